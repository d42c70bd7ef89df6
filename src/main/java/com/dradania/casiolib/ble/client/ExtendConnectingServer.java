/*
 * Keeps a watch connection alive by reading a watch setting no more often than every two minutes.
 * requestExtention is the entry point. It ignores calls while disabled, while a keep-alive task is
 * already pending, or within one second of the last accepted request. Otherwise it reads at once
 * if two minutes have passed since the last read, or schedules the read for the remaining time.
 * onFinishedConfiguration enables the class only for a NORMAL connection, and close cancels the
 * task and disables it again.
 */
package com.dradania.casiolib.ble.client;

import android.os.SystemClock;

import com.dradania.casiolib.ble.common.ICasioLibServer;
import com.dradania.casiolib.ble.common.ScheduledTaskService;
import com.dradania.casiolib.util.CasioLibUtil;
import com.dradania.casiolib.util.Log;

/**
 * RemoteCasioWatchFeaturesService#readCasioSettingForBLE()等を利用しウォッチとの接続維持を実現する。
 */
public class ExtendConnectingServer implements ICasioLibServer {
    /**
     * Minimum gap in milliseconds between keep-alive reads: two minutes.
     */
    private static final long WRITE_INTERVAL = 120000;
    // 1秒以内に連続でリクエストされた場合はスキップする
    private static final long SERIAL_REQUEST_PROTECT_TIME = 1000;
    private final GattClientService mGattClientService;
    private final ConnectWatchClient mConnectWatchClient;
    private final RemoteCasioWatchFeaturesService mWatchFeaturesService;
    private final CasioLibUtil.DeviceType mDeviceType;
    /**
     * Set only by onFinishedConfiguration and cleared by close.
     */
    private boolean mIsEnable = false;
    // 最後にリクエストがあった時間
    private long mLastRequestTime = 0;
    // 最後に書き込んだ時間
    private long mLastWriteTime = 0;

    /**
     * Scheduled by requestExtention to perform the deferred read.
     */
    private final Runnable mTask = new Runnable() {
        @Override
        public void run() {
            executeExtention();
        }
    };

    /**
     * @param gattClientService GATTクライアント
     * @param connectWatchClient ウォッチとの接続状態
     * @param deviceType 接続している機種情報
     */
    public ExtendConnectingServer(GattClientService gattClientService, ConnectWatchClient connectWatchClient,
                                  CasioLibUtil.DeviceType deviceType){
        mGattClientService = gattClientService;
        mConnectWatchClient = connectWatchClient;
        mWatchFeaturesService = connectWatchClient.getCasioWatchFeaturesService();
        mDeviceType = deviceType;
    }

    @Override
    public void onFinishedConfiguration(ConnectWatchClient.ConnectType connectType, int wfsBlefKindsOfConnection) {
        // Any connection type other than NORMAL leaves keep-alive off.
        mIsEnable = (connectType == ConnectWatchClient.ConnectType.NORMAL);
    }

    @Override
    public void close() {
        mGattClientService.cancel(ScheduledTaskService.getType(
                "private/extend_connecting", mConnectWatchClient.getDevice()));
        mIsEnable = false;
    }

    /**
     * ウォッチとの接続維持を継続する
     */
    public void requestExtention() {
        if (!mIsEnable) {
            return;
        }
        // A pending task will already perform the next read.
        if (mGattClientService.hasTask(ScheduledTaskService.getType("private/extend_connecting",
                mConnectWatchClient.getDevice()))) {
            return;
        }
        long now = SystemClock.elapsedRealtime();
        // Example: requests at 10.0 s and 10.5 s; the second is dropped, and mLastRequestTime
        // stays at 10.0 s.
        if (now - mLastRequestTime < SERIAL_REQUEST_PROTECT_TIME ) {
            return;
        }
        mLastRequestTime = now;
        long timeFromWrite = now - mLastWriteTime;
        Log.d(Log.Tag.BLUETOOTH, "requestExtention() timeFromWrite=" + timeFromWrite);
        // Example: last read at 100 s and a request at 160 s give 60 s elapsed, so the read is
        // scheduled 60 s later. With mLastWriteTime 0 the elapsed time equals time since boot.
        if (timeFromWrite >= WRITE_INTERVAL) {
            executeExtention();
        } else {
            mGattClientService.schedule(ScheduledTaskService.getType("private/extend_connecting",
                    mConnectWatchClient.getDevice()), mTask, WRITE_INTERVAL - timeFromWrite);
        }
    }

    /**
     * 接続維持のための書き込みを中止する。
     */
    public void cancelExtentionTask() {
        // Counts as a request, so a requestExtention within the next second is skipped. Zeroing
        // mLastWriteTime lets a later request read without waiting for the interval.
        mLastRequestTime = SystemClock.elapsedRealtime();
        mLastWriteTime = 0;
        mGattClientService.cancel(ScheduledTaskService.getType("private/extend_connecting",
                mConnectWatchClient.getDevice()));
    }

    private void executeExtention() {
        // The timestamp is taken even when the service is null and no read is issued.
        mLastWriteTime = SystemClock.elapsedRealtime();
        if (mWatchFeaturesService != null) {
            // A null device type falls back to the BLE setting read.
            if (mDeviceType == null || !mDeviceType.isUseSTWOnExtendConnecting()) {
                mWatchFeaturesService.readCasioSettingForBLE();
            } else {
                mWatchFeaturesService.readCasioSettingForSTW();
            }
        }
    }
}
