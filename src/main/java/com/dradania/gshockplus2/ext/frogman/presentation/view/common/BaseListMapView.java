/*
 * Creates and updates list-screen MapViews and picks the basemap in a fixed order of preference.
 * When write permission is granted and a cached tile package exists, the cache is used. Otherwise,
 * when the network is connected, the online topographic tiled service is used. If neither is
 * available, a no-map state is reported through the SetNoImage callback. When the online service
 * is used, a draw-status listener stores the drawn extent and map scale on the export model and
 * starts a tile-cache download for later calls. Point lists are turned into envelopes, and
 * subclasses can adjust them through customViewEnvelope when isReverse is set. Pins are added as
 * picture-marker graphics. The callback must be set through setCallback before creating or
 * updating a map, because every branch calls it.
 */
package com.dradania.gshockplus2.ext.frogman.presentation.view.common;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.dradania.gshockplus2.ext.common.util.MapManager;
import com.dradania.gshockplus2.ext.common.util.NetworkStatus;
import com.dradania.gshockplus2.ext.common.util.ObbUtil;
import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.frogman.data.datasource.ExportTileCacheSource;
import com.dradania.gshockplus2.ext.frogman.domain.model.ExportTileCacheModel;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.gravitymaster.domain.usecase.BaseMapViewUseCase;
import com.dradania.gshockplus2.ext.gravitymaster.util.MapHelper;
import com.esri.arcgisruntime.data.TileCache;
import com.esri.arcgisruntime.geometry.Envelope;
import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.geometry.Multipoint;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.PointCollection;
import com.esri.arcgisruntime.layers.ArcGISTiledLayer;
import com.esri.arcgisruntime.mapping.ArcGISMap;
import com.esri.arcgisruntime.mapping.Basemap;
import com.esri.arcgisruntime.mapping.Viewpoint;
import com.esri.arcgisruntime.mapping.view.DrawStatus;
import com.esri.arcgisruntime.mapping.view.DrawStatusChangedEvent;
import com.esri.arcgisruntime.mapping.view.DrawStatusChangedListener;
import com.esri.arcgisruntime.mapping.view.Graphic;
import com.esri.arcgisruntime.mapping.view.GraphicsOverlay;
import com.esri.arcgisruntime.mapping.view.MapView;
import com.esri.arcgisruntime.mapping.view.WrapAroundMode;
import com.esri.arcgisruntime.symbology.PictureMarkerSymbol;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

public class BaseListMapView extends BaseMapViewUseCase {

    /***
     * コンストラクタ
     * @param context コンテキスト
     */
    public BaseListMapView(Context context) {
        mContext = context;
    }

    /***
     * ArcGIa４のマッブビューを作成する
     * @param viewEnvelope マップの範囲
     * @param exportModel マップのキャッシュ用モデル
     * @return MapView
     */
    protected MapView createMapView(Envelope viewEnvelope, ExportTileCacheModel exportModel, String imagePath) {
        MapView mapView = new MapView(mContext);

        // ErsriMapを生成
        ArcGISMap map = new ArcGISMap();
        map.setInitialViewpoint(new Viewpoint(viewEnvelope));
        mapView.setMap(map);

        mapView.setWrapAroundMode(WrapAroundMode.ENABLE_WHEN_SUPPORTED);

        // The cache is used only when a model exists, writing is permitted and the cache file is
        // present. Every other case falls through to the online or no-map branch.
        if(exportModel != null && isWritePermission() && exportModel.existCache()){
            _Log.d("createMapView existCache:"+exportModel.getCachePath());
            // The cache is reported as usable before it is opened. If opening fails, this value
            // stays false even when the online fallback below is skipped for lack of network.
            callback.setNoImage(false);
            try{
                TileCache tileCache = new TileCache(exportModel.getCachePath());
                ArcGISTiledLayer baseMapBackLayer = new ArcGISTiledLayer(tileCache);
                baseMapBackLayer.setCredential(MapHelper.getUserCredentials(mContext));
                Basemap base = new Basemap(baseMapBackLayer);
                mapView.getMap().setBasemap(base);
            }catch (Exception e){
                Log.d("GroupListMapViewUseCase", "Exception:"+e);
                boolean result = new File(exportModel.getCachePath()).delete();
                if(!result){
                    Log.d("GroupListMapViewUseCase", "Exception:"+e);
                }
                if (NetworkStatus.getInstance().isConnected()) {
                    String TopoURL = mContext.getResources().getString(R.string.gravitymaster_arcgis_onlineServiceURL_Topo);
                    ArcGISTiledLayer tiledLayer = new ArcGISTiledLayer(TopoURL);
                    Basemap backgroundMap = new Basemap(tiledLayer);
                    mapView.getMap().setBasemap(backgroundMap);
                }
            }
        } else {
            if (NetworkStatus.getInstance().isConnected()) {
                callback.setNoImage(false);
                String TopoURL = mContext.getResources().getString(R.string.gravitymaster_arcgis_onlineServiceURL_Topo);
                ArcGISTiledLayer tiledLayer = new ArcGISTiledLayer(TopoURL);
                Basemap backgroundMap = new Basemap(tiledLayer);
                mapView.getMap().setBasemap(backgroundMap);

                // The online basemap is in place here, so the listener can capture what it draws
                // into a new cache.
                setDownloadCache(mapView, exportModel, viewEnvelope);
            } else {
                _Log.d("no Connected");
                callback.setNoImage(true);
            }
        }

        return mapView;
    }


