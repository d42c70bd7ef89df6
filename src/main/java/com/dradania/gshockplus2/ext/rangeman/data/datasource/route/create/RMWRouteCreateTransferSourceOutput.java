/*
 * Receives the custom route that RMWRouteCreateTransferSource.transferData finds by id.
 */
package com.dradania.gshockplus2.ext.rangeman.data.datasource.route.create;

import com.dradania.gshockplus2.ext.rangeman.data.entity.RMWCustomRouteEntity;

public interface RMWRouteCreateTransferSourceOutput {

    void setRMWCustomRouteEntity(RMWCustomRouteEntity entity);
}
