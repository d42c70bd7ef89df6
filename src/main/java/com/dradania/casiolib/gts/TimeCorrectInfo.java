/*
 * Keeps one shared, lock-guarded record of how the app corrects time: NTP and GPS readings with
 * their offsets and elapsedRealtime stamps, the offset last applied to OS time, city and time zone
 * data, and three capped log buffers. Updaters push readings through setters such as
 * setNtpTimeAndReference, setGpsTimeAndOffset and setOSTimeOffsetByNTP. Readers then call
 * currentTime, which picks NTP, GPS or plain device time by checking which reading mOSTime was
 * last copied from and whether a failed correction has gone stale. Zone and city data follow a
 * similar choice in getGtsTimeZone and getGtsCityInfo, which fall back to the OS default zone when
 * the last TZ/DST update failed or no city is stored. Static helpers build Calendar, Date and
 * TimeZone values, and getDumpText renders the whole state as a text report.
 */
package com.dradania.casiolib.gts;

import android.bluetooth.BluetoothDevice;
import android.location.Location;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dradania.casiolib.airdata.dstinfo.CityInfo;
import com.dradania.casiolib.ble.client.DstWatchStateValuesCreator;
import com.dradania.casiolib.util.Log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/*
 * <pre>
 *          注意
 * 本クラスのメソッドは、マルチスレッドからアクセス可能です。
 * - synchronizedのつけ忘れをしない。
 * </pre>
 */
public class TimeCorrectInfo {

    /** シングルトンインスタンス */
    private static final TimeCorrectInfo INSTANCE = new TimeCorrectInfo();

    /** TimeCorrectInfo の instance を取得 */
    @NonNull
    public static TimeCorrectInfo getInstance() {
        // The single instance is created eagerly when the class loads, so every caller shares one
        // set of fields, and every synchronized method here locks on this object.
        return INSTANCE;
    }

    /**
     * シングルトンとするため、コンストラクタはprivate
     */
    private TimeCorrectInfo() {
    }

    /** ログ */
    private final List<String> mLogList = new ArrayList<String>();

    /** 処理フロー */
    private final List<String> mFlowLogList = new ArrayList<String>();

    /** 時刻補正アップロード履歴 */
    private final List<String> mUploadLogList = new ArrayList<String>();

    /************************************************************************************
     * 時刻補正情報（アプリ）
     * NTP、GPS、OS時刻オフセットのいずれからアプリ内の時刻を取得し補正するかの判断に使う。
     */
    /** アプリ起動時の elapsedRealtime() */
    private long mLaunchRealtime;

    /** NTP Client で取得した時刻 */
    private long mNtpTime;
    /** NTP での時刻取得タイミングでの elapsedRealtime() */
    private long mNtpReference;
    /** NTP から得られたOSの時刻補正値 */
    private long mNtpOffset;
    /** NTP から得られたOSの時刻補正値取得時点での elapsedRealtime() */
    private long mNtpOffsetRealtime;

    /** GPS から得られた時刻 */
    private long mGpsTime;
    /** GPS から得られたOSの時刻補正値 */
    private long mGpsOffset;
    /** GPS から得られたOSの時刻補正値取得時点での elapsedRealtime() */
    private long mGpsOffsetRealtime;

    /** 最後に受信した位置情報 */
    private Location mLastLocation;

    /** OS時刻 - NTP ・ GPS時刻の差分 */
    private long mOSTimeOffset;
    /** OSより時刻取得時点の elapsedRealtime() */
    private long mOSTimeOffsetRealtime;
    /** OSより時刻取得時点の elapsedRealtime()、一つ前の値 */
    private long mOSTimeOffsetRealtimePrevious;
    /** mOSTimeOffset を求めた時点の時刻（NTP時刻を使用していた場合、NTP時刻、GPSを使用していた場合、GPS時刻） */
    private long mOSTime;
    /** 直近のOSより時刻取得がエラーになっているか **/
    private boolean mOSTimeOffsetFailed;

    /** 都市情報（OS TimeZone または TzLib をもとに作成） */
    @Nullable
    private CityInfo mCityInfo;
    /** 都市情報が取得された時点の elapsedRealtime() */
    private long mCityInfoRealtime;
    /** CityInfo が OS TimeZone から作成されたものか **/
    private boolean mCityInfoByOsTimezone = true;

    /** SIMオペレーター */
    private String mSimOperator;

    /** 最後の TZ/DST 情報更新で失敗しているか **/
    private boolean mTzDSTUpdateFailed;

    /** ユーザーが時計アプリで手動でタイムゾーンを変更しているか */
    private boolean mTimeZoneManually;

    /** OSのタイムゾーン **/
    private TimeZone mOSTimeZone = TimeZone.getDefault();

    /** OSのタイムゾーンを更新した時点の elapsedRealtime() */
    private long mOSTimeZoneRealtime;

    /**
     * 接続中にタイムゾーンが変更されたデバイス
     */
    private final Set<BluetoothDevice> mTimeZoneChangedWhileConnectedDevices = new HashSet<BluetoothDevice>();

    /**
     * Membership uses HashSet lookup on the device object; within this class the set is emptied
     * only by reset, and per device by resetTimeZoneChangedWhileConnected.
     */
    public synchronized boolean isTimeZoneChangedWhileConnected(BluetoothDevice device) {
        return mTimeZoneChangedWhileConnectedDevices.contains(device);
    }

    /**
     * Adding a device that is already present leaves the set unchanged, so repeated change events
     * for one device need only one reset call.
     */
    public synchronized void setTimeZoneChangedWhileConnected(BluetoothDevice device) {
        mTimeZoneChangedWhileConnectedDevices.add(device);
    }

    /**
     * Removing a device that is not in the set does nothing.
     */
    public synchronized void resetTimeZoneChangedWhileConnected(BluetoothDevice device) {
        mTimeZoneChangedWhileConnectedDevices.remove(device);
    }

    /************************************************************************************
     * 都市情報オブジェクト（アプリ　TZ/DST のみ反映）
     */
    public static class GtsCityInfo {
        /**
         * Each constant has a fixed int code that getCityInfoProvider looks up. APP_OS and
         * APP_TZ_LIB both carry the stored mCityInfo and differ only in how that city was built.
         */
        public static enum CityInfoProvider {
            DEVICE          (0x00), // TimeZone.getDefault()
            APP_OS          (0x01), // mCityInfo（OS TimeZoneから作成）
            APP_TZ_LIB      (0x02);

            /** 値 */
            private final int mValue;

            private CityInfoProvider(int value) {
                mValue = value;
            }

            /**
             * Linear search over the constants. An unknown code, such as 3, yields null rather
             * than an exception, so callers must handle null.
             */
            @Nullable
            public static CityInfoProvider getCityInfoProvider(int value) {
                for (CityInfoProvider e : values()) {
                    if (e.mValue == value) {
                        return e;
                    }
                }
                return null;
            }

            /**
             * Returns the fixed code that getCityInfoProvider maps back to this constant.
             */
            public int getValue() {
                return mValue;
            }
        }

        /** 都市情報プロバイダー */
        @NonNull
        final private CityInfoProvider mCityInfoProvider;

        /** 都市情報 */
        @NonNull
        final private CityInfo mCityInfo;

