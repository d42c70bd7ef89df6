/*
 * Holds one process-wide timestamp that acts as a one-second lock. lock() records the current time
 * and creates the instance on first use. isLocked() reports true until LOCKING_TIME milliseconds
 * have passed, and false before any lock() call.
 */
package com.dradania.gshockplus2.ext.steptracker.domain.usecase.util;

public class LockUtil {

    private static LockUtil self = null;

    private static final long LOCKING_TIME = 1000;

    private static final long GEO_COUNTRY_CHECK_LOCKING_TIME = 60000; // 1分

    private long mLockTime;

    public static void lock() {
        if (self == null) {
            self = new LockUtil();
        } else {
            self.lockInternal();
        }
    }

    public static boolean isLocked() {
        return self != null && self.isLockedInternal();
    }

    //////////////////////////////////////////////////////////////////////////////////
    private LockUtil() {
        lockInternal();
    }

    private void lockInternal() {
        mLockTime = System.currentTimeMillis();
    }

    private boolean isLockedInternal() {
        long currentTime = System.currentTimeMillis();
        // Locked while 0 to 1000 ms have elapsed, inclusive: locking at 5000 gives true at 6000
        // and false at 6001. The second test returns false if the clock reads earlier than the
        // lock time.
        if (currentTime - mLockTime <= LOCKING_TIME && currentTime >= mLockTime) {
            return true;
        }

        return false;
    }
}
