/*
 * Loads the DST selection table as a list of four-byte records, and checks a selection file before
 * it is used. loadDstSelections reads the downloaded file when the current DstVersion reports
 * isUseDownloadFile. It falls back to the bundled asset whenever that yields no records. Both
 * sources go through load, which drops the first line and converts each row. checkDstSlectionFile
 * works on its own: it treats the first line as expected column totals, range-checks every data
 * row, then compares the sums. parseHourToMinite does the hour-to-minute conversion for both
 * paths.
 */
package com.dradania.casiolib.airdata.dstinfo;

import android.content.Context;

import com.dradania.casiolib.airdata.AirDataConfig;
import com.dradania.casiolib.application.CasioLib;
import com.dradania.casiolib.util.FileReader;
import com.dradania.casiolib.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class DstSelections {
    /**
     * Column positions, used both for the comma-separated fields of a row and for the slots of
     * each stored byte record.
     */
    private static final int INDEX_NO = 0;

    private static final int INDEX_TIMEZONE = 1;

    private static final int INDEX_DST_DIFF = 2;

    private static final int INDEX_DST_RULE = 3;

    /**
     * Minimum number of fields a row must have; fields after the fourth are ignored.
     */
    private static final int DST_SELECTION_VALUE_LENGTH = 4;

    /**
     * Records in file order, each a four-byte array laid out by the INDEX_ constants; getData
     * returns the stored array itself.
     */
    private final List<byte[]> mData;

    public DstSelections(List<byte[]> data) {
        mData = data;
    }

    public int getSize() {
        return mData.size();
    }

    public byte[] getData(int index) {
        return mData.get(index);
    }

    /**
     * Never returns null; the table is empty when neither source gives a valid row.
     */
    public static DstSelections loadDstSelections(Context context) {
        List<byte[]> listData = new ArrayList<>();

        // load from download
        if (CasioLib.getInstance().getAirData().getDstInfo().getDstVersion().isUseDownloadFile()) {
            // The false argument selects the downloaded copy, while the asset path below is taken
            // with true.
            File selectionDownloadFile = AirDataConfig.DstInfoFiles.DstRule.SELECTION.getLocalFile(context, false);
            if (selectionDownloadFile.exists()) {
                FileReader fr = null;
                try {
                    fr = FileReader.createFromFile(selectionDownloadFile);
                    // If reading fails partway, rows already added stay in listData, so the asset
                    // fallback below does not run.
                    load(fr, listData);
                } catch (IOException e) {
                    Log.w(Log.Tag.OTHER, "catch:", e);
                } finally {
                    if (fr != null) {
                        fr.close();
                    }
                }
            }
        }

        // load from assets
        if (listData.isEmpty()) {
            // Reached when download use is off, the file is missing or unreadable, or it held no
            // valid rows.
            FileReader fr = null;
            try {
                fr = FileReader.createFromAssets(context, AirDataConfig.DstInfoFiles.DstRule.SELECTION.getLocalFile(context, true).getPath());
                load(fr, listData);
            } catch (IOException e) {
                // 非現実 : AssetsのDstSelectionファイルが異常.
                Log.w(Log.Tag.OTHER, "catch:", e);
            } finally {
                if (fr != null) {
                    fr.close();
                }
            }
        }

        return new DstSelections(listData);
    }

    /**
     * DST_SELECTION.TXTファイルの読み込み.<br>
     *
     * @param fr DST_SELECTION.TXTファイル.
     * @param listData DstSelections.
     * @throws IOException Fileの読み込み処理でエラー.
     */
    private static void load(FileReader fr, List<byte[]> listData) throws IOException {
        // The first line is always dropped as a header, whatever it contains.
        boolean headerLine = true;
        String line;

        while ((line = fr.readLine()) != null) {
            if (headerLine) {
                // ヘッダ行の読み飛ばし.
                headerLine = false;
                continue;
            }

            // Short rows are logged and skipped instead of stopping the load.
            String[] dataStr = line.split(",");
            if (dataStr.length < DST_SELECTION_VALUE_LENGTH) {
                // データの要素数が混在している入力ファイルエラー.
                Log.w(Log.Tag.OTHER, "Unknown DST Selection data:" + line);
                continue;
            }

            // Each value is cast to a byte, keeping only its low eight bits. Timezone and DST
            // difference are stored in 15-minute steps: "5.5" gives 330 minutes and so 22, and
            // "-3.5" gives -210 and so -14. Integer division truncates toward zero, so any
            // remainder below 15 minutes is lost.
            try {
                // DstSelectionを内部データの設定値を格納するByte配列.
                byte[] dataArray = new byte[4];

                int index = INDEX_NO;
                String noDat = dataStr[index++];
                String timeDat = dataStr[index++];
                String diffDat = dataStr[index++];
                String ruleDat = dataStr[index++];

                // 内部データのNO値への変換.
                dataArray[INDEX_NO] = (byte) Integer.parseInt(noDat);

                // 内部データの時間差分値への変換: 分値へ変換なので.15分単位.
                dataArray[INDEX_TIMEZONE] = (byte) (parseHourToMinite(timeDat) / 15);

                // 内部データの時間差分値への変換: 分値へ変換なので.15分単位.
                dataArray[INDEX_DST_DIFF] = (byte) (parseHourToMinite(diffDat) / 15);

                // 内部データのSTD_DST存在値への変換.
                dataArray[INDEX_DST_RULE] = (byte) Integer.parseInt(ruleDat);

                // 設定値の追加.
                listData.add(dataArray);
            } catch (NumberFormatException e) {
                // 数値変換エラー.
                Log.w(Log.Tag.OTHER, "Unknown value:" + line, e);
                // Only this row is dropped; later rows are still read.
                continue;
            }
        }
    }

    /**
     * 時間を文字列から分単位の数値に変換.<br>
     *
     * @param timeDat 文字列表記の時間.
     * @return 分単位.
     * @throws NumberFormatException floatへの変換に失敗した状態.
     */
    private static int parseHourToMinite(String timeDat) throws NumberFormatException {
        // Rounds to the nearest minute, e.g. "5.75" becomes 345 and "0.5" becomes 30. A
        // non-numeric string throws NumberFormatException to the caller.
        return Math.round(Float.parseFloat(timeDat) * 60);
    }

    /**
     * DST_SELECTION.TXTのVALD.
     *
     * @param file チェックするFile.
     * @return true : 適切なFile / false : 異常があるFile.
     */
    public static boolean checkDstSlectionFile(File file) {
        // Returns true only when result ends as SUCCESS. That needs every data row to pass the
        // range checks and the header's four values to equal the column sums of the data rows.
        boolean ret = false;
        if (!file.exists()) {
            Log.w(Log.Tag.OTHER, "checkDstSlectionFile() file is not found.");
            return ret;
        }

        // NO_DATA remains for an empty file, and an IOException never sets SUCCESS, so both return
        // false.
        AirDataConfig.CheckFileResult result = AirDataConfig.CheckFileResult.NO_DATA;

        FileReader fr = null;
        boolean headerLine = true;
        String line = null;

        try {
            fr = FileReader.createFromFile(file);

            // Starts at -1 and is incremented before the check. Data rows must therefore be
            // numbered 0, 1, 2 and so on without gaps, and at most 41 rows (0 to 40) can pass.
            int recordLength = -1;
            // Stays at -1 until a header is parsed; the first slot is tested after the loop to see
            // whether one was read.
            int[] headerRecordValue = new int[DST_SELECTION_VALUE_LENGTH];
            int[] countValue = new int[DST_SELECTION_VALUE_LENGTH];

            Arrays.fill(headerRecordValue, -1);
            Arrays.fill(countValue, 0);

            while ((line = fr.readLine()) != null) {
                String[] dataStr = line.split(",");
                // Unlike load, the header row also needs four fields here, and one short row fails
                // the whole file.
                if (dataStr.length < DST_SELECTION_VALUE_LENGTH) {
                    Log.w(Log.Tag.OTHER, "Unknown value:" + line);
                    result = AirDataConfig.CheckFileResult.FORMAT_ERR;
                    break;
                }

                // The header holds the expected totals, converted like data rows. For example,
                // data rows "0,9,1,3" and "1,-5,0,0" sum to no 1, timezone 240 minutes, DST diff
                // 60 minutes and rule 3, so the header "1,4,1,3" passes.
                if (headerLine) {
                    // ヘッダ行の読み込み.
                    headerRecordValue[INDEX_NO] = Integer.parseInt(dataStr[INDEX_NO]);
                    headerRecordValue[INDEX_TIMEZONE] = parseHourToMinite(dataStr[INDEX_TIMEZONE]);
                    headerRecordValue[INDEX_DST_DIFF] = parseHourToMinite(dataStr[INDEX_DST_DIFF]);
                    headerRecordValue[INDEX_DST_RULE] = Integer.parseInt(dataStr[INDEX_DST_RULE]);

                    headerLine = false;
                    continue;
                }

                // データ行の読み込みと共に、総和値の算出.
                int no = Integer.parseInt(dataStr[INDEX_NO]);
                int timezoneMinute = parseHourToMinite(dataStr[INDEX_TIMEZONE]);
                int dstDiffMinute = parseHourToMinite(dataStr[INDEX_DST_DIFF]);
                int dstRule = Integer.parseInt(dataStr[INDEX_DST_RULE]);

                countValue[INDEX_NO] += no;
                countValue[INDEX_TIMEZONE] += timezoneMinute;
                countValue[INDEX_DST_DIFF] += dstDiffMinute;
                countValue[INDEX_DST_RULE] += dstRule;

                // 仕様チェック.
                ++recordLength;

                if ((recordLength != no) || (no < 0) || (40 < no)) {
                    // no
                    Log.w(Log.Tag.OTHER, "invalid no:" + line);
                    result = AirDataConfig.CheckFileResult.FORMAT_ERR;
                    break;
                }

                // The timezone must lie within -840 to 840 minutes inclusive, i.e. ±14 hours.
                if ((timezoneMinute < -(14 * 60)) || ((14 * 60) < timezoneMinute)) {
                    // timezone
                    Log.w(Log.Tag.OTHER, "invalid timezone:" + line);
                    result = AirDataConfig.CheckFileResult.FORMAT_ERR;
                    break;
                }

                // The DST difference must be exactly 0, 30, 60 or 120 minutes, written as 0, 0.5,
                // 1 or 2 hours in the file.
                if ((dstDiffMinute != 0) && (dstDiffMinute != 30) && (dstDiffMinute != 60) && (dstDiffMinute != 120)) {
                    // dst-diff
                    Log.w(Log.Tag.OTHER, "invalid dst-diff:" + line);
                    result = AirDataConfig.CheckFileResult.FORMAT_ERR;
                    break;
                }

                // The rule value must be between 0 and 45 inclusive.
                if ((dstRule < 0) || (45 < dstRule)) {
                    // dst-rule
                    Log.w(Log.Tag.OTHER, "invalid dst-rule:" + line);
                    result = AirDataConfig.CheckFileResult.FORMAT_ERR;
                    break;
                }
            }

            // A file with only a header reaches this comparison with all sums at zero, so it
            // passes only if every header value is zero.
            if (headerRecordValue[0] != -1 && result != AirDataConfig.CheckFileResult.FORMAT_ERR) {
                boolean checkOK = true;
                for (int i = 0; i < DST_SELECTION_VALUE_LENGTH; ++i) {
                    checkOK &= (headerRecordValue[i] == countValue[i]);
                }
                result = checkOK ? AirDataConfig.CheckFileResult.SUCCESS : AirDataConfig.CheckFileResult.SIZE_CHECK_ERR;
                if (!checkOK) {
                    Log.w(Log.Tag.OTHER, "checkDstSlectionFile size=" + Arrays.toString(headerRecordValue) + ", count=" + Arrays.toString(countValue));
                }
            }
        } catch (NumberFormatException e) {
            // A non-numeric field anywhere, the header included, makes the whole file a format
            // error.
            Log.w(Log.Tag.OTHER, "Unknown value:" + line, e);
            result = AirDataConfig.CheckFileResult.FORMAT_ERR;
        } catch (IOException e) {
            Log.w(Log.Tag.OTHER, "catch:", e);
        } finally {
            if (fr != null) {
                fr.close();
            }
        }
        ret = result == AirDataConfig.CheckFileResult.SUCCESS;

        Log.d(Log.Tag.OTHER, "checkDstSlectionFile() ret=" + ret);
        Log.d(Log.Tag.OTHER, "[VALD] " + file.getName() + ", result=" + result);
        return ret;
    }
}
