/*
 * Checks whether a reminder record has the fields its notification mode needs. It returns false
 * for an unknown mode or for any missing or out-of-range field.
 */
package com.dradania.gshockplus2.ext.qxgv1.presentation.presenter.reminder;

import com.dradania.gshockplus2.ext.qxgv1.xamarin.WatchIFReceptor;

import java.util.Date;

public class GVWReminderUtil {

    public static boolean isEnableData(WatchIFReceptor.RMData reminderListData) {

        switch (reminderListData.notificationSetting) {
            // Mode 0 needs a date and a repeat value from 0 to 2 inclusive, so a dRepeat of 3
            // fails.
            case 0: {
                if (reminderListData.dDate == null) {
                    return false;
                }
                if (reminderListData.dRepeat < 0 || reminderListData.dRepeat > 2) {
                    return false;
                }
            } break;

            case 1: {
                if (reminderListData.tStart == null) {
                    return false;
                }
                if (reminderListData.tEnd == null) {
                    return false;
                }
                // Because after() is strict, an equal start and end pass.
                if (reminderListData.tStart.after(reminderListData.tEnd)) {
                    return false;
                }
            } break;

            case 2: {
                // Mode 2 needs at least one weekday entry, but the entries themselves aren't
                // checked.
                if (reminderListData.wDays == null || reminderListData.wDays.length == 0) {
                    return false;
                }
            } break;

            default: {
                return false;
            }
        }

        return true;
    }

}
