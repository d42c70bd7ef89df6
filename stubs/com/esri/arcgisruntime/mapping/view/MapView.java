/* Stand-in for ArcGIS Runtime's MapView: a plain view that keeps the map, overlays and viewpoint. */
package com.esri.arcgisruntime.mapping.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import com.esri.arcgisruntime.concurrent.ListenableFuture;
import com.esri.arcgisruntime.concurrent.ResultFuture;
import com.esri.arcgisruntime.geometry.Envelope;
import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.SpatialReference;
import com.esri.arcgisruntime.geometry.SpatialReferences;
import com.esri.arcgisruntime.mapping.ArcGISMap;
import com.esri.arcgisruntime.mapping.Viewpoint;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A plain view with a plain background that draws no tiles. It keeps the map, overlays and viewpoint (a Web
 * Mercator centre and a scale, at the screen's dpi), converts between screen and map points, identifies
 * graphics near a screen point, shows its callout, loads the map it is given and reports draws and scale
 * changes to its listeners on the main thread.
 */
public class MapView extends GeoView {
    /** The scale at which the whole Web Mercator world is 256 px wide at 96 dpi (zoom level 0). */
    static final double WORLD_SCALE = 591657527.591555;
    private static final double METRES_PER_INCH = 0.0254;

    private final SpatialReference sr = SpatialReferences.getWebMercator();
    private final Callout callout = new Callout(this);
    private final List<DrawStatusChangedListener> drawListeners = new CopyOnWriteArrayList<>();
    private final List<MapScaleChangedListener> scaleListeners = new CopyOnWriteArrayList<>();
    private ArcGISMap map;
    private WrapAroundMode wrapAroundMode = WrapAroundMode.ENABLE_WHEN_SUPPORTED;
    private Point center = new Point(0, 0, sr);
    private double scale = WORLD_SCALE;
    /** The geometry last asked to fit, fitted again when the view gets its size. */
    private Geometry fitTarget;
    private boolean drawPending;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(0xDD, 0xE6, 0xEE));
        setOnTouchListener(new DefaultMapViewOnTouchListener(context, this));
    }

    public ArcGISMap getMap() {
        return map;
    }

    public void setMap(ArcGISMap map) {
        this.map = map;
        if (map != null) {
            map.setChangeListener(this::scheduleDraw);
            if (map.getInitialViewpoint() != null) {
                applyViewpoint(map.getInitialViewpoint());
            }
            map.loadAsync();
        }
        scheduleDraw();
    }

    public Callout getCallout() {
        return callout;
    }

    /**
     * The mode is only stored and panning never wraps across the antimeridian here, unlike ArcGIS
     * Runtime, where wrap-around lets the map pan on continuously past the date line.
     */
    public void setWrapAroundMode(WrapAroundMode wrapAroundMode) {
        this.wrapAroundMode = wrapAroundMode;
    }

    public double getMapScale() {
        return scale;
    }

    public ListenableFuture<Boolean> setViewpointGeometryAsync(Geometry geometry) {
        return setViewpointGeometryAsync(geometry, 0);
    }

    /**
     * The view jumps at once and the future is already done with true, unlike ArcGIS Runtime,
     * which animates to the new viewpoint and may finish with false when another navigation
     * interrupts it.
     */
    public ListenableFuture<Boolean> setViewpointGeometryAsync(Geometry geometry, double padding) {
        fitTarget = geometry;
        fit(padding);
        return ResultFuture.done(true);
    }

    public ListenableFuture<Boolean> setViewpointCenterAsync(Point center) {
        return setViewpointCenterAsync(center, scale);
    }

    public ListenableFuture<Boolean> setViewpointCenterAsync(Point center, double scale) {
        fitTarget = null;
        moveTo(toMap(center), scale);
        return ResultFuture.done(true);
    }

    private void applyViewpoint(Viewpoint viewpoint) {
        if (Double.isNaN(viewpoint.getTargetScale())) {
            setViewpointGeometryAsync(viewpoint.getTargetGeometry());
        } else {
            setViewpointCenterAsync((Point) viewpoint.getTargetGeometry(), viewpoint.getTargetScale());
        }
    }

    /** BOUNDING_GEOMETRY gives the visible extent (null before the view has a size); CENTER_AND_SCALE the centre. */
    public Viewpoint getCurrentViewpoint(Viewpoint.Type type) {
        if (type == Viewpoint.Type.CENTER_AND_SCALE) {
            return new Viewpoint(center, scale);
        }
        if (getWidth() == 0 || getHeight() == 0) {
            return new Viewpoint((Geometry) null);
        }
        double res = resolution();
        return new Viewpoint(new Envelope(center, getWidth() * res, getHeight() * res));
    }

    /** The map point under a screen point (pixels from the view's top left). */
    public Point screenToLocation(android.graphics.Point screenPoint) {
        double res = resolution();
        return new Point(center.getX() + (screenPoint.x - getWidth() / 2.0) * res,
                center.getY() - (screenPoint.y - getHeight() / 2.0) * res, sr);
    }

    private android.graphics.Point locationToScreen(Point mapPoint) {
        Point p = toMap(mapPoint);
        double res = resolution();
        return new android.graphics.Point((int) Math.round(getWidth() / 2.0 + (p.getX() - center.getX()) / res),
                (int) Math.round(getHeight() / 2.0 - (p.getY() - center.getY()) / res));
    }

    /** The visible graphics of the overlay whose extent lies within tolerance (dp) of the screen point, nearest first. */
    public ListenableFuture<IdentifyGraphicsOverlayResult> identifyGraphicsOverlayAsync(GraphicsOverlay overlay,
            android.graphics.Point screenPoint, double tolerance, boolean returnPopupsOnly, int maximumResults) {
        double res = resolution();
        double reach = tolerance * getResources().getDisplayMetrics().density * res;
        Point at = screenToLocation(screenPoint);
        List<Graphic> hits = new ArrayList<>();
        List<Double> distances = new ArrayList<>();
        if (overlay.isVisible()) {
            for (Graphic g : overlay.getGraphics()) {
                if (!g.isVisible() || g.getGeometry() == null) {
                    continue;
                }
                double d = GeometryEngine.distanceBetween(at, toMap(g.getGeometry()));
                if (d <= reach) {
                    int i = 0;
                    while (i < distances.size() && distances.get(i) <= d) {
                        i++;
                    }
                    hits.add(i, g);
                    distances.add(i, d);
                }
            }
        }
        List<Graphic> result = new ArrayList<>(hits.subList(0, Math.min(hits.size(), Math.max(0, maximumResults))));
        return ResultFuture.done(new IdentifyGraphicsOverlayResult(overlay, result));
    }

    public void addDrawStatusChangedListener(DrawStatusChangedListener listener) {
        drawListeners.add(listener);
        scheduleDraw();
    }

    public boolean removeDrawStatusChangedListener(DrawStatusChangedListener listener) {
        return drawListeners.remove(listener);
    }

    public void addMapScaleChangedListener(MapScaleChangedListener listener) {
        scaleListeners.add(listener);
    }

    /** Map units (metres) per screen pixel at the current scale. */
    private double resolution() {
        return scale * METRES_PER_INCH / getResources().getDisplayMetrics().densityDpi;
    }

    private Point toMap(Geometry g) {
        Geometry p = g.getSpatialReference() == null ? g : GeometryEngine.project(g, sr);
        return p instanceof Point ? (Point) p : p.getExtent().getCenter();
    }

    private void fit(double padding) {
        if (fitTarget == null) {
            return;
        }
        Geometry g = fitTarget.getSpatialReference() == null ? fitTarget : GeometryEngine.project(fitTarget, sr);
        Envelope e = g.getExtent();
        double w = Math.max(1, getWidth() - 2 * padding);
        double h = Math.max(1, getHeight() - 2 * padding);
        double newScale = scale;
        if (getWidth() > 0 && getHeight() > 0 && (e.getWidth() > 0 || e.getHeight() > 0)) {
            double res = Math.max(e.getWidth() / w, e.getHeight() / h);
            newScale = res * getResources().getDisplayMetrics().densityDpi / METRES_PER_INCH;
        }
        moveTo(e.getCenter(), newScale);
    }

    private void moveTo(Point newCenter, double newScale) {
        boolean scaleChanged = newScale != scale;
        center = new Point(newCenter.getX(), newCenter.getY(), sr);
        scale = newScale;
        requestLayout();
        if (scaleChanged) {
            MapScaleChangedEvent event = new MapScaleChangedEvent(this);
            for (MapScaleChangedListener l : scaleListeners) {
                l.mapScaleChanged(event);
            }
        }
        scheduleDraw();
    }

    /** Pans by a screen distance in pixels, as a drag does. */
    void panBy(float dx, float dy) {
        double res = resolution();
        fitTarget = null;
        moveTo(new Point(center.getX() + dx * res, center.getY() - dy * res, sr), scale);
    }

    void zoomBy(double factor) {
        fitTarget = null;
        moveTo(center, scale / factor);
    }

    /** A draw runs on the main thread after a change and reports IN_PROGRESS then COMPLETED. */
    private void scheduleDraw() {
        if (drawPending || map == null) {
            return;
        }
        drawPending = true;
        ResultFuture.onMainThread(() -> {
            drawPending = false;
            for (DrawStatus status : DrawStatus.values()) {
                DrawStatusChangedEvent event = new DrawStatusChangedEvent(this, status);
                for (DrawStatusChangedListener l : drawListeners) {
                    l.drawStatusChanged(event);
                }
            }
        });
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit(0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureChildren(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.AT_MOST));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View content = callout.getContent();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int cw = child.getMeasuredWidth();
            int ch = child.getMeasuredHeight();
            if (child == content && callout.getLocation() != null) {
                android.graphics.Point at = locationToScreen(callout.getLocation());
                child.layout(at.x - cw / 2, at.y - ch, at.x - cw / 2 + cw, at.y);
            } else {
                child.layout(0, 0, cw, ch);
            }
        }
    }
}
