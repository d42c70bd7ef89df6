/*
 * Shows a stamp's position on a MapView and lets the user move the pin by address search, by
 * picking a locator suggestion, or by long press. Searches go through a
 * StampDetailSearchMapViewSource, which reports back through the
 * StampDetailSearchMapViewSourceOutput methods here. Most of these are forwarded to the caller's
 * callback, while displaySearchResult moves the pin and recentres the view. centerPt and pinMoved
 * are the shared state: each move replaces centerPt and sets pinMoved, and getCenterP returns the
 * current centerPt projected for the caller.
 */
package com.dradania.gshockplus2.ext.gravitymaster.domain.usecase;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.dradania.gshockplus2.ext.common.util.ObbUtil;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.gravitymaster.data.datasource.StampDetailSearchMapViewSource;
import com.dradania.gshockplus2.ext.gravitymaster.data.datasource.StampDetailSearchMapViewSourceOutput;
import com.dradania.gshockplus2.ext.gravitymaster.domain.model.MissionStampModel;
import com.esri.arcgisruntime.geometry.Envelope;
import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.layers.ArcGISTiledLayer;
import com.esri.arcgisruntime.loadable.LoadStatus;
import com.esri.arcgisruntime.loadable.LoadStatusChangedEvent;
import com.esri.arcgisruntime.loadable.LoadStatusChangedListener;
import com.esri.arcgisruntime.mapping.ArcGISMap;
import com.esri.arcgisruntime.mapping.Basemap;
import com.esri.arcgisruntime.mapping.Viewpoint;
import com.esri.arcgisruntime.mapping.view.Graphic;
import com.esri.arcgisruntime.mapping.view.GraphicsOverlay;
import com.esri.arcgisruntime.mapping.view.MapView;
import com.esri.arcgisruntime.symbology.PictureMarkerSymbol;
import com.esri.arcgisruntime.tasks.geocode.SuggestResult;

import java.util.List;
import java.util.concurrent.ExecutionException;

public class StampDetailSearchMapViewUseCase extends BaseMapViewUseCase implements LoadStatusChangedListener, StampDetailSearchMapViewSourceOutput {
    private StampDetailSearchMapViewSource stampDetailSearchMapViewSource;
    private StampDetailSearchMapViewUseCaseOutput callback;
    /**
     * Pin position in map coordinates. It starts at the stamp's stored longitude and latitude.
     */
    private Point centerPt;
    /** Set once a search or long press moves the pin off the stamp's stored position. */
    private boolean pinMoved;
    private ImageView noImage;

    public StampDetailSearchMapViewUseCase(Context mContext, MissionStampModel stampModel, ImageView noImageView, StampDetailSearchMapViewUseCaseOutput callback) {

        this.stampId = stampModel.getStampId();
        this.centerPt = BaseMapViewUseCase.getMapPointFromLongitudeAndLatitude(stampModel.getLon(), stampModel.getLat());
        this.mContext = mContext;
        this.noImage = noImageView;
        this.callback = callback;

        correctMapArea(stampModel);

        mMapView = new MapView(mContext);
        // The tiled basemap set below replaces the topographic basemap given here.
        ArcGISMap map = new ArcGISMap(Basemap.createTopographic());

        Envelope initialEnvelope = new Envelope(centerPt, baseMapWidth, baseMapHight);
        map.setInitialViewpoint(new Viewpoint(initialEnvelope));
        this.mMapView.setMap(map);


        ArcGISTiledLayer baseLayer = new ArcGISTiledLayer(mContext.getResources().getString(R.string.gravitymaster_arcgis_onlineServiceURL_Topo));
        final Basemap basemap = new Basemap(baseLayer);
        this.mMapView.getMap().setBasemap(basemap);

        initListener();

        setGraphicsLayer(centerPt);
        // Also asks the view to centre on the pin, in addition to the initial envelope viewpoint.
        mMapView.setViewpointCenterAsync(centerPt);

        // The source is created last, once the MapView it needs exists. The search methods below
        // depend on it.
        this.stampDetailSearchMapViewSource = new StampDetailSearchMapViewSource(mMapView, this);
    }

