/*
 * Builds an ArcGIS map view for a detail screen, using an online topographic tiled basemap. It
 * picks the starting extent from a list of points and reacts to map events. setMapView creates
 * mMapView and its map, and loadStatusChanged compares event sources against that same map, so the
 * noImage placeholder is hidden only once that map reports LOADED. A single confirmed tap goes to
 * the close-input callback when one is set. noImage can come from the constructor or from
 * setNoImage, and may stay null.
 */
package com.dradania.gshockplus2.ext.rangeman.presentation.view.common;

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

    protected ImageView noImage;
    protected GraphicsOverlay graphicsLayer;
    protected CloseInputCallback closeInputCallback;

    public BaseDetailMapView(Context context, ImageView noImage) {
        this(context);
        this.noImage = noImage;
    }

    public BaseDetailMapView(Context context) {
        this.mContext = context;
    }

    public void setNoImage(ImageView noImage) {
        this.noImage = noImage;
    }


    @Override
    protected void setMapView(Envelope extent, boolean isAnimated) {
        _Log.d("setMapView");
        mMapView = new MapView(mContext);
        // The topographic basemap given here is replaced below by the tiled layer from the
        // gravitymaster_arcgis_onlineServiceURL_Topo string resource; of this setup, only the
        // initial viewpoint built from extent is kept.
        ArcGISMap map = new ArcGISMap(Basemap.createTopographic());
        map.setInitialViewpoint(new Viewpoint(extent));
        mMapView.setWrapAroundMode(WrapAroundMode.ENABLE_WHEN_SUPPORTED);
        ArcGISTiledLayer layer = new ArcGISTiledLayer(mContext.getResources().getString(R.string.gravitymaster_arcgis_onlineServiceURL_Topo));
        Basemap basemap = new Basemap(layer);
        map.setBasemap(basemap);
        mMapView.setMap(map);
        initListener();
    }

    @Override
    protected void setMapView() {
        mMapView = new MapView(mContext);
        // Unlike the extent overload, no initial viewpoint is set here, and the map has no basemap
        // until the tiled layer below is applied.
        mMapView.setMap(new ArcGISMap());
        mMapView.setWrapAroundMode(WrapAroundMode.ENABLE_WHEN_SUPPORTED);

        ArcGISTiledLayer layer = new ArcGISTiledLayer(mContext.getResources().getString(R.string.gravitymaster_arcgis_onlineServiceURL_Topo));
        Basemap basemap = new Basemap(layer);

        mMapView.getMap().setBasemap(basemap);
        initListener();
    }

    private Point getNonPoint() {
        return getMapPointFromLongitudeAndLatitude(0, 0);
    }

    /**
     * points must not be null. Zero points give a 1.5E08 by 1.5E08 box around the map point for
     * longitude 0, latitude 0. One point gives a baseMapWidth by baseMapHight box centred on it.
     * More points use their bounding box.
     */
    protected Envelope getInitialMapExtent(List<Point> points) {
        Envelope e = null;
        if (points.size() == 0) {
            e = new Envelope(getNonPoint(), 1.5E08, 1.5E08);
        } else if (points.size() == 1) {
            e = new Envelope(points.get(0), baseMapWidth, baseMapHight);
        } else {
            PointCollection pc = new PointCollection(points);
            Multipoint multipoint = new Multipoint(pc);
            Envelope pointsExtent = multipoint.getExtent();
            // The bounding box is scaled by 1.5 about its centre to leave a margin. For example,
            // points spanning 2000 by 1000 map units become a 3000 by 1500 box with the same
            // centre.
            Envelope enlarged = new Envelope(pointsExtent.getCenter(), 1.5 * pointsExtent.getWidth(), 1.5 * pointsExtent.getHeight());

            // Only the height is tested. When the enlarged box is lower than baseMapHight, it takes
            // the base height and at least the base width around the same centre.
            if (enlarged.getHeight() < baseMapHight) {
                e = new Envelope(enlarged.getCenter(), Math.max(baseMapWidth, enlarged.getWidth()), baseMapHight);
            } else {
                e = enlarged;
            }
        }
        return e;
    }

    @Override
    public void setCloseInputCallback(CloseInputCallback closeInputCallback) {
        this.closeInputCallback = closeInputCallback;
    }


    @Override
    public void loadStatusChanged(final LoadStatusChangedEvent event) {
        // The reference comparison with mMapView.getMap() ignores LOADED events from layers and
        // from a map that is no longer on the view.
        if (event.getNewLoadStatus().equals(LoadStatus.LOADED) && event.getSource() == mMapView.getMap()) {
            Log.d("onStatusChanged", "INITIALIZED");
            if (noImage != null) {
                Log.d("___", "noImage is not null");
                noImage.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
        _Log.d("onSingleTap");
        if (null != closeInputCallback) {
            closeInputCallback.closeInput();
        }
        // Returns true whether or not a callback is set.
        return true;
    }
}
