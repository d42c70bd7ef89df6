package com.dradania.casiolib.ble.client;

import com.dradania.casiolib.application.WatchInfo;
import com.dradania.casiolib.ble.common.BleConstants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * This class accesses Watch Features Service. 
 *
 */
public class RemoteCasioWatchFeaturesService extends RemoteGattServiceBase {

    //-----------------------------------------------
    // Variables declaration.
    //-----------------------------------------------
    private final List<RemoteWatchFeatureServiceListenerBase> mListeners =
            new CopyOnWriteArrayList<>();
    /**
     * This service supplies the WatchInfo whose display cache the version information and module
     * id reads fill.
     */
    private final GattClientService mGattClientService;

    private void notifyOnWriteWfsSettingForSTW(int status) {
        // Each notify method walks a snapshot of the listeners, so a listener that registers or
        // unregisters inside its callback does not change who is called in this round.
        for (RemoteWatchFeatureServiceListenerBase listener : new ArrayList<>(mListeners)) {
            listener.onWriteSettingForSTW(status);
        }
    }

    /**
     * The status and value are forwarded to listeners exactly as received.
     */
    private void notifyOnReadWfsSettingForSTW(int status, int value) {
        for (RemoteWatchFeatureServiceListenerBase listener : new ArrayList<>(mListeners)) {
            listener.onReadSettingForSTW(status, value);
        }
    }

    private void notifyOnWriteWfsDataRequestSPCcc(int status) {
        for (RemoteWatchFeatureServiceListenerBase listener : new ArrayList<>(mListeners)) {
            listener.onWriteDataRequestSPCcc(status);
        }
    }

    /**
     * The four values are forwarded to listeners unchanged.
     */
    private void notifyOnChangedWfsDataRequestSP(byte convoyId, byte convoyIndex0,
                                                 int convoyIndex1, int value) {
        for (RemoteWatchFeatureServiceListenerBase listener : new ArrayList<>(mListeners)) {
            listener.onChangedDataRequestSP(convoyId, convoyIndex0, convoyIndex1, value);
        }
    }

    private void notifyOnWriteWfsDataRequestSP(int status) {
        for (RemoteWatchFeatureServiceListenerBase listener : new ArrayList<>(mListeners)) {
            listener.onWriteDataRequestSP(status);
        }
    }

    private void notifyOnWriteWfsConvoyCcc(int status) {
        for (RemoteWatchFeatureServiceListenerBase listener : new ArrayList<>(mListeners)) {
            listener.onWriteConvoyCcc(status);
        }
    }

    /**
     * The raw characteristic bytes are passed through unparsed, with no null check.
     */
    private void notifyOnChangedWfsConvoy(byte[] data) {
        for (RemoteWatchFeatureServiceListenerBase listener : new ArrayList<>(mListeners)) {
            listener.onChangedConvoy(data);
        }
    }

    private void notifyOnWriteWfsConvoy(int status) {
        for (RemoteWatchFeatureServiceListenerBase listener : new ArrayList<>(mListeners)) {
            listener.onWriteConvoy(status);
        }
    }

    private void notifyOnWriteWfsDstWatchState(int status) {
        for (RemoteWatchFeatureServiceListenerBase listener : new ArrayList<>(mListeners)) {
            listener.onWriteDstWatchState(status);
        }
    }

    /**
     * The raw bytes are forwarded unparsed; null is not replaced here.
     */
    private void notifyOnReadWfsDstWatchState(int status, byte[] data) {
        for (RemoteWatchFeatureServiceListenerBase listener : new ArrayList<>(mListeners)) {
            listener.onReadDstWatchState(status, data);
        }
    }

    private void notifyOnWriteWfsDstSetting(int status) {
        for (RemoteWatchFeatureServiceListenerBase listener : new ArrayList<>(mListeners)) {
            listener.onWriteDstSetting(status);
        }
    }

