/* Stand-in for the AMap SDK's Polyline: a line on the map, as its options made it. */
package com.amap.api.maps.model;

/**
 * Offers none of the AMap SDK's methods, such as remove or setPoints.
 */
public final class Polyline {
    private final PolylineOptions options;

    public Polyline(PolylineOptions options) {
        this.options = options;
    }
}
