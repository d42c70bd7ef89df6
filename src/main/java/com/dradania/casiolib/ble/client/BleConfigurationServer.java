/*
 * Handles the connect-time configuration of a connected watch. It listens to the virtual-server
 * and watch-features services, answers their notifications with single writes (local time
 * information, current time, virtual server feature, link-loss alert level, connection check), and
 * caches the latest watch-condition bytes. When onFinishedConfiguration runs, it sets a flag and
 * starts a chain of data transfers picked by the device type; later condition changes restart part
 * of that chain. The constructor registers both listeners and close removes them.
 * mCurrentTimeType, set through setCurrentTimeDst, controls what requestWriteCctsCt writes.
 */
package com.dradania.casiolib.ble.client;

import android.bluetooth.BluetoothDevice;

import com.dradania.casiolib.airdata.dstinfo.CityInfo;
import com.dradania.casiolib.application.CasioLib;
import com.dradania.casiolib.application.WatchDataManager;
import com.dradania.casiolib.ble.common.BleConstants;
import com.dradania.casiolib.ble.common.ICasioLibServer;
import com.dradania.casiolib.ble.common.IOnExtraBleEventListener;
import com.dradania.casiolib.calendar.ScheduleTimerServer;
import com.dradania.casiolib.util.CasioLibUtil;
import com.dradania.casiolib.util.Log;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * Read/Write data first on Connect
 */
public class BleConfigurationServer implements ICasioLibServer {
    // region Const and Variables
    private final GattClientService mGattClientService;
    /**
     * Supplies the device type, the connection state and every remote service and server. The
     * request and transfer methods fetch their service from it on each call rather than reusing
     * the fields below.
     */
    private final ConnectWatchClient mConnectWatchClient;
    /**
     * Captured once in the constructor and used only to add and remove the listener. It may be
     * null, in which case no listener is registered and close skips it.
     */
    private final RemoteCasioVirtualServerService mCasioVirtualServerService;
    /**
     * Same as the virtual-server field: it may be null, and it is kept only for listener
     * registration and removal.
     */
    private final RemoteCasioWatchFeaturesService mCasioWatchFeaturesService;
    // endregion

    private RemoteCasioCurrentTimeService.CurrentTimeType mCurrentTimeType = RemoteCasioCurrentTimeService.CurrentTimeType.AUTO;

    /**
     * Holds a private copy of the latest watch-condition bytes. It stays null until a status-0
     * read or a change notification arrives, and it is checked by isWatchConditionHasLogDataStatus
     * before every log transfer.
     */
    private byte[] mWatchConditionValue = null;
    /**
     * Becomes true in onFinishedConfiguration and is never reset here. Before that, condition
     * changes only refresh the cache and start no transfer.
     */
    private boolean mIsFinishedConfiguration = false;

    // region Event Listeners
    private final RemoteCasioVirtualServerService.IRemoteCasioVirtualServerServiceListener mCasioVirtualServerServiceListener = new RemoteCasioVirtualServerService.IRemoteCasioVirtualServerServiceListener() {
        // A write result needs no follow-up, so this does nothing.
        @Override
        public void onWriteCasioVirtualServerFeature(int status) {
        }

        @Override
        public void onChangedCasioANotWReqNot(final int aWvssWcstWcrnt1, final byte aWvssWcrnt2) {
            Log.d(Log.Tag.BLUETOOTH, "BleConfigurationServer#onChangedCasioANotWReqNot() serviceId=" + aWvssWcstWcrnt1 + ", requestType=" + ((int) aWvssWcrnt2));
            // Only two first-argument values trigger a write. Value 2 branches on the second
            // argument: 2 writes local time information, and 1 writes current time. Value 7 writes
            // the virtual server feature. Any other pair, such as (2, 3) or (5, 1), is logged and
            // ignored.
            switch (aWvssWcstWcrnt1) {
                case 2:
                    switch ((int) aWvssWcrnt2) {
                        case 2:
                            requestWriteCctsLti();
                            break;
                        case 1:
                            final CasioLibUtil.DeviceType deviceType = mConnectWatchClient.getDeviceType();
                            // The current-time write depends on the device type both existing and
                            // opting in; with a null type nothing is written.
                            if (deviceType != null && deviceType.isWriteCurrentTimeOnChangedCasioANotWReqNot()) {
                                requestWriteCctsCt();
                            }
                            break;
                    }
                    break;
                case 7:
                    requestWriteCvssCvsf();
                    break;
            }
        }

        // Notification-setting changes need no reaction here.
        @Override
        public void onWriteCasioANotWReqNotCcc(final int aWvssWcstWcrnt1, final boolean isNotification) {
        }

        @Override
        public void onWriteCasioANotComSetNotCcc(final int aWvssWcstWcrnt1, final boolean isNotification) {
        }
    };

