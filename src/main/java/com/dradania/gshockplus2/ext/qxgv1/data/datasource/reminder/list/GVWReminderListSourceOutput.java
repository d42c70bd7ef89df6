/*
 * Callback that receives the reminder list as WatchIFReceptor.RMData items.
 */
package com.dradania.gshockplus2.ext.qxgv1.data.datasource.reminder.list;

import com.dradania.gshockplus2.ext.qxgv1.xamarin.WatchIFReceptor;

import java.util.List;

public interface GVWReminderListSourceOutput {
    void setReminderList(List<WatchIFReceptor.RMData> list);
}
