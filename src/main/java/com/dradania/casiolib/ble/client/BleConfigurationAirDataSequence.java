package com.dradania.casiolib.ble.client;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import com.dradania.casiolib.airdata.AirData;
import com.dradania.casiolib.airdata.blefirmware.BleFirmData;
import com.dradania.casiolib.airdata.blefirmware.BleFirmSetting;
import com.dradania.casiolib.airdata.blefirmware.BleFirmVersion;
import com.dradania.casiolib.airdata.dstinfo.DstIdData;
import com.dradania.casiolib.airdata.dstinfo.DstIdSetting;
import com.dradania.casiolib.airdata.dstinfo.DstIdVersion;
import com.dradania.casiolib.airdata.gpsfirmware.CasioFirmData;
import com.dradania.casiolib.airdata.gpsfirmware.CasioFirmSetting;
import com.dradania.casiolib.airdata.gpsfirmware.CasioFirmVersion;
import com.dradania.casiolib.airdata.gpsfirmware.SonyFirmSetting;
import com.dradania.casiolib.airdata.gpsfirmware.SonyFirmVersion;
import com.dradania.casiolib.airdata.gpsmap.MapData;
import com.dradania.casiolib.airdata.gpsmap.MapSetting;
import com.dradania.casiolib.airdata.gpsmap.MapVersion;
import com.dradania.casiolib.airdata.sotbwatchsoft.SotbWatchSoftSetting;
import com.dradania.casiolib.airdata.sotbwatchsoft.SotbWatchSoftVersion;
import com.dradania.casiolib.airdata.watchsoft.WatchSoftData;
import com.dradania.casiolib.airdata.watchsoft.WatchSoftSetting;
import com.dradania.casiolib.airdata.watchsoft.WatchSoftVersion;
import com.dradania.casiolib.analytics.AnalyticsServer;
import com.dradania.casiolib.application.CasioLib;
import com.dradania.casiolib.application.WatchInfo;
import com.dradania.casiolib.util.CasioLibUtil;
import com.dradania.casiolib.util.Log;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * This class runs the air data configuration sequence for one connected watch. The static
 * checkUpdate only reads the watch condition and reports which cached data types need refreshing.
 */
public class BleConfigurationAirDataSequence {

	static final boolean DEBUG = false;

	/**
	 * CASIO-LIBキャッシュの更新が必要なデータ種別リストを取得するコールバック
	 */
	public interface ICheckUpdateCallback {
		
		/**
		 * 完了時に呼び出されるメソッド
		 * @param aUpdateTypeSet キャッシュの更新が必要なデータ種別のセット
		 */
		void onFinish(Set<AirData.Type> aUpdateTypeSet);
	}
	
	/**
	 * シーケンス完了コールバック
	 */
	public interface ISequenceCallback {
		
		void onFinish(boolean aIsSuccess);
	}
	
	/**
	 * 状態データの読み込み完了コールバック
	 */
	private interface IOnLoadConditionDataCallback {
		
		void onLoad(ConditionDataInfo aConditionDataInfo);
	}
	
	private static final long DEBUG_CALLBACK_DELAY = 10;
	
