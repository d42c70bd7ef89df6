/*
 * Wraps android.util.Log so each message is tagged with its caller's class, method and line, and
 * can append debug messages to a per-day text file under the external cache folder. d and saveLog
 * do nothing unless DEBUG is true; e always logs.
 */
package com.dradania.gshockplus2.ext.common.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

public class _Log {
	public static boolean DEBUG;

	public static void d(String msg){
		if (!DEBUG) {
			return;
		}
		Log.d(getTag(), msg);
	}

	public static void e(String msg){
		Log.e(getTag(), msg);
	}

	public static void e(String msg, Throwable tr){
		Log.e(getTag(), msg, tr);
	}

	private static String getTag() {
		// Index 4 is assumed to be the frame that called d, e or saveLog, so getTag must be called
		// directly from those methods; any extra layer would tag the wrong frame.
		StackTraceElement st = Thread.currentThread().getStackTrace()[4];
		String className = st.getClassName();
		Pattern p = Pattern.compile("[\\.]+");
		String[] nameParts = p.split(className);
		int index = nameParts.length - 1;
		return nameParts[index] + "#" + st.getMethodName() + ":" + st.getLineNumber() + "___";
	}

	public static void saveLog(String msg) {
		if (!DEBUG) {
			return;
		}
		Log.d(getTag(), msg);

		try {
			DateFormat sdf = new SimpleDateFormat("yyyy_MMM_d", Locale.US);
			Context context = CommonApplication.getInstance().getApplicationContext();
			File dir = new File(context.getExternalCacheDir(), "gshock_log");
			dir.mkdirs();
			File file = new File(dir, sdf.format(new Date()) + "_log" + ".txt");
			Writer fw = null;
			try {
				fw = new FileWriter(file, true);
				fw.write(msg);
				fw.write("\n");
				fw.close();
			} catch (IOException e) {
				if (fw != null) {
					try {
						fw.close();
					} catch (IOException e1) {
						// ログ保存の失敗は無視する
					}
				}
			}
		} catch (Exception e) {
			// ログ保存の失敗は無視する
		}
	}
}
