/*
 * Reads a CSV debug file from the app's external files directory and merges its rows into the
 * per-day watch status records stored for one Bluetooth device. load asks the Context overload of
 * loadTestData to find and open the file. That overload passes a reader to the FileReader
 * overload, which turns each data row into a StatusInfo dated a given number of days before the
 * current UTC date. load then calls clearWatchStatusData on every stored record and copies
 * set-time count and charge power onto records whose date matches a test row. It appends test rows
 * with no match and writes the whole list back through the shared DB helper.
 */
package com.dradania.casiolib.analytics;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.text.TextUtils;

import com.dradania.casiolib.R;
import com.dradania.casiolib.application.CasioLib;
import com.dradania.casiolib.application.WatchInfo;
import com.dradania.casiolib.gts.TimeCorrectInfo;
import com.dradania.casiolib.util.CasioLibDBHelper;
import com.dradania.casiolib.util.FileReader;
import com.dradania.casiolib.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import lombok.SneakyThrows;

/**
 * 端末情報デバッグファイルから端末情報を読み込むヘルパ
 */
public class WatchStatusTestDataLoader {
    private static final int INDEX_BEFORE_DATE = 0;     // File Read 時 before_date カラムのindex
    private static final int INDEX_SET_TIME_COUNT = 1;  // File Read 時 set_time_count カラムのindex
    private static final int INDEX_CHARGE_POWER = 2;    // File Read 時 charge_power カラムのindex
    /**
     * Shorter rows are padded with nulls up to this length, so the three fixed column indexes can
     * always be read without an index error.
     */
    private static final int MIN_LENGTH = 3;            // File Read 時のcsv最小カラム数

    /**
     * Private constructor; the class is used only through its static methods.
     */
    private WatchStatusTestDataLoader() {
    }

    /**
     * 本日の日時より対象日数（符号を反転）だけさかのぼったデータを作成しDBに保存する
     * @param aContext Context
     * @param aBleDev  対象のBLEデバイス
     * @return true:ロード成功、false:ロード失敗
     */
    @SuppressWarnings("TryFinallyCanBeTryWithResources")
    public static boolean load(Context aContext, BluetoothDevice aBleDev) {
        // Null means the file is missing or could not be read; in that case nothing is written to
        // the DB.
        List<WatchInfo.StatusInfo> testlist = loadTestData(aContext);
        if (testlist == null) {
            return false;
        }
        // 対象の日付のデータ（今ある実データ）を実データとマージする。
        CasioLibDBHelper helper = CasioLib.getInstance().getDBHelper();
        // The returned list is changed in place and later written back, so it must accept the add
        // calls in the merge loop below.
        List<WatchInfo.StatusInfo> statusInfoList = helper.getWatchStatusList(aBleDev, 0, Integer.MAX_VALUE);

        for (WatchInfo.StatusInfo status : statusInfoList) {
            // Runs on every stored record before the merge, whether or not the test file has a row
            // for that record's date.
            status.clearWatchStatusData();
        }

        for (WatchInfo.StatusInfo testInfo : testlist) {
            WatchInfo.StatusInfo targetInfo = null;

            for (WatchInfo.StatusInfo info : statusInfoList) {
                // Dates are compared as the int day keys made by getDateFromTime; the first stored
                // record with an equal key is used.
                if (testInfo.getDate() == info.getDate()) {
                    targetInfo = info;
                    break;
                }
            }
            // With no stored record for that day, the test object itself is appended and gets
            // inserted. Otherwise only set-time count and charge power are copied onto the
            // existing record.
            if (targetInfo == null) {
                statusInfoList.add(testInfo);
            } else {
                targetInfo.setSetTimeCount(testInfo.getSetTimeCount());
                targetInfo.setChargePower(testInfo.getChargePower());
            }
        }

        // Stored and appended records go to the DB together in a single call. The method returns
        // true even when the file held no usable rows.
        helper.insertOrUpdateWatchStatusList(aBleDev, statusInfoList);

        return true;
    }

