/*
 * Receives the DivingLogModel once DivingDetailUseCase has built it.
 */
package com.dradania.gshockplus2.ext.frogman.domain.usecase;

import com.dradania.gshockplus2.ext.frogman.domain.model.DivingLogModel;

public interface DivingDetailUseCaseOutput {
    void setDivingLogModel(DivingLogModel divingLogModel);
}
