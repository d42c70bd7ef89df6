/* Stand-in for ArcGIS Runtime's ExportTileCacheParameters: the area and the scale range to export. */
package com.esri.arcgisruntime.tasks.tilecache;

import com.esri.arcgisruntime.geometry.Geometry;

public class ExportTileCacheParameters {
    private final Geometry areaOfInterest;
    private final double minScale;
    private final double maxScale;

    ExportTileCacheParameters(Geometry areaOfInterest, double minScale, double maxScale) {
        this.areaOfInterest = areaOfInterest;
        this.minScale = minScale;
        this.maxScale = maxScale;
    }

    public Geometry getAreaOfInterest() {
        return areaOfInterest;
    }

    public double getMinScale() {
        return minScale;
    }

    public double getMaxScale() {
        return maxScale;
    }
}
