/*
 * Sends a world-time setting to the watch through the application-wide observer. The constructor
 * registers the output with the application singleton, so results reach it through that shared
 * registration. This presenter keeps no state of its own.
 */
package com.dradania.gshockplus2.ext.qxgv1.presentation.presenter.worldtime;

import com.dradania.gshockplus2.ext.qxgv1.util.Qxgv1Application;
import com.dradania.gshockplus2.ext.qxgv1.xamarin.WatchIFReceptor;

public class GVWWorldTimeTransferPresenter {

    public GVWWorldTimeTransferPresenter(GVWWorldTimeTransferOutput output) {
        //Create a handle
        Qxgv1Application.getInstance().setGVWWorldTimeTransferOutput(output);
    }

    public void sendWorldTimeSetting(WatchIFReceptor.WTData data) {
        //Send World Time Setting
        Qxgv1Application.getInstance().
                getEXTQxgv1WatchIFObserver().
                sendWorldTimeSetting(data);
    }
}
