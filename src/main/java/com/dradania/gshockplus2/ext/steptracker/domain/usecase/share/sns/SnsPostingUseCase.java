/*
 * Posts a shared image to Facebook or Twitter and reports results through a
 * SnsPostingUseCaseOutput. The Facebook path checks message length, a current profile and the
 * publish permission, then builds a SharePhotoContent and hands it to the output instead of
 * sharing it here. Facebook login goes through the SDK LoginManager with a CallbackManager that
 * only receives results when the hosting activity forwards them via onResultsCallBackManager. The
 * Twitter path makes two chained asynchronous calls: it uploads the image file first, and only the
 * media id returned by that upload lets the status update go out. Failures are reported as a false
 * flag with a localized message from string resources.
 */
package com.dradania.gshockplus2.ext.steptracker.domain.usecase.share.sns;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;

import com.dradania.gshockplus2.ext.common.util.CommonApplication;
import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.share.sns.SnsPostingActivity;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterApiClient;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.models.Media;
import com.twitter.sdk.android.core.models.Tweet;
import com.twitter.sdk.android.core.services.StatusesService;

import java.io.File;
import java.util.Arrays;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class SnsPostingUseCase {

    private static final String TAG = "SnsPostingUseCase";

    /**
     * Used only to look up the error strings; it and callback are set once in the constructor.
     */
    private Context context;
    private SnsPostingUseCaseOutput callback;

    //権限チェック用
    private static final String PERMISSION1 = "publish_pages";
    /**
     * Both permissions are requested at login, but hasPublishPermission checks only PERMISSION1.
     */
    private static final String PERMISSION2 = "manage_pages";

    // FaceBook
    private CallbackManager callbackManager;
    private static final String COUNT_SEPARATOR = "/";
    /**
     * Limits are stored as strings and parsed with Integer.valueOf at each check; a Facebook
     * message longer than 2048 characters is rejected.
     */
    private static final String MAX_TEXT_COUNT_FB = "2048";
    /**
     * Twitter limit; sendTweet compares it against the comment text alone.
     */
    private static final String MAX_TEXT_COUNT_TW = "140";

    /**
     * Each presenter action builds a new instance, so this session check runs before every
     * Facebook or Twitter call made through the presenter.
     */
    public SnsPostingUseCase( SnsPostingUseCaseOutput callback, Context context){
        this.context = context;
        this.callback = callback;

        // When no Twitter session is active, this calls CommonApplication.twitterInitialize before
        // any TwitterCore API use.
        TwitterSession session = TwitterCore.getInstance().getSessionManager().getActiveSession();
        if( session == null){
            CommonApplication.twitterInitialize();
        }
    }

    /**
     * True when the Facebook SDK holds a current Profile.
     */
    private boolean hasProfile(){
        Profile profile  = Profile.getCurrentProfile();
        if( profile!=null ){
            return true;
        }
        return false;
    }

    private boolean hasPublishPermission(){
        AccessToken token = AccessToken.getCurrentAccessToken();
        // The null check short-circuits, so getPermissions is never called without a token;
        // manage_pages is not checked.
        if( token!=null && token.getPermissions().contains( PERMISSION1)){
            return true;
        }
        return false;
    }

    /**
     * ログアウト（フェイスブック）
     */
    public static void logOutFacebook(){
        // Static, so callers can clear the Facebook login state without an instance.
        LoginManager.getInstance().logOut();
    }

    /**
     * ログアウト（ツイッター）
     */
    public static void logOutTwitter(){
        // Removes the active Twitter session, so the next constructor call finds none and calls
        // twitterInitialize.
        TwitterCore.getInstance().getSessionManager().clearActiveSession();
    }

    /**
     * 投稿前の前置き
     @param subText : 投稿固定文
     */
    public void faceBookPostCheck(String text, String subText, Bitmap shareImage){

        // Joined with no separator for the length check, e.g. 2000 + 49 characters = 2049, which
        // exceeds 2048 and is rejected before any login check.
        String message = text + subText;

        if(Integer.valueOf(MAX_TEXT_COUNT_FB) < message.length()){
            //文字数オーバー切り捨て発生した場合
            Boolean result = false;
            // error_600_003 is the over-length message, shared with the Twitter check.
            String resultMsg = context.getString(R.string.error_600_003);
            callback.sendFacebookPostResults(result,resultMsg);
            return;
        }

        // Both are needed; a profile without publish_pages falls to the login error branch.
        if(hasProfile() && hasPublishPermission()) {
            //プロフィールと権限があることが確認できたら投稿へ
            facebookPost(text, subText, shareImage);
        } else {
            //ログインのエラーをActivityに渡す
            Boolean result = false;
            // error_600_001 is also reported by the share callback's onError and the login
            // onError.
            String resultMsg = context.getString(R.string.error_600_001);
            callback.sendFacebookPostResults(result,resultMsg);
        }

    }


    /**
     * Facebookに投稿する
     */
    public void facebookPost(String text, String subText, Bitmap shareImage){
        // シェアするもの
        text += "\n" + subText;

        // Wraps the bitmap in single-photo share content.
        SharePhoto photo = new SharePhoto.Builder()
                .setBitmap(shareImage)
                .build();

        SharePhotoContent content = new SharePhotoContent.Builder()
                .addPhoto(photo)
                .build();

        // The manager is created lazily here, in loginFacebook or in onResultsCallBackManager,
        // whichever runs first on this instance.
        if (callbackManager == null){
            callbackManager = CallbackManager.Factory.create();
        }
        // Only the content is handed on; no share request is issued from this class.
        callback.sendFacebookPost(content);
    }


    /**
     * Share result handler: onError reports the login error message, onSuccess reports only when a
     * post id is present, and onCancel only logs.
     */
    private FacebookCallback<Sharer.Result> shareCallback = new FacebookCallback<Sharer.Result>() {
        @Override
        public void onCancel() {
            Log.d("HelloFacebook", "Canceled");
        }

        @Override
        public void onError(FacebookException error) {
            Log.d("HelloFacebook", String.format("Error: %s", error.toString()));
            Boolean result = false;
            String resultMsg = context.getString(R.string.error_600_001);
            callback.sendFacebookPostResults(result,resultMsg);
        }

        @Override
        public void onSuccess(Sharer.Result result) {
            Log.d("HelloFacebook", "Success!");
            // A success without a post id sends no result.
            if (result.getPostId() != null) {
                Boolean succeed = true;
                callback.sendFacebookPostResults(succeed,"");
            }
        }
    };

    /**
     * Facebookログイン権限を取得させる
     * @param activity
     */
    public void loginFacebook(SnsPostingActivity activity) {

        if (callbackManager == null) {
            callbackManager = CallbackManager.Factory.create();
        }

        // WEB_VIEW_ONLY keeps the login dialog inside a web view rather than handing off to
        // another login app.
        LoginManager.getInstance().setLoginBehavior(LoginBehavior.WEB_VIEW_ONLY);
        // Asks for both page permissions; the outcome arrives later through the activity result,
        // which must reach onResultsCallBackManager on this same instance.
        LoginManager.getInstance().logInWithPublishPermissions(
                activity,
                Arrays.asList(PERMISSION1, PERMISSION2));


        // Registered on this instance's manager, which is the only manager that can dispatch the
        // login outcome to these callbacks.
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        Log.d(TAG, "faceBookPostCheck! facebook login success " );
                        // Success is reported as true with an empty message.
                        callback.onFacebookLoginResults(true,"");
                    }

                    @Override
                    public void onCancel() {
                        Log.w(TAG, "faceBookPostCheck! facebook login canceled");
                        callback.onFacebookLoginResults(true,"");
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        Log.e(TAG, "faceBookPostCheck! facebook login error");
                        exception.printStackTrace();

                        // A login error is reported as false with error_600_001.
                        String error =  context.getString(R.string.error_600_001);
                        callback.onFacebookLoginResults(false, error);
                    }
                });
    }

    /**
     * FacebookActivityから呼び出す時に必要なメソッド
     */
    public void onResultsCallBackManager(int requestCode, int resultCode, Intent data){
        // Ensures a manager exists, so the forwarding call never meets null.
        if (callbackManager == null){
            callbackManager = CallbackManager.Factory.create();
        }
        // The SDK dispatches the result only to callbacks registered on this manager.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 画像をアップロードしてからツイートを投稿する
     * @param text : 写真へのコメント
     * @param subText : ツイート固定文
     */
    public void sendTweet(String text, String subText, String sharedFilePath) {

        Log.d("メッセージだよ",text+subText);

        // Nothing runs without an output, because every result is delivered through it.
        if (callback != null) {
            // This combined text is the status that gets tweeted; the inner callbacks capture it,
            // so it must stay effectively final.
            String margeMessage = text + subText;

            // Only text counts toward the 140 limit, e.g. 141 characters of text is rejected with
            // error_600_003 and no upload starts.
            if(Integer.valueOf(MAX_TEXT_COUNT_TW) < text.length()){
                //エラー
                Boolean result = false;
                String resultMsg = context.getString(R.string.error_600_003);
                callback.sendTweetResults(result, resultMsg);
                return;
            }

            // API client for the current Twitter session.
            final TwitterApiClient twitterApiClient = TwitterCore.getInstance().getApiClient();

            _Log.d(sharedFilePath);
            File file = new File(sharedFilePath);
            RequestBody requestFile =
                    RequestBody.create(
                            MediaType.parse("image/*"),
                            file
                    );

            // Step one uploads the image as the only media part; both calls run asynchronously and
            // report through their callbacks.
            twitterApiClient.getMediaService().upload(requestFile, null, null)
                    .enqueue(new Callback<Media>() {
                        @Override
                        public void success(Result<Media> mediaResult) {
                            _Log.d("mediaResult:" + mediaResult.toString());
                            // Step two runs only after a successful upload, so every status sent
                            // here carries a media id.
                            StatusesService statusesService = twitterApiClient.getStatusesService();

                            // The last argument passes the upload's media id string, which
                            // attaches the image to the status.
                            statusesService.update(margeMessage, null
                                    , false, null, null, null, true, false, mediaResult.data.mediaIdString)
                                    .enqueue(new Callback<Tweet>() {
                                        @Override
                                        public void success(Result<Tweet> tweetResult) {

                                            Log.d("post success", "成功したよ！");
                                            //成功
                                            Boolean isSucceed = true;
                                            callback.sendTweetResults(isSucceed, "");
                                        }

                                        @Override
                                        public void failure(TwitterException exception) {
                                            //失敗
                                            Log.d("post success", "失敗したやで");
                                            Boolean result = false;
                                            // error_600_002 is reported both for a failed status
                                            // update and for a failed upload.
                                            String resultMsg = context.getString(R.string.error_600_002);
                                            callback.sendTweetResults(result,resultMsg);
                                        }
                                    });
                        }

                        @Override
                        public void failure(TwitterException exception) {
                            //画像アップロード失敗
                            callback.sendTweetResults(false, context.getString(R.string.error_600_002));
                        }
                    });

        }
    }


}
