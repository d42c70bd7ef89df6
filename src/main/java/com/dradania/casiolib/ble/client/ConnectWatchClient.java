/*
 * Manages the BLE GATT link from this phone to one watch device for GattClientService. It opens or
 * reuses a BluetoothGatt, waits for bonding, discovers services and runs a BleConfiguration. It
 * then builds per-service wrappers and feature servers that the rest of the library reaches
 * through the getters. The inner BluetoothGattCallback receives every GATT event, updates the
 * shared connection state and RemoteValueCache, and passes each event to the wrappers. A
 * connection failure within CONNECT_FAILED_ALLOWED_TIME of a connect request triggers a silent
 * retry; after that window it is reported and the link is torn down. A token queue runs long jobs
 * one at a time, and periodic RSSI and Tx Power reads watch the link, disconnecting when a Tx
 * Power read goes unanswered.
 */
package com.dradania.casiolib.ble.client;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.SystemClock;

import com.dradania.casiolib.airdata.ServerCheckService;
import com.dradania.casiolib.application.CasioLib;
import com.dradania.casiolib.application.WatchInfo;
import com.dradania.casiolib.ble.common.BleConstants.GattUuid;
import com.dradania.casiolib.ble.common.ICasioLibServer;
import com.dradania.casiolib.ble.common.IOnRemoteRssiChangedListener;
import com.dradania.casiolib.ble.common.ScheduledTaskService;
import com.dradania.casiolib.calendar.CalendarServer;
import com.dradania.casiolib.calendar.ScheduleTimerServer;
import com.dradania.casiolib.call.IncomingCallServer;
import com.dradania.casiolib.email.MailServer;
import com.dradania.casiolib.location.LocationAndHeightServer;
import com.dradania.casiolib.location.RunModeLocationServer;
import com.dradania.casiolib.notification.NotificationManagerServer;
import com.dradania.casiolib.phonefinder.PhoneFinderServer;
import com.dradania.casiolib.timeadjustment.TimeAdjustmentServer;
import com.dradania.casiolib.timeadjustment.TimeAdjustmentServerForAlwaysConnect;
import com.dradania.casiolib.util.CasioLibPrefs;
import com.dradania.casiolib.util.CasioLibUtil;
import com.dradania.casiolib.util.CasioLibUtil.DeviceType;
import com.dradania.casiolib.util.Log;
import com.dradania.eventlogger.CasioEventLog;
import com.dradania.eventlogger.CasioEventLogger;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 時計との接続を関するクラス.
 */
@SuppressWarnings("deprecation")
public class ConnectWatchClient {
    /**
     * Floor RSSI value. It is recorded when an RSSI read fails, and the whole history is filled
     * with it when polling is cancelled, so listeners see the floor instead of stale readings.
     */
    public static final int REMOTE_RSSI_MIN = -100;
    /**
     * Connect-phase timeout in ms, armed by connectInternal before the link comes up and cancelled
     * by onConnectionStateChange; when it fires, failToConnect reports the last failure cause.
     */
    private static final long CONNECTION_TIMEOUT_FOR_CONNECTED = 10000L;
    /**
     * Discovery-phase timeout in ms, armed just before discoverServices() and cancelled by
     * onServicesDiscovered; it is twice the connect-phase value.
     */
    private static final long CONNECTION_TIMEOUT_FOR_SERVICE_DISCOVERED = 20000L;
    /**
     * Bond-wait pass count at which the overlay is shown. Passes are counted from 0 and sleep 300
     * ms each, so the third pass, about 600 ms in, shows it; later passes only extend its close
     * time.
     */
    private static final int OVERLAY_WAITE_COUNT = 2;
    /**
     * RSSI polling period; the first read is scheduled with no delay.
     */
    private static final int READ_REMOTE_RSSI_INTERVAL_MS = 60000;
    /**
     * Default time allowed after each Tx Power read request for any successful read or write to
     * arrive before failReadTxPower disconnects.
     */
    private static final int READ_TX_POWER_FAIL_TIME_MS = 50000;
    /**
     * FINDME fail time of 450 ms, shorter than the 550 ms FINDME polling interval, so a missing
     * reply is detected before the next poll is issued.
     */
    private static final int READ_TX_POWER_FAIL_TIME_MS_ON_FIND_ME = 450;
    /**
     * Fail time used with the short 7000 ms polling interval.
     */
    private static final int READ_TX_POWER_FAIL_TIME_MS_ON_SHORT = 30000;
    /**
     * Default Tx Power polling interval, also used as the delay before the first poll.
     */
    private static final int READ_TX_POWER_INTERVAL_MS = 60000;
    /**
     * FINDME polling interval; in that mode Device Name is read instead of Tx Power Level.
     */
    private static final int READ_TX_POWER_INTERVAL_MS_ON_FIND_ME = 550;
    /**
     * Long polling interval; resetReadTxPowerIfNeeded compares the scheduled period against this
     * exact value to decide whether to restart in long mode.
     */
    private static final int READ_TX_POWER_INTERVAL_MS_ON_LONG = 120000;
    /**
     * Short polling interval, chosen only when the device type opts in and the last
     * kinds-of-connection is pairing or one of the reconnect kinds.
     */
    private static final int READ_TX_POWER_INTERVAL_MS_ON_SHORT = 7000;
    /**
     * Length of the RSSI history; index 0 holds the newest reading.
     */
    private static final int REMOTE_RSSI_ARRAY_NUM = 10;
    /**
     * Sleep in ms between bond-state polls in the bond-wait loop.
     */
    private static final int WAIT_BONDING_INTERVAl = 300;
    /**
     * Number of BOND_NONE observations the bond-wait loop tolerates; at 300 ms per pass that is
     * about 3 s before it stops waiting and moves on to createBond or failure.
     */
    private static final int WAIT_BOND_NONE_COUNT = 10;
    /** 接続に失敗したとしても再接続を繰り返す時間の範囲. */
    private static final long CONNECT_FAILED_ALLOWED_TIME = 8000;

    /**
     * Remote Gatt service class list.
     */
    private enum RemoteGattService {
        /**
         * Keys of mRemoteGattServicesMap. readyRemoteGattServices adds an entry when the
         * discovered table has the matching service, or for every constant except GAP_SERVICE when
         * the all-features characteristic exists.
         */
        GAP_SERVICE,
        IMMEDIATE_ALERT_SERVICE,
        LINK_LOSS_SERVICE,
        MORE_ALERT_NOTIFICATION_SERVICE,
        TX_POWER_SERVICE,
        CASIO_WATCH_FEATURES_SERVICE,
        CASIO_PHONE_ALERT_STATUS_SERVICE,
        CASIO_CURRENT_TIME_SERVICE,
        CASIO_IMMEDIATE_ALERT_SERVICE,
        CASIO_ALERT_NOTIFICATION_SERVICE,
        CASIO_VIRTUAL_SERVER_SERVICE,
    }

    /**
     * Casio lib server list.
     */
    private enum CasioLibServer {
        /**
         * Keys of mCasioLibServerMap. Which ones are filled depends on the device type;
         * closeCasioLibServers closes and removes every entry present.
         */
        BLE_CONFIGURATION_SERVER,
        APP_CONTROL_SERVER,
        INCOMING_CALL_SERVER,
        CALENDAR_SERVER,
        PHONE_FINDER_SERVER,
        TIME_ADJUSTMENT_SERVER,
        TIME_ADJUSTMENT_SERVER_FOR_ALWAYS_CONNECT,
        MAIL_SERVER,
        CONVOY_DATA_RECEIVE_SERVER,
        EXTEND_CONNECTING_SERVER,
        INHIBIT_SERVICE_DISCOVERY_SERVER,
        GMIX_SERVER,
        ANALYTICS_SERVER,
        ALL_FEATURES_SERVER,
        MULTIPLE_ALL_FEATURES_SERVER,
        LOCATION_AND_HEIGHT_SERVER,
        NOTIFICATION_MANAGER_SERVER,
        SCHEDULE_TIMER_SERVER,
        RUN_MODE_LOCATION_SERVER,
    }

    /**
     * ConnectionState.
     */
    public enum ConnectionState {
        /**
         * Raw disconnected state; getConnectionState reports CONNECTING instead while the
         * silent-retry window is still open.
         */
        DISCONNECTED,
        CONNECTING,
        CONNECTED,
    }

    /**
     * ConnectType.
     */
    public enum ConnectType {
        /**
         * Default connect type. FINDME is set when configuration finishes with SUCCESS_FINDME; it
         * disables RSSI polling and switches Tx Power polling to Device Name reads.
         */
        NORMAL,
        FINDME,
    }

    /**
     * ConnectionProcessToken の種類.
     */
    public enum ConnectionProcessTokenType {
        /** 現在設定画面を表示しているかどうか. */
        APP_SETTING("AppSetting", false, false),
        /** CityReaderWriter が動作中かどうか. */
        CITY_READER_WRITER(CityReaderWriter.class, true, false),
        /** 時刻合わせ自動更新が動作中かどうか. */
        TIME_ADJUSTMENT_SERVER_FOR_ALWAYS_CONNECT(TimeAdjustmentServerForAlwaysConnect.class,
                false, false),
        /** Convoy のデータを受信しているかどうか. */
        CONVOY_DATA_RECEIVE_SERVER(ConvoyDataReceiveServer.class, false, false),
        /** BleConfigurationAirDataSequence が動作中かどうか. */
        BLE_CONFIGURATION_AIR_DATA_SEQUENCE(BleConfigurationAirDataSequence.class, false, false),
        /** BleConfigurationAirDataSequence が動作中かどうか. Foreground 時のみ取得できる. */
        BLE_CONFIGURATION_AIR_DATA_SEQUENCE_ONLY_FOREGROUND(BleConfigurationAirDataSequence.class,
                false, true),
        /** WatchDataWriter が動作中かどうか. */
        WATCH_DATA_WRITER(WatchDataWriter.class, false, false),
        /** Tide 用 WatchDataWriter が動作中かどうか. */
        WATCH_DATA_WRITER_FOR_TIDE(WatchDataWriter.class, true, false),
        /** WatchDataForLogReceiver が動作中かどうか. */
        WATCH_DATA_FOR_LOG_RECEIVER(WatchDataForLogReceiver.class, false, false),
        /** WatchDataForQW3475LogReceiver が動作中かどうか. */
        WATCH_DATA_FOR_QW3475_LOG_RECEIVER(WatchDataForQW3475LogReceiver.class, false, false),
        /** ScheduleTimerServer が動作中かどうか. */
        SCHEDULE_TIMER_SERVER(ScheduleTimerServer.class, true, false),
        /** NotificationManagerServer が動作中かどうか. */
        NOTIFICATION_MANAGER_SERVER(NotificationManagerServer.class, false, false),
        /** Write characteristic中かどうか. */
        CLIENT_WRITE_CHARACTERISTIC("CLIENT_WRITE_CHARACTERISTIC", true, false),
        /** CCCD の設定変更を行っているかどうか. */
        CLIENT_WRITE_CCCD("CLIENT_WRITE_CCCD", true, false);

        /**
         * Log tag used in token toString; "_Fg" is appended for foreground-only types, so the two
         * types built from BleConfigurationAirDataSequence print differently.
         */
        private final String mTag;
        /**
         * When true the token may start while the app is foreground, connected and holding the
         * app-setting token; tokens with false wait until that lock is released.
         */
        private final boolean mRunOnAppSetting;
        /**
         * When true the token is skipped while the app is in the background.
         */
        private final boolean mRunOnOnlyForeground;

        /**
         * Uses the class's simple name as the tag. WATCH_DATA_WRITER and
         * WATCH_DATA_WRITER_FOR_TIDE therefore share the tag "WatchDataWriter", but isEquals still
         * tells them apart by enum identity.
         */
        private ConnectionProcessTokenType(Class<?> aClass, boolean aRunOnAppSetting,
                boolean aRunOnOnlyForeground) {
            this(aClass.getSimpleName(), aRunOnAppSetting, aRunOnOnlyForeground);
        }

        private ConnectionProcessTokenType(String aTag, boolean aRunOnAppSetting,
                boolean aRunOnOnlyForeground) {
            // Example: BleConfigurationAirDataSequence with aRunOnOnlyForeground true becomes
            // "BleConfigurationAirDataSequence_Fg".
            mTag = aRunOnOnlyForeground ? aTag + "_Fg" : aTag;
            mRunOnAppSetting = aRunOnAppSetting;
            mRunOnOnlyForeground = aRunOnOnlyForeground;
        }
    }

    /**
     * ConnectionProcessToken で実行する Task の親クラス.
     */
    public abstract static class ConnectionProcessTokenTask {
        /**
         * Task.
         */
        protected abstract void run(ConnectionProcessToken aToken);
    }

    /**
     * 時計への接続や受信など、ユーザー操作を割り込ませたくない時に使用するトークン.
     */
    public final class ConnectionProcessToken {
        /**
         * Optional qualifier that lets several tokens of one type wait side by side; in isEquals a
         * null sub-name matches only null.
         */
        private final String mSubName;
        private final ConnectionProcessTokenType mType;
        private final ConnectionProcessTokenTask mTask;
        /**
         * Set only by runTask and never cleared in this file. A running token, other than the
         * app-setting one, blocks runNextConnectionProcessToken and cannot be replaced by
         * requestConnectionProcessToken.
         */
        private boolean mRunning = false;

        /**
         * Private, so tokens are created only by the outer class and always enter its queue.
         */
        private ConnectionProcessToken(ConnectionProcessTokenType aType, String aSubName,
                ConnectionProcessTokenTask aTask) {
            mType = aType;
            mSubName = aSubName;
            mTask = aTask;
        }

        /**
         * トークンの解放.
         */
        public void releaseToken() {
            // Removes this token from the queue and lets the next one start; calling it again, or
            // after the queue was cleared on disconnect, finds nothing to remove and does nothing.
            onConnectionProcessTokenReleased(this);
        }

