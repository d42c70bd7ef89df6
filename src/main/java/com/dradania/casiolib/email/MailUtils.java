/*
 * Helpers for the mail checkers: extracting the sender address from a From header value, lenient
 * int parsing, splitting reply lines and sorting message numbers newest first. Address extraction
 * finds double-quoted spans with a regex, stores them as Range lists through getMatchingRanges,
 * and passes them to findLocation, so commas, angle brackets and spaces inside quotes are ignored.
 */
package com.dradania.casiolib.email;

import com.dradania.casiolib.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 文字列やIntなどの変換クラス
 *
 */
public class MailUtils {

	private MailUtils() {
	}

	/**
	 * メールアドレスを取り出す
	 * @param line 文字列
	 * 
	 * @return メールアドレス
	 */
	public static String getAddressFromHeader(String line) {
		if (line == null) {
			return null;
		}
		
		Log.d(Log.Tag.MAIL, "getAddressFromHeader() [in] line=" + line);
		
		// Trimming first matters: a leading space would be found at index 0 by the later space
		// search and give an empty address.
		line = line.trim();
		
		// ,区切りの場合は一番最初を処理する
		Pattern regR = Pattern.compile("\".*?[^\\\\]\"");
		// The quote pattern needs an opening quote, then lazily any characters ending in a
		// non-backslash, then a quote, so an escaped \" does not close the span.
		Matcher matcher = regR.matcher(line);
		List<Range> ranges = getMatchingRanges(matcher);
		int comma = findLocation(line, ",", ranges);
		if (comma >= 0) {
			line = line.substring(0, comma);
		} 

		// "～"の後ろの空白(半角空白とタブ)を除去
		regR = Pattern.compile("\".*\"( |\t)");
		matcher = regR.matcher(line);
		if (matcher.find() == true) {
			line = matcher.replaceFirst("");
		}

		// "～"の場所を取得する
		regR = Pattern.compile("\".*?[^\\\\]\"");
		matcher = regR.matcher(line);
		ranges = getMatchingRanges(matcher);

		// <～>があればその中身をアドレスとする
		int lt = findLocation(line, "<", ranges);
		int gt = findLocation(line, ">", ranges);
		if (lt >= 0 && gt >= 0 && lt < gt) {
			String ret =  line.substring(lt + 1, gt);
			Log.d(Log.Tag.MAIL, "getAddressFromHeader() [out] ret=" + ret);
			return ret;
		} else if (ranges != null && ranges.size() > 1) {
			// "～"が複数ある場合は最初のものだけを除外対象とする
			Range one = ranges.get(0);
			// With no bracketed address, only the first quoted span still shields its spaces; a
			// space inside a later span can end the address.
			ranges.clear();
			ranges.add(one);
		}

		int space = findLocation(line, " ", ranges);
		String ret;
		if (space >= 0) {
			ret = line.substring(0, space);
		} else {
			ret = line;
		}
		
		ret = ret.trim();
		
		Log.d(Log.Tag.MAIL, "getAddressFromHeader() [out] ret=" + ret);
		
		return ret;
	}

	private static List<Range> getMatchingRanges(Matcher matcher) {
		List<Range> ret = new ArrayList<MailUtils.Range>();
		while(matcher.find() == true) {
			ret.add(new Range(matcher.start(), matcher.end()));
		}
		return ret;
	}
	
	/**
	 * Returns the first index of keyword that lies in no range, or -1. A range covers mStart
	 * up to but not including mEnd, so the character just after a closing quote is not skipped.
	 */
	private static int findLocation(String line, String keyword, List<Range> ranges) {
		int fromIndex = 0;
		int index;
		while(true) {
			index = line.indexOf(keyword, fromIndex);
			if (index < 0) {
				index = -1;
				break;
			}
			
			boolean match = false;
			if (ranges != null) {
				for (Range range : ranges) {
					if (range.mStart <= index && index < range.mEnd) {
						match = true;
						break;
					}
				}
			}
			
			if (match == false) {
				// rangesの中にindexが含まれていない場合はここで終了
				break;
			} else {
				// rangesの中にindexが含まれている場合は再び検索
				fromIndex = index + 1;
				continue;
			}
		}
		
		return index;
	}
	
	private static class Range {
	            	
        public final int mStart;
        public final int mEnd;
        
        public Range(int start, int end) {
        	mStart = start;
        	mEnd = end;
        }
	}
	
	/**
	 * Stringをintに変換する (変換できない場合は-1を返す)
	 * @param str 数値文字列
	 * 
	 * @return 変換したint値
	 */
	public static int toInt(String str) {
		// Any text parseInt rejects, null included, gives -1, the same as a parsed "-1".
		try {
			return Integer.parseInt(str);
		} catch (NumberFormatException e) {
			return -1;
		}
	}
	
	/**
	 * 文字列を分割する
	 * @param responseLine 分割する文字列
	 * 
	 * @return 分割した後の文字列の配列
	 */
	public static String[] split(String responseLine) {
		// Splits on each single space, so "1  120" with two spaces gives "1", "" and "120".
		return responseLine.split(Const.RESPONSE_SPLIT_STR);
	}

	/**
	 * 降順にiArrayのソート
	 * @param iArray ソートする配列
	 */
	public static void sortDescendingOrder(int[] iArray) {
		// 配列のコピー
		int[] sortedCopy = Arrays.copyOf(iArray, iArray.length);

		// 昇順にidのソート
		Arrays.sort(sortedCopy);

		// Writes the ascending copy back in reverse into the caller's array: {3,1,2} sorts to
		// {1,2,3} and becomes {3,2,1}.
		for (int i = 0; i < sortedCopy.length; i++) {
			iArray[i] = sortedCopy[sortedCopy.length - i - 1];
		}
	}

	/**
	 * 定数や列挙型。
	 *
	 */
	public static final class Const {
		
		private Const() {
		}
		
		/**
		 * 改行
		 */
		public static final String CRLF = "\r\n";

		/**
		 * レスポンスの分割
		 */
		private static final String RESPONSE_SPLIT_STR = " ";
		
		public static final int RESPONSE_TIMEOUT = (int)TimeUnit.SECONDS.toMillis(20);
	}
}
