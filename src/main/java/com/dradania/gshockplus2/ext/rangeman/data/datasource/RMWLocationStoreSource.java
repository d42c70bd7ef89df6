/*
 * Caches one location in the app's default SharedPreferences as a "lat,lon" string and rebuilds a
 * Location from it. A single shared instance is created lazily by the synchronized getInstance and
 * bound to the application context. When the app is in China mode, coordinates are converted to
 * Gaode coordinates before storing. They are returned later without converting back.
 */
package com.dradania.gshockplus2.ext.rangeman.data.datasource;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.preference.PreferenceManager;

import com.amap.api.maps.model.LatLng;
import com.dradania.gshockplus2.ext.common.util.CommonApplication;
import com.dradania.gshockplus2.ext.common.util.MapManager;
import com.dradania.gshockplus2.ext.rangeman.util.RangemanApplication;

public class RMWLocationStoreSource {
    private static final String CURRENT_LOCATION_CACHE = "RMWCurrentLocationCache";
    private static RMWLocationStoreSource sInstance;
    private Context mContext;
    private SharedPreferences sharedPreferences;
    public RMWLocationStoreSource() {
        mContext = CommonApplication.getInstance().getApplicationContext();
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
    }

    public synchronized static RMWLocationStoreSource getInstance() {
        if (sInstance == null) {
            sInstance = new RMWLocationStoreSource();
        }
        return sInstance;
    }

    public void setCacheLocation(Location location) {
        double lat = location.getLatitude();
        double lon = location.getLongitude();

        if (RangemanApplication.isChina()) {
            // Gaode
            LatLng latLng = MapManager.getInstance().convertToGaodeLocation(location);
            lat = latLng.latitude;
            lon = latLng.longitude;
        }

        // e.g. 35.5 and 139.7 are stored as "35.5,139.7", the format getCacheLocation splits on
        // the comma.
        String locationStr = "" + lat + "," + lon;
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(CURRENT_LOCATION_CACHE, locationStr);
        // apply writes to disk asynchronously, so this call does not block.
        editor.apply();
    }

    public Location getCacheLocation() {
        String locationStr = sharedPreferences.getString(CURRENT_LOCATION_CACHE, null);
        if (locationStr != null) {
            // Limit -1 keeps trailing empty fields; a value without a comma would make the second
            // index go out of range.
            String[] loc_arr = locationStr.split(",", -1);
            double lat = Double.parseDouble(loc_arr[0]);
            double lon = Double.parseDouble(loc_arr[1]);

            // The provider name is empty, and altitude is fixed at 0 because only latitude and
            // longitude are stored.
            Location location = new Location("");
            location.setLatitude(lat);
            location.setLongitude(lon);
            location.setAltitude(0.0d);
            return location;
        }
        // null means nothing has been cached yet.
        return null;
    }
}
