/*
 * Static wrappers that read and write the time-zone offset, the time difference and the active
 * watch name through FMPreferenceManager. setDeviceName also registers a non-empty name as a
 * device through FMDeviceDataSource.save, which in turn makes that device active.
 */
package com.dradania.gshockplus2.ext.frogman.data.datasource;

import java.util.Date;

/**
 * 設定のデータアクセスクラスを定義する
 */
public class FMHomeSettingSource{

    /**
     * タイムゾーンを設定する
     *
     * @param milliSeconds ミリ秒
     */
    public static void setTimeZoneMilliseconds(long milliSeconds) {
        FMPreferenceManager.setTimeZoneMilliseconds(milliSeconds);
    }

    /**
     * タイムゾーンを取得する
     *
     * @return タイムゾーン ミリ秒
     */
    public static long getTimeZoneMilliseconds() {
        return FMPreferenceManager.getTimeZoneMilliseconds();
    }

    /**
     * 時間差を取得する
     *
     * @return 時間差
     */
    public static long getDiffTime() {
        // FMDeviceDataSource.save subtracts this difference from the current time when it stamps a
        // new device.
        return FMPreferenceManager.getDiffTime();
    }

    /**
     * 時間差を設定する
     *
     * @param date 日時
     */
    public static void setDiffTime(Date date) {
        FMPreferenceManager.setDiffTime(date);
    }

    /**
     * アクティブ化対象デバイス名を設定する
     *
     * @param deviceName デバイス名
     */
       public static void setDeviceName(String deviceName) {
        // The name is stored even when it is null or empty; only a non-empty name is registered as
        // a device.
        FMPreferenceManager.setActiveWatchName(deviceName);

        // デバイス情報の保存
        if (deviceName != null && deviceName.length() != 0) {
            new FMDeviceDataSource().save(deviceName);
        }

    }
}
