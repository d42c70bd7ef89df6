/*
 * Fetches the list of input data entries and passes it to the view callback. loadData creates a
 * use case with this presenter as its output. Lists it reports arrive in setInputDataModelList and
 * are forwarded unchanged when a callback exists.
 */
package com.dradania.gshockplus2.ext.rangeman.presentation.presenter.route.create.inputdata;

import com.dradania.gshockplus2.ext.rangeman.domain.model.InputDataModel;
import com.dradania.gshockplus2.ext.rangeman.domain.usecase.route.create.inputdata.RouteCreateFromInputDataUseCase;
import com.dradania.gshockplus2.ext.rangeman.domain.usecase.route.create.inputdata.RouteCreateFromInputDataUseCaseOutput;

import java.util.List;

public class RouteCreateFromInputDataPresenter implements RouteCreateFromInputDataUseCaseOutput {

    /**
     * Set once in the constructor; a null value is allowed.
     */
    RouteCreateFromInputDataOutput callback;

    /**
     * コンストラクタ
     *
     * @param callback コールバック
     */
    public RouteCreateFromInputDataPresenter(RouteCreateFromInputDataOutput callback) {
        super();
        this.callback = callback;
    }

    /**
     * データの取得
     */
    public void loadData(){
        // The use case is built on each call and not kept, so repeated calls each start from a new
        // instance.
        RouteCreateFromInputDataUseCase useCase = new RouteCreateFromInputDataUseCase(this);
        useCase.loadData();
    }

    /**
     * データの削除
     *
     * @param files ファイルリスト
     * @return 結果
     */
    public static boolean delete(List<Integer> files){
        return true;
    }

    /**
     * データの保存件数
     * @return データ数
     */
    public static int count(){
        return 10;
    }

    @Override
    public void setInputDataModelList(List<InputDataModel> models) {
        // Without a callback the list is ignored rather than causing a NullPointerException.
        if(callback!=null){
            callback.setInputDataModelList(models);
        }
    }
}
