/*
 * Requests a one-shot device location and either hands it to a LocationSourceOutput or, when
 * started for a diving log, saves that log with the position on a background thread. Both load
 * methods check for a location permission, create a partial wake lock, clear earlier registrations
 * of this listener and register it with the network and GPS providers. The isCallByDivingLog flag
 * set after registering decides which path onLocationChanged takes. The first fix is written to
 * the FMWLocationStoreSource cache, dispatched, and then removeUpdates releases the wake lock and
 * unregisters both providers.
 */
package com.dradania.gshockplus2.ext.frogman.data.datasource;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.dradania.gshockplus2.ext.common.util.CommonApplication;
import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.frogman.xamarin.WatchIFReceptor;
import com.dradania.gshockplus2.ext.gravitymaster.R;

public class LocationSource implements LocationListener {

    /**
     * Null until a load runs with permission; removeUpdates does nothing while it is null.
     */
    private LocationManager locationManager = null;
    private LocationSourceOutput callback;
    private Context mContext = null;
    /**
     * Replaced with a new lock on each permitted load; it is acquired only when at least one
     * provider is enabled.
     */
    private PowerManager.WakeLock wakelock = null;

    /**
     * Static, so it is shared by every instance; it holds the log that saveData writes when the
     * next fix arrives.
     */
    private static WatchIFReceptor.DivingLogDateList cacheDivingLog = null;
    /**
     * True only from a successful loadLocationForDivingLog until the fix that saves the log.
     */
    private boolean isCallByDivingLog = false;

    /**
     * コンストラクタ
     *
     * @param callback callback
     */
    public LocationSource(LocationSourceOutput callback) {
        // The application context from CommonApplication serves the permission checks, the system
        // services and the string resources used for the memo.
        mContext = CommonApplication.getInstance().getApplicationContext();
        this.callback = callback;
    }

    /**
     * Leaves callback null, so onLocationChanged skips the callback and results are left in the
     * location cache or saved through the diving-log path.
     */
    public LocationSource() {
        mContext = CommonApplication.getInstance().getApplicationContext();
    }

    /**
     * Without either location permission this returns without registering anything or calling the
     * callback.
     */
    public void loadLocation() {
        _Log.d("loadLocation");

        Location location = FMWLocationStoreSource.getInstance().getCacheLocation();

        // 1.権限確認
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            // A partial wake lock keeps the CPU running while waiting for a fix with the screen
            // off; its tag is the class name.
            PowerManager powerManager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
            wakelock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, this.getClass().getName());

            // 2.LocationManagerの取得
            locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
            // Clearing first means a repeated load on the same instance replaces its earlier
            // registrations instead of adding to them.
            locationManager.removeUpdates(this);
            // 3.GPSが使用可能かどうか
            boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            // 4.Wi-Fi使用可能かどうかを取得
            boolean wifiEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            _Log.d("gpsEnabled:" + gpsEnabled + ",wifiEnabled:" + wifiEnabled);

