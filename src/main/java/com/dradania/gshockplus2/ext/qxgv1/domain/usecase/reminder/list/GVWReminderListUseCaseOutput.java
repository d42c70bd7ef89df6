/*
 * Callback receiving the reminder list, which the list use case always fills to five entries.
 */
package com.dradania.gshockplus2.ext.qxgv1.domain.usecase.reminder.list;

import com.dradania.gshockplus2.ext.qxgv1.xamarin.WatchIFReceptor;

import java.util.List;

public interface GVWReminderListUseCaseOutput {
    void setGVWReminderDataList(List<WatchIFReceptor.RMData> reminderList);
}
