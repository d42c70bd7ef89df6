package com.dradania.casiolib.ble.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothDevice;

import com.dradania.casiolib.application.WatchDataManager;
import com.dradania.casiolib.ble.common.BleConstants.GattUuid;
import com.dradania.testing.AppTestRunner;
import com.dradania.watchstandin.WatchStandIn;

import jp.co.dradania.crc.CalcCrcApi;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(AppTestRunner.class)
public class LogReceiverTest {
    private final BleHost host = new BleHost();
    private final GattClientService service = host.start();

    /**
     * How the watch sends data: pieces of 256 bytes (or 512 on QW-3475 models when the phone asks
     * for them), bit-inverted, each followed by the CRC of the piece (of the inverted bytes on
     * QW-3475 models), in frames of up to 100 bytes.
     */
    static byte[][] frames(byte[] data, int unit, boolean crcOfSentBytes) {
        final List<byte[]> frames = new ArrayList<>();
        for (int start = 0; start < data.length; start += unit) {
            final byte[] piece = Arrays.copyOf(Arrays.copyOfRange(data, start, Math.min(data.length, start + unit)), unit + 2);
            int crc = CalcCrcApi.crc(unit, piece);
            for (int i = 0; i < unit; i++) {
                piece[i] ^= (byte) 0xFF;
            }
            if (crcOfSentBytes) {
                crc = CalcCrcApi.crc(unit, piece);
            }
            piece[unit] = (byte) crc;
            piece[unit + 1] = (byte) (crc >>> 8);
            for (int at = 0; at < piece.length; at += 99) {
                final byte[] frame = new byte[1 + Math.min(99, piece.length - at)];
                frame[0] = 0x05;
                System.arraycopy(piece, at, frame, 1, frame.length - 1);
                frames.add(frame);
            }
        }
        return frames.toArray(new byte[0][]);
    }

    /**
     * The watch's side of getting ready for a transfer: it accepts, and agrees on connection and a
     * 100-byte MTU (in the current-parameter form the phone asks for: kind 2 with 256-byte sectors,
     * or 6 with 4096-byte sectors).
     */
    static void readyToSend(WatchStandIn watch, int category, int kind) {
        final byte[] parameter = kind == 2 ? new byte[]{0x02, 100, 0x00, 0x01, 0, 0, 0, 0, 0, 0, 0}
                : new byte[]{0x06, 100, 0, 0, 0x00, 0x10, 0, 0, 0, 0, 0, 0, 0, 0x01};
        watch.replyOnWrite(GattUuid.CASIO_CONVOY, new byte[]{0x00}, GattUuid.CASIO_CONVOY, new byte[]{0x00, 0x00, 0x00});
        watch.replyOnWrite(GattUuid.CASIO_CONVOY, new byte[]{0x00}, GattUuid.CASIO_DATA_REQUEST_SP, new byte[]{0x00, (byte) category});
        watch.replyOnWrite(GattUuid.CASIO_CONVOY, new byte[]{0x04}, GattUuid.CASIO_CONVOY, new byte[]{0x04, 0, 0, 0, 0, 0, 0, 0, 0, 0});
        watch.replyOnWrite(GattUuid.CASIO_CONVOY, new byte[]{(byte) kind, 0x00}, GattUuid.CASIO_CONVOY, parameter);
        watch.replyOnWrite(GattUuid.CASIO_CONVOY, new byte[]{(byte) kind, 100}, GattUuid.CASIO_CONVOY, parameter);
    }

    /** The host asks the user whether to take the watch's data; the user says yes. */
    private class UserSaysYes extends GattClientService.WatchDataUserInterfaceBase {
        @Override
        public void onWatchDataTransmitAsked(BluetoothDevice device, WatchDataManager.WatchDataType type) {
            service.notifyWatchDataTransmitAskResult(device, type, true);
        }
    }

