/*
 * Reads a comma-separated watch software setting file. Its first line is a header, and each data
 * line holds a file name, a checksum string, a data length, two acceptor numbers and an optional
 * enable flag. The load methods open the file from assets or the file system and return the first
 * data line that parses, as an immutable instance, or null. checkFile instead treats the header as
 * a row of expected values and compares them with the first data line to judge whether a stored
 * file is intact.
 */
package com.dradania.casiolib.airdata.watchsoft;

import android.content.Context;

import com.dradania.casiolib.airdata.AirDataConfig;
import com.dradania.casiolib.util.CasioLibUtil;
import com.dradania.casiolib.util.FileReader;
import com.dradania.casiolib.util.Log;

import java.io.File;
import java.io.IOException;

/**
 * ウォッチソフトの設定ファイルを読み出すためのクラスです。
 */
public final class WatchSoftSetting {

    /** 最小項目数 */
    private static final int MIN_LENGTH = 5;
    /** ファイル名のインデックス */
    private static final int INDEX_FILE_NAME = 0;
    /** チェックサム値のインデックス */
    private static final int INDEX_CHECK_SUM = 1;
    /** データ長のインデックス */
    private static final int INDEX_DATA_LENGTH = 2;
    /** 内部アクセプタ1のインデックス */
    private static final int INDEX_ACCEPTOR_1 = 3;
    /** 内部アクセプタ2のインデックス */
    private static final int INDEX_ACCEPTOR_2 = 4;
    /** 有効フラグのインデックス */
    private static final int INDEX_ENABLE = 5;

    /** ファイル名 */
    private final String mFileName;
    /** チェックサム値 */
    private final String mCheckSum;
    /** データ長 */
    private final long mDataLength;
    /** 内部アクセプタ1 */
    private final int mAcceptor1;
    /** 内部アクセプタ2 */
    private final int mAcceptor2;
    /** 有効フラグ */
    private final boolean mEnable;

    /**
     * コンストラクタ
     * @param fileName ファイル名
     * @param checkSum チェックサム値
     * @param dataLength データ長
     * @param acceptor1 内部アクセプタ1
     * @param acceptor2 内部アクセプタ2
     * @param enable 有効フラグ
     */
    private WatchSoftSetting(
            String fileName, String checkSum, long dataLength, int acceptor1, int acceptor2, boolean enable) {
        mFileName = fileName;
        mCheckSum = checkSum;
        mDataLength = dataLength;
        mAcceptor1 = acceptor1;
        mAcceptor2 = acceptor2;
        mEnable = enable;
    }

    /**
     * ファイル名を取得します.
     * @return ファイル名
     */
    public String getFileName() {
        return mFileName;
    }

    /**
     * チェックサム値を取得します.
     * @return チェックサム値
     */
    public String getCheckSum() {
        return mCheckSum;
    }

    /**
     * データ長を取得します.
     * @return データ長
     */
    public long getDataLength() {
        return mDataLength;
    }

    /**
     * 内部アクセプタ1を取得します.
     * @return 内部アクセプタ1
     */
    public int getAcceptor1() {
        return mAcceptor1;
    }

    /**
     * 内部アクセプタ2を取得します.
     * @return 内部アクセプタ2
     */
    public int getAcceptor2() {
        return mAcceptor2;
    }

    /**
     * 有効フラグを取得します.
     * @return 有効フラグ
     */
    public boolean isEnable() {
        return mEnable;
    }

    /**
     * WatchSoftSettingを取得します.
     * @param context アプリケーションコンテキスト(null不可)
     * @param isPreset プリセットデータか
     * @param devType デバイス種別
     * @param countryCode カントリーコード
     * @return WatchSoftSetting
     */
    public static WatchSoftSetting load(Context context, boolean isPreset, CasioLibUtil.DeviceType devType, int countryCode) {
        WatchSoftSetting setting = null;

        // The location depends on isPreset, device type and country code; with isPreset true its
        // path is opened as an asset path.
        File file = AirDataConfig.WatchSoftFiles.WatchSoft.SETTING.getLocalFile(context, isPreset, devType, countryCode);
        FileReader reader = null;
        try {
            if (isPreset) {
                // プリセットファイル
                reader = FileReader.createFromAssets(context, file.getPath());
            } else {
                // アフターファイル
                if (file.exists()) {
                    // A missing after-file leaves reader null, so the method returns null without
                    // logging.
                    reader = FileReader.createFromFile(file);
                }
            }

            if (reader != null) {
                setting = load(reader);
            }
        } catch (IOException e) {
            // Any IOException from opening or reading is logged and the result stays null.
            Log.w(Log.Tag.OTHER, "catch:", e);
        } finally {
            if (reader != null) {
                reader.close();
            }
        }

        return setting;
    }

