/*
 * Stores data read from a watch as files under the app's external files directory and registers
 * each one in the library database. Text saves write the bytes as comma-separated hex lines, and
 * loadFromFilePath turns such a file back into bytes. Binary saves write the raw bytes. Both save
 * paths pick a name not yet in the database list, create the output directory, write the file, and
 * then let the media scanner see it. Only after that do they record a WatchDataInfo with path,
 * device type and data type. WatchDataType maps stored integer values and gives text-file name
 * prefixes.
 */
package com.dradania.casiolib.application;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.text.format.DateFormat;

import com.dradania.casiolib.gts.TimeCorrectInfo;
import com.dradania.casiolib.util.CasioLibDBHelper;
import com.dradania.casiolib.util.CasioLibUtil;
import com.dradania.casiolib.util.FileReader;
import com.dradania.casiolib.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Arrays;
import java.util.List;

/**
 * 時計データ管理クラス
 */
public class WatchDataManager
{
    /**
     * Separator shared by the text writer and loadFromFilePath, so the two formats stay
     * compatible.
     */
    private static final String CSV_SEPARATOR = ",";
    /**
     * Minute resolution, so saves of the same type within one minute collide and fall back to the
     * numbered names.
     */
    private static final String NAME_DATE_FORMAT = "yyyyMMdd_HHmm";

    /**
     * 時計データ
     */
    public static class WatchDataInfo
    {
        /**
         * Unique name that is also the file name inside the output directory.
         */
        private final String mName;
        private String mFilePath;
        private byte[] mData;
        private CasioLibUtil.DeviceType mDeviceType;
        private WatchDataType mDataType;

        /**
         * コンストラクタ
         * @param aName 保存用時計データ名
         */
        public WatchDataInfo(String aName)
        {
            mName = aName;
        }

        /**
         * 時計データ名を返す。
         * @return 時計データ名
         */
        public String getName()
        {
            return mName;
        }

        /**
         * 保存先のファイルパスを返す。
         * @return 保存先のファイルパス
         */
        public String getFilePath()
        {
            return mFilePath;
        }

        /**
         * 保存先のファイルパスを設定する。
         * @param aFilePath 保存先のファイルパス
         */
        public void setFilePath(String aFilePath)
        {
            mFilePath = aFilePath;
        }

        /**
         * バイナリデータをセットする
         * @param aData バイナリデータ
         */
        public void setData(byte[] aData)
        {
            // Stores the given array itself; only getData makes a copy.
            mData = aData;
        }

        /**
         * Get binary data.
         * @return bianry data or null.
         */
        public byte[] getData()
        {
            // Returns a fresh copy each call, so callers cannot change the stored bytes.
            return mData == null ? null : Arrays.copyOf(mData, mData.length);
        }

        /**
         * Get device type.
         * @return device type.
         */
        public CasioLibUtil.DeviceType getDeviceType()
        {
            return mDeviceType;
        }

        /**
         * Set device type.
         * @param aDeviceType     device type
         */
        public void setDeviceType(CasioLibUtil.DeviceType aDeviceType)
        {
            mDeviceType = aDeviceType;
        }

        /**
         * Get watch data type.
         * @return watch data type.
         */
        public WatchDataType getDataType()
        {
            return mDataType;
        }

        /**
         * Set watch data type.
         * @param aDataType watch data type.
         */
        public void setDataType(WatchDataType aDataType)
        {
            mDataType = aDataType;
        }
    }

    /**
     * ファイルパスを指定して、ファイルの時計データ(テキスト)をバイナリデータに変換する
     * @param aFilePath ファイルパス
     * @return ファイルから読み込んだバイナリデータ、ファイルからデータが読み込めなかっただけであれば空のバイナリデータ、エラーの場合はnull
     */
    public static byte[] loadFromFilePath(String aFilePath)
    {
        // Starts empty so a readable file with no valid lines yields a zero-length array rather
        // than null.
        byte[] bytes = new byte[0];
        File file = new File(aFilePath);
        FileReader fileReader = null;
        try
        {
            fileReader = FileReader.createFromFile(file);
            String data;
            while ((data = fileReader.readLine()) != null)
            {
                // Each line is one run of tokens such as 0x01,0xFF. A blank line gives one empty
                // token, which decode rejects, so that line is logged and skipped.
                String[] hexaValues = data.split(CSV_SEPARATOR);
                try
                {
                    if (hexaValues.length <= 0)
                    {
                        continue;
                    }
                    byte[] parsed = new byte[hexaValues.length];
                    for (int i = 0; i < hexaValues.length; i++)
                    {
                        // decode accepts 0x-prefixed hex, and byteValue keeps the low 8 bits: 0xFF
                        // decodes to 255 and is stored as -1, which undoes the writer's
                        // formatting.
                        parsed[i] = Integer.decode(hexaValues[i]).byteValue();
                    }
                    int currentLength = bytes.length;
                    // Bytes are appended only after the whole line parses, so one bad token drops
                    // that entire line but keeps the others.
                    bytes = Arrays.copyOf(bytes, currentLength + parsed.length);
                    System.arraycopy(parsed, 0, bytes, currentLength, parsed.length);
                }
                catch (NumberFormatException e)
                {
                    Log.w(Log.Tag.OTHER, "Unknown value:" + data, e);
                }
            }
        }
        catch (IOException aE)
        {
            Log.w(Log.Tag.OTHER, "catch:", aE);
            // Null is kept for read errors, including a failure to open the file, so callers can
            // tell them apart from an empty result.
            return null;
        }
        finally
        {
            if (fileReader != null)
            {
                fileReader.close();
            }
        }
        return bytes;
    }

