/*
 * Stores serialized events as text lines in per-day files in the app's internal storage, reads a
 * date range back as one string, and packs a range into a zip file. All file work runs as
 * Runnables on one static background HandlerThread shared by every instance. Each task is added to
 * a static pending list before it is posted and removes itself when it ends; the thread quits once
 * that list is empty. Results go to optional listeners, which are called on that background
 * thread. Filtering writes temporary "_filtered" copies, and a retention sweep queued from
 * addLogEvent at most once a day deletes those copies and the old day files.
 */
package com.dradania.eventlogger;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 各種イベントログを出力するためのクラスです。<br/>
 *
 */
public class CasioEventLogger {

    private static final String TAG = "CasioLog";

    private static final String LOG_BASE_DIR = "casio_log";
    /**
     * Retention in days; cleanLogFiles keeps files from today and the 14 days before it.
     */
    private static final int LATEST_LOG_FILE_DATE = 14;
    /**
     * Size in bytes (5,000,000) beyond which getLogFile starts a new numbered file for the same
     * day.
     */
    private static final long MAX_FILE_SIZE = 5 * 1000 * 1000;

    /**
     * Guards creation of sHandler and its shutdown in onTaskFinished, so a new thread is not
     * started while the old looper is being quit.
     */
    private static final Object sLock = new Object();
    private static Handler sHandler;
    /**
     * Tasks posted but not yet finished; the handler thread quits when this becomes empty.
     */
    private static CopyOnWriteArrayList<Runnable> sTasks = new CopyOnWriteArrayList<Runnable>();

    /**
     * Time of the last sweep request, shared by all instances in the process; null means no sweep
     * has been requested yet.
     */
    private static Date sLastLogFileSwept = null;

    private final Context mContext;
    private OnAddEventLogListener mAddEventLogListener;
    private OnExportToZipListener mExportToZipListener;
    private OnLoadLogListener mLoadLogListener;

    public enum CasioEventLoggerError {
        /**
         * {@link #Generic}は特に理由が特定されない場合や、
         * 理由が取得出来ないような型であることから、Genericと設定する。<br/>
         */
        Generic,

        /**
         * {@link #NoLogs}はzipファイル作成時にログファイルが見つからなかった場合に設定される。
         */
        NoLogs;
    }

    /**
     * イベントログを追加する際に指定しているイベントリスナです。<br/>
     * 実行結果が出力されます。<br/>
     */
    public interface OnAddEventLogListener {

        /**
         * {@link #addLogEvent(CasioEventLog)} で指定されたログを追加が完了したコールバックです。
         *
         * @param eventLog イベントのログ
         */
        void onAdd(CasioEventLog eventLog);

        /**
         * {@link #addLogEvent(CasioEventLog)} でイベントログを追加中に失敗した場合のコールバックです。<br/>
         *
         * @param error {@link CasioEventLoggerError}
         */
        void onAddError(CasioEventLoggerError error);
    }

    /**
     * Receives the result of exportToZip, called on the logger's background thread.
     */
    public interface OnExportToZipListener {

        /**
         * {@link #exportToZip(Date, Date, File, String)}でログファイルのzip化に成功した場合のコールバックです。<br/>
         *
         * @param file zip化されたファイル
         */
        void onFinish(File file);

        /**
         * {@link #exportToZip(Date, Date, File, String)}でログファイルのzip化に失敗した場合のコールバックです。<br/>
         *
         * @param error {@link CasioEventLoggerError}
         */
        void onExportError(CasioEventLoggerError error);
    }

    /**
     * {@link #getLogs(Date, Date)}で指定するイベントリスナです。<br/>
     */
    public interface OnLoadLogListener {

        /**
         * ログファイルの読み込み完了のコールバックです。
         *
         * @param log 読み込んだログ
         */
        void onLoad(String log);

        /**
         * ログファイルの読み込みに失敗した場合のコールバックです。
         *
         * @param error {@link CasioEventLoggerError}
         */
        void onLoadError(CasioEventLoggerError error);
    }

