package com.dradania.casiolib.ble.client;

import com.dradania.casiolib.ble.common.BleConstants;
import com.dradania.casiolib.ble.common.BleUtil;
import com.dradania.casiolib.gts.TimeCorrectInfo;
import com.dradania.casiolib.util.CasioLibUtil;
import com.dradania.casiolib.util.Log;
import java.util.Arrays;
import java.util.Calendar;

/**
 * Reads and writes the characteristics of the CASIO watch features service.
 */
public class RemoteCasioWatchFeaturesService extends RemoteGattServiceBase {

    // ====================================================================================================================
    // Count Down Alarm Name Characteristic
    // ====================================================================================================================

    /**
     * Write Count Down Alarm Name Char.
     *
     * @param value raw characteristic value
     * @notify {@link #notifyOnWriteWfsCountDownAlarmName(int)} on failure.
     */
    public void writeCasioCountDownAlarmName(byte[] value) {
        // The final argument, 50, is the code that ties this write to its read and to its
        // notifications. Each characteristic in this class uses its own code, shared by its write
        // and its read.
        boolean res = writeCharacteristic(BleConstants.GattUuid.CASIO_COUNT_DOWN_ALARM_NAME, value, 2, (byte) 50);
        Log.d(Log.Tag.BLUETOOTH, "writeCasioCountDownAlarmName() success=" + res);
        if (!res) {
            // Status 6 is what every method here reports when the write or read call returns
            // false. Nothing is notified here on success.
            notifyOnWriteWfsCountDownAlarmName(6);
        }
    }

    /**
     * Read Count DownAlarm Name Char.
     *
     * @param index Alarm index
     * @notify {@link #notifyOnReadWfsCountDownAlarmName(int, byte[])}
     */
    public void readCasioCountDownAlarmName(byte index) {
        // Reads that take an index address the characteristic by its code alone and pass the index
        // as a one-byte parameter. The code 50 must match the one used by the write above.
        boolean res = readCharacteristic((byte) 50, new byte[] { index });
        Log.d(Log.Tag.BLUETOOTH, "readCasioCountDownAlarmName() unit=" + index + ", success=" + res);
        if (!res) {
            // The failure callback returns the requested index so listeners can match the failure
            // to the unit they asked for.
            notifyOnReadWfsCountDownAlarmName(6, new byte[] { index });
        }
    }

    // ====================================================================================================================
    // Setting For Count-Down Alarm Characteristic
    // ====================================================================================================================
    /**
     * Write Count Down Alarm Setting Char.
     *
     * @param value raw characteristic value
     * @notify {@link #notifyOnWriteWfsSettingForCountDownAlarm(int)}
     */
    public void writeCasioSettingForCountDownAlarm(byte[] value) {
        // Code 51 is shared with readCasioSettingForCountDownAlarm.
        boolean res = writeCharacteristic(BleConstants.GattUuid.CASIO_SETTING_FOR_COUNT_DOWN_ALARM,  value, 2, (byte) 51);
        Log.d(Log.Tag.BLUETOOTH, "writeCasioSettingForCountDownAlarm() success=" + res);
        if (!res) {
            notifyOnWriteWfsSettingForCountDownAlarm(6);
        }
    }

    /**
     * Read Count Down Alarm Setting Char.
     *
     * @param index Alarm index
     * @notify {@link #notifyOnReadWfsSettingForCountDownAlarm(int, byte[])}
     */
    public void readCasioSettingForCountDownAlarm(byte index) {
        // Code 51 pairs this read with the setting write, and the index is sent as the only
        // parameter byte.
        boolean res = readCharacteristic((byte) 51, new byte[] { index });
        Log.d(Log.Tag.BLUETOOTH, "readCasioSettingForCountDownAlarm() unit=" + index + ", success=" + res);
        if (!res) {
            // The index is echoed back on failure, as with the alarm name read.
            notifyOnReadWfsSettingForCountDownAlarm(6, new byte[] { index });
        }
    }

    // ====================================================================================================================
    // Setting For STW Target / Last Time Characteristic
    // ====================================================================================================================
    /**
     * Write Setting Stopwatch Characteristic.
     *
     * @param value raw characteristic value
     * @notify {@link #notifyOnWriteWfsSettingForSTWTargetLastTime(int)}
     */
    public void writeCasioSettingForSTWTargetLastTime(byte[] value) {
        // Code 52 is shared with the matching read. Each argument is passed as given, with no
        // length check.
        boolean res = writeCharacteristic(
                BleConstants.GattUuid.CASIO_SETTING_FOR_STW_TARGET_LAST_TIME,
                value,
                2,
                (byte) 52
        );
        Log.d(Log.Tag.BLUETOOTH, "writeCasioSettingForSTWTargetLastTime() success=" + res);
        if (!res) {
            notifyOnWriteWfsSettingForSTWTargetLastTime(6);
        }
    }

