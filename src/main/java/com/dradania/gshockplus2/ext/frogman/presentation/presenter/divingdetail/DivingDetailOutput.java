/*
 * Receives the diving log that the detail presenter has loaded.
 */
package com.dradania.gshockplus2.ext.frogman.presentation.presenter.divingdetail;

import com.dradania.gshockplus2.ext.frogman.domain.model.DivingLogModel;

public interface DivingDetailOutput {
    void setDivingLogModel(DivingLogModel divingLogModel);
}
