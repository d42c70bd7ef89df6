package com.dradania.gshockplus2.ext.rangeman.presentation.view.route.create.myactivity;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.rangeman.domain.model.CreateRouteModel;
import com.dradania.gshockplus2.ext.rangeman.domain.model.CreateRoutePointModel;
import com.dradania.gshockplus2.ext.rangeman.presentation.view.route.create.BaseRouteCreateMapView;
import com.esri.arcgisruntime.concurrent.ListenableFuture;
import com.esri.arcgisruntime.geometry.Envelope;
import com.esri.arcgisruntime.geometry.Multipoint;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.PointCollection;
import com.esri.arcgisruntime.geometry.Polyline;
import com.esri.arcgisruntime.mapping.view.Graphic;
import com.esri.arcgisruntime.mapping.view.GraphicsOverlay;
import com.esri.arcgisruntime.mapping.view.IdentifyGraphicsOverlayResult;
import com.esri.arcgisruntime.mapping.view.MapView;
import com.esri.arcgisruntime.symbology.SimpleLineSymbol;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * Map view for building a route from a recorded activity. The sample route is drawn as a red line
 * beneath the user's own route points and any transit points.
 */
public class RouteCreateFromMyActivityPointMapView extends BaseRouteCreateMapView {

    public RouteCreateFromMyActivityPointMapView(Context context) {
        super(context);
    }

    protected GraphicsOverlay sampleroutegraphicsLayer;


    // Set the default graphics layers
    @Override
    protected void setDefaultGraphicsLayers() {

        // Overlays draw in the order they are added. The sample route sits at the bottom, the
        // route line above it, and the point layer on top; taps are identified against the point
        // layer.
        sampleroutegraphicsLayer = new GraphicsOverlay();
        mMapView.getGraphicsOverlays().add(sampleroutegraphicsLayer);

        routegraphicsLayer = new GraphicsOverlay();
        mMapView.getGraphicsOverlays().add(routegraphicsLayer);

        // Create point layer
        pointgraphicsLayer = new GraphicsOverlay();
        mMapView.getGraphicsOverlays().add(pointgraphicsLayer);
    }

    @Override
    public MapView createMapView(CreateRouteModel model, ImageView photoView) {

        noImage = photoView;

        // Save the reference to the route model
        createRouteModel = model;
        chinaMapMalti = 15.0;

        // Set up the envelope
        List<Point> listPoint = new ArrayList<>();
        // Start
        if (model.getStart() != null && model.getStart().getPoint() != null) {
            listPoint.add(model.getStart().getPoint());
        }
        // Sample route points
        if (model.getSampleRoutes() != null) {
            for (CreateRoutePointModel stopoverEntity : model.getSampleRoutes()) {
                listPoint.add(stopoverEntity.getPoint());
            }
        }
        // Goal
        if (model.getGoal() != null && model.getGoal().getPoint() != null) {
            listPoint.add(model.getGoal().getPoint());
        }

        // The extent covers the start, every sample route point and the goal, in that order. A
        // missing start or goal is simply left out.
        PointCollection points = new PointCollection(listPoint);
        Multipoint point = new Multipoint(points);
        Envelope pointsExtent = point.getExtent();

        // Scales the extent by 1.5 on each axis about its center. For example, a 2000 by 1000
        // extent becomes 3000 by 1500.
        Envelope envelope = new Envelope(pointsExtent.getCenter(), pointsExtent.getWidth() * 1.5, pointsExtent.getHeight() * 1.5);

        // In case the calculated height is smaller than the base height use
        // the base height and at least the base width. Otherwise use the envelope.
        if (envelope.getHeight() < baseMapHight) {
            // Generate envelope which will be used by the map
            envelope = new Envelope(envelope.getCenter(), Math.max(baseMapWidth, envelope.getWidth()), baseMapHight);
            // Generate Mapview
            setMapView(envelope);
        } else {
            // Generate Mapview
            setMapView(envelope);
        }
        // set the default value
        setDefaultPoints(model);

        return mMapView;

    }

    // Set default points
    @Override
    protected void setDefaultPoints(CreateRouteModel model) {
        _Log.d("setDefaultPoints:");
        // Draw the start point and goal point
        drawStartAndGoal();
        // Draw the polyline according to the list of points
        setSampleLine();
    }


