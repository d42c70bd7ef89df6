/*
 * Relays a time zone broadcast to GattClientService as a GTS_COMMAND intent under a wake lock. It
 * adds the current auto time zone setting and copies whichever zone extras the broadcast carries.
 */
package com.dradania.casiolib.gts;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.dradania.casiolib.application.WakefulBroadcastReceiver;
import com.dradania.casiolib.ble.client.GattClientService;
import com.dradania.casiolib.util.Log;

/**
 * Forwards a time zone change (of the device, or reported while connected) to GattClientService
 * as a GTS_COMMAND, with the auto time zone setting and the zones the broadcast carries.
 */
public class TimezoneChangedReceiver extends WakefulBroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d(Log.Tag.GTS, "TimezoneChangedReceiver#onReceive() action=" + intent.getAction());
		Intent localIntent = new Intent("com.dradania.casiolib.intent.action.GTS_COMMAND");
		localIntent.setClass(context, GattClientService.class);
		localIntent.putExtra("action", intent.getAction());
		localIntent.putExtra("isAutoTimeZone",
				Settings.Global.getInt(context.getContentResolver(), Settings.Global.AUTO_TIME_ZONE, 1) != 0);
		// The zone extras are copied only when present, so the service can tell a missing zone
		// from a present one.
		if (intent.hasExtra(Intent.EXTRA_TIMEZONE)) {
			localIntent.putExtra("time-zone", intent.getStringExtra(Intent.EXTRA_TIMEZONE));
		}
		if (intent.hasExtra("time-zone-before")) {
			localIntent.putExtra("time-zone-before", intent.getStringExtra("time-zone-before"));
		}
		WakefulBroadcastReceiver.startWakefulService(context, localIntent);
	}

}
