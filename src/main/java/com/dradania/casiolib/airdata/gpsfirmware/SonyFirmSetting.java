/*
 * Parses and checks the comma-separated setting file for a Sony GPS firmware update: two area file
 * names with their checksums, a data length, two acceptor values and an enable flag. The public
 * load overloads open the file from assets or local storage and pass the reader to the private
 * load. They close the reader in a finally block and return null when no usable row is found.
 * checkFile reads the same column layout but treats the header row as expected values that the
 * first data row must match.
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
 * Sony GPS 機の更新処理用Setting情報
 * 
 */
public final class SonyFirmSetting {

	// ===========================================================
	// Fields
	// ===========================================================
	private final String mFileNameArea0; // Firmware Area0 Filem 名
	/**
	 * Kept as raw text; checkFile compares it with equals and never decodes it.
	 */
	private final String mCheckSumArea0; // Firmware Area0 CheckSum
	private final String mFileNameArea1; // Firmware Area1 File 名
	private final String mCheckSumArea1; // Firmware Area1 CheckSum
	
	/**
	 * Read with Long.decode, so "0x1000" gives 4096; checkFile reads the same column as an int.
	 */
	private final long mDataLength; // DataLength
	private final int mAcceptor1; // Acceptor 1
	private final int mAcceptor2; // Acceptor 2
	/**
	 * True when the enable column decodes to any nonzero value; a row with only seven columns
	 * gives false.
	 */
	private final boolean mEnable; // Enable
	
	// ===========================================================
	// private constructor
	// ===========================================================
	private SonyFirmSetting(final String fileNameArea0, final String checkSumArea0,
			final String fileNameArea1, final String checkSumArea1,
			final long dataLength, final int acceptor1, final int acceptor2, final boolean enable) {
		super();
		this.mFileNameArea0 = fileNameArea0;
		this.mCheckSumArea0 = checkSumArea0;
		this.mFileNameArea1 = fileNameArea1;
		this.mCheckSumArea1 = checkSumArea1;
		this.mDataLength= dataLength;
		this.mAcceptor1 = acceptor1;
		this.mAcceptor2 = acceptor2;
		this.mEnable = enable;
	}

	// ===========================================================
	// Getter & Setter
	// ===========================================================
	/**
	 * Firmware Area0 Filem 名
	 */
	public String getFileNameArea0() {
		return mFileNameArea0;
	}

	/**
	 * Firmware Area0 CheckSum
	 */
	public String getCheckSumArea0() {
		return mCheckSumArea0;
	}

	/**
	 * Firmware Area1 File 名
	 */
	public String getFileNameArea1() {
		return mFileNameArea1;
	}

	/**
	 * Firmware Area1 CheckSum
	 */
	public String getCheckSumArea1() {
		return mCheckSumArea1;
	}

	/**
	 * DataLength
	 */
	public long getDataLength() {
		return mDataLength;
	}

	/**
	 * Acceptor 1
	 */
	public int getAcceptor1() {
		return mAcceptor1;
	}
	
	/**
	 * Acceptor 2
	 */
	public int getAcceptor2() {
		return mAcceptor2;
	}

	/**
	 * Enable
	 */
	public boolean isEnable() {
		return mEnable;
	}

	/**
	 * Sony GPS 機の更新処理用Setting情報をロード
	 * 
	 * @param context {@link Context }
	 * @param fromAssets assetsから取得するかどうか
	 * @param deviceType デバイスタイプ
	 * @return 作成結果 <code>SonyFirmSetting</code>
	 */
	public static SonyFirmSetting load(final Context context, final boolean fromAssets, final CasioLibUtil.DeviceType deviceType) {
		SonyFirmSetting setting = null;
		
		// The same resolver serves both sources; for assets, the returned path is passed on as an
		// asset path rather than opened as a File.
		File file = AirDataConfig.GpsFirmwareDataFiles.SonyFirm.SETTING.getLocalFile(context, fromAssets, deviceType);
		FileReader reader = null;
		
		try {
			// Assets are opened without an existence check; a missing local file leaves reader
			// null, so null is returned without any log line.
			if (fromAssets) {
				reader = FileReader.createFromAssets(context, file.getPath());
			} else if (file.exists()) {
				reader = FileReader.createFromFile(file);
			}
			
			// reader is null here only when the local file does not exist.
			if (reader != null) {
				setting = load(reader);
			}
			
		} catch (IOException e) {
			// Read failures are logged and swallowed, so callers see only a null result.
			Log.w(Log.Tag.OTHER, "catch:", e);
		} finally {
			if (reader != null) {
				reader.close();
			}
		}		
		return setting;
	}

	/**
	 * Sony GPS 機の更新処理用Setting情報をロード
	 * 
	 * @param file 読み込むSonyFirmSettingファイル
	 * @return 作成結果 <code>SonyFirmSetting</code>
	 */
	public static SonyFirmSetting load(final File file) {
		SonyFirmSetting setting = null;
		
		FileReader reader = null;
		
		try {
			// No existence check is made here; any IOException from opening or reading is logged
			// and null is returned.
			reader = FileReader.createFromFile(file);
			setting = load(reader);
		} catch (IOException e) {
			Log.w(Log.Tag.OTHER, "catch:", e);
		} finally {
			if (reader != null) {
				reader.close();
			}
		}		
		return setting;
	}

