/*
 * Receives a loaded point model for the time-place point detail screen.
 */
package com.dradania.gshockplus2.ext.qxgv1.presentation.presenter.timeplace.detail;

import com.dradania.gshockplus2.ext.qxgv1.domain.model.GVWPointModel;

public interface GVWTimePlacePointDetailOutput {
    void setGVWPointModel(GVWPointModel gvwPointModel);
}