    private final RemoteCasioWatchFeaturesService.RemoteWatchFeatureServiceListenerBase mCasioWatchFeaturesServiceListener = new RemoteCasioWatchFeaturesService.RemoteWatchFeatureServiceListenerBase() {
        @Override
        public void onReadWatchCondition(final int aWfssWcstWcrnt1, final byte[] asWfsWcrnt2) {
            // Only a status of 0 updates the cache. A read with any other status keeps the
            // previous value, which may still be null.
            if (aWfssWcstWcrnt1 == 0) {
                setWatchConditionValue(asWfsWcrnt2);
            }
        }

        @Override
        public void onChangedWatchCondition(final byte[] asWfsWcrnt2) {
            // The cache is refreshed before the transfer below, so its log-data check sees the new
            // condition.
            setWatchConditionValue(asWfsWcrnt2);

            // Before configuration finishes, a change only updates the cache. Afterwards, the
            // device-type flags are tried in the same order as in onFinishedConfiguration, and
            // only the first match runs.
            if (mIsFinishedConfiguration) {
                final CasioLibUtil.DeviceType deviceType = mConnectWatchClient.getDeviceType();
                if (deviceType.isStartQW3475LogReceiveOnConnected()) {
                    // Passing false means no CEP write follows. The -1 kind of connection is only
                    // read by startWriteCEPDataForQW3475, which is never reached here.
                    startReceiveWatchDataForQW3475(false, -1);
                } else if (deviceType.isStartQW5618LogReceiveOnConnected()) {
                    // Lapデータの受信を実行する
                    startReceiveLapDataForQW5618();
                } else if (deviceType.isStartDiveDataReceiveOnConnected()) {
                    startDiveDataReceive();
                }
            }
        }

        @Override
        public void onChangedServiceDiscoveryManager(final byte aWfsSdmc1) {
            Log.d(Log.Tag.BLUETOOTH, "BleConfigurationServer onChangedServiceDiscoveryManager() command=" + ((int) aWfsSdmc1));
            // Only command 2 is handled and leads to a link-loss alert-level write. Other commands
            // are logged only.
            switch ((int) aWfsSdmc1) {
                case 2:
                    requestWriteLlsAl();
                    break;
            }
        }

        @Override
        public void onChangedConnectionCheck(final byte aWfsWcc1) {
            Log.d(Log.Tag.BLUETOOTH, "BleConfigurationServer onChangedConnectionCheck() command=" + ((int) aWfsWcc1));
            // When command 0 arrives, the reply writes command 1 back through the watch-features
            // service. Any other command is ignored.
            if (aWfsWcc1 == 0) {
                requestWriteCc((byte) 1);
            }
        }
    };

    // endregion

    // region Base Functions
    /**
     * Constructor
     *
     * @param gattClientService {@link GattClientService}のインスタンス
     * @param connectWatchClient {@link ConnectWatchClient}のインスタンス
     */
    public BleConfigurationServer(GattClientService gattClientService, ConnectWatchClient connectWatchClient) {
        // The constructor does no transfers; it only wires up listeners. Any service that is
        // missing is logged and left without a listener.
        Log.d(Log.Tag.BLUETOOTH, "BleConfigurationServer");

        mGattClientService = gattClientService;
        mConnectWatchClient = connectWatchClient;
        mCasioVirtualServerService = mConnectWatchClient.getCasioVirtualServerService();
        if (mCasioVirtualServerService == null) {
            Log.w(Log.Tag.BLUETOOTH, "BleConfigurationServer CasioVirtualServerService is null.");
        } else {
            mCasioVirtualServerService.addListener(mCasioVirtualServerServiceListener);
        }
        // Watch特有機能サービス
        mCasioWatchFeaturesService = mConnectWatchClient.getCasioWatchFeaturesService();
        if (mCasioWatchFeaturesService == null) {
            Log.w(Log.Tag.BLUETOOTH, "BleConfigurationServer CasioWatchFeaturesService is null.");
        } else {
            mCasioWatchFeaturesService.addListener(mCasioWatchFeaturesServiceListener);
        }
    }

