/*
 * Drives the watch's virtual server service. writeCasioVirtualServerFeature builds a flag byte
 * from which of four services getService finds, and writes it. The two notification methods write
 * the CCC descriptors of A-Not-W-Req-Not and A-Not-Com-Set-Not. A-Not-W-Req-Not notifications are
 * decoded into a 16-bit service ID and a request-type byte. Every write outcome and decoded
 * request is passed to the registered listeners from a snapshot of the copy-on-write list, and a
 * write that cannot be started is reported at once with status 6.
 */
package com.dradania.casiolib.ble.client;

import android.bluetooth.BluetoothGattCharacteristic;

import com.dradania.casiolib.ble.common.BleConstants;
import com.dradania.casiolib.util.CasioLibUtil;
import com.dradania.casiolib.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * CLASS: CASIOベンダのVirtual Serverサービス(Server)
 */
public class RemoteCasioVirtualServerService extends RemoteGattServiceBase {
    /**
     * Current Timeサービス要求
     */
    public static final int SERVICE_ID_CASIO_CURRENT_TIME_SERVICE = 0x0002;
    /**
     * Casioベンダ定義DSTサービス要求
     */
    public static final int SERVICE_ID_CASIO_DST = 0x0008;
    /**
     * Casio Virtualサービス要求
     */
    public static final int SERVICE_ID_CASIO_VIRTUAL_SERVICE = 0x0007;
    /**
     * Alert Notificationサービス要求
     */
    public static final int SERVICE_ID_CASIO_ALERT_NOTIFICATION_SERVICE = 0x0000;

    /**
     * ローカル/UTC時刻要求
     */
    public static final byte REQUEST_TYPE_LOCAL_TIME = 0x02;
    /**
     * ローカル/UTC時刻要求を含まない現在時刻のみのリクエスト
     */
    public static final byte REQUEST_TYPE_CURRENT_TIME = 0x01;

    /**
     * Layout of an A-Not-W-Req-Not value: bytes 0 and 1 hold the service ID with the low byte
     * first, and byte 2 holds the request type, so at least 3 bytes are needed. Each ID byte is
     * masked to 0xff before shifting so that the sign of a negative byte cannot spread into the
     * ID.
     */
    private static final int CASIO_A_NOT_W_REQ_NOT_SERVICE_ID_FIEST_INDEX = 0;
    private static final int CASIO_A_NOT_W_REQ_NOT_SERVICE_ID_SECOND_INDEX = 1;
    private static final int CASIO_A_NOT_W_REQ_NOT_REQUEST_TYPE = 2;
    private static final int CASIO_A_NOT_W_REQ_NOT_VALUE_SIZE = 3;
    private static final int CASIO_A_NOT_W_REQ_NOT_SERVICE_ID_FIEST_BIT_SHIFT = 0;
    private static final int CASIO_A_NOT_W_REQ_NOT_SERVICE_ID_SECOND_BIT_SHIFT = 8;
    private static final int CASIO_A_NOT_W_REQ_NOT_SERVICE_ID_BIT_MASK = 0xff;

    /**
     * Each flag is a separate bit, so the additions in writeCasioVirtualServerFeature act as a
     * bitwise OR. With all four services found, the flag is 0x0F.
     */
    private static final byte CASIO_VIRTUAL_SERVER_FEATURE_FLAG_CCTS = 0x01;
    private static final byte CASIO_VIRTUAL_SERVER_FEATURE_FLAG_CANS = 0x02;
    private static final byte CASIO_VIRTUAL_SERVER_FEATURE_FLAG_CPASS = 0x04;
    private static final byte CASIO_VIRTUAL_SERVER_FEATURE_FLAG_CIAS = 0x08;

    public interface IRemoteCasioVirtualServerServiceListener {
        /**
         * Virtual Server Featureの書き込み結果通知
         *
         * @param status 処理結果
         */
        void onWriteCasioVirtualServerFeature(int status);

        /**
         * A-Not-W-Req-NotのCCC書き込み結果通知
         *
         * @param status  処理結果
         * @param enabled ENABLEを書き込む場合はtrue
         */
        void onWriteCasioANotWReqNotCcc(int status, boolean enabled);

        /**
         * A-Not-Com-Set-NotのCCC書き込み結果通知
         *
         * @param status  処理結果
         * @param enabled ENABLEを書き込む場合はtrue
         */
        void onWriteCasioANotComSetNotCcc(int status, boolean enabled);

        /**
         * A-Not-W-Req-Not書き込み値変化通知
         *
         * @param serviceId     サービスID
         * @param requestType   リクエスト種別
         */
        void onChangedCasioANotWReqNot(int serviceId, byte requestType);
    }

    private final List<IRemoteCasioVirtualServerServiceListener> mListeners = new CopyOnWriteArrayList<IRemoteCasioVirtualServerServiceListener>();

