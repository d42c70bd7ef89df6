/*
 * Reads the leap-second version data: an integer app version and a display version string,
 * together with the source file name and whether it came from the built-in asset. load(Context)
 * first reads the asset copy, which must parse or a RuntimeException is thrown. It then prefers a
 * parseable copy in local storage if one exists. Both sources go through the private
 * load(FileReader, String, boolean), which skips a header line and takes the first row with two
 * fields and a decodable app version. checkFile separately validates a stored file and returns its
 * app version, or -1.
 */
package com.dradania.casiolib.airdata.dstinfo;

import android.content.Context;

import com.dradania.casiolib.airdata.AirDataConfig;
import com.dradania.casiolib.airdata.AirDataConfig.CheckFileResult;
import com.dradania.casiolib.airdata.IAirDataVersion;
import com.dradania.casiolib.util.FileReader;
import com.dradania.casiolib.util.Log;

import java.io.File;
import java.io.IOException;

/**
 * LeapSecondバージョン.
 */
public final class LeapSecondVersion implements IAirDataVersion {
    /** 行サイズ. */
    private static final int MIN_LENGTH = 2;
    /** アプリバージョンのindex. */
    private static final int INDEX_APP_VERSION = 0;
    /** 表示バージョンのindex. */
    private static final int INDEX_DISP_VERSION = 1;

    /** ファイル名. */
    private final String mFileName;
    /** 内蔵ファイルを使用する場合はtrue. */
    private final boolean mUsePreset;
    /** アプリバージョン. */
    private final int mAppVersion;
    /** 表示バージョン. */
    private final String mDispVersion;

    /**
     * コンストラクタ.
     *
     * @param fileName ファイル名
     * @param usePreset 内蔵ファイルを使用する場合はtrue
     * @param appVersion アプリバージョン
     * @param dispVersion 表示バージョン
     */
    private LeapSecondVersion(String fileName, boolean usePreset, int appVersion, String dispVersion) {
        // Private, so instances only come from load, which records the source file name and
        // whether it was read from the assets.
        mFileName = fileName;
        mUsePreset = usePreset;
        mAppVersion = appVersion;
        mDispVersion = dispVersion;
    }

    @Override
    public String getFileName() {
        return mFileName;
    }

    /**
     * @return 内蔵ファイルを使用する場合はtrue
     */
    public boolean isUsePreset() {
        return mUsePreset;
    }

    /**
     * @return アプリバージョン
     */
    public int getAppVersion() {
        return mAppVersion;
    }

    @Override
    public String getDisplayVersion() {
        return mDispVersion;
    }

    /**
     * LeapSecondバージョンを読み込む.
     *
     * @param ctx アプリケーションコンテキスト
     * @return LeapSecondバージョン
     */
    public static LeapSecondVersion load(Context ctx) {
        LeapSecondVersion lsv = null;

        // assets
        File assetsFile = AirDataConfig.DstInfoFiles.LeapSecond.VERSION.getLocalFile(ctx, true);
        FileReader assetReader = null;
        try {
            // Opened from the assets using the path of the File that getLocalFile returns for the
            // assets location. A missing or unreadable asset raises IOException and leaves lsv
            // null.
            assetReader = FileReader.createFromAssets(ctx, assetsFile.getPath());
            lsv = load(assetReader, assetsFile.getName(), true);
            if (lsv == null) {
                // バージョンが無い場合は内蔵ファイル読み込みエラーとみなし、落とす
                lsv = null;
            }

        } catch (IOException e) {
            Log.w(Log.Tag.OTHER, "catch:", e);
            lsv = null;
        } finally {
            if (assetReader != null) {
                assetReader.close();
            }
        }
        if (lsv == null) {
            // The asset copy is required. If it cannot be read or has no valid row, loading fails
            // here with a RuntimeException instead of returning null, so this method never returns
            // null.
            throw new RuntimeException("LeapSecond Version file is broken.");
        }

        // local storage
        File extFile = AirDataConfig.DstInfoFiles.LeapSecond.VERSION.getLocalFile(ctx, false);
        FileReader extReader = null;

        // Checked only after the asset version has succeeded; a missing local file simply keeps
        // the asset result.
        if (extFile.exists()) {
            try {
                extReader = FileReader.createFromFile(extFile);
                LeapSecondVersion savedLsv = load(extReader, extFile.getName(), false);
                if (savedLsv != null) {
                    // A valid local copy takes precedence over the asset one, and its usePreset
                    // flag is false.
                    return savedLsv;
                }

            } catch (IOException e) {
                // A failed local read is logged, and the method falls back to the asset version
                // instead of failing.
                Log.w(Log.Tag.OTHER, "catch:", e);
            } finally {
                if (extReader != null) {
                    extReader.close();
                }
            }
        }

        return lsv;
    }

