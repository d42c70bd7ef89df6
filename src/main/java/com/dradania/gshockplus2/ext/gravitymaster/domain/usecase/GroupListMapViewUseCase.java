/*
 * Builds and refreshes the small route maps shown in group list rows. createMapView picks a
 * basemap for each group, in this order: the stored tile package when write permission and the
 * group's cache file exist, the online topographic service when connected, or none. It reports
 * through SetNoImage whether a placeholder is needed. In the online case it also registers a
 * one-shot draw listener that downloads the visible area as that group's tile cache. updateMapView
 * applies the same choice to an existing view, and both draw the route line with start, via and
 * goal pins.
 */
package com.dradania.gshockplus2.ext.gravitymaster.domain.usecase;

import android.content.Context;
import android.util.Log;

import com.dradania.gshockplus2.ext.common.util.MapManager;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.gravitymaster.data.datasource.ExportTileCacheSource;
import com.dradania.gshockplus2.ext.gravitymaster.domain.model.ExportTileCacheModel;
import com.dradania.gshockplus2.ext.gravitymaster.domain.model.GroupListRowModel;
import com.dradania.gshockplus2.ext.gravitymaster.util.MapHelper;
import com.dradania.gshockplus2.ext.gravitymaster.util.NetworkStatus;
import com.esri.arcgisruntime.data.TileCache;
import com.esri.arcgisruntime.geometry.Envelope;
import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.PointCollection;
import com.esri.arcgisruntime.geometry.Polyline;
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
import com.esri.arcgisruntime.symbology.SimpleLineSymbol;

import java.io.File;
import java.util.List;

public class GroupListMapViewUseCase extends BaseMapViewUseCase {
    /**
     * Must be set with setCallback before createMapView or updateMapView, which call it without a
     * null check.
     */
    SetNoImage callback;
    /**
     * コンストラクタ
     *
     * @param context
     */
    public GroupListMapViewUseCase(Context context) {
        mContext = context;
    }

    /**
     * Receives true when a map gets neither a cache nor a network basemap, and false once a
     * basemap source is chosen.
     */
    public interface SetNoImage{
        void setNoImage(boolean isNo);
    }

    /**
     * グループリスト一覧地図用
     *
     * @param mapView
     * @param route
     */
    public void setBaseRouteGraphicsLayer(MapView mapView,  List<Point> route){
        GraphicsOverlay graphicsLayer = new GraphicsOverlay();
        // Route line width is 4 here, against 2 on the detail map.
        SimpleLineSymbol lineSymbol = new SimpleLineSymbol(SimpleLineSymbol.Style.SOLID, mContext.getResources().getColor(R.color.lineRed), 4);

        PointCollection pc = new PointCollection(route);
        Polyline polyline = new Polyline(pc);

        Graphic graphic = new Graphic(polyline, lineSymbol);
        graphicsLayer.getGraphics().add(graphic);

        // route needs at least one point: otherwise max is -1 and route.get(max) throws. With one
        // point, both end pins share it.
        int max = route.size() - 1; // 最大値
        for (Point p:route) {
            // indexOf gives the first equal point. Interior points get via pins and the ends are
            // pinned after the loop; these pins carry no attributes.
            if(route.indexOf(p) == 0 ||
                    route.indexOf(p) == max){
                continue;
            } else {
                setPinImageInMapView(graphicsLayer, p, "qx_sb1_ms_icon_via.png");
            }
        }
        // 終点peak
        setPinImageInMapView(graphicsLayer, route.get(max), "qx_sb1_ms_icon_goal.png");

        // 開始peak
        setPinImageInMapView(graphicsLayer, route.get(0), "qx_sb1_ms_icon_start.png");

        // Each call adds a new overlay; updateMapView clears the old overlays before calling this.
        mapView.getGraphicsOverlays().add(graphicsLayer);
    }


