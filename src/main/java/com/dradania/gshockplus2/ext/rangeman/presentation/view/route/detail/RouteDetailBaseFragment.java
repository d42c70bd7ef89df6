/*
 * Base for the route detail fragments. On attach it stores the host RouteDetailActivity, and
 * onCreate registers the fragment as that activity's callback, so onAttach must run first.
 * setMapData draws the route on one of two map engines, chosen by the location country code. "CN"
 * and "99" get an AMap MapView, whose lifecycle this fragment passes on and on which the course is
 * drawn as markers and a polyline. Any other code gets an ArcGIS MapView built and updated by
 * RouteDetailMapView. mView must be set before setMapData runs, and the mode setters and
 * setRouteSummaryModel do nothing here.
 */
package com.dradania.gshockplus2.ext.rangeman.presentation.view.route.detail;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.dradania.gshockplus2.ext.common.util.ObbUtil;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.rangeman.data.datasource.ExportTileCacheSourceOutput;
import com.dradania.gshockplus2.ext.rangeman.data.datasource.RMWSettingSource;
import com.dradania.gshockplus2.ext.rangeman.domain.model.RoutePointModel;
import com.dradania.gshockplus2.ext.rangeman.domain.model.RouteSummaryModel;
import com.dradania.gshockplus2.ext.rangeman.util.ImageLineChartRenderer;
import com.dradania.gshockplus2.ext.rangeman.xamarin.WatchIFReceptor;

import java.util.ArrayList;
import java.util.List;

public class RouteDetailBaseFragment extends Fragment implements RouteDetailActivity.RouteDetailCallback {

