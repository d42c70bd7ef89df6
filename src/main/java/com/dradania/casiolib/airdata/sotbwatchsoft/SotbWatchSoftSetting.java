/*
 * Parses a comma-separated WatchSoft setting file into one record: two storage-area file names
 * with their checksums, a data length, two Acceptor values and an enable flag. It also validates
 * such a file against its header row. Both public load overloads open a FileReader, either from
 * assets or from a local file. They hand it to the private load, which skips the header row and
 * keeps the first well-formed data row, and they close the reader in finally. checkFile works on
 * its own: it treats the header as expected values, compares the first data row against them and
 * returns only pass or fail.
 */
package com.dradania.casiolib.airdata.sotbwatchsoft;

import android.content.Context;

import com.dradania.casiolib.airdata.AirDataConfig;
import com.dradania.casiolib.util.CasioLibUtil;
import com.dradania.casiolib.util.FileReader;
import com.dradania.casiolib.util.Log;

import java.io.File;
import java.io.IOException;

import lombok.SneakyThrows;

/**
 * Setting情報を管理するクラスです。
 */
public final class SotbWatchSoftSetting {

    /**
     * File name#1のインデックス
     */
    private static final int INDEX_FILE_NAME_AREA_0 = 0;
    /**
     * Check sum#1のインデックス
     */
    private static final int INDEX_CHECK_SUM_AREA_0 = 1;
    /**
     * File name#2のインデックス
     */
    private static final int INDEX_FILE_NAME_AREA_1 = 2;
    /**
     * Check sum#2のインデックス
     */
    private static final int INDEX_CHECK_SUM_AREA_1 = 3;
    /**
     * Data Lengthのインデックス
     */
    private static final int INDEX_DATA_LENGTH = 4;
    /**
     * Acceptor#1のインデックス
     */
    private static final int INDEX_ACCEPTOR_1 = 5;
    /**
     * Acceptor#2のインデックス
     */
    private static final int INDEX_ACCEPTOR_2 = 6;
    /**
     * Enableのインデックス
     */
    private static final int INDEX_ENABLE = 7;

    /**
     * 1行あたりに必要な要素数
     */
    private static final int MIN_LENGTH = INDEX_ENABLE + 1;

    /**
     * 格納先#1のファイル名
     */
    private final String mFileNameArea0;

    /**
     * 格納先#1のチェックサム
     */
    private final String mCheckSumArea0;

    /**
     * 格納先#2のファイル名
     */
    private final String mFileNameArea1;

    /**
     * 格納先#2のチェックサム
     */
    private final String mCheckSumArea1;

    /**
     * データ長
     */
    private final long mDataLength;

    /**
     * Acceptor#1
     */
    private final int mAcceptor1;

    /**
     * Acceptor#2
     */
    private final int mAcceptor2;

    /**
     * 有効・無効フラグ。有効: true 無効: false
     */
    private final boolean mEnable;

    /**
     * コンストラクタです。
     *
     * @param fileNameArea0 格納先#1のファイル名
     * @param checkSumArea0 格納先#1のチェックサム
     * @param fileNameArea1 格納先#2のファイル名
     * @param checkSumArea1 格納先#2のチェックサム
     * @param dataLength    データ長
     * @param acceptor1     Acceptor#1
     * @param acceptor2     Acceptor#2
     * @param enable        有効無効フラグ。有効：true、無効：false
     */
    private SotbWatchSoftSetting(String fileNameArea0, String checkSumArea0, String fileNameArea1, String checkSumArea1, long dataLength, int acceptor1, int acceptor2, boolean enable) {
        // Stores the parsed values unchanged. Only the private load calls this, so every instance
        // comes from a data row that passed the column-count and number checks.
        mFileNameArea0 = fileNameArea0;
        mCheckSumArea0 = checkSumArea0;
        mFileNameArea1 = fileNameArea1;
        mCheckSumArea1 = checkSumArea1;
        mDataLength = dataLength;
        mAcceptor1 = acceptor1;
        mAcceptor2 = acceptor2;
        mEnable = enable;
    }

