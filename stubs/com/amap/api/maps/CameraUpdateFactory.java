/* Stand-in for the AMap SDK's CameraUpdateFactory: camera moves, worked out for real. */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

/**
 * Zoom z shows the Web Mercator world 256 * 2^z pixels wide;
 * bounds are fitted into the view (less padding) at the largest zoom that holds them, within 3..20.
 */
public final class CameraUpdateFactory {
    static final float MIN_ZOOM = 3f;
    static final float MAX_ZOOM = 20f;

    private CameraUpdateFactory() {}

    public static CameraUpdate newLatLng(LatLng target) {
        return changeLatLng(target);
    }

    public static CameraUpdate changeLatLng(LatLng target) {
        return new CameraUpdate((c, w, h) -> new CameraPosition(target, c.zoom, c.tilt, c.bearing), false);
    }

    public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
        return new CameraUpdate((c, w, h) -> new CameraPosition(target, clamp(zoom), c.tilt, c.bearing), false);
    }

    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate((c, w, h) -> new CameraPosition(c.target, clamp(zoom), c.tilt, c.bearing), false);
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return newLatLngBoundsRect(bounds, padding, padding, padding, padding);
    }

    /** Fits the bounds into the view less the given margins, with the bounds' centre at the middle of what is left. */
    public static CameraUpdate newLatLngBoundsRect(LatLngBounds bounds, int left, int right, int top, int bottom) {
        return new CameraUpdate((c, w, h) -> {
            double x1 = Projection.worldX(bounds.southwest.longitude);
            double x2 = Projection.worldX(bounds.northeast.longitude);
            double y1 = Projection.worldY(bounds.northeast.latitude);
            double y2 = Projection.worldY(bounds.southwest.latitude);
            float zoom = c.zoom;
            if (w > 0 && h > 0) {
                double fitW = Math.max(1, w - left - right) / Math.max(1e-9, x2 - x1);
                double fitH = Math.max(1, h - top - bottom) / Math.max(1e-9, y2 - y1);
                zoom = clamp((float) (Math.log(Math.min(fitW, fitH)) / Math.log(2)));
            }
            double scale = Math.pow(2, zoom);
            // the rectangle's middle lies (left - right) / 2, (top - bottom) / 2 pixels from the view's middle
            double cx = (x1 + x2) / 2 - (left - right) / 2.0 / scale;
            double cy = (y1 + y2) / 2 - (top - bottom) / 2.0 / scale;
            return new CameraPosition(Projection.toLatLng(cx, cy), zoom, c.tilt, c.bearing);
        }, true);
    }

    static float clamp(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }
}
