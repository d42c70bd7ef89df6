/* Stand-in for ArcGIS Runtime's DrawStatusChangedListener. */
package com.esri.arcgisruntime.mapping.view;

public interface DrawStatusChangedListener {
    void drawStatusChanged(DrawStatusChangedEvent drawStatusChangedEvent);
}
