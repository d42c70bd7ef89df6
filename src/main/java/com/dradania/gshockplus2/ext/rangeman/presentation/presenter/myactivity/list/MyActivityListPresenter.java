/*
 * Forwards list requests to MyActivityListUseCase and relays the loaded models to the
 * MyActivityListOutput. loadData creates a use case per call with this presenter as output. The
 * result arrives through setMyActivityDetailModelList, which hands it on from a new thread. Static
 * helpers delete, count and open the detail screen without an instance.
 */
package com.dradania.gshockplus2.ext.rangeman.presentation.presenter.myactivity.list;

import android.content.Context;
import android.content.Intent;

import com.dradania.gshockplus2.ext.rangeman.domain.model.MyActivityDetailModel;
import com.dradania.gshockplus2.ext.rangeman.domain.usecase.myactivity.list.MyActivityListUseCase;
import com.dradania.gshockplus2.ext.rangeman.domain.usecase.myactivity.list.MyActivityListUseCaseOutput;
import com.dradania.gshockplus2.ext.rangeman.presentation.view.myactivity.detail.ActivityDetailActivity;

import java.util.List;

public class MyActivityListPresenter implements MyActivityListUseCaseOutput {

    MyActivityListOutput callback;

    // コンストラクタ
    public MyActivityListPresenter(MyActivityListOutput callback) {
        this.callback = callback;
    }

    @Override
    public void setMyActivityDetailModelList(final List<MyActivityDetailModel> myActivityDetailModelList, final int routeCount) {
        if (callback != null) {
            // Each delivery starts its own thread, so the callback runs off the caller's thread
            // and must reach the UI thread itself before touching views.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    callback.setMyActivityDetailModelList(myActivityDetailModelList, routeCount);
                }
            }).start();
        }
    }

    // データ取得
    public void loadData(int userId) {
        MyActivityListUseCase useCase = new MyActivityListUseCase(this);
        useCase.loadData(userId);
    }

    // 活動詳細画面を開く
    public static void goActivityDetail(Context context, int myActivityId) {
        Intent intent = new Intent(context, ActivityDetailActivity.class);
        // The detail screen gets the id under the extra key MyActivityId.
        intent.putExtra("MyActivityId", myActivityId);
        context.startActivity(intent);
    }

    public static boolean deleteData (List<Integer> idList) {
        // Returns whatever MyActivityListUseCase reports for the whole id list.
        return MyActivityListUseCase.deleteData(idList);
    }

    public static int count () {
        return MyActivityListUseCase.count();
    }

}
