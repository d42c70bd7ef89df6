/*
 * Lets the user change the location of a mission stamp on a map and search for places, then
 * returns to the stamp detail screen. The device country code picks one of two paths: for "CN" or
 * "99" an AMap view with a draggable marker and AMap POI search, otherwise a map view supplied by
 * StampDetailSearchMapViewPresenter, which reports back through the StampDetailSearchMapViewOutput
 * callbacks. Typed text becomes suggestion rows in a MatrixCursor shown by the SearchView, and
 * picking a row or submitting moves the map. setMissionStampModel must run after onCreateView,
 * because it reads mView. The OK button writes the chosen coordinate into the MissionStampModel,
 * looks up its country code and then swaps this fragment for StampDetailFragment.
 */
package com.dradania.gshockplus2.ext.gravitymaster.presentation.view.stampdetail;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.MatrixCursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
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

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.cursoradapter.widget.SimpleCursorAdapter;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.dradania.gshockplus2.ext.common.util.CountryCodeDataSource;
import com.dradania.gshockplus2.ext.common.util.MapManager;
import com.dradania.gshockplus2.ext.common.util.ObbUtil;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.gravitymaster.domain.model.MissionStampModel;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.presenter.service.GeoDataPresenter;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.presenter.stampdetail.StampDetailSearchMapViewOutput;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.presenter.stampdetail.StampDetailSearchMapViewPresenter;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.view.common.GeoDataInput;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.view.common.QuickClickChecker;
import com.dradania.gshockplus2.ext.gravitymaster.xamarin.WatchIFReceptor;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.mapping.view.MapView;
import com.esri.arcgisruntime.tasks.geocode.SuggestResult;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the presenter's view output and as the AMap POI search listener, so results from both
 * map paths arrive through methods of this class.
 */
public class StampDetailEditLocationFragment extends StampDetailBaseFragment implements StampDetailSearchMapViewOutput, PoiSearch.OnPoiSearchListener {

    /**
     * Column names of the suggestion cursor; only the address column is shown, while x and y are
     * always filled with "0".
     */
    private static final String COLUMN_NAME_ADDRESS = "address";
    private static final String COLUMN_NAME_X = "x";
    private static final String COLUMN_NAME_Y = "y";

    private SearchView mSearchView;

    private ImageButton mMenuSearchButton;

    /**
     * Static, so the one dialog and the two flags below are shared by every instance; the dialog
     * is built in onCreateView and set to null in onPause and onDestroy.
     */
    private static ProgressDialog mProgressDialog;
    /**
     * searchClickFlag is set by a presenter-path submit and suggestClickFlag by a suggestion pick;
     * while either is true, onQueryTextSubmit returns false and starts nothing.
     */
    private static boolean searchClickFlag = false;
    private static boolean suggestClickFlag = false;

    /**
     * Copy of the presenter's last suggestions, indexed like the cursor rows, so a clicked
     * position maps straight to its SuggestResult.
     */
    private List<SuggestResult> suggestResults;
    /**
     * POI coordinates for the AMap path, in the same order as the cursor rows; it is replaced on
     * each successful POI search.
     */
    private List<LatLonPoint> mSuggestionList = new ArrayList<>();

    private MatrixCursor mSuggestionCursor;

    private StampDetailSearchMapViewPresenter stampDetailSearchMapViewUseCase;

    private MapView mMapView;

    /**
     * The single AMap marker, created in setMissionStampModel; the OK button on the AMap path
     * reads its position.
     */
    protected Marker mMarker = null;
    /**
     * Last point chosen by a long press on the AMap map.
     */
    protected LatLng mTempLatLng = null;
    /**
     * Text of the last AMap-path submit; onPoiSearched compares result query strings with it and
     * resets it to "" once matched.
     */
    private String submitString = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The base class is called for its side effects only; its returned view is dropped and
        // replaced by this layout.
        super.onCreateView(inflater, container, savedInstanceState);

        this.mView = inflater.inflate(R.layout.fragment_stamp_detail_edit_location, container, false);

