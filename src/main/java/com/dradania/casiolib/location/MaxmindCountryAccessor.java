/*
 * Finds the user's country by loading a bundled HTML page in a WebView created on the service and
 * running its getCountry script, then reports a CountryType to the listener. The script answers
 * through the androidInstance bridge, and a 5-second task scheduled on the service covers the case
 * where it never answers. Both paths end in run() on the same task: a script answer stores its
 * type first, while a timeout leaves the UNKNOWN default.
 */
package com.dradania.casiolib.location;

import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dradania.casiolib.ble.client.GattClientService;
import com.dradania.casiolib.location.CountryJudgmentServer.CountryType;
import com.dradania.casiolib.location.CountryJudgmentServer.IOnCountryTypeResultListener;
import com.dradania.casiolib.util.Log;
import com.dradania.casiolib.util.OneTimeRunnable;

import java.util.concurrent.TimeUnit;

public class MaxmindCountryAccessor {

    private static final String HTML_URL = "file:///android_asset/html/maxmind.html";
    /**
     * Five seconds expressed in milliseconds (5000), used as the delay for the scheduled timeout.
     */
    private static final int TIMEOUT = (int) TimeUnit.SECONDS.toMillis(5);

    private MaxmindCountryAccessor() {
    }

    public static void requestCountry(final GattClientService service,
                                      final CountryJudgmentServer.IOnCountryTypeResultListener listener) {
        Log.d(Log.Tag.OTHER, "MaxmindCountryAccessor requestCountry");

        final WebView webView = new WebView(service);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                // The script starts only after the page has finished loading, so getCountry is
                // defined when it is called.
                startScript(webView);
            }

        });

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowUniversalAccessFromFileURLs(true);

        final TimeoutAndJsCallbackTask callbackTask= new TimeoutAndJsCallbackTask(service, listener);
        // The timeout is scheduled before the page loads, so it fires even if loading or the
        // script stalls. onResultWithCountry cancels it by the same key.
        service.schedule("private/country_maxmind_timeout", callbackTask, TIMEOUT);

        // Registered before loadUrl so the bridge exists by the time the page's script calls
        // androidInstance.
        webView.addJavascriptInterface(new JsInterface(callbackTask), "androidInstance");

        webView.loadUrl(HTML_URL);
    }

    private static void startScript(WebView webView) {
        Log.d(Log.Tag.OTHER, "MaxmindCountryAccessor startScript");
        webView.loadUrl("javascript:getCountry();");
    }

    private static final class TimeoutAndJsCallbackTask extends OneTimeRunnable {

        /**
         * Left unchanged when the timeout runs the task, so a missing reply is reported as
         * UNKNOWN.
         */
        private CountryType mCountryType = CountryType.UNKNOWN;
        private final GattClientService mService;
        private final IOnCountryTypeResultListener mListener;

        public TimeoutAndJsCallbackTask(GattClientService service,
                                        IOnCountryTypeResultListener listener) {
            mService = service;
            mListener = listener;
        }

        public void onResultWithCountry(CountryType type) {
            // Cancel the pending timeout, then store the type before run() so that runTask reports
            // this type rather than the default.
            mService.cancel("private/country_maxmind_timeout");
            mCountryType = type;
            run();
        }

        @Override
        public void runTask() {
            Log.d(Log.Tag.OTHER, "MaxmindCountryAccessor TimeoutAndJsCallbackTask runTask countryType=" + mCountryType);
            mListener.onCountryTypeResult(mCountryType);
        }
    }

    private static final class JsInterface {

        private final TimeoutAndJsCallbackTask mCallback;

        public JsInterface(TimeoutAndJsCallbackTask callback) {
            mCallback = callback;
        }

        @JavascriptInterface
        public void onLoadCountry(String result) {
            // Converts the code string sent by the script, passing OTH as the fallback type.
            CountryType type = CountryType.getCountryTypeFromCountryCode(result, CountryType.OTH);
            Log.d(Log.Tag.OTHER, "MaxmindCountryAccessor onLoadCountry result=" + result + ", countryType=" + type);
            mCallback.onResultWithCountry(type);
        }
    }
}
