package com.dradania.gshockplus2.ext.frogman.data.datasource;

import android.location.Location;

public class FMWWatchIFReceptorSource {

    /**
     * 位置情報間の直線距離をmetreで返す
     *
     * @param lat1 緯度1
     * @param lng1 経度1
     * @param lat2 緯度2
     * @param lng2 経度2
     */
    public static float getDistance(double lat1, double lng1, double lat2, double lng2) {
        // distanceBetween puts the distance in metres in results[0]. Bearings go into the other
        // slots and are not used.
        float[] results = new float[3];
        Location.distanceBetween(lat1, lng1, lat2, lng2, results);
        return results[0];
    }
}
