/*
 * Reads the DST version record (app version, watch version and display text) and checks a version
 * file against its own header. loadDstVersion always reads the bundled asset first and throws if
 * that yields no record. It then swaps in the downloaded file's record when that file exists and
 * parses. The useDownloadFile flag records which source was used, and DstSelections reads it to
 * choose its own source. checkDstVersionFile validates a file and returns its app version after
 * BleUtil.toBCDFromInt.
 */
package com.dradania.casiolib.airdata.dstinfo;

import android.content.Context;

import com.dradania.casiolib.airdata.AirDataConfig;
import com.dradania.casiolib.airdata.IAirDataVersion;
import com.dradania.casiolib.ble.common.BleUtil;
import com.dradania.casiolib.util.FileReader;
import com.dradania.casiolib.util.Log;

import java.io.File;
import java.io.IOException;

public final class DstVersion implements IAirDataVersion {
    /**
     * Fields required per row; the header and the data row both use these three columns.
     */
    private static final int MIN_LENGTH = 3;

    private static final int INDEX_APP_VERSION = 0;

    private static final int INDEX_WATCH_VERSION = 1;

    private static final int INDEX_DISP_VERSION = 2;

    private final String mFileName;

    /**
     * True only for an instance built from the downloaded file; the asset record is created with
     * false.
     */
    private final boolean mUseDownloadFile;

    /**
     * Holds the byte from BleUtil.toBCDFromInt widened to int, not the number as written in the
     * file.
     */
    private final int mAppVersion;

    private final int mWatchVersion;

    private final String mDispVersion;

    /**
     * Instances are created only by load.
     */
    private DstVersion(String fileName, boolean useDownloadFile, int appVersion, int watchVersion, String dispVersion) {
        mFileName = fileName;
        mUseDownloadFile = useDownloadFile;
        mAppVersion = appVersion;
        mWatchVersion = watchVersion;
        mDispVersion = dispVersion;
    }

    @Override
    public String getFileName() {
        return mFileName;
    }

    public boolean isUseDownloadFile() {
        return mUseDownloadFile;
    }

    public int getAppVersion() {
        return mAppVersion;
    }

    public int getWatchVersion() {
        return mWatchVersion;
    }

    @Override
    public String getDisplayVersion() {
        return mDispVersion;
    }

    /**
     * Never returns null. A missing or unparsable asset throws RuntimeException, while any failure
     * with the downloaded file keeps the asset record.
     */
    public static DstVersion loadDstVersion(Context context) {
        // version file load from assets
        File versionFile = AirDataConfig.DstInfoFiles.DstRule.VERSION.getLocalFile(context, true);
        DstVersion dstVersion = null;
        FileReader fr = null;
        try {
            fr = FileReader.createFromAssets(context, versionFile.getPath());
            dstVersion = load(fr, versionFile.getName(), false);
        } catch (IOException e) {
            // 非現実 : AssetsのDstRuleバージョンファイルが異常.
            Log.w(Log.Tag.OTHER, "catch:", e);
        } finally {
            if (fr != null) {
                fr.close();
            }
        }
        if (dstVersion == null) {
            throw new RuntimeException("Dst Version file is broken.");
        }

        // version file load from download
        versionFile = AirDataConfig.DstInfoFiles.DstRule.VERSION.getLocalFile(context, false);
        // A downloaded file with no usable data line makes load return null, and the asset record
        // is kept.
        if (versionFile.exists()) {
            fr = null;
            try {
                fr = FileReader.createFromFile(versionFile);
                DstVersion dstVersionForDownload = load(fr, versionFile.getName(), true);
                if (dstVersionForDownload != null) {
                    dstVersion = dstVersionForDownload;
                }
            } catch (IOException e) {
                Log.w(Log.Tag.OTHER, "catch:", e);
            } finally {
                if (fr != null) {
                    fr.close();
                }
            }
        }
        return dstVersion;
    }

