package com.dradania.gshockplus2.ext.mudmaster.domain.usecase.activitylog.detail;

import com.dradania.gshockplus2.ext.mudmaster.domain.model.MyPointModel;

/**
 * SpotDetailUseCaseの結果を受け取るためのインターフェース。<br><br>
 */
public interface SpotDetailUseCaseOutput {
    /**
     * Spotの詳細情報を設定する。<br>
     * @param model Spotの詳細情報
     */
    public void setMyPointModel(MyPointModel model);
}
