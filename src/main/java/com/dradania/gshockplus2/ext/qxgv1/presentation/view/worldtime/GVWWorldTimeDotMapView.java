/*
 * Builds and drives a dot-style world map for a world-time screen, together with a search panel
 * that lists places. Place models are turned into CityInfo entries in mCities, and the map is
 * started with that list. Map taps, drags and zooms are passed to the GVWWorldTimeMapListner
 * callback, either as the tapped place or as null for no selection. On each query change, the
 * search panel filters the same place list, orders it into three name groups, and feeds both a
 * city list and an index list built from it. createMapView must run before the calls that use
 * mMapView without a null check, setSearchLayout must run before any search handler fires, and
 * destroy releases the map, images, lists and callback.
 */
package com.dradania.gshockplus2.ext.qxgv1.presentation.view.worldtime;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradania.casiomap.CityInfo;
import com.dradania.casiomap.CityUtils;
import com.dradania.casiomap.WorldMapView;
import com.dradania.gshockplus2.ext.common.util.ObbUtil;
import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.common.view.ObbImageButton;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.qxgv1.domain.model.GVWCurrentLocationMapModel;
import com.dradania.gshockplus2.ext.qxgv1.domain.model.GVWPlaceModel;
import com.dradania.gshockplus2.ext.qxgv1.presentation.presenter.xamarin.GVWWatchIFReceptorPresenter;
import com.dradania.casiokeyboard_droid.WatchStringUtil;
import com.dradania.gshockplus2.ext.rangeman.data.datasource.RMWLocationStoreSource;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * ドットマップ表示用クラス
 */
public class GVWWorldTimeDotMapView implements GVWCityListRecyclerAdapter.OnItemClickListener {

    /**
     * Shared city number given to every user point built in createCities and removeCity. onTapped
     * uses it to tell user points from watch cities, and filterPlaceModelList leaves out any model
     * numbered at or above it.
     */
    private final static int MY_POINT_CITY_NO = 1000;
    /**
     * City number of the one current-location marker, kept apart from MY_POINT_CITY_NO and from
     * positive watch city numbers.
     */
    private final static int CURRENT_LOCATION_CITY_NO = 2000;





    /**
     * Source of resources, density, bitmaps and list layout managers; set to null by destroy,
     * after which methods that read it must not be called.
     */
    private Activity mActivity;
    private WorldMapView mMapView;
    // ビットマップの保持用
    private ArrayList<Bitmap> mMarkerImages = new ArrayList<Bitmap>();
    // 都市の保持用
    private ArrayList<CityInfo> mCities = new ArrayList<CityInfo>();
    // 都市の保持用
    private List<GVWPlaceModel> gVWPlaceModelList;

    /** コールバックリスナ */
    private GVWWorldTimeMapListner callback;

    /** 都市リストレイアウト */
    private RecyclerView mDotCityListRecyclerView;
    /**
     * City list adapter; setSearchLayout registers this class as its item click listener, so picks
     * arrive in onItemClick.
     */
    private GVWCityListRecyclerAdapter gVWCityListRecyclerAdapter;
    /**
     * Index list holding the first place of each initial, built by
     * filterPlaceModelListForAlphabet.
     */
    private RecyclerView mAlphabetListRecyclerView;
    private GVWAlphabetListRecyclerAdapter gVWAlphabetListRecyclerAdapter;

    private SearchView mDotSearchView;

    /** 検索レイアウト */
    private RelativeLayout mDotSearchLayout;
    private LinearLayout mListLayout;

    private LinearLayout toolbar;
    private View titleBottom;
    private ObbImageButton back, history;
    private Button cancel;

    /**
     * Marker for the user's position, built from the cached location in the constructor or
     * replaced by setCurrentLocation; createCities appends it after all places.
     */
    private CityInfo mCurrentLocation = null;

    /**
     * Last zoom reported by onScaled. While it is still the starting value 5, a city pick lets
     * CityUtils.getMapScale choose the zoom; once the user has zoomed, that zoom is reused.
     */
    private float scale = 5;


    /**
     * Only reads the cached location here; when none is cached, mCurrentLocation stays null and no
     * position marker appears until setCurrentLocation is called.
     */
    public GVWWorldTimeDotMapView(Activity activity) {
        this.mActivity = activity;

        // Latitude and longitude are copied into a CityInfo with no name, timezone 0 and group 1.
        final Location location = RMWLocationStoreSource.getInstance().getCacheLocation();
        if (location != null) {
            mCurrentLocation = new CityInfo(CityInfo.CityType.CURRENT_LOCATION, CURRENT_LOCATION_CITY_NO, null, 0, new CityInfo.LatLng(location.getLatitude(), location.getLongitude()), 1);
        }

    }

    /**
     * ワールドマップViewの生成
     * @param gVWPlaceModelList
     * @return
     */
    public WorldMapView createMapView(List<GVWPlaceModel> gVWPlaceModelList) {
        _Log.d("GVWWorldTimeDotMapView createMapView");

        // The list is stored even when the map already exists, so later taps and searches match
        // against the newest list, but an existing map's cities are not rebuilt here.
        this.gVWPlaceModelList = gVWPlaceModelList;

        // Later calls return the same view; updateMapView is the path that refreshes cities.
        if(mMapView!=null){
            return mMapView;
        }


        // Setup order matters: initMapParams sets markers on this view so it must exist first, and
        // createCities fills mCities before startMapView hands that list to the map.
        mMapView = new WorldMapView(mActivity.getApplicationContext());


        // 地図の各種設定
        initMapParams();


        // 都市の追加
        createCities(gVWPlaceModelList);

        // イベントリスナの設定
        mMapView.setOnMapStartListener(mMapStartListener);
        mMapView.setOnMapGestureEventListener(mMapGestureListener);

        // 地図の開始
        startMapView();

        // The caller is expected to place this view in its layout.
        return mMapView;
    }

