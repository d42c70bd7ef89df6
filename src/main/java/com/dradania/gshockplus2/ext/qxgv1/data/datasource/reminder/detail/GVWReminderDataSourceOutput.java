/*
 * Callback that reports whether a reminder setting operation succeeded.
 */
package com.dradania.gshockplus2.ext.qxgv1.data.datasource.reminder.detail;

public interface GVWReminderDataSourceOutput {

    void onReminderSettingResults(boolean ok);

}
