/*
 * Shows a one-button notice from a single string resource id, using the androidx DialogFragment.
 * show stores the id, and optionally a finish-on-close flag, in the arguments. onCreateDialog
 * builds the AlertDialog, and onPause either dismisses it or, when the flag is set, finishes the
 * host activity.
 */
package com.dradania.gshockplus2.ext.common.presentation.view.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.dradania.gshockplus2.ext.gravitymaster.R;

/**
 * support-v4を使って実装。
 */
public class CommonOkDialogV4Fragment extends DialogFragment {

    private static final String FINISH_OF_CLOSE = "finishOfClose";
    private static final String MESSAGE_ID = "messageId";

    public static void show(FragmentManager fm, int messageId) {
        CommonOkDialogV4Fragment fragment = new CommonOkDialogV4Fragment();
        Bundle bundle = new Bundle();
        bundle.putInt(MESSAGE_ID, messageId);
        fragment.setArguments(bundle);
        fragment.show(fm, "errorComfirm");
    }

    public static void show(FragmentManager fm, int messageId, boolean finishOfClose) {
        CommonOkDialogV4Fragment fragment = new CommonOkDialogV4Fragment();
        Bundle bundle = new Bundle();
        bundle.putInt(MESSAGE_ID, messageId);
        bundle.putBoolean(FINISH_OF_CLOSE, finishOfClose);
        fragment.setArguments(bundle);
        fragment.show(fm, "errorComfirm");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int messageId = getArguments().getInt(MESSAGE_ID);
        // The OK button gets a null listener, so a tap only triggers AlertDialog's own dismissal,
        // with no quick-tap check and no callback.
        return new AlertDialog.Builder(getActivity(), R.style.OkCancelAlertDialogStyle)
                .setMessage(getResources().getString(messageId))
                .setPositiveButton(getResources().getString(R.string.action_ok), null)
                .show();
    }

    @Override
    public void onPause() {
        super.onPause();

        final Bundle bundle = getArguments();
        if (null != bundle) {
            // The flag defaults to false when absent, so a dialog shown through the one-argument
            // overload is only dismissed on pause.
            final boolean isFinishOfClose = bundle.getBoolean(FINISH_OF_CLOSE, false);
            if (isFinishOfClose) {
                getActivity().finish();
            } else {
                dismiss();
            }
        } else {
            dismiss();
        }
    }
}
