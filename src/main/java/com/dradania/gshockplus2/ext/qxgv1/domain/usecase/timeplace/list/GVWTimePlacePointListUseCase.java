/*
 * Loads time-place point lists, either by place id or by nickname and date range, and delivers
 * them as models. Each loadData overload builds a new source bound to this instance. Results come
 * back in setGVWPointEntityList, which converts each entity and forwards the list to the output
 * together with the root place id, unchanged.
 */
package com.dradania.gshockplus2.ext.qxgv1.domain.usecase.timeplace.list;

import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.qxgv1.data.datasource.timeplace.list.GVWTimePlacePointListSource;
import com.dradania.gshockplus2.ext.qxgv1.data.datasource.timeplace.list.GVWTimePlacePointListSourceOutput;
import com.dradania.gshockplus2.ext.qxgv1.data.entity.GVWPointEntity;
import com.dradania.gshockplus2.ext.qxgv1.domain.model.GVWPointModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GVWTimePlacePointListUseCase implements GVWTimePlacePointListSourceOutput {
    private GVWTimePlacePointListUseCaseOutput callback;

    public GVWTimePlacePointListUseCase(GVWTimePlacePointListUseCaseOutput callback) {
        this.callback = callback;
    }

    @Override
    public void setGVWPointEntityList(List<GVWPointEntity> pointEntityList,int rootPlaceId) {
        _Log.d("setGVWPointEntityList");
        List<GVWPointModel> pointModelList = new ArrayList<>();
        // The entity list must not be null or this loop throws; an empty list still reaches the
        // output as an empty model list.
        for (GVWPointEntity pointEntity:pointEntityList) {
            pointModelList.add(new GVWPointModel(pointEntity));
        }
        if(callback != null) {
            // rootPlaceId is passed through exactly as the source supplied it.
            callback.setGVWPointModelList(pointModelList,rootPlaceId);
        }
    }

    /**
     * TimePlacePointリストデータを取得
     */
    public void loadData(int placeId){
        GVWTimePlacePointListSource source = new GVWTimePlacePointListSource(this);
        source.loadData(placeId);
    }
    /**
     * Follows the same delivery path as the place-id overload; the date bounds go to the source as
     * given.
     */
    public void loadData(String nickname, Date fromDate, Date toDate){
        GVWTimePlacePointListSource source = new GVWTimePlacePointListSource(this);
        source.loadData(nickname,fromDate,toDate);
    }


}
