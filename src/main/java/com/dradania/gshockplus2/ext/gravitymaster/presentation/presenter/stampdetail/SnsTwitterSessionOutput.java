/*
 * Receives the result of a Twitter session check as a primitive boolean.
 */
package com.dradania.gshockplus2.ext.gravitymaster.presentation.presenter.stampdetail;

public interface SnsTwitterSessionOutput {

    /**
     * Twitterセッション存在チェック結果のcallback
     *
     * @param result true:セッションあり, false:セッションなし
     */
    void isTwitterSession(boolean result);
}
