/*
 * Holds the app version number and display version read from a Sony GPS firmware version file,
 * exposed through IAirDataVersion. load(Context, DeviceType) tries the local copy first and falls
 * back to the bundled asset, recording which source was used in the preset flag. Both sources go
 * through the private load, which skips a header row and takes the first well-formed data row.
 * checkFile checks a local file against the expected values in its own header row and returns the
 * version number, or -1 on any failure.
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
 * Sony GPS 機のVersion情報用データクラス
 * 
 */
public final class SonyFirmVersion implements IAirDataVersion {

	// ===========================================================
	// Fields
	// ===========================================================
	private final String mFileName;
	/**
	 * True only when the version came from assets, false when it came from the local file.
	 */
	private final boolean mUsePreset;
	
	/**
	 * Read with Integer.decode, so "0x0102" gives 258.
	 */
	private final int mAppVersion; // アプリバージョン
	/**
	 * Kept as the raw text of the second column.
	 */
	private final String mDispVersion; // 表示バージョン
	
	// ===========================================================
	// private constructor
	// ===========================================================
	private SonyFirmVersion(final String fileName, final boolean usePreset,
			final int appVersion, final String dispVersion) {
		super();
		this.mFileName = fileName;
		this.mUsePreset = usePreset;
		this.mAppVersion = appVersion;
		this.mDispVersion = dispVersion;
	}
	
	// ===========================================================
	// implements IAirDataVersion
	// ===========================================================
	/**
	 * ファイル名取得
	 * {@inheritDoc}
	 */
	@Override
	public String getFileName() {
		return mFileName;
	}

	/**
	 * プリセット状態
	 */
	public boolean isUsePreset() {
		return mUsePreset;
	}

	/** アプリバージョン取得 */
	public int getAppVersion() {
		return mAppVersion;
	}

