/*
 * Shows an activity's route on an ArcGIS map view and lets the user open photos taken along it.
 * Map points are built from the model's location points. Disabled points are skipped, and each
 * photo on a kept point is recorded with that point's map position. Two overlays are then added:
 * one for the route line with its start, goal and event pins, and one for camera pins. Each camera
 * pin's "id" attribute is its index in the photo list. A single tap looks for a camera pin under
 * the finger and, if it finds one, opens the photo callout at that index.
 */
package com.dradania.gshockplus2.ext.mudmaster.presentation.view.activitylog.detail.map;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.dradania.gshockplus2.ext.common.util.CountryCodeDataSource;
import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.gravitymaster.domain.usecase.BaseMapViewUseCase;
import com.dradania.gshockplus2.ext.mudmaster.domain.model.ActivityDetailPointModel;
import com.dradania.gshockplus2.ext.mudmaster.domain.model.MyActivityDetailModel;
import com.dradania.gshockplus2.ext.mudmaster.domain.model.PhotoModel;
import com.dradania.gshockplus2.ext.mudmaster.domain.model.PhotoPointModel;
import com.dradania.gshockplus2.ext.mudmaster.presentation.view.common.BaseDetailMapView;
import com.dradania.gshockplus2.ext.mudmaster.xamarin.WatchIFReceptor;
import com.esri.arcgisruntime.concurrent.ListenableFuture;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.PointCollection;
import com.esri.arcgisruntime.geometry.Polyline;
import com.esri.arcgisruntime.mapping.view.Callout;
import com.esri.arcgisruntime.mapping.view.Graphic;
import com.esri.arcgisruntime.mapping.view.GraphicsOverlay;
import com.esri.arcgisruntime.mapping.view.IdentifyGraphicsOverlayResult;
import com.esri.arcgisruntime.mapping.view.MapView;
import com.esri.arcgisruntime.symbology.SimpleLineSymbol;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Inherits mMapView, mContext, noImageArea and the pin and map helpers from BaseDetailMapView.
 */
public class MyActivityDetailMapView extends BaseDetailMapView {
    /**
     * The camera-pin overlay is kept separately so that tap identification searches only this
     * overlay.
     */
    private GraphicsOverlay photoGraphicsLayer;
    private MyActivityPhotoCalloutView myActivityPhotoCalloutView;
    /**
     * These lists are rebuilt by setPoints on every create or update. The callout and the overlays
     * are built from them.
     */
    private List<Point> points;
    private List<PhotoPointModel> photoPointModelList;

    public MyActivityDetailMapView(Context context) {
        super(context);
    }

    /**
     * The points must be set before the map is created, because the initial extent is computed
     * from them.
     */
    public MapView createMapView(MyActivityDetailModel myActivityDetailModel, RelativeLayout noImageArea) {
        //init data
        this.noImageArea = noImageArea;
        setPoints(myActivityDetailModel);
        myActivityPhotoCalloutView = new MyActivityPhotoCalloutView(mContext, photoPointModelList);

        String countryCode = CountryCodeDataSource.getCountryCodeSync();
        // The boolean passed here is true only when the country code, fetched synchronously, is
        // exactly "TW".
        setMapView(getInitialMapExtent(points), "TW".equals(countryCode));
        setGraphicsLayer(myActivityDetailModel);
        return mMapView;
    }

    /**
     * The existing overlays are cleared before the new ones are added. Without this, the route and
     * pins of the previous model would stay drawn beneath the new ones.
     */
    public void updateMapView(MyActivityDetailModel myActivityDetailModel) {
        setPoints(myActivityDetailModel);
        myActivityPhotoCalloutView = new MyActivityPhotoCalloutView(mContext, photoPointModelList);
        mMapView.getGraphicsOverlays().clear();
        setGraphicsLayer(myActivityDetailModel);
    }

    /**
     * Each kept model gets its map point written back via setMapPoint. setBaseRouteGraphicsLayer
     * later reads it with getMapPoint.
     */
    private void setPoints(MyActivityDetailModel myActivityDetailModel) {
        chinaMapMalti = 15;
        List<ActivityDetailPointModel> mapPointModelList = myActivityDetailModel.getMapPointModelList();
        points = new ArrayList<>();
        photoPointModelList = new ArrayList<>();
        for (ActivityDetailPointModel mapPointModel : mapPointModelList) {
            // Disabled points are left out of the route and the photo list, so their map point is
            // never set here.
            if (mapPointModel.isDisablePoint()) {
                continue;
            }
            Point point = BaseMapViewUseCase.getMapPointFromLongitudeAndLatitude(mapPointModel.getLocation().getLongitude(), mapPointModel.getLocation().getLatitude());
            mapPointModel.setMapPoint(point);
            points.add(point);

            // A point with several photos adds one entry per photo, all at the same map point.
            if (mapPointModel.getPhotos() != null && mapPointModel.getPhotos().size() > 0) {
                for (PhotoModel photoModel : mapPointModel.getPhotos()) {
                    PhotoPointModel photoPointModel = new PhotoPointModel(point, photoModel);
                    photoPointModelList.add(photoPointModel);
                }
            }
        }
        // The base map is resized from the activity's country code after chinaMapMalti has been
        // set above.
        changeBaseMapSize(myActivityDetailModel.getCountryCode());
    }

