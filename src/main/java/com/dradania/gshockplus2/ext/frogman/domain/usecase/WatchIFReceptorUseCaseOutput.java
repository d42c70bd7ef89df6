package com.dradania.gshockplus2.ext.frogman.domain.usecase;

import com.dradania.gshockplus2.ext.frogman.xamarin.WatchIFReceptor;

/**
 * Called from the background thread started by sendHomeMenuData.
 */
public interface WatchIFReceptorUseCaseOutput {
    /**
     * Set DivingLog to Frogman Home.
     *
     * @param log DivingLog
     */
    void setTopDivingLog(WatchIFReceptor.TopDivingLog log);
}
