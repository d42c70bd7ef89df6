/*
 * Presenter between the activity detail screen and its use cases. Loading by id and GPX export
 * each build a fresh worker with this presenter as its output. Results come back through
 * setMyActivityModel or finishOutputGPXfile and are relayed to the view callback given at
 * construction. GPS logging and photo saving are passed on to MyActivityDetailUseCase, and
 * goPhotoAlbum opens the photo screen without needing an instance. The only state held is the view
 * callback.
 */
package com.dradania.gshockplus2.ext.mudmaster.presentation.presenter.activitylog.detail;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.dradania.gshockplus2.ext.mudmaster.domain.model.MyActivityDetailModel;
import com.dradania.gshockplus2.ext.mudmaster.domain.usecase.activitylog.detail.MyActivityDetailUseCase;
import com.dradania.gshockplus2.ext.mudmaster.domain.usecase.activitylog.detail.MyActivityDetailUseCaseOutput;
import com.dradania.gshockplus2.ext.mudmaster.domain.usecase.common.MakeGPXfile;
import com.dradania.gshockplus2.ext.mudmaster.domain.usecase.common.MakeGPXfileOutput;
import com.dradania.gshockplus2.ext.mudmaster.presentation.view.activitylog.detail.MDWPhotoAlbumActivity;

/*****************************************************************/
/**
 * MyActivityDetailUseCaseからのコールバックを受け取り、画面に提供する
 *
 */
public class MyActivityDetailPresenter implements MyActivityDetailUseCaseOutput, MakeGPXfileOutput {

    /**
     * View callback set once in the constructor; every result relay goes through it.
     */
    MyActivityDetailOutput callback;

    //////////////////////////////////////////////
    /**
     * 初期化
     * @param output コールバックインターフェース
     */
    public MyActivityDetailPresenter(final MyActivityDetailOutput output) {
        callback = output;
    }

    //////////////////////////////////////////////
    /**
     * DBから指定したIDのデータを読み込む
     *
     * @param id activity id
     */
    public void loadData(int id) {
        // A new use case per call; the loaded model arrives later through setMyActivityModel on
        // this presenter.
        MyActivityDetailUseCase useCase = new MyActivityDetailUseCase(this);
        useCase.loadData(id);
    }

    //////////////////////////////////////////////
    /**
     * Viewに対してMyActivityDetailModelを返す
     *
     * @param model データモデル
     */
    @Override
    public void setMyActivityModel(MyActivityDetailModel model) {
        // 登録されていれば
        if (callback != null) {
            callback.setMyActivityModel(model);
        }
    }

    ////////////////////////////////////////////////
    /**
     *  MyActivityDetailModelをGPXファイルに出力する
     *
     * @param model     対象とするモデルデータ
     * @param filePath  出力先
     */
    public void outPutActivityLogModelGPXFile(MyActivityDetailModel model, Uri filePath) {
        // MakeGPXfile reports completion back to this presenter's finishOutputGPXfile, which
        // relays it to the view.
        MakeGPXfile makeGPXfile = new MakeGPXfile(this);
        makeGPXfile.createGPXfile(model, filePath);
    }

    ////////////////////////////////////////////////
    /**
     * アクティビティ中のデータをデータベースに登録する
     *
     * @param model モデルデータ
     */
    public void saveLoggingGPS(MyActivityDetailModel model) {
        MyActivityDetailUseCase.saveLoggingGPS(model);
    }

    ////////////////////////////////////////////////
    /** MakeGPXfileOutput
     *  GPXファイル出力完了通知
     *
     * @param result 成功 : true
     * @param url    　出力したUrl
     */
    @Override
    public void finishOutputGPXfile(boolean result, final Uri url) {
        // Unlike setMyActivityModel there is no null check here, so a GPX export needs a non-null
        // view callback from the constructor.
        callback.finishOutputGPXfile(result, url);
    }

    ////////////////////////////////////////////////
    /**
     * 選択された写真をデータベースへ登録する
     *
     * @param model データモデル
     */
    public void saveSelectedPhotos(MyActivityDetailModel model) {
        MyActivityDetailUseCase useCase = new MyActivityDetailUseCase(this);
        useCase.saveSelectedPhotos(model);
    }

    ////////////////////////////////////////////////
    /**
     * 写真の詳細画面へ移動
     */
    public static void goPhotoAlbum(Context context, String photoPath, long timeStamp) {
        Intent intent;
        intent = new Intent(context, MDWPhotoAlbumActivity.class);
        intent.putExtra("file_path", photoPath);
        intent.putExtra("file_time", timeStamp);
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the context passed in is not an
        // Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


}