    /**
     * Rebuilds mCities from the new list without restarting the map; a null or empty list leaves
     * the previous mCities untouched.
     */
    public void updateMapView(List<GVWPlaceModel> gVWPlaceModelList){
        this.gVWPlaceModelList = gVWPlaceModelList;
        // 都市の追加
        createCities(gVWPlaceModelList);
    }

    /**
     * Sizes are given in dp and multiplied by display density; for example, at density 3.0 the dot
     * is 12 px, the tap area 132 px and the selected marker 150 px. Each loaded bitmap is also
     * kept in mMarkerImages so that destroy can drop the references.
     */
    private void initMapParams() {
        _Log.d("GVWWorldTimeDotMapView initMapParams");

        WorldMapView.ViewParams params = new WorldMapView.ViewParams();
        Bitmap icon;
        // Density is the dp-to-pixel factor, e.g. 2.0 on an xhdpi screen.
        float displayRatio = mActivity.getResources().getDisplayMetrics().density;

        params.mDotSize = 4.0f  * displayRatio;
        params.mDotInnerSide = 3.0f * displayRatio;
        params.mDotGroundColor = Color.rgb(0x96, 0x96, 0x96);
        params.mDotTzColor = Color.rgb(0x96, 0x96, 0x96);
        params.mDotCityColor = Color.BLACK;
        params.mBackgroundColor = Color.rgb(0xce, 0xce, 0xce);

        // Touch radius around a city in pixels, e.g. 44 dp × 2.0 = 88 px.
        params.mTapArea = 44.0f * displayRatio;

        icon = ObbUtil.getBitmapFromPath(mActivity, "map_select.png");
        mMarkerImages.add(icon);
        mMapView.setSelectedMarker(icon, 50.0f * displayRatio);
        params.mSelectedCityNameColor = Color.WHITE;
        params.mSelectedCityNameTextSize = 15.0f * displayRatio;
        params.mSelectedCityNameMargin = 20.0f * displayRatio;

        icon = ObbUtil.getBitmapFromPath(mActivity, "cmn_st_figure_map_mark.png");
        mMarkerImages.add(icon);
        mMapView.setMarker(icon, 20.0f * displayRatio);
        params.mCityNameColor = Color.BLACK;
        params.mCityNameTextSize = 10.0f * displayRatio;
        params.mCityNameMargin = 20.0f * displayRatio;

        icon = ObbUtil.getBitmapFromPath(mActivity, "map_mark_unfocused.png");
        mMarkerImages.add(icon);
        mMapView.setUnfocusedCityMarker(icon, 5 * displayRatio);
        params.mUnfocusedCityNameMargin = 10.0f * displayRatio;

        // The same image file is loaded a second time for point markers, and each copy is kept in
        // mMarkerImages.
        icon = ObbUtil.getBitmapFromPath(mActivity, "map_mark_unfocused.png");
        mMarkerImages.add(icon);
        mMapView.setPointMarker(icon, 5 * displayRatio);
        params.mPointNameMargin = 10.0f * displayRatio;

        icon = ObbUtil.getBitmapFromPath(mActivity, "qx_gv1_wt_icon_mypoint_mini.png");
        mMarkerImages.add(icon);
        // The small point-name icon gets two density-scaled sizes, 8 dp and 9 dp.
        mMapView.setPointNameIcon(icon, (float)(displayRatio*8.0),  (float)(displayRatio*9.0));
        params.mPointNameIconRightMargin = 4.0f * displayRatio;

        icon = ObbUtil.getBitmapFromPath(mActivity, "cmn_st_figure_locationpoint.png");
        mMarkerImages.add(icon);
        mMapView.setCurrentLocationMarker(icon, 50.0f * displayRatio);

        params.mCityNameBaseColor = Color.WHITE;

        params.mSelectedCityNameBaseColor = Color.BLACK;


        // Colours, text sizes and margins only reach the map here, after every field is filled;
        // the marker images were already set directly on the view above.
        mMapView.setViewParams(params);
    }


    /**
     * Forwards the lifecycle to the map and does nothing before createMapView.
     */
    public void onResume() {
        _Log.d("GVWWorldTimeDotMapView onResume");

        if (mMapView != null) {
            mMapView.onResume();
        }
    }


    /**
     * Hands the live mCities list to the map, not a copy made here.
     */
    public void startMapView() {
        _Log.d("GVWWorldTimeDotMapView startMapView");

        if (mMapView != null) {
            mMapView.startMapView(mCities);
        }
    }


    /**
     * Mirrors onResume and likewise does nothing when no map exists.
     */
    public void onPause() {
        _Log.d("GVWWorldTimeDotMapView onPause");

        if (mMapView != null) {
            mMapView.onPause();
        }
    }



