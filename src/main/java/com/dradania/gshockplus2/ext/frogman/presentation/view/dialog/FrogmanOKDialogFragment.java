/*
 * Shows a single-button warning dialog whose message comes from a string resource id in the
 * fragment arguments. Three show overloads cover the plain case, a flag that makes a pause finish
 * the host activity instead of only dismissing, and a listener run when the button is tapped. Taps
 * rejected as rapid repeats are ignored. Accepted taps run the optional listener and then dismiss.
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
 * FrogmanOKDialogFragment<BR>
 * <BR>
 * 警告　OK　ダイアログ表示クラス<BR>
 *
 */
public class FrogmanOKDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {

    public static final String MESSAGE_ID   = "messageId";              // メッセージID

    /**
     * This is the argument key for the flag read in onPause, and an absent key reads as false.
     */
    private static final String FINISH_OF_CLOSE = "finishOfClose";

    /**
     * Set only through setPositiveOnClickListener and never from the arguments, so it stays null
     * for the first two show overloads.
     */
    private PositiveOnClickListener callback = null;


    /**
     * ダイアログ生成処理<BR>
     * <BR>
     * ダイアログを生成し、ダイアログ表示イベントを発行する<BR>
     * <BR>
     * @param manager マネージャー情報
     * @param messageId メッセージのID（string.xml)
     */
    public static void show(FragmentManager manager, int messageId) {
        FrogmanOKDialogFragment fmwOKDialogFragment = new FrogmanOKDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(MESSAGE_ID, messageId);
        fmwOKDialogFragment.setArguments(bundle);
        fmwOKDialogFragment.show(manager, "errorComfirm");
    }

    /**
     * ダイアログ生成処理<BR>
     * <BR>
     * ダイアログを生成し、ダイアログ表示イベントを発行する<BR>
     * <BR>
     * @param manager マネージャー情報
     * @param messageId メッセージのID（string.xml)
     * @param finishOfClose trueのときはポーズ時に画面を閉じる
     */
    public static void show(FragmentManager manager, int messageId, boolean finishOfClose) {
        FrogmanOKDialogFragment fmwOKDialogFragment = new FrogmanOKDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(MESSAGE_ID, messageId);
        // Only this overload stores the flag, and the other overloads leave it absent so that
        // onPause just dismisses.
        bundle.putBoolean(FINISH_OF_CLOSE, finishOfClose);
        fmwOKDialogFragment.setArguments(bundle);
        fmwOKDialogFragment.show(manager, "errorComfirm");
    }

    /**
     * ダイアログ生成処理<BR>
     * <BR>
     * ダイアログを生成し、ダイアログ表示イベントを発行する<BR>
     * <BR>
     * @param manager マネージャー情報
     * @param messageId メッセージのID（string.xml)
     * @param listener クリック時の処理
     */
    public static void show(FragmentManager manager, int messageId, PositiveOnClickListener listener) {
        FrogmanOKDialogFragment fmwOKDialogFragment = new FrogmanOKDialogFragment();
        fmwOKDialogFragment.setPositiveOnClickListener(listener);
        Bundle bundle = new Bundle();
        bundle.putInt(MESSAGE_ID, messageId);
        fmwOKDialogFragment.setArguments(bundle);
        fmwOKDialogFragment.show(manager, "errorComfirm");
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
        // The message id comes from the arguments. The dialog has a single positive button, so
        // onClick need not check which button was pressed.
        int messageId = getArguments().getInt(MESSAGE_ID);

        // ダイアログを生成して返す
        Dialog dialog = new AlertDialog.Builder(getActivity(), R.style.OkCancelAlertDialogStyle)
                .setMessage(getResources().getString(messageId))
                .setPositiveButton(getResources().getString(R.string.action_ok), this)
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

        Bundle args = getArguments();
        // Example: show(manager, id, true) stores true here, so a pause finishes the whole
        // activity. The other overloads read the default false and only dismiss.
        if (args != null && args.getBoolean(FINISH_OF_CLOSE, false)) {
            getActivity().finish();
        } else {
            dismiss();
        }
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
            // Returning here leaves the dialog open and skips the listener.
            return;
        }
        // callback is null when no listener was given, and then the button only dismisses.
        if (null != callback) {
            callback.onClick();
        }
        // The dialog is dismissed after the listener has run, for every accepted click.
        dismiss();
    }

    /**
     * クリック時の補足情報をセットする<BR>
     * @param callback クリック時の処理
     */
    public void setPositiveOnClickListener (PositiveOnClickListener callback){
        this.callback = callback;
    }

    // ポジティブボタンを押下したときの処理を返すためのリスナ
    public interface PositiveOnClickListener{
        void onClick();
    }

}