    /**
     * コンストラクタ
     *
     * @param gattWrapper Bluetooth GATT Wrapper
     * @param deviceType  デバイス種別
     */
    public RemoteCasioVirtualServerService(BluetoothGattWrapper gattWrapper, CasioLibUtil.DeviceType deviceType) {
        super(gattWrapper, deviceType, BleConstants.GattUuid.CASIO_VIRTUAL_SERVER_SERVICE);
    }

    /**
     * イベント受信リスナーを追加する
     *
     * @param listener リスナ
     */
    public void addListener(IRemoteCasioVirtualServerServiceListener listener) {
        mListeners.add(listener);
    }

    /**
     * イベント受信リスナーを削除する
     *
     * @param listener リスナ
     */
    public void removeListener(IRemoteCasioVirtualServerServiceListener listener) {
        mListeners.remove(listener);
    }

    @Override
    protected boolean onCharacteristicWrite(BleConstants.GattUuid serviceUuid, BleConstants.GattUuid characteristicUuid, int status, byte[] value) {
        // Virtual Server Feature
        if (serviceUuid == BleConstants.GattUuid.CASIO_VIRTUAL_SERVER_SERVICE &&
                characteristicUuid == BleConstants.GattUuid.CASIO_VIRTUAL_SERVER_FEATURE) {
            // Reported for any status of a write to the Virtual Server Feature characteristic,
            // whether success or failure.
            notifyOnWriteCasioVirtualServerFeature(status);
            return true;
        }
        return false;
    }

    @Override
    protected boolean onDescriptorWrite(BleConstants.GattUuid serviceUuid, BleConstants.GattUuid characteristicUuid, BleConstants.GattUuid descriptorUuid, int status) {
        // A-Not-W-Req-Not
        if (serviceUuid == BleConstants.GattUuid.CASIO_VIRTUAL_SERVER_SERVICE &&
                characteristicUuid == BleConstants.GattUuid.CASIO_A_NOT_W_REQ_NOT &&
                descriptorUuid == BleConstants.GattUuid.CCC) {
            // Both CCC branches pass on the descriptor write's status with enabled given as true.
            notifyOnWriteCasioANotWReqNotCcc(status, true);
            return true;
        }

        // A-Not-Com-Set-Not
        if (serviceUuid == BleConstants.GattUuid.CASIO_VIRTUAL_SERVER_SERVICE &&
                characteristicUuid == BleConstants.GattUuid.CASIO_A_NOT_COM_SET_NOT &&
                descriptorUuid == BleConstants.GattUuid.CCC) {
            notifyOnWriteCasioANotComSetNotCcc(status, true);
            return true;
        }
        return false;
    }

    private void notifyOnWriteCasioVirtualServerFeature(int status) {
        // Each notify method walks a copy of the listener list, so callbacks run in registration
        // order and may change the list safely.
        for (IRemoteCasioVirtualServerServiceListener h : new ArrayList<IRemoteCasioVirtualServerServiceListener>(mListeners)) {
            h.onWriteCasioVirtualServerFeature(status);
        }
    }

    private void notifyOnWriteCasioANotWReqNotCcc(int status, boolean enabled) {
        for (IRemoteCasioVirtualServerServiceListener h : new ArrayList<IRemoteCasioVirtualServerServiceListener>(mListeners)) {
            h.onWriteCasioANotWReqNotCcc(status, enabled);
        }
    }

    private void notifyOnWriteCasioANotComSetNotCcc(int status, boolean enabled) {
        for (IRemoteCasioVirtualServerServiceListener h : new ArrayList<IRemoteCasioVirtualServerServiceListener>(mListeners)) {
            h.onWriteCasioANotComSetNotCcc(status, enabled);
        }
    }

    private void notifyOnChangedCasioANotWReqNot(int serviceId, byte requestType) {
        for (IRemoteCasioVirtualServerServiceListener h : new ArrayList<IRemoteCasioVirtualServerServiceListener>(mListeners)) {
            h.onChangedCasioANotWReqNot(serviceId, requestType);
        }
    }

    @Override
    protected boolean onCharacteristicChanged(BleConstants.GattUuid serviceUuid, BleConstants.GattUuid characteristicUuid, byte[] values) {
        // A-Not-W-Req-Not
        if (serviceUuid == BleConstants.GattUuid.CASIO_VIRTUAL_SERVER_SERVICE &&
                characteristicUuid == BleConstants.GattUuid.CASIO_A_NOT_W_REQ_NOT) {
            onCasioANotWReqNotChanged(values);
            return true;
        }

        return false;
    }

