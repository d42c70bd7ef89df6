package com.dradania.casiolib.ble.client;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import com.dradania.casiolib.ble.common.BleConstants;
import com.dradania.casiolib.util.CasioLibUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Routes GATT read, notification and descriptor-write callbacks for the CASIO watch features
 * service to the registered listeners. Each handler returns true when it handled the callback and
 * false otherwise, including for any other service.
 */
public class RemoteCasioWatchFeaturesService extends RemoteGattServiceBase {

    /**
     * Used only for the pre-alpha check and the diagnostic message on STW control changes.
     */
    private final GattClientService mGattClientService;
    // Write type to restore on the convoy characteristic after its descriptor write; -1 when none is pending
    private int mConvoyWriteType = -1;
    /**
     * A copy-on-write list, so listeners can be added or removed from any thread, even while a
     * notification round is running.
     */
    private final List<RemoteWatchFeatureServiceListenerBase> mListeners = new CopyOnWriteArrayList<>();

    /**
     * Maps each readable characteristic of this service to its listener callback, passing the GATT
     * status and raw value through unchanged. The value may be null and is not checked here,
     * except for the key commander address. An unknown characteristic returns false.
     */
    @Override
    protected boolean onCharacteristicRead(BleConstants.GattUuid serviceUuid, BleConstants.GattUuid characteristicUuid, int status, byte[] value) {
        // Identity comparison works because the UUIDs are enum constants. A characteristic of the
        // same name under another service is never matched.
        if (serviceUuid == BleConstants.GattUuid.CASIO_WATCH_FEATURES_SERVICE) {
            if (characteristicUuid == BleConstants.GattUuid.CASIO_DESTINATION_OF_KEY_COMMANDER) {
                // A null value gives a null address instead of being passed to the string
                // conversion.
                final String address = value == null ? null : CasioLibUtil.toString(value);
                // The read path always reports isCccInRemote as true.
                notifyOnReadWfsDestinationOfKeyCommander(status, address, true);
                return true;
            }
            if (characteristicUuid == BleConstants.GattUuid.CASIO_DST_FLAG) {
                notifyOnReadWfsDstFlag(status, value);
                return true;
            }
            if (characteristicUuid == BleConstants.GattUuid.CASIO_BLE_FEATURES) {
                notifyOnReadWfsBLEFeatures(status, value);
                return true;
            }
            if (characteristicUuid == BleConstants.GattUuid.CASIO_SETTING_FOR_BLE) {
                notifyOnReadWfsSettingForBLE(status, value, true);
                return true;
            }
            if (characteristicUuid == BleConstants.GattUuid.CASIO_SETTING_FOR_ALM) {
                notifyOnReadWfsSettingForALM(status, value);
                return true;
            }
            if (characteristicUuid == BleConstants.GattUuid.CASIO_SETTING_FOR_TMR) {
                notifyOnReadWfsSettingForTMR(status, value);
                return true;
            }
            if (characteristicUuid == BleConstants.GattUuid.CASIO_SETTING_FOR_BASIC) {
                notifyOnReadWfsSettingForBasic(status, value);
                return true;
            }
            if (characteristicUuid == BleConstants.GattUuid.CASIO_SETTING_FOR_STW) {
                // The STW setting, app information and watch name reads go through local handlers
                // rather than a direct listener notification.
                onReadWfsSettingForSTW(status, value);
                return true;
            }
            if (characteristicUuid == BleConstants.GattUuid.CASIO_DST_WATCH_STATE) {
                notifyOnReadWfsDstWatchState(status, value);
                return true;
            }
            if (characteristicUuid == BleConstants.GattUuid.CASIO_DST_SETTING) {
                notifyOnReadWfsDstSetting(status, value);
                return true;
            }
            if (characteristicUuid == BleConstants.GattUuid.CASIO_CITY_NAME) {
                notifyOnReadWfsCityName(status, value);
                return true;
            }
            if (characteristicUuid == BleConstants.GattUuid.CASIO_VERSION_INFORMATION) {
                notifyOnReadWfsVersionInformation(status, value);
                return true;
            }
            if (characteristicUuid == BleConstants.GattUuid.CASIO_APP_INFORMATION) {
                onReadWfsAppInformation(status, value);
                return true;
            }
            if (characteristicUuid == BleConstants.GattUuid.CASIO_WATCH_NAME) {
                onReadWfsWatchName(status, value);
                return true;
            }
            if (characteristicUuid == BleConstants.GattUuid.CASIO_MODULE_ID) {
                notifyOnReadWfsModuleId(status, value);
                return true;
            }
            if (characteristicUuid == BleConstants.GattUuid.CASIO_KISYU_DATA_INFORMATION) {
                notifyOnReadWfsKisyuDataInformation(status, value);
                return true;
            }
            if (characteristicUuid == BleConstants.GattUuid.CASIO_WATCH_CONDITION) {
                notifyOnReadWfsWatchCondition(status, value);
                return true;
            }
            if (characteristicUuid == BleConstants.GattUuid.CASIO_LOCATION_AND_RADIO_INFORMATION) {
                notifyOnReadWfsLocationAndRadioInformation(status, value);
                return true;
            }
            if (characteristicUuid == BleConstants.GattUuid.CASIO_SETTING_FOR_STW_TARGET_TIME) {
                notifyOnReadWfsSettingForSTWTargetTime(status, value);
                return true;
            }
            if (characteristicUuid == BleConstants.GattUuid.CASIO_SETTING_FOR_PROGRAM_TMR) {
                notifyOnReadWfsSettingForProgramTMR(status, value);
                return true;
            }
            if (characteristicUuid == BleConstants.GattUuid.CASIO_SETTING_FOR_STW_CONNECTION_PARAMETER) {
                notifyOnReadWfsSettingForSTWConnectionParameter(status, value);
                return true;
            }
            if (characteristicUuid == BleConstants.GattUuid.CASIO_STW_CONTROL) {
                notifyOnReadWfsSTWControl(status, value);
                return true;
            }
            if (characteristicUuid == BleConstants.GattUuid.CASIO_SETTING_FOR_EXERCISE) {
                notifyOnReadWfsSettingForExercise(status, value);
                return true;
            }
            if (characteristicUuid == BleConstants.GattUuid.CASIO_TIDE_DATA) {
                notifyOnReadWfsTideData(status, value);
                return true;
            }
            if (characteristicUuid == BleConstants.GattUuid.CASIO_SETTING_FOR_SENSOR) {
                notifyOnReadWfsSettingForSensor(status, value);
                return true;
            }
            if (characteristicUuid == BleConstants.GattUuid.CASIO_REMINDER_NAME) {
                notifyOnReadWfsReminderName(status, value);
                return true;
            }
            if (characteristicUuid == BleConstants.GattUuid.CASIO_SETTING_FOR_REMINDER) {
                notifyOnReadWfsSettingForReminder(status, value);
                return true;
            }
            if (characteristicUuid == BleConstants.GattUuid.CASIO_COUNT_DOWN_ALARM_NAME) {
                notifyOnReadWfsCountDownAlarmName(status, value);
                return true;
            }
            if (characteristicUuid == BleConstants.GattUuid.CASIO_SETTING_FOR_COUNT_DOWN_ALARM) {
                notifyOnReadWfsSettingForCountDownAlarm(status, value);
                return true;
            }
            if (characteristicUuid == BleConstants.GattUuid.CASIO_SETTING_FOR_STW_TARGET_LAST_TIME) {
                notifyOnReadWfsSettingForSTWTargetLastTime(status, value);
                return true;
            }
            if (characteristicUuid == BleConstants.GattUuid.CASIO_LOCATION_INDICATOR) {
                notifyOnReadWfsLocationIndicator(status, value);
                return true;
            }
            if (characteristicUuid == BleConstants.GattUuid.CASIO_CORRECT_SENSOR) {
                notifyOnReadWfsCorrectSensor(status, value);
                return true;
            }
            if (characteristicUuid == BleConstants.GattUuid.CASIO_MISSION_LOG) {
                notifyOnReadWfsMissionLog(status, value);
                return true;
            }
            if (characteristicUuid == BleConstants.GattUuid.CASIO_SETTING_FOR_MODE_CUSTOMIZE) {
                notifyOnReadWfsSettingForModeCustomize(status, value);
                return true;
            }
            if (characteristicUuid == BleConstants.GattUuid.CASIO_CURRENT_TIME_MANAGER) {
                notifyOnReadWfsCurrentTimeManager(status, value);
                return true;
            }
            if (characteristicUuid == BleConstants.GattUuid.CASIO_CONNECTION_PARAMETER_MANAGER) {
                notifyOnReadWfsConnectionParameterManager(status, value);
                return true;
            }
            if (characteristicUuid == BleConstants.GattUuid.CASIO_ADVERTISE_PARAMETER_MANAGER) {
                notifyOnReadWfsAdvertiseParameterManager(status, value);
                return true;
            }
            if (characteristicUuid == BleConstants.GattUuid.CASIO_NOTIFICATION_MANAGER) {
                notifyOnReadWfsNotificationManager(status, value);
                return true;
            }
            if (characteristicUuid == BleConstants.GattUuid.CASIO_SETTING_FOR_RUN_MODE_FACE) {
                notifyOnReadWfsSettingForRunModeFace(status, value);
                return true;
            }
            if (characteristicUuid == BleConstants.GattUuid.CASIO_SETTING_FOR_CUSTOM_ALERT) {
                notifyOnReadWfsSettingForCustomAlert(status, value);
                return true;
            }
            if (characteristicUuid == BleConstants.GattUuid.CASIO_SETTING_FOR_RUN_MEASUREMENT) {
                notifyOnReadWfsSettingForRunMeasurement(status, value);
                return true;
            }

            if (characteristicUuid == BleConstants.GattUuid.CASIO_SETTING_FOR_HEART_RATE_MONITOR) {
                notifyOnReadWfsSettingForHeartRateMonitor(status, value);
                return true;
            }

            if (characteristicUuid == BleConstants.GattUuid.CASIO_SETTING_FOR_NOTIFICATION_METHOD) {
                notifyOnReadWfsSettingForNotificationMethod(status, value);
                return true;
            }

            if (characteristicUuid == BleConstants.GattUuid.CASIO_SETTING_FOR_TARGET_VALUE) {
                notifyOnReadWfsSettingForTargetValue(status, value);
                return true;
            }

            if (characteristicUuid == BleConstants.GattUuid.CASIO_TIMER_NAME) {
                notifyOnReadWfsTimerName(status, value);
                return true;
            }

            if (characteristicUuid == BleConstants.GattUuid.CASIO_SETTING_FOR_USER_PROFILE) {
                notifyOnReadWfsSettingForUserProfile(status, value);
                return true;
            }

            if (characteristicUuid == BleConstants.GattUuid.CASIO_SETTING_FOR_MARKING_NAVI_POINT) {
                notifyOnReadWfsSettingForMarkingNaviPoint(status, value);
                return true;
            }

            if (characteristicUuid == BleConstants.GattUuid.CASIO_SETTING_FOR_MODE_CUSTOMIZE_2) {
                notifyOnReadWfsSettingForModeCustomize2(status, value);
                return true;
            }

            if (characteristicUuid == BleConstants.GattUuid.CASIO_SETTING_FOR_FISH) {
                notifyOnReadWfsSettingForFish(status, value);
                return true;
            }
        }
        return false;
    }