	/**
	 * These codes share the Message.what space of one handler, so every value must differ from
	 * every other. Read or write completions use 1 to 79, watch notifications and user events use
	 * 100 to 115, and interrupts use 998 and 999.
	 */
	private static final int MSG_FINISH_READ_VERSION_INFORMATION = 1;
	private static final int MSG_FINISH_READ_WATCH_CONDITION = 2;
	private static final int MSG_FINISH_WRITE_DRSP_CCC_ENABLE = 3;
	private static final int MSG_FINISH_WRITE_DRSP_CCC_DISABLE = 4;
	private static final int MSG_FINISH_WRITE_CONVOY_CCC_ENABLE = 5;
	private static final int MSG_FINISH_WRITE_CONVOY_CCC_DISABLE = 6;
	private static final int MSG_FINISH_WRITE_DRSP_START_TRANSACTION = 7;
	private static final int MSG_FINISH_WRITE_DRSP_ABORT_TRANSACTION = 8;
	private static final int MSG_FINISH_WRITE_DRSP_END_TRANSACTION = 9;
	private static final int MSG_FINISH_WRITE_DRSP_RESTART_SECTOR = 10;
	private static final int MSG_FINISH_WRITE_DRSP_CONFIRMATION_SECTOR_END = 11;
	private static final int MSG_FINISH_WRITE_DRSP_CONFIRMATION_SECTOR_FAIL = 12;
	private static final int MSG_FINISH_WRITE_DRSP_CONFIRMATION_ALL_DATA = 13;
	private static final int MSG_FINISH_WRITE_VERSION_INFORMATION = 14;
	private static final int MSG_FINISH_WRITE_CONVOY_AIR_DATA_INFORMATION = 15;
	private static final int MSG_FINISH_WRITE_CONVOY_FAIL_REASON = 16;
	private static final int MSG_FINISH_WRITE_CONVOY_CONNECTION_PARAMETER = 17;
	private static final int MSG_FINISH_WRITE_CONVOY_AIR_DATA = 18;
	private static final int MSG_FINISH_READ_DST_WATCH_STATE = 30;
	private static final int MSG_FINISH_WRITE_DST_WATCH_STATE = 31;
	private static final int MSG_FINISH_READ_DST_SETTING = 32;
	private static final int MSG_FINISH_WRITE_DST_SETTING = 33;
	private static final int MSG_FINISH_READ_CITY_NAME = 34;
	private static final int MSG_FINISH_WRITE_CITY_NAME = 35;
	private static final int MSG_FINISH_READ_LOCATION_AND_RADIO_INFORMATION = 36;
	private static final int MSG_FINISH_WRITE_LOCATION_AND_RADIO_INFORMATION = 37;
	private static final int MSG_FINISH_READ_SETTING_FOR_BASIC = 38;
	private static final int MSG_FINISH_WRITE_SETTING_FOR_BASIC = 39;
	private static final int MSG_FINISH_READ_SETTING_FOR_SENSOR = 40;
	private static final int MSG_FINISH_WRITE_SETTING_FOR_SENSOR = 41;
	private static final int MSG_FINISH_READ_SETTING_FOR_ALM = 42;
	private static final int MSG_FINISH_WRITE_SETTING_FOR_ALM = 43;
	private static final int MSG_FINISH_READ_SETTING_FOR_TMR = 44;
	private static final int MSG_FINISH_WRITE_SETTING_FOR_TMR = 45;
	private static final int MSG_FINISH_READ_SETTING_FOR_STW_TARGET_TIME = 46;
	private static final int MSG_FINISH_WRITE_SETTING_FOR_STW_TARGET_TIME = 47;
	private static final int MSG_FINISH_READ_SETTING_FOR_PROGRAM_TMR = 48;
	private static final int MSG_FINISH_WRITE_SETTING_FOR_PROGRAM_TMR = 49;
	private static final int MSG_FINISH_READ_TIMER_NAME = 50;
	private static final int MSG_FINISH_WRITE_TIMER_NAME = 51;
	private static final int MSG_FINISH_READ_SETTING_FOR_EXERCISE = 52;
	private static final int MSG_FINISH_WRITE_SETTING_FOR_EXERCISE = 53;
	private static final int MSG_FINISH_READ_TIDE_DATA = 54;
	private static final int MSG_FINISH_WRITE_TIDE_DATA = 55;
	private static final int MSG_FINISH_READ_REMINDER_NAME = 56;
	private static final int MSG_FINISH_WRITE_REMINDER_NAME = 57;
	private static final int MSG_FINISH_READ_SETTING_FOR_REMINDER = 58;
	private static final int MSG_FINISH_WRITE_SETTING_FOR_REMINDER = 59;
	private static final int MSG_FINISH_READ_SETTING_FOR_RUN_MODE_FACE = 60;
	private static final int MSG_FINISH_WRITE_SETTING_FOR_RUN_MODE_FACE = 61;
	private static final int MSG_FINISH_READ_SETTING_FOR_CUSTOM_ALERT = 62;
	private static final int MSG_FINISH_WRITE_SETTING_FOR_CUSTOM_ALERT = 63;
	private static final int MSG_FINISH_READ_SETTING_FOR_RUN_MEASUREMENT = 64;
	private static final int MSG_FINISH_WRITE_SETTING_FOR_RUN_MEASUREMENT = 65;
	private static final int MSG_FINISH_READ_SETTING_FOR_HEART_RATE_MONITOR = 66;
	private static final int MSG_FINISH_WRITE_SETTING_FOR_HEART_RATE_MONITOR = 67;
	private static final int MSG_FINISH_READ_SETTING_FOR_NOTIFICATION_METHOD = 68;
	private static final int MSG_FINISH_WRITE_SETTING_FOR_NOTIFICATION_METHOD = 69;
	private static final int MSG_FINISH_READ_NOTIFICATION_MANAGER = 70;
	private static final int MSG_FINISH_WRITE_NOTIFICATION_MANAGER = 71;
	private static final int MSG_FINISH_READ_SETTING_FOR_TARGET_VALUE = 72;
	private static final int MSG_FINISH_WRITE_SETTING_FOR_TARGET_VALUE = 73;
	private static final int MSG_FINISH_READ_SETTING_FOR_USER_PROFILE = 74;
	private static final int MSG_FINISH_WRITE_SETTING_FOR_USER_PROFILE = 75;
	private static final int MSG_FINISH_READ_SETTING_FOR_MARKING_NAVI_POINT = 76;
	private static final int MSG_FINISH_WRITE_SETTING_FOR_MARKING_NAVI_POINT = 77;
	private static final int MSG_FINISH_READ_SETTING_FOR_MODE_CUSTOMIZE_2 = 78;
	private static final int MSG_FINISH_WRITE_SETTING_FOR_MODE_CUSTOMIZE_2 = 79;
	private static final int MSG_CHANGED_DRSP_START_TRANSACTION = 100;
	private static final int MSG_CHANGED_DRSP_RESTART_TRANSACTION = 101;
	private static final int MSG_CHANGED_DRSP_END_TRANSACTION = 102;
	private static final int MSG_CHANGED_DRSP_REQUEST_FOR_SAME_DATA = 103;
	private static final int MSG_CHANGED_DRSP_RESTART_SECTOR = 104;
	private static final int MSG_CHANGED_DRSP_CONFIRMATION_SECTOR_END = 105;
	private static final int MSG_CHANGED_DRSP_CONFIRMATION_ALL_DATA = 106;
	private static final int MSG_CHANGED_CONVOY_START_STATE = 107;
	private static final int MSG_CHANGED_CONVOY_CURRENT_PARAMETER = 108;
	private static final int MSG_CHANGED_CONVOY_CURRENT_PARAMETER_2 = 109;
	private static final int MSG_CHANGED_CONVOY_FAIL_REASON = 110;
	private static final int MSG_CHANGED_CONVOY_CONNECTION_PARAMETER = 111;
	private static final int MSG_USER_REQUEST_TIMEOUT = 112;
	private static final int MSG_USER_AIR_DATA_UPDATE = 113;
	private static final int MSG_USER_AIR_DATA_NOT_UPDATE = 114;
	private static final int MSG_USER_AIR_DATA_CANCEL_REQUEST = 115;
	