    protected MapView createMapView(List<Point> points, ExportTileCacheModel exportModel, boolean isReverse, String imagePath){
        Envelope viewEnvelope = MapManager.getInstance().getExtent(points, baseMapWidth, baseMapHight);

        // customViewEnvelope returns its argument unchanged unless a subclass overrides it.
        if (isReverse)
            viewEnvelope = customViewEnvelope(viewEnvelope);

        return createMapView(viewEnvelope, exportModel, imagePath);
    }

    protected MapView createMapView(List<Point> points, ExportTileCacheModel exportModel, String imagePath){
        return createMapView(points, exportModel, false, imagePath);
    }

    /***
     * MapViewを更新する時に使用する
     * @param mapView
     * @param viewEnvelope
     * @param exportModel
     * @param imagePath
     */
    protected boolean updateMapView(MapView mapView, Envelope viewEnvelope, ExportTileCacheModel exportModel, String imagePath) {
        // exportModel must not be null here, unlike in createMapView.
        if(isWritePermission() && exportModel.existCache()){
            callback.setNoImage(false);
            // A basemap with no base layers still has its viewpoint moved, but false is returned
            // without installing the cache.
            if(mapView.getMap().getBasemap().getBaseLayers().size() == 0){
                mapView.setViewpointGeometryAsync(viewEnvelope);
                return false;
            }
            // Each update replaces the current basemap with a fresh layer built from the cache
            // file.
            TileCache tileCache = new TileCache(exportModel.getCachePath());
            ArcGISTiledLayer baseMapBackLayer = new ArcGISTiledLayer(tileCache);
            Basemap base = new Basemap(baseMapBackLayer);
            mapView.getMap().setBasemap(base);
            mapView.setViewpointGeometryAsync(viewEnvelope);
        } else {
            if (NetworkStatus.getInstance().isConnected()) {
                callback.setNoImage(false);
                // When online with an empty basemap, false is returned before the viewpoint is
                // moved.
                if(mapView.getMap().getBasemap().getBaseLayers().size() == 0){
                    return false;
                }
                mapView.setViewpointGeometryAsync(viewEnvelope);
            } else {
                // When offline without a cache, the placeholder is shown, the viewpoint is left
                // unchanged and true is returned.
                callback.setNoImage(true);
            }
        }
        // True means the viewpoint was requested or the offline placeholder was shown.
        return true;
    }

    public boolean updateMapView(MapView mapView, List<Point> points, ExportTileCacheModel exportModel, boolean isReverse, String imagePath) {
        PointCollection pontsCollectio = new PointCollection(points);
        Multipoint multipoint = new Multipoint(pontsCollectio);
        Envelope selectMapViewEnvelope = multipoint.getExtent();
        // Same sizing as the initial extent: the point extent is grown 1.5 times and takes the
        // base height and at least the base width when its height falls below baseMapHight.
        Envelope viewEnvelope = new Envelope(selectMapViewEnvelope.getCenter(), selectMapViewEnvelope.getWidth()*1.5, selectMapViewEnvelope.getHeight()*1.5);
        if(viewEnvelope.getHeight() < baseMapHight) {
            viewEnvelope = new Envelope(viewEnvelope.getCenter(), Math.max(baseMapWidth, viewEnvelope.getWidth()), baseMapHight);
        }

        if (isReverse)
            viewEnvelope = customViewEnvelope(viewEnvelope);

        return updateMapView(mapView, viewEnvelope, exportModel, imagePath);
    }

    public boolean updateMapView(MapView mapView, List<Point> points, ExportTileCacheModel exportModel, String imagePath) {
        return updateMapView(mapView, points, exportModel, false, imagePath);
    }

