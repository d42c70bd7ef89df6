/*
 * Passes the clock offset and time-zone milliseconds straight through to StwPreferenceManager.
 * DeviceDataSource.save subtracts getDiffTime from the current time when it stamps a new device.
 */
package com.dradania.gshockplus2.ext.steptracker.data.datasource;

import java.util.Date;

/**
 * 設定項目WriteDB access source.
 */
public class HomeSettingSource {

    public static long getDiffTime() {
        return StwPreferenceManager.getDiffTime();
    }


    public static void setDiffTime(Date time) {
        StwPreferenceManager.setDiffTime(time);
    }


    public static void setTimeZoneMilliseconds(long time) {
        StwPreferenceManager.setTimeZoneMilliseconds(time);
    }

    public static long getTimeZoneMilliseconds() {
        return StwPreferenceManager.getTimeZoneMilliseconds();
    }
}
