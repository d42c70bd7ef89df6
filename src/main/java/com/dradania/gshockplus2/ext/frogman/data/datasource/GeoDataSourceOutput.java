/*
 * Receives a country lookup's result, routed to success or error.
 */
package com.dradania.gshockplus2.ext.frogman.data.datasource;

public interface GeoDataSourceOutput {
    void onSuccessGetGeoData(String country);

    /**
     * 国コード取得失敗
     */
    void onErrorGetGeoData(String errorMessage);
}
