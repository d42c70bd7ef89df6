/*
 * Passes time-place point lists from the list use case to a list view. loadData builds a new use
 * case bound to this presenter and asks it for one point type. The use case reports back through
 * setGVWPointModelList, which forwards the list and its howIn value to the callback given at
 * construction.
 */
package com.dradania.gshockplus2.ext.qxgv1.presentation.presenter.timeplace.search;

import com.dradania.gshockplus2.ext.qxgv1.domain.model.GVWPointModel;
import com.dradania.gshockplus2.ext.qxgv1.domain.usecase.timeplace.list.GVWTimePlacePointListUseCase;
import com.dradania.gshockplus2.ext.qxgv1.domain.usecase.timeplace.list.GVWTimePlacePointListUseCaseOutput;
import com.dradania.gshockplus2.ext.qxgv1.presentation.presenter.timeplace.list.GVWTimePlacePointListOutput;

import java.util.List;

public class GVWTimePlacePointSearchPresenter implements  GVWTimePlacePointListUseCaseOutput{
    private GVWTimePlacePointListOutput callback;

    public GVWTimePlacePointSearchPresenter(GVWTimePlacePointListOutput output) {
        callback = output;
    }

    @Override
    public void setGVWPointModelList(List<GVWPointModel> result, int howIn) {
        // With a null callback the result is dropped and nothing is thrown.
        if(callback != null) {
            callback.setGVWPointModelList(result, howIn);
        }
    }

    public void loadData(int pointType) {
        // Each call creates its own use case, and each one delivers its results to this
        // presenter's setGVWPointModelList.
        GVWTimePlacePointListUseCase useCase = new GVWTimePlacePointListUseCase(this);
        useCase.loadData(pointType);
    }
}
