package com.dradania.casiolib.ble.common;

import com.dradania.casiolib.ble.client.ConnectWatchClient;

public interface ICasioLibServer {
    void close();

    /**
     * Reports the end of configuration for the given connect type, with its kinds of connection.
     */
    void onFinishedConfiguration(ConnectWatchClient.ConnectType connectType, int wfsBlefKindsOfConnection);
}
