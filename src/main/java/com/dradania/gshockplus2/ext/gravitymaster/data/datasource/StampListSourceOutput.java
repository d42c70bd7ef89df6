/*
 * Receives data from StampListSource: setMissionStampList gets one page of entities together with
 * the total row count before paging.
 */
package com.dradania.gshockplus2.ext.gravitymaster.data.datasource;

import com.dradania.gshockplus2.ext.gravitymaster.data.entity.GmMissionStampEntity;
import com.dradania.gshockplus2.ext.gravitymaster.domain.model.MissionStampListModel;

import java.util.List;

public interface StampListSourceOutput {

    void setMissionStampListModel(MissionStampListModel missionStampListModel);

    void setMissionStampList(List<GmMissionStampEntity> list, int sumRowCount);
}
