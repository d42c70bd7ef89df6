/*
 * Builds the ArcGIS map used while a route is being created, and draws start, goal and via points
 * with a red line through them. createMapView fits the view to the route's points and calls
 * setMapView, which makes the map and its three overlays. setDefaultPoints then draws markers into
 * the point overlay and the line into the route overlay. Later calls to updateLine and drawPoint
 * redraw from the createRouteModel field, so they need createMapView to have run first.
 */
package com.dradania.gshockplus2.ext.rangeman.presentation.view.route.create;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.dradania.gshockplus2.ext.common.util.ObbUtil;
import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.gravitymaster.domain.usecase.BaseMapViewUseCase;
import com.dradania.gshockplus2.ext.rangeman.domain.model.CreateRouteModel;
import com.dradania.gshockplus2.ext.rangeman.domain.model.CreateRoutePointModel;
import com.esri.arcgisruntime.geometry.Envelope;
import com.esri.arcgisruntime.geometry.Multipoint;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.PointCollection;
import com.esri.arcgisruntime.geometry.Polyline;
import com.esri.arcgisruntime.layers.ArcGISTiledLayer;
import com.esri.arcgisruntime.loadable.LoadStatus;
import com.esri.arcgisruntime.loadable.LoadStatusChangedEvent;
import com.esri.arcgisruntime.mapping.ArcGISMap;
import com.esri.arcgisruntime.mapping.Basemap;
import com.esri.arcgisruntime.mapping.Viewpoint;
import com.esri.arcgisruntime.mapping.view.Graphic;
import com.esri.arcgisruntime.mapping.view.GraphicsOverlay;
import com.esri.arcgisruntime.mapping.view.MapView;
import com.esri.arcgisruntime.mapping.view.WrapAroundMode;
import com.esri.arcgisruntime.symbology.PictureMarkerSymbol;
import com.esri.arcgisruntime.symbology.SimpleLineSymbol;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class BaseRouteCreateMapView extends BaseMapViewUseCase {
    /**
     * Holds only the route polyline; updateLine clears it and adds one fresh line each time.
     */
    protected GraphicsOverlay routegraphicsLayer;
    /**
     * Holds the start, goal and via markers; drawPoint clears it and redraws every marker.
     */
    protected GraphicsOverlay pointgraphicsLayer;
    /**
     * Third overlay, added last in setDefaultGraphicsLayers, so it draws above the route and point
     * overlays.
     */
    protected GraphicsOverlay transitgraphicsLayer;
    /**
     * Model that updateLine, drawPoint and drawStartAndGoal read from; createMapView and
     * updateMapView replace it.
     */
    protected CreateRouteModel createRouteModel;
    protected ImageView noImage;//加载完成时判断此控件是否存在以屏蔽他
    /**
     * Only stores the context; no map view exists until createMapView runs.
     */
    public BaseRouteCreateMapView(Context context) {
        mContext = context;
    }

    /**
     * The overlays are created after the map is set, in the order route, point, transit; later
     * overlays in the list draw on top, so markers cover the line.
     */
    protected void setMapView(Envelope baseMapExtent) {
        // create a map view and add a map
        mMapView = new MapView(mContext);
        // This topographic basemap is replaced below by a tiled layer built from a string resource
        // URL; the initial viewpoint stays on the map.
        ArcGISMap map = new ArcGISMap(Basemap.createTopographic());
        map.setInitialViewpoint(new Viewpoint(baseMapExtent));
        mMapView.setMap(map);
        mMapView.setWrapAroundMode(WrapAroundMode.ENABLE_WHEN_SUPPORTED);

        String ONLINE_TOPO_SERVICE_URL = mContext.getResources().getString(R.string.gravitymaster_arcgis_onlineServiceURL_Topo);
        ArcGISTiledLayer arcGISTiledLayer = new ArcGISTiledLayer(ONLINE_TOPO_SERVICE_URL);
        Basemap basemap = new Basemap(arcGISTiledLayer);
        mMapView.getMap().setBasemap(basemap);

        initListener();
        setDefaultGraphicsLayers();
    }

    protected void setDefaultGraphicsLayers() {
        //routeLayer
        routegraphicsLayer = new GraphicsOverlay();
        mMapView.getGraphicsOverlays().add(routegraphicsLayer);
        //pointLayer
        pointgraphicsLayer = new GraphicsOverlay();
        mMapView.getGraphicsOverlays().add(pointgraphicsLayer);
        //TransitLayer
        transitgraphicsLayer = new GraphicsOverlay();
        mMapView.getGraphicsOverlays().add(transitgraphicsLayer);
    }

    /**
     * Start, goal and the route list must all be non-null, because their points are read here
     * without checks. The extent is 1.5 times the route's bounds around the same center, e.g. 1000
     * x 400 becomes 1500 x 600. Only the height is checked against baseMapHight. If it is smaller,
     * the box takes baseMapHight and at least baseMapWidth at the same center.
     */
    public MapView createMapView(CreateRouteModel model, ImageView imgView) {
        noImage = imgView;
        createRouteModel = model;

        // Inherited field, set here before the map is built.
        chinaMapMalti = 15;
        // Points are gathered in route order: start, then each via point, then goal.
        List<Point> routePoints = new ArrayList<>();
        routePoints.add(model.getStart().getPoint());
        for (int i = 0; i < model.getRoutes().size(); i++) {
            routePoints.add(model.getRoutes().get(i).getPoint());
        }
        routePoints.add(model.getGoal().getPoint());

        PointCollection points = new PointCollection(routePoints);
        Multipoint mulpoint = new Multipoint(points);
        Envelope routePointEnvelope = mulpoint.getExtent();

        //将mapview的范围设置为路径范围的1.5倍（去除白边）
        Envelope baseMapExtent = new Envelope(routePointEnvelope.getCenter(), routePointEnvelope.getWidth() * 1.5, routePointEnvelope.getHeight() * 1.5);
        if (baseMapExtent.getHeight() < baseMapHight)
            baseMapExtent = new Envelope(baseMapExtent.getCenter(), Math.max(baseMapWidth, baseMapExtent.getWidth()), baseMapHight);
        // Must run before setDefaultPoints, because it creates the overlays that the markers and
        // line are added to.
        setMapView(baseMapExtent);

        setDefaultPoints(model);
        return mMapView;
    }

    /**
     * Only swaps the model; nothing is redrawn until updateLine or drawPoint is called.
     */
    public void updateMapView(CreateRouteModel model) {
        createRouteModel = model;
    }

    /**
     * The overlay is empty at this point, so each via point's gid is its index in it. For example,
     * three vias get gids 0, 1 and 2, and then start and goal go to indexes 3 and 4. A failed
     * marker also returns 0, so a gid of 0 does not prove success.
     */
    protected void setDefaultPoints(CreateRouteModel model)
    {
        _Log.d("setDefaultPoints:");
        List<CreateRoutePointModel> points=model.getRoutes();
        for (CreateRoutePointModel item:points) {
            int gid = setPointImage(item.getPoint(), "qx_sb1_ms_icon_via.png", pointgraphicsLayer);
            item.setGid(gid);
        }
        setPointImage(model.getStart().getPoint(), "qx_gx7_pin_start.png", pointgraphicsLayer, true);
        setPointImage(model.getGoal().getPoint(), "qx_gx7_pin_goal.png", pointgraphicsLayer, true);

        updateLine(true);
    }

    /**
     * The line goes start, vias, then goal only when containFinish is true. Nothing is drawn if
     * the start or its point is null. The goal is not null-checked, so it must be set when
     * containFinish is true.
     */
    protected void updateLine(boolean containFinish) {
        routegraphicsLayer.getGraphics().clear();
        // Red from the color resource, solid, width 2.
        int lineColor = mContext.getResources().getColor(R.color.lineRed);
        SimpleLineSymbol lineSymbol = new SimpleLineSymbol(SimpleLineSymbol.Style.SOLID, lineColor, 2);
        if (createRouteModel.getStart() != null && createRouteModel.getStart().getPoint() != null) {
            List<Point> routePoints = new ArrayList<>();
            routePoints.add(createRouteModel.getStart().getPoint());
            if (createRouteModel.getRoutes() != null) {
                for (int i = 0; i < createRouteModel.getRoutes().size(); i++) {
                    routePoints.add(createRouteModel.getRoutes().get(i).getPoint());
                }
            }
            if (containFinish)
                routePoints.add(createRouteModel.getGoal().getPoint());
            PointCollection points = new PointCollection(routePoints);
            Polyline line = new Polyline(points);
            routegraphicsLayer.getGraphics().add(new Graphic(line, lineSymbol));
        }
    }

    /**
     * Hides the placeholder image once the map itself has loaded; the source check ignores load
     * events from other loadables such as layers.
     */
    @Override
    public void loadStatusChanged(LoadStatusChangedEvent e) {
        if (e.getNewLoadStatus().equals(LoadStatus.LOADED) && (e.getSource() == mMapView.getMap())) {
            _Log.d("INITIALIZED");
            if (noImage != null) {
                Log.d("___", "noImage is not null");
                noImage.setVisibility(View.GONE);
            }
        }
    }
    /**
     * Adds a picture marker to the layer.
     * @return index of the added graphic in the layer, or 0 on failure
     */
    protected int setPointImage(Point point, String imgName, GraphicsOverlay layer, boolean isNeedReAdd) {
        try {
            // The circle bitmap is loaded only to measure its height for the offset below.
            BitmapDrawable bitmapDrawable = new BitmapDrawable(mContext.getResources(), ObbUtil.getBitmapFromPath(mContext,imgName));
            BitmapDrawable circleDrawable = new BitmapDrawable(mContext.getResources(), ObbUtil.getBitmapFromPath(mContext,"qx_gx7_pin_circle.png"));
            // get() blocks until the symbol has been built. Interrupt or failure skips the add and
            // returns 0.
            final PictureMarkerSymbol pinTouchSence = PictureMarkerSymbol.createAsync(bitmapDrawable).get();
            Graphic graphic = new Graphic(point, pinTouchSence);
            if (isNeedReAdd) {
                DisplayMetrics outMetrics = new DisplayMetrics();
                WindowManager wm = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE));
                wm.getDefaultDisplay().getMetrics(outMetrics);
                final float density = outMetrics.density;//设备密度
                // Raises the pin so that its lower part matches the circle marker's position. For
                // example, a 96 px pin, a 32 px circle and density 2 give (48 - 16) / 2 = 16. The
                // heights are halved with integer division before dividing by the float density.
                pinTouchSence.setOffsetY((bitmapDrawable.getBitmap().getHeight() / 2 - circleDrawable.getBitmap().getHeight() / 2) / density);
            }
            layer.getGraphics().add(graphic);
            // The result is the new graphic's position in the overlay; it stays valid only while
            // no earlier graphic is removed.
            return layer.getGraphics().size() - 1;
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Draws the marker at its natural anchor, with no offset.
     */
    protected int setPointImage(Point point, String imgName, GraphicsOverlay layer) {
        return setPointImage(point, imgName, layer,false);
    }
    /**
     * 绘制中转点图片
     * @param route
     * @param point
     */
    protected  int setTransitPointImage(int route,Point point)
    {
        String imgName="qx_gx7_pin1.png";
        switch (route) {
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
        int index = setPointImage(point, imgName, pointgraphicsLayer,true);
        return  index;
    }
     /**
     * 绘制点
     * @param selectList
     */
    protected void drawPoint(List<CreateRoutePointModel> selectList)
    {
        pointgraphicsLayer.getGraphics().clear();
        drawStartAndGoal();
        List<CreateRoutePointModel> list = createRouteModel.getRoutes();

        if(list!=null)
        {
            int count=0;
            for(int i=0;i<list.size();i++) {
                CreateRoutePointModel item=list.get(i);
                boolean isSelectPoint=false;
                if(selectList!=null) {
                    for (int b = 0; b < selectList.size(); b++) {
                        CreateRoutePointModel selectModel = selectList.get(b);
                        // Matching uses exact double equality on X and Y, so only identical
                        // coordinates count as selected.
                        if (item.getPoint().getX() == selectModel.getPoint().getX() && item.getPoint().getY() == selectModel.getPoint().getY()) {
                            setTransitPointImage(count, selectModel.getPoint());
                            // Counts only matches, so the pin number is the rank among selected
                            // points.
                            count++;
                            isSelectPoint=true;
                            break;
                        }
                    }
                }
                if(!isSelectPoint)
                {
                    Log.i("Step3Step3","Step3Step3:"+isSelectPoint+"routes:"+list.size());
                    setPointImage(item.getPoint(), "qx_gx7_pin_circle.png", pointgraphicsLayer);
                }
            }
        }
    }

    /**
     * Start and goal pins use a fixed offset of 10 rather than the size-based offset in
     * setPointImage. If the symbol cannot be built, the graphic is still added with a null symbol.
     */
    protected void drawStartAndGoal() {
        CreateRoutePointModel modelStart = createRouteModel.getStart();
        if (modelStart != null) {
            PictureMarkerSymbol symbolStart = null;
            try {
                symbolStart = PictureMarkerSymbol.createAsync(new BitmapDrawable(mContext.getResources(), ObbUtil.getBitmapFromPath(mContext,"qx_gx7_pin_start.png"))).get();
                // shift the pin upward
                symbolStart.setOffsetY(10f);
            } catch (ExecutionException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            Point pointStart = modelStart.getPoint();
            Graphic graphicStart = new Graphic(pointStart, symbolStart);
            pointgraphicsLayer.getGraphics().add(graphicStart);
        }
        CreateRoutePointModel modelGoal = createRouteModel.getGoal();
        if (modelGoal != null) {
            PictureMarkerSymbol symbolGoal = null;
            try {
                symbolGoal = PictureMarkerSymbol.createAsync(new BitmapDrawable(mContext.getResources(), ObbUtil.getBitmapFromPath(mContext,"qx_gx7_pin_goal.png"))).get();
                // shift the pin upward
                symbolGoal.setOffsetY(10f);
            } catch (ExecutionException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            Point pointGoal = modelGoal.getPoint();
            Graphic graphicGoal = new Graphic(pointGoal, symbolGoal);
            pointgraphicsLayer.getGraphics().add(graphicGoal);
        }
    }
    /**
     * route sort
     */
    public class CreateRoutePointComparator implements Comparator<CreateRoutePointModel> {
        @Override
        public int compare(CreateRoutePointModel o1, CreateRoutePointModel o2) {
            int i = o1.getSort();
            int j = o2.getSort();
            if (i > j) {
                return 1;
            }
            if (i == j) {
                return 0;
            }
            return -1;
        }
    }
}
