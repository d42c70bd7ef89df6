/*
 * registLocationTime must run first. It stops any earlier requests, asks the network and GPS
 * providers for fixes through this listener, and only then stores the time list. onLocationChanged
 * keys its work on the last time in that list and stops updates after the first new fix. It then
 * hands the fix to GeoDataSource. Both lookup callbacks end in GVWPointSource.registPoints with a
 * null address.
 */
package com.dradania.gshockplus2.ext.qxgv1.data.datasource;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.dradania.gshockplus2.ext.common.util.CommonApplication;
import com.dradania.gshockplus2.ext.gravitymaster.data.datasource.ArcGisGeocodeSource;
import com.dradania.gshockplus2.ext.gravitymaster.data.datasource.ArcGisGeocodeSourceOutput;
import com.dradania.gshockplus2.ext.gravitymaster.data.datasource.GeoDataSourceOutput;
import com.dradania.gshockplus2.ext.gravitymaster.util.MapHelper;
import com.dradania.gshockplus2.ext.rangeman.data.datasource.GeoDataSource;
import com.esri.arcgisruntime.geometry.Point;

import java.util.Date;
import java.util.List;

/**
 * Takes one location fix after a list of times is registered, looks up the fix's country code, and
 * stores points for those times. dateList and lastHandledDate are static, so all instances share them.
 */
public class GVWLocationSource implements LocationListener {
    /**
     * Defaults to the application context. It is used for permission checks and to reach the
     * location service.
     */
    private Context mContext;
    /**
     * Set only once registLocationTime gets past its permission check. Until then it is null,
     * which removeUpdates tolerates.
     */
    private LocationManager locationManager;
    private static List<Date> dateList;
    private static Date lastHandledDate;

    public GVWLocationSource() {
        mContext = CommonApplication.getInstance().getApplicationContext();
    }

    public GVWLocationSource(Context context) {
        mContext = context;
    }


    /**
     * Returns silently, without storing timeList, when neither fine nor coarse location permission
     * is granted or when both providers are off. Any previously stored list then stays in place.
     */
    public void registLocationTime(List<Date> timeList) {

        Log.d("registLocationTime", "registLocationTime");

        int permissionCheck_Fine = ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.ACCESS_FINE_LOCATION);
        int permissionCheck_Coarse = ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        if (PackageManager.PERMISSION_GRANTED != permissionCheck_Fine &&
                PackageManager.PERMISSION_GRANTED != permissionCheck_Coarse) {
            return;
        }

        Log.d("registLocationTime", "set LocationManager");
        locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);

        // Clears any earlier requests from this listener, so each registration starts with no
        // active requests.
        locationManager.removeUpdates(this);

        boolean gpsEnabled =locationManager.isProviderEnabled( LocationManager.GPS_PROVIDER );
        boolean wifiEnabled =locationManager.isProviderEnabled( LocationManager.NETWORK_PROVIDER );
        if (!gpsEnabled && !wifiEnabled) {
            return;
        }
        Log.d("registLocationTime", "gpsEnabled:"+gpsEnabled+",wifiEnabled:"+wifiEnabled);

        // Both providers are requested with a minimum interval of 1000 ms and a minimum distance
        // of 10 metres. Whichever fix arrives first is used.
        locationManager.requestLocationUpdates(
                LocationManager.NETWORK_PROVIDER, 1000, (float) 10, this);
        locationManager.requestLocationUpdates(
                LocationManager.GPS_PROVIDER, 1000, (float) 10, this);

        dateList = timeList;

    }

    /**
     * Uses the same permission check as registLocationTime; without permission the method does
     * nothing.
     */
    private void removeUpdates() {
        int permissionCheck_Fine = ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.ACCESS_FINE_LOCATION);
        int permissionCheck_Coarse = ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        if (PackageManager.PERMISSION_GRANTED != permissionCheck_Fine &&
                PackageManager.PERMISSION_GRANTED != permissionCheck_Coarse) {
            return;
        }
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
    }


    @Override
    public void onLocationChanged(Location location) {
        Log.d("onLocationChanged", "onLocationChanged___start");

        // A fix with no list, or with an empty list, has nothing to record, so updates are just
        // stopped.
        if(dateList==null) {
            removeUpdates();
            return;
        }

        int listSize = dateList.size();
        if(listSize==0) {
            removeUpdates();
            return;
        }

        // The last time in the list is the key. With [10:00, 10:05], 10:05 goes into
        // lastHandledDate and a later fix for the same list is dropped.
        Date currenttime = dateList.get(listSize-1);

        // Skip if the latest time was already handled
        if(lastHandledDate!=null){
            // This also drops a second fix that arrives from the other provider after the first
            // was handled.
            if(currenttime.compareTo(lastHandledDate) == 0){
                removeUpdates();
                return;
            }
        }

        if(lastHandledDate!=null){
            Log.d("onLocationChanged","___tmpTime:"+lastHandledDate.getTime()+",currenttime:"+currenttime.getTime());
        }
        lastHandledDate = currenttime;

        // Updates stop right after the first handled fix, so one registration yields one lookup.
        getGeoData(location);
        removeUpdates();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        Log.d("onStatusChanged", provider + ",st:" + status);
    }

    @Override
    public void onProviderEnabled(String provider) {
        Log.d("onProviderEnabled", provider);
    }

    @Override
    public void onProviderDisabled(String provider) {
        Log.d("onProviderDisabled", provider);
    }

    /**
     * Both lookup callbacks store the points, so a failed country lookup still records them with
     * whatever code the error callback passes.
     */
    private void getGeoData(Location loc) {
        final double lon = loc.getLongitude();
        final double lat = loc.getLatitude();
        Log.d("getGeoData", "___lon:" + lon + ",lat:" + lat);

        // Get Geo
        GeoDataSource.getGeoData(lat, lon, new GeoDataSourceOutput() {
            @Override
            public void onSuccessGetGeoData(String countryCode) {
                registPoints(loc, countryCode);
            }

            @Override
            public void onErrorGetGeoData(String countryCode) {
                registPoints(loc, countryCode);
            }
        });
    }

    private void convertAddress(Location loc, String countryCode){
        ArcGisGeocodeSource arcGisGeocodeSource = new ArcGisGeocodeSource();

        ArcGisGeocodeSourceOutput output = new ArcGisGeocodeSourceOutput() {

            String address="";
            @Override
            public void onGetLocation(Point point) {
                loc.setLatitude(MapHelper.modifyLocationValue(point.getY()));
                loc.setLongitude(MapHelper.modifyLocationValue(point.getX()));
                GVWPointSource.registPoints(dateList, loc, countryCode, address);
            }

            @Override
            public void onGetAddress(String address) {

                this.address = address;
                arcGisGeocodeSource.getLocation(address);
            }
        };
        arcGisGeocodeSource.setCallback(output);

        arcGisGeocodeSource.getAddress(loc.getLatitude(),loc.getLongitude());
    }

    private void registPoints(Location loc, String countryCode) {
        // Passes the whole static time list, as it stands when the lookup finishes, with no
        // address.
        GVWPointSource.registPoints(dateList, loc, countryCode, null);
    }



}
