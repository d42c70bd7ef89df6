/*
 * Works out which country type applies to the device and keeps the latest answer in a volatile
 * field that getCountryType() reads. The first guess comes from the OS time zone in the
 * constructor. start() then runs a location-based update at once and again every 60 minutes
 * through the service scheduler, and close() cancels that schedule and shuts the executor down.
 * Each update asks the time-zone library about a fresh location. When that gives UNKNOWN, web
 * lookups run on the single-thread executor, with the OS time zone as the last fallback. Every
 * result is written through the UI handler. A static overload runs a similar chain for coordinates
 * given by the caller.
 */
package com.dradania.casiolib.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.dradania.casiolib.ble.client.DstWatchStateValuesCreator;
import com.dradania.casiolib.ble.client.GattClientService;
import com.dradania.casiolib.gts.GpsClient;
import com.dradania.casiolib.gts.TimeCorrectInfo;
import com.dradania.casiolib.util.CasioLibUtil;
import com.dradania.casiolib.util.Log;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import jp.co.dradania.tzlibandroid.TzLibApi;

import static com.dradania.casiolib.util.Log.Tag.BLUETOOTH;
import static com.dradania.casiolib.util.Log.Tag.OTHER;

/**
 * 国設定判定処理
 */
public class CountryJudgmentServer {

    /*
     * 緯度18度～54度、経度72度～135度の方眼枠を設定します。
     * 方眼枠内ならみなし中国と判定します。
     */
    private static final double DEEMED_CHINA_JUDGE_EAST = 72.0;
    /**
     * Together these form an inclusive box of latitude 18 to 54 and longitude from
     * DEEMED_CHINA_JUDGE_EAST (72) to DEEMED_CHINA_JUDGE_WEST (135), used only by isDeemedChina;
     * for example (39.9, 116.4) falls inside, while (35.7, 139.7) is outside because 139.7 > 135.
     */
    private static final double DEEMED_CHINA_JUDGE_WEST = 135.0;
    private static final double DEEMED_CHINA_JUDGE_SOUTH = 18.0;
    private static final double DEEMED_CHINA_JUDGE_NORTH = 54.0;

    /**
     * Used as both the initial delay and the period of the scheduled update, so the first
     * scheduled run comes 60 minutes after the immediate one in start().
     */
    private static final long UPDATE_INTERVAL = TimeUnit.MINUTES.toMillis(60);
    /**
     * A fix older than 15 minutes of elapsed realtime is treated as unusable, and the time-zone
     * lookup is skipped for it.
     */
    private static final long LOCATION_PASSED_TIME_NANOS = TimeUnit.MINUTES.toNanos(15);

    private static final long ALWAYS_UPDATE_MIN_TIME = TimeUnit.HOURS.toMillis(3);
    private static final long ALWAYS_UPDATE_MIN_DISTANCE = 10000;

    /**
     * UNKNOWN means no decision yet and starts the next fallback; the other constants are final
     * answers that are stored.
     */
    public enum CountryType {
        CN("CN"),
        TW("TW"),
        KR("KR"),
        OTH("OTH"),
        UNKNOWN("99");

        CountryType(String countryCode) {
            this.mCountryCode = countryCode;
        }

        private final String mCountryCode;

        public String getCountryCode() {
            return mCountryCode;
        }

        /**
         * A linear, case-sensitive match on the code string; a null or unmatched code returns the
         * default, so "KR" gives KR and "JP" gives defCountryType.
         */
        public static CountryType getCountryTypeFromCountryCode(String countryCode,
                                                                CountryType defCountryType) {
            CountryType ret = defCountryType;
            for (CountryType type : values()) {
                if (type.getCountryCode().equals(countryCode)) {
                    ret = type;
                    break;
                }
            }
            return ret;
        }
    }

    public CountryJudgmentServer(@NonNull GattClientService service,
                                 @NonNull Handler uiHandler) {
        mService = service;
        // One worker thread, so web lookups run one at a time; after close() shuts it down, both
        // load methods return early.
        mExecutor = Executors.newSingleThreadExecutor();
        mUiHandler = uiHandler;
        // May be null, so every use of it below checks for null first.
        mLocationManager = (LocationManager) mService.getSystemService(
                Context.LOCATION_SERVICE);
        // Set here so getCountryType() returns a non-null value before start() or any lookup has
        // finished.
        mCurrentCountryType = getCountryTypeFromOsTimeZone();
    }

