package com.dradania.casiolib.ble.client;

import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import com.dradania.casiolib.ble.common.BleConstants;
import com.dradania.casiolib.util.CasioLibPrefs;
import com.dradania.casiolib.util.CasioLibUtil;
import com.dradania.casiolib.util.Log;
import java.util.Arrays;
import java.util.Random;

/**
 * Client side of the watch's feature service. Each method builds a raw value and hands it to the
 * base class for a read, write or descriptor write. When the base class returns false, listeners
 * are notified with result code 6 and, where the call has one, an empty or unit-only payload. A
 * read and write of the same characteristic share the same trailing byte argument.
 */
public class RemoteCasioWatchFeaturesService extends RemoteGattServiceBase {

    /**
     * Also serves as the Context for the stored App ID.
     */
    private final GattClientService mGattClientService;

    /**
     * Writes the Casio DST Transaction characteristic.
     *
     * @param monthAndDay the Month and Day byte.
     * @param xx          the Preview or Execution byte.
     */
    public void writeCasioDstTransaction(byte monthAndDay, byte xx) {
        final byte[] rawValue = new byte[2];
        Arrays.fill(rawValue, (byte) 0);
        rawValue[0] = monthAndDay;
        rawValue[1] = xx;
        final boolean result = writeCharacteristic(BleConstants.GattUuid.CASIO_DST_TRANSACTION, rawValue,
                BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT,
                (byte) 33);
        Log.d(Log.Tag.BLUETOOTH, "writeCasioDstTransaction() success=" + result);
        if (!result) {
            notifyOnWriteWfsDstTransaction(6);
        }
    }

    /**
     * Returns the stored App ID, creating and storing a new random one if none is valid.
     *
     * @param context used to get SharedPreferences
     * @return app id
     */
    public static String getAppInfoAppId(Context context) {
        String appId = CasioLibPrefs.getAppInfoAppId(context);
        // Only the length is checked. A missing value or one that is not 20 characters is replaced
        // by a new random ID.
        if (appId == null || appId.length() != 20) {
            final int expectedAppIdLength = 10;
            final StringBuilder sb = new StringBuilder(20);
            final byte[] bytes = new byte[expectedAppIdLength];
            new Random().nextBytes(bytes);
            for (int i = 0; i < expectedAppIdLength; i++) {
                final byte b = bytes[i];
                // Java bytes are signed, so the shift sign-extends; the mask keeps one hex digit.
                // For 0xA5 (-91), -91 >> 4 is -6, and -6 & 0x0F is 10, giving "a". Without the
                // mask toHexString would give "fffffffa".
                sb.append(Integer.toHexString((b >> 4) & 0x0F));
                sb.append(Integer.toHexString(b & 0x0F));
            }
            appId = sb.toString();
            // Stored so later writes and the read-back comparison use the same ID. A new ID each
            // call would never match what the watch holds.
            CasioLibPrefs.setAppInfoAppId(context, appId);
        }
        return appId;
    }

    /**
     * Writes the App ID to the Casio App Information characteristic.
     */
    public void writeCasioAppInformation() {
        // The service is passed as the Context for preferences, so the ID is created on first use
        // if none is stored.
        final String appId = getAppInfoAppId(mGattClientService);
        // 10 App ID bytes followed by one marker byte.
        byte[] rawValue = new byte[11];
        Arrays.fill(rawValue, (byte) 0);
        // Turns the 20 hex digits back into 10 bytes. The cast keeps values above 127 as negative
        // bytes with the same bit pattern: "a5" parses to 165, becomes -91, and goes out as 0xA5.
        // This relies on getAppInfoAppId returning 20 hex digits.
        for (int i = 0; i < 10; i++) {
            rawValue[i] = (byte) Integer.parseInt(appId.substring(i * 2, i * 2 + 2), 16);
        }
        // This trailing 0x02 is the marker onReadWfsAppInformation checks at index 10. Change both
        // together or the read-back never sets the flag.
        rawValue[10] = 0x02;
        final boolean result = writeCharacteristic(BleConstants.GattUuid.CASIO_APP_INFORMATION, rawValue,
                BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT,
                (byte) 34);
        Log.d(Log.Tag.BLUETOOTH, "writeCasioAppInformation() success=" + result);
        if (!result) {
            notifyOnWriteWfsAppInformation(6);
        }
    }

