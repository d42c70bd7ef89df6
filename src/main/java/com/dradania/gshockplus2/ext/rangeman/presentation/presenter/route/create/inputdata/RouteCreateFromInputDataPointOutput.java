/*
 * Callback for a view that shows the point data of one input data entry as a route model. It also
 * inherits the input-closing callback of the base map use case.
 */
package com.dradania.gshockplus2.ext.rangeman.presentation.presenter.route.create.inputdata;

import com.dradania.gshockplus2.ext.gravitymaster.domain.usecase.BaseMapViewUseCase;
import com.dradania.gshockplus2.ext.rangeman.domain.model.CreateRouteModel;

public interface RouteCreateFromInputDataPointOutput extends BaseMapViewUseCase.CloseInputCallback {

    /**
     * pointデータの表示
     *
     * @param model 入力データのpointデータ
     */
    void setCreateRouteModel(CreateRouteModel model);
}
