/*
 * Stores step tracker settings as typed values in the default shared preferences. Each key that
 * was never written returns a fixed fallback. Every accessor resolves the preferences through
 * preferences(), which uses the step tracker context once that application is initialized and the
 * common one before that. All accessors are static synchronized on the class, so a read-then-write
 * such as setDemoMode cannot interleave with other calls here. Writes use apply, so they reach
 * memory at once and disk later.
 */
package com.dradania.gshockplus2.ext.steptracker.data.datasource;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dradania.gshockplus2.ext.common.util.CommonApplication;
import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.steptracker.util.StepTrackerApplication;

import java.util.Date;

/**
 * 設定保存用共有キー値管理 (STEP TRACKER).
 * {@link SharedPreferences} のラッパー。キーは他のモジュールと重ならない様 "stw" で始める。
 */
/* package */ class StwPreferenceManager {

    /**
     * These defaults are returned by the getters for keys that were never saved.
     */
    private static final boolean DEMO_MODE_INIT = false;
    private static final boolean DEBUG_MODE_PLACE_CHINA_INIT = false;
    private static final boolean ENABLE_MAP_INIT = true;
    private static final long UTC_TIME_DIFFERENCE_INIT = 0;
    private static final long TIME_ZONE_MILLISECONDS_INIT = 0;
    private static final boolean THROUGH_DIALOG_INIT = false;

    /** 共有ガイドの種別: 4 はインターバル、それ以外はステップトラッカー. */
    private static final int SHARE_TYPE_INTERVAL = 4;

    /**
     * These are the stored key names. Renaming one leaves any value already saved under the old
     * name unreachable.
     */
    private static final String PREFS_KEY_DEMO_MODE = "stwdemo_mode";
    private static final String PREFS_KEY_DEBUG_CHINA = "stwplace_china";
    private static final String PREFS_KEY_ENABLE_MAP = "stwenable_location";
    private static final String PREFS_KEY_UTC_TIME_DIFFERENCE = "stwutc_time_difference";
    private static final String PREFS_KEY_TIME_ZONE_MILLISECONDS = "stwtime_zone_milliseconds";
    private static final String PREFS_KEY_DEVICE_ID = "stwdevice_id";
    private static final String PREFS_KEY_WATCH_NAME = "stwwatch_name";
    private static final String PREFS_KEY_THROUGH_DIALOG_FIRST_GUIDE = "stwthrough_dialog_first_guide";
    private static final String PREFS_KEY_THROUGH_DIALOG_SHARE_GUIDE_STEP_TRACKER = "stwthrough_dialog_share_guide_step_tracker";
    private static final String PREFS_KEY_THROUGH_DIALOG_SHARE_GUIDE_INTERVAL = "stwthrough_dialog_share_guide_interval";

    /**
     * The class cannot be instantiated; all access goes through the static methods.
     */
    private StwPreferenceManager() {
    }

    /**
     * StepTrackerApplication のコンテキスト、未初期化なら CommonApplication のコンテキストの既定の共有設定.
     */
    private static SharedPreferences preferences() {
        Context context = StepTrackerApplication.isInitialized()
                ? StepTrackerApplication.getApplicationContext()
                : CommonApplication.getInstance().getApplicationContext();
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * デモモードを設定する。値が変化した場合、デモデータを再登録する。
     */
    static synchronized void setDemoMode(boolean demo) {
        // The check runs before the write, so changed compares against the old stored value. For
        // example, stored false with demo true gives changed true and rebuilds the demo data,
        // while setting true twice rebuilds only once.
        boolean changed = isDemoMode() != demo;
        preferences().edit().putBoolean(PREFS_KEY_DEMO_MODE, demo).apply();
        if (changed) {
            // The new value is already in the in-memory preferences when this runs, because apply
            // updates memory before returning.
            DemoDataSource.initializeDemoData();
        }
    }

    static synchronized boolean isDemoMode() {
        return preferences().getBoolean(PREFS_KEY_DEMO_MODE, DEMO_MODE_INIT);
    }

    static synchronized void setDebugChina(boolean isPlaceChina) {
        preferences().edit().putBoolean(PREFS_KEY_DEBUG_CHINA, isPlaceChina).apply();
    }

    static synchronized boolean isDebugChina() {
        return preferences().getBoolean(PREFS_KEY_DEBUG_CHINA, DEBUG_MODE_PLACE_CHINA_INIT);
    }

    /**
     * 旧版の位置情報設定が保存されているか。
     */
    static synchronized boolean hasEnableMapKey() {
        // Lets callers tell an explicitly saved location setting apart from the true fallback that
        // isEnableLocation returns when nothing is saved.
        return preferences().contains(PREFS_KEY_ENABLE_MAP);
    }

    /**
     * 旧版で保存した位置情報設定。未保存なら有効。
     */
    static synchronized boolean isEnableLocation() {
        return preferences().getBoolean(PREFS_KEY_ENABLE_MAP, ENABLE_MAP_INIT);
    }

    /**
     * 端末と腕時計の時刻差 (端末の現在時刻 - 腕時計の日時, ms) を保存する。
     */
    static synchronized void setDiffTime(Date watchDate) {
        // For example, a phone time of 10,000 ms and a watch date of 9,400 ms store 600. A watch
        // that is ahead of the phone gives a negative value.
        long diffTime = System.currentTimeMillis() - watchDate.getTime();
        // The difference is logged before it is saved, so the log shows it even if the save does
        // not persist.
        _Log.saveLog("setDiffTimeInternal:" + diffTime);
        preferences().edit().putLong(PREFS_KEY_UTC_TIME_DIFFERENCE, diffTime).apply();
    }

    static synchronized long getDiffTime() {
        return preferences().getLong(PREFS_KEY_UTC_TIME_DIFFERENCE, UTC_TIME_DIFFERENCE_INIT);
    }

    static synchronized void setTimeZoneMilliseconds(long timeZoneMilliseconds) {
        preferences().edit().putLong(PREFS_KEY_TIME_ZONE_MILLISECONDS, timeZoneMilliseconds).apply();
    }

    static synchronized long getTimeZoneMilliseconds() {
        return preferences().getLong(PREFS_KEY_TIME_ZONE_MILLISECONDS, TIME_ZONE_MILLISECONDS_INIT);
    }

    static synchronized void setActiveDeviceId(int deviceId) {
        preferences().edit().putInt(PREFS_KEY_DEVICE_ID, deviceId).apply();
    }

    /**
     * @return 保存されたデバイスID。未保存なら null
     */
    static synchronized Integer getActiveDeviceId() {
        // -1 marks an unset id, so a stored id of -1 also reads back as null.
        int deviceId = preferences().getInt(PREFS_KEY_DEVICE_ID, -1);
        return (deviceId == -1) ? null : deviceId;
    }

    static synchronized void setActiveWatchName(String watchName) {
        preferences().edit().putString(PREFS_KEY_WATCH_NAME, watchName).apply();
    }

    /**
     * @return 保存されたウォッチ名。未保存なら空文字
     */
    static synchronized String getActiveWatchName() {
        return preferences().getString(PREFS_KEY_WATCH_NAME, "");
    }

    static synchronized void setFirstGuideDialogThrough(boolean through) {
        preferences().edit().putBoolean(PREFS_KEY_THROUGH_DIALOG_FIRST_GUIDE, through).apply();
    }

    static synchronized boolean isFirstGuideDialogThrough() {
        return preferences().getBoolean(PREFS_KEY_THROUGH_DIALOG_FIRST_GUIDE, THROUGH_DIALOG_INIT);
    }

    /**
     * The setter and getter share shareGuideKey, so any type other than 4 reads and writes the
     * step tracker flag. For example, types 1 and 2 share one flag.
     */
    static synchronized void setShareGuideDialogThrough(int type, boolean through) {
        preferences().edit().putBoolean(shareGuideKey(type), through).apply();
    }

    static synchronized boolean isShareGuideDialogThrough(int type) {
        return preferences().getBoolean(shareGuideKey(type), THROUGH_DIALOG_INIT);
    }

    private static String shareGuideKey(int type) {
        return (type == SHARE_TYPE_INTERVAL)
                ? PREFS_KEY_THROUGH_DIALOG_SHARE_GUIDE_INTERVAL
                : PREFS_KEY_THROUGH_DIALOG_SHARE_GUIDE_STEP_TRACKER;
    }
}
