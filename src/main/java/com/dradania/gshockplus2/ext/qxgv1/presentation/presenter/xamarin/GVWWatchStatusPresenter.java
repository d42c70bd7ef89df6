/*
 * Registers a GVWWatchStatusOutput with the Qxgv1Application singleton so that watch status
 * results reach it, and asks the observer for the status of the device name stored in
 * GVWSettingSource.
 */
package com.dradania.gshockplus2.ext.qxgv1.presentation.presenter.xamarin;

import com.dradania.gshockplus2.ext.qxgv1.data.datasource.GVWSettingSource;
import com.dradania.gshockplus2.ext.qxgv1.util.Qxgv1Application;

/**
 * <span lang="ja">GVW WatchStatus Presenter</span>
 */
public class GVWWatchStatusPresenter {


    /**
     * コンストラクタ.
     * @param output GVWWatchStatusOutput
     */
    public GVWWatchStatusPresenter(final GVWWatchStatusOutput output) {

        Qxgv1Application.getInstance().setGVWWatchStatusOutput(output);

    }

    /**
     * ウォッチステータスをリクエストする.
     */
    public void requestWatchStatus() {

        String deviceName = GVWSettingSource.getInstance().getDeviceName();
        // Precondition: the observer must already be registered in Qxgv1Application, because it is
        // used here without a null check.
        Qxgv1Application.getInstance().getEXTQxgv1WatchIFObserver().requestWatchStatus(deviceName);

    }

    /**
     * ウォッチステータスイベントの受取を終了します.
     */
    public void removeGVWWatchStatusOutput() {

        // Setting the output to null stops delivery; call this when the receiver goes away so the
        // singleton no longer refers to it.
        Qxgv1Application.getInstance().setGVWWatchStatusOutput(null);

    }

}
