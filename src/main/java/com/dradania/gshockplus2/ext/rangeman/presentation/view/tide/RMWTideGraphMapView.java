/*
 * Controls the ArcGIS map that shows tide-graph ports and handles taps on them. createMapView sets
 * a 150000-unit extent around the cached location and installs a touch listener that identifies
 * the tapped graphic and matches it to a port in displayModelList. updateGraphicsLayer rebuilds
 * that list and redraws pointgraphicsLayer from the ports inside the normalized visible extent,
 * but only at zoom level 5 or above. Selection, delayed 50 ms, draws the port into both overlays,
 * hides the point overlay, shows the large icon and recenters; the next update swaps the
 * visibility back. setRMWPortModelList fills each port's map point, which the extent tests and tap
 * matching rely on.
 */
package com.dradania.gshockplus2.ext.rangeman.presentation.view.tide;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.dradania.gshockplus2.ext.common.util.CountryCodeDataSource;
import com.dradania.gshockplus2.ext.common.util.MapManager;
import com.dradania.gshockplus2.ext.common.util.ObbUtil;
import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.gravitymaster.domain.usecase.BaseMapViewUseCase;
import com.dradania.gshockplus2.ext.rangeman.data.datasource.RMWLocationStoreSource;
import com.dradania.gshockplus2.ext.rangeman.domain.model.RMWPortModel;
import com.dradania.gshockplus2.ext.rangeman.presentation.view.common.BaseDetailMapView;
import com.esri.arcgisruntime.concurrent.ListenableFuture;
import com.esri.arcgisruntime.geometry.Envelope;
import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.GeometryType;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.mapping.Viewpoint;
import com.esri.arcgisruntime.mapping.view.DefaultMapViewOnTouchListener;
import com.esri.arcgisruntime.mapping.view.Graphic;
import com.esri.arcgisruntime.mapping.view.GraphicsOverlay;
import com.esri.arcgisruntime.mapping.view.IdentifyGraphicsOverlayResult;
import com.esri.arcgisruntime.mapping.view.MapView;
import com.esri.arcgisruntime.symbology.PictureMarkerSymbol;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * タイドグラフ地図マップViewコントローラクラス
 */
public class RMWTideGraphMapView extends BaseDetailMapView {
    /**
     * All ports, whose map points are filled when the list is set.
     */
    private List<RMWPortModel> rMWPortModelList;
    /**
     * The ports drawn by the last updateGraphicsLayer; the touch handler resolves a tapped graphic
     * only against this list.
     */
    private List<RMWPortModel> displayModelList;

    public interface MapViewCallback {
        void onPortTap(RMWPortModel model);
    }

    /**
     * Holds only the large icon of the selected port and is hidden by updateGraphicsLayer.
     */
    protected GraphicsOverlay selectedPointgraphicsLayer;
    /**
     * Holds the location pin, the mini icon of the selected port and the port dots; it is cleared
     * and redrawn on each update.
     */
    protected GraphicsOverlay pointgraphicsLayer;
    private RMWTideGraphMapView.MapViewCallback callback;
    /**
     * Static, so every instance of this view shares the same location, which is already in map
     * coordinates.
     */
    private static Point currentLocation;
    /**
     * Set when a selection completes and cleared by the sentinel port; each update draws its mini
     * icon beneath the port dots.
     */
    private RMWPortModel selectedPort;

    //---------------------------------------------------------
    //  Constructor
    //---------------------------------------------------------
    public RMWTideGraphMapView(Context context) {
        super(context);
    }

