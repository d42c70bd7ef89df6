/*
 * Shows a tide point on a map inside the host activity's layout, using an AMap view when
 * FrogmanApplication.isChina() is true and an ArcGIS map view otherwise. onAttach stores the host
 * activity, and onCreate builds the map use case from that activity's current location and
 * registers this fragment for its map callbacks. setMapData, which needs mView to hold the
 * inflated layout, then creates or refreshes the map. The lifecycle methods pass resume, pause,
 * destroy and save-state on to whichever map view exists. A single tap on the ArcGIS map moves the
 * activity's tide point to the tapped position.
 */
package com.dradania.gshockplus2.ext.frogman.presentation.view.tide;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.dradania.gshockplus2.ext.common.util.CountryCodeDataSource;
import com.dradania.gshockplus2.ext.common.util.MapManager;
import com.dradania.gshockplus2.ext.common.view.ObbRelativeLayout;
import com.dradania.gshockplus2.ext.frogman.domain.model.FMTidePointModel;
import com.dradania.gshockplus2.ext.frogman.domain.usecase.tide.TideGraphNewPointMapViewUseCase;
import com.dradania.gshockplus2.ext.frogman.util.FrogmanApplication;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.rangeman.data.datasource.RMWSettingSource;
import com.esri.arcgisruntime.geometry.Point;

public class TideGraphNewPointBaseFragment extends Fragment
        implements TideGraphNewPointMapViewUseCase.MapEventCallback {

    protected FMWTideGraphNewPointActivity tideGraphNewPointActivity;
    protected View mView;
    // Map area
    protected com.esri.arcgisruntime.mapping.view.MapView mMapView;
    protected Bundle mSavedInstanceState;
    protected TideGraphNewPointMapViewUseCase mapViewUseCaseapView;
    protected MapView mAMapView;
    protected AMap aMap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on onAttach having already stored the host activity; the fragment lifecycle runs
        // onAttach before onCreate.
        mapViewUseCaseapView = new TideGraphNewPointMapViewUseCase(getActivity(), tideGraphNewPointActivity.getNowLocation());
        mapViewUseCaseapView.setCallback(this);
        // Kept so the AMap view, which setMapData creates later, can receive the saved state in
        // its own onCreate.
        mSavedInstanceState = savedInstanceState;
    }

    protected void setMapData() {
        // Instantiate the map view and display it
        ObbRelativeLayout obbRelativeLayout = (ObbRelativeLayout) mView.findViewById(R.id.baseMaplayout);
        FMTidePointModel tidePointModel = tideGraphNewPointActivity.getTidePointModel();
        if (FrogmanApplication.isChina()) {
            // The first call creates the view, and later calls reuse it, clearing what was drawn
            // before the model is applied again.
            if (mAMapView == null) {
                mAMapView = new MapView(getActivity());
                mAMapView.onCreate(mSavedInstanceState);
                RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                );
                // Index 0 places the map beneath the layout's other children, so they stay drawn
                // on top.
                obbRelativeLayout.addView(mAMapView, 0, relativeParams);
                aMap = mapViewUseCaseapView.setAMapView(mAMapView, tidePointModel);
            } else {
                aMap.clear();
                aMap = mapViewUseCaseapView.setAMapView(mAMapView, tidePointModel);
            }
        } else {
            if (mMapView == null) {
                // Create MapView
                mMapView = mapViewUseCaseapView.createMapView(tidePointModel);
                RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                );
                obbRelativeLayout.addView(mMapView, 0, relativeParams);
                // Display MapView
                boolean isTaiwan = RMWSettingSource.getInstance().getLocationCountryCode().equals("TW")||
                        "TW".equals(CountryCodeDataSource.getCountryCodeSync());
                mapViewUseCaseapView.loadMap(R.string.rmw_arcgis_tileServiceURL_Topo, isTaiwan);
            } else {
                // The ArcGIS view already exists, so only the model's position is refreshed and
                // the map is not reloaded.
                mapViewUseCaseapView.updateMapView(tidePointModel);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each view stays null until setMapData creates it for its branch, so only the map in use
        // is resumed.
        if (mMapView != null) {
            mMapView.resume();
        }
        if (mAMapView != null) {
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
    public void onDestroy() {
        super.onDestroy();
        if (mMapView != null) {
            if (mMapView != null) {
                // Disposing releases the ArcGIS view, and nulling it lets a later setMapData build
                // a new one.
                mMapView.dispose();
                mMapView = null;
            }
        }
        if (null != mAMapView) {
            mAMapView.onDestroy();
        }
        mView = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Forwarding the state lets a recreated AMap view restore itself from mSavedInstanceState.
        if (null != mAMapView) {
            mAMapView.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the host is a different activity, the failed cast is ignored and the field stays
        // null.
        try {
            tideGraphNewPointActivity = (FMWTideGraphNewPointActivity) context;
        } catch (ClassCastException ignored) {
        }
    }

    @Override
    public void onSingleTap(MotionEvent motionEvent) {
        // Get touch coordinates
        Point targetPoint = mMapView.screenToLocation(new android.graphics.Point(Math.round(motionEvent.getX()), Math.round(motionEvent.getY())));
        LatLng latLng = MapManager.getInstance().convertToLongAndLat(targetPoint);
        tideGraphNewPointActivity.getTidePointModel().setLatitude(latLng.latitude);
        tideGraphNewPointActivity.getTidePointModel().setLongitude(latLng.longitude);
        // Redraws the map so that it shows the model at its new coordinates.
        mapViewUseCaseapView.updateMapView(tideGraphNewPointActivity.getTidePointModel());
    }
}
