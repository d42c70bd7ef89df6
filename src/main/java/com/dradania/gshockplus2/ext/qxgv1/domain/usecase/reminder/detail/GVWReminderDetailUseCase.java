/*
 * Sends one edited reminder to the watch through the application's watch observer and relays the
 * success flag back to the UI callback. Creating the use case registers it with Qxgv1Application
 * as the reminder data source output, which is how onReminderSettingResults is wired.
 */
package com.dradania.gshockplus2.ext.qxgv1.domain.usecase.reminder.detail;

import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.qxgv1.data.datasource.reminder.detail.GVWReminderDataSourceOutput;
import com.dradania.gshockplus2.ext.qxgv1.util.Qxgv1Application;
import com.dradania.gshockplus2.ext.qxgv1.xamarin.WatchIFReceptor;

/**
 * Reminder detail UseCase
 */
public class GVWReminderDetailUseCase implements GVWReminderDataSourceOutput {

    private static final int REMINDER_DATA_COUNT = 5;

    private GVWReminderDetailUseCaseOutput mCallback;

    public GVWReminderDetailUseCase(GVWReminderDetailUseCaseOutput callback) {
        mCallback = callback;
        // Registering in the constructor means no separate setup call is needed before sendData.
        Qxgv1Application.getInstance().setReminderDataSourceOutput(this);
    }



    @Override
    public void onReminderSettingResults(boolean isSuccess) {
        _Log.d("onReminderSettingResults");

        // A null callback drops the result silently.
        if (mCallback != null) {
            mCallback.onReminderSettingResults(isSuccess);
        }
    }

    public void sendData(WatchIFReceptor.RMData data) {
        Qxgv1Application.getInstance().getEXTQxgv1WatchIFObserver().sendReminderSetting(data);
    }

}
