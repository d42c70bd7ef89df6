/*
 * Reads the WatchSoft version file, whose first data row holds a numeric app version and a display
 * version string, and validates such a file against its header row. load tries the local file
 * first and falls back to the copy in assets, recording in usePreset which source supplied the
 * result. Both attempts share the private load, which skips the header and keeps the first
 * well-formed row. checkFile instead treats the header as expected values and returns the data
 * row's app version on a match, or -1 otherwise.
 */
package com.dradania.casiolib.airdata.sotbwatchsoft;

import android.content.Context;

import com.dradania.casiolib.airdata.AirDataConfig;
import com.dradania.casiolib.airdata.IAirDataVersion;
import com.dradania.casiolib.util.CasioLibUtil;
import com.dradania.casiolib.util.FileReader;
import com.dradania.casiolib.util.Log;

import java.io.File;
import java.io.IOException;

import lombok.SneakyThrows;

/**
 * WatchSoftのバージョン情報管理クラスです。
 */
public final class SotbWatchSoftVersion implements IAirDataVersion {

    /**
     * アプリバージョンのインデックス
     */
    private static final int INDEX_APP_VERSION = 0;

    /**
     * 表示バージョンのインデックス
     */
    private static final int INDEX_DISP_VERSION = 1;

    /**
     * csvファイルの要素数
     */
    private static final int MIN_LENGTH = INDEX_DISP_VERSION + 1;

    /**
     * 読み込んだファイルの名前
     */
    private final String mFileName;

    /**
     * プリセット有無
     */
    private final boolean mUsePreset;

    /**
     * アプリバージョン
     */
    private final int mAppVersion;

    /**
     * 表示用のバージョン
     */
    private final String mDispVersion;

    /**
     * コンストラクタです。
     *
     * @param fileName   読み込んだファイルの名前
     * @param usePreset  プリセット有無
     * @param appVersion アプリバージョン
     * @param dispVersion 表示用のバージョン
     */
    private SotbWatchSoftVersion(String fileName, boolean usePreset, int appVersion, String dispVersion) {
        mFileName = fileName;
        mUsePreset = usePreset;
        mAppVersion = appVersion;
        mDispVersion = dispVersion;
    }

    /**
     * 読み込んだファイルの名前を取得します。
     *
     * @return 読み込んだファイルの名前。
     */
    @Override
    public String getFileName() {
        return mFileName;
    }

    /**
     * プリセットを使用するかを取得します。
     *
     * @return trueの場合、プリセットを使用する。
     */
    public boolean isUsePreset() {
        // True only when the version was read from assets, that is, when the local file was
        // missing, unreadable or had no usable row.
        return mUsePreset;
    }

    /**
     * アプリバージョンを取得します。
     *
     * @return アプリバージョン
     */
    public int getAppVersion() {
        return mAppVersion;
    }

    /**
     * 表示用バージョンを取得します。
     *
     * @return 表示用バージョン
     */
    @Override
    public String getDisplayVersion() {
        return mDispVersion;
    }

    /**
     * Versionファイルのデータを元にSotbWatchSoftVersionクラスを生成して返却します。
     *
     * @param context アプリケーションのコンテキスト
     * @param type    デバイスタイプ
     * @return SotbWatchSoftVersionクラス。Versionのデータが存在しない場合はnull
     */
    @SneakyThrows
    public static SotbWatchSoftVersion load(Context context, CasioLibUtil.DeviceType type) {
        File file;
        FileReader reader = null;
        SotbWatchSoftVersion ret = null;

        // ローカルのファイルから読み込む
        file = AirDataConfig.SotbWatchSoftFiles.SotbWatchSoft.VERSION.getLocalFile(context, false, type);
        try {
            if (file.exists()) {
                reader = FileReader.createFromFile(file);
                ret = load(reader, file.getName(), false);
                if (ret != null) {
                    // Returning inside the try still runs finally, so the local reader is closed
                    // before the result goes back.
                    return ret;
                }
            }
        } catch (IOException e) {
            Log.w(Log.Tag.OTHER, "catch:", e);
        } finally {
            if (reader != null) {
                reader.close();
            }
        }
        // Clearing reader stops the finally block below from closing the local reader a second
        // time if opening the assets file throws.
        reader = null;
        // 読み込めなかった場合はassetsから読み込む
        file = AirDataConfig.SotbWatchSoftFiles.SotbWatchSoft.VERSION.getLocalFile(context, true, type);
        try {
            // A failure on the assets side is logged only at debug level and leaves ret null.
            reader = FileReader.createFromAssets(context, file.getPath());
            ret = load(reader, file.getName(), true);
        } catch (IOException e) {
            Log.d(Log.Tag.OTHER, "catch:" + e);
        } finally {
            if (reader != null) {
                reader.close();
            }
        }
        return ret;
    }

