/*
 * Callback through which the stamp list presenter hands a loaded mission stamp list to its view.
 */
package com.dradania.gshockplus2.ext.gravitymaster.presentation.presenter.stamplist;

import com.dradania.gshockplus2.ext.gravitymaster.domain.model.MissionStampListModel;

/**
 * Stamp list presenter output interface
 *
 */

public interface StampListOutput {
    void setMissionStampListModel(MissionStampListModel list);
}
