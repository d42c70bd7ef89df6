/*
 * Callbacks the activity detail screen implements to receive a loaded activity model and the
 * result of a GPX export.
 */
package com.dradania.gshockplus2.ext.mudmaster.presentation.presenter.activitylog.detail;

import android.net.Uri;

import com.dradania.gshockplus2.ext.mudmaster.domain.model.MyActivityDetailModel;

/*****************************************************************/
/**
 * MyActivityDetailPresenterからのコールバックイベント
 *
 */
public interface MyActivityDetailOutput {
    void setMyActivityModel(MyActivityDetailModel myActivityModel);
    void finishOutputGPXfile(final boolean bResult, final Uri fileUrl);
}
