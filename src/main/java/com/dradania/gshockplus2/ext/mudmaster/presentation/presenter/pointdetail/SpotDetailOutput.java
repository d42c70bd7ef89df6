/*
 * The callback through which SpotDetailPresenter hands a loaded MyPointModel to its screen.
 */
package com.dradania.gshockplus2.ext.mudmaster.presentation.presenter.pointdetail;

import com.dradania.gshockplus2.ext.mudmaster.domain.model.MyPointModel;

public interface SpotDetailOutput {
    void setMyPointModel(MyPointModel model);
}
