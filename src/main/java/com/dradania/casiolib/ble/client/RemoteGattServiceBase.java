/*
 * Base class for GATT clients that each serve one remote service. It binds one service UUID to a
 * shared BluetoothGattWrapper. Its read, write and descriptor-write helpers find a characteristic
 * inside that service and post the operation to the wrapper. When an All Features server is set,
 * the overloads that take an allFeaturesClass byte send the request through that server instead.
 * Subclasses receive results by overriding the on* callbacks, which return false by default to
 * mean not handled. A helper's true result means the request was handed on, not that it completed.
 */
package com.dradania.casiolib.ble.client;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import com.dradania.casiolib.ble.common.BleConstants;
import com.dradania.casiolib.util.CasioLibUtil;
import com.dradania.casiolib.util.Log;

public abstract class RemoteGattServiceBase {

    /**
     * Shared connection wrapper through which every GATT request of this service is posted.
     */
    private final BluetoothGattWrapper mBluetoothGatt;

    private final CasioLibUtil.DeviceType mDeviceType;

    /**
     * Service in which getCharacteristic looks up characteristics; each subclass constructor fixes
     * it.
     */
    private final BleConstants.GattUuid mServiceUuid;

    /**
     * If the value is null, off "All Features"
     */
    private volatile RemoteCasioAllFeaturesServer mAllFeaturesServer = null;

    public RemoteGattServiceBase(BluetoothGattWrapper bluetoothGatt, CasioLibUtil.DeviceType deviceType, BleConstants.GattUuid serviceUuid) {
        this.mBluetoothGatt = bluetoothGatt;
        this.mDeviceType = deviceType;
        this.mServiceUuid = serviceUuid;
    }

    protected final CasioLibUtil.DeviceType getDeviceType() {
        return mDeviceType;
    }

    protected final BluetoothDevice getDevice() {
        return mBluetoothGatt.getDevice();
    }

    /**
     * Looks up any service by UUID, not only this object's own service.
     */
    protected final BluetoothGattService getService(BleConstants.GattUuid service) {
        return mBluetoothGatt.getService(service.getUuid());
    }

    protected final BluetoothGattCharacteristic getCharacteristic(BleConstants.GattUuid characteristic) {
        BluetoothGattService service = getService(mServiceUuid);
        // Returns null when the service is missing from the connection, so callers treat a missing
        // service the same as a missing characteristic.
        return service != null ? service.getCharacteristic(characteristic.getUuid()) : null;
    }

    /**
     * Passing null switches the routed overloads back to plain GATT reads and writes.
     */
    public final void setAllFeaturesServer(RemoteCasioAllFeaturesServer server) {
        mAllFeaturesServer = server;
    }

    /**
     * @return true:use "All Features" feature.
     */
    protected final boolean isUsedAllFeatures() {
        return mAllFeaturesServer != null;
    }

    protected final boolean writeCharacteristic(BleConstants.GattUuid chara, byte[] value, int writeType) {
        Log.d(Log.Tag.BLUETOOTH, "post writeCharacteristic() UUID=" + chara + ", value=" + CasioLibUtil.toHaxString(value)
                + ", writeType=" + writeType);

        BluetoothGattCharacteristic characteristic = getCharacteristic(chara);
        if (characteristic == null) {
            Log.w(Log.Tag.BLUETOOTH, "  characteristic is not found.");
            return false;
        }

        // Value and write type are set on the characteristic object before the request is posted,
        // so the request carries them.
        characteristic.setValue(value);
        characteristic.setWriteType(writeType);
        // True only means the request was handed to the wrapper; it does not report the write's
        // result.
        mBluetoothGatt.writeCharacteristic(characteristic);

        return true;
    }

    protected final boolean writeCharacteristic(BleConstants.GattUuid chara, byte[] value, int writeType, BluetoothGattWrapper.WaitingType waitingType) {
        Log.d(Log.Tag.BLUETOOTH, "post writeCharacteristic() UUID=" + chara + ", value=" + CasioLibUtil.toHaxString(value)
                + ", writeType=" + writeType + ", waitingType=" + waitingType);

        BluetoothGattCharacteristic characteristic = getCharacteristic(chara);
        if (characteristic == null) {
            Log.w(Log.Tag.BLUETOOTH, "  characteristic is not found.");
            return false;
        }

        characteristic.setValue(value);
        characteristic.setWriteType(writeType);
        // Works like the three-argument write, except that the wrapper also gets a waiting type.
        mBluetoothGatt.writeCharacteristic(characteristic, waitingType);

        return true;
    }

