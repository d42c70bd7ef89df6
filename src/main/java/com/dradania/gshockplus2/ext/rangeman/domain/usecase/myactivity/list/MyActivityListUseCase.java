/*
 * Loads one page of stored activities and converts each into a MyActivityDetailModel for a
 * caller-supplied output. loadData hands this object to a new RMWMyActivityListSource, which calls
 * back setRMWActivityEntityList. The page number passes through unchanged, so the receiver can
 * tell which page arrived. The static count and deleteData helpers work without an instance.
 */
package com.dradania.gshockplus2.ext.rangeman.domain.usecase.myactivity.list;

import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.rangeman.data.datasource.RMWActivitySource;
import com.dradania.gshockplus2.ext.rangeman.data.datasource.myactivity.list.RMWMyActivityListSource;
import com.dradania.gshockplus2.ext.rangeman.data.datasource.myactivity.list.RMWMyActivityListSourceOutput;
import com.dradania.gshockplus2.ext.rangeman.data.entity.RMWActivityEntity;
import com.dradania.gshockplus2.ext.rangeman.data.entity.RMWPointEntity;
import com.dradania.gshockplus2.ext.rangeman.domain.model.MyActivityDetailModel;

import java.util.ArrayList;
import java.util.List;

public class MyActivityListUseCase implements RMWMyActivityListSourceOutput {

    /**
     * May be null; loaded pages are then discarded.
     */
    MyActivityListUseCaseOutput callback;

    public MyActivityListUseCase(MyActivityListUseCaseOutput callback) {
        this.callback = callback;
    }

    public void setMyActivityDetailModelList(List<MyActivityDetailModel> models, int page) {
        if (callback != null) {
            callback.setMyActivityDetailModelList(models, page);
        }
    }

    public void loadData(int page) {
        _Log.d("loadData");
        new RMWMyActivityListSource(this).loadData(page);
    }

    /**
     * Returns RMWActivitySource.delete's result unchanged.
     */
    public static boolean deleteData(List<Integer> idList) {
        return RMWActivitySource.delete(idList);
    }

    public static int count() {
        return RMWMyActivityListSource.count();
    }

    @Override
    public void setRMWActivityEntityList(List<RMWActivityEntity> activityEntityList, int page) {
        _Log.d("setRMWActivityEntityList");
        // Entity order is kept. An empty entity list still yields a callback, with an empty model
        // list. Points are fetched separately for each activity.
        List<MyActivityDetailModel> list = new ArrayList<>();
        for (RMWActivityEntity activityEntity : activityEntityList) {
            List<RMWPointEntity> pointEntityList = RMWActivitySource.getPointEntityList(activityEntity);
            list.add(new MyActivityDetailModel(activityEntity, pointEntityList, false));
        }

        setMyActivityDetailModelList(list, page);
    }
}
