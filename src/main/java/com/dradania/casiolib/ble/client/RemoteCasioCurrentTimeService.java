/*
 * Sets the watch's clock through a remote current-time service. It writes a 10-byte Current Time
 * value and a 2-byte Local Time Information value. Both come from TimeCorrectInfo's corrected
 * clock and the home-time city. That city is read through CityReaderWriter, or from
 * DstWatchStateValuesCreator when none is returned. Two cases decide where offsets come from. When
 * the city number is 65533, the city is taken from the OS timezone and no test location is set,
 * the device calendar's own zone and DST are used. Otherwise the city's timezone string and DST
 * rules are used. Once writeCharacteristic accepts a Current Time write, WatchInfo and today's
 * set-time count in the database are updated. Completions reach listeners through
 * onCharacteristicWrite, and rejected writes reach them with result 6.
 */
package com.dradania.casiolib.ble.client;

import android.bluetooth.BluetoothDevice;
import android.text.format.DateFormat;

import com.dradania.casiolib.airdata.dstinfo.CityInfo;
import com.dradania.casiolib.application.CasioLib;
import com.dradania.casiolib.application.DSTCityInfo;
import com.dradania.casiolib.application.WatchInfo;
import com.dradania.casiolib.ble.common.BleConstants;
import com.dradania.casiolib.gts.TimeCorrectInfo;
import com.dradania.casiolib.util.CasioLibPrefs;
import com.dradania.casiolib.util.CasioLibUtil;
import com.dradania.casiolib.util.Log;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

public class RemoteCasioCurrentTimeService extends RemoteGattServiceBase {

    /**
     * Used only by the debug log line in the static createCurrentTimeValue.
     */
    private static final CharSequence FORMAT = "yyyy\u5e74MM\u6708dd\u65e5 E\u66dc\u65e5 HH:mm z";// for debug

    /**
     * Passed in by callers and copied unchanged into byte 9 of the Current Time value.
     */
    public static final byte ADJUST_REASON_NONE = 0x00;
    public static final byte ADJUST_REASON_MANUAL_TIME_UPDATE = 0x01;
    public static final byte ADJUST_REASON_CHANGE_OF_TIMEZONE = 0x04;
    public static final byte ADJUST_REASON_DAYLIGHT_SAVINGS_TIME = 0x08;

    /**
     * Layout: bytes 0-1 year (low byte first), 2 month 1-12, 3 day, 4-6 hour/minute/second, 7
     * weekday, 8 fraction of a second, 9 adjust reason.
     */
    private static final int CT_VALUE_SIZE = 10;

    private static final int CT_YEAR_FIRST_INDEX = 0;
    private static final int CT_YEAR_SECOND_INDEX = 1;
    private static final int CT_MONTH_INDEX = 2;
    private static final int CT_DAY_INDEX = 3;
    private static final int CT_HOURS_INDEX = 4;
    private static final int CT_MINUTES_INDEX = 5;
    private static final int CT_SECONDS_INDEX = 6;
    private static final int CT_DAY_OF_WEEK_INDEX = 7;
    private static final int CT_FRACTIONS_INDEX = 8;
    private static final int CT_ADJUST_REASON_INDEX = 9;

    /**
     * java.util.Calendar counts SUNDAY=1..SATURDAY=7, but this encoding uses Monday=1..Sunday=7,
     * so the weekday has to go through a switch rather than be copied.
     */
    private static final byte CT_DAY_OF_WEEK_MONDAY = 1;
    private static final byte CT_DAY_OF_WEEK_TUESDAY = 2;
    private static final byte CT_DAY_OF_WEEK_WEDNESDAY = 3;
    private static final byte CT_DAY_OF_WEEK_THURSDAY = 4;
    private static final byte CT_DAY_OF_WEEK_FRIDAY = 5;
    private static final byte CT_DAY_OF_WEEK_SATURDAY = 6;
    private static final byte CT_DAY_OF_WEEK_SUNDAY = 7;

    /**
     * The fraction byte counts 1/256 of a second.
     */
    private static final int CT_FRACTIONS_DEVISION_NUMBER = 256;// 256 is scale
    /**
     * Local Time Information fields are in 15-minute units. For example, a zone offset of 540
     * minutes gives 36, and a DST of 60 minutes gives 4.
     */
    private static final int LTI_DEVISION_NUMBER = 15;