    /**
     * Read Setting Stopwatch Characteristic.
     *
     * @notify {@link #notifyOnReadWfsSettingForSTWTargetLastTime(int, byte[])}
     */
    public void readCasioSettingForSTWTargetLastTime() {
        // This read carries no parameter, so the failure callback passes null data.
        boolean res = readCharacteristic(BleConstants.GattUuid.CASIO_SETTING_FOR_STW_TARGET_LAST_TIME, (byte) 52);
        Log.d(Log.Tag.BLUETOOTH, "readCasioSettingForSTWTargetLastTime() success=" + res);
        if (!res) {
            notifyOnReadWfsSettingForSTWTargetLastTime(6, null);
        }
    }

    // ====================================================================================================================
    // Location Indicator Characteristic
    // ====================================================================================================================
    /**
     * Write Location Indicator Characteristic.
     *
     * @param setting    first byte
     * @param stub       second byte
     * @param phaValue   written as 4 bytes, little endian
     * @param deviceType written as 2 bytes, little endian
     * @notify {@link #notifyOnWriteWfsLocationIndicator(int)}
     */
    public void writeCasioLocationIndicator(int setting, int stub, long phaValue, int deviceType) {
        // Eight-byte payload: setting, stub, the low 32 bits of phaValue in little-endian order,
        // then the low 16 bits of deviceType in little-endian order. For example, phaValue
        // 0x12345678 and deviceType 0x0102 give bytes 78 56 34 12 02 01 after the first two. Bits
        // of phaValue above bit 31 are dropped, and setting and stub keep only their low byte.
        byte[] value = {
                (byte) setting,
                (byte) stub,
                (byte) (( phaValue ) & 0xff),
                (byte) ((( phaValue ) >>> 8) & 0xff),
                (byte) ((( phaValue ) >>> 16) & 0xff),
                (byte) (((( phaValue ) >>> 24) & 0xff)),
                (byte) ( deviceType & 0xff),
                (byte) ((deviceType >>> 8) & 0xff)
        };
        // Code 53 is shared with readCasioLocationIndicator.
        boolean res = writeCharacteristic(
                BleConstants.GattUuid.CASIO_LOCATION_INDICATOR,
                value,
                2,
                (byte) 53
        );
        Log.d(Log.Tag.BLUETOOTH, "writeCasioLocationIndicator() success=" + res);
        if (!res) {
            notifyOnWriteWfsLocationIndicator(6);
        }
    }

    /**
     * Read Location Indicator Characteristic.
     *
     * @notify {@link #notifyOnReadWfsLocationIndicator(int, byte[])}
     */
    public void readCasioLocationIndicator() {
        boolean res = readCharacteristic(BleConstants.GattUuid.CASIO_LOCATION_INDICATOR, (byte) 53);
        Log.d(Log.Tag.BLUETOOTH, "readCasioLocationIndicator() success=" + res);
        if (!res) {
            // A failed read delivers null data to listeners, which must handle that case.
            notifyOnReadWfsLocationIndicator(6, null);
        }
    }

    // ====================================================================================================================
    // Correct Sensor Characteristic
    // ====================================================================================================================
    /**
     * Write Correct Sensor Characteristic.
     *
     * @param value raw characteristic value
     * @notify {@link #notifyOnWriteWfsCorrectSensor(int, byte[])}
     */
    public void writeCasioCorrectSensor(byte[] value) {
        // Code 54 is shared with the read.
        boolean res = writeCharacteristic(
                BleConstants.GattUuid.CASIO_CORRECT_SENSOR,
                value,
                2,
                (byte) 54
        );
        Log.d(Log.Tag.BLUETOOTH, "writeCasioCorrectSensor() success=" + res);
        if (!res) {
            // The write failure callback for this characteristic also takes a data argument, which
            // is null here.
            notifyOnWriteWfsCorrectSensor(6, null);
        }
    }

    /**
     * Read Correct Sensor Characteristic.
     *
     * @notify {@link #notifyOnReadWfsCorrectSensor(int, byte[])}
     */
    public void readCasioCorrectSensor() {
        boolean res = readCharacteristic(BleConstants.GattUuid.CASIO_CORRECT_SENSOR, (byte) 54);
        Log.d(Log.Tag.BLUETOOTH, "readCasioCorrectSensor() success=" + res);
        if (!res) {
            notifyOnReadWfsCorrectSensor(6, null);
        }
    }