    /**
     * WatchSoftSettingを読み込みます.
     * @param file 設定ファイル(null不可)
     * @return WatchSoftSetting
     */
    public static WatchSoftSetting load(File file) {
        WatchSoftSetting setting = null;

        FileReader reader = null;
        try {
            // This overload skips the existence check, so whether a missing file fails here
            // depends on FileReader; any IOException is logged and yields null.
            reader = FileReader.createFromFile(file);
            setting = load(reader);
        } catch (IOException e) {
            Log.w(Log.Tag.OTHER, "catch:", e);
        } finally {
            if (reader != null) {
                reader.close();
            }
        }

        return setting;
    }

    /**
     * WatchSoftSettingを読み込みます.
     * @param reader FileReader(null不可)
     * @return WatchSoftSetting(null可)
     * @throws IOException
     */
    private static WatchSoftSetting load(FileReader reader) throws IOException {
        // Only the first line is skipped as a header. Every later line is a candidate, and the
        // method returns on the first one that has at least MIN_LENGTH fields and whose numeric
        // fields decode.
        boolean isHeader = true;
        while (true) {
            // 一行読み込み
            String str = reader.readLine();
            if (str == null) {
                break;  // ファイル終端に到達
            }

            // 先頭はヘッダーのため読み飛ばす
            if (isHeader) {
                isHeader = false;
                continue;
            }

            String[] ids = str.split(",");
            // Short lines are logged and skipped, not treated as an error. String.split drops
            // trailing empty fields, so "a,b,c,d," counts as four fields.
            if (ids.length < MIN_LENGTH) {
                Log.w(Log.Tag.OTHER, "Unknown value:" + str);
                continue;
            }

            String fileName = ids[INDEX_FILE_NAME];
            String checkSum = ids[INDEX_CHECK_SUM];
            String dataLength = ids[INDEX_DATA_LENGTH];
            String acceptor1 = ids[INDEX_ACCEPTOR_1];
            String acceptor2 = ids[INDEX_ACCEPTOR_2];
            // A missing sixth field defaults to "0x00", which decodes to 0 and so sets the flag
            // false.
            String enable = INDEX_ENABLE < ids.length ? ids[INDEX_ENABLE] : "0x00";

            // IO読み込み正常
            WatchSoftSetting ret = null;
            try {
                // decode accepts decimal, 0x or # hex, and leading-zero octal. For example,
                // "a.bin,ABCD,0x1000,1,2" gives length 4096, acceptors 1 and 2, and enable false.
                long dataLength_ = Long.decode(dataLength);
                int acceptor1_ = Integer.decode(acceptor1);
                int acceptor2_ = Integer.decode(acceptor2);
                boolean enable_ = Integer.decode(enable) != 0;
                ret = new WatchSoftSetting(fileName, checkSum, dataLength_, acceptor1_, acceptor2_, enable_);
            } catch (NumberFormatException e) {
                Log.w(Log.Tag.OTHER, "Unknown value:" + str, e);
                // A line with an undecodable number is skipped and the next line is tried.
                continue;
            }

            return ret;
        }

        // IO読み込み異常
        return null;
    }

