/* Stand-in for the AMap SDK's NearbySearchResult: named only by a listener the app implements. */
package com.amap.api.services.nearby;

public class NearbySearchResult {
}
