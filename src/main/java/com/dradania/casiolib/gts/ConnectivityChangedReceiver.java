/*
 * Reports mobile-network state to GattClientService as a GTS_COMMAND intent with isInside
 * (available and connected) and isRoaming flags, dropping broadcasts that name another network
 * type. The same lookup of the first mobile entry in getAllNetworkInfo is repeated in onReceive
 * and in two static helpers that let other code query either flag directly. When no mobile entry
 * exists, both flags default to false.
 */
package com.dradania.casiolib.gts;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dradania.casiolib.application.WakefulBroadcastReceiver;
import com.dradania.casiolib.ble.client.GattClientService;
import com.dradania.casiolib.util.Log;

public class ConnectivityChangedReceiver extends WakefulBroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d(Log.Tag.GTS, "ConnectivityChangedReceiver#onReceive() action=" + intent.getAction());
		// The broadcast is ignored only when the extra is present and names a non-mobile type; a
		// missing extra falls through and is handled as mobile.
		if (intent.hasExtra(ConnectivityManager.EXTRA_NETWORK_TYPE)
				&& intent.getIntExtra(ConnectivityManager.EXTRA_NETWORK_TYPE, ConnectivityManager.TYPE_DUMMY) != ConnectivityManager.TYPE_MOBILE) {
			// The ignored path calls completeWakefulIntent instead of startWakefulService, so each
			// broadcast goes through one of the two.
			WakefulBroadcastReceiver.completeWakefulIntent(intent);
			return;
		}
		boolean isAreaInside = false;
		boolean isAreaRoaming = false;
		Intent localIntent = new Intent("com.dradania.casiolib.intent.action.GTS_COMMAND");
		localIntent.setClass(context, GattClientService.class);
		localIntent.putExtra("action", intent.getAction());
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = null;
		// Only the first TYPE_MOBILE entry is used; if there is none, both flags stay false.
		for (NetworkInfo networkInfo : connectivityManager.getAllNetworkInfo()) {
			if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
				info = networkInfo;
				break;
			}
		}
		if (info != null) {
			boolean isAvailable = info.isAvailable();
			boolean isConnected = info.isConnected();
			// Inside requires available and connected at once; available but not yet connected
			// counts as outside.
			isAreaInside = isAvailable && isConnected;
			isAreaRoaming = info.isRoaming();
		}
		localIntent.putExtra("isInside", isAreaInside);
		localIntent.putExtra("isRoaming", isAreaRoaming);
		WakefulBroadcastReceiver.startWakefulService(context, localIntent);
	}

	public static boolean isMobileNetworkAreaInside(Context aContext) {
		boolean isAreaInside = false;
		ConnectivityManager connectivityManager = (ConnectivityManager) aContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = null;
		for (NetworkInfo networkInfo : connectivityManager.getAllNetworkInfo()) {
			if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
				info = networkInfo;
				break;
			}
		}
		if (info != null) {
			boolean isAvailable = info.isAvailable();
			boolean isConnected = info.isConnected();
			isAreaInside = isAvailable && isConnected;
		}
		return isAreaInside;
	}

	public static boolean isMobileNetworkRoaming(Context aContext) {
		boolean isAreaRoaming = false;
		ConnectivityManager connectivityManager = (ConnectivityManager) aContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = null;
		for (NetworkInfo networkInfo : connectivityManager.getAllNetworkInfo()) {
			if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
				info = networkInfo;
				break;
			}
		}
		if (info != null) {
			isAreaRoaming = info.isRoaming();
		}
		return isAreaRoaming;
	}

}
