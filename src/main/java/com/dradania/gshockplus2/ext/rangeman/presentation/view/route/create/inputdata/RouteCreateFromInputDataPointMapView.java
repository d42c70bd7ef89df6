/*
 * Map view for the point step of building a route from input data. It frames the route's start,
 * route points and goal, draws a red sample line, and turns taps into edits of the shared
 * CreateRouteModel. The model's step decides what a tap does: in step 2 each tap appends a route
 * point, and in step 3 a tap on a drawn point toggles it in the transit list, capped at nine. Each
 * edit redraws through the base class's drawPoint and updateLine. The owner supplies the undo
 * button, the undo-closed flag and a tap callback, and calls setStep, pointUndo and setGoal as the
 * wizard moves on.
 */
package com.dradania.gshockplus2.ext.rangeman.presentation.view.route.create.inputdata;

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

public class RouteCreateFromInputDataPointMapView extends BaseRouteCreateMapView {

    /**
     * Holds only the line drawn by setSampleLine.
     */
    protected GraphicsOverlay sampleroutegraphicsLayer;

    private MapViewCallback mapViewCallback;

    private View undoBtn;
    /**
     * When true, Step2 and pointUndo never show the undo button, though they can still hide it.
     */
    private boolean isUndoClose=false;

    public RouteCreateFromInputDataPointMapView(Context context) {
        super(context);
    }

    /**
     * Overlays draw in list order, so adding the sample layer first keeps it beneath the route
     * line and the points. Step3 looks for hits only in the point layer.
     */
    protected void setDefaultGraphicsLayers() {
        sampleroutegraphicsLayer = new GraphicsOverlay();
        mMapView.getGraphicsOverlays().add(sampleroutegraphicsLayer);

        routegraphicsLayer = new GraphicsOverlay();
        mMapView.getGraphicsOverlays().add(routegraphicsLayer);

        pointgraphicsLayer = new GraphicsOverlay();
        mMapView.getGraphicsOverlays().add(pointgraphicsLayer);
    }


    @Override
    public MapView createMapView(CreateRouteModel createRoute, ImageView noImage) {
        this.noImage = noImage;
        createRouteModel = createRoute;
        chinaMapMalti = 15.0;
        // The frame covers the start, any route points and the goal, in that order.
        List<Point> points = new ArrayList<>();
        Point point = null;
        point = createRoute.getStart().getPoint();
        points.add(point);

        if (createRoute.getRoutes() != null) {
            for (int j = 0; j < createRoute.getRoutes().size(); j++) {
                point = createRoute.getRoutes().get(j).getPoint();
                points.add(point);
            }
        }
        point = createRoute.getGoal().getPoint();
        points.add(point);

        PointCollection polylinePointCollection = new PointCollection(points);
        Multipoint multipoint = new Multipoint(polylinePointCollection);

        Envelope pointsExtent = multipoint.getExtent();

        // The extent is scaled by 1.5 in width and height about its centre; for example, a 2000 by
        // 1000 extent becomes 3000 by 1500.
        Envelope envelope = new Envelope(pointsExtent.getCenter()
                , pointsExtent.getWidth() * 1.5, pointsExtent.getHeight() * 1.5);

        // Extents shorter than baseMapHight take the base height and at least the base width, so a
        // single-spot route still shows surrounding map.
        if (envelope.getHeight() < baseMapHight) {
            envelope = new Envelope(envelope.getCenter(), Math.max(baseMapWidth, envelope.getWidth()), baseMapHight);
        }

        setMapView(envelope);

        // Relies on createRouteModel being assigned above, since setSampleLine reads the field
        // rather than the argument.
        setDefaultPoints(createRoute);
        return mMapView;
    }

    @Override
    public void updateMapView(CreateRouteModel createRoute){
        createRouteModel=createRoute;
    }

    protected void setDefaultPoints(CreateRouteModel createRoute) {
        _Log.d("setDefaultPoints:");

        drawStartAndGoal();
        setSampleLine();
    }

