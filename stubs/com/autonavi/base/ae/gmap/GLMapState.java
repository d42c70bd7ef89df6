/* Stand-in for the AMap SDK's GLMapState (newer (base) engine package): named only by a listener the app implements. */
package com.autonavi.base.ae.gmap;

public class GLMapState {
}
