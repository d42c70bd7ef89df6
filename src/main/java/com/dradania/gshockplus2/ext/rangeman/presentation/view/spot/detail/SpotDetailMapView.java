/*
 * Builds and refreshes an ArcGIS MapView that shows a single pin for one saved point.
 * createMapView sets up a new map and returns it; updateMapView later redraws the pin on that same
 * map. Both first call setPoints, which projects the model's longitude and latitude to a map
 * Point, stores it on the model and adjusts the basemap for its country code. setGraphicsLayer
 * then draws the pin from the only entry in points.
 */
package com.dradania.gshockplus2.ext.rangeman.presentation.view.spot.detail;

import android.content.Context;
import android.widget.ImageView;

import com.dradania.gshockplus2.ext.common.util.CountryCodeDataSource;
import com.dradania.gshockplus2.ext.gravitymaster.domain.usecase.BaseMapViewUseCase;
import com.dradania.gshockplus2.ext.rangeman.domain.model.MyPointModel;
import com.dradania.gshockplus2.ext.rangeman.presentation.view.common.BaseDetailMapView;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.layers.Layer;
import com.esri.arcgisruntime.mapping.view.GraphicsOverlay;
import com.esri.arcgisruntime.mapping.view.MapView;

import java.util.ArrayList;
import java.util.List;

/**
 * スポット詳細地図
 */
public class SpotDetailMapView extends BaseDetailMapView {

    public static final int GRAPHICS_POINT_LAYAR_INDEX = 1;
    // ピンオブジェクト
    List<Point> points;

    public SpotDetailMapView(Context context) {
        super(context);
    }

    public MapView createMapView(MyPointModel model, ImageView minImage) {
        // Kept in the inherited field before the map is built.
        noImage = minImage;
        setPoints(model);
        // The initial extent is computed from points, so setPoints must run first; the second
        // argument is true only when the synchronous country code is "TW".
        setMapView(getInitialMapExtent(this.points), "TW".equals(CountryCodeDataSource.getCountryCodeSync()));
        // false skips recentring, since the map was just created around the point.
        setGraphicsLayer(model, false);
        return mMapView;
    }

    public void updateMapView(MyPointModel model) {
        setPoints(model);
        // Removing every overlay drops the previous pin; without it each update would stack
        // another pin on the map.
        mMapView.getGraphicsOverlays().clear();
        setGraphicsLayer(model, true);
    }

    private void setPoints(MyPointModel model) {
        // Reset to 15 on every call, for both a new map and an update.
        chinaMapMalti = 15;
        // A new list each call means points holds only the current model's point, read later at
        // index 0.
        points = new ArrayList<>();
        Point point = BaseMapViewUseCase.getMapPointFromLongitudeAndLatitude(model.getLocation().getLongitude(), model.getLocation().getLatitude());
        model.setMapPoint(point);
        points.add(point);

        changeBaseMapSize(model.getCountryCode());
    }

    private void setGraphicsLayer(MyPointModel model, boolean isUpdate) {
        int icon = model.getIcon();
        GraphicsOverlay pinGraphic = new GraphicsOverlay();
        setPinImageInMapView(pinGraphic, points.get(0), getIconResourceId(icon),
                null, false);
        // A disabled point hides all base layers so only the pin shows; the else branch makes them
        // visible again, which matters because updateMapView reuses a map whose layers an earlier
        // model may have hidden.
        if(model.isDisablePoint()){
            for (Layer layer : mMapView.getMap().getBasemap().getBaseLayers()) {
                layer.setVisible(false);
            }
        } else {
            for (Layer layer : mMapView.getMap().getBasemap().getBaseLayers()) {
                layer.setVisible(true);
            }
        }
        mMapView.getGraphicsOverlays().add(pinGraphic);
        if (isUpdate) {
            // Only updates recentre the view; a new map already starts at an extent built around
            // the point.
            mMapView.setViewpointCenterAsync(points.get(0));
        }
    }

    /**
     * Icons 1 to 23 map to the file with the same two-digit number, e.g. 7 gives "..._07.png"; 0,
     * negatives and values above 23 fall back to "..._00.png".
     */
    private String getIconResourceId(int icon) {
        switch (icon) {
            case 1:  return "qx_gx7_pointicon56_01.png";
            case 2:  return "qx_gx7_pointicon56_02.png";
            case 3:  return "qx_gx7_pointicon56_03.png";
            case 4:  return "qx_gx7_pointicon56_04.png";
            case 5:  return "qx_gx7_pointicon56_05.png";
            case 6:  return "qx_gx7_pointicon56_06.png";
            case 7:  return "qx_gx7_pointicon56_07.png";
            case 8:  return "qx_gx7_pointicon56_08.png";
            case 9:  return "qx_gx7_pointicon56_09.png";
            case 10: return "qx_gx7_pointicon56_10.png";
            case 11: return "qx_gx7_pointicon56_11.png";
            case 12: return "qx_gx7_pointicon56_12.png";
            case 13: return "qx_gx7_pointicon56_13.png";
            case 14: return "qx_gx7_pointicon56_14.png";
            case 15: return "qx_gx7_pointicon56_15.png";
            case 16: return "qx_gx7_pointicon56_16.png";
            case 17: return "qx_gx7_pointicon56_17.png";
            case 18: return "qx_gx7_pointicon56_18.png";
            case 19: return "qx_gx7_pointicon56_19.png";
            case 20: return "qx_gx7_pointicon56_20.png";
            case 21: return "qx_gx7_pointicon56_21.png";
            case 22: return "qx_gx7_pointicon56_22.png";
            case 23: return "qx_gx7_pointicon56_23.png";
            default: return "qx_gx7_pointicon56_00.png";
        }
    }
}
