/*
 * Reads a comma-separated dynamic ID setting file made of a header line and data rows. Each data
 * row holds a file name, a checksum, a data length, two acceptor IDs and an optional enable flag.
 * The public load methods pick a source (assets, a local file or a given File), open a FileReader
 * and pass it to the private load. The private load builds an immutable instance from the first
 * usable data row and returns null when there is none or reading fails. checkFile treats the
 * header as expected values and compares the first data row against them.
 */
package com.dradania.casiolib.airdata.dstinfo;

import android.content.Context;

import com.dradania.casiolib.airdata.AirDataConfig;
import com.dradania.casiolib.util.CasioLibUtil;
import com.dradania.casiolib.util.FileReader;
import com.dradania.casiolib.util.Log;

import java.io.File;
import java.io.IOException;

/**
 * 動的IDの設定を格納するデータクラス。
 */
public final class DstIdSetting {
	/**
	 * Five rather than six because the enable column is optional: a row with exactly five fields
	 * is accepted and its enable state defaults to off.
	 */
	private static final int MIN_LENGTH = 5;					//< 最低フィールド数。

	private static final int INDEX_FILE_NAME = 0;				//< フィールド位置。ファイル名。
	private static final int INDEX_CHECK_SUM = 1;				//< フィールド位置。ファイルチェックサム値。
	private static final int INDEX_DATA_LENGTH = 2;				//< フィールド位置。データ長。
	private static final int INDEX_ACCEPTOR_1 = 3;				//< フィールド位置。供給者ID。
	private static final int INDEX_ACCEPTOR_2 = 4;				//< フィールド位置。供給者サブID。
	private static final int INDEX_ENABLE = 5;					//< フィールド位置。利用状態。

	private final String mFileName;							//< ファイル名。
	private final String mCheckSum;							//< ファイルチェックサム値。
	private final long mDataLength;							//< データ長。
	private final int mAcceptor1;							//< 供給者ID。
	private final int mAcceptor2;							//< 供給者サブID。
	private final boolean mEnable;							//< 利用状態。

	/**
	 * コンストラクタ。
	 * @param pFileName ファイル名。
	 * @param pCheckSum ファイルチェックサム値。
	 * @param pDataLen データ長。
	 * @param pAcceptor1 供給者ID。
	 * @param pAcceptor2 供給者サブID。
	 * @param pEnable 利用状態。
	 */
	private DstIdSetting(final String pFileName, final String pCheckSum, final long pDataLen, final int pAcceptor1, final int pAcceptor2, final boolean pEnable) {
		mFileName = pFileName;
		mCheckSum = pCheckSum;
		mDataLength = pDataLen;
		mAcceptor1 = pAcceptor1;
		mAcceptor2 = pAcceptor2;
		mEnable = pEnable;
	}

	/**
	 * ファイル名を取得する。
	 * @return ファイル名。
	 */
	public String getFileName() {
		return mFileName;
	}

	/**
	 * ファイルチェックサム値を取得する。
	 * @return ファイルチェックサム値。
	 */
	public String getCheckSum() {
		return mCheckSum;
	}

	/**
	 * データ長を取得する。
	 * @return データ長。
	 */
	public long getDataLength() {
		return mDataLength;
	}

	/**
	 * 供給者IDを取得する。
	 * @return 供給者ID。
	 */
	public int getAcceptor1() {
		return mAcceptor1;
	}

	/**
	 * 供給者サブIDを取得する。
	 * @return 供給者サブID。
	 */
	public int getAcceptor2() {
		return mAcceptor2;
	}

	/**
	 * 利用状態を取得する。
	 * @return 利用状態。
	 */
	public boolean isEnable() {
		return mEnable;
	}

