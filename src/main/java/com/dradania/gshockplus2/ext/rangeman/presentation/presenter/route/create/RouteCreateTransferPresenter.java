/*
 * Starts a route data transfer and passes its true or false outcome on to a view callback.
 * transferData builds a new use case and gives it this presenter as its output, so any result the
 * use case reports arrives in onResult. onResult then relays that result to the callback when one
 * was supplied.
 */
package com.dradania.gshockplus2.ext.rangeman.presentation.presenter.route.create;

import com.dradania.gshockplus2.ext.rangeman.domain.usecase.route.create.RouteCreateTransferUseCase;
import com.dradania.gshockplus2.ext.rangeman.domain.usecase.route.create.RouteCreateTransferUseCaseOutput;

public class RouteCreateTransferPresenter implements RouteCreateTransferUseCaseOutput {

    /**
     * Set once in the constructor and may be null.
     */
    RouteCreateTransferOutput callback;

    public RouteCreateTransferPresenter(RouteCreateTransferOutput callback) {
        this.callback = callback;
    }

    /**
     * データの転送
     * @param selectNumber 転送対象番号
     */
    public void transferData(int selectNumber){
        RouteCreateTransferUseCase useCase = new RouteCreateTransferUseCase(this);
        useCase.transferData(selectNumber);
    }

    @Override
    public void onResult(boolean isSuccess) {
        // With no callback the result is dropped instead of raising a NullPointerException.
        if(callback != null){
            callback.onResult(isSuccess);
        }
    }

}