    /**
     * Decides for each parsed event line whether a filtered copy keeps it; lines that do not parse
     * as events are always kept.
     */
    public interface EventLogFilter {

        boolean isIncludeEventLog(CasioEventLog eventLog);
    }

    /**
     * コンストラクタです。<br/>
     *
     * @param context コンテキスト
     */
    public CasioEventLogger(Context context) {
        // The context is used only to locate the app's files directory.
        mContext = context;
    }

    /**
     * ログ出力先のディレクトリを取得します。<br/>
     * 存在しない場合は作成します。<br/>
     *
     * @return ログ出力先のディレクトリ
     */
    private File getLogDir() {
        // The log directory sits under the app's internal files directory, so each call resolves
        // the same path.
        File logdir = new File(mContext.getFilesDir(), LOG_BASE_DIR);
        if (!logdir.exists()) {
            logdir.mkdirs();
        }
        return logdir;
    }

    /**
     * イベントログの追加が完了時のリスナを設定します。<br/>
     *
     * @param listener イベントログの追加が完了時のリスナ
     */
    public void setOnAddEventLogListener(OnAddEventLogListener listener) {
        mAddEventLogListener = listener;
    }

    /**
     * ログのzip化完了のイベントリスナを設定します。<br/>
     *
     * @param listner zip化完了リスナ
     */
    public void setOnExportToZipListener(OnExportToZipListener listner) {
        mExportToZipListener = listner;
    }

    /**
     * ログファイルから読み込み完了時のリスナを設定します。<br/>
     *
     * @param listner ログファイル読み込み完了リスナ
     */
    public void setOnLoadLogListener(OnLoadLogListener listner) {
        mLoadLogListener = listner;
    }

    /**
     * ログの追加を行います。<br/>
     * ログを表すクラスは、{@link CasioEventLog} もしくは {@link CasioEventLog} を継承したクラスを使用します。<br/>
     * ログの追加完了を通知してもらいたい場合は、リスナを設定します。
     *
     * @param event イベントのログ
     * @see #setOnAddEventLogListener(OnAddEventLogListener)
     */
    public void addLogEvent(final CasioEventLog event) {

        // Runs on the handler thread, so the timestamp records when the write happens, not when
        // addLogEvent was called.
        final Runnable task = new Runnable() {
            @Override
            public void run() {

                // タイムスタンプの記録
                event.setTimestamp(new Date());

                boolean written = true;
                Writer writer = null;
                try {
                    // The file is opened in append mode; getLogFile(true) returns today's latest
                    // file, or a new numbered one if that file is over MAX_FILE_SIZE.
                    writer = new FileWriter(getLogFile(true), true);
                    writer.write(event.serialize() + "\n");
                    // Closing inside the try makes a failed flush count as a failed write; the
                    // close in finally covers paths where write threw first.
                    writer.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    written = false;
                } finally {
                    if (writer != null) {
                        try {
                            writer.close();
                        } catch (Exception e) {
                            // fail safe
                        }
                    }
                }

                // The listener is read when the task runs, so a listener set after addLogEvent but
                // before the write still receives the result.
                if (mAddEventLogListener != null) {
                    if (written == true) {
                        mAddEventLogListener.onAdd(event);
                    } else {
                        mAddEventLogListener.onAddError(CasioEventLoggerError.Generic);
                    }
                }

                // Must be the last step, because it may quit the looper that runs this task.
                onTaskFinished(this);
            }
        };

        // The task is counted before it is posted, so a task that finishes first cannot see an
        // empty list and stop the thread before this one runs.
        sTasks.add(task);
        getHandler().post(task);

        // 前回のログ削除処理実行から一定時間経過後に削除処理を実行する
        boolean isClean = true;
        if (sLastLogFileSwept != null) {
            Date now = new Date();
            // The sweep is skipped while the last one is within 86,400,000 ms in either direction;
            // Math.abs also skips it when the clock has moved back by less than a day.
            if (Math.abs(now.getTime() - sLastLogFileSwept.getTime()) <= 1000 * 60 * 60 * 24) {
                isClean = false;
            }
        }
        if (isClean) {
            cleanLogFiles();
            sLastLogFileSwept = new Date();
        }
    }