    /**
     * The raw bytes are forwarded unparsed; null is not replaced here.
     */
    private void notifyOnReadWfsDstSetting(int status, byte[] data) {
        for (RemoteWatchFeatureServiceListenerBase listener : new ArrayList<>(mListeners)) {
            listener.onReadDstSetting(status, data);
        }
    }

    /**
     * Only the first byte of the written value is reported. Null or empty input is reported as
     * (byte) -1.
     */
    private void notifyOnWriteWfsCityName(int status, byte[] data) {
        byte cityNameSettingInfo = (byte) -1;
        if (data != null && data.length >= 1) {
            cityNameSettingInfo = data[0];
        }

        for (RemoteWatchFeatureServiceListenerBase listener : new ArrayList<>(mListeners)) {
            listener.onWriteCityName(status, cityNameSettingInfo);
        }
    }

    /**
     * The full byte array is forwarded, unlike the write callback, which reports only the first
     * byte.
     */
    private void notifyOnReadWfsCityName(int status, byte[] data) {
        for (RemoteWatchFeatureServiceListenerBase listener : new ArrayList<>(mListeners)) {
            listener.onReadCityName(status, data);
        }
    }

    private void notifyOnWriteWfsVersionInformation(int status) {
        for (RemoteWatchFeatureServiceListenerBase listener : new ArrayList<>(mListeners)) {
            listener.onWriteVersionInformation(status);
        }
    }

    /**
     * The display cache is filled only on a successful read (status 0) with data present. A failed
     * read leaves any earlier cached value in place, and listeners are still notified either way.
     */
    private void notifyOnReadWfsVersionInformation(int status, byte[] data) {
        if (status == 0 && data != null) {
            //cache the value for display
            WatchInfo watchInfo = mGattClientService.getWatchInfo(getDevice());
            watchInfo.getRemoteValueCacheForDisplay().put(BleConstants.GattUuid.CASIO_WATCH_FEATURES_SERVICE,
                    BleConstants.GattUuid.CASIO_VERSION_INFORMATION, data);
            // The cache change is handed back to the client service through updateWatchInfo.
            mGattClientService.updateWatchInfo(watchInfo);
        }
        for (RemoteWatchFeatureServiceListenerBase listener : new ArrayList<>(mListeners)) {
            listener.onReadVersionInformation(status, data);
        }
    }

    private void notifyOnWriteWfsDstTransaction(int status) {
        for (RemoteWatchFeatureServiceListenerBase listener : new ArrayList<>(mListeners)) {
            listener.onWriteDstTransaction(status);
        }
    }

    /**
     * The value arrives already reduced to a boolean and is forwarded as is.
     */
    private void notifyOnReadWfsAppInformation(int status, boolean data) {
        for (RemoteWatchFeatureServiceListenerBase listener : new ArrayList<>(mListeners)) {
            listener.onReadAppInformation(status, data);
        }
    }

    private void notifyOnWriteWfsAppInformation(int status) {
        for (RemoteWatchFeatureServiceListenerBase listener : new ArrayList<>(mListeners)) {
            listener.onWriteAppInformation(status);
        }
    }

    private void notifyOnWriteWfsWatchName(int status) {
        for (RemoteWatchFeatureServiceListenerBase listener : new ArrayList<>(mListeners)) {
            listener.onWriteWatchName(status);
        }
    }

    /**
     * The name arrives already as a String and is forwarded unchanged.
     */
    private void notifyOnReadWfsWatchName(int status, String data) {
        for (RemoteWatchFeatureServiceListenerBase listener : new ArrayList<>(mListeners)) {
            listener.onReadWatchName(status, data);
        }
    }

    private void notifyOnWriteWfsReadRequestForAllFeatures(int status) {
        for (RemoteWatchFeatureServiceListenerBase listener : new ArrayList<>(mListeners)) {
            listener.onWriteReadRequestForAllFeatures(status);
        }
    }