    /**
     * Sorts places into three kinds by city number. A positive number becomes a WT_CITY with its
     * own number, name bytes and group; zero is skipped; a negative number becomes a MY_POINT with
     * MY_POINT_CITY_NO, group 1 and the raw custom-name bytes. For example, numbers 12, 0 and -1
     * produce two entries plus the current location if one is known.
     */
    private void createCities(List<GVWPlaceModel> gVWPlaceModelList) {

        // Returning early keeps the old mCities, so an empty list never clears cities already on
        // the map.
        if(gVWPlaceModelList==null || gVWPlaceModelList.size()==0) return;

        _Log.d("" + gVWPlaceModelList.size());


        // Cleared before refilling so that repeated calls do not duplicate entries.
        mCities.clear();
        for(GVWPlaceModel gVWCity:gVWPlaceModelList){

            CityInfo.CityType cityType;
            int cityNo = -1;
            byte[] cityName = null;
            int group = 0;

            if(gVWCity.getCityNo() > 0){
                cityType = CityInfo.CityType.WT_CITY;
                cityNo = gVWCity.getCityNo();
                // The name is encoded with the platform default charset; a null name leaves
                // cityName null.
                if(gVWCity.getCityName()!=null)cityName = gVWCity.getCityName().getBytes();
                group = gVWCity.getGroup();

            }else if(gVWCity.getCityNo() == 0){
                 continue;

            }else{

                cityType = CityInfo.CityType.MY_POINT;
                cityNo = MY_POINT_CITY_NO;
                if(gVWCity.getCustomName()!=null)cityName = gVWCity.getCustomName();
                group = 1;
            }

            // Uses the timezone offset with DST off, and the tag travels with the CityInfo so taps
            // can pass it back to selectCity and getMapScale.
            CityInfo cityInfo = new CityInfo(cityType, cityNo, cityName, gVWCity.getTimeZoneMinuteDSTOff(), new CityInfo.LatLng(gVWCity.getLat(), gVWCity.getLng()), group);
            cityInfo.setTag(gVWCity.getTag());
            mCities.add(cityInfo);

        }

        // The current-location marker is always added last, after every place.
        if(mCurrentLocation!=null)mCities.add(mCurrentLocation);
    }


    /**
     * Only logs that the map has started.
     */
    private final WorldMapView.OnMapStartListener mMapStartListener = new WorldMapView.OnMapStartListener() {

        @Override
        public void onMapStart() {
            _Log.d("GVWWorldTimeDotMapView Worldtime map started");
        }
    };

    /**
     * Every tap, drag and zoom reports to the callback; null means no place is selected. City
     * labels are shown again, except after a tap on a place, which hides them while that place is
     * selected.
     */
    private final WorldMapView.OnMapGestureEventListener mMapGestureListener = new WorldMapView.OnMapGestureEventListener() {

        @Override
        public void onTapped(CityInfo city) {


            // A null city means the tap hit no marker.
            if(city!=null) {

                // Tapping the position marker acts like an empty tap: labels come back and the
                // selection is cleared.
                if (city.getCityType() == CityInfo.CityType.CURRENT_LOCATION) {
                    _Log.d("city getCityType: " + city.getCityType());

                    mMapView.setCityVisible(true);

                    if (callback != null) {
                        callback.onPlaceTap(null);
                    }


                } else {

                    _Log.d("city tapped: " + city.getCityNo());
                    mMapView.setCityVisible(false);


                    // All user points share MY_POINT_CITY_NO, so they are selected by coordinates
                    // and matched back to a model numbered -1 whose latitude and longitude equal
                    // the tapped ones exactly.
                    if(city.getCityNo()==MY_POINT_CITY_NO){

                            // User points always use the last known zoom, without getMapScale.
                            mMapView.setMapScale(scale);
                            mMapView.selectCity(city.getLatLng().latitude, city.getLatLng().longitude, -400);

                            if (callback != null) {

                                for(GVWPlaceModel gVWPlaceModel:gVWPlaceModelList){
                                    if(gVWPlaceModel.getCityNo()==-1) {
                                        if(city.getLatLng().latitude==gVWPlaceModel.getLat() && city.getLatLng().longitude==gVWPlaceModel.getLng()) {
                                            callback.onPlaceTap(gVWPlaceModel);
                                            // Returning here also skips the cancel() call at the
                                            // end of onTapped.
                                            return;
                                        }
                                    }
                                }
                            }

                    }else{
                        //setMapScale
                        CityInfo[] cities = mCities.toArray(new CityInfo[mCities.size()]);
                        // Unless the user has zoomed away from 5, the zoom comes from
                        // CityUtils.getMapScale over the full city array, using this city's
                        // number, tag and timezone.
                        float mapScale = scale;
                        if(scale==5)mapScale =CityUtils.getMapScale(cities, city.getCityNo(), city.getTag(), city.getTimeZone());
                                mMapView.setMapScale(mapScale);

                                _Log.d("cityInfo.getTimeZone:"+city.getTimeZone());
                        mMapView.selectCity(city.getCityNo(), city.getTag(), city.getTimeZone(), -400);

                        if (callback != null) {

                            for(GVWPlaceModel gVWPlaceModel:gVWPlaceModelList){

                                // The first model with the same city number is reported; if none
                                // matches, control falls through to cancel().
                                if(gVWPlaceModel.getCityNo()==city.getCityNo()) {
                                    callback.onPlaceTap(gVWPlaceModel);
                                    return;
                                }
                            }
                        }
                    }




                }

            }else{
                // Empty tap: labels are shown again and the selection is cleared.
                mMapView.setCityVisible(true);
                if (callback != null) {
                    callback.onPlaceTap(null);
                }


            }


            // Reached for current-location taps, empty taps and place taps that matched no model;
            // closes the search panel and keyboard.
            cancel();

        }

        // Any drag clears the selection and shows labels again.
        @Override
        public void onDragged(WorldMapView.GestureEventStatus status) {
            _Log.d("onDragged: " + status);
            // The corner coordinates are read only for the log line.
            CityInfo.LatLng min = mMapView.getLocation(0, 0);
            CityInfo.LatLng max = mMapView.getLocation(mMapView.getWidth(), mMapView.getHeight());
            _Log.d("onScaled: " + mMapView.getMapScale() + ",minx:" + min.longitude + ",miny:" + min.latitude + ",maxx:" + max.longitude + ",maxy:" + max.latitude);

            if(callback!=null){

                callback.onPlaceTap(null);
            }
            mMapView.setCityVisible(true);

        }

        // A zoom clears the selection like a drag, and also remembers the new zoom for later
        // picks.
        @Override
        public void onScaled(WorldMapView.GestureEventStatus status, float scale) {
            CityInfo.LatLng min = mMapView.getLocation(0, 0);
            CityInfo.LatLng max = mMapView.getLocation(mMapView.getWidth(), mMapView.getHeight());
            _Log.d("onScaled: " + scale + ",minx:" + min.longitude + ",miny:" + min.latitude + ",maxx:" + max.longitude + ",maxy:" + max.latitude);


            // The parameter hides the field, so the outer instance is named to store it.
            GVWWorldTimeDotMapView.this.scale = scale;
            if(callback!=null){
                callback.onPlaceTap(null);
            }
            mMapView.setCityVisible(true);

        }
    };


