/*
 * Loads my-point models for a route built from spots and returns them to the view together with a
 * display colour. loadData passes the colour into a new use case bound to this presenter. The use
 * case's reply comes back through setMyPointModelList, which relays both values to the callback.
 */
package com.dradania.gshockplus2.ext.rangeman.presentation.presenter.route.create.newroute;

import com.dradania.gshockplus2.ext.rangeman.domain.model.MyPointModel;
import com.dradania.gshockplus2.ext.rangeman.domain.usecase.route.create.newroute.RouteCreateFromSpotUseCase;
import com.dradania.gshockplus2.ext.rangeman.domain.usecase.route.create.newroute.RouteCreateFromSpotUseCaseOutput;

import java.util.List;

public class RouteCreateFromSpotPresenter implements RouteCreateFromSpotUseCaseOutput {

    RouteCreateFromSpotOutput callback;

    /**
     * コンストラクタ
     *
     * @param callback コールバック
     */
    public RouteCreateFromSpotPresenter(RouteCreateFromSpotOutput callback) {
        super();
        this.callback = callback;
    }

    /**
     * データの取得
     * @param color 表示色
     */
    public void loadData(int color){
        // A fresh use case per call; this presenter stores nothing about the request.
        RouteCreateFromSpotUseCase useCase = new RouteCreateFromSpotUseCase(this);
        useCase.loadData(color);
    }

    @Override
    public void setMyPointModelList(List<MyPointModel> models, int color) {
        // A null callback drops both the list and the colour.
        if(callback!=null){
            callback.setMyPointModelList(models, color);
        }
    }
}