    /**
     * グループリスト地図生成
     * @param groupModel p1
     * @return mapView
     */
    public MapView createMapView(GroupListRowModel groupModel){

        Log.d("___", "createMapView");

        // 中国国内に含まれる場合は拡大率を大きくする
        chinaMapMalti = 15.0f;
        correctMapArea(groupModel);

        List<Point> route = groupModel.getRoute();
        int groupId = groupModel.getGroupId();
        // Built with true, as in updateMapView and deleteMapCache, so all three look at the same
        // cache path.
        ExportTileCacheModel cache = new ExportTileCacheModel(groupId, true);


        // MapViewのインスタンスを生成
        MapView mv = new MapView(mContext);

        // The map starts with no basemap; one is set below only when a cache or a network is
        // available.
        ArcGISMap map = new ArcGISMap();
        // The initial viewpoint uses getExtent with the extra 2f argument; the download fallback
        // extent below uses the overload without it.
        Viewpoint initialExtent = new Viewpoint( MapManager.getInstance().getExtent( groupModel.getRoute(), baseMapWidth, baseMapHight, 2f) );
        map.setInitialViewpoint(initialExtent);
        mv.setMap(map);

        mv.setWrapAroundMode(WrapAroundMode.ENABLE_WHEN_SUPPORTED);

        // MapViewにレイヤーを設定
        // 指定されたグループIDのTPKがあれば、オフラインで実行する。
        if( isWritePermission() && cache.existCache()) {
            Log.d("___", "createMapView existCache");
            // Reported before the tile package is opened; the catch below makes no further
            // callback.
            callback.setNoImage(false);
            try {
                TileCache tileCache = new TileCache(cache.getCachePath());
                ArcGISTiledLayer tiledLayer = new ArcGISTiledLayer(tileCache);
                tiledLayer.setCredential(MapHelper.getUserCredentials(mContext));
                Basemap basemap = new Basemap(tiledLayer);
                mv.getMap().setBasemap(basemap);
            } catch (Exception e){
                // A package that cannot be opened is deleted so it is not found again. The online
                // basemap is then tried when connected; no download is scheduled on this path.
                Log.d("GroupListMapViewUseCase", "Exception:"+e);
                // 読み込めなかったtpkを削除
                File file = new File(cache.getCachePath());
                boolean result = file.delete();
                if (result == false) {
                    Log.d("GroupListMapViewUseCase", "Exception:"+e);
                }
                // オンラインで実行する
                if(NetworkStatus.getInstance().isConnected()) {
                    mv.setWrapAroundMode(WrapAroundMode.ENABLE_WHEN_SUPPORTED);
                    ArcGISTiledLayer tiledLayer =
                            new ArcGISTiledLayer(mContext.getResources().getString(R.string.gravitymaster_arcgis_onlineServiceURL_Topo));
                    Basemap basemap = new Basemap(tiledLayer);
                    mv.getMap().setBasemap(basemap);
                }
            }
        } else {
            // オンラインで実行する
            if(NetworkStatus.getInstance().isConnected()) {
                callback.setNoImage(false);
                ArcGISTiledLayer tiledLayer =
                        new ArcGISTiledLayer(mContext.getResources().getString(R.string.gravitymaster_arcgis_onlineServiceURL_Topo));
                Basemap basemap = new Basemap(tiledLayer);
                // A one-shot draw listener is then registered to save the drawn area as this
                // group's tile cache; the route extent is the fallback when the view has no
                // bounding geometry.
                mv.getMap().setBasemap(basemap);
                // tpkダウンロード処理
                setDownloadCache(mv, cache, MapManager.getInstance().getExtent(groupModel.getRoute(), baseMapWidth, baseMapHight));
            } else {
                // With neither cache nor network, the map keeps no basemap and the caller is told
                // to show its placeholder.
                callback.setNoImage(true);
            }
        }
        // The view is disabled before the route graphics are added.
        mv.setEnabled(false);
        // 地図を表示
        setBaseRouteGraphicsLayer(mv, route);
        return mv;
    }

