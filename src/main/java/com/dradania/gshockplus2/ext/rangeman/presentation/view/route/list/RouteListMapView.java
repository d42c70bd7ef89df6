/*
 * Builds and refreshes the ArcGIS map shown for each route in the route list, with its red course
 * line and its pins. Either createMapView or updateMapView first runs initAndGetRoutePoints, which
 * converts each course and transit location to a map point and stores it on its RoutePointModel.
 * setBaseRouteGraphicsLayer then reads those stored points back to draw the line and place the
 * pins. The tile cache for a route is keyed by its id under the "rmroute" directory.
 */
package com.dradania.gshockplus2.ext.rangeman.presentation.view.route.list;

import android.content.Context;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.gravitymaster.domain.usecase.BaseMapViewUseCase;
import com.dradania.gshockplus2.ext.rangeman.domain.model.ExportTileCacheModel;
import com.dradania.gshockplus2.ext.rangeman.domain.model.RoutePointModel;
import com.dradania.gshockplus2.ext.rangeman.domain.model.RouteSummaryModel;
import com.dradania.gshockplus2.ext.rangeman.presentation.view.common.BaseListMapView;
import com.esri.arcgisruntime.geometry.Envelope;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.PointCollection;
import com.esri.arcgisruntime.geometry.Polyline;
import com.esri.arcgisruntime.mapping.view.Graphic;
import com.esri.arcgisruntime.mapping.view.GraphicsOverlay;
import com.esri.arcgisruntime.mapping.view.MapView;
import com.esri.arcgisruntime.symbology.SimpleLineSymbol;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * ROUTE総合一覧画面のMapView用Overrideクラス
 */
public class RouteListMapView extends BaseListMapView {

    /**
     * Mapのキャッシュディレクトリ名
     */
    public static final String BASE_CASHE_DIR_NAME = "rmroute";

    /**
     * コンストラクタ
     *
     * @param context コンテストクラス
     */
    public RouteListMapView(Context context) {
        super(context);
    }


    /**
     * Apart from returning the course points in order, it also stores each course and transit
     * point on its model. setBaseRouteGraphicsLayer needs those stored points, so this must run
     * first for the same route. Transit points are converted and stored but are not part of the
     * returned list.
     */
    private List<Point> initAndGetRoutePoints(RouteSummaryModel routeDetailModel) {

        // Resets chinaMapMalti to 15 before each route is prepared.
        chinaMapMalti = 15;//拡大率初期値を設定する。

        List<RoutePointModel> routePointModelList = routeDetailModel.getCourse();
        List<Point> listPoint = new ArrayList<>();

        for (RoutePointModel routePointModel : routePointModelList) {

            Point pointMap = BaseMapViewUseCase.getMapPointFromLongitudeAndLatitude(routePointModel.getLocation().getLongitude(), routePointModel.getLocation().getLatitude());

            listPoint.add(pointMap);
            routePointModel.setMapPoint(pointMap);
        }

        for (RoutePointModel transitlPointModel : routeDetailModel.getTransit()) {
            Point pointMap = BaseMapViewUseCase.getMapPointFromLongitudeAndLatitude(transitlPointModel.getLocation().getLongitude(), transitlPointModel.getLocation().getLatitude());
            transitlPointModel.setMapPoint(pointMap);
        }

        // Adjusts the base map size for the route's country code after the points are converted.
        changeBaseMapSize(routeDetailModel.getCountryCode());

        return listPoint;
    }

    /**
     * Makes the envelope 10% taller and moves its center up by a tenth of the new height, keeping
     * the width. For example, a height of 100 centered at y=0 becomes a height of 110 centered at
     * y=11.
     */
    @Override
    protected Envelope customViewEnvelope(Envelope envelope) {

        //上下に拡大
        double height = envelope.getHeight();
        height = height + (height / 10);
        double width = envelope.getWidth();

        //寄せ
        double y = envelope.getCenter().getY();
        y = y + (height / 10);

        Point center = new Point(envelope.getCenter().getX(), y);
        return new Envelope(center, width, height);
    }

    /**
     * MapCacheModelを取得
     * @param routeDetailModel ROUTEデータ
     * @return MapCacheModel
     */
    private ExportTileCacheModel getExportTileCacheModel(RouteSummaryModel routeDetailModel) {
        // The route id is the sequence number, so each route gets its own cache entry under
        // BASE_CASHE_DIR_NAME.
        int seq = routeDetailModel.getId();
        return new ExportTileCacheModel(seq, BASE_CASHE_DIR_NAME);
    }

