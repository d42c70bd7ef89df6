/*
 * Formats millisecond durations for the stopwatch graph. getTimeString renders HHHH:mm'ss.SSS and
 * trims unneeded leading digits. getTimeSpanned builds on it to pad the trimmed text back to a
 * fixed width, with the missing leading zeros wrapped in a colored font tag. getDiffString renders
 * a signed difference whose hour and minute fields appear only once the value reaches them. All
 * members are static, and the private constructor keeps the class from being instantiated.
 */
package com.dradania.casiostopwatchgraph;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 <pre>
 ストップウォッチグラフの時間表記を扱うクラス
 呼び出しは static メゾットで使う
 </pre>
 */
public class CasioStopwatchGraphUtils {
	
	/**
	 <pre>
	 時間をHHHH:mm'ss.SSSにフォーマット
	 時間の桁数が少ない場合は先頭の不要な桁を切り詰めた文字列が返却されます。
	 </pre>
	 */
	public static String getTimeString(long mTime) {
		// Hours are not wrapped at 24, so whole days add to the hour field. Minutes, seconds and
		// millis keep only their remainder within the next larger unit.
		int hours = (int) TimeUnit.MILLISECONDS.toHours(mTime);
		int minutes = (int) TimeUnit.MILLISECONDS.toMinutes(mTime) % 60;
		int seconds = (int) TimeUnit.MILLISECONDS.toSeconds(mTime) % 60;
		int millis = (int) (mTime % 1000);
		
		String timeString = String.format(Locale.US, CasioStopwatchGraphUtils.TIME_FORMAT_LONG, hours, minutes, seconds, millis);
		if (hours < 1000) {
			// The offset drops padding from "0000:mm'ss.SSS": 1 for 100 to 999 hours, 2 for 10 to
			// 99, 3 for 1 to 9. For zero hours it is 5, or 6 when under ten minutes, which also
			// drops the minute's leading zero. Example: 3723456 ms gives "0001:02'03.456", offset
			// 3, result "1:02'03.456". 123456 ms gives "0000:02'03.456", offset 6, result
			// "2'03.456".
			int offset = hours < 100 ? hours < 10 ? hours == 0 ? minutes < 10 ? 6 : 5 : 3 : 2 : 1;
			timeString = timeString.substring(offset);
		}
		
		return timeString;
	}
	
	/** 時間テキストの桁数を調整する手段のひとつ。桁数についてはgetTimeString()のコメントを参照 */
	public static Spanned getTimeSpanned(
			Context context,
			long mTime,
			boolean mIsMediaItem
	) {
		String zeroTimeString = String.format(
				Locale.US,
				mIsMediaItem ? CasioStopwatchGraphUtils.TIME_FORMAT_LONG : CasioStopwatchGraphUtils.TIME_FORMAT_SHORT, 0, 0, 0, 0
		);
		String htmlString = String.format(
				Locale.US, CasioStopwatchGraphUtils.TIME_ZERO_HTML_PREFIX, context.getString(R.string.sw_graph_list_item_text_gray)
		);
		if (mTime == 0) {
			htmlString += zeroTimeString + CasioStopwatchGraphUtils.TIME_ZERO_HTML_SUFFIX;
		} else {
			String timeString = getTimeString(mTime);
			// This is how many leading characters of the all-zero template the trimmed text lacks.
			// With the short template, "2'03.456" lacks 4, so a gray "00:0" is placed before it.
			int indexOffset = zeroTimeString.length() - timeString.length();
			if (indexOffset > 0) {
				htmlString +=
						zeroTimeString.substring(
								0,
								zeroTimeString.length() - timeString.length()
						) + CasioStopwatchGraphUtils.TIME_ZERO_HTML_SUFFIX + timeString;
			} else {
				// When nothing is missing, the font prefix is discarded and the plain time is
				// returned without gray digits.
				htmlString = timeString;
			}
		}
		
		return Html.fromHtml(htmlString);
	}
	
	/**
	 <pre>
	 差分の時間を符号付きでH:mm:ss.SSSにフォーマット
	 時間の長さに応じて上位の桁を省略する
	 </pre>
	 */
	public static String getDiffString(long diff) {
		// Zero counts as positive. Example: -63456 has abs 63456, which is under an hour, so the
		// result is "-1:03.456". 5000 gives "+5.000".
		long resultAbs = Math.abs(diff);
		String symbol = 0L <= diff ? "+" : "-";
		
		long resultCs = resultAbs % 1000L;
		long resultS = TimeUnit.MILLISECONDS.toSeconds(resultAbs) % 60L;
		long resultM = TimeUnit.MILLISECONDS.toMinutes(resultAbs) % 60L;
		long resultH = TimeUnit.MILLISECONDS.toHours(resultAbs);
		
		if (resultAbs < TimeUnit.MINUTES.toMillis(1L)) {
			return String.format(Locale.ENGLISH, "%1$s%3$d.%2$03d", symbol, resultCs, resultS);
		} else if (resultAbs < TimeUnit.HOURS.toMillis(1L)) {
			return String.format(Locale.ENGLISH, "%1$s%4$d:%3$02d.%2$03d", symbol, resultCs, resultS, resultM);
		} else {
			return String.format(Locale.ENGLISH, "%1$s%5$d:%4$02d:%3$02d.%2$03d", symbol, resultCs, resultS, resultM, resultH);
		}
	}
	
	private static final String TIME_FORMAT_SHORT = "%1$02d:%2$02d'%3$02d.%4$03d";
	private static final String TIME_FORMAT_LONG = "%1$04d:%2$02d'%3$02d.%4$03d";
	private static final String TIME_ZERO_HTML_PREFIX = "<font color=%s>";
	private static final String TIME_ZERO_HTML_SUFFIX = "</font>";
	
	private CasioStopwatchGraphUtils() {
	}
}