    protected void setDownloadCache(MapView mapView, ExportTileCacheModel exportModel, Envelope viewEnvelope){
        // A local class keeps its own references to the view, model and fallback envelope. Nothing
        // here removes the listener, so every completed draw of this view starts another download.
        class TileCacheLoadListener implements DrawStatusChangedListener {

            private MapView mapView;
            private ExportTileCacheModel exportModel;
            private Envelope viewEnvelope;

            public TileCacheLoadListener(MapView mapView, ExportTileCacheModel exportModel, Envelope viewEnvelope){
                this.mapView = mapView;
                this.exportModel = exportModel;
                this.viewEnvelope = viewEnvelope;
            }

            @Override
            public void drawStatusChanged(DrawStatusChangedEvent drawStatusChangedEvent) {
                // Only completed draws of the view this listener was registered on trigger a
                // download.
                if (drawStatusChangedEvent.getDrawStatus() == DrawStatus.COMPLETED
                        && drawStatusChangedEvent.getSource() == this.mapView) {
                    try{
                        Envelope envelope;
                        Geometry bonundingGeometry = this.mapView.getCurrentViewpoint(Viewpoint.Type.BOUNDING_GEOMETRY).getTargetGeometry();
                        // If the view has no bounding geometry yet, the envelope requested at
                        // creation is used as the cache extent.
                        if( bonundingGeometry == null){
                            envelope = viewEnvelope;
                        }else{
                            envelope = bonundingGeometry.getExtent();
                        }

                        this.exportModel.setExtentForTPK(envelope);
                        // The current map scale is recorded as the cache scale level, alongside
                        // the extent.
                        this.exportModel.setScaleLevel(this.mapView.getMapScale());

                        ExportTileCacheSource exportTileCacheSource = new ExportTileCacheSource();
                        exportTileCacheSource.download(this.exportModel);
                    }catch (Exception e){
                        Log.d("BaseListMapView", "Exception:"+e);
                    }
                }
            }
        }
        mapView.addDrawStatusChangedListener(new TileCacheLoadListener(mapView, exportModel, viewEnvelope));
    }

    public interface SetNoImage{
        /**
         * Receives true when no map can be shown and false when a cached or online basemap is
         * being used.
         */
        void setNoImage(boolean noMap);
    }
    protected BaseListMapView.SetNoImage callback;
    public void setCallback(BaseListMapView.SetNoImage noImageCallback) {
        callback = noImageCallback;
    }

    @Override
    protected void setPinImageInMapView(GraphicsOverlay graphicsLayer, Point location, String path, Map<String, Object> attributes, boolean isExtendMap) {
        try {
            // The pin image comes from the given path, and the fixed circle image is loaded only
            // to measure its height for the offset.
            BitmapDrawable pinStarBitmap = new BitmapDrawable(mContext.getResources(), ObbUtil.getBitmapFromPath(mContext, path));
            BitmapDrawable pinStarCircet = new BitmapDrawable(mContext.getResources(), ObbUtil.getBitmapFromPath(mContext, "qx_gx7_pin_circle.png"));
            // get() blocks the calling thread until the symbol has been created.
            PictureMarkerSymbol pictureMarkerSymbol = PictureMarkerSymbol.createAsync(pinStarBitmap).get();
            pictureMarkerSymbol.loadAsync();

            // The graphic is added only after the symbol finishes loading, so it can appear after
            // this method has already returned.
            pictureMarkerSymbol.addDoneLoadingListener(() -> {
                if (isExtendMap) {
                    DisplayMetrics dm = new DisplayMetrics();
                    ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
                    // The heights are halved with integer division before subtracting, then
                    // converted from pixels to dp. Example: a pin 121 px high, a circle 40 px high
                    // and density 2 give (60 − 20) / 2 = 20.
                    float dsc_dp = (float) (pinStarBitmap.getBitmap().getHeight() / 2 - pinStarCircet.getBitmap().getHeight() / 2) / dm.density;
                    pictureMarkerSymbol.setOffsetY(dsc_dp);
                }
                // When attributes are null, the graphic is created without an attribute map.
                Graphic graphic = attributes == null ? new Graphic(location, pictureMarkerSymbol) : new Graphic(location, attributes, pictureMarkerSymbol);
                graphicsLayer.getGraphics().add(graphic);
            });
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
    }


    /**
     * Identity by default. The isReverse paths of createMapView and updateMapView are the only
     * callers shown.
     */
    protected Envelope customViewEnvelope(Envelope viewEnvelope) {
        // subclasses may override to adjust the envelope
        return viewEnvelope;
    }
}
