package com.dradania.gshockplus2.ext.gravitymaster.presentation.presenter.stampdetail;

import com.facebook.share.model.ShareLinkContent;

/**
 * View-side copy of SnsPostingUseCaseOutput. SnsPostingPresenter forwards each call here
 * unchanged, with the same meanings for result and errMsg.
 */
public interface SnsPostingOutput {

    /**
     * twitterにpostした際のcallback
     *
     * @param result Boolean
     * @param errMsg String
     */
    void sendTweetResults(Boolean result, String errMsg);

    /**
     * facebookにpostした際のcallback
     *
     * @param result Boolean
     * @param errMsg String
     */
    void sendFacebookPostResults(Boolean result, String errMsg);

    /**
     * Facebook用共有処理
     */
    void sendFacebookPost(ShareLinkContent shareLinkContent);

    /**
     * ログイン
     **/
    void onFacebookLoginResults(Boolean result, String errMsg);

}
