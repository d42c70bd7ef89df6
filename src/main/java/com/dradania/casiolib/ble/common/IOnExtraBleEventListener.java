package com.dradania.casiolib.ble.common;

import android.bluetooth.BluetoothDevice;

import com.dradania.casiolib.airdata.dstinfo.CityInfo;

import java.util.Calendar;
import java.util.List;

/**
 * Listener for BLE-related events other than connection state changes, such as time zone, schedule
 * timer and connection log updates.
 */
public interface IOnExtraBleEventListener {
    /**
     * called when AppTimeZone is changed
     *
     */
    void onAppTimeZoneChanged(ChangeTimeZoneType changeTimeZoneType, CityInfo updateCityInfo);

    /**
     * called when NotificationManager state is changed.
     */
    void onNotificationChanged();

    /**
     * called when the kinds of connection is fixed.
     *
     * @param device             device that KindsOfConnection is fixed
     */
    void onFixedKindsOfConnection(BluetoothDevice device, Calendar capturedTime, int fixedKindOfConnection, boolean didRegisteredBle);

    /**
     * called when updateGts is finished
     *
     * @param isSucceded if updateGts is suceeded, it is set to 'true'
     */
    void onGtsUpdated(boolean isSucceded);

    /**
     * called when the schedule of the schedule timer is updated.
     * @param device     device that is updated.
     */
    void onScheduleTimerScheduleUpdated(BluetoothDevice device, boolean hasSurfingFile);

    /**
     * called when a live check is requested.
     *
     */
    void onLiveCheckRequest();
    /**
     * called with the result of a live check.
     */
    void onSetLiveCheckResult(boolean isRequst);

    /**
     * Delivers the recorded connection times for the device, along with the kind of connection and
     * whether auto connect is present.
     */
    void onUpdateTimeConnectionLogHistory(BluetoothDevice device, List<Calendar> list, int kindOfConnection, boolean hasAutoConnect);
    /**
     * Kind of time zone change passed to onAppTimeZoneChanged. CHANGE_UNKNOWN covers changes that
     * fit neither other value.
     */
    enum ChangeTimeZoneType {
        CHANGE,
        CHANGE_CITY,
        CHANGE_UNKNOWN,
    }
}