    /**
     * The year is split low byte first. For example, 2024 = 0x07E8 is written as 0xE8 then 0x07.
     */
    private static final int CT_YEAR_BIT_MASK = 0xff;
    private static final int CT_YEAR_FIRST_BIT_SHIFT = 0;
    private static final int CT_YEAR_SECOND_BIT_SHIFT = 8;

    private final List<IRemoteCasioCurrentTimeServiceListener> mListeners = new CopyOnWriteArrayList<>();

    /**
     * Supplies WatchInfo and the preference context. mConnectWatchClient is used only to read the
     * home-time city.
     */
    private final GattClientService mService;
    private final ConnectWatchClient mConnectWatchClient;

    /**
     * AUTO lets the city's DST rule decide (in the OS-timezone case it leaves the calendar's own
     * DST alone). DST_ON and DST_OFF force the result either way.
     */
    public enum CurrentTimeType {
        AUTO, DST_ON, DST_OFF
    }

    public interface IRemoteCasioCurrentTimeServiceListener {
        public void onWriteLocalTimeInformation(int result);
        public void onWriteCurrentTime(int result, boolean isManuallyConnected);
    }

    public RemoteCasioCurrentTimeService(BluetoothGattWrapper bluetoothGatt, CasioLibUtil.DeviceType deviceType,
                                  GattClientService service, ConnectWatchClient connectWatchClient) {
        super(bluetoothGatt, deviceType, BleConstants.GattUuid.CASIO_CURRENT_TIME_SERVICE);
        mService = service;
        mConnectWatchClient = connectWatchClient;
    }

    @Override
    public boolean onCharacteristicWrite(BleConstants.GattUuid service, BleConstants.GattUuid characteristic,
                                            int status, byte[] value) {
        // A Local Time Information completion passes its status on. A Current Time completion
        // always reports isManuallyConnected as true. Anything else returns false as not handled.
        if ((service == BleConstants.GattUuid.CASIO_CURRENT_TIME_SERVICE)
                && (characteristic == BleConstants.GattUuid.LOCAL_TIME_INFORMATION)) {
            notifyOnWriteLocalTimeInformation(status);
            return true;
        }
        if ((service == BleConstants.GattUuid.CASIO_CURRENT_TIME_SERVICE)
                && (characteristic == BleConstants.GattUuid.CURRENT_TIME)) {
            notifyOnWriteCurrentTime(status, true);
            return true;
        }
        return false;
    }

    public void addListener(IRemoteCasioCurrentTimeServiceListener listener) {
        mListeners.add(listener);
    }

    public void removeListener(IRemoteCasioCurrentTimeServiceListener listener) {
        mListeners.remove(listener);
    }

    private void notifyOnWriteLocalTimeInformation(int result) {
        for (RemoteCasioCurrentTimeService.IRemoteCasioCurrentTimeServiceListener listener : new ArrayList<>(mListeners)) {
            listener.onWriteLocalTimeInformation(result);
        }
    }

    /**
     * Runs as soon as writeCharacteristic accepts the write, before any completion callback. It
     * stores the corrected "now" as the latest set time. For part-time-link, always-connect
     * devices it adds an auto-connect history entry. It then saves the WatchInfo, adds 1 to
     * today's set-time count and writes that single status entry to the database.
     */
    private void updateWatchInfoOnWriteCurrentTime() {
        WatchInfo watchInfo = mService.getWatchInfo(getDevice());
        long now = TimeCorrectInfo.getInstance().currentTimeMillis();
        watchInfo.setTime(WatchInfo.TimeDataType.SET_TIME_LATEST, now);
        if (watchInfo.getDeviceType().isPartTimeLinkAndAlwaysConnect()) {
            watchInfo.addAutoConnectHistory();
        }
        mService.updateWatchInfo(watchInfo);
        WatchInfo.StatusInfo statusInfo = WatchInfo.StatusInfo.getTodayWatchStatus(watchInfo.getDevice());
        statusInfo.addSetTimeCount(1);
        List<WatchInfo.StatusInfo> statusInfoList = new ArrayList<>(1);
        statusInfoList.add(statusInfo);
        CasioLib.getInstance().getDBHelper().insertOrUpdateWatchStatusList(watchInfo.getDevice(), statusInfoList);
    }

