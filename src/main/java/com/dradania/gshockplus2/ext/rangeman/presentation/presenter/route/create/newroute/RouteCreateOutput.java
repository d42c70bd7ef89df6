/*
 * Callbacks for the new-route screen, each result arriving through its own method: the current
 * device location, a computed route summary, address suggestions for typed text, and the map point
 * found for an address. It also inherits the input-closing callback of the base map use case.
 * Point is the ArcGIS Runtime geometry type.
 */
package com.dradania.gshockplus2.ext.rangeman.presentation.presenter.route.create.newroute;

import android.location.Location;

import com.dradania.gshockplus2.ext.gravitymaster.domain.usecase.BaseMapViewUseCase;
import com.dradania.gshockplus2.ext.rangeman.domain.model.RouteSummaryModel;
import com.dradania.gshockplus2.ext.rangeman.domain.model.SuggestionModel;
import com.esri.arcgisruntime.geometry.Point;

import java.util.List;

public interface RouteCreateOutput extends BaseMapViewUseCase.CloseInputCallback {

    /**
     * 現在地の位置を返す
     *
     * @param location 取得した現在地
     */
    void setLocation(Location location);

    /**
     * ルートデータを返す
     *
     * @param model 取得したルートデータ
     */
    void setRouteSummaryModel(RouteSummaryModel model);

    /**
     * 入力ワード関連の住所リストを返す
     *
     * @param results 取得した住所リスト
     */
    void setSuggestionResults(List<SuggestionModel> results);

    /**
     * 住所検索結果の位置を返す
     *
     * @param results 取得した位置
     */
    void setFindLocationResults(Point results);
}
