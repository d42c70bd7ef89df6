/*
 * Holds one row of leap-second data: the current and next offsets, plus the year, month and day of
 * the next update, all as ints fixed at construction. load(Context, boolean) opens the data file
 * from the assets or from local storage. It then hands the reader to the private load(FileReader),
 * which skips the header line and builds an instance from the first row whose five fields all
 * parse as hexadecimal. checkFile validates a stored file on its own terms: it compares a first
 * line of expected values with the row that follows, and builds no instance.
 */
package com.dradania.casiolib.airdata.dstinfo;

import android.content.Context;

import com.dradania.casiolib.airdata.AirDataConfig;
import com.dradania.casiolib.airdata.AirDataConfig.CheckFileResult;
import com.dradania.casiolib.util.FileReader;
import com.dradania.casiolib.util.Log;

import java.io.File;
import java.io.IOException;

/**
 * うるう秒データ.
 */
public final class LeapSecond {
    /** 行サイズ. */
    private static final int MIN_LENGTH = 5;
    /** 現在のうるう秒（JTT-UTC）のindex. */
    private static final int INDEX_CURRENT_LEAP_SECOND = 0;
    /** 次回のうるう秒（JTT-UTC）のindex. */
    private static final int INDEX_NEXT_LEAP_SECOND = 1;
    /** 次回のうるう秒アップデート年のindex. */
    private static final int INDEX_NEXT_UPDATE_YEAR = 2;
    /** 次回のうるう秒アップデート月のindex. */
    private static final int INDEX_NEXT_UPDATE_MONTH = 3;
    /** 次回のうるう秒アップデート日のindex. */
    private static final int INDEX_NEXT_UPDATE_DAY = 4;

    /** 現在のうるう秒（JTT-UTC）. */
    private final int mCurrentLeapSecond;
    /** 次回のうるう秒（JTT-UTC）. */
    private final int mNextLeapSecond;
    /** 次回のうるう秒アップデート年. */
    private final int mNextUpdateYear;
    /** 次回のうるう秒アップデート月. */
    private final int mNextUpdateMonth;
    /** 次回のうるう秒アップデート日. */
    private final int mNextUpdateDay;

    /**
     * コンストラクタ.
     *
     * @param curLeapSec 現在のうるう秒（JTT - UTC）
     * @param nextLeapSec 次回のうるう秒（JTT - UTC）
     * @param upYear 年
     * @param upMonth 月
     * @param upDay 日
     */
    private LeapSecond(int curLeapSec, int nextLeapSec, int upYear, int upMonth, int upDay) {
        // Private, so instances only come from load, which passes the five hex-parsed fields in
        // index order.
        mCurrentLeapSecond = curLeapSec;
        mNextLeapSecond = nextLeapSec;
        mNextUpdateYear = upYear;
        mNextUpdateMonth = upMonth;
        mNextUpdateDay = upDay;
    }

    /**
     * 現在のうるう秒（JTT-UTC）のゲッター.
     *
     * @return 現在のうるう秒（JTT-UTC）
     */
    public int getCurrentLeapSecond() {
        return mCurrentLeapSecond;
    }

    /**
     * 次回のうるう秒（JTT-UTC）.
     *
     * @return 次回のうるう秒（JTT-UTC）
     */
    public int getNextLeapSecond() {
        return mNextLeapSecond;
    }

    /**
     * 次回のうるう秒アップデート年.
     *
     * @return 次回のうるう秒アップデート年
     */
    public int getNextUpdateYear() {
        return mNextUpdateYear;
    }

    /**
     * 次回のうるう秒アップデート月.
     *
     * @return 次回のうるう秒アップデート月
     */
    public int getNextUpdateMonth() {
        return mNextUpdateMonth;
    }

    /**
     * 次回のうるう秒アップデート日.
     *
     * @return 次回のうるう秒アップデート日
     */
    public int getNextUpdateDay() {
        return mNextUpdateDay;
    }