    @Test
    public void receivesTheLogTheUserPicksFromTheWatchsHeaders() {
        final WatchStandIn watch = host.watch("00:11:22:33:44:5F", "GBA-800");
        final ConnectWatchClient client = host.pair(watch);
        // the headers: only log 1 is in use, one 32-byte record taken on 2026-12-01 10:20:30; no point memory
        final byte[] header = new byte[8 * 1024];
        header[0] = (byte) 0xFE;
        header[1] = header[2] = header[3] = (byte) 0xFF;
        final byte[] log1 = {1, 0, 0, 0, 32, 0, (byte) 0xEA, 0x07, 12, 1, 10, 20, 30};
        System.arraycopy(log1, 0, header, 64, log1.length);
        header[0x1000] = 0x01;
        final byte[] record = ByteBuffer.allocate(32).order(ByteOrder.LITTLE_ENDIAN)
                .put((byte) 0).putShort((short) 2026).put((byte) 12).put((byte) 1).put((byte) 10).put((byte) 21).put((byte) 0)
                .putDouble(35.68).putDouble(139.69).putFloat(40f).putShort((short) 1013).putShort((short) 21).array();
        readyToSend(watch, 14, 2);
        watch.replyOnWrite(GattUuid.CASIO_DATA_REQUEST_SP, new byte[]{0x00, 15}, GattUuid.CASIO_DATA_REQUEST_SP, new byte[]{0x00, 15});
        watch.replyOnWrite(GattUuid.CASIO_DATA_REQUEST_SP, new byte[]{0x00, 15}, GattUuid.CASIO_CONVOY, frames(header, 256, false));
        watch.replyOnWrite(GattUuid.CASIO_DATA_REQUEST_SP, new byte[]{0x00, 15}, GattUuid.CASIO_DATA_REQUEST_SP, new byte[]{0x09, 15});
        watch.replyOnWrite(GattUuid.CASIO_DATA_REQUEST_SP, new byte[]{0x00, 16}, GattUuid.CASIO_DATA_REQUEST_SP, new byte[]{0x00, 16});
        watch.replyOnWrite(GattUuid.CASIO_DATA_REQUEST_SP, new byte[]{0x00, 16}, GattUuid.CASIO_CONVOY, frames(record, 256, false));
        watch.replyOnWrite(GattUuid.CASIO_DATA_REQUEST_SP, new byte[]{0x00, 16}, GattUuid.CASIO_DATA_REQUEST_SP, new byte[]{0x07, 16});
        watch.replyOnWrite(GattUuid.CASIO_DATA_REQUEST_SP, new byte[]{0x07, 16}, GattUuid.CASIO_DATA_REQUEST_SP, new byte[]{0x09, 16});
        final List<GattClientService.WatchDataUserInterfaceBase.LogDataInfo> received = new CopyOnWriteArrayList<>();
        // the user says yes, and picks every log offered
        service.addWatchDataUserInterface(new UserSaysYes() {
            @Override
            public void onLogHeaderDataReceived(BluetoothDevice device, List<LogHeaderDataInfo> headers) {
                final List<Calendar> dates = new ArrayList<>();
                headers.forEach(h -> dates.add(h.mDate));
                service.notifySelectLogHeaderAndTransmit(device, dates);
            }

            @Override
            public void onLogAndPointMemoryDataReceived(BluetoothDevice device, List<LogDataInfo> logs, List<PointMemoryDataInfo> points) {
                received.addAll(logs);
            }
        });
        final List<Boolean> finished = new CopyOnWriteArrayList<>();

        new WatchDataForLogReceiver(service, client, finished::add).loadLogAndPointMemory();
        host.await(() -> !finished.isEmpty());

        assertTrue(finished.get(0));
        assertEquals(1, received.size());
        assertEquals(35.68, received.get(0).mLatitude, 1e-9);
        assertEquals(21, received.get(0).mDate.get(Calendar.MINUTE));
    }

