/*
 * Holds Ramadan period rows for DST rules. Each row is an int[11] with a rule code and a start and
 * end year, month, day, hour and minute, read from a comma-separated file whose first line holds
 * the sum of each column. loadDstRamadan and loadDstRamadanFromFile both fill a list through load,
 * which skips that first line, and wrap the rows in a DstRamadan. loadDstRamadan tries the
 * downloaded file first and falls back to the bundled asset when that gives no rows. isRamadan
 * tests a time against the rows of one rule code in a given time zone, and checkDstRamadanPeriod
 * passes every row, as UTC calendars, to DstRules for validation. checkDstRamadanFile validates a
 * file on its own by checking field ranges and matching the first-line sums against the data rows.
 */
package com.dradania.casiolib.airdata.dstinfo;

import android.content.Context;

import com.dradania.casiolib.airdata.AirDataConfig;
import com.dradania.casiolib.application.CasioLib;
import com.dradania.casiolib.gts.TimeCorrectInfo;
import com.dradania.casiolib.util.FileReader;
import com.dradania.casiolib.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public final class DstRamadan {

    /** 開始年[YYYY] */
    private static final int INDEX_START_YEAR = 1;

    /** 開始月[MM] */
    private static final int INDEX_START_MONTH = 2;

    /** 開始日[DD] */
    private static final int INDEX_START_DAY = 3;

    /** 開始時[HH] */
    private static final int INDEX_START_HOUR = 4;

    /** 開始分[MM] */
    private static final int INDEX_START_MINUTE = 5;

    /** 終了年[YYYY] */
    private static final int INDEX_END_YEAR = 6;

    /** 終了月[MM] */
    private static final int INDEX_END_MONTH = 7;

    /** 終了日[DD] */
    private static final int INDEX_END_DAY = 8;

    /** 終了時[HH] */
    private static final int INDEX_END_HOUR = 9;

    /** 終了分[MM] */
    private static final int INDEX_END_MINUTE = 10;

    /** DST ルールコード */
    private static final int INDEX_DST_RULE = 0;

    /** 日時の表示形式。 */
    private static final CharSequence FORMAT = "yyyy年MM月dd日 E曜日 HH:mm z";

    /** DST ラマダン期間 情報 */
    private final List<int[]> mData;

    /**
     * ラマダン期間情報クラス コンストラクタ。
     *
     * @param data ラマダン期間データ
     */
    public DstRamadan(final List<int[]> data) {

        // The list is kept by reference, not copied, so both query methods see later changes the
        // caller makes to it. With an empty list, isRamadan returns false and
        // checkDstRamadanPeriod returns true.
        mData = data;
    }

    /**
     * 指定時刻が各国DST ラマダン期間内か判定します。
     *
     * @param dstruleCode DST Code
     * @param tz TimeZone
     * @param utcSec チェック対象の時刻
     * @param correct 開始日時の補正値(分)
     * @return 各国DST ラマダン期間の場合 true
     */
    public boolean isRamadan(final int dstruleCode, final TimeZone tz, final long utcSec, final int correct) {
        // The check calendar carries the target time. Start and end are templates reused for every
        // row, and their seconds and milliseconds are zeroed only once here because each row sets
        // only year through minute.
        Calendar checkCalendar = TimeCorrectInfo.getCommonCalendar(tz, utcSec);//チェック対象カレンダー
        Calendar startCalendar = TimeCorrectInfo.getCommonCalendar(tz);//比較開始カレンダー
        startCalendar.set(Calendar.SECOND, 0);
        startCalendar.set(Calendar.MILLISECOND, 0);
        Calendar endCalendar = TimeCorrectInfo.getCommonCalendar(tz);//比較終了カレンダー
        endCalendar.set(Calendar.SECOND, 0);
        endCalendar.set(Calendar.MILLISECOND, 0);

        // Rows with other rule codes are skipped, and the method returns on the first period that
        // contains the check time, so row order does not change the result.
        for (final int[] data : mData) {
            if (dstruleCode != data[INDEX_DST_RULE]) {
                continue;
            }
            // チェック対象のCodeと一致する場合のみ判定処理する。
            startCalendar.set(Calendar.YEAR, data[INDEX_START_YEAR]);
            // Calendar.MONTH is zero-based, so a stored month of 3 (March) becomes 2; adding 0
            // leaves the value as it is.
            startCalendar.set(Calendar.MONTH, data[INDEX_START_MONTH] - 1 + 0);
            startCalendar.set(Calendar.DATE, data[INDEX_START_DAY]);
            startCalendar.set(Calendar.HOUR_OF_DAY, data[INDEX_START_HOUR]);
            startCalendar.set(Calendar.MINUTE, data[INDEX_START_MINUTE]);

            // Every end field is set again for each row, so nothing from the previous row's end
            // time carries over.
            endCalendar.set(Calendar.YEAR, data[INDEX_END_YEAR]);
            endCalendar.set(Calendar.MONTH, data[INDEX_END_MONTH] - 1 + 0);
            endCalendar.set(Calendar.DATE, data[INDEX_END_DAY]);
            endCalendar.set(Calendar.HOUR_OF_DAY, data[INDEX_END_HOUR]);
            endCalendar.set(Calendar.MINUTE, data[INDEX_END_MINUTE]);

            // Moves the start earlier by correct minutes and leaves the end alone. For example, a
            // start of 2024-03-11 00:00 with correct = 30 becomes 2024-03-10 23:30. Because every
            // start field is set again on the next row, the shift does not build up across rows,
            // and the seconds stay at zero.
            startCalendar.setTimeInMillis(//みなし時間を反映
                    startCalendar.getTimeInMillis() - TimeUnit.MINUTES.toMillis(correct));

            if (isRamadan(checkCalendar, startCalendar, endCalendar)) {
                return true;
            }
        }
        return false;
    }

    /**
     * ラマダン期間情報に存在するか判断します。
     *
     * @param check チェック対象のカレンダー
     * @param start 開始日時のカレンダー
     * @param end 終了日時のカレンダー
     * @return 存在する場合 true
     */
    private static boolean isRamadan(final Calendar check, final Calendar start, final Calendar end) {

        // Both bounds are exclusive, so a check time exactly equal to the shifted start or to the
        // end minute counts as outside. after and before compare the calendars' instants in
        // milliseconds.
        return check.after(start) && check.before(end);
    }

    /**
     * DstRamadan の各期間をDstRules で判定します。
     *
     * @param dstRules DstRules
     * @return 全期間の判定が成功した場合 true
     */
    public boolean checkDstRamadanPeriod(final DstRules dstRules) {
        // Starts as true, so a DstRamadan with no rows passes. The first row DstRules rejects sets
        // false and ends the loop, so later rows are not checked.
        boolean ret = true;
        // Fields here are read as UTC, unlike isRamadan, which uses the caller's zone, and no
        // correction offset is applied.
        Calendar startCalendar = TimeCorrectInfo.getCommonCalendarUTC();
        startCalendar.set(Calendar.SECOND, 0);
        startCalendar.set(Calendar.MILLISECOND, 0);
        Calendar endCalendar = TimeCorrectInfo.getCommonCalendarUTC();
        endCalendar.set(Calendar.SECOND, 0);
        endCalendar.set(Calendar.MILLISECOND, 0);

        for (final int[] data : mData) {
            final int dstrule = data[INDEX_DST_RULE];
            startCalendar.set(Calendar.YEAR, data[INDEX_START_YEAR]);
            startCalendar.set(Calendar.MONTH, data[INDEX_START_MONTH] - 1 + 0);
            startCalendar.set(Calendar.DATE, data[INDEX_START_DAY]);
            startCalendar.set(Calendar.HOUR_OF_DAY, data[INDEX_START_HOUR]);
            startCalendar.set(Calendar.MINUTE, data[INDEX_START_MINUTE]);

            endCalendar.set(Calendar.YEAR, data[INDEX_END_YEAR]);
            endCalendar.set(Calendar.MONTH, data[INDEX_END_MONTH] - 1 + 0);
            endCalendar.set(Calendar.DATE, data[INDEX_END_DAY]);
            endCalendar.set(Calendar.HOUR_OF_DAY, data[INDEX_END_HOUR]);
            endCalendar.set(Calendar.MINUTE, data[INDEX_END_MINUTE]);

            // desc is the raw row as text, for example [3, 2024, 3, 11, 0, 0, 2024, 4, 9, 23, 59],
            // and goes to DstRules together with the two calendars.
            final String desc = Arrays.toString(data);

            // The same two Calendar objects are passed for every row and overwritten on the next
            // pass, so anything that keeps them past this call sees later rows' values.
            if (!dstRules.checkDstRamadanPeriod(
                    dstrule, startCalendar, endCalendar, desc)) {
                ret = false;
                break;
            }
        }
        Log.d(Log.Tag.OTHER, "checkDstRamadanPeriod() ret=" + ret);

        // The validation log can report only SUCCESS or FORMAT_ERR, since this method has no finer
        // result than true or false.
        Log.d(Log.Tag.OTHER, "[VALD] "
                + AirDataConfig.DstInfoFiles.DstRule.RAMADAN.getFileName()
                + ", result=" + ((ret) ? AirDataConfig.CheckFileResult.SUCCESS : AirDataConfig.CheckFileResult.FORMAT_ERR));

        return ret;
    }

    /**
     * ラマダン期間のファイルを読み込み、DstRamadan を返します。
     *
     * @param context コンテキスト
     * @return 各Dst ラマダン期間クラス
     */
    public static DstRamadan loadDstRamadan(final Context context) {
        // Both sources fill this one list, so the isEmpty check below can tell whether the
        // downloaded file gave any rows.
        final List<int[]> data = new ArrayList<int[]>();

        //
        // 通信済みのファイルを読み込む
        //
        if (CasioLib.getInstance().getAirData().getDstInfo().getDstVersion().isUseDownloadFile()) { // 通信ファイル切替時

            final File mainDirFile = AirDataConfig.DstInfoFiles.DstRule.RAMADAN.getLocalFile(context, false);
            if (mainDirFile.exists()) {
                FileReader fileReader = null;
                try {
                    fileReader = FileReader.createFromFile(mainDirFile);
                    // ファイル読み込み
                    load(fileReader, data);
                } catch (IOException e) {
                    // The IOException is logged and not rethrown. Rows that load added before it
                    // stay in data, so a partly read download file does not trigger the fallback.
                    Log.w(Log.Tag.OTHER, "catch:", e);
                } finally {
                    if (fileReader != null) {
                        fileReader.close();
                    }
                }
            }
        }

        // Also reached when the downloaded file exists but holds only its first line or only rows
        // that load rejected, since such rows are never added.
        if (data.isEmpty()) {// ダウンロードファイルから読み込めなかった場合
            FileReader fileReader = null;
            // The asset path comes from the same RAMADAN file entry through getLocalFile(context,
            // true). If this read also fails, the returned DstRamadan has no rows.
            try{
                // 端末に同梱しているファイル読み込み
                fileReader = FileReader.createFromAssets(context, AirDataConfig.DstInfoFiles.DstRule.RAMADAN.getLocalFile(context, true).getPath());
                load(fileReader, data);
            }catch (IOException e) {
                Log.w(Log.Tag.OTHER, "catch:", e);
            } finally {
                if (fileReader != null) {
                    fileReader.close();
                }
            }
        }
        return new DstRamadan(data);
    }

    /**
     * ファイルのDstRamadanデータを読み込み、 DstRamadanを返します。
     * DL済みファイルのチェック用途。
     *
     * @param file ラマダン期間を記載したファイル
     *
     * @return ラマダン期間データを読み込んだDstRamadan
     *
     */
    public static DstRamadan loadDstRamadanFromFile(final File file) {
        final List<int[]> data = new ArrayList<int[]>();

        // There is no fallback here: a missing or unreadable file gives an empty DstRamadan. No
        // range or sum checks are made either; checkDstRamadanFile does those.
        if (file.exists()) {
            FileReader fileReader = null;
            try {
                fileReader = FileReader.createFromFile(file);
                load(fileReader, data);

            } catch (IOException e) {
                Log.w(Log.Tag.OTHER, "catch:", e);
            } finally {
                if (fileReader != null) {
                    fileReader.close();
                }
            }
        }

        return new DstRamadan(data);
    }

    /**
     * ファイルを読み込みDstRamadan データを設定します。<br>
     * 先頭行は読み飛ばします。
     *
     * @param file 読み込むファイル
     * @param result 読み込んだデータの格納先
     * @throws IOException 読み込み失敗
     *
     */
    private static void load(final FileReader file, final List<int[]> result) throws IOException {

        // The first line holds the per-column sums that checkDstRamadanFile compares, not a
        // period, so it is skipped even if it would parse.
        boolean skipped = false;                                  // 先頭行をスキップするために使用

        String line = null;
        while ((line = file.readLine()) != null) {

            // 1行目は読み飛ばす
            if (!skipped) {
                skipped = true;
                continue;
            }

            // split drops trailing empty fields, and fields after the eleventh are ignored. A line
            // with fewer than eleven fields, including a blank line, is logged and skipped without
            // ending the read.
            final String[] dataline = line.split(",");
            if (dataline.length < DST_RAMADAN_VALUE_LENGTH) {
                Log.w(Log.Tag.OTHER, "Unknown DST Ramadan data:" + line);
                continue;
            }
            // parseInt does not trim, so a field such as " 3" throws. A NumberFormatException
            // drops only that line and reading goes on; values are not range-checked here.
            try {
                final int[] data = new int[]{
                    Integer.parseInt(dataline[INDEX_DST_RULE]),
                    Integer.parseInt(dataline[INDEX_START_YEAR]),
                    Integer.parseInt(dataline[INDEX_START_MONTH]),
                    Integer.parseInt(dataline[INDEX_START_DAY]),
                    Integer.parseInt(dataline[INDEX_START_HOUR]),
                    Integer.parseInt(dataline[INDEX_START_MINUTE]),
                    Integer.parseInt(dataline[INDEX_END_YEAR]),
                    Integer.parseInt(dataline[INDEX_END_MONTH]),
                    Integer.parseInt(dataline[INDEX_END_DAY]),
                    Integer.parseInt(dataline[INDEX_END_HOUR]),
                    Integer.parseInt(dataline[INDEX_END_MINUTE]),
                };
                result.add(data);
            } catch (NumberFormatException e) {
                Log.w(Log.Tag.OTHER, "Unknown value:" + line, e);
            }
        }
    }

    /**
     * DST ラマダン期間を読み込みチェックします。
     *
     * @param file チェック対象のファイル
     * @return 正式なファイルの場合true / 不正なファイルの場合 false を返却します。
     */
    public static boolean checkDstRamadanFile(final File file) {

        // A missing file fails at once, before any read, and writes no [VALD] log line.
        if (!file.exists()) {
            Log.w(Log.Tag.OTHER, "checkDstRamadanFile() file is not found.");
            return false;
        }
        // ret stays NO_DATA unless a line sets it, so an empty file returns false.
        AirDataConfig.CheckFileResult ret = AirDataConfig.CheckFileResult.NO_DATA;
        FileReader fileReader = null;
        try {

            fileReader = FileReader.createFromFile(file);

            // サイズチェック用(1行目に各列の合計値が記載されている)
            boolean cont = true;
            // size holds the header's expected column sums and count holds the running sums of the
            // data rows. A value of -1 in size[0] marks that no header has been read yet.
            int[] size = new int[DST_RAMADAN_VALUE_LENGTH];
            int[] count = new int[DST_RAMADAN_VALUE_LENGTH];
            Arrays.fill(size, -1);
            Arrays.fill(count, 0);

            String line = null;
            while ((line = fileReader.readLine()) != null) {

                final String[] dataline = line.split(",");
                // Unlike load, a short line here, whether header or data, fails the whole file
                // instead of being skipped.
                if (dataline.length < DST_RAMADAN_VALUE_LENGTH) {
                    Log.w(Log.Tag.OTHER, "Unknown value:" + line);
                    ret = AirDataConfig.CheckFileResult.FORMAT_ERR;
                    break;
                }
                try {

                    // The first line is read as the header of sums; a non-numeric header field
                    // fails the file through the catch below.
                    if (cont) {// サイズ決定
                        size[INDEX_DST_RULE]     = Integer.parseInt(dataline[INDEX_DST_RULE]);
                        size[INDEX_START_YEAR]   = Integer.parseInt(dataline[INDEX_START_YEAR]);
                        size[INDEX_START_MONTH]  = Integer.parseInt(dataline[INDEX_START_MONTH]);
                        size[INDEX_START_DAY]    = Integer.parseInt(dataline[INDEX_START_DAY]);
                        size[INDEX_START_HOUR]   = Integer.parseInt(dataline[INDEX_START_HOUR]);
                        size[INDEX_START_MINUTE] = Integer.parseInt(dataline[INDEX_START_MINUTE]);
                        size[INDEX_END_YEAR]     = Integer.parseInt(dataline[INDEX_END_YEAR]);
                        size[INDEX_END_MONTH]    = Integer.parseInt(dataline[INDEX_END_MONTH]);
                        size[INDEX_END_DAY]      = Integer.parseInt(dataline[INDEX_END_DAY]);
                        size[INDEX_END_HOUR]     = Integer.parseInt(dataline[INDEX_END_HOUR]);
                        size[INDEX_END_MINUTE]   = Integer.parseInt(dataline[INDEX_END_MINUTE]);
                        cont = false;
                        continue;
                    }
                    final int dstrule     = Integer.parseInt(dataline[INDEX_DST_RULE]);
                    final int startYear   = Integer.parseInt(dataline[INDEX_START_YEAR]);
                    final int startMonth  = Integer.parseInt(dataline[INDEX_START_MONTH]);
                    final int startDay    = Integer.parseInt(dataline[INDEX_START_DAY]);
                    final int startHour   = Integer.parseInt(dataline[INDEX_START_HOUR]);
                    final int startMinute = Integer.parseInt(dataline[INDEX_START_MINUTE]);
                    final int endYear     = Integer.parseInt(dataline[INDEX_END_YEAR]);
                    final int endMonth    = Integer.parseInt(dataline[INDEX_END_MONTH]);
                    final int endDay      = Integer.parseInt(dataline[INDEX_END_DAY]);
                    final int endHour     = Integer.parseInt(dataline[INDEX_END_HOUR]);
                    final int endMinute   = Integer.parseInt(dataline[INDEX_END_MINUTE]);

                    // Values are added to the sums before the range checks, but any range failure
                    // ends the loop with FORMAT_ERR, so the sums are then never compared.
                    count[INDEX_DST_RULE]     += dstrule;
                    count[INDEX_START_YEAR]   += startYear;
                    count[INDEX_START_MONTH]  += startMonth;
                    count[INDEX_START_DAY]    += startDay;
                    count[INDEX_START_HOUR]   += startHour;
                    count[INDEX_START_MINUTE] += startMinute;
                    count[INDEX_END_YEAR]     += endYear;
                    count[INDEX_END_MONTH]    += endMonth;
                    count[INDEX_END_DAY]      += endDay;
                    count[INDEX_END_HOUR]     += endHour;
                    count[INDEX_END_MINUTE]   += endMinute;

                    // Rule codes must lie in 1 to 40 and years in 2000 to 2099. Day is checked
                    // only against 1 to 31, whatever the month.
                    if (!(1 <= dstrule && 40 >= dstrule)) {
                        Log.w(Log.Tag.OTHER, "invalid dst-rule:" + line);
                        ret = AirDataConfig.CheckFileResult.FORMAT_ERR;
                        break;
                    }
                    if (!(2000 <= startYear && 2099 >= startYear)) {
                        Log.w(Log.Tag.OTHER, "invalid end-year:" + line);
                        ret = AirDataConfig.CheckFileResult.FORMAT_ERR;
                        break;
                    }
                    if (!(1 <= startMonth && 12 >= startMonth)) {
                        Log.w(Log.Tag.OTHER, "invalid end-month:" + line);
                        ret = AirDataConfig.CheckFileResult.FORMAT_ERR;
                        break;
                    }
                    if (!(1 <= startDay && 31 >= startDay)) {
                        Log.w(Log.Tag.OTHER, "invalid end-day:" + line);
                        ret = AirDataConfig.CheckFileResult.FORMAT_ERR;
                        break;
                    }
                    if (!(0 <= startHour && 23 >= startHour)) {
                        Log.w(Log.Tag.OTHER, "invalid end-hour:" + line);
                        ret = AirDataConfig.CheckFileResult.FORMAT_ERR;
                        break;
                    }
                    if (!(0 <= startMinute && 59 >= startMinute)) {
                        Log.w(Log.Tag.OTHER, "invalid end-minute:" + line);
                        ret = AirDataConfig.CheckFileResult.FORMAT_ERR;
                        break;
                    }
                    if (!(2000 <= endYear && 2099 >= endYear)) {
                        Log.w(Log.Tag.OTHER, "invalid start-year:" + line);
                        ret = AirDataConfig.CheckFileResult.FORMAT_ERR;
                        break;
                    }
                    if (!(1 <= endMonth && 12 >= endMonth)) {
                        Log.w(Log.Tag.OTHER, "invalid start-month:" + line);
                        ret = AirDataConfig.CheckFileResult.FORMAT_ERR;
                        break;
                    }
                    if (!(1 <= endDay && 31 >= endDay)) {
                        Log.w(Log.Tag.OTHER, "invalid start-day:" + line);
                        ret = AirDataConfig.CheckFileResult.FORMAT_ERR;
                        break;
                    }
                    if (!(0 <= endHour && 23 >= endHour)) {
                        Log.w(Log.Tag.OTHER, "invalid start-hour:" + line);
                        ret = AirDataConfig.CheckFileResult.FORMAT_ERR;
                        break;
                    }
                    if (!(0 <= endMinute && 59 >= endMinute)) {
                        Log.w(Log.Tag.OTHER, "invalid start-minute:" + line);
                        ret = AirDataConfig.CheckFileResult.FORMAT_ERR;
                        break;
                    }

                } catch (NumberFormatException e) {
                    Log.w(Log.Tag.OTHER, "Unknown value:" + line, e);
                    ret = AirDataConfig.CheckFileResult.FORMAT_ERR;
                    break;
                }
            }

            // The sum check runs only when a header was read and no field failed. For example, two
            // rows with rule codes 3 and 5 need a header first column of 8, and years 2024 and
            // 2025 need 4049. With a header but no data rows, every count stays 0, so each header
            // sum must be 0.
            if (size[INDEX_DST_RULE] != -1) {
                if (ret != AirDataConfig.CheckFileResult.FORMAT_ERR) {// 既に値に問題が在る場合は見ない
                    boolean sameSize = true;
                    for (int i=0; i < size.length; i++) {
                        sameSize &= (size[i] == count[i]);
                    }
                    // Every column must match. One differing sum gives SIZE_CHECK_ERR, which is
                    // logged with both arrays.
                    ret = (sameSize) ? AirDataConfig.CheckFileResult.SUCCESS : AirDataConfig.CheckFileResult.SIZE_CHECK_ERR;
                    if (!sameSize) {
                        Log.w(Log.Tag.OTHER, "checkDstRamadanFile size="+Arrays.toString(size)+", count="+Arrays.toString(count));
                    }
                }
            }

        } catch (IOException e) {
            // ret keeps its last value here. Since SUCCESS is set only after the loop ends, a read
            // error always leads to false.
            Log.w(Log.Tag.OTHER, "catch:", e);
        } finally {
            if (fileReader != null) {
                fileReader.close();
            }
        }
        // Only SUCCESS counts as valid; NO_DATA, FORMAT_ERR and SIZE_CHECK_ERR all return false,
        // although the log shows which one occurred.
        final boolean resultBoolean =  ret == AirDataConfig.CheckFileResult.SUCCESS;
        Log.d(Log.Tag.OTHER, "checkDstRamadanFile() ret=" + resultBoolean);
        Log.d(Log.Tag.OTHER, "[VALD] "
            + file.getName()
            + ", result=" + ret);
        return resultBoolean;
    }

    /** DstRamadan データの桁数 */
    private static final int DST_RAMADAN_VALUE_LENGTH = 11;

}
