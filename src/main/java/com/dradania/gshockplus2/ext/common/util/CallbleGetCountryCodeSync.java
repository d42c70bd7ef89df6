/*
 * Wraps a country-code lookup on EXTRequestCountryCodeObserver as a Callable, so it can run on an
 * executor thread and be awaited through a Future. The constructor chosen decides the path. With
 * coordinates, call waits one second and then asks the observer for the code at that position;
 * without them, it uses the parameterless lookup. The observer's string is returned as-is, an
 * interrupt yields "99", and other exceptions pass out of call to whoever reads the Future. A
 * private helper fetches an HTTPS page and logs its body.
 */
package com.dradania.gshockplus2.ext.common.util;

import com.dradania.gshockplus2.ext.common.xamarin.EXTRequestCountryCodeObserver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.concurrent.Callable;

import javax.net.ssl.HttpsURLConnection;

public class CallbleGetCountryCodeSync implements Callable {

    private EXTRequestCountryCodeObserver mEXTRequestCountryCodeObserver;
    double latitude = 0;
    double longitude = 0;

    /**
     * Selects the coordinate path in call. Only the three-argument constructor sets it, so 0, 0
     * passed there is still looked up, while the one-argument constructor leaves both values at 0
     * and never uses them.
     */
    boolean latlangFlag = false;

    public CallbleGetCountryCodeSync(EXTRequestCountryCodeObserver observer) {
        mEXTRequestCountryCodeObserver = observer;
    }

    public CallbleGetCountryCodeSync(EXTRequestCountryCodeObserver observer, double latitude, double longitude) {
        mEXTRequestCountryCodeObserver = observer;
        this.latitude = latitude;
        this.longitude = longitude;
        this.latlangFlag = true;
    }

    @Override
    public Object call() throws Exception {
        String result = "99";

        try {
            if (latlangFlag) {
                _Log.d("###mCallbleGetCountryCodeSync:" + Thread.currentThread().getId() + "：sleep前");

                // If the thread is interrupted, for example by cancelling the Future with
                // interruption, the sleep throws InterruptedException and the catch returns "99"
                // without querying the observer.
                Thread.sleep(1000);

                result = mEXTRequestCountryCodeObserver.getCountryCodeSync(latitude, longitude);

                _Log.d("###mCallbleGetCountryCodeSync:" + Thread.currentThread().getId() + "：sleep後");
            } else {
                result = mEXTRequestCountryCodeObserver.getCountryCodeSync();
            }
        } catch (InterruptedException e) {

            e.printStackTrace();

            return "99";
        }
        _Log.d("###mCallbleGetCountryCodeSync:" + result + " currentThreadID:" + Thread.currentThread().getId());

        return result;
    }

    /**
     * https接続テスト
     */
    private String testHttps() {
        String urlStr = "https://www.yahoo.co.jp";

        // HTTPS接続オブジェクト
        HttpsURLConnection con = null;
        InputStream is = null;

        final StringBuilder stb = new StringBuilder();

        try {
            // HTTPS接続
            URL url = new URL(urlStr);
            con = (HttpsURLConnection) url.openConnection();
            // タイムアウト
            con.setConnectTimeout(3000);
            con.setReadTimeout(3000);
            // GET
            con.setRequestMethod("GET");

            // 接続
            con.connect();

            // A status other than 200 becomes an IOException that the catch below only prints, so
            // the method then returns an empty string.
            final int responseCode = con.getResponseCode();
            if (responseCode != HttpsURLConnection.HTTP_OK) {
                throw new IOException("HTTP responseCode: " + responseCode);
            }

            is = con.getInputStream();

            if (is != null) {
                BufferedReader reader = null;
                reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                String readStr = "";

                // readLine strips line endings, so the body is concatenated without newlines.
                while ((readStr = reader.readLine()) != null) {
                    stb.append(readStr);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // HTTP切断
            if (con != null) {
                con.disconnect();
            }
        }
        _Log.d("###mCallbleGetCountryCodeSync:" + stb.toString());

        return stb.toString();
    }
}
