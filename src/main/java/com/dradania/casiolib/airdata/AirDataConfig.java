/*
 * Builds the on-device paths, HTTPS URLs and S3 bucket/key prefixes for each category of
 * over-the-air data files, and formats timestamps for display. Each path starts from the isTest
 * flag, which selects test or production values at every layer. Below that come a category
 * constant and, for most files, values taken from DeviceType. A local path is root/category
 * folder/device or fixed folder/file, while a server URL is base URL/device or fixed folder/file
 * and an S3 key is host name/device or fixed folder/file. The nested enums only join strings;
 * getHasDataProtectVersions is the one method that reads directories.
 */
package com.dradania.casiolib.airdata;

import android.content.Context;
import android.text.format.DateFormat;

import com.dradania.casiolib.application.CasioLib;
import com.dradania.casiolib.gts.TimeCorrectInfo;
import com.dradania.casiolib.gts.UseCommonTime;
import com.dradania.casiolib.util.CasioLibUtil;
import com.dradania.casiolib.util.CasioLibUtil.DeviceType;
import com.dradania.casiolib.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.TimeZone;

/**
 * エアデータの保存データ構造、サーバーURL、ローカルパス等の定義
 */
public class AirDataConfig {

	private static final String AWSS3_TRANSFER_CONFIGURATION_KEY = "AWSS3TransferConfigurationKey";

	// 時刻のフォーマット
	private static final CharSequence FORMAT = "yyyy年MM月dd日 HH:mm:ss z";
	// UTCタイムゾーン
	public static final TimeZone TIMEZONE_UTC = TimeCorrectInfo.getCommonTimeZoneUTC();
	
	private static String mSavedId;
	
	// エアデータ保存先ディレクトリ名
	public static final String DOWNLOAD_FOLDER_NAME = "airdata";
	
	// サーバーアクセスリトライ数
	public static final int SERVER_ACCESS_RETRY_COUNT = 3;
	/** 公開時のS3バケット名 */
	private static final String S3_BUCKET_PRODUCTION = "deli-cawatdl01";
	/** テスト動作時のS3バケット名 */
	private static final String S3_BUCKET_TEST = "test-cawatdl01";

	/** エアデータファイルチェック結果 */
	public enum CheckFileResult {
		/** 正常終了 */
		SUCCESS,
		/** 必要なファイルが無い */
		NO_DATA,
		/** フォーマットに異常がある。第１階層のバージョンが異なる場合も含む */
		FORMAT_ERR,
		/** サイズチェックに失敗した */
		SIZE_CHECK_ERR,
	}

	/** ローカルファイルディレクトリ */
	public static File getLocalDir(Context context, boolean isTest) {
		// The test root is the path string from the library config, used as is; the production
		// root is "airdata" under the app's private files directory. Every category folder nests
		// below whichever root is chosen, so this flag moves all local paths at once. In
		// getHasDataProtectVersions the test root is listed through AssetManager, so there it
		// names a path inside the app's assets rather than on the file system.
		if (isTest) {
			return new File(CasioLib.getInstance().getConfig().mAirDataDirPath);
		} else {
			return new File(context.getFilesDir(), DOWNLOAD_FOLDER_NAME);
		}
	}

	/**
	 * インスタンス化は禁止
	 */
	private AirDataConfig() {
	}

	// 時間表示
	public static String toTimeString(long time) {
		// The zone comes from the TimeCorrectInfo singleton's default, which is not necessarily
		// the system default, and is handed to the two-argument overload.
		TimeZone timeZone = TimeCorrectInfo.getInstance().getDefaultTimeZone();
		return toTimeString(time, timeZone);
	}

	// 時間表示
	public static String toTimeString(@UseCommonTime long time, TimeZone timeZone) {
		// The Calendar built by TimeCorrectInfo holds the given zone, and DateFormat.format reads
		// its fields and zone, so the date, clock time and zone abbreviation in the result all
		// follow the zone that was passed in.
		Calendar calendar = TimeCorrectInfo.getCommonCalendar(timeZone, time);
		return DateFormat.format(FORMAT, calendar).toString();
	}

	/**
	 * SotbWatchSoftファイル
	 */
	public static class SotbWatchSoftFiles {

		// ファイルの仕様
		// https://<Host>/<Folder name>/<File name>

		private static final String HOST_NAME = "sotbwatchsoft";
		/**
		 * URL is the HTTPS base for this category and HOST_NAME is the first segment of its S3
		 * keys; the TEST_ pair mirrors them, giving the test host "testsotbwatchsoft".
		 */
		private static final String URL = "https://data1.example";
		private static final String TEST_HOST_NAME = "test" + HOST_NAME;
		private static final String TEST_URL = "https://test-data1.example";

		/**
		 * Used only for the local path; neither the server URL nor the S3 key contains this
		 * category folder, only the device folder and file name.
		 */
		private static final String FOLDER_NAME = "sotbwatchsoft";		

		private SotbWatchSoftFiles() {
		}

		/**
		 * Private, so callers reach it only through SotbWatchSoft.getLocalDir, which appends the
		 * device folder.
		 */
		private static File getLocalDir(Context context, boolean isTest) {
			return new File(AirDataConfig.getLocalDir(context, isTest), FOLDER_NAME);
		}		

		/** AWS S3の対象バケット名 */
		private static String getS3Bucket(boolean isTest) {
			// The same two buckets are chosen in every category class, so all categories share one
			// bucket per mode and are told apart only by the host-name segment of the key.
			if (isTest) {
				return S3_BUCKET_TEST;
			} else {
				return S3_BUCKET_PRODUCTION;
			}
		}

