/*
 * Callback contract through which a listener receives a finished DivingLogListModel.
 */
package com.dradania.gshockplus2.ext.frogman.domain.usecase;

import com.dradania.gshockplus2.ext.frogman.domain.model.DivingLogListModel;

public interface DivingListUseCaseOutput {
    void setDivingLogListModel(DivingLogListModel model);
}