            // 位置情報をオフにしている場合
            if (!gpsEnabled && !wifiEnabled) {

                // With both providers off, a location at latitude 0, longitude 0 and altitude 0
                // with an empty provider name is delivered at once; no wake lock is taken and no
                // listener is registered.
                location = new Location("");
                location.setLatitude(0);
                location.setLongitude(0);
                location.setAltitude(0);
                callback.setLocation(location);
            }
            else {
                // Held from here until removeUpdates runs after the first fix.
                wakelock.acquire();
                // 5.キャッシュ有無
                Location cacheLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                // 6.位置情報リスナーを設定
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 10, this);
                // Both providers use a 1000 ms minimum interval and a 10 m minimum distance;
                // whichever reports first wins, because that first fix unregisters both.
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 10, this);

                // Sends the coming fix to the callback rather than to saveData, even if a
                // diving-log request on this instance was still pending.
                isCallByDivingLog = false;
            }
        }

    }

    /**
     * Works like loadLocation, but the fix is used to save divingLog, and when both providers are
     * off it returns without any fallback location.
     */
    public void loadLocationForDivingLog(WatchIFReceptor.DivingLogDateList divingLog) {
        _Log.d("loadLocation");



        // 1.権限確認
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
            || ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            PowerManager powerManager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
            wakelock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, this.getClass().getName());

            // 2.LocationManagerの取得
            locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
            locationManager.removeUpdates(this);
            // 3.GPSが使用可能かどうか
            boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            // 4.Wi-Fi使用可能かどうかを取得
            boolean wifiEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                _Log.d("gpsEnabled:" + gpsEnabled + ",wifiEnabled:" + wifiEnabled);

            // 位置情報をオフにしている場合
            if (!gpsEnabled && !wifiEnabled) {
                // Nothing is registered and divingLog is not stored, so no save happens for this
                // request.
                return;
            }

            wakelock.acquire();
            // 5.位置情報リスナーを設定
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 10, this);
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 10, this);


            // Stored statically so that saveData can reach it when the fix arrives.
            cacheDivingLog = divingLog;
            isCallByDivingLog = true;
        }
    }

    /**
     * Does nothing without a location permission or before a load has obtained the
     * LocationManager.
     */
    private void removeUpdates() {
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            if (locationManager != null) {
                // Releasing a wake lock that is not held throws, so the release is guarded.
                if (this.wakelock.isHeld()) {
                    this.wakelock.release();
                }
                locationManager.removeUpdates(this);
            }
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        _Log.d("onLocationChanged");

        // Every fix updates the shared cache first, whichever path follows.
        FMWLocationStoreSource.getInstance().setCacheLocation(location);

        if (!isCallByDivingLog) {
            if (callback != null) {
                callback.setLocation(location);
            }
        }
        else {
            saveData(location);
            // Reset so the pending log is saved only once.
            isCallByDivingLog = false;
        }

        // Unregistering after the first fix makes each load a single-shot request.
        removeUpdates();
    }

    /**
     * Returns without saving when no log is pending or its logList is empty.
     */
    private void saveData(Location location) {

        Log.d("onLocationChanged", "onLocationChanged___start");

        if (cacheDivingLog == null) {
            return;
        }

        if (cacheDivingLog.logList.size() == 0) {
            return;
        }

        registDivingLog(location);
    }

    /**
     * The memo puts each template label on its own line, except that water temperature, surface
     * and bottom share one line as water-temp label, surface label, "/" and bottom label.
     */
    private void registDivingLog(final Location location) {

        final String defaultMemo =
                mContext.getResources().getString(R.string.diving_memo_dive_no) + "\n" +
                mContext.getResources().getString(R.string.diving_memo_location) + "\n" +
                mContext.getResources().getString(R.string.diving_memo_purpose_of_dive) + "\n" +
                mContext.getResources().getString(R.string.diving_memo_style) + "\n" +
                mContext.getResources().getString(R.string.diving_memo_weather) + "\n" +
                mContext.getResources().getString(R.string.diving_memo_wind) + "\n" +
                mContext.getResources().getString(R.string.diving_memo_wave) + "\n" +
                mContext.getResources().getString(R.string.diving_memo_Gear) + "\n" +
                mContext.getResources().getString(R.string.diving_memo_weight) + "\n" +
                mContext.getResources().getString(R.string.diving_memo_back_gas) + "\n" +
                mContext.getResources().getString(R.string.diving_memo_air_In) + "\n" +
                mContext.getResources().getString(R.string.diving_memo_air_out) + "\n" +
                mContext.getResources().getString(R.string.diving_memo_air_temp) + "\n" +
                mContext.getResources().getString(R.string.diving_memo_water_temp) +
                mContext.getResources().getString(R.string.diving_memo_surface) +  "/" +
                mContext.getResources().getString(R.string.diving_memo_bottom) + "\n" +
                mContext.getResources().getString(R.string.diving_memo_visibility) + "\n" +
                mContext.getResources().getString(R.string.diving_memo_avg_depth) + "\n" +
                mContext.getResources().getString(R.string.diving_memo_max_depth) + "\n" +
                mContext.getResources().getString(R.string.diving_memo_dive_partner) + "\n" +
                mContext.getResources().getString(R.string.diving_memo_guide_name);

        // LogListSource.save runs on a new thread created for each call; nothing waits for it or
        // reports its outcome back here.
        new Thread(new Runnable() {
            @Override
            public void run() {
                LogListSource.save(cacheDivingLog, location, defaultMemo);
            }
        }).start();
    }

    /**
     * The remaining listener callbacks only log.
     */
    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {
        Log.d("onStatusChanged", s + ",st:" + i);
    }

    @Override
    public void onProviderEnabled(String s) {
        Log.d("onProviderEnabled", s);
    }

    @Override
    public void onProviderDisabled(String s) {
        Log.d("onProviderDisabled", s);
    }
}
