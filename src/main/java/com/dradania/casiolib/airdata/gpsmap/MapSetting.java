/*
 * Parses the map data settings CSV into an immutable MapSetting. The file's first line is a
 * header, and the first well-formed line after it supplies the file name, checksum, data length,
 * two acceptor values and an enable flag. Both public load methods open a FileReader, delegate to
 * the private parser and close the reader in finally, turning IOExceptions into null. checkFile
 * uses the same column layout differently: its first line holds expected values, the second line
 * is checked against them, and the resulting CheckFileResult is logged and reduced to true only on
 * SUCCESS.
 */
package com.dradania.casiolib.airdata.gpsmap;

import android.content.Context;

import com.dradania.casiolib.airdata.AirDataConfig;
import com.dradania.casiolib.util.CasioLibUtil;
import com.dradania.casiolib.util.FileReader;
import com.dradania.casiolib.util.Log;

import java.io.File;
import java.io.IOException;

/**
 * 地図データ設定情報.
 */
public final class MapSetting {

    /**
     * Column positions within a comma separated line. MIN_LENGTH equals INDEX_ENABLE, so a line
     * with only five columns is accepted and the enable column is optional.
     */
    private static final int INDEX_FILE_NAME = 0;
    private static final int INDEX_CHECK_SUM = 1;
    private static final int INDEX_DATA_LENGTH = 2;
    private static final int INDEX_ACCEPTOR_1 = 3;
    private static final int INDEX_ACCEPTOR_2 = 4;
    private static final int INDEX_ENABLE = 5;
    private static final int MIN_LENGTH = INDEX_ENABLE;

    private final String mFileName;
    private final String mCheckSum;
    /**
     * Parsed with Long.decode in the parser, so hex such as 0x1000 (4096) is accepted.
     */
    private final long mDataLength;
    private final int mAcceptor1;
    private final int mAcceptor2;
    private final boolean mEnable;

    private MapSetting(String fileName, String checkSum, long dataLength, int acceptor1, int acceptor2, boolean enable) {
        mFileName = fileName;
        mCheckSum = checkSum;
        mDataLength = dataLength;
        mAcceptor1 = acceptor1;
        mAcceptor2 = acceptor2;
        mEnable = enable;
    }

    /**
     * ファイル名を取得する
     *
     * @return ファイル名
     */
    public String getFileName() {
        return mFileName;
    }

    /**
     * チェックサムを取得する
     *
     * @return チェックサム
     */
    public String getCheckSum() {
        return mCheckSum;
    }

    /**
     * データ長を取得する
     *
     * @return データ長
     */
    public long getDataLength() {
        return mDataLength;
    }

    /**
     * Acceptor1を取得する
     *
     * @return Acceptor1
     */
    public int getAcceptor1() {
        return mAcceptor1;
    }

    /**
     * Acceptor2を取得する
     *
     * @return Acceptor2
     */
    public int getAcceptor2() {
        return mAcceptor2;
    }

    /**
     * 有効かどうかを取得する
     *
     * @return 有効な場合はtrue
     */
    public boolean isEnable() {
        return mEnable;
    }

    /**
     * Settingファイルから読み込み、MapSettingを生成して返す.
     *
     * @param context      Context
     * @param isLoadPreset true: アセットのプリセットファイルから読み込む
     * @param deviceType   デバイス種別
     * @return 地図データ設定情報
     */
    public static MapSetting load(Context context, boolean isLoadPreset, CasioLibUtil.DeviceType deviceType) {
        // A preset is always read from assets. A local file is only read when it exists; otherwise
        // reader stays null and null is returned without logging.
        File settingFile = AirDataConfig.GpsMapDataFiles.Map.SETTING
                .getLocalFile(context, isLoadPreset, deviceType);
        FileReader reader = null;
        try {
            if (isLoadPreset) {
                reader = FileReader.createFromAssets(context, settingFile.getPath());
            } else {
                if (settingFile.exists()) {
                    reader = FileReader.createFromFile(settingFile);
                }
            }
            return (reader != null) ? load(reader) : null;

        } catch (IOException e) {
            Log.w(Log.Tag.OTHER, "catch:", e);
            return null;

        } finally {
            // The reader is closed here, after the parser's return value has been computed, so the
            // private parser must not close it itself.
            if (reader != null) {
                reader.close();
            }
        }
    }