    private void notifyOnWriteCurrentTime(int result, boolean isManuallyConnected) {

        for (RemoteCasioCurrentTimeService.IRemoteCasioCurrentTimeServiceListener listener : new ArrayList<>(mListeners)) {
            listener.onWriteCurrentTime(result, isManuallyConnected);
        }
    }

    /**
     * Returns a millisecond offset that every time calculation here adds to "now". It is 301 when
     * the device type needs a current-time diff and 0 otherwise.
     */
    private int getCurrentTimeWriteDiff() {

        boolean dualTimeDevice = getDeviceType().isNeedCurrentTimeDiff();

        int result;
        if (dualTimeDevice) {
            result = 301;
        } else {
            result = 0;
        }
        Log.d(Log.Tag.BLUETOOTH, "getCurrentTimeWriteDiff() ret=" + result);
        return result;
    }

    /**
     * Builds the Current Time value in the time zone and DST state chosen for the watch, then
     * hands the calendar to the static encoder.
     */
    private byte[] createCurrentTimeValue(byte adjustReason, CurrentTimeType dstType) {
        java.util.Calendar targetCalendar;

        CasioLibUtil.DeviceType deviceType = getDeviceType();
        TimeCorrectInfo timeCorrectInfo = TimeCorrectInfo.getInstance();
        DSTCityInfo cityDstInfo = CityReaderWriter.getHTCity(mConnectWatchClient);
        CityInfo cityInfo = (cityDstInfo == null) ? DstWatchStateValuesCreator.getHTCityInfo(mService) : cityDstInfo.getCityInfo();
        boolean isLocalCity = timeCorrectInfo.isCityInfoByOsTimezone();
        boolean isTestLocation = CasioLibPrefs.isUseTestLocationForHTCity(mService);

        // CreateCalendarByCityInfo
        {
            targetCalendar = timeCorrectInfo.currentCalendar();
            // In this branch the calendar keeps the device's default zone, and the write diff is
            // added before the DST adjustments.
            if ( (cityInfo.getCityNo() == 65533)
                    &&  (isLocalCity && !isTestLocation ) ) {
                // Custom city from the OS timezone: adjust by the calendar's own DST offset
                targetCalendar.add(java.util.Calendar.MILLISECOND, getCurrentTimeWriteDiff());
                // DST_OFFSET is in milliseconds and is 0 when DST is not in effect for the shifted
                // time.
                int currentDstOffset = targetCalendar.get(java.util.Calendar.DST_OFFSET);

                // DST requested but not in effect: add the city's DST difference
                if ( (currentDstOffset == 0) && (dstType == CurrentTimeType.DST_ON) ) {
                    // For example, a city DST diff of 60 minutes moves the calendar forward by
                    // 3,600,000 ms.
                    long cal_time = targetCalendar.getTimeInMillis();
                    long local_dst_value = TimeUnit.MINUTES.toMillis(cityInfo.getDstDiff(deviceType));
                    targetCalendar.setTimeInMillis(cal_time + local_dst_value);
                }
                // DST in effect but not requested: remove the calendar's DST offset
                else if ( (currentDstOffset != 0) && (dstType == CurrentTimeType.DST_OFF) ) {
                    // For example, a DST_OFFSET of 3,600,000 moves the calendar back one hour.
                    // AUTO, and any request that already matches the calendar, leave it unchanged.
                    long cal_time = targetCalendar.getTimeInMillis();
                    targetCalendar.setTimeInMillis(cal_time - currentDstOffset);
                }

            } else {
                // Use the city's timezone and add its DST difference when summer time applies
                targetCalendar.setTimeZone(TimeCorrectInfo.getCommonTimeZoneGMT(cityInfo.getTimeZoneString(deviceType)));
                // Summer time is judged at now plus the write diff, so the check uses the same
                // moment that is encoded.
                boolean isSummerTime = (dstType == CurrentTimeType.DST_ON) ||
                        ((dstType == CurrentTimeType.AUTO) && cityInfo.isSummerTime(timeCorrectInfo.currentTimeMillis() + getCurrentTimeWriteDiff(), deviceType));
                if (isSummerTime) {
                    long cal_time = targetCalendar.getTimeInMillis();
                    long local_dst_value = TimeUnit.MINUTES.toMillis(cityInfo.getDstDiff(deviceType));
                    targetCalendar.setTimeInMillis(cal_time + local_dst_value);
                }
                // Set Calendar time write diff
                targetCalendar.add(java.util.Calendar.MILLISECOND, getCurrentTimeWriteDiff());
            }
        }

        // Create value Array
        byte[] value = createCurrentTimeValue(adjustReason, targetCalendar);

        // The result is always CT_VALUE_SIZE (10) bytes.
        return value;
    }