    /**
     * 格納先#1のファイル名を取得します。
     *
     * @return 格納先#1のファイル名
     */
    public String getFileNameArea0() {
        return mFileNameArea0;
    }

    /**
     * 格納先#1のチェックサムを取得します。
     *
     * @return 格納先#1のチェックサム
     */
    public String getCheckSumArea0() {
        return mCheckSumArea0;
    }

    /**
     * 格納先#2のファイル名を取得します。
     *
     * @return 格納先#2のファイル名
     */
    public String getFileNameArea1() {
        return mFileNameArea1;
    }

    /**
     * 格納先#2のチェックサムを取得します。
     *
     * @return 格納先#2のチェックサム
     */
    public String getCheckSumArea1() {
        return mCheckSumArea1;
    }

    /**
     * データ長を取得します。
     *
     * @return データ長
     */
    public long getDataLength() {
        return mDataLength;
    }

    /**
     * Acceptor#1を取得します。
     *
     * @return Acceptor#1
     */
    public int getAcceptor1() {
        return mAcceptor1;
    }

    /**
     * Acceptor#2を取得します。
     *
     * @return Acceptor#2
     */
    public int getAcceptor2() {
        return mAcceptor2;
    }

    /**
     * 有効・無効フラグを取得します
     *
     * @return 有効・無効フラグ。有効：true、無効：false
     */
    public boolean isEnable() {
        return mEnable;
    }

    /**
     * Settingファイルのデータを元にSotbWatchSoftSettingクラスを生成して返却します。
     *
     * @param context    アプリケーションのコンテキスト
     * @param fromAssets trueの場合、assetsのデータを読み込む
     * @param type       デバイスタイプ
     * @return SotbWatchSoftSettingクラス。Setting情報が存在しない場合はnull
     */
    @SneakyThrows
    public static SotbWatchSoftSetting load(Context context, boolean fromAssets, CasioLibUtil.DeviceType type) {
        // The location comes from the SETTING entry of the configuration, resolved for assets or
        // local storage by the same flag that picks the reader below.
        File file = AirDataConfig.SotbWatchSoftFiles.SotbWatchSoft.SETTING.getLocalFile(context, fromAssets, type);
        FileReader reader = null;
        SotbWatchSoftSetting ret = null;
        try {
            // Assets are always attempted, but a local file is opened only if it exists. When it
            // does not exist, reader stays null, nothing is parsed and null is returned without a
            // log entry.
            if (fromAssets) {
                reader = FileReader.createFromAssets(context, file.getPath());
            } else if (file.exists()) {
                reader = FileReader.createFromFile(file);
            }
            if (reader != null) {
                ret = load(reader);
            }
        } catch (IOException e) {
            Log.w(Log.Tag.OTHER, "catch:", e);
        } finally {
            // If close() throws, nothing here catches it; @SneakyThrows lets the exception
            // propagate without a throws clause, so it reaches the caller instead of becoming
            // null.
            if (reader != null) {
                reader.close();
            }
        }
        return ret;
    }

    /**
     * Settingファイルのデータを元にSotbWatchSoftSettingクラスを生成して返却します。
     *
     * @param file Settingファイル
     * @return SotbWatchSoftSettingクラス。Setting情報が存在しない場合はnull
     */
    @SneakyThrows
    public static SotbWatchSoftSetting load(File file) {
        FileReader reader = null;
        SotbWatchSoftSetting ret = null;
        try {
            // Unlike the context overload, this makes no exists() check first; an IOException from
            // opening or reading is logged and null is returned.
            reader = FileReader.createFromFile(file);
            ret = load(reader);
        } catch (IOException e) {
            Log.w(Log.Tag.OTHER, "catch:", e);
        } finally {
            if (reader != null) {
                reader.close();
            }
        }
        return ret;
    }

