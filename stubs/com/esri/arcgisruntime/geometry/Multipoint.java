/* Stand-in for ArcGIS Runtime's Multipoint. */
package com.esri.arcgisruntime.geometry;

import java.util.List;
import java.util.function.UnaryOperator;

public class Multipoint extends Multipart {
    public Multipoint(PointCollection points) {
        super(points, srOf(points));
    }

    public Multipoint(Iterable<Point> points, SpatialReference spatialReference) {
        super(points, spatialReference);
    }

    @Override
    public GeometryType getGeometryType() {
        return GeometryType.MULTIPOINT;
    }

    @Override
    Geometry map(UnaryOperator<Point> f, SpatialReference sr) {
        return new Multipoint(mapPoints(f, sr), sr);
    }
}
