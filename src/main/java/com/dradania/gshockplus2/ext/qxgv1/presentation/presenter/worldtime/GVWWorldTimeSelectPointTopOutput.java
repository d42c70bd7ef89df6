/*
 * Callback contract for the world-time point selection screen, receiving place lists, history
 * lists and one world-time info model. It extends the location source output, so the same receiver
 * also gets location results from LocationSource.
 */
package com.dradania.gshockplus2.ext.qxgv1.presentation.presenter.worldtime;

import com.dradania.gshockplus2.ext.qxgv1.domain.model.GVWHistoryModel;
import com.dradania.gshockplus2.ext.qxgv1.domain.model.GVWPlaceModel;
import com.dradania.gshockplus2.ext.qxgv1.domain.model.GVWWorldTimeInfoModel;
import com.dradania.gshockplus2.ext.rangeman.data.datasource.LocationSourceOutput;

import java.util.List;

public interface GVWWorldTimeSelectPointTopOutput extends LocationSourceOutput {
    void setGVWPlaceModelList(List<GVWPlaceModel> result);

    void setGVWHistoryModelList(List<GVWHistoryModel> result);

    void setGVWWorldTimeInfoModel(GVWWorldTimeInfoModel result);
}