		/** AWS S3のベースとなるホスト名 */
		private static String getS3DownloadHostName(boolean isTest) {
			// The first segment of the S3 key prefix, not a network host; getAWSS3DownloadKey
			// joins it with the device folder and file name.
			if (isTest) {
				return TEST_HOST_NAME;
			} else {
				return HOST_NAME;
			}
		}

		/** URL取得 */
		private static String getServerUrl(boolean isTest) {
			if (isTest) {
				return TEST_URL;
			} else {
				return URL;
			}
		}

		/**
		 * Each device has a setting file and a version file, both named from the same DeviceType
		 * model value.
		 */
		public enum SotbWatchSoft {

			SETTING("SB%s-setting.txt"),
			VERSION("SB%s-version.txt"),
			;

			/**
			 * Inside this enum this constant hides the outer FOLDER_NAME, so getFolderName formats
			 * this pattern; being only "%s", the device folder is the model value itself.
			 */
			private static final String FOLDER_NAME = "%s";

			private final String mFileName;

			SotbWatchSoft(String fileName) {
				mFileName = fileName;
			}

			/**
			 * With a model value of "123", SETTING gives "SB123-setting.txt" and VERSION gives
			 * "SB123-version.txt".
			 */
			public String getFileName(DeviceType deviceType) {
				return String.format(mFileName, deviceType.getSotbWatchSoftModelNumForAirDataServer());
			}

			/**
			 * Resolves to root/sotbwatchsoft/123/SB123-setting.txt for SETTING with model value
			 * "123".
			 */
			public File getLocalFile(Context context, boolean isTest, DeviceType deviceType) {
				return new File(getLocalDir(context, isTest, deviceType), getFileName(deviceType));
			}

			/**
			 * This overload fills in this constant's file name; the static overload accepts any
			 * file name, so callers can address other files in the same device folder.
			 */
			public String getServerUrl(boolean isTest, DeviceType deviceType) {
				return getServerUrl(isTest, deviceType, getFileName(deviceType));
			}

			/** ローカルフォルダ取得 */
			public static File getLocalDir(Context context, boolean isTest, DeviceType deviceType) {
				// The class qualifier is required because an unqualified getLocalDir would resolve
				// to this enum's three-argument method and not compile; the same holds for
				// getServerUrl below.
				return new File(SotbWatchSoftFiles.getLocalDir(context, isTest), getFolderName(deviceType));
			}

			/** URL取得 */
			public static String getServerUrl(boolean isTest, DeviceType deviceType, String fileName) {
				// https://<Host>/<Folder name>/<File name>
				return new StringBuilder()
						.append(SotbWatchSoftFiles.getServerUrl(isTest))
						.append("/")
						.append(getFolderName(deviceType))
						.append("/")
						.append(fileName)
						.toString();
			}

			/**
			 * For model value "123" this returns "123", the segment shared by the local path, the
			 * URL and the S3 key.
			 */
			private static String getFolderName(DeviceType deviceType) {
				return String.format(FOLDER_NAME, deviceType.getSotbWatchSoftModelNumForAirDataServer());
			}

			/** AWS S3の対象バケット名 */
			public static String getAWSS3Bucket(boolean isTest) {
				// Delegates to the category's private selector, so every file of this category
				// maps to the same bucket.
				return SotbWatchSoftFiles.getS3Bucket(isTest);
			}
			/** AWS S3のダウンロード対象URL (前方一致で使う）*/
			public String getAWSS3DownloadKey(boolean isTest, DeviceType deviceType) {
				// In production, SETTING with model value "123" yields
				// "sotbwatchsoft/123/SB123-setting.txt".
				return getAWSS3DownloadKey(isTest, deviceType, getFileName(deviceType));
			}
			/** AWS S3のダウンロード対象URL (前方一致で使う）*/
			public static String getAWSS3DownloadKey(boolean isTest, DeviceType deviceType, String fileName) {
				// <Host>/<Folder name>/<File name>
				return new StringBuilder()
						.append(SotbWatchSoftFiles.getS3DownloadHostName(isTest))
						.append("/")
						.append(getFolderName(deviceType))
						.append("/")
						.append(fileName)
						.toString();
			}


		};
	}

	/**
	 * Local BleFirmwareData Files
	 */
	public static class BleFirmwareDataFiles {

		// ファイルの仕様
		// https://<Host>/<Folder name>/<File name>

		private static final String HOST_NAME = "blefirmware";
		/**
		 * HTTPS base and S3 key host segment for BLE firmware data, with TEST_ variants chosen
		 * when isTest is true.
		 */
		private static final String URL = "https://data2.example";
		private static final String TEST_HOST_NAME = "test" + HOST_NAME;
		private static final String TEST_URL = "https://test-data2.example";
		private static final String FOLDER_NAME = "blefirmware";

		private BleFirmwareDataFiles() {
		}

		private static File getLocalDir(Context context, boolean isTest) {
			return new File(AirDataConfig.getLocalDir(context, isTest), FOLDER_NAME);
		}

		/** AWS S3の対象バケット名 */
		private static String getS3Bucket(boolean isTest) {
			if (isTest) {
				return S3_BUCKET_TEST;
			} else {
				return S3_BUCKET_PRODUCTION;
			}
		}

		/** AWS S3のベースとなるホスト名 */
		private static String getS3DownloadHostName(boolean isTest) {
			if (isTest) {
				return TEST_HOST_NAME;
			} else {
				return HOST_NAME;
			}
		}

		/** URL取得 */
		private static String getServerUrl(boolean isTest) {
			if (isTest) {
				return TEST_URL;
			} else {
				return URL;
			}
		}

