/*
 * Callback that receives the stamp row StampDetailSource.loadData finds.
 */
package com.dradania.gshockplus2.ext.gravitymaster.data.datasource;

import com.dradania.gshockplus2.ext.gravitymaster.data.entity.GmMissionStampEntity;

public abstract interface StampDetailSourceOutput
{
    public abstract void setMissionStampRow(GmMissionStampEntity missionStampRow);
}
