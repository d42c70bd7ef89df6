/*
 * Stores settings for each watch in a SharedPreferences file named after the watch's BLE address.
 * getInstance opens that file, and the accessors read and write the notification manager value and
 * the time it was last written to the watch. Each setter commits at once.
 */
package com.dradania.casiolib.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

/**
 * 腕時計(BLEアドレス)毎の設定データを保持します.
 */
public final class CasioLibWatchPrefs {

    private static final String FILE_NAME_PREFIX = "CasioLibWatchPrefs_";
    private static final String KEY_NOTIFICATION_MANAGER_VALUE = "notification_manager_value";
    private static final String KEY_NOTIFICATION_MANAGER_LAST_UPDATE_WATCH_TIME = "notification_manager_last_update_watch_time";

    private final SharedPreferences mPreferences;

    private CasioLibWatchPrefs(final SharedPreferences aPreferences) {
        mPreferences = aPreferences;
    }

    /**
     * 指定した腕時計の設定データを返します.
     * @param aContext コンテキスト
     * @param aAddress 腕時計のBLEアドレス
     */
    public static CasioLibWatchPrefs getInstance(final Context aContext, final String aAddress) {
        // Colons are removed from the address to form the file name, so the same address always
        // opens the same file. A new wrapper object is made on every call.
        return new CasioLibWatchPrefs(aContext.getSharedPreferences(
                FILE_NAME_PREFIX + aAddress.replace(":", ""), Context.MODE_PRIVATE));
    }

    /**
     * 保存済みのNotification Managerの値を返します. 保存されていない場合はnull.
     */
    public byte[] getNotificationManagerValue() {
        final String value = mPreferences.getString(KEY_NOTIFICATION_MANAGER_VALUE, null);
        // Decodes with NO_WRAP to match the setter's encoding; the bytes are stored as text
        // because SharedPreferences has no byte-array type.
        return (value == null) ? null : Base64.decode(value, Base64.NO_WRAP);
    }

    public void setNotificationManagerValue(final byte[] aValue) {
        mPreferences.edit()
                .putString(KEY_NOTIFICATION_MANAGER_VALUE, Base64.encodeToString(aValue, Base64.NO_WRAP))
                .commit();
    }

    /**
     * 腕時計へ通知を最後に書き込んだ時刻を返します. 未保存の場合は0.
     */
    public long getNotificationManagerLastUpdateWatchTime() {
        return mPreferences.getLong(KEY_NOTIFICATION_MANAGER_LAST_UPDATE_WATCH_TIME, 0L);
    }

    public void setNotificationManagerLastUpdateWatchTime(final long aTime) {
        mPreferences.edit().putLong(KEY_NOTIFICATION_MANAGER_LAST_UPDATE_WATCH_TIME, aTime).commit();
    }
}
