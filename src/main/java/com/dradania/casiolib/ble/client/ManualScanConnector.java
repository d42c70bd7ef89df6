/*
 * Scans for watches and reconnects paired ones according to a mode. setMode stores the mode and
 * target list, then starts or stops scanning. onLeScan connects a discovered device only when
 * background connection is enabled, the mode is RECONNECT or SCAN_AND_RECONNECT, and auto
 * connection is on. The device must also be in the target list (if one is set), be paired, and be
 * currently disconnected. In SCAN mode, scanning runs without connecting.
 */
package com.dradania.casiolib.ble.client;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;

import com.dradania.casiolib.application.CasioLib;
import com.dradania.casiolib.application.CasioLibConfig;
import com.dradania.casiolib.util.Log;

import java.util.List;

/**
 * バックグラウンド接続用のスキャン・接続クラス
 */
public class ManualScanConnector extends ScanConnectorBase {

    /**
     * Scanning is stopped until setMode is called.
     */
    private Mode mMode = Mode.STOP;
    // RECONNECT, SCAN_AND_RECONNECT のときだけ利用
    private List<BluetoothDevice> mEnableReconnectDeviceList = null;

    public ManualScanConnector(GattClientService gattClientService, IScanCallback listener, Handler handler) {
        super(gattClientService, listener, handler);
    }

    @Override
    public void setMode(Mode mode, List<BluetoothDevice> deviceList) {
        mMode = mode;
        // The list is stored in every mode but only consulted by onLeScan in the reconnect modes.
        mEnableReconnectDeviceList = deviceList;
        if (mMode == Mode.STOP) {
            stopScan();
        } else if (mMode == Mode.RECONNECT) {
            // ペアリング済みウォッチに未接続のものがあるときだけスキャンする
            if (CasioLib.getInstance().getConfig().mEnableBackgroundConnection
                    && mGattClientService.hasPairingPairedWatch()
                    && !mGattClientService.isConnectedAllPairedWatch()) {
                // RECONNECT scans only when background connection is enabled, a paired watch
                // exists and not all paired watches are connected; otherwise scanning stops.
                startScan();
            } else {
                stopScan();
            }
        } else if (mMode == Mode.SCAN || mMode == Mode.SCAN_AND_RECONNECT) {
            // The scan modes start scanning without the configuration checks RECONNECT applies.
            startScan();
        }
    }

    @Override
    public Mode getMode() {
        return mMode;
    }

    @Override
    public List<BluetoothDevice> getReconnectDeviceList() {
        return mEnableReconnectDeviceList;
    }

    @Override
    protected void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        CasioLibConfig config = CasioLib.getInstance().getConfig();
        if (config.mEnableBackgroundConnection
                && (mMode == Mode.RECONNECT || mMode == Mode.SCAN_AND_RECONNECT)
                && mGattClientService.isEnabledAutoConnection()) {
            // A null list means any paired device may be reconnected.
            if (mEnableReconnectDeviceList != null && !mEnableReconnectDeviceList.contains(device)) {
                Log.d(Log.Tag.BLUETOOTH, "ManualScanConnector not connect because not target device. target-list="
                        + mEnableReconnectDeviceList + ", device=" + device);
                return;
            }
            if (mGattClientService.getWatchInfo(device).isPaired()) {
                ConnectWatchClient client = mGattClientService.getConnectWatchClient(device);
                Log.d(Log.Tag.BLUETOOTH, "ManualScanConnector discovered connect target. device=" + device + ", connectionState=" + client.getConnectionState());
                // Connecting only from DISCONNECTED means repeated advertisements during a
                // connection attempt do not start another one.
                if (client.getConnectionState() == ConnectWatchClient.ConnectionState.DISCONNECTED) {
                    mGattClientService.connect(device);
                }
            } else {
                Log.d(Log.Tag.BLUETOOTH, "ManualScanConnector not connect because device is not paired. device=" + device);
            }
        }
    }
}
