/*
 * Builds and refreshes an ArcGIS map of one recorded activity route. Enabled track points are
 * converted to map points and cached on their models. The base class then creates or updates the
 * map from them, and a graphics overlay is added with a red route line and event pins.
 * customViewEnvelope enlarges and shifts the viewing extent the base class proposes. Because
 * setBaseRouteGraphicsLayer reads the map points cached on the models, initAndGetRoutePoints must
 * run first; both createMapView and updateMapView keep that order.
 */
package com.dradania.gshockplus2.ext.rangeman.presentation.view.common;

import android.content.Context;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.gravitymaster.domain.usecase.BaseMapViewUseCase;
import com.dradania.gshockplus2.ext.rangeman.domain.model.ActivityDetailPointModel;
import com.dradania.gshockplus2.ext.rangeman.domain.model.ExportTileCacheModel;
import com.dradania.gshockplus2.ext.rangeman.domain.model.MyActivityDetailModel;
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
import java.util.Locale;

public class MyActivityListMapView extends BaseListMapView {

    /**
     * Passed with the activity id into every ExportTileCacheModel this class builds, so all
     * activities share this one directory name and differ only by id.
     */
    public static final String BASE_CASHE_DIR_NAME = "rmactivity";

    /**
     * Read once when the object is created, so a later change of the default locale is not seen by
     * customViewEnvelope.
     */
    private String language = Locale.getDefault().getLanguage();

    public MyActivityListMapView(Context context) {
        super(context);
    }

    /**
     * Returns the enabled points in list order, with disabled points skipped; an empty model list
     * gives an empty result. Each converted point is also stored on its model, so the models and
     * the returned list hold the same Point objects. Disabled models keep whatever map point they
     * had before.
     */
    private List<Point> initAndGetRoutePoints(
            MyActivityDetailModel activityDetail) {

        // The inherited chinaMapMalti field is set to 15.0 on every call, before changeBaseMapSize
        // runs at the end of this method.
        chinaMapMalti = 15.0d;

        List<ActivityDetailPointModel> activityDetailPointModelList = activityDetail
                .getActivityDetailPointModelList();

        List<Point> pointList = new ArrayList<>();
        Point mapPoint = null;
        for (ActivityDetailPointModel pointModel : activityDetailPointModelList) {
            if(pointModel.isDisablePoint()){
                continue;
            }
            mapPoint = BaseMapViewUseCase.getMapPointFromLongitudeAndLatitude(
                    pointModel.getLocation().getLongitude(),
                    pointModel.getLocation().getLatitude());
            // Cached so setBaseRouteGraphicsLayer can build the line and pins without converting
            // coordinates again.
            pointModel.setMapPoint(mapPoint);
            pointList.add(mapPoint);
        }

        // Uses the activity's own country code, even when updateMapView is given a separate
        // countryCode argument.
        changeBaseMapSize(activityDetail.getCountryCode());

        return pointList;
    }

    private ExportTileCacheModel getExportTileCacheModel(
            MyActivityDetailModel activityDetail) {

        int id = activityDetail.getId();
        return new ExportTileCacheModel(id, BASE_CASHE_DIR_NAME);
    }

    /**
     * Grows the height by a tenth and forces a width-to-height ratio of at least 2.5. Example:
     * height 100, width 200, centre (0, 0) becomes height 110 and width max(275, 200) = 275, with
     * centre (-68.75, 11), or (68.75, 11) for Arabic.
     */
    @Override
    protected Envelope customViewEnvelope(Envelope preEnvelope) {

        double height = preEnvelope.getHeight();
        double width = preEnvelope.getWidth();

        height = height + (height / 10);
        double widthTemp = height * 2.5;
        width = widthTemp > width ? widthTemp : width;

        double centerX = preEnvelope.getCenter().getX();

        // Moving the view centre a quarter width left puts the route right of centre; for Arabic
        // the shift is mirrored so the route sits left of centre.
        centerX = language.equals("ar") ? centerX + width / 4 : centerX - width / 4;

        double centerY = preEnvelope.getCenter().getY();
        // Raising the view centre by a tenth of the enlarged height places the route lower in the
        // view.
        centerY = centerY + (height / 10);


        Point viewPoint = new Point(centerX, centerY);

        return new Envelope(viewPoint, width, height);
    }


    /**
     * The points are converted before the map exists, because the base class needs them to build
     * the map and the overlay step needs the cached map points.
     */
    public MapView createMapView(
            MyActivityDetailModel activityDetail,
            ExportTileCacheModel exportTileCacheModel,
            boolean hasChina) {

        List<Point> pointList = initAndGetRoutePoints(activityDetail);

        MapView mapView = createMapView(pointList, exportTileCacheModel, hasChina,activityDetail.getCountryCode());

        // 添加基础图形图层
        setBaseRouteGraphicsLayer(mapView, activityDetail);

        return mapView;
    }


    /**
     * Uses a tile cache keyed by the activity id and always passes true for hasChina.
     */
    public MapView createMapView(
            MyActivityDetailModel activityDetail) {
        ExportTileCacheModel exportTileCacheModel = getExportTileCacheModel(activityDetail);
        return createMapView(activityDetail, exportTileCacheModel, true);
    }

