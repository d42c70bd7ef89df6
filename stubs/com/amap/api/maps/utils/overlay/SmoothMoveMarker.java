/* Stand-in for the AMap SDK's SmoothMoveMarker: only its listener type is used. */
package com.amap.api.maps.utils.overlay;

public class SmoothMoveMarker {
    public interface MoveListener {
        void move(double distance);
    }
}
