/*
 * Writes the current time to the connected watch again whenever the device clock is set. After
 * configuration it registers an ACTION_TIME_CHANGED receiver on the service, and that receiver
 * asks the BleConfigurationServer to write the time. close unregisters the receiver. Only one
 * receiver is held at a time, in mTimeChangedReceiver.
 */
package com.dradania.casiolib.timeadjustment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.annotation.NonNull;

import com.dradania.casiolib.ble.client.BleConfigurationServer;
import com.dradania.casiolib.ble.client.ConnectWatchClient;
import com.dradania.casiolib.ble.client.GattClientService;
import com.dradania.casiolib.ble.common.ICasioLibServer;
import com.dradania.casiolib.util.Log;

/**
 * Keeps the time of a watch that is not a part-time link in step with the phone while it stays
 * connected: when the phone's clock is set, the current time is written to the watch again.
 * Time-zone changes while connected are left to GTSClock, which handles them after disconnection.
 */
public class TimeAdjustmentServer implements ICasioLibServer {

    private final GattClientService mService;
    private final ConnectWatchClient mConnectWatchClient;
    private BroadcastReceiver mTimeChangedReceiver = null;

    public TimeAdjustmentServer(final @NonNull GattClientService aService, final @NonNull ConnectWatchClient aConnectWatchClient) {
        mService = aService;
        mConnectWatchClient = aConnectWatchClient;
    }

    @Override
    public void onFinishedConfiguration(final ConnectWatchClient.ConnectType aConnectType, final int aWfsBlefKindsOfConnection) {
        // A repeated configuration keeps the receiver already registered, so this instance never
        // has two receivers reacting to one broadcast.
        if (mTimeChangedReceiver != null) {
            return;
        }
        mTimeChangedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                final BleConfigurationServer bleConfigurationServer = mConnectWatchClient.getBleConfigurationServer();
                Log.d(Log.Tag.BLUETOOTH, "TimeAdjustmentServer onReceive() action=" + intent.getAction());
                // The receiver stays registered until close, so it can fire while the watch is not
                // connected. It does nothing then, and it also does nothing when there is no
                // configuration server.
                if (mConnectWatchClient.getConnectionState() == ConnectWatchClient.ConnectionState.CONNECTED
                        && bleConfigurationServer != null) {
                    bleConfigurationServer.requestWriteCctsCt();
                }
            }
        };
        mService.registerReceiver(mTimeChangedReceiver, new IntentFilter(Intent.ACTION_TIME_CHANGED));
    }

    @Override
    public void close() {
        if (mTimeChangedReceiver != null) {
            mService.unregisterReceiver(mTimeChangedReceiver);
            // Clearing the field lets the next onFinishedConfiguration register again, and it
            // makes a second close do nothing.
            mTimeChangedReceiver = null;
        }
    }
}
