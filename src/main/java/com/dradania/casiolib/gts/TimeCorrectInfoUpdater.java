/*
 * Collects a time-correction snapshot in two stages and hands it to a listener: first the time
 * zone and DST setting, then the OS clock offset. requestUpdateAll fills a Result with phone,
 * network and settings data, then runs updateRequestForTzDST, whose completion runs
 * updateRequestForOSTimeOffset. Each stage may be skipped if the realtime stamp held in the shared
 * TimeCorrectInfo singleton is recent enough. The zone stage uses either the OS time zone or a GPS
 * fix fed to TzLib. The offset stage queries NTP servers on a thread pool and falls back to a
 * stored GPS offset, posting the listener callback through the caller's Handler.
 */
package com.dradania.casiolib.gts;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.dradania.casiolib.BuildConfig;
import com.dradania.casiolib.airdata.dstinfo.CityInfo;
import com.dradania.casiolib.airdata.dstinfo.DstRules;
import com.dradania.casiolib.application.CasioLib;
import com.dradania.casiolib.ble.client.DstWatchStateValuesCreator;
import com.dradania.casiolib.gts.GTSClock.UpdateReason;
import com.dradania.casiolib.util.Log;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import jp.co.dradania.tzlibandroid.TzLibApi;

class TimeCorrectInfoUpdater {

    /**
     * All limits are in milliseconds or plain units; the three getters below shrink some of them
     * when test mode is on.
     */
    private static final long Offset_Interval = TimeUnit.SECONDS.toMillis(30 * 60);           // 時刻補正取得間隔的な値
    private static final long OffsetTimer_MAX = TimeUnit.SECONDS.toMillis(30 * 60);           // offsetUpdateTimer比較値最大
    private static final long TzDST_Timer_MAX = TimeUnit.SECONDS.toMillis(10 * 60);           // tzDstUpdateTimer比較値最大
    static final long OffsetTimer_LIMIT = TimeUnit.DAYS.toMillis(1);                         // offsetUpdateTimer上限
    private static final long RTT_MAX = TimeUnit.MILLISECONDS.toMillis(200);                  // RTT 許容上限
    private static final long RTT_MAX_EXTENDED = TimeUnit.MILLISECONDS.toMillis(800);         // RTT 許容上限 延長
    private static final long RTT_MAX_EXTEND_TIME = TimeUnit.HOURS.toMillis(6);               // RTT 許容上限 延長が有効になる時刻補正後の経過時間
    private static final long TzDST_Interval = TimeUnit.SECONDS.toMillis(10 * 60);
    private static final long TZ_PASSED_TIME_LIMIT = TimeUnit.SECONDS.toMillis(10 * 60);      // TZ 古い扱いとなる経過時間
    /**
     * NTP replies with stratum 0, or above this value, are dropped before any offset is computed.
     */
    private static final int ST_MAX = 4;                                                      // 許容 Stratum 上限
    private static final int NTP_RES_TO = (int) TimeUnit.MILLISECONDS.toMillis(1000);         // NTP 応答タイムアウト
    private static final float Acc_Limit = 50f;                                               // GPS 許容精度 m
    private static final String FORMAT_TIME_ZONE_GMT = "%+d:%02d";

    /**
     * Test switch that shortens both re-update intervals by a factor of 60 and widens the GPS
     * accuracy limit.
     */
    private boolean mGlobalTimeSyncTestEnabled;

    public void setGlobalTimeSyncTestEnabled(final boolean aEnable) {
        mGlobalTimeSyncTestEnabled = aEnable;
    }

    private long getOffsetTimer_MAX() {
        // With test mode on, 1,800,000 ms / 60 = 30,000 ms, so the offset stage may rerun after 30
        // seconds instead of 30 minutes.
        return mGlobalTimeSyncTestEnabled ? OffsetTimer_MAX / 60 : OffsetTimer_MAX;
    }

    private long getTzDST_Timer_MAX() {
        // With test mode on, 600,000 ms / 60 = 10,000 ms, so the TzDST stage may rerun after 10
        // seconds instead of 10 minutes.
        return mGlobalTimeSyncTestEnabled ? TzDST_Timer_MAX / 60 : TzDST_Timer_MAX;
    }

    private float getAcc_Limit() {
        // Test mode accepts fixes up to 2000 m accuracy instead of 50 m when deciding whether a
        // GPS time offset may be computed.
        return mGlobalTimeSyncTestEnabled ? 100f * 20f : Acc_Limit;
    }

    @NonNull private final Context mContext;
    @NonNull private final ExecutorService mExecutor;
    @NonNull private final TelephonyManager mTelephonyManager;
    @NonNull private final ConnectivityManager mConnectivityManager;
    @NonNull private final WifiManager mWifiManager;