    private void notifyOnWriteWfsAllFeaturesCcc(int status) {
        for (RemoteWatchFeatureServiceListenerBase listener : new ArrayList<>(mListeners)) {
            listener.onWriteAllFeaturesCcc(status);
        }
    }

    /**
     * The first byte is the feature id and the rest is its value. {0x05, 0x01, 0x02} reaches
     * listeners as id 5 with value {0x01, 0x02}. A single byte gives that id with an empty value;
     * null or empty gives id -1 with an empty value, never null.
     */
    private void notifyOnChangedWfsAllFeatures(byte[] data) {
        byte allFeaturesId = (byte) -1;
        byte[] value = new byte[0];
        if (data != null && data.length > 0) {
            allFeaturesId = data[0];
            value = Arrays.copyOfRange(data, 1, data.length);
        }
        for (RemoteWatchFeatureServiceListenerBase listener : new ArrayList<>(mListeners)) {
            listener.onChangedAllFeatures(allFeaturesId, value);
        }
    }

    /**
     * Unlike the changed callback, the leading id byte is dropped and not forwarded. Only the
     * bytes after it reach listeners, and null or empty input gives an empty array.
     */
    private void notifyOnWriteWfsAllFeatures(int status, byte[] data) {
        byte[] value = new byte[0];
        if (data != null && data.length > 0) {
            value = Arrays.copyOfRange(data, 1, data.length);
        }
        for (RemoteWatchFeatureServiceListenerBase listener : new ArrayList<>(mListeners)) {
            listener.onWriteAllFeatures(status, value);
        }
    }

    private void notifyOnWriteWfsMultipleReadRequestForAllFeatures(int status) {
        for (RemoteWatchFeatureServiceListenerBase listener : new ArrayList<>(mListeners)) {
            listener.onWriteMultipleReadRequestForAllFeatures(status);
        }
    }

    private void notifyOnWriteWfsMultipleAllFeaturesCcc(int status) {
        for (RemoteWatchFeatureServiceListenerBase listener : new ArrayList<>(mListeners)) {
            listener.onWriteMultipleAllFeaturesCcc(status);
        }
    }

    /**
     * Unlike the single all-features callback, the multiple variant passes the raw bytes through
     * without splitting off an id.
     */
    private void notifyOnChangedWfsMultipleAllFeatures(byte[] data) {
        for (RemoteWatchFeatureServiceListenerBase listener : new ArrayList<>(mListeners)) {
            listener.onChangedMultipleAllFeatures(data);
        }
    }

    /**
     * The written bytes reach listeners as given, with no leading byte removed.
     */
    private void notifyOnWriteWfsMultipleAllFeatures(int status, byte[] data) {
        for (RemoteWatchFeatureServiceListenerBase listener : new ArrayList<>(mListeners)) {
            listener.onWriteMultipleAllFeatures(status, data);
        }
    }

    private void notifyOnWriteWfsLocationAndRadioInformation(int status) {
        for (RemoteWatchFeatureServiceListenerBase listener : new ArrayList<>(mListeners)) {
            listener.onWriteLocationAndRadioInformation(status);
        }
    }

    /**
     * The raw bytes are forwarded unparsed.
     */
    private void notifyOnReadWfsLocationAndRadioInformation(int status, byte[] data) {
        for (RemoteWatchFeatureServiceListenerBase listener : new ArrayList<>(mListeners)) {
            listener.onReadLocationAndRadioInformation(status, data);
        }
    }

    private void notifyOnWriteWfsLeapSecondInformation(int status) {
        for (RemoteWatchFeatureServiceListenerBase listener : new ArrayList<>(mListeners)) {
            listener.onWriteLeapSecondInformation(status);
        }
    }

