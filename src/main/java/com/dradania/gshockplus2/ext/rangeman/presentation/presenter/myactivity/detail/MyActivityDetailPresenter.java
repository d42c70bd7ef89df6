/*
 * Passes detail requests from the view to MyActivityDetailUseCase and relays the use case's model
 * to the MyActivityDetailOutput given at construction. Each loadData or saveSelectedPhotos call
 * builds its own use case with this presenter as output. It also opens the photo album screen.
 */
package com.dradania.gshockplus2.ext.rangeman.presentation.presenter.myactivity.detail;

import android.content.Context;
import android.content.Intent;

import com.dradania.gshockplus2.ext.rangeman.domain.model.MyActivityDetailModel;
import com.dradania.gshockplus2.ext.rangeman.domain.usecase.myactivity.detail.MyActivityDetailUseCase;
import com.dradania.gshockplus2.ext.rangeman.domain.usecase.myactivity.detail.MyActivityDetailUseCaseOutput;
import com.dradania.gshockplus2.ext.rangeman.presentation.view.myactivity.detail.RMWPhotoAlbumActivity;

public class MyActivityDetailPresenter implements MyActivityDetailUseCaseOutput {

    MyActivityDetailOutput callback;

    public MyActivityDetailPresenter(MyActivityDetailOutput callback) {
        this.callback = callback;
    }

    /**
     * The result does not come back as a return value; the use case hands it to setMyActivityModel
     * below.
     */
    public void loadData(int activityId) {
        MyActivityDetailUseCase useCase = new MyActivityDetailUseCase(this);
        useCase.loadData(activityId);
    }


    @Override
    public void setMyActivityModel(MyActivityDetailModel activityModel) {
        // A null callback drops the model instead of throwing.
        if (callback != null) {
            this.callback.setMyActivityModel(activityModel);
        }
    }

    public void saveSelectedPhotos(MyActivityDetailModel selectedMyActivityModel) {
        MyActivityDetailUseCase useCase = new MyActivityDetailUseCase(this);
        useCase.saveSelectedPhotos(selectedMyActivityModel);

    }

    /**
     * Static, so no presenter is needed. FLAG_ACTIVITY_NEW_TASK lets it start from a non-activity
     * Context. The id goes under the extra key file_path and the time under file_time.
     */
    public static void goPhotoAlbum(Context context, String id, long activityTime) {
        Intent intent = new Intent(context, RMWPhotoAlbumActivity.class);
        intent.putExtra("file_path", id);
        intent.putExtra("file_time", activityTime);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
