/*
 * Answers the watch's run-mode location commands arriving over BLE. A start command replies with a
 * response byte and moves the state to STARTED or CANNOT_STARTED. A stop command ends location
 * work and moves the state to STOPPED. Commands that arrive before configuration finishes are held
 * and replayed from onFinishedConfiguration. In pre-alpha builds, a start either schedules a
 * repeating demo distance write or registers a GPS listener that writes the distance between
 * successive fixes. Each state change is stored and forwarded to GattClientService with the
 * device, and close removes the listener, GPS updates and demo task.
 */
package com.dradania.casiolib.location;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.dradania.casiolib.ble.client.ConnectWatchClient;
import com.dradania.casiolib.ble.client.GattClientService;
import com.dradania.casiolib.ble.client.RemoteCasioWatchFeaturesService;
import com.dradania.casiolib.ble.client.RemoteCasioWatchFeaturesService.RemoteWatchFeatureServiceListenerBase;
import com.dradania.casiolib.ble.common.ICasioLibServer;
import com.dradania.casiolib.ble.common.ScheduledTaskService;
import com.dradania.casiolib.util.CasioLibPrefs;
import com.dradania.casiolib.util.CasioLibUtil;
import com.dradania.casiolib.util.Log;

import java.util.TimerTask;

/**
 * Serve running mode's command
 */
public class RunModeLocationServer implements ICasioLibServer {
    public enum State {
        STARTED,        /* StartCommand is received, LocationUpdate is started */
        STOPPED,        /* StopCommand is received if STARTED state before, LocationUpdate is stopped */
        CANNOT_STARTED, /* StartCommand is received, But CASIO watch App canot start location services */
    }

    private final GattClientService mService;
    private final LocationManager mLocationManager;
    private final ConnectWatchClient mConnectWatchClient;
    private final RemoteCasioWatchFeaturesService mWatchFeaturesService;

    /**
     * Scheduled-task key built from the demo polling name and this connection's device. The same
     * key schedules and cancels the demo task.
     */
    private String mScheduleType;

    public RunModeLocationServer(GattClientService service,
                                 ConnectWatchClient connectWatchClient) {
        mService = service;
        // getSystemService may return null, which isEnableGps and stopLocationUpdate check for.
        mLocationManager = (LocationManager) service.getSystemService(Context.LOCATION_SERVICE);
        mConnectWatchClient = connectWatchClient;
        mWatchFeaturesService = mConnectWatchClient.getCasioWatchFeaturesService();

        // With no features service, this listener is never registered and no command reaches this
        // server.
        if (mWatchFeaturesService != null) {
            mWatchFeaturesService.addListener(mWatchFeatureServiceListener);
        }

        mScheduleType = ScheduledTaskService.getType("private/demo_location_polling", mConnectWatchClient.getDevice());
    }

    /**
     * The current GPS listener, or null when no updates are registered. It is replaced on each
     * requestLocationUpdates.
     */
    private LocationListener mLocationListener = null;

    private final RemoteWatchFeatureServiceListenerBase mWatchFeatureServiceListener
            = new RemoteWatchFeatureServiceListenerBase() {
        @Override
        public void onChangedLocationServiceForRunMode(byte[] data) {
            // Extracts the command byte from the raw value and sends it through the configuration
            // gate below.
            byte command = RemoteCasioWatchFeaturesService.getLocationServiceForRunModeCommand(data);
            onReceiveLocationServiceForRunModeCommand(command);
        }
    };

    private boolean mIsFinishedConfiguration = false;
    /**
     * -1 means no command is pending. A later early command overwrites an earlier one, so only the
     * last is replayed.
     */
    private int mCommandBeforeFinishedConfiguration = -1;

    @Override
    public void onFinishedConfiguration(ConnectWatchClient.ConnectType connectType, int wfsBlefKindsOfConnection) {
        Log.d(Log.Tag.OTHER, "RunModeLocationServer - onFinishedConfiguration() ConnectType=" + connectType + ", KindOfConnection=" + wfsBlefKindsOfConnection);

        // Set before the replay so the replayed command passes the gate instead of being stored
        // again.
        mIsFinishedConfiguration = true;
        if(mCommandBeforeFinishedConfiguration != -1){
            onReceiveLocationServiceForRunModeCommand((byte)mCommandBeforeFinishedConfiguration);
        }
    }

    @Override
    public void close() {
        if (mWatchFeaturesService != null) {
            mWatchFeaturesService.removeListener(mWatchFeatureServiceListener);
        }
        // Stops both location sources, GPS updates and the repeating demo task, after detaching
        // from the features service.
        stopLocationUpdate();
        mService.cancel(mScheduleType);
    }

    // Getter for External Module

    private volatile State mState = State.STOPPED;

    /**
     * mState is volatile, so callers on other threads see the latest state written by
     * notifyRunModeLocationServerStateUpdated.
     */
    public State getState() {
        return mState;
    }

    // Notify to GattClientService

    private void notifyRunModeLocationServerStateUpdated(State state) {
        // The field is stored before GattClientService is told, so a caller of getState during the
        // notification already sees the new state.
        mState = state;
        mService.notifyRunModeLocationServerStateUpdated(mConnectWatchClient.getDevice(), state);
    }

