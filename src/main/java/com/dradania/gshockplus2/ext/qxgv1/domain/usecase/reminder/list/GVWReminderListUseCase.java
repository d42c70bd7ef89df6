/*
 * Builds the reminder list shown to the UI from records supplied through setReminderList, which
 * the use case receives after registering itself with Qxgv1Application. The result always has
 * REMINDER_DATA_COUNT entries ordered by rmId from one, with blank defaults filling any id the
 * input lacks. loadData only issues the request, and the static methods read or write first-time
 * flags held by GVWReminderSource.
 */
package com.dradania.gshockplus2.ext.qxgv1.domain.usecase.reminder.list;

import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.qxgv1.data.datasource.reminder.GVWReminderSource;
import com.dradania.gshockplus2.ext.qxgv1.data.datasource.reminder.list.GVWReminderListSourceOutput;
import com.dradania.gshockplus2.ext.qxgv1.util.Qxgv1Application;
import com.dradania.gshockplus2.ext.qxgv1.xamarin.WatchIFReceptor;

import java.util.ArrayList;
import java.util.List;

/**
 * Reminder UseCase
 */
public class GVWReminderListUseCase implements GVWReminderListSourceOutput {

    private GVWReminderListUseCaseOutput mCallback;

    public GVWReminderListUseCase(GVWReminderListUseCaseOutput callback) {
        mCallback = callback;
        Qxgv1Application.getInstance().setReminderListSourceOutput(this);
    }

    @Override
    public void setReminderList(List<WatchIFReceptor.RMData> reminderList) {
        _Log.d("setReminderList");

        if (mCallback != null) {
            List<WatchIFReceptor.RMData> list = new ArrayList<>();

            // A null input yields five default entries rather than an empty list.
            if (reminderList != null) {
                // Slot i wants rmId i+1, so input order does not matter. Records whose ids fall
                // outside one to five are never picked.
                for (int i = 0; i < REMINDER_DATA_COUNT; i++) {
                    for (WatchIFReceptor.RMData data : reminderList) {
                        // The break keeps only the first record with a given id, so duplicates are
                        // ignored.
                        if (data.rmId == (i + 1)) {

                            // The debug-only trace prints title bytes in hex and wDays as
                            // decimals. With Formatter's unsigned conversion, a byte of -1 prints
                            // as 0xff.
                            if (_Log.DEBUG) {
                                String title = "";
                                String count = "";
                                if (data.title != null) {
                                    title = "[";
                                    if (data.title.length > 0) {
                                        for (byte value : data.title) {
                                            title = title + String.format("0x%x,", value);
                                        }
                                        // This drops the trailing comma. An empty array skips the
                                        // loop and prints "[]".
                                        title = title.substring(0, title.length() - 1);
                                    }
                                    title = title + "]";
                                } else {
                                    title = "null";
                                }
                                if (data.wDays != null) {
                                    count = "[";
                                    if (data.wDays.length > 0) {
                                        for (int value : data.wDays) {
                                            count = count + String.format("%d,", value);
                                        }
                                        count = count.substring(0, count.length() - 1);
                                    }
                                    count = count + "]";
                                } else {
                                    count = "null";
                                }

                                _Log.d("reminder[" + data.rmId + ", " + data.status + ", " + title + ", " + data.notificationSetting + ", " + data.dDate + ", " + data.dRepeat + ", " + data.tStart + ", " + data.tEnd + ", " + count + "]");
                            }
                            list.add(data);
                            break;
                        }
                    }
                    // After slot i the list must hold exactly i+1 entries. If there was no match
                    // the size is still i, so a default fills the gap. For example, input ids 2
                    // and 4 give default 1, input 2, default 3, input 4, default 5.
                    if (list.size() < (i + 1)) {
                        list.add(createDefaultData(i));
                    }
                }
            } else {
                for (int i = 0; i < REMINDER_DATA_COUNT; i++) {
                    list.add(createDefaultData(i));
                }
            }

            mCallback.setGVWReminderDataList(list);
        }
    }

    /**
     * This does not itself hand anything to the callback, because only setReminderList calls
     * setGVWReminderDataList.
     */
    public void loadData() {
        Qxgv1Application.getInstance().getEXTQxgv1WatchIFObserver().requestReminderSettingList();
    }

    public static boolean isFirstTime() {
        return GVWReminderSource.getInstance().isFirstTime();
    }

    /**
     * This is the separate first-time flag for GstB400, stored beside the general one in the same
     * source singleton.
     */
    public static boolean isFirstTimeForGstB400() {
        return GVWReminderSource.getInstance().isFirstTimeForGstB400();
    }

    public static void setFirstTime(boolean isFirstTime) {
        GVWReminderSource.getInstance().setFirstTime(isFirstTime);
    }

    public static void setFirstTimeForGstB400(boolean isFirstTime) {
        GVWReminderSource.getInstance().setFirstTimeForGstB400(isFirstTime);
    }

    /**
     * An empty slot is marked by status false, -1 for notificationSetting and dRepeat, and null
     * for every other field.
     */
    private static WatchIFReceptor.RMData createDefaultData(int i) {
        WatchIFReceptor.RMData data = new WatchIFReceptor.RMData();
        data.rmId = i + 1;
        data.status = false;
        data.title = null;
        data.notificationSetting = -1;
        data.dDate = null;
        data.dRepeat = -1;
        data.tStart = null;
        data.tEnd = null;
        data.wDays = null;
        return data;
    }

    /**
     * This fixes the number of reminder slots, with ids running from 1 to this value.
     */
    private static final int REMINDER_DATA_COUNT = 5;
}
