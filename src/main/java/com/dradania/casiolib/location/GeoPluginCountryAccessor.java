/*
 * Looks up a country code through the geoPlugin web service, either by the caller's network
 * address or for a given latitude and longitude, and maps it to a CountryType. Both public methods
 * build a URL and share one blocking HTTP GET and JSON parse. They never throw: any failure yields
 * UNKNOWN, while a readable code that matches no constant yields OTH.
 */
package com.dradania.casiolib.location;

import android.net.Uri;

import androidx.annotation.NonNull;

import com.dradania.casiolib.location.CountryJudgmentServer.CountryType;
import com.dradania.casiolib.util.Log;
import com.dradania.casiolib.util.ServerUtil;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import static com.dradania.casiolib.util.Log.Tag.OTHER;

/**
 * GeoPlugin からの緯度経度・国情報取得処理
 */
public class GeoPluginCountryAccessor {

    /**
     * Both base URLs go through ServerUtil.toServerUrl before a connection is opened.
     */
    private static final String GEO_PLUGIN_URL = "http://www.geoplugin.net/json.gp";
    private static final String GEO_PLUGIN_URL_WITH_LOCATION =
            "http://www.geoplugin.net/extras/location.gp";

    private static final String GEO_PLUGIN_URL_PARAM_LATITUDE = "lat";
    private static final String GEO_PLUGIN_URL_PARAM_LONGITUDE = "long";
    private static final String GEO_PLUGIN_URL_PARAM_FORMAT = "format";
    private static final String GEO_PLUGIN_URL_PARAM_FORMAT_JSON = "json";

    private static final String KEY_GEO_PLUGIN_COUNTRY_CODE = "geoplugin_countryCode";


    private static final String ENCODE_CHARSET = "UTF-8";

    /**
     * 5000 ms, applied separately to connecting and to reading.
     */
    private static final int TIMEOUT = (int) TimeUnit.SECONDS.toMillis(5);


    private GeoPluginCountryAccessor() {
    }

    /**
     * 緯度経度を指定せずに国を判定する場合
     * @return 国情報
     */
    public static @NonNull CountryType requestCountry() {
        // Any exception, including a malformed URL, is logged and UNKNOWN is returned.
        CountryType ret = CountryType.UNKNOWN;
        try {
            URL url = new URL(ServerUtil.toServerUrl(GEO_PLUGIN_URL));
            ret = requestCountry(url);
        } catch (Exception e) {
            Log.w(OTHER, "catch:", e);
        }
        return ret;
    }

    public static @NonNull CountryType requestCountry(double lat, double lon) {
        CountryType ret = CountryType.UNKNOWN;
        try {
            // A builder with only query parameters turns into a string starting with "?", which is
            // appended to the base, e.g. lat 35.0 and lon 139.0 give
            // "?lat=35.0&long=139.0&format=json".
            Uri.Builder uriBuilder = new Uri.Builder();
            uriBuilder.appendQueryParameter(GEO_PLUGIN_URL_PARAM_LATITUDE, String.valueOf(lat));
            uriBuilder.appendQueryParameter(GEO_PLUGIN_URL_PARAM_LONGITUDE, String.valueOf(lon));
            uriBuilder.appendQueryParameter(GEO_PLUGIN_URL_PARAM_FORMAT,
                    GEO_PLUGIN_URL_PARAM_FORMAT_JSON);
            URL url = new URL(ServerUtil.toServerUrl(GEO_PLUGIN_URL_WITH_LOCATION + uriBuilder.toString()));
            ret = requestCountry(url);
        } catch (Exception e) {
            Log.w(OTHER, "catch:", e);
        }
        return ret;
    }

    /**
     * The body is read before the status is checked. An error status makes getInputStream throw,
     * and that exception is caught here, so it ends as UNKNOWN. The connection is always released
     * in finally.
     */
    private static @NonNull CountryType requestCountry(@NonNull URL url) {
        CountryType ret = CountryType.UNKNOWN;
        HttpURLConnection httpConn = null;
        Log.d(OTHER, "GeoPluginCountryAccessor requestCountry url: " + url);
        try {
            httpConn = (HttpURLConnection) url.openConnection();
            httpConn.setConnectTimeout(TIMEOUT);
            httpConn.setReadTimeout(TIMEOUT);
            httpConn.addRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            httpConn.setRequestMethod("GET");
            httpConn.setDoInput(true);
            httpConn.connect();
            final int httpStatusCode = httpConn.getResponseCode();
            String response = ServerUtil.convertToString(httpConn.getInputStream());
            Log.d(OTHER, "GeoPluginCountryAccessor requestCountry " +
                    "HttpStatusCode: " + httpStatusCode);
            Log.d(OTHER, "GeoPluginCountryAccessor requestCountry " +
                    "ResponseData: " + response);
            // Other success codes are read and logged but return UNKNOWN.
            if (HttpURLConnection.HTTP_OK == httpStatusCode) {
                ret = parseResponse(response);
            }
        } catch (Exception e) {
            Log.d(OTHER, "catch:" + e.getMessage());
        } finally {
            if (httpConn != null) {
                httpConn.disconnect();
            }
        }
        return ret;
    }

    /**
     * A missing geoplugin_countryCode key throws, and the caller turns that into UNKNOWN. The code
     * is URL-decoded and then matched with OTH as the default, so "CN" gives CN, "JP" gives OTH,
     * and only "99" could give UNKNOWN.
     */
    private static @NonNull CountryType parseResponse(@NonNull String responseData)
            throws Exception {
        JSONObject jsonObject = new JSONObject(responseData);
        String countryCode = URLDecoder.decode(
                jsonObject.getString(KEY_GEO_PLUGIN_COUNTRY_CODE), ENCODE_CHARSET);

        CountryType ret = CountryType.getCountryTypeFromCountryCode(
                countryCode, CountryType.OTH);
        Log.d(OTHER, "GeoPluginCountryAccessor parseResponse countryCode=" +
                countryCode +
                ", ret=" + ret);
        return ret;
    }
}
