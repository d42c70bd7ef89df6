/*
 * Builds the ArcGIS map of one dive and relays address searches between the screen and
 * DivingDetailSearchMapViewSource. The constructor draws a pin for each point of type 1 or 2,
 * opens the view on the first such point, loads the topographic basemap and only then creates the
 * source on the finished MapView. Search calls go to the source; its results come back through the
 * SourceOutput methods and reach the screen's callback unchanged, except that a found address also
 * moves the view.
 */
package com.dradania.gshockplus2.ext.frogman.domain.usecase.tide;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.dradania.gshockplus2.ext.frogman.data.datasource.DivingDetailSearchMapViewSource;
import com.dradania.gshockplus2.ext.frogman.data.datasource.DivingDetailSearchMapViewSourceOutput;
import com.dradania.gshockplus2.ext.frogman.domain.model.DivingLogModel;
import com.dradania.gshockplus2.ext.frogman.domain.model.DivingPointModel;
import com.dradania.gshockplus2.ext.frogman.domain.usecase.DivingDetailSearchMapViewUseCaseOutput;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.gravitymaster.domain.usecase.BaseMapViewUseCase;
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
import com.esri.arcgisruntime.tasks.geocode.SuggestResult;

import java.util.List;

/**
 * ArcGIS map of one dive for the edit-location screen: a pin on each dive point (types 1 and 2),
 * centred on the first, and an address search that moves the view to the place found.
 */
public class DivingDetailSearchMapViewUseCase extends BaseMapViewUseCase implements DivingDetailSearchMapViewSourceOutput {
    /**
     * Runs the searches on mMapView and reports back to this object.
     */
    private DivingDetailSearchMapViewSource divingDetailSearchMapViewSource;
    private DivingDetailSearchMapViewUseCaseOutput callback;
    /**
     * Centre of the view: the first dive point, longitude 0 and latitude 0 when there is none, and
     * later the place an address search found.
     */
    private Point centerPt;
    /**
     * Placeholder shown until the map loads; may be null.
     */
    private ImageView noImage;

    public DivingDetailSearchMapViewUseCase(Context context, DivingLogModel divingLogModel, ImageView noImageView, DivingDetailSearchMapViewUseCaseOutput callback) {
        this.mContext = context;
        this.noImage = noImageView;
        this.callback = callback;

        correctMapArea(divingLogModel);

        GraphicsOverlay overlay = new GraphicsOverlay();
        List<DivingPointModel> points = divingLogModel.getPointModels();
        if (points != null) {
            for (DivingPointModel point : points) {
                // Points of other log types get no pin and cannot become the centre.
                if (point.getLogType() == 1 || point.getLogType() == 2) {
                    Point mapPoint = getMapPointFromLongitudeAndLatitude(point.getLon(), point.getLat());
                    // Only the first matching point sets the centre; later ones just add pins, so
                    // a dive with points A then B opens on A.
                    if (centerPt == null) {
                        centerPt = mapPoint;
                    }
                    setPinImageInMapView(overlay, mapPoint, "qx_mz1_divinglog_pointbg.png");
                }
            }
        }
        if (centerPt == null) {
            // With no usable point the map opens at longitude 0, latitude 0.
            centerPt = getMapPointFromLongitudeAndLatitude(0, 0);
        }

        mMapView = new MapView(context);
        ArcGISMap map = new ArcGISMap();
        // The first view is a box of baseMapWidth by baseMapHight around the centre, both taken
        // from BaseMapViewUseCase.
        map.setInitialViewpoint(new Viewpoint(new Envelope(centerPt, baseMapWidth, baseMapHight)));
        mMapView.setMap(map);
        mMapView.getMap().setBasemap(new Basemap(new ArcGISTiledLayer(context.getResources().getString(R.string.gravitymaster_arcgis_onlineServiceURL_Topo))));
        // The pins drawn above become visible only once this overlay is on the view.
        mMapView.getGraphicsOverlays().add(overlay);

        initListener();

        // Built after the map is set up, since the source takes the finished MapView.
        this.divingDetailSearchMapViewSource = new DivingDetailSearchMapViewSource(mMapView, this);
    }

    public MapView getMapView() {
        return mMapView;
    }

    @Override
    public void loadStatusChanged(LoadStatusChangedEvent loadStatusChangedEvent) {
        // The placeholder image goes once the map itself has loaded.
        if (loadStatusChangedEvent.getNewLoadStatus().equals(LoadStatus.LOADED)
                && loadStatusChangedEvent.getSource() == mMapView.getMap()) {
            Log.d("onStatusChanged", "INITIALIZED");
            if (noImage != null) {
                noImage.setVisibility(View.GONE);
            }
        }
    }

    /**
     * True only when the text was sent; the suggestions come back through
     * setLocatorSuggestionResults.
     */
    public boolean getSuggestions(String query) {
        return divingDetailSearchMapViewSource.getSuggestions(query);
    }

    public void findLocation(String address) {
        divingDetailSearchMapViewSource.findLocation(address);
    }

    public void findSearchLocation(SuggestResult suggestResult) {
        divingDetailSearchMapViewSource.findSuggestLocation(suggestResult);
    }

    /**
     * These output methods pass the source's results straight on to the screen callback.
     */
    @Override
    public void searchPreEcecute() {
        callback.searchPreEcecute();
    }

    @Override
    public void setLocatorSuggestionResults(List<SuggestResult> suggestResultList) {
        callback.setLocatorSuggestionResults(suggestResultList);
    }

    @Override
    public void searchResult(boolean ok, String message) {
        callback.searchResult(ok, message);
    }

    @Override
    public void onError(Throwable throwable) {
        callback.onError(throwable);
    }

    /**
     * A place found by its address: the view moves there and the address is reported.
     */
    @Override
    public void displaySearchResult(double longitude, double latitude, String address) {
        // The centre is kept so it follows the last search.
        centerPt = getMapPointFromLongitudeAndLatitude(longitude, latitude);
        // Only the centre changes, so the scale stays as the user left it.
        mMapView.setViewpointCenterAsync(centerPt);
        callback.searchResult(true, address);
    }

    /**
     * A chosen suggestion: its label goes back to the screen, which then searches it by name.
     */
    @Override
    public void displaySearchResult(Point location, String label) {
        // The map does not move here; it moves when the later name search reports a place.
        callback.searchResult(true, label);
    }
}
