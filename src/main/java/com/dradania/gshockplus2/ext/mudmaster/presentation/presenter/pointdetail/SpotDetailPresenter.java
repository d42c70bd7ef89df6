/*
 * Connects a spot-detail screen to SpotDetailUseCase. loadData creates a new use case with this
 * presenter as its output, and the use case reports back through setMyPointModel, which forwards
 * to the screen callback. Delete and save are static pass-throughs that return the use case's
 * boolean result.
 */
package com.dradania.gshockplus2.ext.mudmaster.presentation.presenter.pointdetail;

import com.dradania.gshockplus2.ext.mudmaster.domain.model.MyPointModel;
import com.dradania.gshockplus2.ext.mudmaster.domain.usecase.activitylog.detail.SpotDetailUseCase;
import com.dradania.gshockplus2.ext.mudmaster.domain.usecase.activitylog.detail.SpotDetailUseCaseOutput;

public class SpotDetailPresenter implements SpotDetailUseCaseOutput {
    SpotDetailOutput callback;
    public SpotDetailPresenter(SpotDetailOutput callback){
        this.callback = callback;
    }

    public void loadData(int id){
        // Each load builds a fresh use case, so no use-case state carries over between loads.
        SpotDetailUseCase useCase = new SpotDetailUseCase(this);
        useCase.loadData(id);
    }

    @Override
    public void setMyPointModel(MyPointModel data) {
        // With a null callback, the loaded model is dropped without any error.
        if(this.callback != null) {
            this.callback.setMyPointModel(data);
        }
    }

    public static boolean deleteData(final int id){
        return SpotDetailUseCase.deleteData(id);
    }

    public static boolean saveData(int id, String comment, String favorite, double location){
        return SpotDetailUseCase.saveData(id, comment, favorite, location);
    }
}
