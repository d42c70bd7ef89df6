/*
 * Bridges calls from the watch interface into the frogman screens and use cases. Sending home-menu
 * data hands it to a use case, relays the top diving log back through the caller's output, then
 * preloads port data through a hidden WebView whose page reports back via NativeObject into a
 * shared store. The show methods record the watch device name through the use case and start an
 * activity. getWatchStatus and isDisplayed do their work on new background threads. The only
 * instance state is the output captured by the latest sendHomeMenuData call.
 */
package com.dradania.gshockplus2.ext.frogman.presentation.presenter.xamarin;

import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dradania.gshockplus2.ext.common.util.ObbUtil;
import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.frogman.data.datasource.FMWSettingSource;
import com.dradania.gshockplus2.ext.frogman.data.datasource.GeoDataSource;
import com.dradania.gshockplus2.ext.frogman.data.datasource.GeoDataSourceOutput;
import com.dradania.gshockplus2.ext.frogman.data.datasource.tide.FMWTideGraphStoreSource;
import com.dradania.gshockplus2.ext.frogman.domain.usecase.WatchIFReceptorUseCase;
import com.dradania.gshockplus2.ext.frogman.domain.usecase.WatchIFReceptorUseCaseOutput;
import com.dradania.gshockplus2.ext.frogman.presentation.presenter.service.LocationCollectionPresenter;
import com.dradania.gshockplus2.ext.frogman.presentation.view.BaseFrogmanActivity;
import com.dradania.gshockplus2.ext.frogman.presentation.view.detail.DivingDetailActivity;
import com.dradania.gshockplus2.ext.frogman.presentation.view.list.DivingLogListActivity;
import com.dradania.gshockplus2.ext.frogman.presentation.view.setting.MapSettingsActivity;
import com.dradania.gshockplus2.ext.frogman.presentation.view.tide.FMWTideGraphActivity;
import com.dradania.gshockplus2.ext.frogman.presentation.view.walkthrough.DivingLogWalkThroughActivity;
import com.dradania.gshockplus2.ext.frogman.presentation.view.walkthrough.WalkThroughActivity;
import com.dradania.gshockplus2.ext.frogman.xamarin.WatchIFReceptor;

import java.util.Date;

public  class  WatchIFReceptorPresenter {

    /**
     * Replaced on each sendHomeMenuData call and read when the use case calls back, so a result
     * from an earlier call reaches the most recent output.
     */
    private WatchIFReceptor.WatchIFReceptorOutput mOutput;

    public void sendHomeMenuData(
            final String homeMenuData,
            final WatchIFReceptor.WatchIFReceptorOutput output,
            Context context) {
        mOutput = output;

        // Reads mOutput when the callback fires rather than holding the output argument itself.
        WatchIFReceptorUseCaseOutput usecOutput = new WatchIFReceptorUseCaseOutput() {
            @Override
            public void setTopDivingLog(WatchIFReceptor.TopDivingLog topDivingLog) {
                mOutput.setTopDivingLog(topDivingLog);
            }
        };

        new WatchIFReceptorUseCase().sendHomeMenuData(
                homeMenuData,
                usecOutput);

        // loadUrl returns at once when the store already holds port JSON, so repeated home-menu
        // sends do not rebuild the page.
        loadUrl(context);
    }

    @JavascriptInterface
    public void loadUrl(Context context) {
        // A null port JSON means no page has reported port data yet.
        if (FMWTideGraphStoreSource.getInstance().getPortJson() == null) {
            final WebView webView = new WebView(context);
            String assetsRootPath = ObbUtil.getAssetsRootPath();
            // ObbUtil supplies the page path when an assets root is set; otherwise the page is
            // read from the app's bundled assets under obb/assets.
            if(assetsRootPath != null && !assetsRootPath.isEmpty()) {
                webView.loadUrl(ObbUtil.getAssetsPath(context,"/web/index_fm_tide.html"));
            } else {
                webView.loadUrl("file:///android_asset/obb/assets" + "/web/index_fm_tide.html");
            }
            webView.setWebViewClient(new WebViewClient());
            webView.setWebChromeClient(new WebChromeClient());
            // JavaScript有効
            WebSettings insWebSet = webView.getSettings();
            insWebSet.setJavaScriptEnabled(true);
            // Exposes NativeObject to the page's script under the name "native", which is how the
            // page reaches callbackPortData and callbackTideData.
            webView.addJavascriptInterface(new NativeObject(), "native");
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            webView.getSettings().setAllowFileAccess(true);
            webView.getSettings().setAllowFileAccessFromFileURLs(true);
            webView.getSettings().setAllowUniversalAccessFromFileURLs(true);
        }
    }

