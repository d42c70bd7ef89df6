/*
 * Runs the tide screen: a map with port markers, a place search box with suggestions, a top panel
 * with the main port summary and up to six history rows, and a transfer panel for one chosen port.
 * The country code picks one map backend for the whole session: AMap (with its POI search) when
 * the code is "CN" or "99", otherwise an ArcGIS MapView whose search goes through the presenter.
 * The map calls this activity back through its callback interfaces. FMWTideGraphPresenter reports
 * port lists, history, location, suggestions and tide models through FMWTideGraphOutput, and most
 * of those callbacks switch to the UI thread before touching views. The transfer flow runs from
 * the button through a watch-status query, then a status broadcast, then the transfer screen, and
 * finally a history reload.
 */
package com.dradania.gshockplus2.ext.frogman.presentation.view.tide;

import androidx.core.content.ContextCompat;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.database.MatrixCursor;
import android.location.Location;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.cursoradapter.widget.SimpleCursorAdapter;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.dradania.gshockplus2.ext.common.presentation.view.common.QuickClickChecker;
import com.dradania.gshockplus2.ext.common.util.CountryCodeDataSource;
import com.dradania.gshockplus2.ext.common.util.ObbUtil;
import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.frogman.domain.model.FMWHistoryPortModel;
import com.dradania.gshockplus2.ext.frogman.domain.model.FMWPortModel;
import com.dradania.gshockplus2.ext.frogman.presentation.presenter.tide.FMWTideGraphOutput;
import com.dradania.gshockplus2.ext.frogman.presentation.presenter.tide.FMWTideGraphPresenter;
import com.dradania.gshockplus2.ext.frogman.presentation.presenter.xamarin.WatchIFReceptorPresenter;
import com.dradania.gshockplus2.ext.frogman.presentation.view.BaseFrogmanActivity;
import com.dradania.gshockplus2.ext.frogman.xamarin.WatchIFReceptor;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.gravitymaster.domain.usecase.BaseMapViewUseCase;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.dialog.ConfirmDialogFragment;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.tasks.geocode.SuggestResult;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FMWTideGraphActivity extends BaseFrogmanActivity
        implements PoiSearch.OnPoiSearchListener,FMWTideGraphOutput, BaseMapViewUseCase.CloseInputCallback,FMWTideGraphMapView.MapViewCallback
        , FMWTideGraphAMapView.AMapViewCallback
        , WatchIFReceptor.IsDisplayedOutput,ConfirmDialogFragment.ConfirmDialogListener{

    public static final String IMAGE_ID_LOCATION_POINT = "cmn_st_figure_locationpoint.png";
    public static final String IMAGE_ID_POINT = "qx_mz1_tide_pointicon.png";
    public static final String IMAGE_ID_POINT_MINI = "qx_mz1_tide_minipointicon.png";


    /**
     * Request codes that onActivityResult tells apart; the transfer screen is started with request
     * code 0 instead.
     */
    private static final int REQUEST_FIGURE = 97;
    private static final int REQUEST_GRAPH = 98;
    private static final int REQUEST_GET_CHOOSE = 99;
    private FMWTideGraphPresenter fMWTideGraphPresenter;
    /**
     * A port whose name equals this string gets special handling in the history rows: its favorite
     * box is hidden, and tapping the row opens the map instead of the port.
     */
    public static final String CITY_UNKNOW = "Unknown";
    /**
     * Text shown in the main panel and in every history row that has no port to show.
     */
    public static final String NO_DATA = "No Data";
    /**
     * Used when ObbUtil reports no asset root path; otherwise DATA_URL_OBB is resolved through
     * ObbUtil.getAssetsPath.
     */
    public static final String DATA_URL = "file:///android_asset/obb/assets/web/index_fm_tide.html";
    public static final String DATA_URL_OBB = "/web/index_fm_tide.html";

    //widgets
    private ImageButton locationNew;
    /**
     * Opens the port choose screen, but only once the presenter has supplied portModelListJson.
     */
    private View chooseBtn;
    private LinearLayout layoutTop;
    private LinearLayout layoutTransferring;
    private LinearLayout mainDelete;
    /**
     * Set by moveCurrentLocation and cleared after one move, so setLocation moves the map only for
     * a requested move and ignores location updates from onResume.
     */
    private boolean canLocationMove = false;
    /**
     * Blocks repeat taps on the transfer button from the first tap until the next onResume.
     */
    private boolean disableTransfer = false;
    /**
     * Set by the transfer button and cleared when the broadcast opens the transfer screen, so
     * status broadcasts caused by other calls never open it.
     */
    private boolean clickTransfered = false;

    /**
     * MODEL_TYPE_NEW_POINT is set only after a successful REQUEST_FIGURE result. Back and the
     * other activity results reset it to common, and each change is copied into the active map
     * wrapper.
     */
    protected static final int MODEL_TYPE_COMMON = 0;
    protected static final int MODEL_TYPE_NEW_POINT = 1;
    private int modeType = MODEL_TYPE_COMMON;
    private TextView transferBtnText;
    private RelativeLayout transferBtn;
    private WebView mWebView;
    private TextView mainCity;
    private TextView mainLocation;
    private TextView mainTimezone;
    private TextView mainDate;
    private TextView mainTime;
    private TextView transferCity;
    private TextView transferCountory;
    private TextView transferTime;
    private TextView transferSummerTime;
    private TextView transferSummerTimeTerm;
    private TextView transferLocation;
    /**
     * Six entries each, filled in initViews from ids city_1..city_6, countory_1..countory_6 and
     * favorite_1..favorite_6. Index i in all three lists belongs to the same row.
     */
    private List<TextView> groupCity;
    private List<TextView> groupCountory;
    private List<CheckBox> groupFavorite;
    private Location nowLocation;
    private FMWTideGraphMapView fMWTideGraphMapView;
    private FMWTideGraphAMapView fMWTideGraphAMapView;

    //data
    private String portModelListJson;
    /**
     * The unknown list is never drawn; updateModelByCsvFile uses it only to overwrite the name and
     * country of matching models.
     */
    private List<FMWPortModel> fMWPortModelList;
    private List<FMWPortModel> fMWUnknownPortModelList;

    private IntentFilter intentFilter;
	/**
	 * Fixed once in onCreate. It decides which map wrapper exists, and every later map call
	 * branches on it.
	 */
	private boolean mIsChina = false;

    /**
     * Starts empty so the early calls in onCreate see no history. setFMWHistoryPortModelList then
     * replaces it with the presenter's list object, and onConfirmDialogOk removes entries from
     * that same object.
     */
    private List<FMWHistoryPortModel> fMWHistoryPortModelList = new ArrayList<>();
    private FrameLayout mMainView;
    /**
     * Set only by back(); after that, visibleTop finishes the activity whenever it runs with an
     * empty history list.
     */
    private boolean isBack = false;

    /**
     * Column names of the suggestion cursor. Only the address column is shown; the rows added here
     * always put "0" in x and y.
     */
    private static final String COLUMN_NAME_X = "x";
    private static final String COLUMN_NAME_Y = "y";
    private static final String COLUMN_NAME_ADDRESS = "address";

    private SearchView mSearchView;
    /**
     * A new cursor is built for every non-empty result set and handed to a new adapter.
     */
    private MatrixCursor mSuggestionCursor;
    /**
     * ArcGIS map view. It is non-null only outside China mode, and the search listeners use that
     * to pick their branch.
     */
    private com.esri.arcgisruntime.mapping.view.MapView mMapView;

    /**
     * ArcGIS suggestions in cursor row order, so a tapped row position indexes straight into this
     * list.
     */
    private List<SuggestResult> suggestResults;
    /**
     * Points of the AMap POI results in cursor row order; onSuggestionClick uses the tapped
     * position to look up the camera target.
     */
    private List<LatLonPoint> mSuggestionList = new ArrayList<>();//高德搜索下拉框

    /**
     * With AMap, submit records the query and searches again, and the map moves once the matching
     * POI result arrives in onPoiSearched. With ArcGIS, submit geocodes directly. Returning false
     * leaves SearchView's default submit handling in place.
     */
    private SearchView.OnQueryTextListener onQueryTextListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            _Log.d("onQueryTextSubmit:" + query);
            if (mAMapView != null) {//Amap
                // submitString lets onPoiSearched tell the submitted search apart from the
                // searches fired while typing; only the submitted one moves the camera to its
                // first POI.
                submitString = query;
                onQueryTextChange(query);
            } else if (mMapView != null) {
                fMWTideGraphPresenter.findLocation(query);
            }
            return false;
        }

        @Override
        public boolean onQueryTextChange(final String s) {
            _Log.d("onQueryTextChange:" + s);
            FMWTideGraphActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mAMapView != null) {//Amap
                        if (!"".equals(s)) {//空白の場合は、処理を行わない
                            //keyword就是检索文字、第二个参数表示城市区号、第三个参数表示检索区号
                            PoiSearch.Query query = new PoiSearch.Query(s, "", "");
                            // The page number is set twice and the last call wins, so the first
                            // page of results is requested.
                            query.setPageNum(20);
                            query.setPageNum(1);// 设置查第一页
                            // The search runs asynchronously and reports to this activity's
                            // onPoiSearched, which fills the suggestion cursor.
                            PoiSearch poiSearch = new PoiSearch(FMWTideGraphActivity.this, query);
                            poiSearch.setOnPoiSearchListener(FMWTideGraphActivity.this);
                            //POI搜索
                            poiSearch.searchPOIAsyn();
                        }
                    } else if (mMapView != null) {
                        // Unlike the AMap branch, the text is trimmed here, so whitespace-only
                        // input such as "  " reaches the AMap POI search but not the ArcGIS
                        // suggestions.
                        if(!"".equals(s.trim())) {//空白の場合は、処理を行わない
                            // The presenter answers through setSuggestionResults.
                            fMWTideGraphPresenter.getSuggestions(s);
                        }
                    }
                }
            });

            return false;
        }
    };

    /**
     * Registered in onResume and unregistered in onPause, so status results are handled only while
     * the screen is in the foreground.
     */
    private BroadcastReceiver receiver;
    /**
     * AMap view, non-null only in China mode.
     */
    private MapView mAMapView;//AMap

    // Function Define.

    /**
     * OnCreate.
     *
     * @param savedInstanceState Bundle
     */
    @SuppressLint("WrongViewCast")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Setup order matters: map wrappers are created before initMapView asks them for the map
        // view, and initViews finds the panel views that later presenter callbacks write to.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fm_activity_tide_graph);

        mIsChina = (CountryCodeDataSource.getCountryCodeSync().equals("CN") || CountryCodeDataSource.getCountryCodeSync().equals("99")) ? true : false;
        mMainView = findViewById(R.id.mainViewlayout);
        // Any touch on this black overlay finishes the activity. The handler returns false, so the
        // touch is not consumed. setIsDisplayed hides the overlay.
        mMainView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                FMWTideGraphActivity.this.finish();
                return false;
            }
        });
        mMainView.setBackgroundColor(0xFF000000);
        mMainView.setVisibility(View.VISIBLE);


        locationNew = findViewById(R.id.location_new);
        layoutTop = findViewById(R.id.layout_top);
        layoutTransferring = findViewById(R.id.layout_transferring);
        // The transferring panel starts hidden, so the later visibility checks in visibleTop,
        // visibleMap and back treat it as closed.
        layoutTransferring.setVisibility(View.GONE);
        transferBtnText = findViewById(R.id.transfer_btn_text);
        findViewById(R.id.location_move).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveCurrentLocation();
            }
        });
        modeType = MODEL_TYPE_COMMON;
        locationNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A RESULT_OK answer switches the screen into new-point mode in onActivityResult.
                Intent intent = new Intent(FMWTideGraphActivity.this, FMWTideGraphNewFigureDiveActivity.class);
                FMWTideGraphActivity.this.startActivityForResult(intent, REQUEST_FIGURE);
            }
        });
        
        // mSearchView is still null here and the history list is empty, so this call neither
        // slides the top panel in nor finishes, because isBack is false.
        visibleTop();

        mWebView = findViewById(R.id.web_view);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _Log.d("back");
                back();
            }
        });

        transferBtn = findViewById(R.id.transfer_btn);
        transferBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _Log.d("transfer_btn");
                if (disableTransfer) {
                    return;
                }
                disableTransfer = true;
                clickTransfered = true;
                // The receiver below opens the transfer screen only when a status broadcast with a
                // positive result arrives while clickTransfered is still set.
                WatchIFReceptorPresenter.getWatchStatus();
            }
        });

        // The presenter gets the WebView that loadUrl fills with the tide page.
        fMWTideGraphPresenter = new FMWTideGraphPresenter(FMWTideGraphActivity.this, mWebView, this);
        if (mIsChina) {
            // Only one wrapper is ever created. The ArcGIS wrapper also gets the panels and
            // layouts, which the AMap wrapper is not given.
            fMWTideGraphAMapView = new FMWTideGraphAMapView(this);
            fMWTideGraphAMapView.setCloseInputCallback(this);
            fMWTideGraphAMapView.setMapViewCallback(this);
        } else {
            fMWTideGraphMapView = new FMWTideGraphMapView(this);
            fMWTideGraphMapView.setCloseInputCallback(this);
            fMWTideGraphMapView.setMapViewCallback(this);
            fMWTideGraphMapView.setTopLayout(layoutTop);
            fMWTideGraphMapView.setRelativeLayout(findViewById(R.id.relative_layout));
            fMWTideGraphMapView.setLayoutTransferring(layoutTransferring);
        }

        mSearchView = (SearchView) findViewById(R.id.searchview);
        // Reaches into SearchView's internal text field, plate and close button to restyle them.
        // The negative margins pull the text and the close button outward.
        EditText textView = (EditText) mSearchView.findViewById(androidx.appcompat.R.id.search_src_text);
        textView.setHintTextColor(getResources().getColor(R.color.searchgray));
        ViewGroup.MarginLayoutParams layoutParams1 = (ViewGroup.MarginLayoutParams) textView.getLayoutParams();
        layoutParams1.leftMargin = -10;
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,this.getResources().getDimension(R.dimen.gravity_master_font_size_14));
        View searchPlate = mSearchView.findViewById(androidx.appcompat.R.id.search_plate);
        searchPlate.setBackgroundResource(android.R.color.transparent);
        //SearchView構図問題對応
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) ((ImageView)mSearchView.findViewById(androidx.appcompat.R.id.search_close_btn)).getLayoutParams();
        layoutParams.rightMargin = -15;

        //点击展开搜索框
        mSearchView.setIconifiedByDefault(false);
        mSearchView.clearFocus();
        mSearchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                visibleMap();
                mSearchView.requestFocus();
            }
        });

        mSearchView.setOnQueryTextListener(onQueryTextListener);

        mSearchView.setOnSuggestionListener(new SearchView.OnSuggestionListener() {
            @Override
            public boolean onSuggestionSelect(int position) {
                return false;
            }

            @Override
            public boolean onSuggestionClick(final int position) {
                if (QuickClickChecker.isQuickClick()) {
                    return false; //連続タップは許可しない
                }
                // The address is read from the cursor before the cursor is closed at the end.
                // Because suggestion clicks arrive on the UI thread, runOnUiThread runs the AMap
                // branch at once, before the close.
                final MatrixCursor cursor = (MatrixCursor) mSearchView.getSuggestionsAdapter().getItem(position);
                final String address = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_ADDRESS));
                if(mMapView !=null) {
                    // Positions match suggestResults because both the list and the cursor come
                    // from the same results in order.
                    fMWTideGraphPresenter.findSearchLocation(suggestResults.get(position));
                }else {
                    try {
                        FMWTideGraphActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Guards against a cursor row that has no point, which happens
                                // when a later POI search reset mSuggestionList.
                                if (position > mSuggestionList.size() - 1) {
                                    return;
                                }
                                LatLonPoint poiItem = mSuggestionList.get(position);
                                LatLng latLng = new LatLng(poiItem.getLatitude(), poiItem.getLongitude());
                                // Animates the camera to the point at zoom level 15.
                                mAMapView.getMap().animateCamera(CameraUpdateFactory.newLatLngZoom(latLng,15));
                                // Submitting the address runs onQueryTextSubmit again; in AMap
                                // mode that stores submitString and searches once more.
                                mSearchView.setQuery(address,true);
                                killKeyboard();
                            }

                        });
                    }
                    catch (java.lang.Exception e){
                        // do nothing.
                    }
                }
                cursor.close();
                return true;
            }
        });

        // Must follow the wrapper setup above, because initMapView calls createMapView on the
        // wrapper that exists.
        initMapView(savedInstanceState);

        initViews();
        loadUrl();

        // The "results" extra defaults to 0 when absent. Any value of 0 or below disables the
        // transfer button, greys it out and shows the reconnect error text.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    int result = intent.getIntExtra("results", 0);
                    if (result > 0) {
                        // Open the transfer screen only when the transfer button was pressed
                        if (clickTransfered) {
                            Intent intent1 = new Intent(FMWTideGraphActivity.this, FMWTideTransferActivity.class);
                            FMWTideGraphActivity.this.startActivityForResult(intent1, 0);
                            clickTransfered = false;
                        }
                    } else {
                        transferBtn.setEnabled(false);
                        transferBtn.setBackgroundColor(getResources().getColor(R.color.fmw_gray_7f));
                        transferBtnText.setText(getResources().getText(R.string.re_connect_error));
                    }
                }
            }
        };
        // Only this action is listened for; the filter is registered in onResume.
        intentFilter = new IntentFilter();
        intentFilter.addAction("FM_WATCH_STATUS_RESULT_ACTION");
    }

    /**
     * Load URL.
     */
    @JavascriptInterface
    public void loadUrl() {
        // Also exposed to the page's script through @JavascriptInterface. Script calls arrive off
        // the UI thread, so the WebView is loaded inside runOnUiThread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String rootPath = ObbUtil.getAssetsRootPath();
                // A null or empty OBB root falls back to the packaged asset URL.
                if (rootPath == null || rootPath.isEmpty()) {
                    mWebView.loadUrl(DATA_URL);
                } else {
                    // Load DynamicData for OBB
                    String path = ObbUtil.getAssetsPath(FMWTideGraphActivity.this, DATA_URL_OBB);
                    mWebView.loadUrl(path);
                }
            }
        });
    }

    /**
     * When you push back key.
     */
    @Override
    public void onBackPressed() {
        // System back always closes the screen; the on-screen back button goes through back(),
        // which may reload history instead.
        killKeyboard();
        finish();
    }

    //region Map Show User Location Controller.

    /**
     * Init MapView.
     *
     * @param savedInstanceState Bundle
     */
    protected void initMapView( Bundle savedInstanceState) {
        // China mode shows the AMap view and passes it savedInstanceState. The other mode shows
        // the placeholder image, builds an ArcGIS MapView once and inserts it at index 0 of
        // baseMaplayout, beneath the layout's other children.
        ImageView mNoImageView = findViewById(R.id.no_image);
        MapView mapView = findViewById(R.id.map);
        if (mIsChina) {
            mapView.setVisibility(View.VISIBLE);
            // 创建地图视图
            mAMapView = fMWTideGraphAMapView.createMapView(mapView, savedInstanceState);
        } else {
            mNoImageView.setVisibility(View.VISIBLE);
            if (mMapView == null) {
                mMapView = fMWTideGraphMapView.createMapView(mNoImageView);
                RelativeLayout baseMapLayout = this.findViewById(R.id.baseMaplayout);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                baseMapLayout.addView(mMapView,0, layoutParams);
            }
        }
    }
    //endregion

    /**
     * ライフサイクル対応
     */
    @Override
    protected void onDestroy() {
        //Webviewのメモリリーク対応
        if (mWebView != null) {
            // Loading is stopped and the clients detached before destroy. The field is then nulled
            // so the WebView null checks elsewhere, such as in onResume and onPause, skip it.
            mWebView.stopLoading();
            mWebView.setWebChromeClient(null);
            mWebView.setWebViewClient(null);
            // WebViewの破棄
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }

    /**
     * ライフサイクル対応
     */
    @Override
    public void onResume() {
        // resumeTimers here pairs with pauseTimers in onPause.
        super.onResume();
        if (mWebView != null) {
            mWebView.resumeTimers();
        }

        // The location answer reaches setLocation, but the map moves only if a move was requested
        // through canLocationMove.
        fMWTideGraphPresenter.loadLocation();
        // The broadcasts come from this app only (targets from API 34 on must say so).
        ContextCompat.registerReceiver(this, receiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        // Re-enables the transfer button's tap guard each time the screen comes back.
        disableTransfer = false;
        // The answer arrives at setIsDisplayed, which hides the black overlay whatever the
        // reported value.
        WatchIFReceptorPresenter.isDisplayed(this);

    }

    /**
     * ライフサイクル対応
     */
    @Override
    public void onPause() {
        // Unregistering pairs with the registration in onResume, so the receiver is never
        // registered twice.
        super.onPause();
        if (mWebView != null) {
            mWebView.pauseTimers();
        }

        unregisterReceiver(receiver);
    }

    //region View

    /**
     * Set FMWPortModelList.
     *
     * @param fMWPortModelList        FMWPortModel List
     * @param fMWUnknownPortModelList FMWPortModel List
     */
    @Override
    public void setFMWPortModelList(final List<FMWPortModel> fMWPortModelList, final List<FMWPortModel> fMWUnknownPortModelList) {
        // Only the known port list goes to the map wrapper. Querying watch status afterwards lets
        // the receiver grey out the transfer button when the result is 0 or below, without opening
        // the transfer screen, because clickTransfered is false.
        this.fMWPortModelList = fMWPortModelList;
        this.fMWUnknownPortModelList = fMWUnknownPortModelList;
        if (mIsChina) {
            fMWTideGraphAMapView.setFMWPortModelList(fMWPortModelList);
        }
        else {
            fMWTideGraphMapView.setFMWPortModelList(fMWPortModelList);
        }

        WatchIFReceptorPresenter.getWatchStatus();
    }

    /**
     * Set FMWPortModelList json.
     *
     * @param portModelListJson portModelListJson
     */
    @Override
    public void setFMWPortModelJson(String portModelListJson) {
        // Stored until the choose button is tapped; it is passed to the choose screen as the
        // "PortList" extra.
        this.portModelListJson = portModelListJson;
    }

    /**
     * Ignored unless canLocationMove is set. The flag is cleared only inside the UI runnable after
     * the move, so one request causes one move.
     */
    @Override
    public void setLocation(final Location location) {//获取当前位置
        _Log.d("setLocation:" + location.getLongitude() + "," + location.getLatitude());
        if(canLocationMove) {
            FMWTideGraphActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mIsChina){
                        fMWTideGraphAMapView.setCurrentLocation(location);
                        fMWTideGraphAMapView.moveCurrentLocation();
                    }else {
                        // The ArcGIS wrapper needs a map point, so longitude and latitude are
                        // converted first.
                        Point newPoint = BaseMapViewUseCase.getMapPointFromLongitudeAndLatitude(location.getLongitude(), location.getLatitude());
                        fMWTideGraphMapView.setCurrentLocation(newPoint);
                        fMWTideGraphMapView.moveCurrentLocation();
                    }
                    canLocationMove = false;
                }
            });
        }
    }

    /**
     * The results list must not be null. An empty list leaves the previous cursor and adapter in
     * place.
     */
    @Override
    public void setSuggestionResults(List<SuggestResult> results) {
        _Log.d("setSuggestionResults:" + results.size());
        if(results.size()>0) {
            // A copy, so later clicks index this snapshot in the same order as the cursor rows.
            suggestResults = new ArrayList<>(results);
            if (suggestResults.size() > 0) {
                initSuggestionCursor();
                int i=0;
                //insert suggestions into cursor
                for (SuggestResult result:results) {
                    // Each row holds a running index as _id, the label as the address, and "0" in
                    // x and y.
                    mSuggestionCursor.addRow(new Object[] { i++, result.getLabel(), "0", "0" });
                }
                applySuggestionCursor();
            }
        }
    }

    /**
     * Runs on the UI thread. A null point still clears search focus, which closes the suggestion
     * state.
     */
    @Override
    public void setFindLocationResults(final Point point) {
        FMWTideGraphActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (point != null) {
                    // The returned point's x and y are treated as longitude and latitude and
                    // turned into a map point.
                    Point newPoint = BaseMapViewUseCase.getMapPointFromLongitudeAndLatitude(point.getX(), point.getY());
                    if (mIsChina) {
                        fMWTideGraphAMapView.centerAt(newPoint);
                    }
                    else {
                        fMWTideGraphMapView.centerAt(newPoint);
                    }
                }
                mSearchView.clearFocus();
            }
        });
    }

    /**
     * Redraws the history rows and main panel from the list. It keeps the presenter's list object,
     * which onConfirmDialogOk later edits.
     */
    @Override
    public void setFMWHistoryPortModelList(final List<FMWHistoryPortModel> fMWHistoryPortModelList) {
        _Log.d("setFMWHistoryPortModelList:" + fMWHistoryPortModelList.size());
        this.fMWHistoryPortModelList = fMWHistoryPortModelList;
        FMWTideGraphActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DisplayMetrics dm = FMWTideGraphActivity.this.getResources().getDisplayMetrics();
                float density = dm.density;
                ViewGroup.MarginLayoutParams marginLayoutParam = (ViewGroup.MarginLayoutParams) locationNew.getLayoutParams();
                // The location button's bottom margin is 61 dp when there is no history and 8 dp
                // when there is; on a 2.0 density screen that is 122 px or 16 px.
                if (fMWHistoryPortModelList.size() == 0) {
                    //改变右下角的当前位置的布局位置
                    moveCurrentLocation();
                    slideOffView(layoutTop);
                    marginLayoutParam.setMargins(marginLayoutParam.leftMargin, marginLayoutParam.topMargin,
                            marginLayoutParam.rightMargin, (int) (61 * density));
                    locationNew.setLayoutParams(marginLayoutParam);
                }else {
                    marginLayoutParam.setMargins(marginLayoutParam.leftMargin, marginLayoutParam.topMargin,
                            marginLayoutParam.rightMargin, (int) (8 * density));
                    locationNew.setLayoutParams(marginLayoutParam);
                }

                // i counts filled rows and grows only for entries that have a port model, so
                // entries without a model take no row. The loop stops once all six rows are used.
                int i = 0;
                for (final FMWHistoryPortModel fMWHistoryPortModel : fMWHistoryPortModelList) {
                    if (i >= groupCity.size()) {
                        break;
                    }

                    if (fMWHistoryPortModel.getPortModel() != null) {
                        // updateModelByCsvFile may rename the model in place from the unknown port
                        // list before it is shown.
                        final FMWPortModel fMWPortModel = updateModelByCsvFile(fMWHistoryPortModel.getPortModel());
                        TextView cityTv = groupCity.get(i);
                        cityTv.setText(fMWPortModel.getCountory());

                        // The tap target is the row container two levels above the city text view.
                        LinearLayout linearLayout = (LinearLayout) cityTv.getParent();
                        RelativeLayout relativeLayout= (RelativeLayout) linearLayout.getParent();
                        relativeLayout.requestFocus();
                        relativeLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (CITY_UNKNOW.equals(fMWPortModel.getName())) {
                                    visibleMap();
                                    return;
                                }
                                // Shows the port through onPortTap and then marks it selected on
                                // the active map.
                                onPortTap(fMWPortModel);
                                if (mIsChina) {
                                    fMWTideGraphAMapView.setSelectedPort(fMWPortModel);
                                }
                                else {
                                    fMWTideGraphMapView.setSelectedPort(fMWPortModel);
                                }
                            }
                        });

                        TextView countoryTv = groupCountory.get(i);
                        countoryTv.setText(fMWPortModel.getCountory());

                        CheckBox checkBox = groupFavorite.get(i);
                        checkBox.setVisibility(View.VISIBLE);
                        // Only status 2 shows the box as checked.
                        if (fMWHistoryPortModel.getStatus() == 2) {
                            checkBox.setChecked(true);
                        }else {
                            checkBox.setChecked(false);
                        }
                        // Unknown-name ports cannot be favorites: the box is hidden, and a checked
                        // one is reported to the presenter as unchecked.
                        if(CITY_UNKNOW.equals(fMWPortModel.getName())) {
                            checkBox.setVisibility(View.GONE);
                            if (checkBox.isChecked()) {
                                FMWTideGraphPresenter.updateFavoriteTideData(fMWPortModel.getPortId(),
                                        fMWPortModel.getPortListId(),
                                        fMWPortModel.getLocation().getLatitude(), fMWPortModel.getLocation().getLongitude(), false
                                );
                            }
                        }

                        checkBox.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CheckBox checkBox=(CheckBox) v;
                                boolean isChecked = checkBox.isChecked();
                                // Sends the box's new state, which it already has after the tap.
                                FMWTideGraphPresenter.updateFavoriteTideData(fMWPortModel.getPortId(),
                                        fMWPortModel.getPortListId(),
                                        fMWPortModel.getLocation().getLatitude(), fMWPortModel.getLocation().getLongitude(), isChecked
                                );
                            }
                        });

                        // Overwrites the country text set above, so the city view ends up showing
                        // the port name.
                        cityTv.setText(fMWPortModel.getName());
                        countoryTv.setText(fMWPortModel.getCountory());
                        i++;
                    }
                }
                // The main panel shows the first transferred entry. If none is transferred, the
                // block below shows the first entry.
                boolean transfered = false;
                if(fMWHistoryPortModelList.size() != 0){
                    for(int n=0;n<fMWHistoryPortModelList.size();n++){
                        FMWHistoryPortModel fMWHistoryPortModel = fMWHistoryPortModelList.get(n);
                        if (!fMWHistoryPortModel.isTransferred()) {
                            continue;
                        }
                        transfered = true;
                        final FMWPortModel fMWPortModel = updateModelByCsvFile(fMWHistoryPortModel.getPortModel());
                        // Only new points show the delete control and the tide date.
                        if (fMWHistoryPortModel.getPortId() == FMWHistoryPortModel.PORT_MODEL_NEW_POINT) {
                            mainDelete.setVisibility(View.VISIBLE);
                            mainDate.setVisibility(View.VISIBLE);//更新主页
                        } else {
                            mainDelete.setVisibility(View.INVISIBLE);
                            mainDate.setVisibility(View.GONE);
                        }
                        mainCity.setText(fMWPortModel.getName());
                        mainLocation.setText(fMWPortModel.getLocationString2());
                        // The hour difference is zero-padded to two digits and followed by "00",
                        // so a difference of 9 shows as UTC+0900.
                        mainTimezone.setText(String.format("UTC+%02d00", fMWPortModel.getTimeZoneDiff()));
                        String date = fMWPortModel.getTideDate();
                        if(date!= null) {
                            // dateFormat expects the year/month/day text with slash separators.
                            mainDate.setText(dateFormat(date));
                        }
                        String hour = fMWPortModel.getTideHour();
                        String minute = fMWPortModel.getTideMinute();
                        // The time is blanked only when both parts are null.
                        if (hour == null && minute == null) {
                            mainTime.setText("");
                        } else {
                            mainTime.setText(hour + ":" + minute);
                        }
                        if (mIsChina) {
                            fMWTideGraphAMapView.showTopGraphicsLayer(fMWPortModel);
                        } else {
                            fMWTideGraphMapView.showTopGraphicsLayer(fMWPortModel);
                        }
                        break;
                    }
                }
                if(!transfered && fMWHistoryPortModelList.size() != 0){
                    FMWHistoryPortModel fMWHistoryPortModel = fMWHistoryPortModelList.get(0);
                    final FMWPortModel fMWPortModel = updateModelByCsvFile(fMWHistoryPortModel.getPortModel());
                    if (fMWHistoryPortModel.getPortId() == FMWHistoryPortModel.PORT_MODEL_NEW_POINT) {
                        mainDelete.setVisibility(View.VISIBLE);
                        mainDate.setVisibility(View.VISIBLE);//更新主页
                    } else {
                        mainDelete.setVisibility(View.INVISIBLE);
                        mainDate.setVisibility(View.GONE);
                    }

                    mainCity.setText(fMWPortModel.getName());
                    mainLocation.setText(fMWPortModel.getLocationString2());
                    mainTimezone.setText(String.format("UTC+%02d00", fMWPortModel.getTimeZoneDiff()));
                    String date = fMWPortModel.getTideDate();
                    if(date!= null) {
                        mainDate.setText(dateFormat(date));
                    }


                    String hour = fMWPortModel.getTideHour();
                    String minute = fMWPortModel.getTideMinute();
                    if (hour == null && minute == null) {
                        mainTime.setText("");
                    } else {
                        mainTime.setText(hour + ":" + minute);
                    }

                    if (mIsChina) {
                        fMWTideGraphAMapView.showTopGraphicsLayer(fMWPortModel);
                    } else {
                        fMWTideGraphMapView.showTopGraphicsLayer(fMWPortModel);
                    }
                }

                if (fMWHistoryPortModelList.size() == 0) {
                    mainCity.setText(NO_DATA);
                    mainLocation.setText("");
                    mainTimezone.setText("");
                    mainDate.setText("");
                    mainTime.setText("");
                    mainDelete.setVisibility(View.INVISIBLE);
                }

                // When fewer than six rows were filled, rows from i through the sixth are reset
                // to NO_DATA. Tapping one of them opens the map.
                if (i < 6) {
                    for (; i < 6; i++) {
                        TextView nameTv = groupCity.get(i);
                        TextView cityTv = groupCountory.get(i);
                        CheckBox checkBox = groupFavorite.get(i);
                        checkBox.setVisibility(View.GONE);
                        nameTv.setText(NO_DATA);
                        nameTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                visibleMap();
                            }
                        });
                        cityTv.setText("");
                    }
                }
                // Slides the top panel in when history exists. With empty history it finishes only
                // if back() set isBack.
                visibleTop();
            }
        });
    }

    /**
     * Call back Tide Data Model.
     *
     * @param fMWPortModel FMWPortModel
     */
    @Override
    public void callbackTideDataModel(final FMWPortModel fMWPortModel) {
        // For a new point it opens the new point screen. First it fills the extras from the model
        // with empty tide text and the current time, then overwrites them with the saved history
        // entry at the same exact coordinates, if one exists. For any other port it opens the
        // transfer panel with the model.
        FMWTideGraphActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (fMWPortModel.getPortId() == FMWPortModel.PORT_MODEL_NEW_POINT) {
                    FMWTideGraphActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(FMWTideGraphActivity.this, FMWTideGraphNewPointActivity.class);
                            intent.putExtra("portId", fMWPortModel.getPortId());
                            intent.putExtra("name", fMWPortModel.getName());
                            intent.putExtra("country", fMWPortModel.getCountory());
                            intent.putExtra("longitude", fMWPortModel.getLocation().getLongitude());
                            intent.putExtra("latitude", fMWPortModel.getLocation().getLatitude());
                            // The "timeTiff" extra comes from getTimeDiff here, but from
                            // getTimeZoneDiff when a matching history entry replaces it below.
                            intent.putExtra("timeTiff", fMWPortModel.getTimeDiff());
                            intent.putExtra("dst", fMWPortModel.isDstStatus());
                            intent.putExtra("date", (new Date()).getTime());
                            intent.putExtra("tideDate", "");
                            intent.putExtra("tideHour", "");
                            intent.putExtra("tideMinute", "");
                            for(FMWHistoryPortModel fMWHistoryPortModel : fMWHistoryPortModelList){
                                FMWPortModel fMWModel = fMWHistoryPortModel.getPortModel();
                                if(fMWModel.getLocation().getLongitude() == fMWPortModel.getLocation().getLongitude()
                                    && fMWModel.getLocation().getLatitude() == fMWPortModel.getLocation().getLatitude()){
                                    intent.putExtra("portId", fMWModel.getPortId());
                                    intent.putExtra("name", fMWModel.getName());
                                    intent.putExtra("country", fMWModel.getCountory());
                                    intent.putExtra("longitude", fMWModel.getLocation().getLongitude());
                                    intent.putExtra("latitude", fMWModel.getLocation().getLatitude());
                                    intent.putExtra("timeTiff", fMWModel.getTimeZoneDiff());
                                    intent.putExtra("dst", fMWModel.isDstStatus());
                                    intent.putExtra("date", fMWModel.getDate().getTime());
                                    intent.putExtra("tideDate", fMWModel.getTideDate());
                                    intent.putExtra("tideHour", fMWModel.getTideHour());
                                    intent.putExtra("tideMinute", fMWModel.getTideMinute());
                                    break;
                                }
                            }
                            // A RESULT_OK answer saves the selected model as history in
                            // onActivityResult.
                            startActivityForResult(intent, REQUEST_GRAPH);
                        }
                    });
                } else {
                    // The panel is slid in before its fields are filled; the wrapper then draws
                    // the port on the top graphics layer.
                    visibleTransfer();
                    setTransferPortModel(fMWPortModel);

                    if (mIsChina) {
                        fMWTideGraphAMapView.showTopGraphicsLayer(fMWPortModel);
                    }
                    else {
                        fMWTideGraphMapView.showTopGraphicsLayer(fMWPortModel);
                    }
                }
            }
        });
    }
    //endregion

    //region View Event.
    @Override
    public void searchResult(final boolean result,final String address) {
        // On success the address is submitted into the search box, which runs onQueryTextSubmit
        // again. The keyboard is hidden either way.
        FMWTideGraphActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (result) {
                    mSearchView.setQuery(address,true);

                killKeyboard();
            }
        }
        });
    }
    /**
     * Close Input.
     */
    @Override
    public void closeInput() {//关闭输入
        // Called by the map wrapper to hide the keyboard and show the full map.
        _Log.d("closeInput");
        killKeyboard();
        visibleMap();
    }

    /**
     * On PortTap
     *
     * @param fMWPortModel
     */
    @Override
    public void onPortTap(final FMWPortModel fMWPortModel) {
        // A new point that matches a saved history entry by exact coordinates opens the new point
        // screen with the saved data and pointType 1, after the presenter loads the selected
        // model. Any other new point, and every regular port, asks the presenter for high tide
        // times; regular ports first clear preSelectedModel.
        _Log.d(fMWPortModel.getPortId() + "," + fMWPortModel.getName());
        if (fMWPortModel.getPortId() == FMWPortModel.PORT_MODEL_NEW_POINT) {
            FMWTideGraphActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    boolean loadHighTide = true;
                    for(FMWHistoryPortModel fMWHistoryPortModel : fMWHistoryPortModelList){
                        FMWPortModel fMWModel = fMWHistoryPortModel.getPortModel();
                        if(fMWModel.getLocation().getLongitude() == fMWPortModel.getLocation().getLongitude()
                                && fMWModel.getLocation().getLatitude() == fMWPortModel.getLocation().getLatitude()){
                            FMWTideGraphPresenter.getSelectedModelFromDB(fMWPortModel);
                            loadHighTide = false;
                            Intent intent = new Intent(FMWTideGraphActivity.this, FMWTideGraphNewPointActivity.class);
                            intent.putExtra("portId", fMWModel.getPortId());
                            intent.putExtra("name", fMWModel.getName());
                            intent.putExtra("country", fMWModel.getCountory());
                            intent.putExtra("longitude", fMWModel.getLocation().getLongitude());
                            intent.putExtra("latitude", fMWModel.getLocation().getLatitude());
                            intent.putExtra("timeTiff", fMWModel.getTimeZoneDiff());
                            intent.putExtra("dst", fMWModel.isDstStatus());
                            intent.putExtra("date", fMWModel.getDate().getTime());
                            intent.putExtra("tideDate", fMWModel.getTideDate());
                            intent.putExtra("tideHour", fMWModel.getTideHour());
                            intent.putExtra("tideMinute", fMWModel.getTideMinute());
                            intent.putExtra("pointType", 1);
                            startActivityForResult(intent, REQUEST_GRAPH);
                            break;
                        }
                    }

                    if(loadHighTide) {
                        FMWTideGraphPresenter.loadHighTideTime(fMWPortModel);
                    }
                }
            });
        } else {
            FMWTideGraphPresenter.preSelectedModel = null;
            FMWTideGraphPresenter.loadHighTideTime(fMWPortModel);
        }
    }
    //endregion

    //region Button Logic

    /**
     * Whether is Port Process.
     *
     * @return boolean
     */
    @Override
    public boolean isPortProcess() {//判断是否在觸發圖标处理
        // True while the map is showing, that is, while neither panel is visible. Panels become
        // GONE only when their slide-off animation ends, so a panel that is sliding away still
        // counts as visible.
        return (layoutTop.getVisibility() != View.VISIBLE && layoutTransferring.getVisibility() != View.VISIBLE);
    }

    /**
     * Whether is NewPortProcess.
     *
     * @return boolean
     */
    @Override
    public boolean isNewPortProcess() {//判断是否在觸發新建圖标处理
        // Same check as isPortProcess, limited to new-point mode.
        return (layoutTop.getVisibility() != View.VISIBLE && layoutTransferring.getVisibility() != View.VISIBLE && modeType == MODEL_TYPE_NEW_POINT);
    }

    /**
     * Set Transfer PortModel.
     *
     * @param fMWPortModel FMWPortModel
     */
    public void setTransferPortModel(final FMWPortModel fMWPortModel) {
        // Fills the transfer panel from the model after the unknown-port rename. The summer time
        // row and its term text appear only when DST is on.
        FMWPortModel fMWPortModel1 = updateModelByCsvFile(fMWPortModel);
        transferCity.setText(fMWPortModel1.getName());
        transferCountory.setText(fMWPortModel1.getCountory());
        transferTime.setText(fMWPortModel1.getTideTimeString());
        transferLocation.setText(fMWPortModel1.getLocationString());
        if (fMWPortModel1.isDstStatus()) {
            transferSummerTime.setVisibility(View.VISIBLE);
            transferSummerTimeTerm.setText(fMWPortModel1.getDstTermString());
        } else {
            transferSummerTime.setVisibility(View.GONE);
            transferSummerTimeTerm.setText("");
        }
    }
    //endregion

    /**
     * Init Views.
     */
    private void initViews() {
        // The location lines are hidden in China mode.
        chooseBtn = findViewById(R.id.search_choose_btn);
        mainCity = (TextView) findViewById(R.id.main_city);
        mainLocation = (TextView) findViewById(R.id.main_location);
        if(mIsChina){
            mainLocation.setVisibility(View.GONE);
        }else {
            mainLocation.setVisibility(View.VISIBLE);
        }
        mainTimezone = (TextView) findViewById(R.id.main_timezone);
        mainDate = (TextView) findViewById(R.id.main_date);
        mainTime = (TextView) findViewById(R.id.main_time);
        mainDelete = (LinearLayout) findViewById(R.id.main_delete);
        mainDelete.setVisibility(View.INVISIBLE);
        transferCity = (TextView) findViewById(R.id.transfer_city);
        transferCountory = (TextView) findViewById(R.id.transfer_countory);
        transferTime = (TextView) findViewById(R.id.transfer_time);
        transferLocation = (TextView) findViewById(R.id.transfer_location);
        if(mIsChina){
            transferLocation.setVisibility(View.GONE);
        }else {
            transferLocation.setVisibility(View.VISIBLE);
        }
        transferSummerTime = (TextView) findViewById(R.id.transfer_summer_time);
        transferSummerTimeTerm = (TextView) findViewById(R.id.transfer_summer_time_term);

        groupCity = new ArrayList<>();
        groupCountory = new ArrayList<>();
        groupFavorite = new ArrayList<>();
        Resources resources = getResources();
        int cityId;
        int countoryId;
        int favoriteId;
        // Rows are found by resource name, city_1 through city_6 and so on. Code elsewhere assumes
        // all three lists hold six views.
        for (int i = 1; i <= 6; i++) {
            cityId = resources.getIdentifier("city_" + i, "id", getPackageName());
            groupCity.add((TextView) findViewById(cityId));

            countoryId = resources.getIdentifier("countory_" + i, "id", getPackageName());
            groupCountory.add((TextView) findViewById(countoryId));

            favoriteId = resources.getIdentifier("favorite_" + i, "id", getPackageName());
            groupFavorite.add((CheckBox) findViewById(favoriteId));
        }

        // Must run after chooseBtn and mainDelete are found above.
        initListener();
    }

    /**
     * Init listener.
     */
    private void initListener() {
        // The choose button does nothing until setFMWPortModelJson has supplied the port list
        // JSON.
        chooseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (portModelListJson != null) {
                    Intent intent = new Intent(FMWTideGraphActivity.this, FMWTideGraphChooseActivity.class);
                    intent.putExtra("PortList", portModelListJson);
                    FMWTideGraphActivity.this.startActivityForResult(intent, REQUEST_GET_CHOOSE);

                }
            }
        });

        mainDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The deletion itself is carried out in onConfirmDialogOk.
                FMWTideGraphPresenter.deleteNewTideDataConfirm(FMWTideGraphActivity.this);
            }
        });
    }

    /**
     * when back
     */
    private void back() {
        // Leaves new-point mode and sets isBack. With the top panel showing, the screen closes.
        // Otherwise history is reloaded in both remaining cases, and visibleTop finishes the
        // screen if the reload brings back no history.
        modeType = MODEL_TYPE_COMMON;
        isBack = true;
        if (mIsChina){
            fMWTideGraphAMapView.setModeType(modeType);
        }else {
            fMWTideGraphMapView.setModeType(modeType);
        }

        killKeyboard();
        if (layoutTop.getVisibility() == View.VISIBLE) {
            finish();
        } else if (layoutTransferring.getVisibility() == View.VISIBLE) {
            fMWTideGraphPresenter.loadPortHistory();
        } else {
            fMWTideGraphPresenter.loadPortHistory();
        }
    }

    /**
     * Request 0 is the transfer screen: OK marks the transfer and reloads history. Choose OK shows
     * the chosen port. REQUEST_GRAPH OK saves FMWTideGraphPresenter.selectedModel as history,
     * which must be non-null here; any other result returns to the map. REQUEST_FIGURE OK enters
     * new-point mode.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0 && resultCode == RESULT_OK) {
            FMWTideGraphPresenter.updateTransfer();
            fMWTideGraphPresenter.loadPortHistory();
        } else if (requestCode == REQUEST_GET_CHOOSE && resultCode == RESULT_OK) {
            modeType = MODEL_TYPE_COMMON;
            if (mIsChina){
                fMWTideGraphAMapView.setModeType(modeType);
            }else {
                fMWTideGraphMapView.setModeType(modeType);
            }
            // Missing extras read as 0. showChoosePoint matches coordinates exactly, so a missing
            // value finds no port unless one sits at 0.
            final double longitude = data.getDoubleExtra("Longitude", 0);
            final double latitude = data.getDoubleExtra("Latitude", 0);
            showChoosePoint(longitude,latitude);
        } else if (requestCode == REQUEST_GRAPH) {
            if (resultCode == RESULT_OK) {
                modeType = MODEL_TYPE_COMMON;
                if (mIsChina){
                    fMWTideGraphAMapView.setModeType(modeType);
                }else {
                    fMWTideGraphMapView.setModeType(modeType);
                }

                FMWTideGraphPresenter.updateHistoryTideData(FMWTideGraphPresenter.selectedModel.getPortId(),
                        FMWTideGraphPresenter.selectedModel.getPortListId(),
                        FMWTideGraphPresenter.selectedModel.getLocation().getLatitude(),
                        FMWTideGraphPresenter.selectedModel.getLocation().getLongitude()
                );
                fMWTideGraphPresenter.loadPortHistory();
            } else {
                visibleMap();
            }
        } else if (requestCode == REQUEST_FIGURE) {
            if (resultCode == RESULT_OK) {
                // Hides the new-point button and opens the map, where the wrapper's new-point mode
                // takes the next placement.
                modeType = MODEL_TYPE_NEW_POINT;
                locationNew.setVisibility(View.GONE);
                if (mIsChina){
                    fMWTideGraphAMapView.setModeType(modeType);
                }else {
                    fMWTideGraphMapView.setModeType(modeType);
                }
                visibleMap();
            }
        }
    }
    /**
     * Slides the transfer panel away and the top panel in when history exists. With empty history
     * the screen finishes only if back() set isBack.
     */
    public void visibleTop() {
        if (layoutTransferring.getVisibility() == View.VISIBLE) {
            slideOffView(layoutTransferring);
        }
        if (mSearchView != null) {
            mSearchView.clearFocus();
        }

        if (fMWHistoryPortModelList != null && fMWHistoryPortModelList.size() > 0) {
            slideOnView(layoutTop);
            locationNew.setVisibility(View.VISIBLE);
        } else if(isBack) {
            finish();
        }
    }

    /**
     * The location button is hidden only if the top panel was showing. It comes back only when a
     * transfer panel closes with no history. The map graphics are redrawn on the UI thread.
     */
    public void visibleMap() {
        if (layoutTop.getVisibility() == View.VISIBLE) {
            locationNew.setVisibility(View.GONE);
        }
        slideOffView(layoutTop);
        if (layoutTransferring.getVisibility() == View.VISIBLE) {
            slideOffView(layoutTransferring);
            if (fMWHistoryPortModelList == null || fMWHistoryPortModelList.size() == 0) {
                locationNew.setVisibility(View.VISIBLE);
            }
        }
        FMWTideGraphActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mIsChina){
                    fMWTideGraphAMapView.updateGraphicsLayer();
                }else {
                    fMWTideGraphMapView.updateGraphicsLayer();
                }
            }
        });
    }

    /**
     * The top panel and the new-point button make way for the transfer panel.
     */
    public void visibleTransfer() {
        slideOffView(layoutTop);
        locationNew.setVisibility(View.GONE);
        slideOnView(layoutTransferring);
    }

    /**
     * The presenter answers through setLocation. The flag makes that answer move the map once.
     */
    public void moveCurrentLocation() {
        _Log.d("moveCurrentLocation");
        fMWTideGraphPresenter.loadLocation();
        canLocationMove = true;
    }
    /**
     * The view is made visible first so the slide can be seen, and the translation back to 0
     * undoes slideOffView's offset.
     */
    private void slideOnView(final View v) {
        v.setVisibility(View.VISIBLE);


        v.animate()
                .translationY(0) // 移动到 Y 轴的 0 位置
                .alpha(1f) // 设置透明度为完全不透明
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        v.setVisibility(View.VISIBLE);
                        super.onAnimationEnd(animation);
                    }
                });
    }

    /**
     * A view that is already GONE is left alone. Otherwise it slides down by its own height, keeps
     * full opacity, and becomes GONE only when the animation ends.
     */
    private void slideOffView(final View v) {
        if (v.getVisibility() == View.GONE) {
            return;
        }
        v.animate().translationY(v.getHeight()).alpha(1f).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                v.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The soft keyboard can be hidden only through a focused view's window token, so nothing
     * happens when no view has focus.
     */
    public void killKeyboard() {
        if (mSearchView != null) {
            mSearchView.clearFocus();
        }

        InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Hides the black overlay no matter which value is passed in.
     */
    @Override
    public void setIsDisplayed(final boolean isDisplay) {
        FMWTideGraphActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mMainView.setVisibility(View.GONE);
            }
        });
    }


    /**
     * fMWPortModelList must already be set by setFMWPortModelList. Every port whose coordinates
     * match exactly is drawn on top and tapped, not only the first one.
     */
    private void showChoosePoint(double longitude ,double latitude){
        mSearchView.clearFocus();
        for(FMWPortModel fMWPortModel: fMWPortModelList){
            if (longitude == fMWPortModel.getLocation().getLongitude() && latitude == fMWPortModel.getLocation().getLatitude()) {
                if (mIsChina){
                    fMWTideGraphAMapView.showTopGraphicsLayer(fMWPortModel);
                }else {
                    fMWTideGraphMapView.showTopGraphicsLayer(fMWPortModel);
                }
                onPortTap(fMWPortModel);
            }
        }
    }

    /**
     * Deletes the entry the main panel shows, chosen by the same rule: the first transferred
     * entry, else the first entry. The list must not be empty. It updates the map and the shared
     * list, then redraws or falls back to the map, and finally tells the presenter to delete the
     * stored data.
     */
    @Override
    public void onConfirmDialogOk() {
        FMWHistoryPortModel fMWTideDataModel = fMWHistoryPortModelList.get(0);
        for (int i = 0; i < fMWHistoryPortModelList.size(); i++) {
            FMWHistoryPortModel historyPortModel = fMWHistoryPortModelList.get(i);
            if (historyPortModel.isTransferred()) {
                fMWTideDataModel = historyPortModel;
                break;
            }
        }
        FMWPortModel fMWPortModel = fMWTideDataModel.getPortModel();
        if (mIsChina){
            fMWTideGraphAMapView.initDeletePoint(fMWTideDataModel.getPortId(), fMWPortModel.getLocation().getLatitude(), fMWPortModel.getLocation().getLongitude());
        }else {
            fMWTideGraphMapView.initDeletePoint(fMWTideDataModel.getPortId(), fMWPortModel.getLocation().getLatitude(), fMWPortModel.getLocation().getLongitude());
        }

        // Removes the entry from the same list object the presenter passed in.
        fMWHistoryPortModelList.remove(fMWTideDataModel);


        // With nothing left, the map is shown and the location button goes back to its 61 dp
        // bottom margin, the same value used for empty history in setFMWHistoryPortModelList.
        if (fMWHistoryPortModelList.size() == 0) {
            visibleMap();
            ViewGroup.LayoutParams layoutParams = locationNew.getLayoutParams();
            DisplayMetrics dm = getResources().getDisplayMetrics();
            float density = dm.density;
            ViewGroup.MarginLayoutParams marginLayoutParam = (ViewGroup.MarginLayoutParams) layoutParams;
            marginLayoutParam.setMargins(marginLayoutParam.leftMargin, marginLayoutParam.topMargin,
                    marginLayoutParam.rightMargin, (int) (61 * density));
            locationNew.setLayoutParams(marginLayoutParam);
            locationNew.setVisibility(View.VISIBLE);
        }else {
            // Refresh the list right after deleting
            setFMWHistoryPortModelList(fMWHistoryPortModelList);
        }

        FMWTideGraphPresenter.deleteNewTideData(
                fMWTideDataModel.getPortId(), fMWPortModel.getLocation().getLatitude(), fMWPortModel.getLocation().getLongitude());
    }

    /**
     * Required by ConfirmDialogListener; cancelling changes nothing.
     */
    @Override
    public void onConfirmDialogCancel() {

    }

    /**
     * Turns year/month/day text into month-name.day.year, so yyyy/03/07 gives Mar.07.yyyy. A month
     * part outside 01 to 12 maps to null and prints as null. Input with fewer than three parts
     * throws.
     */
    private String dateFormat(String date){

        String[] splits = date.split("\\/");

        Map<String, String> month = new HashMap<>();
        month.put("01","Jan");
        month.put("02","Feb");
        month.put("03","Mar");
        month.put("04","Apr");
        month.put("05","May");
        month.put("06","Jun");
        month.put("07","Jul");
        month.put("08","Aug");
        month.put("09","Sep");
        month.put("10","Oct");
        month.put("11","Nov");
        month.put("12","Dec");

        return month.get(splits[1])+"."+splits[2]+"."+splits[0];
    }

    /**
     * New points and a missing unknown list return the model unchanged. Otherwise indexOf finds a
     * matching unknown port through FMWPortModel's equals, and that port's name and country are
     * copied into the passed model itself, which is then returned.
     */
    private FMWPortModel updateModelByCsvFile(FMWPortModel fMWPortModel){
        if(fMWPortModel.getPortId() ==FMWPortModel.PORT_MODEL_NEW_POINT){
            return fMWPortModel;
        }

        if(fMWUnknownPortModelList == null){
            return fMWPortModel;
        }
        int index = fMWUnknownPortModelList.indexOf(fMWPortModel);
        if(index != -1) {
            FMWPortModel cacheModel = fMWUnknownPortModelList.get(index);
            fMWPortModel.setName(cacheModel.getName());
            fMWPortModel.setCountory(cacheModel.getCountory());
        }

        return fMWPortModel;
    }

    // 初始化查询的地址的光标数据
    private void initSuggestionCursor() {
        // SimpleCursorAdapter needs the _id column; the address column is the one shown.
        String[] cols = new String[] { BaseColumns._ID, COLUMN_NAME_ADDRESS,
                COLUMN_NAME_X, COLUMN_NAME_Y };
        mSuggestionCursor = new MatrixCursor(cols);
    }

    /**
     * The adapter takes its context from whichever map view exists and binds only the address
     * column to the suggestion item's address view.
     */
    private void applySuggestionCursor() {
        final String[] from = new String[] { COLUMN_NAME_ADDRESS};
        // the XML defined views which the data will be bound to
        final int[] to = new int[] { R.id.suggestion_item_address};

        SimpleCursorAdapter adapter;
        if (mMapView != null) {
            // Instantiate an adapter with the cursor and data
            adapter = new SimpleCursorAdapter(
                    mMapView.getContext(),
                    R.layout.suggestion_item,
                    mSuggestionCursor,
                    from,
                    to,
                    0);
        }
        else {
            adapter = new SimpleCursorAdapter(mAMapView.getContext(), R.layout.suggestion_item, mSuggestionCursor, from,
                    to, 0);
        }
        mSearchView.setSuggestionsAdapter(adapter);
        adapter.notifyDataSetChanged();
    }
    /**
     * Holds the last submitted AMap query until a POI result with the same query string arrives;
     * it is then cleared so searches fired by typing do not move the camera.
     */
    private String submitString = "";

    /**
     * Only result code 1000 is handled; other codes leave the suggestions as they were.
     */
    @Override
    public void onPoiSearched(final PoiResult poiResult, int rCode) {
        if (rCode == 1000) {//rcode==1000：成功
            FMWTideGraphActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The point list is reset even when no POIs came back, while the old cursor
                    // stays on screen; the size check in onSuggestionClick then ignores taps on
                    // those stale rows.
                    mSuggestionList = new ArrayList<>();
                    if (poiResult.getPois().size() > 0) {
                        initSuggestionCursor();
                        int i =0;
                        //insert suggestions into cursor
                        for (PoiItem result:poiResult.getPois()) {
                            mSuggestionCursor.addRow(new Object[] { i++, result.getTitle(), "0", "0" });
                            mSuggestionList.add(result.getLatLonPoint());
                        }
                        applySuggestionCursor();
                    }
                }
            });

            // Only the result for the submitted text moves the camera. It centers on the first POI
            // without changing the zoom level, then drops focus and the keyboard.
            if(submitString.equals(poiResult.getQuery().getQueryString()) && poiResult.getPois().size() > 0){

                PoiItem poiItem = poiResult.getPois().get(0);
                LatLng currentLatLng = new LatLng(poiItem.getLatLonPoint().getLatitude(), poiItem.getLatLonPoint().getLongitude());
                mAMapView.getMap().moveCamera(CameraUpdateFactory.changeLatLng(currentLatLng));
                submitString ="";
                mSearchView.clearFocus();
                killKeyboard();
            }
        }
    }

    /**
     * Required by OnPoiSearchListener; single-item searches are not used here.
     */
    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }
}
