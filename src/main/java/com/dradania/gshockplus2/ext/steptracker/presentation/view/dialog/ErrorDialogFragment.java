/*
 * Modal error dialog that shows a message with a single OK button; the message and a
 * finish-on-pause flag are kept in the fragment arguments. OK just closes it, and pausing either
 * closes it or, when the flag is set, finishes the hosting activity instead.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.dradania.gshockplus2.ext.gravitymaster.R;

/**
 * エラー表示用ダイアログ
 */
public class ErrorDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {

    private static final String ARGS_KEY_MESSAGE = "message";
    private static final String ARGS_KEY_PAUSE_FINISH = "pause_finish";

    /**
     * インスタンス生成
     * @param message   メッセージ
     * @param isPauseFinish 非表示時にActivityを終了する場合true
     * @return
     */
    public static ErrorDialogFragment newInstance(String message, boolean isPauseFinish) {

        Bundle args = new Bundle();
        args.putString(ARGS_KEY_MESSAGE, message);
        args.putBoolean(ARGS_KEY_PAUSE_FINISH, isPauseFinish);
        ErrorDialogFragment instance = new ErrorDialogFragment();
        instance.setArguments(args);

        return instance;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Not cancelable, so only OK or onPause closes it.
        setCancelable(false);

        // Parameters from Arguments
        Bundle args = getArguments();

        // Create AlertDialog
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.OkCancelAlertDialogStyle);
        builder.setMessage(args.getString(ARGS_KEY_MESSAGE));
        builder.setPositiveButton(R.string.action_ok, this);

        return builder.create();
    }

    @Override
    public void onPause() {
        super.onPause();

        Bundle args = getArguments();
        // With the flag set, leaving the screen ends the whole activity rather than only the
        // dialog. finish is skipped when the activity is already finishing or destroyed.
        if (args.getBoolean(ARGS_KEY_PAUSE_FINISH, false)) {
            // 非表示時にActivity終了
            Activity activity = getActivity();
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                activity.finish();
            }
        } else {
            this.dismiss();
        }
    }

    /**
     * OKボタン押下イベント
     * @param dialogInterface
     * @param id
     */
    @Override
    public void onClick(DialogInterface dialogInterface, int id) {

        this.dismiss();
    }
}
