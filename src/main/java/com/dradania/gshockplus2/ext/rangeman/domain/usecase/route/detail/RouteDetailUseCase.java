/*
 * Loads one stored custom route by index and reports it to a RouteDetailUseCaseOutput as a
 * RouteSummaryModel. It also saves a route's name through static access to RMWRouteDetailSource.
 * loadData hands this object to a new source, which answers through setRMWCustomRouteEntity.
 */
package com.dradania.gshockplus2.ext.rangeman.domain.usecase.route.detail;

import com.dradania.gshockplus2.ext.rangeman.data.datasource.route.detail.RMWRouteDetailSource;
import com.dradania.gshockplus2.ext.rangeman.data.datasource.route.detail.RMWRouteDetailSourceOutput;
import com.dradania.gshockplus2.ext.rangeman.data.entity.RMWCustomRouteEntity;
import com.dradania.gshockplus2.ext.rangeman.domain.model.RouteSummaryModel;

public class RouteDetailUseCase implements RMWRouteDetailSourceOutput {

    RouteDetailUseCaseOutput callback = null;

    public RouteDetailUseCase(RouteDetailUseCaseOutput callback) {
        this.callback = callback;
    }

    public void loadData(int argRouteDetailIndex) {
        new RMWRouteDetailSource(this).loadData(argRouteDetailIndex);
    }

    /**
     * Static, so it needs no instance or callback; the boolean comes straight from
     * RMWRouteDetailSource.save.
     */
    public static boolean saveData(int index, String name) {
        return RMWRouteDetailSource.save(index, name);
    }

    @Override
    public void setRMWCustomRouteEntity(RMWCustomRouteEntity entity) {
        // A null entity reaches the callback as a null model, so receivers must handle null.
        RouteSummaryModel model = null;
        if (entity != null) {
            model = new RouteSummaryModel(entity);
        }
        if (callback != null) {
            callback.setRouteSummaryModel(model);
        }
    }

    public static boolean deleteData(int index) {
        return true;
    }
}
