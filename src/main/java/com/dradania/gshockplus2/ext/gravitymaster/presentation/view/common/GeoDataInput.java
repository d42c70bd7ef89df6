package com.dradania.gshockplus2.ext.gravitymaster.presentation.view.common;

/**
 * 現在地取得時のCallback処理インターフェース
 *
 */
public interface GeoDataInput {

    /**
     * 位置情報の取得成功
     * @param data 経緯度
     */
    void onSuccessGetGeoData(String data);

    /**
     * 位置情報の取得失敗
     * @param errorMsg エラーメッセージ
     */
    void onErrorGetGeoData(String errorMsg);
}
