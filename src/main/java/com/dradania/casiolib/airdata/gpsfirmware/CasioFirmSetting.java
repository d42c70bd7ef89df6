/*
 * Parses a comma-separated firmware setting list into one record: a file name, a checksum string,
 * a data length, two acceptor IDs and an enable flag. It can also check a downloaded list for
 * internal consistency. Both public load overloads open a FileReader, from assets or from a file
 * on disk, and hand it to the private load, which skips the first line and builds the record from
 * the first usable data line. checkFile instead treats that first line as expected values and
 * compares the first data line against them. Each reader opened here is closed in a finally block,
 * and I/O and number errors are logged rather than thrown.
 */
package com.dradania.casiolib.airdata.gpsfirmware;

import android.content.Context;

import com.dradania.casiolib.airdata.AirDataConfig;
import com.dradania.casiolib.util.CasioLibUtil;
import com.dradania.casiolib.util.FileReader;
import com.dradania.casiolib.util.Log;

import java.io.File;
import java.io.IOException;

/**
 * CasioFirm のファームウェア設定情報
 */
public final class CasioFirmSetting {

    /** ファイル名 */
    private final String mFileName;

    /** チェックサム(文字列) */
    private final String mCheckSum;

    /** ファームデータのサイズ */
    private final long mDataLength;

    /** 接続可能な受信機種ID(1) */
    private final int mAcceptor1;

    /** 接続可能な受信機種ID(2) */
    private final int mAcceptor2;

    /** 有効かどうか */
    private final boolean mEnable;

    /** 最小カラム数 */
    private static final int MIN_LENGTH = 5;

    /** ファイル名のインデックス */
    private static final int INDEX_FILE_NAME = 0;
    /** チェックサム値のインデックス */
    private static final int INDEX_CHECK_SUM = 1;
    /** ファームデータ長のインデックス */
    private static final int INDEX_DATA_LENGTH = 2;
    /** 接続可能な受信機種ID(1)のインデックス */
    private static final int INDEX_ACCEPTOR_1 = 3;
    /** 接続可能な受信機種ID(2)のインデックス */
    private static final int INDEX_ACCEPTOR_2 = 4;
    /** 有効フラグのインデックス */
    private static final int INDEX_ENABLE = 5;

    /**
     * コンストラクタ
     * @param fileName ファイル名
     * @param checkSum チェックサム(文字列)
     * @param dataLength ファームデータのサイズ
     * @param acceptor1 接続可能な受信機種ID(1)
     * @param acceptor2 接続可能な受信機種ID(2)
     * @param enable 有効かどうか
     */
    private CasioFirmSetting(String fileName,
            String checkSum,
            long dataLength,
            int acceptor1,
            int acceptor2,
            boolean enable) {
        this.mFileName   = fileName;
        this.mCheckSum   = checkSum;
        this.mDataLength = dataLength;
        this.mAcceptor1  = acceptor1;
        this.mAcceptor2  = acceptor2;
        this.mEnable     = enable;
    }

    /**
     * ファイル名を取得する
     * @return ファイル名
     */
    public String getFileName() {
        return mFileName;
    }

    /**
     * チェックサム値を取得する
     * @return チェックサム(文字列)
     */
    public String getCheckSum() {
        return mCheckSum;
    }

    /**
     * ファームデータのサイズを取得する
     * @return ファームデータのサイズ
     */
    public long getDataLength() {
        return mDataLength;
    }

    /**
     * 接続可能な受信機種ID(1)を取得する
     * @return 接続可能な受信機種ID(1)
     */
    public int getAcceptor1() {
        return mAcceptor1;
    }

    /**
     * 接続可能な受信機種ID(2)を取得する
     * @return 接続可能な受信機種ID(2)
     */
    public int getAcceptor2() {
        return mAcceptor2;
    }

    /**
     * 有効かどうかを取得する
     * @return 有効かどうか
     */
    public boolean isEnable() {
        return mEnable;
    }

    /**
     * ファーム設定情報を読み出す
     * @param context コンテキスト
     * @param isPreset プリセットのデータを読み込む場合true
     * @param deviceType デバイスタイプ
     * @return ファーム設定情報
     */
    public static CasioFirmSetting load(Context context, boolean isPreset, CasioLibUtil.DeviceType deviceType) {
        // パス設定
        File file =  AirDataConfig.GpsFirmwareDataFiles.CasioFirm.SETTING.getLocalFile(context, isPreset, deviceType);
        CasioFirmSetting result = null;

        // ファイル読み込み
    	FileReader reader = null;

        try {
	        // Preset files come from the app assets with no existence check. A downloaded file is
	        // read only if it exists; otherwise reader stays null and null is returned without
	        // logging.
	        if (isPreset) {
                // プリセットの場合
	            reader = FileReader.createFromAssets(context, file.getPath());
	        } else {
	            // ダウンロード済みの場合
	            if(file.exists()) reader = FileReader.createFromFile(file);
	        }
	        if(reader != null) {
	            result = load(reader);
	        }

        } catch (IOException e) {
        	Log.w(Log.Tag.OTHER, "catch:", e);

		}finally {
            // Runs on both the success and the IOException path, so the reader is released either
            // way.
            if(reader != null) reader.close();
		}

        return result;
    }

