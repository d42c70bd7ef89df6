/*
 * Shows a 3D map in a full-screen WebView that loads a local HTML page, taken from the
 * expansion-file asset root when ObbUtil reports one and from the bundled assets otherwise. The
 * page and the activity talk both ways. The page calls methods of the "native" bridge object
 * (loadData, goBack, isTw, isChina), and the activity answers by evaluating
 * nativeInterface.callbackLoadData or nativeInterface.callbackIsChina in the page. Track JSON
 * given to setJson is escaped and forwarded through callbackLoad. onDestroy nulls the WebView
 * field, and every posted UI-thread callback checks that field so it does nothing after
 * destruction.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.view.threed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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
import com.dradania.gshockplus2.ext.gravitymaster.presentation.view.BaseMissionActivity;
import com.dradania.gshockplus2.ext.steptracker.domain.model.Map3DModel;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.util.LockUtil;
import com.dradania.gshockplus2.ext.steptracker.presentation.presenter.threed.ThreeDMapOutput;
import com.dradania.gshockplus2.ext.steptracker.presentation.presenter.threed.ThreeDMapPresenter;
import com.dradania.gshockplus2.ext.steptracker.util.StepTrackerApplication;

/**
 * 3Dマップ画面(View)
 */
public class ThreeDMapActivity extends BaseMissionActivity implements ThreeDMapOutput {
    /** Intentキー(位置情報) */
    private static final String INTENT_EXTRA_KEY_MODEL = "model";
    /** Intentキー(中国判定) */
    private static final String INTENT_EXTRA_KEY_IS_CHINA = "isChina";
    /** ログ出力時に使用するタグ */
    static final String TAG = "Cesium";
    /** 位置情報を表示するためのURL */
    static final String MAP_URL = "file:///android_asset/obb/assets/web/index_st.html";
    /** 位置情報を表示するためのファイル名（OBBのアセットルートからの相対パス） */
    static final String MAP_URL_OBB = "/web/index_st.html";

    /** 位置情報の表示処理を行うPresenter */
    private ThreeDMapPresenter mThreeDMapPresenter;
    /** 位置情報を表示するためのWebView */
    private WebView mMapView;

    /**
     * 位置情報画面表示用のインテントを作成する。
     *
     * @param context コンテキスト
     * @param model 位置情報を保持しているModel
     * @param isChina 中国地域か否かの判定結果
     * @return インテント
     */
    public static Intent createIntent(Context context, Map3DModel model, boolean isChina) {
        // onCreate reads the model back with getSerializableExtra, and NativeObject.isChina reads
        // the flag back; both use these same keys.
        Intent intent = new Intent(context, ThreeDMapActivity.class);
        intent.putExtra(INTENT_EXTRA_KEY_MODEL, model);
        intent.putExtra(INTENT_EXTRA_KEY_IS_CHINA, isChina);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The full-screen window flag is set before setContentView, so the map is laid out without
        // the status bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_threed_map);
        // The model is whatever the Intent carries. It is null if the extra is missing, and it is
        // handed to the presenter unchanged.
        Map3DModel model = (Map3DModel) getIntent().getSerializableExtra(INTENT_EXTRA_KEY_MODEL);

        mMapView = (WebView) findViewById(R.id.map_view);
        mMapView.setWebViewClient(new WebViewClient());
        mMapView.setWebChromeClient(new WebChromeClient());
        // JavaScript must be on for the page to run at all. The bridge registered next appears in
        // the page as window.native, exposing only NativeObject's @JavascriptInterface methods.
        mMapView.getSettings().setJavaScriptEnabled(true);
        mMapView.addJavascriptInterface(new NativeObject(), "native");

        // Cached resources are used even when stale; the network is tried only for resources that
        // are not cached.
        mMapView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        // These three settings let the page, loaded from a file URL, read other local files and
        // let its scripts request resources from any origin.
        mMapView.getSettings().setAllowFileAccessFromFileURLs(true);
        mMapView.getSettings().setAllowFileAccess(true);
        mMapView.getSettings().setAllowUniversalAccessFromFileURLs(true);
        // The presenter is created before the page is loaded, so it already exists when the page's
        // script calls native.loadData.
        mThreeDMapPresenter = new ThreeDMapPresenter(this, model);
        loadUrl();
    }

