/*
 * Callback that receives a list of points, with no separate count.
 */
package com.dradania.gshockplus2.ext.qxgv1.data.datasource.timeplace.search;

import com.dradania.gshockplus2.ext.qxgv1.data.entity.GVWPointEntity;

import java.util.List;

public interface GVWTimePlacePointListSearchOutput {

    void setGVWPointEntityList(List<GVWPointEntity> list);

}
