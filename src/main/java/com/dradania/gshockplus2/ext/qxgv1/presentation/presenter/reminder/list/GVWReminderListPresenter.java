/*
 * Connects a reminder list screen to its use case. loadData starts a new use case whose records
 * come back through setGVWReminderDataList and go on to the callback. The first-time flags are
 * read and written through static use case methods, so they don't depend on this presenter
 * instance.
 */
package com.dradania.gshockplus2.ext.qxgv1.presentation.presenter.reminder.list;

import com.dradania.gshockplus2.ext.qxgv1.domain.usecase.reminder.list.GVWReminderListUseCase;
import com.dradania.gshockplus2.ext.qxgv1.domain.usecase.reminder.list.GVWReminderListUseCaseOutput;
import com.dradania.gshockplus2.ext.qxgv1.xamarin.WatchIFReceptor;

import java.util.List;

public class GVWReminderListPresenter implements GVWReminderListUseCaseOutput {

    private GVWReminderListOutput mCallback;

    public GVWReminderListPresenter (GVWReminderListOutput callback) {
        this.mCallback = callback;
    }

    public void setGVWReminderDataList(List<WatchIFReceptor.RMData> wMDataList) {

        if (mCallback != null) {
            mCallback.setGVWReminderDataList(wMDataList);
        }

    }

    public void loadData() {

        // Each load gets a new use case, with this presenter receiving its results.
        GVWReminderListUseCase gvwReminderListUseCase = new GVWReminderListUseCase(this);
        gvwReminderListUseCase.loadData();

    }

    public boolean isFirstTime() {
        return GVWReminderListUseCase.isFirstTime();
    }

    public boolean isFirstTimeForGstB400() {
        return GVWReminderListUseCase.isFirstTimeForGstB400();
    }

    public void setFirstTime(boolean value) {
        GVWReminderListUseCase.setFirstTime(value);
    }

    public void setFirstTimeForGstB400(boolean value) {
        GVWReminderListUseCase.setFirstTimeForGstB400(value);
    }

}
