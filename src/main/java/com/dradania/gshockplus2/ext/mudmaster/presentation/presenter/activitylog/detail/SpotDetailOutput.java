/*
 * Callback the spot detail screen implements to receive the loaded spot model.
 */
package com.dradania.gshockplus2.ext.mudmaster.presentation.presenter.activitylog.detail;

import com.dradania.gshockplus2.ext.mudmaster.domain.model.MyPointModel;

/*****************************************************************/
/**
 * SpotDetailPresenterからのコールバックイベント
 *
 */
public interface SpotDetailOutput {
    void setMyPointModel(MyPointModel pointModel);
}