    // Draw the sample line from the start point through the sample route points
    protected void setSampleLine() {
        // Clearing first keeps a single line graphic per call. The line runs from the start
        // through the sample points and never includes the goal.
        sampleroutegraphicsLayer.getGraphics().clear();
        // The line width is 8 * 2 = 16.
        SimpleLineSymbol lineSymbol = new SimpleLineSymbol(SimpleLineSymbol.Style.SOLID, mContext.getResources().getColor(R.color.rm_alpha_red), 8 * 2);

        List<Point> listPoint = new ArrayList<>();
        // Start
        if (createRouteModel.getStart() != null && createRouteModel.getStart().getPoint() != null) {
            listPoint.add(createRouteModel.getStart().getPoint());
        }
        // Sample route points
        if (createRouteModel.getSampleRoutes() != null) {
            for (int i = 0; i < createRouteModel.getSampleRoutes().size(); i++) {
                listPoint.add(createRouteModel.getSampleRoutes().get(i).getPoint());
            }
        }

        PointCollection points = new PointCollection(listPoint);

        Polyline polyline = new Polyline(points);
        //  create a graphic of the line and add it to the graphics overlay
        Graphic lineGraphic = new Graphic(polyline, lineSymbol);
        sampleroutegraphicsLayer.getGraphics().add(lineGraphic);
    }