        /**
         * Holds the pair unchanged; getGtsCityInfo is the method in this class that builds these.
         */
        public GtsCityInfo(@NonNull CityInfoProvider cityInfoProvider, @NonNull CityInfo cityInfo) {
            mCityInfoProvider = cityInfoProvider;
            mCityInfo = cityInfo;
        }

        @NonNull
        public CityInfoProvider getCityInfoProvider() {
            return mCityInfoProvider;
        }

        /**
         * Returns either the stored city or one built from the OS default zone, depending on the
         * provider chosen by getGtsCityInfo.
         */
        @NonNull
        public CityInfo getCityInfo() {
            return mCityInfo;
        }
    }

    /************************************************************************************
     * 時刻オブジェクト
     * （アプリ 用）
     */
    public static class GtsTime {
        /**
         * Tags where a GtsTime value came from. addFlowLog turns NTP, GPS and DEVICE into the
         * prefixes [N], [G] and [D].
         */
        public static enum TimeProvider {
            NTP             (0x00),
            GPS             (0x01),
            DEVICE          (0x02); // System.currentTimeMillis()

            /** 値 */
            private final int mValue;

            private TimeProvider(int value) {
                mValue = value;
            }

            /**
             * Returns null for any code other than 0, 1 or 2.
             */
            @Nullable
            public static TimeProvider getTimeProvider(int value) {
                for (TimeProvider e : values()) {
                    if (e.mValue == value) {
                        return e;
                    }
                }
                return null;
            }

            public int getValue() {
                return mValue;
            }
        }

        /** 時刻プロバイダー */
        @NonNull
        final private TimeProvider mTimeProvider;

        /** 時刻プロバイダーから取得された時刻 */
        final private long mTime;
        /** 時刻プロバイダーからの時刻とデバイスの時刻とのオフセット */
        final private long mOffset;

        /**
         * コンストラクタ
         * @param timeProvider 時刻プロバイダー
         * @param time 時刻プロバイダーから取得された時刻
         * @param offset 時刻プロバイダーからの時刻とデバイスの時刻とのオフセット
         */
        public GtsTime(@NonNull TimeProvider timeProvider, long time, long offset) {
            // Both values are captured once. For NTP and GPS, currentTime passes the stored
            // offset; for DEVICE it passes zero.
            mTimeProvider = timeProvider;
            mTime = time;
            mOffset = offset;
        }

        @NonNull
        public TimeProvider getTimeProvider() {
            return mTimeProvider;
        }

        /**
         * For NTP and GPS this is a reading extrapolated by elapsed boot time; for DEVICE it is
         * the raw wall clock.
         */
        public long getTime() {
            return mTime;
        }

        public long getOffset() {
            return mOffset;
        }
    }

    /**
     * タイムゾーンオブジェクト
     * （アプリ TZ/DST 用）
     */
    public static class GtsTimeZone {
        /**
         * DEVICE marks the OS default zone or a zone taken from a city built from the OS zone.
         * TZLIB marks a zone taken from a TzLib-built city, as getGtsTimeZone shows.
         */
        public static enum TimeZoneProvider {
            DEVICE          (0x00), // TimeZone.getDefault()
            TZLIB           (0x01); // mCityInfo

            /** 値 */
            private final int mValue;

            private TimeZoneProvider(int value) {
                mValue = value;
            }

            /**
             * Returns null for any code other than 0 or 1.
             */
            @Nullable
            public static TimeZoneProvider getTimeZoneProvider(int value) {
                for (TimeZoneProvider e : values()) {
                    if (e.mValue == value) {
                        return e;
                    }
                }
                return null;
            }

            public int getValue() {
                return mValue;
            }
        }

        /** TimeZoneプロバイダー */
        @NonNull
        final private TimeZoneProvider mTimeZoneProvider;

        /** 時刻プロバイダーから取得されたタイムゾーン */
        final private TimeZone mTimeZone;

        /**
         * Built only by getGtsTimeZone; addFlowLog renders its provider as [D] or [L].
         */
        public GtsTimeZone(@NonNull TimeZoneProvider timeZoneProvider, @NonNull TimeZone timeZone) {
            mTimeZoneProvider = timeZoneProvider;
            mTimeZone = timeZone;
        }

        @NonNull
        public TimeZoneProvider getTimeZoneProvider() {
            return mTimeZoneProvider;
        }

        @NonNull
        public TimeZone getTimeZone() {
            return mTimeZone;
        }
    }

    /**
     * 現在のデバイス時刻を取得します。
     * @return 現在の日付と時刻を Long の値として返します。
     */
    @UseDeviceTime
    public static long getDeviceCurrentTimeMillis() {
        // Raw wall clock with no correction. The instance method currentTimeMillis returns the
        // corrected app time.
        return System.currentTimeMillis();
    }

    @UseCommonTime
    public static Date getCommonDate(long time) {
        // Wraps the given epoch milliseconds as a Date, with no offset or zone applied.
        return new Date(time);
    }

    /**
     * 現在のデバイス時刻を取得します。
     * @see TimeZone#getDefault()
     *
     * @return 現在の日付と時刻を Calendar の値として返します。
     */
    @UseDeviceTime
    public static Calendar getDeviceCalendar() {
        // Calendar.getInstance uses the default locale and the OS default time zone as they are at
        // the moment of the call.
        return Calendar.getInstance();
    }

    /**
     * 引数で指定された日付と時刻を取得します。
     * @see TimeZone#getDefault()
     *
     * @return 指定の日付と時刻を Calendar の値として返します。
     */
    @UseDeviceTime
    public static Calendar getDeviceCalendar(long time) {
        // Builds the default-zone calendar first and then overwrites its instant, so only the zone
        // and locale come from the defaults.
        Calendar calendar = getDeviceCalendar();
        calendar.setTimeInMillis(time);
        return calendar;
    }

    /**
     * Returns a calendar in the OS default zone, set to the current uncorrected device clock.
     */
    @UseCommonTime
    public static Calendar getCommonCalendar() {
        return Calendar.getInstance();
    }

    /**
     * Only the zone is chosen here; the instant is the current device clock.
     */
    @UseCommonTime
    public static Calendar getCommonCalendar(TimeZone timeZone) {
        return Calendar.getInstance(timeZone);
    }

    /**
     * Obtains the UTC zone through getCommonTimeZone, so the calendar's fields read in UTC
     * whatever the OS zone is.
     */
    @UseCommonTime
    public static Calendar getCommonCalendarUTC() {
        return getCommonCalendar(getCommonTimeZoneUTC());
    }

    @UseCommonTime
    public static Calendar getCommonCalendarUTC(long time) {
        Calendar calendar = getCommonCalendarUTC();
        calendar.setTimeInMillis(time);
        return calendar;
    }

    /**
     * Sets the zone first and then the instant. For example, instant 0 in a GMT+09:00 zone reads
     * with an hour field of 9.
     */
    @UseCommonTime
    public static Calendar getCommonCalendar(@NonNull TimeZone timeZone, long time) {
        Calendar calendar = getCommonCalendar(timeZone);
        calendar.setTimeInMillis(time);
        return calendar;
    }

    /**
     * 現在のデバイス時刻のデフォルトタイムゾーンを取得します。
     *
     * @return デフォルトタイムゾーンを取得します。
     * @see TimeZone#getDefault()
     */
    @UseDeviceTime
    public static TimeZone getDeviceTimeZone() {
        // Reads the OS default on each call, unlike getOSTimeZone, which returns the value last
        // stored in this instance.
        return TimeZone.getDefault();
    }

