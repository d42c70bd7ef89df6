/*
 * Sits between the view-facing SnsPostingOutput and SnsPostingUseCase. Each action method builds a
 * new use case with this presenter as its output and calls one method on it. Each result callback
 * from the use case is passed unchanged to the view's output. No use case instance is kept between
 * calls, and building one also runs its constructor's Twitter session check.
 */
package com.dradania.gshockplus2.ext.gravitymaster.presentation.presenter.stampdetail;

import android.content.Context;
import android.content.Intent;

import com.dradania.gshockplus2.ext.gravitymaster.domain.usecase.SnsPostingUseCase;
import com.dradania.gshockplus2.ext.gravitymaster.domain.usecase.SnsPostingUseCaseOutput;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.view.stampdetail.SnsPosting.SnsPostingActivity;
import com.facebook.share.model.ShareLinkContent;

public class SnsPostingPresenter implements SnsPostingUseCaseOutput {
    private SnsPostingOutput callback;

    public SnsPostingPresenter(SnsPostingOutput callback) {
        this.callback = callback;
    }

    /**
     * does callback to presentation
     *
     * @param result Boolean
     * @param errMsg String
     */
    @Override
    public void sendTweetResults(Boolean result, String errMsg) {
        callback.sendTweetResults(result, errMsg);
    }

    @Override
    public void sendFacebookPost(ShareLinkContent shareLinkContent) {
        // Hands the built link content to the view for sharing.
        callback.sendFacebookPost(shareLinkContent);
    }

    @Override
    public void sendFacebookPostResults(Boolean result, String errMsg) {
        callback.sendFacebookPostResults(result, errMsg);
    }

    public void sendTweet(String tweet, Context context) {
        SnsPostingUseCase snsPostingUseCase = new SnsPostingUseCase(this, context);
        snsPostingUseCase.sendTweet(tweet);
    }

    public void sendFacebookPost(String tweet, String title, String urlText, Context context) {
        SnsPostingUseCase snsPostingUseCase = new SnsPostingUseCase(this, context);
        snsPostingUseCase.faceBookPostCheck(tweet, title, urlText);
    }

    /**
     * Call this with the login Activity's onActivityResult arguments so the Facebook SDK can
     * deliver the login outcome.
     */
    public void onResultsCallBackManager(final int requestCode,
                                         final int resultCode,
                                         final Intent data,
                                         Context context) {
        SnsPostingUseCase snsPostingUseCase = new SnsPostingUseCase(this, context);
        snsPostingUseCase.onResultsCallBackManager(requestCode, resultCode, data);
    }

    /**
     * faceBookLogin
     * 結果はonFacebookLoginResultsで通知される
     */
    public void loginFacebook(SnsPostingActivity snsPostingActivity, Context context) {
        // The outcome comes back later through onFacebookLoginResults, which forwards it to the
        // view.
        SnsPostingUseCase snsPostingUseCase = new SnsPostingUseCase(this, context);
        snsPostingUseCase.loginFacebook(snsPostingActivity);
    }

    @Override
    public void onFacebookLoginResults(Boolean result, String errMsg) {
        callback.onFacebookLoginResults(result, errMsg);
    }

    /**
     * Facebookログアウト処理
     *
     * @param snsPostingActivity activity
     * @param context
     */
    public void logoutFacebook(SnsPostingActivity snsPostingActivity, Context context) {
        // Logout acts on the Facebook SDK's global login state through a static method, so the
        // instance built here only adds its constructor's Twitter session check.
        SnsPostingUseCase snsPostingUseCase = new SnsPostingUseCase(this, context);
        snsPostingUseCase.logOutFacebook();
    }
}
