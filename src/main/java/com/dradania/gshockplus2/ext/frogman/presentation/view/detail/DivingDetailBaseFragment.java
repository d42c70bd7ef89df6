/*
 * Base fragment for the diving log detail screens: it binds to its DivingDetailActivity, registers
 * itself as that activity's callback, and draws a log's points on a map. When
 * FrogmanApplication.isChina() is true, it uses an AMap MapView and draws numbered markers itself.
 * Otherwise it builds an ArcGIS MapView through DivingDetailMapViewUseCase. onAttach must store
 * the activity before onCreate runs, and mView must be set before setMapData. The lifecycle
 * overrides forward resume, pause, state saving and destruction to whichever map view exists.
 */
package com.dradania.gshockplus2.ext.frogman.presentation.view.detail;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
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

import androidx.fragment.app.Fragment;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.dradania.gshockplus2.ext.common.util.CountryCodeDataSource;
import com.dradania.gshockplus2.ext.common.util.ObbUtil;
import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.frogman.domain.model.DivingLogModel;
import com.dradania.gshockplus2.ext.frogman.domain.model.DivingPointModel;
import com.dradania.gshockplus2.ext.frogman.domain.usecase.DivingDetailMapViewUseCase;
import com.dradania.gshockplus2.ext.frogman.util.BitmapUtil;
import com.dradania.gshockplus2.ext.frogman.util.FrogmanApplication;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.rangeman.data.datasource.RMWSettingSource;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.custom.MapContainer;

import java.util.ArrayList;
import java.util.List;

public class DivingDetailBaseFragment extends Fragment implements View.OnClickListener, DivingDetailActivity.DivingDetailCallback {

    protected DivingDetailActivity divingDetailActivity;
    /**
     * ArcGIS map view, used when isChina() is false; it is disposed and nulled in onDestroy.
     */
    protected com.esri.arcgisruntime.mapping.view.MapView mMapView;
    protected DivingDetailMapViewUseCase divingLogDetailMapView;
    /**
     * Kept for the AMap MapView, which setMapData creates later and which receives this state in
     * its onCreate.
     */
    protected Bundle mSavedInstanceState;

