/*
 * Collects location fixes from Android's LocationManager, filters them, and stores the accepted
 * points through LocationCollectionUseCase. One static instance is created by
 * startLocationCollection or onWatchCountResults. The static synchronized methods post start and
 * remove work to a main-looper Handler. The instance also listens to the location
 * SharedPreferences, so changing "enable_location" starts or stops updates. Each fix goes through
 * accuracy, speed and distance checks in onLocationChanged, measured against the previous fix held
 * in mTime, mLatitude and mLongitude. addNowLocation is a separate one-shot path that records the
 * last known GPS or network fix.
 */
package com.dradania.gshockplus2.ext.mudmaster.presentation.service;

import android.app.Service;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.dradania.gshockplus2.ext.common.util.LocationPreferenceManager;
import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.mudmaster.data.datasource.MDWDeviceDataSource;
import com.dradania.gshockplus2.ext.mudmaster.data.datasource.MDWHomeSettingSource;
import com.dradania.gshockplus2.ext.mudmaster.data.datasource.MDWLocationDataSource;
import com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWLocationTimeEntity;
import com.dradania.gshockplus2.ext.mudmaster.domain.usecase.service.LocationCollectionUseCase;
import com.dradania.gshockplus2.ext.mudmaster.util.MapHelper;
import com.dradania.gshockplus2.ext.mudmaster.xamarin.WatchIFReceptor;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * 位置情報の収集を制御します.<br>
 */
public class LocationCollectionPresenter implements LocationListener, GpsStatus.Listener, OnSharedPreferenceChangeListener {

    /**
     * Minimum interval in milliseconds passed to requestLocationUpdates.
     */
    private static final long MINIMUM_TIME_MS = 1000L;

    /**
     * Minimum displacement in metres passed to requestLocationUpdates.
     */
    private static final float MINIMUM_DISTANCE_M = 10.0f;

    /**
     * A fix whose reported accuracy is this value or more is dropped: 20.9 passes and 21.0 is
     * dropped.
     */
    private static final float MINIMUM_PLOT_ACCURACY_M = 21.0f;

    /**
     * addLocationData stores a point only if it lies at least this far from the last stored point.
     */
    private static final float MINIMUM_PLOT_DISTANCE_M = 15.0f;
    /**
     * When the computed speed is below MINIMUM_SPEED, the point is stored only if it is more than
     * this far from the last stored point.
     */
    private static final float PLOT_DISTANCE_IF_MINIMUM_SPEED = 300.0f;

    /**
     * Inclusive bounds for getSpeed's result, which is distance per second multiplied by 3.6.
     */
    private static final float MINIMUM_SPEED = 0.0f;
    private static final float MAXIMUM_SPEED = 50.0f;

    /**
     * Single shared instance. The static methods are synchronized, but a posted start reads it
     * later on the main thread, when it may already have been replaced.
     */
    private static LocationCollectionPresenter sInstance = null;

    private final Context mContext;
    private final WatchIFReceptor.EXTMudMasterWatchCountObserver mObserver;
    /**
     * Set to null by remove, so start fetches it again before requesting updates.
     */
    private LocationManager mManager;
    private final Handler mHandler;
    private final SharedPreferences mPreferences;

    /**
     * Time of the previous fix that passed the accuracy check, or null before the first one; the
     * first fix only seeds this state.
     */
    private Long mTime = null;

    private Double mLatitude = null;
    private Double mLongitude = null;
    /**
     * Added to the next segment's distance when computing speed; every fix resets it to 0.
     */
    private float mDistance = 0;

    /**
     * True from a successful requestLocationUpdates in start until the next remove; it stops start
     * from registering twice.
     */
    private boolean mStarted = false;

    /**
     * コンストラクタ.<br>
     *
     * @param context  コンテキスト
     * @param observer 登録済みの時計の数の更新通知先
     */
    private LocationCollectionPresenter(Context context, WatchIFReceptor.EXTMudMasterWatchCountObserver observer) {
        mContext = context;
        mObserver = observer;
        // Posted start and remove calls run on the main thread, so location callbacks requested
        // from there also arrive on the main thread.
        mHandler = new Handler(Looper.getMainLooper());
        mManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        mPreferences = LocationPreferenceManager.getLocationSharedPreferences(mContext);
        // startLocationCollection unregisters this listener before it replaces the instance.
        mPreferences.registerOnSharedPreferenceChangeListener(this);
    }

