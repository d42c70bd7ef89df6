package com.dradania.casiolib.email;

/**
 * メールチェックの結果
 * 
 */
public enum ResultCode {
	/** 成功(新着なし) */
	SUCCESS,
	/** サーバが応答しません */
	NOT_RESPONDING_SERVER,
	/** アカウント設定が間違っています。 ログイン不可など */
	INCORRECT_ACCOUNT,
	/** IMAPサーバがIDLEコマンドに対応していません */
	UNSUPPORTED_SERVER,
	/** 不明な失敗 */
	UNKNOWN_ERR,
	/** アラート設定でOFF */
	DISABLE_ALERT,
	/** アプリ起動前 */
	BEFORE_RUNNING,
}