    protected void setSampleLine(){
        // Cleared first so that each call replaces the line instead of stacking another one.
        sampleroutegraphicsLayer.getGraphics().clear();

        SimpleLineSymbol symbol = new SimpleLineSymbol(SimpleLineSymbol.Style.SOLID
                , mContext.getResources().getColor(R.color.rm_alpha_red), 16.0f);

        // The line runs from the start through the sample route points in list order.
        List<Point> points = new ArrayList<>();
        points.add(createRouteModel.getStart().getPoint());

        for (int i = 0; i < createRouteModel.getSampleRoutes().size(); i++)
            points.add(createRouteModel.getSampleRoutes().get(i).getPoint());

        PointCollection polylinePointCollection = new PointCollection(points);
        Polyline polyline = new Polyline(polylinePointCollection);
        Graphic polyGra = new Graphic(polyline, symbol);
        sampleroutegraphicsLayer.getGraphics().add(polyGra);
    }

    public boolean onSingleTapConfirmed(MotionEvent e) {
        super.onSingleTapConfirmed(e);

        _Log.d("onSingleTap");

        // Rounded to whole pixels for the screen-to-map conversion; the raw floats go on to the
        // handler and the callback.
        android.graphics.Point screenPoint = new android.graphics.Point(Math.round(e.getX()), Math.round(e.getY()));

        Point point = mMapView.screenToLocation(screenPoint);

        hundleTapEvent(point, e.getX(), e.getY());

        if (mapViewCallback != null) {
            mapViewCallback.onSingleTap(e.getX(), e.getY());
        }

        // Returning true marks the tap as consumed.
        return true;
    }

    private void hundleTapEvent(Point point, float x, float y) {
        // Taps in steps other than 2 and 3 change nothing.
        int step = createRouteModel.getStep();
        _Log.d("step:" + step);

        switch (step) {
            // Add a route point
            case 2:
                Step2(point);
                break;
            // Toggle a transit point
            case 3:
                Step3(point, x, y);
                break;
            default:
                break;
        }
    }

    //step 2
    private void Step2(Point point) {
        List<CreateRoutePointModel> routePoints = createRouteModel.getRoutes();

        if (routePoints == null) {
            routePoints = new ArrayList<>();
            createRouteModel.setRoutes(routePoints);
        }

        if (point != null) {
            // The new point's sort value is the list size minus one, taken before the add; with
            // three points already listed, it gets 2.
            int size = routePoints.size() - 1;
            CreateRoutePointModel pointModel = new CreateRoutePointModel(point);
            pointModel.setSort(size);
            routePoints.add(pointModel);
        }

        // Redraws the sample line, the points and the route line so the map matches the edited
        // list.
        setSampleLine();
        drawPoint(null);
        updateLine(false);

        // The undo button shows only when at least one route point exists and undo is not closed.
        if (routePoints.size() < 1) {
            if (undoBtn != null) {
                undoBtn.setVisibility(View.GONE);
            }
        } else {
            if ((undoBtn != null) && !isUndoClose) {
                undoBtn.setVisibility(View.VISIBLE);
            }
        }
    }

