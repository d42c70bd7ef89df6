/*
 * Drives a tide graph screen by pairing a script running in a WebView with RMWTideGraphUseCase and
 * the watch interface. Port JSON from the script reaches NativeObject.callbackPortData, goes to
 * the use case and is cached for loadCachePortData; setRMWPortModelList keeps both port lists so
 * history entries can be matched to ports. Choosing a port goes through loadHighTideTime, which
 * stores it in the static selectedModel and asks the date observer on a worker thread.
 * onTideAppDateResults, registered in the constructor, fills that model and calls loadTideData,
 * and the script's answer reaches callbackTideData and then callbackTideDataModel.
 * transferTideData later sends whatever selectedModel holds to the tide observer.
 */
package com.dradania.gshockplus2.ext.rangeman.presentation.presenter.tide;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.location.Location;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.rangeman.data.datasource.tide.RMWTideGraphSource;
import com.dradania.gshockplus2.ext.rangeman.data.datasource.tide.RMWTideGraphStoreSource;
import com.dradania.gshockplus2.ext.rangeman.domain.model.RMWHistoryPortModel;
import com.dradania.gshockplus2.ext.rangeman.domain.model.RMWPortModel;
import com.dradania.gshockplus2.ext.rangeman.domain.model.SuggestionModel;
import com.dradania.gshockplus2.ext.rangeman.domain.usecase.tide.RMWTideGraphUseCase;
import com.dradania.gshockplus2.ext.rangeman.domain.usecase.tide.RMWTideGraphUseCaseOutput;
import com.dradania.gshockplus2.ext.rangeman.xamarin.WatchIFReceptor;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.tasks.geocode.SuggestResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * RMWTideGraphPresenter
 */
public class RMWTideGraphPresenter implements RMWTideGraphUseCaseOutput, WatchIFReceptor.RMWTideAppDateCallback {

    private WebView mWebView;
    private Activity mActivity;
    private RMWTideGraphOutput callback;
    private List<RMWPortModel> rMWPortModelList;
    private List<RMWPortModel> rMWUnknownPortModelList;

    /**
     * Static, so every presenter instance and the static transferTideData share it; it holds the
     * port whose tide data is being loaded or sent, and stays null until loadHighTideTime runs
     * while a date observer exists.
     */
    private static RMWPortModel selectedModel;

    /**
     * Constructor
     *
     * @param activity Activity
     * @param webView  WebView
     * @param callback RMWTideGraphOutput
     */
    @SuppressLint("SetJavaScriptEnabled")
    public RMWTideGraphPresenter(Activity activity, WebView webView, RMWTideGraphOutput callback) {
        this.callback = callback;

        mWebView = webView;
        mActivity = activity;

        // JavaScript must be on for the nativeInterface calls below and for the page to call back
        // into NativeObject.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.getSettings().setJavaScriptEnabled(true);

        //登録名をJSから参照
        mWebView.addJavascriptInterface(new NativeObject(), "native");
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        mWebView.getSettings().setAllowFileAccessFromFileURLs(true);
        mWebView.getSettings().setAllowUniversalAccessFromFileURLs(true);

        // Registers this presenter so tide app date results arrive in onTideAppDateResults.
        WatchIFReceptor.getInstance().setRMWTideAppDateCallback(this);
    }

    //WebView用オブジェクト
    public class NativeObject {
        /**
         * Called from the page script with port JSON, on a WebView background thread rather than
         * the UI thread.
         */
        @JavascriptInterface
        public void callbackPortData(final String jsonString) {
            _Log.d("callbackPortData:" + jsonString);
            // The use case gets this presenter as its output; the same JSON is cached so
            // loadCachePortData can replay it without the script.
            RMWTideGraphUseCase rMWTideGraphUseCase = new RMWTideGraphUseCase(mActivity, RMWTideGraphPresenter.this);
            rMWTideGraphUseCase.setPortDataJson(jsonString);
            RMWTideGraphStoreSource.getInstance().setPortJson(jsonString);

            // When a port is already selected, fresh port data triggers a new high tide time
            // request for it.
            if (selectedModel != null) {
                loadHighTideTime(selectedModel);
            }
        }

