/*
 * Shows a reusable two-button confirmation dialog. Its message and action label come from string
 * resource ids that show stores in the fragment arguments. The caller's PositiveOnClickListener
 * runs only when the action button is tapped and the click is not rejected as a rapid repeat; the
 * dialog then closes. The dialog is also dismissed whenever the fragment pauses.
 */
package com.dradania.gshockplus2.ext.frogman.presentation.view.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.dradania.gshockplus2.ext.common.presentation.view.common.QuickClickChecker;
import com.dradania.gshockplus2.ext.gravitymaster.R;

/**
 * FrogmanCommonDialogFragment<BR>
 * <BR>
 * 共通ダイアログ表示クラス<BR>
 *
 */
public class FrogmanCommonDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {

    /**
     * These are the bundle keys shared by show and onCreateDialog, and both ids are read back with
     * getInt.
     */
    public static final String ACTION_ID    = "actionId";               // アクションID
    public static final String MESSAGE_ID   = "messageId";              // メッセージID

    protected int ACTION_CANCEL = R.string.action_cancel;  // Cancelボタン

    // アクションボタン押下時の処理を、呼び出し側から渡すためのリスナー
    // リスンセットをこのクラスを利用する側が決める
    private PositiveOnClickListener callback;

    // リスナーをセットするためのメソッド
    public void setPositiveOnClickListener (PositiveOnClickListener callback){
        this.callback = callback;
    }


    /**
     * ダイアログ生成処理<BR>
     * <BR>
     * ダイアログを生成し、ダイアログ表示イベントを発行する<BR>
     * <BR>
     * @param manager マネージャー情報
     * @param actionId アクションボタンのID(string.xml)
     * @param messageId メッセージのID(string.xml)
     * @param listener アクションボタン押下時の処理
     */
    public static void show(FragmentManager manager, int actionId, int messageId, PositiveOnClickListener listener) {
        // The listener is held in a field, while only the two ids go into the arguments bundle.
        FrogmanCommonDialogFragment fmwCommonDialogFragment = new FrogmanCommonDialogFragment();
        fmwCommonDialogFragment.setPositiveOnClickListener(listener);
        Bundle bundle = new Bundle();
        bundle.putInt(ACTION_ID, actionId);
        bundle.putInt(MESSAGE_ID, messageId);
        fmwCommonDialogFragment.setArguments(bundle);
        fmwCommonDialogFragment.show(manager, "errorComfirm");
    }

    /**
     * onCreateDialogメソッド<BR>
     * <BR>
     * 確認ダイアログ表示時にイベント発生
     *
     * @param bundle バンドル情報
     * @return Dialog ダイアログ情報
     */
    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        // Both arguments are required, and show always puts them, so create this fragment through
        // show rather than directly.
        int actionId = getArguments().getInt(ACTION_ID);
        int messageId = getArguments().getInt(MESSAGE_ID);

        // ダイアログを生成して返す
        Dialog dialog = new AlertDialog.Builder(getActivity(), R.style.OkCancelAlertDialogStyle)
                .setMessage(getResources().getString(messageId))
                .setPositiveButton(getResources().getString(ACTION_CANCEL), this)
                .setNegativeButton(getResources().getString(actionId), this)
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
            // Dismissing on pause removes the fragment, so the dialog does not reappear when the
            // screen returns.
            dismiss();
    }

    /**
     * onClickメソッド<BR>
     * <BR>
     * ダイアログ選択時にイベント発生
     *
     * @param dialog ダイアログ情報
     * @param which 選択ボタン情報
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // 連打確認を行う
        if (QuickClickChecker.isQuickClick()) {
            // A rejected rapid click is ignored entirely and the dialog stays open.
            return;
        }
        // onCreateDialog put the action label on the negative button and the cancel label on the
        // positive one, so only BUTTON_NEGATIVE triggers the callback; cancel does nothing here.
        switch (which) {
            case DialogInterface.BUTTON_NEGATIVE:   // アクションボタン
                // callback is called without a null check, so it must have been set, as show does.
                callback.onClick();     // コールバックの実行
                dismiss();
                break;
        }
    }

    // アクションボタンを押下したときの処理を返すためのリスナ
    public interface PositiveOnClickListener{
        void onClick();
    }

}
