/*
 * Obtains one device location for a caller through IOnGpsLoadListener, trying a cached fix first,
 * then the network provider, then GPS. Each live request registers a LocationListener on
 * mHandler's looper and posts a LocationTimeoutTask to the same handler, so a fix, a
 * provider-disabled callback and a timeout all run on one thread, and whichever runs first
 * unregisters the listener before reporting. loadLocationForLocationAndRadioInformation also
 * refreshes a location cache in CasioLibPrefs. After a 3 s network timeout, it races a 15 s second
 * network request against a RemoteTxPowerService.TxPowerReader. UseType chooses the log tag and
 * whether steps reach TimeCorrectInfo's flow log.
 */
package com.dradania.casiolib.gts;

import android.Manifest;
import android.annotation.SuppressLint;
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

import com.dradania.casiolib.ble.client.ConnectWatchClient;
import com.dradania.casiolib.ble.client.GattClientService;
import com.dradania.casiolib.ble.client.RemoteTxPowerService;
import com.dradania.casiolib.util.CasioLibPrefs;
import com.dradania.casiolib.util.Log;
import com.dradania.casiolib.util.OneTimeRunnable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class GpsClient {

	private static final long TZ_PASS_TIME_LIMIT =
			TimeUnit.SECONDS.toNanos(600);
	/**
	 * 5000 ms: how long the single-argument startNetworkLocation waits before falling back to GPS.
	 */
	private static final long Network_MES_TimeOUT =
			TimeUnit.SECONDS.toMillis(5);
	/**
	 * 180000 ms: the GPS wait, after which startGPSLocation reports null.
	 */
	private static final long GPS_MES_TimeOUT =
			TimeUnit.SECONDS.toMillis(180);
	/**
	 * 600 s in nanoseconds, so it can be compared directly with elapsedRealtimeNanos differences
	 * in loadLocation.
	 */
	private static final long LOC_PASS_TIME_LIMIT =
			TimeUnit.SECONDS.toNanos(600);

	private final Context mContext;
	private final LocationManager mLocationManager;
	private final Handler mHandler;
	private final UseType mUseType;

	/**
	 * Routes diagnostics: GTS logs under the GTS tag and appends to TimeCorrectInfo's flow log,
	 * while OTHER logs under the OTHER tag and drops flow entries.
	 */
	public enum UseType {
		GTS {
			@Override
			void log(@NonNull String text) {
				Log.d(Log.Tag.GTS, text);
			}
			@Override
			void addFlowLog(@NonNull String text) {
				TimeCorrectInfo.getInstance().addFlowLog(text);
			}
		},
		OTHER {
			@Override
			void log(@NonNull String text) {
				Log.d(Log.Tag.OTHER, text);
			}
			@Override
			void addFlowLog(@NonNull String text) {
				// nothing happens.
			}
		};

		abstract void log(@NonNull String text);

		abstract void addFlowLog(@NonNull String text);
	}

	/**
	 * getSystemService may return null for the location service; both public load methods then
	 * report null at once instead of requesting anything.
	 */
	public GpsClient(@NonNull Context aContext, @NonNull Handler aHandler, @NonNull UseType useType) {
		mContext = aContext;
		mLocationManager = (LocationManager) aContext.getSystemService(Context.LOCATION_SERVICE);
		mHandler = aHandler;
		mUseType = useType;
	}

	/**
	 * Reports aLocation if it is at most 600 s old. Otherwise, or when none is given, it asks the
	 * network for up to 5 s and then GPS for up to 180 s. For example, a fix taken 300 s ago is
	 * returned directly, while one taken 900 s ago triggers a fresh request.
	 */
	public void loadLocation(@NonNull final IOnGpsLoadListener aGpsLoadListener,
							 @Nullable final Location aLocation) {
		if (mLocationManager == null) {
			aGpsLoadListener.onLoad(null);
			return;
		}

		mUseType.addFlowLog("Location from Cache=" + String.valueOf(aLocation != null));
		if (aLocation == null) {
			startNetworkLocation(aGpsLoadListener);
		} else {
			// Ages use the boot-based elapsed clock, which wall-clock changes do not shift, so a
			// time correction cannot make a fix look newer or older.
			long cur = SystemClock.elapsedRealtimeNanos();
			long locPassedTime = cur - aLocation.getElapsedRealtimeNanos();
			mUseType.addFlowLog("check locPassedTime=" + TimeUnit.NANOSECONDS.toSeconds(locPassedTime));

			if (locPassedTime <= LOC_PASS_TIME_LIMIT) {
				aGpsLoadListener.onLoad(aLocation);
			} else {
				startNetworkLocation(aGpsLoadListener);
			}
		}
	}

	/**
	 * Reports a last-known fix younger than 30 minutes right away. Otherwise it refreshes the
	 * stored cache from that fix when needed, then asks the network for 3 s and falls into a
	 * second stage on timeout; only the first result of that second stage reaches the caller.
	 */
	public void loadLocationForLocationAndRadioInformation(@NonNull final GattClientService aService,
														   @NonNull final ConnectWatchClient aConnectWatchClient,
														   @NonNull final IOnGpsLoadListener aGpsLoadListener) {
		if (mLocationManager == null) {
			aGpsLoadListener.onLoad(null);
			return;
		}

		mUseType.log("loadLocationForLocationAndRadioInformation()");

		final Location lastKnownLocation = getLastKnownLocation(aService, mLocationManager, mUseType);
		if (lastKnownLocation != null) {
			long cur = SystemClock.elapsedRealtimeNanos();
			long locPassedTime = cur - lastKnownLocation.getElapsedRealtimeNanos();
			mUseType.log("check locPassedTime=" + TimeUnit.NANOSECONDS.toSeconds(locPassedTime));
			// return the last known location if it is less than 30 minutes old.
			if (locPassedTime < TimeUnit.MINUTES.toNanos(30)) {
				mUseType.log("return lastKnownLocation");
				aGpsLoadListener.onLoad(lastKnownLocation);
				return;
			}

			// Turns the fix's age into a time on the corrected clock: with an age of 40 minutes,
			// lastKnownLocationTimeMillis is currentTime minus 2,400,000 ms.
			final long currentTime = TimeCorrectInfo.getInstance().currentTimeMillis();
			final long lastKnownLocationTimeMillis = currentTime - TimeUnit.NANOSECONDS.toMillis(locPassedTime);
			long pastTimeMillis = CasioLibPrefs.getTimestampForHTLocationAndRadioInformation(aService);
			long lastKnownAndCacheLocDiffTimeMillis = lastKnownLocationTimeMillis - pastTimeMillis;
			mUseType.log("last known and cache location time diff=" + lastKnownAndCacheLocDiffTimeMillis / 1000.0f);
			// The cache is replaced when its timestamp lies ahead of the current time or is older
			// than the last-known fix. For example, a cache stamped 60 minutes ago loses to a fix
			// from 40 minutes ago, while one stamped 10 minutes ago is kept.
			if (currentTime < pastTimeMillis
					|| pastTimeMillis < lastKnownLocationTimeMillis) {
				pastTimeMillis = lastKnownLocationTimeMillis;
				mUseType.log("Update location cache. time diff=" + lastKnownAndCacheLocDiffTimeMillis / 1000.0f);
				CasioLibPrefs.setLocationForHTLocationAndRadioInformation(aService, lastKnownLocation);
				CasioLibPrefs.setTimestampForHTLocationAndRadioInformation(aService, pastTimeMillis);
			}
		}

		// Passes every first-stage result on, null included. On null it then starts GPS, whose fix
		// goes to an empty listener, so the caller has already been answered.
		final IOnGpsLoadListener firstListener = new IOnGpsLoadListener() {
			@Override
			public void onLoad(final Location aLocation) {
				aGpsLoadListener.onLoad(aLocation);
				if (aLocation == null) {
					mUseType.log("loadLocationForLocationAndRadioInformation() cannnot get Location from Network.");
					startGPSLocation(new IOnGpsLoadListener() {
						@Override
						public void onLoad(Location aLocation) {
						}
					});
				}
			}
		};

		mUseType.log("Start to get Location from Network on first.");
		// On this 3 s timeout the caller is told nothing yet; onTimeout starts the second stage
		// instead of reporting null.
		startNetworkLocation(firstListener, new LocationTimeoutTask() {
			@Override
			protected void onTimeout() {
				mUseType.log("loadLocationForLocationAndRadioInformation() timeout on first get Location from Network.");
				final RemoteTxPowerService.TxPowerReader txReader
						= new RemoteTxPowerService.TxPowerReader(aService, aConnectWatchClient, 1000L, 10);
				final IOnGpsLoadListener onSecondNetworkLoadListener = new IOnGpsLoadListener() {
					// getAndSet lets only the first of the competing reports (a second-stage fix,
					// its 15 s timeout, or the tx-power runnable) reach the caller; later calls
					// return at once.
					private final AtomicBoolean mFinishOnRun = new AtomicBoolean(false);
					@Override
					public void onLoad(final Location aLocation) {
						if (mFinishOnRun.getAndSet(true)) {
							return;
						}
						// Stopped before reporting so the reader is not left running once a result
						// exists.
						txReader.stopReadTxPower();
						aGpsLoadListener.onLoad(aLocation);
						startGPSLocation(new IOnGpsLoadListener() {
							@Override
							public void onLoad(Location aLocation) {
							}
						});
					}
				};

				final OneTimeRunnable startNetworkLocationTask = new OneTimeRunnable() {
					@Override
					public void runTask() {
						mUseType.log("Start to get Location from Network on second.");
						startNetworkLocation(onSecondNetworkLoadListener, new LocationTimeoutTask() {
							@Override
							protected void onTimeout() {
								mUseType.log("loadLocationForLocationAndRadioInformation() timeout to get Location from Network from location manager.");
								onSecondNetworkLoadListener.onLoad(null);
							}
						}, TimeUnit.SECONDS.toMillis(15));
					}
				};
				// If the reader's runnable runs, it cancels the pending second network request and
				// reports null through the guarded listener.
				txReader.startReadTxPower(new Runnable() {
					@Override
					public void run() {
						mUseType.log("loadLocationForLocationAndRadioInformation() timeout to get Location from Network from read tx power.");
						startNetworkLocationTask.cancel();
						onSecondNetworkLoadListener.onLoad(null);
					}
				});
				// The second network request is handed to the service's wakeupDozeMode call
				// instead of being started here.
				aService.wakeupDozeMode(startNetworkLocationTask);
			}
		}, TimeUnit.SECONDS.toMillis(3));
	}

	/**
	 * Either fine or coarse location permission is enough to proceed.
	 */
	private static boolean checkSelfPermission(@NonNull Context context) {
		boolean result = (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
				|| ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED);
		return result;
	}

	/**
	 * Entry point for callers without a GpsClient; returns null when the location service is
	 * unavailable.
	 */
	public static Location getLastKnownLocation(@NonNull Context aContext, @NonNull UseType useType) {
		LocationManager locationManager = (LocationManager) aContext.getSystemService(Context.LOCATION_SERVICE);
		return (locationManager == null) ? null
				: getLastKnownLocation(aContext, locationManager, useType);
	}

	private static Location getLastKnownLocation(@NonNull Context context, @NonNull LocationManager aLocationManager, @NonNull UseType useType) {
		useType.log("getLastKnownLocation()");
		useType.addFlowLog("Start to get Location from Cache.");

		if (!checkSelfPermission(context)) {
			useType.log("getLastKnownLocation permission is denied.");
			return null;
		}

		// true limits the list to enabled providers, so a disabled provider's last fix is never
		// considered.
		List<String> locationProviders = aLocationManager.getProviders(true);
		List<Location> locationList = new ArrayList<>();
		Location result = null;

		for (String locationProvider : locationProviders) {
			Location location = aLocationManager.getLastKnownLocation(locationProvider);
			useType.log("getLastKnownLocation(" + locationProvider + ")=" + location);
			if (location == null) {
				continue;
			}
			locationList.add(location);
		}

		if (!locationList.isEmpty()) {
			// newest location first
			Collections.sort(locationList, new Comparator<Location>() {
				@Override
				public int compare(Location o1, Location o2) {
					// Sorts in descending order: for elapsed times of 5e9 and 8e9 ns, compare
					// returns 1, so the 8e9 fix, the newer one, goes first.
					long elap1 = o1.getElapsedRealtimeNanos();
					long elap2 = o2.getElapsedRealtimeNanos();
					if (elap1 < elap2) {
						return 1;
					} else if (elap1 == elap2) {
						return 0;
					}
					return -1;
				}
			});

			long cur = SystemClock.elapsedRealtimeNanos();
			for (Location location : locationList) {
				long locPassedTime = cur - location.getElapsedRealtimeNanos();
				useType.log("provider=" + location.getProvider()
						+ ", locPassedTime=" + TimeUnit.NANOSECONDS.toSeconds(locPassedTime));
			}

			// The newest fix wins regardless of its provider or accuracy.
			result = locationList.get(0);
		}

		if (result == null) {
			useType.addFlowLog("Cached location not found.");
		} else {
			useType.addFlowLog("Cached location found from " + result.getProvider());
		}

		return result;
	}

	/**
	 * Tries the network for 5 s and falls back to GPS on null. On timeout, GPS reports to
	 * aGpsLoadListener directly, not to the wrapper below.
	 */
	private void startNetworkLocation(final IOnGpsLoadListener aGpsLoadListener) {
		startNetworkLocation(new IOnGpsLoadListener() {
			@Override
			public void onLoad(Location aLocation) {
				// A null here comes from missing permission or a disabled network provider; both
				// fall through to GPS, which gets the original listener.
				if (aLocation == null) {
					startGPSLocation(aGpsLoadListener);
				} else {
					aGpsLoadListener.onLoad(aLocation);
				}
			}
		}, new LocationTimeoutTask() {
			@Override
			protected void onTimeout() {
				startGPSLocation(aGpsLoadListener);
			}
		}, Network_MES_TimeOUT);
	}

	@SuppressLint("MissingPermission")
	private void startNetworkLocation(final IOnGpsLoadListener aGpsLoadListener,
									  final LocationTimeoutTask aTimeoutTask,
									  long timeoutMillis) {

		mUseType.log("startNetworkLocation()");
		mUseType.addFlowLog("Start to get location by Network.");

		// Without permission the caller gets null synchronously and no timeout is posted.
		if (!checkSelfPermission(mContext)) {
			mUseType.log("startNetworkLocation permission is denied.");
			aGpsLoadListener.onLoad(null);
			return;
		}

		// Only logged: updates are requested either way, so a disabled provider ends through
		// onProviderDisabled or the timeout.
		boolean providerEnabled = mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		mUseType.log("providerEnabled=" + providerEnabled);

		LocationListener networkListener = new LocationListener() {
			@Override
			public void onLocationChanged(Location aLocation) {
				mUseType.log("LocationListener[NW]|onLocationChanged");
				// Cancelling the timeout and unregistering before reporting keeps a later fix or
				// expiry from reporting again.
				mHandler.removeCallbacks(aTimeoutTask);
				mLocationManager.removeUpdates(this);
				aGpsLoadListener.onLoad(aLocation);
			}

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
				mUseType.log("LocationListener[NW]|onStatusChanged");
			}

			@Override
			public void onProviderEnabled(String provider) {
				mUseType.log("LocationListener[NW]|onProviderEnabled");
			}

			@Override
			public void onProviderDisabled(String provider) {
				mUseType.log("LocationListener[NW]|onProviderDisabled");
				mUseType.addFlowLog("Disabled");
				// Handled like a timeout: the request is torn down and the caller gets null.
				mHandler.removeCallbacks(aTimeoutTask);
				mLocationManager.removeUpdates(this);
				aGpsLoadListener.onLoad(null);
			}
		};
		// Must come before postDelayed so that run() has the listener to unregister.
		aTimeoutTask.setLocationListenerAndCallback(networkListener, aGpsLoadListener);
		// Delivers fixes at most every 1000 ms with no minimum distance, on mHandler's looper, the
		// same thread that runs the timeout, so the two cannot interleave.
		mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 0,
				networkListener, mHandler.getLooper());
		// timeoutMillis is 5000 from the single-argument overload, 3000 for the first stage and
		// 15000 for the second stage.
		mHandler.postDelayed(aTimeoutTask, timeoutMillis);
	}

	@SuppressLint("MissingPermission")
	private void startGPSLocation(final IOnGpsLoadListener aGpsLoadListener) {

		mUseType.log("startGPSLocation()");
		mUseType.addFlowLog("Start to get location by GPS.");

		if (!checkSelfPermission(mContext)) {
			mUseType.log("startGPSLocation permission is denied.");
			aGpsLoadListener.onLoad(null);
			return;
		}

		boolean providerEnabled = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		mUseType.log("providerEnabled=" + providerEnabled);

		// After 180 s without a fix the caller gets null; run() has already unregistered
		// gpsListener.
		final LocationTimeoutTask gpsTimeoutTask = new LocationTimeoutTask() {
			@Override
			protected void onTimeout() {
				aGpsLoadListener.onLoad(null);
			}
		};

		LocationListener gpsListener = new LocationListener() {
			@Override
			public void onLocationChanged(Location aLocation) {
				mUseType.log("LocationListener[GPS]|onLocationChanged");
				mHandler.removeCallbacks(gpsTimeoutTask);
				mLocationManager.removeUpdates(this);
				aGpsLoadListener.onLoad(aLocation);
			}

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
				mUseType.log("LocationListener[GPS]|onStatusChanged");
			}

			@Override
			public void onProviderEnabled(String provider) {
				mUseType.log("LocationListener[GPS]|onProviderEnabled");
			}

			@Override
			public void onProviderDisabled(String provider) {
				mUseType.log("LocationListener[GPS]|onProviderDisabled");
				mUseType.addFlowLog("Disabled");
				mHandler.removeCallbacks(gpsTimeoutTask);
				mLocationManager.removeUpdates(this);
				aGpsLoadListener.onLoad(null);
			}
		};
		gpsTimeoutTask.setLocationListenerAndCallback(gpsListener, aGpsLoadListener);
		mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0,
				gpsListener, mHandler.getLooper());
		mHandler.postDelayed(gpsTimeoutTask, GPS_MES_TimeOUT);
	}

	/**
	 * Shared timeout for both providers: run() unregisters the stored listener before calling
	 * onTimeout, so no further updates are requested for a request that has expired.
	 */
	private abstract class LocationTimeoutTask implements Runnable {

		private LocationListener mLocationListener;
		protected IOnGpsLoadListener mGpsLoadListener;

		public final void setLocationListenerAndCallback(LocationListener aLocationListener, IOnGpsLoadListener aGpsLoadListener) {
			mLocationListener = aLocationListener;
			mGpsLoadListener = aGpsLoadListener;
		}

		@SuppressLint("MissingPermission")
		@Override
		public final void run() {
			mUseType.log(getClass().getSimpleName() + "#run()");
			mUseType.addFlowLog("Timeout.");
			mLocationManager.removeUpdates(mLocationListener);
			onTimeout();
		}

		protected abstract void onTimeout();
	}

	/**
	 * onLoad receives a fix, or null for missing permission, a disabled provider, a GPS timeout or
	 * a failed second stage.
	 */
	public interface IOnGpsLoadListener {
		void onLoad(Location aLocation);
	}

}