    //---------------------------------------------------------
    //  Public Method
    //---------------------------------------------------------
    public MapView createMapView(ImageView mNoImage) {
        this.noImage = mNoImage;
        Location lastLoc = RMWLocationStoreSource.getInstance().getCacheLocation();
        Point loc;
        if (null != lastLoc) {
            loc = BaseMapViewUseCase.getMapPointFromLongitudeAndLatitude(lastLoc.getLongitude(), lastLoc.getLatitude());
            _Log.d("loc not null");
        } else {
            loc = new Point(0,0);
        }
        // The starting extent is 150000 map units wide and high, centered on the point.
        Envelope envelope = new Envelope(loc, 150000.0, 150000.0);
        boolean isTw = "TW".equals(CountryCodeDataSource.getCountryCodeSync());
        setMapView(envelope,isTw);
        mMapView.setOnTouchListener(new DefaultMapViewOnTouchListener(mContext, mMapView){
            @Override
            public boolean onTouch(View view, MotionEvent e) {
                // Only ACTION_DOWN starts an identify; every event still goes to the default
                // listener so panning and zooming keep working.
                if(e.getAction() == MotionEvent.ACTION_DOWN){
                    final float x = e.getX();
                    final float y = e.getY();
                    // get the screen point where user tapped
                    if(pointgraphicsLayer == null){
                        if(null != closeInputCallback){
                            closeInputCallback.closeInput();
                        }
                        return super.onTouch(view, e);
                    }
                    final android.graphics.Point screenPoint = new android.graphics.Point(Math.round(x), Math.round(y));
                    // identify graphics on the graphics overlay
                    final ListenableFuture<IdentifyGraphicsOverlayResult> identifyGraphic = mMapView.identifyGraphicsOverlayAsync(pointgraphicsLayer, screenPoint, 15, false, 1);
                    identifyGraphic.addDoneListener(() -> {
                        try {
                            IdentifyGraphicsOverlayResult grOverlayResult = identifyGraphic.get();
                            // get the list of graphics returned by identify
                            List<Graphic> graphics = grOverlayResult.getGraphics();

                            // get size of list in result
                            int identifyResultSize = graphics.size();

                            if (identifyResultSize > 0) {
                                Graphic graphic = graphics.get(0);
                                boolean tapOnMarker = false;
                                mark:
                                for (int i = 0; i < pointgraphicsLayer.getGraphics().size(); i++) {
                                    // The graphic is then matched to a port by exact map-point
                                    // coordinates. A tap on the selected port's mini icon
                                    // therefore also resolves to that port, because it sits at the
                                    // same point.
                                    if (pointgraphicsLayer.getGraphics().get(i) == graphic) {
                                        if (callback != null) {
                                            if (graphic.getGeometry().getGeometryType() == GeometryType.POINT) {
                                                Point point = (Point) graphic.getGeometry();
                                                for (RMWPortModel model : displayModelList) {
                                                    if (model.getMapPoint().getX() == point.getX()
                                                            && model.getMapPoint().getY() == point.getY()
                                                    ) {
                                                        tapOnMarker = true;

                                                        showTopGraphicsLayer(model);
                                                        callback.onPortTap(model);

                                                        // Leaves both loops at the first matching port, so
                                                        // one tap selects at most one port.
                                                        break mark;
                                                    }
                                                }
                                            }

                                        }
                                    }
                                }
                                // Input is closed when the tap hit no port, when identify found
                                // nothing, or when identify failed.
                                if(!tapOnMarker){
                                    if(null != closeInputCallback){
                                        closeInputCallback.closeInput();
                                    }
                                }

                            }
                            else{
                                if(null != closeInputCallback){
                                    closeInputCallback.closeInput();
                                }
                            }
                        } catch (InterruptedException | ExecutionException ex) {
                            ex.printStackTrace();
                            if(null != closeInputCallback){
                                closeInputCallback.closeInput();
                            }
                        }
                    });
                }
                return super.onTouch(view, e);
            }
            // Returning false without calling super keeps rotation gestures from reaching the
            // default handler.
            @Override
            public boolean onRotate(MotionEvent event, double rotationAngle) {
                return false;
            }
        });


        return mMapView;
    }


