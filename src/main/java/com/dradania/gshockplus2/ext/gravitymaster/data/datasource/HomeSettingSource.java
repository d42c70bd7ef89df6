/*
 * Holds per-app settings in the default SharedPreferences behind a lazily created singleton. The
 * device id and the clock offset to GPS time are also cached in fields, where 0 and Long.MIN_VALUE
 * mean not yet known. The time zone, unit type and debug flag are read and written straight
 * through. Writes use apply, so they reach storage asynchronously while a cached field changes at
 * once.
 */
package com.dradania.gshockplus2.ext.gravitymaster.data.datasource;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dradania.gshockplus2.ext.gravitymaster.xamarin.WatchIFReceptor;

import java.util.Date;

public class HomeSettingSource {
    private static HomeSettingSource sInstance;

    private static final String DEVEICE_ID_NAME = "deviceId";
    private static final String UTC_TIME_DIFFERENCE = "utctimeDifference";
    private static final String DEBUG_MODE_PLACE_CHINA = "PLACE_CHINA";
    private static final String TIME_ZONE_MILLISECONDS = "timeZoneMilliseconds";
    private static final String UNIT_SETTING_TYPE = "UnitSettingType";


    private int deviceId = 0;
    /**
     * Long.MIN_VALUE marks an unloaded value, because any real offset, including 0, can be stored.
     */
    private long diffTime = Long.MIN_VALUE;
    /**
     * Obtained when the singleton is built, so the application object referenced here must exist
     * before the first getInstance call.
     */
    private SharedPreferences sharedPreferences = PreferenceManager
            .getDefaultSharedPreferences(WatchIFReceptor.gravitymasterApplication.getApplicationContext());

    private HomeSettingSource() {
    }

    public static synchronized HomeSettingSource getInstance() {
        if (sInstance == null) {
            sInstance = new HomeSettingSource();
        }
        return sInstance;
    }

    public void setDeviceIdToEntity(int deviceId) {
        this.deviceId = deviceId;
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(DEVEICE_ID_NAME, deviceId);
        editor.apply();
    }

    /**
     * A stored id is returned but not cached, so each call reads preferences until
     * setDeviceIdToEntity runs; returns 0 when nothing has been stored.
     */
    public int getDeviceIdFromEntity() {
        if (deviceId != 0) {
            return deviceId;
        }
        return sharedPreferences.getInt(DEVEICE_ID_NAME, 0);
    }

    /**
     * An id of 0 means no device has this name, so the name is saved to get a new id, which then
     * becomes the current device.
     */
    public void setDeviceName(String deviceName) {
        DeviceSource deviceSource = new DeviceSource();
        int deviceId = deviceSource.getDeviceId(deviceName);
        if (deviceId == 0) {
            deviceId = deviceSource.saveAndGetDeviceid(deviceName);
        }
        setDeviceIdToEntity(deviceId);
    }

    /**
     * Checks the field, then preferences; when neither holds a value it stores and returns 0.
     */
    public long getDiffTime() {
        if (diffTime != Long.MIN_VALUE) {
            return diffTime;
        }
        long storedDiffTime = sharedPreferences.getLong(UTC_TIME_DIFFERENCE, Long.MIN_VALUE);
        if (storedDiffTime != Long.MIN_VALUE) {
            diffTime = storedDiffTime;
            return diffTime;
        }
        diffTime = 0;
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(UTC_TIME_DIFFERENCE, diffTime);
        editor.apply();
        return diffTime;
    }

    public void setDiffTime(Date gpsDate) {
        // Local clock minus GPS time: a phone running 5000 ms ahead of GPS gives 5000.
        diffTime = System.currentTimeMillis() - gpsDate.getTime();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(UTC_TIME_DIFFERENCE, diffTime);
        editor.apply();
    }

    public void setDebugChina(boolean check) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(DEBUG_MODE_PLACE_CHINA, check);
        editor.apply();
    }

    public boolean getDebugChina() {
        return sharedPreferences.getBoolean(DEBUG_MODE_PLACE_CHINA, false);
    }

    public void setTimeZoneMilliseconds(long milli) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(TIME_ZONE_MILLISECONDS, milli);
        editor.apply();
    }

    public long getTimeZoneMilliseconds() {
        return sharedPreferences.getLong(TIME_ZONE_MILLISECONDS, 0);
    }

    public int getUnitSettingType() {
        // Falls back to UNIT_SETTING_TYPE_KM when no unit has been saved.
        return sharedPreferences.getInt(UNIT_SETTING_TYPE, HomeSettingSource.UNIT_SETTING_TYPE_KM);
    }

    public void setUnitSettingType(int type) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(UNIT_SETTING_TYPE, type);
        editor.apply();
    }

    public static final int UNIT_SETTING_TYPE_KM = 0;
    public static final int UNIT_SETTING_TYPE_MI = 1;
}
