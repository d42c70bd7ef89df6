package com.dradania.casiolib.ble.client;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;

import com.dradania.casiolib.application.CasioLib;
import com.dradania.casiolib.application.WatchInfo;
import com.dradania.casiolib.ble.common.BleConstants;
import com.dradania.casiolib.util.CasioLibDBHelper;
import com.dradania.casiolib.util.CasioLibUtil;
import com.dradania.casiolib.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Client-side wrapper for the watch features GATT service. It issues reads and writes to its
 * characteristics and fans each result out to every registered
 * RemoteWatchFeatureServiceListenerBase.
 */
public class RemoteCasioWatchFeaturesService extends RemoteGattServiceBase {

    private final GattClientService mGattClientService;
    /**
     * Listeners may be added or removed from other threads while a callback is being delivered.
     * Each notify method iterates over a snapshot, so a listener that unregisters itself
     * mid-callback does not disturb the loop.
     */
    private final List<RemoteWatchFeatureServiceListenerBase> mListeners = new CopyOnWriteArrayList<>();

    private void notifyOnWriteWfsMissionLog(int status) {
        for (RemoteWatchFeatureServiceListenerBase l : new ArrayList<>(mListeners)) {
            l.onWriteMissionLog(status);
        }
    }

    private void notifyOnReadWfsMissionLog(int status, byte[] value) {
        for (RemoteWatchFeatureServiceListenerBase l : new ArrayList<>(mListeners)) {
            l.onReadMissionLog(status, value);
        }
    }

    private void notifyOnWriteWfsSettingForModeCustomize(int status) {
        for (RemoteWatchFeatureServiceListenerBase l : new ArrayList<>(mListeners)) {
            l.onWriteSettingForModeCustomize(status);
        }
    }

    private void notifyOnReadWfsSettingForModeCustomize(int status, byte[] value) {
        for (RemoteWatchFeatureServiceListenerBase l : new ArrayList<>(mListeners)) {
            l.onReadSettingForModeCustomize(status, value);
        }
    }

    private void notifyOnWriteWfsCurrentTimeManager(int status) {
        for (RemoteWatchFeatureServiceListenerBase l : new ArrayList<>(mListeners)) {
            l.onWriteCurrentTimeManager(status);
        }
    }

    private void notifyOnReadWfsCurrentTimeManager(int status, byte[] value) {
        // A null or empty payload is reported as -1 instead of being dropped, so listeners always
        // get exactly one read callback. Only the first byte is forwarded; any further bytes are
        // ignored.
        byte casioTimeZone = -1;
        if (value != null && value.length > 0) {
            casioTimeZone = value[0];
        }
        for (RemoteWatchFeatureServiceListenerBase l : new ArrayList<>(mListeners)) {
            l.onReadCurrentTimeManager(status, casioTimeZone);
        }
    }

    private void notifyOnChangedWfsCurrentTimeManager(byte[] value) {
        // Same rule as the read path: a missing payload becomes -1 and only the first byte is
        // passed on.
        byte casioTimeZone = -1;
        if (value != null && value.length > 0) {
            casioTimeZone = value[0];
        }
        for (RemoteWatchFeatureServiceListenerBase l : new ArrayList<>(mListeners)) {
            l.onChangedCurrentTimeManager(casioTimeZone);
        }
    }

    private void notifyOnWriteWfsConnectionParameterManager(int status) {
        for (RemoteWatchFeatureServiceListenerBase l : new ArrayList<>(mListeners)) {
            l.onWriteConnectionParameterManager(status);
        }
    }

    private void notifyOnReadWfsConnectionParameterManager(int status, byte[] value) {
        for (RemoteWatchFeatureServiceListenerBase l : new ArrayList<>(mListeners)) {
            l.onReadConnectionParameterManager(status, value);
        }
    }

    private void notifyOnWriteWfsAdvertiseParameterManager(int status) {
        for (RemoteWatchFeatureServiceListenerBase l : new ArrayList<>(mListeners)) {
            l.onWriteAdvertiseParameterManager(status);
        }
    }

