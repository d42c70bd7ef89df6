/*
 * Runs the background service that owns BLE client work for paired watches. It keeps one
 * ConnectWatchClient per device, a WatchInfo list merged from the paired-watch database with
 * devices that are advertising or connected, and a scan connector whose allowed-reconnect list is
 * recomputed on every connection change. Scan results flow into getWatchInfo, and connection
 * events come back through onConnectionStateChange, which re-evaluates the multi-connection
 * restriction and then notifies listeners. A static reboot state (NONE, POSTING, REBOOTING) links
 * requestResetBluetooth to the adapter broadcast receiver, so Bluetooth is turned off and then on
 * again. onCreate must create the handlers, helpers and scanner before receivers or scanning
 * start, and onDestroy releases them again; the rest relays air-data and watch-data events to UI
 * callback sets and stores named external objects.
 */
package com.dradania.casiolib.ble.client;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.SystemClock;

import com.dradania.casiolib.R;
import com.dradania.casiolib.airdata.AirData;
import com.dradania.casiolib.airdata.ServerCheckService;
import com.dradania.casiolib.airdata.dstinfo.CityInfo;
import com.dradania.casiolib.analytics.AWSWatchGoogleAnalyticsDataSender;
import com.dradania.casiolib.analytics.AnalyticsServer;
import com.dradania.casiolib.analytics.WatchConnectionCollectLogSenderService;
import com.dradania.casiolib.application.CasioLib;
import com.dradania.casiolib.application.WatchDataManager;
import com.dradania.casiolib.application.WatchInfo;
import com.dradania.casiolib.ble.common.IOnConnectionStateChangeListener;
import com.dradania.casiolib.ble.common.IOnExtraBleEventListener;
import com.dradania.casiolib.ble.common.ScheduledTaskService;
import com.dradania.casiolib.ble.server.GattServerService;
import com.dradania.casiolib.gts.GTSClock;
import com.dradania.casiolib.gts.TimeCorrectInfo;
import com.dradania.casiolib.location.CountryJudgmentServer;
import com.dradania.casiolib.location.LocationAndHeightManager;
import com.dradania.casiolib.location.LocationSettings;
import com.dradania.casiolib.location.RunModeLocationServer;
import com.dradania.casiolib.util.CasioLibDBHelper;
import com.dradania.casiolib.util.CasioLibPrefs;
import com.dradania.casiolib.util.CasioLibUtil;
import com.dradania.casiolib.util.Log;
import com.dradania.casiolib.util.WatchSerialGetter;
import com.dradania.eventlogger.CasioEventLog;
import com.dradania.eventlogger.CasioEventLogWatchInfo;
import com.dradania.eventlogger.CasioEventLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/**
 * GATTクライアントバックグランドタスク.
 * <p>
 */
public class GattClientService extends ScheduledTaskService {

    /**
     * 24時間タイマーが有効なPART-TIME LINKモデルの自動接続時刻間隔
     * <p>
     */
    private static final long ALWAYS_CONNECT_MODEL_AUTO_TIME_CONNECT_INTERVAL = TimeUnit.HOURS.toMillis(24);


    /**
     * バックグランドスキャンタイムアウト
     * <p>
     */
    private static final long BACKGROUND_SCAN_TIMEOUT = TimeUnit.HOURS.toMillis(48);


    /**
     * コレクションログの自動クリーンアップの起動遅延
     * <p>
     */
    private static final long CLEANUP_COLLECTION_LOG_DELAY = TimeUnit.HOURS.toMillis(12);


    /**
     * コレクションログの自動クリーンアップの起動周期
     * <p>
     */
    private static final long CLEANUP_COLLECTION_LOG_PERIOD = TimeUnit.HOURS.toMillis(12);


    /** 自動接続有効化までの遅延時間. */
    private static final long ENABLE_AUTO_CONNECTION_DELAY = 1000L;

    /** Bluetoothリブート開始までの遅延時間. */
    private static final int REBOOT_BLUETOOTH_DELAY = 500;


    /**
     * ファインドミーパケットプレフィックス
     * <p>
     */
    private static final byte[] FINDME_PACKET_PREFIX = {
            0x02, 0x01, 0x06, // (Length:2, TYPE:Flags)
            0x03, 0x03, 0x02, 0x18, // (Length:3, TYPE:Complete List of 16-bit Service Class UUIDs), Service-UUID=0x1802
            0x0E, 0x09, // (Length:E, TYPE:Complete Local Name),
    };


    /**
     * Callback fired by notifyOnServiceDestroyLifecycleCallbacks from onDestroy. It fires on the
     * full teardown path and also on the short path taken when onCreate found no Bluetooth
     * adapter. Receivers get the service instance that is being destroyed.
     */
    public interface IServiceLifecycleCallbacks {
        void onServiceDestroy(Service service);
    }


    /**
     * BroadcastIntent Action.GTSコマンド送信.
     * <p>
     */
    public static final String ACTION_GTS_COMMAND = "com.dradania.casiolib.intent.action.GTS_COMMAND";

    /**
     * BroadcastIntent Action手動メールチェック.
     * <p>
     */
    public static final String INTENT_ACTION_REQUEST_MANUAL_MAIL_CHECK = "com.dradania.casiolib.intent.action.REQUEST_MANUAL_MAIL_CHECK";

    /**
     * BroadcastIntent Extra 送信アクション.
     * <p>
     */
    public static final String EXTRA_ACTION = "action";

    /**
     * BroadcastIntent Extra 送信理由.
     * <p>
     */
    public static final String EXTRA_REASON = "reason";



    /**
     * The start helper is called before binding, so the service is also in the started state and
     * its lifetime does not rest only on this binding. With BIND_AUTO_CREATE, the bind still
     * creates the service if the start has not done so yet.
     */
    public static void bindService(Context context, ServiceConnection serviceConnection) {
        Intent intent = new Intent(context, GattClientService.class);
        CasioLibUtil.startService(context, intent);
        context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Stops the started state with an explicit intent for this class. Under platform rules, a
     * service that still has bound clients keeps running until they unbind.
     */
    private void stopService() {
        Log.d(Log.Tag.BLUETOOTH, "stopService() GattClientService");
        stopService(new Intent(this, GattClientService.class));
    }


    /**
     * ServiceにBindする際のBinder.
     * <p>
     */
    public class LocalBinder extends Binder {
        /**
         * Gives a client bound in the same process direct access to this instance. This works only
         * for local binds, where the IBinder handed to the client is this LocalBinder.
         */
        public GattClientService getService() {
            return GattClientService.this;
        }
    }


    /** ServiceにBindする際のLocalBinder. */
    private final IBinder mBinder = new LocalBinder();


    /** 全てのライフサイクルコールバックリスナセット. */
    private final Set<IServiceLifecycleCallbacks> mLifecycleCallbacksSet= Collections.newSetFromMap(new ConcurrentHashMap<>());


    /**
     * Every bind returns the same LocalBinder held in mBinder, so all local clients reach the same
     * service object.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }


    /** GATT Serverサービス. */
    private GattServerService mGattServerService = null;

    /** Bluetoothアダプタ. */
    private BluetoothAdapter mBluetoothAdapter = null;

    /** サービスのメインスレッドハンドラ. */
    private Handler mServiceHandler;

    /**
     * スキャン/接続処理用ハンドラ.
     * <p>
     * MainThread MessageQueue と分離されているスレッドを利用する.
     */
    private Handler mCallScanConnectHandler;


    /** 同期オブジェクト(mWatchInfoList). */
    private final Object mWatchInfoListLock = new Object();


    /** 接続の順番とペアリングフラグを管理するWatchInfo. */
    private final List<WatchInfo> mWatchInfoList = new ArrayList<>();

    /** WatchInfo広告状態変化コールバック. */
    private final WatchInfo.IOnAdvertiseStateChangedListener mOnAdvertiseStateChangedListener = new WatchInfo.IOnAdvertiseStateChangedListener() {
        // WatchInfo calls this when its advertising flag changes, on the handler given together
        // with the listener (mServiceHandler in this class). The change is recorded as an INFO
        // event with the device address and registered name before it is forwarded.
        @Override
        public void onChangedAdvertiseState(WatchInfo watchInfo) {
            CasioEventLog log = new CasioEventLog(
                    "(none)",
                    "GattClientService",
                    CasioEventLog.LogLevel.INFO
            );
            log.putInfo("Method", "onChangedAdvertiseState");
            log.putInfo("isAdvertising", String.valueOf(watchInfo.isAdvertising()));
            log.addWatchInfo(new CasioEventLogWatchInfo(watchInfo.getDevice().getAddress(), watchInfo.getName()));
            CasioEventLogger logger = new CasioEventLogger(mGattServerService.getGattClientService());
            logger.addLogEvent(log);

            // Forwarding comes after the event log. Listeners receive the same WatchInfo instance
            // that is held in mWatchInfoList, not a copy.
            notifyOnChangedAdvertiseState(watchInfo);
        }
    };

    /** ConnectWatchClientアクセス同期オブジェクト. */
    private final Object mConnectWatchClientListLock = new Object();

    /** 自動接続終了デバイス（起動後一度も接続されていないデバイス）. */
    private final Set<BluetoothDevice> mNotConnectedAfterBootCompletedDevices = new HashSet<>();

    /** スキャンコネクター. */
    private ScanConnectorBase mScanConnector = null;

    /**
     * スキャンコネクターリクエストモード.
     * <p>
     * 接続状況に依存しない設定情報を保持.
     */
    private ScanConnectorBase.Mode mRequestingScanConnectorMode = ScanConnectorBase.Mode.RECONNECT;

    /** リクエストスキャンコネクターRECONNECTデバイス. */
    private BluetoothDevice mRequestingScanConnectorReconnectDevice = null;

    /**
     * 内部的なスキャンコネクタ有効化フラグ.
     * <p>
     * 無効の場合、リクエストされたスキャンコネクターモードを適用しない.
     */
    private boolean mEnabledScanConnectorOnInternal = true;

    /** スキャンコネクター再接続有効デバイス. */
    private List<BluetoothDevice> mEnableReconnectDeviceList = null;

    /** 接続待機モード. */
    private volatile boolean mIsEnabledWaitForConnection = false;

    /** ロケーション設定. */
    private LocationSettings mLocationSettings = null;

    /** ロケーション設定状態変化リスナ. */
    private final LocationSettings.IOnStateChangeListener mLocationSettingsStateChangeListener = new LocationSettings.IOnStateChangeListener() {
        @Override
        public void onSettingsStateChange(boolean isLocationSettingsEnabled) {
            // Turning location on or off changes the foreground text when scanning needs location
            // settings, so the notification is rebuilt.
            updateStartForeground();
        }
    };

    /** 位置/高度管理. */
    private LocationAndHeightManager mLocationAndHeightManager = null;

    /** バックグランドスキャンタイムアウト. */
    private volatile boolean mIsBackgroundScanTimeout = false;

    /** バックグランドで接続できない旨の通知要求. */
    private volatile boolean mIsNeedCannotConnectBackgroundNotification = false;

    /** 接続中のデータ送信許可フラグ. */
    private volatile boolean mIsEnabledDataTransmitOnConnection = false;

    /** 外部オブジェクト. */
    private HashMap<String, Object> mExternalObjects = new HashMap<>();

    /** 気圧・高度UIコールバックリスナ. */
    private final Set<AirDataUserInterfaceBase> mAirDataUserInterfaceSet = Collections.newSetFromMap(new ConcurrentHashMap<AirDataUserInterfaceBase, Boolean>());

    /** 時計が提供するデータ送受信用のUIコールバック. */
    private final Set<WatchDataUserInterfaceBase> mWatchDataUserInterfaceSet = Collections.newSetFromMap(new ConcurrentHashMap<WatchDataUserInterfaceBase, Boolean>());


    /**
     * Bluetoothアダプタの状態変化を管理するBroadcastReceiver.
     * <p>
     * Bluetoothリブート後の再オンのため、状態遷移を管理.
     */
    private final BroadcastReceiver mBluetoothStateReceiver = new BroadcastReceiver() {

        /** Bluetoothオフ後、オンにするまでの遅延時間. */
        private static final int BLUETOOTH_ON_AT_OFF_DELAY = 5 * 1000;

        /** BluetoothState変化の履歴を保持 */
        private int mBeforeState = -1;

        // Context from the most recent broadcast. It is kept so that mBluetoothOnTask, which runs
        // seconds later, can check permissions with it.
        private Context mContext = null;

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra yields -1. That value matches no case, falls to default, and is then
            // stored as mBeforeState.
            final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
            Log.d(Log.Tag.BLUETOOTH, "onReceive BluetoothState state=" + state);

            // Stored before the switch because the delayed on-task reads it after this method
            // returns.
            mContext = context;

            switch (state) {
                case BluetoothAdapter.STATE_ON:
                    // STATE_ON ends any reboot cycle. The state returns to NONE and a pending
                    // re-enable posted on mServiceHandler is removed, because the adapter is
                    // already on.
                    if (sBluetoothRebootState != BluetoothRebootState.NONE) {
                        sBluetoothRebootState = BluetoothRebootState.NONE;
                        mServiceHandler.removeCallbacks(mBluetoothOnTask);
                    }

                    // Runs the full on-path: clients are told first, then the WatchInfo list is
                    // refreshed, listeners are notified, and the scanner is enabled.
                    onBluetoothStateOn();
                    break;

                case BluetoothAdapter.STATE_TURNING_OFF:
                    // If the state is still POSTING when the adapter starts turning off, the
                    // delayed disable has not run yet. The request is dropped, and the posted task
                    // then sees a state other than POSTING and returns.
                    if (sBluetoothRebootState == BluetoothRebootState.POSTING) {
                        sBluetoothRebootState = BluetoothRebootState.NONE;
                    }

                    // Off handling already runs at TURNING_OFF. In the usual ON, TURNING_OFF, OFF
                    // sequence, the STATE_OFF case finds mBeforeState equal to TURNING_OFF and
                    // does not repeat it.
                    onBluetoothStateOff();
                    break;

                case BluetoothAdapter.STATE_TURNING_ON:
                    // Nothing happens while the adapter is turning on; the later STATE_ON
                    // broadcast does the work.
                    break;

                case BluetoothAdapter.STATE_OFF:
                    // 前の状態がONの場合のみオフ処理を行う
                    if (mBeforeState == BluetoothAdapter.STATE_ON) {
                        // Covers a jump straight from ON to OFF with no TURNING_OFF broadcast in
                        // between, so the off handling still runs once.
                        onBluetoothStateOff();
                    }

                    // When the adapter reaches OFF during REBOOTING, the re-enable is scheduled
                    // after BLUETOOTH_ON_AT_OFF_DELAY (5000 ms). It uses the same task name as the
                    // delayed disable in requestResetBluetooth.
                    if (sBluetoothRebootState == BluetoothRebootState.REBOOTING) {
                        // リブート中の場合、遅延してBluetoothをオンにする.
                        schedule("private/reboot_bt", mBluetoothOnTask, BLUETOOTH_ON_AT_OFF_DELAY);
                    } else if (sBluetoothRebootState == BluetoothRebootState.POSTING) {
                        // A POSTING request that meets STATE_OFF is abandoned, because there is
                        // nothing left to turn off.
                        sBluetoothRebootState = BluetoothRebootState.NONE;
                    }
                    break;

                default:
                    break;
            }
            // Saved after the switch, so the next broadcast's STATE_OFF case compares against this
            // state.
            mBeforeState = state;
        }


        /** Bluetoothオン遅延処理. */
        private final Runnable mBluetoothOnTask = new Runnable() {
            @Override
            public void run() {
                // Without the scan and connect permissions, the task returns without enabling the
                // adapter.
                if (!CasioLibUtil.isSetBluetoothPermission(mContext)) {
                    Log.d(Log.Tag.OTHER, "GattClientService mBluetoothOnTask BLUETOOTH_CONNECT or BLUETOOTH_SCAN permission denied.");
                    return;
                }
                // Re-enables only while a reboot is still recorded; a STATE_ON broadcast that
                // arrived first has already reset the state. The state is cleared before enable(),
                // so the STATE_ON broadcast that follows skips its reboot branch.
                if (sBluetoothRebootState != BluetoothRebootState.NONE) {
                    sBluetoothRebootState = BluetoothRebootState.NONE;
                    mBluetoothAdapter.enable();
                }
            }
        };
    };


    /**
     * エアプレーンモード状態を管理するBroadcastReceiver.
     * <p>
     */
    private final BroadcastReceiver mAirPlaneModeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // "state" is the platform extra for airplane-mode changes. Only the switch to on is
            // handled; switching airplane mode off has no effect here.
            boolean airPlaneMode = intent.getBooleanExtra("state", false);
            Log.d(Log.Tag.BLUETOOTH, "onReceive AirPlane state=" + airPlaneMode);

