/*
 * Shows a recorded activity route on one of two map engines: an AMap map view when
 * MudMasterApplication reports China, otherwise an ArcGIS map view built through
 * MyActivityDetailMapView. The host ActivityDetailActivity is stored during attach, and onCreate
 * then registers this fragment as its callback. setMapData sets which areas and buttons are
 * visible, creates the chosen map view once, and redraws or updates it on later calls; the
 * lifecycle methods forward resume, pause, save and destroy to whichever map exists. For AMap,
 * drawMapLineAndPoint adds markers and the route line and fills photoPointModelList, which the
 * marker listener and PhotoInfoWindowAdapter share, while isMarkerClick and curShowWindowMarker
 * tie marker taps to map taps.
 */
package com.dradania.gshockplus2.ext.mudmaster.presentation.view.activitylog.detail;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.dradania.gshockplus2.ext.common.util.CountryCodeDataSource;
import com.dradania.gshockplus2.ext.common.util.ObbUtil;
import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.view.common.QuickClickChecker;
import com.dradania.gshockplus2.ext.mudmaster.data.datasource.MDWLocationDataSource;
import com.dradania.gshockplus2.ext.mudmaster.domain.model.ActivityDetailPointModel;
import com.dradania.gshockplus2.ext.mudmaster.domain.model.MyActivityDetailModel;
import com.dradania.gshockplus2.ext.mudmaster.domain.model.PhotoModel;
import com.dradania.gshockplus2.ext.mudmaster.domain.model.PhotoPointModel;
import com.dradania.gshockplus2.ext.mudmaster.presentation.view.activitylog.detail.map.MyActivityDetailMapView;
import com.dradania.gshockplus2.ext.mudmaster.util.MudMasterApplication;
import com.dradania.gshockplus2.ext.mudmaster.xamarin.WatchIFReceptor;
import com.dradania.gshockplus2.ext.rangeman.data.datasource.RMWSettingSource;
import com.dradania.gshockplus2.ext.rangeman.presentation.presenter.myactivity.detail.PhotoWindowCallBack;
import com.dradania.gshockplus2.ext.rangeman.presentation.view.common.PhotoInfoWindowAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 画面共通部品クラス.
 */
