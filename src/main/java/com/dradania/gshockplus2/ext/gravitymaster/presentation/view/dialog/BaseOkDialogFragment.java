/*
 * One-button message dialog whose text comes either as a ready string or from a GMError's message
 * resource. Each factory call builds a new fragment, puts the text into its arguments under
 * MESSAGE_ID, and stores the fragment in the static mOkDialogFragment before returning it.
 * onCreateDialog reads the text back. The OK button has no listener, so pressing it only closes
 * the dialog, and onPause dismisses it.
 */
package com.dradania.gshockplus2.ext.gravitymaster.presentation.view.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.gravitymaster.util.GMError;
import com.dradania.gshockplus2.ext.gravitymaster.xamarin.WatchIFReceptor;

public class BaseOkDialogFragment extends DialogFragment {

    /**
     * Holds the most recent instance; each newInstance call replaces it.
     */
    public static BaseOkDialogFragment mOkDialogFragment;

    public final static String MESSAGE_ID = "messageId";

    public static BaseOkDialogFragment newInstance(String messageId) {
        initDialog(messageId);
        return mOkDialogFragment;
    }

    public static BaseOkDialogFragment newInstance(GMError gmError) {
        // The string is resolved here through the application context, so the arguments carry text
        // rather than an id.
        final String messageId = WatchIFReceptor.gravitymasterApplication
                .getApplicationContext()
                .getResources()
                .getString(gmError.getMessageId());
        initDialog(messageId);
        return mOkDialogFragment;
    }

    private static void initDialog(String messageId) {
        mOkDialogFragment = new BaseOkDialogFragment();
        Bundle args = new Bundle();
        args.putString(MESSAGE_ID, messageId);
        mOkDialogFragment.setArguments(args);
    }

    @SuppressWarnings("deprecation")
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The value under MESSAGE_ID is the message text itself, not a resource id.
        String messageId = getArguments().getString(MESSAGE_ID);
        return new AlertDialog.Builder(getActivity(), R.style.OkCancelAlertDialogStyle)
                .setMessage(messageId)
                .setPositiveButton(getResources().getString(R.string.action_ok), null)
                .show();
    }

    @Override
    public void onPause(){
        super.onPause();
        this.dismiss();
    }
}
