/* Stand-in for ArcGIS Runtime's GeocodeResult: a found place's label, location (WGS 84) and attributes. */
package com.esri.arcgisruntime.tasks.geocode;

import com.esri.arcgisruntime.geometry.Point;

import java.util.Map;

public class GeocodeResult {
    private final String label;
    private final Point displayLocation;
    private final Map<String, Object> attributes;

    GeocodeResult(String label, Point displayLocation, Map<String, Object> attributes) {
        this.label = label;
        this.displayLocation = displayLocation;
        this.attributes = attributes;
    }

    public String getLabel() {
        return label;
    }

    public Point getDisplayLocation() {
        return displayLocation;
    }

    public Map<String, Object> getAttributes() {
        return attributes;
    }
}
