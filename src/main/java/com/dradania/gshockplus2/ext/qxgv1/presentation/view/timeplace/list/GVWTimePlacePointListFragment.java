/*
 * Shows a list of time-and-place points for the connected watch beside a map and a header for the
 * currently selected point, and lets the user enter a delete mode to remove selected points. The
 * host activity drives loading: onResume asks it to load, and it reports back through
 * setGVWPointModelList, plus onSearchResult when a search produced the list. Both hand their work
 * to the UI thread. Each time the list shows a new point, setMapData draws it on either a lazily
 * created ArcGIS runtime map or an AMap view, chosen by the stored location country code, and then
 * fills the header title and date. The isSearch flag starts false and is set only by
 * onSearchResult; it picks between search-specific and plain titles and empty-state layouts.
 */
package com.dradania.gshockplus2.ext.qxgv1.presentation.view.timeplace.list;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.dradania.gshockplus2.ext.common.presentation.view.dialog.CommonOkCancelDialogV4Fragment;
import com.dradania.gshockplus2.ext.common.util.ObbUtil;
import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.common.view.ObbImageButton;
import com.dradania.gshockplus2.ext.common.view.ObbImageView;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.qxgv1.data.datasource.GVWSettingSource;
import com.dradania.gshockplus2.ext.qxgv1.domain.model.GVWPointModel;
import com.dradania.gshockplus2.ext.qxgv1.presentation.presenter.xamarin.GVWWatchIFReceptorPresenter;
import com.dradania.gshockplus2.ext.qxgv1.presentation.view.timeplace.detail.GVWTimePlacePointDetailActivity;
import com.dradania.gshockplus2.ext.qxgv1.presentation.view.walkthrough.GVWWalkThroughActivity;
import com.dradania.gshockplus2.ext.qxgv1.util.GVWError;
import com.dradania.gshockplus2.ext.qxgv1.util.Validation;
import com.dradania.gshockplus2.ext.qxgv1.xamarin.WatchIFReceptor;
import com.dradania.gshockplus2.ext.rangeman.data.datasource.RMWSettingSource;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.util.FontUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Registers itself as the activity's callback in onCreate so the activity can deliver loaded or
 * searched point lists back to this fragment.
 */
public class GVWTimePlacePointListFragment extends GVWTimePlacePointListBaseFragment implements GVWTimePlacePointListActivity.ActivityCallback {
    /**
     * Opacity pair shared by the delete button and search icon: half opacity marks them
     * unavailable, full opacity restores them.
     */
    protected static final float inactiveAlpha = 0.5f;
    protected static final float activeAlpha = 1.0f;

    /**
     * 選択・削除モードの開始・終了をするオブジェクト
     */
    private TextView deleteBtn;
    private View deleteGap;
    private ObbImageButton searchInputIcon;
    private GVWTimePlaceListView gVWTimePlaceListView;
    /**
     * Built in onCreateView with the offset from the settings source, and used only by the date
     * formatter.
     */
    private TimeZone timeZone;

    /**
     * Stays null until the first setMapData call on the non-"CN"/"99" path; the null check there
     * decides between creating the map and updating it.
     */
    protected com.esri.arcgisruntime.mapping.view.MapView mMapView;
    /**
     * Looked up from the layout and initialised only on the first setMapData call on the "CN"/"99"
     * path; aMap is taken from it at the same time.
     */
    protected MapView mAMapView;
    protected AMap aMap;
    protected GVWTimePlacePointListMapView gVWTimePlacePointListMapView;

    /**
     * Match-parent parameters used when the ArcGIS map is inserted, so it fills the base map
     * container.
     */
    private final LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

    private TextView searchResultTitle;
    private TextView searchResultCount;
    private TextView currentTitle;
    private TextView timeAndPlaceTitle;

    /**
     * Read from the "WatchName" argument and passed on to the detail screen; the theme check uses
     * the static WatchIFReceptor.nowWatchName instead.
     */
    private String nowWatchName;

    private TextView currentDate;
    private TextView detailTitle;

    private RelativeLayout noDataLayout;
    private TextView noDataText;
    private ObbImageView noDataIcon;
    private ImageView noDataBackgroundImg;
    private Button aboutTPbtn;

