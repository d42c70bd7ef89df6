/*
 * Serves a primary GATT service through which the phone pushes chunked data to the connected
 * device and receives its control writes. A write to Data Request SP is decoded into commands,
 * categories, a 24-bit length and a 16-bit unit, and passed to every registered
 * IWatchFeatureServiceListener. sendConvoyData drives an outgoing transfer on the shared Handler:
 * a start indication on Data Request SP, one Convoy notification per chunk, an end indication,
 * then a wait for the next Data Request SP write. It detects that write by registering a temporary
 * listener of its own. Both CCC values are static, so all instances share them.
 */
package com.dradania.casiolib.ble.server;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;

import com.dradania.casiolib.ble.common.BleConstants;
import com.dradania.casiolib.ble.common.BleConstants.GattUuid;
import com.dradania.casiolib.util.CasioLibUtil;
import com.dradania.casiolib.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * This class manages following BlueTooth GATT services.
 * <p>
 * UUID#CASIO_WATCH_FEATURES_SERVICE
 * <ul>
 *   <li>UUID#CASIO_DATA_REQUEST_SP</li>
 *   <li>UUID#CASIO_CONVOY</li>
 * </ul>
 * </p>
 * @see BleConstants.GattUuid
 */
public class WatchFeaturesService extends GattServiceBase {
    /**
     * Receives the outcome of one sendConvoyData call: true only after a Data Request SP write
     * follows the end indication, false on any failed step or on timeout.
     */
    public interface ISendConvoyDataListener {
        void onSendConvoyData(boolean aSuccess);
    }

    /**
     * Byte layout of a Data Request SP value: commands at 0, categories at 1, a little-endian
     * 24-bit length at 2..4 and a little-endian 16-bit unit at 5..6, seven bytes in all.
     */
    private static final int WFS_DRSP_COMMANDS_OFFSET              = 0;
    private static final int WFS_DRSP_CATEGORIES_OFFSET            = 1;
    private static final int WFS_DRSP_LENGTH_FIRST_OFFSET          = 2;
    private static final int WFS_DRSP_LENGTH_SECOND_OFFSET         = 3;
    private static final int WFS_DRSP_LENGTH_THIRD_OFFSET          = 4;
    private static final int WFS_DRSP_LENGTH_BIT_MASK              = 0xFF;
    private static final int WFS_DRSP_LENGTH_FIRST_BIT_SHIFT       = 0;
    private static final int WFS_DRSP_LENGTH_SECOND_BIT_SHIFT      = 8;
    private static final int WFS_DRSP_LENGTH_THIRD_BIT_SHIFT       = 16;
    private static final int WFS_DRSP_UNIT_FIRST_OFFSET            = 5;
    private static final int WFS_DRSP_UNIT_SECOND_OFFSET           = 6;
    private static final int WFS_DRSP_UNIT_BIT_MASK                = 0xFF;
    private static final int WFS_DRSP_UNIT_FIRST_BIT_SHIFT         = 0;
    private static final int WFS_DRSP_UNIT_SECOND_BIT_SHIFT        = 8;

    /**
     * Command values for byte 0: 0x00 opens a transfer and 0x04 closes it. Shifting by offset 0
     * leaves them unchanged.
     */
    @SuppressWarnings("PointlessBitwiseExpression")
    private static final byte WFS_DRSP_COMMANDS_START_TRANSACTION  = (byte) (0x00 << WFS_DRSP_COMMANDS_OFFSET);
    @SuppressWarnings("PointlessBitwiseExpression")
    private static final byte WFS_DRSP_COMMANDS_END_TRANSACTION    = (byte) (0x04 << WFS_DRSP_COMMANDS_OFFSET);
    public static final byte WFS_DRSP_CATEGORIES_DST_DATA          = (byte) 0x02;

