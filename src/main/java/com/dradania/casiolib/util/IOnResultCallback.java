package com.dradania.casiolib.util;

/**
 * 処理結果の通知を受けるコールバック.
 */
public interface IOnResultCallback {
    /**
     * @param aSuccess 成功した場合true
     */
    void onResult(boolean aSuccess);
}