	private static final int MSG_INTERRUPT_ABNORMAL = 999;
	private static final int MSG_INTERRUPT_NORMAL = 998;
	
	/**
	 * This is the general wait for a watch response: 5 s, which is 5000 ms.
	 */
	private static final long WAIT_WATCH_TIMEOUT_TIME = TimeUnit.SECONDS.toMillis(5);
	/**
	 * Confirming a sector end is given a longer wait: 15 s, which is 15000 ms.
	 */
	private static final long WAIT_WATCH_TIMEOUT_TIME_FOR_CONFIRMATION_SECTOR_END = TimeUnit.SECONDS.toMillis(15);
	/**
	 * This is the wait for a BLE operation result: 10 s, which is 10000 ms.
	 */
	private static final long BLE_RESULT_TIMEOUT_TIME = TimeUnit.SECONDS.toMillis(10);
	/**
	 * This is the wait for the user to answer an update question: 30 s, which is 30000 ms.
	 */
	private static final long USER_REQUEST_TIMEOUT_TIME = TimeUnit.SECONDS.toMillis(30);
	
	private final GattClientService mGattClientService;
	private final ConnectWatchClient mConnectWatchClient;
	private final WatchInfo mWatchInfo;
	private final CasioLibUtil.DeviceType mDeviceType;
	private final int mKindsOfConnection;
	private final ISequenceCallback mCallback;
	private volatile Looper mHandlerThreadLooper;
	private final RemoteCasioWatchFeaturesService mWatchFeaturesService;
	
