/*
 * Receives whether an active Twitter session exists.
 */
package com.dradania.gshockplus2.ext.gravitymaster.domain.usecase;

public interface SnsTwitterSessionUseCaseOutput {

    /**
     * Twitterセッション存在チェック
     *
     * @param result Boolean
     */
    void isTwitterSession(Boolean result);

}
