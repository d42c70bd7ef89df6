/*
 * Reports through its output whether TwitterCore has an active session, as one synchronous
 * callback; SnsTwitterSessionPresenter creates it and forwards the flag.
 */
package com.dradania.gshockplus2.ext.steptracker.domain.usecase.share.sns;

import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterSession;

/**
 * SNS通信ユースケース
 * Twitterセッション取得用
 */

public class SnsTwitterSessionUseCase {

    //メンバ
    private SnsTwitterSessionUseCaseOutput callback;

    //コンストラクタ
    public SnsTwitterSessionUseCase(SnsTwitterSessionUseCaseOutput callback){
        this.callback = callback;
    }

    /**
     * Twitterセッションの有無を確認する
     */
    public void isTwitterSession(){
        //現在有効なセッション
        TwitterSession session = TwitterCore.getInstance().getSessionManager().getActiveSession();

        //セッションが確立されているか分岐
        if(session != null && callback != null){
            // True only when a session exists and an output is set.
            callback.isTwitterSession(true);
        } else {
            callback.isTwitterSession(false);
        }

    }
}
