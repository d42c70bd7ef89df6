/*
 * Builds the ArcGIS MapView for a detail screen on the online topographic tiled layer named by a
 * string resource. It also hides a "no image" placeholder once a load reports LOADED and closes
 * the caller's input on a single tap. mContext, mMapView, baseMapWidth, baseMapHight and
 * initListener come from BaseMapViewUseCase. getInitialMapExtent turns a point list into the
 * envelope that callers pass to setMapView.
 */
package com.dradania.gshockplus2.ext.mudmaster.presentation.view.common;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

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
    protected RelativeLayout noImageArea;
    protected GraphicsOverlay graphicsLayer;
    protected CloseInputCallback closeInputCallback;

    /**
     * The placeholder may be null here and supplied later through setNoImage; loadStatusChanged
     * skips it while it is null.
     */
    public BaseDetailMapView(Context context, RelativeLayout noImage) {
        this(context);
        noImageArea = noImage;
    }

    public BaseDetailMapView(Context context) {
        mContext = context;
    }

    public void setNoImage(RelativeLayout noImage) {
        noImageArea = noImage;
    }

    /**
     * Starts with the topographic basemap at the given viewpoint, then replaces that basemap with
     * the tiled layer from the resource URL. initListener runs only after the map exists.
     */
    @Override
    protected void setMapView(Envelope envelope, boolean isCustomView) {
        _Log.d("setMapView");
        mMapView = new MapView(mContext);
        ArcGISMap map = new ArcGISMap(Basemap.createTopographic());
        map.setInitialViewpoint(new Viewpoint(envelope));
        // set the map to be displayed in this view
        mMapView.setMap(map);
        mMapView.setWrapAroundMode(WrapAroundMode.ENABLE_WHEN_SUPPORTED);
        // 地図表示（高低差あり）の設定
        ArcGISTiledLayer arcGISTiledLayer = new ArcGISTiledLayer(mContext.getResources().getString(R.string.gravitymaster_arcgis_onlineServiceURL_Topo));
        Basemap basemap = new Basemap(arcGISTiledLayer);
        mMapView.getMap().setBasemap(basemap);
        initListener();
    }

    /**
     * Same tiled basemap as the other overload, but on an empty map with no initial viewpoint.
     */
    @Override
    protected void setMapView() {
        mMapView = new MapView(mContext);
        mMapView.setMap(new ArcGISMap());
        mMapView.setWrapAroundMode(WrapAroundMode.ENABLE_WHEN_SUPPORTED);
        ArcGISTiledLayer arcGISTiledLayer = new ArcGISTiledLayer(mContext.getResources().getString(R.string.gravitymaster_arcgis_onlineServiceURL_Topo));
        Basemap basemap = new Basemap(arcGISTiledLayer);
        mMapView.getMap().setBasemap(basemap);
        initListener();
    }

    /**
     * データから地図表示するのEnvelopeを返却する
     */
    protected Envelope getInitialMapExtent(List<Point> points) {
        // An empty list throws at get(0). A single point is centred in a fixed baseMapWidth by
        // baseMapHight box.
        if (points.size() <= 1) {
            return new Envelope(points.get(0), baseMapWidth, baseMapHight);
        } else {
            PointCollection pointCollection = new PointCollection(points);
            Multipoint multiPoint = new Multipoint(pointCollection);
            Envelope envelope = multiPoint.getExtent();
            // Pads the points' extent by 1.5 times in each direction. For example, an extent 1000
            // wide and 400 high becomes 1500 by 600. If baseMapHight were 800, the height is
            // raised to 800 and the width becomes max(baseMapWidth, 1500).
            Envelope viewEnvelope = new Envelope(envelope.getCenter(), 1.5 * envelope.getWidth(), 1.5 * envelope.getHeight());
            if (viewEnvelope.getHeight() < baseMapHight) {
                viewEnvelope = new Envelope(viewEnvelope.getCenter(), Math.max(baseMapWidth, viewEnvelope.getWidth()), baseMapHight);
            }
            return viewEnvelope;
        }

    }

    @Override
    public void setCloseInputCallback(CloseInputCallback callback) {
        closeInputCallback = callback;
    }

    @Override
    public void loadStatusChanged(LoadStatusChangedEvent loadStatusChangedEvent) {
        // Only the LOADED status hides the placeholder; other statuses leave it as it is.
        if (loadStatusChangedEvent.getNewLoadStatus().equals(LoadStatus.LOADED)) {
            Log.d("onStatusChanged", "INITIALIZED");
            if (noImageArea != null) {
                Log.d("___", "noImage is not null");
                noImageArea.setVisibility(View.GONE);
            }
        }
    }

    //////////////////
    // 地図のタッチイベント//
    //////////////////

    /**
     * Closes the input when the map is tapped.
     */
    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        _Log.d("onSingleTap");
        // The tap is always reported as handled, whether or not a callback is set.
        if (closeInputCallback != null) {
            closeInputCallback.closeInput();
        }
        return true;
    }
}
