/*
 * Receives a page of point models from SpotListUseCase, together with the source's page number.
 */
package com.dradania.gshockplus2.ext.rangeman.domain.usecase.myactivity.list;

import com.dradania.gshockplus2.ext.rangeman.domain.model.MyPointModel;

import java.util.List;

public interface SpotListUseCaseOutput {
    void setMyPointModelList(List<MyPointModel> models, int page);
}
