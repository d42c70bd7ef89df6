/*
 * Runs a repeating Bluetooth LE scan for a GATT client service and hands each advertisement that
 * passes the service's device-name check to a callback and to a subclass hook. The constructor
 * reads a scan-mode preference and picks one of two scanner back ends: the adapter's older
 * start/stop call for mode -2, or the BluetoothLeScanner API with settings and service-UUID
 * filters for any other mode. startScan registers a repeating task named "private/scan" on the
 * service, and stopScan cancels it. Whether that task exists, together with the adapter's enabled
 * state, decides whether each tick restarts the scan or shuts it down. Every actual start or stop
 * call runs on the thread of mCallScanHandler's looper.
 */
package com.dradania.casiolib.ble.client;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.ParcelUuid;

import com.dradania.casiolib.application.CasioLib;
import com.dradania.casiolib.ble.common.BleConstants;
import com.dradania.casiolib.util.CasioLibPrefs;
import com.dradania.casiolib.util.CasioLibUtil;
import com.dradania.casiolib.util.Log;
import com.dradania.eventlogger.CasioEventLog;
import com.dradania.eventlogger.CasioEventLogger;

import java.util.ArrayList;
import java.util.List;

/* Responsible for scan */
public abstract class ScanConnectorBase {
    /**
     * 30 × 1000 = 30000, the repeat interval passed to schedule when the library config enables
     * background connection.
     */
    private static final long RECONNECTION_SCAN_RESTART_INTERVAL = 30L * 1000;
    /**
     * 10 × 1000 = 10000, the shorter repeat interval used when background connection is disabled.
     */
    private static final long RECONNECTION_SCAN_RESTART_INTERVAL_SHORT = 10L * 1000;
    /**
     * 2 × 1000 = 2000, passed to schedule ahead of the interval for every scan task.
     */
    private static final long RECONNECTION_SCAN_RESTART_TIME = 2L * 1000;

    protected final GattClientService mGattClientService;
    private final IScanCallback mCallback;
    /**
     * Thread on which every scan start and stop runs, and where the wake-lock release is posted
     * after each tick.
     */
    protected final Handler mCallScanHandler;
    private final BluetoothAdapter mBluetoothAdapter;
    /**
     * Fixed at construction, so a changed scan-mode preference takes effect only in a new
     * instance.
     */
    private final IScanner mScanner;

    protected ScanConnectorBase(GattClientService gattClientService, IScanCallback callback, Handler callScanHandler) {
        mGattClientService = gattClientService;
        mCallback = callback;
        mCallScanHandler = callScanHandler;
        mBluetoothAdapter = CasioLibUtil.getBluetoothAdapter(gattClientService);
        final int scanMode = CasioLibPrefs.getScanMode(gattClientService);
        Log.d(Log.Tag.BLUETOOTH, "ScanConnectorBase ScanMode=" + scanMode);
        // -2 picks the legacy adapter-level scan; any other value is handed unchanged to
        // ScanSettings.Builder.setScanMode.
        if (scanMode == -2) {
            mScanner = new LegacyScanner();
        } else {
            mScanner = new Scanner(scanMode);
        }
    }

