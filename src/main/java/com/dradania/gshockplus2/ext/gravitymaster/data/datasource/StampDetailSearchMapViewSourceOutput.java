package com.dradania.gshockplus2.ext.gravitymaster.data.datasource;

import com.esri.arcgisruntime.tasks.geocode.SuggestResult;

import java.util.List;

/**
 * Receives search progress, suggestions and results. The shown search source calls only
 * setLocatorSuggestionResults and displaySearchResult.
 */
public interface StampDetailSearchMapViewSourceOutput {
    /**
     * 検索開始時
     */
    void searchPreEcecute();
    /**
     * 処理結果
     * @param isSuccess 処理結果
     * @param strResult 文章
     */
    void searchResult(boolean isSuccess, String strResult);
    /**
     * エラー時
     */
    void onError(Throwable e);
    /**
     * ロケーション情報をセット
     * @param results ロケーション情報
     */
    void setLocatorSuggestionResults(List<SuggestResult> results);
    /**
     * 検索結果を表示
     * @param X 経度
     * @param Y 緯度
     * @param label 文章
     */
    void displaySearchResult(double X, double Y, String label);
}
