package com.dradania.casiolib.ble.client;

import android.os.Handler;
import com.dradania.casiolib.ble.common.BleConstants.GattUuid;
import com.dradania.casiolib.util.CasioLibUtil;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Remote GATT service.
 *
 * for Casio Watch Features Service.
 *
 */
public class RemoteCasioWatchFeaturesService extends RemoteGattServiceBase {

    private final GattClientService mGattClientService;
    private final Handler mServiceHandler;

    // LI result
    public static final byte WFS_LI_RESULT_SUCCESS = 0;
    /**
     * No result value 1 is defined; any failure without a known cause is reported as 2.
     */
    public static final byte WFS_LI_RESULT_FAIL_UNKNOWN = 2;
    public static final byte WFS_LI_RESULT_FAIL_NO_PRESERVED_LOCATION = 3;

    // LSRM event code define
    public static final byte WFS_LSRM_COMMAND_START_FROM_WATCH = 0;
    public static final byte WFS_LSRM_COMMAND_STOP_FROM_WATCH = 1;
    /**
     * Value 2 is not defined; the codes sent from the app start at 3.
     */
    public static final byte WFS_LSRM_COMMAND_GPS_IS_AVAILABLE_FROM_APP = 3;
    public static final byte WFS_LSRM_COMMAND_GPS_IS_NOT_AVAILABLE_FROM_APP = 4;
    public static final byte WFS_LSRM_COMMAND_DISTANCE_NOTIFICATION_FROM_APP = 5;

    // ML Command
    public static final byte WFS_ML_COMMAND_NO_FUNCTION = 0;
    /**
     * 0 means no function, so valid mission log commands run from 1 to 3.
     */
    public static final byte WFS_ML_COMMAND_START = 1;
    public static final byte WFS_ML_COMMAND_CONTINUE = 2;
    public static final byte WFS_ML_COMMAND_STOP = 3;

    // ST Command
    public static final byte WFS_ST_COMMAND_REQUEST_FROM_WATCH_AUTO = 0x00;
    public static final byte WFS_ST_COMMAND_REQUEST_FROM_APP_AUTO = 0x01;
    public static final byte WFS_ST_COMMAND_REQUEST_FROM_APP_USER = 0x02;

    // SDM Command
    public static final byte WFS_SDM_COMMAND_NOT_FINISH = 0x00;
    public static final byte WFS_SDM_COMMAND_FINISH = 0x01;
    public static final byte WFS_SDM_COMMAND_SEND_REQUEST_WRITE_LLS_AL = 0x02;

    /**
     * Starts at -1, which is outside any byte-sized command value.
     */
    private int mConvoyWriteType = -1;
    /**
     * The distance is spread over three bytes, lowest digits first: offset 0 holds the second and
     * third decimals, offset 1 the ones and first decimal, offset 2 the hundreds and tens. For
     * 123.456, offset 2 carries 1 and 2, offset 1 carries 3 and 4, and offset 0 carries 5 and 6.
     */
    private static final int WFS_STW_DISTANCE_ONES_FIRST_DECIMAL_OFFSET = 1;
    private static final int WFS_STW_DISTANCE_SECOND_THIRD_DECIMAL_OFFSET = 0;
    private static final int WFS_STW_DISTANCE_HUNDREDS_TENS_OFFSET = 2;

    // TMR notification
    public static final int WFS_TMR_HOUR_OFFSET = 0;
    public static final int WFS_TMR_MINUTE_OFFSET = 1;
    public static final int WFS_TMR_SECOND_OFFSET = 2;
    /**
     * The state byte is at offset 6, so a timer payload needs at least 7 bytes. Offsets 3 to 5
     * have no name here. The reset command value below is cast from 0xFC (252), which is out of
     * byte range, and is stored as -4.
     */
    public static final int WFS_TMR_STATE_OFFSET = 6;

    // TMR Command
    public static final byte WFS_TMR_STATE_RESET_TMR1 = (byte) 0xFC;
    // tide unit
    public static final byte WFS_TD_UNIT_TIDE_SETTINGS = 0x02;