    //step 3
    private void Step3(final Point point, final float x, final float y) {

        android.graphics.Point screenPoint = new android.graphics.Point((int) x, (int) y);

        // Asks for up to 2 graphics within 10 pixels of the tap in the point layer only, returning
        // graphics rather than popups only; the answer arrives in the done listener.
        final ListenableFuture<IdentifyGraphicsOverlayResult> identifyGraphic = mMapView.identifyGraphicsOverlayAsync(pointgraphicsLayer, screenPoint, 10, false, 2);
        identifyGraphic.addDoneListener(new Runnable() {
            @Override
            public void run() {
                IdentifyGraphicsOverlayResult results = null;
                try{
                    results = identifyGraphic.get();
                }catch (ExecutionException e){
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // A failed or interrupted lookup leaves results null, and the tap is ignored.
                if (results == null) {
                    return;
                }
                List<Graphic> graphics = results.getGraphics();
                if (graphics != null && graphics.size() >= 1) {

                    int index = 0;
                    List<Graphic> graphicList = pointgraphicsLayer.getGraphics();

                    // A hit at position i of the point layer maps to route point i - 2, so hits at
                    // positions 0 and 1 give a negative index and are ignored.
                    for (int i = 0; i < graphicList.size(); i++) {
                        Graphic graphic = graphicList.get(i);
                        if (graphics.get(0) == graphic) {
                            index = i - 2;
                        }
                    }

                    if (index < 0) {
                        return;
                    }

                    List<CreateRoutePointModel> routeModels = createRouteModel.getRoutes();
                    List<CreateRoutePointModel> routeModelsTransit = createRouteModel.getTransitRoutes();
                    if (routeModelsTransit == null) {
                        routeModelsTransit = new ArrayList<>();
                        createRouteModel.setTransitRoutes(routeModelsTransit);
                    }
                    // Membership is tested by exact x and y equality with the tapped route point.
                    boolean contains = false;
                    for (int i = 0; i < routeModelsTransit.size(); i++) {
                        CreateRoutePointModel pointModel = routeModelsTransit.get(i);
                        CreateRoutePointModel pointModelOld = routeModels.get(index);
                        if (pointModelOld.getPoint().getX() == pointModel.getPoint().getX() && pointModelOld.getPoint().getY() == pointModel.getPoint().getY()) {
                            contains = true;
                            break;
                        }
                    }

                    // Tapping a point that is already chosen deselects it and redraws.
                    if (contains) {
                        createRouteModel.getTransitRoutes().remove(routeModels.get(index));
                        drawPoint(routeModelsTransit);
                        return;
                    }

                    // At most 9 transit points. Once 9 are chosen, further additions are ignored,
                    // while a chosen point can still be deselected.
                    if (routeModelsTransit.size() >= 9) {
                        return;
                    }

                    // The transit list is re-sorted with CreateRoutePointComparator before
                    // redrawing, so the new point takes its sorted place rather than the end.
                    createRouteModel.getTransitRoutes().add(routeModels.get(index));
                    Collections.sort(createRouteModel.getTransitRoutes(), new CreateRoutePointComparator());
                    drawPoint(routeModelsTransit);
                    return;
                }
            }
        });

    }

    public void pointUndo() {
        // Removes the last added route point and does nothing when there are none. Afterwards it
        // redraws and sets the undo button the same way Step2 does.
        List<CreateRoutePointModel> routePoints = createRouteModel.getRoutes();
        if (routePoints == null || routePoints.size() < 1) {
            return;
        }

        routePoints.remove(routePoints.size() - 1);

        setSampleLine();
        drawPoint(null);
        updateLine(false);
        if (routePoints.size() < 1) {
            if (undoBtn != null) {
                undoBtn.setVisibility(View.GONE);
            }
        } else {
            if ((undoBtn != null) && !isUndoClose) {
                undoBtn.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Redraws the route line through the base class with true, whereas Step2 and pointUndo pass
     * false.
     */
    public void setGoal() {
        updateLine(true);
    }

    public void setMapViewCallback(MapViewCallback callback) {
        mapViewCallback = callback;
    }

    /**
     * Only step 2 acts: returning to it clears any chosen transit points and redraws the points
     * and the line.
     */
    public void setStep(int step) {
        switch (step) {
            case 1:
                break;
            case 2:
                List<CreateRoutePointModel> routeModelsTransit = createRouteModel.getTransitRoutes();
                if (routeModelsTransit != null && routeModelsTransit.size() > 0) {
                    routeModelsTransit.clear();
                }
                drawPoint(routeModelsTransit);
                updateLine(false);
                break;
            case 3:
                break;
            case 4:
                break;
            case 5:
                break;
            default:
                break;
        }
    }

    public void setUndoBtn(View btn) {
        undoBtn = btn;
    }

    public void setUndoClose(boolean closeable){
        isUndoClose=closeable;
    }

    /**
     * Receives the raw screen coordinates of each confirmed tap after the step handler has run; in
     * step 3 the toggle itself finishes later, in the done listener.
     */
    public interface MapViewCallback {
        void onSingleTap(float clickX, float clickY);
    }

}