    private RelativeLayout searchResultNoDataLayout;
    private TextView searchNoDataText;
    private ObbImageView searchNoDataIcon;
    private ImageView searchNoDataBackgroundImg;

    private LinearLayout mainLayout;
    private RelativeLayout searchResultLayout;

    private TextView deleteText;
    private ObbImageView currentArrow;
    private Button cancel;

    private RelativeLayout mRelativeLayout;
    /**
     * Shared with the list view, so list rows and the header format dates the same way.
     */
    private DateFormat df;
    private ObbImageButton back;

    private RelativeLayout searchBar;
    private FrameLayout toolBar;
    private FrameLayout deleteModeBar;

    private LinearLayout selectBackground;
    private View allBackground;

    private RelativeLayout LayoutDelete;

    /**
     * Kept because the AMap view needs onCreate(Bundle) before use, and that call happens later,
     * lazily, inside setMapData rather than here.
     */
    private Bundle mSavedInstanceStateAMap;
    private TextView delete;
    private boolean isSearch = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gVWTimePlacePointListActivity.setActivityCallback(this);
        gVWTimePlacePointListMapView = new GVWTimePlacePointListMapView(getActivity());
        // The fragment must be created with an arguments bundle; without one, getArguments()
        // returns null and this line throws.
        nowWatchName = getArguments().getString("WatchName");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this.mSavedInstanceStateAMap = savedInstanceState;
        mView = inflater.inflate(R.layout.gvw_fragment_time_place_point_list, container, false);
        deleteBtn = (TextView) mView.findViewById(R.id.delete);
        deleteGap = mView.findViewById(R.id.delete_gap);
        searchInputIcon = (ObbImageButton) mView.findViewById(R.id.search_input_icon);