    @Override
    public void close() {
        // The null checks mirror the constructor, so close is harmless for a service that was
        // never registered.
        if (mCasioVirtualServerService != null) {
            mCasioVirtualServerService.removeListener(mCasioVirtualServerServiceListener);
        }
        if (mCasioWatchFeaturesService != null) {
            mCasioWatchFeaturesService.removeListener(mCasioWatchFeaturesServiceListener);
        }
    }

    /**
     * 接続時の設定完了後に行われる処理
     *
     * @param connectTypeWt1 接続要因
     * @param wfsBlefKindsOfConnection 接続の種類
     */
    @Override
    public void onFinishedConfiguration(ConnectWatchClient.ConnectType connectType, int wfsBlefKindsOfConnection) {
        Log.d(Log.Tag.BLUETOOTH, "BleConfigurationServer onFinishedConfiguration() kinds of connection=" + wfsBlefKindsOfConnection);
        // The flag is set before any transfer starts, so condition changes that arrive during
        // these transfers also trigger receives.
        mIsFinishedConfiguration = true;

        final CasioLibUtil.DeviceType deviceType = mConnectWatchClient.getDeviceType();

        // The device-type flags are checked in a fixed order and only one branch runs. In each
        // branch, only the four listed kinds of connection start work; any other kind starts
        // nothing.
        if (deviceType.isStartQW3475LogReceiveOnConnected()) {
            switch (wfsBlefKindsOfConnection) {
                case RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_PAIRING_NOT_PARTTIME:
                case RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_RECONNECT_NOT_PARTTIME:
                case RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_AUTO_CONNECT_RELEASING_SLEEP_NOT_PARTTIME:
                case RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_AUTO_CONNECT_LINK_LOSS_NOT_PARTTIME:
                    // Exercise data comes first. On finish it chains to the activity and GPS log
                    // and then to the CEP write, passing this kind of connection along.
                    startReceiveExerciseDataForQW3475(wfsBlefKindsOfConnection);
                    break;
            }
        } else if (deviceType.isStartQW5618LogReceiveOnConnected()) {
            switch (wfsBlefKindsOfConnection) {
                case RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_PAIRING_NOT_PARTTIME:
                case RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_RECONNECT_NOT_PARTTIME:
                case RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_AUTO_CONNECT_RELEASING_SLEEP_NOT_PARTTIME:
                case RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_AUTO_CONNECT_LINK_LOSS_NOT_PARTTIME:
                    // The schedule timer is sent first, and lap data is received only after it
                    // completes.
                    startSendScheduleTimerForQW5618();
                    break;
            }
        } else if (deviceType.isStartDiveDataReceiveOnConnected()) {
            switch (wfsBlefKindsOfConnection) {
                case RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_PAIRING_NOT_PARTTIME:
                case RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_RECONNECT_NOT_PARTTIME:
                case RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_AUTO_CONNECT_RELEASING_SLEEP_NOT_PARTTIME:
                case RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_AUTO_CONNECT_LINK_LOSS_NOT_PARTTIME:
                    startDiveDataReceive();
                    break;
            }
        }
    }
    // endregion

    // region Functions

    private void setWatchConditionValue(final byte[] asWfsWcrnt2) {
        // Arrays.copyOf makes a separate array, so later changes to the caller's array cannot
        // alter the cache.
        mWatchConditionValue = Arrays.copyOf(asWfsWcrnt2, asWfsWcrnt2.length);
    }

    private boolean isWatchConditionHasLogDataStatus() {
        // The decision is made by the service's static helper on the cached bytes, which may still
        // be null if no condition has arrived yet.
        final boolean ret = RemoteCasioWatchFeaturesService.isWatchConditionHasLogDataStatus(mWatchConditionValue);

        Log.d(Log.Tag.BLUETOOTH, "BleConfigurationServer isWatchConditionHasLogDataStatus() ret=" + ret + ", value=" + CasioLibUtil.toHaxString(mWatchConditionValue));
        return ret;
    }

    public void setCurrentTimeDst(final boolean dstUsed) {
        // This replaces the AUTO default with DST_ON or DST_OFF. Nothing in this class sets it
        // back to AUTO.
        mCurrentTimeType = dstUsed ? RemoteCasioCurrentTimeService.CurrentTimeType.DST_ON : RemoteCasioCurrentTimeService.CurrentTimeType.DST_OFF;
    }

