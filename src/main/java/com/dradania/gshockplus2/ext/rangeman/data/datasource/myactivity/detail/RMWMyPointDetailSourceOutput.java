/*
 * Receives the point record that RMWMyPointDetailSource.loadData looks up.
 */
package com.dradania.gshockplus2.ext.rangeman.data.datasource.myactivity.detail;

import com.dradania.gshockplus2.ext.rangeman.data.entity.RMWPointEntity;

public interface RMWMyPointDetailSourceOutput {

    void setRMWPointEntity(RMWPointEntity entity);
}
