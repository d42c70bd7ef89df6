package com.dradania.casiolib.ble.client;

import android.bluetooth.BluetoothGattCharacteristic;

import com.dradania.casiolib.ble.common.BleConstants;
import com.dradania.casiolib.util.CasioLibUtil;
import com.dradania.casiolib.util.Log;

public class RemoteCasioWatchFeaturesService extends RemoteGattServiceBase {

    // The setting is read in two units; the second one is requested only if the first request succeeded.
    public void readCasioSettingForMarkingNaviPoint() {
        boolean isSuccess = this.readCharacteristic((byte) 70, new byte[]{0x00});
        Log.d(Log.Tag.BLUETOOTH, "readCasioSettingForMarkingNaviPoint() unit=0 success=" + isSuccess);
        if (!isSuccess) {
            notifyOnReadWfsSettingForMarkingNaviPoint(6, null);
        }

        if (isSuccess) {
            isSuccess = this.readCharacteristic((byte) 70, new byte[]{0x01});
            Log.d(Log.Tag.BLUETOOTH, "readCasioSettingForMarkingNaviPoint() unit=1 success=" + isSuccess);
            if (!isSuccess) {
                notifyOnReadWfsSettingForMarkingNaviPoint(6, null);
            }
        }
    }


    public void writeCasioLocationServiceForRunMode(byte[] value) {
        boolean isSuccess = this.writeCharacteristic(BleConstants.GattUuid.CASIO_CONNECTION_CHECK, value, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT, (byte) 72);
        Log.d(Log.Tag.BLUETOOTH, "writeCasioLocationServiceForRunMode() success=" + isSuccess);
        if (!isSuccess) {
            notifyOnWriteLocationServiceForRunMode(6);
        }
    }


    public void writeCasioConnectionCheck(byte value) {
        byte[] valueBytes = new byte[]{value};
        boolean isSuccess = this.writeCharacteristic(BleConstants.GattUuid.CASIO_CONNECTION_CHECK, valueBytes, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT, (byte) 73);
        Log.d(Log.Tag.BLUETOOTH, "writeCasioConnectionCheck() success=" + isSuccess);
        if (!isSuccess) {
            notifyOnWriteWfsConnectionCheck(6);
        }
    }


    // The value is split into two units: the first 17 bytes, then the rest, each prefixed with its unit number.
    public void writeCasioSettingForModeCustomize2(byte[] value) {
        // At least 18 bytes are needed so the second unit carries at least one data byte. Null or
        // shorter input is reported as a failure and nothing is sent.
        if (value == null || value.length <= (18 - 1)) {
            Log.w(Log.Tag.BLUETOOTH, "writeCasioSettingForModeCustomize2() invalid value=" + CasioLibUtil.toHaxString(value));
            notifyOnWriteWfsSettingForMarkingNaviPoint(6);
            return;
        }

        // The first unit holds the unit number 0x00 followed by value[0..16].
        byte[] settingData1 = new byte[18];
        settingData1[0] = (byte) 0x00;
        System.arraycopy(value, 0, settingData1, 1, 18 - 1);
        boolean isSuccess = this.writeCharacteristic(BleConstants.GattUuid.CASIO_SETTING_FOR_MODE_CUSTOMIZE_2, settingData1, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT, (byte) 74);
        Log.d(Log.Tag.BLUETOOTH, "writeCasioSettingForModeCustomize2() unit=0 success=" + isSuccess);
        if (!isSuccess) {
            notifyOnWriteWfsSettingForMarkingNaviPoint(6);
        }
        // The second unit is written only after the first write returned true, so a failure never
        // leaves just the tail sent.
        if (isSuccess) {
            // Example: a 30-byte value gives an 18-byte first unit (0x00 plus value[0..16]) and a
            // 14-byte second unit (0x01 plus value[17..29]).
            byte[] settingData2 = new byte[value.length - 18 + 2];
            settingData2[0] = (byte) 0x01;
            System.arraycopy(value, 18 - 1, settingData2, 1, value.length - 18 + 1);
            isSuccess = this.writeCharacteristic(BleConstants.GattUuid.CASIO_SETTING_FOR_MODE_CUSTOMIZE_2, settingData2, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT, (byte) 74);
            Log.d(Log.Tag.BLUETOOTH, "writeCasioSettingForModeCustomize2() unit=1 success=" + isSuccess);
            if (!isSuccess) {
                notifyOnWriteWfsSettingForMarkingNaviPoint(6);
            }
        }
    }


