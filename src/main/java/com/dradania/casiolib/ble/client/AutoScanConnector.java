/*
 * Keeps pending auto-connect GATT handles for paired watches while the connector is in a reconnect
 * mode, and hands them over once a connection is taken up. setMode records the mode and an
 * optional device filter, drops every pending handle, and starts or stops scanning. When
 * background connection is enabled, it also posts mReconnectTask one second later, which calls
 * connectGatt with autoConnect for each paired, disconnected watch. Pending handles live in
 * mBluetoothGattList, and every access to it holds mLock. Each reconnect pass can also schedule a
 * job that reloads the scan connector shortly before the nearest watch auto-connect time.
 */
package com.dradania.casiolib.ble.client;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.os.Handler;

import com.dradania.casiolib.application.CasioLib;
import com.dradania.casiolib.application.DSTCityInfo;
import com.dradania.casiolib.application.WatchInfo;
import com.dradania.casiolib.gts.TimeCorrectInfo;
import com.dradania.casiolib.util.CasioLibUtil;
import com.dradania.casiolib.util.Log;
import com.dradania.eventlogger.CasioEventLog;
import com.dradania.eventlogger.CasioEventLogger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class AutoScanConnector extends ScanConnectorBase {
	/**
	 * Target of requestConnectToDummy; its handle is stored with the real ones, so
	 * closeAllBluetoothGatt releases it too.
	 */
	private static final String DUMMY_DEVICE_ADDRESS = "FF:FF:FF:FF:FF:FF";
	private final List<BluetoothGatt> mBluetoothGattList;
	private final Object mLock;
	private Mode mMode;
	private final BluetoothGattCallback mGattCallback;
	/**
	 * Null means reconnect every watch from getAndUpdateWatchInfoList; a list limits reconnection
	 * to those devices.
	 */
	private List<BluetoothDevice> mEnableReconnectDeviceList = null;

	public AutoScanConnector(GattClientService gattClientService, IScanCallback scanCallback, Handler handler,
			BluetoothGattCallback gattCallback) {
		super(gattClientService, scanCallback, handler);
		mBluetoothGattList = new ArrayList<BluetoothGatt>();
		mLock = new Object();
		mMode = Mode.STOP;
		mGattCallback = gattCallback;
	}

	@Override
	public void setMode(Mode mode, List<BluetoothDevice> enableReconnectDeviceList) {
		synchronized (mLock) {
			mMode = mode;
			mEnableReconnectDeviceList = enableReconnectDeviceList;

			// Every pending handle is released on each mode change, including a change to the same
			// mode.
			closeAllBluetoothGatt();
			if ((mode == Mode.STOP) || (mode == Mode.RECONNECT)) {
				stopScan();
			} else if ((mode == Mode.SCAN) || (mode == Mode.SCAN_AND_RECONNECT)) {
				startScan();
			}
			if (CasioLib.getInstance().getConfig().mEnableBackgroundConnection) {
				// Removing before posting leaves at most one pending reconnect task, and STOP or
				// SCAN cancels it outright.
				mCallScanHandler.removeCallbacks(mReconnectTask);
				if ((mode == Mode.RECONNECT) || (mode == Mode.SCAN_AND_RECONNECT)) {
					mCallScanHandler.postDelayed(mReconnectTask, 1000);
				}
			}
		}
	}

	private final Runnable mReconnectTask = new Runnable() {

		@Override
		public void run() {
			synchronized (mLock) {
				final Mode mode = getMode();
				// The mode is read again because setMode may have changed it during the one-second
				// delay.
				if ((mode == Mode.STOP) || (mode == Mode.SCAN) || !isBluetoothAdapterEnabled()) {
					return;
				}
				final List<WatchInfo> watchInfoList;
				if (mEnableReconnectDeviceList == null) {
					// reconnect all list
					watchInfoList = mGattClientService.getAndUpdateWatchInfoList();
				} else {
					// reconnect enabled list
					Log.d(Log.Tag.BLUETOOTH, "AutoScanConnector - reconnect enable device list. enableReconnectDeviceList=" + mEnableReconnectDeviceList);
					watchInfoList = new ArrayList<WatchInfo>();
					for (BluetoothDevice device : mEnableReconnectDeviceList) {
						watchInfoList.add(mGattClientService.getWatchInfo(device));
					}
				}
				// Without the Bluetooth permission no connection is opened, but the reload job
				// below is still scheduled.
				if (CasioLibUtil.isSetBluetoothPermission(mGattClientService)) {
					// Releases handles from an earlier pass, so each watch ends up with one
					// pending auto-connect handle.
					closeAllBluetoothGatt();
					if (CasioLibUtil.isNeedConnectToDummyOnConnectAuto()) {
						// The dummy connect is made only when at least one watch is to be
						// reconnected.
						if (!watchInfoList.isEmpty()) {
							requestConnectToDummy();
						}
					}
					for (WatchInfo watchInfo : watchInfoList) {
						if (watchInfo.isPaired()) {
							// Only watches whose client reports DISCONNECTED get a new handle, so
							// a connection already in progress is left alone.
							if (mGattClientService.getConnectWatchClient(watchInfo.getDevice()).getConnectionState() == ConnectWatchClient.ConnectionState.DISCONNECTED) {
								Log.Tag tag = Log.Tag.BLUETOOTH;
								Log.d(tag, "connectGatt() auto. device=" + watchInfo.getDevice());
								CasioEventLog log = new CasioEventLog(AutoScanConnector.class.getSimpleName(), BluetoothDevice.class.getSimpleName(),
										CasioEventLog.LogLevel.DEBUG);
								log.putInfo("Tag", tag.toString());
								log.putInfo("Msg", "connectGatt() auto.");
								log.putInfo("device", String.valueOf(watchInfo.getDevice()));
								CasioEventLogger eventLogger = new CasioEventLogger(mGattClientService);
								eventLogger.addLogEvent(log);

								// Passing true requests a background auto-connect, which stays
								// pending until the watch is in range; the handle is kept until
								// getNewConnection or cancelReconnect claims it.
								final BluetoothGatt gatt = watchInfo.getDevice().connectGatt(mGattClientService, true,
										mGattCallback);
								if (gatt != null) {
									mBluetoothGattList.add(gatt);
								}
							}
						}
					}
				}
				if (CasioLibUtil.isNeedResetConnectAutoForAutoConnectTime()) {
					if (!watchInfoList.isEmpty()) {
						resetConnectAutoForAutoConnectTimeTask(watchInfoList);
					}
				}
			}
		}

		private void requestConnectToDummy() {
			Log.d(Log.Tag.BLUETOOTH, "requestConnectToDummy() [in]");
			final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
			if (adapter == null) {
				Log.w(Log.Tag.BLUETOOTH, "requestConnectToDummy() adapter is null.");
				return;
			}
			final BluetoothDevice device = adapter.getRemoteDevice(DUMMY_DEVICE_ADDRESS);
			if (device == null) {
				Log.w(Log.Tag.BLUETOOTH, "requestConnectToDummy() device is null.");
				return;
			}

			final BluetoothGatt bluetoothGatt = device.connectGatt(mGattClientService, true, new BluetoothGattCallback() {
				@Override
				public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
					Log.d(Log.Tag.BLUETOOTH, "requestConnectToDummy - onConnectionStateChange() device=" + gatt.getDevice() + ", status=" + status + ", newState=" + newState);
				};
			});
			if (bluetoothGatt == null) {
				Log.w(Log.Tag.BLUETOOTH, "requestConnectToDummy() bluetoothGatt is null.");
				return;
			}
			mBluetoothGattList.add(bluetoothGatt);
			Log.d(Log.Tag.BLUETOOTH, "requestConnectToDummy() [out]");
		}
	};

	@Override
	public Mode getMode() {
		synchronized (mLock) {
			return mMode;
		}
	}

	@Override
	public List<BluetoothDevice> getReconnectDeviceList() {
		synchronized (mLock) {
			return mEnableReconnectDeviceList;
		}
	}

	@Override
	public BluetoothGatt getNewConnection(BluetoothDevice device) {
		synchronized (mLock) {
			// Removing the handle hands ownership to the caller, so later calls to
			// closeAllBluetoothGatt will not close it.
			final BluetoothGatt result = getBluetoothGatt(device);
			if (result != null) {
				mBluetoothGattList.remove(result);
			}
			return result;
		}
	}

	@Override
	public void cancelReconnect(BluetoothDevice device) {
		synchronized (mLock) {
			final BluetoothGatt gatt = getBluetoothGatt(device);
			if (gatt != null) {
				// The handle is disconnected and then closed, and dropped from the list, so the
				// device will not be auto-connected again until the next reconnect pass.
				gatt.disconnect();
				gatt.close();
				mBluetoothGattList.remove(gatt);
			}
		}
	}

	private BluetoothGatt getBluetoothGatt(BluetoothDevice device) {
		for (BluetoothGatt gatt : mBluetoothGattList) {
			if (gatt.getDevice().equals(device)) {
				return gatt;
			}
		}
		return null;
	}

	private void closeAllBluetoothGatt() {
		// When the list is empty, the return also skips cancelling the scheduled reload job below.
		if (mBluetoothGattList.isEmpty()) {
			return;
		}
		final boolean isBluetoothAdapterEnabled = isBluetoothAdapterEnabled();
		for (BluetoothGatt gatt : mBluetoothGattList) {
			// With the adapter off, the handles are only closed, not disconnected.
			if (isBluetoothAdapterEnabled) {
				gatt.disconnect();
			}
			gatt.close();
		}
		mBluetoothGattList.clear();
		// Cancels the reload job by the same key used in resetConnectAutoForAutoConnectTimeTask,
		// so a later pass can schedule it anew.
		mGattClientService.cancel("private/reset_connect_auto_for_auto_connect_time");
	}

	private void resetConnectAutoForAutoConnectTimeTask(List<WatchInfo> watchInfoList) {
		final Calendar currentTime = TimeCorrectInfo.getInstance().currentCalendarUTC();
		final Calendar autoConnectBefore10MinTime = TimeCorrectInfo.getCommonCalendarUTC();
		Log.d(Log.Tag.BLUETOOTH, "resetConnectAutoForAutoConnectTimeTask() current=" + CasioLibUtil.toString(currentTime));
		// -1 means no paired watch produced a time; otherwise this holds the earliest trigger time
		// in milliseconds across all watches.
		long resetTime = -1;
		for (WatchInfo watchInfo : watchInfoList) {
			if (watchInfo.isPaired()) {
				final CasioLibUtil.DeviceType deviceType = watchInfo.getDeviceType();
				final DSTCityInfo cityInfo = CityReaderWriter.getHTCity(watchInfo);
				// The home-time city offset in minutes, plus the DST difference when summer time
				// applies now.
				int timeZone = cityInfo.getCityInfo().getTimeZone(deviceType); // minutes
				if (cityInfo.isSummerTime(currentTime.getTimeInMillis(), deviceType)) {
					timeZone += cityInfo.getCityInfo().getDstDiff(deviceType); // minutes
				}
				final int[] autoConnectTimes = RemoteCasioWatchFeaturesService.getAllAutoConnectTime(deviceType, watchInfo.getAutoConnectTime());
				for (int autoConnectTime : autoConnectTimes) {
					// 10 minutes before the auto connect time, in UTC minutes of the day
					final int autoConnectBefore10Min = (int) ((autoConnectTime - timeZone - 10) % TimeUnit.DAYS.toMinutes(1));
					autoConnectBefore10MinTime.set(Calendar.YEAR, currentTime.get(Calendar.YEAR));
					autoConnectBefore10MinTime.set(Calendar.MONTH, currentTime.get(Calendar.MONTH));
					autoConnectBefore10MinTime.set(Calendar.DAY_OF_MONTH, currentTime.get(Calendar.DAY_OF_MONTH));
					autoConnectBefore10MinTime.set(Calendar.HOUR_OF_DAY, autoConnectBefore10Min / 60);
					autoConnectBefore10MinTime.set(Calendar.MINUTE, autoConnectBefore10Min % 60);
					autoConnectBefore10MinTime.set(Calendar.SECOND, 0);
					// Moves the candidate forward a day at a time until it is no earlier than now,
					// so the result is always the next occurrence.
					while (autoConnectBefore10MinTime.before(currentTime)) {
						autoConnectBefore10MinTime.add(Calendar.DAY_OF_MONTH, 1);
					}
					Log.d(Log.Tag.BLUETOOTH, "resetConnectAutoForAutoConnectTimeTask() device=" + watchInfo.getDevice() + ", autoConnectBefore10MinTime="
							+ CasioLibUtil.toString(autoConnectBefore10MinTime));
					if ((resetTime < 0) || (autoConnectBefore10MinTime.getTimeInMillis() < resetTime)) {
						Log.d(Log.Tag.BLUETOOTH, "resetConnectAutoForAutoConnectTimeTask() update resetTime.");
						resetTime = autoConnectBefore10MinTime.getTimeInMillis();
					}
				}
			}
		}
		if (resetTime >= 0) {
			// The extra 1000 ms makes the reload run one second after the computed moment.
			final long delayTime = resetTime - TimeCorrectInfo.getDeviceCurrentTimeMillis() + 1000;
			mGattClientService.schedule("private/reset_connect_auto_for_auto_connect_time", new Runnable() {

				@Override
				public void run() {
					Log.d(Log.Tag.BLUETOOTH, "resetConnectAutoForAutoConnectTimeTask - run()");
					mGattClientService.reloadScanConnector();
				}
			}, delayTime);
		}
	}
}
