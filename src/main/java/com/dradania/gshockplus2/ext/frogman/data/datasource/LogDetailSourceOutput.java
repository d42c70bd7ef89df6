/*
 * Callback that receives the result of a LogDetailSource load: a diving-log entity, or null when
 * none matches.
 */
package com.dradania.gshockplus2.ext.frogman.data.datasource;

import com.dradania.gshockplus2.ext.frogman.data.entity.FMDivingLogEntity;

/**
 * FMDivingLogEntity:SourceOutput
 */
public interface LogDetailSourceOutput {
    void setDivingLogDetail(FMDivingLogEntity divingLog);
}