    /**
     * グループリスト地図更新
     * @param mv mapView
     * @param groupModel p1
     * @return 更新したか
     */
    public boolean updateMapView(MapView mv, GroupListRowModel groupModel){

        Log.d("___", "updateMapView");

        chinaMapMalti = 15.0f;
        correctMapArea(groupModel);

        int groupId = groupModel.getGroupId();
        ExportTileCacheModel cache = new ExportTileCacheModel(groupId, true);


        // 指定されたグループIDのTPKがあれば、オフラインで実行する。
        if(isWritePermission() && cache.existCache()) {
            Log.d("___", "updateMapView existCache");
            callback.setNoImage(false);
            // A view whose basemap holds no base layers only has its viewpoint moved to the route
            // extent, and false is returned with no basemap or graphics change.
            if(mv.getMap().getBasemap().getBaseLayers().size() == 0){
                Envelope e = MapManager.getInstance().getExtent(groupModel.getRoute(), baseMapWidth, baseMapHight);
                mv.setViewpointGeometryAsync(e);
                return false;
            }
            // The package layer replaces the basemap; once it finishes loading, the view moves to
            // the route extent. loadAsync is called explicitly after the listener is attached.
            final TileCache tileCache = new TileCache(cache.getCachePath());
            final ArcGISTiledLayer tiledLayer = new ArcGISTiledLayer(tileCache);
            tiledLayer.setCredential(MapHelper.getUserCredentials(mContext));
            Basemap basemap = new Basemap(tiledLayer);
            mv.getMap().setBasemap(basemap);
            tiledLayer.addDoneLoadingListener(() -> {
                Envelope e = MapManager.getInstance().getExtent(groupModel.getRoute(), baseMapWidth, baseMapHight);
                mv.setViewpointGeometryAsync(e);
            });
            tiledLayer.loadAsync();
        } else {
            // オンラインで実行する
            if(NetworkStatus.getInstance().isConnected()) {
                callback.setNoImage(false);
                // Online, a view with an empty basemap is left untouched and false is returned.
                if(mv.getMap().getBasemap().getBaseLayers().size() == 0){
                    return false;
                }
                ArcGISTiledLayer tiledLayer =
                        new ArcGISTiledLayer(
                                mContext.getResources().getString(R.string.gravitymaster_arcgis_onlineServiceURL_Topo));
                Basemap basemap =
                        new Basemap(tiledLayer);
                mv.getMap().setBasemap(basemap);
                // The cache download is scheduled only after the new online layer finishes
                // loading, and then it waits for the next completed draw inside setDownloadCache.
                tiledLayer.addDoneLoadingListener(() -> {
                    setDownloadCache(mv, cache, MapManager.getInstance().getExtent(groupModel.getRoute(), baseMapWidth, baseMapHight));
                });
                tiledLayer.loadAsync();
            } else {
                callback.setNoImage(true);
            }
        }
        // GraphicsOverlayの追加
        // 各OverlayItemを画面に表示
        mv.getGraphicsOverlays().clear();
        // Overlays were just cleared, so repeated updates do not stack route graphics. This redraw
        // runs in every branch that did not return early.
        setBaseRouteGraphicsLayer(mv, groupModel.getRoute());

        // true means a basemap branch ran and the route was redrawn.
        return true;
    }


    /**
     * mapViewを返却する
     * @return mapView
     */
    public MapView getMapView(){
        return mMapView;
    }

    /**
     * 描画完了時に表示範囲のTPKをダウンロードする
     *
     * @param mapView mapView
     * @param cache cache
     * @param extForTPK 表示範囲が取得できない場合の範囲
     */
    private void setDownloadCache(final MapView mapView, ExportTileCacheModel cache,  Envelope extForTPK){
        // Fires on the first COMPLETED draw of this view and then removes itself.
        mapView.addDrawStatusChangedListener(new DrawStatusChangedListener() {
            @Override
            public void drawStatusChanged(DrawStatusChangedEvent event) {
            // Every status but COMPLETED is ignored, as are events from other views.
            if (event.getDrawStatus() == DrawStatus.COMPLETED) {
                if (event.getSource() == mapView) {
                    mapView.removeDrawStatusChangedListener(this);
                    try {
                        // 現在の地図の表示範囲をTPKとしてダウンロードする extent を取得する
                        Envelope extentForTPK;
                        // The view's current bounding geometry sets the cached area; when it is
                        // null, the route extent passed in is used instead.
                        Geometry boundingGeometry = mapView.getCurrentViewpoint(Viewpoint.Type.BOUNDING_GEOMETRY).getTargetGeometry();
                        if(boundingGeometry == null) {
                            cache.setExtentForTPK(extForTPK);
                        } else {
                            extentForTPK = boundingGeometry.getExtent();
                            cache.setExtentForTPK(extentForTPK);
                        }
                        // The current map scale is stored with the extent before the download
                        // starts.
                        cache.setScaleLevel(mapView.getMapScale());
                        ExportTileCacheSource cacheSource = new ExportTileCacheSource();
                        cacheSource.download(cache);

                    } catch (Exception e) {
                        // Any failure while reading the viewpoint or starting the download is only
                        // logged.
                        Log.d("error", e.getMessage());
                    }
                }
            }
            }
        });
    }

    /**
     * set callback
     * @param callback callback
     */
    public void setCallback(SetNoImage callback) {
        this.callback = callback;
    }
}
