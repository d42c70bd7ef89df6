/* Stand-in for the AMap SDK's CloudItemDetail: named only by a listener the app implements. */
package com.amap.api.services.cloud;

public class CloudItemDetail {
}