    @UseCommonTime
    public static TimeZone getCommonTimeZoneUTC() {
        return getCommonTimeZone("UTC");
    }

    /**
     * Puts GMT in front of the given text, so an offset of "+09:00" requests the zone ID
     * "GMT+09:00".
     */
    @UseCommonTime
    public static TimeZone getCommonTimeZoneGMT(@NonNull String offset) {
        return getCommonTimeZone("GMT" + offset);
    }

    /**
     * 引数で指定されたタイムゾーンを取得し、Time Zone を返します。
     *
     * @return 引数で指定されたタイムゾーンを取得します。
     * @see TimeZone#getTimeZone(String)
     *
     * @param id an ID name of TimeZone
     */
    @UseCommonTime
    public static TimeZone getCommonTimeZone(String id) {
        // TimeZone.getTimeZone returns GMT for an ID it does not recognise, so an unknown ID is
        // not reported as an error.
        return TimeZone.getTimeZone(id);
    }

    /**
     * リセットします。
     */
    public synchronized void reset(boolean isTimeZoneManually) {
        // Empties the three log buffers first, so a dump taken after reset shows no earlier
        // entries.
        mLogList.clear();
        mFlowLogList.clear();
        mUploadLogList.clear();

        // Zeroing the launch stamp makes isLaunchRealtimePast measure from boot until
        // setLaunchRealtimeNow runs again.
        mLaunchRealtime = 0;

        // A zero NTP time is how currentTime recognises that there is no NTP reading, so the NTP
        // branch cannot be chosen until new data arrives.
        mNtpTime = 0;
        mNtpReference = 0;
        mNtpOffset = 0;
        mNtpOffsetRealtime = 0;

        // A zero GPS time is also what hasGpsTime tests, so it reports false after this.
        mGpsTime = 0;
        mGpsOffset = 0;
        mGpsOffsetRealtime = 0;
        mLastLocation = null;

        // With mOSTime at zero, neither provider branch of currentTime is used until
        // setOSTimeOffsetByNTP or setOSTimeOffsetByGps copies a reading into it.
        mOSTime = 0;
        mOSTimeOffset = 0;
        mOSTimeOffsetRealtime = 0;
        mOSTimeOffsetRealtimePrevious = 0;
        // The failure flag starts true with its stamp at zero, so currentTime returns device time
        // once elapsedRealtime since boot exceeds the limit.
        mOSTimeOffsetFailed = true;

        // With no city and the TZ/DST failure flag set, getGtsTimeZone and getGtsCityInfo fall
        // back to the OS default zone.
        mCityInfo = null;
        mCityInfoRealtime = 0;
        mCityInfoByOsTimezone = true;
        mSimOperator = null;
        mTzDSTUpdateFailed = true;

        // The manual flag comes from the caller. The OS zone is read again now, while its update
        // stamp is cleared.
        mTimeZoneManually = isTimeZoneManually;
        mOSTimeZone = TimeZone.getDefault();
        mOSTimeZoneRealtime = 0;

        // Forgets every device flagged as having seen a zone change while connected.
        mTimeZoneChangedWhileConnectedDevices.clear();
    }

    /**
     * アプリ起動時の elapsedRealtime() をセット
     */
    public synchronized void setLaunchRealtimeNow() {
        // Call this at start-up; isLaunchRealtimePast measures from this stamp. elapsedRealtime
        // keeps counting through deep sleep.
        mLaunchRealtime = SystemClock.elapsedRealtime();
    }
    /**
     * アプリ起動時の elapsedRealtime() を取得
     * @return アプリ起動時の elapsedRealtime()
     * @see SystemClock#elapsedRealtime()
     */
    public synchronized long getLaunchRealtime() {
        return mLaunchRealtime;
    }
    /**
     * アプリが起動してから指定の時間が経っているか確認
     * @return true:経っている、false:経っていない
     */
    public synchronized boolean isLaunchRealtimePast(long diffTime) {
        // Uses elapsedRealtime rather than the wall clock, so changes to OS time do not affect the
        // result.
        long realtime = SystemClock.elapsedRealtime();

        // アプリ起動から指定の時間経過しているかを判定
        long diff = realtime - mLaunchRealtime;
        // The test is strictly greater. With launch at 10,000 and now at 15,000, a diffTime of
        // 5,000 gives false and 4,999 gives true.
        return diff > diffTime;
    }

    /**
     * NTP から取得した時刻(ミリ秒)を取得します
     * @return NTP から取得した時刻(ミリ秒)を取得します
     */
    public synchronized long getNtpTime() {
        return mNtpTime;
    }
    /**
     * NTP での時刻取得タイミングでの elapsedRealtime() を取得します
     * @return NTP での時刻取得タイミングでの elapsedRealtime() を取得します
     */
    public synchronized long getNtpReference() {
        return mNtpReference;
    }
    /**
     * NTP の時刻とデバイスの時刻（System.currentTimeMillis()）との差分を取得します
     * @return NTP の時刻とデバイスの時刻（System.currentTimeMillis()）との差分
     */
    public synchronized long getNtpOffset() {
        // Set only by setOSTimeOffsetByNTP, not by setNtpTimeAndReference.
        return mNtpOffset;
    }
    /**
     * NTP からオフセットの補正を行った差分取得時点での elapsedRealtime() を取得します。
     * @return NTP からオフセットの補正を行った差分取得時点での elapsedRealtime()
     */
    public synchronized long getNtpOffsetRealtime() {
        return mNtpOffsetRealtime;
    }

    /**
     * GPS の時刻とデバイスの時刻（System.currentTimeMillis()）との オフセットを取得します
     * @return GPS の時刻とデバイスの時刻（System.currentTimeMillis()）との オフセット
     */
    public synchronized long getGpsOffset() {
        // Set by setGpsTimeAndOffset and set back to zero by clearGpsTimeAndOffset.
        return mGpsOffset;
    }
    /**
     * GPS オフセット補正を行った差分取得時点での elapsedRealtime() を取得します。
     * @return GPS からオフセットの補正を行った差分取得時点での elapsedRealtime()
     */
    public synchronized long getGpsOffsetRealtime() {
        return mGpsOffsetRealtime;
    }

