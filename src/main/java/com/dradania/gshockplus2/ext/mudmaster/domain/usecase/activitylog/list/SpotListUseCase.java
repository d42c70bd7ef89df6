/*
 * Loads the saved points for a list screen and turns them into display models. loadData takes no
 * page argument, and a point-list source bound to this object reports entities with a page number
 * through setMDWPointEntityList. Each entity is wrapped one-to-one in a model, keeping list order,
 * and the models go to the callback. Deletion and counting are static helpers over the point data.
 */
package com.dradania.gshockplus2.ext.mudmaster.domain.usecase.activitylog.list;

import com.dradania.gshockplus2.ext.mudmaster.data.datasource.MDWPointSource;
import com.dradania.gshockplus2.ext.mudmaster.data.datasource.activitylog.list.MDWMyPointListSource;
import com.dradania.gshockplus2.ext.mudmaster.data.datasource.activitylog.list.MDWMyPointListSourceOutput;
import com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWPointEntity;
import com.dradania.gshockplus2.ext.mudmaster.domain.model.MyPointModel;

import java.util.ArrayList;
import java.util.List;

/**
 * マイポイント一覧画面用ユースケース
 */
public class SpotListUseCase implements MDWMyPointListSourceOutput
{

	/*
	 * ##################################################
	 * インスタンス変数
	 * ##################################################
	 */

	/** コールバック */
	SpotListUseCaseOutput callback;


	/*
	 * ##################################################
	 * コンストラクタ
	 * ##################################################
	 */

	/** コンストラクタ */
	public SpotListUseCase(SpotListUseCaseOutput callback)
	{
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
	public void setMyPointModelList(List<MyPointModel> list, int page)
	{
		// With a null callback the converted list is dropped.
		if(callback != null){
			callback.setMyPointModelList(list, page);
		}
	}

	/**
	 * No page is requested here; whatever page value the source reports is forwarded as it is.
	 */
	public void loadData()
	{
		MDWMyPointListSource source = new MDWMyPointListSource(this);

		source.loadData();
	}

	/**
	 * ポイントを削除
	 */
	public static boolean deleteData(List<Integer> deleteIdList)
	{
		// This returns the data source's result for the given ids and does not refresh the list.
		return MDWPointSource.delete(deleteIdList);
	}

	public static int count()
	{
		return MDWMyPointListSource.count();
	}


	/*
	 * ##################################################
	 * Override インターフェース
	 * ##################################################
	 */

	@Override
	public void setMDWPointEntityList(List<MDWPointEntity> list, int page)
	{
		List<MyPointModel> modelList = new ArrayList<>();
		// Size and order are preserved, and an empty list is still delivered to the callback.
		for(MDWPointEntity entity : list){
			modelList.add(new MyPointModel(entity));
		}

		setMyPointModelList(modelList, page);
	}

}
