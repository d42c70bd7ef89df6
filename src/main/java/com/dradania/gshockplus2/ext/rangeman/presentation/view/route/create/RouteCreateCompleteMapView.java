/*
 * Shows a finished route on an ArcGIS map. It converts the summary's course and transit
 * coordinates to map points and fits the view to the course points. One overlay is then drawn
 * holding the course line, circles on its inner points, start and goal pins, and numbered transit
 * pins. updateMapView repeats the conversion and replaces every overlay with a new one.
 */
package com.dradania.gshockplus2.ext.rangeman.presentation.view.route.create;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.ImageView;

import com.dradania.gshockplus2.ext.common.util.CountryCodeDataSource;
import com.dradania.gshockplus2.ext.common.util.ObbUtil;
import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.gravitymaster.domain.usecase.BaseMapViewUseCase;
import com.dradania.gshockplus2.ext.rangeman.domain.model.RoutePointModel;
import com.dradania.gshockplus2.ext.rangeman.domain.model.RouteSummaryModel;
import com.dradania.gshockplus2.ext.rangeman.presentation.view.common.BaseDetailMapView;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.PointCollection;
import com.esri.arcgisruntime.geometry.Polyline;
import com.esri.arcgisruntime.mapping.view.Graphic;
import com.esri.arcgisruntime.mapping.view.GraphicsOverlay;
import com.esri.arcgisruntime.mapping.view.MapView;
import com.esri.arcgisruntime.symbology.PictureMarkerSymbol;
import com.esri.arcgisruntime.symbology.SimpleLineSymbol;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

public class RouteCreateCompleteMapView extends BaseDetailMapView {
    /**
     * Course map points in route order; they feed both the initial extent and the line. Transit
     * points are not included.
     */
    protected List<Point> points;

    public RouteCreateCompleteMapView(Context context){
        super(context);
    }

    /**
     * setPoints must run first, because getInitialMapExtent and setGraphicsLayer read the points
     * it builds.
     */
    public MapView createMapView(RouteSummaryModel model, ImageView imgView) {
        noImage = imgView;

        setPoints(model);

        // True only when the synchronous country code is exactly "TW"; calling equals on the
        // literal gives false for a null code.
        boolean isChina = "TW".equals(CountryCodeDataSource.getCountryCodeSync());
        setMapView(getInitialMapExtent(points), isChina);
        setGraphicsLayer(model);
        return mMapView;
    }

    public void updateMapView(RouteSummaryModel model) {
        setPoints(model);
        // Removes all overlays, including any not made here, before one new overlay is added.
        mMapView.getGraphicsOverlays().clear();
        setGraphicsLayer(model);
    }

    /**
     * set motion records into map points
     * @param model
     */
    protected void setPoints(RouteSummaryModel model) {
        chinaMapMalti = 15;
        points = new ArrayList<>();
        for (RoutePointModel modelCourse : model.getCourse()) {//以线路点缩放
            Point mapPoint = BaseMapViewUseCase.getMapPointFromLongitudeAndLatitude(modelCourse.getLocation().getLongitude(), modelCourse.getLocation().getLatitude());
            modelCourse.setMapPoint(mapPoint);
            points.add(mapPoint);
        }
        for (RoutePointModel modelTransit : model.getTransit()) {
            Point mapPoint = BaseMapViewUseCase.getMapPointFromLongitudeAndLatitude(modelTransit.getLocation().getLongitude(), modelTransit.getLocation().getLatitude());
            modelTransit.setMapPoint(mapPoint);
        }
        String countryCode = model.getCountryCode();
        changeBaseMapSize(countryCode);
    }

    protected void setGraphicsLayer(RouteSummaryModel model) {
        GraphicsOverlay graphicOverlay = new GraphicsOverlay();
        //routering layer
        setBaseRouteGraphicsLayer(graphicOverlay);
        //transit layer
        addImageToGraphicsLayer(graphicOverlay, model.getTransit());
        mMapView.getGraphicsOverlays().add(graphicOverlay);
    }