    /**
     * The WebView calls these methods from its own background thread, not from the main thread.
     */
    public class NativeObject {
        @JavascriptInterface
        public void callbackTideData(String tideJson) {
        }
        @JavascriptInterface
        public void callbackPortData(String portJson) {
            _Log.d("callbackPortData:"+portJson);
        	// Once a non-null value is stored here, later loadUrl calls skip building a WebView.
        	FMWTideGraphStoreSource.getInstance().setPortJson(portJson);
        }
    }

    public void showWalkThrough(Context context,boolean demoMode){
        Intent intent = new Intent(context, WalkThroughActivity.class);
        // In demo mode the walkthrough shows its back button.
        intent.putExtra("isShowBackBtn", demoMode);
        context.startActivity(intent);
    }

    public  static void showLocationIndicatorDialog(Context context){
        Intent intent = new Intent(context, DivingLogWalkThroughActivity.class);
        context.startActivity(intent);
    }

    public void sendAppDate(Date currentTimestamp, double zoneOffsetSec) {
        new WatchIFReceptorUseCase().sendAppDate(currentTimestamp,zoneOffsetSec);
    }

    public static void importData() {
    }

    public void receptacleDivingLog(WatchIFReceptor.DivingLogDateList divingLogDateList) {
        new WatchIFReceptorUseCase().receptacleDivingLog(divingLogDateList);
    }

    /**
     * Clearing the static flag makes the list open and close with left/right slides instead of
     * up/down.
     */
    public void showDivingLogList(Context context,String watchDeviceName){
        BaseFrogmanActivity.setIsSlideUpDown(false);
        // setDeviceName keeps no presenter state, so a fresh instance has the same effect as this
        // one.
        new WatchIFReceptorPresenter().setDeviceName(watchDeviceName);

        // ダイブログ 一覧表示
        context.startActivity(new Intent(context, DivingLogListActivity.class));
    }


    public void showDivingLogDetail(Context context,String watchDeviceName) {
        BaseFrogmanActivity.setIsSlideUpDown(false);
        new WatchIFReceptorPresenter().setDeviceName(watchDeviceName);

        context.startActivity(new Intent(context, DivingDetailActivity.class));
    }

    private void setDeviceName(String watchDeviceName) {
        WatchIFReceptorUseCase useCase = new WatchIFReceptorUseCase();

        useCase.setDeviceName(watchDeviceName);
    }

    public void showTideSetting(Context context,String watchDeviceName) {
        BaseFrogmanActivity.setIsSlideUpDown(false);
        new WatchIFReceptorPresenter().setDeviceName(watchDeviceName);

        context.startActivity(new Intent(context, FMWTideGraphActivity.class));
    }


    public void showDisplayMapSetting(Context context) {
        context.startActivity(MapSettingsActivity.createIntent(context,true));
    }

    /**
     * On a new thread, asks the registered status observer about the stored device name; with no
     * observer registered, nothing happens.
     */
    public static void getWatchStatus() {
        new Thread(
                new  Runnable() {
                    @Override
                    public void run() {
                        WatchIFReceptor.EXTFrogManWatchStatusObserver statusObserver = WatchIFReceptor.eXTFrogmanWatchStatusObserver;
                        if(statusObserver != null){
                            statusObserver.getWatchStatus(FMWSettingSource.getInstance().getDeviceName());
                        }
                    }
                }
        ).start();


    }

    /**
     * Reports through output, from a background thread, whether to show the feature: a lookup
     * returning "CN" gives false, any other code such as "JP" gives true, and a failed lookup also
     * gives true.
     */
    public static void isDisplayed(final WatchIFReceptor.IsDisplayedOutput output) {
        new Thread(
          new  Runnable() {
            @Override
            public void run() {

                GeoDataSourceOutput geoDataSourceOutput = new GeoDataSourceOutput() {
                    @Override
                    public void onSuccessGetGeoData(String cn) {

                        // レスポンス結果の国コードで、画面制御
                        boolean isSwitchCN = !(cn.equals("CN"));
                        output.setIsDisplayed(isSwitchCN);
                    }
                    @Override
                    public void onErrorGetGeoData(String cn) {

                        boolean isSwitchCN = true;
                        output.setIsDisplayed(isSwitchCN);
                    }
                };


                // 実行開始
                GeoDataSource.getGeoData(geoDataSourceOutput);
            }
        }
        ).start();

    }

    public void setDemoMode(boolean isSubIfDemo) {
        WatchIFReceptorUseCase useCase = new WatchIFReceptorUseCase();
        useCase.setDemoMode(isSubIfDemo);
    }

    //service開始
    public LocationCollectionPresenter initService(Context context, WatchIFReceptor.EXTFrogManWatchCountObserver countObserver) {
        // Starts location collection and returns its presenter, passing countObserver through.
        return LocationCollectionPresenter.startLocationCollection(context,countObserver);
    }

}
