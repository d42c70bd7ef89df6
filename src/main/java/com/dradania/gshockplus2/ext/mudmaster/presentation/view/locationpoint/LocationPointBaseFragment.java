/*
 * Provides the map handling shared by the location point fragments. On attach it binds to the host
 * LocationPointActivity. It registers itself as that activity's callback in onCreate and again in
 * onResume, then asks the activity to push the data, which subclasses render through setMapData.
 * When location is disabled, setMapData hides the map area. Otherwise it shows an AMap view with
 * one marker if MudMasterApplication.isChina() is true, or an ArcGIS MapView built by
 * LocationPointMapViewUseCase if not. Each map view is created on the first call and reused after
 * that. AMap lifecycle events are forwarded from the fragment's own, and both views are released
 * in onDestroy.
 */
package com.dradania.gshockplus2.ext.mudmaster.presentation.view.locationpoint;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.dradania.gshockplus2.ext.common.util.ObbUtil;
import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.mudmaster.data.datasource.MDWLocationDataSource;
import com.dradania.gshockplus2.ext.mudmaster.domain.model.MDWLocationPointData;
import com.dradania.gshockplus2.ext.mudmaster.domain.usecase.locationpoint.LocationPointMapViewUseCase;
import com.dradania.gshockplus2.ext.mudmaster.util.MudMasterApplication;

/**
 * LocationPoint BaseFragment class
 */
public class LocationPointBaseFragment extends Fragment implements LocationPointActivity.LocationPointCallback {

    protected View fragmentView;
    protected LocationPointMapViewUseCase locationPointMapView;
    protected LocationPointActivity locationPointActivity;
    protected AMap aMap;
    protected MapView aMapView;
    protected com.esri.arcgisruntime.mapping.view.MapView mMapView;
    /**
     * Kept from onCreate because the AMap view is created later, on the first setMapData call, and
     * needs this bundle to restore its state.
     */
    private Bundle mSavedInstanceState;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("class", "LocationPointBaseFragment");
        locationPointMapView = new LocationPointMapViewUseCase(getActivity());
        // onAttach runs before onCreate, so this relies on the host being a LocationPointActivity;
        // otherwise the field is still null here.
        locationPointActivity.setLocationPointCallback(this);

        mSavedInstanceState = savedInstanceState;
    }
    /**
     * The base version ignores the data; subclasses override it to draw the map and other views.
     */
    @Override
    public void setLocationPointData(MDWLocationPointData locationPointData) {

    }

    protected void setMapData(final MDWLocationPointData locationPointData) {
        RelativeLayout baseMaplayout = (RelativeLayout) fragmentView.findViewById(R.id.baseMaplayout);
        // With location disabled, the whole map area is hidden and no map view is created.
        if (!MDWLocationDataSource.isEnableLocation()) {
            baseMaplayout.setVisibility(View.GONE);
        } else {
            baseMaplayout.setVisibility(View.VISIBLE);

            if (MudMasterApplication.isChina()) {
                //Executed only once at first initialization
                if (aMapView == null) {

                    aMapView = (MapView) fragmentView.findViewById(R.id.aMap);
                    aMapView.setVisibility(View.VISIBLE);
                    aMapView.onCreate(mSavedInstanceState);
                    aMap = aMapView.getMap();
                    aMap.getUiSettings().setZoomControlsEnabled(false);
                    aMap.getUiSettings().setScaleControlsEnabled(false);
                    aMap.getUiSettings().setZoomGesturesEnabled(true);
                    aMap.getUiSettings().setScrollGesturesEnabled(true);
                    aMap.getUiSettings().setRotateGesturesEnabled(false);
                    aMap.getUiSettings().setTiltGesturesEnabled(false);

                }
                // Removes the previous marker, so repeated calls show only the current point.
                aMap.clear();
                LatLng latLng = new LatLng(locationPointData.getLatitude(), locationPointData.getLongitude());
                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.position(latLng);
                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(ObbUtil.getBitmapFromPath(getActivity(),"qx_sb1_point_icon.png")));
                aMap.addMarker(markerOptions);

                // Centers on the point at zoom level 15, replacing any earlier camera position.
                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, 15);
                aMap.moveCamera(cameraUpdate);
            } else {
                final ImageView esriMapViewNoImage = (ImageView) fragmentView.findViewById(R.id.no_image);
                // The placeholder image is made visible and passed to createMapView, then hidden
                // once the map view exists.
                esriMapViewNoImage.setVisibility(View.VISIBLE);
                //Executed only once at first initialization
                if (mMapView == null) {
                    mMapView = locationPointMapView.createMapView(locationPointData, esriMapViewNoImage);
                    esriMapViewNoImage.setVisibility(View.GONE);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    // Inserted at index 0, so the map draws beneath the layout's other children.
                    baseMaplayout.addView(mMapView, 0, params);
                } else {
                    esriMapViewNoImage.setVisibility(View.GONE);
                    // Later calls reuse the existing ArcGIS view and only update it with the new
                    // point.
                    locationPointMapView.updateMapView(locationPointData);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers again because another fragment may have taken the activity's single callback
        // slot since onCreate. loadData then calls back into setLocationPointData on this
        // fragment.
        locationPointActivity.setLocationPointCallback(this);
        locationPointActivity.loadData();
        // aMapView exists only after setMapData has created it on the China path, so the lifecycle
        // calls are guarded.
        if (aMapView != null){
            aMapView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (aMapView != null){
            aMapView.onPause();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (aMapView != null){
            aMapView.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        onAttachContext(context);
    }

    private void onAttachContext(Context context) {
        _Log.d("LocationPointBaseFragment.onAttach()");
        try {
            // If the host is not a LocationPointActivity, the error is logged and the field stays
            // null.
            locationPointActivity = (LocationPointActivity) context;
        }
        catch (ClassCastException e) {
            _Log.e("LocationPointBaseFragment.onAttach(): " + e.getMessage());
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back on the base view closes the whole activity.
        locationPointActivity.finish();
        return false;
    }

    @Override
    public boolean onHomePressed() {
        return false;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mMapView != null) {
            // Disposes the ArcGIS view and clears the field so a later setMapData would build a
            // new one.
            mMapView.dispose();
            mMapView = null;
        }

        if (aMapView != null) {
            aMapView.onDestroy();
        }

        // Drops references to the view, the host and the use case so they are not kept past this
        // fragment's destruction.
        fragmentView = null;
        locationPointActivity = null;
        locationPointMapView = null;
    }
}