    // ====================================================================================================================
    // Mission Log Characteristic
    // ====================================================================================================================

    /**
     * Write Mission Log Characteristic.
     *
     * @param value raw characteristic value
     * @notify {@link #notifyOnWriteWfsMissionLog(int)}
     */
    public void writeCasioMissionLog(byte[] value) {
        // Code 55 is shared with readCasioMissionLog.
        boolean res = writeCharacteristic(
                BleConstants.GattUuid.CASIO_MISSION_LOG,
                value,
                2,
                (byte) 55
        );
        Log.d(Log.Tag.BLUETOOTH, "writeCasioMissionLog() success=" + res);
        if (!res) {
            notifyOnWriteWfsMissionLog(6);
        }
    }

    /**
     * Read Mission Log Characteristic.
     *
     * @notify {@link #notifyOnReadWfsMissionLog(int, byte[])}
     */
    public void readCasioMissionLog() {
        boolean res = readCharacteristic(BleConstants.GattUuid.CASIO_MISSION_LOG, (byte) 55);
        Log.d(Log.Tag.BLUETOOTH, "readCasioMissionLog() success=" + res);
        if (!res) {
            notifyOnReadWfsMissionLog(6, null);
        }
    }

    // ====================================================================================================================
    // Setting For Mode Customize Characteristic
    // ====================================================================================================================

    /**
     * Write Setting For Mode Customize Characteristic.
     *
     * @param value byte array
     * @notify {@link #notifyOnWriteWfsSettingForModeCustomize(int)}
     */
    public void writeCasioSettingForModeCustomize(byte[] value) {
        // Code 56 is shared with readCasioSettingForModeCustomize.
        boolean res = writeCharacteristic(
                BleConstants.GattUuid.CASIO_SETTING_FOR_MODE_CUSTOMIZE,
                value,
                2,
                (byte) 56
        );
        Log.d(Log.Tag.BLUETOOTH, "writeCasioSettingForModeCustomize() success=" + res);
        if (!res) {
            notifyOnWriteWfsSettingForModeCustomize(6);
        }
    }

    /**
     * Read Setting For Mode Customize Characteristic.
     *
     * @notify {@link #notifyOnReadWfsSettingForModeCustomize(int, byte[])}
     */
    public void readCasioSettingForModeCustomize() {
        boolean res = readCharacteristic(BleConstants.GattUuid.CASIO_SETTING_FOR_MODE_CUSTOMIZE, (byte) 56);
        Log.d(Log.Tag.BLUETOOTH, "readCasioSettingForModeCustomize() success=" + res);
        if (!res) {
            notifyOnReadWfsSettingForModeCustomize(6, null);
        }
    }

    // ====================================================================================================================
    // Current Time Manager Characteristic
    // ====================================================================================================================
    /**
     * Write CASIO Current Time Manager Characteristic.
     *
     * @param value 1 byte
     * @notify {@link #notifyOnWriteWfsCurrentTimeManager(int)}
     */
    public void writeCasioCurrentTimeManager(byte value) {
        // The single byte is wrapped as a one-byte payload.
        byte[] buff = {value};
        // Code 57 is shared with readCasioCurrentTimeManager.
        boolean res = writeCharacteristic(BleConstants.GattUuid.CASIO_SETTING_FOR_MODE_CUSTOMIZE, buff, 2, (byte) 57);
        Log.d(Log.Tag.BLUETOOTH, "writeCasioCurrentTimeManager() success=" + res);
        if (!res) {
            notifyOnWriteWfsCurrentTimeManager(6);
        }
    }

    /**
     * Read CASIO Current Time Manager Characteristic.
     *
     * @notify {@link #notifyOnReadWfsCurrentTimeManager(int, byte[])}
     */
    public void readCasioCurrentTimeManager() {
        boolean res = readCharacteristic(BleConstants.GattUuid.CASIO_SETTING_FOR_MODE_CUSTOMIZE, (byte) 57);
        Log.d(Log.Tag.BLUETOOTH, "readCasioCurrentTimeManager() success=" + res);
        if (!res) {
            notifyOnReadWfsCurrentTimeManager(6, null);
        }
    }