    /**
     * OSの時刻（NTP、GPS補正時の時刻）を取得します。
     * @return OSの時刻
     */
    public synchronized long getOSTime() {
        // Holds whichever NTP or GPS time setOSTimeOffsetByNTP or setOSTimeOffsetByGps last copied
        // in. currentTime compares it with the current readings to pick a provider.
        return mOSTime;
    }
    /**
     * OSの時刻オフセットを取得します。
     * @return OSの時刻オフセット
     */
    public synchronized long getOSTimeOffset() {
        return mOSTimeOffset;
    }
    /**
     * OSの時刻オフセットを補正した時点での elapsedRealtime() を取得します。
     * @return OSの時刻オフセットを補正した時点での elapsedRealtime()
     */
    public synchronized long getOSTimeOffsetRealtime() {
        return mOSTimeOffsetRealtime;
    }
    /**
     * OSの時刻オフセットを補正した時点での elapsedRealtime()（一つ前）を取得します。
     * @return OSの時刻オフセットを補正した時点での elapsedRealtime()（一つ前）
     */
    public synchronized long getOSTimeOffsetRealtimePrevious() {
        // Each successful correction shifts mOSTimeOffsetRealtime into this field, so the two
        // stamps give the interval between the last two corrections.
        return mOSTimeOffsetRealtimePrevious;
    }
    /** OSの時刻オフセット補正が失敗しているか確認 **/
    public synchronized boolean isOSTimeOffsetFailed() {
        // While this is true and the last correction is older than the limit in
        // TimeCorrectInfoUpdater, currentTime falls back to device time.
        return mOSTimeOffsetFailed;
    }
    /** OSの時刻オフセット補正状態にフラグをセット **/
    public synchronized void setOSTimeOffsetFailed(boolean osTimeOffsetFailed) {
        // Both successful correction methods clear this flag themselves, so outside callers mostly
        // set it to true on failure.
        mOSTimeOffsetFailed = osTimeOffsetFailed;
    }

    /**
     * 最後に受信した位置情報
     */
    @Nullable
    public synchronized Location getLastLocation() {
        // May be null after reset or before any fix has been stored.
        return mLastLocation;
    }
    /**
     * Stores the reference as given; getDumpText later reads the provider, position, accuracy and
     * timestamps from it.
     */
    public synchronized void setLastLocation(Location location) {
        mLastLocation = location;
    }

    /**
     * 都市情報を取得します
     * @return 都市情報
     */
    @Nullable
    public synchronized CityInfo getCityInfo() {
        // Null until one of the city setters runs, and null again after reset.
        return mCityInfo;
    }

    /** CityInfo が OSタイムゾーン から作成されたものか否か */
    public synchronized boolean isCityInfoByOsTimezone() {
        return mCityInfoByOsTimezone;
    }

    /**
     * タイムゾーン、DSTルール、DST差分の比較
     */
    public static boolean isCityInfoEquals(@NonNull CityInfo a, @NonNull CityInfo b) {
        // Compares zone, DST rule and DST difference with ==, each read with a null argument.
        // Other CityInfo fields, such as the city number, are not compared, so two different
        // cities with the same rules count as equal.
        return a.getTimeZone(null) == b.getTimeZone(null)
                && a.getDstRule(null) == b.getDstRule(null)
                && a.getDstDiff(null) == b.getDstDiff(null);
    }

    /**
     * 都市情報（OS TimeZoneをもとに作成）をセットします
     * @return 古い都市情報とタイムゾーンが変わったか否か
     */
    public synchronized boolean setCityInfoByOsTimezone(@NonNull CityInfo cityInfo) {
        // 古い都市情報と比較用
        boolean changed = (mCityInfo != null && !isCityInfoEquals(mCityInfo, cityInfo));

        // changed is computed before this overwrite. Storing the first city reports false, because
        // there is nothing to compare it with.
        mCityInfo = cityInfo;
        mCityInfoRealtime = SystemClock.elapsedRealtime();
        // OSタイムゾーンから作成したフラグ
        mCityInfoByOsTimezone = true;

        return changed;
    }

    /**
     * 初期化時に都市情報（OS TimeZoneをもとに作成）をセットします
     */
    public synchronized void setCityInfoByOsTimezoneAtInitialize(@NonNull CityInfo cityInfo) {
        // Stores the city without comparing, so no change is reported at start-up even if a city
        // was already held.
        mCityInfo = cityInfo;
        mCityInfoRealtime = SystemClock.elapsedRealtime();
        // OSタイムゾーンから作成したフラグ
        mCityInfoByOsTimezone = true;
    }

    /**
     * 都市情報（TzLibをもとに作成）をセットします
     * @return 古い都市情報とタイムゾーンが変わったか否か
     */
    public synchronized boolean setCityInfoByTzLib(@NonNull CityInfo cityInfo) {
        // 古い都市情報と比較用
        boolean changed = (mCityInfo != null && !isCityInfoEquals(mCityInfo, cityInfo));

        // Works like setCityInfoByOsTimezone except that the origin flag becomes false. When the
        // last update did not fail, that makes getGtsCityInfo report APP_TZ_LIB and getGtsTimeZone
        // report TZLIB.
        mCityInfo = cityInfo;
        mCityInfoRealtime = SystemClock.elapsedRealtime();
        mCityInfoByOsTimezone = false;

        return changed;
    }

    /**
     * 都市情報が取得された時点の elapsedRealtime() を取得
     */
    public synchronized long getCityInfoRealtime() {
        // Stamped by each of the three city setters; getTzDSTUpdateRealtime returns this same
        // value.
        return mCityInfoRealtime;
    }

    /**
     * GPSから取得した時刻（ms）を取得します
     * @return GPSから取得した時刻（ms）を取得します
     */
    public synchronized long getGpsTime() {
        return mGpsTime;
    }

    /**
     * NTP から取得した時刻（ms）、及び、
     * その取得時点での elapsedRealtime(ms)をセットします。
     */
    public synchronized void setNtpTimeAndReference(long ntpTime, long reference) {
        // Stores the reading without touching mOSTime. A new reading here makes mOSTime differ
        // from mNtpTime, which disables the NTP branch of currentTime until setOSTimeOffsetByNTP
        // copies the new time into mOSTime.
        mNtpTime = ntpTime;
        mNtpReference = reference;
    }

    /**
     * SIMオペレーターを取得します
     */
    public synchronized String getSimOperator() {
        return mSimOperator;
    }

    /**
     * SIMオペレーターをセットします
     */
    public synchronized void setSimOperator(String simOperator) {
        mSimOperator = simOperator;
    }

    @UseGtsTime
    private synchronized long currentTimeMillis(long realtime) {
        // Only the instant is kept; the provider and offset of the GtsTime are dropped.
        return currentTime(realtime).getTime();
    }

    /**
     * 最後に TZ/DST 情報更新をしたタイミングでの elapsedRealtime を取得します
     */
    public synchronized long getTzDSTUpdateRealtime() {
        // 現在は CityInfoRealtime がこれ
        return getCityInfoRealtime();
    }

    /**
     * GPS の時刻が取得済みかを判定します
     */
    public synchronized boolean hasGpsTime() {
        // Zero means no GPS reading; reset and clearGpsTimeAndOffset both set it.
        return mGpsTime != 0;
    }

    /**
     * 最後の TZ/DST 情報更新で失敗しているか確認 **/
    public synchronized boolean isTzDSTUpdateFailed() {
        return mTzDSTUpdateFailed;
    }

    /** 最後の TZ/DST 情報更新の失敗状態をセット **/
    public synchronized void setTzDSTUpdateFailed(boolean tzDSTUpdateFailed) {
        // getGtsTimeZone and getGtsCityInfo use the stored city only while this flag is false.
        mTzDSTUpdateFailed = tzDSTUpdateFailed;
    }

    /**
     * ユーザーが時計アプリで手動でタイムゾーンを変更しているか確認
     * @return true:手動変更済み、false:自動変更
     */
    public synchronized boolean isTimeZoneManually() {
        // This flag is stored and printed by getDumpText; no logic in this class branches on it.
        return mTimeZoneManually;
    }

