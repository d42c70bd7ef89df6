/*
 * Checks whether the Twitter SDK holds an active session and reports true or false to its output
 * synchronously, once per isTwitterSession call.
 */
package com.dradania.gshockplus2.ext.gravitymaster.domain.usecase;

import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterSession;

public class SnsTwitterSessionUseCase {

    private SnsTwitterSessionUseCaseOutput callback;

    public SnsTwitterSessionUseCase(SnsTwitterSessionUseCaseOutput callback) {
        this.callback = callback;
    }

    public void isTwitterSession() {
        Boolean result = false;
        TwitterSession session = TwitterCore.getInstance().getSessionManager().getActiveSession();
        if (session != null && callback != null) {
            result = true;
        }
        callback.isTwitterSession(result);
    }
}