    /**
     * ファイルを読み込んで、Versionクラスを返します。
     *
     * @param reader   FileReaderインスタンス
     * @param fileName 読み込んだファイル名
     * @param assets   trueの場合、assetsから読み込んだデータ
     * @return Versionクラス
     * @throws IOException ファイルリードの際にエラーが起きた場合
     */
    private static SotbWatchSoftVersion load(FileReader reader, String fileName, boolean assets) throws IOException {
        String line;
        SotbWatchSoftVersion ret = null;
        boolean isHeader = true;
        // The first line is always dropped as the header, so a file with fewer than two lines
        // gives null.
        while ((line = reader.readLine()) != null) {
            if (isHeader) {
                // ヘッダ行なので、読み飛ばす
                isHeader = false;
                continue;
            }
            // その他の行なので、要素数をチェックする
            String[] lines = line.split(",");

            // split drops trailing empty fields, so "3," counts as one column and the row is
            // skipped. Columns past the second are ignored.
            if (lines.length < MIN_LENGTH) {
                // 配列長さがMIN_LENGTH未満の場合、そのデータを読み飛ばす
                Log.w(Log.Tag.OTHER, "Unknown value:" + line);
                continue;
            }

            // データインスタンス生成
            String appVersion = lines[INDEX_APP_VERSION];
            String dispVersion = lines[INDEX_DISP_VERSION];
            try {

                // The app version is decoded, so "0x0A" and "10" both give 10; the display version
                // is kept as raw text. Only the first row that parses is used.
                ret = new SotbWatchSoftVersion(fileName, assets, Integer.decode(appVersion), dispVersion);
            } catch (NumberFormatException e) {
                // 文字列値から数値への変換に失敗した場合、そのデータを読み飛ばす
                Log.w(Log.Tag.OTHER, "Unknown value:" + line, e);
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
     * @return 成功したらアプリバージョン、失敗したら-1
     */
    @SneakyThrows
    public static int checkFile(File file) {
        if (!file.exists()) {
            Log.w(Log.Tag.OTHER, "SotbWatchSoftVersion#checkFile() file is not found.");
            return -1;
        }

        FileReader reader = null;
        // The result code only goes to the debug log. It stays NO_DATA for an empty or header-only
        // file, and the caller sees -1 in every failing case.
        AirDataConfig.CheckFileResult result = AirDataConfig.CheckFileResult.NO_DATA;
        // Holds the header's expectations: slot 0 is the app version, and slot 1 is the expected
        // length of the display version text.
        int[] fileLength = new int[2];
        int fileAppVersion = -1;
        String line = null;

        try {
            reader = FileReader.createFromFile(file);
            String[] lines;

            // データは1行取得出来れば良いので、ループは抜ける
            boolean isHeader = true;
            while ((line = reader.readLine()) != null) {
                lines = line.split(",");

                // The header must also have two columns; a short row of either kind ends the check
                // with FORMAT_ERR and a return of -1.
                if (lines.length < MIN_LENGTH) {
                    // 配列長さがMIN_LENGTH未満の場合、そのデータは使用しない
                    Log.w(Log.Tag.OTHER, "Unknown value:" + line);
                    result = AirDataConfig.CheckFileResult.FORMAT_ERR;
                    break;
                }
                if (isHeader) {
                    // ヘッダの場合、内容を保持して、読み飛ばす
                    fileLength[INDEX_APP_VERSION] = Integer.decode(lines[INDEX_APP_VERSION]);
                    // Header column 1 uses parseInt, so it must be plain decimal; column 0 uses
                    // decode and may be hex or octal.
                    fileLength[INDEX_DISP_VERSION] = Integer.parseInt(lines[INDEX_DISP_VERSION]);
                    isHeader = false;
                    continue;
                } else {
                    // データ行の値を取得
                    int appVersion = Integer.decode(lines[INDEX_APP_VERSION]);
                    // Only the display version's character count is compared. Header "5,3" with
                    // data row "5,1.0" matches, because "1.0" has 3 characters, and 5 is returned.
                    int dispVersion = lines[INDEX_DISP_VERSION].length();

                    // ヘッダ行の内容と比較する
                    boolean isSuccess = ((fileLength[0] == appVersion)
                            & (fileLength[1] == dispVersion));
                    if (isSuccess) {
                        result = AirDataConfig.CheckFileResult.SUCCESS;
                        // チェック成功なので、アプリバージョンを保持して終了
                        fileAppVersion = appVersion;
                        break;

                    }
                    // On a mismatch fileAppVersion stays -1 and the break below ends the loop, so
                    // only the first data row is ever checked.
                    result = AirDataConfig.CheckFileResult.SIZE_CHECK_ERR;
                }
                // データは1行だけ取得できれば良いのでループは抜ける
                break;
            }
        } catch (NumberFormatException e) {
            // 文字列値から数値への変換に失敗した場合、フォーマットエラーとする
            Log.w(Log.Tag.OTHER, "Unknown value:" + line, e);
            // fileAppVersion is still -1 here, because it is set only after both data values have
            // been parsed.
            result = AirDataConfig.CheckFileResult.FORMAT_ERR;
        } catch (IOException e) {
            Log.w(Log.Tag.OTHER, "catch:", e);
        } finally {
            if (reader != null) {
                reader.close();
            }
        }
        Log.d(Log.Tag.OTHER, "SotbWatchSoftVersion#checkFile() ret=" + fileAppVersion);
        Log.d(Log.Tag.OTHER, "[VALD] " + file.getName() + ", result=" + result);
        return fileAppVersion;

    }
}
