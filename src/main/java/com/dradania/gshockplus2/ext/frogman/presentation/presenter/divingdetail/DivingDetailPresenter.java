/*
 * Loads a diving log by id through DivingDetailUseCase and passes the result to the view callback;
 * it also starts the photo album screen. The use case reports back through setDivingLogModel.
 */
package com.dradania.gshockplus2.ext.frogman.presentation.presenter.divingdetail;

import android.content.Context;
import android.content.Intent;

import com.dradania.gshockplus2.ext.frogman.domain.model.DivingLogModel;
import com.dradania.gshockplus2.ext.frogman.domain.usecase.DivingDetailUseCase;
import com.dradania.gshockplus2.ext.frogman.domain.usecase.DivingDetailUseCaseOutput;
import com.dradania.gshockplus2.ext.frogman.presentation.view.myactivity.detail.FMWPhotoAlbumActivity;

public class DivingDetailPresenter implements DivingDetailUseCaseOutput {

    DivingDetailOutput callback;

    public DivingDetailPresenter(DivingDetailOutput callback) {
        this.callback = callback;
    }

    public void loadData(int divingLogId) {
        // A new use case is made for each load, with this presenter as its output.
        new DivingDetailUseCase(this).loadData(divingLogId);
    }

    public static void goEditMode() {
    }

    public static void goPhotoAlbum(Context context,String filePath,long fileTime,String fileCreateTime){
        Intent intent = new Intent(context, FMWPhotoAlbumActivity.class);
        intent.putExtra("file_path",filePath);
        intent.putExtra("file_time",fileTime);
        intent.putExtra("file_create_time",fileCreateTime);
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the context is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void setDivingLogModel(DivingLogModel divingLogModel) {
        // With no callback set, the loaded model is dropped.
        if(callback != null){
            callback.setDivingLogModel(divingLogModel);
        }
    }
}
