/* Stand-in for ArcGIS Runtime's WrapAroundMode. */
package com.esri.arcgisruntime.mapping.view;

public enum WrapAroundMode {
    ENABLE_WHEN_SUPPORTED, DISABLED
}
