/*
 * Relays an update request to GattClientService as a GTS_COMMAND intent under a wake lock, copying
 * the broadcast's action and its "reason" extra.
 */
package com.dradania.casiolib.gts;

import android.content.Context;
import android.content.Intent;

import com.dradania.casiolib.application.WakefulBroadcastReceiver;
import com.dradania.casiolib.ble.client.GattClientService;
import com.dradania.casiolib.util.Log;

/**
 * Forwards an update request of the time correct information (from GTSClock or its interval
 * alarm) to GattClientService as a GTS_COMMAND, with the request's reason.
 */
public class TimeCorrectInfoUpdateRequestReceiver extends WakefulBroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d(Log.Tag.GTS, "TimeCorrectInfoUpdateRequestReceiver#onReceive() reason=" + intent.getStringExtra("reason"));
		Intent localIntent = new Intent("com.dradania.casiolib.intent.action.GTS_COMMAND");
		localIntent.setClass(context, GattClientService.class);
		localIntent.putExtra("action", intent.getAction());
		// getStringExtra returns null when the broadcast has no reason, and that null is stored as
		// the extra.
		localIntent.putExtra("reason", intent.getStringExtra("reason"));
		WakefulBroadcastReceiver.startWakefulService(context, localIntent);
	}

}
