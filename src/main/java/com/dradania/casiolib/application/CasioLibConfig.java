/*
 * Reads per-project library settings from the app asset casiolib_config.properties into public
 * final fields. load builds a new instance through the private constructor, which parses each key,
 * applies defaults for some missing keys, and turns names into resource IDs, enum values and a
 * Class. Constructing it also writes shared preferences: it clears the privacy-setting answered
 * flag whenever the configured privacy_setting_version differs from the stored one. An I/O failure
 * or an unknown top_class_name is rethrown as RuntimeException, and a malformed
 * open_gatt_server_delay or privacy_setting_version escapes as NumberFormatException, so callers
 * get either a complete object or an exception.
 */
package com.dradania.casiolib.application;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.dradania.casiolib.airdata.AirData;
import com.dradania.casiolib.ble.server.GattServerService;
import com.dradania.casiolib.util.CasioLibPrefs;
import com.dradania.casiolib.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

/**
 * Casio Lib.の設定値. {@code CasioLibConfig}はプロジェクト毎に内容が変わる設定値を保持する
 */
public final class CasioLibConfig {

	/**
	 * Opened through the app's AssetManager, not the file system, so it must be packaged as an
	 * asset.
	 */
	private static final String CONFIG_FILE_NAME= "casiolib_config.properties";

	/** AirDataのデータを保存するディレクトリのパス */
	public final String mAirDataDirPath;
	
	/** AirDataの AWSサーバーにデフォルト接続するか？ */
	public final boolean mUseAirDataServerDefaultAWS;
	
	/** テスト用AirDataサーバーへの接続が利用可能か？ */
	public final boolean mEnableTestAirDataServer;
	
	/** テスト用AirDataサーバーにデフォルト接続するか？ */
	public final boolean mUseTestAirDataServerDefault;

	/** AirData自動ダウンロードのデフォルト設定 */
	public final boolean mEnableAutoAirDataDownloadDefault;

	/** AirData強制アップデートするタイプ */
	public final List<AirData.Type> mForceUpdateAirDataTypes;
	
	/** バックグラウンド接続を常に有効にするか？ */
	public final boolean mEnableBackgroundConnection;

	/** Configuration Parameter version file path to save */
	public final String mConfigParameterVersionFilePath;

	/** Configuration Parameter data file path to save */
	public final String mConfigParameterDataFilePath;

	/** DST定期更新処理を行う腕時計リストファイル */
	public final String mDstAutoRepEnableFilePath;
	
	/** 一番上の階層とするActivityクラス */
	public final Class<? extends Activity> mTopClass;

	/** Notificationのアイコンとして使用するリソースID */
	public final int mNotificationSmallIconResId;
	
	/** 対象とするデバイス名. カンマ区切りで複数指定にも対応 */
	public final String[] mEnableDeviceNameFilter;

	/** プリセット音ファイル拡張子を省いた名称. カンマ区切りで複数指定にも対応 */
	public final String[] mPresetSoundFileNames;
	
	/** GATTサーバーを展開してから接続を行うまでの待ち時間 */
	public final int mOpenGattServerDelay;
	
	/** GATTサーバー機能で表示するアプリケーションの名前を示すリソースID */
	public final int mNameOfApplicationResId;
	
	/** GATTサーバーでサポートするサービス種類. */
	public final GattServerService.GattService[] mUseGattService;
	
	/** Google Analyticsトラッキング ID */
	public final String mGoogleAnalyticsTrackingId;
	
	/**  SDカードへの接続ログの出力制御 */
	public final boolean mOutputSdcardConnectionLog;
	
	/**  Firebaseを使用するか */
	public final boolean mUseFirebase;
	
	/**  AWS Firehoseを使用するか */
	public final boolean mEnableAWSFirehose;

	/** 受信した腕時計データを保存する/しないの設定 */
	public final boolean mSaveReceivedWatchData;

	/** 受信した腕時計データを保存するディレクトリ名 */
	public final String mWatchDataOutputDirName;


	/** ジオイドデータファイル */
	public final File mEgmFile;
	
	/** 最終的な位置測位データ取得を行う際のLatLngを、テスト用にファイル保存するか否か */
	public final boolean mEnableSaveLatLngOnCorrectAltimeter;
	
	/** 多重接続を禁止するか */
	public final boolean mRestrictMultiConnection;

	/** GTS info の生成時の置換元腕時計モデル名 */
	public final String mWatchReplaceSrcModel;

	/** GTS info の生成時の置換先腕時計モデル名 */
	public final String mWatchReplaceDstModel;
	
