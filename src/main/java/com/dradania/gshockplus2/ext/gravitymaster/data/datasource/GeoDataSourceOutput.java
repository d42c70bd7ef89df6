/*
 * Receives a country code lookup result, or the error code on failure.
 */
package com.dradania.gshockplus2.ext.gravitymaster.data.datasource;

public interface GeoDataSourceOutput {
    void onSuccessGetGeoData(String countryCode);
    void onErrorGetGeoData(String errorCode);
}