    protected View mView;
    protected DivingLogModel logModel;
    protected String memo ="";
    protected float inactiveAlpha = 0.5f;
    protected InputMethodManager inputMethodManager;
    protected AMap aMap;
    /**
     * AMap view, used when isChina() is true. The aMap field holds its map and is assigned only
     * after the first draw.
     */
    protected MapView mAMapView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs divingDetailActivity from onAttach, which the fragment lifecycle runs before
        // onCreate. Registering here lets presenter results reach setDivingLogModel.
        divingDetailActivity.setActivityDetailCallback(this);
        divingLogDetailMapView = new DivingDetailMapViewUseCase(getActivity());
        this.mSavedInstanceState = savedInstanceState;
    }

    /**
     * Hides the soft keyboard from whichever view currently has focus; when no view has focus it
     * only logs.
     */
    public void killKeyboard() {
        inputMethodManager = (InputMethodManager) getActivity().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (getActivity().getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } else {
            _Log.d( "getCurrentFocus is null");
        }
    }

    @Override
    public void onAttach(Activity context)   {
        super.onAttach(context);
        // From API 23 the Context overload handles attachment, so this returns early and leaves it
        // to onAttach(Context).
        if (Build.VERSION.SDK_INT > 22) {
            return;
        }
        onAttachContext(context);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        onAttachContext(context);

    }

    private void onAttachContext(Context context) {
        Log.d("SpotDetailFragment", "onAttach");
        // 親Activityを保持する
        try {
            // A host of any other type leaves divingDetailActivity null.
            divingDetailActivity = (DivingDetailActivity) context;
        } catch(ClassCastException e) {
        }
    }

    /**
     * Shows the log on the map, creating the map view on the first call and only redrawing or
     * updating it on later calls. Both map branches prefer the activity's pending changed model
     * over model, while logModel always keeps the passed model for cancelRedrawMap.
     */
    protected void setMapData(DivingLogModel model) {
        RelativeLayout mapsLayout = (RelativeLayout)mView.findViewById(R.id.show_relativeLayout);
        RelativeLayout noPointsArea = (RelativeLayout) mView.findViewById(R.id.mdw_activitylog_detail_nopoints_area);
        Button mapDeployGroupActionBtn = (Button)mView.findViewById(R.id.action_mapdeploy_group);
        Button mapModeBtn = (Button)mView.findViewById(R.id.btn_map_mode);

        logModel = model;
        // While the map is expanded, the layout's visibility is left as it is.
        if(!divingDetailActivity.isExpand) {
            mapsLayout.setVisibility(View.VISIBLE);
        }

        if (FrogmanApplication.isChina()) {
            if (mAMapView == null) {
                noPointsArea.setVisibility(View.GONE);

                // Created in code and inserted at index 0 of baseMaplayout, so it is drawn beneath
                // the container's other children. Its onCreate gets the state saved in this
                // fragment's onCreate.
                mAMapView = new MapView(getActivity());
                mAMapView.onCreate(mSavedInstanceState);
                MapContainer mapLayout = (MapContainer) mView.findViewById(R.id.baseMaplayout);
                LinearLayout.LayoutParams params_base = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                mapLayout.addView(mAMapView, 0, params_base);

                if (divingDetailActivity.getLogModelForChange() != null) {
                    // drawMapLineAndPoint reads the map straight from mAMapView, so drawing works
                    // even though the aMap field is only assigned afterwards.
                    drawMapLineAndPoint(divingDetailActivity.getLogModelForChange());
                } else {
                    drawMapLineAndPoint(model);
                }
                aMap = mAMapView.getMap();
                aMap.setMapType(AMap.MAP_TYPE_NORMAL);
            } else {
                noPointsArea.setVisibility(View.GONE);
                // Later calls remove the existing markers before redrawing, so markers are not
                // added twice.
                aMap.clear();
                if (divingDetailActivity.getLogModelForChange() != null) {
                    drawMapLineAndPoint(divingDetailActivity.getLogModelForChange());
                } else {
                    drawMapLineAndPoint(model);
                }
            }
        } else {
            // The use case receives the current expand state on every call, before it creates or
            // updates the view.
            divingLogDetailMapView.setExpand(divingDetailActivity.isExpand);
            if (mMapView == null) {
                if (divingDetailActivity.getLogModelForChange() != null) {
                    mMapView = divingLogDetailMapView.createMapView(divingDetailActivity.getLogModelForChange(), null);
                } else {
                    mMapView = divingLogDetailMapView.createMapView(model, null);
                }
                RelativeLayout mapLayout = (RelativeLayout) mView.findViewById(R.id.baseMaplayout);
                RelativeLayout.LayoutParams params_base = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                mapLayout.addView(mMapView, 0, params_base);
                boolean defaultIsTW = true;
                boolean isTW = false;
                // The tile service from rmw_arcgis_tileServiceURL_Topo is loaded only when the
                // stored location country code or the synchronously fetched country code is "TW".
                // Otherwise the map keeps whatever the use case created.
                if (RMWSettingSource.getInstance().getLocationCountryCode().equals("TW") || "TW".equals(CountryCodeDataSource.getCountryCodeSync())) {
                    isTW = defaultIsTW;
                }
                if (isTW) {
                    divingLogDetailMapView.loadMap(R.string.rmw_arcgis_tileServiceURL_Topo, isTW);
                }
            } else {
                if (divingDetailActivity.getLogModelForChange() != null) {
                    divingLogDetailMapView.updateMapView(divingDetailActivity.getLogModelForChange());
                } else {
                    divingLogDetailMapView.updateMapView(model);
                }
            }
        }
        // Only the group action button is null-checked, so mapModeBtn must exist whenever it does.
        if (mapDeployGroupActionBtn != null) {
            mapDeployGroupActionBtn.setVisibility(View.VISIBLE);
            mapModeBtn.setVisibility(View.VISIBLE);
        }

        // Applied to whichever map view exists, checking the ArcGIS one first.
        if (mMapView != null) {
            requestDisallowParentInterceptTouchEvent(mMapView,true);
        } else if (mAMapView != null) {
            requestDisallowParentInterceptTouchEvent(mAMapView,true);
        }
    }

    //用于解决在scrollView中显示地图移动卡顿的问题，解决方案宣示父控件不拦截可能拦截的事件，
    private void requestDisallowParentInterceptTouchEvent(View child,Boolean isAllow){
        // Walks up through View parents until reaching a parent that is not a View, such as the
        // window root. It passes isAllow to every ScrollView ancestor, so true stops those
        // ancestors from intercepting the map's touches.
        while (child.getParent()!=null&&child.getParent() instanceof View){
            if (child.getParent() instanceof ScrollView) {
                child.getParent().requestDisallowInterceptTouchEvent(isAllow);
            }

            child = (View)child.getParent();
        }
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Redraws from logModel, the last model passed to setMapData, so any pending changed model is
     * no longer shown. On the AMap path this needs setMapData to have run first, so that aMap is
     * set.
     */
    protected void cancelRedrawMap() {
        if (FrogmanApplication.isChina()) {
            aMap.clear();
            drawMapLineAndPoint(logModel);

        } else {
            divingLogDetailMapView.updateMapView(logModel);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Finishes the host activity directly.
        divingDetailActivity.finish();
        return false;
    }

    @Override
    public boolean onHomePressed() {
        return false;
    }

    @Override
    public void setDivingLogModel(DivingLogModel model) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each map view is resumed only if it was created.
        if (mMapView != null) {
            mMapView.resume();
        }
        if( mAMapView != null) {
            mAMapView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mMapView != null) {
            mMapView.pause();
        }
        if( mAMapView != null) {
            mAMapView.onPause();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the AMap view saves state here.
        if (mAMapView != null) {
            mAMapView.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The ArcGIS view is nulled after dispose, while mAMapView keeps its reference after
        // onDestroy. The root view and activity references are dropped as well.
        if (mMapView != null) {
            mMapView.dispose();
            mMapView = null;
        }

        if( mAMapView != null) {
            mAMapView.onDestroy();
        }
        mView = null;
        divingDetailActivity = null;
    }

    /**
     * Turns off the zoom, compass, rotate, tilt and scale controls. It then adds a numbered marker
     * for each point of log type 1 or 2 and animates the camera to fit those points.
     */
    private void drawMapLineAndPoint(DivingLogModel model) {
        AMap aMap = mAMapView.getMap();
        UiSettings mUiSettings = aMap.getUiSettings();
        mUiSettings.setZoomControlsEnabled(false);
        mUiSettings.setCompassEnabled(false);
        mUiSettings.setRotateGesturesEnabled(false);
        mUiSettings.setTiltGesturesEnabled(false);
        mUiSettings.setScaleControlsEnabled(false);

        List<DivingPointModel> points = model.getPointModels();
        int count = 1;
        List<LatLng> latLngs = new ArrayList<LatLng>();
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        // Numbering counts only qualifying points: for log types 1, 0, 2 the markers read "1" and
        // "2", with the second on the third point.
        for (int i = 0, z = points.size(); i < z; i++) {
            final DivingPointModel point = points.get(i);
            if (point.getLogType() == 2 || point.getLogType() == 1) {
                LatLng latLng = new LatLng(point.getLat(), point.getLon());
                latLngs.add(latLng);
                builder.include(latLng);// 把多个点都包括在内，os内部会自己来计算。

                MarkerOptions optionTxt = new MarkerOptions();
                optionTxt.anchor(0.50f, 0.45f);
                optionTxt.position(latLng);
                optionTxt.draggable(false);
                // The background bitmap is loaded again for every marker, and the number is drawn
                // on it in white at size 16.
                Bitmap bitmap = ObbUtil.getBitmapFromPath(getActivity(), "qx_mz1_divinglog_pointbg.png");
                BitmapDescriptor mDescriptor = BitmapDescriptorFactory.fromBitmap(
                        BitmapUtil.drawTextToCenter(getContext(), bitmap, count + "", 16, Color.WHITE, true));
                optionTxt.icon(mDescriptor);
                Marker mMarkerTxt = aMap.addMarker(optionTxt);
                mMarkerTxt.setClickable(false);
                count ++;
            }
        }
        // The expanded view uses larger padding values, 300, 300, 260 and 260, than the normal
        // view's 0, 0, 160 and 160.
        if (divingDetailActivity.isExpand) {
            aMap.animateCamera(CameraUpdateFactory.newLatLngBoundsRect(builder.build(),300, 300, 260, 260));
        } else {
            aMap.animateCamera(CameraUpdateFactory.newLatLngBoundsRect(builder.build(),0, 0, 160, 160));
        }
    }
}
