/*
 * Reads the version file for the dynamic ID settings, a comma-separated file of a header line
 * followed by rows with an integer app version and a display version string. The Context load
 * prefers the local file, falls back to the preset asset and records which source supplied the
 * result. Both sources go through the private load, which returns the first usable data row.
 * checkFile validates a file by matching its first data row against the header and returns the app
 * version, or -1.
 */
package com.dradania.casiolib.airdata.dstinfo;

import android.content.Context;

import com.dradania.casiolib.airdata.AirDataConfig;
import com.dradania.casiolib.airdata.IAirDataVersion;
import com.dradania.casiolib.util.CasioLibUtil;
import com.dradania.casiolib.util.FileReader;
import com.dradania.casiolib.util.Log;

import java.io.File;
import java.io.IOException;

/**
 * 動的IDの設定ファイルのバージョンを格納するデータクラス。
 */
public final class DstIdVersion implements IAirDataVersion {
	private static final int MIN_LENGTH = 2;					//< 最低フィールド数。

	private static final int INDEX_APP_VERSION = 0;				//< フィールド位置。アプリバージョン。
	private static final int INDEX_DISP_VERSION = 1;			//< フィールド位置。表記用バージョン。

	private final String mFileName;							//< ファイル名。
	private final boolean mUsePreset;						//< プリセットのファイルを使用しているかどうか。
	private final int mAppVersion;							//< アプリバージョン。
	private final String mDispVersion;						//< 表記用バージョン。

	/**
	 * コンストラクタ。
	 *
	 * @param pFileName ファイル名。
	 * @param pUsePreset プリセットのファイルを確認したい場合はtrueを渡す。<br>
	 * 				     これの値はファイルの情報を読み込んだものではなく、どちらを読んだかのフラグで使用する事を注意すること。
	 * @param pAppVersion アプリバージョン。
	 * @param pDispVersion 表記用バージョン。
	 */
	private DstIdVersion(final String pFileName, final boolean pUsePreset, final int pAppVersion, final String pDispVersion) {
		mFileName = pFileName;
		mUsePreset = pUsePreset;
		mAppVersion = pAppVersion;
		mDispVersion = pDispVersion;
	}

	/**
	 * ファイル名を取得する。
	 *
	 * @return ファイル名。
	 */
	@Override
	public String getFileName() {
		return mFileName;
	}

	/**
	 * プリセットのファイルを使用しているかを取得する。
	 *
	 * @return プリセットのファイルを使用しているかどうか。
	 */
	public boolean isUsePreset() {
		return mUsePreset;
	}

	/**
	 * アプリバージョンを取得する。
	 *
	 * @return アプリバージョン。
	 */
	public int getAppVersion() {
		return mAppVersion;
	}

	/**
	 * アプリの表記用バージョンを取得する。
	 *
	 * @return 表記用バージョン。
	 */
	@Override
	public String getDisplayVersion() {
		return mDispVersion;
	}

	/**
	 * 動的IDの設定ファイルのバージョンの情報を取得する。
	 *
	 * @param context コンテキスト(【重要】Activityなど生存期間が長いと判断されるものを渡すと解放されずメモリリーク発生の可能性があるため注意)。
	 * @param devType 機種。
	 * @return 動的IDの設定ファイルのバージョンのデータクラス。
	 */
	public static DstIdVersion load(Context context, CasioLibUtil.DeviceType devType) {
		File importFile = AirDataConfig.DstInfoFiles.DstId.VERSION.getLocalFile(context, false, devType);
		FileReader reader = null;

		// A local file that exists but yields no usable row, or throws IOException, does not end
		// the method: control falls through to the preset asset.
		if (importFile.exists()) {
			try {
				reader = FileReader.createFromFile(importFile);
				final DstIdVersion ret = load(reader, importFile.getName(), false);
				if (null != ret) {
					return ret;
				}
			} catch (IOException e) {
				Log.w(Log.Tag.OTHER, "catch:", e);
			} finally {
				if (null != reader) {
					reader.close();
					// Cleared after closing so that the finally of the preset block does not close
					// this reader again if opening the asset throws.
					reader = null;
				}
			}
		}

		File usePresetFile = AirDataConfig.DstInfoFiles.DstId.VERSION.getLocalFile(context, true, devType);
		try {
			reader = FileReader.createFromAssets(context, usePresetFile.getPath());
			final DstIdVersion ret = load(reader, usePresetFile.getName(), true);
			// May still be null if the asset has no usable data row; an IOException here is logged
			// at debug level and also yields null.
			return ret;
		} catch (IOException e) {
			Log.d(Log.Tag.OTHER, "catch:" + e);
			return null;
		} finally {
			if (null != reader) {
				reader.close();
			}
		}
	}

