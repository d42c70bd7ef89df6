/*
 * Callbacks from GroupDetailPresenter to the group detail view: the loaded group, the GPX export
 * outcome with a null Uri on failure, and closeInput relayed from the map view.
 */
package com.dradania.gshockplus2.ext.gravitymaster.presentation.presenter.stampdetail;

import android.net.Uri;

import com.dradania.gshockplus2.ext.gravitymaster.domain.model.GroupDetailModel;

public interface GroupDetailOutput {
    /** スタンプデータ設定 */
    void setGroupDetailModel(GroupDetailModel model);

    /**
     * スタンプ関係のGPXファイル出力終了のアクション
     * @param isSuccess
     */
    void finishOutputGPXfile(boolean isSuccess, Uri uri);

    void closeInput();
}
