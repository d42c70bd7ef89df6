/* Stand-in for the AMap SDK's AMapLocation: named only by a listener the app implements. */
package com.amap.api.location;

/**
 * Empty here, unlike the SDK's AMapLocation, which extends Location.
 */
public class AMapLocation {
}