    private static byte[] createCurrentTimeValue(byte adjustReason, java.util.Calendar calendar) {
        byte[] value = new byte[CT_VALUE_SIZE];

        // for debug
        Log.d(Log.Tag.BLUETOOTH, "createCurrentTimeValue() time=" + DateFormat.format(FORMAT, calendar));

        // The first two steps give the same split as the year example above: shift 0 and shift 8,
        // each masked to one byte.
        value[CT_YEAR_FIRST_INDEX] = (byte) ((calendar.get(java.util.Calendar.YEAR) >>> CT_YEAR_FIRST_BIT_SHIFT) & CT_YEAR_BIT_MASK);
        value[CT_YEAR_SECOND_INDEX] = (byte) ((calendar.get(java.util.Calendar.YEAR) >>> CT_YEAR_SECOND_BIT_SHIFT) & CT_YEAR_BIT_MASK);
        // Calendar months are 0-based, so January (0) is encoded as 1.
        value[CT_MONTH_INDEX] = (byte) (calendar.get(java.util.Calendar.MONTH) + 1);
        value[CT_DAY_INDEX] = (byte) calendar.get(java.util.Calendar.DAY_OF_MONTH);
        value[CT_HOURS_INDEX] = (byte) calendar.get(java.util.Calendar.HOUR_OF_DAY);
        value[CT_MINUTES_INDEX] = (byte) calendar.get(java.util.Calendar.MINUTE);
        value[CT_SECONDS_INDEX] = (byte) calendar.get(java.util.Calendar.SECOND);
        switch (calendar.get(java.util.Calendar.DAY_OF_WEEK)) {
            case java.util.Calendar.MONDAY:
                value[CT_DAY_OF_WEEK_INDEX] = CT_DAY_OF_WEEK_MONDAY;
                break;
            case java.util.Calendar.TUESDAY:
                value[CT_DAY_OF_WEEK_INDEX] = CT_DAY_OF_WEEK_TUESDAY;
                break;
            case java.util.Calendar.WEDNESDAY:
                value[CT_DAY_OF_WEEK_INDEX] = CT_DAY_OF_WEEK_WEDNESDAY;
                break;
            case java.util.Calendar.THURSDAY:
                value[CT_DAY_OF_WEEK_INDEX] = CT_DAY_OF_WEEK_THURSDAY;
                break;
            case java.util.Calendar.FRIDAY:
                value[CT_DAY_OF_WEEK_INDEX] = CT_DAY_OF_WEEK_FRIDAY;
                break;
            case java.util.Calendar.SATURDAY:
                value[CT_DAY_OF_WEEK_INDEX] = CT_DAY_OF_WEEK_SATURDAY;
                break;
            case java.util.Calendar.SUNDAY:
                value[CT_DAY_OF_WEEK_INDEX] = CT_DAY_OF_WEEK_SUNDAY;
                break;
            // 0 is written for any DAY_OF_WEEK outside the seven constants.
            default:
                value[CT_DAY_OF_WEEK_INDEX] = 0x00;
                break;
        }
        // The milliseconds are multiplied by 256, then toSeconds divides by 1000 and truncates.
        // For example, 500 ms gives 128000, then 128, and 999 ms gives 255, so the result fits in
        // an unsigned byte.
        value[CT_FRACTIONS_INDEX] = (byte) TimeUnit.MILLISECONDS.toSeconds(calendar.get(java.util.Calendar.MILLISECOND) * CT_FRACTIONS_DEVISION_NUMBER);
        value[CT_ADJUST_REASON_INDEX] = adjustReason;

        return value;
    }