    @Override
    protected void initListener() {
        super.initListener();
    }

    public MapView getMapView() {
        return this.mMapView;
    }

    public void setGraphicsLayer(Point pt) {
        GraphicsOverlay graphicsOverlay = new GraphicsOverlay();

        // The pin image is read by file name through ObbUtil.
        Bitmap bitmap = ObbUtil.getBitmapFromPath(mContext, "qx_sb1_point_icon.png");
        BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
        try {
            // get() blocks until the symbol is created. The overlay joins the map only after the
            // symbol finishes loading, so the pin appears asynchronously. On InterruptedException
            // or ExecutionException the stack trace is printed and no pin is added.
            PictureMarkerSymbol pictureMarkerSymbol = PictureMarkerSymbol.createAsync(bitmapDrawable).get();
            pictureMarkerSymbol.loadAsync();
            pictureMarkerSymbol.addDoneLoadingListener(() -> {
                graphicsOverlay.getGraphics().add(new Graphic(pt, pictureMarkerSymbol));
                mMapView.getGraphicsOverlays().add(graphicsOverlay);
            });
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
    }

    /**
     * Projects the current pin position into BaseMapViewUseCase.changeSr. The result is cast
     * because project returns a general Geometry.
     */
    public Point getCenterP() {
        return (Point) GeometryEngine.project(centerPt, BaseMapViewUseCase.changeSr);
    }

    /**
     * This class only ever sets the flag to true, so once the pin has moved it stays true for the
     * life of the object.
     */
    public boolean isPinMoved() {
        return pinMoved;
    }


    /**
     * Reacts only when the map itself reaches LOADED, compared by reference.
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

    public void findSearchLocation(SuggestResult model) {
        stampDetailSearchMapViewSource.findSuggestLocation(model);
    }

    public void findLocation(String address) {
        stampDetailSearchMapViewSource.findLocation(address);
    }

    /**
     * These output methods forward to callback without a null check, so the callback passed to the
     * constructor must be non-null.
     */
    @Override
    public void searchPreEcecute() {
        callback.searchPreEcecute();
    }


    @Override
    public void searchResult(boolean result, String name) {
        callback.searchResult(result, name);
    }

    @Override
    public void onError(Throwable error) {
        callback.onError(error);
    }

    @Override
    public void setLocatorSuggestionResults(List<SuggestResult> suggestResults) {
        callback.setLocatorSuggestionResults(suggestResults);
    }

    /**
     * Converts the found longitude and latitude to a map point, replaces the pin after clearing
     * every overlay, recentres the view, and then reports success with the found name.
     */
    @Override
    public void displaySearchResult(double longitude, double latitude, String name) {

        this.centerPt = BaseMapViewUseCase.getMapPointFromLongitudeAndLatitude(longitude, latitude);
        this.pinMoved = true;

        // Clearing all overlays removes the old pin before the new one is added.
        mMapView.getGraphicsOverlays().clear();

        setGraphicsLayer(this.centerPt);

        mMapView.setViewpointCenterAsync(this.centerPt);

        callback.searchResult(true, name);
    }

    public boolean getSuggestions(String str) {
        return stampDetailSearchMapViewSource.getSuggestions(str);
    }

    /**
     * Pixel coordinates are rounded to whole pixels; unlike a search result, the view is not
     * recentered. Where no location is found (the map is not ready yet), the pin stays.
     */
    @Override
    public void onLongPress(MotionEvent motionEvent) {
        Point pressedPt = mMapView.screenToLocation(new android.graphics.Point(Math.round(motionEvent.getX()), Math.round(motionEvent.getY())));

        Log.d("onLongPress", "___getX:" + motionEvent.getX());
        if (pressedPt == null) {
            return;
        }
        Log.d("onLongPress", "___centerPt is not null");
        // screenToLocation already returns map coordinates, so the point replaces centerPt
        // directly, and getCenterP projects it like any other pin position.
        this.centerPt = pressedPt;
        this.pinMoved = true;
        // Clears every overlay, not just the pin's, before the new pin is added.
        mMapView.getGraphicsOverlays().clear();
        setGraphicsLayer(this.centerPt);
    }
}
