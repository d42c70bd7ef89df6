/*
 * Builds and updates the small maps shown for dive logs in a list. For each log it derives map
 * points from logType 1 or 2 models and a starting extent, then picks a basemap: the log's local
 * tile cache when write permission is granted and the cache exists, otherwise the online
 * topographic service when connected, otherwise none, reporting the placeholder state through the
 * SetNoImage callback. With the online basemap, a draw listener downloads a tile cache for the
 * visible area. The points field is shared between setPoints, getInitialMapExtent and
 * setGraphicsLayer. The callback must be set before creating or updating a map, since it is called
 * without a null check.
 */
package com.dradania.gshockplus2.ext.frogman.domain.usecase;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.dradania.gshockplus2.ext.common.util.NetworkStatus;
import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.frogman.data.datasource.ExportTileCacheSource;
import com.dradania.gshockplus2.ext.frogman.domain.model.DivingLogModel;
import com.dradania.gshockplus2.ext.frogman.domain.model.DivingPointModel;
import com.dradania.gshockplus2.ext.frogman.domain.model.ExportTileCacheModel;
import com.dradania.gshockplus2.ext.frogman.util.MapHelper;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.gravitymaster.domain.usecase.BaseMapViewUseCase;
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
import com.esri.arcgisruntime.mapping.view.Callout;
import com.esri.arcgisruntime.mapping.view.DrawStatus;
import com.esri.arcgisruntime.mapping.view.DrawStatusChangedListener;
import com.esri.arcgisruntime.mapping.view.GraphicsOverlay;
import com.esri.arcgisruntime.mapping.view.MapView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class DivingListMapViewUseCase extends BaseMapViewUseCase {

    /**
     * Told true when no basemap can be shown and false when one is used.
     */
    SetNoImage callback;
    View calloutView;
    TextView calloutTitle;
    private List<Point> points;
    /**
     * Keeps at most one download listener per MapView, so setDownloadCache can remove the stored
     * one before adding another. Weak keys let an entry go once its MapView is no longer
     * referenced elsewhere.
     */
    private final Map<MapView, WeakReference<DrawStatusChangedListener>> downloadCacheListeners = new WeakHashMap<>();

    public interface SetNoImage {
        void setNoImage(boolean flag);
    }

    public DivingListMapViewUseCase(Context mContext) {
        this.mContext = mContext;
    }

    public void setCallback(SetNoImage callback) {
        this.callback = callback;
    }

    public MapView getMapView() {
        return mMapView;
    }

    /**
     * Adds a new overlay without clearing old ones, so callers clear first when redrawing. Null
     * points are skipped and not counted: [a, null, b] gives pins 1 and 2.
     */
    public void setGraphicsLayer(MapView mapView, List<Point> points) {
        GraphicsOverlay graphicsOverlay = new GraphicsOverlay();
        int count_num = 1;
        for (int i = 0; i < points.size(); i++) {
            Point stamp = points.get(i);
            if (stamp != null) {
                setPinImageInMapView(graphicsOverlay, stamp, count_num, null, true, true, false);
                count_num++;
            }
        }
        mapView.getGraphicsOverlays().add(graphicsOverlay);
    }

    /**
     * points must not be empty. One point gives a base box. Several points are widened 1.5 times,
     * for example 200 x 80 to 300 x 120, and take baseMapHight and at least baseMapWidth when the
     * height is below baseMapHight.
     */
    private Envelope getInitialMapExtent(List<Point> points) {
        Envelope initialExtent;
        if (points.size() <= 1) {
            initialExtent = new Envelope(points.get(0), baseMapWidth, baseMapHight);
        } else {
            PointCollection pcol = new PointCollection(points);
            Multipoint multipoint = new Multipoint(pcol);
            Envelope multipointExtent = multipoint.getExtent();
            double expandedHeight = multipointExtent.getHeight() * 1.5;
            double expandedWidth = multipointExtent.getWidth() * 1.5;
            initialExtent = new Envelope(multipointExtent.getCenter(),
                    expandedWidth, expandedHeight);
            if (initialExtent.getHeight() < baseMapHight) {
                initialExtent = new Envelope(initialExtent.getCenter(), Math.max(baseMapWidth, initialExtent.getWidth()), baseMapHight);
            }
        }
        return initialExtent;
    }


    /**
     * Requires at least one logType 1 or 2 model, since the extent reads the first point. Returns
     * a new view on each call; the log's group number keys its tile cache.
     */
    public MapView createMapView(DivingLogModel divingLogModel) {

        _Log.d("createMapView###countryCode = "+divingLogModel.getCountryCode());

        MapView mapView = new MapView(mContext);
        ArcGISMap map = new ArcGISMap();
        ExportTileCacheModel exportTileCacheModel;
        int logId = divingLogModel.getGroupNum();
        // setPoints and correctMapArea both run before the extent is taken from points.
        setPoints(divingLogModel);
        exportTileCacheModel = new ExportTileCacheModel(logId);

        correctMapArea(divingLogModel);
        Envelope initialExtent = getInitialMapExtent(points);
        Viewpoint viewpoint = new Viewpoint(initialExtent);
        map.setInitialViewpoint(viewpoint);
        mapView.setMap(map);
        // No download listener is attached in this branch, unlike the online branch.
        if (isWritePermission() && exportTileCacheModel.existCache()) {
            callback.setNoImage(false);
            //地圖快取檔路徑名
            try {
                TileCache tileCache = new TileCache(exportTileCacheModel.getCachePath());
                ArcGISTiledLayer tiledLayerExt = new ArcGISTiledLayer(tileCache);
                tiledLayerExt.setCredential(MapHelper.getUserCredentials(mContext));
                Basemap basemapExt = new Basemap(tiledLayerExt);
                map.setBasemap(basemapExt);
                setGraphicsLayer(mapView, points);
            } catch (Exception e) {
                // Any failure while building the cached basemap deletes the cache file, then falls
                // back to the online basemap if connected.
                File file = new File(exportTileCacheModel.getCachePath());
                if(!file.delete()) Log.d("error", "error");

                if (NetworkStatus.getInstance().isConnected()) {

                    ArcGISTiledLayer tiledLayerExt = new ArcGISTiledLayer(
                            mContext.getResources().getString(R.string.gravitymaster_arcgis_onlineServiceURL_Topo));
                    Basemap basemapExt = new Basemap(tiledLayerExt);
                    map.setBasemap(basemapExt);
                    setGraphicsLayer(mapView, points);

                }

            }
        } else if (NetworkStatus.getInstance().isConnected()) {
            callback.setNoImage(false);
            ArcGISTiledLayer tiledLayerExt = new ArcGISTiledLayer(
                    mContext.getResources().getString(R.string.gravitymaster_arcgis_onlineServiceURL_Topo));
            Basemap basemapExt = new Basemap(tiledLayerExt);
            map.setBasemap(basemapExt);
            mapView.setMap(map);
            // From here on, every completed draw of this view can start a tile download for what
            // is visible.
            setDownloadCache(mapView, exportTileCacheModel, initialExtent);
            setGraphicsLayer(mapView, points);


        } else {
            // No basemap and no pins are added here; the view is returned with only its initial
            // viewpoint.
            callback.setNoImage(true);
        }
        return mapView;
    }

    /**
     * Reuses a view from createMapView for another log. Returns false when the current basemap has
     * no base layers, when reading them fails in the online branch, or when the cached basemap
     * cannot be built; true otherwise, including when offline.
     */
    public boolean updateMapView(MapView mapView, DivingLogModel divingLogModel) {
        _Log.d("updateMapView###countryCode = "+divingLogModel.getCountryCode());
        int logId = divingLogModel.getGroupNum();
        setPoints(divingLogModel);
        ExportTileCacheModel exportTileCacheModel = new ExportTileCacheModel(logId);

        correctMapArea(divingLogModel);

        // This extent is applied only inside the done-loading listeners below, after the new
        // basemap has loaded.
        Envelope initialExtent = getInitialMapExtent(points);
        if (isWritePermission() && exportTileCacheModel.existCache()) {
            callback.setNoImage(false);
            // A view whose basemap has no base layers is not reused; the caller gets false and
            // nothing is changed.
            if (mapView.getMap().getBasemap().getBaseLayers().size()==0) {
                return false;
            }
            try{
                ArcGISTiledLayer tiledLayerExt = new ArcGISTiledLayer(exportTileCacheModel.getCachePath());
                tiledLayerExt.setCredential(MapHelper.getUserCredentials(mContext));
                Basemap basemapExt = new Basemap(tiledLayerExt);
                mapView.getMap().setBasemap(basemapExt);

                // The listener reads the points field when it runs, not when registered, so a
                // setPoints call made before loading finishes changes which pins are drawn.
                tiledLayerExt.addDoneLoadingListener(new Runnable() {

                    @Override
                    public void run() {
                        Log.d("___","createMapView existCache"+exportTileCacheModel.getCachePath());
                        mapView.setViewpointGeometryAsync(initialExtent);
                        mapView.getGraphicsOverlays().clear();
                        setGraphicsLayer(mapView, points);

                    }
                });
                tiledLayerExt.loadAsync();
            }catch(Exception e){
                Log.e("error：", "____"+e.getMessage());
                if (NetworkStatus.getInstance().isConnected()) {

                    ArcGISTiledLayer tiledLayerExt = new ArcGISTiledLayer(
                            mContext.getResources().getString(R.string.gravitymaster_arcgis_onlineServiceURL_Topo));
                    Basemap basemapExt = new Basemap(tiledLayerExt);
                    mapView.getMap().setBasemap(basemapExt);
                    tiledLayerExt.addDoneLoadingListener(() -> {
                        mapView.setViewpointGeometryAsync(initialExtent);
                        setGraphicsLayer(mapView, points);
                    });
                    tiledLayerExt.loadAsync();
                }
                return false;
            }

        } else if (NetworkStatus.getInstance().isConnected()) {
            callback.setNoImage(false);
            try{
                if (mapView.getMap().getBasemap().getBaseLayers().size()==0) {
                    return false;
                }
            }catch(Exception e){
                Log.d("____error：", e.getMessage());
                return false;
            }

            ArcGISTiledLayer tiledLayerExt = new ArcGISTiledLayer(
                    mContext.getResources().getString(R.string.gravitymaster_arcgis_onlineServiceURL_Topo));
            Basemap basemapExt = new Basemap(tiledLayerExt);
            mapView.getMap().setBasemap(basemapExt);
            tiledLayerExt.addDoneLoadingListener(() -> {
                // Replaces this view's draw listener each time the online basemap reloads.
                setDownloadCache(mapView, exportTileCacheModel, initialExtent);
                mapView.getGraphicsOverlays().clear();
                setGraphicsLayer(mapView, points);
            });
            tiledLayerExt.loadAsync();
        } else {
            callback.setNoImage(true);
        }
        return true;
    }

    /**
     * When the title is null or empty, at least two point models are needed, since index 1
     * supplies the coordinate text.
     */
    private void setCallout(MapView mapView, Point pt, DivingLogModel divingLogModel) {
        String title = divingLogModel.getTitle();
        if (title == null || title.length() == 0) {
            DivingPointModel divingPointModel = divingLogModel.getPointModels().get(1);
            title = MapHelper.getDMSString(divingPointModel.getLat(), divingPointModel.getLon());
        }
        calloutView = View.inflate(mContext, R.layout.stamp_title_callout, null);
        calloutTitle = (TextView) calloutView.findViewById(R.id.callout_flightlog_title);
        calloutTitle.setText(title);
        Callout callout = mapView.getCallout();
        callout.setLocation(pt);
        callout.setStyle(new Callout.Style(mContext, R.xml.stamp_list_callout));
        callout.setContent(calloutView);
        callout.show();
    }


    /**
     * Each COMPLETED draw raised by this view, such as after a pan or zoom, records the visible
     * extent and the map scale into the model and starts a download; events from other views are
     * ignored.
     */
    private void setDownloadCache(MapView mapView, ExportTileCacheModel exportTileCacheModel, Envelope initialExtent) {
        //mapViewで拡大or縮小をするとそのタイルがダウンロードされる
        WeakReference<DrawStatusChangedListener> previous = downloadCacheListeners.get(mapView);
        if (previous != null && previous.get() != null) {
            mapView.removeDrawStatusChangedListener(previous.get());
        }
        DrawStatusChangedListener listener = drawStatusChangedEvent -> {

            if (drawStatusChangedEvent.getDrawStatus() == DrawStatus.COMPLETED && drawStatusChangedEvent.getSource() == mapView) {
                try {
                    Geometry targetGeometry = mapView.getCurrentViewpoint(Viewpoint.Type.BOUNDING_GEOMETRY).getTargetGeometry();
                    if (targetGeometry == null) {
                        // 表示範囲が取得できない場合、初期の表示範囲を保存する
                        exportTileCacheModel.setExtentForTPK(initialExtent);
                    } else {
                        //***************表示範囲取得（TPKのダウンロード時の表示範囲）***************//
                        exportTileCacheModel.setExtentForTPK(targetGeometry.getExtent());
                    }
                    exportTileCacheModel.setScaleLevel(mapView.getMapScale());
                    ExportTileCacheSource source = new ExportTileCacheSource();
                    source.download(exportTileCacheModel);
                } catch (Exception e) {
                    Log.d("____error：", e.getMessage());
                }
            }
        };
        mapView.addDrawStatusChangedListener(listener);
        downloadCacheListeners.put(mapView, new WeakReference<>(listener));
    }

    /**
     * Builds a fresh list each call, so an earlier log's points do not remain; if no model
     * matches, the list is empty and getInitialMapExtent throws.
     */
    private void setPoints(DivingLogModel divingLogModel) {
        chinaMapMalti = 15.0f;
        List<DivingPointModel> divingPointModelList = divingLogModel.getPointModels();
        points = new ArrayList<>();
        for (DivingPointModel divingPointModel : divingPointModelList) {
            if (divingPointModel.getLogType() == 2 || divingPointModel.getLogType() == 1) {
                Point start = BaseMapViewUseCase.getMapPointFromLongitudeAndLatitude(divingPointModel.getLon(), divingPointModel.getLat());
                points.add(start);
            }
        }
        changeBaseMapSize(divingLogModel.getCountryCode());
    }


}
