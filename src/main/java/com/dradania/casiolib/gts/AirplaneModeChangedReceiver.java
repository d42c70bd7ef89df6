/*
 * Forwards every broadcast it receives, with no filtering, to GattClientService as a GTS_COMMAND
 * intent that carries the broadcast's action and its boolean "state" extra (false when absent),
 * starting the service through WakefulBroadcastReceiver.startWakefulService.
 */
package com.dradania.casiolib.gts;

import android.content.Context;
import android.content.Intent;

import com.dradania.casiolib.application.WakefulBroadcastReceiver;
import com.dradania.casiolib.ble.client.GattClientService;
import com.dradania.casiolib.util.Log;

public class AirplaneModeChangedReceiver extends WakefulBroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d(Log.Tag.GTS, "AirplaneModeChangedReceiver#onReceive() action=" + intent.getAction());
		Intent localIntent = new Intent("com.dradania.casiolib.intent.action.GTS_COMMAND");
		localIntent.setClass(context, GattClientService.class);
		localIntent.putExtra("action", intent.getAction());
		localIntent.putExtra("state", intent.getBooleanExtra("state", false));
		WakefulBroadcastReceiver.startWakefulService(context, localIntent);
	}

}
