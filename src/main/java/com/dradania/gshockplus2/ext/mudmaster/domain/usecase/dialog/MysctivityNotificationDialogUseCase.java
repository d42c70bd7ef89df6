package com.dradania.gshockplus2.ext.mudmaster.domain.usecase.dialog;

import com.dradania.gshockplus2.ext.mudmaster.data.datasource.activitylog.MDWMyActivitySource;

/**
 * Produce functions related to the [mysctivity] notification dialog
 *
 */
public class MysctivityNotificationDialogUseCase {

    /**
     * Get whether [mysctivity] is the first call or not
     *
     * @return boolean
     */
    public static boolean isFirstTime() {
        // Delegates to the object returned by MDWMyActivitySource.getInstance(); this class holds
        // no state of its own.
        return MDWMyActivitySource.getInstance().isFirstTime();
    }

    /**
     * Set whether [mysctivity] is the first call or not
     *
     * @param isFirstTime Boolean value that indicate whether [mysctivity] is the first call or not
     */
    public static void setFirstTime(boolean isFirstTime) {
        // Written through the same source that isFirstTime() reads.
        MDWMyActivitySource.getInstance().setFirstTime(isFirstTime);
    }
}
