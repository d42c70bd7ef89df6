/* Stand-in for the AMap SDK's LocationSource; only its listener type is used. */
package com.amap.api.maps;

import android.location.Location;

/**
 * Declares no activate or deactivate methods, unlike the AMap SDK's interface.
 */
public interface LocationSource {
    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
