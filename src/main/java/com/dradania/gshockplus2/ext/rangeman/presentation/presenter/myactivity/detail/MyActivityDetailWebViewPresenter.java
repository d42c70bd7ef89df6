/*
 * Fills in elevation data for a recorded activity by a round trip through a local HTML page in a
 * WebView. updateElevation stores the id, builds a JSON of route nodes and point coordinates into
 * locationJson, registers a JavaScript bridge named native, and loads the page. When page
 * JavaScript calls requestLocationData, it receives that JSON. When it calls callbackEleData with
 * elevation lists, they are written through RMWActivitySource.updateElevation and reported to the
 * MyActivityDetailWebViewOutput. The id and locationJson fields are shared between setup and the
 * later bridge calls, so updateElevation must run first.
 */
package com.dradania.gshockplus2.ext.rangeman.presentation.presenter.myactivity.detail;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dradania.gshockplus2.ext.common.util.ObbUtil;
import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.rangeman.data.datasource.RMWActivitySource;
import com.dradania.gshockplus2.ext.rangeman.data.entity.RMWActivityEntity;
import com.dradania.gshockplus2.ext.rangeman.data.entity.RMWNodeEntity;
import com.dradania.gshockplus2.ext.rangeman.data.entity.RMWPointEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.realm.RealmList;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyActivityDetailWebViewPresenter {

    private WebView mWebView;
    private Activity mActivity;
    private MyActivityDetailWebViewOutput callback;
    /**
     * Stays null before setLocationJson succeeds; a null value reaches the page as the text null.
     */
    private String locationJson;
    /**
     * Set before the need check, so callbackEleData writes to the last id passed in, even when
     * that call returned early.
     */
    private int id;

    /**
     * Relative page path; ObbUtil resolves it when an assets root exists.
     */
    private static final String DATA_URL_OBB = "/web/index_rm_ele.html";
    /**
     * Fallback URL of the same page in the bundled assets.
     */
    private static final String DATA_URL = "file:///android_asset/obb/assets" + DATA_URL_OBB;

    public MyActivityDetailWebViewPresenter(Activity activity, WebView webView) {
        mWebView = webView;
        mActivity = activity;
    }

    public void setMyActivityDetailWebViewOutput(MyActivityDetailWebViewOutput callback){
        this.callback = callback;
    }

    public void updateElevation(int id){
        this.id = id;

        // When no update is needed, the WebView is never set up or loaded, so no callback follows.
        boolean need = RMWActivitySource.needsUpdateElevation(id);
        if(!need){
            _Log.d("no updateElevation");
            return;
        }

        // Built synchronously before the load is posted, so the JSON exists by the time the page
        // can ask for it.
        setLocationJson(id);

        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient());

        mWebView.getSettings().setJavaScriptEnabled(true);
        // Only methods of NativeObject marked @JavascriptInterface are callable from the page as
        // native.
        mWebView.addJavascriptInterface(new NativeObject(), "native");

        mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setAllowFileAccessFromFileURLs(true);
        mWebView.getSettings().setAllowUniversalAccessFromFileURLs(true);

        loadUrl();
    }

    /**
     * Serializes the activity as {"logs":[{lat,lon},...],"points":[{lat,lon},...]}, with logs in
     * course order. For example, three course nodes and one point give three logs entries and one
     * points entry.
     */
    public void setLocationJson(int id) {
        // 活動Realmの検索
        RMWActivityEntity activityEntity = RMWActivitySource.find(id);
        // ポイントの検索
        List<RMWPointEntity> pointEntityList = RMWActivitySource.getPointEntityList(activityEntity);
        // 経路Realmの検索
        RealmList<RMWNodeEntity> nodeEntityList = activityEntity.getCourse();
        try {

            // JSONオブジェクトを生成
            JSONObject jsonObject = new JSONObject();

            // 「logs」に経路を追加するための配列
            JSONArray jsonLogsArray = new JSONArray();
            // Attached before it is filled; org.json keeps the array reference, so later puts
            // appear in the output.
            jsonObject.put("logs", jsonLogsArray);

            // 経路「logs」データを逐次追加
            for (RMWNodeEntity nodeEntity : nodeEntityList) {
                JSONObject nodeObject = new JSONObject();
                nodeObject.put("lat", nodeEntity.getLat());
                // Longitude goes out under lon, read from getLng.
                nodeObject.put("lon", nodeEntity.getLng());

                jsonLogsArray.put(nodeObject);
            }

            // 「points」にポイントの座標を追加するための配列
            JSONArray jsonPointsArray = new JSONArray();
            jsonObject.put("points", jsonPointsArray);

            // ポイントの座標を逐次追加
            for (RMWPointEntity pointEntity : pointEntityList) {
                // Each point holds its own node; only its coordinates are sent.
                RMWNodeEntity nodeEntity = pointEntity.getPoint();
                JSONObject nodeObject = new JSONObject();
                nodeObject.put("lat", nodeEntity.getLat());
                nodeObject.put("lon", nodeEntity.getLng());

                jsonPointsArray.put(nodeObject);
            }

            locationJson = jsonObject.toString();
            _Log.d("locationJson:" + locationJson);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void loadUrl() {
        // WebView calls must run on the UI thread; the URL is chosen fresh on every load.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String assetsRootPath = ObbUtil.getAssetsRootPath();

                // No assets root from ObbUtil means the bundled asset URL is used.
                if (assetsRootPath == null || assetsRootPath.isEmpty()) {
                    mWebView.loadUrl(DATA_URL);
                } else {
                    String assetsPath = ObbUtil.getAssetsPath(mActivity, DATA_URL_OBB);
                    mWebView.loadUrl(assetsPath);
                }
            }
        });
    }


    public void onWebViewDestroy(){
        if (mWebView != null) {
            mWebView.stopLoading();
            mWebView.setWebChromeClient(null);
            mWebView.setWebViewClient(null);
            mWebView.destroy();
            // Cleared so later pause, resume and destroy calls do nothing.
            mWebView = null;
        }
    }

    public void onWebViewResume() {
        if (mWebView != null) {
            // resumeTimers and pauseTimers act on JavaScript timers of every WebView in the
            // process, not just this one.
            mWebView.resumeTimers();
        }
    }

    public void onWebViewPause() {
        if (mWebView != null) {
            mWebView.pauseTimers();
        }
    }

    /**
     * Android runs these bridge methods on a background thread, not the UI thread.
     */
    public class NativeObject {

        @JavascriptInterface
        public void requestLocationData(){
            _Log.d("requestLocationData:");
            // Hops to the UI thread because evaluateJavascript may only be called there.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // The JSON is inlined inside single quotes as the argument to
                    // nativeInterface.sendLocationData; the script's result is ignored.
                    mWebView.evaluateJavascript("javascript:nativeInterface.sendLocationData('" +
                            locationJson + "')", new ValueCallback<String>() {

                        @Override
                        public void onReceiveValue(String value) {
                        }
                    });

                }
            });

        }

        @JavascriptInterface
        public void callbackEleData(String json){
            _Log.d("callbackEleData:"+json);

            Gson gson = new Gson();
            // The TypeToken keeps the generic type, so Gson builds ArrayList<Double> values.
            Type collectionType = new TypeToken<Map<String,ArrayList<Double>>>(){}.getType();

            Map<String,ArrayList<Double>> result = gson.fromJson(json, collectionType);
            List<Double> logs = result.get("logs");
            List<Double> points = result.get("points");

            // 更新を反映する
            boolean updated = RMWActivitySource.updateElevation(id, logs, points);
            _Log.d("updateElevation:" + updated);

            // Called on the bridge thread, so an implementation touching views must switch to the
            // UI thread.
            if(callback != null){
                callback.onUpdateElevationResults(updated);
            }
        }

    }

}
