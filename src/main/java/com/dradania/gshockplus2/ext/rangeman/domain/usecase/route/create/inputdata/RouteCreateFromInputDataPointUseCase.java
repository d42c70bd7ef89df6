/*
 * Turns a parsed GPX track into a CreateRouteModel. loadData passes a file path to a new
 * ParseGpxSource, which calls setRmGpxEntityList with the track points. The first point becomes
 * the start and the last the goal. The rest become intermediate points after thinning. The model
 * is then set to step 2 and sent to the caller-supplied output.
 */
package com.dradania.gshockplus2.ext.rangeman.domain.usecase.route.create.inputdata;

import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.gravitymaster.domain.usecase.BaseMapViewUseCase;
import com.dradania.gshockplus2.ext.rangeman.data.datasource.ParseGpxSource;
import com.dradania.gshockplus2.ext.rangeman.data.datasource.ParseGpxSourceOutput;
import com.dradania.gshockplus2.ext.rangeman.data.datasource.RMWSettingSource;
import com.dradania.gshockplus2.ext.rangeman.data.entity.RmGpxEntity;
import com.dradania.gshockplus2.ext.rangeman.domain.model.CreateRouteModel;
import com.dradania.gshockplus2.ext.rangeman.domain.model.CreateRoutePointModel;
import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.Point;

import java.util.ArrayList;
import java.util.List;

public class RouteCreateFromInputDataPointUseCase implements ParseGpxSourceOutput {

    RouteCreateFromInputDataPointUseCaseOutput callback;

    public RouteCreateFromInputDataPointUseCase(RouteCreateFromInputDataPointUseCaseOutput callback) {
        this.callback = callback;
    }

    public void loadData(String dataPath) {
        new ParseGpxSource(this).loadData(dataPath);
    }

    @Override
    public void setRmGpxEntityList(List<RmGpxEntity> rmGpxEntityList) {

        // An empty list gives a model with no start, no goal and no intermediate points. A single
        // point becomes only the start, because the i == 0 branch is tested before i == size - 1.
        int size = rmGpxEntityList.size();
        CreateRouteModel createRouteModel = new CreateRouteModel(0);
        List<CreateRoutePointModel> sampleRoutes = new ArrayList<>();
        Point backRouteMapPoint = null;
        for (int i = 0; i < size; i++) {
            _Log.d("lon:" + rmGpxEntityList.get(i).getLon() + ",lat:" + rmGpxEntityList.get(i).getLat());

            Point mapPoint = BaseMapViewUseCase.getMapPointFromLongitudeAndLatitude(rmGpxEntityList.get(i).getLon(), rmGpxEntityList.get(i).getLat());
            // 前の地点から10未満の中間点は間引く
            if (backRouteMapPoint != null && i != size-1) {
                double distance = GeometryEngine.distanceBetween(backRouteMapPoint, mapPoint);
                _Log.d("distance:" + distance);
                if(distance < 10) {
                    continue;
                }
            }

            CreateRoutePointModel routePointModel;
            // Outside country code CN, the projected map point is used. For CN, a Point is built
            // from the raw GPX values in latitude, longitude order, though thinning still used the
            // projected point.
            if(!RMWSettingSource.getInstance().getLocationCountryCode().equals("CN")) {
                routePointModel = new CreateRoutePointModel(mapPoint, 0);
            }else{
                //中国
                routePointModel = new CreateRoutePointModel(new Point(rmGpxEntityList.get(i).getLat(),rmGpxEntityList.get(i).getLon()));
            }
            if (i == 0) {
                createRouteModel.setStart(routePointModel);
            } else if (i == size - 1) {
                createRouteModel.setGoal(routePointModel);
            } else {
                sampleRoutes.add(routePointModel);
            }
            // Updated only for kept points, so each gap is measured from the last kept point, not
            // the previous input.
            backRouteMapPoint = mapPoint;
        }
        createRouteModel.setSampleRoutes(sampleRoutes);
        createRouteModel.setStep(2);

        if (callback != null) {
            callback.setCreateRouteModel(createRouteModel);
        }
    }

    public static int count() {
        return 10;
    }

    public static boolean delete(List<Integer> idList) {
        return true;
    }
}
