/*
 * Shows an alert dialog with a target-time error message and one OK button; the dialog closes when
 * OK is pressed or when the fragment pauses.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.view.stopwatch.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.dradania.gshockplus2.ext.gravitymaster.R;

public class SetTargetTimeErrorDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {

    public static SetTargetTimeErrorDialogFragment newInstance() {
        return new SetTargetTimeErrorDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The builder uses the OkCancelAlertDialogStyle theme and registers this fragment as the
        // positive-button listener, so the OK press lands in onClick.
        AlertDialog dialog = new AlertDialog.Builder(getActivity(), R.style.OkCancelAlertDialogStyle)
                .setMessage(R.string.stw_select_target_time_error_dialog_message)
                .setPositiveButton(R.string.action_ok, this)
                .show();
        return dialog;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismissing on pause removes the dialog once the host leaves the foreground.
        dismiss();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dismiss();
    }

}
