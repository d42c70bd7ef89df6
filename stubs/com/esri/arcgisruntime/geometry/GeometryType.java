/* Stand-in for ArcGIS Runtime's GeometryType. */
package com.esri.arcgisruntime.geometry;

public enum GeometryType {
    /**
     * The SDK enum also has POLYGON and UNKNOWN.
     */
    POINT, ENVELOPE, MULTIPOINT, POLYLINE
}
