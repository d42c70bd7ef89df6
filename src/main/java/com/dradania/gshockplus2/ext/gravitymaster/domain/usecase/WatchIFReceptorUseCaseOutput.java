package com.dradania.gshockplus2.ext.gravitymaster.domain.usecase;

import com.dradania.gshockplus2.ext.gravitymaster.xamarin.WatchIFReceptor;

/**
 * 時計と連携します。
 */
public interface WatchIFReceptorUseCaseOutput {

	/**
	 * ホームメニュー用に最後の位置情報レコード（最大で１つ）を送る
	 * @param missionStamp
	 */
	void setMissionStamp(WatchIFReceptor.MissionStamp missionStamp);

}
