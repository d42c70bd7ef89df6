/*
 * Fetches Location Stamp lists through StampListSource and turns the returned entities into models
 * for the caller, and offers static helpers that look up, check and delete stamps and their
 * groups. Each loadData call builds a fresh StampListSource with this object as its output.
 * Results therefore arrive through setMissionStampList or setMissionStampListModel, which pass a
 * MissionStampListModel on to the callback given at construction. The static methods need no
 * instance and query GroupListSource and StampListSource directly.
 */
package com.dradania.gshockplus2.ext.gravitymaster.domain.usecase;

import com.dradania.gshockplus2.ext.gravitymaster.data.datasource.GroupListSource;
import com.dradania.gshockplus2.ext.gravitymaster.data.datasource.StampListSource;
import com.dradania.gshockplus2.ext.gravitymaster.data.datasource.StampListSourceOutput;
import com.dradania.gshockplus2.ext.gravitymaster.data.entity.GmGroupStampEntity;
import com.dradania.gshockplus2.ext.gravitymaster.data.entity.GmMissionStampEntity;
import com.dradania.gshockplus2.ext.gravitymaster.domain.model.MissionStampListModel;
import com.dradania.gshockplus2.ext.gravitymaster.domain.model.MissionStampModel;
import com.dradania.gshockplus2.ext.gravitymaster.util.MapHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 全スタンプリスト情報を取得するUseCase
 */
public class StampListUseCase implements StampListSourceOutput {
	private static final int MAX = 6;

	/**
	 * Receives every list result; it may be null, in which case results are dropped silently.
	 */
	private StampListUseCaseOutput callback;

	/**
	 * コンストラクタ.
	 *
	 * @param callback 呼び出し元
	 */
	public StampListUseCase(StampListUseCaseOutput callback) {
		super();
		this.callback = callback;
	}

	/**
	 * 全スタンプリスト情報を取得.
	 *
	 * @param type 取得種別
	 */
	public void loadData(int type){
		// A new source is built for each call and given this object as its output, so the result
		// comes back through the StampListSourceOutput methods below rather than as a return
		// value.
		StampListSource model = new StampListSource(this);
		model.loadData(type);
	}
	/**
	 * 条件に一致するスタンプリスト情報を取得.
	 *
	 * @param text 検索文字列
	 * @param startDate 開始日時
	 * @param endDate 終了日時
	 * @param page 1-based page
	 * @param type search type
	 */
	public void loadData(String text, Date startDate, Date endDate, int page, int type){
		StampListSource model = new StampListSource(this);
		model.loadData(text, startDate, endDate, page, type);
	}

	/**
	 * 委譲先へ知らせる.
	 *
	 * @param model MissionStampListModel
	 */
	@Override
	public void setMissionStampListModel(MissionStampListModel model) {
		if(callback != null)
			callback.setMissionStampListModel(model);
	}

	/**
	 * 委譲先へ知らせる.
	 *
	 * @param list the gm mission stamp entity list
	 * @param total
	 */
	@Override
	public void setMissionStampList(List<GmMissionStampEntity> list, int total) {
		// Each entity becomes one MissionStampModel in the same order, and an empty list yields a
		// model with no stamps; total is forwarded unchanged rather than counted from the list.
		List<MissionStampModel> missionStampModels = new ArrayList<MissionStampModel>();
		for(GmMissionStampEntity gmMissionStampEntity : list){
			// The latlngalt string is parsed into numbers, and its first three values are passed
			// to the model in order.
			double [] location = MapHelper.convertLocationToDoubleFromString(gmMissionStampEntity.getLatlngalt());

			missionStampModels.add(new MissionStampModel(
					gmMissionStampEntity.getStampId(),
					gmMissionStampEntity.getTitle(),
					gmMissionStampEntity.getDeviceid(),
					gmMissionStampEntity.getTime(),
					gmMissionStampEntity.getMemo(),
					location[0],
					location[1],
					location[2],
					gmMissionStampEntity.getCountryCode(),
					gmMissionStampEntity.getAddress()
			));
		}
		if(callback != null){
			callback.setMissionStampListModel(new MissionStampListModel(missionStampModels, total));
		}
	}

	/**
	 * グループスタンプを保有するグループが存在するかどうか.
	 * このグループに属する位置スタンプのメンバーが1件だけの場合、自動的に位置スタンプの解除が行われる。
	 * このため、「グループ解除されます。」メッセージ内容に明示するためチェックする。
	 *
	 * @param stampIds the stamp ids
	 * @return true, if successful
	 */
	public static boolean existAutoReleaseGroup(List<Integer> stampIds){

		List<GmGroupStampEntity> entities = GroupListSource.findList(stampIds);
		if (entities.size() > 0){
			for (GmGroupStampEntity entity : entities){
				// A group holding one stamp or none counts. For groups with 3 and 1 stamps, the
				// second makes this return true; no group at all returns false.
				if (entity.getStamps().size() <= 1){
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * グループスタンプを保有するグループが存在するかどうか.
	 *
	 * @param stampIds the stamp ids
	 * @return true, if successful
	 */
	public static boolean existGroup(List<Integer> stampIds){
		List<GmGroupStampEntity> entities = GroupListSource.findList(stampIds);
		return (entities.size() > 0);
	}

	/**
	 * スタンプを削除する。
	 *
	 * @param stampIds the stamp ids
	 * @return true, if successful
	 */
	public static boolean delete(List<Integer> stampIds){

		//削除対象の位置スタンプを含むグループスタンプIDを取得.
		List<GmGroupStampEntity> entities = GroupListSource.findList(stampIds);
		// Group IDs are gathered before the stamps are deleted, and their map caches are cleared
		// only when the delete returns true.
		List<Integer> groupIds = new ArrayList<>();
		if (entities.size() > 0){
			for (GmGroupStampEntity entity : entities){
				groupIds.add(entity.getGroup().getGroupId());
			}
		}

		//削除.
		boolean result = StampListSource.delete(stampIds);

		//削除成功した場合、スタンプに対応する地図キャッシュを削除する。
		if (result){

			//削除した位置スタンプに係る地図キャッシュの削除.
			for(Integer stampId : stampIds){
				// One map cache is cleared per deleted stamp ID, then one per collected group ID
				// below.
				StampDetailUseCase.deleteMapCache(stampId);
			}
			//削除した位置スタンプを含むグループ地図キャッシュの削除.
			for(Integer groupId : groupIds){
				GroupDetailUseCase.deleteMapCache(groupId);
			}

		}

		return result;
	}

	public static void deleteMapCache(int stampId){

	}

}
