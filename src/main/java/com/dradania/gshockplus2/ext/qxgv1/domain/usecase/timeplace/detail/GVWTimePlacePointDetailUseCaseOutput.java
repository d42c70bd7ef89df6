/*
 * Receives the single point model, which is null when no entity was found.
 */
package com.dradania.gshockplus2.ext.qxgv1.domain.usecase.timeplace.detail;

import com.dradania.gshockplus2.ext.qxgv1.domain.model.GVWPointModel;

public interface GVWTimePlacePointDetailUseCaseOutput {
    public void setGVWPointModel(GVWPointModel model);
}