    /**
     * Handles notifications and indications from the watch. Only the characteristics listed here
     * are recognised, and anything else returns false.
     */
    @Override
    protected boolean onCharacteristicChanged(BleConstants.GattUuid serviceUuid, BleConstants.GattUuid characteristicUuid, byte[] value) {
        if (serviceUuid == BleConstants.GattUuid.CASIO_WATCH_FEATURES_SERVICE) {
            if (characteristicUuid == BleConstants.GattUuid.CASIO_DESTINATION_OF_KEY_COMMANDER) {
                // Same null handling as the read path: a null value gives a null address.
                final String address = value == null ? null : CasioLibUtil.toString(value);
                notifyOnChangedDestinationOfKeyCommander(address);
                return true;
            }
            if (characteristicUuid == BleConstants.GattUuid.CASIO_SETTING_FOR_BLE) {
                onCasioSettingForBLEChanged(value);
                return true;
            }
            if (characteristicUuid == BleConstants.GattUuid.CASIO_SETTING_FOR_HAND_SET) {
                onCasioSettingForHandSetChanged(value);
                return true;
            }
            if (characteristicUuid == BleConstants.GattUuid.CASIO_DATA_REQUEST_SP) {
                onCasioDataRequestSPChanged(value);
                return true;
            }
            if (characteristicUuid == BleConstants.GattUuid.CASIO_CONVOY) {
                notifyOnChangedWfsConvoy(value);
                return true;
            }
            if (characteristicUuid == BleConstants.GattUuid.CASIO_ALL_FEATURES) {
                notifyOnChangedWfsAllFeatures(value);
                return true;
            }
            if (characteristicUuid == BleConstants.GattUuid.CASIO_MULTIPLE_ALL_FEATURES) {
                notifyOnChangedWfsMultipleAllFeatures(value);
                return true;
            }
            // Listeners are notified, but this branch returns false. It is the only recognised
            // characteristic that reports the change as not handled, so callers checking the
            // result will treat it that way.
            if (characteristicUuid == BleConstants.GattUuid.CASIO_WATCH_CONDITION) {
                notifyOnChangedWatchCondition(value);
                return false;
            }
            if (characteristicUuid == BleConstants.GattUuid.CASIO_STW_CONTROL) {
                // The decoded command is shown as a message only in pre-alpha builds. Listeners
                // always get the raw value either way.
                if (CasioLibUtil.isPreAlphaApplication(mGattClientService)) {
                    final int command = getSTWControlCommand(value);
                    CasioLibUtil.notifyMessage(mGattClientService, "STW Control Command: " + command, 998);
                }
                notifyOnChangedSTWControl(value);
                return true;
            }

            if (characteristicUuid == BleConstants.GattUuid.CASIO_LOCATION_INDICATOR) {
                notifyOnChangedWfsLocationIndicator(value);
                return true;
            }

            if (characteristicUuid == BleConstants.GattUuid.CASIO_CORRECT_SENSOR) {
                notifyOnChangedWfsCorrectSensor(value);
                return true;
            }

            if (characteristicUuid == BleConstants.GattUuid.CASIO_CURRENT_TIME_MANAGER) {
                notifyOnChangedWfsCurrentTimeManager(value);
                return true;
            }

            if (characteristicUuid == BleConstants.GattUuid.CASIO_SETTING_FOR_SCHEDULE_TIMER) {
                notifyOnChangedWfsSettingForScheduleTimer(value);
                return true;
            }

            if (characteristicUuid == BleConstants.GattUuid.CASIO_NOTIFICATION_MANAGER) {
                notifyOnChangedWfsNotificationManager(value);
                return true;
            }

            if (characteristicUuid == BleConstants.GattUuid.CASIO_SERVICE_DISCOVERY_MANAGER) {
                notifyOnChangedWfsServiceDiscoveryManager(value);
                return true;
            }

            if (characteristicUuid == BleConstants.GattUuid.CASIO_LOCATION_SERVICE_FOR_RUN_MODE) {
                notifyOnChangedWfsLocationServiceForRunMode(value);
                return true;
            }

            if (characteristicUuid == BleConstants.GattUuid.CASIO_CONNECTION_CHECK) {
                notifyOnChangedWfsConnectionCheck(value);
                return true;
            }
        }
        return false;
    }

