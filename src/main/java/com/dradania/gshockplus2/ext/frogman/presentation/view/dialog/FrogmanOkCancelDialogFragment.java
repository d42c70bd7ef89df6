/*
 * Base OK/Cancel confirmation dialog. Subclasses replace the three protected string resource ids
 * and override onClick and onAttachContext to act on the choice and capture their host. The cancel
 * label goes on the positive button and the OK label on the negative one. The dialog is dismissed
 * on pause.
 */
package com.dradania.gshockplus2.ext.frogman.presentation.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.dradania.gshockplus2.ext.common.presentation.view.common.QuickClickChecker;
import com.dradania.gshockplus2.ext.gravitymaster.R;

public class FrogmanOkCancelDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {

    /**
     * These ids are read in onCreateDialog, so a subclass must assign them in its constructor or
     * earlier.
     */
    protected int ACTION_OK = R.string.action_ok;
    protected int ACTION_CANCEL = R.string.action_cancel;
    protected int DIALOG_MESSAGE = R.string.msg_200_002;

    public static FrogmanOkCancelDialogFragment newInstance() {
        return new FrogmanOkCancelDialogFragment();
    }

    public FrogmanOkCancelDialogFragment() {
    }


    @Override
    public Dialog onCreateDialog(Bundle bundle) {

        // ダイアログを生成して返す
        Dialog dialog = new AlertDialog.Builder(getActivity(), R.style.OkCancelAlertDialogStyle)
                .setMessage(getResources().getString(DIALOG_MESSAGE))
                .setPositiveButton(getResources().getString(ACTION_CANCEL), this)
                .setNegativeButton(getResources().getString(ACTION_OK), this)
                .show();

        return dialog;
    }

    /**
     * onPauseメソッド<BR>
     * <BR>
     * ポーズ処理中にコールされる処理
     */
    @Override
    public void onPause() {
        super.onPause();
        dismiss();
    }

    /**
     * The result of the rapid-click check is discarded, so here a button only closes the dialog
     * through AlertDialog's own handling.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // 連打確認のみを行う
        QuickClickChecker.isQuickClick();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // On SDK levels above 22 the Context overload makes the hook call, so this overload
        // returns without it.
        if (Build.VERSION.SDK_INT > 22) {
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
     * コンテキストアタッチ時の処理<BR>
     * @param context コンテキスト
     */
    protected void onAttachContext(Context context) {
    }
}
