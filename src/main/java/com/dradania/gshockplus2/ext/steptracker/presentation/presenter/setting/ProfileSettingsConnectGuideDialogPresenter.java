/*
 * Presenter for the connection guide dialog: it picks the background image by watch type, wires
 * the close control and the area outside the dialog to one click listener, and finishes the
 * activity on close or back press. Closing takes the LockUtil lock first, so repeated taps or back
 * presses finish the activity only once.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.presenter.setting;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.dradania.gshockplus2.ext.common.view.ObbImageView;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.share.GCardUseCase;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.util.LockUtil;

public class ProfileSettingsConnectGuideDialogPresenter {

    protected ObbImageView backgroundImage;

    public ProfileSettingsConnectGuideDialogPresenter(Context context, View view, View.OnClickListener listener) {
        // Background image settings(Specifies image file names for each GCard type.).
        backgroundImage = ((ObbImageView) view.findViewById(R.id.stw_qx_sa8_dialogimage_profile_image));
        // Sets the default image first and replaces it when GCardUseCase reports watch type 1.
        backgroundImage.setImgFile("qx_sa8_dialogimage.png");
        if (GCardUseCase.getWatchType(context) == 1) {
            backgroundImage.setImgFile("qx_gy8_dialogimage.png");
        }
        getTargetView(view, R.id.stw_fragment_guide_dialog_action_close, listener);
        // Both views share the listener, but selectView acts only on the close id.
        getTargetView(view, R.id.stw_fragment_guide_dialog_out_range, listener);
    }

    public void selectView(int id, FragmentActivity activity) {
        if (id == R.id.stw_fragment_guide_dialog_action_close) {
            this.close(activity);
        }
    }

    public void onBackPressed(FragmentActivity activity) {
        this.back(activity);
    }

    /**
     * Retrieve the view and set the "OnClick" listener.
     *
     * @param view     Root view.
     * @param id       Resource id.
     * @param listener "OnClick" listener.
     * @return Retrieved view.
     */
    private static View getTargetView(View view, int id, View.OnClickListener listener) {
        View targetView = view.findViewById(id);
        targetView.setOnClickListener(listener);
        return targetView;
    }

    /**
     * Back to the previous screen.
     *
     * @param fragmentActivity Host activity.
     */
    private void back(FragmentActivity fragmentActivity) {
        // The lock blocks a second finish; it is not released here.
        if (LockUtil.isLocked()) {
            return;
        }
        LockUtil.lock();
        fragmentActivity.finish();
    }

    private void close(FragmentActivity fragmentActivity) {
        // Close and back share one path and so share the same lock.
        this.back(fragmentActivity);
    }

}