	/**
	 * The air data cache is taken from the library singleton when the sequence is constructed.
	 */
	private final AirData mAirData = CasioLib.getInstance().getAirData();
	private DstIdVersion mDstIdVersion;
	private DstIdSetting mDstIdSetting;
	private DstIdData mDstIdData;
	private WatchSoftVersion mWatchSoftVersion;
	private WatchSoftSetting mWatchSoftSetting;
	private WatchSoftData mWatchSoftData;
	private SotbWatchSoftVersion mSotbWatchSoftVersion;
	private SotbWatchSoftSetting mSotbWatchSoftSetting;
	private MapVersion mMapVersion;
	private MapSetting mMapSetting;
	private MapData mMapData;
	private volatile SonyFirmVersion mSonyFirmVersion;
	private volatile SonyFirmSetting mSonyFirmSetting;
	private CasioFirmVersion mCasioFirmVersion;
	private CasioFirmSetting mCasioFirmSetting;
	private CasioFirmData mCasioFirmData;
	private BleFirmVersion mBleFirmVersion;
	private BleFirmSetting mBleFirmSetting;
	private BleFirmData mBleFirmData;
	
	/**
	 * This field is volatile because the user-response callbacks above read it from outside the
	 * sequence's handler thread. While it is null, user responses are dropped.
	 */
	private volatile Handler mCurrentHandler = null;

	private WatchFeatureServiceListener mWatchFeatureServiceListener = new WatchFeatureServiceListener();

	private final WatchDataSequenceResultInfo mResultInfo;

	/**
	 * ユーザ応答を現在のハンドラへ転送する
	 */
	private final GattClientService.AirDataUserInterfaceBase mAirDataUserInterface = new GattClientService.AirDataUserInterfaceBase() {
		
		/**
		 * <p>Receive results and data type of Air data updates from the user<p>
		 * <p>ユーザからのエアデータの更新結果と種別を受け取る<p>
		 * 
		 * @param aDevice Remote device
		 * @param aAirDataType Air data type
		 * @param aUpdated Whether to update
		 */
		@Override
		public void onAirDataUpdateAskResult(BluetoothDevice aDevice, AirData.Type aAirDataType, boolean aUpdated) {
			Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - onAirDataUpdateAskResult() device=" + aDevice + ", type=" + aAirDataType + ", update=" + aUpdated);

			// Answers for any other watch are ignored. Only the device this sequence was built for
			// may drive its handler.
			if (mWatchInfo.getDevice().equals(aDevice)) {
				// The field can be cleared or replaced from another thread, so it is read once
				// into a local. The null check and the send then act on the same handler.
				Handler currentHandler = mCurrentHandler;
				if (currentHandler != null) {
					// The message carries the air data type as its obj. The user's yes or no is
					// encoded only in the choice between MSG_USER_AIR_DATA_UPDATE (113) and
					// MSG_USER_AIR_DATA_NOT_UPDATE (114).
					currentHandler.sendMessage(currentHandler.obtainMessage(aUpdated ? MSG_USER_AIR_DATA_UPDATE : MSG_USER_AIR_DATA_NOT_UPDATE, aAirDataType));
				}
			}
		}
		
		/**
		 * <p>User has canceled to respond to the Air data update request<p>
		 * <p>エアデータ更新の問い合わせに対し、ユーザが応答をキャンセルしました</p>
		 * 
		 * @param aDevice Remote device
		 * @param aAirDataType Air data type
		 */
		@Override
		public void onAirDataUpdateCancelRequest(BluetoothDevice aDevice, AirData.Type aAirDataType) {
			Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - onAirDataUpdateCancelRequest() device=" + aDevice + ", type=" + aAirDataType);
			
			if (mWatchInfo.getDevice().equals(aDevice)) {
				Handler currentHandler = mCurrentHandler;
				if (currentHandler != null) {
					currentHandler.sendMessage(currentHandler.obtainMessage(MSG_USER_AIR_DATA_CANCEL_REQUEST, aAirDataType));
				}
			}
		}
	};

