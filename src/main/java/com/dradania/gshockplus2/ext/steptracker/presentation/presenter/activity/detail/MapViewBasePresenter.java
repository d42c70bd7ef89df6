/*
 * Shows an activity's route and its measured areas on an ArcGIS map inside a detail screen, and
 * fills the step and calorie views for the area the user picks. createActivityMapView converts the
 * locations to map points, builds the map view, draws the route as colored segments with start and
 * end pins, and stores the area list with the first area selected. Map load, scale changes and
 * taps on an area all lead to setCylinderLayer, which hands a scale and a selection to a
 * background thread that builds a circle overlay. When no newer request is waiting, the thread
 * posts a runnable on the given handler that swaps the overlay in and updates the text views; LOCK
 * guards the thread reference between these paths.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.presenter.activity.detail;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.gravitymaster.domain.usecase.BaseMapViewUseCase;
import com.dradania.gshockplus2.ext.steptracker.domain.model.LocationModel;
import com.dradania.gshockplus2.ext.steptracker.domain.model.MapCylinderModel;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.activity.detail.MapViewUseCase;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.custom.MapContainer;
import com.esri.arcgisruntime.concurrent.ListenableFuture;
import com.esri.arcgisruntime.geometry.Envelope;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.PointCollection;
import com.esri.arcgisruntime.geometry.Polyline;
import com.esri.arcgisruntime.loadable.LoadStatus;
import com.esri.arcgisruntime.loadable.LoadStatusChangedEvent;
import com.esri.arcgisruntime.mapping.Viewpoint;
import com.esri.arcgisruntime.mapping.view.Graphic;
import com.esri.arcgisruntime.mapping.view.GraphicsOverlay;
import com.esri.arcgisruntime.mapping.view.IdentifyGraphicsOverlayResult;
import com.esri.arcgisruntime.symbology.SimpleLineSymbol;
import com.esri.arcgisruntime.symbology.SimpleMarkerSymbol;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 詳細画面の地図の表示を行うPresenter
 */
abstract public class MapViewBasePresenter extends MapViewUseCase {

    /**
     * Attribute key under which each circle graphic stores its index in the area list; taps read
     * it back to set mSelected.
     */
    private static final String SELECT_MAP_CYLINDER_KEY = "cylinder";

    /**
     * Circle colors read from resources in the constructor: one for unselected areas, one for the
     * selected area.
     */
    private final int mNormalAreaColor;
    private final int mSelectedAreaColor;

    private final RelativeLayout mMainView;

    /**
     * Route points in map coordinates; after createActivityMapView runs this is an empty list, not
     * null, when there are no locations.
     */
    private List<Point> mPoints = null;
    private List<MapCylinderModel> mCylinderList = null;
    /**
     * Overlay holding the circles; replaced by each finished build, and null before the first map
     * is made, which makes taps do nothing.
     */
    private GraphicsOverlay mCylinderLayer = null;
    /**
     * Overlay with the route segments and pins; re-added after the circles whenever the overlays
     * are replaced.
     */
    private GraphicsOverlay graphicsLayer = null;
    /**
     * Index into mCylinderList of the highlighted area; reset to 0 for each new map and set from a
     * tapped circle's attribute.
     */
    private int mSelected = 0;

    private final TextView mStepCountView;
    private final View mStepCountUnitView;
    private final TextView mCalorieView;
    private final View mCalorieUnitView;

    /**
     * Guards mCylinderCreateThread so that starting a build, queueing a new request and ending the
     * thread do not race between the UI and worker threads.
     */
    private final Object LOCK = new Object();
    /**
     * Receives the draw runnable; it must run on the thread that owns the views, since the
     * runnable sets text and visibility.
     */
    private final Handler mHandler;

    /**
     * Worker currently building circles, or null when none runs; a new request starts a worker
     * only when this is null.
     */
    private CylinderCreateThread mCylinderCreateThread = null;
    /**
     * Single reused draw task; setData replaces its content before each post, and removeCallbacks
     * cancels a post not yet run.
     */
    private DrawCylinderLayerRunnable mDrawCylinderLayerRunnable = new DrawCylinderLayerRunnable();