    /**
     * CASIO Virtual Server Featureを書き込む
     */
    private void requestWriteCvssCvsf() {
        Log.d(Log.Tag.BLUETOOTH, "configuration - requestWriteCvssCvsf()");

        // Each request method fetches its service at call time. If the service is missing, the
        // method logs and returns without writing anything or reporting failure.
        RemoteCasioVirtualServerService cvss = mConnectWatchClient.getCasioVirtualServerService();
        if (cvss == null) {
            Log.d(Log.Tag.BLUETOOTH, "not found CASIO Virtual Server Service.");
            return;
        }

        cvss.writeCasioVirtualServerFeature();
    }

    /**
     * Local Time Informationを書き込む
     */
    private void requestWriteCctsLti() {
        Log.d(Log.Tag.BLUETOOTH, "configuration - requestWriteCctsLti()");

        RemoteCasioCurrentTimeService ccts = mConnectWatchClient.getCasioCurrentTimeService();
        if (ccts == null) {
            Log.d(Log.Tag.BLUETOOTH, "not found CASIO Current Time Service.");
            return;
        }

        // This is triggered only by the virtual-server notification pair (2, 2).
        ccts.writeLocalTimeInformation();
    }

    /**
     * Current Timeを書き込む
     */
    public void requestWriteCctsCt() {
        Log.d(Log.Tag.BLUETOOTH, "configuration - requestWriteCctsCt() CurrentTimeType=" + mCurrentTimeType);

        RemoteCasioCurrentTimeService ccts = mConnectWatchClient.getCasioCurrentTimeService();
        if (ccts == null) {
            Log.d(Log.Tag.BLUETOOTH, "not found CASIO Current Time Service.");
            return;
        }

        // Only the time type varies between calls; the other two arguments are fixed.
        ccts.writeCurrentTime((byte) 1, 0x02, mCurrentTimeType);
    }

    /**
     * Link Loss ServiceのAlert Levelを書き込む
     */
    private void requestWriteLlsAl() {
        Log.d(Log.Tag.BLUETOOTH, "configuration - requestWriteLlsAl()");

        RemoteLinkLossService lls = mConnectWatchClient.getLinkLossService();
        if (lls == null) {
            Log.d(Log.Tag.BLUETOOTH, "not found Link Loss Service.");
            return;
        }

        // The level written is always MILD_ALERT, whatever command led here.
        lls.writeAlertLevel(BleConstants.AlertLevel.MILD_ALERT);
    }

    /**
     * Connection Checkを書き込む
     * @param aWfsWcc1 コマンド
     */
    private void requestWriteCc(final byte aWfsWcc1) {
        Log.d(Log.Tag.BLUETOOTH, "configuration - requestWriteCc() command=" + ((int) aWfsWcc1));

        RemoteCasioWatchFeaturesService wfs = mConnectWatchClient.getCasioWatchFeaturesService();
        if (wfs == null) {
            Log.d(Log.Tag.BLUETOOTH, "not found Watch Features Service.");
            return;
        }

        // The byte is passed through unchanged; onChangedConnectionCheck always supplies 1.
        wfs.writeCasioConnectionCheck(aWfsWcc1);
    }

    /**
     * 運動データログを取得する
     *
     * @param aWfsBlefKindsOfConnection 接続の種類
     */
    private void startReceiveExerciseDataForQW3475(final int aWfsBlefKindsOfConnection) {
        final ConvoyDataReceiveServer server = mConnectWatchClient.getConvoyDataReceiveServer();
        if (server == null) {
            Log.d(Log.Tag.BLUETOOTH, "BleConfigurationServer startReceiveExerciseDataForQW3475() not found ConvoyDataReceiveServer.");
            return;
        }

        // The listener removes itself on its first finish, so a later exercise transfer does not
        // restart this chain. It is added before startDataTransfer so the finish callback has a
        // receiver.
        server.addListener(new ConvoyDataReceiveServer.OnStateChangedListener() {
            @Override
            public void onFinishExerciseDataTrans(String watchDataName) {
                Log.d(Log.Tag.BLUETOOTH, "BleConfigurationServer startReceiveExerciseDataForQW3475() onFinish watchDataName=" + watchDataName);
                server.removeListener(this);

                // 運動機能データの取得完了後に接続していれば実行
                if (mConnectWatchClient.getConnectionState() == ConnectWatchClient.ConnectionState.CONNECTED) {
                    startReceiveWatchDataForQW3475(true, aWfsBlefKindsOfConnection);
                }
            }
        });
        // The ABORT timeout type is passed to the convoy server; how it acts on a timeout is
        // handled there.
        server.startDataTransfer(ConvoyDataReceiveServer.DataType.EXERCISE_QW3475, ConvoyDataReceiveServer.TimeOutType.ABORT);
    }