    /**
     * The pin's "id" attribute is read back in onSingleTapConfirmed and used as the photo list
     * index.
     */
    private void setPhotoIcon(GraphicsOverlay overlayer, Point point, int cameraNum) {
        Map<String, Object> attribute = new HashMap<>();
        attribute.put("id", cameraNum);
        setPinImageInMapView(overlayer, point, "qx_gx7_map_pin_cam.png", attribute, true);
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
        super.onSingleTapConfirmed(motionEvent);
        _Log.d("onSingleTap");
        ListenableFuture<IdentifyGraphicsOverlayResult> identifyGraphics = mMapView
                .identifyGraphicsOverlayAsync(photoGraphicsLayer,
                        new android.graphics.Point(Math.round(motionEvent.getX()), Math.round(motionEvent.getY())),
                        20.0, false, 1);

        identifyGraphics.addDoneListener(() -> {
            try {
                if (identifyGraphics.isDone()) {
                    Callout mapCallout = mMapView.getCallout();
                    // call get on the future to get the result
                    IdentifyGraphicsOverlayResult result = identifyGraphics.get();
                    // check if the identify failed
                    if (result.getError() != null) {
                        // An identify error is rethrown so the catch block below logs it.
                        throw result.getError();
                    }
                    Graphic graphic = (result.getGraphics().size() > 0) ? result.getGraphics().get(0) : null;
                    // get callout, set content and show
                    if (graphic != null) {
                        // show callout
                        int id = (int) graphic.getAttributes().get("id");
                        myActivityPhotoCalloutView.show(mMapView, id);
                        mapCallout.getStyle().setBackgroundColor(Color.BLACK);

                    } else {
                        // if no graphic found, dismiss the callout
                        mapCallout.dismiss();
                    }
                }
            } catch (Exception e) {
                // something went wrong
                Log.e("identifyGraphics", "Error identifying graphics:" + e.getLocalizedMessage(), e);
            }
        });
        return true;
    }


    private void setGraphicsLayer(MyActivityDetailModel myActivityDetailModel) {
        setBaseRouteGraphicsLayer(myActivityDetailModel);
        addPhotoIconGraphicsLayer();
    }

    /**
     * Draws the route line and the start, goal and event pins.
     */
    private void setBaseRouteGraphicsLayer(MyActivityDetailModel myActivityDetailModel) {
        GraphicsOverlay overlayer = new GraphicsOverlay();
        SimpleLineSymbol lineSymbol = new SimpleLineSymbol(SimpleLineSymbol.Style.SOLID, mContext.getResources().getColor(R.color.lineRed), 2.0f);
        PointCollection pointCollection = new PointCollection(points);
        Polyline polyline = new Polyline(pointCollection);
        overlayer.getGraphics().add(new Graphic(polyline, lineSymbol));
        // Both route-pin loops share the points list and the full model list, so they must run
        // after setPoints.
        int size = points.size();
        for (Point point : points) {
            if (points.indexOf(point) == 0) {
                continue;
            }
            if (points.indexOf(point) == size - 1) {
                continue;
            }
        }
        List<ActivityDetailPointModel> mapPointModelList = myActivityDetailModel.getMapPointModelList();
        // Position i counts over the full model list, disabled points included. As a result, the
        // start pin goes only on the first model and the goal pin only on the last, and each is
        // skipped when that model lies at (0,0).
        for (int i = 0; i < mapPointModelList.size(); i++) {
            ActivityDetailPointModel mapPointModel = mapPointModelList.get(i);
            if (mapPointModel.getLocation().getLatitude() == 0 && mapPointModel.getLocation().getLongitude() == 0) {
                continue;
            }
            _Log.d("setBaseRouteGraphicsLayer:ap getNowStatus:" + myActivityDetailModel.getNowStatus() + "getEvent:" + mapPointModel.getEvent());
            if (i == 0) {
                //set start icon
                setPinImageInMapView(overlayer, mapPointModel.getMapPoint(), "qx_gx7_pin_start.png", null, true);
            } else if (i == mapPointModelList.size() - 1) {
                //set goal icon
                if (myActivityDetailModel.getNowStatus() == WatchIFReceptor.MissionLogStatus.START.getId()
                        || myActivityDetailModel.getNowStatus() == WatchIFReceptor.MissionLogStatus.CONTINUE.getId()) {
                    setPinImageInMapView(overlayer, mapPointModel.getMapPoint(), "qx_gx7_timeline_pin_circle.png", null, false);
                } else {
                    setPinImageInMapView(overlayer, mapPointModel.getMapPoint(), "qx_gx7_pin_goal.png", null, true);
                }
            } else {
                //set mid icon
                if (mapPointModel.getEvent() == 3) {
                    if (mapPointModel.getMapPoint() == null) {
                        continue;
                    }
                    setPinImageInMapView(overlayer, mapPointModel.getMapPoint(), "qx_sd9_graph_pin.png", null, false);
                }
            }
        }
        mMapView.getGraphicsOverlays().add(overlayer);
    }


    /**
     * 设置Camera图标，根据数据
     */

    private void addPhotoIconGraphicsLayer() {
        _Log.d("setPhotoIconGraphicsLayer");
        // A new overlay is created on each call, and the field is replaced so tap identification
        // follows the current one.
        photoGraphicsLayer = new GraphicsOverlay();
        for (PhotoPointModel photoPointModel : photoPointModelList) {
            // The id is the photo's position in photoPointModelList, found with indexOf, which
            // MyActivityPhotoCalloutView uses as its list index.
            setPhotoIcon(photoGraphicsLayer, photoPointModel.getMapPoint(), photoPointModelList.indexOf(photoPointModel));
        }
        mMapView.getGraphicsOverlays().add(photoGraphicsLayer);
    }
}