    @Test
    public void handsOverAnActivityAndGpsLogOfTwoRecords() {
        final WatchStandIn watch = host.watch("00:11:22:33:44:63", "GBD-H1000");
        final ConnectWatchClient client = host.pair(watch);
        // the group header: log 1 is in use and not yet handed to the app
        final byte[] groupHeader = new byte[256];
        Arrays.fill(groupHeader, (byte) 0xFF);
        groupHeader[0] = (byte) 0xFE;
        // log 1: with GPS, two 32-byte activity records (64 bytes), no laps, started 2026-12-01 10:20:30, in block 0x100000
        final ByteBuffer header = ByteBuffer.allocate(256).order(ByteOrder.LITTLE_ENDIAN).putInt(0x84, 64)
                .putShort(0x95, (short) 2026).put(0x97, (byte) 12).put(0x98, (byte) 1).put(0x99, (byte) 10).put(0x9A, (byte) 20)
                .put(0x9B, (byte) 30).putInt(0xA3, 0x100000);
        // its GPS header: two 16-byte fixes (32 bytes) in block 0x200000
        final ByteBuffer gpsHeader = ByteBuffer.allocate(512).order(ByteOrder.LITTLE_ENDIAN).putInt(0x104, 32).putInt(0x108, 2)
                .putInt(0x113, 0x200000);
        final byte[] block = block(1, 6, 64);
        final byte[] gpsBlock = block(0, 5, 32);
        readyToSend(watch, 28, 6);
        sends(watch, 29, frames(groupHeader, 256, true), 0x09);
        sends(watch, 30, frames(header.array(), 256, true), 0x09);
        sends(watch, 31, frames(block, 512, true), 0x07);
        sends(watch, 33, frames(gpsHeader.array(), 512, true), 0x09);
        sends(watch, 16, frames(gpsBlock, 512, true), 0x07);
        // it takes the new transfer state of its logs
        watch.replyOnWrite(GattUuid.CASIO_CONVOY, new byte[]{0x07}, GattUuid.CASIO_CONVOY, new byte[]{0x07, 0x00});
        final List<byte[]> logs = new CopyOnWriteArrayList<>();
        service.addWatchDataUserInterface(new UserSaysYes() {
            @Override
            public void onActivityAndGpsLogReceived(BluetoothDevice device, byte[] header, byte[] log, byte[] laps,
                    byte[] gpsHeader, byte[] gpsLog) {
                logs.add(log);
                logs.add(gpsLog);
            }
        });
        final List<Boolean> finished = new CopyOnWriteArrayList<>();

        new WatchDataForQW3475LogReceiver(service, client, finished::add).loadActAndGpsLog();
        host.await(() -> !finished.isEmpty());

        assertTrue(finished.get(0));
        assertEquals(2, logs.size());
        assertArrayEquals(Arrays.copyOfRange(block, 16, 80), logs.get(0));
        assertArrayEquals(Arrays.copyOfRange(gpsBlock, 16, 48), logs.get(1));
    }

    /**
     * A 4096-byte block of the watch's log memory: a 16-byte head with the size of the data in use
     * (at the given index) and no next block (at the given index), then the data.
     */
    private static byte[] block(int sizeAt, int nextAt, int size) {
        final byte[] block = new byte[4096];
        Arrays.fill(block, (byte) 0xFF);
        block[sizeAt] = (byte) size;
        block[sizeAt + 1] = 0;
        for (int i = 16; i < 16 + size; i++) {
            block[i] = (byte) (i + nextAt);
        }
        return block;
    }

    /** The watch's side of one read of its memory: it starts, sends the frames and confirms (all data 9, sector 7). */
    private static void sends(WatchStandIn watch, int category, byte[][] frames, int confirmation) {
        final byte[] asked = {0x00, (byte) category};
        watch.replyOnWrite(GattUuid.CASIO_DATA_REQUEST_SP, asked, GattUuid.CASIO_DATA_REQUEST_SP, asked);
        watch.replyOnWrite(GattUuid.CASIO_DATA_REQUEST_SP, asked, GattUuid.CASIO_CONVOY, frames);
        watch.replyOnWrite(GattUuid.CASIO_DATA_REQUEST_SP, asked, GattUuid.CASIO_DATA_REQUEST_SP,
                new byte[]{(byte) confirmation, (byte) category});
    }

    @Test
    public void findsNoActivityLogOnAWatchThatHoldsNone() {
        final WatchStandIn watch = host.watch("00:11:22:33:44:64", "GBD-H1000");
        final ConnectWatchClient client = host.pair(watch);
        // the activity-log group header (category 29): every log slot empty
        final byte[] groupHeader = new byte[256];
        Arrays.fill(groupHeader, (byte) 0xFF);
        readyToSend(watch, 28, 6);
        sends(watch, 29, frames(groupHeader, 256, true), 0x09);
        final List<Integer> completed = new CopyOnWriteArrayList<>();
        service.addWatchDataUserInterface(new UserSaysYes() {
            @Override
            public void onWatchDataTransmitCompleted(BluetoothDevice device, WatchDataManager.WatchDataType type,
                    boolean isSuccess, boolean isNeedUserInteraction, int value, byte[] data) {
                completed.add(value);
            }
        });
        final List<Boolean> finished = new CopyOnWriteArrayList<>();

        new WatchDataForQW3475LogReceiver(service, client, finished::add).loadActAndGpsLog();
        host.await(() -> !finished.isEmpty());

        // reported to the host as "no data" (-3)
        assertTrue(completed.contains(-3));
    }
}
