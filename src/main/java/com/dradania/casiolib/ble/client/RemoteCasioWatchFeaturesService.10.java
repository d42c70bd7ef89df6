package com.dradania.casiolib.ble.client;
import com.dradania.casiolib.ble.common.BleUtil;
import com.dradania.casiolib.gts.TimeCorrectInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * CASIO WATCH用WATCH FEATURES サービスのリモートサービスクラス.
 */
public class RemoteCasioWatchFeaturesService extends RemoteGattServiceBase {

    // メソッド

    // WFS共通
    private boolean isUseDataRequestSPFormatForGpsLog(byte model) {
        // byte is signed, so models 0x80 and above are negative and fall outside 0x0E..0x10.
        return 0x0e <= model && model <= 0x10;
    }

    // 端末情報の読み取り
    public static int getWatchConditionFlashStatus(byte[] watchCondition) {
        if (watchCondition == null || watchCondition.length <= 2) {
            return -1;
        }
        // Returns 0..255, or -1 when byte 2 is absent.
        return watchCondition[2] & 0xFF;
    }

    public static boolean isWatchConditionFlashStatusNotErase(byte[] watchCondition, int flashArea) {
        if (watchCondition == null || watchCondition.length <= 2) {
            return false;
        }
        // Areas 0 to 7 select bits 0 to 7 of byte 2. For 8 to 31 the byte cast leaves a zero mask,
        // so the result is false. For 7 the mask is 0x80, which sign-extends but still tests only
        // bit 7.
        return (watchCondition[2] & (byte) (1 << flashArea)) != 0x00;
    }

    public static boolean isWatchConditionNeedEphemerisData(byte[] watchCondition) {
        // Byte 3 must be exactly 0x01; arrays of 3 bytes or fewer give false.
        return watchCondition != null && watchCondition.length > 3 && watchCondition[3] == 0x01;
    }

    public static int getWatchConditionMtuSize(byte[] watchCondition) {
        if (watchCondition == null || watchCondition.length <= 5) {
            return -1;
        }
        // MTU is 16-bit little-endian in bytes 4 and 5, e.g. 0xF7, 0x00 gives 247. Arrays of 5
        // bytes or fewer give -1.
        return ((watchCondition[5] & 0xFF) << 8) | (watchCondition[4] & 0xFF); // Little Endian
    }

    public static boolean isWatchConditionHasLogDataStatus(byte[] watchCondition) {
        // Byte 6 counts as having log data only for 0x01 or 0x02.
        return watchCondition != null && watchCondition.length > 6 && (watchCondition[6] == 0x01 || watchCondition[6] == 0x02);
    }

    public static boolean isWatchConditionModifiedBt(byte[] watchCondition) {
        return watchCondition != null && watchCondition.length > 7 && ((watchCondition[7] & 0x01) != 0x00);
    }

    public static boolean isWatchConditionModifiedHtCityDst(byte[] watchCondition) {
        return watchCondition != null && watchCondition.length > 7 && ((watchCondition[7] & 0x02) != 0x00);
    }

    public static boolean isWatchConditionModifiedWatchStatusNotPermitted(byte[] watchCondition) {
        return watchCondition != null && watchCondition.length > 7 && ((watchCondition[7] & 0x04) != 0x00);
    }

    // STW Control
    public static int getSTWControlCommand(byte[] stwControlData) {
        if (stwControlData == null || stwControlData.length <= 0) {
            return -1;
        }
        // Returns 0..255, or -1 for null or empty input.
        return stwControlData[0] & 0xFF;
    }

    public static byte getTideDataDataNoOnTideSettings(byte[] tideSettings) {
        // -1 is returned for a short array or for a byte 0 other than 0x02. It is the same byte
        // value as a stored 0xFF.
        if (tideSettings == null || tideSettings.length < 2 || tideSettings[0] != 0x02) {
            return -1;
        }
        return tideSettings[1];
    }

