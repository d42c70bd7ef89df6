/*
 * Loads the point data of one input data file and hands it to the view as a route model. loadData
 * creates a use case on each call and gives it this presenter as its output. Models the use case
 * reports come back through setCreateRouteModel and go on to the callback.
 */
package com.dradania.gshockplus2.ext.rangeman.presentation.presenter.route.create.inputdata;

import com.dradania.gshockplus2.ext.rangeman.domain.model.CreateRouteModel;
import com.dradania.gshockplus2.ext.rangeman.domain.usecase.route.create.inputdata.RouteCreateFromInputDataPointUseCase;
import com.dradania.gshockplus2.ext.rangeman.domain.usecase.route.create.inputdata.RouteCreateFromInputDataPointUseCaseOutput;

public class RouteCreateFromInputDataPointPresenter implements RouteCreateFromInputDataPointUseCaseOutput {

    /**
     * May be null, in which case loaded models are discarded.
     */
    RouteCreateFromInputDataPointOutput callback;

    /**
     * コンストラクタ
     * @param callback コールバック
     */
    public RouteCreateFromInputDataPointPresenter(RouteCreateFromInputDataPointOutput callback) {
        super();
        this.callback = callback;
    }

    /**
     * 入力データの表示
     * @param fileName データファイル名
     */
    public void loadData(String fileName){
        // The presenter keeps no reference to this use case, so each call works with its own
        // instance.
        RouteCreateFromInputDataPointUseCase useCase = new RouteCreateFromInputDataPointUseCase(this);
        useCase.loadData(fileName);
    }

    @Override
    public void setCreateRouteModel(CreateRouteModel model) {
        if(callback!=null) {
            callback.setCreateRouteModel(model);
        }
    }
}
