/*
 * Looks up a country code on a new background thread and hands it to a callback, treating the code
 * "99" as an error and any other code as success. The two asynchronous overloads behave the same,
 * because the first one does not pass its latitude and longitude on. A third method returns the
 * code for given coordinates synchronously on the calling thread.
 */
package com.dradania.gshockplus2.ext.rangeman.data.datasource;

import com.dradania.gshockplus2.ext.common.util.CountryCodeDataSource;
import com.dradania.gshockplus2.ext.common.xamarin.EXTCountryCodeListener;
import com.dradania.gshockplus2.ext.gravitymaster.data.datasource.GeoDataSourceOutput;

/**
 * 現在地から国コードを取得します。
 */
public class GeoDataSource {

    /**
     * 現在地から国コードを取得します。
     * @param lat double
     * @param lng double
     * @param callback GeoDataSourceOutput
     */
    public static void getGeoData(double lat, double lng, GeoDataSourceOutput callback) {
        // Each call creates and starts its own thread; nothing limits or cancels lookups that run
        // at the same time.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                CountryCodeDataSource.getCountryCode(new EXTCountryCodeListener() {
                    @Override
                    public void setCountryCode(String code) {
                        // A switch on a String throws NullPointerException for a null code;
                        // example: "99" goes to onErrorGetGeoData with that code, and "81" goes to
                        // onSuccessGetGeoData.
                        switch (code) {
                            case "99":
                                callback.onErrorGetGeoData(code);
                                break;
                            default:
                                callback.onSuccessGetGeoData(code);
                                break;
                        }
                    }
                });
            }
        });
        t.start();
    }


    /**
     * 現在地から国コードを取得します。
     * @param callback GeoDataSourceOutput
     */
    public static void getGeoData(GeoDataSourceOutput callback) {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                CountryCodeDataSource.getCountryCode(new EXTCountryCodeListener() {
                    @Override
                    public void setCountryCode(String code) {
                        switch (code) {
                            case "99":
                                callback.onErrorGetGeoData(code);
                                break;
                            default:
                                callback.onSuccessGetGeoData(code);
                                break;
                        }
                    }
                });
            }
        });
        t.start();
    }

    /**
     * Runs on the calling thread and returns whatever the source returns, without the "99" check
     * the asynchronous methods apply.
     */
    public static String syncHttpRequestLatLng(double lat, double lng){
        return CountryCodeDataSource.getCountryCodeSync(lat, lng);
    }
}