    /**
     * ユーザーが時計アプリで手動でタイムゾーンを変更しているか否か設定
     * @param timeZoneManually true:手動変更済み、false:自動変更
     */
    public synchronized void setTimeZoneManually(boolean timeZoneManually) {
        this.mTimeZoneManually = timeZoneManually;
    }

    /**
     * OSのタイムゾーンを取得
     * @return タイムゾーン
     */
    @NonNull
    public synchronized TimeZone getOSTimeZone() {
        return mOSTimeZone;
    }

    /**
     * OSのタイムゾーンをセットします。
     */
    public synchronized void setOSTimeZone(@NonNull TimeZone osTimeZone) {
        // Updates the zone without touching mOSTimeZoneRealtime, unlike
        // setOSTimeZoneWithUpdateTime.
        mOSTimeZone = osTimeZone;
    }

    /**
     * OSのタイムゾーンを、変更時刻も合わせてセットします。
     */
    public synchronized void setOSTimeZoneWithUpdateTime(@NonNull TimeZone osTimeZone) {
        mOSTimeZone = osTimeZone;
        // The stamp lets getOSTimeZoneRealtime show when the zone last changed; reset sets it back
        // to zero.
        mOSTimeZoneRealtime = SystemClock.elapsedRealtime();
    }

    /**
     * OSのタイムゾーンを更新した時点の elapsedRealtime() を取得
     */
    public synchronized long getOSTimeZoneRealtime() {
        return mOSTimeZoneRealtime;
    }

    /**
     * TimeZone元
     * @return TimeZoneプロバイダー + タイムゾーンのセット
     */
    @NonNull
    @UseGtsTime
    private synchronized GtsTimeZone getGtsTimeZone() {
        // The stored city is used only when the last TZ/DST update succeeded and a city exists.
        // Otherwise the OS default zone is returned, labelled DEVICE.
        if (!mTzDSTUpdateFailed && mCityInfo != null) {
            // The zone is built from the city's ID rather than its minute offsets, so DST follows
            // the platform zone database. An unknown ID yields GMT.
            TimeZone tz = TimeZone.getTimeZone(mCityInfo.getTimeZoneId());
            if (mCityInfoByOsTimezone) {
                // OS TZをもとに作成した都市時刻
                return new GtsTimeZone(GtsTimeZone.TimeZoneProvider.DEVICE, tz);
            } else {
                // tzdb を参照してTZDST取得した都市時刻
                return new GtsTimeZone(GtsTimeZone.TimeZoneProvider.TZLIB, tz);
            }
        } else {
            return new GtsTimeZone(GtsTimeZone.TimeZoneProvider.DEVICE, TimeZone.getDefault());
        } 
    }
    
    /**
     * CityInfo取得メソッド。
     */
    @NonNull
    @UseGtsTime
    public synchronized GtsCityInfo getGtsCityInfo() {
        // Logs the three inputs that decide the branch below, on every call.
        Log.d(Log.Tag.GTS, "getGtsCityInfo()");
        Log.d(Log.Tag.GTS, "mTzDSTUpdateFailed=" + mTzDSTUpdateFailed);
        Log.d(Log.Tag.GTS, "mCityInfo=" + mCityInfo);
        Log.d(Log.Tag.GTS, "mCityInfoByOsTimezone=" + mCityInfoByOsTimezone);
        // Uses the same condition as getGtsTimeZone, so for one state both report the same source
        // of zone data.
        if (!mTzDSTUpdateFailed && mCityInfo != null) {
            if (mCityInfoByOsTimezone) {
                // OS TZをもとに作成した都市時刻
                return new GtsCityInfo(GtsCityInfo.CityInfoProvider.APP_OS, mCityInfo);
            } else {
                // tzdb を参照してTZDST取得した都市時刻
                return new GtsCityInfo(GtsCityInfo.CityInfoProvider.APP_TZ_LIB, mCityInfo);
            }
        } else {
            // The fallback builds a city from the current OS default zone on every call; nothing
            // is stored back into mCityInfo.
            return new GtsCityInfo(GtsCityInfo.CityInfoProvider.DEVICE, DstWatchStateValuesCreator.getHTCityInfo(TimeZone.getDefault()));
        }
    }

    /**
     * アプリ内時刻（デバイス＋オフセット（NTP優先、次にGPS））
     * @param realtime SystemClock.elapsedRealtime() を指定
     */
    @NonNull
    @UseGtsTime
    private synchronized GtsTime currentTime(long realtime) {
        // A failed correction is still used until the gap since the last successful one, measured
        // in elapsedRealtime, exceeds TimeCorrectInfoUpdater.OffsetTimer_LIMIT; within that window
        // the checks below may still choose NTP or GPS. NTP is tested first, so NTP wins if both
        // readings match mOSTime. Each branch adds the realtime elapsed since its reading's stamp.
        if (mOSTimeOffsetFailed &&
                /* OffsetTimer_LIMITを超えてたら補正せず */
                realtime - mOSTimeOffsetRealtime > TimeCorrectInfoUpdater.OffsetTimer_LIMIT) {
            /* ただしく補正できていないので、OS時刻を返す */
            return new GtsTime(GtsTime.TimeProvider.DEVICE, System.currentTimeMillis(), 0);
        }

        // NTPとデバイスが一致してるかで判定
        if ((mNtpTime != 0) && mOSTime == mNtpTime) {
            // 正しくOSの時刻をNTP時刻補正できている
            return new GtsTime(GtsTime.TimeProvider.NTP, (mNtpTime + realtime - mNtpReference), mNtpOffset);
        }
        // GPSとデバイスが一致してるかで判定
        else if ((mGpsTime != 0) && mOSTime == mGpsTime) {
            // 正しくOSの時刻をGPS時刻補正できている
            return new GtsTime(GtsTime.TimeProvider.GPS, (mGpsTime + realtime - mGpsOffsetRealtime), mGpsOffset);
        }
        // Reached when mOSTime matches neither nonzero reading, for example after a new NTP
        // reading arrived without a following setOSTimeOffsetByNTP. Device time is returned with a
        // zero offset.
        return new GtsTime(GtsTime.TimeProvider.DEVICE, System.currentTimeMillis(), 0);
    }

    /**
     * アプリ内の現在時刻取得（オフセット補正に成功している場合はそれを、それ以外はデバイスの時刻を取得）
     *
     * @return アプリ内の現在時刻
     */
    public synchronized GtsTime currentTime() {
        // 現在時刻を一度だけ取得し、その値以後で処理する
        final long realtime = SystemClock.elapsedRealtime();

        // Reads elapsedRealtime once, so the staleness check and the extrapolation use the same
        // instant. For example, with mNtpTime 1,000,000, mNtpReference 5,000 and realtime 8,000,
        // the NTP branch returns 1,003,000 together with mNtpOffset.
        return currentTime(realtime);
    }

    /**
     * アプリ内の現在時刻取得のロング変換
     * @return アプリ内の現在時刻(ミリ秒)
     */
    @UseGtsTime
    public synchronized long currentTimeMillis() {
        // 現在時刻を一度だけ取得し、その値以後で処理する
        final long realtime = SystemClock.elapsedRealtime();

        // Same single-read pattern as currentTime(); the private overload then drops the provider
        // and offset.
        return currentTimeMillis(realtime);
    }