    public void readCasioSettingForModeCustomize2() {
        boolean isSuccess = this.readCharacteristic((byte) 74, new byte[]{0x00});
        Log.d(Log.Tag.BLUETOOTH, "readCasioSettingForModeCustomize2() unit=0 success=" + isSuccess);
        if (!isSuccess) {
            notifyOnReadWfsSettingForModeCustomize2(6, null);
        }

        // The second unit is requested only after the first returned true; each failed unit
        // reports 6 with no data.
        if (isSuccess) {
            isSuccess = this.readCharacteristic((byte) 74, new byte[]{0x01});
            Log.d(Log.Tag.BLUETOOTH, "readCasioSettingForModeCustomize2() unit=1 success=" + isSuccess);
            if (!isSuccess) {
                notifyOnReadWfsSettingForModeCustomize2(6, null);
            }
        }
    }


    public void writeCasioSettingForFish(byte[] value) {
        boolean isSuccess = this.writeCharacteristic(BleConstants.GattUuid.CASIO_SETTING_FOR_FISH, value, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT, (byte) 75);
        Log.d(Log.Tag.BLUETOOTH, "writeCasioSettingForFish() success=" + isSuccess);
        if (!isSuccess) {
            notifyOnWriteWfsSettingForFish(6);
        }
    }


    public void readCasioSettingForFish() {
        boolean isSuccess = this.readCharacteristic(BleConstants.GattUuid.CASIO_SETTING_FOR_FISH, (byte) 75);
        Log.d(Log.Tag.BLUETOOTH, "readCasioSettingForFish() success=" + isSuccess);
        if (!isSuccess) {
            notifyOnReadWfsSettingForFish(6, null);
        }
    }


    public static int getBLEFKindsOfConnection(byte[] setting) {
        int value = 0;
        if (setting.length > 7) {
            // Read as unsigned. setting must not be null, and arrays of 7 bytes or fewer read 0.
            value = (int) (setting[7] & 0xFF);
        }
        return value;
    }


    public static int getBLEAlertForCall(byte[] setting) {
        int value = 0;
        if (setting.length >= 10) {
            // Two-bit field in bits 6 and 7 of byte 0. Arrays shorter than 10 bytes read 0, and
            // the setters leave them unchanged.
            value = checkBLEAlertValue((int) ((setting[0] >> 6) & 0x03));
        }
        return value;
    }


    public static byte[] setBLEAlertForCall(byte[] setting, int value) {
        if (setting.length >= 10) {
            setting[0] &= ~(0x03 << 6);
            // Only the two bits of this field change. The value is masked to 2 bits, so 5 is
            // stored as 1.
            setting[0] |= (byte) ((value & 0x03) << 6);
        }
        return setting;
    }


    public static int getBLEAlertForMail(byte[] setting) {
        int value = 0;
        if (setting.length >= 10) {
            // Bits 2 and 3 of byte 0.
            value = checkBLEAlertValue((int) ((setting[0] >> 2) & 0x03));
        }
        return value;
    }


    public static byte[] setBLEAlertForMail(byte[] setting, int value) {
        if (setting.length >= 10) {
            setting[0] &= ~(0x03 << 2);
            setting[0] |= (byte) ((value & 0x03) << 2);
        }
        return setting;
    }