    public static int getTideDataAppHarborsIdOnTideSettings(byte[] tideSettings) {
        if (tideSettings == null || tideSettings.length < (1 + 1 + 4) || tideSettings[0] != 0x02) {
            return -1;
        }
        // Harbor ID is bytes 4 and 5 little-endian, e.g. 0x34, 0x12 gives 0x1234. At least 6 bytes
        // and type 0x02 in byte 0 are required.
        return ((tideSettings[5] & 0xFF) << 8) | (tideSettings[4] & 0xFF); // Little Endian
    }

    public static void updateTideDataOnTideSettingsWithoutUnit(byte[] tideSettings, boolean withoutUnit) {
        if (tideSettings == null || tideSettings.length < (1 + 1 + 4)) {
            return;
        }

        if (withoutUnit) {
            // Byte 5 is also the high byte that getTideDataAppHarborsIdOnTideSettings reads.
            // Unlike the readers, this does not check for the 0x02 type in byte 0. With
            // withoutUnit false the array is left unchanged.
            tideSettings[5] &= (byte) 0xFE; // 単位ビットをクリア
        }
    }

    // Setting for SENSOR

    public static void updateSettingForSensorValueForHomeTime(byte[] settingForSensor, boolean enable) {
        // Arrays shorter than 5 bytes are left unchanged without any signal.
        if (settingForSensor == null || settingForSensor.length < 5) {
            return;
        }

        if (enable) {
            // Enabling home time clears bit 1 of bytes 0 to 3 and sets bit 0 of byte 4. Disabling
            // only clears bit 0 of byte 4.
            settingForSensor[0] &= 0xFD; // OFF
            settingForSensor[1] &= 0xFD; // OFF
            settingForSensor[2] &= 0xFD; // OFF
            settingForSensor[3] &= 0xFD; // OFF
            settingForSensor[4] |= 0x01; // ON
        } else {
            settingForSensor[4] &= 0xFE; // OFF
        }
    }

    public static void updateSettingForSensorValueForWorldTime(byte[] settingForSensor, boolean enable) {
        if (settingForSensor == null || settingForSensor.length < 5) {
            return;
        }

        if (enable) {
            // World time is bit 1 of byte 4 only. Bytes 0 to 3 are not touched.
            settingForSensor[4] |= 0x02;
        } else {
            settingForSensor[4] &= 0xFD;
        }
    }

    /**
     * HOME, WORLD の値を入れ替える（ HOME に設定されていた場所は WORLD に, WORLD に設定されていた場所は HOME へ設定される）.
     */
    public static void updateSettingForSensorValueForSwapHomeTimeAndWorldTime(byte[] settingForSensor, boolean enable) {
        if (settingForSensor == null || settingForSensor.length < 5) {
            return;
        }

        boolean homeTime = (settingForSensor[4] & 0x01) != 0x00;
        boolean worldTime = (settingForSensor[4] & 0x02) != 0x00;

        // Both flags are read before either update, because enabling home time changes bit 0 of
        // byte 4. The result is new home = enable && old world, and new world = old home. With
        // enable false, home is always cleared, e.g. home 1, world 0 becomes home 0, world 0.
        updateSettingForSensorValueForHomeTime(settingForSensor, enable && worldTime);
        updateSettingForSensorValueForWorldTime(settingForSensor, homeTime);
    }

    public static boolean isCorrectSensorForAltimeter(byte[] correctSensor) {
        // At least 2 bytes are needed. Bit 0 of byte 1 is the flag set by
        // createCorrectSensorValueForAltimeter.
        return correctSensor != null && correctSensor.length >= 2 && (correctSensor[1] & 0x01) != 0x00;
    }

    public static byte getCorrectSensorResult(byte[] correctSensor) {
        if (correctSensor == null || correctSensor.length < 1) {
            return 0x01; // エラーを返す
        }
        return correctSensor[0];
    }

    // Mission Log
    public static byte getMissionLogCommandId(byte[] missionLog) {
        if (missionLog == null || missionLog.length < 1) {
            // Empty input gives 0x00, the same as a stored command 0.
            return 0x00;
        }
        return missionLog[0];
    }