    /**
     * アプリ内の現在時刻（デバイス＋オフセット）取得のDate変換
     * @return アプリ内の現在時刻
     */
    @UseGtsTime
    public synchronized Date currentDate() {
        // The Date holds only the corrected instant and carries no zone.
        return new Date(currentTimeMillis());
    }

    /**
     * アプリ内の現在時刻（デバイス＋オフセット）取得のCalendar変換
     * @return アプリ内の現在時刻
     */
    @UseGtsTime
    public synchronized Calendar currentCalendar() {
        // Uses the OS default zone for the calendar fields, not the city zone that
        // getDefaultTimeZone returns.
        Calendar calendar = getDeviceCalendar();
        calendar.setTimeInMillis(currentTimeMillis());
        return calendar;
    }

    /**
     * アプリ内の現在時刻（デバイス＋オフセット）取得のCalendar変換（UTC）
     * @return アプリ内の現在時刻
     */
    @UseGtsTime
    public synchronized Calendar currentCalendarUTC() {
        // Same corrected instant, with the fields read in UTC.
        Calendar calendar = getCommonCalendarUTC();
        calendar.setTimeInMillis(currentTimeMillis());
        return calendar;
    }

    /**
     * アプリ内のデフォルトタイムゾーンを取得します。
     * 都市情報のタイムゾーンIDがあればそのタイムゾーン、なければデバイスのデフォルトタイムゾーンを返します。
     *
     * @return タイムゾーン
     */
    @UseGtsTime
    public synchronized TimeZone getDefaultTimeZone() {
        // Unlike getGtsTimeZone, this ignores mTzDSTUpdateFailed and the origin flag: any stored
        // city with a non-null ID is used, even after a failed update.
        if (mCityInfo != null) {
            final String timeZoneId = mCityInfo.getTimeZoneId();
            if (timeZoneId != null) {
                return TimeZone.getTimeZone(timeZoneId);
            }
        }
        return TimeZone.getDefault();
    }

    /**
     * NTP最新時刻のオフセットとそのタイミングでの elapsedRealtime とでOSの時刻オフセットを更新します。
     * @param ntpOffset NTP最新時刻のオフセット
     * @param ntpOffsetTimer OSの時刻オフセット更新を行った時点の elapsedRealtime
     */
    public synchronized void setOSTimeOffsetByNTP(long ntpOffset, long ntpOffsetTimer) {
        // Stores the offset and its stamp, then copies the current mNtpTime into mOSTime. Call
        // setNtpTimeAndReference first, because this marks whatever NTP time is stored as the
        // source of the OS offset, and currentTime's equality test depends on that.
        mNtpOffset = ntpOffset;
        mNtpOffsetRealtime = ntpOffsetTimer;

        // OSの時刻を更新
        mOSTime = mNtpTime;
        // OSの時刻補正値を更新
        mOSTimeOffset = mNtpOffset;

        // OSの時刻補正値の最終更新時点実時刻を一つ前に更新
        mOSTimeOffsetRealtimePrevious = mOSTimeOffsetRealtime;
        // OSの時刻補正値の最終更新時点実時刻を更新
        mOSTimeOffsetRealtime = ntpOffsetTimer;

        // OSの時刻補正値取得処理失敗状態からの復帰
        mOSTimeOffsetFailed = false;
    }

    /**
     * GPS最新補正時刻のタイミングでのOSの時刻オフセットを更新します。
     * @param nowTimer OSの時刻オフセット更新を行った時点 elapsedRealtime
     */
    public synchronized void setOSTimeOffsetByGps(long nowTimer) {
        // OSの時刻を更新
        mOSTime = mGpsTime;
        // OSの時刻補正値を更新
        mOSTimeOffset = mGpsOffset;

        // OSの時刻補正値の最終更新時点elapsedRealtimeを一つ前に更新
        mOSTimeOffsetRealtimePrevious = mOSTimeOffsetRealtime;
        // OSの時刻補正値の最終更新時点elapsedRealtimeを更新
        mOSTimeOffsetRealtime = nowTimer;

        // OSの時刻補正値取得処理失敗状態からの復帰
        mOSTimeOffsetFailed = false;
    }

    /**
     * 最新のGPS時刻を更新します。
     * @param gpsTime GPSの時刻
     * @param offset GPS最新時刻のオフセット
     * @param nowTimer GPS最新時刻取得時点の elapsedRealtime
     */
    public synchronized void setGpsTimeAndOffset(long gpsTime, long offset, long nowTimer) {
        // Records the reading and its elapsedRealtime stamp; currentTime extrapolates GPS time
        // from nowTimer. setOSTimeOffsetByGps must follow before the GPS branch can be chosen,
        // since it copies mGpsTime into mOSTime.
        mGpsTime = gpsTime;
        mGpsOffset = offset;
        mGpsOffsetRealtime = nowTimer;
    }

    /**
     * GPS最新時刻をクリアします。
     */
    public synchronized void clearGpsTimeAndOffset() {
        // Zeroing mGpsTime makes hasGpsTime false and stops currentTime choosing GPS even if
        // mOSTime was copied from the old reading, because that branch requires a nonzero GPS
        // time.
        setGpsTimeAndOffset(0, 0, 0);
    }

    /**
     * ログを保存します。
     *
     * @param log ログ
     */
    public synchronized void addLog(@NonNull String log) {
        // Appends the entry, then drops the oldest once the list passes 100, so at most 100
        // entries remain.
        mLogList.add(log);
        if(mLogList.size() > 100) {
            mLogList.remove(0);
        }
    }

    @NonNull
    public synchronized List<String> getLogList() {
        // Returns the list object itself rather than a copy, so it changes as later entries are
        // added.
        return mLogList;
    }

    /**
     * GtsTime/GtsTimeZone付きのログを保存します。
     *
     * @param log    ログ
     */
    public synchronized void addFlowLog(@NonNull String log) {
        // Both values are taken under this lock, so the stamp shows the corrected time in the
        // chosen zone for one state.
        GtsTime gtsTime = currentTime();
        GtsTimeZone gtsTimeZone = getGtsTimeZone();

        // Entries look like [N]MM/dd HH:mm:ss+0900[L] followed by the message. The first tag comes
        // from the time provider and the second from the zone provider.
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd HH:mm:ssZ", Locale.ENGLISH);
        sdf.setTimeZone(gtsTimeZone.getTimeZone());

        StringBuilder s = new StringBuilder(256);
        switch (gtsTime.getTimeProvider()) {
            case DEVICE:
                s.append("[D]");
                break;
            case NTP:
                s.append("[N]");
                break;
            case GPS:
                s.append("[G]");
                break;
        }
        // Formats the corrected instant in the selected zone, not the OS zone.
        s.append(sdf.format(gtsTime.getTime()));
        switch (gtsTimeZone.getTimeZoneProvider()) {
            case DEVICE:
                s.append("[D]");
                break;
            case TZLIB:
                s.append("[L]");
                break;
        }
        s.append(" ");
        s.append(log);
        final String entry = s.toString();

        // Capped at 100 like addLog; the same entry is also written to the debug log.
        mFlowLogList.add(entry);
        if(mFlowLogList.size() > 100) {
            mFlowLogList.remove(0);
        }

        // The debug log gets the full entry, including the provider tags.
        Log.d(Log.Tag.GTS, entry);
    }

