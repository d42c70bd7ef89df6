/*
 * Client-side wrapper for a remote immediate-alert GATT service. The watch sends Alert Level
 * changes, and this class enables those notifications by writing the Alert Level CCC descriptor. A
 * notified value is matched by its first byte against BleConstants.AlertLevel and passed on to
 * listeners. CCC write completions, and writes that writeDescriptor rejects (result 6, success
 * false), both go to listeners through onWriteAlertLevelCcc.
 */
package com.dradania.casiolib.ble.client;

import com.dradania.casiolib.ble.common.BleConstants;
import com.dradania.casiolib.util.CasioLibUtil;
import com.dradania.casiolib.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RemoteCasioImmediateAlertService extends RemoteGattServiceBase {

    /**
     * Copy-on-write, so listeners can change while a notify loop is running.
     */
    private final List<IRemoteCasioImmediateAlertServiceListener> mListeners = new CopyOnWriteArrayList<>();

    public interface IRemoteCasioImmediateAlertServiceListener {
        public void onChangedAlertLevel(BleConstants.AlertLevel alertLevel);
        public void onWriteAlertLevelCcc(int result, boolean success);
    }

    public RemoteCasioImmediateAlertService(BluetoothGattWrapper bluetoothGatt, CasioLibUtil.DeviceType deviceType) {
        super(bluetoothGatt, deviceType, BleConstants.GattUuid.CASIO_IMMEDIATE_ALERT_SERVICE);
    }

    public void addListener(IRemoteCasioImmediateAlertServiceListener listener) {
        mListeners.add(listener);
    }

    public void removeListener(IRemoteCasioImmediateAlertServiceListener listener) {
        mListeners.remove(listener);
    }

    private void notifyOnChangedAlertLevel(BleConstants.AlertLevel alertLevel) {
        for (RemoteCasioImmediateAlertService.IRemoteCasioImmediateAlertServiceListener listener : new ArrayList<>(mListeners)) {
            listener.onChangedAlertLevel(alertLevel);
        }
    }

    private void notifyOnWriteAlertLevelCcc(int result, boolean success) {
        for (RemoteCasioImmediateAlertService.IRemoteCasioImmediateAlertServiceListener listener : new ArrayList<>(mListeners)) {
            listener.onWriteAlertLevelCcc(result, success);
        }
    }

    @Override
    protected boolean onCharacteristicChanged(BleConstants.GattUuid service, BleConstants.GattUuid characteristic, byte[] value) {

        // Returns false for any other service or characteristic, marking the event as not handled
        // here.
        if ((service != BleConstants.GattUuid.CASIO_IMMEDIATE_ALERT_SERVICE)
                || (characteristic != BleConstants.GattUuid.ALERT_LEVEL)) {
            return false;
        }
        onAlertLevelNotified(value);
        return true;
    }

    @Override
    protected boolean onDescriptorWrite(BleConstants.GattUuid service, BleConstants.GattUuid characteristic,
                                        BleConstants.GattUuid descriptor, int status) {

        // The status is forwarded as given, and success is true even when it is non-zero.
        if ((service != BleConstants.GattUuid.CASIO_IMMEDIATE_ALERT_SERVICE)
                || (characteristic != BleConstants.GattUuid.ALERT_LEVEL)
                || (descriptor != BleConstants.GattUuid.CCC)) {
            return false;
        }
        notifyOnWriteAlertLevelCcc(status, true);
        return true;
    }

    private void onAlertLevelNotified(byte[] value) {
        // An empty value is ignored and no listener is called.
        if (value.length == 0) {
            return;
        }

        // Only the first byte is read, and the first enum constant whose value matches wins. A
        // byte that matches no constant produces no callback.
        for (BleConstants.AlertLevel alertLevel : BleConstants.AlertLevel.values()) {
            if (alertLevel.getValue() == value[0]) {
                notifyOnChangedAlertLevel(alertLevel);
                break;
            }
        }
    }

    public void writeEnabledAlertLevelNotification(boolean isEnable) {
        // Uses the notification value, unlike the alert-notification service, which enables
        // indications.
        byte[] value = isEnable ? BleConstants.ENABLE_NOTIFICATION_VALUE : BleConstants.DISABLE_NOTIFICATION_VALUE;
        boolean success = writeDescriptor(BleConstants.GattUuid.ALERT_LEVEL, BleConstants.GattUuid.CCC, value);
        Log.d(Log.Tag.BLUETOOTH, "writeEnabledAlertLevelNotification() success=" + success);
        if (!success) {
            // A rejected write gets no completion callback, so listeners are told here with result
            // 6 and success false.
            notifyOnWriteAlertLevelCcc(6, false);
        }
    }
}
