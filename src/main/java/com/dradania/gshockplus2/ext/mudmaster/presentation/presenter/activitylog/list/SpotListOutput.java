/*
 * Callback the spot list screen implements to receive the loaded spots together with the total
 * count.
 */
package com.dradania.gshockplus2.ext.mudmaster.presentation.presenter.activitylog.list;

import com.dradania.gshockplus2.ext.mudmaster.domain.model.MyPointModel;

import java.util.List;

/*****************************************************************/
/**
 * SpotListPresenterからのコールバックイベント
 *
 */
public interface SpotListOutput {
    void setMyPointModelList(List<MyPointModel> modelList, int total);
}