    /**
     * MapViewを生成
     * @param routeDetailModel ROUTEデータ
     * @return MapView
     */
    public MapView createMapView(RouteSummaryModel routeDetailModel) {

        // The route points are computed as an argument here, so they are stored on the models
        // before setBaseRouteGraphicsLayer reads them.
        MapView mapView = createMapView(initAndGetRoutePoints(routeDetailModel), getExportTileCacheModel(routeDetailModel), true, routeDetailModel.getCountryCode());

        setBaseRouteGraphicsLayer(mapView, routeDetailModel);

        return mapView;
    }

    /**
     * MapViewを更新
     * @param mapView MapView
     * @param routeDetailModel ROUTEデータ
     * @return 更新したか
     */
    public boolean updateMapView(MapView mapView, RouteSummaryModel routeDetailModel) {

        // The graphics are replaced only when the base call reports true; on false the existing
        // overlays are left as they are and false is returned.
        boolean isMapCreated = updateMapView(mapView, initAndGetRoutePoints(routeDetailModel), getExportTileCacheModel(routeDetailModel), true, routeDetailModel.getCountryCode());

        if (isMapCreated) {

            //Clear
            mapView.getGraphicsOverlays().clear();
            //add layer
            setBaseRouteGraphicsLayer(mapView, routeDetailModel);

        }

        return isMapCreated;
    }

    /**
     * layer入れ替え
     * @param mapView ArcGisMap
     * @param routeDetailModel ROUTEデータ
     */
    public void setBaseRouteGraphicsLayer(MapView mapView, RouteSummaryModel routeDetailModel) {

        GraphicsOverlay layer = new GraphicsOverlay();
        // ルート情報設定
        List<RoutePointModel> routePointModelList = routeDetailModel.getCourse();
        List<RoutePointModel> transitlPointModelList = routeDetailModel.getTransit();

        //Routeのライン用
        SimpleLineSymbol lineSymbol = new SimpleLineSymbol(SimpleLineSymbol.Style.SOLID, mContext.getResources().getColor(R.color.lineRed), 4);
        List<Point> listPoint = new ArrayList<>();
        // The line joins the course points in list order, using the map points stored by
        // initAndGetRoutePoints.
        for (int i = 0; i < routePointModelList.size(); i++) {
            listPoint.add(routePointModelList.get(i).getMapPoint());
        }

        PointCollection points = new PointCollection(listPoint);
        Polyline polylineGeometry = new Polyline(points);

        Graphic polylineGraphic = new Graphic(polylineGeometry, lineSymbol);
        layer.getGraphics().add(polylineGraphic);

        //ピンの色分け用
        int goalIndex = routePointModelList.size() - 1;

        //Routeの点ごと設定
        for (int i = 0; i < routePointModelList.size(); i++) {
            Point pointMap = routePointModelList.get(i).getMapPoint();

            Map<String, Object> rotate = null;

            // The first and last course points are skipped here because they receive the start and
            // goal pins below; every other course point gets a small circle pin.
            if (i == 0 || i == goalIndex) {
                continue;
            }

            setPinImageInMapView(layer, pointMap, "qx_gx7_pin_circle.png", rotate, false);
        }

        //經由地
        for (int i = 0; i < transitlPointModelList.size(); i++) {
            Point pointMap = transitlPointModelList.get(i).getMapPoint();

            Map<String, Object> rotate = null;

            //ポジションに対応している色の画像取得
            String pinImageName;
            // Picks the pin image by transit index: indices 1 to 8 each have their own image, and
            // index 0 and any index above 8 fall to the default.
            switch (i) {
                case 1: {
                    pinImageName = "qx_gx7_pin2.png";
                    break;
                }
                case 2: {
                    pinImageName = "qx_gx7_pin3.png";
                    break;
                }
                case 3: {
                    pinImageName = "qx_gx7_pin4.png";
                    break;

                }
                case 4: {
                    pinImageName = "qx_gx7_pin5.png";
                    break;
                }
                case 5: {
                    pinImageName = "qx_gx7_pin6.png";
                    break;
                }
                case 6: {
                    pinImageName = "qx_gx7_pin7.png";
                    break;
                }
                case 7: {
                    pinImageName = "qx_gx7_pin8.png";
                    break;
                }
                case 8: {
                    pinImageName = "qx_gx7_pin.png";
                    break;
                }
                default:
                    pinImageName = "qx_gx7_pin1.png";
                    break;
            }

            setPinImageInMapView(layer, pointMap, pinImageName, rotate, true);
        }

        //設定した點設定
        setPinImageInMapView(layer, routePointModelList.get(routePointModelList.size() - 1).getMapPoint(), "qx_gx7_pin_goal.png", null, true);
        // Both end pins read the first and last course elements, so the course must hold at least
        // one point; the start pin is added after the goal pin.
        setPinImageInMapView(layer, routePointModelList.get(0).getMapPoint(), "qx_gx7_pin_start.png", null, true);

        mapView.getGraphicsOverlays().add(layer);
    }
}
