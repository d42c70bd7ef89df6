/*
 * Callback that receives the single point entity loaded by the detail source.
 */
package com.dradania.gshockplus2.ext.qxgv1.data.datasource.timeplace.detail;

import com.dradania.gshockplus2.ext.qxgv1.data.entity.GVWPointEntity;

public interface GVWTimePlacePointDetailSourceOutput {

    void setGVWPointEntity(GVWPointEntity point);

}
