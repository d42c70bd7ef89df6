/*
 * Creates and refreshes ArcGIS map views for list screens, choosing the basemap in a fixed order.
 * A local tile cache is used when isWritePermission() holds and the model reports a cache;
 * otherwise the online topographic tiled layer is used when the network is connected; otherwise
 * there is no basemap. Each path reports through the SetNoImage callback whether a placeholder
 * should show, so setCallback must be called before any createMapView or updateMapView call. When
 * the online layer is used at creation, a draw listener exports the drawn area to a tile cache.
 * Pins are added as picture marker symbols, optionally shifted vertically.
 */
package com.dradania.gshockplus2.ext.rangeman.presentation.view.common;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.dradania.gshockplus2.ext.common.util.MapManager;
import com.dradania.gshockplus2.ext.common.util.NetworkStatus;
import com.dradania.gshockplus2.ext.common.util.ObbUtil;
import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.gravitymaster.domain.usecase.BaseMapViewUseCase;
import com.dradania.gshockplus2.ext.gravitymaster.util.MapHelper;
import com.dradania.gshockplus2.ext.rangeman.data.datasource.ExportTileCacheSource;
import com.dradania.gshockplus2.ext.rangeman.domain.model.ExportTileCacheModel;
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

    protected MapView createMapView(Envelope extent, ExportTileCacheModel model, String tag) {
        MapView mapView = new MapView(mContext);
        ArcGISMap mArcGISMap = new ArcGISMap();
        Viewpoint viewpoint = new Viewpoint(extent);
        mArcGISMap.setInitialViewpoint(viewpoint);
        mapView.setMap(mArcGISMap);
        mapView.setWrapAroundMode(WrapAroundMode.ENABLE_WHEN_SUPPORTED);
        // A null model skips the cache branch and falls through to the network test.
        if (model != null && isWritePermission() && model.existCache()) {
            _Log.d("createMapView existCache:" + model.getCachePath());
            // The placeholder is cleared before the cache is opened, so it stays cleared even if
            // opening fails below.
            callback.setNoImage(false);
            try {
                TileCache tileCache = new TileCache(model.getCachePath());
                ArcGISTiledLayer layer = new ArcGISTiledLayer(tileCache);
                layer.setCredential(MapHelper.getUserCredentials(mContext));
                Basemap basemap = new Basemap(layer);
                mapView.getMap().setBasemap(basemap);
            } catch (Exception e) {
                Log.d("GroupListMapViewUseCase", "Exception:" + e);
                // The cache file that failed to open is deleted. If the device is offline, the map
                // is then left without a basemap.
                boolean deleteResult = new File(model.getCachePath()).delete();
                if (!deleteResult) {
                    Log.d("GroupListMapViewUseCase", "Exception:" + e);
                }
                if (NetworkStatus.getInstance().isConnected()) {
                    ArcGISTiledLayer tiledLayer = new ArcGISTiledLayer(mContext.getResources().getString(R.string.gravitymaster_arcgis_onlineServiceURL_Topo));
                    Basemap basemap = new Basemap(tiledLayer);
                    mapView.getMap().setBasemap(basemap);
                }
            }
        } else if (NetworkStatus.getInstance().isConnected()) {
            callback.setNoImage(false);
            ArcGISTiledLayer layer = new ArcGISTiledLayer(mContext.getResources().getString(R.string.gravitymaster_arcgis_onlineServiceURL_Topo));
            Basemap basemap = new Basemap(layer);
            mapView.getMap().setBasemap(basemap);
            // Only this online branch schedules a tile export, and it passes this same extent as
            // the fallback area.
            setDownloadCache(mapView, model, extent);
        } else {
            _Log.d("no Connected");
            callback.setNoImage(true);
        }
        return mapView;
    }

    protected MapView createMapView(List<Point> mRawPoints, ExportTileCacheModel model, boolean isCreateCustomView, String tag) {
        // MapManager computes the extent from the raw points and the base width and height.
        // customViewEnvelope then lets a subclass adjust it; by default it is returned unchanged.
        Envelope extent = MapManager.getInstance().getExtent(mRawPoints, baseMapWidth, baseMapHight);
        if (isCreateCustomView) {
            extent = customViewEnvelope(extent);
        }
        return createMapView(extent, model, tag);
    }

    protected MapView createMapView(List<Point> mRawPoints, ExportTileCacheModel model, String tag) {
        return createMapView(mRawPoints, model, false, tag);
    }

    /**
     * model must not be null, since existCache() is called on it. Returns false when the current
     * basemap has no base layers, meaning the view was built without one. In that case the cache
     * branch still moves the viewpoint and the online branch does not. Otherwise it returns true,
     * including when offline.
     */
    protected boolean updateMapView(final MapView mapView, Envelope e, ExportTileCacheModel model, String tag) {
        if (isWritePermission() && model.existCache()) {
            callback.setNoImage(false);
            if (mapView.getMap().getBasemap().getBaseLayers().size() == 0) {
                mapView.setViewpointGeometryAsync(e);
                return false;
            }
            // Each call replaces the basemap with a new layer over the cache file, then moves the
            // view to e.
            TileCache tileCache = new TileCache(model.getCachePath());
            ArcGISTiledLayer layer = new ArcGISTiledLayer(tileCache);
            Basemap basemap = new Basemap(layer);
            mapView.getMap().setBasemap(basemap);

            mapView.setViewpointGeometryAsync(e);
        } else if (NetworkStatus.getInstance().isConnected()) {
            callback.setNoImage(false);
            if (mapView.getMap().getBasemap().getBaseLayers().size() == 0) {
                return false;
            }
            mapView.setViewpointGeometryAsync(e);
        } else {
            // Offline without a cache the no-image flag is set and true returned, but the viewpoint
            // stays where it was.
            callback.setNoImage(true);
        }
        return true;
    }

    public boolean updateMapView(final MapView mapView, List<Point> data, ExportTileCacheModel model, boolean isCreateCustomView, String tag) {
        PointCollection pc = new PointCollection(data);
        Multipoint multipoint = new Multipoint(pc);
        Envelope pointsExtent = multipoint.getExtent();
        // Uses the same sizing as a multi-point extent: the bounding box is scaled by 1.5 about
        // its centre. A single point has a zero-size box, so the result below becomes baseMapWidth
        // by baseMapHight centred on that point.
        Envelope extent = new Envelope(pointsExtent.getCenter(), 1.5 * pointsExtent.getWidth(), 1.5 * pointsExtent.getHeight());
        if (extent.getHeight() < baseMapHight) {
            // Only the height triggers the correction; the width becomes the larger of the
            // enlarged width and baseMapWidth.
            extent = new Envelope(extent.getCenter(), Math.max(extent.getWidth(), baseMapWidth), baseMapHight);
        }

        if (isCreateCustomView) {
            extent = customViewEnvelope(extent);
        }
        boolean isCurrent = updateMapView(mapView, extent, model, tag);
        return isCurrent;
    }

    public boolean updateMapView(final MapView mapView, List<Point> data, ExportTileCacheModel model, String tag) {
        boolean isCurrent = updateMapView(mapView, data, model, false, tag);
        return isCurrent;
    }

    /**
     * Hook for subclasses; the default returns the envelope unchanged.
     */
    protected Envelope customViewEnvelope(Envelope e) {
        return e;
    }
    
    protected void setDownloadCache(final MapView mapView, final ExportTileCacheModel model, final Envelope e) {
        // The listener is not removed here, so every completed draw of this view starts a new
        // export covering the area then on screen.
        mapView.addDrawStatusChangedListener(event -> {
            if (event.getDrawStatus() == DrawStatus.COMPLETED && event.getSource() == mapView) {
                try {
                    // The bounding geometry of the current viewpoint is preferred; the original
                    // envelope e is the fallback when the view has none.
                    Geometry extent = mapView.getCurrentViewpoint(Viewpoint.Type.BOUNDING_GEOMETRY).getTargetGeometry();
                    if (extent == null) {
                        model.setExtentForTPK(e);
                    } else {
                        model.setExtentForTPK(extent.getExtent());
                    }
                    model.setScaleLevel(mapView.getMapScale());

                    // Failures in reading the viewpoint, the scale or the download are only
                    // logged.
                    new ExportTileCacheSource().download(model);
                } catch (Exception ex) {
                    Log.d("BaseListMapView", "Exception:" + ex);
                }
            }
        });
    }

    public void setCallback(SetNoImage callback) {
        this.callback = callback;
    }

    /**
     * Pin images are read by ObbUtil from the given file names. get() blocks the calling thread
     * until the symbol is created. The graphic is added only after the symbol finishes loading, so
     * it appears asynchronously.
     */
    @Override
    protected void setPinImageInMapView(final GraphicsOverlay graphicsLayer, final Point point,
                                        final String initPin, final Map<String, Object> att, final boolean h) {

        try {
            final BitmapDrawable initPinBitmap = new BitmapDrawable(mContext.getResources(), ObbUtil.getBitmapFromPath(mContext, initPin));
            BitmapDrawable alpha = new BitmapDrawable(mContext.getResources(), ObbUtil.getBitmapFromPath(mContext, "qx_gx7_pin_circle.png"));
            PictureMarkerSymbol markerS = PictureMarkerSymbol.createAsync(initPinBitmap).get();
            markerS.loadAsync();
            markerS.addDoneLoadingListener(() -> {
                if (h) {
                    DisplayMetrics metrics = new DisplayMetrics();
                    WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
                    wm.getDefaultDisplay().getMetrics(metrics);
                    // The halves are integer pixels. With a 120 px pin and a 40 px circle, 60 - 20
                    // = 40 px, and at density 2.0 the Y offset is 20.
                    int waveHalf = initPinBitmap.getBitmap().getHeight() / 2;
                    int alphaHalf = alpha.getBitmap().getHeight() / 2;
                    float halfGap = waveHalf - alphaHalf;
                    float d = halfGap / metrics.density;
                    markerS.setOffsetY(d);
                }
                Graphic graphic;
                // A null att builds a graphic without attributes.
                if (att == null) {
                    graphic = new Graphic(point, markerS);
                } else {
                    graphic = new Graphic(point, att, markerS);
                }

                graphicsLayer.getGraphics().add(graphic);
            });

        } catch (InterruptedException e) {
            // On interruption or a failed symbol creation, the stack trace is printed and no
            // graphic is added.
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
    }

    /**
     * true asks the owner to show the placeholder (offline without a usable cache); false asks it
     * to hide the placeholder.
     */
    public interface SetNoImage {
        void setNoImage(boolean showKey);
    }
}
