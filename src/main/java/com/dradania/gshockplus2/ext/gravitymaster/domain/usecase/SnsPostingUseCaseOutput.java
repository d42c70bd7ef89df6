package com.dradania.gshockplus2.ext.gravitymaster.domain.usecase;

import com.facebook.share.model.ShareLinkContent;

/**
 * Results from SnsPostingUseCase. result true means success, errMsg is empty on success and holds
 * a localized message on failure.
 */
public interface SnsPostingUseCaseOutput {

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
     *
     * @param shareLinkContent ShareLinkContent
     */
    void sendFacebookPost(ShareLinkContent shareLinkContent);

    /**
     * ログイン
     **/
    void onFacebookLoginResults(Boolean result, String errMsg);

}
