/* Stand-in for the AMap SDK's marker Animation: only its listener type is used. */
package com.amap.api.maps.model.animation;

public class Animation {
    public interface AnimationListener {
        void onAnimationStart();

        void onAnimationEnd();
    }
}