    public static int getBLEAlertForSNS(byte[] setting) {
        int value = 0;
        if (setting.length >= 10) {
            // Bits 4 and 5 of byte 2.
            value = checkBLEAlertValue((int) ((setting[2] >> 4) & 0x03));
        }
        return value;
    }


    public static byte[] setBLEAlertForSNS(byte[] setting, int value) {
        if (setting.length >= 10) {
            setting[2] &= ~(0x03 << 4);
            setting[2] |= (byte) ((value & 0x03) << 4);
        }
        return setting;
    }


    public static int getBLEAlertForCalendar(byte[] setting) {
        int value = 0;
        if (setting.length >= 10) {
            // Bits 6 and 7 of byte 1.
            value = checkBLEAlertValue((int) ((setting[1] >> 6) & 0x03));
        }
        return value;
    }


    public static byte[] setBLEAlertForCalendar(byte[] setting, int value) {
        if (setting.length >= 10) {
            setting[1] &= ~(0x03 << 6);
            setting[1] |= (byte) ((value & 0x03) << 6);
        }
        return setting;
    }


    public static int getBLEAlertForOthers(byte[] setting) {
        int value = 0;
        if (setting.length >= 10) {
            // Bits 0 and 1 of byte 0, sharing the byte with the call and mail fields.
            value = checkBLEAlertValue((int) ((setting[0] >> 0) & 0x03));
        }
        return value;
    }


    public static byte[] setBLEAlertForOthers(byte[] setting, int value) {
        if (setting.length >= 10) {
            setting[0] &= ~(0x03 << 0);
            setting[0] |= (byte) ((value & 0x03) << 0);
        }
        return setting;
    }


    public static int getBLEAlertForVibration(byte[] setting) {
        int value = 0;
        if (setting.length >= 10) {
            // Low nibble of byte 3; the alarm field shares the byte in the high nibble.
            value = checkBLEVibrationValue((int) (setting[3] & 0x0F));
        }
        return value;
    }


    public static byte[] setBLEAlertForVibration(byte[] setting, int value) {
        if (setting.length >= 10) {
            setting[3] &= ~0x0F;
            // The value is masked to 4 bits so the alarm nibble is not touched.
            setting[3] |= (byte) (value & 0x0F);
        }
        return setting;
    }


    public static int getBLEAlertForAlarm(byte[] setting) {
        int value = 0;
        if (setting.length >= 10) {
            value = checkBLEAlarmValue((int) ((setting[3] >> 4) & 0x0F));
        }
        return value;
    }


    public static byte[] setBLEAlertForAlarm(byte[] setting, int value) {
        if (setting.length >= 10) {
            setting[3] &= ~(0x0F << 4);
            setting[3] |= (byte) ((value & 0x0F) << 4);
        }
        return setting;
    }


    public static boolean isBLEAlertForAnimation(byte[] setting) {
        boolean enabled = true;
        if (setting.length >= 10) {
            // The bit is inverted: set means animation off. Short arrays read as enabled.
            if ((setting[4] & 0x40) != 0) {
                enabled = false;
            }
        }
        return enabled;
    }


    public static byte[] setBLEAlertForAnimation(byte[] setting, boolean enabled) {
        if (setting.length >= 10) {
            if (enabled) {
                setting[4] &= ~0x40;
            } else {
                setting[4] |= 0x40;
            }
        }
        return setting;
    }


