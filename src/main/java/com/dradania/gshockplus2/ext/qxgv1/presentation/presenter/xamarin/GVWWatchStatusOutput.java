package com.dradania.gshockplus2.ext.qxgv1.presentation.presenter.xamarin;

/**
 * <span lang="ja">GVW WatchStatus Output</span>
 */
public interface GVWWatchStatusOutput {

    /**
     * <span lang="ja">ウォッチステータスの取得結果を出力する</span>
     * @param result ステータスの取得結果(true:成功 false:失敗)
     */
    void onWatchStatusResults(boolean result);

}
