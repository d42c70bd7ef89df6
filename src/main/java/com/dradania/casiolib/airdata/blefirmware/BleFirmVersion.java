/*
 * Reads the firmware version table: a comma-separated text file whose first row holds expected
 * values and whose data rows give a numeric app version and a display string. load prefers a
 * locally stored copy and falls back to the bundled preset asset. It records which source
 * succeeded, along with the file name. checkFile checks a local file by comparing its first row
 * with its first data row, and returns the version number or -1.
 */
package com.dradania.casiolib.airdata.blefirmware;

import android.content.Context;

import com.dradania.casiolib.airdata.AirDataConfig;
import com.dradania.casiolib.airdata.IAirDataVersion;
import com.dradania.casiolib.util.CasioLibUtil;
import com.dradania.casiolib.util.FileReader;
import com.dradania.casiolib.util.Log;

import java.io.File;
import java.io.IOException;

public final class BleFirmVersion implements IAirDataVersion {

    /**
     * Column positions; a row needs at least MIN_LENGTH (2) columns.
     */
    private final static int INDEX_APP_VERSION    = 0;
    private final static int INDEX_DISP_VERSION   = 1;
    private final static int MIN_LENGTH           = 2;

    private final String mFileName;
    /**
     * True when the values came from the bundled asset rather than local storage.
     */
    private final boolean mUsePreset;

    private final int mAppVersion;

    // ファームバージョン表示用
    private final String mDispVersion;

    @Override
    public String getFileName() { return mFileName; }
    public boolean isUsePreset() {return mUsePreset;}

    public int getAppVersion() {return mAppVersion;}

    @Override
    public String getDisplayVersion() {return mDispVersion;}

    private BleFirmVersion(String fileName, boolean usePreset, int appVersion, String dispVersion) {
        mFileName = fileName;
        mUsePreset = usePreset;
        mAppVersion = appVersion;
        mDispVersion = dispVersion;
    }

    /**
     * Tries local storage first and returns as soon as it parses. Otherwise it reads the preset
     * asset, so null comes only when neither yields a usable row.
     */
    public static BleFirmVersion load(Context context, CasioLibUtil.DeviceType deviceType) {
        BleFirmVersion ret = null;

        {// 端末にあるものを読み込む
            File file = AirDataConfig.BleFirmwareDataFiles.BleFirm.VERSION.getLocalFile(context,false,deviceType);

            if (file.exists()) {
                FileReader reader = null;
                try {
                    reader = FileReader.createFromFile(file);
                    // Only the file's name, not its path, is kept in the result.
                    ret = load(reader, file.getName(), false);
                    if (ret != null) {
                        // Returning inside try still runs the finally block, so the reader is
                        // closed before leaving.
                        return ret;
                    }
                } catch (IOException e) {
                    Log.w(Log.Tag.OTHER, "catch:", e);
                } finally {
                    if (null != reader) {
                        reader.close();
                    }
                }
            }
        }

        {// presetを読み込む
            // The preset is always attempted once the local copy is missing, unreadable or without
            // a valid row.
            File file = AirDataConfig.BleFirmwareDataFiles.BleFirm.VERSION.getLocalFile(context,true,deviceType);
            {
                FileReader reader = null;
                try {
                    reader = FileReader.createFromAssets(context,file.getPath());
                    ret = load(reader, file.getName(), true);
                } catch (IOException e) {
                    // Unlike the local branch, a preset read failure is only logged at debug
                    // level, and ret stays null.
                    Log.d(Log.Tag.OTHER, "catch:" + e);
                } finally {
                    if (reader != null) {
                        reader.close();
                    }
                }
            }
        }

        return ret;

    }

    /**
     * Reads an explicit local file; the result is marked as not coming from the preset.
     */
    public static BleFirmVersion load(File file) {
        FileReader reader = null;
        BleFirmVersion ret = null;

        try {
            reader = FileReader.createFromFile(file);
            ret = load(reader, file.getName(), false);
        } catch (IOException e) {
            Log.w(Log.Tag.OTHER, "catch:", e);
        } finally {
            if(reader != null) {
                reader.close();
            }
        }
        return ret;
    }

