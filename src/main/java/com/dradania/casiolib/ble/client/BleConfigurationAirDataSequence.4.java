package com.dradania.casiolib.ble.client;

import com.dradania.casiolib.airdata.AirData;
import com.dradania.casiolib.airdata.gpsfirmware.CasioFirmData;
import com.dradania.casiolib.airdata.gpsfirmware.CasioFirmSetting;
import com.dradania.casiolib.airdata.gpsfirmware.CasioFirmVersion;
import com.dradania.casiolib.airdata.gpsfirmware.SonyFirmData;
import com.dradania.casiolib.airdata.gpsfirmware.SonyFirmSetting;
import com.dradania.casiolib.airdata.gpsfirmware.SonyFirmVersion;
import com.dradania.casiolib.airdata.gpsmap.MapData;
import com.dradania.casiolib.airdata.gpsmap.MapSetting;
import com.dradania.casiolib.airdata.gpsmap.MapVersion;
import com.dradania.casiolib.airdata.sotbwatchsoft.SotbWatchSoftData;
import com.dradania.casiolib.airdata.sotbwatchsoft.SotbWatchSoftSetting;
import com.dradania.casiolib.airdata.sotbwatchsoft.SotbWatchSoftVersion;
import com.dradania.casiolib.airdata.watchsoft.WatchSoftData;
import com.dradania.casiolib.airdata.watchsoft.WatchSoftSetting;
import com.dradania.casiolib.airdata.watchsoft.WatchSoftVersion;
import com.dradania.casiolib.application.CasioLib;
import com.dradania.casiolib.application.WatchInfo;
import com.dradania.casiolib.util.CasioLibUtil;
import com.dradania.casiolib.util.Log;
import java.util.Arrays;

/**
 * BLE configuration の AirData 送信シーケンス
 */
public class BleConfigurationAirDataSequence {

	/** WriteData */
	private static class WriteDataInfo {
		/** 書き込むデータの種類 */
		public WriteAirDataType mDataType;

		/** 書き込むデータのバージョン情報 */
		public byte[] mVersionInformation;
		/** 書き込むデータの総データ長 */
		public long mTotalDataLength;
		/** 書き込み先 Acceptor1 */
		public int mAcceptor1;
		/** 書き込み先 Acceptor2 */
		public int mAcceptor2;
		/** 書き込むデータ本体 */
		public byte[] mData;
	}

	/** 書き込み結果の通知インターフェース */
	private interface IOnWriteCallback {
		/**
		 * 書き込みの状態を通知する
		 * @param state 書き込みの状態
		 */
		void onWrite(WriteState state);
	}

	/** 書き込み中の状態 */
	private enum WriteState {
		/** 書き込み中 */
		WRITING,
		/** 書き込みが完了した */
		COMPLETED,
		/** 正常にキャンセルされた */
		CANCEL_NORMAL,
		/** 異常でキャンセルされた */
		CANCEL_ABNORMAL,
	}

	/** 端末デバイス種別 */
	private final CasioLibUtil.DeviceType mDeviceType;
	/** GATTサービス */
	private final GattClientService mGattClientService;
	/** 接続している腕時計のクライアント */
	private final ConnectWatchClient mConnectWatchClient;
	/** WatchInfo */
	private final WatchInfo mWatchInfo;

	/** WatchSoftバージョン＆設定情報 */
	private WatchSoftVersion mWatchSoftVersion = null;
	/**
	 * This field is set only together with mWatchSoftVersion.
	 */
	private WatchSoftSetting mWatchSoftSetting = null;
	/** WatchSoftデータ */
	private WatchSoftData mWatchSoftData = null;
	/** SotbWatchSoftバージョン＆設定情報 */
	private SotbWatchSoftVersion mSotbWatchSoftVersion = null;
	/**
	 * This field is set only together with mSotbWatchSoftVersion, and stays null until both load.
	 */
	private SotbWatchSoftSetting mSotbWatchSoftSetting = null;
	/** Mapバージョン＆設定情報 */
	private MapVersion mMapVersion = null;
	/**
	 * This field is set only together with mMapVersion and mMapData.
	 */
	private MapSetting mMapSetting = null;
	/** Mapデータ */
	private MapData mMapData = null;
	/** SonyFirmバージョン＆設定情報 */
	private volatile SonyFirmVersion mSonyFirmVersion = null;
	private volatile SonyFirmSetting mSonyFirmSetting = null;
	/** CasioFirmバージョン＆設定情報 */
	private CasioFirmVersion mCasioFirmVersion = null;
	/**
	 * This field is set only together with mCasioFirmVersion and mCasioFirmData.
	 */
	private CasioFirmSetting mCasioFirmSetting = null;
	/** CasioFirmデータ */
	private CasioFirmData mCasioFirmData = null;