    // ====================================================================================================================
    // Connection Parameter Manager Characteristic
    // ====================================================================================================================
    /**
     * Write CASIO Connection Parameter Manager Characteristic.
     *
     * @param value raw characteristic value
     * @notify {@link #notifyOnWriteWfsConnectionParameterManager(int)}
     */
    public void writeCasioConnectionParameterManager(byte[] value) {
        // Code 58 is shared with the read.
        boolean res = writeCharacteristic(BleConstants.GattUuid.CASIO_CONNECTION_PARAMETER_MANAGER, value, 2, (byte) 58);
        Log.d(Log.Tag.BLUETOOTH, "writeCasioConnectionParameterManager() success=" + res);
        if (!res) {
            notifyOnWriteWfsConnectionParameterManager(6);
        }
    }


    /**
     * Read CASIO Connection Parameter Manager Characteristic.
     *
     * @notify {@link #notifyOnReadWfsConnectionParameterManager(int, byte[])}
     */
    public void readCasioConnectionParameterManager() {
        boolean res = readCharacteristic(BleConstants.GattUuid.CASIO_CONNECTION_PARAMETER_MANAGER, (byte) 58);
        Log.d(Log.Tag.BLUETOOTH, "readCasioConnectionParameterManager() success=" + res);
        if (!res) {
            notifyOnReadWfsConnectionParameterManager(6, null);
        }
    }

    // ====================================================================================================================
    // Advertise Parameter Manager Characteristic
    // ====================================================================================================================
    /**
     * Write CASIO Advertise Parameter Manager Characteristic.
     *
     * @param value raw characteristic value
     * @notify {@link #notifyOnWriteWfsAdvertiseParameterManager(int)}
     */
    public void writeCasioAdvertiseParameterManager(byte[] value) {
        // Code 59 is shared with the read.
        boolean res = writeCharacteristic(BleConstants.GattUuid.CASIO_ADVERTISE_PARAMETER_MANAGER, value, 2, (byte) 59);
        Log.d(Log.Tag.BLUETOOTH, "writeCasioAdvertiseParameterManager() success=" + res);
        if (!res) {
            notifyOnWriteWfsAdvertiseParameterManager(6);
        }
    }

    /**
     * Read CASIO Advertise Parameter Manager Characteristic.
     *
     * @notify {@link #notifyOnReadWfsAdvertiseParameterManager(int, byte[])}
     */
    public void readCasioAdvertiseParameterManager() {
        boolean res = readCharacteristic(BleConstants.GattUuid.CASIO_ADVERTISE_PARAMETER_MANAGER, (byte) 59);
        Log.d(Log.Tag.BLUETOOTH, "readCasioAdvertiseParameterManager() success=" + res);
        if (!res) {
            notifyOnReadWfsAdvertiseParameterManager(6, null);
        }
    }

    // ====================================================================================================================
    // Setting For Schedule Timer Characteristic
    // ====================================================================================================================

    /**
     * Write CASIO Setting For Schedule Timer Characteristic.
     *
     * @param index     timer index
     * @param enable    enable flag
     * @param startUnix start time; 0 or less leaves the start fields at 0xFF
     * @param endUnix   end time; 0 or less leaves the end fields at 0xFF
     * @notify {@link #notifyOnWriteWfsSettingForScheduleTimer(int)}
     */
    public void writeCasioSettingForScheduleTimer(byte index, int enable, long startUnix, long endUnix) {
        // The layout is: [0] index, [1] enable, [2..6] start as YY MM DD hh mm, [7..11] end in the
        // same form. Each time field is one BCD byte. The array is sized to exactly 12 so that
        // each half fills five bytes.
        byte[] value = new byte[12];
        value[0] = index;
        // Only the low 8 bits of enable are kept.
        value[1] = (byte) enable;

        // Start time is fixed to UTC
        if (startUnix <= 0) {
            // Fills indices 2 to 6; the end bound of Arrays.fill is exclusive. Any zero or
            // negative start marks all five start bytes as 0xFF instead of encoding a time.
            Arrays.fill(value, 2, 7, (byte)0xff);
        }
        else {
            Calendar calendar = TimeCorrectInfo.getCommonCalendarUTC(startUnix);
            // Only the last two digits of the year are sent, so years a century apart encode the
            // same byte. Each field is BCD, so minute 45 becomes 0x45, not 0x2D.
            value[2] = BleUtil.toBCDFromInt(calendar.get(Calendar.YEAR) % 100);
            // Calendar.MONTH counts from 0, so January is 0 and must be shifted to 1 before
            // encoding.
            value[3] = BleUtil.toBCDFromInt(calendar.get(Calendar.MONTH) + 1);
            value[4] = BleUtil.toBCDFromInt(calendar.get(Calendar.DATE));
            value[5] = BleUtil.toBCDFromInt(calendar.get(Calendar.HOUR_OF_DAY));
            value[6] = BleUtil.toBCDFromInt(calendar.get(Calendar.MINUTE));
        }

        // End time is fixed to UTC
        if (endUnix <= 0) {
            // Fills indices 7 to 11. An end time of zero or less marks the end half as 0xFF
            // independently of the start half.
            Arrays.fill(value, 7, 12, (byte)0xff);
        }
        else {
            Calendar calendar = TimeCorrectInfo.getCommonCalendarUTC(endUnix);
            value[7] = BleUtil.toBCDFromInt(calendar.get(Calendar.YEAR) % 100);
            value[8] = BleUtil.toBCDFromInt(calendar.get(Calendar.MONTH) + 1);
            value[9] = BleUtil.toBCDFromInt(calendar.get(Calendar.DATE));
            value[10] = BleUtil.toBCDFromInt(calendar.get(Calendar.HOUR_OF_DAY));
            value[11] = BleUtil.toBCDFromInt(calendar.get(Calendar.MINUTE));
        }

        // Code 60 is used here. This characteristic has no read method in this class.
        boolean res = writeCharacteristic(BleConstants.GattUuid.CASIO_SETTING_FOR_SCHEDULE_TIMER, value, 2, (byte) 60);
        Log.d(Log.Tag.BLUETOOTH, "writeCasioSettingForScheduleTimer() success=" + res);
        if (!res) {
            notifyOnWriteWfsSettingForScheduleTimer(6);
        }
    }