    public static void setBLESpecificateValue(byte[] setting, CasioLibUtil.DeviceType screenSize) {
        // Needs at least 5 bytes; null or shorter input is left untouched.
        if (setting == null || setting.length <= 4) {
            return;
        }

        // Bytes 0 to 3 are rewritten only for a non-null type that is not part-time link and
        // always connect.
        if (screenSize != null && !screenSize.isPartTimeLinkAndAlwaysConnect()) {
            if (CasioLibUtil.isNeedCorrectQualcommBT5_0()) {
                setting[0] = 0x0f;
                setting[1] = 0x0f;
                setting[2] = 0x0f;
            } else {
                setting[0] = 0x0a;
                setting[1] = 0x0a;
                setting[2] = 0x0a;
            }

            setting[3] = 0x06;
        }

        // Bit 2 of byte 4 is always cleared. Bit 3 is set or cleared by device type, and left as
        // it is when neither check matches or the type is null.
        setting[4] &= ~0x4;

        if (screenSize != null && screenSize.isUseDisableMtuReqBitForBLEValue()) {
            setting[4] |= (0x01 << 3);
        } else if (screenSize != null && screenSize.isUseAirDataAllFile()) {
            setting[4] &= ~(0x01 << 3);
        }
    }

    // Interval is stored in units of 1.25 ms (little endian), followed by the slave latency.
    public static boolean isBLEHighPerformanceMode(byte[] setting) {
        boolean enabled = false;
        // Needs at least 9 bytes; null or shorter input reads as not enabled.
        if (setting != null && setting.length > 8) {
            // Example: bytes 0xF0 0x00 give 240 units, and 240 × 1.25 = 300 ms. Only 300 ms with
            // latency 1 counts as high performance, so the interval written by
            // setBLEShortConnectionInterval reads as false.
            int interval = Math.round(((int) (setting[5] & 0xFF) << 0 | (int) (setting[6] & 0xFF) << 8) * 1.25f);
            int latency = (int) (setting[7] & 0xFF) << 0 | (int) (setting[8] & 0xFF) << 8;
            if (interval == 300 && latency == 1) {
                enabled = true;
            }
        }
        return enabled;
    }


    public static void setBLEHighPerformanceMode(byte[] setting, boolean enabled) {
        if (setting != null && setting.length > 8) {
            // 300 / 1.25 = 240 units (0xF0, 0x00). Both modes share this interval and differ only
            // in slave latency, which is 1 when enabled and 4 otherwise.
            int blea_intervalTime = Math.round(300 / 1.25f);
            int blea_slaveLatency = enabled ? 1 : 4;
            setting[5] = (byte) ((blea_intervalTime >>> 0) & 0xFF);
            setting[6] = (byte) ((blea_intervalTime >>> 8) & 0xFF);
            setting[7] = (byte) ((blea_slaveLatency >>> 0) & 0xFF);
            setting[8] = (byte) ((blea_slaveLatency >>> 8) & 0xFF);
        }
    }


    public static void setBLEShortConnectionInterval(byte[] setting) {
        if (setting != null && setting.length > 8) {
            // 100 / 1.25 = 80 units (0x50, 0x00), with latency 4.
            int blea_intervalTime = Math.round(100 / 1.25f);
            int blea_slaveLatency = 4;
            setting[5] = (byte) ((blea_intervalTime >>> 0) & 0xFF);
            setting[6] = (byte) ((blea_intervalTime >>> 8) & 0xFF);
            setting[7] = (byte) ((blea_slaveLatency >>> 0) & 0xFF);
            setting[8] = (byte) ((blea_slaveLatency >>> 8) & 0xFF);
        }
    }


    public static boolean isBLEAvailabilityConfirmationEnable(byte[] setting) {
        boolean enabled = false;

        if (setting != null && setting.length > 10) {
            // Bit 6 of byte 10 is the enable flag and bit 7 the confirmed flag; both need at least
            // 11 bytes.
            if ((setting[10] & 0x40) != 0) {
                enabled = true;
            }
        }

        return enabled;
    }


    public static void setBLEAvailabilityConfirmationEnable(byte[] setting, boolean available) {
        if (setting != null && setting.length > 10) {
            if (available) {
                setting[10] |= 0x40;
            } else {
                setting[10] &= ~0x40;
            }
        }
    }


