/*
 * Receives the active-session flag from SnsTwitterSessionUseCase.isTwitterSession.
 */
package com.dradania.gshockplus2.ext.steptracker.domain.usecase.share.sns;

/**
 * SnsTwitterSessionUseCaseの出力イベント
 */

public interface SnsTwitterSessionUseCaseOutput {
    public void isTwitterSession(Boolean result);
}
