/*
 * Loads stored custom routes and delivers them to a RouteListUseCaseOutput as RouteSummaryModel
 * objects together with maxRow. loadData starts an RMWRouteListSource with this object as its
 * output. setRMWCustomRouteEntityList converts each entity in order and forwards the result.
 * Deleting is static and goes straight to RMWRouteListSource.
 */
package com.dradania.gshockplus2.ext.rangeman.domain.usecase.route.list;

import com.dradania.gshockplus2.ext.rangeman.data.datasource.route.list.RMWRouteListSource;
import com.dradania.gshockplus2.ext.rangeman.data.datasource.route.list.RMWRouteListSourceOutput;
import com.dradania.gshockplus2.ext.rangeman.data.entity.RMWCustomRouteEntity;
import com.dradania.gshockplus2.ext.rangeman.domain.model.RouteSummaryModel;
import com.dradania.gshockplus2.ext.rangeman.util.DummyUtil;

import java.util.ArrayList;
import java.util.List;

public class RouteListUseCase implements RMWRouteListSourceOutput {

    RouteListUseCaseOutput callback = null;

    public RouteListUseCase(RouteListUseCaseOutput callback) {
        this.callback = callback;
    }

    public void setRouteSummaryModelList(List<RouteSummaryModel> list, int maxRow) {
        if (callback != null) {
            callback.setRouteSummaryModelList(list, maxRow);
        }
    }

    public void loadData(int limit) {
        new RMWRouteListSource(this).loadData(limit);
    }

    /**
     * Takes the list of indexes to remove and returns the source's boolean result unchanged.
     */
    public static boolean deleteData(List<Integer> argPreUserPresetIndex) {
        return RMWRouteListSource.deleteData(argPreUserPresetIndex);
    }


    public static int count() {
        return DummyUtil.makeRouteSummaryModelListCount();
    }

    @Override
    public void setRMWCustomRouteEntityList(List<RMWCustomRouteEntity> list, int maxRow) {
        // Expects a non-null list; an empty one yields an empty model list with maxRow still
        // forwarded. For example, three entities and maxRow 10 give three models and 10.
        List<RouteSummaryModel> routeSummaryModelList = new ArrayList<>();
        for (RMWCustomRouteEntity entity : list) {
            routeSummaryModelList.add(new RouteSummaryModel(entity));
        }
        if (callback != null) {
            callback.setRouteSummaryModelList(routeSummaryModelList, maxRow);
        }
    }

}
