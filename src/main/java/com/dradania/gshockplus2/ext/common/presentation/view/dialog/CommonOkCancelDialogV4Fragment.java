/*
 * Provides the same confirmation dialog as the platform-fragment version, built on the androidx
 * DialogFragment and FragmentManager so AndroidX hosts can show it. show stores the action and
 * message string ids in the arguments Bundle and the listener in a field, and onCreateDialog turns
 * the ids into text for an AlertDialog with a cancel label on the positive button. A tap on the
 * action button runs the listener and dismisses. Every pause of the fragment also dismisses the
 * dialog.
 */
package com.dradania.gshockplus2.ext.common.presentation.view.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.view.common.QuickClickChecker;

/**
 * support-v4を使って実装。
 */
public class CommonOkCancelDialogV4Fragment extends DialogFragment implements DialogInterface.OnClickListener {

    public static final String MESSAGE_ID = "messageId";

    public static final String ACTION_ID = "actionId";
    /**
     * Cancel label resource id, protected and non-final so a subclass can swap the text before the
     * dialog is built.
     */
    protected int ACTION_CANCEL = R.string.action_cancel;

    private PositiveOnClickListener callback;

    public static void show(FragmentManager fm, int errorActionId,
                            int errorDetailId, PositiveOnClickListener callback) {
        CommonOkCancelDialogV4Fragment fragment = new CommonOkCancelDialogV4Fragment();
        fragment.setPositiveOnClickListener(callback);
        Bundle bundle = new Bundle();
        bundle.putInt(ACTION_ID, errorActionId);
        bundle.putInt(MESSAGE_ID, errorDetailId);
        fragment.setArguments(bundle);
        fragment.show(fm, "errorComfirm");
    }

    public void setPositiveOnClickListener(PositiveOnClickListener cb) {
        callback = cb;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int actionId = getArguments().getInt(ACTION_ID);
        int messageId = getArguments().getInt(MESSAGE_ID);

        // The positive button cancels; the action button sits on the negative side
        return new AlertDialog.Builder(getActivity(), R.style.OkCancelAlertDialogStyle)
                .setMessage(getResources().getString(messageId))
                .setPositiveButton(getResources().getString(ACTION_CANCEL), this)
                .setNegativeButton(getResources().getString(actionId), this)
                .show();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismissing on pause means leaving the screen drops the dialog for good; it is not
        // rebuilt on resume.
        dismiss();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // Taps rejected as too quick return early, except the action tap: the button closes the
        // dialog anyway, so skipping its callback would lose the action.
        if (QuickClickChecker.isQuickClick() && which != DialogInterface.BUTTON_NEGATIVE) {
            return;
        }

        // Cancel taps reach this point too but do nothing here; AlertDialog's own handling closes
        // the dialog once onClick returns.
        if (which == DialogInterface.BUTTON_NEGATIVE) {
            callback.onClick();
            dismiss();
        }

    }

    public interface PositiveOnClickListener {
        void onClick();
    }

}
