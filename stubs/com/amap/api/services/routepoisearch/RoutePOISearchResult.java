/* Stand-in for the AMap SDK's RoutePOISearchResult: named only by a listener the app implements. */
package com.amap.api.services.routepoisearch;

public class RoutePOISearchResult {
}