    public static Calendar getMissionLogEndDateAndTime(byte[] endDateAndTime) {
        // 7 bytes are needed: byte 0 is the command, and bytes 1 to 6 hold year, month, day, hour,
        // minute and second, each decoded by BleUtil.toIntFromBCD.
        if (endDateAndTime == null || endDateAndTime.length < (1 + 6)) {
            return null;
        }

        int year = BleUtil.toIntFromBCD(endDateAndTime[1]) + 2000;
        int month = BleUtil.toIntFromBCD(endDateAndTime[2]);
        int day = BleUtil.toIntFromBCD(endDateAndTime[3]);
        int hour = BleUtil.toIntFromBCD(endDateAndTime[4]);
        int minute = BleUtil.toIntFromBCD(endDateAndTime[5]);
        int second = BleUtil.toIntFromBCD(endDateAndTime[6]);

        // Only ranges are checked. Day 31 passes for every month, so month length is left to the
        // Calendar. The year is not checked and is always 2000 plus the decoded byte 1.
        if (month < 1 || 12 < month || day < 1 || 31 < day
                || hour < 0 || 23 < hour || minute < 0 || 59 < minute || second < 0 || 59 < second) {
            // 設定日付が有効な値でなければ
            return null;
        }

        Calendar calendar = TimeCorrectInfo.getCommonCalendarUTC();
        // set(y, M, d, h, m, s) does not touch milliseconds, so they are zeroed here first.
        // Otherwise they would keep whatever value the calendar held.
        calendar.setTimeInMillis(0);
        // Calendar months are zero-based, so wire month 1 becomes 0.
        calendar.set(year, month - 1, day, hour, minute, second);

        return calendar;
    }

    // Notification Manager
    public static byte getNotificationManagerCommand(byte[] notificationManager) {
        // -1 is returned for null or empty input, and is the same byte as a stored 0xFF.
        if (notificationManager == null || notificationManager.length < 0x01) {
            return -1; // 無効な値
        }
        return notificationManager[0];
    }

    public static void setNotificationManagerCommand(byte[] notificationManager, byte command) {
        if (notificationManager == null || notificationManager.length < 0x01) {
            return;
        }
        notificationManager[0] = command;
    }

    public static NotificationManagerLanguageSetting1 getNotificationManagerLanguageSetting1(byte[] notificationManager) {
        if (notificationManager == null || notificationManager.length < 0x02) {
            return null;
        }
        // Only the low 2 bits are used. Value 3 has no constant, so null is returned for it.
        return NotificationManagerLanguageSetting1.getValueFrom(notificationManager[1] & 0x3);
    }

    public static void setNotificationManagerLanguageSetting1(byte[] notificationManager, NotificationManagerLanguageSetting1 setting) {
        if (notificationManager == null || notificationManager.length < 0x02) {
            return;
        }
        // All of byte 1 is overwritten, so any bits above the low two are cleared.
        notificationManager[1] = (byte) (setting.getIntValue() & 0x3);
    }

    public static List<NotificationManagerLanguageSetting2> getNotificationManagerLanguageSetting2List(byte[] notificationManager) {
        List<NotificationManagerLanguageSetting2> keys = new ArrayList<>();
        if (notificationManager == null) {
            return keys;
        }

        // Bytes 2 to 5 hold one setting each in their low 2 bits. Missing bytes in a short array
        // give a shorter list.
        for (int i = 2; i < 2 + 4; i++) {
            if (i < notificationManager.length) {
                NotificationManagerLanguageSetting2 mode = NotificationManagerLanguageSetting2.getValueFrom(notificationManager[i] & 0x3);
                if (mode != null) {
                    keys.add(mode);
                }
            }
        }
        return keys;
    }

    public static void setNotificationManagerLanguageSetting2List(byte[] notificationManager, List<NotificationManagerLanguageSetting2> modes) {
        if (notificationManager == null) {
            return;
        }

        int pos = 2;
        // There is no limit of four here. Entries are written from byte 2 onward until the array
        // ends, so a longer list reaches byte 6 and beyond. A shorter list leaves the remaining
        // bytes as they were.
        for (NotificationManagerLanguageSetting2 mode : modes) {
            if (notificationManager.length < pos + 1) {
                break;
            }

            notificationManager[pos++] = (byte) (mode.getIntValue() & 0x3);
        }
    }