    private void notifyOnReadWfsAdvertiseParameterManager(int status, byte[] value) {
        for (RemoteWatchFeatureServiceListenerBase l : new ArrayList<>(mListeners)) {
            l.onReadAdvertiseParameterManager(status, value);
        }
    }

    private void notifyOnWriteWfsSettingForScheduleTimer(int status) {
        for (RemoteWatchFeatureServiceListenerBase l : new ArrayList<>(mListeners)) {
            l.onWriteSettingForScheduleTimer(status);
        }
    }

    private void notifyOnChangedWfsSettingForScheduleTimer(byte[] value) {
        for (RemoteWatchFeatureServiceListenerBase l : new ArrayList<>(mListeners)) {
            l.onChangedSettingForScheduleTimer(value);
        }
    }

    private void notifyOnWriteWfsNotificationManager(int status) {
        for (RemoteWatchFeatureServiceListenerBase l : new ArrayList<>(mListeners)) {
            l.onWriteNotificationManager(status);
        }
    }

    private void notifyOnReadWfsNotificationManager(int status, byte[] value) {
        for (RemoteWatchFeatureServiceListenerBase l : new ArrayList<>(mListeners)) {
            l.onReadNotificationManager(status, value);
        }
    }

    private void notifyOnChangedWfsNotificationManager(byte[] value) {
        for (RemoteWatchFeatureServiceListenerBase l : new ArrayList<>(mListeners)) {
            l.onChangedNotificationManager(value);
        }
    }

    private void notifyOnWriteWfsNotification(int status) {
        for (RemoteWatchFeatureServiceListenerBase l : new ArrayList<>(mListeners)) {
            l.onWriteNotification(status);
        }
    }

    private void notifyOnWriteWfsSettingForRunModeFace(int status) {
        for (RemoteWatchFeatureServiceListenerBase l : new ArrayList<>(mListeners)) {
            l.onWriteSettingForRunModeFace(status);
        }
    }

    private void notifyOnReadWfsSettingForRunModeFace(int status, byte[] value) {
        for (RemoteWatchFeatureServiceListenerBase l : new ArrayList<>(mListeners)) {
            l.onReadSettingForRunModeFace(status, value);
        }
    }

    private void notifyOnWriteWfsSettingForCustomAlert(int status) {
        for (RemoteWatchFeatureServiceListenerBase l : new ArrayList<>(mListeners)) {
            l.onWriteSettingForCustomAlert(status);
        }
    }

    private void notifyOnReadWfsSettingForCustomAlert(int status, byte[] value) {
        for (RemoteWatchFeatureServiceListenerBase l : new ArrayList<>(mListeners)) {
            l.onReadSettingForCustomAlert(status, value);
        }
    }

    private void notifyOnWriteWfsSettingForRunMeasurement(int status) {
        for (RemoteWatchFeatureServiceListenerBase l : new ArrayList<>(mListeners)) {
            l.onWriteSettingForRunMeasurement(status);
        }
    }

    private void notifyOnReadWfsSettingForRunMeasurement(int status, byte[] value) {
        for (RemoteWatchFeatureServiceListenerBase l : new ArrayList<>(mListeners)) {
            l.onReadSettingForRunMeasurement(status, value);
        }
    }

    private void notifyOnWriteWfsSettingForHeartRateMonitor(int status) {
        for (RemoteWatchFeatureServiceListenerBase l : new ArrayList<>(mListeners)) {
            l.onWriteSettingForHeartRateMonitor(status);
        }
    }

    private void notifyOnReadWfsSettingForHeartRateMonitor(int status, byte[] value) {
        for (RemoteWatchFeatureServiceListenerBase l : new ArrayList<>(mListeners)) {
            l.onReadSettingForHeartRateMonitor(status, value);
        }
    }

    private void notifyOnWriteWfsSettingForNotificationMethod(int status) {
        for (RemoteWatchFeatureServiceListenerBase l : new ArrayList<>(mListeners)) {
            l.onWriteSettingForNotificationMethod(status);
        }
    }

