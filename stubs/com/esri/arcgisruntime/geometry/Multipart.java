/* Part of the ArcGIS Runtime stand-in: the point list shared by Multipoint and Polyline. */
package com.esri.arcgisruntime.geometry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

abstract class Multipart extends Geometry {
    final List<Point> points;

    Multipart(Iterable<Point> points, SpatialReference spatialReference) {
        super(spatialReference);
        List<Point> copy = new ArrayList<>();
        for (Point p : points) {
            copy.add(p);
        }
        this.points = Collections.unmodifiableList(copy);
    }

    static SpatialReference srOf(Iterable<Point> points) {
        if (points instanceof PointCollection && ((PointCollection) points).getSpatialReference() != null) {
            return ((PointCollection) points).getSpatialReference();
        }
        for (Point p : points) {
            return p.getSpatialReference();
        }
        return null;
    }

    @Override
    public Envelope getExtent() {
        if (points.isEmpty()) {
            return new Envelope(Double.NaN, Double.NaN, Double.NaN, Double.NaN, getSpatialReference());
        }
        double x1 = Double.MAX_VALUE, y1 = Double.MAX_VALUE, x2 = -Double.MAX_VALUE, y2 = -Double.MAX_VALUE;
        for (Point p : points) {
            x1 = Math.min(x1, p.getX());
            y1 = Math.min(y1, p.getY());
            x2 = Math.max(x2, p.getX());
            y2 = Math.max(y2, p.getY());
        }
        return new Envelope(x1, y1, x2, y2, getSpatialReference());
    }

    @Override
    public boolean isEmpty() {
        return points.isEmpty();
    }

    List<Point> mapPoints(java.util.function.UnaryOperator<Point> f, SpatialReference sr) {
        List<Point> out = new ArrayList<>();
        for (Point p : points) {
            Point q = f.apply(p);
            out.add(new Point(q.getX(), q.getY(), p.getZ(), sr));
        }
        return out;
    }
}