	/**
	 * WatchSoft writeのシーケンス
	 * @param info ConditionDataInfo mVersionInformation
	 */
	private void writeWatchSoft(ConditionDataInfo info) {
		WriteDataInfo writeInfo = new WriteDataInfo();
		writeInfo.mDataType = WriteAirDataType.WATCH_SOFT;
		// The watch's version block is copied before it is edited, so the array held by info is
		// never changed. Only the watch-soft field is overwritten, and every other field keeps the
		// value the watch reported.
		byte[] ver = Arrays.copyOf(info.getVersionInformation(), info.getVersionInformation().length);
		RemoteCasioWatchFeaturesService.VersionInformation.REWRITABLE_WATCH_SOFT.setVersion(ver, mWatchSoftVersion.getAppVersion());
		writeInfo.mVersionInformation = ver;
		writeInfo.mTotalDataLength = mWatchSoftSetting.getDataLength();
		writeInfo.mAcceptor1 = mWatchSoftSetting.getAcceptor1();
		writeInfo.mAcceptor2 = mWatchSoftSetting.getAcceptor2();
		writeInfo.mData = mWatchSoftData.getData();

		writeData(writeInfo, new IOnWriteCallback() {
			@Override
			public void onWrite(BleConfigurationAirDataSequence.WriteState state) {
				if (state == BleConfigurationAirDataSequence.WriteState.COMPLETED) {
					// The remote value cache is stored into WatchInfo before the next step starts.
					// Later steps then see what this write produced.
					mWatchInfo.setRemoteValueCache(mConnectWatchClient.getRemoteValueCache());
					mGattClientService.updateWatchInfo(mWatchInfo);
				}
				// Every state other than COMPLETED ends the whole sequence with false, and that
				// includes a normal cancel. Only COMPLETED moves on to the next step.
				if (state == BleConfigurationAirDataSequence.WriteState.COMPLETED) {
					nextFromWatchSoft(null);
				} else {
					finish(false);
				}
			}
		});
	}

	// ------------------------------

	/**
	 * SotbWatchSoft に書き込み用のデータを読み込む
	 */
	private void loadSotbWatchSoftFiles() {
		final SotbWatchSoftVersion ver = SotbWatchSoftVersion.load(mGattClientService, mDeviceType);
		// The setting is loaded only after the version, because its preset choice comes from
		// ver.isUsePreset().
		final SotbWatchSoftSetting stg = (ver == null) ? null : SotbWatchSoftSetting.load(mGattClientService, ver.isUsePreset(), mDeviceType);
		// The fields are replaced only when both loads succeed. On failure, whatever was loaded
		// before stays in place rather than being cleared.
		if (ver != null && stg != null) {
			mSotbWatchSoftVersion = ver;
			mSotbWatchSoftSetting = stg;
		}
	}

	/**
	 * SotbWatchSoft の書き込み用のデータを読み込んでバイト配列として取得する
	 * @param areaNumber  領域番号 ※0 or 1
	 * @return データ ※読み込み失敗時は null
	 */
	private byte[] loadSotbWatchSoftData(byte areaNumber) {
		// Each field is read once into a local. The null check and the later use then see the same
		// object even if a load runs meanwhile.
		final SotbWatchSoftVersion ver = mSotbWatchSoftVersion;
		final SotbWatchSoftSetting stg = mSotbWatchSoftSetting;
		if (ver == null || stg == null) {
			Log.w(Log.Tag.BLUETOOTH, "AirDataSequence - loadSotbWatchSoftData() version or setting is null.");
			return null;
		}

		String fileName = null;
		// Only area numbers 0 and 1 are accepted. Any other value, or a setting with no file name
		// for that area, gives null.
		if (areaNumber == (byte) 0) {
			fileName = stg.getFileNameArea0();
		} else if (areaNumber == (byte) 1) {
			fileName = stg.getFileNameArea1();
		}
		if (fileName == null) {
			Log.w(Log.Tag.BLUETOOTH, "AirDataSequence - loadSotbWatchSoftData() unknown area number. num=" + areaNumber);
			return null;
		}
		final SotbWatchSoftData data = SotbWatchSoftData.load(mGattClientService, ver.isUsePreset(), mDeviceType, fileName);
		if (data == null) {
			Log.w(Log.Tag.BLUETOOTH, "AirDataSequence - loadSotbWatchSoftData() load data failed.");
			return null;
		}
		return data.getData();
	}

