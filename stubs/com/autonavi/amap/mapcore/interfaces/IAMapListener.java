/* Stand-in for the AMap SDK's IAMapListener (older engine package). */
package com.autonavi.amap.mapcore.interfaces;

import com.autonavi.ae.gmap.GLMapState;

public interface IAMapListener {
    void beforeDrawLabel(int engineId, GLMapState state);

    void afterDrawLabel(int engineId, GLMapState state);

    void afterDrawFrame(int engineId, GLMapState state);

    void afterAnimation();

    void afterRendererOver(int engineId, GLMapState state);
}