    public static void setBLEAvailabilityConfirmationData(byte[] setting, boolean confirmed) {
        if (setting != null && setting.length > 10) {
            if (confirmed) {
                setting[10] |= 0x80;
            } else {
                setting[10] &= ~0x80;
            }
        }
    }


    /**
     * The hour byte is at 11 for device types using all features and at 17 for all others,
     * including null.
     */
    private static int getBleAutoReconnectHourOffset(CasioLibUtil.DeviceType deviceType) {
        int settingOffset = 0;
        if (deviceType != null && deviceType.isUseAllFeatures()) {
            settingOffset = 11;
        } else {
            settingOffset = 17;
        }
        return settingOffset;
    }


    private static int getBleAutoReconnectMinuteOffset(CasioLibUtil.DeviceType deviceType) {
        int settingOffset = 0;
        if (deviceType != null && deviceType.isUseAllFeatures()) {
            settingOffset = 12;
        } else {
            settingOffset = 18;
        }
        return settingOffset;
    }


    /**
     * 0xff and 0xfe mark an unset hour. Both get the default hour, with reconnect enabled for 0xff
     * and disabled for 0xfe. setting must not be null.
     */
    public static void replaceBLEAutoReconnectHourIfInvalid(byte[] setting, CasioLibUtil.DeviceType deviceType) {
        int offset = getBleAutoReconnectHourOffset(deviceType);
        if (setting.length <= offset) {
            return;
        }

        byte value = setting[offset];
        if (value == (byte) 0xff) {
            // Both markers have the top bit set, and the hour write keeps that bit, so the
            // explicit enable call is what turns reconnect back on for 0xff.
            setBLEAutoReconnectHour(setting, getBLEAutoReconnectHourDefault(deviceType), deviceType);
            setBLEAutoReconnectEnable(setting, true, deviceType);
        } else if (value == (byte) 0xfe) {
            setBLEAutoReconnectHour(setting, getBLEAutoReconnectHourDefault(deviceType), deviceType);
            setBLEAutoReconnectEnable(setting, false, deviceType);
        }
    }


    public static int getBLEAutoReconnectHour(byte[] setting, CasioLibUtil.DeviceType deviceType) {
        int value = getBLEAutoReconnectHourDefault(deviceType);
        int offset = getBleAutoReconnectHourOffset(deviceType);
        if (setting.length <= offset) {
            return value;
        }

        // The top bit is the disable flag, so it is masked off. Hours outside 0 to 23 fall back to
        // the default.
        int hour = (int) (setting[offset] & 0x7f);
        if (hour >= 0 && hour <= 0x17) {
            value = hour;
        }

        return value;
    }


    /**
     * Together with the minute default, the default time is 5:00 for legacy device types and 0:30
     * otherwise.
     */
    private static int getBLEAutoReconnectHourDefault(CasioLibUtil.DeviceType deviceType) {
        if (deviceType != null && deviceType.isLegacyDefaultAutoReconnectTime()) {
            return 5;
        }
        return 0;
    }


    public static byte[] setBLEAutoReconnectHour(byte[] setting, int hour, CasioLibUtil.DeviceType deviceType) {
        int offset = getBleAutoReconnectHourOffset(deviceType);
        if (setting.length > offset) {
            // Only the low 7 bits change, so the enable flag in the top bit survives. Hours are
            // masked to 7 bits, e.g. 130 is stored as 2.
            setting[offset] = (byte) ((setting[offset] & ~0x7f) | ((byte) (hour & 0x7f)));
        }

        return setting;
    }


    // The top bit of the hour byte is set when auto reconnect is off.
    public static boolean isBLEAutoReconnectEnable(byte[] setting, CasioLibUtil.DeviceType deviceType) {
        boolean enabled = false;
        int offset = getBleAutoReconnectHourOffset(deviceType);
        if (setting.length > offset) {
            if ((setting[offset] & 0x80) == 0) {
                enabled = true;
            }
        }

        return enabled;
    }