    protected float inactiveAlpha = .5f;
    protected RouteDetailActivity routeDetailActivity;
    /**
     * The last model passed to setMapData.
     */
    protected RouteSummaryModel modelForSearch;
    protected com.esri.arcgisruntime.mapping.view.MapView mMapView;
    protected View mView;
    protected RouteDetailMapView routeDetailMapView;
    /**
     * Kept because the AMap view is built later, in setMapData, and its onCreate needs this
     * bundle.
     */
    protected Bundle mSavedInstanceState;
    protected InputMethodManager inputMethodManager;
    /**
     * Null until the AMap branch of setMapData builds it, and null again after onDestroy.
     */
    protected MapView mAMapView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("class", "SpotDetailBaseFragment");
        routeDetailMapView = new RouteDetailMapView(getActivity());
        // Depends on onAttach having set routeDetailActivity. If the host is not a
        // RouteDetailActivity, the field is still null here.
        routeDetailActivity.setRouteDetailCallback(this);
        mSavedInstanceState = savedInstanceState;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the AMap view gets lifecycle calls from here; the ArcGIS view receives none in this
        // class.
        if (mAMapView != null) {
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
            mAMapView.onDestroy();
            // Cleared so a later setMapData builds a new view instead of reusing a destroyed one.
            mAMapView = null;
        }
    }

    public void killKeyboard() {
        inputMethodManager = (InputMethodManager) getActivity()
                .getApplicationContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden only when some view holds focus, since its window token is
        // needed.
        if (getActivity().getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(getActivity()
                    .getCurrentFocus().getWindowToken(), 2);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // From API 23 the framework calls onAttach(Context), whose super call also reaches this
        // overload. Returning early there keeps setup to one run; on older APIs only this overload
        // is called.
        if (Build.VERSION.SDK_INT > 22) return;
        onAttachContext(activity);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        onAttachContext(context);
    }

    private void onAttachContext(Context context) {
        Log.d("SpotDetailFragment", "onAttach");
        // A host of another type is swallowed by the catch, leaving the field as it was, null on
        // first attach.
        try {
            routeDetailActivity = (RouteDetailActivity) context;
        } catch (ClassCastException e) {
        }
    }

    @Override
    public void setDemoMode() {

    }

    @Override
    public void setEditMode() {

    }

    @Override
    public void setViewMode() {

    }

    @Override
    public void setRouteSummaryModel(RouteSummaryModel routeSummaryModel) {
    }

    @Override
    public boolean onBackPressed() {
        // Back closes the whole detail activity, not just this fragment.
        routeDetailActivity.finish();
        return false;
    }

    @Override
    public boolean onHomePressed() {
        return false;
    }

    protected void setMapData(RouteSummaryModel model) {
        modelForSearch = model;
        ImageView image = (ImageView) mView.findViewById(R.id.no_image);
        // AMAP
        boolean isAMap= RMWSettingSource.getInstance().getLocationCountryCode().equals("CN")||RMWSettingSource.getInstance().getLocationCountryCode().equals("99");
        // Non-AMap path: the first call builds the ArcGIS view, and later calls only update it
        // with the new model.
        if (isAMap==false) {
            if (mMapView == null) {
                mMapView = routeDetailMapView.createMapView(model, image);
                RelativeLayout frameLayout = (RelativeLayout) mView.findViewById(R.id.baseMaplayout);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // Index 0 puts the map under the layout's other children so they draw on top.
                frameLayout.addView(mMapView, 0, lp);
            } else {
                routeDetailMapView.updateMapView(model);
            }
            return;
        }

        // AMap path draws only when the view is first created. A later call with another model
        // only updates modelForSearch and does not redraw.
        if (mAMapView == null) {
            mAMapView = new MapView(getActivity());
            mAMapView.onCreate(mSavedInstanceState);

            RelativeLayout frameLayout = (RelativeLayout) mView.findViewById(R.id.baseMaplayout);
            // The no_image placeholder is hidden only on this branch; on the other branch it is
            // passed to createMapView.
            image.setVisibility(View.INVISIBLE);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            frameLayout.addView(mAMapView, 0, lp);

            // Turns off on-screen controls, rotation and tilt, so the map stays north-up and flat
            // while pan and pinch zoom still work.
            UiSettings settings = mAMapView.getMap().getUiSettings();
            settings.setZoomControlsEnabled(false);
            settings.setCompassEnabled(false);
            settings.setRotateGesturesEnabled(false);
            settings.setTiltGesturesEnabled(false);
            settings.setScaleControlsEnabled(false);
            drawStartAndGoalPoint(model);

        }

    }

    /**
     * Clears the map first so a redraw does not stack old overlays. Each course point goes into
     * both the polyline list and the bounds, and the first and last points get start and goal
     * pins; a one-point course gets both pins on the same spot.
     */
    protected void drawStartAndGoalPoint(RouteSummaryModel model) {
        mAMapView.getMap().clear();
        List<RoutePointModel> listPoint = model.getCourse();
        List<LatLng> latLngList = new ArrayList();
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (int i = 0; i < listPoint.size(); i++) {
            RoutePointModel point = listPoint.get(i);

            LatLng latLng = new LatLng(point.getLocation().getLatitude(), point.getLocation().getLongitude());
            latLngList.add(latLng);
            builder.include(latLng);

            if (i == 0) {
                LatLng latLnglocation = new LatLng(point.getLocation().getLatitude(), point.getLocation().getLongitude());
                MarkerOptions markerOption = new MarkerOptions();
                markerOption.position(latLnglocation);
                markerOption.draggable(false);
                markerOption.icon(BitmapDescriptorFactory.fromBitmap(ObbUtil.getBitmapFromPath(getActivity(), "qx_gx7_pin_start.png")));
                // The point 50% across and 80% down the icon sits on the coordinate.
                markerOption.anchor(0.5f, 0.8f);
                mAMapView.getMap().addMarker(markerOption).setClickable(false);
            }

            if (i == listPoint.size() - 1) {

                LatLng latLnglocation = new LatLng(point.getLocation().getLatitude(), point.getLocation().getLongitude());
                MarkerOptions markerOption = new MarkerOptions();
                markerOption.position(latLnglocation);
                markerOption.draggable(false);
                markerOption.icon(BitmapDescriptorFactory.fromBitmap(ObbUtil.getBitmapFromPath(getActivity(), "qx_gx7_pin_goal.png")));
                markerOption.anchor(0.5f, 0.8f);

                mAMapView.getMap().addMarker(markerOption).setClickable(false);
            }

        }

        mAMapView.getMap().addPolyline(new PolylineOptions().
                addAll(latLngList).width(5).color(Color.parseColor("#e30b20")).lineJoinType(PolylineOptions.LineJoinType.LineJoinRound).lineCapType(PolylineOptions.LineCapType.LineCapRound));
        // Intermediate and transit markers go on after the start and goal pins and the line.
        drawRoutePointAndTransit(model);
        // Moves the camera to fit every course point, with 160 px of padding on each side.
        mAMapView.getMap().animateCamera(CameraUpdateFactory.newLatLngBoundsRect(builder.build(), 160, 160, 160, 160));

    }

    /**
     * Marks each interior course point; index 0 and the last index are skipped because they
     * already carry start and goal pins. A point whose coordinates exactly equal a transit point
     * gets that transit's icon, chosen by the transit index b, and any other point gets a circle
     * pin. Example: a course of 5 points where point 2 equals transit 1 gives circles at 1 and 3
     * and the b=1 icon at 2.
     */
    private void drawRoutePointAndTransit(RouteSummaryModel model) {
        List<RoutePointModel> listPoint = model.getCourse();
        if (listPoint == null) {
            return;
        }
        List<RoutePointModel> listTransitPoint = model.getTransit();
        // With no transit list, no interior markers are drawn at all, not even circles.
        if (listTransitPoint == null) {
            return;
        }
        for (int i = 0; i < listPoint.size(); i++) {
            if (i == 0 || i == listPoint.size() - 1) {
                continue;
            } else {
                RoutePointModel point = listPoint.get(i);
                boolean isTransitPoint = false;
                for (int b = 0; b < listTransitPoint.size(); b++) {
                    RoutePointModel transitPoint = listTransitPoint.get(b);
                    Log.d("getLocationgetLocation", "getLatitude:" + point .getLocation().getLatitude() + "getLatitude:" + transitPoint .getLocation().getLatitude());
                    Log.d("getLocationgetLocation", "getLongitude:" + point .getLocation().getLongitude() + "getLongitude:" + transitPoint .getLocation().getLongitude());
                    // Exact double comparison: coordinates must be identical values to match.
                    if (point.getLocation().getLatitude() == transitPoint .getLocation().getLatitude() && point .getLocation().getLongitude() == transitPoint .getLocation().getLongitude()) {
                        LatLng latLng = new LatLng(transitPoint .getLocation().getLatitude(), transitPoint .getLocation().getLongitude());
                        MarkerOptions markerOption = new MarkerOptions();
                        markerOption.position(latLng);
                        markerOption.draggable(false);
                        markerOption.icon(BitmapDescriptorFactory.fromBitmap(ObbUtil.getBitmapFromPath(getActivity(), ImageLineChartRenderer.setTransitPointImage(b))));
                        markerOption.anchor(0.5f, 0.7f);
                        mAMapView.getMap().addMarker(markerOption).setClickable(true);
                        isTransitPoint = true;
                        // The first matching transit point decides the icon, so duplicate transits
                        // further on are ignored.
                        break;
                    }
                }
                // No transit point matched, so the point gets the plain circle pin.
                if (isTransitPoint == false) {
                    LatLng latLng = new LatLng(point .getLocation().getLatitude(), point .getLocation().getLongitude());
                    MarkerOptions markerOption = new MarkerOptions();
                    markerOption.position(latLng);
                    markerOption.draggable(false);
                    markerOption.icon(BitmapDescriptorFactory.fromBitmap(ObbUtil.getBitmapFromPath(getActivity(), "qx_gx7_pin_circle.png")));
                    markerOption.anchor(0.5f, 0.85f);
                    mAMapView.getMap().addMarker(markerOption).setClickable(true);
                }

            }

        }
    }

    public void downloadOfflineMap(ExportTileCacheSourceOutput callback) {
        WatchIFReceptor.sendGoogleAnalyticsScreenName("RMWRouteDetailMapDownLoad");
        // The callback receives the export results from RouteDetailMapView.
        routeDetailMapView.downloadOfflineMap(callback);
    }
}
