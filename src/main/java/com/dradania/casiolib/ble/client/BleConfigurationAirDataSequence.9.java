package com.dradania.casiolib.ble.client;

import android.os.Handler;
import com.dradania.casiolib.application.WatchInfo;
import com.dradania.casiolib.ble.common.BleConstants;
import com.dradania.casiolib.util.CasioLibUtil;
import com.dradania.casiolib.util.Log;

/**
 * Each request posts its own message id to the current handler when the setting is not
 * supported by the device; message 999 is posted when cached data is missing, or after a
 * delay when no result has arrived.
 */
public class BleConfigurationAirDataSequence {

    /**
     * Delay before message 999 is posted when no result has arrived; every request method in this
     * class uses this same value.
     */
    private static final long BLE_RESULT_TIMEOUT_TIME;

    // members for processing

    private volatile Handler mCurrentHandler = null;
    /**
     * Every read and write below goes through this service; the sequence itself keeps no result
     * state, only handler messages.
     */
    private final RemoteCasioWatchFeaturesService mWatchFeaturesService;
    /**
     * Write requests take their payload from this watch's remote value cache, so the value must be
     * cached before a write is requested.
     */
    private final WatchInfo mWatchInfo;

    // for disable setting
    private final CasioLibUtil.DeviceType mDeviceType;

    // =============================================================================================
    private void requestWriteTimerName( byte unit ) {
        // Writes the cached timer name for the given unit. The handler sees 51 at once if timer
        // names are disabled, or 999 at once if nothing is cached for the unit. Otherwise the
        // write is sent and 999 is scheduled as a timeout.
        Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - requestWriteTimerName() unit=" + unit);

        // The volatile handler is read once so every message from this call goes to the same
        // handler, even if another thread replaces the field meanwhile. It must be non-null here,
        // since every path sends on it.
        final Handler current = mCurrentHandler;
        final CasioLibUtil.DeviceType deviceType = mDeviceType;
        // A null device type counts as supporting the setting, so the request goes ahead. Only a
        // known type that reports the setting disabled is cut short.
        if (   ( deviceType != null )
            && ( !deviceType.isEnableTimerNameSetting() ) ) {
            // The request's own id is posted at once to signal that the device does not support
            // the setting; no BLE traffic happens and no timeout is scheduled.
            current.sendEmptyMessage(51);
            return;
        }

        final byte[] timerNameData = mWatchInfo.getRemoteValueCache().getTimerNameValue( unit );
        if( timerNameData == null ) {
            Log.w(Log.Tag.BLUETOOTH, "no Timer Name data");
            // A missing cache entry is reported at once as 999, the same id a timeout uses, so the
            // receiver cannot tell the two apart. Nothing is sent to the watch.
            current.sendEmptyMessage(999);
            return;
        }

        // The request is issued before the timeout is considered, and the hasMessages check below
        // depends on that order. Swapping them would post 999 even when the id is already queued.
        mWatchFeaturesService.writeCasioTimerName(timerNameData);
        // If a message with this request's id is already queued by the time the write call
        // returns, no timeout is scheduled, so a 999 cannot follow that message. Otherwise 999 is
        // posted after BLE_RESULT_TIMEOUT_TIME unless it is removed from the handler first.
        if( !current.hasMessages( 51 ) ) {
            current.sendEmptyMessageDelayed( 999, BLE_RESULT_TIMEOUT_TIME );
        }
    }

    /**
     * Reads need no cached data, so the only early exit is the device-type check, reported as 52.
     * All read methods below follow this pattern.
     */
    private void requestReadSettingForExercise() {
        Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - requestReadSettingForExercise()");

        final Handler current = mCurrentHandler;
        final CasioLibUtil.DeviceType deviceType = mDeviceType;
        if (   ( deviceType != null )
            && ( !deviceType.isEnableExerciseSetting() ) ) {
            current.sendEmptyMessage(52);
            return;
        }

        mWatchFeaturesService.readCasioSettingForExercise();
        if( !current.hasMessages( 52 ) ) {
            current.sendEmptyMessageDelayed( 999, BLE_RESULT_TIMEOUT_TIME );
        }
    }

