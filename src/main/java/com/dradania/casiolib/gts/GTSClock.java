/*
 * Keeps the shared TimeCorrectInfo state current while GTS is enabled, turning device time,
 * time-zone, airplane-mode, connectivity, SIM-operator and alarm events into update runs.
 * Receivers and a phone-state listener raise broadcasts that reach onCommand as intents. onCommand
 * checks mEnabled and the watch connection state, then starts an update, defers a time-zone change
 * until the watch disconnects, or just completes the wakeful intent. Only one
 * TimeCorrectInfoUpdater run is in flight at a time, guarded by isProcessingUpdateTimeCorrectInfo.
 * Its listener reports time-zone changes to the service and records an accuracy log row that a
 * scheduled task later prunes and uploads. An alarm chain re-requests an interval update every
 * 1801 to 2700 seconds.
 */
package com.dradania.casiolib.gts;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.CellInfo;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.dradania.casiolib.airdata.dstinfo.CityInfo;
import com.dradania.casiolib.application.CasioLib;
import com.dradania.casiolib.application.DSTCityInfo;
import com.dradania.casiolib.application.WakefulBroadcastReceiver;
import com.dradania.casiolib.application.WatchInfo;
import com.dradania.casiolib.ble.client.CityReaderWriter;
import com.dradania.casiolib.ble.client.ConnectWatchClient;
import com.dradania.casiolib.ble.client.DstWatchStateValuesCreator;
import com.dradania.casiolib.ble.client.GattClientService;
import com.dradania.casiolib.ble.common.IOnConnectionStateChangeListener;
import com.dradania.casiolib.ble.common.IOnExtraBleEventListener;
import com.dradania.casiolib.firebase.Firebase;
import com.dradania.casiolib.util.CasioLibDBHelper;
import com.dradania.casiolib.util.CasioLibUtil;
import com.dradania.casiolib.util.Log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Global Time Sync clock.<br/>
 * <p>
 * Watches time, time zone, airplane mode and connectivity changes of the device
 * and keeps the time correct information up to date.<br/>
 * </p>
 */
public class GTSClock implements IOnConnectionStateChangeListener {

    /**
     * Each constant's name() travels as the "reason" intent extra and is parsed back with valueOf
     * in onCommand. getUpdateReason gives the short text used in flow-log lines.
     * convertUpdateReasonToString maps each constant to the numeric code stored in accuracy logs.
     */
    public enum UpdateReason {
        INITIALIZE("Init"),
        DEMO_MODE("DemoMode"),
        INTERVAL_TIMER("Timer"),
        NETWORK_OPERATOR_CHANGED("Operator"),
        AIRPLANE_MODE_OFF("Airplane"),
        INSIDE_SERVICE_AREA_DETECTED("Inside"),
        DEVICE_TIME_CHANGED("TimeChange"),
        DEVICE_TIMEZONE_CHANGED("Timezone");

        private final String mUpdateReason;

        UpdateReason(String updateReason) {
            mUpdateReason = updateReason;
        }

        public String getUpdateReason() {
            return mUpdateReason;
        }
    }
    private final GattClientService mGattClientService;

    /**
     * Each receiver field is created in registerReceiver and released in unregisterReceiver, so
     * they are only valid between resume and suspend.
     */
    private BroadcastReceiver mAirplaneModeChangedReceiver;
    private BroadcastReceiver mTimeChangedReceiver;
    private BroadcastReceiver mTimezoneChangedReceiver;
    private TimeCorrectInfoUpdateRequestReceiver mUpdateRequestReceiver;
    private BroadcastReceiver mConnectivityChangedReceiver;
    private BroadcastReceiver mBatteryChangedReceiver;
    /**
     * Battery percentage from the last ACTION_BATTERY_CHANGED, or -1 when unknown or while
     * receivers are unregistered. It is copied into every accuracy log row.
     */
    private int mBatteryLevel;
    /**
     * Tri-state rather than boolean: 1 charging, 0 not charging, -1 when no status extra was seen
     * or receivers are unregistered.
     */
    private int mIsBatteryCharging;

    private final TelephonyManager mTelephonyManager;
    private PhoneStateListener mPhoneStateListener;

    private final TimeCorrectInfoUpdater mTimeCorrectInfoUpdater;

    private boolean mTimezoneAuto = true; // Save whether Auto Time Zone Setting is ON or OFF.
    /**
     * Seeded from TimeZone.getDefault in registerReceiver and overwritten by the time-zone
     * listener's onLoad. onCommand reads it as the "before" value of the next change.
     */
    private String mTimezone; // Previous time zone ID, used as the time zone before a change.
    /**
     * Set true just before requestUpdateAll. Cleared by onLoad of either listener and by suspend.
     * While it stays true, every new updateTimeCorrectInfo call is answered with onSkipped.
     */
    private boolean isProcessingUpdateTimeCorrectInfo = false; // Save whether UpdateTimeCorrectInfoLoadListener#onLoad was called back after Updated has started.

    /**
     * Created anew by each resume and shut down by suspend. updateTimeCorrectInfo only logs when
     * it is unusable.
     */
    private ExecutorService mExecutor;

    /**
     * Inclusive bounds, in seconds, of the random alarm interval drawn by getNtpInterval. 1801 s
     * is just over 30 minutes and 2700 s is exactly 45 minutes.
     */
    private static final int NtpInterval_MIN = 1801;
    private static final int NtpInterval_MAX = 2700;
    /**
     * Seeded with the wall clock in the constructor. It only feeds getNtpInterval.
     */
    private final Random mRandom = new Random();

    /**
     * Last known in-service-area state. registerReceiver seeds it, and each connectivity command
     * compares against it so that only transitions start work.
     */
    private boolean mMobileNetworkAreaInside;
    /**
     * When true, getNtpInterval returns a fixed 300 seconds instead of the random 30 to 45
     * minutes. The same flag is forwarded to the updater.
     */
    private boolean mGlobalTimeSyncTestEnabled;

    /**
     * Master switch, changed only by setGlobalTimeSyncEnabled and terminate. Nearly every command
     * path checks it before doing any work.
     */
    private boolean mEnabled = false;

    public static final String ACTION_DEVICE_TIMEZONE_CHANGED = "com.dradania.casiolib.action.DEVICE_TIMEZONE_CHANGED";
    /**
     * Sent by requestUpdateTimeCorrectInfo and by the alarm PendingIntent, each time with a
     * "reason" extra. It is received by the TimeCorrectInfoUpdateRequestReceiver registered in
     * registerReceiver.
     */
    private static final String ACTION_UPDATE_TIME_CORRECT_INFO = "com.dradania.casiolib.action.UPDATE_TIME_CORRECT_INFO";
    /**
     * Broadcast by reportTimezoneChangedWhileConnected when a watch disconnects after a deferred
     * time-zone change. It is received by the same TimezoneChangedReceiver instance that handles
     * the OS time-zone action.
     */
    private static final String ACTION_TIMEZONE_CHANGED_WHILE_CONNECTED = "com.dradania.casiolib.action.TIMEZONE_CHANGED_WHILE_CONNECTED";

    public static final String EXTRA_TIMEZONE_AFTER = "timezone_after";
    private static final String EXTRA_TIMEZONE_BEFORE = "timezone_before";

    private static final String EXTRA_TIMEZONE_AUTO = "timezone_auto";

    public static final String FORMAT_LOG_DATE_TIME = "yyyy/MM/dd HH:mm:ss.SSS";
    /**
     * Formats an offset, treated as minutes, as signed hours and two-digit minutes. For 330:
     * 330/60 = 5 and |330%60| = 30, giving "+5:30". For -210: -3 and 30, giving "-3:30".
     */
    public static final String FORMAT_TIME_ZONE_GMT = "%+d:%02d";
    public static final String FORMAT_YYYYMMDD = "yyyyMMdd";

    /**
     * Only gathers collaborators and seeds the random generator. Nothing is registered or
     * scheduled until setGlobalTimeSyncEnabled(true) calls resume.
     */
    public GTSClock(GattClientService service) {
        TimeCorrectInfo.getInstance().addFlowLog("Constructor");

        mGattClientService = service;

        mTelephonyManager = (TelephonyManager) service.getSystemService(Context.TELEPHONY_SERVICE);

        mTimeCorrectInfoUpdater = new TimeCorrectInfoUpdater(service);

        mRandom.setSeed(System.currentTimeMillis());
    }

    /**
     * Advertising and adapter state do not affect GTS. Only connection changes in
     * onConnectionStateChange matter here.
     */
    @Override
    public void onChangedAdvertiseState(WatchInfo aInfo) {
    }

    @Override
    public void onBluetoothStateChange(int aBluetoothState) {
    }