	/**
	 * SotbWatchSoft の write が必要かチェックする
	 * @param info ConditionDataInfo mVersionInformation
	 * @return write するときは true
	 */
	private boolean checkUpdateSotbWatchSoft(ConditionDataInfo info) {
		final SotbWatchSoftVersion ver = mSotbWatchSoftVersion;
		final SotbWatchSoftSetting stg = mSotbWatchSoftSetting;
		if (ver == null || stg == null) {
			Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - checkUpdateSotbWatchSoft() nothing data.");
			return false;
		}

		// A forced update skips both the enable flag and the version comparison. It still needs
		// the version and setting to have loaded.
		if (CasioLib.getInstance().getConfig().mForceUpdateAirDataTypes.contains(AirData.Type.SOTB_WATCH_SOFT)) {
			Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - checkUpdateSotbWatchSoft() setting is force update.");
			return true;
		}

		if (!stg.isEnable()) {
			Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - checkUpdateSotbWatchSoft() setting is disable.");
			return false;
		}

		// SotbWatchSoft reads the same REWRITABLE_WATCH_SOFT field that the WatchSoft write sets.
		// Both types compare against one version on the watch.
		final int watchVersion = RemoteCasioWatchFeaturesService.VersionInformation.REWRITABLE_WATCH_SOFT.getVersion(info.getVersionInformation());
		final int appVersion = ver.getAppVersion();
		Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - checkUpdateSotbWatchSoft() ver watch=" + watchVersion + ", app=" + appVersion);
		// A negative value on either side is treated as unreadable, and no write is made rather
		// than guessing.
		if (watchVersion < 0 || appVersion < 0) {
			// invalid version data
			Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - checkUpdateSotbWatchSoft() invalid version data.");
			return false;
		}
		// A write happens only when the watch is strictly older. With watch 3 and app 5 it writes,
		// and with 5 and 5, or 6 and 5, it does not.
		if (watchVersion >= appVersion) {
			// update不要
			Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - checkUpdateSotbWatchSoft() no update.");
			return false;
		}
		return true;
	}

	/**
	 * SotbWatchSoftのwriteシーケンス
	 * @param info ConditionDataInfo mVersionInformation
	 */
	private void writeSotbWatchSoft(ConditionDataInfo info) {
		WriteDataInfo writeInfo = new WriteDataInfo();
		writeInfo.mDataType = WriteAirDataType.SOTB_WATCH_SOFT;
		byte[] ver = Arrays.copyOf(info.getVersionInformation(), info.getVersionInformation().length);
		RemoteCasioWatchFeaturesService.VersionInformation.REWRITABLE_WATCH_SOFT.setVersion(ver, mSotbWatchSoftVersion.getAppVersion());
		writeInfo.mVersionInformation = ver;
		writeInfo.mTotalDataLength = mSotbWatchSoftSetting.getDataLength();
		writeInfo.mAcceptor1 = mSotbWatchSoftSetting.getAcceptor1();
		writeInfo.mAcceptor2 = mSotbWatchSoftSetting.getAcceptor2();
		// The body is left null here. Unlike WatchSoft and Map, this type holds no preloaded data,
		// and its bytes come per area from loadSotbWatchSoftData.
		writeInfo.mData = null;

		writeData(writeInfo, new IOnWriteCallback() {
			@Override
			public void onWrite(BleConfigurationAirDataSequence.WriteState state) {
				if (state == BleConfigurationAirDataSequence.WriteState.COMPLETED) {
					mWatchInfo.setRemoteValueCache(mConnectWatchClient.getRemoteValueCache());
					mGattClientService.updateWatchInfo(mWatchInfo);
				}
				if (state == BleConfigurationAirDataSequence.WriteState.COMPLETED) {
					// After a SotbWatchSoft write completes, the sequence continues from the same
					// point as after a WatchSoft write.
					nextFromWatchSoft(null);
				} else {
					finish(false);
				}
			}
		});
	}

