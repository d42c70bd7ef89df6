/*
 * Lets the user move a diving log's points on a map before saving them. When the synchronous
 * country code is "CN" or "99" it uses an AMap view with AMap POI search; otherwise it uses a map
 * view and suggestions supplied by DivingDetailSearchMapViewPresenter. setDivingLogModel picks the
 * model and builds the map. Search results fill a MatrixCursor that the SearchView shows, and
 * picking a row either goes to the presenter or shifts the whole track to the chosen place. In
 * AMap mode, tapping a numbered marker selects it and a later map tap moves only that point. OK
 * hands the edited model to the activity and Cancel restores the last list saved by OK.
 */
package com.dradania.gshockplus2.ext.frogman.presentation.view.detail;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.cursoradapter.widget.SimpleCursorAdapter;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.dradania.gshockplus2.ext.common.presentation.view.common.QuickClickChecker;
import com.dradania.gshockplus2.ext.common.util.CountryCodeDataSource;
import com.dradania.gshockplus2.ext.common.util.ObbUtil;
import com.dradania.gshockplus2.ext.frogman.domain.model.DivingLogModel;
import com.dradania.gshockplus2.ext.frogman.domain.model.DivingPointModel;
import com.dradania.gshockplus2.ext.frogman.presentation.presenter.divingdetail.DivingDetailSearchMapViewOutput;
import com.dradania.gshockplus2.ext.frogman.presentation.presenter.divingdetail.DivingDetailSearchMapViewPresenter;
import com.dradania.gshockplus2.ext.frogman.util.BitmapUtil;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.util.FontUtil;
import com.esri.arcgisruntime.tasks.geocode.SuggestResult;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements three callback sets: the presenter's output (search progress, result and
 * suggestions), AMap POI search results and AMap map taps.
 */