    public static NotificationManagerTurningSetting getNotificationManagerTurningSetting(byte[] notificationManager) {
        if (notificationManager == null || notificationManager.length < 0x07) {
            return NotificationManagerTurningSetting.OFF;
        }

        int setting = (notificationManager[6] & 0xff);
        // Bit 0 takes priority over bit 1. Arrays shorter than 7 bytes also report OFF.
        if ((setting & 0x01) != 0) {
            return NotificationManagerTurningSetting.OFF;
        } else if ((setting & 0x02) != 0) {
            return NotificationManagerTurningSetting.DISABLE_DURING_ACTIVITY;
        } else {
            return NotificationManagerTurningSetting.ENABLE;
        }
    }

    public static boolean isRequiredNotificationManagerNotificationItem(byte[] notificationManager, RemoteCasioWatchFeaturesService.NotificationManagerNotificationItem item) {
        if (notificationManager == null || notificationManager.length < 0x08) {
            return false;
        }

        int value = (notificationManager[7] & 0xff);
        // The mask is inverted: a cleared bit in byte 7 means the item is required.
        return (value & (1 << item.getBit())) == 0;
    }

    public static int getNotificationManagerNotificationMaxSize(byte[] notificationManagerSetting, RemoteCasioWatchFeaturesService.NotificationManagerNotificationItem item) {
        if (notificationManagerSetting == null) {
            return -1;
        }
        // The offset comes from the enum: 8, 10, 12 or 14, with -1 for items without a size. The
        // array must hold offset + 2 bytes, e.g. 16 for MASSAGE. Bytes 0x00, 0x01 give 256.
        int offset = item.getMaxSizeOffset();
        if (offset < 0 || notificationManagerSetting.length < offset + 2) {
            return -1;
        }

        // Little Endian
        return (notificationManagerSetting[offset] & 0xFF) | ((notificationManagerSetting[offset + 1] & 0xFF) << 8);
    }

    public static void updateSettingForUserProfile(byte[] userProfile, boolean metricUnit) {
        if (userProfile == null || userProfile.length < (1 + 5)) {
            return;
        }

        if (metricUnit) {
            // Conversion runs only toward metric, and only for a value whose imperial flag is set.
            // The flag is cleared first, so a second call does not convert again. With metricUnit
            // false nothing changes.
            if ((userProfile[0] & 0x04) != 0x00) {
                // inch units -> metric
                userProfile[0] &= 0xFB;
                int value = // Little Endian
                        ((userProfile[1] & 0xFF) | ((userProfile[2] & 0xFF) << 8));

                // Inches to centimetres, rounded and clamped to 61..272. For example, 70 gives 70
                // / 0.3937 = 177.8, which becomes 178, stored little-endian as 0xB2, 0x00.
                value = Math.max(61, Math.min(Math.round(value / 0.3937f), 272)); // 範囲内に収める
                userProfile[1] = (byte) (value & 0xFF);
                userProfile[2] = (byte) ((value >> 8) & 0xff);
            }
            if ((userProfile[0] & 0x08) != 0x00) {
                // weight : lb -> kg
                userProfile[0] &= 0xF7;
                int value = // Little Endian
                        ((userProfile[3] & 0xFF) | ((userProfile[4] & 0xFF) << 8));

                // Pounds to kilograms, rounded and clamped to 5..453. For example, 154 gives 154 /
                // 2.2046 = 69.85, which becomes 70.
                value = Math.max(5, Math.min(Math.round(value / 2.2046f), 453)); // 範囲内に収める
                userProfile[3] = (byte) (value & 0xFF);
                userProfile[4] = (byte) ((value >> 8) & 0xff);
            }
        }
    }

    public static byte getLocationServiceForRunModeCommand(byte[] value) {
        // Null or empty input gives 0xFF.
        return value != null && value.length >= 1 ? value[0] : (byte) 0xFF;
    }