	// ------------------------------

	/**
	 * GpsMap に書き込み用のデータを読み込む
	 */
	private void loadGpsMapFiles() {
		final MapVersion ver = MapVersion.load(mGattClientService, mDeviceType);
		final MapSetting stg = (ver == null) ? null : MapSetting.load(mGattClientService, ver.isUsePreset(), mDeviceType);
		// The data load needs the setting's file name, so any earlier failure leaves data null.
		final MapData data = (stg == null) ? null : MapData.load(mGattClientService, ver.isUsePreset(), mDeviceType, stg.getFileName());
		// Version, setting and data are stored together or not at all, so a non-null mMapVersion
		// always comes with mMapData.
		if (ver != null && stg != null && data != null) {
			mMapVersion = ver;
			mMapSetting = stg;
			mMapData = data;
		}
	}

	/**
	 * GpsMap の書き込みが必要かチェックする
	 * @param info ConditionDataInfo mVersionInformation
	 * @return write するときは true
	 */
	private boolean checkUpdateGpsMap(ConditionDataInfo info) {
		// mMapData is not checked here, because the load stores it only together with the version
		// and setting.
		if (mMapVersion == null || mMapSetting == null) {
			Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - checkUpdateGpsMap() nothing data.");
			return false;
		}

		if (CasioLib.getInstance().getConfig().mForceUpdateAirDataTypes.contains(AirData.Type.MAP)) {
			Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - checkUpdateGpsMap() setting is force update.");
			return true;
		}

		if (!mMapSetting.isEnable()) {
			Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - checkUpdateGpsMap() setting is disable.");
			return false;
		}

		final int watchMapVersion = RemoteCasioWatchFeaturesService.VersionInformation.MAP.getVersion(info.getVersionInformation());
		final int appMapVersion = mMapVersion.getMapVersion();
		final int watchTzDstTblVersion = RemoteCasioWatchFeaturesService.VersionInformation.TZ_DST_TBL.getVersion(info.getVersionInformation());
		final int appTzDstTblVersion = mMapVersion.getTzDstTblVersion();
		Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - checkUpdateGpsMap() map-ver watch=" + watchMapVersion + ", app=" + appMapVersion
				+ ", tz-dst-tbl-ver watch=" + watchTzDstTblVersion + ", app=" + appTzDstTblVersion);
		if (watchMapVersion < 0 || appMapVersion < 0 || watchTzDstTblVersion < 0 || appTzDstTblVersion < 0) {
			// invalid version data
			Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - checkUpdateGpsMap() invalid version data.");
			return false;
		}
		// An update is skipped only when both the map and the TZ/DST table on the watch are at
		// least the app's versions. For example, map 10/10 with table 2/3 still writes, because
		// one write carries both.
		if (watchMapVersion >= appMapVersion && watchTzDstTblVersion >= appTzDstTblVersion) {
			// update不要
			Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - checkUpdateGpsMap() no update.");
			return false;
		}
		return true;
	}

	/**
	 * GpsMapのwriteシーケンス
	 * @param info ConditionDataInfo mVersionInformation
	 */
	private void writeGpsMap(ConditionDataInfo info) {
		WriteDataInfo writeInfo = new WriteDataInfo();
		writeInfo.mDataType = WriteAirDataType.MAP;
		byte[] ver = Arrays.copyOf(info.getVersionInformation(), info.getVersionInformation().length);
		// Both the map and TZ/DST table versions are set. One write replaces both, so the version
		// block sent must describe both.
		RemoteCasioWatchFeaturesService.VersionInformation.MAP.setVersion(ver, mMapVersion.getMapVersion());
		RemoteCasioWatchFeaturesService.VersionInformation.TZ_DST_TBL.setVersion(ver, mMapVersion.getTzDstTblVersion());
		writeInfo.mVersionInformation = ver;
		writeInfo.mTotalDataLength = mMapSetting.getDataLength();
		writeInfo.mAcceptor1 = mMapSetting.getAcceptor1();
		writeInfo.mAcceptor2 = mMapSetting.getAcceptor2();
		writeInfo.mData = mMapData.getData();

		writeData(writeInfo, new IOnWriteCallback() {
			@Override
			public void onWrite(BleConfigurationAirDataSequence.WriteState state) {
				if (state == BleConfigurationAirDataSequence.WriteState.COMPLETED) {
					mWatchInfo.setRemoteValueCache(mConnectWatchClient.getRemoteValueCache());
					mGattClientService.updateWatchInfo(mWatchInfo);
				}
				if (state == BleConfigurationAirDataSequence.WriteState.COMPLETED) {
					nextFromGpsMap(null);
				} else {
					finish(false);
				}
			}
		});
	}

	// ------------------------------

	/**
	 * SonyFirm に書き込み用のデータを読み込む
	 */
	private void loadSonyFirmFiles() {
		final SonyFirmVersion ver = SonyFirmVersion.load(mGattClientService, mDeviceType);
		final SonyFirmSetting stg = (ver == null) ? null : SonyFirmSetting.load(mGattClientService, ver.isUsePreset(), mDeviceType);
		if (ver != null && stg != null) {
			mSonyFirmVersion = ver;
			mSonyFirmSetting = stg;
		}
	}

	/**
	 * SonyFirmの書き込み用のデータを読み込んでバイト配列として取得する
	 * @param areaNumber  領域番号 ※0 or 1
	 * @return データ ※読み込み失敗時は null
	 */
	private byte[] loadSonyFirmData(byte areaNumber) {
		// Each field is read once into a local, so the null check and the use agree even if
		// loadSonyFirmFiles replaces the fields in between.
		final SonyFirmVersion ver = mSonyFirmVersion;
		final SonyFirmSetting stg = mSonyFirmSetting;
		if (ver == null || stg == null) {
			Log.w(Log.Tag.BLUETOOTH, "AirDataSequence - loadSonyFirmData() version or setting is null.");
			return null;
		}

		String fileName = null;
		// Only area numbers 0 and 1 are accepted. Any other value, or a missing file name for that
		// area, gives null.
		if (areaNumber == (byte) 0) {
			fileName = stg.getFileNameArea0();
		} else if (areaNumber == (byte) 1) {
			fileName = stg.getFileNameArea1();
		}
		if (fileName == null) {
			Log.w(Log.Tag.BLUETOOTH, "AirDataSequence - loadSonyFirmData() unknown area number. num=" + areaNumber);
			return null;
		}
		final SonyFirmData data = SonyFirmData.load(mGattClientService, ver.isUsePreset(), mDeviceType, fileName);
		if (data == null) {
			Log.w(Log.Tag.BLUETOOTH, "AirDataSequence - loadSonyFirmData() load data failed.");
			return null;
		}
		return data.getData();
	}

	/**
	 * SonyFirmの書き込みが必要かチェックする
	 * @param info ConditionDataInfo mVersionInformation
	 * @return write するときは true
	 */
	private boolean checkUpdateSonyFirm(ConditionDataInfo info) {
		final SonyFirmVersion ver = mSonyFirmVersion;
		final SonyFirmSetting stg = mSonyFirmSetting;
		if (ver == null || stg == null) {
			Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - checkUpdateSonyFirm() nothing data.");
			return false;
		}

		if (CasioLib.getInstance().getConfig().mForceUpdateAirDataTypes.contains(AirData.Type.SONY_FIRM)) {
			Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - checkUpdateSonyFirm() setting is force update.");
			return true;
		}

		if (!stg.isEnable()) {
			Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - checkUpdateSonyFirm() setting is disable.");
			return false;
		}

		final int watchVersion = RemoteCasioWatchFeaturesService.VersionInformation.SONY_FIRM.getVersion(info.getVersionInformation());
		final int appVersion = ver.getAppVersion();
		Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - checkUpdateSonyFirm() ver watch=" + watchVersion + ", app=" + appVersion);
		// A negative value on either side is treated as unreadable, and nothing is written.
		if (watchVersion < 0 || appVersion < 0) {
			// invalid version data
			Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - checkUpdateSonyFirm() invalid version data.");
			return false;
		}
		// A write happens only when the watch's SONY_FIRM version is strictly below the app's.
		if (watchVersion >= appVersion) {
			// update不要
			Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - checkUpdateSonyFirm() no update.");
			return false;
		}
		return true;
	}

	/**
	 * SonyFirmのwriteシーケンス
	 * @param info ConditionDataInfo mVersionInformation
	 */
	private void writeSonyFirm(ConditionDataInfo info) {
		WriteDataInfo writeInfo = new WriteDataInfo();
		writeInfo.mDataType = WriteAirDataType.SONY_FIRM;
		byte[] ver = Arrays.copyOf(info.getVersionInformation(), info.getVersionInformation().length);
		RemoteCasioWatchFeaturesService.VersionInformation.SONY_FIRM.setVersion(ver, mSonyFirmVersion.getAppVersion());
		writeInfo.mVersionInformation = ver;
		writeInfo.mTotalDataLength = mSonyFirmSetting.getDataLength();
		writeInfo.mAcceptor1 = mSonyFirmSetting.getAcceptor1();
		writeInfo.mAcceptor2 = mSonyFirmSetting.getAcceptor2();
		// The body is left null here, as with SotbWatchSoft. The per-area bytes come from
		// loadSonyFirmData.
		writeInfo.mData = null;

		writeData(writeInfo, new IOnWriteCallback() {
			@Override
			public void onWrite(BleConfigurationAirDataSequence.WriteState state) {
				if (state == BleConfigurationAirDataSequence.WriteState.COMPLETED) {
					mWatchInfo.setRemoteValueCache(mConnectWatchClient.getRemoteValueCache());
					mGattClientService.updateWatchInfo(mWatchInfo);
				}
				if (state == BleConfigurationAirDataSequence.WriteState.COMPLETED) {
					nextFromSonyFirm(null);
				} else {
					finish(false);
				}
			}
		});
	}

	// ------------------------------

	/**
	 * CasioFirm に書き込み用のデータを読み込む
	 */
	private void loadCasioFirmFiles() {
		final CasioFirmVersion ver = CasioFirmVersion.load(mGattClientService, mDeviceType);
		final CasioFirmSetting stg = (ver == null) ? null : CasioFirmSetting.load(mGattClientService, ver.isUsePreset(), mDeviceType);
		// The data load needs the setting's file name and the version's preset flag, so a failure
		// at any step leaves data null.
		final CasioFirmData data = (stg == null) ? null : CasioFirmData.load(mGattClientService, ver.isUsePreset(), mDeviceType, stg.getFileName());
		// All three fields are stored together or not at all, so the version never pairs with data
		// from another load.
		if (ver != null && stg != null && data != null) {
			mCasioFirmVersion = ver;
			mCasioFirmSetting = stg;
			mCasioFirmData = data;
		}
	}

	/**
	 * CasioFirmの書き込みが必要かチェックする
	 * @param info ConditionDataInfo mVersionInformation
	 * @return write するときは true
	 */
	private boolean checkUpdateCasioFirm(ConditionDataInfo info) {
		final CasioFirmVersion ver = mCasioFirmVersion;
		final CasioFirmSetting stg = mCasioFirmSetting;
		if (ver == null || stg == null) {
			Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - checkUpdateCasioFirm() nothing data.");
			return false;
		}

		if (CasioLib.getInstance().getConfig().mForceUpdateAirDataTypes.contains(AirData.Type.CASIO_FIRM)) {
			Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - checkUpdateCasioFirm() setting is force update.");
			return true;
		}

		if (!stg.isEnable()) {
			Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - checkUpdateCasioFirm() setting is disable.");
			return false;
		}

		final int watchVersion = RemoteCasioWatchFeaturesService.VersionInformation.CASIO_FIRM.getVersion(info.getVersionInformation());
		final int appVersion = ver.getAppVersion();
		Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - checkUpdateCasioFirm() ver watch=" + watchVersion + ", app=" + appVersion);
		if (watchVersion < 0 || appVersion < 0) {
			// invalid version data
			Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - checkUpdateCasioFirm() invalid version data.");
			return false;
		}
		// A write happens only when the watch's CASIO_FIRM version is strictly below the app's.
		if (watchVersion >= appVersion) {
			// update不要
			Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - checkUpdateCasioFirm() no update.");
			return false;
		}
		return true;
	}

}