    /**
     * Like the version information read, the display cache is filled only when status is 0 and
     * data is non-null. Listeners are called afterwards, whatever the outcome.
     */
    private void notifyOnReadWfsModuleId(int status, byte[] data) {
        if (status == 0 && data != null) {
            //cache the value for display
            WatchInfo watchInfo = mGattClientService.getWatchInfo(getDevice());
            watchInfo.getRemoteValueCacheForDisplay().put(BleConstants.GattUuid.CASIO_WATCH_FEATURES_SERVICE,
                    BleConstants.GattUuid.CASIO_MODULE_ID, data);
            mGattClientService.updateWatchInfo(watchInfo);
        }

        for (RemoteWatchFeatureServiceListenerBase listener : new ArrayList<>(mListeners)) {
            listener.onReadModuleId(status, data);
        }
    }

    /**
     * The raw bytes are forwarded unparsed.
     */
    private void notifyOnReadWfsKisyuDataInformation(int status, byte[] data) {
        for (RemoteWatchFeatureServiceListenerBase listener : new ArrayList<>(mListeners)) {
            listener.onReadKisyuDataInformation(status, data);
        }
    }

    /**
     * The raw bytes are forwarded unparsed.
     */
    private void notifyOnReadWfsWatchCondition(int status, byte[] data) {
        for (RemoteWatchFeatureServiceListenerBase listener : new ArrayList<>(mListeners)) {
            listener.onReadWatchCondition(status, data);
        }
    }

    /**
     * Passed through unchanged; null or empty input is not replaced here.
     */
    private void notifyOnChangedWatchCondition(byte[] data) {
        for (RemoteWatchFeatureServiceListenerBase listener : new ArrayList<>(mListeners)) {
            listener.onChangedWatchCondition(data);
        }
    }

    private void notifyOnWriteWfsSettingForSTWTargetTime(int status) {
        for (RemoteWatchFeatureServiceListenerBase listener : new ArrayList<>(mListeners)) {
            listener.onWriteSettingForSTWTargetTime(status);
        }
    }

    private void notifyOnReadWfsSettingForSTWTargetTime(int status, byte[] data) {
        for (RemoteWatchFeatureServiceListenerBase listener : new ArrayList<>(mListeners)) {
            listener.onReadSettingForSTWTargetTime(status, data);
        }
    }

    private void notifyOnWriteWfsSettingForProgramTMR(int status) {
        for (RemoteWatchFeatureServiceListenerBase listener : new ArrayList<>(mListeners)) {
            listener.onWriteSettingForProgramTMR(status);
        }
    }

    private void notifyOnReadWfsSettingForProgramTMR(int status, byte[] data) {
        for (RemoteWatchFeatureServiceListenerBase listener : new ArrayList<>(mListeners)) {
            listener.onReadSettingForProgramTMR(status, data);
        }
    }

    private void notifyOnWriteWfsSettingForSTWConnectionParameter(int status) {
        for (RemoteWatchFeatureServiceListenerBase listener : new ArrayList<>(mListeners)) {
            listener.onWriteSettingForSTWConnectionParameter(status);
        }
    }

    private void notifyOnReadWfsSettingForSTWConnectionParameter(int status, byte[] data) {
        for (RemoteWatchFeatureServiceListenerBase listener : new ArrayList<>(mListeners)) {
            listener.onReadSettingForSTWConnectionParameter(status, data);
        }
    }

    private void notifyOnReadWfsSTWControl(int status, byte[] data) {
        for (RemoteWatchFeatureServiceListenerBase listener : new ArrayList<>(mListeners)) {
            listener.onReadSTWControl(status, data);
        }
    }

    /**
     * Passed through unchanged; null or empty input is not replaced here.
     */
    private void notifyOnChangedSTWControl(byte[] data) {
        for (RemoteWatchFeatureServiceListenerBase listener : new ArrayList<>(mListeners)) {
            listener.onChangedSTWControl(data);
        }
    }

    private void notifyOnWriteWfsSettingForExercise(int status) {
        for (RemoteWatchFeatureServiceListenerBase listener : new ArrayList<>(mListeners)) {
            listener.onWriteSettingForExercise(status);
        }
    }