    public static void setBLEAutoReconnectEnable(byte[] setting, boolean enable, CasioLibUtil.DeviceType deviceType) {
        int offset = getBleAutoReconnectHourOffset(deviceType);
        if (setting != null && setting.length > offset) {
            if (enable) {
                setting[offset] &= ~0x80;
            } else {
                setting[offset] |= 0x80;
            }
        }
    }


    public static void replaceBLEAutoReconnectMinuteIfInvalid(byte[] setting, CasioLibUtil.DeviceType deviceType) {
        int offset = getBleAutoReconnectMinuteOffset(deviceType);

        if (setting.length > offset) {
            byte value = setting[offset];
            // Either marker resets only the minute to its default; unlike the hour byte, the
            // marker carries no enable state here.
            if (value == (byte) 0xff || value == (byte) 0xfe) {
                setBLEAutoReconnectMinute(setting, getBLEAutoReconnectMinuteDefault(deviceType), deviceType);
            }
        }
    }


    public static int getBLEAutoReconnectMinute(byte[] setting, CasioLibUtil.DeviceType deviceType) {
        int value = getBLEAutoReconnectMinuteDefault(deviceType);
        int offset = getBleAutoReconnectMinuteOffset(deviceType);
        if (setting.length <= offset) {
            return value;
        }

        int minute = (int) (setting[offset] & 0xFF);
        // Minutes outside 0 to 59 fall back to the default.
        if (minute >= 0 && minute <= 0x3B) {
            value = minute;
        }

        return value;
    }


    private static int getBLEAutoReconnectMinuteDefault(CasioLibUtil.DeviceType deviceType) {
        if (deviceType != null && deviceType.isLegacyDefaultAutoReconnectTime()) {
            return 0;
        }
        return 30;
    }


    public static byte[] setBLEAutoReconnectMinute(byte[] setting, int minute, CasioLibUtil.DeviceType deviceType) {
        int offset = getBleAutoReconnectMinuteOffset(deviceType);
        if (setting.length > offset) {
            // There is no range check here; any int is stored as its low byte.
            setting[offset] = (byte) (minute & 0xff);
        }

        return setting;
    }


    public static void setBLEAutoReconnectValue(byte[] basicSetting, byte[] originMain, CasioLibUtil.DeviceType deviceType) {
        int offset = getBleAutoReconnectHourOffset(deviceType);
        int offset2 = getBleAutoReconnectMinuteOffset(deviceType);
        // Both bytes are copied only when both arrays reach the higher offset; otherwise
        // originMain is left unchanged.
        if (basicSetting != null && basicSetting.length > Math.max(offset, offset2) &&
            originMain != null && originMain.length > Math.max(offset, offset2)) {
            originMain[offset] = basicSetting[offset];
            originMain[offset2] = basicSetting[offset2];
        }
    }


    /**
     * Returns -1 for null or too-short input. Device types that count up store the period plus
     * one, e.g. 5 minutes is stored as 6.
     */
    public static int getBLEConnectingPeriod(byte[] setting, CasioLibUtil.DeviceType deviceType) {
        int period = -1;
        int settingOffset = getBleConnectingPeriodOffset(deviceType);
        if (setting != null && setting.length > settingOffset) {
            period = (int) (setting[settingOffset] & 0xFF);
            if (deviceType != null && deviceType.isCountUpConnectingPeriodValue()) {
                --period;
            }
        }

        return period;
    }


    public static void setBLEConnectingPeriod(byte[] setting, CasioLibUtil.DeviceType deviceType, int minute) {
        int settingOffset = getBleConnectingPeriodOffset(deviceType);
        if (setting != null && setting.length > settingOffset) {
            if (deviceType != null && deviceType.isCountUpConnectingPeriodValue()) {
                ++minute;
            }
            setting[settingOffset] = (byte) (minute & 0xff);
        }
    }


