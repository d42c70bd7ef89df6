package com.dradania.gshockplus2.ext.mudmaster.domain.usecase.activitylog.list;

import com.dradania.gshockplus2.ext.mudmaster.domain.model.MyPointModel;

import java.util.List;

/**
 * マイポイント一覧画面用アウトプットインターフェース
 */
public interface SpotListUseCaseOutput
{

	/*
	 * ##################################################
	 * public 抽象メソッド
	 * ##################################################
	 */

	public void setMyPointModelList(List<MyPointModel> list, int page);

}
