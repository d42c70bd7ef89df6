/*
 * Shows a full-screen 3D map page in a WebView, loading it from bundled assets or from an OBB
 * path, and links it to native code through an object named "native". The page calls loadTrack,
 * which asks the presenter to load data for groupId. The presenter replies through setJson, which
 * escapes the JSON and passes it to the page's nativeInterface.callbackLoadGpsTrack on the UI
 * thread. isTw returns its answer directly, while isChina replies later through callbackIsChina.
 * onDestroy sets mMapView to null, so every UI-thread callback checks it first.
 */
package com.dradania.gshockplus2.ext.gravitymaster.presentation.view.threed;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dradania.gshockplus2.ext.common.util.CountryCodeDataSource;
import com.dradania.gshockplus2.ext.common.util.ObbUtil;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.presenter.threed.ThreeDMapOutput;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.presenter.threed.ThreeDMapPresenter;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.view.BaseMissionActivity;

public class ThreeDMapActivity extends BaseMissionActivity implements ThreeDMapOutput {

    /**
     * MAP_URL is used when ObbUtil reports no assets root; in every other case, MAP_URL_OBB is
     * resolved against the OBB assets by ObbUtil.getAssetsPath.
     */
    static final String MAP_URL = "file:///android_asset/obb/assets/web/index.html";
    static final String MAP_URL_OBB = "/web/index.html";
    static final String TAG = "Cesium";

    WebView mMapView;

    ThreeDMapPresenter threeDMapPresenter;

    public static final String IS_CHINA = "IS_CHINA";
    public static final String IS_TW = "IS_TW";
    /**
     * onCreate replaces this value with the "groupId" extra, which falls back to 1, not -1, when
     * the extra is absent.
     */
    int groupId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // マップ画面は全画面表示とする
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_threed_map);

        Intent intent = getIntent();
        groupId = intent.getIntExtra("groupId", 1);

        // WEBビュー初期化
        mMapView = (WebView) findViewById(R.id.map_view);
        // The plain clients keep page navigation inside this WebView and give the page basic
        // Chrome features such as JavaScript dialogs.
        mMapView.setWebViewClient(new WebViewClient());
        mMapView.setWebChromeClient(new WebChromeClient());
        //JavaScriptからAndroidInterfaceのメソッドを呼び出す
        mMapView.getSettings().setJavaScriptEnabled(true);
        // Only methods of NativeObject marked @JavascriptInterface are visible to the page, as
        // window.native.
        mMapView.addJavascriptInterface(new NativeObject(), "native");
        // LOAD_CACHE_ELSE_NETWORK uses cached resources even when they have expired, and goes to
        // the network only on a cache miss.
        mMapView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        //3Dマップを表示する
        mMapView.getSettings().setAllowFileAccess(true);
        mMapView.getSettings().setAllowFileAccessFromFileURLs(true);
        mMapView.getSettings().setAllowUniversalAccessFromFileURLs(true);

        //3Dマップを表示して走行経路を表示する
        threeDMapPresenter = new ThreeDMapPresenter(this);
        loadUrl();
    }

    @JavascriptInterface
    public void loadUrl() {
        // The work is posted to the UI thread because WebView calls must run there. A null or
        // empty root path selects the bundled asset URL.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String rootpath = ObbUtil.getAssetsRootPath();
                if (rootpath == null || rootpath.isEmpty()) {
                    mMapView.loadUrl(MAP_URL);
                } else {
                    mMapView.loadUrl(ObbUtil.getAssetsPath(ThreeDMapActivity.this, MAP_URL_OBB));
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Loading is stopped and both clients are detached before destroy. Setting the field to
        // null then makes any runnable still queued return early.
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

    @Override
    public void onResume() {
        super.onResume();
        if (mMapView != null) {
            // resumeTimers and pauseTimers act on every WebView in the process, not only this one.
            mMapView.resumeTimers();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mMapView != null) {
            mMapView.pauseTimers();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void setJson(String json) {
        // The JSON is placed inside a single-quoted JavaScript string, so each ' becomes \'; for
        // example, {"n":"O'Hare"} is sent as {"n":"O\'Hare"}.
        callbackLoad(json.replace("'", "\\'"));
    }



    public void callbackLoad(final String json) {
        Log.d("chromium", "callbackLoad:" + json);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The WebView may have been destroyed between posting this runnable and running
                // it.
                if (mMapView == null) return;
                mMapView.evaluateJavascript("javascript:nativeInterface.callbackLoadGpsTrack('" + json + "')", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                        // EMPTY
                    }
                });
            }
        });
    }

    /**
     * The WebView calls these methods on a background bridge thread, which is why isChina moves to
     * the UI thread before it touches mMapView.
     */
    public class NativeObject{
        @JavascriptInterface
        public void loadTrack()
        {
            Log.d("chromium","loadTrack");
            threeDMapPresenter.loadData(groupId);
        }

        // 台湾判定
        @JavascriptInterface
        public int isTw() {
            // An IS_TW extra, when present, overrides the country-code lookup. The result is 1 or
            // 0, and the page reads it as a number.
            boolean isTw = false;

            Intent intent = getIntent();
            if (intent.hasExtra(IS_TW)) {
                isTw = getIntent().getBooleanExtra(IS_TW, false);
            } else {
                String country_code = CountryCodeDataSource.getAndRefreshCountryCode(false);
                isTw = "TW".equals(country_code);
            }

            return isTw ? 1 : 0;
        }

        // 中国判定
        @JavascriptInterface
        public void isChina()
        {
            ThreeDMapActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // WebViewオブジェクトの生死チェック
                    if (mMapView == null) return;

                    // Unlike isTw, this only reads the IS_CHINA extra, which defaults to false,
                    // and has no country-code fallback. The answer goes to the page as the string
                    // '1' or '0' through a callback.
                    Intent intent = getIntent();
                    boolean isChina = intent.getBooleanExtra(IS_CHINA, false);

                    mMapView.evaluateJavascript("javascript:nativeInterface.callbackIsChina('" + (isChina ? 1 : 0) + "')", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {
                            // EMPTY
                        }
                    });
                }
            });

        }

        @JavascriptInterface
        public void goBack() {
            // finish() leads to onDestroy, which tears down the WebView.
            ThreeDMapActivity.this.finish();
        }
    }

}