    /**
     * ファーム設定情報を読み出す
     * @param settingFile ダウンロード済みファイル
     * @return ファーム設定情報
     */
    public static CasioFirmSetting load(File settingFile){

        CasioFirmSetting data = null;

        //ファイル読み込み
        FileReader reader = null;
		try {
			// There is no existence check here, unlike the Context overload; any IOException from
			// opening or reading is logged and null is returned.
			reader = FileReader.createFromFile(settingFile);
			data = CasioFirmSetting.load(reader);

		} catch (IOException e) {
			Log.w(Log.Tag.OTHER, "catch:", e);

		} finally{
            if(reader != null) reader.close();
		}

        return data;
    }

    /**
     * ファーム設定情報読み出し処理
     * @param reader ファイルリーダー
     * @return ファーム設定情報
     * @throws IOException 入出力例外発生時
     */
    private static CasioFirmSetting load(FileReader reader) throws IOException {
        CasioFirmSetting result = null;
        
        // The first line is treated as a header and never parsed by this method, so a file with
        // only one line yields null.
        boolean isTop = true;
        // 1行読み込む。
        String line = reader.readLine();
        
        while(line != null){
        	// ヘッダー文のスキップ
            if (isTop) {
                isTop = false;
                line = reader.readLine();
                continue;
            }

            // カンマで分割
            String[] params = line.split(",");
            // split drops trailing empty strings, so a line like "a,b,c,d," has only four columns
            // and is skipped here. A line with exactly five columns is accepted, and its enable
            // column then takes the default.
            if (params.length < MIN_LENGTH) {
                Log.w(Log.Tag.OTHER, "Unknown value:" + line);
                line = reader.readLine();
                continue;
            }

            String fileName = params[INDEX_FILE_NAME];
            String checkSum = params[INDEX_CHECK_SUM];
            String length   = params[INDEX_DATA_LENGTH];
            String acceptor1= params[INDEX_ACCEPTOR_1];
            String acceptor2= params[INDEX_ACCEPTOR_2];
            // Default used when the sixth column is absent; it decodes to 0, so such a record is
            // disabled.
            String enabled  = "0x00";
            if(INDEX_ENABLE < params.length){
                enabled = params[INDEX_ENABLE];
            }

            try {
                // decode accepts decimal, 0x/0X/# hex and leading-zero octal, so "0x100" and "256"
                // both give 256, and "0400" also gives 256 as octal.
                long dataLength      = Long.decode(length);
                int  acceptorLongInt1= Integer.decode(acceptor1);
                int  acceptorLongInt2= Integer.decode(acceptor2);
                // Any non-zero value enables the record, e.g. "0x01" or "2"; "0" or "0x00"
                // disables it.
                boolean isEnable     =(Integer.decode(enabled) != 0);

                result = new CasioFirmSetting(fileName, checkSum, dataLength, acceptorLongInt1, acceptorLongInt2 ,isEnable);
                // Stops at the first line that parses fully; later lines are never read, so any
                // duplicates after it are ignored.
                break;
            }catch (NumberFormatException ex){
    		    // A number that does not parse only skips this line; the loop moves on to the next
    		    // one.
    		    Log.w(Log.Tag.OTHER, "Unknown value:" + line, ex);
            }

            line = reader.readLine();
        }

        return result;
    }
    