	/**
	 * 動的ID設定ファイルから情報をロードする。
	 * <br>pUsePresetがtrueならプリセット(assets)のファイル、そうでなければローカル保存のファイルを読み込む。
	 * @param context コンテキスト(【重要】Activityなど生存期間が長いと判断されるものを渡すと解放されずメモリリーク発生の可能性があるため注意)。
	 * @param pUsePreset プリセットのファイルを確認したい場合はtrueを渡す。
	 * @param devType 機種。
	 * @return 動的ID設定データクラス。
	 */
	public static DstIdSetting load(Context context, boolean pUsePreset, CasioLibUtil.DeviceType devType) {
		// The same setting entry resolves to a preset path or a local path depending on
		// pUsePreset; for the preset only the path string is used, to open an asset.
		File localFile = AirDataConfig.DstInfoFiles.DstId.SETTING.getLocalFile(context, pUsePreset, devType);

		DstIdSetting ret = null;
		FileReader reader = null;
		try {
			// The preset is opened from assets with no existence check, but the local file is
			// opened only if it exists; otherwise reader stays null and null is returned without
			// logging.
			if (pUsePreset) {
				reader = FileReader.createFromAssets(context, localFile.getPath());
			} else if (localFile.exists()) {
				reader = FileReader.createFromFile(localFile);
			}

			if (null != reader) ret = load(reader);

		} catch (IOException e) {
			Log.w(Log.Tag.OTHER, "catch:", e);

		} finally {
			// The reader is closed here on every path, including after an IOException from
			// parsing, because the private load does not close it.
			if (null != reader) {
				reader.close();
			}
		}

		return ret;
	}

	/**
	 * 動的ID設定ファイルから情報をロードする。
	 *
	 * @param file ファイルオブジェクト。
	 * @return 動的ID設定データクラス。
	 */
	public static DstIdSetting load(final File file) {
		DstIdSetting ret = null;
		FileReader reader = null;
		try {
			// An IOException from opening or reading the file is logged and yields null.
			reader = FileReader.createFromFile(file);
			ret = load(reader);
		} catch (IOException e) {
			Log.w(Log.Tag.OTHER, "catch:", e);
		} finally {
			if (null != reader) {
				reader.close();
			}
		}

		return ret;
	}

	/**
	 * 読み込みの実処理。
	 *
	 * @param reader リーダークラス。
	 * @return 動的ID設定データクラス。
	 * @throws IOException 発生した場合はそのままスローする。
	 */
	private static DstIdSetting load(final FileReader reader) throws IOException {
		DstIdSetting ret = null;
		String str;
		String[] values;
		boolean isHeader = true;

		// The header line is skipped, and rows with too few fields or undecodable numbers are
		// logged and skipped; the loop breaks as soon as one object is built, so only the first
		// usable row matters.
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

			String pFileName;
			String pCheckSum;
			String pDataLength;
			String pAcc1;
			String pAcc2;
			// Default used when the sixth field is absent, so such a row loads with enable false.
			String pEnable = "0x00";

			pFileName = values[INDEX_FILE_NAME];
			pCheckSum = values[INDEX_CHECK_SUM];
			pDataLength = values[INDEX_DATA_LENGTH];
			pAcc1 = values[INDEX_ACCEPTOR_1];
			pAcc2 = values[INDEX_ACCEPTOR_2];
			if (INDEX_ENABLE < values.length) {
				pEnable = values[INDEX_ENABLE];
			}

			try {
				// Long.decode and Integer.decode accept decimal, 0x or # hex and leading-zero
				// octal, so a length "0x100" becomes 256 and an enable "0x01" becomes true; any
				// nonzero enable counts as enabled.
				long dataLength = Long.decode(pDataLength);
				int acceptor1 = Integer.decode(pAcc1);
				int acceptor2 = Integer.decode(pAcc2);
				boolean enable = 0 != Integer.decode(pEnable);
				ret = new DstIdSetting(pFileName, pCheckSum, dataLength, acceptor1, acceptor2, enable);

			} catch (NumberFormatException e) {
				Log.w(Log.Tag.OTHER, "Unknown value:" + str, e);
				continue;
			}

			break;

		}