	private com.dradania.casiolib.ble.client.ConnectWatchClient.ConnectionProcessToken mConnectionProcessToken = null;

	/**
	 * Sequenceの生成
	 * @param aGattClientService 実行元のGattClientService(nullは許可しない)
	 * @param aConnectWatchClient アクセス先のConnectWatchClient(nullは許可しない)
	 * @param aDeviceType アクセス先のデバイスのDeviceType
	 * @param aKindsOfConnection 接続の種類
	 * @param aCallback シーケンス完了コールバック
	 */
	public BleConfigurationAirDataSequence(GattClientService aGattClientService, ConnectWatchClient aConnectWatchClient,
			CasioLibUtil.DeviceType aDeviceType, int aKindsOfConnection, ISequenceCallback aCallback) {

		mGattClientService = aGattClientService;
		mConnectWatchClient = aConnectWatchClient;
		// Both the features service and the watch info are looked up once here. Later changes on
		// the client are not reflected in this sequence.
		mWatchFeaturesService = aConnectWatchClient.getCasioWatchFeaturesService();
		mWatchInfo = aGattClientService.getWatchInfo(mConnectWatchClient.getDevice());
		mDeviceType = aDeviceType;
		mKindsOfConnection = aKindsOfConnection;
		mCallback = aCallback;
		
		// One result info object is kept per device in the analytics server. Later sequences for
		// the same device reuse it instead of starting a new record.
		AnalyticsServer analyticsServer = aGattClientService.getAnalyticsServer();
		WatchDataSequenceResultInfo airDataSequenceResultInfo = analyticsServer.getAirDataSequenceResultInfo(aConnectWatchClient.getDevice());
		if (airDataSequenceResultInfo != null) {
			mResultInfo = airDataSequenceResultInfo;
		} else {
			// This runs on the first sequence for a device: create the record and register it so
			// later sequences find it.
			mResultInfo = new WatchDataSequenceResultInfo(aGattClientService, aDeviceType);
			analyticsServer.setAirDataSequenceResultInfo(aConnectWatchClient.getDevice(), mResultInfo);
		}
	}

	/**
	 * CASIO-LIBキャッシュの更新が必要なデータ種別リストの取得
	 * @param aGattClientService 実行元のGattClientService(nullは許可しない)
	 * @param aDevice アクセス先のデバイス(nullは許可しない)
	 * @param aCallback 完了コールバック
	 */
	public static void checkUpdate(GattClientService aGattClientService, BluetoothDevice aDevice, ICheckUpdateCallback aCallback) {

		// The -1 passed for aKindsOfConnection is a kinds-of-connection value used only by this
		// check-only path.
		ConnectWatchClient connectWatchClient = aGattClientService.getConnectWatchClient(aDevice);
		/* 結果は aCallback で返すため、シーケンス完了コールバックは渡さない */
		BleConfigurationAirDataSequence sequence = new BleConfigurationAirDataSequence(aGattClientService,
				connectWatchClient, connectWatchClient.getDeviceType(), -1, null);

		sequence.checkUpdate(aCallback);
	}

