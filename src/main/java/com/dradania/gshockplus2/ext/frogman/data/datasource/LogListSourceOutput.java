/*
 * Callback through which a diving-log list source delivers either an entity list with its device
 * id or a prepared list model.
 */
package com.dradania.gshockplus2.ext.frogman.data.datasource;

import com.dradania.gshockplus2.ext.frogman.data.entity.FMDivingLogEntity;
import com.dradania.gshockplus2.ext.frogman.domain.model.DivingLogListModel;

import java.util.List;

public interface LogListSourceOutput {
    void setDivingLogList(List<FMDivingLogEntity> divingLogList, int deviceId);
    void setDivingLogListModel(DivingLogListModel divingLogListModel);
}
