/* Stand-in for ArcGIS Runtime's GeoView: the base view that holds the graphics overlays. */
package com.esri.arcgisruntime.mapping.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class GeoView extends ViewGroup {
    private final List<GraphicsOverlay> graphicsOverlays = new CopyOnWriteArrayList<>();

    protected GeoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public List<GraphicsOverlay> getGraphicsOverlays() {
        return graphicsOverlays;
    }

    /** Nothing is drawn or fetched, so pausing and resuming change nothing. */
    public void pause() {
    }

    public void resume() {
    }

    public void dispose() {
        graphicsOverlays.clear();
    }
}
