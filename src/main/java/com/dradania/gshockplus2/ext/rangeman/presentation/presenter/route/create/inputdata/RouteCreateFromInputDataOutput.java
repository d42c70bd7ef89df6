/*
 * Callback through which the view receives the list of input data models held on the device.
 */
package com.dradania.gshockplus2.ext.rangeman.presentation.presenter.route.create.inputdata;

import com.dradania.gshockplus2.ext.rangeman.domain.model.InputDataModel;

import java.util.List;

public interface RouteCreateFromInputDataOutput {

    /**
     * 本体に保存されている入力データのリストを返す
     *
     * @param models 入力データのリスト
     */
    void setInputDataModelList(List<InputDataModel> models);

}
