/*
 * Delivers loaded activity models with a route count; the nested RouteCount carries only a count.
 */
package com.dradania.gshockplus2.ext.rangeman.presentation.presenter.myactivity.list;

import com.dradania.gshockplus2.ext.rangeman.domain.model.MyActivityDetailModel;

import java.util.List;

public interface MyActivityListOutput {
    void setMyActivityDetailModelList(List<MyActivityDetailModel> myActivityDetailModelList, int routeCount);

    interface RouteCount {
        void setRouteCount(int routeCount);
    }
}
