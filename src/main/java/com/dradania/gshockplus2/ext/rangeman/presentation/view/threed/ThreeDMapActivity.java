/*
 * Full-screen activity hosting a WebView that loads a local CesiumJS page and talks to it through
 * a JavaScript bridge named "native". When the page calls loadTrack, the presenter is asked for
 * data using the id and flag read from the launching intent. setJson, the ThreeDMapOutput method,
 * escapes the JSON and passes it to the page's nativeInterface.callbackLoadGpsTrack. The page can
 * also ask whether the region is Taiwan or China and close the screen. WebView timers follow pause
 * and resume, and onDestroy destroys the WebView and nulls it, so posted UI callbacks check for
 * null first.
 */
package com.dradania.gshockplus2.ext.rangeman.presentation.view.threed;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dradania.gshockplus2.ext.common.util.CountryCodeDataSource;
import com.dradania.gshockplus2.ext.common.util.ObbUtil;
import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.rangeman.data.datasource.RMWSettingSource;
import com.dradania.gshockplus2.ext.rangeman.presentation.presenter.threed.ThreeDMapOutput;
import com.dradania.gshockplus2.ext.rangeman.presentation.presenter.threed.ThreeDMapPresenter;
import com.dradania.gshockplus2.ext.rangeman.presentation.view.BaseRangemanActivity;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;

/**
 * CesiumJs for Android
 */
public class ThreeDMapActivity extends BaseRangemanActivity implements ThreeDMapOutput {

    // 地図ページのURL
    static final String MAP_URL = "file:///android_asset/obb/assets/web/index_rm.html";
    /**
     * Relative path resolved by ObbUtil when an expansion-file assets root exists.
     */
    static final String MAP_URL_OBB = "/web/index_rm.html";
    // ログ用タグ
    static final String TAG = "Cesium";
    /**
     * -1 when the intent carries no id; passed unchanged to the presenter.
     */
    private int id_2 = -1;
    private boolean isActivityData = true;
    //地図とWebView
    WebView mMapView;

    public static final String ID_NAME = "RMWIdName";
    public static final String ACTIVITY_DATA_FLAG = "RMWActivityDataFlag";
    public static final String IS_TW = "RMWIsTw";

