/* Stand-in for the AMap 3D SDK's TextureMapView: the same plain map view as MapView. */
package com.amap.api.maps;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Adds nothing to MapView, whereas the AMap SDK's class renders through a TextureView.
 */
public class TextureMapView extends MapView {
    public TextureMapView(Context context) {
        super(context);
    }

    public TextureMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
