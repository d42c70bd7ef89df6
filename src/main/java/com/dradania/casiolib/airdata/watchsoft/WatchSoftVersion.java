/*
 * Reads a comma-separated watch software version file chosen by device type and country code. Its
 * first line is a header, and its data lines hold a numeric application version and a display
 * version string. load prefers the local after-file and falls back to the preset in assets,
 * returning the first data line that parses, or null. checkFile uses the header's two values as
 * expected content for the first data line and returns the decoded application version when they
 * match, else -1.
 */
package com.dradania.casiolib.airdata.watchsoft;

import android.content.Context;

import com.dradania.casiolib.airdata.AirDataConfig;
import com.dradania.casiolib.airdata.IAirDataVersion;
import com.dradania.casiolib.util.CasioLibUtil;
import com.dradania.casiolib.util.FileReader;
import com.dradania.casiolib.util.Log;

import java.io.File;
import java.io.IOException;

/**
 * ウォッチソフトのバージョンファイルを読み出すためのクラスです。
 * ウォッチソフトは機種別 & カントリーコード別にローカルから取得可能です。
 */
public final class WatchSoftVersion implements IAirDataVersion {

    /** 最小項目数 */
    private static final int MIN_LENGTH = 2;
    /** アプリケーションバージョンのインデックス */
    private static final int INDEX_APP_VERSION = 0;
    /** 表示上のバージョンのインデックス */
    private static final int INDEX_DISP_VERSION = 1;

    /** ファイル名 */
    private final String mFileName;
    /** プリセットなら true */
    private final boolean mUsePreset;
    /** アプリケーションバージョン */
    private final int mAppVersion;
    /** 表示上のバージョン */
    private final String mDispVersion;

    /**
     *  コンストラクタ
     * @param fileName ファイル名
     * @param usePreset プリセットファイルか
     * @param appVersion アプリケーションバージョン
     * @param dispVersion 表示上のバージョン
     */
    private WatchSoftVersion(String fileName, boolean usePreset, int appVersion, String dispVersion) {
        mFileName = fileName;
        mUsePreset = usePreset;
        mAppVersion = appVersion;
        mDispVersion = dispVersion;
    }

    @Override
    public String getFileName() {
        // Holds only the name of the file that was read, not its path.
        return mFileName;
    }

    /**
     * プリセットファイルを使用するか
     */
    public boolean isUsePreset() {
        return mUsePreset;
    }

    /**
     * アプリケーションバージョンを返します。
     * @return アプリケーションバージョン
     */
    public int getAppVersion() {
        return mAppVersion;
    }

    @Override
    public String getDisplayVersion() {
        return mDispVersion;
    }

    /**
     * WatchSoftVersionを取得します.
     * @param context アプリケーションコンテキスト(null不可)
     * @param devType デバイス種別
     * @param countryCode カントリーコード
     * @return WatchSoftVersion
     */
    public static WatchSoftVersion load(Context context, CasioLibUtil.DeviceType devType, int countryCode) {
        FileReader fReader = null;

        // The after-file is tried first. If it is missing, unreadable or holds no valid data line,
        // control falls through to the preset asset.
        File aspFile = AirDataConfig.WatchSoftFiles.WatchSoft.VERSION.getLocalFile(context, false, devType, countryCode);
        if (aspFile.exists()) {
            try {
                fReader = FileReader.createFromFile(aspFile);
                WatchSoftVersion ret = load(fReader, aspFile.getName(), false);

                // 読み込み正常
                if (ret != null) {
                    return ret;
                }
            } catch (IOException e) {
                // An IOException here is logged and does not stop the asset fallback.
                Log.w(Log.Tag.OTHER, "catch:", e);
            } finally {
                if (fReader != null) {
                    fReader.close();
                }
            }
        }

        // Assetsを見に行く
        fReader = null;
        File assetsFile = AirDataConfig.WatchSoftFiles.WatchSoft.VERSION.getLocalFile(context, true, devType, countryCode);
        try {
            fReader = FileReader.createFromAssets(context, assetsFile.getPath());
            WatchSoftVersion result = load(fReader, assetsFile.getName(), true);

            // 読み込み正常
            if (result != null) {
                return result;
            }

            // 読み込み異常
        } catch (IOException e) {
            // A failed asset read is only logged at debug level, and the method returns null.
            Log.d(Log.Tag.OTHER, "catch:" + e);
        } finally {
            if (fReader != null) {
                fReader.close();
            }
        }

        return null;
    }