    private void notifyOnReadWfsSettingForExercise(int status, byte[] data) {
        for (RemoteWatchFeatureServiceListenerBase listener : new ArrayList<>(mListeners)) {
            listener.onReadSettingForExercise(status, data);
        }
    }

    private void notifyOnWriteWfsTideData(int status, byte[] data) {
        // 20 bytes or more carry no segment number; it is reported as 0
        byte segmentNumber = 0;
        // Null or empty input yields segment -1. Input of 1 to 19 bytes takes its first byte as
        // the segment number; longer input keeps the default of 0.
        if (data != null && data.length >= 1) {
            if (data.length < 20) {
                segmentNumber = data[0];
            }
        } else {
            segmentNumber = (byte) -1;
        }
        for (RemoteWatchFeatureServiceListenerBase listener : new ArrayList<>(mListeners)) {
            listener.onWriteTideData(status, segmentNumber);
        }
    }

    private void notifyOnReadWfsTideData(int status, byte[] data) {
        // 20 bytes or more carry no segment number; it is reported as 0
        byte segmentNumber = 0;
        // The same segment rules as the write callback apply: null or empty gives -1, 1 to 19
        // bytes take data[0], and 20 or more give 0.
        if (data != null && data.length >= 1) {
            if (data.length < 20) {
                segmentNumber = data[0];
            }
        } else {
            segmentNumber = (byte) -1;
        }

        // Null or empty input is forwarded as an empty array rather than null, so listeners never
        // receive a null payload. A short payload whose first byte is 0xFF also yields segment -1
        // and lands here, so its contents are dropped.
        if (segmentNumber == (byte) -1) {
            data = new byte[0];
        } else if (segmentNumber != 0x00) {
            // A nonzero segment number comes only from the 1-to-19-byte branch, so data is
            // non-null and holds at least one byte here, and tmp's length is never negative. The
            // segment byte is stripped: {0x03, a, b} reaches listeners as segment 3 with data {a,
            // b}. When the first byte is 0x00, data is passed on unchanged, leading zero included.
            byte[] tmp = new byte[data.length - 1];
            System.arraycopy(data, 1, tmp, 0, tmp.length);
            data = tmp;
        }

        for (RemoteWatchFeatureServiceListenerBase listener : new ArrayList<>(mListeners)) {
            listener.onReadTideData(status, segmentNumber, data);
        }
    }

    private void notifyOnWriteWfsSettingForSensor(int status) {
        for (RemoteWatchFeatureServiceListenerBase listener : new ArrayList<>(mListeners)) {
            listener.onWriteSettingForSensor(status);
        }
    }

    private void notifyOnReadWfsSettingForSensor(int status, byte[] data) {
        for (RemoteWatchFeatureServiceListenerBase listener : new ArrayList<>(mListeners)) {
            listener.onReadSettingForSensor(status, data);
        }
    }

    private void notifyOnWriteWfsReminderName(int status) {
        for (RemoteWatchFeatureServiceListenerBase listener : new ArrayList<>(mListeners)) {
            listener.onWriteReminderName(status);
        }
    }

    /**
     * The raw bytes are forwarded unparsed.
     */
    private void notifyOnReadWfsReminderName(int status, byte[] data) {
        for (RemoteWatchFeatureServiceListenerBase listener : new ArrayList<>(mListeners)) {
            listener.onReadReminderName(status, data);
        }
    }

    private void notifyOnWriteWfsSettingForReminder(int status) {
        for (RemoteWatchFeatureServiceListenerBase listener : new ArrayList<>(mListeners)) {
            listener.onWriteSettingForReminder(status);
        }
    }

    private void notifyOnReadWfsSettingForReminder(int status, byte[] data) {
        for (RemoteWatchFeatureServiceListenerBase listener : new ArrayList<>(mListeners)) {
            listener.onReadSettingForReminder(status, data);
        }
    }

