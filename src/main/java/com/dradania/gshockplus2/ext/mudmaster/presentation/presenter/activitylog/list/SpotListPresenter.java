/*
 * Presenter for the spot list screen. loadData builds a SpotListUseCase that reports back through
 * setMyPointModelList. That method relays the list to the view on the calling thread, with no
 * extra thread as in the activity list. Deleting, counting and opening a spot's detail screen are
 * static pass-throughs.
 */
package com.dradania.gshockplus2.ext.mudmaster.presentation.presenter.activitylog.list;

import android.content.Context;
import android.content.Intent;

import com.dradania.gshockplus2.ext.mudmaster.domain.model.MyPointModel;
import com.dradania.gshockplus2.ext.mudmaster.domain.usecase.activitylog.list.SpotListUseCase;
import com.dradania.gshockplus2.ext.mudmaster.domain.usecase.activitylog.list.SpotListUseCaseOutput;
import com.dradania.gshockplus2.ext.mudmaster.presentation.view.activitylog.detail.SpotDetailActivity;

import java.util.List;

/*****************************************************************/
/**
 * SpotListUseCaseからのコールバックを受け取り、画面に提供するPresenterクラス
 *
 */
public class SpotListPresenter implements SpotListUseCaseOutput {

    private SpotListOutput callback;

    //////////////////////////////////////////////
    /**
     * 初期化
     * @param output コールバックインターフェース
     */
    public SpotListPresenter(final SpotListOutput output) {
        callback = output;
    }

    //////////////////////////////////////////////
    /**
     * Viewに対してMyPointModelのリストを返す
     *
     * @param myPointModelList 取得したMyPointModelのリスト
     * @param total            取得したデータの全件数
     */
    @Override
    public void setMyPointModelList(List<MyPointModel> myPointModelList, int total) {
        // 登録されていれば
        if (callback != null) {
            // Delivered on whatever thread the use case calls back on, unchanged.
            callback.setMyPointModelList(myPointModelList, total);
        }
    }
    //////////////////////////////////////////////
    /**
     * DBからスポットデータを取得する
     *
     */
    public void loadData() {
        // A new use case each call; unlike the activity list, no count is passed, and the result
        // arrives through setMyPointModelList.
        SpotListUseCase useCase = new SpotListUseCase(this);
        useCase.loadData();
    }

    ////////////////////////////////////////////////
    /**
     * spotIdList で指定されたIDのSPOTデータを全て削除する
     *
     * @return true 成功 / false 失敗
     */
    public static boolean deleteData(List<Integer> spotIdList) {
        // Returns the use case's single success flag for the whole list of ids.
        return SpotListUseCase.deleteData(spotIdList);
    }

    ////////////////////////////////////////////////
    /**
     * 保存されているスポットの数を確認
     */
    public static int count() {
        return SpotListUseCase.count();
    }

    ////////////////////////////////////////////////
    /**
     * スポット詳細画面に移動する
     */
    public static void goSpotDetail(Context context, int spotId) {
        Intent intent = new Intent(context, SpotDetailActivity.class);
        // The spot id travels under the extra key "spotId"; a reader of this intent has to use
        // that key.
        intent.putExtra("spotId",spotId);
        context.startActivity(intent);
    }

}
