package com.dradania.casiolib.ble.client;

import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import com.dradania.casiolib.analytics.WatchGoogleAnalyticsInfo;
import com.dradania.casiolib.application.WatchInfo;
import com.dradania.casiolib.location.LocationUtils;
import com.dradania.casiolib.util.CasioLibUtil;

public class BleConfigurationHandlers {
	/**
	 * Defines the Handler task interface.
	 */
	private interface IHandlerTask {
		/**
		 *
		 * @param what The code of processing name that caused this message.
		 * @param obj  The data to process this message.
		 */
		void onHandleMessage(int what, Object obj);
	}

	/**
	 * Handler implementation for normally connecting to QW-5501.
	 */
	private static final class QW5501Handler extends UseAllFeaturesModelHandlerBase {
		/**
		 * Holds info across messages: it is set at 102 and read at 36. It stays null, which skips
		 * the upload, if no 102 payload carried this type.
		 */
		private WatchGoogleAnalyticsInfo mWatchGoogleAnalyticsInfo = null;

		public QW5501Handler(Looper looper, BleConfiguration configuration) {
			super(looper, configuration);
		}

		@Override
		protected IHandlerTask getSecondHalfConnectHandlerTask() {
			return new SecondHalfConnectHandlerTask();
		}

		//second half process.
		private class SecondHalfConnectHandlerTask implements IHandlerTask {
			@Override
			public void onHandleMessage(int what, Object obj) {
				final BleConfiguration configuration = getConfiguration();
				// Each message code moves the sequence on to its next request.
				switch (what) {
					case 102:
						// check if obj contains WatchGoogleAnalyticsInfo
						if (obj instanceof WatchGoogleAnalyticsInfo) {
							mWatchGoogleAnalyticsInfo = (WatchGoogleAnalyticsInfo) obj;
						}
						configuration.requestWriteAirData(mKindsOfConnection);
						break;
					case 36:
						if (mWatchGoogleAnalyticsInfo != null) {
							if (getDeviceType().isSendAnalyticsForAWS()) {
								if (mWatchGoogleAnalyticsInfo.isEnableDataSize()) {
									// The analytics upload is skipped when the system locale is
									// simplified. It needs the info captured at 102, a device type
									// that sends analytics for AWS, and an enabled data size.
									if (!LocationUtils.isSimplifiedOnSystemLocale()) {
										final GattClientService gattClientService = getGattClientService();
										gattClientService.getAWSWatchGoogleAnalyticsDataSender()
												.send(mWatchGoogleAnalyticsInfo, configuration.getWatchInfo().getDevice());
									}
								}
							}
						}
						// Kinds 3 and 4 write the time without waiting for a response. These are
						// also the kinds that end with SUCCESS_AND_DISCONNECT at 200.
						if (mKindsOfConnection == 3 || mKindsOfConnection == 4) {
							configuration.requestWriteCctsCtNoWaitResponse();
						} else {
							configuration.requestWriteCctsCt();
						}
						break;
					case 5:
						final byte[] configData;
						if (obj instanceof byte[]) {
							configData = (byte[]) obj;
						} else {
							configData = null;
						}

						// A missing or non-byte[] payload ends the sequence through 999. The
						// return skips both the local update and the write.
						if (configData == null) {
							sendEmptyMessage(999);
							return;
						}

						configuration.updateCwfsSBLE(configData);
						configuration.requestWriteCwfsSBLE(configData);
						break;
					case 108:
						configuration.requestWriteCwfsLeapSecondInformation();
						break;
					case 6:
						configuration.requestReadCwfsModuleId();
						break;
					case 43:
						final byte[] data;
						if (obj instanceof byte[]) {
							data = (byte[]) obj;
						} else {
							data = null;
						}
						if (data != null) {
							final String newModuleId = CasioLibUtil.toHaxStringNoSpace(data);
							final WatchInfo watchInfo = configuration.getWatchInfo();
							final GattClientService gattClientService = getGattClientService();
							final String currentModuleId = watchInfo.getModuleId();
							// An empty hex string keeps the stored id. The serial is cleared only
							// when the id changes, and a serial request is sent for every non-null
							// payload.
							if (!TextUtils.isEmpty(newModuleId) && !newModuleId.equals(currentModuleId)) {
								watchInfo.setModuleId(newModuleId);
								watchInfo.setSerial(null);
								gattClientService.updateWatchInfo(watchInfo);
							}
							configuration.requestGetSerialAsync();
						}
						// The analytics transfer runs even when the module id payload is null.
						if (mIsNeedResetGoogleAnalyticsData) {
							configuration.requestTransGoogleAnalyticsData(ConvoyDataReceiveServer.TimeOutType.END, true);
						} else {
							configuration.requestTransGoogleAnalyticsData(ConvoyDataReceiveServer.TimeOutType.ABORT, true);
						}
						break;
					case 34: {
						// A non-byte[] payload passes a null watch state to the creator.
						final byte[] watchState = obj instanceof byte[] ? (byte[]) obj : null;
						configuration.requestWriteCwfsDstWatchStateValues(DstWatchStateValuesCreator.getDstWatchStateValues(
								getGattClientService(), getConnectWatchClient(), watchState));
						break;
					}
					case 45:
						configuration.requestReadCwfsDstWatchState();
						break;
					case 200:
						if (mKindsOfConnection == 3 || mKindsOfConnection == 4) {
							setFailureCause(BleConfiguration.FailureCause.SUCCESS_AND_DISCONNECT);
						} else {
							// This sleeps 1000 ms on the handler's looper thread, so no other
							// message is handled meanwhile.
							SystemClock.sleep(1000);
						}
						updateWatchDataOnConnected(getBaseHandler(), mKindsOfConnection);
						finishAllSettings();
						configuration.notifyOnFinishIfNeeded();
						break;
					default:
						break;
				}
			}
		}
	}