    /**
     * ファイルを読み込んで、Settingクラスを返します。
     *
     * @param reader FileReaderインスタンス
     * @return Settingクラス
     */
    private static SotbWatchSoftSetting load(FileReader reader) throws IOException {
        // The result stays null when the input has no data row, or when every data row is too
        // short or holds an unparseable number.
        SotbWatchSoftSetting ret = null;
        String line;
        boolean isHeader = true;

        // The first line is always dropped as the header, whatever it contains, so a file with a
        // single line yields null.
        while ((line = reader.readLine()) != null) {
            if (isHeader) {
                // ヘッダ行なので、読み飛ばす
                isHeader = false;
                continue;
            }

            // その他の行なので、要素数をチェックする
            String[] lines = line.split(",");
            // String.split drops trailing empty strings, so a row such as "a,b,c,d,1,2,3," splits
            // into 7 parts and is skipped rather than read with an empty Enable column. Columns
            // past the eighth are ignored.
            if (lines.length < MIN_LENGTH) {
                // 配列長さがMIN_LENGTH未満の場合、そのデータを読み飛ばす
                Log.w(Log.Tag.OTHER, "Unknown value:" + line);
                continue;
            }

            // データインスタンス生成
            String fileNameArea0 = lines[INDEX_FILE_NAME_AREA_0];
            String checkSumArea0 = lines[INDEX_CHECK_SUM_AREA_0];
            String fileNameArea1 = lines[INDEX_FILE_NAME_AREA_1];
            String checkSumArea1 = lines[INDEX_CHECK_SUM_AREA_1];
            String dataLength = lines[INDEX_DATA_LENGTH];
            String acceptor1 = lines[INDEX_ACCEPTOR_1];
            String acceptor2 = lines[INDEX_ACCEPTOR_2];
            String enable = lines[INDEX_ENABLE];
            try {
                // Numbers go through decode, which accepts decimal, 0x or # hex, and leading-zero
                // octal: "0x10" gives 16 and "010" gives 8. Spaces around a number make decode
                // fail, and the row is skipped. Enable is true for any value that is not zero,
                // such as "1" or "-1".
                ret = new SotbWatchSoftSetting(fileNameArea0, checkSumArea0, fileNameArea1, checkSumArea1, Long.decode(dataLength),
                        Integer.decode(acceptor1), Integer.decode(acceptor2), (Integer.decode(enable) != 0));
            } catch (NumberFormatException e) {
                // 文字列値から数値への変換に失敗した場合、そのデータを読み飛ばす
                Log.w(Log.Tag.OTHER, "Unknown value:" + line, e);
                // A parse failure moves on to the next row. A success falls through to the break
                // below, so later rows are never read.
                continue;
            }
            // ループを抜ける
            break;
        }
        // データインスタンスを返す
        return ret;
    }