    /**
     * 活動・GPSログを取得する
     *
     * @param aStartWriteCEPData 実行後CEPデータ書き込みも行う場合にtrue
     * @param aWfsBlefKindsOfConnection 接続の種類
     */
    private void startReceiveWatchDataForQW3475(final boolean aStartWriteCEPData, final int aWfsBlefKindsOfConnection) {
        // When the cached condition shows no log data, the log read is skipped. The CEP write may
        // still run if aStartWriteCEPData is true.
        if (isWatchConditionHasLogDataStatus()) {
            // デバッグでログを出力するかどうかを確認する
            final boolean outputLog = CasioLib.getInstance().getConfig().mOutputSdcardConnectionLog;
            if (outputLog) {
                Log.startSdcardOutput(mGattClientService, "qw3475_act_and_gps_");
            }
            // 活動・GPSログを読込む
            final WatchDataForQW3475LogReceiver watchDataLogReceiver = new WatchDataForQW3475LogReceiver(mGattClientService, mConnectWatchClient, new WatchDataForQW3475LogReceiver.IOnFinishListener() {
                @Override
                public void onFinish(final boolean isSuccessful) {
                    Log.d(Log.Tag.BLUETOOTH, "BleConfigurationServer startReceiveWatchDataForQW3475() onFinish success=" + isSuccessful);

                    if (outputLog) {
                        Log.stopSdcardOutput(mGattClientService);
                    }
                    // 読込み完了後に接続していれば実行
                    if (aStartWriteCEPData && mConnectWatchClient.getConnectionState() == ConnectWatchClient.ConnectionState.CONNECTED) {
                        startWriteCEPDataForQW3475(aWfsBlefKindsOfConnection);
                    }
                }
            }, true);
            watchDataLogReceiver.loadActAndGpsLog();
        } else {
            if (aStartWriteCEPData) {
                startWriteCEPDataForQW3475(aWfsBlefKindsOfConnection);
            }
        }
    }

    /**
     * CEPデータを書き込む
     *
     * @param aWfsBlefKindsOfConnection 接続の種類
     */
    private void startWriteCEPDataForQW3475(final int aWfsBlefKindsOfConnection) {
        // Devices without this flag skip the CEP write entirely. The method assumes getDeviceType
        // is non-null.
        if (!mConnectWatchClient.getDeviceType().isStartQW3475WriteCEPDataOnConnected()) {
            return;
        }
        final boolean isUpdateTimeAtOnce = mConnectWatchClient.getTimeAdjustmentServerForAlwaysConnect().isUpdateTimeAtOnce();
        Log.d(Log.Tag.BLUETOOTH, "BleConfigurationServer startWriteCEPDataForQW3475() aWfsBlefKindsOfConnection=" + aWfsBlefKindsOfConnection + ", isUpdateTimeAtOnce=" + isUpdateTimeAtOnce);
        // && binds tighter than ||. Pairing and reconnect always write. The two auto-connect kinds
        // write only when isUpdateTimeAtOnce is true. For example, a link-loss connection with
        // isUpdateTimeAtOnce false writes nothing, and -1 never matches.
        if (aWfsBlefKindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_PAIRING_NOT_PARTTIME || aWfsBlefKindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_RECONNECT_NOT_PARTTIME
                || isUpdateTimeAtOnce && (aWfsBlefKindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_AUTO_CONNECT_RELEASING_SLEEP_NOT_PARTTIME || aWfsBlefKindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_AUTO_CONNECT_LINK_LOSS_NOT_PARTTIME)) {
            // The writer is fire-and-forget: its callback only logs, and no step follows it.
            new WatchDataWriter(mGattClientService, mConnectWatchClient, new WatchDataWriter.IWriteCallback() {
                @Override
                public void onFinish() {
                    Log.d(Log.Tag.BLUETOOTH, "BleConfigurationServer startWriteCEPDataForQW3475() onFinish");
                }
            }, true).writeWatchData(WatchDataManager.WatchDataType.CEP);
        }
    }

