/*
 * Receives the detail model built by MyActivityDetailUseCase; the model may be null.
 */
package com.dradania.gshockplus2.ext.rangeman.domain.usecase.myactivity.detail;

import com.dradania.gshockplus2.ext.rangeman.domain.model.MyActivityDetailModel;

public interface MyActivityDetailUseCaseOutput {
    void setMyActivityModel(MyActivityDetailModel model);
}