    // ====================================================================================================================
    // Notification Management Characteristic
    // ====================================================================================================================

    /**
     * Write CASIO Notification Management Characteristic.
     *
     * @param value raw characteristic value
     * @notify {@link #notifyOnWriteWfsNotificationManager(int)}
     */
    public void writeCasioNotificationManager(byte[] value) {
        // Code 61 is shared with readCasioNotificationManager.
        boolean res = writeCharacteristic(BleConstants.GattUuid.CASIO_NOTIFICATION_MANAGER, value, 2, (byte) 61);
        Log.d(Log.Tag.BLUETOOTH, "writeCasioNotificationManager() success=" + res);
        if (!res) {
            notifyOnWriteWfsNotificationManager(6);
        }
    }

    /**
     * Read CASIO Notification Management Characteristic.
     *
     * @notify {@link #notifyOnReadWfsNotificationManager(int, byte[])}
     */
    public void readCasioNotificationManager() {
        // This read sends a fixed one-byte parameter, 0x30, together with code 61. The index-style
        // reads pass a caller-chosen byte in the same position.
        int channel = 0x30;
        byte[] buff = { (byte) channel };
        // The failure callback passes null rather than the parameter byte, unlike the index-based
        // reads.
        boolean res = readCharacteristic((byte) 61, buff);
        Log.d(Log.Tag.BLUETOOTH, "readCasioNotificationManager() success=" + res);
        if (!res) {
            notifyOnReadWfsNotificationManager(6, null);
        }
    }

    // ====================================================================================================================
    // Notification Characteristic
    // ====================================================================================================================
    /**
     * Write CASIO Notification Characteristic.
     *
     * @param value Byte array
     * @notify {@link #notifyOnWriteWfsNotification(int)}
     */
    public void writeCasioNotification(byte[] value) {
        // Unlike every other write in this class, this one uses the three-argument overload: it
        // passes 1 and no characteristic code. Keep it that way when adding the other writes,
        // which all pass 2 and a code.
        boolean res = writeCharacteristic(BleConstants.GattUuid.CASIO_NOTIFICATION, value, 1);
        Log.d(Log.Tag.BLUETOOTH, "writeCasioNotification() success=" + res);
        if (!res) {
            notifyOnWriteWfsNotification(6);
        }
    }


    // ====================================================================================================================
    // Setting for Run Mode Face Characteristic
    // ====================================================================================================================
    /**
     * Write CASIO Setting for Run Mode Face Characteristic.
     *
     * @param value raw characteristic value
     * @notify {@link #notifyOnWriteWfsSettingForRunModeFace(int)}
     */
    public void writeCasioSettingForRunModeFace(byte[] value) {
        // Code 62 is shared with the read.
        boolean res = writeCharacteristic(BleConstants.GattUuid.CASIO_SETTING_FOR_RUN_MODE_FACE, value, 2, (byte) 62);
        Log.d(Log.Tag.BLUETOOTH, "writeCasioSettingForRunModeFace() success=" + res);
        if (!res) {
            notifyOnWriteWfsSettingForRunModeFace(6);
        }
    }

