/*
 * Wraps android.util.Log so that each d, w or e call goes to logcat only when the level is enabled
 * for the fixed tag "casiolib". In debug builds, calls tagged GTS also copy the message to
 * TimeCorrectInfo's addLog. Each call then appends a timestamped line to a log file, but only
 * while one is open. startSdcardOutput opens that file and stopSdcardOutput closes it and passes
 * it to the media scanner. The writer and path are shared static state guarded by
 * SDCARD_OUTPUT_LOCK. The string-tag variants for external callers write to logcat only.
 */
package com.dradania.casiolib.util;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.text.format.DateFormat;

import com.dradania.casiolib.BuildConfig;
import com.dradania.casiolib.R;
import com.dradania.casiolib.gts.TimeCorrectInfo;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * ログ出力をサポートします。
 * 本クラスは
 * {@link android.util.Log}に+αの機能を提供します。
 */
public final class Log
{
    /**
     * ログを出力する対象のタグです。
     */
    public enum Tag
    {
        /** ユーザが操作したコマンドをトレースします。 */
        USER("User"),
        /** Bluetoothの各種コマンド等をトレースします。 */
        BLUETOOTH("Bluetooth"),
        /** ファイル操作をトレースします。 */
        FILE("File"),
        /** メール送受信処理をトレースします。 */
        MAIL("Mail"),
        /** GTSに関するログをトレースします。 */
        GTS("GTS"),
        /** その他 */
        OTHER("Other");


        /**
         * コンストラクタ
         * @param aTag ログ出力で指定する文字列
         */
        private Tag(final String aTag)
        {
            mTag = aTag;
        }

        /**
         * ログ出力で指定する文字列を取得します。
         * @return ログ出力で指定する文字列
         */
        public String getTag()
        {
            return mTag;
        }
        /** ログ出力で指定する文字列を設定 */
        private String mTag;
    }


    /** DEBUG用のログを出力するのかを設定します。 */
    private static final String LOGGABLE_TAG = "casiolib";

