/* Stand-in for ArcGIS Runtime's Polyline: one part, its points in order. */
package com.esri.arcgisruntime.geometry;

import java.util.List;
import java.util.function.UnaryOperator;

/**
 * Unlike ArcGIS Runtime's Polyline, which may hold several parts.
 */
public class Polyline extends Multipart {
    public Polyline(PointCollection points) {
        super(points, srOf(points));
    }

    public Polyline(Iterable<Point> points, SpatialReference spatialReference) {
        super(points, spatialReference);
    }

    @Override
    public GeometryType getGeometryType() {
        return GeometryType.POLYLINE;
    }

    @Override
    Geometry map(UnaryOperator<Point> f, SpatialReference sr) {
        return new Polyline(mapPoints(f, sr), sr);
    }
}