	/**
	 * 読み込みの実処理。
	 *
	 * @param reader リーダークラス。
	 * @param pFileName ファイル名。
	 * @param pUsePreset プリセットのファイルを確認したい場合はtrueを渡す。
	 * @return 動的IDの設定ファイルのバージョンのデータクラス。
	 * @throws IOException リーダークラスでエラーが発生した場合は、そのまま上位へスローする。
	 */
	private static DstIdVersion load(final FileReader reader, final String pFileName, final boolean pUsePreset) throws IOException {
		DstIdVersion ret = null;
		String str;
		String[] values;
		boolean isHeader = true;

		// The header is skipped, rows under two fields or with an undecodable app version are
		// logged and skipped, and the first valid row wins; the display version is kept as raw
		// text.
		while (null != (str = reader.readLine())) {

			if (isHeader) {
				isHeader = false;
				continue;
			}

			values = str.split(",");

			if (values.length < MIN_LENGTH) {
				Log.w(Log.Tag.OTHER, "Unknown value:" + str);
				continue;
			}

			String pApp;
			String pDisp;
			pApp = values[INDEX_APP_VERSION];
			pDisp = values[INDEX_DISP_VERSION];

			try {
				int appversion = Integer.decode(pApp);
				ret = new DstIdVersion(pFileName, pUsePreset, appversion, pDisp);
			} catch (NumberFormatException e) {
				Log.w(Log.Tag.OTHER, "Unknown value:" + str, e);
				continue;
			}

			break;
		}

		return ret;
	}

	/**
	 * 動的IDの設定ファイルバージョン・ファイルの整合性チェック。
	 *
	 * @param file ファイルオブジェクト。
	 * @return ファイルが正常ならば内部に格納されるバージョンの値、そうでないなら-1。
	 */
	public static int checkFile(File file) {
		FileReader reader = null;
		AirDataConfig.CheckFileResult result = AirDataConfig.CheckFileResult.NO_DATA;
		int ret = -1;

		if (!file.exists()) {
			Log.w(Log.Tag.OTHER, "DstIdVersion#checkFile() file is not found.");
			return -1;
		}

		String str = null;
		try {
			String[] split;
			int pApp = 0;
			String pDisp;
			boolean isHeader = true;

			reader = FileReader.createFromFile(file);
			int appHeaderValue = 0, dispHeaderValue = 0;

			while (null != (str = reader.readLine())) {
				split = str.split(",");

				if (split.length < MIN_LENGTH) {
					Log.w(Log.Tag.OTHER, "Unknown value:" + str);
					result = AirDataConfig.CheckFileResult.FORMAT_ERR;
					break;
				}

				if (isHeader) {
					isHeader = false;

					// In the header, the second field is the expected character length of the
					// display version, parsed as plain decimal.
					pApp = Integer.decode(split[INDEX_APP_VERSION]);
					pDisp = split[INDEX_DISP_VERSION];

					appHeaderValue = pApp;
					dispHeaderValue = Integer.parseInt(pDisp);

					continue;
				}

				pApp = Integer.decode(split[INDEX_APP_VERSION]);
				pDisp = split[INDEX_DISP_VERSION];

				boolean isValid = true;
				// Example: header "3,5" with row "3,1.0.2" succeeds and returns 3, because the app
				// versions match and "1.0.2" has 5 characters; a mismatch gives SIZE_CHECK_ERR and
				// -1.
				isValid &= appHeaderValue == pApp;
				isValid &= dispHeaderValue == pDisp.length();

				if (isValid) {
					ret = pApp;
					result = AirDataConfig.CheckFileResult.SUCCESS;
				} else {
					result = AirDataConfig.CheckFileResult.SIZE_CHECK_ERR;
				}

				// Only the first data row is checked; a header-only file keeps NO_DATA and returns
				// -1.
				break;
			}

		} catch (NumberFormatException e) {
			Log.w(Log.Tag.OTHER, "Unknown value:" + str, e);
			result = AirDataConfig.CheckFileResult.FORMAT_ERR;
		} catch (IOException e) {
			Log.w(Log.Tag.OTHER, "catch:", e);
		} finally {
			if (null != reader) {
				reader.close();
			}
		}

		Log.d(Log.Tag.OTHER, "DstIdVersion#checkFile() ret=" + ret);

		Log.d(Log.Tag.OTHER, "[VALD] " + file.getName() + ", result=" + result);

		return ret;
	}
}