    /**
     * ファイルチェックを行う関数
     * @param file 対象ファイル
     * @return true:成功、false:失敗
     */
    public static boolean checkFile(File file) {

        if (!file.exists()) {
            Log.w(Log.Tag.OTHER, "CasioFirmSetting#checkFile() file is not found.");
            return false;
        }

        boolean ret = false;
        AirDataConfig.CheckFileResult fileCheckResult = AirDataConfig.CheckFileResult.NO_DATA;

        FileReader reader = null;
        String line = null;
        try {
            reader = FileReader.createFromFile(file);
            
            // Holds the header's numeric columns at the same indexes as the column constants.
            // Index 1 stays unused because the checksum is kept as a string.
            int[] dataInfo = new int[6];
            String checkSum = null;
            boolean isTop = true;
            // 1行読み込む。
            line = reader.readLine();

            while (line != null) {

                // カンマで分割
                String[] params = line.split(",");
                // Unlike in load, a short line here is not skipped; it ends the check as
                // FORMAT_ERR, whether it is the header or the first data line.
                if (params.length < MIN_LENGTH) {
                    Log.w(Log.Tag.OTHER, "Unknown value:" + line);
                    fileCheckResult = AirDataConfig.CheckFileResult.FORMAT_ERR;
                    break;
                }

                if (isTop) {
                    isTop           = false;
                    // The header's first column is the expected file name length as plain decimal,
                    // parsed with parseInt, so a hex value here throws and gives FORMAT_ERR.
                    dataInfo[INDEX_FILE_NAME]   = Integer.parseInt(params[INDEX_FILE_NAME]); // ファイル名の長さ
                    checkSum                    = params[INDEX_CHECK_SUM];                   // チェックサム値
                    dataInfo[INDEX_DATA_LENGTH] = Integer.decode(params[INDEX_DATA_LENGTH]); // ファームデータの長さ
                    dataInfo[INDEX_ACCEPTOR_1]  = Integer.decode(params[INDEX_ACCEPTOR_1]);  // 接続可能な受信機種ID(1)
                    dataInfo[INDEX_ACCEPTOR_2]  = Integer.decode(params[INDEX_ACCEPTOR_2]);  // 接続可能な受信機種ID(2)
                    // The header's enable flag is stored but never compared; a missing sixth
                    // column stores 0.
                    dataInfo[INDEX_ENABLE]      = (INDEX_ENABLE < params.length) ? Integer.decode(params[INDEX_ENABLE]) : 0; // 有効フラグ
                    line = reader.readLine();
                    continue;
                }

                String fileName = params[INDEX_FILE_NAME];
                String version  = params[INDEX_CHECK_SUM];
                // These values are parsed as int, not as long as in load, so a length above
                // Integer.MAX_VALUE makes the check fail with FORMAT_ERR.
                int length      = Integer.decode(params[INDEX_DATA_LENGTH]);
                int acceptor1   = Integer.decode(params[INDEX_ACCEPTOR_1]);
                int acceptor2   = Integer.decode(params[INDEX_ACCEPTOR_2]);
                if (INDEX_ENABLE < params.length) {
                    // 有効フラグは形式のみチェックし、比較には使わない
                    Integer.decode(params[INDEX_ENABLE]);
                }
                
                // Worked example: header "12,abc,0x100,1,2" and data line
                // "firmware.bin,abc,256,0x1,2" match. The name has 12 characters, both checksums
                // are "abc", 0x100 equals 256 and the IDs agree, so the result is SUCCESS.
                boolean result = (dataInfo[INDEX_FILE_NAME]   == fileName.length());
                // The checksum is compared as an exact, case-sensitive string; it is not computed
                // from any firmware bytes.
                result = result && ((checkSum != null) && checkSum.equals(version));
                result = result && (dataInfo[INDEX_DATA_LENGTH] == length);
                result = result && (dataInfo[INDEX_ACCEPTOR_1]  == acceptor1);
                result = result && (dataInfo[INDEX_ACCEPTOR_2]  == acceptor2);
                if (result) {
                    fileCheckResult = AirDataConfig.CheckFileResult.SUCCESS;
                } else {
                    fileCheckResult = AirDataConfig.CheckFileResult.SIZE_CHECK_ERR;
                }
                
                // 最初のデータ行のみチェックする
                break;
            }

            // If the loop never reaches a data line, as with an empty or header-only file, the
            // result stays NO_DATA and the check returns false.
            ret = (fileCheckResult == AirDataConfig.CheckFileResult.SUCCESS);
            
        } catch (NumberFormatException ex) {
            Log.w(Log.Tag.OTHER, "Unknown value:" + line, ex);
            // The exception may come from either the header or the first data line; line holds
            // whichever one was being parsed, for the log.
            fileCheckResult = AirDataConfig.CheckFileResult.FORMAT_ERR;
        } catch (IOException e) {
            Log.w(Log.Tag.OTHER, "catch:", e);
        } finally {
            if (reader != null) {
                reader.close();
            }
        }

        Log.d(Log.Tag.OTHER, "CasioFirmSetting#checkFile() ret="+ret);
        Log.d(Log.Tag.OTHER, "[VALD] " + file.getName() + ", result=" + fileCheckResult);
        return ret;
    }
}