    /**
     * on single tap confirmed for routing <br>
     */
    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        super.onSingleTapConfirmed(e);
        // The tap position is rounded to whole pixels for both the map lookup and the callback, so
        // callers always receive integral values.
        hundleTapEvent(mMapView.screenToLocation(new android.graphics.Point(Math.round(e.getX()), Math.round(e.getY()))), Math.round(e.getX()), Math.round(e.getY()));
        // Start the callback
        if (mapViewCallback != null) {
            mapViewCallback.onSingleTap(Math.round(e.getX()), Math.round(e.getY()));
        }
        // The tap is reported as consumed in every step.
        return true;
    }

    // Handle the tap event according to the step change
    private void hundleTapEvent(Point mapPoint, float x, float y) {
        int screenPointX = Math.round(x);
        int screenPointY = Math.round(y);

        // Only steps 2 and 3 react to taps here. Other steps ignore them, though the callback
        // above still fires.
        int status = createRouteModel.getStep();
        _Log.d("step:" + status);
        switch (status) {
            // case step 2
            case 2:
                Step2(mapPoint);
                break;
            // case step 3
            case 3:
                Step3(mapPoint, screenPointX, screenPointY);

                break;
        }
    }

    // Generate the sample point
    private void Step2(Point mapPoint) {


        // The list is created on first use and stored in the model, so later taps and undo work on
        // the same list.
        List<CreateRoutePointModel> routes = createRouteModel.getRoutes();
        if (null == routes) {
            routes = new ArrayList<>();
            createRouteModel.setRoutes(routes);
        }
        if (mapPoint != null) {
            // set the point
            int sort = routes.size() - 1;

            CreateRoutePointModel routePointEntity = new CreateRoutePointModel(mapPoint);
            // Set the sort
            routePointEntity.setSort(sort);
            routes.add(routePointEntity);
        }

        // The sample line, points and route line are redrawn after every tap, even when no point
        // was added.
        setSampleLine();
        drawPoint(null);
        updateLine(false);

        // Show or hide the undo button
        if (routes.size() < 1) {
            if (null != undoBtn) undoBtn.setVisibility(View.GONE);
        } else {
            if (null != undoBtn && !isUndoClose) undoBtn.setVisibility(View.VISIBLE);
        }
    }

    // Generate the transit point
    private void Step3(Point mapPoint, float x, float y) {

        // get the needed pixel tolerance
        final android.graphics.Point screenPoint = new android.graphics.Point((int) x, (int) y);
        // use one of the identify methods in MapView to get identified graphics
        final ListenableFuture<IdentifyGraphicsOverlayResult> identifyGraphic = mMapView.identifyGraphicsOverlayAsync(pointgraphicsLayer, screenPoint, 10, false, 2);
        // The lookup is asynchronous, with a 10-pixel tolerance and at most two results. Only the
        // first hit is compared below.
        identifyGraphic.addDoneListener(new Runnable() {
            @Override
            public void run() {
                IdentifyGraphicsOverlayResult grOverlayResult = null;
                try {
                    // get the list of graphics returned by identify
                    grOverlayResult = identifyGraphic.get();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (grOverlayResult == null) {
                    return;
                }
                final List<Graphic> graphics = grOverlayResult.getGraphics();
                // if a Graphic exists, update it or create one
                if (graphics != null && graphics.size() >= 1) {
                    List<Graphic> list = pointgraphicsLayer.getGraphics();

                    int number = 0;
                    for (int i = 0; i < list.size(); i++) {
                        Graphic graphic = list.get(i);

                        if (graphics.get(0) == graphic) {
                            // Index into the routes, skipping the first two graphics
                            number = i - 2;
                        }
                    }

                    // A hit on either of the first two graphics in the point layer gives a
                    // negative index and is ignored.
                    if (number < 0) {
                        return;
                    }
                    // 1. get the route points of the model
                    List<CreateRoutePointModel> routePoints = createRouteModel.getRoutes();


                    // 2. make the transitRoute object
                    List<CreateRoutePointModel> transitRoutes = createRouteModel.getTransitRoutes();
                    if (transitRoutes == null) {
                        transitRoutes = new ArrayList<>();
                        createRouteModel.setTransitRoutes(transitRoutes);
                    }

                    // 4. Identify the state using the point
                    boolean isSelected = false;

                    // A transit point counts as selected when its coordinates exactly equal those
                    // of the tapped route point. A match toggles it off; otherwise it is added.
                    for (CreateRoutePointModel transitRoute : transitRoutes) {
                        CreateRoutePointModel model = routePoints.get(number);
                        if (model.getPoint().getX() == transitRoute.getPoint().getX() && model.getPoint().getY() == transitRoute.getPoint().getY()) {
                            isSelected = true;
                            break;
                        }
                    }
                    if (isSelected) {
                        createRouteModel.getTransitRoutes().remove(routePoints.get(number));
                        drawPoint(transitRoutes);
                    } else {
                        // The maximum of the transit point is 9
                        if (transitRoutes.size() >= 9) {
                            return;
                        }
                        createRouteModel.getTransitRoutes().add(routePoints.get(number));
                        // Transit points are kept ordered by CreateRoutePointComparator after each
                        // addition.
                        Collections.sort(createRouteModel.getTransitRoutes(), new CreateRoutePointComparator());
                        drawPoint(transitRoutes);
                    }
                }
            }
        });

    }

    /**
     * Removes the most recently added route point and redraws. Does nothing when the list is
     * empty.
     */
    public void pointUndo() {
        List<CreateRoutePointModel> list = createRouteModel.getRoutes();
        if (list.size() < 1) {
            return;
        }
        // 1. Delete the data
        list.remove(list.size() - 1);

        // 2. Re-draw the line and the point
        setSampleLine();
        drawPoint(null);
        updateLine(false);


        // Show or hide the undo button
        if (list.size() < 1) {
            if (null != undoBtn) undoBtn.setVisibility(View.GONE);
        } else {

            if (null != undoBtn && !isUndoClose) undoBtn.setVisibility(View.VISIBLE);
        }
    }

    // Redraw the line with the goal
    public void setGoal() {
        // Unlike the redraws after a tap or an undo, this one passes true to updateLine.
        updateLine(true);
    }

    /**
     * Callback for map taps.
     */
    public interface MapViewCallback {
        /**
         * Map single tap clicked.
         *
         * @param x coordinate of x.
         * @param y coordinate of y.
         */
        void onSingleTap(float x, float y);
    }

    // Callback setting
    MapViewCallback mapViewCallback;

    public void setMapViewCallback(MapViewCallback mapViewCallback) {
        this.mapViewCallback = mapViewCallback;
    }

    // Change the step
    public void setStep(int step) {
        // Only step 2 has work here. Returning to it discards every transit point and redraws the
        // points and the line; other steps are ignored.
        switch (step) {
            // case step 2
            case 2:

                // Clear the transit point
                List<CreateRoutePointModel> list = createRouteModel.getTransitRoutes();
                if (list != null && list.size() > 0) {
                    list.clear();
                }
                // This may pass null when no transit list exists yet.
                drawPoint(list);
                updateLine(false);
                break;

            default:
                break;
        }
    }

    private View undoBtn;

    public void setUndoBtn(View undoBtn) {
        this.undoBtn = undoBtn;
    }

    /**
     * While true, this view never makes the undo button visible, though it can still hide it.
     */
    private boolean isUndoClose = false;

    public void setUndoClose(boolean undoClose) {
        this.isUndoClose = undoClose;
    }
}
