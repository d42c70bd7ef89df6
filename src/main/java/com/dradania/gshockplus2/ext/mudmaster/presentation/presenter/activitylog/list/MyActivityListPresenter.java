/*
 * Presenter for the activity list screen. loadData makes a use case that reports back through
 * setMyActivityDetailModelList. That method hands the list to the view on a new background thread.
 * Deletion, counting and navigation to the detail screen are static and need no instance.
 */
package com.dradania.gshockplus2.ext.mudmaster.presentation.presenter.activitylog.list;

import android.content.Context;
import android.content.Intent;

import com.dradania.gshockplus2.ext.mudmaster.domain.model.MyActivityDetailModel;
import com.dradania.gshockplus2.ext.mudmaster.domain.usecase.activitylog.list.MyActivityListUseCase;
import com.dradania.gshockplus2.ext.mudmaster.domain.usecase.activitylog.list.MyActivityListUseCaseOutput;
import com.dradania.gshockplus2.ext.mudmaster.presentation.view.activitylog.detail.ActivityDetailActivity;

import java.util.List;

/*****************************************************************/
/**
 * MyActivityListUseCaseからのコールバックを受け取り、画面に提供するPresenterクラス
 *
 */
public class MyActivityListPresenter implements MyActivityListUseCaseOutput {

    /**
     * View callback; when it is null, loaded lists are dropped without notice.
     */
    MyActivityListOutput callback;

    //////////////////////////////////////////////
    /**
     * 初期化
     *
     * @param outputCallback コールバックインターフェース
     */
    public MyActivityListPresenter(final MyActivityListOutput outputCallback) {
        callback = outputCallback;
    }

    //////////////////////////////////////////////
    /**
     * Viewに対してMyActivityDetailModelのリストを返す
     * ※別スレッドから通知する
     *
     * @param myActivityDetailModelList 取得したMyActivityDetailModelのリスト
     * @param total                     取得したデータの全件数
     */
    @Override
    public void setMyActivityDetailModelList(final List<MyActivityDetailModel> myActivityDetailModelList, final int total) {
        // 登録されていれば
        if (callback != null) {
            // The view callback runs on this new thread and not on the caller's, so the view has
            // to switch to the main thread itself before touching widgets.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    callback.setMyActivityDetailModelList(myActivityDetailModelList, total);
                }
            }).start();
        }
    }

    //////////////////////////////////////////////
    /**
     * DBから指定件数のMyActivityDetailModelデータを取得する
     *
     * @param count 取得するデータ数
     */
    public void loadData(int count) {
        // The use case gets this presenter as its output, so the requested count of models comes
        // back through setMyActivityDetailModelList.
        MyActivityListUseCase useCase = new MyActivityListUseCase(this);
        useCase.loadData(count);
    }

    ////////////////////////////////////////////////
    /**
     * 指定したルート詳細画面に移行する
     *
     * @param context 利用するコンテキスト
     * @param activityId 　対象とするActivityId
     */
    public static void goActivityDetail(Context context, final int activityId) {
        Intent intent = new Intent(context, ActivityDetailActivity.class);
        // The id is carried under the extra key "MyActivityId"; anything reading this intent has
        // to use the same key.
        intent.putExtra("MyActivityId", activityId);
        context.startActivity(intent);
    }

    ////////////////////////////////////////////////
    /**
     * viewで指定されたIDのmyActivityデータを全て削除する
     *
     * @param myActivityIdList IDリスト
     * @return true 成功 / false 失敗
     */
    public static boolean deleteData(List<Integer> myActivityIdList) {
        // Static pass-through that deletes every id in the list in one call and returns the use
        // case's success flag.
        return MyActivityListUseCase.deleteData(myActivityIdList);
    }

    ////////////////////////////////////////////////
    /**
     * 保存されているactivityの数を確認
     */
    public static int count() {
        return MyActivityListUseCase.count();
    }
}
