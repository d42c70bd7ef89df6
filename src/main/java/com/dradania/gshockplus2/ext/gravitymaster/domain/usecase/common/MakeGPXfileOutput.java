/*
 * Callback that receives a GPX export's success flag and the written Uri, which is null on
 * failure.
 */
package com.dradania.gshockplus2.ext.gravitymaster.domain.usecase.common;

import android.net.Uri;

public interface MakeGPXfileOutput {

    /**
     * スタンプ関係のGPXファイル出力終了のアクション
     * @param isSuccess
     */
    void finishOutputGPXfile(boolean isSuccess, Uri uri);
}
