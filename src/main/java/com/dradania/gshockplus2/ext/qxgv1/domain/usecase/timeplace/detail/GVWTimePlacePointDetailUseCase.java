/*
 * Loads one time-place point by id through a data source and hands it to the caller-supplied
 * output as a model. loadData builds a source bound to this instance, and the result comes back in
 * setGVWPointEntity, which wraps the entity and forwards it.
 */
package com.dradania.gshockplus2.ext.qxgv1.domain.usecase.timeplace.detail;

import com.dradania.gshockplus2.ext.qxgv1.data.datasource.timeplace.detail.GVWTimePlacePointDetailSource;
import com.dradania.gshockplus2.ext.qxgv1.data.datasource.timeplace.detail.GVWTimePlacePointDetailSourceOutput;
import com.dradania.gshockplus2.ext.qxgv1.data.entity.GVWPointEntity;
import com.dradania.gshockplus2.ext.qxgv1.domain.model.GVWPointModel;

public class GVWTimePlacePointDetailUseCase implements GVWTimePlacePointDetailSourceOutput {
    GVWTimePlacePointDetailUseCaseOutput callback;

    public GVWTimePlacePointDetailUseCase(GVWTimePlacePointDetailUseCaseOutput callback) {
        this.callback = callback;
    }

    /**
     * TimePlacePointデータを取得
     */
    public void loadData (int id){
        // A new source is made on each call, with this instance passed in as the receiver of its
        // result.
        GVWTimePlacePointDetailSource source = new GVWTimePlacePointDetailSource(this);
        source.loadData(id);
    }

    @Override
    public void setGVWPointEntity(GVWPointEntity pointEntity) {
        // A null entity is forwarded as a null model rather than wrapped, so the output must
        // accept null.
        GVWPointModel pointModel = null;
        if(pointEntity != null) {
            pointModel = new GVWPointModel(pointEntity);
        }
        if(callback != null) {
            callback.setGVWPointModel(pointModel);
        }
    }
}
