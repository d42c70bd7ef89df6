/* Stand-in for the AMap SDK's DriveRouteResult: named only by a listener the app implements. */
package com.amap.api.services.route;

public class DriveRouteResult {
}
