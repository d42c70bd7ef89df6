/*
 * Manages a fixed pool of three route-list rows, each inflated into the parent at construction,
 * rather than an adapter that recycles views. setRouteSummaryModelList binds each route to the row
 * at its list index and hides the rows left over. When the location country code is "CN" or "99",
 * a row draws its route on an AMap MapView with start, goal and waypoint markers. In every other
 * case it uses an ArcGIS MapView built by RouteListMapView. currentIndex records the row bound
 * last, and the no-image callback updates that row. mapPause, mapUnPause and mapDestroy pass the
 * host lifecycle on to whichever map each row holds.
 */
package com.dradania.gshockplus2.ext.rangeman.presentation.view.route.list;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.dradania.gshockplus2.ext.common.util.NetworkStatus;
import com.dradania.gshockplus2.ext.common.util.ObbUtil;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.rangeman.data.datasource.RMWSettingSource;
import com.dradania.gshockplus2.ext.rangeman.domain.model.RoutePointModel;
import com.dradania.gshockplus2.ext.rangeman.domain.model.RouteSummaryModel;
import com.dradania.gshockplus2.ext.rangeman.presentation.view.common.BaseListMapView;
import com.dradania.gshockplus2.ext.rangeman.util.ImageLineChartRenderer;
import com.esri.arcgisruntime.mapping.view.GeoView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BaseRouteListAdapter {

    /**
     * Always holds three rows, so row positions run from 0 to 2.
     */
    protected List<ItemViewHolder> viewList;

    /**
     * Passed to each AMap view's onCreate; it stays null when the two-argument constructor is
     * used.
     */
    protected Bundle mSavedInstanceState;

    /**
     * リスト用地図ビュー
     */
    RouteListMapView routeListMapView;

    /**
     * 親ビューグループ
     */
    protected ViewGroup parent;

    protected Context mContext; //コンテキスト

    /**
     * Shared by every map view added to a row, so each map fills its row layout.
     */
    static final LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

    /**
     * Set by a field initializer, which runs before the constructor body creates the view holders,
     * so ItemViewHolder can already read it.
     */
    private String language = Locale.getDefault().getLanguage();
    /**
     * Index of the row bound most recently, and the only row the no-image callback changes.
     */
    private int currentIndex;

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     */
    public BaseRouteListAdapter(Context context, ViewGroup parent) {
        // The rows are inflated and added to parent right away, so three rows exist even before
        // any route is bound.
        this.parent = parent;
        this.mContext = context;
        routeListMapView = new RouteListMapView(mContext);

        viewList = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            final ItemViewHolder viewHolder = onCreateViewHolder(parent);
            viewList.add(viewHolder);
        }
        // The callback has no row argument, so it shows or hides the no-image icon on
        // viewList.get(currentIndex), the last row bound, whichever map raised it.
        routeListMapView.setCallback(new BaseListMapView.SetNoImage() {
            @Override
            public void setNoImage(boolean isShow) {
                ItemViewHolder viewHolder = viewList.get(currentIndex);
                if(isShow) {
                    viewHolder.mNoImage.setVisibility(View.VISIBLE);
                }else{
                    viewHolder.mNoImage.setVisibility(View.GONE);
                }
            }
        });
    }


    /**
     * Same setup as the two-argument constructor, but it keeps savedInstanceState for the AMap
     * views' onCreate.
     */
    public BaseRouteListAdapter(Context mContext, ViewGroup parent, Bundle savedInstanceState) {
        this.parent = parent;
        this.mContext = mContext;
        mSavedInstanceState = savedInstanceState;

        routeListMapView = new RouteListMapView(mContext);
        viewList = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            final ItemViewHolder viewHolder = onCreateViewHolder(parent);
            viewList.add(viewHolder);
        }
        routeListMapView.setCallback(new BaseListMapView.SetNoImage() {
            @Override
            public void setNoImage(boolean isShow) {
               ItemViewHolder viewHolder = viewList.get(currentIndex);
               if(isShow) {
                   viewHolder.mNoImage.setVisibility(View.VISIBLE);
               }else{
                   viewHolder.mNoImage.setVisibility(View.GONE);
               }
            }
        });
    }



    /**
     * Each row may hold an ArcGIS map, an AMap map or neither, so both are null-checked.
     */
    public void mapPause() {
        for (ItemViewHolder viewHolder : viewList) {
            GeoView mMapView = viewHolder.mMapView;
            if (mMapView != null) {
                mMapView.pause();
            }
            if (viewHolder.mAMapView != null) {
                viewHolder.mAMapView.onPause();
            }
        }
    }

    public void mapUnPause() {
        for (ItemViewHolder viewHolder : viewList) {
            GeoView mMapView = viewHolder.mMapView;
            if (mMapView != null) {
                mMapView.resume();
            }
            if (viewHolder.mAMapView != null) {
                viewHolder.mAMapView.onResume();
            }
        }
    }

    /**
     * The fields are nulled after release, so later pause or resume calls skip them and the next
     * bind builds a new map.
     */
    public void mapDestroy() {
        for (ItemViewHolder viewHolder : viewList) {
            if (viewHolder.mMapView != null) {
                viewHolder.mMapView.dispose();
                viewHolder.mMapView = null;
            }
            if (viewHolder.mAMapView != null) {
                viewHolder.mAMapView.onDestroy();
                viewHolder.mAMapView = null;
            }
        }
    }

    /**
     * バインド
     *
     * @param routeList ルートリスト
     */
    public void setRouteSummaryModelList(List<RouteSummaryModel> routeList) {
        // A null list counts as empty, and then all three rows are hidden. Each route must sit at
        // an index below three, because bindViewHolder reads viewList.get(position) directly.
        int size = 0;
        if (routeList != null) {
            size = routeList.size();
            for (RouteSummaryModel detailModel : routeList) {
                // The row comes from indexOf, which returns the first equal entry, so two equal
                // models both bind to the first one's row.
                bindViewHolder(detailModel, routeList.indexOf(detailModel));
            }
        }
        int viewSize = viewList.size();
        if (size < viewSize) {
            // With two routes, rows 0 and 1 are bound and row 2 is hidden.
            for (int i = size; i < viewSize; i++) {
                setHideView(i);
            }
        }
    }

    /**
     * INVISIBLE rather than GONE, so the hidden row keeps its space in the layout.
     */
    private void setHideView(int position) {
        ItemViewHolder viewHolder = viewList.get(position);
        viewHolder.mMapViewLayout.setVisibility(View.INVISIBLE);
    }


    /**
     * Clears the AMap map first, so markers from an earlier bind do not build up. Every course
     * point goes into the polyline and into the camera bounds. The first point gets a start pin
     * and the last a goal pin, so a one-point course gets both on the same spot.
     */
    private void drawStartAndGoalPoint(ItemViewHolder viewHolder, RouteSummaryModel detailModel) {
        viewHolder.mAMapView.getMap().clear();
        List<RoutePointModel> list = detailModel.getCourse();
        List<LatLng> latLngList = new ArrayList<>();
        LatLngBounds.Builder boundsbuilder = new LatLngBounds.Builder();
        for (int j = 0; j < list.size(); j++) {
            RoutePointModel routePointRealmModel = list.get(j);
            LatLng latLng = new LatLng(routePointRealmModel.getLocation().getLatitude(), routePointRealmModel.getLocation().getLongitude());
            latLngList.add(latLng);
            boundsbuilder.include(latLng);//boundsbuilderを使用することで、最初にmapview画面に出力した時、自動的にlocationにある全部の座標点を視界に入れる。そして一番近い所に見える。
            if (j == 0) {
                LatLng mLatLngstart = new LatLng(routePointRealmModel.getLocation().getLatitude(), routePointRealmModel.getLocation().getLongitude());
                MarkerOptions markerOptionsstart = new MarkerOptions();
                markerOptionsstart.position(mLatLngstart);
                markerOptionsstart.draggable(false);
                markerOptionsstart.icon(BitmapDescriptorFactory.fromBitmap(ObbUtil.getBitmapFromPath(mContext, "qx_gx7_pin_start.png")));
                markerOptionsstart.anchor(0.5f, 0.8f);
                viewHolder.mAMapView.getMap().addMarker(markerOptionsstart).setClickable(false);
            }
            if (j == list.size() - 1) {
                LatLng mLatLngend = new LatLng(routePointRealmModel.getLocation().getLatitude(), routePointRealmModel.getLocation().getLongitude());
                MarkerOptions markerOptionsend = new MarkerOptions();
                markerOptionsend.position(mLatLngend);
                markerOptionsend.draggable(false);
                markerOptionsend.icon(BitmapDescriptorFactory.fromBitmap(ObbUtil.getBitmapFromPath(mContext, "qx_gx7_pin_goal.png")));
                markerOptionsend.anchor(0.5f, 0.8f);
                viewHolder.mAMapView.getMap().addMarker(markerOptionsend).setClickable(false);

            }
        }
        viewHolder.mAMapView.getMap().addPolyline(new PolylineOptions().
                addAll(latLngList).width(10).color(Color.parseColor("#e30b20")).lineJoinType(PolylineOptions.LineJoinType.LineJoinRound).lineCapType(PolylineOptions.LineCapType.LineCapRound));
        // Waypoint markers are added after the line, so they draw on top of it.
        drawRoutePointAndTransit(viewHolder, detailModel);
        // Moves the camera to fit all the course points, keeping the four pixel margins clear.
        viewHolder.mAMapView.getMap().animateCamera(CameraUpdateFactory.newLatLngBoundsRect(boundsbuilder.build(), 50, 100, 100, 80));
    }

    /**
     * Marks every inner course point, skipping the first and last, which already carry start and
     * goal pins. A point whose coordinates match a transit entry gets that entry's image, chosen
     * by its transit index. Any other inner point gets a plain circle. If course or transit is
     * null, nothing is drawn, not even the circles. For a five-point course with transit[0] equal
     * to course[2], points 1 and 3 get circles and point 2 gets transit image 0.
     */
    private void drawRoutePointAndTransit(ItemViewHolder viewHolder, RouteSummaryModel detailModel) {
        List<RoutePointModel> course = detailModel.getCourse();
        if (course == null) {
            return;
        }
        List<RoutePointModel> transit = detailModel.getTransit();
        if (transit == null) {
            return;
        }
        for (int i = 0; i < course.size(); i++) {
            if (i == 0 || i == course.size() - 1) {
                continue;
            }
            RoutePointModel routePointModel = course.get(i);
            boolean isTransit = false;
            for (int j = 0; j < transit.size(); j++) {
                RoutePointModel routePointTransitModel = transit.get(j);
                Log.d("getLocationgetLocation", "getLatitude:" + routePointModel.getLocation().getLatitude() +
                        "getLatitude:" + routePointTransitModel.getLocation().getLatitude());
                Log.d("getLocationgetLocation", "getLongitude:" + routePointModel.getLocation().getLongitude() +
                        "getLongitude:" + routePointTransitModel.getLocation().getLongitude());
                // Latitude and longitude are compared with exact double equality, so only
                // identical coordinates count as a transit point. The first transit entry that
                // matches wins.
                if (routePointModel.getLocation().getLatitude() == routePointTransitModel.getLocation().getLatitude() &&
                        routePointModel.getLocation().getLongitude() == routePointTransitModel.getLocation().getLongitude()) {
                    LatLng mLatLngend = new LatLng(routePointTransitModel.getLocation().getLatitude(),
                            routePointTransitModel.getLocation().getLongitude());
                    MarkerOptions markerOptionsend = new MarkerOptions();
                    markerOptionsend.position(mLatLngend);
                    markerOptionsend.draggable(false);
                    markerOptionsend.icon(BitmapDescriptorFactory.fromBitmap(ObbUtil.getBitmapFromPath(mContext, ImageLineChartRenderer.setTransitPointImage(j))));
                    markerOptionsend.anchor(0.5f, 0.8f);
                    viewHolder.mAMapView.getMap().addMarker(markerOptionsend).setClickable(false);
                    isTransit = true;
                    break;
                }
            }

            if (!isTransit) {
                LatLng mLatLngend = new LatLng(routePointModel.getLocation().getLatitude(),
                        routePointModel.getLocation().getLongitude());
                MarkerOptions markerOptionsend = new MarkerOptions();
                markerOptionsend.position(mLatLngend);
                markerOptionsend.draggable(false);
                markerOptionsend.icon(BitmapDescriptorFactory.fromBitmap(ObbUtil.getBitmapFromPath(mContext, "qx_gx7_pin_circle.png")));
                // Anchored at 0.7 rather than the 0.8 used by the other pins.
                markerOptionsend.anchor(0.5f, 0.7f);
                viewHolder.mAMapView.getMap().addMarker(markerOptionsend).setClickable(false);
            }

        }
    }


    /**
     * ビューホルダーをバインドする
     *
     * @param model    ルート情報
     * @param position 対象ポジション
     */
    protected void bindViewHolder(RouteSummaryModel model,
                                  int position) {
        // Set before any map is created, so a no-image callback raised while building this map
        // reaches this row.
        currentIndex = position;
        ItemViewHolder viewHolder = viewList.get(position);
        viewHolder.id_2 = model.getId();
        viewHolder.mTitle.setText(model.getTitle());
        viewHolder.mDateTime.setText(model.getDatetime());

        // The stored location country code chooses the map library for every row.
        if (RMWSettingSource.getInstance().getLocationCountryCode().equals("CN") || RMWSettingSource.getInstance().getLocationCountryCode().equals("99")) {
            // The AMap view is created once per row and reused on later binds; only its overlays
            // are redrawn.
            if (viewHolder.mAMapView == null) {
                if (NetworkStatus.getInstance().isConnected()) {
                    viewHolder.mNoImage.setVisibility(View.GONE);
                    viewHolder.mAMapView = new MapView(mContext);
                    viewHolder.mAMapView.onCreate(mSavedInstanceState);
                    // Added at child index 0, so the map sits beneath the row's other children.
                    viewHolder.mMapViewLayout.addView(viewHolder.mAMapView, 0, layoutparams);
                    UiSettings mUiSettings = viewHolder.mAMapView.getMap().getUiSettings();
                    mUiSettings.setZoomControlsEnabled(false);
                    mUiSettings.setScaleControlsEnabled(false);
                    // All gestures and controls are off, so the map acts as a still preview.
                    mUiSettings.setAllGesturesEnabled(false);
                    viewHolder.mAMapView.setEnabled(false);
                    drawStartAndGoalPoint(viewHolder, model);
                } else {
                    // Offline, no map is created and the no-image icon shows; the next bind tries
                    // again.
                    viewHolder.mNoImage.setVisibility(View.VISIBLE);
                }
            } else {

                if (NetworkStatus.getInstance().isConnected()) {
                    viewHolder.mNoImage.setVisibility(View.GONE);
                    drawStartAndGoalPoint(viewHolder, model);
                } else {
                    viewHolder.mNoImage.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // Unlike the AMap branch, an existing ArcGIS view is never reused; each bind disposes
            // and removes it and then builds a new one.
            if (viewHolder.mMapView == null) {
                if (NetworkStatus.getInstance().isConnected()) {
                    viewHolder.mNoImage.setVisibility(View.GONE);
                    com.esri.arcgisruntime.mapping.view.MapView mapView = routeListMapView.createMapView(model);
                    viewHolder.mMapView = mapView;
                    viewHolder.mMapViewLayout.addView(mapView, 0, layoutparams);
                } else {
                    viewHolder.mNoImage.setVisibility(View.VISIBLE);
                }
            } else {
                viewHolder.mMapView.setVisibility(View.GONE);
                viewHolder.mMapView.dispose();
                viewHolder.mMapViewLayout.removeView(viewHolder.mMapView);
                viewHolder.mMapView = null;
                if (NetworkStatus.getInstance().isConnected()) {
                    viewHolder.mNoImage.setVisibility(View.GONE);
                    com.esri.arcgisruntime.mapping.view.MapView mapView = routeListMapView.createMapView(model);
                    viewHolder.mMapView = mapView;
                    viewHolder.mMapViewLayout.addView(mapView, 0, layoutparams);
                } else {
                    viewHolder.mNoImage.setVisibility(View.VISIBLE);
                }
            }
        }
        // Shows the row again, since setHideView may have hidden it on an earlier, shorter list.
        viewHolder.mMapViewLayout.setVisibility(View.VISIBLE);
        // Exactly one of the default and transferred layouts is visible, depending on the model's
        // transferred flag.
        if (model.isTransferred()) {
            viewHolder.mDefaultLayoutView.setVisibility(View.GONE);
            viewHolder.mTransferredLayoutView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mDefaultLayoutView.setVisibility(View.VISIBLE);
            viewHolder.mTransferredLayoutView.setVisibility(View.GONE);
        }
        // Hook for subclasses, called after the shared binding is done.
        bindViewHolder(model, position, viewHolder);
    }

    /**
     * Does nothing here; subclasses override it to bind their own row controls.
     */
    protected void bindViewHolder(RouteSummaryModel detailModel, int position, ItemViewHolder viewHolder) {
    }

    /**
     * ビューホルダーを作成します。
     *
     * @param parent ビューグループ
     */
    public ItemViewHolder onCreateViewHolder(ViewGroup parent) {
        // Inflated with attachToRoot false and then added by hand, so rows join parent in creation
        // order and the row view itself is returned.
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rm_route_list_row, parent, false);
        parent.addView(view);
        return new ItemViewHolder(view);
    }

    /**
     * ルートリスト用ビューホルダークラス
     */
    public class ItemViewHolder {
        /**
         * Either map field may be null, depending on the country-code branch and the network state
         * when the row was last bound.
         */
        public com.esri.arcgisruntime.mapping.view.MapView mMapView;
        public MapView mAMapView;

        public TextView mTitle;
        public TextView mDateTime;
        public ImageView mNoImage;
        public LinearLayout mBaseLayout;
        public RelativeLayout mMapViewLayout;
        public View mTouchLayer;
        public CheckBox mCheckBox;
        public ImageView mCheckedRoute;
        public RelativeLayout mDefaultLayoutView;
        public RelativeLayout mTransferredLayoutView;
        public LinearLayout mRouteClearBtn;
        public Button btnRouteDataDownload;
        public Button btnRouteDataUpload;
        /**
         * Holds the id of the route bound to this row most recently.
         */
        public int id_2;

        public ItemViewHolder(View view) {

            mTitle = (TextView) view.findViewById(R.id.title);
            mDateTime = (TextView) view.findViewById(R.id.datetime);
            mNoImage = view.findViewById(R.id.no_image);
            mBaseLayout = (LinearLayout) view.findViewById(R.id.route_data_base_layout);
            mMapViewLayout = (RelativeLayout) view.findViewById(R.id.baselayout);
            // Made clickable here, while the checkbox and checked mark start hidden and the
            // checkbox is made not clickable.
            mMapViewLayout.setClickable(true);
            mCheckBox = (CheckBox) view.findViewById(R.id.checkbox_stamplist_single);
            mCheckBox.setVisibility(View.GONE);
            mCheckBox.setClickable(false);
            mCheckedRoute = view.findViewById(R.id.checked_group);
            mCheckedRoute.setVisibility(View.GONE);
            mDefaultLayoutView = view.findViewById(R.id.default_layout_view);
            mTransferredLayoutView = view.findViewById(R.id.transferred_layout_view);
            mRouteClearBtn = view.findViewById(R.id.route_clear_btn);
            mTouchLayer = view.findViewById(R.id.touch_layer);
            // For Arabic, the four title shapes are flipped horizontally.
            if (language.equals("ar")) {
                view.findViewById(R.id.titleshape_left_1).setScaleX(-1);
                view.findViewById(R.id.titleshape_left_2).setScaleX(-1);
                view.findViewById(R.id.titleshape_right).setScaleX(-1);
                view.findViewById(R.id.titleshape_left_red).setScaleX(-1);
            }
        }
    }
}