public class ActivityDetailBaseFragment extends Fragment implements View
        .OnClickListener,ActivityDetailActivity.ActivityDetailCallback, PhotoWindowCallBack{


    /** Constants. */

    public static final String MAP_TYPE = "MAP_TYPE";

    /** Instance variable. */

    protected InputMethodManager inputMethodManager;

    /**
     * Root view of the screen; setMapData finds every child through it, so it must be set before
     * setMapData is called, and onDestroy clears it.
     */
    protected View mView;

    /** 編集内容を保持 */
    protected String memo = "";

    /**　ActivitDetailActivity */
    protected ActivityDetailActivity activityDetailActivity;

    /**
     * When true, setMapData leaves show_relativeLayout's visibility unchanged and
     * drawMapLineAndPoint fits the route with wider camera padding.
     */
    protected boolean isExpandMode;

    /** ArcGISのMapView */
    protected com.esri.arcgisruntime.mapping.view.MapView mMapView;
    /**
     * Created in onCreate; builds, loads and updates the ArcGIS map for setMapData.
     */
    protected MyActivityDetailMapView myActivityDetailMapView;
    protected float inactiveAlpha = 0.5f;
    /**
     * Set by the marker listener and read by the map listener: while false, a map tap hides the
     * open info window; while true, the tap only resets it.
     */
    private boolean isMarkerClick;
    /**
     * Marker whose info window was last opened, so that a map tap can hide it.
     */
    private Marker curShowWindowMarker;
    /**
     * One entry per photo, so a point with three photos adds three entries that share one Marker;
     * it is cleared before each AMap redraw.
     */
    private ArrayList<PhotoPointModel> photoPointModelList;
    private PhotoInfoWindowAdapter photoWindowAdapter;
    /** 高徳地図のMapView */
    protected com.amap.api.maps.MapView mAMapView;
    /**
     * Set through the photo window callback; while true, the next setMapData on an existing AMap
     * skips the redraw once and resets the flag, keeping markers and the open window.
     */
    private boolean goPhotoAlbumClicked = false;

    /**
     * Kept because the AMap view is created later, in setMapData, and needs this state for its own
     * onCreate.
     */
    protected Bundle mSavedInstanceState;

    /**
     * Called when creating new instance.
     *
     * @param savedInstanceState saved instance.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("class","ActivityDetailBaseFragment");
        // Relies on onAttach having stored the host activity, which the fragment lifecycle runs
        // before onCreate.
        activityDetailActivity.setActivityDetailCallback(this);
        myActivityDetailMapView = new MyActivityDetailMapView(getActivity());
        photoPointModelList = new ArrayList<PhotoPointModel>();
        this.mSavedInstanceState = savedInstanceState;
    }

    @Override
    public void onClick(final View view) {

        // Drops taps that come too soon after a previous one.
        if (QuickClickChecker.isQuickClick()) {
            return;
        }

        switch (view.getId()) {

        }
    }

    public void killKeyboard() {
        inputMethodManager = (InputMethodManager) getActivity().getApplicationContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        // Hiding the keyboard needs the window token of the focused view; with nothing focused
        // there is nothing to hide.
        if (getActivity().getCurrentFocus() != null) {
            inputMethodManager
                    .hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
        } else {
            _Log.d("getCurrentFocus is null");
        }
    }

    /**
     * Called when attaching the fragment
     *
     * @param activity context to set
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // On API 23 and later the Context overload also runs and does the work, so returning here
        // keeps onAttachContext from running twice; below that, only this overload is called.
        if (Build.VERSION.SDK_INT > 22) {
            return;
        }
        onAttachContext(activity);
    }

    /**
     * Called when attaching the fragment
     *
     * @param context context to set
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        onAttachContext(context);
    }

    /**
     * Shared logic of onAttach (same in Api below 22, not present in Api above 23)
     *
     * @param context context to set
     */
    private void onAttachContext(Context context) {
        Log.d("SpotDetailFragment", "onAttach");
        //親Activity引き出し
        try {
            // If the host is not an ActivityDetailActivity, the exception is swallowed and the
            // field stays as it was.
            activityDetailActivity = (ActivityDetailActivity) context;

        } catch (ClassCastException e) {

        }
    }

    /**
     * Set展開時のMapからデータセットを行う
     *
     * @param isImagery map type
     */
    protected void setMapData(MyActivityDetailModel model, boolean isImagery) {
        View show_layout = mView.findViewById(R.id.show_relativeLayout);
        RelativeLayout mapArea = mView.findViewById(R.id.mdw_activitylog_detail_nopoints_area);
        Button actionGroupMapDeploy = mView.findViewById(R.id.action_mapdeploy_group);
        Button mapMode = mView.findViewById(R.id.btn_map_mode);

        // With no valid map point, the placeholder area is shown and both map buttons are hidden,
        // and no map is created.
        if (!model.isMapValidPointExists()) {
            mapArea.setVisibility(View.VISIBLE);
            actionGroupMapDeploy.setVisibility(View.INVISIBLE);
            mapMode.setVisibility(View.INVISIBLE);
        } else {
            // With location disabled, no map is created and the map container is hidden unless in
            // expand mode; the buttons are still shown further down.
            if (!MDWLocationDataSource.isEnableLocation()) {
                if (!isExpandMode) {
                    show_layout.setVisibility(View.GONE);
                }
            } else {
                if (!isExpandMode) {
                    show_layout.setVisibility(View.VISIBLE);
                }
                boolean isChina = MudMasterApplication.isChina();
                if (isChina) {
                    // The first call creates the AMap view and calls onCreate with the saved state
                    // before it is used; adding it at index 0 puts it beneath the container's
                    // other children.
                    if (mAMapView == null) {
                        mapArea.setVisibility(View.GONE);
                        this.mAMapView = new com.amap.api.maps.MapView(getActivity());
                        this.mAMapView.onCreate(mSavedInstanceState);
                        ViewGroup baseMapContainer = mView.findViewById(R.id.baseMaplayout);
                        ViewGroup.LayoutParams containerParam = new LinearLayout.LayoutParams
                                (ViewGroup.LayoutParams.MATCH_PARENT,
                                        ViewGroup.LayoutParams.MATCH_PARENT);
                        baseMapContainer.addView(mAMapView, 0, containerParam);
                        // The route is drawn before the map type is chosen; isImagery only takes
                        // effect here, when the view is created.
                        drawMapLineAndPoint(model);

                        if (isImagery) {
                            mAMapView.getMap().setMapType(com.amap.api.maps.AMap
                                    .MAP_TYPE_SATELLITE);
                        } else {
                            mAMapView.getMap().setMapType(com.amap.api.maps.AMap.MAP_TYPE_NORMAL);
                        }
                    } else {
                        mapArea.setVisibility(View.GONE);
                        // Later calls clear the map and the photo list together, so adapter
                        // indexes match the newly drawn markers, unless returning from the photo
                        // album.
                        if (!goPhotoAlbumClicked) {
                            mAMapView.getMap().clear();
                            photoPointModelList.clear();
                            drawMapLineAndPoint(model);
                        } else {
                            goPhotoAlbumClicked = false;
                        }

                    }
                } else {
                    // The ArcGIS view is also created once and later only given the new model; the
                    // map type is chosen only at creation.
                    if (mMapView == null) {
                        mMapView = myActivityDetailMapView.createMapView(model, mapArea);
                        ViewGroup baseMapContainer = mView.findViewById(R.id.baseMaplayout);
                        ViewGroup.LayoutParams containerParam = new LinearLayout.LayoutParams
                                (ViewGroup.LayoutParams.MATCH_PARENT,
                                        ViewGroup.LayoutParams.MATCH_PARENT);
                        baseMapContainer.addView(mMapView, 0, containerParam);
                        if (isImagery) {
                            myActivityDetailMapView.loadMap(R.string.rmw_arcgis_tileServiceURL_Imagery, false);
                        } else {
                            boolean isUseTopoLabels = false;
                            // Topo labels are used when either the stored location country code or
                            // the current country code is TW; the stored code is the receiver of
                            // equals, so it must not be null.
                            if (RMWSettingSource.getInstance().getLocationCountryCode().equals("TW")
                                    || "TW".equals(CountryCodeDataSource.getCountryCodeSync())) {
                                isUseTopoLabels = true;
                            }
                            myActivityDetailMapView.loadMap(R.string.rmw_arcgis_tileServiceURL_Topo, isUseTopoLabels);
                        }
                    } else {
                        myActivityDetailMapView.updateMapView(model);
                    }
                }
            }
            if (actionGroupMapDeploy != null) {
                actionGroupMapDeploy.setVisibility(View.VISIBLE);
                mapMode.setVisibility(View.VISIBLE);
            }

            // Stops ScrollView ancestors from taking the touch stream, so drags pan the map
            // instead of scrolling the page; ArcGIS wins if both views exist.
            if (mMapView != null) {
                requestDisallowParentInterceptTouchEvent(mMapView, true);
            } else if (mAMapView != null) {
                requestDisallowParentInterceptTouchEvent(mAMapView, true);
            }
        }
    }

    /**
     * Walks up the parent chain while parents are Views and applies the flag to each ScrollView
     * found, not only the nearest.
     */
    private void requestDisallowParentInterceptTouchEvent(View view, Boolean flag) {
        while (view.getParent() != null && view.getParent() instanceof View) {
            if (view.getParent() instanceof ScrollView) {
                view.getParent().requestDisallowInterceptTouchEvent(flag);
            }
            view = (View) view.getParent();
        }
    }

    /**
     * 端末のハードウェア BACK Key が押された場合のキーイベント
     * Activity invoked
     *
     * @return false
     */
    @Override
    public boolean onBackPressed() {
        // Finishes the host directly and returns false.
        activityDetailActivity.finish();
        return false;
    }

    @Override
    public boolean onHomePressed() {
        return false;
    }

    @Override
    public void setMyActivityModel(MyActivityDetailModel myActivityModel) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Each map is checked separately because only the one created by setMapData is non-null.
        if (mMapView != null) {
            mMapView.resume();
        }
        if (null != mAMapView) {
            mAMapView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mMapView != null) {
            mMapView.pause();
        }
        if (null != mAMapView) {
            mAMapView.onPause();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);

        // Only the AMap view takes saved state; the ArcGIS view gets none.
        if (null != mAMapView) {
            mAMapView.onSaveInstanceState(bundle);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The ArcGIS view is disposed and then nulled so a later setMapData would build a new one.
        if (mMapView != null) {
            if (mMapView != null) {
                mMapView.dispose();
                mMapView = null;
            }
        }
        if (null != mAMapView) {
            mAMapView.onDestroy();
        }
        mView = null;
        // Dropping the view and host references lets them be collected after the fragment is
        // destroyed.
        activityDetailActivity = null;
    }

    protected void groupEditCommit() {

    }

    AMap.OnMarkerClickListener markerClickListener = new AMap.OnMarkerClickListener() {

        @Override
        public boolean onMarkerClick(Marker marker) {
            // Only photo markers are made clickable; start, pin and end markers are not.
            if (marker.isClickable()) {
                curShowWindowMarker = marker;
                isMarkerClick = true;
                // Entries are matched by exact coordinate equality with the tapped marker; several
                // photos on one marker share coordinates, so the first matching index wins.
                for (int i = 0; i < photoPointModelList.size(); i++) {
                    PhotoPointModel pm = photoPointModelList.get(i);
                    LatLng latLng = pm.getMarker().getPosition();

                    Log.d("latLng.latitude", "latLng.latitude:" + latLng.latitude + "getPosition()" + "" +
                            ".latitude:" + marker.getPosition().latitude);
                    Log.d("latLng.longitude", "latLng.longitude:" + latLng.longitude + "getPosition()" + "" +
                            ".longitude:" + marker.getPosition().longitude);
                    if (latLng.latitude == marker.getPosition().latitude && latLng.longitude == marker
                            .getPosition().longitude) {
                        Log.d("latLng.longitude", "getPhoto().getPath():" + pm.getPhoto().getPath());
                        photoWindowAdapter.callOutClickArrow(i);
                        photoWindowAdapter.setCalloutViewClick(pm);
                        break;
                    }
                }
                // Returning false lets the map run its default marker handling, which opens the
                // info window from the adapter; returning true consumes taps on non-clickable
                // markers.
                return false;
            } else {
                return true;
            }
        }
    };
    AMap.OnMapClickListener mapClickListener = new AMap.OnMapClickListener() {

        @Override
        public void onMapClick(LatLng latLng) {
            // A tap right after a marker tap only clears the flag, so the window that was just
            // opened stays open.
            if (!isMarkerClick) {
                if (curShowWindowMarker != null) {
                    curShowWindowMarker.hideInfoWindow();
                }
            } else {
                isMarkerClick = false;
            }
        }
    };

    /**
     * Requires mAMapView to exist; setMapData creates it first.
     */
    private void drawMapLineAndPoint(MyActivityDetailModel model) {
        AMap aMap = mAMapView.getMap();
        UiSettings uiSettings = aMap.getUiSettings();
        // Controls and rotate/tilt gestures are turned off, so the route is shown flat and
        // north-up.
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setCompassEnabled(false);
        uiSettings.setRotateGesturesEnabled(false);
        uiSettings.setTiltGesturesEnabled(false);
        uiSettings.setScaleControlsEnabled(false);

        List<ActivityDetailPointModel> mapPointModelList = model.getMapPointModelList();

        List<LatLng> pointsList = new ArrayList<LatLng>();
        LatLngBounds.Builder bounds = new LatLngBounds.Builder();

        for (int i = 0, size = mapPointModelList.size(); i < size; i++) {
            ActivityDetailPointModel point = mapPointModelList.get(i);
            Location location = point.getLocation();
            // A point is treated as having no fix only when both coordinates are 0, so (0, 10) is
            // still drawn; start and end depend on list index, so a first or last point at (0, 0)
            // gets no start or end marker.
            if (location.getLatitude() != 0 || location.getLongitude() != 0) {
                LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude
                        ());
                pointsList.add(latLng);
                bounds.include(latLng);
                //start point
                if (i == 0) {
                    MarkerOptions markerStart = new MarkerOptions();
                    markerStart.position(latLng);
                    markerStart.draggable(false);
                    markerStart.icon(BitmapDescriptorFactory.fromBitmap(ObbUtil
                            .getBitmapFromPath(getActivity(), "qx_gx7_pin_start.png")));
                    Marker startPointMarker = aMap.addMarker(markerStart);
                    startPointMarker.setClickable(false);
                }
                //icon point
                if (!(i == 0) && !(i == size - 1) && point.getIcon() != 0) {
                    MarkerOptions markerStart = new MarkerOptions();
                    markerStart.anchor(0.5f, 0.45f);
                    markerStart.position(latLng);
                    markerStart.draggable(false);
                    markerStart.icon(BitmapDescriptorFactory.fromBitmap(ObbUtil
                            .getBitmapFromPath(getActivity(), "qx_sd9_graph_pin.png")));
                    Marker pinPointMarker = aMap.addMarker(markerStart);
                    pinPointMarker.setClickable(false);
                }
                //picture
                if (point.getPhotos() != null && point.getPhotos().size() > 0) {
                    MarkerOptions markerStart = new MarkerOptions();
                    markerStart.position(latLng);
                    markerStart.draggable(false);
                    markerStart.icon(BitmapDescriptorFactory.fromBitmap(ObbUtil
                            .getBitmapFromPath(getActivity(), "qx_gx7_map_pin_cam.png")));
                    Marker pointPhotoMarker = aMap.addMarker(markerStart);
                    pointPhotoMarker.setClickable(true);
                    for (PhotoModel photoModel : point.getPhotos()) {
                        photoPointModelList.add(new PhotoPointModel(pointPhotoMarker,
                                photoModel));
                    }
                }
                //end point
                if (i == size - 1) {
                    MarkerOptions markerStart = new MarkerOptions();
                    markerStart.position(latLng);
                    markerStart.draggable(false);
                    // The end icon is a circle while the log status is START or CONTINUE, and a
                    // goal pin for any other status.
                    if(model.getNowStatus() == WatchIFReceptor.MissionLogStatus.START.getId() || model.getNowStatus() == WatchIFReceptor.MissionLogStatus.CONTINUE.getId()){
                        markerStart.icon(BitmapDescriptorFactory.fromBitmap(ObbUtil
                                .getBitmapFromPath(getActivity(), "qx_gx7_timeline_pin_circle.png")));
                    }else{
                        markerStart.icon(BitmapDescriptorFactory.fromBitmap(ObbUtil
                                .getBitmapFromPath(getActivity(), "qx_gx7_pin_goal.png")));
                    }
                    Marker endPointMarker = aMap.addMarker(markerStart);
                    endPointMarker.setClickable(false);
                }
            }
        }

        aMap.addPolyline(new PolylineOptions().addAll
                (pointsList).width(6).color(Color.parseColor("#e30b20")).lineJoinType
                (PolylineOptions.LineJoinType.LineJoinRound).lineCapType
                (PolylineOptions.LineCapType.LineCapRound));
        // Padding is in the order left, right, top, bottom: 300, 300, 260, 260 in expand mode, and
        // 0, 0, 160, 160 otherwise.
        if (isExpandMode) {
            //全屏时地图的边距（左，右，顶部，底部）
            aMap.animateCamera(CameraUpdateFactory.newLatLngBoundsRect(bounds.build(), 300, 300,
                    260, 260));
        } else {
            aMap.animateCamera(CameraUpdateFactory.newLatLngBoundsRect(bounds.build(), 0, 0, 160,
                    160));
        }
        aMap.setOnMarkerClickListener(markerClickListener);
        aMap.setOnMapClickListener(mapClickListener);
        // A new adapter is built on each draw over the shared list, and this fragment receives its
        // moveMarkerToCenter and goPhotoAlbumClicked calls.
        photoWindowAdapter = new PhotoInfoWindowAdapter(getActivity(), null, photoPointModelList);
        photoWindowAdapter.setCallback(this);
        aMap.setInfoWindowAdapter(photoWindowAdapter);
    }

    @Override
    public void moveMarkerToCenter(Marker marker) {
        // Clearing isMarkerClick lets the next map tap hide this window; changeLatLng recenters on
        // the marker and keeps the zoom level.
        curShowWindowMarker = marker;
        isMarkerClick = false;
        marker.showInfoWindow();
        mAMapView.getMap().moveCamera(CameraUpdateFactory.changeLatLng(marker.getPosition()));
        Log.d("latLng.latitude", "latLng.latitude:" + marker.getPosition().latitude + "latLng.longitude:" + marker
                .getPosition().longitude);
    }

    @Override
    public void goPhotoAlbumClicked(boolean isGoPhotoAlbumClicked) {
        // Read by setMapData, which skips one AMap redraw when it is true.
        this.goPhotoAlbumClicked = isGoPhotoAlbumClicked;
    }
}
