/*
 * Reads the map version CSV into an immutable MapVersion. The file has a header line followed by
 * map version, time zone/DST table version and display version columns, and the MapVersion also
 * records its file name and whether it came from the preset. The context-based load prefers the
 * local file and falls back to the asset preset, and both public loaders share one private parser
 * and close their reader in finally. checkFile treats the first line as expected values, compares
 * the second line against them, logs a CheckFileResult and returns true only on SUCCESS.
 */
package com.dradania.casiolib.airdata.gpsmap;

import android.content.Context;

import com.dradania.casiolib.airdata.AirDataConfig;
import com.dradania.casiolib.airdata.IAirDataVersion;
import com.dradania.casiolib.util.CasioLibUtil;
import com.dradania.casiolib.util.FileReader;
import com.dradania.casiolib.util.Log;

import java.io.File;
import java.io.IOException;

/**
 * 地図データバージョン情報.
 */
public final class MapVersion implements IAirDataVersion {
    /**
     * Column positions. All three columns are required, so a line needs at least three comma
     * separated items.
     */
    private static final int INDEX_MAP_VERSION = 0;
    private static final int INDEX_TZ_DST_TBL_VERSION = 1;
    private static final int INDEX_DISP_VERSION = 2;
    private static final int MIN_LENGTH = 3;

    private final String mFileName;
    /**
     * True when the version was read from assets; the loader sets it from whichever source
     * succeeded, not from the file contents.
     */
    private final boolean mUsePreset;
    private final int mMapVersion;
    private final int mTzDstTblVersion;
    private final String mDispVersion;

    private MapVersion(String fileName, boolean usePreset, int mapVersion, int tzDstTblVersion,
                       String dispVersion) {
        mFileName = fileName;
        mUsePreset = usePreset;
        mMapVersion = mapVersion;
        mTzDstTblVersion = tzDstTblVersion;
        mDispVersion = dispVersion;
    }

    @Override
    public String getFileName() {
        return mFileName;
    }

    /**
     * このファイルはプリセットファイルか否かを返す.
     *
     * @return true: プリセットファイル
     */
    public boolean isUsePreset() {
        return mUsePreset;
    }

    /**
     * 地図データバージョンを取得する.
     *
     * @return 地図データバージョン
     */
    public int getMapVersion() {
        return mMapVersion;
    }

    /**
     * タイムゾーン/サマータイムテーブルバージョンを取得する.
     *
     * @return タイムゾーン/サマータイムテーブルのバージョン
     */
    public int getTzDstTblVersion() {
        return mTzDstTblVersion;
    }

    @Override
    public String getDisplayVersion() {
        return mDispVersion;
    }

    /**
     * バージョン情報を読み込む.
     *
     * @param context    Context
     * @param deviceType デバイスタイプ
     * @return 地図データバージョン情報
     */
    public static MapVersion load(Context context, CasioLibUtil.DeviceType deviceType) {
        // The local file is tried first. If it is missing, unreadable or holds no valid row,
        // control falls through to the preset.
        File file = AirDataConfig.GpsMapDataFiles.Map.VERSION
                .getLocalFile(context, false, deviceType);
        if (file.exists()) {
            FileReader reader = null;
            try {
                reader = FileReader.createFromFile(file);
                MapVersion version = load(reader, file.getName(), false);
                if (version != null) {
                    return version;
                }
            } catch (IOException e) {
                Log.w(Log.Tag.OTHER, "catch:", e);
            } finally {
                if (reader != null) {
                    reader.close();
                }
            }
        }
        // Preset read failures are logged only at debug level, and null is returned when neither
        // source yields a version.
        file = AirDataConfig.GpsMapDataFiles.Map.VERSION.getLocalFile(context, true, deviceType);
        FileReader reader = null;
        try {
            reader = FileReader.createFromAssets(context, file.getPath());
            MapVersion version = load(reader, file.getName(), true);
            if (version != null) {
                return version;
            }
        } catch (IOException e) {
            Log.d(Log.Tag.OTHER, "catch:" + e);
        } finally {
            if (reader != null) {
                reader.close();
            }
        }
        return null;
    }