    /**
     * DST_VERSION.TXTファイルの読み込み.<br>
     *
     * @param fr DST_VERSION.TXTファイル.
     * @param fileName ファイル名.
     * @param useDownloadFile ダウンロードしたファイルを分析するか.
     * @return DstVersion.
     * @throws IOException Fileの読み込み処理でエラー.
     */
    private static DstVersion load(FileReader fr, String fileName, boolean useDownloadFile) throws IOException {
        // The result is the first data line with three fields whose first two parse as integers.
        // The loop breaks after it, and null is returned when no such line exists.
        DstVersion version = null;

        String line;
        boolean headerLine = true;
        while ((line = fr.readLine()) != null) {
            if (headerLine) {
                // ヘッダ行の読み飛ばし.
                headerLine = false;
                continue;
            }

            // The display text is the raw third field; fields past the third are ignored.
            String[] dataStr = line.split(",");
            if (dataStr.length < MIN_LENGTH) {
                Log.w(Log.Tag.OTHER, "Unknown value:" + line);
                continue;
            }

            try {
                int index = INDEX_APP_VERSION;
                String appDat = dataStr[index++];
                String watchDat = dataStr[index++];
                String dispDat = dataStr[index];

                int appDatInt = Integer.parseInt(appDat);
                int wathDatInt = Integer.parseInt(watchDat);

                byte appVersion = BleUtil.toBCDFromInt(appDatInt);
                byte wathVersion = BleUtil.toBCDFromInt(wathDatInt);

                version = new DstVersion(fileName, useDownloadFile, appVersion, wathVersion, dispDat);
            } catch (NumberFormatException e) {
                Log.w(Log.Tag.OTHER, "Unknown value:" + line, e);
                // A non-numeric line is skipped and the search goes on to the next line.
                continue;
            }

            break;
        }
        return version;
    }

    /**
     * DST_VERSION.TXTのVALD.
     *
     * @param file チェックするFile.
     * @return 成功時:Appバージョン(BCD) / 失敗時:-1.
     */
    public static int checkDstVersionFile(File file) {
        // -1 covers every failure: missing file, short or non-numeric row, header mismatch, empty
        // or header-only file, and read errors.
        int ret = -1;
        if (!file.exists()) {
            Log.w(Log.Tag.OTHER, "checkDstVersionFile() file is not found.");
            return ret;
        }

        AirDataConfig.CheckFileResult result = AirDataConfig.CheckFileResult.NO_DATA;

        FileReader fr = null;
        boolean headerLine = true;
        String line = null;

        try {
            fr = FileReader.createFromFile(file);
            // The header's first two values must be repeated by the data row, and its third is the
            // character length of the display text. For example, header "12,3,5" with data row
            // "12,3,1.2.3" passes and returns the converted 12.
            int[] headerRecordValue = new int[MIN_LENGTH];

            while ((line = fr.readLine()) != null) {
                String[] dataStr = line.split(",");
                if (dataStr.length < MIN_LENGTH) {
                    Log.w(Log.Tag.OTHER, "Unknown value:" + line);
                    result = AirDataConfig.CheckFileResult.FORMAT_ERR;
                    break;
                }

                if (headerLine) {
                    // ヘッダ行の読み込み.
                    headerRecordValue[INDEX_APP_VERSION] = Integer.parseInt(dataStr[INDEX_APP_VERSION]);
                    headerRecordValue[INDEX_WATCH_VERSION] = Integer.parseInt(dataStr[INDEX_WATCH_VERSION]);
                    headerRecordValue[INDEX_DISP_VERSION] = Integer.parseInt(dataStr[INDEX_DISP_VERSION]);

                    headerLine = false;
                    continue;
                }

                // Only the first data row is checked, and later lines are never read. Here no,
                // timezoneMinute and dstDiffMinute hold the app version, the watch version and the
                // display text.
                int no = Integer.parseInt(dataStr[INDEX_APP_VERSION]);
                int timezoneMinute = Integer.parseInt(dataStr[INDEX_WATCH_VERSION]);
                String dstDiffMinute = dataStr[INDEX_DISP_VERSION];

                boolean checkOK = true;
                checkOK &= (headerRecordValue[INDEX_APP_VERSION] == no);
                checkOK &= (headerRecordValue[INDEX_WATCH_VERSION] == timezoneMinute);
                checkOK &= (headerRecordValue[INDEX_DISP_VERSION] == dstDiffMinute.length());

                if (!checkOK) {
                    result = AirDataConfig.CheckFileResult.SIZE_CHECK_ERR;
                } else {
                    result = AirDataConfig.CheckFileResult.SUCCESS;
                    // Uses the same conversion that load applies before storing mAppVersion.
                    ret = BleUtil.toBCDFromInt(no);
                }
                break;
            }
        } catch (NumberFormatException e) {
            Log.w(Log.Tag.OTHER, "Unknown value:" + line, e);
            result = AirDataConfig.CheckFileResult.FORMAT_ERR;
        } catch (IOException e) {
            Log.w(Log.Tag.OTHER, "catch:", e);
        } finally {
            if (fr != null) {
                fr.close();
            }
        }

        Log.d(Log.Tag.OTHER, "checkDstVersionFile() ret=" + ret);
        Log.d(Log.Tag.OTHER, "[VALD] " + file.getName() + ", result=" + result);
        return ret;
    }
}
