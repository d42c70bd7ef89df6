/*
 * Shows a non-cancelable error alert whose single OK button only dismisses it. The message and a
 * pause-finish flag travel in the arguments; when the host pauses, the flag decides whether the
 * whole Activity is finished or just this dialog is dismissed.
 */
package com.dradania.gshockplus2.ext.mudmaster.presentation.view.setting.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.dradania.gshockplus2.ext.gravitymaster.R;

/**
 * エラーの時に表示するダイアログ
 */
public class ErrorDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {

    /** Argument Key for message*/
    private static final String ARGS_KEY_MESSAGE = "message";

    /** Argument Key for pause */
    private static final String ARGS_KEY_PAUSE_FINISH = "pause_finish";

    /**
     * インスタンス生成
     *
     * @param message メッセージ
     * @param isPauseFinish pause時に終了するか
     * @return インスタンス
     */
    public static ErrorDialogFragment newInstance(final String message, final boolean isPauseFinish) {
        Bundle args = new Bundle();
        args.putString(ARGS_KEY_MESSAGE, message);
        args.putBoolean(ARGS_KEY_PAUSE_FINISH, isPauseFinish);

        ErrorDialogFragment newInstance = new ErrorDialogFragment();
        newInstance.setArguments(args);
        return newInstance;
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        // Back presses and outside touches do not close it; only the OK button or onPause below
        // do.
        this.setCancelable(false);
        Bundle args = getArguments();

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.OkCancelAlertDialogStyle)
                .setMessage(args.getString(ARGS_KEY_MESSAGE)).setPositiveButton(R.string.action_ok, this);
        return builder.create();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getArguments().getBoolean(ARGS_KEY_PAUSE_FINISH, false)) {
            Activity activity = getActivity();
            // finish is called at most once; an Activity already finishing or destroyed is left
            // alone and the dialog goes away with it.
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                activity.finish();
            }
        } else {
            // Without the flag the dialog is removed on pause, so it is not shown again when the
            // Activity resumes.
            dismiss();
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is ignored because OK is the only button.
        dismiss();
    }
}
