/*
 * Builds More Alert payloads and sends them to the remote watch. writeMoreAlert sends four zero
 * bytes, or three zero header bytes followed by a padded short string, as a write without
 * response. writeMoreAlertForLong sends a three-byte header (pattern and time, category, number)
 * followed by string bytes as a default write. Its outcome reaches listeners through
 * onCharacteristicWrite, or at once as status 6 if the post fails.
 */
package com.dradania.casiolib.ble.client;

import android.bluetooth.BluetoothGattCharacteristic;

import com.dradania.casiolib.ble.common.BleConstants;
import com.dradania.casiolib.util.CasioLibUtil;
import com.dradania.casiolib.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RemoteMoreAlertNotificationService extends RemoteGattServiceBase {

    public interface IRemoteMoreAlertNotificationServiceListener {
        void onWriteMoreAlertForLong(int status);
    }

    private static final int BYTE_LENGTH_MORE_ALERT_VALUE = 6;
    /**
     * Passed to CasioLibUtil.getBytes as its second argument when the long-alert string is
     * encoded.
     */
    public static final int MAX_BYTE_LENGTH_MORE_ALERT_FOR_LONG_STRING_INFORMATION = 17;

    private final List<IRemoteMoreAlertNotificationServiceListener> mListeners = new CopyOnWriteArrayList<IRemoteMoreAlertNotificationServiceListener>();

    public RemoteMoreAlertNotificationService(BluetoothGattWrapper bluetoothGatt, CasioLibUtil.DeviceType deviceType) {
        super(bluetoothGatt, deviceType, BleConstants.GattUuid.MORE_ALERT_NOTIFICATION_SERVICE);
    }

    public void addListener(IRemoteMoreAlertNotificationServiceListener listener) {
        mListeners.add(listener);
    }

    public void removeListener(IRemoteMoreAlertNotificationServiceListener listener) {
        mListeners.remove(listener);
    }

    private void notifyOnWriteMoreAlertForLong(int status) {
        for (IRemoteMoreAlertNotificationServiceListener listener : new ArrayList<IRemoteMoreAlertNotificationServiceListener>(mListeners)) {
            listener.onWriteMoreAlertForLong(status);
        }
    }

    @Override
    protected boolean onCharacteristicWrite(BleConstants.GattUuid serv, BleConstants.GattUuid chara, int status, byte[] value) {
        // Only writes to More Alert For Long are reported; events for the plain More Alert
        // characteristic return false here.
        if (serv != BleConstants.GattUuid.MORE_ALERT_NOTIFICATION_SERVICE || chara != BleConstants.GattUuid.MORE_ALERT_FOR_LONG) {
            return false;
        }

        notifyOnWriteMoreAlertForLong(status);

        return true;
    }

    /**
     * Header byte 0 of every long alert is this zero value.
     */
    private static final byte MORE_ALERT_FOR_LONG_ALERT_PATTERN_AND_TIME = 0;
    private static final int MORE_ALERT_FOR_LONG_ALERT_PATTERN_AND_TIME_INDEX = 0;
    /**
     * Public category id that callers can pass as alertCategryId.
     */
    public static final byte MORE_ALERT_FOR_LONG_CATEGORY_ID_NAME_OF_A_SONG = 0x0A;
    private static final int MORE_ALERT_FOR_LONG_ALERT_CATEGORY_ID_INDEX = 1;
    private static final int MORE_ALERT_FOR_LONG_ALERT_NUMBER_INDEX = 2;

    /**
     * Length of the all-zero payload that writeMoreAlert(null) sends.
     */
    private static final int BYTE_LENGTH_MORE_ALERT_OTHRE_VALUE = 4;
    /**
     * Number of header bytes in front of the string in both payload builders.
     */
    private static final int BYTE_LENGTH_MORE_ALERT_FOR_LONG_OTHER_INFORMATION = 3;

    public void writeMoreAlert(String oneLoneString) {

        byte[] alertValue;

        if (oneLoneString == null) {
            alertValue = new byte[BYTE_LENGTH_MORE_ALERT_OTHRE_VALUE];
            // A null string sends four zero bytes.
            Arrays.fill(alertValue, (byte) 0);
        } else {
            // The text is framed into 7 characters, a dot plus 6 positions. A string longer than 6
            // characters is dropped with a warning and nothing is sent.
            final int NUMBER_OF_DOT_AND_SPACE = 7;
            final int LENGTH_OF_DOT_AND_SPACE = NUMBER_OF_DOT_AND_SPACE - 1;
            // right-align the string after a leading dot
            int oneLoneStringLength = oneLoneString.length();
            if (oneLoneStringLength > LENGTH_OF_DOT_AND_SPACE) {
                Log.w(Log.Tag.BLUETOOTH, "invalid value = " + oneLoneString);
                return;
            }
            StringBuilder oneLoneLongStringBuilder = new StringBuilder(NUMBER_OF_DOT_AND_SPACE);
            oneLoneLongStringBuilder.append(".");
            // Example: "12" (length 2) gets 6-2=4 spaces, giving ".    12", which is 7 characters;
            // a 6-character string gets no padding.
            for (int i = 0; i < LENGTH_OF_DOT_AND_SPACE - oneLoneStringLength; i++) {
                oneLoneLongStringBuilder.append(" ");
            }
            // mix characters calculated so far
            oneLoneLongStringBuilder.append(oneLoneString);
            String oneLoneLongString = oneLoneLongStringBuilder.toString();

            // transform string to byte
            byte[] oneLoneLongStringBinary = CasioLibUtil.getBytes(oneLoneLongString);
            // 3 header bytes followed by the string
            alertValue = new byte[oneLoneLongStringBinary.length + BYTE_LENGTH_MORE_ALERT_FOR_LONG_OTHER_INFORMATION];
            // The 3 leading header bytes stay zero and the encoded text fills the array from index
            // 3. Example: if getBytes gives one byte per character, ".    12" makes a 10-byte
            // payload.
            Arrays.fill(alertValue, (byte) 0);
            // copy byte stream(ASCII)
            for (int i = 0; i < oneLoneLongStringBinary.length; i++) {
                alertValue[i + BYTE_LENGTH_MORE_ALERT_FOR_LONG_OTHER_INFORMATION] = oneLoneLongStringBinary[i];
            }
        }

        // Sent without response, and no listener is notified even if the post fails.
        boolean success = writeCharacteristic(BleConstants.GattUuid.MORE_ALERT, alertValue, BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE, RemoteCasioAllFeaturesServer.CLASS_MORE_ALERT_NOTIFICATION_MORE_ALERT);
        Log.d(Log.Tag.BLUETOOTH, "writeMoreAlert() success=" + success);
    }

    public void writeMoreAlertForLong(byte alertCategryId, byte alertNumber, String stringInformation) {

        // The array length below follows from whatever getBytes returns for this string and cap.
        byte[] oneLoneLongStringBinary = CasioLibUtil.getBytes(stringInformation, MAX_BYTE_LENGTH_MORE_ALERT_FOR_LONG_STRING_INFORMATION);
        // Example: a 5-byte string result makes an 8-byte payload, with the header at indices 0 to
        // 2 and the text at 3 to 7.
        byte[] moreAlertForLongInformation = new byte[oneLoneLongStringBinary.length + BYTE_LENGTH_MORE_ALERT_FOR_LONG_OTHER_INFORMATION];
        // set header bytes
        moreAlertForLongInformation[MORE_ALERT_FOR_LONG_ALERT_PATTERN_AND_TIME_INDEX] = MORE_ALERT_FOR_LONG_ALERT_PATTERN_AND_TIME;
        moreAlertForLongInformation[MORE_ALERT_FOR_LONG_ALERT_CATEGORY_ID_INDEX] = alertCategryId;
        moreAlertForLongInformation[MORE_ALERT_FOR_LONG_ALERT_NUMBER_INDEX] = alertNumber;
        // copy string data
        for (int i = 0; i < oneLoneLongStringBinary.length; i++) {
            moreAlertForLongInformation[i + BYTE_LENGTH_MORE_ALERT_FOR_LONG_OTHER_INFORMATION] = oneLoneLongStringBinary[i];
        }

        // finally, transmit data including 3 byte information with the above string
        boolean success = writeCharacteristic(BleConstants.GattUuid.MORE_ALERT_FOR_LONG, moreAlertForLongInformation, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT,
                RemoteCasioAllFeaturesServer.CLASS_MORE_ALERT_NOTIFICATION_MORE_ALERT_FOR_LONG);
        Log.d(Log.Tag.BLUETOOTH, "writeMoreAlertForLong() success=" + success);

        if (!success) {
            // Status 6 reports a failed post, so the listener still hears about this request; a
            // routed write always returns true and skips this.
            notifyOnWriteMoreAlertForLong(6);
        }
    }

}
