/*
 * Coordinates a WebView that runs tide scripts, a singleton watch interface and a use case that
 * parses, stores and geocodes. Port data goes out through loadPortData and comes back through
 * NativeObject.callbackPortData, which caches the JSON, hands it to the use case and then requests
 * history. For tide times, loadHighTideTime records the port in the static selectedModel and asks
 * the watch observer on a new thread. onTideAppDateResults then fills in time zone and DST fields
 * and calls loadTideData, and the script answers in callbackTideData. Static state (selectedModel,
 * the port list, a new-point flag and a time-zone callback) is shared by all instances and the
 * static helpers, which finally push selectedModel to the watch in transferTideData.
 */
package com.dradania.gshockplus2.ext.frogman.presentation.presenter.tide;

import android.app.Activity;
import android.location.Location;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.FragmentActivity;

import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.frogman.data.datasource.tide.FMWTideGraphSource;
import com.dradania.gshockplus2.ext.frogman.data.datasource.tide.FMWTideGraphStoreSource;
import com.dradania.gshockplus2.ext.frogman.domain.model.FMWHistoryPortModel;
import com.dradania.gshockplus2.ext.frogman.domain.model.FMWPortModel;
import com.dradania.gshockplus2.ext.frogman.domain.usecase.tide.FMWTideGraphUseCase;
import com.dradania.gshockplus2.ext.frogman.domain.usecase.tide.FMWTideGraphUseCaseOutput;
import com.dradania.gshockplus2.ext.frogman.xamarin.WatchIFReceptor;
import com.dradania.gshockplus2.ext.gravitymaster.domain.usecase.BaseMapViewUseCase;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.dialog.ConfirmDialogFragment;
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
 * Presenter class to load FMWTideGraph on main App
 */
public class FMWTideGraphPresenter implements FMWTideGraphUseCaseOutput, WatchIFReceptor.FMWTideAppDateCallback {

    /**
     * Receiver of forwarded results; the forwarding overrides skip the call when it is null.
     */
    private FMWTideGraphOutput callback;
    private WebView mWebView;
    private Activity mActivity;
    /**
     * Static, so the static helpers, the watch callback and NativeObject all read and write the
     * same port. It is assigned by loadHighTideTime and getSelectedModelFromDB.
     */
    public static FMWPortModel selectedModel = null;
    /**
     * Passed with selectedModel to updateTransfer; nothing in this class assigns it beyond its
     * null start.
     */
    public static FMWPortModel preSelectedModel = null;
    /**
     * Static list kept for setFMWHistoryPortModelList, which appends new-point entries to it and
     * removes them from its end again.
     */
    static private List<FMWPortModel> fMWPortModelList;
    static private List<FMWPortModel> fMWUnPortModelList;
    /**
     * Set by getHightTideTimezone so that the next onTideAppDateResults goes to timeZoneCallback
     * instead of the view callback; it is cleared after one use.
     */
    private static boolean isFromNewPoint = false;

    /**
     * Receives the offset in minutes and the DST status found for a point queried through
     * getHightTideTimezone.
     */
    public interface TimeZoneCallback {
        void getTimeZone(int timeZoneMinute, boolean dstStatus);
    }

    /**
     * Set through setMapViewCallback. onTideAppDateResults calls it without a null check when
     * isFromNewPoint is set, so it must be registered before such a request.
     */
    private static TimeZoneCallback timeZoneCallback;

    /**
     * Constructor
     * @param activity activity object of its interface
     * @param webView web view that runs the tide scripts
     * @param callback receiver of the presenter results
     */
    public FMWTideGraphPresenter(Activity activity, WebView webView, final FMWTideGraphOutput callback) {
        this.callback = callback;
        mWebView = webView;
        mActivity = activity;
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Exposes NativeObject to page scripts under the name "native"; this is the only way
        // script results reach this class.
        mWebView.addJavascriptInterface(new NativeObject(), "native");
        // Lets the tide page, loaded from a file URL, read local files and cross-origin resources;
        // cached content is used before the network.
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        mWebView.getSettings().setAllowFileAccessFromFileURLs(true);
        mWebView.getSettings().setAllowUniversalAccessFromFileURLs(true);
        // Makes this instance the receiver of tide app date results, which arrive in
        // onTideAppDateResults.
        WatchIFReceptor.getInstance().setFMWTideAppDateCallback(this);
    }

