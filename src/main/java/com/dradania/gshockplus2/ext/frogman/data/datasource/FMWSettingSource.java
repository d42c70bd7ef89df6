/*
 * Acts as a singleton front for settings kept in default SharedPreferences: watch and tide time
 * differences, time zone offsets, display units, the elevation data type and a debug China flag.
 * Device name writes go to FMDeviceDataSource, while reads come from FMPreferenceManager's active
 * watch name. The country code lives only in a static field, starts at "99" in each process and
 * feeds isPrc.
 */
package com.dradania.gshockplus2.ext.frogman.data.datasource;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.ImageView;

import com.dradania.gshockplus2.ext.common.util.CommonApplication;
import com.dradania.gshockplus2.ext.common.util._Log;

import java.util.Date;

public class FMWSettingSource {
    //DeviceName
    private final static String DEVEICE_NAME = "FMWdeviceName";

    /**
     * Separate keys keep the general and tide time differences and time zone offsets independent
     * of each other.
     */
    private final static String UTC_TIME_DIFFERENCE = "FMWutctimeDifference";
    private final static String TIDE_UTC_TIME_DIFFERENCE = "FMWTideutctimeDifference";
    private final static String DEBUG_MODE_PLACE_CHINA = "FMW_PLACE_CHINA";
    private final static String TIME_ZONE_MILLISECONDS = "FMWtimeZoneMilliseconds";
    private final static String TIDE_TIME_ZONE_MILLISECONDS = "FMWTidetimeZoneMilliseconds";
    private final static String UNIT_SETTING_TYPE = "FMWUnitSettingType";
    private final static String UNIT_SETTING_TYPE_LAT_LON = "FMWUnitSettingTypeLatlon";
    private final static String UNIT_SETTING_TYPE_GPS = "FMWUnitSettingTypeGps";
    private final static String UNIT_SETTING_TYPE_ALTI = "FMWUnitSettingTypeAlti";
    private final static String UNIT_SETTING_TYPE_BARO = "FMWUnitSettingTypeBaro";
    private final static String UNIT_SETTING_TYPE_ELEVATION = "FMWUnitSettingTypeElevation";

    /**
     * Long.MIN_VALUE means "not loaded yet"; getDiffTime replaces it on first call.
     */
    private long diffTime = Long.MIN_VALUE;

    /**
     * Values accepted by setElevationData; ELEVATION_TYPE_MAP_ELE is the default when none is
     * saved.
     */
    public final static int ELEVATION_TYPE_MAP_ELE = 1;
    public final static int ELEVATION_TYPE_ALT = 2;
    public final static int ELEVATION_TYPE_PRESSURE = 3;


    //シングルトンインスタンス
    private static FMWSettingSource sInstance;

    //Preferences利用の為
    private SharedPreferences sharedPreferences;

    /**
     * Static and never written to preferences, so it returns to "99" whenever the process
     * restarts.
     */
    private static String locationCountryCode = "99";

    private static ImageView mapImageView;

    /**
     * コンストラクタ
     */
    private FMWSettingSource() {
        //アプリケーションコンテキストからPreferencesを取得
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(CommonApplication.getInstance().getApplicationContext());
    }

    /**
     * Synchronized, so concurrent first calls create only one instance.
     */
    public static synchronized FMWSettingSource getInstance() {
        if (sInstance == null) {
            sInstance = new FMWSettingSource();
        }
        return sInstance;
    }

    /**
     * デバイス名設定
     *
     * @param deviceName 設定するデバイス名
     */
    public void setDeviceName(String deviceName) {
        // The name is logged before the check; a null or empty name is then ignored without
        // saving.
        _Log.d("setDeviceName:" + deviceName);
        if (deviceName == null || deviceName.length() == 0) return;

        // A new FMDeviceDataSource is created on every save.
        FMDeviceDataSource ds = new FMDeviceDataSource();
        ds.save(deviceName);
    }

    /**
     * デバイス名取得
     *
     * @return 取得デバイス名
     */
    public String getDeviceName() {
        // Reads through FMPreferenceManager rather than from this class's own preferences.
        return FMPreferenceManager.getActiveWatchName();
    }

    /**
     * UTC時間差の取得
     *
     * @return 取得UTC時間差
     */
    public long getDiffTime() {
        // Resolves in three steps: the cached field, then the stored value, then a default of 0
        // that is also persisted.
        if (diffTime != Long.MIN_VALUE) {
            return diffTime;
        }
        long value = sharedPreferences.getLong(UTC_TIME_DIFFERENCE, Long.MIN_VALUE);

        if (value != Long.MIN_VALUE) {
            diffTime = value;
            return value;
        }
        //default
        diffTime = 0;

        // Writing the 0 default means later reads find a stored value instead of falling through
        // again.
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putLong(UTC_TIME_DIFFERENCE, diffTime);
        editor.apply();

        return diffTime;
    }


    /**
     * UTC時間差の設定
     *
     * @param watch Watchデバイスから取得した時刻
     */
    public void setDiffTime(Date watch) {
        //現在時刻 - Watch時計時刻
        diffTime = System.currentTimeMillis() - watch.getTime();

        // Stores phone time minus watch time and refreshes the cache. For example, a phone at
        // 12:00:10 and a watch at 12:00:00 give 10000 ms.
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putLong(UTC_TIME_DIFFERENCE, diffTime);
        editor.apply();
    }