    private void onCasioANotWReqNotChanged(byte[] values) {
        Log.d(Log.Tag.BLUETOOTH, "onCasioANotWReqNotChanged() value=" + Arrays.toString(values));
        // Values shorter than three bytes are dropped without notifying listeners, and any bytes
        // after the third are ignored.
        if (values.length < CASIO_A_NOT_W_REQ_NOT_VALUE_SIZE) return;

        // Little-endian service ID: {0x02, 0x00, 0x01} gives serviceId 0x0002
        // (SERVICE_ID_CASIO_CURRENT_TIME_SERVICE) and requestType 0x01
        // (REQUEST_TYPE_CURRENT_TIME). {0x07, 0x00, 0x02} gives 0x0007 with
        // REQUEST_TYPE_LOCAL_TIME. The masks make {0x00, 0xFF, ...} decode to 0xFF00 rather than a
        // negative number.
        int serviceId =
                (((values[CASIO_A_NOT_W_REQ_NOT_SERVICE_ID_SECOND_INDEX] & CASIO_A_NOT_W_REQ_NOT_SERVICE_ID_BIT_MASK) << CASIO_A_NOT_W_REQ_NOT_SERVICE_ID_SECOND_BIT_SHIFT) +
                        ((values[CASIO_A_NOT_W_REQ_NOT_SERVICE_ID_FIEST_INDEX] & CASIO_A_NOT_W_REQ_NOT_SERVICE_ID_BIT_MASK) << CASIO_A_NOT_W_REQ_NOT_SERVICE_ID_FIEST_BIT_SHIFT));
        byte requestType = values[CASIO_A_NOT_W_REQ_NOT_REQUEST_TYPE];

        notifyOnChangedCasioANotWReqNot(serviceId, requestType);
    }

    /**
     * A-Not-W-Req-NotのCCCを書き込む
     *
     * @param enabled ENABLEを書き込む場合はtrue
     */
    public void writeEnabledCasioANotWReqNotNotification(boolean enabled) {
        byte[] configValues = ((enabled) ? BleConstants.ENABLE_NOTIFICATION_VALUE : BleConstants.DISABLE_NOTIFICATION_VALUE);
        boolean success = writeDescriptor(BleConstants.GattUuid.CASIO_A_NOT_W_REQ_NOT, BleConstants.GattUuid.CCC, configValues);
        Log.d(Log.Tag.BLUETOOTH, "writeEnabledCasioANotWReqNotNotification() success=" + success);

        // If writeDescriptor cannot start the write, listeners get status 6 with enabled false
        // straight away rather than through onDescriptorWrite. The A-Not-Com-Set-Not writer below
        // follows the same pattern.
        if (!success) {
            notifyOnWriteCasioANotWReqNotCcc(6, false);
        }
    }

    /**
     * A-Not-Com-Set-NotのCCCを書き込む
     *
     * @param enabled ENABLEを書き込む場合はtrue
     */
    public void writeEnabledCasioANotComSetNotNotification(boolean enabled) {
        byte[] configValues = ((enabled) ? BleConstants.ENABLE_NOTIFICATION_VALUE : BleConstants.DISABLE_NOTIFICATION_VALUE);
        boolean success = writeDescriptor(BleConstants.GattUuid.CASIO_A_NOT_COM_SET_NOT, BleConstants.GattUuid.CCC, configValues);
        Log.d(Log.Tag.BLUETOOTH, "writeEnabledCasioANotComSetNotNotification() success=" + success);

        if (!success) {
            notifyOnWriteCasioANotComSetNotCcc(6, false);
        }
    }

    /**
     * Virtual Server Featureを書き込む
     */
    public void writeCasioVirtualServerFeature() {
        // Each check adds one flag bit when getService returns a service for that UUID. For
        // example, with only current time and phone alert status found, the flag is 0x01 + 0x04 =
        // 0x05 and the written value is {0x05, 0x00}.
        byte flag = 0;
        if (getService(BleConstants.GattUuid.CASIO_CURRENT_TIME_SERVICE) != null) {
            flag += CASIO_VIRTUAL_SERVER_FEATURE_FLAG_CCTS;
        }
        if (getService(BleConstants.GattUuid.CASIO_ALERT_NOTIFICATION_SERVICE) != null) {
            flag += CASIO_VIRTUAL_SERVER_FEATURE_FLAG_CANS;
        }
        if (getService(BleConstants.GattUuid.CASIO_PHONE_ALERT_STATUS_SERVICE) != null) {
            flag += CASIO_VIRTUAL_SERVER_FEATURE_FLAG_CPASS;
        }
        if (getService(BleConstants.GattUuid.CASIO_IMMEDIATE_ALERT_SERVICE) != null) {
            flag += CASIO_VIRTUAL_SERVER_FEATURE_FLAG_CIAS;
        }

        byte[] values = new byte[] { flag, 0x00 };
        // WRITE_TYPE_DEFAULT asks for a write response, so a started write reports its outcome
        // through onCharacteristicWrite.
        boolean success = writeCharacteristic(BleConstants.GattUuid.CASIO_VIRTUAL_SERVER_FEATURE, values, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT, RemoteCasioAllFeaturesServer.CLASS_C_VIRTUAL_SERVER_FEATURES_VIRTUAL_SERVER_FEATURES);
        Log.d(Log.Tag.BLUETOOTH, "writeCasioVirtualServerFeature() success=" + success);

        if (!success) {
            notifyOnWriteCasioVirtualServerFeature(6);
        }
    }
}