	/**
	 * {@link #checkUpdate(GattClientService, BluetoothDevice, ICheckUpdateCallback)}の実装
	 * @param aCallback 完了コールバック (nullは許可しない)
	 */
	private void checkUpdate(ICheckUpdateCallback aCallback) {
		// Each checkUpdate call starts its own handler thread. The looper is published through a
		// volatile field, so the load callback can quit it from another thread.
		HandlerThread handlerThread = new HandlerThread("configuration-airdata-checkupdate-handler");
		handlerThread.start();
		mHandlerThreadLooper = handlerThread.getLooper();

		// The listener must be registered before loading starts, so that replies to the
		// condition-data reads are not missed. It is removed in onLoad.
		mWatchFeaturesService.addListener(mWatchFeatureServiceListener);

		loadConditionData(new IOnLoadConditionDataCallback() {
			@Override
			public void onLoad(ConditionDataInfo aConditionDataInfo) {

				// The handler thread only has to live until the condition data arrives. Quitting
				// its looper and removing the listener come first in onLoad, so they also happen
				// when the data is null.
				mHandlerThreadLooper.quit();
				mWatchFeaturesService.removeListener(mWatchFeatureServiceListener);
				
				Set<AirData.Type> updateTypeSet = new HashSet<>();

				// If the condition data could not be loaded, the callback still gets an empty set,
				// never null. An empty set therefore means either nothing to update or no data.
				if (aConditionDataInfo != null) {
					AirData.Type currentAirDataType;
					currentAirDataType = AirData.Type.DST_INFO;
					if (isEnableAirDataForDeviceType(currentAirDataType, mDeviceType)) {
						loadDstDataFiles();
						if (checkUpdateDstData(aConditionDataInfo)) {
							updateTypeSet.add(currentAirDataType);
						}
						/* 早めにインスタンス破棄 */
						mDstIdVersion = null;
						mDstIdSetting = null;
						mDstIdData = null;
					}
					// The SOTB and regular watch software types are exclusive. A device is checked
					// for one or the other, never both.
					if (mDeviceType.isUseSotbWatchSoft()) {
						currentAirDataType = AirData.Type.SOTB_WATCH_SOFT;
						if (isEnableAirDataForDeviceType(currentAirDataType, mDeviceType)) {
							loadSotbWatchSoftFiles();
							if (checkUpdateSotbWatchSoft(aConditionDataInfo)) {
								updateTypeSet.add(currentAirDataType);
							}
							/* 早めにインスタンス破棄 */
							mSotbWatchSoftVersion = null;
							mSotbWatchSoftSetting = null;
						}
					} else {
						currentAirDataType = AirData.Type.WATCH_SOFT;
						if (isEnableAirDataForDeviceType(currentAirDataType, mDeviceType)) {
							// Unlike the other loaders, the watch software loader needs the
							// condition data passed in.
							loadWatchSoftFiles(aConditionDataInfo);
							if (checkUpdateWatchSoft(aConditionDataInfo)) {
								updateTypeSet.add(currentAirDataType);
							}
							/* 早めにインスタンス破棄 */
							mWatchSoftVersion = null;
							mWatchSoftSetting = null;
							mWatchSoftData = null;
						}
					}
					currentAirDataType = AirData.Type.BLE_FIRM;
					if (isEnableAirDataForDeviceType(currentAirDataType, mDeviceType)) {
						loadBleFirmFiles();
						
						// isWriteBeforeWatchSoft has to be read before mBleFirmSetting is cleared
						// below. A missing setting counts as false.
						if (checkUpdateBleFirm(aConditionDataInfo, 
								mBleFirmSetting != null && mBleFirmSetting.isWriteBeforeWatchSoft())) {
							updateTypeSet.add(currentAirDataType);
						}
						/* 早めにインスタンス破棄 */
						mBleFirmVersion = null;
						mBleFirmSetting = null;
						mBleFirmData = null;
					}
					currentAirDataType = AirData.Type.MAP;
					if (isEnableAirDataForDeviceType(currentAirDataType, mDeviceType)) {
						loadGpsMapFiles();
						if (checkUpdateGpsMap(aConditionDataInfo)) {
							updateTypeSet.add(currentAirDataType);
						}
						/* 早めにインスタンス破棄 */
						mMapVersion = null;
						mMapSetting = null;
						mMapData = null;
					}				
					currentAirDataType = AirData.Type.SONY_FIRM;
					if (isEnableAirDataForDeviceType(currentAirDataType, mDeviceType)) {
						loadSonyFirmFiles();
						if (checkUpdateSonyFirm(aConditionDataInfo)) {
							updateTypeSet.add(currentAirDataType);
						}
						/* 早めにインスタンス破棄 */
						mSonyFirmVersion = null;
						mSonyFirmSetting = null;
					}
					currentAirDataType = AirData.Type.CASIO_FIRM;
					if (isEnableAirDataForDeviceType(currentAirDataType, mDeviceType)) {
						loadCasioFirmFiles();
						if (checkUpdateCasioFirm(aConditionDataInfo)) {
							updateTypeSet.add(currentAirDataType);
						}
						/* 早めにインスタンス破棄 */
						mCasioFirmVersion = null;
						mCasioFirmSetting = null;
						mCasioFirmData = null;
					}
				}
				// aCallback must not be null; it is called once with the collected set.
				aCallback.onFinish(updateTypeSet);
			}
		}, true);
	}
}
