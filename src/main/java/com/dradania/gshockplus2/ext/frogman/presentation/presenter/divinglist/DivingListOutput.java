/*
 * Callback the diving list presenter uses to hand a loaded log list model on to its view.
 */
package com.dradania.gshockplus2.ext.frogman.presentation.presenter.divinglist;

import com.dradania.gshockplus2.ext.frogman.domain.model.DivingLogListModel;

public interface DivingListOutput {
    void setDivingLogListModel(DivingLogListModel model);
}
