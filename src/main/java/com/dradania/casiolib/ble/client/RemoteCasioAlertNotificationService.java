/*
 * Client-side wrapper for a remote alert-notification GATT service on the watch. It writes New
 * Alert values and turns indications on the Alert Notification Control Point on or off by writing
 * that characteristic's CCC descriptor. Listeners hear about each CCC write in one of two ways. A
 * completion reaches onDescriptorWrite and passes on its status with success true. A write that
 * writeDescriptor rejects passes on result 6 with success false. A New Alert write reports nothing
 * to listeners; its outcome is only logged.
 */
package com.dradania.casiolib.ble.client;

import com.dradania.casiolib.ble.common.BleConstants;
import com.dradania.casiolib.util.CasioLibUtil;
import com.dradania.casiolib.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RemoteCasioAlertNotificationService extends RemoteGattServiceBase {

    public static final byte CATEGORY_ID_EMAIL_KEY = 0x01;
    public static final byte CATEGORY_ID_SMS_MMS_KEY = 0x05;
    public static final byte CATEGORY_ID_SCHEDULE_KEY = 0x07;
    public static final byte CATEGORY_ID_INCOMING_CALL_KEY = 0x03;
    public static final byte CATEGORY_ID_SNS_KEY = 0x0d;

    private static final int BYTE_LENGTH_NEW_ALERT_CATEGORY_ID_AND_NUMBER = 2;
    /**
     * Passed to CasioLibUtil.getBytes as the byte limit for the alert text. If the limit holds, a
     * New Alert value is at most 2 + 18 = 20 bytes.
     */
    public static final int MAX_BYTE_LENGTH_NEW_ALERT_STRING_INFORMATION = 18;
    private static final int NEW_ALERT_CATEGORY_ID_INDEX = 0;
    private static final int NEW_ALERT_NUMBER_INDEX = 1;

    /**
     * Copy-on-write, so listeners can be added or removed from another thread while a notify loop
     * is running.
     */
    private final List<IRemoteCasioAlertNotificationServiceListener> mListeners = new CopyOnWriteArrayList<>();

    public interface IRemoteCasioAlertNotificationServiceListener {
        public void onWriteAlertNotificationControlPointCcc(int result, boolean success);
    }

    public RemoteCasioAlertNotificationService(BluetoothGattWrapper bluetoothGatt, CasioLibUtil.DeviceType deviceType) {
        super(bluetoothGatt, deviceType, BleConstants.GattUuid.CASIO_ALERT_NOTIFICATION_SERVICE);
    }

    public void addListener(IRemoteCasioAlertNotificationServiceListener listener) {
        mListeners.add(listener);
    }

    public void removeListener(IRemoteCasioAlertNotificationServiceListener listener) {
        mListeners.remove(listener);
    }

    private void notifyOnWriteAlertNotificationControlPointCcc(int result, boolean success) {
        for (IRemoteCasioAlertNotificationServiceListener listener : new ArrayList<>(mListeners)) {
            listener.onWriteAlertNotificationControlPointCcc(result, success);
        }
    }

    @Override
    protected boolean onDescriptorWrite(BleConstants.GattUuid service, BleConstants.GattUuid characteristic,
                                        BleConstants.GattUuid descriptor, int status) {
        // Any other service, characteristic or descriptor returns false, marking the event as not
        // handled here. The status is forwarded as given, and success is true even when the status
        // is non-zero.
        if ((service != BleConstants.GattUuid.CASIO_ALERT_NOTIFICATION_SERVICE)
                || (characteristic != BleConstants.GattUuid.ALERT_NOTIFICATION_CONTROL_POINT)
                || (descriptor != BleConstants.GattUuid.CCC)) {
            return false;
        }
        notifyOnWriteAlertNotificationControlPointCcc(status, true);
        return true;
    }

    public void writeEnabledAlertNotificationControlPointIndication(boolean isEnable) {
        // Enabling writes the indication value, not the notification value. Disabling reuses the
        // notification-disable constant.
        byte[] value = isEnable ? BleConstants.ENABLE_INDICATION_VALUE : BleConstants.DISABLE_NOTIFICATION_VALUE;
        boolean success = writeDescriptor(BleConstants.GattUuid.ALERT_NOTIFICATION_CONTROL_POINT, BleConstants.GattUuid.CCC, value);
        Log.d(Log.Tag.BLUETOOTH, "writeEnabledAlertNotificationControlPointIndication() success=" + success);
        if (!success) {
            // A write that never starts gets no completion callback, so listeners are told here
            // with result 6 and success false.
            notifyOnWriteAlertNotificationControlPointCcc(6, false);
        }
    }

    /**
     * Value layout is byte 0 for the category id (for example CATEGORY_ID_EMAIL_KEY), byte 1 for
     * the alert count, and the text bytes after that. For example, category 0x01, 3 alerts and a
     * text that encodes to 5 bytes give a 7-byte value [0x01, 0x03, t0..t4].
     */
    public void writeNewAlert(byte categoryId, byte numberOfAlerts, String stringInformation) {
        byte[] stringInformationBytes = CasioLibUtil.getBytes(stringInformation, MAX_BYTE_LENGTH_NEW_ALERT_STRING_INFORMATION);
        int valueLength = BYTE_LENGTH_NEW_ALERT_CATEGORY_ID_AND_NUMBER + stringInformationBytes.length;
        byte[] value = new byte[valueLength];
        value[NEW_ALERT_CATEGORY_ID_INDEX] = categoryId;
        value[NEW_ALERT_NUMBER_INDEX] = numberOfAlerts;
        for (int i = 0; i < stringInformationBytes.length; i++) {
            value[BYTE_LENGTH_NEW_ALERT_CATEGORY_ID_AND_NUMBER + i] = stringInformationBytes[i];
        }
        // The 1 is the instance id given to writeCharacteristic. A failed write is only logged,
        // and no listener is called.
        boolean success = writeCharacteristic(BleConstants.GattUuid.NEW_ALERT, value, 1, RemoteCasioAllFeaturesServer.CLASS_C_ALERT_NOTIFICATION_NEW_ALERT);
        Log.d(Log.Tag.BLUETOOTH, "writeNewAlert() success=" + success);
    }
}
