/* Stand-in for ArcGIS Runtime's Point. */
package com.esri.arcgisruntime.geometry;

import java.util.function.UnaryOperator;

public class Point extends Geometry {
    private final double x;
    private final double y;
    private final double z;

    public Point(double x, double y) {
        this(x, y, 0, null);
    }

    public Point(double x, double y, SpatialReference spatialReference) {
        this(x, y, 0, spatialReference);
    }

    public Point(double x, double y, double z, SpatialReference spatialReference) {
        super(spatialReference);
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    @Override
    public GeometryType getGeometryType() {
        return GeometryType.POINT;
    }

    @Override
    public Envelope getExtent() {
        return new Envelope(x, y, x, y, getSpatialReference());
    }

    @Override
    public boolean isEmpty() {
        return Double.isNaN(x) || Double.isNaN(y);
    }

    @Override
    Geometry map(UnaryOperator<Point> f, SpatialReference sr) {
        Point p = f.apply(this);
        return new Point(p.x, p.y, z, sr);
    }

    @Override
    public String toString() {
        return "Point[x=" + x + ", y=" + y + "]";
    }
}
