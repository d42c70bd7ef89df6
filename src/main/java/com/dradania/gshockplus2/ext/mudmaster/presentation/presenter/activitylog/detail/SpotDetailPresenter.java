package com.dradania.gshockplus2.ext.mudmaster.presentation.presenter.activitylog.detail;

import com.dradania.gshockplus2.ext.mudmaster.domain.model.MyPointModel;
import com.dradania.gshockplus2.ext.mudmaster.domain.usecase.activitylog.detail.SpotDetailUseCase;
import com.dradania.gshockplus2.ext.mudmaster.domain.usecase.activitylog.detail.SpotDetailUseCaseOutput;

/*****************************************************************/
/**
 * SpotDetailUseCaseからのコールバックを受け取り、画面に提供する
 *
 */
public class SpotDetailPresenter implements SpotDetailUseCaseOutput {

    /**
     * May be null; the loaded model is then dropped.
     */
    SpotDetailOutput callback;

    //////////////////////////////////////////////
    /**
     * 初期化
     * @param output コールバックインターフェース
     */
    public SpotDetailPresenter(final SpotDetailOutput output) {
        callback = output;
    }

    //////////////////////////////////////////////
    /**
     * DBから指定したIDのデータを読み込む
     *
     * @param id spot id
     */
    public void loadData(int id) {
        // A fresh use case per call, which reports back through setMyPointModel.
        SpotDetailUseCase useCase = new SpotDetailUseCase(this);
        useCase.loadData(id);
    }

    //////////////////////////////////////////////
    /**
     * Viewに対してMyPointModelを返す
     *
     * @param model データモデル
     */
    @Override
    public void setMyPointModel(MyPointModel model) {
        // 登録されていれば
        if (callback != null) {
            callback.setMyPointModel(model);
        }
    }

    ////////////////////////////////////////////////
    /**
     * 指定IDのスポットを削除する
     * @param id スポットID
     * @return true 成功 / false 失敗
     */
    public static boolean deleteData(int id) {
        // This is static and needs no presenter or callback; the outcome is returned directly to
        // the caller.
        return SpotDetailUseCase.deleteData(id);
    }

    ////////////////////////////////////////////////
    /**
     * 指定したデータをデータベースに登録する
     *
     * @param id   登録ID
     * @param name 場所名
     * @param memo メモ
     * @param level レベル
     * @return true 成功 / false 失敗
     */
    public static boolean saveData(int id, String name, String memo, double level) {
        // The id selects the record to write, and level is passed on unchecked.
        return SpotDetailUseCase.saveData(id, name, memo, level);
    }
}
