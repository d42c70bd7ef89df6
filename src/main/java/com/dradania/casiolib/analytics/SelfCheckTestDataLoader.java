/*
 * Reads a comma-separated self-check test file from the app's external files directory and merges
 * its rows into the watch status records stored for one Bluetooth device. The Context overload of
 * loadTestData locates and opens the file. The FileReader overload turns each data row into a
 * StatusInfo dated some days before the current UTC calendar. load then overlays those items by
 * date onto the device's stored list and writes the list back through CasioLibDBHelper. Counts and
 * hand-detection maxima are integer columns, and error indicators are present-or-blank columns.
 */
package com.dradania.casiolib.analytics;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.text.TextUtils;

import com.dradania.casiolib.R;
import com.dradania.casiolib.application.CasioLib;
import com.dradania.casiolib.application.WatchInfo.StatusInfo;
import com.dradania.casiolib.gts.TimeCorrectInfo;
import com.dradania.casiolib.util.CasioLibDBHelper;
import com.dradania.casiolib.util.FileReader;
import com.dradania.casiolib.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class SelfCheckTestDataLoader {

    /**
     * Private constructor; every member is static.
     */
    private SelfCheckTestDataLoader() {
    }

    /**
     * Rows are padded to thirteen columns because split drops trailing empty fields, so "1,20,,,5"
     * yields five entries and the remaining eight become null, which reads as blank.
     */
    private static final int MIN_LENGTH = 13;
    /**
     * Days before the current date; required, since parseInt on a null or empty value throws and
     * the row is skipped.
     */
    private static final int INDEX_BEFORE_DATE = 0;
    private static final int INDEX_CHARGE_POWER = 1;
    private static final int INDEX_BATTERY_PEAK = 2;
    private static final int INDEX_SLEEP_TIME = 3;
    private static final int INDEX_LIGHT_COUNT = 4;
    private static final int INDEX_BUZZER_COUNT = 5;
    private static final int INDEX_TIDE_CALC_COUNT = 6;
    private static final int INDEX_SECOND_HAND_POSITION_AUTO_DETECTION_MAX_VALUE = 7;
    /**
     * Columns 8, 9, 11 and 12 are flags: any non-empty text sets the matching error to true, and
     * they never go through parseInt.
     */
    private static final int INDEX_SECOND_HAND_POSITION_AUTO_DETECTION_POLARITY_ERROR = 8;
    private static final int INDEX_SECOND_HAND_POSITION_AUTO_DETECTION_GEAR_ERROR = 9;
    private static final int INDEX_MINUTE_HAND_POSITION_AUTO_DETECTION_MAX_VALUE = 10;
    private static final int INDEX_MINUTE_HAND_POSITION_AUTO_DETECTION_GEAR_ERROR = 11;
    private static final int INDEX_PULSE_CONTROLLER_ERROR = 12;

    /**
     * Returns false only when the file is missing or an IOException occurs; otherwise the stored
     * list is rewritten even if every row was rejected.
     */
    public static boolean load(Context aContext, BluetoothDevice aDevice) {
        List<StatusInfo> aWatchStatusItemList = loadTestData(aContext);
        if (aWatchStatusItemList == null) {
            return false;
        }

        CasioLibDBHelper dbHelper = CasioLib.getInstance().getDBHelper();
        // 元のデータをクリアする
        List<StatusInfo> origin = dbHelper.getWatchStatusList(aDevice, 0, Integer.MAX_VALUE);
        // Each stored record goes through clearDigitalAttentionData before the overlay, so dates
        // absent from the file keep only what that call leaves.
        for (StatusInfo statusItem : origin) {
            statusItem.clearDigitalAttentionData();
        }

        // テストデータを上書きする
        for (StatusInfo addItem : aWatchStatusItemList) {
            StatusInfo targetItem = null;
            for (StatusInfo originItem : origin) {
                // Matching is by exact int date, taking the first hit; a second file row with the
                // same date finds the item appended for the first one and overwrites it.
                if (addItem.getDate() == originItem.getDate()) {
                    targetItem = originItem;
                    break;
                }
            }
            if (targetItem == null) {
                // A date with no stored record is added as the new item itself, carrying only the
                // fields set from its row.
                origin.add(addItem);
            } else {
                // The twelve values copied here are exactly the columns this file defines; other
                // fields of the stored record stay as the clearing step left them.
                targetItem.setChargePowerDa(addItem.getChargePowerDa());
                targetItem.setBatteryPeak(addItem.getBatteryPeak());
                targetItem.setSleepTime(addItem.getSleepTime());
                targetItem.setLightCount(addItem.getLightCount());
                targetItem.setBuzzerCount(addItem.getBuzzerCount());
                targetItem.setTideCalcCount(addItem.getTideCalcCount());
                targetItem.setSecondHandPositionAutoDetectionMaxValue(addItem.getSecondHandPositionAutoDetectionMaxValue());
                // Flags are copied as read, so a blank flag column writes the new item's value,
                // whatever StatusInfo(date) defaults to, over the stored one.
                targetItem.setSecondHandPositionAutoDetectionPolarityError(addItem.isSecondHandPositionAutoDetectionPolarityError());
                targetItem.setSecondHandPositionAutoDetectionGearError(addItem.isSecondHandPositionAutoDetectionGearError());
                targetItem.setMinuteHandPositionAutoDetectionMaxValue(addItem.getMinuteHandPositionAutoDetectionMaxValue());
                targetItem.setMinuteHandPositionAutoDetectionGearError(addItem.isMinuteHandPositionAutoDetectionGearError());
                targetItem.setPulseControllerError(addItem.isPulseControllerError());
            }
        }
        // Stored and added items are written back together in one call.
        dbHelper.insertOrUpdateWatchStatusList(aDevice, origin);

        return true;
    }

    private static List<StatusInfo> loadTestData(Context aContext) {
        // The file name comes from a string resource and is resolved against
        // getExternalFilesDir(null).
        String fileName = aContext.getString(R.string.self_check_test_file_name);
        Log.d(Log.Tag.OTHER, "SelfCheckTestDataLoader aContext.getExternalFilesDir(null) " + aContext.getExternalFilesDir(null));
        File file = new File(aContext.getExternalFilesDir(null), fileName);
        if (!file.exists()) {
            Log.w(Log.Tag.OTHER, "[DA] not found test file: " + file.getAbsolutePath());
            // A null result tells load to leave the database untouched.
            return null;
        }

        FileReader reader = null;
        try {
            reader = FileReader.createFromFile(file);
            // The finally block closes the reader on both the return and the exception path.
            return loadTestData(reader);
        } catch (IOException e) {
            Log.w(Log.Tag.OTHER, "catch:", e);
            return null;
        } finally {
            if (reader != null) {
                reader.close();
            }
        }
    }

    /**
     * The first line is always skipped as a header, even if it holds data; each later line yields
     * at most one StatusInfo, in file order.
     */
    private static List<StatusInfo> loadTestData(FileReader aReader) throws IOException {
        List<StatusInfo> watchStatusItemList = new ArrayList<>();
        TimeCorrectInfo info = TimeCorrectInfo.getInstance();
        // Read once, so all rows share the same reference day.
        Calendar currentCalender = info.currentCalendarUTC();

        boolean isHeader = true;
        String line;
        while ((line = aReader.readLine()) != null) {
            if (isHeader) {
                isHeader = false;
                continue;
            }
            String[] values = line.split(",");
            if (values.length < MIN_LENGTH) {
                values = Arrays.copyOf(values, MIN_LENGTH);
            }

            String strBeforeDate = values[INDEX_BEFORE_DATE];
            String strChargePower = values[INDEX_CHARGE_POWER];
            String strBatteryPeak = values[INDEX_BATTERY_PEAK];
            String strSleepTime = values[INDEX_SLEEP_TIME];
            String strLightCount = values[INDEX_LIGHT_COUNT];
            String strBuzzerCount = values[INDEX_BUZZER_COUNT];
            String strTideCalcCount = values[INDEX_TIDE_CALC_COUNT];
            String strSecondHandPositionAutoDetectionMaxValue = values[INDEX_SECOND_HAND_POSITION_AUTO_DETECTION_MAX_VALUE];
            String strSecondHandPositionAutoDetectionPolarityError = values[INDEX_SECOND_HAND_POSITION_AUTO_DETECTION_POLARITY_ERROR];
            String strSecondHandPositionAutoDetectionGearError = values[INDEX_SECOND_HAND_POSITION_AUTO_DETECTION_GEAR_ERROR];
            String strMinuteHandPositionAutoDetectionMaxValue = values[INDEX_MINUTE_HAND_POSITION_AUTO_DETECTION_MAX_VALUE];
            String strMinuteHandPositionAutoDetectionGearError = values[INDEX_MINUTE_HAND_POSITION_AUTO_DETECTION_GEAR_ERROR];
            String strPulseControllerError = values[INDEX_PULSE_CONTROLLER_ERROR];
            try {
                // A padded or empty first column reaches parseInt as null or "", which throws
                // NumberFormatException and sends the row to the catch block.
                int beforeDate = Integer.parseInt(strBeforeDate);
                // Blank integer columns become -1 so the checks below can skip them; an explicit
                // "-3" is skipped in the same way.
                int chargePower = TextUtils.isEmpty(strChargePower) ?
                        -1 : Integer.parseInt(strChargePower);
                int batteryPeak = TextUtils.isEmpty(strBatteryPeak) ?
                        -1 : Integer.parseInt(strBatteryPeak);
                int sleepTime = TextUtils.isEmpty(strSleepTime) ?
                        -1 : Integer.parseInt(strSleepTime);
                int lightCount = TextUtils.isEmpty(strLightCount) ?
                        -1 : Integer.parseInt(strLightCount);
                int buzzerCount = TextUtils.isEmpty(strBuzzerCount) ?
                        -1 : Integer.parseInt(strBuzzerCount);
                int tideCalcCount = TextUtils.isEmpty(strTideCalcCount) ?
                        -1 : Integer.parseInt(strTideCalcCount);
                int secondHandPositionAutoDetectionMaxValue = TextUtils.isEmpty(strSecondHandPositionAutoDetectionMaxValue) ?
                        -1 : Integer.parseInt(strSecondHandPositionAutoDetectionMaxValue);
                int minuteHandPositionAutoDetectionMaxValue = TextUtils.isEmpty(strMinuteHandPositionAutoDetectionMaxValue) ?
                        -1 : Integer.parseInt(strMinuteHandPositionAutoDetectionMaxValue);
                // Checked only after all integer columns parse, so a malformed count is reported
                // through the exception even when the date is negative.
                if (beforeDate < 0) {
                    Log.w(Log.Tag.OTHER, "Unknown value:" + line);
                    continue;
                }

                // Cloned so that add does not shift the shared calendar for later rows; beforeDate
                // 0 gives the current UTC day and 7 gives the day a week earlier.
                Calendar cal = (Calendar) currentCalender.clone();
                cal.add(Calendar.DATE, beforeDate * -1);
                long millisec = cal.getTimeInMillis();
                int date = StatusInfo.getDateFromTime(millisec);

                StatusInfo statusInfo = new StatusInfo(date);

                // Only non-negative values are stored; unset integer fields keep StatusInfo's own
                // defaults.
                if (chargePower >= 0) {
                    statusInfo.setChargePowerDa(chargePower);
                }
                if (batteryPeak >= 0) {
                    statusInfo.setBatteryPeak(batteryPeak);
                }
                if (sleepTime >= 0) {
                    statusInfo.setSleepTime(sleepTime);
                }
                if (lightCount >= 0) {
                    statusInfo.setLightCount(lightCount);
                }
                if (buzzerCount >= 0) {
                    statusInfo.setBuzzerCount(buzzerCount);
                }
                if (tideCalcCount >= 0) {
                    statusInfo.setTideCalcCount(tideCalcCount);
                }
                if (secondHandPositionAutoDetectionMaxValue >= 0) {
                    statusInfo.setSecondHandPositionAutoDetectionMaxValue(secondHandPositionAutoDetectionMaxValue);
                }
                // Presence alone decides, so "0", "false" and "x" all set the error to true; a
                // blank column never sets it to false here.
                if (!TextUtils.isEmpty(strSecondHandPositionAutoDetectionPolarityError)) {
                    statusInfo.setSecondHandPositionAutoDetectionPolarityError(true);
                }
                if (!TextUtils.isEmpty(strSecondHandPositionAutoDetectionGearError)) {
                    statusInfo.setSecondHandPositionAutoDetectionGearError(true);
                }
                if (minuteHandPositionAutoDetectionMaxValue >= 0) {
                    statusInfo.setMinuteHandPositionAutoDetectionMaxValue(minuteHandPositionAutoDetectionMaxValue);
                }
                if (!TextUtils.isEmpty(strMinuteHandPositionAutoDetectionGearError)) {
                    statusInfo.setMinuteHandPositionAutoDetectionGearError(true);
                }
                if (!TextUtils.isEmpty(strPulseControllerError)) {
                    statusInfo.setPulseControllerError(true);
                }

                // Rows reach the list only after every field is set, so a row that throws adds
                // nothing partial.
                watchStatusItemList.add(statusInfo);
            } catch (NumberFormatException e) {
                // The catch is per row, so one bad line is logged with its text and the loop
                // continues with the next.
                Log.w(Log.Tag.OTHER, "Unknown value:" + line, e);
            }
        }
        return watchStatusItemList;
    }
}
