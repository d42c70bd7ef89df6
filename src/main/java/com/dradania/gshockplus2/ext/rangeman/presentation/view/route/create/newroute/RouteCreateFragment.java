/*
 * Drives a four-step route creation wizard on a map: start point, goal point, route points, then
 * pass points chosen from those route points. The route lives in the CreateRouteModel owned by the
 * hosting RouteCreateActivity, whose status number selects the current step. When the stored
 * location country code is one of two values, the fragment draws everything itself on an AMap view
 * created in onResume, turning map clicks and marker clicks into model changes and full redraws of
 * markers and polylines. Otherwise a RouteCreateMapView wraps an ArcGIS view, which is built once
 * the presenter reports a location. goStep applies a step by syncing the map layer first, after
 * which a setStepN method validates the model and sets the controls. Search text goes either to
 * the presenter or to the AMap POI search, and suggestions from both come back into one shared
 * adapter.
 */
package com.dradania.gshockplus2.ext.rangeman.presentation.view.route.create.newroute;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.dradania.gshockplus2.ext.common.presentation.view.dialog.CommonOkCancelDialogFragment;
import com.dradania.gshockplus2.ext.common.util.ObbUtil;
import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.common.view.ObbButton;
import com.dradania.gshockplus2.ext.common.view.ObbImageView;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.rangeman.data.datasource.RMWSettingSource;
import com.dradania.gshockplus2.ext.rangeman.domain.model.CreateRouteModel;
import com.dradania.gshockplus2.ext.rangeman.domain.model.CreateRoutePointModel;
import com.dradania.gshockplus2.ext.rangeman.domain.model.RouteSummaryModel;
import com.dradania.gshockplus2.ext.rangeman.domain.model.SuggestionModel;
import com.dradania.gshockplus2.ext.rangeman.presentation.presenter.route.create.newroute.RouteCreateOutput;
import com.dradania.gshockplus2.ext.rangeman.presentation.presenter.route.create.newroute.RouteCreatePresenter;
import com.dradania.gshockplus2.ext.rangeman.presentation.view.BaseRangemanActivity;
import com.dradania.gshockplus2.ext.rangeman.presentation.view.route.create.RouteCreateBaseFragment;
import com.dradania.gshockplus2.ext.rangeman.presentation.view.route.create.SuggestionRecyclerAdapter;
import com.dradania.gshockplus2.ext.rangeman.util.ImageLineChartRenderer;
import com.dradania.gshockplus2.ext.rangeman.util.RMError;
import com.dradania.gshockplus2.ext.rangeman.util.Validation;
import com.dradania.gshockplus2.ext.rangeman.xamarin.WatchIFReceptor;
import com.esri.arcgisruntime.geometry.Point;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Route creation wizard page
 */