    /**
     * バイナリデータをテキストに変換してファイルに出力する。
     * @param aContext コンテキスト
     * @param aData 時計から取得したデータ
     * @param aDeviceType Watch device type
     * @param aDataType ログ種別
     * @return 記録した時計データ名、失敗時はnull
     */
    public static String saveNewTextData(Context aContext, byte[] aData, CasioLibUtil.DeviceType aDeviceType, WatchDataType aDataType)
    {
        // A null payload is saved as an empty file rather than failing.
        byte[] targetData = (aData == null) ? new byte[0] : aData;

        CasioLibDBHelper dbHelper = CasioLib.getInstance().getDBHelper();
        CasioLibConfig config = CasioLib.getInstance().getConfig();
        // Without a configured output directory, nothing is written or recorded.
        if (config.mWatchDataOutputDirName == null)
        {
            return null;
        }

        // Counter 1 means no suffix; numbering starts at 2 for the first collision.
        int counter = 1;
        List<String> currentList = dbHelper.getWatchDataNameList();; // 現在使われている時計データ名
        String name;
        while (true)
        {
            // 新しく保存する：時計データ名
            String timeStamp = DateFormat.format(NAME_DATE_FORMAT, TimeCorrectInfo.getCommonCalendar()).toString();
            // Example: EXERCISE gives exercise_<yyyyMMdd_HHmm>.txt, and if that name is taken,
            // exercise_<yyyyMMdd_HHmm>_2.txt. SPLIT and LAP share the split_ prefix, so their
            // names compete in one namespace.
            name = aDataType.getNamePrefix() + timeStamp;
            if (counter == 1)
            {
                name += ".txt";
            }
            else
            {
                name += "_" + String.valueOf(counter) + ".txt";
            }
            // Uniqueness is checked only against names in the database, not against files on disk.
            if (!currentList.contains(name))
            {
                Log.d(Log.Tag.OTHER, "WatchDataManager saveNewTextData() name=" + name);
                break;
            }
            ++counter;
        }

        // Only the name, path and types are recorded here; no byte data is attached, unlike
        // saveNewBinaryData.
        WatchDataInfo watchDataInfo = new WatchDataInfo(name);

        // ファイルに出力する
        Log.d(Log.Tag.OTHER, "WatchDataManager aContext.getExternalFilesDir(null) " + aContext.getExternalFilesDir(null));
        // Files go to <external files dir>/casiolib/<configured dir name>.
        File rootDir = new File(aContext.getExternalFilesDir(null), "casiolib");
        File outputDir = new File(rootDir, config.mWatchDataOutputDirName);
        if (!outputDir.exists())
        {
            if (!outputDir.mkdirs())
            {
                // ディレクトリの作成に失敗
                Log.w(Log.Tag.OTHER, "failed make directory. directory=" + outputDir);
                return null;
            }
        }
        File file = new File(outputDir, name);
        // Any write failure returns null before the database is touched, so no record points to a
        // missing or partial file.
        if (!outputTextData(aContext, file, targetData))
        {
            Log.w(Log.Tag.OTHER, "failed output data. file=" + file);
            // 失敗
            return null;
        }

        watchDataInfo.setFilePath(file.getAbsolutePath());
        watchDataInfo.setDeviceType(aDeviceType);
        watchDataInfo.setDataType(aDataType);
        // Registering the name last makes it appear in getWatchDataNameList only once the file
        // exists.
        dbHelper.insertOrUpdateWatchDataInfo(watchDataInfo);

        return name;
    }