    /**
     * Returns the day files whose name date falls in the range, sorted by name; with a filter it
     * returns the filtered copies instead of the originals.
     */
    private File[] findLogFiles(final Date fromDate, final Date toDate, final EventLogFilter filter) {

        // 終了日の終端を求める
        Date toDateExclusive = null;
        // Moves toDate to the start of the next day in the default time zone, e.g. 15:30 on some
        // day becomes 00:00 of the day after, so the whole end day is included.
        Calendar calendar = new GregorianCalendar(TimeZone.getDefault());
        calendar.setTime(toDate);
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        calendar.set(GregorianCalendar.HOUR_OF_DAY, 0);
        calendar.set(GregorianCalendar.MINUTE, 0);
        calendar.set(GregorianCalendar.SECOND, 0);
        calendar.set(GregorianCalendar.MILLISECOND, 0);
        toDateExclusive = calendar.getTime();

        // 対象ファイルリスト取得
        final Date toDateExclusive1 = toDateExclusive;
        File[] targetFileList = getLogDir().listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {

                // フィルタ済みのファイルは対象から外す
                if (file.getName().contains("_filtered")) {
                    return false;
                }

                Date fileDate = getDateOfLog(file);
                // Both bounds are strict. getDateOfLog gives the file's day with the current time
                // of day, so a file named for fromDate's own day matches only when fromDate's time
                // is earlier than now.
                if (fileDate != null && fileDate.after(fromDate) && fileDate.before(toDateExclusive1)) {
                    return true;
                }

                return false;
            }
        });

        // ファイル名でソート
        Arrays.sort(targetFileList, new Comparator<File>() {
            @Override
            public int compare(File file1, File file2) {
                // Names start with yyyyMMdd_ followed by a four-digit index, so name order is
                // chronological order.
                return file1.getName().compareTo(file2.getName());
            }
        });

        // ログのフィルタリングを行う.
        if (filter != null) {
            List<File> filteredFileList = new ArrayList<File>();
            for (File srcFile : targetFileList) {
                String srcFileName = srcFile.getName();
                int extensionIndex = srcFileName.lastIndexOf(".");
                // The marker goes before the extension, e.g. yyyyMMdd_0001.txt becomes
                // yyyyMMdd_0001_filtered.txt next to the source file.
                String destFileName = srcFileName.substring(0, extensionIndex) + "_filtered" + srcFileName.substring(extensionIndex);
                File destFile = new File(srcFile.getParent(), destFileName);

                BufferedReader reader = null;
                Writer writer = null;
                try {
                    reader = new BufferedReader(new FileReader(srcFile));
                    // Opened without append, so an earlier filtered copy of the same file is
                    // overwritten.
                    writer = new FileWriter(destFile);

                    String line = reader.readLine();
                    while (line != null) {
                        // Lines that do not parse as an event are copied unchanged in the else
                        // branch below.
                        CasioEventLog log = CasioEventLog.createFromString(line);

                        if (log != null) {
                            // フィルタにマッチするログのみ出力する
                            if (filter.isIncludeEventLog(log)) {
                                writer.write(line + "\n");
                            }
                        } else {
                            // イベントログ以外だった場合はそのまま出力する
                            writer.write(line + "\n");
                        }
                        line = reader.readLine();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (writer != null) {
                        try {
                            writer.close();
                        } catch (Exception e) {

                        }
                    }
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (Exception e) {

                        }
                    }
                }

                // The copy is added even when copying threw, so the result holds one entry per
                // source file.
                filteredFileList.add(destFile);
            }
            targetFileList = filteredFileList.toArray(new File[filteredFileList.size()]);
        }

        return targetFileList;
    }

    private void cleanLogFiles() {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                // 2000/01/01から保持期間を過ぎた日付までのログファイルを削除する
                Calendar calendar = new GregorianCalendar();
                // The lower bound only needs to precede every file date; the time of day is
                // whatever the calendar held at creation.
                calendar.set(2000, 0, 1);
                Date defaultDay = calendar.getTime();
                calendar.setTime(new Date());
                // The cutoff is now minus 15 days, and findLogFiles extends it to the next
                // midnight. Run on day D, it deletes files dated D-15 and earlier and keeps those
                // from D-14 through D.
                calendar.add(Calendar.DAY_OF_MONTH, (LATEST_LOG_FILE_DATE + 1) * -1);
                Date greaterThanDay = calendar.getTime();

                File[] targetFileList = findLogFiles(defaultDay, greaterThanDay, null);
                if (targetFileList != null) {
                    for (File targetFile : targetFileList) {
                        targetFile.delete();
                    }
                }

                // ログのフィルタリングで作成されたファイルは最後に一斉に削除する
                targetFileList = getLogDir().listFiles(new FileFilter() {
                    @Override
                    public boolean accept(File file) {
                        return file.getName().contains("_filtered");
                    }
                });
                if (targetFileList != null) {
                    for (File targetFile : targetFileList) {
                        targetFile.delete();
                    }
                }

                onTaskFinished(this);
            }
        };

        sTasks.add(task);
        getHandler().post(task);
    }

    /**
     * 指定した範囲でログファイルを取得します。<br/>
     *
     * @param fromDate 開始日
     * @param toDate   終了日
     */
    public void getLogs(final Date fromDate, final Date toDate) {
        // Same as the three-argument form with no filter, so the original day files are read.
        getLogs(fromDate, toDate, null);
    }

    /**
     * 指定した範囲でログファイルを取得します。<br/>
     *
     * @param fromDate 開始日
     * @param toDate   終了日
     * @param filter   フィルタ
     */
    public void getLogs(final Date fromDate, final Date toDate, final EventLogFilter filter) {

        // ログ取得
        Runnable task = new Runnable() {
            @Override
            public void run() {

                File[] targetFileList = findLogFiles(fromDate, toDate, filter);

                String logs = null;
                // No matching files leaves logs null, so the listener receives onLoadError with
                // Generic rather than an empty string.
                if (targetFileList != null && targetFileList.length > 0) {
                    BufferedReader reader = null;
                    try {
                        StringBuffer sb = new StringBuffer();

                        // ログファイルの内容を全て読み込む
                        for (File file : targetFileList) {
                            // The reader is reassigned for each file; the finally block closes
                            // only the last one, which covers a file that failed partway.
                            reader = new BufferedReader(new FileReader(file));

                            String line = reader.readLine();
                            // Reading a file stops at its first empty line as well as at its end;
                            // every kept line is given back its newline.
                            while (!TextUtils.isEmpty(line)) {
                                sb.append(line + "\n");
                                line = reader.readLine();
                            }
                            reader.close();
                        }

                        logs = sb.toString();

                    } catch (FileNotFoundException e) {
                        // 読み込みに失敗した場合はエラーとして通知する
                    } catch (IOException e) {
                        // 読み込みに失敗した場合はエラーとして通知する
                    } catch (OutOfMemoryError e) {
                        // 読み込みに失敗した場合はエラーとして通知する
                    } finally {
                        if (reader != null) {
                            try {
                                reader.close();
                            } catch (Exception e) {

                            }
                        }
                    }
                }


                // Any caught failure leaves logs null and is reported as Generic.
                if (mLoadLogListener != null) {
                    if (logs != null) {
                        mLoadLogListener.onLoad(logs);
                    } else {
                        mLoadLogListener.onLoadError(CasioEventLoggerError.Generic);
                    }
                }

                onTaskFinished(this);
            }
        };

        sTasks.add(task);
        getHandler().post(task);
    }

    /**
     * 指定した範囲のログファイルをZIPファイルに出力します。<br/>
     *
     * @param fromDate 開始日
     * @param toDate   終了日
     */
    public void exportToZip(final Date fromDate, final Date toDate, final File exportDir, final String prefix) {
        // Same as the five-argument form with no filter.
        exportToZip(fromDate, toDate, exportDir, prefix, null);
    }

    /**
     * 指定した範囲のログファイルをZIPファイルに出力します。<br/>
     *
     * @param fromDate  開始日
     * @param toDate    終了日
     * @param exportDir 出力先
     * @param prefix    ファイル名に付加する接頭辞
     * @param filter    フィルタ
     */
    public void exportToZip(final Date fromDate, final Date toDate, final File exportDir, final String prefix, final EventLogFilter filter) {

        Runnable task = new Runnable() {
            @Override
            public void run() {

                File zip = null;
                // Generic is reported for any failure other than finding no files, which switches
                // it to NoLogs.
                CasioEventLoggerError error = CasioEventLoggerError.Generic;

                byte[] buf = new byte[1024];
                ZipOutputStream zos = null;
                BufferedInputStream bis = null;
                try {

                    File[] targetFileList = findLogFiles(fromDate, toDate, filter);

                    if (targetFileList != null && targetFileList.length > 0) {
                        // With the name-sorted list, the first and last entries give the earliest
                        // and latest days in the zip name, as prefix_yyyyMMdd_yyyyMMdd.zip.
                        Date startDate = getDateOfLog(targetFileList[0]);
                        Date lastDate = getDateOfLog(targetFileList[targetFileList.length - 1]);

                        // ZIPファイルの作成
                        String formatFromDate = new SimpleDateFormat("yyyyMMdd", Locale.JAPAN).format(startDate);
                        String formatLastDate = new SimpleDateFormat("yyyyMMdd", Locale.JAPAN).format(lastDate);
                        String zipFileName = prefix + "_" + formatFromDate + "_" + formatLastDate + ".zip";
                        zip = new File(exportDir, zipFileName);
                        // An existing zip with the same name is removed before writing.
                        zip.delete();
                        zos = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zip)));

                        for (File targetFile : targetFileList) {
                            // The entry name is the path relative to the log directory, which for
                            // files directly in it is just the file name.
                            String outfile = targetFile.getAbsolutePath().replace(getLogDir().getAbsolutePath() + File.separator, "");

                            // ログのフィルタリングを行っている場合はファイル名からその情報を除去しておく
                            outfile = outfile.replace("_filtered", "");
                            // After the marker is stripped, a filtered copy such as
                            // yyyyMMdd_0000_filtered.txt is stored under the original name
                            // yyyyMMdd_0000.txt.
                            zos.putNextEntry(new ZipEntry(outfile));

                            bis = new BufferedInputStream(new FileInputStream(targetFile));

                            int readNum = bis.read(buf);
                            // A read of -1 at end of file ends the copy of that entry.
                            while (readNum > 0) {
                                zos.write(buf, 0, readNum);
                                readNum = bis.read(buf);
                            }

                            bis.close();
                        }
                        // The stream is closed here on success, so the zip is complete before the
                        // listener is called.
                        zos.close();
                    } else {
                        error = CasioEventLoggerError.NoLogs;
                    }
                } catch (IOException e) {
                    // 作成途中のZIPファイルは削除する
                    if (zip != null) {
                        // Clearing zip makes the listener report an error with the default
                        // Generic.
                        zip.delete();
                        zip = null;
                    }
                } finally {
                    // These closes repeat ones already done on success; if one throws, the zip is
                    // deleted and treated as failed.
                    try {
                        if (bis != null) {
                            bis.close();
                        }
                        if (zos != null) {
                            zos.close();
                        }
                    } catch (Exception e) {
                        if (zip != null) {
                            zip.delete();
                            zip = null;
                        }
                    }
                }

                // A non-null zip means the export succeeded; otherwise error holds Generic or
                // NoLogs.
                if (mExportToZipListener != null) {
                    if (zip != null) {
                        mExportToZipListener.onFinish(zip);
                    } else {
                        mExportToZipListener.onExportError(error);
                    }
                }

                onTaskFinished(this);
            }
        };

        sTasks.add(task);
        getHandler().post(task);
    }

    /**
     * ログファイルを取得します。<br/>
     *
     * @param newFileIfOverSize ファイルサイズが上限に達している場合に新しくファイルを作成する。
     * @return ログファイル
     */
    private File getLogFile(final boolean newFileIfOverSize) {

        // プレフィックスのフォーマット
        final String dateStr = new SimpleDateFormat("yyyyMMdd_", Locale.JAPAN).format(new Date());

        // 接頭辞で本日分のログファイルを抽出
        // フィルタ済みのものは除く
        File[] list = getLogDir().listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File file, String filename) {
                // Only today's unfiltered files match, selected by the yyyyMMdd_ prefix.
                return filename.startsWith(dateStr) && !filename.contains("_filtered");
            }
        });

        // ログファイルのリストを降順ソート
        Arrays.sort(list, new Comparator<File>() {
            @Override
            public int compare(File o1, File o2) {
                // Descending name order puts the highest-numbered file of today first.
                return o2.getName().compareTo(o1.getName());
            }
        });

        // ログファイルの名前を決定する
        int fileIndex = 0;
        if (list != null && list.length > 0) {

            // サイズが超過している場合新しいファイルを作成する
            if (newFileIfOverSize && list[0].length() > MAX_FILE_SIZE) {
                // The index comes from the file count. With _0000 and _0001 present, an oversized
                // _0001 gives index 2 (_0002); otherwise index 1 reuses _0001. With no file today
                // the index stays 0, giving _0000.
                fileIndex = list.length;
            } else {
                fileIndex = list.length - 1;
            }
        }

        // The index is padded to four digits, which keeps name order equal to numeric order.
        String name = String.format("%s%04d.txt", dateStr, fileIndex);
        return new File(getLogDir(), name);
    }

    /**
     * Parses the leading yyyyMMdd before the first underscore. It returns null when there is no
     * underscore, the name starts with one, or the digits do not parse.
     */
    private static Date getDateOfLog(File file) {
        // ファイル名から日付を抽出する
        String name = file.getName();

        int dateEnd = name.indexOf("_");
        if (dateEnd > 0) {
            String dateStr = name.substring(0, dateEnd);
            try {
                int year = Integer.parseInt(dateStr.substring(0, 4));
                int month = Integer.parseInt(dateStr.substring(4, 6)) - 1;
                // The day is everything after the month digits, up to the underscore.
                int day = Integer.parseInt(dateStr.substring(6));

                // 日付オブジェクトを作成
                Calendar cal = new GregorianCalendar(TimeZone.getDefault());
                // Only year, month and day are set; time fields keep the values of the moment the
                // calendar was created, which is the current time.
                cal.set(year, month, day);
                return cal.getTime();
            } catch (Exception e) {
                return null;
            }
        }

        return null;
    }

    /**
     * Creates the shared thread lazily on first use and again after onTaskFinished has quit it, so
     * every instance posts to the same thread.
     */
    private Handler getHandler() {
        synchronized (sLock) {
            if (sHandler == null) {
                HandlerThread handlerThread = new HandlerThread("casio_log_handler");
                handlerThread.start();
                sHandler = new Handler(handlerThread.getLooper());
            }
        }
        return sHandler;
    }

    /**
     * Runs on the handler thread at the end of each task; when no task remains, it stops the
     * thread so that nothing stays alive between bursts of work.
     */
    private void onTaskFinished(Runnable task) {
        synchronized (sLock) {

            // ログ出力用タスクから削除
            sTasks.remove(task);

            // ログ出力タスクが無くなったら、スレッドを終了させる
            if (sTasks.size() <= 0) {
                // Quitting the looper lets the thread end; the next getHandler call starts a new
                // thread.
                sHandler.getLooper().quit();
                sHandler = null;
            }
        }
    }
}
