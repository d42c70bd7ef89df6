/*
 * Checks how GattClientService deals with start requests from another app that wants to register
 * for the watch's keys. A request built by register() is delivered straight to onStartCommand. An
 * accepted name is written to the watch's key-destination characteristic, stored in the database,
 * and reported back through AppControlServer's listener once the watch notifies the name. A name
 * the watch reserves is refused with an error broadcast to the requesting package.
 */
package com.dradania.casiolib.ble.client;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dradania.casiolib.application.CasioLib;
import com.dradania.casiolib.ble.common.BleConstants.GattUuid;
import com.dradania.testing.AppTestRunner;
import com.dradania.watchstandin.WatchStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(AppTestRunner.class)
public class AppControlTest {
    private final BleHost host = new BleHost();
    private final GattClientService service = host.start();
    private final WatchStandIn watch = host.watch("00:11:22:33:44:57", "GBA-800");
    /**
     * Every extra and action name is prefixed with the host app's package name, so the tests build
     * the keys from it rather than using fixed strings.
     */
    private final String pkg = host.app.getPackageName();

    /** The start request another app sends to register itself for the watch's keys. */
    private Intent register(String name) {
        // CHANGE_CONTROL set to true asks for the keys to move to the new app, not only for the
        // app to be registered.
        return new Intent(AppControlServer.getActionRegisterAppControl(host.app))
                .putExtra(pkg + ".intent.extra.PACKAGE_NAME", "com.example.player")
                .putExtra(pkg + ".intent.extra.APP_COTROL_NAME", name)
                .putExtra(pkg + ".intent.extra.CHANGE_CONTROL", true);
    }

    @Test
    public void anotherAppRegistersAndTakesTheWatchKeys() {
        final AppControlServer server = host.pair(watch).getAppControlServer();
        final List<String> changed = new CopyOnWriteArrayList<>();
        server.addListener(new AppControlServer.IAppControlServerListener() {
            @Override
            public void onChangedAppControlName(String name) {
                changed.add(name);
            }

            @Override
            public void onRegisterAppControl(String name) {
            }
        });
        // the watch confirms a new key destination by notifying it back
        watch.replyOnWrite(GattUuid.CASIO_DESTINATION_OF_KEY_COMMANDER, new byte[0],
                GattUuid.CASIO_DESTINATION_OF_KEY_COMMANDER, "Player".getBytes(StandardCharsets.US_ASCII));

        // The start id 1 and flags 0 are what a single start from the system would carry.
        service.onStartCommand(register("Player"), 0, 1);
        // The listener fires only after the watch notifies the name back, so reaching this point
        // shows the round trip finished.
        host.await(() -> changed.contains("Player"));

        assertEquals("com.example.player", CasioLib.getInstance().getDBHelper().getAppControlInfo("Player").getPackageName());
        // The first write to the key-destination characteristic must carry the registered name as
        // ASCII.
        assertEquals("Player", new String(watch.written(GattUuid.CASIO_DESTINATION_OF_KEY_COMMANDER).get(0), StandardCharsets.US_ASCII));
    }

    @Test
    public void refusesANameTheWatchReserves() {
        host.pair(watch);

        // No reply is scripted here, because a refused name is expected to produce an error
        // broadcast instead of a write to the watch.
        service.onStartCommand(register("Music"), 0, 1);

        final Intent error = shadowOf(host.app).getBroadcastIntents().stream()
                .filter(i -> i.getAction().equals(pkg + ".intent.action.ERROR_REGISTER_APP_CONTROL")).findFirst().get();
        // Cause 1 is the value the code reports for a reserved name; the default of 0 would show
        // that the extra is missing.
        assertEquals(1, error.getIntExtra(pkg + ".intent.extra.CAUSE", 0));
        // The error goes only to the app that asked, because the broadcast is addressed to its
        // package.
        assertEquals("com.example.player", error.getPackage());
    }
}
