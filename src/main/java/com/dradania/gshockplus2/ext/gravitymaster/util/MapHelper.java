/*
 * Static map helpers. They supply ArcGIS credentials from string resources, turn decimal-degree
 * coordinates into degree-minute-second text with N/S/E/W letters, truncate coordinates to three
 * decimals, and parse comma-separated coordinate strings. getDmsFromLonlatati feeds the parser
 * into getDMSString, which formats each axis through getDegToDms and the location_string_format
 * resource.
 */
package com.dradania.gshockplus2.ext.gravitymaster.util;

import android.content.Context;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.gravitymaster.xamarin.WatchIFReceptor;
import com.esri.arcgisruntime.security.UserCredential;

import java.math.BigDecimal;

public class MapHelper {

    /**
     * get credential of ArcGIS
     *
     * @param contex
     * @return
     */
    public static UserCredential getUserCredentials(Context contex) {
        return new UserCredential(contex.getResources().getString(R.string.gravitymaster_arcgis_user_name),
                contex.getResources().getString(R.string.gravitymaster_arcgis_user_password));
    }

    /**
     * Get DMS format string (Latitude,Longitude)
     *
     * @param latitude
     * @param longitude
     * @return
     */
    public static String getDMSString(double latitude, double longitude) {
        return getDegToDms(latitude, true) + " / " + getDegToDms(longitude, false);
    }

    /**
     * @param lonlatati
     * @return
     */
    public static String getDmsFromLonlatati(String lonlatati) {
        // Index 0 is taken as latitude and index 1 as longitude. The third value is parsed but not
        // used here.
        double cLonlatati[] = convertLocationToDoubleFromString(lonlatati);
        return getDMSString(cLonlatati[0], cLonlatati[1]);
    }

    /**
     * truncate to three decimal places
     *
     * @param value
     * @return
     */
    public static double modifyLocationValue(double value) {
        // ROUND_DOWN truncates toward zero, e.g. 35.6897 becomes 35.689 and -139.6917 becomes
        // -139.691.
        return new BigDecimal(value).setScale(3, BigDecimal.ROUND_DOWN).doubleValue();
    }

    /**
     * @param degrees
     * @param isLatitude
     * @return
     */
    public static String getDegToDms(double degrees, boolean isLatitude) {
        int sign;

        if (degrees > 0) {
            sign = 1;
        } else if (degrees < 0) {
            sign = -1;
        } else {
            sign = 0;
        }

        // Multiplying by the sign gives the absolute value, so the later arithmetic works on a
        // non-negative number and the hemisphere comes only from the letter.
        double absDegrees = sign * degrees;

        // Example: 35.6895 gives 35 degrees, then 0.6895 × 60 = 41.37 gives 41 minutes, then 0.37
        // × 60 = 22.2 seconds.
        int dDeg = (int) Math.floor(absDegrees);
        double dMin = (absDegrees - dDeg) * 60;

        int dMi = (int) Math.floor(dMin);
        double sa = (dMin - dMi) * 60;

        // Seconds are rounded to one decimal, and String.valueOf keeps a trailing ".0" for whole
        // values such as 30.0.
        sa = (double) Math.round(sa * 10) / 10;
        String dSa = String.valueOf(sa);

        String locDirection;
        Context context = WatchIFReceptor.gravitymasterApplication.getApplicationContext();
        // Positive values give N or E; negative values and zero give S or W.
        if (isLatitude) {
            if (sign > 0) {
                locDirection = "N";
            } else {
                locDirection = "S";
            }
            return context.getResources().getString(R.string.location_string_format, locDirection, dDeg, dMi, dSa);
        } else {
            if (sign > 0) {
                locDirection = "E";
            } else {
                locDirection = "W";
            }
            return context.getResources().getString(R.string.location_string_format, locDirection, dDeg, dMi, dSa);
        }
    }

    /**
     * Get lat,lng,alt from String 36[deg],22[deg],22[m]
     *
     * @param lonlatati
     * @return
     */
    public static double[] convertLocationToDoubleFromString(String lonlatati) {
        // The -1 limit keeps trailing empty fields, so "36,22," yields an empty third field and
        // parseDouble throws NumberFormatException. Fewer than three fields throws
        // ArrayIndexOutOfBoundsException. Example: "36.1,139.7,22" gives {36.1, 139.7, 22.0}.
        String[] results = lonlatati.split(",", -1);
        double location[] = {Double.parseDouble(results[0]), Double.parseDouble(results[1]), Double.parseDouble(results[2])};

        return location;
    }

}
