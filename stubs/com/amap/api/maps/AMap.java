/* Stand-in for the AMap 3D SDK's AMap: the map object, keeping what the app sets; nothing is drawn. */
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The map object of a MapView. It keeps the camera, map type, settings, markers, lines and circles the code
 * adds, moves the camera as asked (camera listeners and animation callbacks run on the main thread), shows
 * info windows from the code's adapter, hands taps to the marker and map click listeners, and gives the last
 * known device location (in GCJ-02) to the my-location listener. Nothing is drawn.
 */
public final class AMap implements Marker.Host {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    /** How near (dp) a tap must be to a marker's point to hit it. */
    private static final float TAP_REACH_DP = 24;

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng latLng);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    /**
     * This stub has no setters for this listener or for the info-window-click, polyline-click and
     * POI-click listeners below, so they are never called. The SDK has setOnMarkerDragListener and
     * similar setters for each of them.
     */
    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnPolylineClickListener {
        void onPolylineClick(Polyline polyline);
    }

    public interface OnPOIClickListener {
        void onPOIClick(com.amap.api.maps.model.Poi poi);
    }

    public interface OnMultiPointClickListener {
        boolean onPointClick(com.amap.api.maps.model.MultiPointItem item);
    }

    public interface OnIndoorBuildingActiveListener {
        void OnIndoorBuilding(com.amap.api.maps.model.IndoorBuildingInfo info);
    }

    public interface OnCacheRemoveListener {
        void onRemoveCacheFinish(boolean success);
    }

    public interface OnMapScreenShotListener {
        void onMapScreenShot(android.graphics.Bitmap bitmap);

        void onMapScreenShot(android.graphics.Bitmap bitmap, int status);
    }

    public interface onMapPrintScreenListener {
        void onMapPrint(android.graphics.drawable.Drawable drawable);
    }

    private final MapView view;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final List<Circle> circles = new ArrayList<>();
    private final Map<View, Marker> infoWindows = new HashMap<>();
    private CameraPosition camera = new CameraPosition(new LatLng(39.9087, 116.3975), 10, 0, 0);
    /** The last camera change that needs the view's size, made again when the size changes. */
    private CameraUpdate sizedUpdate;
    private int mapType = MAP_TYPE_NORMAL;
    private boolean mapText = true;
    private boolean myLocationEnabled;
    private MyLocationStyle myLocationStyle = new MyLocationStyle();
    private OnMapClickListener mapClickListener;
    private OnMapLongClickListener mapLongClickListener;
    private OnMarkerClickListener markerClickListener;
    private OnCameraChangeListener cameraChangeListener;
    private OnMapTouchListener mapTouchListener;
    private OnMyLocationChangeListener myLocationChangeListener;
    private InfoWindowAdapter infoWindowAdapter;

    AMap(MapView view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public Projection getProjection() {
        return new Projection(camera, view.getWidth(), view.getHeight());
    }

    public void moveCamera(CameraUpdate update) {
        apply(update, null);
    }

    public void animateCamera(CameraUpdate update) {
        // The move takes effect at once, like moveCamera, where the SDK animates over time. Only
        // onFinish is ever called, posted to the main looper, never onCancel.
        apply(update, null);
    }

    public void animateCamera(CameraUpdate update, CancelableCallback callback) {
        apply(update, callback);
    }

    private void apply(CameraUpdate update, CancelableCallback callback) {
        sizedUpdate = update.needsSize ? update : null;
        camera = update.change.apply(camera, view.getWidth(), view.getHeight());
        view.requestLayout();
        final CameraPosition position = camera;
        post(() -> {
            // Each move gives one onCameraChange and one onCameraChangeFinish, both run after the
            // camera has already moved. The SDK calls onCameraChange repeatedly while the camera
            // is moving.
            if (cameraChangeListener != null) {
                cameraChangeListener.onCameraChange(position);
                cameraChangeListener.onCameraChangeFinish(position);
            }
            if (callback != null) {
                callback.onFinish();
            }
        });
    }

    void sizeChanged() {
        if (sizedUpdate != null) {
            apply(sizedUpdate, null);
        }
    }

    void panBy(float dx, float dy) {
        if (!uiSettings.isScrollGesturesEnabled()) {
            return;
        }
        Projection p = getProjection();
        Point middle = p.toScreenLocation(camera.target);
        LatLng target = p.fromScreenLocation(new Point(Math.round(middle.x + dx), Math.round(middle.y + dy)));
        apply(CameraUpdateFactory.changeLatLng(target), null);
    }

    void zoomBy(float steps) {
        if (uiSettings.isZoomGesturesEnabled()) {
            apply(CameraUpdateFactory.zoomTo(camera.zoom + steps), null);
        }
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
    }

    public void showMapText(boolean show) {
        this.mapText = show;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options);
        polylines.add(polyline);
        return polyline;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(options);
        circles.add(circle);
        return circle;
    }

    /** The markers whose point lies in the view. */
    public List<Marker> getMapScreenMarkers() {
        List<Marker> onScreen = new ArrayList<>();
        Projection p = getProjection();
        for (Marker m : markers) {
            Point at = p.toScreenLocation(m.getPosition());
            if (at.x >= 0 && at.y >= 0 && at.x <= view.getWidth() && at.y <= view.getHeight()) {
                onScreen.add(m);
            }
        }
        return onScreen;
    }

    public void clear() {
        for (Marker m : new ArrayList<>(markers)) {
            m.remove();
        }
        polylines.clear();
        circles.clear();
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        mapLongClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        mapTouchListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        myLocationChangeListener = listener;
        reportMyLocation();
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        reportMyLocation();
    }

    /** Once enabled and listened to, the device's last known fix is reported, moved into GCJ-02. */
    private void reportMyLocation() {
        // Reports a single fix, the newest last-known location from LocationManager, each time the
        // listener is set or my-location is enabled. The SDK locates the device itself and keeps
        // reporting at the style's interval. myLocationStyle is stored here but never read.
        if (!myLocationEnabled || myLocationChangeListener == null) {
            return;
        }
        LocationManager lm = (LocationManager) view.getContext().getSystemService(Context.LOCATION_SERVICE);
        Location fix = null;
        try {
            for (String provider : lm.getProviders(true)) {
                Location l = lm.getLastKnownLocation(provider);
                if (l != null && (fix == null || l.getTime() > fix.getTime())) {
                    fix = l;
                }
            }
        } catch (SecurityException e) {
            return;
        }
        if (fix == null) {
            return;
        }
        Location gcj = new Location(fix);
        LatLng shifted = CoordinateConverter.wgs84ToGcj02(fix.getLatitude(), fix.getLongitude());
        gcj.setLatitude(shifted.latitude);
        gcj.setLongitude(shifted.longitude);
        post(() -> {
            if (myLocationChangeListener != null) {
                myLocationChangeListener.onMyLocationChange(gcj);
            }
        });
    }

    void touched(MotionEvent event) {
        if (mapTouchListener != null) {
            mapTouchListener.onTouch(event);
        }
    }

    /** A tap hits the nearest clickable marker in reach; its listener may take it, else its info window shows. A tap elsewhere is a map click. */
    void tap(float x, float y) {
        Marker hit = markerAt(x, y);
        if (hit != null) {
            if (markerClickListener == null || !markerClickListener.onMarkerClick(hit)) {
                hit.showInfoWindow();
            }
            return;
        }
        if (mapClickListener != null) {
            mapClickListener.onMapClick(getProjection().fromScreenLocation(new Point(Math.round(x), Math.round(y))));
        }
    }

    void longPress(float x, float y) {
        if (mapLongClickListener != null) {
            mapLongClickListener.onMapLongClick(getProjection().fromScreenLocation(new Point(Math.round(x), Math.round(y))));
        }
    }

    private Marker markerAt(float x, float y) {
        Projection p = getProjection();
        double reach = TAP_REACH_DP * view.getResources().getDisplayMetrics().density;
        Marker best = null;
        for (Marker m : markers) {
            if (!m.isVisible() || !m.isClickable()) {
                continue;
            }
            Point at = p.toScreenLocation(m.getPosition());
            double d = Math.hypot(at.x - x, at.y - y);
            if (d <= reach) {
                best = m;
                reach = d;
            }
        }
        return best;
    }

    @Override
    public void showInfoWindow(Marker marker) {
        post(() -> {
            if (!marker.isInfoWindowShown() || infoWindows.containsValue(marker)) {
                return;
            }
            View window = null;
            if (infoWindowAdapter != null) {
                window = infoWindowAdapter.getInfoWindow(marker);
                if (window == null) {
                    window = infoWindowAdapter.getInfoContents(marker);
                }
            }
            // With no adapter, or an adapter that returns null from both methods, nothing is
            // shown. The SDK falls back to a default window that shows the marker's title and
            // snippet.
            if (window == null) {
                return;
            }
            if (window.getParent() instanceof ViewGroup) {
                ((ViewGroup) window.getParent()).removeView(window);
            }
            infoWindows.put(window, marker);
            view.addView(window, new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT));
        });
    }

    @Override
    public void hideInfoWindow(Marker marker) {
        for (Map.Entry<View, Marker> e : new ArrayList<>(infoWindows.entrySet())) {
            if (e.getValue() == marker) {
                infoWindows.remove(e.getKey());
                view.removeView(e.getKey());
            }
        }
    }

    @Override
    public void remove(Marker marker) {
        markers.remove(marker);
    }

    /** Where an info window's bottom middle goes: above its marker's image. */
    Point infoWindowAnchor(View window) {
        Marker marker = infoWindows.get(window);
        if (marker == null) {
            return new Point(view.getWidth() / 2, view.getHeight() / 2);
        }
        Point at = getProjection().toScreenLocation(marker.getPosition());
        MarkerOptions o = marker.getOptions();
        int iconHeight = o.getIcon() == null ? 0 : o.getIcon().getHeight();
        return new Point(at.x, Math.round(at.y - iconHeight * o.getAnchorV()));
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