    private void notifyOnReadWfsSettingForNotificationMethod(int status, byte[] value) {
        for (RemoteWatchFeatureServiceListenerBase l : new ArrayList<>(mListeners)) {
            l.onReadSettingForNotificationMethod(status, value);
        }
    }

    private void notifyOnWriteWfsSettingForTargetValue(int status) {
        for (RemoteWatchFeatureServiceListenerBase l : new ArrayList<>(mListeners)) {
            l.onWriteSettingForTargetValue(status);
        }
    }

    private void notifyOnReadWfsSettingForTargetValue(int status, byte[] value) {
        for (RemoteWatchFeatureServiceListenerBase l : new ArrayList<>(mListeners)) {
            l.onReadSettingForTargetValue(status, value);
        }
    }

    private void notifyOnWriteWfsTimerName(int status) {
        for (RemoteWatchFeatureServiceListenerBase l : new ArrayList<>(mListeners)) {
            l.onWriteTimerName(status);
        }
    }

    private void notifyOnReadWfsTimerName(int status, byte[] value) {
        for (RemoteWatchFeatureServiceListenerBase l : new ArrayList<>(mListeners)) {
            l.onReadTimerName(status, value);
        }
    }

    private void notifyOnWriteWfsSettingForUserProfile(int status) {
        for (RemoteWatchFeatureServiceListenerBase l : new ArrayList<>(mListeners)) {
            l.onWriteSettingForUserProfile(status);
        }
    }

    private void notifyOnReadWfsSettingForUserProfile(int status, byte[] value) {
        for (RemoteWatchFeatureServiceListenerBase l : new ArrayList<>(mListeners)) {
            l.onReadSettingForUserProfile(status, value);
        }
    }

    private void notifyOnWriteWfsSettingForMarkingNaviPoint(int status) {
        for (RemoteWatchFeatureServiceListenerBase l : new ArrayList<>(mListeners)) {
            l.onWriteSettingForMarkingNaviPoint(status);
        }
    }

    private void notifyOnReadWfsSettingForMarkingNaviPoint(int status, byte[] value) {
        for (RemoteWatchFeatureServiceListenerBase l : new ArrayList<>(mListeners)) {
            l.onReadSettingForMarkingNaviPoint(status, value);
        }
    }

    private void notifyOnChangedWfsServiceDiscoveryManager(byte[] value) {
        // Unlike the time manager callbacks, a null or empty payload here reaches no listener at
        // all.
        if (value != null && value.length > 0) {
            byte onOff = value[0];
            for (RemoteWatchFeatureServiceListenerBase l : new ArrayList<>(mListeners)) {
                l.onChangedServiceDiscoveryManager(onOff);
            }
        }
    }

    private void notifyOnWriteLocationServiceForRunMode(int status) {
        for (RemoteWatchFeatureServiceListenerBase l : new ArrayList<>(mListeners)) {
            l.onWriteLocationServiceForRunMode(status);
        }
    }

    private void notifyOnChangedWfsLocationServiceForRunMode(byte[] value) {
        // A null or empty payload is silently dropped; otherwise the whole array is forwarded
        // unchanged.
        if (value != null && value.length > 0) {
            for (RemoteWatchFeatureServiceListenerBase l : new ArrayList<>(mListeners)) {
                l.onChangedLocationServiceForRunMode(value);
            }
        }
    }

    private void notifyOnWriteWfsConnectionCheck(int status) {
        for (RemoteWatchFeatureServiceListenerBase l : new ArrayList<>(mListeners)) {
            l.onWriteConnectionCheck(status);
        }
    }

    private void notifyOnChangedWfsConnectionCheck(byte[] value) {
        // A null or empty payload is dropped; otherwise only the first byte is forwarded as the
        // status.
        if (value != null && value.length > 0) {
            byte status = value[0];
            for (RemoteWatchFeatureServiceListenerBase l : new ArrayList<>(mListeners)) {
                l.onChangedConnectionCheck(status);
            }
        }
    }

