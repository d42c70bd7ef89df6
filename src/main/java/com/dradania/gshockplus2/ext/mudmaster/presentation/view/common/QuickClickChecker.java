/*
 * Throttles taps with one static timestamp shared by every caller in the process, ignoring events
 * that come less than 1000 ms after the last accepted one.
 */
package com.dradania.gshockplus2.ext.mudmaster.presentation.view.common;

import android.util.Log;

/**
 * 画面遷移およびダイアログ表示時のクイック連打によるイベント多重実行を抑制するユーティリティ.<br>
 * 範囲内(1秒間)での連打では実行しない。遷移時間をより早くする場合は定数を変更すること。<br>
 */
public class QuickClickChecker {
	/**
	 * クイックイベント実行範囲。<br>
	 * ここで指定する時間内に連続したイベントは反映されない。<br>
	 * 本時間を超えて連続実行した場合はイベントが連続して実行されることになるため、注意すること。
	 */
	private static final long DELAY_TIME = 1000L;

	/**
	 * 最後にイベントを受け付けた時刻。
	 */
	private static long lastClickTime;

	/**
	 * クイックイベントチェッカー。<br>
	 * 最後に受け付けたイベントから、DELAY_TIMEで定義された時間内かどうかを判定する。
	 * @return クイックイベントの場合はtrue(実行しない)。それ以外はfalse（実行して良い）
	 */
	public static boolean isQuickClick(){
		return System.currentTimeMillis() - lastClickTime < DELAY_TIME;
	}

	/**
	 * Only this method records lastClickTime, and only when it returns false, so isQuickClick also
	 * measures from the last accepted back click. Example: accepted at 5000 ms, tries at 5800 and
	 * 6000 return true and false.
	 */
	public static boolean isQuickBackButtonClick(){
		Log.d("___", "isQuickBackButtonClick");
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		if(timeD < DELAY_TIME){
			return true;
		}
		Log.d("___", "isQuickBackButtonClick:" + (time - lastClickTime));
		lastClickTime = time;
		return false;
	}
}