    /**
     * ファイルから読み込み、MapSettingを生成して返す.
     *
     * @param file 地図データ設定情報ファイル
     * @return 地図データ設定情報
     */
    public static MapSetting load(File file) {
        FileReader reader = null;
        try {
            reader = FileReader.createFromFile(file);
            return load(reader);

        } catch (IOException e) {
            Log.w(Log.Tag.OTHER, "catch:", e);
            return null;

        } finally {
            if (reader != null) {
                reader.close();
            }
        }
    }

    /**
     * Returns the first line after the header that has at least five columns and whose numeric
     * columns all decode. Shorter or non-numeric lines are logged and skipped, and null is
     * returned when no line qualifies or the file is empty.
     */
    private static MapSetting load(FileReader reader) throws IOException {
        MapSetting data = null;

        // 最初の行はヘッダ行なので読み飛ばす.
        boolean isFirst = true;
        String line;
        while ((line = reader.readLine()) != null) {
            if (isFirst) {
                isFirst = false;
                continue;
            }

            String[] items = line.split(",");
            if (items.length < MIN_LENGTH) {
                Log.w(Log.Tag.OTHER, "Unknown value:" + line);
                continue;
            }

            String fileName = items[INDEX_FILE_NAME];
            String checkSum = items[INDEX_CHECK_SUM];
            String dataLengthString = items[INDEX_DATA_LENGTH];
            String acceptor1String = items[INDEX_ACCEPTOR_1];
            String acceptor2String = items[INDEX_ACCEPTOR_2];
            // A five-column line defaults enable to 0x00, which decodes to 0 and therefore to
            // false.
            String enableString = (INDEX_ENABLE < items.length) ? items[INDEX_ENABLE] : "0x00";

            try {
                // Long.decode and Integer.decode accept decimal, 0x or # hex, and leading-zero
                // octal, so "0x10" gives 16 and "010" gives 8.
                long dataLength = Long.decode(dataLengthString);
                int acceptor1 = Integer.decode(acceptor1String);
                int acceptor2 = Integer.decode(acceptor2String);
                // Any nonzero value enables; for example, 0x01 or 2 gives true.
                boolean enable = Integer.decode(enableString) != 0;
                data = new MapSetting(fileName, checkSum, dataLength, acceptor1, acceptor2, enable);

            } catch (NumberFormatException e) {
                // 数値として解釈できない行は読み飛ばす.
                Log.w(Log.Tag.OTHER, "Unknown value:" + line, e);
                continue;
            }

            return data; // 最初に読み込めた行のデータを返す.
        }

        return data;
    }