    /**
     * CONNECTED clears the per-device "time zone changed while connected" mark. DISCONNECTED
     * checks that mark, which onCommand sets when a time-zone change arrives during a connection,
     * and if it is set sends the deferred broadcast so the change is processed now. Other states
     * are ignored.
     */
    @Override
    public void  onConnectionStateChange(ConnectionStateChangeArgs aArgs) {
        Log.d(Log.Tag.GTS, "GTSClock#onConnectionStateChange aConnectionState=" + aArgs.mConnectionState.name());
        switch (aArgs.mConnectionState) {
            case CONNECTED:
                // Initialize 'Time zone changed while connected' Status
                TimeCorrectInfo.getInstance().resetTimeZoneChangedWhileConnected(aArgs.mDevice);
                break;
            case DISCONNECTED:
                // A time zone change that happened while connected is processed after disconnection.
                if (TimeCorrectInfo.getInstance().isTimeZoneChangedWhileConnected(aArgs.mDevice)) {
                    // Notify state change of device timezone
                    reportTimezoneChangedWhileConnected(aArgs.mDevice);
                }
                break;
        }
    }

    /**
     * Requests updating the time correct information to use GTS for the demo mode.<br/>
     */
    public void requestUpdateTimeCorrectInfoForDemoMode() {
        // Goes through the broadcast path like every other request, so demo updates are also
        // routed through onCommand and its gating.
        requestUpdateTimeCorrectInfo(UpdateReason.DEMO_MODE);
    }

    /**
     * Periodic job scheduled in resume under the key "private/gts_log". It does nothing without a
     * Firebase instance. It always prunes expired rows, uploads only when
     * "accurate_time_collect_enabled" is set, and then fetches the remote config for later runs.
     */
    private class PollingLogDbTask implements Runnable {

        @Override
        public void run() {
            Log.d(Log.Tag.GTS, "PollingLogDbTask run()");

            Firebase firebase = CasioLib.getInstance().getFirebase();
            if (firebase == null) {
                return;
            }

            // Pruning runs before the check, so rows past the hold period are already deleted
            // before executeCheckLogDb reads the list.
            executeCleanupLogDb(); // cleanup old data
            if (firebase.getBoolean("accurate_time_collect_enabled")) {
                executeCheckLogDb(); // Check log and send to Server
            }

            firebase.fetchRemoteConfig(); // Pre-load the remote config.
        }

    }

    /**
     * Uploads the stored accuracy rows as one batch. It returns early unless
     * hasAccurateTimeCollectLogToSend(validTime) is true. validTime is the corrected now minus
     * "accurate_time_collect_send" minutes; a value of 60 at 12:00 gives 11:00. Otherwise it reads
     * getAccurateTimeCollectLogList, wraps each row in an item, keys the upload by the UTC
     * yyyyMMdd date, and deletes rows by mId only inside the completion callback.
     */
    private void executeCheckLogDb() {
        Firebase firebase = CasioLib.getInstance().getFirebase();
        if (firebase == null) {
            return;
        }

        final CasioLibDBHelper dbHelper = CasioLib.getInstance().getDBHelper();

        // Uses the corrected GTS clock rather than the device clock, so a wrong phone time does
        // not shift the send threshold.
        final long currentTime = TimeCorrectInfo.getInstance().currentTimeMillis();
        long validTime = currentTime - TimeUnit.MINUTES.toMillis(firebase.getLong("accurate_time_collect_send"));
        if (!dbHelper.hasAccurateTimeCollectLogToSend(validTime)) {
            // No logs that need to be sent to the server.
            return;
        }

        final List<AccurateTimeCollectLogInfo> accurateTimeCollectLogList = dbHelper.getAccurateTimeCollectLogList();
        if (accurateTimeCollectLogList.isEmpty()) {
            return;
        }

        // Prepare uploading log data and keys.
        DateFormat commonDateFormat = new SimpleDateFormat(FORMAT_YYYYMMDD, Locale.ENGLISH);
        commonDateFormat.setTimeZone(TimeCorrectInfo.getCommonTimeZoneUTC());
        final String commonDate = commonDateFormat.format(TimeCorrectInfo.getCommonDate(currentTime));
        final AccurateTimeCollectLogValue value = new AccurateTimeCollectLogValue();
        for (AccurateTimeCollectLogInfo log : accurateTimeCollectLogList) {
            value.AddLog(new AccurateTimeCollectLogItem(log));
        }
        final String key = firebase.getAccurateTimeCollectLogKey(commonDate);

        // Send to Server
        final String logMessage = commonDate + "/" + key + ". Num=" + accurateTimeCollectLogList.size();
        TimeCorrectInfo.getInstance().addFlowLog("FB:ATS:Request:" + logMessage);
        Log.d(Log.Tag.FILE, "FB:ATS:Request:" + logMessage);
        firebase.putAccurateTimeCollectLog(commonDate, key, value, accurateTimeCollectLogList.size(), new Runnable() {

            @Override
            public void run() {
                TimeCorrectInfo.getInstance().addFlowLog("FB:ATS:Complete:" + logMessage);
                Log.d(Log.Tag.FILE, "FB:ATS:Complete:" + logMessage);

                // Delete the related logs already sent to the server.
                for (AccurateTimeCollectLogInfo log : accurateTimeCollectLogList) {
                    dbHelper.deleteAccurateTimeCollectLog(log.mId);
                }
            }

        });
    }

    /**
     * Deletes rows older than the corrected now minus "accurate_time_collect_hold" minutes; a hold
     * of 1440 keeps one day of rows. It returns without deleting when Firebase is absent.
     */
    private void executeCleanupLogDb() {
        final CasioLibDBHelper dbHelper = CasioLib.getInstance().getDBHelper();

        Firebase firebase = CasioLib.getInstance().getFirebase();
        if (firebase == null) {
            return;
        }

        // Delete old logs which exceed the expiration period
        final long currentTime = TimeCorrectInfo.getInstance().currentTimeMillis();
        long validTime = currentTime - TimeUnit.MINUTES.toMillis(firebase.getLong("accurate_time_collect_hold"));
        dbHelper.deleteAccurateTimeCollectLogExpired(validTime);
    }