    /**
     * Handles completion of descriptor writes. For most characteristics, only writes to the CCC
     * descriptor count as handled, and any other descriptor falls through to false.
     */
    @Override
    protected boolean onDescriptorWrite(BleConstants.GattUuid serviceUuid, BleConstants.GattUuid characteristicUuid, BleConstants.GattUuid descriptorUuid, int status) {
        if (serviceUuid == BleConstants.GattUuid.CASIO_WATCH_FEATURES_SERVICE) {
            if (characteristicUuid == BleConstants.GattUuid.CASIO_DESTINATION_OF_KEY_COMMANDER) {
                if (descriptorUuid == BleConstants.GattUuid.CCC) {
                    // The enable flag is always reported as true here, whatever value was written
                    // to the descriptor.
                    notifyOnWriteDestinationOfKeyCommanderCcc(status, true);
                    return true;
                }
            }
            if (characteristicUuid == BleConstants.GattUuid.CASIO_SETTING_FOR_BLE) {
                if (descriptorUuid == BleConstants.GattUuid.CCC) {
                    notifyOnWriteWfsSettingForBLECcc(status, true);
                    return true;
                }
            }
            if (characteristicUuid == BleConstants.GattUuid.CASIO_SETTING_FOR_HAND_SET) {
                if (descriptorUuid == BleConstants.GattUuid.CCC) {
                    notifyOnWriteWfsSettingForHandSetCcc(status, true);
                    return true;
                }
            }
            // No descriptor check on this characteristic. Any descriptor write completing on it is
            // reported as its CCC write.
            if (characteristicUuid == BleConstants.GattUuid.CASIO_DATA_REQUEST_SP) {
                notifyOnWriteWfsDataRequestSPCcc(status);
                return true;
            }
            // Also accepts any descriptor. The saved write type is restored before listeners are
            // notified, so a listener that writes to the convoy characteristic from its callback
            // already uses the restored type.
            if (characteristicUuid == BleConstants.GattUuid.CASIO_CONVOY) {
                if (mConvoyWriteType != -1) {
                    // If the service or characteristic can no longer be found, the saved write
                    // type is dropped without being applied.
                    final BluetoothGattService service = getService(BleConstants.GattUuid.CASIO_WATCH_FEATURES_SERVICE);
                    if (service != null) {
                        final BluetoothGattCharacteristic characteristic = service.getCharacteristic(BleConstants.GattUuid.CASIO_CONVOY.getUuid());
                        if (characteristic != null) {
                            characteristic.setWriteType(mConvoyWriteType);
                        }
                    }
                    // Always cleared once handled, so a saved type is applied at most once and
                    // never to a later, unrelated descriptor write.
                    mConvoyWriteType = -1;
                }
                notifyOnWriteWfsConvoyCcc(status);
                return true;
            }

            if (characteristicUuid == BleConstants.GattUuid.CASIO_ALL_FEATURES) {
                if (descriptorUuid == BleConstants.GattUuid.CCC) {
                    notifyOnWriteWfsAllFeaturesCcc(status);
                    return true;
                }
            }

            if (characteristicUuid == BleConstants.GattUuid.CASIO_MULTIPLE_ALL_FEATURES) {
                if (descriptorUuid == BleConstants.GattUuid.CCC) {
                    notifyOnWriteWfsMultipleAllFeaturesCcc(status);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Duplicates are not filtered. A listener added twice is called twice for every event.
     */
    public void addListener(RemoteWatchFeatureServiceListenerBase listener) {
        mListeners.add(listener);
    }

    /**
     * Removes a single occurrence. A listener added twice stays registered once.
     */
    public void removeListener(RemoteWatchFeatureServiceListenerBase listener) {
        mListeners.remove(listener);
    }

    /**
     * Every notify method follows this pattern. It iterates over a snapshot of the listeners, so a
     * listener that adds or removes listeners during its callback does not change who receives the
     * current event. Listeners are called in registration order on the caller's thread. An
     * exception from one listener stops the rest from being called.
     */
    private void notifyOnWriteWfsDestinationOfKeyCommander(int status, boolean isCccInRemote) {
        final List<RemoteWatchFeatureServiceListenerBase> listeners = new ArrayList<>(mListeners);
        for (final RemoteWatchFeatureServiceListenerBase listener : listeners) {
            listener.onWriteDestinationOfKeyCommander(status, isCccInRemote);
        }
    }

    private void notifyOnReadWfsDestinationOfKeyCommander(int status, String address, boolean isCccInRemote) {
        final List<RemoteWatchFeatureServiceListenerBase> listeners = new ArrayList<>(mListeners);
        for (final RemoteWatchFeatureServiceListenerBase listener : listeners) {
            listener.onReadDestinationOfKeyCommander(status, address, isCccInRemote);
        }
    }

    private void notifyOnWriteDestinationOfKeyCommanderCcc(int status, boolean enable) {
        final List<RemoteWatchFeatureServiceListenerBase> listeners = new ArrayList<>(mListeners);
        for (final RemoteWatchFeatureServiceListenerBase listener : listeners) {
            listener.onWriteDestinationOfKeyCommanderCcc(status, enable);
        }
    }

    private void notifyOnChangedDestinationOfKeyCommander(String address) {
        final List<RemoteWatchFeatureServiceListenerBase> listeners = new ArrayList<>(mListeners);
        for (final RemoteWatchFeatureServiceListenerBase listener : listeners) {
            listener.onChangedDestinationOfKeyCommander(address);
        }
    }

    private void notifyOnWriteWfsDstFlag(int status) {
        final List<RemoteWatchFeatureServiceListenerBase> listeners = new ArrayList<>(mListeners);
        for (final RemoteWatchFeatureServiceListenerBase listener : listeners) {
            listener.onWriteDstFlag(status);
        }
    }

    private void notifyOnReadWfsDstFlag(int status, byte[] value) {
        final List<RemoteWatchFeatureServiceListenerBase> listeners = new ArrayList<>(mListeners);
        for (final RemoteWatchFeatureServiceListenerBase listener : listeners) {
            listener.onReadDstFlag(status, value);
        }
    }

    private void notifyOnReadWfsBLEFeatures(int status, byte[] value) {
        final List<RemoteWatchFeatureServiceListenerBase> listeners = new ArrayList<>(mListeners);
        for (final RemoteWatchFeatureServiceListenerBase listener : listeners) {
            listener.onReadBLEFeatures(status, value);
        }
    }

    private void notifyOnWriteWfsSettingForBLE(int status, boolean isCccInRemote) {
        final List<RemoteWatchFeatureServiceListenerBase> listeners = new ArrayList<>(mListeners);
        for (final RemoteWatchFeatureServiceListenerBase listener : listeners) {
            listener.onWriteSettingForBLE(status, isCccInRemote);
        }
    }

    private void notifyOnReadWfsSettingForBLE(int status, byte[] value, boolean isCccInRemote) {
        final List<RemoteWatchFeatureServiceListenerBase> listeners = new ArrayList<>(mListeners);
        for (final RemoteWatchFeatureServiceListenerBase listener : listeners) {
            listener.onReadSettingForBLE(status, value, isCccInRemote);
        }
    }

    private void notifyOnWriteWfsSettingForBLECcc(int status, boolean enable) {
        final List<RemoteWatchFeatureServiceListenerBase> listeners = new ArrayList<>(mListeners);
        for (final RemoteWatchFeatureServiceListenerBase listener : listeners) {
            listener.onWriteWfsSettingForBLECcc(status, enable);
        }
    }

    private void notifyOnChangedSettingForBLE(byte[] value) {
        final List<RemoteWatchFeatureServiceListenerBase> listeners = new ArrayList<>(mListeners);
        for (final RemoteWatchFeatureServiceListenerBase listener : listeners) {
            listener.onChangedSettingForBLE(value);
        }
    }

    private void notifyOnWriteWfsSettingForALM(int status) {
        final List<RemoteWatchFeatureServiceListenerBase> listeners = new ArrayList<>(mListeners);
        for (final RemoteWatchFeatureServiceListenerBase listener : listeners) {
            listener.onWriteSettingForALM(status);
        }
    }

    private void notifyOnReadWfsSettingForALM(int status, byte[] value) {
        final List<RemoteWatchFeatureServiceListenerBase> listeners = new ArrayList<>(mListeners);
        for (final RemoteWatchFeatureServiceListenerBase listener : listeners) {
            listener.onReadSettingForALM(status, value);
        }
    }

    private void notifyOnWriteWfsSettingForTMR(int status) {
        final List<RemoteWatchFeatureServiceListenerBase> listeners = new ArrayList<>(mListeners);
        for (final RemoteWatchFeatureServiceListenerBase listener : listeners) {
            listener.onWriteSettingForTMR(status);
        }
    }

    private void notifyOnReadWfsSettingForTMR(int status, byte[] value) {
        final List<RemoteWatchFeatureServiceListenerBase> listeners = new ArrayList<>(mListeners);
        for (final RemoteWatchFeatureServiceListenerBase listener : listeners) {
            listener.onReadSettingForTMR(status, value);
        }
    }

    private void notifyOnWriteWfsSettingForBasic(int status) {
        final List<RemoteWatchFeatureServiceListenerBase> listeners = new ArrayList<>(mListeners);
        for (final RemoteWatchFeatureServiceListenerBase listener : listeners) {
            listener.onWriteSettingForBasic(status);
        }
    }

    private void notifyOnReadWfsSettingForBasic(int status, byte[] value) {
        final List<RemoteWatchFeatureServiceListenerBase> listeners = new ArrayList<>(mListeners);
        for (final RemoteWatchFeatureServiceListenerBase listener : listeners) {
            listener.onReadSettingForBasic(status, value);
        }
    }

    private void notifyOnWriteWfsSettingForHandSetCcc(int status, boolean isSucceeded) {
        final List<RemoteWatchFeatureServiceListenerBase> listeners = new ArrayList<>(mListeners);
        for (final RemoteWatchFeatureServiceListenerBase listener : listeners) {
            listener.onWriteWfsSettingForHandSetCcc(status, isSucceeded);
        }
    }

    /**
     * Each listener receives both forms: the parsed command list first, then the raw bytes,
     * through two overloads with the same name.
     */
    private void notifyOnChangedWfsSettingForHandSet(List<HandSetCommand> value, byte[] rawValue) {
        final List<RemoteWatchFeatureServiceListenerBase> listeners = new ArrayList<>(mListeners);
        for (final RemoteWatchFeatureServiceListenerBase listener : listeners) {
            listener.onChangedWfsSettingForHandSet(value);
            listener.onChangedWfsSettingForHandSet(rawValue);
        }
    }

    private void notifyOnWriteWfsSettingForHandSet(int status) {
        final List<RemoteWatchFeatureServiceListenerBase> listeners = new ArrayList<>(mListeners);
        for (final RemoteWatchFeatureServiceListenerBase listener : listeners) {
            listener.onWriteSettingForHandSet(status);
        }
    }

}
