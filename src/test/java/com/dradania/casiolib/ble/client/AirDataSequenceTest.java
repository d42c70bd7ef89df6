package com.dradania.casiolib.ble.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothDevice;

import com.dradania.casiolib.airdata.AirData;
import com.dradania.casiolib.airdata.AirDataConfig;
import com.dradania.casiolib.application.CasioLib;
import com.dradania.casiolib.ble.common.BleConstants.GattUuid;
import com.dradania.casiolib.util.CasioLibUtil;
import com.dradania.testing.AppTestRunner;
import com.dradania.watchstandin.WatchStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(AppTestRunner.class)
public class AirDataSequenceTest {
    /**
     * JUnit builds a new instance for each test, so each test gets its own host, service, watch
     * and result list.
     */
    private final BleHost host = new BleHost();
    private final GattClientService service = host.start();
    private final WatchStandIn watch = host.watch("00:11:22:33:44:5E", "GBA-800");
    /**
     * This list is thread-safe because the outcome may be reported from a thread other than the
     * one running the test.
     */
    private final List<Boolean> finished = new CopyOnWriteArrayList<>();

    @Test
    public void updatesTheWatchDstTableWithANewerOne() throws Exception {
        final ConnectWatchClient client = host.pair(watch);
        // The DST-id table files are written before the sequence starts, because the sequence
        // reads what the phone has already downloaded.
        host.downloadedDstIdTable();
        // the watch holds DST table 0, DST id 0; its condition: battery 40, 25 degrees
        watch.set(0x20, 0, 0, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        watch.set(0x28, 40, 25, 0, 0);
        // the watch's side of the transfer (DST table category 0x0b): ready, 100-byte MTU and a
        // 1024-byte sector, then it confirms the sector after the last (7th) frame, all data and the end
        watch.replyOnWrite(GattUuid.CASIO_DATA_REQUEST_SP, new byte[]{0x00, 0x0b}, GattUuid.CASIO_CONVOY, new byte[]{0x00, 0x00, 0x00});
        watch.replyOnWrite(GattUuid.CASIO_ALL_FEATURES, new byte[]{0x20}, GattUuid.CASIO_CONVOY,
                new byte[]{0x02, 100, 0x00, 0x04, 0, 0, 0, 0, 0, 0, 0});
        watch.replyOnWrite(GattUuid.CASIO_CONVOY, new byte[]{0x01}, GattUuid.CASIO_DATA_REQUEST_SP, new byte[]{0x00, 0x0b});
        // The extra 7 makes the watch confirm the sector only after the seventh convoy frame, as
        // described above, rather than after the first.
        watch.replyOnWrite(GattUuid.CASIO_CONVOY, new byte[]{0x05}, 7, GattUuid.CASIO_DATA_REQUEST_SP, new byte[]{0x07, 0x0b});
        watch.replyOnWrite(GattUuid.CASIO_DATA_REQUEST_SP, new byte[]{0x07, 0x0b}, GattUuid.CASIO_DATA_REQUEST_SP, new byte[]{0x09, 0x0b});
        watch.replyOnWrite(GattUuid.CASIO_DATA_REQUEST_SP, new byte[]{0x09, 0x0b}, GattUuid.CASIO_DATA_REQUEST_SP, new byte[]{0x04, 0x0b});

        // The outcome callback receives one Boolean; in this test only its arrival is awaited, not
        // its value.
        new BleConfigurationAirDataSequence(service, client, CasioLibUtil.DeviceType.GBA_800, 1, finished::add).updateAirData();
        host.await(() -> !finished.isEmpty());

        // the watch now holds the app's DST table and DST id 1
        final byte[] versions = watch.get((byte) 0x20);
        // Byte 1 of the 0x20 record must now hold the version of the phone's DST table, where it
        // was 0 before the update.
        assertEquals(CasioLib.getInstance().getAirData().getDstInfo().getDstVersion().getWatchVersion(), versions[1]);
        // Byte 2 holds the DST id, which goes from 0 to 1.
        assertEquals(1, versions[2]);
    }

    /** The phone downloaded watch software 2 for this model (protect version 1); the watch runs software 1. */
    private ConnectWatchClient pairWithSoftwareOnOffer() throws Exception {
        final ConnectWatchClient client = host.pair(watch);
        // The directory is specific to the model and the protect version 1, the same values that
        // are passed to the sequence later.
        final File dir = AirDataConfig.WatchSoftFiles.WatchSoft.getLocalDir(host.app, false, CasioLibUtil.DeviceType.GBA_800, 1);
        dir.mkdirs();
        // The version file offers version 2, while byte 4 of the 0x20 record written below says
        // the watch runs version 1; that gap is what makes the sequence offer WATCH_SOFT.
        BleHost.write(new File(dir, "AR5554-01-version.txt"), "app,disp\n2,2.0\n");
        BleHost.write(new File(dir, "AR5554-01-setting.txt"), "name,md5,len,a1,a2,enable\nAR5554-01-data.txt,md5,4,1,0,1\n");
        BleHost.write(new File(dir, "AR5554-01-data.txt"), "0000 01 02 03 04\n");
        // the watch has the newest DST table
        watch.set(0x20, 0xFF, 0xFF, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        watch.set(0x28, 40, 25, 0, 0);
        // This reply to the category-0x01 request is shared by both software tests; the test that
        // writes the software adds the rest of the transfer.
        watch.replyOnWrite(GattUuid.CASIO_DATA_REQUEST_SP, new byte[]{0x00, 0x01}, GattUuid.CASIO_CONVOY, new byte[]{0x00, 0x00, 0x00});
        return client;
    }

    /** The host asks the user, who gives the answer. */
    private List<AirData.Type> userAnswers(boolean yes) {
        final List<AirData.Type> asked = new CopyOnWriteArrayList<>();
        // The listener answers inside the callback, so the sequence gets its reply as soon as it
        // asks; each request type is also recorded so the test can check that exactly one question
        // was asked.
        service.addAirDataUserInterface(new GattClientService.AirDataUserInterfaceBase() {
            @Override
            public void onAirDataUpdateAsked(BluetoothDevice device, AirData.Type type) {
                asked.add(type);
                service.notifyAirDataUpdateAskResult(device, type, yes);
            }
        });
        return asked;
    }

    @Test
    public void writesTheWatchSoftwareAfterTheUsersYesAndTheWatchRestartsWithIt() throws Exception {
        final ConnectWatchClient client = pairWithSoftwareOnOffer();
        // the watch's side of the transfer: current parameter, one frame, then it confirms the
        // sector, all data and the end; the phone then backs up the watch's settings
        watch.replyOnWrite(GattUuid.CASIO_ALL_FEATURES, new byte[]{0x20}, GattUuid.CASIO_CONVOY,
                new byte[]{0x02, 100, 0x00, 0x04, 0, 0, 0, 0, 0, 0, 0});
        watch.replyOnWrite(GattUuid.CASIO_CONVOY, new byte[]{0x01}, GattUuid.CASIO_DATA_REQUEST_SP, new byte[]{0x00, 0x01});
        watch.replyOnWrite(GattUuid.CASIO_CONVOY, new byte[]{0x05}, GattUuid.CASIO_DATA_REQUEST_SP, new byte[]{0x07, 0x01});
        watch.replyOnWrite(GattUuid.CASIO_DATA_REQUEST_SP, new byte[]{0x07, 0x01}, GattUuid.CASIO_DATA_REQUEST_SP, new byte[]{0x09, 0x01});
        watch.replyOnWrite(GattUuid.CASIO_DATA_REQUEST_SP, new byte[]{0x09, 0x01}, GattUuid.CASIO_DATA_REQUEST_SP, new byte[]{0x04, 0x01});
        // The user interface must be registered before updateAirData, or the question has nothing
        // to answer it.
        final List<AirData.Type> asked = userAnswers(true);

        new BleConfigurationAirDataSequence(service, client, CasioLibUtil.DeviceType.GBA_800, 1, finished::add).updateAirData();
        // the settings backup ends its transaction, and the watch restarts into the new software
        host.await(() -> watch.written(GattUuid.CASIO_DATA_REQUEST_SP).stream().anyMatch(w -> w[0] == 0x04 && w[1] == 0x0c));
        // Dropping the link stands in for the watch restarting; the disconnection must then reach
        // the phone and carry the watch-soft update flag.
        watch.dropLink();
        host.await(() -> host.reached(watch.getDevice(), ConnectWatchClient.ConnectionState.DISCONNECTED));

        assertEquals(List.of(AirData.Type.WATCH_SOFT), asked);
        // the watch holds software version 2, and the phone knows the link went down for the update
        assertEquals(2, watch.get((byte) 0x20)[4]);
        assertTrue(host.states.stream().anyMatch(s -> s.mIsDisconnectedForUpdateWatchSoft));
        assertTrue(watch.written(GattUuid.CASIO_CONVOY).stream().noneMatch(frame -> frame[0] == 0x03));
    }

    @Test
    public void asksTheUserBeforeWritingWatchSoftwareAndStopsWhenDeclined() throws Exception {
        final ConnectWatchClient client = pairWithSoftwareOnOffer();
        final List<AirData.Type> asked = userAnswers(false);

        new BleConfigurationAirDataSequence(service, client, CasioLibUtil.DeviceType.GBA_800, 1, finished::add).updateAirData();
        host.await(() -> !finished.isEmpty());

        assertEquals(List.of(AirData.Type.WATCH_SOFT), asked);
        // A declined question ends the sequence with false.
        assertFalse(finished.get(0));
        // nothing of the software went to the watch
        assertTrue(watch.written(GattUuid.CASIO_CONVOY).stream().noneMatch(frame -> frame[0] == 0x05));
    }
}