    // MVPのPresenter
    ThreeDMapPresenter threeDMapPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_threed_map);

        Intent intent = getIntent();
        id_2 = intent.getIntExtra(ID_NAME, -1);
        isActivityData = intent.getBooleanExtra(ACTIVITY_DATA_FLAG, true);

        mMapView = findViewById(R.id.map_view);
        // Setting a WebViewClient keeps page navigation inside this WebView instead of handing it
        // to a browser.
        mMapView.setWebViewClient(new WebViewClient());
        mMapView.setWebChromeClient(new WebChromeClient());
        WebSettings webSettings = mMapView.getSettings();
        webSettings.setJavaScriptEnabled(true);          // JavaScriptの許可
        // Only NativeObject's @JavascriptInterface methods are reachable from page scripts, under
        // the global name "native".
        mMapView.addJavascriptInterface(new NativeObject(), "native"); // JavaScriptとのブリッジを名前指定
        // Cached resources are used even if expired; the network is used only when nothing is
        // cached.
        mMapView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        mMapView.getSettings().setAllowFileAccess(true);
        // Pages loaded from file URLs may read other file URLs, while access from them to other
        // origins stays off.
        mMapView.getSettings().setAllowFileAccessFromFileURLs(true);
        mMapView.getSettings().setAllowUniversalAccessFromFileURLs(false);

        // The presenter is given this activity as its output before the page loads and can request
        // data.
        threeDMapPresenter = new ThreeDMapPresenter(this);

        loadUrl();
    }

    /**
     * url読み込み
     */
    @JavascriptInterface
    public void loadUrl() {
        // WebView calls must run on the UI thread; posting lets this method be called from any
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String assetsRootPath = ObbUtil.getAssetsRootPath();

                // A null or empty assets root means no expansion-file path is available, so the
                // page bundled in the APK assets is loaded instead.
                if (assetsRootPath==null || assetsRootPath.isEmpty()){
                    mMapView.loadUrl(MAP_URL);
                }else {
                    String formatPath = ObbUtil.getAssetsPath(ThreeDMapActivity.this, MAP_URL_OBB);
                    mMapView.loadUrl(formatPath);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The null check makes teardown run once; nulling the field tells runnables posted later
        // to skip the destroyed WebView.
        if (mMapView != null) {
            mMapView.stopLoading();
            mMapView.setWebChromeClient(null);
            mMapView.setWebViewClient(null);
            mMapView.destroy();
            mMapView = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * アクティビティ復帰時
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mMapView != null) {
            // resumeTimers and pauseTimers act on all WebViews in the process, not just this one.
            mMapView.resumeTimers();
        }
    }

    /**
     * アクティビティ停止時
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mMapView != null) {
            mMapView.pauseTimers();
        }
    }

    /**
     * The backslash is doubled first so that backslashes added for quotes are not doubled again;
     * e.g. it's becomes it\'s and a\b becomes a\\b.
     */
    @Override
    public void setJson(String json) {
        // JavaScriptの文字列リテラルに埋め込むためエスケープ
        callbackLoad(json.replace("\\", "\\\\").replace("'", "\\'"));
    }

    public void callbackLoad(final String json) {
        _Log.d("callbackLoad:" + json);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The activity may be destroyed between posting and running this.
                if (mMapView == null) return;

                // The return value from the page is ignored; the empty callback only satisfies the
                // API.
                mMapView.evaluateJavascript("javascript:nativeInterface.callbackLoadGpsTrack('" + json + "')", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {

                    }
                });
            }
        });
    }

    /**
     * Appends the JSON as one line to "jsonsample<id>.json" in the external storage root, opened
     * in append mode so repeated calls add lines; an IOException is logged and not rethrown.
     */
    private void sampleFileOutput(int id, String json) {
        _Log.d("sampleFileOutput");
        String name = "jsonsample" + id + ".json";
        File file = new File(Environment.getExternalStorageDirectory().toString() + "/" + name);
        Writer filewriter = null;
        try {
            filewriter = new FileWriter(file, true);
            PrintWriter printwriter = new PrintWriter(filewriter);
            printwriter.println(json);
            printwriter.flush();
            filewriter.close();
            printwriter.close();
        }catch (IOException e) {
            e.printStackTrace();
            _Log.d(e.getMessage());
        }
    }

    /**
     * An inner class, so bridge methods reach the activity's fields; WebView calls these methods
     * on its own background thread, not the UI thread.
     */
    public class NativeObject {
        @JavascriptInterface
        public void loadTrack() {
            // Uses the id and flag captured from the intent in onCreate.
            threeDMapPresenter.loadData(id_2, isActivityData);

        }

        /**
         * Returns 1 or 0 rather than a boolean; an "RMWIsTw" intent extra takes precedence,
         * otherwise the refreshed country code decides.
         */
        @JavascriptInterface
        public int isTw() {
            boolean isTw;
            if (getIntent().hasExtra("RMWIsTw")) {
                isTw = getIntent().getBooleanExtra("RMWIsTw", false);
            } else {
                isTw = "TW".equals(CountryCodeDataSource.getAndRefreshCountryCode(false));
            }
            return isTw ? 1 : 0;
        }

        @JavascriptInterface
        public void goBack() {
            _Log.d("goBack");
            // Closing the activity leads to onDestroy, which tears down the WebView.
            finish();
        }

        @JavascriptInterface
        public void isChina() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mMapView == null) return;
                    // True when the stored location country code is "CN" or "99"; the answer
                    // reaches the page as the string '1' or '0'.
                    boolean isChina = RMWSettingSource.getInstance().getLocationCountryCode().equals("CN") ||
                            RMWSettingSource.getInstance().getLocationCountryCode().equals("99");
                    mMapView.evaluateJavascript("javascript:nativeInterface.callbackIsChina('" + (isChina ? 1 : 0) + "')", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {

                        }
                    });
                }
            });
        }
    }

}
