/*
 * Wraps the Facebook and Twitter SDK calls used for posting. Each operation reports to the
 * SnsPostingUseCaseOutput given at construction, as a success flag and an error message that is
 * empty on success. A Twitter post is checked against a 140-character limit and then sent
 * asynchronously through the statuses service. A Facebook login starts from an Activity, and its
 * outcome arrives only after onResultsCallBackManager forwards that Activity's result to the
 * callback manager the login registered on. A Facebook post builds link content and hands it to
 * the output to share, and the static logout methods clear the SDKs' global sessions.
 */
package com.dradania.gshockplus2.ext.gravitymaster.domain.usecase;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.dradania.gshockplus2.ext.common.util.CommonApplication;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.view.stampdetail.SnsPosting.SnsPostingActivity;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterApiClient;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.models.Tweet;
import com.twitter.sdk.android.core.services.StatusesService;

import java.util.Arrays;

/**
 * Twitter/Facebookへのログイン、ポスト、及びそれらのログアウトを行うクラス.
 */
public class SnsPostingUseCase {

    private static final String TAG = "SnsPostingUseCase";

    private static final String TWITTER_KEY = "YOUR_TWITTER_KEY";
    private static final String TWITTER_SECRET = "YOUR_TWITTER_SECRET";
    //各メッセージの最大文字数
    private static final String MAX_TEXT_COUNT_FB = "2048";
    private static final String MAX_TEXT_COUNT_TW = "140";
    private static final String COUNT_SEPARATOR = "/";

    private static final String PERMISSION1 = "publish_pages";

    private static final String PERMISSION2 = "manage_pages";

    /**
     * コンテキスト
     */
    private Context context;
    /**
     * コールバック
     */
    private SnsPostingUseCaseOutput callback;
    /**
     * faceBookのコールバック
     **/
    private CallbackManager callbackManager;


    /**
     * When no Twitter session is active, the application's Twitter initialization runs before any
     * method here uses TwitterCore.
     */
    public SnsPostingUseCase(SnsPostingUseCaseOutput callback, Context context) {
        this.context = context;
        this.callback = callback;
        TwitterSession session = TwitterCore.getInstance().getSessionManager().getActiveSession();
        if (session == null) {
            CommonApplication.twitterInitialize();
        }
    }

    /**
     * 共有した際のコールバック.
     */
    private FacebookCallback<Sharer.Result> shareCallback = new FacebookCallback<Sharer.Result>() {
        @Override
        public void onCancel() {
            Log.d("HelloFacebook", "Canceled");
        }

        @Override
        public void onError(FacebookException error) {
            Log.d("HelloFacebook", String.format("Error: %s", error.toString()));
            //post失敗
            callback.sendFacebookPostResults(false, context.getString(R.string.error_600_001));
        }

        @Override
        public void onSuccess(Sharer.Result result) {
            Log.d("HelloFacebook", "Success!");

            // A success without a post ID reports nothing to the output.
            if (result.getPostId() != null) {
                callback.sendFacebookPostResults(true, "");
            }
        }
    };

    /**
     * 公開権限チェック.
     *
     * @return true：公開権限あり、false：公開権限なし
     */
    private boolean hasPublishPermission() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // Returns false when there is no current access token; otherwise it returns whether the
        // token holds publish_pages.
        return accessToken != null && accessToken.getPermissions().contains(PERMISSION1);
    }

    /**
     * Facebookプロフィール存在チェック.
     *
     * @return true：プロフィールあり、false：プロフィールなし
     */
    private boolean hasProfile() {
        Profile profile = Profile.getCurrentProfile();
        return profile != null;
    }

    /**
     * Facebook用SNSポスト.
     */
    private void facebookPost(String tweet, String title, String urlText) {
        // The share content carries only the URL parsed from urlText.
        ShareLinkContent shareLinkContent = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(urlText))
                .build();
        callback.sendFacebookPost(shareLinkContent);
    }

    /**
     * SNSFacebookログアウト.
     */
    public static void logOutFacebook() {
        LoginManager.getInstance().logOut();
    }

    /**
     * SNSTwitterログアウト.
     */
    public static void logOutTwitter() {
        TwitterCore.getInstance().getSessionManager().clearActiveSession();
    }

    public void faceBookPostCheck(String tweet, String title, String urlText) {
        facebookPost(tweet, title, urlText);
    }

    /**
     * Facebookログイン
     * publish_pages、manage_pagesの権限を要求する
     */
    public void loginFacebook(SnsPostingActivity activity) {
        // The callback manager is created lazily and kept on this instance. The login Activity's
        // result must reach this same manager, through onResultsCallBackManager, for the callback
        // registered below to fire.
        if (callbackManager == null) {
            callbackManager = CallbackManager.Factory.create();
        }
        // Login goes through a web view only.
        LoginManager.getInstance().setLoginBehavior(LoginBehavior.WEB_VIEW_ONLY);
        LoginManager.getInstance().logInWithPublishPermissions(
                activity,
                Arrays.asList(PERMISSION1, PERMISSION2));


        // Registering after starting the login still works, because the outcome is delivered only
        // once the Activity result is forwarded later.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Log.d(TAG, "faceBookPostCheck! facebook login success ");
                callback.onFacebookLoginResults(true, "");
            }

            @Override
            public void onCancel() {
                Log.w(TAG, "faceBookPostCheck! facebook login canceled");
                callback.onFacebookLoginResults(true, "");
            }

            @Override
            public void onError(FacebookException exception) {
                Log.e(TAG, "faceBookPostCheck! facebook login error");
                exception.printStackTrace();
                String errorMsg = context.getString(R.string.error_600_001);
                // A login error reports false with the error_600_001 message.
                callback.onFacebookLoginResults(false, errorMsg);
            }
        });
    }

    /**
     * Takes the login Activity's onActivityResult arguments and passes them to the SDK through the
     * callback manager.
     */
    public void onResultsCallBackManager(final int requestCode, final int resultCode, final Intent data) {
        if (callbackManager == null) {
            callbackManager = CallbackManager.Factory.create();
        }
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Twitterのpost処理
     * @param tweet 投稿するメッセージ
     */
    public void sendTweet(String tweet) {
        Log.d("どんなメッセージだよ", tweet);
        // With no output to report to, nothing is sent.
        if (callback != null) {
            Integer charCount = Integer.valueOf(MAX_TEXT_COUNT_TW);
            // The limit is kept as text and parses to 140. A 141-character tweet is rejected
            // locally with error_600_003 and no request is made, while exactly 140 characters is
            // sent. Length counts UTF-16 code units.
            if (charCount < tweet.length()) {
                callback.sendTweetResults(false, context.getString(R.string.error_600_003));
            } else {
                TwitterApiClient twitterApiClient = TwitterCore.getInstance().getApiClient();
                StatusesService statusesService = twitterApiClient.getStatusesService();
                // Only the status text is supplied. The request is queued, and its result comes
                // back later on one of the two callbacks below.
                statusesService.update(tweet, null, false, null,
                        null, null, false, false, null).enqueue(new Callback<Tweet>() {
                    @Override
                    public void success(Result<Tweet> result) {
                        Log.d("post success", "成功したよ！");
                        callback.sendTweetResults(true, "");
                    }

                    @Override
                    public void failure(TwitterException exception) {
                        Log.d("post success", "失敗したやで");
                        // Any API failure reports false with the error_600_002 message.
                        callback.sendTweetResults(false, context.getString(R.string.error_600_002));
                    }
                });
            }
        }

    }
}
