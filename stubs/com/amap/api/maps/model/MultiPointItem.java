/* Stand-in for the AMap SDK's MultiPointItem: named only by a listener the app implements. */
package com.amap.api.maps.model;

public class MultiPointItem {
}
