/*
 * Handles the broadcast that the manifest routes here. It first records an INFO event-log entry
 * tagged with its lifecycle step, then starts GattClientService through CasioLibUtil. The received
 * intent's action is copied onto the service intent, so the service receives the same action
 * string as the broadcast.
 */
package com.dradania.casiolib.application;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dradania.casiolib.ble.client.GattClientService;
import com.dradania.casiolib.util.CasioLibUtil;
import com.dradania.eventlogger.CasioEventLog;
import com.dradania.eventlogger.CasioEventLogger;

/**
 * 自動起動インテントレシーバ<br>
 * <pre>
 * android.permission.RECEIVE_BOOT_COMPLETED 自動起動パーミッションが必要
 * マニュフェストファイルへ自動起動インテントフィルタを登録する必要あり
 * </pre>
 */
public class BootCompletedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // Log says that onBootCompleted from the app was called.
        CasioEventLogger logger = new CasioEventLogger(context);
        CasioEventLog reqLog = new CasioEventLog("OS", "BootCompletedReceiver", CasioEventLog.LogLevel.INFO);
        reqLog.putInfo("LifeCycle", "onReceive");
        logger.addLogEvent(reqLog);

        //Start Service
        Intent i = new Intent(context, GattClientService.class);
        // Copies the broadcast action onto the service intent, so the service sees the same action
        // the receiver got.
        i.setAction(intent.getAction());
        CasioLibUtil.startService(context, i);
    }
}
