/*
 * Builds a MapView centred on one stamp's position, with a topographic tiled basemap from a string
 * resource and a single pin at that position. The constructor sets the order: it stores the
 * stamp's id, context and placeholder, runs correctMapArea, then sets up the map, basemap,
 * listener and pin. When the map reports LOADED, the placeholder image is hidden.
 */
package com.dradania.gshockplus2.ext.gravitymaster.domain.usecase;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.gravitymaster.domain.model.MissionStampModel;
import com.esri.arcgisruntime.geometry.Envelope;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.layers.ArcGISTiledLayer;
import com.esri.arcgisruntime.loadable.LoadStatus;
import com.esri.arcgisruntime.loadable.LoadStatusChangedEvent;
import com.esri.arcgisruntime.mapping.ArcGISMap;
import com.esri.arcgisruntime.mapping.Basemap;
import com.esri.arcgisruntime.mapping.Viewpoint;
import com.esri.arcgisruntime.mapping.view.GraphicsOverlay;
import com.esri.arcgisruntime.mapping.view.MapView;

public class StampDetailMapViewUseCase extends BaseMapViewUseCase {
    /**
     * Placeholder view that is hidden once the map loads. It may be null, in which case nothing is
     * hidden.
     */
    ImageView noImage;

    public StampDetailMapViewUseCase(Context mContext, MissionStampModel stampModel, ImageView noImageView) {

        this.stampId = stampModel.getStampId();
        Point centerPt = BaseMapViewUseCase.getMapPointFromLongitudeAndLatitude(stampModel.getLon(), stampModel.getLat());
        this.mContext = mContext;
        this.noImage = noImageView;

        // Runs before the initial envelope is built, because the envelope reads baseMapWidth and
        // baseMapHight.
        correctMapArea(stampModel);

        mMapView = new MapView(mContext);
        ArcGISMap map = new ArcGISMap();
        map.setInitialViewpoint(new Viewpoint(new Envelope(centerPt, baseMapWidth, baseMapHight)));
        this.mMapView.setMap(map);


        ArcGISTiledLayer baseLayer = new ArcGISTiledLayer(mContext.getResources().getString(R.string.gravitymaster_arcgis_onlineServiceURL_Topo));
        final Basemap basemap = new Basemap(baseLayer);
        this.mMapView.getMap().setBasemap(basemap);

        initListener();

        setGraphicsLayer(centerPt);
    }

    public MapView getMapView() {
        return this.mMapView;
    }

    /**
     * Each call adds a new overlay holding one pin, so repeated calls stack pins instead of
     * replacing them.
     */
    public void setGraphicsLayer(Point pt) {
        GraphicsOverlay graphicsOverlay = new GraphicsOverlay();

        setPinImageInMapView(graphicsOverlay, pt, "qx_sb1_point_icon.png");

        mMapView.getGraphicsOverlays().add(graphicsOverlay);
    }


    /**
     * Acts only when the event's source is this view's own map, compared by reference. Events from
     * any other object leave the placeholder shown.
     */
    @Override
    public void loadStatusChanged(LoadStatusChangedEvent loadStatusChangedEvent) {

        // 地図がLOADED状態になったらプレースホルダー画像を非表示
        if (loadStatusChangedEvent.getNewLoadStatus().equals(LoadStatus.LOADED) &&
                loadStatusChangedEvent.getSource() == mMapView.getMap()) {

            Log.d("onStatusChanged", "INITIALIZED");
            if(noImage != null) {
                this.noImage.setVisibility(View.GONE);
            }
        }
    }
}
