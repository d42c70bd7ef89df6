/*
 * Builds an ArcGIS map view over a tiled topographic basemap, framed by an envelope computed from
 * a list of points, and reacts to map events. setMapView creates the view and map, replaces the
 * default topographic basemap with a tiled layer whose URL comes from a string resource, then
 * registers listeners through the inherited initListener. When the map finishes loading, the
 * optional placeholder image is hidden; a confirmed single tap asks the optional callback to close
 * input. setNoImage and setCloseInputCallback must run before those events fire, otherwise the
 * placeholder stays visible or the tap only gets consumed.
 */
package com.dradania.gshockplus2.ext.steptracker.domain.usecase.activity.detail;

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

public class MapViewUseCase extends BaseMapViewUseCase {

    protected GraphicsOverlay mGraphicsLayer;
    protected ImageView mNoImage;

    /**
     * Set through setCloseInputCallback; while it is null, a single tap does nothing beyond being
     * consumed.
     */
    protected CloseInputCallback mCloseInputCallback;

    public MapViewUseCase(Context context) {
        this.mContext = context;
    }

    public void setNoImage(ImageView noImage) {
        this.mNoImage = noImage;
    }

    protected void setMapView(Envelope bound) {
        _Log.d("setMapView");
        // Each call builds a fresh MapView and ArcGISMap, with the given bound as the initial
        // viewpoint.
        mMapView = new MapView(mContext);
        ArcGISMap mMap = new ArcGISMap(Basemap.createTopographic());
        mMap.setInitialViewpoint(new Viewpoint(bound));
        mMapView.setMap(mMap);
        mMapView.setWrapAroundMode(WrapAroundMode.ENABLE_WHEN_SUPPORTED);

        ArcGISTiledLayer arcGISTiledLayer = new ArcGISTiledLayer(mContext.getResources().getString(R.string.gravitymaster_arcgis_onlineServiceURL_Topo));
        Basemap basemap = new Basemap(arcGISTiledLayer);
        // The basemap passed to the ArcGISMap constructor is replaced here by the tiled layer; the
        // initial viewpoint set above is kept.
        mMapView.getMap().setBasemap(basemap);
        initListener();
    }

    /**
     * Scales the points' extent by 1.5 around its center, e.g. 200 × 100 becomes 300 × 150. If the
     * height is still below baseMapHight, the box takes baseMapHight and at least baseMapWidth at
     * the same center. A single point has a zero extent and always takes that branch.
     */
    protected Envelope getInitialMapExtent(List<Point> locations) {
        PointCollection mPointCollection = new PointCollection(locations);
        Multipoint mMultiPoint = new Multipoint(mPointCollection);
        Envelope mInitalEnvelope = mMultiPoint.getExtent();
        double paddingFraction = 1.5;
        Envelope mResultEnvelope = new Envelope(mInitalEnvelope.getCenter(), mInitalEnvelope.getWidth()*paddingFraction, mInitalEnvelope.getHeight()*paddingFraction);
        if (mResultEnvelope.getHeight() < baseMapHight) {
            mResultEnvelope = new Envelope(mResultEnvelope.getCenter(), Math.max(baseMapWidth, mResultEnvelope.getWidth()), baseMapHight);
        }
        return mResultEnvelope;
    }

    @Override
    public void loadStatusChanged(LoadStatusChangedEvent loadStatusChangedEvent) {
        // Only the map of the current view reaching LOADED counts, compared by identity; load
        // events from any other source, such as individual layers, are ignored.
        if (loadStatusChangedEvent.getNewLoadStatus().equals(LoadStatus.LOADED) &&
                loadStatusChangedEvent.getSource() == mMapView.getMap()) {
            Log.d("onStatusChanged", "INITIALIZED");
            if (null != mNoImage) {
                Log.d("___", "noImage is not null");
                mNoImage.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setCloseInputCallback(CloseInputCallback callback) {
        mCloseInputCallback = callback;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        _Log.d("onSingleTapConfirmed");
        if (null != mCloseInputCallback) {
            mCloseInputCallback.closeInput();
        }
        // Returning true marks the tap as handled whether or not a callback is set.
        return true;
    }
}