        // In demo mode the delete button is dimmed and gets no click listener, so tapping it never
        // enters delete mode.
        if(GVWSettingSource.getInstance().isDemoMode()){
            deleteBtn.setAlpha(inactiveAlpha);
            searchInputIcon.setAlpha(inactiveAlpha);
            searchInputIcon.setEnabled(false);

        }else{
            searchInputIcon.setEnabled(true);
            deleteBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    setDeleteMode(true);
                }
            });

        }

        // Returning true consumes every touch on the current-point header, so those touches are
        // not passed on to views behind it.
        mView.findViewById(R.id.current_layout).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        gVWTimePlaceListView = (GVWTimePlaceListView) mView.findViewById(R.id.list_view);
        // When the list moves to another point, the map and header are redrawn for it; a null
        // model leaves both as they were.
        gVWTimePlaceListView.setOnChangedPageListener(new GVWTimePlaceListView.OnChangedPageListener() {
            @Override
            public void onChangedPage(int index, GVWPointModel gVWPointModel) {
                _Log.d("index:"+index);
                if (gVWPointModel != null) {
                    _Log.d("gVWPointModel:"+gVWPointModel.getId());
                    setMapData(gVWPointModel);
                }
            }
        });

        // Tapping a row opens the detail screen for that point's id and carries the watch name
        // along with it.
        gVWTimePlaceListView.setOnItemClickListener(new GVWTimePlaceListView.OnItemClickListener() {
            @Override
            public void onItemClick(int id) {
                Intent intent = new Intent(getActivity(), GVWTimePlacePointDetailActivity.class);
                intent.putExtra("Id", id);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                Intent.FLAG_ACTIVITY_CLEAR_TOP);

                intent.putExtra("WatchName",nowWatchName);
                startActivity(intent);
            }

            // The list calls this to make the delete bar look and act enabled or disabled.
            @Override
            public void changeDeleteStyle(boolean IfDisplay) {
                changeLayoutDelete(IfDisplay);
            }

        });

        searchResultLayout = (RelativeLayout) mView.findViewById(R.id.search_result_layout);
        searchResultTitle = (TextView) mView.findViewById(R.id.search_result_title);
        searchResultCount = (TextView) mView.findViewById(R.id.search_result_count);
        currentTitle = (TextView) mView.findViewById(R.id.current_title);
        currentDate = (TextView) mView.findViewById(R.id.current_date);
        timeAndPlaceTitle = (TextView) mView.findViewById(R.id.time_and_place_title);
        detailTitle = (TextView) mView.findViewById(R.id.detail_title);
        noDataLayout = (RelativeLayout) mView.findViewById(R.id.include_no_data_layout);
        noDataText = (TextView) mView.findViewById(R.id.no_data_text);
        noDataIcon = (ObbImageView) mView.findViewById(R.id.nodata_icon);
        noDataBackgroundImg = (ImageView) mView.findViewById(R.id.no_data_backGround);
        aboutTPbtn = noDataLayout.findViewById(R.id.ok_btn);

        // The button in the no-data layout opens the walkthrough screen.
        aboutTPbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showWalkThroughActivity();
            }
        });

        searchResultNoDataLayout = (RelativeLayout) mView.findViewById(R.id.include_search_results_no_data_layout);
        searchNoDataText = (TextView) mView.findViewById(R.id.no_data_text_search);
        searchNoDataIcon = (ObbImageView) mView.findViewById(R.id.nodata_icon_search);
        searchNoDataBackgroundImg = (ImageView) mView.findViewById(R.id.noData_backGround_img_search);

        mainLayout = (LinearLayout) mView.findViewById(R.id.main_layout);


        cancel = mView.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                setDeleteMode(false);
            }
        });


        LayoutDelete = mView.findViewById(R.id.LayoutDelete);
        _Log.d("isDemoMode:"+GVWSettingSource.getInstance().isDemoMode());

        // Deleting needs confirmation; only the positive button runs deletePoints, and the screen
        // name is sent after the delete attempt.
        LayoutDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _Log.d("onClick");

                CommonOkCancelDialogV4Fragment.show(getFragmentManager(),
                        R.string.action_delete,
                        R.string.gvw_msg_100_002,
                        new CommonOkCancelDialogV4Fragment.PositiveOnClickListener() {
                            @Override
                            public void onClick() {
                                _Log.d("CommonOkDialogV4Fragment onClick");

                                deletePoints();


                                GVWWatchIFReceptorPresenter.sendGoogleAnalyticsScreenName("QXGV1TimeAndPlaceSearchResultDelete");

                            }
                        }
                );

            }
        });

        deleteText = mView.findViewById(R.id.delete_text);
        currentArrow = (ObbImageView) mView.findViewById(R.id.current_arrow);
        back = (ObbImageButton) mView.findViewById(R.id.back);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        mRelativeLayout = (RelativeLayout)mView.findViewById(R.id.baseMaplayout);
        searchBar = mView.findViewById(R.id.search_bar);
        deleteModeBar = mView.findViewById(R.id.delete_mode_bar);
        toolBar = mView.findViewById(R.id.toolbar);
        selectBackground = mView.findViewById(R.id.select_background);
        allBackground = mView.findViewById(R.id.all_background);

        searchInputIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gVWTimePlacePointListActivity.startTimePlacePointSearchActivity();
            }
        });

        // Starts in normal mode. This call reads the search bar, delete bar, arrow, delete layout
        // and title, so it must stay after all of them are looked up.
        setDeleteMode(false);

        // All three content areas stay hidden until setGVWPointModelList reports data or no data.
        noDataLayout.setVisibility(View.GONE);
        searchResultNoDataLayout.setVisibility(View.GONE);
        mainLayout.setVisibility(View.GONE);

        // Builds a zone that keeps the UTC id but takes its raw offset from settings. For example,
        // an offset of 32,400,000 ms formats a 00:00 UTC time as 09:00.
        timeZone = TimeZone.getTimeZone("UTC");
        timeZone.setRawOffset((int) GVWSettingSource.getInstance().getTimeZoneMilliseconds());

        // The pattern comes from resources, while Locale.US keeps digits and names in the same
        // form whatever the device locale is.
        df = new SimpleDateFormat(getString(R.string.date_format_list), Locale.US);
        df.setTimeZone(timeZone);

        gVWTimePlaceListView.setDateFormat(df);
        // A single literal watch model name switches the screen to the dark theme, checked once
        // after every view has been found.
        if(WatchIFReceptor.nowWatchName.equals("GST-B400")) {
            changeThemeByWatch();
        }

        return mView;

    }

    /**
     * Recolours the toolbar, backgrounds, texts and empty-state images for the dark theme, loading
     * images by file name through setImgFile; later calls to changeLayoutDelete apply the matching
     * delete-bar colours.
     */
    private void changeThemeByWatch() {
        Resources c = getResources();

        back.setImgFile("cmn_barbutton_back.png");
        FontUtil.setFont(currentTitle,16);
        FontUtil.setFont(currentDate,15);
        searchInputIcon.setImgFile("qx_tf7_icon_search.png");
        toolBar.setBackgroundResource(R.color.gvw_black);
        deleteBtn.setTextColor(c.getColor(R.color.gst_white));
        deleteGap.setVisibility(View.INVISIBLE);
        selectBackground.setBackground(c.getDrawable(R.drawable.gst_select_point_list_row_border));
        allBackground.setBackgroundResource(R.color.gvw_black);
        searchNoDataText.setTextColor(c.getColor(R.color.gst_white));
        searchNoDataBackgroundImg.setImageResource(R.color.gvw_black);
        searchNoDataIcon.setImgFile("qx_tf7_tp_figure_search_nodata.png");
        noDataText.setTextColor(c.getColor(R.color.gst_white));
        noDataBackgroundImg.setImageResource(R.color.gvw_black);
        noDataIcon.setImgFile("qx_tf7_tp_figure_nodata.png");

        searchResultLayout.setBackgroundResource(R.color.gst_black_202020);
        searchResultTitle.setTextColor(c.getColor(R.color.gst_white));
        searchResultCount.setTextColor(c.getColor(R.color.gst_white));
        timeAndPlaceTitle.setTextColor(c.getColor(R.color.gst_white));
        detailTitle.setTextColor(c.getColor(R.color.gst_white));
        cancel.setTextColor(c.getColor(R.color.gst_white));
        currentArrow.setImgFile("qx_tf7_tp_select_icon.png");

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from the detail or search screen reloads the list,
        // after a keep-alive request and a screen-name report.
        GVWWatchIFReceptorPresenter.requestKeepAlive();
        GVWWatchIFReceptorPresenter.sendGoogleAnalyticsScreenName("GVWTimePlacePointList");
        loadData();
    }

    private void loadData() {
        gVWTimePlacePointListActivity.loadData();
    }

    /**
     * Viewを更新
     */
    @Override
    public void setGVWPointModelList(final List<GVWPointModel> gVWPointModelList, final int total) {
        // The caller may be off the UI thread, so all view changes run inside runOnUiThread; this
        // needs the fragment to be attached, because getActivity() provides it.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // When total is above zero, the first model drives the map and header, so the list
                // must then hold at least one item or get(0) throws. The count shown is total,
                // which may differ from the list size, and both are logged.
                if (total > 0) {
                    GVWPointModel gVWPointModel = gVWPointModelList.get(0);
                    setMapData(gVWPointModel);
                    gVWTimePlaceListView.setGVWPointModelList(gVWPointModelList);
                    noDataLayout.setVisibility(View.GONE);
                    mainLayout.setVisibility(View.VISIBLE);
                    String countResultText = getActivity().getResources().getString(R.string.gvw_search_result_count, total);
                    searchResultCount.setText(countResultText);

                    deleteBtn.setVisibility(View.VISIBLE);
                    deleteBtn.setAlpha(activeAlpha);
                    deleteBtn.setClickable(true);
                    _Log.d("total:" + total + ",size:" + gVWPointModelList.size());

                } else {
                    // When total is zero or less, the count reads 0, delete is dimmed and
                    // unclickable, and the search icon is hidden. After a search, the search empty
                    // layout shows and the delete button stays visible; otherwise the plain empty
                    // layout shows and the delete button is removed.
                    String countResultText = getActivity().getResources().getString(R.string.gvw_search_result_count, 0);
                    searchResultCount.setText(countResultText);
                    deleteBtn.setAlpha(inactiveAlpha);
                    deleteBtn.setClickable(false);
                    mainLayout.setVisibility(View.GONE);
                    searchInputIcon.setVisibility(View.GONE);
                    if(isSearch){
                        searchResultNoDataLayout.setVisibility(View.VISIBLE);
                        deleteBtn.setVisibility(View.VISIBLE);
                    }else{
                        noDataLayout.setVisibility(View.VISIBLE);
                        deleteBtn.setVisibility(View.GONE);
                    }
                }

                _Log.d("isSearch:" + isSearch);
                // The title is applied after either branch, so a search always ends with the
                // search icon hidden and the search title showing.
                if (isSearch) {
                    searchInputIcon.setVisibility(View.GONE);
                    String isSearchText = getResources().getString(R.string.gvw_timeplace_search_title);
                    _Log.d("isSearch:" + isSearchText);
                    timeAndPlaceTitle.setVisibility(View.VISIBLE);
                    timeAndPlaceTitle.setText(getResources().getString(R.string.gvw_timeplace_search_title));
                } else {
                    timeAndPlaceTitle.setText("");
                }
            }
        });
    }

    /**
     * 検索結果を更新
     */
    @Override
    public void onSearchResult(final String query, final int total) {
        // Set before posting, so this runnable, later list callbacks and setDeleteMode all see
        // search mode; nothing in this fragment sets it back to false.
        isSearch = true;
        _Log.d("onSearchResult");
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                searchResultLayout.setVisibility(View.VISIBLE);
                // The result title is formatted from the query string through the string resource.
                searchResultTitle.setText(getActivity().getResources().getString(R.string.gvw_search_result_title, query));
                String isSearchText = getResources().getString(R.string.gvw_timeplace_search_title);
                _Log.d("isSearch:" + isSearchText);
                timeAndPlaceTitle.setText(getResources().getString(R.string.gvw_timeplace_search_title));
            }
        });
    }

    /**
     * Draws one point on the map, creating the map on first use, then fills the header. It depends
     * on df and the views set up in onCreateView.
     */
    protected void setMapData(GVWPointModel gVWPointModel) {
        ImageView imageView = (ImageView) mView.findViewById(R.id.no_image);
        // Any country code other than "CN" or "99" uses the ArcGIS map view; those two codes use
        // the AMap view already in the layout.
        if (!RMWSettingSource.getInstance().getLocationCountryCode().equals("CN")
                && !RMWSettingSource.getInstance().getLocationCountryCode().equals("99")) {
            if (mMapView == null) {
                mMapView = gVWTimePlacePointListMapView.createMapView(gVWPointModel, imageView);
                // Inserting at index 0 places the map beneath the container's other children.
                mRelativeLayout.addView(mMapView, 0, layoutparams);
            } else {
                gVWTimePlacePointListMapView.updateMapView(gVWPointModel);
            }

        } else {
            // One-time AMap setup: the view is shown and created with the stored state bundle,
            // then zoom, scroll and gesture settings are applied once.
            if (mAMapView == null) {
                mAMapView = (MapView)mView.findViewById(R.id.map);
                mAMapView.setVisibility(View.VISIBLE);
                mAMapView.onCreate(mSavedInstanceStateAMap);
                aMap = mAMapView.getMap();
                aMap.getUiSettings().setZoomControlsEnabled(false);
                aMap.getUiSettings().setScaleControlsEnabled(false);
                aMap.getUiSettings().setZoomGesturesEnabled(true);
                aMap.getUiSettings().setScrollGesturesEnabled(true);
                aMap.getUiSettings().setRotateGesturesEnabled(false);
                aMap.getUiSettings().setTiltGesturesEnabled(false);

            }

            // Clearing first keeps only the current point's marker on the map.
            aMap.clear();
            LatLng gVWLatLng = new LatLng(gVWPointModel.getLat(), gVWPointModel.getLng());
            aMap.clear();
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(gVWLatLng);
            // The marker bitmap is loaded by file name through ObbUtil.
            Bitmap icon = ObbUtil.getBitmapFromPath(getActivity(), "qx_sb1_point_icon.png");
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(icon));
            aMap.addMarker(markerOptions);
            // Centres the camera on the point at zoom level 10 without animation.
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(gVWLatLng, 10));
        }
        // A missing datetime blanks both header lines. Otherwise the title prefers a non-empty
        // point title; failing that, it shows the formatted datetime on the "CN"/"99" path and the
        // location text elsewhere.
        if (gVWPointModel.getDatetime() == null) {
            currentDate.setText("");
            currentTitle.setText("");
        } else {
            if(gVWPointModel.getTitle() != null && gVWPointModel.getTitle().length() != 0){
                currentTitle.setText(gVWPointModel.getTitle());
            }else{
                if (RMWSettingSource.getInstance().getLocationCountryCode().equals("CN") || RMWSettingSource.getInstance().getLocationCountryCode().equals("99")) {
                    currentTitle.setText(df.format(gVWPointModel.getDatetime()));
                } else {
                    currentTitle.setText(gVWPointModel.getLocationText());
                }
            }

            currentDate.setText(df.format(gVWPointModel.getDatetime()));
        }

    }

    /**
     * Back from the toolbar or the system closes the whole host activity, and returning true marks
     * the event as handled.
     */
    @Override
    public boolean onBackPressed() {
        gVWTimePlacePointListActivity.finish();
        return true;
    }

    /**
     * Turning delete mode on swaps the search bar for the delete bar, starts the delete layout
     * disabled until the list reports a selection, hides the arrow and shows the delete title.
     * Turning it off restores everything and picks the title from isSearch.
     */
    public void setDeleteMode(boolean isDeleteMode) {
        if (isDeleteMode) {
            changeLayoutDelete(false);
            searchBar.setVisibility(View.GONE);
            deleteModeBar.setVisibility(View.VISIBLE);
            gVWTimePlaceListView.setDeleteMode(isDeleteMode);
            currentArrow.setVisibility(View.GONE);
            LayoutDelete.setVisibility(View.VISIBLE);
            timeAndPlaceTitle.setText(getResources().getText(R.string.gvw_timeplace_list_delete_data));
        } else {
            searchBar.setVisibility(View.VISIBLE);
            deleteModeBar.setVisibility(View.GONE);
            gVWTimePlaceListView.setDeleteMode(isDeleteMode);
            currentArrow.setVisibility(View.VISIBLE);
            LayoutDelete.setVisibility(View.GONE);
            if (isSearch) {
                String isSearchText = getResources().getString(R.string.gvw_timeplace_search_title);
                _Log.d("isSearch:" + isSearchText);
                timeAndPlaceTitle.setText(getResources().getString(R.string.gvw_timeplace_search_title));
            } else {
                timeAndPlaceTitle.setText("");
            }
        }

    }

    /**
     * If the list reports that deleting failed, an error dialog appears and delete mode stays on;
     * if it succeeds, delete mode ends and the list is reloaded from the activity.
     */
    private void deletePoints() {
        _Log.d("deletePoints");

        if(!gVWTimePlaceListView.deleteData()) {
            new Validation(GVWTimePlacePointListFragment.this.getFragmentManager()).showErrorDialog(GVWError.ERR100_002);
        }else {
            setDeleteMode(false);
            loadData();
        }
    }

    /**
     * 案内画面を表示します
     */
    private void showWalkThroughActivity() {
        // The extra asks the walkthrough to open without its transition animation.
        Intent intent = new Intent(getActivity(), GVWWalkThroughActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("NO_TRANSITION_ANIMATION", true);
        getActivity().startActivity(intent);
    }


    /**
     * The delete layout is clickable only when ifDisplay is true. Its colours come from the dark
     * or light palette, using the same watch-name check as the theme switch.
     */
    public void changeLayoutDelete(boolean ifDisplay) {
        if(WatchIFReceptor.nowWatchName.equals("GST-B400")) {
            if (ifDisplay) {
                LayoutDelete.setClickable(true);
                LayoutDelete.setBackground(getResources().getDrawable(R.color.gst_black_202020));
                deleteText.setTextColor(getResources().getColor(R.color.white));
            } else {
                LayoutDelete.setClickable(false);
                LayoutDelete.setBackground(getResources().getDrawable(R.color.gst_black_80202020));
                deleteText.setTextColor(getResources().getColor(R.color.gst_80white));
            }
        }else {
            if (ifDisplay) {
                LayoutDelete.setBackground(getResources().getDrawable(R.color.white));
                LayoutDelete.setClickable(true);

                deleteText.setTextColor(getResources().getColor(R.color.gvw_red_ed2a1d));
            } else {
                LayoutDelete.setBackground(getResources().getDrawable(R.color.gvw_gray_bb));
                deleteText.setTextColor(getResources().getColor(R.color.white));
                LayoutDelete.setClickable(false);
            }
        }
    }

}
