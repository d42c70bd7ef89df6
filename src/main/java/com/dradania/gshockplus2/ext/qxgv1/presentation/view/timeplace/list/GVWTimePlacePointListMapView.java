/*
 * Shows one selected point on a map for the point list screen. createMapView stores the fallback
 * image, turns the model's longitude and latitude into a Point, builds the map from an extent
 * around that point and adds a pin overlay. updateMapView repeats the point and pin steps on the
 * existing map after clearing its overlays. The points list is shared state that setPoints
 * rebuilds on each call, and it holds at most one entry.
 */
package com.dradania.gshockplus2.ext.qxgv1.presentation.view.timeplace.list;

import android.content.Context;
import android.widget.ImageView;

import com.dradania.gshockplus2.ext.common.util.CountryCodeDataSource;
import com.dradania.gshockplus2.ext.gravitymaster.domain.usecase.BaseMapViewUseCase;
import com.dradania.gshockplus2.ext.qxgv1.domain.model.GVWPointModel;
import com.dradania.gshockplus2.ext.rangeman.presentation.view.common.BaseDetailMapView;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.mapping.view.GraphicsOverlay;
import com.esri.arcgisruntime.mapping.view.MapView;

import java.util.ArrayList;
import java.util.List;

/**
 * 地図地点一覧画面の地図
 */
public class GVWTimePlacePointListMapView extends BaseDetailMapView {

    /**
     * Rebuilt by setPoints on every call; it holds zero or one Point, and is empty when the
     * coordinate conversion returns null.
     */
    List<Point> points;

    public GVWTimePlacePointListMapView(Context context) {
        super(context);
    }

    /**
     * マップビューを生成
     *
     * @return 地図のMapView
     */
    public MapView createMapView(GVWPointModel model, ImageView noImage) {
        this.noImage = noImage;
        setPoints(model);
        // points must already be filled here because the initial extent is computed from it; the
        // flag is true only when the synchronously read country code is exactly "TW".
        setMapView(getInitialMapExtent(points), "TW".equals(CountryCodeDataSource.getCountryCodeSync()));
        setGraphicsLayer(model);
        return mMapView;
    }

    /**
     * マップビューを更新（再生成）
     */
    public void updateMapView(GVWPointModel model) {
        setPoints(model);
        // Clearing first drops the previous pin overlay, so after an update only the new point's
        // pin remains.
        mMapView.getGraphicsOverlays().clear();
        setGraphicsLayer(model);
    }

    /**
     * 選択された地点情報のPointリスト（MAPデータ）を生成
     */
    private void setPoints(GVWPointModel model) {

        // Reset to 15 on every call, before changeBaseMapSize runs with the model's country code.
        chinaMapMalti = 15;
        points = new ArrayList<>();

        /*
            緯度経度をPoint型に変換
         */
        Point point = BaseMapViewUseCase.getMapPointFromLongitudeAndLatitudeFor5600(model.getLng(), model.getLat());
        // A null Point leaves the list empty, and setGraphicsLayer then adds no pin and does not
        // recenter the map.
        if (point != null) {
            points.add(point);
        }

        // 国コードに応じて拡大率を変更
        changeBaseMapSize(model.getCountryCode());
    }

    /**
     * 選択された地点情報をMapViewにセットする
     */
    private void setGraphicsLayer(GVWPointModel model) {
        // 地図ピンをMapViewにセット
        String fileName = "qx_gv1_point_icon.png";
        GraphicsOverlay overlay = new GraphicsOverlay();
        if (points.size() > 0) {
            setPinImageInMapView(overlay, points.get(0), fileName, null);
            mMapView.getGraphicsOverlays().add(overlay);
            // Centers the map on the same first point the pin was placed at.
            mMapView.setViewpointCenterAsync(points.get(0));
        }
    }

}
