/*
 * Starts a Twitter session check through a fresh use case and forwards its Boolean result to the
 * view's output, which takes a primitive boolean.
 */
package com.dradania.gshockplus2.ext.gravitymaster.presentation.presenter.stampdetail;

import com.dradania.gshockplus2.ext.gravitymaster.domain.usecase.SnsTwitterSessionUseCase;
import com.dradania.gshockplus2.ext.gravitymaster.domain.usecase.SnsTwitterSessionUseCaseOutput;

public class SnsTwitterSessionPresenter implements SnsTwitterSessionUseCaseOutput {
    private SnsTwitterSessionOutput callback;

    public SnsTwitterSessionPresenter(SnsTwitterSessionOutput callback) {
        this.callback = callback;
    }

    /**
     * does callback to presentation
     */
    @Override
    public void isTwitterSession(Boolean result) {
        // The Boolean is unboxed here, and the use case always passes true or false, never null.
        callback.isTwitterSession(result);
    }

    public void checkTwitterSession() {
        SnsTwitterSessionUseCase snsTwitterSessionUseCase = new SnsTwitterSessionUseCase(this);
        snsTwitterSessionUseCase.isTwitterSession();
    }
}