    /**
     * The offset is 13 for device types using all features and 19 for all others, including null.
     */
    private static int getBleConnectingPeriodOffset(CasioLibUtil.DeviceType deviceType) {
        int settingOffset = 0;
        if (deviceType != null && deviceType.isUseAllFeatures()) {
            settingOffset = 13;
        } else {
            settingOffset = 19;
        }
        return settingOffset;
    }


    public static String getDstFlagCityCode(byte[] dstFlagSetting) {
        String casioCityCode = new String();
        // Arrays shorter than 17 bytes give an empty string.
        if (dstFlagSetting.length >= 17) {
            byte[] byteCityCode = new byte[3];
            for (int i = 0; i < byteCityCode.length; i++) {
                byteCityCode[i] = dstFlagSetting[i + 0];
            }
            casioCityCode = CasioLibUtil.toString(byteCityCode);
        }
        return casioCityCode;
    }


    public static void setDstFlagCityCode(byte[] dstFlagSetting, String casioCityCode) {
        if (dstFlagSetting.length >= 17) {
            // Only a 3-character code is written; any other length leaves the bytes unchanged.
            if (casioCityCode.length() == 3) {
                byte[] byteCityCode = CasioLibUtil.getBytes(casioCityCode);
                for (int i = 0; i < 3; i++) {
                    dstFlagSetting[i + 0] = byteCityCode[i];
                }
            }
        }
    }


    /**
     * The watch value is CasioLibUtil's value divided by 15, truncated toward zero, e.g. 540
     * becomes 36 and 550 also becomes 36. The reverse conversion multiplies by 15.
     */
    public static int getTimeZone(String utcOffset) {
        return CasioLibUtil.getTimeZone(utcOffset) / 15;
    }


    public static String getTimeZone(int casioTimeZone) {
        return CasioLibUtil.getTimeZone(casioTimeZone * 15);
    }


    public static int getDstFlagTimeZone(byte[] dstFlagSetting) {
        int timezone = 0;
        if (dstFlagSetting.length >= 17) {
            // 0x80 marks no time zone and reads as 0. Any other byte is signed, so 0xFC reads as
            // -4.
            if (dstFlagSetting[3] != (byte) 0x80) {
                timezone = (int) dstFlagSetting[3];
            }
        }
        return timezone;
    }


    public static void setDstFlagTimeZone(byte[] dstFlagSetting, int timezone) {
        if (dstFlagSetting.length >= 17) {
            dstFlagSetting[3] = (byte) timezone;
        }
    }


    // Summer time flags are a bit field starting at byte 4, one bit per month.
    public static boolean getDstFlagSummerTime(byte[] dstFlagSetting, int month) {
        boolean summerTime = false;
        if (dstFlagSetting.length >= 17) {
            // Example: month 10 is byte 5, bit 2. Input shorter than 17 bytes reads as false and
            // is not written.
            int offset = (month / 8) + 4;
            int bit = 1 << (month % 8);
            if ((dstFlagSetting[offset] & bit) != 0) {
                summerTime = true;
            }
        }
        return summerTime;
    }


    public static void setDstFlagSummerTime(byte[] dstFlagSetting, int month, boolean summerTime) {
        if (dstFlagSetting.length >= 17) {
            int offset = (month / 8) + 4;
            if (summerTime) {
                dstFlagSetting[offset] |= (1 << (month % 8));
            } else {
                dstFlagSetting[offset] &= (~(1 << (month % 8)));
            }
        }
    }


    public static int getBasic2ndCityCode(byte[] setting) {
        int code = 0;
        if (setting != null && setting.length >= 11) {
            // Little endian: byte 7 is low and byte 8 high, e.g. 0x34 0x12 is 0x1234. Requires 11
            // bytes, the size that also holds the time zone at byte 10.
            code = (int) (setting[7] & 0xFF) << 0 |
                    (int) (setting[8] & 0xFF) << 8;
        }
        return code;
    }


