/* Stand-in for ArcGIS Runtime's GeometryEngine: the geometry operations the app uses, computed for real. */
package com.esri.arcgisruntime.geometry;

/**
 * Projection between WGS 84 and Web Mercator (spherical, radius 6378137 m), planar distance, containment in an
 * extent and wrapping across the 180th meridian.
 */
public final class GeometryEngine {
    private static final double RADIUS = 6378137.0;
    /** Half the Web Mercator world width, in metres. */
    private static final double HALF_WORLD = Math.PI * RADIUS;

    private GeometryEngine() {}

    public static Geometry project(Geometry geometry, SpatialReference to) {
        SpatialReference from = geometry.getSpatialReference();
        if (from == null || to == null) {
            return geometry;
        }
        if (from.equals(to)) {
            return geometry.map(p -> p, to);
        }
        if (from.isGeographic() && to.isWebMercator()) {
            return geometry.map(GeometryEngine::toWebMercator, to);
        }
        if (from.isWebMercator() && to.isGeographic()) {
            return geometry.map(GeometryEngine::toWgs84, to);
        }
        // Any other pair of spatial references throws here, while the SDK projects between many
        // coordinate systems.
        throw new IllegalArgumentException("projection " + from.getWkid() + " -> " + to.getWkid() + " not supported");
    }

    static Point toWebMercator(Point p) {
        double lat = Math.max(-85.05112878, Math.min(85.05112878, p.getY()));
        double x = Math.toRadians(p.getX()) * RADIUS;
        double y = Math.log(Math.tan(Math.PI / 4 + Math.toRadians(lat) / 2)) * RADIUS;
        return new Point(x, y);
    }

    static Point toWgs84(Point p) {
        double lon = Math.toDegrees(p.getX() / RADIUS);
        double lat = Math.toDegrees(2 * Math.atan(Math.exp(p.getY() / RADIUS)) - Math.PI / 2);
        return new Point(lon, lat);
    }

    /** The planar distance between the nearest points of the two geometries' extents, in their units. */
    public static double distanceBetween(Geometry g1, Geometry g2) {
        Envelope a = g1.getExtent();
        Envelope b = g2.getExtent();
        // Only the two extents are compared, so for polylines or multipoints the result can be
        // less than the SDK's distance between the geometries themselves.
        double dx = Math.max(0, Math.max(a.getXMin() - b.getXMax(), b.getXMin() - a.getXMax()));
        double dy = Math.max(0, Math.max(a.getYMin() - b.getYMax(), b.getYMin() - a.getYMax()));
        return Math.hypot(dx, dy);
    }

    /** True when every point of inner lies in the extent of outer. */
    public static boolean within(Geometry inner, Geometry outer) {
        Envelope e = outer.getExtent();
        Envelope i = inner.getExtent();
        // A geometry inside the outer extent but away from an outer polyline's or multipoint's
        // points still counts as within here, unlike the SDK.
        return e.contains(i.getXMin(), i.getYMin()) && e.contains(i.getXMax(), i.getYMax());
    }

    /** Moves x coordinates that lie beyond the 180th meridian back into the world's one width. */
    public static Geometry normalizeCentralMeridian(Geometry geometry) {
        SpatialReference sr = geometry.getSpatialReference();
        double half = sr != null && sr.isGeographic() ? 180.0 : HALF_WORLD;
        return geometry.map(p -> new Point(wrap(p.getX(), half), p.getY()), sr);
    }

    private static double wrap(double x, double half) {
        double w = 2 * half;
        double r = ((x + half) % w + w) % w - half;
        return r == -half && x > 0 ? half : r;
    }
}