    /**
     * 地図データ設定ファイルのチェックを行う.
     *
     * @param file チェックするファイル
     * @return true パス
     */
    public static boolean checkFile(File file) {
        if (!file.exists()) {
            Log.w(Log.Tag.OTHER, "MapSetting#checkFile() file is not found.");
            return false;
        }

        AirDataConfig.CheckFileResult result = AirDataConfig.CheckFileResult.NO_DATA;
        FileReader reader = null;
        boolean ret = false;
        String line = null;
        try {
            reader = FileReader.createFromFile(file);

            // 最初の行はチェック用データ、2行目がチェック対象.
            int[] checkData = new int[MIN_LENGTH + 1];
            String checkSumData = null;
            boolean isFirstLine = true;
            while ((line = reader.readLine()) != null) {
                // 行をカンマ単位で分割し、格納する
                String[] items = line.split(",");
                // This applies to both lines, so a short first or second line ends the check with
                // FORMAT_ERR.
                if (items.length < MIN_LENGTH) {
                    Log.w(Log.Tag.OTHER, "Unknown value:" + line);
                    result = AirDataConfig.CheckFileResult.FORMAT_ERR;
                    break;
                }
                if (isFirstLine) {
                    // *:チェック用データの設定
                    checkData[INDEX_FILE_NAME] = Integer.parseInt(items[INDEX_FILE_NAME]);
                    checkSumData = items[INDEX_CHECK_SUM];
                    // Data length is read as an int here, so a value beyond the int range throws
                    // NumberFormatException and yields FORMAT_ERR.
                    checkData[INDEX_DATA_LENGTH] = Integer.decode(items[INDEX_DATA_LENGTH]);
                    checkData[INDEX_ACCEPTOR_1] = Integer.decode(items[INDEX_ACCEPTOR_1]);
                    checkData[INDEX_ACCEPTOR_2] = Integer.decode(items[INDEX_ACCEPTOR_2]);
                    checkData[INDEX_ENABLE] = (INDEX_ENABLE < items.length) ?
                            Integer.decode(items[INDEX_ENABLE]) : 0;
                    isFirstLine = false;
                    continue;
                }

                // 2行目の読み込み
                // *:取得した値をアイテムに設定し、チェック実行
                String fileName = items[INDEX_FILE_NAME];
                String checkSum = items[INDEX_CHECK_SUM];
                int dataLength = Integer.decode(items[INDEX_DATA_LENGTH]);
                int acceptor1 = Integer.decode(items[INDEX_ACCEPTOR_1]);
                int acceptor2 = Integer.decode(items[INDEX_ACCEPTOR_2]);
                int enable = (INDEX_ENABLE < items.length) ? Integer.decode(items[INDEX_ENABLE]) : 0;

                // 設定したチェックデータと比較し、書き込まれたファイルが正しいか否かを検証.
                boolean boolFileName = checkData[INDEX_FILE_NAME] == fileName.length();
                boolean boolCheckSum = checkSumData != null && checkSumData.equals(checkSum);
                boolean boolDataLength = checkData[INDEX_DATA_LENGTH] == dataLength;
                boolean boolAcceptor1 = checkData[INDEX_ACCEPTOR_1] == acceptor1;
                boolean boolAcceptor2 = checkData[INDEX_ACCEPTOR_2] == acceptor2;
                boolean boolEnable = checkData[INDEX_ENABLE] == enable;

                // Non-short-circuit & evaluates all six comparisons; the combined result is the
                // same as with &&.
                boolean isCheck = boolFileName & boolCheckSum & boolDataLength & boolAcceptor1 & boolAcceptor2 &
                        boolEnable;
                if (isCheck) {
                    result = AirDataConfig.CheckFileResult.SUCCESS;
                } else {
                    result = AirDataConfig.CheckFileResult.SIZE_CHECK_ERR;
                }
                // Only the first two lines are ever read; any further lines are ignored.
                break;
            }
            // If the file has only one line, the loop ends with result still NO_DATA, so ret is
            // false.
            ret = result == AirDataConfig.CheckFileResult.SUCCESS;

        } catch (NumberFormatException e) {
            Log.w(Log.Tag.OTHER, "Unknown value:" + line, e);
            result = AirDataConfig.CheckFileResult.FORMAT_ERR;

        } catch (IOException e) {
            // An IOException leaves result at its last value and ret false, since ret is only
            // assigned after the loop completes.
            Log.w(Log.Tag.OTHER, "catch:", e);

        } finally {
            if (reader != null) {
                reader.close();
            }
        }

        Log.d(Log.Tag.OTHER, "MapSetting#checkFile() ret=" + ret);
        Log.d(Log.Tag.OTHER, "[VALD] " + file.getName() + ", result=" + result);
        return ret; // true:パス
    }
}
