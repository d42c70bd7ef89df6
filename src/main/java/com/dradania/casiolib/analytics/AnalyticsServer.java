/*
 * Tracks how far each watch's Bluetooth connection gets and turns that into analytics events, plus
 * a connection collect log when the device disconnects. AnalyticsServer listens to
 * GattClientService for connection state changes and keeps one per-device tracker in a concurrent
 * map, which getCasioLibServer creates lazily. A tracker moves through NONE, CONNECTED,
 * DISCOVER_SERVICES and FINISH_CONFIG as onConnected, getCasioLibServer and the CONNECTED state
 * callback run. The connect type from onFinishedConfiguration and the FINISH_CONFIG step can
 * arrive in either order, so each path checks for the other before reporting. On disconnect the
 * tracker reports, saves a log and resets its fields, but its map entry stays for the next
 * connection.
 */
package com.dradania.casiolib.analytics;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.os.SystemClock;

import com.dradania.casiolib.analytics.Analytics.Action;
import com.dradania.casiolib.analytics.Analytics.Category;
import com.dradania.casiolib.application.CasioLib;
import com.dradania.casiolib.application.WatchInfo;
import com.dradania.casiolib.ble.client.ConnectWatchClient;
import com.dradania.casiolib.ble.client.ConnectWatchClient.ConnectType;
import com.dradania.casiolib.ble.client.GattClientService;
import com.dradania.casiolib.ble.client.RemoteCasioCurrentTimeService;
import com.dradania.casiolib.ble.client.RemoteCasioWatchFeaturesService;
import com.dradania.casiolib.ble.client.WatchDataSequenceResultInfo;
import com.dradania.casiolib.ble.client.WatchDataSequenceResultInfo.SequenceResult;
import com.dradania.casiolib.ble.common.ICasioLibServer;
import com.dradania.casiolib.ble.common.IOnConnectionStateChangeListener;
import com.dradania.casiolib.ble.common.IOnRemoteRssiChangedListener;
import com.dradania.casiolib.ble.common.ScheduledTaskService;
import com.dradania.casiolib.util.CasioLibUtil;
import com.dradania.casiolib.util.CasioLibUtil.DeviceType;
import com.dradania.casiolib.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AnalyticsServer {

    /**
     * Window in milliseconds with two uses. A disconnect this soon after a successful current-time
     * write counts as a time adjustment. For pairing watches it is also the delay before a CONNECT
     * event is sent, so a quick disconnect can cancel that event.
     */
    private static final long TIME_ADJUST_DISCONNECT_FROM_WRITE_CTS = 2000;

    private final GattClientService mGattClientService;

    /**
     * Nothing removes entries, so a device keeps its tracker, and the tracker's lifetime state,
     * across connections.
     */
    private final Map<BluetoothDevice, AnalyticsCasioLibServer> mCasioLibServerMap = new ConcurrentHashMap<>();

    /**
     * Registers the state listener for the lifetime of this object; close() is the only place it
     * is removed.
     */
    public AnalyticsServer(final GattClientService gattClientService) {
        mGattClientService = gattClientService;

        mGattClientService.addOnConnectionStateChangeListener(mOnConnectionStateChangeListener);
    }

    public void close() {
        mGattClientService.removeOnConnectionStateChangeListener(mOnConnectionStateChangeListener);
    }

    /**
     * The first call for a device creates its tracker. Every call rebinds the tracker's listeners
     * to the client the service returns now and sets the step to DISCOVER_SERVICES, even when the
     * step is already further along.
     */
    public ICasioLibServer getCasioLibServer(final BluetoothDevice device) {

        AnalyticsCasioLibServer casioLibServer = mCasioLibServerMap.get(device);
        if (casioLibServer == null) {
            casioLibServer = new AnalyticsCasioLibServer(device);

            mCasioLibServerMap.put(device, casioLibServer);
        }

        casioLibServer.resetServiceListeners();
        casioLibServer.onServicesDiscovered();

        return casioLibServer;
    }

    /**
     * Lasts only until the next disconnect, because clear() sets analytics back to enabled.
     */
    public void setDisableAnalyticsOnCurrentConnection(final BluetoothDevice device) {
        AnalyticsCasioLibServer casioLibServer = mCasioLibServerMap.get(device);
        if (casioLibServer != null) {
            casioLibServer.setDisableAnalyticsOnCurrentConnection();
        }
    }

    /**
     * Ignored for a device that has no tracker yet, which means getCasioLibServer has never been
     * called for it.
     */
    public void onConnected(final BluetoothDevice device) {
        AnalyticsCasioLibServer casioLibServer = mCasioLibServerMap.get(device);
        if (casioLibServer != null) {
            casioLibServer.onConnected();
        }
    }

    public void setDisconnectedFromUser(final BluetoothDevice device) {
        final AnalyticsCasioLibServer casioLibServer = mCasioLibServerMap.get(device);
        if (casioLibServer != null) {
            casioLibServer.setDisconnectedFromUser();
        }
    }

    /**
     * Returns null both when the device has no tracker and when no sequence result has been set.
     */
    public WatchDataSequenceResultInfo getAirDataSequenceResultInfo(final BluetoothDevice device) {
        final AnalyticsCasioLibServer casioLibServer = mCasioLibServerMap.get(device);
        return (casioLibServer == null) ? null : casioLibServer.getAirDataSequenceResultInfo();
    }

    public void setAirDataSequenceResultInfo(final BluetoothDevice device, final WatchDataSequenceResultInfo watchDataSequenceResultInfo) {
        final AnalyticsCasioLibServer casioLibServer = mCasioLibServerMap.get(device);
        if (casioLibServer != null) {
            casioLibServer.setAirDataSequenceResultInfo(watchDataSequenceResultInfo);
        }
    }

    /**
     * Only CONNECTED and DISCONNECTED states are acted on. Events for devices without a tracker
     * are dropped.
     */
    private final IOnConnectionStateChangeListener mOnConnectionStateChangeListener = new IOnConnectionStateChangeListener() {
        @Override
        public void onConnectionStateChange(final ConnectionStateChangeArgs args) {
            AnalyticsCasioLibServer casioLibServer = mCasioLibServerMap.get(args.mDevice);
            if (casioLibServer != null) {
                switch (args.mConnectionState) {
                    case CONNECTED:
                        casioLibServer.onFinishConfig(args.mWfsBlefKindsOfConnection);
                        break;
                    case DISCONNECTED:
                        casioLibServer.onDisconnected();
                        break;
                }
            }
        }

        @Override
        public void onBluetoothStateChange(final int bluetoothState) {
            saveWatchConnectionCollectLogForBluetoothState(bluetoothState);
        }

        @Override
        public void onChangedAdvertiseState(WatchInfo watchInfo) {
        }
    };

    /**
     * Logs 1 for STATE_ON and 0 for every other adapter state, including the transitional
     * turning-on and turning-off states.
     */
    private void saveWatchConnectionCollectLogForBluetoothState(final int bluetoothState) {
        WatchConnectionCollectLogInfo info = new WatchConnectionCollectLogInfo();
        info.setFixedValueAndSave(mGattClientService, (bluetoothState == BluetoothAdapter.STATE_ON) ? 1 : 0);
    }

    /**
     * Per-device tracker for one connection at a time. It receives current-time write results and
     * RSSI updates from the watch client, and GattClientService callbacks through the outer class.
     */
    private final class AnalyticsCasioLibServer
            implements ICasioLibServer,
            RemoteCasioCurrentTimeService.IRemoteCasioCurrentTimeServiceListener,
            IOnRemoteRssiChangedListener {
        private final BluetoothDevice mDevice;

        /**
         * Reset to true by clear(), so a disable applies to one connection only.
         */
        private boolean mEnableAnalytics;

        private ConnectionStep mConnectionStep;
        private String mDeviceName;
        private DeviceType mDeviceType;
        private boolean mIsConnectNewDevice;
        private ConnectType mConnectType;
        /**
         * Set only in onFinishConfig; it stays UNKNOWN for connections that end earlier.
         */
        private int mWfsBlefKindsOfConnection;

        private ConnectWatchClient mConnectWatchClient = null;
        private RemoteCasioCurrentTimeService mCasioCurrentTimeService = null;

        private long mConnectedElapsedTime;
        private boolean mIsDisconnectedFromUser;
        /**
         * Empty until the client reports RSSI; it is read only when the disconnect log is built.
         */
        private int[] mRssiArray;

        /**
         * Uptime of the last successful current-time write, in milliseconds. clear() does not
         * reset it, so the value carries over into later connections.
         */
        private long mWriteCurrentTimeServiceTime;

        /**
         * Guards mAirDataSequenceResultInfo, which outside callers set and read through
         * AnalyticsServer while onDisconnected and the log builder also use it.
         */
        private final Object mAirDataSequenceResultInfoLock = new Object();
        private WatchDataSequenceResultInfo mAirDataSequenceResultInfo;

        public AnalyticsCasioLibServer(final BluetoothDevice device) {
            mWriteCurrentTimeServiceTime = 0;
            mRssiArray = new int[0];
            mDevice = device;
            // Here removeServiceListeners finds both services null and does nothing; clear()
            // mainly sets the per-connection defaults.
            clear();
        }

        /**
         * Resets every per-connection field. mDevice and mWriteCurrentTimeServiceTime survive.
         */
        private void clear() {
            removeServiceListeners();
            mConnectWatchClient = null;
            mCasioCurrentTimeService = null;

            mEnableAnalytics = true;
            mConnectionStep = ConnectionStep.NONE;
            mDeviceName = null;
            mDeviceType = null;
            mIsConnectNewDevice = false;

            mConnectType = null;
            mWfsBlefKindsOfConnection = RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_UNKNOWN;
            mConnectedElapsedTime = 0;
            mIsDisconnectedFromUser = false;
            mRssiArray = new int[0];
            mAirDataSequenceResultInfo = null;
        }

        /**
         * Removing first keeps this tracker from being registered twice when getCasioLibServer is
         * called repeatedly. The returned client is dereferenced without a check, so
         * getConnectWatchClient must return a client for this device.
         */
        public void resetServiceListeners() {
            removeServiceListeners();
            mConnectWatchClient = mGattClientService.getConnectWatchClient(mDevice);
            mCasioCurrentTimeService = mConnectWatchClient.getCasioCurrentTimeService();
            mConnectWatchClient.addOnRemoteRssiChangedListener(this);
            if (mCasioCurrentTimeService != null) {
                mCasioCurrentTimeService.addListener(this);
            }
        }

        /**
         * Only the time service reference is nulled here; clear() nulls the client reference
         * itself.
         */
        private void removeServiceListeners() {
            if (mConnectWatchClient != null) {
                mConnectWatchClient.removeOnRemoteRssiChangedListener(this);
            }
            if (mCasioCurrentTimeService != null) {
                mCasioCurrentTimeService.removeListener(this);
                mCasioCurrentTimeService = null;
            }
        }

        /**
         * The kinds-of-connection argument is ignored. The kinds value comes from the CONNECTED
         * state event instead.
         */
        @Override
        public void onFinishedConfiguration(final ConnectType connectType, int wfsBlefKindsOfConnection) {
            setConnectType(connectType);
        }

        @Override
        public void close() {
        }

        /**
         * Only a GATT_SUCCESS write is timestamped, so a failed write can never make a later
         * disconnect count as a time adjustment.
         */
        @Override
        public void onWriteCurrentTime(int result, boolean isApplyImmediately) {
            if (result == BluetoothGatt.GATT_SUCCESS) {
                onWriteCurrentTimeService();
            }
        }

        @Override
        public void onWriteLocalTimeInformation(int result) {
        }

        /**
         * Keeps the array reference as given and replaces any earlier samples.
         */
        @Override
        public void onChangedRemoteRssi(int[] rssiArray) {
            mRssiArray = rssiArray;
        }

        private void onWriteCurrentTimeService() {
            mWriteCurrentTimeServiceTime = SystemClock.elapsedRealtime();
        }

        /**
         * Example: a write at 10,000 ms and a disconnect at 11,500 ms give 1,500 < 2,000, so true.
         * A disconnect at 12,000 ms gives 2,000, which is not below the limit, so false.
         */
        private boolean isTimeAdjust() {
            long diff = SystemClock.elapsedRealtime() - mWriteCurrentTimeServiceTime;
            return diff < TIME_ADJUST_DISCONNECT_FROM_WRITE_CTS;
        }

        public void setDisableAnalyticsOnCurrentConnection() {
            mEnableAnalytics = false;
        }

        /**
         * An unpaired watch counts as a new device, which later selects kinds value 10 instead of
         * 20. The timestamp is the start point for the connection time in the log.
         */
        public void onConnected() {
            mConnectionStep = ConnectionStep.CONNECTED;
            final WatchInfo watchInfo = mGattClientService.getWatchInfo(mDevice);
            mDeviceName = watchInfo.getDeviceName();
            mDeviceType = watchInfo.getDeviceType();
            mIsConnectNewDevice = !watchInfo.isPaired();

            mConnectedElapsedTime = SystemClock.elapsedRealtime();
        }

        private void onServicesDiscovered() {
            mConnectionStep = ConnectionStep.DISCOVER_SERVICES;
        }

        /**
         * A connect event goes out here only if the connect type has already arrived; otherwise
         * setConnectType sends it once the type is known. The connection state event goes out
         * either way, subject to its own checks.
         */
        private void onFinishConfig(int wfsBlefKindsOfConnection) {
            mConnectionStep = ConnectionStep.FINISH_CONFIG;
            mWfsBlefKindsOfConnection = wfsBlefKindsOfConnection;

            if (mConnectType != null) {
                sendConnectedAnalyticsOnFinishConfig();
            }
            sendConnectionStateAnalytics();
        }

        /**
         * Counterpart of onFinishConfig for the case where the connect type arrives after
         * configuration has finished.
         */
        private void setConnectType(final ConnectType connectType) {
            mConnectType = connectType;

            if (mConnectionStep == ConnectionStep.FINISH_CONFIG) {
                sendConnectedAnalyticsOnFinishConfig();
            }
        }

        /**
         * Marks any sequence still on record as DISCONNECT so the log shows it. A state event is
         * sent only when FINISH_CONFIG was never reached, because onFinishConfig already sent one.
         * The log must be saved before clear(), which wipes the fields the log reads.
         */
        private void onDisconnected() {
            synchronized (mAirDataSequenceResultInfoLock) {
                if (mAirDataSequenceResultInfo != null) {
                    mAirDataSequenceResultInfo.setSequenceResult(WatchDataSequenceResultInfo.SequenceResult.DISCONNECT);
                }
            }

            sendConnectedAnalyticsOnDisconnect();
            if (mConnectionStep != ConnectionStep.FINISH_CONFIG) {
                sendConnectionStateAnalytics();
            }
            saveWatchConnectionCollectLogForConnection();
            clear();
        }

        public void setDisconnectedFromUser() {
            mIsDisconnectedFromUser = true;
        }

        public WatchDataSequenceResultInfo getAirDataSequenceResultInfo() {
            synchronized (mAirDataSequenceResultInfoLock) {
                return mAirDataSequenceResultInfo;
            }
        }

        public void setAirDataSequenceResultInfo(final WatchDataSequenceResultInfo watchDataSequenceResultInfo) {
            synchronized (mAirDataSequenceResultInfoLock) {
                mAirDataSequenceResultInfo = watchDataSequenceResultInfo;
            }
        }

        /**
         * No-pairing watches report at once: TIME_ADJUST for an auto time connection, CONNECT
         * otherwise. Pairing watches report only NORMAL connections, and send CONNECT after a
         * 2,000 ms delay under a per-device task key so sendConnectedAnalyticsOnDisconnect can
         * cancel it.
         */
        private void sendConnectedAnalyticsOnFinishConfig() {
            if (mDeviceType == null) {
                return;
            }

            if (mDeviceType.isNoPairing()) {
                if (mWfsBlefKindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_AUTO_TIME_CONNECTION) {
                    sendConnectedAnalytics(Action.TIME_ADJUST);
                } else {
                    sendConnectedAnalytics(Action.CONNECT);
                }
            } else {
                if (mConnectType == ConnectType.NORMAL) {
                    mGattClientService.schedule(
                            ScheduledTaskService.getType("private/connect_event_tracker", mDevice),
                            new Runnable() {
                                @Override
                                public void run() {
                                    sendConnectedAnalytics(Action.CONNECT);
                                }
                            },
                            TIME_ADJUST_DISCONNECT_FROM_WRITE_CTS);
                }
            }
        }

        /**
         * Applies only to pairing watches that reached FINISH_CONFIG. It cancels the delayed
         * CONNECT task and sends TIME_ADJUST if the disconnect came within 2,000 ms of a
         * successful current-time write.
         */
        private void sendConnectedAnalyticsOnDisconnect() {
            if (mDeviceType == null) {
                return;
            }

            if (!mDeviceType.isNoPairing()
                    && mConnectionStep == ConnectionStep.FINISH_CONFIG) {
                mGattClientService.cancel(
                        ScheduledTaskService.getType("private/connect_event_tracker", mDevice));

                if (isTimeAdjust()) {
                    sendConnectedAnalytics(Action.TIME_ADJUST);
                }
            }
        }

        /**
         * The event is dropped when analytics are disabled or when onConnected never supplied a
         * device name.
         */
        private void sendConnectedAnalytics(final Action action) {
            Log.d(Log.Tag.OTHER, "sendConnectedAnalytics()" +
                    " device=" + mDeviceName +
                    ", enable=" + mEnableAnalytics +
                    ", action=" + action);

            if (mEnableAnalytics &&
                    mDeviceName != null) {
                CasioLib.getInstance().getAnalytics().sendEventTracker(Category.WATCH, action, mDeviceName);
            }
        }

        /**
         * The state value puts the kinds of connection in the tens and the step in the ones.
         * Example: a paired watch with unknown kinds at FINISH_CONFIG gives 20 + 3 = 23; a new
         * device dropped after CONNECTED gives 10 + 1 = 11.
         */
        private void sendConnectionStateAnalytics() {
            final long state = getKindsOfConnectionValue() + mConnectionStep.getValue();

            Log.d(Log.Tag.OTHER, "sendConnectionStateAnalytics()" +
                    " device=" + mDeviceName +
                    ", value=" + state +
                    ", enable=" + mEnableAnalytics +
                    ", kinds=" + mWfsBlefKindsOfConnection +
                    ", connectType=" + mConnectType +
                    ", connectionStep=" + mConnectionStep);

            if (mEnableAnalytics &&
                    mDeviceName != null &&
                    mDeviceType != null &&
                    mConnectionStep != ConnectionStep.NONE) {
                // Find-me connections of pairing watches are never reported.
                if (!mDeviceType.isNoPairing()
                        && mConnectType == ConnectType.FINDME) {
                    return;
                }

                CasioLib.getInstance().getAnalytics().sendEventTracker(Category.CONNECTION_STATUS, mDeviceName, String.valueOf(state));
            }
        }

        /**
         * Find me maps to 30, auto time connection to 40 and get time to 50. Any other kind,
         * including UNKNOWN, gives 10 for a new device and 20 for a paired one.
         */
        private int getKindsOfConnectionValue() {
            int kindsOfConnection;
            if (mWfsBlefKindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_FIND_ME) {
                kindsOfConnection = 30;
            } else if (mWfsBlefKindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_AUTO_TIME_CONNECTION) {
                kindsOfConnection = 40;
            } else if (mWfsBlefKindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_GET_TIME) {
                kindsOfConnection = 50;
            } else {
                kindsOfConnection = mIsConnectNewDevice ? 10 : 20;
            }
            return kindsOfConnection;
        }

        /**
         * Skipped when getCasioLibServer never bound a client for this connection, or when the
         * step is still NONE.
         */
        private void saveWatchConnectionCollectLogForConnection() {
            if (mConnectWatchClient == null ||
                    mConnectionStep == ConnectionStep.NONE) {
                return;
            }

            WatchConnectionCollectLogInfo info = new WatchConnectionCollectLogInfo();
            WatchInfo watchInfo = mGattClientService.getWatchInfo(mDevice);
            info.mWatchId = watchInfo.getWatchIdForCollectLog();
            info.mBLEWatchModel = watchInfo.getDeviceName();
            // UNKNOWN is logged as 99; any other kind is logged as its raw value.
            if (mWfsBlefKindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_UNKNOWN) {
                info.mBLEConnectType = String.valueOf(99);
            } else {
                info.mBLEConnectType = String.valueOf(mWfsBlefKindsOfConnection);
            }
            // Matches the ConnectionStep values 1 to 3. NONE never gets here because of the early
            // return.
            if (mConnectionStep == ConnectionStep.CONNECTED) {
                info.mBLEDisconnectedState = String.valueOf(1);
            } else if (mConnectionStep == ConnectionStep.DISCOVER_SERVICES) {
                info.mBLEDisconnectedState = String.valueOf(2);
            } else if (mConnectionStep == ConnectionStep.FINISH_CONFIG) {
                info.mBLEDisconnectedState = String.valueOf(3);
            }
            // Whole seconds since onConnected. Example: 65,400 ms elapsed gives 65. It is left
            // unset when onConnected never ran.
            if (mConnectedElapsedTime > 0) {
                info.mBLEConnectionTime = String.valueOf((SystemClock.elapsedRealtime() - mConnectedElapsedTime) / 1000);
            }
            // 1 marks a disconnect the user asked for; otherwise the field is an empty string.
            info.mBLEDisconnectedReason = (mIsDisconnectedFromUser) ? String.valueOf(1) : "";
            // Takes at most four samples and stops at the first unused slot. Example: [-60, -72,
            // -100, -80] sets rssi0 = -60 and rssi1 = -72 and leaves the others unset.
            for (int i = 0; i < mRssiArray.length; i++) {
                // -100 marks an unused RSSI slot
                if (i >= 4 || mRssiArray[i] == -100) {
                    break;
                }
                if (i == 0) {
                    info.mBLERssi0 = String.valueOf(mRssiArray[i]);
                } else if (i == 1) {
                    info.mBLERssi1 = String.valueOf(mRssiArray[i]);
                } else if (i == 2) {
                    info.mBLERssi2 = String.valueOf(mRssiArray[i]);
                } else if (i == 3) {
                    info.mBLERssi3 = String.valueOf(mRssiArray[i]);
                }
            }

            // Takes a snapshot under the lock, then formats it outside the lock.
            WatchDataSequenceResultInfo lastWatchDataSequenceResultInfo = null;
            synchronized (mAirDataSequenceResultInfoLock) {
                lastWatchDataSequenceResultInfo = mAirDataSequenceResultInfo;
            }
            if (lastWatchDataSequenceResultInfo == null) {
                // With no sequence on record, the result is logged as UNEXE with a restart count
                // of "00".
                info.mAirDataResult = SequenceResult.UNEXE.getFirebaseValue();
                info.mAirDataRestartSectorCount = "00";
            } else {
                lastWatchDataSequenceResultInfo.dumpStatus();
                info.mAirDataResult = lastWatchDataSequenceResultInfo.mResult.getFirebaseValue();
                if (lastWatchDataSequenceResultInfo.mWatchVersionInformation != null) {
                    // Spaces in the text from CasioLibUtil.toHaxString are replaced with slashes.
                    info.mAirDataWatchVersion = CasioLibUtil.toHaxString(lastWatchDataSequenceResultInfo.mWatchVersionInformation).replace(" ", "/");
                }
                if (lastWatchDataSequenceResultInfo.mAppVersionInformation != null) {
                    info.mAirDataAppVersion = CasioLibUtil.toHaxString(lastWatchDataSequenceResultInfo.mAppVersionInformation).replace(" ", "/");
                }
                // Integer.MIN_VALUE marks a field that was never filled, and such fields leave the
                // log entry unset. Each filled value is cast to byte, so only its low 8 bits are
                // formatted.
                if (lastWatchDataSequenceResultInfo.mDrspCategories != Integer.MIN_VALUE) {
                    info.mAirDataCategories = CasioLibUtil.toHaxString((byte) lastWatchDataSequenceResultInfo.mDrspCategories);
                }
                if (lastWatchDataSequenceResultInfo.mBatteryLevel != Integer.MIN_VALUE) {
                    info.mAirDataBatteryLevel = CasioLibUtil.toHaxString((byte) lastWatchDataSequenceResultInfo.mBatteryLevel);
                }
                if (lastWatchDataSequenceResultInfo.mTemperature != Integer.MIN_VALUE) {
                    info.mAirDataTemperature = CasioLibUtil.toHaxString((byte) lastWatchDataSequenceResultInfo.mTemperature);
                }
                if (lastWatchDataSequenceResultInfo.mFlashStatus != Integer.MIN_VALUE) {
                    info.mAirDataFlashStatus = CasioLibUtil.toHaxString((byte) lastWatchDataSequenceResultInfo.mFlashStatus);
                }
                if (lastWatchDataSequenceResultInfo.mStartStateReason != Integer.MIN_VALUE) {
                    info.mAirDataStartStateReason = CasioLibUtil.toHaxString((byte) lastWatchDataSequenceResultInfo.mStartStateReason);
                }
                if (lastWatchDataSequenceResultInfo.mMtuSize != Integer.MIN_VALUE) {
                    info.mAirDataMtuSize = CasioLibUtil.toHaxString((byte) lastWatchDataSequenceResultInfo.mMtuSize);
                }
                // The restart count is clamped to 0 to 99 and padded to two digits. Examples: -3
                // gives "00", 7 gives "07" and 150 gives "99".
                int restartSectorCount = lastWatchDataSequenceResultInfo.mRestartSectorCount;
                if (restartSectorCount < 0) {
                    restartSectorCount = 0;
                } else if (99 < restartSectorCount) {
                    restartSectorCount = 99;
                }
                info.mAirDataRestartSectorCount = ((restartSectorCount < 10) ? "0" : "") + String.valueOf(restartSectorCount);
            }
            // Passes 2, where Bluetooth adapter logs pass 1 or 0.
            info.setFixedValueAndSave(mGattClientService, 2);
        }
    }

    /**
     * Each value is the ones digit of the connection state value, and values 1 to 3 are also
     * logged as the disconnected state.
     */
    private enum ConnectionStep {
        NONE(0),
        CONNECTED(1),
        DISCOVER_SERVICES(2),
        FINISH_CONFIG(3);

        private final int mValue;

        ConnectionStep(final int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }
    }
}