        // Lets the root view take focus, so the search field can give it up when clearFocus is
        // called.
        mView.setFocusable(true);
        mView.setFocusableInTouchMode(true);

        Toolbar toolbar = mView.findViewById(R.id.toolbar_edit_location);
        toolbar.inflateMenu(R.menu.menu_search);

        // Back while the dialog is shown only closes the dialog; it does not reach the activity.
        mProgressDialog = new ProgressDialog(getActivity()) {
            @Override
            public void onBackPressed() {
                mProgressDialog.dismiss();
            }
        };

        mMenuSearchButton = mView.findViewById(R.id.menu_search_button);
        // The search button is drawn at 70% opacity.
        mMenuSearchButton.setAlpha((float) 0.7);

        // Drops the translucent status bar flag and lets the window draw the bar's background, so
        // the transparent color set next takes effect.
        Window window = getActivity().getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getActivity().getResources().getColor(R.color.transparent));

        MenuItem searchItem = toolbar.getMenu().findItem(R.id.location_search);
        mSearchView = (SearchView) searchItem.getActionView();
        // Keeps the SearchView expanded as a text field instead of a collapsed icon; focus is
        // cleared so the keyboard does not open at once.
        mSearchView.setIconifiedByDefault(false);
        changeSearchViewTextColor(mSearchView);
        mSearchView.clearFocus();

        // Hides the magnifier icon inside the search field by giving it zero max width,
        // wrap-content size and no drawable.
        ImageView imageView = mSearchView.findViewById(androidx.appcompat.R.id.search_mag_icon);
        imageView.setAdjustViewBounds(true);
        imageView.setMaxWidth(0);
        imageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        imageView.setImageDrawable(null);

        AutoCompleteTextView searchTextView = mSearchView.findViewById(androidx.appcompat.R.id.search_src_text);
        searchTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        searchTextView.setDropDownBackgroundDrawable(getResources().getDrawable(R.drawable.shape_search_suggestions));
        // Before API 29 TextView has no public setter for the cursor drawable, so the private
        // mCursorDrawableRes field is set by reflection; any failure is only logged and the
        // default cursor stays.
        try {
            if (Build.VERSION.SDK_INT < 29) {
                Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
                mCursorDrawableRes.setAccessible(true);
                mCursorDrawableRes.set(searchTextView, R.drawable.shape_search_cursor);
            } else {
                searchTextView.setTextCursorDrawable(R.drawable.shape_search_cursor);
            }
        } catch (Exception e) {
            Log.d("error:", String.valueOf(e));
        }

        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                Log.d("onQueryTextSubmit", "___" + query);
                // The static flags block a new submit while a search or a suggestion pick is
                // pending. They are cleared in searchResult, in the suggestion click runnable and
                // in the matching branch of onPoiSearched.
                if (!suggestClickFlag && !searchClickFlag) {
                    // "CN" or "99" selects the AMap path (mapView, aMap, mMarker); any other code
                    // uses the presenter's map (mMapView). On the AMap path the query is stored and
                    // searched again, and onPoiSearched acts on it when the POI results for that
                    // same text arrive.
                    if (!"CN".equals(CountryCodeDataSource.getCountryCodeSync())
                            && !"99".equals(CountryCodeDataSource.getCountryCodeSync())) {
                        searchClickFlag = true;
                        onSearchButtonClicked(query);
                        mSearchView.clearFocus();
                    } else {
                        submitString = query;
                        onQueryTextChange(query);
                    }
                    return true;
                }

                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                // Runs on each edit of the text and again from an AMap-path submit; the map path
                // is chosen by which map view exists, not by the country code.
                Log.d("StampDetailEditLocation", "___onQueryTextChange");

                // AMap path: a keyword POI search with empty type and city; its result arrives in
                // onPoiSearched. The page number that the search uses is 1, as the second call
                // overrides the first.
                if (mapView != null) {
                    PoiSearch.Query query = new PoiSearch.Query(newText, "", "");
                    query.setPageNum(20);
                    query.setPageNum(1);
                    PoiSearch poiSearch = new PoiSearch(stampDetailActivity, query);
                    poiSearch.setOnPoiSearchListener(StampDetailEditLocationFragment.this);
                    poiSearch.searchPOIAsyn();
                } else if (mMapView != null) {
                    // Presenter path: the presenter's return value becomes the listener's result,
                    // and suggestions come back through setLocatorSuggestionResults.
                    return stampDetailSearchMapViewUseCase.getSuggestions(newText);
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

                // A quick repeated tap is ignored; returning false leaves the click to the
                // SearchView's own handling.
                if (QuickClickChecker.isQuickClick()) return false;

                Log.d("StampDetailEditLocation", "___onSuggestionClick:position:" + position);

                // The adapter's getItem moves the shared cursor to the clicked row and returns it,
                // so the address is read from that row.
                final MatrixCursor cursor = (MatrixCursor) mSearchView.getSuggestionsAdapter().getItem(position);
                final String address = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_ADDRESS));
                suggestClickFlag = true;
                // On the presenter path the clicked position indexes suggestResults, which was
                // filled in the same order as the cursor rows.
                if (mMapView != null) {
                    stampDetailSearchMapViewUseCase.findSearchLocation(suggestResults.get(position));
                } else {
                    try {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                // The position is checked against mSuggestionList, since a newer
                                // POI search may have replaced that list with fewer entries; such
                                // a click does nothing, and neither flag is cleared.
                                if (position > mSuggestionList.size() - 1) {
                                    return;
                                }

                                LatLonPoint point = mSuggestionList.get(position);
                                LatLng latLng = new LatLng(point.getLatitude(), point.getLongitude());
                                mMarker.setPosition(latLng);
                                aMap.animateCamera(CameraUpdateFactory.changeLatLng(latLng));
                                if (mProgressDialog != null) {
                                    mProgressDialog.dismiss();
                                }
                                // setQuery with submit true runs while suggestClickFlag is still
                                // true, so the resulting onQueryTextSubmit returns false and
                                // starts no new search; the flags are cleared only afterwards.
                                mSearchView.setQuery(address, true);
                                searchClickFlag = false;
                                suggestClickFlag = false;

                                hideKeyboard();
                            }
                        });
                    } catch (Exception ignored) {
                    }
                }


                // The address was copied into a final local before this, so the runnable does not
                // read the closed cursor.
                cursor.close();
                return true;
            }
        });

        // Both buttons are handled by this fragment's onClick.
        Button buttonOk = mView.findViewById(R.id.edit_location_ok);
        Button buttonCancel = mView.findViewById(R.id.edit_location_cancel);
        buttonOk.setOnClickListener(this);
        buttonCancel.setOnClickListener(this);

        return mView;
    }

    @Override
    public void onClick(View v) {

        Log.d("StampDetailEditLocation", "___onClick");

        int id = v.getId();
        // The keyboard is dismissed before any branch, including cancel.
        killKeyboard();

        // OK ends edit mode, stores the chosen coordinate in the shared MissionStampModel and then
        // resolves its country code before going back.
        if (id == R.id.edit_location_ok) {
            //位置情報の修正：OK処理
            stampDetailActivity.setEditLocationMode(false);
            MissionStampModel missionStampModel = stampDetailActivity.getMissionStampModel();
            if (!"CN".equals(CountryCodeDataSource.getCountryCodeSync())
                    && !"99".equals(CountryCodeDataSource.getCountryCodeSync())) {
                // The presenter's center point is converted to latitude and longitude, and its
                // country is then looked up from that coordinate, not from the device setting.
                Point point = stampDetailSearchMapViewUseCase.getCenterP();
                LatLng latLng = MapManager.getInstance().convertToLongAndLat(point);
                String countryCode = CountryCodeDataSource.getCountryCodeSync(latLng.latitude, latLng.longitude);
                // When a moved pin falls inside "CN", the stored coordinate is passed through
                // convertGPS2China (an unmoved one is stored converted already). getY is the
                // latitude and getX the longitude.
                if ("CN".equals(countryCode) && stampDetailSearchMapViewUseCase.isPinMoved()) {
                    LatLng data = MapManager.getInstance().convertGPS2China(point.getY(), point.getX());
                    missionStampModel.setLat(data.latitude);
                    missionStampModel.setLon(data.longitude);
                } else {
                    missionStampModel.setLat(latLng.latitude);
                    missionStampModel.setLon(latLng.longitude);
                }
            } else {
                // On the AMap path the marker position is stored as it stands, with no conversion.
                missionStampModel.setLat(mMarker.getPosition().latitude);
                missionStampModel.setLon(mMarker.getPosition().longitude);
            }
            // Both callbacks store geoResult as the country code and navigate, so the detail
            // screen opens whether or not the lookup succeeds.
            GeoDataInput output = new GeoDataInput() {
                @Override
                public void onSuccessGetGeoData(String geoResult){
                    missionStampModel.setCountryCode(geoResult);
                    startStampDetailFragment();
                }
                @Override
                public void onErrorGetGeoData(String geoResult){
                    missionStampModel.setCountryCode(geoResult);
                    startStampDetailFragment();
                }
            };
            new GeoDataPresenter(output).getGeoData(missionStampModel.getLat(), missionStampModel.getLon());
        } else if (id == R.id.edit_location_cancel) {
            //位置情報の修正：CANCEL処理
            stampDetailActivity.setEditLocationMode(false);
            // Cancel navigates back without touching the model.
            startStampDetailFragment();

        } else if (id == R.id.menu_search_button) {
            mSearchView.performClick();
        }
    }

    /**
     * Replaces the single-detail container with a new StampDetailFragment whose "modeEdit"
     * argument is true; the transaction is put on the back stack, so Back from there returns to
     * this fragment.
     */
    private void startStampDetailFragment() {

        Fragment fragment = new StampDetailFragment();
        Bundle args = new Bundle();
        args.putBoolean("modeEdit", true);
        fragment.setArguments(args);
        getFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container_single_detail, fragment)
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void setMissionStampModel(MissionStampModel missionStampModel) {

        Log.d("StampDetail", "___StampDetailFragment setMissionStampModel");

        if ("CN".equals(CountryCodeDataSource.getCountryCodeSync())
                || "99".equals(CountryCodeDataSource.getCountryCodeSync())) {
            // AMap path: the map view is taken from the layout, shown and created with the saved
            // AMap state, then limited to zoom and scroll gestures without on-screen controls.
            mapView = mView.findViewById(R.id.map);
            mapView.setVisibility(View.VISIBLE);
            mapView.onCreate(mSavedInstanceStateAMap);
            aMap = mapView.getMap();
            aMap.getUiSettings().setZoomControlsEnabled(false);
            aMap.getUiSettings().setScaleControlsEnabled(false);
            aMap.getUiSettings().setZoomGesturesEnabled(true);
            aMap.getUiSettings().setScrollGesturesEnabled(true);
            aMap.getUiSettings().setRotateGesturesEnabled(false);
            aMap.getUiSettings().setTiltGesturesEnabled(false);

            LatLng initLatLng = new LatLng(missionStampModel.getLat(), missionStampModel.getLon());
            // The camera starts at the stamp's stored coordinate at zoom level 10.
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(initLatLng, 10));
            MarkerOptions markerOption = new MarkerOptions();
            markerOption.position(initLatLng);
            // The marker icon is loaded from a file via ObbUtil, and the marker can be dragged.
            markerOption.icon(BitmapDescriptorFactory.fromBitmap(ObbUtil.getBitmapFromPath(
                    getActivity(), "qx_sb1_point_icon.png")));
            markerOption.draggable(true);//设置Marker可拖动

            // Clearing the map first leaves the new marker as the only one.
            aMap.clear();
            mMarker = aMap.addMarker(markerOption);

            // A long press moves the marker there and records the point in mTempLatLng.
            aMap.setOnMapLongClickListener(new AMap.OnMapLongClickListener() {
                @Override
                public void onMapLongClick(LatLng latLng) {

                    mMarker.setPosition(latLng);
                    mTempLatLng = latLng;
                }
            });

            RelativeLayout mBaseMapLayout = mView.findViewById(R.id.baseMaplayout);
            LinearLayout.LayoutParams mMapParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            // Re-adding the map view at index 0 puts it beneath the other children of
            // baseMaplayout, so the overlaid controls stay on top.
            mBaseMapLayout.removeView(mapView);
            mBaseMapLayout.addView(mapView, 0, mMapParams);

        } else {
            // An existing presenter map means the setup has already run, so later calls return
            // without building a second presenter.
            if (mMapView != null) return;
            ImageView ivNoImage = mView.findViewById(R.id.no_image);
            ivNoImage.setVisibility(View.VISIBLE);
            // The "no image" view is made visible and handed to the presenter together with the
            // model and this fragment as its output.
            stampDetailSearchMapViewUseCase = new StampDetailSearchMapViewPresenter(getActivity(), missionStampModel,
                    ivNoImage, StampDetailEditLocationFragment.this);
            mMapView = stampDetailSearchMapViewUseCase.getMapView();
            // If the presenter returns no map view, nothing is added and the search methods skip
            // the presenter branches.
            if (mMapView != null) {
                RelativeLayout mBaseMapLayout = mView.findViewById(R.id.baseMaplayout);
                LinearLayout.LayoutParams mMapParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                mBaseMapLayout.addView(mMapView, 0, mMapParams); // This is the view where the map will be displayed
            }
        }
    }

    public void onSearchButtonClicked(String str) {

        // A quick repeated call is ignored, and neither flag is cleared here.
        if (QuickClickChecker.isQuickClick()) return;

        try {
            hideKeyboard();
            // AMap results go to onPoiSearched and presenter results to searchPreEcecute and
            // searchResult; any exception is only logged.
            if (mapView != null) {
                PoiSearch.Query query = new PoiSearch.Query(str, "", "");
                query.setPageNum(20);
                PoiSearch poiSearch = new PoiSearch(stampDetailActivity, query);
                poiSearch.setOnPoiSearchListener(this);
                poiSearch.searchPOIAsyn();
            } else if (mMapView != null) {
                stampDetailSearchMapViewUseCase.findLocation(str);
            }
        } catch (Exception e) {
            Log.d("error：", String.valueOf(e));
        }
    }

    /**
     * Clearing focus alone can leave the soft keyboard open, so it is also hidden through the
     * input method manager using the search view's window token.
     */
    public void hideKeyboard() {
        mSearchView.clearFocus();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mSearchView.getWindowToken(), 0);
    }

    @Override
    public void searchPreEcecute() {
        // The presenter may call this from another thread, so the dialog is shown on the UI
        // thread; if onPause has set it to null, no dialog appears until onCreateView builds a new
        // one.
        getActivity().runOnUiThread(new Runnable() {
            public void run() {

                if (mProgressDialog != null) {
                    mProgressDialog.setMessage("Searching for Address");
                    mProgressDialog.show();
                }
            }
        });
    }

    @Override
    public void searchResult(final boolean findLocation, final String address) {
        // Called when a presenter search ends; the dialog is closed and both flags are cleared
        // whether or not a location was found.
        getActivity().runOnUiThread(new Runnable() {
            public void run() {

                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }

                if (findLocation) {
                    // Putting the found address in the field submits it again while the flags are
                    // still set, so that submit starts no search.
                    mSearchView.setQuery(address, true);
                    searchClickFlag = false;
                    suggestClickFlag = false;
                    hideKeyboard();
                } else {
                    searchClickFlag = false;
                    suggestClickFlag = false;
                }
            }
        });
    }

    @Override
    public void setLocatorSuggestionResults(final List<SuggestResult> locSuggestionResults) {
        getActivity().runOnUiThread(new Runnable() {
            public void run() {

                // A null or empty list changes nothing, so the previous rows and suggestResults
                // stay in place.
                if (locSuggestionResults != null && locSuggestionResults.size() > 0) {
                    suggestResults = new ArrayList<SuggestResult>(locSuggestionResults);

                    if (locSuggestionResults.size() > 0) {
                        initSuggestionCursor();
                        int i = 0;
                        for (SuggestResult locSuggestionResult : locSuggestionResults) {
                            // Each row's _ID equals its position, and the label becomes the
                            // address column.
                            mSuggestionCursor.addRow(new Object[]{i++, locSuggestionResult.getLabel(), "0", "0"});
                        }

                        applySuggestionCursor();
                    }
                }
            }
        });
    }

    /**
     * Binds the address column to R.id.suggestion_item_address in each suggestion row, using the
     * context of whichever map view exists; flag 0 means the adapter registers no content
     * observer.
     */
    private void applySuggestionCursor() {
        String[] columns = new String[]{COLUMN_NAME_ADDRESS};
        int[] fields = new int[]{R.id.suggestion_item_address};

        SimpleCursorAdapter adapter;
        if (mMapView != null) {
            adapter = new SimpleCursorAdapter(mMapView.getContext(),
                    R.layout.suggestion_item, mSuggestionCursor, columns, fields, 0);
        } else {
            adapter = new SimpleCursorAdapter(mapView.getContext(),
                    R.layout.suggestion_item, mSuggestionCursor, columns, fields, 0);
        }

        mSearchView.setSuggestionsAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * CursorAdapter needs the BaseColumns._ID column, which is why it leads the column list; a new
     * cursor is made for every batch of results.
     */
    private void initSuggestionCursor() {
        mSuggestionCursor = new MatrixCursor(new String[]{BaseColumns._ID,
                COLUMN_NAME_ADDRESS, COLUMN_NAME_X, COLUMN_NAME_Y});
    }

    @Override
    public void onError(Throwable error) {

    }

    @Override
    public void onPause() {
        super.onPause();
        // The shared dialog is closed before the fragment leaves the screen and set to null, so
        // later callbacks skip it.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }

        // AMap's MapView has to receive the host's lifecycle calls, so pause, resume, destroy and
        // state saving are passed on when it exists.
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sends a fixed screen name to analytics each time the fragment resumes.
        WatchIFReceptor.sendGoogleAnalyticsScreenName("FlightLogGroupEditLocation");

        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }

        if (mapView != null) {
            mapView.onDestroy();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    /**
     * Walks the view tree depth first and styles every TextView it reaches with gray text and
     * hint, a pixel size from the dimension resource and the search hint; the return only ends the
     * call for that one leaf, so sibling views are still visited.
     */
    private void changeSearchViewTextColor(View view) {
        if (view != null) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(getResources().getColor(R.color.searchgray));
                ((TextView) view).setHintTextColor(getResources().getColor(R.color.searchgray));
                ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        getResources().getDimension(R.dimen.gravity_master_font_size_12));
                ((TextView) view).setHint(R.string.search_hint);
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
    public void onPoiSearched(final PoiResult poiResult, int rCode) {
        // Results with any code other than success are ignored, and the flags and dialog are left
        // as they are.
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // The coordinate list is reset before filling, so an empty result also empties
                    // it, while the previous cursor rows stay on screen.
                    mSuggestionList = new ArrayList<>();
                    if (poiResult.getPois().size() > 0) {
                        initSuggestionCursor();
                        int i = 0;
                        for (PoiItem poiItem : poiResult.getPois()) {
                            mSuggestionCursor.addRow(new Object[]{i++, poiItem.getTitle(), "0", "0"});
                            mSuggestionList.add(poiItem.getLatLonPoint());
                        }

                        applySuggestionCursor();
                    }
                }
            });

            // Only the result whose query text equals the submitted text moves the map; for
            // example, after submitting "Park", the result for "Park" centers on its first POI,
            // while a late result for the typed prefix "Par" only refreshes the suggestions.
            if (submitString.equals(poiResult.getQuery().getQueryString())
                    && !poiResult.getPois().isEmpty()) {
                PoiItem poiItem = poiResult.getPois().get(0);
                LatLng latlng = new LatLng(poiItem.getLatLonPoint().getLatitude(), poiItem.getLatLonPoint().getLongitude());
                aMap.moveCamera(CameraUpdateFactory.changeLatLng(latlng));
                // Resetting submitString makes any later result for the same text act as a
                // suggestion update only.
                submitString = "";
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
}
