package com.dradania.gshockplus2.ext.mudmaster.domain.usecase.activitylog.detail;

import com.dradania.gshockplus2.ext.mudmaster.domain.model.MyActivityDetailModel;

/**
 * MyActivityDetailUseCaseの結果を受け取るためのインターフェース。<br><br>
 */
public interface MyActivityDetailUseCaseOutput {
    /**
     * ログの詳細情報を設定する。<br>
     * @param model ログの詳細情報
     */
    public void setMyActivityModel(MyActivityDetailModel model);
}
