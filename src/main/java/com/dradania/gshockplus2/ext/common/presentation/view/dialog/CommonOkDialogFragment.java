/*
 * Shows a one-button notice built from one or two string resource ids, with optional behaviour
 * when it closes. The four show overloads differ only in what they store: a second message id, a
 * flag that makes a pause finish the host activity, or a listener that runs on OK. onCreateDialog
 * joins the messages and routes the OK button through onClick, which ignores quick taps, runs the
 * listener if one is set and then dismisses.
 */
package com.dradania.gshockplus2.ext.common.presentation.view.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.view.common.QuickClickChecker;

public class CommonOkDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {

    private static final String FINISH_OF_CLOSE = "finishOfClose";

    public static final String MESSAGE_ID1 = "messageId1";
    public static final String MESSAGE_ID2 = "messageId2";

    /**
     * Held only in this field and not in the arguments, so a fragment the framework recreates
     * comes back without a listener; onClick checks for null for that reason.
     */
    private PositiveOnClickListener callback = null;

    public static void show(FragmentManager fm, int messageId) {

        CommonOkDialogFragment fragment = new CommonOkDialogFragment();

        Bundle bundle = new Bundle();
        bundle.putInt(MESSAGE_ID1, messageId);

        fragment.setArguments(bundle);
        fragment.show(fm, "errorComfirm");
    }

    public static void show(FragmentManager fm, int messageId1, int messageId2) {

        CommonOkDialogFragment fragment = new CommonOkDialogFragment();

        Bundle bundle = new Bundle();
        bundle.putInt(MESSAGE_ID1, messageId1);
        bundle.putInt(MESSAGE_ID2, messageId2);

        fragment.setArguments(bundle);
        fragment.show(fm, "errorComfirm");
    }

    public static void show(FragmentManager fm, int messageId, boolean finishOfClose) {

        CommonOkDialogFragment fragment = new CommonOkDialogFragment();

        Bundle bundle = new Bundle();
        bundle.putInt(MESSAGE_ID1, messageId);
        bundle.putBoolean(FINISH_OF_CLOSE, finishOfClose);

        fragment.setArguments(bundle);
        fragment.show(fm, "errorComfirm");
    }

    public static void show(FragmentManager fm, int messageId, PositiveOnClickListener callback) {
        CommonOkDialogFragment fragment = new CommonOkDialogFragment();
        fragment.setPositiveOnClickListener(callback);

        Bundle bundle = new Bundle();
        bundle.putInt(MESSAGE_ID1, messageId);
        fragment.setArguments(bundle);
        fragment.show(fm, "errorComfirm");
    }


    public void setPositiveOnClickListener(PositiveOnClickListener cb) {
        callback = cb;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int messageId1 = getArguments().getInt(MESSAGE_ID1);
        // Bundle.getInt returns 0 for a missing key, so every overload but the two-id one leaves
        // this at 0 and the text is the first message alone; with ids A and B the message is A's
        // text, a newline, then B's text.
        int messageId2 = getArguments().getInt(MESSAGE_ID2);
        String message = getResources().getString(messageId1);
        if (messageId2 != 0) {
            message += "\n" + getResources().getString(messageId2);
        }

        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity(), R.style.OkCancelAlertDialogStyle)
                .setMessage(message)
                .setPositiveButton(getResources().getString(R.string.action_ok), this)
                .show();
        // Replacing the button's own click listener removes AlertDialog's automatic dismissal, so
        // a tap that onClick rejects as too quick leaves the dialog open instead of closing it
        // with no action taken.
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonOkDialogFragment.this.onClick(alertDialog, DialogInterface.BUTTON_POSITIVE);
            }
        });
        return alertDialog;
    }

    @Override
    public void onPause() {
        super.onPause();

        final Bundle bundle = getArguments();
        // Arguments are null only for a fragment created without one of the show methods; in that
        // case pausing just dismisses.
        if (null != bundle) {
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

    @Override
    public void onClick(DialogInterface dialog, int which) {

        if (QuickClickChecker.isQuickClick()) {
            return;
        }

        if (callback != null) {
            callback.onClick();
        }
        dismiss();
    }

    public interface PositiveOnClickListener {
        void onClick();
    }
}
