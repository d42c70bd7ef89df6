/*
 * Modal confirmation dialog whose message and OK label travel in the fragment arguments, so they
 * survive recreation. The host activity gets the result only if it implements
 * ConfirmDialogListener. At most one of onConfirmDialogOk or onConfirmDialogCancel is delivered,
 * because each path clears the listener after calling it. Pausing the fragment counts as a cancel
 * and closes the dialog.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.dradania.gshockplus2.ext.gravitymaster.R;

/**
 * Deleteの確認用Dialog
 */
public class ConfirmDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {

    public interface ConfirmDialogListener {
        void onConfirmDialogOk();
        void onConfirmDialogCancel();
    }

    private static final String ARGS_KEY_MESSAGE = "message";
    private static final String ARGS_KEY_OK_ID = "ok_id";

    private ConfirmDialogListener mListener = null;


    /**
     * インスタンス生成(for Delete)
     * @param context
     * @return
     */
    public static ConfirmDialogFragment newDeleteConfirmDialogInstance(Context context) {
        return ConfirmDialogFragment.newInstance(context.getString(R.string.msg_200_001), R.string.delete_dialog_action_ok);
    }

    /**
     * インスタンス生成
     * @param message   メッセージ
     * @param okResId   OKラベルResourceId
     * @return
     */
    public static ConfirmDialogFragment newInstance(String message, int okResId) {

        Bundle args = new Bundle();
        args.putString(ARGS_KEY_MESSAGE, message);
        args.putInt(ARGS_KEY_OK_ID,okResId);
        ConfirmDialogFragment instance = new ConfirmDialogFragment();
        instance.setArguments(args);

        return instance;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The back key and outside taps cannot dismiss it, so the result comes from a button or
        // from onPause.
        setCancelable(false);

        // Parameters from Arguments
        Bundle args = getArguments();

        // Create AlertDialog
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.OkCancelAlertDialogStyle);
        builder.setMessage(args.getString(ARGS_KEY_MESSAGE));
        // The OK label goes on the negative button and Cancel on the positive one; onClick relies
        // on this mapping.
        builder.setNegativeButton(args.getInt(ARGS_KEY_OK_ID), this);
        builder.setPositiveButton(R.string.action_cancel, this);

        return builder.create();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen, e.g. pressing Home, reports cancel. Clearing the listener stops a
        // later click from reporting again.
        if (mListener != null) {
            mListener.onConfirmDialogCancel();
            mListener = null;
        }
        this.dismiss();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Register Listener
        if (context instanceof ConfirmDialogListener) {
            mListener = (ConfirmDialogListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * OK/Cancelボタン押下イベント
     * <pre>
     * OK：-2
     * Cancel：-1
     * </pre>
     * @param dialogInterface
     * @param id
     */
    @Override
    public void onClick(DialogInterface dialogInterface, int id) {
        if (mListener != null) {

            // BUTTON_NEGATIVE (-2) is OK; any other id, including BUTTON_POSITIVE (-1), is cancel.
            if (id == DialogInterface.BUTTON_NEGATIVE) {
                // OK
                mListener.onConfirmDialogOk();
            } else {
                // Cancel
                mListener.onConfirmDialogCancel();
            }

            mListener = null;
        }
        this.dismiss();
    }
}