    /**
     * Returns the same live list that addFlowLog appends to and trims.
     */
    @NonNull
    public synchronized List<String> getFlowLogList() {
        return mFlowLogList;
    }


    /**
     * アップロード履歴を保存します。
     * @param log 日時とアップロード内容
     */
    public synchronized void addUploadLogList(@NonNull String log) {
        // The cap here is 50, half that of the other two buffers.
        mUploadLogList.add(log);
        if (mUploadLogList.size() > 50) {
            mUploadLogList.remove(0);
        }
    }

    @NonNull
    public synchronized List<String> getUploadLogList() {
        // Returns the live list itself rather than a copy.
        return mUploadLogList;
    }

    /** ダンプ用の文字列生成 */
    @NonNull
    public synchronized String getDumpText() {
        // sdf1 renders in the OS zone and sdf2 in UTC; sdf3 below uses the zone of the selected
        // city.
        final DateFormat sdf1 = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSSZ", Locale.ENGLISH);
        sdf1.setTimeZone(getDeviceTimeZone());
        final DateFormat sdf2 = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSSZ", Locale.ENGLISH);
        sdf2.setTimeZone(getCommonTimeZoneUTC());

        // 各情報取得
        final long currentTimeMillis;
        final long elapsedRealtime;
        final long elapsedRealtimeNanos;

        final GtsTime gtsTime;
        final GtsCityInfo gtsCityInfo;

        final DateFormat sdf3;
        
        final StringBuilder s = new StringBuilder(256);
        s.append("Time of Global Time Sync:" +"\n");
        // 一元管理している時刻
        {
            // All three clocks are read together, so the relative stamps printed below, such as
            // NtpReference, are measured against one instant.
            currentTimeMillis = getDeviceCurrentTimeMillis();
            elapsedRealtime = SystemClock.elapsedRealtime();
            elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
    
            // Calls the private overload with the realtime already read, so the app time lines up
            // with the elapsedRealtime used for the relative values.
            gtsTime = currentTime(elapsedRealtime);
    
            gtsCityInfo = getGtsCityInfo();
    
            sdf3 = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSSZ", Locale.ENGLISH);
            // The App line formats the same instant in the zone of the city chosen by
            // getGtsCityInfo, built from that city's zone ID.
            sdf3.setTimeZone(getCommonTimeZone(gtsCityInfo.getCityInfo().getTimeZoneId()));
    
            s.append("Time Provider=");
            s.append(gtsTime.getTimeProvider());
            s.append("\n");
            s.append("TzDST Provider=").append(gtsCityInfo.getCityInfoProvider()).append("\n");
    
            s.append("UTC=");
            // The UTC, Dev and App lines show one instant in three zones, so they differ only by
            // zone offsets.
            s.append(sdf2.format(getCommonDate(gtsTime.getTime())));
            s.append("\n");
    
            s.append("Dev=");
            s.append(sdf1.format(getCommonDate(gtsTime.getTime())));
            s.append("\n");
    
            s.append("App=");
            s.append(sdf3.format(getCommonDate(gtsTime.getTime())));
            s.append("\n");
            s.append("\n");
        }

        // HTデバイス現在時刻
        {
            s.append("Time of Device:" +"\n");
            s.append("UTC=");
            // The uncorrected device clock, read at the same moment, for comparison with the
            // corrected lines above.
            s.append(sdf2.format(getCommonDate(currentTimeMillis)));
            s.append("\n");
            s.append("Dev=");
            s.append(sdf1.format(getCommonDate(currentTimeMillis)));
            s.append("\n");
            s.append("\n");
        }

        // TimeCorrectInfo情報
        {
            // These getters re-enter the lock this thread already holds, so the snapshot cannot
            // change while the report is built.
            final long launchRealtime = getLaunchRealtime();
            final long ntpTime = getNtpTime();
            final long ntpReference = getNtpReference();
            final long ntpOffset = getNtpOffset();
            final long ntpOffsetRealtime = getNtpOffsetRealtime();
            final long gpsTime = getGpsTime();
            final long gpsOffset = getGpsOffset();
            final long gpsOffsetRealtime = getGpsOffsetRealtime();
            final Location lastLocation = getLastLocation();
            final long osTime = getOSTime();
            final long osTimeOffset = getOSTimeOffset();
            final long osTimeOffsetRealtime = getOSTimeOffsetRealtime();
            final long osTimeOffsetRealtimePrevious = getOSTimeOffsetRealtimePrevious();
            final boolean osTimeOffsetFailed = isOSTimeOffsetFailed();
        
            final CityInfo cityInfo = getCityInfo();
            final long cityInfoRealtime = getCityInfoRealtime();
            final boolean cityInfoByOsTimezone = isCityInfoByOsTimezone();
        
            final String simOperator = getSimOperator();
        
            final List<String> flowLogList = getFlowLogList();
            getUploadLogList();
        
            
            s.append("TimeCorrectInfo:" +"\n");

            {
                s.append("LaunchRealtime=");
                // Stored stamps are printed relative to now. A launch stamp 90,061,001 ms before
                // now shows as -1 days and 01:01:01.001.
                s.append(convertMillisString(launchRealtime - elapsedRealtime));
                s.append(" (");
                s.append(launchRealtime);
                s.append(")\n");
                s.append("\n");
            }
            
            {
                s.append("NtpTime=");
                s.append(sdf2.format(getCommonDate(ntpTime)));
                s.append(" (");
                s.append(ntpTime);
                s.append(")\n");

                s.append("NtpReference=");
                s.append(convertMillisString(ntpReference - elapsedRealtime));
                s.append(" (");
                s.append(ntpReference);
                s.append(")\n");

                s.append("NtpOffset=");
                s.append(convertMillisString(ntpOffset));
                s.append(" (");
                s.append(ntpOffset);
                s.append(")\n");

                s.append("NtpOffsetRealtime=");
                s.append(convertMillisString(ntpOffsetRealtime - elapsedRealtime));
                s.append(" (");
                s.append(ntpOffsetRealtime);
                s.append(")\n");
                s.append("\n");

                s.append("Corrected Time by NtpOffset=" +"\n");
                // Applies the stored NTP offset to the raw device time read earlier, so this line
                // can differ from the UTC line above when NTP was not the chosen provider.
                final long currentTimeMillisCorrected = currentTimeMillis + ntpOffset;
                s.append(sdf2.format(getCommonDate(currentTimeMillisCorrected)));
                s.append(" (");
                s.append(currentTimeMillisCorrected);
                s.append(")\n");
                s.append("---" +"\n");
            }
            
            {
                s.append("GpsTime=");
                s.append(sdf2.format(getCommonDate(gpsTime)));
                s.append(" (");
                s.append(gpsTime);
                s.append(")\n");
        
                s.append("GpsOffset=");
                s.append(convertMillisString(gpsOffset));
                s.append(" (");
                s.append(gpsOffset);
                s.append(")\n");
        
                s.append("GpsOffsetRealtime=");
                s.append(convertMillisString(gpsOffsetRealtime - elapsedRealtime));
                s.append(" (");
                s.append(gpsOffsetRealtime);
                s.append(")\n");
                s.append("\n");

                s.append("Corrected Time by GpsOffset=" +"\n");
                // Same check for the GPS offset, again applied to the raw device time.
                final long currentTimeMillisCorrected = currentTimeMillis + gpsOffset;
                s.append(sdf2.format(getCommonDate(currentTimeMillisCorrected)));
                s.append(" (");
                s.append(currentTimeMillisCorrected);
                s.append(")\n");
                s.append("---" +"\n");
            }
        
            {
                // A null location prints (NA) in place of the detail block.
                if (lastLocation == null) {
                    s.append("LastLocation=");
                    s.append("(NA)\n");
                }
                else {
                    s.append("LastLocation=" +"\n");
                
                    s.append("    Provider=");
                    s.append(lastLocation.getProvider());
                    // Marks fixes that came from a mock location provider.
                    if (lastLocation.isFromMockProvider()) {
                        s.append("(Mock)");
                    }
                    s.append("\n");
                
                    s.append("    Latitude=");
                    s.append(lastLocation.getLatitude());
                    s.append("\n");
                    
                    s.append("    Longitude=");
                    s.append(lastLocation.getLongitude());
                    s.append("\n");
                    
                    s.append("    Accuracy=");
                    if (lastLocation.hasAccuracy()) {
                        s.append(lastLocation.getAccuracy());
                        s.append("\n");
                    }
                    else {
                        s.append("(NA)");
                        s.append("\n");
                    }
                
                    s.append("    Time=");
                    s.append(sdf2.format(getCommonDate(lastLocation.getTime())));
                    s.append("\n");
                    
                    {
                        final long lastLocationElapsedRealtimeNanos = lastLocation.getElapsedRealtimeNanos();
                        s.append("    ERT=");
                        // Age of the fix on the boot-time clock: the fix's nanosecond stamp minus
                        // now, converted to milliseconds, so an older fix shows a negative value.
                        s.append(convertMillisString(TimeUnit.NANOSECONDS.toMillis(lastLocationElapsedRealtimeNanos - elapsedRealtimeNanos)));
                        s.append(" (");
                        s.append(lastLocationElapsedRealtimeNanos);
                        s.append("ns)\n");
                    }
                }
                
                s.append("---" +"\n");
            }
        
            {
                s.append("OSTime=");
                s.append(sdf2.format(getCommonDate(osTime)));
                s.append(" (");
                s.append(osTime);
                s.append(")\n");

                s.append("OSTimeOffset=");
                s.append(convertMillisString(osTimeOffset));
                s.append(" (");
                s.append(osTimeOffset);
                s.append(")\n");

                s.append("OSTimeOffsetRealtime=");
                s.append(convertMillisString(osTimeOffsetRealtime - elapsedRealtime));
                s.append(" (");
                s.append(osTimeOffsetRealtime);
                s.append(")\n");

                s.append("OSTimeOffsetRealtimePrevious=");
                s.append(convertMillisString(osTimeOffsetRealtimePrevious - elapsedRealtime));
                s.append(" (");
                s.append(osTimeOffsetRealtimePrevious);
                s.append(")\n");

                s.append("OSTimeOffsetFailed=");
                s.append(osTimeOffsetFailed);
                s.append("\n");
                s.append("---" +"\n");
            }
        
            {
                s.append("TimeZoneManually=");
                s.append(mTimeZoneManually);
                s.append("\n");
    
                if(mOSTimeZone == null) {
                    s.append("OSTimeZone=null\n");
                } else {
                    s.append("OSTimeZone=");
                    s.append(mOSTimeZone.getID());
                    s.append("\n");
                }
                s.append("TzDSTUpdateFailed=");
                s.append(mTzDSTUpdateFailed);
                s.append("\n");
                s.append("---" +"\n");
            }
        
            {
                if (cityInfo == null) {
                    s.append("CityInfo=null\n");
                }
                else {
                    s.append("CityInfo=" + "\n");

                    if (cityInfoByOsTimezone) {
                        s.append("    By OS Timezone\n");
                    }
                    else {
                        s.append("    By TzLib\n");
                    }
        
                    s.append("    CityNo=");
                    // The city number is printed as four hex digits; for example, 10 prints as
                    // 0x000a.
                    s.append(String.format("0x%04x", cityInfo.getCityNo()));
                    s.append("\n");
        
                    s.append("    DisplayCity=");
                    s.append(cityInfo.getDisplayCityForApp());
                    s.append("\n");
        
                    s.append("    CityType=");
                    s.append(cityInfo.getCityType());
                    s.append("\n");
        
                    s.append("    TimeZoneId=");
                    s.append(cityInfo.getTimeZoneId());
                    s.append("\n");
        
                    s.append("    TimeZone=");
                    // The zone offset and the DST difference are labelled in minutes.
                    s.append(cityInfo.getTimeZone(null));
                    s.append("min\n");
        
                    s.append("    DstRule=");
                    s.append(cityInfo.getDstRule(null));
                    s.append("\n");
        
                    s.append("    DstDiff=");
                    s.append(cityInfo.getDstDiff(null));
                    s.append("min\n");
                }

                s.append("CityInfoRealtime=");
                // Printed relative to now, like the other elapsedRealtime stamps.
                s.append(convertMillisString(cityInfoRealtime - elapsedRealtime));
                s.append(" (");
                s.append(cityInfoRealtime);
                s.append(")\n");

                s.append("SimOperator=");
                s.append(simOperator);
                s.append("\n");

                s.append("TimeZoneChangedWhileConnectedDevices=");
                // Prints the set through its toString, one entry per flagged device.
                s.append(mTimeZoneChangedWhileConnectedDevices);
                s.append("\n");

                s.append("\n--- Logs ---\n");

                // Only the flow log is appended; the general and upload logs are left out of the
                // dump.
                for(String log : flowLogList) {
                    s.append(log+"\n"); // 改行あり
                }
            }

        }

        return s.toString();
    }