		return ret;
	}

	/**
	 * 動的ID設定ファイル整合性チェック。
	 * <br>当該ファイルの書式が正しいか、ヘッダ情報の内容とデータ行の内容が一致しているかを確認する。
	 *
	 * @param file ファイルオブジェクト。
	 * @return ファイルが正常ならばtrue、そうでないならfalse。
	 */
	public static boolean checkFile(File file) {
		FileReader reader = null;
		// Starting from NO_DATA means that a header-only file, or an IOException, leaves the
		// result short of SUCCESS and the method returns false.
		AirDataConfig.CheckFileResult result = AirDataConfig.CheckFileResult.NO_DATA;

		if (!file.exists()) {
			Log.w(Log.Tag.OTHER, "DstIdSetting#checkFile() file is not found.");
			return false;
		}

		String str = null;
		try {
			String[] split;
			String pFileName, pCheckSum;
			String pDataLength, pAcc1, pAcc2;
			int pEnable = 0x00;
			boolean isHeader = true;

			reader = FileReader.createFromFile(file);
			int fileNameLengthHeader = 0, dataLengthHeader = 0, acc1HeaderValue = 0, acc2HeaderValue = 0;
			int enableHeaderValue = 0;
			String checkSumHeader = null;

			while (null != (str = reader.readLine())) {
				split = str.split(",");

				// Unlike load, a short row here, the header included, ends the check as FORMAT_ERR
				// instead of being skipped.
				if (split.length < MIN_LENGTH) {
					Log.w(Log.Tag.OTHER, "Unknown value:" + str);
					result = AirDataConfig.CheckFileResult.FORMAT_ERR;
					break;
				}

				// The header holds expected values: its first field is the expected length of the
				// file name, not a name, and its other fields must equal the data row's checksum,
				// length, acceptors and enable value.
				if (isHeader) {
					isHeader = false;

					pFileName = split[INDEX_FILE_NAME];
					pCheckSum = split[INDEX_CHECK_SUM];
					pDataLength = split[INDEX_DATA_LENGTH];
					pAcc1 = split[INDEX_ACCEPTOR_1];
					pAcc2 = split[INDEX_ACCEPTOR_2];

					if (INDEX_ENABLE < split.length) {
						pEnable = Integer.decode(split[INDEX_ENABLE]);
					}

					// parseInt rather than decode, so this field must be plain decimal; a failure
					// here or in any decode lands in the NumberFormatException handler as
					// FORMAT_ERR.
					fileNameLengthHeader = Integer.parseInt(pFileName);
					checkSumHeader = pCheckSum;
					dataLengthHeader = Integer.decode(pDataLength);
					acc1HeaderValue = Integer.decode(pAcc1);
					acc2HeaderValue = Integer.decode(pAcc2);
					enableHeaderValue = pEnable;

					continue;
				}

				pFileName = split[INDEX_FILE_NAME];
				pCheckSum = split[INDEX_CHECK_SUM];
				pDataLength = split[INDEX_DATA_LENGTH];
				pAcc1 = split[INDEX_ACCEPTOR_1];
				pAcc2 = split[INDEX_ACCEPTOR_2];

				// Reset so a data row without the sixth field is compared as 0 rather than
				// inheriting the header's enable value.
				pEnable = 0x00;
				if (INDEX_ENABLE < split.length) {
					pEnable = Integer.decode(split[INDEX_ENABLE]);
				}

				boolean isValid = true;
				// Example: header "8,ABCD,0x100,1,2" with row "dst.file,ABCD,256,1,2" passes,
				// since "dst.file" has 8 characters and 0x100 decodes to 256; numbers are compared
				// after decoding, the checksum as exact text.
				isValid &= fileNameLengthHeader == pFileName.length();
				isValid &= null != checkSumHeader && checkSumHeader.equals(pCheckSum);
				isValid &= dataLengthHeader == Integer.decode(pDataLength);
				isValid &= acc1HeaderValue == Integer.decode(pAcc1);
				isValid &= acc2HeaderValue == Integer.decode(pAcc2);
				isValid &= enableHeaderValue == pEnable;

				if (isValid) {
					result = AirDataConfig.CheckFileResult.SUCCESS;
				} else {
					result = AirDataConfig.CheckFileResult.SIZE_CHECK_ERR;
				}

				// Only the first data row is checked, and any later rows are never read.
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

		boolean ret = (result == AirDataConfig.CheckFileResult.SUCCESS);
		Log.d(Log.Tag.OTHER, "DstIdSetting#checkFile() ret=" + ret);

		Log.d(Log.Tag.OTHER, "[VALD] " + file.getName() + ", result=" + result);

		return ret;
	}
}
