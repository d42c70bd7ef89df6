/*
 * Connects a spot detail screen to SpotDetailUseCase. loadData builds a use case that reports back
 * through setMyPointModel, which hands the model to the SpotDetailOutput if one was given.
 * Deleting a spot and saving its name and memo are static pass-throughs whose boolean results come
 * straight from the use case.
 */
package com.dradania.gshockplus2.ext.rangeman.presentation.presenter.spot.detail;

import com.dradania.gshockplus2.ext.rangeman.domain.model.MyPointModel;
import com.dradania.gshockplus2.ext.rangeman.domain.usecase.spot.detail.SpotDetailUseCase;
import com.dradania.gshockplus2.ext.rangeman.domain.usecase.spot.detail.SpotDetailUseCaseOutput;

/**
 * SpotDetailPresenter
 */
public class SpotDetailPresenter implements SpotDetailUseCaseOutput {

    SpotDetailOutput callback;

    /**
     * Constructor
     * @param callback SpotDetailOutput
     */
    public SpotDetailPresenter(SpotDetailOutput callback) {
        this.callback = callback;
    }

    /**
     * loadData
     * @param id id
     */
    public void loadData(int id) {
        SpotDetailUseCase spotDetailUseCase = new SpotDetailUseCase(this);
        spotDetailUseCase.loadData(id);
    }

    @Override
    public void setMyPointModel(MyPointModel model) {
        // With a null callback the loaded model is discarded.
        if (callback != null) {
            callback.setMyPointModel(model);
        }
    }

    public static boolean deleteData(int id) {
        return SpotDetailUseCase.deleteData(id);
    }

    public static boolean saveData(int id, String name, String memo) {
        return SpotDetailUseCase.saveData(id, name, memo);
    }
}
