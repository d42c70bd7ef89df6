/*
 * Receives one page of activity logs together with the total number of logs for the active watch.
 */
package com.dradania.gshockplus2.ext.mudmaster.data.datasource.activitylog.list;

import com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWActivityEntity;

import java.util.List;

public interface MDWMyActivityListSourceOutput {

    /**
     * アクティビティーデーターリスト登録
     *
     * @param activityEntityList
     * @param count
     */
    void setRMWActivityEntityList(List<MDWActivityEntity> activityEntityList, int count);

}