	// ===========================================================
	// private methods
	// ===========================================================
	private static final int MIN_LENGTH = 7;
	
	/**
	 * Column positions shared by load and checkFile; in checkFile the header row uses the same
	 * positions for its expected values.
	 */
	private static final int INDEX_FILE_NAME_AREA_0 = 0; // Firmware Area0 FIle名
	private static final int INDEX_CHECK_SUM_AREA_0 = 1; // Firmware Area0 CheckSum
	private static final int INDEX_FILE_NAME_AREA_1 = 2; // Firmware Area1 FIle名
	private static final int INDEX_CHECK_SUM_AREA_1 = 3; // Firmware Area1 CheckSum
	private static final int INDEX_DATA_LENGTH = 4; // DataLength
	private static final int INDEX_ACCEPTOR_1 = 5; // Acceptor 1
	private static final int INDEX_ACCEPTOR_2 = 6; // Acceptor 2
	/**
	 * Optional eighth column; MIN_LENGTH is 7, so rows may leave it out and enable then defaults
	 * to "0x00".
	 */
	private static final int INDEX_ENABLE = 7; // Enable
	
	/**
	 * Reads a line and converts it into an object.
	 * @param reader A file reader.
	 * @return The loaded SonyFirmSetting.
	 * @throws IOException If an I/O exception occurs.
	 */
	private static SonyFirmSetting load(FileReader reader) throws IOException {
		SonyFirmSetting setting = null;
		
		// The first line is always treated as a header and skipped without parsing.
		boolean isHeader = true;
		String line = reader.readLine();
		while (line != null) {
			if (isHeader) {
				isHeader = false;
				line = reader.readLine();
				continue;
			}
			
			String[] values = line.split(",");
			// Short rows are logged and skipped rather than failing the whole load.
			if (values.length < MIN_LENGTH) {
				Log.w(Log.Tag.OTHER, "Unknown value:" + line);
				line = reader.readLine();
				continue;
			}	
			
			String fileNameArea0 = values[INDEX_FILE_NAME_AREA_0];
			String checkSumArea0 = values[INDEX_CHECK_SUM_AREA_0];
			String fileNameArea1 = values[INDEX_FILE_NAME_AREA_1];
			String checkSumArea1 = values[INDEX_CHECK_SUM_AREA_1];
			
			String sDataLength = values[INDEX_DATA_LENGTH];
			String sAcceptor1 = values[INDEX_ACCEPTOR_1];
			String sAcceptor2 = values[INDEX_ACCEPTOR_2];
			String sEnable = INDEX_ENABLE < values.length ? values[INDEX_ENABLE] : "0x00";
			
			try {
				// decode accepts decimal, 0x or # hex, and leading-zero octal, so "0x10" reads as
				// 16 and "010" as 8.
				long dataLength = Long.decode(sDataLength);
				int acceptor1 = Integer.decode(sAcceptor1);
				int acceptor2 = Integer.decode(sAcceptor2);
				boolean enable = (Integer.decode(sEnable) != 0) ? true : false;

				setting = new SonyFirmSetting(
						fileNameArea0, checkSumArea0, fileNameArea1, checkSumArea1,
						dataLength, acceptor1, acceptor2, enable);
				// Only the first row that decodes fully is used; later rows are never read.
				break; // 1つ見つかったら抜ける
			} catch (NumberFormatException e) {
				// A row with a bad number is logged and the loop moves on to the next line instead
				// of giving up.
				Log.w(Log.Tag.OTHER, "Unknown value:" + line, e);
			}
			line = reader.readLine();
		}
		
		return setting;
	}

