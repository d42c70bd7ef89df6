/*
 * Loads one time-place point through a new use case and relays it to the detail screen through
 * setGVWPointModel. Saving skips the use case and writes directly through GVWPointSource.
 */
package com.dradania.gshockplus2.ext.qxgv1.presentation.presenter.timeplace.detail;

import com.dradania.gshockplus2.ext.qxgv1.data.datasource.GVWPointSource;
import com.dradania.gshockplus2.ext.qxgv1.domain.model.GVWPointModel;
import com.dradania.gshockplus2.ext.qxgv1.domain.usecase.timeplace.detail.GVWTimePlacePointDetailUseCase;
import com.dradania.gshockplus2.ext.qxgv1.domain.usecase.timeplace.detail.GVWTimePlacePointDetailUseCaseOutput;

public class GVWTimePlacePointDetailPresenter implements GVWTimePlacePointDetailUseCaseOutput {

    GVWTimePlacePointDetailOutput callback;

    public GVWTimePlacePointDetailPresenter(GVWTimePlacePointDetailOutput callback){
        this.callback = callback;

    }

    public void loadData(int id){
        GVWTimePlacePointDetailUseCase useCase =
                new GVWTimePlacePointDetailUseCase(this);
        useCase.loadData(id);
    }

    @Override
    public void setGVWPointModel(GVWPointModel gvwPointModel) {
        if(callback != null){
            callback.setGVWPointModel(gvwPointModel);
        }
    }

    /**
     * model must be non-null. This returns the boolean from GVWPointSource.save, passing the
     * model's id, title, datetime, latitude, longitude, memo, country code and address in that
     * order.
     */
    public boolean saveData(GVWPointModel model){

        return GVWPointSource.save(
                model.getId(),
                model.getTitle(),
                model.getDatetime(),
                model.getLat(),
                model.getLng(),
                model.getMemo(),
                model.getCountryCode(),
                model.getAdress());
    }
}