    /**
     * Reads the Casio App Information characteristic.
     */
    public void readCasioAppInformation() {
        final boolean result = readCharacteristic(BleConstants.GattUuid.CASIO_APP_INFORMATION,
                (byte) 34);
        Log.d(Log.Tag.BLUETOOTH, "readCasioAppInformation() success=" + result);
        if (!result) {
            notifyOnReadWfsAppInformation(6, false);
        }
    }

    /**
     * Handles the read of App Information. A value shorter than 11 bytes, a failed read or a null
     * value all give a false flag.
     */
    private void onReadWfsAppInformation(final int resultCode, final byte[] rawValue) {
        boolean flagForSendingAppInfo = false;
        // The flag is set only when the watch holds this app's ID followed by 0x02.
        if (resultCode == 0
                && rawValue != null
                && 10 < rawValue.length) {
            // The hex encoding here must match getAppInfoAppId exactly (two lowercase digits per
            // byte) or the string comparison below never succeeds.
            final StringBuilder sb = new StringBuilder(20);
            for (int i = 0; i < 10; i++) {
                final byte b = rawValue[i];
                sb.append(Integer.toHexString((b >> 4) & 0x0F));
                sb.append(Integer.toHexString(b & 0x0F));
            }
            final String appId = sb.toString();
            // Masked to compare the marker as an unsigned value; the stored byte must equal the
            // 0x02 appended in writeCasioAppInformation.
            final int forSendingAppInfo = rawValue[10] & 0xFF;
            if (forSendingAppInfo == 0x02
                    && getAppInfoAppId(mGattClientService).equals(appId)) {
                flagForSendingAppInfo = true;
            }
        }
        // Always notifies, passing the read's result code through even when the flag is false.
        notifyOnReadWfsAppInformation(resultCode, flagForSendingAppInfo);
    }

    /**
     * Writes the watch name to the Casio Watch Name characteristic.
     *
     * @param watchName the watch name.
     */
    public void writeCasioWatchName(final String watchName) {
        byte[] rawValue = CasioLibUtil.getBytes(watchName);
        // Cuts the name to the per-device length limit, or pads it with zero bytes up to that
        // limit. onReadWfsWatchName removes those zeros again.
        rawValue = Arrays.copyOf(rawValue,
                CasioLibUtil.getLimitedWatchNameLength(getDeviceType()));
        final boolean result = writeCharacteristic(BleConstants.GattUuid.CASIO_WATCH_NAME, rawValue,
                BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT,
                (byte) 35);
        Log.d(Log.Tag.BLUETOOTH, "writeCasioWatchName() success=" + result);
        if (!result) {
            notifyOnWriteWfsWatchName(6);
        }
    }

    /**
     * Reads the Casio Watch Name characteristic.
     */
    public void readCasioWatchName() {
        final boolean result = readCharacteristic(BleConstants.GattUuid.CASIO_WATCH_NAME,
                (byte) 35);
        Log.d(Log.Tag.BLUETOOTH, "readCasioWatchName() success=" + result);
        if (!result) {
            notifyOnReadWfsWatchName(6, null);
        }
    }