		/**
		 * The file name and the device folder take two different DeviceType values, so for one
		 * device they need not match.
		 */
		public enum BleFirm {
			SETTING("DA%s-setting2.txt"),
			VERSION("DA%s-version2.txt"),
			;

			/**
			 * The device folder is "da" followed by the folder id, lower case, while file names
			 * start with upper-case "DA".
			 */
			private static final String FOLDER_NAME = "da%s";

			private final String mFileName;
			BleFirm(String fileName) {
				mFileName = fileName;
			}

			/**
			 * With a file id of "X1", SETTING gives "DAX1-setting2.txt".
			 */
			public String getFileName(DeviceType deviceType) {
				return String.format(mFileName, deviceType.getBleFirmFileNameIdForAirDataServer());
			}

			public File getLocalFile(Context context, boolean isTest, DeviceType deviceType) {
				return new File(getLocalDir(context, isTest, deviceType), getFileName(deviceType));
			}

			public String getServerUrl(boolean isTest, DeviceType deviceType) {
				return getServerUrl(isTest, deviceType, getFileName(deviceType));
			}

			/** ローカルフォルダ取得 */
			public static File getLocalDir(Context context, boolean isTest, DeviceType deviceType) {
				// Gives root/blefirmware/da<folder id>; the file name from getFileName is appended
				// by getLocalFile.
				return new File(BleFirmwareDataFiles.getLocalDir(context, isTest), getFolderName(deviceType));
			}

			/** URL取得 */
			public static String getServerUrl(boolean isTest, DeviceType deviceType, String fileName) {
				// https://<Host>/<Folder name>/<File name>
				return new StringBuilder()
						.append(BleFirmwareDataFiles.getServerUrl(isTest))
						.append("/")
						.append(getFolderName(deviceType))
						.append("/")
						.append(fileName)
						.toString();
			}

			/**
			 * With a folder id of "7" this returns "da7", the segment used in the local path, URL
			 * and S3 key alike.
			 */
			private static String getFolderName(DeviceType deviceType) {
				return String.format(FOLDER_NAME, deviceType.getBleFirmFolderNameIdForAirDataServer());
			}

			/** AWS S3の対象バケット名 */
			public static String getAWSS3Bucket(boolean isTest) {
				return BleFirmwareDataFiles.getS3Bucket(isTest);
			}
			/** AWS S3のダウンロード対象URL (前方一致で使う）*/
			public String getAWSS3DownloadKey(boolean isTest, DeviceType deviceType) {
				// In production, SETTING with file id "X1" and folder id "7" yields
				// "blefirmware/da7/DAX1-setting2.txt".
				return getAWSS3DownloadKey(isTest, deviceType, getFileName(deviceType));
			}
			/** AWS S3のダウンロード対象URL (前方一致で使う）*/
			public static String getAWSS3DownloadKey(boolean isTest, DeviceType deviceType, String fileName) {
				// <Host>/<Folder name>/<File name>
				return new StringBuilder()
						.append(BleFirmwareDataFiles.getS3DownloadHostName(isTest))
						.append("/")
						.append(getFolderName(deviceType))
						.append("/")
						.append(fileName)
						.toString();
			}

			};
	}
	
	/**
	 * GpsMapDataファイル
	 */
	public static class GpsMapDataFiles {

		// ファイルの仕様
		// https://<Host>/<Folder name>/<File name>

		private static final String HOST_NAME = "gpsmapdata";
		/**
		 * HTTPS base and S3 key host segment for map data, with TEST_ variants chosen when isTest
		 * is true.
		 */
		private static final String URL = "https://data4.example";
		private static final String TEST_HOST_NAME = "test" + HOST_NAME;
		private static final String TEST_URL = "https://test-data4.example";

		// Local Folder名
		private static final String FOLDER_NAME = "gpsmapdata";

		private GpsMapDataFiles() {
		}

		/** ローカルフォルダ取得 */
		private static File getLocalDir(Context context, boolean isTest) {
			return new File(AirDataConfig.getLocalDir(context, isTest), FOLDER_NAME);
		}

		/** AWS S3の対象バケット名 */
		private static String getS3Bucket(boolean isTest) {
			if (isTest) {
				return S3_BUCKET_TEST;
			} else {
				return S3_BUCKET_PRODUCTION;
			}
		}

		/** AWS S3のベースとなるホスト名 */
		private static String getS3DownloadHostName(boolean isTest) {
			if (isTest) {
				return TEST_HOST_NAME;
			} else {
				return HOST_NAME;
			}
		}

		/** URL取得 */
		private static String getServerUrl(boolean isTest) {
			if (isTest) {
				return TEST_URL;
			} else {
				return URL;
			}
		}

		/** MapData */
		public enum Map {
			/**
			 * Each pattern takes two DeviceType values, the map name then the model value, with no
			 * separator between them.
			 */
			SETTING("MA%s%s-setting2.txt"),
			VERSION("MA%s%s-version2.txt"),
			;

			/**
			 * The folder pattern puts a hyphen between the two values, unlike the file-name
			 * pattern.
			 */
			private static final String FOLDER_NAME = "map%s-%s";

			private final String mFileName;

			Map(String fileName) {
				mFileName = fileName;
			}

			/**
			 * With map name "AB" and model value "12", SETTING gives "MAAB12-setting2.txt".
			 */
			public String getFileName(DeviceType deviceType) {
				// MA[xxx][yyy]-setting2.txt
				return String.format(mFileName
						, deviceType.getMapFileNameForAirDataServer()
						, deviceType.getMapModelNumForAirDataServer());
			}

