/*
 * On connections that need it, repeatedly sends a harmless request to the watch once configuration
 * finishes. isLimitedRandomAddress decides this: the phone must use a random address, the model
 * must be flagged for special random-address support, and the cached CasioBleFeatures value must
 * end in 0xFF. The repeating task is keyed per device and removed by close. GSHOCK_TYPE_B 2-key
 * and 3-key models get a Tx Power Level read, and other models get an Immediate Alert Level write.
 */
package com.dradania.casiolib.ble.client;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import com.dradania.casiolib.ble.common.BleConstants;
import com.dradania.casiolib.ble.common.ICasioLibServer;
import com.dradania.casiolib.ble.common.ScheduledTaskService;
import com.dradania.casiolib.util.CasioLibUtil;
import com.dradania.casiolib.util.Log;

/**
 * Inhibit Service Discoveryの対応を担う
 * RemoteImmediateAlertServiceを利用
 */
public class InhibitServiceDiscoveryServer implements ICasioLibServer {

    /**
     * Milliseconds, passed as both timing arguments of the scheduled task.
     */
    private static final int WRITE_INTERVAL = 2000;
    private static final byte INHIBIT_DISCOVER_AL_VALUE = 0x04;

    private final GattClientService mGattClientService;
    private final ConnectWatchClient mConnectWatchClient;
    private final CasioLibUtil.DeviceType mDeviceType;
    private final RemoteImmediateAlertService mImmediateAlertService;

    /**
     * @param gattClientService GATTクライアント
     * @param connectWatchClient ウォッチとの接続状態
     */
    public InhibitServiceDiscoveryServer(GattClientService gattClientService, ConnectWatchClient connectWatchClient) {
        mGattClientService = gattClientService;
        mConnectWatchClient = connectWatchClient;
        mImmediateAlertService = connectWatchClient.getImmediateAlertService();
        mDeviceType = connectWatchClient.getDeviceType();
    }

    @Override
    public void onFinishedConfiguration(ConnectWatchClient.ConnectType connectType, int wfsBlefKindsOfConnection) {
        // The condition is checked once per configuration; when it fails, no task is scheduled.
        if (isLimitedRandomAddress()) {
            mGattClientService.schedule(ScheduledTaskService.getType(
                            "private/inhibit_service_discovery", mConnectWatchClient.getDevice()),
                    new Runnable() {
                        @Override
                        public void run() {
                            Log.d(Log.Tag.BLUETOOTH, "run inhibit service discovery.");
                            // Only these two model types use the Tx Power read instead of the
                            // alert write.
                            if (mDeviceType == CasioLibUtil.DeviceType.GSHOCK_TYPE_B_2KEY
                                    || mDeviceType == CasioLibUtil.DeviceType.GSHOCK_TYPE_B_3KEY) {
                                readTxPower();
                            } else {
                                writeAlertLevel();
                            }
                        }
                    }, WRITE_INTERVAL, WRITE_INTERVAL);
        }
    }

    @Override
    public void close() {
        // Cancels by the same per-device key used when scheduling.
        mGattClientService.cancel(ScheduledTaskService.getType(
                "private/inhibit_service_discovery", mConnectWatchClient.getDevice()));
    }

    /**
     * Random Addressかつ特別対応機種で、CasioBleFeaturesの最終バイトが0xFFのデバイスのみ制限あり<br>
     * @return true：制限あり
     */
    public boolean isLimitedRandomAddress() {
        boolean isLimited = false;
        // Every condition must hold. For example, a cached value ending in 0xFF on a flagged model
        // gives true, while a missing or empty cache entry gives false.
        if (CasioLibUtil.isRandomAddress(mGattClientService)) {
            if (mDeviceType != null && mDeviceType.isSpecialSupportForRandomAddress()) {
                byte[] value = mConnectWatchClient.getRemoteValueCache().get(
                        BleConstants.GattUuid.CASIO_WATCH_FEATURES_SERVICE,
                        BleConstants.GattUuid.CASIO_BLE_FEATURES);
                if (value != null && value.length > 0) {
                    // The cast is required because Java bytes are signed: the int 0xFF (255) never
                    // equals a byte element, but (byte) 0xFF (-1) does.
                    if (value[value.length - 1] == (byte) 0xFF) {
                        isLimited = true;
                    }
                }
            }
        }
        Log.d(Log.Tag.BLUETOOTH, "isLimitedRandomAddress() ret=" + isLimited);
        return isLimited;
    }

    /**
     * GSHOCK_TYPE_B以外の機種で実施<br>
     * Immediate Alert Alert Levelキャラクタリスティックに書き込みを行う
     */
    private void writeAlertLevel() {
        // When the watch has no Immediate Alert service, the periodic run writes nothing.
        if (mImmediateAlertService != null) {
            mImmediateAlertService.writeAlertLevel(INHIBIT_DISCOVER_AL_VALUE);
        }
    }

    /**
     * GSHOCK_TYPE_Bの機種で実施<br>
     * TxPowerLevelキャラクタリスティックに読み込みを行う
     */
    private void readTxPower() {
        // Each lookup step logs and returns when its object is missing. The read result is not
        // handled in this class.
        BluetoothGattWrapper bluetoothGattWrapper = mConnectWatchClient.getBluetoothGatt();
        if (bluetoothGattWrapper == null) {
            Log.d(Log.Tag.BLUETOOTH, "failed read Tx Power. BluetoothGatt is null.");
            return;
        }

        BluetoothGattService txPowerService = bluetoothGattWrapper.getService(
                BleConstants.GattUuid.TX_POWER_SERVICE.getUuid());

        if (txPowerService == null) {
            Log.d(Log.Tag.BLUETOOTH, "failed read Tx Power. Tx Power Service is null.");
            return;
        }

        BluetoothGattCharacteristic txPowerLevel = txPowerService.getCharacteristic(
                BleConstants.GattUuid.TX_POWER_LEVEL.getUuid());

        if (txPowerLevel == null) {
            Log.d(Log.Tag.BLUETOOTH, "failed read Tx Power. Tx Power Level is null.");
            return;
        }

        bluetoothGattWrapper.readCharacteristic(txPowerLevel);
    }

}
