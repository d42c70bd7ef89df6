/*
 * Gives the point detail fragments a shared base: it binds to the hosting detail activity,
 * registers itself as that activity's DetailCallback, and draws the point on a map. When
 * BaseQxgv1Activity.isPrc() is true it uses an AMap view with one marker, draggable and movable by
 * long-press when editFlg is set; otherwise it adds an ArcGIS map view built by the detail map
 * helper. The AMap view receives the fragment's pause, resume, save and destroy callbacks once
 * setMapData has created it.
 */
package com.dradania.gshockplus2.ext.qxgv1.presentation.view.timeplace.detail;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.dradania.gshockplus2.ext.common.util.ObbUtil;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.qxgv1.domain.model.GVWPointModel;
import com.dradania.gshockplus2.ext.qxgv1.presentation.view.BaseQxgv1Activity;

public class GVWTimePlacePointDetailBaseFragment extends Fragment implements GVWTimePlacePointDetailActivity.DetailCallback {

    protected AMap aMap;
    protected com.esri.arcgisruntime.mapping.view.MapView mMapView;
    protected MapView mAMapView;
    protected Bundle mSavedInstanceStateAMap;
    protected GVWTimePlacePointDetailActivity gVWTimePlacePointDetailActivity;
    protected GVWTimePlacePointDetailMapView gVWTimePlacePointDetailMapView;
    protected View mView;
    protected Marker mMarker;
    protected boolean editFlg = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so setMapData can pass the saved state to the AMap view's onCreate later, once that
        // view exists.
        mSavedInstanceStateAMap = savedInstanceState;
        // Relies on onAttach, which runs before onCreate, having already stored the host activity.
        gVWTimePlacePointDetailActivity.setDetailCallback(this);
        gVWTimePlacePointDetailMapView = new GVWTimePlacePointDetailMapView(getActivity());
    }

    public void killKeyboard(){
        InputMethodManager inputManager =
                (InputMethodManager)getActivity().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        // Hiding the keyboard needs a focused view's window token, so nothing happens when no view
        // has focus.
        if(getActivity().getCurrentFocus()!=null)
            inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        // Above SDK 22 the Context overload stores the host, so this returns early instead of
        // assigning it a second time.
        if (Build.VERSION.SDK_INT > 22) return;
        onAttachContext(context);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        onAttachContext(context);
    }

    private void onAttachContext(Context context) {
        try{
            // If the host is not the detail activity, the cast fails and the field keeps its
            // previous value.
            gVWTimePlacePointDetailActivity = (GVWTimePlacePointDetailActivity) context;
        }catch (ClassCastException e){
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(mAMapView!= null) mAMapView.onPause();
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning from another fragment or screen re-delivers the point
        // model to the registered callback.
        gVWTimePlacePointDetailActivity.loadData();
        if(mAMapView!= null) mAMapView.onResume();
    }

    @Override
    public void changeEditMode(boolean flg) {
    }

    @Override
    public void setGVWPointModel(GVWPointModel gVWPointModel) {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(mAMapView!= null) mAMapView.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mAMapView!= null) mAMapView.onDestroy();
    }

    protected void setMapData(GVWPointModel model){

        // mView must already hold the inflated layout containing these ids before this method is
        // called.
        ImageView noImage = (ImageView) mView.findViewById(R.id.no_image);

        if(BaseQxgv1Activity.isPrc()) {
            mAMapView = (MapView) mView.findViewById(R.id.map);
            mAMapView.setVisibility(View.VISIBLE);
            // The map view's onCreate runs on every setMapData call, each time with the state
            // saved when the fragment was created.
            mAMapView.onCreate(mSavedInstanceStateAMap);

            aMap = mAMapView.getMap();
            aMap.getUiSettings().setZoomControlsEnabled(false);
            aMap.getUiSettings().setScaleControlsEnabled(false);
            aMap.getUiSettings().setZoomGesturesEnabled(true);
            aMap.getUiSettings().setScrollGesturesEnabled(true);
            aMap.getUiSettings().setRotateGesturesEnabled(false);
            aMap.getUiSettings().setTiltGesturesEnabled(false);

            final LatLng location = new LatLng(model.getLat(), model.getLng());

            MarkerOptions markerOption = new MarkerOptions();
            markerOption.position(location);
            markerOption.icon(BitmapDescriptorFactory.fromBitmap(ObbUtil.getBitmapFromPath(getActivity(), "qx_sb1_point_icon.png")));

            // aMap.clear() runs first in both branches so only the current point's marker remains;
            // in edit mode that marker is kept in mMarker so a long-press can move it to the
            // pressed point.
            if(editFlg) {
                // マーカーをドラッグ可能にする
                markerOption.draggable(true);
                // AMap上のマーカーを全削除
                aMap.clear();
                mMarker = aMap.addMarker(markerOption);
                aMap.setOnMapLongClickListener(new AMap.OnMapLongClickListener() {
                    @Override
                    public void onMapLongClick(LatLng latLng) {
                        mMarker.setPosition(latLng);
                    }
                });
            }else{
                // AMap上のマーカーを全削除
                aMap.clear();
                aMap.addMarker(markerOption);
            }
            // 地図の中心点・倍率を変更
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(location, 10));
        }else {
            // The ArcGIS view is built and inserted only once, at index 0 beneath the container's
            // other children; later calls just update it with the new model.
            if(mMapView == null) {
                mMapView = gVWTimePlacePointDetailMapView.createMapView(model, noImage);
                // The MapView must be a child of a Layout
                RelativeLayout container = (RelativeLayout) mView.findViewById(R.id.baseMaplayout);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                container.addView(mMapView, 0, params);
            }else{
                gVWTimePlacePointDetailMapView.updateMapView(model);
            }
        }
    }
}