            if (airPlaneMode) {
                onAirPlaneModeEnabled();
            }
        }
    };


    /** この時刻を過ぎるまで自動接続を無効化する時間. */
    private long mDisableAutoConnectionTime = 0;

    /** スキャンコールバック. */
    private final ScanConnectorBase.IScanCallback mScanCallback = new ScanConnectorBase.IScanCallback() {
        // Called by the scan connector for each advertisement. Part-time-link models are checked
        // for a find-me advertisement by comparing the start of the scan record with
        // FINDME_PACKET_PREFIX; any other packet counts as NORMAL. The device's WatchInfo is then
        // fetched or created, and its advertise time is updated with that connect type.
        @Override
        public void onLeScan(BluetoothDevice device, String deviceName, int rssi, byte[] scanRecord) {
            CasioLibUtil.DeviceType type = CasioLibUtil.DeviceType.getDeviceType(deviceName);
            boolean isPartTimeLinkSeries = (type != null && type.isPartTimeLink());

            // Raw packets are logged only while the overall connection state is DISCONNECTED.
            if (getConnectionState() == ConnectWatchClient.ConnectionState.DISCONNECTED) {
                Log.d(Log.Tag.BLUETOOTH, "onLeScan - client" + " device=" + device + ", name=" + deviceName +
                        ", packet=" + Arrays.toString(scanRecord));
            }

            ConnectWatchClient.ConnectType connectType = ConnectWatchClient.ConnectType.NORMAL;

            if (isPartTimeLinkSeries) {
                // Arrays.copyOf pads with zeros when the record is shorter than the prefix. A
                // short record then fails the comparison instead of throwing.
                byte[] head = Arrays.copyOf(scanRecord, FINDME_PACKET_PREFIX.length);
                if (Arrays.equals(FINDME_PACKET_PREFIX, head)) {
                    // FindMe パケット
                    connectType = ConnectWatchClient.ConnectType.FINDME;
                }
            }

            // WatchInfoリストにアドバタイズ情報を追加
            WatchInfo wi = getWatchInfo(device, deviceName);
            // The listener is attached on every packet, so an entry that getWatchInfo has just
            // created also reports advertise changes on mServiceHandler.
            wi.setOnUpdateAdvertiseStateListener(mOnAdvertiseStateChangedListener, mServiceHandler);
            wi.updateAdvertiseTime(connectType);
        }
    };



    /**
     * 自動接続時のGATTコールバック.
     * <p>
     * 対象デバイスのConnectWatchClientのGATTコールバックへ転送する.
     */
    private final BluetoothGattCallback mGattCallbackOnAutoConnect = new BluetoothGattCallback() {

        /**
         * Bluetoothイベントを処理するターゲットのGattCallbackを取得.
         *
         * @param gatt gatt
         * @return Target gatt callback (matched device)
         */
        private BluetoothGattCallback getTargetGattCallback(BluetoothGatt gatt) {
            // Finds the ConnectWatchClient whose device equals the GATT's device, under the
            // client-list lock, and returns that client's own callback. It returns null when
            // getDevice() is null or no client matches, and each forwarding method below then
            // drops the event.
            BluetoothGattCallback callback = null;
            BluetoothDevice targetDevice = gatt.getDevice();
            if (targetDevice != null) {
                synchronized (mConnectWatchClientListLock) {
                    for (ConnectWatchClient c : mConnectWatchClientList) {
                        if (targetDevice.equals(c.getDevice())) {

                            callback = c.getGattCallback();
                            break;
                        }
                    }
                }
            }
            return callback;
        }


        // The lint suppression covers the PHY callbacks, which exist only on newer API levels; the
        // platform invokes them only there.
        @SuppressLint("NewApi")
        @Override
        public void onPhyUpdate(BluetoothGatt gatt, int txPhy, int rxPhy, int status) {
            BluetoothGattCallback targetGattCallback = getTargetGattCallback(gatt);
            if (targetGattCallback != null) {
                targetGattCallback.onPhyUpdate(gatt, txPhy, rxPhy, status);
            }
        }


        @SuppressLint("NewApi")
        @Override
        public void onPhyRead(BluetoothGatt gatt, int txPhy, int rxPhy, int status) {
            BluetoothGattCallback targetGattCallback = getTargetGattCallback(gatt);
            if (targetGattCallback != null) {
                targetGattCallback.onPhyRead(gatt, txPhy, rxPhy, status);
            }
        }


        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // Every override here follows the same pattern. Events on a connection opened by the
            // auto connector are passed to the owning client's callback, so the client sees them
            // as it sees its own connections.
            BluetoothGattCallback targetGattCallback = getTargetGattCallback(gatt);
            if (targetGattCallback != null) {
                targetGattCallback.onConnectionStateChange(gatt, status, newState);
            }
        }


        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            BluetoothGattCallback targetGattCallback = getTargetGattCallback(gatt);
            if (targetGattCallback != null) {
                targetGattCallback.onServicesDiscovered(gatt, status);
            }
        }


        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            BluetoothGattCallback targetGattCallback = getTargetGattCallback(gatt);
            if (targetGattCallback != null) {
                targetGattCallback.onCharacteristicRead(gatt, characteristic, status);
            }
        }


        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            BluetoothGattCallback targetGattCallback = getTargetGattCallback(gatt);
            if (targetGattCallback != null) {
                targetGattCallback.onCharacteristicWrite(gatt, characteristic, status);
            }
        }


        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            BluetoothGattCallback targetGattCallback = getTargetGattCallback(gatt);
            if (targetGattCallback != null) {
                targetGattCallback.onCharacteristicChanged(gatt, characteristic);
            }
        }


        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            BluetoothGattCallback targetGattCallback = getTargetGattCallback(gatt);
            if (targetGattCallback != null) {
                targetGattCallback.onDescriptorRead(gatt, descriptor, status);
            }
        }


        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            BluetoothGattCallback targetGattCallback = getTargetGattCallback(gatt);
            if (targetGattCallback != null) {
                targetGattCallback.onDescriptorWrite(gatt, descriptor, status);
            }
        }


        @Override
        public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
            BluetoothGattCallback targetGattCallback = getTargetGattCallback(gatt);
            if (targetGattCallback != null) {
                targetGattCallback.onReliableWriteCompleted(gatt, status);
            }
        }


        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            BluetoothGattCallback targetGattCallback = getTargetGattCallback(gatt);
            if (targetGattCallback != null) {
                targetGattCallback.onReadRemoteRssi(gatt, rssi, status);
            }
        }


        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            BluetoothGattCallback targetGattCallback = getTargetGattCallback(gatt);
            if (targetGattCallback != null) {
                targetGattCallback.onMtuChanged(gatt, mtu, status);
            }
        }
    };


    /** 接続時計クライアントリスト. */
    private final List<ConnectWatchClient> mConnectWatchClientList = new CopyOnWriteArrayList<>();


    @Override
    public void onCreate() {
        // Nothing in this method may run before super.onCreate, which sets up the scheduling base
        // that schedule and cancel use.
        super.onCreate();
        Log.d(Log.Tag.BLUETOOTH, "onCreate() GattClientService");

        CasioEventLog log = new CasioEventLog(
                "OS",
                "GattClientService",
                CasioEventLog.LogLevel.INFO
        );
        log.putInfo("LifeCycle", "onCreate");
        CasioEventLogger logger = new CasioEventLogger(this);
        logger.addLogEvent(log);


        // The GTS clock is created and registered before the adapter check. It therefore exists on
        // the normal path and on the early return, and onDestroy relies on that in both branches.
        TimeCorrectInfo.getInstance().addLog("GattClientService#onCreate()");
        // GTS管理オブジェクトの作成
        mGTSClock = new GTSClock(this);
        addOnConnectionStateChangeListener(mGTSClock);

        // GTSテストモード設定を復元
        boolean isGlobalTimeSyncTest = CasioLibPrefs.isGlobalTimeSyncTestEnabled(this);
        TimeCorrectInfo.getInstance().addLog("CasioLibPrefs.isGlobalTimeSyncTestEnabled()=" + isGlobalTimeSyncTest);
        // The test-mode flag is always applied. The enabled flag below is only ever set to true,
        // so a stored false leaves the clock at its initial setting.
        mGTSClock.setGlobalTimeSyncTestEnabled(isGlobalTimeSyncTest);

        // GTS有効設定を復元
        boolean isGlobalTimeSyncEnabled = CasioLibPrefs.isGlobalTimeSyncEnabled(this);
        TimeCorrectInfo.getInstance().addLog("CasioLibPrefs.isGlobalTimeSyncEnabled()=" + isGlobalTimeSyncEnabled);
        if (isGlobalTimeSyncEnabled) {
            mGTSClock.setGlobalTimeSyncEnabled(true);
        }

        mBluetoothAdapter = CasioLibUtil.getBluetoothAdapter(this);
        // Without an adapter, the service keeps only the GTS clock. No handlers, receivers,
        // scanner or helper servers are created, and onDestroy takes a matching short path.
        if (mBluetoothAdapter == null) {
            Log.w(Log.Tag.BLUETOOTH, "BluetoothAdapter is null.");
            return ;
        }

        // Bound to the looper of the thread running onCreate, which for a service is the main
        // thread. Overlay calls, advertise listeners and the location helpers post their work
        // there.
        mServiceHandler = new Handler();

        // スキャン/接続用ハンドラのセットアップ
        HandlerThread thread = new HandlerThread(GattClientService.class.getSimpleName() + ":ble-handler-thread");
        // Started before getLooper(), which waits until the thread's looper exists. The thread
        // ends in onDestroy when this looper is quit.
        thread.start();
        mCallScanConnectHandler = new Handler(thread.getLooper());

        // Activityコールバックでフォアグランド監視を開始.
        CasioLib.getInstance().getActivityLifecycleCallbacks().setGattClientService(this);

        // スキャンコネクター初期化
        reloadScanConnector();
        // The order matters: reloadScanConnector must run first, because this update calls
        // setEnabledScanConnector, which dereferences mScanConnector.
        updateEnabledScanConnectorForCurrentConnection();

        // These helpers and the location objects below stay null until this point. Getters called
        // after the no-adapter return therefore yield null.
        mAnalyticsServer = new AnalyticsServer(this);
        mAWSWatchGoogleAnalyticsDataSender = new AWSWatchGoogleAnalyticsDataSender(this);
        mWatchSerialGetter = new WatchSerialGetter(this);

        // 位置情報/国判定サーバー開始.
        mLocationSettings = new LocationSettings(this);
        mLocationSettings.addListener(mLocationSettingsStateChangeListener);
        // Both location helpers receive mServiceHandler, so the handler must exist before they are
        // built.
        mLocationAndHeightManager = new LocationAndHeightManager(this, mServiceHandler);
        mCountryJudgmentServer = new CountryJudgmentServer(this, mServiceHandler);
        mCountryJudgmentServer.start();
        mGattServerService = new GattServerService(this);
        // The GATT server object is created and its onCreate is called from here; this service's
        // onDestroy calls its onDestroy.
        mGattServerService.onCreate();

        // Loads the paired watches into mWatchInfoList before the receivers can deliver state
        // changes that read the list.
        getAndUpdateWatchInfoList();

        // Registered after the handlers exist, because the state receiver removes callbacks from
        // mServiceHandler.
        registerReceiver(mBluetoothStateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));

        registerReceiver(mAirPlaneModeReceiver, new IntentFilter(Intent.ACTION_AIRPLANE_MODE_CHANGED));

        // Read once and used both for the Bluetooth reboot decision and for the air-data check
        // below.
        boolean isApplicationUpdated = CasioLibPrefs.isNewAppVersion(this);
        // If the adapter is off now, nothing is enabled here. The STATE_ON broadcast later runs
        // onBluetoothStateOn, which enables the scanner.
        if (mBluetoothAdapter.isEnabled()) {

            if (isApplicationUpdated) {
                // After an app update with permission granted, Bluetooth is rebooted instead of
                // enabling the scanner now. The STATE_ON broadcast that ends the reboot enables
                // it. If permission is missing, the scanner stays disabled.
                if (!CasioLibUtil.isSetBluetoothPermission(this)) {
                    Log.d(Log.Tag.OTHER, "GattClientService BLUETOOTH_CONNECT or BLUETOOTH_SCAN permission denied.");
                } else {
                    // アプリ更新後はBluetoothをリブートする.
                    requestResetBluetooth();
                }

            } else {
                // Existing clients are told the adapter is on, then the requested scan mode is
                // applied; that mode is RECONNECT unless a caller has changed it.
                synchronized (mConnectWatchClientListLock) {
                    for (ConnectWatchClient c : mConnectWatchClientList) {
                        c.onBluetoothStateEnabled();
                    }
                }

                setEnabledScanConnector(true);
            }
        }

        // アプリ更新後、ペアリングが1つでもある場合はエアデータ更新を確認
        if (isApplicationUpdated && hasPairingPairedWatch()) {
            // Runs whether or not Bluetooth is on, but only when at least one paired watch exists.
            Log.d(Log.Tag.OTHER, "Application is updated and has pairing watch data. Run to update air-data");

            ServerCheckService.startCheckAccess(this);
        }

        // Cleanup and send run once at start. scheduleCleanupCollectionLog then repeats the
        // cleanup every 12 hours, first 12 hours from now.
        WatchConnectionCollectLogSenderService.startActionCleanup(this);
        WatchConnectionCollectLogSenderService.startActionSend(this);

        scheduleCleanupCollectionLog();

        // Notification channels must exist before updateStartForeground posts the foreground
        // notification.
        CasioLibUtil.createNotificationChannels(this);

        updateStartForeground();

    }



    @Override
    public void onDestroy() {
        Log.d(Log.Tag.BLUETOOTH, "onDestroy() GattClientService");

        CasioEventLog log = new CasioEventLog(
                "OS",
                "GattClientService",
                CasioEventLog.LogLevel.INFO
        );
        log.putInfo("LifeCycle", "onDestroy");
        CasioEventLogger logger = new CasioEventLogger(this);
        logger.addLogEvent(log);

        // onCreate stopped after the GTS clock when there was no adapter: only that is undone.
        if (mBluetoothAdapter == null) {
            removeOnConnectionStateChangeListener(mGTSClock);
            mGTSClock.terminate();
            // Lifecycle listeners are told on this short path too, before super.onDestroy.
            notifyOnServiceDestroyLifecycleCallbacks();
            super.onDestroy();
            return;
        }

        // 自動接続機能の無効化
        setEnabledScanConnector(false);

        // GTSを停止
        removeOnConnectionStateChangeListener(mGTSClock);
        // The clock leaves the listener set before it is terminated, so no later connection event
        // reaches a terminated clock.
        mGTSClock.terminate();

        // Receivers are unregistered early, so no state broadcast can re-enable scanning or touch
        // clients during the rest of the teardown.
        unregisterReceiver(mBluetoothStateReceiver);

        unregisterReceiver(mAirPlaneModeReceiver);

        // Removes the periodic cleanup task set up by onCreate.
        cancelCleanupCollectionLog();

        if (mGattServerService != null) {
            mGattServerService.onDestroy();
        }

        // Each client is closed under the lock and the list is emptied. Unlike disconnectAll,
        // disconnect() is not called first.
        synchronized (mConnectWatchClientListLock) {
            // ConnectWatchClientを全てclose
            for (ConnectWatchClient cw : mConnectWatchClientList) {
                cw.close();
            }
            mConnectWatchClientList.clear();
        }

        if (mAnalyticsServer != null) {
            mAnalyticsServer.close();
        }

        if (mAWSWatchGoogleAnalyticsDataSender != null) {
            mAWSWatchGoogleAnalyticsDataSender.close();
        }

        if (mWatchSerialGetter != null) {
            mWatchSerialGetter.close();
        }

        if (mLocationSettings != null) {
            mLocationSettings.removeListener(mLocationSettingsStateChangeListener);
            mLocationSettings.close();
        }

        if (mLocationAndHeightManager != null) {
            mLocationAndHeightManager.close();
        }

        if (mCountryJudgmentServer != null) {
            mCountryJudgmentServer.close();
        }

        // Handlerの破棄
        mCallScanConnectHandler.getLooper().quit();
        // After the looper quits, the scan/connect thread ends. getCallScanConnectHandler then
        // returns null.
        mCallScanConnectHandler = null;

        // Activityコールバックのフォアグランド監視対象を解除
        CasioLib.getInstance().getActivityLifecycleCallbacks().setGattClientService(null);

        // Stored objects are only dropped from the map; nothing is called on them.
        mExternalObjects.clear();

        // Listeners are notified after the resources above are released and before
        // super.onDestroy.
        notifyOnServiceDestroyLifecycleCallbacks();

        // Removes notification id 6, the same id that the background-scan and Bluetooth-off paths
        // cancel.
        CasioLibUtil.cancelNotifyMessage(this, 6);
        super.onDestroy();
    }




    /**
     * ライフサイクルコールバックリスナを登録(重複は無視).
     * @param callbacks 登録するリスナ
     */
    public void addServiceLifecycleCallbacks(IServiceLifecycleCallbacks callbacks) {
        // The set is backed by a ConcurrentHashMap, so it can be called from any thread, and a
        // listener added twice is kept only once.
        mLifecycleCallbacksSet.add(callbacks);
    }


    /**
     * ライフサイクルコールバックリスナを登録解除(未登録は無視).
     * @param callbacks 登録解除するリスナ
     */
    public void removeServiceLifecycleCallbacks(IServiceLifecycleCallbacks callbacks) {
        mLifecycleCallbacksSet.remove(callbacks);
    }


    /**
     * ライフサイクルコールバックを発火.
     */
    private void notifyOnServiceDestroyLifecycleCallbacks() {
        // Iterates the live concurrent set, whose iterator tolerates changes. A listener that
        // removes itself inside the callback does not break the loop.
        for (IServiceLifecycleCallbacks c : mLifecycleCallbacksSet) {
            c.onServiceDestroy(this);
        }
    }


    /**
     * 必要な場合、現在の状態を表示してフォアグラウンドサービスを開始する.
     * <p>
     * フォアグラウンドサービスが不要で、バックグランド接続が無効の場合は何もしない.<br>
     * ペアリング済みの時計が無い場合はフォアグラウンドを停止する.
     */
    public void updateStartForeground() {

        // When the platform helper says no foreground service is required, a notification is kept
        // only if background connection is configured and a paired watch exists; with no pairing,
        // foreground is stopped and its notification removed. When foreground is required, both
        // checks are skipped and a notification is always posted.
        if (!CasioLibUtil.isNeedStartForegroundService()) {
            // バックグランド接続無しの場合
            if (!CasioLib.getInstance().getConfig().mEnableBackgroundConnection) {
                return ;
            }

            // ペアリングが無い場合は停止
            if (!hasPairingPairedWatch()) {
                stopForeground(true);
                return ;
            }
        }

        String openString;
        // Text priority is: migration finished, then adapter off (including during a reboot, when
        // isBluetoothAdapterEnabled is false), then the aggregate connection state, then location.
        if (CasioLibUtil.getDataMigrationCompletioFlg()) {
            openString = getString(R.string.transfer_to_casio_watches_complete);
        } else if (isBluetoothAdapterEnabled() == false) {
            openString = getString(R.string.lib_please_activate_bluetooth);
        } else {

            ConnectWatchClient.ConnectionState connectionState = getConnectionState();
            if (connectionState == ConnectWatchClient.ConnectionState.CONNECTED) {
                openString = getString(R.string.lib_connected);
            } else if (connectionState == ConnectWatchClient.ConnectionState.CONNECTING) {
                openString = getString(R.string.lib_connecting);
            } else {
                // If scanning does not need location, the waiting text is shown. Otherwise a
                // disabled location setting asks the user to turn it on, and a null
                // mLocationSettings falls through to the waiting text.
                if (!CasioLibUtil.isNeedLocationSettingsForScan()) {
                    openString = getString(R.string.lib_waiting_for_connection);

                } else if (mLocationSettings != null && mLocationSettings.isEnabled() == false) {
                    openString = getString(R.string.lib_please_activate_location);

                } else {
                    openString = getString(R.string.lib_waiting_for_connection);
                }
            }
        }

        Log.d(Log.Tag.OTHER, "startForeground: " + getClass().getName());
        // Posting again with new text replaces the notification the helper showed before.
        CasioLibUtil.startForeground(this, openString, false);
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent skips all action handling and goes straight to the superclass.
        if (intent != null) {
            String action = intent.getAction();
            Log.d(Log.Tag.OTHER, "GattClientService onStartCommand() ation=" + action);

            if (INTENT_ACTION_REQUEST_MANUAL_MAIL_CHECK.equals(action)) {
                // The manual mail-check action is still accepted as a start intent, but it is only
                // logged.
                Log.w(Log.Tag.OTHER, "Unsupported manual mail check action.");

            } else if (AppControlServer.getActionRegisterAppControl(this).equals(action)) {
                // The register action goes to the app-control server of every client in the list,
                // including clients that are not connected; clients without a server are skipped.
                synchronized (mConnectWatchClientListLock) {
                    for (ConnectWatchClient cwc : mConnectWatchClientList) {
                        AppControlServer appControlServer = cwc.getAppControlServer();
                        if (appControlServer != null) {
                            appControlServer.onReceiveActionRegisterAppControl(intent);
                        }
                    }
                }
            } else if (ACTION_GTS_COMMAND.equals(action)) {
                // 各種GTSコマンド受信.
                mGTSClock.onCommand(intent, getConnectionState());

            } else if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
                // Boot completion arrives as a start intent, and onBootCompleted decides whether
                // auto connect is held back.
                onBootCompleted();

            }
        }

        return super.onStartCommand(intent, flags, startId);
    }


    /**
     * GATT Serverサービスを取得.
     * @return GATT Serverサービス
     */
    public GattServerService getGattServerService() {
        return mGattServerService;
    }


    public Handler getServiceHandler() {
        return mServiceHandler;
    }


    /**
     * Handler for the dedicated scan/connect thread. It is null after onDestroy, and it is never
     * set when onCreate returned early for lack of an adapter.
     */
    Handler getCallScanConnectHandler() {
        return mCallScanConnectHandler;
    }


    /**
     * Overlay画面を表示.
     * <p>
     * serviceHandler上でCasioLibの処理を呼び出す.
     */
    void showOverlay() {
        // Posted to mServiceHandler, so the overlay call runs on the main thread whatever thread
        // calls this method. The update and close methods below follow the same rule.
        mServiceHandler.post(new Runnable() {
            @Override
            public void run() {
                CasioLib.getInstance().showOverlay();
            }
        });
    }

    /**
     * Overlay画面のクローズ時間を更新.
     * <p>
     * serviceHandler上でCasioLibの処理を呼び出す.
     */
    void updateOverlayCloseTime() {
        mServiceHandler.post(new Runnable() {
            @Override
            public void run() {
                CasioLib.getInstance().updateOverlayCloseTime();
            }
        });
    }

    /**
     * Overlay画面を閉じる.
     * <p>
     * serviceHandler上でCasioLibの処理を呼び出す.
     */
    void closeOverlay() {
        mServiceHandler.post(new Runnable() {
            @Override
            public void run() {
                CasioLib.getInstance().closeOverlay();
            }
        });
    }



    // ////////////////////////////////////////////////////////////
    // Bluetooth
    private static volatile BluetoothRebootState sBluetoothRebootState = BluetoothRebootState.NONE;


    /**
     * Bluetooth有効状態を取得.
     * @param context コンテキスト
     * @return true:ブルートゥースON時(リブート中を含む)
     */
    public static boolean isBluetoothEnabled(Context context) {
        Log.d(Log.Tag.BLUETOOTH, "isBluetoothEnabled() state=" + sBluetoothRebootState);

        // Any reboot state other than NONE counts as on, so callers of this static check see
        // Bluetooth as enabled across the off phase of a reboot.
        if (sBluetoothRebootState != BluetoothRebootState.NONE) {
            return true;
        }

        BluetoothAdapter adapter = CasioLibUtil.getBluetoothAdapter(context);
        // TURNING_ON also counts as enabled here, unlike isBluetoothAdapterEnabled, which needs
        // isEnabled() and no reboot in progress.
        int bluetoothState = adapter.getState();
        return (BluetoothAdapter.STATE_TURNING_ON == bluetoothState || BluetoothAdapter.STATE_ON == bluetoothState);
    }


    /**
     * Bluetoothアダプタを取得.
     * @return Bluetoothアダプタ
     */
    public BluetoothAdapter getBluetoothAdapter() {
        return mBluetoothAdapter;
    }


    /**
     * ブルートゥースオン状態取得.
     * @return 有効状態(true/false)
     */
    boolean isBluetoothAdapterEnabled() {
        // Uses the service's own adapter field; it is false when onCreate found no adapter.
        return isBluetoothAdapterEnabled(mBluetoothAdapter);
    }


    /**
     * ブルートゥースオン状態取得(リブート中は無効扱い).
     * @param bluetoothAdapter ブルートゥースアダプタ
     * @return 有効状態(true/false)
     */
    boolean isBluetoothAdapterEnabled(BluetoothAdapter bluetoothAdapter) {
        // This is the opposite of the static check during a reboot: POSTING or REBOOTING makes it
        // false. As a result, the foreground text shows Bluetooth off and getConnectedDeicesOnFW
        // returns an empty list.
        return (sBluetoothRebootState == BluetoothRebootState.NONE && bluetoothAdapter != null && bluetoothAdapter.isEnabled());
    }


    /**
     * Bluetoothのリブートを要求.
     * <p>
     * Bluetoothがオンの場合、遅延してBluetoothをオフにし、
     * オフ完了後に再度オンにする.
     */
    public void requestResetBluetooth() {
        // Only an adapter that is fully on is rebooted. Any other state returns at once and leaves
        // the reboot state untouched.
        final int state = mBluetoothAdapter.getState();
        Log.d(Log.Tag.BLUETOOTH, "post requestResetBluetooth() state=" + state);

        if (state != BluetoothAdapter.STATE_ON) {
            Log.d(Log.Tag.BLUETOOTH, "cancel requestResetBluetooth state=" + state);
            return ;
        }

        // ミリ秒遅延処理
        sBluetoothRebootState = BluetoothRebootState.POSTING;
        // POSTING is set before scheduling. During the REBOOT_BLUETOOTH_DELAY of 500 ms,
        // isBluetoothEnabled reports on while isBluetoothAdapterEnabled reports off.
        schedule("private/reboot_bt", new Runnable() {

            @Override
            public void run() {
                // If a broadcast turned the adapter off or on in the meantime, it has reset the
                // state and this task does nothing.
                if (sBluetoothRebootState != BluetoothRebootState.POSTING) {
                    return ;
                }

                int state = mBluetoothAdapter.getState();

                boolean result = false;
                // The adapter state is read again because it may have changed during the delay;
                // disable() is called only if it is still ON.
                if (state == BluetoothAdapter.STATE_ON) {
                    result = mBluetoothAdapter.disable();
                }
                // On success the state moves to REBOOTING, which the STATE_OFF broadcast turns
                // into the delayed re-enable. On failure it returns to NONE.
                sBluetoothRebootState = result ? BluetoothRebootState.REBOOTING : BluetoothRebootState.NONE;

                if (false == result) {
                    // Bluetoothオフ失敗時はオフ状態として通知
                    notifyOnBluetoothStateChange(BluetoothAdapter.STATE_OFF);
                }

                Log.d(Log.Tag.OTHER, "requestResetBluetooth state=" + state + ", changed=" + result);
            }
        }, REBOOT_BLUETOOTH_DELAY);
    }



    // ////////////////////////////////////////////////////////////
    // WatchInfo管理


    /**
     * WatchInfoを取得.
     * @param device デバイス
     * @return 接続順を管理するWatchInfo
     */
    public WatchInfo getWatchInfo(BluetoothDevice device) {
        // Without the Bluetooth permission, device.getName() is not called and an empty name is
        // passed. The two-argument overload then matches entries by address.
        String deviceName = CasioLibUtil.isSetBluetoothPermission(this) ? device.getName() : "";
        return getWatchInfo(device, deviceName);
    }


    /**
     * WatchInfoを取得(リストに無い場合は追加).
     * @param device デバイス
     * @param deviceName デバイス名
     * @return 接続順を管理するWatchInfo
     */
    private WatchInfo getWatchInfo(BluetoothDevice device, String deviceName) {
        // The whole lookup runs under mWatchInfoListLock, so a scan callback and a database
        // refresh cannot both insert the same device.
        synchronized (mWatchInfoListLock){
            WatchInfo info = null;

            int idx = -1;
            // Without permission, the list is searched by address and nothing is created for an
            // unknown device. info stays null, and null is returned.
            if (!CasioLibUtil.isSetBluetoothPermission(this)) {
                // addressで比較
                for (WatchInfo wi : mWatchInfoList) {
                    if (device.getAddress().equals(wi.getDevice().getAddress())) {
                        info = wi;
                        idx = mWatchInfoList.indexOf(info);
                        break;
                    }
                }

            } else {
                // With permission, a candidate is built and matched through indexOf, which uses
                // WatchInfo.equals. The candidate is inserted only when no equal entry exists.
                info = new WatchInfo(device, deviceName);
                // deviceで比較
                idx = mWatchInfoList.indexOf(info);
            }

            if (idx < 0) {
                // 追加
                if (info != null) {
                    mWatchInfoList.add(info);
                }

            } else {
                // 更新
                info = mWatchInfoList.get(idx);
                // An existing entry keeps its identity; only its device name is replaced, and only
                // when the new name is non-null and differs.
                if (deviceName != null && !deviceName.equals(info.getDeviceName())) {
                    Log.d(Log.Tag.BLUETOOTH, "WatchInfo replace deviceName. before=" + info.getDeviceName() + ", after=" + deviceName );
                    info.setDeviceName(deviceName);
                }
            }

            return info;
        }
    }



    /**
     * WatchInfoリストを取得(DB登録情報).
     * <p>
     * 内部的にWatchInfoリストのリフレッシュを行う.
     * 未登録でもアドバタイズ中または接続中のWatchInfoは保持する.
     * @return 登録情報リスト
     */
    public List<WatchInfo> getAndUpdateWatchInfoList() {
        // Rebuilds the list from the database while keeping the in-memory WatchInfo objects. The
        // old entries are copied, the list is replaced by the paired rows, and each old object
        // then either takes the slot of its equal database row or is appended. It is appended only
        // while it is advertising or its client is not disconnected.
        synchronized (mWatchInfoListLock) {
            List<WatchInfo> sourceWatchInfoList = new ArrayList<>(mWatchInfoList);
            mWatchInfoList.clear();
            CasioLibDBHelper database = CasioLib.getInstance().getDBHelper();
            mWatchInfoList.addAll(database.getPairedWatchInfoList());

            for (WatchInfo info : sourceWatchInfoList) {
                // The listener is cleared first, so an object added back below is attached exactly
                // once and a dropped object stops reporting.
                info.setOnUpdateAdvertiseStateListener(null, null); // 多重登録解除の為
                int idx = mWatchInfoList.indexOf(info);

                // The check below calls getConnectWatchClient, which creates a client for the
                // device when none exists. This refresh can therefore add entries to the client
                // list.
                if (idx < 0) {
                    // 未登録の場合、アドバタイズ中または接続中の情報のみ保持.
                    if (info.isAdvertising() || getConnectWatchClient(info.getDevice()).getConnectionState() != ConnectWatchClient.ConnectionState.DISCONNECTED) {
                        info.setOnUpdateAdvertiseStateListener(mOnAdvertiseStateChangedListener, mServiceHandler);
                        info.setAdvertiseTime(info);
                        mWatchInfoList.add(info);
                    }
                    continue ;
                }

                // 登録済みの場合
                mWatchInfoList.remove(idx);
                // The old object takes the database row's slot and that row object is discarded.
                // Database order is kept, and holders of the old reference still see the listed
                // instance.
                mWatchInfoList.add(idx, info);

                // アドバタイズ状態の更新用リスナ登録
                info.setOnUpdateAdvertiseStateListener(mOnAdvertiseStateChangedListener, mServiceHandler);
                info.setAdvertiseTime(info);
            }

            // Returns a copy, so callers can iterate it without holding the lock.
            return new ArrayList<>(mWatchInfoList);
        }
    }


    /**
     * 接続順番が最も大きいデバイスを取得.
     * @return 接続順番が最も大きいデバイス
     */
    private BluetoothDevice getTopConnectedOrderDevice() {
        // Walks a fresh copy of the list, which also refreshes it from the database, and picks the
        // highest connected order. Ties keep the earlier entry, and an empty list gives null.
        // Example: orders 2, 5, 5 select the first watch with 5. The nested call takes the same
        // lock again, which Java monitors allow.
        synchronized (mWatchInfoListLock) {
            WatchInfo topConnectedWatchInfo = null;
            for (WatchInfo wi : getAndUpdateWatchInfoList()) {
                if (topConnectedWatchInfo == null || topConnectedWatchInfo.getConnectedOrder() < wi.getConnectedOrder()) {
                    topConnectedWatchInfo = wi;
                }
            }
            return (topConnectedWatchInfo != null ? topConnectedWatchInfo.getDevice() : null);
        }
    }


    /**
     * ペアリングが１つでもあるかチェック.
     *　<p>
     * @return true: ペアリング済み時計あり
     */
    public boolean hasPairingPairedWatch() {
        // Reads the database directly, not mWatchInfoList, so unpaired advertising entries do not
        // count.
        synchronized (mWatchInfoListLock) {
            CasioLibDBHelper database = CasioLib.getInstance().getDBHelper();
            return !database.getPairedWatchInfoList().isEmpty();
        }
    }


    /**
     * 全てのペアリング済み時計との接続確認.
     * @return true: 全て接続状態
     */
    boolean isConnectedAllPairedWatch() {
        // Returns true when the database has no paired watches. It fetches or creates each paired
        // watch's client, so the check can add disconnected clients.
        synchronized (mWatchInfoListLock) {
            CasioLibDBHelper database = CasioLib.getInstance().getDBHelper();
            List<WatchInfo> pairedWatchInfoList = database.getPairedWatchInfoList();

            for (WatchInfo i : pairedWatchInfoList) {
                ConnectWatchClient c = getConnectWatchClient(i.getDevice());
                if (c.getConnectionState() != ConnectWatchClient.ConnectionState.CONNECTED) {
                    return false;
                }
            }
            return true;
        }
    }


    /**
     * 指定されたWatchInfoの接続時刻と接続順序を更新する.
     * @param watchInfo 対象 WatchInfo
     * @param kindsOfConnection 接続の種類
     */
    void updateWatchInfoConnectedTime(WatchInfo watchInfo, int kindsOfConnection) {
        synchronized (mWatchInfoListLock) {
            // The connected time comes from TimeCorrectInfo's clock.
            watchInfo.setConnectedTime(TimeCorrectInfo.getInstance().currentTimeMillis());

            // 特定の接続の種類を除き、接続順を更新.
            switch (kindsOfConnection) {
                // Auto time connections, their non-part-time variant and unknown kinds leave the
                // order unchanged. A background time sync therefore does not make a watch the top
                // device for the multi-connection restriction.
                case RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_AUTO_TIME_CONNECTION:
                case RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_AUTO_TIME_CONNECTION_NOT_PARTTIME:
                case RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_UNKNOWN:
                    break;

                default:
                    // 接続順の更新(最大値を設定)
                    int latestOrder = 0;
                    // latestOrder ends up one above the highest order among the other entries.
                    // Example: other orders 0, 3 and 1 give 4; with no other entries it stays 0.
                    for (WatchInfo info : mWatchInfoList) {
                        if (info.equals(watchInfo) == false) {
                            if (latestOrder <= info.getConnectedOrder()) {
                                latestOrder = info.getConnectedOrder() + 1;
                            }
                        }
                    }
                    watchInfo.setConnectedOrder(latestOrder);

                    // 他の接続済みデバイスの接続順をその後ろに並べ直す
                    List<WatchInfo> connectedWatchList = new ArrayList<>();
                    // Every other CONNECTED watch is then placed above this one, keeping their
                    // relative order. Example: this watch gets 4, and connected watches at 1 and 3
                    // become 5 and 6, so the watch that just connected ranks below them.
                    for (ConnectWatchClient cw : getConnectWatchClientList()) {
                        if (cw.getConnectionState() == ConnectWatchClient.ConnectionState.CONNECTED
                                && !cw.getDevice().equals(watchInfo.getDevice())) {
                            connectedWatchList.add(getWatchInfo(cw.getDevice()));
                        }
                    }
                    Collections.sort(connectedWatchList, new Comparator<WatchInfo>() {
                        @Override
                        public int compare(WatchInfo w0, WatchInfo w1) {
                            return w0.getConnectedOrder() - w1.getConnectedOrder();
                        }
                    });

                    for (int i = 0; i < connectedWatchList.size(); i++) {
                        int newConnectedOrder = latestOrder + 1 + i;
                        connectedWatchList.get(i).setConnectedOrder(newConnectedOrder);
                        // Each renumbered watch is persisted only if paired. saveWatchInfo reloads
                        // mWatchInfoList every time, which is harmless here because the loop runs
                        // over the local copy.
                        updateWatchInfo(connectedWatchList.get(i));
                    }
                    break;
            }

            updateWatchInfo(watchInfo);
        }
    }


    /**
     * 指定されたWatchInfoの接続順序を最新の位置に設定する.
     * @param watchInfo 接続順を変更する対象 WatchInfo
     */
    public void setWatchInfoConnectedOrderToLatest(WatchInfo watchInfo) {
        // Uses the same highest-plus-one rule as updateWatchInfoConnectedTime, but does not move
        // connected watches above it, so this watch becomes the top device. The scanner is then
        // re-evaluated, because the top device decides who may reconnect under the restriction.
        int latestOrder = 0;
        for (WatchInfo info : mWatchInfoList) {
            if (info.equals(watchInfo) == false) {
                if (latestOrder <= info.getConnectedOrder()) {
                    latestOrder = info.getConnectedOrder() + 1;
                }
            }
        }
        watchInfo.setConnectedOrder(latestOrder);
        updateWatchInfo(watchInfo);

        updateEnabledScanConnectorForCurrentConnection();
    }


    /**
     * 時計の登録名を適切に更新.
     * <p>
     * 未登録の時計のみ変更する.<br>
     * 登録済みの名前と重なる場合は末尾に番号を付加.
     * @param watchInfo 時計
     */
    private void updateWatchInfoName(WatchInfo watchInfo) {
        synchronized (mWatchInfoListLock){
            // The advertised device name is the base for numbered names, while the limited-length
            // branch starts from the current registered name.
            String name = watchInfo.getDeviceName();
            CasioLibUtil.DeviceType deviceType = CasioLibUtil.DeviceType.getDeviceType(name);

            // Paired watches keep their registered name, and models with no known device type are
            // left alone.
            if (watchInfo.isPaired() || deviceType == null) {
                return ;

            } else if (deviceType.isLimitedWatchName()) {
                // 名前の文字数制限がある機種
                String limitedWatchName = updateLimitedWatchName(deviceType, watchInfo.getName());
                watchInfo.setName(limitedWatchName);

            } else {
                // Tries name, name(2), name(3) and so on until no paired entry uses the candidate.
                // Example: with X and X(2) taken, the watch becomes X(3).
                int index = 1;
                while (true) {
                    String candidateName;
                    if (index == 1) {
                        candidateName = name;
                    } else {
                        candidateName = name + "(" + index + ")";
                    }

                    // 重複チェック
                    boolean isNameOverlap = false;
                    // Only paired entries count as taken; an unpaired advertising watch with the
                    // same name does not block a candidate.
                    for (WatchInfo info : mWatchInfoList) {
                        if (info.isPaired() && candidateName.equals(info.getName())) {
                            isNameOverlap = true;
                            break;
                        }
                    }

                    if (isNameOverlap) {
                        ++index;

                    } else {
                        // 重複の無い名前で登録名を更新し、ループ終了.
                        watchInfo.setName(candidateName);
                        break;
                    }
                }
            }
        }
    }


    /**
     * 文字数制限のある時計の登録名を作成.
     * <p>
     * 登録済みの名前と重なる場合は、制限文字数-2 に丸めた名前に "_番号" を付加する.
     * 番号が9に達した場合は重複を確認せずに採用する.
     * @param deviceType デバイス種別
     * @param name 名称候補
     * @return name, name_2, ...
     */
    private String updateLimitedWatchName(CasioLibUtil.DeviceType deviceType, String name) {
        if (name == null) {
            return null;
        }

        // Two characters are reserved for the _n suffix, so a suffixed name fits the limit.
        // Example: a limit of 8 truncates to 6 characters, giving ABCDEF_2. The suffix stays a
        // single digit because the loop stops at 9.
        int limitedLength = CasioLibUtil.getLimitedWatchNameLength(deviceType) - 2;
        String truncatedName = name.length() <= limitedLength ? name : name.substring(0, limitedLength);

        // 登録済みリストと重複判定
        synchronized (mWatchInfoListLock){
            int index = 1;
            while (true) {
                String candidateName;
                if (index == 1) {
                    // The first candidate is the full, untruncated name; truncation applies only
                    // once a suffix is added.
                    candidateName = name;
                } else {
                    candidateName = truncatedName + "_" + index;
                }

                boolean isNameOverlap = false;
                // From index 9 on, the overlap check is skipped, so the loop returns truncated_9
                // at the latest after trying indexes 1 to 8. It always ends.
                if (index < 9) {
                    for (WatchInfo info : mWatchInfoList) {
                        if (info.isPaired() && candidateName.equals(info.getName())) {
                            isNameOverlap = true;
                            break;
                        }
                    }
                }

                if (!isNameOverlap) {
                    return candidateName;
                }
                ++index;
            }
        }
    }


    /**
     * 時計情報 保存.
     * @param watchInfo 保存対象
     */
    public void saveWatchInfo(WatchInfo watchInfo) {

        CasioLibDBHelper database = CasioLib.getInstance().getDBHelper();

        // The name is settled before the write, and updateWatchInfoName changes it only while the
        // watch is unpaired.
        updateWatchInfoName(watchInfo);

        database.insertOrUpdatePairedWatchInfo(watchInfo);
        // Reloading makes mWatchInfoList match the database row just written.
        getAndUpdateWatchInfoList(); //更新(再取得)
    }


    /**
     * 時計情報更新(ペアリング済みの場合のみ).
     * @param watchInfo 更新対象
     */
    public void updateWatchInfo(WatchInfo watchInfo) {
        // Unpaired watches are never written, so order and time changes to them stay in memory
        // only.
        if (watchInfo.isPaired()) {
            saveWatchInfo(watchInfo);
        }
    }


    /**
     * 時計情報削除.
     * @param device 削除対象デバイス
     */
    public void deleteWatchInfo(BluetoothDevice device) {
        // With the Bluetooth permission, getWatchInfo creates an unpaired entry for an unknown
        // device, and the delete then removes it again.
        deleteWatchInfo(getWatchInfo(device));
    }


    /**
     * 時計情報削除.
     * @param watchInfo 削除対象
     */
    public void deleteWatchInfo(WatchInfo watchInfo) {
        // ペアリング解除のフラグも保存
        CasioLibPrefs.setClearAppPairing(this, true);

        synchronized (mWatchInfoListLock) {
            CasioLibDBHelper database = CasioLib.getInstance().getDBHelper();
            // The database row, the in-memory entry, any pending reconnect in the scanner, the
            // allowed-reconnect list and the post-boot pending set are all cleared while
            // mWatchInfoListLock is held.
            database.deletePairedWatch(watchInfo);
            mWatchInfoList.remove(watchInfo);

            // 再接続の対象から削除
            mScanConnector.cancelReconnect(watchInfo.getDevice());
            if (mEnableReconnectDeviceList != null) {
                mEnableReconnectDeviceList.remove(watchInfo.getDevice());
            }
            // Rebuilds the scanner when this was the last watch pending since boot.
            removeNotConnectedAfterBootCompletedDevice(watchInfo.getDevice());
        }

        // Deleting the last pairing can stop foreground, so the notification state is recomputed.
        updateStartForeground();
    }


    /**
     * 移行先アプリがインストールされているか確認.
     * @return インストール済みか否か
     */
    public boolean checkCasioWatchAppInstall() {
        Uri uri = Uri.parse("watches-transfer://transfer.app.example");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // True when some installed activity handles VIEW for this URI. On recent Android versions,
        // package visibility rules hide handlers that the manifest does not declare in its
        // queries.
        return intent.resolveActivity(getPackageManager()) != null;
    }


    // ////////////////////////////////////////////////////////////
    // 自動接続/スキャン


    /**
     * 現在のスキャンモード、再接続デバイスを保持したまま
     * スキャンコネクタを作り直す.
     */
    public void reloadScanConnector() {
        Log.d(Log.Tag.BLUETOOTH, "called public scan api. reloadScanConnector()");

        // 現スキャン属性保存
        ScanConnectorBase.Mode mode = ScanConnectorBase.Mode.STOP;
        List<BluetoothDevice> reconnectDeviceList = null;
        // Saves the old connector's mode and reconnect list, stops it, and builds a new connector
        // with the same settings. On the first call there is no old connector, so the new one is
        // set to STOP with a null list.
        if (mScanConnector != null) {
            mode = mScanConnector.getMode();
            reconnectDeviceList = mScanConnector.getReconnectDeviceList();
            // The old connector is stopped with mEnableReconnectDeviceList, while the new one
            // receives the old connector's own list.
            mScanConnector.setMode(ScanConnectorBase.Mode.STOP, mEnableReconnectDeviceList);
        }

        // 新スキャナ生成＆属性の反映
        boolean enableAutoConnect = CasioLibPrefs.isUseAutoConnect(this);
        // The auto connector is used only when the preference allows it and isEnableUseConnectAuto
        // reports no watch still pending since boot, or the background timeout has passed.
        // Otherwise the manual connector is used. Only the auto connector receives
        // mGattCallbackOnAutoConnect.
        if (enableAutoConnect && isEnableUseConnectAuto()) {
            mScanConnector = new AutoScanConnector(this, mScanCallback, mCallScanConnectHandler, mGattCallbackOnAutoConnect);
        } else {
            mScanConnector = new ManualScanConnector(this, mScanCallback, mCallScanConnectHandler);
        }

        mScanConnector.setMode(mode, reconnectDeviceList);
    }


    /**
     * スキャンコネクターモード設定.
     * @param mode 設定するモード
     */
    public void setScanConnectorMode(ScanConnectorBase.Mode mode) {
        Log.d(Log.Tag.BLUETOOTH, "called public scan api. setScanConnectorMode()" +
                " mode=" + mode + ", enabledInternal=" + mEnabledScanConnectorOnInternal + ", enableReconnectDeviceList=" + mEnableReconnectDeviceList);

        // The request is stored even while scanning is disabled internally, so a later
        // setEnabledScanConnector(true) can apply it. A plain mode request also clears any single
        // reconnect device.
        mRequestingScanConnectorMode = mode;
        mRequestingScanConnectorReconnectDevice = null;

        if (mEnabledScanConnectorOnInternal) {
            // Applied at once only while scanning is enabled internally, with the allowed list
            // computed last.
            mScanConnector.setMode(mode, mEnableReconnectDeviceList);
        }
    }


    /**
     * スキャンコネクター RECONNECTモード設定.
     * @param device 再接続するデバイス
     */
    public void setScanConnectorReconnectMode(BluetoothDevice device) {
        Log.d(Log.Tag.BLUETOOTH, "called public scan api. setScanConnectorReconnectMode()" +
                " device=" + device + ", enabledInternal=" + mEnabledScanConnectorOnInternal + ", enableReconnectDeviceList=" + mEnableReconnectDeviceList);

        mRequestingScanConnectorMode = ScanConnectorBase.Mode.RECONNECT;
        // A single requested device replaces mEnableReconnectDeviceList whenever the scanner is
        // enabled, until the next setScanConnectorMode clears it.
        mRequestingScanConnectorReconnectDevice = device;

        if (mEnabledScanConnectorOnInternal) {
            List<BluetoothDevice> reconnectDeviceList = new ArrayList<>();
            reconnectDeviceList.add(device);
            mScanConnector.setMode(ScanConnectorBase.Mode.RECONNECT, reconnectDeviceList);
        }
    }



    /**
     * スキャンコネクターの有効化.
     * @param enable trueで有効
     */
    private void setEnabledScanConnector(boolean enable) {
        // Reuses the last stored allowed list, so turning scanning off and on keeps the
        // restriction computed by updateEnabledScanConnectorForCurrentConnection.
        setEnabledScanConnector(enable, mEnableReconnectDeviceList);
    }


    /**
     * スキャンコネクタの有効化.
     * <p>
     * 有効の場合はリクエストされたモードを適用し、無効の場合は停止する.
     * @param enable trueで有効
     * @param enableReconnectDeviceList 再接続が有効なデバイス
     */
    private void setEnabledScanConnector(boolean enable, List<BluetoothDevice> enableReconnectDeviceList) {
        Log.d(Log.Tag.BLUETOOTH, "called private scan api. setEnabledScanConnector()" +
                " requestingMode=" + mRequestingScanConnectorMode +
                ", requestingDevice=" + mRequestingScanConnectorReconnectDevice +
                ", enable=" + enable + ", enableReconnectDeviceList=" + enableReconnectDeviceList);

        // Both fields are written even when disabling, so a later enable sees this list.
        mEnabledScanConnectorOnInternal = enable;

        mEnableReconnectDeviceList = enableReconnectDeviceList;

        if (enable) {
            // リクエストされたモードを開始
            if (mRequestingScanConnectorReconnectDevice == null) {
                // A null list is passed on unchanged; from the multi-connection path, null means
                // no restriction.
                mScanConnector.setMode(mRequestingScanConnectorMode, enableReconnectDeviceList);
            } else {
                // A requested single device takes precedence over the computed allowed list.
                List<BluetoothDevice> deviceList = new ArrayList<>();
                deviceList.add(mRequestingScanConnectorReconnectDevice);
                mScanConnector.setMode(mRequestingScanConnectorMode , deviceList);
            }

        } else {
            mScanConnector.setMode(ScanConnectorBase.Mode.STOP, enableReconnectDeviceList);
        }
    }


    /**
     * 現在の接続状況を踏まえたスキャンコネクタ設定の更新.
     * <p>
     * 接続中のデバイスがある場合はスキャンを停止する.<br>
     * マルチ接続制限時は再接続対象のデバイスを絞り込む.<br>
     * マルチ接続可能な場合は制限なしで有効にする.
     */
    public void updateEnabledScanConnectorForCurrentConnection() {

        // マルチ接続制限の有無
        boolean isRestrictMultiConnection = CasioLibPrefs.isRestrictMultiConnection(this);

        // 現在の接続状況
        boolean hasConnectingModel = false; // 接続中のモデルあり
        // Set for any CONNECTED watch whose model is not an always-connect part-time-link type.
        boolean hasConnectedPartTimeModel = false; // 常時接続モデル以外で接続済みのモデルあり
        // getConnectWatchClientList already leaves out disconnected clients.
        for (ConnectWatchClient cwc : getConnectWatchClientList()) {
            if (cwc.getConnectionState() == ConnectWatchClient.ConnectionState.CONNECTING) {
                hasConnectingModel = true;
            }
            if (cwc.getConnectionState() == ConnectWatchClient.ConnectionState.CONNECTED && !cwc.getDeviceType().isPartTimeLinkAndAlwaysConnect()) {
                hasConnectedPartTimeModel = true;
            }
        }

        Log.d(Log.Tag.BLUETOOTH, "GattClientService updateEnabledScanConnectorForCurrentConnection()" +
                " isRestrictMultiConnection=" + isRestrictMultiConnection +
                ", hasConnectingModel=" + hasConnectingModel +
                ", hasConnectedPartTimeModel=" + hasConnectedPartTimeModel);

        // Drops any pending 24-hour re-evaluation; the restricted branch schedules a new one if it
        // is still needed.
        cancel("private/reset_update_enabled_scan_connector");

        // 接続中のモデルがある場合は停止
        if (hasConnectingModel) {
            // While any watch is connecting, the scanner is stopped and the stored allowed list is
            // kept.
            setEnabledScanConnector(false);

        } else if (isRestrictMultiConnection) {
            // マルチ接続を許可しない場合
            BluetoothDevice topConnectedOrderConnectedDevice = getTopConnectedOrderDevice();
            // Collects the paired watches that may reconnect right now.
            List<BluetoothDevice> enableReconnectDeviceList = new ArrayList<>();
            // Holds the shortest wait scheduled so far in this pass; -1 means none has been
            // scheduled yet.
            long delayTime = -1L;
            // Walks a fresh list. Unpaired watches are skipped, and so are watches that
            // isConnected reports, which covers any state other than DISCONNECTED, connecting
            // included.
            for (WatchInfo watchInfo : getAndUpdateWatchInfoList()) {

                BluetoothDevice device = watchInfo.getDevice();

                if (watchInfo.isPaired() == false) {
                    // 未登録の為無視
                    continue;
                }
                else if (isConnected(device)) {
                    // 接続済みの為無視
                    continue;
                }

                boolean isAlwaysConnectModel = watchInfo.getDeviceType().isPartTimeLinkAndAlwaysConnect();
                boolean isOver24HourFromLastTimeUpdated = isOver24HourFromLastTimeUpdated(watchInfo);
                Log.d(Log.Tag.OTHER, "updateEnabledScanConnectorForCurrentConnection()" +
                        " isAlwaysConnectModel=" + isAlwaysConnectModel +
                        ", isOver24HourFromLastTimeUpdated=" + isOver24HourFromLastTimeUpdated +
                        ", topConnectedOrderDevice=" + topConnectedOrderConnectedDevice);

                // A watch may reconnect if it is the top-order device, if it is an always-connect
                // model last set at least 24 hours ago, or if it is another model and no
                // non-always-connect watch is connected. Example: while one regular watch is
                // connected, a second regular watch that is not top is excluded.
                if (device.equals(topConnectedOrderConnectedDevice) // 最上位デバイスなので許可
                        || (isAlwaysConnectModel && isOver24HourFromLastTimeUpdated) // 常時接続モデルで24時間経過のデバイスなので許可
                        || (!isAlwaysConnectModel && !hasConnectedPartTimeModel)) { // 常時接続モデル以外で、接続済みのモデルが無い場合

                    // スキャナへの再接続設定に加える
                    enableReconnectDeviceList.add(device);

                } else {
                    // Only excluded always-connect models get a timer, because only they become
                    // eligible through time alone.
                    if (isAlwaysConnectModel) {
                        // 24時間経過時に再評価する
                        delayTime = resetUpdateEnabledScanConnectorForCurrentConnectionTask(watchInfo, delayTime);
                    }
                }
            }
            // The computed list, even an empty one, replaces mEnableReconnectDeviceList and
            // enables the scanner.
            setEnabledScanConnector(true, enableReconnectDeviceList);

        } else {
            // マルチ接続を許可する場合
            setEnabledScanConnector(true, null);
        }
    }


    /**
     * 最後の時刻設定から24時間以上経過しているか.
     * @param watchInfo 時計
     * @return true: 24時間以上経過
     */
    private static boolean isOver24HourFromLastTimeUpdated(WatchInfo watchInfo) {
        // Example: a time set 25 hours ago gives 25 h, which is at least 24 h, so the result is
        // true. Exactly 24 hours also counts as over.
        long currentTimeMillis = TimeCorrectInfo.getInstance().currentTimeMillis();
        long setTimeMillis = watchInfo.getTime(WatchInfo.TimeDataType.SET_TIME_LATEST);
        return (currentTimeMillis - setTimeMillis) >= ALWAYS_CONNECT_MODEL_AUTO_TIME_CONNECT_INTERVAL;
    }


    /**
     * 常時接続モデルの24時間経過時に、スキャンコネクタ設定を再評価するタスクを設定.
     * @param watchInfo 時計
     * @param scheduledDelayTime 設定済みの遅延時間(未設定の場合負値)
     * @return 設定した遅延時間(より短い場合のみ更新、それ以外は scheduledDelayTime)
     */
    private long resetUpdateEnabledScanConnectorForCurrentConnectionTask(WatchInfo watchInfo, long scheduledDelayTime) {

        long currentTimeMillis = TimeCorrectInfo.getInstance().currentTimeMillis();
        long setTimeMillis = watchInfo.getTime(WatchInfo.TimeDataType.SET_TIME_LATEST);
        // delayTime is the part of the 24-hour interval still left. Example: a time set 20 hours
        // ago leaves 4 hours, and the task runs 10 s after that, so the watch is past the
        // threshold when it is checked again.
        long delayTime = ALWAYS_CONNECT_MODEL_AUTO_TIME_CONNECT_INTERVAL - (currentTimeMillis - setTimeMillis);
        Log.d(Log.Tag.BLUETOOTH, "GattClientService resetUpdateEnabledScanConnectorForCurrentConnectionTask()" +
                " resetTime=" + scheduledDelayTime + ", " + delayTime);

        // The timer is replaced only by a positive wait shorter than the one already scheduled in
        // this pass, where scheduledDelayTime < 0 means none. One task therefore covers the earliest watch.
        if (0 < delayTime && (scheduledDelayTime < 0 || delayTime < scheduledDelayTime)) {
            // Cancelled before scheduling, so only one task with this name is pending.
            cancel("private/reset_update_enabled_scan_connector");
            schedule("private/reset_update_enabled_scan_connector", new Runnable() {
                @Override
                public void run() {
                    updateEnabledScanConnectorForCurrentConnection();
                }
            }, delayTime + TimeUnit.SECONDS.toMillis(10));
            return delayTime;
        }

        return scheduledDelayTime;
    }


    /**
     * 新規接続を現在の接続状況を踏まえて継続可能かどうかを判別する.
     * <p>
     * マルチ接続制限に対応.
     * @param client ConnectWatchClient
     * @param kindsOfConnection 接続の種類
     * @return 接続処理を継続するかどうかの判定
     */
    ConnectingContinueResult getConnectingContinueResultForRestrictMultiConnection(ConnectWatchClient client, int kindsOfConnection) {
        // マルチ接続制限の有無
        boolean isRestrictMultiConnection = CasioLibPrefs.isRestrictMultiConnection(this);
        Log.d(Log.Tag.BLUETOOTH, "GattClientService getConnectingContinueResultForRestrictMultiConnection()" +
                " device=" + client.getDevice() +
                ", kindsOfConnection=" + kindsOfConnection +
                ", isRestrictMultiConnection=" + isRestrictMultiConnection);

        // Without the restriction, every connection may continue.
        if (!isRestrictMultiConnection) {
            // マルチ接続を許可
            return ConnectingContinueResult.CONTINUE;

        }  else {
            // マルチ接続を許可しない場合

            boolean hasAlwaysConnectModel = false;
            boolean hasPartTimeModel = false;
            // Counts connected watches by model kind; clients that are only connecting are
            // ignored.
            for (ConnectWatchClient cwc : getConnectWatchClientList()) {
                if (cwc.getConnectionState() == ConnectWatchClient.ConnectionState.CONNECTED) {
                    if (cwc.getDeviceType().isPartTimeLinkAndAlwaysConnect()) {
                        hasAlwaysConnectModel = true;

                    } else {
                        hasPartTimeModel = true;
                    }
                }
            }

            CasioEventLogger logger = new CasioEventLogger(this);
            CasioEventLog log = new CasioEventLog("GattClientService", "(none)", CasioEventLog.LogLevel.INFO);
            log.putInfo("Method", "getConnectingContinueResultForRestrictMultiConnection");

            // 未登録の時計の場合
            WatchInfo watchInfo = getWatchInfo(client.getDevice());
            // An unpaired watch may connect only when nothing is connected. In both branches the
            // answer is recorded as an event before it is returned.
            if (watchInfo.isPaired() == false) {
                ConnectingContinueResult ret;

                if (!hasAlwaysConnectModel && !hasPartTimeModel ) {
                    // 接続済みが無い場合は許可
                    ret = ConnectingContinueResult.CONTINUE;

                } else {
                    // 何らかに接続済みの場合は拒否.
                    ret = ConnectingContinueResult.FAILED;
                }

                log.putInfo("ret", ret.toString());
                logger.addLogEvent(log);

                return ret;
            }



            // 登録済みの時計の場合
            ConnectingContinueResult ret;

            boolean isSelectedConnectWatchAlwaysConnectModel = client.getDeviceType().isPartTimeLinkAndAlwaysConnect();
            // The top device comes from a fresh list refresh, so orders just saved to the database
            // are taken into account.
            BluetoothDevice topConnectedOrderDevice = getTopConnectedOrderDevice();

            Log.Tag tag = Log.Tag.BLUETOOTH;
            Log.d(tag, "GattClientService getConnectingContinueResultForRestrictMultiConnection()" +
                    " isAlwaysConnectModel=" + isSelectedConnectWatchAlwaysConnectModel +
                    ", hasConnectedAlwaysConnectModel=" + hasAlwaysConnectModel +
                    ", hasConnectedPartTimeModel=" + hasPartTimeModel +
                    ", topConnectedOrderDevice=" + topConnectedOrderDevice);

            if (isSelectedConnectWatchAlwaysConnectModel) {
                // 常時接続モデルの接続
                if (client.getDevice().equals(topConnectedOrderDevice)) {
                    // 最上位の接続デバイスの場合は許可
                    ret = ConnectingContinueResult.CONTINUE;

                } else if(kindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_FIND_ME_NOT_PARTTIME) {
                    ret = ConnectingContinueResult.FAILED;

                } else {
                    // 最上位以外の場合は時刻調整のみ行う
                    ret = ConnectingContinueResult.ONLY_TIME_ADJUST;
                }

            } else {
                // 常時接続モデル以外の場合
                if (hasPartTimeModel) {
                    // 常時接続モデル以外が接続済みの場合は拒否.
                    ret = ConnectingContinueResult.FAILED;

                } else if (hasAlwaysConnectModel) {
                    // 常時接続モデルが接続済みの場合は接続の種類で判定
                    switch (kindsOfConnection) {
                        // When only an always-connect watch is connected, a regular watch may
                        // still connect for auto time, get-time or find-me; every other kind is
                        // refused.
                        case RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_AUTO_TIME_CONNECTION:
                        case RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_GET_TIME:
                        case RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_FIND_ME:
                            ret = ConnectingContinueResult.CONTINUE;
                            break;

                        default:
                            ret = ConnectingContinueResult.FAILED;
                            break;
                    }

                } else {
                    // 何も接続していない場合
                    ret = ConnectingContinueResult.CONTINUE;
                }
            }

            Log.d(tag, "GattClientService getConnectingContinueResultForRestrictMultiConnection() ret=" + ret);
            log.putInfo("ret", ret.toString());
            logger.addLogEvent(log);

            return ret;
        }
    }


    /**
     * Result of getConnectingContinueResultForRestrictMultiConnection: continue fully, limit the
     * connection to time adjustment, or refuse it.
     */
    public enum ConnectingContinueResult {

        /** 接続処理を継続. */
        CONTINUE,

        /** 時刻調整のみ継続. */
        ONLY_TIME_ADJUST,

        /** 接続を拒否. */
        FAILED,

    }


    /**
     * 必要に応じてスキャンを再開.
     */
    void restartScanIfNeeded() {
        Log.d(Log.Tag.BLUETOOTH, "called private scan api. restartScanIfNeeded()");

        // Delegates to the current connector, which reloadScanConnector may have replaced since
        // the last call.
        mScanConnector.restartScanIfNeeded();
    }


    /**
     * スキャンコネクターから新しいGATT接続を取得.
     * @param device 接続対象デバイス
     * @return GATT
     */
    BluetoothGatt getBluetoothGattFromScanConnector(BluetoothDevice device) {
        // Asks the current connector, auto or manual, for a new GATT connection to the device.
        return mScanConnector.getNewConnection(device);
    }


    /**
     * Callback base with empty default methods, so UI code overrides only the events it needs.
     * Instances are added with addWatchDataUserInterface and called by the notifyWatchData methods
     * and the other data notifiers of the service. The negative constants are failure reasons.
     */
    public static abstract class WatchDataUserInterfaceBase {

        /** データ転送の失敗(時計のデータが無い). */
        public final static int CANNOT_UPDATED_REASON_NO_DATA = -3;

        /** データ転送中断要求(ユーザがキャンセル). */
        public final static int CANNOT_UPDATED_REASON_USER_CANCELED = -2;

        /** データ転送失敗(原因不明). */
        public final static int CANNOT_UPDATED_REASON_UNKNOWN = -1;


        /**
         * データ転送開始を通知.
         * @param device 接続先デバイス
         * @param watchDataType データ種別
         */
        public void onWatchDataTransmitStarted(BluetoothDevice device, WatchDataManager.WatchDataType watchDataType) {}


        /**
         * データ転送するかどうかの問い合わせを通知.
         * @param device 接続先デバイス
         * @param watchDataType データ種別
         */
        public void onWatchDataTransmitAsked(BluetoothDevice device, WatchDataManager.WatchDataType watchDataType) {}


        /**
         * データ転送問い合わせに対するユーザの回答結果を通知.
         * @param device 接続先デバイス
         * @param watchDataType データ種別
         * @param isPidDownload true:データを送信する
         */
        public void onWatchDataTransmitAskResult(BluetoothDevice device, WatchDataManager.WatchDataType watchDataType, boolean isPidDownload) {}


        /**
         * データ転送のキャンセル要求を通知.
         * @param device 接続先デバイス
         * @param watchDataType データ種別
         */
        public void onWatchDataTransmitCancelRequest(BluetoothDevice device, WatchDataManager.WatchDataType watchDataType) {}


        /**
         * データ転送の進行状況を通知.
         * @param device 接続先デバイス
         * @param watchDataType データ種別
         * @param progress 進捗
         * @param isFromPidDownload フラグ
         */
        public void onWatchDataTransmitProgressUpdated(BluetoothDevice device, WatchDataManager.WatchDataType watchDataType, int progress, boolean isFromPidDownload) {}


        /**
         * データ転送が完了した場合に呼び出される.
         * @param device 接続先デバイス
         * @param watchDataType データ種別
         * @param isSuccess 実行結果(true:成功)
         * @param isNeedUserInteraction フラグ
         * @param value 値
         * @param data データ
         */
        public void onWatchDataTransmitCompleted(BluetoothDevice device, WatchDataManager.WatchDataType watchDataType, boolean isSuccess, boolean isNeedUserInteraction, int value, byte[] data) {}


        /**
         * データ削除完了を通知.
         * @param device 接続先デバイス
         * @param watchDataType データ種別
         * @param isSuccess true: 成功
         * @param errorCode エラーコード
         */
        public void onWatchDataDeleteCompleted(BluetoothDevice device, WatchDataManager.WatchDataType watchDataType, boolean isSuccess, int errorCode) {}


        /**
         * 転送データ無しを通知.
         * @param device 接続先デバイス
         * @param watchDataType データ種別
         */
        public void onWatchDataTransmitNoData(BluetoothDevice device, WatchDataManager.WatchDataType watchDataType) {}


        /**
         * ログヘッダ情報の受信を通知.
         * @param device 接続先デバイス
         * @param logHeaderDataInfoList ログヘッダ情報リスト
         */
        public void onLogHeaderDataReceived(BluetoothDevice device, List<LogHeaderDataInfo> logHeaderDataInfoList) {}


        /**
         * ログヘッダの選択と転送の要求を通知.
         * @param device 接続先デバイス
         * @param logHeaderDateList ログヘッダ一覧
         */
        public void onSelectLogHeaderAndTransmit(BluetoothDevice device, List<Calendar> logHeaderDateList) {}


        /**
         * ログデータ受信を通知.
         * @param device 接続先デバイス
         * @param logDataInfoList ログデータ情報リスト
         * @param pointMemoryDataInfoList ポイントメモリデータ情報リスト
         */
        public void onLogAndPointMemoryDataReceived(BluetoothDevice device, List<LogDataInfo> logDataInfoList, List<PointMemoryDataInfo> pointMemoryDataInfoList) {}


        /**
         * ミッションログ受信を通知.
         * @param device 接続先デバイス
         * @param cmdId コマンドID
         * @param date 終了日時
         */
        public void onMissionLogReceived(BluetoothDevice device, byte cmdId, Calendar date) {}


        /**
         * アクティビティ/GPSログ受信を通知.
         * @param device 接続先デバイス
         * @param data00 受信データ
         * @param data10 受信データ
         * @param data20 受信データ
         * @param data30 受信データ
         * @param data80 受信データ
         */
        public void onActivityAndGpsLogReceived(BluetoothDevice device, byte[] data00, byte[] data10, byte[] data20, byte[] data30, byte[] data80) {}


        /**
         * RunModeLocationServer 状態通知.
         * @param device 接続先デバイス
         * @param state 状態
         */
        public void onRunModeLocationServerStateUpdated(BluetoothDevice device, RunModeLocationServer.State state) {}


        /**
         * RunModeLocationServer 走行距離書き込み結果通知.
         * @param device 接続先デバイス
         * @param flag 結果
         */
        public void onRunModeLocationServerWriteRunningDistance(BluetoothDevice device, boolean flag) {}


        /**
         * Plain holder with public fields filled by the code that parses headers. toString leaves
         * out mDataSize.
         */
        public static class LogHeaderDataInfo {

            /** データ数. */
            public int mDataCount;

            /** データサイズ. */
            public int mDataSize;

            /** ログヘッダ日時. */
            public Calendar mDate;

            @Override
            public String toString() {
                return "LogHeaderDataInfo{" +
                        "DataCount=" + mDataCount +
                        ", Date=" + CasioLibUtil.toString(mDate) +
                        '}';
            }
        }


        /**
         * Holds one log record with the header date it belongs to; all fields are public and set
         * by the producer.
         */
        public static class LogDataInfo {

            /** ログヘッダの日付. */
            public Calendar mLogHeaderDate;



            /** ログデータ日付. */
            public Calendar mDate;


            /** 緯度. */
            public double mLatitude;

            /** 経度. */
            public double mLongitude;

            /** 標高. */
            public float mAltitude;

            /** 気圧. */
            public long mPressure;

            /** 温度. */
            public long mTemperature;


            @Override
            public String toString() {
                return "LogDataInfo{" +
                        "HeaderDate=" + CasioLibUtil.toString(mLogHeaderDate) +
                        ", Date=" + CasioLibUtil.toString(mDate) +
                        ", latitude=" + mLatitude +
                        ", longitude=" + mLongitude +
                        ", altitude=" + mAltitude +
                        ", pressure=" + mPressure +
                        ", temperature=" + mTemperature +
                        '}';
            }
        }


        /**
         * Holds one point-memory record. It is like LogDataInfo, but carries an icon id and no
         * header date.
         */
        public static class PointMemoryDataInfo {

            /** データ日付. */
            public Calendar mDate;


            /** 緯度. */
            public double mLatitude;

            /** 経度. */
            public double mLongitude;

            /** 標高. */
            public float mAltitude;

            /** 気圧. */
            public long mPressure;

            /** 温度. */
            public long mTemperature;

            /** icon-id */
            public long mIconID;

            @Override
            public String toString() {
                return "LogDataInfo{" +
                        "Date=" + CasioLibUtil.toString(mDate) +
                        ", latitude=" + mLatitude +
                        ", longitude=" + mLongitude +
                        ", altitude=" + mAltitude +
                        ", pressure=" + mPressure +
                        ", temperature=" + mTemperature +
                        ", icon-id=" + mIconID +
                        '}';
            }
        }
    }


    /**
     * Callback base for air-data update events, with empty defaults, registered through
     * addAirDataUserInterface. Negative reasons cover user cancel and ask timeout; the values 1 to
     * 4 name the conditions in the constants and reach onAirDataCannotUpdated as its reason.
     */
    public static abstract class AirDataUserInterfaceBase {

        /** 更新不可の原因(ユーザキャンセル). */
        public final static int CANNOT_UPDATED_REASON_USER_CANCELED = -2;

        /** 更新不可の原因(問い合わせタイムアウト). */
        public final static int CANNOT_UPDATED_REASON_UPDATE_ASK_TIMEOUT = -1;

        /** 更新不可の原因(電池残量不足). */
        public final static int CANNOT_UPDATED_REASON_LOW_BATTERY = 1;

        /** 更新不可の原因(低温). */
        public final static int CANNOT_UPDATED_REASON_LOW_TEMPERATURE = 2;

        /** 更新不可の原因(FLASH未消去). */
        public final static int CANNOT_UPDATED_REASON_LOW_FLASH_IS_NOT_ERASE = 3;

        /** 更新不可の原因(BUSY). */
        public final static int CANNOT_UPDATED_REASON_LOW_BUSY = 4;


        /**
         * 更新するかどうかの問い合わせを通知.
         * @param device 接続先デバイス
         * @param airDataType データ種別
         */
        public void onAirDataUpdateAsked(BluetoothDevice device, AirData.Type airDataType) {}


        /**
         * 問い合わせに対するユーザの回答結果を通知.
         * @param device 接続先デバイス
         * @param airDataType データ種別
         * @param isAccept true:更新する
         */
        public void onAirDataUpdateAskResult(BluetoothDevice device, AirData.Type airDataType, boolean isAccept) {}


        /**
         * 更新のキャンセル要求を通知.
         * @param device 接続先デバイス
         * @param airDataType データ種別
         */
        public void onAirDataUpdateCancelRequest(BluetoothDevice device, AirData.Type airDataType) {}


        /**
         * 更新できない旨を通知.
         * @param device 接続先デバイス
         * @param type データ種別
         * @param reason CANNOT_UPDATED_REASON_* 参照
         */
        public void onAirDataCannotUpdated(BluetoothDevice device, AirData.Type type, int reason) {}


        /**
         * 更新の進行状況を通知.
         * @param device 接続先デバイス
         * @param airDataType データ種別
         * @param progress 進捗
         * @param isFromPidDownload フラグ
         */
        public void onAirDataProgressUpdated(BluetoothDevice device, AirData.Type airDataType, int progress, boolean isFromPidDownload) {}


        /**
         * 各データ更新の完了.
         * @param device 接続先デバイス
         * @param airDataType データ種別
         * @param isAccept 結果
         */
        public void onAirDataUpdateCompleted(BluetoothDevice device, AirData.Type airDataType, boolean isAccept) {}


        /**
         * 全てのデータ更新の完了.
         * @param device 接続先デバイス
         */
        public void onAirDataUpdateCompletedAll(BluetoothDevice device) {}

    }




    // ////////////////////////////////////////////////////////////
    // 接続系コールバック/アプリ連携　公開関数


    /** 接続系コールバック. */
    private final Set<IOnConnectionStateChangeListener> mOnConnectionStateChangeListeners = Collections.newSetFromMap(new ConcurrentHashMap<>());


    /** イベント系コールバック. */
    private final Set<IOnExtraBleEventListener> mOnExtraBleEventListeners = Collections.newSetFromMap(new ConcurrentHashMap<>());




    /**
     * 接続状態変化リスナ登録.
     * @param connectionStateChangeListener リスナ
     */
    public void addOnConnectionStateChangeListener(IOnConnectionStateChangeListener connectionStateChangeListener) {
        // Backed by a concurrent set, so a listener added twice is kept once and can be added from
        // any thread.
        mOnConnectionStateChangeListeners.add(connectionStateChangeListener);
    }


    /**
     * 接続状態変化リスナ解除.
     * @param connectionStateChangeListener リスナ
     */
    public void removeOnConnectionStateChangeListener(IOnConnectionStateChangeListener connectionStateChangeListener) {
        mOnConnectionStateChangeListeners.remove(connectionStateChangeListener);
    }


    private void notifyOnBluetoothStateChange(int bluetoothState) {

        // Iterates over a copy, so every call works on a fixed set of listeners even if one
        // registers or unregisters inside its callback. The foreground text is refreshed
        // afterwards.
        for (IOnConnectionStateChangeListener l : new ArrayList<>(mOnConnectionStateChangeListeners)) {
            l.onBluetoothStateChange(bluetoothState);
        }

        updateStartForeground();
    }


    /**
     * イベント系コールバック登録.
     * @param extraBleEventListener リスナ
     */
    public void addOnExtraBleEventListener(IOnExtraBleEventListener extraBleEventListener) {
        mOnExtraBleEventListeners.add(extraBleEventListener);
    }


    /**
     * イベント系コールバック解除.
     * @param extraBleEventListener リスナ
     */
    public void removeOnExtraBleEventListener(IOnExtraBleEventListener extraBleEventListener) {
        mOnExtraBleEventListeners.remove(extraBleEventListener);
    }


    void notifyOnLiveCheckRequest() {
        // If the configuration saves received data itself, listeners get an immediate true.
        // Otherwise a 1000 ms timeout is armed before the listeners are asked; if nobody calls
        // notifyOnSetLiveCheckResult in time, false is reported.
        final boolean useSaveReceivedWatchData = CasioLib.getInstance().getConfig().mSaveReceivedWatchData;
        Log.d(Log.Tag.OTHER, "GattClientService notifyOnLiveCheckRequest() useSaveReceivedWatchData=" + useSaveReceivedWatchData);

        if (useSaveReceivedWatchData) {
            for (IOnExtraBleEventListener l : new ArrayList<>(mOnExtraBleEventListeners)) {
                l.onSetLiveCheckResult(true);
            }
        } else {
            // 一定時間応答が無い場合は結果をfalseとして通知
            schedule("private/live_check_timeout", new Runnable() {
                @Override
                public void run() {
                    notifyOnSetLiveCheckResult(false);
                }
            }, 1000L);

            for (IOnExtraBleEventListener l : new ArrayList<>(mOnExtraBleEventListeners)) {
                l.onLiveCheckRequest();
            }
        }
    }


    /**
     * ライブチェック結果を通知(アプリ等から返信).
     * @param save 結果
     */
    public void notifyOnSetLiveCheckResult(boolean save) {
        Log.d(Log.Tag.OTHER, "GattClientService notifyOnSetLiveCheckResult() alive=" + save);

        // Cancelling the timeout first means a reply that arrives in time is reported once, with
        // no later false.
        cancel("private/live_check_timeout");

        for (IOnExtraBleEventListener l : new ArrayList<>(mOnExtraBleEventListeners)) {
            l.onSetLiveCheckResult(save);
        }
    }


    /**
     * 時刻接続ログ履歴更新通知.
     * @param device 接続先デバイス
     * @param readWriteDateTimeList 日時リスト
     */
    public void notifyOnUpdateTimeConnectionLogHistory(BluetoothDevice device, List<Calendar> readWriteDateTimeList, int currentRawOffset, boolean currentCalendar) {
         // Like every extra-event notifier here, this copies the listener set and calls each
         // listener on the caller's thread.
         for (IOnExtraBleEventListener l : new ArrayList<>(mOnExtraBleEventListeners)) {
             l.onUpdateTimeConnectionLogHistory(device, readWriteDateTimeList, currentRawOffset, currentCalendar);
         }
     }


    /**
     * 接続の種類の確定通知.
     * @param device 接続先デバイス
     * @param now 日時
     * @param kindsOfConnection 接続の種類
     */
    void notifyOnFixedKindsOfConnection(BluetoothDevice device, Calendar now, int kindsOfConnection, boolean isRegistered) {
        for (IOnExtraBleEventListener l : new ArrayList<>(mOnExtraBleEventListeners)) {
            l.onFixedKindsOfConnection(device, now, kindsOfConnection, isRegistered);
        }
    }



    /**
     * GTS更新通知.
     * @param isEnableSync フラグ
     */
    public void notifyOnGtsUpdated(boolean isEnableSync) {
        for (IOnExtraBleEventListener l : new ArrayList<>(mOnExtraBleEventListeners)) {
            l.onGtsUpdated(isEnableSync);
        }
    }


    /**
     * アプリのタイムゾーン変更通知.
     * @param changedType 変更種別
     * @param province 都市情報
     */
     public void notifyOnAppTimeZoneChanged(IOnExtraBleEventListener.ChangeTimeZoneType changedType, CityInfo province) {
         for (IOnExtraBleEventListener l : new ArrayList<>(mOnExtraBleEventListeners)) {
             l.onAppTimeZoneChanged(changedType, province);
         }
     }
    

    public void notifyOnScheduleTimerScheduleUpdated(BluetoothDevice device, boolean success) {
        for (IOnExtraBleEventListener l : new ArrayList<>(mOnExtraBleEventListeners)) {
            l.onScheduleTimerScheduleUpdated(device, success);
        }
    }


    public void notifyOnNotificationChanged() {
        for (IOnExtraBleEventListener l : new ArrayList<>(mOnExtraBleEventListeners)) {
            l.onNotificationChanged();
        }
    }


    /**
     * 接続状態の変化を処理し、IOnConnectionStateChangeListenerに通知する.
     * @param device デバイス
     * @param status ステータスコード
     * @param connectionState 接続状況
     * @param isCallbackSuccess 通知するかどうか
     * @param kindsOfConnection 接続の種類
     * @param isNewConnect 新しい接続
     * @param isDisconnectedForUpdateWatchSoft FW更新に伴う切断
     * @param connectedMessage 接続メッセージ
     * @param isWaitForConnection 接続待機
     */
    void onConnectionStateChange(BluetoothDevice device, int status, ConnectWatchClient.ConnectionState connectionState, boolean isCallbackSuccess, int kindsOfConnection, boolean isNewConnect, boolean isDisconnectedForUpdateWatchSoft, String connectedMessage, boolean isWaitForConnection) {
        // Every connection change passes through here, including changes not forwarded to
        // listeners.
        Log.d(Log.Tag.BLUETOOTH, "GattClientService onConnectionStateChange device=" + device + ", connectState=" + connectionState+ ", kinds=" + kindsOfConnection + ", notify=" + isCallbackSuccess);

        // 接続ログ出力の場合
        if (CasioLib.getInstance().getConfig().mOutputSdcardConnectionLog && isCallbackSuccess) {
            // When SD-card connection logging is configured, CONNECTING starts a capture and any
            // other notified state stops it.
            if (connectionState == ConnectWatchClient.ConnectionState.CONNECTING) {
                // 接続ログ取得開始
                Log.startSdcardOutput(GattClientService.this, "connect_");

            } else {
                // 接続ログ取得終了
                Log.stopSdcardOutput(GattClientService.this);
            }
        }

        // Re-evaluated on every change, notified or not, because the counts of connecting and
        // connected watches decide the allowed list.
        updateEnabledScanConnectorForCurrentConnection(); // 再接続設定

        if (isCallbackSuccess) {

            // One args object is filled once and passed to every listener in turn.
            IOnConnectionStateChangeListener.ConnectionStateChangeArgs connectionStateChangeArgs = new IOnConnectionStateChangeListener.ConnectionStateChangeArgs();
            connectionStateChangeArgs.mDevice = device;
            connectionStateChangeArgs.mStatus = status;
            connectionStateChangeArgs.mConnectionState = connectionState;
            connectionStateChangeArgs.mWfsBlefKindsOfConnection = kindsOfConnection;
            connectionStateChangeArgs.mIsNewConnect = isNewConnect;
            connectionStateChangeArgs.mIsDisconnectedForUpdateWatchSoft = isDisconnectedForUpdateWatchSoft;
            connectionStateChangeArgs.mConnectedMessage = connectedMessage;
            connectionStateChangeArgs.mWaitForConnection = isWaitForConnection;
            for (IOnConnectionStateChangeListener l : new ArrayList<>(mOnConnectionStateChangeListeners)) {
                l.onConnectionStateChange(connectionStateChangeArgs);
            }

            // A notified DISCONNECTED removes the client: it is disconnected, closed and dropped
            // from the list, so a later getConnectWatchClient builds a fresh one. A disconnect
            // that is not notified keeps the client.
            if (connectionState == ConnectWatchClient.ConnectionState.DISCONNECTED) {
                // 切断の場合、クライアントを破棄する
                removeConnectWatchClient(device);
            }
        }

        // Runs last, so the text reflects the client list after any removal.
        updateStartForeground();
    }


    /**
     * アドバタイズ状態が変化した通知.
     * @param watchInfo adv状態の変化した時計
     */
    private void notifyOnChangedAdvertiseState(WatchInfo watchInfo) {
        // Runs on mServiceHandler when triggered by the advertise listener.
        for (IOnConnectionStateChangeListener l : new ArrayList<>(mOnConnectionStateChangeListeners)) {
            l.onChangedAdvertiseState(watchInfo);
        }
    }




    // ////////////////////////////////////////////////////////////
    // 接続/切断


    /**
     * デバイス接続.
     * @param device 接続先デバイス
     */
    public void connect(BluetoothDevice device) {
        Log.d(Log.Tag.BLUETOOTH, "GattClientService - connect() device=" + device);

        // Scanning stops before a direct connect. onConnectionStateChange later re-enables it
        // through updateEnabledScanConnectorForCurrentConnection.
        setEnabledScanConnector(false);
        // Gets or creates the device's client before connecting.
        getConnectWatchClient(device).connect();
    }


    /**
     * 全てのデバイスを切断し、クライアントリストをクリア.
     */
    private void disconnectAll() {
        // Disconnects and then closes each client, and empties the list, all under the client
        // lock.
        synchronized (mConnectWatchClientListLock) {

            // ConnectWatchClientを全てclose
            for (ConnectWatchClient c : mConnectWatchClientList) {
                c.disconnect();
                c.close();
            }
            mConnectWatchClientList.clear();
        }
    }


    /**
     * ConnectWatchClientを切断・クローズして接続リストから削除.
     * @param device 対象デバイス
     */
    private void removeConnectWatchClient(BluetoothDevice device) {
        // Matches by device equality; a device with no client is ignored.
        synchronized (mConnectWatchClientListLock) {
            ConnectWatchClient targetClient = null;

            for (ConnectWatchClient c : mConnectWatchClientList) {
                if (c.getDevice().equals(device)) {
                    targetClient = c;
                    break;
                }
            }

            if (targetClient != null) {
                targetClient.disconnect();
                targetClient.close();
                mConnectWatchClientList.remove(targetClient);
            }
        }
    }


    /**
     * デバイスに紐づくGATT接続クライアント取得(無い場合は作成).
     * @param device 接続先デバイス
     * @return ConnectWatchClient
     */
    public ConnectWatchClient getConnectWatchClient(BluetoothDevice device) {
        // Lookup and creation happen under one lock, so this method adds at most one client per
        // device. State queries such as isConnectedAllPairedWatch and getAndUpdateWatchInfoList
        // also create clients through it.
        synchronized (mConnectWatchClientListLock) {

            for (ConnectWatchClient c : mConnectWatchClientList) {
                if (c.getDevice().equals(device)) {
                    return c;
                }
            }

            ConnectWatchClient c = new ConnectWatchClient(this, device);
            mConnectWatchClientList.add(c);
            return c;
        }
    }


    /**
     * 切断状態以外のGATT接続クライアントリスト取得.
     * @return ConnectWatchClient リスト
     */
    public List<ConnectWatchClient> getConnectWatchClientList() {
        // A snapshot of non-disconnected clients, built under the lock, that callers may iterate
        // freely. Client states can change after it is taken.
        List<ConnectWatchClient> connectWatchClientList = new ArrayList<>();

        synchronized (mConnectWatchClientListLock) {

            for (ConnectWatchClient c : mConnectWatchClientList) {
                if (c.getConnectionState() != ConnectWatchClient.ConnectionState.DISCONNECTED) {
                    connectWatchClientList.add(c);
                }
            }
        }

        return connectWatchClientList;
    }


    private boolean isConnected(BluetoothDevice device) {
        // Unlike getConnectWatchClient, this never creates a client, and it counts CONNECTING as
        // connected.
        synchronized (mConnectWatchClientListLock) {
            for (ConnectWatchClient c : mConnectWatchClientList) {
                if (c.getDevice().equals(device)) {
                    return (c.getConnectionState() != ConnectWatchClient.ConnectionState.DISCONNECTED);
                }
            }
            return false;
        }
    }


    /**
     * 現在の接続状態取得(接続済み > 接続中 > 切断 の優先度).
     * @return 接続状態
     */
    public ConnectWatchClient.ConnectionState getConnectionState() {
        // Combines all clients with the priority CONNECTED over CONNECTING over DISCONNECTED.
        // Example: one connecting and one connected client give CONNECTED, whatever their order in
        // the list.
        ConnectWatchClient.ConnectionState top = ConnectWatchClient.ConnectionState.DISCONNECTED;

        synchronized (mConnectWatchClientListLock) {
            for (ConnectWatchClient c : mConnectWatchClientList) {
                ConnectWatchClient.ConnectionState state = c.getConnectionState();

                if (state == ConnectWatchClient.ConnectionState.CONNECTED) {
                    // 接続済み優先
                    top = state;
                } else if (state == ConnectWatchClient.ConnectionState.CONNECTING && top == ConnectWatchClient.ConnectionState.DISCONNECTED) {
                    // 接続試行中
                    top = state;
                }
            }
        }

        return top;
    }


    /**
     * OS上でGATT接続されている対象デバイスのリストを取得.
     * @return GATT接続が存在するDeviceリスト
     */
    public List<BluetoothDevice> getConnectedDeicesOnFW() {

        // Empty while the adapter is off or a reboot is in progress.
        if (!isBluetoothAdapterEnabled()) {
            return Collections.emptyList();
        }

        // Asks the platform for every GATT-connected device and keeps those whose WatchInfo device
        // name passes isEnabledDeviceName. getWatchInfo can add each new device to mWatchInfoList
        // along the way.
        BluetoothManager manager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
        List<BluetoothDevice> deviceList =
                manager.getConnectedDevices(BluetoothGatt.GATT);

        if (deviceList == null) {
            return Collections.emptyList();
        }

        List<BluetoothDevice> watchDeviceList = new ArrayList<>();
        for (BluetoothDevice d : deviceList) {
            WatchInfo info = getWatchInfo(d);
            String deviceName = info.getDeviceName();

            // 対象デバイス名の判定
            boolean isEnabledDeviceName = isEnabledDeviceName(deviceName);
            if (isEnabledDeviceName) {
                watchDeviceList.add(d);
            }
        }

        return watchDeviceList;
    }

    /**
     * ブルートゥースON時の処理.
     * <p>
     * 1.接続クライアントへの通知
     * 2.WatchInfoリストの更新
     * 3.ブルートゥースONのイベント通知
     * 4.スキャナの有効化
     */
    private void onBluetoothStateOn() {
        // Clients are told first, then the list is refreshed and listeners are notified, and
        // scanning resumes last with the stored request.
        synchronized (mConnectWatchClientListLock) {
            for (ConnectWatchClient c : mConnectWatchClientList) {
                c.onBluetoothStateEnabled();
            }
        }

        // WatchInfoリストの更新処理
        getAndUpdateWatchInfoList();

        notifyOnBluetoothStateChange(BluetoothAdapter.STATE_ON);

        setEnabledScanConnector(true);
    }


    /**
     * ブルートゥースOFF時の処理.
     * <p>
     * 1.通知の削除
     * 2.全切断
     * 3.スキャナの無効化<br>
     * 4.ブルートゥースOFFを通知
     */
    private void onBluetoothStateOff() {
        // Notification id 6 is cleared, all clients are dropped, the scanner stops, and listeners
        // learn STATE_OFF last; that notification step also rebuilds the foreground text.
        CasioLibUtil.cancelNotifyMessage(this, 6);

        // 全てのデバイスから切断
        disconnectAll();
        setEnabledScanConnector(false);
        notifyOnBluetoothStateChange(BluetoothAdapter.STATE_OFF);
    }


    /**
     * OS起動時の処理.
     */
    private void onBootCompleted() {
        // Only on platforms where the util helper says auto connect must be held back after boot.
        // Every paired watch is marked pending. While any remain and the timeout has not fired,
        // isEnableUseConnectAuto is false and reloadScanConnector chooses the manual connector.
        if (CasioLibUtil.isNeedInvalidForConnectAutoAfterBootCompleted()) {
            // 起動後に未接続のデバイスとして設定
            for (WatchInfo info : getAndUpdateWatchInfoList()) {
                if (info.isPaired()) {
                    mNotConnectedAfterBootCompletedDevices.add(info.getDevice());
                }
            }
            Log.d(Log.Tag.BLUETOOTH, "GattClientService onBootCompleted() set not connected devices=" + mNotConnectedAfterBootCompletedDevices);
            // Resets a timeout flag left from an earlier cycle, so the new pending set takes
            // effect.
            mIsBackgroundScanTimeout = false;

            if (!mNotConnectedAfterBootCompletedDevices.isEmpty()) {
                // The 48-hour timeout is armed only when at least one watch is pending.
                scheduleStopServiceOnBackgroundScanTask();
            }

            reloadScanConnector();
        }
    }


    /**
     * エアプレーンモード有効時の処理.
     * <p>
     * ペアリング済みのデバイスを未接続のデバイスとして設定し、
     * バックグランドスキャンタイムアウトを設定してスキャナを作り直す.
     */
    public void onAirPlaneModeEnabled() {
        // Does the same marking as onBootCompleted under its own platform check. The timeout flag
        // is cleared only through scheduleStopServiceOnBackgroundScanTask, which runs only when
        // some watch is pending.
        if (CasioLibUtil.isNeedInvalidForConnectAutoAfterAirPlaneModeChanged()) {
            for (WatchInfo wi : getAndUpdateWatchInfoList()) {
                if (wi.isPaired()) {
                    mNotConnectedAfterBootCompletedDevices.add(wi.getDevice());
                }
            }

            Log.d(Log.Tag.BLUETOOTH, "GattClientService onAirPlaneModeEnabled() set not connected devices=" + mNotConnectedAfterBootCompletedDevices);

            if (!mNotConnectedAfterBootCompletedDevices.isEmpty()) {
                scheduleStopServiceOnBackgroundScanTask();
            }

            reloadScanConnector();
        }
    }


    private void scheduleStopServiceOnBackgroundScanTask() {
        mIsBackgroundScanTimeout = false;
        boolean isNeedCannotConnectBackgroundNotificationImmediately = CasioLibUtil.isNeedCannotConnectBackgroundNotificationImmediately();
        // With immediate notification, the need flag is raised now. Otherwise it is cleared,
        // notification 6 is cancelled, and the flag waits for the timeout.
        if (isNeedCannotConnectBackgroundNotificationImmediately) {
            mIsNeedCannotConnectBackgroundNotification = true;
            isBluetoothAdapterEnabled();

        } else {
            mIsNeedCannotConnectBackgroundNotification = false;
            CasioLibUtil.cancelNotifyMessage(this, 6);
        }

        // An existing timeout is kept, so repeated boots or airplane-mode switches do not push the
        // 48 hours further out.
        if (hasTask("private/background_scan_timeout") == false) {
            schedule("private/background_scan_timeout", new Runnable() {
                @Override
                public void run() {
                    boolean isEnableUseConnectAuto = isEnableUseConnectAuto();
                    boolean isForeground = CasioLib.getInstance().getActivityLifecycleCallbacks().isApplicationInForeground();
                    Log.d(Log.Tag.BLUETOOTH, "CasioLibBluetoothGattCallback " +
                            "scheduleStopServiceOnBackgroundScanTask() run() " +
                            "isEnableUseConnectAuto=" + isEnableUseConnectAuto + ", isForeground=" + isForeground);

                    // At expiry, and only if watches are still pending, the timeout flag makes
                    // isEnableUseConnectAuto true. The scanner is then rebuilt, as the auto
                    // connector when the preference allows. The check above also prunes unpaired
                    // watches.
                    if (!isEnableUseConnectAuto) {
                        mIsBackgroundScanTimeout = true;

                        if (!isNeedCannotConnectBackgroundNotificationImmediately) {
                            mIsNeedCannotConnectBackgroundNotification = true;
                            isBluetoothAdapterEnabled();
                        }
                        reloadScanConnector();
                    }
                }
            }, BACKGROUND_SCAN_TIMEOUT);
        }
    }


    /**
     * 自動接続を利用可能かどうか判定.
     * <p>
     * バックグランドスキャンタイムアウト後、または起動後に未接続の
     * ペアリング済みデバイスが無い場合に true を返す.
     * @return true: 利用可能
     */
    private boolean isEnableUseConnectAuto() {
        Log.d(Log.Tag.BLUETOOTH, "CasioLibBluetoothGattCallback isEnableUseConnectAuto()" +
                " isBackgroundScanTimeout=" + mIsBackgroundScanTimeout +
                ", not connected devices=" + mNotConnectedAfterBootCompletedDevices);

        // Auto connect is allowed after the background timeout, or when no watch is pending since
        // boot or airplane mode.
        if (mIsBackgroundScanTimeout) {
            return true;

        } else if (mNotConnectedAfterBootCompletedDevices.isEmpty()) {
            return true;

        } else {

            // ペアリング解除されたデバイスを除外
            Iterator<BluetoothDevice> it = mNotConnectedAfterBootCompletedDevices.iterator();
            // Removes watches that are no longer paired. With permission, getWatchInfo creates an
            // entry for any checked device it does not yet know.
            while (it.hasNext()) {
                BluetoothDevice device = it.next();
                WatchInfo w = getWatchInfo(device);
                if (w.isPaired() == false) {
                    it.remove();
                }
            }

            // If pruning empties the set, the notification need flag, notification 6 and the
            // timeout are cleared as in removeNotConnectedAfterBootCompletedDevice, but the
            // scanner is not rebuilt here.
            if (mNotConnectedAfterBootCompletedDevices.isEmpty()) {
                mIsNeedCannotConnectBackgroundNotification = false;
                CasioLibUtil.cancelNotifyMessage(this, 6);
                cancel("private/background_scan_timeout");
                return true;
            }
        }

        Log.d(Log.Tag.BLUETOOTH, "GattClientService isEnableUseConnectAuto() return false. not connected devices=" + mNotConnectedAfterBootCompletedDevices);

        return false;
    }


    /**
     * 起動後に未接続のデバイスのリストからデバイスを除去.
     * <p>
     * リストが空になった場合はスキャナを作り直す.
     * @param device デバイス
     */
    void removeNotConnectedAfterBootCompletedDevice(BluetoothDevice device) {
        // Acts only when this call removed the last pending device. A device not in the set, or
        // other devices still pending, leave everything unchanged. The rebuild lets
        // reloadScanConnector choose the auto connector.
        if (mNotConnectedAfterBootCompletedDevices.remove(device) && mNotConnectedAfterBootCompletedDevices.isEmpty()) {
            mIsNeedCannotConnectBackgroundNotification = false;
            CasioLibUtil.cancelNotifyMessage(this, 6);
            cancel("private/background_scan_timeout");
            reloadScanConnector();
        }
    }



    /**
     * 自動接続の有効/無効を設定.
     * <p>
     * 有効の場合は一定時間後から有効になる.
     * @param flag true:有効
     */
    public void setEnabledAutoConnection(boolean flag) {
        Log.d(Log.Tag.BLUETOOTH, "setEnabledAutoConnection enable=" + flag);

        // Enabling sets a threshold ENABLE_AUTO_CONNECTION_DELAY (1000 ms) ahead on the uptime
        // clock; disabling uses Long.MAX_VALUE, which uptime never exceeds. Example: enabling at
        // uptime 50000 allows auto connection once uptime passes 51000.
        mDisableAutoConnectionTime = flag ? SystemClock.uptimeMillis() + ENABLE_AUTO_CONNECTION_DELAY : Long.MAX_VALUE;
    }


    boolean isEnabledAutoConnection() {
        // Any client in CONNECTING blocks auto connection, whatever the time threshold.
        for (ConnectWatchClient c : getConnectWatchClientList()) {
            if (c.getConnectionState() == ConnectWatchClient.ConnectionState.CONNECTING) {
                // 接続中のデバイスがある場合は無効
                return false;
            }
        }
        // The comparison is strictly greater, so auto connection is still off at exactly the
        // threshold. The initial 0 lets it pass until the first call sets a threshold.
        return (SystemClock.uptimeMillis() > mDisableAutoConnectionTime);
    }


    /**
     * DeviceNameFilterに一致し、対応するデバイス種別のデバイス名のみを有効な名前として扱う.
     * @param deviceName デバイス名
     * @return true ... 有効な接続デバイス名
     */
    boolean isEnabledDeviceName(String deviceName) {
        if (deviceName == null) {
            return false;
        }

        // Lower-casing with a fixed English locale keeps case folding the same under every device
        // locale. Filter entries are matched as substrings of the lower-case name, so an entry
        // only matches if it is lower case itself.
        String lowerCaseDeviceName = deviceName.toLowerCase(Locale.ENGLISH);

        for (String d : CasioLib.getInstance().getConfig().mEnableDeviceNameFilter) {
            if (lowerCaseDeviceName.contains(d)) {

                String originalDeviceName = deviceName;
                // A name that passes a filter must also map to a known device type. The first
                // matching filter decides the result.
                CasioLibUtil.DeviceType deviceType = CasioLibUtil.DeviceType.getDeviceType(originalDeviceName);
                if (deviceType == null) {
                    Log.w(Log.Tag.BLUETOOTH, "GattClientService isEnabledDeviceName() enable device name, but unsupported device type. name=" + deviceName);
                    return false;
                }

                return true;
            }
        }
        return false;
    }

    /**
     * 接続待機状態を設定.
     * @param waitForConnection true: 接続待機状態を設定
     */
    public void setEnabledWaitForConnection(boolean waitForConnection) {
        Log.d(Log.Tag.BLUETOOTH, "setEnabledWaitForConnection enabled=" + waitForConnection);

        // volatile, so scan and connect threads see the change without locking.
        mIsEnabledWaitForConnection = waitForConnection;
    }


    /**
     * 接続待機状態か否か.
     * @return mIsEnabledWaitForConnection
     */
    public boolean isEnabledWaitForConnection() {
        return mIsEnabledWaitForConnection;
    }


    /**
     * 接続待機の結果(接続/切断)を設定.
     * @param device 接続先デバイス
     * @param waitForConnectionResult true 接続/false 切断
     */
    public void setWaitForConnectionResult(BluetoothDevice device, boolean waitForConnectionResult) {

        Log.d(Log.Tag.BLUETOOTH, "setWaitForConnectionResult device=" + device + ", connect=" + waitForConnectionResult);

        if (device == null) {
            return ;
        }

        ConnectWatchClient c = getConnectWatchClient(device);
        // Only a client that is currently CONNECTING is acted on: true confirms the wait, and
        // false disconnects it through disconnectCompatible.
        if (c.getConnectionState() != ConnectWatchClient.ConnectionState.CONNECTING) {
            // 接続中でない場合無視
            return ;
        }

        if (waitForConnectionResult) {
            c.setWaitForConnectionResult();

        } else {
            c.disconnectCompatible();
        }
    }


    /**
     * アプリ名の読み出しが行われた場合の処理.
     * <p>
     * サービス探索中のクライアントを切断する.
     */
    public void onReadNameOfApplication() {
        // Every client still discovering services is disconnected; connected or idle clients are
        // left as they are.
        synchronized (mConnectWatchClientListLock) {
            for (ConnectWatchClient c : mConnectWatchClientList) {
                if (c.isServiceDiscovering()) {
                    c.disconnect();
                }
            }
        }
    }


    // ////////////////////////////////////////////////////////////
    // アプリ機能
    /** アナリティクスサーバー. */
    private AnalyticsServer mAnalyticsServer = null;

    /** GoogleAnalytics送信者. */
    private AWSWatchGoogleAnalyticsDataSender mAWSWatchGoogleAnalyticsDataSender = null;

    /** 時計シリアル取得者. */
    private WatchSerialGetter mWatchSerialGetter = null;

    /** 国判定サーバー. */
    private CountryJudgmentServer mCountryJudgmentServer = null;


    /**
     * アナリティクスサーバーを取得.
     * @return アナリティクスサーバー
     */
    public AnalyticsServer getAnalyticsServer() {
        return mAnalyticsServer;
    }


    /**
     * GoogleAnalytics送信者を取得.
     * @return GoogleAnalytics送信者
     */
    public AWSWatchGoogleAnalyticsDataSender getAWSWatchGoogleAnalyticsDataSender() {
        return mAWSWatchGoogleAnalyticsDataSender;
    }


    /**
     * 時計シリアル取得者を取得.
     * @return 時計シリアル取得者
     */
    public WatchSerialGetter getWatchSerialGetter() {
        return mWatchSerialGetter;
    }


    /**
     * ロケーション設定.
     * @return ロケーション設定
     */
    public LocationSettings getLocationSettings() {
        // null until onCreate creates it, and it stays null after the no-adapter early return.
        return mLocationSettings;
    }


    /**
     * 位置/高度管理の取得.
     * @return 位置/高度管理
     */
    public LocationAndHeightManager getLocationAndHeightManager() {
        return mLocationAndHeightManager;
    }


    /**
     * 国判定サーバを取得.
     * @return 国判定サーバ
     */
    public CountryJudgmentServer getCountryJudgmentServer() {
        return mCountryJudgmentServer;
    }



    // ////////////////////////////////////////////////////////////
    // 世界時同期機能


    /** GTS管理オブジェクト. */
    private GTSClock mGTSClock = null;


    /**
     * デモモード用に時刻補正情報の更新を要求.
     */
    public void requestUpdateTimeCorrectInfoForDemoMode() {
        // mGTSClock is created at the start of onCreate, so the GTS methods work even when there
        // is no adapter.
        mGTSClock.requestUpdateTimeCorrectInfoForDemoMode();
    }


    /**
     * 時刻同期のオン/オフ.
     * @param enable true: 同期処理を動作させる
     */
    public void setGlobalTimeSyncEnabled(boolean enable) {
        mGTSClock.setGlobalTimeSyncEnabled(enable);
    }


    /**
     * 世界時同期テストモードの設定.
     * @param test true: テストモードにする
     */
    public void setGlobalTimeSyncTestEnabled(boolean test) {
        mGTSClock.setGlobalTimeSyncTestEnabled(test);
    }


    /**
     * 接続中のデータ送信許可フラグを取得.
     * @return true: 許可
     */
    public boolean isEnabledDataTransmitOnConnection() {
        // volatile, so the value set from one thread is seen by the connection code on another.
        return mIsEnabledDataTransmitOnConnection;
    }


    /**
     * 接続中のデータ送信許可フラグを設定.
     * @param enabled true: 許可
     */
    public void setEnabledDataTransmitOnConnection(boolean enabled) {
        mIsEnabledDataTransmitOnConnection = enabled;
    }


    /**
     * Bluetoothリブートの処理状態.
     */
    private enum BluetoothRebootState {
        /**
         * No reboot in progress; the adapter state alone decides the enabled checks.
         */
        NONE,
        /**
         * The delayed disable is scheduled but has not run yet.
         */
        POSTING,
        /**
         * disable() succeeded. STATE_OFF schedules the re-enable, and STATE_ON returns the state
         * to NONE.
         */
        REBOOTING
    }


    // ////////////////////////////////////////////////////////////
    //  外部オブジェクト
    //
    // ////////////////////////////////////////////////////////////////////////


    /**
     * 外部オブジェクトを取得.
     * @param name オブジェクト名
     * @return 外部オブジェクト(登録されていない場合null)
     */
    public Object getExternalObject(String name) {
        // An absent name and a stored null both return null.
        return mExternalObjects.containsKey(name) ? mExternalObjects.get(name) : null;
    }


    /**
     * 外部オブジェクトの名前を一覧で取得.
     * @return オブジェクト名
     */
    public Set<String> getExternalObjectNames() {
        // Returns the live key set of the HashMap, not a copy. Map changes show through it, and
        // removing a key from it removes the entry.
        return mExternalObjects.keySet();
    }


    /**
     * 指定された名前の外部オブジェクトがあるか否かを取得.
     * @return true: あり
     */
    public boolean hasExternalObject(String name) {
        return  mExternalObjects.containsKey(name);
    }


    /**
     *  外部オブジェクトを追加.
     * @param name オブジェクト名
     * @param object オブジェクト
     */
    public void addExternalObject(String name, Object object) {
        // Replaces any object already stored under the same name.
        mExternalObjects.put(name, object);
    }


    /**
     * 外部オブジェクトを削除.
     * @param name オブジェクト名
     */
    public void removeExternalObject(String name) {
        if (mExternalObjects.containsKey(name)) {
            mExternalObjects.remove(name);
        }
    }


    /**
     * 気圧・高度UI機能のコールバックリスナを登録(重複は無視).
     * @param airDataUserInterfaceBase 登録するリスナ
     */
    public void addAirDataUserInterface(AirDataUserInterfaceBase airDataUserInterfaceBase) {
        // Notifiers iterate this concurrent set directly, so a callback may unregister itself
        // during a notification.
        mAirDataUserInterfaceSet.add(airDataUserInterfaceBase);
    }


    /**
     * 気圧・高度UI機能のコールバックリスナを登録解除(未登録は無視).
     * @param airDataUserInterfaceBase 登録解除するリスナ
     */
    public void removeAirDataUserInterface(AirDataUserInterfaceBase airDataUserInterfaceBase) {
        mAirDataUserInterfaceSet.remove(airDataUserInterfaceBase);
    }


    /**
     * 更新するかどうかの問い合わせを通知.
     * @param device 接続先デバイス
     * @param airDataType データ種別
     */
    public void notifyAirDataUpdateAsked(BluetoothDevice device, AirData.Type airDataType) {
        // Listeners run on the caller's thread, in no order the set guarantees.
        for (AirDataUserInterfaceBase airDataUserInterfaceBase : mAirDataUserInterfaceSet) {
            airDataUserInterfaceBase.onAirDataUpdateAsked(device, airDataType);
        }
    }


    /**
     * 問い合わせに対するユーザの回答結果を通知.
     * @param device 接続先デバイス
     * @param airDataType データ種別
     * @param isAccept true:更新する
     */
    public void notifyAirDataUpdateAskResult(BluetoothDevice device, AirData.Type airDataType, boolean isAccept) {
        for (AirDataUserInterfaceBase airDataUserInterfaceBase : mAirDataUserInterfaceSet) {
            airDataUserInterfaceBase.onAirDataUpdateAskResult(device, airDataType, isAccept);
        }
    }


    /**
     * 更新のキャンセル要求を通知.
     * @param device 接続先デバイス
     * @param airDataType データ種別
     */
    public void notifyAirDataUpdateCancelRequest(BluetoothDevice device, AirData.Type airDataType) {
        for (AirDataUserInterfaceBase airDataUserInterfaceBase : mAirDataUserInterfaceSet) {
            airDataUserInterfaceBase.onAirDataUpdateCancelRequest(device, airDataType);
        }
    }


    /**
     * 更新できない旨を通知.
     * @param device 接続先デバイス
     * @param airDataType データ種別
     * @param reason 理由
     */
    public void notifyAirDataCannotUpdated(BluetoothDevice device, AirData.Type airDataType, int reason) {
        for (AirDataUserInterfaceBase airDataUserInterfaceBase : mAirDataUserInterfaceSet) {
            airDataUserInterfaceBase.onAirDataCannotUpdated(device, airDataType, reason);
        }
    }



    /**
     * 更新の進行状況を通知.
     * @param device 接続先デバイス
     * @param airDataType データ種別
     * @param progress 進捗
     * @param isFromPidDownload フラグ
     */
    public void notifyAirDataProgressUpdated(BluetoothDevice device, AirData.Type airDataType, int progress, boolean isFromPidDownload) {
        for (AirDataUserInterfaceBase airDataUserInterfaceBase : mAirDataUserInterfaceSet) {
            airDataUserInterfaceBase.onAirDataProgressUpdated(device, airDataType, progress, isFromPidDownload);
        }
    }


    /**
     * 各データ更新の完了を通知.
     * @param device 接続先デバイス
     * @param airDataType データ種別
     * @param isAccept 結果
     */
    public void notifyAirDataUpdateCompleted(BluetoothDevice device, AirData.Type airDataType, boolean isAccept) {
        for (AirDataUserInterfaceBase airDataUserInterfaceBase : mAirDataUserInterfaceSet) {
            airDataUserInterfaceBase.onAirDataUpdateCompleted(device, airDataType, isAccept);
        }
    }


    /**
     * 全てのデータ更新の完了を通知.
     * @param device 接続先デバイス
     */
    public void notifyAirDataUpdateCompletedAll(BluetoothDevice device) {
        for (AirDataUserInterfaceBase airDataUserInterfaceBase : mAirDataUserInterfaceSet) {
            airDataUserInterfaceBase.onAirDataUpdateCompletedAll(device);
        }
    }


    /**
     * 時計データUIコールバックリスナを登録(重複は無視).
     * @param watchDataUserInterfaceBase 登録するリスナ
     */
    public void addWatchDataUserInterface(WatchDataUserInterfaceBase watchDataUserInterfaceBase) {
        mWatchDataUserInterfaceSet.add(watchDataUserInterfaceBase);
    }


    /**
     * 時計データUIコールバックリスナを登録解除(未登録は無視).
     * @param watchDataUserInterfaceBase 登録解除するリスナ
     */
    public void removeWatchDataUserInterface(WatchDataUserInterfaceBase watchDataUserInterfaceBase) {
        mWatchDataUserInterfaceSet.remove(watchDataUserInterfaceBase);
    }


    /**
     * データ転送開始を通知.
     * @param device 接続先デバイス
     * @param watchDataType データ種別
     */
    public void notifyWatchDataTransmitStarted(BluetoothDevice device, WatchDataManager.WatchDataType watchDataType) {
        // Like the air-data notifiers, this iterates the concurrent set directly on the caller's
        // thread.
        for (WatchDataUserInterfaceBase watchDataUserInterfaceBase : mWatchDataUserInterfaceSet) {
            watchDataUserInterfaceBase.onWatchDataTransmitStarted(device, watchDataType);
        }
    }


    /**
     * データ転送するかどうかの問い合わせを通知.
     * @param device 接続先デバイス
     * @param watchDataType データ種別
     */
    public void notifyWatchDataTransmitAsked(BluetoothDevice device, WatchDataManager.WatchDataType watchDataType) {
        for (WatchDataUserInterfaceBase watchDataUserInterfaceBase : mWatchDataUserInterfaceSet) {
            watchDataUserInterfaceBase.onWatchDataTransmitAsked(device, watchDataType);
        }
    }


    /**
     * データ転送問い合わせに対するユーザの回答結果を通知.
     * @param device 接続先デバイス
     * @param watchDataType データ種別
     * @param isPidDownload true:データを送信する
     */
    public void notifyWatchDataTransmitAskResult(BluetoothDevice device, WatchDataManager.WatchDataType watchDataType, boolean isPidDownload) {
        for (WatchDataUserInterfaceBase watchDataUserInterfaceBase : mWatchDataUserInterfaceSet) {
            watchDataUserInterfaceBase.onWatchDataTransmitAskResult(device, watchDataType, isPidDownload);
        }
    }


    /**
     * データ転送のキャンセル要求を通知.
     * @param device 接続先デバイス
     * @param watchDataType データ種別
     */
    public void notifyWatchDataTransmitCancelRequest(BluetoothDevice device, WatchDataManager.WatchDataType watchDataType) {
        for (WatchDataUserInterfaceBase watchDataUserInterfaceBase : mWatchDataUserInterfaceSet) {
            watchDataUserInterfaceBase.onWatchDataTransmitCancelRequest(device, watchDataType);
        }
    }


    /**
     * データ転送の進行状況を通知.
     * @param device 接続先デバイス
     * @param watchDataType データ種別
     * @param progress 進捗
     * @param isFromPidDownload フラグ
     */
    public void notifyWatchDataTransmitProgressUpdated(BluetoothDevice device, WatchDataManager.WatchDataType watchDataType, int progress, boolean isFromPidDownload) {
        for (WatchDataUserInterfaceBase watchDataUserInterfaceBase : mWatchDataUserInterfaceSet) {
            watchDataUserInterfaceBase.onWatchDataTransmitProgressUpdated(device, watchDataType, progress, isFromPidDownload);
        }
    }


    /**
     * データ転送完了を通知.
     * @param device 接続先デバイス
     * @param watchDataType データ種別
     * @param isSuccess 実行結果(true:成功)
     * @param isNeedUserInteraction フラグ
     * @param value 値
     * @param data データ
     */
    public void notifyWatchDataTransmitCompleted(BluetoothDevice device, WatchDataManager.WatchDataType watchDataType, boolean isSuccess, boolean isNeedUserInteraction, int value, byte[] data) {
        for (WatchDataUserInterfaceBase watchDataUserInterfaceBase : mWatchDataUserInterfaceSet) {
            watchDataUserInterfaceBase.onWatchDataTransmitCompleted(device, watchDataType, isSuccess, isNeedUserInteraction, value, data);
        }
    }


    /**
     * データ削除完了を通知.
     * @param device 接続先デバイス
     * @param watchDataType データ種別
     * @param isSuccess true: 成功
     * @param errorCode エラーコード
     */
    public void notifyWatchDataDeleteCompleted(BluetoothDevice device, WatchDataManager.WatchDataType watchDataType, boolean isSuccess, int errorCode) {
        for (WatchDataUserInterfaceBase watchDataUserInterfaceBase : mWatchDataUserInterfaceSet) {
            watchDataUserInterfaceBase.onWatchDataDeleteCompleted(device, watchDataType, isSuccess, errorCode);
        }
    }


    /**
     * 転送データ無しを通知.
     * @param device 接続先デバイス
     * @param watchDataType データ種別
     */
    public void notifyWatchDataTransmitNoData(BluetoothDevice device, WatchDataManager.WatchDataType watchDataType) {
        for (WatchDataUserInterfaceBase watchDataUserInterfaceBase : mWatchDataUserInterfaceSet) {
            watchDataUserInterfaceBase.onWatchDataTransmitNoData(device, watchDataType);
        }
    }





    /**
     * ログヘッダ情報の受信を通知.
     * @param device 接続先デバイス
     * @param logHeaderDataInfoList ログヘッダ情報リスト
     */
    public void notifyLogHeaderDataReceived(BluetoothDevice device, List<WatchDataUserInterfaceBase.LogHeaderDataInfo> logHeaderDataInfoList) {
        for (WatchDataUserInterfaceBase watchDataUserInterfaceBase : mWatchDataUserInterfaceSet) {
            watchDataUserInterfaceBase.onLogHeaderDataReceived(device, logHeaderDataInfoList);
        }
    }


    /**
     * ログヘッダの選択と転送の要求を通知.
     * @param device 接続先デバイス
     * @param logHeaderDateList ログヘッダ一覧
     */
    public void notifySelectLogHeaderAndTransmit(BluetoothDevice device, List<Calendar> logHeaderDateList) {
        for (WatchDataUserInterfaceBase watchDataUserInterfaceBase : mWatchDataUserInterfaceSet) {
            watchDataUserInterfaceBase.onSelectLogHeaderAndTransmit(device, logHeaderDateList);
        }
    }


    /**
     * ログデータ受信を通知.
     * @param device 接続先デバイス
     * @param logDataInfoList ログデータ情報リスト
     * @param pointMemoryDataInfoList ポイントメモリデータ情報リスト
     */
    public void notifyLogAndPointMemoryDataReceived(BluetoothDevice device, List<WatchDataUserInterfaceBase.LogDataInfo> logDataInfoList, List<WatchDataUserInterfaceBase.PointMemoryDataInfo> pointMemoryDataInfoList) {
        for (WatchDataUserInterfaceBase watchDataUserInterfaceBase : mWatchDataUserInterfaceSet) {
            watchDataUserInterfaceBase.onLogAndPointMemoryDataReceived(device, logDataInfoList, pointMemoryDataInfoList);
        }
    }


    /**
     * ミッションログ受信を通知.
     * @param device 接続先デバイス
     * @param serviceData 受信データ
     */
    public void notifyMissionLogReceived(BluetoothDevice device, byte[] serviceData) {
        // The command id and end date are parsed from the raw service data by static helpers on
        // the remote features service, once for each listener.
        for (WatchDataUserInterfaceBase watchDataUserInterfaceBase : mWatchDataUserInterfaceSet) {
            watchDataUserInterfaceBase.onMissionLogReceived(device,
                    RemoteCasioWatchFeaturesService.getMissionLogCommandId(serviceData),
                    RemoteCasioWatchFeaturesService.getMissionLogEndDateAndTime(serviceData));
        }
    }

    /**
     * アクティビティ/GPSログ受信を通知.
     * @param device 接続デバイス
     * @param data00 受信したバイトデータ
     * @param data10 受信したバイトデータ
     * @param data20 受信したバイトデータ
     * @param data30 受信したバイトデータ
     * @param data80 受信したバイトデータ
     */
    public void notifyActivityAndGpsLogReceived(BluetoothDevice device, byte[] data00, byte[] data10, byte[] data20, byte[] data30, byte[] data80) {
        for (WatchDataUserInterfaceBase watchDataUserInterfaceBase : mWatchDataUserInterfaceSet) {
            watchDataUserInterfaceBase.onActivityAndGpsLogReceived(device, data00, data10, data20, data30, data80);
        }
    }


    /**
     * RunModeLocationServer 状態通知.
     * @param device 接続先デバイス
     * @param state 状態
     */
    public void notifyRunModeLocationServerStateUpdated(BluetoothDevice device, RunModeLocationServer.State state) {
        for (WatchDataUserInterfaceBase watchDataUserInterfaceBase : mWatchDataUserInterfaceSet) {
            watchDataUserInterfaceBase.onRunModeLocationServerStateUpdated(device, state);
        }
    }


    /**
     * RunModeLocationServer 走行距離書き込み結果通知.
     * @param device 接続先デバイス
     * @param isWriteCommand 結果
     */
    public void notifyRunModeLocationServerWriteRunningDistance(BluetoothDevice device, boolean isWriteCommand) {
        for (WatchDataUserInterfaceBase watchDataUserInterfaceBase : mWatchDataUserInterfaceSet) {
            watchDataUserInterfaceBase.onRunModeLocationServerWriteRunningDistance(device, isWriteCommand);
        }
    }


    // ////////////////////////////////////////////////////////////
    // コレクションログ削除


    private void scheduleCleanupCollectionLog() {

        // Cancelled first, so rescheduling never leaves two periodic tasks. The first run comes
        // after CLEANUP_COLLECTION_LOG_DELAY (12 h), then one every CLEANUP_COLLECTION_LOG_PERIOD
        // (12 h).
        cancel("private/cleanup_collection_log");

        schedule("private/cleanup_collection_log", new Runnable() {
            @Override
            public void run() {
                WatchConnectionCollectLogSenderService.startActionCleanup(GattClientService.this);
            }
        }, CLEANUP_COLLECTION_LOG_DELAY, CLEANUP_COLLECTION_LOG_PERIOD);
    }


    private void cancelCleanupCollectionLog() {
        // Uses the same task name as scheduleCleanupCollectionLog; onDestroy calls it.
        cancel("private/cleanup_collection_log");
    }
}
