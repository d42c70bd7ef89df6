/* Stand-in for the AMap SDK's Circle: a circle on the map, as its options made it. */
package com.amap.api.maps.model;

public final class Circle {
    private static final double EARTH_RADIUS = 6371008.8;

    private final CircleOptions options;

    public Circle(CircleOptions options) {
        this.options = options;
    }

    /** True when the point lies within the radius (metres, along the great circle) of the centre. */
    public boolean contains(LatLng point) {
        LatLng c = options.getCenter();
        double dLat = Math.toRadians(point.latitude - c.latitude);
        double dLon = Math.toRadians(point.longitude - c.longitude);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(c.latitude))
                * Math.cos(Math.toRadians(point.latitude)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(a))) <= options.getRadius();
    }

    /**
     * Only the stored options change and nothing is repainted, unlike the AMap SDK, which redraws
     * the circle.
     */
    public void setFillColor(int color) {
        options.fillColor(color);
    }

    public void setStrokeColor(int color) {
        options.strokeColor(color);
    }

    public LatLng getCenter() {
        return options.getCenter();
    }

    public double getRadius() {
        return options.getRadius();
    }
}
