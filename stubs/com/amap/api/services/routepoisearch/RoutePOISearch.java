/* Stand-in for the AMap SDK's RoutePOISearch: only its listener type is used. */
package com.amap.api.services.routepoisearch;

public class RoutePOISearch {
    public interface OnRoutePOISearchListener {
        void onRoutePoiSearched(RoutePOISearchResult result, int rCode);
    }
}