    /**
     * Load port data from web view
     */
    public void loadPortData() {
        _Log.d("loadPortData:");
        // WebView methods must be called on the UI thread, so the script call is posted there.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The script's return value is ignored; port data comes back through
                // NativeObject.callbackPortData.
                mWebView.evaluateJavascript("javascript:nativeInterface.loadPortData()", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                    }
                });
            }
        });
    }

    /**
     * Load tide data from web view
     * @param portId identity for location
     * @param portListId identity of the port list
     * @param startTime start time in seconds
     * @param timeZone time zone offset in hours
     */
    public void loadTideData(final int portId, final int portListId, final long startTime, final double timeZone) {
        _Log.d("loadTideData:portId:" + portId + "," + portListId + "," + startTime + "," + timeZone);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Arguments are concatenated into the script text. For example, port 12, list 3,
                // start 1700000000 and zone 9.0 produce loadTideData(12,3,1700000000,9.0).
                mWebView.evaluateJavascript("javascript:nativeInterface.loadTideData(" + portId + "," + portListId + "," + startTime + "," + timeZone + ")", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                    }
                });
            }
        });
    }

    @Override
    public void setFMWPortModelList(List<FMWPortModel> portModelList, List<FMWPortModel> unPortModelList) {
        // Keeps the list so that history can be merged into it later; the second list is only
        // forwarded.
        fMWPortModelList = portModelList;
        if (callback != null) {
            callback.setFMWPortModelList(portModelList, unPortModelList);
        }
    }

    @Override
    public void setFMWPortModelJson(String portTideDataJson) {
        if (callback != null) {
            callback.setFMWPortModelJson(portTideDataJson);
        }
    }

    @Override
    public void setLocation(Location currentLocation) {
        if (callback != null) {
            callback.setLocation(currentLocation);
        }
    }

    /**
     * load port history from storage
     */
    public void loadPortHistory() {//load local history
        // A fresh use case is built per call with this presenter as its output.
        FMWTideGraphUseCase fmwTideGraphUseCase = new FMWTideGraphUseCase(mActivity, this);
        fmwTideGraphUseCase.loadPortHistory();
    }

    /**
     * Request the tide app date for the given port from the watch interface
     */
    public static void loadHighTideTime(FMWPortModel portModel) {
        // portModel must be non-null and have a location, since both are read before or inside the
        // thread.
        _Log.d("onTideAppDateResults:portid:" + portModel.getPortId());
        // With no observer registered nothing happens, and selectedModel keeps its old value.
        if (WatchIFReceptor.eXTFrogmanTideAppDateObserver != null) {
            // Assigned before the thread starts so that onTideAppDateResults fills in this model.
            selectedModel = portModel;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The thread reads the static selectedModel when it runs, so a newer selection
                    // made in between decides which coordinates are sent.
                    WatchIFReceptor.eXTFrogmanTideAppDateObserver.getTideAppDate(selectedModel.getLocation().getLatitude(), selectedModel.getLocation().getLongitude());
                }
            }).start();
        }
    }

    public static void getHightTideTimezone(double lat, double lon){
        // The flag is set even when no observer exists, so it then stays set for whichever result
        // arrives next.
        isFromNewPoint = true;
        if (WatchIFReceptor.eXTFrogmanTideAppDateObserver != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    WatchIFReceptor.eXTFrogmanTideAppDateObserver.getTideAppDate(lat, lon);
                }
            }).start();
        }
    }

    /**
     * Receives the tide app date for the selected model and loads its tide data
     * @param tideAppDate tide application date
     * @param timeDiff timezone
     * @param dstDiffValue dst diff value
     * @param dstRule dst rule number
     * @param dstStatus dst status
     * @param dstStartDate dst start date
     * @param dstEndDate dst end date
     */
    @Override
    public void onTideAppDateResults(Date tideAppDate, int timeDiff, int dstDiffValue, int dstRule, boolean dstStatus, Date dstStartDate, Date dstEndDate) {
        // selectedModel must be non-null here; results requested by getHightTideTimezone are also
        // written into the current selectedModel.
        _Log.d("onTideAppDateResults:portid:" + selectedModel.getPortId());
        selectedModel.setDate(tideAppDate);
        selectedModel.setTideTime(tideAppDate.getTime());
        selectedModel.setTimeZoneMinute(timeDiff);
        selectedModel.setDstDiff(dstDiffValue);
        selectedModel.setDstRule(dstRule);
        selectedModel.setDstStatus(dstStatus);
        selectedModel.setDstStartDate(dstStartDate);
        selectedModel.setDstEndDate(dstEndDate);
        selectedModel.setTimeZoneDiff(selectedModel.getTimeDiff());

        // A new-point request reports only the time zone to timeZoneCallback; a port request
        // pushes the updated model to the view. Tide data is loaded in both cases.
        if(isFromNewPoint) {
            timeZoneCallback.getTimeZone(timeDiff, dstStatus);
            isFromNewPoint = false;
        }else {
            callback.callbackTideDataModel(selectedModel);
        }
        long startTime = selectedModel.getStartTimeinTimeZone();
        // Milliseconds to seconds, e.g. 1700000000000 becomes 1700000000, matching loadTideData's
        // seconds parameter.
        startTime = startTime / 1000;
        _Log.d("startTime:" + startTime);
        // Minutes to hours; the cast before dividing keeps fractions, so 540 gives 9.0 and 330
        // gives 5.5.
        loadTideData(selectedModel.getPortId(), selectedModel.getPortListId(), startTime, (double) timeDiff / 60);
    }

    public void loadLocation() {
        FMWTideGraphUseCase fmwTideGraphUseCase = new FMWTideGraphUseCase(mActivity, this);
        fmwTideGraphUseCase.loadLocation();
    }

    public void loadCachePortData() {
        // Reuses the JSON cached by callbackPortData so that ports can be shown without a script
        // round trip; if nothing is cached, nothing is done.
        String portTideDataJson = FMWTideGraphStoreSource.getInstance().getPortJson();
        if (portTideDataJson != null) {
            FMWTideGraphUseCase fmwTideGraphUseCase = new FMWTideGraphUseCase(mActivity, this);
            fmwTideGraphUseCase.setPortDataJson(portTideDataJson);
        }
    }

    /**
     * Receives callbacks from the web view scripts
     */
    public class NativeObject {
        @JavascriptInterface
        public void callbackPortData(final String portTideDataJson) {
            _Log.d("callbackPortData:" + portTideDataJson);

            FMWTideGraphUseCase fmwTideGraphUseCase = new FMWTideGraphUseCase(mActivity, FMWTideGraphPresenter.this);
            fmwTideGraphUseCase.setPortDataJson(portTideDataJson);
            FMWTideGraphStoreSource.getInstance().setPortJson(portTideDataJson);
            // History is requested last; the merge in setFMWHistoryPortModelList leaves entries
            // untouched while fMWPortModelList is still null.
            loadPortHistory();
        }
        @JavascriptInterface
        public void callbackTideData(final String tideDataJson) {
            _Log.d("callbackTideData:" + tideDataJson);
            // Null or blank payloads are ignored.
            if (tideDataJson == null || "".equals(tideDataJson.trim())) {
                return;
            }
            // Takes the text between the first ':' and the first '}' as seconds. For example,
            // {"result":1700000000} gives 1700000000 and then 1700000000000 ms. Spaces or
            // additional fields around the number make parseLong throw.
            int index = tideDataJson.indexOf(":");
            int lastIndex = tideDataJson.indexOf("}");
            String secondsText = tideDataJson.substring(index + 1, lastIndex);
            long tideTime = Long.parseLong(secondsText) * 1000;
            if (selectedModel != null) {
                selectedModel.setTideTime(tideTime);
                // Pads to two digits, e.g. 7 becomes "07"; transferTideData parses these strings
                // back for user-placed points.
                selectedModel.setTideHour(String.format("%02d", selectedModel.getHighTideHour()));
                selectedModel.setTideMinute(String.format("%02d", selectedModel.getHighTideMinute()));

                // Uses the default locale and time zone of the device.
                DateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
                selectedModel.setTideDate(sdf.format(selectedModel.getDate()));
                if (callback != null) {
                    callback.callbackTideDataModel(selectedModel);
                }
            } else {
                _Log.d("no selectedModel");
            }
        }
    }

    public void getSuggestions(String text) {
        FMWTideGraphUseCase fmwTideGraphUseCase = new FMWTideGraphUseCase(mActivity, this);
        fmwTideGraphUseCase.getSuggestions(text);
    }

    public void findLocation(String address) {
        FMWTideGraphUseCase fmwTideGraphUseCase = new FMWTideGraphUseCase(mActivity, this);
        fmwTideGraphUseCase.findLocation(address);
    }

    public void findSearchLocation(SuggestResult result) {
        FMWTideGraphUseCase fmwTideGraphUseCase = new FMWTideGraphUseCase(mActivity, this);
        fmwTideGraphUseCase.findSearchLocation(result);
    }

    @Override
    public void setSuggestionResults(List<SuggestResult> suggestions) {
        if (callback != null) {
            callback.setSuggestionResults(suggestions);
        }
    }

    @Override
    public void setFindLocationResults(Point mapPoint) {
        if (callback != null) {
            callback.setFindLocationResults(mapPoint);
        }
    }

    @Override
    public void setFMWHistoryPortModelList(List<FMWHistoryPortModel> modelList) {
        _Log.d("setFMWPortEntityList:");
        if (modelList != null && fMWPortModelList != null) {
            // Removes new-point entries from the tail of the list, one check per history entry, so
            // that those appended by an earlier call are not duplicated. The list must not be
            // empty, or get(size - 1) throws.
            for (int i = 1; i <= modelList.size(); i++) {
                FMWPortModel fmwPortModel = fMWPortModelList.get(fMWPortModelList.size() - 1);
                if (fmwPortModel.getPortId() == FMWPortModel.PORT_MODEL_NEW_POINT) {
                    fMWPortModelList.remove(fmwPortModel);
                }
            }
            for (FMWHistoryPortModel historyPortModel : modelList) {
                FMWPortModel portModel = historyPortModel.getPortModel();
                // New points get a map point computed from their own longitude and latitude and
                // are appended to the list. Other entries copy map point, location and country
                // from the first port that matches both portId and portListId, and stay unchanged
                // when none matches.
                if (historyPortModel.getPortId() == FMWHistoryPortModel.PORT_MODEL_NEW_POINT) {
                    portModel.setMapPoint(BaseMapViewUseCase.getMapPointFromLongitudeAndLatitude(portModel.getLocation().getLongitude(), portModel.getLocation().getLatitude()));
                    historyPortModel.setPortModel(portModel);
                    fMWPortModelList.add(portModel);
                } else {
                    for (FMWPortModel model : fMWPortModelList) {
                        if (historyPortModel.getPortId() == model.getPortId() && historyPortModel.getPortListId() == model.getPortListId()) {
                            portModel.setMapPoint(model.getMapPoint());
                            portModel.setLocation(model.getLocation());
                            portModel.setCountory(model.getCountory());
                            historyPortModel.setPortModel(portModel);
                            break;
                        }
                    }
                }
            }
        }
        // The history list is forwarded even when the merge was skipped.
        if (callback != null) {
            callback.setFMWHistoryPortModelList(modelList);
        }
    }

    @Override
    public void searchResult(boolean isSuccess, String msg) {
        if (callback != null) {
            callback.searchResult(isSuccess, msg);
        }
    }

    private long calcStartTime(Date tideAppDate) {
        DateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:00:00", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            Date date = sdf.parse(sdf.format(tideAppDate));
            return date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0L;
    }

    /**
     * Reads a JSON object of long values with Gson and returns its "result" entry. If the key is
     * missing, unboxing the null throws.
     */
    public long convertTideDataJson(String tideDataJson) {
        Gson gson = new Gson();
        Map<String, Long> map = gson.fromJson(tideDataJson, new TypeToken<Map<String, Long>>() {
        }.getType());

        return map.get("result");
    }

    public static void transferTideData() {
        // Runs off the calling thread because sending to the watch observer may block.
        new Thread(new Runnable() {
            @Override
            public void run() {
                WatchIFReceptor.TideData tideData = new WatchIFReceptor.TideData();
                // With no selectedModel, a default TideData is still sent if an observer exists.
                if (selectedModel != null) {
                    tideData.portId = selectedModel.getPortId();
                    tideData.portListId = selectedModel.getPortListId();
                    if (selectedModel.getName() != null) {
                        // City names are sent in upper case.
                        tideData.cityName = selectedModel.getName().toUpperCase();
                    }
                    tideData.timeDiff = selectedModel.getTimeZoneMinute();
                    tideData.dstDiff = selectedModel.getDstDiff();
                    tideData.dstRule = selectedModel.getDstRule();
                    tideData.dstStatus = selectedModel.isDstStatus();
                    tideData.latitude = selectedModel.getLocation().getLatitude();
                    tideData.longitude = selectedModel.getLocation().getLongitude();
                    tideData.date = selectedModel.getDate();
                    // Ported locations use the model's computed high tide. User-placed points
                    // parse the two-digit strings set in callbackTideData and clear the flag, so
                    // only one transfer takes that branch.
                    if (!selectedModel.isPointByMe()) {
                        tideData.highTideHour = selectedModel.getHighTideHour();
                        tideData.highTideMinute = selectedModel.getHighTideMinute();
                    } else {
                        tideData.highTideHour = Integer.parseInt(selectedModel.getTideHour());
                        tideData.highTideMinute = Integer.parseInt(selectedModel.getTideMinute());
                        selectedModel.setPointByMe(false);
                    }
                    tideData.pointType = selectedModel.getPointType();
                }
                // Without a tide observer nothing is sent.
                if (WatchIFReceptor.eXTFrogmanTideObserver != null) {
                    _Log.d("sendTideData:portId:" + tideData.portId + ",portListId:" + tideData.portListId + ",date:" + tideData.date + ",cityName:" + tideData.cityName + ",timeDiff" + tideData.timeDiff + ",dstDiff" + tideData.dstDiff + ",latitude" + tideData.latitude + ",longitude" + tideData.longitude + ",highTideHour" + tideData.highTideHour + ",highTideMinute" + tideData.highTideMinute);
                    WatchIFReceptor.eXTFrogmanTideObserver.sendTideData(tideData);
                }
            }
        }).start();
    }

    public static void getSelectedModelFromDB(FMWPortModel portModel) {
        FMWTideGraphPresenter.selectedModel = portModel;
        // The stored difference is treated as hours and turned into minutes, e.g. 9 becomes 540,
        // the unit onTideAppDateResults also stores.
        selectedModel.setTimeZoneMinute(portModel.getTimeZoneDiff()*60);
    }

    public static boolean updateTransfer() {
        // Passes the current and the previous selection to the storage layer and returns its
        // result.
        return FMWTideGraphSource.updateTransfer(selectedModel, preSelectedModel);
    }

    public static boolean updateFavoriteTideData(int portId, int portListId, double latitude, double longitude, boolean isFavorite) {
        // Note the storage call takes portListId before portId.
        return FMWTideGraphSource.updateFavoriteTideData(portListId, portId, latitude, longitude, isFavorite);
    }

    public static boolean updateHistoryTideData(int portId, int portListId, double latitude, double longitude) {
        return FMWTideGraphSource.updateHistoryTideData(portId, portListId, latitude, longitude);
    }

    public static void deleteNewTideDataConfirm(final FragmentActivity mActivity) {
        // Only shows the confirmation dialog under the tag "dialog"; deleting is done by
        // deleteNewTideData.
        ConfirmDialogFragment dialogFragment = ConfirmDialogFragment.newDeleteConfirmDialogInstance(mActivity);
        dialogFragment.show(mActivity.getSupportFragmentManager(), "dialog");
    }

    public static boolean deleteNewTideData(int portId, double latitude, double longitude) {
        return FMWTideGraphSource.deleteNewTideData(portId, latitude, longitude);
    }

    public static void setMapViewCallback(TimeZoneCallback timeZoneCallback) {
        // Registers the receiver that onTideAppDateResults uses when isFromNewPoint is set.
        FMWTideGraphPresenter.timeZoneCallback = timeZoneCallback;
    }
}
