/*
 * Shows a tide-graph screen built from a map, a WebView loading a local HTML page, a search box
 * with suggestions, and two sliding panels: a top panel with port history and a transfer panel for
 * one port. The AMap MapView is used when mIsChina is set, and the ArcGIS MapView otherwise. The
 * presenter returns port lists, location, history, suggestions and tide data through the
 * RMWTideGraphOutput callbacks. The activity passes these to whichever map wrapper onCreate built,
 * and writes them into the panels. A port tap on either map loads its high-tide time and opens the
 * transfer panel. The transfer button asks for the watch status; when a positive broadcast follows
 * that tap, tide data is transferred and RMWTideTransferActivity opens, and history reloads when
 * it returns.
 */
package com.dradania.gshockplus2.ext.rangeman.presentation.view.tide;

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
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import com.dradania.gshockplus2.ext.common.view.ObbButton;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.gravitymaster.domain.usecase.BaseMapViewUseCase;
import com.dradania.gshockplus2.ext.rangeman.domain.model.RMWHistoryPortModel;
import com.dradania.gshockplus2.ext.rangeman.domain.model.RMWPortModel;
import com.dradania.gshockplus2.ext.rangeman.domain.model.SuggestionModel;
import com.dradania.gshockplus2.ext.rangeman.presentation.presenter.tide.RMWTideGraphOutput;
import com.dradania.gshockplus2.ext.rangeman.presentation.presenter.tide.RMWTideGraphPresenter;
import com.dradania.gshockplus2.ext.rangeman.presentation.presenter.xamarin.WatchIFReceptorPresenter;
import com.dradania.gshockplus2.ext.rangeman.presentation.view.BaseRangemanActivity;
import com.dradania.gshockplus2.ext.rangeman.xamarin.WatchIFReceptor;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.tasks.geocode.SuggestResult;

import java.util.ArrayList;
import java.util.List;

/**
 * タイドグラフ　アクティビティ
 */