    /**
     * Read and write of the exercise setting share isEnableExerciseSetting but report with
     * different ids, 52 and 53.
     */
    private void requestWriteSettingForExercise() {
        Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - requestWriteSettingForExercise()");

        final Handler current = mCurrentHandler;
        final CasioLibUtil.DeviceType deviceType = mDeviceType;
        if (   ( deviceType != null )
            && ( !deviceType.isEnableExerciseSetting() ) ) {
            current.sendEmptyMessage(53);
            return;
        }

        // The payload is the whole cached value of the exercise setting characteristic, looked up
        // by service and characteristic UUID.
        byte[] exerciseData = mWatchInfo.getRemoteValueCache().get( BleConstants.GattUuid.CASIO_WATCH_FEATURES_SERVICE, BleConstants.GattUuid.CASIO_SETTING_FOR_EXERCISE );
        if( exerciseData == null ) {
            Log.w(Log.Tag.BLUETOOTH, "no Exercise data");
            current.sendEmptyMessage(999);
            return;
        }

        mWatchFeaturesService.writeCasioSettingForExercise(exerciseData);
        if( !current.hasMessages( 53 ) ) {
            current.sendEmptyMessageDelayed( 999, BLE_RESULT_TIMEOUT_TIME );
        }
    }

    /**
     * The unit is passed straight to the service for reads; for writes it only selects which
     * cached value is sent.
     */
    private void requestReadTideData( byte unit ) {
        Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - requestReadTideData() unit=" + unit);

        final Handler current = mCurrentHandler;
        final CasioLibUtil.DeviceType deviceType = mDeviceType;
        if (   ( deviceType != null )
            && ( !deviceType.isEnableTideData() ) ) {
            current.sendEmptyMessage(54);
            return;
        }

        mWatchFeaturesService.readCasioTideData(unit);
        if( !current.hasMessages( 54 ) ) {
            current.sendEmptyMessageDelayed( 999, BLE_RESULT_TIMEOUT_TIME );
        }
    }

    private void requestWriteTideData( byte unit ) {
        Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - requestWriteTideData() unit=" + unit);

        final Handler current = mCurrentHandler;
        final CasioLibUtil.DeviceType deviceType = mDeviceType;
        if (   ( deviceType != null )
            && ( !deviceType.isEnableTideData() ) ) {
            current.sendEmptyMessage(55);
            return;
        }

        // The cache is looked up per unit, so a missing value for this unit gives 999 even when
        // other units are cached.
        final byte[] tideData = mWatchInfo.getRemoteValueCache().getTideDataValue( unit );
        if( tideData == null ) {
            Log.w(Log.Tag.BLUETOOTH, "no Tide Data data");
            current.sendEmptyMessage(999);
            return;
        }

        mWatchFeaturesService.writeCasioTideData(tideData);
        if( !current.hasMessages( 55 ) ) {
            current.sendEmptyMessageDelayed( 999, BLE_RESULT_TIMEOUT_TIME );
        }
    }

    /**
     * Reminder name and setting-for-reminder requests, ids 56 to 59, all depend on
     * isEnableReminderSetting.
     */
    private void requestReadReminderName( byte unit ) {
        Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - requestReadReminderName() unit=" + unit);

        final Handler current = mCurrentHandler;
        final CasioLibUtil.DeviceType deviceType = mDeviceType;
        if (   ( deviceType != null )
            && ( !deviceType.isEnableReminderSetting() ) ) {
            current.sendEmptyMessage(56);
            return;
        }

        mWatchFeaturesService.readCasioReminderName(unit);
        if( !current.hasMessages( 56 ) ) {
            current.sendEmptyMessageDelayed( 999, BLE_RESULT_TIMEOUT_TIME );
        }
    }

    private void requestWriteReminderName( byte unit ) {
        Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - requestWriteReminderName() unit=" + unit);

        final Handler current = mCurrentHandler;
        final CasioLibUtil.DeviceType deviceType = mDeviceType;
        if (   ( deviceType != null )
            && ( !deviceType.isEnableReminderSetting() ) ) {
            current.sendEmptyMessage(57);
            return;
        }

        // The name is taken from the cache for this unit; the unit itself is not passed to
        // writeCasioReminderName.
        final byte[] reminderNameData = mWatchInfo.getRemoteValueCache().getReminderNameValue( unit );
        if( reminderNameData == null ) {
            Log.w(Log.Tag.BLUETOOTH, "no Reminder Name data");
            current.sendEmptyMessage(999);
            return;
        }

        mWatchFeaturesService.writeCasioReminderName(reminderNameData);
        if( !current.hasMessages( 57 ) ) {
            current.sendEmptyMessageDelayed( 999, BLE_RESULT_TIMEOUT_TIME );
        }
    }