    public static void setBasic2ndCityCode(byte[] setting, int code) {
        if (setting != null && setting.length >= 11) {
            setting[7] = (byte) ((code >>> 0) & 0xFF);
            setting[8] = (byte) ((code >>> 8) & 0xFF);
        }
    }


    public static int getBasic2ndCityDstOffset(byte[] setting) {
        int offset = 0;
        if (setting != null && setting.length >= 11) {
            offset = (int) (setting[9] & 0xFF);
        }
        return offset;
    }


    public static void setBasic2ndCityDstOffset(byte[] setting, int offset) {
        if (setting != null && setting.length >= 11) {
            setting[9] = (byte) (offset & 0xFF);
        }
    }


    public static int getBasic2ndCityTimeZone(byte[] setting) {
        int timezone = 0;
        if (setting != null && setting.length >= 11) {
            // Signed byte, so 0xFC reads as -4.
            timezone = setting[10];
        }
        return timezone;
    }


    public static void setBasic2ndCityTimeZone(byte[] setting, int timezone) {
        if (setting != null && setting.length >= 11) {
            setting[10] = (byte) timezone;
        }
    }


    // Bit 6 of the first byte turns the alarm on, bit 5 makes it a one-time alarm.
    public static void getAlmToAlarmInfo(byte[] setting, AlarmInfo out_alarmInfo, int almIndex) {
        // There is no length check here, so setting must reach the offset plus 3. Byte +1 is
        // neither read nor written.
        int settingForAlmAlarmOffset = getSettingForAlmAlarmOffset(almIndex);

        int offset = settingForAlmAlarmOffset + 0;
        if ((setting[offset] & (0x01 << 6)) == (0x01 << 6)) {
            if ((setting[offset] & (0x01 << 5)) == (0x01 << 5)) {
                out_alarmInfo.setCondition(AlarmInfo.Condition.ONETIME);
            } else {
                out_alarmInfo.setCondition(AlarmInfo.Condition.DAILY);
            }
        } else {
            out_alarmInfo.setCondition(AlarmInfo.Condition.OFF);
        }

        offset = settingForAlmAlarmOffset + 2;
        // Hour and minute are passed on as signed bytes.
        out_alarmInfo.setHour(setting[offset]);
        offset = settingForAlmAlarmOffset + 3;
        out_alarmInfo.setMinute(setting[offset]);
    }


    public static void setAlmFromAlarmInfo(byte[] setting, AlarmInfo alarmInfo, int almIndex) {
        int settingForAlmAlarmOffset = getSettingForAlmAlarmOffset(almIndex);

        int offset = settingForAlmAlarmOffset + 0;
        // Both bits are cleared first, so OFF or any other condition leaves the alarm off.
        setting[offset] &= ~((0x01 << 6) | (0x01 << 5));
        switch (alarmInfo.getCondition()) {
            case ONETIME:
                setting[offset] |= ((0x01 << 6) | (0x01 << 5));
                break;
            case DAILY:
                setting[offset] |= (0x01 << 6);
                break;
            default:
                break;
        }

        offset = settingForAlmAlarmOffset + 2;
        setting[offset] = (byte) alarmInfo.getHour();
        offset = settingForAlmAlarmOffset + 3;
        setting[offset] = (byte) alarmInfo.getMinute();
    }


    public static int getWatchConditionBatteryLevel(byte[] watchCondition) {
        if (watchCondition == null || watchCondition.length <= 0) {
            return -1;
        }

        // Unsigned, 0 to 255; -1 when there is no data.
        return (0xff & (watchCondition[0]));
    }


    public static int getWatchConditionTemperature(byte[] watchCondition) {
        if (watchCondition == null || watchCondition.length <= 1) {
            return -1;
        }
        // Signed, -128 to 127.
        int temp = watchCondition[1];
        return temp;
    }

}
