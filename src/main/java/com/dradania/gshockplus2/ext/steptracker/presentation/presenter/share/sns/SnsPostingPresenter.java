/*
 * Connects a sharing screen to SnsPostingUseCase. It loads the image to share once at
 * construction, creates a new use case for each action, and passes each of the four use case
 * events unchanged to its SnsPostingOutput. submitSns chooses Twitter or Facebook from the
 * sendForm string given at construction. Twitter posts upload the file at the stored path, while
 * Facebook posts use the cached bitmap.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.presenter.share.sns;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.dradania.gshockplus2.ext.steptracker.data.cache.SharingImageDataCache;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.share.sns.SnsPostingUseCase;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.share.sns.SnsPostingUseCaseOutput;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.share.sns.SnsPostingActivity;
import com.facebook.share.model.SharePhotoContent;

public class SnsPostingPresenter implements SnsPostingUseCaseOutput {

    //処理結果受け取り用
    private SnsPostingOutput callback;
    private Context context;
    /**
     * Exactly "twitter" selects Twitter in submitSns; any other value, including this empty
     * default, selects Facebook.
     */
    private String sendForm = "";
    private final Bitmap mShareImage;
    private final String mSharedFilePath;

    public SnsPostingPresenter(SnsPostingOutput callback, Context context, String sendForm, int code, String sharedFilePath){
        this.callback = callback;
        this.context = context;
        this.sendForm = sendForm;
        this.mSharedFilePath = sharedFilePath;


        String fileName;
        // Code 1 selects the steptracker image; any other code, e.g. 0 or 2, selects the interval
        // image.
        if(code == 1){
            fileName = "steptracker";
        } else {
            fileName = "interval";
        }

        // Read once from SharingImageDataCache and reused for every Facebook post from this
        // presenter.
        mShareImage = SharingImageDataCache.getSharingImage(fileName);
    }

    public String getSharedFilePath(){
        return mSharedFilePath;
    }

    /**
     * SNSへ投稿戦の認証
     */
// UseCaseへ繋げる
    public void loginFacebook(SnsPostingActivity activity,Context context) {
        // Each call builds its own use case, whose constructor also runs the Twitter session
        // check.
        SnsPostingUseCase useCase = new SnsPostingUseCase(this, context);
        useCase.loginFacebook(activity);
    }

    public void logoutFacebook(SnsPostingActivity activity,Context context) {
        SnsPostingUseCase useCase = new SnsPostingUseCase(this, context);
        // logOutFacebook is static; the instance built here contributes only its constructor's
        // session check.
        useCase.logOutFacebook();
    }

    /**
     * SNSへ投稿
     */
    public void sendFacebookPost(String text, String subText){

        SnsPostingUseCase useCase = new SnsPostingUseCase(this, context);

        useCase.facebookPost(text, subText, mShareImage);
    }

    public void sendTweet(String text, String subText){

        SnsPostingUseCase useCase = new SnsPostingUseCase(this, context);
        useCase.sendTweet(text, subText, mSharedFilePath);

    }

    public void submitSns(String text, String subText) {
        // equals throws NullPointerException if the presenter was constructed with a null
        // sendForm.
        if (sendForm.equals("twitter")) {
            sendTweet(text, subText);
        } else {
            sendFacebookPost(text, subText);
        }
    }

    public void onResultsCallBackManager(int requestCode, int resultCode, Intent data, Context context){
        // Forwards the activity result to the Facebook SDK through a newly built use case.
        SnsPostingUseCase useCase = new SnsPostingUseCase(this, context);
        useCase.onResultsCallBackManager(requestCode, resultCode, data);
    }

    // SnsPostingUseCaseOutput のメソッドを実装
    //=====================================================

    @Override
    public void sendFacebookPost(SharePhotoContent content){
        // Each event from the use case is passed straight to the output, with no changes.
        callback.sendFacebookPost(content);
    }

    @Override
    public void sendFacebookPostResults(Boolean result, String errorMsg){
            callback.sendFacebookPostResults(result,errorMsg);
    }

    @Override
    public void onFacebookLoginResults(Boolean result, String errorMsg){
        callback.onFacebookLoginResults(result,errorMsg);
    }

    @Override
    public void sendTweetResults(Boolean result, String errorMsg){
        callback.sendTweetResults(result, errorMsg);
    }

}
