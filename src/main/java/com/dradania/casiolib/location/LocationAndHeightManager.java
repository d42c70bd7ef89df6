/*
 * Obtains one location fix per request for a device address, checks it against configurable age,
 * accuracy and smoothing filters, and stores the outcome in the library database before reporting
 * it. Each request chain starts a subscription through requestLocationUpdates or
 * requestLocationUpdatesOnGPS. Its single callback either finishes the chain or hands it to a
 * retry started through the service's doze wake-up, or to a GPS-only fallback. Chains end in
 * saveLocationResultInfoAndCallback, which converts coordinates on a background thread, then
 * builds, inserts and announces a LocationResultInfo on mHandler. The pending-request map, Kalman
 * filter state and last run start time are shared by all requests.
 */
package com.dradania.casiolib.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;

import androidx.core.content.ContextCompat;

import com.dradania.casiolib.application.CasioLib;
import com.dradania.casiolib.application.CasioLibApplicationApi;
import com.dradania.casiolib.ble.client.GattClientService;
import com.dradania.casiolib.gts.GpsClient;
import com.dradania.casiolib.gts.TimeCorrectInfo;
import com.dradania.casiolib.util.CasioLibPrefs;
import com.dradania.casiolib.util.CasioLibUtil;
import com.dradania.casiolib.util.Log;
import com.dradania.casiolib.util.OneTimeRunnable;
import com.dradania.geographiclib.GeographicLib;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class LocationAndHeightManager{

    /**
     * Record of one request outcome, built by create, written to the database and exported as a
     * row by exportHistory. NaN and null mark values the fix did not supply. create never sets
     * mWatchResult, so it stays -1 for records built here.
     */
    public final static class LocationResultInfo {
        /**
         * The event code decides which filters checkLocationFilter applies and whether a missing
         * location is still saved. For SAVE, CALCULATES and DEBUG, a null location is reported as
         * null without saving. For CORRECT_ALTIMETER, a null location is still stored.
         */
        public final static int EVENT_RECEIVE_COMMAND_SAVE = 1;
        public final static int EVENT_RECEIVE_COMMAND_CALCULATES = 2;
        public final static int EVENT_CORRECT_ALTIMETER = 3;
        public final static int EVENT_DEBUG = 4;

        public String mDeviceAddress;
        public Calendar mCalendar = null;
        public int mEvent = -1;
        public double mLatitude = Double.NaN;
        public double mLongitude = Double.NaN;
        public double mAltitude = Double.NaN;
        public double mGeoidHeight = Double.NaN;
        public float mAccuracy = Float.NaN;
        public float mVerticalAccuracy = Float.NaN;
        public String mProvider = null;
        /**
         * create stores the caller's list itself rather than a copy.
         */
        public List<Long> mRequestTimeList = Collections.emptyList();
        public String mSequencePath = null;
        public String mErrorMessage = null;
        public int mWatchResult = -1;
        /**
         * Fills the record from a fix and stamps it with the current UTC time from
         * TimeCorrectInfo. Coordinates, accuracies and provider are set only when aLocation is
         * non-null, and altitude only when hasAltitude accepts it. With aGeoidEnabled and an EGM
         * file configured, the geoid height at the fix is stored and subtracted from the altitude:
         * an altitude of 120 m with a geoid height of 35 m is stored as 85 m, with mGeoidHeight
         * 35.
         */
        public static LocationResultInfo create(String aDeviceAddress, int aEvent, Location aLocation, boolean aGeoidEnabled, String aSequencePath, List<Long> aRequestTimeList, String aErrorMessage) {
            final LocationResultInfo info = new LocationResultInfo();
            info.mDeviceAddress = aDeviceAddress;
            info.mCalendar = TimeCorrectInfo.getCommonCalendarUTC(TimeCorrectInfo.getInstance().currentTimeMillis());
            info.mEvent = aEvent;
            if (aLocation != null) {
                info.mLatitude = aLocation.getLatitude();
                info.mLongitude = aLocation.getLongitude();
                // hasAltitude treats an altitude of exactly 0.0 as absent, so such fixes keep both
                // mAltitude and mGeoidHeight at NaN.
                if (hasAltitude(aLocation)) {
                    info.mAltitude = aLocation.getAltitude();
                    if (aGeoidEnabled) {
                        final File egmFile = CasioLib.getInstance().getConfig().mEgmFile;
                        // Without the geoid file the altitude is kept unadjusted and mGeoidHeight
                        // stays NaN; only a debug log marks the case.
                        if (egmFile != null) {
                            final double geoidHeight = GeographicLib.getGeoidHeight(egmFile, info.mLatitude, info.mLongitude);
                            info.mGeoidHeight = geoidHeight;
                            info.mAltitude -= geoidHeight;
                        } else {
                            Log.d(Log.Tag.OTHER, "geoid data not found");
                        }
                    }
                }
                info.mAccuracy = aLocation.getAccuracy();
                // getVerticalAccuracy yields NaN below Android O, or when the fix reports no
                // vertical accuracy or a value of zero.
                info.mVerticalAccuracy = getVerticalAccuracy(aLocation);
                info.mProvider = aLocation.getProvider();
            }
            info.mRequestTimeList = aRequestTimeList;
            info.mSequencePath = aSequencePath;
            // A null location with no message becomes "No Location", so every record without a fix
            // carries some message. A supplied message is kept even when a location is present, as
            // the GPS steps do for fixes that failed the filters.
            info.mErrorMessage = (aLocation == null && aErrorMessage == null) ? "No Location" : aErrorMessage;
            return info;
        }
        @Override
        public String toString() {
            // Only part of the fields go into this text; accuracies, provider, geoid height,
            // sequence path and error message are left out.
            return "LocationResultInfo {address=" + mDeviceAddress
                    + ", calendar=" + CasioLibUtil.toString(mCalendar)
                    + ", event=" + mEvent
                    + ", lat=" + mLatitude
                    + ", lon=" + mLongitude
                    + ", alt=" + mAltitude
                    + ", watchResult=" + mWatchResult
                    + "}";
        }
    }

    /**
     * Receives the final outcome of one request chain on mHandler. This is the saved record, or
     * null when a SAVE, CALCULATES or DEBUG request ended without a location.
     */
    public interface IRequestFinishListener {
        void onRequestGetLocationFinish(LocationResultInfo aInfo);
    }
    /**
     * Called per subscription with the fix or null. aTimeFromStart is milliseconds since the
     * subscription began. On timeout it is the configured timeout instead, and it is 0 when
     * permission is missing. aIsTimeout is true only when the call comes from the timeout task.
     */
    public interface ILocationCallbackListener {
        void onLocationCallback(Location aActualLocation, long aTimeFromStart, boolean aIsTimeout);
    }

    /**
     * Supplies the context for permissions, preferences and files, the doze wake-up, and the
     * looper on which location updates are delivered.
     */
    private final GattClientService mService;
    /**
     * Runs the timeouts and all final result work, database insert and listener calls, so results
     * reach listeners on this handler's thread.
     */
    private final Handler mHandler;
    /**
     * Single thread, so country lookups for results run one at a time in submission order, off the
     * handler thread.
     */
    private final ExecutorService mExecutor;
    private final LocationManager mLocationManager;
    private KalmanLatLong mKalmanLatLong = null; // keep track of kalman filtered GPS
    private float mCurrentSpeed = 0.0f;  // last accepted speed, used as the Kalman filter's Q value
    /**
     * Start of the most recent subscription in elapsed-realtime milliseconds. Each new
     * subscription overwrites it, and both reported request times and the Kalman elapsed time are
     * measured from it.
     */
    private long mRunStartTimeInMillis = 0;
    /**
     * The executor thread created here is stopped only by close.
     */
    public LocationAndHeightManager(GattClientService aService, Handler aHandler) {
        mService = aService;
        mHandler = aHandler;
        mExecutor = Executors.newSingleThreadExecutor();
        mLocationManager = (LocationManager) mService.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Cancels every subscription still waiting, removing its timeout so it cannot fire after the
     * updates are gone. After the executor is shut down it rejects new tasks, so a chain whose
     * callback arrives later cannot save its result.
     */
    public void close() {
        for (Map.Entry<LocationListener, Runnable> entry : mPendingRequests.entrySet()) {
            mHandler.removeCallbacks(entry.getValue());
            mLocationManager.removeUpdates(entry.getKey());
        }
        mPendingRequests.clear();
        mExecutor.shutdown();
    }

    /**
     * Location listeners still waiting for a fix, each with its timeout task.
     */
    private final Map<LocationListener, Runnable> mPendingRequests = new ConcurrentHashMap<LocationListener, Runnable>();

    /**
     * Copy-on-write, so listeners may add or remove themselves while notifyLocationResultListeners
     * iterates; the loop sees the list as it was when iteration started.
     */
    private final CopyOnWriteArrayList<IRequestFinishListener> mLocationResultListeners = new CopyOnWriteArrayList<IRequestFinishListener>();

    public void addLocationResultListener(IRequestFinishListener aListener) {
        mLocationResultListeners.add(aListener);
    }
    public void removeLocationResultListener(IRequestFinishListener aListener) {
        mLocationResultListeners.remove(aListener);
    }
    /**
     * Runs on mHandler from saveLocationResultInfoAndCallback, before the request's own listener;
     * only stored records pass through here.
     */
    private void notifyLocationResultListeners(LocationResultInfo aInfo) {
        for (IRequestFinishListener listener : mLocationResultListeners) {
            listener.onRequestGetLocationFinish(aInfo);
        }
    }

    private static final String OUTPUT_HISTORY_FILE_NAME = "location_height_log.txt";
    /**
     * Writes all stored records for aDeviceAddress as tab-separated rows into the service's
     * external files directory. The list from the database helper is reversed first, so rows come
     * in the opposite order to what the helper returns. Columns are time, event, latitude,
     * longitude, altitude, accuracy, vertical accuracy, provider, request times, sequence path and
     * error, with NaN or null values written as "---".
     */
    public void exportHistory(String aDeviceAddress) {
        final List<LocationResultInfo> locationResultInfoList = CasioLib.getInstance().getDBHelper().getLocationResultInfoList(aDeviceAddress);
        Collections.reverse(locationResultInfoList);
        final List<List<String>> rowData = new ArrayList<List<String>>();
        for (LocationResultInfo info : locationResultInfoList) {
            final List<String> columnData = new ArrayList<String>();
            columnData.add(CasioLibUtil.toString(info.mCalendar));
            columnData.add(String.valueOf(info.mEvent));
            columnData.add(Double.isNaN(info.mLatitude) ? "---" : String.valueOf(info.mLatitude));
            columnData.add(Double.isNaN(info.mLongitude) ? "---" : String.valueOf(info.mLongitude));
            columnData.add(Double.isNaN(info.mAltitude) ? "---" : String.valueOf(info.mAltitude));
            columnData.add(Float.isNaN(info.mAccuracy) ? "---" : String.valueOf(info.mAccuracy));
            columnData.add(Float.isNaN(info.mVerticalAccuracy) ? "---" : String.valueOf(info.mVerticalAccuracy));
            columnData.add(info.mProvider == null ? "---" : info.mProvider);
            columnData.add(toStringFromRequestTime(info.mRequestTimeList));
            columnData.add(info.mSequencePath);
            columnData.add(info.mErrorMessage == null ? "---" : info.mErrorMessage);
            rowData.add(columnData);
        }
        Log.d(Log.Tag.OTHER, "LocationAndHeightManager aContext.getExternalFilesDir(null) " + mService.getExternalFilesDir(null));
        final File outputFile = new File(mService.getExternalFilesDir(null), OUTPUT_HISTORY_FILE_NAME);
        // The success flag is only logged; the caller gets no result.
        final boolean success = CasioLibUtil.outputCsvFile(mService, outputFile, rowData, "\t");
        Log.d(Log.Tag.FILE, "LocationAndHeightManager#exportHistory() file=" + outputFile + ", success=" + success);
    }

    /**
     * Joins per-subscription times in seconds with "+". The list [1500, 3200] gives "1.5s+3.2s"
     * and an empty list gives "-"; dividing by 1000.0f prints 2000 as "2.0s".
     */
    private final static String toStringFromRequestTime(List<Long> aRequestTimeList) {
        if (aRequestTimeList.isEmpty()) {
            return "-";
        } else {
            final StringBuilder sb = new StringBuilder();
            for (long requestTime : aRequestTimeList) {
                if (sb.length() != 0) {
                    sb.append("+");
                }
                sb.append(requestTime / 1000.0f);
                sb.append("s");
            }
            return sb.toString();
        }
    }

    /**
     * Speed in metres per second used to create the Kalman filter, and as its Q value while
     * mCurrentSpeed is zero.
     */
    private static final float DEFAULT_SPEED_METERS_PAR_SECOND = 3.0f;
    /**
     * checkKalmanFilter rejects a fix lying more than this many metres from the filter's predicted
     * position.
     */
    private static final float KALMAN_FILTER_ALLOW_METERS = 60.0f;
    /**
     * Criteria-based chain starting with a subscription via requestLocationUpdates. No fix moves
     * to the doze retry; a fix that passes the filters and has an altitude is saved; any other fix
     * falls back to a GPS-only subscription. sequencePath gathers one marker per step and
     * requestTimes one duration per callback; both are handed to the later steps and end up in the
     * saved record.
     */
    private void requestGetLocationFromCriteriaAndGps(final String aDeviceAddress, final int aEvent, final IRequestFinishListener aListener) {
        final StringBuilder sequencePath = new StringBuilder();
        final List<Long> requestTimes = new ArrayList<Long>();
        requestLocationUpdates(new ILocationCallbackListener() {
            @Override
            public void onLocationCallback(Location aActualLocation, long aTimeFromStart, boolean aIsTimeout) {
                // Added before any branch, so requestTimes gets an entry for every callback,
                // including timeouts and permission failures.
                requestTimes.add(aTimeFromStart);
                if (aActualLocation == null) {
                    sequencePath.append("1B");
                    requestGetLocationOnDozeFromCriteriaAndGps(aDeviceAddress, aEvent, aListener, sequencePath, requestTimes);
                } else {
                    sequencePath.append("1A");
                    final String message = checkLocationFilter(aActualLocation, aEvent);
                    Log.d(Log.Tag.OTHER, "LocationAndHeightManager#requestGetLocationFromCriteriaAndGps() checkLocationFilter on updated errorMessage=" + message);
                    // Altitude is checked here because checkLocationFilter does not check it. A
                    // fix that passes the filters but has no altitude still goes to GPS, marked
                    // with the extra "h".
                    if (message == null && hasAltitude(aActualLocation)) {
                        sequencePath.append(",2A");
                        sequencePath.append(",9A");
                        saveLocationResultInfoAndCallback(aDeviceAddress, aEvent, aActualLocation, sequencePath.toString(), requestTimes, null, aListener);
                    } else {
                        sequencePath.append(hasAltitude(aActualLocation) ? ",2B" : ",2Bh");
                        requestGetLocationOnGpsFromCriteriaAndGps(aDeviceAddress, aEvent, aListener, sequencePath, requestTimes);
                    }
                }
            }
        });
    }

    /**
     * The second criteria subscription starts only when the service runs dozeRunnable from
     * wakeupDozeMode. A null result is saved as a failure. A fix that passes the filters and has
     * an altitude is saved; otherwise the GPS fallback runs with the same path and time list.
     */
    private void requestGetLocationOnDozeFromCriteriaAndGps(final String aDeviceAddress, final int aEvent, final IRequestFinishListener aListener, final StringBuilder aSequencePath, final List<Long> aRequestTimes) {
        final OneTimeRunnable dozeRunnable = new OneTimeRunnable() {
            @Override
            public void runTask() {
                requestLocationUpdates(new ILocationCallbackListener() {
                    @Override
                    public void onLocationCallback(Location aActualLocation, long aTimeFromStart, boolean aIsTimeout) {
                        aRequestTimes.add(aTimeFromStart);
                        if (aActualLocation == null) {
                            aSequencePath.append(",4B");
                            aSequencePath.append(",8A");
                            final String message;
                            // Permission or provider-disabled failures carry no message here, so
                            // create fills in "No Location".
                            if (aIsTimeout) {
                                message = getTimeoutErrorMessage();
                            } else {
                                message = null;
                            }
                            saveLocationResultInfoAndCallback(aDeviceAddress, aEvent, null, aSequencePath.toString(), aRequestTimes, message, aListener);
                        } else {
                            aSequencePath.append(",4A");
                            final String message = checkLocationFilter(aActualLocation, aEvent);
                            Log.d(Log.Tag.OTHER, "LocationAndHeightManager#requestGetLocationOnDozeFromCriteriaAndGps() checkLocationFilter on updated errorMessage=" + message);
                            if (message == null && hasAltitude(aActualLocation)) {
                                aSequencePath.append(",5A");
                                aSequencePath.append(",9A");
                                saveLocationResultInfoAndCallback(aDeviceAddress, aEvent, aActualLocation, aSequencePath.toString(), aRequestTimes, null, aListener);
                            } else {
                                aSequencePath.append(hasAltitude(aActualLocation) ? ",5B" : ",5Bh");
                                requestGetLocationOnGpsFromCriteriaAndGps(aDeviceAddress, aEvent, aListener, aSequencePath, aRequestTimes);
                            }
                        }
                    }
                });
            }
        };
        mService.wakeupDozeMode(dozeRunnable);
    }

    /**
     * Final step of the criteria chain: one GPS subscription whose result is always passed on for
     * saving. A fix failing the filters is still saved with its coordinates, and its filter tag
     * becomes the error message. The path ends in ",8A" when there is no fix or a message is set,
     * and ",9A" otherwise.
     */
    private void requestGetLocationOnGpsFromCriteriaAndGps(final String aDeviceAddress, final int aEvent, final IRequestFinishListener aListener, final StringBuilder aSequencePath, final List<Long> aRequestTimes) {
        requestLocationUpdatesOnGPS(new ILocationCallbackListener() {
            @Override
            public void onLocationCallback(Location aActualLocation, long aTimeFromStart, boolean aIsTimeout) {
                aRequestTimes.add(aTimeFromStart);
                final String message;
                if (aActualLocation != null) {
                    aSequencePath.append(",6A");
                    message = checkLocationFilter(aActualLocation, aEvent);
                    Log.d(Log.Tag.OTHER, "LocationAndHeightManager#requestGetLocationOnGpsFromCriteriaAndGps() checkLocationFilter on updated errorMessage=" + message);
                    if (message == null) {
                        aSequencePath.append(",7A");
                    } else {
                        aSequencePath.append(",7B");
                    }
                    // The "h" suffix records a missing altitude but does not change the outcome in
                    // this step.
                    if (!hasAltitude(aActualLocation)) {
                        aSequencePath.append("h");
                    }
                } else {
                    aSequencePath.append(",6B");
                    if (aIsTimeout) {
                        message = getTimeoutErrorMessage();
                    } else {
                        message = null;
                    }
                }
                aSequencePath.append((aActualLocation == null || message != null) ? ",8A" : ",9A");
                saveLocationResultInfoAndCallback(aDeviceAddress, aEvent, aActualLocation, aSequencePath.toString(), aRequestTimes, message, aListener);
            }
        });
    }

    /**
     * Public GPS-only chain: one GPS subscription, then a doze-triggered GPS retry if it yields
     * nothing. Any fix received is saved, and one that fails the filters is saved with its filter
     * tag as the error message. Here ",6A" marks a filtered fix and ",7A" an accepted one.
     */
    public void requestGetLocationFromGps(final String aDeviceAddress, final int aEvent, final IRequestFinishListener aListener) {
        final StringBuilder sequencePath = new StringBuilder();
        final List<Long> requestTimes = new ArrayList<Long>();
        requestLocationUpdatesOnGPS(new ILocationCallbackListener() {
            @Override
            public void onLocationCallback(Location aActualLocation, long aTimeFromStart, boolean aIsTimeout) {
                requestTimes.add(aTimeFromStart);
                // No fix, whether from timeout, missing permission or a disabled provider, goes to
                // the doze retry with the same path and time list.
                if (aActualLocation == null) {
                    sequencePath.append("1B");
                    requestGetLocationOnDozeFromGps(aDeviceAddress, aEvent, aListener, sequencePath, requestTimes);
                } else {
                    sequencePath.append("1A");
                    String message = checkLocationFilter(aActualLocation, aEvent);
                    Log.d(Log.Tag.OTHER, "LocationAndHeightManager#requestGetLocationFromGps() checkLocationFilter on updated errorMessage=" + message);
                    sequencePath.append((message == null) ? ",2A" : ",2B");
                    if (!hasAltitude(aActualLocation)) {
                        sequencePath.append("h");
                    }
                    sequencePath.append((message != null) ? ",6A" : ",7A");
                    saveLocationResultInfoAndCallback(aDeviceAddress, aEvent, aActualLocation, sequencePath.toString(), requestTimes, message, aListener);
                }
            }
        });
    }

    /**
     * GPS retry started when the service runs dozeRunnable; its outcome is always passed on for
     * saving. A fix goes with any filter message. Without a fix, the timeout tag is added only if
     * the timeout fired; for SAVE, CALCULATES or DEBUG that case ends with a null callback and
     * nothing stored.
     */
    private void requestGetLocationOnDozeFromGps(final String aDeviceAddress, final int aEvent, final IRequestFinishListener aListener, final StringBuilder aSequencePath, final List<Long> aRequestTimes) {
        final OneTimeRunnable dozeRunnable = new OneTimeRunnable() {
            @Override
            public void runTask() {
                requestLocationUpdatesOnGPS(new ILocationCallbackListener() {
                    @Override
                    public void onLocationCallback(Location aActualLocation, long aTimeFromStart, boolean aIsTimeout) {
                        aRequestTimes.add(aTimeFromStart);
                        final String message;
                        if (aActualLocation != null) {
                            aSequencePath.append(",4A");
                            message = checkLocationFilter(aActualLocation, aEvent);
                            Log.d(Log.Tag.OTHER, "LocationAndHeightManager#requestGetLocationOnDozeFromGps() checkLocationFilter on updated errorMessage=" + message);
                            if (message == null) {
                                aSequencePath.append(",5A");
                            } else {
                                aSequencePath.append(",5B");
                            }
                            if (!hasAltitude(aActualLocation)) {
                                aSequencePath.append("h");
                            }
                        } else {
                            aSequencePath.append(",4B");
                            if (aIsTimeout) {
                                message = getTimeoutErrorMessage();
                            } else {
                                message = null;
                            }
                        }
                        aSequencePath.append((aActualLocation != null && message == null) ? ",7A" : ",6A");
                        saveLocationResultInfoAndCallback(aDeviceAddress, aEvent, aActualLocation, aSequencePath.toString(), aRequestTimes, message, aListener);
                    }
                });
            }
        };
        mService.wakeupDozeMode(dozeRunnable);
    }

    /**
     * Last-known chain: a cached fix from GpsClient is saved at once if it passes the filters.
     * Otherwise a criteria subscription runs, and if that gives no acceptable fix the doze retry
     * runs. A rejected cached fix is discarded, not saved.
     */
    private void requestGetLocation(final String aDeviceAddress, final int aEvent, final IRequestFinishListener aListener) {
        final StringBuilder sequencePath = new StringBuilder();
        final List<Long> requestTimes = new ArrayList<Long>();

        Location location = getLastKnownLocation();
        if (location != null) {
            sequencePath.append("1A");
            // Filtering here also feeds the cached fix into the shared Kalman filter. Its elapsed
            // time is measured from the previous subscription's start, since this chain has not
            // started one yet.
            String message = checkLocationFilter(location, aEvent);
            Log.d(Log.Tag.OTHER, "LocationAndHeightManager#requestGetLocation() checkLocationFilter on lastKnown errorMessage=" + message);
            if (message == null) {
                sequencePath.append(",2A");
            } else {
                location = null;
                sequencePath.append(",2B");
            }
        } else {
            sequencePath.append("1B");
        }

        if (location == null) {
            requestLocationUpdates(new ILocationCallbackListener() {
                @Override
                public void onLocationCallback(Location aActualLocation, long aTimeFromStart, boolean aIsTimeout) {
                    requestTimes.add(aTimeFromStart);
                    if (aActualLocation != null) {
                        sequencePath.append(",3A");
                        String message = checkLocationFilter(aActualLocation, aEvent);
                        Log.d(Log.Tag.OTHER, "LocationAndHeightManager#requestGetLocation() checkLocationFilter on updated errorMessage=" + message);
                        if (message == null) {
                            sequencePath.append(",4A");
                        } else {
                            // A filtered update is discarded rather than saved with its message,
                            // so the doze retry starts with no location.
                            aActualLocation = null;
                            sequencePath.append(",4B");
                        }
                    } else {
                        sequencePath.append(",3B");
                    }

                    if (aActualLocation == null) {
                        requestGetLocationOnDoze(aDeviceAddress, aEvent, aListener, sequencePath, requestTimes);
                    } else {
                        sequencePath.append(",9A");
                        saveLocationResultInfoAndCallback(aDeviceAddress, aEvent, aActualLocation, sequencePath.toString(), requestTimes, null, aListener);
                    }
                }
            });
        } else {
            // Reached only with an accepted cached fix; requestTimes stays empty, which exports as
            // "-".
            sequencePath.append(",9A");
            saveLocationResultInfoAndCallback(aDeviceAddress, aEvent, location, sequencePath.toString(), requestTimes, null, aListener);
        }
    }

    /**
     * Doze retry for the last-known chain: one criteria subscription whose outcome is always
     * passed on for saving, including a fix that failed the filters, together with its tag. No
     * step of this chain checks altitude.
     */
    private void requestGetLocationOnDoze(final String aDeviceAddress, final int aEvent, final IRequestFinishListener aListener, final StringBuilder aSequencePath, final List<Long> aRequestTimes) {
        final OneTimeRunnable dozeRunnable = new OneTimeRunnable() {
            @Override
            public void runTask() {
                requestLocationUpdates(new ILocationCallbackListener() {
                    @Override
                    public void onLocationCallback(Location aActualLocation, long aTimeFromStart, boolean aIsTimeout) {
                        aRequestTimes.add(aTimeFromStart);
                        final String message;
                        if (aActualLocation != null) {
                            aSequencePath.append(",6A");
                            message = checkLocationFilter(aActualLocation, aEvent);
                            Log.d(Log.Tag.OTHER, "LocationAndHeightManager#requestGetLocationOnDoze() checkLocationFilter on updated errorMessage=" + message);
                            if (message == null) {
                                aSequencePath.append(",7A");
                            } else {
                                aSequencePath.append(",7B");
                            }
                        } else {
                            aSequencePath.append(",6B");
                            if (aIsTimeout) {
                                message = getTimeoutErrorMessage();
                            } else {
                                message = null;
                            }
                        }
                        aSequencePath.append((aActualLocation != null && message == null) ? ",9A" : ",8A");
                        saveLocationResultInfoAndCallback(aDeviceAddress, aEvent, aActualLocation, aSequencePath.toString(), aRequestTimes, message, aListener);
                    }
                });
            }
        };
        mService.wakeupDozeMode(dozeRunnable);
    }

    /**
     * On mExecutor, decides whether the result may be saved and converts its coordinates; then, on
     * mHandler, builds the record, inserts it and notifies. The database insert comes first, then
     * the global listeners, then aListener, so the row is already stored when any listener runs.
     */
    private void saveLocationResultInfoAndCallback(final String aDeviceAddress, final int aEvent, final Location aLocation, final String aSequencePath, final List<Long> aRequestTimes, final String aErrorMessage, final IRequestFinishListener aListener) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // For these three events a missing location ends the chain with aListener
                // receiving null. Nothing is stored and the global listeners are not called. A
                // null location for CORRECT_ALTIMETER still produces a stored record with NaN
                // values and a message.
                if ((aEvent == LocationResultInfo.EVENT_RECEIVE_COMMAND_SAVE
                        || aEvent == LocationResultInfo.EVENT_RECEIVE_COMMAND_CALCULATES
                        || aEvent == LocationResultInfo.EVENT_DEBUG)
                        && aLocation == null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Log.d(Log.Tag.OTHER, "LocationAndHeightManager#getAndSaveLocationResultInfo() cannot save");
                            aListener.onRequestGetLocationFinish(null);
                        }
                    });
                } else {
                    // With no location the country type stays null, so no conversion is made and
                    // the null location is passed on unchanged.
                    CountryJudgmentServer.CountryType countryType = aLocation == null ? null : CountryJudgmentServer.getCountryType(mService, aLocation.getLatitude(), aLocation.getLongitude());

                    final Location calculateLocation;
                    // UNKNOWN is handled like CN, so a location whose country cannot be judged
                    // also goes through convertGPSLatLngToChinaLatLng. The converted location is
                    // then used for the stored coordinates and the geoid lookup.
                    if (countryType == CountryJudgmentServer.CountryType.CN || countryType == CountryJudgmentServer.CountryType.UNKNOWN) {
                        calculateLocation = CasioLibApplicationApi.getInstance().convertGPSLatLngToChinaLatLng(aLocation);
                    } else {
                        calculateLocation = aLocation;
                    }
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Geoid correction is always requested here; it takes effect only when
                            // the configuration provides an EGM file.
                            final LocationResultInfo info = LocationResultInfo.create(aDeviceAddress, aEvent, calculateLocation, true, aSequencePath, aRequestTimes, aErrorMessage);
                            // For altimeter correction, the coordinates are blanked after create
                            // unless the configuration allows saving them. The altitude,
                            // accuracies and geoid height derived from them are kept.
                            if (aEvent == LocationResultInfo.EVENT_CORRECT_ALTIMETER
                                    && !CasioLib.getInstance().getConfig().mEnableSaveLatLngOnCorrectAltimeter) {
                                info.mLatitude = Double.NaN;
                                info.mLongitude = Double.NaN;
                            }
                            CasioLib.getInstance().getDBHelper().insertLocationResultInfo(info);
                            notifyLocationResultListeners(info);
                            aListener.onRequestGetLocationFinish(info);
                        }
                    });
                }
            }
        });
    }

    /**
     * Either fine or coarse permission is enough to start a subscription; without both, each
     * request method ends at once with a null fix.
     */
    private boolean checkSelfPermission() {
        return ContextCompat.checkSelfPermission(mService, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(mService, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private Location getLastKnownLocation() {
        final Location location = GpsClient.getLastKnownLocation(mService, GpsClient.UseType.OTHER);
        Log.d(Log.Tag.OTHER, "LocationAndHeightManager#getLastKnownLocation() ret=" + location);
        return location;
    }

    /**
     * Lets the listener and the timeout refer to each other. The listener needs the timeout object
     * to cancel it, and the timeout body needs the listener to unregister it, so the object is
     * created first and its body set later. run needs setTask to have been called, which both
     * request methods do before posting.
     */
    private static final class SetTaskRunnable implements Runnable {
        private Runnable mTask;
        public void setTask(Runnable aTask) {
            mTask = aTask;
        }
        @Override
        public void run() {
            mTask.run();
        }
    }

    /**
     * Starts one criteria-based subscription that ends on the first fix, on the provider being
     * disabled, or on timeout. Each of these ends removes the listener's updates and its map
     * entry. The fix and provider-disabled ends also cancel the timeout.
     */
    private void requestLocationUpdates(final ILocationCallbackListener aCallbackListener) {
        // Elapsed realtime keeps durations independent of wall-clock changes. The field is shared,
        // so a newer subscription moves the base for any still running.
        mRunStartTimeInMillis = TimeUnit.NANOSECONDS.toMillis(SystemClock.elapsedRealtimeNanos());

        // Missing permission is reported with time 0 and no timeout flag, synchronously on the
        // caller's thread.
        if (!checkSelfPermission()) {
            Log.d(Log.Tag.OTHER, "LocationAndHeightManager#requestLocationUpdates() permission is denied.");
            aCallbackListener.onLocationCallback(null, 0, false);
            return;
        }

        final SetTaskRunnable timeoutTask = new SetTaskRunnable();
        final LocationListener locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                Log.d(Log.Tag.OTHER, "LocationAndHeightManager#onLocationChanged() provider=" + location.getProvider());

                Log.d(Log.Tag.OTHER, "LocationAndHeightManager#onLocationChanged() hasAltitude=" + location.hasAltitude() + ", altitude=" + location.getAltitude());
                if (Build.VERSION_CODES.O <= Build.VERSION.SDK_INT) {
                    Log.d(Log.Tag.OTHER, "LocationAndHeightManager#onLocationChanged() hasVerticalAccuracy=" + location.hasVerticalAccuracy());
                    Log.d(Log.Tag.OTHER, "LocationAndHeightManager#onLocationChanged() VerticalAccuracy=" + location.getVerticalAccuracyMeters());
                }
                mHandler.removeCallbacks(timeoutTask);
                mLocationManager.removeUpdates(this);
                mPendingRequests.remove(this);
                aCallbackListener.onLocationCallback(location, getTimeFromLastRunStartTime(),false);
            }
            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
                Log.d(Log.Tag.OTHER, "LocationAndHeightManager#onStatusChanged()");
            }
            @Override
            public void onProviderEnabled(String provider) {
                Log.d(Log.Tag.OTHER, "LocationAndHeightManager#onProviderEnabled()");
            }
            @Override
            public void onProviderDisabled(String provider) {
                Log.d(Log.Tag.OTHER, "LocationAndHeightManager#onProviderDisabled()");
                mHandler.removeCallbacks(timeoutTask);
                mLocationManager.removeUpdates(this);
                mPendingRequests.remove(this);
                aCallbackListener.onLocationCallback(null,getTimeFromLastRunStartTime(), false);
            }
        };
        // Timeout in milliseconds from preferences; the timeout task reports this value rather
        // than a measured time.
        final long timeout = CasioLibPrefs.getLocationAndHeightTimeout(mService);
        timeoutTask.setTask(new Runnable() {
            @Override
            public void run() {
                Log.d(Log.Tag.OTHER, "LocationAndHeightManager#requestLocationUpdates() timeout.");
                mLocationManager.removeUpdates(locationListener);
                mPendingRequests.remove(locationListener);
                aCallbackListener.onLocationCallback(null, timeout, true);
            }
        });
        // Minimum time and distance only space out updates, and the first fix already ends the
        // subscription.
        final long minimumTime = CasioLibPrefs.getLocationAndHeightMinimumTime(mService);
        final int minimumDistance = CasioLibPrefs.getLocationAndHeightMinimumDistance(mService);
        final boolean altitudeRequired = CasioLibPrefs.getLocationAndHeightAltitudeRequired(mService);
        final boolean costAllowed = CasioLibPrefs.getLocationAndHeightCostAllowed(mService);
        final int horizontalAccuracy = CasioLibPrefs.getLocationAndHeightHorizontalAccuracy(mService);
        final int powerRequirement = CasioLibPrefs.getLocationAndHeightPowerRequirement(mService);
        Log.d(Log.Tag.OTHER, "LocationAndHeightManager#requestLocationUpdates()"
                + " minimumTime=" + minimumTime
                + ", minimumDistance=" + minimumDistance
                + ", altitudeRequired=" + altitudeRequired
                + ", costAllowed=" + costAllowed
                + ", horizontalAccuracy=" + horizontalAccuracy
                + ", powerRequirement=" + powerRequirement
                + ", timeout=" + timeout);
        // Bearing and speed are not requested; altitude, cost, horizontal accuracy and power come
        // from preferences, and the platform chooses a provider that matches them.
        final Criteria criteria = new Criteria();
        criteria.setAltitudeRequired(altitudeRequired);
        criteria.setBearingAccuracy(Criteria.NO_REQUIREMENT);
        criteria.setBearingRequired(false);
        criteria.setCostAllowed(costAllowed);
        criteria.setHorizontalAccuracy(horizontalAccuracy);
        criteria.setPowerRequirement(powerRequirement);
        criteria.setSpeedAccuracy(Criteria.NO_REQUIREMENT);
        criteria.setSpeedRequired(false);
        // The entry is added before the timeout and the request, so close can cancel the
        // subscription from the moment it exists.
        mPendingRequests.put(locationListener, timeoutTask);
        mHandler.postDelayed(timeoutTask, timeout);
        // Updates arrive on the service handler's looper, while the timeout runs on mHandler; if
        // these differ, the listener and the timeout run on different threads.
        mLocationManager.requestLocationUpdates(minimumTime, minimumDistance, criteria, locationListener, mService.getServiceHandler().getLooper());
    }

    /**
     * Same single-callback subscription as requestLocationUpdates, but bound to the GPS provider
     * and without Criteria. isGpsProvider is only logged; the request is made even when the
     * provider is off.
     */
    private void requestLocationUpdatesOnGPS(final ILocationCallbackListener aCallbackListener) {
        mRunStartTimeInMillis = TimeUnit.NANOSECONDS.toMillis(SystemClock.elapsedRealtimeNanos());

        if (!checkSelfPermission()) {
            Log.d(Log.Tag.OTHER, "LocationAndHeightManager#requestLocationUpdates() permission is denied.");
            aCallbackListener.onLocationCallback(null, 0, false);
            return;
        }

        final boolean isGpsProvider = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        final SetTaskRunnable timeoutTask = new SetTaskRunnable();
        final LocationListener locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                Log.d(Log.Tag.OTHER, "LocationAndHeightManager#onLocationChanged() provider=" + location.getProvider());
                Log.d(Log.Tag.OTHER, "LocationAndHeightManager#onLocationChanged() altitude=" + location.getAltitude());
                if (Build.VERSION_CODES.O <= Build.VERSION.SDK_INT) {
                    Log.d(Log.Tag.OTHER, "LocationAndHeightManager#onLocationChanged() hasVerticalAccuracy=" + location.hasVerticalAccuracy());
                    Log.d(Log.Tag.OTHER, "LocationAndHeightManager#onLocationChanged() VerticalAccuracy=" + location.getVerticalAccuracyMeters());
                }
                mHandler.removeCallbacks(timeoutTask);
                mLocationManager.removeUpdates(this);
                mPendingRequests.remove(this);
                aCallbackListener.onLocationCallback(location,getTimeFromLastRunStartTime(), false);
            }
            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
                Log.d(Log.Tag.OTHER, "LocationAndHeightManager#onStatusChanged()");
            }
            @Override
            public void onProviderEnabled(String provider) {
                Log.d(Log.Tag.OTHER, "LocationAndHeightManager#onProviderEnabled()");
            }
            @Override
            public void onProviderDisabled(String provider) {
                Log.d(Log.Tag.OTHER, "LocationAndHeightManager#onProviderDisabled()");
                mHandler.removeCallbacks(timeoutTask);
                mLocationManager.removeUpdates(this);
                mPendingRequests.remove(this);
                aCallbackListener.onLocationCallback(null, getTimeFromLastRunStartTime(),false);
            }
        };
        final long timeout = CasioLibPrefs.getLocationAndHeightTimeout(mService);
        timeoutTask.setTask(new Runnable() {
            @Override
            public void run() {
                Log.d(Log.Tag.OTHER, "LocationAndHeightManager#requestLocationUpdatesOnGPS() timeout.");
                mLocationManager.removeUpdates(locationListener);
                mPendingRequests.remove(locationListener);
                // As in requestLocationUpdates, the configured timeout is reported as the
                // duration, and the timeout flag tells callers to attach the timeout tag.
                aCallbackListener.onLocationCallback(null, timeout,true);
            }
        });
        final long minimumTime = CasioLibPrefs.getLocationAndHeightMinimumTime(mService);
        final int minimumDistance = CasioLibPrefs.getLocationAndHeightMinimumDistance(mService);
        Log.d(Log.Tag.OTHER, "LocationAndHeightManager#requestLocationUpdatesOnGPS()"
                + " minimumTime=" + minimumTime
                + ", minimumDistance=" + minimumDistance
                + ", providerEnabled=" + isGpsProvider
                + ", timeout=" + timeout);
        mPendingRequests.put(locationListener, timeoutTask);
        mHandler.postDelayed(timeoutTask, timeout);
        mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, minimumTime, minimumDistance, locationListener, mService.getServiceHandler().getLooper());
    }

    /**
     * Returns null when the fix passes, or the tag of the first filter that rejects it, checked in
     * order: age, horizontal accuracy, vertical accuracy, Kalman. Thresholds come from
     * preferences; Long.MIN_VALUE or Integer.MIN_VALUE turns that filter off.
     */
    private String checkLocationFilter(Location aLocation, int aEvent) {
        final long timeFilter = CasioLibPrefs.getLocationAndHeightTimeFilter(mService);
        final int horizontalAccuracyFilter = CasioLibPrefs.getLocationAndHeightHorizontalAccuracyFilter(mService);
        final int verticalAccuracyFilter = CasioLibPrefs.getLocationAndHeightVerticalAccuracyFilter(mService);
        final boolean kalmanFilter = CasioLibPrefs.getLocationAndHeightKalmanFilter(mService);

        // Age is taken on the elapsed-realtime clock the fix carries. A fix from 45 s ago with a
        // 30 s filter gives 45000 >= 30000 and "(filter14)".
        final long locationAge = TimeUnit.NANOSECONDS.toMillis(SystemClock.elapsedRealtimeNanos() - aLocation.getElapsedRealtimeNanos());
        Log.d(Log.Tag.OTHER, "LocationAndHeightManager#checkLocationFilter()"
                + " timeFilter=" + (timeFilter / 1000.0f)
                + ", locationAge=" + (locationAge / 1000.0f)
                + ", aEvent" + aEvent) ;
        if (timeFilter != Long.MIN_VALUE && timeFilter <= locationAge ) {
            return "(filter14)";
        }
        
        // Skipped for altimeter correction. A reading equal to the limit fails, so a limit of 50
        // with accuracy 50.0 gives "(filter15)".
        if (aEvent != LocationResultInfo.EVENT_CORRECT_ALTIMETER) {
            float horizontalAccuracy = aLocation.getAccuracy();
            Log.d(Log.Tag.OTHER, "LocationAndHeightManager#checkLocationFilter()"
                    + " horizontalAccuracyFilter=" + horizontalAccuracyFilter
                    + ", accuracy=" + horizontalAccuracy);
            if (horizontalAccuracyFilter != Integer.MIN_VALUE && horizontalAccuracyFilter <= horizontalAccuracy) {
                return "(filter15)";
            }
        }
        
        // Checked for every event except SAVE and CALCULATES. A NaN reading, as below Android O,
        // always passes.
        if (aEvent != LocationResultInfo.EVENT_RECEIVE_COMMAND_SAVE && aEvent != LocationResultInfo.EVENT_RECEIVE_COMMAND_CALCULATES) {
            float verticalAccuracy = getVerticalAccuracy(aLocation);
            Log.d(Log.Tag.OTHER, "LocationAndHeightManager#checkLocationFilter()"
                    + " verticalAccuracyFilter=" + verticalAccuracyFilter
                    + ", verticalAccuracy=" + verticalAccuracy);
            if (verticalAccuracyFilter != Integer.MIN_VALUE && !Float.isNaN(verticalAccuracy) && verticalAccuracyFilter <= verticalAccuracy) {
                return "(filter16)";
            }
        }
        
        // The Kalman step runs even when its preference is off. Every fix reaching here therefore
        // updates the shared filter and mCurrentSpeed, and only the rejection depends on the
        // preference.
        final boolean isGoodLocation = checkKalmanFilter(aLocation);
        Log.d(Log.Tag.OTHER, "LocationAndHeightManager#checkLocationFilter()"
                + " kalmanFilter=" + kalmanFilter
                + ", passKalmanFilter=" + isGoodLocation);
        if (kalmanFilter && !isGoodLocation) {
            return "(filter17)";
        }
        return null;
    }

    /**
     * A reported vertical accuracy of 0.0 is treated like an absent one.
     */
    private static float getVerticalAccuracy(Location aLocation) {
        if (Build.VERSION_CODES.O <= Build.VERSION.SDK_INT
                && aLocation.hasVerticalAccuracy()
                && aLocation.getVerticalAccuracyMeters() != 0.0f) {
            return aLocation.getVerticalAccuracyMeters();
        } else {
            return Float.NaN;
        }
    }

    /**
     * An altitude of exactly 0.0 counts as missing even when the fix flags one. Callers use this
     * to choose the GPS fallback and whether to apply geoid correction.
     */
    private static boolean hasAltitude(Location aLocation) {
        return aLocation.hasAltitude() && aLocation.getAltitude() != 0.0;
    }

    /**
     * Feeds the fix into the shared KalmanLatLong, reads back its predicted position, and accepts
     * the fix when it lies within KALMAN_FILTER_ALLOW_METERS of it. The filter is created lazily
     * and persists across requests, so each fix is judged against the earlier ones.
     */
    private boolean checkKalmanFilter(Location aLocation) {
        if (mKalmanLatLong == null){
            mKalmanLatLong = new KalmanLatLong(DEFAULT_SPEED_METERS_PAR_SECOND);
        }
        // Elapsed time is the fix's elapsed-realtime time minus the latest subscription start, so
        // it is negative for a fix taken before that start.
        final long locationTime = TimeUnit.NANOSECONDS.toMillis(aLocation.getElapsedRealtimeNanos());
        final long elapsedTime = locationTime - mRunStartTimeInMillis;
        final float qValue = mCurrentSpeed == 0.0f ? DEFAULT_SPEED_METERS_PAR_SECOND : mCurrentSpeed; // fall back to the default speed until one is known
        mKalmanLatLong.Process(aLocation.getLatitude(), aLocation.getLongitude(), aLocation.getAccuracy(), elapsedTime, qValue);

        final double predictedLat = mKalmanLatLong.get_lat();
        final double predictedLng = mKalmanLatLong.get_lng();
        final Location predictedLocation = new Location("");
        predictedLocation.setLatitude(predictedLat);
        predictedLocation.setLongitude(predictedLng);
        // Distance in metres from the predicted point to the actual fix.
        final float predictedDeltaInMeters = predictedLocation.distanceTo(aLocation);
        Log.d(Log.Tag.OTHER, "LocationAndHeightManager#checkKalmanFilter() predictedLocation=" + predictedLocation);
        Log.d(Log.Tag.OTHER, "LocationAndHeightManager#checkKalmanFilter()"
                + " locationTime=" + locationTime / 1000.0f
                + ", elapsedTime=" + elapsedTime / 1000.0f
                + ", Qvalue=" + qValue
                + ", delta=" + predictedDeltaInMeters);
        if (predictedDeltaInMeters  > KALMAN_FILTER_ALLOW_METERS ) {
            Log.d(Log.Tag.OTHER, "Kalman Filter detects mal GPS, we should probably remove this from track");
            // The counter lives on the filter object. The fourth rejection in a row (count 4 > 3)
            // replaces the filter, so the next fix is judged from a fresh start.
            mKalmanLatLong.consecutiveRejectCount++;
            if (mKalmanLatLong.consecutiveRejectCount > 3) {
                // reset the filter after more than 3 consecutive rejections
                mKalmanLatLong = new KalmanLatLong(DEFAULT_SPEED_METERS_PAR_SECOND);
            }
            return false;
        } else{
            mKalmanLatLong.consecutiveRejectCount = 0;
        }
        Log.d(Log.Tag.OTHER, "Location quality is good enough.");
        // The accepted fix's speed becomes the next Q value. A fix without speed reports 0, so the
        // default of 3 m/s is used again next time.
        mCurrentSpeed = aLocation.getSpeed();
        return true;
    }

    /**
     * Milliseconds since the latest subscription began; with two subscriptions running, both
     * measure from the newer start.
     */
    private long getTimeFromLastRunStartTime() {
        return TimeUnit.NANOSECONDS.toMillis(SystemClock.elapsedRealtimeNanos()) - mRunStartTimeInMillis;
    }

    /**
     * Tag stored as the error message when the last subscription of a chain timed out without a
     * fix.
     */
    private static String getTimeoutErrorMessage() {
        return "(filter18)";
    }
}
