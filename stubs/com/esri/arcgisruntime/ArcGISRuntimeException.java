/* Stand-in for ArcGIS Runtime's ArcGISRuntimeException: the error an operation reports. */
package com.esri.arcgisruntime;

public class ArcGISRuntimeException extends RuntimeException {
    public ArcGISRuntimeException(String message) {
        super(message);
    }
}