    /**
     * The route overlay is rebuilt only when the base update returns true. Then every overlay on
     * the map is cleared, including any added elsewhere, and a fresh route layer is added. When it
     * returns false, the models still receive newly converted map points, but the existing
     * overlays stay as they are.
     */
    public boolean updateMapView(
            MapView mapView,
            MyActivityDetailModel activityDetail,
            boolean hasChina,String countryCode) {

        List<Point> pointList = initAndGetRoutePoints(activityDetail);

        ExportTileCacheModel exportTileCacheModel = getExportTileCacheModel(activityDetail);

        boolean b = updateMapView(mapView, pointList, exportTileCacheModel, hasChina,countryCode);

        if (b) {
            mapView.getGraphicsOverlays().clear();
            setBaseRouteGraphicsLayer(mapView, activityDetail);
        }

        return b;
    }


    /**
     * Same as the full update with hasChina fixed to true.
     */
    public boolean updateMapView(
            MapView mapView,
            MyActivityDetailModel activityDetail,String countryCode) {
        return updateMapView(mapView, activityDetail, true,countryCode);
    }


    /**
     * Draws into one new overlay: a solid line, 4 wide in the lineRed colour, through the enabled
     * points, then one pin for each event point. Event 1 gets a start pin, event 2 a goal pin, and
     * event 3 an icon chosen by its point's icon number. Other events get nothing. The pin loop
     * does not skip disabled points, and only event 3 checks for a null map point.
     */
    public void setBaseRouteGraphicsLayer(
            MapView mapView, MyActivityDetailModel activityDetail) {

        GraphicsOverlay graphicsLayer = new GraphicsOverlay();

        List<ActivityDetailPointModel> activityDetailPointModelList = activityDetail
                .getActivityDetailPointModelList();

        int color = mContext.getResources().getColor(R.color.lineRed);
        SimpleLineSymbol mLineSymbol = new SimpleLineSymbol(SimpleLineSymbol.Style.SOLID, color, 4.0f);


        // The line takes every enabled point in the model list in list order.
        List<Point> pointList = new ArrayList<>();
        // 绘制线
        for (int i = 0; i < activityDetailPointModelList.size(); i++) {
            if (activityDetailPointModelList.get(i).isDisablePoint()) {
                continue;
            }
            pointList.add(activityDetailPointModelList.get(i).getMapPoint());
        }
        PointCollection points = new PointCollection(pointList);
        Polyline polyline = new Polyline(points);
        Graphic lineGraphic = new Graphic(polyline, mLineSymbol);
        graphicsLayer.getGraphics().add(lineGraphic);

        for (ActivityDetailPointModel point : activityDetailPointModelList) {
            switch (point.getEvent()) {
                case 1:
                    // 起始点图片
                    setPinImageInMapView(graphicsLayer, point.getMapPoint(), "qx_gx7_pin_start.png", null, true);
                    break;
                case 2:
                    // 终点图片
                    setPinImageInMapView(graphicsLayer, point.getMapPoint(), "qx_gx7_pin_goal.png", null, true);
                    break;
                case 3:
                    // 中间点图片
                    String resourceId = getIconResourceId(point.getMyPointModel().getIcon());
                    // Intermediate pins are added only for points that received a map point from
                    // initAndGetRoutePoints.
                    if (point.getMapPoint() != null) {
                        setPinImageInMapView(graphicsLayer, point.getMapPoint(), resourceId, null, false);
                    }
                    break;

                default:
                    break;
            }
        }

        mapView.getGraphicsOverlays().add(graphicsLayer);
    }

    /**
     * Maps icon numbers 1 to 23 to the matching two-digit file name. Any other value, including 0
     * and negatives, falls back to the _00 image.
     */
    private String getIconResourceId(int icon) {
        switch (icon) {
            case 1:
                return "qx_gx7_pointicon48_01.png";
            case 2:
                return "qx_gx7_pointicon48_02.png";
            case 3:
                return "qx_gx7_pointicon48_03.png";
            case 4:
                return "qx_gx7_pointicon48_04.png";
            case 5:
                return "qx_gx7_pointicon48_05.png";
            case 6:
                return "qx_gx7_pointicon48_06.png";
            case 7:
                return "qx_gx7_pointicon48_07.png";
            case 8:
                return "qx_gx7_pointicon48_08.png";
            case 9:
                return "qx_gx7_pointicon48_09.png";
            case 10:
                return "qx_gx7_pointicon48_10.png";
            case 11:
                return "qx_gx7_pointicon48_11.png";
            case 12:
                return "qx_gx7_pointicon48_12.png";
            case 13:
                return "qx_gx7_pointicon48_13.png";
            case 14:
                return "qx_gx7_pointicon48_14.png";
            case 15:
                return "qx_gx7_pointicon48_15.png";
            case 16:
                return "qx_gx7_pointicon48_16.png";
            case 17:
                return "qx_gx7_pointicon48_17.png";
            case 18:
                return "qx_gx7_pointicon48_18.png";
            case 19:
                return "qx_gx7_pointicon48_19.png";
            case 20:
                return "qx_gx7_pointicon48_20.png";
            case 21:
                return "qx_gx7_pointicon48_21.png";
            case 22:
                return "qx_gx7_pointicon48_22.png";
            case 23:
                return "qx_gx7_pointicon48_23.png";
            default:
                return "qx_gx7_pointicon48_00.png";
        }
    }
}
