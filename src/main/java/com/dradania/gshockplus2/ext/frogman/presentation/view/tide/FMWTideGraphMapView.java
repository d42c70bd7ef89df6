/*
 * Shows tide ports and the current location on an ArcGIS map and turns taps into port choices for
 * the screen through MapViewCallback. setFMWPortModelList supplies the ports and their map points;
 * updateGraphicsLayer redraws the markers in view and records them in displayModelList, whose
 * positions the tap handler reads back from each marker to find the tapped port. Choosing a port
 * centres it above any open panel and redraws after a short delay. In new-point mode a tap
 * elsewhere makes a new point from the map position and a reverse geocode.
 */
package com.dradania.gshockplus2.ext.frogman.presentation.view.tide;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.dradania.gshockplus2.ext.common.util.CountryCodeDataSource;
import com.dradania.gshockplus2.ext.common.util.MapManager;
import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.frogman.data.datasource.FMWLocationStoreSource;
import com.dradania.gshockplus2.ext.frogman.domain.model.FMWPortModel;
import com.dradania.gshockplus2.ext.frogman.presentation.view.common.BaseDetailMapView;
import com.esri.arcgisruntime.concurrent.ListenableFuture;
import com.esri.arcgisruntime.geometry.Envelope;
import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.mapping.Viewpoint;
import com.esri.arcgisruntime.mapping.view.DefaultMapViewOnTouchListener;
import com.esri.arcgisruntime.mapping.view.Graphic;
import com.esri.arcgisruntime.mapping.view.GraphicsOverlay;
import com.esri.arcgisruntime.mapping.view.IdentifyGraphicsOverlayResult;
import com.esri.arcgisruntime.mapping.view.MapView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * ArcGIS twin of FMWTideGraphAMapView: draws the tide ports in view and the current location, and
 * turns taps into port selections, or into a new point while the screen is in new-point mode.
 */
public class FMWTideGraphMapView extends BaseDetailMapView {

    /**
     * Implemented by the screen: onPortTap receives both existing ports and new points, and the
     * two flags decide how taps are read.
     */
    public interface MapViewCallback {

        void onPortTap(FMWPortModel fmwPortModel);

        boolean isPortProcess();

        boolean isNewPortProcess();
    }

    /**
     * Attribute key under which each marker stores its index in displayModelList.
     */
    private static final String KEY_PORT = "port";
    /**
     * Width and height, in map units, of the box the view is set to when moving to a location or a
     * port.
     */
    private static final double VIEW_SIZE = 150000.0;

    /* only mode 0 draws the port markers */
    private int modeType = 0;

    /**
     * Holds the caller's list itself, so initDeletePoint removes from the caller's list too.
     */
    private List<FMWPortModel> fMWPortModelList;
    /**
     * The ports drawn by the last refresh; a tapped graphic carries its index here.
     */
    private List<FMWPortModel> displayModelList = new ArrayList<>();
    /**
     * Port drawn with the large icon; also set to new points made by a tap.
     */
    private FMWPortModel selectedPort;
    private MapViewCallback callback;
    protected GraphicsOverlay pointgraphicsLayer;

    private View topLayout;
    private View relativeLayout;
    private View layoutTransferring;

    /**
     * Static like the AMap twin's, so every instance shares the last location set.
     */
    private static Point currentLocation;

    public FMWTideGraphMapView(Context context) {
        super(context);
    }

