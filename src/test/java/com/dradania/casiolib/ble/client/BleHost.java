package com.dradania.casiolib.ble.client;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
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
import android.os.Looper;

import com.dradania.casiolib.TestCasioLib;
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
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * The host's part for the ble tests: it initialises casiolib as the managed app does, starts
 * GattClientService, and puts a watch stand-in on the air for Robolectric's Bluetooth shadows.
 */
final class BleHost {
    final Application app = RuntimeEnvironment.getApplication();
    final List<IOnConnectionStateChangeListener.ConnectionStateChangeArgs> states = new CopyOnWriteArrayList<>();
    ServiceController<GattClientService> controller;
    GattClientService service;

    BleHost() {
        org.robolectric.shadows.ShadowLog.stream = System.out; org.robolectric.shadows.ShadowLog.setLoggable("casiolib", 2); // DEBUG-REMOVE
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.POST_NOTIFICATIONS);
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        try {
            TestCasioLib.start();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts GattClientService as the system does and follows its connection states. */
    GattClientService start() {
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

    /** A watch named "CASIO <model>" that accepts GATT links through the shadows. */
    WatchStandIn watch(String address, String model) {
        final WatchStandIn watch = new WatchStandIn(BluetoothAdapter.getDefaultAdapter(), address, "CASIO " + model);
        final BluetoothDevice device = watch.getDevice();
        shadowOf(device).setName(watch.getName());
        shadowOf(device).setGattConnectionInterceptor(gatt -> {
            final ShadowBluetoothGatt shadowGatt = shadowOf(gatt);
            for (BluetoothGattService gattService : watch.getServices()) {
                shadowGatt.addDiscoverableService(gattService);
                gattService.getCharacteristics().forEach(shadowGatt::allowCharacteristicNotification);
            }
            shadowGatt.setGattCallback(watch.connect(gatt, shadowGatt.getGattCallback()));
            watch.onAir(() -> {
                shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
                ShadowBluetoothManager manager = shadowOf((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE));
                manager.addDevice(BluetoothProfile.GATT, BluetoothProfile.STATE_CONNECTED, device);
                shadowGatt.notifyConnection(device.getAddress());
            });
        });
        return watch;
    }

    /** The watch advertises: running scans see it. */
    void advertise(WatchStandIn watch, boolean findMe) {
        final ScanResult result = watch.advertisement(findMe);
        final ShadowBluetoothLeScanner scanner = shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner());
        scanner.addScanResult(result);
        for (ShadowBluetoothLeScanner.ScanParams scan : scanner.getActiveScans()) {
            scan.scanCallback().onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
    }

    /** Lets the main looper and the background threads run until the condition holds. */
    void await(BooleanSupplier condition) {
        final long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    boolean reached(BluetoothDevice device, ConnectWatchClient.ConnectionState state) {
        for (IOnConnectionStateChangeListener.ConnectionStateChangeArgs args : states) {
            if (args.mDevice.equals(device) && args.mConnectionState == state) {
                return true;
            }
        }
        return false;
    }
}