    /**
     * ファイルの検証を行います。
     *
     * @param file 検証対象のファイル
     * @return 成功したらtrue、失敗したらfalse
     */
    @SneakyThrows
    public static boolean checkFile(File file) {
        // A missing file fails at once, before any reader is opened, and no result code is logged.
        if (!file.exists()) {
            Log.w(Log.Tag.OTHER, "SotbWatchSoftSetting#checkFile() file is not found.");
            return false;
        }

        FileReader reader = null;
        // The result code is only written to the debug log; callers get just the boolean. It stays
        // NO_DATA when the file is empty or holds only the header row.
        AirDataConfig.CheckFileResult result = AirDataConfig.CheckFileResult.NO_DATA;
        // Holds the header's numeric expectations at the same column positions as the data row.
        // Columns 1 and 3 are kept as strings in name0 and name1 instead.
        int[] fileLength = new int[8];
        String name0 = null;
        String name1 = null;
        boolean isSuccess = false;
        // Declared outside the try so the NumberFormatException handler can log the line that
        // failed.
        String line = null;

        try {
            reader = FileReader.createFromFile(file);

            // データは1行取得出来れば良いので、ループは抜ける
            boolean isHeader = true;
            while ((line = reader.readLine()) != null) {
                String[] lines = line.split(",");
                // Unlike load, this check also requires the header row to have at least eight
                // columns. A short row of either kind ends the check with FORMAT_ERR instead of
                // being skipped.
                if (lines.length < MIN_LENGTH) {
                    // 配列長さがMIN_LENGTH未満の場合、そのデータを読み飛ばす
                    Log.w(Log.Tag.OTHER, "Unknown value:" + line);
                    result = AirDataConfig.CheckFileResult.FORMAT_ERR;
                    break;
                }
                if (isHeader) {
                    // ヘッダの場合、内容を保持して、読み飛ばす
                    fileLength[0] = Integer.parseInt(lines[INDEX_FILE_NAME_AREA_0]);
                    // Header columns 1 and 3 are kept as text and must later equal the data row's
                    // checksum columns exactly, including case and spaces.
                    name0 = lines[INDEX_CHECK_SUM_AREA_0];
                    fileLength[2] = Integer.parseInt(lines[INDEX_FILE_NAME_AREA_1]);
                    name1 = lines[INDEX_CHECK_SUM_AREA_1];
                    fileLength[4] = Integer.decode(lines[INDEX_DATA_LENGTH]);
                    fileLength[5] = Integer.decode(lines[INDEX_ACCEPTOR_1]);
                    fileLength[6] = Integer.decode(lines[INDEX_ACCEPTOR_2]);
                    fileLength[7] = Integer.decode(lines[INDEX_ENABLE]);
                    isHeader = false;
                } else {
                    // データ行の各要素を取得
                    String fileNameArea0 = lines[INDEX_FILE_NAME_AREA_0];
                    String checkSumArea0 = lines[INDEX_CHECK_SUM_AREA_0];
                    String fileNameArea1 = lines[INDEX_FILE_NAME_AREA_1];
                    String checkSumArea1 = lines[INDEX_CHECK_SUM_AREA_1];
                    String dataLength = lines[INDEX_DATA_LENGTH];
                    String acceptor1 = lines[INDEX_ACCEPTOR_1];
                    String acceptor2 = lines[INDEX_ACCEPTOR_2];
                    String enable = lines[INDEX_ENABLE];

                    // データ長取得
                    int lengthfileName0 = fileNameArea0.length();
                    int lengthfileName1 = fileNameArea1.length();
                    // Data length goes through Integer.decode here, so a value above
                    // Integer.MAX_VALUE throws and gives FORMAT_ERR, even though load accepts it
                    // through Long.decode.
                    int lengthdataLength = Integer.decode(dataLength);
                    int lengthAcceptor1 = Integer.decode(acceptor1);
                    int lengthAcceptor2 = Integer.decode(acceptor2);
                    int lengthEnable = Integer.decode(enable);

                    // ヘッダ行の内容と比較する
                    isSuccess = ((fileLength[0] == lengthfileName0)
                            & (name0 != null && name0.equals(checkSumArea0))
                            & (fileLength[2] == lengthfileName1)
                            & (name1 != null && name1.equals(checkSumArea1))
                            & (fileLength[4] == lengthdataLength)
                            & (fileLength[5] == lengthAcceptor1)
                            & (fileLength[6] == lengthAcceptor2)
                            & (fileLength[7] == lengthEnable));
                    if (isSuccess) {
                        result = AirDataConfig.CheckFileResult.SUCCESS;
                    } else {
                        result = AirDataConfig.CheckFileResult.SIZE_CHECK_ERR;
                    }
                    // Only the first data row is compared; the loop ends here whatever the
                    // outcome.
                    break;
                }
            }
        } catch (NumberFormatException e) {
            // 文字列値から数値への変換に失敗した場合、フォーマットエラーとする
            Log.w(Log.Tag.OTHER, "Unknown value:" + line, e);
            // isSuccess is still false here, because it is assigned only after every value of the
            // data row has been parsed.
            result = AirDataConfig.CheckFileResult.FORMAT_ERR;
        } catch (IOException e) {
            Log.w(Log.Tag.OTHER, "catch:", e);
        } finally {
            if (reader != null) {
                reader.close();
            }
        }
        Log.d(Log.Tag.OTHER, "SotbWatchSoftSetting#checkFile() ret=" + isSuccess);
        Log.d(Log.Tag.OTHER, "[VALD] " + file.getName() + ", result=" + result);
        return isSuccess;
    }
}
