/*
 * Loads one stored activity by id and turns it into a MyActivityDetailModel for a caller-supplied
 * output. loadData hands this object to a new RMWMyActivityDetailSource, which answers through
 * setRMWActivityEntity. That callback fetches the activity's points, builds the model and forwards
 * it. The class also stores the ids of the photos selected in a model.
 */
package com.dradania.gshockplus2.ext.rangeman.domain.usecase.myactivity.detail;

import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.rangeman.data.datasource.RMWActivitySource;
import com.dradania.gshockplus2.ext.rangeman.data.datasource.myactivity.detail.RMWMyActivityDetailSource;
import com.dradania.gshockplus2.ext.rangeman.data.datasource.myactivity.detail.RMWMyActivityDetailSourceOutput;
import com.dradania.gshockplus2.ext.rangeman.data.entity.RMWActivityEntity;
import com.dradania.gshockplus2.ext.rangeman.data.entity.RMWPointEntity;
import com.dradania.gshockplus2.ext.rangeman.domain.model.MyActivityDetailModel;
import com.dradania.gshockplus2.ext.rangeman.domain.model.PhotoModel;

import java.util.ArrayList;
import java.util.List;

/**
 * マイアクティビティ詳細UseCase
 */
public class MyActivityDetailUseCase implements RMWMyActivityDetailSourceOutput {

    /**
     * May be null; both forwarding paths check it first, so results are then silently dropped.
     */
    MyActivityDetailUseCaseOutput callback;

    public MyActivityDetailUseCase(MyActivityDetailUseCaseOutput callback) {
        this.callback = callback;
    }

    public void setMyActivityModel(MyActivityDetailModel model) {
        _Log.d("setMyActivityModel");
        if (callback != null) {
            callback.setMyActivityModel(model);
        }
    }

    public void loadData(int activityId) {
        new RMWMyActivityDetailSource(this).loadData(activityId);
    }

    @Override
    public void setRMWActivityEntity(RMWActivityEntity activityEntity) {
        // A null entity still triggers the callback, with a null model, so the receiver must
        // handle null.
        MyActivityDetailModel model = null;
        if (activityEntity != null) {
            List<RMWPointEntity> pointEntityList = RMWActivitySource.getPointEntityList(activityEntity);
            // The third argument is true here, while the list use case passes false for the same
            // constructor.
            model = new MyActivityDetailModel(activityEntity, pointEntityList, true);
        }
        if (callback != null) {
            callback.setMyActivityModel(model);
        }
    }

    /**
     * myActivityModel must not be null, since its id is read first. Selected photo ids are copied
     * in their list order and saved under that activity id. The boolean comes straight from the
     * source.
     */
    public boolean saveSelectedPhotos(MyActivityDetailModel myActivityModel) {
        int rmwActivityId = myActivityModel.getId();
        List<Long> photoIdList = new ArrayList<>();
        for (PhotoModel model : myActivityModel.getSelectedPhotos()) {
            photoIdList.add(model.getId());
        }
        return RMWMyActivityDetailSource.saveSelectedPhotos(rmwActivityId, photoIdList);
    }

}
