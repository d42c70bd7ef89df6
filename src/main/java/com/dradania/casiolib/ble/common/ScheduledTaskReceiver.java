/*
 * Receives scheduled-task broadcasts, holds a partial wake lock for a bounded time and forwards
 * the same intent to the configured Service class. The service frees the lock early through
 * releaseWakeLock.
 */
package com.dradania.casiolib.ble.common;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.dradania.casiolib.util.CasioLibUtil;
import com.dradania.casiolib.util.Log;

/**
 * スケジュールされたタスクのブロードキャストを受け取り、Serviceを起動するBroadcastReceiver。
 */
public class ScheduledTaskReceiver extends BroadcastReceiver {
	/**
	 * The concrete Service that each broadcast is forwarded to.
	 */
	private final Class<? extends Service> mServiceClass;
	private final PowerManager.WakeLock mWakeLock;
	private final long mWakeLockTimeout;
	/**
	 * Dedicated lock object, so the check-release-acquire in onReceive and the release in
	 * releaseWakeLock never interleave.
	 */
	private final Object mWakeLockLock = new Object();

	public ScheduledTaskReceiver(final Class<? extends Service> serviceClass, final PowerManager.WakeLock wakeLock, final long wakeLockTimeout) {
		mServiceClass = serviceClass;
		mWakeLock = wakeLock;
		mWakeLockTimeout = wakeLockTimeout;
	}

	@Override
	public void onReceive(final Context context, final Intent intent) {
		Log.d(Log.Tag.OTHER, "ScheduledTaskReceiver#onReceive() action=" + intent.getAction() + ", type=" + intent.getType());
		synchronized (mWakeLockLock) {
			// acquire wake lock
			if (mWakeLock.isHeld()) {
				mWakeLock.release();
			}
			mWakeLock.acquire(mWakeLockTimeout);
		}
		// The copy keeps the action and the MIME type, which the service uses as the task key;
		// only the target class changes.
		final Intent serviceIntent = new Intent(intent);
		serviceIntent.setClass(context, mServiceClass);
		CasioLibUtil.startService(context, serviceIntent);
	}

	public void releaseWakeLock() {
		synchronized (mWakeLockLock) {
			if (mWakeLock.isHeld()) {
				mWakeLock.release();
			}
		}
	}

}
