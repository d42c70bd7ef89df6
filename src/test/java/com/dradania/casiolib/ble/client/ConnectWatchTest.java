/*
 * Covers how GattClientService connects to watches. It pairs a GBA-800 and the other two model
 * families, disconnects and forgets a watch, refuses a watch whose app-id record shows pairing
 * with another phone, and gives up when the link never comes up and the connection-timeout alarm
 * fires. Every test waits on states recorded by BleHost, so the order of clearing and waiting
 * decides which attempt a check sees.
 */
package com.dradania.casiolib.ble.client;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dradania.casiolib.ble.common.ScheduledTaskService;
import com.dradania.testing.AppTestRunner;
import com.dradania.watchstandin.WatchStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;

import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class ConnectWatchTest {
    private final BleHost host = new BleHost();
    private final GattClientService service = host.start();
    private final WatchStandIn watch = host.watch("00:11:22:33:44:55", "GBA-800");

    @Test
    public void pairsAWatchThroughTheConfigurationSequence() {
        service.connect(watch.getDevice());
        host.await(() -> host.reached(watch.getDevice(), ConnectWatchClient.ConnectionState.CONNECTED));

        assertTrue(service.getWatchInfo(watch.getDevice()).isPaired());
        // the watch keeps this phone's app id and the time that was written
        assertTrue(watch.get((byte) 0x22) != null && watch.get((byte) 0x09) != null);
    }

    @Test
    public void pairsTheOtherWatchFamiliesThroughTheirOwnHandlers() {
        final String[][] models = {{"00:11:22:33:44:60", "GW-B5600"}, {"00:11:22:33:44:61", "GBD-H1000"}};
        for (String[] model : models) {
            final WatchStandIn other = host.watch(model[0], model[1]);

            host.pair(other);

            assertTrue(model[1], service.getWatchInfo(other.getDevice()).isPaired());
        }
    }

    @Test
    public void disconnectsAndForgetsThePairedWatch() {
        host.pair(watch).disconnect();
        host.await(() -> host.reached(watch.getDevice(), ConnectWatchClient.ConnectionState.DISCONNECTED));

        // The watch is forgotten only after the disconnection has been recorded.
        service.deleteWatchInfo(watch.getDevice());

        assertFalse(service.hasPairingPairedWatch());
        assertFalse(service.getWatchInfo(watch.getDevice()).isPaired());
    }

    @Test
    public void failsAndForgetsTheWatchWhenItWasPairedWithAnotherPhone() {
        service.connect(watch.getDevice());
        host.await(() -> host.reached(watch.getDevice(), ConnectWatchClient.ConnectionState.CONNECTED));
        service.getConnectWatchClient(watch.getDevice()).disconnect();
        // The first attempt's CONNECTED state is cleared, so the checks below see only the second
        // attempt.
        host.states.clear();
        // another phone paired with the watch meanwhile
        watch.set(0x22, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 2);

        service.connect(watch.getDevice());
        host.await(() -> host.reached(watch.getDevice(), ConnectWatchClient.ConnectionState.DISCONNECTED));

        // The second attempt must end without ever reaching CONNECTED.
        assertFalse(host.reached(watch.getDevice(), ConnectWatchClient.ConnectionState.CONNECTED));
        assertFalse(service.getWatchInfo(watch.getDevice()).isPaired());
    }

    @Test
    public void givesUpWhenTheWatchDoesNotAnswer() {
        // the watch is out of range: the link never comes up
        shadowOf(watch.getDevice()).setGattConnectionInterceptor(gatt -> { });
        service.connect(watch.getDevice());
        // CONNECTING is recorded even though the link never comes up, so the timeout alarm has
        // already been scheduled by then.
        host.await(() -> host.reached(watch.getDevice(), ConnectWatchClient.ConnectionState.CONNECTING));

        // The alarm type is built the same way the service builds it, from the task name and the
        // device, so fire() can find the right alarm.
        host.fire(ScheduledTaskService.getType("private/connection_timeout", watch.getDevice()));
        host.await(() -> host.reached(watch.getDevice(), ConnectWatchClient.ConnectionState.DISCONNECTED));
        assertFalse(service.getWatchInfo(watch.getDevice()).isPaired());
    }
}