			/** ローカルファイル取得 */
			public File getLocalFile(Context context, boolean isTest, DeviceType deviceType) {
				return new File(getLocalDir(context, isTest, deviceType), getFileName(deviceType));
			}

			/** URL取得 */
			public String getServerUrl(boolean isTest, DeviceType deviceType) {
				return getServerUrl(isTest, deviceType, getFileName(deviceType));
			}

			/** ローカルフォルダ取得 */
			public static File getLocalDir(Context context, boolean isTest, DeviceType deviceType) {
				// Gives root/gpsmapdata/<folder name>; getLocalFile appends the file name below
				// it.
				return new File(GpsMapDataFiles.getLocalDir(context, isTest), getFolderName(deviceType));
			}

			/** URL取得 */
			public static String getServerUrl(boolean isTest, DeviceType deviceType, String fileName) {
				// https://<Host>/<Folder name>/<File name>
				return new StringBuilder()
						.append(GpsMapDataFiles.getServerUrl(isTest))
						.append("/")
						.append(getFolderName(deviceType))
						.append("/")
						.append(fileName)
						.toString();
			}

			/** ローカルフォルダ名 */
			private static String getFolderName(DeviceType deviceType) {
				// The map name goes through CasioLibUtil.toLowerCase here but is used as given in
				// getFileName, so folder and file name can differ in case as well as in the
				// hyphen.
				return String.format(FOLDER_NAME
						, CasioLibUtil.toLowerCase(deviceType.getMapFileNameForAirDataServer()) // Mapは小文字
						, deviceType.getMapModelNumForAirDataServer());
			}

			/** AWS S3の対象バケット名 */
			public static String getAWSS3Bucket(boolean isTest) {
				return GpsMapDataFiles.getS3Bucket(isTest);
			}
			/** AWS S3のダウンロード対象URL (前方一致で使う）*/
			public String getAWSS3DownloadKey(boolean isTest, DeviceType deviceType) {
				return getAWSS3DownloadKey(isTest, deviceType, getFileName(deviceType));
			}
			/** AWS S3のダウンロード対象URL (前方一致で使う）*/
			public static String getAWSS3DownloadKey(boolean isTest, DeviceType deviceType, String fileName) {
				// <Host>/<Folder name>/<File name>
				return new StringBuilder()
						.append(GpsMapDataFiles.getS3DownloadHostName(isTest))
						.append("/")
						.append(getFolderName(deviceType))
						.append("/")
						.append(fileName)
						.toString();
			}

		};
	}

	/**
	 * GpsFirmwareDataファイル
	 */
	public static class GpsFirmwareDataFiles {

		// ファイルの仕様
		// https://<Host>/<Folder name>/<File name>

		private static final String HOST_NAME = "gpsfirmware";
		/**
		 * HTTPS base and S3 key host segment shared by both GPS firmware enums, with TEST_
		 * variants chosen when isTest is true.
		 */
		private static final String URL = "https://data3.example";
		private static final String TEST_HOST_NAME = "test" + HOST_NAME;
		private static final String TEST_URL = "https://test-data3.example";

		private static final String FOLDER_NAME = "gpsfirmware";

		private GpsFirmwareDataFiles() {
		}

		private static File getLocalDir(Context context, boolean isTest) {
			return new File(AirDataConfig.getLocalDir(context, isTest), FOLDER_NAME);
		}

		/** AWS S3の対象バケット名 */
		private static String getS3Bucket(boolean isTest) {
			if (isTest) {
				return S3_BUCKET_TEST;
			} else {
				return S3_BUCKET_PRODUCTION;
			}
		}

		/** AWS S3のベースとなるホスト名 */
		private static String getS3DownloadHostName(boolean isTest) {
			if (isTest) {
				return TEST_HOST_NAME;
			} else {
				return HOST_NAME;
			}
		}

		/** URL取得 */
		private static String getServerUrl(boolean isTest) {
			if (isTest) {
				return TEST_URL;
			} else {
				return URL;
			}
		}

		/**
		 * Setting and version files for one kind of GPS firmware, named from a DeviceType firmware
		 * value.
		 */
		public enum SonyFirm {

			SETTING("SF%s-setting2.txt"),
			VERSION("SF%s-version2.txt"),
			;

			/**
			 * The folder joins the GPS LSI name and the firmware value around "-sonyfirm-".
			 */
			private static final String FOLDER_NAME = "%s-sonyfirm-%s";

			private final String mFileName;


			SonyFirm(String fileName) {
				mFileName = fileName;
			}

			public String getFileName(DeviceType deviceType) {
				// With a firmware value of "F2", SETTING gives "SFF2-setting2.txt".
				return String.format(mFileName, deviceType.getSonyFirmFileNameForAirDataServer());
			}

			public File getLocalFile(Context context, boolean isTest, DeviceType deviceType) {
				return new File(getLocalDir(context, isTest, deviceType), getFileName(deviceType));
			}

			public String getServerUrl(boolean isTest, DeviceType deviceType) {
				return getServerUrl(isTest, deviceType, getFileName(deviceType));
			}

			/** ローカルフォルダ取得 */
			public static File getLocalDir(Context context, boolean isTest, DeviceType deviceType) {
				return new File(GpsFirmwareDataFiles.getLocalDir(context, isTest), getFolderName(deviceType));
			}

			/** URL取得 */
			public static String getServerUrl(boolean isTest, DeviceType deviceType, String fileName) {
				// https://<Host>/<Folder name>/<File name>
				return new StringBuilder()
						.append(GpsFirmwareDataFiles.getServerUrl(isTest))
						.append("/")
						.append(getFolderName(deviceType))
						.append("/")
						.append(fileName)
						.toString();
			}

