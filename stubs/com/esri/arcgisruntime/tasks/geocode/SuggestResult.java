/* Stand-in for ArcGIS Runtime's SuggestResult: a suggested place's label. */
package com.esri.arcgisruntime.tasks.geocode;

public class SuggestResult {
    private final String label;

    SuggestResult(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
