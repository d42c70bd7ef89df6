/*
 * Checks that ConvoyDataReceiveServer receives a dive log the watch sends in several pieces. The
 * watch first announces the size on CASIO_DATA_REQUEST_SP, then sends the bytes on CASIO_CONVOY.
 * The server puts the pieces together, saves the data under a name reported to its listener, and
 * passes the complete bytes to the service's watch-data user interface. The test waits for both
 * callbacks, then checks the bytes and the command that ends the transfer.
 */
package com.dradania.casiolib.ble.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.bluetooth.BluetoothDevice;

import com.dradania.casiolib.application.WatchDataManager;
import com.dradania.casiolib.ble.common.BleConstants.GattUuid;
import com.dradania.testing.AppTestRunner;
import com.dradania.watchstandin.WatchStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(AppTestRunner.class)
public class ConvoyDataReceiveTest {

    @Test
    public void receivesADiveLogTheWatchSendsInPieces() {
        final BleHost host = new BleHost();
        final GattClientService service = host.start();
        final WatchStandIn watch = host.watch("00:11:22:33:44:59", "GBA-800");
        final ConvoyDataReceiveServer server = host.pair(watch).getConvoyDataReceiveServer();
        final List<String> saved = new CopyOnWriteArrayList<>();
        final List<byte[]> completed = new CopyOnWriteArrayList<>();
        // This listener receives only the name the data was saved under, not the bytes themselves.
        server.addListener(new ConvoyDataReceiveServer.OnStateChangedListener() {
            @Override
            public void onFinishDiveDataTrans(String watchDataName) {
                saved.add(watchDataName);
            }
        });
        service.addWatchDataUserInterface(new GattClientService.WatchDataUserInterfaceBase() {
            @Override
            public void onWatchDataTransmitCompleted(BluetoothDevice device, WatchDataManager.WatchDataType type,
                    boolean isSuccess, boolean isNeedUserInteraction, int value, byte[] data) {
                // Only successful DIVE completions are kept, so a failure never reaches the
                // assertion and the wait times out instead.
                if (isSuccess && type == WatchDataManager.WatchDataType.DIVE) {
                    completed.add(data);
                }
            }
        });
        // asked for its dive log, the watch announces 10 bytes and sends them in two pieces
        watch.replyOnWrite(GattUuid.CASIO_DATA_REQUEST_SP, new byte[]{0x00, 0x22}, GattUuid.CASIO_DATA_REQUEST_SP,
                new byte[]{0x00, 0x22, 10, 0, 0});
        // This second reply is triggered by the same request; its two notifications of 6 and 4
        // bytes add up to the 10 bytes announced above.
        watch.replyOnWrite(GattUuid.CASIO_DATA_REQUEST_SP, new byte[]{0x00, 0x22}, GattUuid.CASIO_CONVOY,
                new byte[]{1, 2, 3, 4, 5, 6}, new byte[]{7, 8, 9, 10});

        // ABORT is the timeout behaviour chosen for this transfer.
        server.startDataTransfer(ConvoyDataReceiveServer.DataType.DIVE, ConvoyDataReceiveServer.TimeOutType.ABORT);
        host.await(() -> saved.size() == 1 && completed.size() == 1);

        // The pieces must be joined in the order they were sent, without gaps.
        assertArrayEquals(new byte[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10}, completed.get(0));
        // the phone ends the transfer (command 4)
        final List<byte[]> requests = watch.written(GattUuid.CASIO_DATA_REQUEST_SP);
        assertEquals(4, requests.get(requests.size() - 1)[0]);
    }
}