    /**
     * LeapSecond情報をファイルから読み込む.
     *
     * @param ctx アプリケーションコンテキスト
     * @param fromAssets true:アセットから読み込み
     * @return LeapSecond情報（ファイルが存在しない場合はnullを返します）
     */
    public static LeapSecond load(Context ctx, boolean fromAssets) {
        LeapSecond leapSecond = null;
        // One config entry resolves both locations, and fromAssets selects which path getLocalFile
        // returns; for assets, only the path string is used, as the asset name.
        File file = AirDataConfig.DstInfoFiles.LeapSecond.LEAPSECOND.getLocalFile(ctx,
                fromAssets);

        FileReader fReader = null;
        try {
            // Assets are opened without an existence check, so a missing asset surfaces as
            // IOException and yields null. A missing local file leaves fReader null, and the
            // method returns null without reading.
            if (fromAssets) {
                fReader = FileReader.createFromAssets(ctx, file.getPath());
            } else if (file.exists()) {
                fReader = FileReader.createFromFile(file);
            }

            if (fReader != null) {
                leapSecond = load(fReader);
            }

            return leapSecond;

        } catch (IOException e) {
            // Read failures are logged and reported as null, the same as a missing file, so
            // callers cannot tell the two apart.
            Log.w(Log.Tag.OTHER, "catch:", e);
            return null;
        } finally {
            // Runs on every exit path, including both returns above, so any reader opened here is
            // closed.
            if (fReader != null) {
                fReader.close();
            }
        }
    }

    /**
     * ファイルから読み込む.
     *
     * @param reader FileReader
     * @return LeapSecond
     * @throws IOException ファイルIO異常
     */
    private static LeapSecond load(FileReader reader) throws IOException {
        LeapSecond ls = null;
        String line;
        boolean isFirst = true; // Firstは読み飛ばすものの合図

        // The first line is treated as a header and skipped. Later lines are tried in order until
        // one yields an instance, so only the first valid data row counts and the rest of the file
        // is not read.
        while ((line = reader.readLine()) != null) {
            // 1行目は飛ばす
            if (isFirst) {
                isFirst = false;
                continue;
            }

            String[] splits = line.split(",");
            // Rows with fewer than five comma-separated fields are logged and skipped; fields
            // beyond the fifth are ignored.
            if (splits.length < MIN_LENGTH) {
                Log.w(Log.Tag.OTHER, "Unknown value:" + line);
                continue;
            }

            String curLeap = splits[INDEX_CURRENT_LEAP_SECOND];
            String nextLeap = splits[INDEX_NEXT_LEAP_SECOND];
            String updYear = splits[INDEX_NEXT_UPDATE_YEAR];
            String updMonth = splits[INDEX_NEXT_UPDATE_MONTH];
            String updDay = splits[INDEX_NEXT_UPDATE_DAY];
            try {
                // Every field is parsed as base 16, so "1A" becomes 26 and "10" becomes 16. One
                // bad field discards the whole row, and the loop moves on to the next line.
                ls = new LeapSecond(Integer.parseInt(curLeap, 16),
                        Integer.parseInt(nextLeap, 16),
                        Integer.parseInt(updYear, 16),
                        Integer.parseInt(updMonth, 16),
                        Integer.parseInt(updDay, 16));
                break; // 正常
            } catch (NumberFormatException e) {
                Log.w(Log.Tag.OTHER, "Unknown value:" + line, e);
                continue;
            }
        }

        // Null when the file is empty, has only a header, or has no row that passes both the
        // length and the parse checks.
        return ls;
    }

