/*
 * Answers location-indicator commands from a connected watch and drives altimeter correction on
 * it. The constructor registers a listener on the watch-features service, and indicator reads or
 * changes reach processLocationIndicatorCommand. That method first notifies the registered
 * listeners. It then fetches a position, clears the stored position, or computes distance and
 * azimuth to the stored position, and always writes a result code back to the watch. Each GPS
 * fetch holds a partial wake lock and runs a Tx power reader until the location manager calls
 * back. Altimeter corrections queue their listener and write a correct-sensor value, and the
 * watch's reply resolves every queued correction at once.
 */
package com.dradania.casiolib.location;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.PowerManager;

import com.dradania.casiolib.application.CasioLib;
import com.dradania.casiolib.ble.client.ConnectWatchClient;
import com.dradania.casiolib.ble.client.ConnectWatchClient.ConnectType;
import com.dradania.casiolib.ble.client.GattClientService;
import com.dradania.casiolib.ble.client.RemoteCasioWatchFeaturesService;
import com.dradania.casiolib.ble.client.RemoteTxPowerService;
import com.dradania.casiolib.ble.client.RemoteTxPowerService.TxPowerReader;
import com.dradania.casiolib.ble.common.ICasioLibServer;
import com.dradania.casiolib.location.LocationAndHeightManager.IRequestFinishListener;
import com.dradania.casiolib.location.LocationAndHeightManager.LocationResultInfo;
import com.dradania.casiolib.util.CasioLibPrefs;
import com.dradania.casiolib.util.CasioLibUtil;
import com.dradania.casiolib.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class LocationAndHeightServer implements ICasioLibServer {
	/**
	 * Sixty seconds; the wake lock is acquired with this timeout, so it is released by the system
	 * even if the location callback never arrives.
	 */
	private static final long WAKE_LOCK_TIMEOUT = 60 * 1000;
	private static final String WAKE_LOCK_TAG_PREFIX = "location_and_height_wake_lock_";

	private final GattClientService mGattClientService;
	private final ConnectWatchClient mConnectWatchClient;
	private final Handler mHandler;
	private final BluetoothDevice mDevice;
	private final RemoteCasioWatchFeaturesService mCasioWatchFeaturesService;
	/**
	 * Backed by a ConcurrentHashMap, so listeners may be added or removed while
	 * processLocationIndicatorCommand iterates, and adding the same listener twice keeps one
	 * entry.
	 */
	private final Set<IReceiveLocationIndicatorCommandListener> mReceiveLocationIndicatorCommandListeners = Collections.newSetFromMap(new ConcurrentHashMap<IReceiveLocationIndicatorCommandListener, Boolean>());

	public interface IReceiveLocationIndicatorCommandListener {
		void onReceiveLocationIndicatorCommand(int command);
	}

	public interface IOnCorrectAltimeterListener {
		public void onFinishCorrectAltimeter(boolean result);
	}

	/**
	 * Pairs one pending altimeter write with its location record and its caller. The record is
	 * null when the caller supplied the altitude, so no database update follows the reply.
	 */
	private static class CorrectAltimeterInfoAndListener {
		LocationResultInfo mResultInfo;
		IOnCorrectAltimeterListener mListener;
	}
	/**
	 * Guarded by the lock below. writeCasioCorrectAltimeter appends one entry per write, and
	 * notifyOnCorrectAltimeterListener drains every entry at once.
	 */
	private final List<CorrectAltimeterInfoAndListener> mCorrectAltimeterInfoAndListeners = new ArrayList<>();
	private final Object mCorrectAltimeterInfoAndListenersLock = new Object();

	/**
	 * When the watch client has no features service, no listener is registered, so no indicator or
	 * correct-sensor events ever reach this server; close() tolerates that case.
	 */
	public LocationAndHeightServer(final GattClientService connectClientService, final ConnectWatchClient watchClient, final BluetoothDevice device) {
		mGattClientService = connectClientService;
		mConnectWatchClient = watchClient;
		mHandler = mGattClientService.getServiceHandler();

		mDevice = device;

		mCasioWatchFeaturesService = watchClient.getCasioWatchFeaturesService();
		if (mCasioWatchFeaturesService == null) {
			Log.d(Log.Tag.BLUETOOTH, "BleConfigurationServer CasioWatchFeaturesService is null.");
			return;
		}

		mCasioWatchFeaturesService.addListener(mRemoteWatchFeatureServiceListener);
	}

	private final RemoteCasioWatchFeaturesService.RemoteWatchFeatureServiceListenerBase mRemoteWatchFeatureServiceListener = new RemoteCasioWatchFeaturesService.RemoteWatchFeatureServiceListenerBase() {
		@Override
		public void onReadLocationIndicator(final int status, final int value) {
			if (status == BluetoothGatt.GATT_SUCCESS) {
				final String address = getDeviceAddress();
				if (address != null) {
					processLocationIndicatorCommand(address, value);
				}
			}
		}

		@Override
		public void onChangedLocationIndicator(final int value) {
			final String address = getDeviceAddress();
			if (address != null) {
				processLocationIndicatorCommand(address, value);
			}
		}

		@Override
		public void onWriteCorrectSensor(final int status, final byte[] value) {
			Log.d(Log.Tag.BLUETOOTH, "LocationAndHeightServer onWriteCorrectSensor() status=" + status + ", value=" + CasioLibUtil.toHaxString(value));
			// A failed GATT write, or a write whose result reads 1, ends all pending corrections
			// with result 1 and watch result -1, so each of them reports false. Otherwise the
			// outcome waits for onChangedCorrectSensor.
			if ((status != BluetoothGatt.GATT_SUCCESS) || (RemoteCasioWatchFeaturesService.getCorrectSensorResult(value) == 1)) {
				notifyOnCorrectAltimeterListener((byte)1, (byte)-1);
			}
		}

		@Override
		public void onChangedCorrectSensor(final byte[] value) {
			// Only altimeter correction notifications are handled. The watch's result byte becomes
			// watchResult with result 0, so success needs the watch to report 0.
			if (RemoteCasioWatchFeaturesService.isCorrectSensorForAltimeter(value)) {
				final byte result = RemoteCasioWatchFeaturesService.getCorrectSensorResult(value);
				notifyOnCorrectAltimeterListener((byte)0, result);
			}
		}
	};

	@Override
	public void onFinishedConfiguration(final ConnectType connectType, final int wfsBlefKindsOfConnection) {
		//nop.

	}

	@Override
	public void close() {
		if (mCasioWatchFeaturesService != null) {
			mCasioWatchFeaturesService.removeListener(mRemoteWatchFeatureServiceListener);
		}
	}

	public void addReceiveLocationIndicatorCommandListener(final IReceiveLocationIndicatorCommandListener listener) {
		mReceiveLocationIndicatorCommandListeners.add(listener);
	}

	public void removeReceiveLocationIndicatorCommandListener(final IReceiveLocationIndicatorCommandListener listener) {
		mReceiveLocationIndicatorCommandListeners.remove(listener);
	}

	/**
	 * Null when no device was given; every caller treats null as a failure and answers without
	 * touching the database.
	 */
	private String getDeviceAddress() {
		return (mDevice == null) ? null : mDevice.getAddress();
	}

	private void processLocationIndicatorCommand(final String address, final int command) {
		for (final IReceiveLocationIndicatorCommandListener listener : mReceiveLocationIndicatorCommandListeners) {
			listener.onReceiveLocationIndicatorCommand(command);
		}

		// Result codes written back in this class: 0 success, 1 location fetch failed, 2 no device
		// address or unknown command, 3 no stored position to measure from.
		if (command == 0) {
			requestGetLocation();
		} else if (command == 1) {
			final CasioLib lib = CasioLib.getInstance();
			// Command 1 deletes the stored type-1 position for this device and acknowledges with
			// result 0. No record is passed, so nothing is saved afterwards.
			lib.getDBHelper().deleteLocationResultInfoOnWriteWatch(address, 1);
			writeCasioLocationIndicator(command, 0, 0, 0, null);
		}else if (command == 2) {
			calcDistanceAzimuth();
		} else {
			Log.w(Log.Tag.BLUETOOTH, "location indicator. unknown command=" + command);
			writeCasioLocationIndicator(command, 2, 0, 0, null);
		}
	}

	private void requestGetLocation() {
		final String address = getDeviceAddress();
		if (address == null) {
			Log.w(Log.Tag.BLUETOOTH, "LocationAndHeightServer#requestGetLocation() deviceAddress is null.");
			writeCasioLocationIndicator(0, 2, 0, 0, null);
			return;
		}

		// With the test preference on, the configured latitude and longitude are written as a
		// success without using GPS. The record is still attached, so it is stored once the write
		// succeeds.
		if (CasioLibPrefs.getLocationAndHeightUseTestPreservationLocation(mGattClientService)) {
			Log.d(Log.Tag.BLUETOOTH, "LocationAndHeightServer#requestGetLocation() Use test preservation location.");

			final Location testLocation = new Location("TEST");
			testLocation.setLatitude(CasioLibPrefs.getLocationAndHeightTestPreservationLocationLatitude(mGattClientService));
			testLocation.setLongitude(CasioLibPrefs.getLocationAndHeightTestPreservationLocationLongitude(mGattClientService));

			final LocationResultInfo resultInfo = LocationResultInfo.create(address, 1, testLocation, false, null, Collections.<Long>emptyList(), null);
			writeCasioLocationIndicator(0, 0, 0, 0, resultInfo);
			return;
		}

		// A type-1 fetch counts as successful only with a non-null record and no error message. On
		// failure, result 1 is written and nothing is stored.
		requestGetLocation(address, 1, new IRequestFinishListener() {
			@Override
			public void onRequestGetLocationFinish(final LocationResultInfo resultInfo) {
				if (resultInfo != null && resultInfo.mErrorMessage == null) {
					writeCasioLocationIndicator(0, 0, 0, 0, resultInfo);
				} else {
					writeCasioLocationIndicator(0, 1, 0, 0, null);
				}
			}
		});
	}

	private void calcDistanceAzimuth() {
		final String address = getDeviceAddress();
		if (address == null) {
			Log.w(Log.Tag.BLUETOOTH, "LocationAndHeightServer#requestGetLocation() deviceAddress is null.");
			writeCasioLocationIndicator(2, 2, 0, 0, null);
			return;
		}

		if (CasioLibPrefs.getLocationAndHeightUseTestCalculatesLocation(mGattClientService)) {
			Log.d(Log.Tag.BLUETOOTH, "LocationAndHeightServer#calcDistanceAzimuth() Use test calculates location.");

			final LocationResultInfo resultInfo = LocationResultInfo.create(address, 1, new Location("TEST"), false, null, Collections.<Long>emptyList(), null);
			writeCasioLocationIndicator(2, 0, CasioLibPrefs.getLocationAndHeightTestCalculatesLocationDistance(mGattClientService), CasioLibPrefs.getLocationAndHeightTestCalculatesLocationAzimuth(mGattClientService), resultInfo);
			return;
		}

		final CasioLib lib = CasioLib.getInstance();
		// Distance and azimuth need a position stored by an earlier successful write; without one,
		// result 3 is returned and no GPS fetch starts.
		final LocationResultInfo beforeLocation = lib.getDBHelper().getLocationResultInfoOnWriteWatch(address, 1);
		if (beforeLocation == null) {
			writeCasioLocationIndicator(2, 3, 0, 0, null);
			return;
		}

		requestGetLocation(address, 2, new IRequestFinishListener() {
			@Override
			public void onRequestGetLocationFinish(final LocationResultInfo resultInfo) {
				if (resultInfo != null && resultInfo.mErrorMessage == null) {
					// The fresh fix is the start and the stored position is the target, so the
					// azimuth is the bearing from where the user is now toward the stored point.
					final DistanceAndAzimuthResult result = calcDistanceAndAzimuth(resultInfo.mLatitude, resultInfo.mLongitude, beforeLocation.mLatitude, beforeLocation.mLongitude);
					// Distance is rounded to whole metres as a long and azimuth to a whole degree,
					// so 359.6 becomes 360.
					writeCasioLocationIndicator(2, 0, Math.round(result.mDistance), (int)Math.round(result.mAzimuth), resultInfo);
				} else {
					writeCasioLocationIndicator(2, 1, 0, 0, null);
				}
			}
		});
	}

	static class DistanceAndAzimuthResult {
		public double mDistance;
		public double mAzimuth; //0～360
	}

	/**
	 * Distance uses the spherical law of cosines with radius 6378137 m, and azimuth is the initial
	 * bearing from atan2. From (0,0) to (0,1), the longitude difference is 0.017453 rad, y =
	 * 0.017452 and x = 0, so the bearing is 90 degrees, and the distance is 0.017453 × 6378137 ≈
	 * 111319 m.
	 */
	static DistanceAndAzimuthResult calcDistanceAndAzimuth(final double fromLatitude, final double fromLongitude, final double toLatitude, final double toLongitude) {
		final double startLatitudeByRad = (fromLatitude * Math.PI) / 180;
		final double endLatitudeByRad = (toLatitude * Math.PI) / 180;
		final double differentLongitude = (toLongitude * Math.PI) / 180 - (fromLongitude * Math.PI) / 180;

		final double sinStartLat = Math.sin(startLatitudeByRad);
		final double sinEndLat = Math.sin(endLatitudeByRad);
		final double cosStartLat = Math.cos(startLatitudeByRad);
		final double cosEndLat = Math.cos(endLatitudeByRad);
		final double tanEndLat = Math.tan(endLatitudeByRad);
		final double sinDiffLon = Math.sin(differentLongitude);
		final double cosDiffLon = Math.cos(differentLongitude);

		final double y = sinDiffLon;
		final double x = tanEndLat * cosStartLat - sinStartLat * cosDiffLon;
		final double deg = Math.atan2(y, x) * 180 / Math.PI;

		final DistanceAndAzimuthResult result = new DistanceAndAzimuthResult();
		final double r = 6378137;
		result.mDistance = Math.acos(sinStartLat * sinEndLat + cosStartLat * cosEndLat * cosDiffLon) * r;
		// atan2 yields degrees in (-180, 180]; negative values are shifted into [0, 360), so -90
		// becomes 270.
		result.mAzimuth = (deg < 0) ? (360 + deg) : deg;
		return result;
	}

	/**
	 * The one-shot listener is added before the write so the write callback cannot be missed. It
	 * removes itself on the first write callback and persists the record only on GATT success.
	 */
	private void writeCasioLocationIndicator(final int command, final int result, final long distance, final int azimuth, final LocationResultInfo resultInfo) {
		Log.d(Log.Tag.BLUETOOTH, "writeCasioLocationIndicator() command=" + command + ", result=" + result + ", distance=" + distance + ", azimuth=" + azimuth);

		if (resultInfo != null) {
			mCasioWatchFeaturesService.addListener(new RemoteCasioWatchFeaturesService.RemoteWatchFeatureServiceListenerBase() {
				@Override
				public void onWriteLocationIndicator(int status) {
					Log.d(Log.Tag.BLUETOOTH, "writeCasioLocationIndicator status=" + status);
					mCasioWatchFeaturesService.removeListener(this);
					if (status == BluetoothGatt.GATT_SUCCESS) {
						final CasioLib lib = CasioLib.getInstance();
						lib.getDBHelper().insertOrUpdateLocationResultInfoOnWriteWatch(resultInfo);
					}
				}
			});
		}
		mCasioWatchFeaturesService.writeCasioLocationIndicator(command, result, distance, azimuth);
	}

	/**
	 * Corrects the altimeter from a type-3 GPS fix, or from a preference altitude when the test
	 * setting is on. The listener gets its answer later through notifyOnCorrectAltimeterListener.
	 */
	public void requestCorrectAltimeter(final IOnCorrectAltimeterListener listener) {
		final String address = getDeviceAddress();
		if (address == null) {
			Log.w(Log.Tag.BLUETOOTH, "LocationAndHeightServer#requestCorrectAltimeter() deviceAddress is null.");
			listener.onFinishCorrectAltimeter(false);
			return;
		}

		if (CasioLibPrefs.getLocationAndHeightUseTestCorrectAltitude(mGattClientService)) {
			Log.d(Log.Tag.BLUETOOTH, "LocationAndHeightServer#requestCorrectAltimeter() Use test correct altitude.");

			final Location location = new Location("TEST");
			final int altitude = CasioLibPrefs.getLocationAndHeightTestCorrectAltitude(mGattClientService);
			location.setAltitude(altitude);
			final LocationResultInfo resultInfo = LocationResultInfo.create(address, 1, location, false, null, Collections.<Long>emptyList(), null);

			writeCasioCorrectAltimeter((byte)0, altitude, resultInfo, listener);
			return;
		}

		requestGetLocation(address, 3, new IRequestFinishListener() {
			@Override
			public void onRequestGetLocationFinish(final LocationResultInfo resultInfo) {
				byte result = 0;
				int altitude = 0;
				if (resultInfo == null) {
					Log.d(Log.Tag.BLUETOOTH, "requestCorrectAltimeter() location is null.");
					result = 1;
				} else {
					// A fix without altitude, a null record or an error message gives result 1
					// with altitude 0. Otherwise the altitude is rounded to whole metres, so 12.5
					// becomes 13.
					if (Double.isNaN(resultInfo.mAltitude)) {
						Log.d(Log.Tag.BLUETOOTH, "requestCorrectAltimeter() location altitude no data.");
						result = 1;
					} else if (resultInfo.mErrorMessage == null) {
						altitude = (int)Math.round(resultInfo.mAltitude);
					} else {
						Log.d(Log.Tag.BLUETOOTH, "requestCorrectAltimeter() requestGetLocation is error. msg=" + resultInfo.mErrorMessage);
						result = 1;
					}
				}
				// The write happens even on failure, so the watch is told and the record, if any,
				// gets the watch's result stored.
				writeCasioCorrectAltimeter(result, altitude, resultInfo, listener);
			}

		});

	}

	/**
	 * Used for type-4 fetches. It is built with a null watch client, and its start and stop never
	 * call the base class. It only schedules the given timeout task after interval × count ms and
	 * cancels it on stop; requestGetLocation passes null, so nothing is scheduled.
	 */
	private static final class TxPowerReaderForDisconnected extends TxPowerReader {
		private final Handler mHandler;
		private final long mTimeout;
		private Runnable mTimeoutTask = null;
		private final Object mTimeoutTaskLock = new Object();

		public TxPowerReaderForDisconnected(final GattClientService service, final long interval, final int count) {
			super(service, null, interval, count);
			mHandler = service.getServiceHandler();
			mTimeout = interval * count;
		}

		@Override
		public void startReadTxPower(final Runnable timeoutTask) {
			synchronized(mTimeoutTaskLock) {
				mTimeoutTask = timeoutTask;
				if (timeoutTask != null) {
					mHandler.postDelayed(timeoutTask, mTimeout);
				}
			}
		}

		@Override
		public void stopReadTxPower() {
			synchronized(mTimeoutTaskLock) {
				if (mTimeoutTask != null) {
					mHandler.removeCallbacks(mTimeoutTask);
					mTimeoutTask = null;
				}
			}
		}
	}

	/**
	 * The caller supplies the altitude, so the correction is written with result 0 and no location
	 * record; the reply updates no database entry.
	 */
	public void requestCorrectAltimeter(final IOnCorrectAltimeterListener listener, final int altitude) {
		final String address = getDeviceAddress();
		if (address == null) {
			Log.w(Log.Tag.BLUETOOTH, "LocationAndHeightServer#requestCorrectAltimeter() deviceAddress is null.");
			listener.onFinishCorrectAltimeter(false);
			return;
		}

		writeCasioCorrectAltimeter((byte)0, altitude, null, listener);
	}

	private void writeCasioCorrectAltimeter(final byte result, final int altitude, final LocationResultInfo resultInfo, final IOnCorrectAltimeterListener listener) {
		Log.d(Log.Tag.BLUETOOTH, "writeCasioCorrectAltimeter() result=" + result + ", altitude=" + altitude);
		// The failure is posted to the handler so the listener is called asynchronously, as on the
		// normal path.
		if (mCasioWatchFeaturesService == null) {
			Log.w(Log.Tag.BLUETOOTH, "LocationAndHeightServer#writeCasioCorrectAltimeter() CasioWatchFeaturesService is null.");
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (listener != null) {
						listener.onFinishCorrectAltimeter(false);
					}
				}
			});
			return;
		}

		// The entry is queued before the write so that even a fast reply from the watch finds it.
		synchronized(mCorrectAltimeterInfoAndListenersLock) {
			final CorrectAltimeterInfoAndListener info = new CorrectAltimeterInfoAndListener();
			info.mResultInfo = resultInfo;
			info.mListener = listener;
			mCorrectAltimeterInfoAndListeners.add(info);
		}

		final byte[] value = RemoteCasioWatchFeaturesService.createCorrectSensorValueForAltimeter(result, altitude);
		mCasioWatchFeaturesService.writeCasioCorrectSensor(value);
	}

	/**
	 * The queue is copied and cleared under the lock, then handled on the service handler. Every
	 * pending correction gets the same outcome, and each record stores the watch result; only on
	 * success is it also saved as the position written to the watch.
	 */
	private void notifyOnCorrectAltimeterListener(final byte result, final byte watchResult) {
		final List<CorrectAltimeterInfoAndListener> listeners;
		final boolean success;
		synchronized(mCorrectAltimeterInfoAndListenersLock) {
			listeners = new ArrayList<>(mCorrectAltimeterInfoAndListeners);
			mCorrectAltimeterInfoAndListeners.clear();
			success = (result == 0) && (watchResult == 0);
		}
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				for (final CorrectAltimeterInfoAndListener listenerInfo : listeners) {
					if (listenerInfo.mResultInfo != null) {
						listenerInfo.mResultInfo.mWatchResult = watchResult;
						CasioLib.getInstance().getDBHelper().updateLocationResultInfo(listenerInfo.mResultInfo);
						if (success) {
							final CasioLib lib = CasioLib.getInstance();
							lib.getDBHelper().insertOrUpdateLocationResultInfoOnWriteWatch(listenerInfo.mResultInfo);
						}
					}

					if (listenerInfo.mListener != null) {
						listenerInfo.mListener.onFinishCorrectAltimeter(success);
					}
				}
			}
		});

	}

	/**
	 * Type 4 selects the disconnected reader; the others read Tx power through the watch client
	 * with 3000 and 9999 as interval and count.
	 */
	private void requestGetLocation(final String deviceAddress, final int type, final LocationAndHeightManager.IRequestFinishListener listener) {
		final TxPowerReader txPowerReader;
		if (type == 4) {
			txPowerReader = new TxPowerReaderForDisconnected(mGattClientService, 3000, 9999);
		} else {
			txPowerReader = new TxPowerReader(mGattClientService, mConnectWatchClient, 3000, 9999);
		}

		final PowerManager powerManager = (PowerManager)mGattClientService.getSystemService(Context.POWER_SERVICE);
		// The tag drops colons from the address, so "AA:BB:CC" becomes the prefix plus "AABBCC".
		final PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, WAKE_LOCK_TAG_PREFIX + deviceAddress.replace(":", ""));
		wakeLock.acquire(WAKE_LOCK_TIMEOUT);

		txPowerReader.startReadTxPower(null);
		final TxPowerReader finalTxPowerReader = txPowerReader;

		final LocationAndHeightManager manager = mGattClientService.getLocationAndHeightManager();
		manager.requestGetLocationFromGps(deviceAddress, type, new LocationAndHeightManager.IRequestFinishListener() {
			@Override
			public void onRequestGetLocationFinish(final LocationResultInfo resultInfo) {
				// The check is needed because the 60-second timeout may already have released the
				// lock before the fix arrives.
				if (wakeLock.isHeld()) {
					wakeLock.release();
				}

				finalTxPowerReader.stopReadTxPower();
				listener.onRequestGetLocationFinish(resultInfo);
			}
		});
	}
}
