/*
 * Gets the device location for a callback: a cached fix is delivered first, then network and GPS
 * updates are requested if location permission is granted. The first new fix is cached and
 * delivered, and it ends the updates. A partial wake lock keeps the device running while it waits
 * for that fix, and removeUpdates releases it. When both providers are off, a 0,0,0 location is
 * delivered instead and no updates are requested. The class is its own LocationListener, so
 * updates must be requested and removed through the same instance.
 */
package com.dradania.gshockplus2.ext.rangeman.data.datasource;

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

/**
 * 端末の位置情報を取得します。
 */
public class LocationSource implements LocationListener {

    /**
     * Application context, so the instance holds no reference to an activity.
     */
    private Context mContext = CommonApplication.getInstance().getApplicationContext();
    private LocationManager locationManager;
    private LocationSourceOutput callback;
    /**
     * Replaced on every loadLocation call, and acquired only when at least one provider is
     * enabled; wake locks are reference-counted by default, so each acquire needs one release.
     */
    private PowerManager.WakeLock wakelock;

    public LocationSource(LocationSourceOutput callback) {
        this.callback = callback;
    }

    public void loadLocation() {
        _Log.d("loadLocation");

        // The cached fix reaches the callback before any permission check, so one call can deliver
        // two locations: the cached one and a fresh one.
        Location cache = RMWLocationStoreSource.getInstance().getCacheLocation();
        if (callback != null && cache != null) {
            callback.setLocation(cache);
        }

        // Either fine or coarse permission is enough; with neither, only the cached location, if
        // any, is delivered.
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }


        PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
        // A lock an earlier call still holds, waiting for its fix, goes with its updates below.
        if (wakelock != null && wakelock.isHeld()) {
            wakelock.release();
        }
        wakelock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());

        locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);

        // Clears updates left from an earlier call on this listener, so they are not registered
        // twice.
        locationManager.removeUpdates(LocationSource.this);

        boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean wifiEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        _Log.d("gpsEnabled:" + gpsEnabled + ",wifiEnabled:" + wifiEnabled);

        // With GPS and network both off, the callback gets a location with an empty provider name
        // and zero coordinates; nothing else marks it as not being a real fix.
        if (!gpsEnabled && !wifiEnabled) {
            // 位置サービスを完全にOFF
            Location location = new Location("");
            location.setLatitude(0);
            location.setLongitude(0);
            location.setAltitude(0);
            callback.setLocation(location);
        } else {

            // Acquired without a timeout; it stays held until onLocationChanged calls
            // removeUpdates.
            wakelock.acquire();

            // Its return value is not kept; callers get the cached location from above first.
            locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

            // 最小更新距離（メートル）
            final int minDistance = 10;
            // 最小更新時間（ミリ秒）
            final long minTime = 1000;

            // Both providers are requested even if only one is enabled, at most every 1000 ms or
            // 10 m; the first fix from either one ends both.
            locationManager.requestLocationUpdates(
                    LocationManager.NETWORK_PROVIDER,
                    minTime,
                    minDistance,
                    LocationSource.this
            );
            locationManager.requestLocationUpdates(
                    LocationManager.GPS_PROVIDER,
                    minTime,
                    minDistance,
                    LocationSource.this
            );
        }
    }

    /**
     * Stops this listener's updates and releases the wake lock; it relies on loadLocation having
     * set locationManager and the wake lock first.
     */
    private void removeUpdates() {
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            // FINE_LOCATION Permission not granted
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                // Neither FINE nor COARSE LOCATION permission are granted, we do nothing
                return;
            }
            // FINE_LOCATION Permission is not granted we can maybe use COARSE
        }

        if (locationManager != null) {
            wakelock.release();
            locationManager.removeUpdates(LocationSource.this);
        }
    }

    /////////////
    // Listener
    /////////////
    @Override
    public void onLocationChanged(Location location) {
        _Log.d("onLocationChanged");

        // 位置情報が更新されました
        RMWLocationStoreSource.getInstance().setCacheLocation(location);

        if (callback != null) {
            callback.setLocation(location);
        }

        // One fix is enough: updates stop after the first change.
        removeUpdates();
    }

    /**
     * These remaining listener methods only log; a provider change neither restarts nor stops
     * updates.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        // 状態変化時の処理
        Log.d("onStatusChanged", provider + ",st:" + status);
    }

    @Override
    public void onProviderEnabled(String provider) {
        // 有効になった時の処理
        Log.d("onProviderEnabled", provider);
    }

    @Override
    public void onProviderDisabled(String provider) {
        // 無効になった時の処理
        Log.d("onProviderDisabled", provider);
    }
}