    /**
     * ファイルチェックを行う.
     *
     * @param file ファイル
     * @return true:正常
     */
    public static boolean checkFile(File file) {
        // Starts true but is overwritten from result after the loop; inside the loop it only
        // carries the field-by-field comparison.
        boolean ret = true;
        if (!file.exists()) {
            Log.w(Log.Tag.OTHER, "LeapSecond#checkFile() file is not found.");
            return false;
        }
        // Stays NO_DATA if the file has fewer than two lines, which makes the method return false.
        CheckFileResult result = CheckFileResult.NO_DATA;
        FileReader reader = null;
        String line = null;
        try {
            reader = FileReader.createFromFile(file);
            String[] rowFields = new String[MIN_LENGTH];
            // 現在のうるう秒 (JTT - UTC) - 次回のうるう秒 (JTT - UTC)
            // - 次回のうるう秒 アップデート年 - 次回のうるう秒 アップデート月
            // - 次回のうるう秒 アップデート日
            int[] expected = new int[MIN_LENGTH];
            boolean isFirst = true;
            // Unlike load, every line read, including the first, must have at least five fields,
            // and the first line is taken as the expected values instead of being skipped.
            while ((line = reader.readLine()) != null) {
                String[] splits = line.split(",");
                if (splits.length < MIN_LENGTH) {
                    Log.w(Log.Tag.OTHER, "Unknown value:" + line);
                    result = CheckFileResult.FORMAT_ERR;
                    break; // 異常
                }
                if (isFirst) {
                    // These use Integer.parseInt in base 10, unlike load, so a field such as "1A"
                    // throws NumberFormatException and ends as FORMAT_ERR.
                    expected[INDEX_CURRENT_LEAP_SECOND] = Integer.parseInt(splits[INDEX_CURRENT_LEAP_SECOND]);
                    expected[INDEX_NEXT_LEAP_SECOND] = Integer.parseInt(splits[INDEX_NEXT_LEAP_SECOND]);
                    expected[INDEX_NEXT_UPDATE_YEAR] = Integer.parseInt(splits[INDEX_NEXT_UPDATE_YEAR]);
                    expected[INDEX_NEXT_UPDATE_MONTH] = Integer.parseInt(splits[INDEX_NEXT_UPDATE_MONTH]);
                    expected[INDEX_NEXT_UPDATE_DAY] = Integer.parseInt(splits[INDEX_NEXT_UPDATE_DAY]);
                    isFirst = false;
                    continue;
                }
                // Only the second line reaches here; its fields are copied and then parsed the
                // same way as the first line's.
                rowFields[INDEX_CURRENT_LEAP_SECOND] = splits[INDEX_CURRENT_LEAP_SECOND];
                rowFields[INDEX_NEXT_LEAP_SECOND] = splits[INDEX_NEXT_LEAP_SECOND];
                rowFields[INDEX_NEXT_UPDATE_YEAR] = splits[INDEX_NEXT_UPDATE_YEAR];
                rowFields[INDEX_NEXT_UPDATE_MONTH] = splits[INDEX_NEXT_UPDATE_MONTH];
                rowFields[INDEX_NEXT_UPDATE_DAY] = splits[INDEX_NEXT_UPDATE_DAY];

                int[] actual = new int[MIN_LENGTH];
                actual[INDEX_CURRENT_LEAP_SECOND] = Integer.parseInt(rowFields[INDEX_CURRENT_LEAP_SECOND]);
                actual[INDEX_NEXT_LEAP_SECOND] = Integer.parseInt(rowFields[INDEX_NEXT_LEAP_SECOND]);
                actual[INDEX_NEXT_UPDATE_YEAR] = Integer.parseInt(rowFields[INDEX_NEXT_UPDATE_YEAR]);
                actual[INDEX_NEXT_UPDATE_MONTH] = Integer.parseInt(rowFields[INDEX_NEXT_UPDATE_MONTH]);
                actual[INDEX_NEXT_UPDATE_DAY] = Integer.parseInt(rowFields[INDEX_NEXT_UPDATE_DAY]);
                // All five values must equal the first line's. For example, lines "5,5,3,4,1" and
                // "5,5,3,4,1" give SUCCESS, while any single difference gives SIZE_CHECK_ERR.
                ret &= expected[INDEX_CURRENT_LEAP_SECOND] == actual[INDEX_CURRENT_LEAP_SECOND];
                ret &= expected[INDEX_NEXT_LEAP_SECOND] == actual[INDEX_NEXT_LEAP_SECOND];
                ret &= expected[INDEX_NEXT_UPDATE_YEAR] == actual[INDEX_NEXT_UPDATE_YEAR];
                ret &= expected[INDEX_NEXT_UPDATE_MONTH] == actual[INDEX_NEXT_UPDATE_MONTH];
                ret &= expected[INDEX_NEXT_UPDATE_DAY] == actual[INDEX_NEXT_UPDATE_DAY];
                if (!ret) {
                    result = CheckFileResult.SIZE_CHECK_ERR;
                    break;
                }
                result = CheckFileResult.SUCCESS;
                // Checking stops after the second line whether or not it matched; later lines are
                // never read.
                break;
            }
        } catch (NumberFormatException ne) {
            Log.w(Log.Tag.OTHER, "Unknown value:" + line, ne);
            result = CheckFileResult.FORMAT_ERR;
        } catch (IOException e) {
            // An IOException leaves result as it was, normally NO_DATA, so the method returns
            // false.
            Log.w(Log.Tag.OTHER, "catch:", e);
        } finally {
            if (reader != null) {
                reader.close();
            }

        }
        // Only SUCCESS maps to true; FORMAT_ERR, SIZE_CHECK_ERR and NO_DATA all give false.
        if (result == CheckFileResult.SUCCESS) {
            ret = true;
        } else {
            ret = false;
        }
        Log.d(Log.Tag.OTHER, "LeapSecond#checkFile() ret=" + ret);
        // The boolean return drops the CheckFileResult, so this log line is the only place the
        // specific outcome appears.
        Log.d(Log.Tag.OTHER, "[VALD] " + file.getName() + ", result=" + result);

        return ret;
    }
}
