/*
 * Loads one saved point by index and reports it to a SpotDetailUseCaseOutput as a MyPointModel. It
 * also saves a point's name and memo through static access to RMWMyPointDetailSource. loadData
 * passes this object to a new source, whose answer comes back through setRMWPointEntity.
 */
package com.dradania.gshockplus2.ext.rangeman.domain.usecase.spot.detail;

import com.dradania.gshockplus2.ext.rangeman.data.datasource.myactivity.detail.RMWMyPointDetailSource;
import com.dradania.gshockplus2.ext.rangeman.data.datasource.myactivity.detail.RMWMyPointDetailSourceOutput;
import com.dradania.gshockplus2.ext.rangeman.data.entity.RMWPointEntity;
import com.dradania.gshockplus2.ext.rangeman.domain.model.MyPointModel;

public class SpotDetailUseCase implements RMWMyPointDetailSourceOutput {

    SpotDetailUseCaseOutput callback = null;

    public SpotDetailUseCase(SpotDetailUseCaseOutput callback) {
        this.callback = callback;
    }

    public void setMyPointModel(MyPointModel model) {
        if (callback != null) {
            callback.setMyPointModel(model);
        }
    }

    public void loadData(int argRouteDetailIndex) {
        new RMWMyPointDetailSource(this).loadData(argRouteDetailIndex);
    }

    public static boolean saveData(int index, String name, String memo) {
        // Needs no instance; returns whatever RMWMyPointDetailSource.save reports.
        return RMWMyPointDetailSource.save(index, name, memo);
    }

    @Override
    public void setRMWPointEntity(RMWPointEntity entity) {
        // A null entity becomes a null model, and that null is still forwarded to the callback.
        MyPointModel model = null;
        if (entity != null) {
            model = new MyPointModel(entity);
        }
        if (callback != null) {
            callback.setMyPointModel(model);
        }
    }

    public static boolean deleteData(int index) {
        return true;
    }
}