    /**
     * Builds the 2-byte Local Time Information value: zone offset and DST, both in 15-minute
     * units. It also stores the minute values in WatchInfo.
     */
    private byte[] createLocalTimeInformationValue() {

        CasioLibUtil.DeviceType deviceType = getDeviceType();
        int ltiSize = 2;
        int timeZoneIndex = 0;
        int dstIndex = 1;

        byte[] value = new byte[ltiSize];

        int timeZone = 0;
        int dst = 0;

        TimeCorrectInfo timeCorrectInfo = TimeCorrectInfo.getInstance();
        DSTCityInfo cityDstInfo = CityReaderWriter.getHTCity(mConnectWatchClient);
        CityInfo cityInfo = (cityDstInfo == null) ? DstWatchStateValuesCreator.getHTCityInfo(mService) : cityDstInfo.getCityInfo();
        boolean isLocalCity = timeCorrectInfo.isCityInfoByOsTimezone();
        boolean isTestLocation = CasioLibPrefs.isUseTestLocationForHTCity(mService);

        // Same branch test as in createCurrentTimeValue, so both values come from the same source.
        if ( (cityInfo.getCityNo() == 65533)
                && (isLocalCity && !isTestLocation ) ) {
            // Get TimeInfo from calender if Local city
            java.util.Calendar calendar = timeCorrectInfo.currentCalendar();
            calendar.add(Calendar.MILLISECOND, getCurrentTimeWriteDiff());
            // Calendar offsets are in milliseconds. For example, a ZONE_OFFSET of 32,400,000
            // becomes 540 minutes.
            timeZone = (int) TimeUnit.MILLISECONDS.toMinutes(calendar.get(Calendar.ZONE_OFFSET));
            dst = (int) TimeUnit.MILLISECONDS.toMinutes(calendar.get(Calendar.DST_OFFSET));

        } else {
            // Get TimeInfo from CityInfo
            timeZone = cityInfo.getTimeZone(deviceType);
            // dst stays 0 unless the city is in summer time at now plus the write diff.
            long current_deffdiff = timeCorrectInfo.currentTimeMillis() + getCurrentTimeWriteDiff();
            if (cityInfo.isSummerTime(current_deffdiff, deviceType)) {
                // Summer Time check with current time
                dst = cityInfo.getDstDiff(deviceType);
            }
        }

        // Integer division truncates toward zero. A negative zone such as -210 minutes becomes -14
        // and is stored as a two's-complement byte.
        value[timeZoneIndex] = (byte) (timeZone / LTI_DEVISION_NUMBER);
        value[dstIndex] = (byte) (dst / LTI_DEVISION_NUMBER);

        // The provider is DEVICE whenever the city comes from the OS timezone, even if a test
        // location is in use; otherwise it is TZ_LIB.
        BluetoothDevice device = getDevice();
        WatchInfo  watchInfo = mService.getWatchInfo(device);
        watchInfo.setCtsLtiDataOnConnect(timeZone, dst,
                (isLocalCity ? WatchInfo.TzProvider.DEVICE : WatchInfo.TzProvider.TZ_LIB));

        return value;
    }

    /**
     * Uses AUTO, so the city's own summer-time rule decides DST.
     */
    public void writeCurrentTime(byte adjustReason, int instanceId) {
        writeCurrentTime(adjustReason, instanceId, CurrentTimeType.AUTO);
    }

    /**
     * When the write is accepted, only WatchInfo is updated here, and listeners wait for
     * onCharacteristicWrite. A rejected write gets no completion, so it is reported at once with
     * result 6 and isManuallyConnected false.
     */
    public void writeCurrentTime(byte adjustReason, int instanceId, CurrentTimeType dstType) {
        byte[] value = createCurrentTimeValue(adjustReason, dstType);
        boolean success = writeCharacteristic(
                BleConstants.GattUuid.CURRENT_TIME, value, instanceId, RemoteCasioAllFeaturesServer.CLASS_C_TIME_CURRENT_TIME);
        Log.d(Log.Tag.BLUETOOTH, "writeCurrentTime() success=" + success + ", dst_type=" + dstType);
        if (success) {
            updateWatchInfoOnWriteCurrentTime();
        } else {
            notifyOnWriteCurrentTime(6, false);
        }
    }

    public void writeLocalTimeInformation() {
        byte[] value = createLocalTimeInformationValue();
        // Instance id 2 is used, and unlike the Current Time write no class constant is passed.
        boolean success = writeCharacteristic(BleConstants.GattUuid.LOCAL_TIME_INFORMATION, value, 2);
        Log.d(Log.Tag.BLUETOOTH, "writeLocalTimeInformation() success=" + success);
        if (!success) {
            notifyOnWriteLocalTimeInformation(6);
        }
    }
}
