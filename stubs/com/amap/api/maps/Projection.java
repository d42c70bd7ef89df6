/* Stand-in for the AMap SDK's Projection: converts between map points and the view's pixels for the current camera (Web Mercator, 256 px world at zoom 0). */
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.VisibleRegion;

public final class Projection {
    static final double TILE = 256;

    private final CameraPosition camera;
    private final int width;
    private final int height;

    Projection(CameraPosition camera, int width, int height) {
        this.camera = camera;
        this.width = width;
        this.height = height;
    }

    /** The longitude's x on the zoom-0 world, 0..256. */
    static double worldX(double longitude) {
        return (longitude + 180) / 360 * TILE;
    }

    /** The latitude's y on the zoom-0 world, 0 (north) ..256 (south). */
    static double worldY(double latitude) {
        double lat = Math.toRadians(Math.max(-85.0511, Math.min(85.0511, latitude)));
        return (1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2 * TILE;
    }

    static LatLng toLatLng(double x, double y) {
        double lon = x / TILE * 360 - 180;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / TILE))));
        return new LatLng(lat, lon);
    }

    private double scale() {
        return Math.pow(2, camera.zoom);
    }

    /**
     * The camera's bearing and tilt are never applied, so points land as on an unrotated, flat
     * map. The AMap SDK projects through the camera's rotation and tilt.
     */
    public Point toScreenLocation(LatLng latLng) {
        double s = scale();
        double x = width / 2.0 + (worldX(latLng.longitude) - worldX(camera.target.longitude)) * s;
        double y = height / 2.0 + (worldY(latLng.latitude) - worldY(camera.target.latitude)) * s;
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    public LatLng fromScreenLocation(Point point) {
        double s = scale();
        return toLatLng(worldX(camera.target.longitude) + (point.x - width / 2.0) / s,
                worldY(camera.target.latitude) + (point.y - height / 2.0) / s);
    }

    public VisibleRegion getVisibleRegion() {
        LatLng southwest = fromScreenLocation(new Point(0, height));
        LatLng northeast = fromScreenLocation(new Point(width, 0));
        return new VisibleRegion(new LatLngBounds(southwest, northeast));
    }
}
