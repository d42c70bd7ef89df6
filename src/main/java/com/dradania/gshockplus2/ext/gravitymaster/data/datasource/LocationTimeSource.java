/*
 * Captures one device location for the newest mission stamp and saves it with a country code.
 * registLocationTime checks location permission, clears any earlier registration, requests network
 * and GPS updates and keeps the stamp list in a static field. onLocationChanged takes the last
 * date in that list and skips it if it was already handled. Otherwise it looks up a country code
 * through GeoDataSource, saves the stamp through StampListSource and stops updates. The stamp list
 * and the last handled date are static, so every instance shares them.
 */
package com.dradania.gshockplus2.ext.gravitymaster.data.datasource;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.gravitymaster.util.MapHelper;
import com.dradania.gshockplus2.ext.gravitymaster.xamarin.WatchIFReceptor;
import com.esri.arcgisruntime.geometry.Point;

import java.util.Date;

public class LocationTimeSource implements LocationListener {
    private LocationManager locationManager;
    /**
     * Read from the application held by WatchIFReceptor when the object is created, so that
     * application must already be set by then.
     */
    private Context mContext = WatchIFReceptor.gravitymasterApplication.getApplicationContext();
    /**
     * Static, so fixes delivered to any instance use the list registered last. It is only replaced
     * when at least one provider is enabled.
     */
    private static WatchIFReceptor.MissionStampDateList missionStamp;
    /**
     * Date of the last stamp that got a location. It is kept across instances so each stamp is
     * saved at most once.
     */
    private static Date lastHandledDate;

    /**
     * Does nothing without location permission; either fine or coarse permission is enough.
     */
    public void registLocationTime(WatchIFReceptor.MissionStampDateList param) {
        Log.d("registLocationTime", "registLocationTime");

        if (ContextCompat.checkSelfPermission(this.mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this.mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        Log.d("registLocationTime", "set LocationManager");
        locationManager = (LocationManager) this.mContext.getSystemService(Context.LOCATION_SERVICE);
        // Drops any earlier registration of this listener first, so calling again does not stack
        // duplicate update streams.
        locationManager.removeUpdates(this);
        boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean wifiEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        final int MIN_TIME = 1000;
        final float MIN_DISTANCE = 10.0F;
        // Both providers are requested when either one is enabled, each at most once per 1000 ms
        // and per 10 m of movement, and whichever fix arrives first is used. If neither is enabled
        // nothing is requested and the previous stamp list stays in place.
        if (gpsEnabled || wifiEnabled) {
            Log.d("registLocationTime", "gpsEnabled:" + gpsEnabled + ",wifiEnabled:" + wifiEnabled);
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, MIN_TIME, MIN_DISTANCE, this);
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME, MIN_DISTANCE, this);
            missionStamp = param;
        }
    }

    /**
     * Uses the same permission guard as registration. locationManager stays null until
     * registLocationTime has passed its own guard.
     */
    private void removeUpdates() {
        if (ContextCompat.checkSelfPermission(this.mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this.mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        if (this.locationManager != null) {
            this.locationManager.removeUpdates(this);
        }
    }

    public void onLocationChanged(Location location) {
        long currenttime;
        Log.d("onLocationChanged", "onLocationChanged___start");
        if (missionStamp == null) return;
        // DebugのChinaモード ON の場合
        if(HomeSettingSource.getInstance().getDebugChina()) {
            // 北京をセット
            location.setLatitude(39.904211);
            location.setLongitude(116.407395);
        }
        // Only the newest stamp, the last entry, is handled. With an empty list the fix is dropped
        // and updates are left running.
        int countStamp = missionStamp.stampList.size();
        if (countStamp == 0) return;
        Date lastDate = missionStamp.stampList.get(countStamp - 1);
        currenttime = lastDate.getTime();
        // Stamps are compared by millisecond time. A fix for an already handled stamp is ignored,
        // and updates stop.
        if (lastHandledDate != null && currenttime == lastHandledDate.getTime()) {
            removeUpdates();
            return;
        }
        if (lastHandledDate != null) {
            Log.d("onLocationChanged", "___tmpTime:" + lastHandledDate.getTime() + ",currenttime:" + currenttime);
        }
        // Recorded before the lookup starts. A second fix for the same stamp, for example one from
        // the other provider with the last stamp still at 1000 ms, then takes the equal-time
        // branch above and only stops updates.
        lastHandledDate = lastDate;
    // 緯度経度が取得された場合、該当する国コードを設定する
    getGeoData(location);
        // Updates stop right after one lookup is started, so a new registLocationTime call is
        // needed for the next stamp.
        removeUpdates();
    }

    public void onStatusChanged(String provider, int status, Bundle extras) {
        Log.d("onStatusChanged", provider + ",st:" + status);
    }

    public void onProviderEnabled(String provider) {
        Log.d("onProviderEnabled", provider);
    }

    public void onProviderDisabled(String provider) {
        Log.d("onProviderDisabled", provider);
    }

    // 緯度経度が取得された場合、該当する国コードを設定する
    private void getGeoData(final Location location) {
        double lon = location.getLongitude();
        double lat = location.getLatitude();
        Log.d("getGeoData", "___lon:" + lon + ",lat:" + lat);

        GeoDataSource.getGeoData(lat, lon, new GeoDataSourceOutput() {
            @Override
            public void onSuccessGetGeoData(String countryCode) {
                _Log.d("###countryCode = " + countryCode);
                registMissionStamp(location, countryCode);
            }

            @Override
            public void onErrorGetGeoData(String countryCode) {
                _Log.d("###countryCode = " + countryCode);
                registMissionStamp(location, countryCode);
            }
        });
    }

    private void convertAddress(final Location loc, final String countryCode) {

        final ArcGisGeocodeSource arcGisGeocodeSource = new ArcGisGeocodeSource();

        arcGisGeocodeSource.setCallback(new ArcGisGeocodeSourceOutput() {
            String address = "";
            @Override
            public void onGetLocation(Point location) {
                loc.setLatitude(MapHelper.modifyLocationValue(location.getY()));
                loc.setLongitude(MapHelper.modifyLocationValue(location.getX()));
                StampListSource.save(missionStamp, loc, countryCode, address);
            }

            @Override
            public void onGetAddress(String strTarget) {
                address = strTarget;
                arcGisGeocodeSource.getLocation(strTarget);
            }
        });

        arcGisGeocodeSource.getAddress(loc.getLatitude(), loc.getLongitude());
    }

    /**
     * Saves the fix with no address. The location is the device fix, or the fixed debug
     * coordinates when that mode is on.
     */
    private void registMissionStamp(Location location, final String countryCode) {
        StampListSource.save(missionStamp, location, countryCode, null);
    }
}
