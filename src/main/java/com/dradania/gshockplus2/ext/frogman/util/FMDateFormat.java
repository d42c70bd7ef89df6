/*
 * Formats and parses dates with a SimpleDateFormat fixed to UTC, shifted by
 * FMHomeSettingSource.getTimeZoneMilliseconds(). format adds that offset before formatting and
 * parse subtracts it after parsing, so each undoes the other up to the pattern's precision.
 * photoFormat and format(date, false) format with no shift. Static helpers give hour and minute
 * parts of a difference with whole days dropped, read the EXIF date string of a photo, and find a
 * day's start and end.
 */
package com.dradania.gshockplus2.ext.frogman.util;

import android.media.ExifInterface;

import com.dradania.gshockplus2.ext.frogman.data.datasource.FMHomeSettingSource;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class FMDateFormat {

    /**
     * Both constructors set UTC, so output depends only on the added offset and not on the device
     * zone.
     */
    DateFormat df;

    /**
     * UTCで書式化するDateFormatを作成
     */
    public FMDateFormat(String pattern, Locale locale) {
        df = new SimpleDateFormat(pattern, locale);
        df.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    public FMDateFormat(String pattern) {
        df = new SimpleDateFormat(pattern);
        df.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    /**
     * FMTime（UTCから時間差異が）-> DateString
     */
    public String format(Date date) {
        return format(date.getTime());
    }

    /**
     * FMTime（UTCから時間差異が）-> DateString
     */
    public String format(Date date, boolean displayFrom1970) {
        // true applies the offset shift; false formats the plain UTC time.
        if (displayFrom1970) {
            return format(date.getTime());
        } else {
            return df.format(date);
        }
    }

    /**
     * FMTime（UTCから時間差異が）-> DateString
     *
     * @param time （msec）
     */
    public String format(long time) {
        // E.g. an offset of 32400000 ms and time 0 formats as 1970-01-01 09:00 with the pattern
        // "yyyy-MM-dd HH:mm".
        time =  time + FMHomeSettingSource.getTimeZoneMilliseconds();
        return df.format(time);
    }

    /**
     * Photo scan時間formatting
     */
    public String photoFormat(long time) {
        return df.format(time);
    }

    /**
     * FM timezoneで日時リターン
     */
    public Date parse(String timeString) {
        Date date = null;
        try {
            date = df.parse(timeString);
            // Reverses format: "1970-01-01 09:00" with an offset of 32400000 ms gives 0 ms.
            Date frogmanDate = new Date(date.getTime() - FMHomeSettingSource.getTimeZoneMilliseconds());
            return frogmanDate;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Unparsable input returns null, so callers must check for it.
        return null;
    }


    /**
     * 2つの日時の差（日を除く）を時間・分の文字列で返す
     */
    public static String getDatePoor(Date date1, Date date2) {
        long diff = date1.getTime() - date2.getTime();
        long ms = 1000;
        long diffH = 0;
        long diffM = 0;
        String durationText;
        // Whole days are dropped, so 26 h 5 min gives "2h 05min", 45 min gives "45min" and 7 min
        // gives "07min"; a negative difference gives negative parts, since % keeps the sign of the
        // dividend.
        diff = diff % (ms * 60 * 60 * 24);

        diffH = diff / (ms * 60 * 60);
        diffM = diff % (ms * 60 * 60) / (ms * 60);
        // 0時
        if (diffH == 0) {
            if (diffM < 10) {
                durationText = "0" + diffM + "min";
            } else {
                durationText = diffM + "min";
            }
        } else {
            if (diffM < 10) {
                durationText = diffH + "h " + "0" + diffM + "min";
            } else {
                durationText = diffH + "h " + diffM + "min";
            }

        }
        return durationText;
    }


    /**
     * FM　ｔｉｔｌｅ info
     */
    public static String getDateTitle(Date date1, Date date2) {
        long diff = date1.getTime() - date2.getTime();
        long ms = 1000;
        long diffH = 0;
        long diffM = 0;
        String durationText;
        diff = diff % (ms * 60 * 60 * 24);

        diffH = diff / (ms * 60 * 60);
        diffM = diff % (ms * 60 * 60) / (ms * 60);
        // 0時
        if (diffH == 0) {
            if (diffM < 10) {
                durationText = "0h" + " " + "0" + diffM + "min";
            } else {
                durationText = "0h" + " " + diffM + "min";
            }
        } else {
            // Minutes are padded only when the hour is 0: 2 h 5 min gives "2h 5min", while 7 min
            // gives "0h 07min".
            durationText = diffH + "h " + diffM + "min";
        }
        return durationText;
    }

    /**
     * FM MinuteTime
     */
    public static long getDateMinute(Date date1, Date date2) {
        long diff = date1.getTime() - date2.getTime();
        long ms = 1000;
        long diffH = 0;
        long diffM = 0;
        diff = diff % (ms * 60 * 60 * 24);

        diffH = diff / (ms * 60 * 60);
        diffM = diff % (ms * 60 * 60) / (ms * 60);
        // Minutes within one day; e.g. 26 h 5 min gives 2 * 60 + 5 = 125.
        return diffH * 60 + diffM;
    }


    /**
     * 写真のEXIF撮影日時を返す
     *
     * @param picURL 写真ファイルのパス
     */
    public static String getPhotoCreateTime(String picURL) {
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(picURL);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        // Returns null when the file cannot be read or has no DateTime tag.
        return exif == null ? null : exif.getAttribute(ExifInterface.TAG_DATETIME);
    }

    /**
     * utcTimeZone Dateから　00:00時間の開始時間
     * return millisec
     */
    public static long getDateStartTime(Date utcDate ){
        // This formatter uses the default zone, so the local hour, minute and second are
        // subtracted and local midnight is returned; milliseconds are kept, so 13:45:30.250 gives
        // 00:00:00.250.
        DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        String dateText = dateFormat.format(utcDate);

        int hour = Integer.parseInt(dateText.substring(8, 10));
        int minute = Integer.parseInt(dateText.substring(10, 12));
        int sec = Integer.parseInt(dateText.substring(12, 14));
        return utcDate.getTime() - hour * 60 * 60 * 1000 - minute * 60 * 1000 - sec * 1000;
    }

    /**
     * utcTimeZone Dateから　23:59:59の終了時間
     * return millisec
     */
    public static long getDateEndTime(Date utcDate ){
        // Adds 23:59:59 (86399000 ms) to the start, so any milliseconds in the input carry
        // through.
        return getDateStartTime(utcDate)+ (23 * 60 * 60 * 1000)+(59 * 60 * 1000) + (59 * 1000);
    }

}
