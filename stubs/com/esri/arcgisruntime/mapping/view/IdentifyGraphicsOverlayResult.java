/* Stand-in for ArcGIS Runtime's IdentifyGraphicsOverlayResult: the overlay and the graphics hit in it. */
package com.esri.arcgisruntime.mapping.view;

import com.esri.arcgisruntime.ArcGISRuntimeException;

import java.util.List;

public class IdentifyGraphicsOverlayResult {
    private final GraphicsOverlay graphicsOverlay;
    private final List<Graphic> graphics;

    IdentifyGraphicsOverlayResult(GraphicsOverlay graphicsOverlay, List<Graphic> graphics) {
        this.graphicsOverlay = graphicsOverlay;
        this.graphics = graphics;
    }

    public List<Graphic> getGraphics() {
        return graphics;
    }

    /** Identifying in the stand-in does not fail, so there is no error. */
    public ArcGISRuntimeException getError() {
        return null;
    }
}
