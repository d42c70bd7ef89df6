/*
 * Draws a recorded activity route on one of two map engines and manages the photo pins on it. The
 * engine is picked from the stored location country code: an AMap view for "CN" or "99", otherwise
 * an ArcGIS view built through MyActivityDetailMapView. onCreate makes this choice and registers
 * the fragment as the host's detail callback, so onAttach must already have stored the host.
 * setMapData builds or refreshes the map for a detail model. On the AMap path, markers, a polyline
 * and two click listeners share curShowWindowMarker and isMarkerClick to show or hide photo info
 * windows. The lifecycle callbacks forward resume, pause and destroy to whichever map view exists.
 */
package com.dradania.gshockplus2.ext.rangeman.presentation.view.myactivity.detail;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.amap.api.maps.AMap;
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
import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.view.common.QuickClickChecker;
import com.dradania.gshockplus2.ext.rangeman.data.datasource.RMWSettingSource;
import com.dradania.gshockplus2.ext.rangeman.domain.model.ActivityDetailPointModel;
import com.dradania.gshockplus2.ext.rangeman.domain.model.MyActivityDetailModel;
import com.dradania.gshockplus2.ext.rangeman.domain.model.PhotoModel;
import com.dradania.gshockplus2.ext.rangeman.domain.model.PhotoPointModel;
import com.dradania.gshockplus2.ext.rangeman.presentation.presenter.myactivity.detail.PhotoWindowCallBack;
import com.dradania.gshockplus2.ext.rangeman.presentation.view.common.PhotoInfoWindowAdapter;
import com.dradania.gshockplus2.ext.rangeman.presentation.view.myactivity.detail.map.MyActivityDetailMapView;
import com.dradania.gshockplus2.ext.rangeman.util.ImageLineChartRenderer;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.custom.MapContainer;
import com.esri.arcgisruntime.geometry.SpatialReference;

import java.util.ArrayList;
import java.util.List;

public class ActivityDetailBaseFragment extends Fragment implements View.OnClickListener, ActivityDetailActivity.ActivityDetailCallback, PhotoWindowCallBack {
    public static final String MAP_TYPE = "MAP_TYPE";
    protected String memo = "";
    protected boolean isExpandMode;
    protected Bundle mSavedInstanceState;
    protected InputMethodManager inputMethodManager;
    protected View mView;
    protected ActivityDetailActivity activityDetailActivity;
    protected com.esri.arcgisruntime.mapping.view.MapView mMapView;
    protected MapView mAMapView;
    public static final SpatialReference originalSr = SpatialReference.create(102100);
    public static final SpatialReference changeSr = SpatialReference.create(4326);
    /**
     * Set once in onCreate. When true, only mAMapView is used and myActivityDetailMapView stays
     * null.
     */
    protected  boolean isChina;

    protected float inactiveAlpha = 0.5F;
    protected MyActivityDetailMapView myActivityDetailMapView;
    /**
     * Holds one entry per photo, so a point with two photos adds two entries that share one
     * marker. Entry indices are what the marker click passes to the adapter.
     */
    private ArrayList<PhotoPointModel> photoPointModelList;
    /**
     * Set by a marker click and consumed by the next map click, which then only resets it instead
     * of hiding the info window.
     */
    private boolean isMarkerClick;
    private Marker curShowWindowMarker;
    private PhotoInfoWindowAdapter photoWindowAdapter;