    // Notification Manager Command
    public static final byte WFS_NM_COMMAND_START_BY_USER = 0x00;
    public static final byte WFS_NM_COMMAND_START_BY_WAKING_UP = 0x01;
    public static final byte WFS_NM_COMMAND_START_BY_RECEIVING_RESTARTED = 0x02;
    /**
     * The high nibble groups the command codes: 0x0_ starts, 0x1_ pauses, 0x2_ stops and 0x3_
     * reads or changes settings. This stop code is declared before the pause codes but is larger
     * than them.
     */
    public static final byte WFS_NM_COMMAND_STOP_BY_SET_OFF = 0x20;
    public static final byte WFS_NM_COMMAND_PAUSE_BY_DATA_TRANSFER = 0x10;
    public static final byte WFS_NM_COMMAND_PAUSE_BY_SETTING_OPERATION = 0x11;
    public static final byte WFS_NM_COMMAND_PAUSE_BY_ACTIVITY_MODE = 0x12;
    public static final byte WFS_NM_COMMAND_READ_SETTINGS = 0x30;
    public static final byte WFS_NM_COMMAND_CHANGE_SETTINGS_BY_CHANGED_LANGUAGE = 0x31;
    public static final byte WFS_NM_COMMAND_CHANGE_SETTINGS_BY_CHANGED_NOTIFICATION_PERIOD = 0x32;

    /**
     * A copy-on-write list lets listeners be added or removed while a notification loop is
     * iterating, without ConcurrentModificationException; each loop sees the list as it was when
     * the loop started.
     */
    private final List<RemoteWatchFeatureServiceListenerBase> mListeners =
            new CopyOnWriteArrayList<>();

    public RemoteCasioWatchFeaturesService(final BluetoothGattWrapper gatt, final CasioLibUtil.DeviceType deviceType,
                                           final GattClientService gattClientService, final Handler serviceHandler) {
        // The base class is bound to the watch features service UUID. onCharacteristicWrite
        // compares against the same UUID, so the two must stay the same.
        super(gatt, deviceType, GattUuid.CASIO_WATCH_FEATURES_SERVICE);

        this.mGattClientService = gattClientService;
        this.mServiceHandler = serviceHandler;
    }

