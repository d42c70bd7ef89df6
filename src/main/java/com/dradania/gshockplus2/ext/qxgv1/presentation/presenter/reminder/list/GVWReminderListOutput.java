/*
 * Receives the reminder records loaded for a reminder list screen.
 */
package com.dradania.gshockplus2.ext.qxgv1.presentation.presenter.reminder.list;

import com.dradania.gshockplus2.ext.qxgv1.xamarin.WatchIFReceptor;

import java.util.List;

public interface GVWReminderListOutput {
    void setGVWReminderDataList(List<WatchIFReceptor.RMData> wMDataList);
}
