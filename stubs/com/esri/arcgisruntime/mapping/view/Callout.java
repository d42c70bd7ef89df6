/* Stand-in for ArcGIS Runtime's Callout: a content view shown by its MapView above a map location. */
package com.esri.arcgisruntime.mapping.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.esri.arcgisruntime.geometry.Point;

public class Callout {
    /** The callout's look; the style resource is not read, as nothing is drawn. */
    public static class Style {
        private int backgroundColor = Color.WHITE;

        public Style(Context context, int styleResourceId) {
        }

        public void setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
        }
    }

    private final MapView mapView;
    private Point location;
    private View content;
    private Style style;
    private boolean showing;

    Callout(MapView mapView) {
        this.mapView = mapView;
        this.style = new Style(mapView.getContext(), 0);
    }

    public Point getLocation() {
        return location;
    }

    public void setLocation(Point location) {
        this.location = location;
        mapView.requestLayout();
    }

    public View getContent() {
        return content;
    }

    public void setContent(View content) {
        if (showing && this.content != null) {
            mapView.removeView(this.content);
        }
        this.content = content;
        if (showing && content != null) {
            attach();
        }
    }

    public Style getStyle() {
        return style;
    }

    public void setStyle(Style style) {
        this.style = style;
    }

    public void show() {
        if (!showing && content != null) {
            attach();
        }
        showing = true;
    }

    public void dismiss() {
        if (showing && content != null) {
            mapView.removeView(content);
        }
        showing = false;
    }

    private void attach() {
        if (content.getParent() instanceof ViewGroup) {
            ((ViewGroup) content.getParent()).removeView(content);
        }
        // Added as a plain child with no leader or frame, unlike the SDK's callout, which is drawn
        // in its style.
        mapView.addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