    @JavascriptInterface
    public void loadUrl() {
        // WebView calls must run on the UI thread, and posting lets this method be called from any
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String assetsRootPath = ObbUtil.getAssetsRootPath();
                // A non-null, non-empty OBB asset root selects the page inside the expansion file,
                // resolved by ObbUtil from MAP_URL_OBB. A null or empty root falls back to the
                // bundled android_asset URL.
                if (assetsRootPath != null && !assetsRootPath.isEmpty()) {
                    mMapView.loadUrl(ObbUtil.getAssetsPath(ThreeDMapActivity.this, MAP_URL_OBB));
                } else {
                    mMapView.loadUrl(MAP_URL);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (mMapView != null) {
            // Loading is stopped, the clients are detached and the view is destroyed before
            // super.onDestroy. Setting the field to null is what the posted runnables check so
            // they skip their work.
            mMapView.stopLoading();
            mMapView.setWebChromeClient(null);
            mMapView.setWebViewClient(null);
            mMapView.destroy();
            mMapView = null;
        }

        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != mMapView) {
            // resumeTimers and pauseTimers act on the JavaScript timers of all WebViews in the
            // process, so map animation halts while the screen is paused.
            mMapView.resumeTimers();
        }
        // The analytics screen name is sent, and the connection kept, on every resume, not only on
        // the first show.
        StepTrackerApplication.sendGoogleAnalyticsScreenName("STWStepTrackerActivityDetail3DMap");
        StepTrackerApplication.keepConnection();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (null != mMapView) {
            mMapView.pauseTimers();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Backslashes must be doubled before quotes are escaped. In the other order, the backslash
     * added before each quote would be doubled again and the quote would end the literal. Example:
     * a'b\c becomes a\'b\\c.
     */
    @Override
    public void setJson(String json) {
        // JavaScriptの文字列リテラルとして埋め込むためエスケープする
        callbackLoad(json.replace("\\", "\\\\").replace("'", "\\'"));
    }

    /**
     * 地図表示用にWebViewへ軌跡再取得のコールバックを送信する。
     * @param data 軌跡情報のJSON
     */
    public void callbackLoad(String data) {
        // The full JSON payload is logged at debug level under the tag "chromium".
        Log.d("chromium", "callbackLoad:" + data);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The check runs inside the runnable because onDestroy may run between posting and
                // execution.
                if (mMapView == null) {
                    // webView destroyed.
                    return;
                }
                // The data is placed between single quotes as given, so callers must pass text
                // already escaped the way setJson does. The script's return value is ignored.
                mMapView.evaluateJavascript("javascript:nativeInterface.callbackLoadData('" + data + "')", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                        //nop
                    }
                });
            }
        });
    }

    /**
     * Nativeオブジェクトクラス
     */
    public class NativeObject {
        /**
         * [JavaScript I/F] 軌跡データ読み込み。
         */
        @JavascriptInterface
        public void loadData() {
            Log.d("chromium", "loadTrack");
            // The call arrives on the WebView's bridge thread, not the UI thread, and the activity
            // is passed to the presenter as its context.
            mThreeDMapPresenter.loadData(ThreeDMapActivity.this);
        }

        /**
         * [JavaScript I/F] 戻るボタン押下処理。
         */
        @JavascriptInterface
        public void goBack() {
            // LockUtil's lock is shared state. Once one call has locked it, later calls return
            // early, so repeated back presses call finish only once.
            if (LockUtil.isLocked()) {
                return;
            }
            LockUtil.lock();
            finish();
        }

        /**
         * [JavaScript I/F] 国コードの判定
         *
         * @return 1:台湾 / 0:その他
         */
        @JavascriptInterface
        public int isTw() {
            String countryCode = CountryCodeDataSource.getAndRefreshCountryCode(false);
            // Returns 1 only for the exact code "TW"; a null or any other code gives 0.
            return "TW".equals(countryCode) ? 1 : 0;
        }

        /**
         * 中国地域の判定結果を通知する。
         */
        @JavascriptInterface
        public void isChina() {
            // The answer is not returned from this void method. It is pushed back later by calling
            // callbackIsChina in the page from the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mMapView == null) {
                        // WebViewが破棄されていた場合は何もせずに終了する
                        return;
                    }

                    boolean intentExtra = getIntent().getBooleanExtra(INTENT_EXTRA_KEY_IS_CHINA, false);
                    // A missing extra counts as false, so the page receives the string "0"; true
                    // gives "1".
                    final String isChina = intentExtra ? "1" : "0";
                    mMapView.evaluateJavascript("javascript:nativeInterface.callbackIsChina('" + isChina + "')",
                            new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String s) {
                                    // 処理なし
                                }
                            }
                    );
                }
            });
        }
    };
}
