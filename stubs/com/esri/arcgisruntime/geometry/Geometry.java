/* Stand-in for ArcGIS Runtime's Geometry: the shared base of the immutable geometries. */
package com.esri.arcgisruntime.geometry;

public abstract class Geometry {
    private final SpatialReference spatialReference;

    Geometry(SpatialReference spatialReference) {
        this.spatialReference = spatialReference;
    }

    public SpatialReference getSpatialReference() {
        return spatialReference;
    }

    public abstract GeometryType getGeometryType();

    public abstract Envelope getExtent();

    public abstract boolean isEmpty();

    /** The same geometry with each point replaced by f(point), in the given spatial reference. */
    abstract Geometry map(java.util.function.UnaryOperator<Point> f, SpatialReference sr);
}