    // 一般
    private static int checkBLEAlarmValue(int v) {
        // Any value other than 5 or 10 becomes 2.
        return v == 5 || v == 10 ? v : 2;
    }

    private static int checkBLEAlertValue(int v) {
        // Values outside 0..3 become 0.
        return v == 0 || v == 1 || v == 2 || v == 3 ? v : 0;
    }

    private static int checkBLEVibrationValue(int v) {
        // Values outside 0..2 become 0.
        return v == 0 || v == 1 || v == 2 ? v : 0;
    }

    public static byte[] createCorrectSensorValueForAltimeter(byte command, int correctionPressure) {
        // Layout: command, flag 0x01 (read back by isCorrectSensorForAltimeter as bit 0 of byte
        // 1), then the pressure as 2 bytes little-endian.
        byte[] result = new byte[1 + 1 + 2];
        result[0] = command;
        result[1] = 0x01;

        if (correctionPressure > 0x7FFF) {
            correctionPressure = 0x7FFF;
        } else if (correctionPressure < -17895698) {
            correctionPressure = -17895698;
        }
        // Only the low 16 bits are sent, e.g. -100 goes out as 0x9C, 0xFF.
        result[2] = (byte) (correctionPressure & 0xFF);
        result[3] = (byte) ((correctionPressure >> 8) & 0xFF);

        return result;
    }

    public static byte[] getLocationServiceForRumModeValue(byte command, int latitude) {
        // Only byte 0 and bytes 6 to 7 vary. The latitude's low 16 bits go there little-endian,
        // e.g. 0x1234 gives 0x34, 0x12. All other bytes are fixed.
        byte[] result = new byte[16];
        result[0] = command;
        result[1] = (byte) 0x00;
        result[2] = (byte) 0xC8;
        result[3] = (byte) 0x00;
        result[4] = (byte) 0x14;
        result[5] = (byte) 0x0A;
        result[6] = (byte) (latitude & 0xFF);
        result[7] = (byte) ((latitude >> 8) & 0xFF);
        result[8] = (byte) 0x34;
        result[9] = (byte) 0x01;
        result[10] = (byte) 0x40;
        result[11] = (byte) 0x01;
        result[12] = (byte) 0x01;
        result[13] = (byte) 0x00;
        result[14] = (byte) 0xDC;
        result[15] = (byte) 0x05;

        return result;
    }

    // Setting for ALM
    private static int getSettingForAlmAlarmOffset(int number) {
        // The alarm number is clamped to 1..5, with 4 bytes per alarm, so 1 gives offset 0 and 5
        // gives offset 16.
        if (number < 1) {
            number = 1;
        } else if (number > 5) {
            number = 5;
        }
        return (number - 1) * 4;
    }

    // ENUM

    // Notification Manager Language Setting
    public enum NotificationManagerLanguageSetting1 {

        /**
         * Values match the low 2 bits of byte 1. getValueFrom returns null when no constant
         * matches.
         */
        NOT_ARABIC(0x00),

        ARABIC_FROM_THE_RIGHT(0x01),

        ARABIC_FROM_THE_LEFT(0x02),

        ;

        private int mIntValue;

        NotificationManagerLanguageSetting1(int value) {
            mIntValue = value;
        }

        public int getIntValue() {
            return mIntValue;
        }

        public static NotificationManagerLanguageSetting1 getValueFrom(int value) {
            for (NotificationManagerLanguageSetting1 mode : NotificationManagerLanguageSetting1.values()) {
                if (mode.getIntValue() == value) {
                    return mode;
                }
            }
            return null;
        }
    }

    public enum NotificationManagerLanguageSetting2 {

        /**
         * Values match the low 2 bits of each byte from 2 to 5. All four possible values have a
         * constant.
         */
        SIMPLIFIED_CHINESE_CHARACTERS(0x00),

        TRADITIONAL_CHINESE_CHARACTERS(0x01),

        JIS_CHINESE_CHARACTERS(0x02),

        KS_CHINESE_CHARACTERS(0x03),

        ;

        private int mIntValue;

        NotificationManagerLanguageSetting2(int value) {
            mIntValue = value;
        }

