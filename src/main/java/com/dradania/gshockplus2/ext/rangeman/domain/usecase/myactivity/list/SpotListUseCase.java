/*
 * Loads one page of saved points and wraps each in a MyPointModel for a caller-supplied output. It
 * follows the same path as the activity list: loadData hands this object to a new
 * RMWMyPointListSource, which calls setRMWPointEntityList. The static count and deleteData helpers
 * delegate to the point sources.
 */
package com.dradania.gshockplus2.ext.rangeman.domain.usecase.myactivity.list;

import com.dradania.gshockplus2.ext.rangeman.data.datasource.RMWPointSource;
import com.dradania.gshockplus2.ext.rangeman.data.datasource.myactivity.list.RMWMyPointListSource;
import com.dradania.gshockplus2.ext.rangeman.data.datasource.myactivity.list.RMWMyPointListSourceOutput;
import com.dradania.gshockplus2.ext.rangeman.data.entity.RMWPointEntity;
import com.dradania.gshockplus2.ext.rangeman.domain.model.MyPointModel;

import java.util.ArrayList;
import java.util.List;

public class SpotListUseCase implements RMWMyPointListSourceOutput {

    /**
     * May be null; loaded pages are then dropped.
     */
    SpotListUseCaseOutput callback;

    public SpotListUseCase(SpotListUseCaseOutput callback) {
        this.callback = callback;
    }

    public void setMyPointModelList(List<MyPointModel> models, int page) {
        if (callback != null) {
            callback.setMyPointModelList(models, page);
        }
    }

    public void loadData(int page) {
        new RMWMyPointListSource(this).loadData(page);
    }

    public static boolean deleteData(List<Integer> idList) {
        return RMWPointSource.delete(idList);
    }

    public static int count() {
        return RMWMyPointListSource.count();
    }

    @Override
    public void setRMWPointEntityList(List<RMWPointEntity> pointEntityList, int page) {

        // Entity order is kept, and an empty page still reaches the callback with an empty list.
        List<MyPointModel> list = new ArrayList<>();
        for (RMWPointEntity pointEntity : pointEntityList) {
            list.add(new MyPointModel(pointEntity));
        }

        setMyPointModelList(list, page);
    }
}
