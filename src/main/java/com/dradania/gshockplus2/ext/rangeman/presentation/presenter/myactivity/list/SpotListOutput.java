/*
 * Delivers loaded point models together with a file count from SpotListPresenter.
 */
package com.dradania.gshockplus2.ext.rangeman.presentation.presenter.myactivity.list;

import com.dradania.gshockplus2.ext.rangeman.domain.model.MyPointModel;

import java.util.List;

public interface SpotListOutput {
    void setMyPointModelList(List<MyPointModel> activityModels, int fileCount);
}
