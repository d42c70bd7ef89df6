package com.dradania.gshockplus2.ext.rangeman.data.datasource.route.list;

import com.dradania.gshockplus2.ext.rangeman.data.entity.RMWCustomRouteEntity;

import java.util.List;

/**
 * Customing ルート選択Custom Output.
 */
public interface RMWRouteListSourceOutput {
    /**
     * セット RMWCustomRouteEntity.
     *
     * @param routeList RMWCustomRouteEntity
     */
    void setRMWCustomRouteEntityList(List<RMWCustomRouteEntity> routeList, int count);
}
