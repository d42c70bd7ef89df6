/* Stand-in for ArcGIS Runtime's Viewpoint: a target geometry, or a centre with a scale. */
package com.esri.arcgisruntime.mapping;

import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.geometry.Point;

public class Viewpoint {
    public enum Type {
        CENTER_AND_SCALE, BOUNDING_GEOMETRY
    }

    /**
     * There is no getType here, though the SDK's Viewpoint reports CENTER_AND_SCALE or
     * BOUNDING_GEOMETRY.
     */
    private final Geometry targetGeometry;
    private final double targetScale;

    public Viewpoint(Geometry targetExtent) {
        this.targetGeometry = targetExtent;
        this.targetScale = Double.NaN;
    }

    public Viewpoint(Point center, double scale) {
        this.targetGeometry = center;
        this.targetScale = scale;
    }

    public Geometry getTargetGeometry() {
        return targetGeometry;
    }

    public double getTargetScale() {
        return targetScale;
    }
}
