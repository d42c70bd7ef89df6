/* Stand-in for the AMap SDK's CloudSearch: only its listener type is used. */
package com.amap.api.services.cloud;

public class CloudSearch {
    public interface OnCloudSearchListener {
        void onCloudSearched(CloudResult result, int rCode);

        void onCloudItemDetailSearched(CloudItemDetail item, int rCode);
    }
}
