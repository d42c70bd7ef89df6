/*
 * Serves the route detail screen. loadData asks a new use case, bound to this presenter, for the
 * route at an index, and the resulting summary is forwarded to the view callback. The static
 * methods delete or rename a stored route through the use case, and check or clear the offline map
 * cache kept by the detail map view. Because they are static, they can be called without a
 * presenter instance.
 */
package com.dradania.gshockplus2.ext.rangeman.presentation.presenter.route.detail;

import com.dradania.gshockplus2.ext.rangeman.data.datasource.RMWCustomRouteSource;
import com.dradania.gshockplus2.ext.rangeman.domain.model.RouteSummaryModel;
import com.dradania.gshockplus2.ext.rangeman.domain.usecase.route.detail.RouteDetailUseCase;
import com.dradania.gshockplus2.ext.rangeman.domain.usecase.route.detail.RouteDetailUseCaseOutput;
import com.dradania.gshockplus2.ext.rangeman.presentation.view.route.detail.RouteDetailMapView;

public class RouteDetailPresenter implements RouteDetailUseCaseOutput {

    RouteDetailOutput callback;

    /**
     * コンストラクタ
     *
     * @param callback コールバック
     */
    public RouteDetailPresenter(RouteDetailOutput callback) {
        // No null check here; the forwarding method handles a null callback.
        this.callback = callback;
    }

    @Override
    public void setRouteSummaryModel(RouteSummaryModel model) {
        if(callback!=null) {
            callback.setRouteSummaryModel(model);
        }
    }


    /**
     * ルートデータの取得
     *
     * @param index ルートインデックス
     */
    public void loadData(int index){
        // Each load uses its own use case; the summary returns through setRouteSummaryModel.
        RouteDetailUseCase useCase = new RouteDetailUseCase(this);
        useCase.loadData(index);
    }


    /**
     * ルートデータの削除
     *
     * @param index ルートインデックス
     */
    public static boolean deleteData(int index){
        // Delegates to the use case and returns its boolean unchanged.
        return RouteDetailUseCase.deleteData(index);
    }


    /**
     * ルートデータの保存
     *
     * @param index ルートインデックス
     * @param dataName ルート名
     */
    public static boolean saveData(int index, String dataName){
        // Both arguments pass straight to the use case, whose boolean is returned unchanged.
        return RouteDetailUseCase.saveData(index, dataName);
    }

    /**
     * オフラインマップが存在するかの確認
     *
     * @return 存在確認結果
     */
    public static boolean existOfflineMap(){
        // Reads the tile cache model held statically by the map view and reports whether its cache
        // exists.
        return RouteDetailMapView.getOfflineExportTileCacheModel().existCache();
    }

    /**
     * オフラインマップと転送済みルートのクリア
     *
     * @return 結果
     */
    public static boolean clearRoute(){
        // The offline map cache is deleted first, then the transferred-route record in the custom
        // route source is cleared.
        RouteDetailMapView.getOfflineExportTileCacheModel().deleteCache();
        RMWCustomRouteSource.clearTransfered();
        // Returns true in every case once both calls have returned.
        return true;
    }
}
