/*
 * Looks up a country code, either for given coordinates or without them, and routes it to a
 * GeoDataSourceOutput. Both callback overloads treat the code "99" as an error, reporting "99"
 * through onErrorGetGeoData, and pass any other code to onSuccessGetGeoData. The result arrives
 * later through the listener, not as a return value.
 */
package com.dradania.gshockplus2.ext.gravitymaster.data.datasource;

import com.dradania.gshockplus2.ext.common.util.CountryCodeDataSource;
import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.common.xamarin.EXTCountryCodeListener;

public class GeoDataSource {

    public static void getGeoData(double lat, double lon, GeoDataSourceOutput callback){
        CountryCodeDataSource.getCountryCode(lat, lon, new EXTCountryCodeListener() {
            @Override
            public void setCountryCode(String countryCode) {
                _Log.d("###countryCode = " + countryCode);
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

    public static void getGeoData(GeoDataSourceOutput callback) {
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
     * Returns CountryCodeDataSource's value directly, so "99" is not turned into an error here and
     * the caller must check it.
     */
    public static String syncHttpRequestLatLng(double lat, double lng) {
        return CountryCodeDataSource.getCountryCodeSync(lat,lng);
    }
}
