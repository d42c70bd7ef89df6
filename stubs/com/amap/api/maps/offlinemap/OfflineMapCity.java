/* Stand-in for the AMap SDK's OfflineMapCity: a city whose offline map is on the device. */
package com.amap.api.maps.offlinemap;

public class OfflineMapCity {
    private final String city;

    OfflineMapCity(String city) {
        this.city = city;
    }

    public String getCity() {
        return city;
    }
}
