/*
 * Wraps the watch's phone alert status service. When the ringer control point value changes, its
 * first byte is passed to every registered listener. Results of CCC descriptor writes on that
 * characteristic are also reported to listeners, both when the write completes and when it fails
 * to start. Listeners sit in a copy-on-write list, and each notify loop walks a snapshot, so a
 * callback may add or remove listeners without disturbing the loop.
 */
package com.dradania.casiolib.ble.client;

import com.dradania.casiolib.ble.common.BleConstants;
import com.dradania.casiolib.util.CasioLibUtil;
import com.dradania.casiolib.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * CLASS: Phone Alert Statusサービス(Server)のPublic Interface
 */
public class RemoteCasioPhoneAlertStatusService extends RemoteGattServiceBase {

    public interface IRemoteCasioPhoneAlertStatusServiceListener {
        /**
         * Ringer Control Point書き込み値変化通知用リスナ
         *
         * @param value 値
         */
        void onChangedRingerControlPoint(byte value);

        /**
         * CCC(Ringer Control Point)書き込みの結果通知用リスナ
         *
         * @param status  処理結果
         * @param enabled ENABLE/DISABLEどちらを書き込んだか
         */
        void onWriteRingerControlPointCcc(int status, boolean enabled);
    }

    /**
     * 黙示モードの有効化
     */
    public static final byte RINGER_CONTROL_POINT_SILENT_MODE             = 0x01;
    /**
     * Mute Once
     */
    public static final byte RINGER_CONTROL_POINT_MUTE_ONCE               = 0x02;
    /**
     * 黙示モード解除
     */
    public static final byte RINGER_CONTROL_POINT_CANCEL_SILENT_MODE      = 0x03;

    private final List<IRemoteCasioPhoneAlertStatusServiceListener> mListeners = new CopyOnWriteArrayList<IRemoteCasioPhoneAlertStatusServiceListener>();

    /**
     * コンストラクタ
     *
     * @param gattWrapper Bluetooth GATT Wrapper
     * @param deviceType  デバイス種別
     */
    public RemoteCasioPhoneAlertStatusService(BluetoothGattWrapper gattWrapper, CasioLibUtil.DeviceType deviceType) {
        super(gattWrapper, deviceType, BleConstants.GattUuid.CASIO_PHONE_ALERT_STATUS_SERVICE);
    }

    /**
     * イベント受信リスナーを追加する
     *
     * @param listener リスナ
     */
    public void addListener(IRemoteCasioPhoneAlertStatusServiceListener listener) {
        mListeners.add(listener);
    }

    /**
     * イベント受信リスナーを削除する
     *
     * @param listener リスナ
     */
    public void removeListener(IRemoteCasioPhoneAlertStatusServiceListener listener) {
        mListeners.remove(listener);
    }

    @Override
    protected boolean onCharacteristicChanged(BleConstants.GattUuid serviceUuid, BleConstants.GattUuid characteristicUuid, byte[] values) {
        // Ringer Control Point
        if (serviceUuid == BleConstants.GattUuid.CASIO_PHONE_ALERT_STATUS_SERVICE && characteristicUuid == BleConstants.GattUuid.RINGER_CONTROL_POINT) {
            // Only the ringer control point of this service is handled here: true is returned for
            // it and false for any other characteristic.
            onRingerControlPointWriteRequest(values);
            return true;
        }
        return false;
    }

    @Override
    protected boolean onDescriptorWrite(BleConstants.GattUuid serviceUuid, BleConstants.GattUuid characteristicUuid, BleConstants.GattUuid descriptorUuid, int status) {
        // Ringer Control Point CCC ENABLE
        if (serviceUuid == BleConstants.GattUuid.CASIO_PHONE_ALERT_STATUS_SERVICE && characteristicUuid == BleConstants.GattUuid.RINGER_CONTROL_POINT && descriptorUuid == BleConstants.GattUuid.CCC) {
            // The descriptor write's status is passed through unchanged, with enabled given as
            // true.
            notifyOnWriteRingerControlPointCcc(status, true);
            return true;
        }
        return false;
    }

    private void notifyOnRingerControlPointWriteRequest(byte value) {
        for (IRemoteCasioPhoneAlertStatusServiceListener handler : new ArrayList<IRemoteCasioPhoneAlertStatusServiceListener>(mListeners)) {
            handler.onChangedRingerControlPoint(value);
        }
    }

    private void onRingerControlPointWriteRequest(byte[] values) {
        // An empty value is ignored, and only the first byte is forwarded. For example, {0x02,
        // 0x05} reaches listeners as 0x02 (RINGER_CONTROL_POINT_MUTE_ONCE).
        if (values.length == 0) return;
        byte value = values[0];
        notifyOnRingerControlPointWriteRequest(value);
    }

    private void notifyOnWriteRingerControlPointCcc(int status, boolean enabled) {
        for (IRemoteCasioPhoneAlertStatusServiceListener h : new ArrayList<IRemoteCasioPhoneAlertStatusServiceListener>(mListeners)) {
            h.onWriteRingerControlPointCcc(status, enabled);
        }
    }

    /**
     * CCC(Ringer Control Point)書き込みリクエストを行う
     *
     * @param enabled ENABLEを書き込む場合はtrue
     */
    public void writeEnabledRingerControlPointNotification(boolean enabled) {
        byte[] configValues = ((enabled) ? BleConstants.ENABLE_NOTIFICATION_VALUE : BleConstants.DISABLE_NOTIFICATION_VALUE);
        boolean success = writeDescriptor(BleConstants.GattUuid.RINGER_CONTROL_POINT, BleConstants.GattUuid.CCC, configValues);
        Log.d(Log.Tag.BLUETOOTH, "writeEnabledRingerControlPointNotification() success=" + success);

        // If writeDescriptor reports that the write could not be started, listeners are told at
        // once with status 6 and enabled false, instead of waiting for onDescriptorWrite.
        if (!success) {
            notifyOnWriteRingerControlPointCcc(6, false);
        }
    }
}