    /**
     * 格納したファイルチェック
     * @param file 設定ファイル(null不可)
     * @return true:OK
     */
    public static boolean checkFile(File file) {

        // Returns true only when the file exists and has a header and a data line of at least five
        // fields each. All their numbers must also parse, and every header value must match the
        // data line.
        boolean ret = false;

        // ファイル存在チェック
        if (!file.exists()) {
            Log.w(Log.Tag.OTHER, "WatchSoftSetting#checkFile() file is not found.");
            return ret;
        }

        // Stays NO_DATA when no data line follows the header or an IOException occurs, and the
        // boolean result is true only for SUCCESS.
        AirDataConfig.CheckFileResult factor = AirDataConfig.CheckFileResult.NO_DATA;

        FileReader reader = null;
        String str = null;
        try {
            reader = FileReader.createFromFile(file);
            String[] value;

            // ヘッダー行の期待値
            String workCheckSum = null;
            // Indexed by the same INDEX_ constants as the fields. Slot INDEX_CHECK_SUM is unused
            // because the expected checksum is kept as a string in workCheckSum.
            int[] workNum = new int[6];
            boolean isHeader = true;
            while (true) {
                // 一行読み込み
                str = reader.readLine();
                if (str == null) {
                    // 終端に到達
                    break;
                }
                value = str.split(",");

                // Unlike in load, a short line here, header or data, ends the check with
                // FORMAT_ERR.
                if (value.length < MIN_LENGTH) {
                    Log.w(Log.Tag.OTHER, "Unknown value:" + str);
                    factor = AirDataConfig.CheckFileResult.FORMAT_ERR;
                    break;
                }

                if (isHeader) {
                    isHeader = false;
                    // The header's first field is the expected length of the file name, parsed as
                    // plain decimal, while the numeric fields use decode. A missing sixth header
                    // field expects an enable value of 0.
                    workNum[INDEX_FILE_NAME] = Integer.parseInt(value[INDEX_FILE_NAME]);
                    workCheckSum = value[INDEX_CHECK_SUM];
                    workNum[INDEX_DATA_LENGTH] = Integer.decode(value[INDEX_DATA_LENGTH]);
                    workNum[INDEX_ACCEPTOR_1] = Integer.decode(value[INDEX_ACCEPTOR_1]);
                    workNum[INDEX_ACCEPTOR_2] = Integer.decode(value[INDEX_ACCEPTOR_2]);
                    workNum[INDEX_ENABLE] = 5 < value.length ? Integer.decode(value[INDEX_ENABLE]) : 0x00;
                    continue;
                }

                // read data
                String fileName = value[INDEX_FILE_NAME];
                String checkSum = value[INDEX_CHECK_SUM];
                // Data length is decoded as an int here, whereas load uses Long.decode, so a value
                // beyond the int range gives FORMAT_ERR.
                int dataLength = Integer.decode(value[INDEX_DATA_LENGTH]);
                int acceptor1 = Integer.decode(value[INDEX_ACCEPTOR_1]);
                int acceptor2 = Integer.decode(value[INDEX_ACCEPTOR_2]);
                int enable = 5 < value.length ? Integer.decode(value[INDEX_ENABLE]) : 0x00;

                // Example: header "5,ABCD,0x1000,1,2" and data "a.bin,ABCD,4096,1,2" pass, since
                // "a.bin" has 5 characters and 0x1000 equals 4096. Checksums must match exactly,
                // case included.
                boolean chkFileName = workNum[INDEX_FILE_NAME] == fileName.length();
                boolean chkCheckSum = null != workCheckSum && workCheckSum.equals(checkSum);
                boolean chkDataLength = workNum[INDEX_DATA_LENGTH] == dataLength;
                boolean chkAcceptor1 = workNum[INDEX_ACCEPTOR_1] == acceptor1;
                boolean chkAcceptor2 = workNum[INDEX_ACCEPTOR_2] == acceptor2;
                boolean chkEnable = workNum[INDEX_ENABLE] == enable;

                // The non-short-circuit & evaluates every check, and any mismatch gives
                // SIZE_CHECK_ERR.
                if (chkFileName & chkCheckSum
                        & chkDataLength & chkAcceptor1 & chkAcceptor2 & chkEnable) {
                    factor = AirDataConfig.CheckFileResult.SUCCESS;
                } else {
                    factor = AirDataConfig.CheckFileResult.SIZE_CHECK_ERR;
                }

                // Only the first data line is compared; later lines are never read.
                break;
            }
        } catch (NumberFormatException e) {
            factor = AirDataConfig.CheckFileResult.FORMAT_ERR;
            Log.w(Log.Tag.OTHER, "Unknown value:" + str, e);
        } catch (IOException e) {
            Log.w(Log.Tag.OTHER, "catch:", e);
        } finally {
            if (reader != null) {
                reader.close();
            }
        }

        if (factor == AirDataConfig.CheckFileResult.SUCCESS) {
            ret = true;
        }

        Log.d(Log.Tag.OTHER, "WatchSoftSetting#checkFile() ret=" + ret);
        // Logs the detailed result, such as NO_DATA versus FORMAT_ERR, which the boolean return
        // does not carry.
        Log.d(Log.Tag.OTHER, "[VALD] " + file.getName() + ", result=" + factor);

        return ret;
    }

}