    public MapViewBasePresenter(Context context,
                                final RelativeLayout mainView,
                                TextView stepCountView,
                                View stepCountUnitView,
                                TextView calorieView,
                                View calorieUnitView,
                                Handler handler) {

        super(context);

        // ハンドラ設定
        mHandler = handler;
        // 地図描画に必要なデータをセットする
        mMainView = mainView;
        // Filled by the subclass hook with the image view found inside mainView.
        mNoImage = getNoImageView(mainView);
        mSelectedAreaColor = context.getResources().getColor(R.color.stw_map_area_color_selected);
        mNormalAreaColor = context.getResources().getColor(R.color.stw_map_area_color_normal);

        // 画面
        mStepCountView = stepCountView;
        mStepCountUnitView = stepCountUnitView;
        mCalorieView = calorieView;
        mCalorieUnitView = calorieUnitView;
    }

    /**
     * 地図を表示します。
     */
    public void createActivityMapView(List<LocationModel> locationList, List<MapCylinderModel> cylinderList) {
        // Drops a map view left from an earlier call so that only one stays in the layout.
        if (mMapView != null) {
            mMainView.removeView(mMapView);
        }

        // 地図の表示位置のについて。
        if (locationList.size() > 0) {
            setPoints(locationList);
            setMapView(getInitialMapExtent(mPoints));
        } else {
            mPoints = new ArrayList<>();
            // With no locations, centers the view on longitude and latitude 0,0 with a fixed
            // 1.5E08 by 1.5E08 extent in map units and leaves the route empty.
            setMapView(new Envelope(getNonPoint(), 1.5E08, 1.5E08));
        }

        // The route overlay needs mPoints and mMapView, so it must come after the branch above;
        // setCylinders then resets the selection to the first area.
        setGraphicsLayer();
        setCylinders(cylinderList);
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        // Index 0 puts the map behind the other children of mMainView.
        mMainView.addView(mMapView, 0, param);
    }

    /**
     * Same steps as the other overload, but detaches the map view from whatever parent holds it
     * and adds it to the given container instead of mMainView.
     */
    public void createActivityMapView(List<LocationModel> locationList, List<MapCylinderModel> cylinderList, MapContainer mMapContainer) {
        if (mMapView != null && mMapView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mMapView.getParent()).removeView(mMapView);
        }

        // 地図の表示位置のについて。
        if (locationList.size() > 0) {
            setPoints(locationList);
            setMapView(getInitialMapExtent(mPoints));
        } else {
            mPoints = new ArrayList<>();
            setMapView(new Envelope(getNonPoint(), 1.5E08, 1.5E08));
        }

