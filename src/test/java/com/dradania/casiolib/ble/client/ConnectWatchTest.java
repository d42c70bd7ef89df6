package com.dradania.casiolib.ble.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dradania.casiolib.application.WatchInfo;
import com.dradania.testing.AppTestRunner;
import com.dradania.watchstandin.WatchStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class ConnectWatchTest {

    @Test
    public void pairsAWatchThroughTheConfigurationSequence() {
        final BleHost host = new BleHost();
        final GattClientService service = host.start();
        final WatchStandIn watch = host.watch("00:11:22:33:44:55", "GBA-800");

        service.connect(watch.getDevice());
        host.await(() -> host.reached(watch.getDevice(), ConnectWatchClient.ConnectionState.CONNECTED));

        final WatchInfo info = service.getWatchInfo(watch.getDevice());
        assertTrue(info.isPaired());
    }
}
