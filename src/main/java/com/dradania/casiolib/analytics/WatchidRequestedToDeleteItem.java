/*
 * Holds one invalid model ID and its request time as two public string fields. Firebase Realtime
 * Database can map that shape, and the annotation makes it ignore unknown keys when reading. The
 * no-argument constructor lets Firebase create instances. The other constructor turns common-time
 * millis into a Date through TimeCorrectInfo and formats it as UTC text with millisecond
 * precision.
 */
package com.dradania.casiolib.analytics;

import com.dradania.casiolib.gts.TimeCorrectInfo;
import com.google.firebase.database.IgnoreExtraProperties;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 無効機種ID情報用のクラス
 */
@IgnoreExtraProperties
public class WatchidRequestedToDeleteItem {

    public String v01;          // 無効機種ID
    public String v02;          // 要求日時

    private static final String DATE_FORMAT = "yyyy/MM/dd HH:mm:ss.SSS";

    public WatchidRequestedToDeleteItem() {
        // Default constructor required for calls to DataSnapshot.getValue()
    }

    public WatchidRequestedToDeleteItem(String v01, long requestTimeCommon) {
        this.v01 = v01;

        // 文字列にする
        DateFormat df = new SimpleDateFormat(DATE_FORMAT, Locale.ENGLISH);
        // Formatting in UTC makes the stored text independent of the device's time zone.
        df.setTimeZone(TimeCorrectInfo.getCommonTimeZoneUTC());
        Date requestDateCommon = TimeCorrectInfo.getCommonDate(requestTimeCommon);
        this.v02 = df.format(requestDateCommon);
    }

    @Override
    public String toString() {
        return "WatchidRequestedToDeleteItem{v01=" + this.v01 + ", v02=" + this.v02 + '}';
    }
}
