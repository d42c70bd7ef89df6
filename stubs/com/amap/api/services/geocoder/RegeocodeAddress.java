/* Stand-in for the AMap search SDK's RegeocodeAddress: the city a point lies in ("" when none is known). */
package com.amap.api.services.geocoder;

public class RegeocodeAddress {
    /**
     * Only the city is kept; AMap's address also gives province, district and a formatted address.
     */
    private final String city;

    RegeocodeAddress(String city) {
        this.city = city;
    }

    public String getCity() {
        return city;
    }
}
