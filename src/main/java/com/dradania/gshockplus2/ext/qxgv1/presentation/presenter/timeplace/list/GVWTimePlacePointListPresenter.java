/*
 * Loads time-place points for a list screen, building a new use case per call. It loads either
 * with a fixed argument or filtered by an address and a start and end date. The resulting model
 * list and status are relayed to the callback when one exists.
 */
package com.dradania.gshockplus2.ext.qxgv1.presentation.presenter.timeplace.list;

import com.dradania.gshockplus2.ext.qxgv1.domain.model.GVWPointModel;
import com.dradania.gshockplus2.ext.qxgv1.domain.usecase.timeplace.list.GVWTimePlacePointListUseCase;
import com.dradania.gshockplus2.ext.qxgv1.domain.usecase.timeplace.list.GVWTimePlacePointListUseCaseOutput;

import java.util.Date;
import java.util.List;

public class GVWTimePlacePointListPresenter implements GVWTimePlacePointListUseCaseOutput {

    private GVWTimePlacePointListOutput callback;

    public GVWTimePlacePointListPresenter(GVWTimePlacePointListOutput callback){
        this.callback = callback;
    }

    @Override
    public void setGVWPointModelList(List<GVWPointModel> gvwPointModelList,int status) {
        if(callback != null)
            callback.setGVWPointModelList(gvwPointModelList, status);
    }

    public void loadData(){
        GVWTimePlacePointListUseCase useCase = new GVWTimePlacePointListUseCase(this);
        // The no-argument load passes the fixed value 1 to the use case's single-argument load.
        useCase.loadData(1);
    }

    public void loadData(String address, Date datetimeStart, Date datetimeEnd){
        GVWTimePlacePointListUseCase useCase = new GVWTimePlacePointListUseCase(this);

        useCase.loadData(address, datetimeStart, datetimeEnd);
    }
}
