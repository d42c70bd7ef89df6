/*
 * Callback that receives a list of points together with a count, passed as maxPage.
 */
package com.dradania.gshockplus2.ext.qxgv1.data.datasource.timeplace.list;

import com.dradania.gshockplus2.ext.qxgv1.data.entity.GVWPointEntity;

import java.util.List;

public interface GVWTimePlacePointListSourceOutput {

    void setGVWPointEntityList(List<GVWPointEntity> list, int maxPage);

}
