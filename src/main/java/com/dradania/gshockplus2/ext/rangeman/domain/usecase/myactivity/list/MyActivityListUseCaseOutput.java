/*
 * Receives a page of activity models from MyActivityListUseCase, together with the page number the
 * source reported.
 */
package com.dradania.gshockplus2.ext.rangeman.domain.usecase.myactivity.list;

import com.dradania.gshockplus2.ext.rangeman.domain.model.MyActivityDetailModel;

import java.util.List;

public interface MyActivityListUseCaseOutput {
    void setMyActivityDetailModelList(List<MyActivityDetailModel> models, int page);
}
