package com.dradania.gshockplus2.ext.frogman.util;

import android.app.FragmentManager;

import com.dradania.gshockplus2.ext.common.presentation.view.dialog.CommonOkDialogFragment;

/**
 * バリッドチェック
 */
public class Validation {

	/**
	 * Keeps the FragmentManager and the error from the last failed check, for the no-argument
	 * showErrorDialog.
	 */
	FragmentManager fragmentManager;
	FMError checkError;

	/**
	 * コンストラクタ
	 * 
	 * @param fm FragmentManager
	 */
	public Validation(FragmentManager fm) {
		fragmentManager = fm;
	}

	/**
	 * コンストラクタ
	 * 
	 * @param fm FragmentManager
	 * @param checkError チェックエラー
	 */
	public Validation(FragmentManager fm, FMError checkError) {
		fragmentManager = fm;
		this.checkError = checkError;
	}

	/**
	 * チェック処理
	 * 
	 * @param err チェック種類
	 * @param len 項目文字バイト数
	 * @return false:エラーではない true:エラー
	 */
	public boolean valid(FMError err, int len) {
		// Cleared on every call. Call showErrorDialog() only after valid returned true, or it
		// passes null on.
		checkError = null;

		switch (err) {
		case ERR300_001_1:
			// ポイント名文字数エラー
			if(len > 50) {
				checkError = err;
				return true;
			}
			break;
		case ERR300_001_2:
			// ポイント名文字数エラー
			if(len > 255) {
				checkError = err;
				return true;
			}
			break;
		case ERR300_002:
			// ポイント文字チェック
			if(len == 0) {
				checkError = err;
				return true;
			}
			break;
		case ERR300_003:
			// ポイント名未入力
			if(len == 0) {
				checkError = err;
				return true;
			}
			break;
		// Any other error code never fails the check.
		default:
			break;
		}
		return false;
	}
	
	public void showErrorDialog(){
		showErrorDialog(fragmentManager, checkError);
	}

	public void showErrorDialog(FMError error){
		showErrorDialog(fragmentManager, error);
	}

	/**
	 * Shows both messages in one dialog.
	 */
	public void showErrorDialog2(FMError error1, FMError error2){
		showErrorDialog2(fragmentManager, error1, error2);
	}
	/**
	 * エラー表示ダイアログ
	 * 
	 * @param fm FragmentManager
	 * @param err エラー
	 */
	public static void showErrorDialog(FragmentManager fm, FMError err) {
		CommonOkDialogFragment.show(fm, err.getMessageId());
	}
	
	/**
	 * エラー表示ダイアログ
	 * 
	 * @param fm FragmentManager
	 * @param err1 エラー1
	 * @param err2 エラー2
	 */
	public static void showErrorDialog2(FragmentManager fm, FMError err1, FMError err2) {
		CommonOkDialogFragment.show(fm, err1.getMessageId(), err2.getMessageId());
	}

}
