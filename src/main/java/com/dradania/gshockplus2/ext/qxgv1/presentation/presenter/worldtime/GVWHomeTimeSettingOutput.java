/*
 * Callback contract for home-time results: a success flag for the DST setting and the watch's
 * home-time info record.
 */
package com.dradania.gshockplus2.ext.qxgv1.presentation.presenter.worldtime;

import com.dradania.gshockplus2.ext.qxgv1.xamarin.WatchIFReceptor;

public interface GVWHomeTimeSettingOutput {
    void onHomeTimeDSTSettingResults(boolean bResults);
    void onHomeTimeInfoResults(WatchIFReceptor.WTInfoData wtInfoData);

}
