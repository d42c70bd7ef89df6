/*
 * Drives an ArcGIS map view through the steps of building a route, and the step stored in
 * createRouteModel decides what a single tap does. createMapView must run first, because it stores
 * the model that tap handling, setStep and undo all read and write. A tap goes to Step1 or Step2,
 * which set the start or the goal; to Step3, which appends a route point and redraws the line; or
 * to Step4, which hit-tests the drawn points asynchronously and toggles them in the transit list.
 * setStep resets data that belongs to later steps, pointUndo drops the last route point, and scale
 * changes record the visible area in a static envelope.
 */
package com.dradania.gshockplus2.ext.rangeman.presentation.view.route.create.newroute;

import android.content.Context;
import android.location.Location;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.gravitymaster.domain.usecase.BaseMapViewUseCase;
import com.dradania.gshockplus2.ext.rangeman.domain.model.CreateRouteModel;
import com.dradania.gshockplus2.ext.rangeman.domain.model.CreateRoutePointModel;
import com.dradania.gshockplus2.ext.rangeman.presentation.view.route.create.BaseRouteCreateMapView;
import com.esri.arcgisruntime.concurrent.ListenableFuture;
import com.esri.arcgisruntime.geometry.Envelope;
import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.mapping.Basemap;
import com.esri.arcgisruntime.mapping.view.Graphic;
import com.esri.arcgisruntime.mapping.view.IdentifyGraphicsOverlayResult;
import com.esri.arcgisruntime.mapping.view.MapScaleChangedEvent;
import com.esri.arcgisruntime.mapping.view.MapScaleChangedListener;
import com.esri.arcgisruntime.mapping.view.MapView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class RouteCreateMapView extends BaseRouteCreateMapView implements MapScaleChangedListener {
    /**
     * Compared with createRouteModel.getStep(); in step 4, taps toggle transit points instead of
     * adding new ones.
     */
    private static final int SET_START_POINT = 1;
    private static final int SET_GOAL_POINT = 2;
    private static final int SET_ROUTE_POINT = 3;
    private static final int CREATE_OR_EDIT_ROUTE = 4;
    /**
     * Static, so the latest envelope from mapScaleChanged is shared by all instances.
     */
    static Envelope ViewEnv;
    /**
     * Step3 returns without adding anything once the list holds more than this many points.
     */
    public static final  int ROUTE_POINT_MAX_NUM = 3600;
    MapViewCallback mapViewCallback;
    BaseMapViewUseCase.CloseInputCallback closeInputCallback;
    /**
     * While true, Step3 and pointUndo never show undoBtn, though they still hide it when the list
     * becomes empty.
     */
    private boolean isUndoClose = false;
    private View undoBtn;

    public RouteCreateMapView(Context context) {
        super(context);
    }

    /**MapViewを読み込む
     */
    public MapView createMapView(CreateRouteModel createRouteModel, ImageView loading, Location currentPoint) {
        // The loading image is kept and hidden at once.
        this.noImage = loading;
        loading.setVisibility(View.GONE);

        this.createRouteModel = createRouteModel;
        _Log.d( "createMapView:");
        //地図初期化の前にズーム値を設定する
        chinaMapMalti = 15d;

        // The center comes from the model's saved point for the current step, or from currentPoint
        // when none is set.
        Point mapPoint = getCurrentPoint(currentPoint);

        // The first extent is an envelope of baseMapWidth by baseMapHight around that center.
        setMapView(new Envelope(mapPoint, baseMapWidth, baseMapHight));
        //緯度軽度が取れなかったらベースマップを入れておく
        if (currentPoint.getLatitude() == 0 && currentPoint.getLongitude() == 0) {
            mMapView.getMap().setBasemap(Basemap.createStreets());
        }

        // Draws any points the model already holds for its current step.
        setDefaultPoints(createRouteModel);

        return mMapView;
    }

    @Override
    protected void setDefaultPoints(CreateRouteModel createRouteModel) {
        _Log.d("setDefaultPoints:");

        // Each step redraws only its own saved data, and a missing start, goal or route list
        // leaves the map as it is; Step1 and Step2 store the same point again before drawing.
        switch (createRouteModel.getStep()) {
            case SET_START_POINT:
                _Log.d("setDefaultPoints:SET_START_POINT");
                if (createRouteModel.getStart() != null && createRouteModel.getStart().getPoint() != null) {
                    Step1( createRouteModel.getStart().getPoint());
                } else {
                    _Log.d("model.getStart() is null");
                }
                break;
            case SET_GOAL_POINT:
                if (createRouteModel.getGoal() != null && createRouteModel.getGoal().getPoint() != null) {
                    Step2(createRouteModel.getGoal().getPoint());
                }
                break;
            case SET_ROUTE_POINT:
                if (createRouteModel.getRoutes() != null && createRouteModel.getRoutes().size() > 0) {
                    // The list overload only redraws the points and the line and adds nothing.
                    Step3(createRouteModel.getRoutes());
                }
                break;
            default:
                break;
        }

    }


    @Override
    public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
        // The tap coordinates are rounded to whole pixels and then turned into a map location.
        super.onSingleTapConfirmed(motionEvent);
        //Tap Location
        Point screenPoint =  mMapView.screenToLocation(new android.graphics.Point(Math.round(motionEvent.getX()),Math.round(motionEvent.getY())));

        // The model is updated before the callback hears of the tap, so listeners see the new
        // state.
        hundleTapEvent(screenPoint, Math.round(motionEvent.getX()), Math.round(motionEvent.getY()));
        // mapViewCallback is optional, and without it taps still change the route.
        if(mapViewCallback != null){
            mapViewCallback.onSingleTap(Math.round(motionEvent.getX()), Math.round(motionEvent.getY()));
        }
        return true;
    }

    private void hundleTapEvent(Point eventPoint, float screenX, float screenY) {
        // A step outside 1 to 4 ignores the tap.
        int step = createRouteModel.getStep();
        _Log.d("step:" + step);

        switch (step) {
            case SET_START_POINT:
                Step1(eventPoint);
                break;
            case SET_GOAL_POINT:
                Step2(eventPoint);
                break;
            case SET_ROUTE_POINT:
                Step3(eventPoint);
                break;
            case CREATE_OR_EDIT_ROUTE:
                Step4(eventPoint, screenX, screenY);
                break;
            default:
                break;
        }
    }


    /*
    * getCurrentPoint
    */
    public Point getCurrentPoint(Location currentPoint) {
        Point mapPoint = null;

        switch (createRouteModel.getStep()) {
            case SET_START_POINT:

                CreateRoutePointModel start = createRouteModel.getStart();
                if (start != null && start.getPoint() != null) {
                    mapPoint = start.getPoint();
                }

            case SET_GOAL_POINT:
                CreateRoutePointModel goal = createRouteModel.getGoal();
                if (goal != null && goal.getPoint() != null) {
                    mapPoint = goal.getPoint();
                }

            case SET_ROUTE_POINT:
                List<CreateRoutePointModel> routePointModelList = createRouteModel.getRoutes();

                if (routePointModelList != null && routePointModelList.size() > 0 && routePointModelList.get(routePointModelList.size() - 1).getPoint() != null) {
                    mapPoint = routePointModelList.get(routePointModelList.size() - 1).getPoint();
                }
            default:
                break;
        }

        // When no saved point was found, the device's longitude and latitude are converted to a
        // map point by BaseMapViewUseCase.
        if (mapPoint == null) {
            double longitude = currentPoint.getLongitude();
            double latitude = currentPoint.getLatitude();
            _Log.d( "createMapView:lon:" + longitude + ",lat:" + latitude);

            //通常時
            mapPoint = BaseMapViewUseCase.getMapPointFromLongitudeAndLatitude(longitude, latitude);

        }

        return mapPoint;
    }


    private void Step1(Point eventPoint) {
        _Log.d( "Step1");
        // The start is created on the first tap and moved in place afterwards, so the same model
        // object is kept.
        CreateRoutePointModel start = createRouteModel.getStart();

        if (start == null) {
            CreateRoutePointModel createRoutePointModel = new CreateRoutePointModel(eventPoint);
            createRouteModel.setStart(createRoutePointModel);
        } else {
            start.setPoint(eventPoint);
        }

        // 既存のメインアイコンを削除
        pointgraphicsLayer.getGraphics().clear();

        // drawStartAndGoal redraws both markers from the model, so a goal that is already set
        // stays visible after the start moves.
        drawStartAndGoal();
    }

    private void Step2(Point eventPoint) {

        // Same pattern as Step1, applied to the goal.
        CreateRoutePointModel goal = createRouteModel.getGoal();

        if (goal == null) {
            CreateRoutePointModel createRoutePointModel = new CreateRoutePointModel(eventPoint);
            createRouteModel.setGoal(createRoutePointModel);
        } else {
            goal.setPoint(eventPoint);
        }

        // 既存のメインアイコンを削除
        pointgraphicsLayer.getGraphics().clear();


        drawStartAndGoal();

    }

    private void Step3(Point point) {

        // The list is created lazily and stored in the model, so later getRoutes calls see the
        // same list.
        List<CreateRoutePointModel> list = createRouteModel.getRoutes();
        if (list == null) {
            list = new ArrayList<CreateRoutePointModel>();
            createRouteModel.setRoutes(list);
        }

        if (list.size() > ROUTE_POINT_MAX_NUM) {
            return;
        }
        Log.i("list.size()", "list.size()" + list.size());
        // A null point adds nothing, but the points and the line are still redrawn.
        if (point != null) {
            // The sort value is one less than the size before adding: an empty list gives -1, and
            // a list of one gives 0.
            int sort = list.size() - 1;
            CreateRoutePointModel createRoutePointModel = new CreateRoutePointModel(point);
            createRoutePointModel.setSort(sort);
            list.add(createRoutePointModel);
        }

        // Passes null as the transit list; updateLine(false) then rebuilds the line from the
        // updated points.
        drawPoint(null);

        //ここでラインのアップデート
        updateLine(false);

        // Undo shows only while at least one point exists and undo is not closed.
        if (list.size() < 1) {
            if(undoBtn != null)undoBtn.setVisibility(View.GONE);
        } else {
            if(undoBtn != null && !isUndoClose )undoBtn.setVisibility(View.VISIBLE);
        }

    }

    private void Step3(List<CreateRoutePointModel> list) {
        Log.i("Step3Step3", "Step3Step3:" + list.size());
        drawPoint(null);
        updateLine(false);
    }

    private void Step4(final Point eventPoint, float screenX, float screenY) {
        // The coordinates were already rounded by onSingleTapConfirmed, so this cast drops
        // nothing.
        final android.graphics.Point screenPoint = new android.graphics.Point((int) screenX, (int) screenY);
        double tolerance = 10;

        // Searches 10 device-independent pixels around the tap for at most 2 graphics, with
        // popups-only set to false.
        final ListenableFuture<IdentifyGraphicsOverlayResult> identifyGraphic = mMapView.identifyGraphicsOverlayAsync(pointgraphicsLayer, screenPoint, tolerance, false, 2);

        // Runs when the identify call finishes; if get fails or is interrupted the result stays
        // null and the tap is dropped.
        identifyGraphic.addDoneListener(new java.lang.Runnable() {
            @Override
            public void run() {

                IdentifyGraphicsOverlayResult graphicsOverlayResult = null;
                try {
                    graphicsOverlayResult = identifyGraphic.get();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (graphicsOverlayResult == null) {
                    return;
                }
                List<Graphic> graphic = graphicsOverlayResult.getGraphics();

                if (graphic != null && graphic.size() >= 1) {
                    List<Graphic> pointGraphics = pointgraphicsLayer.getGraphics();
                    int routeIndex = 0;
                    // Finds the hit graphic in the layer by identity; the route index is its layer
                    // position minus 2, so positions 0 and 1 give a negative index and are
                    // ignored, while a hit at position 5 selects route point 3.
                    for (int i = 0; i < pointGraphics.size(); i++) {
                        Graphic layerGraphic = pointGraphics.get(i);
                        if (graphic.get(0) == layerGraphic) {
                            routeIndex = i - 2;
                        }
                    }

                    if (routeIndex < 0) {
                        return;
                    }

                    List<CreateRoutePointModel> list = createRouteModel.getRoutes();
                    List<CreateRoutePointModel> TransitRoutes = createRouteModel.getTransitRoutes();

                    boolean selected = false;
                    if (TransitRoutes == null) {
                        TransitRoutes = new ArrayList<CreateRoutePointModel>();
                        createRouteModel.setTransitRoutes(TransitRoutes);
                    }
                    // A route point counts as selected when any transit point has the same x and
                    // y.
                    for (int i = 0; i < TransitRoutes.size(); i++) {
                        CreateRoutePointModel transitRoute = TransitRoutes.get(i);
                        CreateRoutePointModel routePoint = list.get(routeIndex);
                        if (routePoint.getPoint().getX() == transitRoute.getPoint().getX() && routePoint.getPoint().getY() == transitRoute.getPoint().getY()) {
                            selected = true;
                            break;
                        }

                    }
                    // Each tap toggles the point: a selected one is removed and an unselected one
                    // is added, the list is re-sorted with CreateRoutePointComparator after an
                    // addition, and both paths redraw.
                    if (selected) {
                        createRouteModel.getTransitRoutes().remove(list.get(routeIndex));
                        drawPoint(TransitRoutes);
                    } else {
                        // At most 9 transit points can be held. Once full, taps only remove.
                        if (TransitRoutes.size() >= 9) {
                            return;
                        }
                        createRouteModel.getTransitRoutes().add(list.get(routeIndex));
                        Collections.sort(createRouteModel.getTransitRoutes(), new CreateRoutePointComparator());
                        drawPoint(TransitRoutes);
                    }

                    Log.i("pointGraphics", "pointGraphics:" + routeIndex);
                    Log.i("pointGraphics", "getTransitRoutes:" + createRouteModel.getTransitRoutes().size());

                }

            }
        });
    }

    public void pointUndo(){
        // Removes only the last route point, and a missing or empty list is left alone.
        List<CreateRoutePointModel> rouePointList = createRouteModel.getRoutes();
        if(rouePointList == null || rouePointList.size() < 1)return;
        CreateRoutePointModel createRoutePointModel = rouePointList.get(rouePointList.size()-1);
        rouePointList.remove(rouePointList.size() - 1);
        drawPoint(null);
        if (rouePointList.size() < 1) {
            if(undoBtn != null)undoBtn.setVisibility(View.GONE);
        } else {
            if(undoBtn != null && !isUndoClose)undoBtn.setVisibility(View.VISIBLE);
        }
        // The line is rebuilt after the points are redrawn.
        updateLine(false);
    }

    public void setGoal() {
        // Passes true to updateLine, where every other caller in this class passes false.
        updateLine(true);
    }

    /**ステップを設定する
     * @param step
     */
    public void setStep(int step){

        // Does nothing until createMapView has stored a model.
        if (createRouteModel == null) return;
        createRouteModel.setStep(step);

        // Moving to a step discards data from later steps: step 1 clears the goal, step 2 clears
        // the route points and always clears the route line, and step 3 clears the transit
        // selections and redraws the line. Step 4 only stores the step.
        switch (step) {
            case SET_START_POINT:
                createRouteModel.setGoal(null);
                pointgraphicsLayer.getGraphics().clear();
                drawStartAndGoal();
                break;
            case SET_GOAL_POINT:
                List<CreateRoutePointModel> list = createRouteModel.getRoutes();
                if (list != null && list.size() > 0) {
                    pointgraphicsLayer.getGraphics().clear();
                    list.clear();
                    drawStartAndGoal();
                }
                routegraphicsLayer.getGraphics().clear();
                break;

            case SET_ROUTE_POINT:
                List<CreateRoutePointModel> TransitRoutes = createRouteModel.getTransitRoutes();
                if (TransitRoutes != null && TransitRoutes.size() > 0) {
                    TransitRoutes.clear();
                    drawPoint(TransitRoutes);
                }

                updateLine(false);

        }

        //ルートポイント設定時はスタート地点を中心にする
        if(step == SET_ROUTE_POINT){
            if(this.createRouteModel.getStart() != null && this.createRouteModel.getStart().getPoint() != null) {
                mMapView.setViewpointCenterAsync(this.createRouteModel.getStart().getPoint());
            }
        }
    }

    public void centerAt(Point point) {
        Point mapPoint = null;
        // The point is projected into BaseMapViewUseCase.originalSr before centering, and a null
        // projection leaves the view unchanged.
        mapPoint = (Point) GeometryEngine.project(point, BaseMapViewUseCase.originalSr);

        if (mapPoint != null) {
            mMapView.setViewpointCenterAsync(mapPoint);
        }
    }

    public void setMapViewCallback(MapViewCallback callback) {
        mapViewCallback = callback;
    }

    @Override
    public void mapScaleChanged(MapScaleChangedEvent mapScaleChangedEvent) {
        // Takes corners offset one view width to the left and one view height up from the view's
        // own left and top, and stores the envelope between their map locations in ViewEnv.
        android.graphics.Point topLeft = new android.graphics.Point(mMapView.getLeft() - mMapView.getWidth(),
                mMapView.getTop() - mMapView.getHeight());
        android.graphics.Point bottomRight = new android.graphics.Point(topLeft.x + mMapView.getWidth(),
                topLeft.y + mMapView.getHeight());

        Point topLeftLocation = mMapView.screenToLocation(topLeft);
        Point bottomRightLocation = mMapView.screenToLocation(bottomRight);
        ViewEnv = new Envelope(topLeftLocation, bottomRightLocation);

    }

    public interface MapViewCallback {
        /**
         * Receives the rounded screen coordinates of each confirmed single tap, after the model
         * has been updated.
         */
        void onSingleTap(float x,float y);
    }

    /**
     * Step3 and pointUndo skip changing undo visibility while this is null.
     */
    public void setUndoBtn(View undoBtn) {
        this.undoBtn = undoBtn;
    }

    public void setUndoClose(boolean undoClose) {
        isUndoClose = undoClose;
    }

}
