/* Stand-in for the AMap SDK's CameraUpdate: a change of camera, worked out against the current camera and the view's size. */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

public final class CameraUpdate {
    interface Change {
        CameraPosition apply(CameraPosition current, int width, int height);
    }

    final Change change;
    /** True when the result depends on the view's size, so it is worked out again once the view has one. */
    final boolean needsSize;

    CameraUpdate(Change change, boolean needsSize) {
        this.change = change;
        this.needsSize = needsSize;
    }
}
