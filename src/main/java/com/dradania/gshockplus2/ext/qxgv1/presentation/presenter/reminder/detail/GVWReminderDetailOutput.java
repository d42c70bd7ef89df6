/*
 * Receives the boolean result of sending a reminder setting.
 */
package com.dradania.gshockplus2.ext.qxgv1.presentation.presenter.reminder.detail;

public interface GVWReminderDetailOutput {
    void onReminderSettingResults(boolean result);
}