			/**
			 * With LSI name "L1" and firmware value "F2" this returns "L1-sonyfirm-F2".
			 */
			private static String getFolderName(DeviceType deviceType) {
				return String.format(
						FOLDER_NAME
						, deviceType.getGpsLsiNameForAirDataServer()
						, deviceType.getSonyFirmFileNameForAirDataServer());
			}

			/** AWS S3の対象バケット名 */
			public static String getAWSS3Bucket(boolean isTest) {
				return GpsFirmwareDataFiles.getS3Bucket(isTest);
			}
			/** AWS S3のダウンロード対象URL (前方一致で使う）*/
			public String getAWSS3DownloadKey(boolean isTest, DeviceType deviceType) {
				return getAWSS3DownloadKey(isTest, deviceType, getFileName(deviceType));
			}
			/** AWS S3のダウンロード対象URL (前方一致で使う）*/
			public static String getAWSS3DownloadKey(boolean isTest, DeviceType deviceType, String fileName) {
				// <Host>/<Folder name>/<File name>
				return new StringBuilder()
						.append(GpsFirmwareDataFiles.getS3DownloadHostName(isTest))
						.append("/")
						.append(getFolderName(deviceType))
						.append("/")
						.append(fileName)
						.toString();
			}

			};

			/**
			 * A second enum in the same category: its folders sit beside SonyFirm's under the
			 * gpsfirmware folder and differ by the "-casiofirm-" infix, so both kinds can be
			 * stored for one LSI name.
			 */
			public enum CasioFirm {

				SETTING("CF%s-setting2.txt"),
				VERSION("CF%s-version2.txt"),
				;

				/**
				 * The middle word is the only difference from SonyFirm's folder pattern; the LSI
				 * name is shared.
				 */
				private static final String FOLDER_NAME = "%s-casiofirm-%s";

				private final String mFileName;


				CasioFirm(String fileName) {
					mFileName = fileName;
				}

				public String getFileName(DeviceType deviceType) {
					// With a firmware value of "C3", SETTING gives "CFC3-setting2.txt".
					return String.format(mFileName, deviceType.getCasioFirmFileNameForAirDataServer());
				}

				public File getLocalFile(Context context, boolean isTest, DeviceType deviceType) {
					return new File(getLocalDir(context, isTest, deviceType), getFileName(deviceType));
				}

				public String getServerUrl(boolean isTest, DeviceType deviceType) {
					return getServerUrl(isTest, deviceType, getFileName(deviceType));
				}

				/** ローカルフォルダ取得 */
				public static File getLocalDir(Context context, boolean isTest, DeviceType deviceType) {
					return new File(GpsFirmwareDataFiles.getLocalDir(context, isTest), getFolderName(deviceType));
				}

				/** URL取得 */
				public static String getServerUrl(boolean isTest, DeviceType deviceType, String fileName) {
					// https://<Host>/<Folder name>/<File name>			
					return new StringBuilder()
							.append(GpsFirmwareDataFiles.getServerUrl(isTest))
							.append("/")
							.append(getFolderName(deviceType))
							.append("/")
							.append(fileName)
							.toString();
				}

				/**
				 * With LSI name "L1" and firmware value "C3" this returns "L1-casiofirm-C3".
				 */
				private static String getFolderName(DeviceType deviceType) {
					return String.format(
							FOLDER_NAME
							, deviceType.getGpsLsiNameForAirDataServer()
							, deviceType.getCasioFirmFileNameForAirDataServer());
				}

				/** AWS S3の対象バケット名 */
				public static String getAWSS3Bucket(boolean isTest) {
					return GpsFirmwareDataFiles.getS3Bucket(isTest);
				}
				/** AWS S3のダウンロード対象URL (前方一致で使う）*/
				public String getAWSS3DownloadKey(boolean isTest, DeviceType deviceType) {
					// In production this yields "gpsfirmware/L1-casiofirm-C3/CFC3-setting2.txt"
					// for the example values above.
					return getAWSS3DownloadKey(isTest, deviceType, getFileName(deviceType));
				}
				/** AWS S3のダウンロード対象URL (前方一致で使う）*/
				public static String getAWSS3DownloadKey(boolean isTest, DeviceType deviceType, String fileName) {
					// <Host>/<Folder name>/<File name>				
					return new StringBuilder()
							.append(GpsFirmwareDataFiles.getS3DownloadHostName(isTest))
							.append("/")
							.append(getFolderName(deviceType))
							.append("/")
							.append(fileName)
							.toString();
				}

				};
	}

	/**
	 * DSTファイル
	 */
	public static class DstInfoFiles {

		// ファイルの仕様
		// https://<Host>/<Folder name>/<File name>

		private static final String HOST_NAME = "dstinfo";
		/**
		 * HTTPS base and S3 key host segment for all three DST-related enums, with TEST_ variants
		 * chosen when isTest is true.
		 */
		private static final String URL = "https://data6.example";
		private static final String TEST_HOST_NAME = "test" + HOST_NAME;
		private static final String TEST_URL = "https://test-data6.example";

		private static final String FOLDER_NAME = "dstinfo";

		private DstInfoFiles() {
		}

		private static File getLocalDir(Context context, boolean isTest) {
			return new File(AirDataConfig.getLocalDir(context, isTest), FOLDER_NAME);		
		}

		/** AWS S3の対象バケット名 */
		private static String getS3Bucket(boolean isTest) {
			if (isTest) {
				return S3_BUCKET_TEST;
			} else {
				return S3_BUCKET_PRODUCTION;
			}
		}