    /**
     * The first row, which holds checkFile's expected values, is skipped. The first later row with
     * two columns and a decodable version wins, and short or bad rows are logged and passed over.
     */
    private static BleFirmVersion load(FileReader reader, String fileName, boolean bTarget) throws IOException {
        boolean first = true;
        BleFirmVersion ret = null;

        while (true) {
            /** read one line */
            String line = reader.readLine();

            if(null == line) {
                /** reach end of stream */
                break;
            }

            if(first) {
                /** skip : title line */
                first = false;
                continue;
            }

            /** split by comma(,) */
            String[] values = line.split(",");
            if(values.length < MIN_LENGTH) {
                Log.w(Log.Tag.OTHER, "Unknown value:" + line);
                continue;
            }

            String appVersion = values[INDEX_APP_VERSION];             // read 0-indexed string
            String dispVersion = values[INDEX_DISP_VERSION];
            try {
                // Decoding accepts hex, so "0x0203" gives 515; the display string is kept as text,
                // unchecked.
                int iAppVersion = Integer.decode(appVersion);

                ret = new BleFirmVersion(fileName, bTarget, iAppVersion, dispVersion);

            } catch(NumberFormatException e) {
                Log.w(Log.Tag.OTHER, "Unknown value:" + line, e);
            }

            if(ret != null) {
                /** read success */
                break;
            }
        }
        return ret;
    }

    /**
     * ファイルの内容をチェックする
     */
    public static int checkFile(File file) {

        // Returns -1 for a missing file. It does the same for a format error, a mismatch, or a
        // file that has only the first row or is empty.
        if(!file.exists()) {
            Log.w(Log.Tag.OTHER, "BleFirmVersion#checkFile() file is not found.");
            return -1;
        }

        AirDataConfig.CheckFileResult result = AirDataConfig.CheckFileResult.NO_DATA;
        String line = null;
        FileReader reader = null;
        boolean first = true;

        int ret = -1;
        try {

            reader = FileReader.createFromFile(file);
            int appVersion = 0;
            int dispVersionLength = 0;

            while (true) {
                /** read one line */
                line = reader.readLine();

                if (null == line) {
                    /** reach end of stream */
                    break;
                }

                /** split by comma(,) */
                String[] values = line.split(",");
                if (values.length < MIN_LENGTH) {
                    Log.w(Log.Tag.OTHER, "Unknown value:" + line);
                    result = AirDataConfig.CheckFileResult.FORMAT_ERR;
                    break;
                }

                if (first) {
                    first = false;
                    // ヘッダ行の値を比較用に保持する
                    appVersion = Integer.decode(values[INDEX_APP_VERSION]);
                    // The first row's second column is the expected length of the display string,
                    // parsed as plain decimal.
                    dispVersionLength = Integer.parseInt(values[INDEX_DISP_VERSION]);
                    continue;
                } else {
                    int rowAppVersion = Integer.decode(values[INDEX_APP_VERSION]);
                    // For example "0x0203,5" followed by "515,1.2.3" passes: 0x0203 is 515 and
                    // "1.2.3" has 5 characters, so 515 is returned.
                    boolean checkResult = (appVersion == rowAppVersion &
                                           dispVersionLength == values[INDEX_DISP_VERSION].length());
                    if (checkResult) {
                        result = AirDataConfig.CheckFileResult.SUCCESS;
                        ret = rowAppVersion;
                    }else {
                        result = AirDataConfig.CheckFileResult.SIZE_CHECK_ERR;
                    }
                    // Only the first data row is compared; later rows are never read.
                    break;
                }
            }
        } catch(NumberFormatException e) {
            Log.w(Log.Tag.OTHER, "Unknown value:" + line, e);
            result = AirDataConfig.CheckFileResult.FORMAT_ERR;
        } catch (IOException e) {
            Log.w(Log.Tag.OTHER, "catch:", e);
        } finally {
            if(reader != null) {
                reader.close();
            }
        }

        Log.d(Log.Tag.OTHER, "BleFirmVersion#checkFile() ret=" + ret);
        Log.d(Log.Tag.OTHER, "[VALD] " + file.getName() + ", result=" + result);

        // A value of 0 or above is the verified app version; -1 covers every failure case, so
        // callers need not read result.
        return ret;
    }

}