    private void requestReadSettingForReminder( byte unit ) {
        Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - requestReadSettingForReminder() unit=" + unit);

        final Handler current = mCurrentHandler;
        final CasioLibUtil.DeviceType deviceType = mDeviceType;
        if (   ( deviceType != null )
            && ( !deviceType.isEnableReminderSetting() ) ) {
            current.sendEmptyMessage(58);
            return;
        }

        mWatchFeaturesService.readCasioSettingForReminder(unit);
        if( !current.hasMessages( 58 ) ) {
            current.sendEmptyMessageDelayed( 999, BLE_RESULT_TIMEOUT_TIME );
        }
    }

    private void requestWriteSettingForReminder( byte unit ) {
        Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - requestWriteSettingForReminder() unit=" + unit);

        final Handler current = mCurrentHandler;
        final CasioLibUtil.DeviceType deviceType = mDeviceType;
        if (   ( deviceType != null )
            && ( !deviceType.isEnableReminderSetting() ) ) {
            current.sendEmptyMessage(59);
            return;
        }

        final byte[] settingReminderData = mWatchInfo.getRemoteValueCache().getSettingForReminderValue( unit );
        if( settingReminderData == null ) {
            Log.w(Log.Tag.BLUETOOTH, "no Setting for Reminder data");
            current.sendEmptyMessage(999);
            return;
        }

        mWatchFeaturesService.writeCasioSettingForReminder(settingReminderData);
        if( !current.hasMessages( 59 ) ) {
            current.sendEmptyMessageDelayed( 999, BLE_RESULT_TIMEOUT_TIME );
        }
    }

    private void requestReadSettingForRunModeFace() {
        Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - requestReadSettingForRunModeFace()");

        final Handler current = mCurrentHandler;
        final CasioLibUtil.DeviceType deviceType = mDeviceType;
        if (   ( deviceType != null )
            && ( !deviceType.isEnableRunModeFaceSetting() ) ) {
            current.sendEmptyMessage(60);
            return;
        }

        mWatchFeaturesService.readCasioSettingForRunModeFace();
        if( !current.hasMessages( 60 ) ) {
            current.sendEmptyMessageDelayed( 999, BLE_RESULT_TIMEOUT_TIME );
        }
    }

    private void requestWriteSettingForRunModeFace() {
        Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - requestWriteSettingForRunModeFace()");

        final Handler current = mCurrentHandler;
        final CasioLibUtil.DeviceType deviceType = mDeviceType;
        if (   ( deviceType != null )
            && ( !deviceType.isEnableRunModeFaceSetting() ) ) {
            current.sendEmptyMessage(61);
            return;
        }

        byte[] runModeFaceData = mWatchInfo.getRemoteValueCache().get( BleConstants.GattUuid.CASIO_WATCH_FEATURES_SERVICE, BleConstants.GattUuid.CASIO_SETTING_FOR_RUN_MODE_FACE );
        if( runModeFaceData == null ) {
            Log.w(Log.Tag.BLUETOOTH, "no RunModeFace data");
            current.sendEmptyMessage(999);
            return;
        }

        mWatchFeaturesService.writeCasioSettingForRunModeFace(runModeFaceData);
        if( !current.hasMessages( 61 ) ) {
            current.sendEmptyMessageDelayed( 999, BLE_RESULT_TIMEOUT_TIME );
        }
    }

    private void requestReadSettingForCustomAlert() {
        Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - requestReadSettingForCustomAlert()");

        final Handler current = mCurrentHandler;
        final CasioLibUtil.DeviceType deviceType = mDeviceType;
        if (   ( deviceType != null )
            && ( !deviceType.isEnableCustomAlertSetting() ) ) {
            current.sendEmptyMessage(62);
            return;
        }

        mWatchFeaturesService.readCasioSettingForCustomAlert();
        if( !current.hasMessages( 62 ) ) {
            current.sendEmptyMessageDelayed( 999, BLE_RESULT_TIMEOUT_TIME );
        }
    }

