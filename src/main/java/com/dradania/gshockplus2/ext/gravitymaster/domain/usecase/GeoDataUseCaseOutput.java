package com.dradania.gshockplus2.ext.gravitymaster.domain.usecase;

/**
 * Receives the place or error message forwarded unchanged by GeoDataUseCase.
 */
public interface GeoDataUseCaseOutput {
    /**
     * 現在地取得成功
     * @param place 現在地
     */
    void onSuccessGetGeoData(String place);

    /**
     * 現在地取得エラー
     * @param msg エラーメッセージ
     */
    void onErrorGetGeoData(String msg);
}
