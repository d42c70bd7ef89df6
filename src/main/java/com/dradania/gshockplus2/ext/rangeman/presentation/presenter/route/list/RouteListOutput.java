package com.dradania.gshockplus2.ext.rangeman.presentation.presenter.route.list;

import com.dradania.gshockplus2.ext.rangeman.domain.model.RouteSummaryModel;

import java.util.List;

/**
 * RouteListOutput
 */
public interface RouteListOutput {
    /**
     * RouteCount
     */
    interface RouteCount {
        /**
         * setRouteCount
         * @param count count
         */
        void setRouteCount(int count);
    }

    /**
     * setRouteSummaryModelList
     * @param list list
     * @param count count
     */
    void setRouteSummaryModelList(List<RouteSummaryModel> list, int count);
}