    private void notifyRunModeLocationServerWriteRunningDistance(boolean isSuccess) {
        mService.notifyRunModeLocationServerWriteRunningDistance(mConnectWatchClient.getDevice(), isSuccess);
    }

    /**
     * Either fine or coarse location counts. Coarse is checked only when fine is not granted.
     */
    private boolean checkSelfPermission() {
        boolean isLocationGranted = ContextCompat.checkSelfPermission(mService, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        if (isLocationGranted) return true;

        boolean isCoarseLocationGranted = ContextCompat.checkSelfPermission(mService, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
        return isCoarseLocationGranted;
    }

    /**
     * True only with a location permission, a LocationManager and the GPS provider enabled. Other
     * providers do not count.
     */
    private boolean isEnableGps() {
        if (!checkSelfPermission()) return false;
        if(mLocationManager != null
                && mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return true;
        }
        return false;
    }

    /**
     * Receive a running mode request from CASIO watch via BLE
     *
     */
    private void onReceiveLocationServiceForRunModeCommand(byte command) {
        Log.d(Log.Tag.BLUETOOTH, "RunModeLocationServer - onReceiveLocationServiceForRunModeCommand()"
                + " command=" + command + ", finishConfig=" + mIsFinishedConfiguration);

        // Before configuration is finished, keep the command and handle it once configuration finishes.
        if(!mIsFinishedConfiguration){
            mCommandBeforeFinishedConfiguration = command;
            return;
        }

        // 0: start command, 1: stop command
        if (command == 0) {
            // The demo path skips the permission and GPS checks and always replies with response 3
            // and STARTED.
            if(CasioLibPrefs.isUseDemoRunLocation(mService.getApplicationContext())) {
                requestWriteWfsLocationServiceForRunMode((byte) 3);
                notifyRunModeLocationServerStateUpdated(State.STARTED);
                if(CasioLibUtil.isPreAlphaApplication(mService)){
                    // Cancel any earlier demo task under the same key so repeated start commands
                    // never stack timers.
                    mService.cancel(mScheduleType);

                    TimerTask demoLocationTask = new TimerTask() {
                        @Override
                        public void run() {

                            // The preference is re-read on every tick, so clearing it stops the
                            // writes while the task stays scheduled until stop or close.
                            boolean isDemoLocation = CasioLibPrefs.isUseDemoRunLocation(mService.getApplicationContext());
                            Log.d(Log.Tag.OTHER, "RunModeLocationServer - run() isDemoLocation = " + isDemoLocation);
                            if(isDemoLocation) {
                                Log.d(Log.Tag.OTHER, "RunModeLocationServer - Do DemoLocationTask");
                                // Each tick writes code 5 with a fixed value of 10, scheduled with
                                // 5000 ms delay and period arguments.
                                byte[] newData = RemoteCasioWatchFeaturesService.getLocationServiceForRumModeValue(
                                        (byte) 5, 10);
                                mWatchFeaturesService.writeCasioLocationServiceForRunMode(newData);
                            }
                        }
                    };
                    mService.schedule(mScheduleType, demoLocationTask, 5000L, 5000L);
                }
            } else {
                // Non-pre-alpha builds need only isEnableGps, where coarse permission suffices.
                // Pre-alpha builds, which go on to register GPS updates, also need fine location.
                if (isEnableGps() && (!CasioLibUtil.isPreAlphaApplication(mService)
                        || ContextCompat.checkSelfPermission(mService, Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED)) {
                    requestWriteWfsLocationServiceForRunMode((byte) 3);
                    notifyRunModeLocationServerStateUpdated(State.STARTED);
                    if(CasioLibUtil.isPreAlphaApplication(mService)){
                        requestLocationUpdates();
                    }
                } else {
                    // Any failed check replies with response 4 and reports CANNOT_STARTED.
                    requestWriteWfsLocationServiceForRunMode((byte) 4);
                    notifyRunModeLocationServerStateUpdated(State.CANNOT_STARTED);
                }
            }
        } else if (command == 1) {
            // Stop cancels the demo task, removes GPS updates and reports STOPPED whatever the
            // previous state. Command values other than 0 and 1 are ignored.
            mService.cancel(mScheduleType);
            stopLocationUpdate();
            notifyRunModeLocationServerStateUpdated(State.STOPPED);
        }
    }

    private void requestWriteWfsLocationServiceForRunMode(byte response) {
        Log.d(Log.Tag.BLUETOOTH, "RunModeLocationServer - requestWriteWfsLocationServiceForRunMode()"
                        + " command=" + response);

        // Status replies always carry 0 as the numeric value; only the response byte differs.
        final byte[] newData = RemoteCasioWatchFeaturesService.getLocationServiceForRumModeValue(response, 0);
        mWatchFeaturesService.writeCasioLocationServiceForRunMode(newData);
    }

    private void requestWriteWfsLocationServiceForRunModeRunningDistance(Location locationCur, Location locationBefo) {
        // Current coordinates come first, then the previous ones. The distance is cast to int
        // before writing, so 12.7 becomes 12.
        LocationAndHeightServer.DistanceAndAzimuthResult res = LocationAndHeightServer.calcDistanceAndAzimuth(
                locationCur.getLatitude(), locationCur.getLongitude(), locationBefo.getLatitude(), locationBefo.getLongitude());

        Log.d(Log.Tag.BLUETOOTH, "RunModeLocationServer - requestWriteWfsLocationServiceForRunModeRunningDistance()"
                + " distance=" + res.mDistance);

        byte[] newData = RemoteCasioWatchFeaturesService.getLocationServiceForRumModeValue(
                (byte) 5, (int) res.mDistance);
        mWatchFeaturesService.writeCasioLocationServiceForRunMode(newData);
    }

    /**
     * Request writing Running distance to CASIO WFS from the app
     *
     */
    public void requestWriteWfsLocationServiceForRunModeRunningDistanceFromApp(double latitudeCur, double longitudeCur,
                                                                               double latitudeBefo, double longitudeBefo) {
        // Same calculation and payload as the GPS path, but the coordinates come from the caller
        // and the outcome is reported back.
        LocationAndHeightServer.DistanceAndAzimuthResult res = LocationAndHeightServer.calcDistanceAndAzimuth(
                latitudeCur, longitudeCur, latitudeBefo, longitudeBefo);

        Log.d(Log.Tag.BLUETOOTH, "RunModeLocationServer - requestWriteWfsLocationServiceForRunModeRunningDistance()"
                + " distance=" + res.mDistance);

        byte[] newData = RemoteCasioWatchFeaturesService.getLocationServiceForRumModeValue(
                (byte) 5, (int) res.mDistance);

        // One-shot listener that removes itself on the first write completion and reports success
        // only for GATT_SUCCESS. It is added before the write so the completion cannot be missed.
        mWatchFeaturesService.addListener(new RemoteWatchFeatureServiceListenerBase() {
            @Override
            public void onWriteLocationServiceForRunMode(int status) {
                mWatchFeaturesService.removeListener(this);
                notifyRunModeLocationServerWriteRunningDistance(status == BluetoothGatt.GATT_SUCCESS);
            }
        });

        mWatchFeaturesService.writeCasioLocationServiceForRunMode(newData);
    }

    /**
     * Start and Update Location service via running mode
     *
     */
    @SuppressLint("MissingPermission")
    private void requestLocationUpdates() {
        Log.d(Log.Tag.BLUETOOTH, "RunModeLocationServer - requestLocationUpdates()");

        // Removes any earlier listener first, so at most one is registered and the distance
        // baseline starts fresh.
        stopLocationUpdate();

        mLocationListener = new LocationListener() {
            // Previous fix, private to this listener. It is null until the first fix, so that fix
            // writes no distance.
            private Location mBeforeLocation = null;

            @Override
            public void onLocationChanged(Location location) {
                Log.d(Log.Tag.OTHER, "RunModeLocationServer - onLocationChanged()"
                        + " provider=" + location.getProvider()
                        + ", latitude=" + location.getLatitude()
                        + ", longitude=" + location.getLongitude());

                if(mBeforeLocation != null){
                    requestWriteWfsLocationServiceForRunModeRunningDistance(location, mBeforeLocation);
                }

                // Stored as a copy, so the baseline is independent of the object passed to the
                // callback.
                mBeforeLocation = new Location(location);
            }

            @Override
            public void onStatusChanged(String s, int i, Bundle bundle) {
                Log.d(Log.Tag.OTHER, "RunModeLocationServer - onStatusChanged()");
            }

            @Override
            public void onProviderEnabled(String s) {
                Log.d(Log.Tag.OTHER, "RunModeLocationServer - onProviderEnabled()");
            }

            @Override
            public void onProviderDisabled(String s) {
                Log.d(Log.Tag.OTHER, "RunModeLocationServer - onProviderDisabled()");
                // Unregisters this listener when GPS is switched off. The mLocationListener field
                // keeps it until stopLocationUpdate clears it.
                mLocationManager.removeUpdates(this);
            }
        };

        // Register the listener with the Location Manager to receive location updates
        long minimumTime = 100; // [ms]
        int minimumDistance = 10; // [m]
        Log.d(Log.Tag.OTHER, "RunModeLocationServer - requestLocationUpdates() minimumTime=" + minimumTime + ", minimumDistance=" + minimumDistance);

        // Callbacks run on the service handler's looper, so distance writes happen on that thread.
        mLocationManager.requestLocationUpdates(
                LocationManager.GPS_PROVIDER,
                minimumTime,
                minimumDistance,
                mLocationListener,
                mService.getServiceHandler().getLooper()
        );
    }

    private void stopLocationUpdate() {
        // Does nothing when no listener is registered, so start, stop and close can each call it
        // without checking first.
        if(mLocationManager != null && mLocationListener != null) {
            Log.d(Log.Tag.BLUETOOTH, "RunModeLocationServer - stopLocationUpdate()");
            mLocationManager.removeUpdates(mLocationListener);
            mLocationListener = null;
        }
    }
}