public class RMWTideGraphActivity extends BaseRangemanActivity implements PoiSearch.OnPoiSearchListener,
        RMWTideGraphOutput, BaseMapViewUseCase.CloseInputCallback, RMWTideGraphMapView.MapViewCallback, RMWTideGraphAMapView.AMapViewCallback , WatchIFReceptor.IsDisplayedOutput {
    /**
     * URL
     */
    static final String DATA_URL = "file:///android_asset/obb/assets/web/index_rm_tide.html";
    /**
     * URL
     */
    static final String DATA_URL_OBB = "/web/index_rm_tide.html";
    /**
     * Name that marks a placeholder port. A history row with this name hides its favourite box and
     * clears a stored favourite, and tapping it opens the map instead of the port.
     */
    public static final String CITY_UNKNOW = "Unknown";

    /**
     * Presenter
     */
    private RMWTideGraphPresenter rMWTideGraphPresenter;
    /**
     * マップビュー
     */
    private RMWTideGraphMapView rMWTideGraphMapView;
    /**
     * 高徳地図ビュー
     */
    private RMWTideGraphAMapView rMWTideGraphAMapView;
    /**
     * ウェブビュー (WebView)
     */
    private WebView mWebView;
    /**
     * Top panel holding the current transferred port and the six history rows. Whether it is
     * visible decides what back() does.
     */
    private LinearLayout layoutTop;
    /**
     * Panel showing the tapped port's details and the transfer button. It starts GONE in onCreate.
     */
    private LinearLayout layoutTransferring;

    /**
     * Disabled and greyed out, with an error text, when a watch-status broadcast reports a result
     * of zero or less.
     */
    private RelativeLayout transferBtn;
    private TextView transferBtnText;
    private TextView mainCity;
    private TextView mainCountory;
    private TextView mainTime;
    /**
     * Parallel lists of six views each, built in initViews from the ids city_1..6, countory_1..6
     * and favorite_1..6. Indexes 0 to 5 belong to one history slot across all three lists.
     */
    private List<TextView> groupCity;
    private List<TextView> groupCountory;
    private List<CheckBox> groupFavorite;
    private ImageButton locationMove;
    private TextView transferCity;
    private TextView transferCountory;
    private TextView transferTime;
    private TextView transferLocation;
    private TextView transferSummerTime;
    private TextView transferSummerTimeTerm;
    //Broadcast Receiver
    private BroadcastReceiver receiver;
    /**
     * Matches only RMW_WATCH_STATUS_RESULT_ACTION. It is kept as a field so onResume can register
     * the receiver again after onPause has unregistered it.
     */
    private IntentFilter intentFilter;

    /**MapView**/
    private com.esri.arcgisruntime.mapping.view.MapView mMapView;
    /**MapView**/
    private MapView mAMapView;

    /**
     * Black full-screen view. Any touch on it finishes the activity, and setIsDisplayed hides it.
     */
    private FrameLayout mMainView;
    /**Search View**/
    private SearchView mSearchView;
    private ImageButton searchBtn;
    private ObbButton searchCloseBtn;



    /**
     * Set by moveCurrentLocation and cleared after setLocation has moved the map. As a result,
     * only the first location that arrives after a request recentres the map.
     */
    private boolean canLocationMove = false;

    /**
     * Port lists from the presenter. The unknown list is the lookup table that
     * updateModelByCsvFile uses to overwrite names and countries.
     */
    private List<RMWPortModel> rMWPortModelList;
    private List<RMWPortModel> rMWUnknownPortModelList;

    /**
     * Blocks repeated transfer taps. It is set on a tap and reset only in onResume.
     */
    private boolean disableTransfer = false;
    /**
     * Marks that the next positive watch-status broadcast should start a transfer. Without it, the
     * status check made in onCreate and by other callers would not be told apart from a button
     * tap.
     */
    private boolean clickTransfered = false;
    /**
     * ArcGIS suggestions in cursor-row order, so onSuggestionClick can map a clicked position back
     * to its result.
     */
    private List<SuggestResult> suggestResults;
    /**
     * Decided once in onCreate and selects which map wrapper exists. The other wrapper field stays
     * null, so each branch tests this flag before touching a wrapper.
     */
    private boolean mIsChina = false;
    /**
     * AMap POI coordinates in the same order as the suggestion cursor rows, so a clicked position
     * picks its point.
     */
    private List<LatLonPoint> mSuggestionList = new ArrayList<LatLonPoint>();
    /**
     * Text of the last AMap submit. onPoiSearched recentres only on a result whose query string
     * equals it, then empties it.
     */
    private String submitString = "";

    /**
     * Suggestionリストカーソル
     */
    private android.database.MatrixCursor mSuggestionCursor;

    /**
     * サジェスションカラム名
     */
    private static final String COLUMN_NAME_ADDRESS = "address";
    /**
     * The x and y columns are always filled with "0" here. Coordinates are taken from
     * suggestResults or mSuggestionList instead.
     */
    private static final String COLUMN_NAME_X = "x";
    private static final String COLUMN_NAME_Y = "y";

    /**
     * {@inheritDoc}
     */
    @SuppressLint("WrongViewCast")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rm_activity_tide_graph);
        // Either of the two country codes selects the AMap path. getCountryCodeSync is called once
        // per comparison.
        mIsChina = CountryCodeDataSource.getCountryCodeSync().equals("CN") || CountryCodeDataSource.getCountryCodeSync().equals("99");

        mMainView = findViewById(R.id.mainViewlayout);
        // Any touch on the main overlay finishes the activity. Returning false leaves the event
        // unconsumed.
        mMainView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                RMWTideGraphActivity.this.finish();
                return false;
            }
        });

        mMainView.setBackgroundColor(Color.BLACK);

        mMainView.setVisibility(View.VISIBLE);


        layoutTop =  findViewById(R.id.layout_top);

        layoutTransferring =  findViewById(R.id.layout_transferring);
        layoutTransferring.setVisibility(View.GONE);
        transferBtnText = (TextView) findViewById(R.id.transfer_btn_text);
        findViewById(R.id.location_move).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                moveCurrentLocation();

            }
        });

        // Opens on the top panel. layoutTransferring was just set to GONE, so only layoutTop
        // slides in.
        visibleTop();

        mWebView = (WebView) findViewById(R.id.web_view);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 戻る
                _Log.d("back");
                back();

            }
        });

        transferBtn =  findViewById(R.id.transfer_btn);
        transferBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                _Log.d("transfer_btn");
                // Taps are ignored until onResume clears the flag, so one tap sends one status
                // request.
                if (disableTransfer) {
                    return;
                }
                disableTransfer = true;
                clickTransfered = true;
                // The answer arrives asynchronously as the broadcast handled by the receiver
                // registered below.
                WatchIFReceptorPresenter.getWatchStatus();

            }
        });

        rMWTideGraphPresenter = new RMWTideGraphPresenter(this, mWebView, this);

        // Exactly one wrapper is built and given this activity as both of its callbacks. The other
        // stays null for the life of the activity.
        if (mIsChina) {
            rMWTideGraphAMapView = new RMWTideGraphAMapView(this);
            rMWTideGraphAMapView.setCloseInputCallback(this);
            rMWTideGraphAMapView.setMapViewCallback(this);
        } else {
            rMWTideGraphMapView = new RMWTideGraphMapView(this);
            rMWTideGraphMapView.setCloseInputCallback(this);
            rMWTideGraphMapView.setMapViewCallback(this);
        }
        //サーチビュー設定
        mSearchView =  findViewById(R.id.searchview);
        // Reaches into the support SearchView's inner text field to restyle it: zeroes the parent
        // margins, matches its height to the SearchView, aligns the text to the start and centres
        // it vertically, and sets the colours, hint and size.
        EditText editText = mSearchView.findViewById(androidx.appcompat.R.id.search_src_text);
        ((ViewGroup.MarginLayoutParams)((View)editText.getParent().getParent()).getLayoutParams()).topMargin = 0;
        ((ViewGroup.MarginLayoutParams)((View)editText.getParent().getParent()).getLayoutParams()).bottomMargin = 0;
        editText.getLayoutParams().height = mSearchView.getLayoutParams().height;
        ((LinearLayout.LayoutParams)editText.getLayoutParams()).gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        editText.setTextColor(getResources().getColor(R.color.white));
        editText.setHintTextColor(getResources().getColor(R.color.searchgray));
        editText.setHint(R.string.rmw_tide_graph_msg_02);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.gravity_master_font_size_12));
        editText.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        mSearchView.findViewById(androidx.appcompat.R.id.search_plate).setBackgroundResource(android.R.color.transparent);
        searchBtn = (ImageButton) findViewById(R.id.menu_search_button);
        searchCloseBtn = (ObbButton) findViewById(R.id.search_close_button);
        searchCloseBtn.setVisibility(View.GONE);
        // setIconified(false) keeps the field expanded as an edit box. The clearFocus call right
        // after it stops the keyboard from opening at start.
        mSearchView.setIconified(false);
        mSearchView.clearFocus();
        // The built-in clear button is shrunk to zero size and hidden, and searchCloseBtn takes
        // its place.
        ImageView closeButton = (ImageView) mSearchView.findViewById(androidx.appcompat.R.id.search_close_btn);
        closeButton.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
        closeButton.setVisibility(View.GONE);
        mSearchView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                visibleMap();
                mSearchView.requestFocus();
            }
        });

        searchCloseBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing the query calls onQueryTextChange with an empty string, which hides
                // this button again.
                mSearchView.setQuery("", false);
            }
        });

        // Gaining focus shows the map and hides the search icon. Losing focus restores the icon
        // and hides the clear button.
        mSearchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                _Log.d("hasFocus:" + hasFocus);
                if (hasFocus) {
                    visibleMap();
                    searchBtn.setVisibility(View.GONE);
                } else {
                    searchCloseBtn.setVisibility(View.GONE);
                    searchBtn.setVisibility(View.VISIBLE);
                }
            }
        });
        mSearchView.setOnQueryTextListener(onQueryTextListener);

        //MAPビュ－初期化
        initMapView(savedInstanceState);

        // Must run before any presenter callback touches mainCity, the transfer views or the three
        // group lists.
        initViews();

        loadUrl();
        // 時計状態監視
        receiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    // A missing extra counts as 0, which takes the branch that disables the
                    // transfer button.
                    int results = intent.getIntExtra("results", 0);
                    if (results > 0) {
                        // A positive result starts a transfer only after a button tap. The flag is
                        // then cleared, so later status broadcasts only leave the button enabled.
                        if (clickTransfered) {
                            RMWTideGraphPresenter.transferTideData();
                            Intent TransferActivityIntent = new Intent(RMWTideGraphActivity.this,
                                    RMWTideTransferActivity.class);
                            // Uses request code 0. onActivityResult reloads port history whatever
                            // code or result comes back.
                            RMWTideGraphActivity.this.startActivityForResult(TransferActivityIntent, 0);
                            clickTransfered = false;
                        }
                    } else {
                        transferBtn.setEnabled(false);
                        transferBtn.setBackgroundColor(getResources().getColor(R.color.rmw_gray_7f));
                        transferBtnText.setText(getResources().getText(R.string.rmw_re_connect_error));
                    }
                }
            }
        };

        intentFilter = new IntentFilter();
        intentFilter.addAction("RMW_WATCH_STATUS_RESULT_ACTION");
        // Registered as not exported, so only broadcasts from this app reach the receiver.
        ContextCompat.registerReceiver(this, receiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        // Initial status check. clickTransfered is still false, so a positive answer opens
        // nothing, and a zero answer disables the button.
        WatchIFReceptorPresenter.getWatchStatus();

        // Pan mode moves the window content rather than resizing the layout when the keyboard
        // opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        mSearchView.setOnSuggestionListener(new SearchView.OnSuggestionListener() {
            @Override
            public boolean onSuggestionSelect(int position) {
                return false;
            }

            @Override
            public boolean onSuggestionClick(int position) {
                // Rapid repeat clicks return false, which leaves them to SearchView's default
                // handling.
                if (QuickClickChecker.isQuickClick()) {
                    return false;
                }
                // The adapter item is the cursor positioned at the clicked row. The address is
                // read before the cursor is closed at the end.
                MatrixCursor matrixCursor = (MatrixCursor) mSearchView.getSuggestionsAdapter().getItem(position);
                String address = matrixCursor.getString(matrixCursor.getColumnIndex(COLUMN_NAME_ADDRESS));
                // ArcGIS mode: the position indexes suggestResults, which was filled in the same
                // order as the cursor rows.
                if (mMapView != null) {
                    //指定位置に変更
                    rMWTideGraphPresenter.findSearchLocation(suggestResults.get(position));
                } else {
                    try {
                        final int f_position = position;
                        RMWTideGraphActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A position past the end of mSuggestionList is ignored. This
                                // happens when the list was replaced by a newer search with fewer
                                // points.
                                if (f_position > mSuggestionList.size() - 1) {
                                    return;
                                }
                                LatLonPoint p = mSuggestionList.get(f_position);
                                final LatLng latLng = new LatLng(p.getLatitude(), p.getLongitude()); //lat, lng
                                // Animates the camera to the point at zoom level 15.
                                mAMapView.getMap().animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));

                                // Submitting the address also runs onQueryTextSubmit, so AMap
                                // searches the text again and may move the camera to the first
                                // result.
                                mSearchView.setQuery(address, true);
                                killKeyboard();

                            }
                        });
                    } catch (Exception e) {
                    }

                }
                matrixCursor.close();
                return true;
            }
        });

    }

    /**
     * AMap mode shows the layout's map view and lets the wrapper set it up with the saved state.
     * ArcGIS mode shows no_image and, only when no map exists yet, adds a wrapper-created map view
     * that fills baseMaplayout.
     */
    protected void initMapView(Bundle savedInstanceState) {
        ImageView imageView =  findViewById(R.id.no_image);
        MapView mapView = findViewById(R.id.map);
        if (mIsChina) {
            mapView.setVisibility(View.VISIBLE);
            mAMapView = rMWTideGraphAMapView.createMapView(mapView, savedInstanceState);
        } else {
            imageView.setVisibility(View.VISIBLE);
            if (mMapView == null) {
                mMapView = rMWTideGraphMapView.createMapView(imageView);
                RelativeLayout baseMaplayout = findViewById(R.id.baseMaplayout);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                // Index 0 places the map beneath the other children of baseMaplayout.
                baseMaplayout.addView(mMapView,0,lp);
            }
        }

    }

    /**
     * ページロード
     */
    @JavascriptInterface
    public void loadUrl() {
        // Loading is posted to the UI thread because this method is also exposed to page
        // JavaScript, whose calls arrive off the UI thread.
        this.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                String rootPath = ObbUtil.getAssetsRootPath();
                // An empty assets root loads the page bundled in android_asset. Otherwise the page
                // is resolved under the OBB assets path.
                if (TextUtils.isEmpty(rootPath)) {
                    mWebView.loadUrl(DATA_URL);
                } else {
                    String filePath = ObbUtil.getAssetsPath(RMWTideGraphActivity.this, DATA_URL_OBB);
                    mWebView.loadUrl(filePath);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The back key hides the keyboard and leaves at once, unlike the on-screen back button,
        // which may stay and reload history.
        killKeyboard();
        finish();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onDestroy() {
        // The WebView is stopped, detached from its clients and destroyed before super.onDestroy.
        // Setting it to null makes the checks in onResume and onPause skip it.
        if (mWebView != null) {
            mWebView.stopLoading();
            mWebView.setWebChromeClient(null);
            mWebView.setWebViewClient(null);
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mWebView != null) {
            // Resumes the timers paused in onPause. WebView timers are shared across the whole
            // process.
            mWebView.resumeTimers();
        }
        // Each resume requests the location again, registers the receiver, re-enables transfer and
        // asks whether the screen is displayed. The answer arrives in setIsDisplayed.
        rMWTideGraphPresenter.loadLocation();
        ContextCompat.registerReceiver(this, receiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        disableTransfer = false;
        WatchIFReceptorPresenter.isDisplayed(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mWebView != null) {
            mWebView.pauseTimers();
        }
        // Pairs with the registration in onResume.
        unregisterReceiver(receiver);
    }

    /**
     * Stores both lists and gives the known ports to the active map. It then asks for port
     * history, which arrives in setRMWHistoryPortModelList.
     */
    @Override
    public void setRMWPortModelList(List<RMWPortModel> rMWPortModelList, List<RMWPortModel> rMWUnknownPortModelList) {
        this.rMWPortModelList = rMWPortModelList;
        this.rMWUnknownPortModelList = rMWUnknownPortModelList;

        if (mIsChina) {
            rMWTideGraphAMapView.setRMWPortModelList(rMWPortModelList);
        } else {
            rMWTideGraphMapView.setRMWPortModelList(rMWPortModelList);
        }
        rMWTideGraphPresenter.loadPortHistory();
    }

    @Override
    public void setFindLocationResults(Point point) {
        // 検索結果の位置に移動
        RMWTideGraphActivity.this.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // A null point only clears search focus. Otherwise x is used as longitude and y as
                // latitude, converted to map coordinates for centring.
                if (point != null) {
                    Point mapPoint = BaseMapViewUseCase.getMapPointFromLongitudeAndLatitude(point.getX(),point.getY());
                    if (mIsChina) {
                        rMWTideGraphAMapView.centerAt(mapPoint);
                    } else {
                        rMWTideGraphMapView.centerAt(mapPoint);
                    }
                }
                mSearchView.clearFocus();
            }
        });
    }


    @Override
    public void setLocation(Location location) {
        // location must be non-null. The AMap wrapper takes the raw Location, and the ArcGIS
        // wrapper takes the converted map point.
        _Log.d("setLocation:" + location.getLongitude() + "," + location.getLatitude());
        Point mapPoint = BaseMapViewUseCase.getMapPointFromLongitudeAndLatitude(location.getLongitude(),location.getLatitude());

        if (mIsChina) {
            rMWTideGraphAMapView.setCurrentLocation(location);
        } else {
            rMWTideGraphMapView.setCurrentLocation(mapPoint);
        }

        // The move runs on the UI thread and clears the flag there, so one request gives one
        // recentre.
        if (canLocationMove) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (mIsChina) {
                        rMWTideGraphAMapView.moveCurrentLocation();
                    } else {
                        rMWTideGraphMapView.moveCurrentLocation();
                    }
                    canLocationMove = false;
                }
            });
        }

    }

    /**
     * Fills the top panel from the history rows in order. Rows whose model is null use no slot,
     * and the loop stops once all six slots are used. The last transferred row reached sets the
     * main labels.
     */
    @Override
    public void setRMWHistoryPortModelList(final List<RMWHistoryPortModel> rMWHistoryPortModelList) {
        _Log.d("setRMWHistoryPortModelList:" + rMWHistoryPortModelList.size());

        // Empty history recentres the map on the next location that arrives.
        if (rMWHistoryPortModelList.size() == 0) {
            moveCurrentLocation();
        }

        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                int i = 0;
                boolean showTransferred = true;

                for (final RMWHistoryPortModel row : rMWHistoryPortModelList) {
                    final RMWPortModel updateModel = updateModelByCsvFile(row.getPortModel());
                    // Each transferred row overwrites the main labels and triggers
                    // loadHighTideTime. With several transferred rows, the last one processed
                    // wins.
                    if (row.isTransferred() && updateModel != null) {
                        showTransferred = false;
                        mainCity.setText(updateModel.getName());
                        mainCountory.setText(updateModel.getCountory());
                        _Log.d("setRMWHistoryPortModelList:showTopGraphicsLayer");

                        if (mIsChina) {
                            rMWTideGraphAMapView.showTopGraphicsLayer(updateModel);
                        } else {
                            rMWTideGraphMapView.showTopGraphicsLayer(updateModel);
                        }

                        rMWTideGraphPresenter.loadHighTideTime(updateModel);

                    }
                    // Checked after the transferred handling, so the row that hits the limit can
                    // still set the main panel before the loop stops.
                    if (i >= groupCity.size()) {
                        break;
                    }
                    if(updateModel !=null){
                        TextView city = groupCity.get(i);
                        city.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (CITY_UNKNOW.equals(updateModel.getName())) {
                                    visibleMap();
                                } else {
                                    if (mIsChina) {
                                        rMWTideGraphAMapView.showTopGraphicsLayer(updateModel);
                                    } else {
                                        rMWTideGraphMapView.showTopGraphicsLayer(updateModel);
                                    }
                                    onPortTap(updateModel);
                                }
                            }
                        });

                        TextView countory = groupCountory.get(i);
                        CheckBox favorite = groupFavorite.get(i);
                        favorite.setVisibility(View.VISIBLE);
                        // Status 2 marks a favourite.
                        if (row.getStatus() == 2) {
                            favorite.setChecked(true);
                        } else {
                            favorite.setChecked(false);
                        }
                        // Placeholder ports cannot be favourites. Their box is hidden, and a
                        // stored favourite is cleared through the presenter.
                        if (CITY_UNKNOW.equals(updateModel.getName())) {
                            favorite.setVisibility(View.GONE);
                            if (favorite.isChecked()) {
                                RMWTideGraphPresenter.updateFavoriteTideData(row.getPortId(), row.getPortListId(), false);
                            }
                        }
                        favorite.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                boolean checked = ((CheckBox)v).isChecked();
                                RMWTideGraphPresenter.updateFavoriteTideData(row.getPortId(), row.getPortListId(), checked);
                            }
                        });
                        city.setText(updateModel.getName());
                        countory.setText(updateModel.getCountory());


                        i++;
                    }

                }
                // No transferred row was found, so the main panel shows the no-data text with
                // empty country and time.
                if (showTransferred) {
                    mainCity.setText(getResources().getString(R.string.rmw_no_data));
                    mainCountory.setText("");
                    mainTime.setText("");
                }

                // Slots from i to 5 become placeholders with a hidden favourite and a tap that
                // opens the map. For example, with 4 usable rows, slots 0–3 are filled and slots 4
                // and 5 show no data.
                if (i < 6) {
                    for (int j = i; j < 6; j++) {
                        TextView city = groupCity.get(j);
                        TextView countory = groupCountory.get(j);
                        CheckBox favorite = groupFavorite.get(j);
                        favorite.setVisibility(View.GONE);
                        city.setText(getResources().getString(R.string.rmw_no_data));
                        city.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                visibleMap();
                            }
                        });
                        countory.setText("");
                    }
                }

                visibleTop();
            }
        });
    }

    @Override
    public void callbackTideDataModel(RMWPortModel model) {
        // 更新
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Expects a non-null model. It fills the transfer details, shows the DST term only
                // when dstStatus is set, and copies the tide time into the main panel.
                final RMWPortModel updateModel = updateModelByCsvFile(model);
                transferCity.setText(updateModel.getName());
                transferCountory.setText(updateModel.getCountory());
                transferTime.setText(updateModel.getTideTimeString());
                transferLocation.setText(updateModel.getLocationString());
                if (updateModel.isDstStatus()) {
                    transferSummerTime.setVisibility(View.VISIBLE);
                    transferSummerTimeTerm.setText(updateModel.getDstTermString());
                } else {
                    transferSummerTime.setVisibility(View.GONE);
                }
                mainTime.setText(updateModel.getTideTimeString());
            }
        });

    }

    @Override
    public void searchResult(final boolean result, final String address) {
        RMWTideGraphActivity.this.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Only a successful search writes the address. setQuery with submit true also
                // calls onQueryTextSubmit.
                if (result) {
                    mSearchView.setQuery(address, true);
                    killKeyboard();
                }
            }
        });
    }
    @Override
    public void closeInput() {
        // Called by the map wrappers through BaseMapViewUseCase.CloseInputCallback.
        _Log.d("closeInput");
        killKeyboard();
        visibleMap();
    }

    @Override
    public void onPortTap(RMWPortModel model) {
        // The tide details arrive later in callbackTideDataModel. setTransferPortModel shows the
        // name now and clears the older fields.
        _Log.d(model.getPortId() + "," + model.getName());
        rMWTideGraphPresenter.loadHighTideTime(model);
        final RMWPortModel updateModel = model;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                visibleTransfer();
                setTransferPortModel(updateModel);
            }
        });
    }

    @Override
    public void onPortTapAmap(RMWPortModel model) {
        // Same steps as onPortTap, reached through the AMap wrapper's callback.
        _Log.d(model.getPortId() + "," + model.getName());
        rMWTideGraphPresenter.loadHighTideTime(model);
        final RMWPortModel updateModel = model;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                visibleTransfer();
                setTransferPortModel(updateModel);
            }
        });
    }

    public void setTransferPortModel(RMWPortModel model) {
        // Expects a non-null model. Time, location and DST term are emptied until
        // callbackTideDataModel fills them. The summer-time label's visibility is left as it was.
        RMWPortModel dataModel = updateModelByCsvFile(model);
        transferCity.setText(dataModel.getName());
        transferCountory.setText(dataModel.getCountory());

        transferTime.setText("");
        transferLocation.setText("");
        transferSummerTimeTerm.setText("");
    }

    /**
     * 画面の各種要素を初期化
     */
    private void initViews() {

        mainCity = (TextView) findViewById(R.id.main_city);
        mainCountory = (TextView) findViewById(R.id.main_countory);
        mainTime = (TextView) findViewById(R.id.main_time);


        transferCity = (TextView) findViewById(R.id.transfer_city);
        transferCountory = (TextView) findViewById(R.id.transfer_countory);
        transferTime = (TextView) findViewById(R.id.transfer_time);
        transferLocation = (TextView) findViewById(R.id.transfer_location);
        transferSummerTime = (TextView) findViewById(R.id.transfer_summer_time);
        transferSummerTimeTerm = (TextView) findViewById(R.id.transfer_summer_time_term);

        groupCity = new ArrayList<>();
        groupCountory = new ArrayList<>();
        groupFavorite = new ArrayList<>();
        // Ids are looked up by name, for example i = 3 gives city_3, countory_3 and favorite_3 at
        // list index 2.
        for (int i = 1; i <= 6; i++) {
            Resources res = getResources();

            int cityId = res.getIdentifier("city_" + i, "id", getPackageName());
            groupCity.add((TextView) findViewById(cityId));

            int countoryId = res.getIdentifier("countory_" + i, "id", getPackageName());
            groupCountory.add((TextView) findViewById(countoryId));

            int checkboxId = res.getIdentifier("favorite_" + i, "id", getPackageName());
            groupFavorite.add((CheckBox) findViewById(checkboxId));
        }

    }

    /**
     * 戻る
     */
    private void back() {
        killKeyboard();
        // With the top panel visible, back leaves the activity. Otherwise it reloads history,
        // whose callback ends in visibleTop and slides the top panel back in.
        if (layoutTop.getVisibility() == View.VISIBLE) {
            finish();
        } else if (layoutTransferring.getVisibility() == View.VISIBLE) {
            rMWTideGraphPresenter.loadPortHistory();
        } else {
            rMWTideGraphPresenter.loadPortHistory();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the transfer screen refreshes history, so a newly transferred port
        // appears in the main panel.
        rMWTideGraphPresenter.loadPortHistory();
    }

    /**
     * 画面表示制御
     */
    public void visibleTop() {
        // Slides the transfer panel out if it is showing, slides the top panel in, and drops
        // search focus.
        if (layoutTransferring.getVisibility() == View.VISIBLE) {
            slideOffView(layoutTransferring);
        }
        slideOnView(layoutTop);
        if (mSearchView != null) {
            mSearchView.clearFocus();
        }
    }

    /**
     * 画面表示制御
     */
    public void visibleMap() {
        // Hides both panels, leaving only the map. The AMap layer refresh is posted to the UI
        // thread, while the ArcGIS refresh runs directly.
        slideOffView(layoutTop);
        if (layoutTransferring.getVisibility() == View.VISIBLE) {
            slideOffView(layoutTransferring);
        }

        if (mIsChina) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    rMWTideGraphAMapView.updateGraphicsLayer();
                }
            });
        } else {
            rMWTideGraphMapView.updateGraphicsLayer();
        }

    }

    /**
     * 画面表示制御
     */
    public void visibleTransfer() {
        // Swaps the top panel for the transfer panel. This is called from the UI-thread runnables
        // in onPortTap and onPortTapAmap.
        slideOffView(layoutTop);
        slideOnView(layoutTransferring);
    }

    /**
     * 現在地に移動する
     */
    public void moveCurrentLocation() {
        _Log.d("moveCurrentLocation");
        // Requests a location and sets the flag that setLocation reads when the location arrives.
        rMWTideGraphPresenter.loadLocation();
        canLocationMove = true;

    }

    /**
     * スライドで画面表示
     *
     * @param view 画面
     */
    private void slideOnView(final View view) {
        // Made visible first so the animation can be seen. It then animates back to no offset and
        // full alpha.
        view.setVisibility(View.VISIBLE);
        view.animate().translationY(0).alpha(1).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.VISIBLE);
                super.onAnimationEnd(animation);
            }
        });
    }

    /**
     * スライドで画面を消す
     *
     * @param view 画面
     */
    private void slideOffView(final View view) {
        // A view that is already GONE is left alone. Otherwise it slides down by its own height
        // with alpha kept at 1, and becomes GONE when the animation ends.
        if (view.getVisibility() == View.GONE) {
            return;
        }
        view.animate().translationY(view.getHeight()).alpha(1).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                view.setVisibility(View.GONE);
            }
        });
    }

    /**
     * キーボードを閉じる
     */
    public void killKeyboard() {
        // Shows the search icon again and drops search focus. It then hides the keyboard from
        // whichever window currently has focus, if any.
        searchBtn.setVisibility(View.VISIBLE);
        if (mSearchView != null) {
            mSearchView.clearFocus();
        }
        InputMethodManager inputMethodManager = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void setIsDisplayed(boolean isDisplayed) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Hides the black main overlay on the UI thread, which leaves the screen content
                // beneath it visible.
                mMainView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * indexOf matches with RMWPortModel.equals. The matching entry's name and country are copied
     * into the given model, which is changed in place and returned. A null model or a missing
     * lookup list returns the model unchanged.
     */
    private RMWPortModel updateModelByCsvFile(RMWPortModel model) {
        if (model == null || rMWUnknownPortModelList == null) {
            return model;
        }
        int index = rMWUnknownPortModelList.indexOf(model);
        if (index != -1) {
            RMWPortModel updateModel = rMWUnknownPortModelList.get(index);
            model.setName(updateModel.getName());
            model.setCountory(updateModel.getCountory());
        }
        return model;
    }

    /**
     * SearchView EditText入力変化イベントリスナー
     */
    private SearchView.OnQueryTextListener onQueryTextListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            _Log.d("onQueryTextSubmit:" + query);
            // In AMap mode a submit records the text and searches it again. The camera moves when a
            // matching result reaches onPoiSearched. Returning false leaves the submit to
            // SearchView's default handling.
            if (mAMapView != null) {
                //AMapモード
                submitString = query;
                onQueryTextChange(query);
            } else if (mMapView != null) {
                rMWTideGraphPresenter.findLocation(query);
            }

            return false;
        }

        @Override
        public boolean onQueryTextChange(final String newQuery) {
            _Log.d("onQueryTextChange:" + newQuery);
            // The clear button follows whether the text is non-empty, including text made only of
            // spaces.
            if (newQuery.length() > 0) {
                searchCloseBtn.setVisibility(View.VISIBLE);
            } else {
                searchCloseBtn.setVisibility(View.GONE);
            }

            RMWTideGraphActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // AMap skips only exactly empty text, while ArcGIS also skips text made only
                    // of spaces. The AMap POI search is asynchronous and answers in onPoiSearched.
                    if (mAMapView != null) {
                        //AMapモード
                        if ("".equals(newQuery)) return;
                        PoiSearch.Query query = new PoiSearch.Query(newQuery, "", "");
                        query.setPageNum(20);
                        query.setPageNum(1);//设置查询页码

                        PoiSearch poiSearch = new PoiSearch(RMWTideGraphActivity.this, query);
                        poiSearch.setOnPoiSearchListener(RMWTideGraphActivity.this);


                        poiSearch.searchPOIAsyn();
                        //poi检索
                    } else if (mMapView != null) {
                        if ("".equals(newQuery.trim())) return;
                        //ArcGISモード
                        //入力結果のサージェショを処理する。
                        rMWTideGraphPresenter.getSuggestionsForTide(newQuery);
                    }
                }
            });


            // Returning false leaves the default SearchView behaviour in place.
            return false;
        }
    };

    /**
     * Suggestionカ－ソルを初期化する。
     */
    private void initSuggestionCursor() {
        final String[] columns = {
                BaseColumns._ID,
                COLUMN_NAME_ADDRESS,
                COLUMN_NAME_X,
                COLUMN_NAME_Y};

        // A fresh cursor is built each time. The _id column is required by the CursorAdapter
        // behind the suggestions.
        mSuggestionCursor = new MatrixCursor(columns);
    }

    /**
     * 入力Suggestionを表示開始
     */
    private void applySuggestionCursor() {
        final String[] from = {COLUMN_NAME_ADDRESS};
        final int[] to = {R.id.suggestion_item_address};
        final SimpleCursorAdapter suggestionAdapter;

        // The adapter context comes from whichever map exists. Only the address column is bound,
        // to suggestion_item_address.
        if (mMapView != null) {
            suggestionAdapter = new SimpleCursorAdapter(mMapView.getContext(),
                    R.layout.suggestion_item,
                    mSuggestionCursor,
                    from,
                    to,
                    0);
        } else {
            suggestionAdapter = new SimpleCursorAdapter(mAMapView.getContext(),
                    R.layout.suggestion_item,
                    mSuggestionCursor,
                    from,
                    to,
                    0);
        }
        mSearchView.setSuggestionsAdapter(suggestionAdapter);
        suggestionAdapter.notifyDataSetChanged();
    }

    @Override
    public void setSuggestionResultsForTide(final List<SuggestResult> suggestionModelList) {
        RMWTideGraphActivity.this.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // A null or empty list leaves the previous suggestions and suggestResults in
                // place. Each result becomes a row with its list index and label.
                if (suggestionModelList != null && suggestionModelList.size() > 0) {
                    suggestResults = new ArrayList<>(suggestionModelList);

                    if (suggestionModelList.size() > 0) {
                        initSuggestionCursor();
                        int index = 0;
                        for (SuggestResult result : suggestionModelList) {
                            mSuggestionCursor.addRow(new Object[]{index, result.getLabel(), "0", "0"});
                            index++;
                        }
                        applySuggestionCursor();
                    }
                }

            }
        });
    }
    /**
     * Left empty. ArcGIS tide suggestions arrive in setSuggestionResultsForTide instead.
     */
    @Override
    public void setSuggestionResults(List<SuggestionModel> suggestionModelList) {
        //nothing to do
    }

    /**
     * POI検索結果を処理する。
     *
     * @param poiResult
     * @param i
     */
    @Override
    public void onPoiSearched(PoiResult poiResult, int i) {
        // Any code other than 1000 drops the result.
        if (i != 1000) {
            return;
        }
        RMWTideGraphActivity.this.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // The point list is replaced even when there are no POIs, but the cursor is
                // rebuilt only when POIs exist. A click on an old row then falls into the bounds
                // check in onSuggestionClick and is ignored.
                mSuggestionList = new ArrayList<>();
                if(poiResult.getPois().size()>0){
                    initSuggestionCursor();
                    int index = 0;
                    for (PoiItem poiItem : poiResult.getPois()) {
                        mSuggestionCursor.addRow(new Object[]{index, poiItem.getTitle(), "0", "0"});
                        mSuggestionList.add(poiItem.getLatLonPoint());
                        index++;
                    }
                    applySuggestionCursor();
                }

            }
        });

        // Runs on the caller's thread, outside the UI runnable. When this result answers the last
        // submitted text, the camera moves to its first POI and the submit text is emptied.
        if(submitString.equals(poiResult.getQuery().getQueryString()) && !poiResult.getPois().isEmpty()){
            PoiItem poiItem = poiResult.getPois().get(0);
            final LatLng latLng = new LatLng(poiItem.getLatLonPoint().getLatitude(),poiItem.getLatLonPoint().getLongitude());
            mAMapView.getMap().moveCamera(CameraUpdateFactory.changeLatLng(latLng));
            submitString = "";
            mSearchView.clearFocus();
            killKeyboard();
        }

    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {
    }

}