    /**
     * Must be called before the other map methods, which use mMapView and the pointgraphicsLayer
     * set up here.
     */
    public MapView createMapView(ImageView noImageView) {
        this.noImage = noImageView;
        Location lastLoc = FMWLocationStoreSource.getInstance().getCacheLocation();
        // Without a cached location the map starts at latitude 0, longitude 0.
        Point start = lastLoc == null ? new Point(0, 0)
                : getMapPointFromLongitudeAndLatitude(lastLoc.getLongitude(), lastLoc.getLatitude());
        setMapView(new Envelope(start, VIEW_SIZE, VIEW_SIZE), "TW".equals(CountryCodeDataSource.getCountryCodeSync()));
        pointgraphicsLayer = new GraphicsOverlay();
        // Port markers and the location pin all go on this one overlay, so clearing it clears
        // both.
        mMapView.getGraphicsOverlays().add(pointgraphicsLayer);

        mMapView.setOnTouchListener(new DefaultMapViewOnTouchListener(mContext, mMapView) {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Screen coordinates are rounded to whole pixels for the identify call.
                onTap(new android.graphics.Point(Math.round(e.getX()), Math.round(e.getY())));
                return true;
            }

            @Override
            public boolean onTouch(View view, MotionEvent e) {
                // The default handling still pans and zooms; the redraw is extra.
                boolean handled = super.onTouch(view, e);
                // A pan or zoom brings other ports into view.
                if (e.getAction() == MotionEvent.ACTION_UP && callback != null && callback.isPortProcess()) {
                    updateGraphicsLayer();
                }
                return handled;
            }

            @Override
            public boolean onRotate(MotionEvent event, double rotationAngle) {
                // Without the call to super the rotation gesture has no effect, so north stays up.
                return false;
            }
        });
        return mMapView;
    }

    /**
     * A tap on a drawn port selects it; elsewhere it makes a new point in new-point mode, and
     * otherwise closes the input.
     */
    private void onTap(final android.graphics.Point screenPoint) {
        if (callback != null && callback.isPortProcess()) {
            // Looks for at most one graphic within 15 pixels of the tap, returning graphics rather
            // than pop-ups.
            final ListenableFuture<IdentifyGraphicsOverlayResult> identify = mMapView.identifyGraphicsOverlayAsync(pointgraphicsLayer, screenPoint, 15, false, 1);
            identify.addDoneListener(() -> {
                try {
                    for (Graphic graphic : identify.get().getGraphics()) {
                        Object index = graphic.getAttributes().get(KEY_PORT);
                        // The index is checked against the current displayModelList, which a
                        // redraw since the marker was drawn may have shortened.
                        if (index instanceof Integer && (Integer) index < displayModelList.size()) {
                            FMWPortModel model = displayModelList.get((Integer) index);
                            selectedPort = model;
                            // A new point taken from the list is selected but not re-centred.
                            if (model.getPortId() != FMWPortModel.PORT_MODEL_NEW_POINT) {
                                showTopGraphicsLayer(model);
                            }
                            callback.onPortTap(model);
                            return;
                        }
                    }
                } catch (Exception ex) {
                    _Log.d("identify:" + ex.getMessage());
                }
                // No port marker was hit, or identify failed: the tap is handled as a tap on empty
                // map.
                onNewPortTap(screenPoint);
            });
        } else {
            onNewPortTap(screenPoint);
        }
    }

    private void onNewPortTap(android.graphics.Point screenPoint) {
        // Outside new-point mode a tap on empty map only closes the input, and only when a
        // closeInputCallback is set.
        if (callback == null || !callback.isNewPortProcess()) {
            if (closeInputCallback != null) {
                closeInputCallback.closeInput();
            }
            return;
        }
        Point mapPoint = mMapView.screenToLocation(screenPoint);
        // When the map gives no position, for example before it has a size, the tap is ignored.
        if (mapPoint == null) {
            return;
        }
        // Y of the projected point goes in as latitude and X as longitude.
        Point wgs84 = (Point) GeometryEngine.project(mapPoint, changeSr);
        // Port id 0 and empty texts; only the country may be filled in below.
        FMWPortModel newFMWPortModel = new FMWPortModel(0, 0, "", "", "", wgs84.getY(), wgs84.getX());
        try {
            // At most one address; when none is found the country stays empty.
            List<Address> addresses = new Geocoder(mContext, Locale.getDefault()).getFromLocation(wgs84.getY(), wgs84.getX(), 1);
            if (addresses != null && addresses.size() > 0) {
                newFMWPortModel.setCountory(addresses.get(0).getCountryName());
            }
        } catch (IOException e) {
            // A geocoder failure leaves the point without a country but still reports it.
            _Log.d("geocoder:" + e.getMessage());
        }
        // The unprojected map point is kept so mapPointOf can draw the new point without working
        // it out again.
        newFMWPortModel.setMapPoint(mapPoint);
        newFMWPortModel.setPointType(1);
        selectedPort = newFMWPortModel;
        callback.onPortTap(newFMWPortModel);
    }

    public void setCurrentLocation(Point location) {
        // Stored in the static field, so every instance sees it; nothing is redrawn until the next
        // update.
        currentLocation = location;
    }

    public void moveCurrentLocation() {
        if (currentLocation == null) {
            return;
        }
        // Moves to a box of VIEW_SIZE around the location, changing the scale as well as the
        // centre.
        mMapView.setViewpointGeometryAsync(new Envelope(currentLocation, VIEW_SIZE, VIEW_SIZE));
        // The redraw waits until the new viewpoint is in place.
        new Handler().postDelayed(this::updateGraphicsLayer, 500);
    }

    /**
     * While the top or the transfer panel covers the lower part of the map, the point is placed in
     * the middle of the part left open.
     */
    public void centerAt(Point point) {
        double shift = 0;
        // topLayout is used when both panels are shown.
        View panel = isShown(topLayout) ? topLayout : isShown(layoutTransferring) ? layoutTransferring : null;
        // A layout not yet measured, with height 0, gives no shift instead of a division by zero.
        if (panel != null && relativeLayout != null && relativeLayout.getHeight() > 0) {
            // Example: a 300 px panel over a 1200 px layout gives 150000 × 300 / 1200 / 2 = 18750
            // map units, so the point shows that far above the middle of the view.
            shift = VIEW_SIZE * panel.getHeight() / relativeLayout.getHeight() / 2;
        }
        mMapView.setViewpointGeometryAsync(new Envelope(new Point(point.getX(), point.getY() - shift, point.getSpatialReference()), VIEW_SIZE, VIEW_SIZE));
    }

    private static boolean isShown(View view) {
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    /**
     * Each port's map point is worked out once here.
     */
    public void setFMWPortModelList(List<FMWPortModel> fMWPortModelList) {
        this.fMWPortModelList = fMWPortModelList;
        // The list must not be null; each model's map point is overwritten from its location.
        for (FMWPortModel model : fMWPortModelList) {
            model.setMapPoint(getMapPointFromLongitudeAndLatitude(model.getLocation().getLongitude(), model.getLocation().getLatitude()));
        }
    }

    /**
     * A port named "Unknown" with an empty country only clears the selection and the markers.
     */
    public void showTopGraphicsLayer(FMWPortModel fmwPortModel) {
        if ("Unknown".equals(fmwPortModel.getName()) && "".equals(fmwPortModel.getCountory())) {
            selectedPort = null;
            // Clearing removes the location pin as well.
            pointgraphicsLayer.getGraphics().clear();
            return;
        }
        selectedPort = fmwPortModel;
        // Centres at once; the markers are redrawn half a second later, once the view has moved.
        centerAt(mapPointOf(fmwPortModel));
        new Handler().postDelayed(this::updateGraphicsLayer, 500);
    }

    private Point mapPointOf(FMWPortModel model) {
        // Works the map point out on first use and keeps it on the model.
        if (model.getMapPoint() == null) {
            model.setMapPoint(getMapPointFromLongitudeAndLatitude(model.getLocation().getLongitude(), model.getLocation().getLatitude()));
        }
        return model.getMapPoint();
    }

    /**
     * Redraws the current location and, in mode 0, the ports in view from zoom level 5 on; the
     * selected port gets the large icon.
     */
    public void updateGraphicsLayer() {
        if (mMapView == null || fMWPortModelList == null) {
            return;
        }
        Geometry visible = mMapView.getCurrentViewpoint(Viewpoint.Type.BOUNDING_GEOMETRY).getTargetGeometry();
        // Nothing is in view before the map has a size.
        if (visible == null) {
            return;
        }
        // displayModelList gets a new list, so the indices in the cleared markers no longer apply.
        pointgraphicsLayer.getGraphics().clear();
        displayModelList = new ArrayList<>();

        Envelope mapEnvelope = visible.getExtent();
        // The centre is brought back into one world width, so a view panned across the date line
        // still matches ports at their real longitudes.
        Point centerPoint = (Point) GeometryEngine.normalizeCentralMeridian(mapEnvelope.getCenter());
        mapEnvelope = new Envelope(centerPoint, mapEnvelope.getWidth(), mapEnvelope.getHeight());

        // The location pin is drawn in every mode and at any zoom, whenever it lies in view.
        if (currentLocation != null && GeometryEngine.within(currentLocation, mapEnvelope)) {
            setPinImageInMapView(pointgraphicsLayer, currentLocation, "cmn_st_figure_locationpoint.png");
        }
        // Below zoom level 5 by MapManager's reading of the scale, or in any mode other than 0,
        // only the location pin is drawn.
        if (modeType != 0 || MapManager.getInstance().getZoomLevelFromScale(mMapView.getMapScale()) < 5) {
            return;
        }
        for (FMWPortModel model : fMWPortModelList) {
            // The same "Unknown" ports that showTopGraphicsLayer refuses get no marker.
            if ("Unknown".equals(model.getName()) && "".equals(model.getCountory())) {
                continue;
            }
            Point point = mapPointOf(model);
            if (!GeometryEngine.within(point, mapEnvelope)) {
                continue;
            }
            displayModelList.add(model);
            // The marker stores the port's position in displayModelList; the third port drawn, for
            // example, carries index 2, which onTap reads back.
            setPinImageInMapView(pointgraphicsLayer, point,
                    isSelectPort(model) ? "qx_mz1_tide_pointicon.png" : "qx_mz1_tide_minipointicon.png",
                    Collections.singletonMap(KEY_PORT, (Object) (displayModelList.size() - 1)));
        }
    }

    /**
     * Removes the first port whose id and exact coordinates match, and clears the selection.
     */
    protected void initDeletePoint(int portId, double latitude, double longitude) {
        for (FMWPortModel model : fMWPortModelList) {
            if (portId == model.getPortId() && latitude == model.getLocation().getLatitude() && longitude == model.getLocation().getLongitude()) {
                fMWPortModelList.remove(model);
                // Leaving right after remove keeps the for-each loop from taking another step on
                // the changed list, which would throw ConcurrentModificationException.
                break;
            }
        }
        // The selection is cleared even when no port matched.
        selectedPort = null;
    }

    private boolean isSelectPort(FMWPortModel model) {
        // Compares id and exact coordinates rather than object identity, so an equal copy of the
        // selected port also gets the large icon.
        return selectedPort != null && selectedPort.getPortId() == model.getPortId()
                && selectedPort.getLocation().getLatitude() == model.getLocation().getLatitude()
                && selectedPort.getLocation().getLongitude() == model.getLocation().getLongitude();
    }

    public void setModeType(int type) {
        // Takes effect on the next updateGraphicsLayer.
        modeType = type;
    }

    public void setSelectedPort(FMWPortModel fmwPortModel) {
        selectedPort = fmwPortModel;
    }

    public void setMapViewCallback(MapViewCallback callback) {
        // Until it is set, taps only close the input and the redraw after a pan does not run.
        this.callback = callback;
    }

    public void setTopLayout(View topLayout) {
        this.topLayout = topLayout;
    }

    public void setRelativeLayout(View relativeLayout) {
        this.relativeLayout = relativeLayout;
    }

    public void setLayoutTransferring(View layoutTransferring) {
        this.layoutTransferring = layoutTransferring;
    }
}
