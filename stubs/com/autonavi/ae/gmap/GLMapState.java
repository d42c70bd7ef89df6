/* Stand-in for the AMap SDK's GLMapState (older engine package): named only by a listener the app implements. */
package com.autonavi.ae.gmap;

public class GLMapState {
}