    /**
     * Builds one accuracy record from an update Result and inserts it into the database. In
     * parallel it builds a comma-joined text line that goes to TimeCorrectInfo's upload log list.
     * The database row holds numeric codes and clamped values. The text line also carries the OS
     * time-zone ID, rounded coordinates and the device time-zone offset. Nothing is recorded while
     * collection is disabled or Firebase is absent.
     */
    private void addAccurateTimeLog(@NonNull Result data) {
        Firebase firebase = CasioLib.getInstance().getFirebase();
        if (firebase == null || !firebase.getBoolean("accurate_time_collect_enabled")) {
            // Not saved because it will not be sent immediately
            return;
        }

        String appName = mGattClientService.getApplicationInfo().loadLabel(mGattClientService.getPackageManager()).toString();
        String appVersion = CasioLibUtil.getApplicationVersionName(mGattClientService);

        AccurateTimeCollectLogInfo log = new AccurateTimeCollectLogInfo();

        // GTS
        log.mBatteryLevel = mBatteryLevel;
        log.mIsBatteryCharging = mIsBatteryCharging;

        // Monotonic time since boot, not wall time. The location and offset ages below subtract
        // realtime stamps from it, so they are unaffected by clock changes.
        final long currentTime = SystemClock.elapsedRealtime();

        final String gtsCTime;
        final String gtsLCTime;
        {
            // Without a GTS city, both time strings stay empty and the row's GTS time fields are
            // left at their defaults.
            CityInfo gtsCityInfo = TimeCorrectInfo.getInstance().getCityInfo();
            if (gtsCityInfo == null) {
                gtsCTime = "";
                gtsLCTime = "";
            } else {
                // Standard offset plus the DST difference when the city is in summer time at the
                // corrected now. For example 60 + 60 = 120 gives "+2:00", and that fixed-offset
                // zone formats gtsCTime.
                int cityOffset = gtsCityInfo.getTimeZone(null);
                int dstDiff = gtsCityInfo.getDstDiff(null);
                long gtsCurrentTime = TimeCorrectInfo.getInstance().currentTimeMillis();
                int isSummerTime = gtsCityInfo.isSummerTime(gtsCurrentTime, null) ? 1 : 0;
                if (isSummerTime != 0) {
                    cityOffset += dstDiff;
                }

                String gtsCityOffset = String.format(Locale.ENGLISH, FORMAT_TIME_ZONE_GMT, cityOffset / 60, Math.abs(cityOffset % 60));
                Calendar calendar = TimeCorrectInfo.getCommonCalendar(TimeCorrectInfo.getCommonTimeZoneGMT(gtsCityOffset));
                DateFormat dateFormat = new SimpleDateFormat(FORMAT_LOG_DATE_TIME, Locale.ENGLISH);
                dateFormat.setCalendar(calendar);
                gtsCTime = dateFormat.format(new Date(gtsCurrentTime));
                // The offset string is logged as the location time-zone value only when the result
                // says the time-zone library was used; otherwise the column stays empty.
                if (data.isUseTzLib()) {
                    gtsLCTime = gtsCityOffset;
                } else {
                    gtsLCTime = "";
                }

                log.mGtsCurrentTimeMillis = gtsCurrentTime;
                log.mGtsCurrentTime = gtsCTime;
                log.mIsGtsCurrentSummerTime = isSummerTime;
            }
        }

        final List<Result.NtpData> ntpDataList = data.getDataList();
        final int ntpDataListNum = ntpDataList.size();
        final int wifiFrequency = data.getWiFiLinkSpeed();
        final String locationProvider = convertLocationProviderToString(data.getProvider());

        log.mDeviceBrand = Build.BRAND;
        log.mDeviceManufacturer = Build.MANUFACTURER;
        log.mDeviceModel = Build.MODEL;
        log.mOSVersion = Build.VERSION.RELEASE;
        log.mAppName = appName;
        log.mAppVersion = appVersion;
        // Parses the "1" to "8" code string back to an integer for the row. The text line keeps
        // the string form.
        log.mGtsUpdateReason = Integer.valueOf(convertUpdateReasonToString(data.getUpdateReason()));
        log.mSimOperator = data.getSimOperator();
        log.mNetworkType = data.getNetworkType();
        log.mConnectionType = data.getConnectionType();
        // Link speed is capped at 999 in both the row and the text line.
        log.mWiFiLinkSpeed = Math.min(wifiFrequency, 999);
        log.mIsAutoTime = data.isAutoTime();
        log.mIsAutoTimeZone = data.isAutoTimeZone();
        // The row leaves the zone ID empty, while the text line below carries
        // data.getTimeZoneID().
        log.mTimeZoneID = "";
        { // Offset of the OS time zone
            long now = TimeCorrectInfo.getDeviceCurrentTimeMillis();
            CityInfo osCityInfo = DstWatchStateValuesCreator.getHTCityInfo(TimeZone.getTimeZone(data.getTimeZoneID()));
            int osOffset = osCityInfo.getTimeZone(null);
            int osDstDiff = osCityInfo.getDstDiff(null);
            if (osCityInfo.isSummerTime(now, null)) {
                osOffset += osDstDiff;
            }
            log.mOSDiff = String.format(Locale.ENGLISH, FORMAT_TIME_ZONE_GMT, osOffset / 60, Math.abs(osOffset % 60));
            log.mCityNo = osCityInfo.getCityNo();
        }
        // Provider codes are 1 network, 2 GPS, 3 fused and 0 otherwise. A fix age is stored only
        // when a provider is known: whole minutes since the fix, capped at 9999. For example,
        // 90,000 ms gives 1.
        log.mLocationProvider = Integer.valueOf(locationProvider);
        if (!"0".equals(locationProvider)) {
            log.mLocPastMinutes = Math.min(TimeUnit.MILLISECONDS.toMinutes(currentTime - data.getLocationRealtime()), 9999L);
        }
        log.mLocDiff = gtsLCTime;
        log.mGtsUpdateResult = Integer.valueOf(convertResultToString(data.isTzDSTUpdateFailed(), data.isOffsetUpdateFailed()));
        // Minutes since the previous successful OS offset, measured on the elapsedRealtime base. A
        // stored 0 means none was recorded and yields 0.
        long lastSuccessTime = TimeCorrectInfo.getInstance().getOSTimeOffsetRealtimePrevious();
        long offsetPastTime = lastSuccessTime == 0 ? 0 : TimeUnit.MILLISECONDS.toMinutes(currentTime - lastSuccessTime);
        log.mOffsetPastMinutes = offsetPastTime;
        log.mNtpDataListNum = ntpDataListNum;

        // Only the first four NTP samples are kept. Each round trip is capped at 9999, and fields
        // for absent samples keep their defaults.
        if (ntpDataListNum > 0) {
            long roundtrip = ntpDataList.get(0).getRoundtrip();
            int stratum = ntpDataList.get(0).getStratum();
            log.mNtp1Rtt = Math.min(roundtrip, 9999L);
            log.mNtp1Stratum = stratum;
        }
        if (ntpDataListNum > 1) {
            long roundtrip = ntpDataList.get(1).getRoundtrip();
            int stratum = ntpDataList.get(1).getStratum();
            log.mNtp2Rtt = Math.min(roundtrip, 9999L);
            log.mNtp2Stratum = stratum;
        }
        if (ntpDataListNum > 2) {
            long roundtrip = ntpDataList.get(2).getRoundtrip();
            int stratum = ntpDataList.get(2).getStratum();
            log.mNtp3Rtt = Math.min(roundtrip, 9999L);
            log.mNtp3Stratum = stratum;
        }
        if (ntpDataListNum > 3) {
            long roundtrip = ntpDataList.get(3).getRoundtrip();
            int stratum = ntpDataList.get(3).getStratum();
            log.mNtp4Rtt = Math.min(roundtrip, 9999L);
            log.mNtp4Stratum = stratum;
        }
        log.mHasGpsTime = TimeCorrectInfo.getInstance().hasGpsTime();
        {
            // The OS offset is stored with its sign reversed and clamped to ±99,999,999. For
            // example, -1500 becomes 1500, and -200,000,000 becomes 99,999,999.
            long offset = TimeCorrectInfo.getInstance().getOSTimeOffset() * -1;
            if (offset > 99999999) {
                // Set Overflow
                offset = 99999999;
            } else {
                offset = Math.max(-99999999, offset);
            }
            log.mOSTimeOffset = offset;
        }

        log.mCacheLocDiff = data.getDiffCacheLOC();

        // Save to DB.
        final CasioLibDBHelper dbHelper = CasioLib.getInstance().getDBHelper();
        dbHelper.insertAccurateTimeCollectLog(log);

        // Create a log for debugging.
        List<String> list = new ArrayList<>();
        list.add(gtsCTime);
        list.add(log.mDeviceBrand);
        list.add(log.mDeviceManufacturer);
        list.add(log.mDeviceModel);
        list.add(log.mOSVersion);
        list.add(log.mAppName);
        list.add(log.mAppVersion);
        list.add(convertUpdateReasonToString(data.getUpdateReason()));
        list.add(log.mSimOperator);
        list.add(String.valueOf(data.getNetworkType()));
        list.add(String.valueOf(data.getConnectionType()));
        list.add(String.valueOf(Math.min(wifiFrequency, 999)));
        list.add(convertBooleanToString(data.isAutoTime()));
        list.add(convertBooleanToString(data.isAutoTimeZone()));
        list.add(data.getTimeZoneID());
        // Coordinates are rounded to two decimals with a forced sign, for example 139.7 gives
        // "+139.70". NaN or infinite values become an empty column.
        list.add(convertLngLatToString(data.getLatitude())); // Low precision latitude for Log
        list.add(convertLngLatToString(data.getLongitude())); // Low precision longitude for Log
        list.add(locationProvider);
        // An empty entry when no provider is known keeps the same number of columns as when an age
        // is present.
        if ("0".equals(locationProvider)) {
            list.add("");
        } else {
            list.add(String.valueOf(Math.min(TimeUnit.MILLISECONDS.toMinutes(currentTime - data.getLocationRealtime()), 9999)));
        }

        { // Offset of the device time zone
            // Unlike the row's OS offset, this column uses getDeviceTimeZone rather than the zone
            // ID in the Result.
            long now = TimeCorrectInfo.getDeviceCurrentTimeMillis();
            CityInfo cityInfo = DstWatchStateValuesCreator.getHTCityInfo(TimeCorrectInfo.getDeviceTimeZone());
            int cityOffset = cityInfo.getTimeZone(null);
            int dstDiff = cityInfo.getDstDiff(null);
            if (cityInfo.isSummerTime(now, null)) {
                cityOffset += dstDiff;
            }

            list.add(String.format(Locale.ENGLISH, FORMAT_TIME_ZONE_GMT, cityOffset / 60, Math.abs(cityOffset % 60)));
        }

        list.add(gtsLCTime);
        list.add(convertResultToString(data.isTzDSTUpdateFailed(), data.isOffsetUpdateFailed()));
        long lastSuccessTimePrev = TimeCorrectInfo.getInstance().getOSTimeOffsetRealtimePrevious();
        long offsetPastTimePrev = lastSuccessTimePrev == 0 ? 0 : TimeUnit.MILLISECONDS.toMinutes(currentTime - lastSuccessTimePrev);
        list.add(String.valueOf(Math.min(offsetPastTimePrev, 9999)));
        list.add(String.valueOf(ntpDataListNum));
        {
            // Each absent NTP sample still adds two empty entries. The line therefore always has
            // eight NTP columns, and the later columns keep fixed positions.
            if (ntpDataListNum > 0) {
                long roundtrip = ntpDataList.get(0).getRoundtrip();
                int stratum = ntpDataList.get(0).getStratum();
                list.add(String.valueOf(Math.min(roundtrip, 9999)));
                list.add(String.valueOf(stratum));
            } else {
                list.add("");
                list.add("");
            }
            if (ntpDataListNum > 1) {
                long roundtrip = ntpDataList.get(1).getRoundtrip();
                int stratum = ntpDataList.get(1).getStratum();
                list.add(String.valueOf(Math.min(roundtrip, 9999)));
                list.add(String.valueOf(stratum));
            } else {
                list.add("");
                list.add("");
            }
            if (ntpDataListNum > 2) {
                long roundtrip = ntpDataList.get(2).getRoundtrip();
                int stratum = ntpDataList.get(2).getStratum();
                list.add(String.valueOf(Math.min(roundtrip, 9999)));
                list.add(String.valueOf(stratum));
            } else {
                list.add("");
                list.add("");
            }
            if (ntpDataListNum > 3) {
                long roundtrip = ntpDataList.get(3).getRoundtrip();
                int stratum = ntpDataList.get(3).getStratum();
                list.add(String.valueOf(Math.min(roundtrip, 9999)));
                list.add(String.valueOf(stratum));
            } else {
                list.add("");
                list.add("");
            }
        }
        list.add(convertBooleanToString(TimeCorrectInfo.getInstance().hasGpsTime()));
        {
            // Formatted by convertOSTimeOffsetToString as sign-reversed seconds with three
            // millisecond digits.
            long offset = TimeCorrectInfo.getInstance().getOSTimeOffset();
            list.add(convertOSTimeOffsetToString(offset));
        }

        // Commas inside a value are stripped by trimComma so they cannot be read as column
        // separators.
        StringBuilder sb = new StringBuilder(256);
        for (String value : list) {
            if (sb.length() > 0) {
                sb.append(",");
            }
            if (value != null) {
                sb.append(trimComma(value));
            }
        }
        String accurateTimeLog = sb.toString();

        Log.Tag tag = Log.Tag.GTS;
        Log.d(tag, "Add AccurateTime log=" + accurateTimeLog);

        TimeCorrectInfo.getInstance().addUploadLogList(accurateTimeLog);
    }