public class DivingDetailEditLocationFragment extends DivingDetailBaseFragment implements
        DivingDetailSearchMapViewOutput,
        PoiSearch.OnPoiSearchListener, AMap.OnMapClickListener {
    /**
     * Static, so both flags outlive this fragment. This one is set true only while searchResult
     * calls setQuery(address, true), so the submit that call fires returns early instead of
     * starting a new search.
     */
    private static boolean searchClickFlag = false;
    /**
     * Set on a suggestion click and cleared once the AMap suggestion handler, searchResult or a
     * matching POI result has finished. While it is true, every submit is ignored.
     */
    private static boolean suggestClickFlag = false;
    /**
     * The working model that is redrawn and edited. drawPointBySearch and onMapClick replace its
     * point list with copies rather than changing the existing point objects.
     */
    private DivingLogModel logModelForChange;
    /**
     * Static, so it outlives this fragment. OK stores the saved point list here and Cancel
     * restores it while the activity still holds that OK's draft. It stays null until OK has been
     * pressed once, and until then Cancel leaves the model unchanged.
     */
    private static List<DivingPointModel> prePointModels;

    private SearchView mSearchView;

    /**
     * The suggestion cursor rows hold an _id, this address label and x/y columns. Both fill paths
     * write "0" into x and y. The real coordinates live in mSuggestionList (AMap) or
     * suggestResults (presenter), matched to cursor rows by position.
     */
    private static final String COLUMN_NAME_ADDRESS = "address";
    private static final String COLUMN_NAME_X = "x";
    private static final String COLUMN_NAME_Y = "y";

    /**
     * Rebuilt from scratch by initSuggestionCursor each time a new batch of suggestions arrives.
     */
    private MatrixCursor mSuggestionCursor;
    /**
     * Copy of the presenter's latest suggestions. In presenter mode onSuggestionClick indexes it
     * with the clicked row position.
     */
    private List<SuggestResult> suggestResults;
    private DivingDetailSearchMapViewPresenter divingDetailSearchMapViewPresenter;

    /**
     * Static and shared across instances. It is created in onCreateView and set to null in onPause
     * and onDestroy, so each use checks for null and skips the dialog until the view is created
     * again.
     */
    private static ProgressDialog mProgressDialog;
    private ImageButton mMenuSearchButton;
    /**
     * True only while onMarkerClick redraws the markers, so onMapClick ignores a tap during that
     * redraw.
     */
    private boolean isOnMarkerClick;
    /**
     * 1-based number of the selected marker. Only points with log type 1 or 2 are counted. 0 means
     * no marker is selected, and map taps then do nothing.
     */
    private int nowCanMovePointId;
    /**
     * AMap coordinates in the same order as the cursor rows built in onPoiSearched.
     */
    private List<LatLonPoint> mSuggestionList = new ArrayList<>();
    /**
     * The query last submitted in AMap mode. onPoiSearched finishes the submit only for the result
     * whose query string equals this value, then clears it.
     */
    private String submitString = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Marks the activity as in map-edit mode. Both OK and Cancel set it back to false.
        divingDetailActivity.isEditMap = true;
        isOnMarkerClick = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mView = inflater.inflate(R.layout.fragment_diving_detail_edit_location, container, false);

        mView.setFocusable(true);
        mView.setFocusableInTouchMode(true);

        Toolbar toolbar = (Toolbar) mView.findViewById(R.id.toolbar_edit_location);
        toolbar.inflateMenu(R.menu.menu_search);

        // Overriding onBackPressed without calling super makes Back only dismiss the dialog,
        // bypassing Dialog's own back handling.
        mProgressDialog = new ProgressDialog(getActivity()) {
            @Override
            @SuppressWarnings("MissingSuperCall")
            public void onBackPressed() {
                mProgressDialog.dismiss();
            }
        };
        mMenuSearchButton = (ImageButton) mView.findViewById(R.id.menu_search_button);
        mMenuSearchButton.setAlpha(0.7f);
        Window w = getActivity().getWindow();
        // Clearing the translucent flag and letting the window draw the bar background is what
        // makes the transparent status-bar color take effect.
        w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        w.setStatusBarColor(getActivity().getResources().getColor(R.color.transparent));

        /*
         * Add search view
         */
        mSearchView = (SearchView) toolbar.getMenu().findItem(R.id.location_search).getActionView();
        // Keeps the search field expanded instead of collapsing it to an icon.
        mSearchView.setIconifiedByDefault(false);

        changeSearchViewTextColor(mSearchView);

        // Clears focus so the keyboard does not open as soon as the screen appears.
        mSearchView.clearFocus();

        // Change close button icon color
        int closeButtonId = androidx.appcompat.R.id.search_close_btn;
        ImageView closeButton = mSearchView.findViewById(closeButtonId);
        closeButton.setColorFilter(Color.GRAY, android.graphics.PorterDuff.Mode.SRC_ATOP);

        // Change magnifier icon
        int magId = androidx.appcompat.R.id.search_mag_icon;
        // The magnifier is hidden by removing its drawable and capping its width at zero, while it
        // stays in the layout.
        ImageView magImage = mSearchView.findViewById(magId);
        magImage.setAdjustViewBounds(true);
        magImage.setMaxWidth(0);
        magImage.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        magImage.setImageDrawable(null);

        // Change edittext info view and cursor
        int searchSrcTextId = androidx.appcompat.R.id.search_src_text;
        AutoCompleteTextView textEdittext = mSearchView.findViewById(searchSrcTextId);
        textEdittext.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        textEdittext.setDropDownBackgroundDrawable(getResources().getDrawable(R.drawable.shape_search_suggestions));
        // API 29 and later have a public setter for the cursor drawable. Older versions reach
        // TextView's private resource field by reflection. Any failure is only logged and leaves
        // the default cursor.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                textEdittext.setTextCursorDrawable(R.drawable.shape_search_cursor);
            } else {
                Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
                f.setAccessible(true);
                f.set(textEdittext, R.drawable.shape_search_cursor);
            }
        } catch (Exception e) {
            Log.d("error:", String.valueOf(e));
        }

        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                Log.d("onQueryTextSubmit", "___" + query);
                // Either flag means the fragment itself is writing the query, so the submit is
                // dropped.
                if (suggestClickFlag || searchClickFlag) {
                    return false;
                }
                // In AMap mode the text-change listener has already started a POI search for this
                // text. Submitting records the query and searches again, and onPoiSearched moves the
                // camera when the matching result arrives.
                if ("CN".equals(CountryCodeDataSource.getCountryCodeSync()) || "99".equals(CountryCodeDataSource.getCountryCodeSync())) {
                    submitString = query;
                    onQueryTextChange(query);
                } else {
                    onSearchButtonClicked(query);   // Search events
                    mSearchView.clearFocus();
                }
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                Log.d("StampDetailEditLocation", "___onQueryTextChange");
                if (mAMapView != null) {
                    if ("".equals(newText)) {
                        return false;
                    }
                    PoiSearch.Query query = new PoiSearch.Query(newText, "", "");
                    query.setPageNum(20);
                    query.setPageNum(1);
                    PoiSearch poiSearch = new PoiSearch(divingDetailActivity, query);
                    poiSearch.setOnPoiSearchListener(DivingDetailEditLocationFragment.this);
                    poiSearch.searchPOIAsyn();
                } else if (mMapView != null) {
                    return divingDetailSearchMapViewPresenter.getSuggestions(newText);
                }
                return false;
            }
        });
        mSearchView.setOnSuggestionListener(new SearchView.OnSuggestionListener() {

            @Override
            public boolean onSuggestionSelect(int position) {
                return false;
            }

            @Override
            public boolean onSuggestionClick(final int position) {
                Log.d("StampDetailEditLocation", "___onSuggestionClick");

                if (QuickClickChecker.isQuickClick()) {
                    return false;
                }
                Log.d("StampDetailEditLocation", "___onSuggestionClick:position:" + position);
                MatrixCursor cursor = (MatrixCursor) mSearchView.getSuggestionsAdapter().getItem(position);
                int idx = cursor.getColumnIndex(COLUMN_NAME_ADDRESS);

                final String address = cursor.getString(idx);

                suggestClickFlag = true;
                // Presenter mode passes the SuggestResult at the clicked position. The AMap branch
                // uses the coordinate list filled by onPoiSearched instead.
                if (mMapView != null) {
                    divingDetailSearchMapViewPresenter.findSearchLocation(suggestResults.get(position));
                } else {
                    try {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A newer POI result can replace mSuggestionList with fewer
                                // entries while older rows are still listed, so an out-of-range
                                // position is ignored.
                                if (position > mSuggestionList.size() - 1) {
                                    return;
                                }
                                LatLonPoint latLonPoint = mSuggestionList.get(position);
                                LatLng locatin = new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
                                drawPointBySearch(locatin);
                                if (mProgressDialog != null) {
                                    mProgressDialog.dismiss();
                                }
                                // setQuery with submit fires onQueryTextSubmit. It returns early
                                // because suggestClickFlag is still true here, which is why the
                                // flags are cleared only after this line.
                                mSearchView.setQuery(address, true);
                                searchClickFlag = false;
                                suggestClickFlag = false;
                                hideKeyboard();
                            }
                        });
                    } catch (Exception e) {
                    }
                }

                cursor.close();
                return true;
            }
        });

        Button okBt = (Button) mView.findViewById(R.id.edit_location_ok);
        Button cancelBt = (Button) mView.findViewById(R.id.edit_location_cancel);

        okBt.setOnClickListener(this);
        cancelBt.setOnClickListener(this);
        return mView;
    }

    /**
     * Moves the whole track so the start point (log type 1) lands on the searched place and every
     * other located point keeps its offset from the latest start point before it. Points at
     * exactly 0,0 are copied unmoved. Example: start 10.0,20.0, next 10.1,20.2, search 35.0,139.0;
     * the start becomes 35.0,139.0 and the next point 35.1,139.2. A non-start point before any
     * start uses offset from 0,0, so it lands at the search point plus its own coordinates.
     */
    private void drawPointBySearch(LatLng latLngSearch) {
        List<DivingPointModel> oldLogs = logModelForChange.getPointModels();
        List<DivingPointModel> newLogs = new ArrayList<>();
        double offsetLat = 0;
        double offsetLon = 0;
        double oldStartLat = 0;
        double oldStartLon = 0;
        for (int i = 0; i < oldLogs.size(); i++) {
            // Each point is copied, as in onMapClick, so the objects in the previous list, such as
            // prePointModels, keep their coordinates.
            DivingPointModel pointModel = oldLogs.get(i);
            DivingPointModel model = new DivingPointModel(pointModel.getGroupNum(), pointModel.getLogType(),
                    pointModel.getDeviceid(), pointModel.getStart(), pointModel.getEnd(),
                    pointModel.getCountryCode(), pointModel.getLat(), pointModel.getLon(), pointModel.getAti(), pointModel.getPhotos());
            int logType = model.getLogType();
            if (model.getLat() == 0d && model.getLon() == 0d) {
                newLogs.add(model);
            } else {
                if (logType == 1) {
                    oldStartLat = model.getLat();
                    oldStartLon = model.getLon();
                    model.setLat(latLngSearch.latitude);
                    model.setLon(latLngSearch.longitude);
                    newLogs.add(model);
                } else {
                    // oldLogs is never modified, so the offset is taken from the original
                    // coordinates, not moved ones.
                    DivingPointModel oldModel = oldLogs.get(i);
                    offsetLat = oldModel.getLat() - oldStartLat;
                    offsetLon = oldModel.getLon() - oldStartLon;
                    model.setLat(latLngSearch.latitude + offsetLat);
                    model.setLon(latLngSearch.longitude + offsetLon);
                    newLogs.add(model);
                }
            }
        }
        logModelForChange.setPointModels(newLogs);
        // Redraws through aMap, so this method is reached only from the AMap suggestion path.
        drawPoint(logModelForChange);
    }

    @Override
    public void onClick(View v) {
        Log.d("divingEditLocation", "___onClick");
        int id = v.getId();
        // The keyboard is dismissed on any button before acting on the click.
        killKeyboard();
        if (id == R.id.edit_location_ok) {
            // update model which has just been modified
            divingDetailActivity.isEditMap = false;
            divingDetailActivity.setLogModelForChange(logModelForChange);
            // Remembers the list just saved, so a later Cancel can return to it.
            prePointModels = logModelForChange.getPointModels();


            // go to divingDetailFragment
            startDivingDetailFragment();

        } else if (id == R.id.edit_location_cancel) {

            divingDetailActivity.isEditMap = false;
            // model should be previous model
            if (prePointModels != null && divingDetailActivity.getLogModelForChange() != null) {
                logModelForChange.setPointModels(prePointModels);
                divingDetailActivity.setLogModelForChange(logModelForChange);
            }

            // go to divingDetailFragment
            startDivingDetailFragment();
        } else if (id == R.id.menu_search_button) {
            // The toolbar search button forwards its click to the SearchView.
            mSearchView.performClick();
        }
    }

    private void startDivingDetailFragment() {
        divingDetailActivity.startFragment();
    }


    @Override
    public void setDivingLogModel(DivingLogModel divingLogModel) {
        if (divingDetailActivity.getLogModelForChange() == null) {
            logModelForChange = divingLogModel;
        } else {
            logModelForChange = divingDetailActivity.getLogModelForChange();
        }

        if ("CN".equals(CountryCodeDataSource.getCountryCodeSync()) || "99".equals(CountryCodeDataSource.getCountryCodeSync())) {
            nowCanMovePointId = 0;
            mAMapView = (MapView) mView.findViewById(R.id.map);
            mAMapView.setVisibility(View.VISIBLE);
            mAMapView.onCreate(mSavedInstanceState);
            aMap = mAMapView.getMap();
            aMap.getUiSettings().setZoomControlsEnabled(false);
            aMap.getUiSettings().setScaleControlsEnabled(false);
            aMap.getUiSettings().setZoomGesturesEnabled(true);
            aMap.getUiSettings().setScrollGesturesEnabled(true);
            aMap.getUiSettings().setRotateGesturesEnabled(false);
            aMap.getUiSettings().setTiltGesturesEnabled(false);
            drawPoint(logModelForChange);
            aMap.setOnMarkerClickListener(markerClickListener);
            aMap.setOnMapClickListener(this);
        } else {
            // A map view that already exists means the presenter was set up before, so no second
            // map is added.
            if (mMapView != null) {
                return;
            }
            divingDetailSearchMapViewPresenter = new DivingDetailSearchMapViewPresenter(getActivity(), logModelForChange, null, this);

            mMapView = divingDetailSearchMapViewPresenter.getMapView();
            if (mMapView != null) {
                RelativeLayout baseLayout = mView.findViewById(R.id.baseMaplayout);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // Inserted at index 0 so the map sits beneath the layout's other children.
                baseLayout.addView(mMapView, 0, params);
            }
        }
    }

    /**
     * The marker title holds the 1-based number set in drawPoint, so parsing it gives the
     * selection. The redraw then shows that marker with the highlighted layout. Returning true
     * consumes the tap, so AMap's default marker handling is skipped.
     */
    AMap.OnMarkerClickListener markerClickListener = new AMap.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(Marker marker) {
            if (marker.isClickable()) {
                marker.setInfoWindowEnable(false);
                isOnMarkerClick = true;
                String nowPoint = marker.getTitle();
                nowCanMovePointId = Integer.parseInt(nowPoint);
                aMap.clear();
                drawPoint(logModelForChange);
                isOnMarkerClick = false;
            }
            return true;
        }
    };


    /**
     * Clears the map and adds a marker for each point with log type 1 or 2, numbered from 1 in
     * list order. For example, types 1, 0, 2 give markers 1 and 2 at list positions 0 and 2. The
     * selected number uses the inflated my_point2 layout, while the others draw the number onto a
     * background bitmap. The camera then fits all drawn points with fixed pixel padding.
     */
    private void drawPoint(DivingLogModel divingLogModel) {
        aMap.clear();
        List<DivingPointModel> pointModels = divingLogModel.getPointModels();
        List<LatLng> list = new ArrayList<>();
        LatLngBounds.Builder builder = new LatLngBounds.Builder();// bounds covering all points
        int countPoint = 1;
        for (int i = 0, len = pointModels.size(); i < len; i++) {
            DivingPointModel point = pointModels.get(i);
            if (point.getLogType() == 2 || point.getLogType() == 1) {
                LatLng latLng = new LatLng(point.getLat(), point.getLon());
                list.add(latLng);
                builder.include(latLng);
                MarkerOptions markerOption;
                markerOption = new MarkerOptions();
                markerOption.anchor(0.5f, 0.45f);
                markerOption.position(latLng);
                markerOption.draggable(false);// marker is not draggable
                if (countPoint == nowCanMovePointId) {
                    View view = View.inflate(getContext(), R.layout.my_point2, null);
                    TextView textViewTitle = (TextView) view.findViewById(R.id.divinglog_title);
                    FontUtil.setFont(textViewTitle, 17);
                    textViewTitle.setText(countPoint + "");
                    markerOption.icon(BitmapDescriptorFactory.fromView(view));
                } else {
                    Bitmap bitmap = ObbUtil.getBitmapFromPath(getActivity(), "qx_mz1_divinglog_pointbg.png");
                    bitmap = BitmapUtil.drawTextToCenter(getContext(), bitmap, countPoint + "", 16, Color.WHITE, true);
                    markerOption.icon(BitmapDescriptorFactory
                            .fromBitmap(bitmap));
                }
                Marker marker = aMap.addMarker(markerOption);
                // Every marker is made clickable and titled with its number, which
                // markerClickListener depends on.
                marker.setClickable(true);
                marker.setTitle(countPoint + "");

                countPoint++;
            }
        }

        aMap.animateCamera(CameraUpdateFactory.newLatLngBoundsRect(builder.build(), 300, 300,
                260, 260)); //across all pts
    }


    @Override
    public boolean onBackPressed() {
        // Leaves without touching the model or prePointModels.
        startDivingDetailFragment();
        return super.onBackPressed();
    }


    @Override
    public void onMapClick(LatLng latLng) {
            if (nowCanMovePointId != 0 && !isOnMarkerClick) {
                aMap.clear();
                List<DivingPointModel> originList = logModelForChange.getPointModels();
                List<DivingPointModel> copyList = new ArrayList<>();
                for (DivingPointModel pointModel : originList) {
                    DivingPointModel pointModelCopy =
                            new DivingPointModel(pointModel.getGroupNum(), pointModel.getLogType(),
                                    pointModel.getDeviceid(), pointModel.getStart(), pointModel.getEnd(),
                                    pointModel.getCountryCode(), pointModel.getLat(), pointModel.getLon(), pointModel.getAti(), pointModel.getPhotos());
                    copyList.add(pointModelCopy);
                }
                List<DivingPointModel> copyListDraw = new ArrayList<>();
                int nowPointCopy = 1;
                for (int i = 0, len = copyList.size(); i < len; i++) {
                    DivingPointModel point = copyList.get(i);
                    int logType = point.getLogType();
                    // The type check matters because points of other types have no marker and must
                    // not take the tapped position.
                    if (nowCanMovePointId == nowPointCopy && (logType == 2 || logType == 1)) {
                        double nowPointLat = latLng.latitude;
                        double nowPointLon = latLng.longitude;
                        Log.i("getGraphics", "getGraphicsIdentifying graphics:" + nowPointLat + "longitude:" + nowPointLon);
                        point.setLat(nowPointLat);
                        point.setLon(nowPointLon);
                        copyListDraw.add(point);
                    } else {
                        copyListDraw.add(point);
                    }
                    if (logType == 2 || logType == 1) {
                        nowPointCopy++;
                    }
                }
                logModelForChange.setPointModels(copyListDraw);
                drawPoint(logModelForChange);
            }

    }


    /**
     * Returns at once on a quick repeat click. AMap mode starts a POI search handled by
     * onPoiSearched, and presenter mode asks the presenter to locate the keyword. Any exception is
     * only logged.
     */
    public void onSearchButtonClicked(String keyWord) {

        if (QuickClickChecker.isQuickClick()) {
            return;
        }

        try {
            hideKeyboard();
            if (mAMapView != null) {
                PoiSearch.Query query = new PoiSearch.Query(keyWord, "", "");
                query.setPageNum(20);
                PoiSearch poiSearch = new PoiSearch(divingDetailActivity, query);
                poiSearch.setOnPoiSearchListener(this);
                poiSearch.searchPOIAsyn();
            } else if (mMapView != null) {
                divingDetailSearchMapViewPresenter.findLocation(keyWord);
            }
        } catch (Exception ex) {
            Log.d("error：", String.valueOf(ex));
        }
    }

    // hide and cancel the focus of keyboard
    public void hideKeyboard() {
        // clear focus
        mSearchView.clearFocus();
        // hide keyboard
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mSearchView.getWindowToken(), 0);
    }


    @Override
    public void searchPreEcecute() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mProgressDialog != null) {
                    mProgressDialog.setMessage("Searching for Address");
                    mProgressDialog.show();
                }
            }
        });
    }

    @Override
    public void searchResult(final boolean result, final String address) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
                if (result) {
                    // Set only for this call, so a search that finds nothing leaves later submits
                    // working.
                    searchClickFlag = true;
                    mSearchView.setQuery(address, true);
                    searchClickFlag = false;
                    suggestClickFlag = false;
                    hideKeyboard();
                }
            }
        });

    }

    @Override
    public void setLocatorSuggestionResults(final List<SuggestResult> locSuggestionResults) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(locSuggestionResults == null || locSuggestionResults.size() <= 0){
                    return;
                }
                suggestResults = new ArrayList<SuggestResult>(locSuggestionResults);
                // show suggestions
                if (locSuggestionResults.size() > 0) {
                    initSuggestionCursor();

                    int index = 0;
                    for (SuggestResult suggestResult : locSuggestionResults) {
                        mSuggestionCursor.addRow(new Object[]{index, suggestResult.getLabel(), "0", "0"});
                        index++;
                    }
                    applySuggestionCursor();
                }
            }
        });

    }


    /**
     * Builds a new adapter each time, binding the address column to the item text. The context
     * comes from whichever map view exists.
     */
    private void applySuggestionCursor() {
        String[] from = {DivingDetailEditLocationFragment.COLUMN_NAME_ADDRESS};
        int[] to = {R.id.suggestion_item_address};
        final SimpleCursorAdapter adapter;
        if (mMapView != null) {
            adapter = new SimpleCursorAdapter(mMapView.getContext(), R.layout.suggestion_item, mSuggestionCursor, from, to, 0);
        } else {
            adapter = new SimpleCursorAdapter(mAMapView.getContext(), R.layout.suggestion_item, mSuggestionCursor, from, to, 0);
        }
        mSearchView.setSuggestionsAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    private void initSuggestionCursor() {
        // CursorAdapter needs the _id column.
        String[] columns = {"_id", COLUMN_NAME_ADDRESS, COLUMN_NAME_X, COLUMN_NAME_Y};
        mSuggestionCursor = new MatrixCursor(columns);
    }


    @Override
    public void onPause() {
        super.onPause();
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
        if (mAMapView != null) {
            mAMapView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        divingDetailActivity.loadData();
        if (mAMapView != null) {
            mAMapView.onResume();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
        if (mAMapView != null) {
            mAMapView.onDestroy();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mAMapView != null) {
            mAMapView.onSaveInstanceState(outState);
        }
    }

    /**
     * Walks the view tree recursively and styles every TextView it finds with gray text and hint,
     * the size and the search hint. Recursion stops at each TextView but continues through its
     * siblings.
     */
    private void changeSearchViewTextColor(View view) {
        if (view != null) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(getResources().getColor(R.color.searchgray));
                ((TextView) view).setHintTextColor(getResources().getColor(R.color.searchgray));
                TextView searchTextView = (TextView) view;
                searchTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.gravity_master_font_size_12));
                searchTextView.setHint(R.string.search_hint);
                return;
            } else if (view instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) view;
                for (int i = 0; i < viewGroup.getChildCount(); i++) {
                    changeSearchViewTextColor(viewGroup.getChildAt(i));
                }
            }
        }
    }

    @Override
    public void onPoiSearched(final PoiResult poiResult, int i) {
            // 1000: search succeeded
            if (i == 1000) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The list is replaced even when no POIs came back. Older cursor rows can
                        // then remain with an empty list, which the bounds check in
                        // onSuggestionClick handles.
                        mSuggestionList = new ArrayList<>();
                        // show suggestions
                        if (poiResult.getPois().size() > 0) {
                            initSuggestionCursor();

                            int index = 0;
                            for (PoiItem mPoiItem : poiResult.getPois()) {
                                mSuggestionCursor.addRow(new Object[]{index, mPoiItem.getTitle(), "0", "0"});
                                mSuggestionList.add(mPoiItem.getLatLonPoint());
                                index++;
                            }
                            applySuggestionCursor();

                        }
                    }
                });
                // Each keystroke search also lands here, but only the result for the submitted
                // text moves the camera to the first POI and ends the submit. The points
                // themselves are not moved.
                if(submitString.equals(poiResult.getQuery().getQueryString())) {
                    if (!poiResult.getPois().isEmpty()) {
                        PoiItem poiItem = poiResult.getPois().get(0);
                        LatLng loctaion = new LatLng(poiItem.getLatLonPoint().getLatitude(), poiItem.getLatLonPoint().getLongitude());
                        aMap.moveCamera(CameraUpdateFactory.changeLatLng(loctaion));
                    }
                    submitString="";
                    mSearchView.clearFocus();
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }
                    searchClickFlag = false;
                    suggestClickFlag = false;
                    hideKeyboard();
                }
            }

    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    @Override
    public void onError(Throwable throwable) {

    }
}