    /**
     * テキスト(CSV)データをファイルに出力する。
     * @param aContext コンテキスト
     * @param aFile ファイル
     * @param aData 時計から取得したデータ
     * @return 成功時はTrue、失敗時はfalse
     */
    private static boolean outputTextData(Context aContext, File aFile, byte[] aData)
    {
        BufferedWriter bufferedWriter = null;
        try
        {
            // Opened in append mode; a fresh unique name normally means the file starts empty.
            final FileOutputStream outputStream = new FileOutputStream(aFile, true);
            OutputStreamWriter streamWriter = new OutputStreamWriter(outputStream, "UTF-8");
            bufferedWriter = new BufferedWriter(streamWriter);

            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < aData.length; i++)
            {
                // Twenty bytes per line: 45 bytes become lines of 20, 20 and 5 tokens.
                if (i != 0 && i % 20 == 0)
                {
                    bufferedWriter.write(sb.toString());
                    bufferedWriter.newLine();
                    sb.setLength(0);
                }

                if (sb.length() == 0)
                {
                    // For a byte argument, %X prints the unsigned value, so -1 is written as 0xFF,
                    // always two uppercase digits.
                    sb.append(String.format("0x%02X", aData[i]));
                }
                else
                {
                    sb.append(String.format(",0x%02X", aData[i]));
                }
            }

            // Writes the last partial line; empty data leaves an empty file with no lines.
            if (sb.length() > 0)
            {
                bufferedWriter.write(sb.toString());
                bufferedWriter.newLine();
            }

            // Errors from flush or the writes reach the catch and return false, so the scanner is
            // not notified.
            bufferedWriter.flush();
        }
        catch (Exception aE)
        {
            Log.w(Log.Tag.OTHER, "catch:", aE);
            return false;
        }
        finally
        {
            if (bufferedWriter != null)
            {
                try
                {
                    bufferedWriter.close();
                }
                catch (IOException aE)
                {
                    // 何もしない
                }
            }
        }
        // ファイルをファイルシステムに追加する
        MediaScannerConnection.scanFile(aContext.getApplicationContext(),
                new String[]{aFile.getAbsolutePath()},
                new String[]{"text/plain"},
                null);
        // Reached only after a complete write, after the media scanner has been given the path as
        // text/plain.
        return true;
    }

    /**
     * バイナリデータをファイルに出力する
     * @param aContext コンテキスト
     * @param aData 時計から取得したデータ
     * @param aDeviceType Watch device type
     * @param aDataType ログ種別
     * @param aFileName ファイル名
     * @param aFileExtra 拡張データ
     * @return 記録した時計データ名、失敗時はnull
     */
    public static String saveNewBinaryData(Context aContext, byte[] aData, CasioLibUtil.DeviceType aDeviceType, WatchDataType aDataType, String aFileName, String aFileExtra)
    {
        // Same flow as saveNewTextData, but the caller supplies the base name and extra part, and
        // the bytes are written raw.
        byte[] targetData = (aData == null) ? new byte[0] : aData;

        CasioLibDBHelper dbHelper = CasioLib.getInstance().getDBHelper();
        CasioLibConfig config = CasioLib.getInstance().getConfig();
        if (config.mWatchDataOutputDirName == null)
        {
            return null;
        }

        // Counter 0 means no suffix, so the first collision gives _1, unlike the text path's _2.
        int counter = 0;
        List<String> currentList = dbHelper.getWatchDataNameList();
        String name;
        while (true)
        {
            // 新しく保存する：時計データ名
            if (counter == 0)
            {
                name = aFileName + aFileExtra + ".bin";
            }
            else
            {
                // The number goes before the extra part: base log with extra _a gives log_a.bin,
                // then log_1_a.bin, then log_2_a.bin.
                name = aFileName + "_" + String.valueOf(counter) + aFileExtra + ".bin";
            }

            if (!currentList.contains(name))
            {
                Log.d(Log.Tag.OTHER, "WatchDataManager saveNewBinaryData() name=" + name);
                break;
            }
            ++counter;
        }

        WatchDataInfo watchDataInfo = new WatchDataInfo(name);
        // The saved bytes are attached to the record passed to insertOrUpdateWatchDataInfo.
        watchDataInfo.setData(targetData);

        // ファイルに出力する
        Log.d(Log.Tag.OTHER, "WatchDataManager aContext.getExternalFilesDir(null) " + aContext.getExternalFilesDir(null));
        File rootDir = new File(aContext.getExternalFilesDir(null), "casiolib");
        File outputDir = new File(rootDir, config.mWatchDataOutputDirName);
        if (!outputDir.exists())
        {
            if (!outputDir.mkdirs())
            {
                // ディレクトリの作成に失敗
                Log.w(Log.Tag.OTHER, "failed make directory. directory=" + outputDir);
                return null;
            }
        }
        File file = new File(outputDir, name);
        // As with text, a failed write returns null and leaves the database unchanged.
        if (!outputBinaryData(aContext, file, targetData))
        {
            Log.w(Log.Tag.OTHER, "failed output data. file=" + file);
            // 失敗
            return null;
        }

        watchDataInfo.setFilePath(file.getAbsolutePath());
        watchDataInfo.setDeviceType(aDeviceType);
        watchDataInfo.setDataType(aDataType);
        dbHelper.insertOrUpdateWatchDataInfo(watchDataInfo);

        return name;
    }

    /**
     * バイナリデータをファイルに出力する。
     * @param aContext コンテキスト
     * @param aFile ファイル
     * @param aData 時計から取得したデータ
     * @return 成功時はTrue、失敗時はfalse
     */
    private static boolean outputBinaryData(Context aContext, File aFile, byte[] aData)
    {
        FileOutputStream outputStream = null;
        try
        {
            // Append mode; bytes are written exactly as given, with no encoding.
            outputStream = new FileOutputStream(aFile, true);
            outputStream.write(aData);
            outputStream.flush();
        }
        catch (Exception aE)
        {
            Log.w(Log.Tag.OTHER, "catch:", aE);
            return false;
        }
        finally
        {
            if (outputStream != null)
            {
                try
                {
                    outputStream.close();
                }
                catch (IOException aE)
                {
                    // 何もしない
                }
            }
        }
        // ファイルをファイルシステムに追加する
        MediaScannerConnection.scanFile(aContext.getApplicationContext(),
                new String[]{aFile.getAbsolutePath()},
                new String[]{"application/octet-stream"},
                null);
        // The scanner is notified with application/octet-stream only after a successful write.
        return true;
    }

    /**
     * 時計データタイプ
     */
    public enum WatchDataType
    {
        /**
         * Split
         */
        SPLIT(0, "split_"),

        /**
         * Exercise
         */
        EXERCISE(1, "exercise_"),

        /**
         * LOG & POINT Memory
         */
        LOG_AND_POINT_MEMORY(2, null),

        /**
         * Course
         */
        COURSE(3, null),

        /**
         * CEP
         */
        CEP(4, null),

        /**
         * Split Single
         */
        SPLIT_SINGLE(5, "split_single_"),

        /**
         * Exercise (QW-5594)
         */
        EXERCISE_QW5594(6, "exercise_qw5594_"),

        /**
         * Altitude
         */
        ALTITUDE(7, "altitude_"),

        /**
         * Lap Single
         */
        LAP_SINGLE(8, "split_single_"),

        /**
         * Activity and GPS Log (QW-3475)
         */
        ACTIVITY_AND_GPS_LOG_QW3475(9, null),

        /**
         * Activity and GPS Log (QW-3481)
         */
        ACTIVITY_AND_GPS_LOG_QW3481(10, null),

        /**
         * Exercise (QW-3475)
         */
        EXERCISE_QW3475(11, "exercise_qw3475_"),

        /**
         * Lap
         */
        LAP(12, "split_"),

        /**
         * Dive
         */
        DIVE(13, "dive_"),

        /**
         * Fish
         */
        FISH(14, "atmos_"),

        /**
         * Exercise (QW-5602)
         */
        EXERCISE_QW5602(15, "exercise_qw5602_"),

        /**
         * Lap (QW-5641)
         */
        LAP_QW5641(16, "lap_qw5641_"),

        /**
         * Life Log
         */
        LIFE_LOG(17, "life_log_"),

        /**
         * QR Code
         */
        QR_CODE(18, null);

        /**
         * Stable integer used by getInstanceFromValue; the constants use 0 to 18 in declaration
         * order.
         */
        private final int mValue;
        /**
         * Used only by saveNewTextData to build names. Several types share a prefix, and some have
         * none.
         */
        private final String mNamePrefix;

        WatchDataType(int aValue, String aNamePrefix)
        {
            mValue = aValue;
            mNamePrefix = aNamePrefix;
        }

        /**
         * 値を返す
         * @return 値
         */
        public int getValue()
        {
            return mValue;
        }

        /**
         * 時計データ名のPrefixを返す
         * @return 時計データ名のPrefix
         */
        /* package */ String getNamePrefix()
        {
            return mNamePrefix;
        }

        /**
         * 値から時計データタイプを取得する。
         * @param aValue 値
         * @return 時計データタイプ
         */
        public static WatchDataType getInstanceFromValue(int aValue)
        {
            // Linear search over all constants; an unmatched value, such as 19 or -1, falls
            // through to SPLIT.
            for (WatchDataType s : values())
            {
                if (s.getValue() == aValue)
                {
                    return s;
                }
            }
            // デフォルト
            return SPLIT;
        }
    }

    /**
     * Static-only utility; the private constructor prevents instances.
     */
    private WatchDataManager()
    {
        // 何もしない
    }
}
