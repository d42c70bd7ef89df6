/*
 * Hosts an Android GATT server and hands each incoming client request to service objects enabled
 * in the library config. onCreate registers a connection listener and opens the server if
 * Bluetooth is on. The listener reopens it after a configured delay when Bluetooth turns on, and
 * drops a device's server link when that device disconnects. readyGattServer closes everything,
 * then builds and registers the enabled services. Server callbacks offer each request to the
 * services in turn, and if none claims it they answer GATT_REQUEST_NOT_SUPPORTED. The server
 * reference and the service map are shared across threads and guarded by mGattServerServiceLock.
 */
package com.dradania.casiolib.ble.server;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattServerCallback;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;

import com.dradania.casiolib.application.CasioLib;
import com.dradania.casiolib.application.WatchInfo;
import com.dradania.casiolib.ble.client.ConnectWatchClient;
import com.dradania.casiolib.ble.client.GattClientService;
import com.dradania.casiolib.ble.common.BleConstants.GattUuid;
import com.dradania.casiolib.ble.common.IOnConnectionStateChangeListener;
import com.dradania.casiolib.util.CasioLibUtil;
import com.dradania.casiolib.util.Log;
import com.dradania.eventlogger.CasioEventLog;
import com.dradania.eventlogger.CasioEventLogger;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GattServerService {

    /**
     * Keys of the services the config can enable; each key maps to at most one instance in
     * mGattServicesMap.
     */
    public enum GattService {
        KEY_COMMANDER_SERVICE,
        WATCH_FEATURES_SERVICE,
    }

    //
    // private fields
    //

    private final GattClientService mGattClientService;
    /**
     * Created in onCreate on the calling thread's Looper and handed to every service; it stays
     * null if no adapter was found.
     */
    private Handler mServiceHandler;
    private BluetoothAdapter mBluetoothAdapter = null;
    /**
     * Set by readyGattServer and nulled by closeServices, so null means no server is open;
     * callbacks read it under the lock.
     */
    private BluetoothGattServer mBluetoothGattServer = null;

    /**
     * Registered with the client service in onCreate and removed in onDestroy.
     */
    private final IOnConnectionStateChangeListener mOnConnectionStateChangeListener = new IOnConnectionStateChangeListener() {
        @Override
        public void onConnectionStateChange(ConnectionStateChangeArgs args) {
            // Local copy so the null check and cancelConnection use the same reference even if
            // another thread nulls the field in between.
            final BluetoothGattServer bluetoothGattServer = mBluetoothGattServer;
            // Only DISCONNECTED events act here; cancelConnection closes the server side of the
            // link to that same device.
            if (bluetoothGattServer != null && args.mConnectionState == ConnectWatchClient.ConnectionState.DISCONNECTED) {
                Log.d(Log.Tag.BLUETOOTH, "disconnect from server.");
                bluetoothGattServer.cancelConnection(args.mDevice);
            }
        }

        @Override
        public void onBluetoothStateChange(int state) {
            if (state == BluetoothAdapter.STATE_ON) {
                // The task is named so that a later STATE_OFF can cancel it by the same name; the
                // delay comes from the config.
                mGattClientService.schedule("private/open_gatt_server", new Runnable() {
                    @Override
                    public void run() {
                        // Checked again because Bluetooth may have been switched off while the
                        // delay ran.
                        if (mBluetoothAdapter.isEnabled()) {
                            readyGattServer();
                        }
                    }
                }, CasioLib.getInstance().getConfig().mOpenGattServerDelay);
            } else if (state == BluetoothAdapter.STATE_OFF) {
                // Only the pending open is cancelled; a server that is already open is not closed
                // here.
                mGattClientService.cancel("private/open_gatt_server");
            }
        }

        @Override
        public void onChangedAdvertiseState(WatchInfo watchInfo) {
            // Nothing to do.
        }
    };

    /**
     * Guards mBluetoothGattServer and mGattServicesMap; it is taken by the callbacks, the
     * teardown, the rebuild and the getters.
     */
    private final Object mGattServerServiceLock = new Object();
    /**
     * A HashMap, so dispatch order is not defined: if two services claim the same UUID, which one
     * handles the request is unspecified.
     */
    private final Map<GattService, GattServiceBase> mGattServicesMap;

    /**
     * Called by the Bluetooth stack, not on the Handler thread, so all shared state is reached
     * through the lock.
     */
    private final BluetoothGattServerCallback mGattServerCallbacks = new BluetoothGattServerCallback() {

        @Override
        public void onConnectionStateChange(BluetoothDevice device, int status, int newState) {
            Log.d(Log.Tag.BLUETOOTH, "onConnectionStateChange - server device=" + device + ", status=" + status + ", newState=" + newState);
        }

        @Override
        public void onCharacteristicReadRequest(BluetoothDevice device, int requestId, int offset, BluetoothGattCharacteristic gattCharacteristic) {
            Log.d(Log.Tag.BLUETOOTH, "onCharacteristicReadRequest UUID=" + gattCharacteristic.getUuid());

            // Raw UUIDs are mapped to GattUuid values so that services compare constants instead
            // of UUID objects.
            GattUuid serviceUuid = GattUuid.getGattUuidFromUuid(gattCharacteristic.getService().getUuid());
            GattUuid characteristicUuid = GattUuid.getGattUuidFromUuid(gattCharacteristic.getUuid());

            Map<GattService, GattServiceBase> map;
            synchronized (mGattServerServiceLock) {
                // Dispatch iterates over a snapshot so that handlers run outside the lock and a
                // concurrent closeServices or readyGattServer cannot change the map during
                // iteration.
                map = new HashMap<GattService, GattServiceBase>(mGattServicesMap);
            }

            boolean processed = false;
            for (Map.Entry<GattService, GattServiceBase> mapEntory : map.entrySet()) {
                GattServiceBase service = mapEntory.getValue();
                // The first service that returns true owns the request, including sending any
                // response it needs.
                if (service.onCharacteristicReadRequest(serviceUuid, characteristicUuid, device, requestId)) {
                    processed = true;
                    break;
                }
            }

            // unknown read request
            if (!processed) {
                Log.w(Log.Tag.BLUETOOTH, "unknown characteristic read request. UUID=" + gattCharacteristic.getUuid());

                BluetoothGattServer bluetoothGattServer;
                synchronized (mGattServerServiceLock) {
                    bluetoothGattServer = mBluetoothGattServer;
                }

                // The server may have been closed since the request arrived; in that case no
                // response is sent.
                if (bluetoothGattServer != null) {
                    // response error.
                    bluetoothGattServer.sendResponse(device, requestId, BluetoothGatt.GATT_REQUEST_NOT_SUPPORTED, 0, new byte[0]);
                }
            }
        }

        @Override
        public void onCharacteristicWriteRequest(BluetoothDevice device, int requestId, BluetoothGattCharacteristic gattCharacteristic, boolean preparedWrite,
                boolean responseNeeded, int offset, byte[] value) {
            Log.d(Log.Tag.BLUETOOTH, "onCharacteristicWriteRequest UUID=" + gattCharacteristic.getUuid() + ", responseNeeded=" + responseNeeded + ", value="
                    + Arrays.toString(value));

            GattUuid serviceUuid = GattUuid.getGattUuidFromUuid(gattCharacteristic.getService().getUuid());
            GattUuid characteristicUuid = GattUuid.getGattUuidFromUuid(gattCharacteristic.getUuid());

            Map<GattService, GattServiceBase> map;
            synchronized (mGattServerServiceLock) {
                map = new HashMap<GattService, GattServiceBase>(mGattServicesMap);
            }

            boolean processed = false;
            for (Map.Entry<GattService, GattServiceBase> mapEntory : map.entrySet()) {
                GattServiceBase service = mapEntory.getValue();
                if (service.onCharacteristicWriteRequest(serviceUuid, characteristicUuid, device, requestId, responseNeeded, offset, value)) {
                    processed = true;
                    break;
                }
            }

            // unknown write request
            if (!processed) {
                Log.w(Log.Tag.BLUETOOTH, "unknown characteristic write request. UUID=" + gattCharacteristic.getUuid());

                // Writes without response (responseNeeded false) must get no reply, so the error
                // is only sent when one is expected.
                if (responseNeeded) {
                    BluetoothGattServer bluetoothGattServer;
                    synchronized (mGattServerServiceLock) {
                        bluetoothGattServer = mBluetoothGattServer;
                    }

                    if (bluetoothGattServer != null) {
                        // response error.
                        bluetoothGattServer.sendResponse(device, requestId, BluetoothGatt.GATT_REQUEST_NOT_SUPPORTED, offset, value);
                    }
                }
            }
        }

        @Override
        public void onDescriptorReadRequest(BluetoothDevice device, int requestId, int offset, BluetoothGattDescriptor descriptor) {
            Log.d(Log.Tag.BLUETOOTH, "onDescriptorReadRequest UUID=" + descriptor.getUuid());

            // A descriptor is resolved through its characteristic and that characteristic's
            // service, so handlers receive the full service, characteristic and descriptor path.
            BluetoothGattCharacteristic characteristic = descriptor.getCharacteristic();
            GattUuid serviceUuid = GattUuid.getGattUuidFromUuid(characteristic.getService().getUuid());
            GattUuid characteristicUuid = GattUuid.getGattUuidFromUuid(characteristic.getUuid());
            GattUuid descriptorUuid = GattUuid.getGattUuidFromUuid(descriptor.getUuid());

            Map<GattService, GattServiceBase> map;
            synchronized (mGattServerServiceLock) {
                map = new HashMap<GattService, GattServiceBase>(mGattServicesMap);
            }

            boolean processed = false;
            for (Map.Entry<GattService, GattServiceBase> mapEntory : map.entrySet()) {
                GattServiceBase service = mapEntory.getValue();
                if (service.onDescriptorReadRequest(serviceUuid, characteristicUuid, descriptorUuid, device, requestId)) {
                    processed = true;
                    break;
                }
            }

            // unknown read request
            if (!processed) {
                Log.w(Log.Tag.BLUETOOTH, "unknown descriptor read request. UUID=" + descriptor.getUuid());

                BluetoothGattServer bluetoothGattServer;
                synchronized (mGattServerServiceLock) {
                    bluetoothGattServer = mBluetoothGattServer;
                }

                if (bluetoothGattServer != null) {
                    // response error.
                    bluetoothGattServer.sendResponse(device, requestId, BluetoothGatt.GATT_REQUEST_NOT_SUPPORTED, 0, new byte[0]);
                }
            }
        }

        @Override
        public void onDescriptorWriteRequest(BluetoothDevice device, int requestId, BluetoothGattDescriptor descriptor, boolean preparedWrite, boolean responseNeeded,
                int offset, byte[] value) {
            // Descriptor writes, such as a client enabling notifications, arrive here and follow
            // the same dispatch as characteristic writes.
            Log.d(Log.Tag.BLUETOOTH, "onDescriptorWriteRequest UUID=" + descriptor.getUuid() + ", responseNeeded=" + responseNeeded + ", value="
                    + Arrays.toString(value));

            BluetoothGattCharacteristic characteristic = descriptor.getCharacteristic();
            GattUuid serviceUuid = GattUuid.getGattUuidFromUuid(characteristic.getService().getUuid());
            GattUuid characteristicUuid = GattUuid.getGattUuidFromUuid(characteristic.getUuid());
            GattUuid descriptorUuid = GattUuid.getGattUuidFromUuid(descriptor.getUuid());

            Map<GattService, GattServiceBase> map;
            synchronized (mGattServerServiceLock) {
                map = new HashMap<GattService, GattServiceBase>(mGattServicesMap);
            }

            boolean processed = false;
            for (Map.Entry<GattService, GattServiceBase> mapEntory : map.entrySet()) {
                GattServiceBase service = mapEntory.getValue();
                if (service.onDescriptorWriteRequest(serviceUuid, characteristicUuid, descriptorUuid, device, requestId, responseNeeded, offset, value)) {
                    processed = true;
                    break;
                }
            }

            // unknown write request
            if (!processed) {
                Log.w(Log.Tag.BLUETOOTH, "unknown descriptor write request. UUID=" + descriptor.getUuid());

                if (responseNeeded) {
                    BluetoothGattServer bluetoothGattServer;
                    synchronized (mGattServerServiceLock) {
                        bluetoothGattServer = mBluetoothGattServer;
                    }

                    if (bluetoothGattServer != null) {
                        // response error.
                        bluetoothGattServer.sendResponse(device, requestId, BluetoothGatt.GATT_REQUEST_NOT_SUPPORTED, offset, value);
                    }
                }
            }

        }

    };

    //
    // constructor
    //
    public GattServerService(GattClientService gattClientService) {
        // The map is created once and then only cleared and refilled, so the lock always guards
        // the same object.
        mGattClientService = gattClientService;
        mGattServicesMap = new HashMap<GattService, GattServiceBase>();
    }

    //
    // public methods
    //
    public void onCreate() {
        Log.d(Log.Tag.BLUETOOTH, "onCreate() GattServerService");
        // Records the lifecycle step in the event log through a logger bound to the client
        // service.
        CasioEventLog eventLog = new CasioEventLog("OS", "GattServerService", CasioEventLog.LogLevel.INFO);
        eventLog.putInfo("LifeCycle", "onCreate");
        new CasioEventLogger(mGattClientService).addLogEvent(eventLog);

        // try to get a BluetoothAdapter
        mBluetoothAdapter = CasioLibUtil.getBluetoothAdapter(mGattClientService);
        // Without an adapter no Handler, listener or server is set up; onDestroy still runs its
        // steps against this empty state.
        if (mBluetoothAdapter == null) {
            return;
        }

        mServiceHandler = new Handler();

        mGattClientService.addOnConnectionStateChangeListener(mOnConnectionStateChangeListener);

        // If Bluetooth is off now, the server is opened later by onBluetoothStateChange.
        if (mBluetoothAdapter.isEnabled()) {
            readyGattServer();
        }
    }

    public void onDestroy() {
        Log.d(Log.Tag.BLUETOOTH, "onDestroy() GattServerService");
        CasioEventLog eventLog = new CasioEventLog("OS", "GattServerService", CasioEventLog.LogLevel.INFO);
        eventLog.putInfo("LifeCycle", "onDestroy");
        new CasioEventLogger(mGattClientService).addLogEvent(eventLog);
        // The listener is removed first so that no further Bluetooth events reopen the server
        // during teardown.
        mGattClientService.removeOnConnectionStateChangeListener(mOnConnectionStateChangeListener);

        // close the GATT services and the GATT server.
        closeServices();
    }

    //
    // private methods
    //
    private void closeServices() {
        // The whole teardown holds the lock; it is also called from readyGattServer while that
        // method holds it, which works because Java monitors are reentrant.
        synchronized (mGattServerServiceLock) {
            Log.d(Log.Tag.BLUETOOTH, "closeServices()");

            // Each service is closed before the map is cleared and before the server it uses is
            // closed.
            for (Map.Entry<GattService, GattServiceBase> mapEntory : mGattServicesMap.entrySet()) {
                GattServiceBase service = mapEntory.getValue();
                service.close();
            }
            mGattServicesMap.clear();

            // release the Gatt Server.
            if (mBluetoothGattServer != null) {
                // Registered services are removed before close releases the server; the field is
                // then nulled so the callbacks stop answering.
                mBluetoothGattServer.clearServices();
                mBluetoothGattServer.close();
                mBluetoothGattServer = null;
            }
        }
    }

    /**
     * Always starts from a closed state, so repeated calls (on create and on each STATE_ON) never
     * leave two servers open.
     */
    private void readyGattServer() {
        synchronized (mGattServerServiceLock) {
            closeServices();

            // An empty list closes any running server and opens no new one.
            List<GattService> useGattService = Arrays.asList(CasioLib.getInstance().getConfig().mUseGattService);
            if (useGattService.isEmpty()) {
                // GATT Server will not be run.
                return;
            }

            Log.d(Log.Tag.BLUETOOTH, "readyGattServer()");

            BluetoothManager bluetoothManager = (BluetoothManager) mGattClientService.getSystemService(Context.BLUETOOTH_SERVICE);
            // openGattServer can return null, for example when Bluetooth is off; then the map
            // stays empty and both getters return null.
            mBluetoothGattServer = bluetoothManager.openGattServer(mGattClientService, mGattServerCallbacks);

            if (mBluetoothGattServer == null) {
                Log.w(Log.Tag.BLUETOOTH, "BluetoothGattServer is null.");
                return;
            }
            Log.d(Log.Tag.BLUETOOTH, "open Gatt Server.");

            // Only the services named in the config are built, and each receives the server, this
            // object and the Handler.
            if (useGattService.contains(GattService.KEY_COMMANDER_SERVICE)) {
                mGattServicesMap.put(GattService.KEY_COMMANDER_SERVICE, new KeyCommanderService(mBluetoothGattServer, this, mServiceHandler));
            }

            if (useGattService.contains(GattService.WATCH_FEATURES_SERVICE)) {
                mGattServicesMap.put(GattService.WATCH_FEATURES_SERVICE, new WatchFeaturesService(mBluetoothGattServer, this, mServiceHandler));
            }

            // register services.
            for (Map.Entry<GattService, GattServiceBase> mapEntory : mGattServicesMap.entrySet()) {
                GattServiceBase service = mapEntory.getValue();
                // Each service is asked to register its own BluetoothGattService on the freshly
                // opened server.
                service.requestRegisterService();
            }
        }
    }

    //
    // inner methods
    //
    public GattClientService getGattClientService() {
        return mGattClientService;
    }

    /**
     * Returns null when this service is not enabled or the server is not open; callers must check
     * before use.
     */
    public KeyCommanderService getKeyCommanderService() {
        synchronized (mGattServerServiceLock) {
            return (KeyCommanderService) mGattServicesMap.get(GattService.KEY_COMMANDER_SERVICE);
        }
    }

    public WatchFeaturesService getWatchFeaturesService() {
        synchronized (mGattServerServiceLock) {
            return (WatchFeaturesService) mGattServicesMap.get(GattService.WATCH_FEATURES_SERVICE);
        }
    }
}
