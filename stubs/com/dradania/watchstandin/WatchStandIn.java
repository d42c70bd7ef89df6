// Stand-in for the watch (a BLE device, not rebuilt): a plain GATT peripheral that keeps what the phone writes and answers reads and notifications from it and from the values a test sets.
package com.dradania.watchstandin;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;

import com.dradania.casiolib.ble.common.BleConstants.GattUuid;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One watch on the air. Its GATT table is the one the phone code looks up: the generic access and
 * TX power services and the watch features service, whose "all features" pair carries every other
 * value as a record that starts with its class byte (and, for per-unit values, a unit byte).
 * Records the phone writes are kept; a read request is answered with the kept record, or with a
 * failure record (class 0xFF, status 6) when there is none. The watch's own moves (notifications,
 * replies to a write, dropping the link) happen on its radio thread, as a real radio would.
 */
public final class WatchStandIn {

    /**
     * Classes whose records are kept per unit: the second byte belongs to the key. They are the
     * classes the phone reads with a unit byte, and the DST watch state and setting, which it
     * reads by class alone one unit after another.
     */
    private static final byte[] UNIT_KEYED_CLASSES = {0x1D, 0x1E, 0x1F, 0x24, 0x29, 0x2E, 0x30, 0x31, 0x32, 0x33, 0x44,
            0x46, 0x4A};
    private static final byte FAILED_CLASS = (byte) 0xFF;
    private static final byte STATUS_NOT_OK = 6;

    private static final GattUuid[][] GATT_TABLE = {
            {GattUuid.GAP_SERVICE, GattUuid.DEVICE_NAME},
            {GattUuid.TX_POWER_SERVICE, GattUuid.TX_POWER_LEVEL},
            {GattUuid.CASIO_WATCH_FEATURES_SERVICE, GattUuid.CASIO_READ_REQUEST_FOR_ALL_FEATURES,
                    GattUuid.CASIO_ALL_FEATURES, GattUuid.CASIO_MULTIPLE_READ_REQUEST_FOR_ALL_FEATURES,
                    GattUuid.CASIO_MULTIPLE_ALL_FEATURES, GattUuid.CASIO_DATA_REQUEST_SP, GattUuid.CASIO_CONVOY,
                    GattUuid.CASIO_NOTIFICATION, GattUuid.CASIO_DESTINATION_OF_KEY_COMMANDER},
    };

    /** The table of the first always-connected watches, before the all-features channel: one service per job. */
    private static final GattUuid[][] ALWAYS_CONNECTED_GATT_TABLE = {
            {GattUuid.GAP_SERVICE, GattUuid.DEVICE_NAME},
            {GattUuid.TX_POWER_SERVICE, GattUuid.TX_POWER_LEVEL},
            {GattUuid.CASIO_ALERT_NOTIFICATION_SERVICE, GattUuid.NEW_ALERT, GattUuid.ALERT_NOTIFICATION_CONTROL_POINT},
            {GattUuid.CASIO_PHONE_ALERT_STATUS_SERVICE, GattUuid.ALERT_STATUS, GattUuid.RINGER_SETTING,
                    GattUuid.RINGER_CONTROL_POINT},
            {GattUuid.CASIO_CURRENT_TIME_SERVICE, GattUuid.CURRENT_TIME, GattUuid.LOCAL_TIME_INFORMATION},
            {GattUuid.CASIO_IMMEDIATE_ALERT_SERVICE, GattUuid.ALERT_LEVEL},
            {GattUuid.CASIO_VIRTUAL_SERVER_SERVICE, GattUuid.CASIO_VIRTUAL_SERVER_FEATURE, GattUuid.CASIO_A_NOT_W_REQ_NOT,
                    GattUuid.CASIO_A_NOT_COM_SET_NOT},
            {GattUuid.IMMEDIATE_ALERT_SERVICE, GattUuid.ALERT_LEVEL},
            {GattUuid.LINK_LOSS_SERVICE, GattUuid.ALERT_LEVEL},
    };

    /**
     * A reply the watch sends when the phone has written a value starting with a given prefix
     * (every n-th time), or has subscribed to a characteristic's notifications.
     */
    private static final class Reply {
        final boolean mSubscribe;
        final UUID mWritten;
        final byte[] mPrefix;
        final int mEvery;
        final UUID mNotified;
        final byte[][] mValues;
        int mSeen;

