/*
 * Builds an ArcGIS MapView for a detail screen with an online topographic tiled basemap and
 * computes its starting extent from a list of points. Once the map reports LOADED, it hides an
 * optional placeholder image. Single taps are forwarded to an optional close-input callback.
 * Either setMapView variant creates mMapView and attaches the map before calling initListener. The
 * placeholder must be assigned, through the constructor or setNoImage, before the map finishes
 * loading, or it stays visible.
 */
package com.dradania.gshockplus2.ext.frogman.presentation.view.common;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.gravitymaster.domain.usecase.BaseMapViewUseCase;
import com.esri.arcgisruntime.geometry.Envelope;
import com.esri.arcgisruntime.geometry.Multipoint;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.PointCollection;
import com.esri.arcgisruntime.layers.ArcGISTiledLayer;
import com.esri.arcgisruntime.loadable.LoadStatus;
import com.esri.arcgisruntime.loadable.LoadStatusChangedEvent;
import com.esri.arcgisruntime.mapping.ArcGISMap;
import com.esri.arcgisruntime.mapping.Basemap;
import com.esri.arcgisruntime.mapping.Viewpoint;
import com.esri.arcgisruntime.mapping.view.GraphicsOverlay;
import com.esri.arcgisruntime.mapping.view.MapView;
import com.esri.arcgisruntime.mapping.view.WrapAroundMode;

import java.util.List;

public class BaseDetailMapView extends BaseMapViewUseCase {

    protected GraphicsOverlay graphicsLayer;

    public BaseDetailMapView(Context context, ImageView _noImage) {
        // Delegates to the context-only constructor so mContext is set before the placeholder is
        // stored.
        this(context);
        noImage = _noImage;
    }
    public BaseDetailMapView(Context context) {
        mContext = context;
    }

    public void setNoImage(ImageView _noImage){
        noImage = _noImage;
    }

    @Override
    protected void setMapView(Envelope viewEnvelope, boolean isNightTime) {
        _Log.d("setMapView");
        mMapView = new MapView(mContext);
        // The topographic basemap given here is replaced by the tiled-layer basemap before the map
        // is attached to the view.
        ArcGISMap map = new ArcGISMap(Basemap.createTopographic());
        map.setInitialViewpoint(new Viewpoint(viewEnvelope));

        mMapView.setWrapAroundMode(WrapAroundMode.ENABLE_WHEN_SUPPORTED);
        String TopoURL = mContext.getResources().getString(R.string.gravitymaster_arcgis_onlineServiceURL_Topo);
        ArcGISTiledLayer tiledLayer = new ArcGISTiledLayer(TopoURL);
        Basemap map_basemap = new Basemap(tiledLayer);
        map.setBasemap(map_basemap);
        mMapView.setMap(map);

        // Called last, once mMapView and its map both exist.
        initListener();
    }

    @Override
    protected void setMapView(){
        // Unlike the envelope variant, no initial viewpoint is set, so the map opens wherever the
        // map itself starts.
        mMapView = new MapView(mContext);
        //マップ生成
        ArcGISMap map = new ArcGISMap();
        mMapView.setMap(map);
        //タイルURLを生成
        mMapView.setWrapAroundMode(WrapAroundMode.ENABLE_WHEN_SUPPORTED);
        String TopoURL = mContext.getResources().getString(R.string.gravitymaster_arcgis_onlineServiceURL_Topo);
        ArcGISTiledLayer tiledLayer = new ArcGISTiledLayer(TopoURL);
        Basemap map_basemap = new Basemap(tiledLayer);
        // The basemap is set through the view's map because the map is already attached at this
        // point.
        mMapView.getMap().setBasemap(map_basemap);

        initListener();
    }

    private Point getNonPoint() {
        return getMapPointFromLongitudeAndLatitude(0.0,0.0);
    }

    protected Envelope getInitialMapExtent(List<Point> list){
        Envelope viewEnvelope;
        // An empty list gets a fixed-size envelope centred on the point built from longitude 0 and
        // latitude 0.
        if(list.size()==0){
            viewEnvelope = new Envelope(getNonPoint(), 1.5E08, 1.5E08);
        }else if(list.size()==1){
            /*ActivityのHieightを設定*/
            viewEnvelope = new Envelope(list.get(0), baseMapWidth, baseMapHight);
        } else{
            PointCollection points = new PointCollection(list);
            Multipoint multipoint = new Multipoint(points);
            Envelope selectMapViewEnvelope = multipoint.getExtent();
            // Example: a point extent 100 wide and 40 high becomes 150 by 60 around the same
            // centre.
            viewEnvelope = new Envelope(selectMapViewEnvelope.getCenter(), selectMapViewEnvelope.getWidth()*1.5, selectMapViewEnvelope.getHeight()*1.5);
            // When the enlarged height is below baseMapHight, it takes the base height and at
            // least the base width.
            if(viewEnvelope.getHeight() < baseMapHight) {
                /*ActivityのHieightを設定*/
                viewEnvelope = new Envelope(viewEnvelope.getCenter(), Math.max(baseMapWidth, viewEnvelope.getWidth()), baseMapHight);
            }
        }
        return viewEnvelope;
    }


    @Override
    public void setCloseInputCallback(CloseInputCallback callback) {
        closeInputCallback = callback;
    }

    /**
     * Placeholder view hidden in loadStatusChanged. It may be null, in which case nothing is
     * hidden.
     */
    protected ImageView noImage;
    @Override
    public void loadStatusChanged(LoadStatusChangedEvent loadStatusChangedEvent) {
        // Only the LOADED status of this view's own map counts. Load events from other sources,
        // such as layers, are ignored.
        if (loadStatusChangedEvent.getNewLoadStatus().equals(LoadStatus.LOADED)) {
            if (loadStatusChangedEvent.getSource() == mMapView.getMap()) {
                Log.d("onStatusChanged", "INITIALIZED");

                if(noImage!= null){
                    Log.d("___","noImage is not null");
                    noImage.setVisibility(View.GONE);
                }
            }
        }
    }
    /**
     * Optional. When it is null, taps are still consumed but nothing is closed.
     */
    protected BaseMapViewUseCase.CloseInputCallback closeInputCallback;
    @Override
    public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
        _Log.d("onSingleTap");
        if (closeInputCallback != null)
            closeInputCallback.closeInput();

        // Always returns true, so every single tap counts as handled whether or not a callback
        // exists.
        return true;
    }
}