    /**
     * Set through the photo window callback. When true, the next AMap setMapData keeps the current
     * drawing and resets this flag.
     */
    private boolean goPhotoAlbumClicked = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("class","ActivityDetailBaseFragment");
        // The stored country code must not be null, since equals is called on it twice.
        isChina = RMWSettingSource.getInstance().getLocationCountryCode().equals("CN") ||
                    RMWSettingSource.getInstance().getLocationCountryCode().equals("99");
        mSavedInstanceState = savedInstanceState;
        // This relies on onAttach having stored the host first. If the host is not an
        // ActivityDetailActivity, the cast failure is swallowed and this call has no target.
        activityDetailActivity.setActivityDetailCallback(this);
        photoPointModelList = new ArrayList<>();
        // Only the non-China branch of setMapData uses this helper, so it is built only there.
        if (!isChina)
            myActivityDetailMapView = new MyActivityDetailMapView(getActivity());
    }

    @Override
    public void setMyActivityModel(MyActivityDetailModel activityDetailModel) {

    }

    @Override
    public boolean onHomePressed() {
        return false;
    }

    @Override
    public void onClick(View v) {
        //ダブルクリック禁止
        QuickClickChecker.isQuickClick();
    }

    /**
     * If no view has focus, this only logs and the keyboard is left as it is.
     */
    public void killKeyboard() {
        inputMethodManager = (InputMethodManager) getActivity().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (getActivity().getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } else {
            _Log.d("getCurrentFocus is null");
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // On API 23 and later, the framework calls onAttach(Context), whose super call lands back
        // here. Doing nothing on that branch keeps onAttachContext from running twice. Older
        // platforms only call this overload, so it forwards here.
        if (Build.VERSION.SDK_INT > 22) { // Android M
        } else { // Android M未満
            onAttachContext(activity);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        onAttachContext(context);
    }

    private void onAttachContext(Context context) {
        Log.d("SpotDetailFragment", "onAttach");
        try {
            // A host of another type leaves activityDetailActivity null instead of throwing.
            activityDetailActivity = (ActivityDetailActivity) context;
        } catch (ClassCastException e) {
        }
    }
    /**
     * Requires mAMapView to exist and the model to have at least one point, since the camera
     * bounds are built from the points. Each point can get several stacked markers. For three
     * points, index 0 gets the start pin and index 2 the goal pin. A single point gets both,
     * because 0 is also len-1.
     */
    private void drawMapLineAndPoint(MyActivityDetailModel myActivityDetailModel) {
        //Polyline
        AMap aMap = mAMapView.getMap();
        //UiSettings設定
        UiSettings settings = aMap.getUiSettings();

        //ズームコントロールを表示しない
        settings.setZoomControlsEnabled(false);
        //コンパスの表示を許可しない
        settings.setCompassEnabled(false);
        //回転操作を許可しない
        settings.setRotateGesturesEnabled(false);
        //傾き操作を許可しない
        settings.setTiltGesturesEnabled(false);
        //縮尺を許可しない
        settings.setScaleControlsEnabled(false);

        List<ActivityDetailPointModel> activityDetailPointModels = myActivityDetailModel.getActivityDetailPointModelList();

        List<LatLng> points = new ArrayList<>();

        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (int i = 0, len = activityDetailPointModels.size(); i < len; i++) {
            ActivityDetailPointModel pointModel = activityDetailPointModels.get(i);
            Location location = pointModel.getLocation();
            LatLng latLng = new LatLng(location.getLatitude(),location.getLongitude());
            points.add(latLng);
            builder = builder.include(latLng);
            //Start
            if (i == 0) {
                MarkerOptions options = new MarkerOptions();
                options.position(latLng);
                options.draggable(false);
                options.icon(BitmapDescriptorFactory.fromBitmap(ObbUtil.getBitmapFromPath(getActivity(),"qx_gx7_pin_start.png")));
                Marker startMarker = aMap.addMarker(options);
                startMarker.setClickable(false);
            }
            //Icon
            if (pointModel.getIcon() != 0) {
                MarkerOptions options = new MarkerOptions();
                // Puts the icon's horizontal centre on the point and its vertical anchor just
                // above the middle.
                options.anchor( 0.5F, 0.45F) ;
                options.position(latLng);
                options.draggable(false);
                options.icon(BitmapDescriptorFactory.fromBitmap(ObbUtil.getBitmapFromPath(getActivity(),ImageLineChartRenderer.getIconResourceIdForUtil(pointModel.getIcon()))));
                Marker iconMarker = aMap.addMarker(options);
                iconMarker.setClickable(false);
            }
            //Photo
            if (pointModel.getPhotos() != null && pointModel.getPhotos().size() > 0) {
                MarkerOptions options = new MarkerOptions();
                options.position(latLng);
                options.draggable(false);
                options.icon(BitmapDescriptorFactory.fromBitmap(ObbUtil.getBitmapFromPath(getActivity(),"qx_gx7_map_pin_cam.png")));
                Marker photoMarker = aMap.addMarker(options);
                // Only photo markers are clickable. markerClickListener uses this flag to ignore
                // the start, goal and icon pins.
                photoMarker.setClickable(true);
                // Every photo at this point is paired with the same marker, and the adapter later
                // receives these pairs.
                for (PhotoModel photo : pointModel.getPhotos())
                    photoPointModelList.add(new PhotoPointModel(photoMarker,photo));
            }
            //Goal
            if (i == len-1) {
                MarkerOptions options = new MarkerOptions();
                options.position(latLng);
                options.draggable(false);
                options.icon(BitmapDescriptorFactory.fromBitmap(ObbUtil.getBitmapFromPath(getActivity(),"qx_gx7_pin_goal.png")));
                Marker goalMarker = aMap.addMarker(options);
                goalMarker.setClickable(false);
            }
        }
        // Joins all points in list order into one line with rounded joins and caps.
        aMap.addPolyline(new PolylineOptions().
                addAll(points).width(6).color(Color.parseColor("#e30b20")).
                lineJoinType(PolylineOptions.LineJoinType.LineJoinRound).
                lineCapType(PolylineOptions.LineCapType.LineCapRound));
        // Fits the camera to every point. Expanded mode adds wider padding on all sides, while the
        // normal view pads only top and bottom.
        if (isExpandMode) {
            aMap.animateCamera(CameraUpdateFactory.newLatLngBoundsRect(builder.build(), 300, 300, 260, 260));
        } else {
            aMap.animateCamera(CameraUpdateFactory.newLatLngBoundsRect(builder.build(), 0, 0, 160, 160));
        }

        aMap.setOnMarkerClickListener(markerClickListener);
        aMap.setOnMapClickListener(mapClickListener);
        // The adapter gets the photo list built above, and this fragment as its callback for
        // moveMarkerToCenter and goPhotoAlbumClicked.
        photoWindowAdapter = new PhotoInfoWindowAdapter(getActivity(), photoPointModelList,null);
        photoWindowAdapter.setCallback(this);
        aMap.setInfoWindowAdapter(photoWindowAdapter);

    }

    /**
     * A clickable marker becomes curShowWindowMarker. The photo list is then searched for the
     * first entry whose marker has exactly the same coordinates. That entry's index and model are
     * passed to the adapter. Returning false leaves AMap's default marker handling in place, while
     * true consumes clicks on non-clickable pins.
     */
    AMap.OnMarkerClickListener markerClickListener = new AMap.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(final Marker marker) {
            if(marker.isClickable()){
                curShowWindowMarker = marker;
                isMarkerClick = true;
                for (int i=0;i<photoPointModelList.size();i++){
                    PhotoPointModel photoPointModel = photoPointModelList.get(i);
                    LatLng latLng = photoPointModel.getMarker().getPosition();
                    Log.d("latLng.latitude","latLng.latitude:"+latLng.latitude+"getPosition().latitude:"
                            + marker.getPosition().latitude);
                    Log.d("latLng.longitude","latLng.longitude:"+latLng.longitude+"getPosition().longitude:"
                            + marker.getPosition().longitude);

                    if(latLng.latitude == marker.getPosition().latitude && latLng.longitude == marker.getPosition().longitude){
                        Log.d("latLng.longitude","getPhoto().getPath():"+ photoPointModel.getPhoto().getPath());
                        photoWindowAdapter.callOutClickArrow(i);
                        photoWindowAdapter.setCalloutViewClick(photoPointModel);
                        break;
                    }
                }
                return false;
            }else{
                return true;
            }

        }
    };


    /**
     * Hides the open info window on a plain map click. If a marker click came just before, it only
     * clears the flag, so the window just opened stays visible.
     */
    AMap.OnMapClickListener mapClickListener = new AMap.OnMapClickListener() {
        @Override
        public void onMapClick(LatLng latLng) {
            if (!isMarkerClick) {
                if (curShowWindowMarker != null)
                    curShowWindowMarker.hideInfoWindow();
            }else{
                isMarkerClick = false;
            }
        }
    };


    /**
     * On the AMap path, the first call creates the view, passes the saved state to its onCreate,
     * draws the route and sets the map type. Later calls clear and redraw but do not change the
     * map type. On the ArcGIS path, the first call builds and loads the view, and later calls pass
     * the model to updateMapView.
     */
    protected void setMapData(MyActivityDetailModel myActivityDetailModel, boolean isSatellite) {
        ImageView noImage = (ImageView) mView.findViewById(R.id.no_image);
        if (isChina) {  // フレームワークの地図を流用
            if (mAMapView == null) {
                noImage.setVisibility(View.GONE);
                mAMapView = new MapView(getActivity());
                mAMapView.onCreate(mSavedInstanceState);
                ViewGroup mapLayout = (MapContainer) mView.findViewById(R.id.baseMaplayout);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                // Index 0 places the map beneath the container's other children.
                mapLayout.addView(mAMapView, 0, params);
                drawMapLineAndPoint(myActivityDetailModel);
                if (isSatellite)
                    mAMapView.getMap().setMapType(AMap.MAP_TYPE_SATELLITE);
                else
                    mAMapView.getMap().setMapType(AMap.MAP_TYPE_NORMAL);

            } else {
                noImage.setVisibility(View.GONE);
                if (!goPhotoAlbumClicked){
                    // The map and the photo list are cleared together so the list indices keep
                    // matching the redrawn markers.
                    mAMapView.getMap().clear();
                    photoPointModelList.clear();
                    drawMapLineAndPoint(myActivityDetailModel);
                }else{
                    goPhotoAlbumClicked = false;
                }
            }
        }else {
            if (mMapView == null) {
                mMapView = myActivityDetailMapView.createMapView(myActivityDetailModel, noImage);

                ViewGroup mapLayout = (MapContainer) mView.findViewById(R.id.baseMaplayout);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                mapLayout.addView(mMapView, 0, params);

                if (isSatellite)
                    myActivityDetailMapView.loadMap(R.string.rmw_arcgis_tileServiceURL_Imagery, false);
                else {
                    boolean isTaiwan = false;
                    // "TW".equals also accepts a model whose country code is null.
                    if (RMWSettingSource.getInstance().getLocationCountryCode().equals("TW")
                            || "TW".equals(myActivityDetailModel.getCountryCode()))
                        isTaiwan = true;
                    myActivityDetailMapView.loadMap(R.string.rmw_arcgis_tileServiceURL_Topo, isTaiwan);
                }
            } else {
                myActivityDetailMapView.updateMapView(myActivityDetailModel);
            }
            // Runs after every ArcGIS setMapData so that enclosing ScrollViews do not take the
            // map's touch gestures.
            requestDisallowParentInterceptTouchEvent(mMapView, true);
        }
    }

    /**
     * Walks up the parent chain and stops at the first parent that is null or not a View. Every
     * ScrollView found on the way is told not to intercept touches.
     */
    private void requestDisallowParentInterceptTouchEvent(View v, Boolean disallowIntercept){
        do{
            if (v.getParent() == null || !(v.getParent() instanceof View)){
                break;
            }
            if (v.getParent() instanceof ScrollView){
                v.getParent().requestDisallowInterceptTouchEvent(disallowIntercept);
            }
            v = (View) v.getParent();
        }while (true);
    }


    @Override
    public boolean onBackPressed() {
        // Finishes the host activity directly and returns false.
        activityDetailActivity.finish();
        return false;
    }
    @Override
    public void onResume() {
        super.onResume();
        if (mMapView != null)
            mMapView.resume();
        if(mAMapView != null)
            mAMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();

        if (mMapView != null)
            mMapView.pause();
        if(mAMapView != null)
            mAMapView.onPause();
    }

    /**
     * The map views are released and nulled after super, so any later lifecycle call skips them
     * through the null checks in onResume and onPause.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mMapView != null) {
            if (mMapView != null) {
                mMapView.dispose();
                mMapView = null;
            }
        }

        if( mAMapView != null) {
            mAMapView.onDestroy();
            mAMapView = null;
        }
        mView = null;
        activityDetailActivity = null;
    }

    /**
     * Called back by the photo window adapter. It shows the marker's info window and moves the
     * camera to it without animation. Clearing isMarkerClick lets the next map click hide this
     * window. The marker and mAMapView must be non-null.
     */
    @Override
    public void moveMarkerToCenter(Marker marker) {
        curShowWindowMarker = marker;
        isMarkerClick = false;
        curShowWindowMarker.showInfoWindow();
        mAMapView.getMap().moveCamera(CameraUpdateFactory.changeLatLng(marker.getPosition()));
        LatLng latLng = marker.getPosition();
        Log.d("latLng.latitude","latLng.latitude:"+latLng.latitude+
                "latLng.longitude:"+latLng.longitude);
    }

    /**
     * Stores the flag that lets the next setMapData skip the AMap redraw once.
     */
    @Override
    public void goPhotoAlbumClicked(boolean isGoPhotoAlbumClicked) {
        goPhotoAlbumClicked = isGoPhotoAlbumClicked;
    }
}