	/**
	 * Handler implementation for normally connecting to QW-5519.
	 */
	private static final class QW5519Handler extends UseAllFeaturesModelHandlerBase {
		private final boolean mReadModuleId;
		private boolean mIsUpdatedDstVersion = false;
		private final int mAppWatchVersion;

		public QW5519Handler(Looper looper, BleConfiguration configuration, boolean readModuleId) {
			super(looper, configuration);
			// The app's DST version is captured once per handler. At 37 it is compared with the
			// watch's. A mismatch writes DST data, then 101 writes this version and flags that a
			// DST rule notification is due at 38.
			mAppWatchVersion = BleConfigurationHandlers.getDstVersion();
			mReadModuleId = readModuleId;
		}

		@Override
		protected void onReadKindsOfConnection() {
			// This kind only advances to the next read and adds no step of its own.
			nextReadKindsOfConnection();
		}

		@Override
		protected IHandlerTask getSecondHalfConnectHandlerTask() {
			return new SecondHalfConnectHandlerTask();
		}

		/**
		 * The implementation class of HandlerTask that process after connection is finished.
		 */
		private class SecondHalfConnectHandlerTask implements IHandlerTask {
			@Override
			public void onHandleMessage(int what, Object obj) {
				final BleConfiguration configuration = getConfiguration();
				// Each message code moves the sequence on to its next request.
				switch (what) {
					case 36: {
						if (mKindsOfConnection == 3 || mKindsOfConnection == 4) {
							configuration.requestWriteCctsCtNoWaitResponse();
						} else {
							configuration.requestWriteCctsCt();
						}
						break;
					}
					case 5:
						final byte[] configData;
						if (obj instanceof byte[]) {
							configData = (byte[]) obj;
						} else {
							configData = null;
						}

						if (configData == null) {
							sendEmptyMessage(999);
							return;
						}

						configuration.updateCwfsSBLE(configData);
						configuration.requestWriteCwfsSBLE(configData);
						break;
					case 37: {
						final byte[] data;
						if (obj instanceof byte[]) {
							data = (byte[]) obj;
						} else {
							data = null;
						}

						if (data == null) {
							sendEmptyMessage(999);
							return;
						}

						final int watchDstVersion = RemoteCasioWatchFeaturesService.VersionInformation.DST_VERSION.getVersion(data);
						if (watchDstVersion == mAppWatchVersion) {
							configuration.requestReadCwfsDstWatchState();
						} else {
							configuration.requestWriteDstData(false);
						}
						break;
					}
					case 101:
						mIsUpdatedDstVersion = true;
						configuration.requestWriteCwfsVersionInformation(mAppWatchVersion);
						break;
					case 38:
						if (mIsUpdatedDstVersion) {
							sendDstRuleUpdatedNotification(getGattClientService(), mAppWatchVersion);
						}
						configuration.requestReadCwfsDstWatchState();
						break;
					case 6:
						if (mReadModuleId) {
							configuration.requestReadCwfsModuleId();
						} else {
							// Message 43 is sent without a payload, so 43 skips the module id and
							// serial steps and goes straight to the analytics choice.
							sendEmptyMessage(43);
						}
						break;
					case 43:
						final byte[] data;
						if (obj instanceof byte[]) {
							data = (byte[]) obj;
						} else {
							data = null;
						}
						if (data != null) {
							final String newModuleId = CasioLibUtil.toHaxStringNoSpace(data);
							final WatchInfo watchInfo = configuration.getWatchInfo();
							final GattClientService gattClientService = getGattClientService();
							final String currentModuleId = watchInfo.getModuleId();
							if (!TextUtils.isEmpty(newModuleId) && !newModuleId.equals(currentModuleId)) {
								watchInfo.setModuleId(newModuleId);
								watchInfo.setSerial(null);
								gattClientService.updateWatchInfo(watchInfo);
							}
							configuration.requestGetSerialAsync();
						}
						// Kinds 0 and 1 abort the transfer with true and kind 3 with false. Any
						// other kind, unless a reset is needed, skips the transfer and reads
						// version information.
						if (mIsNeedResetGoogleAnalyticsData) {
							configuration.requestTransGoogleAnalyticsData(ConvoyDataReceiveServer.TimeOutType.END, true);
						} else if (mKindsOfConnection == 0 || mKindsOfConnection == 1) {
							configuration.requestTransGoogleAnalyticsData(ConvoyDataReceiveServer.TimeOutType.ABORT, true);
						} else if (mKindsOfConnection == 3) {
							configuration.requestTransGoogleAnalyticsData(ConvoyDataReceiveServer.TimeOutType.ABORT, false);
						} else {
							configuration.requestReadCwfsVersionInformation();
						}
						break;
					case 34: {
						final byte[] watchState = obj instanceof byte[] ? (byte[]) obj : null;
						configuration.requestWriteCwfsDstWatchStateValues(DstWatchStateValuesCreator.getDstWatchStateValues(
								getGattClientService(), getConnectWatchClient(), watchState));
						break;
					}
					case 102:
						configuration.requestReadCwfsVersionInformation();
						break;
					case 200:
						if (mKindsOfConnection == 3 || mKindsOfConnection == 4) {
							setFailureCause(BleConfiguration.FailureCause.SUCCESS_AND_DISCONNECT);
						} else {
							SystemClock.sleep(1000);
						}
						// Only kind 3 records an auto-connect history entry before finishing.
						if (mKindsOfConnection == 3) {
							final WatchInfo watchInfo = configuration.getWatchInfo();
							watchInfo.addAutoConnectHistory();
							getGattClientService().updateWatchInfo(watchInfo);
						}
						finishAllSettings();
						configuration.notifyOnFinishIfNeeded();
						break;
					default:
						break;
				}
			}
		}
	}
}
