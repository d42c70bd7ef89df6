/* Stand-in for the AMap SDK's Inner_3dMap_location: named only by a listener the app implements. */
package com.autonavi.amap.mapcore;

public class Inner_3dMap_location {
}
