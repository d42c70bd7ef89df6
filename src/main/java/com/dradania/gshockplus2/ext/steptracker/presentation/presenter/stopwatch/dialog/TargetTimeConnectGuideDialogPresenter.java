/*
 * Sets up a guide dialog's background image and its two clickable views, then sends clicks and the
 * back key to finishing the host activity. The close button and the back press share one path
 * guarded by LockUtil, so a request made while the lock is held does nothing.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.presenter.stopwatch.dialog;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.dradania.gshockplus2.ext.common.view.ObbImageView;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.share.GCardUseCase;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.util.LockUtil;

public class TargetTimeConnectGuideDialogPresenter {

	protected ObbImageView backgroundImage;

	public TargetTimeConnectGuideDialogPresenter(Context context, View view, View.OnClickListener onClickListener) {
		backgroundImage = view.findViewById(R.id.stw_qx_sa8_dialogimage_target_image);
		// The default image is set first and swapped only when the watch type is 1; any other
		// value keeps the default.
		backgroundImage.setImgFile("qx_sa8_dialogimage.png");
		if (GCardUseCase.getWatchType(context) == 1) {
			backgroundImage.setImgFile("qx_gy8_dialogimage.png");
		}

		// Clickable items
		getTargetView(view, R.id.stw_fragment_guide_dialog_action_close, onClickListener);
		getTargetView(view, R.id.stw_fragment_guide_dialog_out_range, onClickListener);

	}

	private static View getTargetView(View view, int id, View.OnClickListener onClickListener) {
		View targetView = view.findViewById(id);
		targetView.setOnClickListener(onClickListener);
		return targetView;
	}

	/**
	 * Only the close id acts here; the out-of-range view shares the same listener but falls
	 * through with no effect.
	 */
	public void selectView(int viewId, FragmentActivity activity) {
		if (viewId == R.id.stw_fragment_guide_dialog_action_close) {
			close(activity);
		}
	}

	private void close(FragmentActivity activity) {
		back(activity);
	}

	public void onBackPressed(FragmentActivity activity) {
		back(activity);
	}

	/**
	 * Shared by close and back press: while the lock is held, later calls return early, and the
	 * lock is taken before finish so a second quick tap cannot reach finish again.
	 */
	private void back(FragmentActivity activity) {
		if (LockUtil.isLocked()) {
			return;
		}
		LockUtil.lock();

		activity.finish();
	}
}
