/* Stand-in for ArcGIS Runtime's DrawStatus. */
package com.esri.arcgisruntime.mapping.view;

public enum DrawStatus {
    IN_PROGRESS, COMPLETED
}