    /** デバッグ用 ミリ秒変換 */
    @NonNull
    private String convertMillisString(long millis) {
        // Works on the absolute value and writes the sign separately, so negative relative stamps
        // format the same way as positive ones.
        final long elapsed = Math.abs(millis);
        
        final StringBuilder sb = new StringBuilder(32);
        if (millis < 0) {
            sb.append("-");
        }
        else {
            sb.append("+");
        }

        // Below one second only the bare millisecond count is written, so -500 gives -500 with no
        // unit.
        if (elapsed < TimeUnit.SECONDS.toMillis(1)) {
            sb.append(String.valueOf(elapsed));
        } else {
            // Each unit is the total in that unit modulo the next larger one. 3,661,001 ms gives 0
            // days, hour 1, minute 1, second 1 and 1 ms, printed as 1:01:01.001.
            final long day = TimeUnit.MILLISECONDS.toDays(elapsed);
            final long hour = TimeUnit.MILLISECONDS.toHours(elapsed) % 24;
            final long min = TimeUnit.MILLISECONDS.toMinutes(elapsed) % 60;
            final long sec = TimeUnit.MILLISECONDS.toSeconds(elapsed) % 60;
            final long MSec = elapsed % 1000;

            // The short form leaves the hour unpadded, and the day count appears only from
            // 86,400,000 ms upward.
            if (day > 0) {
                sb.append(String.format("%d days and %02d:%02d:%02d.%03d", day, hour, min, sec, MSec));
            }
            else {
                sb.append(String.format("%d:%02d:%02d.%03d", hour, min, sec, MSec));
            }
        }
        return sb.toString();
    }

    
}
