package com.dradania.casiolib.ble.client;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattServer;
import android.content.Intent;
import android.view.KeyEvent;

import com.dradania.casiolib.application.WatchInfo;
import com.dradania.casiolib.ble.common.BleConstants.GattUuid;
import com.dradania.testing.AppTestRunner;
import com.dradania.watchstandin.WatchStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.lang.reflect.Field;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(AppTestRunner.class)
public class KeyCommanderTest {

    @Test
    public void aKeyPressedOnTheWatchDrivesMediaPlayback() throws Exception {
        final BleHost host = new BleHost();
        final GattClientService service = host.start();
        final WatchStandIn watch = host.watch("00:11:22:33:44:5D", "GBA-800");
        host.pair(watch);
        // the user gave the watch's first button play/pause
        service.getWatchInfo(watch.getDevice()).setButtonFunction(WatchInfo.Button.BUTTON1, WatchInfo.ButtonFunction.PLAY_PAUSE);
        // the watch finds the phone's GATT server and writes its key container: button 1 pressed
        final Field field = service.getGattServerService().getClass().getDeclaredField("mBluetoothGattServer");
        field.setAccessible(true);
        final BluetoothGattServer server = (BluetoothGattServer) field.get(service.getGattServerService());
        final BluetoothGattCharacteristic keys = server.getService(GattUuid.KEY_COMMANDER_SERVICE.getUuid())
                .getCharacteristic(GattUuid.KEY_CONTAINER.getUuid());

        shadowOf(server).notifyOnCharacteristicWriteRequest(watch.getDevice(), 1, keys, false, false, 0, new byte[]{0x00, 0x01});

        final List<Integer> pressed = shadowOf(host.app).getBroadcastIntents().stream()
                .filter(i -> Intent.ACTION_MEDIA_BUTTON.equals(i.getAction()))
                .map(i -> ((KeyEvent) i.getParcelableExtra(Intent.EXTRA_KEY_EVENT)).getKeyCode())
                .collect(Collectors.toList());
        assertEquals(List.of(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE), pressed);
    }
}