    protected final boolean writeCharacteristic(BleConstants.GattUuid chara, byte[] value, int writeType, byte allFeaturesClass) {

        // With no All Features server, the call falls back to the plain write and the class byte
        // is ignored.
        if (mAllFeaturesServer == null) {
            return writeCharacteristic(chara, value, writeType);
        }

        Log.d(Log.Tag.BLUETOOTH, "post writeCharacteristic() UUID=" + chara + ", value=" + CasioLibUtil.toHaxString(value)
                + ", writeType=" + writeType + ", allFeaturesClass=" + allFeaturesClass);

        // A routed write returns true without any characteristic lookup, so a missing GATT
        // characteristic cannot make it fail.
        mAllFeaturesServer.writeRequest(allFeaturesClass, value);

        return true;
    }

    protected final boolean readCharacteristic(BleConstants.GattUuid chara) {
        Log.d(Log.Tag.BLUETOOTH, "post readCharacteristic() UUID=" + chara);

        BluetoothGattCharacteristic characteristic = getCharacteristic(chara);
        if (characteristic == null) {
            Log.w(Log.Tag.BLUETOOTH, "  characteristic is not found.");
            return false;
        }

        mBluetoothGatt.readCharacteristic(characteristic);

        return true;
    }

    protected final boolean readCharacteristic(BleConstants.GattUuid chara, byte allFeaturesClass) {

        if (mAllFeaturesServer == null) {
            // Falls back to a plain GATT read of the characteristic when no server is set.
            return readCharacteristic(chara);
        }

        Log.d(Log.Tag.BLUETOOTH, "post readCharacteristic() UUID=" + chara + ", allFeaturesClass=" + allFeaturesClass);

        // The routed read sends no option bytes.
        mAllFeaturesServer.readRequest(allFeaturesClass, null);

        return true;
    }

    protected final boolean readCharacteristic(byte allFeaturesClass, byte[] option) {

        // Unlike the other routed overloads, this one has no plain GATT fallback, so it returns
        // false when no server is set.
        if (mAllFeaturesServer == null) {
            Log.w(Log.Tag.BLUETOOTH, "post readCharacteristic() AllFeaturesServer is null. allFeaturesClass=" + allFeaturesClass
                    + ", option=" + CasioLibUtil.toHaxString(option));
            return false;
        }

        Log.d(Log.Tag.BLUETOOTH, "post readCharacteristic() allFeaturesClass=" + allFeaturesClass + ", option=" + CasioLibUtil.toHaxString(option));

        mAllFeaturesServer.readRequest(allFeaturesClass, option);

        return true;
    }

    protected final boolean writeDescriptor(BleConstants.GattUuid chara, BleConstants.GattUuid desc, byte[] value) {
        Log.d(Log.Tag.BLUETOOTH, "post writeDescriptor() CharUUID=" + chara + ", DescUUID=" + desc + ", value=" + CasioLibUtil.toHaxString(value));

        BluetoothGattCharacteristic characteristic = getCharacteristic(chara);
        if (characteristic == null) {
            Log.w(Log.Tag.BLUETOOTH, "  characteristic is not found.");
            return false;
        }

        // The descriptor is looked up inside the characteristic; both lookups must succeed before
        // anything is posted.
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(desc.getUuid());
        if (descriptor == null) {
            Log.w(Log.Tag.BLUETOOTH, "  descriptor is not found.");
            return false;
        }

        descriptor.setValue(value);

        mBluetoothGatt.writeDescriptor(descriptor);

        return true;
    }

    /**
     * The default handlers return false, meaning the event is not for this service; subclasses
     * override only the ones they need.
     */
    protected boolean onDescriptorWrite(BleConstants.GattUuid serv, BleConstants.GattUuid chara, BleConstants.GattUuid descriptor, int status) {
        return false;
    }

    protected boolean onCharacteristicWrite(BleConstants.GattUuid serv, BleConstants.GattUuid chara, int status, byte[] value) {
        return false;
    }

    protected boolean onCharacteristicRead(BleConstants.GattUuid serv, BleConstants.GattUuid chara, int status, byte[] value) {
        return false;
    }

    protected boolean onCharacteristicChanged(BleConstants.GattUuid serv, BleConstants.GattUuid chara, byte[] value) {
        return false;
    }

    public static final int WRITE_COMMAND_MARGIN = 100;
}
