/*
 * Holds the Rangeman watch settings in the app's default SharedPreferences, behind one lazily
 * created instance. It stores the connected device name, clock offsets, time zone offsets, unit
 * strings, the elevation source and a debug flag. Writes use apply, so each one is saved
 * asynchronously. Setting a non-empty device name also saves it to Realm. The location country
 * code is kept only in a static field, so it is lost when the process restarts.
 */
package com.dradania.gshockplus2.ext.rangeman.data.datasource;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.ImageView;

import com.dradania.gshockplus2.ext.common.util.CommonApplication;
import com.dradania.gshockplus2.ext.common.util._Log;

import io.realm.Realm;

import java.util.Date;

public class RMWSettingSource {

    /**
     * These are the values used by setElevationData. getElevationData returns
     * ELEVATION_TYPE_MAP_ELE when nothing has been stored.
     */
    public static final int ELEVATION_TYPE_MAP_ELE = 1;
    public static final int ELEVATION_TYPE_ALT = 2;
    public static final int ELEVATION_TYPE_PRESSURE = 3;

    private static RMWSettingSource sInstance = null;
    private SharedPreferences sharedPreferences;
    /**
     * Long.MIN_VALUE means the offset has not been loaded yet; getDiffTime fills this field in on
     * first use.
     */
    private long diffTime = Long.MIN_VALUE;

    private static final String DEBUG_MODE_PLACE_CHINA = "RMW_PLACE_CHINA";
    private static final String UTC_TIME_DIFFERENCE = "RMWutctimeDifference";
    private static final String TIDE_UTC_TIME_DIFFERENCE = "RMWTideutctimeDifference";
    private static final String TIME_ZONE_MILLISECONDS = "RMWtimeZoneMilliseconds";
    private static final String TIDE_TIME_ZONE_MILLISECONDS = "RMWTidetimeZoneMilliseconds";
    private static final String UNIT_SETTING_TYPE_LAT_LON = "RMWUnitSettingTypeLatlon";
    private static final String UNIT_SETTING_TYPE_GPS = "RMWUnitSettingTypeGps";
    private static final String UNIT_SETTING_TYPE_ALTI = "RMWUnitSettingTypeAlti";
    private static final String UNIT_SETTING_TYPE_BARO = "RMWUnitSettingTypeBaro";
    private static final String UNIT_SETTING_TYPE_ELEVATION = "RMWUnitSettingTypeElevation";
    private static final String UNIT_SETTING_TYPE = "RMWUnitSettingType";
    private static final String DEVEICE_NAME = "RMWdeviceName";

    private static ImageView mapImageView;

    /**
     * The constructor reads CommonApplication.getInstance(), so the application object must exist
     * before the first call to getInstance.
     */
    private RMWSettingSource() {
        sharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(CommonApplication.getInstance().getApplicationContext());
    }

    // シングルトンを保証する
    public static synchronized RMWSettingSource getInstance() {
        if (sInstance == null) {
            sInstance = new RMWSettingSource();
        }
        return sInstance;
    }

    // 接続されたdeviceNameを保存する
    public void setDeviceName(String deviceName) {
        _Log.d("setDeviceName:" + deviceName);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // A null or empty name is still written to preferences, which lets callers clear it; only
        // the Realm update below is skipped.
        editor.putString(DEVEICE_NAME, deviceName);
        editor.apply();

        if(deviceName == null || deviceName.length() == 0){
            return;
        }
        // localDBのDeviceも更新する
        Realm realm = null;
        // The save runs inside a transaction on the default Realm. Any exception cancels that
        // transaction and is then swallowed, so the preference keeps the new name even if the
        // database write fails.
        try {
            realm = Realm.getDefaultInstance();
            realm.beginTransaction();
            new RMWDeviceSource().save(deviceName);
            realm.commitTransaction();
        }catch (Exception ex){
            if(realm!=null){
                realm.cancelTransaction();
            }
        }finally {
            if(realm!=null){
                realm.close();
            }
        }
    }

    // 保存されたdeviceNameを読み込む
    public String getDeviceName() {
        // Returns null when no name has ever been saved.
        return sharedPreferences.getString(DEVEICE_NAME, null);
    }

