/*
 * Reads the firmware VERSION list, a comma-separated file whose first line is a header and whose
 * first valid data line gives an integer app version and a display version string. The public load
 * prefers the downloaded copy and falls back to the bundled asset copy, recording in the result
 * which one was used. Both paths go through the private load, which parses the lines. checkFile
 * verifies a downloaded file by comparing its first data line against values given in its header,
 * and returns the app version or -1.
 */
package com.dradania.casiolib.airdata.gpsfirmware;

import android.content.Context;

import com.dradania.casiolib.airdata.AirDataConfig;
import com.dradania.casiolib.airdata.IAirDataVersion;
import com.dradania.casiolib.util.CasioLibUtil;
import com.dradania.casiolib.util.FileReader;
import com.dradania.casiolib.util.Log;

import java.io.File;
import java.io.IOException;

/**
 * CasioFirm のファームウェアのバージョン情報
 * VERSIONファイル中、「アプリバージョン」「表示用バージョン」を取得する
 */
public final class CasioFirmVersion implements IAirDataVersion {

    /** ファイル名 */
    private final String mFileName;

    /** プリセットファイルかどうか (trueの場合、プリセットファイルから取得しています) */
    private final boolean mUsePreset;

    /** アプリバージョン */
    private final int mAppVersion;

    /** 表示用バージョン */
    private final String mDispVersion;

    /** 最小カラム数 */
    private static final int MIN_LENGTH = 2;

    /** アプリバージョンのインデックス */
    private static final int INDEX_APP_VERSION = 0;
    /** 表示用バージョンのインデックス */
    private static final int INDEX_DISP_VERSION = 1;

    /**
     * コンストラクタ
     * @param fileName ファイル名
     * @param usePreset プリセットファイルかどうか
     * @param appVersion アプリバージョン
     * @param dispVersion 表示用バージョン
     */
    private CasioFirmVersion(String fileName, boolean usePreset, int appVersion, String dispVersion) {
        this.mFileName      = fileName;
        this.mUsePreset     = usePreset;
        this.mAppVersion    = appVersion;
        this.mDispVersion   = dispVersion;
    }

    /**
     * @see IAirDataVersion#getFileName()
     * @return ファイル名
     */
    @Override
    public String getFileName() {
        return mFileName;
    }

    /**
     * プリセットファイルかどうかを取得する
     * @return trueの場合、プリセットファイルから取得しています。
     */
    public boolean isUsePreset() {
        return mUsePreset;
    }

    /**
     * アプリバージョンを取得する
     * @return アプリバージョン
     */
    public int getAppVersion() {
        return mAppVersion;
    }

    /**
     * @see IAirDataVersion#getDisplayVersion()
     * @return 表示用バージョン
     */
    @Override
    public String getDisplayVersion() {
        return mDispVersion;
    }


    /**
     * 現在のファームウェアのバージョンを読み込む
     * @param context コンテキスト
     * @param deviceType デバイスタイプ
     * @return ファームウェアのバージョン情報
     */
    public static CasioFirmVersion load(Context context, CasioLibUtil.DeviceType deviceType) {
    	FileReader reader = null;
        CasioFirmVersion result = null;

        // 1. ファイル入出力準備
        // VERSIONのパスをデータ配備先から取得
        File file = AirDataConfig.GpsFirmwareDataFiles.CasioFirm.VERSION.getLocalFile(context, false, deviceType);

        // ダウンロード済みVERSIONファイルがある場合は先にそっちを読み込む
        if(file.exists()) {
			try {
				reader = FileReader.createFromFile(file);
				result = load(reader, file.getName(), false);
				if(result != null){
					// Returning here still runs the finally block below, so the reader is closed
					// before the method exits.
					return result;
				}
			} catch (IOException ex) {
				Log.w(Log.Tag.OTHER, "catch:", ex);
			}finally{
                if(reader != null){
                    reader.close();
                }
			}
        }

        // 2. プリセットファイルの読み込み

        // VERSIONのパスをプリセットファイル配備先から取得 (上記で読み込めなかった場合のみ)
        file = AirDataConfig.GpsFirmwareDataFiles.CasioFirm.VERSION.getLocalFile(context, true, deviceType);

        // プリセットVersionデータ読み込み
        reader = null;
        try {
            // The preset path from getLocalFile is used as an asset path. If this read also fails,
            // the IOException is logged at debug level and null is returned.
            reader = FileReader.createFromAssets(context, file.getPath());
            result = load(reader, file.getName(), true);

        } catch (IOException ex) {
            Log.d(Log.Tag.OTHER, "catch:" + ex);

        } finally {
            if (reader != null) {
                reader.close();
            }
        }

        return result;
    }