    /**
     * 設定されているCSVファイルから設定時刻回数、充電度などを取得する
     * @param aContext Context
     * @return 設定時刻回数、充電度などのリスト
     */
    @SneakyThrows
    @SuppressWarnings("TryFinallyCanBeTryWithResources")
    private static List<WatchInfo.StatusInfo> loadTestData(Context aContext) {
        // The file name comes from a string resource and is resolved inside the app-specific
        // external files directory.
        final String fileName = aContext.getString(R.string.watch_status_test_file_name);
        Log.d(Log.Tag.OTHER, "WatchStatusTestDataLoader aContext.getExternalFilesDir(null) " + aContext.getExternalFilesDir(null));
        File file = new File(aContext.getExternalFilesDir(null), fileName);
        // A missing file is only logged, and the null return makes load return false.
        if (!file.exists()) {
            Log.w(Log.Tag.OTHER, "[DA] not found test file: " + file.getAbsolutePath());
            return null;
        }

        List<WatchInfo.StatusInfo> result = null;
        FileReader fr = null;
        try {
            fr = FileReader.createFromFile(file);
            // An IOException from opening or parsing is logged and leaves result null. The finally
            // block closes the reader whether or not parsing succeeded.
            result = loadTestData(fr);
        } catch (IOException e) {
            Log.w(Log.Tag.OTHER, "catch:", e);
        } finally {
            if (fr != null) {
                fr.close();
            }
        }

        return result;
    }

    /**
     * 設定されているデータから本日の日時より対象日数（符号を反転）だけさかのぼったデータを取得する
     * （対象日数だけさかのぼった設定日回数、充電度などを取得する）
     * @param reader      設定時刻回数、充電度などを取得する元となる、端末情報ファイル読み込み用リーダー
     * @return 作成した端末情報
     */
    private static List<WatchInfo.StatusInfo> loadTestData(FileReader reader) throws IOException {
        // 基準となる UTC の日付
        Calendar baseCalendarUTC = TimeCorrectInfo.getInstance().currentCalendarUTC();

        List<WatchInfo.StatusInfo> listSt = new ArrayList<>();

        String line;
        // The first line is treated as a header and dropped; skip counts the lines still to drop.
        int skip = 1;
        while ((line = reader.readLine()) != null) {
            if (skip > 0) {
                skip--;
                continue;
            }
            // split drops trailing empty strings, so a row such as "3,," gives a single column and
            // is then padded to three.
            String[] cols = line.split(",");
            if ( cols.length < MIN_LENGTH) {
                // 不足をnullで埋める
                cols = Arrays.copyOf(cols, MIN_LENGTH);
            }
            String beforeDateColumn = cols[INDEX_BEFORE_DATE];
            String setTimeCountColumn = cols[INDEX_SET_TIME_COUNT];
            String chargePowerColumn = cols[INDEX_CHARGE_POWER];

            try {
                // The day offset is required. An empty, null or non-numeric value throws
                // NumberFormatException, and the row is logged and skipped.
                int aBeforeDate = Integer.parseInt(beforeDateColumn);
                // TextUtils.isEmpty treats padded nulls as empty, so a missing set-time count
                // becomes 0 and a missing charge power becomes -1.
                int aSetTimeCount = TextUtils.isEmpty(setTimeCountColumn) ? 0 : Integer.parseInt(setTimeCountColumn);
                int aChargePower = TextUtils.isEmpty(chargePowerColumn) ? -1 : Integer.parseInt(chargePowerColumn);

                // Negative offsets are rejected: 0 means the current UTC day, and 3 means three
                // days earlier.
                if (aBeforeDate >= 0) {
                    // 基準となる UTC の日付から aBeforeDate 日分戻した日付（新しいインスタンスを生成）
                    Calendar wkCalendar = (Calendar)baseCalendarUTC.clone();
                    // Adding the negated offset moves backwards. With a base on the 10th and an
                    // offset of 3 the result is the 7th, and Calendar rolls into the previous
                    // month when needed.
                    wkCalendar.add(wkCalendar.DAY_OF_MONTH, aBeforeDate * (-1));
                    // The shifted moment is reduced to the int day key that load uses for
                    // matching.
                    int wkWatchStatusDate = WatchInfo.StatusInfo.getDateFromTime(wkCalendar.getTimeInMillis());

                    WatchInfo.StatusInfo wkWatchStatusInfo = new WatchInfo.StatusInfo(wkWatchStatusDate);
                    wkWatchStatusInfo.setSetTimeCount(aSetTimeCount);
                    wkWatchStatusInfo.setChargePower(aChargePower);
                    listSt.add(wkWatchStatusInfo);
                } else {
                    Log.w(Log.Tag.OTHER, "Unknown value:" + line);
                }
            }
            catch(NumberFormatException e) {
                Log.w(Log.Tag.OTHER, "Unknown value:" + line, e);
            }
        }
        // Rows that failed to parse are left out, so a header-only file gives an empty list rather
        // than null.
        return listSt;
    }
}