    /**
     * May be null; every callback use below is guarded except the history button.
     */
    public void setWorldTimeMapListner(GVWWorldTimeMapListner callback){

        this.callback = callback;
    }

    /**
     * 検索レイアウトの管理
     * @param view
     */
    public void setSearchLayout(View view){


        // The view must be a RelativeLayout that contains every id looked up below; the casts and
        // listener calls fail otherwise.
        this.mDotSearchLayout = (RelativeLayout)view;
        this.mListLayout = (LinearLayout)view.findViewById(R.id.list_layout);
        this.mDotCityListRecyclerView = (RecyclerView)view.findViewById(R.id.city_list_recycler_view);
        this.mAlphabetListRecyclerView =(RecyclerView)view.findViewById(R.id.alphabet_list_recycler_view);

        toolbar = (LinearLayout) view.findViewById(R.id.toolbar);
        titleBottom = view.findViewById(R.id.title_bottom);

        back = (ObbImageButton) view.findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Back is handled by the callback; this class changes no state here.
                if(callback!=null)callback.back();
            }
        });
        back.setVisibility(View.VISIBLE);

        history = (ObbImageButton) view.findViewById(R.id.history);
        history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                callback.toHistory();
            }
        });
        history.setVisibility(View.VISIBLE);


        cancel = (Button) view.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        // Cancel stays hidden until the query field gains focus or the query text changes.
        cancel.setVisibility(View.GONE);

        mDotSearchView = (SearchView) view.findViewById(R.id.searchview);


        // The SearchView's inner close button and text field are looked up by id name through
        // getIdentifier, then resized and styled directly.
        int closeButtonId = mDotSearchView.getContext().getResources().getIdentifier("android:id/search_close_btn", null, null);
        ImageView closeButtonImage = (ImageView) mDotSearchView.findViewById(closeButtonId);

        // Zero size together with GONE keeps the close button from taking any room in the row.
        closeButtonImage.setLayoutParams(new LinearLayout.LayoutParams(0,0));
        closeButtonImage.setVisibility(View.GONE);



        int queryTextViewId = mDotSearchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        TextView queryTextView = (TextView) mDotSearchView.findViewById(queryTextViewId);

        ((ViewGroup.MarginLayoutParams) ((View) queryTextView.getParent().getParent()).getLayoutParams()).topMargin = 0;
        ((ViewGroup.MarginLayoutParams) ((View) queryTextView.getParent().getParent()).getLayoutParams()).bottomMargin = 0;
        // The text field takes the SearchView's height, and the margins of its grandparent were
        // zeroed just above so the text centres in the bar.
        queryTextView.getLayoutParams().height = mDotSearchView.getLayoutParams().height;       // 高さ
        ((LinearLayout.LayoutParams)queryTextView.getLayoutParams()).gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        queryTextView.setTextColor(view.getContext().getResources().getColor(R.color.gvw_gray_1a));
        queryTextView.setHintTextColor(view.getContext().getResources().getColor(R.color.searchgray));
        queryTextView.setHint(R.string.gvw_world_time_search_hint);

        // getDimension already returns pixels, so the size is applied in px units to avoid scaling
        // it twice.
        queryTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, view.getContext().getResources().getDimension(R.dimen.gravity_master_font_size_12));
        queryTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

        // Expanding the field and then clearing focus keeps it open without giving it focus when
        // the screen opens.
        mDotSearchView.setIconified(false);
        mDotSearchView.clearFocus();

        mDotSearchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                _Log.d("hasFocus:"+hasFocus);

              // Only gaining focus opens the list; losing focus changes nothing here, and cancel
              // or submit restores the toolbar.
              if(hasFocus){
                  mListLayout.setVisibility(View.VISIBLE);
                  cancel.setVisibility(View.VISIBLE);

                  history.setVisibility(View.GONE);
                  back.setVisibility(View.GONE);

              }
            }
        });
        mDotSearchView.setOnQueryTextListener(onQueryTextListener);


        // リストレイアウト

        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        // The same layout manager is later handed to the index adapter.
        mDotCityListRecyclerView.setLayoutManager(layoutManager);
        mDotCityListRecyclerView.setVerticalScrollBarEnabled(true);
        // 埋め込み
        gVWCityListRecyclerAdapter = new GVWCityListRecyclerAdapter();
        gVWCityListRecyclerAdapter.setOnItemClickListener(this);
        mDotCityListRecyclerView.setAdapter(gVWCityListRecyclerAdapter);

        // Any change in scroll state asks the callback to hide the keyboard.
        mDotCityListRecyclerView.addOnScrollListener( new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                if(callback!=null){
                    callback.killKeyboard();
                }
            }
        });


        mAlphabetListRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        gVWAlphabetListRecyclerAdapter = new GVWAlphabetListRecyclerAdapter();
        gVWAlphabetListRecyclerAdapter.setDotCityListLinearLayoutManager(layoutManager);
        mAlphabetListRecyclerView.setAdapter(gVWAlphabetListRecyclerAdapter);

    }

    /**
     * Showing the panel resets it to its closed state: list and cancel hidden, history and back
     * shown. Hiding only hides the outer layout and leaves the inner states as they are.
     */
    public void updateLayoutView(boolean hidden) {

        if (!hidden) {
            mDotSearchLayout.setVisibility(View.VISIBLE);
            mListLayout.setVisibility(View.GONE);
            cancel.setVisibility(View.GONE);
            history.setVisibility(View.VISIBLE);
            back.setVisibility(View.VISIBLE);
        } else {
            mDotSearchLayout.setVisibility(View.GONE);
        }

        _Log.d("updateLayoutView:");
    }


    /**
     * Both handlers return false, so SearchView's default handling still runs.
     */
    private SearchView.OnQueryTextListener onQueryTextListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String s) {

            // Before createMapView, submits are ignored.
            if (mMapView == null) {
                return false;
            }
            _Log.d("onQueryTextSubmit:"+s);

            // Submitting closes the list and asks the callback to show the map, but leaves the
            // query text as it is.
            mListLayout.setVisibility(View.GONE);
            cancel.setVisibility(View.GONE);
            history.setVisibility(View.VISIBLE);
            back.setVisibility(View.VISIBLE);

            if(callback!=null){
                callback.visibleMap();
            }

            return false;
        }

        @Override
        public boolean onQueryTextChange(String s) {
            if (mMapView == null) {
                return false;
            }
            // Tells the city adapter whether it is showing the unfiltered list.
            boolean query_empty_flg;
            if(s!=null && s.length()>0){

                query_empty_flg = false;

            }else{
                query_empty_flg = true;
            }

            _Log.d("onQueryTextChange:"+s);
            // Also resets the index marks on every stored model before filtering.
            List<GVWPlaceModel> gVWPlaceModels = filterPlaceModelList(s, gVWPlaceModelList);
            List<GVWPlaceModel> gVWPlaceModels_then_city = new ArrayList<>();
            List<GVWPlaceModel> gVWPlaceModels_eng_city = new ArrayList<>();
            List<GVWPlaceModel> gVWPlaceModels_kana_city = new ArrayList<>();

            // Puts each place into a bucket by the first character of its city name using
            // sortCtNum. The final order is other names first, then names starting with an ASCII
            // letter or digit, then kana names, each bucket sorted by PlaceModelComparator; for
            // example, a name starting with an accented letter lands before "Abu Dhabi".
            for(GVWPlaceModel gVWPlaceModel :gVWPlaceModels){

                int sortType = sortCtNum(gVWPlaceModel.getCityName());

                switch(sortType){
                    case 1:
                        gVWPlaceModels_eng_city.add(gVWPlaceModel);
                        break;
                    case 2:
                        gVWPlaceModels_kana_city.add(gVWPlaceModel);
                        break;
                    default:
                        gVWPlaceModels_then_city.add(gVWPlaceModel);
                        break;
                }

            }

            Collections.sort(gVWPlaceModels_then_city,new PlaceModelComparator());
            Collections.sort(gVWPlaceModels_eng_city,new PlaceModelComparator());
            Collections.sort(gVWPlaceModels_kana_city,new PlaceModelComparator());

            List<GVWPlaceModel> gVWPlaceModels_sort = new ArrayList<>();
            gVWPlaceModels_sort.addAll(gVWPlaceModels_then_city);
            gVWPlaceModels_sort.addAll(gVWPlaceModels_eng_city);
            gVWPlaceModels_sort.addAll(gVWPlaceModels_kana_city);



            // The index is built from the final order and marks its chosen models as AlphaTop.
            List<GVWPlaceModel> alphalist = filterPlaceModelListForAlphabet(gVWPlaceModels_sort);

            gVWCityListRecyclerAdapter.setPlaceModelList(gVWPlaceModels_sort, query_empty_flg);

            // The index adapter gets both the section heads and the full sorted list.
            gVWAlphabetListRecyclerAdapter.setPlaceModelList(alphalist,gVWPlaceModels_sort);

            // The list opens on every text change, including a change to empty, which shows all
            // places.
            mListLayout.setVisibility(View.VISIBLE);
            cancel.setVisibility(View.VISIBLE);
            history.setVisibility(View.GONE);
            back.setVisibility(View.GONE);
            // スリープ抑制
            GVWWatchIFReceptorPresenter.requestKeepAlive();
            return false;
        }
    };


    /**
     * First resets AlphaTop and ScrollPos on every model of the full list, so marks from an
     * earlier query do not remain. Models numbered at or above MY_POINT_CITY_NO are always left
     * out. With a non-empty query, a model is kept when its city name, country name or decoded
     * custom name contains the query ignoring case, e.g. "par" matches "Paris". The returned list
     * is new but holds the same model objects.
     */
    private List<GVWPlaceModel> filterPlaceModelList(String filterString, List<GVWPlaceModel> gVWPlaceModelList) {

        for(GVWPlaceModel model:gVWPlaceModelList){
            model.setAlphaTop(false);
            model.setScrollPos(0);
        }
        List<GVWPlaceModel> filterList = new ArrayList<>();
            if(filterString!=null && filterString.length()!=0) {
                for (GVWPlaceModel model : gVWPlaceModelList) {
                    if (model.getCityNo() >= MY_POINT_CITY_NO) {
                        continue;
                    }
                    if ((model.getCityName()!=null && model.getCityName().length() > 0 && model.getCityName().toLowerCase().indexOf(filterString.toLowerCase()) != -1)||
                            (model.getCountryName()!=null && model.getCountryName().length() > 0 && model.getCountryName().toLowerCase().indexOf(filterString.toLowerCase()) != -1) ||
                            (model.getCustomName()!=null && WatchStringUtil.getTexts(model.getCustomName()).length() > 0 && WatchStringUtil.getTexts(model.getCustomName()).toLowerCase().indexOf(filterString.toLowerCase()) != -1)) {
                        filterList.add(model);
                    }
                }
                return filterList;
            }else{
                for (GVWPlaceModel model : gVWPlaceModelList) {
                    if (model.getCityNo() >= MY_POINT_CITY_NO) {
                        continue;
                    }
                    filterList.add(model);
                }
                return filterList;
            }
    }


    /**
     * Walks the sorted list and keeps the first model of each new initial as judged by isTopAlpha,
     * marking it AlphaTop. For example, Athens, Berlin, Bern and Cairo give Athens, Berlin and
     * Cairo. Models with no city name are skipped, and a null or empty input is returned
     * unchanged.
     */
    private List<GVWPlaceModel> filterPlaceModelListForAlphabet(List<GVWPlaceModel> gVWPlaceModelList) {
        if(gVWPlaceModelList==null || gVWPlaceModelList.size()==0) return gVWPlaceModelList;
        List<GVWPlaceModel> filterList = new ArrayList<>();

        String before = null;
        for (GVWPlaceModel model : gVWPlaceModelList) {
            if (model.getCityName() == null || model.getCityName().length() == 0) continue;
            // Only the uppercased first character decides the section.
            String s = model.getCityName().toUpperCase().substring(0, 1);
            if(isTopAlpha(before, s)){
                model.setAlphaTop(true);
                filterList.add(model);
                // before only moves when a model is kept, so each new model is compared with the
                // last section head.
                before = s;
            }

        }
        return filterList;
    }

    /**
     * Clears focus and hides the keyboard, empties the query without submitting it, and restores
     * the toolbar buttons.
     */
    private void cancel(){
      mDotSearchView.clearFocus();
        if(callback!=null){
            callback.killKeyboard();
        }

        mDotSearchView.setQuery("", false);
        // Visibility is set after setQuery, so it overrides anything the query-text listener sets
        // in response to the emptied query.
        mListLayout.setVisibility(View.GONE);
        cancel.setVisibility(View.GONE);
        history.setVisibility(View.VISIBLE);
        back.setVisibility(View.VISIBLE);

    }

    @Override
    public void onItemClick(GVWPlaceModel model) {
        // Asks the callback to show the transfer view before the map is moved.
        if(callback!=null){
            callback.visibleTransfer();
        }

        // Records the screen name before the selection is made.
        GVWWatchIFReceptorPresenter.sendGoogleAnalyticsScreenName("QXGV1WorldTimeSearchMap");
        selectCity(model);
    }

    /**
     * Chooses one of three cases by city number. For -1 it zooms to 5 and selects by coordinates;
     * for 0 it hides labels, zooms to 2 and animates to fixed values; for any other number it
     * zooms as a city tap does and selects by number, tag and timezone. Unlike onTapped, it always
     * reports the model, and it passes -100 where onTapped passes -400.
     */
    public void selectCity(GVWPlaceModel model){
        if(model==null) return;
        _Log.d("data.getTimeZone:"+model.getTimezoneMinute());
        // The search is reset before the map check, so it closes even when no map exists.
        cancel();
        _Log.d("city tapped: " + model.getCityNo());


        if(mMapView==null) return;
        mMapView.setCityVisible(false);

        if(model.getCityNo()==-1){

            mMapView.setMapScale(5);
            mMapView.selectCity(model.getLat(), model.getLng(), -100);
            if (callback != null) {
                callback.onPlaceTap(model);
            }

        }else if(model.getCityNo()==0){
            mMapView.setCityVisible(false);
            mMapView.setMapScale(2);

            mMapView.moveToAnimate(50, -11, 0, 0, 0);
            if (callback != null) {
                callback.onPlaceTap(model);
            }


        }else{
            CityInfo[] cities = mCities.toArray(new CityInfo[mCities.size()]);
            float mapScale = scale;
            // Same zoom rule as a map tap: getMapScale decides only while the zoom is still 5.
            if(scale==5)mapScale =CityUtils.getMapScale(cities, model.getCityNo(), model.getTag(), model.getTimezoneMinute());
            mMapView.setMapScale(mapScale);
            mMapView.selectCity(model.getCityNo(), model.getTag(), model.getTimezoneMinute(), -100);

            if (callback != null) {
                callback.onPlaceTap(model);
            }

        }

    }



    /**
     * 削除
     */
    public void destroy() {
        _Log.d("GVWWorldTimeDotMapView destroy");

        // Nothing is released when no map was ever created.
        if (mMapView != null) {
            // 強制的にGCに回し、メモリリークを防ぐ
            mMarkerImages = null;
            // Dropping these lists means any later call that reads them fails; destroy is meant to
            // be the last call.
            mCities = null;
            gVWPlaceModelList = null;

            // コールバックは解除
            mMapView.setOnMapStartListener(null);
            // Listeners are detached before the map is stopped, so no gesture reaches this object
            // during teardown.
            mMapView.setOnMapGestureEventListener(null);

            // 再生中のアニメーションを停止
            mMapView.removeCallbacks(null);

            // mMapViewを停止
            mMapView.destroyMapView();

            // destroyでnullにされないがインスタンス空間に残ってるフィールドのnull化
            setNulltoMapViewPrivateField("mModel");
            // Uses reflection to clear fields inside WorldMapView by name; a missing field only
            // prints a stack trace.
            setNulltoMapViewPrivateField("mDotPoints");
            setNulltoMapViewPrivateField("mCities");




            // Set to null only after the reflection calls, because setNulltoMapViewPrivateField
            // returns at once when mMapView is null.
            mMapView = null;

            // Methods such as mapMoveTo and setTransferStartMapPosition read mActivity and
            // mMapView without a check, so they must not run after destroy.
            mActivity = null;

            callback = null;

        }
    }

    // destroyでnullにされないがインスタンス空間に残ってるフィールドのnull化
    private void setNulltoMapViewPrivateField(String name){
        if(mMapView == null) return;
        // getDeclaredField looks only at the runtime class itself, not its superclasses, so a
        // subclass instance would raise NoSuchFieldException, which is caught.
        Class<? extends WorldMapView> aClass = mMapView.getClass();
        try {
            Field param = aClass.getDeclaredField(name);
            param.setAccessible(true);
            param.set(mMapView,null);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

    }



    /**
     * Asks the map to remove a MY_POINT CityInfo built from the model's custom name and
     * coordinates, then removes the model from the stored list by equals; mCities is not changed
     * here.
     */
    public void removeCity(GVWPlaceModel gVWPlaceModel) {
        if(mMapView==null) return;
        _Log.d("removeCity:"+gVWPlaceModel.getCityNo()+","+gVWPlaceModel.getLng()+","+gVWPlaceModel.getHistId());

        ArrayList<CityInfo> cityInfoList = new ArrayList<>();

        // Uses the same number, type and group as createCities gives user points, so the map can
        // match it.
        cityInfoList.add( new CityInfo(CityInfo.CityType.MY_POINT, MY_POINT_CITY_NO, gVWPlaceModel.getCustomName(), 0, new CityInfo.LatLng(gVWPlaceModel.getLat(), gVWPlaceModel.getLng()), 1));
        mMapView.removeCities(cityInfoList);
        gVWPlaceModelList.remove(gVWPlaceModel);
    }


    /**
     * Picks a name for each side: the city name for positive numbers, otherwise the city name if
     * present, otherwise the decoded custom name. The names are compared in lowercase, so "berlin"
     * sorts after "Athens". If the first side has no name the result is -1; if only the second
     * side has none, the result is 1.
     */
    public class PlaceModelComparator implements Comparator<GVWPlaceModel> {

        @Override
        public int compare(GVWPlaceModel p1, GVWPlaceModel p2) {

           String name1 = null;
           String name2 = null;

            if(p1.getCityNo() > 0){

                name1 = p1.getCityName();
            }else   if(p1.getCityName()!=null ){
                name1 = p1.getCityName();
            }else if(p1.getCustomName()!=null){
                name1 = WatchStringUtil.getTexts(p1.getCustomName());
            }else{
                return -1;
            }

            if(p2.getCityNo() > 0){

                name2 = p2.getCityName();
            }else   if(p2.getCityName()!=null ){
                name2 = p2.getCityName();
            }else if(p2.getCustomName()!=null){
                name2 = WatchStringUtil.getTexts(p2.getCustomName());
            }else{
                return 1;
            }

            return name1.toLowerCase().compareTo(name2.toLowerCase());
        }
    }

    /**
     * Returns 1 when the first character is an ASCII letter or digit, 2 when it falls in the kana
     * character class, and 0 for null, empty or any other text; for example, "Tokyo" gives 1.
     */
    public int sortCtNum(String text){

        if(text==null || text.length() <1) return 0;
        String s = text.substring(0,1);
        if (s.matches("[a-zA-Z0-9]")) {
            return 1;
        } else if (s.matches("[｡-ﾟ+]")) {
            return 2;
        } else {
            return 0;
        }
    }


    /**
     * Decides whether s starts a new index section after before. The first item always does, as
     * does a change of group. Within group 0 it never does; within group 1 it does when the
     * characters differ; within group 2 it does when sortKanaNum rows differ. For example, "B"
     * after "A" is true and "B" after "B" is false.
     */
    private boolean isTopAlpha(String before, String s){

        if(before==null) return true;
        int kind1 = sortCtNum(before);
        int kind2 = sortCtNum(s);
        if(kind1!=kind2) {
            _Log.d("before:"+before+",current:"+s);
            return true;
        }

        if(kind1 == 0 && kind2 ==0){

            return false;

        }else if(kind1 == 1 && kind2 ==1){
            if(before.equals(s)) {
                return false;
            }else{
                return true;
            }

        }else if(kind1 == 2 && kind2 ==2){

            int kanaNum1 = sortKanaNum(before);
            int kanaNum2 = sortKanaNum(s);

            if(kanaNum1 != kanaNum2) {
                return true;
            }else{
                return false;
            }
        }

        return false;
    }

    /**
     * Maps a one-character string to a kana row from 1 to 9 by the classes below; anything else
     * returns 10. matches tests the whole string, so longer text always falls to 10.
     */
    private int sortKanaNum(String text) {

        if (text.matches("[ｱｲｳｴｵ]")) {
            return 1;
        } else if (text.matches("[ｶｷｸｹｺ]")) {
            return 2;

        } else if (text.matches("[ｻｼｽｾｿ]")) {
            return 3;

        } else if (text.matches("[ﾀﾁﾂﾃﾄ]")) {
            return 4;

        } else if (text.matches("[ﾅﾆﾇﾈﾉ]")) {
            return 5;

        } else if (text.matches("[ﾊﾋﾌﾍﾎ]")) {
            return 6;

        } else if (text.matches("[ﾏﾐﾑﾒﾓ]")) {
            return 7;

        } else if (text.matches("[ﾔﾕﾖ]")) {
            return 8;

        } else if (text.matches("[ﾗﾘﾙﾚﾛ]")) {
            return 9;

        } else {
            return 10;
        }

    }


    /**
     * Replaces the position marker: removes the old one from the map, adds a new one at the given
     * location, then animates the map to it. mMapView must already exist.
     */
    public void setCurrentLocation(Location location) {

        ArrayList<CityInfo> cityInfoList = new ArrayList<>();
        if(mCurrentLocation!=null){

            cityInfoList.add(mCurrentLocation);
            mMapView.removeCities(cityInfoList);

        }
        // The list is reused, so it must be emptied between the removal and the addition.
        cityInfoList.clear();

        mCurrentLocation = new CityInfo(CityInfo.CityType.CURRENT_LOCATION, CURRENT_LOCATION_CITY_NO, null, 0, new CityInfo.LatLng(location.getLatitude(), location.getLongitude()), 1);
        cityInfoList.add(mCurrentLocation);
        mMapView.addCities(cityInfoList);
        mMapView.moveToAnimate(location.getLatitude(), location.getLongitude(), 0, 100, 0);

    }

    /**
     * toolbarSlideOff
     */
    public void toolbarSlideOff() {
        // toolbar is only set by setSearchLayout, so nothing happens before that; the divider
        // hides at once while the toolbar slides.
        if (toolbar != null) {
            titleBottom.setVisibility(View.GONE);
            slideUpOffView(toolbar);
        }
    }

    /**
     * 指定した場所に移動する
     * @param lat_text
     */
    public void moveCenter(double lat_text, double lng_text, int timezoneMinute) {

        // Does nothing when no map exists; passes the arguments through to moveToAnimate.
        if(mMapView != null) {
            mMapView.moveToAnimate(lat_text, lng_text, 0, 100, timezoneMinute);
        }

    }
    /**
     * Moves the view up by its own height over 100 ms, with alpha kept at 1, then sets it to GONE
     * when the animation ends so it no longer takes layout space.
     */
    private void slideUpOffView(final View view) {
        view.animate()
                .translationY(-view.getHeight())
                .alpha(1)
                .setDuration(100)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        view.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * マップの再描画
     * @param data
     */
    public void mapMoveTo(GVWWorldTimeTransferView.GVWSTTransferData data) {
        _Log.d("mapMoveTo:");
        if ( data == null)  return;
        // The int cast applies to density before multiplying, so density 2.75 gives 2 × 120 = 240
        // px rather than 330.
        int verticalOffset = (int) mActivity.getResources().getDisplayMetrics().density * 120;
        // Animates to the destination with a 1000 ms argument, using the negated offset and the
        // destination timezone.
        mMapView.moveToAnimate(data.infoAfter.latitude, data.infoAfter.longitude, -verticalOffset, 1000, data.infoAfter.timezone);
    }


    /**
     * Prepares the start of a transfer animation: hides labels, stops pending callbacks, removes
     * every city in mCities from the map and turns touch off. It then moves to the start point
     * with a duration argument of 0. Nothing here turns touch back on or re-adds the cities.
     */
    public void setTransferStartMapPosition(GVWWorldTimeTransferView.GVWSTTransferData data) {
        _Log.d("setTransferStartMapPosition");
        if (data == null)  return;
        _Log.d("setTransferStartMapPosition:"+data.infoBefore.latitude);
        // Same truncated offset as in mapMoveTo, e.g. 240 px at density 2.75.
        int verticalOffset = (int) mActivity.getResources().getDisplayMetrics().density * 120;
        // スタートへ瞬時に移動する
        mMapView.setCityVisible(false);
        mMapView.removeCallbacks(null);
        mMapView.removeCities(mCities);
        mMapView.setTouchable(false);
        mMapView.moveToAnimate(data.infoBefore.latitude, data.infoBefore.longitude, -verticalOffset, 0, data.infoBefore.timezone);



    }



    public void setCurrentLocationMapModel(GVWCurrentLocationMapModel map) {
        if ( map == null)  return;


        float displayRatio = mActivity.getResources().getDisplayMetrics().density;
        // Restores a zoom and centre saved earlier by updateCurrentLocationMapModel; mMapView must
        // exist.
        mMapView.setMapScale(map.getScale());
        mMapView.moveToAnimate(map.getLat(), map.getLng(), 0, 0, map.getTimezoneMinute());


    }

    /**
     * Stores the map's current centre and zoom into the model, so that setCurrentLocationMapModel
     * can restore them later.
     */
    public void updateCurrentLocationMapModel(GVWCurrentLocationMapModel map) {
        if ( map == null)  return;
        if(mMapView == null) return;

        _Log.d("mMapView.getWidth() :"+mMapView.getWidth()+",mMapView.getHeight() :"+mMapView.getHeight());

        try {
            // The centre is the point at half the view's width and height in pixels.
            CityInfo.LatLng latLng = mMapView.getLocation(mMapView.getWidth() / 2, mMapView.getHeight() / 2);
            map.setLat(latLng.latitude);
            map.setLng(latLng.longitude);
            // The timezone is always stored as 0.
            map.setTimezoneMinute(0);
            map.setScale(mMapView.getMapScale());
        } catch (Exception e) {
            // If getLocation throws, the error is printed and the model keeps its earlier values.
            e.printStackTrace();
        }

    }



}
