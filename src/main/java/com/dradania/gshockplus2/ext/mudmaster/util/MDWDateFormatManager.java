/*
 * Gathers date and unit handling. A lazily created shared instance holds three US-locale
 * MDWDateFormat patterns for display. Static helpers convert between Date and fixed-width digit
 * strings, either yyyyMMddHHmmss (in the default zone or in UTC) or yyyyMM. meter2Feet converts
 * metres to feet rounded to the nearest multiple of five. The parsers return null both for input
 * of the wrong length and when parsing fails, so callers must handle null.
 */
package com.dradania.gshockplus2.ext.mudmaster.util;

import android.util.Log;

import com.dradania.gshockplus2.ext.mudmaster.data.util.MDWDateFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class MDWDateFormatManager {

    private MDWDateFormat MDWDate;
    private MDWDateFormat MDWTime;
    private MDWDateFormat MDWDateTime;
    private Date datetime = null;

    private static final String mdwDate = "MMM.dd.yyyy";
    private static final String mdwTime = "H:mm";
    private static final String mdwDateTime = "MMM.dd.yyyy H:mm";
    private static final String kftfDateFormat14 = "yyyyMMddHHmmss";
    private static final String yearMMDateFormat = "yyyyMM";
    /**
     * These lengths, 6 and 14, let callers check a string's width before parsing it.
     */
    public static final int yyyyMM_LENGTH = yearMMDateFormat.length();
    public static final int yyyyMMddHHmmss_LENGTH = kftfDateFormat14.length();

    /**
     * This is created on the first getInstance call. It has package visibility, so other code in
     * this package can read or replace it directly.
     */
    static MDWDateFormatManager self;

    public MDWDateFormatManager() {

        MDWDate = new MDWDateFormat(mdwDate, Locale.US);
        MDWTime = new MDWDateFormat(mdwTime, Locale.US);
        MDWDateTime = new MDWDateFormat(mdwDateTime, Locale.US);
    }

    public MDWDateFormat getMDWDate() {
        return MDWDate;
    }

    public MDWDateFormat getMDWTime() {
        return MDWTime;
    }

    public MDWDateFormat getMDWDateTime() {
        return MDWDateTime;
    }


    /**
     * synchronized stops two threads from each creating their own instance on first use.
     */
    public static synchronized MDWDateFormatManager getInstance() {
        if (self == null) {
            self = new MDWDateFormatManager();
        }
        return self;
    }

    /**
     * Date型　→　文字列に変換
     * @param date
     * @return 文字列
     */
    public static String dateToString(Date date) {
        // A new SimpleDateFormat is made on each call and formats in the device's default time
        // zone.
        SimpleDateFormat sdf = new SimpleDateFormat(kftfDateFormat14, Locale.US);
        return sdf.format(date);
    }

    /**
     * Date型　→　UTCの文字列に変換
     * @param date
     * @return UTCの文字列
     */
    public static String dateToStringUTC0(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat(kftfDateFormat14, Locale.US);
        // This uses the same 14-digit pattern but in UTC, so the same Date gives a different
        // string from dateToString whenever the default zone is not UTC.
        TimeZone tz = TimeZone.getTimeZone("UTC");
        sdf.setTimeZone(tz);
        return sdf.format(date);
    }

    /**
     * 文字列　→　Date型に変換
     * @param strDate
     * @return Date型
     */
    public static Date stringToDate(String strDate) {
        Date date = null;
        // The length is checked before parsing, so a 12-character string returns null at once. A
        // null argument throws NullPointerException here.
        if(strDate.length() != kftfDateFormat14.length()) {
            return null;
        }
        SimpleDateFormat sdf = new SimpleDateFormat(kftfDateFormat14, Locale.US);
        try {
            date = sdf.parse(strDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * UTCの文字列　→　Date型に変換
     * @param strDate
     * @return Date型
     */
    public static Date utc0StringToDate(String strDate) {
        Date date = null;
        // Parses in UTC, the reverse of dateToStringUTC0; the length rule is the same as in
        // stringToDate.
        if(strDate.length() != kftfDateFormat14.length()) {
            return null;
        }
        SimpleDateFormat sdf = new SimpleDateFormat(kftfDateFormat14, Locale.US);
        TimeZone tz = TimeZone.getTimeZone("UTC");
        sdf.setTimeZone(tz);

        try {
            date = sdf.parse(strDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * 文字列　→　Date型に変換 yyyymmから
     * @param strDate
     * @return Date型
     */
    public static Date stringToDateFromYearMonth(String strDate) {
        Date date = null;
        // Exactly six characters are required. The Date parsed from them falls on day 1 of that
        // month at midnight in the default zone.
        if(strDate.length() != yearMMDateFormat.length()) {
            return null;
        }
        SimpleDateFormat sdf = new SimpleDateFormat(yearMMDateFormat, Locale.US);
        try {
            date = sdf.parse(strDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    public static int meter2Feet(final double altitude) {

        // 3.28084 is feet per metre, and the product is first rounded to a whole foot: 100 m gives
        // 328.084 and then 328.
        double altForFeet = altitude * 3.28084;
        int round = (int) Math.round(altForFeet);

        Log.i("getAltitudeString", "getAltitudeString altForFeet:" + altForFeet +  "round:" + round);


        int alt = 0;
        // Java's remainder keeps the dividend's sign, so lastDigit runs from -9 to 9. -10 m gives -33, lastDigit =
        // -3, and the result is -35.
        int lastDigit = round % 10;
        Log.i("getAltitudeString", "getAltitudeString l :" + lastDigit +  "round:" + round);

        // The branches snap round to the nearest multiple of five: 328 has last digit 8 and
        // becomes 330, 324 becomes 325 and 322 becomes 320. Negative values mirror this, so -328
        // has last digit -8 and becomes -330.
        if (lastDigit <= -8) {

            alt = (round/10)*10 -10;

        } else if (-8 < lastDigit && lastDigit <= -3) {

            alt = (round/10)*10 -5;

        } else if (-3 < lastDigit && lastDigit < 3) {

            // round/10 truncates toward zero, which is why the negative branches subtract the step
            // instead of adding it.
            alt = (round/10)*10;

        } else if (3 <= lastDigit && lastDigit < 8) {

            alt = (round/10)*10 +5;

        } else {

            alt = (round/10)*10 +10;
        }

        Log.i("getAltitudeString", "getAltitudeString alt:" + alt +  "round:" + alt);
        return alt;

    }

}