    private void requestWriteSettingForCustomAlert() {
        Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - requestWriteSettingForCustomAlert()");

        final Handler current = mCurrentHandler;
        final CasioLibUtil.DeviceType deviceType = mDeviceType;
        if (   ( deviceType != null )
            && ( !deviceType.isEnableCustomAlertSetting() ) ) {
            current.sendEmptyMessage(63);
            return;
        }

        byte[] customAlertData = mWatchInfo.getRemoteValueCache().get(BleConstants.GattUuid.CASIO_WATCH_FEATURES_SERVICE, BleConstants.GattUuid.CASIO_SETTING_FOR_CUSTOM_ALERT);
        if( customAlertData == null ) {
            Log.w(Log.Tag.BLUETOOTH, "no CustomAlert data");
            current.sendEmptyMessage(999);
            return;
        }

        mWatchFeaturesService.writeCasioSettingForCustomAlert(customAlertData);
        if( !current.hasMessages( 63 ) ) {
            current.sendEmptyMessageDelayed( 999, BLE_RESULT_TIMEOUT_TIME );
        }
    }

    private void requestReadSettingForRunMeasurement() {
        Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - requestReadSettingForRunMeasurement()");

        final Handler current = mCurrentHandler;
        final CasioLibUtil.DeviceType deviceType = mDeviceType;
        if (   ( deviceType != null )
            && ( !deviceType.isEnableRunMeasurementSetting() ) ) {
            current.sendEmptyMessage(64);
            return;
        }

        mWatchFeaturesService.readCasioSettingForRunMeasurement();
        if( !current.hasMessages( 64 ) ) {
            current.sendEmptyMessageDelayed( 999, BLE_RESULT_TIMEOUT_TIME );
        }
    }

    private void requestWriteSettingForRunMeasurement() {
        Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - requestWriteSettingForRunMeasurement()");

        final Handler current = mCurrentHandler;
        final CasioLibUtil.DeviceType deviceType = mDeviceType;
        if (   ( deviceType != null )
            && ( !deviceType.isEnableRunMeasurementSetting() ) ) {
            current.sendEmptyMessage(65);
            return;
        }

        byte[] runMeasurementData = mWatchInfo.getRemoteValueCache().get(BleConstants.GattUuid.CASIO_WATCH_FEATURES_SERVICE, BleConstants.GattUuid.CASIO_SETTING_FOR_RUN_MEASUREMENT);
        if( runMeasurementData == null ) {
            Log.w(Log.Tag.BLUETOOTH, "no RunMeasurement data");
            current.sendEmptyMessage(999);
            return;
        }

        mWatchFeaturesService.writeCasioSettingForRunMeasurement(runMeasurementData);
        if( !current.hasMessages( 65 ) ) {
            current.sendEmptyMessageDelayed( 999, BLE_RESULT_TIMEOUT_TIME );
        }
    }

    private void requestReadSettingForHeartRateMonitor() {
        Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - requestReadSettingForHeartRateMonitor()");

        final Handler current = mCurrentHandler;
        final CasioLibUtil.DeviceType deviceType = mDeviceType;
        if (   ( deviceType != null )
            && ( !deviceType.isEnableHeartRateMonitorSetting() ) ) {
            current.sendEmptyMessage(66);
            return;
        }

        mWatchFeaturesService.readCasioSettingForHeartRateMonitor();
        if( !current.hasMessages( 66 ) ) {
            current.sendEmptyMessageDelayed( 999, BLE_RESULT_TIMEOUT_TIME );
        }
    }

    private void requestWriteSettingForHeartRateMonitor() {
        Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - requestWriteSettingForHeartRateMonitor()");

        final Handler current = mCurrentHandler;
        final CasioLibUtil.DeviceType deviceType = mDeviceType;
        if (   ( deviceType != null )
            && ( !deviceType.isEnableHeartRateMonitorSetting() ) ) {
            current.sendEmptyMessage(67);
            return;
        }

        byte[] heartRateMonitorData = mWatchInfo.getRemoteValueCache().get(BleConstants.GattUuid.CASIO_WATCH_FEATURES_SERVICE, BleConstants.GattUuid.CASIO_SETTING_FOR_HEART_RATE_MONITOR);
        if( heartRateMonitorData == null ) {
            Log.w(Log.Tag.BLUETOOTH, "no HeartRateMonitor data");
            current.sendEmptyMessage(999);
            return;
        }

        mWatchFeaturesService.writeCasioSettingForHeartRateMonitor(heartRateMonitorData);
        if( !current.hasMessages( 67 ) ) {
            current.sendEmptyMessageDelayed( 999, BLE_RESULT_TIMEOUT_TIME );
        }
    }