    private void notifyOnWriteWfsSettingForModeCustomize2(int status) {
        for (RemoteWatchFeatureServiceListenerBase l : new ArrayList<>(mListeners)) {
            l.onWriteSettingForModeCustomize2(status);
        }
    }

    private void notifyOnReadWfsSettingForModeCustomize2(int status, byte[] value) {
        for (RemoteWatchFeatureServiceListenerBase l : new ArrayList<>(mListeners)) {
            l.onReadSettingForModeCustomize2(status, value);
        }
    }

    private void notifyOnWriteWfsSettingForFish(int status) {
        for (RemoteWatchFeatureServiceListenerBase l : new ArrayList<>(mListeners)) {
            l.onWriteSettingForFish(status);
        }
    }

    private void notifyOnReadWfsSettingForFish(int status, byte[] value) {
        for (RemoteWatchFeatureServiceListenerBase l : new ArrayList<>(mListeners)) {
            l.onReadSettingForFish(status, value);
        }
    }

    /**
     * Function that write the destination of key commander characteristic value.
     *
     * @param value Value to be set.
     */
    public void writeCasioDestinationOfKeyCommander(String value, boolean appControl) {
        // A null value is replaced by a fixed default string, so a write is always attempted.
        if (value == null) {
            value = "NAP";
        }
        byte[] buff = CasioLibUtil.getBytes(value);
        // appControl only selects which waiting type the write is queued with; the payload and the
        // failure reporting are identical in both branches.
        if (appControl) {
            boolean status = writeCharacteristic(BleConstants.GattUuid.CASIO_DESTINATION_OF_KEY_COMMANDER, buff,
                    BluetoothGatt.WRITE_TYPE_DEFAULT, BluetoothGattWrapper.WaitingType.WRITE_APP_CONTROL);
            Log.d(Log.Tag.BLUETOOTH, "writeWfsDestinationOfKeyCommander() success=" + status + ", value=" + value);
            if (!status) {
                // When the request cannot be queued, failure is reported through the normal
                // listener path with status 6. Callers therefore get a completion callback whether
                // or not the write was sent.
                notifyOnWriteWfsDestinationOfKeyCommander(6, false);
            }
        } else {
            boolean status = writeCharacteristic(BleConstants.GattUuid.CASIO_DESTINATION_OF_KEY_COMMANDER, buff,
                    BluetoothGatt.WRITE_TYPE_DEFAULT, (byte) 25);
            Log.d(Log.Tag.BLUETOOTH, "writeWfsDestinationOfKeyCommander() success=" + status + ", value=" + value);
            if (!status) {
                notifyOnWriteWfsDestinationOfKeyCommander(6, false);
            }
        }
    }

    /**
     * Function that read the destination of key commander characteristic value.
     */
    public void readCasioDestinationOfKeyCommander() {
        boolean status = readCharacteristic(BleConstants.GattUuid.CASIO_DESTINATION_OF_KEY_COMMANDER, (byte) 25);
        Log.d(Log.Tag.BLUETOOTH, "readCasioDestinationOfKeyCommander() success=" + status);
        if (!status) {
            // A read that could not be started reports null as the value, whereas readCasioDstFlag
            // and readCasioBLEFeatures report an empty array.
            notifyOnReadWfsDestinationOfKeyCommander(6, null, false);
        }
    }

    /**
     * Write Client Characteristic Configuration Desc.
     *
     * @param isEnable set notification ? true : false
     */
    public void writeEnabledCasioDestinationOfKeyCommanderIndication(boolean isEnable) {
        byte[] value = isEnable ?
                BleConstants.ENABLE_INDICATION_VALUE :
                BleConstants.DISABLE_NOTIFICATION_VALUE;
        boolean status = writeDescriptor(BleConstants.GattUuid.CASIO_DESTINATION_OF_KEY_COMMANDER,
                BleConstants.GattUuid.CCC, value);
        Log.d(Log.Tag.BLUETOOTH, "writeEnabledCasioDestinationOfKeyCommanderIndication() success=" + status);
        if (!status) {
            notifyOnWriteDestinationOfKeyCommanderCcc(6, false);
        }
    }

