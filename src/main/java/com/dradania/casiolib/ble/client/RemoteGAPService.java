/*
 * Reads the device name characteristic of the remote GAP service and passes the decoded string to
 * registered listeners. readDeviceName posts the read through the base class. The result comes
 * back later through onCharacteristicRead, which notifies every listener. If the read cannot be
 * posted, listeners get status 6 and a null name at once.
 */
package com.dradania.casiolib.ble.client;

import com.dradania.casiolib.ble.common.BleConstants;
import com.dradania.casiolib.util.CasioLibUtil;
import com.dradania.casiolib.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RemoteGAPService extends RemoteGattServiceBase {

    public interface IRemoteGATServiceListener {
        void onReadDeviceName(int status, String deviceName);
    }

    /**
     * A copy-on-write list, so listeners can be added or removed from another thread while a
     * notification loop runs.
     */
    private final List<IRemoteGATServiceListener> mListeners = new CopyOnWriteArrayList<IRemoteGATServiceListener>();

    public RemoteGAPService(BluetoothGattWrapper bluetoothGatt, CasioLibUtil.DeviceType deviceType) {
        super(bluetoothGatt, deviceType, BleConstants.GattUuid.GAP_SERVICE);
    }

    public void addListener(IRemoteGATServiceListener listener) {
        mListeners.add(listener);
    }

    public void removeListener(IRemoteGATServiceListener listener) {
        mListeners.remove(listener);
    }

    @Override
    protected boolean onCharacteristicRead(BleConstants.GattUuid serv, BleConstants.GattUuid chara, int status, byte[] value) {
        // Returns false for any other service or characteristic, which leaves the event unclaimed;
        // true marks it as handled here.
        if (serv != BleConstants.GattUuid.GAP_SERVICE || chara != BleConstants.GattUuid.DEVICE_NAME) {
            return false;
        }

        notifyOnReadDeviceName(status, value);

        return true;
    }

    private void notifyOnReadDeviceName(int status, byte[] value) {
        // A null value gives listeners a null name instead of a decode attempt.
        String name = value == null ? null : CasioLibUtil.toString(value);
        for (IRemoteGATServiceListener listener : new ArrayList<IRemoteGATServiceListener>(mListeners)) {
            listener.onReadDeviceName(status, name);
        }
    }

    public void readDeviceName() {
        boolean success = readCharacteristic(BleConstants.GattUuid.DEVICE_NAME);
        Log.d(Log.Tag.BLUETOOTH, "readDeviceName() success=" + success);

        if (!success) {
            // Status 6 is reported when the characteristic is not found, so listeners still get a
            // callback for this request.
            notifyOnReadDeviceName(6, null);
        }
    }
}
