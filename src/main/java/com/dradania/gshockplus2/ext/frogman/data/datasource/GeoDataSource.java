/*
 * Wraps CountryCodeDataSource country lookups. The two asynchronous forms take either explicit
 * coordinates or CountryCodeDataSource's own position lookup, and report through
 * GeoDataSourceOutput. "99" goes to onErrorGetGeoData and any other code goes to
 * onSuccessGetGeoData. The synchronous form returns the raw code without that routing.
 */
package com.dradania.gshockplus2.ext.frogman.data.datasource;

import com.dradania.gshockplus2.ext.common.util.CountryCodeDataSource;
import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.common.xamarin.EXTCountryCodeListener;

public class GeoDataSource {

    /**
     * 緯度経度から国コードを取得（非同期）
     *
     * @param latitude  緯度
     * @param longitude 経度
     */
    public static void getGeoData(final double latitude, final double longitude, final GeoDataSourceOutput callback) {
        // The callback runs whenever CountryCodeDataSource calls back, not before this method
        // returns.
        CountryCodeDataSource.getCountryCode(latitude, longitude, new EXTCountryCodeListener() {
            @Override
            public void setCountryCode(String countryCode) {
                _Log.d("###countryCode = " + countryCode);
                // A switch on a String throws NullPointerException for null, so the listener needs
                // a non-null code.
                switch (countryCode) {
                    case "99":
                        callback.onErrorGetGeoData("99");
                        break;
                    default:
                        callback.onSuccessGetGeoData(countryCode);
                        break;
                }
            }
        });
    }

    /**
     * 位置情報から国コードを取得（非同期）
     */
    public static void getGeoData(final GeoDataSourceOutput callback) {
        // Same routing as the coordinate form, but no coordinates are passed to
        // CountryCodeDataSource.
        CountryCodeDataSource.getCountryCode(new EXTCountryCodeListener() {
            @Override
            public void setCountryCode(String countryCode) {
                _Log.d("###getGeoData:countryCode = " + countryCode);
                switch (countryCode) {
                    case "99":
                        callback.onErrorGetGeoData("99");
                        break;
                    default:
                        callback.onSuccessGetGeoData(countryCode);
                        break;
                }
            }
        });
    }

    /**
     * 緯度経度から国コードを同期で取得する
     *
     * @param latitude  緯度
     * @param longitude 経度
     * @return 国コード
     */
    public static String syncHttpRequestLatLng(double latitude, double longitude) {
        // Blocks the calling thread and returns the code unchanged, "99" included.
        return CountryCodeDataSource.getCountryCodeSync(latitude, longitude);
    }

}