	/** 表示バージョン取得 */
	@Override
	public String getDisplayVersion() {
		return mDispVersion;
	}
	
	
	// ===========================================================
	// static methods
	// ===========================================================
	/**
	 * Versionクラスをロード
	 * 
	 * @param context {@link Context }
	 * @param deviceType デバイスタイプ
	 * @return 作成結果 <code>SonyFirmVersion</code>
	 */
	public static SonyFirmVersion load(final Context context, final CasioLibUtil.DeviceType deviceType) {

		SonyFirmVersion version = null;
		
		// The local lookup passes false for fromAssets; the asset lookup below passes true.
		File file = AirDataConfig.GpsFirmwareDataFiles.SonyFirm.VERSION.getLocalFile(context, false, deviceType);
		
		// ローカルファイルからチェック
		if (file.exists()) {
			FileReader reader = null;
			
			try {
				reader = FileReader.createFromFile(file);
				version = load(reader, file.getName(), false);
				// A local file that exists but fails to read or has no usable row does not stop
				// the fallback to assets.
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
		
		// 見つからなければassetsからロード
		file = AirDataConfig.GpsFirmwareDataFiles.SonyFirm.VERSION.getLocalFile(context, true, deviceType);	
		FileReader reader = null;
		
		try {
			// No existence check is made for assets; a read failure is logged only at debug level
			// and null is returned.
			reader = FileReader.createFromAssets(context, file.getPath());
			// usePreset is true here, so callers can tell that the asset copy was used.
			version = load(reader, file.getName(), true);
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

		return version;
	}
	
	// ===========================================================
	// private methods
	// ===========================================================
	private static final int MIN_LENGTH = 2;
	
	private static final int INDEX_APP_VERSION = 0; // アプリバージョン
	private static final int INDEX_DISP_VERSION = 1; // 表示バージョン
	
	/** 読み込み */
	private static SonyFirmVersion load(FileReader reader, String fileName, final boolean usePreset) throws IOException {
		SonyFirmVersion version = null;
		
		boolean isHeader = true;
		String line = reader.readLine();
		while (line != null) {
			if (isHeader) {
				isHeader = false;
				line = reader.readLine();
				continue;
			}
			
			String[] values = line.split(",");
			// Rows with fewer than two columns are skipped; extra columns are ignored.
			if (values.length < MIN_LENGTH) {
				Log.w(Log.Tag.OTHER, "Unknown value:" + line);
				line = reader.readLine();
				continue;
			}	
			
			String sAppVersion = values[INDEX_APP_VERSION];
			String dispVersion = values[INDEX_DISP_VERSION];
			
			try {
				int appVersion = Integer.decode(sAppVersion);
				version = new SonyFirmVersion(fileName, usePreset, appVersion, dispVersion);
				// Stops at the first row whose first column decodes; a row with a bad number is
				// logged and the next row is tried.
				break;
			} catch (NumberFormatException e) {
				Log.w(Log.Tag.OTHER, "Unknown value:" + line, e);
			}
			line = reader.readLine();
		}
		
		return version;
	}
	
	/** Firmware Version情報 Fileをチェックする */
	public static int checkFile(File file)
	{
		
		if (!file.exists()) {
			Log.w(Log.Tag.OTHER, "SonyFirmVersion#checkFile() file is not found.");
			return -1;
		}

		// Every failure path leaves -1; only SUCCESS replaces it with the decoded version.
		int ret = -1;
		FileReader reader = null;
		String line = null;
		int[] checkFormatInt = new int[2];
		// Only logged; the caller sees just ret.
		AirDataConfig.CheckFileResult result = AirDataConfig.CheckFileResult.NO_DATA;
		
		try {
			reader = FileReader.createFromFile(file);
			boolean isHeader = true;

			line = reader.readLine();
			while (line != null) {

				String[] values = line.split(",");
				// Also applies to the header, which needs at least two columns.
				if (values.length < MIN_LENGTH) {
					Log.w(Log.Tag.OTHER, "Unknown value:" + line);
					result = AirDataConfig.CheckFileResult.FORMAT_ERR;
					break;
				}
				
				if (isHeader) {
					isHeader = false;
					/** ✓あとでチェックする為の入れ物作成 */
					checkFormatInt[0] = Integer.decode(values[INDEX_APP_VERSION]);
					// Header column 1 holds the expected length of the display version text, read
					// with parseInt (plain decimal); a parse failure here reaches the outer catch
					// as FORMAT_ERR.
					checkFormatInt[1] = Integer.parseInt(values[INDEX_DISP_VERSION]);

					line = reader.readLine();
					continue;
				}	
				
				String stringAppVersion = values[INDEX_APP_VERSION];
				String dispVersion = values[INDEX_DISP_VERSION];
				
				try {
					/** バージョン情報と比較 */
					int resultInt = Integer.decode(stringAppVersion);
					// Example: header "0x0102,5" accepts data row "258,1.0.2", since 0x0102 equals
					// 258 and "1.0.2" has five characters.
					if (!((checkFormatInt[0] == resultInt) & (checkFormatInt[1] == dispVersion.length()))) {
						result = AirDataConfig.CheckFileResult.SIZE_CHECK_ERR;
						break;
					}
					ret = resultInt;
					result = AirDataConfig.CheckFileResult.SUCCESS;
					break; // 最初のデータ行のみチェックする
				} catch (NumberFormatException e) {
					Log.w(Log.Tag.OTHER, "Unknown value:" + line, e);
					result = AirDataConfig.CheckFileResult.FORMAT_ERR;
					break;
				}
			}

		} catch (NumberFormatException e) {
			Log.w(Log.Tag.OTHER, "Unknown value:" + line, e);
			result = AirDataConfig.CheckFileResult.FORMAT_ERR;
		} catch (IOException e) {
			// An I/O failure leaves ret at -1.
			Log.w(Log.Tag.OTHER, "catch:", e);
		} finally {
			if (reader != null) {
				reader.close();
			}
		}
		
		Log.d(Log.Tag.OTHER, "SonyFirmVersion#checkFile() ret=" + ret);
		
		Log.d(Log.Tag.OTHER, "[VALD] " + file.getName() + ", result=" + result);
		
		return ret;
	}
}