	/** Sony GPS 機の更新処理用Setting情報 Fileをチェックする */
	public static boolean checkFile(File file) {
		// A missing file returns false before any result is set or any [VALD] line is logged.
		if (!file.exists()) {
			Log.w(Log.Tag.OTHER, "SonyFirmSetting#checkFile() file is not found.");
			return false;
		}

		FileReader reader = null;
		String line = null;
		// Slots mirror column positions: slots 0, 2 and 4 to 7 hold expected numbers, and slots 0
		// and 2 of checkFormatString hold expected checksums; the other slots stay unset.
		int[] checkFormatInt = new int[8];
		String[] checkFormatString = new String[4];
		// Stays NO_DATA when the file is empty or has only a header, which makes the method return
		// false.
		AirDataConfig.CheckFileResult result = AirDataConfig.CheckFileResult.NO_DATA;


		try {
			reader = FileReader.createFromFile(file);
			boolean isHeader = true;

			line = reader.readLine();
			while (line != null) {

				String[] values = line.split(",");
				// Applies to the header too: a header with fewer than seven columns is a
				// FORMAT_ERR.
				if (values.length < MIN_LENGTH) {
					Log.w(Log.Tag.OTHER, "Unknown value:" + line);
					result = AirDataConfig.CheckFileResult.FORMAT_ERR;
					break;
				}
				
				if (isHeader) {
					isHeader = false;
					/** ✓あとでチェックする為の入れ物作成 */
					checkFormatInt[0] = Integer.parseInt(values[INDEX_FILE_NAME_AREA_0]);
					checkFormatString[0] = values[INDEX_CHECK_SUM_AREA_0];
					// Header columns 0 and 2 hold the expected file name lengths, read with
					// parseInt (plain decimal, no 0x prefix); a NumberFormatException in the
					// header reaches the outer catch as FORMAT_ERR.
					checkFormatInt[2] = Integer.parseInt(values[INDEX_FILE_NAME_AREA_1]);
					checkFormatString[2] = values[INDEX_CHECK_SUM_AREA_1];
					
					// The data length is compared as an int here, so a value above
					// Integer.MAX_VALUE gives FORMAT_ERR even though load accepts it.
					checkFormatInt[4] = Integer.decode(values[INDEX_DATA_LENGTH]);
					checkFormatInt[5] = Integer.decode(values[INDEX_ACCEPTOR_1]);
					checkFormatInt[6] = Integer.decode(values[INDEX_ACCEPTOR_2]);
					checkFormatInt[7] = INDEX_ENABLE < values.length ? Integer.decode(values[INDEX_ENABLE]) : 0;

					line = reader.readLine();
					continue;
				}	
				
				String fileNameArea0 = values[INDEX_FILE_NAME_AREA_0];
				String checkSumArea0 = values[INDEX_CHECK_SUM_AREA_0];
				String fileNameArea1 = values[INDEX_FILE_NAME_AREA_1];
				String checkSumArea1 = values[INDEX_CHECK_SUM_AREA_1];
				
				String sDataLength = values[INDEX_DATA_LENGTH];
				String sAcceptor1 = values[INDEX_ACCEPTOR_1];
				String sAcceptor2 = values[INDEX_ACCEPTOR_2];
				String sEnable = INDEX_ENABLE < values.length ? values[INDEX_ENABLE] : "0x00";

				int dataLength;
				int acceptor1;
				int acceptor2;
				int enable;
				try {
					// Any column that fails to decode makes the whole check a FORMAT_ERR; unlike
					// load, no later row is tried.
					dataLength = Integer.decode(sDataLength);
					acceptor1 = Integer.decode(sAcceptor1);
					acceptor2 = Integer.decode(sAcceptor2);
					enable = Integer.decode(sEnable);
				} catch (NumberFormatException e) {
					Log.w(Log.Tag.OTHER, "Unknown value:" + line, e);
					result = AirDataConfig.CheckFileResult.FORMAT_ERR;
					break;
				}
				
				/** ヘッダ行の値と比較 */
				if (!(  ((checkFormatInt[0] == fileNameArea0.length()) ? true : false)
					  & ((checkFormatString[0] != null && checkFormatString[0].equals(checkSumArea0)) ? true : false)
					  & ((checkFormatInt[2] == fileNameArea1.length()) ? true : false)
					  & ((checkFormatString[2] != null && checkFormatString[2].equals(checkSumArea1)) ? true : false)
					  & ((checkFormatInt[4] == dataLength) ? true : false)
					  & ((checkFormatInt[5] == acceptor1) ? true : false)
					  & ((checkFormatInt[6] == acceptor2) ? true : false)
					  & ((checkFormatInt[7] == enable) ? true : false))) {
					// The condition uses non-short-circuit &, so every field is evaluated. For
					// example, header value 8 in column 0 matches a data row whose Area0 file name
					// is "FW_A.bin" (8 characters). Any single mismatch gives SIZE_CHECK_ERR.
					result = AirDataConfig.CheckFileResult.SIZE_CHECK_ERR;
					break;
				}
				
				result = AirDataConfig.CheckFileResult.SUCCESS;
				break; // 最初のデータ行のみチェックする
			}
		} catch (NumberFormatException e) {
			// Catches header parse failures, which the inner data-row catch does not cover.
			Log.w(Log.Tag.OTHER, "Unknown value:" + line, e);
			result = AirDataConfig.CheckFileResult.FORMAT_ERR;
		} catch (IOException e) {
			// An I/O failure keeps the result set so far, normally NO_DATA, so false is returned.
			Log.w(Log.Tag.OTHER, "catch:", e);
		} finally {
			if (reader != null) {
				reader.close();
			}
		}

		// Only SUCCESS maps to true; FORMAT_ERR, SIZE_CHECK_ERR and NO_DATA are told apart only in
		// the log.
		boolean ret = result == AirDataConfig.CheckFileResult.SUCCESS;

		Log.d(Log.Tag.OTHER, "SonyFirmSetting#checkFile() ret=" + ret);
		
		Log.d(Log.Tag.OTHER, "[VALD] " + file.getName() + ", result=" + result);
		
		return ret;
	}
}
