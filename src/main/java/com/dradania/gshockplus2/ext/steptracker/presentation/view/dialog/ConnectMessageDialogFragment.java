/*
 * Shows a watch-connection prompt whose title, text and button labels come from a
 * WatchIFReceptor.ConnectMessages value passed in the arguments. The choice goes to
 * StepTrackerApplication.onWatchConnection, true for OK and false for NG. Pausing closes it
 * without reporting.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.view.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.steptracker.util.StepTrackerApplication;
import com.dradania.gshockplus2.ext.steptracker.xamarin.WatchIFReceptor;

/**
 * 時計接続時用メッセージダイアログ
 */
public class ConnectMessageDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {

    public static ConnectMessageDialogFragment newInstance(WatchIFReceptor.ConnectMessages message) {
        ConnectMessageDialogFragment dialog = new ConnectMessageDialogFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable("dialog_message", message);
        dialog.setArguments(arguments);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        // Missing arguments or a missing message throw IllegalArgumentException instead of showing
        // an empty dialog.
        if (arguments == null) {
            throw new IllegalArgumentException();
        }

        WatchIFReceptor.ConnectMessages message = (WatchIFReceptor.ConnectMessages)arguments
                .getSerializable("dialog_message");
        if (message == null) {
            throw new IllegalArgumentException();
        }

        // NG is placed on the positive button and OK on the negative one, matching the checks in
        // onClick.
        return new AlertDialog.Builder(getActivity(), R.style.OkCancelAlertDialogStyle)
                .setTitle(message.getTitle())
                .setMessage(message.getDetail())
                .setPositiveButton(message.getButtonTitleNG(), this)
                .setNegativeButton(message.getButtonTitleOK(), this)
                .show();
    }

    @Override
    public void onPause() {
        super.onPause();
        this.dismiss();
    }

    /**
     * OK/NGボタン押下イベント
     * <pre>
     * OK：-2
     * NG：-1
     * </pre>
     * @param dialog
     * @param which
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {

        // Only the two buttons report; the dialog stays cancelable, so closing it with the back
        // key reaches neither branch.
        if (which == DialogInterface.BUTTON_NEGATIVE) {
            // OK
            StepTrackerApplication.onWatchConnection(true);
        } else if (which == DialogInterface.BUTTON_POSITIVE) {
            // NG
            StepTrackerApplication.onWatchConnection(false);
        }
    }
}
