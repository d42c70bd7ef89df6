/*
 * Converts between Date values and fixed-width timestamp strings ("yyyyMMddHHmmss" and "yyyyMM"),
 * either in the device's default time zone or in UTC. It also keeps three US-locale display
 * formatters (date, time, date-time) in a lazily created shared instance. Each static conversion
 * builds its own SimpleDateFormat, so the conversions share no formatter state. It also converts
 * metres to feet rounded to a multiple of five.
 */
package com.dradania.gshockplus2.ext.frogman.util;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class FMDateFormatManager {

	// 時計テーブルのDateデータ線形
	public static final int yyyyMMddHHmmss_LENGTH = 14;
	/**
	 * Exact length that stringToDateFromYearMonth requires; any other length returns null before
	 * parsing.
	 */
	public static final int yyyyMM_LENGTH = 6;

	/**
	 * Display patterns for the three FMDateFormat objects; "H" gives a 0–23 hour with no leading
	 * zero.
	 */
	private final static String mdwDate = "MMM.dd.yyyy";
	private final static String mdwTime = "H:mm";
	private final static String mdwDateTime = "MMM.dd.yyyy H:mm";

	private final static String kftfDateFormat14 = "yyyyMMddHHmmss";
	private final static String yearMMDateFormat = "yyyyMM";

	/**
	 * Shared instance created by getInstance; the constructor is public, so separate instances can
	 * still exist.
	 */
	static FMDateFormatManager self;
	private FMDateFormat FMDate;
	private FMDateFormat FMTime;
	private FMDateFormat FMDateTime;

	private Date datetime = null;

	public FMDateFormatManager() {
		FMDate = new FMDateFormat(mdwDate, Locale.US);
		FMTime = new FMDateFormat(mdwTime, Locale.US);
		FMDateTime = new FMDateFormat(mdwDateTime, Locale.US);
	}

	public FMDateFormat getFMDate() {
		return FMDate;
	}

	public FMDateFormat getFMTime() {
		return FMTime;
	}

	public FMDateFormat getFMDateTime() {
		return FMDateTime;
	}

	/**
	 * Synchronized, so concurrent first calls build only one instance.
	 */
	public synchronized static FMDateFormatManager getInstance() {
		if (self == null) {
			self = new FMDateFormatManager();
		}
		return self;
	}

	/**
	 * Dateデータ文字列化
	 *
	 * @param date
	 *            日付
	 * @return 時計テーブルのDateデータ線形の文字列
	 */
	public static String dateToString(Date date) {
		// フォマット（yyyyMMddHHmmss）
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				kftfDateFormat14, Locale.US);
		// 対象データ文字化
		return simpleDateFormat.format(date);
	}

	/**
	 * Same 14-digit layout as dateToString, but written in UTC instead of the device zone.
	 */
	public static String dateToStringUTC0(Date date) {
		// フォマット（yyyyMMddHHmmss）
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				kftfDateFormat14, Locale.US);
		simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		// 対象データ文字化
		return simpleDateFormat.format(date);
	}

	/**
	 * 時計テーブルのDateデータ像をDate化
	 * 
	 * @param date
	 *            時計テーブルのDateデータ
	 * @return 変換したDate
	 */
	public static Date stringToDate(String date) {
		// 線形チェック
		if (date.length() != yyyyMMddHHmmss_LENGTH) {
			// Callers get null both for a wrong length and for a parse failure, so they cannot
			// tell the two apart; date must be non-null.
			return null;
		}

		// A new formatter per call because SimpleDateFormat is not thread-safe; it is lenient, so
		// a month field of 13 rolls into the next year instead of failing.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				kftfDateFormat14, Locale.US);
		Date result = null;
		try {
			result = simpleDateFormat.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Inverse of dateToStringUTC0: the 14 digits are read as UTC wall-clock time.
	 */
	public static Date utc0StringToDate(String date) {
		// 線形チェック
		if (date.length() != yyyyMMddHHmmss_LENGTH) {
			return null;
		}

		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				kftfDateFormat14, Locale.US);
		simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		Date result = null;
		try {
			result = simpleDateFormat.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return result;
	}

	public static Date stringToDateFromYearMonth(String date) {
		// 線形チェック
		if (date.length() != yyyyMM_LENGTH) {
			return null;
		}

		// Missing fields default, so the result is the first day of that month at midnight in the
		// device zone.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(yearMMDateFormat, Locale.US);
		Date result = null;
		try {
			result = simpleDateFormat.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Example: 10 m gives 32.8084 ft, rounded to 33; the last digit 3 falls in 3..7, so the result
	 * is 30 + 5 = 35.
	 */
	public static int meter2Feet(double height) {
		double altForFeet = height * 3.28084; // メートル→フィート
		int altForFeetRound = (int) Math.round(altForFeet);  // 四捨五入
		Log.i("getAltitudeString", "getAltitudeString altForFeet:" + altForFeet + "round:" + altForFeetRound);
		int alt = 0;
		// Java's remainder takes the sign of the dividend, so l is in -9..9; division truncates
		// toward zero, and -10 m gives -33, l = -3, result -35.
		int l = altForFeetRound % 10;
		Log.i("getAltitudeString", "getAltitudeString l :" + l + "round:" + altForFeetRound);
		// Last digit 0–2 keeps the tens, 3–7 adds five, 8–9 moves to the next ten; mirrored for
		// negatives.
		if (l <= -8) {
			alt = (altForFeetRound/10)*10 - 10;
		} else if (l <= -3 && l > -8) {
			alt = (altForFeetRound/10)*10 - 5;
		} else if (l < 3 && l > -3) {
			alt = (altForFeetRound/10)*10 ;
		} else if (l >= 3 && l < 8) {
			alt = (altForFeetRound/10)*10 + 5;
		} else {
			alt = (altForFeetRound/10)*10 + 10;
		}
		Log.i("getAltitudeString", "getAltitudeString alt:" + alt + "round:" + alt);

		return alt;
	}
}
