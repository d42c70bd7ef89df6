/*
 * Receives one page of points and the total point count for the device.
 */
package com.dradania.gshockplus2.ext.rangeman.data.datasource.myactivity.list;

import com.dradania.gshockplus2.ext.rangeman.data.entity.RMWPointEntity;

import java.util.List;

public interface RMWMyPointListSourceOutput {

    void setRMWPointEntityList(List<RMWPointEntity> entityList, int totalCount);
}