    /**
     * Splits a text line on commas and logs each column with a one-based index; "a,b" logs "1) a"
     * and "2) b". String.split drops trailing empty columns.
     */
    @SuppressWarnings("unused")
    private void dumpAccurateTimeLog(@NonNull String logString) {
        Log.Tag tagGTS = Log.Tag.GTS; // Short-name

        String data[] = logString.split(",");
        for (int index = 0; index < data.length; ++index) {
            Log.d(tagGTS, String.valueOf(index + 1) + ") " + data[index]);
        }
    }

    private static String trimComma(@NonNull String data) {
        return data.replace(",", "");
    }

    /**
     * Codes follow declaration order from 1 to 8. None of the eight current constants reaches the
     * default "0".
     */
    private static String convertUpdateReasonToString(@NonNull UpdateReason data) {
        final String result;
        switch (data) {
            case INITIALIZE:
                result = "1";
                break;
            case DEMO_MODE:
                result = "2";
                break;
            case INTERVAL_TIMER:
                result = "3";
                break;
            case NETWORK_OPERATOR_CHANGED:
                result = "4";
                break;
            case AIRPLANE_MODE_OFF:
                result = "5";
                break;
            case INSIDE_SERVICE_AREA_DETECTED:
                result = "6";
                break;
            case DEVICE_TIME_CHANGED:
                result = "7";
                break;
            case DEVICE_TIMEZONE_CHANGED:
                result = "8";
                break;
            default:
                result = "0";
                break;
        }
        return result;
    }

    /**
     * For example, 139.7 gives "+139.70". A non-finite value gives an empty string instead of
     * "NaN" or "Infinity".
     */
    private static String convertLngLatToString(double data) {
        if (Double.isNaN(data) || Double.isInfinite(data)) {
            return "";
        } else {
            return String.format(Locale.ENGLISH, "%+.2f", data);
        }
    }

    /**
     * A null or unrecognised provider yields "0". addAccurateTimeLog treats "0" as "no location",
     * so no fix age is computed.
     */
    private static String convertLocationProviderToString(@Nullable String data) {
        if (LocationManager.NETWORK_PROVIDER.equals(data)) {
            return "1";
        } else if (LocationManager.GPS_PROVIDER.equals(data)) {
            return "2";
        } else if (LocationManager.FUSED_PROVIDER.equals(data)) {
            return "3";
        } else {
            return "0";
        }
    }

    /**
     * Reverses the sign and prints seconds with three millisecond digits. For -1500 this gives
     * "+1.500"; for 2500 it gives -2 and 500, "-2.500". A magnitude above 99,999,999 prints the
     * fixed cap "99999.999".
     */
    private static String convertOSTimeOffsetToString(long data) {
        data = data * -1; // Reverse the signs
        long magnitude = Math.abs(data);
        if (magnitude > 99999999) {
            return "99999.999";
        } else {
            return String.format(Locale.ENGLISH, "%+d.%03d", (data / 1000), (magnitude % 1000));
        }
    }

