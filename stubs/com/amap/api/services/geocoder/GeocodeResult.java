/* Stand-in for the AMap search SDK's GeocodeResult: named only by the listener. */
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
