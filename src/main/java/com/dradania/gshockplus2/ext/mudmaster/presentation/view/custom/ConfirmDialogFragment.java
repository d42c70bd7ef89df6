/*
 * Builds a non-cancelable two-button alert dialog from a message and an OK-label resource id kept
 * in the fragment arguments, and reports the choice to the host Activity when it implements
 * ConfirmDialogListener. onAttach picks up the listener and onDetach clears it. A click or onPause
 * fires at most one callback, then clears the listener and dismisses, and a pause is reported as
 * cancel.
 */
package com.dradania.gshockplus2.ext.mudmaster.presentation.view.custom;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.dradania.gshockplus2.ext.gravitymaster.R;

/**
 * 汎用（共通部品）のポップ風のミニダイアログ表示
 */
public class ConfirmDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {

    /**
     * Callback contract for the host Activity; onAttach registers the host only when it implements
     * this interface.
     */
    public interface ConfirmDialogListener {
        void onConfirmDialogOk();

        void onConfirmDialogCancel();
    }

    /**
     * メッセージキー
     */
    private static final String ARGS_KEY_MESSAGE = "message";
    /**
     * OKボタンのラベル選択
     */
    private static final String ARGS_KEY_OK_ID = "ok_id";
    /**
     * リスナー
     */
    private ConfirmDialogListener mListener = null;

    /**
     * データ削除確認用のインスタンスを返す
     */
    public static ConfirmDialogFragment newClearConfirmDialogInstance(Context context) {
        // Delete-confirmation preset: the fixed delete message with the standard OK label.
        return newInstance(context.getString(R.string.mdw_data_delete_confirm), R.string.action_ok);
    }

    /**
     * 通常のポップ風ミニダイアログインスタンスを返す
     */
    public static ConfirmDialogFragment newInstance(String message, int okButtonId) {
        // Values go into the arguments Bundle rather than fields, so the framework keeps them when
        // it re-creates the fragment.
        Bundle args = new Bundle();
        args.putString(ARGS_KEY_MESSAGE, message);
        args.putInt(ARGS_KEY_OK_ID, okButtonId);

        ConfirmDialogFragment fragment = new ConfirmDialogFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The back key and outside taps cannot close it, so only a button or onPause ends the
        // dialog.
        this.setCancelable(false);

        Bundle args = getArguments();

        AlertDialog.Builder dialog =
                new AlertDialog.Builder(getActivity(), R.style.OkCancelAlertDialogStyle);
        dialog.setMessage(args.getString(ARGS_KEY_MESSAGE));
        // OKラベルはネガティブボタン側に配置
        dialog.setNegativeButton(args.getInt(ARGS_KEY_OK_ID), this);
        // The Cancel label sits on the positive button, and onClick treats every button other than
        // negative as cancel.
        dialog.setPositiveButton(R.string.action_cancel, this);

        return dialog.create();
    }


    @Override
    public void onPause(){
        super.onPause();

        // Leaving the foreground counts as cancel; nulling the listener stops a later click from
        // firing a second callback.
        if (mListener != null) {
            mListener.onConfirmDialogCancel();
            mListener = null;
        }

        dismiss();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // A host that does not implement the listener gets no callbacks, but the buttons still
        // dismiss the dialog.
        if(context instanceof ConfirmDialogListener){
            mListener = (ConfirmDialogListener)context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Drops the Activity reference so the fragment does not hold it after detaching.
        mListener = null;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if(mListener != null) {
            // The negative button carries the OK label, so it maps to onConfirmDialogOk.
            if(which == DialogInterface.BUTTON_NEGATIVE){
                mListener.onConfirmDialogOk();
            }else{
                mListener.onConfirmDialogCancel();
            }

            mListener = null;
        }

        // Runs even when no listener is set, so a click always closes the dialog.
        dismiss();
    }
}
