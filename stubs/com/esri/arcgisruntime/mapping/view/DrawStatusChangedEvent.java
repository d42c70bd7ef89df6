/* Stand-in for ArcGIS Runtime's DrawStatusChangedEvent. */
package com.esri.arcgisruntime.mapping.view;

import java.util.EventObject;

public class DrawStatusChangedEvent extends EventObject {
    private final DrawStatus drawStatus;

    public DrawStatusChangedEvent(Object source, DrawStatus drawStatus) {
        super(source);
        this.drawStatus = drawStatus;
    }

    public DrawStatus getDrawStatus() {
        return drawStatus;
    }
}
