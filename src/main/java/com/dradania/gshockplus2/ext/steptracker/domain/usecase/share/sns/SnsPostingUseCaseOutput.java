/*
 * Callbacks through which SnsPostingUseCase returns Facebook share content and reports Facebook
 * post, login and tweet outcomes as a flag plus message.
 */
package com.dradania.gshockplus2.ext.steptracker.domain.usecase.share.sns;

import com.facebook.share.model.SharePhotoContent;

/**
 * SNS通信ユースケースの出力イベント
 */
public interface SnsPostingUseCaseOutput {
    public void sendFacebookPost(SharePhotoContent content);
    public void sendFacebookPostResults(Boolean result, String errorMsg);
    public void onFacebookLoginResults(Boolean result, String errorMsg);
    public void sendTweetResults(Boolean result, String errorMsg);
}