    /**
     * WatchSoftVersionを読み込みます.
     * @param reader FileReader(null不可)
     * @param fileName ファイル名
     * @param usePreset プリセットファイルを使用するか
     * @return WatchSoftVersion
     * @throws IOException
     */
    private static WatchSoftVersion load(
            FileReader reader, String fileName, boolean usePreset) throws IOException {
        // Only the first line is a header; later lines are tried in turn until one has two fields
        // and a decodable version.
        boolean isHeader = true;
        while (true) {
            // 一行読み込み
            String str = reader.readLine();
            if (str == null) {
                break; // ファイル終端に到達
            }

            // 先頭はヘッダーのため読み飛ばす
            if (isHeader) {
                isHeader = false;
                continue;
            }

            String[] ids = str.split(",");
            if (ids.length < MIN_LENGTH) {
                Log.w(Log.Tag.OTHER, "Unknown value:" + str);
                continue;
            }

            String appVersion = ids[INDEX_APP_VERSION];
            String dispVersion = ids[INDEX_DISP_VERSION];

            // IO読み込み正常
            WatchSoftVersion ret = null;
            try {
                // For example, "0x10,1.0" gives version 16 and display version "1.0"; the display
                // text is kept as written.
                int bodyVersion_ = Integer.decode(appVersion);
                ret = new WatchSoftVersion(fileName, usePreset, bodyVersion_, dispVersion);
            } catch (NumberFormatException e) {
                Log.w(Log.Tag.OTHER, "Unknown value:" + str, e);
                continue;
            }

            return ret;
        }

        // IO読み込み異常
        return null;
    }

    /**
     * 格納したファイルのチェック
     * @param file バージョンファイル(null不可)
     * @return -1:エラー, それ以外:アプリケーションバージョン
     */
    public static int checkFile(File file) {

        // Returns -1 for a missing file, a short line, a parse failure, an IOException, a header
        // with no data line, or a mismatch; otherwise returns the decoded application version.
        int ret = -1;

        // ファイル存在チェック
        if (!file.exists()) {
            Log.w(Log.Tag.OTHER, "WatchSoftVersion#checkFile() file is not found.");
            return ret;
        }

        AirDataConfig.CheckFileResult factor = AirDataConfig.CheckFileResult.NO_DATA;

        FileReader reader = null;
        String str = null;
        try {
            reader = FileReader.createFromFile(file);
            String[] values;

            // Slot INDEX_APP_VERSION holds the expected version, and slot INDEX_DISP_VERSION the
            // expected length of the display version string.
            int[] workNum = new int[2];
            boolean isHeader = true;
            while (true) {
                // 一行読み込み
                str = reader.readLine();
                if (str == null) {
                    // 終端に到達
                    break;
                }

                values = str.split(",");

                if (values.length < MIN_LENGTH) {
                    Log.w(Log.Tag.OTHER, "Unknown value:" + str);
                    factor = AirDataConfig.CheckFileResult.FORMAT_ERR;
                    break;
                }

                if (isHeader) {
                    isHeader = false;
                    workNum[INDEX_APP_VERSION] = Integer.decode(values[INDEX_APP_VERSION]);
                    // The second header field is parsed as plain decimal rather than decoded, so a
                    // hex value such as "0x3" there gives FORMAT_ERR.
                    workNum[INDEX_DISP_VERSION] = Integer.parseInt(values[INDEX_DISP_VERSION]);
                    continue;
                }

                // read data
                int appVersion = Integer.decode(values[INDEX_APP_VERSION]);
                String dispVersion = values[INDEX_DISP_VERSION];

                boolean chkAppVer = workNum[INDEX_APP_VERSION] == appVersion;
                // Example: header "0x10,3" and data "16,1.0" match, as 0x10 is 16 and "1.0" has 3
                // characters, so 16 is returned.
                boolean chkDispVer = workNum[INDEX_DISP_VERSION] == dispVersion.length();

                // Both checks are always evaluated; either mismatch gives SIZE_CHECK_ERR and keeps
                // the -1 result.
                if (chkAppVer & chkDispVer) {
                    factor = AirDataConfig.CheckFileResult.SUCCESS;
                    ret = appVersion;
                } else {
                    factor = AirDataConfig.CheckFileResult.SIZE_CHECK_ERR;
                }

                // Only the first data line is compared; later lines are never read.
                break;
            }
        } catch (NumberFormatException e) {
            Log.w(Log.Tag.OTHER, "Unknown value:" + str, e);
            factor = AirDataConfig.CheckFileResult.FORMAT_ERR;
        } catch (IOException e) {
            Log.w(Log.Tag.OTHER, "catch:", e);
        } finally {
            if (reader != null) {
                reader.close();
            }
        }

        Log.d(Log.Tag.OTHER, "WatchSoftVersion#checkFile() ret=" + ret);
        // Logs the detailed result, such as NO_DATA versus FORMAT_ERR, which the -1 return does
        // not tell apart.
        Log.d(Log.Tag.OTHER, "[VALD] " + file.getName() + ", result=" + factor);

        return ret;
    }

}