    /**
     * Function that write the DST flag characteristic value.
     *
     * @param value Value to be set.
     */
    public void writeCasioDstFlag(byte[] value) {
        boolean status = writeCharacteristic(BleConstants.GattUuid.CASIO_DST_FLAG, value,
                BluetoothGatt.WRITE_TYPE_DEFAULT);
        Log.d(Log.Tag.BLUETOOTH, "writeCasioDstFlag() success=" + status);
        if (!status) {
            notifyOnWriteWfsDstFlag(6);
        }
    }

    /**
     * Function that read the DST flag characteristic value.
     */
    public void readCasioDstFlag() {
        boolean status = readCharacteristic(BleConstants.GattUuid.CASIO_DST_FLAG);
        Log.d(Log.Tag.BLUETOOTH, "readCasioDstFlag() success=" + status);
        if (!status) {
            notifyOnReadWfsDstFlag(6, new byte[0]);
        }
    }

    private void onCasioSettingForBLEChanged(byte[] value) {
        Log.d(Log.Tag.BLUETOOTH, "onCasioSettingForBLEChanged " + Arrays.toString(value));
        notifyOnChangedSettingForBLE(value);
    }

    /**
     * Write Client Characteristic Configuration Desc.
     * Enable Indication or Disable Notification
     *
     * @param isEnable set notification ? true : false
     */
    public void writeEnabledCasioSettingForBLEIndication(boolean isEnable) {
        byte[] value;
        if (isEnable) {
            value = BleConstants.ENABLE_INDICATION_VALUE;
        } else {
            value = BleConstants.DISABLE_NOTIFICATION_VALUE;
        }
        boolean status = writeDescriptor(BleConstants.GattUuid.CASIO_SETTING_FOR_BLE, BleConstants.GattUuid.CCC,
                value);
        Log.d(Log.Tag.BLUETOOTH, "writeEnabledCasioSettingForBLEIndication() success=" + status);
        if (!status) {
            notifyOnWriteWfsSettingForBLECcc(6, false);
        }
    }

    /**
     * Function that read the BLE features characteristic value.
     */
    public void readCasioBLEFeatures() {
        boolean status = readCharacteristic(BleConstants.GattUuid.CASIO_BLE_FEATURES, (byte) 16);
        Log.d(Log.Tag.BLUETOOTH, "readCasioBLEFeatures() success=" + status);
        if (!status) {
            notifyOnReadWfsBLEFeatures(6, new byte[0]);
        }
    }

    /**
     * Function that write the setting for BLE characteristic value.
     *
     * @param value Value to be set.
     */
    public void writeCasioSettingForBLE(byte[] value) {
        // The auto reconnect time is rewritten inside the array below. Working on a copy keeps the
        // caller's array unchanged.
        value = Arrays.copyOf(value, value.length);
        // This must run before the write so the adjusted reconnect time is what actually gets sent
        // to the watch.
        setEnableAutoReconnectTime(value);
        boolean status = writeCharacteristic(BleConstants.GattUuid.CASIO_SETTING_FOR_BLE, value,
                BluetoothGatt.WRITE_TYPE_DEFAULT, (byte) 17);
        Log.d(Log.Tag.BLUETOOTH, "writeWfsSettingForBLE() success=" + status);
        if (!status) {
            notifyOnWriteWfsSettingForBLE(6, false);
        }
    }

