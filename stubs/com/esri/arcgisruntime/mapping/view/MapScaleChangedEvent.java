/* Stand-in for ArcGIS Runtime's MapScaleChangedEvent. */
package com.esri.arcgisruntime.mapping.view;

import java.util.EventObject;

public class MapScaleChangedEvent extends EventObject {
    public MapScaleChangedEvent(Object source) {
        super(source);
    }
}
