/*
 * Creates and updates MapViews for list screens and chooses where the basemap comes from. A local
 * tile cache is used when the model has one and write permission is granted, the online
 * topographic layer when the network is connected, and otherwise no basemap with the placeholder
 * signalled through SetNoImage. When the map comes online and a cache model is given, a
 * draw-complete listener exports the displayed area into that tile cache. createMapView and
 * updateMapView call the callback without a null check, so setCallback must run first.
 * customViewEnvelope is a hook that subclasses can override; by default it returns the envelope
 * unchanged.
 */
package com.dradania.gshockplus2.ext.mudmaster.presentation.view.common;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.dradania.gshockplus2.ext.common.util.CountryCodeDataSource;
import com.dradania.gshockplus2.ext.common.util.MapManager;
import com.dradania.gshockplus2.ext.common.util.NetworkStatus;
import com.dradania.gshockplus2.ext.common.util.ObbUtil;
import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.gravitymaster.domain.usecase.BaseMapViewUseCase;
import com.dradania.gshockplus2.ext.gravitymaster.util.MapHelper;
import com.dradania.gshockplus2.ext.mudmaster.data.datasource.ExportTileCacheSource;
import com.dradania.gshockplus2.ext.mudmaster.domain.model.ExportTileCacheModel;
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
    protected SetNoImage callback;


    public BaseListMapView(Context context) {
        this.mContext = context;
    }

    /**
     * 地図の状態を設定します。
     * 開始時とすでに表示されている状態から変更する場合で呼び出す
     *
     * @param envelope 地図の中心、大きさを表すエンベロープ
     * @param tpkfile  キャッシュファイル
     */
    protected MapView createMapView(Envelope envelope, ExportTileCacheModel tpkfile, String countryCode) {

        // Three cases apply in order: a usable cache, then the network, then nothing. Each case
        // tells the callback whether the placeholder should show.
        MapView mapView = new MapView(mContext);
        ArcGISMap map = new ArcGISMap();
        map.setInitialViewpoint(new Viewpoint(envelope));
        // set the map to be displayed in this view
        mapView.setMap(map);

        mapView.setWrapAroundMode(WrapAroundMode.ENABLE_WHEN_SUPPORTED);
        // オブジェクトがある場合
        if (tpkfile != null && isWritePermission() && tpkfile.existCache()) {
            // キャッシュある場合は、キャッシュからの地図を表示
            _Log.d("createMapView existCache:" + tpkfile.getCachePath());
            callback.setNoImage(false);
            try {
                // Any exception while opening the cache or building the layer sends control to the
                // catch block.
                TileCache cache = new TileCache(tpkfile.getCachePath());
                ArcGISTiledLayer arcGISTiledLayer = new ArcGISTiledLayer(cache);
                // 認証情報を設定する
                arcGISTiledLayer.setCredential(MapHelper.getUserCredentials(mContext));
                Basemap basemap = new Basemap(arcGISTiledLayer);
                mapView.getMap().setBasemap(basemap);
            } catch (Exception e) {
                Log.d("GroupListMapViewUseCase", "Exception:" + e);
                // Removes the cache file that failed to load. A failed delete is only logged.
                boolean isDeleResult = new File(tpkfile.getCachePath()).delete();
                if (!isDeleResult) {
                    Log.d("GroupListMapViewUseCase", "Exception:" + e);
                }
                // ネットワークがある場合は、WEBからの表示に切り替える
                if (NetworkStatus.getInstance().isConnected()) {
                    ArcGISTiledLayer arcGISTiledLayer = new ArcGISTiledLayer(mContext.getResources().getString(R.string.gravitymaster_arcgis_onlineServiceURL_Topo));
                    Basemap basemap = new Basemap(arcGISTiledLayer);
                    mapView.getMap().setBasemap(basemap);
                }
            }
            // キャッシュない場合は、WEBからの表示
        } else if (NetworkStatus.getInstance().isConnected()) {
            callback.setNoImage(false);
            // 地図表示（高低差あり）の設定
            ArcGISTiledLayer arcGISTiledLayer = new ArcGISTiledLayer(mContext.getResources().getString(R.string.gravitymaster_arcgis_onlineServiceURL_Topo));
            Basemap basemap = new Basemap(arcGISTiledLayer);
            mapView.getMap().setBasemap(basemap);
            // Only online maps with a cache model get the export listener, so the next call can
            // take the cache case.
            if (tpkfile != null) {
                setDownloadCache(mapView, tpkfile, envelope);
                Log.d("____createMapView", "cache" + tpkfile.getCachePath());
            }
        } else {
            _Log.d("no Connected");
            // 何も表示しない
            callback.setNoImage(true);
        }
        return mapView;
    }

    protected MapView createMapView(List<Point> points, ExportTileCacheModel tpkfile, boolean isCustomView, String countryCode) {
        // The envelope comes from MapManager, and only isCustomView decides whether the subclass
        // hook adjusts it.
        Envelope envelope = MapManager.getInstance().getExtent(points, baseMapWidth, baseMapHight);
        if (isCustomView) {
            envelope = customViewEnvelope(envelope);
        }
        return createMapView(envelope, tpkfile, CountryCodeDataSource.getCountryCodeSync());
    }

    protected MapView createMapView(List<Point> points, ExportTileCacheModel tpkfile, String countryCode) {
        return createMapView(points, tpkfile, false, countryCode);
    }


    /**
     * キャッシュ対応し、地図の状態を更新します。
     *
     * @param mapView  更新対象のマップビュー
     * @param envelope 地図の中心、大きさを表すエンベロープ
     * @param tpkfile  キャッシュファイル
     */
    protected boolean updateMapView(MapView mapView, Envelope envelope, ExportTileCacheModel tpkfile, String countryCode) {

        // オブジェクトがある場合
        if (isWritePermission() && tpkfile.existCache()) {
            // Unlike createMapView, this dereferences tpkfile, so it must not be null. It returns
            // false when the existing map has no base layers, and then only the viewpoint may have
            // moved. In every other case, offline included, it returns true.
            callback.setNoImage(false);
            // getBaseLayers が正しく動作しない対応
            if (mapView.getMap().getBasemap().getBaseLayers().size() == 0) {
                //　すでにある場合は、マップ更新用のデータからいれないと・・・
                mapView.setViewpointGeometryAsync(envelope);
                return false;
            }
            // キャッシュがある場合
            TileCache cache = new TileCache(tpkfile.getCachePath());
            ArcGISTiledLayer arcGISTiledLayer = new ArcGISTiledLayer(cache);
            Basemap basemap = new Basemap(arcGISTiledLayer);
            mapView.getMap().setBasemap(basemap);
            mapView.setViewpointGeometryAsync(envelope);
            // キャッシュない場合は、WEBからの表示
        } else if (NetworkStatus.getInstance().isConnected()) {
            callback.setNoImage(false);
            // Online without a cache, the existing basemap is kept and only the viewpoint moves.
            if (mapView.getMap().getBasemap().getBaseLayers().size() == 0) {
                //　すでにある場合は、マップ更新用のデータからいれないと・・・
                return false;
            }
            mapView.setViewpointGeometryAsync(envelope);
        } else {
            // Offline without a cache, the viewpoint is left untouched and true is still returned.
            callback.setNoImage(true);
        }
        return true;
    }

    public boolean updateMapView(MapView mapView, List<Point> points, ExportTileCacheModel tpkfile, boolean isCustomView, String countryCode) {
        // Uses the same 1.5 times padding as the detail map. A single point gives a 0 by 0 extent,
        // so if baseMapHight is positive the result is baseMapWidth by baseMapHight centred on
        // that point.
        PointCollection pointCollection = new PointCollection(points);
        Multipoint multiPoint = new Multipoint(pointCollection);
        Envelope envelope = multiPoint.getExtent();
        Envelope viewEnvelope = new Envelope(envelope.getCenter(), 1.5 * envelope.getWidth(), 1.5 * envelope.getHeight());
        if (viewEnvelope.getHeight() < baseMapHight) {
            viewEnvelope = new Envelope(viewEnvelope.getCenter(), Math.max(baseMapWidth, viewEnvelope.getWidth()), baseMapHight);
        }
        if (isCustomView) {
            viewEnvelope = customViewEnvelope(viewEnvelope);
        }
        return updateMapView(mapView, viewEnvelope, tpkfile, countryCode);
    }

    public boolean updateMapView(MapView mapView, List<Point> points, ExportTileCacheModel tpkfile, String countryCode) {
        return updateMapView(mapView, points, tpkfile, false, countryCode);
    }

    /**
     * 描画完了時に表示中の地図をキャッシュする。
     */
    protected void setDownloadCache(MapView mapView, ExportTileCacheModel tpkfile, Envelope envelope) {
        // A listener is added on every call and never removed, so an export is started on each
        // completed draw of that map.
        mapView.addDrawStatusChangedListener((drawStatusChangedEvent -> {
            if (drawStatusChangedEvent.getDrawStatus() == DrawStatus.COMPLETED) {
                if (drawStatusChangedEvent.getSource() == mapView) {
                    try {
                        // The area actually shown is cached. The requested envelope is used only
                        // when the view has no bounding geometry yet.
                        Geometry boundingBox = mapView.getCurrentViewpoint(Viewpoint.Type.BOUNDING_GEOMETRY).getTargetGeometry();
                        if (boundingBox == null) {
                            tpkfile.setExtentForTPK(envelope);
                        } else {
                            tpkfile.setExtentForTPK(boundingBox.getExtent());
                        }
                        // The scale is stored with the extent before the download, and any failure
                        // in the export is only logged.
                        tpkfile.setScaleLevel(mapView.getMapScale());
                        new ExportTileCacheSource().download(tpkfile);
                    } catch (Exception e) {
                        Log.d("BaseListMapView", "Exception:" + e);
                    }
                }
            }
        }));
    }


    public void setCallback(SetNoImage callback) {
        this.callback = callback;
    }

    /**
     * true means no basemap could be shown and the placeholder should be visible.
     */
    public interface SetNoImage {
        void setNoImage(boolean value);
    }


    @Override
    protected void setPinImageInMapView(GraphicsOverlay graphicsLayer, Point point, String iconPath, Map<String, Object> attributes, boolean setOffsetEnabled) {

        try {
            // Both images are read from OBB paths; the circle image is used only to measure the
            // offset.
            final BitmapDrawable bitmapDrawable = new BitmapDrawable(mContext.getResources(), ObbUtil.getBitmapFromPath(mContext, iconPath));
            BitmapDrawable backBitmapDrawable = new BitmapDrawable(mContext.getResources(), ObbUtil.getBitmapFromPath(mContext, "qx_gx7_pin_circle.png"));
            // get() blocks until the symbol exists, but the graphic is added later, when loading
            // finishes, so the pin appears asynchronously.
            PictureMarkerSymbol pictureMarkerSymbol = PictureMarkerSymbol.createAsync(bitmapDrawable).get();
            pictureMarkerSymbol.loadAsync();
            pictureMarkerSymbol.addDoneLoadingListener(() -> {
                if (setOffsetEnabled) {
                    DisplayMetrics metrics = new DisplayMetrics();
                    WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
                    wm.getDefaultDisplay().getMetrics(metrics);
                    // ピン画像と円画像の高さの差の半分だけ Marker の位置を調整する。
                    float offsetMarkerY = (float) ((bitmapDrawable.getBitmap().getHeight() / 2 - backBitmapDrawable.getBitmap().getHeight() / 2)) / metrics.density;
                    pictureMarkerSymbol.setOffsetY(offsetMarkerY);
                }

                Graphic graphic;
                // With null attributes the graphic is created without any.
                if (attributes == null) {
                    graphic = new Graphic(point, pictureMarkerSymbol);
                } else {
                    graphic = new Graphic(point, attributes, pictureMarkerSymbol);
                }
                graphicsLayer.getGraphics().add(graphic);
            });
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
    }

    protected Envelope customViewEnvelope(Envelope aEnvelope) {
        return aEnvelope;
    }
}
