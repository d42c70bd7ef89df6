/*
 * Callback that receives the saved my-point models together with a display colour for them.
 */
package com.dradania.gshockplus2.ext.rangeman.presentation.presenter.route.create.newroute;

import com.dradania.gshockplus2.ext.rangeman.domain.model.MyPointModel;

import java.util.List;

public interface RouteCreateFromSpotOutput {

    /**
     * マイポイントのリストを返す
     *
     * @param models マイポイントのリスト
     * @param color 表示色
     */
    void setMyPointModelList(List<MyPointModel> models, int color);
}