    /**
     * ファイルから読み込む.
     *
     * @param reader FileReader
     * @param fileName ファイル名
     * @param usePreset 内蔵かの判定
     * @return LeapSecondバージョン
     * @throws IOException 読み込みエラー
     */
    private static LeapSecondVersion load(FileReader reader, String fileName, boolean usePreset) throws IOException {
        LeapSecondVersion lsv = null;
        String line;
        boolean isFirst = true; // Firstは読み飛ばすものの合図

        // Same scan as LeapSecond: the header is skipped, short or unparsable rows are skipped,
        // and the first valid row wins.
        while ((line = reader.readLine()) != null) {
            // 1行目は飛ばす
            if (isFirst) {
                isFirst = false;
                continue;
            }

            String[] splits = line.split(",");
            if (splits.length < MIN_LENGTH) {
                Log.w(Log.Tag.OTHER, "Unknown value:" + line);
                continue;
            }

            String appVer = splits[INDEX_APP_VERSION];
            String dispVer = splits[INDEX_DISP_VERSION];
            try {
                // Integer.decode accepts decimal, "0x" or "#" hex, and leading-zero octal, so
                // "0x10" gives 16 and "010" gives 8. The display version is kept as raw text, not
                // parsed.
                lsv = new LeapSecondVersion(fileName, usePreset, Integer.decode(appVer),
                        dispVer);
                break; // 正常
            } catch (NumberFormatException e) {
                Log.w(Log.Tag.OTHER, "Unknown value:" + line, e);
                continue;
            }
        }

        // Null when no row after the header has two fields and a decodable app version.
        return lsv;
    }
    /**
     * LeapSecondバージョンファイルチェックを行う.
     *
     * @param file ファイル
     * @return ファイルのバージョン（ファイルが無い場合、値が無い場合は-1）
     */

    public static int checkFile(File file) {
        // -1 is returned for a missing file and for every outcome other than SUCCESS.
        int ret = -1;
        if (!file.exists()) {
            Log.w(Log.Tag.OTHER, "LeapsecondVersion#checkFile() file is not found.");
            return -1;
        }
        CheckFileResult result = CheckFileResult.NO_DATA;
        FileReader reader = null;
        String line = null;
        try {
            reader = FileReader.createFromFile(file);
            String[] rowFields = new String[MIN_LENGTH];
            // アプリバージョン - 表示バージョン
            int[] expected = new int[MIN_LENGTH];
            boolean isFirst = true;
            // The first line supplies the expected values, and every line read must have at least
            // two fields or the check ends as FORMAT_ERR.
            while ((line = reader.readLine()) != null) {
                String[] splits = line.split(",");
                if (splits.length < MIN_LENGTH) {
                    Log.w(Log.Tag.OTHER, "Unknown value:" + line);
                    result = CheckFileResult.FORMAT_ERR;
                    break; // 異常
                }
                if (isFirst) {
                    expected[INDEX_APP_VERSION] = Integer.decode(splits[INDEX_APP_VERSION]);
                    // The first line's second field is the expected length of the display version,
                    // parsed as a decimal int.
                    expected[INDEX_DISP_VERSION] = Integer.parseInt(splits[INDEX_DISP_VERSION]);
                    isFirst = false;
                    continue;
                }
                rowFields[INDEX_APP_VERSION] = splits[INDEX_APP_VERSION];
                rowFields[INDEX_DISP_VERSION] = splits[INDEX_DISP_VERSION];

                int[] actual = new int[MIN_LENGTH];
                actual[INDEX_APP_VERSION] = Integer.decode(rowFields[INDEX_APP_VERSION]);
                // Only the display version's length is compared, not its content. With a first
                // line "3,4", a second line "3,1.00" succeeds and returns 3, while "3,1.0" gives
                // SIZE_CHECK_ERR.
                actual[INDEX_DISP_VERSION] = rowFields[INDEX_DISP_VERSION].length();

                boolean bRet = true;
                bRet &= expected[INDEX_APP_VERSION] == actual[INDEX_APP_VERSION];
                bRet &= expected[INDEX_DISP_VERSION] == actual[INDEX_DISP_VERSION];
                if (bRet) {
                    // Success
                    result = CheckFileResult.SUCCESS;
                    // Decoded again from the second line's field, which at this point equals the
                    // expected app version.
                    ret = Integer.decode(splits[INDEX_APP_VERSION]);
                } else {
                    result = CheckFileResult.SIZE_CHECK_ERR;
                }
                // Only the second line is examined; later lines are ignored.
                break;
            }

        } catch (NumberFormatException ne) {
            Log.w(Log.Tag.OTHER, "Unknown value:" + line, ne);
            result = CheckFileResult.FORMAT_ERR;
        } catch (IOException e) {
            // An IOException leaves result unchanged and ret at -1.
            Log.w(Log.Tag.OTHER, "catch:", e);
        } finally {
            if (reader != null) {
                reader.close();
            }

        }
        Log.d(Log.Tag.OTHER, "LeapsecondVersion#checkFile() ret=" + ret);
        Log.d(Log.Tag.OTHER, "[VALD] " + file.getName() + ", result=" + result);

        return ret;
    }

}
