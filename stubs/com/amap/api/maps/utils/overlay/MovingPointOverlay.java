/* Stand-in for the AMap SDK's MovingPointOverlay: only its listener type is used. */
package com.amap.api.maps.utils.overlay;

public class MovingPointOverlay {
    public interface MoveListener {
        void move(double distance);
    }
}