    public TimeCorrectInfoUpdater(@NonNull final Context aContext) {
        mContext = aContext;
        // One thread per NtpServer constant, so every enabled server can be queried at once; the
        // result collector in loadNtp runs on this same pool.
        mExecutor = Executors.newFixedThreadPool(NtpServer.values().length);
        mTelephonyManager = (TelephonyManager) aContext.getSystemService(Context.TELEPHONY_SERVICE);
        mConnectivityManager = (ConnectivityManager) aContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        mWifiManager = (WifiManager) aContext.getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * Interrupts running NTP queries; after this, loadNtp returns at once and its listener is
     * never called.
     */
    public void close() {
        mExecutor.shutdownNow();
    }

    /**
     * Entry point; the final Result reaches aOnLoadListener either on the calling thread or posted
     * through aHandler, depending on which stages run.
     */
    public void requestUpdateAll(@NonNull final IOnLoadListener aOnLoadListener, @NonNull final Handler aHandler) {
        Log.d(Log.Tag.GTS, "TimeCorrectInfoUpdater called requestUpdateAll");

        final Result result = new Result(aOnLoadListener.getUpdateReason());

        // The SIM operator is recorded only when the SIM is ready; otherwise the Result keeps
        // whatever default it was built with.
        if (mTelephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
            result.setSimOperator(mTelephonyManager.getSimOperator());
        }

        // Reading the network type needs READ_PHONE_STATE; without it the Result gets
        // NETWORK_TYPE_UNKNOWN.
        if (ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {

            // getDataNetworkType exists from API 24; older releases use getNetworkType.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                result.setNetworkType(mTelephonyManager.getDataNetworkType());
            } else {
                result.setNetworkType(mTelephonyManager.getNetworkType());
            }
        } else {
            result.setNetworkType(TelephonyManager.NETWORK_TYPE_UNKNOWN);
        }

        // With no active network, neither connection type nor link speed is set.
        final NetworkInfo networkInfo = mConnectivityManager.getActiveNetworkInfo();
        if (networkInfo != null) {
            final int type = networkInfo.getType();
            result.setConnectionType(type);
            if (type == ConnectivityManager.TYPE_WIFI) {
                result.setWiFiLinkSpeed(mWifiManager.getConnectionInfo().getLinkSpeed());
            }
        }

        // All three values share one try block, so if AUTO_TIME is missing, the auto-zone flag and
        // zone ID are not recorded either.
        try {
            result.setAutoTime(Settings.Global.getInt(mContext.getContentResolver(),
                    Settings.Global.AUTO_TIME) == 1);
            result.setAutoTimeZone(Settings.Global.getInt(mContext.getContentResolver(),
                    Settings.Global.AUTO_TIME_ZONE) == 1);
            result.setTimeZoneID(TimeZone.getDefault().getID());
        } catch (final Settings.SettingNotFoundException e) {
            Log.e(Log.Tag.GTS, "Failed to get AUTO_TIME or AUTO_TIME_ZONE settings.", e);
        }

        // Marks the start of the request on the Result before the asynchronous chain begins.
        result.onRequestStart(mContext);

        updateRequestForTzDST(aOnLoadListener, aHandler, result);
    }

    /**
     * Decides whether the TzDST stage runs, then always continues to the offset stage, either from
     * the TzDST listener's onLoad or directly.
     */
    private void updateRequestForTzDST(@NonNull final IOnLoadListener aOnLoadListener,
                                       @NonNull final Handler aHandler, @NonNull final Result result) {
        // 時刻補正指定
        final boolean isUpdateFlag;

        final UpdateReason reason = aOnLoadListener.getUpdateReason();
        // Periodic and clock-changed triggers may be skipped; any other UpdateReason forces the
        // zone stage.
        if (reason == UpdateReason.INTERVAL_TIMER || reason == UpdateReason.DEVICE_TIME_CHANGED) {
            isUpdateFlag = false;
        } else {
            isUpdateFlag = true;
        }

        final long tzDaTimerPre = TimeCorrectInfo.getInstance().getTzDSTUpdateRealtime();
        // A stored stamp of 0 means no TzDST update has happened yet; then this difference is just
        // the current elapsedRealtime, and isSkip is forced false by the zero test.
        final long tzDaTimerPass = (SystemClock.elapsedRealtime() - tzDaTimerPre);
        boolean isOver = (tzDaTimerPass >= getTzDST_Timer_MAX()); // 10 min 以上経ったか
        // not update(skip)
        boolean isSkip = !isUpdateFlag && !(tzDaTimerPre == 0 || isOver);
        if (isUpdateFlag == false) {
            // The logged figure is the time since the last TzDST update, in seconds.
            TimeCorrectInfo.getInstance().addFlowLog("check offsetUpdateTimer=" + TimeUnit.MILLISECONDS.toSeconds(tzDaTimerPass) + " (>=TzDST_Timer_MAX=" + isOver + ")");
        }
        // update
        if (isSkip == false) {
            if (tzDaTimerPre == 0)
                TimeCorrectInfo.getInstance().addFlowLog("Start to update TzDST(Init)");
            else
                TimeCorrectInfo.getInstance().addFlowLog("Start to update TzDST");

            // The wrapper keeps the original UpdateReason visible to updateForTzDST and chains the
            // offset stage once the zone result arrives.
            updateForTzDST(new IOnLoadListener() {
                @Override
                public void onLoad(@NonNull Result result) {
                    updateRequestForOSTimeOffset(aOnLoadListener, aHandler, result);
                }

                @Override
                public void onSkipped() {
                    // Debug builds treat a skip callback from the TzDST stage as a broken flow;
                    // release builds ignore it.
                    if (BuildConfig.DEBUG) {
                        throw new IllegalStateException();
                    }
                }

                @NonNull
                @Override
                public UpdateReason getUpdateReason() {
                    return aOnLoadListener.getUpdateReason();
                }
            }, aHandler, result);

        } else {
            TimeCorrectInfo.getInstance().addFlowLog("Skipped to update TzDST.");
            updateRequestForOSTimeOffset(aOnLoadListener, aHandler, result);
        }
    }

    /**
     * Runs NTP only when no offset has been stored yet or the last one is at least
     * getOffsetTimer_MAX old; otherwise it ends the request and calls the listener on the current
     * thread.
     */
    private void updateRequestForOSTimeOffset(@NonNull final IOnLoadListener aOnLoadListener,
                                              @NonNull final Handler aHandler, @NonNull final Result result) {
        // 時刻補正指定 チェック
        final long offsetUpdateTimerPre = TimeCorrectInfo.getInstance().getOSTimeOffsetRealtime();
        final long offsetUpdateTimerPass = (SystemClock.elapsedRealtime() - offsetUpdateTimerPre);
        // The logged figure is the time since the last OS offset update, in seconds.
        TimeCorrectInfo.getInstance().addFlowLog("check tzDstUpdateTimer=" + TimeUnit.MILLISECONDS.toSeconds(offsetUpdateTimerPass));
        // Example: last offset at 5,000,000 ms, now 6,000,000 ms gives 1,000,000 ms, under
        // 1,800,000, so the NTP query is skipped.
        if (offsetUpdateTimerPre == 0 || offsetUpdateTimerPass >= getOffsetTimer_MAX()) {
            // do not skip
            if (offsetUpdateTimerPre == 0)
                TimeCorrectInfo.getInstance().addFlowLog("Start to update OS Time Offset(Init)");
            else
                TimeCorrectInfo.getInstance().addFlowLog("Start to update OS Time Offset");

            loadNtp(aOnLoadListener, aHandler, result);
        } else {
            Log.d(Log.Tag.GTS, "  ignored by Offset_Interval");
            // Go back to Top
            TimeCorrectInfo.getInstance().addFlowLog("Skipped to update OS Time Offset.");
            result.onRequestEnd();
            aOnLoadListener.onLoad(result);
        }
    }

    /**
     * Stores a "+h:mm" UTC offset, including DST when it applies, for the given location in the
     * Result, using TzLib at the corrected current time.
     */
    private void setDiffCacheLOC(@NonNull Result result, @NonNull Location location) {
        Calendar calendar = TimeCorrectInfo.getCommonCalendarUTC();
        calendar.setTime(TimeCorrectInfo.getInstance().currentDate());
        jp.co.dradania.tzlibandroid.TzLibApi tzlibapi =
                jp.co.dradania.tzlibandroid.TzLibApi.getInstance();
        jp.co.dradania.tzlibandroid.TzLibApi.TzInfo tzinfo =
                tzlibapi.getTzInfo(location.getLatitude(), location.getLongitude(), calendar);
        Integer timezoneCorrectMin = tzinfo.timezoneCorrectMin;
        Integer dstCorrectMin = tzinfo.dstCorrectMin;
        // A DST shift of 0 from TzLib is replaced by 60 minutes before the rule lookup and city
        // creation.
        if (dstCorrectMin == 0)
            dstCorrectMin = 60;
        int dstRule = getDstRules(mContext).getDstRuleFromStartEnd(
                tzinfo.dstStart, tzinfo.dstEnd, dstCorrectMin, timezoneCorrectMin);
        // City number 65533 marks a city built from TzLib data rather than from a named city; the
        // OS-zone path in updateForTzDST uses the same number.
        CityInfo cityInfo = CityInfo.createDummyCityInfoFrom(
                65533, timezoneCorrectMin, dstCorrectMin, dstRule);
        int timezoneMin = cityInfo.getTimeZone(null);
        int diffMin = cityInfo.getDstDiff(null);
        int hour, min;
        boolean isDst = cityInfo.isSummerTime(
                TimeCorrectInfo.getInstance().currentTimeMillis(), null);
        // timezoneMin starts as the dummy city's zone offset and gains the DST difference when the
        // corrected current time is in summer time.
        if (isDst)
            timezoneMin += diffMin;
        // Example: 540 minutes gives hour 9, min 0, formatted "+9:00"; -210 gives hour -3 and min
        // abs(-30) = 30, formatted "-3:30".
        hour = timezoneMin / 60;
        min = Math.abs(timezoneMin % 60);
        result.setDiffCacheLOC(String.format(Locale.ENGLISH,
                FORMAT_TIME_ZONE_GMT, hour, min));
    }

    /**
     * Chooses between a fresh GPS fix and the OS time zone as the source of the city and DST
     * setting, and reports through aOnLoadListener either way.
     */
    private void updateForTzDST(@NonNull final IOnLoadListener aOnLoadListener,
                                @NonNull final Handler aCallbackHandler, @NonNull final Result result) {
        Log.d(Log.Tag.GTS, "updateForTzDST");

        // A cached location, if any, is used only to fill the Result's location and cached offset
        // string; it is also passed to GpsClient as the last known location.
        final Location lastKnownLocation = GpsClient.getLastKnownLocation(mContext, GpsClient.UseType.GTS);
        if (lastKnownLocation != null) {
            result.setLastKnownLocation(lastKnownLocation);
            setDiffCacheLOC(result, lastKnownLocation);
        }

        // If AUTO_TIME_ZONE cannot be read, automatic zone is assumed on.
        boolean isAutoTimeZone = true;
        try {
            isAutoTimeZone = Settings.Global.getInt(mContext.getContentResolver(),
                    Settings.Global.AUTO_TIME_ZONE) != 0;
        } catch (final Settings.SettingNotFoundException e) {
            Log.e(Log.Tag.GTS, "Failed to get AUTO_TIME_ZONE settings.", e);
        }
        TimeCorrectInfo.getInstance().addFlowLog("check Auto Timezone ON=" + isAutoTimeZone);

        final UpdateReason reason = aOnLoadListener.getUpdateReason();
        final boolean isBootCompleted = UpdateReason.INITIALIZE.equals(reason);
        final boolean isAirplaneModeOff = UpdateReason.AIRPLANE_MODE_OFF.equals(reason);

        TimeCorrectInfo.getInstance().addFlowLog("check Init=" + isBootCompleted);
        TimeCorrectInfo.getInstance().addFlowLog("check Airplane=" + isAirplaneModeOff);

        final long tzChangedTimerPre = TimeCorrectInfo.getInstance().getTzDSTUpdateRealtime();
        final long tzChangedTimerPass = (SystemClock.elapsedRealtime() - tzChangedTimerPre);
        // TZ 情報が古くなったか
        boolean isTzPassTimeLimit = (tzChangedTimerPass > TZ_PASSED_TIME_LIMIT);
        TimeCorrectInfo.getInstance().addFlowLog("check tzPassedTime=" + TimeUnit.MILLISECONDS.toSeconds(tzChangedTimerPass) + " (> TZ_PASSED_TIME_LIMIT=" + isTzPassTimeLimit + ")");

        // 時刻補正情報に TZ の手動設定が含まれているか確認する
        boolean isTzManually = TimeCorrectInfo.getInstance().isTimeZoneManually();
        TimeCorrectInfo.getInstance().addFlowLog("check Tz Manually=" + isTzManually);

        // GPS is wanted only after boot or leaving airplane mode, and only if the stored zone is
        // over 10 minutes old or was set by hand.
        final boolean isRealTimeOver = (isBootCompleted || isAirplaneModeOff) && (isTzPassTimeLimit || isTzManually);

        final boolean isUpdateGps =
                // 自動タイムゾーンが有効
                isAutoTimeZone &&
                        // 更新要因 初回起動、起動後に機内モードから復帰
                        isRealTimeOver;
        //////////////////////////////////////////////////////////////////////////////////////// GTS 更新
        if (isUpdateGps) {
            // The wrapper ends the request and forwards the Result once loadGps posts it through
            // aCallbackHandler.
            loadGps(new IOnLoadListener() {
                @Override
                public void onLoad(@NonNull Result result) {
                    result.onRequestEnd();
                    aOnLoadListener.onLoad(result);
                }

                @Override
                public void onSkipped() {
                    // Debug builds treat a skip callback from the GPS stage as a broken flow.
                    if (BuildConfig.DEBUG) {
                        throw new IllegalStateException();
                    }
                }

                @Override
                @NonNull
                public UpdateReason getUpdateReason() {
                    return aOnLoadListener.getUpdateReason();
                }
            }, aCallbackHandler, result);
        } else {
            // OS ローカルタイムを使用する
            final TimeZone localTimeZone = TimeCorrectInfo.getInstance().getOSTimeZone();
            TimeCorrectInfo.getInstance().addFlowLog("Set TzDST(OS) Tz=" + localTimeZone.getID());
            CityInfo newCityInfo = DstWatchStateValuesCreator.getHTCityInfo(localTimeZone);
            CityInfo cityInfoPre = TimeCorrectInfo.getInstance().getCityInfo();

            boolean isTzChange = false;
            // A change is flagged only when both the old and new cities are real cities; a move to
            // or from a TzLib-built city (65533) is not reported as a zone change.
            if ((newCityInfo.getCityNo() != cityInfoPre.getCityNo())
                    && (newCityInfo.getCityNo() != 65533)
                    && (cityInfoPre.getCityNo() != 65533)) {
                isTzChange = true;
            }
            // The OS-derived city is stored even when no change is flagged, so the next comparison
            // starts from it.
            TimeCorrectInfo.getInstance().setCityInfoByOsTimezone(newCityInfo);
            TimeCorrectInfo.getInstance().addFlowLog("check TzDST Changed=" + isTzChange);

            if (isTzChange) {
                result.setTimezoneChanged();
            }
            // The OS path cannot fail, so both the shared flag and the Result are cleared before
            // reporting.
            TimeCorrectInfo.getInstance().setTzDSTUpdateFailed(false);
            result.setTzDSTUpdateFailed(false);
            TimeCorrectInfo.getInstance().addFlowLog("Finished to update TzDST");
            result.onRequestEnd();
            // Called synchronously on the current thread, unlike the GPS path, which posts through
            // the Handler.
            aOnLoadListener.onLoad(result);
        }
    }

    /**
     * Queries every enabled NTP server in parallel, chooses one sample, and updates the OS offset
     * in TimeCorrectInfo or falls back to a stored GPS offset; the Result is posted to
     * aCallbackHandler.
     */
    private void loadNtp(@NonNull final IOnLoadListener aOnLoadListener,
                         @NonNull final Handler aCallbackHandler,
                         @NonNull final Result aResult) {

        Log.d(Log.Tag.GTS, "loadNtp()");

        // After close(), nothing is submitted and the listener is not called.
        if (mExecutor.isShutdown()) {
            return;
        }

        TimeCorrectInfo.getInstance().addFlowLog("NTP-Pool");

        final List<Future<Result.NtpData>> ntpResults = new ArrayList<>();
        for (NtpServer server : NtpServer.values()) {
            if (server.isEnable()) {
                ntpResults.add(mExecutor.submit(new SntpCallable(server)));
            }
        }

        // The collector waits on each Future in submission order; if every pool thread is busy, it
        // waits in the queue until one frees up.
        mExecutor.submit(new Runnable() {
            @Override
            public void run() {
                for (Future<Result.NtpData> result : ntpResults) {
                    try {
                        final Result.NtpData ntpData = result.get();
                        // Samples that are null, did not succeed, or have a stratum outside 1 to 4
                        // are left out of the Result.
                        if (ntpData == null) {
                            Log.d(Log.Tag.GTS, "Can not get NtpData.");
                            continue;
                        }

                        if (ntpData.getState() != Result.NtpData.State.SUCCESS) {
                            Log.d(Log.Tag.GTS, String.format(Locale.US,
                                    "%s is ignored because status %s",
                                    ntpData.getNtpServer().getUrl(),
                                    ntpData.getState().toString()));
                            continue;
                        }


                        int stratum = ntpData.getStratum();
                        TimeCorrectInfo.getInstance().addFlowLog("Stratum=" + stratum);
                        if (stratum <= 0 || stratum > ST_MAX) {
                            Log.d(Log.Tag.GTS, String.format(Locale.US,
                                    "%s is ignored because stratum %d",
                                    ntpData.getNtpServer().getUrl(),
                                    ntpData.getStratum()));
                            continue;
                        }

                        aResult.addData(ntpData);

                    } catch (InterruptedException | ExecutionException e) {
                        Log.e(Log.Tag.GTS, "Failed to get aResult from Future.", e);
                    }
                }

                final List<Result.NtpData> dataList = aResult.getDataList();
                TimeCorrectInfo.getInstance().addFlowLog("NTP Data List num=" + dataList.size());

                boolean isNtpUse = false;
                // Fewer than three usable samples means no NTP offset at all and falls through to
                // the GPS fallback.
                if (dataList.size() >= 3) {
                    final long rtt;
                    final long offsetUpdateRTT_MAX;
                    // One snapshot of both clocks is shared by all samples so that their offsets
                    // are measured against the same reference.
                    final long elapsedRealtime = SystemClock.elapsedRealtime();
                    long systemTimeMillis = System.currentTimeMillis();

                    for (Result.NtpData data : dataList) {
                        data.setOffset(elapsedRealtime, systemTimeMillis);

                        Log.d(Log.Tag.GTS, String.format("NTP Data from %s Offset:%d RTT:%d",
                                data.getNtpServer().getUrl(),
                                data.getOffset(),
                                data.getRoundtrip()));
                    }

                    // Sorts by offset, ascending, so the middle entries sit away from the
                    // extremes.
                    Collections.sort(dataList, new Comparator<Result.NtpData>() {
                        @Override
                        public int compare(Result.NtpData left, Result.NtpData right) {
                            if (left.getOffset() < right.getOffset())
                                return -1;

                            if (left.getOffset() == right.getOffset())
                                return 0;

                            return 1;
                        }
                    });

                    final Result.NtpData ntpData;
                    // Three samples: the median offset is taken. Four or more: of the second and
                    // third entries, the one with the shorter round trip wins, with ties going to
                    // the third. Example: offsets -40, -5, 3, 12 with RTTs 90 and 60 at -5 and 3
                    // picks the 3 ms sample.
                    if (dataList.size() == 3) {
                        ntpData = dataList.get(1);
                    } else {
                        final Result.NtpData secondData = dataList.get(1);
                        final Result.NtpData thirdData = dataList.get(2);

                        if (secondData.getRoundtrip() < thirdData.getRoundtrip()) {
                            ntpData = secondData;
                        } else {
                            ntpData = thirdData;
                        }
                    }

                    Log.d(Log.Tag.GTS, String.format("Choosed NTP Data:%s Offset:%d RTT:%d",
                            ntpData.getNtpServer().getUrl(),
                            ntpData.getOffset(),
                            ntpData.getRoundtrip()));

                    rtt = ntpData.getRoundtrip();


                    offsetUpdateRTT_MAX = RTT_MAX;
                    long offsetUpdateTimerPre = TimeCorrectInfo.getInstance().getOSTimeOffsetRealtime();
                    // When no offset is stored yet the stamp is 0, and bRTTExtended is true
                    // through the zero test.
                    long timeOffsetTimer = elapsedRealtime - offsetUpdateTimerPre;


                    // 時刻オフセット取得によるローカル時間補正が 6時間以上 未実行 とか起動後、
                    // 機内モードOFF後は実行するGTSではRTT値を拡張する
                    boolean bRTTExtended = timeOffsetTimer > RTT_MAX_EXTEND_TIME || offsetUpdateTimerPre == 0
                            || aOnLoadListener.getUpdateReason() == UpdateReason.AIRPLANE_MODE_OFF;

                    long offsetRTT_MAX = offsetUpdateRTT_MAX;
                    if (bRTTExtended) {
                        offsetRTT_MAX = RTT_MAX_EXTENDED;
                        Log.d(Log.Tag.GTS, "RTT_MAX is extended");
                    }

                    long offsetRtt = rtt;
                    // Small negative RTTs from -200 to -1 ms are treated as 0; anything below -200
                    // is rejected by the check below.
                    if (offsetRtt < 0 && offsetRtt >= -200) {
                        offsetRtt = 0;
                    }
                    TimeCorrectInfo.getInstance().addFlowLog("RTT=" + offsetRtt);

                    // Example: RTT 500 ms passes only when the limit is extended; RTT -150 becomes
                    // 0 and passes; RTT -300 is rejected.
                    if ((offsetRtt < 0) || (offsetRtt > offsetRTT_MAX)) {
                        // 計測不正やRTT(Delay)が大きい場合 SntpCallable取得時間
                        Log.d(Log.Tag.GTS, String.format("%s is ignored because rtt too large / small(%d)",
                                ntpData.getNtpServer().getUrl(),
                                offsetRtt));
                    } else {
                        // 時刻補正指定 TimeCorrectInfo更新
                        TimeCorrectInfo.getInstance().setNtpTimeAndReference(ntpData.getTime(),
                                ntpData.getReference());
                        // The offset is stored with the same elapsedRealtime snapshot used to
                        // compute it.
                        TimeCorrectInfo.getInstance().setOSTimeOffsetByNTP(ntpData.getOffset(), elapsedRealtime);
                        TimeCorrectInfo.getInstance().addFlowLog("OS Time Offset(by NTP)=" + TimeCorrectInfo.getInstance().getOSTimeOffset());
                        isNtpUse = true;
                    }
                }

                if (isNtpUse) {
                    // A fresh NTP offset replaces any GPS-derived time held by TimeCorrectInfo.
                    TimeCorrectInfo.getInstance().clearGpsTimeAndOffset();

                } else {
                    // NTPサーバから時刻取得に失敗  GPSから時刻取得する
                    final boolean hasGpsTime = TimeCorrectInfo.getInstance().hasGpsTime();
                    TimeCorrectInfo.getInstance().addFlowLog("check Has GPS Offset=" + hasGpsTime);
                    // GpsTime取得の有無で分岐
                    if (hasGpsTime) {
                        // 時刻補正指定 TimeCorrectInfo更新
                        TimeCorrectInfo.getInstance().setOSTimeOffsetByGps(SystemClock.elapsedRealtime());
                        TimeCorrectInfo.getInstance().addFlowLog("OS Time Offset(by GPS)=" + TimeCorrectInfo.getInstance().getOSTimeOffset());
                    }
                    // GPS時刻がない場合は時刻オフセット取得失敗とする
                    TimeCorrectInfo.getInstance().setOSTimeOffsetFailed(!hasGpsTime);
                    TimeCorrectInfo.getInstance().addFlowLog("set OSTimeOffsetFailed=" + (!hasGpsTime));
                }
                aResult.setOffsetUpdateFailed(TimeCorrectInfo.getInstance().isOSTimeOffsetFailed());
                TimeCorrectInfo.getInstance().addFlowLog("Finished to update OS Time Offset");

                if (aCallbackHandler != null) {
                    // The listener runs on the Handler's thread, not on the pool thread that did
                    // the work.
                    aCallbackHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (aOnLoadListener != null) {
                                aOnLoadListener.onLoad(aResult);
                            }
                        }
                    });
                }
            }
        });

    }

    /**
     * Gets a location fix, derives the city and DST setting from it through TzLib, and, for an
     * accurate GPS fix, also stores a GPS time offset; the Result is then posted to
     * aCallbackHandler.
     */
    private void loadGps(@NonNull final IOnLoadListener aOnLoadListener,
                         @NonNull final Handler aCallbackHandler,
                         @NonNull final Result aResult) {

        Log.d(Log.Tag.GTS, "loadGps()");

        // The no-argument Handler binds to the calling thread's Looper, so this must run on a
        // thread that has one.
        GpsClient gpsClient = new GpsClient(mContext, new Handler(), GpsClient.UseType.GTS);
        gpsClient.loadLocation(new GpsClient.IOnGpsLoadListener() {
            @Override
            public void onLoad(Location location) {

                // 位置情報取得に失敗
                if (location == null) {
                    // A failed fix marks only the TzDST stage as failed; the listener is still
                    // notified below with the Result unchanged.
                    Log.d(Log.Tag.GTS, "TZ-DST Update failed.");
                    TimeCorrectInfo.getInstance().addFlowLog("TZ-DST Update failed.");
                    TimeCorrectInfo.getInstance().setTzDSTUpdateFailed(true);
                } else {
                    // 位置情報取得成功
                    TimeCorrectInfo.getInstance().addFlowLog("Succeed to get Location.");
                    TimeCorrectInfo.getInstance().setLastLocation(location);
                    // 時刻補正する

                    Log.d(Log.Tag.GTS, "Use TzLib");
                    TimeCorrectInfo.getInstance().addFlowLog("Use TzLib");
                    ///////////////
                    // TzLib利用

                    SimpleDateFormat sdf_tmp = new SimpleDateFormat(
                            "yyyy/MM/dd HH:mm", Locale.US);
                    TimeZone tz = TimeZone.getTimeZone("UTC");
                    sdf_tmp.setTimeZone(tz);
                    Calendar calendar = TimeCorrectInfo.getCommonCalendarUTC();
                    calendar.setTime(TimeCorrectInfo.getInstance().currentDate());
                    jp.co.dradania.tzlibandroid.TzLibApi tzlibapi =
                            jp.co.dradania.tzlibandroid.TzLibApi.getInstance();
                    jp.co.dradania.tzlibandroid.TzLibApi.TzInfo tzinfo =
                            tzlibapi.getTzInfo(location.getLatitude(), location.getLongitude(), calendar);
                    final Integer timezoneCorrectMin = tzinfo.timezoneCorrectMin;
                    Log.d(Log.Tag.GTS, "getTzInfo(" + location.getLatitude() + ", " + location.getLongitude() + ", " +
                            sdf_tmp.format(calendar.getTime()));
                    Log.d(Log.Tag.GTS, "dstId=" + String.format("%x", tzinfo.dstId));
                    Log.d(Log.Tag.GTS, "dstStart=" + sdf_tmp.format(tzinfo.dstStart.getTime()));
                    Log.d(Log.Tag.GTS, "dstEnd=" + sdf_tmp.format(tzinfo.dstEnd.getTime()));
                    Log.d(Log.Tag.GTS, "dstCorrectMin=" + tzinfo.dstCorrectMin);
                    Log.d(Log.Tag.GTS, "timezoneCorrectMin=" + timezoneCorrectMin);
                    aResult.setUseTzLib(true);

                    // A DST shift of 0 is replaced by 60 minutes, the same rule as in
                    // setDiffCacheLOC.
                    int dstCorrectMin = tzinfo.dstCorrectMin == 0 ? 60 : tzinfo.dstCorrectMin;
                    int dstRule = getDstRules(mContext).getDstRuleFromStartEnd(
                            tzinfo.dstStart, tzinfo.dstEnd, dstCorrectMin, timezoneCorrectMin);
                    Log.d(Log.Tag.GTS, "dstRule=" + dstRule);

                    final CityInfo cityInfoTzLib = CityInfo.createDummyCityInfoFrom(
                            65533, timezoneCorrectMin, dstCorrectMin, dstRule);

                    TimeCorrectInfo.getInstance().addFlowLog("Set TzDST(TzLib) Tz=" + cityInfoTzLib.getTimeZoneId());
                    // The shared state reports whether the TzLib city differs from the one it held
                    // before.
                    boolean isTzChange = TimeCorrectInfo.getInstance().setCityInfoByTzLib(cityInfoTzLib);
                    TimeCorrectInfo.getInstance().addFlowLog("check TzDST Changed=" + isTzChange);

                    CityInfo cityInfoPrevious = DstWatchStateValuesCreator.getHTCityInfo(
                            TimeCorrectInfo.getInstance().getOSTimeZone());

                    // A mismatch with the OS time zone wins over a plain change: the Result is
                    // marked unknown and not changed.
                    if (cityInfoPrevious != null && !TimeCorrectInfo.isCityInfoEquals(cityInfoPrevious, cityInfoTzLib)) {
                        // OSのタイムゾーンデータと異なる場合はシティ「不明」にする
                        TimeCorrectInfo.getInstance().addFlowLog("  TzDST => unknown");
                        aResult.setUnknownTimezone();

                    } else if (isTzChange) {
                        // タイムゾーン変更
                        TimeCorrectInfo.getInstance().addFlowLog("  TzDST => changed");
                        aResult.setTimezoneChanged();
                    }

                    TimeCorrectInfo.getInstance().setTzDSTUpdateFailed(false);
                    aResult.setTzDSTUpdateFailed(false);

                    ///////////////////////////////////////////////////////////////////////////////// 時刻補正指定
                    // 情報の取得
                    final String provider = location.getProvider();
                    final boolean hasAcc = location.hasAccuracy();
                    final float acc = location.getAccuracy();
                    final boolean isAccOK = (acc < getAcc_Limit());
                    TimeCorrectInfo.getInstance().addFlowLog("check Provider=" + provider);
                    if (hasAcc)
                        TimeCorrectInfo.getInstance().addFlowLog("check Accuracy=" + acc + " Valid=" + isAccOK);
                    else
                        TimeCorrectInfo.getInstance().addFlowLog("check Accuracy=N/A");

                    // The fix's elapsedRealtime stamp lets the offset refer to the moment the fix
                    // was taken rather than to when this callback runs.
                    final long gpsTime = location.getTime();
                    final long gpsElapsedRealtimeNanos = location.getElapsedRealtimeNanos();
                    final long gpsElapsedRealtime =
                            TimeUnit.NANOSECONDS.toMillis(gpsElapsedRealtimeNanos);

                    aResult.setLatitude(location.getLatitude());
                    aResult.setLongitude(location.getLongitude());
                    aResult.setProvider(provider);
                    aResult.setLocationRealtime(gpsElapsedRealtime);

                    // Only a GPS-provider fix that reports an accuracy below getAcc_Limit yields a
                    // time offset; network fixes still update the zone above.
                    if (LocationManager.GPS_PROVIDER.equals(provider) && hasAcc && isAccOK) {
                        Log.d(Log.Tag.GTS, "Calc GPS Offset");
                        // 時刻補正指定 になりうる情報を更新
                        final long systemTimeNanos = TimeUnit.MILLISECONDS.toNanos(System.currentTimeMillis());
                        final long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                        // offset - get gpsTime
                        final long gpsTimeNanos = TimeUnit.MILLISECONDS.toNanos(gpsTime);
                        // diffTimeNanos estimates the OS wall clock at the moment of the fix:
                        // current wall time minus the time elapsed since the fix.
                        final long diffTimeNanos = systemTimeNanos - (elapsedRealtimeNanos - gpsElapsedRealtimeNanos);
                        // Example: fix 2,000 ms ago, wall clock now 1,000,002,000 ms gives
                        // 1,000,000,000 ms at the fix; a GPS time of 1,000,000,300 ms yields an
                        // offset of +300 ms.
                        final long gpsTimeOffset = TimeUnit.NANOSECONDS.toMillis(gpsTimeNanos - diffTimeNanos);
                        TimeCorrectInfo.getInstance().addFlowLog("Get GPS Time");
                        TimeCorrectInfo.getInstance().addFlowLog("Calc GPS Offset=" + gpsTimeOffset);
                        // The stored GPS time and offset are what loadNtp falls back to when no
                        // NTP sample passes its checks.
                        TimeCorrectInfo.getInstance().setGpsTimeAndOffset(gpsTime, gpsTimeOffset, gpsElapsedRealtime);
                        aResult.setGetGpsTime(true);
                    }
                }

                TimeCorrectInfo.getInstance().addFlowLog("Finished to update TzDST");

                if (aCallbackHandler != null) {
                    aCallbackHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (aOnLoadListener != null) {
                                aOnLoadListener.onLoad(aResult);
                            }
                        }
                    });
                }
            }
        }, aResult.getLastKnownLocation());
    }

    /**
     * DstRules を取得する
     *
     * @param aContext コンテキスト
     * @return DstRules
     */
    private static DstRules getDstRules(final Context aContext) {
        return CasioLib.getInstance().getAirData().getDstInfo().getDstRules();
    }

    /**
     * Runs one SNTP query with a 1000 ms timeout and turns both success and failure into an
     * NtpData, so a failed query does not surface as an exception from the Future.
     */
    private static class SntpCallable implements Callable<Result.NtpData> {

        private final NtpServer mNtpServer;

        public SntpCallable(final NtpServer aNtpServer) {
            mNtpServer = aNtpServer;
        }

        @Override
        public Result.NtpData call() throws Exception {
            Result.NtpData result;
            final SntpClient sntpClient = new SntpClient();
            if (sntpClient.requestTime(mNtpServer.getUrl(), NTP_RES_TO)) {
                result = new Result.NtpData(mNtpServer,
                        sntpClient.getIPAddress(),
                        sntpClient.getStratum(),
                        sntpClient.getNtpTime(),
                        sntpClient.getNtpTimeReference(),
                        sntpClient.getRoundTripTime());
            } else {
                final Exception exception = sntpClient.getError();
                Result.NtpData.State state;
                // Timeouts and unresolved host names get their own states; any other error,
                // including a null one, becomes FAILED_UNKNOWN.
                if (exception instanceof SocketTimeoutException) {
                    state = Result.NtpData.State.FAILED_TIMEOUT;
                } else if (exception instanceof UnknownHostException) {
                    state = Result.NtpData.State.FAILED_UNKNOWN_HOST;
                } else {
                    state = Result.NtpData.State.FAILED_UNKNOWN;
                }
                result = new Result.NtpData(mNtpServer, state);
            }

            return result;
        }
    }

    // 更新結果の通知先
    public interface IOnLoadListener {

        /**
         * Receives the Result when a stage finishes; depending on the path, it is called on the
         * current thread or posted through the Handler.
         */
        void onLoad(@NonNull final Result aResult);

        /**
         * Called when a stage is skipped; the internal listeners in this class throw on it in
         * debug builds.
         */
        void onSkipped();

        @NonNull
        UpdateReason getUpdateReason();
    }
}
