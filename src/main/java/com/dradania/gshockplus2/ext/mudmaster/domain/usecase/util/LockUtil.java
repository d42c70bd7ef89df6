/*
 * Keeps a process-wide timestamp that lock() sets and isLocked() checks. The lock counts as held
 * for one second after the latest lock() call.
 */
package com.dradania.gshockplus2.ext.mudmaster.domain.usecase.util;

public class LockUtil {
    private static final long LOCKING_TIME = 1000;
    private static final long GEO_COUNTRY_CHECK_LOCKING_TIME = 60 * 1000;
    private static LockUtil self;

    private long mLockTime;

    public static void lock() {
        if(self == null) {
            self = new LockUtil();
        }else{
            self.lockInternal();
        }
    }

    public static boolean isLocked() {
         return self == null ? false : self.isLockedInternal();
    }

    private LockUtil() {
        lockInternal();
    }

    private void lockInternal() {
        mLockTime = System.currentTimeMillis();
    }
    private boolean isLockedInternal() {
        long currentTime = System.currentTimeMillis();
        // True when 0 to 1000 ms have passed, for example 400 ms after locking. A clock set back
        // before mLockTime reads as unlocked.
        if(((currentTime - mLockTime) <= (LOCKING_TIME)) && (currentTime >= mLockTime)) {
            return true;
        }
        return false;
    }
}
