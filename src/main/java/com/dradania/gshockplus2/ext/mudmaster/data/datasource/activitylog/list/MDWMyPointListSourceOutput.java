/*
 * Receives the full list of points for the active watch along with its size.
 */
package com.dradania.gshockplus2.ext.mudmaster.data.datasource.activitylog.list;

import com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWPointEntity;

import java.util.List;

public interface MDWMyPointListSourceOutput {

    /**
     * ポイントデーターリスト登録
     *
     * @param pointEntityList
     * @param count
     */
    void setMDWPointEntityList(List<MDWPointEntity> pointEntityList, int count);

}
