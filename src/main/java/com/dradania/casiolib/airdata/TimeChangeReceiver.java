/*
 * Every broadcast received, whatever its action, makes ServerCheckService recheck its access
 * schedule. The action is read only for the log, and a null intent is logged as a null action.
 */
package com.dradania.casiolib.airdata;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dradania.casiolib.util.Log;

/**
 * エアデータのサーバーアクセス時刻を制御する為のレシーバー。
 */
public class TimeChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent == null ? null : intent.getAction();
        Log.d(Log.Tag.OTHER, "TimeChangeReceiver#onReceive() action=" + action);
        // 時刻整合性を確認
        ServerCheckService.checkAccessTime(context);
    }
}