    /**
     * 潮汐用のUTC時間差を設定する
     *
     * @param watch Watchデバイスから取得した時刻
     */
    public void setTideDiffTime(Date watch) {
        //現在時刻 - Watch時計時刻
        long tideDiffTime = System.currentTimeMillis() - watch.getTime();

        // The tide difference goes to its own key and leaves the cached diffTime unchanged.
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putLong(TIDE_UTC_TIME_DIFFERENCE, tideDiffTime);
        editor.apply();
    }


    /**
     * Debug中国flg
     */
    public void setDebugChina(boolean flg) {
        // Persists the debug China flag.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(DEBUG_MODE_PLACE_CHINA, flg);
        editor.apply();
    }

    /**
     * Defaults to false when never set.
     */
    public boolean getDebugChina() {
        return sharedPreferences.getBoolean(DEBUG_MODE_PLACE_CHINA, false);
    }

    /**
     * タイムゾーンミリ秒保存
     */
    public void setTimeZoneMilliseconds(long timeZoneMilliseconds) {
        // Stores the general time zone offset in milliseconds.
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putLong(TIME_ZONE_MILLISECONDS, timeZoneMilliseconds);
        editor.apply();
    }

    /**
     * 保存時点のタイムゾーンTide保存
     */
    public void setTideTimeZoneMilliseconds(long timeZoneMilliseconds) {
        // Stores the tide offset under its own key, apart from the general offset.
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putLong(TIDE_TIME_ZONE_MILLISECONDS, timeZoneMilliseconds);
        editor.apply();
    }

    /**
     * タイムゾーンミリ秒取得
     */
    public long getTimeZoneMilliseconds() {
        // Returns 0 ms when no offset has been saved.
        return sharedPreferences.getLong(TIME_ZONE_MILLISECONDS, 0);
    }


    /**
     * 緯度経度単位保存
     */
    public void setLatlonUnit(String unit) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(UNIT_SETTING_TYPE_LAT_LON, unit);
        editor.apply();
    }

    /**
     * 緯度経度単位取得
     */
    public String getLatlonUnit() {
        // The latitude/longitude unit defaults to "60".
        return sharedPreferences.getString(UNIT_SETTING_TYPE_LAT_LON, "60");
    }


    /**
     * 距離単位保存
     */
    public void setGpsUnit(String unit) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(UNIT_SETTING_TYPE_GPS, unit);
        editor.apply();
    }

    /**
     * 距離単位取得
     */
    public String getGpsUnit() {
        // The distance unit defaults to "Km".
        return sharedPreferences.getString(UNIT_SETTING_TYPE_GPS, "Km");
    }

    /**
     * 標高単位保存
     */
    public void setAltiUnit(String unit) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(UNIT_SETTING_TYPE_ALTI, unit);
        editor.apply();
    }

    /**
     * 標高単位取得
     */
    public String getAltiUnit() {
        // The altitude unit defaults to "m".
        return sharedPreferences.getString(UNIT_SETTING_TYPE_ALTI, "m");
    }

    /**
     * 気圧単位保存
     */
    public void setBaroUnit(String unit) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(UNIT_SETTING_TYPE_BARO, unit);
        editor.apply();
    }

    /**
     * 気圧単位取得
     */
    public String getBaroUnit() {
        // The pressure unit defaults to "hPa".
        return sharedPreferences.getString(UNIT_SETTING_TYPE_BARO, "hPa");
    }

    /**
     * 高度データタイプ保存（標高　・　高度　・　気圧）
     */
    public void setElevationData(int elevationType) {
        // Stores the int as given; nothing here checks that it is one of the ELEVATION_TYPE
        // values.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(UNIT_SETTING_TYPE_ELEVATION, elevationType);
        editor.apply();
    }

    /**
     * 高度データタイプ取得
     */
    public int getElevationData() {
        // Falls back to ELEVATION_TYPE_MAP_ELE when no type is saved.
        return sharedPreferences.getInt(UNIT_SETTING_TYPE_ELEVATION, ELEVATION_TYPE_MAP_ELE);
    }

    /**
     * デモ時表示
     */
    public boolean isDemoMode() {
        // Demo mode holds only while the active watch name is exactly "DUMMY_DEVICE_ID"; any other
        // name, including an empty one, returns false.
        String deviceId = FMWSettingSource.getInstance().getDeviceName();
        if ("DUMMY_DEVICE_ID".equals(deviceId))
            return true;
        else
            return false;
    }

    /**
     * Writes the static field, so every caller sees the new code at once.
     */
    public void setLocationCountryCode(String countryCode) {
        FMWSettingSource.locationCountryCode = countryCode;
    }

    public String getLocationCountryCode() {
        return locationCountryCode;
    }

    /**
     * True for "CN" and for the initial "99", so it stays true until another code is set. A null
     * code would make equals throw.
     */
    public boolean isPrc() {
        _Log.d("isPrc:" + locationCountryCode);
        return getInstance().getLocationCountryCode().equals("CN") || getInstance().getLocationCountryCode().equals("99");
    }


}
