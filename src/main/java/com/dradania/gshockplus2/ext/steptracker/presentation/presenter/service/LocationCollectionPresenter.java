/*
 * Collects GPS points while the watch reports pending log data, and saves points that pass speed
 * and distance filters. A single shared instance is created and replaced through static
 * synchronized methods. startLocationCollection builds it and starts updates; onWatchCountResults
 * starts it when the count is above zero and removes it when the count reaches zero. Each new fix
 * is timed against the previous fix, turned into km/h, and then stored, distance-checked or
 * dropped. After a point is stored, the observer is asked for the watch count again, which closes
 * the loop. A change to the location-enabled preference also starts or removes updates.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.presenter.service;

import android.Manifest;
import android.annotation.SuppressLint;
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
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.dradania.gshockplus2.ext.common.util.LocationPreferenceManager;
import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.steptracker.data.datasource.DeviceDataSource;
import com.dradania.gshockplus2.ext.steptracker.data.datasource.HomeSettingSource;
import com.dradania.gshockplus2.ext.steptracker.data.datasource.LocationDataSource;
import com.dradania.gshockplus2.ext.steptracker.data.entity.LocationEntity;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.service.LocationCollectionUseCase;
import com.dradania.gshockplus2.ext.steptracker.xamarin.WatchIFReceptor;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class LocationCollectionPresenter  implements LocationListener, GpsStatus.Listener, SharedPreferences.OnSharedPreferenceChangeListener {
	/**
	 * Every static method that creates, replaces or reads this instance is synchronized on the
	 * class. Its start and remove run either on the caller's thread or later on the main thread
	 * through mHandler.
	 */
	private static LocationCollectionPresenter sInstance = null;

    private final Context mContext;
	private LocationManager mManager;
	private final Handler mHandler;

	/**
	 * This is null when the instance was created by onWatchCountResults. In that case stored
	 * points trigger no watch-count request, and stop treats the instance as not started.
	 */
	private final WatchIFReceptor.EXTStepTrackerWatchCountObserver mObserver;

    /**
     * In meters, compared against getMovingDistance. A new point is saved only if it is at least
     * this far from the last stored point, unless no point is stored yet.
     */
    public static final float MINIMUM_PROT_DISTANCE_M = 10;
	/**
	 * Passed with MINIMUM_TIME_MS to requestLocationUpdates as the minimum distance and minimum
	 * interval between updates.
	 */
	private static final float MINIMUM_DISTANCE_M = 5f;
	private static final long MINIMUM_TIME_MS = 1000;
	/**
	 * In km/h, the unit getSpeed returns. Speeds from 1 to 50 inclusive take the normal path,
	 * below 1 takes the low-speed path, and above 50 is dropped.
	 */
	private static final float MINIMUM_SPEED = 1f;
	/**
	 * In the low-speed path, a fix must be more than this many meters from the last stored point
	 * before it reaches addLocationData.
	 */
	private static final float PLOT_DISTANCE_IF_MINIMUM_SPEED = 1f;
	private static final float MAXIMUM_SPEED = 50f;

	private final SharedPreferences mPreferences;
	/**
	 * Last fix seen by this instance, not the last stored point. A null mTime marks the first fix,
	 * which gets no speed.
	 */
	private Long mTime = null;
	private Double mLatitude = null;
	private Double mLongitude = null;
	private Double mAltitude = null;
	private float mDistance = 0;

	/**
	 * Set only after requestLocationUpdates is called, and cleared by remove. onWatchCountResults
	 * reads it to avoid starting twice or removing when not running.
	 */
	private boolean mStarted = false;

	/**
	 * Each instance registers itself as a preference listener. Only startLocationCollection
	 * unregisters the old instance when it replaces it.
	 */
	private LocationCollectionPresenter(Context context, WatchIFReceptor.EXTStepTrackerWatchCountObserver observer) {
		mContext = context;
		mObserver = observer;
		mHandler = new Handler(Looper.getMainLooper());

		mManager = (LocationManager)mContext.getSystemService(Context.LOCATION_SERVICE);
        mPreferences = LocationPreferenceManager.getLocationSharedPreferences(context);
        mPreferences.registerOnSharedPreferenceChangeListener(this);
	}

	/**
	 * Watchのカウント確認要求.
	 * <p>
	 * WatchのCallBackを呼び出す。
	 * {@link #onWatchCountResults(int, Context)}参照
	 * </p>
	 */
	public static synchronized void requestWatchCountCheck() {
		if (sInstance != null) {
			WatchIFReceptor.EXTStepTrackerWatchCountObserver observer = sInstance.mObserver;
			if (observer != null) {
				observer.getWatchCount();
			}
		}
	}

	/**
	 * ログデータ取得結果のチェック.
	 * @param counts 未取得のログデータ数が取得される
	 * <p>
	 */
	public static synchronized void onWatchCountResults(int counts, Context context) {
		// With no instance yet, one is built from the given context without an observer.
		if (sInstance == null) {
			if (context == null) {
				return;
			}
			sInstance = new LocationCollectionPresenter(context, null);
		}
		// Starting is posted to the main thread and reads sInstance when the runnable runs.
		// Removal runs at once on the calling thread. Any other pairing of count and state changes
		// nothing.
		if ((counts > 0) && (!sInstance.mStarted)) {
			if (sInstance.mHandler != null) {
				sInstance.mHandler.post(new Runnable() {
					@Override
					public void run() {
						try {
							sInstance.start();
						} catch(Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
			return;
		} else if ((counts <= 0) && (sInstance.mStarted)) {
			sInstance.remove();
			return;
		}
	}

	/**
	 * 位置情報取得停止.
	 * <p>
	 * </p>
	 */
	public static synchronized void stop() {
		// An instance without an observer is not stopped here; stopQuit removes it regardless.
		if ((sInstance == null) || (sInstance.mObserver == null)) {
			_Log.saveLog("LocationCollectionPresenter# not start");
			return;
		}
		// The instance is captured now, so if sInstance is replaced before the post runs, this
		// instance is still the one removed.
		final LocationCollectionPresenter instance = sInstance;
		if (sInstance.mHandler != null) {
			sInstance.mHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						_Log.saveLog("LocationCollectionPresenter# stop");
						instance.remove();
					} catch(Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * 位置情報取得停止.
	 * <p>
	 * </p>
	 */
	public static synchronized void stopQuit() {
		if (sInstance == null) {
			return;
		}
		final LocationCollectionPresenter instance = sInstance;
		if (sInstance.mHandler != null) {
			sInstance.mHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						_Log.saveLog("LocationCollectionPresenter# stop");
						instance.remove();
					} catch(Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * Replaces any existing instance after stopping its updates and its preference listener. It
	 * returns null only when there was no instance and context is null.
	 */
	public static synchronized LocationCollectionPresenter startLocationCollection(Context context, WatchIFReceptor.EXTStepTrackerWatchCountObserver observer) {
		if (sInstance != null) {
			sInstance.remove();
			sInstance.mPreferences.unregisterOnSharedPreferenceChangeListener(sInstance);

			// Activityから呼び出された場合はVIEWから起動とする
			if (!(context instanceof Service)) {
				context = sInstance.mContext;
				observer = sInstance.mObserver;
			}
		}

		if (context != null) {
			sInstance = new LocationCollectionPresenter(context, observer);
			sInstance.start();
			if (observer != null) {
				observer.getWatchCount();
			}
		}

		return sInstance;
	}

	@SuppressLint("MissingPermission")
	private void start() throws SecurityException {
		_Log.saveLog("LocationCollectionPresenter#start");
		// Both fine and coarse permission are required. If either is missing, the enable flag is
		// cleared and updates are removed.
		if ((ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) ||
				(ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
			LocationDataSource.setEnableLocation(false);
			remove();
			return;
		}
		// 端末が接続されていなければ位置情報は取得しない
		Integer deviceId = DeviceDataSource.getActiveDeviceId();
		if (deviceId == null) {
			return;
		}
		if(!LocationDataSource.isEnableLocation()) {
			return;
		}

		Criteria criteria = new Criteria();
		// 取得精度
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		// 消費電力
		criteria.setPowerRequirement(Criteria.POWER_HIGH);
		// 高度情報の必要性有無
		criteria.setAltitudeRequired(true);
		criteria.setSpeedRequired(true);
		criteria.setCostAllowed(false);
		criteria.setBearingRequired(false);

		// remove sets the manager to null, so a restart fetches it again.
		if (mManager == null) {
			mManager = (LocationManager)mContext.getSystemService(Context.LOCATION_SERVICE);
		}
		Location gpsLocation = mManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		Location networkLocation = mManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

		// A null looper means callbacks come on the calling thread's looper.
		mManager.requestLocationUpdates(MINIMUM_TIME_MS, MINIMUM_DISTANCE_M, criteria, this, null);
		mStarted = true;
	}

	private void remove() {
		_Log.saveLog("LocationCollectionPresenter#remove");
		// The try also covers a null manager left by an earlier remove.
		try {
			mManager.removeUpdates(this);
		} catch(Exception e) {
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
		// The enable flag is checked before permissions, and either failing check removes updates
		// before the fix is used.
		if(!LocationDataSource.isEnableLocation()) {
            remove();
			return;
		}
		if ((ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) ||
				(ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
			LocationDataSource.setEnableLocation(false);
			remove();
			return;
		}

		long time = location.getTime();
		double latitude = location.getLatitude();
		double longitude = location.getLongitude();
		double altitude = location.getAltitude();
		Float speed = null;
		// The first fix is taken as the baseline, and with no speed it goes down the normal path.
		if (mTime == null) {
			mTime = time;
			mLatitude = latitude;
			mLongitude = longitude;
			mAltitude = altitude;
			mDistance = 0;
		} else {
			// Distance from the previous fix to this one, divided by whole seconds between them in
			// getSpeed.
			float distance = LocationCollectionUseCase.getMovingDistance(mLatitude, mLongitude, latitude, longitude);
			// 移動距離・位置情報更新時間から移動速度を算出
			float totalDistance = mDistance + distance;
			speed = getSpeed(totalDistance, time, latitude, longitude);

			mTime = time;
			mLatitude = latitude;
			mLongitude = longitude;
			mAltitude = altitude;
			mDistance = 0;
		}

		TimeZone tz = TimeZone.getTimeZone("UTC");
		tz.setRawOffset(0);
		Calendar cal = Calendar.getInstance(tz);
		// Stored time is the fix time minus HomeSettingSource.getDiffTime() in milliseconds.
		cal.setTimeInMillis(time - HomeSettingSource.getDiffTime());
		Date locationDate = cal.getTime();
		if (speed == null || (speed >= MINIMUM_SPEED && speed <= MAXIMUM_SPEED)) {
			// 移動速度が正常の場合
			_Log.saveLog("LocationCollectionPresenter#onLocationChanged_speed1=" + speed +"[" + latitude + "," + longitude + "," + altitude + "](" + locationDate + ")");
			LocationEntity lastLocation = LocationCollectionUseCase.getLastLocation();
			addLocationData(locationDate, latitude, longitude, altitude, lastLocation);
			if (mObserver != null) {
				mObserver.getWatchCount();
			}
		} else if (speed < MINIMUM_SPEED) {
			// 低速
			LocationEntity lastLocationEntity = LocationCollectionUseCase.getLastLocation();
			if (lastLocationEntity != null) {
				// Stored coordinates are strings, and a value that does not parse throws
				// NumberFormatException out of this callback.
				double lastLatitude = Double.parseDouble(lastLocationEntity.getLatitude());
				double lastLongitude = Double.parseDouble(lastLocationEntity.getLongitude());
				float distance = LocationCollectionUseCase.getMovingDistance(lastLatitude, lastLongitude, latitude, longitude);
				// addLocationData then also applies the 10 m rule. So a low-speed fix 6 m from the
				// last stored point passes here but is not saved, while one 12 m away is saved.
				if (distance > PLOT_DISTANCE_IF_MINIMUM_SPEED) {
					// 直前のポイントから離れている場合はプロット対象とする
					addLocationData(locationDate, latitude, longitude, altitude, lastLocationEntity);
					if (mObserver != null) {
						mObserver.getWatchCount();
					}
					_Log.saveLog("LocationCollectionPresenter#onLocationChanged_speed2=" + speed +"[" + latitude + "," + longitude + "," + altitude + "](" + locationDate + ")");
				} else {
					_Log.saveLog("LocationCollectionPresenter#onLocationChanged_speed3=" + speed +"[" + latitude + "," + longitude + "](" + locationDate + ")_DROP");
				}
			} else {
				// 最初の一件はプロットする
				LocationCollectionUseCase.addLocationData(locationDate, latitude, longitude, altitude);
				if (mObserver != null) {
					mObserver.getWatchCount();
				}
				_Log.saveLog("LocationCollectionPresenter#onLocationChanged_speed4=" + speed +"[" + latitude + "," + longitude + "," + altitude + "](" + locationDate + ")");
			}
		} else {
			// 高速(処理スキップ)
			_Log.saveLog("LocationCollectionPresenter#onLocationChanged_speed5=" + speed +"(" + locationDate + ")_DROP");
		}
		_Log.saveLog("LocationCollectionPresenter#onLocationChanged>");
	}

	/**
	 * Saves the point if there is no previous stored point. Otherwise it saves only when the point
	 * is at least MINIMUM_PROT_DISTANCE_M away, so a fix 8 m from the last stored point is
	 * skipped.
	 */
	private static void addLocationData(Date locationDate, double latitude, double longitude, double altitude, LocationEntity lastLocationEntity) {
		if (lastLocationEntity != null) {
			double lastLatitude = Double.parseDouble(lastLocationEntity.getLatitude());
			double lastLongitude = Double.parseDouble(lastLocationEntity.getLongitude());
			float distance = LocationCollectionUseCase.getMovingDistance(lastLatitude, lastLongitude, latitude, longitude);
			if (distance >= MINIMUM_PROT_DISTANCE_M) {
				LocationCollectionUseCase.addLocationData(locationDate, latitude, longitude, altitude);
			}
		} else {
			LocationCollectionUseCase.addLocationData(locationDate, latitude, longitude, altitude);
		}
	}

	@Override
	public void onProviderEnabled(String provider) {
		_Log.saveLog("LocationCollectionPresenter#onProviderEnabled[" + provider + "]");
		// 何もしない
	}

	@Override
	public void onProviderDisabled(String provider) {
		_Log.saveLog("LocationCollectionPresenter#onProviderDisabled[" + provider + "]");
		// 何もしない
	}

	@Override
	public void onGpsStatusChanged(int event) {
		// 何もしない
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		// 何もしない
	}

    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        // StepTrackerの状態でなかったら何もしない
        if (!"STEPTRACK".equals(LocationPreferenceManager.getWatchName())) {
        	return;
		}

		Log.i("STEPTRACK", "STEPTRACKSTEPTRACKSTEPTRACK");
		// Only the enable_location key matters. Enabled posts start to the main thread, and
		// disabled removes updates on the listener's thread.
		if ("enable_location".equals(key)) {
            if (LocationDataSource.isEnableLocation()) {
            	if (mHandler != null) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							start();
						}
					});
					return;
				}
			}
            remove();
		}
    }

	private float getSpeed(float totalDistance, long time, double latitude, double longitude) {
		// Integer division drops partial seconds. For example, 20 m over 4500 ms becomes 4 s,
		// giving 5 m/s and 18 km/h, which takes the normal path.
		long intervalTime = (time - mTime) / 1000;
		// Fixes less than one second apart get speed 0, which sends them down the low-speed path.
		if (intervalTime == 0) {
			return 0f;
		}
		float speed = totalDistance / intervalTime;
		return getSpeedKmPerHour(speed);
	}

	private float getSpeedKmPerHour(float speed) {
		// Converts meters per second to km/h: 5 × 3600 / 1000 = 18.
		return speed * 60 * 60 / 1000;
	}

}
