/*
 * Events that SnsPostingPresenter relays unchanged from SnsPostingUseCaseOutput: the Facebook
 * content to share, plus the Facebook post, tweet and login outcomes, each as a flag and message.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.presenter.share.sns;

import com.facebook.share.model.SharePhotoContent;

/**
 * SnsPostingUseCaseOutputから飛んできたイベント処理
 * SnsPostingacitivityに返す
 */

public interface SnsPostingOutput {

    public void sendFacebookPost(SharePhotoContent content);
    public void sendFacebookPostResults(Boolean result, String errorMsg);
    public void sendTweetResults(Boolean result, String errorMsg);
    public void onFacebookLoginResults(Boolean result, String errorMsg);
}
