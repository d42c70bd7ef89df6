/*
 * Single callback that hands a loaded mission stamp to a fragment.
 */
package com.dradania.gshockplus2.ext.gravitymaster.presentation.presenter.stampdetail;

import com.dradania.gshockplus2.ext.gravitymaster.domain.model.MissionStampModel;

public interface StampDetailFragmentOutput {

    /** スタンプ情報設定 */
    void setMissionStampModel(MissionStampModel model);
}