    /**
     * 登録済みの時計の数の確認を要求します.<br>
     */
    public static synchronized void requestWatchCountCheck() {
        // Does nothing when there is no instance, or when onWatchCountResults created the instance
        // without an observer.
        if (sInstance != null && sInstance.mObserver != null) {
            sInstance.mObserver.shouldUpdateRegisteredWatchCountInLibrary();
        }
    }

    /**
     * 位置情報の収集を停止します.<br>
     */
    public static synchronized void stop() {
        // An instance created with a null observer is not stopped here; stopQuit has no observer
        // check.
        if (sInstance != null && sInstance.mObserver != null) {
            // Captured so the posted task acts on this instance even if sInstance is replaced
            // before the task runs.
            final LocationCollectionPresenter instance = sInstance;
            if (sInstance.mHandler != null) {
                sInstance.mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            _Log.saveLog("LocationCollectionPresenter# stop");
                            // Collection continues while logging is active and location is
                            // enabled; updates are removed only otherwise.
                            if (!MapHelper.isNowLogging() || !MDWLocationDataSource.isEnableLocation()) {
                                instance.remove();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } else {
            _Log.saveLog("LocationCollectionPresenter# not start");
        }
    }

    public static synchronized void stopQuit() {
        if (sInstance != null) {
            final LocationCollectionPresenter instance = sInstance;
            if (sInstance.mHandler != null) {
                sInstance.mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            _Log.saveLog("LocationCollectionPresenter# stop2222222");
                            _Log.saveLog("LocationCollectionPresenter# stop");
                            // Removes updates unconditionally, unlike stop.
                            instance.remove();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }


    /**
     * Returns the fix it recorded, or null when there is no context, a permission is missing, or
     * neither provider has a last location.
     */
    public static synchronized Location addNowLocation(Context context) throws SecurityException {
        Location locationSensorGPS = null;
        Location locationNETWORK = null;
        if (context == null) {
            _Log.saveLog("LocationCollectionPresenter# not start");
            return  null;
        }

        // Both permissions are required; if either is missing, the location and map flags are
        // turned off.
        if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            MDWLocationDataSource.setEnableLocation(false);
            MDWLocationDataSource.setEnableMap(false);
            _Log.saveLog("LocationCollectionPresenter# not start");
            return  null;
        }
        _Log.saveLog("addNowLocation#start");
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

        locationSensorGPS = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        locationNETWORK = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

        // Falls back to the network fix when GPS has none; in that case both variables refer to
        // the same fix.
        if(locationSensorGPS == null && locationNETWORK != null) {
            Log.d("###Location", "GPS not found, but network Can get last location.");
            locationSensorGPS = locationNETWORK;
        }

        if(locationSensorGPS == null) {
            Log.d("###GPS and NETWORK", "Can't get last location.");
            return null;
        }

        long dateTimeLong = locationSensorGPS.getTime();

        TimeZone tz = TimeZone.getTimeZone("UTC");
        tz.setRawOffset(0);

        Calendar timeOUT = Calendar.getInstance(tz);
        // The fix time is shifted by getDiffTime before it is compared and stored.
        timeOUT.setTimeInMillis(dateTimeLong - MDWHomeSettingSource.getDiffTime());
        Date locationTime = timeOUT.getTime();

        // 現在時刻の前後2分以内であれば取得した位置を採用する
        TimeZone tzNow = TimeZone.getTimeZone("UTC");
        tzNow.setRawOffset(0);
        Calendar NowOUT = Calendar.getInstance(tzNow);
        NowOUT.setTimeInMillis(System.currentTimeMillis()- MDWHomeSettingSource.getDiffTime());
        // The window spans from two minutes before to two minutes after the shifted current time,
        // with both ends exclusive: -2 minutes here, then +4 minutes below.
        NowOUT.add(Calendar.MINUTE,-2);
        Date startDate = new Date(NowOUT.getTimeInMillis());

        NowOUT.add(Calendar.MINUTE,4);
        Date EndDate = new Date(NowOUT.getTimeInMillis());

        // If the shifted time now is 12:00:00, a fix at 11:58:30 is accepted, and a fix at
        // 11:57:59 falls to the else branch.
        if(locationTime.after(startDate) && locationTime.before(EndDate)) {
            Log.d("###Location", "locationNETWORK111:" + locationTime + " startDate:" + startDate + " EndDate:" + EndDate);
            LocationCollectionUseCase.addLocationData(locationTime, locationSensorGPS.getLatitude(), locationSensorGPS.getLongitude());
            return locationSensorGPS;
        }
        else {
            // When the fix is outside the window, the network fix is stored without checking its
            // own time.
            if(locationNETWORK != null) {

                dateTimeLong = locationNETWORK.getTime();
                timeOUT = Calendar.getInstance(tz);
                timeOUT.setTimeInMillis(dateTimeLong - MDWHomeSettingSource.getDiffTime());
                locationTime = timeOUT.getTime();

                Log.d("###Location", "locationNETWORK222:" + locationTime + " startDate:" + startDate + " EndDate:" + EndDate);
                LocationCollectionUseCase.addLocationData(locationTime, locationNETWORK.getLatitude(), locationNETWORK.getLongitude());
                return locationNETWORK;
            }
            else {
                // With no network fix, the out-of-window GPS fix is stored anyway.
                Log.d("###Location", "locationNETWORK333:" + locationTime + " startDate:" + startDate + " EndDate:" + EndDate);
                LocationCollectionUseCase.addLocationData(locationTime, locationSensorGPS.getLatitude(), locationSensorGPS.getLongitude());
                return locationSensorGPS;
            }
        }
    }

    /**
     * 登録済みの時計の数を基に位置情報の収集をコントロールします.<br>
     *
     * @param count   登録済みの時計の数
     * @param context コンテキスト.<br>
     */
    public static synchronized void onWatchCountResults(final int count, Context context) {
        // Creates the instance lazily with no observer; a null context with no instance makes this
        // call a no-op.
        if (sInstance == null) {
            if (context == null) {
                return;
            }
            sInstance = new LocationCollectionPresenter(context, null);
        }
        // A positive count posts start to the main thread.
        if (0 < count) {
            if (!sInstance.mStarted && sInstance.mHandler != null) {
                sInstance.mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            sInstance.start();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            }
        } else {
            // A zero or negative count removes updates directly on the caller's thread.
            if (sInstance.mStarted) {
                sInstance.remove();

            }
        }
    }

    /**
     * 位置情報の収集を開始します.<br>
     *
     * @param context  コンテキスト
     * @param observer 登録済みの時計の数の更新通知先
     */
    public static synchronized LocationCollectionPresenter startLocationCollection(Context context, WatchIFReceptor.EXTMudMasterWatchCountObserver observer) {
        // Stops and unsubscribes the previous instance before replacing it.
        if (sInstance != null) {
            sInstance.remove();
            sInstance.mPreferences.unregisterOnSharedPreferenceChangeListener(sInstance);
            // Only a Service context replaces the stored context and observer; any other caller,
            // including a null context, reuses the previous ones.
            if (!(context instanceof Service)) {
                context = sInstance.mContext;
                observer = sInstance.mObserver;
            }

        }
        // Context can be null here only when there was no previous instance; the method then
        // returns null.
        if (context != null) {
            sInstance = new LocationCollectionPresenter(context, observer);
            // Unlike the posted starts, this start runs on the caller's thread, and location
            // callbacks follow that thread's looper.
            sInstance.start();
            if (observer != null) {
                observer.shouldUpdateRegisteredWatchCountInLibrary();
            }
        }
        return sInstance;
    }

    /**
     * The guards run in this order: missing permission (which also removes updates), no active
     * device, already started, then logging inactive or location disabled.
     */
    private void start() throws SecurityException {
        _Log.saveLog("LocationCollectionPresenter#start");

        if (ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            remove();
            return;
        }
        Integer deviceId = MDWDeviceDataSource.getActiveDeviceId();
        if (deviceId == null) {
            return;
        }
        if (mStarted) {
            return;
        }
        if (!MapHelper.isNowLogging() || !MDWLocationDataSource.isEnableLocation() ) {
            return;
        }
        if (mManager == null) {
            mManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        }
        // Requests fine accuracy with speed and altitude and without cost; the manager picks a
        // provider that matches.
        Criteria crit = new Criteria();
        crit.setAccuracy(Criteria.ACCURACY_FINE);
        crit.setPowerRequirement(Criteria.POWER_HIGH);
        crit.setAltitudeRequired(true);
        crit.setSpeedRequired(true);
        crit.setCostAllowed(false);
        crit.setBearingRequired(false);

        mManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        mManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

        // A null looper delivers callbacks on the looper of the thread that calls start.
        mManager.requestLocationUpdates(MINIMUM_TIME_MS, MINIMUM_DISTANCE_M, crit, this, null);
        mStarted = true;
    }


    private void remove() {
        _Log.saveLog("LocationCollectionPresenter#remove");
        // A failure is printed and ignored, so the manager reference and mStarted are still reset
        // below.
        try {
            mManager.removeUpdates(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (mManager != null) {
            mManager = null;

        }
        mStarted = false;
    }

    @Override
    public void onLocationChanged(Location location) {

        _Log.saveLog("LocationCollectionPresenter#onLocationChanged<" + location);
        Log.i("onLocationChanged", "onLocationChangedonLocationChanged1111");

        // Turning off location stops updates at the next fix.
        if (!MDWLocationDataSource.isEnableLocation()) {

            remove();
            return;
        }

        if (ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // A revoked permission turns off the location and map flags and stops updates.
            MDWLocationDataSource.setEnableLocation(false);
            MDWLocationDataSource.setEnableMap(false);
            remove();
            return;
        }
        // get latitude, longitude, accuracy, altitude and time
        long time = location.getTime();
        double lat = location.getLatitude();
        double lng = location.getLongitude();
        double alt = location.getAltitude();
        double acc = location.getAccuracy();
        _Log.d("GPS_LOCATION " + time + "," + acc + ",desc," + lat + "," + lng + "," + location.getSpeed());
        // verify accuracy
        if (MINIMUM_PLOT_ACCURACY_M <= acc) {
            _Log.saveLog("LocationCollectionPresenter#onLocationChanged_accuracy=" + acc + "[" + lat + "," + lng + "," + alt + "]_DROP");
            return;
        }

        Float speed = null;
        float distance = 0;
        // The first fix leaves speed null, so it passes the speed check and is stored.
        if (mTime == null) {
            mTime = time;
            mLatitude = lat;
            mLongitude = lng;
            mDistance = 0f;
        } else {
            // Speed is based on the straight-line distance from the previous accepted fix, and
            // that fix is then replaced by this one.
            distance = LocationCollectionUseCase.getMovingDistance(mLatitude, mLongitude, lat, lng);
            speed = getSpeed(mDistance + distance, time, lat, lng);
            mTime = time;
            mLatitude = lat;
            mLongitude = lng;
            mDistance = 0f;
        }
        // The stored time comes from getGTSDate, not from the fix's own time.
        Date localCalendar = MDWHomeSettingSource.getGTSDate();

        // verify speed
        if (speed == null || (MINIMUM_SPEED <= speed && speed <= MAXIMUM_SPEED)) {
            // This branch handles a null speed or a speed from 0 to 50; for example, 100 m in 10 s
            // gives 36, which is stored subject to the 15 m check.
            _Log.saveLog("LocationCollectionPresenter#onLocationChanged_speed1=" + speed + "[" + lat + "," + lng + "," + alt + "]" + "(" + localCalendar + ")");
            addLocationData(localCalendar, lat, lng, LocationCollectionUseCase.getLastLocation());
            if (mObserver != null) {
                mObserver.shouldUpdateRegisteredWatchCountInLibrary();
            }

        } else if (speed < MINIMUM_SPEED) {
            // verify distance drop
            MDWLocationTimeEntity lastLocation = LocationCollectionUseCase.getLastLocation();
            // A negative speed is stored only if the point is more than 300 m from the last stored
            // point; with no stored point, it is added directly.
            if (lastLocation != null) {
                // verify plot distance breach
                if (PLOT_DISTANCE_IF_MINIMUM_SPEED < LocationCollectionUseCase.getMovingDistance(Double.parseDouble(lastLocation.getLatitude()), Double.parseDouble(lastLocation.getLongitude()), lat, lng)) {
                    // add record
                    addLocationData(localCalendar, lat, lng, lastLocation);
                    if (mObserver != null) {
                        mObserver.shouldUpdateRegisteredWatchCountInLibrary();

                    }
                    _Log.saveLog("LocationCollectionPresenter#onLocationChanged_speed2=" + speed + "[" + lat + "," + lng + "," + alt + "]" + "(" + localCalendar + ")");
                } else {
                    _Log.saveLog("LocationCollectionPresenter#onLocationChanged_speed3=" + speed + "[" + lat + "," + lng + "]" + "(" + localCalendar + ")_DROP");
                }
            } else {
                // add record
                LocationCollectionUseCase.addLocationData(localCalendar, lat, lng);
                // The observer is notified after each point is added.
                if (mObserver != null) {
                    mObserver.shouldUpdateRegisteredWatchCountInLibrary();

                }
                _Log.saveLog("LocationCollectionPresenter#onLocationChanged_speed4=" + speed + "[" + lat + "," + lng + "," + alt + "]" + "(" + localCalendar + ")");
            }
        } else {
            // A speed above 50 is dropped; for example, 200 m in 10 s gives 72.
            _Log.saveLog("LocationCollectionPresenter#onLocationChanged_speed5=" + speed + "(" + localCalendar + ")_DROP");
        }
        _Log.saveLog("LocationCollectionPresenter#onLocationChanged>");
    }

    /**
     * Adds a point when no point is stored yet, or when the new point is at least 15 m from the
     * last one; for example, 10 m away is skipped and 15 m is stored.
     */
    private static void addLocationData(Date datetimeCalendarGMT, double latitude, double longitude, MDWLocationTimeEntity lastLocation) {
        if (lastLocation != null) {
            if (MINIMUM_PLOT_DISTANCE_M <= LocationCollectionUseCase.getMovingDistance(Double.parseDouble(lastLocation.getLatitude()), Double.parseDouble(lastLocation.getLongitude()), latitude, longitude)) {
                LocationCollectionUseCase.addLocationData(datetimeCalendarGMT, latitude, longitude);
            }
        } else {
            LocationCollectionUseCase.addLocationData(datetimeCalendarGMT, latitude, longitude);
        }
    }

    @Override
    public void onProviderDisabled(String provider) {
        // Provider state changes are only logged; they do not start or stop collection.
        _Log.saveLog("LocationCollectionPresenter#onProviderDisabled[" + provider + "]");
    }

    @Override
    public void onProviderEnabled(String provider) {
        _Log.saveLog("LocationCollectionPresenter#onProviderEnabled[" + provider + "]");
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onGpsStatusChanged(int event) {
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        // Acts only when the watch name is "MUDMASTER" and the changed key is "enable_location".
        if ("MUDMASTER".equals(LocationPreferenceManager.getWatchName())) {
            Log.i("STEPTRACK", "STEPTRACKSTEPTRACKSTEPTRAKMMMM");
            if ("enable_location".equals(key)) {
                if (MDWLocationDataSource.isEnableLocation() && mHandler != null && MapHelper.isNowLogging()) {
                    // Start is posted to the main thread, while remove below runs directly on the
                    // listener's thread.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            start();
                        }
                    });
                } else {
                    remove();
                }
            }
        }
    }

    /**
     * Uses whole seconds from integer division, so 2500 ms counts as 2 s; fixes less than a second
     * apart give a speed of 0.
     */
    private float getSpeed(float distance, long time, double lat, double lng) {
        long ltime = (time - mTime) / 1000L;
        if (ltime == 0L) {
            return 0f;
        }
        distance = distance / ltime;
        return getSpeedKmPerHour(distance);
    }

    private float getSpeedKmPerHour(float mSpeed) {
        // Multiplying by 3600/1000, i.e. 3.6, converts a per-second value to per-hour thousands,
        // so 10 per second becomes 36.
        return mSpeed * 60f * 60f / 1000f;
    }
}
