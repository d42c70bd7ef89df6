package com.dradania.gshockplus2.ext.gravitymaster.domain.usecase;

import com.dradania.gshockplus2.ext.gravitymaster.domain.model.MissionStampListModel;

/**
 * Location Stamp一覧情報・地図情報を委譲する出力インターフェース
 */
public interface StampListUseCaseOutput {

	/**
	 * スタンプ一覧情報を設定します。
	 *
	 * @param missionStampListModel MissionStampListModel
	 */
	public void setMissionStampListModel(MissionStampListModel missionStampListModel);

}