    /**
     * ファイルから読み込み、MapVersionを生成して返す.
     *
     * @param file 地図データバージョン情報ファイル
     * @return 地図データバージョン情報
     */
    public static MapVersion load(File file) {
        FileReader reader = null;
        try {
            reader = FileReader.createFromFile(file);
            return load(reader, file.getName(), false);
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
     * Skips the header, then returns a version from the first line that has at least three columns
     * and whose first two columns decode as integers. The display version is kept as raw text.
     */
    private static MapVersion load(FileReader reader, String fileName, boolean usePreset) throws IOException {
        MapVersion version = null;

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

            String mapVersionString = items[INDEX_MAP_VERSION];
            String tzDstVersionString = items[INDEX_TZ_DST_TBL_VERSION];
            String dispVersionString = items[INDEX_DISP_VERSION];

            try {
                // Integer.decode accepts hex such as 0x0102 (258) as well as decimal.
                int mapVersion = Integer.decode(mapVersionString);
                int tzDstVersion = Integer.decode(tzDstVersionString);
                version = new MapVersion(fileName, usePreset, mapVersion, tzDstVersion, dispVersionString);
            } catch (NumberFormatException e) {
                // 数値として解釈できない行は読み飛ばす.
                Log.w(Log.Tag.OTHER, "Unknown value:" + line, e);
                continue;
            }

            // Stops at the first parsed line, so later rows are never read.
            break;
        }
        return version;
    }

    /**
     * 地図データバージョンのファイルチェックを行う.
     *
     * @param file 地図データバージョンファイル
     * @return ファイルチェック結果
     */
    public static boolean checkFile(File file) {
        if (!file.exists()) {
            Log.w(Log.Tag.OTHER, "MapVersion#checkFile() file is not found.");
            return false;
        }

        AirDataConfig.CheckFileResult result = AirDataConfig.CheckFileResult.NO_DATA;
        FileReader reader = null;
        boolean isFirst = true;
        boolean ret = false;
        String line = null;
        try {
            reader = FileReader.createFromFile(file);

            // Holds the expected values read from the first line, indexed by the column constants.
            int[] isCheck = new int[MIN_LENGTH];

            while ((line = reader.readLine()) != null) {
                String[] items = line.split(",");
                if (items.length < MIN_LENGTH) {
                    Log.w(Log.Tag.OTHER, "Unknown value:" + line);
                    result = AirDataConfig.CheckFileResult.FORMAT_ERR;
                    break;
                }

                if (isFirst) {
                    isCheck[INDEX_MAP_VERSION] = Integer.decode(items[INDEX_MAP_VERSION]);
                    isCheck[INDEX_TZ_DST_TBL_VERSION] = Integer.decode(items[INDEX_TZ_DST_TBL_VERSION]);
                    // 表示バージョンは文字数で比較する
                    isCheck[INDEX_DISP_VERSION] = Integer.parseInt(items[INDEX_DISP_VERSION]);
                    // 2行目から判定
                    isFirst = false;
                    continue;
                }

                int map_version = Integer.decode(items[INDEX_MAP_VERSION]);
                int tzdsttbl_version = Integer.decode(items[INDEX_TZ_DST_TBL_VERSION]);
                String disp_version = (items[INDEX_DISP_VERSION]);

                boolean boolMapVersion = isCheck[INDEX_MAP_VERSION] == map_version;
                boolean boolTzdsttblVersion = isCheck[INDEX_TZ_DST_TBL_VERSION] == tzdsttbl_version;
                // Example: a first line of 1,2,5 and a second line of 1,2,1.0.0 pass, since
                // "1.0.0" has 5 characters.
                boolean boolDispVersion = isCheck[INDEX_DISP_VERSION] == disp_version.length();

                // Both branches break, so at most two lines are read. A file with a single valid
                // line leaves result as NO_DATA and ret false.
                if (boolMapVersion & boolTzdsttblVersion & boolDispVersion) {
                    result = AirDataConfig.CheckFileResult.SUCCESS;
                    ret = true;
                    break;
                } else {
                    result = AirDataConfig.CheckFileResult.SIZE_CHECK_ERR;
                    break;
                }
            }

        } catch (NumberFormatException e) {
            // line still holds the line being parsed when a decode fails, so the log shows the
            // offending line.
            Log.w(Log.Tag.OTHER, "Unknown value:" + line, e);
            result = AirDataConfig.CheckFileResult.FORMAT_ERR;

        } catch (IOException e) {
            // An IOException leaves result unchanged (NO_DATA if no line was judged) and ret
            // false.
            Log.w(Log.Tag.OTHER, "catch:", e);

        } finally {
            if (reader != null) {
                reader.close();
            }
        }

        Log.Tag tag = Log.Tag.OTHER;
        Log.d(tag, "MapVersion#checkFile() ret=" + ret);
        Log.d(tag, "[VALD] " + file.getName() + ", result=" + result);
        return ret;
    }
}