    /**
     * Read CASIO Setting for Run Mode Face Characteristic.
     *
     * @notify {@link #notifyOnReadWfsSettingForRunModeFace(int, byte[])}
     */
    public void readCasioSettingForRunModeFace() {
        boolean res = readCharacteristic(BleConstants.GattUuid.CASIO_SETTING_FOR_RUN_MODE_FACE, (byte) 62);
        Log.d(Log.Tag.BLUETOOTH, "readCasioSettingForRunModeFace() success=" + res);
        if (!res) {
            notifyOnReadWfsSettingForRunModeFace(6, null);
        }
    }

    // ====================================================================================================================
    // Setting For Custom Alert Characteristic
    // ====================================================================================================================
    /**
     * Write CASIO Setting For Custom Alert Characteristic.
     *
     * @param value raw characteristic value
     * @notify {@link #notifyOnWriteWfsSettingForCustomAlert(int)}
     */
    public void writeCasioSettingForCustomAlert(byte[] value) {
        // Code 63 is shared with the read.
        boolean res = writeCharacteristic(BleConstants.GattUuid.CASIO_SETTING_FOR_CUSTOM_ALERT, value, 2, (byte) 63);
        Log.d(Log.Tag.BLUETOOTH, "writeCasioSettingForCustomAlert() success=" + res);
        if (!res) {
            notifyOnWriteWfsSettingForCustomAlert(6);
        }
    }

    /**
     * Read CASIO Setting For Custom Alert Characteristic.
     *
     * @notify {@link #notifyOnReadWfsSettingForCustomAlert(int, byte[])}
     */
    public void readCasioSettingForCustomAlert() {
        boolean res = readCharacteristic(BleConstants.GattUuid.CASIO_SETTING_FOR_CUSTOM_ALERT, (byte) 63);
        Log.d(Log.Tag.BLUETOOTH, "readCasioSettingForCustomAlert() success=" + res);
        if (!res) {
            notifyOnReadWfsSettingForCustomAlert(6, null);
        }
    }

    // ====================================================================================================================
    // Setting For Run Measurement Characteristic
    // ====================================================================================================================
    /**
     * Write CASIO Setting For Run Measurement Characteristic.
     *
     * @param value raw characteristic value
     * @notify {@link #notifyOnWriteWfsSettingForRunMeasurement(int)}
     */
    public void writeCasioSettingForRunMeasurement(byte[] value) {
        // Code 64 is shared with the read.
        boolean res = writeCharacteristic(BleConstants.GattUuid.CASIO_SETTING_FOR_RUN_MEASUREMENT, value, 2, (byte) 64);
        Log.d(Log.Tag.BLUETOOTH, "writeCasioSettingForRunMeasurement() success=" + res);
        if (!res) {
            notifyOnWriteWfsSettingForRunMeasurement(6);
        }
    }

    /**
     * Read CASIO Setting For Run Measurement Characteristic.
     *
     * @notify {@link #notifyOnReadWfsSettingForRunMeasurement(int, byte[])}
     */
    public void readCasioSettingForRunMeasurement() {
        boolean res = readCharacteristic(BleConstants.GattUuid.CASIO_SETTING_FOR_RUN_MEASUREMENT, (byte) 64);
        Log.d(Log.Tag.BLUETOOTH, "readCasioSettingForRunMeasurement() success=" + res);
        if (!res) {
            notifyOnReadWfsSettingForRunMeasurement(6, null);
        }
    }

    // ====================================================================================================================
    // Setting For Heart Rate Monitor Characteristic
    // ====================================================================================================================
    /**
     * Write CASIO Setting For Heart Rate Monitor Characteristic.
     *
     * @param value raw characteristic value
     * @notify {@link #notifyOnWriteWfsSettingForHeartRateMonitor(int)}
     */
    public void writeCasioSettingForHeartRateMonitor(byte[] value) {
        // Code 65 is shared with the read.
        boolean res = writeCharacteristic(BleConstants.GattUuid.CASIO_SETTING_FOR_HEART_RATE_MONITOR, value, 2, (byte) 65);
        Log.d(Log.Tag.BLUETOOTH, "writeCasioSettingForHeartRateMonitor() success=" + res);
        if (!res) {
            notifyOnWriteWfsSettingForHeartRateMonitor(6);
        }
    }

