/*
 * Passes area-code lookups between the view and GeoDataUseCase. Each request builds a new use case
 * with this presenter as its output, and the use case's success and error results are forwarded
 * unchanged to the GeoDataInput given at construction.
 */
package com.dradania.gshockplus2.ext.gravitymaster.presentation.presenter.service;

import com.dradania.gshockplus2.ext.gravitymaster.domain.usecase.GeoDataUseCase;
import com.dradania.gshockplus2.ext.gravitymaster.domain.usecase.GeoDataUseCaseOutput;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.view.common.GeoDataInput;

public class GeoDataPresenter implements GeoDataUseCaseOutput {

    /** インターフェイス */
    private final GeoDataInput geoDataInput;

    public GeoDataPresenter(GeoDataInput geoDataInput) {
        this.geoDataInput = geoDataInput;
    }
    /**
     * 地区コードを取得（位置取得から地区コードを取得）
     */
    public void getGeoData() {
        // The no-argument form leaves the position to the use case, while the overload below
        // passes explicit coordinates.
        GeoDataUseCase geoDataUseCase = new GeoDataUseCase(this);
        geoDataUseCase.getGeoData();
    }

    /**
     * 地区コードを取得（指定緯度、経度から地区コード取得）
     * @param latitude 緯度
     * @param longitude 経度
     */
    public void getGeoData(double latitude, double longitude) {
        GeoDataUseCase geoDataUseCase = new GeoDataUseCase(this);
        geoDataUseCase.getGeoData(latitude, longitude);
    }

    @Override
    public void onSuccessGetGeoData(String admiCode) {
        // 「地区コード」出力
        geoDataInput.onSuccessGetGeoData(admiCode);
    }

    @Override
    public void onErrorGetGeoData(String errorMessage) {
        geoDataInput.onErrorGetGeoData(errorMessage);
    }
}
