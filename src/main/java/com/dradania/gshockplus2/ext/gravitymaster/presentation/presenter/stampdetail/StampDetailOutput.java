/*
 * Callbacks from StampDetailPresenter to the stamp detail view: the loaded stamp, the GPX export
 * outcome, and closeInput from the map view.
 */
package com.dradania.gshockplus2.ext.gravitymaster.presentation.presenter.stampdetail;

import android.net.Uri;

import com.dradania.gshockplus2.ext.gravitymaster.domain.model.MissionStampModel;

public interface StampDetailOutput {

    /** スタンプデータ設定 */
    void setMissionStampModel(MissionStampModel model);

    /**
     * スタンプ関係のGPXファイル出力終了のアクション
     */
    void finishOutputGPXfile(boolean isSuccess, Uri uri);

    void closeInput();
}