    /**
     * The value comes from the cache first, then from the stored preference. If neither holds a
     * value, the result is 0.
     */
    public long getDiffTime() {
        if(diffTime != Long.MIN_VALUE) {
            return diffTime;
        }
        long time = sharedPreferences.getLong(UTC_TIME_DIFFERENCE, Long.MIN_VALUE);
        if(time != Long.MIN_VALUE) {
            diffTime = time;
            return diffTime;
        }

        // For example, on a first run with nothing stored, 0 is saved and cached. Later calls then
        // return 0 without reading preferences.
        diffTime = 0L;
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(UTC_TIME_DIFFERENCE, diffTime);
        editor.apply();

        return diffTime;
    }

    // 時間のオフセット値(現在時刻 - 指定時刻）を保存する
    public void setDiffTime(Date date) {
        // The offset is positive when the date is in the past. For example, if the current time is
        // 10:00:05 and the date is 10:00:00, the offset is 5000 ms.
        diffTime = System.currentTimeMillis() - date.getTime();

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(UTC_TIME_DIFFERENCE, diffTime);
        editor.apply();
    }

    /**
     * This uses the same current-minus-date calculation as setDiffTime, but saves the result under
     * the tide key.
     */
    public void setTideDiffTime(Date date) {
        diffTime = System.currentTimeMillis() - date.getTime();

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(TIDE_UTC_TIME_DIFFERENCE, diffTime);
        editor.apply();
    }

    public void setDebugChina(boolean value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(DEBUG_MODE_PLACE_CHINA, value);
        editor.apply();
    }
    public boolean getDebugChina() {
        return sharedPreferences.getBoolean(DEBUG_MODE_PLACE_CHINA, false);
    }

    public void setTimeZoneMilliseconds(long timeZoneMilliseconds){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(TIME_ZONE_MILLISECONDS, timeZoneMilliseconds);
        editor.apply();
    }

    public void setTideTimeZoneMilliseconds(long timeZoneMilliseconds){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(TIDE_TIME_ZONE_MILLISECONDS, timeZoneMilliseconds);
        editor.apply();
    }

    public long getTimeZoneMilliseconds(){
        // Returns 0 when no offset has been saved.
        return sharedPreferences.getLong(TIME_ZONE_MILLISECONDS,0);
    }

    public void setLatlonUnit(String unit){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(UNIT_SETTING_TYPE_LAT_LON, unit);
        editor.apply();
    }

    public String getLatlonUnit(){
        // Like the other unit getters, this returns a fixed default when the value is unset: "60"
        // here, and "Km", "m" or "hPa" below. Stored strings are not checked against any allowed
        // set.
        return sharedPreferences.getString(UNIT_SETTING_TYPE_LAT_LON, "60");
    }


    public void setGpsUnit(String unit){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(UNIT_SETTING_TYPE_GPS, unit);
        editor.apply();
    }

    public String getGpsUnit(){
        return sharedPreferences.getString(UNIT_SETTING_TYPE_GPS, "Km");
    }

    public void setAltiUnit(String unit){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(UNIT_SETTING_TYPE_ALTI, unit);
        editor.apply();
    }

    public String getAltiUnit(){
        return sharedPreferences.getString(UNIT_SETTING_TYPE_ALTI,"m");
    }

    public void setBaroUnit(String unit){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(UNIT_SETTING_TYPE_BARO, unit);
        editor.apply();
    }

    public String getBaroUnit(){
        return sharedPreferences.getString(UNIT_SETTING_TYPE_BARO, "hPa");
    }

    public void setElevationData(int type){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(UNIT_SETTING_TYPE_ELEVATION, type);
        editor.apply();
    }

    public int getElevationData(){
        return sharedPreferences.getInt(UNIT_SETTING_TYPE_ELEVATION, RMWSettingSource.ELEVATION_TYPE_MAP_ELE);
    }

    public boolean isDemoMode(){
        // The constant is the receiver of equals, so a null device name gives false instead of
        // throwing.
        return "DEMO_DEVICE_ID".equals(getDeviceName());
    }

    /**
     * This is a static field, so every caller sees the same value and nothing is persisted.
     */
    private static String locationCountryCode  = "99";
    public void setLocationCountryCode(String countryCode){
        locationCountryCode = countryCode;
    }

    public String getLocationCountryCode(){
        return locationCountryCode;
    }

    public boolean isPrc(){
        _Log.d("isPrc:"+locationCountryCode);
        // This is true for "CN" and also for "99", the initial value, so it also holds before any
        // country code is set.
        return getInstance().getLocationCountryCode().equals("CN") || getInstance().getLocationCountryCode().equals("99");
    }
}
