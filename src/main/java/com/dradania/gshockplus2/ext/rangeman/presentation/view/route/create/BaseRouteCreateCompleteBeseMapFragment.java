/*
 * Shows a finished route on a map and picks the map library from the stored location country code:
 * AMap for "CN" or "99", ArcGIS for any other code. onCreate reads the route id from the arguments
 * and creates the ArcGIS helper and a RouteCreatePresenter. Each onResume asks the presenter for
 * the route, and the presenter replies through setRouteSummaryModel, which moves to the UI thread
 * and calls setMapData. On the AMap path the map is built once with controls disabled; then the
 * start and goal pins, a red polyline and the intermediate pins are drawn and the camera is fitted
 * to the route. On the ArcGIS path creation and updates are left to RouteCreateCompleteMapView.
 * The AMap view's lifecycle is forwarded from the fragment.
 */
package com.dradania.gshockplus2.ext.rangeman.presentation.view.route.create;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.dradania.gshockplus2.ext.common.util.ObbUtil;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.rangeman.data.datasource.RMWSettingSource;
import com.dradania.gshockplus2.ext.rangeman.domain.model.RoutePointModel;
import com.dradania.gshockplus2.ext.rangeman.domain.model.RouteSummaryModel;
import com.dradania.gshockplus2.ext.rangeman.domain.model.SuggestionModel;
import com.dradania.gshockplus2.ext.rangeman.presentation.presenter.route.create.newroute.RouteCreateOutput;
import com.dradania.gshockplus2.ext.rangeman.presentation.presenter.route.create.newroute.RouteCreatePresenter;
import com.dradania.gshockplus2.ext.rangeman.util.ImageLineChartRenderer;
import com.esri.arcgisruntime.geometry.Point;

import java.util.ArrayList;
import java.util.List;

/**
 * 完成路线的基地图
 * Class for map display of route details
 */

public class BaseRouteCreateCompleteBeseMapFragment extends RouteCreateBaseFragment implements RouteCreateOutput {

    /**
     * The AMap view is created only on the "CN"/"99" path and stays null on the other path.
     */
    protected MapView mAMapView;
    protected RouteCreatePresenter routeCreatePresenter;
    /**
     * The arguments key under which the route id is passed to this fragment.
     */
    public final static String CUSTOM_ROUTE_ID = "RMWCustomRouteID";
    /**
     * Overwritten in onCreate. Bundle.getInt returns 0 when the key is missing, so the -1 is never
     * what reaches the presenter.
     */
    protected int id_2 = -1;

    private Bundle mSavedInstanceState;

    protected RouteCreateCompleteMapView routeCreateCompleteMapView;

