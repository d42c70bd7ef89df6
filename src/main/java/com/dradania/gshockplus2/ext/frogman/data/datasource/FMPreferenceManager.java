/*
 * Stores watch-related values in the app's default SharedPreferences behind one lazily created
 * instance: a phone-to-watch time difference, a time zone offset, the active device id and the
 * active watch name. Static synchronized accessors call getInstance() and delegate to private
 * *Internal methods. Each getter fills a nullable cache field from preferences on first read, so
 * later reads skip storage. Each setter updates the cache and writes through with apply(), so the
 * value is visible in memory at once and the disk write finishes in the background. The demo flag
 * is read once in the constructor.
 */
package com.dradania.gshockplus2.ext.frogman.data.datasource;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dradania.gshockplus2.ext.common.util.CommonApplication;
import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.frogman.util.FMDateFormatManager;
import com.dradania.gshockplus2.ext.mudmaster.util.MudMasterApplication;

import java.util.Date;

public class FMPreferenceManager {
    /**
     * Preference key and default (0 ms) for the phone-minus-watch time difference kept by
     * setDiffTimeInternal.
     */
    private static final String PREFS_KEY_UTC_TIME_DIFFERENCE = "fmutc_time_difference";
    private static final long UTC_TIME_DIFFERENCE_INIT = 0L;

    /**
     * Preference key and default (0 ms) for the time zone offset.
     */
    private static final String PREFS_KEY_TIME_ZONE_MILLISECONDS = "fmtime_zone_milliseconds";
    private static final long TIME_ZONE_MILLISECONDS_INIT = 0L;

    private static final String PREFS_KEY_DEVICE_ID = "fmdevice_id";

    private static final String PREFS_KEY_WATCH_NAME = "fmwatch_name";

    private static final String PREFS_KEY_DEMO_MODE = "fmdemo_mode";
    private static final boolean DEMO_MODE_INIT = false;


    /**
     * Default SharedPreferences of whichever application context the constructor obtains.
     */
    private final SharedPreferences mPreferences;
    private Boolean mDemoMode = null;

    private static FMPreferenceManager self;


    /**
     * Tries the MudMasterApplication context first and falls back to CommonApplication only when
     * that call throws IllegalStateException, so either host application can back the same
     * preference file.
     */
    private FMPreferenceManager() {
        Context context;
        try {
            context = MudMasterApplication.getApplicationContext();
        } catch (IllegalStateException e) {
            context = CommonApplication.getInstance().getApplicationContext();
        }
        mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        mDemoMode = mPreferences.getBoolean(PREFS_KEY_DEMO_MODE, DEMO_MODE_INIT);
    }


    /**
     * Creates the instance on first call and returns the same object afterwards; the static
     * accessors below reach it while holding the class lock.
     */
    public static FMPreferenceManager getInstance() {
        if (self == null)
            self = new FMPreferenceManager();
        return self;
    }


    static synchronized void setDiffTime(Date date) {
        getInstance().setDiffTimeInternal(date);
    }

    static synchronized long getDiffTime() {
        return getInstance().getDiffTimeInternal();
    }


    static synchronized void setTimeZoneMilliseconds(long zoneMilliseconds) {
        getInstance().setTimeZoneMillisecondsInternal(zoneMilliseconds);
    }

    static synchronized long getTimeZoneMilliseconds() {
        return getInstance().getTimeZoneMillisecondsInternal();
    }


    static synchronized void setActiveDeviceId(int deviceId) {
        getInstance().setActiveDeviceIdInternal(deviceId);
    }

    /**
     * Returns null rather than a number when no device id has been stored.
     */
    static synchronized Integer getActiveDeviceId() {
        return getInstance().getActiveDeviceIdInternal();
    }


    /**
     * Cache fields: null means not yet loaded from preferences; the getters fill them on first
     * use.
     */
    private Integer mActiveDeviceId = null;

    private Long mDiffTime = null;

    private Long mTimeZoneMilliseconds = null;

    private String mActiveWatchName = null;

    /**
     * Passes the current time through FMDateFormatManager's UTC string form and back, then
     * subtracts the watch time. The result therefore keeps only the precision that format keeps.
     * For example, a round trip giving 10:00:05 against a watch time of 10:00:00 stores 5000, so a
     * positive value means the phone is ahead.
     */
    private void setDiffTimeInternal(Date date) {
        mDiffTime = FMDateFormatManager.utc0StringToDate(
                FMDateFormatManager.dateToStringUTC0(new Date(System.currentTimeMillis())))
                .getTime() - date.getTime();

        _Log.saveLog("setDiffTimeInternal:" + mDiffTime);

        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putLong(PREFS_KEY_UTC_TIME_DIFFERENCE, mDiffTime);
        editor.apply();
    }

    /**
     * Loads the stored difference once, using 0 when the key is absent, then serves the cached
     * value.
     */
    private long getDiffTimeInternal() {
        if (mDiffTime == null) {
            mDiffTime = mPreferences.getLong(PREFS_KEY_UTC_TIME_DIFFERENCE, UTC_TIME_DIFFERENCE_INIT);
        }

        _Log.saveLog("getDiffTimeInternal:" + mDiffTime);

        return mDiffTime;
    }


    private void setTimeZoneMillisecondsInternal(long zoneMilliseconds) {
        _Log.saveLog("setTimeZoneMillisecondsInternal:" + zoneMilliseconds);

        mTimeZoneMilliseconds = zoneMilliseconds;

        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putLong(PREFS_KEY_TIME_ZONE_MILLISECONDS, zoneMilliseconds);
        editor.apply();
    }

    private long getTimeZoneMillisecondsInternal() {
        if (mTimeZoneMilliseconds == null) {
            mTimeZoneMilliseconds = mPreferences.getLong(PREFS_KEY_TIME_ZONE_MILLISECONDS, TIME_ZONE_MILLISECONDS_INIT);
        }

        return mTimeZoneMilliseconds;
    }


    private void setActiveDeviceIdInternal(int id) {
        mActiveDeviceId = id;

        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putInt(PREFS_KEY_DEVICE_ID, id);
        editor.apply();
    }

    /**
     * -1 marks "no id" in storage, so an id of -1 read back from preferences becomes null.
     */
    private Integer getActiveDeviceIdInternal() {
        if (mActiveDeviceId == null) {
            int id = mPreferences.getInt(PREFS_KEY_DEVICE_ID, -1);
            if (id == -1) {
                mActiveDeviceId = null;
            } else {
                mActiveDeviceId = id;
            }
        }
        return mActiveDeviceId;
    }


    /**
     * Public, unlike the other accessors, so code outside this package can set the active watch
     * name.
     */
    public static synchronized void setActiveWatchName(String name) {
        getInstance().setActiveWatchNameInternal(name);
    }

    static synchronized String getActiveWatchName() {
        return getInstance().getActiveWatchNameInternal();
    }

    private void setActiveWatchNameInternal(String name) {
        mActiveWatchName = name;

        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString(PREFS_KEY_WATCH_NAME, name);
        editor.apply();
    }

    /**
     * Returns the cached name, loading it on first use with an empty-string default when nothing
     * is stored.
     */
    private String getActiveWatchNameInternal() {
        if (mActiveWatchName == null) {
            String name = mPreferences.getString(PREFS_KEY_WATCH_NAME, "");
            if (name == "") {
                mActiveWatchName = "";
            } else {
                mActiveWatchName = name;
            }
        }
        return mActiveWatchName;
    }
}