        public int getIntValue() {
            return mIntValue;
        }

        public static NotificationManagerLanguageSetting2 getValueFrom(int value) {
            for (NotificationManagerLanguageSetting2 mode : NotificationManagerLanguageSetting2.values()) {
                if (mode.getIntValue() == value) {
                    return mode;
                }
            }
            return null;
        }
    }

    public enum NotificationManagerTurningSetting {

        OFF,
        ENABLE,
        DISABLE_DURING_ACTIVITY,
    }

    public enum NotificationManagerNotificationItem {
        /**
         * First value: bit in byte 7 of the required mask. Second value: offset of the 2-byte
         * little-endian max size, or -1 when there is none.
         */
        APP_NAME(0, 8),
        TITLE(1, 10),
        SUBTITLE(2, 12),
        MASSAGE(3, 14),
        TOTAL_LENGTH_OF_MESSAGE(4, -1),
        DATE(5, -1),
        ; // 'bit', 'max size'

        private final int mBit;
        private final int mMaxSizeOffset; // 無い場合 -1

        NotificationManagerNotificationItem(int bit, int offset) {
            mBit = bit;
            mMaxSizeOffset = offset;
        }

        public int getBit() {
            return mBit;
        }

        public int getMaxSizeOffset() {
            return mMaxSizeOffset;
        }
    }

    // TYPE

    public static abstract class RemoteWatchFeatureServiceListenerBase {

        // Read
        public void onReadAppInformation(int status, boolean isLoadedEndMode) {
        }

        public void onReadLocationAndRadioInformation(int status, byte[] data) {
        }

        public void onReadSettingForBasic(int status, byte[] data) {
        }

        public void onReadSettingForSTW(int status, int mode) {
        }

        /**
         * コールバックの返値は status, タイマー名Byte列.
         */
        public void onReadTimerName(int status, byte[] data) {
        }

        /**
         * コールバックの返値は status, CountDown Timer 名Byte列.
         */
        public void onReadCountDownAlarmName(int status, byte[] data) {
        }

        /**
         * コールバックの返値は status, リマインダー名Byte列.
         */
        public void onReadReminderName(int status, byte[] data) {
        }

        public void onReadWatchName(int status, String deviceName) {
        }

        public void onReadCityName(int status, byte[] data) {
        }

        public void onReadTideData(int status, byte readType, byte[] data) {
        }

        public void onReadDstSetting(int status, byte[] data) {
        }

        public void onReadDstWatchState(int status, byte[] data) {
        }

        public void onReadDstFlag(int status, byte[] data) {
        }

        public void onReadSettingForALM(int status, byte[] data) {
        }

        public void onReadSettingForSTWTargetTime(int status, byte[] data) {
        }

        public void onReadSettingForSTWTargetLastTime(int status, byte[] data) {
        }

        public void onReadSettingForModeCustomize(int status, byte[] data) {
        }

        public void onReadSettingForModeCustomize2(int status, byte[] data) {
        }

        public void onReadSettingForTMR(int status, byte[] data) {
        }

        public void onReadSettingForProgramTMR(int status, byte[] data) {
        }

        public void onReadSettingForCountDownAlarm(int status, byte[] data) {
        }

        public void onReadLocationIndicator(int status, int maxThreshold) {
        }

        public void onReadSettingForMarkingNaviPoint(int status, byte[] data) {
        }

        public void onReadSettingForReminder(int status, byte[] data) {
        }

        public void onReadSettingForCustomAlert(int status, byte[] data) {
        }

        public void onReadCurrentTimeManager(int status, byte currentTimeManager) {
        }

        public void onReadSettingForExercise(int status, byte[] data) {
        }

        public void onReadSettingForTargetValue(int status, byte[] data) {
        }

        public void onReadSettingForUserProfile(int status, byte[] data) {
        }

        public void onReadSettingForRunModeFace(int status, byte[] data) {
        }

        public void onReadSettingForFish(int status, byte[] data) {
        }

        public void onReadSettingForRunMeasurement(int status, byte[] data) {
        }

        public void onReadSettingForHeartRateMonitor(int status, byte[] data) {
        }

