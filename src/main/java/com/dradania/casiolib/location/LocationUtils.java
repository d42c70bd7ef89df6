/*
 * Decides whether Japan-specific behavior applies by combining the system locale with either the
 * home-time city derived from the device time zone or a given world-time city. Both Japan checks
 * require a Japanese system locale before anything else. When the time zone resolves to no usable
 * city, the home-time check instead takes the cached location from GpsClient and asks TzLibApi for
 * the zone there. A separate check reports a zh-CN locale.
 */
package com.dradania.casiolib.location;

import android.content.Context;
import android.location.Location;
import android.os.Handler;

import com.dradania.casiolib.airdata.dstinfo.CityInfo;
import com.dradania.casiolib.ble.client.DstWatchStateValuesCreator;
import com.dradania.casiolib.gts.GpsClient;
import com.dradania.casiolib.gts.TimeCorrectInfo;
import com.dradania.casiolib.util.Log;

import java.util.Locale;

import jp.co.dradania.tzlibandroid.TzLibApi;

public class LocationUtils {

    private LocationUtils() {
    }

    public static boolean isJapanOnSystemLocale(){
        // Locale.equals compares language, country and variant, so ja_JP and plain ja pass, while
        // en_JP or ja with another country fail.
        Locale locale = Locale.getDefault();
        if(Locale.JAPAN.equals(locale)
            || Locale.JAPANESE.equals(locale)){
            return true;
        }
        return false;
    }

    public static boolean isSimplifiedOnSystemLocale(){
        Locale locale = Locale.getDefault();
        Log.d(Log.Tag.OTHER, "isSimplifiedOnSystemLocale() locale.getLanguage() is " + locale.getLanguage()
                + " locale.getCountry() is " + locale.getCountry());
        // Both parts must match exactly: zh_CN passes, but zh_TW and a bare zh fail.
        if("zh".equals(locale.getLanguage()) && "CN".equals(locale.getCountry())){
            return true;
        }
        return false;
    }

    /**
     * @param handler handler is used to locate again if cache is null
     * @return boolean true: DST_ID = 38(Japan)
     */
    public static boolean isJapanForHomeTimeOnSensorSettings(Context c, Handler handler){
        // A Japanese locale is a precondition, so with any other locale the method returns false
        // without touching the time zone or location.
        if(!isJapanOnSystemLocale()){
            Log.d(Log.Tag.OTHER, "isJapanForHomeTimeOnSensorSettings() locale is not japan. locale=" + Locale.getDefault());
            return false;
        }

        CityInfo cityInfo = DstWatchStateValuesCreator.getHTCityInfo(TimeCorrectInfo.getDeviceTimeZone());
        // City number 65533: the home city could not be resolved from the device time zone, so use TZ_lib
        if (cityInfo.getCityNo() == 65533) {
            GpsClient.UseType useType = GpsClient.UseType.OTHER;
            // Only the last cached fix is used here; no fresh fix is awaited.
            Location currentLocation = GpsClient.getLastKnownLocation(c, useType);
            if(currentLocation == null){
                Log.d(Log.Tag.OTHER, "isJapanForHomeTimeOnSensorSettings() location cache is null.");
                // With no cached fix, a new load is started on the caller's handler and its result
                // is dropped by the empty listener. The method returns false at once.
                GpsClient gpsClient = new GpsClient(c, handler, useType);
                gpsClient.loadLocation(new GpsClient.IOnGpsLoadListener() {
                    @Override
                    public void onLoad(Location location) {

                    }
                }, null);
                return false;
            }

            // Resolves the zone at the cached coordinates for TimeCorrectInfo's current time. A
            // failed lookup, or any dstId other than 38, gives false.
            TzLibApi.TzInfo tzInfo = TzLibApi.getInstance().getTzInfo(currentLocation.getLatitude(), currentLocation.getLongitude(),
                    TimeCorrectInfo.getInstance().currentCalendar());
            if (!tzInfo.isSuccess) {
                Log.d(Log.Tag.OTHER, "isJapanForHomeTimeOnSensorSettings() failed access tz_lib.");
                return false;
            }
            if (tzInfo.dstId.intValue() != 38/*Japan*/) {
                Log.d(Log.Tag.OTHER, "isJapanForHomeTimeOnSensorSettings() tz_lib dstId=" + tzInfo.dstId);
                return false;
            }

            Log.d(Log.Tag.OTHER, "isJapanForHomeTimeOnSensorSettings() setting is japan on tz_lib.");

        } else if (!"TOKYO".equals(cityInfo.getDisplayCity()) && !"JAPAN".equals(cityInfo.getDisplayCity())) {
            // Reached when a city was resolved but its display name is neither TOKYO nor JAPAN.
            // The match is exact, case included.
            Log.d(Log.Tag.OTHER, "isJapanForHomeTimeOnSensorSettings() os city is not japan. city=" + cityInfo.getDisplayCity());
            return false;
        } else {
            Log.d(Log.Tag.OTHER, "isJapanForHomeTimeOnSensorSettings() setting is japan on system.");
        }
        return true;
    }

    /**
     * @return boolean true: the world time city's country is Japan
     */
    public static boolean isJapanForWorldTimeOnSensorSettings(CityInfo cityInfo){
        if(!isJapanOnSystemLocale()){
            Log.d(Log.Tag.OTHER, "isJapanForWorldTimeOnSensorSettings() locale is not japan. locale=" + Locale.getDefault());
            return false;
        }

        // cityInfo must be non-null once the locale check passes. The country must equal Japan
        // exactly, so JAPAN or japan give false.
        String country = cityInfo.getCountry();
        if(!"Japan".equals(country)){
            Log.d(Log.Tag.OTHER, "isJapanForWorldTimeOnSensorSettings() wt city is not japan. country=" + country);
            return false;
        }

        Log.d(Log.Tag.OTHER, "isJapanForWorldTimeOnSensorSettings() wt city is japan.");

        return true;
    }
}