    /**
     * Read CASIO Setting For Heart Rate Monitor Characteristic.
     *
     * @notify {@link #notifyOnReadWfsSettingForHeartRateMonitor(int, byte[])}
     */
    public void readCasioSettingForHeartRateMonitor() {
        boolean res = readCharacteristic(BleConstants.GattUuid.CASIO_SETTING_FOR_HEART_RATE_MONITOR, (byte) 65);
        Log.d(Log.Tag.BLUETOOTH, "readCasioSettingForHeartRateMonitor() success=" + res);
        if (!res) {
            notifyOnReadWfsSettingForHeartRateMonitor(6, null);
        }
    }

    // ====================================================================================================================
    // Setting for Notification Method Characteristic
    // ====================================================================================================================
    /**
     * Write CASIO Setting for Notification Method Characteristic.
     *
     * @param value raw characteristic value
     * @notify {@link #notifyOnWriteWfsSettingForNotificationMethod(int)}
     */
    public void writeCasioSettingForNotificationMethod(byte[] value) {
        // Code 66 is shared with the read.
        boolean res = writeCharacteristic(BleConstants.GattUuid.CASIO_SETTING_FOR_NOTIFICATION_METHOD, value, 2, (byte) 66);
        Log.d(Log.Tag.BLUETOOTH, "writeCasioSettingForNotificationMethod() success=" + res);
        if (!res) {
            notifyOnWriteWfsSettingForNotificationMethod(6);
        }
    }

    /**
     * Read CASIO Setting for Notification Method Characteristic.
     *
     * @notify {@link #notifyOnReadWfsSettingForNotificationMethod(int, byte[])}
     */
    public void readCasioSettingForNotificationMethod() {
        boolean res = readCharacteristic(BleConstants.GattUuid.CASIO_SETTING_FOR_NOTIFICATION_METHOD, (byte) 66);
        Log.d(Log.Tag.BLUETOOTH, "readCasioSettingForNotificationMethod() success=" + res);
        if (!res) {
            notifyOnReadWfsSettingForNotificationMethod(6, null);
        }
    }

    // ====================================================================================================================
    // Setting For Target Value Characteristic
    // ====================================================================================================================
    /**
     * Write CASIO Setting For Target Value Characteristic.
     *
     * @param value raw characteristic value
     * @notify {@link #notifyOnWriteWfsSettingForTargetValue(int)}
     */
    public void writeCasioSettingForTargetValue(byte[] value) {
        // Code 67 is shared with the read.
        boolean res = writeCharacteristic(BleConstants.GattUuid.CASIO_SETTING_FOR_TARGET_VALUE, value, 2, (byte) 67);
        Log.d(Log.Tag.BLUETOOTH, "writeCasioSettingForTargetValue() success=" + res);
        if (!res) {
            notifyOnWriteWfsSettingForTargetValue(6);
        }
    }

    /**
     * Read CASIO Setting For Target Value Characteristic.
     *
     * @notify {@link #notifyOnReadWfsSettingForTargetValue(int, byte[])}
     */
    public void readCasioSettingForTargetValue() {
        boolean res = readCharacteristic(BleConstants.GattUuid.CASIO_SETTING_FOR_TARGET_VALUE, (byte) 67);
        Log.d(Log.Tag.BLUETOOTH, "readCasioSettingForTargetValue() success=" + res);
        if (!res) {
            notifyOnReadWfsSettingForTargetValue(6, null);
        }
    }

    // ====================================================================================================================
    // Timer Name Characteristic
    // ====================================================================================================================
    /**
     * Write CASIO Timer Name Characteristic.
     *
     * @param value raw characteristic value
     * @notify {@link #notifyOnWriteWfsTimerName(int)}
     */
    public void writeCasioTimerName(byte[] value) {
        // Code 68 is shared with readCasioTimerName.
        boolean res = writeCharacteristic(BleConstants.GattUuid.CASIO_TIMER_NAME, value, 2, (byte) 68);
        Log.d(Log.Tag.BLUETOOTH, "writeCasioTimerName() success=" + res);
        if (!res) {
            notifyOnWriteWfsTimerName(6);
        }
    }

    /**
     * Read CASIO Timer Name Characteristic.
     *
     * @param index timer index
     * @notify {@link #notifyOnReadWfsTimerName(int, byte[])}
     */
    public void readCasioTimerName(byte index) {
        // Reads by index using code 68, the same code the timer name write uses.
        boolean res = readCharacteristic((byte) 68, new byte[] {index});
        Log.d(Log.Tag.BLUETOOTH, "readCasioTimerName() unit=" + index + ", success=" + res);
        if (!res) {
            // The failure payload is the requested index, so listeners can tell which timer name
            // failed.
            notifyOnReadWfsTimerName(6, new byte[] {index});
        }
    }