    private void requestReadSettingForNotificationMethod() {
        Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - requestReadSettingForNotificationMethod()");

        final Handler current = mCurrentHandler;
        final CasioLibUtil.DeviceType deviceType = mDeviceType;
        if (   ( deviceType != null )
            && ( !deviceType.isEnableNotificationMethodSetting() ) ) {
            current.sendEmptyMessage(68);
            return;
        }

        mWatchFeaturesService.readCasioSettingForNotificationMethod();
        if( !current.hasMessages( 68 ) ) {
            current.sendEmptyMessageDelayed( 999, BLE_RESULT_TIMEOUT_TIME );
        }
    }

    private void requestWriteSettingForNotificationMethod() {
        Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - requestWriteSettingForNotificationMethod()");

        final Handler current = mCurrentHandler;
        final CasioLibUtil.DeviceType deviceType = mDeviceType;
        if (   ( deviceType != null )
            && ( !deviceType.isEnableNotificationMethodSetting() ) ) {
            current.sendEmptyMessage(69);
            return;
        }

        byte[] notificationMethodData = mWatchInfo.getRemoteValueCache().get(BleConstants.GattUuid.CASIO_WATCH_FEATURES_SERVICE, BleConstants.GattUuid.CASIO_SETTING_FOR_NOTIFICATION_METHOD);
        if( notificationMethodData == null ) {
            Log.w(Log.Tag.BLUETOOTH, "no NotificationMethod data");
            current.sendEmptyMessage(999);
            return;
        }

        mWatchFeaturesService.writeCasioSettingForNotificationMethod(notificationMethodData);
        if( !current.hasMessages( 69 ) ) {
            current.sendEmptyMessageDelayed( 999, BLE_RESULT_TIMEOUT_TIME );
        }
    }

    private void requestReadNotificationManager() {
        Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - requestReadNotificationManager()");

        final Handler current = mCurrentHandler;
        final CasioLibUtil.DeviceType deviceType = mDeviceType;
        if (   ( deviceType != null )
            && ( !deviceType.isEnableNotificationManager() ) ) {
            current.sendEmptyMessage(70);
            return;
        }

        mWatchFeaturesService.readCasioNotificationManager();
        if( !current.hasMessages( 70 ) ) {
            current.sendEmptyMessageDelayed( 999, BLE_RESULT_TIMEOUT_TIME );
        }
    }

    /**
     * Unlike the other writes, this one changes the payload before sending it: command 0x31 is set
     * in the cached Notification Manager value.
     */
    private void requestWriteNotificationManager() {
        Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - requestWriteNotificationManager()");

        final Handler current = mCurrentHandler;
        final CasioLibUtil.DeviceType deviceType = mDeviceType;
        if (   ( deviceType != null )
            && ( !deviceType.isEnableNotificationManager() ) ) {
            current.sendEmptyMessage(71);
            return;
        }

        // The value is the cached CASIO_NOTIFICATION_MANAGER characteristic; 999 follows at once
        // if it is absent.
        byte[] notificationMethodData = mWatchInfo.getRemoteValueCache().get(BleConstants.GattUuid.CASIO_WATCH_FEATURES_SERVICE, BleConstants.GattUuid.CASIO_NOTIFICATION_MANAGER);
        if( notificationMethodData == null ) {
            Log.w(Log.Tag.BLUETOOTH, "no NotificationMethod data");
            current.sendEmptyMessage(999);
            return;
        }

        // set the request command into the cached value before writing it
        byte command = 0x31;
        // The command must be set on the array before writeCasioNotificationManager below, because
        // that same array is what gets written.
        RemoteCasioWatchFeaturesService.setNotificationManagerCommand(notificationMethodData, command);

        mWatchFeaturesService.writeCasioNotificationManager(notificationMethodData);
        if( !current.hasMessages( 71 ) ) {
            current.sendEmptyMessageDelayed( 999, BLE_RESULT_TIMEOUT_TIME );
        }
    }

    /**
     * Id 72 reports the target value setting as unsupported; like the other reads, it needs no
     * cached data.
     */
    private void requestReadSettingForTargetValue() {
        Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - requestReadSettingForTargetValue()");

        final Handler current = mCurrentHandler;
        final CasioLibUtil.DeviceType deviceType = mDeviceType;
        if (   ( deviceType != null )
            && ( !deviceType.isEnableTargetValueSetting() ) ) {
            current.sendEmptyMessage(72);
            return;
        }

        mWatchFeaturesService.readCasioSettingForTargetValue();
        if( !current.hasMessages( 72 ) ) {
            current.sendEmptyMessageDelayed( 999, BLE_RESULT_TIMEOUT_TIME );
        }
    }


}