    /**
     * routering&start&goal layer setting
     */
    private void setBaseRouteGraphicsLayer(GraphicsOverlay graphicsOverlay) {
        int lineColor = mContext.getResources().getColor(R.color.lineRed);
        SimpleLineSymbol lineSymbol = new SimpleLineSymbol(SimpleLineSymbol.Style.SOLID, lineColor, 2);

        PointCollection pointCollection = new PointCollection(points);
        Polyline polyline = new Polyline(pointCollection);
        graphicsOverlay.getGraphics().add(new Graphic(polyline, lineSymbol));

        // Index of the last course point; only points whose first index is neither 0 nor num get a
        // circle.
        int num = points.size() - 1;
        for (Point point : points) {
            if (points.indexOf(point) != 0 && points.indexOf(point) != num)
                setPinImageInMapView(graphicsOverlay,point, "qx_gx7_pin_circle.png", null, false);
        }
        setPinImageInMapView(graphicsOverlay,points.get(num), "qx_gx7_pin_goal.png",null, true);
        // The start pin is added last, so it draws above the goal when the two coincide.
        setPinImageInMapView(graphicsOverlay,points.get(0), "qx_gx7_pin_start.png",null, true);
    }

    /**
     * layer setting for route map points
     */
    private void addImageToGraphicsLayer(GraphicsOverlay graphicsOverlay, List<RoutePointModel> models) {
        _Log.d("addImageToGraphicsLayer size:" + models.size());
        for (int i = 0; i < models.size(); i++) {
            Point mapPont = models.get(i).getMapPoint();
            String imgName = "qx_gx7_pin1.png";
            switch (i) {
                case 0:
                    imgName = "qx_gx7_pin1.png";
                    break;
                case 1:
                    imgName = "qx_gx7_pin2.png";
                    break;
                case 2:
                    imgName = "qx_gx7_pin3.png";
                    break;
                case 3:
                    imgName = "qx_gx7_pin4.png";
                    break;
                case 4:
                    imgName = "qx_gx7_pin5.png";
                    break;
                case 5:
                    imgName = "qx_gx7_pin6.png";
                    break;
                case 6:
                    imgName = "qx_gx7_pin7.png";
                    break;
                case 7:
                    imgName = "qx_gx7_pin8.png";
                    break;
                case 8:
                    imgName = "qx_gx7_pin.png";
                    break;
            }
            setPinImageInMapView(graphicsOverlay,mapPont, imgName, null, true);
        }
    }

    @Override
    protected void setPinImageInMapView(GraphicsOverlay graphicsOverlay, Point mapPoint, String imgName, Map<String, Object> attr, boolean isNeedReAdd) {
        try {
            BitmapDrawable bitmapDrawable = new BitmapDrawable(mContext.getResources(), ObbUtil.getBitmapFromPath(mContext,imgName));
            BitmapDrawable circleDrawable = new BitmapDrawable(mContext.getResources(), ObbUtil.getBitmapFromPath(mContext,"qx_gx7_pin_circle.png"));
            final PictureMarkerSymbol pinTouchSence = PictureMarkerSymbol.createAsync(bitmapDrawable).get();

            if (isNeedReAdd) {
                DisplayMetrics outMetrics = new DisplayMetrics();
                WindowManager wm = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE));
                wm.getDefaultDisplay().getMetrics(outMetrics);
                final float density = outMetrics.density;//设备密度
                pinTouchSence.setOffsetY((bitmapDrawable.getBitmap().getHeight() / 2 - circleDrawable.getBitmap().getHeight() / 2) / density);
            }

            Graphic graphic = (attr == null) ? new Graphic(mapPoint, pinTouchSence) : new Graphic(mapPoint, attr, pinTouchSence);
            graphicsOverlay.getGraphics().add(graphic);
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
    }
}
