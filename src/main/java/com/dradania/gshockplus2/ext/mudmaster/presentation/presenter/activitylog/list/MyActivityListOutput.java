/*
 * Callbacks for the activity list screen: one page of models plus the total record count, and a
 * separate route count.
 */
package com.dradania.gshockplus2.ext.mudmaster.presentation.presenter.activitylog.list;

import com.dradania.gshockplus2.ext.mudmaster.domain.model.MyActivityDetailModel;

import java.util.List;

/*****************************************************************/
/**
 * MyActivityListPresenterからのコールバックイベント
 *
 */
public interface MyActivityListOutput {
    /**
     * The total count lets the view know how many records exist beyond the page it received.
     */
    void setMyActivityDetailModelList(List<MyActivityDetailModel> modelList, int total);

    /**
     * 全ルート数を返すためのコールバックインターフェース
     *
     */
    interface RouteCount{
        void setRouteCount(int count);
    }
}
