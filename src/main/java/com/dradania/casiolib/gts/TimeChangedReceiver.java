/*
 * Turns a device time change broadcast into a GTS_COMMAND intent for GattClientService, with the
 * original action under "action". The intent goes through startWakefulService, so a wake lock is
 * held until the service completes the intent or the timeout ends.
 */
package com.dradania.casiolib.gts;

import android.content.Context;
import android.content.Intent;

import com.dradania.casiolib.application.WakefulBroadcastReceiver;
import com.dradania.casiolib.ble.client.GattClientService;
import com.dradania.casiolib.util.Log;

/**
 * Forwards a device time change broadcast to GattClientService as a GTS_COMMAND.
 */
public class TimeChangedReceiver extends WakefulBroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d(Log.Tag.GTS, "TimeChangedReceiver#onReceive() action=" + intent.getAction());
		Intent localIntent = new Intent("com.dradania.casiolib.intent.action.GTS_COMMAND");
		localIntent.setClass(context, GattClientService.class);
		localIntent.putExtra("action", intent.getAction());
		WakefulBroadcastReceiver.startWakefulService(context, localIntent);
	}

}
