/*
 * Connects a reminder detail screen to its use case. sendData hands a reminder record to a new use
 * case, and the boolean result comes back through onReminderSettingResults to the callback given
 * at construction. copyData builds an independent copy of a reminder record, so edits to the copy
 * leave the source untouched.
 */
package com.dradania.gshockplus2.ext.qxgv1.presentation.presenter.reminder.detail;

import com.dradania.gshockplus2.ext.qxgv1.domain.usecase.reminder.detail.GVWReminderDetailUseCase;
import com.dradania.gshockplus2.ext.qxgv1.domain.usecase.reminder.detail.GVWReminderDetailUseCaseOutput;
import com.dradania.gshockplus2.ext.qxgv1.xamarin.WatchIFReceptor;

import java.util.Arrays;
import java.util.Date;

public class GVWReminderDetailPresenter implements GVWReminderDetailUseCaseOutput {

    private GVWReminderDetailOutput mCallback;

    public GVWReminderDetailPresenter (GVWReminderDetailOutput callback) {
        this.mCallback = callback;
    }

    /**
     * The result is forwarded only when a callback was supplied, and with a null callback it is
     * dropped.
     */
    public void onReminderSettingResults(boolean result) {

        if (mCallback != null) {
            mCallback.onReminderSettingResults(result);
        }

    }

    public void sendData(WatchIFReceptor.RMData reminderListData) {

        // A new use case is built on every call with this presenter as its output, so nothing
        // carries over between sends.
        GVWReminderDetailUseCase gvwReminderDetailUseCase = new GVWReminderDetailUseCase(this);
        gvwReminderDetailUseCase.sendData(reminderListData);

    }

    /**
     * reminderListData must be non-null. Title, weekday arrays and dates are duplicated rather
     * than shared, so later changes to the source don't reach the copy. Null fields stay null.
     */
    public static WatchIFReceptor.RMData copyData(WatchIFReceptor.RMData reminderListData) {

        WatchIFReceptor.RMData dstData = new WatchIFReceptor.RMData();
        dstData.rmId = reminderListData.rmId;
        dstData.status = reminderListData.status;
        if (reminderListData.title == null) {
            dstData.title = null;
        } else {
            dstData.title = Arrays.copyOf(reminderListData.title, reminderListData.title.length);
        }
        dstData.notificationSetting = reminderListData.notificationSetting;
        if (reminderListData.dDate == null) {
            dstData.dDate = null;
        } else {
            dstData.dDate = new Date(reminderListData.dDate.getTime());
        }
        dstData.dRepeat = reminderListData.dRepeat;
        if (reminderListData.tStart == null) {
            dstData.tStart = null;
        } else {
            dstData.tStart = new Date(reminderListData.tStart.getTime());
        }
        if (reminderListData.tEnd == null) {
            dstData.tEnd = null;
        } else {
            dstData.tEnd = new Date(reminderListData.tEnd.getTime());
        }
        if (reminderListData.wDays == null) {
            dstData.wDays = null;
        } else {
            dstData.wDays = Arrays.copyOf(reminderListData.wDays, reminderListData.wDays.length);
        }

        return dstData;

    }

}
