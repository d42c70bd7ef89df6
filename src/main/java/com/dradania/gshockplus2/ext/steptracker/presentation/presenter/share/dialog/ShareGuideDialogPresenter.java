/*
 * Attaches one click listener to the guide dialog's buttons and limits how its text views fit
 * their lines. The caller passes each click's view id to selectView, which sets the activity
 * result and finishes the activity. The "next through" choice also stores a per-type flag through
 * GCardUseCase. isNeedDialog returns the negation of the matching flag query.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.presenter.share.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.share.GCardUseCase;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.util.LockUtil;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.custom.FontFitTextView;

public class ShareGuideDialogPresenter {

	private final int mType;

	/**
	 * type selects which guide's flag nextThrough stores and is kept for the presenter's lifetime.
	 */
	public ShareGuideDialogPresenter(Context context, View view, int type, View.OnClickListener clickListener) {

		mType = type;

		ShareGuideDialogPresenter.getTargetView(view, R.id.stw_fragment_guide_dialog_action_close, clickListener);
		ShareGuideDialogPresenter.getTargetView(view, R.id.stw_fragment_guide_dialog_action_next_through, clickListener);
        ShareGuideDialogPresenter.getTargetView(view, R.id.stw_fragment_guide_dialog_action_ok, clickListener);
        ShareGuideDialogPresenter.getTargetView(view, R.id.stw_fragment_guide_dialog_out_range, clickListener);
        ((FontFitTextView)view.findViewById(R.id.stw_fragment_guide_dialog_message1)).setMaxLine(4, 12);
		((FontFitTextView)view.findViewById(R.id.stw_fragment_guide_dialog_message2)).setMaxLine(2, 9);
		((FontFitTextView)view.findViewById(R.id.stw_fragment_guide_dialog_action_next_through)).setMaxLine(2, 12);
	}

	/**
	 * Reacts only to the close, next-through and OK ids; any other id, including the out-of-range
	 * area, does nothing here.
	 */
	public void selectView(int viewId, FragmentActivity activity) {

		if (viewId == R.id.stw_fragment_guide_dialog_action_close) {
			cancel(activity);
		} else if (viewId == R.id.stw_fragment_guide_dialog_action_next_through) {
			nextThrough(activity);
		} else if (viewId == R.id.stw_fragment_guide_dialog_action_ok) {
			okClose(activity);
		}
	}

	public static boolean isNeedDialog(int type) {
		return !GCardUseCase.isShareGuideDialogThrough(type);
	}

	private static View getTargetView(View view, int viewId, View.OnClickListener clickListener) {

		View targetView = view.findViewById(viewId);
		// Throws if the id is missing from the layout, since findViewById then returns null.
		targetView.setOnClickListener(clickListener);
		return targetView;
	}

	/**
	 * LockUtil guards against finishing twice: the first call locks and finishes, and later calls
	 * return early while the lock is held.
	 */
	private void back(FragmentActivity activity) {
		if (LockUtil.isLocked()) {
			return;
		}
		LockUtil.lock();
		activity.finish();
	}

	private void cancel(FragmentActivity activity) {
		activity.setResult(Activity.RESULT_CANCELED);
		back(activity);
	}

	/**
	 * Records the skip before finishing, so isNeedDialog for this type reflects it on the next
	 * check.
	 */
	private void nextThrough(FragmentActivity activity) {
		GCardUseCase.setShareGuideDialogThrough(mType, true);
		activity.setResult(Activity.RESULT_OK);
		back(activity);
	}

	private void okClose(FragmentActivity activity) {
		activity.setResult(Activity.RESULT_OK);
		back(activity);
	}

	private void close(FragmentActivity activity) {
		back(activity);
	}
}
