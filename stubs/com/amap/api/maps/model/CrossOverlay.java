/* Stand-in for the AMap SDK's CrossOverlay: only its listener type is used. */
package com.amap.api.maps.model;

public class CrossOverlay {
    public interface GenerateCrossImageListener {
        void onGenerateComplete(android.graphics.Bitmap bitmap, int code);
    }
}