    /**
     * Handles a GTS command.<br/>
     *
     * @param intent                        Intent to handle.
     * @param aConnectionStateOfOneDevice   ConnectionState of one device.
     */
    public void onCommand(@NonNull Intent intent, ConnectWatchClient.ConnectionState aConnectionStateOfOneDevice) {
        // Dispatches a forwarded wakeful intent on its "action" extra. If that matches none of the
        // five handled actions, it dispatches on the "reason" extra instead. Most handlers run
        // only when mEnabled is set and either aConnectionStateOfOneDevice is DISCONNECTED or a
        // part-time-link watch is connected. A started update completes the wakeful intent from
        // its listener; other paths complete it here.
        String extraAction = intent.getStringExtra("action");
        Log.d(Log.Tag.GTS, "GTSClock.onCommand() extraAction=" + extraAction);

        // Checks whether it's PartTime link.
        boolean isConnectPartTimeLink = false;
        for (ConnectWatchClient client : mGattClientService.getConnectWatchClientList()) {
            if (client.getDeviceType().isPartTimeLinkAndAlwaysConnect() && (client.getConnectionState() == ConnectWatchClient.ConnectionState.CONNECTED)) {
                isConnectPartTimeLink = true;
            }
        }

        if (Intent.ACTION_TIMEZONE_CHANGED.equals(extraAction)) {
            if (mEnabled) {

                // A missing extra is treated as automatic time zone.
                boolean isAutoTimeZone = intent.getBooleanExtra("isAutoTimeZone", true);
                boolean isTimeZoneManually = !isAutoTimeZone;

                String timezoneBefore; // Previous time zone.
                String timezoneAfter; // New time zone of the phone.
                TimeZone phoneTimezone;
                // Without a "time-zone" extra, the process default zone stands in as the new phone
                // zone.
                if (intent.hasExtra("time-zone")) {
                    timezoneAfter = intent.getStringExtra("time-zone");
                    phoneTimezone = TimeZone.getTimeZone(timezoneAfter);
                }else {
                    phoneTimezone = TimeZone.getDefault();
                    timezoneAfter = phoneTimezone.getID();
                }

                TimeCorrectInfo.getInstance().addFlowLog("-----");
                TimeCorrectInfo.getInstance().addFlowLog("TimeZone Changed");
                TimeCorrectInfo.getInstance().addFlowLog("check Auto Timezone OFF=" + isTimeZoneManually);
                TimeCorrectInfo.getInstance().addFlowLog("Set Tz Manually=" + isTimeZoneManually);

                // Manual mode only stores the new zone. Automatic mode also stamps the zone update
                // time through setOSTimeZoneWithUpdateTime.
                TimeCorrectInfo.getInstance().setTimeZoneManually(isTimeZoneManually);

                if (isTimeZoneManually) {
                    TimeCorrectInfo.getInstance().addFlowLog("Set Timezone=" + timezoneAfter);
                    TimeCorrectInfo.getInstance().setOSTimeZone(phoneTimezone);
                } else {
                    TimeCorrectInfo.getInstance().addFlowLog("Set Timezone(and tz-upd-time)=" + timezoneAfter);
                    TimeCorrectInfo.getInstance().setOSTimeZoneWithUpdateTime(phoneTimezone);
                }

                // The previous zone is the one the last completed time-zone update stored, or the
                // zone captured at registration.
                timezoneBefore = mTimezone;
                TimeCorrectInfo.getInstance().addFlowLog("-----");

                // Non-connected or PartTime link connected
                if (aConnectionStateOfOneDevice == ConnectWatchClient.ConnectionState.DISCONNECTED || isConnectPartTimeLink) {
                    // Timezone process
                    onDeviceTimezoneChanged(intent, isAutoTimeZone, timezoneBefore, timezoneAfter);
                } else {
                    // During connection. Processed after disconnection.
                    for (ConnectWatchClient client : mGattClientService.getConnectWatchClientList()) {
                        if ((client.getConnectionState() == ConnectWatchClient.ConnectionState.DISCONNECTED) && (client.getDeviceType().isPartTimeLinkAndAlwaysConnect())) {
                            // Skip disconnected part-time-link devices.
                            continue;
                        }
                        TimeCorrectInfo.getInstance().setTimeZoneChangedWhileConnected(client.getDevice());
                    }

                    WakefulBroadcastReceiver.completeWakefulIntent(intent);
                }
            } else {
                WakefulBroadcastReceiver.completeWakefulIntent(intent);
            }
        } else if (ACTION_TIMEZONE_CHANGED_WHILE_CONNECTED.equals(extraAction)) {
            if (mEnabled) {

                boolean isAutoTimeZone = intent.getBooleanExtra("isAutoTimeZone", true);

                String timezoneBefore; // Time zone before the change.
                String timezoneAfter; // Current OS time zone.
                // The "before" zone is the watch home city's zone ID that
                // reportTimezoneChangedWhileConnected put in the extra, possibly "". The "after"
                // zone is whatever TimeCorrectInfo now holds as the OS zone. A missing extra
                // throws.
                if (intent.hasExtra("time-zone-before")) {
                    timezoneBefore = intent.getStringExtra("time-zone-before");
                } else {
                    throw new IllegalArgumentException("No time-zone-before extra");
                }
                timezoneAfter = TimeCorrectInfo.getInstance().getOSTimeZone().getID();

                TimeCorrectInfo.getInstance().addFlowLog("-----");
                TimeCorrectInfo.getInstance().addFlowLog("TimeZone Changed while connected");
                TimeCorrectInfo.getInstance().addFlowLog(timezoneBefore + " -> " + timezoneAfter);
                TimeCorrectInfo.getInstance().addFlowLog("-----");

                // Non-connected
                if (aConnectionStateOfOneDevice == ConnectWatchClient.ConnectionState.DISCONNECTED) {
                    // Timezone process
                    onDeviceTimezoneChanged(intent, isAutoTimeZone, timezoneBefore, timezoneAfter);
                } else {
                    WakefulBroadcastReceiver.completeWakefulIntent(intent);
                }
            } else {
                WakefulBroadcastReceiver.completeWakefulIntent(intent);
            }
        } else if (Intent.ACTION_AIRPLANE_MODE_CHANGED.equals(extraAction)) {
            if (mEnabled && (aConnectionStateOfOneDevice == ConnectWatchClient.ConnectionState.DISCONNECTED || isConnectPartTimeLink)) {
                boolean state = intent.getBooleanExtra("state", false);
                // A missing "state" extra counts as airplane mode off, which starts an update.
                if (state) {
                    onAirplaneModeOn(intent);
                } else {
                    onAirplaneModeOff(intent);
                }
            } else {
                WakefulBroadcastReceiver.completeWakefulIntent(intent);
            }
        } else if (Intent.ACTION_TIME_CHANGED.equals(extraAction)) {
            if (mEnabled && (aConnectionStateOfOneDevice == ConnectWatchClient.ConnectionState.DISCONNECTED || isConnectPartTimeLink)) {
                onDeviceTimeChanged(intent);
            } else {
                WakefulBroadcastReceiver.completeWakefulIntent(intent);
            }
        } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(extraAction)) {
            if (mEnabled && (aConnectionStateOfOneDevice == ConnectWatchClient.ConnectionState.DISCONNECTED || isConnectPartTimeLink)) {
                // Only transitions act. Outside to inside starts an update, and inside to outside
                // logs and completes. The new state is stored afterwards; a missing "isInside"
                // extra counts as inside.
                boolean isInsideServiceArea = intent.getBooleanExtra("isInside", true);
                boolean isInsideServiceAreaBefore = mMobileNetworkAreaInside;
                if (!isInsideServiceAreaBefore && isInsideServiceArea) {
                    onInsideServiceAreaDetected(intent);
                } else if (isInsideServiceAreaBefore && !isInsideServiceArea) {
                    onOutsideServiceAreaDetected(intent);
                } else {
                    // In the case of unchanged status, nothing is executed.
                }

                mMobileNetworkAreaInside = isInsideServiceArea;
            } else {
                WakefulBroadcastReceiver.completeWakefulIntent(intent);
            }
        } else {
            String extraReason = intent.getStringExtra("reason");
            Log.d(Log.Tag.GTS, "  extraReason=" + extraReason);
            // valueOf throws IllegalArgumentException for an unknown name and NullPointerException
            // when the "reason" extra is absent.
            UpdateReason reason = UpdateReason.valueOf(extraReason);

            switch (reason) {
                // Initial and interval requests re-arm the alarm whether or not the update ran, so
                // the chain continues while connected or disabled.
                case INITIALIZE: {
                    if (mEnabled && (aConnectionStateOfOneDevice == ConnectWatchClient.ConnectionState.DISCONNECTED || isConnectPartTimeLink)) {
                        updateTimeCorrectInfo(reason, new UpdateTimeCorrectInfoOnLoadListener(intent, reason));
                    } else {
                        WakefulBroadcastReceiver.completeWakefulIntent(intent);
                    }
                    setNextTask();
                    break;
                }
                case INTERVAL_TIMER: {
                    if (mEnabled && (aConnectionStateOfOneDevice == ConnectWatchClient.ConnectionState.DISCONNECTED || isConnectPartTimeLink)) {
                        updateTimeCorrectInfo(reason, new UpdateTimeCorrectInfoOnLoadListener(intent, reason));
                    } else {
                        WakefulBroadcastReceiver.completeWakefulIntent(intent);
                    }
                    setNextTask();
                    break;
                }
                // Demo and operator-change requests ignore the connection state. They cancel the
                // pending alarm, run, and re-arm, so the next interval counts from now.
                case DEMO_MODE: {
                    if (mEnabled) {
                        cancelNextTask();
                        updateTimeCorrectInfo(reason, new UpdateTimeCorrectInfoOnLoadListener(intent, reason));
                        setNextTask();
                    } else {
                        // No listener exists on this path, so failure is reported here to answer
                        // the demo request.
                        WakefulBroadcastReceiver.completeWakefulIntent(intent);

                        // Completed
                        // The notification is transmitted because it has not been done in later process.
                        notifyOnGtsUpdated(false);
                    }
                    break;
                }
                case NETWORK_OPERATOR_CHANGED: {
                    if (mEnabled) {
                        cancelNextTask();
                        updateTimeCorrectInfo(reason, new UpdateTimeCorrectInfoOnLoadListener(intent, reason));
                        setNextTask();
                    } else {
                        WakefulBroadcastReceiver.completeWakefulIntent(intent);
                    }
                    break;
                }
                // These reasons arrive through their own actions, never as a "reason" extra, so
                // seeing them here is treated as an invalid argument.
                case AIRPLANE_MODE_OFF: // Not expected as an update request reason.
                case INSIDE_SERVICE_AREA_DETECTED:
                case DEVICE_TIME_CHANGED:
                case DEVICE_TIMEZONE_CHANGED: {
                    throw new IllegalArgumentException("");
                }
                default: {
                    break;
                }
            }
        }
    }

    private void notifyOnGtsUpdated(boolean aIsSuccess) {
        mGattClientService.notifyOnGtsUpdated(aIsSuccess);
    }

    /**
     * Requests updating the time correct information to use GTS.<br/>
     *
     * @param aUpdateReason The reason for the request.
     */
    private void requestUpdateTimeCorrectInfo(UpdateReason aUpdateReason) {
        Log.d(Log.Tag.GTS, "requestUpdateTimeCorrectInfo() aUpdateReason=" + aUpdateReason);
        if (mEnabled) {
            Intent intent = new Intent(ACTION_UPDATE_TIME_CORRECT_INFO);
            intent.setPackage(mGattClientService.getPackageName());
            intent.putExtra("reason", aUpdateReason.name());
            mGattClientService.sendBroadcast(intent);
        } else {
            if (aUpdateReason == UpdateReason.DEMO_MODE) {
                // Completed
                // The notification is transmitted because it has not been done in later process.
                notifyOnGtsUpdated(false);
            }
        }
    }

    /**
     * Reports Timezone changed while connected.<br/>
     *
     * @param aDevice Device with changed timezone.
     */
    private void reportTimezoneChangedWhileConnected(BluetoothDevice aDevice) {
        Log.d(Log.Tag.GTS, "reportTimezoneChangedWhileConnected() aDevice=" + aDevice);
        if (mEnabled) {
            Intent intent = new Intent(ACTION_TIMEZONE_CHANGED_WHILE_CONNECTED);
            intent.setPackage(mGattClientService.getPackageName());
            DSTCityInfo cityInfo = CityReaderWriter.getHTCity(mGattClientService.getWatchInfo(aDevice));
            CityInfo homeCityInfo = cityInfo != null ? cityInfo.getCityInfo() : null;
            intent.putExtra("time-zone-before", (homeCityInfo == null || homeCityInfo.getTimeZoneId() == null) ? "" : homeCityInfo.getTimeZoneId());
            mGattClientService.sendBroadcast(intent);
        }
    }

    /**
     * AUTO_TIME_ZONE equal to 0 means manual. If the setting cannot be read, the reset proceeds as
     * automatic.
     */
    private void resetTimeCorrectInfo() {
        boolean isTimeZoneManually = false;
        try {
            isTimeZoneManually = Settings.Global.getInt(mGattClientService.getContentResolver(), Settings.Global.AUTO_TIME_ZONE) == 0;
        } catch (Settings.SettingNotFoundException e) {
            Log.e(Log.Tag.GTS, "Failed to get AUTO_TIME_ZONE settings.", e);
        }

        TimeCorrectInfo.getInstance().reset(isTimeZoneManually);
    }

    /**
     * sets GlobalTimeSync flag.<br/>
     * This 'Enabled' flag means whether GlobalTimeSync function is available.<br/>
     *
     * @param aEnabled true is enabled.
     */
    public void setGlobalTimeSyncEnabled(boolean aEnabled) {
        Log.d(Log.Tag.GTS, "setGlobalTimeSyncEnabled() aEnabled=" + aEnabled);
        TimeCorrectInfo.getInstance().addFlowLog("set Enabled=" + aEnabled);

        if (!mEnabled && aEnabled) {
            resetTimeCorrectInfo();

            mEnabled = true;

            // Start GTS
            resume();
        } else if (mEnabled && !aEnabled) {
            // Suspend GTS
            suspend();

            mEnabled = false;
        } else {
            Log.w(Log.Tag.OTHER, "setGlobalTimeSyncEnabled() aEnabled=" + aEnabled + ", but mEnabled=" + mEnabled);
        }
    }

    /**
     * Sets GTS test flag.
     *
     * @param aGlobalTimeSyncTestEnabled GlobalTimeSync test flag.
     */
    public void setGlobalTimeSyncTestEnabled(boolean aGlobalTimeSyncTestEnabled) {
        mGlobalTimeSyncTestEnabled = aGlobalTimeSyncTestEnabled;
        mTimeCorrectInfoUpdater.setGlobalTimeSyncTestEnabled(aGlobalTimeSyncTestEnabled);
    }

    /**
     * Single-flight gate. While a run is in progress, the new listener's onSkipped completes its
     * intent and reports failure at once. Otherwise the flag is set and requestUpdateAll receives
     * a Handler bound to the calling thread's Looper, so that thread must have one.
     */
    private void updateTimeCorrectInfo(UpdateReason aUpdateReason, TimeCorrectInfoUpdater.IOnLoadListener aLoadListener) {
        TimeCorrectInfo.getInstance().addFlowLog("----------");

        if (mExecutor == null || mExecutor.isShutdown() || mExecutor.isTerminated()) {
            Log.e(Log.Tag.GTS, "GTSClock#updateTimeCorrectInfo() Can not use mExecutor");
        }

        // Skip while a previous update is in progress.
        if (isProcessingUpdateTimeCorrectInfo) {
            Log.d(Log.Tag.GTS, String.format("updateTimeCorrectInfo(%s) ignored.", aUpdateReason.getUpdateReason()));
            aLoadListener.onSkipped();
        } else {
            Log.d(Log.Tag.GTS, String.format("updateTimeCorrectInfo(%s)", aUpdateReason.getUpdateReason()));
            TimeCorrectInfo.getInstance().addFlowLog(String.format("Update (%s) Started.", aUpdateReason.getUpdateReason()));

            isProcessingUpdateTimeCorrectInfo = true;

            mTimeCorrectInfoUpdater.requestUpdateAll(aLoadListener, new Handler());
        }
    }

    /**
     * Records the launch time, creates the executor, reads the automatic time-zone setting and
     * registers receivers, which also sends the INITIALIZE request. It then starts phone-state
     * listening. The log-polling task is cancelled before being rescheduled, so a resume never
     * leaves two copies running. Its delay and period are remote-config minute values.
     */
    private void resume() {
        Log.d(Log.Tag.GTS, "resume()");

        // Record the launch time.
        TimeCorrectInfo.getInstance().setLaunchRealtimeNow();

        mExecutor = Executors.newSingleThreadExecutor();

        try {
            mTimezoneAuto = Settings.Global.getInt(mGattClientService.getContentResolver(), Settings.Global.AUTO_TIME_ZONE) == 1;
        } catch (Settings.SettingNotFoundException e) {
            Log.e(Log.Tag.GTS, "Failed to get AUTO_TIME_ZONE settings.", e);
        }

        // Register receiver and listener.
        registerReceiver();
        registerListenPhoneState();

        Firebase firebase = CasioLib.getInstance().getFirebase();
        if (firebase != null) {
            long delay = TimeUnit.MINUTES.toMillis(firebase.getLong("accurate_time_collect_delay"));
            long period = TimeUnit.MINUTES.toMillis(firebase.getLong("accurate_time_collect_period"));
            Log.d(Log.Tag.GTS, "PollingLogDbTask delay=" + delay + ", period=" + period);

            final String waitKey = "private/gts_log";
            mGattClientService.cancel(waitKey);
            mGattClientService.schedule(waitKey, new PollingLogDbTask(), delay, period);
        }
    }

    /**
     * Undoes resume: stops receivers and phone listening, cancels the alarm, resets
     * TimeCorrectInfo and stops the executor. It clears the in-progress flag so an update can
     * start after the next enable.
     */
    private void suspend() {
        Log.d(Log.Tag.GTS, "suspend()");

        unregisterReceiver();
        unregisterListenPhoneState();

        releaseTimer();

        resetTimeCorrectInfo();

        mExecutor.shutdownNow();

        isProcessingUpdateTimeCorrectInfo = false;

        // Task schedule.
        final String waitKey = "private/gts_log";
        mGattClientService.cancel(waitKey);
    }

    /**
     * Terminates the GTS function.<br/>
     */
    public void terminate() {
        Log.d(Log.Tag.GTS, "terminate()");
        TimeCorrectInfo.getInstance().addFlowLog("Terminate");

        if (mEnabled) {
            suspend();

            mEnabled = false;
        }

        mTimeCorrectInfoUpdater.close();
    }

    /**
     * The update-request receiver is registered before the INITIALIZE request so that broadcast
     * can be received. The time-zone receiver instance is registered for two actions, and one
     * unregisterReceiver call removes both registrations.
     */
    private void registerReceiver() {
        mUpdateRequestReceiver = new TimeCorrectInfoUpdateRequestReceiver();
        mGattClientService.registerReceiver(mUpdateRequestReceiver, new IntentFilter(ACTION_UPDATE_TIME_CORRECT_INFO));
        requestUpdateTimeCorrectInfo(UpdateReason.INITIALIZE);

        mAirplaneModeChangedReceiver = new AirplaneModeChangedReceiver();
        mGattClientService.registerReceiver(mAirplaneModeChangedReceiver, new IntentFilter(Intent.ACTION_AIRPLANE_MODE_CHANGED));

        mTimeChangedReceiver = new TimeChangedReceiver();
        mGattClientService.registerReceiver(mTimeChangedReceiver, new IntentFilter(Intent.ACTION_TIME_CHANGED));

        mTimezoneChangedReceiver = new TimezoneChangedReceiver();
        TimeZone timeZone = TimeZone.getDefault();
        mTimezone = timeZone.getID();
        TimeCorrectInfo.getInstance().addFlowLog("[Init] Set TzDST Tz=" + mTimezone);
        // Initialize the city from the OS time zone.
        CityInfo cityInfo = DstWatchStateValuesCreator.getHTCityInfo(timeZone);
        TimeCorrectInfo.getInstance().setCityInfoByOsTimezoneAtInitialize(cityInfo);
        mGattClientService.registerReceiver(mTimezoneChangedReceiver, new IntentFilter(Intent.ACTION_TIMEZONE_CHANGED));
        mGattClientService.registerReceiver(mTimezoneChangedReceiver, new IntentFilter(ACTION_TIMEZONE_CHANGED_WHILE_CONNECTED));

        // Captured before the connectivity receiver is registered, so the first broadcast is
        // compared with the real current state.
        mMobileNetworkAreaInside = ConnectivityChangedReceiver.isMobileNetworkAreaInside(mGattClientService);
        mConnectivityChangedReceiver = new ConnectivityChangedReceiver();
        mGattClientService.registerReceiver(mConnectivityChangedReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        mBatteryChangedReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
                int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
                if (level >= 0 && scale >= 0) {
                    // Normalises the level to a percentage when the scale is not 100. For example,
                    // level 3 with scale 4 gives 75, and level 50 with scale 100 stays 50.
                    mBatteryLevel = (scale != 100) ? (level * 100) / scale : level;
                } else {
                    mBatteryLevel = -1;
                }
                if (status >= 0) {
                    mIsBatteryCharging = (status == BatteryManager.BATTERY_STATUS_CHARGING) ? 1 : 0;
                } else {
                    mIsBatteryCharging = -1;
                }
            }

        };
        // Starts from unknown. ACTION_BATTERY_CHANGED is sticky, so registering delivers the
        // current battery state to the receiver.
        mBatteryLevel = -1;
        mIsBatteryCharging = -1;
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        mGattClientService.registerReceiver(mBatteryChangedReceiver, intentFilter);
    }

    private void unregisterReceiver() {
        mGattClientService.unregisterReceiver(mUpdateRequestReceiver);

        mGattClientService.unregisterReceiver(mAirplaneModeChangedReceiver);

        mGattClientService.unregisterReceiver(mTimeChangedReceiver);

        mGattClientService.unregisterReceiver(mTimezoneChangedReceiver);

        mGattClientService.unregisterReceiver(mConnectivityChangedReceiver);

        mGattClientService.unregisterReceiver(mBatteryChangedReceiver);
        // Back to unknown, so values from a stopped session are not reported.
        mBatteryLevel = -1;
        mIsBatteryCharging = -1;
    }

    /**
     * Compares the SIM operator with the saved one on each cell-info change. A difference requests
     * a NETWORK_OPERATOR_CHANGED update and saves the new operator. The current operator is saved
     * first so registration itself does not look like a change. Without both permissions no
     * callbacks are registered and operator changes go unnoticed.
     */
    private void registerListenPhoneState() {
        mPhoneStateListener = new PhoneStateListener() {

            // Request an update when the SIM operator has changed.
            @Override
            public void onCellInfoChanged(List<CellInfo> cellInfo) {
                super.onCellInfoChanged(cellInfo);
                Log.Tag tagGTS = Log.Tag.GTS; // Short-name
                Log.d(tagGTS, "onCellInfoChanged()");

                if (mTelephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
                    String nowSimOperator = mTelephonyManager.getSimOperator();
                    String savedSimOperator = TimeCorrectInfo.getInstance().getSimOperator();

                    Log.d(tagGTS, "  nowSimOperator=" + nowSimOperator);
                    Log.d(tagGTS, "  savedSimOperator=" + savedSimOperator);
                    // TextUtils.equals accepts null on either side, so a missing saved operator
                    // counts as a change.
                    if (!TextUtils.equals(nowSimOperator, savedSimOperator)) {
                        requestUpdateTimeCorrectInfo(UpdateReason.NETWORK_OPERATOR_CHANGED);
                        TimeCorrectInfo.getInstance().setSimOperator(nowSimOperator);
                    }
                }
            }

            @Override
            public void onSignalStrengthsChanged(SignalStrength signalStrength) {
                super.onSignalStrengthsChanged(signalStrength);
            }
        };

        // Get current sim-operator-name.
        if (mTelephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
            TimeCorrectInfo.getInstance().setSimOperator(mTelephonyManager.getSimOperator());
        }

        if (ContextCompat.checkSelfPermission(mGattClientService, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(mGattClientService, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CELL_INFO
                    | PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
        }
    }

    private void unregisterListenPhoneState() {
        // LISTEN_NONE stops every callback on this listener.
        mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
    }

    private void releaseTimer() {
        cancelNextTask();
    }

    /**
     * Every call builds an identical intent and request code, so the returned PendingIntent
     * matches the one armed by setNextTask. cancelNextTask can therefore cancel it. From Android
     * 12, PendingIntent requires an explicit mutability flag.
     */
    private PendingIntent createPendingIntent() {
        Intent intent = new Intent(ACTION_UPDATE_TIME_CORRECT_INFO);
        intent.setPackage(mGattClientService.getPackageName());
        intent.putExtra("reason", UpdateReason.INTERVAL_TIMER.name());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return PendingIntent.getBroadcast(mGattClientService, -1, intent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            return PendingIntent.getBroadcast(mGattClientService, -1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
    }

    /**
     * nextInt(900) yields 0 to 899, so adding 1801 gives 1801 to 2700 seconds. A draw of 0 gives
     * 1801 and a draw of 899 gives 2700.
     */
    private long getNtpInterval() {
        long interval;

        if (mGlobalTimeSyncTestEnabled) {
            interval = 60 * 5; // TEST
        } else {
            interval = mRandom.nextInt(NtpInterval_MAX - NtpInterval_MIN + 1) + NtpInterval_MIN; // 30-45 minutes
        }

        return interval;
    }

    /**
     * Arms an RTC_WAKEUP alarm at wall-clock now plus the interval; 1801 seconds adds 1,801,000
     * ms. Setting an alarm for the same PendingIntent replaces any pending one. On Android 13 and
     * later the alarm is set only when canScheduleExactAlarms is true.
     */
    private void setNextTask() {
        Log.d(Log.Tag.GTS, "setNextTask()");

        long interval = getNtpInterval();
        Log.d(Log.Tag.GTS, "  delay=" + interval);
        TimeCorrectInfo.getInstance().addFlowLog("Set Next Timer delay=" + interval);

        AlarmManager alarmManager = (AlarmManager) mGattClientService.getSystemService(Context.ALARM_SERVICE);
        long timeInMillis = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(interval);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (alarmManager.canScheduleExactAlarms()) {
                alarmManager.set(AlarmManager.RTC_WAKEUP, timeInMillis, createPendingIntent());
            }
        } else {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, timeInMillis, createPendingIntent());
        }
    }

    private void cancelNextTask() {
        AlarmManager alarmManager = (AlarmManager) mGattClientService.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(createPendingIntent());
    }

    private void onAirplaneModeOn(Intent intent) {
        Log.d(Log.Tag.GTS, "onAirplaneModeOn()");
        // Going offline needs no update, so the wakeful intent is released at once.
        WakefulBroadcastReceiver.completeWakefulIntent(intent);
    }

    private void onAirplaneModeOff(Intent intent) {
        Log.d(Log.Tag.GTS, "onAirplaneModeOff()");
        UpdateReason reason = UpdateReason.AIRPLANE_MODE_OFF;
        updateTimeCorrectInfo(reason, new UpdateTimeCorrectInfoOnLoadListener(intent, reason));
    }

    private void onOutsideServiceAreaDetected(Intent intent) {
        Log.d(Log.Tag.GTS, "onOutsideServiceAreaDetected()");
        TimeCorrectInfo.getInstance().addFlowLog("-----");
        TimeCorrectInfo.getInstance().addFlowLog("(Outside detected)");
        TimeCorrectInfo.getInstance().addFlowLog("-----");
        WakefulBroadcastReceiver.completeWakefulIntent(intent);
    }

    private void onInsideServiceAreaDetected(Intent intent) {
        Log.d(Log.Tag.GTS, "onInsideServiceAreaDetected()");
        UpdateReason reason = UpdateReason.INSIDE_SERVICE_AREA_DETECTED;
        updateTimeCorrectInfo(reason, new UpdateTimeCorrectInfoOnLoadListener(intent, reason));
    }

    private void onDeviceTimeChanged(Intent intent) {
        Log.d(Log.Tag.GTS, "onDeviceTimeChanged()");
        UpdateReason reason = UpdateReason.DEVICE_TIME_CHANGED;
        updateTimeCorrectInfo(reason, new UpdateTimeCorrectInfoOnLoadListener(intent, reason));
    }

    private void onDeviceTimezoneChanged(Intent intent, boolean aIsAutoTimeZone, String aTimezoneBefore, String aTimezoneAfter) {
        Log.d(Log.Tag.GTS, "onDeviceTimezoneChanged() aIsAutoTimeZone=" + aIsAutoTimeZone + ", aTimezoneBefore=" + aTimezoneBefore + ", aTimezoneAfter=" + aTimezoneAfter);
        UpdateReason reason = UpdateReason.DEVICE_TIMEZONE_CHANGED;
        updateTimeCorrectInfo(reason, new UpdateTimeCorrectInfoByTimezoneChangedOnLoadListener(intent, reason, aIsAutoTimeZone, aTimezoneBefore, aTimezoneAfter));
    }

    /**
     * Listener for time-zone updates. It carries the before and after zones and the automatic flag
     * from onCommand so onLoad can report the change and record the zone.
     */
    private class UpdateTimeCorrectInfoByTimezoneChangedOnLoadListener implements TimeCorrectInfoUpdater.IOnLoadListener {

        private final Intent mIntent;
        private final UpdateReason mUpdateReason;
        private final boolean mTimezoneAuto;
        private final String mTimezoneBefore;
        private final String mTimezoneAfter;

        public UpdateTimeCorrectInfoByTimezoneChangedOnLoadListener(Intent aIntent, UpdateReason aUpdateReason, boolean aTimezoneAuto, String aTimezoneBefore, String aTimezoneAfter) {
            mIntent = aIntent;
            mUpdateReason = aUpdateReason;
            mTimezoneAuto = aTimezoneAuto;
            mTimezoneBefore = aTimezoneBefore;
            mTimezoneAfter = aTimezoneAfter;
        }

        @Override
        public void onLoad(@NonNull Result data) {
            Log.d(Log.Tag.GTS, "GTSClock.UpdateTimeCorrectInfoByTimezoneChangedOnLoadListener#onLoad()");

            // The flag is cleared and the intent completed first, so the work below does not hold
            // the wake lock or block the next update.
            isProcessingUpdateTimeCorrectInfo = false;
            callCompleteWakefulIntent(mIntent);

            String timezone;
            boolean isDebugTimezone = TimeCorrectInfo.getInstance().isTzDSTUpdateFailed();
            CityInfo cityInfo = TimeCorrectInfo.getInstance().getCityInfo();
            // The new zone is the GTS city's zone ID, unless the TzDST update failed or no city is
            // set; then it is the OS zone from the command.
            if (isDebugTimezone || cityInfo == null) {
                timezone = mTimezoneAfter;
            } else {
                timezone = cityInfo.getTimeZoneId();
            }
            if (data.isUnknownTimeZone()) {
                // Unknown Timezone
                notifyUnknownTimezone();
            } else {
                if (data.isTimezoneChanged()) {
                    // Changed Timezone
                    GTSClock.this.mTimezoneAuto = mTimezoneAuto;
                    notifyTimezoneChanged(mTimezoneBefore, timezone);
                } else {
                    // Unchanged Timezone
                }
            }

            // Used in onCommand() as the previous time zone.
            mTimezone = timezone;

            TimeCorrectInfo.getInstance().addFlowLog("Update (" + mUpdateReason.getUpdateReason() + ") finished.");
            TimeCorrectInfo.getInstance().addFlowLog("----------");

            addAccurateTimeLog(data);

            // Completed
            notifyOnGtsUpdated(true);
        }

        @Override
        public void onSkipped() {
            callCompleteWakefulIntent(mIntent);

            TimeCorrectInfo.getInstance().addFlowLog("Update (" + mUpdateReason.getUpdateReason() + ") skipped.");
            TimeCorrectInfo.getInstance().addFlowLog("----------");

            // Completed
            notifyOnGtsUpdated(false);
        }

        @Override
        @NonNull
        public UpdateReason getUpdateReason() {
            return mUpdateReason;
        }

    }

    /**
     * Listener for every non-time-zone update. It reports a change with a null "before" zone and
     * does not touch mTimezone.
     */
    private class UpdateTimeCorrectInfoOnLoadListener implements TimeCorrectInfoUpdater.IOnLoadListener {

        private final Intent mIntent;
        private final UpdateReason mUpdateReason;

        public UpdateTimeCorrectInfoOnLoadListener(Intent aIntent, UpdateReason aUpdateReason) {
            mIntent = aIntent;
            mUpdateReason = aUpdateReason;
        }

        @Override
        public void onLoad(@NonNull Result data) {
            Log.d(Log.Tag.GTS, "GTSClock.UpdateTimeCorrectInfoOnLoadListener#onLoad()");

            isProcessingUpdateTimeCorrectInfo = false;
            callCompleteWakefulIntent(mIntent);

            if (data.isUnknownTimeZone()) {
                // Unknown Timezone
                notifyUnknownTimezone();
            } else {
                if (data.isTimezoneChanged()) {
                    // Changed Timezone
                    notifyTimezoneChanged(null, TimeCorrectInfo.getInstance().getCityInfo().getTimeZoneId());
                } else {
                    // Unchanged Timezone
                }
            }

            TimeCorrectInfo.getInstance().addFlowLog("Update (" + mUpdateReason.getUpdateReason() + ") finished.");
            TimeCorrectInfo.getInstance().addFlowLog("----------");

            addAccurateTimeLog(data);

            // Completed
            notifyOnGtsUpdated(true);
        }

        @Override
        public void onSkipped() {
            callCompleteWakefulIntent(mIntent);

            TimeCorrectInfo.getInstance().addFlowLog("Update (" + mUpdateReason.getUpdateReason() + ") skipped.");
            TimeCorrectInfo.getInstance().addFlowLog("----------");

            // Completed
            notifyOnGtsUpdated(false);
        }

        @Override
        @NonNull
        public UpdateReason getUpdateReason() {
            return mUpdateReason;
        }

    }

    /**
     * Tolerates a null intent. Otherwise it logs the action and extras, then releases the wake
     * lock held for that intent.
     */
    private static void callCompleteWakefulIntent(@Nullable Intent aIntent) {
        if (aIntent != null) {
            String action = aIntent.getAction();
            String extraAction = aIntent.getStringExtra("action");
            String extraReason = aIntent.getStringExtra("reason");

            Log.d(Log.Tag.GTS, "GTSClock.UpdateTimeCorrectInfoOnLoadListener#completeWakefulIntent() action=" + action + " extraAction=" + extraAction + " extraReason=" + extraReason);

            WakefulBroadcastReceiver.completeWakefulIntent(aIntent);
        }
    }

    /**
     * Formats a GTS instant in the GTS city's fixed offset at that instant, adding the DST
     * difference in summer time. For example, an offset of 540 becomes zone "+9:00". It returns
     * null when no city is set.
     */
    @Nullable
    private String getLocalTimeString(long aGtsMilliSeconds) {
        CityInfo cityInfo = TimeCorrectInfo.getInstance().getCityInfo();
        String gtsCurrentLocalTime = null;
        if (cityInfo != null) {
            int cityOffset = cityInfo.getTimeZone(null);
            int dstDiff = cityInfo.getDstDiff(null);
            if (cityInfo.isSummerTime(aGtsMilliSeconds, null)) {
                cityOffset += dstDiff;
            }
            TimeZone timeZone = TimeCorrectInfo.getCommonTimeZoneGMT(String.format(Locale.ENGLISH, FORMAT_TIME_ZONE_GMT, cityOffset / 60, Math.abs(cityOffset % 60)));
            Calendar calendar = TimeCorrectInfo.getCommonCalendar(timeZone);
            DateFormat dateFormat = new SimpleDateFormat(FORMAT_LOG_DATE_TIME, Locale.ENGLISH);
            dateFormat.setCalendar(calendar);

            gtsCurrentLocalTime = dateFormat.format(new Date(aGtsMilliSeconds));
        }
        return gtsCurrentLocalTime;
    }

    /**
     * The arguments are only logged. The service is told CHANGE with the city held by
     * getGtsCityInfo.
     */
    private void notifyTimezoneChanged(String aTimezoneBefore, String aTimezoneAfter) {
        Log.d(Log.Tag.GTS, "notifyTimezoneChanged() tz-before=" + aTimezoneBefore + ", tz-after=" + aTimezoneAfter);
        CityInfo cityInfo = TimeCorrectInfo.getInstance().getGtsCityInfo().getCityInfo();
        mGattClientService.notifyOnAppTimeZoneChanged(IOnExtraBleEventListener.ChangeTimeZoneType.CHANGE, cityInfo);
    }

    /**
     * Same as notifyTimezoneChanged, but with CHANGE_UNKNOWN.
     */
    private void notifyUnknownTimezone() {
        Log.d(Log.Tag.GTS, "notifyUnknownTimezone() unknown");
        CityInfo cityInfo = TimeCorrectInfo.getInstance().getGtsCityInfo().getCityInfo();
        mGattClientService.notifyOnAppTimeZoneChanged(IOnExtraBleEventListener.ChangeTimeZoneType.CHANGE_UNKNOWN, cityInfo);
    }

    private static String convertBooleanToString(boolean value) {
        return value ? "1" : "0";
    }

    /**
     * Packs the two failure flags into a code: 0 when neither failed, 1 for only the offset, 2 for
     * only the time zone, 3 for both.
     */
    private static String convertResultToString(boolean tzUpdateFailed, boolean offsetUpdateFailed) {
        int result;

        if (tzUpdateFailed) {
            if (offsetUpdateFailed) {
                result = 3; // UNKNOWN
            } else {
                result = 2; // LOOKUP
            }
        } else {
            if (offsetUpdateFailed) {
                result = 1; // OFFSET
            } else {
                result = 0; // TZ_DST
            }
        }

        return String.valueOf(result);
    }

}
