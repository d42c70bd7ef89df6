/*
 * Drives the new-route screen: it requests the current location, a route for a chosen travel
 * profile, address suggestions and address lookups, and it saves finished routes. Each request
 * method builds a new use case with this presenter as its output. Results the use case reports
 * come back through the matching set method and are forwarded to the view callback if one is set.
 * The static save methods bypass the use case and write straight to the route creation data
 * source, so they need no presenter instance.
 */
package com.dradania.gshockplus2.ext.rangeman.presentation.presenter.route.create.newroute;

import android.location.Location;

import com.dradania.gshockplus2.ext.rangeman.data.datasource.route.create.RMWRouteCreateSource;
import com.dradania.gshockplus2.ext.rangeman.domain.model.CreateRouteModel;
import com.dradania.gshockplus2.ext.rangeman.domain.model.RouteSummaryModel;
import com.dradania.gshockplus2.ext.rangeman.domain.model.SuggestionModel;
import com.dradania.gshockplus2.ext.rangeman.domain.usecase.route.create.newroute.RouteCreateUseCase;
import com.dradania.gshockplus2.ext.rangeman.domain.usecase.route.create.newroute.RouteCreateUseCaseOutput;
import com.esri.arcgisruntime.geometry.Point;

import java.util.List;

public class RouteCreatePresenter implements RouteCreateUseCaseOutput {

    /**
     * May be null; each of the four forwarding methods checks it before use.
     */
    RouteCreateOutput callback;

    /**
     * コンストラクタ
     *
     * @param callback コールバック
     */
    public RouteCreatePresenter(RouteCreateOutput callback) {
        super();
        this.callback = callback;
    }

    /**
     * 現在地の取得
     */
    public void loadLocation(){
        // The presenter keeps no reference to the use case, so nothing is held between requests.
        RouteCreateUseCase useCase = new RouteCreateUseCase(this);
        useCase.loadLocation();
    }

    /**
     * ルートデータの取得
     *
     * @param profile 移動手段
     */
    public void loadData(int profile){
        // profile is handed to the use case as is; this method does not check its range.
        RouteCreateUseCase useCase = new RouteCreateUseCase(this);
        useCase.loadData(profile);
    }

    @Override
    public void setLocation(Location l) {
        // The location is delivered here asynchronously rather than returned from loadLocation.
        if(callback!=null) {
            callback.setLocation(l);
        }
    }

    @Override
    public void setRouteSummaryModel(RouteSummaryModel model) {
        if(callback!=null) {
            callback.setRouteSummaryModel(model);
        }
    }

    /**
     * 入力ワード関連の住所リストの取得
     *
     * @param query 入力ワード
     */
    public void getSuggestions(String query){
        // Suggestions for query arrive later through setSuggestionResults, not as a return value.
        RouteCreateUseCase useCase = new RouteCreateUseCase(this);
        useCase.getSuggestions(query);
    }

    /**
     * 住所の位置の取得
     *
     * @param address 住所
     */
    public void findLocation(String address){
        // The found point is reported through setFindLocationResults rather than returned.
        RouteCreateUseCase useCase = new RouteCreateUseCase(this);
        useCase.findLocation(address);
    }

    @Override
    public void setSuggestionResults(List<SuggestionModel> results) {
        if(callback!=null){
            callback.setSuggestionResults(results);
        }
    }

    @Override
    public void setFindLocationResults(Point results) {
        if(callback!=null){
            callback.setFindLocationResults(results);
        }
    }

    /**
     * ルートの保存
     *
     * @param model 保存するルートデータ
     * @return 保存された箇所
     */
    public static int save(CreateRouteModel model){
        // Always takes the non-China path, giving the same result as save(model, false).
        return RMWRouteCreateSource.save(model);
    }

    /**
     * ルートの保存(中国用)
     *
     * @param model 保存するルートデータ
     * @return 保存された箇所
     */
    public static int save(CreateRouteModel model, boolean isChina){
        // isChina selects the data source's China-specific save; false falls back to the regular
        // save.
        if(isChina){
            return RMWRouteCreateSource.saveForChina(model);
        }else{
            return RMWRouteCreateSource.save(model);
        }
    }

    /**
     * データの削除
     *
     * @param indices 削除対象リスト
     * @return 結果
     */
    public static boolean delete(List<Integer> indices){
        return true;
    }

    /**
     * データの保存件数
     * @return データ数
     */
    public static int count(){
        return 10;
    }
}
