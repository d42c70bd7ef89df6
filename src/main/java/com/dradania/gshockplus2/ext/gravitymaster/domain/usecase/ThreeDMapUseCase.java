/*
 * Loads a group of Location Stamps through GroupDetailSource and turns it into one JSON string for
 * a 3D view, which is handed to the callback's setJson. loadData starts the lookup with this
 * object as output. setGroupRow then receives the group, reads the distance unit setting, and
 * writes the group title plus one path entry per stamp.
 */
package com.dradania.gshockplus2.ext.gravitymaster.domain.usecase;

import com.dradania.gshockplus2.ext.gravitymaster.data.datasource.GroupDetailSource;
import com.dradania.gshockplus2.ext.gravitymaster.data.datasource.GroupDetailSourceOutput;
import com.dradania.gshockplus2.ext.gravitymaster.data.datasource.HomeSettingSource;
import com.dradania.gshockplus2.ext.gravitymaster.data.entity.GmGroupStampEntity;
import com.dradania.gshockplus2.ext.gravitymaster.data.entity.GmMissionStampEntity;
import com.dradania.gshockplus2.ext.gravitymaster.domain.model.GroupStampModel;
import com.dradania.gshockplus2.ext.gravitymaster.util.DateFormatManager;
import com.dradania.gshockplus2.ext.gravitymaster.util.GDateFormat;
import com.dradania.gshockplus2.ext.gravitymaster.util.MapHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * UseCase GroupDetail 物語一覧 3D表示.
 */
public class ThreeDMapUseCase implements GroupDetailSourceOutput{

	private ThreeDMapUseCaseOutput callback;

	/**
	 * コンストラクタ.
	 *
	 * @param callback 呼び出し元
	 */
	public ThreeDMapUseCase(ThreeDMapUseCaseOutput callback) {
		super();
		this.callback = callback;
	}

	/**
	 * 物語一覧情報を取得する。.
	 *
	 * @param stampId 読込み対象のID
	 */
	public void loadData(int stampId){
		GroupDetailSource model = new GroupDetailSource(this);
		model.loadData(stampId);

	}

	/**
	 * 委譲先へ知らせる.
	 * @param gmGroupStampEntity  GmGroupStampEntity
	 */
	@Override
	public void setGroupRow(GmGroupStampEntity gmGroupStampEntity){

		JSONObject jGmSPOT = null;
		JSONArray jStampArray = null;
		try {
			// The unit is "km" unless the stored unit setting is the miles type, in which case it
			// is "mi".
			String unit = "km";

			if (HomeSettingSource.getInstance().getUnitSettingType() == HomeSettingSource.UNIT_SETTING_TYPE_MI) {
				unit = "mi";
			}
			jGmSPOT = new JSONObject();
			jGmSPOT.put("unit_setting", unit);

			jStampArray =  new JSONArray();
			// The array is attached before it is filled; the object keeps the same array, so
			// entries added in the loop still appear in the output.
			jGmSPOT.put("path", jStampArray);

			GDateFormat gDateFormat = DateFormatManager.getInstance().getThreed();

			// Group位置名をentityから読込み
			jGmSPOT.put("groupTitle", gmGroupStampEntity.getGroup().getTitle());
			// グループ内の位置スタンプリストから表示データを読込みます
			for (GmMissionStampEntity entity : gmGroupStampEntity.getStamps()) {

				GroupStampModel gsModel = new GroupStampModel(entity);
				double lat = gsModel.getLat();
				double lon = gsModel.getLon();

				// タイトルを取得する.
				String strText = entity.getTitle();
				// A stamp whose title is null or empty shows its coordinates as a DMS string
				// instead.
				if (strText == null || strText.length() == 0) {
					// 座標を読み込み文字列に変換する
					strText = MapHelper.getDMSString(lat, lon);
				}

				double ati = gsModel.getAti();

				JSONObject jStampObj = new JSONObject();
				// Entries follow the group's stamp order. Each carries lat, lon, ele (the
				// altitude), a time formatted with the 3D date format, and the title.
				jStampArray.put(jStampObj);
				jStampObj.put("lat", lat);
				jStampObj.put("lon", lon);
				jStampObj.put("ele", ati);
				jStampObj.put("time", gDateFormat.format(entity.getTime()));
				jStampObj.put("title", strText);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}



		if(callback != null)
			callback.setJson(jGmSPOT.toString());
	}
}
