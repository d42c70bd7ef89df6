/*
 * Keeps a "reminder first time" flag in the app's default SharedPreferences and caches it in
 * memory once it has been set. The single instance is created lazily from the application context,
 * so CommonApplication must already exist before the first getInstance call. setFirstTime updates
 * the cache and the stored value. isFirstTime reads the cache when set, otherwise the stored
 * value, which defaults to true.
 */
package com.dradania.gshockplus2.ext.rangeman.data.datasource.myactivity;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.dradania.gshockplus2.ext.common.util.CommonApplication;
import com.dradania.gshockplus2.ext.common.util._Log;

public class RMWMyActivitySource {

    private static final String PREFS_KEY_REMINDER_FIRST_TIME = "REMINDER_FIRST_TIME";
    private static final boolean REMINDER_FIRST_TIME_INIT = true;

    private static RMWMyActivitySource sInstance;

    private SharedPreferences mSharedPreferences;

    /**
     * Null means setFirstTime has not run in this process, so isFirstTime falls back to
     * preferences on every call; the stored value it reads is not cached.
     */
    private Boolean mIsFirstTime = null;

    private RMWMyActivitySource() {
        Context context = CommonApplication.getInstance().getApplicationContext();
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Synchronized so that concurrent first calls still build only one instance.
     */
    public synchronized static RMWMyActivitySource getInstance() {
        if (sInstance == null) {
            sInstance = new RMWMyActivitySource();
        }
        return sInstance;
    }

    public void setFirstTime(boolean isFirstTime) {
        _Log.d("setEndFirstTime:" + isFirstTime);
        // The cache is set before the asynchronous apply, so isFirstTime returns the new value at
        // once even if the disk write has not finished.
        mIsFirstTime = isFirstTime;

        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean(PREFS_KEY_REMINDER_FIRST_TIME, isFirstTime);
        editor.apply();
    }

    public boolean isFirstTime() {
        Log.d("___","RMWMyActivitySource:");
        return mIsFirstTime == null
                ? mSharedPreferences.getBoolean(
                PREFS_KEY_REMINDER_FIRST_TIME, REMINDER_FIRST_TIME_INIT)
                : mIsFirstTime.booleanValue();
    }

}
