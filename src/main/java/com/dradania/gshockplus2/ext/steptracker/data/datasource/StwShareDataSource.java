package com.dradania.gshockplus2.ext.steptracker.data.datasource;

/**
 * [STW]
 * SNS共有データ ソースです。共有URLの取得結果を受け取るリスナーを定義する。
 */
public class StwShareDataSource {

    /**
     * 共有URL取得結果のリスナー.
     */
    public interface GetSnsUrlListener {
        /**
         * @param errorCode エラーコード
         */
        void onError(int errorCode);

        /**
         * @param url 共有URL
         */
        void onSuccess(String url);
    }
}