    private void notifyOnWriteWfsCountDownAlarmName(int status) {
        for (RemoteWatchFeatureServiceListenerBase listener : new ArrayList<>(mListeners)) {
            listener.onWriteCountDownAlarmName(status);
        }
    }

    /**
     * The raw bytes are forwarded unparsed.
     */
    private void notifyOnReadWfsCountDownAlarmName(int status, byte[] data) {
        for (RemoteWatchFeatureServiceListenerBase listener : new ArrayList<>(mListeners)) {
            listener.onReadCountDownAlarmName(status, data);
        }
    }

    private void notifyOnWriteWfsSettingForCountDownAlarm(int status) {
        for (RemoteWatchFeatureServiceListenerBase listener : new ArrayList<>(mListeners)) {
            listener.onWriteSettingForCountDownAlarm(status);
        }
    }

    private void notifyOnReadWfsSettingForCountDownAlarm(int status, byte[] data) {
        for (RemoteWatchFeatureServiceListenerBase listener : new ArrayList<>(mListeners)) {
            listener.onReadSettingForCountDownAlarm(status, data);
        }
    }

    private void notifyOnWriteWfsSettingForSTWTargetLastTime(int status) {
        for (RemoteWatchFeatureServiceListenerBase listener : new ArrayList<>(mListeners)) {
            listener.onWriteSettingForSTWTargetLastTime(status);
        }
    }

    private void notifyOnReadWfsSettingForSTWTargetLastTime(int status, byte[] data) {
        for (RemoteWatchFeatureServiceListenerBase listener : new ArrayList<>(mListeners)) {
            listener.onReadSettingForSTWTargetLastTime(status, data);
        }
    }

    private void notifyOnWriteWfsLocationIndicator(int status) {
        for (RemoteWatchFeatureServiceListenerBase listener : new ArrayList<>(mListeners)) {
            listener.onWriteLocationIndicator(status);
        }
    }

    /**
     * The byte is widened without sign, so the indicator is always 0 to 255 and -1 can only mean
     * "no data". For 0xF0, listeners get 240, not -16.
     */
    private void notifyOnReadWfsLocationIndicator(int status, byte[] data) {
        int locationIndicator = -1;
        if (data != null && data.length > 0) {
            locationIndicator = (int) data[0] & 0xFF;
        }

        for (RemoteWatchFeatureServiceListenerBase listener : new ArrayList<>(mListeners)) {
            listener.onReadLocationIndicator(status, locationIndicator);
        }
    }

    /**
     * Decoded the same way as the read callback: 0 to 255 from the first byte, or -1 when there is
     * no data.
     */
    private void notifyOnChangedWfsLocationIndicator(byte[] data) {
        int locationIndicator = -1;
        if (data != null && data.length > 0) {
            locationIndicator = (int) data[0] & 0xFF;
        }

        for (RemoteWatchFeatureServiceListenerBase listener : new ArrayList<>(mListeners)) {
            listener.onChangedLocationIndicator(locationIndicator);
        }
    }

    /**
     * The written bytes reach listeners exactly as given.
     */
    private void notifyOnWriteWfsCorrectSensor(int status, byte[] data) {
        for (RemoteWatchFeatureServiceListenerBase listener : new ArrayList<>(mListeners)) {
            listener.onWriteCorrectSensor(status, data);
        }
    }

    /**
     * The raw bytes are forwarded unparsed.
     */
    private void notifyOnReadWfsCorrectSensor(int status, byte[] data) {
        for (RemoteWatchFeatureServiceListenerBase listener : new ArrayList<>(mListeners)) {
            listener.onReadCorrectSensor(status, data);
        }
    }

    /**
     * Passed through unchanged; null or empty input is not replaced here.
     */
    private void notifyOnChangedWfsCorrectSensor(byte[] data) {
        for (RemoteWatchFeatureServiceListenerBase listener : new ArrayList<>(mListeners)) {
            listener.onChangedCorrectSensor(data);
        }
    }
}
