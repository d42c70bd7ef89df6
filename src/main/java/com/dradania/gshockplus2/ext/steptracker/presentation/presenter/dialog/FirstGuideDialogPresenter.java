/*
 * Drives the first-run guide dialog. It loads the dialog image, wires the close, skip, OK and
 * outside-area views to one click listener, and turns the clicked id into finishing the activity.
 * The skip button also records that the guide was passed, and isNeedDialog reads that record to
 * decide whether to show the dialog again. Close, skip, OK and back press all exit through back,
 * which uses LockUtil so that only the first of several taps finishes the activity.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.presenter.dialog;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.dradania.gshockplus2.ext.common.view.ObbImageView;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.share.GCardUseCase;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.util.LockUtil;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.xamarin.WatchConnectedUseCase;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.custom.FontFitTextView;

public class FirstGuideDialogPresenter {

    protected ObbImageView stw_fragment_qx_sa8_dialogimage;

    public static boolean isNeedDialog() {
        // Returns true until the skip button has stored setFirstGuideDialogThrough(true).
        return !WatchConnectedUseCase.isFirstGuideDialogThrough();
    }

    public FirstGuideDialogPresenter(Context context, View view, View.OnClickListener clickListener) {
        stw_fragment_qx_sa8_dialogimage = view.findViewById(R.id.stw_fragment_qx_sa8_dialogimage);
        stw_fragment_qx_sa8_dialogimage.setImgFile("qx_sa8_dialogimage.png");
        // The default image is set first and is replaced only when getWatchType returns 1.
        if(GCardUseCase.getWatchType(context) == 1){
            stw_fragment_qx_sa8_dialogimage.setImgFile("qx_gy8_dialogimage.png");
        }
        getTargetView(view, R.id.stw_fragment_guide_dialog_action_close, clickListener);
        getTargetView(view, R.id.stw_fragment_guide_dialog_action_next_through, clickListener);
        getTargetView(view, R.id.stw_fragment_guide_dialog_action_ok, clickListener);
        // The outside area gets the listener too, but selectView has no branch for its id, so a
        // tap there does nothing in this class.
        getTargetView(view, R.id.stw_fragment_guide_dialog_out_range, clickListener);

        ((FontFitTextView) view.findViewById(R.id.stw_fragment_guide_dialog_message1)).setMaxLine(3, 12f);
        ((FontFitTextView) view.findViewById(R.id.stw_fragment_guide_dialog_message2)).setMaxLine(2, 12f);
        ((FontFitTextView) view.findViewById(R.id.stw_fragment_guide_dialog_action_next_through)).setMaxLine(2, 12f);
    }

    public void selectView(int resId, FragmentActivity context) {
        if (resId == R.id.stw_fragment_guide_dialog_action_close) {
            back(context);
        } else if (resId == R.id.stw_fragment_guide_dialog_action_next_through) {
            nextThrough(context);
        } else if (resId == R.id.stw_fragment_guide_dialog_action_ok) {
            close(context);
        }
    }

    public void onBackPressed(FragmentActivity activity) {
        back(activity);
    }

    private static View getTargetView(View view, int id, View.OnClickListener clickListener) {
        View target = view.findViewById(id);
        target.setOnClickListener(clickListener);
        return target;
    }

    private void back(FragmentActivity activity) {
        // If the lock is already set, this returns without finishing. Otherwise the lock is set
        // first, so a repeated tap or back press that arrives before the activity ends is ignored.
        if (LockUtil.isLocked()) {
            return;
        }
        LockUtil.lock();

        activity.finish();
    }

    private void nextThrough(FragmentActivity activity) {
        // The flag is written before back runs. It is therefore stored even when the lock makes
        // back return early.
        WatchConnectedUseCase.setFirstGuideDialogThrough(true);
        back(activity);
    }

    private void close(FragmentActivity activity) {
        back(activity);
    }
}
