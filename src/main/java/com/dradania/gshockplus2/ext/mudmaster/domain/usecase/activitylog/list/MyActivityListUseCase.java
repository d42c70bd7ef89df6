/*
 * Loads one page of activities for a list screen and returns them as detail models. loadData
 * creates a list source with this object as its output, and the source delivers entities through
 * setRMWActivityEntityList. That method refreshes photos outside demo mode, attaches each entity's
 * points and forwards the models to the callback with the same page number. Deletion and counting
 * are static and need neither an instance nor a callback.
 */
package com.dradania.gshockplus2.ext.mudmaster.domain.usecase.activitylog.list;

import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.mudmaster.data.datasource.MDWActivitySource;
import com.dradania.gshockplus2.ext.mudmaster.data.datasource.MDWDemoDataSource;
import com.dradania.gshockplus2.ext.mudmaster.data.datasource.MDWPhotoSource;
import com.dradania.gshockplus2.ext.mudmaster.data.datasource.activitylog.list.MDWMyActivityListSource;
import com.dradania.gshockplus2.ext.mudmaster.data.datasource.activitylog.list.MDWMyActivityListSourceOutput;
import com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWActivityEntity;
import com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWPointEntity;
import com.dradania.gshockplus2.ext.mudmaster.domain.model.MyActivityDetailModel;

import java.util.ArrayList;
import java.util.List;

/**
 * マイアクティビティ一覧画面用ユースケース
 */
public class MyActivityListUseCase implements MDWMyActivityListSourceOutput
{

	/*
	 * ##################################################
	 * インスタンス変数
	 * ##################################################
	 */

	/** ページ数 */
	int nowPage = 0;

	/** コールバック */
	MyActivityListUseCaseOutput callback;


	/*
	 * ##################################################
	 * コンストラクタ
	 * ##################################################
	 */

	/** コンストラクタ */
	public MyActivityListUseCase(MyActivityListUseCaseOutput callback)
	{
		// The callback receives each page that this use case converts, and it may be null.
		this.callback = callback;
	}


	/*
	 * ##################################################
	 * public メソッド
	 * ##################################################
	 */

	/**
	 * コールバック実行
	 * @param list
	 * @param page
	 */
	public void setMyActivityDetailModelList(List<MyActivityDetailModel> list, int page)
	{
		// With a null callback the page is built but dropped, and the page number passes through
		// unchanged.
		if(callback != null){
			callback.setMyActivityDetailModelList(list, page);
		}
	}

	/**
	 * データを読み込む
	 * @param page
	 */
	public void loadData(int page)
	{
		_Log.d("loadData");
		// A new source is created for each call, so each page request uses its own source bound to
		// this object.
		MDWMyActivityListSource source = new MDWMyActivityListSource(this);

		source.loadData(page);
	}

	/**
	 * アクティビティを削除
	 */
	public static boolean deleteData(List<Integer> deleteIdList)
	{
		// This only returns the data source's result for the given ids and does not reload the
		// list.
		return MDWActivitySource.delete(deleteIdList);
	}

	/**
	 * アクティビティの数を取得
	 */
	public static int count()
	{
		return MDWMyActivityListSource.count();
	}


	/*
	 * ##################################################
	 * Override インターフェース
	 * ##################################################
	 */

	@Override
	public void setRMWActivityEntityList(List<MDWActivityEntity> list, int page)
	{
		_Log.d("setRMWActivityEntityList");
		List<MyActivityDetailModel> modelList = new ArrayList<>();
		// Photo data for the whole page is refreshed before any model is built, and this step is
		// skipped in demo mode.
		if (!MDWDemoDataSource.isDemoMode()) {
			MDWPhotoSource.updateActivityPhotos(list);
		}
		// Each entity costs one point lookup, and an empty page still reaches the callback as an
		// empty list.
		for(MDWActivityEntity entity : list){
			// ポイントデータ取得
			List<MDWPointEntity> pointEntityList = MDWActivitySource.getPointEntityList(entity);

			// List entries are always built with null and false as the last two arguments.
			modelList.add(new MyActivityDetailModel(entity, pointEntityList, null, false));
		}

		setMyActivityDetailModelList(modelList, page);
	}

}