    /**
     * QW-5618の送信スケジュールタイマーを送信する<br/>
     * スケジュールタイマーが更新されていてもされていなくても処理が完了したら次の処理を継続させる<br/>
     */
    private void startSendScheduleTimerForQW5618() {
        final ScheduleTimerServer scheduleTimerServer = mConnectWatchClient.getScheduleTimerServer();
        // Without a schedule server, the send is skipped and lap receive starts at once, so the
        // chain still continues.
        if (scheduleTimerServer == null) {
            Log.w(Log.Tag.BLUETOOTH, "BleConfigurationServer startSendScheduleTimerForQW5618() not found ScheduleTimerServer.");
            // スケジュールタイマーの送信を行わないので次の処理へ
            startReceiveLapDataForQW5618();
            return;
        }

        // 送信完了を待って次の処理を行う
        mGattClientService.addOnExtraBleEventListener(new IOnExtraBleEventListener() {
            @Override
            public void onScheduleTimerScheduleUpdated(final BluetoothDevice gatheredDevice, final boolean maintainBondOnScheduleTimerSending) {
                // The boolean is only logged, so lap receive starts whether or not the send
                // succeeded.
                Log.d(Log.Tag.BLUETOOTH, "BleConfigurationServer startReceiveLapDataForQW5618() success=" + maintainBondOnScheduleTimerSending);
                mGattClientService.removeOnExtraBleEventListener(this);
                // LAPデータの取得処理の実行
                startReceiveLapDataForQW5618();
            }

            // The remaining callbacks are no-ops; only schedule updates move this chain forward.
            @Override
            public void onAppTimeZoneChanged(final ChangeTimeZoneType type, final CityInfo cityNew) {
            }

            @Override public void onLiveCheckRequest() {}
            @Override public void onGtsUpdated(final boolean maintainBond) {}
            @Override public void onNotificationChanged() {}
            @Override public void onFixedKindsOfConnection(final BluetoothDevice gatheredDevice, final Calendar requestCalendar, final int wfsBlefKindsOfConnection, final boolean isUpdated) {}
            @Override public void onUpdateTimeConnectionLogHistory(final BluetoothDevice gatheredDevice, final List<Calendar> connectionLogHistoryList, final int wfsBlefKindsOfConnection, final boolean isUpdated) {}
            @Override public void onSetLiveCheckResult(boolean result) {}
        });
        // The send is started only after the listener is in place.
        scheduleTimerServer.requestSendScheduleTimerData((byte) 1);
    }

    /**
     * QW-5618のLapデータを受信する<br/>
     */
    private void startReceiveLapDataForQW5618() {
        // Lap data is requested only when the cached condition reports log data. Otherwise, and
        // also when the convoy server is missing, the chain ends silently.
        if (isWatchConditionHasLogDataStatus()) {
            final ConvoyDataReceiveServer server = mConnectWatchClient.getConvoyDataReceiveServer();
            if (server == null) {
                Log.w(Log.Tag.BLUETOOTH, "BleConfigurationServer startReceiveLapDataForQW5618() not found ConvoyDataReceiveServer.");
                return;
            }
            // The listener removes itself after the first finish. Nothing follows lap receive, so
            // the callback only logs.
            server.addListener(new ConvoyDataReceiveServer.OnStateChangedListener() {
                @Override
                public void onFinishExerciseDataTrans(String watchDataName) {
                    Log.d(Log.Tag.BLUETOOTH, "BleConfigurationServer startReceiveLapDataForQW5618() onFinish watchDataName=" + watchDataName);
                    server.removeListener(this);
                }
            });
            server.startDataTransfer(ConvoyDataReceiveServer.DataType.LAP, ConvoyDataReceiveServer.TimeOutType.ABORT);
        }
    }

    /**
     * Diveデータを受信する<br/>
     */
    private void startDiveDataReceive() {
        // Dive receive follows the same pattern as lap receive but waits on onFinishDiveDataTrans.
        // Its finish callback is the last step.
        if (isWatchConditionHasLogDataStatus()) {
            final ConvoyDataReceiveServer server = mConnectWatchClient.getConvoyDataReceiveServer();
            if (server == null) {
                Log.w(Log.Tag.BLUETOOTH, "BleConfigurationServer startDiveDataReceive() not found ConvoyDataReceiveServer.");
                return;
            }
            server.addListener(new ConvoyDataReceiveServer.OnStateChangedListener() {
                @Override
                public void onFinishDiveDataTrans(String watchDataName) {
                    Log.d(Log.Tag.BLUETOOTH, "BleConfigurationServer startDiveDataReceive() onFinish watchDataName=" + watchDataName);
                    server.removeListener(this);
                }
            });
            // The dive transfer uses the same ABORT timeout type as the other convoy transfers in
            // this class.
            server.startDataTransfer(ConvoyDataReceiveServer.DataType.DIVE, ConvoyDataReceiveServer.TimeOutType.ABORT);
        }
    }
    // endregion

}