        @JavascriptInterface
        public void callbackTideData(String jsonString) {
            _Log.d("callbackTideData:" + jsonString);
            // The script's JSON carries the value under "result" and it is scaled by 1000, so
            // {"result": 3600} sets a tide time of 3600000.
            long highestTide = convertTideDataJson(jsonString);
            highestTide = highestTide * 1000;
            if (selectedModel != null) {
                selectedModel.setTideTime(highestTide);
                if (callback != null) {
                    callback.callbackTideDataModel(selectedModel);
                }
            } else {
                _Log.d("no selectedModel");
            }
        }
    }

    /**
     * loadPortData
     */
    public void loadPortData() {
        _Log.d("loadPortData:");
        // evaluateJavascript has to run on the UI thread, so the call is posted there, which lets
        // callers on other threads use this method; the return value is ignored.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mWebView.evaluateJavascript("javascript:nativeInterface.loadPortData()", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {

                    }
                });
            }
        });
    }

    /**
     * loadTideData
     *
     * @param portId     portId
     * @param portListId portListId
     * @param timeStamp  timeStamp
     * @param timeZone   timeZone
     */
    public void loadTideData(final int portId, final int portListId, final long timeStamp, final double timeZone) {
        _Log.d("loadTideData:" + "portId:" + portId + "," + portListId + "," + timeStamp + "," + timeZone);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Arguments are joined into the script text, so portId 12, portListId 3, timeStamp
                // 7200 and timeZone 5.5 give nativeInterface.loadTideData(12,3,7200,5.5).
                mWebView.evaluateJavascript("javascript:nativeInterface.loadTideData(" + portId + "," + portListId + "," + timeStamp + "," + timeZone + ")", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {

                    }
                });
            }
        });
    }

    @Override
    public void setRMWPortModelList(List<RMWPortModel> rMWPortModelList, List<RMWPortModel> rMWUnknownPortModelList) {

        // Both lists are kept for setRMWHistoryPortModelList; until this runs, history entries are
        // forwarded without port models.
        this.rMWPortModelList = rMWPortModelList;
        this.rMWUnknownPortModelList = rMWUnknownPortModelList;

        if (callback != null) {
            callback.setRMWPortModelList(rMWPortModelList, rMWUnknownPortModelList);
        }
    }

    @Override
    public void setLocation(Location location) {
        if (callback != null) {
            callback.setLocation(location);
        }
    }

    /**
     * loadPortHistory
     */
    public void loadPortHistory() {
        // Each call builds a new use case with this presenter as output, so no use case state is
        // kept between calls.
        RMWTideGraphUseCase rMWTideGraphUseCase = new RMWTideGraphUseCase(mActivity, this);
        rMWTideGraphUseCase.loadPortHistory();
    }

    /**
     * @see WatchIFReceptor.RMWTideAppDateCallback
     */
    @Override
    public void onTideAppDateResults(Date date, int timeZoneMinute, int dstDiff, int dstRule, boolean dstStatus, Date dstStartDate, Date dstEndDate) {
        // selectedModel must already be set by loadHighTideTime before this runs; its date, time
        // zone and daylight saving fields are overwritten with the received values.
        _Log.d("onTideAppDateResults:" + "portid:" + selectedModel.getPortId());
        selectedModel.setDate(date);
        // The tide time starts as the received date in milliseconds and is replaced when
        // callbackTideData reports the highest tide.
        selectedModel.setTideTime(date.getTime());
        selectedModel.setTimeZoneMinute(timeZoneMinute);
        selectedModel.setDstDiff(dstDiff);
        selectedModel.setDstRule(dstRule);
        selectedModel.setDstStatus(dstStatus);
        selectedModel.setDstStartDate(dstStartDate);
        selectedModel.setDstEndDate(dstEndDate);

        // Divided by 1000 before it goes into the script call, mirroring the ×1000 applied to the
        // script's result in callbackTideData; 7200000 becomes 7200.
        long startTime = selectedModel.getStartTimeinTimeZone() / 1000;
        _Log.d("startTime:" + startTime);

        // Minutes to hours, keeping fractions: 540 minutes gives 9.0, 330 gives 5.5.
        loadTideData(selectedModel.getPortId(), selectedModel.getPortListId(), startTime, timeZoneMinute / 60.0);
    }

    /**
     * loadLocation
     */
    public void loadLocation() {
        RMWTideGraphUseCase rMWTideGraphUseCase = new RMWTideGraphUseCase(mActivity, this);
        rMWTideGraphUseCase.loadLocation();
    }

    /**
     * loadCachePortData
     */
    public void loadCachePortData() {
        // Replays port JSON cached by callbackPortData; with nothing cached nothing happens, and
        // unlike callbackPortData it does not request a high tide time.
        String jsonString = RMWTideGraphStoreSource.getInstance().getPortJson();
        if (jsonString != null) {
            RMWTideGraphUseCase rMWTideGraphUseCase = new RMWTideGraphUseCase(mActivity, this);
            rMWTideGraphUseCase.setPortDataJson(jsonString);
        }
    }

    /**
     * getSuggestions
     *
     * @param searchString String
     */
    public void getSuggestions(String searchString) {
        RMWTideGraphUseCase rMWTideGraphUseCase = new RMWTideGraphUseCase(mActivity, this);
        rMWTideGraphUseCase.getSuggestions(searchString);
    }

    /**
     * getSuggestionsForTide
     *
     * @param searchString String
     */
    public void getSuggestionsForTide(String searchString) {
        RMWTideGraphUseCase rMWTideGraphUseCase = new RMWTideGraphUseCase(mActivity, this);
        rMWTideGraphUseCase.getSuggestionsForTide(searchString);
    }

    /**
     * findLocation
     *
     * @param searchString String
     */
    public void findLocation(String searchString) {
        RMWTideGraphUseCase rMWTideGraphUseCase = new RMWTideGraphUseCase(mActivity, this);
        rMWTideGraphUseCase.findLocation(searchString);
    }

    /**
     * findSearchLocation
     *
     * @param suggestResult SuggestResult
     */
    public void findSearchLocation(SuggestResult suggestResult) {
        RMWTideGraphUseCase rMWTideGraphUseCase = new RMWTideGraphUseCase(mActivity, this);
        rMWTideGraphUseCase.findSearchLocation(suggestResult);
    }

    @Override
    public void setSuggestionResults(List<SuggestionModel> list) {
        if (callback != null) {
            callback.setSuggestionResults(list);
        }
    }

    @Override
    public void setSuggestionResultsForTide(List<SuggestResult> list) {
        if (callback != null) {
            callback.setSuggestionResultsForTide(list);
        }
    }

    @Override
    public void setFindLocationResults(Point findSearchPoint) {
        if (callback != null) {
            callback.setFindLocationResults(findSearchPoint);
        }
    }

    @Override
    public void setRMWHistoryPortModelList(List<RMWHistoryPortModel> list) {

        _Log.d("setRMWPortEntityList:");

        // 各履歴に一致するポートモデルを設定
        if (rMWPortModelList != null) {
            // For each history entry the known list is searched first, then the unknown list; a
            // pair matches only when portId and portListId are both equal, and a hit in the
            // unknown list overrides one from the known list. Entries with no match keep whatever
            // port model they already had.
            for (RMWHistoryPortModel rMWHistoryPortModel : list) {
                for (RMWPortModel rMWPortModel : rMWPortModelList) {
                    if (rMWHistoryPortModel.getPortId() == rMWPortModel.getPortId() && rMWHistoryPortModel.getPortListId() == rMWPortModel.getPortListId()) {
                        rMWHistoryPortModel.setPortModel(rMWPortModel);
                        break;
                    }
                }
                for (RMWPortModel rMWPortModel : rMWUnknownPortModelList) {
                    if (rMWHistoryPortModel.getPortId() == rMWPortModel.getPortId() && rMWHistoryPortModel.getPortListId() == rMWPortModel.getPortListId()) {
                        rMWHistoryPortModel.setPortModel(rMWPortModel);
                        break;
                    }
                }
            }
        }

        // The list is forwarded even when port data has not loaded yet, in which case no entry
        // gets a port model here.
        if (callback != null) {
            callback.setRMWHistoryPortModelList(list);
        }
    }

    @Override
    public void searchResult(boolean searchFlag, String error) {
        if (callback != null) {
            callback.searchResult(searchFlag, error);
        }
    }

    public void loadHighTideTime(RMWPortModel param) {
        _Log.d("onTideAppDateResults:" + "portid:" + param.getPortId());
        // Without a date observer the request is dropped and selectedModel keeps its previous
        // value.
        if (WatchIFReceptor.eXTRangemanTideAppDateObserver != null) {
            selectedModel = param;
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // The worker thread reads the static selectedModel when it runs, not param, so
                    // a newer selection made in between is the one asked about.
                    WatchIFReceptor.eXTRangemanTideAppDateObserver.getTideAppDate(selectedModel.getLocation().getLatitude(), selectedModel.getLocation().getLongitude());
                }
            });
            thread.start();
        }
    }

    private long calcStartTime(Date date) {
        DateFormat framePickerTimeFormat = new SimpleDateFormat("yyyy/MM/dd HH:00:00", Locale.US);
        framePickerTimeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        long millis = 0;
        try {
            date = framePickerTimeFormat.parse(framePickerTimeFormat.format(date));
            millis = date.getTime();

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return millis;
    }

    /**
     * Parses an object mapping names to numbers and returns the "result" entry; {"result": 3600,
     * "other": 1} gives 3600.
     */
    public long convertTideDataJson(String json) {
        Gson gson = new Gson();
        Map<String, Long> map = gson.fromJson(json, new TypeToken<Map<String, Long>>() {
        }.getType());
        return map.get("result");
    }

    /**
     * Runs on a new thread; the chosen port's transfer is recorded through RMWTideGraphSource
     * before the data is sent.
     */
    public static void transferTideData() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                WatchIFReceptor.TideData tideData = new WatchIFReceptor.TideData();
                // With no selected port, the TideData keeps its default field values and is still
                // sent if a tide observer exists.
                if (selectedModel != null) {
                    RMWTideGraphSource.updateTransfer(selectedModel.getPortId(), selectedModel.getPortListId());

                    tideData.portId = selectedModel.getPortId();
                    tideData.portListId = selectedModel.getPortListId();
                    tideData.date = selectedModel.getDate();
                    if (selectedModel.getName() != null) {
                        // The name is upper-cased, so "Port a" becomes "PORT A"; a null name
                        // leaves CityName at its default.
                        tideData.CityName = selectedModel.getName().toUpperCase();
                    }
                    tideData.timeDiff = selectedModel.getTimeDiff();
                    tideData.dstDiff = selectedModel.getDstDiff();
                    tideData.dstRule = selectedModel.getDstRule();
                    tideData.dstStatus = selectedModel.isDstStatus();
                    tideData.latitude = selectedModel.getLocation().getLatitude();
                    tideData.longitude = selectedModel.getLocation().getLongitude();
                    tideData.highTideHour = selectedModel.getHighTideHour();
                    tideData.highTideMinute = selectedModel.getHighTideMinute();
                }
                // Nothing is sent when no tide observer is registered, though updateTransfer has
                // already run by then.
                if (WatchIFReceptor.eXTRangemanTideObserver != null) {
                    _Log.d("sendTideData:" + "portId:" + tideData.portId + ",portListId:" + tideData.portListId + ",date:" + tideData.date + ",CityName:" + tideData.CityName + ",timeDiff" + tideData.timeDiff + ",dstDiff" + tideData.dstDiff + ",latitude" + tideData.latitude + ",longitude" + tideData.longitude + ",highTideHour" + tideData.highTideHour + ",highTideMinute" + tideData.highTideMinute);
                    WatchIFReceptor.eXTRangemanTideObserver.sendTideData(tideData);
                }
            }
        });
        thread.start();
    }

    public static boolean updateFavoriteTideData(final int timeZone, final int dstDiff, final boolean dstStatus) {
        // Delegates directly to the data source and returns its result.
        return RMWTideGraphSource.updateFavoriteTideData(timeZone, dstDiff, dstStatus);
    }
}