    /**
     * The ArcGIS view is built by routeCreateCompleteMapView and added to baseMaplayout on the
     * non-"CN" path.
     */
    protected  com.esri.arcgisruntime.mapping.view.MapView mMapView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSavedInstanceState = savedInstanceState;
        // getArguments must be non-null here, so the fragment has to be created with a bundle that
        // holds CUSTOM_ROUTE_ID.
        id_2 = getArguments().getInt(CUSTOM_ROUTE_ID);
        routeCreateCompleteMapView = new RouteCreateCompleteMapView(getActivity());
        routeCreatePresenter = new RouteCreatePresenter(this);
    }

    /**
     * 完成路线数据设定
     * @param routeSummaryModel
     */
    @Override
    public void setRouteSummaryModel(final RouteSummaryModel routeSummaryModel){
        // The presenter can deliver from a worker thread, and views may only be touched on the UI
        // thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setMapData(routeSummaryModel);
            }
        });
    }

    /**
     * 设置路线地图数据
     * @param routeSummaryModel
     */
    protected void setMapData(RouteSummaryModel routeSummaryModel){
        //无地图时显示的图片
        ImageView noimage= (ImageView)mView.findViewById(R.id.no_image);
        String filterHighZoom;
        // The country code is turned into a flag in two steps. "CN" or "99" gives "1" and selects
        // AMap; any other code, such as "JP", gives "0" and selects ArcGIS.
        if (!RMWSettingSource.getInstance().getLocationCountryCode().equals("CN") && !RMWSettingSource.getInstance().getLocationCountryCode().equals("99")) {
            filterHighZoom = "0";
        } else {
            filterHighZoom = "1";
        }

        boolean bisShowHighZoom = false;
        if (filterHighZoom.equals("0")) {
            bisShowHighZoom = false;
        } else {
            bisShowHighZoom = true;
        }
        //控制显示高德地图

        if (bisShowHighZoom == true) {
            // The AMap view is built and drawn only on the first delivery. Later deliveries leave
            // it unchanged, unlike the ArcGIS path, which calls updateMapView.
            if (mAMapView == null) {
                mAMapView = new MapView(getActivity());
                // The AMap MapView needs its onCreate call before getMap is used below.
                mAMapView.onCreate(mSavedInstanceState);
                ViewGroup rl_map_layout = (RelativeLayout) mView.findViewById(R.id.baseMaplayout);
                noimage.setVisibility(View.INVISIBLE);
                LinearLayout.LayoutParams mopLayoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                // Index 0 places the map beneath any other children already in baseMaplayout.
                rl_map_layout.addView(mAMapView, 0, mopLayoutParams);

                // Zoom buttons, compass, rotate and tilt gestures, and the scale bar are all
                // turned off. Pan and pinch gestures are left as they are.
                UiSettings uiSettings = mAMapView.getMap().getUiSettings();
                // 取消右下角的缩放按钮
                uiSettings.setZoomControlsEnabled(false); // 设置是否显示缩放控件
                // 设置指南针
                uiSettings.setCompassEnabled(false); // 设置指南针
                // 禁止手势
                uiSettings.setRotateGesturesEnabled(false);// 禁止旋转
                uiSettings.setTiltGesturesEnabled(false);// 禁止倾斜
                uiSettings.setScaleControlsEnabled(false); // 设置比例尺控件
                // The route is drawn only here, at the moment the AMap view is created.
                drawStartAndGoalPoint(routeSummaryModel);
            }
        }else {
            if (mMapView == null) {
                // The helper receives the placeholder image so that it can handle its visibility
                // on this path.
                mMapView = routeCreateCompleteMapView.createMapView(routeSummaryModel,noimage);
                //选取地图展示
                ViewGroup navigation_map_layout = (RelativeLayout) mView.findViewById(R.id.baseMaplayout);
                LinearLayout.LayoutParams mopLayoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                navigation_map_layout.addView(mMapView, 0, mopLayoutParams);
            } else {
                // An existing ArcGIS view is given the new route rather than being rebuilt.
                routeCreateCompleteMapView.updateMapView(routeSummaryModel);
            }
        }
    }

    /**
     * 绘制起点和终点位置
     * **/
    private void drawStartAndGoalPoint(RouteSummaryModel direction){
        //清除地图
        mAMapView.getMap().clear();
        // Every course point is added to the polyline list and the camera bounds. Index 0 gets the
        // start pin and the last index gets the goal pin, so a one-point route gets both pins at
        // the same place.
        List<RoutePointModel> route = direction.getCourse();
        List<LatLng> latlngList = new ArrayList<>();
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (int i = 0; i < route.size(); i++) {
            RoutePointModel routePointModel = route.get(i);
            LatLng location = new LatLng(routePointModel.getLocation().getLatitude(), routePointModel.getLocation().getLongitude());
            latlngList.add(location);
            builder.include(location);

            if (i == 0) {
                final LatLng point = new LatLng(routePointModel.getLocation().getLatitude(), routePointModel.getLocation().getLongitude());
                final MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.position(point);
                markerOptions.draggable(false);

                // 生成Bitmap
                Bitmap bmp = ObbUtil.getBitmapFromPath(getActivity(), "qx_gx7_pin_start.png");
                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(bmp));
                // The anchor centres the icon horizontally and sets the location 80% of the way
                // down it, so the tip of the pin marks the point.
                markerOptions.anchor(0.5f, 0.8f);
                Marker marker = mAMapView.getMap().addMarker(markerOptions);
                marker.setClickable(false);
            }

            if (i == route.size() - 1) {
                final LatLng point = new LatLng(routePointModel.getLocation().getLatitude(), routePointModel.getLocation().getLongitude());
                final MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.position(point);
                markerOptions.draggable(false);
                Bitmap bmp = ObbUtil.getBitmapFromPath(getActivity(), "qx_gx7_pin_goal.png");
                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(bmp));
                markerOptions.anchor(0.5f, 0.8f);
                Marker marker = mAMapView.getMap().addMarker(markerOptions);
                marker.setClickable(false);
            }
        }

        //绘制路线
        mAMapView.getMap().addPolyline((new PolylineOptions()).addAll(latlngList).width(6).color(Color.parseColor("#e30b20")).lineJoinType(PolylineOptions.LineJoinType.LineJoinRound).lineCapType(PolylineOptions.LineCapType.LineCapRound));
        //绘制路线节点和打卡点
        drawRoutePointAndTransit(direction);

        // After the red polyline and the intermediate pins are drawn, the camera animates to fit
        // every course point, with 160 pixels of padding on each side.
        mAMapView.getMap().animateCamera(CameraUpdateFactory.newLatLngBoundsRect(builder.build(), 160, 160, 160, 160));
    }

    /**
     * 绘制路线节点和打卡点
     */
    private void drawRoutePointAndTransit(RouteSummaryModel direction) {
        List<RoutePointModel> routePoint = direction.getCourse();
        // If either the course list or the transit list is null, no intermediate pins are drawn.
        // The start and goal pins are already on the map by this point.
        if(routePoint == null){
            return;
        }
        List<RoutePointModel> transitPoint = direction.getTransit();
        if(transitPoint == null){
            return;
        }
        for (int i = 0; i < routePoint.size(); i++) {
            // The endpoints are skipped here because drawStartAndGoalPoint has already given them
            // start and goal pins.
            if(i == 0 || i == routePoint.size()-1){
                continue;
            }
            RoutePointModel coursePointModel = routePoint.get(i);
            boolean isTransitFlag = false;
            // Scans the transit list for a point with exactly equal latitude and longitude, using
            // == on the coordinate values. The first match's index picks the icon; for example, a
            // match with the second transit point passes j=1 to setTransitPointImage. The scan
            // then stops.
            for(int j=0;j<transitPoint.size();j++){
                RoutePointModel transitPointModel = transitPoint.get(j);
                Log.d("getLocationgetLocation", "getLatitude:" + coursePointModel.getLocation().getLatitude() + "getLatitude:" + transitPointModel.getLocation().getLatitude());
                Log.d("getLocationgetLocation", "getLongitude:" + coursePointModel.getLocation().getLongitude() + "getLongitude:" + transitPointModel.getLocation().getLongitude());
                if(coursePointModel.getLocation().getLatitude() == transitPointModel.getLocation().getLatitude() && coursePointModel.getLocation().getLongitude() == transitPointModel.getLocation().getLongitude()){
                    final LatLng point = new LatLng(transitPointModel.getLocation().getLatitude(), transitPointModel.getLocation().getLongitude());
                    final MarkerOptions markerOptions = new MarkerOptions();
                    markerOptions.position(point);
                    markerOptions.draggable(false);

                    // 生成Bitmap
                    Bitmap bmp = ObbUtil.getBitmapFromPath(getActivity(), ImageLineChartRenderer.setTransitPointImage(j));
                    markerOptions.icon(BitmapDescriptorFactory.fromBitmap(bmp));
                    markerOptions.anchor(0.5f, 0.8f);
                    Marker marker = mAMapView.getMap().addMarker(markerOptions);
                    marker.setClickable(true);
                    isTransitFlag = true;
                    break;
                }
            }
            // A course point that matches no transit point gets the generic circle pin. Its anchor
            // is set at 70% of the icon height instead of 80%.
            if(!isTransitFlag){
                final LatLng point = new LatLng(coursePointModel.getLocation().getLatitude(), coursePointModel.getLocation().getLongitude());
                final MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.position(point);
                markerOptions.draggable(false);

                // 生成Bitmap
                Bitmap bmp = ObbUtil.getBitmapFromPath(getActivity(), "qx_gx7_pin_circle.png");
                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(bmp));
                markerOptions.anchor(0.5f, 0.7f);
                Marker marker = mAMapView.getMap().addMarker(markerOptions);
                marker.setClickable(true);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requests the route again on every resume, which leads to another setRouteSummaryModel
        // call.
        routeCreatePresenter.loadData(id_2);
        if (mAMapView != null) {
            // Forwarded only when the AMap view exists, since the ArcGIS path never creates it.
            mAMapView.onResume();
        }

    }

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
            // Nulling the field after destroy means a later setMapData call would build a new AMap
            // view.
            mAMapView.onDestroy();
            mAMapView = null;
        }
    }


    /**
     * This screen only displays a finished route, so the input, suggestion and location callbacks
     * from RouteCreateOutput do nothing here.
     */
    @Override
    public void closeInput(){
    }

    @Override
    public void setSuggestionResults(List<SuggestionModel> suggestions) {
    }
    @Override
    public void setFindLocationResults(Point location) {
    }

    @Override
    public void setLocation(Location location) {
    }
}
