package com.dradania.casiolib.ble.client;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.dradania.casiolib.TestCasioLib;
import com.dradania.casiolib.airdata.AirDataConfig;
import com.dradania.casiolib.util.CasioLibUtil;
import com.dradania.casiolib.util.CasioLibPrefs;
import com.dradania.casiolib.ble.common.BleConstants.GattUuid;
import com.dradania.casiolib.ble.common.IOnConnectionStateChangeListener;
import com.dradania.watchstandin.WatchStandIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.shadows.ShadowBluetoothManager;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * The host's part for the ble tests: it initialises casiolib as the managed app does, starts
 * GattClientService, and puts a watch stand-in on the air for Robolectric's Bluetooth shadows.
 */
public final class BleHost {
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * reached() searches this list; only drop() clears it, so a test that reconnects must clear it
     * itself or earlier states will still match.
     */
    final List<IOnConnectionStateChangeListener.ConnectionStateChangeArgs> states = new CopyOnWriteArrayList<>();
    /**
     * Both stay null until start() is called.
     */
    ServiceController<GattClientService> controller;
    GattClientService service;

    public BleHost() {
        // Bluetooth and notification permissions are granted before casiolib starts, so its
        // permission checks pass during startup.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.POST_NOTIFICATIONS);
        // Exact alarms are allowed so that timers such as the connection timeout are scheduled as
        // alarms that fire() can find later.
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        // the phone has been up for a while (the code measures its retry window from boot)
        SystemClock.sleep(60_000);
        // The adapter must be on before casiolib starts and before any watch is built from it.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        try {
            TestCasioLib.start();
            // the app ran before: this start is no update, which would reboot Bluetooth first
            CasioLibPrefs.isNewAppVersion(app);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts GattClientService as the system does and follows its connection states. */
    public GattClientService start() {
        // Only create() runs; start requests reach the service later through direct onStartCommand
        // calls.
        controller = Robolectric.buildService(GattClientService.class).create();
        service = controller.get();
        service.addOnConnectionStateChangeListener(new IOnConnectionStateChangeListener() {
            @Override
            public void onConnectionStateChange(ConnectionStateChangeArgs args) {
                states.add(args);
            }

            @Override
            public void onBluetoothStateChange(int state) {
            }

            @Override
            public void onChangedAdvertiseState(com.dradania.casiolib.application.WatchInfo watchInfo) {
            }
        });
        return service;
    }

    /**
     * What a model holds when it leaves the factory, besides what every watch holds: its home and
     * world time cities, the length of the usage statistics it keeps (the format its phone asks
     * for), and records (class byte first, then the unit where the phone reads per unit).
     */
    private record Model(int cities, int statistics, int[][] records) {
    }

    /**
     * Only these three models are supported: watch() with any other name gets a null Model and
     * fails at factory.cities().
     */
    private static final Map<String, Model> MODELS = Map.of(
            // basic settings, alarms 1 and 2, stopwatch target time (units 0 and 1), program timer, exercise
            "GBA-800", new Model(2, 28, new int[][]{{0x13, 0, 3, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}, {0x15, 0, 0, 0, 0},
                    {0x16, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}, {0x29, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
                    {0x29, 1, 0, 0, 0, 0}, {0x2A, 0, 0, 0, 0, 0, 0}, {0x2D, 0, 0, 0, 0}}),
            // module id
            "GW-B5600", new Model(6, 171, new int[][]{{0x26, 0x34, 0x59, 0, 0, 0, 0, 0, 0}}),
            // module id; condition: battery 40, 25 degrees, MTU 158, no log; sensor settings; user profile
            "GBD-H1000", new Model(2, 272, new int[][]{{0x26, 0x34, 0x75, 0, 0, 0, 0, 0, 0}, {0x28, 40, 25, 0, 0, 158, 0, 0},
                    {0x2F, 0, 0, 0, 0, 0}, {0x45, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}}));

    /** A watch named "CASIO <model>" that accepts GATT links through the shadows. */
    public WatchStandIn watch(String address, String model) {
        // The advertised name is "CASIO " followed by the model, and the model string is also
        // stored in the 0x23 record below.
        final WatchStandIn watch = onAir(new WatchStandIn(BluetoothAdapter.getDefaultAdapter(), address, "CASIO " + model));
        // what the watch holds when it leaves the factory
        watch.set(concat(new byte[]{0x23}, model.getBytes(java.nio.charset.StandardCharsets.US_ASCII)));
        // BLE features: the connection was asked for on the watch (kind 1)
        watch.set(0x10, 0, 0, 0, 0, 0, 0, 0, 1);
        // settings for BLE
        watch.set(concat(new byte[]{0x11}, new byte[19]));
        // The 0x1D record covers two cities: with 2 cities only unit 0 writes it, naming units 0
        // and 1; with 6 cities it is written for units 0, 2 and 4.
        final Model factory = MODELS.get(model);
        // per city: DST watch state (two cities a record), DST setting, name, location and radio information
        for (int unit = 0; unit < factory.cities(); unit++) {
            if (unit % 2 == 0) {
                watch.set(0x1D, unit, unit + 1, 0, 0, 0, 0, 0, 0, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF);
            }
            watch.set(0x1E, unit, 0, 0, 0, 0, 0);
            // Arrays.copyOf pads "TOKYO" with zeros to 18 bytes, so the record is the class byte,
            // the unit and the 18 name bytes, 20 bytes in all.
            watch.set(concat(new byte[]{0x1F, (byte) unit}, java.util.Arrays.copyOf("TOKYO".getBytes(java.nio.charset.StandardCharsets.US_ASCII), 18)));
            watch.set(concat(new byte[]{0x24, (byte) unit}, new byte[18]));
        }
        // Each row is written as it stands, with the class byte first as the Model comment
        // describes.
        for (int[] record : factory.records()) {
            watch.set(record);
        }
        // asked for its usage statistics the watch sends them; it has no exercise log
        watch.replyOnWrite(GattUuid.CASIO_DATA_REQUEST_SP, new byte[]{0x00, 0x05}, GattUuid.CASIO_CONVOY,
                new byte[factory.statistics()]);
        watch.replyOnWrite(GattUuid.CASIO_DATA_REQUEST_SP, new byte[]{0x00, 0x11}, GattUuid.CASIO_DATA_REQUEST_SP,
                new byte[]{0x00, 0x11, 0, 0, 0});
        if (model.equals("GBD-H1000")) {
            // once its time is set, this part-time link watch tells the phone that its services are settled
            watch.replyOnWrite(GattUuid.CASIO_ALL_FEATURES, new byte[]{0x09}, GattUuid.CASIO_ALL_FEATURES, new byte[]{0x47, 0x01});
        }
        return watch;
    }

    /**
     * One of the first always-connected watches (no all-features channel). Once the phone has
     * subscribed to its notifications, it asks for the current time.
     */
    WatchStandIn alwaysConnectedWatch(String address, String model) {
        final WatchStandIn watch = onAir(new WatchStandIn(BluetoothAdapter.getDefaultAdapter(), address, "CASIO " + model, false));
        // The time request is sent only after the phone subscribes to CASIO_A_NOT_COM_SET_NOT, not
        // when the link comes up.
        watch.replyOnSubscribe(GattUuid.CASIO_A_NOT_COM_SET_NOT, GattUuid.CASIO_A_NOT_W_REQ_NOT, new byte[]{0x02, 0x00, 0x01});
        return watch;
    }

    /** Lets the shadows' GATT links reach the watch. */
    private WatchStandIn onAir(WatchStandIn watch) {
        final BluetoothDevice device = watch.getDevice();
        shadowOf(device).setName(watch.getName());
        // The interceptor runs each time the phone opens a GATT connection to this device, so
        // every reconnection gets the services and the wrapped callback again.
        shadowOf(device).setGattConnectionInterceptor(gatt -> {
            final ShadowBluetoothGatt shadowGatt = shadowOf(gatt);
            for (BluetoothGattService gattService : watch.getServices()) {
                shadowGatt.addDiscoverableService(gattService);
                // Notifications are allowed on every characteristic, so the phone can subscribe to
                // whichever ones it needs.
                gattService.getCharacteristics().forEach(shadowGatt::allowCharacteristicNotification);
            }
            // The watch wraps the phone's callback, which lets it see the traffic and answer
            // through it.
            shadowGatt.setGattCallback(watch.connect(gatt, shadowGatt.getGattCallback()));
            // Inside the step passed to watch.onAir, the device is marked bonded and connected in
            // the manager before the connection is reported, so the phone's checks at link-up see
            // a bonded, connected device.
            final Runnable linkUp = () -> watch.onAir(() -> {
                shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
                ShadowBluetoothManager manager = shadowOf((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE));
                manager.addDevice(BluetoothProfile.GATT, BluetoothProfile.STATE_CONNECTED, device);
                shadowGatt.notifyConnection(device.getAddress());
            });
            // a real link takes longer than the phone's connect step: it comes up once that step is over
            final Looper caller = Looper.myLooper();
            // Where the caller has a looper, the link-up step is queued behind the current
            // message; without one it runs at once.
            if (caller != null) {
                new Handler(caller).post(linkUp);
            } else {
                linkUp.run();
            }
        });
        return watch;
    }

    /**
     * For example, head {0x23} and tail "GBA-800" give an 8-byte array with the class byte first.
     */
    static byte[] concat(byte[] head, byte[] tail) {
        final byte[] all = java.util.Arrays.copyOf(head, head.length + tail.length);
        System.arraycopy(tail, 0, all, head.length, tail.length);
        return all;
    }

    /** Pairs the watch through the configuration sequence and returns its client, connected. */
    public ConnectWatchClient pair(WatchStandIn watch) {
        // This helper relies on the service connect call to run the whole configuration sequence;
        // it returns only once CONNECTED is recorded for this device.
        service.connect(watch.getDevice());
        await(() -> reached(watch.getDevice(), ConnectWatchClient.ConnectionState.CONNECTED));
        return service.getConnectWatchClient(watch.getDevice());
    }

    /** The phone already downloaded the DST-id table (version 1, enabled) from the air-data server. */
    void downloadedDstIdTable() throws java.io.IOException {
        // The files go into the GPW_2000 directory whatever the paired model is.
        final java.io.File dir = AirDataConfig.DstInfoFiles.DstId.getLocalDir(app, false, CasioLibUtil.DeviceType.GPW_2000);
        dir.mkdirs();
        write(new java.io.File(dir, "DS5501-version.txt"), "1,4\n1,2026\n");
        write(new java.io.File(dir, "DS5501-setting.txt"), "15,md5,4,1,0,1\nDS5501-data.txt,md5,4,1,0,1\n");
        write(new java.io.File(dir, "DS5501-data.txt"), "71260 00 01 02 03\n");
    }

    static void write(java.io.File file, String text) throws java.io.IOException {
        java.nio.file.Files.write(file.toPath(), text.getBytes(java.nio.charset.StandardCharsets.US_ASCII));
    }

    /** The watch drops the link; returns once the phone has dealt with it. */
    void drop(WatchStandIn watch) {
        watch.dropLink();
        final java.util.concurrent.CountDownLatch delivered = new java.util.concurrent.CountDownLatch(1);
        watch.onAir(delivered::countDown);
        await(() -> delivered.getCount() == 0 && reached(watch.getDevice(), ConnectWatchClient.ConnectionState.DISCONNECTED));
        // Clearing the list here means later reached() calls see only states that come after the
        // drop.
        states.clear();
    }

    /** The watch advertises: running scans see it. */
    void advertise(WatchStandIn watch, boolean findMe) {
        final ScanResult result = watch.advertisement(findMe);
        final ShadowBluetoothLeScanner scanner = shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner());
        scanner.addScanResult(result);
        // The result is handed to every scan already running as well as added to the scanner.
        for (ShadowBluetoothLeScanner.ScanParams scan : scanner.getActiveScans()) {
            scan.scanCallback().onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
    }

    /** Lets the main looper, the background threads and the clock run until the condition holds. */
    void await(BooleanSupplier condition) {
        // The deadline uses wall-clock time, because the SystemClock time below is advanced by the
        // loop itself.
        final long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            // Idling the main looper runs any queued callbacks, including link-up steps posted by
            // onAir.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                // The short real sleep gives background threads time to make progress between
                // checks.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            // the phone's clock goes on meanwhile
            SystemClock.sleep(10);
        }
    }

    /** The system's part for an exact alarm: it goes off, and the service start it asks for reaches the service. */
    void fire(String type) {
        final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            // Alarms are matched by the type of the intent saved in their PendingIntent, which is
            // how ScheduledTaskService.getType marks each task.
            if (type.equals(shadowOf(alarm.operation).getSavedIntent().getType())) {
                alarms.fireAlarm(alarm);
                shadowOf(Looper.getMainLooper()).idle();
                Intent start;
                // Started services are taken off the queue until one has the same type; that
                // intent goes to the service, because Robolectric does not deliver the start
                // itself.
                while ((start = shadowOf(app).getNextStartedService()) != null) {
                    if (type.equals(start.getType())) {
                        service.onStartCommand(start, 0, 1);
                        return;
                    }
                }
            }
        }
        // The error is raised when no scheduled alarm has the type, or when no started service has
        // it after the alarm fires.
        throw new AssertionError("no alarm " + type);
    }

    /**
     * The check covers any recorded state for the device, so a state reached earlier still counts
     * unless states was cleared.
     */
    boolean reached(BluetoothDevice device, ConnectWatchClient.ConnectionState state) {
        for (IOnConnectionStateChangeListener.ConnectionStateChangeArgs args : states) {
            if (args.mDevice.equals(device) && args.mConnectionState == state) {
                return true;
            }
        }
        return false;
    }
}