    public static final int CONVOY_ONE_DATA_MAX_LENGTH = 20;
    /**
     * Milliseconds sendConvoyData waits after the end indication for a Data Request SP write
     * before reporting failure.
     */
    private static final int WAIT_TIME_WRITE_REQUEST_DATA_REQUEST_SP = 5000;
    /**
     * Static and volatile, so every instance shares these CCC values and a write made on one
     * thread is visible to reads on another. requestRegisterService resets both to the default.
     */
    private static volatile byte[] sDataRequestSPCccDescVal = {0, 0};
    private static volatile byte[] sConvoyCccDescVal = {0, 0};

    private final GattServerService  mGattServerService;
    /**
     * Runs the delayed transfer steps and the acknowledgement timeout of sendConvoyData.
     */
    private final Handler            mServiceHandler;
    /**
     * Copy-on-write, so listeners can be added and removed during a notification pass. The
     * callback in sendConvoyData does this from inside its own callback.
     */
    private final List<IWatchFeatureServiceListener> mListeners = 
                    new CopyOnWriteArrayList<WatchFeaturesService.IWatchFeatureServiceListener>();

    /**
     * Constructor of this class.
     * @param aServer An instance of BluetoothGattServer.
     * @param aService An instance of GattServerService
     * @param aServiceHandler A handler for the delayed sending tasks.
     */
    public WatchFeaturesService(BluetoothGattServer aServer
            , GattServerService aService, Handler aServiceHandler) {
        super(aServer);
        mGattServerService = aService;
        mServiceHandler = aServiceHandler;
    }

    @Override
    protected void close() {
    }

    @Override
    public void requestRegisterService() {
        // Data Request SP allows writes and indications and gets a readable, writable CCC. Convoy
        // only notifies, has no read or write permission, and gets its own CCC.
        final BluetoothGattService service = new BluetoothGattService(
                GattUuid.CASIO_WATCH_FEATURES_SERVICE.getUuid()
                , BluetoothGattService.SERVICE_TYPE_PRIMARY);
        //UUID.CASIO_DATA_REQUEST_SP
        final BluetoothGattCharacteristic dataRequestSP = new BluetoothGattCharacteristic(
                GattUuid.CASIO_DATA_REQUEST_SP.getUuid()
                , BluetoothGattCharacteristic.PROPERTY_WRITE
                    |BluetoothGattCharacteristic.PROPERTY_INDICATE
                , BluetoothGattCharacteristic.PERMISSION_WRITE);
        final BluetoothGattDescriptor dataRequestSPCcc = new BluetoothGattDescriptor(
                GattUuid.CCC.getUuid()
                , BluetoothGattDescriptor.PERMISSION_WRITE | BluetoothGattDescriptor.PERMISSION_READ);
        // WFS/Data Request SP
        dataRequestSP.setValue(new byte[0]);
        // Reset on each registration so that earlier CCC writes do not carry over. Both fields
        // then refer to the same array as BleConstants.DEFAULT_CCC_VALUE.
        sDataRequestSPCccDescVal = BleConstants.DEFAULT_CCC_VALUE;
        dataRequestSPCcc.setValue(sDataRequestSPCccDescVal);
        dataRequestSP.addDescriptor(dataRequestSPCcc);
        // Convoy
        final BluetoothGattCharacteristic convoy = new BluetoothGattCharacteristic(
                GattUuid.CASIO_CONVOY.getUuid()
                , BluetoothGattCharacteristic.PROPERTY_NOTIFY
                , 0);
        final BluetoothGattDescriptor convoyCcc = new BluetoothGattDescriptor(
                GattUuid.CCC.getUuid()
                , BluetoothGattDescriptor.PERMISSION_WRITE | BluetoothGattDescriptor.PERMISSION_READ);
        // Convoy
        sConvoyCccDescVal = BleConstants.DEFAULT_CCC_VALUE;
        convoyCcc.setValue(sConvoyCccDescVal);
        convoy.addDescriptor(convoyCcc);

        service.addCharacteristic(dataRequestSP);
        service.addCharacteristic(convoy);

        addService(service);
    }