    /**
     * Dispatches a write completion to the matching notify method. Returns true when the
     * characteristic belongs to this service and has a branch, and false otherwise.
     */
    @Override
    protected boolean onCharacteristicWrite(final GattUuid serviceUuid, final GattUuid characteristicUuid,
                                            final int status, final byte[] writtenData) {
        // Writes to any other service are left unhandled here, so this class reacts only to
        // characteristics of the watch features service.
        if (serviceUuid != GattUuid.CASIO_WATCH_FEATURES_SERVICE) { return false; }

        // Characteristics are matched with ==, by identity, so each GattUuid value must be one
        // shared instance; an equal but distinct object would fall through to false.
        if (characteristicUuid == GattUuid.CASIO_DESTINATION_OF_KEY_COMMANDER) {
            // Only this branch and the BLE setting branch pass a second argument, always true
            // here.
            notifyOnWriteWfsDestinationOfKeyCommander(status, true);
            return true;
        } else if (characteristicUuid == GattUuid.CASIO_DST_FLAG) {
            notifyOnWriteWfsDstFlag(status);
            return true;
        } else if (characteristicUuid == GattUuid.CASIO_SETTING_FOR_BLE) {
            notifyOnWriteWfsSettingForBLE(status, true);
            return true;
        } else if (characteristicUuid == GattUuid.CASIO_SETTING_FOR_ALM) {
            notifyOnWriteWfsSettingForALM(status);
            return true;
        } else if (characteristicUuid == GattUuid.CASIO_SETTING_FOR_TMR) {
            notifyOnWriteWfsSettingForTMR(status);
            return true;
        } else if (characteristicUuid == GattUuid.CASIO_SETTING_FOR_BASIC) {
            notifyOnWriteWfsSettingForBasic(status);
            return true;
        } else if (characteristicUuid == GattUuid.CASIO_SETTING_FOR_HAND_SET) {
            notifyOnWriteWfsSettingForHandSet(status);
            return true;
        } else if (characteristicUuid == GattUuid.CASIO_SETTING_FOR_STW) {
            notifyOnWriteWfsSettingForSTW(status);
            return true;
        } else if (characteristicUuid == GattUuid.CASIO_DATA_REQUEST_SP) {
            notifyOnWriteWfsDataRequestSP(status);
            return true;
        } else if (characteristicUuid == GattUuid.CASIO_CONVOY) {
            notifyOnWriteWfsConvoy(status);
            return true;
        } else if (characteristicUuid == GattUuid.CASIO_DST_WATCH_STATE) {
            notifyOnWriteWfsDstWatchState(status);
            return true;
        } else if (characteristicUuid == GattUuid.CASIO_DST_SETTING) {
            notifyOnWriteWfsDstSetting(status);
            return true;
        } else if (characteristicUuid == GattUuid.CASIO_CITY_NAME) {
            // City name, all features, multiple all features, tide data and correct sensor pass
            // the written bytes on with the status; every other branch passes only the status.
            notifyOnWriteWfsCityName(status, writtenData);
            return true;
        } else if (characteristicUuid == GattUuid.CASIO_VERSION_INFORMATION) {
            notifyOnWriteWfsVersionInformation(status);
            return true;
        } else if (characteristicUuid == GattUuid.CASIO_DST_TRANSACTION) {
            notifyOnWriteWfsDstTransaction(status);
            return true;
        } else if (characteristicUuid == GattUuid.CASIO_APP_INFORMATION) {
            notifyOnWriteWfsAppInformation(status);
            return true;
        } else if (characteristicUuid == GattUuid.CASIO_WATCH_NAME) {
            notifyOnWriteWfsWatchName(status);
            return true;
        } else if (characteristicUuid == GattUuid.CASIO_READ_REQUEST_FOR_ALL_FEATURES) {
            notifyOnWriteWfsReadRequestForAllFeatures(status);
            return true;
        } else if (characteristicUuid == GattUuid.CASIO_ALL_FEATURES) {
            notifyOnWriteWfsAllFeatures(status, writtenData);
            return true;
        } else if (characteristicUuid == GattUuid.CASIO_MULTIPLE_READ_REQUEST_FOR_ALL_FEATURES) {
            notifyOnWriteWfsMultipleReadRequestForAllFeatures(status);
            return true;
        } else if (characteristicUuid == GattUuid.CASIO_MULTIPLE_ALL_FEATURES) {
            notifyOnWriteWfsMultipleAllFeatures(status, writtenData);
            return true;
        } else if (characteristicUuid == GattUuid.CASIO_LOCATION_AND_RADIO_INFORMATION) {
            notifyOnWriteWfsLocationAndRadioInformation(status);
            return true;
        } else if (characteristicUuid == GattUuid.CASIO_LEAP_SECOND_INFORMATION) {
            notifyOnWriteWfsLeapSecondInformation(status);
            return true;
        } else if (characteristicUuid == GattUuid.CASIO_SETTING_FOR_STW_TARGET_TIME) {
            notifyOnWriteWfsSettingForSTWTargetTime(status);
            return true;
        } else if (characteristicUuid == GattUuid.CASIO_SETTING_FOR_PROGRAM_TMR) {
            notifyOnWriteWfsSettingForProgramTMR(status);
            return true;
        } else if (characteristicUuid == GattUuid.CASIO_SETTING_FOR_STW_CONNECTION_PARAMETER) {
            notifyOnWriteWfsSettingForSTWConnectionParameter(status);
            return true;
        } else if (characteristicUuid == GattUuid.CASIO_SETTING_FOR_EXERCISE) {
            notifyOnWriteWfsSettingForExercise(status);
            return true;
        } else if (characteristicUuid == GattUuid.CASIO_TIDE_DATA) {
            notifyOnWriteWfsTideData(status, writtenData);
            return true;
        } else if (characteristicUuid == GattUuid.CASIO_SETTING_FOR_SENSOR) {
            notifyOnWriteWfsSettingForSensor(status);
            return true;
        } else if (characteristicUuid == GattUuid.CASIO_REMINDER_NAME) {
            notifyOnWriteWfsReminderName(status);
            return true;
        } else if (characteristicUuid == GattUuid.CASIO_SETTING_FOR_REMINDER) {
            notifyOnWriteWfsSettingForReminder(status);
            return true;
        } else if (characteristicUuid == GattUuid.CASIO_COUNT_DOWN_ALARM_NAME) {
            notifyOnWriteWfsCountDownAlarmName(status);
            return true;
        } else if (characteristicUuid == GattUuid.CASIO_SETTING_FOR_COUNT_DOWN_ALARM) {
            notifyOnWriteWfsSettingForCountDownAlarm(status);
            return true;
        } else if (characteristicUuid == GattUuid.CASIO_SETTING_FOR_STW_TARGET_LAST_TIME) {
            notifyOnWriteWfsSettingForSTWTargetLastTime(status);
            return true;
        } else if (characteristicUuid == GattUuid.CASIO_LOCATION_INDICATOR) {
            notifyOnWriteWfsLocationIndicator(status);
            return true;
        } else if (characteristicUuid == GattUuid.CASIO_CORRECT_SENSOR) {
            notifyOnWriteWfsCorrectSensor(status, writtenData);
            return true;
        } else if (characteristicUuid == GattUuid.CASIO_MISSION_LOG) {
            notifyOnWriteWfsMissionLog(status);
            return true;
        } else if (characteristicUuid == GattUuid.CASIO_SETTING_FOR_MODE_CUSTOMIZE) {
            notifyOnWriteWfsSettingForModeCustomize(status);
            return true;
        } else if (characteristicUuid == GattUuid.CASIO_CURRENT_TIME_MANAGER) {
            notifyOnWriteWfsCurrentTimeManager(status);
            return true;
        } else if (characteristicUuid == GattUuid.CASIO_CONNECTION_PARAMETER_MANAGER) {
            notifyOnWriteWfsConnectionParameterManager(status);
            return true;
        } else if(characteristicUuid == GattUuid.CASIO_ADVERTISE_PARAMETER_MANAGER) {
            notifyOnWriteWfsAdvertiseParameterManager(status);
            return true;
        } else if(characteristicUuid == GattUuid.CASIO_SETTING_FOR_SCHEDULE_TIMER) {
            notifyOnWriteWfsSettingForScheduleTimer(status);
            return true;
        } else if(characteristicUuid == GattUuid.CASIO_NOTIFICATION_MANAGER) {
            notifyOnWriteWfsNotificationManager(status);
            return true;
        } else if(characteristicUuid == GattUuid.CASIO_NOTIFICATION) {
            notifyOnWriteWfsNotification(status);
            return true;
        } else if(characteristicUuid == GattUuid.CASIO_SETTING_FOR_RUN_MODE_FACE) {
            notifyOnWriteWfsSettingForRunModeFace(status);
            return true;
        } else if(characteristicUuid == GattUuid.CASIO_SETTING_FOR_CUSTOM_ALERT) {
            notifyOnWriteWfsSettingForCustomAlert(status);
            return true;
        } else if(characteristicUuid == GattUuid.CASIO_SETTING_FOR_RUN_MEASUREMENT) {
            notifyOnWriteWfsSettingForRunMeasurement(status);
            return true;
        } else if(characteristicUuid == GattUuid.CASIO_SETTING_FOR_HEART_RATE_MONITOR) {
            notifyOnWriteWfsSettingForHeartRateMonitor(status);
            return true;
        } else if(characteristicUuid == GattUuid.CASIO_SETTING_FOR_NOTIFICATION_METHOD) {
            notifyOnWriteWfsSettingForNotificationMethod(status);
            return true;
        } else if(characteristicUuid == GattUuid.CASIO_SETTING_FOR_TARGET_VALUE) {
            notifyOnWriteWfsSettingForTargetValue(status);
            return true;
        } else if(characteristicUuid == GattUuid.CASIO_TIMER_NAME) {
            notifyOnWriteWfsTimerName(status);
            return true;
        } else if(characteristicUuid == GattUuid.CASIO_SETTING_FOR_USER_PROFILE) {
            notifyOnWriteWfsSettingForUserProfile(status);
            return true;
        } else if(characteristicUuid == GattUuid.CASIO_SETTING_FOR_MARKING_NAVI_POINT) {
            notifyOnWriteWfsSettingForMarkingNaviPoint(status);
            return true;
        } else if(characteristicUuid == GattUuid.CASIO_LOCATION_SERVICE_FOR_RUN_MODE) {
            notifyOnWriteLocationServiceForRunMode(status);
            return true;
        } else if(characteristicUuid == GattUuid.CASIO_CONNECTION_CHECK) {
            notifyOnWriteWfsConnectionCheck(status);
            return true;
        } else if(characteristicUuid == GattUuid.CASIO_SETTING_FOR_MODE_CUSTOMIZE_2) {
            notifyOnWriteWfsSettingForModeCustomize2(status);
            return true;
        } else if(characteristicUuid == GattUuid.CASIO_SETTING_FOR_FISH) {
            notifyOnWriteWfsSettingForFish(status);
            return true;
        }

        // A characteristic of this service with no branch above is reported as not handled, so a
        // newly added characteristic needs its own branch.
        return false;
    }
}
