/*
 * Keeps two persisted first-time flags for reminders, one general and one for GST-B400, in the
 * app's default SharedPreferences behind a lazily created singleton. Each setter updates an
 * in-memory copy and writes the preference. Once a setter has run, each getter returns the
 * in-memory copy. Before that it reads the preference and defaults to true when the key is absent.
 */
package com.dradania.gshockplus2.ext.qxgv1.data.datasource.reminder;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dradania.gshockplus2.ext.common.util.CommonApplication;
import com.dradania.gshockplus2.ext.common.util._Log;

public class GVWReminderSource {

    private static GVWReminderSource sInstance;

    private static final boolean REMINDER_FIRST_TIME_INIT = true;
    private static final String PREFS_KEY_REMINDER_FIRST_TIME = "REMINDER_FIRST_TIME";
    private static final String PREFS_KEY_REMINDER_FIRST_TIME_GST_B400 = "REMINDER_FIRST_TIME_GST_B400";

    private SharedPreferences mSharedPreferences;

    /**
     * Null until the matching setter runs in this process; the getters do not fill it, so until
     * then every read goes to preferences.
     */
    private Boolean mIsFirstTime = null;
    private Boolean mIsFirstTimeForGstB400 = null;

    public static synchronized GVWReminderSource getInstance() {
        if (sInstance == null) {
            sInstance = new GVWReminderSource();
        }
        return sInstance;
    }

    private GVWReminderSource() {
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(CommonApplication.getInstance().getApplicationContext());
    }

    public void setFirstTime(boolean isFirstTime) {

        _Log.d("setEndFirstTime:" + isFirstTime);
        mIsFirstTime = isFirstTime;
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean(PREFS_KEY_REMINDER_FIRST_TIME, isFirstTime);
        // apply() writes asynchronously, so the field set above is what makes isFirstTime reflect
        // the new value at once.
        editor.apply();
    }

    public void setFirstTimeForGstB400(boolean isFirstTime) {

        _Log.d("setEndFirstTime:" + isFirstTime);
        mIsFirstTimeForGstB400 = isFirstTime;
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean(PREFS_KEY_REMINDER_FIRST_TIME_GST_B400, isFirstTime);
        editor.apply();
    }

    public boolean isFirstTime() {

        if (mIsFirstTime == null) {
            // Example: on a fresh install the key is absent, so this returns true; after
            // setFirstTime(false) it returns false from the cached field.
            return mSharedPreferences.getBoolean(PREFS_KEY_REMINDER_FIRST_TIME, REMINDER_FIRST_TIME_INIT);
        } else {
            return mIsFirstTime;
        }
    }

    public boolean isFirstTimeForGstB400() {

        if (mIsFirstTimeForGstB400 == null) {
            return mSharedPreferences.getBoolean(PREFS_KEY_REMINDER_FIRST_TIME_GST_B400, REMINDER_FIRST_TIME_INIT);
        } else {
            return mIsFirstTimeForGstB400;
        }
    }
}
