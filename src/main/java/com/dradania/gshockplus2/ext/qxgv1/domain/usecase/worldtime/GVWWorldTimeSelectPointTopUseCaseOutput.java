package com.dradania.gshockplus2.ext.qxgv1.domain.usecase.worldtime;

import com.dradania.gshockplus2.ext.qxgv1.domain.model.GVWHistoryModel;
import com.dradania.gshockplus2.ext.qxgv1.domain.model.GVWPlaceModel;
import com.dradania.gshockplus2.ext.qxgv1.domain.model.GVWWorldTimeInfoModel;

import java.util.List;

/**
 * Receives the merged place list, the capped history list, and the world-time info replies that
 * arrive while no city-list merge is intercepting them.
 */
public interface GVWWorldTimeSelectPointTopUseCaseOutput {
    public void setGVWPlaceModelList(List<GVWPlaceModel> cityModelList);
    public void setGVWHistoryModelList(List<GVWHistoryModel> historyModelList);
    public void setGVWWorldTimeInfoModel(GVWWorldTimeInfoModel wtInfoModel);
}
