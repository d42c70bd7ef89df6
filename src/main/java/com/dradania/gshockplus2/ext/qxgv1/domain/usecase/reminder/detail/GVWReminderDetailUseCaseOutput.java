/*
 * Callback reporting whether a reminder setting sent to the watch succeeded.
 */
package com.dradania.gshockplus2.ext.qxgv1.domain.usecase.reminder.detail;

public interface GVWReminderDetailUseCaseOutput {

    void onReminderSettingResults(boolean isSuccess);

}
