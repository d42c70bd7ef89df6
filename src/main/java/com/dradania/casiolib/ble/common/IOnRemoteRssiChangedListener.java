package com.dradania.casiolib.ble.common;

/**
 * IOnRemoteRssiChangedListener
 */
public interface IOnRemoteRssiChangedListener {

    /**
     * The callback to return the rssi values
     */
     void onChangedRemoteRssi(int[] rssi);
}
