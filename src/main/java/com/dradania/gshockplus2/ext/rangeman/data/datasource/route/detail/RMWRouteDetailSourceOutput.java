package com.dradania.gshockplus2.ext.rangeman.data.datasource.route.detail;

import com.dradania.gshockplus2.ext.rangeman.data.entity.RMWCustomRouteEntity;

/**
 * Customing ルート詳細Custom Output.
 */
public interface RMWRouteDetailSourceOutput {
    /**
     * セット RMWCustomRouteEntity.
     *
     * @param routeList RMWCustomRouteEntity
     */
    void setRMWCustomRouteEntity(RMWCustomRouteEntity routeList);
}
