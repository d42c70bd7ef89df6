/*
 * Checks for a Twitter session by building a SnsTwitterSessionUseCase with itself as the output,
 * then passes the resulting flag to its SnsTwitterSessionOutput. The check is synchronous, so the
 * output is called before checkTwitterSession returns.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.presenter.share.sns;

import com.dradania.gshockplus2.ext.steptracker.domain.usecase.share.sns.SnsTwitterSessionUseCase;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.share.sns.SnsTwitterSessionUseCaseOutput;

/**
 * SnsTwitterSession処理用プレゼンター
 */

public class SnsTwitterSessionPresenter implements SnsTwitterSessionUseCaseOutput{

    //処理結果受け取り用
    private SnsTwitterSessionOutput callback;

    //コンストラクタ
    public SnsTwitterSessionPresenter(SnsTwitterSessionOutput callback){
        this.callback = callback;
    }

    //セッションクラスを呼び出し
    public void checkTwitterSession(){
        SnsTwitterSessionUseCase useCase = new SnsTwitterSessionUseCase(this);
        useCase.isTwitterSession();
    }

    // ユースケースクラスとつなげるメソッド
    @Override
    public void isTwitterSession(Boolean isSession) {
        // Unboxes the Boolean into the output's boolean parameter.
        callback.isTwitterSession( isSession);
    }
}
