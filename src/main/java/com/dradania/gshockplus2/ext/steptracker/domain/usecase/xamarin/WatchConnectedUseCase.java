/*
 * Static pass-through that reads and writes, through WatchConnectedDataSource, the flag recording
 * whether the first guide dialog has been passed through.
 */
package com.dradania.gshockplus2.ext.steptracker.domain.usecase.xamarin;

import com.dradania.gshockplus2.ext.steptracker.data.datasource.WatchConnectedDataSource;

public class WatchConnectedUseCase {
    public static void setFirstGuideDialogThrough(boolean through) {
        WatchConnectedDataSource.setFirstGuideDialogThrough(through);
    }

    public static boolean isFirstGuideDialogThrough() {
        return WatchConnectedDataSource.isFirstGuideDialogThrough();
    }
}
