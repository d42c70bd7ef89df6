/*
 * Builds and updates an ArcGIS map view for a single point and draws one pin image for it.
 * createMapView fills points from the model before creating the map from the initial extent; the
 * "TW" device country code is the flag passed to setMapView. updateMapView rebuilds the points,
 * clears every overlay and recentres on the pin. A long press becomes coordinates for the
 * registered callback, and the pin is redrawn where the user pressed.
 */
package com.dradania.gshockplus2.ext.qxgv1.presentation.view.timeplace.detail;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.dradania.gshockplus2.ext.common.util.CountryCodeDataSource;
import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.gravitymaster.domain.usecase.BaseMapViewUseCase;
import com.dradania.gshockplus2.ext.qxgv1.domain.model.GVWPointModel;
import com.dradania.gshockplus2.ext.rangeman.presentation.view.common.BaseDetailMapView;
import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.mapping.view.GraphicsOverlay;
import com.esri.arcgisruntime.mapping.view.MapView;

import java.util.ArrayList;
import java.util.List;

/**
 * QXGV1用のMapViewを作成
 */
public class GVWTimePlacePointDetailMapView extends BaseDetailMapView {

    /**
     * Null until setLongPressCallback is called, and long presses are ignored until then.
     */
    private LongPressCallback longPressCallback;
    /**
     * Holds zero or one point, and each setPoints call rebuilds it.
     */
    private List<Point> points;

    public GVWTimePlacePointDetailMapView(Context context) {
        super(context);
    }
    
    public MapView createMapView(GVWPointModel gvwPointModel, ImageView noImage) {
        //データ無しの時に表示するビュー
        this.noImage = noImage;

        setPoints(gvwPointModel);

        // points must be filled first, because the initial extent is computed from them.
        setMapView(getInitialMapExtent(points), "TW".equals(CountryCodeDataSource.getCountryCodeSync()));

        // false skips recentring, since the new map already starts from an extent built from the
        // points.
        setGraphicsLayer(false);
        return mMapView;
    }

    public void updateMapView(GVWPointModel gvwPointModel) {
        setPoints(gvwPointModel);
        // Clearing first leaves only the new pin on the map.
        mMapView.getGraphicsOverlays().clear();

        setGraphicsLayer(true);
    }

    private void setPoints(GVWPointModel gvwPointModel) {
        //地図拡大率
        this.chinaMapMalti = 15d;
        points = new ArrayList<>();

        // Longitude is passed before latitude. A null result leaves the list empty, so
        // setGraphicsLayer draws nothing.
        Point g2tworldPoint = BaseMapViewUseCase.getMapPointFromLongitudeAndLatitudeFor5600(gvwPointModel.getLng(), gvwPointModel.getLat());
        if (g2tworldPoint != null) {
            points.add(g2tworldPoint);
        }
        // The base map size follows the model's country code, and this runs even when no point was
        // added.
        changeBaseMapSize(gvwPointModel.getCountryCode());
    }

    private void setGraphicsLayer(boolean isMove) {
        //ポイント表示(1箇所)
        GraphicsOverlay graphicsOverlay = new GraphicsOverlay();
        if (points.size() > 0) {
            setPinImageInMapView(graphicsOverlay, points.get(0), "qx_gv1_point_icon.png", null);
            mMapView.getGraphicsOverlays().add(graphicsOverlay);

            if (isMove) {
                //対象に移動
                mMapView.setViewpointCenterAsync(points.get(0));
            }
        }
    }

    @Override
    protected void initListener() {
        super.initListener();
    }

    @Override
    public void onLongPress(MotionEvent e) {
        // イベント発生以外の場合は処理しない
        if(longPressCallback == null){
            return;
        }

        // ロングタップした場合に呼ばれる
        // イベントを発生した場所の位置情報
        Point mapPoint = mMapView.screenToLocation(new android.graphics.Point(Math.round(e.getX()), Math.round(e.getY())));
        Geometry normMapPoint = GeometryEngine.normalizeCentralMeridian(mapPoint);
        if (normMapPoint != null && !normMapPoint.isEmpty()) {
            // The projected point's y is passed as lat and its x as lng.
            Point now3857Point = (Point) GeometryEngine.project(normMapPoint, BaseMapViewUseCase.changeSr);
            if (now3857Point != null && !now3857Point.isEmpty()) {
                _Log.d("x:" + mapPoint.getX() + ",y:" + mapPoint.getY());
                if (longPressCallback != null){
                    //Lat Lng
                    double lat = now3857Point.getY();
                    double lng = now3857Point.getX();
                    longPressCallback.onLongPress(lat, lng);
                    // Clearing all overlays also removes the model's original pin, so only the
                    // pressed location stays marked. The pin uses the unnormalised mapPoint.
                    mMapView.getGraphicsOverlays().clear();
                    GraphicsOverlay graphicsOverlay = new GraphicsOverlay();
                    setPinImageInMapView(graphicsOverlay, mapPoint, "qx_gv1_point_icon.png", null);
                    mMapView.getGraphicsOverlays().add(graphicsOverlay);
                }

            }

        }
    }

    /**
     * The same object also becomes the close-input callback, since LongPressCallback extends
     * CloseInputCallback.
     */
    public void setLongPressCallback(LongPressCallback longPressCallback){
        this.longPressCallback = longPressCallback;
        setCloseInputCallback(longPressCallback);
    }

    public interface LongPressCallback extends BaseMapViewUseCase.CloseInputCallback {
        void onLongPress(double lat, double lng);
    }
}
