/*
 * Shows STError messages as OK dialogs, using whichever fragment manager was given to the
 * constructor. Each constructor sets only one of the two managers. The instance showErrorDialog
 * prefers the androidx manager when present, and otherwise falls back to the framework manager.
 */
package com.dradania.gshockplus2.ext.steptracker.util;

import com.dradania.gshockplus2.ext.common.presentation.view.dialog.CommonOkDialogFragment;
import com.dradania.gshockplus2.ext.common.presentation.view.dialog.CommonOkDialogV4Fragment;
import com.dradania.gshockplus2.ext.rangeman.util.RMError;

public class Validation {

    /** フラグメントマネージャ */
    android.app.FragmentManager fragmentManager;
    /** フラグメントマネージャ V4 */
    androidx.fragment.app.FragmentManager fragmentManagerv4;
    /** チェックエラー */
    STError checkError;

    /**
     * コンストラクタ（V4)
     * @param fragmentManager フラグメントマネージャ
     */
    public Validation(androidx.fragment.app.FragmentManager fragmentManager) {
        // The framework manager stays null with this constructor.
        this.fragmentManagerv4 = fragmentManager;
    }

    /**
     * コンストラクタ
     * @param fragmentManager フラグメントマネージャ
     */
    public Validation(android.app.FragmentManager fragmentManager) {
        // fragmentManagerv4 stays null here, so showErrorDialog will use this manager.
        this.fragmentManager = fragmentManager;
    }

    /**
     * コンストラクタ
     * @param fragmentManager フラグメントマネージャ
     * @param error           エラー
     */
    public Validation(android.app.FragmentManager fragmentManager, STError error) {
        this.fragmentManager = fragmentManager;
        this.checkError = error;
    }

    /**
     * コンストラクタ(V4)
     * @param fragmentManager フラグメントマネージャ(V4)
     * @param error エラー
     */
    public Validation(androidx.fragment.app.FragmentManager fragmentManager, STError error) {
        this.fragmentManagerv4 = fragmentManager;
        this.checkError = error;
    }

    /**
     * バリデーションチェック
     *
     * @return boolean true:valid false:invalid
     */
    public boolean valid(RMError error,int index) {

        // エラー変数
        this.checkError = null;

        // エラー内容で処理切り替え
        switch (error) {

        }
        return false;
    }

    /**
     * V4のフラグメントマネージャがあればそちらでエラーダイアログを表示する
     */
    public void showErrorDialog(STError error) {
        // With an androidx manager set, it is always used, even if the framework manager is also
        // set.
        if (fragmentManagerv4 != null) {
            showErrorDialog(fragmentManagerv4,error);
        } else {
            showErrorDialog(fragmentManager,error);
        }
    }

    /**
     * ダイアログ表示
     * @param manager フラグメントマネージャ
     * @param error エラーステータス
     */
    public static void showErrorDialog(androidx.fragment.app.FragmentManager manager, STError error) {
        // The dialog's message is the string resource id held by the error.
        CommonOkDialogV4Fragment.show(manager, error.getMessageId());
        return;
    }

    /**
     * Framework counterpart of the overload above, showing the dialog through
     * CommonOkDialogFragment.
     */
    public static void showErrorDialog(android.app.FragmentManager manager, STError error) {
        CommonOkDialogFragment.show(manager, error.getMessageId());
          return;
    }

}
