/*
 * Reads the firmware settings table, a comma-separated text file. Its first row holds expected
 * values and each later row describes an image: name, checksum, length, two acceptor numbers, an
 * enable flag and a write type. The load methods pick a preset asset or a local file, skip the
 * first row, and build an immutable instance from the first data row that parses. checkFile works
 * on a local file before it is used. It compares the first row with the first data row column by
 * column and returns true only when all of them agree.
 */
package com.dradania.casiolib.airdata.blefirmware;

import android.content.Context;

import com.dradania.casiolib.airdata.AirDataConfig;
import com.dradania.casiolib.util.CasioLibUtil;
import com.dradania.casiolib.util.FileReader;
import com.dradania.casiolib.util.Log;

import java.io.File;
import java.io.IOException;

public final class BleFirmSetting {

    /**
     * Column positions within one row; a row needs at least MIN_LENGTH (7) columns to be read.
     */
    private final static int INDEX_FILE_NAME      = 0;
    private final static int INDEX_CHECK_SUM      = 1;
    private final static int INDEX_DATA_LENGTH    = 2;
    private final static int INDEX_ACCEPTOR_1     = 3;
    private final static int INDEX_ACCEPTOR_2     = 4;
    private final static int INDEX_ENABLE         = 5;
    private final static int INDEX_WRITE_TYPE     = 6;
    private final static int MIN_LENGTH           = 7;

    private final String mFileName;
    private final String mCheckSum;
    private final long mDataLength;
    private final int mAcceptor1;
    private final int mAcceptor2;
    private final boolean mEnable;
    /**
     * True when the write-type column decodes to 0; any other value gives false.
     */
    private final boolean mIsWriteBeforeWatchSoft;

    public String getFileName() {return mFileName;}	
    public String getCheckSum() {return mCheckSum;}	
    public long getDataLength() {return mDataLength;}	
    public int getAcceptor1() {return mAcceptor1;}
    public int getAcceptor2() {return mAcceptor2;}
    public boolean isEnable() {return mEnable;}
    public boolean isWriteBeforeWatchSoft() {return mIsWriteBeforeWatchSoft;}

    private BleFirmSetting(String fileName, String checkSum, long dataLength, int acceptor1, int acceptor2, boolean enable, boolean writeBeforeWatchSoft) {
        mFileName = fileName;
        mCheckSum = checkSum;
        mDataLength = dataLength;
        mAcceptor1 = acceptor1;
        mAcceptor2 = acceptor2;
        mEnable = enable;
        mIsWriteBeforeWatchSoft = writeBeforeWatchSoft;
    }