		/** AWS S3のベースとなるホスト名 */
		private static String getS3DownloadHostName(boolean isTest) {
			if (isTest) {
				return TEST_HOST_NAME;
			} else {
				return HOST_NAME;
			}
		}

		/** URL取得 */
		private static String getServerUrl(boolean isTest) {
			if (isTest) {
				return TEST_URL;
			} else {
				return URL;
			}
		}
		
		/**
		 * Per-device DST id files, named and foldered by one DeviceType model value.
		 */
		public enum DstId {

			SETTING("DS%s-setting.txt"),
			VERSION("DS%s-version.txt"),
			;

			/**
			 * With model value "5" the device folder is "dstid-5" and SETTING's file is
			 * "DS5-setting.txt".
			 */
			private static final String FOLDER_NAME = "dstid-%s";

			private final String mFileName;

			DstId(String fileName) {
				mFileName = fileName;
			}

			public String getFileName(DeviceType deviceType) {
				return String.format(mFileName, deviceType.getDstIdModelNumForAirDataServer());
			}

			public File getLocalFile(Context context, boolean isTest, DeviceType deviceType) {
				return new File(getLocalDir(context, isTest, deviceType), getFileName(deviceType));
			}

			public String getServerUrl(boolean isTest, DeviceType deviceType) {
				return getServerUrl(isTest, deviceType, getFileName(deviceType));
			}

			/** ローカルフォルダ取得 */
			public static File getLocalDir(Context context, boolean isTest, DeviceType deviceType) {
				return new File(DstInfoFiles.getLocalDir(context, isTest), getFolderName(deviceType));
			}

			/** URL取得 */
			public static String getServerUrl(boolean isTest, DeviceType deviceType, String fileName) {
				// https://<Host>/<Folder name>/<File name>
				return new StringBuilder()
						.append(DstInfoFiles.getServerUrl(isTest))
						.append("/")
						.append(getFolderName(deviceType))
						.append("/")
						.append(fileName)
						.toString();
			}

			private static String getFolderName(DeviceType deviceType) {
				return String.format(FOLDER_NAME, deviceType.getDstIdModelNumForAirDataServer());
			}

			/** AWS S3の対象バケット名 */
			public static String getAWSS3Bucket(boolean isTest) {
				return DstInfoFiles.getS3Bucket(isTest);
			}
			/** AWS S3のダウンロード対象URL (前方一致で使う）*/
			public String getAWSS3DownloadKey(boolean isTest, DeviceType deviceType) {
				return getAWSS3DownloadKey(isTest, deviceType, getFileName(deviceType));
			}
			/** AWS S3のダウンロード対象URL (前方一致で使う）*/
			public static String getAWSS3DownloadKey(boolean isTest, DeviceType deviceType, String fileName) {
				// <Host>/<Folder name>/<File name>
				return new StringBuilder()
						.append(DstInfoFiles.getS3DownloadHostName(isTest))
						.append("/")
						.append(getFolderName(deviceType))
						.append("/")
						.append(fileName)
						.toString();
			}
		};		

		/**
		 * Rule files used by every device: no DeviceType is involved and all of them share the
		 * fixed "dstrule" folder.
		 */
		public enum DstRule {
			CITY_HT(1, "dst_city_ht.txt"),
			CITY_HTADD(2, "dst_city_htadd.txt"),
			CITY_WT(3, "dst_city_wt.txt"),
			RULE(4, "dst_rule.txt"),
			RULE_2(5, "dst_rule_2.txt"),
			SELECTION(6, "dst_selection.txt"),
			RAMADAN(7, "dst_ramadan.txt"),
			HISTORY(8, "dst_history.txt"),
			/**
			 * The two largest priorities, so after sortFiles the map-point file and then the
			 * version file come last.
			 */
			MAP_POINT(98, "dst_map_point.txt"),
			VERSION(99, "dst_version.txt"),
			;

			private static final String FOLDER_NAME = "dstrule";

			/**
			 * Read only by sortFiles; its values are independent of the enum's ordinal.
			 */
			private final int mPriority;
			private final String mFileName;

			DstRule(int priority, String fileName) {
				mPriority = priority;
				mFileName = fileName;
			}

			public String getFileName() {
				return mFileName;
			}

			public File getLocalFile(Context context, boolean isTest) {
				return new File(getLocalDir(context, isTest), getFileName());
			}

			/**
			 * Gives e.g. "<base>/dstrule/dst_rule.txt"; there is no device segment, unlike DstId.
			 */
			public String getServerUrl(boolean isTest) {
				// https://<Host>/<Folder name>/<File name>
				return new StringBuilder()
						.append(DstInfoFiles.getServerUrl(isTest))
						.append("/")
						.append(FOLDER_NAME)
						.append("/")
						.append(getFileName())
						.toString();
			}

			/** ローカルフォルダ取得 */
			public static File getLocalDir(Context context, boolean isTest) {
				// Gives root/dstinfo/dstrule, shared by all devices.
				return new File(DstInfoFiles.getLocalDir(context, isTest), FOLDER_NAME);
			}

			/**
			 * 処理されるべき順でファイルを返します。
			 * @return DstRuleの配列
			 */
			public static DstRule[] sortFiles() {

				// values() returns a new array on each call, so sorting it leaves other callers'
				// arrays unchanged.
				DstRule[] rules = values();
				Arrays.sort(rules, new Comparator<DstRule>() {
					@Override
					public int compare(DstRule lhs, DstRule rhs) {
						// Subtraction cannot overflow because every priority lies between 1 and
						// 99.
						return lhs.mPriority - rhs.mPriority;
					}
				});

				// Ascending priority: CITY_HT, CITY_HTADD, CITY_WT, RULE, RULE_2, SELECTION,
				// RAMADAN, HISTORY, MAP_POINT, VERSION; this holds even if the declarations are
				// reordered.
				return rules;
			}

