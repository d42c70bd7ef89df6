/*
 * Callback the view implements to learn whether a route transfer succeeded.
 */
package com.dradania.gshockplus2.ext.rangeman.presentation.presenter.route.create;

public interface RouteCreateTransferOutput {

    /**
     * データ転送結果を返す
     *
     * @param isSuccess データ転送の結果
     */
    void onResult(boolean isSuccess);
}
