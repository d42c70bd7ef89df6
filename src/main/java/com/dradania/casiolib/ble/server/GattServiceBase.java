/*
 * Base for one service hosted on a GATT server shared by all services. It wraps the server calls
 * to add and look up services, send responses and notify characteristic changes, and logs each at
 * debug level. Subclasses implement requestRegisterService and override the request hooks. A hook
 * returns true to claim a request, and the defaults return false so the dispatcher moves on to the
 * next service.
 */
package com.dradania.casiolib.ble.server;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattService;

import com.dradania.casiolib.ble.common.BleConstants.GattUuid;
import com.dradania.casiolib.util.Log;

import java.util.Arrays;

public abstract class GattServiceBase {
    protected final int NOTIFICATION_MARGIN = 100;
    protected final int INDICATION_MARGIN = 300;
    /**
     * Owned by GattServerService, which closes it; a service only uses it.
     */
    private final BluetoothGattServer mBluetoothGattServer;

    public GattServiceBase(BluetoothGattServer bluetoothGattServer) {
        mBluetoothGattServer = bluetoothGattServer;
    }

    protected final void addService(BluetoothGattService service) {
        mBluetoothGattServer.addService(service);
    }

    /**
     * Returns null if no service with that UUID has been added to the server.
     */
    protected final BluetoothGattService getService(GattUuid serviceUuid) {
        return mBluetoothGattServer.getService(serviceUuid.getUuid());
    }

    /**
     * A service that claims a request needing a response must answer through this with the same
     * requestId.
     */
    protected final void sendResponse(BluetoothDevice device, int requestId, int status, int offset, byte[] value) {
        Log.d(Log.Tag.BLUETOOTH, "sendResponse() requestId=" + requestId + ", status=" + status + ", offset=" + offset + ", responseValue=" + Arrays.toString(value));
        mBluetoothGattServer.sendResponse(device, requestId, status, offset, value);
    }

    /**
     * With confirm true this sends an indication, otherwise a notification; the value sent is the
     * characteristic's current value, so set it first. The result tells whether the send was
     * started.
     */
    protected final boolean notifyCharacteristicChanged(BluetoothDevice device, BluetoothGattCharacteristic gattCharacteristic, boolean confirm) {
        Log.d(Log.Tag.BLUETOOTH, "notifyCharacteristicChanged() UUID=" + gattCharacteristic.getUuid() + ", indication=" + confirm + ", value="
                + Arrays.toString(gattCharacteristic.getValue()));
        return mBluetoothGattServer.notifyCharacteristicChanged(device, gattCharacteristic, confirm);
    }

    /**
     * Default does nothing; it is called under the manager's lock before the shared server is
     * closed.
     */
    protected void close() {

    }

    /**
     * Called once per instance by readyGattServer right after the server opens.
     */
    public abstract void requestRegisterService();

    /**
     * Returning true stops dispatch and makes this service responsible for the reply.
     */
    public boolean onCharacteristicReadRequest(GattUuid serviceUuid, GattUuid characteristicUuid, BluetoothDevice device, int requestId) {
        // Nothing to do.
        return false;
    }

    public boolean onCharacteristicWriteRequest(GattUuid serviceUuid, GattUuid characteristicUuid, BluetoothDevice device, int requestId, boolean responseNeeded, int offset,
            byte[] value) {
        // Nothing to do.
        return false;
    }

    public boolean onDescriptorReadRequest(GattUuid serviceUuid, GattUuid characteristicUuid, GattUuid descriptorUuid, BluetoothDevice device, int requestId) {
        // Nothing to do.
        return false;
    }

    public boolean onDescriptorWriteRequest(GattUuid serviceUuid, GattUuid characteristicUuid, GattUuid descriptorUuid, BluetoothDevice device, int requestId,
            boolean responseNeeded, int offset, byte[] value) {
        // Nothing to do.
        return false;
    }
}
