/*
 * Bridges a route list screen and RouteListUseCase. loadData creates a fresh use case with this
 * presenter as its output, and results come back through setRouteSummaryModelList, which passes
 * the list and count on to the RouteListOutput given at construction. Static helpers open a
 * route's detail screen and hand deletion and counting to the use case without a presenter
 * instance.
 */
package com.dradania.gshockplus2.ext.rangeman.presentation.presenter.route.list;

import android.content.Context;
import android.content.Intent;

import com.dradania.gshockplus2.ext.rangeman.domain.model.RouteSummaryModel;
import com.dradania.gshockplus2.ext.rangeman.domain.usecase.route.list.RouteListUseCase;
import com.dradania.gshockplus2.ext.rangeman.domain.usecase.route.list.RouteListUseCaseOutput;
import com.dradania.gshockplus2.ext.rangeman.presentation.view.route.detail.RouteDetailActivity;

import java.util.List;

/**
 * RouteListPresenter
 */
public class RouteListPresenter implements RouteListUseCaseOutput {

    RouteListOutput callback;

    /**
     * Constructor
     * @param callback RouteListOutput
     */
    public RouteListPresenter(RouteListOutput callback) {
        this.callback = callback;
    }

    @Override
    public void setRouteSummaryModelList(List<RouteSummaryModel> list, int count) {
        // A null callback is allowed; the loaded list is then dropped.
        if (callback != null) {
            callback.setRouteSummaryModelList(list, count);
        }
    }

    /**
     * loadData
     * @param sortFlag sort flag
     */
    public void loadData(int sortFlag) {
        RouteListUseCase routeListUseCase = new RouteListUseCase(this);
        routeListUseCase.loadData(sortFlag);
    }

    public static void goDetail(Context context, int id) {
        Intent intent = new Intent(context, RouteDetailActivity.class);
        // The detail screen receives the route id as an extra under the "RouteId" key.
        intent.putExtra("RouteId", id);
        context.startActivity(intent);
    }

    public static boolean deleteData(List<Integer> ids) {
        return RouteListUseCase.deleteData(ids);
    }

    public static int count(List<Integer> ids) {
        return RouteListUseCase.count();
    }
}
