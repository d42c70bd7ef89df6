package com.dradania.casiolib.ble.common;

/**
 * interface for being notified when an asynchronous task is finished
 */
public interface IOnFinishListener {

    /**
     * called when a BLE operation looking for results is finished e.g reading a Characteristic or descriptor values, writing a
     * Characteristic and so on
     *
     * @param isSuccess true if all operations are finished successfully or false otherwise
     */
    void onFinish(boolean isSuccess);

}
