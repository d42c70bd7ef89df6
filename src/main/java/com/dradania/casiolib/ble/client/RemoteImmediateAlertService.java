/*
 * Writes a one-byte alert level to the remote Immediate Alert service. It uses a plain write
 * without response, or the All Features server when one is set, and reports no result back to
 * callers.
 */
package com.dradania.casiolib.ble.client;

import android.bluetooth.BluetoothGattCharacteristic;

import com.dradania.casiolib.ble.common.BleConstants;
import com.dradania.casiolib.util.CasioLibUtil;
import com.dradania.casiolib.util.Log;

public class RemoteImmediateAlertService extends RemoteGattServiceBase {

    public RemoteImmediateAlertService(BluetoothGattWrapper bluetoothGatt, CasioLibUtil.DeviceType deviceType) {
        super(bluetoothGatt, deviceType, BleConstants.GattUuid.IMMEDIATE_ALERT_SERVICE);
    }

    public void writeAlertLevel(BleConstants.AlertLevel level) {
        writeAlertLevel(level.getValue());
    }

    public void writeAlertLevel(byte value) {
        byte[] alertValue = {
                value,
        };

        // A write without response, so success only means the write was posted or routed; a
        // failure is only logged.
        boolean success = writeCharacteristic(BleConstants.GattUuid.ALERT_LEVEL, alertValue, BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE, RemoteCasioAllFeaturesServer.CLASS_IMMEDIATE_ALERT_SERVICE_ALERT_LEVEL);
        Log.d(Log.Tag.BLUETOOTH, "writeAlertLevel() success=" + success);
    }

}
