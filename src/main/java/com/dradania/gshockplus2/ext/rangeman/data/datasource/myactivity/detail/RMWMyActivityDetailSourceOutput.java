/*
 * Receives the activity record that RMWMyActivityDetailSource.loadData looks up by id.
 */
package com.dradania.gshockplus2.ext.rangeman.data.datasource.myactivity.detail;

import com.dradania.gshockplus2.ext.rangeman.data.entity.RMWActivityEntity;

public interface RMWMyActivityDetailSourceOutput {

    void setRMWActivityEntity(RMWActivityEntity entity);
}