    public void moveCurrentLocation(){
        _Log.d("moveCurrentLocation");
        if(currentLocation == null){
            _Log.d("moveCurrentLocation:null");
            return;
        }
        // Recenters on a 150000-unit extent around the shared current location and redraws ports
        // 500 ms later against the new view.
        Envelope envelope = new Envelope(currentLocation, 150000.0, 150000.0);
        mMapView.setViewpointGeometryAsync(envelope);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                updateGraphicsLayer();
            }
        }, 500);

    }

    public void setCurrentLocation(Point currentLocation) {
        RMWTideGraphMapView.currentLocation = currentLocation;
    }

    public void centerAt(Point point) {
        // 偏移地图中心点，下移显示范围的1/4,目的是为了把地图中心移到内容区域中心位置
        Point correctedPoint = new Point(point.getX(),point.getY() - 37500.0);
        // For a port at y = 1,000,000 the center is 962,500, so the envelope spans y from 887,500
        // to 1,037,500 and the port sits three quarters of the way up.
        Envelope envelope = new Envelope(correctedPoint, 150000.0, 150000.0);
        mMapView.setViewpointGeometryAsync(envelope);
    }

    public void setRMWPortModelList(List<RMWPortModel> rMWPortModelList){
        this.rMWPortModelList = rMWPortModelList;
        // Each location is converted to a map point once here; a port without a location would
        // fail at this step.
        for(RMWPortModel model: rMWPortModelList){
            model.setMapPoint(BaseMapViewUseCase.getMapPointFromLongitudeAndLatitude(model.getLocation().getLongitude(),model.getLocation().getLatitude()));
        }
    }

    public void showTopGraphicsLayer(RMWPortModel model){
        // Both overlays are created on demand, since a selection can arrive before any update has
        // made them.
        if (null == pointgraphicsLayer) {
            pointgraphicsLayer = new GraphicsOverlay();
            mMapView.getGraphicsOverlays().add(pointgraphicsLayer);
        }
        if (null == selectedPointgraphicsLayer) {
            selectedPointgraphicsLayer = new GraphicsOverlay();
            mMapView.getGraphicsOverlays().add(selectedPointgraphicsLayer);
        }

        // The sentinel port clears the point overlay and the selection but leaves the
        // selected-icon overlay as it is.
        if("Unknown".equals(model.getName()) && "".equals(model.getCountory())){
            selectedPort = null;
            pointgraphicsLayer.getGraphics().clear();
            return;
        }


        // The drawing runs 50 ms later on a Handler of the calling thread's looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showTopGraphicsLayerDelay(model);
            }
        }, 50);

    }

    public void showTopGraphicsLayerDelay(RMWPortModel model){

        selectedPointgraphicsLayer.getGraphics().clear();
        selectedPointgraphicsLayer.setVisible(true);

        selectedPort = model;
        // The port dot and mini icon go into pointgraphicsLayer, which is then hidden, so only the
        // large icon shows until the next update makes the overlay visible again.
        setPortPointImage(model.getMapPoint());
        //打底和凸显主图标前置
        setPointImage(model.getMapPoint(),"cmn_st_figure_tide_mini.png",pointgraphicsLayer, false);
        pointgraphicsLayer.setVisible(false);

        setPointImage(model.getMapPoint(),"cmn_st_figure_tide.png",selectedPointgraphicsLayer, false);
        centerAt(model.getMapPoint());
    }

    /**
     * 刷新落在可视范围内的港口图标
     */
    public void updateGraphicsLayer() {
        // Nothing is drawn while the basemap has no base layers.
        if(mMapView.getMap().getBasemap().getBaseLayers().size() == 0){
            return;
        }
        if(rMWPortModelList == null){
            return;
        }

        int level = MapManager.getInstance().getZoomLevelFromScale(mMapView.getMapScale());

        // Below zoom level 5 the port dots are hidden and the selected overlay is left untouched.
        if (level < 5) {
            if (null != pointgraphicsLayer) {
                pointgraphicsLayer.setVisible(false);
            }
            return;
        }


        if (null == pointgraphicsLayer) {
            pointgraphicsLayer = new GraphicsOverlay();
            mMapView.getGraphicsOverlays().add(pointgraphicsLayer);
        }
        if (!pointgraphicsLayer.isVisible()) {
            pointgraphicsLayer.setVisible(true);
        }
        // Everything in the point overlay is redrawn from scratch on each update.
        pointgraphicsLayer.getGraphics().clear();

        if (null != selectedPointgraphicsLayer) {
            if (selectedPointgraphicsLayer.isVisible()) {
                selectedPointgraphicsLayer.setVisible(false);
            }
        }



        // The extent's center is normalized to the central meridian and the extent is rebuilt with
        // the same width and height, so the within tests below compare against normalized
        // coordinates after the view has wrapped around.
        Envelope mapEnvelope = mMapView.getCurrentViewpoint(Viewpoint.Type.BOUNDING_GEOMETRY).getTargetGeometry().getExtent();
        // 将地图范围适配到笛卡尔坐标系
        Point centerPoint = (Point) GeometryEngine.normalizeCentralMeridian(mapEnvelope.getCenter());
        mapEnvelope = new Envelope(centerPoint, mapEnvelope.getWidth(), mapEnvelope.getHeight());

        //画本机定位点
        if (currentLocation!=null && GeometryEngine.within(currentLocation,mapEnvelope)) {
            setPointImage(currentLocation,"cmn_st_figure_locationpoint.png",pointgraphicsLayer, false);
        }

        //画选中港口marker(放底）
        if(selectedPort != null){
            setPointImage(selectedPort.getMapPoint(),"cmn_st_figure_tide_mini.png",pointgraphicsLayer,false);
        }

        // Replaced on every update that reaches this point, so the touch handler sees only the
        // ports drawn now.
        displayModelList = new ArrayList<>();
        for (RMWPortModel portModel : rMWPortModelList) {
            if("Unknown".equals(portModel.getName()) && "".equals(portModel.getCountory())){
                continue;
            }
            // Ports without a map point or outside the extent are skipped and cannot be tapped.
            if(portModel.getMapPoint() == null || !GeometryEngine.within(portModel.getMapPoint(), mapEnvelope)) {
                continue;
            }

                //  マップ上にドットを打つ
                setPortPointImage(portModel.getMapPoint());

                //  ドット用のデータをリスト保存
                displayModelList.add(portModel);

        }

    }



    /**
     * 港のポイント表示処理
     *
     * @param point   表示座標
     */
    protected void setPortPointImage(final Point point) {
        setPointImage(point,"cmn_st_figure_tide_point.png",pointgraphicsLayer, false);
    }

    /*
     * 画标注点
     */
    protected void setPointImage(final Point point, String iconFileName, GraphicsOverlay layer,boolean needHalfOffsetY){
        try {
            // Waits for the symbol to be created and adds the graphic only once the symbol has
            // loaded, so graphics can appear in a different order from the calls.
            PictureMarkerSymbol ms = PictureMarkerSymbol.createAsync(new BitmapDrawable(mContext.getResources(), ObbUtil.getBitmapFromPath(mContext, iconFileName))).get();
            ms.loadAsync();

            ms.addDoneLoadingListener(() -> {
                Graphic graphic = new Graphic(point, ms);
                if(needHalfOffsetY){
                    ms.setOffsetY(ms.getHeight() / 2.0f);
                }
                layer.getGraphics().add(graphic);
            });
        } catch (InterruptedException e) {
            // On failure the error is printed and no graphic is added.
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
    }

    //---------------------------------------------------------
    //  Setter
    //---------------------------------------------------------

    public void setMapViewCallback(RMWTideGraphMapView.MapViewCallback callback) {
        this.callback = callback;
    }

}