    /**
     * Picks a reconnect time for this watch that does not coincide with any reconnect time of the
     * other paired watches. It writes the result back into value and stores it in this watch's
     * WatchInfo. Times are minutes since midnight, so 13:45 becomes 13 * 60 + 45 = 825.
     */
    private void setEnableAutoReconnectTime(byte[] value) {
        CasioLibDBHelper dbHelper = CasioLib.getInstance().getDBHelper();
        BluetoothDevice device = getDevice();
        CasioLibUtil.DeviceType deviceType = getDeviceType();
        int autoConnectTime = getBLEAutoReconnectHour(value, deviceType) * 60 + getBLEAutoReconnectMinute(value,
                deviceType);
        // 他時計の時刻リスト取得
        List<Integer> autoConnectTimeList = new ArrayList<>();
        for (WatchInfo watchInfo : dbHelper.getPairedWatchInfoList()) {
            // The watch being configured is excluded so it never collides with its own stored
            // times.
            if (!device.equals(watchInfo.getDevice())) {
                for (int connectTime : getAllAutoConnectTime(watchInfo.getDeviceType(), watchInfo
                        .getAutoConnectTime())) {
                    autoConnectTimeList.add(connectTime);
                }
            }
        }

        // The starting time is adjusted before it is remembered. This way the wrap-around check
        // below compares against the same adjusted value the loop produces.
        autoConnectTime = getEnableAutoReconnectTimeOnMoveHand(autoConnectTime, deviceType);
        int oldConnectTime = autoConnectTime;
        int[] connectTimeList = getAllAutoConnectTime(deviceType, autoConnectTime);
        // Shift by two minutes until no time collides with another watch, or the search wraps around
        for (int i = 0; i < autoConnectTimeList.size(); i++) {
            int connectA = autoConnectTimeList.get(i);
            boolean contains = false;
            for (int connectTime : connectTimeList) {
                if (connectTime == connectA) {
                    contains = true;
                    break;
                }
            }
            // On a collision the time moves 2 minutes later, wraps within the day and is
            // re-adjusted. The scan then restarts from the first entry, because the new slots may
            // now hit an entry that was already checked.
            if (contains) {
                autoConnectTime += 2;
                // Keeps the value inside one day, for example 1439 + 2 = 1441 becomes 1.
                autoConnectTime %= (int) TimeUnit.DAYS.toMinutes(1);
                autoConnectTime = getEnableAutoReconnectTimeOnMoveHand(autoConnectTime, deviceType);
                connectTimeList = getAllAutoConnectTime(deviceType, autoConnectTime);
                // Returning to the starting time means every candidate was tried. The search then
                // stops and keeps that time even though it still collides.
                if (oldConnectTime == autoConnectTime) {
                    break;
                }
                // Set to -1 so that the loop increment restarts the scan at index 0.
                i = -1;
            }
        }
        // The hour and minute are split back out of the minute count, for example 825 becomes 13
        // and 45.
        setBLEAutoReconnectHour(value, autoConnectTime / 60, deviceType);
        setBLEAutoReconnectMinute(value, autoConnectTime % 60, deviceType);

        WatchInfo watchInfo = mGattClientService.getWatchInfo(device);
        watchInfo.setAutoConnectTime(autoConnectTime);
        mGattClientService.updateWatchInfo(watchInfo);
    }

    /**
     * すべての時計の接続時刻を取得する.
     *
     * @param startTime 開始時刻(hour * 60 + min)
     * @return 自動接続する時刻(hour * 60 + min)
     */
    public static int[] getAllAutoConnectTime(CasioLibUtil.DeviceType deviceType, int startTime) {
        int[] autoConnectTime;
        if (deviceType == null) {
            autoConnectTime = new int[]{
                    startTime,
            };
        } else {
            int range;
            // The count must be positive; a count of zero would make the division below throw
            // ArithmeticException.
            range = deviceType.getTimeAdjustmentCount();
            autoConnectTime = new int[range];
            int oneDay = (int) TimeUnit.DAYS.toMinutes(1);
            // Integer division, so the spacing is floored when the count does not divide 1440. For
            // example, a count of 7 gives 205-minute steps, and the last slot comes 210 minutes
            // before the next day's first.
            int addTime = oneDay / range;

            for (int i = 0; i < range; i++) {
                // Example: with a count of 4 and a start of 1350, the step is 360. The slots are
                // 1350, 1710 % 1440 = 270, 630 and 990.
                int time = startTime + (addTime * i);
                time %= oneDay;
                autoConnectTime[i] = time;
            }
        }
        return autoConnectTime;
    }

}
