/*
 * Sets up an inflated guide dialog and finishes its host activity when OK or back is pressed. The
 * constructor attaches the checkbox listener and hands the OK button the caller's click listener,
 * so OK clicks reach the caller, not this class. Closing goes through LockUtil, so only a close
 * made while unlocked finishes the activity.
 */
package com.dradania.gshockplus2.ext.frogman.presentation.presenter.dialog;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.fragment.app.FragmentActivity;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.util.LockUtil;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.xamarin.WatchConnectedUseCase;

public class MyactivityNotificationDialogPresenter {

    /**
     * The dialog is needed only until WatchConnectedUseCase reports the first guide dialog as
     * passed through.
     */
    public static boolean isNeedDialog() {
        return !WatchConnectedUseCase.isFirstGuideDialogThrough();
    }

    public static boolean isFirstTime() {
        return false;
    }

    public static void setFirstTime(final boolean isFirstTime) {
        // No-op
    }

    public MyactivityNotificationDialogPresenter(final Context context, View inflateView, View.OnClickListener listener) {
        ((CheckBox) inflateView.findViewById(R.id.myact_donotdisplay_checkbox)).setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked){
                        Log.d("___", "isChecked" + "はどうかな？:" + isChecked);
                        // A checked box calls setFirstTime(false), an unchecked one
                        // setFirstTime(true).
                        if (isChecked) {
                            setFirstTime(false);
                        } else {
                            setFirstTime(true);
                        }
                    }
                });
        getTargetView(inflateView, R.id.rm_fragment_guide_dialog_action_ok, listener);

    }

    public void selectView(int id, FragmentActivity activity) {
        Log.d("___", "selectView？" + id);
        // Any id other than the OK button is ignored.
        if (id == R.id.rm_fragment_guide_dialog_action_ok) {
            close(activity);
            return;
        }
    }

    public void onBackPressed(FragmentActivity activity) {
        back(activity);
    }

    /**
     * The id must exist in the inflated layout, since the found view is used without a check.
     */
    private static View getTargetView(View inflateView, int id, View.OnClickListener listener) {
        View target = inflateView.findViewById(id);
        target.setOnClickListener(listener);
        return target;
    }

    private void back(FragmentActivity activity) {
        // Locking before finish makes repeated OK taps or back presses during closing do nothing.
        if(LockUtil.isLocked()) {
            return;
        }
        LockUtil.lock();
        activity.finish();
    }

    private void close(FragmentActivity activity) {
        back(activity);
    }

}
