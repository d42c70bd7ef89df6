/*
 * Checks which over-the-air data sets a connected watch needs and transfers them over Bluetooth LE
 * GATT, one step at a time. updateAirData walks a fixed chain: DST data, then watch software
 * (optionally preceded by BLE firmware), map, the SONY_FIRM and CASIO_FIRM images, and finally BLE
 * firmware, reading the watch's versions and condition again after each write. All traffic runs as
 * messages on one HandlerThread. A request method issues a GATT read or write and arms a timeout,
 * WatchFeatureServiceListener turns the watch's callback into a message id, and the Handler stored
 * in mCurrentHandler advances its own state machine. writeData drives the block transfer through
 * WriteData, which cuts the image into sectors, CRC-tagged blocks and MTU-sized chunks;
 * readWatchSetting and writeWatchSetting save and restore watch settings around a watch software
 * rewrite. A connection process token must be granted before a run starts, and finish releases it,
 * quits the looper and unregisters the listeners.
 */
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
import androidx.annotation.NonNull;
import com.dradania.casiolib.gts.TimeCorrectInfo;
import com.dradania.casiolib.airdata.AirDataConfig;
import com.dradania.casiolib.airdata.dstinfo.DstRules;
import java.util.Arrays;
import com.dradania.casiolib.airdata.gpsfirmware.SonyFirmData;
import com.dradania.casiolib.airdata.sotbwatchsoft.SotbWatchSoftData;
import android.content.Context;
import android.os.Message;
import com.dradania.casiolib.R;
import java.util.Calendar;
import android.os.SystemClock;
import com.dradania.casiolib.util.CasioLibPrefs;
import com.dradania.casiolib.ble.common.BleConstants;
import com.dradania.casiolib.ble.client.RemoteCasioWatchFeaturesService.ConvoyData;
import java.util.ArrayList;
import java.util.List;
import jp.co.dradania.crc.CalcCrcApi;