        private void runTask() {
            Log.d(Log.Tag.OTHER, "ConnectWatchClient - ConnectionProcessToken runTask()"
                    + " post task=" + toString());
            // Marked running before the task is posted, so a runNext call made in the meantime
            // sees the queue as busy. With a null task, as for the app-setting token, the token is
            // only marked.
            mRunning = true;
            if (mTask != null) {
                mGattClientService.getServiceHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(Log.Tag.OTHER, "ConnectWatchClient - ConnectionProcessToken run task=" + ConnectionProcessToken.this);
                        // The task gets its own token so it can call releaseToken when it
                        // finishes; until then every other queued token stays blocked.
                        mTask.run(ConnectionProcessToken.this);
                    }
                });
            }
        }

        /**
         * 同じTokenであるかを取得.
         *
         * @return 同じ場合は true. 異なる場合は false.
         */
        public boolean isEquals(ConnectionProcessTokenType aType, String aSubName) {
            // Matches by type and sub-name. Tokens do not override equals, so the list's contains
            // and remove calls compare identity instead.
            if (mType == aType) {
                if (mSubName == null) {
                    return aSubName == null;
                }
                return mSubName.equals(aSubName);
            }
            return false;
        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            // Example: type WATCH_DATA_WRITER, sub-name "A", running, gives
            // "WatchDataWriterA_token_R".
            builder.append(mSubName == null ? (mType.mTag + "_token") : (mType.mTag + mSubName + "_token"));
            builder.append(mRunning ? "_R" : "");
            return builder.toString();
        }
    }

    /**
     * Timer task that re-posts the RSSI read onto the service handler. It reads the gatt reference
     * under the lock and skips the read when the link is closed; the reading arrives later through
     * onReadRemoteRssi.
     */
    private class ReadRemoteRssiTimerTask implements Runnable {
        @Override
        public void run() {
            mGattClientService.getServiceHandler().post(new Runnable() {
                @Override
                public void run() {
                    Log.d(Log.Tag.BLUETOOTH, "start readRemoteRssi");
                    final BluetoothGattWrapper gatt;
                    synchronized (mBluetoothGattLock) {
                        gatt = mBluetoothGatt;
                    }
                    if (gatt != null) {
                        gatt.readRemoteRssi();
                    }
                }
            });
        }
    }

    /**
     * Callback class for BluetoothGatt.
     */
    private class CasioLibBluetoothGattCallback extends BluetoothGattCallback {
        /**
         * Configuration in progress, guarded by mCurrentConfigurationLock. While it is non-null,
         * onServicesDiscovered starts no new one; it is cleared by its own onFinish or cancelled
         * by disconnected.
         */
        private BleConfiguration mCurrentConfiguration = null;
        private final Object mCurrentConfigurationLock = new Object();
        /**
         * Future of the bond-wait task. disconnected cancels it, and the task reads this field to
         * learn its own Future so that isEnable can see the cancellation.
         */
        private volatile Future<?> mWaitBondingFuture = null;
        /**
         * True from the discoverServices call until onServicesDiscovered or disconnected.
         */
        private volatile boolean mIsServiceDiscovering = false;
        private final Set<BluetoothDevice> mWaitFirstWriteDevices = new CopyOnWriteArraySet<>();
        /**
         * Set by connected() and cleared when Bluetooth is enabled; connectInternal passes it to
         * the connection-priority decision.
         */
        private volatile boolean mIsConnectedAfterBtBoot = false;
        /**
         * Set when Bluetooth was re-enabled and this device is in the bonded set; it is passed
         * into BleConfiguration, and cleared on a successful configuration or when connecting to
         * an unbonded device.
         */
        private volatile boolean mIsWaitFirstWrite = false;
        /**
         * Request to reset Bluetooth once the link drops; disconnected reads and clears it, so
         * each request fires only once.
         */
        private volatile boolean mIsResetBluetoothOnDisconnect = false;
        /**
         * Last configuration failure cause. The connection-callback failure paths and the timeout
         * reuse it; connect() resets it to UNKNWON.
         */
        private volatile BleConfiguration.FailureCause mLastFailureCause = BleConfiguration.FailureCause.UNKNWON;
        /**
         * Bond state captured on the first bond-wait pass, or -1 if no pass ran;
         * onServicesDiscovered treats any other value that is not BOND_BONDED as waiting for
         * bonding.
         */
        private volatile int mConnectBondState = -1;
        /**
         * Service count from the last discovery, or -1 when discovery has not completed on this
         * link; disconnected uses that to decide whether a refresh may be needed.
         */
        private volatile int mServiceSize = -1;
        /**
         * Records which timeout phase is armed, true for connect and false for discovery, so each
         * callback cancels only the phase it ends.
         */
        private volatile boolean mConnectionTimeoutForConnected = false;
        /**
         * Starts open. onFinish closes it while it finishes configuration, and
         * onConnectionStateChange blocks on it for up to 2000 ms, so a state change that arrives
         * mid-finish waits for the new state.
         */
        private final ConditionVariable mConnectionStateConditionVariable = new ConditionVariable(true);
        /**
         * Single thread, so bond-wait tasks run one after another and never at the same time.
         */
        private final ExecutorService mWaitBondingExecutor = Executors.newSingleThreadExecutor();

        public void close() {
            // After shutdownNow, a later connected() cannot submit: ExecutorService.submit throws
            // RejectedExecutionException once the executor is shut down.
            mWaitBondingExecutor.shutdownNow();
        }

        /**
         * Clears the connected-after-boot flag. When the platform rule applies, it re-arms
         * wait-first-write only if this device is already bonded; if permission is missing it
         * returns and leaves the previous flag as it was.
         */
        public void onBluetoothStateEnabled() {
            mIsConnectedAfterBtBoot = false;
            if (CasioLibUtil.isWaitFirstWriteOnBluetoothChanged()) {
                if (!CasioLibUtil.isSetBluetoothPermission(mGattClientService)) {
                    Log.d(Log.Tag.OTHER, "GattClientService BLUETOOTH_CONNECT or BLUETOOTH_SCAN permission denied.");
                    return;
                }

                final Set<BluetoothDevice> bondedDevices = mGattClientService.getBluetoothAdapter().getBondedDevices();
                mIsWaitFirstWrite = bondedDevices != null && bondedDevices.contains(mDevice);
            }
        }

        private void addConnectedAfterBootDevice() {
            // Bluetooth ON 後に接続したことを記録する
            mIsConnectedAfterBtBoot = true;
        }

        public boolean isConnectedAfterBootDevice() {
            return mIsConnectedAfterBtBoot;
        }

        public void removeWaitFirstWriteDevice() {
            mIsWaitFirstWrite = false;
        }

        private boolean isWaitFirstWriteDevice() {
            return mIsWaitFirstWrite;
        }

        public boolean isServiceDiscovering() {
            return mIsServiceDiscovering;
        }

        public BleConfiguration.FailureCause getLastFailureCause() {
            return mLastFailureCause;
        }

        public void setLastFailureCause(BleConfiguration.FailureCause aFailureCause) {
            mLastFailureCause = aFailureCause;
        }

        /**
         * Example: a device type expecting 8 services with 6 discovered gives false. A null type
         * yields -1 and so is always true; mServiceSize of -1 fails against any positive expected
         * count.
         */
        public boolean isDiscoveredAllServices(CasioLibUtil.DeviceType deviceType) {
            // 発見したサービス数がデバイス種別のサービス数以上かを確認する
            int connectSize = mServiceSize;
            int deviceSize = (deviceType == null ? -1 : deviceType.getServiceSize());
            Log.d(Log.Tag.BLUETOOTH
                    , "service size connect=" + connectSize + ", device=" + deviceSize);

            return deviceSize <= connectSize;
        }

        /**
         * Decides whether a callback's gatt belongs to this client; false makes
         * onConnectionStateChange ignore the event. When this client is not connecting, it adopts
         * a successful link that was opened elsewhere. When it is connecting or connected, it
         * accepts only a held gatt for the same device.
         */
        private boolean tryToConnection(BluetoothGatt newGatt, boolean success) {
            // 保持している BluetoothGatt とコールバックの BluetoothGatt が異なっている場合は片方を閉じる
            final BluetoothGatt gatt = newGatt;
            final BluetoothDevice device = gatt.getDevice();
            synchronized (mBluetoothGattLock) {
                if (mConnectionState != ConnectionState.CONNECTING
                        && mConnectionState != ConnectionState.CONNECTED) {
                    if (!success) {
                        return false;
                    }
                    // A held gatt for another device is closed first, so the callback's gatt can
                    // take its place.
                    if (mBluetoothGatt != null && !device.equals(mBluetoothGatt.getDevice())) {
                        // 保持している gatt のデバイスが異なる場合は一度閉じる
                        closeBluetoothGatt();
                    }
                    // The scan connector may hold its own gatt for this device; if it differs from
                    // the callback's instance it is closed, so only the instance that delivers
                    // callbacks is kept.
                    final BluetoothGatt newConnectGatt = mGattClientService.getBluetoothGattFromScanConnector(device);
                    if (newConnectGatt != null) {
                        if (newConnectGatt != gatt) {
                            Log.w(Log.Tag.BLUETOOTH, "close newConnectGatt and use callback Gatt instance.");
                            newConnectGatt.close();
                        }
                        mBluetoothGatt = BluetoothGattWrapper.newInstance(gatt);
                    }

                    if (mBluetoothGatt == null) {
                        Log.w(Log.Tag.BLUETOOTH, "not connect. failed to try new connect.");
                        return false;
                    }
                    final BluetoothDevice newGattDevice = mBluetoothGatt.getDevice();
                    if (device.equals(newGattDevice)) {
                        // 新しい Gatt で接続中とする
                        Log.d(Log.Tag.BLUETOOTH, "set to new connect gatt.");
                        mConnectType = ConnectType.NORMAL;
                        final WatchInfo info = getWatchInfo();
                        // Moving to CONNECTING here means the caller's later state check takes the
                        // own-device branch, and an adopted link goes on to connected() like one
                        // started by connectInternal.
                        setAndNotifyOnConnectionStateChange(ConnectionState.CONNECTING, true,
                                !info.isPaired());
                        return true;
                    }
                    // device が一致しない場合は、自身のデバイスで接続通知出来ないのでNG.
                    Log.w(Log.Tag.BLUETOOTH, "not connect. mismatch device. try close gatt."
                            + " gattDevice=" + newGattDevice);
                    closeBluetoothGatt();
                    return false;
                }
                // Connecting or connected with no gatt, or with a gatt for another device, cannot
                // be reported for this device, so the event is dropped.
                if (mBluetoothGatt == null) {
                    // 接続中なのに Gatt がない場合はおかしいので NG
                    Log.w(Log.Tag.BLUETOOTH, "not connect. connectionState is connecting, but bluetoothGatt is null.");
                    return false;
                }
                final BluetoothDevice newGattDevice = mBluetoothGatt.getDevice();
                if (!device.equals(newGattDevice)) {
                    Log.w(Log.Tag.BLUETOOTH, "not connect. mismatch device."
                            + " gattDevice=" + newGattDevice);
                    return false;
                }
                return true;
            }
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            final BluetoothDevice device = gatt.getDevice();
            Log.d(Log.Tag.BLUETOOTH, "onConnectionStateChange - client device=" + device + ", status=" + status + ", newState=" + newState);
            // Waits up to 2000 ms while a configuration finish is in progress; after that it
            // proceeds anyway, so a stuck finish cannot block callbacks forever.
            mConnectionStateConditionVariable.block(2000);
            Log.d(Log.Tag.BLUETOOTH, "  onConnectionStateChange opened condition variable.");

            // Connection state changed ログ
            final CasioEventLog log = new CasioEventLog(
                    "(none)", "CasioLibBluetoothGattCallback", CasioEventLog.LogLevel.DEBUG);
            log.putInfo("Method", "onConnectionStateChange");
            log.putInfo("device", String.valueOf(device));
            log.putInfo("aStatus", String.valueOf(status));
            log.putInfo("aNewState", String.valueOf(newState));
            final CasioEventLogger logger = new CasioEventLogger(mGattClientService);
            logger.addLogEvent(log);

            boolean success = false;
            // Counts as success only when the link reports connected and the status is
            // GATT_SUCCESS together; a connected report with an error status is a failure.
            if (newState == BluetoothProfile.STATE_CONNECTED
                    && status == BluetoothGatt.GATT_SUCCESS) {
                success = true;
            }
            if (!tryToConnection(gatt, success)) {
                return;
            }

            // 接続タイムアウトのタイマーをキャンセル
            if (mConnectionTimeoutForConnected) {
                // Cancelled only when the connect-phase timeout is armed; a discovery-phase
                // timeout stays armed until onServicesDiscovered.
                mGattClientService.cancel(getScheduledType("private/connection_timeout"));
            }

            // Window evaluated once, so every branch below acts on the same answer even if the
            // 8000 ms boundary passes meanwhile.
            final boolean isAllowedConnectionFailed = isAllowedConnectFailed();
            Log.d(Log.Tag.BLUETOOTH, "connection state successConnection=" + success
                    + ", isAllowedConnectionFailed=" + isAllowedConnectionFailed);

            CasioEventLog theLog = new CasioEventLog("(none)", "CasioLibBluetoothGattCallback", CasioEventLog.LogLevel.DEBUG);
            theLog.putInfo("Method", "onConnectionStateChange (cont.)");
            theLog.putInfo("successConnection", String.valueOf(success));
            theLog.putInfo("isAllowedConnectionFailed", String.valueOf(isAllowedConnectionFailed));
            logger.addLogEvent(theLog);


            // 自分自身のデバイス用の通知
            if (mConnectionState == ConnectionState.CONNECTING
                    || mConnectionState == ConnectionState.CONNECTED) {
                // Outcomes: connected with success goes to connected(). A failure within the
                // window tears down silently and reconnects without resetting the request time, so
                // the window still counts from the original connect(). Outside the window the
                // failure is reported with the last cause. Example: connect at t=0; a drop at 5000
                // ms retries, a drop at 9000 ms is reported.
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        connected(gatt);
                    } else {
                        if (isAllowedConnectionFailed) {
                            // 通知はしない
                            disconnected(false);
                            connectInternal(mConnectType, false);
                        } else {
                            failToConnect(true, getLastFailureCause());
                        }
                    }
                } else { // DISCONNECTED
                    if (status != BluetoothGatt.GATT_SUCCESS
                            && !isAllowedConnectionFailed) {
                        failToConnect(true, getLastFailureCause());
                    } else {
                        disconnected(!isAllowedConnectionFailed);
                    }
                    if (isAllowedConnectionFailed) {
                        connectInternal(mConnectType, false);
                    }
                }
            } else if (newState == BluetoothProfile.STATE_CONNECTED) {
                failToConnect(true);
            }
        }

        private void setConnectionTimeoutTask(boolean isForConnected) {
            // Records the phase before scheduling so the matching callback cancels the right
            // timer; when it fires, failToConnect reports the last failure cause and closes the
            // gatt.
            mConnectionTimeoutForConnected = isForConnected;
            mGattClientService.schedule(getScheduledType("private/connection_timeout"),
                    new Runnable() {
                        @Override
                        public void run() {
                            Log.w(Log.Tag.BLUETOOTH, "connection timeout.");
                            failToConnect(true, getLastFailureCause());
                        }
                    }, isForConnected ? CONNECTION_TIMEOUT_FOR_CONNECTED : CONNECTION_TIMEOUT_FOR_SERVICE_DISCOVERED);
        }

        /**
         * Starts post-connect work on a new link. It clears stale cached values and the service
         * count and records the connection for analytics. It then hands bonding and service
         * discovery to the bond-wait executor, so the GATT callback thread is not held by sleeps.
         */
        private void connected(BluetoothGatt aBluetoothGatt) {
            // 接続した時に RemoteValueCache をクリアする
            mRemoteValueCache.clear();
            mServiceSize = -1;
            mGattClientService.getAnalyticsServer().onConnected(mDevice);
            addConnectedAfterBootDevice();
            mGattClientService.removeNotConnectedAfterBootCompletedDevice(mDevice);
            if (mWaitBondingFuture != null && !mWaitBondingFuture.isDone()) {
                Log.d(Log.Tag.BLUETOOTH, "before fueture is running");
            }
            CasioLibUtil.DeviceType deviceType = getDeviceType();
            final boolean usePairing = CasioLibUtil.isPairingOnConnect(mGattClientService, deviceType);

            // The task cannot get its Future before submit returns, so it reads mWaitBondingFuture
            // on its first pass, and again while still null, to learn the Future that disconnected
            // may cancel.
            mWaitBondingFuture = null;
            mWaitBondingFuture = mWaitBondingExecutor.submit(new Runnable() {
                private Future<?> mFuture = null;
                private int mWaitCount = 0;
                private int mBondNoneCount = 0;

                @SuppressLint("NewApi")
                @Override
                public void run() {
                    // Reset so the first pass records the bond state of this connection, not of an
                    // earlier one.
                    mConnectBondState = -1;
                    while (isEnable()) {
                        if (mFuture == null) {
                            mFuture = mWaitBondingFuture;
                        }

                        final int bondState = mDevice.getBondState();
                        Log.d(Log.Tag.BLUETOOTH, "device bond state = " + bondState);
                        // 接続時のボンド状態を1回だけ保持する
                        if (mConnectBondState == -1) {
                            mConnectBondState = bondState;
                        }

                        // Waiting branch. Example with pairing required and state BOND_BONDING:
                        // passes 0 and 1 only sleep, pass 2 shows the overlay, later passes extend
                        // its close time. Only BOND_NONE passes count toward the limit of 10, so a
                        // device stuck in BOND_BONDING keeps waiting while the link stays
                        // connecting.
                        if (usePairing && bondState != BluetoothDevice.BOND_BONDED
                                && mBondNoneCount < WAIT_BOND_NONE_COUNT) {
                            Log.d(Log.Tag.BLUETOOTH, "wait for bonding...");
                            if (mWaitCount == OVERLAY_WAITE_COUNT) {
                                mGattClientService.showOverlay();
                            } else if (mWaitCount > OVERLAY_WAITE_COUNT) {
                                mGattClientService.updateOverlayCloseTime();
                            }
                            mWaitCount++;
                            if (bondState == BluetoothDevice.BOND_NONE) {
                                mBondNoneCount++;
                            }
                            final long sleepMs = WAIT_BONDING_INTERVAl;
                            SystemClock.sleep(sleepMs);
                            continue;
                        }

                        // After waiting ends with BOND_NONE: if createBond cannot be called and
                        // the device type lacks app control, the connect fails. If it can be
                        // called on a NORMAL connect where pairing on connect applies, createBond
                        // is called. Any other combination falls through to discovery unbonded.
                        if (usePairing && bondState == BluetoothDevice.BOND_NONE) {
                            if (!CasioLibUtil.isEnableCallCreateBondApi()) {
                                if (deviceType == null || !deviceType.isEnableAppControl()) {
                                    // ペアリングできないので失敗とする
                                    failToConnect(true);
                                    break;
                                }
                            } else if (mConnectType == ConnectType.NORMAL
                                    && CasioLibUtil.isCallPairingOnConnect(mGattClientService)) {
                                // 端末の待ち時間を考慮してからペアリングする
                                mBondNoneCount = 0;
                                // The counter is reset so the loop waits another full 10 BOND_NONE
                                // passes for the bond that createBond starts.
                                mGattClientService.closeOverlay();
                                Log.d(Log.Tag.BLUETOOTH, "waiting before create bond...");
                                // Example: a platform wait time of 5000 ms sleeps 2000 ms; 3000 ms
                                // or less gives no sleep at all.
                                final long sleepTime =
                                        CasioLibUtil.getWaitTimeForPairing(mGattClientService) - 3000L;
                                if (sleepTime > 0) {
                                    SystemClock.sleep(sleepTime);
                                }
                                if (!isEnable()) {
                                    break;
                                }
                                Log.d(Log.Tag.BLUETOOTH, "create bond from API");
                                mDevice.createBond();
                                continue;
                            }
                        }

                        // The discovery-phase timeout is armed before discoverServices, so either
                        // onServicesDiscovered or the timeout ends this phase.
                        setConnectionTimeoutTask(false);
                        mIsServiceDiscovering = true;
                        Log.d(Log.Tag.BLUETOOTH, "called discoverServices() ret=" + aBluetoothGatt.discoverServices());
                        break;
                    }
                    // Reached on every exit from the loop, including when isEnable turns false, so
                    // the overlay never outlives the bond wait.
                    mGattClientService.closeOverlay();
                }

                // The loop keeps going only while the platform lists the device as connected, this
                // client is still CONNECTING (it becomes CONNECTED only after configuration), and
                // its own Future has not been cancelled.
                private boolean isEnable() {
                    if (!isConnectedOnFW() || mConnectionState != ConnectionState.CONNECTING
                            || (mFuture != null && mFuture.isCancelled())) {
                        return false;
                    }
                    return true;
                }
            });
        }

        private void failToConnect(boolean aNotify) {
            // Failure reported with cause UNKNWON.
            failToConnect(aNotify, BleConfiguration.FailureCause.UNKNWON);
        }

        private void failToConnect(boolean aNotify, BleConfiguration.FailureCause aFailureCause) {
            Log.d(Log.Tag.BLUETOOTH, "failToConnect FailureCause=" + aFailureCause);
            // Closes the retry window first, so getConnectionState reports DISCONNECTED and no
            // later event for this attempt is retried.
            resetAllowedConnectFailed();
            // NOT_FOUND_SERVICE skips gatt.disconnect(), goes straight to teardown, then removes
            // the bond and resets Bluetooth. Other causes disconnect the gatt first. The extra
            // closeBluetoothGatt is harmless because it checks for null.
            if (aFailureCause == BleConfiguration.FailureCause.NOT_FOUND_SERVICE) {
                disconnected(aNotify);
            } else {
                disconnectInternal(aNotify);
            }
            closeBluetoothGatt();
            if (aFailureCause == BleConfiguration.FailureCause.NOT_FOUND_SERVICE) {
                Log.w(Log.Tag.BLUETOOTH, "Service is not found. need re-pairing.");
                unpairDevice();
                mGattClientService.requestResetBluetooth();
            }
        }

        /**
         * Central teardown for any end of the link. It restarts scanning, may refresh the gatt
         * cache, then closes the gatt and publishes DISCONNECTED. After that it stops bond wait,
         * polling, timers and configuration, drops the wrappers, closes the servers, and runs any
         * deferred Bluetooth reset.
         */
        public void disconnected(boolean aNotify) {
            mGattClientService.restartScanIfNeeded();
            mIsServiceDiscovering = false;
            final CasioLibUtil.DeviceType deviceType = getDeviceType();
            // Refresh runs only when discovery completed but found fewer services than the device
            // type expects and the platform rule allows it. Example: 5 of 8 found refreshes the
            // cache so the next discovery reads a fresh table. It must come before
            // closeBluetoothGatt, which nulls the gatt.
            if (mServiceSize != -1) {
                // サービスを発見していた場合のみ実行する
                if (!isDiscoveredAllServices(deviceType)
                        && CasioLibUtil.isCallRefreshOnDisconnect(mGattClientService)) {
                    // 次回以降確実にサービス発見できるように refresh を呼び出す
                    synchronized (mBluetoothGattLock) {
                        if (mBluetoothGatt != null) {
                            mBluetoothGatt.refresh();
                        }
                    }
                }
                mServiceSize = -1;
            }
            closeBluetoothGatt();
            // State changes only after the gatt is closed; setting DISCONNECTED also clears the
            // whole token queue.
            setAndNotifyOnConnectionStateChange(ConnectionState.DISCONNECTED, aNotify, false);
            if (mWaitBondingFuture != null) {
                mWaitBondingFuture.cancel(true);
            }
            cancelReadRemoteRssi();
            cancelReadTxPower();
            mGattClientService.cancel(getScheduledType("private/terminate_timeout"));
            synchronized (mCurrentConfigurationLock) {
                if (mCurrentConfiguration != null) {
                    mCurrentConfiguration.cancel();
                    mCurrentConfiguration = null;
                }
            }
            mRemoteGattServicesMap.clear();
            // Servers are closed later on the service handler thread, not on the thread that
            // called disconnected.
            mGattClientService.getServiceHandler().post(new Runnable() {
                @Override
                public void run() {
                    closeCasioLibServers();
                }
            });
            // Read and cleared first, so a reset requested once fires once, at the end of
            // teardown.
            final boolean isResetBluetoothOnDisconnect = mIsResetBluetoothOnDisconnect;
            mIsResetBluetoothOnDisconnect = false;

            // A null device type counts as part-time link here, so the FindMe display is hidden.
            boolean isPartTimeLink = (deviceType == null || deviceType.isPartTimeLink());
            if (isPartTimeLink) {
                CasioLib.getInstance().hideFindMe();
            }

            if (isResetBluetoothOnDisconnect) {
                mGattClientService.requestResetBluetooth();
            }
        }

        /**
         * Ends the discovery phase: cancels its timeout, records the service count, builds the
         * service wrappers and servers, and starts one BleConfiguration whose result drives
         * onBleConfigurationFinish. With zero services while the platform still lists the device
         * as connected, it refreshes and discovers again instead.
         */
        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // 接続タイムアウトのタイマーをキャンセル
            if (!mConnectionTimeoutForConnected)
                mGattClientService.cancel(
                        getScheduledType("private/connection_timeout"));

            // The count is kept for isDiscoveredAllServices and for the refresh decision in
            // disconnected.
            mServiceSize = gatt.getServices().size();
            Log.d(Log.Tag.BLUETOOTH, "onServicesDiscovered() service size=" + mServiceSize);
            mIsServiceDiscovering = false;

            if (mServiceSize == 0 && isConnectedOnFW()) {
                synchronized (mBluetoothGattLock) {
                    mBluetoothGatt.refresh();
                    mBluetoothGatt.discoverServices();
                }
                return;
            }

            for (BluetoothGattService service : gatt.getServices()) {
                Log.d(Log.Tag.BLUETOOTH, "onDiscovered service=" + service.getUuid().toString());
                for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                    Log.d(Log.Tag.BLUETOOTH, "   characteristic=" + characteristic.getUuid().toString()
                            + ", prop=" + characteristic.getProperties()
                            + ", perm=" + characteristic.getPermissions());
                }
            }

            // Cleared so isNeedWaitForConnection can again report that a result is awaited for
            // this connection.
            mIsSetWaitForConnectionResult = false;
            // Wrappers and servers must exist before configuration starts, because the
            // configuration is handed this client and reaches the link through them.
            readyRemoteGattServices();
            boolean isCancelConfig = true; // configuration のキャンセルフラグ
            synchronized (mCurrentConfigurationLock) {
                // A configuration is started only when none is running; a second discovery during
                // configuration does not start another.
                if (mCurrentConfiguration == null) {
                    isCancelConfig = false;
                    final boolean isNewConnect = !getWatchInfo().isPaired();
                    // Example: a bond state of BOND_BONDING captured by the bond-wait loop gives
                    // true; -1, meaning the loop never polled, gives false.
                    final boolean isWaitBonding = mConnectBondState != -1
                            && mConnectBondState != BluetoothDevice.BOND_BONDED; // not paired

                    mCurrentConfiguration = new BleConfiguration(mGattClientService, isNewConnect,
                            isWaitBonding, isWaitFirstWriteDevice(), mConnectType, getConnectWatchClient(),
                            new BleConfiguration.IOnBleConfigurationListener() {
                                @Override
                                public void onFinish(boolean aSuccess, BleConfiguration.FailureCause aFailureCause, int aKinds,
                                                     String aWatchSerialNo) {
                                    // 完了処理中は onConnectionStateChange を待たせる
                                    mConnectionStateConditionVariable.close();
                                    // Cleared before the finish is handled, so a reconnect
                                    // triggered inside onBleConfigurationFinish can start a new
                                    // configuration, and disconnected does not cancel the one that
                                    // just ended.
                                    synchronized (mCurrentConfigurationLock) {
                                        mCurrentConfiguration = null;
                                    }
                                    onBleConfigurationFinish(aSuccess, aFailureCause, aKinds, aWatchSerialNo,
                                            getConnectWatchClient().getDevice(), isNewConnect);
                                    mConnectionStateConditionVariable.open();
                                }
                            });
                    mCurrentConfiguration.runAsync();
                }
                // The new discovery then only logs; the running configuration carries on.
                if (isCancelConfig) {
                    Log.w(Log.Tag.BLUETOOTH, "before configuration is running. cancel this configuration.");
                }
            }
        }

        /**
         * Handles a finished configuration. Success becomes CONNECTED and starts polling. Failure
         * retries silently or is reported, then cause-specific follow-ups run: a Bluetooth reset
         * now, a reset deferred to disconnect, or a disconnect after success.
         */
        private void onBleConfigurationFinish(boolean aSuccess, BleConfiguration.FailureCause aFailureCause, int aKinds,
                                              String aWatchSerialNo, final BluetoothDevice aDevice, boolean aIsNewConnect) {
            final boolean isAllowedConnectionFailed = isAllowedConnectFailed();
            Log.d(Log.Tag.BLUETOOTH, "configuration state successConfiguration=" + aSuccess
                    + ", cause=" + aFailureCause
                    + ", isAllowedConnectionFailed=" + isAllowedConnectionFailed);
            final WatchInfo info = getWatchInfo();
            // Success closes the retry window and records the connection kinds in the watch's
            // history. It becomes CONNECTED only if still CONNECTING; if the link dropped
            // meanwhile it only logs.
            if (aSuccess) {
                removeWaitFirstWriteDevice();
                resetAllowedConnectFailed();
                mGattClientService.updateWatchInfoConnectedTime(info, aKinds);
                info.saveConnectionHistory(aKinds);
                if (mConnectionState == ConnectionState.CONNECTING) {  // 接続成功
                    if (aFailureCause == BleConfiguration.FailureCause.SUCCESS_FINDME) {
                        mConnectType = ConnectType.FINDME;
                    }
                    setAndNotifyOnConnectionStateChange(BluetoothGatt.GATT_SUCCESS,
                            ConnectionState.CONNECTED, true, aKinds, aIsNewConnect, aWatchSerialNo);
                    notifyOnFinishedConfiguration(mConnectType, aKinds);

                    // For this one device type, a terminate task is scheduled 2000 ms after
                    // connecting; disconnected cancels it if the link ends sooner.
                    if (info.getDeviceType() == CasioLibUtil.DeviceType.MODID_TEST_5501) {
                        mGattClientService.schedule(getScheduledType("private/terminate_timeout"),
                                new BleConfigurationHandlers.ModidTest5501TerminateTimeoutTask(ConnectWatchClient.this), 2000);
                    }
                } else {
                    Log.d(Log.Tag.BLUETOOTH, "configuration is success. bat device is disconnected.");
                }
            } else {
                setLastFailureCause(aFailureCause);
                // A failure within the window is retried silently unless the cause is MISMATCH_AI
                // or MISMATCH_KINDS_OF_CONNECTION; those two are always reported at once.
                if (isAllowedConnectionFailed
                        && aFailureCause != BleConfiguration.FailureCause.MISMATCH_AI
                        && aFailureCause != BleConfiguration.FailureCause.MISMATCH_KINDS_OF_CONNECTION) {
                    // 通知はしない
                    disconnected(false);
                    connectInternal(mConnectType, false);
                } else {
                    failToConnect(true, aFailureCause);
                }
            }

            // A connection that started unpaired and is now paired asks for an air-data check, run
            // at once if already disconnected, otherwise after the next disconnect.
            if (aIsNewConnect && info.isPaired()) {
                setUpdateAirDataOnDisconnect();
            }
            // FORCE_BT_REBOOT resets now. FORCE_BT_REBOOT_ON_DISCONNECT sets a flag that
            // disconnected consumes, and is ignored when the reported state is already
            // DISCONNECTED.
            if (aFailureCause == BleConfiguration.FailureCause.FORCE_BT_REBOOT) {
                mGattClientService.requestResetBluetooth();
            } else if (aFailureCause == BleConfiguration.FailureCause.FORCE_BT_REBOOT_ON_DISCONNECT) {
                if (getConnectionState() != ConnectionState.DISCONNECTED) {
                    mIsResetBluetoothOnDisconnect = true;
                }
            } else if (aFailureCause == BleConfiguration.FailureCause.SUCCESS_AND_DISCONNECT) {
                // With the BLE setting for disconnect and auto-connect both on, the link is left
                // to end by supervision timeout; otherwise this app disconnects.
                boolean isUseSettingForDisconnect = (CasioLibUtil.isUseSettingForBleForDisconnect() && CasioLibPrefs.isUseAutoConnect(mGattClientService));
                if (isUseSettingForDisconnect) {
                    // supervision timeout による切断を待つ
                    Log.d(Log.Tag.BLUETOOTH, "wait for supervision timeout. this app cannot disconnect.");
                } else {
                    disconnect();
                }
            }
        }

        /**
         * Handles a notification or indication. Unknown service or characteristic UUIDs are logged
         * and dropped. Known ones have their value cached, then are offered to each wrapper until
         * one returns true; ConcurrentHashMap iteration does not follow enum order, so no wrapper
         * is sure to be asked first.
         */
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            Log.d(Log.Tag.BLUETOOTH, "onCharacteristicChanged() UUID=" + characteristic.getUuid());
            final CasioEventLog log = new CasioEventLog(
                    "(none)", "GattClientService", CasioEventLog.LogLevel.DEBUG);
            log.putInfo("Method", "onCharacteristicChanged");
            log.putInfo("aCharacteristic UUID", String.valueOf(characteristic.getUuid()));
            final CasioEventLogger logger = new CasioEventLogger(mGattClientService);

            final BluetoothGattService service = characteristic.getService();
            final GattUuid serviceUuid = GattUuid.getGattUuidFromUuid(service.getUuid());
            if (serviceUuid == null) {
                Log.w(Log.Tag.BLUETOOTH, "unknown service UUID. UUID=" + service.getUuid());
                log.putInfo("unknown service UUID.", String.valueOf(service.getUuid()));
                logger.addLogEvent(log);
                return;
            }
            final GattUuid characteristicUuid = GattUuid.getGattUuidFromUuid(characteristic.getUuid());
            if (characteristicUuid == null) {
                Log.w(Log.Tag.BLUETOOTH, "unknown characteristic UUID. UUID=" + characteristic.getUuid());
                log.putInfo("unknown characteristic UUID.", String.valueOf(characteristic.getUuid()));
                logger.addLogEvent(log);
                return;
            }
            // The value is cached before dispatch, so wrappers that read the cache see the new
            // value.
            final byte[] value = characteristic.getValue();
            mRemoteValueCache.put(serviceUuid, characteristicUuid, value);

            for (Map.Entry<RemoteGattService, RemoteGattServiceBase> entry : mRemoteGattServicesMap.entrySet()) {
                if (entry.getValue().onCharacteristicChanged(serviceUuid, characteristicUuid, value)) {
                    break;
                }
            }
            logger.addLogEvent(log);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            Log.d(Log.Tag.BLUETOOTH, "onCharacteristicWrite() UUID=" + characteristic.getUuid() + ", status=" + status);
            // Characteristic Write ログ
            final CasioEventLog log = new CasioEventLog(
                    "ConnectWatchClient", "(none)", CasioEventLog.LogLevel.DEBUG);
            log.putInfo("Method", "onCharacteristicWrite");
            log.putInfo("aCharacteristic UUID", String.valueOf(characteristic.getUuid()));
            log.putInfo("aStatus", String.valueOf(status));
            final CasioEventLogger logger = new CasioEventLogger(mGattClientService);
            // Only a successful write keeps the value, copied so later changes to the
            // characteristic's buffer do not alter it; a failed write passes null to the wrappers.
            byte[] value = (status == BluetoothGatt.GATT_SUCCESS ? characteristic.getValue() : null);
            value = (value != null ? Arrays.copyOf(value, value.length) : null);
            // The wrapper hears of the write before the UUID checks, so even writes to unknown
            // characteristics reach it.
            synchronized (mBluetoothGattLock) {
                if (mBluetoothGatt != null) {
                    mBluetoothGatt.onCharacteristicWrite(characteristic);
                }
            }

            final BluetoothGattService service = characteristic.getService();
            final GattUuid serviceUuid = GattUuid.getGattUuidFromUuid(service.getUuid());
            if (serviceUuid == null) {
                Log.w(Log.Tag.BLUETOOTH, "unknown service UUID. UUID=" + service.getUuid());
                log.putInfo("unknown service UUID.", String.valueOf(service.getUuid()));
                logger.addLogEvent(log);
                return;
            }
            final GattUuid characteristicUuid = GattUuid.getGattUuidFromUuid(characteristic.getUuid());
            if (characteristicUuid == null) {
                Log.w(Log.Tag.BLUETOOTH, "unknown characteristic UUID. UUID=" + characteristic.getUuid());
                log.putInfo("unknown characteristic UUID.", String.valueOf(characteristic.getUuid()));
                logger.addLogEvent(log);
                return;
            }
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // Every successful write cancels the connecting-extension task except the read
                // request for all features.
                mRemoteValueCache.put(serviceUuid, characteristicUuid, value);
                // Read Request for all features の場合は延長タスクをキャンセルしない
                if (!(serviceUuid == GattUuid.CASIO_WATCH_FEATURES_SERVICE
                        && characteristicUuid == GattUuid.CASIO_READ_REQUEST_FOR_ALL_FEATURES)) {
                    ExtendConnectingServer extendConnectingServer = getExtendConnectingServer();
                    if (extendConnectingServer != null) {
                        extendConnectingServer.cancelExtentionTask();
                    }
                }
            }

            for (Map.Entry<RemoteGattService, RemoteGattServiceBase> entry : mRemoteGattServicesMap.entrySet()) {
                if (entry.getValue().onCharacteristicWrite(serviceUuid, characteristicUuid, status, value)) {
                    break;
                }
            }

            // GATT_SUCCESS and status 240 both count as a reply: the fail timer is cancelled, and
            // any reply that is not the Tx Power reply restarts polling. Example: 7000 ms polling
            // and a write at 3000 ms move the next poll to 10000 ms.
            if (status == BluetoothGatt.GATT_SUCCESS || status == 240) {
                cancelReadTxPowerFailTimer();
                if (!isReadTxPowerResponse(serviceUuid, characteristicUuid)) {
                    resetReadTxPowerIfNeeded();
                }
            }
            logger.addLogEvent(log);
        }

        /**
         * Handles a read result. The gatt wrapper is told first, unknown UUIDs are dropped, and
         * the value is cached only on GATT_SUCCESS. Wrappers are offered the result in turn, then
         * the Tx Power watchdog is updated.
         */
        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            Log.d(Log.Tag.BLUETOOTH, "onCharacteristicRead() UUID=" + characteristic.getUuid() + ", status=" + status);
            Log.d(Log.Tag.BLUETOOTH, "  value=" + Arrays.toString(characteristic.getValue()));
            synchronized (mBluetoothGattLock) {
                if (mBluetoothGatt != null) {
                    mBluetoothGatt.onCharacteristicRead(characteristic);
                }
            }

            BluetoothGattService service = characteristic.getService();
            GattUuid serviceUuid = GattUuid.getGattUuidFromUuid(service.getUuid());
            if (serviceUuid == null) {
                Log.w(Log.Tag.BLUETOOTH, "unknown service UUID. UUID=" + service.getUuid());
                return;
            }
            GattUuid characteristicUuid = GattUuid.getGattUuidFromUuid(characteristic.getUuid());
            if (characteristicUuid == null) {
                Log.w(Log.Tag.BLUETOOTH, "unknown characteristic UUID. UUID=" + characteristic.getUuid());
                return;
            }
            byte[] value = characteristic.getValue();
            if (status == BluetoothGatt.GATT_SUCCESS) {
                mRemoteValueCache.put(serviceUuid, characteristicUuid, value);
            }

            for (Map.Entry<RemoteGattService, RemoteGattServiceBase> entry : mRemoteGattServicesMap.entrySet()) {
                if (entry.getValue().onCharacteristicRead(serviceUuid, characteristicUuid, status, value)) {
                    break;
                }
            }

            // Status 240 counts as a reply for polling but its value is not cached; a failed Tx
            // Power read disconnects through failReadTxPower.
            boolean isSuccessful = (status == BluetoothGatt.GATT_SUCCESS
                    || status == 240);
            boolean isTxPowerResponse = isReadTxPowerResponse(serviceUuid, characteristicUuid);
            if (isSuccessful) {
                cancelReadTxPowerFailTimer();
                if (!isTxPowerResponse) {
                    resetReadTxPowerIfNeeded();
                }
            } else if (isTxPowerResponse) {
                failReadTxPower();
            }
        }

        /**
         * Handles a descriptor write. The descriptor UUID must also be known before the event is
         * dispatched, and a successful write cancels the connecting-extension task.
         */
        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            Log.d(Log.Tag.BLUETOOTH, "onDescriptorWrite() Cha-UUID=" + descriptor.getCharacteristic().getUuid()
                    + ", Des-UUID=" + descriptor.getUuid() + ", status=" + status);
            synchronized (mBluetoothGattLock) {
                if (mBluetoothGatt != null) {
                    mBluetoothGatt.onDescriptorWrite(descriptor);
                }
            }

            BluetoothGattCharacteristic characteristic = descriptor.getCharacteristic();
            BluetoothGattService service = characteristic.getService();
            GattUuid serviceUuid = GattUuid.getGattUuidFromUuid(service.getUuid());
            if (serviceUuid == null) {
                Log.w(Log.Tag.BLUETOOTH, "unknown service UUID. UUID=" + service.getUuid());
                return;
            }
            GattUuid characteristicUuid = GattUuid.getGattUuidFromUuid(characteristic.getUuid());
            if (characteristicUuid == null) {
                Log.w(Log.Tag.BLUETOOTH, "unknown characteristic UUID. UUID=" + characteristic.getUuid());
                return;
            }
            GattUuid descriptorUuid = GattUuid.getGattUuidFromUuid(descriptor.getUuid());
            if (descriptorUuid == null) {
                Log.w(Log.Tag.BLUETOOTH, "unknown descriptor UUID. UUID=" + descriptor.getUuid());
                return;
            }
            if (status == BluetoothGatt.GATT_SUCCESS) {
                ExtendConnectingServer extendConnectingServer = getExtendConnectingServer();
                if (extendConnectingServer != null) {
                    extendConnectingServer.cancelExtentionTask();
                }
            }

            for (Map.Entry<RemoteGattService, RemoteGattServiceBase> entry : mRemoteGattServicesMap.entrySet()) {
                if (entry.getValue().onDescriptorWrite(serviceUuid, characteristicUuid, descriptorUuid, status)) {
                    break;
                }
            }
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            Log.d(Log.Tag.BLUETOOTH, "onReadRemoteRssi rssi = " + rssi + ", satus =" + status);
            synchronized (mBluetoothGattLock) {
                if (mBluetoothGatt != null) {
                    mBluetoothGatt.onReadRemoteRssi();
                }
            }

            // A failed read still records a value, so the history moves one slot per poll and
            // always holds the last ten attempts.
            int readRssi = (status == BluetoothGatt.GATT_SUCCESS ? rssi : REMOTE_RSSI_MIN);
            addRemoteRssi(readRssi);
            notifyOnChangedRemoteRssi();
        }

        /**
         * Lets the anonymous listeners in this callback reach the outer client instance.
         */
        final ConnectWatchClient getConnectWatchClient() {
            return ConnectWatchClient.this;
        }
    }


    /**
     * Owning service; it provides the handlers, the scheduler, watch info, the overlay and the
     * connection-state broadcast.
     */
    private final GattClientService mGattClientService;
    private final BluetoothDevice mDevice;

    /**
     * Current gatt wrapper, or null once closed. It is read and written under mBluetoothGattLock,
     * and readers copy it to a local before use because teardown may null it at any time.
     */
    private BluetoothGattWrapper mBluetoothGatt = null;
    private final Object mBluetoothGattLock = new Object();
    /**
     * Last known value per service and characteristic, filled by reads, writes and notifications;
     * cleared on connect and whenever the gatt is closed.
     */
    private final RemoteValueCache mRemoteValueCache = new RemoteValueCache();
    /**
     * Raw state; getConnectionState adds the retry window on top of it.
     */
    private volatile ConnectionState mConnectionState = ConnectionState.DISCONNECTED;
    /**
     * Null until connectInternal's posted task runs; FINDME also changes what Tx Power polling
     * reads.
     */
    private volatile ConnectType mConnectType = null;
    /**
     * Kinds of connection from the last finished configuration, stored on the service handler; it
     * selects short Tx Power polling.
     */
    private volatile int mWfsBlefKindsOfConnection = RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_UNKNOWN;
    /**
     * One-shot flag passed into the next state broadcast and cleared right after.
     */
    private volatile boolean mIsDisconnectedForUpdateWatchSoft = false;
    /**
     * Deferred air-data check, started at the next broadcast of DISCONNECTED.
     */
    private volatile boolean mUpdateAirDataOnDisconnect = false;
    /**
     * True after setWaitForConnectionResult until the next onServicesDiscovered.
     */
    private volatile boolean mIsSetWaitForConnectionResult = false;
    /**
     * Concurrent maps, because they are filled from the GATT callback and iterated on the service
     * handler.
     */
    private final Map<RemoteGattService, RemoteGattServiceBase> mRemoteGattServicesMap = new ConcurrentHashMap<RemoteGattService, RemoteGattServiceBase>();
    private final Map<CasioLibServer, ICasioLibServer> mCasioLibServerMap = new ConcurrentHashMap<CasioLibServer, ICasioLibServer>();
    private final CasioLibBluetoothGattCallback mGattCallback = new CasioLibBluetoothGattCallback();
    private final int[] mRemoteRssiArray = new int[REMOTE_RSSI_ARRAY_NUM];
    private final Set<IOnRemoteRssiChangedListener> mOnRemoteRssiChangedListeners = Collections.newSetFromMap(new ConcurrentHashMap<IOnRemoteRssiChangedListener, Boolean>());
    /**
     * Token queue in request order, with the app-setting token always inserted at the head;
     * guarded by mConnectionProcessTokenListLock.
     */
    private final List<ConnectionProcessToken> mConnectionProcessTokenList = new ArrayList<>();
    private final Object mConnectionProcessTokenListLock = new Object();
    /**
     * One shared app-setting token with no task; identity checks on this instance mark the
     * app-setting lock.
     */
    private final ConnectionProcessToken mConnectionProcessTokenOnAppSetting = new ConnectionProcessToken(ConnectionProcessTokenType.APP_SETTING, null, null);

    /**
     * elapsedRealtime of the last connect() request; 0 ends the retry window.
     */
    private long mConnectRequestTime;

    public ConnectWatchClient(GattClientService aGattClientService, BluetoothDevice aDevice) {
        mGattClientService = aGattClientService;
        mDevice = aDevice;
    }

    public BluetoothDevice getDevice() {
        return mDevice;
    }

    private WatchInfo getWatchInfo() {
        return mGattClientService.getWatchInfo(mDevice);
    }

    public DeviceType getDeviceType() {
        return getWatchInfo().getDeviceType();
    }

    public BluetoothGattWrapper getBluetoothGatt() {
        synchronized (mBluetoothGattLock) {
            return mBluetoothGatt;
        }
    }

    public BluetoothGattCallback getGattCallback() {
        return mGattCallback;
    }

    private String getScheduledType(String baseType) {
        // Timer names are keyed by this device, so timers for different devices do not cancel each
        // other.
        return ScheduledTaskService.getType(baseType, mDevice);
    }

    /**
     * Final teardown without any state broadcast: it stops RSSI polling, closes the gatt and
     * servers, and shuts down the bond-wait executor.
     */
    public void close() {
        mGattClientService.cancel(getScheduledType("private/read_remote_rssi"));
        closeBluetoothGatt();
        closeCasioLibServers();
        mGattCallback.close();
    }

    private void closeBluetoothGatt() {
        synchronized (mBluetoothGattLock) {
            // Safe to call repeatedly, because it checks for null; the cache is cleared outside
            // the lock in every case.
            if (mBluetoothGatt != null) {
                mBluetoothGatt.close();
                mBluetoothGatt = null;
            }
        }
        mRemoteValueCache.clear();
    }

    private void closeCasioLibServers() {
        for (Map.Entry<CasioLibServer, ICasioLibServer> entry : mCasioLibServerMap.entrySet()) {
            entry.getValue().close();
        }
        mCasioLibServerMap.clear();
    }

    public void onBluetoothStateEnabled() {
        mGattCallback.onBluetoothStateEnabled();
    }

    public boolean isServiceDiscovering() {
        return mGattCallback.isServiceDiscovering();
    }

    public void onApplicationForeground() {
        // Foreground state changes which tokens may start, so the queue is checked again.
        runNextConnectionProcessToken();
    }

    public void onApplicationBackground() {
        runNextConnectionProcessToken();
    }

    /**
     * 時計への接続や受信など、ユーザー操作を割り込ませたくない時に使用するトークンの要求.
     *
     * @param aType トークンの種類.
     * @param aTask トークンの実行タスク. 呼び出されない場合がある. null でも可.
     */
    public void requestConnectionProcessToken(ConnectionProcessTokenType aType,
                                              ConnectionProcessTokenTask aTask) {
        requestConnectionProcessToken(aType, null, aTask);
    }

    /**
     * 時計への接続や受信など、ユーザー操作を割り込ませたくない時に使用するトークンの要求.
     *
     * @param aType    トークンの種類.
     * @param aSubName (任意)サブ名.
     * @param aTask    トークンの実行タスク. 呼び出されない場合がある. null でも可.
     */
    public void requestConnectionProcessToken(ConnectionProcessTokenType aType, String aSubName,
                                              ConnectionProcessTokenTask aTask) {
        // A waiting token with the same type and sub-name is replaced in place, keeping its
        // position, and its old task never runs. A running match is not replaced, so the new token
        // is appended. Example: [A running, B, C] plus B again gives [A, B', C].
        synchronized (mConnectionProcessTokenListLock) {
            Log.d(Log.Tag.OTHER, "ConnectWatchClient requestConnectionProcessToken() aType=" + aType + ", tokenList=" + mConnectionProcessTokenList);
            ConnectionProcessToken prevToken = null;
            // 同じトークンが既に存在し、実行中ではない場合は同じ位置で置き換える
            for (ConnectionProcessToken t : mConnectionProcessTokenList) {
                if (t.isEquals(aType, aSubName) && t.mRunning == false) {
                    prevToken = t;
                    break;
                }
            }
            ConnectionProcessToken token = new ConnectionProcessToken(aType, aSubName, aTask);
            if (prevToken == null) {
                mConnectionProcessTokenList.add(token);
            } else {
                int index = mConnectionProcessTokenList.indexOf(prevToken);
                mConnectionProcessTokenList.remove(prevToken);
                mConnectionProcessTokenList.add(index, token);
            }
            // Called inside the same lock; Java monitors are reentrant, so the nested synchronized
            // block does not deadlock.
            runNextConnectionProcessToken();
        }
    }

    /**
     * 設定画面表示用のトークンを取得する. 未取得の場合は先頭に追加する.
     *
     * @return 設定画面表示用のトークン.
     */
    public ConnectionProcessToken getConnectionProcessTokenFromAppSetting() {
        synchronized (mConnectionProcessTokenListLock) {
            Log.d(Log.Tag.OTHER, "ConnectWatchClient getConnectionProcessTokenFromAppSetting() tokenList=" + mConnectionProcessTokenList);
            // Added at the head and marked running without a task. runNext skips this token when
            // checking for a running one, so it never blocks others; it only filters them through
            // mRunOnAppSetting.
            if (!mConnectionProcessTokenList.contains(mConnectionProcessTokenOnAppSetting)) {
                mConnectionProcessTokenList.add(0, mConnectionProcessTokenOnAppSetting);
                mConnectionProcessTokenOnAppSetting.runTask();
            }
            return mConnectionProcessTokenOnAppSetting;
        }
    }

    /**
     * 現在設定画面を表示しているかどうか.
     *
     * @return 接続中かつ設定画面表示用のトークンを保持している場合は true.
     */
    public boolean isGetConnectionProcessTokenFromAppSetting() {
        synchronized (mConnectionProcessTokenListLock) {
            // Also requires the reported state to be CONNECTED, which the retry window never
            // gives.
            return getConnectionState() == ConnectionState.CONNECTED && mConnectionProcessTokenList.contains(mConnectionProcessTokenOnAppSetting);
        }
    }

    private void onConnectionProcessTokenReleased(final ConnectionProcessToken aToken) {
        synchronized (mConnectionProcessTokenListLock) {
            // The next token is started later on the service handler, not inside the releasing
            // caller.
            if (mConnectionProcessTokenList.remove(aToken)) {
                mGattClientService.getServiceHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        runNextConnectionProcessToken();
                    }
                });
            }
        }
    }

    private void clearAllConnectionProcessToken() {
        synchronized (mConnectionProcessTokenListLock) {
            // Tokens are dropped without being released; their tasks' later releaseToken calls
            // find nothing and do nothing.
            mConnectionProcessTokenList.clear();
        }
    }

    /**
     * Starts the first eligible token unless another is already running. Example, foreground and
     * connected with the app-setting token held, queue [APP_SETTING, WATCH_DATA_WRITER,
     * SCHEDULE_TIMER_SERVER]: the writer is skipped because its flag is false, and the schedule
     * timer runs. In the background the app-setting lock is ignored and only foreground-only types
     * are skipped.
     */
    private void runNextConnectionProcessToken() {
        synchronized (mConnectionProcessTokenListLock) {
            final boolean isApplicationInForeground = CasioLib.getInstance().getActivityLifecycleCallbacks().isApplicationInForeground();
            final boolean isConnected = (getConnectionState() == ConnectionState.CONNECTED);
            final boolean lockOnAppSetting = mConnectionProcessTokenList.contains(mConnectionProcessTokenOnAppSetting);
            boolean containRunning = false;
            for (ConnectionProcessToken token : mConnectionProcessTokenList) {
                if (token == mConnectionProcessTokenOnAppSetting)
                    continue;
                if (token.mRunning) {
                    containRunning = true;
                    break;
                }
            }
            Log.d(Log.Tag.OTHER, "ConnectWatchClient runNextConnectionProcessToken()"
                    + " isApplicationInForeground=" + isApplicationInForeground
                    + ", isConnected=" + isConnected
                    + ", lockOnAppSetting=" + lockOnAppSetting
                    + ", containRunning=" + containRunning
                    + ", tokenList=" + mConnectionProcessTokenList);
            // A single running token other than the app-setting one keeps every other token
            // waiting.
            if (containRunning)
                return;
            for (ConnectionProcessToken token : mConnectionProcessTokenList) {
                if (token == mConnectionProcessTokenOnAppSetting)
                    continue;
                if (isApplicationInForeground && isConnected && lockOnAppSetting) {
                    if (!token.mType.mRunOnAppSetting)
                        continue;
                } else {
                    if (!isApplicationInForeground
                            && token.mType.mRunOnOnlyForeground)
                        continue;
                }
                token.runTask();
                break;
            }
        }
    }

    /**
     * 指定したトークンが存在するか.
     *
     * @return 存在している場合は true.
     */
    public boolean isContainConnectionProcessToken(ConnectionProcessTokenType aType, String aSubName) {
        synchronized (mConnectionProcessTokenListLock) {
            for (ConnectionProcessToken token : mConnectionProcessTokenList) {
                // Matches running and waiting tokens alike.
                if (token.isEquals(aType, aSubName))
                    return true;
            }
            return false;
        }
    }

    public RemoteValueCache getRemoteValueCache() {
        return mRemoteValueCache;
    }

    public void updateRemoteValueCacheToConnectingWatchInfo() {
        Log.d(Log.Tag.BLUETOOTH, "updateRemoteValueCacheToConnectingWatchInfo()");
        // Stores the live cache in this device's WatchInfo and persists it through the service.
        WatchInfo info = getWatchInfo();
        info.setRemoteValueCache(getRemoteValueCache());
        mGattClientService.updateWatchInfo(info);
    }

    public ConnectionState getConnectionState() {
        // Example: connect at t, drop at t+3000 ms; the raw state is DISCONNECTED but CONNECTING
        // is reported until t+8000 ms, so callers see a silent retry as still connecting.
        if (mConnectionState == ConnectionState.DISCONNECTED
                && isAllowedConnectFailed()) {
            return ConnectionState.CONNECTING;
        }
        return mConnectionState;
    }

    public void connect() {
        // A user connect clears the last failure cause, uses the stored connect type or NORMAL,
        // and restarts the retry window.
        mGattCallback.setLastFailureCause(BleConfiguration.FailureCause.UNKNWON);
        ConnectType connectType = getWatchInfo().getConnectType();
        connectInternal((connectType == null ? ConnectType.NORMAL : connectType), true);
    }

    /**
     * GattClientService の Handler で接続を試みるコードを動作させる.
     *
     * @param aConnectType ConnectType
     * @param aResetRequestTime 接続要求時刻を更新する場合は true
     */
    private void connectInternal(final ConnectType aConnectType, boolean aResetRequestTime) {
        // Internal retries pass false, so the window is still measured from the user's request.
        if (aResetRequestTime) {
            mConnectRequestTime = SystemClock.elapsedRealtime();
        }

        // All connect work runs on the scan-connect handler; if the service has none, the request
        // is dropped without any state change.
        final Handler callScanConnectHandler = mGattClientService.getCallScanConnectHandler();
        if (callScanConnectHandler != null) {
            callScanConnectHandler.post(new Runnable() {
                @Override
                public void run() {
                    Log.d(Log.Tag.BLUETOOTH, "connect device=" + mDevice
                            + ", connect-type=" + aConnectType
                            + ", app-version=" + CasioLibUtil.getApplicationVersionName(mGattClientService));
                    final CasioEventLog log = new CasioEventLog(
                            "CallScanConnectHandler", "(none)", CasioEventLog.LogLevel.DEBUG);
                    log.putInfo("mDevice", String.valueOf(mDevice));
                    log.putInfo("aConnectType", String.valueOf(aConnectType));
                    // With the adapter off, only the log event is written; no timeout, gatt or
                    // state change.
                    if (mGattClientService.isBluetoothAdapterEnabled()) {
                        // The connect-phase timeout is armed first, so a connect that never calls
                        // back is ended after 10000 ms.
                        mGattCallback.setConnectionTimeoutTask(true);
                        mConnectType = aConnectType;
                        final WatchInfo info = getWatchInfo();
                        if (info.isAdvertising()) {
                            info.updateAdvertiseTime(aConnectType);
                        }
                        BluetoothGattWrapper gatt;
                        synchronized (mBluetoothGattLock) {
                            gatt = mBluetoothGatt;
                        }
                        final int bondState = mDevice.getBondState();
                        final CasioLibUtil.DeviceType deviceType = info.getDeviceType();
                        final boolean isPartTimeLink = (deviceType != null ? deviceType.isPartTimeLink() : false);
                        final boolean isConnectedOnFw = isConnectedOnFW();
                        // An unbonded device cannot be waiting for a first write after a Bluetooth
                        // restart.
                        if (bondState != BluetoothDevice.BOND_BONDED) {
                            mGattCallback.removeWaitFirstWriteDevice();
                        }
                        boolean ret = true;
                        // The held gatt is reused with connect() only when it exists, the device
                        // is not part-time link, the platform does not already list it as
                        // connected, and the platform rule asks for it. Otherwise the old gatt is
                        // closed and a new one is opened with autoConnect false.
                        if (gatt != null && !isPartTimeLink && !isConnectedOnFw && CasioLibUtil.isNeedCallReconnectApi()) {
                            // 保持している BluetoothGatt がある場合は再接続をかける
                            Log.d(Log.Tag.BLUETOOTH, "call reconnect API");
                            log.putInfo("call reconnect API", String.valueOf(true));
                            ret = gatt.connect();
                        } else {
                            closeBluetoothGatt();
                            BluetoothGatt newGatt = mDevice.connectGatt(mGattClientService,
                                    false, mGattCallback);
                            synchronized (mBluetoothGattLock) {
                                mBluetoothGatt = BluetoothGattWrapper.newInstance(newGatt);
                            }
                            ret = (newGatt != null);
                        }
                        if (ret) {
                            // Requests low-power connection priority 50 ms later, reading the gatt
                            // again under the lock in case it was closed meanwhile.
                            boolean isCallBle5Api = CasioLibUtil.isCallConnectionPriorityOnConnect(mGattClientService,
                                    deviceType, bondState, mGattCallback.isConnectedAfterBootDevice());
                            if (isCallBle5Api) {
                                mGattClientService.schedule(getScheduledType("private/connection_update"), new Runnable() {
                                    @Override
                                    public void run() {
                                        synchronized (mBluetoothGattLock) {
                                            if (mBluetoothGatt != null) {
                                                mBluetoothGatt.requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_LOW_POWER);
                                            }
                                        }
                                    }
                                }, 50);
                            }
                        } else {
                            Log.w(Log.Tag.BLUETOOTH, "connection failed.");
                        }
                        log.putInfo("Succeed", String.valueOf(ret));

                        // CONNECTING is broadcast even when the connect call failed; the armed
                        // timeout then ends the attempt.
                        setAndNotifyOnConnectionStateChange(ConnectionState.CONNECTING, true, !info.isPaired());
                    }
                    new CasioEventLogger(mGattClientService).addLogEvent(log);
                }
            });
        }
    }

    public void disconnect() {
        // Acts while the reported state is not DISCONNECTED, so it also stops a pending silent
        // retry; closing the window keeps the coming disconnect from being retried.
        if (getConnectionState() != ConnectionState.DISCONNECTED) {
            resetAllowedConnectFailed();
            disconnectInternal(true);
        }
    }

    private void disconnectInternal(boolean aNotify) {
        Log.d(Log.Tag.BLUETOOTH, "disconnect");
        BluetoothGattWrapper gatt;
        synchronized (mBluetoothGattLock) {
            gatt = mBluetoothGatt;
        }
        // Teardown runs at once without waiting for the callback; the later DISCONNECTED callback
        // is dropped by tryToConnection, because the state is already DISCONNECTED and the event
        // is not a success.
        if (gatt != null) {
            gatt.disconnect();
        }
        mGattCallback.disconnected(aNotify);
    }

    /**
     * 切断処理を実行する.
     */
    public void disconnectCompatible() {
        // Marks the disconnect as user-initiated. When the BLE setting for disconnect is in use,
        // it writes that setting to the watch instead of dropping the link; any read or write
        // failure falls back to a plain disconnect.
        mGattClientService.getAnalyticsServer().setDisconnectedFromUser(mDevice);
        if (!CasioLibUtil.isUseSettingForBleForDisconnect()) {
            disconnect(); // 従来通り普通に切断
            return;
        }
        RemoteCasioWatchFeaturesService wfs = getCasioWatchFeaturesService();
        if (wfs == null) {
            Log.w(Log.Tag.BLUETOOTH, "disconnectCompatible() service is null.");
            disconnect();
            return;
        }
        // The window is closed before the write, so the link drop that follows is reported, not
        // retried.
        resetAllowedConnectFailed();
        // The listener removes itself after the write result, or after a failed read; after a
        // successful read it stays to receive the write result.
        wfs.addListener(new RemoteCasioWatchFeaturesService.RemoteWatchFeatureServiceListenerBase() {

            @Override
            public void onReadSettingForBLE(int aStatus, byte[] aBleSettings, boolean aIsEnableToWriteShort) {
                if (aStatus == BluetoothGatt.GATT_SUCCESS) {
                    wfs.writeCasioSettingForBLEForDisconnect(aBleSettings);
                } else {
                    Log.w(Log.Tag.BLUETOOTH, "disconnectCompatible() failed read Setting for BLE.");
                    wfs.removeListener(this);   // remove listener
                    disconnect();
                }
            }

            @Override
            public void onWriteSettingForBLE(int aStatus, boolean aIsEnableToWriteShort) {
                wfs.removeListener(this);
                if (aStatus != BluetoothGatt.GATT_SUCCESS) {
                    disconnect(); // 書き込みに失敗した場合は切断処理を行う
                }
            }
        });

        // A cached setting skips the read and is written straight away.
        byte[] bleSettings = getRemoteValueCache().get(
                GattUuid.CASIO_WATCH_FEATURES_SERVICE, GattUuid.CASIO_SETTING_FOR_BLE);
        if (bleSettings == null) {
            // キャッシュにない場合は読み出してから書き込む
            wfs.readCasioSettingForBLE();
        } else {
            wfs.writeCasioSettingForBLEForDisconnect(bleSettings);
        }
    }

    private boolean isConnectedOnFW() {  // FW管理で接続中かを判断する
        // The platform's own list of connected devices decides this, not this client's state.
        return mGattClientService.getConnectedDeicesOnFW().contains(mDevice);
    }

    private void unpairDevice() {
        if (CasioLibUtil.isEnableCallRemoveBondApi(mGattClientService)) {
            try {
                // removeBond is called through reflection; any failure is only logged and the bond
                // stays.
                Method method = BluetoothDevice.class.getMethod("removeBond");
                method.invoke(mDevice);
            } catch (Exception e) {
                Log.w(Log.Tag.BLUETOOTH, "cannot unpair device. device=" + mDevice);
            }
        }
    }

    private boolean isAllowedConnectFailed() {
        long currentTime = SystemClock.elapsedRealtime();
        // Example: request at 100000 ms; at 107999 it is true, at 108000 false. A reset time of 0
        // closes it.
        return (currentTime - mConnectRequestTime < CONNECT_FAILED_ALLOWED_TIME);
    }

    private void resetAllowedConnectFailed() {
        mConnectRequestTime = 0;
    }

    private void setAndNotifyOnConnectionStateChange(ConnectionState aConnectState, boolean aNotify, boolean aIsForPairing) {
        // Shortcut with kinds -1 and no serial number.
        setAndNotifyOnConnectionStateChange(BluetoothGatt.GATT_SUCCESS, aConnectState, aNotify,
                -1, aIsForPairing, null);
    }

    private void setAndNotifyOnConnectionStateChange(int aStatus, ConnectionState aConnectState, boolean aNotify, int aKinds,
                                                     boolean aIsForPairing, String aWatchSerialNo) {
        Log.d(Log.Tag.BLUETOOTH, "setAndNotifyOnConnectionStateChange device=" + mDevice
                + ", connectState=" + aConnectState
                + ", kinds=" + aKinds
                + ", notify=" + aNotify);
        // Set before the broadcast, so listeners that call getConnectionState see the new state.
        mConnectionState = aConnectState;

        // 切断時はすべて解除
        if (mConnectionState == ConnectionState.DISCONNECTED) {
            // Every queued or running token is dropped when the link is down.
            clearAllConnectionProcessToken();
        }

        // The wait-for-connection flag is sent only with CONNECTING broadcasts.
        boolean isNeedWait = (aConnectState == ConnectionState.CONNECTING && isNeedWaitForConnection());
        mGattClientService.onConnectionStateChange(mDevice, aStatus, aConnectState, aNotify,
                aKinds, aIsForPairing, mIsDisconnectedForUpdateWatchSoft, aWatchSerialNo,
                isNeedWait);
        mIsDisconnectedForUpdateWatchSoft = false;

        // 切断済みで予約されていれば、エアデータの更新を開始する
        if (getConnectionState() == ConnectionState.DISCONNECTED && mUpdateAirDataOnDisconnect) {
            // Checked after the broadcast using the reported state, so a drop inside the retry
            // window keeps the air-data check deferred.
            Log.d(Log.Tag.BLUETOOTH, "update air data on disconnect");
            mUpdateAirDataOnDisconnect = false;
            ServerCheckService.startCheckAccess(mGattClientService);
        }
    }


    private void setUpdateAirDataOnDisconnect() {
        Log.d(Log.Tag.BLUETOOTH, "setUpdateAirDataOnDisconnect()");
        if (getConnectionState() == ConnectionState.DISCONNECTED) {
            ServerCheckService.startCheckAccess(mGattClientService);
        } else {
            mUpdateAirDataOnDisconnect = true;
        }
    }

    public void setNextDisconnectedIsUpdateWatchSoft() {
        mIsDisconnectedForUpdateWatchSoft = true;
    }

    private void notifyOnFinishedConfiguration(final ConnectType aConnectType, final int aWfsBlefKindsOfConnection) {
        mGattClientService.getServiceHandler().post(new Runnable() {
            @Override
            public void run() {
                // Stored before readyReadTxPower, which reads it to choose short polling; servers
                // learn the connect type and kinds before polling starts.
                mWfsBlefKindsOfConnection = aWfsBlefKindsOfConnection;
                for (Map.Entry<CasioLibServer, ICasioLibServer> entry : mCasioLibServerMap.entrySet()) {
                    entry.getValue().onFinishedConfiguration(aConnectType, aWfsBlefKindsOfConnection);
                }
                initReadRemoteRssi();
                readyReadTxPower();
            }
        });
    }

    public void setWaitForConnectionResult() {
        // Rebroadcasts CONNECTING with the flag set, so isNeedWaitForConnection now gives false.
        mIsSetWaitForConnectionResult = true;
        setAndNotifyOnConnectionStateChange(ConnectionState.CONNECTING, true, !getWatchInfo().isPaired());
    }

    public boolean isNeedWaitForConnection() {
        Log.d(Log.Tag.BLUETOOTH, "isNeedWaitForConnection isEnabledWaitForConnection="
                + mGattClientService.isEnabledWaitForConnection()
                + ", isSetWaitForConnectionResult=" + mIsSetWaitForConnectionResult);
        // True only when the service enables waiting and no result was signalled since the last
        // discovery.
        return mGattClientService.isEnabledWaitForConnection() && !mIsSetWaitForConnectionResult;
    }

    private void readyRemoteGattServices() {
        // 切断時に null になる可能性があるのでローカルに保持する
        BluetoothGattWrapper mBluetoothGatt;
        // The local variable shares the field's name and shadows it, so the field is read through
        // this.mBluetoothGatt.
        synchronized (mBluetoothGattLock) {
            mBluetoothGatt = this.mBluetoothGatt;
        }
        if (mBluetoothGatt == null) {
            return;
        }

        final Handler serviceHandler = mGattClientService.getServiceHandler();
        // With the all-features characteristic present, every wrapper except GAP is created even
        // if its own service is missing from the table.
        final boolean hasAllFeatures = hasCharacteristic(GattUuid.CASIO_WATCH_FEATURES_SERVICE, GattUuid.CASIO_ALL_FEATURES);
        final boolean hasMultipleAllFeatures = hasCharacteristic(GattUuid.CASIO_WATCH_FEATURES_SERVICE, GattUuid.CASIO_MULTIPLE_ALL_FEATURES);
        final DeviceType deviceType = mGattClientService.getWatchInfo(mDevice).getDeviceType();
        if (mBluetoothGatt.getService(GattUuid.GAP_SERVICE.getUuid()) != null) {
            mRemoteGattServicesMap.put(RemoteGattService.GAP_SERVICE, new RemoteGAPService(mBluetoothGatt, deviceType));
        }
        if (hasAllFeatures || mBluetoothGatt.getService(GattUuid.IMMEDIATE_ALERT_SERVICE.getUuid()) != null) {
            mRemoteGattServicesMap.put(RemoteGattService.IMMEDIATE_ALERT_SERVICE, new RemoteImmediateAlertService(mBluetoothGatt, deviceType));
        }
        if (hasAllFeatures || mBluetoothGatt.getService(GattUuid.LINK_LOSS_SERVICE.getUuid()) != null) {
            mRemoteGattServicesMap.put(RemoteGattService.LINK_LOSS_SERVICE, new RemoteLinkLossService(mBluetoothGatt, deviceType));
        }
        if (hasAllFeatures || mBluetoothGatt.getService(GattUuid.MORE_ALERT_NOTIFICATION_SERVICE.getUuid()) != null) {
            mRemoteGattServicesMap.put(RemoteGattService.MORE_ALERT_NOTIFICATION_SERVICE, new RemoteMoreAlertNotificationService(mBluetoothGatt, deviceType));
        }
        if (hasAllFeatures || mBluetoothGatt.getService(GattUuid.TX_POWER_SERVICE.getUuid()) != null) {
            mRemoteGattServicesMap.put(RemoteGattService.TX_POWER_SERVICE, new RemoteTxPowerService(mBluetoothGatt, deviceType));
        }
        if (hasAllFeatures || mBluetoothGatt.getService(GattUuid.CASIO_WATCH_FEATURES_SERVICE.getUuid()) != null) {
            RemoteCasioWatchFeaturesService wfs = new RemoteCasioWatchFeaturesService(mBluetoothGatt, deviceType, mGattClientService, serviceHandler);
            mRemoteGattServicesMap.put(RemoteGattService.CASIO_WATCH_FEATURES_SERVICE, wfs);
            // Mission log reads are forwarded to the service for this device.
            wfs.addListener(new RemoteCasioWatchFeaturesService.RemoteWatchFeatureServiceListenerBase() {
                @Override
                public void onReadMissionLog(int aStatus, byte[] aMissionLogData) {
                    mGattClientService.notifyMissionLogReceived(mDevice, aMissionLogData);
                }
            });
        }
        if (hasAllFeatures || mBluetoothGatt.getService(GattUuid.CASIO_PHONE_ALERT_STATUS_SERVICE.getUuid()) != null) {
            mRemoteGattServicesMap.put(RemoteGattService.CASIO_PHONE_ALERT_STATUS_SERVICE, new RemoteCasioPhoneAlertStatusService(mBluetoothGatt, deviceType));
        }
        if (hasAllFeatures || mBluetoothGatt.getService(GattUuid.CASIO_CURRENT_TIME_SERVICE.getUuid()) != null) {
            mRemoteGattServicesMap.put(RemoteGattService.CASIO_CURRENT_TIME_SERVICE, new RemoteCasioCurrentTimeService(mBluetoothGatt, deviceType, mGattClientService, this));
        }
        if (hasAllFeatures || mBluetoothGatt.getService(GattUuid.CASIO_IMMEDIATE_ALERT_SERVICE.getUuid()) != null) {
            mRemoteGattServicesMap.put(RemoteGattService.CASIO_IMMEDIATE_ALERT_SERVICE, new RemoteCasioImmediateAlertService(mBluetoothGatt, deviceType));
        }
        if (hasAllFeatures || mBluetoothGatt.getService(GattUuid.CASIO_ALERT_NOTIFICATION_SERVICE.getUuid()) != null) {
            mRemoteGattServicesMap.put(RemoteGattService.CASIO_ALERT_NOTIFICATION_SERVICE, new RemoteCasioAlertNotificationService(mBluetoothGatt, deviceType));
        }
        if (hasAllFeatures || mBluetoothGatt.getService(GattUuid.CASIO_VIRTUAL_SERVER_SERVICE.getUuid()) != null) {
            mRemoteGattServicesMap.put(RemoteGattService.CASIO_VIRTUAL_SERVER_SERVICE, new RemoteCasioVirtualServerService(mBluetoothGatt, deviceType));
        }

        // Servers from an earlier discovery are closed before the new set is built, so a
        // rediscovery does not leave two sets open.
        closeCasioLibServers();

        mCasioLibServerMap.put(CasioLibServer.BLE_CONFIGURATION_SERVER, new BleConfigurationServer(mGattClientService, this));
        mCasioLibServerMap.put(CasioLibServer.APP_CONTROL_SERVER, new AppControlServer(mGattClientService, this, mBluetoothGatt, serviceHandler));
        // A null device type counts as not part-time link here, so it gets the incoming call,
        // calendar and time adjustment servers.
        final boolean isPartTimeLink = (deviceType == null ? false : deviceType.isPartTimeLink());
        if (!isPartTimeLink) {
            IncomingCallServer incomingCallServer = IncomingCallServer.create(mGattClientService, this, serviceHandler);
            if (incomingCallServer != null) {
                mCasioLibServerMap.put(CasioLibServer.INCOMING_CALL_SERVER, incomingCallServer);
            }
            mCasioLibServerMap.put(CasioLibServer.CALENDAR_SERVER, new CalendarServer(mGattClientService, this, serviceHandler));
            mCasioLibServerMap.put(CasioLibServer.TIME_ADJUSTMENT_SERVER, new TimeAdjustmentServer(mGattClientService, this));
        }

        // The always-connect time adjustment server exists only when the device type says
        // part-time link and always connect.
        if (deviceType != null && deviceType.isPartTimeLinkAndAlwaysConnect()) {
            mCasioLibServerMap.put(CasioLibServer.TIME_ADJUSTMENT_SERVER_FOR_ALWAYS_CONNECT,
                    new TimeAdjustmentServerForAlwaysConnect(mGattClientService, this));
        }

        final PhoneFinderServer phoneFinderServer = PhoneFinderServer.create(this, serviceHandler);
        if (phoneFinderServer != null) {
            mCasioLibServerMap.put(CasioLibServer.PHONE_FINDER_SERVER, phoneFinderServer);
        }

        final boolean isTriggerEmailCheckFromWatch = (deviceType != null ? deviceType.isTriggerEmailCheckFromWatch() : false);
        mCasioLibServerMap.put(CasioLibServer.MAIL_SERVER, new MailServer(mGattClientService, this
                , !isPartTimeLink, isTriggerEmailCheckFromWatch, serviceHandler));

        // ConvoyDataReceiveServer
        if (deviceType == CasioLibUtil.DeviceType.CASIO_EQB_500 || (deviceType != null && deviceType.isUseGoogleAnalyticsData())) {
            // The convoy receiver is created for CASIO_EQB_500 or any type that uses analytics
            // data.
            mCasioLibServerMap.put(CasioLibServer.CONVOY_DATA_RECEIVE_SERVER, new ConvoyDataReceiveServer(mGattClientService, this, deviceType, serviceHandler));
        }

        // ExtendConnectingServer
        if (deviceType != null && deviceType.enableExtendConnectingServer()) {
            mCasioLibServerMap.put(CasioLibServer.EXTEND_CONNECTING_SERVER, new ExtendConnectingServer(mGattClientService, this, deviceType));
        }

        // InhibitServiceDiscoveryServer
        mCasioLibServerMap.put(CasioLibServer.INHIBIT_SERVICE_DISCOVERY_SERVER, new InhibitServiceDiscoveryServer(mGattClientService, this));

        mCasioLibServerMap.put(CasioLibServer.ANALYTICS_SERVER, mGattClientService.getAnalyticsServer().getCasioLibServer(mDevice));

        // all features 搭載機種用サーバ
        if (hasAllFeatures) {
            // The all-features server is created before being handed to every wrapper built above.
            RemoteCasioAllFeaturesServer allFeaturesServer = new RemoteCasioAllFeaturesServer(this);
            mCasioLibServerMap.put(CasioLibServer.ALL_FEATURES_SERVER, allFeaturesServer);
            for (Map.Entry<RemoteGattService, RemoteGattServiceBase> entry : mRemoteGattServicesMap.entrySet()) {
                entry.getValue().setAllFeaturesServer(allFeaturesServer);
            }
        }
        if (hasMultipleAllFeatures) { // multiple features 対応機種
            mCasioLibServerMap.put(CasioLibServer.MULTIPLE_ALL_FEATURES_SERVER, new RemoteCasioMultipleAllFeaturesServer(this));
        }

        mCasioLibServerMap.put(CasioLibServer.LOCATION_AND_HEIGHT_SERVER,  new LocationAndHeightServer(mGattClientService, this, mDevice));
        if (deviceType != null && deviceType.isUseNotificationManagerServer()) {
            mCasioLibServerMap.put(CasioLibServer.NOTIFICATION_MANAGER_SERVER, new NotificationManagerServer(mGattClientService, this));
        }
        if (deviceType != null && deviceType.isUseScheduleTimerServer()) {
            mCasioLibServerMap.put(CasioLibServer.SCHEDULE_TIMER_SERVER, new ScheduleTimerServer(mGattClientService, this));
        }
        mCasioLibServerMap.put(CasioLibServer.RUN_MODE_LOCATION_SERVER, new RunModeLocationServer(mGattClientService, this));
    }

    public boolean hasService(GattUuid aService) {
        BluetoothGattWrapper gatt;
        synchronized (mBluetoothGattLock) {
            gatt = mBluetoothGatt;
        }
        if (gatt != null) {
            return gatt.getService(aService.getUuid()) != null;
        }
        return false;
    }

    public boolean hasCharacteristic(GattUuid aService, GattUuid aCharacteristic) {
        BluetoothGattWrapper gatt;
        synchronized (mBluetoothGattLock) {
            gatt = mBluetoothGatt;
        }
        if (gatt == null)
            return false;
        final BluetoothGattService service = gatt.getService(aService.getUuid());
        return service != null && service.getCharacteristic(aCharacteristic.getUuid()) != null;
    }

    /**
     * Service getters return null once the gatt is closed, even if the map still holds a wrapper;
     * the lock is released before the map lookup.
     */
    public RemoteGAPService getGAPService() {
        synchronized (mBluetoothGattLock) {
            if (mBluetoothGatt == null)
                return null;
        }
        return (RemoteGAPService) mRemoteGattServicesMap.get(RemoteGattService.GAP_SERVICE);
    }

    public RemoteImmediateAlertService getImmediateAlertService() {
        synchronized (mBluetoothGattLock) {
            if (mBluetoothGatt == null)
                return null;
        }
        return (RemoteImmediateAlertService) mRemoteGattServicesMap
                .get(RemoteGattService.IMMEDIATE_ALERT_SERVICE);
    }

    public RemoteLinkLossService getLinkLossService() {
        synchronized (mBluetoothGattLock) {
            if (mBluetoothGatt == null)
                return null;
        }
        return (RemoteLinkLossService) mRemoteGattServicesMap
                .get(RemoteGattService.LINK_LOSS_SERVICE);
    }

    public RemoteMoreAlertNotificationService getMoreAlertNotificationService() {
        synchronized (mBluetoothGattLock) {
            if (mBluetoothGatt == null)
                return null;
        }
        return (RemoteMoreAlertNotificationService) mRemoteGattServicesMap
                .get(RemoteGattService.MORE_ALERT_NOTIFICATION_SERVICE);
    }

    public RemoteTxPowerService getTxPowerService() {
        synchronized (mBluetoothGattLock) {
            if (mBluetoothGatt == null)
                return null;
        }
        return (RemoteTxPowerService) mRemoteGattServicesMap.get(RemoteGattService.TX_POWER_SERVICE);
    }

    public RemoteCasioWatchFeaturesService getCasioWatchFeaturesService() {
        synchronized (mBluetoothGattLock) {
            if (mBluetoothGatt == null)
                return null;
        }
        return (RemoteCasioWatchFeaturesService) mRemoteGattServicesMap
                .get(RemoteGattService.CASIO_WATCH_FEATURES_SERVICE);
    }

    public RemoteCasioPhoneAlertStatusService getCasioPhoneAlertStatusService() {
        synchronized (mBluetoothGattLock) {
            if (mBluetoothGatt == null)
                return null;
        }
        return (RemoteCasioPhoneAlertStatusService) mRemoteGattServicesMap
                .get(RemoteGattService.CASIO_PHONE_ALERT_STATUS_SERVICE);
    }

    public RemoteCasioCurrentTimeService getCasioCurrentTimeService() {
        synchronized (mBluetoothGattLock) {
            if (mBluetoothGatt == null)
                return null;
        }
        return (RemoteCasioCurrentTimeService) mRemoteGattServicesMap
                .get(RemoteGattService.CASIO_CURRENT_TIME_SERVICE);
    }

    public RemoteCasioImmediateAlertService getCasioImmediateAlertService() {
        synchronized (mBluetoothGattLock) {
            if (mBluetoothGatt == null)
                return null;
        }
        return (RemoteCasioImmediateAlertService) mRemoteGattServicesMap
                .get(RemoteGattService.CASIO_IMMEDIATE_ALERT_SERVICE);
    }

    public RemoteCasioAlertNotificationService getCasioAlertNotificationService() {
        synchronized (mBluetoothGattLock) {
            if (mBluetoothGatt == null)
                return null;
        }
        return (RemoteCasioAlertNotificationService) mRemoteGattServicesMap
                .get(RemoteGattService.CASIO_ALERT_NOTIFICATION_SERVICE);
    }

    public RemoteCasioVirtualServerService getCasioVirtualServerService() {
        synchronized (mBluetoothGattLock) {
            if (mBluetoothGatt == null)
                return null;
        }
        return (RemoteCasioVirtualServerService) mRemoteGattServicesMap
                .get(RemoteGattService.CASIO_VIRTUAL_SERVER_SERVICE);
    }

    /**
     * Server getters return null when the server was not created for this device type or the
     * servers were closed.
     */
    public BleConfigurationServer getBleConfigurationServer() {
        return (BleConfigurationServer) mCasioLibServerMap
                .get(CasioLibServer.BLE_CONFIGURATION_SERVER);
    }

    public AppControlServer getAppControlServer() {
        return (AppControlServer) mCasioLibServerMap.get(CasioLibServer.APP_CONTROL_SERVER);
    }

    private CalendarServer getCalendarServer() {
        return (CalendarServer) mCasioLibServerMap.get(CasioLibServer.CALENDAR_SERVER);
    }

    public MailServer getMailServer() {
        return (MailServer) mCasioLibServerMap.get(CasioLibServer.MAIL_SERVER);
    }

    public TimeAdjustmentServerForAlwaysConnect getTimeAdjustmentServerForAlwaysConnect() {
        return (TimeAdjustmentServerForAlwaysConnect) mCasioLibServerMap
                .get(CasioLibServer.TIME_ADJUSTMENT_SERVER_FOR_ALWAYS_CONNECT);
    }

    public ConvoyDataReceiveServer getConvoyDataReceiveServer() {
        return (ConvoyDataReceiveServer) mCasioLibServerMap
                .get(CasioLibServer.CONVOY_DATA_RECEIVE_SERVER);
    }

    public ExtendConnectingServer getExtendConnectingServer() {
        return (ExtendConnectingServer) mCasioLibServerMap
                .get(CasioLibServer.EXTEND_CONNECTING_SERVER);
    }

    public InhibitServiceDiscoveryServer getInhibitServiceDiscoveryServer() {
        return (InhibitServiceDiscoveryServer) mCasioLibServerMap
                .get(CasioLibServer.INHIBIT_SERVICE_DISCOVERY_SERVER);
    }

    public RemoteCasioAllFeaturesServer getCasioAllFeaturesServer() {
        return (RemoteCasioAllFeaturesServer) mCasioLibServerMap
                .get(CasioLibServer.ALL_FEATURES_SERVER);
    }

    public RemoteCasioMultipleAllFeaturesServer getCasioMultipleAllFeaturesServer() {
        return (RemoteCasioMultipleAllFeaturesServer) mCasioLibServerMap
                .get(CasioLibServer.MULTIPLE_ALL_FEATURES_SERVER);
    }

    public LocationAndHeightServer getLocationAndHeightServer() {
        return (LocationAndHeightServer) mCasioLibServerMap
                .get(CasioLibServer.LOCATION_AND_HEIGHT_SERVER);
    }

    public NotificationManagerServer getNotificationManagerServer() {
        return (NotificationManagerServer) mCasioLibServerMap.get(CasioLibServer.NOTIFICATION_MANAGER_SERVER);
    }

    public ScheduleTimerServer getScheduleTimerServer() {
        return (ScheduleTimerServer) mCasioLibServerMap.get(CasioLibServer.SCHEDULE_TIMER_SERVER);
    }

    public RunModeLocationServer getRunModeLocationServer() {
        return (RunModeLocationServer) mCasioLibServerMap.get(CasioLibServer.RUN_MODE_LOCATION_SERVER);
    }

    public void addOnRemoteRssiChangedListener(IOnRemoteRssiChangedListener aListener) {
        mOnRemoteRssiChangedListeners.add(aListener);
        // A new listener is sent the current history at once.
        notifyOnChangedRemoteRssi();
    }

    public void removeOnRemoteRssiChangedListener(IOnRemoteRssiChangedListener aListener) {
        mOnRemoteRssiChangedListeners.remove(aListener);
    }

    private void notifyOnChangedRemoteRssi() {
        // Copies of both the history and the listener set are taken, so listeners may add or
        // remove listeners during the callback.
        final int[] array = Arrays.copyOf(mRemoteRssiArray, mRemoteRssiArray.length);
        // 通知中にリスナが削除される場合を考え、ここでコピーする
        List<IOnRemoteRssiChangedListener> copiedSet = new ArrayList<IOnRemoteRssiChangedListener>(mOnRemoteRssiChangedListeners);
        for (IOnRemoteRssiChangedListener listener : copiedSet) {
            listener.onChangedRemoteRssi(array);
        }
    }

    private void initReadRemoteRssi() {
        // FINDME 以外は定期的に RSSI を読み出す
        cancelReadRemoteRssi();
        if (mConnectType != ConnectType.FINDME) {
            mGattClientService.schedule(
                    getScheduledType("private/read_remote_rssi"), new ReadRemoteRssiTimerTask(), 0, READ_REMOTE_RSSI_INTERVAL_MS);
        }
    }

    private void cancelReadRemoteRssi() {
        // Listeners are told of the reset, so a dropped link shows the floor value.
        Arrays.fill(mRemoteRssiArray, REMOTE_RSSI_MIN);
        notifyOnChangedRemoteRssi();
        mGattClientService.cancel(
                getScheduledType("private/read_remote_rssi"));
    }

    private void addRemoteRssi(int aRssi) {
        // Shifts right by one and drops the oldest. Example: [a, b, ..., j] plus r gives [r, a,
        // ..., i].
        for (int i = mRemoteRssiArray.length - 1; i > 0; i--) {
            mRemoteRssiArray[i] = mRemoteRssiArray[i - 1];
        }
        mRemoteRssiArray[0] = aRssi;
    }

    private boolean isReadTxPowerResponse(GattUuid aService, GattUuid aCharacteristic) {
        // FINDME polling reads Device Name, so that read counts as the poll reply; otherwise only
        // Tx Power Level does.
        if (mConnectType == ConnectType.FINDME) {
            return (aService == GattUuid.GAP_SERVICE && aCharacteristic == GattUuid.DEVICE_NAME);
        } else {
            return (aService == GattUuid.TX_POWER_SERVICE && aCharacteristic == GattUuid.TX_POWER_LEVEL);
        }
    }

    public void readyReadTxPower() {
        readyReadTxPower(false);
    }

    public void readyReadTxPowerForLongInterval() {
        readyReadTxPower(true);
    }

    /**
     * Selects what to read and how often. FINDME reads Device Name every 550 ms with a 450 ms
     * deadline. The short mode polls every 7000 ms with a 30000 ms deadline. Otherwise it polls
     * every 60000 or 120000 ms with a 50000 ms deadline.
     */
    private void readyReadTxPower(boolean aIsUseLongInterval) {
        cancelReadTxPower();
        final ConnectType currectConnectType = mConnectType;
        final int currectWfsBlefKindsOfConnection = mWfsBlefKindsOfConnection;
        final DeviceType deviceType = getDeviceType();
        // A FINDME link whose discovery found every service the device type expects is not polled
        // at all.
        if (currectConnectType == ConnectType.FINDME && mGattCallback.isDiscoveredAllServices(deviceType)) {
            return;
        }

        final GattUuid service;
        final GattUuid characteristic;
        final int afterMs;
        final int intervalMs;
        final int failTimeMs;
        if (currectConnectType == ConnectType.FINDME) {
            // FindMe 中は Device Name の読み出しで接続を確認する
            service = GattUuid.GAP_SERVICE;
            characteristic = GattUuid.DEVICE_NAME;
            afterMs = READ_TX_POWER_INTERVAL_MS_ON_FIND_ME;
            intervalMs = READ_TX_POWER_INTERVAL_MS_ON_FIND_ME;
            failTimeMs = READ_TX_POWER_FAIL_TIME_MS_ON_FIND_ME;
        } else {
            service = GattUuid.TX_POWER_SERVICE;
            characteristic = GattUuid.TX_POWER_LEVEL;
            if (deviceType != null && deviceType.isUseShortReadTxPower()
                    && (currectWfsBlefKindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_PAIRING
                    || currectWfsBlefKindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_RECONNECT
                    || currectWfsBlefKindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_RECONNECT_RETURN_SETTING)) {
                intervalMs = READ_TX_POWER_INTERVAL_MS_ON_SHORT;
                afterMs = intervalMs;
                failTimeMs = READ_TX_POWER_FAIL_TIME_MS_ON_SHORT;
            } else {
                intervalMs = (aIsUseLongInterval ? READ_TX_POWER_INTERVAL_MS_ON_LONG : READ_TX_POWER_INTERVAL_MS);
                afterMs = intervalMs;
                failTimeMs = READ_TX_POWER_FAIL_TIME_MS;
            }
        }

        // Each poll reads the characteristic and then arms a fail timer; any reply cancels it. A
        // missing gatt, service or characteristic fails at once and disconnects.
        mGattClientService.schedule(getScheduledType("private/read_tx_power_polling"),
                new Runnable() {
                    @Override
                    public void run() {
                        Log.d(Log.Tag.BLUETOOTH, "start read Tx Power.");
                        // 切断時に null になる可能性があるのでローカルに保持する
                        BluetoothGattWrapper mBluetoothGatt;
                        synchronized (mBluetoothGattLock) {
                            mBluetoothGatt = ConnectWatchClient.this.mBluetoothGatt;
                        }
                        if (mBluetoothGatt == null) {
                            Log.d(Log.Tag.BLUETOOTH, "failed read Tx Power. BluetoothGatt is null.");
                            failReadTxPower();
                            return;
                        }
                        BluetoothGattService s = mBluetoothGatt.getService(service.getUuid());
                        if (s == null) {
                            Log.d(Log.Tag.BLUETOOTH, "failed read Tx Power. Tx Power Service is null.");
                            failReadTxPower();
                            return;
                        }
                        BluetoothGattCharacteristic c = s.getCharacteristic(characteristic.getUuid());
                        if (c == null) {
                            Log.d(Log.Tag.BLUETOOTH, "failed read Tx Power. Tx Power Level is null.");
                            failReadTxPower();
                            return;
                        }
                        mBluetoothGatt.readCharacteristic(c);

                        mGattClientService.schedule(
                                getScheduledType("private/read_tx_power_fail"),
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        Log.d(Log.Tag.BLUETOOTH, "failed read Tx Power. no response.");
                                        failReadTxPower();
                                    }
                                }, failTimeMs);
                    }
                }, afterMs, intervalMs);
    }

    private void resetReadTxPowerIfNeeded() {
        final String type = getScheduledType("private/read_tx_power_polling");
        if (mGattClientService.hasTask(type)) {
            Log.d(Log.Tag.BLUETOOTH, "reset read Tx Power.");
            // Restarts in long mode only when the scheduled period is exactly 120000 ms; anything
            // else restarts in default mode, which may still pick short polling.
            if (mGattClientService.getScheduledTaskPeriod(type) == READ_TX_POWER_INTERVAL_MS_ON_LONG) {
                readyReadTxPowerForLongInterval();
            } else {
                readyReadTxPower();
            }
        }
    }


    private void cancelReadTxPower() {
        mGattClientService.cancel(
                getScheduledType("private/read_tx_power_polling"));
        // The fail timer is cancelled too, so a pending deadline from the old schedule cannot
        // disconnect.
        cancelReadTxPowerFailTimer();
    }

    private void cancelReadTxPowerFailTimer() {
        mGattClientService.cancel(getScheduledType("private/read_tx_power_fail"));
    }

    private void failReadTxPower() {
        Log.d(Log.Tag.BLUETOOTH, "failReadTxPower()");
        // Polling stops before disconnect, which acts only when the reported state is not already
        // DISCONNECTED.
        cancelReadTxPower();
        disconnect();
    }
}
