/*
 * Builds and refreshes the map for one dive log. createMapView turns the log's point models of
 * logType 1 or 2 into map points, derives the starting extent from them, sets up the map with a
 * flag for the device country, and draws one numbered pin per point; updateMapView redraws only
 * the pins. The points field is shared state: setPoints must fill it before getInitialMapExtent
 * reads it. The overridden load and tap handlers hide the placeholder area and close input through
 * an optional callback.
 */
package com.dradania.gshockplus2.ext.frogman.domain.usecase;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dradania.gshockplus2.ext.common.util.CountryCodeDataSource;
import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.frogman.domain.model.DivingLogModel;
import com.dradania.gshockplus2.ext.frogman.domain.model.DivingPointModel;
import com.dradania.gshockplus2.ext.gravitymaster.domain.usecase.BaseMapViewUseCase;
import com.esri.arcgisruntime.geometry.Envelope;
import com.esri.arcgisruntime.geometry.Multipoint;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.PointCollection;
import com.esri.arcgisruntime.loadable.LoadStatus;
import com.esri.arcgisruntime.loadable.LoadStatusChangedEvent;
import com.esri.arcgisruntime.mapping.view.GraphicsOverlay;
import com.esri.arcgisruntime.mapping.view.MapView;

import java.util.ArrayList;
import java.util.List;

public class DivingDetailMapViewUseCase extends BaseMapViewUseCase {
    /**
     * Rebuilt by setPoints on every create or update.
     */
    private List<Point> points;
    private boolean isExpand;
    /**
     * Hidden once the map reports LOADED; while null, nothing is hidden.
     */
    private RelativeLayout noImageArea;
    private ImageView noImage;
    private CloseInputCallback closeInputCallback;


    public void setExpand(boolean expand) {
        isExpand = expand;
    }

    /**
     * The one-argument form leaves noImageArea null unless setNoImage supplies it later.
     */
    public DivingDetailMapViewUseCase(Context mContext, RelativeLayout noImageArea) {
        this(mContext);
        this.noImageArea = noImageArea;
    }

    public DivingDetailMapViewUseCase(Context mContext) {
        this.mContext = mContext;
    }

    public void setNoImage(RelativeLayout no) {
        noImageArea = no;
    }


    /**
     * points must not be empty, since get(0) throws on an empty list. A single point is centred in
     * a baseMapWidth by baseMapHight box. With two or more points, the extent grows 1.5 times
     * around its centre: 100 x 40 becomes 150 x 60. If the height is still under baseMapHight, it
     * takes the base height and at least the base width. Only the height is checked.
     */
    protected Envelope getInitialMapExtent(List<Point> points) {
        Envelope initialExtent;
        if (points.size() <= 1) {
            initialExtent = new Envelope(points.get(0), baseMapWidth, baseMapHight);
        } else {
            PointCollection pcol = new PointCollection(points);
            Multipoint multipoint = new Multipoint(pcol);
            Envelope multipointExtent = multipoint.getExtent();
            double expandedHeight = multipointExtent.getHeight() * 1.5;
            double expandedWidth = multipointExtent.getWidth() * 1.5;
            initialExtent = new Envelope(multipointExtent.getCenter(),
                    expandedWidth, expandedHeight);
            if (initialExtent.getHeight() < baseMapHight) {
                initialExtent = new Envelope(initialExtent.getCenter(), Math.max(baseMapWidth, initialExtent.getWidth()), baseMapHight);
            }
        }
        return initialExtent;
    }

    @Override
    public void setCloseInputCallback(CloseInputCallback closeInputCallback) {
        this.closeInputCallback = closeInputCallback;
    }


    @Override
    public void loadStatusChanged(LoadStatusChangedEvent loadStatusChangedEvent) {
        // Only the LOADED transition hides the placeholder; any other status leaves it as it is.
        if (loadStatusChangedEvent.getNewLoadStatus().equals(LoadStatus.LOADED)) {
            Log.d("onStatusChanged", "INITIALIZED");
            if (noImageArea != null) {
                Log.d("___", "noImage is not null");
                noImageArea.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        _Log.d("onSingleTap");
        if (closeInputCallback != null) {
            closeInputCallback.closeInput();
        }
        // Returns true, marking the tap handled, whether or not a callback is set.
        return true;
    }


    /**
     * Needs at least one logType 1 or 2 model, since getInitialMapExtent reads the first point.
     */
    public MapView createMapView(DivingLogModel divingLogModel, ImageView noImage) {
        this.noImage = noImage;
        // setPoints runs first: it fills points and calls changeBaseMapSize before the extent is
        // computed.
        setPoints(divingLogModel);
        Envelope initialExtent = getInitialMapExtent(points);
        //需要判斷國家或地區只能判斷是否為台灣
        String countryCode = CountryCodeDataSource.getCountryCodeSync();
        boolean isChinese = false;
        // Only the exact code "TW" sets the flag; null or any other value, including "tw", leaves
        // it false.
        if ("TW".equals(countryCode)) {
            isChinese = true;
        }
        // setMapView runs before setGraphicsLayer, which adds its overlay to mMapView.
        setMapView(initialExtent, isChinese);
        setGraphicsLayer(divingLogModel);
        return mMapView;
    }

    /**
     * Keeps the current viewpoint; expects mMapView to exist already, as after createMapView.
     */
    public void updateMapView(DivingLogModel divingLogModel) {
        setPoints(divingLogModel);
        // Clearing all overlays first keeps pins from being drawn twice, and also drops any other
        // overlay on this view.
        mMapView.getGraphicsOverlays().clear();
        setGraphicsLayer(divingLogModel);
    }


    private void setGraphicsLayer(DivingLogModel divingLogModel) {
        GraphicsOverlay graphicsOverlay = new GraphicsOverlay();
        List<DivingPointModel> divingPointModelList = divingLogModel.getPointModels();
        // Numbering counts only matching models: logTypes 1, 3, 2 give pins 1 and 2, in the same
        // order as the points list.
        int count_num = 1;
        for (int i = 0; i < divingPointModelList.size(); i++) {
            DivingPointModel divingPointModel = divingPointModelList.get(i);
            if (divingPointModel.getLogType() == 2 || divingPointModel.getLogType() == 1) {
                Point stamp = BaseMapViewUseCase.getMapPointFromLongitudeAndLatitude(divingPointModel.getLon(), divingPointModel.getLat());
                setPinImageInMapView(graphicsOverlay, stamp, count_num, null, true, false, true);
                count_num++;
            }
        }
        mMapView.getGraphicsOverlays().add(graphicsOverlay);
    }

    private void setPoints(DivingLogModel divingLogModel) {
        chinaMapMalti = 15.0f;
        List<DivingPointModel> divingPointModelList = divingLogModel.getPointModels();
        // A fresh list each call keeps an earlier log's points out; it stays empty if no model
        // matches.
        points = new ArrayList<>();
        for (DivingPointModel divingPointModel : divingPointModelList) {
            if (divingPointModel.getLogType() == 2 || divingPointModel.getLogType() == 1) {
                Point start = BaseMapViewUseCase.getMapPointFromLongitudeAndLatitude(divingPointModel.getLon(), divingPointModel.getLat());
                points.add(start);
            }
        }
        changeBaseMapSize(divingLogModel.getCountryCode());
    }
}