/**
 * Each public entry point starts its own HandlerThread and ends by quitting its looper. The static
 * checkUpdate and setRunUpdateAirDataOnForegroundTask therefore build a fresh instance for their
 * run rather than reusing the caller's.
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
        /** Watch Conditionのデータ読み込み時に呼ばれる */
        void onLoad(ConditionDataInfo aConditionDataInfo);
	}
	
	private static final long DEBUG_CALLBACK_DELAY = 10;
	
	/**
	 * MSG_FINISH_* ids report that a GATT read or write issued by this sequence has completed.
	 * WatchFeatureServiceListener posts most of them through callHandler with literal numbers (1,
	 * 2, 14, 30 to 79), so renumbering a constant here also means changing the matching literal in
	 * the listener.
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
	/**
	 * MSG_CHANGED_* ids report notifications the watch sends on its own: Data Request SP commands,
	 * mapped in onChangedDataRequestSP, and Convoy values, mapped in onChangedConvoy. Both
	 * mappings attach the parsed data object as msg.obj.
	 */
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
	/**
	 * MSG_USER_REQUEST_TIMEOUT is posted to itself by writeData's Handler when the user gives no
	 * answer in time. The other three ids carry the user's answer, relayed by
	 * mAirDataUserInterface with the AirData.Type as msg.obj.
	 */
	private static final int MSG_USER_REQUEST_TIMEOUT = 112;
	private static final int MSG_USER_AIR_DATA_UPDATE = 113;
	private static final int MSG_USER_AIR_DATA_NOT_UPDATE = 114;
	private static final int MSG_USER_AIR_DATA_CANCEL_REQUEST = 115;
	
	/**
	 * MSG_INTERRUPT_ABNORMAL (999) is the shared failure and timeout message. Request methods post
	 * it delayed as a watchdog, callHandler removes every pending copy when any result arrives,
	 * and the listener's one-time slots fall back to it. MSG_INTERRUPT_NORMAL stops a transfer
	 * without treating it as an error.
	 */
	private static final int MSG_INTERRUPT_ABNORMAL = 999;
	private static final int MSG_INTERRUPT_NORMAL = 998;
	
	/**
	 * How long writeData waits for the watch to react to a DRSP command, a user's consent or a
	 * sector-end reply before it stops the transfer normally.
	 */
	private static final long WAIT_WATCH_TIMEOUT_TIME = TimeUnit.SECONDS.toMillis(5);
	/**
	 * Longer wait used after the last block of a sector has been sent and the watch's own
	 * sector-end confirmation is still to come.
	 */
	private static final long WAIT_WATCH_TIMEOUT_TIME_FOR_CONFIRMATION_SECTOR_END = TimeUnit.SECONDS.toMillis(15);
	/**
	 * Watchdog for every single GATT read, write or descriptor write. If no result arrives in this
	 * time the current phase receives MSG_INTERRUPT_ABNORMAL.
	 */
	private static final long BLE_RESULT_TIMEOUT_TIME = TimeUnit.SECONDS.toMillis(10);
	/**
	 * Time writeData gives the user to answer the update question after notifyAirDataUpdateAsked.
	 * When it runs out, listeners are told the update could not run, with reason -1.
	 */
	private static final long USER_REQUEST_TIMEOUT_TIME = TimeUnit.SECONDS.toMillis(30);
	/** GATTサービス */
	private final GattClientService mGattClientService;
	/** 接続している腕時計のクライアント */
	private final ConnectWatchClient mConnectWatchClient;
	/** WatchInfo */
	private final WatchInfo mWatchInfo;

	/** 端末デバイス種別 */
	private final CasioLibUtil.DeviceType mDeviceType;
    //endregion


    ///////////////////////////////////////////////////////////////////////////
    // private const field
    ///////////////////////////////////////////////////////////////////////////
    //region private const field
    private final int mKindsOfConnection;
	/**
	 * Null when the instance comes from the static checkUpdate, which reports through its own
	 * callback. updateAirData, writeWatchSetting and finish call it without a null check, so only
	 * instances built with a callback may run those.
	 */
	private final ISequenceCallback mCallback;

    /**
     * Looper of the HandlerThread started by the entry point. Every phase Handler is built on it,
     * so all message handling of one run happens on that single thread; finish, or the private
     * checkUpdate, quits it.
     */
    private volatile Looper mHandlerThreadLooper;

    /** ==== Watch Feature Service ==== */
    /** Casio Watch Features Service BLE client */
    private final RemoteCasioWatchFeaturesService mWatchFeaturesService;
	
	/**
	 * Shared AirData of the library singleton. checkUpdateDstData and writeDstData take the DST
	 * version from it, not from the loaded DST files, which supply only the DST id version.
	 */
	private final AirData mAirData = CasioLib.getInstance().getAirData();
	/**
	 * The DST, watch software, map and firmware fields below hold files loaded by the load*Files
	 * methods. Each set is assigned only when every file of the set loaded. The nextFrom* steps
	 * and checkUpdate set them back to null once their step is passed.
	 */
	private DstIdVersion mDstIdVersion;
	private DstIdSetting mDstIdSetting;
	private DstIdData mDstIdData;

	/** WatchSoftバージョン＆設定情報 */
	private WatchSoftVersion mWatchSoftVersion;
	private WatchSoftSetting mWatchSoftSetting;
	/** WatchSoftデータ */
	private WatchSoftData mWatchSoftData;
	/** SotbWatchSoftバージョン＆設定情報 */
	private SotbWatchSoftVersion mSotbWatchSoftVersion;
	private SotbWatchSoftSetting mSotbWatchSoftSetting;
	/** Mapバージョン＆設定情報 */
	private MapVersion mMapVersion;
	private MapSetting mMapSetting;
	/** Mapデータ */
	private MapData mMapData;
	/** SonyFirmバージョン＆設定情報 */
	private volatile SonyFirmVersion mSonyFirmVersion;
	private volatile SonyFirmSetting mSonyFirmSetting;

    // region CasioFirm
    private CasioFirmVersion mCasioFirmVersion;
	private CasioFirmSetting mCasioFirmSetting;
	/** CasioFirmデータ */
	private CasioFirmData mCasioFirmData;
    //endregion

    // region BleFirm
    private BleFirmVersion mBleFirmVersion;
	private BleFirmSetting mBleFirmSetting;
	private BleFirmData mBleFirmData;
	
	/**
	 * Handler of the phase now running. loadConditionData, writeData, readWatchSetting and
	 * writeWatchSetting each replace it. Listener callbacks, the user-answer relay and every
	 * request method post to whatever it holds at that moment, so a phase must install its Handler
	 * before issuing its first request.
	 */
	private volatile Handler mCurrentHandler = null;
    //endregion

    private WatchFeatureServiceListener mWatchFeatureServiceListener = new WatchFeatureServiceListener();

	/**
	 * Per-device analytics record, shared across sequence instances through AnalyticsServer. The
	 * phases report condition data, the start reason, MTU, sector restarts and the final result
	 * into it.
	 */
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

			// Answers about other watches are dropped. The message goes to whatever phase Handler
			// is current, and only writeData's Handler acts on it, and only while its question is
			// open.
			if (mWatchInfo.getDevice().equals(aDevice)) {
				Handler currentHandler = mCurrentHandler;
				if (currentHandler != null) {
					// The air data type travels as msg.obj, so writeData can ignore an answer that
					// concerns another type.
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
			
			// Same device filter as above. writeData's Handler only records the cancel and honours
			// it at the next sector end.
			if (mWatchInfo.getDevice().equals(aDevice)) {
				Handler currentHandler = mCurrentHandler;
				if (currentHandler != null) {
					currentHandler.sendMessage(currentHandler.obtainMessage(MSG_USER_AIR_DATA_CANCEL_REQUEST, aAirDataType));
				}
			}
		}
	};

	/**
	 * Token granted by ConnectWatchClient before a run starts. finish releases it and clears the
	 * field, so it is released only once.
	 */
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

		// mWatchFeaturesService may be null when the connection has no features service. Each
		// entry point checks it before starting anything.
		mGattClientService = aGattClientService;
		mConnectWatchClient = aConnectWatchClient;
		mWatchFeaturesService = aConnectWatchClient.getCasioWatchFeaturesService();
		mWatchInfo = aGattClientService.getWatchInfo(mConnectWatchClient.getDevice());
		mDeviceType = aDeviceType;
		mKindsOfConnection = aKindsOfConnection;
		mCallback = aCallback;
		
		// If AnalyticsServer already holds a result record for this device, it is reused, so
		// several runs on the same device share one record. Otherwise a new record is created and
		// registered for the device.
		AnalyticsServer analyticsServer = aGattClientService.getAnalyticsServer();
		WatchDataSequenceResultInfo airDataSequenceResultInfo = analyticsServer.getAirDataSequenceResultInfo(aConnectWatchClient.getDevice());
		if (airDataSequenceResultInfo != null) {
			mResultInfo = airDataSequenceResultInfo;
		} else {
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

		// The ConnectWatchClient for aDevice must exist. Its own device type is used, so the check
		// matches the connected model.
		ConnectWatchClient connectWatchClient = aGattClientService.getConnectWatchClient(aDevice);
		/* 結果は aCallback で返すため、シーケンス完了コールバックは渡さない */
		BleConfigurationAirDataSequence sequence = new BleConfigurationAirDataSequence(aGattClientService,
				connectWatchClient, connectWatchClient.getDeviceType(), RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_UNKNOWN, null);

		// The temporary instance runs the private checkUpdate. That method quits its own looper
		// and removes its listener in the load callback, instead of calling finish.
		sequence.checkUpdate(aCallback);
	}

	/**
	 * {@link #checkUpdate(GattClientService, BluetoothDevice, ICheckUpdateCallback)}の実装
	 * @param aCallback 完了コールバック (nullは許可しない)
	 */
	private void checkUpdate(ICheckUpdateCallback aCallback) {
		// As in updateAirData: a watch not yet discovered has no features service to read.
		if (mWatchFeaturesService == null) {
			// Reported synchronously on the caller's thread, before any HandlerThread has been
			// started.
			aCallback.onFinish(new HashSet<AirData.Type>());
			return;
		}
		// The looper must exist before loadConditionData runs, because loadConditionData builds
		// its Handler on mHandlerThreadLooper.
		HandlerThread handlerThread = new HandlerThread("configuration-airdata-checkupdate-handler");
		handlerThread.start();
		mHandlerThreadLooper = handlerThread.getLooper();

		// Registered before the read is issued, so the version-information callback can reach the
		// Handler.
		mWatchFeaturesService.addListener(mWatchFeatureServiceListener);

		// The final true reads version information only. The checks here therefore compare version
		// fields alone, and aConditionDataInfo carries no watch condition bytes.
		loadConditionData(new IOnLoadConditionDataCallback() {
			@Override
			public void onLoad(ConditionDataInfo aConditionDataInfo) {

				// Runs on the handler thread. Quitting the looper and removing the listener here
				// is the whole teardown for this path; no finish call follows and no token was
				// taken.
				mHandlerThreadLooper.quit();
				mWatchFeaturesService.removeListener(mWatchFeatureServiceListener);
				
				Set<AirData.Type> updateTypeSet = new HashSet<>();

				// A null info means the read failed or timed out. The empty set is then reported.
				if (aConditionDataInfo != null) {
					AirData.Type currentAirDataType;
					currentAirDataType = AirData.Type.DST_INFO;
					// Each type is checked only for device types where AirData enables it. Every
					// type follows the same load, check, then release pattern, so memory use stays
					// at one data set at a time.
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
					// A device type uses either the SOTB watch software or the plain one, the same
					// choice nextFromDstData makes.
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
							// Needs the condition info because the loaders select files by the
							// watch's protected version.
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
						
						// Passing the setting's own isWriteBeforeWatchSoft makes the phase test in
						// checkUpdateBleFirm always match. This check therefore reports the BLE
						// firmware whichever phase would write it. With a null setting,
						// checkUpdateBleFirm returns false anyway.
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
				// Delivered on the handler thread after its looper has been told to quit, so the
				// callback gets no further messages on that thread.
				aCallback.onFinish(updateTypeSet);
			}
		}, true);
	}


    /**
     * Public entry point for the whole update chain. It waits for a
     * BLE_CONFIGURATION_AIR_DATA_SEQUENCE token, starts the handler thread, registers both
     * listeners and begins with DST data. It reports false at once when the connection has no
     * features service.
     */
    public void updateAirData() {
        if (mWatchFeaturesService == null) {
            Log.w(Log.Tag.BLUETOOTH, "AirDataSequence - updateAirData() not found CASIO Watch Features Service.");
            mCallback.onFinish(false);
            return;
        }
        Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - updateAirData() post");
        // Nothing inside run() executes until ConnectWatchClient hands over the token. The token
        // is kept in mConnectionProcessToken so that finish can release it.
        mConnectWatchClient.requestConnectionProcessToken(ConnectWatchClient.ConnectionProcessTokenType.BLE_CONFIGURATION_AIR_DATA_SEQUENCE, new ConnectWatchClient.ConnectionProcessTokenTask() {
            @Override
            protected void run(ConnectWatchClient.ConnectionProcessToken token) {
                Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - updateAirData() run");
                mConnectionProcessToken = token;

                // The thread, the looper and both registrations must be in place before
                // updateDstData issues its first read.
                HandlerThread handlerThread = new HandlerThread("configuration-airdata-handler");
                handlerThread.start();
                mHandlerThreadLooper = handlerThread.getLooper();

                // Relays the user's answers to writeData's Handler. finish removes it again.
                mGattClientService.addAirDataUserInterface(mAirDataUserInterface);
                mWatchFeaturesService.addListener(mWatchFeatureServiceListener);

                updateDstData();
            }
        });
    }

    // Continues the sequence from the watch software step in a new sequence instance,
    // once a foreground-only connection process token is granted.
    private void setRunUpdateAirDataOnForegroundTask(ConditionDataInfo aBeforeInfo) {
        // The new instance repeats the setup of updateAirData by hand. It starts at
        // nextFromDstData with aBeforeInfo, so DST data is not checked again and the watch
        // condition captured by the earlier run is reused without a fresh read.
        Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - setRunUpdateAirDataOnForegroundTask() post");
        mConnectWatchClient.requestConnectionProcessToken(ConnectWatchClient.ConnectionProcessTokenType.BLE_CONFIGURATION_AIR_DATA_SEQUENCE_ONLY_FOREGROUND, new ConnectWatchClient.ConnectionProcessTokenTask() {
            @Override
            protected void run(ConnectWatchClient.ConnectionProcessToken token) {
                Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - setRunUpdateAirDataOnForegroundTask() run");
                // The deferred run's callback does nothing. Its outcome reaches callers only
                // through finish's notifyAirDataUpdateCompletedAll and the progress and completion
                // notifications.
                BleConfigurationAirDataSequence sequence = new BleConfigurationAirDataSequence(mGattClientService, mConnectWatchClient, mDeviceType, mKindsOfConnection, new ISequenceCallback() {
                    @Override
                    public void onFinish(boolean aSequenceResult) {
                        //NOP
                    }
                });
                // The deferred instance releases this token in its own finish.
                sequence.mConnectionProcessToken = token;

                HandlerThread handlerThread = new HandlerThread("configuration-airdata-handler");
                handlerThread.start();
                sequence.mHandlerThreadLooper = handlerThread.getLooper();

                sequence.mGattClientService.addAirDataUserInterface(sequence.mAirDataUserInterface);
                sequence.mWatchFeaturesService.addListener(sequence.mWatchFeatureServiceListener);

                // aBeforeInfo is not null here, so nextFromDstData skips the reload and goes
                // straight to the watch software check.
                sequence.nextFromDstData(aBeforeInfo);
            }
        });
    }

    /**
     * Writes back the watch settings that readWatchSetting saved during a watch software update.
     * This happens only on a RECONNECT_RETURN_SETTING connection and only before the saved time
     * limit.
     */
    public void writeWatchSetting() {
        if (mWatchFeaturesService == null) {
            Log.w(Log.Tag.BLUETOOTH, "AirDataSequence - writeWatchSetting() not found CASIO Watch Features Service.");
            mCallback.onFinish(false);
            return;
        }

        // Any other connection kind clears the limit, so a later reconnect of the right kind no
        // longer writes the old settings back.
        if (mKindsOfConnection != RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_RECONNECT_RETURN_SETTING) {
            Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - writeWatchSetting() no update. kinds of connection is not target.");
            mWatchInfo.setTime(WatchInfo.TimeDataType.WRITE_WATCH_SETTING_LIMIT_ON_AIR_DATA, 0L);
            mCallback.onFinish(false);
            return;
        }

        // readWatchSetting stores now plus one hour as the limit. The field is cleared before the
        // comparison, so each saved limit allows one attempt at most. Example: saved at 10:00,
        // limit 11:00; a return-setting reconnect at 10:40 writes, one at 11:05 does not.
        long writeLimitTime = mWatchInfo.getTime(WatchInfo.TimeDataType.WRITE_WATCH_SETTING_LIMIT_ON_AIR_DATA);
        long currentTime = TimeCorrectInfo.getInstance().currentTimeMillis();
        mWatchInfo.setTime(WatchInfo.TimeDataType.WRITE_WATCH_SETTING_LIMIT_ON_AIR_DATA, 0L);
        Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - writeWatchSetting() writeLimitTime=" + writeLimitTime + ", current=" + currentTime);
        // A cleared limit of 0 is always below the current time, so nothing is written when no
        // settings read preceded this call.
        if (writeLimitTime < currentTime) {
            Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - writeWatchSetting() no update.");
            mCallback.onFinish(false);
            return;
        }

        Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - writeWatchSetting() post");
        mConnectWatchClient.requestConnectionProcessToken(ConnectWatchClient.ConnectionProcessTokenType.BLE_CONFIGURATION_AIR_DATA_SEQUENCE, new ConnectWatchClient.ConnectionProcessTokenTask() {
            @Override
            protected void run(ConnectWatchClient.ConnectionProcessToken token) {
                Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - writeWatchSetting() run");
                mConnectionProcessToken = token;

                HandlerThread handlerThread = new HandlerThread("configuration-airdata-handler");
                handlerThread.start();
                mHandlerThreadLooper = handlerThread.getLooper();

                mGattClientService.addAirDataUserInterface(mAirDataUserInterface);
                mWatchFeaturesService.addListener(mWatchFeatureServiceListener);

                // COMPLETED maps to success; both cancel states end the run with false.
                writeWatchSetting(new IOnWriteCallback() {
                    @Override
                    public void onWrite(WriteState aResult) {
                        finish(aResult == WriteState.COMPLETED);
                    }
                });
            }
        });
    }

    /**
     * Connection kinds for which every needed update is written at once: pairing and reconnects,
     * including their NOT_PARTTIME forms and the return-setting reconnect.
     */
    private boolean isManualConnection() {
        return ((mKindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_PAIRING) ||
                (mKindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_RECONNECT) ||
                (mKindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_RECONNECT_RETURN_SETTING) ||
                (mKindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_PAIRING_NOT_PARTTIME) ||
                (mKindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_RECONNECT_NOT_PARTTIME));
    }

    /**
     * Automatic NOT_PARTTIME reconnections, after link loss or after sleep release. These may
     * write only when isEnableUpdateForAutoConnectOnNotParttime allows it.
     */
    private boolean isAutoConnectOnNotPartime() {
        return ((mKindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_AUTO_CONNECT_LINK_LOSS_NOT_PARTTIME) ||
                (mKindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_AUTO_CONNECT_RELEASING_SLEEP_NOT_PARTTIME));
    }

    /**
     * True only while the app is in the foreground and the token did not come from the app-setting
     * path. Otherwise the step is handed to a foreground-only token and the current run stops.
     */
    private boolean isEnableUpdateForAutoConnectOnNotParttime() {
        boolean isApplicationInForeground = (CasioLib.getInstance().getActivityLifecycleCallbacks().isApplicationInForeground());
        boolean lockFromAppSetting = mConnectWatchClient.isGetConnectionProcessTokenFromAppSetting();
        Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - isEnableUpdateForNotPartTime()" +
                " isApplicationInForeground=" + isApplicationInForeground +
                ", lockFromAppSetting=" + lockFromAppSetting);
        return (isApplicationInForeground && (lockFromAppSetting == false));
    }

    /**
     * Connection kinds for which sendPleaseReconnectForAirDataUpdateNotification may post its
     * notice. The list includes both automatic NOT_PARTTIME kinds as well as the automatic time
     * connection.
     */
    private boolean isAutoTimeConnection() {
        return ((mKindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_AUTO_TIME_CONNECTION) ||
                (mKindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_AUTO_CONNECT_LINK_LOSS_NOT_PARTTIME) ||
                (mKindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_AUTO_CONNECT_RELEASING_SLEEP_NOT_PARTTIME));
    }

    /**
     * First step of the chain. Reads the full condition data, writes DST data when needed, and
     * otherwise passes the same info on, so no second read is done.
     */
    private void updateDstData() {
        Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - updateDstData()");
        loadConditionData(new IOnLoadConditionDataCallback() {
            @Override
            public void onLoad(ConditionDataInfo aInfo) {
                // Null comes from a failed read, a non-zero status or a timeout in
                // loadConditionData.
                if (aInfo == null) {
                    Log.w(Log.Tag.BLUETOOTH, "AirDataSequence - updateDstData() failed load condition data.");
                    finish(false);
                    return;
                }
                // DST data has no connection-kind gate: any connection that reaches this step
                // writes it when it is out of date.
                if ((isEnableAirDataForDeviceType(AirData.Type.DST_INFO, mDeviceType) == true)) {
                    loadDstDataFiles();
                    if (checkUpdateDstData(aInfo) == true) {
                        // writeDstData continues the chain itself, with nextFromDstData(null)
                        // after success or finish(false) after failure.
                        writeDstData(aInfo);
                        return;
                    }
                }
                nextFromDstData(aInfo);
            }
        });
    }

    private void nextFromDstData(ConditionDataInfo aInfo) {
        // Second step: watch software, SOTB or plain. A null aInfo means the previous step wrote
        // data, so the condition is read again to get the watch's new versions; a non-null one is
        // reused. The DST fields are cleared first, as they are no longer needed.
        Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - nextFromDstData()");
        mDstIdVersion = null;
        mDstIdSetting = null;
        mDstIdData = null;
        final IOnLoadConditionDataCallback callback = new IOnLoadConditionDataCallback() {
            @Override
            public void onLoad(ConditionDataInfo aInfo) {
                if (aInfo == null) {
                    Log.w(Log.Tag.BLUETOOTH, "AirDataSequence - nextFromDstData() failed load condition data.");
                    finish(false);
                    return;
                }
                if (mDeviceType.isUseSotbWatchSoft() == true) {
                    if ((isEnableAirDataForDeviceType(AirData.Type.SOTB_WATCH_SOFT, mDeviceType) == true)) {
                        loadSotbWatchSoftFiles();
                        if (checkUpdateSotbWatchSoft(aInfo) == true) {
                            // Manual connections update at once; the BLE firmware may go first if
                            // its setting places it before watch software.
                            if (isManualConnection() == true) {
                                updateBleFirmBeforeWriteWatchSoft(aInfo);
                            } else if (isAutoConnectOnNotPartime() == true) {
                                if (isEnableUpdateForAutoConnectOnNotParttime() == true) {
                                    updateBleFirmBeforeWriteWatchSoft(aInfo);
                                } else {
                                    setRunUpdateAirDataOnForegroundTask(aInfo);
                                    sendPleaseReconnectForAirDataUpdateNotification(WriteAirDataType.SOTB_WATCH_SOFT, aInfo);
                                    finish(false);
                                }
                            } else {
                                sendPleaseReconnectForAirDataUpdateNotification(WriteAirDataType.SOTB_WATCH_SOFT, aInfo);
                                finish(false);
                            }
                            // Each branch above has either started a write, which continues the
                            // chain itself, or finished the run, so the chain must stop here.
                            return;
                        }
                    }
                } else {
                    if ((isEnableAirDataForDeviceType(AirData.Type.WATCH_SOFT, mDeviceType) == true)) {
                        loadWatchSoftFiles(aInfo);
                        if (checkUpdateWatchSoft(aInfo) == true) {
                            if (isManualConnection() == true) {
                                updateBleFirmBeforeWriteWatchSoft(aInfo);
                            } else if (isAutoConnectOnNotPartime() == true) {
                                if (isEnableUpdateForAutoConnectOnNotParttime() == true) {
                                    updateBleFirmBeforeWriteWatchSoft(aInfo);
                                } else {
                                    setRunUpdateAirDataOnForegroundTask(aInfo);
                                    sendPleaseReconnectForAirDataUpdateNotification(WriteAirDataType.WATCH_SOFT, aInfo);
                                    finish(false);
                                }
                            } else {
                                sendPleaseReconnectForAirDataUpdateNotification(WriteAirDataType.WATCH_SOFT, aInfo);
                                finish(false);
                            }
                            return;
                        }
                    }
                }
                // Reached when watch software is disabled for this device type, its files failed
                // to load, or no update is needed.
                nextFromWatchSoft(aInfo);
            }
        };
        // Same reload rule as in every nextFrom* step: read only when the caller passed null.
        if (aInfo == null) {
            loadConditionData(callback);
        } else {
            callback.onLoad(aInfo);
        }
    }

    private void updateBleFirmBeforeWriteWatchSoft(@NonNull final ConditionDataInfo aInfo) {
        // Writes BLE firmware first when its setting places it before watch software and it is out
        // of date, then the watch software. A failed BLE write ends the run without touching watch
        // software. The connection-kind gating is the same as in the other steps.
        Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - updateBleFirmBeforeWriteWatchSoft()");
        final Runnable writeWatchSoftTask = new Runnable() {
            @Override
            public void run() {
                if (mDeviceType.isUseSotbWatchSoft() == true) {
                    writeSotbWatchSoft(aInfo);
                } else {
                    writeWatchSoft(aInfo);
                }
            }
        };
        if ((isEnableAirDataForDeviceType(AirData.Type.BLE_FIRM, mDeviceType) == true)) {
            loadBleFirmFiles();
            // With true, checkUpdateBleFirm succeeds only if the setting's isWriteBeforeWatchSoft
            // is also true. Firmware meant for the later phase is left to nextFromCasioFirm.
            if (checkUpdateBleFirm(aInfo, true) == true) {
                if (isManualConnection()) {
                    writeBleFirm(aInfo, new IOnWriteCallback() {
                        @Override
                        public void onWrite(WriteState aResult) {
                            Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - updateBleFirmBeforeWriteWatchSoft() writeBleFirm completed state=" + aResult);
                            if (aResult == WriteState.COMPLETED) {
                                writeWatchSoftTask.run();
                            } else {
                                finish(false);
                            }
                        }
                    });
                } else if (isAutoConnectOnNotPartime() == true) {
                    if (isEnableUpdateForAutoConnectOnNotParttime() == true) {
                        writeBleFirm(aInfo, new IOnWriteCallback() {
                            @Override
                            public void onWrite(WriteState aResult) {
                                Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - updateBleFirmBeforeWriteWatchSoft() writeBleFirm completed state=" + aResult);
                                if (aResult == WriteState.COMPLETED) {
                                    writeWatchSoftTask.run();
                                } else {
                                    finish(false);
                                }
                            }
                        });
                    } else {
                        // If the BLE firmware cannot be written now, watch software is not written
                        // either, and the notice is sent for BLE_FIRM.
                        setRunUpdateAirDataOnForegroundTask(aInfo);
                        sendPleaseReconnectForAirDataUpdateNotification(WriteAirDataType.BLE_FIRM, aInfo);
                        finish(false);
                    }
                } else {
                    sendPleaseReconnectForAirDataUpdateNotification(WriteAirDataType.BLE_FIRM, aInfo);
                    finish(false);
                }
                return;
            }
        }
        // No BLE firmware to write first, so watch software is written directly.
        writeWatchSoftTask.run();
    }

    private void nextFromWatchSoft(ConditionDataInfo aInfo) {
        // Third step: map data. The BLE firmware set and both watch software sets are cleared;
        // nextFromCasioFirm loads the BLE set again if it needs it.
        Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - nextFromWatchSoft()");
        mBleFirmVersion = null;
        mBleFirmSetting = null;
        mBleFirmData = null;
        mWatchSoftVersion = null;
        mWatchSoftSetting = null;
        mWatchSoftData = null;
        mSotbWatchSoftVersion = null;
        mSotbWatchSoftSetting = null;
        final IOnLoadConditionDataCallback callback = new IOnLoadConditionDataCallback() {
            @Override
            public void onLoad(ConditionDataInfo aInfo) {
                if (aInfo == null) {
                    Log.w(Log.Tag.BLUETOOTH, "AirDataSequence - nextFromWatchSoft() failed load condition data.");
                    finish(false);
                    return;
                }
                if ((isEnableAirDataForDeviceType(AirData.Type.MAP, mDeviceType) == true)) {
                    loadGpsMapFiles();
                    if (checkUpdateGpsMap(aInfo) == true) {
                        if (isManualConnection()) {
                            writeGpsMap(aInfo);
                        } else if (isAutoConnectOnNotPartime() == true) {
                            if (isEnableUpdateForAutoConnectOnNotParttime() == true) {
                                writeGpsMap(aInfo);
                            } else {
                                setRunUpdateAirDataOnForegroundTask(aInfo);
                                sendPleaseReconnectForAirDataUpdateNotification(WriteAirDataType.MAP, aInfo);
                                finish(false);
                            }
                        } else {
                            sendPleaseReconnectForAirDataUpdateNotification(WriteAirDataType.MAP, aInfo);
                            finish(false);
                        }
                        return;
                    }
                }
                nextFromGpsMap(aInfo);
            }
        };
        if (aInfo == null) {
            loadConditionData(callback);
        } else {
            callback.onLoad(aInfo);
        }
    }

    /**
     * Completion callback of writeData and of the wrappers built on it, such as writeBleFirm and
     * writeWatchSetting. It receives the state the transfer ended in.
     */
    private interface IOnWriteCallback {
		/**
		 * 書き込みの状態を通知する
		 * @param state 書き込みの状態
		 */
		void onWrite(WriteState aResult);
    }

    /**
     * WRITING is the state a transfer starts in. COMPLETED is set when the watch ends the
     * transaction of a non-watch-software type. CANCEL_NORMAL follows MSG_INTERRUPT_NORMAL, such
     * as a refusal, a user answer of no, or a wait that ran out. CANCEL_ABNORMAL follows errors
     * and fail reasons from the watch.
     */
    private enum WriteState {
        WRITING,
        COMPLETED,
        CANCEL_NORMAL,
        CANCEL_ABNORMAL,
    }

    /*
     * AirDataの転送を行うクラス
     */


    ///////////////////////////////////////////////////////////////////////////
    // private inner class
    ///////////////////////////////////////////////////////////////////////////
    private static class WriteDataInfo {
        /**
         * The type selects the DRSP category, the progress type and whether a watch-setting read
         * follows. mTotalDataLength and both acceptors go to the watch in the air-data
         * information. mData is null for SONY_FIRM and SOTB_WATCH_SOFT, whose image is chosen per
         * area once the watch reports its parameters.
         */
        public WriteAirDataType mDataType;
		/** 書き込むデータ本体 */
		public byte[] mData;
		/** 書き込むデータの総データ長 */
		public long mTotalDataLength;

		/** 書き込むデータのバージョン情報 */
		public byte[] mVersionInformation;
		/** 書き込み先 Acceptor1 */
		public int mAcceptor1;
		/** 書き込み先 Acceptor2 */
		public int mAcceptor2;
    }
    //endregion


    ///////////////////////////////////////////////////////////////////////////
    // private
    ///////////////////////////////////////////////////////////////////////////
    // region private method
    private void nextFromGpsMap(ConditionDataInfo aInfo) {
        // Fourth step: the SONY_FIRM image, gated like the map step. When the device type does not
        // enable this type, the chain moves on with the same info and no reload.
        Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - nextFromGpsMap()");
        mMapVersion = null;
        mMapSetting = null;
        mMapData = null;
        IOnLoadConditionDataCallback postFunc = new IOnLoadConditionDataCallback() {
            @Override
            public void onLoad(ConditionDataInfo aInfo) {
                if (aInfo == null) {
                    Log.w(Log.Tag.BLUETOOTH, "AirDataSequence - nextFromGpsMap() failed load condition data.");
                    finish(false);
                    return;
                }

                if (!isEnableAirDataForDeviceType(AirData.Type.SONY_FIRM, mDeviceType)) {
                    nextFromSonyFirm(aInfo);
                    return;
                }

                loadSonyFirmFiles();
                if (checkUpdateSonyFirm(aInfo)) {
                    if (isManualConnection()) {
                        writeSonyFirm(aInfo);
                    } else if (isAutoConnectOnNotPartime()) {
                        if (isEnableUpdateForAutoConnectOnNotParttime()) {
                            writeSonyFirm(aInfo);
                        } else {
                            setRunUpdateAirDataOnForegroundTask(aInfo);
                            sendPleaseReconnectForAirDataUpdateNotification(WriteAirDataType.SONY_FIRM, aInfo);
                            finish(false);
                        }
                    } else {
                        sendPleaseReconnectForAirDataUpdateNotification(WriteAirDataType.SONY_FIRM, aInfo);
                        finish(false);
                    }
                } else {
                    nextFromSonyFirm(aInfo);
                }
            }
        };
        if (aInfo == null) {
            loadConditionData(postFunc);
        } else {
            postFunc.onLoad(aInfo);
        }
    }


    private void nextFromSonyFirm(ConditionDataInfo aInfo) {
        // Fifth step: the CASIO_FIRM image, gated like the map step. The SONY_FIRM fields are
        // cleared first.
        Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - nextFromGpsMap()");
        mSonyFirmVersion = null;
        mSonyFirmSetting = null;
        IOnLoadConditionDataCallback postFunc = new IOnLoadConditionDataCallback() {
            @Override
            public void onLoad(ConditionDataInfo aInfo) {
                if (aInfo == null) {
                    Log.w(Log.Tag.BLUETOOTH, "AirDataSequence - nextFromSonyFirm() failed load condition data.");
                    finish(false);
                    return;
                }

                if (!isEnableAirDataForDeviceType(AirData.Type.CASIO_FIRM, mDeviceType)) {
                    nextFromCasioFirm(aInfo);
                    return;
                }

                loadCasioFirmFiles();
                if (checkUpdateCasioFirm(aInfo)) {
                    if (isManualConnection()) {
                        writeCasioFirm(aInfo);
                    } else if (isAutoConnectOnNotPartime()) {
                        if (isEnableUpdateForAutoConnectOnNotParttime()) {
                            writeCasioFirm(aInfo);
                        } else {
                            setRunUpdateAirDataOnForegroundTask(aInfo);
                            sendPleaseReconnectForAirDataUpdateNotification(WriteAirDataType.CASIO_FIRM, aInfo);
                            finish(false);
                        }
                    } else {
                        sendPleaseReconnectForAirDataUpdateNotification(WriteAirDataType.CASIO_FIRM, aInfo);
                        finish(false);
                    }
                } else {
                    nextFromCasioFirm(aInfo);
                }
            }
        };
        if (aInfo == null) {
            loadConditionData(postFunc);
        } else {
            postFunc.onLoad(aInfo);
        }
    }


    private void nextFromCasioFirm(ConditionDataInfo aInfo) {
        // Sixth step: BLE firmware whose setting places it after watch software, hence
        // checkUpdateBleFirm with false. A successful write, or nothing to write, leads to
        // nextFromBleFirm and finish(true).
        Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - nextFromCasioFirm()");
        mCasioFirmVersion = null;
        mCasioFirmSetting = null;
        mCasioFirmData = null;
        IOnLoadConditionDataCallback postFunc = new IOnLoadConditionDataCallback() {
            @Override
            public void onLoad(ConditionDataInfo aInfo) {
                if (aInfo == null) {
                    Log.w(Log.Tag.BLUETOOTH, "AirDataSequence - nextFromSonyFirm() failed load condition data.");
                    finish(false);
                    return;
                }

                if (!isEnableAirDataForDeviceType(AirData.Type.BLE_FIRM, mDeviceType)) {
                    nextFromBleFirm();
                    return;
                }

                loadBleFirmFiles();
                if (checkUpdateBleFirm(aInfo, false)) {
                    if (isManualConnection()) {
                        writeBleFirm(aInfo, new IOnWriteCallback() {
                            @Override
                            public void onWrite(WriteState aState) {
                                Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - nextFromCasioFirm() writeBleFirm completed state=" + aState);
                                if (aState == WriteState.COMPLETED) {
                                    nextFromBleFirm();
                                } else {
                                    finish(false);
                                }
                            }
                        });
                    } else if (isAutoConnectOnNotPartime()) {
                        if (isEnableUpdateForAutoConnectOnNotParttime()) {
                            writeBleFirm(aInfo, new IOnWriteCallback() {
                                @Override
                                public void onWrite(WriteState aState) {
                                    Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - nextFromCasioFirm() writeBleFirm completed state=" + aState);
                                    if (aState == WriteState.COMPLETED) {
                                        nextFromBleFirm();
                                    } else {
                                        finish(false);
                                    }
                                }
                            });
                        } else {
                            setRunUpdateAirDataOnForegroundTask(aInfo);
                            sendPleaseReconnectForAirDataUpdateNotification(WriteAirDataType.BLE_FIRM, aInfo);
                            finish(false);
                        }
                    } else {
                        sendPleaseReconnectForAirDataUpdateNotification(WriteAirDataType.BLE_FIRM, aInfo);
                        finish(false);
                    }
                } else {
                    nextFromBleFirm();
                }
            }
        };
        if (aInfo == null) {
            loadConditionData(postFunc);
        } else {
            postFunc.onLoad(aInfo);
        }
    }


    private void nextFromBleFirm() {
        // Last step of the chain, reporting success. Reaching it means every step either wrote its
        // data or had nothing to write; steps that deferred or failed have already called
        // finish(false).
        Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - nextFromBleFirm()");
        mBleFirmVersion = null;
        mBleFirmSetting = null;
        mBleFirmData = null;
        finish(true);
    }


    private void finish(boolean aIsCompleted) {
        // Ends a run. It quits the looper, unregisters the user relay and the listener, releases
        // the token once, then reports to mCallback and tells the service the air-data work for
        // this device is over. A second call would call mCallback again.
        Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - finish()");
        // Quitting drops the messages still queued, such as pending watchdog timeouts, so they
        // never reach the phase Handler.
        mHandlerThreadLooper.quit();
        mGattClientService.removeAirDataUserInterface(mAirDataUserInterface);
        mWatchFeaturesService.removeListener(mWatchFeatureServiceListener);
        if (mConnectionProcessToken != null) {
            mConnectionProcessToken.releaseToken();
            mConnectionProcessToken = null;
        }
        mCallback.onFinish(aIsCompleted);
        mGattClientService.notifyAirDataUpdateCompletedAll(mConnectWatchClient.getDevice());
    }


    private static boolean isEnableAirDataForDeviceType(AirData.Type aType, CasioLibUtil.DeviceType aDeviceType) {
        // Wraps AirData.isEnableAirDataForDeviceType only to log the types that are turned off for
        // this device type.
        if (AirData.isEnableAirDataForDeviceType(aType, aDeviceType)) {
            return true;
        } else {
            Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - isEnableAirDataForDeviceType() return false. airDataType=" + aType + ", deviceType=" + aDeviceType);
        }
        return false;
    }


    // region DST
    private void loadDstDataFiles() {
        // The version, setting and data files load in a chain: isUsePreset from the version picks
        // the file source, and the setting names the data file. If any link fails, the three
        // fields keep their current values.
        DstIdVersion version = DstIdVersion.load(mGattClientService, mDeviceType);
        DstIdSetting setting = (version == null ? null : DstIdSetting.load(mGattClientService, version.isUsePreset(), mDeviceType));
        DstIdData data = (setting == null ? null : DstIdData.load(mGattClientService, version.isUsePreset(), mDeviceType, setting.getFileName()));
        if (version != null && setting != null && data != null) {
            mDstIdVersion = version;
            mDstIdSetting = setting;
            mDstIdData = data;
        }
    }


    private boolean checkUpdateDstData(ConditionDataInfo aInfo) {
        // Missing files mean no update. The force-update config means yes even if the setting is
        // disabled. A disabled setting means no. Only then are the versions compared.
        if (mDstIdVersion == null || mDstIdSetting == null) {
            Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - checkUpdateDstData() nothing data.");
            return false;
        }

        if (CasioLib.getInstance().getConfig().mForceUpdateAirDataTypes.contains(AirData.Type.DST_INFO)) {
            Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - checkUpdateDstData() setting is force update.");
            return true;
        }

        if (!mDstIdSetting.isEnable()) {
            Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - checkUpdateDstData() setting is disable.");
            return false;
        }

        // Some device types skip the DST id comparison; only the DST version then decides.
        boolean needCheckDstId = !mDeviceType.isNoCheckAirDataVersionDstId();
        int dstVerWatch = RemoteCasioWatchFeaturesService.VersionInformation.DST_VERSION.getVersion(aInfo.getVersionInformation());
        int dstVerApp = mAirData.getDstInfo().getDstVersion().getWatchVersion();
        int dstIdWatch = RemoteCasioWatchFeaturesService.VersionInformation.DST_ID.getVersion(aInfo.getVersionInformation());
        int dstIdApp = mDstIdVersion.getAppVersion();
        Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - checkUpdateDstData() checkDstId=" + needCheckDstId
                + ", dst-ver watch=" + dstVerWatch + ", app=" + dstVerApp
                + ", dst-id watch=" + dstIdWatch + ", app=" + dstIdApp);
        // A negative value on either side marks an unreadable version, and then no update is made.
        if (dstVerWatch < 0 || dstVerApp < 0 || (needCheckDstId && (dstIdWatch < 0 || dstIdApp < 0))) {
            Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - checkUpdateDstData() invalid version data.");
            return false;
        }

        // No update only when the watch is at least as new on every compared field. Example: watch
        // DST version 3, app 4, update. Watch 4, app 4, ids checked, watch id 2, app 3, update.
        // Watch 4, app 4, ids 3 and 3, no update.
        if (dstVerWatch >= dstVerApp && (!needCheckDstId || dstIdWatch >= dstIdApp)) {
            Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - checkUpdateDstData() no update.");
            return false;
        }
        return true;
    }

    private void writeDstData(ConditionDataInfo aInfo) {
        // Builds the DST transfer. The watch first receives a copy of its version information with
        // the DST version and DST id replaced by the app's values, then a payload of a 512-byte
        // rule header followed by the DST id data.
        WriteDataInfo info = new WriteDataInfo();
        info.mDataType = WriteAirDataType.DST_INFO;
        // The copy leaves the bytes held in aInfo as they were read from the watch.
        byte[] versionInfo = Arrays.copyOf(aInfo.getVersionInformation(), aInfo.getVersionInformation().length);
        RemoteCasioWatchFeaturesService.VersionInformation.DST_VERSION.setVersion(versionInfo, mAirData.getDstInfo().getDstVersion().getWatchVersion());
        RemoteCasioWatchFeaturesService.VersionInformation.DST_ID.setVersion(versionInfo, mDstIdVersion.getAppVersion());
        info.mVersionInformation = versionInfo;
        // The total sent to the watch counts the 512-byte header on top of the setting's data
        // length. WriteData slices mData, which carries the same header in front of the DST id
        // data.
        info.mTotalDataLength = mDstIdSetting.getDataLength() + 512L;
        info.mAcceptor1 = mDstIdSetting.getAcceptor1();
        info.mAcceptor2 = mDstIdSetting.getAcceptor2();
        byte[] dstIdData = mDstIdData.getData();
        // the first 512 bytes hold the DST rules, followed by the DST id data
        byte[] writeData = new byte[dstIdData.length + 512];
        // Header bytes that no rule entry covers stay 0xFF.
        Arrays.fill(writeData, 0, 512, (byte) 0xFF);
        DstRules dstRule = DstRules.loadDstRules(mGattClientService, AirDataConfig.DstInfoFiles.DstRule.RULE_2);
        // An empty rule set means the rule file could not be loaded. The run ends, since the
        // header cannot be built.
        if (dstRule.getSize() == 0) {
            Log.w(Log.Tag.BLUETOOTH, "failed load dst_rule_2 file.");
            finish(false);
            return;
        }

        int offset = 0;
        // Rule entries are packed back to back from offset 0, in load order.
        for (int i = 0, len = dstRule.getSize(); i < len; ++i) {
            byte[] ruleData = dstRule.getData(i);
            System.arraycopy(ruleData, 0, writeData, offset, ruleData.length);
            offset += ruleData.length;
        }
        // The DST id data always starts at byte 512, however many bytes the rules used.
        System.arraycopy(dstIdData, 0, writeData, 512, dstIdData.length);
        info.mData = writeData;

        writeData(info, new IOnWriteCallback() {
            @Override
            public void onWrite(WriteState aState) {
                if (aState == WriteState.COMPLETED) {
                    // After a successful write, the connection's remote value cache is copied into
                    // WatchInfo and saved through updateWatchInfo; every write* method does the
                    // same.
                    mWatchInfo.setRemoteValueCache(mConnectWatchClient.getRemoteValueCache());
                    mGattClientService.updateWatchInfo(mWatchInfo);
                }

                if (aState == WriteState.COMPLETED) {
                    // null makes nextFromDstData read the watch's versions again, now including
                    // the new DST values.
                    nextFromDstData(null);
                } else {
                    finish(false);
                }
            }
        });
    }

    // endregion DST


    // region Watch Soft
    private void loadWatchSoftFiles(ConditionDataInfo aInfo) {
        // The watch's PROTECT_WATCH_SOFT version is passed to all three loaders, so the files
        // chosen depend on the value the watch reports.
        int protectVersion = RemoteCasioWatchFeaturesService.VersionInformation.PROTECT_WATCH_SOFT.getVersion(aInfo.getVersionInformation());
        WatchSoftVersion version = WatchSoftVersion.load(
                mGattClientService, mDeviceType,
                protectVersion
        );
        WatchSoftSetting setting = (version == null ? null : WatchSoftSetting.load(
                mGattClientService, version.isUsePreset(), mDeviceType,
                protectVersion
        ));
        WatchSoftData data = (setting == null ? null : WatchSoftData.load(
                mGattClientService, version.isUsePreset(), mDeviceType, setting.getFileName(),
                protectVersion
        ));
        // Fields change only if version, setting and image all loaded.
        if (version != null && setting != null && data != null) {
            mWatchSoftVersion = version;
            mWatchSoftSetting = setting;
            mWatchSoftData = data;
        }
    }


    private boolean checkUpdateWatchSoft(ConditionDataInfo aInfo) {
        // The gate order is the same as for DST, with two differences. The force-update config is
        // only logged on RECONNECT_RETURN_SETTING connections. Only the REWRITABLE_WATCH_SOFT
        // version is compared, while the protected version is just logged.
        if (mWatchSoftVersion == null || mWatchSoftSetting == null) {
            Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - checkUpdateWatchSoft() nothing data.");
            return false;
        }

        // On a RECONNECT_RETURN_SETTING connection a forced update falls through, and the setting
        // and version checks below decide.
        if (CasioLib.getInstance().getConfig().mForceUpdateAirDataTypes.contains(AirData.Type.WATCH_SOFT)) {
            // kind of connection 5: reconnect
            if (mKindsOfConnection != RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_RECONNECT_RETURN_SETTING) {
                Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - checkUpdateWatchSoft() setting is force update.");
                return true;
            } else {
                Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - checkUpdateWatchSoft() setting is force update, kind-of-connection is reconnect return setting.");
            }
        }

        if (!mWatchSoftSetting.isEnable()) {
            Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - checkUpdateWatchSoft() setting is disable.");
            return false;
        }

        int watchVer = RemoteCasioWatchFeaturesService.VersionInformation.PROTECT_WATCH_SOFT.getVersion(aInfo.getVersionInformation());
        int dataVer = RemoteCasioWatchFeaturesService.VersionInformation.REWRITABLE_WATCH_SOFT.getVersion(aInfo.getVersionInformation());
        int appVer = mWatchSoftVersion.getAppVersion();
        Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - checkUpdateWatchSoft() protect-ver=" + watchVer + ", ver watch=" + dataVer + ", app=" + appVer);
        if (dataVer < 0 || appVer < 0) {
            Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - checkUpdateWatchSoft() invalid version data.");
            return false;
        }

        // Example: watch 12 and app 13 means an update; watch 13 and app 13 means none.
        if (dataVer >= appVer) {
            Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - checkUpdateWatchSoft() no update.");
            return false;
        }
        return true;
    }
    // endregion Watch Soft
    //endregion private

	/*
	 * BLE configuration の AirData 送信シーケンス
	 */

	/**
	 * WatchSoft writeのシーケンス
	 * @param info ConditionDataInfo mVersionInformation
	 */
	private void writeWatchSoft(ConditionDataInfo info) {
		// Only the REWRITABLE_WATCH_SOFT field of the copied version information is replaced. The
		// whole image is in mData from the start.
		WriteDataInfo writeInfo = new WriteDataInfo();
		writeInfo.mDataType = WriteAirDataType.WATCH_SOFT;
		byte[] ver = Arrays.copyOf(info.getVersionInformation(), info.getVersionInformation().length);
		RemoteCasioWatchFeaturesService.VersionInformation.REWRITABLE_WATCH_SOFT.setVersion(ver, mWatchSoftVersion.getAppVersion());
		writeInfo.mVersionInformation = ver;
		writeInfo.mTotalDataLength = mWatchSoftSetting.getDataLength();
		writeInfo.mAcceptor1 = mWatchSoftSetting.getAcceptor1();
		writeInfo.mAcceptor2 = mWatchSoftSetting.getAcceptor2();
		writeInfo.mData = mWatchSoftData.getData();

		// For WATCH_SOFT, writeData does not simply end at the watch's end transaction; it goes on
		// to readWatchSetting, which saves the watch settings for the later writeWatchSetting
		// call.
		writeData(writeInfo, new IOnWriteCallback() {
			@Override
			public void onWrite(BleConfigurationAirDataSequence.WriteState state) {
				if (state == BleConfigurationAirDataSequence.WriteState.COMPLETED) {
					mWatchInfo.setRemoteValueCache(mConnectWatchClient.getRemoteValueCache());
					mGattClientService.updateWatchInfo(mWatchInfo);
				}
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
		// Only the version and the setting are loaded here. The image for area 0 or 1 is loaded
		// later by loadSotbWatchSoftData, once the watch reports its area number.
		final SotbWatchSoftVersion ver = SotbWatchSoftVersion.load(mGattClientService, mDeviceType);
		final SotbWatchSoftSetting stg = (ver == null) ? null : SotbWatchSoftSetting.load(mGattClientService, ver.isUsePreset(), mDeviceType);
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
		// Called from writeData's Handler on the current-parameter message. Area 0 and 1 map to
		// the setting's two file names. Any other area, missing files or a failed load return
		// null, which makes writeData interrupt abnormally.
		final SotbWatchSoftVersion ver = mSotbWatchSoftVersion;
		final SotbWatchSoftSetting stg = mSotbWatchSoftSetting;
		if (ver == null || stg == null) {
			Log.w(Log.Tag.BLUETOOTH, "AirDataSequence - loadSotbWatchSoftData() version or setting is null.");
			return null;
		}

		String fileName = null;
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
		// Same gate order as the other checks; the REWRITABLE_WATCH_SOFT field is compared with
		// the app version.
		final SotbWatchSoftVersion ver = mSotbWatchSoftVersion;
		final SotbWatchSoftSetting stg = mSotbWatchSoftSetting;
		if (ver == null || stg == null) {
			Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - checkUpdateSotbWatchSoft() nothing data.");
			return false;
		}

		if (CasioLib.getInstance().getConfig().mForceUpdateAirDataTypes.contains(AirData.Type.SOTB_WATCH_SOFT)) {
			Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - checkUpdateSotbWatchSoft() setting is force update.");
			return true;
		}

		if (!stg.isEnable()) {
			Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - checkUpdateSotbWatchSoft() setting is disable.");
			return false;
		}

		final int watchVersion = RemoteCasioWatchFeaturesService.VersionInformation.REWRITABLE_WATCH_SOFT.getVersion(info.getVersionInformation());
		final int appVersion = ver.getAppVersion();
		Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - checkUpdateSotbWatchSoft() ver watch=" + watchVersion + ", app=" + appVersion);
		if (watchVersion < 0 || appVersion < 0) {
			// invalid version data
			Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - checkUpdateSotbWatchSoft() invalid version data.");
			return false;
		}
		// Example: watch 4 and app 5 means an update; watch 5 and app 5 means none.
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
		// Only the REWRITABLE_WATCH_SOFT field of the copy changes.
		RemoteCasioWatchFeaturesService.VersionInformation.REWRITABLE_WATCH_SOFT.setVersion(ver, mSotbWatchSoftVersion.getAppVersion());
		writeInfo.mVersionInformation = ver;
		writeInfo.mTotalDataLength = mSotbWatchSoftSetting.getDataLength();
		writeInfo.mAcceptor1 = mSotbWatchSoftSetting.getAcceptor1();
		writeInfo.mAcceptor2 = mSotbWatchSoftSetting.getAcceptor2();
		// mData stays null. WriteData starts empty and receives the image of the area the watch
		// names in its current-parameter notification.
		writeInfo.mData = null;

		writeData(writeInfo, new IOnWriteCallback() {
			@Override
			public void onWrite(BleConfigurationAirDataSequence.WriteState state) {
				if (state == BleConfigurationAirDataSequence.WriteState.COMPLETED) {
					mWatchInfo.setRemoteValueCache(mConnectWatchClient.getRemoteValueCache());
					mGattClientService.updateWatchInfo(mWatchInfo);
				}
				if (state == BleConfigurationAirDataSequence.WriteState.COMPLETED) {
					// Reread, then the map step.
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
		// The version, setting and map image load in a chain; the fields change only if all three
		// are present.
		final MapVersion ver = MapVersion.load(mGattClientService, mDeviceType);
		final MapSetting stg = (ver == null) ? null : MapSetting.load(mGattClientService, ver.isUsePreset(), mDeviceType);
		final MapData data = (stg == null) ? null : MapData.load(mGattClientService, ver.isUsePreset(), mDeviceType, stg.getFileName());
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
		// Two version pairs are compared, the map and TZ_DST_TBL, with both app values taken from
		// MapVersion. Either one being newer in the app triggers the write.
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
		// Example: map 5 and 5, table 7 and 8, update. Map 5 and 5, table 8 and 8, no update. Map
		// 6 and 5 with table 8 and 8, no update, since the watch is newer.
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
		// Both fields of the copy are set to the app's values before it is written to the watch
		// ahead of the data.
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
					// Reread, then the SONY_FIRM step.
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
		// Like the SOTB loader: only version and setting are loaded now, and the image follows per
		// area.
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
		// Works like loadSotbWatchSoftData: area 0 or 1 selects the file, and any failure returns
		// null, which writeData treats as an abnormal interrupt.
		final SonyFirmVersion ver = mSonyFirmVersion;
		final SonyFirmSetting stg = mSonyFirmSetting;
		if (ver == null || stg == null) {
			Log.w(Log.Tag.BLUETOOTH, "AirDataSequence - loadSonyFirmData() version or setting is null.");
			return null;
		}

		String fileName = null;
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
		// The SONY_FIRM field of the watch's version information is compared with the app version
		// after the usual gates.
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
		if (watchVersion < 0 || appVersion < 0) {
			// invalid version data
			Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - checkUpdateSonyFirm() invalid version data.");
			return false;
		}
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
		// Only the SONY_FIRM field of the copy changes.
		RemoteCasioWatchFeaturesService.VersionInformation.SONY_FIRM.setVersion(ver, mSonyFirmVersion.getAppVersion());
		writeInfo.mVersionInformation = ver;
		writeInfo.mTotalDataLength = mSonyFirmSetting.getDataLength();
		writeInfo.mAcceptor1 = mSonyFirmSetting.getAcceptor1();
		writeInfo.mAcceptor2 = mSonyFirmSetting.getAcceptor2();
		// mData stays null until the watch reports the area, as for SOTB watch software.
		writeInfo.mData = null;

		writeData(writeInfo, new IOnWriteCallback() {
			@Override
			public void onWrite(BleConfigurationAirDataSequence.WriteState state) {
				if (state == BleConfigurationAirDataSequence.WriteState.COMPLETED) {
					mWatchInfo.setRemoteValueCache(mConnectWatchClient.getRemoteValueCache());
					mGattClientService.updateWatchInfo(mWatchInfo);
				}
				if (state == BleConfigurationAirDataSequence.WriteState.COMPLETED) {
					// Reread, then the CASIO_FIRM step.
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
		// Version, setting and image load in a chain; the fields change only if all three are
		// present.
		final CasioFirmVersion ver = CasioFirmVersion.load(mGattClientService, mDeviceType);
		final CasioFirmSetting stg = (ver == null) ? null : CasioFirmSetting.load(mGattClientService, ver.isUsePreset(), mDeviceType);
		final CasioFirmData data = (stg == null) ? null : CasioFirmData.load(mGattClientService, ver.isUsePreset(), mDeviceType, stg.getFileName());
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
		// The CASIO_FIRM field of the watch's version information is compared with the app version
		// after the usual gates.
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
		if (watchVersion >= appVersion) {
			// update不要
			Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - checkUpdateCasioFirm() no update.");
			return false;
		}
		return true;
	}


    /**
     * CASIOファームウェアを書き込む
     */
    private void writeCasioFirm(ConditionDataInfo conditionData) {
        // Only the CASIO_FIRM field of the copied version information is replaced; the image is
        // ready in mData.
        WriteDataInfo writeDataInfo = new WriteDataInfo();
        writeDataInfo.mDataType = WriteAirDataType.CASIO_FIRM;
        {
            // バージョン情報更新
            byte[] versionInformation = Arrays.copyOf(conditionData.getVersionInformation(),
                    conditionData.getVersionInformation().length);
            RemoteCasioWatchFeaturesService.VersionInformation.CASIO_FIRM
                    .setVersion(versionInformation, mCasioFirmVersion.getAppVersion());
            writeDataInfo.mVersionInformation = versionInformation;
        }
        writeDataInfo.mTotalDataLength = mCasioFirmSetting.getDataLength();
        writeDataInfo.mAcceptor1 = mCasioFirmSetting.getAcceptor1();
        writeDataInfo.mAcceptor2 = mCasioFirmSetting.getAcceptor2();
        writeDataInfo.mData = mCasioFirmData.getData();

        writeData(writeDataInfo, new IOnWriteCallback() {
            @Override
            public void onWrite(WriteState state) {
                if (state == WriteState.COMPLETED) {
                    mWatchInfo.setRemoteValueCache(mConnectWatchClient.getRemoteValueCache());
                    mGattClientService.updateWatchInfo(mWatchInfo);
                }
                if (state == WriteState.COMPLETED) {
                    // Reread, then the BLE firmware step.
                    nextFromCasioFirm(null);
                } else {
                    finish(false);
                }
            }
        });
    }

    /**
     * Version, setting and image load in a chain. A failed link returns early and the fields keep
     * their current values.
     */
    private void loadBleFirmFiles() {
        BleFirmVersion bleFirmVersion = BleFirmVersion.load(mGattClientService, mDeviceType);
        BleFirmSetting bleFirmSetting = bleFirmVersion == null ? null : BleFirmSetting.load(
                mGattClientService, bleFirmVersion.isUsePreset(), mDeviceType);
        BleFirmData bleFirmData = bleFirmSetting == null ? null : BleFirmData.load(mGattClientService,
                bleFirmVersion.isUsePreset(), mDeviceType, bleFirmSetting.getFileName());
        if (bleFirmVersion == null || bleFirmSetting == null || bleFirmData == null) {
            return;
        }
        mBleFirmVersion = bleFirmVersion;
        mBleFirmSetting = bleFirmSetting;
        mBleFirmData = bleFirmData;
    }

    /**
     * 時計のベースとなるプログラムのバージョンをチェックして自動更新をするかチェックする
     */
    private boolean checkUpdateBleFirm(ConditionDataInfo conditionData, boolean isWriteBeforeWatchSoft) {
        // isWriteBeforeWatchSoft is the phase asking: true from updateBleFirmBeforeWriteWatchSoft,
        // false from nextFromCasioFirm, and the setting's own value from checkUpdate.
        if (mBleFirmVersion == null || mBleFirmSetting == null) {
            Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - checkUpdateBleFirm() nothing data.");
            return false;
        }

        // 設定が一致しない場合は一致したタイミング時に書き込む
        if (mBleFirmSetting.isWriteBeforeWatchSoft() != isWriteBeforeWatchSoft) {
            Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - checkUpdateBleFirm() isBeforeWatchSoft setting=" + mBleFirmSetting.isWriteBeforeWatchSoft()
                    + ", arg=" + isWriteBeforeWatchSoft);
            return  false;
        }

        // 強制更新が定義されている場合は更新を優先させる
        if (CasioLib.getInstance().getConfig().mForceUpdateAirDataTypes.contains(AirData.Type.BLE_FIRM)) {
            Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - checkUpdateBleFirm() setting is force update.");
            return true;
        }

        // 設定で無効になっている場合は更新しない
        if (!mBleFirmSetting.isEnable()) {
            Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - checkUpdateBleFirm() setting is disable.");
            return false;
        }

        // ファームウェアの更新が必要かチェックする
        int watchBleFirmVer = RemoteCasioWatchFeaturesService.VersionInformation.BLE_FIRM_VER.getVersion(conditionData.getVersionInformation());
        int appBleFirmVer = mBleFirmVersion.getAppVersion();
        Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - checkUpdateBleFirm() ver watch=" + watchBleFirmVer
                + ", app=" + appBleFirmVer);

        // バージョン情報が不正
        if (watchBleFirmVer < 0 || appBleFirmVer < 0) {
            Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - checkUpdateBleFirm() invalid version data.");
            return false;
        }

        // 時計のバージョンが最新の場合は更新不要
        if (watchBleFirmVer >= appBleFirmVer) {
            Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - checkUpdateBleFirm() no update.");
            return false;
        }

        return true;
    }

    /**
     * BLEファームウェアを書き込む
     */
    private void writeBleFirm(ConditionDataInfo conditionData, final IOnWriteCallback aCallback) {
        // Unlike the other write methods, it hands the final state to aCallback instead of picking
        // the next step itself, because two phases use it with different next steps.
        WriteDataInfo writeDataInfo = new WriteDataInfo();
        writeDataInfo.mDataType = WriteAirDataType.BLE_FIRM;
        {
            // バージョン情報更新
            byte[] versionInformation = Arrays.copyOf(conditionData.getVersionInformation(),
                    conditionData.getVersionInformation().length);
            RemoteCasioWatchFeaturesService.VersionInformation.BLE_FIRM_VER
                    .setVersion(versionInformation, mBleFirmVersion.getAppVersion());
            writeDataInfo.mVersionInformation = versionInformation;
        }
        writeDataInfo.mTotalDataLength = mBleFirmSetting.getDataLength();
        writeDataInfo.mAcceptor1 = mBleFirmSetting.getAcceptor1();
        writeDataInfo.mAcceptor2 = mBleFirmSetting.getAcceptor2();
        writeDataInfo.mData = mBleFirmData.getData();

        writeData(writeDataInfo, new IOnWriteCallback() {
            @Override
            public void onWrite(WriteState state) {
                if (state == WriteState.COMPLETED) {
                    mWatchInfo.setRemoteValueCache(mConnectWatchClient.getRemoteValueCache());
                    mGattClientService.updateWatchInfo(mWatchInfo);
                }
                aCallback.onWrite(state);
            }
        });
    }

    /**
     * ローカル時間が昼かどうかを判別する。
     */
    private boolean isNoonTimeOnLocalTime() {
        // Uses the corrected clock of TimeCorrectInfo. Hours 9 to 20 count, so 20:59 is inside and
        // 21:00 is not.
        Calendar calendar = TimeCorrectInfo.getInstance().currentCalendar();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        return 9 <= hour && hour < 21;
    }

    /**
     * 新しいデータへ更新できるので再接続を案内する。
     * ただし、条件などを判別し自動時刻補正の接続の場合のみ通知する。
     */
    private void sendPleaseReconnectForAirDataUpdateNotification(
            WriteAirDataType type, ConditionDataInfo conditionData) {
        // 今日既に通知済みか
        boolean isToday = CasioLibUtil
                .isTodayOnGtsTime(mWatchInfo
                        .getTime(WatchInfo.TimeDataType.NOTIFY_RECONNECT_ON_AIR_DATA_FOR_NM));
        // A notice is posted only when all of these hold: an automatic time connection kind, no
        // notice yet today by the GTS-time check, a local hour from 9 to 20, and a flash-status
        // bit for the type that does not report "not erase".
        boolean isNoonTime = isNoonTimeOnLocalTime();
        boolean isFlashStatusNotErase = conditionData.isFlashStatusNotErase(type);
        Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - sendPleaseReconnectForAirDataUpdateNotification() type=" + type
                + ", kindOfConnection=" + mKindsOfConnection
                + ", isToday=" + isToday
                + ", isNoonTime=" + isNoonTime
                + ", isFlashStatusNotErase=" + isFlashStatusNotErase);
        if (isAutoTimeConnection() && !isToday && isNoonTime && !isFlashStatusNotErase) {
            String message = null;
            Context context = mGattClientService;
            // For watch software and BLE firmware only the temperature matters, unless the device
            // type skips that check; a value of 15 or more counts as suitable.
            if (type == WriteAirDataType.WATCH_SOFT
                    || type == WriteAirDataType.BLE_FIRM) {

                // 時計のファームウェア更新の場合温度も見る
                if (mDeviceType.isNoCheckTemperatureOnAirDataSequence()
                        || conditionData.getTemperature() >= 15) {
                    // Example: temperature 14 on a device type that checks it picks the
                    // suitable-temperature message instead of this one.
                    message = context.getString(R.string.lib_a_new_watch_software_update)
                            + context.getString(R.string.lib_please_connect_the_watch);
                } else {
                    // 温度がダメ
                    message = context.getString(R.string.lib_a_new_watch_software_update)
                            + context.getString(R.string.lib_please_connect_the_wtch_in_suitable_temperature_condition);
                }
            } else if (type == WriteAirDataType.MAP
                    || type == WriteAirDataType.SONY_FIRM
                    || type == WriteAirDataType.CASIO_FIRM
                    || type == WriteAirDataType.SOTB_WATCH_SOFT) {
                // バッテリーと温度を見る
                if (conditionData.getBatteryLevel() >= 7
                        && conditionData.getTemperature() >= 15) {
                    // Map, SONY_FIRM, CASIO_FIRM and SOTB watch software need both a battery level
                    // of 7 or more and a temperature of 15 or more. Example: battery 6,
                    // temperature 20 picks the battery-temperature message.
                    message = context.getString(R.string.lib_a_new_watch_software_update)
                            + context.getString(R.string.lib_please_connect_the_watch);
                } else {
                    // バッテリーか温度がダメ
                    message = context.getString(R.string.lib_a_new_watch_software_update)
                            + context.getString(R.string.lib_please_connect_the_wtch_in_suitable_battery_temperature_condition);
                }
            }

            // A type outside both groups leaves message null; then neither the timestamp nor a
            // notice is written.
            if (message != null) {
                // The time is stored and saved before the notice is posted, so the once-a-day
                // check sees it on the next call.
                mWatchInfo.setTime(WatchInfo.TimeDataType.NOTIFY_RECONNECT_ON_AIR_DATA_FOR_NM,
                        TimeCorrectInfo.getInstance().currentTimeMillis());
                mGattClientService.updateWatchInfo(mWatchInfo);

                CasioLibUtil.notifyMessage(mGattClientService, message, 5);
            }
        }
    }

    /**
     * 時計のバージョン情報と状態を読み込む。
     *
     * @param callback         コールバックイベント
     */
    private void loadConditionData(IOnLoadConditionDataCallback callback) {
        // Full read: version information first, then watch condition.
        loadConditionData(callback, false);
    }

    /**
     * 時計のバージョン情報と状態を読み込む。
     *
     * @param aCallback                      コールバックイベント
     * @param aOnlyVersionInformation  バージョン情報のみ読み込む場合true
     */
    private void loadConditionData(final IOnLoadConditionDataCallback aCallback,
                                   final boolean aOnlyVersionInformation) {
        // Installs a fresh Handler as mCurrentHandler and starts the version information read.
        // Each read arms a BLE_RESULT_TIMEOUT_TIME watchdog. A failed status, a missing value or
        // the watchdog posts MSG_INTERRUPT_ABNORMAL, and the callback then receives null. mClose
        // makes sure aCallback runs only once.
        Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - loadConditionData()"
                + " onlyVersionInformation=" + aOnlyVersionInformation);

        mCurrentHandler = new Handler(mHandlerThreadLooper) {
            private boolean mClose = false;
            // A new ConditionDataInfo for each load, so values of an earlier load never mix in.
            private ConditionDataInfo mCallbackData = new ConditionDataInfo();

            @Override
            public void handleMessage(Message msg) {
                if (mClose) {
                    return;
                }
                Object callbackValue = msg.obj;

                switch (msg.what) {
                    case MSG_FINISH_READ_VERSION_INFORMATION: {
                        byte[] value = null;
                        // バージョンインフォメーション取得
                        if (callbackValue instanceof byte[]) {
                            // Anything other than a byte array, including a null obj, counts as a
                            // failed read.
                            value = (byte[]) callbackValue;
                        }
                        if (value == null) {
                            // バージョンインフォメーション異常
                            sendEmptyMessage(MSG_INTERRUPT_ABNORMAL);
                            return;
                        } else {
                            mCallbackData.setVersionInformation(value);
                        }
                        // checkUpdate stops here. The watch condition is then never read, and the
                        // battery, temperature and flash getters must not be used.
                        if (aOnlyVersionInformation) {
                            // バージョン情報のみで終了
                            mClose = true;
                            aCallback.onLoad(mCallbackData);
                            return;
                        }
                        // 他の項目を取得する
                        requestReadWatchCondition();
                        break;
                    }
                    case MSG_FINISH_READ_WATCH_CONDITION: {
                        byte[] value = null;
                        // 時計の状態取得
                        if (callbackValue instanceof byte[]) {
                            value = (byte[]) callbackValue;
                        }
                        if (value == null) {
                            // 時計の状態異常
                            sendEmptyMessage(MSG_INTERRUPT_ABNORMAL);
                            return;
                        } else {
                            mCallbackData.setWatchCondition(value);
                        }
                        // すべて読み込んだので終了
                        mClose = true;
                        // The analytics record receives battery, temperature, flash status and
                        // versions, only on full loads.
                        mResultInfo.updateConditionData(
                                mCallbackData.getBatteryLevel(),
                                mCallbackData.getTemperature(),
                                mCallbackData.getFlashStatus(),
                                mCallbackData.getVersionInformation()
                        );
                        aCallback.onLoad(mCallbackData);
                        break;
                    }
                    // Failures from either read end here. The mClose flag then drops any late
                    // result for this load.
                    case MSG_INTERRUPT_ABNORMAL: {
                        mClose = true;
                        aCallback.onLoad(null);
                        break;
                    }
                }
            }
        };

        // 条件取得開始
        requestReadVersionInformation();
    }


    /**
     * Runs one data transfer for aWriteDataInfo. It turns on DRSP and then Convoy notifications,
     * sends start transaction, waits for the watch's start state and, except for DST, the user's
     * consent, writes the version information, and answers the current-parameter notification with
     * the air-data information. It then streams CRC-tagged blocks in MTU chunks, sector by sector.
     * Orderly endings turn both notifications off before aCallback runs.
     */
    private void writeData(final WriteDataInfo aWriteDataInfo, final IOnWriteCallback aCallback) {
        // Pause between two chunk writes, read from the app preferences.
        final int writeConvoyDataInterval = CasioLibPrefs.getAirDataWriteConvoyDataInterval(mGattClientService);
        Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - writeData(). dataType=" + aWriteDataInfo.mDataType +
                ", writeConvoyDataInterval=" + writeConvoyDataInterval);

        // Both watch software types are recorded in the analytics record under category value 12;
        // other types use their DRSP category.
        mResultInfo.startWriteAirData((aWriteDataInfo.mDataType == WriteAirDataType.WATCH_SOFT ||
                aWriteDataInfo.mDataType == WriteAirDataType.SOTB_WATCH_SOFT) ?
                (byte) 12 : aWriteDataInfo.mDataType.getDrspCategories());

        // From now on only DRSP notifications in this type's category map to MSG_CHANGED_DRSP_*
        // ids; any other category becomes MSG_INTERRUPT_ABNORMAL.
        mWatchFeatureServiceListener.setTargetDataRequestSPCategories(aWriteDataInfo.mDataType.getDrspCategories());

        mCurrentHandler = new Handler(mHandlerThreadLooper) {
            // WriteData holds the image and all transfer counters for this call. A null mData
            // becomes an empty image until setData replaces it.
            private final WriteData mWriteData = new WriteData(aWriteDataInfo.mData);
            // Set by the user's cancel; honoured at the next sector end and reported as USER_STOP.
            private boolean mCancelRequest = false;
            private boolean mClose = false;
            // Final state reported to aCallback; changed by end transaction, fail reasons and
            // interrupts.
            private WriteState mWriteState = WriteState.WRITING;
            // True from the watch's restart-sector request until the restart command is
            // acknowledged or a restart transaction arrives. Chunk-write completions are ignored
            // meanwhile, so streaming of the old position stops.
            private boolean mWaitWriteConvoyForRestartTransaction = false;
            // Counts abnormal interrupts in this transfer; the third ends it without further GATT
            // traffic.
            private int mInterruptAbnormalCount = 0;

            @Override
            public void handleMessage(Message msg) {

                // Messages for a closed transfer, such as late results or delayed runnables, are
                // ignored.
                if (mClose) return;

                final Object msgObj = msg.obj;
                final RemoteCasioWatchFeaturesService.ConvoyData convoyData;

                switch (msg.what) {
                    // Handshake order: DRSP notification on, then Convoy notification on, then
                    // start transaction.
                    case MSG_FINISH_WRITE_DRSP_CCC_ENABLE:
                        requestWriteConvoyCcc(true);
                        break;

                    // Last step of every orderly ending. It reports progress (100 on success,
                    // otherwise the share reached, flagged as canceled), then completion or
                    // failure, then the analytics result, and finally hands mWriteState to
                    // aCallback.
                    case MSG_FINISH_WRITE_DRSP_CCC_DISABLE: {
                        // Sequence finished
                        mClose = true;

                        if (mWriteState == WriteState.COMPLETED) {
                            notifyAirDataProgress(aWriteDataInfo.mDataType.getGlobalType(), 100, false);
                        } else {
                            notifyAirDataProgress(aWriteDataInfo.mDataType.getGlobalType(),
                                    mWriteData.getWriteFinishedDataSize(), mWriteData.getWriteAllDataSize(), true);
                        }

                        if (mWriteState == WriteState.COMPLETED) {
                            Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - notifyAirDataUpdateCompleted() success");
                            mGattClientService.notifyAirDataUpdateCompleted(mWatchInfo.getDevice(), aWriteDataInfo.mDataType.getGlobalType(), true);
                        } else if (mWriteState == WriteState.CANCEL_ABNORMAL) {
                            Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - notifyAirDataUpdateCompleted() failed");
                            mGattClientService.notifyAirDataUpdateCompleted(mWatchInfo.getDevice(), aWriteDataInfo.mDataType.getGlobalType(), false);
                        } else if (mWriteState == WriteState.CANCEL_NORMAL) {
                            if (mCancelRequest) {
                                Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - notifyAirDataCannotUpdated() user_canceled");
                            }
                        }

                        // WatchDataSequenceResultInfo
                        if (mWriteState == WriteState.COMPLETED) {
                            mResultInfo.setSequenceResult(WatchDataSequenceResultInfo.SequenceResult.SUCCESS);
                        } else if (mWriteState == WriteState.CANCEL_NORMAL) {
                            mResultInfo.setSequenceResult(mCancelRequest
                                    ? WatchDataSequenceResultInfo.SequenceResult.USER_STOP
                                    : WatchDataSequenceResultInfo.SequenceResult.ABORT);
                        }
                        // For CANCEL_ABNORMAL no result is set here, so a result stored earlier,
                        // such as ABORT from a fail reason without issue, stays.
                        mResultInfo.finishWriteAirData();

                        // Notify write state
                        aCallback.onWrite(mWriteState);
                        break;
                    }

                    // Once Convoy notification is on, the transaction starts in this type's
                    // category. The watch then has WAIT_WATCH_TIMEOUT_TIME to answer with its
                    // start state; silence stops the transfer normally.
                    case MSG_FINISH_WRITE_CONVOY_CCC_ENABLE:
                        requestWriteDataRequestSP(RemoteCasioWatchFeaturesService.WFS_DRSP_COMMANDS_START_TRANSACTION, aWriteDataInfo.mDataType.getDrspCategories());
                        sendEmptyMessageDelayed(MSG_INTERRUPT_NORMAL, WAIT_WATCH_TIMEOUT_TIME);
                        break;

                    // Teardown order: Convoy notification off, then DRSP notification off, whose
                    // completion finishes the transfer.
                    case MSG_FINISH_WRITE_CONVOY_CCC_DISABLE:
                        requestWriteDataRequestSPCcc(false);
                        break;

                    // The abort acknowledgement, which the listener always reports as a success,
                    // continues the teardown.
                    case MSG_FINISH_WRITE_DRSP_ABORT_TRANSACTION:
                        requestWriteConvoyCcc(false);
                        break;

                    // The fail reason written by an interrupt or a watch failure is followed by an
                    // abort transaction.
                    case MSG_FINISH_WRITE_CONVOY_FAIL_REASON:
                        requestWriteDataRequestSP(RemoteCasioWatchFeaturesService.WFS_DRSP_COMMANDS_ABORT_TRANSACTION, aWriteDataInfo.mDataType.mDrspCategories);
                        break;

                    // Write next convoy data after the configured interval
                    case MSG_FINISH_WRITE_CONVOY_AIR_DATA: {

                        final byte[] writeConvoyData;

                        // A sector restart is pending, so this chunk completion is dropped until
                        // the restart command is acknowledged.
                        if (mWaitWriteConvoyForRestartTransaction) {
                            Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - handleMessage() wait write convoy for restart transaction.");
                            return;
                        }

                        // Next chunk of the current CRC block; each call moves the chunk counter
                        // on. Example: with 19-byte chunks, a 258-byte block (256 data bytes plus
                        // 2 CRC bytes) goes out as 13 chunks of 19 bytes and one of 11.
                        writeConvoyData = mWriteData.getWriteDataInMtu();

                        if (writeConvoyData != null) {
                            postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (mClose) return;
                                    requestWriteConvoy(RemoteCasioWatchFeaturesService.ConvoyData.createFromAirData(writeConvoyData));
                                }
                            }, writeConvoyDataInterval);
                            break;
                        }

                        // The block is fully sent, so the next block of the same sector starts
                        // without waiting for a request from the watch.
                        mWriteData.onRestartTransaction();

                        final byte[] nextWriteConvoyData = mWriteData.getWriteDataInMtu();

                        // No block is left in the sector. The watch now has
                        // WAIT_WATCH_TIMEOUT_TIME_FOR_CONFIRMATION_SECTOR_END to confirm the
                        // sector end, or the transfer stops normally.
                        if (nextWriteConvoyData == null) {
                            sendEmptyMessageDelayed(MSG_INTERRUPT_NORMAL, WAIT_WATCH_TIMEOUT_TIME_FOR_CONFIRMATION_SECTOR_END);
                            break;
                        }

                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mClose) return;

                                Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - handleMessage() restart transaction for no notification.");
                                requestWriteConvoy(RemoteCasioWatchFeaturesService.ConvoyData.createFromAirData(nextWriteConvoyData));
                            }
                        }, writeConvoyDataInterval);
                        break;
                    }

                    // The restart-sector command was acknowledged. The sector was reset to block
                    // -1, so onRestartTransaction moves to block 0 and streaming starts again from
                    // the sector's first byte.
                    case MSG_FINISH_WRITE_DRSP_RESTART_SECTOR: {
                        final byte[] writeConvoyData;

                        mWaitWriteConvoyForRestartTransaction = false;
                        mWriteData.onRestartTransaction();

                        writeConvoyData = mWriteData.getWriteDataInMtu();
                        if (writeConvoyData == null) {
                            Log.w(Log.Tag.BLUETOOTH, "AirDataSequence - handleMessage() restart sector data is null.");
                            sendEmptyMessage(MSG_INTERRUPT_ABNORMAL);
                            break;
                        }
                        Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - handleMessage() restart sector data for no notification.");
                        requestWriteConvoy(RemoteCasioWatchFeaturesService.ConvoyData.createFromAirData(writeConvoyData));
                        break;
                    }

                    // Our sector-end reply was written. The pending watchdog is cleared. A user
                    // cancel stops here, between sectors. Otherwise the next sector starts at
                    // block 0, or, with none left, the watch gets WAIT_WATCH_TIMEOUT_TIME to send
                    // its all-data confirmation.
                    case MSG_FINISH_WRITE_DRSP_CONFIRMATION_SECTOR_END: {
                        final byte[] writeConvoyData;

                        removeMessages(MSG_INTERRUPT_NORMAL);

                        if (mCancelRequest) {
                            Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - handleMessage() Canceled from user request.");
                            sendEmptyMessage(MSG_INTERRUPT_NORMAL);
                            break;
                        }

                        if (mWriteData.hasSectorData()) {
                            mWriteData.onRestartTransaction();

                            writeConvoyData = mWriteData.getWriteDataInMtu();
                            if (writeConvoyData == null) {
                                Log.w(Log.Tag.BLUETOOTH, "AirDataSequence - handleMessage() next sector data is null.");
                                sendEmptyMessage(MSG_INTERRUPT_ABNORMAL);
                                break;
                            }
                            Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - handleMessage() next sector data for no notification.");
                            requestWriteConvoy(RemoteCasioWatchFeaturesService.ConvoyData.createFromAirData(writeConvoyData));
                        } else {
                            sendEmptyMessageDelayed(MSG_INTERRUPT_NORMAL, WAIT_WATCH_TIMEOUT_TIME);
                        }
                        break;
                    }

                    case MSG_FINISH_WRITE_DRSP_CONFIRMATION_SECTOR_FAIL:
                    case MSG_FINISH_WRITE_DRSP_CONFIRMATION_ALL_DATA:
                        // These acknowledgements only clear the normal-stop watchdog; the next
                        // step comes from the watch.
                        removeMessages(MSG_INTERRUPT_NORMAL);
                        break;

                    // The watch has started the transfer: first chunk of the first block of the
                    // head sector.
                    case MSG_CHANGED_DRSP_START_TRANSACTION: {
                        final byte[] writeConvoyData;

                        mWriteData.onStartTransaction();

                        writeConvoyData = mWriteData.getWriteDataInMtu();
                        if (writeConvoyData == null) {
                            Log.w(Log.Tag.BLUETOOTH, "AirDataSequence - handleMessage() onStartTransaction data is null.");
                            sendEmptyMessage(MSG_INTERRUPT_ABNORMAL);
                            break;
                        }
                        requestWriteConvoy(RemoteCasioWatchFeaturesService.ConvoyData.createFromAirData(writeConvoyData));
                        break;
                    }

                    // The watch asks to continue with the next block; this also clears a pending
                    // sector restart.
                    case MSG_CHANGED_DRSP_RESTART_TRANSACTION: {
                        final byte[] writeConvoyData;

                        mWaitWriteConvoyForRestartTransaction = false;
                        mWriteData.onRestartTransaction();

                        writeConvoyData = mWriteData.getWriteDataInMtu();
                        if (writeConvoyData == null) {
                            Log.w(Log.Tag.BLUETOOTH, "AirDataSequence - handleMessage() onRestartTransaction data is null.");
                            sendEmptyMessage(MSG_INTERRUPT_ABNORMAL);
                            break;
                        }
                        requestWriteConvoy(RemoteCasioWatchFeaturesService.ConvoyData.createFromAirData(writeConvoyData));
                        break;
                    }

                    // The watch has ended the transaction. For most types this completes the write
                    // and starts the teardown. For watch software a read of all watch settings
                    // follows, and readWatchSetting replaces mCurrentHandler.
                    case MSG_CHANGED_DRSP_END_TRANSACTION: {
                        if (aWriteDataInfo.mDataType != WriteAirDataType.WATCH_SOFT &&
                                aWriteDataInfo.mDataType != WriteAirDataType.SOTB_WATCH_SOFT) {
                            mWriteState = WriteState.COMPLETED;
                            requestWriteConvoyCcc(false);
                            break;
                        }

                        // This Handler is kept so that a failed settings read can hand control
                        // back to it, and the abnormal teardown then runs here.
                        final Handler handler = this;

                        // Read parameter of watch
                        readWatchSetting(new IOnWriteCallback() {
                            @Override
                            public void onWrite(WriteState aState) {
                                // Only failure is handled. The DRSP category and mCurrentHandler
                                // are restored, then an abnormal interrupt starts the fail-reason
                                // teardown. A successful read ends inside readWatchSetting's
                                // Handler, which makes no callback.
                                if (aState != WriteState.COMPLETED) {
                                    mWatchFeatureServiceListener.setTargetDataRequestSPCategories(aWriteDataInfo.mDataType.getDrspCategories());
                                    mCurrentHandler = handler;

                                    Log.w(Log.Tag.BLUETOOTH, "AirDataSequence - handleMessage() readWatchSetting is failed.");
                                    sendEmptyMessage(MSG_INTERRUPT_ABNORMAL);
                                }
                            }
                        });
                        break;
                    }

                    // The watch wants the current block again. This is allowed once per block,
                    // after which the chunk counter restarts at zero and the first chunk goes out
                    // again.
                    case MSG_CHANGED_DRSP_REQUEST_FOR_SAME_DATA: {
                        final byte[] writeConvoyData;

                        if (!mWriteData.onRequestForSameData()) {
                            Log.w(Log.Tag.BLUETOOTH, "AirDataSequence - handleMessage() onRequestForSameData is not allow.");
                            sendEmptyMessage(MSG_INTERRUPT_ABNORMAL);
                            break;
                        }

                        writeConvoyData = mWriteData.getWriteDataInMtu();
                        if (writeConvoyData == null) {
                            Log.w(Log.Tag.BLUETOOTH, "AirDataSequence - handleMessage() onRequestForSameData data is null.");
                            sendEmptyMessage(MSG_INTERRUPT_ABNORMAL);
                            break;
                        }
                        requestWriteConvoy(RemoteCasioWatchFeaturesService.ConvoyData.createFromAirData(writeConvoyData));
                        break;
                    }

                    // The watch wants the whole sector again; this is allowed once per sector.
                    // Chunk completions are suppressed and the restart command is written after a
                    // 1000 ms pause.
                    case MSG_CHANGED_DRSP_RESTART_SECTOR:
                        mResultInfo.incrementRestartSectorCount();
                        if (!mWriteData.onRestartSector()) {
                            Log.w(Log.Tag.BLUETOOTH, "AirDataSequence - handleMessage() onRestartSector is not allow.");
                            sendEmptyMessage(MSG_INTERRUPT_ABNORMAL);
                            break;
                        }

                        mWaitWriteConvoyForRestartTransaction = true;

                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mClose) return;
                                requestWriteDataRequestSP(RemoteCasioWatchFeaturesService.WFS_DRSP_COMMANDS_RESTART_SECTOR, aWriteDataInfo.mDataType.mDrspCategories);
                            }
                        }, 1000L);
                        break;

                    // The watch reports a sector as complete. onSectorEnd checks that the last
                    // block was fully sent and drops the sector. The reply command is 7 on success
                    // and 8 otherwise, and progress is reported only on success.
                    case MSG_CHANGED_DRSP_CONFIRMATION_SECTOR_END: {
                        removeMessages(MSG_INTERRUPT_NORMAL);

                        final boolean onSectorEnd = mWriteData.onSectorEnd();
                        requestWriteDataRequestSP((byte) (onSectorEnd ? 7 : 8), aWriteDataInfo.mDataType.mDrspCategories);
                        if (onSectorEnd) {
                            notifyAirDataProgress(aWriteDataInfo.mDataType.getGlobalType(),
                                    mWriteData.getWriteFinishedDataSize(), mWriteData.getWriteAllDataSize(), false);
                        }
                        break;
                    }

                    // Final check from the watch. It passes only when no sector is left, after
                    // closing out a fully sent last block.
                    case MSG_CHANGED_DRSP_CONFIRMATION_ALL_DATA:
                        removeMessages(MSG_INTERRUPT_NORMAL);

                        if (mWriteData.onConfirmationAllData()) {
                            requestWriteDataRequestSP(RemoteCasioWatchFeaturesService.WFS_DRSP_COMMANDS_CONFIRMATION_ALL_DATA, aWriteDataInfo.mDataType.mDrspCategories);
                        } else {
                            Log.w(Log.Tag.BLUETOOTH, "AirDataSequence - handleMessage() onConfirmationAllData is failed.");
                            sendEmptyMessage(MSG_INTERRUPT_ABNORMAL);
                        }
                        break;

                    // The watch answered start transaction with its start state. Malformed data is
                    // an error. A non-zero state means the watch will not take the data, and the
                    // transfer stops normally, after telling the app why if the rules below allow.
                    case MSG_CHANGED_CONVOY_START_STATE: {
                        removeMessages(MSG_INTERRUPT_NORMAL);

                        if (msgObj instanceof RemoteCasioWatchFeaturesService.ConvoyData) {
                            convoyData = (RemoteCasioWatchFeaturesService.ConvoyData)msgObj;
                        } else {
                            convoyData = null;
                        }

                        if (convoyData == null || convoyData.getKindOfData() != ConvoyData.KIND_OF_DATA_START_STATE) {
                            Log.w(Log.Tag.BLUETOOTH, "AirDataSequence - handleMessage() invalid start state data.");
                            sendEmptyMessage(MSG_INTERRUPT_ABNORMAL);
                            break;
                        }
                        // The reason is recorded even when the state is zero.
                        mResultInfo.setStartStateReason(convoyData.getStartReason());

                        if (convoyData.getStartState() != 0) {
                            final byte startReason = convoyData.getStartReason();

                            // Device types flagged to always report pass on every reason. Others
                            // pass only reasons 1 and 2, at most once a day, using
                            // NOTIFY_RECONNECT_ON_AIR_DATA_FOR_APP.
                            if (mDeviceType.isAlwaysNotifyAirDataStartReason()) {
                                Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - notifyAirDataCannotUpdated() reason=" + startReason);
                                mGattClientService.notifyAirDataCannotUpdated(mWatchInfo.getDevice(),
                                        aWriteDataInfo.mDataType.getGlobalType(), startReason);
                            } else if (startReason == 1 || startReason == 2) {
                                final WatchInfo.TimeDataType timerType = WatchInfo.TimeDataType.NOTIFY_RECONNECT_ON_AIR_DATA_FOR_APP;
                                final boolean isToday = CasioLibUtil.isTodayOnGtsTime(mWatchInfo.getTime(timerType));
                                Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - notifyAirDataCannotUpdated() reason=" + startReason +
                                        ", isToday=" + isToday);

                                if (!isToday) {
                                    mWatchInfo.setTime(timerType, TimeCorrectInfo.getInstance().currentTimeMillis());
                                    mGattClientService.notifyAirDataCannotUpdated(mWatchInfo.getDevice(),
                                            aWriteDataInfo.mDataType.getGlobalType(), startReason);
                                }
                            }
                            sendEmptyMessage(MSG_INTERRUPT_NORMAL);
                            break;
                        }

                        // DST data needs no user consent: progress 0, then the version information
                        // write, with the normal-stop watchdog for the watch's next notification.
                        if (aWriteDataInfo.mDataType == WriteAirDataType.DST_INFO) {
                            notifyAirDataProgress(aWriteDataInfo.mDataType.getGlobalType(), 0, false);

                            requestWriteVersionInformation(aWriteDataInfo.mVersionInformation);
                            sendEmptyMessageDelayed(MSG_INTERRUPT_NORMAL, WAIT_WATCH_TIMEOUT_TIME);
                            break;
                        }

                        // Other types ask the user and wait USER_REQUEST_TIMEOUT_TIME. The queued
                        // timeout message also marks the question as open for the answer cases
                        // below.
                        Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - notifyAirDataUpdateAsked()");
                        mGattClientService.notifyAirDataUpdateAsked(mWatchInfo.getDevice(), aWriteDataInfo.mDataType.getGlobalType());
                        sendEmptyMessageDelayed(MSG_USER_REQUEST_TIMEOUT, USER_REQUEST_TIMEOUT_TIME);
                        break;
                    }

                    case MSG_CHANGED_CONVOY_CURRENT_PARAMETER:
                    case MSG_CHANGED_CONVOY_CURRENT_PARAMETER_2: {
                        // The watch reports how to write: MTU, sector size, starting sector and
                        // area. The second form also gives the block size used for the CRC.
                        removeMessages(MSG_INTERRUPT_NORMAL);

                        int mtuSize;
                        long dataSizeOf1Sector;
                        long offsetSector;
                        byte areaNumber;

                        if (msgObj instanceof RemoteCasioWatchFeaturesService.ConvoyData) {
                            convoyData = (RemoteCasioWatchFeaturesService.ConvoyData)msgObj;
                        } else {
                            convoyData = null;
                        }

                        if (convoyData == null ||
                                !(convoyData.getKindOfData() == ConvoyData.KIND_OF_DATA_CURRENT_PARAMETER ||
                                convoyData.getKindOfData() == ConvoyData.KIND_OF_DATA_CURRENT_PARAMETER_2)) {
                            Log.w(Log.Tag.BLUETOOTH, "AirDataSequence - handleMessage() invalid current parameter data.");
                            sendEmptyMessage(MSG_INTERRUPT_ABNORMAL);
                            break;
                        }

                        mtuSize = convoyData.getCurrentParameterMtuSize();
                        dataSizeOf1Sector = convoyData.getCurrentParameterDataSizeOf1Sector();
                        offsetSector = convoyData.getCurrentParameterOffsetSector();
                        areaNumber = convoyData.getCurrentParameterAreaNumber();

                        // A non-positive MTU or a negative sector size is rejected as an error.
                        if (mtuSize <= 0 || dataSizeOf1Sector < 0) {
                            Log.w(Log.Tag.BLUETOOTH, "AirDataSequence - handleMessage() invalid current parameter data.");
                            sendEmptyMessage(MSG_INTERRUPT_ABNORMAL);
                            break;
                        }
                        Log.d(Log.Tag.BLUETOOTH,
                                "AirDataSequence - handleMessage() current parameter data. mtuSize=" + mtuSize +
                                        ", dataSizeOf1Sector=" + dataSizeOf1Sector +
                                        ", offsetSector=" + offsetSector +
                                        ", areaNumber=" + areaNumber);

                        // Area-based types load their image now, for the area the watch named; the
                        // other types already hold their image.
                        if (aWriteDataInfo.mDataType == WriteAirDataType.SONY_FIRM) {
                            final byte[] firmData = loadSonyFirmData(areaNumber);
                            if (firmData == null) {
                                Log.w(Log.Tag.BLUETOOTH, "AirDataSequence - handleMessage() load sony firm data failed.");
                                sendEmptyMessage(MSG_INTERRUPT_ABNORMAL);
                                break;
                            }
                            mWriteData.setData(firmData);
                        } else if (aWriteDataInfo.mDataType == WriteAirDataType.SOTB_WATCH_SOFT) {
                            final byte[] sotbSoftData = loadSotbWatchSoftData(areaNumber);
                            if (sotbSoftData == null) {
                                Log.w(Log.Tag.BLUETOOTH, "AirDataSequence - handleMessage() load sotb watch soft data failed.");
                                sendEmptyMessage(MSG_INTERRUPT_ABNORMAL);
                                break;
                            }
                            mWriteData.setData(sotbSoftData);
                        }

                        // setCurrentParameter caps the MTU and uses 256-byte CRC blocks;
                        // setCurrentParameter2 takes the block size from the watch.
                        mResultInfo.setMtuSize(mtuSize);
                        if (convoyData.getKindOfData() == ConvoyData.KIND_OF_DATA_CURRENT_PARAMETER) {
                            mWriteData.setCurrentParameter(mtuSize, dataSizeOf1Sector, offsetSector);
                        } else {
                            mWriteData.setCurrentParameter2(mtuSize, dataSizeOf1Sector, offsetSector, convoyData.getCurrentParameter2DataSizeForCrcCalc());
                        }

                        // Bytes still to send after the sectors the watch already holds. Example:
                        // total 100000, sectors of 4096, offset 10 gives 100000 minus 40960, which
                        // is 59040. An offset covering everything gives zero or less, which is
                        // treated as an error.
                        long writeDataSize = aWriteDataInfo.mTotalDataLength - (dataSizeOf1Sector * offsetSector);
                        if (writeDataSize <= 0) {
                            Log.w(Log.Tag.BLUETOOTH, "AirDataSequence - handleMessage() writeDataSize <= 0. size=" + writeDataSize);
                            sendEmptyMessage(MSG_INTERRUPT_ABNORMAL);
                            break;
                        }
                        // The reply carries total length, remaining length, both acceptors and the
                        // type's timeout in minutes. The watch then follows with start
                        // transaction.
                        requestWriteConvoy(RemoteCasioWatchFeaturesService.ConvoyData.createFromAirDataInformation(aWriteDataInfo.mTotalDataLength,
                                writeDataSize, aWriteDataInfo.mAcceptor1, aWriteDataInfo.mAcceptor2, aWriteDataInfo.mDataType.getTimeoutMinute()));
                        break;
                    }

                    case MSG_CHANGED_CONVOY_FAIL_REASON:
                        // The watch reported a failure. A fail reason of no issue is recorded as
                        // ABORT. Any fail reason sets the state to CANCEL_ABNORMAL and aborts the
                        // transaction.
                        convoyData = msgObj instanceof RemoteCasioWatchFeaturesService.ConvoyData ? (RemoteCasioWatchFeaturesService.ConvoyData)msgObj : null;

                        if (convoyData != null && convoyData.getKindOfData() == ConvoyData.KIND_OF_DATA_FAIL_REASON) {
                            if (convoyData.isFailReasonNoIssue()) {
                                mResultInfo.setSequenceResult(WatchDataSequenceResultInfo.SequenceResult.ABORT);
                            }
                        }
                        // anyway write abnormal
                        mWriteState = WriteState.CANCEL_ABNORMAL;
                        requestWriteDataRequestSP(RemoteCasioWatchFeaturesService.WFS_DRSP_COMMANDS_ABORT_TRANSACTION, aWriteDataInfo.mDataType.mDrspCategories);
                        break;

                    case MSG_CHANGED_CONVOY_CONNECTION_PARAMETER:
                        // The watch asked for connection parameters; the reply always uses the
                        // fixed value 6000.
                        requestWriteConvoy(RemoteCasioWatchFeaturesService.ConvoyData.createFromConnectionParameterForAndroid(6000));
                        break;

                    // No answer from the user in time
                    case MSG_USER_REQUEST_TIMEOUT:
                        Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - notifyAirDataCannotUpdated() user_request_timeout");
                        // -1 is the reason passed for this timeout, as the log line names it. The
                        // transfer then stops normally.
                        mGattClientService.notifyAirDataCannotUpdated(mWatchInfo.getDevice(),
                                aWriteDataInfo.mDataType.getGlobalType(), -1);
                        sendEmptyMessage(MSG_INTERRUPT_NORMAL);
                        break;

                    case MSG_USER_AIR_DATA_UPDATE: {
                        // An answer counts only while the timeout is still queued, so late or
                        // repeated answers are ignored. The timeout is removed before the type is
                        // compared, so an answer for another type also closes the question.
                        if (!hasMessages(MSG_USER_REQUEST_TIMEOUT)) return;
                        removeMessages(MSG_USER_REQUEST_TIMEOUT);

                        final AirData.Type airDataType = msgObj instanceof AirData.Type ? (AirData.Type)msgObj : null;
                        if (aWriteDataInfo.mDataType.getGlobalType() != airDataType) return;

                        // Consent given: progress 0 and the version information, after which the
                        // watch should send current parameters within WAIT_WATCH_TIMEOUT_TIME.
                        notifyAirDataProgress(aWriteDataInfo.mDataType.getGlobalType(), 0, false);
                        requestWriteVersionInformation(aWriteDataInfo.mVersionInformation);
                        sendEmptyMessageDelayed(MSG_INTERRUPT_NORMAL, WAIT_WATCH_TIMEOUT_TIME);
                        break;
                    }

                    case MSG_USER_AIR_DATA_NOT_UPDATE: {
                        if (!hasMessages(MSG_USER_REQUEST_TIMEOUT)) return;
                        removeMessages(MSG_USER_REQUEST_TIMEOUT);

                        final AirData.Type airDataType = msgObj instanceof AirData.Type ? (AirData.Type)msgObj : null;
                        if (aWriteDataInfo.mDataType.getGlobalType() != airDataType) return;

                        // A refusal is recorded as USER_CANCEL and the transfer stops normally.
                        mResultInfo.setSequenceResult(WatchDataSequenceResultInfo.SequenceResult.USER_CANCEL);
                        sendEmptyMessage(MSG_INTERRUPT_NORMAL);
                        break;
                    }

                    case MSG_USER_AIR_DATA_CANCEL_REQUEST: {
                        final AirData.Type airDataType = msgObj instanceof AirData.Type ? (AirData.Type)msgObj : null;
                        if (aWriteDataInfo.mDataType.getGlobalType() != airDataType) return;

                        // A cancel only sets the flag; the transfer goes on until the next sector
                        // end.
                        mCancelRequest = true;
                        break;
                    }

                    case MSG_INTERRUPT_ABNORMAL:

                        // Abnormal path: a fail reason goes to the watch, and its acknowledgement
                        // leads to abort and teardown. Every new error during that teardown comes
                        // back here. The third one closes the transfer at once and reports
                        // CANCEL_ABNORMAL without turning notifications off.
                        mInterruptAbnormalCount++;

                        Log.w(Log.Tag.BLUETOOTH, "AirDataSequence - handleMessage() interrupt abnormal. count=" + mInterruptAbnormalCount);

                        // prevent infinite loop
                        if (mInterruptAbnormalCount >= 3) {
                            mClose = true;

                            // WatchDataSequenceResultInfo
                            mResultInfo.finishWriteAirData();

                            // Notify write state
                            aCallback.onWrite(WriteState.CANCEL_ABNORMAL);
                            return;
                        }

                        // From the second error on, the handler thread waits 3000 ms before trying
                        // the fail reason again; other messages queue up meanwhile.
                        if (mWriteState == WriteState.CANCEL_ABNORMAL) {
                            Log.w(Log.Tag.BLUETOOTH,
                                    "AirDataSequence - on interrupted abnormal more than once. waiting...");
                            SystemClock.sleep(3000);
                        }

                        mWriteState = WriteState.CANCEL_ABNORMAL;
                        requestWriteConvoy(RemoteCasioWatchFeaturesService.ConvoyData.createFromFailReason(false));
                        break;

                    case MSG_INTERRUPT_NORMAL:

                        Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - handleMessage() interrupt normal.");
                        // Normal stop: a fail reason flagged true goes to the watch, followed by
                        // abort and teardown, and the state reported is CANCEL_NORMAL.
                        mWriteState = WriteState.CANCEL_NORMAL;
                        requestWriteConvoy(RemoteCasioWatchFeaturesService.ConvoyData.createFromFailReason(true));
                        break;

                    default:
                        break;
                }
            }
        };

        // Starts the handshake; everything after this happens in the Handler above.
        requestWriteDataRequestSPCcc(true);
    }


    /**
     * Reads every watch setting the device type supports inside a DRSP transaction of the
     * read-watch-setting category, one characteristic at a time, each completion triggering the
     * next. The values end up in the connection's remote value cache. At the end they are copied
     * into WatchInfo with a write-back limit of one hour, and the transaction is closed.
     */
    private void readWatchSetting(IOnWriteCallback aCallback) {
        Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - readWatchSetting()");

        // While the read runs, only DRSP notifications in this category are accepted.
        mWatchFeatureServiceListener.setTargetDataRequestSPCategories(RemoteCasioWatchFeaturesService.WFS_DRSP_CATEGORIES_READ_WATCH_SETTING);

        // When true, DST watch state is read 3 times instead of once, and DST setting, city name
        // and location 6 times instead of 2.
        final boolean useWT5City = mDeviceType.isUseWT5City();

        // 読み込み完了の通知を受けるたびに次の項目を読み込む
        mCurrentHandler = new Handler(mHandlerThreadLooper) {
            // Per-item read counters that decide repeats and unit numbers; they live in this
            // Handler, so each call starts from zero.
            private int mReadDstWatchStateCount = 0;
            private int mReadDstSettingCount = 0;
            private int mReadCityNameCount = 0;
            private int mReadLocationAndRadioInformationCount = 0;
            private int mReadTimerNameCount = 0;
            private int mReadTideDataCount = 0;
            private int mReadReminderNameCount = 0;
            private int mReadSettingForReminderCount = 0;

            private boolean mClose = false;

            @Override
            public void handleMessage(Message msg) {
                if (mClose) { return; }

                switch(msg.what) {
                case MSG_FINISH_WRITE_DRSP_START_TRANSACTION:
                    requestReadDstWatchState();
                    break;
                // End of the read transaction. Success is recorded and the connection is told that
                // its next disconnect belongs to a watch software update. No callback is made.
                case MSG_FINISH_WRITE_DRSP_END_TRANSACTION:
                    // すべて終了しました.
                    mClose = true;
                    mResultInfo.setSequenceResult(WatchDataSequenceResultInfo.SequenceResult.SUCCESS);
                    mResultInfo.finishWriteAirData();
                    mConnectWatchClient.setNextDisconnectedIsUpdateWatchSoft();
                    break;
                case MSG_FINISH_READ_DST_WATCH_STATE:
                    mReadDstWatchStateCount++;
                    // DST watch state is read once, or three times for isUseWT5City models.
                    if (useWT5City && mReadDstWatchStateCount < 3) {
                        requestReadDstWatchState();
                    } else {
                        requestReadDstSetting();
                    }
                    break;
                case MSG_FINISH_READ_DST_SETTING:
                    mReadDstSettingCount++;
                    // Counts to 2, or to 6 for isUseWT5City models, before moving on. DST setting
                    // is re-read without an index. City name and location pass the count as the
                    // watch number, so they read 0 to 1 or 0 to 5.
                    if (mReadDstSettingCount >= 2 && (!useWT5City || mReadDstSettingCount >= 6)) {
                        requestReadCityName((byte)0x00);
                    } else {
                        requestReadDstSetting();
                    }
                    break;
                case MSG_FINISH_READ_CITY_NAME:
                    mReadCityNameCount++;
                    if (mReadCityNameCount >= 2 && (!useWT5City || mReadCityNameCount >= 6)) {
                        requestReadLocationAndRadioInformation((byte)0x00);
                    } else {
                        requestReadCityName((byte) mReadCityNameCount);
                    }
                    break;
                case MSG_FINISH_READ_LOCATION_AND_RADIO_INFORMATION:
                    mReadLocationAndRadioInformationCount++;
                    if (mReadLocationAndRadioInformationCount >= 2 && (!useWT5City || mReadLocationAndRadioInformationCount >= 6)) {
                        requestReadSettingForBasic();
                    } else {
                        requestReadLocationAndRadioInformation((byte)mReadLocationAndRadioInformationCount);
                    }
                    break;
                case MSG_FINISH_READ_SETTING_FOR_BASIC:
                    requestReadSettingForSensor();
                    break;
                case MSG_FINISH_READ_SETTING_FOR_SENSOR:
                    requestReadSettingForALM();
                    break;
                case MSG_FINISH_READ_SETTING_FOR_ALM:
                    requestReadSettingForTMR();
                    break;
                case MSG_FINISH_READ_SETTING_FOR_TMR:
                    requestReadSettingForSTWTargetTime();
                    break;
                case MSG_FINISH_READ_SETTING_FOR_STW_TARGET_TIME:
                    requestReadSettingForProgramTMR();
                    break;
                case MSG_FINISH_READ_SETTING_FOR_PROGRAM_TMR:
                    // Timer names are read for units 1 to 5, five reads in all.
                    requestReadTimerName((byte) 1);
                    break;
                case MSG_FINISH_READ_TIMER_NAME:
                    mReadTimerNameCount++;
                    if (mReadTimerNameCount < 5) {
                        requestReadTimerName((byte)(1 + mReadTimerNameCount));
                    } else {
                        requestReadSettingForExercise();
                    }
                    break;
                case MSG_FINISH_READ_SETTING_FOR_EXERCISE:
                    // Tide data is read for units 2 to 5, four reads in all.
                    requestReadTideData((byte) 2);
                    break;
                case MSG_FINISH_READ_TIDE_DATA:
                    mReadTideDataCount++;
                    if (mReadTideDataCount < 4) {
                        requestReadTideData((byte)(2 + mReadTideDataCount));
                    } else {
                        // Reminder names for units 1 to 5 come next, then reminder settings for
                        // units 1 to 5.
                        requestReadReminderName((byte) 1);
                    }
                    break;
                case MSG_FINISH_READ_REMINDER_NAME:
                    mReadReminderNameCount++;
                    if (mReadReminderNameCount < 5) {
                        requestReadReminderName((byte)(mReadReminderNameCount + 1));
                    } else {
                        requestReadSettingForReminder((byte) 1);
                    }
                    break;
                case MSG_FINISH_READ_SETTING_FOR_REMINDER:
                    mReadSettingForReminderCount++;
                    if (mReadSettingForReminderCount < 5) {
                        requestReadSettingForReminder((byte)(mReadSettingForReminderCount + 1));
                    } else {
                        requestReadSettingForRunModeFace();
                    }
                    break;
                case MSG_FINISH_READ_SETTING_FOR_RUN_MODE_FACE:
                    requestReadSettingForCustomAlert();
                    break;
                case MSG_FINISH_READ_SETTING_FOR_CUSTOM_ALERT:
                    requestReadSettingForRunMeasurement();
                    break;
                case MSG_FINISH_READ_SETTING_FOR_RUN_MEASUREMENT:
                    requestReadSettingForHeartRateMonitor();
                    break;
                case MSG_FINISH_READ_SETTING_FOR_HEART_RATE_MONITOR:
                    requestReadSettingForNotificationMethod();
                    break;
                case MSG_FINISH_READ_SETTING_FOR_NOTIFICATION_METHOD:
                    requestReadNotificationManager();
                    break;
                case MSG_FINISH_READ_NOTIFICATION_MANAGER:
                    requestReadSettingForTargetValue();
                    break;
                case MSG_FINISH_READ_SETTING_FOR_TARGET_VALUE:
                    requestReadSettingForUserProfile();
                    break;
                case MSG_FINISH_READ_SETTING_FOR_USER_PROFILE:
                    requestReadSettingForMarkingNaviPoint();
                    break;
                case MSG_FINISH_READ_SETTING_FOR_MARKING_NAVI_POINT:
                    requestReadSettingForModeCustomize2();
                    break;
                case MSG_FINISH_READ_SETTING_FOR_MODE_CUSTOMIZE_2:
                    // All reads are done. The cache is copied into WatchInfo and dumped to the
                    // log, the write-back limit is set to now plus one hour, WatchInfo is saved,
                    // the connection time is recorded, and then the read transaction is ended.
                    mWatchInfo.setRemoteValueCache(mConnectWatchClient.getRemoteValueCache());
                    mWatchInfo.getRemoteValueCache().dump();
                    long watchSettingLimit = TimeCorrectInfo.getInstance().currentTimeMillis() + TimeUnit.HOURS.toMillis(1);
                    mWatchInfo.setTime(WatchInfo.TimeDataType.WRITE_WATCH_SETTING_LIMIT_ON_AIR_DATA, watchSettingLimit);
                    mGattClientService.saveWatchInfo(mWatchInfo);
                    mGattClientService.updateWatchInfoConnectedTime(mWatchInfo, mKindsOfConnection);
                    requestWriteDataRequestSP(RemoteCasioWatchFeaturesService.WFS_DRSP_COMMANDS_END_TRANSACTION, RemoteCasioWatchFeaturesService.WFS_DRSP_CATEGORIES_READ_WATCH_SETTING);
                    break;
                // Any read failure, missing value or watchdog ends the read and reports
                // CANCEL_ABNORMAL to writeData, which restores its own Handler.
                case MSG_INTERRUPT_ABNORMAL:
                    mClose = true;
                    aCallback.onWrite(WriteState.CANCEL_ABNORMAL);
                    break;
                default:
                    break;
                }
            }
        };

        requestWriteDataRequestSP(RemoteCasioWatchFeaturesService.WFS_DRSP_COMMANDS_START_TRANSACTION, RemoteCasioWatchFeaturesService.WFS_DRSP_CATEGORIES_READ_WATCH_SETTING);
    }

    /**
     * Writes the settings saved by readWatchSetting back, in the same order, inside a
     * write-watch-setting DRSP transaction. It then also ends the watch software transaction of
     * the matching type. Success reports completion for that type; any error reports
     * CANCEL_ABNORMAL.
     */
    private void writeWatchSetting(IOnWriteCallback aCallback) {
        Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - writeWatchSetting()");

        // The watch software type decides which category's transaction is closed at the end and
        // which type completion and progress are reported for.
        final WriteAirDataType aType = mDeviceType.isUseSotbWatchSoft() ? WriteAirDataType.SOTB_WATCH_SOFT
                : WriteAirDataType.WATCH_SOFT;

        mResultInfo.startWriteAirData(RemoteCasioWatchFeaturesService.WFS_DRSP_CATEGORIES_WRITE_WATCH_SETTING);

        mWatchFeatureServiceListener.setTargetDataRequestSPCategories(RemoteCasioWatchFeaturesService.WFS_DRSP_CATEGORIES_WRITE_WATCH_SETTING);

        final boolean useWT5City = mDeviceType.isUseWT5City();

        // 書き込み完了の通知を受けるたびに次の項目を書き込む
        mCurrentHandler = new Handler(mHandlerThreadLooper) {
            private int mWriteDstWatchStateCount = 0;
            private int mWriteDstSettingCount = 0;
            private int mWriteCityNameCount = 0;
            private int mWriteLocationAndRadioInformationCount = 0;
            private int mWriteTimerNameCount = 0;
            private int mWriteTideDataCount = 0;
            private int mWriteReminderNameCount = 0;
            private int mWriteSettingForReminderCount = 0;

            private boolean mWriteWatchSoftEndTransaction = false;

            private boolean mClose = false;

            @Override
            public void handleMessage(Message msg) {
                if (mClose) { return; }

                switch(msg.what) {
                case MSG_FINISH_WRITE_DRSP_START_TRANSACTION:
                    // isUseWT5City models write DST watch state for watch numbers 0, 2 and 4.
                    // Others write the whole cached characteristic once, selected by -1.
                    if (useWT5City) {
                        requestWriteDstWatchState((byte) 0);
                    } else {
                        requestWriteDstWatchState((byte) -1);
                    }
                    break;
                case MSG_FINISH_WRITE_DRSP_END_TRANSACTION:
                    // The first end-transaction completion is for the settings category. The
                    // second, for the watch software category, completes the sequence.
                    if (mWriteWatchSoftEndTransaction) {
                        mGattClientService.notifyAirDataUpdateCompleted(mWatchInfo.getDevice(), aType.getGlobalType(), true);
                        finish(true);
                    } else {
                        mWriteWatchSoftEndTransaction = true;
                        mWatchFeatureServiceListener.setTargetDataRequestSPCategories(aType.getDrspCategories());
                        requestWriteDataRequestSP(RemoteCasioWatchFeaturesService.WFS_DRSP_COMMANDS_END_TRANSACTION, aType.getDrspCategories());
                    }
                    break;
                case MSG_FINISH_WRITE_DST_WATCH_STATE:
                    mWriteDstWatchStateCount++;
                    if (useWT5City && mWriteDstWatchStateCount < 3) {
                        if (mWriteDstWatchStateCount == 1) {
                            requestWriteDstWatchState((byte) 2);
                        } else {
                            requestWriteDstWatchState((byte) 4);
                        }
                    } else {
                        requestWriteDstSetting((byte) 0x00);
                    }
                    break;
                case MSG_FINISH_WRITE_DST_SETTING:
                    mWriteDstSettingCount++;
                    // Same counting as in readWatchSetting: DST setting, city name and location
                    // are written for watch numbers 0 to 1, or 0 to 5 on isUseWT5City models.
                    if (mWriteDstSettingCount >= 2 && (!useWT5City || mWriteDstSettingCount >= 6)) {
                        requestWriteCityName((byte)0x00);
                    } else {
                        requestWriteDstSetting((byte) mWriteDstSettingCount);
                    }
                    break;
                case MSG_FINISH_WRITE_CITY_NAME:
                    mWriteCityNameCount++;
                    if (mWriteCityNameCount >= 2 && (!useWT5City || mWriteCityNameCount >= 6)) {
                        requestWriteLocationAndRadioInformation((byte)0x00);
                    } else {
                        requestWriteCityName((byte) mWriteCityNameCount);
                    }
                    break;
                case MSG_FINISH_WRITE_LOCATION_AND_RADIO_INFORMATION:
                    mWriteLocationAndRadioInformationCount++;
                    if (mWriteLocationAndRadioInformationCount >= 2 && (!useWT5City || mWriteLocationAndRadioInformationCount >= 6)) {
                        requestWriteSettingForBasic();
                    } else {
                        requestWriteLocationAndRadioInformation((byte)mWriteLocationAndRadioInformationCount);
                    }
                    break;
                case MSG_FINISH_WRITE_SETTING_FOR_BASIC:
                    requestWriteSettingForSensor();
                    break;
                case MSG_FINISH_WRITE_SETTING_FOR_SENSOR:
                    requestWriteSettingForALM();
                    break;
                case MSG_FINISH_WRITE_SETTING_FOR_ALM:
                    requestWriteSettingForTMR();
                    break;
                case MSG_FINISH_WRITE_SETTING_FOR_TMR:
                    requestWriteSettingForSTWTargetTime();
                    break;
                case MSG_FINISH_WRITE_SETTING_FOR_STW_TARGET_TIME:
                    requestWriteSettingForProgramTMR();
                    break;
                case MSG_FINISH_WRITE_SETTING_FOR_PROGRAM_TMR:
                    requestWriteTimerName((byte) 1);
                    break;
                case MSG_FINISH_WRITE_TIMER_NAME:
                    mWriteTimerNameCount++;
                    if (mWriteTimerNameCount < 5) {
                        requestWriteTimerName((byte)(1 + mWriteTimerNameCount));
                    } else {
                        requestWriteSettingForExercise();
                    }
                    break;
                case MSG_FINISH_WRITE_SETTING_FOR_EXERCISE:
                    requestWriteTideData((byte) 2);
                    break;
                case MSG_FINISH_WRITE_TIDE_DATA:
                    mWriteTideDataCount++;
                    if (mWriteTideDataCount < 4) {
                        requestWriteTideData((byte)(2 + mWriteTideDataCount));
                    } else {
                        requestWriteReminderName((byte) 1);
                    }
                    break;
                case MSG_FINISH_WRITE_REMINDER_NAME:
                    mWriteReminderNameCount++;
                    if (mWriteReminderNameCount < 5) {
                        requestWriteReminderName((byte)(mWriteReminderNameCount + 1));
                    } else {
                        requestWriteSettingForReminder((byte) 1);
                    }
                    break;
                case MSG_FINISH_WRITE_SETTING_FOR_REMINDER:
                    mWriteSettingForReminderCount++;
                    if (mWriteSettingForReminderCount < 5) {
                        requestWriteSettingForReminder((byte)(mWriteSettingForReminderCount + 1));
                    } else {
                        requestWriteSettingForRunModeFace();
                    }
                    break;
                case MSG_FINISH_WRITE_SETTING_FOR_RUN_MODE_FACE:
                    requestWriteSettingForCustomAlert();
                    break;
                case MSG_FINISH_WRITE_SETTING_FOR_CUSTOM_ALERT:
                    requestWriteSettingForRunMeasurement();
                    break;
                case MSG_FINISH_WRITE_SETTING_FOR_RUN_MEASUREMENT:
                    requestWriteSettingForHeartRateMonitor();
                    break;
                case MSG_FINISH_WRITE_SETTING_FOR_HEART_RATE_MONITOR:
                    requestWriteSettingForNotificationMethod();
                    break;
                case MSG_FINISH_WRITE_SETTING_FOR_NOTIFICATION_METHOD:
                    requestWriteNotificationManager();
                    break;
                case MSG_FINISH_WRITE_NOTIFICATION_MANAGER:
                    requestWriteSettingForTargetValue();
                    break;
                case MSG_FINISH_WRITE_SETTING_FOR_TARGET_VALUE:
                    requestWriteSettingForUserProfile();
                    break;
                case MSG_FINISH_WRITE_SETTING_FOR_USER_PROFILE:
                    requestWriteSettingForMarkingNaviPoint();
                    break;
                case MSG_FINISH_WRITE_SETTING_FOR_MARKING_NAVI_POINT:
                    requestWriteSettingForModeCustomize2();
                    break;
                case MSG_FINISH_WRITE_SETTING_FOR_MODE_CUSTOMIZE_2:
                    requestWriteDataRequestSP(RemoteCasioWatchFeaturesService.WFS_DRSP_COMMANDS_END_TRANSACTION, RemoteCasioWatchFeaturesService.WFS_DRSP_CATEGORIES_WRITE_WATCH_SETTING);
                    break;
                case MSG_INTERRUPT_ABNORMAL:// ERROR
                    // A failed write, a missing cached value or a watchdog ends the write-back; no
                    // fail reason or abort goes to the watch here.
                    finish(false);
                    break;
                default:
                    break;
                }
            }

            // Reports progress 100, flagged as canceled on failure, and the analytics result, then
            // closes this Handler before calling back. The outer finish runs from the callback
            // given by the public writeWatchSetting.
            private void finish(boolean success) {
                notifyAirDataProgress(aType.getGlobalType(), 100, !success);

                if (success) {
                    mResultInfo.setSequenceResult(WatchDataSequenceResultInfo.SequenceResult.SUCCESS);
                }

                mResultInfo.finishWriteAirData();

                mClose = true;
                aCallback.onWrite(success ? WriteState.COMPLETED : WriteState.CANCEL_ABNORMAL);
            }
        };

        // 書き込み開始
        requestWriteDataRequestSP(RemoteCasioWatchFeaturesService.WFS_DRSP_COMMANDS_START_TRANSACTION, RemoteCasioWatchFeaturesService.WFS_DRSP_CATEGORIES_WRITE_WATCH_SETTING);
    }

    /**
     * Turns bytes done into a percentage held between 0 and 95, five points below the raw share,
     * so 100 comes only from the explicit completion call. Example: 4096 of 5904 bytes gives 69,
     * then 64; 100 of 5904 gives 1, then 0.
     */
    private void notifyAirDataProgress(AirData.Type type, long current, long size, boolean canceled) {
        // With no known size, as before current parameters arrive, nothing is sent.
        if (size <= 0) {
            return;
        }

        int progress;
        progress = (int) ((current * 100) / size);

        progress -= 5;

        // 値を丸める
        progress = Math.max(0, progress);
        progress = Math.min(95, progress);

        notifyAirDataProgress(type, progress, canceled);
    }

    private void notifyAirDataProgress(AirData.Type type, int progress, boolean canceled) {
        Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - notifyAirDataProgress() "
                + "progress=" + progress + ", canceled=" + canceled);

        // DST_INFO transfers never report progress to listeners.
        if (type != AirData.Type.DST_INFO) {
            mGattClientService.notifyAirDataProgressUpdated(mWatchInfo.getDevice(), type, progress, canceled);
        }

    }

    /**
     * バージョン情報を読み込む.<br>
     */
    private void requestReadVersionInformation() {
        Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - requestReadVersionInformation()");
        // Every request method follows this pattern: capture the current Handler, issue the GATT
        // call, then arm a BLE_RESULT_TIMEOUT_TIME watchdog unless the result message is already
        // queued, which happens when the callback fires before this check.
        Handler currentHandler = mCurrentHandler;

        mWatchFeaturesService.readCasioVersionInformation();
        // タイムアウト用メッセージ
        if (!currentHandler.hasMessages(MSG_FINISH_READ_VERSION_INFORMATION)) {
            currentHandler.sendEmptyMessageDelayed(MSG_INTERRUPT_ABNORMAL, BLE_RESULT_TIMEOUT_TIME);
        }
    }

    /**
     * 時計状態プロパティを読み込む.<br>
     */
    private void requestReadWatchCondition() {
        Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - requestReadWatchCondition()");
        // Completes as message 2, which loadConditionData turns into the final callback.
        Handler currentHandler = mCurrentHandler;

        mWatchFeaturesService.readCasioWatchCondition();
        // タイムアウト用メッセージ
        if (!currentHandler.hasMessages(MSG_FINISH_READ_WATCH_CONDITION)) {
            currentHandler.sendEmptyMessageDelayed(MSG_INTERRUPT_ABNORMAL, BLE_RESULT_TIMEOUT_TIME);
        }
    }

    /**
     * DataRequestSPの通知設定を書き込む.<br>
     *
     * @param isOn boolean 通知を有効にするかどうか
     */
    private void requestWriteDataRequestSPCcc(boolean isOn) {
        Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - requestWriteDataRequestSPCcc() "
                + "enable=" + isOn);
        Handler currentHandler = mCurrentHandler;

        int msg;
        if (isOn) {
            msg = MSG_FINISH_WRITE_DRSP_CCC_ENABLE;
        } else {
            msg = MSG_FINISH_WRITE_DRSP_CCC_DISABLE;
        }
        // The listener must know which message to post before the descriptor write is issued. The
        // CCC slot holds one message only and is reset after use.
        mWatchFeatureServiceListener.setOneTimeWriteCccCallbackMsg(msg);

        mWatchFeaturesService.writeEnabledCasioDataRequestSPNotification(isOn);

        // タイムアウト用メッセージ
        if (!currentHandler.hasMessages(msg)) {
            currentHandler.sendEmptyMessageDelayed(MSG_INTERRUPT_ABNORMAL, BLE_RESULT_TIMEOUT_TIME);
        }
    }

    /**
     * Convoyの通知設定を書き込む.<br>
     *
     * @param isOn boolean 通知を有効にするかどうか
     */
    private void requestWriteConvoyCcc(boolean isOn) {
        Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - requestWriteConvoyCcc() "
                + "enable=" + isOn);
        Handler currentHandler = mCurrentHandler;

        int msg;
        if (isOn) {
            msg = MSG_FINISH_WRITE_CONVOY_CCC_ENABLE;
        } else {
            msg = MSG_FINISH_WRITE_CONVOY_CCC_DISABLE;
        }
        // Shares the single CCC slot with the DRSP descriptor write, so the two descriptor writes
        // must not be in flight at the same time; the handshake orders them one after the other.
        mWatchFeatureServiceListener.setOneTimeWriteCccCallbackMsg(msg);

        mWatchFeaturesService.writeEnabledCasioConvoyNotification(isOn);

        // タイムアウト用メッセージ
        if (!currentHandler.hasMessages(msg)) {
            currentHandler.sendEmptyMessageDelayed(MSG_INTERRUPT_ABNORMAL, BLE_RESULT_TIMEOUT_TIME);
        }
    }

    /**
     * DataRequestSPを書き込む.<br>
     *
     * @param commands   byte コマンド
     * @param categories byte カテゴリ
     */
    private void requestWriteDataRequestSP(byte commands, byte categories) {
        Log.Tag tag = Log.Tag.BLUETOOTH;
        Log.d(tag, "AirDataSequence - requestWriteWFSDataRequestSP() "
                + "commands=" + commands);
        Handler currentHandler = mCurrentHandler;
        // コマンドごとに完了通知のメッセージを決める
        int msg;
        // Each command maps to the completion message the listener will post; an unknown command
        // fails at once without any GATT traffic.
        if (commands == RemoteCasioWatchFeaturesService.WFS_DRSP_COMMANDS_START_TRANSACTION) {
            msg = MSG_FINISH_WRITE_DRSP_START_TRANSACTION;
        } else if (commands == RemoteCasioWatchFeaturesService.WFS_DRSP_COMMANDS_ABORT_TRANSACTION) {
            msg = MSG_FINISH_WRITE_DRSP_ABORT_TRANSACTION;
        } else if (commands == RemoteCasioWatchFeaturesService.WFS_DRSP_COMMANDS_END_TRANSACTION) {
            msg = MSG_FINISH_WRITE_DRSP_END_TRANSACTION;
        } else if (commands == RemoteCasioWatchFeaturesService.WFS_DRSP_COMMANDS_RESTART_SECTOR) {
            msg = MSG_FINISH_WRITE_DRSP_RESTART_SECTOR;
        } else if (commands == RemoteCasioWatchFeaturesService.WFS_DRSP_COMMANDS_CONFIRMATION_SECTOR_END) {
            msg = MSG_FINISH_WRITE_DRSP_CONFIRMATION_SECTOR_END;
        } else if (commands == RemoteCasioWatchFeaturesService.WFS_DRSP_COMMANDS_CONFIRMATION_SECTOR_FAIL) {
            msg = MSG_FINISH_WRITE_DRSP_CONFIRMATION_SECTOR_FAIL;
        } else if (commands == RemoteCasioWatchFeaturesService.WFS_DRSP_COMMANDS_CONFIRMATION_ALL_DATA) {
            msg = MSG_FINISH_WRITE_DRSP_CONFIRMATION_ALL_DATA;
        } else {
            Log.w(tag, "unknown commands. commands=" + commands);
            currentHandler.sendEmptyMessage(MSG_INTERRUPT_ABNORMAL);
            return;
        }

        // Queued rather than overwritten: DRSP write completions are matched to requests in
        // first-in, first-out order.
        mWatchFeatureServiceListener.setOneTimeWriteDataRequestSPCallbackMsg(msg);

        mWatchFeaturesService.writeCasioDataRequestSP(commands, categories, 0x00000000);

        // タイムアウト用メッセージ
        if (!currentHandler.hasMessages(msg)) {
            currentHandler.sendEmptyMessageDelayed(MSG_INTERRUPT_ABNORMAL, BLE_RESULT_TIMEOUT_TIME);
        }
    }


    /**
     * Convoy
     *
     * @param convoyData ConvoyData
     */
    private void requestWriteConvoy(RemoteCasioWatchFeaturesService.ConvoyData convoyData) {
        Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - requestWriteConvoy()"
                + " data=" + CasioLibUtil.toHaxString(convoyData.getData()));

        Handler currentHandler = mCurrentHandler;

        // message what
        int callbackMessage;
        // Convoy writes also queue their completion message, chosen by kind of data. Kinds this
        // sequence never writes are errors.
        switch (convoyData.getKindOfData()) {
            case ConvoyData.KIND_OF_DATA_AIR_DATA_INFORMATION:
                callbackMessage = MSG_FINISH_WRITE_CONVOY_AIR_DATA_INFORMATION;
                break;
            case ConvoyData.KIND_OF_DATA_FAIL_REASON:
                callbackMessage = MSG_FINISH_WRITE_CONVOY_FAIL_REASON;
                break;
            case ConvoyData.KIND_OF_DATA_CONNECTION_PARAMETER:
                callbackMessage = MSG_FINISH_WRITE_CONVOY_CONNECTION_PARAMETER;
                break;
            case ConvoyData.KIND_OF_DATA_AIR_DATA:
                callbackMessage = MSG_FINISH_WRITE_CONVOY_AIR_DATA;
                break;
            default:
                Log.w(Log.Tag.BLUETOOTH, "unknown kindOfData. kindOfData=" + convoyData.getKindOfData());
                currentHandler.sendEmptyMessage(MSG_INTERRUPT_ABNORMAL);
                return;
        }

        // handler msg. while once getting the data
        mWatchFeatureServiceListener.setOneTimeWriteConvoyCallbackMsg(callbackMessage);
        // The raw bytes are written as built by the ConvoyData factory.
        mWatchFeaturesService.writeCasioConvoy(convoyData.getData());

        if (!currentHandler.hasMessages(callbackMessage)) {
            currentHandler.sendEmptyMessageDelayed(MSG_INTERRUPT_ABNORMAL, BLE_RESULT_TIMEOUT_TIME);
        }
    }

    /**
     * Version Information
     */
    public void requestWriteVersionInformation(byte[] value) {
        // Completes as message 14, MSG_FINISH_WRITE_VERSION_INFORMATION. writeData's Handler takes
        // no step on it; its arrival only clears the watchdog, and the next step comes from the
        // watch.
        Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - requestWriteVersionInformation() value=" + CasioLibUtil.toHaxString(value));

        Handler currentHandler = mCurrentHandler;

        mWatchFeaturesService.writeCasioVersionInformation(value);

        if (!currentHandler.hasMessages(MSG_FINISH_WRITE_VERSION_INFORMATION)) {
            currentHandler.sendEmptyMessageDelayed(MSG_INTERRUPT_ABNORMAL, BLE_RESULT_TIMEOUT_TIME);
        }
    }

    /**
     * DST Watch State
     */
    private void requestReadDstWatchState() {
        Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - requestReadDstWatchState()");

        Handler currentHandler = mCurrentHandler;

        mWatchFeaturesService.readCasioDstWatchState();

        if (!currentHandler.hasMessages(MSG_FINISH_READ_DST_WATCH_STATE)) {
            currentHandler.sendEmptyMessageDelayed(MSG_INTERRUPT_ABNORMAL, BLE_RESULT_TIMEOUT_TIME);
        }
    }

    /**
     * DST Watch State
     *
     * @param watchNo WatchNo
     */
    private void requestWriteDstWatchState(byte watchNo) {
        Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - requestWriteDstWatchState() watchNo=" + watchNo);

        Handler currentHandler = mCurrentHandler;

        // model data in the application
        byte[] dstWatchState;
        // A negative watch number writes the whole cached DST watch state characteristic;
        // otherwise the per-watch value for that number is written.
        if(watchNo < 0) {
            // multi watchNo
            dstWatchState = mWatchInfo.getRemoteValueCache().get(BleConstants.GattUuid.CASIO_WATCH_FEATURES_SERVICE
                    , BleConstants.GattUuid.CASIO_DST_WATCH_STATE);
        } else {
            // specific watchNo
            dstWatchState = mWatchInfo.getRemoteValueCache().getDstWatchStateValue(watchNo);
        }

        // data check
        if (dstWatchState == null) {
            Log.w(Log.Tag.BLUETOOTH, "no DST Watch State data");
            currentHandler.sendEmptyMessage(MSG_INTERRUPT_ABNORMAL);
            return;
        }

        mWatchFeaturesService.writeCasioDstWatchState(dstWatchState);

        if (!currentHandler.hasMessages(MSG_FINISH_WRITE_DST_WATCH_STATE)) {
            currentHandler.sendEmptyMessageDelayed(MSG_INTERRUPT_ABNORMAL, BLE_RESULT_TIMEOUT_TIME);
        }
    }

    /**
     * DST Setting
     */
    private void requestReadDstSetting() {
        Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - requestReadDstSetting()");

        Handler currentHandler = mCurrentHandler;

        mWatchFeaturesService.readCasioDstSetting();

        if (!currentHandler.hasMessages(MSG_FINISH_READ_DST_SETTING)) {
            currentHandler.sendEmptyMessageDelayed(MSG_INTERRUPT_ABNORMAL, BLE_RESULT_TIMEOUT_TIME);
        }
    }

    /**
     * DST Setting
     *
     * @param watchNo WatchNo
     */
    private void requestWriteDstSetting(byte watchNo) {
        Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - requestWriteDstSetting() watchNo=" + watchNo);

        Handler currentHandler = mCurrentHandler;

        // model data in the application
        byte[] dstSetting = mWatchInfo.getRemoteValueCache().getDstSettingValue(watchNo);

        // data check
        if (dstSetting == null) {
            Log.w(Log.Tag.BLUETOOTH, "no DST Setting data");
            currentHandler.sendEmptyMessage(MSG_INTERRUPT_ABNORMAL);
            return;
        }

        mWatchFeaturesService.writeCasioDstSetting(dstSetting);

        if (!currentHandler.hasMessages(MSG_FINISH_WRITE_DST_SETTING)) {
            currentHandler.sendEmptyMessageDelayed(MSG_INTERRUPT_ABNORMAL, BLE_RESULT_TIMEOUT_TIME);
        }
    }

    /**
     * City Name
     *
     * @param watchNo WatchNo
     */
    private void requestReadCityName(byte watchNo) {
        Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - requestReadCityName() watchNo=" + watchNo);

        Handler currentHandler = mCurrentHandler;

        // For device types without city names on ROM update, the posted completion still moves the
        // Handler's counter on, so the count and the next step stay the same as with real reads.
        if (mDeviceType != null && !mDeviceType.isUseReadAndWriteCityNameOnUpdateROM()) {
            currentHandler.sendEmptyMessage(MSG_FINISH_READ_CITY_NAME);
            return;
        }

        mWatchFeaturesService.readCasioCityName(watchNo);

        if (!currentHandler.hasMessages(MSG_FINISH_READ_CITY_NAME)) {
            currentHandler.sendEmptyMessageDelayed(MSG_INTERRUPT_ABNORMAL, BLE_RESULT_TIMEOUT_TIME);
        }
    }

    /**
     * City Name
     *
     * @param watchNo WatchNo
     */
    private void requestWriteCityName(byte watchNo) {
        Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - requestWriteCityName() watchNo=" + watchNo);

        Handler currentHandler = mCurrentHandler;

        if (mDeviceType != null && !mDeviceType.isUseReadAndWriteCityNameOnUpdateROM()) {
            currentHandler.sendEmptyMessage(MSG_FINISH_WRITE_CITY_NAME);
            return;
        }

        // model data in the application
        byte[] cityName = mWatchInfo.getRemoteValueCache().getCityNameValue(watchNo);

        // data check
        if (cityName == null) {
            Log.w(Log.Tag.BLUETOOTH, "no City Name data");
            currentHandler.sendEmptyMessage(MSG_INTERRUPT_ABNORMAL);
            return;
        }

        mWatchFeaturesService.writeCasioCityName(cityName);

        if (!currentHandler.hasMessages(MSG_FINISH_WRITE_CITY_NAME)) {
            currentHandler.sendEmptyMessageDelayed(MSG_INTERRUPT_ABNORMAL, BLE_RESULT_TIMEOUT_TIME);
        }
    }

    /**
     * Location & Radio Information
     *
     * @param watchNo WatchNo
     */
    private void requestReadLocationAndRadioInformation(byte watchNo) {
        Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - requestReadLocationAndRadioInformation() watchNo=" + watchNo);

        Handler currentHandler = mCurrentHandler;

        // Location and radio information follows the same rule, under its own device-type flag.
        if (mDeviceType != null && !mDeviceType.isUseReadAndWriteLocationAndRadioInformationOnUpdateROM()) {
            currentHandler.sendEmptyMessage(MSG_FINISH_READ_LOCATION_AND_RADIO_INFORMATION);
            return;
        }

        mWatchFeaturesService.readLocationAndRadioInformation(watchNo);

        if (!currentHandler.hasMessages(MSG_FINISH_READ_LOCATION_AND_RADIO_INFORMATION)) {
            currentHandler.sendEmptyMessageDelayed(MSG_INTERRUPT_ABNORMAL, BLE_RESULT_TIMEOUT_TIME);
        }
    }

    /**
     * Location & Radio Information
     *
     * @param watchNo WatchNo
     */
    private void requestWriteLocationAndRadioInformation(byte watchNo) {
        Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - requestWriteLocationAndRadioInformation() watchNo=" + watchNo);

        Handler currentHandler = mCurrentHandler;

        if (mDeviceType != null && !mDeviceType.isUseReadAndWriteLocationAndRadioInformationOnUpdateROM()) {
            currentHandler.sendEmptyMessage(MSG_FINISH_WRITE_LOCATION_AND_RADIO_INFORMATION);
            return;
        }

        // model data in the application
        byte[] locationAndRadioInformation = mWatchInfo.getRemoteValueCache().getLocationAndRadioInformationValue(watchNo);

        // data check
        if (locationAndRadioInformation == null) {
            Log.w(Log.Tag.BLUETOOTH, "no Location & Radio Information data");
            currentHandler.sendEmptyMessage(MSG_INTERRUPT_ABNORMAL);
            return;
        }

        mWatchFeaturesService.writeLocationAndRadioInformation(locationAndRadioInformation);

        if (!currentHandler.hasMessages(MSG_FINISH_WRITE_LOCATION_AND_RADIO_INFORMATION)) {
            currentHandler.sendEmptyMessageDelayed(MSG_INTERRUPT_ABNORMAL, BLE_RESULT_TIMEOUT_TIME);
        }
    }

    /**
     * SETTING for BASIC
     */
    private void requestReadSettingForBasic() {
        Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - requestReadSettingForBasic()");

        Handler currentHandler = mCurrentHandler;

        // Basic settings are the first single-value item after the per-watch items in both read
        // and write.
        if (mDeviceType != null && !mDeviceType.isUseReadAndWriteSettingForBasicOnUpdateROM()) {
            currentHandler.sendEmptyMessage(MSG_FINISH_READ_SETTING_FOR_BASIC);
            return;
        }

        mWatchFeaturesService.readCasioSettingForBasic();

        if (!currentHandler.hasMessages(MSG_FINISH_READ_SETTING_FOR_BASIC)) {
            currentHandler.sendEmptyMessageDelayed(MSG_INTERRUPT_ABNORMAL, BLE_RESULT_TIMEOUT_TIME);
        }
    }

    /**
     * SETTING for BASIC
     */
    private void requestWriteSettingForBasic() {
        Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - requestWriteSettingForBasic()");

        Handler currentHandler = mCurrentHandler;

        if (mDeviceType != null && !mDeviceType.isUseReadAndWriteSettingForBasicOnUpdateROM()) {
            currentHandler.sendEmptyMessage(MSG_FINISH_WRITE_SETTING_FOR_BASIC);
            return;
        }

        // model data in the application
        byte[] settingForBasic = mWatchInfo.getRemoteValueCache().
                get(BleConstants.GattUuid.CASIO_WATCH_FEATURES_SERVICE, BleConstants.GattUuid.CASIO_SETTING_FOR_BASIC);

        // data check
        if (settingForBasic == null) {
            Log.w(Log.Tag.BLUETOOTH, "no Setting for Basic data");
            currentHandler.sendEmptyMessage(MSG_INTERRUPT_ABNORMAL);
            return;
        }

        mWatchFeaturesService.writeCasioSettingForBasic(settingForBasic);

        if (!currentHandler.hasMessages(MSG_FINISH_WRITE_SETTING_FOR_BASIC)) {
            currentHandler.sendEmptyMessageDelayed(MSG_INTERRUPT_ABNORMAL, BLE_RESULT_TIMEOUT_TIME);
        }
    }

    /**
     * SETTING for SENSOR
     */
    private void requestReadSettingForSensor() {
        Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - requestReadSettingForSensor()");

        Handler currentHandler = mCurrentHandler;

        // Sensor settings have their own device-type flag, which is not tied to ROM update.
        if (mDeviceType != null && !mDeviceType.isUseReadAndWriteSettingForSensor()) {
            currentHandler.sendEmptyMessage(MSG_FINISH_READ_SETTING_FOR_SENSOR);
            return;
        }

        mWatchFeaturesService.readCasioSettingForSensor();

        if (!currentHandler.hasMessages(MSG_FINISH_READ_SETTING_FOR_SENSOR)) {
            currentHandler.sendEmptyMessageDelayed(MSG_INTERRUPT_ABNORMAL, BLE_RESULT_TIMEOUT_TIME);
        }
    }

    /**
     * SETTING for SENSOR
     */
    private void requestWriteSettingForSensor() {
        Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - requestWriteSettingForSensor()");

        Handler currentHandler = mCurrentHandler;

        if (mDeviceType != null && !mDeviceType.isUseReadAndWriteSettingForSensor()) {
            currentHandler.sendEmptyMessage(MSG_FINISH_WRITE_SETTING_FOR_SENSOR);
            return;
        }

        // model data in the application
        byte[] settingForSensor = mWatchInfo.getRemoteValueCache().
                get(BleConstants.GattUuid.CASIO_WATCH_FEATURES_SERVICE, BleConstants.GattUuid.CASIO_SETTING_FOR_SENSOR);

        // data check
        if (settingForSensor == null) {
            Log.w(Log.Tag.BLUETOOTH, "no Setting for Sensor data");
            currentHandler.sendEmptyMessage(MSG_INTERRUPT_ABNORMAL);
            return;
        }

        mWatchFeaturesService.writeCasioSettingForSensor(settingForSensor);

        if (!currentHandler.hasMessages(MSG_FINISH_WRITE_SETTING_FOR_SENSOR)) {
            currentHandler.sendEmptyMessageDelayed(MSG_INTERRUPT_ABNORMAL, BLE_RESULT_TIMEOUT_TIME);
        }
    }

    /**
     * SETTING for ALM
     */
    private void requestReadSettingForALM() {
        Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - requestReadSettingForALM()");

        Handler currentHandler = mCurrentHandler;

        // Alarm settings follow, gated by isEnableAlmSetting.
        if (mDeviceType != null && !mDeviceType.isEnableAlmSetting()) {
            currentHandler.sendEmptyMessage(MSG_FINISH_READ_SETTING_FOR_ALM);
            return;
        }

        mWatchFeaturesService.readCasioSettingForALM();

        if (!currentHandler.hasMessages(MSG_FINISH_READ_SETTING_FOR_ALM)) {
            currentHandler.sendEmptyMessageDelayed(MSG_INTERRUPT_ABNORMAL, BLE_RESULT_TIMEOUT_TIME);
        }
    }

    /**
     * SETTING for ALM
     */
    private void requestWriteSettingForALM() {
        Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - requestWriteSettingForALM()");

        Handler currentHandler = mCurrentHandler;

        if (mDeviceType != null && !mDeviceType.isEnableAlmSetting()) {
            currentHandler.sendEmptyMessage(MSG_FINISH_WRITE_SETTING_FOR_ALM);
            return;
        }

        // model data in the application
        byte[] settingForAlm = mWatchInfo.getRemoteValueCache().
                get(BleConstants.GattUuid.CASIO_WATCH_FEATURES_SERVICE, BleConstants.GattUuid.CASIO_SETTING_FOR_ALM);

        // data check
        if (settingForAlm == null) {
            Log.w(Log.Tag.BLUETOOTH, "no Setting for ALM data");
            currentHandler.sendEmptyMessage(MSG_INTERRUPT_ABNORMAL);
            return;
        }

        mWatchFeaturesService.writeCasioSettingForALM(settingForAlm);

        if (!currentHandler.hasMessages(MSG_FINISH_WRITE_SETTING_FOR_ALM)) {
            currentHandler.sendEmptyMessageDelayed(MSG_INTERRUPT_ABNORMAL, BLE_RESULT_TIMEOUT_TIME);
        }
    }

    /**
     * SETTING for TMR
     */
    private void requestReadSettingForTMR() {
        Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - requestReadSettingForTMR()");

        Handler currentHandler = mCurrentHandler;

        // Timer settings follow alarm settings in both orders.
        if (mDeviceType != null && !mDeviceType.isEnableTmrSetting()) {
            currentHandler.sendEmptyMessage(MSG_FINISH_READ_SETTING_FOR_TMR);
            return;
        }

        mWatchFeaturesService.readCasioSettingForTMR();

        if (!currentHandler.hasMessages(MSG_FINISH_READ_SETTING_FOR_TMR)) {
            currentHandler.sendEmptyMessageDelayed(MSG_INTERRUPT_ABNORMAL, BLE_RESULT_TIMEOUT_TIME);
        }
    }

    /**
     * SETTING for TMR
     */
    private void requestWriteSettingForTMR() {
        Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - requestWriteSettingForTMR()");

        Handler currentHandler = mCurrentHandler;

        if (mDeviceType != null && !mDeviceType.isEnableTmrSetting()) {
            currentHandler.sendEmptyMessage(MSG_FINISH_WRITE_SETTING_FOR_TMR);
            return;
        }

        // model data in the application
        byte[] settingForTmr = mWatchInfo.getRemoteValueCache().
                get(BleConstants.GattUuid.CASIO_WATCH_FEATURES_SERVICE, BleConstants.GattUuid.CASIO_SETTING_FOR_TMR);

        // data check
        if (settingForTmr == null) {
            Log.w(Log.Tag.BLUETOOTH, "no Setting for TMR data");
            currentHandler.sendEmptyMessage(MSG_INTERRUPT_ABNORMAL);
            return;
        }

        mWatchFeaturesService.writeCasioSettingForTMR(settingForTmr);

        if (!currentHandler.hasMessages(MSG_FINISH_WRITE_SETTING_FOR_TMR)) {
            currentHandler.sendEmptyMessageDelayed(MSG_INTERRUPT_ABNORMAL, BLE_RESULT_TIMEOUT_TIME);
        }
    }

    /**
     * SETTING for STW Target Time
     */
    private void requestReadSettingForSTWTargetTime() {
        Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - requestReadSettingForSTWTargetTime()");

        Handler currentHandler = mCurrentHandler;

        // Stopwatch target time follows the timer settings.
        if (mDeviceType != null && !mDeviceType.isEnableStwTargetTimeSetting()) {
            currentHandler.sendEmptyMessage(MSG_FINISH_READ_SETTING_FOR_STW_TARGET_TIME);
            return;
        }

        mWatchFeaturesService.readCasioSettingForSTWTargetTime();

        if (!currentHandler.hasMessages(MSG_FINISH_READ_SETTING_FOR_STW_TARGET_TIME)) {
            currentHandler.sendEmptyMessageDelayed(MSG_INTERRUPT_ABNORMAL, BLE_RESULT_TIMEOUT_TIME);
        }
    }

    /**
     * SETTING for STW TargetTime
     */
    private void requestWriteSettingForSTWTargetTime() {
        Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - requestWriteSettingForSTWTargetTime()");

        Handler currentHandler = mCurrentHandler;

        if (mDeviceType != null && !mDeviceType.isEnableStwTargetTimeSetting()) {
            currentHandler.sendEmptyMessage(MSG_FINISH_WRITE_SETTING_FOR_STW_TARGET_TIME);
            return;
        }

        // model data in the application
        byte[] settingForStwTargetTime = mWatchInfo.getRemoteValueCache().
                get(BleConstants.GattUuid.CASIO_WATCH_FEATURES_SERVICE, BleConstants.GattUuid.CASIO_SETTING_FOR_STW_TARGET_TIME);

        // data check
        if (settingForStwTargetTime == null) {
            Log.w(Log.Tag.BLUETOOTH, "no STW TargetTime data");
            currentHandler.sendEmptyMessage(MSG_INTERRUPT_ABNORMAL);
            return;
        }

        mWatchFeaturesService.writeCasioSettingForSTWTargetTime(settingForStwTargetTime);

        if (!currentHandler.hasMessages(MSG_FINISH_WRITE_SETTING_FOR_STW_TARGET_TIME)) {
            currentHandler.sendEmptyMessageDelayed(MSG_INTERRUPT_ABNORMAL, BLE_RESULT_TIMEOUT_TIME);
        }
    }

    /**
     * SETTING for Program TMR
     */
    private void requestReadSettingForProgramTMR() {
        Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - requestReadSettingForProgramTMR()");

        Handler currentHandler = mCurrentHandler;

        // Program timer settings come last before the five timer names.
        if (mDeviceType != null && !mDeviceType.isEnableProgramTmrSetting()) {
            currentHandler.sendEmptyMessage(MSG_FINISH_READ_SETTING_FOR_PROGRAM_TMR);
            return;
        }

        mWatchFeaturesService.readCasioSettingForProgramTMR();

        if (!currentHandler.hasMessages(MSG_FINISH_READ_SETTING_FOR_PROGRAM_TMR)) {
            currentHandler.sendEmptyMessageDelayed(MSG_INTERRUPT_ABNORMAL, BLE_RESULT_TIMEOUT_TIME);
        }
    }

    /**
     * SETTING for Program TMR
     */
    private void requestWriteSettingForProgramTMR() {
        Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - requestWriteSettingForProgramTMR()");

        Handler currentHandler = mCurrentHandler;

        if (mDeviceType != null && !mDeviceType.isEnableProgramTmrSetting()) {
            currentHandler.sendEmptyMessage(MSG_FINISH_WRITE_SETTING_FOR_PROGRAM_TMR);
            return;
        }

        // model data in the application
        byte[] settingForProgramTmr = mWatchInfo.getRemoteValueCache().
                get(BleConstants.GattUuid.CASIO_WATCH_FEATURES_SERVICE, BleConstants.GattUuid.CASIO_SETTING_FOR_PROGRAM_TMR);

        // data check
        if (settingForProgramTmr == null) {
            Log.w(Log.Tag.BLUETOOTH, "no Program TMR data");
            currentHandler.sendEmptyMessage(MSG_INTERRUPT_ABNORMAL);
            return;
        }

        mWatchFeaturesService.writeCasioSettingForProgramTMR(settingForProgramTmr);

        if (!currentHandler.hasMessages(MSG_FINISH_WRITE_SETTING_FOR_PROGRAM_TMR)) {
            currentHandler.sendEmptyMessageDelayed(MSG_INTERRUPT_ABNORMAL, BLE_RESULT_TIMEOUT_TIME);
        }
    }

    /**
     * Timer Name
     *
     * @param unit unit
     */
    private void requestReadTimerName(byte unit) {
        Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - requestReadTimerName() unit=" + unit);

        Handler currentHandler = mCurrentHandler;

        // The same flag gates timer name reads for all five units.
        if (mDeviceType != null && !mDeviceType.isEnableTimerNameSetting()) {
            currentHandler.sendEmptyMessage(MSG_FINISH_READ_TIMER_NAME);
            return;
        }

        mWatchFeaturesService.readCasioTimerName(unit);

        if (!currentHandler.hasMessages(MSG_FINISH_READ_TIMER_NAME)) {
            currentHandler.sendEmptyMessageDelayed(MSG_INTERRUPT_ABNORMAL, BLE_RESULT_TIMEOUT_TIME);
        }
    }

    /*
     * Each request posts its own message id to the current handler when the setting is not
     * supported by the device; message 999 is posted when cached data is missing, or after a
     * delay when no result has arrived.
     */

    // =============================================================================================
    private void requestWriteTimerName( byte unit ) {
        Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - requestWriteTimerName() unit=" + unit);

        final Handler current = mCurrentHandler;
        final CasioLibUtil.DeviceType deviceType = mDeviceType;
        if (   ( deviceType != null )
            && ( !deviceType.isEnableTimerNameSetting() ) ) {
            current.sendEmptyMessage(MSG_FINISH_WRITE_TIMER_NAME);
            return;
        }

        // Per-unit timer name saved during the read; units 1 to 5 are written.
        final byte[] timerNameData = mWatchInfo.getRemoteValueCache().getTimerNameValue( unit );
        if( timerNameData == null ) {
            Log.w(Log.Tag.BLUETOOTH, "no Timer Name data");
            current.sendEmptyMessage(MSG_INTERRUPT_ABNORMAL);
            return;
        }

        mWatchFeaturesService.writeCasioTimerName(timerNameData);
        if( !current.hasMessages( MSG_FINISH_WRITE_TIMER_NAME ) ) {
            current.sendEmptyMessageDelayed( MSG_INTERRUPT_ABNORMAL, BLE_RESULT_TIMEOUT_TIME );
        }
    }

    private void requestReadSettingForExercise() {
        Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - requestReadSettingForExercise()");

        final Handler current = mCurrentHandler;
        final CasioLibUtil.DeviceType deviceType = mDeviceType;
        // Exercise settings come between the timer names and the tide data.
        if (   ( deviceType != null )
            && ( !deviceType.isEnableExerciseSetting() ) ) {
            current.sendEmptyMessage(MSG_FINISH_READ_SETTING_FOR_EXERCISE);
            return;
        }

        mWatchFeaturesService.readCasioSettingForExercise();
        if( !current.hasMessages( MSG_FINISH_READ_SETTING_FOR_EXERCISE ) ) {
            current.sendEmptyMessageDelayed( MSG_INTERRUPT_ABNORMAL, BLE_RESULT_TIMEOUT_TIME );
        }
    }

    private void requestWriteSettingForExercise() {
        Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - requestWriteSettingForExercise()");

        final Handler current = mCurrentHandler;
        final CasioLibUtil.DeviceType deviceType = mDeviceType;
        if (   ( deviceType != null )
            && ( !deviceType.isEnableExerciseSetting() ) ) {
            current.sendEmptyMessage(MSG_FINISH_WRITE_SETTING_FOR_EXERCISE);
            return;
        }

        byte[] exerciseData = mWatchInfo.getRemoteValueCache().get( BleConstants.GattUuid.CASIO_WATCH_FEATURES_SERVICE, BleConstants.GattUuid.CASIO_SETTING_FOR_EXERCISE );
        if( exerciseData == null ) {
            Log.w(Log.Tag.BLUETOOTH, "no Exercise data");
            current.sendEmptyMessage(MSG_INTERRUPT_ABNORMAL);
            return;
        }

        mWatchFeaturesService.writeCasioSettingForExercise(exerciseData);
        if( !current.hasMessages( MSG_FINISH_WRITE_SETTING_FOR_EXERCISE ) ) {
            current.sendEmptyMessageDelayed( MSG_INTERRUPT_ABNORMAL, BLE_RESULT_TIMEOUT_TIME );
        }
    }

    private void requestReadTideData( byte unit ) {
        Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - requestReadTideData() unit=" + unit);

        final Handler current = mCurrentHandler;
        final CasioLibUtil.DeviceType deviceType = mDeviceType;
        // Tide data is per unit; units 2 to 5 are used.
        if (   ( deviceType != null )
            && ( !deviceType.isEnableTideData() ) ) {
            current.sendEmptyMessage(MSG_FINISH_READ_TIDE_DATA);
            return;
        }

        mWatchFeaturesService.readCasioTideData(unit);
        if( !current.hasMessages( MSG_FINISH_READ_TIDE_DATA ) ) {
            current.sendEmptyMessageDelayed( MSG_INTERRUPT_ABNORMAL, BLE_RESULT_TIMEOUT_TIME );
        }
    }

    private void requestWriteTideData( byte unit ) {
        Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - requestWriteTideData() unit=" + unit);

        final Handler current = mCurrentHandler;
        final CasioLibUtil.DeviceType deviceType = mDeviceType;
        if (   ( deviceType != null )
            && ( !deviceType.isEnableTideData() ) ) {
            current.sendEmptyMessage(MSG_FINISH_WRITE_TIDE_DATA);
            return;
        }

        // Per-unit tide data saved during the read.
        final byte[] tideData = mWatchInfo.getRemoteValueCache().getTideDataValue( unit );
        if( tideData == null ) {
            Log.w(Log.Tag.BLUETOOTH, "no Tide Data data");
            current.sendEmptyMessage(MSG_INTERRUPT_ABNORMAL);
            return;
        }

        mWatchFeaturesService.writeCasioTideData(tideData);
        if( !current.hasMessages( MSG_FINISH_WRITE_TIDE_DATA ) ) {
            current.sendEmptyMessageDelayed( MSG_INTERRUPT_ABNORMAL, BLE_RESULT_TIMEOUT_TIME );
        }
    }

    private void requestReadReminderName( byte unit ) {
        Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - requestReadReminderName() unit=" + unit);

        final Handler current = mCurrentHandler;
        final CasioLibUtil.DeviceType deviceType = mDeviceType;
        // Reminder names and reminder settings share one device-type flag.
        if (   ( deviceType != null )
            && ( !deviceType.isEnableReminderSetting() ) ) {
            current.sendEmptyMessage(MSG_FINISH_READ_REMINDER_NAME);
            return;
        }

        mWatchFeaturesService.readCasioReminderName(unit);
        if( !current.hasMessages( MSG_FINISH_READ_REMINDER_NAME ) ) {
            current.sendEmptyMessageDelayed( MSG_INTERRUPT_ABNORMAL, BLE_RESULT_TIMEOUT_TIME );
        }
    }

    private void requestWriteReminderName( byte unit ) {
        Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - requestWriteReminderName() unit=" + unit);

        final Handler current = mCurrentHandler;
        final CasioLibUtil.DeviceType deviceType = mDeviceType;
        if (   ( deviceType != null )
            && ( !deviceType.isEnableReminderSetting() ) ) {
            current.sendEmptyMessage(MSG_FINISH_WRITE_REMINDER_NAME);
            return;
        }

        // Per-unit reminder name; units 1 to 5.
        final byte[] reminderNameData = mWatchInfo.getRemoteValueCache().getReminderNameValue( unit );
        if( reminderNameData == null ) {
            Log.w(Log.Tag.BLUETOOTH, "no Reminder Name data");
            current.sendEmptyMessage(MSG_INTERRUPT_ABNORMAL);
            return;
        }

        mWatchFeaturesService.writeCasioReminderName(reminderNameData);
        if( !current.hasMessages( MSG_FINISH_WRITE_REMINDER_NAME ) ) {
            current.sendEmptyMessageDelayed( MSG_INTERRUPT_ABNORMAL, BLE_RESULT_TIMEOUT_TIME );
        }
    }

    private void requestReadSettingForReminder( byte unit ) {
        Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - requestReadSettingForReminder() unit=" + unit);

        final Handler current = mCurrentHandler;
        final CasioLibUtil.DeviceType deviceType = mDeviceType;
        if (   ( deviceType != null )
            && ( !deviceType.isEnableReminderSetting() ) ) {
            current.sendEmptyMessage(MSG_FINISH_READ_SETTING_FOR_REMINDER);
            return;
        }

        mWatchFeaturesService.readCasioSettingForReminder(unit);
        if( !current.hasMessages( MSG_FINISH_READ_SETTING_FOR_REMINDER ) ) {
            current.sendEmptyMessageDelayed( MSG_INTERRUPT_ABNORMAL, BLE_RESULT_TIMEOUT_TIME );
        }
    }

    private void requestWriteSettingForReminder( byte unit ) {
        Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - requestWriteSettingForReminder() unit=" + unit);

        final Handler current = mCurrentHandler;
        final CasioLibUtil.DeviceType deviceType = mDeviceType;
        if (   ( deviceType != null )
            && ( !deviceType.isEnableReminderSetting() ) ) {
            current.sendEmptyMessage(MSG_FINISH_WRITE_SETTING_FOR_REMINDER);
            return;
        }

        // Per-unit reminder setting; units 1 to 5.
        final byte[] settingReminderData = mWatchInfo.getRemoteValueCache().getSettingForReminderValue( unit );
        if( settingReminderData == null ) {
            Log.w(Log.Tag.BLUETOOTH, "no Setting for Reminder data");
            current.sendEmptyMessage(MSG_INTERRUPT_ABNORMAL);
            return;
        }

        mWatchFeaturesService.writeCasioSettingForReminder(settingReminderData);
        if( !current.hasMessages( MSG_FINISH_WRITE_SETTING_FOR_REMINDER ) ) {
            current.sendEmptyMessageDelayed( MSG_INTERRUPT_ABNORMAL, BLE_RESULT_TIMEOUT_TIME );
        }
    }

    private void requestReadSettingForRunModeFace() {
        Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - requestReadSettingForRunModeFace()");

        final Handler current = mCurrentHandler;
        final CasioLibUtil.DeviceType deviceType = mDeviceType;
        // Run-mode face settings come after the reminders.
        if (   ( deviceType != null )
            && ( !deviceType.isEnableRunModeFaceSetting() ) ) {
            current.sendEmptyMessage(MSG_FINISH_READ_SETTING_FOR_RUN_MODE_FACE);
            return;
        }

        mWatchFeaturesService.readCasioSettingForRunModeFace();
        if( !current.hasMessages( MSG_FINISH_READ_SETTING_FOR_RUN_MODE_FACE ) ) {
            current.sendEmptyMessageDelayed( MSG_INTERRUPT_ABNORMAL, BLE_RESULT_TIMEOUT_TIME );
        }
    }

    private void requestWriteSettingForRunModeFace() {
        Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - requestWriteSettingForRunModeFace()");

        final Handler current = mCurrentHandler;
        final CasioLibUtil.DeviceType deviceType = mDeviceType;
        if (   ( deviceType != null )
            && ( !deviceType.isEnableRunModeFaceSetting() ) ) {
            current.sendEmptyMessage(MSG_FINISH_WRITE_SETTING_FOR_RUN_MODE_FACE);
            return;
        }

        byte[] runModeFaceData = mWatchInfo.getRemoteValueCache().get( BleConstants.GattUuid.CASIO_WATCH_FEATURES_SERVICE, BleConstants.GattUuid.CASIO_SETTING_FOR_RUN_MODE_FACE );
        if( runModeFaceData == null ) {
            Log.w(Log.Tag.BLUETOOTH, "no RunModeFace data");
            current.sendEmptyMessage(MSG_INTERRUPT_ABNORMAL);
            return;
        }

        mWatchFeaturesService.writeCasioSettingForRunModeFace(runModeFaceData);
        if( !current.hasMessages( MSG_FINISH_WRITE_SETTING_FOR_RUN_MODE_FACE ) ) {
            current.sendEmptyMessageDelayed( MSG_INTERRUPT_ABNORMAL, BLE_RESULT_TIMEOUT_TIME );
        }
    }

    private void requestReadSettingForCustomAlert() {
        Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - requestReadSettingForCustomAlert()");

        final Handler current = mCurrentHandler;
        final CasioLibUtil.DeviceType deviceType = mDeviceType;
        // Custom alert settings follow run-mode face settings.
        if (   ( deviceType != null )
            && ( !deviceType.isEnableCustomAlertSetting() ) ) {
            current.sendEmptyMessage(MSG_FINISH_READ_SETTING_FOR_CUSTOM_ALERT);
            return;
        }

        mWatchFeaturesService.readCasioSettingForCustomAlert();
        if( !current.hasMessages( MSG_FINISH_READ_SETTING_FOR_CUSTOM_ALERT ) ) {
            current.sendEmptyMessageDelayed( MSG_INTERRUPT_ABNORMAL, BLE_RESULT_TIMEOUT_TIME );
        }
    }

    private void requestWriteSettingForCustomAlert() {
        Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - requestWriteSettingForCustomAlert()");

        final Handler current = mCurrentHandler;
        final CasioLibUtil.DeviceType deviceType = mDeviceType;
        if (   ( deviceType != null )
            && ( !deviceType.isEnableCustomAlertSetting() ) ) {
            current.sendEmptyMessage(MSG_FINISH_WRITE_SETTING_FOR_CUSTOM_ALERT);
            return;
        }

        byte[] customAlertData = mWatchInfo.getRemoteValueCache().get(BleConstants.GattUuid.CASIO_WATCH_FEATURES_SERVICE, BleConstants.GattUuid.CASIO_SETTING_FOR_CUSTOM_ALERT);
        if( customAlertData == null ) {
            Log.w(Log.Tag.BLUETOOTH, "no CustomAlert data");
            current.sendEmptyMessage(MSG_INTERRUPT_ABNORMAL);
            return;
        }

        mWatchFeaturesService.writeCasioSettingForCustomAlert(customAlertData);
        if( !current.hasMessages( MSG_FINISH_WRITE_SETTING_FOR_CUSTOM_ALERT ) ) {
            current.sendEmptyMessageDelayed( MSG_INTERRUPT_ABNORMAL, BLE_RESULT_TIMEOUT_TIME );
        }
    }

    private void requestReadSettingForRunMeasurement() {
        Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - requestReadSettingForRunMeasurement()");

        final Handler current = mCurrentHandler;
        final CasioLibUtil.DeviceType deviceType = mDeviceType;
        // Run measurement settings follow custom alerts.
        if (   ( deviceType != null )
            && ( !deviceType.isEnableRunMeasurementSetting() ) ) {
            current.sendEmptyMessage(MSG_FINISH_READ_SETTING_FOR_RUN_MEASUREMENT);
            return;
        }

        mWatchFeaturesService.readCasioSettingForRunMeasurement();
        if( !current.hasMessages( MSG_FINISH_READ_SETTING_FOR_RUN_MEASUREMENT ) ) {
            current.sendEmptyMessageDelayed( MSG_INTERRUPT_ABNORMAL, BLE_RESULT_TIMEOUT_TIME );
        }
    }

    private void requestWriteSettingForRunMeasurement() {
        Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - requestWriteSettingForRunMeasurement()");

        final Handler current = mCurrentHandler;
        final CasioLibUtil.DeviceType deviceType = mDeviceType;
        if (   ( deviceType != null )
            && ( !deviceType.isEnableRunMeasurementSetting() ) ) {
            current.sendEmptyMessage(MSG_FINISH_WRITE_SETTING_FOR_RUN_MEASUREMENT);
            return;
        }

        byte[] runMeasurementData = mWatchInfo.getRemoteValueCache().get(BleConstants.GattUuid.CASIO_WATCH_FEATURES_SERVICE, BleConstants.GattUuid.CASIO_SETTING_FOR_RUN_MEASUREMENT);
        if( runMeasurementData == null ) {
            Log.w(Log.Tag.BLUETOOTH, "no RunMeasurement data");
            current.sendEmptyMessage(MSG_INTERRUPT_ABNORMAL);
            return;
        }

        mWatchFeaturesService.writeCasioSettingForRunMeasurement(runMeasurementData);
        if( !current.hasMessages( MSG_FINISH_WRITE_SETTING_FOR_RUN_MEASUREMENT ) ) {
            current.sendEmptyMessageDelayed( MSG_INTERRUPT_ABNORMAL, BLE_RESULT_TIMEOUT_TIME );
        }
    }

    private void requestReadSettingForHeartRateMonitor() {
        Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - requestReadSettingForHeartRateMonitor()");

        final Handler current = mCurrentHandler;
        final CasioLibUtil.DeviceType deviceType = mDeviceType;
        // Heart rate monitor settings follow run measurement.
        if (   ( deviceType != null )
            && ( !deviceType.isEnableHeartRateMonitorSetting() ) ) {
            current.sendEmptyMessage(MSG_FINISH_READ_SETTING_FOR_HEART_RATE_MONITOR);
            return;
        }

        mWatchFeaturesService.readCasioSettingForHeartRateMonitor();
        if( !current.hasMessages( MSG_FINISH_READ_SETTING_FOR_HEART_RATE_MONITOR ) ) {
            current.sendEmptyMessageDelayed( MSG_INTERRUPT_ABNORMAL, BLE_RESULT_TIMEOUT_TIME );
        }
    }

    private void requestWriteSettingForHeartRateMonitor() {
        Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - requestWriteSettingForHeartRateMonitor()");

        final Handler current = mCurrentHandler;
        final CasioLibUtil.DeviceType deviceType = mDeviceType;
        if (   ( deviceType != null )
            && ( !deviceType.isEnableHeartRateMonitorSetting() ) ) {
            current.sendEmptyMessage(MSG_FINISH_WRITE_SETTING_FOR_HEART_RATE_MONITOR);
            return;
        }

        byte[] heartRateMonitorData = mWatchInfo.getRemoteValueCache().get(BleConstants.GattUuid.CASIO_WATCH_FEATURES_SERVICE, BleConstants.GattUuid.CASIO_SETTING_FOR_HEART_RATE_MONITOR);
        if( heartRateMonitorData == null ) {
            Log.w(Log.Tag.BLUETOOTH, "no HeartRateMonitor data");
            current.sendEmptyMessage(MSG_INTERRUPT_ABNORMAL);
            return;
        }

        mWatchFeaturesService.writeCasioSettingForHeartRateMonitor(heartRateMonitorData);
        if( !current.hasMessages( MSG_FINISH_WRITE_SETTING_FOR_HEART_RATE_MONITOR ) ) {
            current.sendEmptyMessageDelayed( MSG_INTERRUPT_ABNORMAL, BLE_RESULT_TIMEOUT_TIME );
        }
    }

    private void requestReadSettingForNotificationMethod() {
        Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - requestReadSettingForNotificationMethod()");

        final Handler current = mCurrentHandler;
        final CasioLibUtil.DeviceType deviceType = mDeviceType;
        // Notification method settings follow the heart rate monitor.
        if (   ( deviceType != null )
            && ( !deviceType.isEnableNotificationMethodSetting() ) ) {
            current.sendEmptyMessage(MSG_FINISH_READ_SETTING_FOR_NOTIFICATION_METHOD);
            return;
        }

        mWatchFeaturesService.readCasioSettingForNotificationMethod();
        if( !current.hasMessages( MSG_FINISH_READ_SETTING_FOR_NOTIFICATION_METHOD ) ) {
            current.sendEmptyMessageDelayed( MSG_INTERRUPT_ABNORMAL, BLE_RESULT_TIMEOUT_TIME );
        }
    }

    private void requestWriteSettingForNotificationMethod() {
        Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - requestWriteSettingForNotificationMethod()");

        final Handler current = mCurrentHandler;
        final CasioLibUtil.DeviceType deviceType = mDeviceType;
        if (   ( deviceType != null )
            && ( !deviceType.isEnableNotificationMethodSetting() ) ) {
            current.sendEmptyMessage(MSG_FINISH_WRITE_SETTING_FOR_NOTIFICATION_METHOD);
            return;
        }

        byte[] notificationMethodData = mWatchInfo.getRemoteValueCache().get(BleConstants.GattUuid.CASIO_WATCH_FEATURES_SERVICE, BleConstants.GattUuid.CASIO_SETTING_FOR_NOTIFICATION_METHOD);
        if( notificationMethodData == null ) {
            Log.w(Log.Tag.BLUETOOTH, "no NotificationMethod data");
            current.sendEmptyMessage(MSG_INTERRUPT_ABNORMAL);
            return;
        }

        mWatchFeaturesService.writeCasioSettingForNotificationMethod(notificationMethodData);
        if( !current.hasMessages( MSG_FINISH_WRITE_SETTING_FOR_NOTIFICATION_METHOD ) ) {
            current.sendEmptyMessageDelayed( MSG_INTERRUPT_ABNORMAL, BLE_RESULT_TIMEOUT_TIME );
        }
    }

    private void requestReadNotificationManager() {
        Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - requestReadNotificationManager()");

        final Handler current = mCurrentHandler;
        final CasioLibUtil.DeviceType deviceType = mDeviceType;
        // Notification manager follows notification method, with its own flag.
        if (   ( deviceType != null )
            && ( !deviceType.isEnableNotificationManager() ) ) {
            current.sendEmptyMessage(MSG_FINISH_READ_NOTIFICATION_MANAGER);
            return;
        }

        mWatchFeaturesService.readCasioNotificationManager();
        if( !current.hasMessages( MSG_FINISH_READ_NOTIFICATION_MANAGER ) ) {
            current.sendEmptyMessageDelayed( MSG_INTERRUPT_ABNORMAL, BLE_RESULT_TIMEOUT_TIME );
        }
    }

    private void requestWriteNotificationManager() {
        Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - requestWriteNotificationManager()");

        final Handler current = mCurrentHandler;
        final CasioLibUtil.DeviceType deviceType = mDeviceType;
        if (   ( deviceType != null )
            && ( !deviceType.isEnableNotificationManager() ) ) {
            current.sendEmptyMessage(MSG_FINISH_WRITE_NOTIFICATION_MANAGER);
            return;
        }

        byte[] notificationMethodData = mWatchInfo.getRemoteValueCache().get(BleConstants.GattUuid.CASIO_WATCH_FEATURES_SERVICE, BleConstants.GattUuid.CASIO_NOTIFICATION_MANAGER);
        if( notificationMethodData == null ) {
            Log.w(Log.Tag.BLUETOOTH, "no NotificationMethod data");
            current.sendEmptyMessage(MSG_INTERRUPT_ABNORMAL);
            return;
        }

        // set the request command into the cached value before writing it
        byte command = 0x31;
        // Only the command part of the value is changed before the write; the rest is written as
        // read.
        RemoteCasioWatchFeaturesService.setNotificationManagerCommand(notificationMethodData, command);

        mWatchFeaturesService.writeCasioNotificationManager(notificationMethodData);
        if( !current.hasMessages( MSG_FINISH_WRITE_NOTIFICATION_MANAGER ) ) {
            current.sendEmptyMessageDelayed( MSG_INTERRUPT_ABNORMAL, BLE_RESULT_TIMEOUT_TIME );
        }
    }

    private void requestReadSettingForTargetValue() {
        Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - requestReadSettingForTargetValue()");

        final Handler current = mCurrentHandler;
        final CasioLibUtil.DeviceType deviceType = mDeviceType;
        // Target value settings follow the notification manager.
        if (   ( deviceType != null )
            && ( !deviceType.isEnableTargetValueSetting() ) ) {
            current.sendEmptyMessage(MSG_FINISH_READ_SETTING_FOR_TARGET_VALUE);
            return;
        }

        mWatchFeaturesService.readCasioSettingForTargetValue();
        if( !current.hasMessages( MSG_FINISH_READ_SETTING_FOR_TARGET_VALUE ) ) {
            current.sendEmptyMessageDelayed( MSG_INTERRUPT_ABNORMAL, BLE_RESULT_TIMEOUT_TIME );
        }
    }

    /*
     * Drives the air data configuration sequence over Bluetooth LE.
     */


    private static class DataRequestSPData {

        /**
         * Command.
         */
        private final byte mCommands;

        /**
         * Category.
         */
        private final byte mCategories;

        /**
         * Constructor.
         *
         * @param commands   command.
         * @param categories category.
         */
        public DataRequestSPData(byte commands, byte categories) {
            mCommands = commands;
            mCategories = categories;
        }

        /**
         * @return the command.
         */
        public byte getCommands() {
            return mCommands;
        }

        /**
         * @return the category.
         */
        public byte getCategories() {
            return mCategories;
        }
    }


    /**
     * Request to set the Target Value.
     */
    private void requestWriteSettingForTargetValue() {
        Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - requestWriteSettingForTargetValue()");

        final Handler handler = mCurrentHandler;

        // Written back from the cached target value under the same flag as the read.
        if ((mDeviceType != null) && (mDeviceType.isEnableTargetValueSetting() == false)) {
            handler.sendEmptyMessage(MSG_FINISH_WRITE_SETTING_FOR_TARGET_VALUE);
            return;
        }

        byte[] value = mWatchInfo.getRemoteValueCache().get(BleConstants.GattUuid.CASIO_WATCH_FEATURES_SERVICE,
                BleConstants.GattUuid.CASIO_SETTING_FOR_TARGET_VALUE);
        if (value == null) {
            Log.w(Log.Tag.BLUETOOTH, "no TargetValue data");
            handler.sendEmptyMessage(MSG_INTERRUPT_ABNORMAL);
            return;
        }

        mWatchFeaturesService.writeCasioSettingForTargetValue(value);

        // Start the time-out unless the result is already queued.
        if (handler.hasMessages(MSG_FINISH_WRITE_SETTING_FOR_TARGET_VALUE) == false) {
            handler.sendEmptyMessageDelayed(MSG_INTERRUPT_ABNORMAL, BLE_RESULT_TIMEOUT_TIME);
        }
    }

    /**
     * Request of Read User Profile.
     */
    private void requestReadSettingForUserProfile() {
        Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - requestReadSettingForUserProfile()");
        final Handler handler = mCurrentHandler;

        // User profile settings follow the target value.
        if ((mDeviceType != null) && (mDeviceType.isEnableUserProfileSetting() == false)) {
            handler.sendEmptyMessage(MSG_FINISH_READ_SETTING_FOR_USER_PROFILE);
            return;
        }

        mWatchFeaturesService.readCasioSettingForUserProfile();

        // Start the time-out unless the result is already queued.
        if (handler.hasMessages(MSG_FINISH_READ_SETTING_FOR_USER_PROFILE) == false) {
            handler.sendEmptyMessageDelayed(MSG_INTERRUPT_ABNORMAL, BLE_RESULT_TIMEOUT_TIME);
        }
    }

    /**
     * To set the User Profile.
     */
    private void requestWriteSettingForUserProfile() {
        Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - requestWriteSettingForUserProfile()");

        final Handler handler = mCurrentHandler;

        if ((mDeviceType != null) && (mDeviceType.isEnableUserProfileSetting() == false)) {
            handler.sendEmptyMessage(MSG_FINISH_WRITE_SETTING_FOR_USER_PROFILE);
            return;
        }

        byte[] value = mWatchInfo.getRemoteValueCache().get(BleConstants.GattUuid.CASIO_WATCH_FEATURES_SERVICE,
                BleConstants.GattUuid.CASIO_SETTING_FOR_USER_PROFILE);
        if (value == null) {
            Log.w(Log.Tag.BLUETOOTH, "no UserProfile data");
            handler.sendEmptyMessage(MSG_INTERRUPT_ABNORMAL);
            return;
        }

        mWatchFeaturesService.writeCasioSettingForUserProfile(value);

        // Start the time-out unless the result is already queued.
        if (handler.hasMessages(MSG_FINISH_WRITE_SETTING_FOR_USER_PROFILE) == false) {
            handler.sendEmptyMessageDelayed(MSG_INTERRUPT_ABNORMAL, BLE_RESULT_TIMEOUT_TIME);
        }
    }

    /**
     * Request of Read Marking NaviPoint.
     */
    private void requestReadSettingForMarkingNaviPoint() {
        Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - requestReadSettingForMarkingNaviPoint()");

        final Handler handler = mCurrentHandler;

        // Marking navigation point settings follow the user profile.
        if ((mDeviceType != null) && (mDeviceType.isEnableMarkingNaviPointSetting() == false)) {
            handler.sendEmptyMessage(MSG_FINISH_READ_SETTING_FOR_MARKING_NAVI_POINT);
            return;
        }

        mWatchFeaturesService.readCasioSettingForMarkingNaviPoint();

        // Start the time-out unless the result is already queued.
        if (handler.hasMessages(MSG_FINISH_READ_SETTING_FOR_MARKING_NAVI_POINT) == false) {
            handler.sendEmptyMessageDelayed(MSG_INTERRUPT_ABNORMAL, BLE_RESULT_TIMEOUT_TIME);
        }
    }

    /**
     * To set the Marking NaviPoint.
     */
    private void requestWriteSettingForMarkingNaviPoint() {
        Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - requestWriteSettingForMarkingNaviPoint()");

        final Handler handler = mCurrentHandler;

        if ((mDeviceType != null) && (mDeviceType.isEnableMarkingNaviPointSetting() == false)) {
            handler.sendEmptyMessage(MSG_FINISH_WRITE_SETTING_FOR_MARKING_NAVI_POINT);
            return;
        }

        byte[] value = mWatchInfo.getRemoteValueCache().get(BleConstants.GattUuid.CASIO_WATCH_FEATURES_SERVICE,
                BleConstants.GattUuid.CASIO_SETTING_FOR_MARKING_NAVI_POINT);
        if (value == null) {
            Log.w(Log.Tag.BLUETOOTH, "no MarkingNaviPoint data");
            handler.sendEmptyMessage(MSG_INTERRUPT_ABNORMAL);
            return;
        }

        mWatchFeaturesService.writeCasioSettingForMarkingNaviPoint(value);

        // Start the time-out unless the result is already queued.
        if (handler.hasMessages(MSG_FINISH_WRITE_SETTING_FOR_MARKING_NAVI_POINT) == false) {
            handler.sendEmptyMessageDelayed(MSG_INTERRUPT_ABNORMAL, BLE_RESULT_TIMEOUT_TIME);
        }
    }

    /**
     * Request of Read Mode Customize2.
     */
    private void requestReadSettingForModeCustomize2() {
        Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - requestReadSettingForModeCustomize2()");

        final Handler handler = mCurrentHandler;

        // Mode customize 2 is the last item; its completion ends the read or write transaction.
        if ((mDeviceType != null) && (mDeviceType.isEnableModeCustomize2Setting() == false)) {
            handler.sendEmptyMessage(MSG_FINISH_READ_SETTING_FOR_MODE_CUSTOMIZE_2);
            return;
        }

        mWatchFeaturesService.readCasioSettingForModeCustomize2();

        // Start the time-out unless the result is already queued.
        if (handler.hasMessages(MSG_FINISH_READ_SETTING_FOR_MODE_CUSTOMIZE_2) == false) {
            handler.sendEmptyMessageDelayed(MSG_INTERRUPT_ABNORMAL, BLE_RESULT_TIMEOUT_TIME);
        }
    }

    /**
     * To set the Mode Customize2.
     */
    private void requestWriteSettingForModeCustomize2() {
        Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - requestWriteSettingForModeCustomize2()");

        final Handler handler = mCurrentHandler;

        if ((mDeviceType != null) && (mDeviceType.isEnableModeCustomize2Setting() == false)) {
            handler.sendEmptyMessage(MSG_FINISH_WRITE_SETTING_FOR_MODE_CUSTOMIZE_2);
            return;
        }

        byte[] value = mWatchInfo.getRemoteValueCache().get(BleConstants.GattUuid.CASIO_WATCH_FEATURES_SERVICE,
                BleConstants.GattUuid.CASIO_SETTING_FOR_MODE_CUSTOMIZE_2);
        if (value == null) {
            Log.w(Log.Tag.BLUETOOTH, "no ModeCustomize2 data");
            handler.sendEmptyMessage(MSG_INTERRUPT_ABNORMAL);
            return;
        }

        mWatchFeaturesService.writeCasioSettingForModeCustomize2(value);

        // Start the time-out unless the result is already queued.
        if (handler.hasMessages(MSG_FINISH_WRITE_SETTING_FOR_MODE_CUSTOMIZE_2) == false) {
            handler.sendEmptyMessageDelayed(MSG_INTERRUPT_ABNORMAL, BLE_RESULT_TIMEOUT_TIME);
        }
    }

    /**
     * This class is a class that assigns the listener for the callback from the {@link RemoteCasioWatchFeaturesService}.
     */
    private class WatchFeatureServiceListener
            extends RemoteCasioWatchFeaturesService.RemoteWatchFeatureServiceListenerBase {

        /**
         * The categories of Data Request SP to target.
         */
        private volatile byte mTargetDataRequestSPCategories = -1;

        /**
         * The one-time handler message for the next CCC write callback.
         */
        private volatile int mOneTimeWriteCccCallbackMsg = MSG_INTERRUPT_ABNORMAL;

        /**
         * List of the one-time handler messages for the Data Request SP write callbacks.
         */
        private final List<Integer> mOneTimeWriteDataRequestSPCallbackMsgList = new ArrayList<>();

        /**
         * List of the one-time handler messages for the Convoy write callbacks.
         */
        private final List<Integer> mOneTimeWriteConvoyCallbackMsgMsgList = new ArrayList<>();

        /**
         * The lock object of the each Callback Message setter/getter.
         */
        private final Object mCallbackMsgLock = new Object();

        /**
         * Set the target categories of the Data Request SP.
         *
         * @param categories The target categories.
         */
        public void setTargetDataRequestSPCategories(byte categories) {
            // Compared with the category of each DRSP notification in onChangedDataRequestSP; -1
            // until a phase sets it.
            mTargetDataRequestSPCategories = categories;
        }

        /**
         * Set the handler message that is sent once on the next CCCD write callback
         * of <b>RemoteCasioWatchFeaturesService</b>.
         *
         * @param msg The message that is passed to the handler on the CCCD write callback.
         */
        public void setOneTimeWriteCccCallbackMsg(int msg) {
            synchronized (mCallbackMsgLock) {
                mOneTimeWriteCccCallbackMsg = msg;
            }
        }

        /**
         * Get the handler message for the CCCD write callback
         * of <b>RemoteCasioWatchFeaturesService</b>.
         * <br>
         * (after read, it is initialized)
         *
         * @return The message of a handler for the CCCD write callback.
         */
        public int getOneTimeWriteCccCallbackMsg() {
            // Reading resets the slot to MSG_INTERRUPT_ABNORMAL, so a second CCC callback without
            // a new request is dropped by the 999 checks below.
            synchronized (mCallbackMsgLock) {
                int msg = mOneTimeWriteCccCallbackMsg;
                mOneTimeWriteCccCallbackMsg = MSG_INTERRUPT_ABNORMAL;
                return msg;
            }
        }

        /**
         * @param status The result of the request.
         */
        @Override
        public void onWriteDataRequestSPCcc(int status) {
            int msg = getOneTimeWriteCccCallbackMsg();
            Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - onWriteDataRequestSPCcc state="
                    + status + ", msg=" + msg);

            // 999 is MSG_INTERRUPT_ABNORMAL: no CCC write is pending, so the callback is dropped
            // rather than treated as an error.
            if (msg != 999) {
                callHandler(status, msg);
            }
        }

        /**
         * Queue a handler message that is sent once on a Data Request SP write callback
         * of <b>RemoteCasioWatchFeaturesService</b>.
         *
         * @param msg The message that is passed to the handler on the Data Request SP write callback.
         */
        public void setOneTimeWriteDataRequestSPCallbackMsg(int msg) {
            synchronized (mCallbackMsgLock) {
                mOneTimeWriteDataRequestSPCallbackMsgList.add(msg);
            }
        }

        /**
         * Take the next handler message for the Data Request SP write callback
         * of <b>RemoteCasioWatchFeaturesService</b>.
         * <br>
         * (after read, it is removed)
         *
         * @return The message of a handler for the Data Request SP write callback.
         */
        public int getOneTimeWriteDataRequestSPCallbackMsg() {
            synchronized (mCallbackMsgLock) {
                int msg = MSG_INTERRUPT_ABNORMAL;
                // With nothing queued, the callback turns into MSG_INTERRUPT_ABNORMAL.
                if (mOneTimeWriteDataRequestSPCallbackMsgList.isEmpty() == false) {
                    msg = mOneTimeWriteDataRequestSPCallbackMsgList.remove(0);
                }
                return msg;
            }
        }

        /**
         * @param status The result of the request.
         */
        @Override
        public void onWriteDataRequestSP(int status) {
            int msg = getOneTimeWriteDataRequestSPCallbackMsg();
            Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - onWriteDataRequestSP state="
                    + status + ", msg=" + msg);

            // Message 8 is always reported as a success.
            if (msg == MSG_FINISH_WRITE_DRSP_ABORT_TRANSACTION) {
                // So a failed abort still continues the teardown.
                callHandler(0, msg);
            } else {
                callHandler(status, msg);
            }
        }

        /**
         * This method is called when the Data Request SP is changed.
         *
         * @param command  command.
         * @param category category.
         */
        @Override
        public void onChangedDataRequestSP(byte command, byte category, int arg, int id) {
            Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - onChangedDataRequestSP commands="
                    + command + ", categories=" + category + ", target-categories="
                    + mTargetDataRequestSPCategories);
            DataRequestSPData data = new DataRequestSPData(command, category);

            int msg = MSG_INTERRUPT_ABNORMAL;
            // Only notifications in the target category are mapped. Any other category, or a
            // command not listed here, becomes MSG_INTERRUPT_ABNORMAL with the data attached.
            if (data.getCategories() == mTargetDataRequestSPCategories) {
                byte commands = data.getCommands();
                if (commands == RemoteCasioWatchFeaturesService.WFS_DRSP_COMMANDS_START_TRANSACTION) {
                    msg = MSG_CHANGED_DRSP_START_TRANSACTION;
                } else if (commands == RemoteCasioWatchFeaturesService.WFS_DRSP_COMMANDS_RESTART_TRANSACTION) {
                    msg = MSG_CHANGED_DRSP_RESTART_TRANSACTION;
                } else if (commands == RemoteCasioWatchFeaturesService.WFS_DRSP_COMMANDS_CONFIRMATION_ALL_DATA) {
                    msg = MSG_CHANGED_DRSP_CONFIRMATION_ALL_DATA;
                } else if (commands == RemoteCasioWatchFeaturesService.WFS_DRSP_COMMANDS_END_TRANSACTION) {
                    msg = MSG_CHANGED_DRSP_END_TRANSACTION;
                } else if (commands == RemoteCasioWatchFeaturesService.WFS_DRSP_COMMANDS_REQUEST_FOR_SAME_DATA) {
                    msg = MSG_CHANGED_DRSP_REQUEST_FOR_SAME_DATA;
                } else if (commands == RemoteCasioWatchFeaturesService.WFS_DRSP_COMMANDS_RESTART_SECTOR) {
                    msg = MSG_CHANGED_DRSP_RESTART_SECTOR;
                } else if (commands == RemoteCasioWatchFeaturesService.WFS_DRSP_COMMANDS_CONFIRMATION_SECTOR_END) {
                    msg = MSG_CHANGED_DRSP_CONFIRMATION_SECTOR_END;
                }
            }
            // Notifications carry status 0; callHandler still clears pending watchdogs before
            // posting.
            callHandler(0, msg, data);
        }

        /**
         * @param status The result of the request.
         */
        @Override
        public void onWriteConvoyCcc(int status) {
            int msg = getOneTimeWriteCccCallbackMsg();
            Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - onWriteConvoyCcc state="
                    + status + ", msg=" + msg);
            if (msg != 999) {
                callHandler(status, msg);
            }
        }

        /**
         * This method is called when the Convoy value is changed.
         *
         * @param value value.
         */
        @Override
        public void onChangedConvoy(byte[] value) {
            Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - onChangedConvoy value="
                    + CasioLibUtil.toHaxString(value));
            RemoteCasioWatchFeaturesService.ConvoyData data = new RemoteCasioWatchFeaturesService.ConvoyData(value);

            int msg = MSG_INTERRUPT_ABNORMAL;
            byte kindOfData = data.getKindOfData();
            // Kinds not listed here become MSG_INTERRUPT_ABNORMAL.
            if (kindOfData == ConvoyData.KIND_OF_DATA_START_STATE) {
                msg = MSG_CHANGED_CONVOY_START_STATE;
            } else if (kindOfData == ConvoyData.KIND_OF_DATA_CURRENT_PARAMETER_2) {
                msg = MSG_CHANGED_CONVOY_CURRENT_PARAMETER_2;
            } else if (kindOfData == ConvoyData.KIND_OF_DATA_CURRENT_PARAMETER) {
                msg = MSG_CHANGED_CONVOY_CURRENT_PARAMETER;
            } else if (kindOfData == ConvoyData.KIND_OF_DATA_FAIL_REASON) {
                msg = MSG_CHANGED_CONVOY_FAIL_REASON;
            } else if (kindOfData == ConvoyData.KIND_OF_DATA_CONNECTION_PARAMETER) {
                msg = MSG_CHANGED_CONVOY_CONNECTION_PARAMETER;
            }
            callHandler(0, msg, data);
        }

        /**
         * Queue a handler message that is sent once on a Convoy write callback
         * of <b>RemoteCasioWatchFeaturesService</b>.
         *
         * @param msg The message that is passed to the handler on the Convoy write callback.
         */
        public void setOneTimeWriteConvoyCallbackMsg(int msg) {
            synchronized (mCallbackMsgLock) {
                mOneTimeWriteConvoyCallbackMsgMsgList.add(msg);
            }
        }

        /**
         * Take the next handler message for the Convoy write callback
         * of <b>RemoteCasioWatchFeaturesService</b>.
         * <br>
         * (after read, it is removed)
         *
         * @return The message of a handler for the Convoy write callback.
         */
        public int getOneTimeWriteConvoyCallbackMsg() {
            synchronized (mCallbackMsgLock) {
                int msg = MSG_INTERRUPT_ABNORMAL;
                if (mOneTimeWriteConvoyCallbackMsgMsgList.isEmpty() == false) {
                    msg = mOneTimeWriteConvoyCallbackMsgMsgList.remove(0);
                }
                return msg;
            }
        }

        /**
         * @param status The result of the request.
         */
        @Override
        public void onWriteConvoy(int status) {
            int msg = getOneTimeWriteConvoyCallbackMsg();
            Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - onWriteConvoy state="
                    + status + ", msg=" + msg);
            // Convoy write completions go straight through, so a failed status becomes
            // MSG_INTERRUPT_ABNORMAL.
            callHandler(status, msg);
        }

        /**
         * The versionInformation::callback.
         *
         * @param status The Read result.
         * @param value  The Read Value.
         */
        @Override
        public void onReadVersionInformation(int status, byte[] value) {
            Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - onReadVersionInformation state="
                    + status + ", value=" + CasioLibUtil.toHaxString(value));

            // A successful read refreshes WatchInfo's copy of the cache before the value is passed
            // on as message 1, MSG_FINISH_READ_VERSION_INFORMATION.
            if (status == 0) {
                mWatchInfo.setRemoteValueCache(mConnectWatchClient.getRemoteValueCache());
                mGattClientService.updateWatchInfo(mWatchInfo);
            }
            callHandler(status, 1, value);
        }

        /**
         * The versionInformation::callback.
         *
         * @param status The Write result.
         */
        @Override
        public void onWriteVersionInformation(int status) {
            Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - onWriteVersionInformation state=" + status);
            // 14 is MSG_FINISH_WRITE_VERSION_INFORMATION.
            callHandler(status, 14);
        }

        /**
         * The WatchCondition::callback.
         *
         * @param status The Read result.
         * @param value  The Read Value.
         */
        @Override
        public void onReadWatchCondition(int status, byte[] value) {
            Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - onReadWatchCondition state="
                    + status + ", value=" + CasioLibUtil.toHaxString(value));
            // 2 is MSG_FINISH_READ_WATCH_CONDITION; the value rides along for ConditionDataInfo.
            callHandler(status, 2, value);
        }

        /**
         * The DstWatchState::callback.
         *
         * @param status The Read result.
         * @param value  The Read Value.
         */
        @Override
        public void onReadDstWatchState(int status, byte[] value) {
            Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - onReadDstWatchState state="
                    + status + ", value=" + CasioLibUtil.toHaxString(value));
            // Only message 30 is posted, without the value. readWatchSetting keeps the values by
            // copying the connection's remote value cache at its end.
            callHandler(status, 30);
        }

        /**
         * The DstWatchState::callback.
         *
         * @param status The Write result.
         */
        @Override
        public void onWriteDstWatchState(int status) {
            Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - onWriteDstWatchState state="
                    + status);
            // 31 is MSG_FINISH_WRITE_DST_WATCH_STATE; the settings callbacks up to 79 follow the
            // same read and write pattern.
            callHandler(status, 31);
        }

        /**
         * The DstSetting::callback.
         *
         * @param status The Read result.
         * @param value  The Read Value.
         */
        @Override
        public void onReadDstSetting(int status, byte[] value) {
            Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - onReadDstSetting state="
                    + status + ", value=" + CasioLibUtil.toHaxString(value));
            callHandler(status, 32);
        }

        /**
         * The DstSetting::callback.
         *
         * @param status The Write result.
         */
        @Override
        public void onWriteDstSetting(int status) {
            Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - onWriteDstSetting state="
                    + status);
            callHandler(status, 33);
        }

        /**
         * The CityName::callback.
         *
         * @param status The Read result.
         * @param value  The Read Value.
         */
        @Override
        public void onReadCityName(int status, byte[] value) {
            Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - onReadCityName state="
                    + status + ", value=" + CasioLibUtil.toHaxString(value));
            callHandler(status, 34);
        }

        /**
         * The CityName::callback.
         *
         * @param status   The Write result.
         * @param cityCode The city code.
         */
        @Override
        public void onWriteCityName(int status, byte cityCode) {
            Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - onWriteCityName state="
                    + status);
            // The city code of the callback is not passed on.
            callHandler(status, 35);
        }

        /**
         * The LocationAndRadioInformation::callback.
         *
         * @param status The Read result.
         * @param value  The Read Value.
         */
        @Override
        public void onReadLocationAndRadioInformation(int status, byte[] value) {
            Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - onReadLocationAndRadioInformation state="
                    + status + ", value=" + CasioLibUtil.toHaxString(value));
            callHandler(status, 36);
        }

        /**
         * The LocationAndRadioInformation::callback.
         *
         * @param status The Write result.
         */
        @Override
        public void onWriteLocationAndRadioInformation(int status) {
            Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - onWriteLocationAndRadioInformation state="
                    + status);
            callHandler(status, 37);
        }

        /**
         * The SettingForBasic::callback.
         *
         * @param status The Read result.
         * @param value  The Read Value.
         */
        @Override
        public void onReadSettingForBasic(int status, byte[] value) {
            Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - onReadSettingForBasic state="
                    + status + ", value=" + CasioLibUtil.toHaxString(value));
            callHandler(status, 38);
        }

        /**
         * The SettingForBasic::callback.
         *
         * @param status The Write result.
         */
        @Override
        public void onWriteSettingForBasic(int status) {
            Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - onWriteSettingForBasic state="
                    + status);
            callHandler(status, 39);
        }

        /**
         * The SettingForSensor::callback.
         *
         * @param status The Read result.
         * @param value  The Read Value.
         */
        @Override
        public void onReadSettingForSensor(int status, byte[] value) {
            Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - onReadSettingForSensor state="
                    + status + ", value=" + CasioLibUtil.toHaxString(value));
            callHandler(status, 40);
        }

        /**
         * The SettingForSensor::callback.
         *
         * @param status The Write result.
         */
        @Override
        public void onWriteSettingForSensor(int status) {
            Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - onWriteSettingForSensor state="
                    + status);
            callHandler(status, 41);
        }

        /**
         * The SettingForALM::callback.
         *
         * @param status The Read result.
         * @param value  The Read Value.
         */
        @Override
        public void onReadSettingForALM(int status, byte[] value) {
            Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - onReadSettingForALM state="
                    + status + ", value=" + CasioLibUtil.toHaxString(value));
            callHandler(status, 42);
        }

        /**
         * The SettingForALM::callback.
         *
         * @param status The Write result.
         */
        @Override
        public void onWriteSettingForALM(int status) {
            Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - onWriteSettingForALM state="
                    + status);
            callHandler(status, 43);
        }

        /**
         * The SettingForTMR::callback.
         *
         * @param status The Read result.
         * @param value  The Read Value.
         */
        @Override
        public void onReadSettingForTMR(int status, byte[] value) {
            Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - onReadSettingForTMR state="
                    + status + ", value=" + CasioLibUtil.toHaxString(value));
            callHandler(status, 44);
        }

        /**
         * The SettingForTMR::callback.
         *
         * @param status The Write result.
         */
        @Override
        public void onWriteSettingForTMR(int status) {
            Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - onWriteSettingForTMR state="
                    + status);
            callHandler(status, 45);
        }

        /**
         * The SettingForSTWTargetTime::callback.
         *
         * @param status The Read result.
         * @param value  The Read Value.
         */
        @Override
        public void onReadSettingForSTWTargetTime(int status, byte[] value) {
            Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - onReadSettingForSTWTargetTime state="
                    + status + ", value=" + CasioLibUtil.toHaxString(value));
            callHandler(status, 46);
        }

        /**
         * The SettingForSTWTargetTime::callback.
         *
         * @param status The Write result.
         */
        @Override
        public void onWriteSettingForSTWTargetTime(int status) {
            Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - onWriteSettingForSTWTargetTime state="
                    + status);
            callHandler(status, 47);
        }

        /**
         * The SettingForProgramTMR::callback.
         *
         * @param status The Read result.
         * @param value  The Read Value.
         */
        @Override
        public void onReadSettingForProgramTMR(int status, byte[] value) {
            Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - onReadSettingForProgramTMR state="
                    + status + ", value=" + CasioLibUtil.toHaxString(value));
            callHandler(status, 48);
        }

        /**
         * The SettingForProgramTMR::callback.
         *
         * @param status The Write result.
         */
        @Override
        public void onWriteSettingForProgramTMR(int status) {
            Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - onWriteSettingForProgramTMR state="
                    + status);
            callHandler(status, 49);
        }

        /**
         * The TimerName::callback.
         *
         * @param status The Read result.
         * @param value  The Read Value.
         */
        @Override
        public void onReadTimerName(int status, byte[] value) {
            Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - onReadTimerName state="
                    + status + ", value=" + CasioLibUtil.toHaxString(value));
            callHandler(status, 50);
        }

        /**
         * The TimerName::callback.
         *
         * @param status The Write result.
         */
        @Override
        public void onWriteTimerName(int status) {
            Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - onWriteTimerName state="
                    + status);
            callHandler(status, 51);
        }

        /**
         * The SettingForExercise::callback.
         *
         * @param status The Read result.
         * @param value  The Read Value.
         */
        @Override
        public void onReadSettingForExercise(int status, byte[] value) {
            Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - onReadSettingForExercise state="
                    + status + ", value=" + CasioLibUtil.toHaxString(value));
            callHandler(status, 52);
        }

        /**
         * The SettingForExercise::callback.
         *
         * @param status The Write result.
         */
        @Override
        public void onWriteSettingForExercise(int status) {
            Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - onWriteSettingForExercise state="
                    + status);
            callHandler(status, 53);
        }
        @Override
        public void onReadTideData(int status, byte result, byte[] value){
            Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - onReadTideData state=" + status + ", value=" + CasioLibUtil.toHaxString(value));
            // 54 and 55 are the tide data read and write messages. The result byte of both
            // callbacks is not passed on.
            callHandler(status, 54);
        }

        @Override
        public void onWriteTideData(int status, byte result) {
            Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - onWriteTideData state=" + status);
            callHandler(status, 55);
        }

        @Override
        public void onReadReminderName(int status, byte value[]) {
            Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - onReadReminderName state=" + status + ", value=" + CasioLibUtil.toHaxString(value));
            callHandler(status, 56);
        }

        @Override
        public void onWriteReminderName(int status) {
            Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - onWriteReminderName state=" + status);
            callHandler(status, 57);
        }

        @Override
        public void onReadSettingForReminder(int status, byte[] value) {
            Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - onReadSettingForReminder state=" + status + ", value=" + CasioLibUtil.toHaxString(value));
            callHandler(status, 58);
        }

        @Override
        public void onWriteSettingForReminder(int status) {
            Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - onWriteSettingForReminder state=" + status);
            callHandler(status, 59);
        }

        @Override
        public void onReadSettingForRunModeFace(int status, byte value[]) {
            Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - onReadSettingForRunModeFace state=" + status + ", value=" + CasioLibUtil.toHaxString(value));
            callHandler(status, 60);
        }

        @Override
        public void onWriteSettingForRunModeFace(int status) {
            Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - onWriteSettingForRunModeFace state=" + status);
            callHandler(status, 61);
        }

        @Override
        public void onReadSettingForCustomAlert(int status, byte[] value) {
            Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - onReadSettingForCustomAlert state=" + status + ", value=" + CasioLibUtil.toHaxString(value));
            callHandler(status, 62);
        }

        @Override
        public void onWriteSettingForCustomAlert(int status) {
            Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - onWriteSettingForCustomAlert state=" + status);
            callHandler(status, 63);
        }

        @Override
        public void onReadSettingForRunMeasurement(int status, byte[] value) {
            Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - onReadSettingForRunMeasurement state=" + status + ", value=" + CasioLibUtil.toHaxString(value));
            callHandler(status, 64);
        }

        @Override
        public void onWriteSettingForRunMeasurement(int status) {
            Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - onWriteSettingForRunMeasurement state=" + status);
            callHandler(status, 65);
        }

        @Override
        public void onReadSettingForHeartRateMonitor(int status, byte[] value) {
            Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - onReadSettingForHeartRateMonitor state=" + status + ", value=" + CasioLibUtil.toHaxString(value));
            callHandler(status, 66);
        }

        @Override
        public void onWriteSettingForHeartRateMonitor(int status) {
            Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - onWriteSettingForHeartRateMonitor state=" + status);
            callHandler(status, 67);
        }

        @Override
        public void onReadSettingForNotificationMethod(int status, byte[] value) {
            Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - onReadSettingForNotificationMethod state=" + status + ", value=" + CasioLibUtil.toHaxString(value));
            callHandler(status, 68);
        }

        @Override
        public void onWriteSettingForNotificationMethod(int status) {
            Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - onWriteSettingForNotificationMethod state=" + status);
            callHandler(status, 69);
        }

        @Override
        public void onReadNotificationManager(int status, byte[] value) {
            Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - onReadNotificationManager state=" + status + ", value=" + CasioLibUtil.toHaxString(value));
            callHandler(status, 70);
        }

        @Override
        public void onWriteNotificationManager(int status) {
            Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - onWriteNotificationManager state=" + status);
            callHandler(status, 71);
        }

        @Override
        public void onReadSettingForTargetValue(int status, byte[] value) {
            Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - onReadSettingForTargetValue state=" + status + ", value=" + CasioLibUtil.toHaxString(value));
            callHandler(status, 72);
        }

        @Override
        public void onWriteSettingForTargetValue(int status) {
            Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - onWriteSettingForTargetValue state=" + status);
            callHandler(status, 73);
        }

        @Override
        public void onReadSettingForUserProfile(int status, byte[] value) {
            Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - onReadSettingForUserProfile state=" + status + ", value=" + CasioLibUtil.toHaxString(value));
            callHandler(status, 74);
        }

        @Override
        public void onWriteSettingForUserProfile(int status) {
            Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - onWriteSettingForUserProfile state=" + status);
            callHandler(status, 75);
        }

        @Override
        public void onReadSettingForMarkingNaviPoint(int status, byte[] value) {
            Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - onReadSettingForMarkingNaviPoint state=" + status + ", value=" + CasioLibUtil.toHaxString(value));
            callHandler(status, 76);
        }

        @Override
        public void onWriteSettingForMarkingNaviPoint(int status) {
            Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - onWriteSettingForMarkingNaviPoint state=" + status);
            callHandler(status, 77);
        }

        @Override
        public void onReadSettingForModeCustomize2(int status, byte[] value) {
            Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - onReadSettingForModeCustomize2 state=" + status + ", value=" + CasioLibUtil.toHaxString(value));
            callHandler(status, 78);
        }

        @Override
        public void onWriteSettingForModeCustomize2(int status) {
            Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - onWriteSettingForModeCustomize2 state=" + status);
            callHandler(status, 79);
        }

        private void callHandler(int status, int what) {
            callHandler(status, what, null);
        }

        private void callHandler(int status, int what, Object obj) {
            if (what == 999) {  // 失敗通知用のwhatが直接渡された場合はログを出す
                Log.w(Log.Tag.BLUETOOTH, "AirDataSequence - callHandler interrupt abnormal.");
            }
            // The Handler is read at call time, so a result goes to whichever phase is current
            // now.
            Handler current = BleConfigurationAirDataSequence.this.mCurrentHandler;
            if (null != current) {
                // Any result, success or failure, clears all pending watchdog messages of the
                // current Handler before the new message is posted.
                current.removeMessages(MSG_INTERRUPT_ABNORMAL);
                if (status == 0) {
                    if (null == obj) {
                        current.sendEmptyMessage(what);
                    } else {
                        current.sendMessage(current.obtainMessage(what, obj));
                    }
                } else {
                    // A non-zero status replaces the result with MSG_INTERRUPT_ABNORMAL.
                    Log.w(Log.Tag.BLUETOOTH, "AirDataSequence is failed. what=" + what);
                    current.sendEmptyMessage(MSG_INTERRUPT_ABNORMAL);
                }
            }
        }
    }

    // =============================================================================================
    // その他
    // =============================================================================================

    /** 転送データ情報クラス */
    private static class WriteData {

        /** セクター単位の未送信データリスト */
        private final List<byte[]> mSectorDataList = new ArrayList<byte[]>();
        /** セクター内のオフセット用 */
        private int mCountInSector = 0;
        /** CRCを付加した送信データ */
        private byte[] mWriteData = null;
        /** MTUサイズ */
        private int mMtuSize = 1;
        /** writeDataの転送回数の記録用 */
        private int mCountInWriteData = 0;

        /** onRequestForSameDataの実行回数の記録用 */
        private int mRequestForSameDataCount = 0;
        /** 同じwriteDataの再要求が許容される回数 */
        private static final int MAX_REQUEST_FOR_SAME_DATA_COUNT = 1;

        /** onRestartSectorの実行回数の記録用 */
        private int mRestartSectorCount = 0;
        /** onRestartSectorが実行可能な数 */
        private static final int MAX_RESTART_SECTOR_COUNT = 1;

        /** CRC計算用のデータ長 */
        private int mDataSizeForCrcCalc = DEFAULT_MAX_WRITE_DATA_SIZE;
        /** 基本データ長 */
        private static final int DEFAULT_MAX_WRITE_DATA_SIZE = 0x100;
        /** 全データ長(開始セクターより前のデータを除いた合計) */
        private long mWriteAllDataSize = 0L;
        /** 全データ本体 */
        private byte[] mAllData;

        public WriteData(byte[] data) {
            // null becomes an empty array, so setCurrentParameter builds no sectors until setData
            // supplies the area image.
            this.mAllData = null != data ? data : new byte[0];
        }

        public void setData(byte[] data) {
            // Called before setCurrentParameter for area-based types, so the sectors are cut from
            // the right image.
            this.mAllData = data;
        }

        /** 現在の設定情報をセット */
        public void setCurrentParameter(int mtuSize, long dataSize, long startSector) {
            // The payload per chunk is the MTU capped by getMaxMtuSizeForAirData, minus 4, and at
            // least 1; CRC blocks are 256 bytes. Example: an MTU of 23 under the cap gives 19-byte
            // chunks.
            setCurrentParameter(Math.max(Math.min(mtuSize, CasioLibUtil.getMaxMtuSizeForAirData()) - 4, 1), dataSize, startSector, DEFAULT_MAX_WRITE_DATA_SIZE);
        }

        public void setCurrentParameter2(int mtuSize, long dataSize, long startSector, int dataSizeForCrc) {
            // Here the cap comes from getMaxMtuSizeForAirData(mtuSize), and the block size is the
            // one the watch reported.
            setCurrentParameter(Math.max(CasioLibUtil.getMaxMtuSizeForAirData(mtuSize) - 4, 1), dataSize, startSector, dataSizeForCrc);
        }

        private void setCurrentParameter(int mtuSize, long dataSize, long startSector, int dataSizeForCrc) {
            mMtuSize = mtuSize;
            mDataSizeForCrcCalc = dataSizeForCrc;

            // Sectors are rebuilt from scratch each time the watch sends parameters.
            mSectorDataList.clear();

            long offsetL = startSector;
            // Sectors are cut from the start sector on; the last one is shorter. Example: 10000
            // bytes, sector size 4096, start sector 1 gives sectors of 4096 and 1808 bytes, and a
            // total of 5904.
            long restSize = mAllData.length - offsetL * dataSize;
            while (restSize > 0) {
                int sectorSize = (int) Math.min(dataSize, restSize);            // 一番最後のデータの場合は最小サイズに合わせる
                byte[] newData = new byte[sectorSize];
                System.arraycopy(mAllData, (int) (offsetL * dataSize), newData, 0, sectorSize);
                mSectorDataList.add(newData);

                offsetL++;
                restSize = mAllData.length - offsetL * dataSize;
            }

            // 全体サイズから書き込み済みの情報を減算しているため二重計算にならないようにstartの方を掛け算するのがポイント
            mWriteAllDataSize = mAllData.length - (dataSize * startSector);
        }

        /** CRC計算用のデータ長を取得 */
        public int getDataSizeForCrcCalc() {
            return mDataSizeForCrcCalc;
        }

        private void log(String label, boolean isBegin) {
            Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - WriteData#" + label + (isBegin ? "() [in]" : "() [out]") +
                                         " sectorDataList.size=" + mSectorDataList.size() +
                                         ", countInSector=" + mCountInSector + ", writeData.length=" + (null == mWriteData ? -1 : mWriteData.length) + ", countInWriteData=" + mCountInWriteData);
        }

        /** データ情報の存在確認 */
        public boolean hasSectorData() {
            // False once onSectorEnd has dropped the last sector.
            return !(mSectorDataList.isEmpty());
        }

        /** 転送開始情報のセット */
        public void onStartTransaction() {
            log("onStartTransaction", true);
            // Block 0 of the head sector.
            mCountInSector = 0;
            setWriteData();
            log("onStartTransaction", false);
        }

        /** 転送再開用情報のセット */
        public void onRestartTransaction() {
            log("onRestartTransaction", true);
            // Next block. Coming from -1, after onSectorEnd or onRestartSector, this is block 0 of
            // the head sector.
            mCountInSector++;
            setWriteData();
            log("onRestartTransaction", false);
        }

        /** 転送同一データの再要求用情報のセット(異常動作時との区別のため戻り値でtrue/falseで返す) */
        public boolean onRequestForSameData() {
            log("onRequestForSameData", true);
            // One repeat per block: setWriteData resets the counter, so a second request for the
            // same block fails.
            if (++mRequestForSameDataCount > MAX_REQUEST_FOR_SAME_DATA_COUNT) {
                return false;
            }
            mCountInWriteData = 0;
            log("onRequestForSameData", false);
            return true;
        }

        /** SectorEnd処理用 */
        public boolean onSectorEnd() {
            log("onSectorEnd", true);
            if (mSectorDataList.isEmpty()) return false;    // 異常系回避

            byte[] trgData = mSectorDataList.get(0);
            // Bytes of the sector from the current block on. Example: sector 4096, blocks of 256,
            // block index 15 gives 256, which a 258-byte block covers once fully sent. Block index
            // 14 gives 512 and fails.
            int sectorRestSize = trgData.length - (mDataSizeForCrcCalc * mCountInSector);
            if (sectorRestSize > 0) {
                if (mWriteData == null || mWriteData.length - 2 < sectorRestSize) {  // CRCを除いたデータサイズが未転送データより小さい場合は異常系
                    return false;
                }
                if (mWriteData.length - mMtuSize * mCountInWriteData > 0) {         // mWriteDataの未MTU転送があるなら処理しない
                    return false;
                }
            }

            mSectorDataList.remove(0);
            // -1 so that the next onRestartTransaction lands on block 0 of the new head sector.
            mCountInSector = -1;
            mWriteData = null;

            mRestartSectorCount = 0;    // SectorEndが来たときセクター再送の回数をリセット
            log("onSectorEnd", false);
            return true;
        }

        /** セクター最初からの再送用 */
        public boolean onRestartSector() {
            log("onRestartSector", true);
            // One restart per sector; onSectorEnd resets the counter.
            if (++mRestartSectorCount > MAX_RESTART_SECTOR_COUNT) {
                return false;
            }

            mCountInSector = -1;
            mWriteData = null;
            log("onRestartSector", false);
            return true;
        }

        /** 全データ転送最終確認用 */
        public boolean onConfirmationAllData() {
            log("onConfirmationAllData", true);
            if (mWriteData != null && !onSectorEnd())
                return false;           // 異常系回避
            if (!mSectorDataList.isEmpty()) return false;    // 異常系回避
            log("onConfirmationAllData", false);
            return true;
        }

        /** セクター内のデータ転送を(MTU含めない)初期化する際のセット */
        private void setWriteData() {
            // Resetting the chunk counter and the repeat counter here gives every block its own
            // single repeat.
            mWriteData = null;
            mCountInWriteData = 0;
            mRequestForSameDataCount = 0;
            if (mSectorDataList.isEmpty()) return;

            byte[] trgData = mSectorDataList.get(0);

            int currentOffset = mDataSizeForCrcCalc * mCountInSector;
            int restSize = trgData.length - currentOffset;
            // Past the sector end mWriteData stays null, and getWriteDataInMtu then returns null.
            if (restSize <=0) return;

            // CRCの2バイトを足して新たな配列を生成
            int calcSize = Math.min(mDataSizeForCrcCalc, restSize);
            byte[] newData = new byte[calcSize + 2];        //CRCのため+2

            // コピー
            System.arraycopy(trgData, currentOffset, newData, 0, calcSize);
            for (int i = 0; i < calcSize; i++) {            //データをビット反転
                newData[i] = (byte) (~newData[i]);
            }

            // CRCを下位、上位の順で末尾に付加
            int crc = CalcCrcApi.crc(calcSize, newData);
            newData[newData.length - 2] = (byte) (crc & 0x00ff);
            // Example: a CRC of 0x1234 is stored as 0x34 followed by 0x12.
            newData[newData.length - 1] = (byte) (crc >>> 8 & 0x00ff);

            mWriteData = newData;
        }

        /** MTUサイズに合わせたデータの取得 */
        public byte[] getWriteDataInMtu() {
            log("getWriteDataInMtu", true);
            if (null == mWriteData) return null;

            // Example: a 258-byte block with 19-byte chunks; after 13 chunks the offset is 247,
            // the rest is 11, and the next call returns null.
            int currentOffset = mMtuSize * mCountInWriteData;
            int restSize = mWriteData.length - currentOffset;   // CRCを含む残りのデータサイズ
            if (restSize <= 0) return null;                     // 送信済み

            int calcMtuSize = Math.min(mMtuSize, restSize);
            byte[] newData = new byte[calcMtuSize];
            System.arraycopy(mWriteData, currentOffset, newData, 0, calcMtuSize);

            mCountInWriteData++;
            log("getWriteDataInMtu", false);
            return newData;
        }

        /** 全データ量の取得 */
        public long getWriteAllDataSize() {
            return mWriteAllDataSize;
        }

        /** 進行済みの転送データ量の取得 */
        public long getWriteFinishedDataSize() {
            // Counts only whole sectors dropped by onSectorEnd; bytes of the head sector in flight
            // are not included. Example: 5904 total with sectors of 4096 and 1808 left gives 0;
            // after the first sector end it gives 4096.
            long restDataSize = 0;
            for (byte[] data : mSectorDataList) {
                restDataSize += data.length;
            }
            return mWriteAllDataSize - restDataSize;
        }
    }

    /** Watch Conditionに乗っているデータ用ワーカー。値を解釈してわかりやすくするためのクラス */
    private static class ConditionDataInfo {
        /** Version Information 用 */
        private byte[] mVersionInformationValue;
        /** Watch Condition 用 */
        private byte[] mWatchConditionValue;

        public void setVersionInformation(byte[] value) {
            // Stores a copy, so later changes to the caller's array do not reach this info.
            mVersionInformationValue = Arrays.copyOf(value, value.length);
        }

        public byte[] getVersionInformation() {
            return mVersionInformationValue;
        }

        public void setWatchCondition(byte[] value) {
            mWatchConditionValue = Arrays.copyOf(value, value.length);
        }

        public int getBatteryLevel() {
            // The battery, temperature and flash getters decode the watch condition bytes, which
            // are set only by a full load.
            return RemoteCasioWatchFeaturesService.getWatchConditionBatteryLevel(mWatchConditionValue);
        }

        public int getTemperature() {
            return RemoteCasioWatchFeaturesService.getWatchConditionTemperature(mWatchConditionValue);
        }

        public int getFlashStatus() {
            return RemoteCasioWatchFeaturesService.getWatchConditionFlashStatus(mWatchConditionValue);
        }

        public boolean isFlashStatusNotErase(WriteAirDataType type) {
            // The bit index comes from the type, so both watch software types read the same flag.
            return RemoteCasioWatchFeaturesService.isWatchConditionFlashStatusNotErase(mWatchConditionValue, type.getWatchConditionBit());
        }
    }

    /** AirDataTypeと書き込み用パラメータを対応させるための列挙体 */
    private enum WriteAirDataType {
            /**
             * Each constant pairs the public AirData.Type with the DRSP category byte used with
             * the watch, the bit index of its flash status in the watch condition, and the timeout
             * in minutes sent in the air-data information.
             */
            DST_INFO(AirData.Type.DST_INFO, (byte) 0x0b, 0, 0),
            WATCH_SOFT(AirData.Type.WATCH_SOFT, (byte) 0x01, 1, 0),
            MAP(AirData.Type.MAP, (byte) 0x07, 2, 0),
            SONY_FIRM(AirData.Type.SONY_FIRM, (byte) 0x09, 3, 0),
            CASIO_FIRM(AirData.Type.CASIO_FIRM, (byte) 0x0a, 4, 0),
            BLE_FIRM(AirData.Type.BLE_FIRM, (byte) 0x1a, 5, 0),
            SOTB_WATCH_SOFT(AirData.Type.SOTB_WATCH_SOFT, (byte) 0x1b, 1, 0);
        /** GlobalType */
        private final AirData.Type mType;
        /** DRSP送信用Categories値 */
        private final byte mDrspCategories;
        /** Watch Conditionのパース用の位置情報 */
        private final int mWatchConditionBit;
        /** このタイプの転送のTimeout時間(分) */
        private final int mTimeoutMinute;

        private WriteAirDataType(AirData.Type type, byte categories, int conditionBit, int timeoutMinute) {
            mType = type;
            mDrspCategories = categories;
            mWatchConditionBit = conditionBit;
            mTimeoutMinute = timeoutMinute;
        }

        public AirData.Type getGlobalType() {
            return mType;
        }

        /**
         * Also the category writeData sets as the listener's target while the transfer runs.
         */
        public byte getDrspCategories() {
            return mDrspCategories;
        }

        public int getWatchConditionBit() {
            return mWatchConditionBit;
        }

        public int getTimeoutMinute() {
            return mTimeoutMinute;
        }
    }
}