    @Override
    public boolean onCharacteristicWriteRequest(GattUuid aServiceUuid, GattUuid aCharUuid
            , BluetoothDevice aDevice, int aRequestId, boolean aPrepared, int aOffset, byte[] aValue) {
        // Only Data Request SP writes are handled. Listeners are called synchronously before the
        // response, and the response is sent only when aPrepared is set.
        if(aServiceUuid == GattUuid.CASIO_WATCH_FEATURES_SERVICE) {
            if (aCharUuid == GattUuid.CASIO_DATA_REQUEST_SP) {
                onWriteRequestDataRequestSP(aValue);
                if (aPrepared) {
                    sendResponse(aDevice, aRequestId, BluetoothGatt.GATT_SUCCESS, aOffset, aValue);
                }
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    @Override
    public boolean onDescriptorReadRequest(GattUuid aServiceUuid, GattUuid aCharUuid, GattUuid aDescrUuid
            , BluetoothDevice aDevice, int aRequestId) {
        byte[] value = null;
        // Serves the shared CCC value for whichever of the two characteristics is asked. Any other
        // combination returns false with no response.
        if(aServiceUuid == GattUuid.CASIO_WATCH_FEATURES_SERVICE) {
            if (aCharUuid == GattUuid.CASIO_DATA_REQUEST_SP) {
                if (aDescrUuid == GattUuid.CCC) {
                    value = sDataRequestSPCccDescVal;
                }
            } else if (aCharUuid == GattUuid.CASIO_CONVOY) {
                if (aDescrUuid == GattUuid.CCC) {
                    value = sConvoyCccDescVal;
                }
            }
        }
        if (value == null) {
            return false;
        }
        sendResponse(aDevice, aRequestId, BluetoothGatt.GATT_SUCCESS, 0, value);
        return true;
    }

    @Override
    public boolean onDescriptorWriteRequest(GattUuid aServiceUuid, GattUuid aCharUuid, GattUuid aDescrUuid
            , BluetoothDevice aDevice, int aRequestId, boolean aPrepared, int aOffset, byte[] aValue) {
        // Every branch other than the CCC of Data Request SP or of Convoy returns false before any
        // response is sent.
        if(aServiceUuid == GattUuid.CASIO_WATCH_FEATURES_SERVICE) {
            if (aCharUuid == GattUuid.CASIO_DATA_REQUEST_SP) {
                if (aDescrUuid == GattUuid.CCC) {
                    sDataRequestSPCccDescVal = CasioLibUtil.getSubByteArray(aOffset, aValue);
                } else {
                    return false;
                }
            } else if (aCharUuid == GattUuid.CASIO_CONVOY) {
                if (aDescrUuid == GattUuid.CCC) {
                    sConvoyCccDescVal = CasioLibUtil.getSubByteArray(aOffset, aValue);
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
        if (aPrepared) {
            sendResponse(aDevice, aRequestId, BluetoothGatt.GATT_SUCCESS, aOffset, aValue);
        }
        return true; 
    }

    /**
     * Register a service listener.
     * @param aListener A GattClientService listener.
     */
    public void addListener(IWatchFeatureServiceListener aListener) {
        mListeners.add(aListener);
    }

    /**
     * Unregister a service listener.
     * @param aListener A GattClientService listener.
     */
    public void removeListener(IWatchFeatureServiceListener aListener) {
        mListeners.remove(aListener);
    }

    /**
     * Notifies to the service listeners.
     */
    private void notifyOnWriteRequestDataRequestSP (byte aCommands, byte aCategories, int aLength, int aUnit) {
        // Iterates a copy, so a listener that removes itself, as the sendConvoyData callback does,
        // does not change this pass.
        final List<IWatchFeatureServiceListener> listeners = new ArrayList<IWatchFeatureServiceListener>(mListeners);
        for (IWatchFeatureServiceListener l : listeners) {
            l.onWriteRequestDataRequestSP(aCommands, aCategories, aLength, aUnit);
        }
    }

    /**
     * Indicates written data at the request of the Data Request SP characteristic.
     * @param aCommands Start or end of the Convoy data
     * @param aCategories The Convoy categories
     * @param aLength The length of sending data.
     * @param aUnit The length of a data unit.
     */
    private boolean indicateDataRequestSP(BluetoothDevice aDevice, byte aCommands
            , byte aCategories, int aLength, int aUnit) {
        Log.d(Log.Tag.BLUETOOTH, "indicateDataRequestSP() commands=" + aCommands
                                   + ", categories=" + aCategories
                                   + ", length=" + aLength
                                   + ", unit=" + aUnit);
        // Each failed lookup below logs and returns false without sending anything.
        boolean ret = false;
        if (aDevice == null) {
            Log.w(Log.Tag.BLUETOOTH, "Connected device is not found.");
            return ret;
        }
        //Watch Feature service
        final BluetoothGattService watchFeatureServject = getService(GattUuid.CASIO_WATCH_FEATURES_SERVICE);
        if (watchFeatureServject == null) {
            Log.w(Log.Tag.BLUETOOTH, "Watch Feature Service is not found.");
            return ret;
        }
        //Data Request SP Characteristic
        final BluetoothGattCharacteristic dataRequestSP = 
                watchFeatureServject.getCharacteristic(GattUuid.CASIO_DATA_REQUEST_SP.getUuid());
        if (dataRequestSP == null) {
            Log.w(Log.Tag.BLUETOOTH, "WFS/Data Request SP is not found.");
            return ret;
        }
        // Indicate
        final byte[] data = new byte[]{
                  aCommands
                , aCategories
                , (byte) ((aLength >>> WFS_DRSP_LENGTH_FIRST_BIT_SHIFT) & WFS_DRSP_LENGTH_BIT_MASK)
                , (byte) ((aLength >>> WFS_DRSP_LENGTH_SECOND_BIT_SHIFT) & WFS_DRSP_LENGTH_BIT_MASK)
                , (byte) ((aLength >>> WFS_DRSP_LENGTH_THIRD_BIT_SHIFT) & WFS_DRSP_LENGTH_BIT_MASK)
                , (byte) ((aUnit >>> WFS_DRSP_UNIT_FIRST_BIT_SHIFT) & WFS_DRSP_LENGTH_BIT_MASK)
                , (byte) ((aUnit >>> WFS_DRSP_UNIT_SECOND_BIT_SHIFT) & WFS_DRSP_LENGTH_BIT_MASK)
        };
        // The seven bytes are packed little-endian; only the low 24 bits of aLength and the low 16
        // bits of aUnit survive. Example: aLength 300 (0x00012C) and aUnit 20 give bytes 2..6 of
        // 0x2C, 0x01, 0x00, 0x14, 0x00.
        dataRequestSP.setValue(data);
        // The third argument is true here and false in notificationConvoy, matching the Indicate
        // property of Data Request SP and the Notify property of Convoy.
        ret = notifyCharacteristicChanged(aDevice, dataRequestSP, true);
        Log.d(Log.Tag.BLUETOOTH, "indicateDataRequestSP() ret=" + ret);
        return ret;
    }

    private void onWriteRequestDataRequestSP(byte[] aData) {
        // A null or empty write notifies no listener.
        if (aData == null || aData.length == 0) {
            return;
        }

        // Missing fields fall back instead of throwing: categories is -1 for a one-byte write,
        // length is 0 below five bytes, and unit is 0 below seven bytes.
        final byte commands = (aData.length > WFS_DRSP_COMMANDS_OFFSET
                             ? aData[WFS_DRSP_COMMANDS_OFFSET]
                             : -1);

        final byte categories = (aData.length > WFS_DRSP_CATEGORIES_OFFSET
                               ? aData[WFS_DRSP_CATEGORIES_OFFSET]
                               : -1);

        // Example: {0x04, 0x02, 0x10, 0x27, 0x00, 0x14, 0x00} decodes to commands 4, categories 2,
        // length 0x10 | 0x27 << 8 = 10000 and unit 0x14 = 20.
        final int length = (aData.length > WFS_DRSP_LENGTH_THIRD_OFFSET
                         ? ((aData[WFS_DRSP_LENGTH_FIRST_OFFSET] & WFS_DRSP_LENGTH_BIT_MASK)
                                << WFS_DRSP_LENGTH_FIRST_BIT_SHIFT
                          | (aData[WFS_DRSP_LENGTH_SECOND_OFFSET] & WFS_DRSP_LENGTH_BIT_MASK)
                                << WFS_DRSP_LENGTH_SECOND_BIT_SHIFT
                          | (aData[WFS_DRSP_LENGTH_THIRD_OFFSET] & WFS_DRSP_LENGTH_BIT_MASK)
                                << WFS_DRSP_LENGTH_THIRD_BIT_SHIFT)
                         : 0);

        final int unit = (aData.length > WFS_DRSP_UNIT_SECOND_OFFSET
                        ? ((aData[WFS_DRSP_UNIT_FIRST_OFFSET] & WFS_DRSP_UNIT_BIT_MASK)
                               << WFS_DRSP_UNIT_FIRST_BIT_SHIFT
                         | (aData[WFS_DRSP_UNIT_SECOND_OFFSET] & WFS_DRSP_UNIT_BIT_MASK)
                               << WFS_DRSP_UNIT_SECOND_BIT_SHIFT)
                        : 0);

        notifyOnWriteRequestDataRequestSP(commands, categories, length, unit);
    }

    /**
     * Notifies Convoy characteristics changing.
     * @param aValue The characteristic's value of Convoy.
     */
    private boolean notificationConvoy(BluetoothDevice aDevice, byte[] aValue) {
        Log.d(Log.Tag.BLUETOOTH, "notificationConvoy() value=" + Arrays.toString(aValue));
        boolean ret = false;
        if (aDevice == null) {
            Log.w(Log.Tag.BLUETOOTH, "Connected device is not found.");
            return ret;
        }
        //Watch Feature service
        final BluetoothGattService watchFeatureServject = getService(GattUuid.CASIO_WATCH_FEATURES_SERVICE);
        if (watchFeatureServject == null) {
            Log.w(Log.Tag.BLUETOOTH, "Watch Feature Service is not found.");
            return ret;
        }
        //Convoy Characteristic
        final BluetoothGattCharacteristic convoy = 
                watchFeatureServject.getCharacteristic(GattUuid.CASIO_CONVOY.getUuid());
        if (convoy == null) {
            Log.w(Log.Tag.BLUETOOTH, "WFS/Convoy is not found.");
            return ret;
        }
        // Each call replaces the characteristic value with one whole chunk as given; the caller
        // decides the chunk size.
        convoy.setValue(aValue);
        ret = notifyCharacteristicChanged(aDevice, convoy, false);
        Log.d(Log.Tag.BLUETOOTH, "notificationConvoy() ret=" + ret);
        return ret;
    }

    /**
     * Combines a listener and a Runnable, so one object can serve as both the acknowledgement
     * listener and the timeout task and can remove itself from both.
     */
    private interface IDataRequestSPCallback extends IWatchFeatureServiceListener, Runnable { }
    /**
     * Listener for the Data Request SP callback.
     */
    public interface IWatchFeatureServiceListener {
        /**
         * Will be caused when the Data Request SP characteristic is written.
         * @param aCommands An integer of indicating the Data Request SP opcode.
         * @param aCategories An integer of indicating the Convoy categories.
         * @param aLength An integer of indicating size of Convoy data.
         * @param aType An integer of indicating the Data unit of convoy data.
         */
        void onWriteRequestDataRequestSP(byte aCommands, byte aCategories, int aLength, int aType);
    }

    /**
     * Returns at once after the start indication; the result arrives only through aListener, later
     * on the handler or on the thread delivering the write.
     */
    public void sendConvoyData(final BluetoothDevice aDevice, final byte aCategories, final List<byte[]> aData
            , final ISendConvoyDataListener aListener) {
        // Total byte count of all chunks, announced in both the start and the end indication. An
        // empty list gives 0, and the transfer then goes straight from start to end.
        int fLength = 0;
        for (byte[] data : aData) {
            fLength += data.length;
        }
        // A failed start indication reports false immediately and schedules nothing.
        if (!indicateDataRequestSP(aDevice, WFS_DRSP_COMMANDS_START_TRANSACTION, aCategories, fLength, 0)) {
            Log.w(Log.Tag.BLUETOOTH, "Failed to indicate Data Request SP.");
            aListener.onSendConvoyData(false);
            return ;
        }

        final int finalLength = fLength;

        // The first chunk goes out 300 ms after the start indication. The runnable then reposts
        // itself every 100 ms and keeps its position in mDataIndex across runs.
        mServiceHandler.postDelayed(new Runnable() {
            private int mDataIndex = 0;

            @Override
            public void run() {
                // Check send data
                if (mDataIndex < aData.size()) {
                    byte[] data = aData.get(mDataIndex);
                    // Send data
                    if (!notificationConvoy(aDevice, data)) {
                        Log.w(Log.Tag.BLUETOOTH, "Failed to notification Convoy.");
                        aListener.onSendConvoyData(false);
                        return ;
                    }
                    // Change data index
                    mDataIndex++;
                    // Check next data send
                    mServiceHandler.postDelayed(this, 100);
                } else {
                    // Add Data Request SP write request finish callback.
                    final IDataRequestSPCallback callback = new IDataRequestSPCallback() {
                        // Any Data Request SP write while this is registered counts as the
                        // acknowledgement; its decoded fields are only logged. Here this is the
                        // callback itself, so removeCallbacks cancels its pending timeout. Because
                        // all registered listeners are notified, one write also completes any
                        // other transfer waiting at that moment.
                        @Override
                        public void onWriteRequestDataRequestSP(byte aCommands, byte aCategories,
                                int aLength, int aUnit) {
                            // Remove timeout callback.
                            mServiceHandler.removeCallbacks(this);
                            // Remove listener.
                            removeListener(this);
                            Log.d(Log.Tag.BLUETOOTH, "onWriteRequestDataRequestSP. commands=" + aCommands
                                    + ", categories=" + aCategories
                                    + ", length=" + aLength
                                    + ", aUnit=" + aUnit);
                            // Call listener success.
                            aListener.onSendConvoyData(true);
                        }

                        @Override
                        public void run() {
                            // Timeout path, posted 5000 ms after the end indication. It
                            // unregisters the listener, so a later write no longer reports
                            // success.
                            Log.w(Log.Tag.BLUETOOTH, "Timeout from write request Data Request SP.");
                            // Remove timeout callback.
                            mServiceHandler.removeCallbacks(this);
                            // Remove listener.
                            removeListener(this);
                            // Call listener failure.
                            aListener.onSendConvoyData(false);
                        }

                    };
                    // Add listener.
                    addListener(callback);
                    // All data was sent, indicate Data Request SP.
                    if (!indicateDataRequestSP(aDevice, WFS_DRSP_COMMANDS_END_TRANSACTION, aCategories,
                            finalLength, 0)) {
                        // The listener was registered before the end indication so that a prompt
                        // reply is not missed. The indication failed here, so the listener is
                        // removed again and false is reported.
                        Log.w(Log.Tag.BLUETOOTH, "Failed to indicate Data Request SP.");
                        removeListener(callback);
                        aListener.onSendConvoyData(false);
                        return ;
                    }
                    // After send end indicate, waiting Data Request SP write.
                    mServiceHandler.postDelayed(callback, WAIT_TIME_WRITE_REQUEST_DATA_REQUEST_SP);
                }
            }
        }, 300);
    }
}
