/*
 * Loads saved points for building a route from a spot and hands them to a
 * RouteCreateFromSpotUseCaseOutput as MyPointModel objects. loadData starts an
 * RMWMyPointListSource with this object as its output. The source answers through
 * setRMWPointEntityList, which wraps each entity and forwards the list and maxRow through
 * setMyPointModelList.
 */
package com.dradania.gshockplus2.ext.rangeman.domain.usecase.route.create.newroute;

import com.dradania.gshockplus2.ext.rangeman.data.datasource.myactivity.list.RMWMyPointListSource;
import com.dradania.gshockplus2.ext.rangeman.data.datasource.myactivity.list.RMWMyPointListSourceOutput;
import com.dradania.gshockplus2.ext.rangeman.data.entity.RMWPointEntity;
import com.dradania.gshockplus2.ext.rangeman.domain.model.MyPointModel;

import java.util.ArrayList;
import java.util.List;

public class RouteCreateFromSpotUseCase implements RMWMyPointListSourceOutput {

    /**
     * Receiver of the converted results; when it is null, results are discarded without error.
     */
    RouteCreateFromSpotUseCaseOutput callback = null;

    public RouteCreateFromSpotUseCase(RouteCreateFromSpotUseCaseOutput callback) {
        this.callback = callback;
    }

    public void setMyPointModelList(List<MyPointModel> list, int maxRow) {
        if (callback != null) {
            callback.setMyPointModelList(list, maxRow);
        }
    }

    public void loadData(int limit) {
        new RMWMyPointListSource(this).loadData(limit);
    }


    @Override
    public void setRMWPointEntityList(List<RMWPointEntity> list, int maxRow) {
        // Expects a non-null list. Entity order is kept, and maxRow is passed on unchanged; an
        // empty input still forwards an empty list.
        List<MyPointModel> myPointModelList = new ArrayList<>();
        for (RMWPointEntity entity : list) {
            myPointModelList.add(new MyPointModel(entity));
        }
        setMyPointModelList(myPointModelList, maxRow);
    }
}