	/**
	 * Every field is assigned inside the try block, and both catch blocks rethrow, so an instance
	 * exists only when the whole file was read. Keys read with Boolean.parseBoolean are true only
	 * for the text "true" in any letter case; anything else, or a missing key, gives false.
	 */
	private CasioLibConfig(final Context context, final String configFileName) {
		final Resources resources= context.getResources();
		final String packageName= context.getPackageName();
		final Properties prop= new Properties();
		InputStream in= null;
		try {
			in= context.getAssets().open(configFileName);
			prop.load(in);

			// Logs every key and value at debug level, including google_analytics_tracking_id.
			for (String key : prop.stringPropertyNames()) {
				Log.d(Log.Tag.OTHER, "prop key=" + key + ", value=" + prop.getProperty(key));
			}
			
			mAirDataDirPath= prop.getProperty("airdata_dir_path");
			final String useAirDataServerDefaultAWS= prop.getProperty("use_airdata_server_default");
			
			// A missing or empty value gives false; otherwise only the exact, case-sensitive text
			// AWS_S3 gives true, so "aws_s3" gives false.
			if (TextUtils.isEmpty(useAirDataServerDefaultAWS)) {
				mUseAirDataServerDefaultAWS= false;
			}else {
				mUseAirDataServerDefaultAWS = "AWS_S3".equals(useAirDataServerDefaultAWS);
			}
			
			final String enableTestAirDataServer= prop.getProperty("enable_test_airdata_server");
			if (TextUtils.isEmpty(enableTestAirDataServer)) {
				mEnableTestAirDataServer= false;
			}else {
				mEnableTestAirDataServer= Boolean.parseBoolean(enableTestAirDataServer);
			}
			final String useTestAirDataServerDefault= prop
					.getProperty("use_test_airdata_server_default");
			if (TextUtils.isEmpty(useTestAirDataServerDefault)) {
				mUseTestAirDataServerDefault= false;
			}else {
				mUseTestAirDataServerDefault= Boolean.parseBoolean(useTestAirDataServerDefault);
			}
			
			final String enableAutoAirDataDownloadDefault= prop
					.getProperty("enable_auto_airdata_download_default");
			// Unlike the other flags, auto download defaults to true when the key is missing or
			// empty.
			if (TextUtils.isEmpty(enableAutoAirDataDownloadDefault)) {
				mEnableAutoAirDataDownloadDefault= true;
			}else {
				mEnableAutoAirDataDownloadDefault = Boolean
						.parseBoolean(enableAutoAirDataDownloadDefault);
			}
			
			final String forceUpdateAirDataTypes= prop.getProperty("force_update_air_data_types");
			// Only a missing key gives the empty list. An empty value splits to no tokens.
			// Example: "dstinfo,map,foo" gives [DST_INFO, MAP], with foo logged and dropped.
			// Tokens are not trimmed, so " map" is dropped too.
			if (forceUpdateAirDataTypes != null) {
				final List<AirData.Type> tmpForceUpdateAirDataTypes= new ArrayList<AirData.Type>();
				for (String aidDataType : TextUtils.split(forceUpdateAirDataTypes, ",")) {
					final AirData.Type type= getAidDataTypeFromString(aidDataType);
					if (type != null) {
						tmpForceUpdateAirDataTypes.add(type);
					}
				}
				mForceUpdateAirDataTypes= Collections.unmodifiableList(tmpForceUpdateAirDataTypes);
			}else {
				mForceUpdateAirDataTypes= Collections.emptyList();
			}
			mEnableBackgroundConnection= Boolean.parseBoolean(
					prop.getProperty("enable_background_connection"));
			mConfigParameterVersionFilePath=
					prop.getProperty("config_parameter_version_file");
			mConfigParameterDataFilePath=
					prop.getProperty("config_parameter_data_file");
			mDstAutoRepEnableFilePath=
					prop.getProperty("dst_auto_rep_enable_file");
			// The cast is unchecked, so a class that is not an Activity is not caught here. An
			// unknown name throws ClassNotFoundException, which is rethrown below as
			// RuntimeException.
			@SuppressWarnings("unchecked")
			final Class<? extends Activity> topClass=
					(Class<? extends Activity>)Class.forName(prop.getProperty("top_class_name"));
			mTopClass=topClass;
			final String iconResName=
					prop.getProperty("notification_small_icon_res", "launchericon");
			// getIdentifier returns 0 when no drawable of that name exists in the app package.
			mNotificationSmallIconResId= resources.getIdentifier(iconResName, "drawable", packageName);
			// TextUtils.split returns an empty array for an empty value.
			mEnableDeviceNameFilter=
					TextUtils.split(prop.getProperty("enable_device_names"),",");
			mPresetSoundFileNames=
					TextUtils.split(prop.getProperty("preset_sound_file_names"),",");
			// Integer.valueOf throws NumberFormatException for a missing or non-numeric value.
			// That exception is unchecked, so it passes the catch blocks below and aborts
			// construction.
			mOpenGattServerDelay= Integer.valueOf(prop.getProperty("open_gatt_server_delay"));
			final String nameOfApplication= prop.getProperty("gatt_name_of_application_res");
			// -1 marks an unset key. A name that matches no string resource gives 0 from
			// getIdentifier.
			mNameOfApplicationResId=
					TextUtils.isEmpty(nameOfApplication)
					? -1
					: resources.getIdentifier(nameOfApplication, "string", packageName);
			// Names of GattServerService.GattService in lower case, comma separated; unknown
			// names are dropped and a missing key gives none.
			final List<GattServerService.GattService> useGattService= new ArrayList<GattServerService.GattService>();
			for (String name : TextUtils.split(prop.getProperty("use_gatt_service", ""), ",")) {
				for (GattServerService.GattService service : GattServerService.GattService.values()) {
					// Matching is exact against the lower-cased constant name, so upper-case
					// entries in the file never match, and a name listed twice adds the service
					// twice.
					if (service.name().toLowerCase(java.util.Locale.ENGLISH).equals(name)) {
						useGattService.add(service);
					}
				}
			}
			mUseGattService= useGattService.toArray(new GattServerService.GattService[0]);
			mGoogleAnalyticsTrackingId= prop.getProperty("google_analytics_tracking_id");
			mOutputSdcardConnectionLog= Boolean.parseBoolean(prop.getProperty("output_sdcard_connection_log"));
			final String useFirebase= prop.getProperty("use_firebase");
			// Firebase use defaults to true when the key is missing or empty.
			mUseFirebase= TextUtils.isEmpty(useFirebase) ? true : Boolean.parseBoolean(useFirebase);
			final String enableAWSFirehose= prop.getProperty("enable_aws_firehose");
			mEnableAWSFirehose = TextUtils.isEmpty(enableAWSFirehose) ? false : Boolean.parseBoolean(enableAWSFirehose);
			mWatchDataOutputDirName= prop.getProperty("watch_data_output_dir_name");
			mSaveReceivedWatchData= Boolean.parseBoolean(prop.getProperty("save_received_watch_data"));
			final String privacySettingVersionStr = prop.getProperty("privacy_setting_version");
			final int privacySettingVersion;
			// A missing version becomes -1, which still takes part in the comparison below.
			if (!TextUtils.isEmpty(privacySettingVersionStr)) {
				privacySettingVersion= Integer.valueOf(privacySettingVersionStr);
			}else {
				privacySettingVersion= -1;
			}
			// Example: stored 2 and file 3 gives answered false and stored 3; a later load with 3
			// changes nothing. Every load repeats this check.
			if (CasioLibPrefs.getPrivacySettingVersion(context) != privacySettingVersion) {
				CasioLibPrefs.setPrivacySettingAnswered(context, false);
				CasioLibPrefs.setPrivacySettingVersion(context, privacySettingVersion);
			}
			File egmFile= null;
			final String egmFilePath= prop.getProperty("egm_file_path", null);
			if (egmFilePath != null) {
				// Resolved under the app's internal files directory, not the assets. A file that
				// does not exist leaves mEgmFile null.
				egmFile= new File(context.getFilesDir(), egmFilePath);
				if (!egmFile.exists()) {
					Log.w(Log.Tag.OTHER, "geoid data not found");
					egmFile= null;
				}
			}else {
				Log.d(Log.Tag.OTHER, "geoid data is not specified");
			}
			mEgmFile= egmFile;
			final String saveLatLng = prop.getProperty("enable_save_latlng_on_correct_altimeter");
			mEnableSaveLatLngOnCorrectAltimeter = TextUtils.isEmpty(saveLatLng) ? false : Boolean.parseBoolean(saveLatLng);
			final String restrictMultiConnection = prop.getProperty("restrict_multi_connection");
			mRestrictMultiConnection = TextUtils.isEmpty(restrictMultiConnection) ? false : Boolean.parseBoolean(restrictMultiConnection);
			// Both model names are null when the key is absent.
			mWatchReplaceSrcModel= prop.getProperty("watch_replace_src_model", null);
			mWatchReplaceDstModel= prop.getProperty("watch_replace_dst_model", null);
		} catch (final IOException e) {
			Log.w(Log.Tag.OTHER, "catch:", e);
			throw new RuntimeException(e);
		} catch (final ClassNotFoundException e) {
			Log.w(Log.Tag.OTHER, "catch:", e);
			throw new RuntimeException(e);
		}finally {
			if (in != null) {
				try {
					in.close();
				} catch (final IOException e) {
					// ignored
				}
			}
		}
	}
	
	/**
	 * Maps one token from force_update_air_data_types to a type by exact lower-case match.
	 * Anything else, including upper case or surrounding spaces, is logged and returns null so the
	 * caller skips it.
	 */
	private static AirData.Type getAidDataTypeFromString(final String string) {
		if ("dstinfo".equals(string)) {
			return AirData.Type.DST_INFO;
		}else if ("watchsoft".equals(string)) {
			return AirData.Type.WATCH_SOFT;
		}else if ("map".equals(string)) {
			return AirData.Type.MAP;
		}else if ("sonyfirm".equals(string)) {
			return AirData.Type.SONY_FIRM;
		}else if ("casiofirm".equals(string)) {
			return AirData.Type.CASIO_FIRM;
		}
		else {
			Log.w(Log.Tag.OTHER, "CasioLibConfig.getAidDataTypeFromString() unknown type: " + string);
		}
        return null;
    }

	/**
	 * Each call re-reads the asset, repeats the privacy-version check and returns a new instance.
	 */
	public static CasioLibConfig load(final Context context) {
		return new CasioLibConfig(context, CONFIG_FILE_NAME);
	}

}
