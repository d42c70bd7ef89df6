/*
 * Static gateway to a flag recording whether the user has gone through the first guide dialog. It
 * keeps no state of its own: both methods pass straight to WatchConnectedDataSource from the step
 * tracker package.
 */
package com.dradania.gshockplus2.ext.mudmaster.domain.usecase.xamarin;

import com.dradania.gshockplus2.ext.steptracker.data.datasource.WatchConnectedDataSource;

/*************************************************************************/
/**
 * HandsLinkWatchの接続状態等を返すインターフェースクラス
 *
 */
public class WatchConnectedUseCase {

    // ////////////////-------------------------------------------
    // ////////////////	設定系
    // ////////////////-------------------------------------------
    /*************************************************************************/
    /**
     * ファーストガイドダイアログを通ったかどうか
     *
     * @param isThrough true = 通った
     */
    public static void setFirstGuideDialogThrough(boolean isThrough) {
        // The value is written straight to the data source, so it is what a later
        // isFirstGuideDialogThrough call reads.
        WatchConnectedDataSource.setFirstGuideDialogThrough(isThrough);
    }

    /*************************************************************************/
    /**
     * ファーストガイドダイアログを通ったかどうかを確認
     *
     * @return true = 通った
     */
    public static boolean isFirstGuideDialogThrough() {
        return WatchConnectedDataSource.isFirstGuideDialogThrough();
    }
}