    /**
     * ファームウェアのバージョン情報を読み出す
     * @param reader ファイルリーダー
     * @return ファームウェアのバージョン情報
     * @throws IOException 入出力例外発生時
     */
    private static CasioFirmVersion load(FileReader reader, String filename, boolean usePreset) throws IOException {

        CasioFirmVersion result = null;
        // The header line is skipped without inspection, so a file with only one line yields null.
        boolean isTop = true;

        // 1行読み込む。
        String line = reader.readLine();
        while (line != null) {
            // ヘッダー文のスキップ
            if (isTop) {
                isTop = false;
                line = reader.readLine();
                continue;
            }

            // カンマで分割
            String[] params = line.split(",");
            // split drops trailing empty strings, so "5," counts as one column and is skipped.
            if (params.length < MIN_LENGTH) {
                Log.w(Log.Tag.OTHER, "Unknown value:" + line);
                line = reader.readLine();
                continue;
            }
            String version = params[INDEX_APP_VERSION];
            String dispVersion = params[INDEX_DISP_VERSION];


            try {
                // Only the app version must be numeric: decode accepts forms such as "0x10" or
                // "16", both giving 16. The display version is kept as any text.
                int appVersion = Integer.decode(version);

                result = new CasioFirmVersion(filename, usePreset, appVersion, dispVersion);
                break;
            } catch (NumberFormatException ex) {
                Log.w(Log.Tag.OTHER, "Unknown value:" + line, ex);
                // A bad version only skips this line, and the first line that parses ends the
                // loop.
                line = reader.readLine();
            }
        }
        return result;
    }

    /**
     * ファイルチェックを行う関数
     * @param file 対象ファイル
     * @return 成功時はアプリバージョン、失敗時は-1
     */
    public static int checkFile(File file) {
        if (!file.exists()) {
            Log.w(Log.Tag.OTHER, "CasioFirmVersion#checkFile() file is not found.");
            return -1;
        }

        // Stays -1 unless a data line matches. An empty or header-only file leaves fileCheckResult
        // at NO_DATA and returns -1.
        int result = -1; // -1の場合はエラー
        AirDataConfig.CheckFileResult fileCheckResult = AirDataConfig.CheckFileResult.NO_DATA;

        FileReader reader = null;
        String line = null;
        try {
            reader = FileReader.createFromFile(file);

            // Index 0 holds the expected app version, and index 1 the expected length of the
            // display version text.
            int[] dataInfo = new int[2];
            boolean isTop = true;
            // 1行読み込む。
            line = reader.readLine();

            while (line != null) {

                // カンマで分割
                String[] params = line.split(",");
                // A short header or data line ends the check as FORMAT_ERR, and result stays -1.
                if (params.length < MIN_LENGTH) {
                    Log.w(Log.Tag.OTHER, "Unknown value:" + line);
                	fileCheckResult = AirDataConfig.CheckFileResult.FORMAT_ERR;
                    break;
                }

                if (isTop) {
                    isTop           = false;
                    dataInfo[INDEX_APP_VERSION]   = Integer.decode(params[INDEX_APP_VERSION]); // アプリバージョン
                    // parseInt accepts only plain decimal here, so "0x5" throws and is reported as
                    // FORMAT_ERR.
                    dataInfo[INDEX_DISP_VERSION]  = Integer.parseInt (params[INDEX_DISP_VERSION]); // 表示用バージョンの長さ
                    line = reader.readLine();
                    continue;
                }

                String version = params[INDEX_APP_VERSION];
                String dispVersion = params[INDEX_DISP_VERSION];

				// Worked example: header "0x10,5" and data line "16,1.0.0" pass, since 0x10 is 16
				// and "1.0.0" has 5 characters, so 16 is returned. A display text of "1.0" would
				// give SIZE_CHECK_ERR and -1.
				if ((dataInfo[INDEX_APP_VERSION] == Integer.decode(version))
				        && (dataInfo[INDEX_DISP_VERSION] == dispVersion.length())) {
					result = Integer.decode(version).intValue();
					fileCheckResult = AirDataConfig.CheckFileResult.SUCCESS;
					break;
				}

				// Only the first data line is checked; a mismatch ends the loop rather than trying
				// later lines.
				fileCheckResult = AirDataConfig.CheckFileResult.SIZE_CHECK_ERR;
            	break;

            }
        } catch (NumberFormatException ex) {
            Log.w(Log.Tag.OTHER, "Unknown value:" + line, ex);
        	// result keeps -1, so a number format error in the header or the first data line makes
        	// the method return -1.
        	fileCheckResult = AirDataConfig.CheckFileResult.FORMAT_ERR;
        } catch (IOException ex) {
            Log.w(Log.Tag.OTHER, "catch:", ex);
        } finally {
            if (reader != null) {
                reader.close();
            }
        }
        Log.d(Log.Tag.OTHER, "CasioFirmVersion#checkFile() ret="+result);
        Log.d(Log.Tag.OTHER, "[VALD] " + file.getName() + ", result=" + fileCheckResult);
        return result;
    }
}
