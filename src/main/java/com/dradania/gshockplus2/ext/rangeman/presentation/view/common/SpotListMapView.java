/*
 * Builds and refreshes an ArcGIS map for a single saved spot. The spot's longitude and latitude
 * become a map point, which is stored back on the model. That point goes to the inherited map
 * builder or updater together with a tile cache model keyed by the spot id and the country code. A
 * pin is then placed on a new graphics overlay. The pin step reads the stored map point, so the
 * point conversion has to run first for each model, and base layers are shown or hidden from the
 * spot's disable flag.
 */
package com.dradania.gshockplus2.ext.rangeman.presentation.view.common;

import android.content.Context;

import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.gravitymaster.domain.usecase.BaseMapViewUseCase;
import com.dradania.gshockplus2.ext.rangeman.domain.model.ExportTileCacheModel;
import com.dradania.gshockplus2.ext.rangeman.domain.model.MyPointModel;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.layers.Layer;
import com.esri.arcgisruntime.mapping.view.GraphicsOverlay;
import com.esri.arcgisruntime.mapping.view.MapView;

import java.util.ArrayList;
import java.util.List;

/**
 * スポット一覧の地図ビュー生成クラス
 */
public class SpotListMapView extends BaseListMapView {

    /**
     * Directory name shared by every spot's tile cache model; only the spot id differs between
     * them.
     */
    public static final String BASE_CASHE_DIR_NAME = "rmspot";

    /**
     * コンストラクタ
     */
    public SpotListMapView(Context context) {
        super(context);
    }

    /**
     * Prepares inherited map state and returns a one-element point list. It sets chinaMapMalti to
     * 15 and lets changeBaseMapSize pick the map size from the country code, so these inherited
     * values are set again on each create or update.
     */
    private List<Point> initAndGetRoutePoints(MyPointModel myPointModel) {

        chinaMapMalti = 15;
        List<Point> routePoints = new ArrayList<Point>();
        Point mapPoint = BaseMapViewUseCase.getMapPointFromLongitudeAndLatitude(
                myPointModel.getLocation().getLongitude()
                , myPointModel.getLocation().getLatitude());
        //MapPointをセット
        myPointModel.setMapPoint(mapPoint);
        routePoints.add(mapPoint);
        _Log.d("getCountryCode:" + myPointModel.getCountryCode());
        //国によって地図サイズを変更
        changeBaseMapSize(myPointModel.getCountryCode());

        return routePoints;
    }

    /**
     * For example, a spot with id 7 yields new ExportTileCacheModel(7, "rmspot").
     */
    private ExportTileCacheModel getExportTileCacheModel(MyPointModel myPointModel) {
        // ベースマップtpkファイルタイル格納ディレクトリ名作成
        int id = myPointModel.getId();

        return new ExportTileCacheModel(id, BASE_CASHE_DIR_NAME);
    }

    /**
     * 地図生成
     *
     * @param model スポット情報モデル
     * @return MapView
     */
    public MapView createMapView(MyPointModel model) {

        // The arguments are evaluated before the inherited builder runs, so the map point is
        // already on the model when the pin is placed afterwards.
        MapView mapView = createMapView(
                initAndGetRoutePoints(model),
                getExportTileCacheModel(model),
                model.getCountryCode()
        );

        setBaseRouteGraphicsLayer(mapView, model);

        return mapView;
    }

    /**
     * 地図更新
     *
     * @param mapView  マップビュー
     * @param myPointModel スポット情報モデル
     * @return 更新結果(trueの場合はピンを再設置)
     */
    public boolean updateMapView(MapView mapView, MyPointModel myPointModel) {
        boolean isNeedTileDownload = updateMapView(
                mapView,
                initAndGetRoutePoints(myPointModel),
                getExportTileCacheModel(myPointModel),
                myPointModel.getCountryCode()
        );

        // Only when the inherited update returns true are all overlays, including the old pin,
        // dropped and a new pin added. On false the existing overlays stay as they are, and the
        // returned flag tells the caller which happened.
        if (isNeedTileDownload) {
            mapView.getGraphicsOverlays().clear();
            setBaseRouteGraphicsLayer(mapView, myPointModel);
        }

        return isNeedTileDownload;
    }

