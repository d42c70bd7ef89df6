/*
 * Callback through which the route detail screen receives the summary model of a loaded route.
 */
package com.dradania.gshockplus2.ext.rangeman.presentation.presenter.route.detail;

import com.dradania.gshockplus2.ext.rangeman.domain.model.RouteSummaryModel;

public interface RouteDetailOutput {

    /**
     * データ取得結果を返す
     *
     * @param model ルートモデル
     */
    void setRouteSummaryModel(RouteSummaryModel model);
}
