/*
 * Drives an AMap map that shows tide-graph ports as markers and lets the user pick one.
 * createMapView sets up the map and centers it on the cached location. updateGraphicsLayer adds a
 * clickable point marker for each port inside the visible region, and tapping a port marker leads
 * to showTopGraphicsLayer and the AMapViewCallback. Selection runs 500 ms later: it replaces the
 * selected and mini markers, hides the port and current-location markers, and recenters on the
 * port. The next updateGraphicsLayer hides the large marker again and reshows the rest, with the
 * ports' isDraw flags making sure each port gets only one marker.
 */
package com.dradania.gshockplus2.ext.rangeman.presentation.view.tide;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.dradania.gshockplus2.ext.common.util.MapManager;
import com.dradania.gshockplus2.ext.common.util.ObbUtil;
import com.dradania.gshockplus2.ext.gravitymaster.domain.usecase.BaseMapViewUseCase;
import com.dradania.gshockplus2.ext.rangeman.data.datasource.RMWLocationStoreSource;
import com.dradania.gshockplus2.ext.rangeman.domain.model.RMWPortModel;
import com.esri.arcgisruntime.geometry.Point;

import java.util.ArrayList;
import java.util.List;

public class RMWTideGraphAMapView implements
        AMap.OnMarkerClickListener,
        AMap.OnMapTouchListener {
    /**
     * Set through setRMWPortModelList; updateGraphicsLayer does nothing while this is null.
     */
    private List<RMWPortModel> rMWPortModelList;

    public interface AMapViewCallback {
        void onPortTapAmap(RMWPortModel model);
    }

    private AMap aMap;
    protected MapView mMapView = null;

    /**
     * Holds one marker per drawn port; markers are hidden or shown, and removed only when the
     * selection is cleared.
     */
    private ArrayList<Marker> mPointMarkerList = new ArrayList<>();
    /**
     * Holds the clickable mini marker for the selected port, which carries its model. It is
     * created hidden during selection and is shown by updateGraphicsLayer in place of that port's
     * point marker.
     */
    private ArrayList<Marker> mTopMarkerList = new ArrayList<>();
    /**
     * Holds the large, non-clickable marker for the selected port; it is visible from selection
     * until the next updateGraphicsLayer hides it.
     */
    private ArrayList<Marker> mSelectedPointMarkerList = new ArrayList<>();
    /**
     * Holds the current-location marker. It grows to at most one entry, because
     * updateGraphicsLayer adds a marker only while the list is empty, and selection hides index 0.
     */
    private ArrayList<Marker> mCurrentMarker = new ArrayList<>();

    private RMWTideGraphAMapView.AMapViewCallback callback;
    protected BaseMapViewUseCase.CloseInputCallback closeInputCallback;
    protected Context mContext;
    /**
     * Static, so every instance of this view reads and writes the same location through
     * setCurrentLocation.
     */
    private static Location currentLocation;
    /**
     * Set when a selection completes and cleared by the sentinel port; updateGraphicsLayer hides
     * the point marker that matches it.
     */
    private RMWPortModel selectedPort;


    //---------------------------------------------------------
    //  Constructor
    //---------------------------------------------------------
    public RMWTideGraphAMapView(Context context) {
        this.mContext = context;
    }

    //---------------------------------------------------------
    //  Public Method
    //---------------------------------------------------------
    public MapView createMapView(MapView mapView, Bundle savedInstanceState) {
        mMapView = mapView;
        // The MapView gets the saved state before the map is taken from it and listeners are
        // attached.
        mMapView.onCreate(savedInstanceState);

        //-----地図初期化-----
        aMap = MapManager.getInstance().initAMap(mMapView);
        aMap.setOnMapTouchListener(this);
        aMap.setOnMarkerClickListener(this);

        // With no cached location the camera centers on latitude 0, longitude 0; the zoom to 8.5
        // is a separate camera move made after centering.
        Location lastLoc = RMWLocationStoreSource.getInstance().getCacheLocation();
        if (null != lastLoc) {
            LatLng latLog = MapManager.getInstance().convertToGaodeLocation(lastLoc);
            aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLog));
        } else {
            LatLng latLog = new LatLng(0, 0);
            aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLog));
        }
        aMap.moveCamera(CameraUpdateFactory.zoomTo(8.5F));

        return mMapView;
    }

    @Override
    public void onTouch(MotionEvent event) {
        // Any touch on the map closes the input through the callback, if one is set.
        if (null != closeInputCallback) {
            closeInputCallback.closeInput();
        }
    }

    /**
     * 回调 marker 点击事件
     *
     * @param marker 选中的marker
     * @return 是否执行了事件
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        if (null != closeInputCallback) {
            closeInputCallback.closeInput();
        }
        // Only port point and mini markers carry a model. Taps on the large or current-location
        // markers do nothing further, yet the method still returns true, so every click counts as
        // handled.
        Object object = marker.getObject();
        if (object instanceof RMWPortModel) {
            RMWPortModel model = (RMWPortModel) marker.getObject();

            // Selection happens only when a callback is registered; without one a port tap only
            // closes the input.
            if (null != callback) {
                showTopGraphicsLayer(model);
                callback.onPortTapAmap(model);
            }
        }
        return true;
    }

    public void moveCurrentLocation(){
        if(currentLocation == null)
            return;
        LatLng latLog = MapManager.getInstance().convertToGaodeLocation(currentLocation);
        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLog, 8.5F));
        // updateGraphicsLayer reads the visible region, so it runs 500 ms after the camera
        // animation starts instead of right away.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                updateGraphicsLayer();
            }
        }, 500);
    }

    public void centerAt(Point point) {
        LatLng latLog = MapManager.getInstance().convertToGaodeLocation(point);
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLog));
        aMap.moveCamera(CameraUpdateFactory.zoomTo(8.5F));
    }

    public void setRMWPortModelList(List<RMWPortModel> rMWPortModelList) {
        this.rMWPortModelList = rMWPortModelList;
    }

    public void showTopGraphicsLayer(RMWPortModel model) {
        // A port named "Unknown" with an empty country clears the selection. Every marker the map
        // reports on screen is removed, its port's isDraw is reset so a later update adds it
        // again, and the removed markers are dropped from all four lists.
        if ("Unknown".equals(model.getName()) && "".equals(model.getCountory())) {
            selectedPort = null;
            List<Marker> markerList = aMap.getMapScreenMarkers();
            for (Marker marker : markerList) {
                Object object = marker.getObject();
                if (object instanceof RMWPortModel) {
                    ((RMWPortModel) object).isDraw = false;
                }
                marker.remove();
            }
            mPointMarkerList.removeAll(markerList);
            mTopMarkerList.removeAll(markerList);
            mSelectedPointMarkerList.removeAll(markerList);
            mCurrentMarker.removeAll(markerList);
            return;
        }


        // The marker work runs 500 ms later on a Handler of the calling thread's looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showTopGraphicsLayerDelay(model);
            }
        }, 500);

    }

    public void showTopGraphicsLayerDelay(RMWPortModel model) {
        // Previous selection markers are removed from the map and the lists are replaced, so only
        // one selection is drawn at a time.
        if (mSelectedPointMarkerList.size() > 0) {
            for (int i = 0; i < mSelectedPointMarkerList.size(); i++) {
                Marker marker = mSelectedPointMarkerList.get(i);
                marker.remove();
            }
            mSelectedPointMarkerList.clear();
            mSelectedPointMarkerList = new ArrayList<>();
        }
        if (mTopMarkerList.size() > 0) {
            for (int i = 0; i < mTopMarkerList.size(); i++) {
                Marker marker = mTopMarkerList.get(i);
                marker.remove();
            }
            mTopMarkerList.clear();
            mTopMarkerList = new ArrayList<>();
        }

        // Port markers are hidden, not removed, so their isDraw flags stay true and
        // updateGraphicsLayer only needs to show them again.
        if (mPointMarkerList.size() > 0) {
            for (int i = 0; i < mPointMarkerList.size(); i++) {
                mPointMarkerList.get(i).setVisible(false);
            }
        }
        if (mCurrentMarker.size() > 0) {
            mCurrentMarker.get(0).setVisible(false);
        }

        LatLng latLngDescriptor = MapManager.getInstance().convertToGaodeLocation(model.getLocation());
        // The mini marker is clickable and carries the model, so tapping it once it is shown
        // selects the port again; it stays hidden until the next update.
        setPointImage(latLngDescriptor, "cmn_st_figure_tide_mini.png", mTopMarkerList, true, model);
        if (mTopMarkerList.size() > 0) {
            for (int i = 0; i < mTopMarkerList.size(); i++) {
                mTopMarkerList.get(i).setVisible(false);
            }
        }

        selectedPort = model;

        // The large marker is added last, is not clickable and has no object, and the camera then
        // centers on it at zoom 8.5.
        setPointImage(latLngDescriptor, "cmn_st_figure_tide.png", mSelectedPointMarkerList, false, null);
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLngDescriptor));
        aMap.moveCamera(CameraUpdateFactory.zoomTo(8.5F));
    }

    /**
     * 刷新落在可视范围内的港口图标
     */
    public void updateGraphicsLayer() {
        if (mMapView == null) {
            return;
        }
        if (rMWPortModelList == null) {
            return;
        }


        //隐藏前一次的标识
        if (mSelectedPointMarkerList.size() > 0) {
            // Hides the large selected marker and shows the mini marker that stands in for the
            // selected port.
            for (int i = 0; i < mSelectedPointMarkerList.size(); i++) {
                mSelectedPointMarkerList.get(i).setVisible(false);
            }
        }
        if (mTopMarkerList.size() > 0) {
            for (int i = 0; i < mTopMarkerList.size(); i++) {
                mTopMarkerList.get(i).setVisible(true);
            }
        }

        //画本机定位点
        if (mCurrentMarker.size() <= 0 && currentLocation != null) {
            LatLng latLngCurrent = MapManager.getInstance().convertToGaodeLocation(currentLocation);
            setPointImage(latLngCurrent, "cmn_st_figure_locationpoint.png", mCurrentMarker, false, null);
        }

        // A marker is added only for a port that has none yet and lies in the visible bounds. A
        // port drawn earlier and then panned out of view keeps its marker, and the loop below
        // shows it again.
        for (RMWPortModel model : rMWPortModelList) {
            if ("Unknown".equals(model.getName()) && "".equals(model.getCountory())) {
                continue;
            }
            LatLng latLngDescriptor = MapManager.getInstance().convertToGaodeLocation(model.getLocation());
            // The visible bounds are read again for each port.
            LatLngBounds latLngBounds = aMap.getProjection().getVisibleRegion().latLngBounds;

            if (!model.isDraw && latLngBounds.contains(latLngDescriptor)) {
                Marker marker = aMap.addMarker(new MarkerOptions().position(latLngDescriptor).icon(BitmapDescriptorFactory.fromBitmap(ObbUtil.getBitmapFromPath(mContext, "cmn_st_figure_tide_point.png"))));
                marker.setClickable(true);
                marker.setObject(model);
                mPointMarkerList.add(marker);
                model.isDraw = true;
            }
        }

        // Every port marker is shown first, and then the one matching selectedPort is hidden so
        // that only its mini marker marks it.
        for (int i = 0; i < mPointMarkerList.size(); i++) {
            Marker marker = mPointMarkerList.get(i);
            marker.setVisible(true);

            RMWPortModel model = (RMWPortModel) mPointMarkerList.get(i).getObject();
            // A marker matches when its port id is equal and its name, country and location are
            // the same object references as the selected port's.
            if (selectedPort != null
                    && selectedPort.getPortId() == model.getPortId()
                    && selectedPort.getName() == model.getName()
                    && selectedPort.getCountory() == model.getCountory()
                    && selectedPort.getLocation() == model.getLocation()
            ) {
                marker.setVisible(false);
            } else {
                marker.setVisible(true);
            }
        }
    }


    /*
         * 画标注点
         */
    protected void setPointImage(LatLng descriptor, String iconFileName, ArrayList<Marker> markerList, boolean
            isTouch, RMWPortModel getObject) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);

        Marker marker = aMap.addMarker(new MarkerOptions().position(descriptor).icon(BitmapDescriptorFactory.fromBitmap(ObbUtil.getBitmapFromPath(mContext, iconFileName))));
        // Only clickable markers get the model attached, which is what onMarkerClick looks for.
        marker.setClickable(isTouch);
        if (isTouch) {
            marker.setObject(getObject);
        }
        markerList.add(marker);
    }

    //---------------------------------------------------------
    //  Setter
    //---------------------------------------------------------

    public void setCurrentLocation(Location currentLocation) {
        RMWTideGraphAMapView.currentLocation = currentLocation;
    }

    public void setMapViewCallback(RMWTideGraphAMapView.AMapViewCallback callback) {
        this.callback = callback;
    }

    public void setCloseInputCallback(BaseMapViewUseCase.CloseInputCallback closeInputCallback) {
        this.closeInputCallback = closeInputCallback;
    }
}
