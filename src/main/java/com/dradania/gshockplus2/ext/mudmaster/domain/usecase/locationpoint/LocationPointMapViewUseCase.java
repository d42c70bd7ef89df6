package com.dradania.gshockplus2.ext.mudmaster.domain.usecase.locationpoint;

import android.content.Context;
import android.widget.ImageView;

import com.dradania.gshockplus2.ext.common.util.CountryCodeDataSource;
import com.dradania.gshockplus2.ext.mudmaster.domain.model.MDWLocationPointData;
import com.dradania.gshockplus2.ext.mudmaster.domain.usecase.common.BaseDetailMapViewUseCase;
import com.dradania.gshockplus2.ext.mudmaster.domain.usecase.common.BaseMapViewUseCase;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.mapping.view.GraphicsOverlay;
import com.esri.arcgisruntime.mapping.view.MapView;

import java.util.ArrayList;
import java.util.List;

/**
 * Manage map view about point
 *
 */
public class LocationPointMapViewUseCase extends BaseDetailMapViewUseCase {

    private List<Point> points;

    /**
     * Constructor
     *
     * @param context Context
     */
    public LocationPointMapViewUseCase(Context context) {
        super(context);
    }

    /**
     * Create map view to display location point
     *
     * @param data location point data
     * @param imageNoPoint image view no point
     * @return MapView
     */
    public MapView createMapView(MDWLocationPointData data, ImageView imageNoPoint) {
        noImage = imageNoPoint;
        // setPoints must run before setMapView, because the initial extent is computed from
        // points.
        setPoints(data);
        // The second argument is true only when the synchronous country code lookup returns "TW".
        setMapView(getInitialMapExtent(points), "TW".equals(CountryCodeDataSource.getCountryCodeSync()));
        setGraphicsLayer();
        return mMapView;
    }

    /**
     * Update location point data
     *
     * @param data location point data
     */
    public void updateMapView(MDWLocationPointData data) {
        setPoints(data);
        // All overlays are cleared before one new overlay is added, so after an update only the
        // pin for the latest data is shown.
        mMapView.getGraphicsOverlays().clear();
        setGraphicsLayer();
    }

    /**
     * Create point location for display in map
     * @param data location point data
     */
    private void setPoints(MDWLocationPointData data) {
        // Reset on every call, so create and update start from the same value.
        chinaMapMalti = 15.0;
        points = new ArrayList<>();
        Point point = BaseMapViewUseCase
                .getMapPointFromLongitudeAndLatitude(data.getLongitude(), data.getLatitude());
        points.add(point);
        // Called after points is rebuilt, on every create and update.
        changeBaseMapSize("OTH");
    }

    /**
     * Set graphics layer
     */
    private void setGraphicsLayer() {
        GraphicsOverlay overlay = new GraphicsOverlay();
        // After setPoints, points always holds exactly one entry, so index 0 is the only pin.
        setPinImageInMapView(overlay, points.get(0), "qx_sd9_point_icon.png", null, false);
        mMapView.getGraphicsOverlays().add(overlay);
    }
}
