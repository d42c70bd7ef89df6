/*
 * Keeps the GVW settings in the app's default SharedPreferences behind a lazily created singleton.
 * Setting the device name also stores a device record in Realm, and the other GVW data sources
 * read that name to find the current device. The phone-to-watch clock difference is cached in a
 * field, with Long.MIN_VALUE meaning not yet loaded. Demo mode is derived from the device name
 * alone.
 */
package com.dradania.gshockplus2.ext.qxgv1.data.datasource;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dradania.gshockplus2.ext.common.util.CommonApplication;
import com.dradania.gshockplus2.ext.common.util._Log;

import io.realm.Realm;

import java.util.Date;

public class GVWSettingSource {

    private final static String DEVEICE_NAME = "GVWdeviceName";
    private final static String UTC_TIME_DIFFERENCE = "GVWutctimeDifference";
    private final static String TIME_ZONE_MILLISECONDS = "GVWtimeZoneMilliseconds";
    private final static String GVW_WORLD_TIME_FIRST_ESRI_MAP = "GVWWorldTimeFirstEsriMap";
    private final static String GVW_TIME_AND_PLACE_FIRST_WALK_TROUGH = "GVWTimeAndPlaceFirstWalkTrough";
    /**
     * Long.MIN_VALUE means not loaded; any other value is the cached difference in milliseconds.
     */
    private long diffTime = Long.MIN_VALUE;
    private SharedPreferences sharedPreferences;
    private static GVWSettingSource sInstance;

    private GVWSettingSource() {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(CommonApplication.getInstance().getApplicationContext());
    }

    /**
     * Synchronized so concurrent first calls create only one instance.
     */
    public static synchronized GVWSettingSource getInstance() {
        if (sInstance == null) {
            sInstance = new GVWSettingSource();
        }
        return sInstance;
    }

    /**
     * The name is stored even when null or empty, but a device record is saved only for a
     * non-empty name.
     */
    public void setDeviceName(String deviceName) {
        SharedPreferences.Editor editor = null;

        _Log.d("setDeviceName:" + deviceName);
        editor = sharedPreferences.edit();
        editor.putString(DEVEICE_NAME, deviceName);
        // apply writes to disk in the background; getDeviceName sees the new value at once.
        editor.apply();

        if (deviceName == null || deviceName.length() == 0) {
            return;
        }

        // デバイス情報を登録
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();

            realm.beginTransaction();

            // Runs inside this method's transaction; an exception cancels it and is otherwise
            // swallowed.
            new GVWDeviceSource().save(deviceName);

            realm.commitTransaction();

        } catch (Exception ex) {
            if (realm != null) {
                realm.cancelTransaction();
            }
        } finally {
            if (realm != null) {
                realm.close();
            }
        }
    }

    public String getDeviceName() {
        return sharedPreferences.getString(DEVEICE_NAME, null);
    }

    /**
     * Checks the field cache, then the stored value; if neither exists, stores and returns 0, so
     * later calls take the cached path.
     */
    public long getDiffTime() {
        // 差分キャッシュがある場合
        if (diffTime != Long.MIN_VALUE) {
            return diffTime;
        }

        // 差分取得（キャッシュ有）
        diffTime = sharedPreferences.getLong(UTC_TIME_DIFFERENCE, Long.MIN_VALUE);
        if (diffTime != Long.MIN_VALUE) {
            return diffTime;
        }

        // 差分キャッシュ無し
        diffTime = 0;
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(UTC_TIME_DIFFERENCE, diffTime);
        editor.apply();

        return diffTime;
    }

    /**
     * Difference of the phone clock minus receiptTime in milliseconds; e.g. a phone time of 10,000
     * and a receipt time of 7,000 give 3,000.
     */
    public void setDiffTime(Date receiptTime) {
        // 差分を算出
        diffTime = System.currentTimeMillis() - receiptTime.getTime();

        SharedPreferences.Editor editor = sharedPreferences.edit();
        // 差分を保持
        editor.putLong(UTC_TIME_DIFFERENCE, diffTime);
        editor.apply();
    }

    public void setTimeZoneMilliseconds(long milliSecond) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(TIME_ZONE_MILLISECONDS, milliSecond);
        editor.apply();
    }

    public long getTimeZoneMilliseconds() {
        // Returns 0 until a value has been stored.
        return sharedPreferences.getLong(TIME_ZONE_MILLISECONDS, 0);
    }

    public void setWorldTimeFirstEsriMap(boolean flg) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(GVW_WORLD_TIME_FIRST_ESRI_MAP, flg);
        editor.apply();
    }

    public boolean isWorldTimeFirstEsriMap() {
        // Defaults to true until set to false.
        return sharedPreferences.getBoolean(GVW_WORLD_TIME_FIRST_ESRI_MAP, true);
    }

    public void setTimeAndPlaceFirstWalkTrough(boolean flg) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(GVW_TIME_AND_PLACE_FIRST_WALK_TROUGH, flg);
        editor.apply();
    }

    public boolean isTimeAndPlaceFirstWalkTrough() {
        // Defaults to true until set to false.
        return sharedPreferences.getBoolean(GVW_TIME_AND_PLACE_FIRST_WALK_TROUGH, true);
    }

    /**
     * True only when the stored device name is exactly "DEMO_DEVICE_ID".
     */
    public boolean isDemoMode() {
        return "DEMO_DEVICE_ID".equals(this.getDeviceName());
    }

}