    /**
     * Handles the read of the watch name and passes the decoded name, or null, to listeners.
     */
    private void onReadWfsWatchName(final int resultCode, final byte[] rawValue) {
        // The name stays null only when no bytes arrived. The result code is passed on unchanged
        // either way.
        String name = null;
        if (rawValue != null) {
            // Drop all zero bytes before decoding the name.
            int countZero = 0;
            for (byte b : rawValue) {
                if (b == (byte) 0x00) {
                    countZero++;
                }
            }
            // Counting first sizes the copy exactly. Zeros anywhere in the value are removed, not
            // only trailing padding. An all-zero value leaves an empty array to decode.
            byte[] copy = new byte[rawValue.length - countZero];
            int index = 0;
            for (byte b : rawValue) {
                if (b != (byte) 0x00) {
                    copy[index++] = b;
                }
            }
            name = CasioLibUtil.toString(copy);
        }
        notifyOnReadWfsWatchName(resultCode, name);
    }

    /**
     * Writes the Casio Read Request For All Features characteristic.
     *
     * @param command The Command byte.
     * @param data    the Data byte array.
     */
    public void writeReadRequestForAllFeatures(final byte command, final byte[] data) {
        // A null data array is allowed; the value is then just the command byte.
        final byte[] rawValue = new byte[(data != null ? data.length : 0) + 1];
        rawValue[0] = command;
        // Skipping the copy when there is no data keeps a null array away from System.arraycopy.
        if (1 < rawValue.length) {
            System.arraycopy(data, 0, rawValue, 1, rawValue.length - 1);
        }
        final boolean result = writeCharacteristic(BleConstants.GattUuid.CASIO_READ_REQUEST_FOR_ALL_FEATURES,
                rawValue, BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
        Log.d(Log.Tag.BLUETOOTH, "writeReadRequestForAllFeatures() success=" + result);
        if (!result) {
            notifyOnWriteWfsReadRequestForAllFeatures(6);
        }
    }

    /**
     * Enable/disable All Features Notification.
     *
     * @param enable true to enabled
     */
    public void writeEnabledAllFeaturesNotification(final boolean enable) {
        // Writing the client configuration descriptor turns All Features notifications on or off.
        final byte[] notificationValue = enable
                ? BleConstants.ENABLE_NOTIFICATION_VALUE
                : BleConstants.DISABLE_NOTIFICATION_VALUE;
        final boolean result = writeDescriptor(
                BleConstants.GattUuid.CASIO_ALL_FEATURES,
                BleConstants.GattUuid.CCC,
                notificationValue
        );
        Log.d(Log.Tag.BLUETOOTH,
                "writeEnabledAllFeaturesNotification() success=" + result);
        if (!result) {
            notifyOnWriteWfsAllFeaturesCcc(6);
        }
    }

    /**
     * Writes the Casio All Features characteristic.
     * The written value is Command (1 byte) + Data, cut to at most 20 bytes.
     *
     * @param command The Command byte.
     * @param data    the Data byte array.
     */
    public void writeAllFeatures(final byte command, final byte[] data) {
        // data must be non-null. The whole value is capped at 20 bytes, so at most 19 data bytes
        // are sent: 25 data bytes give a 20-byte value and the last 6 are dropped.
        final byte[] rawValue = new byte[Math.min(data.length + 1, 20)];
        rawValue[0] = command;
        // Copies rawValue.length - 1 bytes, so it never reads past data, even when data is empty.
        System.arraycopy(data, 0, rawValue, 1, rawValue.length - 1);
        final boolean result = writeCharacteristic(BleConstants.GattUuid.CASIO_ALL_FEATURES, rawValue,
                BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        Log.d(Log.Tag.BLUETOOTH, "writeAllFeatures() success=" + result);
        if (!result) {
            notifyOnWriteWfsAllFeatures(6, null);
        }
    }

    /**
     * Writes the Casio Multiple Read Request For All Features characteristic.
     *
     * @param rawValue The multiple features data in bytes
     */
    public void writeMultipleReadRequestForAllFeatures(final byte[] rawValue) {
        // The value is written as given, with no length cap, unlike writeAllFeatures.
        final boolean result = writeCharacteristic(BleConstants.GattUuid.CASIO_MULTIPLE_READ_REQUEST_FOR_ALL_FEATURES,
                rawValue, BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
        Log.d(Log.Tag.BLUETOOTH,
                "writeMultipleReadRequestForAllFeatures() success=" + result);
        if (!result) {
            notifyOnWriteWfsMultipleReadRequestForAllFeatures(6);
        }
    }

    /**
     * Enable/disable Multiple All Features Notification.
     *
     * @param enable true to enabled
     */
    public void writeEnabledMultipleAllFeaturesNotification(final boolean enable) {
        // Same descriptor write as for All Features, on the Multiple All Features characteristic.
        final byte[] notificationValue = enable
                ? BleConstants.ENABLE_NOTIFICATION_VALUE
                : BleConstants.DISABLE_NOTIFICATION_VALUE;
        final boolean result = writeDescriptor(
                BleConstants.GattUuid.CASIO_MULTIPLE_ALL_FEATURES,
                BleConstants.GattUuid.CCC,
                notificationValue
        );
        Log.d(Log.Tag.BLUETOOTH,
                "writeEnabledMultipleAllFeaturesNotification() success=" + result);
        if (!result) {
            notifyOnWriteWfsMultipleAllFeaturesCcc(6);
        }
    }

    /**
     * Writes the Casio Multiple All Features characteristic.
     *
     * @param rawValue The multiple features data in bytes
     */
    public void writeMultipleAllFeatures(final byte[] rawValue) {
        final boolean result = writeCharacteristic(BleConstants.GattUuid.CASIO_MULTIPLE_ALL_FEATURES, rawValue,
                BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        Log.d(Log.Tag.BLUETOOTH, "writeMultipleAllFeatures() success=" + result);
        if (!result) {
            notifyOnWriteWfsMultipleAllFeatures(6, null);
        }
    }

    /**
     * Casio Location And Radio Information.
     *
     * @param rawData the write data byte.
     */
    public void writeLocationAndRadioInformation(final byte[] rawData) {
        final boolean result = writeCharacteristic(BleConstants.GattUuid.CASIO_LOCATION_AND_RADIO_INFORMATION, rawData,
                BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT,
                (byte) 36);
        Log.d(Log.Tag.BLUETOOTH, "writeLocationAndRadioInformation() success=" + result);
        if (!result) {
            notifyOnWriteWfsLocationAndRadioInformation(6);
        }
    }

    /**
     * Casio Location And Radio Information.
     *
     * @param command the read unit byte.
     */
    public void readLocationAndRadioInformation(final byte command) {
        // Reads by the shared identifier plus a one-byte unit, not by characteristic UUID. A
        // failure reports the requested unit back to the listener.
        final boolean result = readCharacteristic((byte) 36, new byte[]{command});
        Log.d(Log.Tag.BLUETOOTH, "readLocationAndRadioInformation()"
                + " unit=" + (int) command
                + ", success=" + result);
        if (!result) {
            notifyOnReadWfsLocationAndRadioInformation(6, new byte[]{command});
        }
    }

    /**
     * Writes the Casio Leap Second Information characteristic.
     *
     * @param year   The Year byte.
     * @param month  The Month byte.
     * @param day    The Day value, sent as two bytes (low byte first).
     * @param type   The Type byte.
     * @param second The Second byte.
     */
    public void writeLeapSecondInformation(final int year, final int month, final int day,
                                           final int type, final int second) {
        // day is split low byte first: 300 (0x012C) goes out as 0x2C, 0x01. The other values keep
        // only their low 8 bits.
        byte[] rawValue = {(byte) year, (byte) month,
                (byte) (day & 0xFF), (byte) ((day >>> 8) & 0xFF),
                (byte) type, (byte) second};
        final boolean result = writeCharacteristic(BleConstants.GattUuid.CASIO_LEAP_SECOND_INFORMATION, rawValue,
                BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT,
                (byte) 37);
        Log.d(Log.Tag.BLUETOOTH, "writeLeapSecondInformation() success=" + result);
        if (!result) {
            notifyOnWriteWfsLeapSecondInformation(6);
        }
    }

    /**
     * Reads the Casio Module Id characteristic.
     */
    public void readCasioModuleId() {
        final boolean result = readCharacteristic(BleConstants.GattUuid.CASIO_MODULE_ID,
                (byte) 38);
        Log.d(Log.Tag.BLUETOOTH, "readCasioModuleId() success=" + result);
        if (!result) {
            notifyOnReadWfsModuleId(6, null);
        }
    }

    /**
     * Reads the Casio Kisyu Data Information characteristic.
     */
    public void readCasioKisyuDataInformation() {
        final boolean result = readCharacteristic(BleConstants.GattUuid.CASIO_KISYU_DATA_INFORMATION,
                (byte) 39);
        Log.d(Log.Tag.BLUETOOTH, "readCasioKisyuDataInformation() success=" + result);
        if (!result) {
            notifyOnReadWfsKisyuDataInformation(6, null);
        }
    }

    /**
     * Reads the Casio Watch Condition characteristic.
     */
    public void readCasioWatchCondition() {
        final boolean result = readCharacteristic(BleConstants.GattUuid.CASIO_WATCH_CONDITION,
                (byte) 40);
        Log.d(Log.Tag.BLUETOOTH, "readCasioWatchCondition() success=" + result);
        if (!result) {
            notifyOnReadWfsWatchCondition(6, null);
        }
    }

    /**
     * Setting for STW Target Time, written as unit 0 (first 16 bytes) and unit 1 (the rest).
     *
     * @param rawData the write data byte array.
     */
    public void writeCasioSettingForSTWTargetTime(final byte[] rawData) {
        // At least 17 bytes are required, because unit 1 must carry at least one data byte;
        // exactly 16 bytes are rejected. For 20 input bytes, unit 0 is 0x00 plus bytes 0-15 (17
        // bytes) and unit 1 is 0x01 plus bytes 16-19 (5 bytes).
        if (rawData == null || 16 >= rawData.length) {
            Log.w(Log.Tag.BLUETOOTH, "writeCasioSettingForSTWTargetTime() invalid value="
                    + CasioLibUtil.toHaxString(rawData));
            notifyOnWriteWfsSettingForSTWTargetTime(6);
            return;
        }

        // unit 0
        byte[] firstBytes = new byte[17];
        firstBytes[0] = (byte) 0x00;
        System.arraycopy(rawData, 0, firstBytes, 1, 16);
        boolean result = writeCharacteristic(BleConstants.GattUuid.CASIO_SETTING_FOR_STW_TARGET_TIME,
                firstBytes, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT,
                (byte) 41);
        Log.d(Log.Tag.BLUETOOTH, "writeCasioSettingForSTWTargetTime()"
                + " unit=0 success=" + result);
        if (!result) {
            notifyOnWriteWfsSettingForSTWTargetTime(6);
        }

        // Unit 1 goes out only if the unit 0 write was accepted. A failed unit 0 therefore
        // produces one failure notification, not two.
        if (result) {
            // unit 1
            byte[] secondBytes = new byte[rawData.length - 16 + 1];
            secondBytes[0] = (byte) 0x01;
            System.arraycopy(rawData, 16, secondBytes, 1, secondBytes.length - 1);
            result = writeCharacteristic(BleConstants.GattUuid.CASIO_SETTING_FOR_STW_TARGET_TIME,
                    secondBytes, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT,
                    (byte) 41);
            Log.d(Log.Tag.BLUETOOTH, "writeCasioSettingForSTWTargetTime()"
                    + " unit=1 success=" + result);
            if (!result) {
                notifyOnWriteWfsSettingForSTWTargetTime(6);
            }
        }
    }

    /**
     * Setting for STW Target Time, read as unit 0 and unit 1.
     */
    public void readCasioSettingForSTWTargetTime() {
        // Unit 0 is requested first. Unit 1 is requested only if that request was accepted.
        byte[] units = new byte[]{0x00};
        final boolean result = readCharacteristic((byte) 41, units);
        Log.d(Log.Tag.BLUETOOTH, "readCasioSettingForSTWTargetTime()"
                + " unit=0 success=" + result);
        if (!result) {
            notifyOnReadWfsSettingForSTWTargetTime(6, null);
        }

        if (result) {
            units = new byte[]{0x01};
            final boolean result2 = readCharacteristic((byte) 41, units);
            Log.d(Log.Tag.BLUETOOTH, "readCasioSettingForSTWTargetTime()"
                    + " unit=1 success=" + result2);
            if (!result2) {
                notifyOnReadWfsSettingForSTWTargetTime(6, null);
            }
        }
    }

    /**
     * Writes the Casio Setting for Program TMR characteristic.
     *
     * @param rawData the write data byte array.
     */
    public void writeCasioSettingForProgramTMR(final byte[] rawData) {
        final boolean result = writeCharacteristic(BleConstants.GattUuid.CASIO_SETTING_FOR_PROGRAM_TMR, rawData,
                BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT,
                (byte) 42);
        Log.d(Log.Tag.BLUETOOTH, "writeCasioSettingForProgramTMR() success=" + result);
        if (!result) {
            notifyOnWriteWfsSettingForProgramTMR(6);
        }
    }

    /**
     * Reads the Casio Setting for Program TMR characteristic.
     */
    public void readCasioSettingForProgramTMR() {
        final boolean result = readCharacteristic(BleConstants.GattUuid.CASIO_SETTING_FOR_PROGRAM_TMR,
                (byte) 42);
        Log.d(Log.Tag.BLUETOOTH, "readCasioSettingForProgramTMR() success=" + result);
        if (!result) {
            notifyOnReadWfsSettingForProgramTMR(6, null);
        }
    }

    /**
     * Writes the Casio Setting for STW Connection Parameter characteristic.
     *
     * @param rawData the write data byte array.
     */
    public void writeCasioSettingForSTWConnectionParameter(final byte[] rawData) {
        final boolean result = writeCharacteristic(BleConstants.GattUuid.CASIO_SETTING_FOR_STW_CONNECTION_PARAMETER,
                rawData, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT,
                (byte) 43);
        Log.d(Log.Tag.BLUETOOTH, "writeCasioSettingForSTWConnectionParameter()"
                + " success=" + result);
        if (!result) {
            notifyOnWriteWfsSettingForSTWConnectionParameter(6);
        }
    }

    /**
     * Reads the Casio Setting for STW Connection Parameter characteristic.
     */
    public void readCasioSettingForSTWConnectionParameter() {
        final boolean result = readCharacteristic(BleConstants.GattUuid.CASIO_SETTING_FOR_STW_CONNECTION_PARAMETER,
                (byte) 43);
        Log.d(Log.Tag.BLUETOOTH, "readCasioSettingForSTWConnectionParameter() success="
                + result);
        if (!result) {
            notifyOnReadWfsSettingForSTWConnectionParameter(6, null);
        }
    }

    /**
     * Reads the Casio STW Control characteristic.
     */
    public void readCasioSTWControl() {
        final boolean result = readCharacteristic(BleConstants.GattUuid.CASIO_STW_CONTROL,
                (byte) 44);
        Log.d(Log.Tag.BLUETOOTH, "readCasioSTWControl() success=" + result);
        if (!result) {
            notifyOnReadWfsSTWControl(6, null);
        }
    }

    /**
     * Writes the Casio Setting for Exercise characteristic.
     *
     * @param rawData the write data byte array.
     */
    public void writeCasioSettingForExercise(final byte[] rawData) {
        final boolean result = writeCharacteristic(BleConstants.GattUuid.CASIO_SETTING_FOR_EXERCISE, rawData,
                BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT,
                (byte) 45);
        Log.d(Log.Tag.BLUETOOTH, "writeCasioSettingForExercise() success=" + result);
        if (!result) {
            notifyOnWriteWfsSettingForExercise(6);
        }
    }

    /**
     * Reads the Casio Setting for Exercise characteristic.
     */
    public void readCasioSettingForExercise() {
        final boolean result = readCharacteristic(BleConstants.GattUuid.CASIO_SETTING_FOR_EXERCISE,
                (byte) 45);
        Log.d(Log.Tag.BLUETOOTH, "readCasioSettingForExercise() success=" + result);
        if (!result) {
            notifyOnReadWfsSettingForExercise(6, null);
        }
    }

    /**
     * Tide Data, written as unit 0 (first 16 bytes) and unit 1 (the rest).
     *
     * @param rawData the write data byte array.
     */
    public void writeCasioTideData(final byte[] rawData) {
        // Same split as the STW target time: more than 16 bytes are required. Unit 0 carries the
        // first 16 and unit 1 carries the rest, each prefixed with its unit number.
        if (rawData == null || 16 >= rawData.length) {
            Log.w(Log.Tag.BLUETOOTH, "writeCasioTideData() invalid value="
                    + CasioLibUtil.toHaxString(rawData));
            notifyOnWriteWfsTideData(6, new byte[]{0x00});
            return;
        }

        // unit 0
        byte[] firstBytes = new byte[17];
        firstBytes[0] = (byte) 0x00;
        System.arraycopy(rawData, 0, firstBytes, 1, 16);
        boolean result = writeCharacteristic(BleConstants.GattUuid.CASIO_TIDE_DATA,
                firstBytes, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT,
                (byte) 46);
        Log.d(Log.Tag.BLUETOOTH, "writeCasioTideData() unit=0 success=" + result);
        if (!result) {
            notifyOnWriteWfsTideData(6, new byte[]{0x00});
        }

        // The second unit is only written when the first write was accepted.
        if (result) {
            // unit 1
            byte[] secondBytes = new byte[rawData.length - 16 + 1];
            secondBytes[0] = (byte) 0x01;
            System.arraycopy(rawData, 16, secondBytes, 1, secondBytes.length - 1);
            result = writeCharacteristic(BleConstants.GattUuid.CASIO_TIDE_DATA,
                    secondBytes, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT,
                    (byte) 46);
            Log.d(Log.Tag.BLUETOOTH, "writeCasioTideData() unit=1 success=" + result);
            if (!result) {
                notifyOnWriteWfsTideData(6, new byte[]{0x00});
            }
        }
    }

    /**
     * Tide Data, read as unit 0 and unit 1.
     */
    public void readCasioTideData() {
        // Reads unit 0, then unit 1 only if the first request was accepted.
        byte[] units = new byte[]{0x00};
        final boolean result = readCharacteristic((byte) 46, units);
        Log.d(Log.Tag.BLUETOOTH, "readCasioTideData() unit=0 success=" + result);
        if (!result) {
            notifyOnReadWfsTideData(6, units);
        }

        if (result) {
            units = new byte[]{0x01};
            final boolean result2 = readCharacteristic((byte) 46, units);
            Log.d(Log.Tag.BLUETOOTH, "readCasioTideData() unit=1 success=" + result2);
            if (!result2) {
                notifyOnReadWfsTideData(6, new byte[]{0x00});
            }
        }
    }

    /**
     * Tide Data for a single unit.
     *
     * @param unit    the write unit byte.
     * @param rawData the write data byte array.
     */
    public void writeCasioTideData(final byte unit, final byte[] rawData) {
        // rawData must be non-null. The unit byte is prefixed to the data unchanged, with no
        // length check.
        byte[] rawSendData = new byte[rawData.length + 1];
        rawSendData[0] = unit;
        System.arraycopy(rawData, 0, rawSendData, 1, rawData.length);
        final boolean result = writeCharacteristic(BleConstants.GattUuid.CASIO_TIDE_DATA,
                rawSendData, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT,
                (byte) 46);
        Log.d(Log.Tag.BLUETOOTH, "writeCasioTideData() unit=" + unit
                + ", success=" + result);
        if (!result) {
            // The failure notification carries the unit so the listener can tell which part
            // failed.
            notifyOnWriteWfsTideData(6, new byte[]{unit});
        }
    }

    /**
     * Tide Data for a single unit.
     *
     * @param unit the read unit byte.
     */
    public void readCasioTideData(final byte unit) {
        final byte[] units = new byte[]{unit};
        final boolean result = readCharacteristic((byte) 46, units);
        Log.d(Log.Tag.BLUETOOTH, "readCasioTideData() unit=" + unit + ", success=" + result);
        if (!result) {
            notifyOnReadWfsTideData(6, units);
        }
    }

    /**
     * Settings for Sensor.
     *
     * @param rawData the write data byte array.
     */
    public void writeCasioSettingForSensor(final byte[] rawData) {
        final boolean result = writeCharacteristic(BleConstants.GattUuid.CASIO_SETTING_FOR_SENSOR, rawData,
                BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT,
                (byte) 47);
        Log.d(Log.Tag.BLUETOOTH, "writeCasioSettingForSensor() success=" + result);
        if (!result) {
            notifyOnWriteWfsSettingForSensor(6);
        }
    }

    /**
     * Settings for Sensor.
     */
    public void readCasioSettingForSensor() {
        final boolean result = readCharacteristic(BleConstants.GattUuid.CASIO_SETTING_FOR_SENSOR,
                (byte) 47);
        Log.d(Log.Tag.BLUETOOTH, "readCasioSettingForSensor() success=" + result);
        if (!result) {
            notifyOnReadWfsSettingForSensor(6, null);
        }
    }

    /**
     * Casio Reminder name.
     *
     * @param rawData the write data byte array.
     */
    public void writeCasioReminderName(final byte[] rawData) {
        final boolean result = writeCharacteristic(BleConstants.GattUuid.CASIO_REMINDER_NAME, rawData,
                BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT,
                (byte) 48);
        Log.d(Log.Tag.BLUETOOTH, "writeCasioReminderName() success=" + result);
        if (!result) {
            notifyOnWriteWfsReminderName(6);
        }
    }

    /**
     * Casio Reminder name.
     *
     * @param unit the read unit byte.
     */
    public void readCasioReminderName(final byte unit) {
        final byte[] units = new byte[]{unit};
        final boolean result = readCharacteristic((byte) 48, units);
        Log.d(Log.Tag.BLUETOOTH, "readCasioReminderName() unit=" + unit
                + ", success=" + result);
        if (!result) {
            notifyOnReadWfsReminderName(6, units);
        }
    }

    /**
     * Setting for Reminder.
     *
     * @param rawData the write data byte array.
     */
    public void writeCasioSettingForReminder(final byte[] rawData) {
        final boolean result = writeCharacteristic(BleConstants.GattUuid.CASIO_SETTING_FOR_REMINDER, rawData,
                BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT,
                (byte) 49);
        Log.d(Log.Tag.BLUETOOTH, "writeCasioSettingForReminder() success=" + result);
        if (!result) {
            notifyOnWriteWfsSettingForReminder(6);
        }
    }

    /**
     * Setting for Reminder.
     *
     * @param unit the read unit byte.
     */
    public void readCasioSettingForReminder(final byte unit) {
        final byte[] units = new byte[]{unit};
        final boolean result = readCharacteristic((byte) 49, units);
        Log.d(Log.Tag.BLUETOOTH, "readCasioSettingForReminder() unit=" + unit
                + ", success=" + result);
        if (!result) {
            notifyOnReadWfsSettingForReminder(6, units);
        }
    }
}