			/** AWS S3の対象バケット名 */
			public static String getAWSS3Bucket(boolean isTest) {
				return DstInfoFiles.getS3Bucket(isTest);
			}
			/** AWS S3のダウンロード対象URL (前方一致で使う）*/
			public String getAWSS3DownloadKey(boolean isTest) {
				// <Host>/<Folder name>/<File name>
				return new StringBuilder()
						.append(DstInfoFiles.getS3DownloadHostName(isTest))
						.append("/")
						.append(FOLDER_NAME)
						.append("/")
						.append(getFileName())
						.toString();
			}
		};

		/**
		 * Leap-second data shares the DST category's host, bucket and local folder, under its own
		 * fixed "leapsecond" folder.
		 */
		public enum LeapSecond {
			LEAPSECOND("leapsecond.txt"),
			VERSION("leapsecond-version.txt"),
			;

			private static final String FOLDER_NAME = "leapsecond";

			private final String mFileName;

			LeapSecond(String fileName) {
				mFileName = fileName;
			}

			public String getFileName() {
				return mFileName;
			}

			public File getLocalFile(Context context, boolean isTest) {
				return new File(getLocalDir(context, isTest), getFileName());
			}

			/**
			 * Gives "<base>/leapsecond/leapsecond.txt" for LEAPSECOND; no device segment.
			 */
			public String getServerUrl(boolean isTest) {
				return new StringBuilder()
						.append(DstInfoFiles.getServerUrl(isTest))
						.append("/")
						.append(FOLDER_NAME)
						.append("/")
						.append(getFileName())
						.toString();
			}

			/** ローカルフォルダ取得 */
			public static File getLocalDir(Context context, boolean isTest) {
				return new File(DstInfoFiles.getLocalDir(context, isTest), FOLDER_NAME);
			}			

			/** AWS S3の対象バケット名 */
			public static String getAWSS3Bucket(boolean isTest) {
				return DstInfoFiles.getS3Bucket(isTest);
			}
			/** AWS S3のダウンロード対象URL (前方一致で使う）*/
			public String getAWSS3DownloadKey(boolean isTest) {
				// <Host>/<Folder name>/<File name>
				return new StringBuilder()
						.append(DstInfoFiles.getS3DownloadHostName(isTest))
						.append("/")
						.append(FOLDER_NAME)
						.append("/")
						.append(getFileName())
						.toString();
			}

			
		};
	}

	/**
	 * WatchSoftファイル
	 */
	public static class WatchSoftFiles {

		// ファイルの仕様
		//  https://<Host>/<Folder name>/<File name>
		//  AR## - **(protect vertion) - setting.txt
		//  AR## - **(protect vertion) - version.txt

		private static final String HOST_NAME = "watchsoft";
		/**
		 * HTTPS base and S3 key host segment for watch software, with TEST_ variants chosen when
		 * isTest is true.
		 */
		private static final String URL = "https://data5.example"; // 本番サーバー
		private static final String TEST_HOST_NAME = "test" + HOST_NAME;
		private static final String TEST_URL = "https://test-data5.example";

		private static final String FOLDER_NAME = "watchsoft";

		private WatchSoftFiles() {
		}

		private static File getLocalDir(Context context, boolean isTest) {
			return new File(AirDataConfig.getLocalDir(context, isTest), FOLDER_NAME);
		}

		/** AWS S3の対象バケット名 */
		private static String getS3Bucket(boolean isTest) {
			if (isTest) {
				return S3_BUCKET_TEST;
			} else {
				return S3_BUCKET_PRODUCTION;
			}
		}

		/** AWS S3のベースとなるホスト名 */
		private static String getS3DownloadHostName(boolean isTest) {
			if (isTest) {
				return TEST_HOST_NAME;
			} else {
				return HOST_NAME;
			}
		}

		/** URL取得 */
		private static String getServerUrl(boolean isTest) {
			if (isTest) {
				return TEST_URL;
			} else {
				return URL;
			}
		}

		/**
		 * Setting and version files keyed by model value and protect version, so one device can
		 * have files for several protect versions side by side.
		 */
		public enum WatchSoft {
			SETTING("AR%s-%s-setting.txt"),
			VERSION("AR%s-%s-version.txt"),
			;
			/**
			 * The device folder is "<model>-<two hex digits>", e.g. "123-0a".
			 */
			private static final String FOLDER_NAME = "%s-%s";

			private final String mFileName;

			WatchSoft(String fileName) {
				mFileName = fileName;
			}

			/**
			 * With model value "123" and protect version 10, SETTING gives "AR123-0a-setting.txt".
			 */
			public String getFileName(DeviceType deviceType, int protectVersion) {
				return String.format(mFileName, deviceType.getWatchSoftModelNumForAirDataServer() , getProtectVersionStr(protectVersion));
			}

			public File getLocalFile(Context context, boolean isTest, DeviceType deviceType, int protectVersion) {
				return new File(getLocalDir(context, isTest, deviceType, protectVersion), getFileName(deviceType, protectVersion));
			}

			/**
			 * The protect version is used twice, once in the file name and once in the folder
			 * name, so both always carry the same version.
			 */
			public String getServerUrl(boolean isTest, DeviceType deviceType, int protectVersion) {
				return getServerUrl(isTest, deviceType, getFileName(deviceType, protectVersion), protectVersion);
			}

