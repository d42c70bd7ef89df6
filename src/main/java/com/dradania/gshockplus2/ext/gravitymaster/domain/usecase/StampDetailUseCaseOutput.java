/*
 * Receives the MissionStampModel built after a stamp's stored row is loaded.
 */
package com.dradania.gshockplus2.ext.gravitymaster.domain.usecase;

import com.dradania.gshockplus2.ext.gravitymaster.domain.model.MissionStampModel;

public interface StampDetailUseCaseOutput {
    void setMissionStampModel(MissionStampModel model);
}
