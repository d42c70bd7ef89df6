package com.dradania.casiolib.ble.client;

import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import com.dradania.casiolib.application.WatchInfo;
import com.dradania.casiolib.ble.common.IOnConnectionStateChangeListener;
import com.dradania.casiolib.util.CasioLibPrefs;
import com.dradania.testing.AppTestRunner;
import com.dradania.watchstandin.WatchStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(AppTestRunner.class)
public class ScanConnectorTest {
    private final BleHost host = new BleHost();
    private final GattClientService service = host.start();
    private final WatchStandIn watch = host.watch("00:11:22:33:44:5A", "GBA-800");

    @Test
    public void scanModeReportsAnAdvertisingWatch() {
        final List<WatchInfo> advertising = new CopyOnWriteArrayList<>();
        service.addOnConnectionStateChangeListener(new IOnConnectionStateChangeListener() {
            @Override
            public void onConnectionStateChange(ConnectionStateChangeArgs args) {
            }

            @Override
            public void onChangedAdvertiseState(WatchInfo watchInfo) {
                if (watchInfo.isAdvertising()) {
                    advertising.add(watchInfo);
                }
            }

            @Override
            public void onBluetoothStateChange(int state) {
            }
        });

        service.setScanConnectorMode(ScanConnectorBase.Mode.SCAN);
        host.fire("private/scan");
        host.advertise(watch, false);

        host.await(() -> !advertising.isEmpty());
        assertTrue(advertising.get(0).getDevice().equals(watch.getDevice()));
    }

    @Test
    public void reconnectsAPairedWatchWhenItAdvertisesAgain() {
        host.pair(watch);
        host.drop(watch);

        // the service scans for its paired watches by itself
        host.fire("private/scan");
        host.advertise(watch, false);

        host.await(() -> host.reached(watch.getDevice(), ConnectWatchClient.ConnectionState.CONNECTED));
    }

    @Test
    public void autoConnectionLetsTheRadioReconnectAPairedWatch() {
        host.pair(watch);
        host.drop(watch);

        // the user turns on automatic connection: the radio keeps a pending link to the watch
        CasioLibPrefs.setUseAutoConnect(host.app, true);
        service.reloadScanConnector();
        SystemClock.sleep(1_000);

        host.await(() -> host.reached(watch.getDevice(), ConnectWatchClient.ConnectionState.CONNECTED));
    }
}
