/*
 * Does for points what the activity list presenter does for activities. loadData runs a new
 * SpotListUseCase with this presenter as output. setMyPointModelList relays the models and file
 * count to the SpotListOutput on a newly started thread. Static helpers delete by id, count and
 * open the point detail screen.
 */
package com.dradania.gshockplus2.ext.rangeman.presentation.presenter.myactivity.list;

import android.content.Context;
import android.content.Intent;

import com.dradania.gshockplus2.ext.rangeman.domain.model.MyPointModel;
import com.dradania.gshockplus2.ext.rangeman.domain.usecase.myactivity.list.SpotListUseCase;
import com.dradania.gshockplus2.ext.rangeman.domain.usecase.myactivity.list.SpotListUseCaseOutput;
import com.dradania.gshockplus2.ext.rangeman.presentation.view.spot.detail.SpotDetailActivity;

import java.util.List;

public class SpotListPresenter implements SpotListUseCaseOutput {

    SpotListOutput callback;


    // コンストラクタ
    public SpotListPresenter(SpotListOutput callback) {
        this.callback = callback;
    }

    @Override
    public void setMyPointModelList(final List<MyPointModel> myPointModelList, final int fileCount) {
        if (callback != null) {
            // The callback runs on this new thread, not the caller's; a null callback drops the
            // result.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    callback.setMyPointModelList(myPointModelList, fileCount);
                }
            }).start();
        }
    }

    // データ取得
    public void loadData(int userId) {
        SpotListUseCase useCase = new SpotListUseCase(this);
        useCase.loadData(userId);
    }

    public static boolean deleteData (List<Integer> idList) {
        return SpotListUseCase.deleteData(idList);
    }

    public static int count () {
        return SpotListUseCase.count();
    }

    // ポイント詳細画面を開く
    public static void goSpotDetail(Context context, int spotId) {
        Intent intent = new Intent(context, SpotDetailActivity.class);
        // SpotDetailActivity gets the id under the extra key spotId.
        intent.putExtra("spotId", spotId);
        context.startActivity(intent);
    }
}