    private final @NonNull GattClientService mService;
    private final @NonNull ExecutorService mExecutor;
    private final @NonNull Handler mUiHandler;
    private final @Nullable LocationManager mLocationManager;

    /**
     * Written only on the UI handler's thread in setCountryType but read from any thread, hence
     * volatile.
     */
    private volatile CountryType mCurrentCountryType;

    public void start() {

        update();

        // 1時間毎に更新
        mService.schedule("private/country_judgment", new Runnable() {
            @Override
            public void run() {
                update();
            }
        }, UPDATE_INTERVAL, UPDATE_INTERVAL);

        startAlwaysUpdateIfNeeded();
    }

    public void close() {
        mService.cancel("private/country_judgment");
        // Queued executor tasks may still finish and post a result after this.
        mExecutor.shutdown();

        stopAlwaysUpdate();
    }

    public interface IOnCountryTypeResultListener {
        void onCountryTypeResult(@NonNull CountryType countryType);
    }

    /**
     * Results from the scheduler, the executor and the location listener all come through here, so
     * the field is written on one thread in post order, and the last posted result wins.
     */
    private void setCountryType(@NonNull final CountryType countryType) {
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.d(OTHER, "CountryJudgmentServer " +
                        "setCountryType() type=" + countryType);
                mCurrentCountryType = countryType;
            }
        });
    }

    public @NonNull CountryType getCountryType() {
        return mCurrentCountryType;
    }

    /**
     * A blocking chain for given coordinates: time-zone library without the OS offset check; if
     * UNKNOWN and outside the box, OTH with no network call; inside the box, geoPlugin with
     * coordinates when a network is available; still UNKNOWN, the OS time zone; e.g. (48.8, 2.3)
     * with a failed library lookup returns OTH.
     */
    public static @NonNull CountryType getCountryType(@NonNull Context context, double latitude,
                                                      double longitude) {

        CountryType countryType = getCountryTypeFromTZLib(latitude, longitude, false);
        Log.d(OTHER, "CountryJudgmentServer " +
                "getCountryType() TZ Lib=" + countryType);
        if (countryType == CountryType.UNKNOWN) {
            if (!isDeemedChina(latitude, longitude)) {
                Log.d(OTHER, "CountryJudgmentServer " +
                        "isDeemedChina is false.");
                return CountryType.OTH;
            }
            if (CasioLibUtil.isEnableNetwork(context)) {
                countryType = GeoPluginCountryAccessor.requestCountry(latitude, longitude);
                Log.d(OTHER, "CountryJudgmentServer " +
                        "getCountryType() geoPlugin=" + countryType);
            } else {
                Log.d(OTHER, "CountryJudgmentServer " +
                        "isEnableNetwork is false.");
            }
            if (countryType == CountryType.UNKNOWN) {
                countryType = getCountryTypeFromOsTimeZone();
            }
        }
        return countryType;
    }

    private void update() {
        loadFromLocation();
    }

    private void loadFromLocation() {
        // Prevents new work after close().
        if (mExecutor.isShutdown()) {
            return;
        }
        Log.d(OTHER, "CountryJudgmentServer loadFromLocation()");

        // The last known fix is handed to loadLocation; the location that onLoad receives is the
        // one that is judged.
        Location loc = GpsClient.getLastKnownLocation(mService,
                GpsClient.UseType.OTHER);
        new GpsClient(mService, mService.getServiceHandler(),
                GpsClient.UseType.OTHER).loadLocation(
                new GpsClient.IOnGpsLoadListener() {
                    @Override
                    public void onLoad(Location loc) {
                        Log.d(OTHER, "CountryJudgmentServer loadFromLocation() " +
                                "onLoad location=" + loc);
                        // A null or stale fix gives UNKNOWN and falls through to the web lookup
                        // chain.
                        CountryType countryType = getCountryTypeFromTZLib(loc);
                        if (countryType == CountryType.UNKNOWN) {
                            loadFromWebAPI();
                        } else {
                            setCountryType(countryType);
                        }
                    }
                }, loc);
    }

    private static @NonNull CountryType getCountryTypeFromTZLib(@Nullable Location loc) {
        if (loc == null) {
            return CountryType.UNKNOWN;
        }

        // Both values are on the elapsed-realtime clock, so wall-clock changes do not affect the
        // age; e.g. a 20-minute-old fix is 1.2e12 ns, which exceeds 9e11 ns and is rejected.
        long locPassedTime = SystemClock.elapsedRealtimeNanos() - loc.getElapsedRealtimeNanos();
        Log.d(OTHER, "CountryJudgmentServer " +
                "checkAvailableLocation() locPassedTime=" +
                TimeUnit.NANOSECONDS.toSeconds(locPassedTime));
        if (LOCATION_PASSED_TIME_NANOS < locPassedTime) {
            return CountryType.UNKNOWN;
        }
        return getCountryTypeFromTZLib(loc.getLatitude(), loc.getLongitude(), true);
    }

    private static @NonNull CountryType getCountryTypeFromTZLib(double latitude, double longitude,
                boolean checkOsTimeZone) {
        // The library is queried for the corrected current time in UTC, so the offset returned is
        // the one in force now.
        Calendar calendar = TimeCorrectInfo.getCommonCalendarUTC();
        calendar.setTime(TimeCorrectInfo.getInstance().currentDate());

        TzLibApi tzlibApi = TzLibApi.getInstance();
        TzLibApi.TzInfo tzInfo = tzlibApi.getTzInfo(latitude, longitude, calendar);
        if (!tzInfo.isSuccess) {
            Log.d(OTHER, "CountryJudgmentServer " +
                    "checkAvailableLocation() cannot access tzlib.");
            return CountryType.UNKNOWN;
        }

        int tzlibCorrectTimeMin = tzInfo.timezoneCorrectMin;
        // When checking is on, the device's raw offset, which excludes DST, must equal the
        // library's offset; e.g. OS 540 min against library 480 min returns UNKNOWN, so the
        // fallbacks decide instead.
        if (checkOsTimeZone) {
            TimeZone timeZone = TimeCorrectInfo.getDeviceTimeZone();
            int timeZoneCorrectTimeMin = (int) TimeUnit.MILLISECONDS.toMinutes(
                    timeZone.getRawOffset());
            Log.d(BLUETOOTH, "CountryJudgmentServer get" +
                    "CountryTypeFromTZLib() timezone" +
                    " os=" + timeZoneCorrectTimeMin +
                    ", tzlib=" + tzlibCorrectTimeMin +
                    ", radioId=" + tzInfo.radioId);
            if (timeZoneCorrectTimeMin != tzlibCorrectTimeMin) {
                return CountryType.UNKNOWN;
            }
        } else {
            Log.d(BLUETOOTH, "CountryJudgmentServer get" +
                    "CountryTypeFromTZLib() timezone" +
                    "  tzlib=" + tzlibCorrectTimeMin +
                    ", radioId=" + tzInfo.radioId);
        }
        // Checked in order: radioId 3 gives CN at any offset; radioId 2 gives TW at 480 minutes
        // and UNKNOWN at 540; everything else gives OTH. This method never returns KR.
        if (tzInfo.radioId == 3) {
            return CountryType.CN;
        }
        // toMinutes returns a long (480), and the int offset is widened for the comparison.
        if (tzlibCorrectTimeMin == TimeUnit.HOURS.toMinutes(8) && tzInfo.radioId == 2) {
            return CountryType.TW;
        }
        //UTC+9かつ電波種別2のときはTZLibエラーとする
        if (tzlibCorrectTimeMin == TimeUnit.HOURS.toMinutes(9) && tzInfo.radioId == 2) {
            return CountryType.UNKNOWN;
        }
        return CountryType.OTH;
    }

    /**
     * The fallback chain: geoPlugin by IP on the executor; if UNKNOWN, Maxmind is started on the
     * UI handler with a listener; if that is also UNKNOWN, the OS time zone decides. Each stage's
     * final answer goes through setCountryType.
     */
    private void loadFromWebAPI() {
        if (mExecutor.isShutdown()) {
            return;
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                CountryType countryType = GeoPluginCountryAccessor.requestCountry();
                if (countryType == CountryType.UNKNOWN) {
                    mUiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            MaxmindCountryAccessor.requestCountry(mService,
                                    new IOnCountryTypeResultListener() {
                                        @Override
                                        public void onCountryTypeResult(
                                                @NonNull CountryType countryType) {
                                            if (countryType == CountryType.UNKNOWN) {
                                                countryType = getCountryTypeFromOsTimeZone();
                                                setCountryType(countryType);
                                            } else {
                                                setCountryType(countryType);
                                            }
                                        }
                                    });
                        }
                    });
                } else {
                    setCountryType(countryType);
                }
            }
        });
    }

    /**
     * Starts at OTH and only upgrades on an exact match of the zone ID taken from getHTCityInfo.
     * Both canonical IDs and their alias IDs are listed, so either form gives the same country.
     */
    private static @NonNull CountryType getCountryTypeFromOsTimeZone() {
        CountryType countryType = CountryType.OTH;
        String osTimeZoneId = DstWatchStateValuesCreator.getHTCityInfo(
                TimeCorrectInfo.getDeviceTimeZone()).getTimeZoneId();
        if ("Asia/Chongqing".equals(osTimeZoneId)
                || "Asia/Chungking".equals(osTimeZoneId)
                || "Asia/Harbin".equals(osTimeZoneId)
                || "Asia/Kashgar".equals(osTimeZoneId)
                || "Asia/Shanghai".equals(osTimeZoneId)
                || "Asia/Urumqi".equals(osTimeZoneId)
                || "PRC".equals(osTimeZoneId)) {
            countryType = CountryType.CN;
        } else if ("Asia/Taipei".equals(osTimeZoneId)
                || "ROC".equals(osTimeZoneId)) {
            countryType = CountryType.TW;
        } else if ("Asia/Seoul".equals(osTimeZoneId)
                || "ROK".equals(osTimeZoneId)) {
            countryType = CountryType.KR;
        }
        Log.d(BLUETOOTH, "CountryJudgmentServer getCountryType" +
                "FromOsTimeZone() osTimeZoneId=" + osTimeZoneId +
                ", countryType=" + countryType);
        return countryType;
    }

    /**
     * アンドロイド端末自身が移動して国設定が意図せず変更された場合に検知するためのリスナー
     */
    @Nullable
    private AlwaysUpdateLocationListener mAlwaysUpdateLocationListener = null;

    /**
     * Applies the same rule as the loadFromLocation callback, including the 15-minute freshness
     * check, to each reported location.
     */
    private class AlwaysUpdateLocationListener implements LocationListener {
        @Override
        public void onLocationChanged(Location location) {
            Log.d(OTHER, "CountryJudgmentServer.LocationListener " +
                    "onLocationChanged location=" + location);
            CountryType countryType = getCountryTypeFromTZLib(location);
            if (countryType == CountryType.UNKNOWN) {
                loadFromWebAPI();
            } else {
                setCountryType(countryType);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            Log.d(OTHER, "CountryJudgmentServer.LocationListener onStatusChanged");
        }

        @Override
        public void onProviderEnabled(String provider) {
            Log.d(OTHER, "CountryJudgmentServer.LocationListener onProviderEnabled");
        }

        @Override
        public void onProviderDisabled(String provider) {
            Log.d(OTHER, "CountryJudgmentServer.LocationListener onProviderDisabled");
        }
    }

    /**
     * 位置情報の権限を確認する
     */
    public void startAlwaysUpdateIfNeeded() {
        // The null check on the listener avoids setting it up twice. Either fine or coarse
        // permission is enough, and the method returns only when both are denied.
        if (mLocationManager != null && mAlwaysUpdateLocationListener == null) {
            if (ContextCompat.checkSelfPermission(mService,
                    android.Manifest.permission.ACCESS_FINE_LOCATION) !=
                    PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(mService,
                    Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager
                    .PERMISSION_GRANTED) {
                return;
            }
            Log.d(OTHER, "CountryJudgmentServer startAlwaysUpdateIfNeeded()");
        }
    }

    /**
     * アンドロイド端末自身が移動して国設定が意図せず変更される際に監視を停止する
     */
    private void stopAlwaysUpdate() {
        // Needs the same listener instance to unregister; when the field is null there is nothing
        // to remove.
        if (mLocationManager != null && mAlwaysUpdateLocationListener != null) {
            mLocationManager.removeUpdates(mAlwaysUpdateLocationListener);
        }
    }

    // 方眼枠内の場合はみなし中国である
    private static boolean isDeemedChina(double latitude, double longitude) {
        // All four bounds are inclusive, so latitude exactly 18.0 or longitude exactly 135.0
        // counts as inside.
        return DEEMED_CHINA_JUDGE_SOUTH <= latitude && latitude <= DEEMED_CHINA_JUDGE_NORTH &&
                DEEMED_CHINA_JUDGE_EAST <= longitude && longitude <= DEEMED_CHINA_JUDGE_WEST;
    }
}