    /**
     * With usePreset the table is read from assets and a missing asset surfaces as IOException.
     * Otherwise a local file that does not exist just yields null without an exception.
     */
    public static BleFirmSetting load(Context context, boolean usePreset, CasioLibUtil.DeviceType deviceType) {
        FileReader reader = null;
        BleFirmSetting ret = null;
        File file = AirDataConfig.BleFirmwareDataFiles.BleFirm.SETTING.getLocalFile(context,usePreset,deviceType);
        try {
            if (usePreset) {
                reader = FileReader.createFromAssets(context,file.getPath());
            } else {
                if(file.exists()) {
                    reader = FileReader.createFromFile(file);
                }
            }
            if (null != reader) {
                ret = load(reader);
            }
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
     * Reads from an explicit file; any IOException is logged and gives null.
     */
    public static BleFirmSetting load(File file) {
        FileReader reader = null;
        BleFirmSetting ret = null;

        try {
            reader = FileReader.createFromFile(file);
            ret = load(reader);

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
     * Returns the first data row that has enough columns and valid numbers. Short or unparsable
     * rows are logged and skipped, and null comes back if no row qualifies or the stream is empty.
     */
    private static BleFirmSetting load(FileReader reader) throws IOException {
        boolean first = true;
        BleFirmSetting ret = null;
        while (true) {
            /** read one line */
            String line = reader.readLine();

            if(null == line) {
                /** reach end of stream */
                break;
            }

            // The first row holds the expected values that checkFile compares against, not an
            // image entry, so loading skips it.
            if(first) {
                /** skip : title line */
                first = false;
                continue;
            }

            /** split by comma(,) */
            String[] values = line.split(",");
            // String.split drops trailing empty strings, so a row ending in empty columns such as
            // "a,b,1,2,3,,," counts as too short here.
            if(values.length < MIN_LENGTH) {
                Log.w(Log.Tag.OTHER, "Unknown value:" + line);
                continue;
            }

            String mFileName = values[INDEX_FILE_NAME];             // read 0-indexed string
            String mCheckSum = values[INDEX_CHECK_SUM];
            String dataLength = values[INDEX_DATA_LENGTH];
            String acceptor1 = values[INDEX_ACCEPTOR_1];
            String acceptor2 = values[INDEX_ACCEPTOR_2];
            String enable = values[INDEX_ENABLE];
            String writeType = values[INDEX_WRITE_TYPE];
            try {

                // Integer.decode and Long.decode accept decimal, "0x"/"#" hex and leading-zero
                // octal, so "0x100" gives 256 and "010" gives 8.
                long iDataLength = Long.decode(dataLength);
                int iAcceptor1 = Integer.decode(acceptor1);
                int iAcceptor2 = Integer.decode(acceptor2);
                int iEnable = Integer.decode(enable);
                int iWriteType = Integer.decode(writeType);

                // Enable is any non-zero value; write type 0 maps to the write-before flag.
                ret = new BleFirmSetting(mFileName, mCheckSum, iDataLength,
                        iAcceptor1, iAcceptor2, iEnable != 0, iWriteType == 0);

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
    public static boolean checkFile(File file) {

        // Only the first row and the first data row are examined; anything after them is ignored.
        // A file with only the first row keeps NO_DATA and returns false.
        if(!file.exists()) {
            Log.w(Log.Tag.OTHER, "BleFirmSetting#checkFile() file is not found.");
            return false;
        }

        // Stays NO_DATA if the file is empty or an IOException interrupts reading, which also
        // makes the method return false.
        AirDataConfig.CheckFileResult result = AirDataConfig.CheckFileResult.NO_DATA;
        String line = null;
        FileReader reader = null;
        boolean first = true;

        try {

            reader = FileReader.createFromFile(file);
            String fileName = null;
            String checkSum = null;
            int dataSize = 0;
            int dataLength = 0;
            int acceptor1 = 0;
            int acceptor2 = 0;
            int enable = 0;
            int writeType = 0;;

            while (true) {
                /** read one line */
                line = reader.readLine();

                if (null == line) {
                    /** reach end of stream */
                    break;
                }

                /** split by comma(,) */
                String[] values = line.split(",");
                // In this check a short row of any kind, including the first one, ends the scan as
                // a format error instead of being skipped.
                if (values.length < MIN_LENGTH) {
                    Log.w(Log.Tag.OTHER, "Unknown value:" + line);
                    result = AirDataConfig.CheckFileResult.FORMAT_ERR;
                    break;
                }

                if (first) {
                    first = false;
                    // ヘッダ行の値を比較用に保持する
                    dataSize= Integer.parseInt(values[INDEX_FILE_NAME]);
                    checkSum = values[INDEX_CHECK_SUM];
                    dataLength= Integer.decode(values[INDEX_DATA_LENGTH]);
                    acceptor1= Integer.decode(values[INDEX_ACCEPTOR_1]);
                    acceptor2= Integer.decode(values[INDEX_ACCEPTOR_2]);
                    enable= Integer.decode(values[INDEX_ENABLE]);
                    writeType = Integer.decode(values[INDEX_WRITE_TYPE]);
                    continue;
                } else {
                    fileName = values[INDEX_FILE_NAME];
                    int rowDataLength = 0;
                    int rowAcceptor1 = 0;
                    rowDataLength= Integer.decode(values[INDEX_DATA_LENGTH]);
                    rowAcceptor1= Integer.decode(values[INDEX_ACCEPTOR_1]);
                    // A null checksum from the first row can never match, so it fails the
                    // comparison instead of throwing.
                    boolean isChecksum = (null != checkSum && checkSum.equals(values[INDEX_CHECK_SUM]));
                    // The non-short-circuit & evaluates every decode. An unparsable value in any
                    // column therefore ends as FORMAT_ERR through the catch, never as
                    // SIZE_CHECK_ERR.
                    boolean checkResult = (dataSize == fileName.length() &
                                           isChecksum &
                                           dataLength == rowDataLength &
                                           acceptor1 == rowAcceptor1 &
                                           acceptor2 == Integer.decode(values[INDEX_ACCEPTOR_2]) &
                                           enable == Integer.decode(values[INDEX_ENABLE]) &
                                           writeType == Integer.decode(values[INDEX_WRITE_TYPE]));
                    if (checkResult) {
                        result = AirDataConfig.CheckFileResult.SUCCESS;
                    }else {
                        result = AirDataConfig.CheckFileResult.SIZE_CHECK_ERR;
                    }
                    // Only the first data row is compared.
                    break;

                }
            }

        } catch(NumberFormatException e) {
            Log.w(Log.Tag.OTHER, "Unknown value:" + line, e);
            // Any non-numeric column in either compared row lands here.
            result = AirDataConfig.CheckFileResult.FORMAT_ERR;
        } catch (IOException e) {
            Log.w(Log.Tag.OTHER, "catch:", e);
        } finally {
            if(reader != null) {
                reader.close();
            }
        }
        // Every result other than SUCCESS (NO_DATA, FORMAT_ERR, SIZE_CHECK_ERR) maps to false.
        boolean ret = (result == AirDataConfig.CheckFileResult.SUCCESS);

        Log.d(Log.Tag.OTHER, "BleFirmSetting#checkFile() ret=" + ret);
        Log.d(Log.Tag.OTHER, "[VALD] " + file.getName() + ", result=" + result);

        return ret;
    }

}