public class RouteCreateFragment extends RouteCreateBaseFragment implements
        RouteCreateOutput, RouteCreateMapView.MapViewCallback,
        RouteCreateActivity.CloseCallback, BaseRangemanActivity.RangemanActivityCallback,
        AMap.OnMapClickListener{

    /**
     * Wizard step numbers, compared with routeCreateActivity.getStatus() and stored through
     * CreateRouteModel.setStep(); Next adds one and Return subtracts one, so the steps run in this
     * order.
     */
    public static final int SET_START_POINT = 1;
    public static final int SET_GOAL_POINT = 2;
    public static final int SET_ROUTE_POINT = 3;
    public static final int SET_PASS_POINT = 4;

    /**
     * ArcGIS view built by routeCreateMapView.createMapView(). It stays null on the AMap path, and
     * while it is null setLocation keeps forwarding to setMapData, so it is created only once.
     */
    private com.esri.arcgisruntime.mapping.view.MapView mMapView;
    /**
     * AMap view, used only when isChina is set. It is created lazily in the first onResume and set
     * back to null in onDestroy, so a later onResume builds a fresh one.
     */
    private MapView mAMapView;
    /**
     * Host activity, cast in onAttachContext; it owns the wizard status and the CreateRouteModel,
     * and the fragment reads it without null checks.
     */
    private RouteCreateActivity routeCreateActivity;

    /** 進む ボタン */
    private LinearLayout layoutButtonNext;
    /** 戻る ボタン */
    private LinearLayout layoutButtonReturn;
    /** 完了 ボタン */
    private LinearLayout layoutButtonComplete;
    /** 自分のスポット ボタン */
    private LinearLayout btnMySpot;
    /** 検索 ボタン */
    private LinearLayout btnSearch;
    /** Undo ボタン */
    private TextView btnUndo;

    /**
     * Wrapper that draws and edits the route on the ArcGIS map; it is created in onCreateView only
     * when isChina is false, so every use sits behind a !isChina check.
     */
    private RouteCreateMapView routeCreateMapView;
    /** Undo領域 */
    private LinearLayout layoutUndo;
    /**
     * Same model instance the activity holds, captured in onCreateView; the AMap drawing and
     * editing methods read and change it directly.
     */
    private CreateRouteModel createRouteModel;
    private RouteCreatePresenter routeCreatePresenter;
    /**
     * Kept so the AMap MapView, which is only built later in onResume, can still receive the saved
     * state in its onCreate.
     */
    private Bundle mSavedInstanceState;

    /** マップの下にあるボタン群 */
    private LinearLayout layoutButtonBar;
    /** マップの下にある検索ボタン*/
    private LinearLayout searchBtnLayout;
    /**
     * Cap checked in step3ForChina before a route point is added; the test is size > 3600, so an
     * add still happens at size 3600 and the list can reach 3601 entries.
     */
    public static final int ROUTE_POINT_MAX_NUM = 3600;
    /**
     * Selects the AMap path instead of the ArcGIS one; set in onCreateView from the stored
     * location country code.
     */
    private boolean isChina;
    private ObbButton btnCreateRoutUndoClose;
    /**
     * Set when the user closes the undo bar; while true, adding or undoing points does not show
     * the bar again. setStep4 resets it to false.
     */
    private boolean isUndoClose = false;

    /**
     * Last height of the map container seen by the global layout listener in setUI; starts at 0.
     */
    private int mapViewHeight = 0;
    /**
     * Read once when the fragment object is constructed; the value "ar" switches search box
     * alignment and the animation span to a right-to-left layout.
     */
    String language = Locale.getDefault().getLanguage();
    private SearchView mSearchView;
    private TextView textPointCount;
    private FrameLayout layoutSearchView;
    private SuggestionRecyclerAdapter mSuggestionRecyclerAdapter;
    private RecyclerView mRecyclerView;
    /**
     * Query last submitted on the AMap path; onPoiSearched moves the camera only for a result
     * whose query string equals it, then resets it to an empty string.
     */
    private String submitString = "";
    private ObbButton searchCloseBtn;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("class", "RouteCreateFragment");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        _Log.d("onCreateView");
        mView = inflater.inflate(R.layout.rm_fragment_route_create_new_route,
                container, false);
        // Either of the two listed country codes selects the AMap path and any other code selects
        // ArcGIS; equals is called on the returned value, so it must not be null.
        String countryCode = RMWSettingSource.getInstance().getLocationCountryCode();
        if(countryCode.equals("CN") || countryCode.equals("99")){
            isChina = true;
        }else{
            isChina = false;
        }
        mSavedInstanceState = savedInstanceState;
        // The ArcGIS wrapper must exist before setUI and goStep run, because goStep forwards the
        // step to it.
        if(!isChina){
            routeCreateMapView = new RouteCreateMapView(getActivity());
            routeCreateMapView.setMapViewCallback(this);
        }
        setUI();
        // The model is fetched only after setUI and right before goStep; setStepForChina returns
        // early while this field is still null.
        createRouteModel = routeCreateActivity.getCreateRouteModel();
        routeCreateActivity.setCloseCallback(this);
        // Applies the current activity status once when the view is built; on the AMap path
        // nothing is drawn yet, because mAMapView is only created later in onResume.
        goStep();

        btnMySpot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                routeCreateActivity.startCreateRouteSpotFragment();
            }
        });

        // Opens the search: the search button row hides, the SearchView expands, and its width
        // grows from the search button width by animation.
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSearchView.setVisibility(View.VISIBLE);
                searchBtnLayout.setVisibility(View.GONE);
                mSearchView.onActionViewExpanded();
                _Log.d("width" + mSearchView.getWidth());
                searchBoxAnimation();

            }
        });

        // On the ArcGIS path the wrapper handles undo. On the AMap path the last route point is
        // removed and the whole map is redrawn from the model, because individual markers and
        // polylines are not tracked.
        btnUndo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!isChina){
					routeCreateMapView.pointUndo();
                }
                else{
                    List<CreateRoutePointModel> routes = createRouteModel.getRoutes();
                    // An empty or missing list only hides the bar. After a removal the bar stays
                    // shown even if the list is now empty; the next press then finds it empty and
                    // hides it.
                    if (routes == null || routes.size() < 1) {
                        if(layoutUndo != null) {
                            layoutUndo.setVisibility(View.GONE);
                        }
                        return;
                    }
                    routes.remove(routes.size() - 1);
                    if(layoutUndo != null && !isUndoClose ) {
                        layoutUndo.setVisibility(View.VISIBLE);
                    }
                    mAMapView.getMap().clear();
                    // drawStartAndGoalPoint clears the map first, so the route line and route
                    // markers must be drawn after it.
                    drawStartAndGoalPoint();
                    drawRouteLine(false);
                    drawRoutePoint();
                }
            }
        });
        // Closing the undo bar is remembered in isUndoClose and passed on to the ArcGIS wrapper,
        // so later edits keep the bar hidden until setStep4 resets the flag.
        btnCreateRoutUndoClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutUndo.setVisibility(View.GONE);
                isUndoClose = true;
                if (!isChina) {
                    routeCreateMapView.setUndoClose(isUndoClose);
                }
            }
        });
        if(!isChina){
            // Hands the undo bar to the wrapper so it can show or hide it as points change.
            routeCreateMapView.setUndoBtn(layoutUndo);
        }
        // Next increments the activity status and reapplies it. It is hidden in step 4, and a
        // status above 4 would fall to the default branch of goStep.
        layoutButtonNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int status = routeCreateActivity.getStatus() + 1;
                routeCreateActivity.setStatus(status);
                goStep();
            }
        });
        // Return goes through returnToPreviousStep, which finishes the activity when the status
        // would drop below step 1.
        layoutButtonReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                returnToPreviousStep();
            }
        });

        // Complete asks for confirmation first. On OK the presenter saves the model; a result of 0
        // shows error ERR100_004, and any other value is passed to the completion screen.
        layoutButtonComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonOkCancelDialogFragment.show(getFragmentManager(), R.string.rmw_route_create_confirm, R.string.rmw_msg_100_003,
                        new CommonOkCancelDialogFragment.PositiveOnClickListener() {
                            @Override
                            public void onClick() {
                                int result = save();

                                if(result == 0) {
                                    Validation.showErrorDialog(getFragmentManager(), RMError.ERR100_004);
                                }
                                else {
                                    routeCreateActivity.startRouteCreateCompleteFragment(result);
                                }
                            }
                        });
            }
        });
        routeCreatePresenter = new RouteCreatePresenter(this);
        return mView;
    }
    
    /**
     * Animates the SearchView width from the current search button width to the span that covers
     * both buttons. For example, with the search button at left 100 and width 80 and the spot
     * button ending at right 500, the width runs from 80 to 400 in 200 ms. For "ar" the buttons
     * are mirrored, so the span runs from the spot button's left to the search button's right.
     */
    private void searchBoxAnimation(){
        final  int cw= btnSearch.getWidth();
        int tw= btnMySpot.getRight()-btnSearch.getLeft();
        if(language.equals("ar")){
            tw= btnSearch.getRight()-btnMySpot.getLeft();
        }
        _Log.d("cw:"+cw+",tw:"+tw);
        ValueAnimator vAnimator= ValueAnimator.ofInt(cw, tw);
        vAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener(){
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame writes the animated width into the layout params and sets them again
                // so the SearchView is laid out with the new width.
                int value= (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams lp=mSearchView.getLayoutParams();
                lp.width=value;
                mSearchView.setLayoutParams(lp);
            }
        });
        vAnimator.setDuration(200);
        vAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        vAnimator.start();
    }

    /**
     * この画面のUIを設定する
     */
    public void setUI() {
        routeCreateActivity.setStepBarVisibility(View.VISIBLE);
        textTitle = (TextView)mView.findViewById(R.id.create_route_wizard_title);
        textPointCount = (TextView)mView.findViewById(R.id.create_route_pass_point_count);
        mSearchView = (SearchView)mView.findViewById(R.id.create_route_searchview);
        btnCreateRoutUndoClose = (ObbButton)mView.findViewById(R.id.create_route_undo_close);
        // Looks up the SearchView's internal text field by its platform id name, since SearchView
        // has no public accessor for it; everything that follows assumes this lookup finds a
        // TextView.
        int searchPlateId = mSearchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        TextView searchPlate = (TextView)mSearchView.findViewById(searchPlateId);
        ((ViewGroup.MarginLayoutParams)((View)searchPlate.getParent().getParent()).getLayoutParams()).topMargin = 0;
        ((ViewGroup.MarginLayoutParams)((View)searchPlate.getParent().getParent()).getLayoutParams()).bottomMargin = 0;
        // The field's grandparent has its top and bottom margins zeroed above, and the field takes
        // the SearchView's own height so the text sits vertically centred.
        searchPlate.getLayoutParams().height = mSearchView.getLayoutParams().height;
        // For "ar" the field and its text are aligned to the right; for other languages they are
        // aligned to the left.
        if (language.equals("ar")){
            ((LinearLayout.LayoutParams)searchPlate.getLayoutParams()).gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        }else{
            ((LinearLayout.LayoutParams)searchPlate.getLayoutParams()).gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        }
        searchPlate.setTextColor(getResources().getColor(R.color.lineBlack));
        searchPlate.setHintTextColor(getResources().getColor(R.color.searchgray));
        searchPlate.setHint(R.string.search_hint);
        searchPlate.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.gravity_master_font_size_12));
        if(language.equals("ar")){
            searchPlate.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        }else{
            searchPlate.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        }
        final RelativeLayout mRelativeLayout = (RelativeLayout)mView.findViewById(R.id.baseMaplayout);
        // Watches the map container's height. When it grows to more than twice the last recorded
        // value, the search field loses focus, which through the focus listener collapses the
        // search; 400 to 900 px clears focus, while 400 to 700 does not. The first layout always
        // clears focus, because mapViewHeight starts at 0.
        mRelativeLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if(mRelativeLayout.getHeight() > mapViewHeight * 2){
                    mSearchView.clearFocus();
                }
                mapViewHeight = mRelativeLayout.getHeight();
                _Log.d("mRelativeLayout.getHeight : " + mRelativeLayout.getHeight());
            }
        });
        btnMySpot = (LinearLayout)mView.findViewById(R.id.create_route_my_spot);
        btnSearch = (LinearLayout)mView.findViewById(R.id.create_route_search_btn);
        btnUndo = (TextView)mView.findViewById(R.id.create_route_undo);
        layoutUndo = (LinearLayout)mView.findViewById(R.id.create_route_undo_layout);
        layoutButtonNext = (LinearLayout)mView.findViewById(R.id.create_route_next);
        layoutButtonReturn = (LinearLayout)mView.findViewById(R.id.create_route_return);
        layoutButtonComplete = (LinearLayout)mView.findViewById(R.id.create_route_complete);
        layoutButtonBar = (LinearLayout)mView.findViewById(R.id.create_route_button_bar);
        searchBtnLayout = (LinearLayout)mView.findViewById(R.id.create_route_search_btn_layout);
        layoutSearchView = (FrameLayout)mView.findViewById(R.id.create_route_searchview_layout);
        // The clear button starts hidden; onQueryTextChange shows it whenever the query has text.
        searchCloseBtn = (ObbButton)mView.findViewById(R.id.search_close_btn);
        searchCloseBtn.setVisibility(View.GONE);
        searchCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSearchView.setQuery("", false);
                searchCloseBtn.setVisibility(View.GONE);
            }
        });
        // Focus is the switch between search mode and wizard mode. Gaining focus hides Next and
        // the button bar; losing it collapses and hides the SearchView, empties the suggestions
        // and restores the buttons. Other handlers end a search by calling clearFocus.
        mSearchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                _Log.d("hasFocus:"+hasFocus);
                if(hasFocus){
                    layoutButtonNext.setVisibility(View.GONE);
                    layoutButtonBar.setVisibility(View.GONE);

                }else{
                    mSearchView.onActionViewCollapsed();
                    mSuggestionRecyclerAdapter.setSuggestionModelList(null);
                    mSuggestionRecyclerAdapter.notifyDataSetChanged();
                    layoutButtonNext.setVisibility(View.VISIBLE);
                    mSearchView.setVisibility(View.GONE);
                    searchBtnLayout.setVisibility(View.VISIBLE);
                    layoutButtonBar.setVisibility(View.VISIBLE);
                    searchCloseBtn.setVisibility(View.GONE);
                }
            }
        });
        mSearchView.setOnQueryTextListener(onQueryTextListener);
        mRecyclerView = (RecyclerView) mView.findViewById(R.id.suggestion_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mSuggestionRecyclerAdapter = new SuggestionRecyclerAdapter();
        // Picking a suggestion ends the search and recentres the map. The suggestion Point holds
        // longitude in X and latitude in Y; on the AMap path it is converted from GPS coordinates
        // into the map's coordinate system before the camera moves.
        mSuggestionRecyclerAdapter.setOnItemClickListener(new SuggestionRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(SuggestionModel SuggestionModel) {
                _Log.d("item click:"+SuggestionModel.getSuggestiontext()+",x:"+SuggestionModel.getPoint().getX()+",y:"+SuggestionModel.getPoint().getY());
                Log.d("item click:","item click:"+SuggestionModel.getSuggestiontext()+",x:"+SuggestionModel.getPoint().getX()+",y:"+SuggestionModel.getPoint().getY());
                mSearchView.clearFocus();
                if(!isChina) {
                    routeCreateMapView.centerAt(SuggestionModel.getPoint());
                } else {
                    LatLng latLng = new LatLng(SuggestionModel.getPoint().getY(), SuggestionModel.getPoint().getX());
                    CoordinateConverter converter  = new CoordinateConverter(getActivity());
                    converter.from(CoordinateConverter.CoordType.GPS);
                    converter.coord(latLng);
                    LatLng desLatLng = converter.convert();
                    mAMapView.getMap().moveCamera(CameraUpdateFactory.changeLatLng(desLatLng));
                }
                mSuggestionRecyclerAdapter.setSuggestionModelList(null);
            }
        });
        mRecyclerView.setAdapter(mSuggestionRecyclerAdapter);

        // Registers for back, home and close events from the activity, answered by onBackPressed,
        // onHomePressed and onClosePressed.
        routeCreateActivity.setRangemanActivityCallback(this);
    }

    /**
     * Presenter callback with suggestions for the ArcGIS path; the list must not be null. The
     * adapter is updated inside runOnUiThread because views may only be changed on the UI thread.
     */
    @Override
    public void setSuggestionResults(List<SuggestionModel> SuggestionModelResults) {
        _Log.d("setSuggestionResults:"+SuggestionModelResults.size());
        final List<SuggestionModel> mSuggestionModelList = SuggestionModelResults;
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                mSuggestionRecyclerAdapter.setSuggestionModelList(mSuggestionModelList);
            }
        });
    }

    /**
     * Presenter callback for a submitted query on the ArcGIS path; recentres the wrapper's map on
     * the found point.
     */
    @Override
    public void setFindLocationResults(Point point) {
        routeCreateMapView.centerAt(point);
    }

    /**
     * AMap POI search callback for text passed to getPoiSuggestions. Each POI becomes a suggestion
     * labelled with its area name, holding a Point with longitude as X and latitude as Y, the
     * layout the item click listener expects.
     */
    @Override
    public void onPoiSearched(PoiResult poiResult, int i) {
        super.onPoiSearched(poiResult, i);
        if (poiResult == null) {
            return;
        }
        ArrayList<PoiItem> pois = poiResult.getPois();
        final List<SuggestionModel> mSuggestionModelList = new ArrayList<SuggestionModel>();
        for (int j = 0; j < pois.size(); j++) {
            PoiItem poiItem = pois.get(j);
            Point point = new Point(poiItem.getLatLonPoint().getLongitude(), poiItem.getLatLonPoint().getLatitude());
            Log.i("getPoiSuggestions", "getPoiSuggestions22-----" +  poiItem.getLatLonPoint().getLatitude() + "-----" + poiItem.getLatLonPoint().getLongitude());
            SuggestionModel SuggestionModel = new SuggestionModel(poiItem.getAdName(), point);
            mSuggestionModelList.add(SuggestionModel);
        }
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                mSuggestionRecyclerAdapter.setSuggestionModelList(mSuggestionModelList);
            }
        });
        // Only the result of a submitted query that has at least one POI moves the camera to the
        // first POI and closes the search; results for typed text just refresh the suggestions.
        // Resetting submitString stops later results from moving the camera again.
        if (submitString.equals(poiResult.getQuery().getQueryString()) && pois.size() > 0){
            PoiItem poiItem = pois.get(0);
            LatLng latLng = new LatLng(poiItem.getLatLonPoint().getLatitude(), poiItem.getLatLonPoint().getLongitude());
            mAMapView.getMap().moveCamera(CameraUpdateFactory.changeLatLng(latLng));
            submitString = "";
            mSearchView.setVisibility(View.GONE);
            searchBtnLayout.setVisibility(View.VISIBLE);
            mSuggestionRecyclerAdapter.setSuggestionModelList(null);
        }
    }

    /**
     * Sends search input either to the ArcGIS presenter or to the AMap POI search, depending on
     * isChina.
     */
    private SearchView.OnQueryTextListener onQueryTextListener = new SearchView.OnQueryTextListener(){

        @Override
        public boolean onQueryTextSubmit(String query) {
            _Log.d("onQueryTextSubmit:"+query);
            if(!isChina) {
                routeCreatePresenter.findLocation(query);
            } else {
                // The text is searched again on submit. The POI result for this text is acted on in
                // onPoiSearched by matching submitString.
                submitString = query;
                onQueryTextChange(query);
            }
            // After either kind of submit the suggestions are emptied and focus is cleared, which
            // collapses the search through the focus listener.
            mSuggestionRecyclerAdapter.setSuggestionModelList(null);
            mSearchView.clearFocus();
            return false;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            _Log.d("onQueryTextChange:"+newText);
            // The clear button follows whether the query has text, and every change, including to
            // an empty query, starts a new lookup.
            if(newText.length()>0) {
                searchCloseBtn.setVisibility(View.VISIBLE);
            } else {
                searchCloseBtn.setVisibility(View.GONE);
            }
            if(!isChina) {
                routeCreatePresenter.getSuggestions(newText);
            } else {
                getPoiSuggestions(newText);
            }

            return false;
        }
    };

    /**
     * Step 1, start point, has no Return button. The set-point tutorial is started while its
     * isInit flag is set; otherwise only the screen name is sent to analytics.
     */
    private void setStep1() {
        textTitle.setText(R.string.rmw_route_create_wizard_title_1);
        textPointCount.setVisibility(View.GONE);
        mSearchView.setVisibility(View.GONE);
        searchBtnLayout.setVisibility(View.VISIBLE);
        layoutUndo.setVisibility(View.GONE);
        layoutButtonReturn.setVisibility(View.GONE);
        layoutButtonNext.setVisibility(View.VISIBLE);
        layoutButtonComplete.setVisibility(View.GONE);
        layoutSearchView.setVisibility(View.VISIBLE);

        if (RouteCreateSetPointTutorialActivity.isInit){
            routeCreateActivity.startRouteCreateSetPointTutorialActivity();
        } else {
            WatchIFReceptor.sendGoogleAnalyticsScreenName("RMWRouteCreateStartPoint");
        }

    }

    /**
     * Step 2, goal point, requires a start with a point. If it is missing, the model step is set
     * back to SET_START_POINT, an error dialog is shown, and the method returns before any control
     * is changed.
     */
    private void setStep2() {
        CreateRouteModel createRouteModel = routeCreateActivity.getCreateRouteModel();

        if (createRouteModel.getStart() == null || createRouteModel.getStart().getPoint() == null){

            createRouteModel.setStep(SET_START_POINT);
            new Validation(getFragmentManager()).showErrorDialog(RMError.ERR300_005);
            return;
        }

        WatchIFReceptor.sendGoogleAnalyticsScreenName("RMWRouteCreateGoalPoint");
        mSearchView.setVisibility(View.GONE);
        textTitle.setText(R.string.rmw_route_create_wizard_title_2);
        textPointCount.setVisibility(View.GONE);
        searchBtnLayout.setVisibility(View.VISIBLE);
        layoutUndo.setVisibility(View.GONE);
        layoutButtonReturn.setVisibility(View.VISIBLE);
        layoutButtonNext.setVisibility(View.VISIBLE);
        layoutButtonComplete.setVisibility(View.GONE);
        layoutSearchView.setVisibility(View.VISIBLE);
    }

    /**
     * Step 3, route points, requires a goal. The undo bar is shown only when at least one route
     * point already exists.
     */
    private void setStep3() {
        CreateRouteModel createRouteModel = routeCreateActivity.getCreateRouteModel();

        if (createRouteModel.getGoal() == null){
            createRouteModel.setStep(SET_GOAL_POINT);
            new Validation(getFragmentManager()).showErrorDialog(RMError.ERR300_006);
            return;
        }

        if (createRouteModel.getRoutes() == null || createRouteModel.getRoutes().size() <= 0) {
            layoutUndo.setVisibility(View.GONE);
        }
        else {
            layoutUndo.setVisibility(View.VISIBLE);
        }

        WatchIFReceptor.sendGoogleAnalyticsScreenName("RMWRouteCreateRouteDetail");
        mSearchView.setVisibility(View.GONE);
        textTitle.setText(R.string.rmw_route_create_wizard_title_3);
        textPointCount.setVisibility(View.GONE);
        searchBtnLayout.setVisibility(View.VISIBLE);
        layoutButtonReturn.setVisibility(View.VISIBLE);
        layoutButtonNext.setVisibility(View.VISIBLE);
        layoutButtonComplete.setVisibility(View.GONE);
        layoutSearchView.setVisibility(View.VISIBLE);
    }

    /**
     * Step 4, pass points, joins the goal to the route: on the ArcGIS path through the wrapper, on
     * the AMap path by a polyline that runs on to the goal. The counter shows how many pass points
     * are chosen, search is hidden, Complete replaces Next, and isUndoClose is reset so the undo
     * bar can return in earlier steps. The transit tutorial is started on every entry.
     */
    private void setStep4() {
        if(!isChina) {
            routeCreateMapView.setGoal();
        } else{
            drawRouteLine(true);
        }
        updateTransitCount();
        textTitle.setText(R.string.rmw_route_create_wizard_title_4);
        textPointCount.setVisibility(View.VISIBLE);
        mSearchView.setVisibility(View.GONE);
        searchBtnLayout.setVisibility(View.GONE);
        layoutUndo.setVisibility(View.GONE);
        isUndoClose = false;
        if (!isChina) {
            routeCreateMapView.setUndoClose(isUndoClose);
        }
        layoutButtonReturn.setVisibility(View.VISIBLE);
        layoutButtonNext.setVisibility(View.GONE);
        layoutButtonComplete.setVisibility(View.VISIBLE);
        layoutSearchView.setVisibility(View.GONE);

        routeCreateActivity.startRouteCreateTransitTutorialActivity();
    }

    /**
     * 画面の戻るボタンを押したときに呼び出されます
     */
    public void returnToPreviousStep() {
        // Going back from step 1 gives status 0, which finishes the activity instead of applying a
        // step.
        int status = routeCreateActivity.getStatus() - 1;
        if (status < 1) {
            routeCreateActivity.finish();
        }
        else {
            routeCreateActivity.setStatus(status);
            goStep();
        }
    }

    /**
     * 現在のステップの画面を表示する
     */
    public void goStep() {
        // The map layer is updated first so it matches the new status before the setStepN method
        // validates the model and sets the controls; the step bar then moves to the status.
        int step = routeCreateActivity.getStatus();
        _Log.d("step:"+step);
        // The ArcGIS wrapper receives the step directly, while the AMap path trims the model in
        // setStepForChina.
        if(!isChina) {
            if(routeCreateMapView != null){
                routeCreateMapView.setStep(step);
            }
        } else {
            setStepForChina(step);
        }

        switch (routeCreateActivity.getStatus()) {
            case SET_START_POINT:
                setStep1();
                break;

            case SET_GOAL_POINT:
                setStep2();
                break;

            case SET_ROUTE_POINT:
                setStep3();
                break;

            case SET_PASS_POINT:
                setStep4();
                break;

            default:
                break;
        }
        routeCreateActivity.moveStepBar(routeCreateActivity.getStatus());
    }

    @Override
    public void onAttachContext(Context context) {
        Log.d("RouteCreateFragment", "onAttach");
        // Casts the host; if it is not a RouteCreateActivity the exception is ignored and
        // routeCreateActivity stays unset.
        try {
            this.routeCreateActivity = (RouteCreateActivity) context;
        } catch (ClassCastException e) { }
    }

    @Override
    public void onResume() {
        super.onResume();

        if(!isChina) {
            // ArcGIS path: asks the presenter for a location, which comes back through setLocation
            // and creates the map on first use.
            routeCreatePresenter.loadLocation();
        } else {
            // AMap path: the map is built on the first resume only. The saved state kept from
            // onCreateView feeds its onCreate, and later resumes only forward onResume.
            if(mAMapView == null) {
                mAMapView = new MapView(getActivity());
                mAMapView.onCreate(mSavedInstanceState);
                RelativeLayout mRelativeLayout = (RelativeLayout) mView.findViewById(R.id.baseMaplayout);
                ImageView noImage = (ImageView) mView.findViewById(R.id.no_image);
                noImage.setVisibility(View.INVISIBLE);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                // Index 0 puts the map beneath the container's other children, so the buttons and
                // the search box stay drawn on top of it.
                mRelativeLayout.addView(mAMapView, 0, layoutParams);

                AMap amap = mAMapView.getMap();
                UiSettings settings = amap.getUiSettings();
                // 隐藏缩放按钮
                settings.setZoomControlsEnabled(false);
                // 隐藏指南针
                settings.setCompassEnabled(false);
                // 禁止手势旋转地图
                settings.setRotateGesturesEnabled(false);
                // 禁止手势倾斜地图
                settings.setTiltGesturesEnabled(false);
                // 隐藏比例尺
                settings.setScaleControlsEnabled(false);

                // Map clicks add points through onMapClick; marker clicks toggle pass points
                // through markerClickListener.
                amap.setOnMapClickListener(this);
                amap.setOnMarkerClickListener(markerClickListener);
                // The location layer is enabled with its marker hidden, so the map reports
                // location updates without drawing a location marker.
                MyLocationStyle myLocationStyle = new MyLocationStyle();
                myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_SHOW);
                myLocationStyle.showMyLocation(false);
                amap.setMyLocationStyle(myLocationStyle);
                amap.setMyLocationEnabled(true);
                // Each location update from the map recentres the camera on it, using the reported
                // coordinates unchanged.
                amap.setOnMyLocationChangeListener(new AMap.OnMyLocationChangeListener() {
                    @Override
                    public void onMyLocationChange(Location location) {
                        mAMapView.getMap().moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(location.getLatitude(), location.getLongitude())));
                    }
                });

                // Restores the drawing for the current step when the map is first created.
                drawLineAndPointFromPoint();

            } else {
                mAMapView.onResume();
            }
        }
        _Log.d("onResume");
    }
    /**
     * Recentres and redraws the AMap map for the current step. Points stored through onMapClick
     * hold latitude in X and longitude in Y, so LatLng is built as (X, Y) and converted from GPS
     * into the map's coordinate system. Steps 1 and 2 skip the move when the point is missing;
     * step 3 moves to the last route point, so the route list must be non-empty there.
     */
    private void drawLineAndPointFromPoint(){
        if(routeCreateActivity.getStatus() == SET_START_POINT){
            if(createRouteModel.getStart() != null && createRouteModel.getStart().getPoint() != null) {
                LatLng latLng = new LatLng(createRouteModel.getStart().getPoint().getX(), createRouteModel.getStart().getPoint().getY());
                CoordinateConverter converter  = new CoordinateConverter(getActivity());
                converter.from(CoordinateConverter.CoordType.GPS);
                converter.coord(latLng);
                LatLng desLatLng = converter.convert();
                mAMapView.getMap().moveCamera(CameraUpdateFactory.changeLatLng(desLatLng));
            }
            drawStartAndGoalPoint();
        } else if(routeCreateActivity.getStatus() == SET_GOAL_POINT){
           if(createRouteModel.getGoal() != null && createRouteModel.getGoal().getPoint() != null) {
               LatLng latLng = new LatLng(createRouteModel.getGoal().getPoint().getX(), createRouteModel.getGoal().getPoint().getY());
               CoordinateConverter converter  = new CoordinateConverter(getActivity());
               converter.from(CoordinateConverter.CoordType.GPS);
               converter.coord(latLng);
               LatLng desLatLng = converter.convert();
               mAMapView.getMap().moveCamera(CameraUpdateFactory.changeLatLng(desLatLng));
           }
           drawStartAndGoalPoint();
        } else if(routeCreateActivity.getStatus() == SET_ROUTE_POINT){
            List<CreateRoutePointModel> routes = createRouteModel.getRoutes();
            CreateRoutePointModel routePointModel = routes.get(createRouteModel.getRoutes().size() - 1);
            LatLng latLng = new LatLng(routePointModel.getPoint().getX(), routePointModel.getPoint().getY());
            CoordinateConverter converter  = new CoordinateConverter(getActivity());
            converter.from(CoordinateConverter.CoordType.GPS);
            converter.coord(latLng);
            LatLng desLatLng = converter.convert();
            mAMapView.getMap().moveCamera(CameraUpdateFactory.changeLatLng(desLatLng));
            drawStartAndGoalPoint();
            drawRouteLine(false);
            drawRoutePoint();
        }
    }

    /**
     * Draws a marker for every route point. A point whose coordinates equal a transit point gets
     * the transit image for that transit's index j in the sorted list, and any other point gets
     * the plain circle pin. If either list is null nothing is drawn. For example, with transits
     * sorted as sorts 2 and 5, the point with sort 5 gets the image for index 1.
     */
    private void drawRoutePointAndTransit() {
        List<CreateRoutePointModel> routes = createRouteModel.getRoutes();
        if (routes == null) {
            return;
        }
        List<CreateRoutePointModel> routeTransits = createRouteModel.getTransitRoutes();
        if (routeTransits == null) {

            return;
        }
        for (int i = 0; i < routes.size(); i++) {
            boolean isShowTransitImage = false;
            CreateRoutePointModel routePointModel = routes.get(i);
            for (int j = 0; j < routeTransits.size(); j++) {
                CreateRoutePointModel routeTransit = routeTransits.get(j);
                // Exact double comparison matches because markerClickListener adds the route point
                // objects themselves to the transit list.
                if(routePointModel.getPoint().getX() == routeTransit.getPoint().getX() && routePointModel.getPoint().getY() == routeTransit.getPoint().getY()){
                    isShowTransitImage = true;
                    LatLng latLng = new LatLng(routeTransit.getPoint().getX(), routeTransit.getPoint().getY());
                    MarkerOptions markerOptions = new MarkerOptions();
                    markerOptions.position(latLng);
                    markerOptions.draggable(false);
                    markerOptions.icon(BitmapDescriptorFactory
                            .fromBitmap(ObbUtil.getBitmapFromPath(getActivity(), ImageLineChartRenderer.setTransitPointImage(j))));
                    markerOptions.anchor(0.5f, 0.8f);
                    mAMapView.getMap().addMarker(markerOptions).setClickable(true);
                    break;
                }
            }
            if(!isShowTransitImage) {
                LatLng latLng = new LatLng(routePointModel.getPoint().getX(), routePointModel.getPoint().getY());
                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.position(latLng);
                markerOptions.draggable(false);
                ObbImageView img = new ObbImageView(getActivity());
                img.setImgFile("qx_gx7_pin_circle.png");
                img.setPadding(20, 20, 20, 20);
                markerOptions.icon(BitmapDescriptorFactory
                        .fromView(img));
                markerOptions.anchor(0.5f, 0.6f);
                mAMapView.getMap().addMarker(markerOptions).setClickable(true);
            }
        }
    }

    /**
     * Forwards the pause to the AMap view when it exists.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mAMapView != null) {
            mAMapView.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mAMapView != null) {
            mAMapView.onDestroy();
            mAMapView = null;
        }
    }



    /**
     * No route summary is shown on this screen.
     */
    @Override
    public void setRouteSummaryModel(RouteSummaryModel routeSummaryModel) {

    }

    /**
     * Presenter location callback on the ArcGIS path; once the map exists, further locations are
     * ignored.
     */
    @Override
    public void setLocation(final Location location) {
        _Log.d("setLocation:lon:"+location.getLongitude()+",lat:"+location.getLatitude());
        if(mMapView == null) {
            setMapData(location);
        }
    }

    /**
     * 画面のマップを設定する
     */
    protected void setMapData(Location location) {
        ImageView noImage = (ImageView) mView.findViewById(R.id.no_image);

        CreateRouteModel createRouteModel = routeCreateActivity.getCreateRouteModel();
        createRouteModel.setInitPoint(location);

        if (mMapView == null) {

            mMapView = routeCreateMapView.createMapView(createRouteModel, noImage, location);
            _Log.d("createMapView :setMapData");
            RelativeLayout mRelativeLayout = (RelativeLayout) mView.findViewById(R.id.baseMaplayout);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            mRelativeLayout.addView(mMapView, 0, layoutParams);
        } else {
            routeCreateMapView.updateMapView(createRouteModel);
        }
    }

    /**
     * Tap callback from the ArcGIS wrapper. In step 4 a tap may toggle a pass point, so the
     * counter is refreshed; in other steps the tap closes the search and empties the suggestions.
     */
    @Override
    public void onSingleTap(float xCoordinate, float yCoordinate) {
        _Log.d("onSingleTap");
        if (routeCreateActivity.getCreateRouteModel().getStep() == SET_PASS_POINT) {
            updateTransitCount();
        } else{
            mSearchView.setVisibility(View.GONE);
            searchBtnLayout.setVisibility(View.VISIBLE);
            mSuggestionRecyclerAdapter.setSuggestionModelList(null);
        }
    }

    /**
     * 途中経路通過点数を更新する
     */
    private void updateTransitCount() {
        CreateRouteModel createRouteModel = routeCreateActivity.getCreateRouteModel();
        int routeCount = 0;
        if (createRouteModel.getTransitRoutes() != null) {
            routeCount = createRouteModel.getTransitRoutes().size();
        }
        _Log.d("onSingleTap routeCount:"+routeCount);
        textPointCount.setText(getResources().getString(R.string.rmw_route_create_pass_point_count, routeCount, 9));
    }

    /**
     * ルートを保存する
     */
    private int save() {

        CreateRouteModel createRouteModel = routeCreateActivity.getCreateRouteModel();
        return RouteCreatePresenter.save(createRouteModel, isChina);
    }

    /**
     * Nothing to close on this screen.
     */
    @Override
    public void closeInput() {

    }

    /**
     * Asks for confirmation before leaving the wizard; OK finishes the activity.
     */
    @Override
    public boolean onClosePressed() {
        CommonOkCancelDialogFragment.show(getFragmentManager(), R.string.rmw_route_create_finish, R.string.rmw_msg_100_005,
                new CommonOkCancelDialogFragment.PositiveOnClickListener() {
                    @Override
                    public void onClick() {
                        routeCreateActivity.finish();
                    }
                });
        return false;
    }

    @Override
    public boolean onHomePressed() { return false; }

    /**
     * Back follows the same path as the Return button and returns true in every case.
     */
    @Override
    public boolean onBackPressed() {
        returnToPreviousStep();
        return true;
    }

    /**
     * AMap click handler. The clicked position is stored as a Point with latitude as X and
     * longitude as Y, the layout every AMap drawing method here reads back. Steps 1 and 2 set the
     * start or goal and redraw both pins, step 3 appends a route point, and map clicks in any
     * other step are ignored.
     */
    @Override
    public void onMapClick(LatLng latLng) {
        if(routeCreateActivity.getStatus() == SET_START_POINT){
            step1ForChina(new Point(latLng.latitude, latLng.longitude));
            drawStartAndGoalPoint();
        } else if(routeCreateActivity.getStatus() == SET_GOAL_POINT){
            step2ForChina(new Point(latLng.latitude, latLng.longitude));
            drawStartAndGoalPoint();
        } else if(routeCreateActivity.getStatus() == SET_ROUTE_POINT){
            step3ForChina(new Point(latLng.latitude, latLng.longitude));
        }
    }

    /**
     * Clears every overlay on the AMap map and draws the start and goal pins. Because of the
     * clear, callers draw the line and route markers after this call. Neither pin is clickable, so
     * markerClickListener skips them; a start or goal that is set must have a non-null point.
     */
    private void drawStartAndGoalPoint() {
        mAMapView.getMap().clear();
        if(createRouteModel.getStart() != null) {
            Point point = createRouteModel.getStart().getPoint();
            LatLng latLng = new LatLng(point.getX(), point.getY());
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(latLng);
            markerOptions.draggable(false);
            markerOptions.icon(BitmapDescriptorFactory
                    .fromBitmap(ObbUtil.getBitmapFromPath(getActivity(), "qx_gx7_pin_start.png")));
            markerOptions.anchor(0.5f, 0.8f);
            mAMapView.getMap().addMarker(markerOptions).setClickable(false);
        }
        if(createRouteModel.getGoal() != null) {
            Point point = createRouteModel.getGoal().getPoint();
            LatLng latLng = new LatLng(point.getX(), point.getY());
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(latLng);
            markerOptions.draggable(false);
            markerOptions.icon(BitmapDescriptorFactory
                    .fromBitmap(ObbUtil.getBitmapFromPath(getActivity(), "qx_gx7_pin_goal.png")));
            markerOptions.anchor(0.5f, 0.8f);
            mAMapView.getMap().addMarker(markerOptions).setClickable(false);
        }
    }

    /**
     * Adds one clickable circle pin for a newly added route point, without the sort title that the
     * full redraw gives.
     */
    private void drawRoutePoint(Point point){
        LatLng latLng = new LatLng(point.getX(), point.getY());
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(latLng);
        markerOptions.draggable(false);
        ObbImageView img = new ObbImageView(getActivity());
        img.setImgFile("qx_gx7_pin_circle.png");
        img.setPadding(20, 20, 20, 20);
        markerOptions.icon(BitmapDescriptorFactory
                .fromView(img));
        markerOptions.anchor(0.5f, 0.6f);
        mAMapView.getMap().addMarker(markerOptions).setClickable(true);
    }

    /**
     * Adds a clickable circle pin for each route point, titled with its sort value; does nothing
     * when the list is null.
     */
    private void drawRoutePoint(){
        List<CreateRoutePointModel> routes = createRouteModel.getRoutes();
        if(routes == null) {
            return;
        }
        for (int i = 0; i < routes.size(); i++) {
            CreateRoutePointModel routePointModel = routes.get(i);
            LatLng latLng = new LatLng(routePointModel.getPoint().getX(), routePointModel.getPoint().getY());
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(latLng);
            markerOptions.draggable(false);
            markerOptions.title(routePointModel.getSort()+ "");
            ObbImageView img = new ObbImageView(getActivity());
            img.setImgFile("qx_gx7_pin_circle.png");
            img.setPadding(20, 20, 20, 20);
            markerOptions.icon(BitmapDescriptorFactory
                            .fromView(img));
            markerOptions.anchor(0.5f, 0.6f);
            mAMapView.getMap().addMarker(markerOptions).setClickable(true);
        }
    }

    /**
     * Draws one polyline through the start, every route point in list order and, when isAddGoal is
     * true, the goal, which must then be set. Nothing is cleared here, so each call without a
     * preceding clear adds a new line over the old ones, as happens in step3ForChina after every
     * added point.
     */
    private void drawRouteLine(boolean isAddGoal){
        List<CreateRoutePointModel> routes = createRouteModel.getRoutes();
        List<LatLng> latLngList = new ArrayList<LatLng>();
        CreateRoutePointModel startModel = createRouteModel.getStart();
        if(startModel != null) {
            LatLng latLng = new LatLng(startModel.getPoint().getX(), startModel.getPoint().getY());
            latLngList.add(latLng);
        }
        if(routes != null) {
            for (int i = 0; i < routes.size(); i++) {
                CreateRoutePointModel routePointModel = routes.get(i);
                LatLng latLng = new LatLng(routePointModel.getPoint().getX(), routePointModel.getPoint().getY());
                latLngList.add(latLng);
            }
        }
        if(isAddGoal){
            CreateRoutePointModel goalModel = createRouteModel.getGoal();
            LatLng latLng = new LatLng(goalModel.getPoint().getX(), goalModel.getPoint().getY());
            latLngList.add(latLng);
        }
        // Width 6, round joins and caps, in a fixed red.
        PolylineOptions polylineOptions = new PolylineOptions().addAll(latLngList).
                width(6).color(Color.parseColor("#e30b20")).lineJoinType(PolylineOptions.LineJoinType.LineJoinRound).lineCapType(PolylineOptions.LineCapType.LineCapRound);
        mAMapView.getMap().addPolyline(polylineOptions);


    }


    /**
     * Toggles pass points in step 4. Only clickable markers, which are the route points, are
     * handled, and every click is consumed with the info window disabled. A marker whose position
     * equals a transit removes it; otherwise, while fewer than 9 transits exist, the route point
     * at that position is added. The list is then ordered by sort and the map fully redrawn.
     */
    AMap.OnMarkerClickListener markerClickListener = new AMap.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(Marker marker) {
            if(marker.isClickable()) {
                marker.setInfoWindowEnable(false);
                if(routeCreateActivity.getStatus() != SET_PASS_POINT) {
                    return true;
                }
                List<CreateRoutePointModel> routes = createRouteModel.getRoutes();
                if(routes == null) {
                    return true;
                }
                List<CreateRoutePointModel> transits = createRouteModel.getTransitRoutes();
                if(transits == null) {
                    transits = new ArrayList<CreateRoutePointModel>();
                    createRouteModel.setTransitRoutes(transits);
                }
                boolean isRemove = false;
                int removeNum = 0;
                for(int i = 0; i < transits.size(); i++) {
                    CreateRoutePointModel transitModel = transits.get(i);
                    // Points hold latitude in X and longitude in Y, so they are compared crosswise
                    // with the marker position.
                    if(transitModel.getPoint().getY() == marker.getOptions().getPosition().longitude &&
                            transitModel.getPoint().getX() == marker.getOptions().getPosition().latitude) {
                        isRemove = true;
                        removeNum = i;
                        break;
                    }
                }
                if(isRemove){
                    transits.remove(removeNum);
                }else {
                    // At 9 pass points further additions are ignored, while removal still works.
                    if(transits.size() >= 9){
                        return true;
                    }
                    for(int i = 0; i < routes.size(); i++) {
                        CreateRoutePointModel routeModel = routes.get(i);
                        if(routeModel.getPoint().getY() == marker.getOptions().getPosition().longitude &&
                                routeModel.getPoint().getX() == marker.getOptions().getPosition().latitude) {
                            transits.add(routeModel);
                            break;
                        }
                    }
                }
                // Ordering transits by sort makes index j in drawRoutePointAndTransit follow route
                // order; picking sorts 4 and then 1 gives [4, 1], sorted to [1, 4].
                if(transits.size() != 0) {
                    Collections.sort(transits, new CreateRoutePointComparator());
                }
                drawStartAndGoalPoint();
                drawRouteLine(true);
                drawRoutePointAndTransit();
                updateTransitCount();
            }
            return true;
        }
    };
    /**
     * Orders route points by ascending sort value, treating equal sorts as equal.
     */
    public class CreateRoutePointComparator implements Comparator<CreateRoutePointModel> {
        @Override
        public int compare(CreateRoutePointModel lhs, CreateRoutePointModel rhs) {

            int a = lhs.getSort();
            int b = rhs.getSort();

            if(a > b)
                return 1;
            if(a == b)
                return 0;
            else
                return -1;
        }
    }

    /**
     * Sets the start point, updating an existing model object in place instead of replacing it.
     */
    private void step1ForChina(Point point){

        CreateRoutePointModel startModel = createRouteModel.getStart();
        if(startModel == null){
            startModel = new CreateRoutePointModel(point);
            createRouteModel.setStart(startModel);
        }else{
            startModel.setPoint(point);
        }
    }

    /**
     * Sets the goal point, updating an existing model object in place instead of replacing it.
     */
    private void step2ForChina(Point point){
        CreateRoutePointModel goalModel = createRouteModel.getGoal();
        if(goalModel == null){
            goalModel = new CreateRoutePointModel(point);
            createRouteModel.setGoal(goalModel);
        }else{
            goalModel.setPoint(point);
        }
    }

    /**
     * Appends a route point in step 3 and draws only the new line and pin, not a full redraw. A
     * null list is created and stored in the model first.
     */
    private void step3ForChina(Point point){
        List<CreateRoutePointModel> routes = createRouteModel.getRoutes();
        if(routes == null) {
            routes = new ArrayList<>();
            createRouteModel.setRoutes(routes);
        }
        // With 3601 points already stored, further clicks add nothing.
        if(routes.size() > ROUTE_POINT_MAX_NUM) {
            return;
        }
        // The sort is taken before the add, so it is one less than the new point's index: the
        // first point gets -1, the second 0.
        int sort = routes.size() - 1;
        CreateRoutePointModel routePointModel = new CreateRoutePointModel(point);
        routePointModel.setSort(sort);
        routes.add(routePointModel);

        drawRouteLine(false);

        drawRoutePoint(point);
        // After the add the list is never empty, so the bar is shown unless the user has closed
        // it.
        if(routes.size() < 1) {
            if (layoutUndo != null) {
                layoutUndo.setVisibility(View.GONE);
            }
        } else {
            if(layoutUndo != null && !isUndoClose) {
                layoutUndo.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Trims the model to match the step being entered, so data from later steps is dropped when
     * the wizard moves back: step 1 drops the goal, step 2 the route points, and step 3 the pass
     * points, after which it recentres on the start. Redrawing is skipped while the AMap view does
     * not exist yet, as during onCreateView.
     */
    private void setStepForChina(int status){
        if(createRouteModel == null) {
            return;
        }

        switch (status) {
            case SET_START_POINT:
                if (createRouteModel.getGoal() != null) {
                    createRouteModel.setGoal(null);
                }
                if (mAMapView != null) {
                    drawStartAndGoalPoint();
                }
                break;

            case SET_GOAL_POINT:
                List<CreateRoutePointModel> routes = createRouteModel.getRoutes();
                if (routes != null && routes.size() > 0) {
                    routes.clear();
                }
                if (mAMapView != null) {
                    drawStartAndGoalPoint();
                }
                break;

            case SET_ROUTE_POINT:
                List<CreateRoutePointModel> transitmodels = createRouteModel.getTransitRoutes();
                if (transitmodels != null && transitmodels.size() > 0) {
                    transitmodels.clear();
                }
                routes = createRouteModel.getRoutes();
                if (routes == null || routes.size() < 1) {
                    if (layoutUndo != null) {
                        layoutUndo.setVisibility(View.GONE);
                    }
                } else {
                    if(layoutUndo != null && !isUndoClose ) {
                        layoutUndo.setVisibility(View.VISIBLE);
                    }
                }
                if (mAMapView != null) {
                    drawStartAndGoalPoint();
                    drawRouteLine(false);
                    drawRoutePoint();
                    // Centres on the start point, converted from GPS into the map's coordinate
                    // system like the other camera moves.
                    if(createRouteModel.getStart() != null && createRouteModel.getStart().getPoint() != null) {
                        LatLng latLng = new LatLng(createRouteModel.getStart().getPoint().getX(), createRouteModel.getStart().getPoint().getY());
                        CoordinateConverter converter  = new CoordinateConverter(getActivity());
                        converter.from(CoordinateConverter.CoordType.GPS);
                        converter.coord(latLng);
                        LatLng desLatLng = converter.convert();
                        mAMapView.getMap().moveCamera(CameraUpdateFactory.changeLatLng(desLatLng));
                    }
                }
                break;

            case SET_PASS_POINT:
                break;

            default:
                break;
        }
    }
}
