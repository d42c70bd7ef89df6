/* Stand-in for the AMap SDK's IndoorBuildingInfo: named only by a listener the app implements. */
package com.amap.api.maps.model;

public class IndoorBuildingInfo {
}
