/* Stand-in for the AMap SDK's NearbySearch: only its listener type is used. */
package com.amap.api.services.nearby;

public class NearbySearch {
    public interface NearbyListener {
        void onUserInfoCleared(int resultCode);

        void onNearbyInfoSearched(NearbySearchResult result, int resultCode);

        void onNearbyInfoUploaded(int resultCode);
    }
}
