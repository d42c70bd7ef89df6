/*
 * Records phone GPS fixes as a track while a watch is connected, storing only filtered points
 * through LocationCollectionUseCase. One static instance is kept in sInstance;
 * startLocationCollection replaces it, and onWatchCountResults creates it lazily. Every instance
 * registers as a preference listener. start checks permission, active device and the enable
 * setting before requesting updates, and remove unregisters them and drops the manager. Each fix
 * yields an average speed from the previous fix, and the speed band plus the distance from the
 * last stored point decide whether it is saved. Watch-count results and "enable_location" changes
 * post starts to the main-thread handler; stops run immediately.
 */
package com.dradania.gshockplus2.ext.frogman.presentation.presenter.service;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.dradania.gshockplus2.ext.common.util.LocationPreferenceManager;
import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.frogman.data.datasource.FMDeviceDataSource;
import com.dradania.gshockplus2.ext.frogman.data.datasource.FMLocationDataSource;
import com.dradania.gshockplus2.ext.frogman.data.entity.FMLocationEntity;
import com.dradania.gshockplus2.ext.frogman.domain.usecase.service.LocationCollectionUseCase;
import com.dradania.gshockplus2.ext.frogman.xamarin.WatchIFReceptor.EXTFrogManWatchCountObserver;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class LocationCollectionPresenter implements LocationListener, GpsStatus.Listener, SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * 更新対象を定義
     */
    public final static float MINIMUM_PROT_DISTANCE_M = 10.0f;      // [m] 最低、10mは移動すること
    /**
     * Passed as the minimum-distance filter to requestLocationUpdates, so the system holds back
     * fixes until about 5 m of movement.
     */
    private final static float MINIMUM_DISTANCE_M = 5.0f;   // [m]

    /**
     * Used only below MINIMUM_SPEED, and compared with strict greater-than against the last stored
     * point rather than the previous fix.
     */
    private static final float PLOT_DISTANCE_IF_MINIMUM_SPEED = 1.0f; // [m] MINIMUM_SPEED未満の場合、この距離を超えて移動すること
    /**
     * Minimum interval between updates requested from the LocationManager.
     */
    private final static long MINIMUM_TIME_MS = 1000L;      // [ms]
    /**
     * Fixes with an average speed from 1 to 50 km/h inclusive take the normal store path. Slower
     * ones take the short-distance path, and faster ones are dropped.
     */
    private final static float MINIMUM_SPEED = 1.0f;        // [km/h]
    private final static float MAXIMUM_SPEED = 50.0f;       // [km/h]

    // for speed [OPTION]
    private LocationManager mManager;
    /**
     * Previous fix, used as the origin of the next speed segment. A null mTime marks the first fix
     * since construction. remove does not clear these, so after a restart the speed is measured
     * from the last fix before the stop.
     */
    private Long mTime = null;
    private Double mLatitude = null;
    private Double mLongitude = null;
    private Double mAltitude = null;
    /**
     * Extra distance added into the next segment; both branches of onLocationChanged reset it to
     * 0.
     */
    private float mDistance = 0.0f;

    /**
     * Set only once start reaches requestLocationUpdates, and cleared by remove.
     * onWatchCountResults uses it to avoid starting twice or removing an idle instance.
     */
    private boolean mStarted = false;

    @NonNull
    private final Context mContext;

    /**
     * Bound to the main looper; posted starts run there, so updates requested from them are
     * delivered on the main thread.
     */
    @NonNull
    private final Handler mHandler;

    @NonNull
    private final SharedPreferences mPreferences;

    @Nullable
    private final EXTFrogManWatchCountObserver mObserver;

    /**
     * Static entry points are synchronized on the class. A posted start reads sInstance when it
     * runs, so it acts on whichever instance is current then.
     */
    @Nullable
    private static LocationCollectionPresenter sInstance = null;

    /**
     * Registering the preference listener here means every instance reacts to setting changes
     * until startLocationCollection unregisters it on replacement.
     */
    private LocationCollectionPresenter(@NonNull Context context, @Nullable EXTFrogManWatchCountObserver observer) {
        super();
        mContext = context;
        mObserver = observer;
        mHandler = new Handler(Looper.getMainLooper());
        // Locationマネージャの生成
        mManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        mPreferences = LocationPreferenceManager.getLocationSharedPreferences(context);
        mPreferences.registerOnSharedPreferenceChangeListener(this);
    }

    /**
     * Watch数の確認を要求する.
     */
    public static synchronized void requestWatchCountCheck() {
        // Does nothing when there is no instance or the instance was created without an observer,
        // as onWatchCountResults does.
        LocationCollectionPresenter presenter = sInstance;
        if (presenter != null && presenter.mObserver != null) {
            presenter.mObserver.getWatchCount();
        }
    }

    /**
     * WatchCount確認結果コールバック.
     * @param cnt 接続されているWatchの数
     * @param context インスタンスが無い場合に生成に使用する context
     */
    public synchronized static void onWatchCountResults(final int cnt, @Nullable Context context) {
        // With no instance, one is created with a null observer, so later requestWatchCountCheck
        // and stop calls on it do nothing. With a null context nothing happens at all.
        if (sInstance == null) {
            if (context == null) {
                return;
            }
            sInstance = new LocationCollectionPresenter(context, null);
        }
        // A positive count posts a start if not yet started. A zero or negative count removes
        // updates at once on the calling thread if started.
        if (cnt > 0) {
            if (!sInstance.mStarted) {
                Handler handler = sInstance.mHandler;
                if (handler != null) {
                    handler.post(new Runnable() {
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
            }
        } else {
            if (sInstance.mStarted) {
                sInstance.remove();
            }
        }
    }

    /**
     * Acts only on an instance that has an observer and removes updates later on the main thread.
     * Neither stop nor stopQuit clears sInstance or unregisters the preference listener, so an
     * "enable_location" change can start collection again.
     */
    public synchronized static void stop() {
        if (sInstance != null && sInstance.mObserver != null) {
            final LocationCollectionPresenter instance = sInstance;
            Handler handler = sInstance.mHandler;
            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            _Log.saveLog("LocationCollectionPresenter# stop");
                            instance.remove();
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

    /**
     * Same as stop but without the observer condition, so it also stops an instance created by
     * onWatchCountResults.
     */
    public synchronized static void stopQuit() {
        if (sInstance != null) {
            final LocationCollectionPresenter instance = sInstance;
            Handler handler = sInstance.mHandler;
            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            _Log.saveLog("LocationCollectionPresenter# stop");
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
     * If a context other than a Service is passed while an instance exists, the old context and
     * observer are reused and the arguments are ignored. So once an instance exists a replacement
     * is always built. Null is returned only when there was none and context is null.
     */
    @Nullable
    public synchronized static LocationCollectionPresenter startLocationCollection(@Nullable Context context, @Nullable EXTFrogManWatchCountObserver controller) {
        if (sInstance != null) {
            sInstance.remove();
            sInstance.mPreferences.unregisterOnSharedPreferenceChangeListener(sInstance);
            if (!(context instanceof Service)) {
                context = sInstance.mContext;
                controller = sInstance.mObserver;
            }
        }
        if (context != null) {
            sInstance = new LocationCollectionPresenter(context, controller);
            // Unlike the other paths, start runs synchronously on the caller's thread here. The
            // watch-count request that follows feeds its result into onWatchCountResults.
            sInstance.start();
            if (controller != null) {
                controller.getWatchCount();
            }
        }
        return sInstance;
    }

    private void start() throws SecurityException {
        _Log.saveLog("LocationCollectionPresenter#start");

        // Both fine and coarse permission are required; losing either turns the stored enable
        // setting off so collection stays stopped.
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
           ||ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION)
            != PackageManager.PERMISSION_GRANTED)
        {
            FMLocationDataSource.setEnableLocation(false);
            //自分自身を破棄
            remove();
            return;
        }
        //端末IDが無い場合は止める
        Integer device_id = FMDeviceDataSource.getActiveDeviceId();
        // A missing device id or a disabled setting returns without touching any existing
        // registration or mStarted.
        if(device_id == null){
            return;
        }

        //位置情報を取得しない設定の場合は止める
        if(!FMLocationDataSource.isEnableLocation()){
            return;
        }

        //最低限　ロギングするような設定のみ行うことにします
        Criteria criteria = new Criteria();
        // 精度の設定
        criteria.setAccuracy(Criteria.ACCURACY_FINE);// GPSの項目を優先

        // 省電力の設定
        criteria.setPowerRequirement(Criteria.POWER_HIGH);        // 多少の電力消費は構わない.

        // 高度を取得する
        criteria.setAltitudeRequired(true);

        // スピードを取得する
        criteria.setSpeedRequired(true);

        // 課金のない方
        criteria.setCostAllowed(false);

        // 方位は使用しない
        criteria.setBearingRequired(false);

        // remove sets mManager to null, so a restart must fetch the service again.
        if (mManager == null) {
            mManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        }
        mManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        mManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        // With a null looper, callbacks arrive on the looper of the thread that called start.
        mManager.requestLocationUpdates(MINIMUM_TIME_MS, MINIMUM_DISTANCE_M, criteria, this, null);
        mStarted = true;
    }

    /**
     * Can run when not started: the null check skips removal, and a failing removeUpdates is only
     * printed, so mStarted is still cleared.
     */
    private void remove() {
        _Log.saveLog("LocationCollectionPresenter#remove");
        try {
            if (mManager != null) {
                mManager.removeUpdates(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mManager != null) {
            mManager = null;
        }
        mStarted = false;
    }

    /**
     * 位置が変更された時の動作を設定します。
     *
     * @param location 　位置情報
     */
    @Override
    public void onLocationChanged(Location location) {
        // The setting and permissions are checked again on every fix, so revoking either stops
        // collection at the next update.
        _Log.saveLog("LocationCollectionPresenter#onLocationChanged<"+location);

        //位置情報を取得しない設定の場合は止める
        if(!FMLocationDataSource.isEnableLocation()){
            remove();
            return;
        }

        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
           ||ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION)
            != PackageManager.PERMISSION_GRANTED)
        {
            FMLocationDataSource.setEnableLocation(false);
            remove();
            return;
        }


        // 緯度・経度情報の取得
        final long time = location.getTime(); //ミリ秒
        final double latitude = location.getLatitude();
        final double longitude = location.getLongitude();
        final double altitude = location.getAltitude(); //ANDROIDの標高測定精度はあまり良くない

        // 移動平均速度(km/h)
        Float avr_speed = null;
        // The first fix after construction only seeds the previous fix. avr_speed stays null,
        // which routes it to the first store branch.
        if (mTime == null) {
            mTime = Long.valueOf(time);
            mLatitude = latitude;
            mLongitude = longitude;
            mAltitude = altitude;
            mDistance = 0.0f;
        } else {
            // 移動距離(m)の取得
            float distBetween = 0.0f;
            // Distance from the previous fix, not from the last stored point. The previous fix is
            // replaced right after, so each speed covers one segment.
            distBetween = LocationCollectionUseCase.getMovingDistance(mLatitude, mLongitude, latitude, longitude);
            avr_speed = getSpeed(mDistance + distBetween, time, latitude, longitude);
            mTime = Long.valueOf(time);
            mLatitude = latitude;
            mLongitude = longitude;
            mAltitude = altitude;
            mDistance = 0.0f;

        }

        //時刻の取得
        TimeZone tz = TimeZone.getTimeZone("UTC");
        // The Date built here holds the same epoch instant as location.getTime(); the UTC zone
        // only affects how the calendar fields read.
        tz.setRawOffset(0);
        Calendar calendar = Calendar.getInstance(tz);
        calendar.setTimeInMillis(time);
        Date date = calendar.getTime();

        // && binds tighter than ||, so this means null or within [1, 50]. Example: 10 m over 5 s
        // is 2 m/s, or 7.2 km/h, which is stored if addLocationData's 10 m rule passes.
        if (avr_speed == null || avr_speed >= MINIMUM_SPEED && avr_speed <= MAXIMUM_SPEED) {
            //速度が範囲内ならデータ登録
            _Log.saveLog("LocationCollectionPresenter#onLocationChanged_speed1=" + avr_speed + "[" + latitude + "," + longitude + "," + altitude + "](" + date + ")");
            // 移動距離が短すぎるなら記録しない

            addLocationData(date, latitude, longitude, altitude, LocationCollectionUseCase.getLastLocation());

            if(mObserver != null) {
                mObserver.getWatchCount();
            }
        } else if (avr_speed < MINIMUM_SPEED) {
            //最終値を取得し、1mを超えて移動している場合のみ、渡す
            FMLocationEntity old_location = LocationCollectionUseCase.getLastLocation();
            // The check compares against the last stored point, not the previous fix. Example: 0.5
            // km/h and 4 m from the last stored point passes the 1 m check here, but
            // addLocationData then skips it because 4 m is under 10 m.
            if(old_location != null){
                double distance = LocationCollectionUseCase.getMovingDistance(Double.parseDouble(old_location.getLatitude()),
                        Double.parseDouble(old_location.getLongitude()), latitude, longitude);

                if (distance > PLOT_DISTANCE_IF_MINIMUM_SPEED) {
                    addLocationData(date, latitude, longitude, altitude, old_location);
                    if(mObserver != null) {
                        mObserver.getWatchCount();
                    }
                    _Log.saveLog("LocationCollectionPresenter#onLocationChanged_speed2=" + avr_speed + "[" + latitude + "," + longitude + "," + altitude + "](" + date + ")");
                } else {
                    _Log.saveLog("LocationCollectionPresenter#onLocationChanged_speed3=" + avr_speed + "[" + latitude + "," + longitude + "](" + date + ")_DROP");
                }
            }else{
                //データを何も記録していないとき
                LocationCollectionUseCase.addLocationData(date, latitude, longitude);
                // With nothing stored yet, the point is saved directly without the distance
                // checks.
                if (mObserver != null) {
                    mObserver.getWatchCount();
                }
                _Log.saveLog("LocationCollectionPresenter#onLocationChanged_speed4=" + avr_speed + "[" + latitude + "," + longitude + "," + altitude + "](" + date + ")");
            }
        } else {
            // Above 50 km/h the fix is discarded, but it still became the previous fix, so the
            // next speed is measured from it.
            _Log.saveLog("LocationCollectionPresenter#onLocationChanged_speed5=" + avr_speed + "(" + date + ")_DROP");
        }
        _Log.saveLog("LocationCollectionPresenter#onLocationChanged>");

    }

    /**
     * Static, and measures from the last stored point, so a slow drift adds a point only once it
     * totals at least 10 m from that point.
     */
    private static void addLocationData(Date date, double latitude, double longitude, double altitude, FMLocationEntity old_location) {
        if(old_location != null){
            //10m未満しか移動していない場合は記録しない
            double distance = LocationCollectionUseCase.getMovingDistance(Double.parseDouble(old_location.getLatitude()),
                    Double.parseDouble(old_location.getLongitude()), latitude, longitude);
            if (distance >= MINIMUM_PROT_DISTANCE_M) {
                LocationCollectionUseCase.addLocationData(date, latitude, longitude);
            }
        }else{
            //データを何も記録していないとき
            LocationCollectionUseCase.addLocationData(date, latitude, longitude);
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
        _Log.saveLog("LocationCollectionPresenter#onProviderEnabled["+provider+"]");
    }

    @Override
    public void onProviderDisabled(String provider) {
        _Log.saveLog("LocationCollectionPresenter#onProviderDisabled["+provider+"]");
    }


    /**
     * Any instance still registered reacts here, including one that stop has already stopped.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences pref,@NonNull String key) {
        // Acts only when the stored watch name equals "FORGMAN" exactly as written.
        if ("FORGMAN".equals(LocationPreferenceManager.getWatchName())) {
            //位置情報の記録設定により、処理を行う
            if ("enable_location".equals(key)) {
                //位置情報を記録する設定になっている場合
                if (FMLocationDataSource.isEnableLocation()) {
                    // Enabling posts a start to the main thread; disabling removes updates at once
                    // on the thread delivering the change.
                    Handler handler = mHandler;
                    if (handler != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                start();
                            }
                        });
                    }
                } else {
                    //位置情報を記録しない設定になっている場合は停止
                    remove();
                }

            }
        }
    }

    /**
     * GPS情報の変更を検知します。
     *
     * @param status 　ステータス
     */
    @Override
    public void onGpsStatusChanged(final int status) {
    }

    // ///////////////////////////////////////////////////
    // [OPTION] SPEEDの計算
    // ///////////////////////////////////////////////////

    /**
     * 移動平均速度(km/h)の算出
     *
     * @param movDist_m     移動距離(m)
     * @param timeMsec      現在時間
     * @param latitude      緯度(degree)
     * @param longitude     経度(degree)
     *
     * @return 移動平均速度(km/h)
     */
    private float getSpeed(float movDist_m,
                           final long timeMsec,
                           final double latitude,
                           final double longitude){
        //時間の差分を秒単位で得る
        long duration = (timeMsec - mTime)/1000;
        //時間の差分が0秒の場合、停止であるみなす。
        if(duration==0) return 0;
        //速度の取得
        float speed_mps = movDist_m/duration;
        // duration is whole seconds by integer division: 1500 ms gives 1 s, and 900 ms gives 0,
        // which returns speed 0 and takes the below-minimum branch. Example: 10 m in 1 s is 10
        // m/s, which is 36 km/h.
        return getSpeedKmPerHour(speed_mps);
    }

    /**
     * 移動平均速度の取得(km/h)
     *
     * @param speedMeterPerSec 速度(m/sec)
     *
     * @return 速度(km/h)
     */
    private float getSpeedKmPerHour(final float speedMeterPerSec){
        //60 * 60 で1時間あたりに変換してから、km単位にするため、1000で除算
        return speedMeterPerSec * 60 * 60 /1000;
    }

}
