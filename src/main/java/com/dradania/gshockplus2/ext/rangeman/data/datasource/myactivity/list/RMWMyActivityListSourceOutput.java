/*
 * Receives one page of activities and the total activity count for the device.
 */
package com.dradania.gshockplus2.ext.rangeman.data.datasource.myactivity.list;

import com.dradania.gshockplus2.ext.rangeman.data.entity.RMWActivityEntity;

import java.util.List;

public interface RMWMyActivityListSourceOutput {

    void setRMWActivityEntityList(List<RMWActivityEntity> listEntity, int count);
}
