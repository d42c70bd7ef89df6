/*
 * Lets the user choose a new location for a time-and-place point and writes it into the point
 * model held by the activity, then returns to the detail screen. There are two map paths. When
 * BaseQxgv1Activity.isPrc() is true, the screen uses an AMap marker and AMap POI search. Otherwise
 * it uses an ArcGIS map view, and a presenter supplies the suggestions and their points. Long
 * presses on the shared map view overwrite the lat/lng fields, which start out as the model's
 * values, and the OK button stores them. Typing in the search view fetches suggestions and hides
 * the OK/Cancel row until the input closes.
 */
package com.dradania.gshockplus2.ext.qxgv1.presentation.view.timeplace.detail;

import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.dradania.gshockplus2.ext.common.util.CountryCodeDataSource;
import com.dradania.gshockplus2.ext.common.util.MapManager;
import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.qxgv1.domain.model.GVWPointModel;
import com.dradania.gshockplus2.ext.qxgv1.presentation.presenter.timeplace.detail.GVWTimePlacePointDetailEditLocationOutput;
import com.dradania.gshockplus2.ext.qxgv1.presentation.presenter.timeplace.detail.GVWTimePlacePointDetailEditLocationPresenter;
import com.dradania.gshockplus2.ext.qxgv1.presentation.presenter.xamarin.GVWWatchIFReceptorPresenter;
import com.dradania.gshockplus2.ext.qxgv1.presentation.view.BaseQxgv1Activity;
import com.dradania.gshockplus2.ext.qxgv1.xamarin.WatchIFReceptor;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.mapping.view.MapView;

import java.util.ArrayList;
import java.util.List;

/**
 * Also serves as the presenter's output, the map view's long-press and close-input callback, and
 * the AMap POI search listener. mView, mMapView, mAMapView, mMarker, aMap and
 * gVWTimePlacePointDetailActivity are not declared here, so they come from the base fragment.
 */
public class GVWTimePlacePointDetailEditLocationFragment extends GVWTimePlacePointDetailBaseFragment implements GVWTimePlacePointDetailEditLocationOutput, GVWTimePlacePointDetailMapView.LongPressCallback, PoiSearch.OnPoiSearchListener {
    private GVWTimePlacePointDetailEditLocationPresenter gVWTimePlacePointDetailEditLocationPresenter;
    private Button cancelBtn;

    private SearchView searchView;
    private RecyclerView mRecyclerView;
    private GVWSuggestionRecyclerAdapter gVWSuggestionRecyclerAdapter;
    private LinearLayout layoutButton;
    /**
     * lat/lng hold the candidate location for the ArcGIS path. They stay 0.0 until onCreateView
     * copies in the model's values, and only onLongPress changes them after that.
     */
    private double lat = 0.0;
    private double lng = 0.0;
    /**
     * Coordinates that run parallel to the titles last given to the adapter by onPoiSearched, so a
     * clicked position indexes both lists.
     */
    private List<LatLonPoint> mSuggestionList;
    /**
     * Holds a submitted AMap query until a POI result arrives whose query string equals it.
     * Results for other texts only refresh the suggestions.
     */
    private String submitString = "";

    public GVWTimePlacePointDetailEditLocationFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // This replaces whatever view the base call produced, so mView is this fragment's layout
        // from here on.
        mView = inflater.inflate(R.layout.gvw_fragment_time_place_point_detail_edit_location, container, false);
        editFlg = true;
        Log.d("class", "SpotDetailMapExpandFragment");
        //設定ボタン
        mView.findViewById(R.id.edit_location_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The model instance is changed in place, and backToDetail passes nothing on.
                GVWPointModel gvwPointModel = gVWTimePlacePointDetailActivity.getGVWPointModel();
                // PRC takes the marker position. Elsewhere a moved point whose country code
                // resolves to "CN" is converted with convertGPS2China before storing, and any other
                // point (an unmoved one is stored converted already) is stored as is.
                if (BaseQxgv1Activity.isPrc()){
                    gvwPointModel.setLat(mMarker.getPosition().latitude);
                    gvwPointModel.setLng(mMarker.getPosition().longitude);
                }else {
                    if ((lat != gvwPointModel.getLat() || lng != gvwPointModel.getLng())
                            && "CN".equals(CountryCodeDataSource.getCountryCodeSync(lat, lng))){
                        LatLng latlng2 = MapManager.getInstance().convertGPS2China(lat, lng);
                        gvwPointModel.setLat(latlng2.latitude);
                        gvwPointModel.setLng(latlng2.longitude);
                    }else {
                        gvwPointModel.setLat(lat);
                        gvwPointModel.setLng(lng);
                    }
                }
                backToDetail();
            }
        });
        //キャンセルボタン
        cancelBtn = mView.findViewById(R.id.edit_location_cancel);
        // Cancel leaves the model untouched, so the point keeps its previous location.
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backToDetail();
            }
        });

        layoutButton = mView.findViewById(R.id.layout_button);
        mRecyclerView = mView.findViewById(R.id.suggestion_recycler_view);
        searchView = mView.findViewById(R.id.searchview);
        // These lines rely on internal ids of the platform SearchView. The close icon is shrunk to
        // 0x0 and hidden, so the field shows no clear button.
        int searchCancelIconId = searchView.getContext().getResources().getIdentifier("android:id/search_close_btn", null, null);
        ImageView searchCancelIcon = (ImageView) searchView.findViewById(searchCancelIconId);
        searchCancelIcon.setLayoutParams(new LinearLayout.LayoutParams(0,0));
        searchCancelIcon.setVisibility(View.GONE);
        int  id= searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        TextView textView = (TextView) searchView.findViewById(id);
        // c and d are both the layout params of the text field's grandparent, so together they
        // zero its top and bottom margins.
        ViewGroup.MarginLayoutParams c = (ViewGroup.MarginLayoutParams) ((View) textView.getParent().getParent()).getLayoutParams();
        c.topMargin = 0;
        ViewGroup.MarginLayoutParams d = (ViewGroup.MarginLayoutParams) ((View) textView.getParent().getParent()).getLayoutParams();
        d.bottomMargin = 0;
        ViewGroup.LayoutParams params = textView.getLayoutParams();
        // The text field takes the SearchView's height, so the left/center-vertical gravity
        // centres the text within the bar.
        params.height = searchView.getLayoutParams().height;
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams)textView.getLayoutParams();
        linearParams.gravity = Gravity.LEFT|Gravity.CENTER_VERTICAL;
        textView.setTextColor(getResources().getColor(R.color.gvw_gray_1a));
        textView.setHintTextColor(getResources().getColor(R.color.searchgray));
        textView.setHint(R.string.search_hint);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.gravity_master_font_size_12));
        textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        // Shows the search view expanded as a text field rather than as an icon.
        searchView.setIconified(false);
        // The OK/Cancel row is hidden while the field has focus, and every clearFocus call in this
        // class brings it back through this listener.
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                _Log.d("hasFocus:"+hasFocus);
                if (hasFocus){
                    layoutButton.setVisibility(View.GONE);
                }else {
                    layoutButton.setVisibility(View.VISIBLE);
                }
            }
        });
        searchView.setOnQueryTextListener(onQueryTextListener);
        // The presenter stays null on the PRC path, so its calls must be reached only when the
        // ArcGIS map is in use.
        if (!BaseQxgv1Activity.isPrc()){
            gVWTimePlacePointDetailEditLocationPresenter = new GVWTimePlacePointDetailEditLocationPresenter(this, mMapView);
        }
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        gVWSuggestionRecyclerAdapter = new GVWSuggestionRecyclerAdapter();
        // On the ArcGIS path the clicked text goes to the presenter together with the current map
        // centre, and the resolved point comes back through setSuggestionPoint. On the PRC path,
        // position indexes mSuggestionList, so it must match the adapter's order.
        gVWSuggestionRecyclerAdapter.setOnItemClickListener(new GVWSuggestionRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String clickItemText, int position) {
                // Any exception from posting, such as getActivity() returning null after detach,
                // is swallowed and the click does nothing.
                try {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            gVWSuggestionRecyclerAdapter.setSuggestionList(null);
                            searchView.clearFocus();
                            if (!BaseQxgv1Activity.isPrc()) {
                                gVWTimePlacePointDetailEditLocationPresenter.getSuggestionPoint(clickItemText, MapManager.getInstance().getCenterAt(mMapView));
                            } else {
                                //LBSからの結果を位置情報として扱う
                                LatLonPoint location = mSuggestionList.get(position);
                                LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                                mMarker.setPosition(latLng);
                                aMap.animateCamera(CameraUpdateFactory.changeLatLng(new LatLng(location.getLatitude(), location.getLongitude())));
                            }
                            mRecyclerView.setVisibility(View.GONE);
                            layoutButton.setVisibility(View.VISIBLE);
                            searchView.clearFocus();
                        }
                    });
                }catch (Exception e){
                }
            }
        });
        mRecyclerView.setAdapter(gVWSuggestionRecyclerAdapter);
        mRecyclerView.setVisibility(View.GONE);
        layoutButton.setVisibility(View.VISIBLE);
        // Registering here makes this fragment the target for both long presses and close-input
        // requests from the map view.
        gVWTimePlacePointDetailMapView.setLongPressCallback(this);
        // Seeding from the model means OK without a long press stores the current point as it is.
        GVWPointModel gvwPointModel = gVWTimePlacePointDetailActivity.getGVWPointModel();
        this.lat = gvwPointModel.getLat();
        this.lng = gvwPointModel.getLng();

        // Reports this screen's name for analytics each time the view is created.
        GVWWatchIFReceptorPresenter.sendGoogleAnalyticsScreenName("QXGV1TimeAndPlaceDetailEditPoint");
        //腕時計によってテーマ切り替え
        if ("GST-B400".equals(WatchIFReceptor.nowWatchName)) {
            changeThemeByWatch();
        }
        return mView;
    }

    //腕時計によってテーマ切り替え
    private void changeThemeByWatch() {
        Resources resources = getContext().getResources();
        //背景色、文字色
        cancelBtn.setTextColor(resources.getColor(R.color.white));
        cancelBtn.setBackgroundColor(resources.getColor(R.color.gst_black_202020));
    }

    /**
     * Each call adds a new detail fragment to the back stack. OK, Cancel and the back key all
     * leave through here.
     */
    public void backToDetail() {
        GVWTimePlacePointDetailFragment gVWTimePlacePointDetailFragment = new GVWTimePlacePointDetailFragment();
        FragmentTransaction ft=gVWTimePlacePointDetailActivity.getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fragment_container, gVWTimePlacePointDetailFragment).addToBackStack(null);
        ft.commit();
    }

    @Override
    public void setGVWPointModel(final GVWPointModel model) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setMapData(model);
            }
        });
    }

    @Override
    public boolean onBackPressed() {
        this.backToDetail();
        return true;
    }

    /**
     * 画面復帰をしたらバックグランドをタイマー開始する
     */
    @Override
    public void onResume() {
        super.onResume();
        GVWWatchIFReceptorPresenter.requestKeepAlive();
        // Clearing focus fires the focus listener, which shows the OK/Cancel row again after a
        // resume.
        searchView.clearFocus();
    }

    private SearchView.OnQueryTextListener onQueryTextListener = new SearchView.OnQueryTextListener() {

        @Override

        public boolean onQueryTextSubmit(String text) {
            _Log.d("onQueryTextSubmit:"+text);
            // On the ArcGIS path the presenter searches directly. On the AMap path the text is
            // kept and searched again, and onPoiSearched acts on the result for it.
            if (mMapView != null) {
                gVWTimePlacePointDetailEditLocationPresenter.findLocation(text);
            } else if (mAMapView != null) {
                submitString = text;
                // Reusing the change handler starts the POI search but also shows the list, so the
                // lines below hide it again.
                onQueryTextChange(text);
            }
            mRecyclerView.setVisibility(View.GONE);
            layoutButton.setVisibility(View.VISIBLE);
            searchView.clearFocus();

            return false;

        }

        @Override

        public boolean onQueryTextChange(String text) {
            if(text == null || text.length() ==0){
                mRecyclerView.setVisibility(View.GONE);
                layoutButton.setVisibility(View.VISIBLE);
                searchView.clearFocus();
            } else {
                _Log.d("onQueryTextChange:"+text);
                if (mMapView != null) {
                    gVWTimePlacePointDetailEditLocationPresenter.getSuggestions(text, MapManager.getInstance().getCenterAt(mMapView));
                } else if (mAMapView != null) {
                    PoiSearch.Query query = new PoiSearch.Query(text, "", "");
                    query.setPageNum(20);
                    query.setPageNum(1);//设置查第一页
                    PoiSearch poiSearch = new PoiSearch(getContext(), query);
                    // Results arrive asynchronously in onPoiSearched on this fragment.
                    poiSearch.setOnPoiSearchListener(GVWTimePlacePointDetailEditLocationFragment.this);
                    poiSearch.searchPOIAsyn();//异步搜索
                }
                mRecyclerView.setVisibility(View.VISIBLE);
                layoutButton.setVisibility(View.GONE);
            }

            return false;

        }

    };

    /**
     * サジェストリストの更新
     * @param suggestionList
     */
    @Override
    public void setSuggestionList(final List<String> suggestionList) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                gVWSuggestionRecyclerAdapter.setSuggestionList(suggestionList);
            }
        });
    }

    /**
     * サジェストの座標の設定
     * 検索した座標の位置決め
     * @param point
     */
    @Override
    public void setSuggestionPoint(Point point) {
        // Only the view recentres. The stored lat/lng still hold the last long press or the
        // model's values, and those are what OK saves.
        if (point != null && mMapView != null){
            mMapView.setViewpointCenterAsync(point);
        }
    }

    /**
     * 長押し座標早取得
     * @param lat
     * @param lng
     */
    @Override
    public void onLongPress(double lat, double lng) {
        // Only stores the coordinates; the map view draws the pin itself. The values arrive as the
        // projected point's y and x.
        _Log.d("lat:"+lat+",lng:"+lng);
        this.lat = lat;
        this.lng = lng;
    }

    /**
     * 検索ライン（及び）サジェストの閉じる
     */
    @Override
    public void closeInput() {
        searchView.clearFocus();
        mRecyclerView.setVisibility(View.GONE);
        layoutButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPoiSearched(PoiResult result, int resultCode) {
        if (resultCode == AMapException.CODE_AMAP_SUCCESS){
            if (getActivity() == null){
                return;
            }
            getActivity().runOnUiThread(() -> {
                List<String> list = new ArrayList<>();
                mSuggestionList = new ArrayList<>();
                for (int i = 0; i < result.getPois().size(); i++) {
                    list.add(result.getPois().get(i).getTitle());
                    mSuggestionList.add(result.getPois().get(i).getLatLonPoint());
                }
                gVWSuggestionRecyclerAdapter.setSuggestionList(list);
            });
        }
        if (result != null && !result.getPois().isEmpty() && submitString.equals(result.getQuery().getQueryString())){
            PoiItem item = result.getPois().get(0);
            LatLng latLng = new LatLng(item.getLatLonPoint().getLatitude(), item.getLatLonPoint().getLongitude());
            // Only the camera moves here; mMarker keeps its position.
            mAMapView.getMap().moveCamera(CameraUpdateFactory.changeLatLng(latLng));
            submitString = "";
            mRecyclerView.setVisibility(View.GONE);
            layoutButton.setVisibility(View.VISIBLE);
            searchView.clearFocus();
            gVWSuggestionRecyclerAdapter.setSuggestionList(null);
        }

    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int resultCode) {

    }
}