        Reply(boolean subscribe, UUID written, byte[] prefix, int every, UUID notified, byte[][] values) {
            mSubscribe = subscribe;
            mWritten = written;
            mPrefix = prefix;
            mEvery = every;
            mNotified = notified;
            mValues = values;
        }
    }

    private final BluetoothDevice mDevice;
    private final String mName;
    private final List<BluetoothGattService> mServices = new ArrayList<>();
    private final List<byte[]> mRecords = new CopyOnWriteArrayList<>();
    private final List<Reply> mReplies = new CopyOnWriteArrayList<>();
    private final List<Object[]> mWritten = new CopyOnWriteArrayList<>();
    private final Map<Byte, Integer> mTurns = new ConcurrentHashMap<>();
    private final ExecutorService mRadio = Executors.newSingleThreadExecutor();
    private volatile BluetoothGatt mGatt;
    private volatile BluetoothGattCallback mPhone;

    /** A watch with the all-features channel. */
    public WatchStandIn(BluetoothAdapter adapter, String address, String name) {
        this(adapter, address, name, true);
    }

    /** A watch with the all-features channel, or one of the first always-connected watches without it. */
    public WatchStandIn(BluetoothAdapter adapter, String address, String name, boolean allFeatures) {
        mDevice = adapter.getRemoteDevice(address);
        mName = name;
        for (GattUuid[] row : allFeatures ? GATT_TABLE : ALWAYS_CONNECTED_GATT_TABLE) {
            final BluetoothGattService service = new BluetoothGattService(row[0].getUuid(),
                    BluetoothGattService.SERVICE_TYPE_PRIMARY);
            for (int i = 1; i < row.length; i++) {
                // Every characteristic gets read, both kinds of write and notify, plus a CCC
                // descriptor, whatever its job; a real GATT server offers each characteristic only
                // the properties it supports, so here the phone is never refused an operation the
                // watch would not allow.
                final BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(row[i].getUuid(),
                        BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE
                                | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE
                                | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                        BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
                characteristic.addDescriptor(new BluetoothGattDescriptor(GattUuid.CCC.getUuid(),
                        BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
                // Every value starts empty until a test sets it, whereas a real device answers
                // reads with content, for example the one-byte level of Tx Power Level.
                characteristic.setValue(new byte[0]);
                service.addCharacteristic(characteristic);
            }
            mServices.add(service);
        }
        characteristic(GattUuid.DEVICE_NAME).setValue(name.getBytes(StandardCharsets.UTF_8));
    }

    public BluetoothDevice getDevice() {
        return mDevice;
    }

    public String getName() {
        return mName;
    }

    public List<BluetoothGattService> getServices() {
        return mServices;
    }

    /** What the watch advertises: flags, a service list and its name. A watch looking for its phone lists 0x1802. */
    public ScanResult advertisement(boolean findMe) {
        final ByteArrayOutputStream record = new ByteArrayOutputStream();
        record.write(new byte[]{0x02, 0x01, 0x06}, 0, 3);
        if (findMe) {
            record.write(new byte[]{0x03, 0x03, 0x02, 0x18}, 0, 4);
        } else {
            record.write(new byte[]{0x03, 0x03, 0x00, 0x18}, 0, 4);
        }
        final byte[] name = mName.getBytes(StandardCharsets.UTF_8);
        record.write(name.length + 1);
        record.write(0x09);
        record.write(name, 0, name.length);
        // The signal strength is fixed at -60 and the timestamp at 0, whereas a real scan result
        // carries the measured RSSI and the elapsed-realtime nanoseconds of the packet.
        return new ScanResult(mDevice, ScanRecord.parseFromBytes(record.toByteArray()), -60, 0L);
    }

    /**
     * Accepts a GATT link from the phone. Returns the callback the link reports to: it lets the
     * watch see each write before passing every event on to the phone's callback.
     */
    public BluetoothGattCallback connect(BluetoothGatt gatt, BluetoothGattCallback phone) {
        mGatt = gatt;
        mPhone = phone;
        return new Relay();
    }

    /** Runs a move of the watch on its radio thread. */
    public void onAir(Runnable move) {
        mRadio.execute(move);
    }

    /** Sets a record of the all-features channel, as the watch holds it (class byte first). */
    public void set(byte[] record) {
        keep(record);
    }

    /** Sets a record given as unsigned byte values. */
    public void set(int... record) {
        final byte[] bytes = new byte[record.length];
        for (int i = 0; i < record.length; i++) {
            bytes[i] = (byte) record[i];
        }
        keep(bytes);
    }

    /** Sets the value of a characteristic read directly. */
    public void set(GattUuid characteristic, byte[] value) {
        characteristic(characteristic).setValue(value);
    }

    /** The kept record whose key is the given leading bytes, or null. */
    public byte[] get(byte... key) {
        for (byte[] record : mRecords) {
            if (startsWith(record, key)) {
                return record;
            }
        }
        return null;
    }

    /** Every value the phone wrote to a characteristic, oldest first. */
    public List<byte[]> written(GattUuid characteristic) {
        final List<byte[]> values = new ArrayList<>();
        for (Object[] entry : mWritten) {
            if (entry[0].equals(characteristic.getUuid())) {
                values.add((byte[]) entry[1]);
            }
        }
        return values;
    }

    /** When the phone writes a value starting with the prefix, the watch notifies the values in order. */
    public void replyOnWrite(GattUuid written, byte[] prefix, GattUuid notified, byte[]... values) {
        replyOnWrite(written, prefix, 1, notified, values);
    }

    /** As above, on every n-th such write (the last frame of a transfer of n frames). */
    public void replyOnWrite(GattUuid written, byte[] prefix, int every, GattUuid notified, byte[]... values) {
        mReplies.add(new Reply(false, written.getUuid(), prefix, every, notified.getUuid(), values));
    }

    /** When the phone turns on the notifications of a characteristic, the watch notifies the values in order. */
    public void replyOnSubscribe(GattUuid subscribed, GattUuid notified, byte[]... values) {
        mReplies.add(new Reply(true, subscribed.getUuid(), new byte[0], 1, notified.getUuid(), values));
    }

    /** The watch notifies a value on a characteristic. */
    public void notify(GattUuid characteristic, byte[] value) {
        final BluetoothGattCharacteristic target = characteristic(characteristic);
        // The notification is delivered whether or not the phone has enabled it through the CCC
        // descriptor; a BLE server sends notifications only to a client that has enabled them.
        onAir(() -> {
            target.setValue(value);
            mPhone.onCharacteristicChanged(mGatt, target);
        });
    }

    /** The watch drops the link. */
    public void dropLink() {
        onAir(() -> mPhone.onConnectionStateChange(mGatt, 0x13, BluetoothProfile.STATE_DISCONNECTED));
    }

    private BluetoothGattCharacteristic characteristic(GattUuid uuid) {
        for (BluetoothGattService service : mServices) {
            final BluetoothGattCharacteristic characteristic = service.getCharacteristic(uuid.getUuid());
            if (characteristic != null) {
                return characteristic;
            }
        }
        throw new IllegalArgumentException("not offered: " + uuid);
    }

    private static int keyLength(byte[] record) {
        for (byte unitKeyed : UNIT_KEYED_CLASSES) {
            if (record[0] == unitKeyed && record.length > 1) {
                return 2;
            }
        }
        return 1;
    }

    private static boolean startsWith(byte[] value, byte[] prefix) {
        return value.length >= prefix.length && Arrays.equals(Arrays.copyOf(value, prefix.length), prefix);
    }

    private void keep(byte[] record) {
        final byte[] key = Arrays.copyOf(record, keyLength(record));
        for (byte[] kept : mRecords) {
            if (kept.length >= key.length && startsWith(kept, key) && keyLength(kept) == key.length) {
                mRecords.remove(kept);
            }
        }
        mRecords.add(Arrays.copyOf(record, record.length));
    }

    /**
     * Answer to a read request: the kept record whose key the request names. A request that names
     * only the class of per-unit records gets them in turn, lowest unit first.
     */
    private byte[] answer(byte[] request) {
        byte[] record = get(Arrays.copyOf(request, Math.min(request.length, keyLength(request))));
        if (request.length == 1 && record != null && keyLength(record) == 2) {
            final List<byte[]> units = new ArrayList<>();
            for (byte[] kept : mRecords) {
                if (kept[0] == request[0]) {
                    units.add(kept);
                }
            }
            units.sort((a, b) -> (a[1] & 0xFF) - (b[1] & 0xFF));
            final int turn = mTurns.merge(request[0], 1, Integer::sum) - 1;
            record = units.get(turn % units.size());
        }
        return record != null ? record : new byte[]{FAILED_CLASS, STATUS_NOT_OK};
    }

    /** The watch takes in what the phone wrote, before it acknowledges the write. */
    private void onPhoneWriting(BluetoothGattCharacteristic characteristic, byte[] value) {
        mWritten.add(new Object[]{characteristic.getUuid(), value});
        if (characteristic.getUuid().equals(GattUuid.CASIO_ALL_FEATURES.getUuid()) && value.length > 0) {
            keep(value);
        }
    }

    /** What the watch does about a write once the phone has its acknowledgement. */
    private void onPhoneWrote(BluetoothGattCharacteristic characteristic, byte[] value) {
        final UUID uuid = characteristic.getUuid();
        if (uuid.equals(GattUuid.CASIO_READ_REQUEST_FOR_ALL_FEATURES.getUuid()) && value.length > 0) {
            notify(GattUuid.CASIO_ALL_FEATURES, answer(value));
        }
        reply(false, uuid, value);
    }

    private void onPhoneSubscribed(BluetoothGattDescriptor descriptor, byte[] value) {
        if (descriptor.getUuid().equals(GattUuid.CCC.getUuid()) && value != null && value.length > 0 && value[0] != 0) {
            reply(true, descriptor.getCharacteristic().getUuid(), value);
        }
    }

    private void reply(boolean subscribe, UUID uuid, byte[] value) {
        for (Reply reply : mReplies) {
            if (reply.mSubscribe == subscribe && reply.mWritten.equals(uuid) && startsWith(value, reply.mPrefix)
                    && ++reply.mSeen % reply.mEvery == 0) {
                for (byte[] notified : reply.mValues) {
                    final BluetoothGattCharacteristic target = findCharacteristic(reply.mNotified);
                    // As in notify, these values reach the phone whether or not it has enabled
                    // notifications on the notified characteristic.
                    onAir(() -> {
                        target.setValue(notified);
                        mPhone.onCharacteristicChanged(mGatt, target);
                    });
                }
            }
        }
    }

    private BluetoothGattCharacteristic findCharacteristic(UUID uuid) {
        for (BluetoothGattService service : mServices) {
            if (service.getCharacteristic(uuid) != null) {
                return service.getCharacteristic(uuid);
            }
        }
        throw new IllegalArgumentException("not offered: " + uuid);
    }

    /**
     * Passes each link event on to the phone; a write is seen by the watch first. Link changes and
     * discovery results come later from the radio, not inside the phone's call.
     */
    private final class Relay extends BluetoothGattCallback {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            onAir(() -> mPhone.onConnectionStateChange(gatt, status, newState));
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            onAir(() -> mPhone.onServicesDiscovered(gatt, status));
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            mPhone.onCharacteristicRead(gatt, characteristic, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            final byte[] value = Arrays.copyOf(characteristic.getValue(), characteristic.getValue().length);
            onPhoneWriting(characteristic, value);
            mPhone.onCharacteristicWrite(gatt, characteristic, status);
            onPhoneWrote(characteristic, value);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            final byte[] value = descriptor.getValue();
            mPhone.onDescriptorWrite(gatt, descriptor, status);
            onPhoneSubscribed(descriptor, value == null ? null : Arrays.copyOf(value, value.length));
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            mPhone.onDescriptorRead(gatt, descriptor, status);
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            mPhone.onReadRemoteRssi(gatt, rssi, status);
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            mPhone.onMtuChanged(gatt, mtu, status);
        }

        @Override
        public void onPhyRead(BluetoothGatt gatt, int txPhy, int rxPhy, int status) {
            mPhone.onPhyRead(gatt, txPhy, rxPhy, status);
        }

        @Override
        public void onPhyUpdate(BluetoothGatt gatt, int txPhy, int rxPhy, int status) {
            mPhone.onPhyUpdate(gatt, txPhy, rxPhy, status);
        }

        @Override
        public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
            mPhone.onReliableWriteCompleted(gatt, status);
        }
    }
}