    /** SDCARDログのファイル名を生成するための日付フォーマットです。 */
    private static final CharSequence FILE_DATE_FORMAT = "log_yyyyMMdd_HHmmss.txt";
    /** SDCARDログの出力時に使用する時刻のフォーマットです。 */
    private static final SimpleDateFormat SDF = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.ENGLISH);
    /**
     * SDカードへファイルにログを書き込むためライターです。
     * 本ライターを生成している場合は、ログをファイルに出力し、それ以外は何もしません。
     */
    private static BufferedWriter sSdcardBufferedWriter = null;
    /** プライベートコンストラクタ */
    private Log()
    {
    }

    /**
     * タグにより指定されたログレベルがログを有効にするかを取得します。
     * 本メソッドの戻り値からタグによるログ出力の制御を行います。
     * 当メソッドは、Android の
     * {@link android.util.Log#isLoggable(String aTag, int aLevel)
     * メソッド<code>isLoggable(String aTag, int aLevel)</code>}
     * にタグ引数`casiolib`を指定して呼び出しています。
     * @param aLevel ログレベル
     * ログをチェックするログレベルには、{@link android.util.Log}の
     * {@link android.util.Log#VERBOSE VERBOSE}～
     * {@link android.util.Log#ASSERT ASSERT}までのレベルを指定します。
     * @return ログを有効とするならtrue、そうでないならfalse
     */
    public static boolean isLoggable(final int aLevel)
    {
        // The enum tag is not consulted, so a single level set for "casiolib" turns logcat output
        // on or off for every Tag at once.
        return (android.util.Log.isLoggable(LOGGABLE_TAG, aLevel));
    }

    /**
     * デバッグ時のログを出力します。
     * @param aTag タグ表示用文字列
     * @param aMessage 出力メッセージ
     */
    public static void d(final Tag aTag, final String aMessage)
    {
        // The logcat check does not gate the later steps: the file line is written whenever a file
        // is open, even if logcat output is suppressed.
        if (isLoggable(android.util.Log.DEBUG)) {
            android.util.Log.d(aTag.getTag(), aMessage);
        }
        // Both conditions are needed: GTS messages reach TimeCorrectInfo only in debug builds,
        // whatever the logcat level.
        if((aTag == Tag.GTS) && (BuildConfig.DEBUG)) {
            TimeCorrectInfo.getInstance().addLog(aMessage);
        }
        outputSdcard(android.util.Log.DEBUG,aTag.getTag() , aMessage);

    }

    /**
     * Warningレベルのログを出力します。
     * @param aTag タグ表示用文字列
     * @param aMessage 出力メッセージ
     */
    public static void w(final Tag aTag, final String aMessage)
    {
        if (isLoggable(android.util.Log.WARN)) {
            android.util.Log.w(aTag.getTag(), aMessage);
        }
        if((aTag == Tag.GTS) && (BuildConfig.DEBUG)) {
            TimeCorrectInfo.getInstance().addLog(aMessage);
        }
        outputSdcard(android.util.Log.WARN, aTag.getTag(), aMessage);
    }

    /**
     * Warningレベルのログを出力します。
     * @param aTag タグ表示用文字列
     * @param aMessage 出力メッセージ
     * @param aTr 出力したい例外
     */
    public static void w(final Tag aTag, final String aMessage, final Throwable aTr)
    {
        if (isLoggable(android.util.Log.WARN)) {
            android.util.Log.w(aTag.getTag(), aMessage, aTr);
        }
        if((aTag == Tag.GTS) && (BuildConfig.DEBUG)) {
            // TimeCorrectInfo gets the full stack trace on a new line.
            TimeCorrectInfo.getInstance().addLog(aMessage + "\n" + android.util.Log.getStackTraceString(aTr));
        }
        outputSdcard(android.util.Log.WARN, aTag.getTag(), aMessage + aTr);
    }

    /**
     * Errorレベルのログを出力します。
     * @param aTag タグ表示用文字列
     * @param aMessage 出力メッセージ
     */
    public static void e(final Tag aTag, final String aMessage)
    {
        if (isLoggable(android.util.Log.ERROR)) {
            android.util.Log.e(aTag.getTag(), aMessage);
        }
        if((aTag == Tag.GTS) && (BuildConfig.DEBUG)) {
            TimeCorrectInfo.getInstance().addLog(aMessage);
        }
        outputSdcard(android.util.Log.ERROR,aTag.getTag() , aMessage);
    }

    /**
     * Errorレベルのログを出力します。
     * @param aTag タグ表示用文字列
     * @param aMessage 出力メッセージ
     * @param aTr 出力したい例外
     */
    public static void e(final Tag aTag, final String aMessage, final Throwable aTr)
    {
        if (isLoggable(android.util.Log.ERROR)) {
            android.util.Log.e(aTag.getTag(), aMessage, aTr);
        }
        if((aTag == Tag.GTS) && (BuildConfig.DEBUG)) {
            TimeCorrectInfo.getInstance().addLog(aMessage + "\n" + android.util.Log.getStackTraceString(aTr));
        }
        // As in w, the file records only the exception's toString, glued to the message.
        outputSdcard(android.util.Log.ERROR,aTag.getTag() ,aMessage + aTr);
    }

    /**
     * Xamarin向けのインタフェースです。
     * debugレベルのログを出力します。
     * @param aTag タグ表示用文字列
     * @param aMessage 出力メッセージ
     */
    public static void debugForXamarin(final String aTag, final String aMessage)
    {
        // Logs only to logcat under the caller's own tag string, with no TimeCorrectInfo copy and
        // no file line.
        if (isLoggable(android.util.Log.DEBUG)) {
            android.util.Log.d(aTag, aMessage);
        }
    }

    /**
     * Xamarin向けのインタフェースです。
     * Warningレベルのログを出力します。
     * @param aTag タグ表示用文字列
     * @param aMessage 出力メッセージ
     */
    public static void warnForXamarin(final String aTag, final String aMessage)
    {
        if (isLoggable(android.util.Log.WARN)) {
            android.util.Log.w(aTag, aMessage);
        }
    }

    /**
     * Xamarin向けのインタフェースです。
     * errorレベルのログを出力します。
     * @param aTag タグ表示用文字列
     * @param aMessage 出力メッセージ
     */
    public static void errorForXamarin(final String aTag, final String aMessage)
    {
        if (isLoggable(android.util.Log.ERROR)) {
            android.util.Log.e(aTag, aMessage);
        }
    }

    /**
     * Every read or write of sSdcardBufferedWriter and sFilePath happens while holding this lock,
     * including the reentrant calls made from inside it.
     */
    static final private Object SDCARD_OUTPUT_LOCK = new Object();
    /**
     * Set only after the writer is built and cleared by stopSdcardOutput, so it names exactly the
     * file that stop hands to the media scanner.
     */
    static private String sFilePath = null;


    /**
     * SDカードへのログ出力を開始します。
     * @param aContext コンテキスト
     * @param aPrefix ログファイルに付加する文字列です。
     */
    public static void startSdcardOutput(final Context aContext, String aPrefix)
    {
        // stopSdcardOutput takes the same monitor, which Java lets the same thread re-enter;
        // calling it first closes and scans any earlier file, so at most one writer is open.
        synchronized (SDCARD_OUTPUT_LOCK) {
            stopSdcardOutput(aContext);
            File logDir = new File(aContext.getExternalFilesDir(null), "casiolib");
            // The writer was just cleared by stop, so this warning and the one below reach logcat
            // only, not any file.
            Log.w(Tag.OTHER, "aContext.getExternalFilesDir(null) = "+aContext.getExternalFilesDir(null));
            // mkdir creates only the last directory level; if it fails and the directory does not
            // already exist, file output stays off.
            if(!(logDir.exists() || logDir.mkdir() )){
                Log.w(Tag.OTHER, "filed make directory. directory="+logDir);
                return;
            }
            // The prefix comes first, then the date pattern expanded with the current local time,
            // so files started in different seconds get different names.
            String filename = aPrefix + DateFormat.format(FILE_DATE_FORMAT, Calendar.getInstance()).toString();
            File file = new File(logDir, filename);
            try {
                // Opened in append mode, so reusing a name, for example by restarting within the
                // same second, adds lines instead of truncating them.
                FileOutputStream fos = new FileOutputStream(file, true);
                final OutputStreamWriter osw = new OutputStreamWriter(fos, "UTF-8");
                sSdcardBufferedWriter = new BufferedWriter(osw);
                sFilePath = file.getPath();
            } catch (Exception e) {
                // On failure the writer stays null, so outputSdcard keeps returning early until a
                // later start succeeds.
                Log.w(Tag.OTHER, "catch:", e);
            }
        }
        // Runs after the lock is released; because it goes through outputSdcard, it becomes the
        // first line of the new file when one was opened.
        d(Tag.FILE, "start output sdcard. app-version="
                + CasioLibUtil.getApplicationVersionName(aContext)
                + ", lib-version="
                + aContext.getString(R.string.lib_version_name));
    }

    /**
     * SDカードにログを出力するログ出力を停止します。
     * @param aContext コンテキスト
     */
    public static void stopSdcardOutput(final Context aContext)
    {
        final String path;
        synchronized (SDCARD_OUTPUT_LOCK) {
            if (sSdcardBufferedWriter != null) {
                // The field is cleared before close, so the warning at the catch below re-enters
                // outputSdcard, finds null and does not write to the writer being closed.
                BufferedWriter bufferedWriter = sSdcardBufferedWriter;
                sSdcardBufferedWriter = null;
                try {
                    bufferedWriter.close();
                } catch (IOException e) {
                    Log.w(Tag.OTHER, "catch:", e);
                }
            }
            path = sFilePath;
            sFilePath = null;
        }
        // The path is copied under the lock but scanned outside it, so the media scanner request
        // never holds up logging threads.
        if (path != null) {
            MediaScannerConnection.scanFile(aContext.getApplicationContext(), new String[]{path}, new String[]{"text/plain"}, null);
        }
    }

    /**
     * SDカードのファイルにログを出力します。
     * @param aLevel ログレベル
     * @param aTag タグ
     * @param aMessage ログ内容
     */
    private static void outputSdcard(final int aLevel, final String aTag,  final String aMessage)
    {
        synchronized (SDCARD_OUTPUT_LOCK) {
            // With no file open, file logging is a no-op.
            if (sSdcardBufferedWriter == null) {
                return;
            }
            try {
                final String logText;
                // DEBUG maps to "D/" and WARN to "W/"; any other level, including ERROR, maps to
                // "E/", giving lines like "MM-dd HH:mm:ss.SSS W/File: text". The shared SDF
                // formatter is used only under this lock.
                if (aLevel == android.util.Log.DEBUG) {
                    logText = SDF.format(Calendar.getInstance().getTime()) + " D/" + aTag + ": " + aMessage;
                } else if (aLevel == android.util.Log.WARN) {
                    logText = SDF.format(Calendar.getInstance().getTime()) + " W/" + aTag + ": " + aMessage;
                } else {
                    logText = SDF.format(Calendar.getInstance().getTime()) + " E/" + aTag + ": " + aMessage;
                }
                sSdcardBufferedWriter.write(logText);
                sSdcardBufferedWriter.newLine();
                // Flushing after every line puts each line on disk right away, even if
                // stopSdcardOutput is never called, at the cost of one write per call.
                sSdcardBufferedWriter.flush();
            } catch (IOException e) {
                // Write errors are dropped and the writer stays open, so later calls try again.
                ;
            }
        }
    }
}
