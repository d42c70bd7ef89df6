package com.dradania.gshockplus2.ext.steptracker.data.datasource;

/**
 * Passes the first guide dialog flag straight to StwPreferenceManager and keeps no copy of it
 * here.
 */
public class WatchConnectedDataSource {

    /**
     * Save the first guide dialog through flag.
     *
     * @param isFirst The flag to save.
     */
    public static void setFirstGuideDialogThrough(boolean isFirst) {
        StwPreferenceManager.setFirstGuideDialogThrough(isFirst);
    }

    /**
     * Get the first guide dialog through flag.
     *
     * @return The saved flag.
     */
    public static boolean isFirstGuideDialogThrough() {
        return StwPreferenceManager.isFirstGuideDialogThrough();
    }

}