        setGraphicsLayer();
        setCylinders(cylinderList);
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        mMapContainer.addView(mMapView, 0, param);
    }

    /**
     * 引数の緯度経度のデータから、mPointsに記録します。
     */
    private void setPoints(List<LocationModel> data) {
        chinaMapMalti = 15.0;
        // Converts each location to a map point in list order, so the first and last entries
        // become the start and end pins.
        mPoints = new ArrayList<>();
        for (LocationModel p : data) {
            mPoints.add(BaseMapViewUseCase.getMapPointFromLongitudeAndLatitude(p.getLongitude(), p.getLatitude()));
        }
        changeBaseMapSize("");
    }

    /**
     * 位置情報が無い時に使用する点（緯度経度0,0）を返します。
     */
    private Point getNonPoint() {
        return BaseMapViewUseCase.getMapPointFromLongitudeAndLatitude(0.0, 0.0);
    }

    /**
     * Keeps the caller's list itself rather than a copy; a build thread already running keeps the
     * list it started with.
     */
    private void setCylinders(List<MapCylinderModel> cylinders) {
        mCylinderList = cylinders;
        mSelected = 0;
    }

    private void setGraphicsLayer() {
        setBaseRouteGraphicsLayer();
    }

    /**
     * 経路の線とスタート・ゴールの画像を描画します。
     */
    private void setBaseRouteGraphicsLayer() {
        // Builds a fresh route overlay and a fresh empty circle overlay for the current map view.
        graphicsLayer = new GraphicsOverlay();
        // 線についてはここらへんで描画。
        final int startRed = 234;
        final int startGreen = 45;
        final int startBlue = 41;
        final int endRed = 255;
        final int endGreen = 132;
        final int endBlue = 0;
        // 各ステップの色を差分で指定。
        float red = startRed;
        float green = startGreen;
        float blue = startBlue;

        float redStep = 0;
        float greenStep = 0;
        float blueStep = 0;

        // Steps use integer division before the float assignment, so fractions are lost: with 3
        // points the steps are 10, 43 and -20, giving segments (234,45,41) and (244,88,21); with
        // one point they stay 0.
        if (mPoints.size() > 1) {
            redStep = (endRed - startRed) / (mPoints.size() - 1);
            greenStep = (endGreen - startGreen) / (mPoints.size() - 1);
            blueStep = (endBlue - startBlue) / (mPoints.size() - 1);
        }

        // One two-point polyline of width 1 per consecutive pair, so the color can change along
        // the route; n points give n-1 segments.
        for (int i = 1; i < mPoints.size(); i++) {
            SimpleLineSymbol lineSymbol = new SimpleLineSymbol(SimpleLineSymbol.Style.SOLID,
                    Color.rgb((int) red, (int) green, (int) blue), 1);

            // Polylineの生成
            List<Point> points = new ArrayList<>();
            points.add(mPoints.get(i - 1));
            points.add(mPoints.get(i));
            PointCollection stepPointCollection = new PointCollection(points);
            //Graphicの生成

            Polyline polyline = new Polyline(stepPointCollection);
            Graphic polyLinePoint = new Graphic(polyline, lineSymbol);
            graphicsLayer.getGraphics().add(polyLinePoint);
            red += (int) redStep;
            green += (int) greenStep;
            blue += (int) blueStep;

        }
        // スタートの場所とゴールの場所に画像をセットします。
        if (mPoints.size() > 0) {
            // 始まりを出す
            setPinImageInMapView(graphicsLayer, mPoints.get(0), "qx_sa8_calender_icon_pointstart.png");
            // 終わりを出す。
            setPinImageInMapView(graphicsLayer, mPoints.get(mPoints.size() - 1), "qx_sa8_calender_icon_pointend.png");
        }

        mCylinderLayer = new GraphicsOverlay();

        // Circles are added before the route, the same order DrawCylinderLayerRunnable restores;
        // the tap handler checks that both overlays are present.
        mMapView.getGraphicsOverlays().add(mCylinderLayer);
        mMapView.getGraphicsOverlays().add(graphicsLayer);

        // Each scale change of this map view rebuilds the circles so that their size follows the
        // zoom.
        mMapView.addMapScaleChangedListener(mapScaleChangedEvent -> {
            // Get the source of this map scale change event.
            Object source = mapScaleChangedEvent.getSource();

            // If the source is the current MapView instance, update the UI.
            if (source == mMapView) {
                setCylinderLayer();
            }
        });
    }

    @Override
    public void loadStatusChanged(LoadStatusChangedEvent loadStatusChangedEvent) {
        // Starts the first circle build once the map itself finishes loading; other loadables
        // reported to this listener are ignored.
        super.loadStatusChanged(loadStatusChangedEvent);

        // if the new status is equal to LOADED, the map has loaded
        if (loadStatusChangedEvent.getNewLoadStatus().equals(LoadStatus.LOADED)) {
            // if the loadable which changed was the map...
            if (loadStatusChangedEvent.getSource() == mMapView.getMap()) {
                setCylinderLayer();
            }
        }
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
        super.onSingleTapConfirmed(motionEvent);

        // Taps only try to pick a circle once the circle overlay exists and both overlays are on
        // the map; the method returns true either way.
        if (mCylinderLayer != null && mMapView.getGraphicsOverlays().size() > 1) {
            // screen point of the tap
            android.graphics.Point screenPoint = new android.graphics.Point(Math.round(motionEvent.getX()),
                    Math.round(motionEvent.getY()));

            // identify graphics on the graphics overlay
            final int tolerance = 1;
            final double maximumResults = 1;
            final boolean returnPopupsOnly = false;
            // Asks for at most one graphic within a tolerance of 1 around the tap, searching only
            // the circle overlay, so the route and pins cannot be picked.
            final ListenableFuture<IdentifyGraphicsOverlayResult> identifyFuture = mMapView.identifyGraphicsOverlayAsync(mCylinderLayer, screenPoint, tolerance, returnPopupsOnly, (int) maximumResults);
            // Runs when the identify finishes; a failed identify is rethrown, caught and logged,
            // leaving the selection unchanged.
            identifyFuture.addDoneListener(() -> {
                if (!identifyFuture.isDone()) {
                    return;
                }
                try {
                    // get the identify results from the future - returns when the operation is complete
                    if (!identifyFuture.isDone()) {
                        return;
                    }
                    IdentifyGraphicsOverlayResult result = identifyFuture.get();

                    // an exception is only thrown if the identify operation itself failed
                    if (result.getError() != null) {
                        throw result.getError();
                    }

                    // get the graphic from the result
                    Graphic graphic = null;
                    if (result.getGraphics().size() > 0) {
                        graphic = result.getGraphics().get(0);
                    }
                    if (graphic != null) {
                        // The attribute holds the circle's list index written by the build thread,
                        // so the tapped area becomes selected and the circles are rebuilt with it
                        // highlighted.
                        mSelected = (int) graphic.getAttributes().get(SELECT_MAP_CYLINDER_KEY);
                        setCylinderLayer();
                    }

                } catch (Exception e) {
                    Log.e("identifyGraphics", "Error identifying graphics:" + e.getLocalizedMessage(), e);
                }
            });
        }
        return true;
    }

    private void setCylinderLayer() {
        // Does nothing without areas; otherwise derives a scale from the visible extent, using 1.0
        // when there is no target geometry, and requests a rebuild.
        if (mCylinderList != null && mCylinderList.size() > 0) {

            double scale = 1.0d;
            // 地図の縮尺が変わる時に、円の直径を変えたい。
            // なのでScaleの設定。
            if (mMapView.getCurrentViewpoint(Viewpoint.Type.BOUNDING_GEOMETRY).getTargetGeometry() != null) {

                // Scale is view width in pixels over visible extent width in map units, times 0.9:
                // a 1000 px view over 2000 units gives 0.5 * 0.9 = 0.45, so a radius of 100
                // becomes a 45 px marker.
                Envelope envelope = mMapView.getCurrentViewpoint(Viewpoint.Type.BOUNDING_GEOMETRY).getTargetGeometry().getExtent();

                // 今の画面の倍率を。
                double nowScale = mMapView.getWidth() / envelope.getWidth();
                // 画面に収まるmut。
                final double muts = 0.9f;

                // scale値を設定する。
                scale = nowScale * muts;
            }

            // Cancels any draw not yet run, then either starts a worker or queues the request on
            // the running one; in both cases only the newest request ends up drawn.
            synchronized (LOCK) {
                mHandler.removeCallbacks(mDrawCylinderLayerRunnable);

                if (null == mCylinderCreateThread) {
                    mCylinderCreateThread = new CylinderCreateThread(mCylinderList, mHandler, new CylinderData(scale, mSelected));
                    mCylinderCreateThread.start();
                } else {
                    mCylinderCreateThread.changeScale(new CylinderData(scale, mSelected));
                }
            }
        }
    }

    /**
     * Returns the image view inside view that the base class keeps as mNoImage.
     */
    abstract protected ImageView getNoImageView(RelativeLayout view);

    /**
     * One build request: the circle scale factor and the index to highlight.
     */
    private static class CylinderData {
        public double scale = 1.0;
        public int selected = 0;

        CylinderData(double scale, int selected) {
            this.scale = scale;
            this.selected = selected;
        }
    }

    /**
     * Result of one build; steps and calorie stay -1 when no area matched the selected index, and
     * the draw task then skips the update.
     */
    private static class DisplayData {
        private GraphicsOverlay cylinderLayer = null;
        private long steps = -1L;
        private int calorie = -1;
    }

    /**
     * Builds circle overlays off the UI thread; requests wait in mTargetList with the newest at
     * index 0.
     */
    private class CylinderCreateThread extends Thread {
        private final List<MapCylinderModel> mDataList;
        private final List<CylinderData> mTargetList = new ArrayList<>();
        private final Handler mHandler;

        CylinderCreateThread(List<MapCylinderModel> targetList, Handler handler, CylinderData data) {
            mDataList = targetList;
            mHandler = handler;
            mTargetList.add(data);
        }

        /**
         * True when no request is waiting; read under LOCK by endCylinderCreateThread to decide
         * whether the thread may stop.
         */
        boolean isNonList() {
            synchronized (mTargetList) {
                return mTargetList.size() == 0;
            }
        }

        void changeScale(CylinderData data) {
            synchronized (mTargetList) {
                // Inserted at the front so that run picks it and discards older requests.
                mTargetList.add(0, data);
            }
        }

        @Override
        public void run() {
            super.run();

            do {
                try {
                    CylinderData targetData;

                    synchronized (mTargetList) {
                        // Takes only the newest request and drops the rest; the list holds at
                        // least one entry here, from the constructor or from the request that kept
                        // the loop going.
                        targetData = mTargetList.get(0);
                        mTargetList.clear();
                    }

                    DisplayData displayData = new DisplayData();

                    displayData.cylinderLayer = new GraphicsOverlay();

                    // One circle per area, with its list index stored as an attribute; marker size
                    // is radius times scale, truncated to int.
                    for (int i = 0; i < mDataList.size(); i++) {

                        MapCylinderModel cylinder = mDataList.get(i);

                        Map<String, Object> map = new HashMap<>();
                        map.put(SELECT_MAP_CYLINDER_KEY, i);

                        SimpleMarkerSymbol pointSymbol;
                        // 色合いを変えるもの、選ばれたものとそれ以外を表示。
                        // またステップとカロリーをここでセット。
                        if (i != targetData.selected) {
                            pointSymbol = new SimpleMarkerSymbol(SimpleMarkerSymbol.Style.CIRCLE,
                                    mNormalAreaColor, (int) (cylinder.getRadius() * targetData.scale));
                        } else {
                            pointSymbol = new SimpleMarkerSymbol(SimpleMarkerSymbol.Style.CIRCLE,
                                    mSelectedAreaColor, (int) (cylinder.getRadius() * targetData.scale));
                            // Steps and calories are taken from the selected area only.
                            displayData.steps = cylinder.getSteps();
                            displayData.calorie = cylinder.getKcal();
                        }

                        Point point = BaseMapViewUseCase.getMapPointFromLongitudeAndLatitude(cylinder.getLon(), cylinder.getLat());

                        displayData.cylinderLayer.getGraphics().add(new Graphic(point, map, pointSymbol));
                    }

                    // Stops after posting the result when no newer request arrived; otherwise
                    // loops and rebuilds with the newest one, discarding this overlay.
                    if (endCylinderCreateThread(displayData)) {
                        break;
                    }

                } catch (Exception e) {
                    // On any failure pending requests are dropped and the thread ends without
                    // posting, so the circles and values already shown stay as they are.
                    synchronized (mTargetList) {
                        mTargetList.clear();
                    }
                    endCylinderCreateThread(null);
                    break;
                }
            } while (true);
        }
    }

    /**
     * Runs under LOCK, so a request queued by setCylinderLayer either lands before this check and
     * causes another loop, or finds the reference null and starts a new thread.
     */
    private boolean endCylinderCreateThread(DisplayData data) {
        synchronized (LOCK) {
            if (mCylinderCreateThread != null && mCylinderCreateThread.isNonList()) {
                mCylinderCreateThread = null;
                if (data != null) {
                    // Hands the result to the shared draw task and posts it on the handler.
                    mDrawCylinderLayerRunnable.setData(data);
                    mHandler.post(mDrawCylinderLayerRunnable);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Runs on the handler's thread: swaps in the new circle overlay and shows the selected area's
     * values.
     */
    private class DrawCylinderLayerRunnable implements Runnable {
        private DisplayData mData = null;

        DrawCylinderLayerRunnable() {

        }

        void setData(DisplayData data) {
            mData = data;
        }

        @Override
        public void run() {
            // Skips results in which no area was selected, so the views never show -1.
            if ((null != mData) && (mData.cylinderLayer != null)
                    && (mData.steps != -1)
                    && (mData.calorie != -1)) {
                if (mMapView.getGraphicsOverlays() != null) {
                    mCylinderLayer = mData.cylinderLayer;
                    // Clearing and re-adding keeps the order circles then route, with the new
                    // circle overlay in place of the old one.
                    mMapView.getGraphicsOverlays().clear();
                    mMapView.getGraphicsOverlays().add(mCylinderLayer);
                    if (graphicsLayer != null) {
                        mMapView.getGraphicsOverlays().add(graphicsLayer);
                    }
                }
                // 画面の上部に、ステップとカロリーの値をセットする。
                mStepCountView.setText(String.valueOf(mData.steps));
                mCalorieView.setText(String.valueOf(mData.calorie));

                // In this class the value and unit views are made visible only here, once a
                // selected area's values are known.
                mStepCountView.setVisibility(View.VISIBLE);
                mCalorieView.setVisibility(View.VISIBLE);
                mStepCountUnitView.setVisibility(View.VISIBLE);
                mCalorieUnitView.setVisibility(View.VISIBLE);
            }
        }
    }
}
