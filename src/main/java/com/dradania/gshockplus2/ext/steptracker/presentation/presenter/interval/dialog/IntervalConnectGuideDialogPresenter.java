/*
 * Sets up the interval connect guide dialog: it picks the background image by watch type, wires
 * the close and out-of-range views to the caller's click listener, and finishes the host activity
 * on close or back press. Close and back share one path, which does nothing while LockUtil reports
 * a lock.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.presenter.interval.dialog;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.dradania.gshockplus2.ext.common.view.ObbImageView;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.share.GCardUseCase;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.util.LockUtil;

public class IntervalConnectGuideDialogPresenter {

    protected ObbImageView backgroundImage;

    public IntervalConnectGuideDialogPresenter(Context context, View rootView, View.OnClickListener clickListener) {

        backgroundImage = rootView.findViewById(R.id.stw_qx_sa8_dialogimage_interval_image);
        // The default image is set first and replaced only when GCardUseCase reports watch type 1;
        // any other type keeps it.
        backgroundImage.setImgFile("qx_sa8_dialogimage.png");

        if (GCardUseCase.getWatchType(context) == 1) {
            backgroundImage.setImgFile("qx_gy8_dialogimage.png");
        }

        getTargetView(rootView, R.id.stw_fragment_guide_dialog_action_close, clickListener);
        getTargetView(rootView, R.id.stw_fragment_guide_dialog_out_range, clickListener);

    }


    /**
     * Only the close id leads anywhere; a click from the out-of-range view, or any other id, is
     * ignored here.
     */
    public void selectView(int id,  FragmentActivity activity) {
        if (id == R.id.stw_fragment_guide_dialog_action_close){
            close(activity);
        }
    }

    public void onBackPressed(FragmentActivity activity) {
        back(activity);
    }

    private static View getTargetView(View rootView, int targetId, View.OnClickListener clickListener) {
        View targetView = rootView.findViewById(targetId);
        targetView.setOnClickListener(clickListener);
        return targetView;
    }

    private void close(FragmentActivity activity) {
        back(activity);
    }

    /**
     * The lock is taken before finish(), so later close or back calls return at the check below
     * for as long as LockUtil reports it.
     */
    private void back(FragmentActivity activity) {
        if (LockUtil.isLocked()) {
            // ロックされていたらなにもしない
            return;
        }
        // ロック
        LockUtil.lock();

        activity.finish();
    }


}
