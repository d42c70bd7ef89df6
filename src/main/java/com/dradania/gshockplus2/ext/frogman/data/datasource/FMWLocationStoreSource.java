/*
 * Caches one position as a "latitude,longitude" string in default SharedPreferences and rebuilds a
 * Location from it. getInstance() returns a shared object. When FrogmanApplication.isChina() is
 * true at write time, the coordinates are first converted through MapManager to Gaode coordinates.
 * A reader therefore gets coordinates in whichever system was active when the value was saved.
 */
package com.dradania.gshockplus2.ext.frogman.data.datasource;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.preference.PreferenceManager;

import com.amap.api.maps.model.LatLng;
import com.dradania.gshockplus2.ext.common.util.CommonApplication;
import com.dradania.gshockplus2.ext.common.util.MapManager;
import com.dradania.gshockplus2.ext.frogman.util.FrogmanApplication;

public class FMWLocationStoreSource {
    /**
     * Single preference key holding the comma-joined latitude and longitude.
     */
    private static final String CURRENT_LOCATION_CACHE = "FMWCurrentLocationCache";

    //アプリケーションコンテキストからcontextを取得
    private Context mContext = CommonApplication.getInstance().getApplicationContext();

    //シングルトンインスタンス
    private static FMWLocationStoreSource sInstance;

    //Preferences利用の為
    private SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);


    /**
     * シングルトン
     */
    public static synchronized FMWLocationStoreSource getInstance() {
        if (sInstance == null) {
            sInstance = new FMWLocationStoreSource();
        }
        return sInstance;
    }


    /**
     * キャッシュ位置情報を設定。
     *
     * @param loc キャッシュ位置情報
     */
    public void setCacheLocation(Location loc) {
        // loc must be non-null. For example, 35.68 and 139.76 are stored as "35.68,139.76", after
        // the Gaode conversion when in China.
        double currentGaodeLatitude;
        double currentGaodeLongitude;
        currentGaodeLatitude = loc.getLatitude();
        currentGaodeLongitude = loc.getLongitude();
        if (FrogmanApplication.isChina()) {
            LatLng gaodeGPS = MapManager.getInstance().convertToGaodeLocation(loc);
            currentGaodeLatitude = gaodeGPS.latitude;
            currentGaodeLongitude = gaodeGPS.longitude;
        }
        String value = currentGaodeLatitude + "," + currentGaodeLongitude;

        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putString(CURRENT_LOCATION_CACHE, value);
        editor.apply();
    }

    /**
     * キャッシュ位置情報を取得
     *
     * @return 取得値
     */
    public Location getCacheLocation() {
        // Returns null when nothing has been cached.
        String value = sharedPreferences.getString(CURRENT_LOCATION_CACHE, null);

        Location loc = null;
        if (value != null) {
            // The -1 limit keeps trailing empty fields; index 0 is the latitude and index 1 the
            // longitude.
            String[] valueArr = value.split(",", -1);

            double lat = Double.parseDouble(valueArr[0]);
            double lng = Double.parseDouble(valueArr[1]);

            // The rebuilt Location has an empty provider and altitude 0, and carries no time or
            // accuracy.
            loc = new Location("");
            loc.setLatitude(lat);
            loc.setLongitude(lng);
            loc.setAltitude(0);
        }
        return loc;
    }

}
