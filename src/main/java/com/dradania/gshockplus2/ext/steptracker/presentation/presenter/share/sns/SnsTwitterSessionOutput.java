/*
 * Receives the active Twitter session flag forwarded by SnsTwitterSessionPresenter.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.presenter.share.sns;

/**
 * SnsTwitterSessionUseCaseOutputから飛んできたイベント処理
 * SnTwitterSessionを返す
 */

public interface SnsTwitterSessionOutput {
    public void isTwitterSession(boolean isSession);
}