        public void onReadConnectionParameterManager(int status, byte[] data) {
        }

        public void onReadBLEFeatures(int status, byte[] data) {
        }

        public void onReadCorrectSensor(int status, byte[] data) {
        }

        public void onReadSTWControl(int status, byte[] data) {
        }

        public void onReadNotificationManager(int status, byte[] data) {
        }

        public void onReadSettingForSTWConnectionParameter(int status, byte[] data) {
        }

        public void onReadAdvertiseParameterManager(int status, byte[] data) {
        }

        public void onReadWatchCondition(int status, byte[] data) {
        }

        public void onReadMissionLog(int status, byte[] data) {
        }

        public void onReadModuleId(int status, byte[] data) {
        }

        public void onReadVersionInformation(int status, byte[] data) {
        }

        public void onReadKisyuDataInformation(int status, byte[] data) {
        }

        public void onReadDestinationOfKeyCommander(int status, String destination, boolean isSupportForWriteDataWithoutResponse) {
        }

        public void onReadSettingForNotificationMethod(int status, byte[] data) {
        }

        public void onReadSettingForBLE(int status, byte[] data, boolean callbackConfirmed) {
        }

        public void onReadSettingForSensor(int status, byte[] data) {
        }

        // Write
        public void onWriteAppInformation(int status) {
        }

        public void onWriteLocationAndRadioInformation(int status) {
        }

        public void onWriteSettingForBasic(int status) {
        }

        public void onWriteSettingForSTW(int status) {
        }

        public void onWriteTimerName(int status) {
        }

        public void onWriteCountDownAlarmName(int status) {
        }

        public void onWriteReminderName(int status) {
        }

        public void onWriteWatchName(int status) {
        }

        public void onWriteCityName(int status, byte result) {
        }

        public void onWriteTideData(int status, byte writeType) {
        }

        public void onWriteDstSetting(int status) {
        }

        public void onWriteDstFlag(int status) {
        }

        public void onWriteDstWatchState(int status) {
        }

        public void onWriteDstTransaction(int status) {
        }

        public void onWriteSettingForALM(int status) {
        }

        public void onWriteSettingForSTWTargetTime(int status) {
        }

        public void onWriteSettingForSTWTargetLastTime(int status) {
        }

        public void onWriteSettingForModeCustomize(int status) {
        }

        public void onWriteSettingForModeCustomize2(int status) {
        }

        public void onWriteSettingForTMR(int status) {
        }

        public void onWriteSettingForCountDownAlarm(int status) {
        }

        public void onWriteLocationIndicator(int status) {
        }

        public void onWriteSettingForMarkingNaviPoint(int status) {
        }

        public void onWriteSettingForReminder(int status) {
        }

        public void onWriteSettingForCustomAlert(int status) {
        }

        public void onWriteCurrentTimeManager(int status) {
        }

        public void onWriteSettingForExercise(int status) {
        }

        public void onWriteSettingForScheduleTimer(int status) {
        }

        public void onWriteSettingForTargetValue(int status) {
        }

        public void onWriteSettingForUserProfile(int status) {
        }

        public void onWriteSettingForRunModeFace(int status) {
        }

        public void onWriteSettingForFish(int status) {
        }

        public void onWriteSettingForProgramTMR(int status) {
        }

        public void onWriteSettingForRunMeasurement(int status) {
        }

        public void onWriteSettingForHeartRateMonitor(int status) {
        }

        public void onWriteConnectionParameterManager(int status) {
        }

        public void onWriteLeapSecondInformation(int status) {
        }

        public void onWriteCorrectSensor(int status, byte[] result) {
        }

        public void onWriteNotification(int status) {
        }

        public void onWriteNotificationManager(int status) {
        }

        public void onWriteSettingForSTWConnectionParameter(int status) {
        }

        public void onWriteAdvertiseParameterManager(int status) {
        }

        public void onWriteLocationServiceForRunMode(int status) {
        }

        public void onWriteMissionLog(int status) {
        }

        public void onWriteVersionInformation(int status) {
        }