    /**
     * Replaces any running scan task with a fresh one, so calling this twice leaves a single task
     * rather than two.
     */
    protected void startScan() {
        final boolean isEnabled = isBluetoothAdapterEnabled();
        // The old task is cancelled and its scan stopped first, so the new task begins from a
        // stopped scanner. The stop is skipped when the adapter is off, because there is nothing
        // to stop.
        if (mGattClientService.hasTask("private/scan")) {
            mGattClientService.cancel("private/scan");
            if (isEnabled) {
                stopScanCommand();
            }
        }
        final long intervalTime;
        if (CasioLib.getInstance().getConfig().mEnableBackgroundConnection) {
            intervalTime = RECONNECTION_SCAN_RESTART_INTERVAL;
        } else {
            intervalTime = RECONNECTION_SCAN_RESTART_INTERVAL_SHORT;
        }
        // On each tick the scan is stopped and started again while the task exists and the adapter
        // is on. If the adapter is off, the scan is stopped and the task cancels itself, so
        // turning Bluetooth off ends the cycle.
        mGattClientService.schedule("private/scan", new Runnable() {
            @Override
            public void run() {
                final ScanState scanState = getScanState();
                if (scanState == ScanState.SCAN) {
                    stopScanCommand();
                    startScanCommand();
                } else if (scanState == ScanState.STOP) {
                    stopScanCommand();
                    mGattClientService.cancel("private/scan");
                }
                // Posted to the scan handler after every tick, including the tick that cancels the
                // task, so the wake lock is released behind the stop and start runnables already
                // queued there.
                mCallScanHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mGattClientService.releaseWakeLock();
                    }
                });
            }
        }, RECONNECTION_SCAN_RESTART_TIME, intervalTime);
    }

    /**
     * Stops the scanner only while the adapter is on, but always cancels the task, so later ticks
     * and pending start runnables find no task and do nothing.
     */
    protected void stopScan() {
        if (isBluetoothAdapterEnabled()) {
            stopScanCommand();
        }
        mGattClientService.cancel("private/scan");
    }

    /**
     * Lets outside code force a stop-then-start cycle immediately, without waiting for the next
     * tick. It does nothing when the task is absent or the adapter is off.
     */
    public void restartScanIfNeeded() {
        if (getScanState() == ScanState.SCAN) {
            stopScanCommand();
            startScanCommand();
        }
    }

    /**
     * SCAN only when the "private/scan" task is registered and the adapter is enabled; all other
     * combinations count as STOP.
     */
    private ScanState getScanState() {
        if (mGattClientService.hasTask("private/scan") && isBluetoothAdapterEnabled()) {
            return ScanState.SCAN;
        }
        return ScanState.STOP;
    }

    /**
     * Runs at once on the handler's looper thread and is posted there from any other thread.
     */
    private void startScanCommand() {
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Log.d(Log.Tag.BLUETOOTH, "start scan.");
                // Checked again at run time because a posted runnable can run after stopScan has
                // cancelled the task or after Bluetooth has been turned off.
                if (!mGattClientService.hasTask("private/scan") || !isBluetoothAdapterEnabled()) {
                    return;
                }
                // Without the Bluetooth permissions the start is only logged and skipped. The task
                // keeps ticking and retries on each interval.
                if (CasioLibUtil.isSetBluetoothPermission(mGattClientService)) {
                    mScanner.startScan();
                } else {
                    Log.d(Log.Tag.OTHER, "ScanConnectorBase BLUETOOTH_CONNECT or BLUETOOTH_SCAN permission denied.");
                }
            }
        };
        if (Thread.currentThread() == mCallScanHandler.getLooper().getThread()) {
            runnable.run();
        } else {
            Log.d(Log.Tag.BLUETOOTH, "post start scan.");
            mCallScanHandler.post(runnable);
        }
    }

    /**
     * Same thread rule as startScanCommand. It does not check the task, so a stop queued by
     * stopScan still runs after the task is gone.
     */
    private void stopScanCommand() {
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Log.d(Log.Tag.BLUETOOTH, "stop scan.");
                if (isBluetoothAdapterEnabled()) {
                    if (CasioLibUtil.isSetBluetoothPermission(mGattClientService)) {
                        mScanner.stopScan();
                    } else {
                        Log.d(Log.Tag.OTHER, "ScanConnectorBase BLUETOOTH_CONNECT or BLUETOOTH_SCAN permission denied.");
                    }
                }
            }
        };
        if (Thread.currentThread() == mCallScanHandler.getLooper().getThread()) {
            runnable.run();
        } else {
            Log.d(Log.Tag.BLUETOOTH, "post stop scan.");
            mCallScanHandler.post(runnable);
        }
    }

    protected boolean isBluetoothAdapterEnabled() {
        return mGattClientService.isBluetoothAdapterEnabled(mBluetoothAdapter);
    }

    /**
     * Single path by which both back ends report a device. A device whose name the service rejects
     * reaches neither the callback nor onLeScan. The external callback runs before the subclass
     * hook.
     */
    private void onLeScanAndCallback(BluetoothDevice device, String deviceName, int rssi, byte[] scanRecord) {
        if (mGattClientService.isEnabledDeviceName(deviceName)) {
            mCallback.onLeScan(device, deviceName, rssi, scanRecord);
            onLeScan(device, rssi, scanRecord);
        }
    }

    /**
     * Hook for subclasses, empty by default, called after the external callback for each accepted
     * advertisement.
     */
    protected void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {}
    public abstract Mode getMode();
    public abstract void setMode(Mode mode, List<BluetoothDevice> deviceList);
    public abstract List<BluetoothDevice> getReconnectDeviceList();
    /**
     * Default does nothing; subclasses that reconnect can override it.
     */
    public void cancelReconnect(BluetoothDevice device) {}
    /**
     * Default returns null, meaning no connection is produced here.
     */
    public BluetoothGatt getNewConnection(BluetoothDevice device) { return null; }

    public enum Mode {
        STOP, SCAN, SCAN_AND_RECONNECT, RECONNECT
    }

    public interface IScanCallback {
        void onLeScan(BluetoothDevice aDevice, String deviceName, int aRssi, byte[] aScanRecord);
    }

    /**
     * Abstracts the two scan back ends so the start and stop commands need not know which one the
     * constructor chose.
     */
    private interface IScanner {
        void startScan();
        void stopScan();
    }

    /**
     * Uses BluetoothLeScanner with a filter list; a result is reported when it advertises any one
     * of the listed service UUIDs.
     */
    @SuppressLint("NewApi")
    private class Scanner implements IScanner {
        // scan filter list
        private List<ScanFilter> mScanFilters = new ArrayList<>();
        /**
         * Holds only the scan mode from the constructor; every other setting keeps the builder's
         * default.
         */
        private final ScanSettings mScanSettings;
        private final ScanCallback mScanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int aCallbackType, ScanResult aResult) {
                Log.d(Log.Tag.BLUETOOTH, "onScanResult() aCallbackType=" + aCallbackType);
                final BluetoothDevice device = aResult.getDevice();
                final int rssi = aResult.getRssi();
                final ScanRecord record = aResult.getScanRecord();
                final byte[] scanRecord;
                // A result without a scan record is logged but not forwarded, since the callback
                // contract expects the raw record bytes.
                if (record == null) {
                    scanRecord = null;
                } else {
                    scanRecord = record.getBytes();
                }

                CasioEventLog log = new CasioEventLog("BluetoothLeScanner", "ScanCallback", CasioEventLog.LogLevel.DEBUG);
                log.putInfo("Method", "onScanResult");
                log.putInfo("CallbackType", String.valueOf(aCallbackType));
                if ((device != null) && (scanRecord != null)) {
                    // Uses the name carried in the advertisement record, not the system's cached
                    // device name that LegacyScanner uses.
                    onLeScanAndCallback(device, record.getDeviceName(), rssi, scanRecord);
                    log.putInfo("device", device.toString());
                    log.putInfo("DeviceName", record.getDeviceName());
                    log.putInfo("rssi", String.valueOf(rssi));
                    log.putInfo("record.length", String.valueOf(scanRecord.length));
                }
            }

            @Override
            public void onBatchScanResults(List<ScanResult> aResult) {
                Log.d(Log.Tag.BLUETOOTH, "onBatchScanResults() result=" + aResult);
            }

            @Override
            public void onScanFailed(int aError) {
                Log.w(Log.Tag.BLUETOOTH, "onScanFailed() error=" + aError);
            }
        };

        /**
         * Builds sixteen service-UUID filters, one per listed GATT service.
         */
        Scanner(int aScanMode) {
            ScanSettings.Builder builder = new ScanSettings.Builder();
            builder.setScanMode(aScanMode);
            mScanSettings = builder.build();

            mScanFilters.add(new ScanFilter.Builder().setServiceUuid(new ParcelUuid(BleConstants.GattUuid.GAP_SERVICE.getUuid()))
                    .build());
            mScanFilters.add(new ScanFilter.Builder().setServiceUuid(new ParcelUuid(BleConstants.GattUuid.ALERT_NOTIFICATION_SERVICE.getUuid()))
                    .build());
            mScanFilters.add(new ScanFilter.Builder().setServiceUuid(new ParcelUuid(BleConstants.GattUuid.IMMEDIATE_ALERT_SERVICE.getUuid()))
                    .build());
            mScanFilters.add(new ScanFilter.Builder().setServiceUuid(new ParcelUuid(BleConstants.GattUuid.LINK_LOSS_SERVICE.getUuid()))
                    .build());
            mScanFilters.add(new ScanFilter.Builder().setServiceUuid(new ParcelUuid(BleConstants.GattUuid.TX_POWER_SERVICE.getUuid()))
                    .build());
            mScanFilters.add(new ScanFilter.Builder().setServiceUuid(new ParcelUuid(BleConstants.GattUuid.DEVICE_INFORMATION_SERVICE.getUuid()))
                    .build());
            mScanFilters.add(new ScanFilter.Builder().setServiceUuid(new ParcelUuid(BleConstants.GattUuid.CURRENT_TIME_SERVICE.getUuid()))
                    .build());
            mScanFilters.add(new ScanFilter.Builder().setServiceUuid(new ParcelUuid(BleConstants.GattUuid.PHONE_ALERT_STATUS_SERVICE.getUuid()))
                    .build());
            mScanFilters.add(new ScanFilter.Builder().setServiceUuid(new ParcelUuid(BleConstants.GattUuid.KEY_COMMANDER_SERVICE.getUuid()))
                    .build());
            mScanFilters.add(new ScanFilter.Builder().setServiceUuid(new ParcelUuid(BleConstants.GattUuid.MORE_ALERT_NOTIFICATION_SERVICE.getUuid()))
                    .build());
            mScanFilters.add(new ScanFilter.Builder().setServiceUuid(new ParcelUuid(BleConstants.GattUuid.CASIO_ALERT_NOTIFICATION_SERVICE.getUuid()))
                    .build());
            mScanFilters.add(new ScanFilter.Builder().setServiceUuid(new ParcelUuid(BleConstants.GattUuid.CASIO_PHONE_ALERT_STATUS_SERVICE.getUuid()))
                    .build());
            mScanFilters.add(new ScanFilter.Builder().setServiceUuid(new ParcelUuid(BleConstants.GattUuid.CASIO_CURRENT_TIME_SERVICE.getUuid()))
                    .build());
            mScanFilters.add(new ScanFilter.Builder().setServiceUuid(new ParcelUuid(BleConstants.GattUuid.CASIO_IMMEDIATE_ALERT_SERVICE.getUuid()))
                    .build());
            mScanFilters.add(new ScanFilter.Builder().setServiceUuid(new ParcelUuid(BleConstants.GattUuid.CASIO_VIRTUAL_SERVER_SERVICE.getUuid()))
                    .build());
            mScanFilters.add(new ScanFilter.Builder().setServiceUuid(new ParcelUuid(BleConstants.GattUuid.CASIO_WATCH_FEATURES_SERVICE.getUuid()))
                    .build());
        }

        @Override
        public void startScan() {
            // getBluetoothLeScanner returns null while Bluetooth is off, in which case the start
            // is silently skipped.
            final BluetoothLeScanner bluetoothLeScanner = mBluetoothAdapter.getBluetoothLeScanner();
            if (bluetoothLeScanner != null) {
                bluetoothLeScanner.startScan(mScanFilters, mScanSettings, mScanCallback);

                CasioEventLog log = new CasioEventLog("Scanner", "BluetoothLeScanner", CasioEventLog.LogLevel.DEBUG);
                log.putInfo("Method", "startScan");
                log.putInfo("ScanMode", String.valueOf(mScanSettings.getScanMode()));
                new CasioEventLogger(mGattClientService).addLogEvent(log);
            }
        }

        @Override
        public void stopScan() {
            final BluetoothLeScanner bluetoothLeScanner = mBluetoothAdapter.getBluetoothLeScanner();
            if (bluetoothLeScanner != null) {
                // Must be passed the same callback instance given to startScan, which is why the
                // callback is a field and not created on each call.
                bluetoothLeScanner.stopScan(mScanCallback);

                CasioEventLog log = new CasioEventLog("Scanner", "BluetoothLeScanner", CasioEventLog.LogLevel.DEBUG);
                log.putInfo("Method", "stopScan");
                new CasioEventLogger(mGattClientService).addLogEvent(log);
            }
        }
    }

    /**
     * Adapter-level scan with no filters and no settings; each advertisement is checked only by
     * name in onLeScanAndCallback.
     */
    private class LegacyScanner implements IScanner {
        private final BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
            @Override
            public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
                if ((device == null) || (scanRecord == null)) {
                    return;
                } else {
                    // Passes the device's system name, which can be null for a device whose name
                    // the system has not learned.
                    onLeScanAndCallback(device, device.getName(), rssi, scanRecord);
                }
            }
        };

        @Override
        public void startScan() {
            // The same callback field is used for start and stop so that stopLeScan can match and
            // end this scan.
            mBluetoothAdapter.startLeScan(mLeScanCallback);
        }

        @Override
        public void stopScan() {
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
        }
    }

    /**
     * Collapsed view of task existence plus adapter state, used only inside this class.
     */
    private enum ScanState {
        SCAN, STOP
    }
}
