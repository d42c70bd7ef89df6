package com.dradania.gshockplus2.ext.rangeman.presentation.presenter.spot.detail;

import com.dradania.gshockplus2.ext.rangeman.domain.model.MyPointModel;

/**
 * SpotDetailOutput
 */
public interface SpotDetailOutput {
    /**
     * setMyPointModel
     * @param model model
     */
    void setMyPointModel(MyPointModel model);
}