        public void onWriteDestinationOfKeyCommander(int status, boolean anyway) {
        }

        public void onWriteSettingForNotificationMethod(int status) {
        }

        public void onWriteSettingForBLE(int status, boolean anyway) {
        }

        public void onWriteSettingForHandSet(int status) {
        }

        public void onWriteSettingForSensor(int status) {
        }

        // Service

        public void onWriteDataRequestSPCcc(int status) {
        }

        public void onWriteDataRequestSP(int status) {
        }

        public void onWriteMultipleAllFeaturesCcc(int status) {
        }

        public void onWriteMultipleAllFeatures(int status, byte[] response) {
        }

        public void onWriteMultipleReadRequestForAllFeatures(int status) {
        }

        public void onWriteConvoyCcc(int status) {
        }

        public void onWriteConvoy(int status) {
        }

        public void onWriteAllFeatures(int status, byte[] response) {
        }

        public void onWriteAllFeaturesCcc(int status) {
        }

        public void onWriteReadRequestForAllFeatures(int status) {
        }

        public void onWriteDestinationOfKeyCommanderCcc(int status, boolean anyway) {
        }

        public void onWriteConnectionCheck(final int status) {
        }

        // Change

        public void onChangedAllFeatures(byte mLastCurrentTimeDataChangedMode, byte[] mLastCurrentTimeData) {
        }

        public void onChangedMultipleAllFeatures(byte[] response) {
        }

        public void onChangedDataRequestSP(byte dataState, byte numberOfInFlightData, int sizeOfData, int dataID) {
        }

        public void onChangedSettingForScheduleTimer(byte[] data) {
        }

        public void onChangedLocationIndicator(int compassHeading) {
        }

        public void onChangedCurrentTimeManager(byte newData) {
        }

        public void onChangedConnectionCheck(byte data) {
        }

        public void onChangedConvoy(byte[] data) {
        }

        public void onChangedNotificationManager(byte[] data) {
        }

        public void onChangedSettingForBLE(byte[] data) {
        }

        public void onChangedDestinationOfKeyCommander(String dest) {
        }

        public void onChangedCorrectSensor(byte[] data) {
        }

        public void onChangedWatchCondition(byte[] data) {
        }

        public void onChangedSTWControl(byte[] data) {
        }

        public void onChangedWfsSettingForHandSet(byte[] data) {
        }

        public void onWriteWfsSettingForBLECcc(int status, boolean confirmed) {
        }

        public void onWriteWfsSettingForHandSetCcc(int status, boolean confirmed) {
        }

        public void onChangedLocationServiceForRunMode(byte[] data) {
        }

        public void onChangedServiceDiscoveryManager(byte dummy) {
        }

        public void onChangedWfsSettingForHandSet(List<RemoteCasioWatchFeaturesService.HandSetCommand> commands) {
        }
    }

    public interface IWriteConvoyDataListener {
        void onWriteConvoyData(boolean result);
    }

    public static final class AlarmInfo {

        // フォーマット
        private static final String TIME_FORMAT = "%d:%02d";

        // 属性
        private int mHour = 0;
        private int mMinute = 0;
        private Condition mCondition = Condition.OFF;
        /**
         * Snooze is fixed at construction. Time and condition start at 0:00 and OFF.
         */
        private final boolean mSnooze;

        public AlarmInfo(boolean snooze) {
            mSnooze = snooze;
        }

        public int getHour() {
            return mHour;
        }

        public void setHour(int hour) {
            this.mHour = hour;
        }

        public int getMinute() {
            return mMinute;
        }

        public void setMinute(int minute) {
            this.mMinute = minute;
        }

        public Condition getCondition() {
            return mCondition;
        }

        public void setCondition(Condition condition) {
            this.mCondition = condition;
        }

        public boolean isSnooze() {
            return mSnooze;
        }

        public String getTimeString() {
            // For example, hour 7 and minute 5 give "7:05". The hour is not padded.
            return String.format(Locale.getDefault(), TIME_FORMAT, getHour(), getMinute());
        }

        // enum
        public enum Condition {
            OFF, ONETIME, DAILY,
        }
    }
}
