/*
 * Starts a service while holding a partial wake lock and later releases that lock by id.
 * startWakefulService tags the intent with a fresh id and stores the lock in a static map shared
 * by all callers. The service hands the same intent back to completeWakefulIntent, which looks the
 * lock up and releases it. Both methods lock the map, and each wake lock also ends by itself after
 * WAKE_LOCK_TIMEOUT.
 */
package com.dradania.casiolib.application;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.SparseArray;

import com.dradania.casiolib.util.CasioLibUtil;
import com.dradania.casiolib.util.Log;

/**
 * サービスの処理が終わるまでWakeLockを保持したままサービスを起動するレシーバ.<br>
 * サービスは処理の完了時に{@link #completeWakefulIntent(Intent)}を呼び出す.
 */
public abstract class WakefulBroadcastReceiver extends BroadcastReceiver {

    private static final String EXTRA_WAKE_LOCK_ID = "com.dradania.casiolib.wakelockid";
    /** 解放漏れがあっても電池を使い続けないための保持時間の上限 */
    private static final long WAKE_LOCK_TIMEOUT = 60 * 1000L;

    private static final SparseArray<PowerManager.WakeLock> sActiveWakeLocks = new SparseArray<>();
    private static int sNextId = 1;

    /**
     * WakeLockを取得してサービスを起動します.
     */
    public static void startWakefulService(final Context aContext, final Intent aIntent) {
        synchronized (sActiveWakeLocks) {
            final int id = sNextId++;
            // When the counter overflows it restarts at 1: after Integer.MAX_VALUE is handed out,
            // the next id is 1 rather than a negative. This keeps 0 free to mean "no id".
            if (sNextId <= 0) {
                sNextId = 1;
            }
            aIntent.putExtra(EXTRA_WAKE_LOCK_ID, id);
            CasioLibUtil.startService(aContext, aIntent);
            final PowerManager powerManager = (PowerManager) aContext.getSystemService(Context.POWER_SERVICE);
            final PowerManager.WakeLock wakeLock = powerManager.newWakeLock(
                    PowerManager.PARTIAL_WAKE_LOCK, "casiolib:wake:" + aIntent.getComponent());
            wakeLock.setReferenceCounted(false);
            wakeLock.acquire(WAKE_LOCK_TIMEOUT);
            // The lock is stored while the map's monitor is held, so a completeWakefulIntent call
            // for this id from another thread waits until the lock is in the map.
            sActiveWakeLocks.put(id, wakeLock);
        }
    }

    /**
     * {@link #startWakefulService(Context, Intent)}で取得したWakeLockを解放します.
     * @return 解放するWakeLockがあった場合true
     */
    public static boolean completeWakefulIntent(final Intent aIntent) {
        final int id = aIntent.getIntExtra(EXTRA_WAKE_LOCK_ID, 0);
        // 0 is the getIntExtra default, so an intent that was not started through
        // startWakefulService returns false without touching the map.
        if (id == 0) {
            return false;
        }
        synchronized (sActiveWakeLocks) {
            final PowerManager.WakeLock wakeLock = sActiveWakeLocks.get(id);
            if (wakeLock == null) {
                Log.w(Log.Tag.OTHER, "No active wake lock id #" + id);
                // An id with no stored lock still counts as handled and returns true.
                return true;
            }
            wakeLock.release();
            sActiveWakeLocks.remove(id);
            return true;
        }
    }
}
