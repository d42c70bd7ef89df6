/*
 * Shows one tide-point pin on a map and keeps it up to date, using either an ArcGIS MapView or an
 * AMap view. createMapView takes the pin position from the point model, or from the constructor's
 * current location when the model has none. It builds the MapView around that position and then
 * adds the pin overlay. Both updateMapView overloads clear every overlay and draw one fresh pin.
 * Confirmed single taps go to the callback given to setCallback before the base class handles
 * them, so setCallback is expected to run before taps arrive.
 */
package com.dradania.gshockplus2.ext.frogman.domain.usecase.tide;

import android.content.Context;
import android.graphics.Bitmap;
import android.location.Location;
import android.view.MotionEvent;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.dradania.gshockplus2.ext.common.util.CountryCodeDataSource;
import com.dradania.gshockplus2.ext.common.util.ObbUtil;
import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.frogman.domain.model.FMTidePointModel;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.gravitymaster.domain.usecase.BaseMapViewUseCase;
import com.esri.arcgisruntime.geometry.Envelope;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.layers.ArcGISTiledLayer;
import com.esri.arcgisruntime.mapping.ArcGISMap;
import com.esri.arcgisruntime.mapping.Basemap;
import com.esri.arcgisruntime.mapping.Viewpoint;
import com.esri.arcgisruntime.mapping.view.GraphicsOverlay;
import com.esri.arcgisruntime.mapping.view.MapView;
import com.esri.arcgisruntime.mapping.view.WrapAroundMode;

public class TideGraphNewPointMapViewUseCase extends BaseMapViewUseCase {

    /**
     * Receives the raw MotionEvent of each confirmed single tap, passed on by
     * onSingleTapConfirmed.
     */
    public interface MapEventCallback {
        void onSingleTap(android.view.MotionEvent e);
    }
    private MapEventCallback callback;
    /**
     * Fallback position for createMapView when the point model's location is null.
     */
    private Location nowLocation;

    public TideGraphNewPointMapViewUseCase(Context context, Location nowLocation) {
        mContext = context;
        this.nowLocation = nowLocation;
    }

    @Override
    protected void setMapView(Envelope initialMapExtent, boolean isDomestic) {
        _Log.d("setMapView");
        mMapView = new MapView(mContext);
        ArcGISMap arcMap = new ArcGISMap(Basemap.createTopographic());
        Viewpoint viewpoint = new Viewpoint(initialMapExtent);
        arcMap.setInitialViewpoint(viewpoint);
        mMapView.setMap(arcMap);
        mMapView.setWrapAroundMode(WrapAroundMode.ENABLE_WHEN_SUPPORTED);
        ArcGISTiledLayer layer = new ArcGISTiledLayer(mContext.getResources().getString(R.string.gravitymaster_arcgis_onlineServiceURL_Topo));
        Basemap basemap = new Basemap(layer);
        mMapView.getMap().setBasemap(basemap);
        initListener();
    }

    @Override
    protected void setMapView() {
        mMapView = new MapView(mContext);
        mMapView.setMap(new ArcGISMap());
        mMapView.setWrapAroundMode(WrapAroundMode.ENABLE_WHEN_SUPPORTED);

        ArcGISTiledLayer layer = new ArcGISTiledLayer(mContext.getResources().getString(R.string.gravitymaster_arcgis_onlineServiceURL_Topo));
        Basemap basemap = new Basemap(layer);
        mMapView.getMap().setBasemap(basemap);
        initListener();
    }

    /**
     * Envelope centred on the point, sized by the base class's baseMapWidth and baseMapHight.
     */
    protected Envelope getInitialMapExtent(Point location) {
        return new Envelope(location, baseMapWidth, baseMapHight);
    }

    /**
     * Each call replaces mMapView with a new view, so overlays added to an earlier view are not
     * carried over. For example, a model with no location centres the map and the extent on
     * nowLocation, and setGraphicsLayer then draws no pin.
     */
    public MapView createMapView(FMTidePointModel pointModel) {
        Point point = null;
        Location location = pointModel.getLocation();
        if (location == null) {
            point = getMapPointFromLongitudeAndLatitude(this.nowLocation.getLongitude(), this.nowLocation.getLatitude());
        } else {
            point = getMapPointFromLongitudeAndLatitude(location.getLongitude(), location.getLatitude());
        }
        // The extent is 150000 map units wide and high around the point; the flag is true only
        // when the synchronous country code is exactly "TW".
        setMapView(new Envelope(point, 150000, 150000), "TW".equals(CountryCodeDataSource.getCountryCodeSync()));

        setGraphicsLayer(pointModel);
        return mMapView;
    }

    /**
     * Unlike createMapView, this reads the model's location without a fallback, so the model must
     * carry a location; anchor (0.5, 0.5) centres the icon on the coordinate.
     */
    public AMap setAMapView(com.amap.api.maps.MapView mMapView, FMTidePointModel pointModel) {
        AMap aMap = mMapView.getMap();
        aMap.setMapType(AMap.MAP_TYPE_NORMAL);              // 地図のスタイルを変更する

        // 座標
        LatLng keiyo = new LatLng(pointModel.getLocation().getLatitude(), pointModel.getLocation().getLongitude());
        // bitmapを取得
        Bitmap bitmap = ObbUtil.getBitmapFromPath(mContext, "qx_mz1_tide_pointicon.png");
        MarkerOptions pin = new MarkerOptions().position(keiyo)
                .anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory.fromBitmap(bitmap));
        final Marker marker = aMap.addMarker(pin);
        // The marker only marks the spot; taps on it are not treated as marker clicks.
        marker.setClickable(false);

        // Animates to zoom level 8.5 centred on the pin.
        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(keiyo, 8.5f));
        return aMap;
    }

    /**
     * Clearing first keeps at most one pin on the map; a model without a location leaves the map
     * with no overlays.
     */
    public void updateMapView(FMTidePointModel pointModel) {
        mMapView.getGraphicsOverlays().clear();
        setGraphicsLayer(pointModel);
    }

    private void setGraphicsLayer(FMTidePointModel pointModel) {
        // A null location draws nothing rather than falling back to nowLocation.
        if (pointModel.getLocation() != null) {
            GraphicsOverlay graphicalOverlay = new GraphicsOverlay();
            Point point = getMapPointFromLongitudeAndLatitude(pointModel.getLocation().getLongitude(), pointModel.getLocation().getLatitude());
            setPinImageInMapView(graphicalOverlay, point, "qx_mz1_tide_pointicon.png", null, true);
            mMapView.getGraphicsOverlays().add(graphicalOverlay);
        }
    }

    /**
     * Takes an already converted map Point, for example one from a tap, so no longitude/latitude
     * conversion is done here.
     */
    public void updateMapView(Point point) {
        mMapView.getGraphicsOverlays().clear();
        GraphicsOverlay graphicalOverlay = new GraphicsOverlay();
        setPinImageInMapView(graphicalOverlay, point, "qx_mz1_tide_pointicon.png", null, true);
        mMapView.getGraphicsOverlays().add(graphicalOverlay);
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        // The callback sees the tap first; the base class result is what gets returned to the
        // gesture handling.
        callback.onSingleTap(e);
        return super.onSingleTapConfirmed(e);
    }

    public void setCallback(MapEventCallback callback) {
        this.callback = callback;
    }

}
