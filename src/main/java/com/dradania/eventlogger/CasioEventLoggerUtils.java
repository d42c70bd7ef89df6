/*
 * Removes tabs, carriage returns and line feeds from a log field so each event stays on one
 * tab-separated line; null passes through.
 */
package com.dradania.eventlogger;

/**
 <pre>
 ログ出力用のユーティリティ
 </pre>
 */
final class CasioEventLoggerUtils {
	private CasioEventLoggerUtils() {
	}

	/**
	 <pre>
	 タブと改行を取り除く (1イベント = 1行、項目はタブ区切りのため)
	 </pre>
	 */
	static String cutTabCr(String value) {
		if (value == null) {
			return null;
		}
		return value.replace("\t", "").replace("\r", "").replace("\n", "");
	}
}