    // ====================================================================================================================
    // Setting For User Profile
    // ====================================================================================================================
    /**
     * Write CASIO Setting For User Profile Characteristic.
     *
     * @param value raw characteristic value
     * @notify {@link #notifyOnWriteWfsSettingForUserProfile(int)}
     */
    public void writeCasioSettingForUserProfile(byte[] value) {
        // Code 69 is shared with readCasioSettingForUserProfile.
        boolean res = writeCharacteristic(BleConstants.GattUuid.CASIO_SETTING_FOR_USER_PROFILE, value, 2, (byte) 69);
        Log.d(Log.Tag.BLUETOOTH, "writeCasioSettingForUserProfile() success=" + res);
        if (!res) {
            notifyOnWriteWfsSettingForUserProfile(6);
        }
    }

    /**
     * Read CASIO Setting For User Profile Characteristic.
     *
     * @notify {@link #notifyOnReadWfsSettingForUserProfile(int, byte[])}
     */
    public void readCasioSettingForUserProfile() {
        boolean res = readCharacteristic(BleConstants.GattUuid.CASIO_SETTING_FOR_USER_PROFILE, (byte) 69);
        Log.d(Log.Tag.BLUETOOTH, "readCasioSettingForUserProfile() success=" + res);
        if (!res) {
            notifyOnReadWfsSettingForUserProfile(6, null);
        }
    }

    // ====================================================================================================================
    // Setting For Marking Navi Points
    // ====================================================================================================================
    /**
     * Write CASIO Setting For Marking Navi Points Characteristic. The value is split into two units,
     * the first holding 16 bytes and the second the rest.
     *
     * @param value more than 16 bytes
     * @notify {@link #notifyOnWriteWfsSettingForMarkingNaviPoint(int)}
     */
    public void writeCasioSettingForMarkingNaviPoint(byte[] value) {
        // The value is sent as two units on the same characteristic, each starting with its unit
        // index, so the payload never exceeds this many bytes per write. For a 20-byte value, unit
        // 0 is 17 bytes (index 0 plus value[0..15]) and unit 1 is 5 bytes (index 1 plus
        // value[16..19]).
        final int MTU_LIMIT = 16; // first byte of each unit holds the unit index

        // A null value, or one of 16 bytes or fewer, is rejected before any write. Listeners get
        // status 6, the same status as a refused write, so the caller cannot tell the two cases
        // apart.
        if (value == null || value.length <= MTU_LIMIT) {
            Log.w(Log.Tag.BLUETOOTH, "writeCasioSettingForMarkingNaviPoint() invalid value=" + CasioLibUtil.toHaxString(value));
            notifyOnWriteWfsSettingForMarkingNaviPoint(6);
            return;
        }

        // Unit 0 always carries exactly 16 bytes of the value, taken from its start.
        byte[] data0 = new byte[MTU_LIMIT + 1];
        data0[0] = 0;
        System.arraycopy(value, 0, data0, 1, MTU_LIMIT); // note blank at the index [0]
        // Both units use code 70, so listeners see both writes under the same characteristic.
        boolean res0 = writeCharacteristic(BleConstants.GattUuid.CASIO_SETTING_FOR_MARKING_NAVI_POINT, data0, 2, (byte) 70);
        Log.d(Log.Tag.BLUETOOTH, "writeCasioSettingForMarkingNaviPoint() unit=0 success=" + res0);
        if (!res0) {
            notifyOnWriteWfsSettingForMarkingNaviPoint(6);
        }

        // Unit 1 is attempted only when unit 0 returned true. A rejected unit 0 therefore produces
        // exactly one status 6 notification, and unit 1 is never sent after it.
        if (res0) {
            // Unit 1 holds everything past the first 16 bytes. Its length is value.length - 16 +
            // 1, and it is at least 2 because of the length check above.
            byte[] data1 = new byte[value.length - MTU_LIMIT + 1];
            data1[0] = 1;
            System.arraycopy(value, MTU_LIMIT, data1, 1, value.length - MTU_LIMIT); // note blank at the index [0]
            boolean res1 = writeCharacteristic(BleConstants.GattUuid.CASIO_SETTING_FOR_MARKING_NAVI_POINT, data1, 2, (byte) 70);
            Log.d(Log.Tag.BLUETOOTH, "writeCasioSettingForMarkingNaviPoint() unit=1 success=" + res1);
            if (!res1) {
                notifyOnWriteWfsSettingForMarkingNaviPoint(6);
            }
        }
    }

}
