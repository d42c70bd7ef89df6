/*
 * Callback through which FMWTideGraphSource.loadData delivers the current device's port entities.
 */
package com.dradania.gshockplus2.ext.frogman.data.datasource.tide;

import com.dradania.gshockplus2.ext.frogman.data.entity.FMWPortEntity;

import java.util.List;

public interface FMWTideGraphSourceOutput {
    void setFMWPortEntityList(List<FMWPortEntity> list);
}
