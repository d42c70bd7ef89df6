/*
 * Shows a message-only alert with one OK button and closes itself when that button is pressed. It
 * keeps no state and returns nothing to its host.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.view.shared;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.dradania.gshockplus2.ext.gravitymaster.R;

/**
 * 共有されたインターバルを保存したことを知らせるダイアログ. OKで閉じる。
 */
public class SavedSharedIntervalDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {

    public static SavedSharedIntervalDialogFragment newInstance() {
        return new SavedSharedIntervalDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog is built in onCreateDialog, so the framework recreates the same dialog after
        // a configuration change.
        return new AlertDialog.Builder(getActivity(), R.style.OkCancelAlertDialogStyle)
                .setMessage(R.string.stw_shared_interval_saved_message)
                .setPositiveButton(R.string.action_ok, this)
                .create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Dismisses for any button, though only the positive one is set.
        dismiss();
    }
}
