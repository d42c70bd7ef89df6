/* Stand-in for the AMap SDK's BusRouteResult: named only by a listener the app implements. */
package com.amap.api.services.route;

public class BusRouteResult {
}
