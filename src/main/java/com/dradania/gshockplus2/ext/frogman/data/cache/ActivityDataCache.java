/*
 * Exposes a synchronized static clearCache that forwards to the shared sInstance when one is set,
 * and does nothing otherwise.
 */
package com.dradania.gshockplus2.ext.frogman.data.cache;

public class ActivityDataCache {

    private static final int CACHE_SIZE = 5 * 1024 * 1024; // 5MB

    private static ActivityDataCache sInstance;


    public static synchronized void clearCache()
    {
        if (sInstance != null) { sInstance.clearCacheInternal(); }

    }

    private void clearCacheInternal()
    {
    }
}
