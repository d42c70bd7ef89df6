/*
 * Location helpers. getUserCredentials builds ArcGIS credentials from string resources.
 * getDMSString turns decimal latitude and longitude into degrees-minutes-seconds text with a
 * hemisphere letter, formatting each part through getDegToDms with the location_string_format
 * resource. modifyLocationValue truncates coordinates to three decimals. isNowLogging checks
 * whether the active device has an activity being logged.
 */
package com.dradania.gshockplus2.ext.mudmaster.util;

import android.content.Context;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.mudmaster.data.datasource.MDWActivitySource;
import com.dradania.gshockplus2.ext.mudmaster.data.datasource.MDWDeviceDataSource;
import com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWDeviceEntity;
import com.dradania.gshockplus2.ext.mudmaster.domain.usecase.xamarin.WatchIFReceptorUseCase;
import com.esri.arcgisruntime.security.UserCredential;

import java.math.BigDecimal;

public class MapHelper {

    /**
     * Builds a new credential on each call from the name and password held in string resources.
     */
    public static UserCredential getUserCredentials(final Context context) {
        String userName = context.getResources().getString(R.string.gravitymaster_arcgis_user_name);
        String pwd = context.getResources().getString(R.string.gravitymaster_arcgis_user_password);
        return new UserCredential(userName, pwd);
    }

    public static String getDMSString(final double lat, final double lon) {
        final String latDMS = getDegToDms(lat, true);
        final String lonDMS = getDegToDms(lon, false);
        return latDMS + " / " + lonDMS;
    }
    /**
     * 緯度経度を小数点第3位で選定
     * @param value
     * @return 緯度経度(小数点第3位)
     */
    public static double modifyLocationValue(double value) {
        // new BigDecimal(double) keeps the exact binary value, and ROUND_DOWN truncates toward
        // zero, so 35.6789 becomes 35.678 and -139.7679 becomes -139.767.
        BigDecimal bg = new BigDecimal(value);
        return bg.setScale(3, BigDecimal.ROUND_DOWN).doubleValue();
    }
    private static String getDegToDms(final double value, final boolean isLat) {
        final double DECIMAL_MINUTES;
        final double FIRST_VALUE_FLOOR;
        final double SECOND_VALUE_FLOOR;

        // sign stays 0 for exactly zero, so val becomes 0 and zero falls into the S or W branch
        // below.
        int sign = 0;

        if (value > 0) {
            sign = 1;
        } else if (value < 0) {
            sign = -1;
        }

        // val is the absolute value; the hemisphere letter carries the sign instead.
        final double val = value * sign;

        FIRST_VALUE_FLOOR = Math.floor(val); // the whole number of degrees
        // For example, 35.6895 gives 35 degrees, then 0.6895 × 60 = 41.37, which is 41 minutes,
        // and 0.37 × 60 = 22.2 seconds.
        DECIMAL_MINUTES = (val - FIRST_VALUE_FLOOR) * 60;

        SECOND_VALUE_FLOOR = Math.floor(DECIMAL_MINUTES); // the whole number of
        // minutes

        final double AFTER_COMMA = (DECIMAL_MINUTES - SECOND_VALUE_FLOOR) * 60;
        // Seconds are rounded to one decimal with Math.round(x*10)/10. A value of 59.96 becomes
        // "60.0" and is not carried into the minutes.
        final String secondVal = String.valueOf((Math.round(AFTER_COMMA * 10) / (double)10));

        // The application context is used instead of a passed-in one, so this private helper needs
        // no context parameter.
        final Context context = MudMasterApplication.getApplicationContext();

        if (isLat) {
            if (sign > 0) {
                return context.getResources().getString(R.string.location_string_format, "N", (int) FIRST_VALUE_FLOOR, (int) SECOND_VALUE_FLOOR, secondVal);
            } else  {
                return context.getResources().getString(R.string.location_string_format, "S", (int) FIRST_VALUE_FLOOR, (int) SECOND_VALUE_FLOOR, secondVal);
            }
        } else {
            if (sign > 0) {
                return context.getResources().getString(R.string.location_string_format, "E", (int) FIRST_VALUE_FLOOR, (int) SECOND_VALUE_FLOOR, secondVal);
            } else {
                return context.getResources().getString(R.string.location_string_format, "W", (int) FIRST_VALUE_FLOOR, (int) SECOND_VALUE_FLOOR, secondVal);
            }
        }
    }

    public static boolean isNowLogging() {
        // Returns false when no device is active. Otherwise it runs the update call and then
        // returns true only when MDWActivitySource reports a logging activity for that device's
        // id.
        MDWDeviceEntity device = MDWDeviceDataSource.getActiveDeviceEntity();
        // アクティブデバイスがない場合は対象外
        if (device == null) {
            return false;
        }

        // 同期状況の最新化
        WatchIFReceptorUseCase.updatePrcCountryData();

        // 計測中かを取得
        return MDWActivitySource.nowLoggingActivity(device.getDeviceId()) != null;
    }
}
