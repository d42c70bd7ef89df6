/*
 * Writes the link-loss alert level to the remote watch and reports each outcome to listeners.
 * writeAlertLevel adjusts the level for the device type and posts a default, acknowledged write.
 * onCharacteristicWrite later passes the status on with local=true. If the post fails, listeners
 * get status 6 with local=false straight away.
 */
package com.dradania.casiolib.ble.client;

import android.bluetooth.BluetoothGattCharacteristic;

import com.dradania.casiolib.ble.common.BleConstants;
import com.dradania.casiolib.util.CasioLibUtil;
import com.dradania.casiolib.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RemoteLinkLossService extends RemoteGattServiceBase {

    public interface IRemoteLinkLossServiceListener {
        void onWriteAlertLevel(int status, boolean local);
    }

    /**
     * A copy-on-write list, so listeners can register or unregister while a notification is
     * running.
     */
    private final List<IRemoteLinkLossServiceListener> mListeners = new CopyOnWriteArrayList<IRemoteLinkLossServiceListener>();

    public RemoteLinkLossService(BluetoothGattWrapper bluetoothGatt, CasioLibUtil.DeviceType deviceType) {
        super(bluetoothGatt, deviceType, BleConstants.GattUuid.LINK_LOSS_SERVICE);
    }

    @Override
    protected boolean onCharacteristicWrite(BleConstants.GattUuid serv, BleConstants.GattUuid chara, int status, byte[] value) {
        // Only the Alert Level characteristic of this service is claimed; other write events
        // return false.
        if (serv != BleConstants.GattUuid.LINK_LOSS_SERVICE || chara != BleConstants.GattUuid.ALERT_LEVEL) {
            return false;
        }

        // local=true marks a result that came back from the write callback rather than from a
        // failed post.
        notifyOnWriteAlertLevel(status, true);

        return true;
    }

    public void addListener(IRemoteLinkLossServiceListener listener) {
        mListeners.add(listener);
    }

    public void removeListener(IRemoteLinkLossServiceListener listener) {
        mListeners.remove(listener);
    }

    private void notifyOnWriteAlertLevel(int status, boolean local) {
        for (IRemoteLinkLossServiceListener listener : new ArrayList<IRemoteLinkLossServiceListener>(mListeners)) {
            listener.onWriteAlertLevel(status, local);
        }
    }

    public void writeAlertLevel(BleConstants.AlertLevel level) {

        // GMIX-GBA-400 doesn't support MILD ALERT.
        if (getDeviceType() == CasioLibUtil.DeviceType.GMIX_GBA_400 && level == BleConstants.AlertLevel.MILD_ALERT) {
            // Example: MILD_ALERT on GMIX_GBA_400 is sent as NO_ALERT; every other combination
            // keeps the requested level.
            level = BleConstants.AlertLevel.NO_ALERT;
        }

        byte[] value = {
                level.getValue(),
        };

        boolean success = writeCharacteristic(BleConstants.GattUuid.ALERT_LEVEL, value, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT, RemoteCasioAllFeaturesServer.CLASS_LINK_LOSS_SERVICE_ALERT_LEVEL);
        Log.d(Log.Tag.BLUETOOTH, "writeAlertLevel() success=" + success);

        if (!success) {
            // Status 6 with local=false covers a characteristic missing from the connection; a
            // routed write never gets here because it always returns true.
            notifyOnWriteAlertLevel(6, false);
        }
    }

}
