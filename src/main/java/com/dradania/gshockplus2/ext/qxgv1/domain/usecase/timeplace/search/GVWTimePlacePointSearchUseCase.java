/*
 * Runs a point search keyed by place id and delivers the hits as point models. loadData builds a
 * source bound to this instance, and setGVWPointEntityList converts each returned entity and
 * forwards the list to the output when one is set.
 */
package com.dradania.gshockplus2.ext.qxgv1.domain.usecase.timeplace.search;

import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.qxgv1.data.datasource.timeplace.search.GVWTimePlacePointListSearchOutput;
import com.dradania.gshockplus2.ext.qxgv1.data.datasource.timeplace.search.GVWTimePlacePointSearchSource;
import com.dradania.gshockplus2.ext.qxgv1.data.entity.GVWPointEntity;
import com.dradania.gshockplus2.ext.qxgv1.domain.model.GVWPointModel;

import java.util.ArrayList;
import java.util.List;

public class GVWTimePlacePointSearchUseCase implements GVWTimePlacePointListSearchOutput {
    private GVWTimePlacePointSearchUseCaseOutput callback;

    public GVWTimePlacePointSearchUseCase(GVWTimePlacePointSearchUseCaseOutput callback) {
        this.callback = callback;
    }

    @Override
    public void setGVWPointEntityList(List<GVWPointEntity> pointEntityList) {
        _Log.d("setGVWPointEntityList");
        List<GVWPointModel> pointModelList = new ArrayList<>();
        // A null list throws here; an empty one is forwarded as an empty model list.
        for (GVWPointEntity pointEntity:pointEntityList) {
            pointModelList.add(new GVWPointModel(pointEntity));
        }
        if(callback != null) {
            callback.setGVWPointModelList(pointModelList);
        }
    }

    /**
     * TimePlacePointリストデータを取得
     */
    public void loadData(int placeId){
        // A fresh source is made per call, with this instance as the receiver of its results.
        GVWTimePlacePointSearchSource source = new GVWTimePlacePointSearchSource(this);
        source.loadData(placeId);
    }


}
