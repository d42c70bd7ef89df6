/*
 * Error prompt with OK and Cancel that runs a caller's callback when OK is chosen. newInstance
 * stores the GMError's message resource id in the arguments and keeps the callback in a field.
 * onCreateDialog resolves the id to text when the dialog is built. The OK label is on the negative
 * button, so onClick tests BUTTON_NEGATIVE, dismisses, then calls the callback if one is set. The
 * dialog dismisses itself on pause.
 */
package com.dradania.gshockplus2.ext.gravitymaster.presentation.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.gravitymaster.util.GMError;

public class ErrorOkCancelDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {

    public final static String MESSAGE_ID = "messageId";

    public static ErrorOkCancelDialogFragment newInstance(GMError gmError, PositiveOnClickListener callback) {
        ErrorOkCancelDialogFragment dialog = new ErrorOkCancelDialogFragment();
        dialog.setPositiveOnClickListener(callback);
        Bundle args = new Bundle();
        // Only the int id is stored, so the text is looked up in the resources of the activity the
        // dialog is built in.
        args.putInt(MESSAGE_ID, gmError.getMessageId());
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Kept only in this field and not in the arguments. It may be null, which onClick allows for.
     */
    PositiveOnClickListener callback;
    public void setPositiveOnClickListener(PositiveOnClickListener callback) {
        this.callback = callback;
    }
    /**
     * Despite its name, this is fired by the button labeled OK, which is BUTTON_NEGATIVE.
     */
    public interface PositiveOnClickListener {
        void onClick();
    }

    @SuppressWarnings("deprecation")
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Bundle.getInt gives 0 when the key is absent, which is not a valid resource id;
        // newInstance always sets the key.
        int messageId = getArguments().getInt(MESSAGE_ID);
        return new AlertDialog.Builder(getActivity(), R.style.OkCancelAlertDialogStyle)
                .setMessage(getResources().getString(messageId))
                .setPositiveButton(getResources().getString(R.string.action_cancel), this)
                .setNegativeButton(getResources().getString(R.string.action_ok), this)
                .show();
    }

    @Override
    public void onPause(){
        super.onPause();
        this.dismiss();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog closes on any button press, so OK runs the callback even for a quick click; a
        // Cancel click falls through and the dialog closes on its own.
        if (which == DialogInterface.BUTTON_NEGATIVE) {
            // Dismissed before the callback runs, so the callback sees this dialog already
            // closing.
            this.dismiss();
            if (callback != null) {
                callback.onClick();
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Newer platforms deliver onAttach(Context) as well
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            return;
        }
        onAttachContext(activity);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        onAttachContext(context);
    }

    /**
     * Empty hook run once per attach; it does nothing in this class.
     */
    protected void onAttachContext(Context context) {
    }
}
