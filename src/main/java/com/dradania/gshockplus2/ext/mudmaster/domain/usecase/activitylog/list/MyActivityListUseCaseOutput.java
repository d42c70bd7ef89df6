package com.dradania.gshockplus2.ext.mudmaster.domain.usecase.activitylog.list;

import com.dradania.gshockplus2.ext.mudmaster.domain.model.MyActivityDetailModel;

import java.util.List;

/**
 * マイアクティビティ一覧画面用アウトプットインターフェース
 */
public interface MyActivityListUseCaseOutput
{

	/*
	 * ##################################################
	 * public 抽象メソッド
	 * ##################################################
	 */

	public void setMyActivityDetailModelList(List<MyActivityDetailModel> list, int page);

}