			/** ローカルフォルダ取得 */
			public static File getLocalDir(Context context, boolean isTest, DeviceType deviceType, int protectVersion) {
				return new File(WatchSoftFiles.getLocalDir(context, isTest), getFolderName(deviceType, protectVersion));
			}

			/** URL取得 */
			public static String getServerUrl(boolean isTest, DeviceType deviceType, String fileName, int protectVersion) {
				// https://<Host>/<Folder name>/<File name>
				return new StringBuilder()
						.append(WatchSoftFiles.getServerUrl(isTest))
						.append("/")
						.append(getFolderName(deviceType, protectVersion))
						.append("/")
						.append(fileName)
						.toString();
			}

			/**
			 * The byte cast keeps only the low 8 bits, and %02x prints them unsigned: 10 gives
			 * "0a", 255 "ff", 256 "00" and -1 "ff". The result is always two lowercase digits,
			 * which getHasDataProtectVersions relies on when it cuts the suffix.
			 */
			private static String getProtectVersionStr(int protectVersion) {
				return String.format("%02x", (byte) protectVersion);
			}

			/**
			 * With model value "123" and protect version 10 this returns "123-0a".
			 */
			private static String getFolderName(DeviceType deviceType, int protectVersion) {
				return String.format(FOLDER_NAME, deviceType.getWatchSoftModelNumForAirDataServer() , getProtectVersionStr(protectVersion));
			}

			/**
			 * ファイルにあるProtectVersionを返します。
			 * @param context コンテキスト
			 * @param deviceType デバイスタイプ
			 * @return ProtectVersionのリスト
			 */
			public static int[] getHasDataProtectVersions(Context context, DeviceType deviceType) {
				// Collects distinct protect versions found in the production and the test root
				// together.
				List<Integer> versionList = new ArrayList<>();

				// Production is scanned first, then test; results are merged, so the returned set
				// does not say which root holds a version.
				boolean[] boolAssert = new boolean[] { false, true };
				for (boolean isTest : boolAssert) {
					// Lists the watchsoft category folder, whose entries are the per-device
					// folders named by getFolderName.
					File localDir = WatchSoftFiles.getLocalDir(context, isTest);
					String[] files = null;
					if (isTest) {
						try {
							// Test data is read from app assets; on IOException the warning is
							// logged, files stays null and this root adds nothing.
							files = context.getAssets().list(localDir.getPath());
						} catch (IOException e) {
							Log.w(Log.Tag.OTHER, "catch:", e);
						}
					} else {
						// File.list returns null when the folder does not exist, which likewise
						// skips this root.
						files = localDir.list();
					}
					if (files != null) {

						// ファイル名からバージョン部分を抽出したい
						int protectVersionStrLength = getProtectVersionStr(0).length();
						// Version 0 is formatted only to learn the prefix: because the version
						// part is always two characters, dropping them leaves "<model>-".
						String folderName = getFolderName(deviceType, 0);			// ex. folderName="BAA-XX"
						String startsWith = folderName.substring(0, folderName.length() - protectVersionStrLength);	// ex. startsWith="BAA-"
						for (String fileName : files) {
							// Only entries of the requested model pass; the hyphen keeps model
							// "123" from matching a folder of model "1234".
							if (fileName.startsWith(startsWith)) {
								try {
									// Takes the last two characters as the version, whatever lies
									// between the prefix and them.
									String protectVersionStr = fileName.substring(fileName.length() - protectVersionStrLength);
									// "0a" parses to 10 and "ff" to 255; a non-hex suffix throws
									// NumberFormatException, a RuntimeException handled below.
									int protectVersion = Integer.parseInt(protectVersionStr, 16);
									// A version present in both roots is added once.
									if (!versionList.contains(protectVersion)) {
										versionList.add(protectVersion);
									}
								} catch (RuntimeException e) {
									// An entry that cannot be parsed is logged and skipped, and
									// the loop goes on with the next entry.
									Log.d(Log.Tag.OTHER, "hasDataProtectVersions() unknown dir. deviceType=" + deviceType + ", dir=" + fileName);
								}
							}
						}
					}
				}
				// Ascending order, so the last element is the highest protect version found.
				Collections.sort(versionList);

				// リターンするデータをintの配列の形にする
				int size = versionList.size();
				// When nothing matched, size is 0 and an empty array is returned, never null.
				int[] rtnVersions = new int[size];
				for (int index = 0; index < size; index++) {
					rtnVersions[index] = versionList.get(index);
				}
				return rtnVersions;
			}

			/** AWS S3の対象バケット名 */
			public static String getAWSS3Bucket(boolean isTest) {
				return WatchSoftFiles.getS3Bucket(isTest);
			}

			/** AWS S3のダウンロード対象URL (前方一致で使う）*/
			public String getAWSS3DownloadKey(boolean isTest, DeviceType deviceType, int protectVersion) {
				// In production, SETTING with model value "123" and version 10 yields
				// "watchsoft/123-0a/AR123-0a-setting.txt".
				return getAWSS3DownloadKey(isTest, deviceType, getFileName(deviceType, protectVersion), protectVersion);
			}
			/** AWS S3のダウンロード対象URL (前方一致で使う）*/
			public static String getAWSS3DownloadKey(boolean isTest, DeviceType deviceType, String fileName, int protectVersion) {
				// <Host>/<Folder name>/<File name>
				return new StringBuilder()
						.append(WatchSoftFiles.getS3DownloadHostName(isTest))
						.append("/")
						.append(getFolderName(deviceType, protectVersion))
						.append("/")
						.append(fileName)
						.toString();
			}

		};
	}
}