    /**
     * Public, so callers outside create and update must make sure the model's map point is already
     * set. Each call adds one new overlay without removing earlier ones.
     */
    public void setBaseRouteGraphicsLayer(MapView mapView, MyPointModel myPointModel) {
        GraphicsOverlay mapGraphicsLayer = new GraphicsOverlay();

        String iconResourceId = getIconResourceId(myPointModel.getIcon());

        // Visibility is applied to every base layer on each call, so changing the flag and calling
        // again shows or hides the base map accordingly.
        if (myPointModel.isDisablePoint()) {
            // 可否設定が無効
            for (Layer baseLayer : mapView.getMap().getBasemap().getBaseLayers()) {
                baseLayer.setVisible(false);
            }
        } else {
            // 可否設定が有効
            for (Layer baseLayer : mapView.getMap().getBasemap().getBaseLayers()) {
                baseLayer.setVisible(true);
            }
        }

        // ピン設置
        setPinImageInMapView(mapGraphicsLayer, myPointModel.getMapPoint(),
                iconResourceId, null, false);

        mapView.getGraphicsOverlays().add(mapGraphicsLayer);
    }

    /**
     * Maps icon numbers 1 to 23 to the file with the matching two-digit suffix, e.g. 4 gives
     * qx_gx7_pointicon56_04.png. Zero, negatives and anything above 23 fall back to the _00 file.
     */
    private String getIconResourceId(int iconNum) {
        String iconResourceId;
        switch (iconNum) {
            case 1:
                iconResourceId = "qx_gx7_pointicon56_01.png";
                break;
            case 2:
                iconResourceId = "qx_gx7_pointicon56_02.png";
                break;
            case 3:
                iconResourceId = "qx_gx7_pointicon56_03.png";
                break;
            case 4:
                iconResourceId = "qx_gx7_pointicon56_04.png";
                break;
            case 5:
                iconResourceId = "qx_gx7_pointicon56_05.png";
                break;
            case 6:
                iconResourceId = "qx_gx7_pointicon56_06.png";
                break;
            case 7:
                iconResourceId = "qx_gx7_pointicon56_07.png";
                break;
            case 8:
                iconResourceId = "qx_gx7_pointicon56_08.png";
                break;
            case 9:
                iconResourceId = "qx_gx7_pointicon56_09.png";
                break;
            case 10:
                iconResourceId = "qx_gx7_pointicon56_10.png";
                break;
            case 11:
                iconResourceId = "qx_gx7_pointicon56_11.png";
                break;
            case 12:
                iconResourceId = "qx_gx7_pointicon56_12.png";
                break;
            case 13:
                iconResourceId = "qx_gx7_pointicon56_13.png";
                break;
            case 14:
                iconResourceId = "qx_gx7_pointicon56_14.png";
                break;
            case 15:
                iconResourceId = "qx_gx7_pointicon56_15.png";
                break;
            case 16:
                iconResourceId = "qx_gx7_pointicon56_16.png";
                break;
            case 17:
                iconResourceId = "qx_gx7_pointicon56_17.png";
                break;
            case 18:
                iconResourceId = "qx_gx7_pointicon56_18.png";
                break;
            case 19:
                iconResourceId = "qx_gx7_pointicon56_19.png";
                break;
            case 20:
                iconResourceId = "qx_gx7_pointicon56_20.png";
                break;
            case 21:
                iconResourceId = "qx_gx7_pointicon56_21.png";
                break;
            case 22:
                iconResourceId = "qx_gx7_pointicon56_22.png";
                break;
            case 23:
                iconResourceId = "qx_gx7_pointicon56_23.png";
                break;
            default:
                iconResourceId = "qx_gx7_pointicon56_00.png";
        }
        return iconResourceId;
    }

}
