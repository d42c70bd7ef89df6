/* Stand-in for the AMap SDK's CoordinateConverter: tells whether AMap has map data at a point (inside China). */
package com.amap.api.location;

public class CoordinateConverter {
    public static boolean isAMapDataAvailable(double latitude, double longitude) {
        return com.amap.api.maps.CoordinateConverter.inChina(latitude, longitude);
    }
}
