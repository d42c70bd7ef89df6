/*
 * Batches several all-features class requests into one write when the watch supports it, and
 * otherwise replays them one at a time through the single-class all-features server. A listener on
 * the watch features service records two things: the MTU from the watch condition read, and
 * whether the CCC write on the multiple characteristic succeeded. The batched path is chosen only
 * when both allow it. MultipleRequestParameter encodes batched reads and writes, and also parses
 * the watch's batched replies, which are handed entry by entry to the single-class server's result
 * notification. close removes the listener that the constructor registered.
 */
package com.dradania.casiolib.ble.client;

import android.bluetooth.BluetoothGatt;

import com.dradania.casiolib.ble.common.ICasioLibServer;
import com.dradania.casiolib.util.CasioLibUtil;
import com.dradania.casiolib.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * CLASS: CASIOベンダのMulitple Characteristicsサービス(Server)
 */
public class RemoteCasioMultipleAllFeaturesServer implements ICasioLibServer {

    /**
     * Holds one class/value entry of a batch. A class of -1 marks an entry whose value carries the
     * real class and a status in its first two bytes, so the getters below read them from the
     * value instead of from the fields.
     */
    private static class ClassValueInfo {

        private final byte mClass;
        private final byte[] mValue;

        private ClassValueInfo(byte mClass, byte[] mValue) {
            this.mClass = mClass;
            this.mValue = mValue;
        }

        /**
         * CASIOベンダのClass定義を取得する
         *
         * @return CASIOベンダのClass定義
         */
        private byte getAllFeaturesClass() {
            // For a -1 entry the class is taken from the first value byte. A value that is null
            // or shorter than two bytes yields -1.
            if (mClass == -1) {
                if (mValue == null || mValue.length < 2) {
                    return -1;
                }
                return mValue[0];
            }
            return mClass;
        }

        /**
         * ステータスコードを取得する
         *
         * @return ステータスコード
         */
        private int getStatus() {

            // 正常 or Error(BLE共通エラー)
            if (mClass == -1) {
                // A -1 entry too short to hold a status reports 6. Otherwise the second byte is
                // read unsigned, so 0xFF gives 255 rather than -1. Entries with a real class
                // always report 0.
                if (mValue == null || mValue.length < 2) {
                    return 6;
                }
                return mValue[1] & 0xff;
            }
            return 0;
        }

        /**
         * Valueを取得する
         *
         * @return Value
         */
        private byte[] getValue() {

            // 正常 or Error(BLE共通エラー)
            if (mClass == -1) {
                // A -1 entry's bytes are class and status rather than payload, so no value is
                // passed on.
                return null;
            }
            return mValue;
        }
    }

    /**
     * CLASS: CASIOベンダのMultipleリクエスト
     */
    public static class MultipleRequestParameter {

        private final List<ClassValueInfo> mClassValueInfoList = new ArrayList<ClassValueInfo>();

        /**
         * 書き込みリクエストから生成する
         *
         * @param value 書き込みリクエスト
         * @return リクエスト情報
         */
        public static MultipleRequestParameter createFromWriteValue(byte[] value) {

            // Parses the layout that getWriteRequestValue builds: a count byte, then for each
            // entry a two-byte little-endian size that counts the class byte, the class, and
            // size-1 value bytes. For example, {0x01, 0x03, 0x00, 0x1E, 0x01, 0x02} gives one
            // entry with class 0x1E and value {0x01, 0x02}. Null or empty input yields an empty
            // parameter.
            MultipleRequestParameter rtn = new MultipleRequestParameter();

            if (value == null || value.length < 1) {
                return rtn;
            }

            int headSize = value[0] & 0xff;
            value = Arrays.copyOfRange(value, 1, value.length);

            // Parsing stops after the declared count, or once fewer than three bytes (size plus
            // class) remain, so a short buffer yields fewer entries than the count says.
            for (int i = 0; i < headSize && value != null && value.length >= 3; i++) {

                int writeSize = (value[0] & 0xff) | (((value[1] & 0xff) << 8));

                byte cls = value[2];
                byte[] writeValue;
                // If the remaining bytes cannot hold the declared value, the entry is still added
                // with a null value, and setting value to null ends the loop after it.
                if (value.length - 3 < writeSize - 1) {
                    Log.w(Log.Tag.BLUETOOTH, "RemoteCasioMultipleAllFeaturesServer createFromWriteValue() invalid length.");
                    value = null;
                    writeValue = null;
                } else {
                    writeValue = new byte[writeSize - 1];
                    System.arraycopy(value, 3, writeValue, 0, writeValue.length);
                    value = Arrays.copyOfRange(value, 3 + writeValue.length, value.length);
                }

                rtn.add(cls, writeValue);
            }

            return rtn;
        }

        /**
         * Class指定を追加する
         *
         * @param cls Class
         * @return このオブジェクト
         */
        public MultipleRequestParameter add(byte cls) {
            // The read encoding writes a single 0 byte in place of the missing value, and the
            // write encoding writes the class alone.
            return add(cls, null);
        }

        /**
         * Class指定とValueを追加する
         *
         * @param cls   Class
         * @param value Value
         * @return このオブジェクト
         */
        public MultipleRequestParameter add(byte cls, byte value) {
            return add(cls, new byte[] { value });
        }

        /**
         * Class指定とValueを追加する
         *
         * @param cls   Class
         * @param value Value
         * @return このオブジェクト
         */
        public MultipleRequestParameter add(byte cls, byte[] value) {
            mClassValueInfoList.add(new ClassValueInfo(cls, value));
            return this;
        }

        /**
         * Class指定が無いか
         *
         * @return Class指定が無い場合はtrue
         */
        public boolean isEmpty() {
            return mClassValueInfoList.isEmpty();
        }

        /**
         * 読み込みリクエスト書き込み値を取得する
         *
         * @return 読み込みリクエスト書き込み値
         */
        private byte[] getReadRequestValue() {
            // Read requests use a different layout from writes: a count byte, then for each entry
            // the class followed directly by its value bytes, with no size field. An entry with no
            // value takes one 0 byte. For example, add(0x1D) then add(0x1E, {0x01, 0x02}) gives
            // {0x02, 0x1D, 0x00, 0x1E, 0x01, 0x02}. The count is cast to a single byte.
            byte[] rtn = new byte[] { (byte)mClassValueInfoList.size() };
            for (ClassValueInfo c : mClassValueInfoList) {
                int offset = rtn.length;
                int valueSize = (c.mValue == null || c.mValue.length == 0) ? 1 : c.mValue.length;
                rtn = Arrays.copyOf(rtn, rtn.length + 1 + valueSize);
                rtn[offset] = c.mClass;
                if (c.mValue == null || c.mValue.length == 0) {
                    rtn[offset + 1] = 0;
                } else {
                    System.arraycopy(c.mValue, 0, rtn, offset + 1, valueSize);
                }
            }
            return rtn;
        }

        /**
         * 書き込みリクエスト書き込み値を取得する
         *
         * @return 書き込みリクエスト書き込み値
         */
        private byte[] getWriteRequestValue() {

            // Each entry is written as a little-endian two-byte size (value length plus one for
            // the class), then the class, then the value. add(0x1E, {0x01, 0x02}) alone gives
            // {0x01, 0x03, 0x00, 0x1E, 0x01, 0x02}, which createFromWriteValue reads back to the
            // same entry.
            byte[] rtn = new byte[] { (byte)mClassValueInfoList.size() };

            for (ClassValueInfo c : mClassValueInfoList) {
                int offset = rtn.length;
                int writeSize = (c.mValue == null ? 0 : c.mValue.length) + 1;
                rtn = Arrays.copyOf(rtn, rtn.length + 2 + writeSize);
                rtn[offset] = (byte)(writeSize & 0xff);
                rtn[offset + 1] = (byte)((writeSize >> 8) & 0xff);
                rtn[offset + 2] = c.mClass;
                if (c.mValue != null) {
                    System.arraycopy(c.mValue, 0, rtn, offset + 3, c.mValue.length);
                }
            }

            return rtn;
        }

        private List<ClassValueInfo> getClassValueInfoList() {
            return mClassValueInfoList;
        }
    }

    /**
     * The batched path needs the MTU reported in the watch condition to be at least this many
     * bytes.
     */
    private static final int ENABLE_MULTIPLE_MTU_SIZE = 185;

    private final ConnectWatchClient mConnectWatchClient;
    private final RemoteCasioWatchFeaturesService mWatchFeaturesService;
    private RemoteCasioWatchFeaturesService.RemoteWatchFeatureServiceListenerBase mWatchFeatureServiceListener = new RemoteCasioWatchFeaturesService.RemoteWatchFeatureServiceListenerBase() {

        @Override
        public void onReadWatchCondition(int status, byte[] values) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                int mtuSize = RemoteCasioWatchFeaturesService.getWatchConditionMtuSize(values);
                Log.d(Log.Tag.BLUETOOTH, "RemoteCasioMultipleAllFeaturesServer - onReadWatchCondition() MTU size=" + mtuSize);
                mMtuSize = mtuSize;
            }
        }

        @Override
        public void onWriteMultipleReadRequestForAllFeatures(int state) {
            if (state != BluetoothGatt.GATT_SUCCESS) {
                Log.w(Log.Tag.BLUETOOTH, "RemoteCasioMultipleAllFeaturesServer - onWriteReadRequestForAllFeatures() status=" + state);
            }
        }

        @Override
        public void onWriteMultipleAllFeaturesCcc(int status) {
            // A failure, even after an earlier success, turns the batched path off until a later
            // CCC write succeeds.
            mCCCDEnabled = status == BluetoothGatt.GATT_SUCCESS;
            if (mCCCDEnabled) {
                Log.d(Log.Tag.BLUETOOTH, "RemoteCasioMultipleAllFeaturesServer - onWriteMultipleAllFeaturesCcc() success");
            } else {
                Log.w(Log.Tag.BLUETOOTH, "RemoteCasioMultipleAllFeaturesServer - onWriteMultipleAllFeaturesCcc() failed. status=" + status);
            }
        }

        @Override
        public void onChangedMultipleAllFeatures(byte[] values) {
            Log.d(Log.Tag.BLUETOOTH, "onChangedMultipleAllFeatures() value=" + CasioLibUtil.toHaxString(values));
            notifyReadResult(values);
        }

        @Override
        public void onWriteMultipleAllFeatures(int status, byte[] values) {
            notifyWriteResult(status, values);
        }
    };

    /**
     * Starts at -1, so isEnableMultiple is false and requests fall back to single-class calls
     * until a watch condition read succeeds. Both fields are written in listener callbacks and
     * read by request callers, hence volatile.
     */
    private volatile int mMtuSize = -1;
    private volatile boolean mCCCDEnabled = false;

    public RemoteCasioMultipleAllFeaturesServer(ConnectWatchClient connectWatchClient) {
        mConnectWatchClient = connectWatchClient;
        mWatchFeaturesService = connectWatchClient.getCasioWatchFeaturesService();
        // Without a watch features service the listener is never registered, so mCCCDEnabled stays
        // false and the batched branches that use this service are never taken.
        if (mWatchFeaturesService != null) {
            mWatchFeaturesService.addListener(mWatchFeatureServiceListener);
        }
    }

    @Override
    public void onFinishedConfiguration(ConnectWatchClient.ConnectType type, int wfsBlefKindsOfConnection) {
        // nothing
    }

    @Override
    public void close() {
        if (mWatchFeaturesService != null) {
            mWatchFeaturesService.removeListener(mWatchFeatureServiceListener);
        }
    }

    public boolean isEnableMultiple() {
        return mCCCDEnabled && mMtuSize >= ENABLE_MULTIPLE_MTU_SIZE;
    }

    public void readRequest(MultipleRequestParameter multipleRequestParameter) {
        // Batched path: a single write carries every entry in the read layout, and the results
        // arrive later through onChangedMultipleAllFeatures.
        if (isEnableMultiple()) {
            mWatchFeaturesService.writeMultipleReadRequestForAllFeatures(multipleRequestParameter.getReadRequestValue());
        } else {
            // Fallback: each entry becomes its own single-class request, in list order. With no
            // all-features server the request is dropped without any notice.
            RemoteCasioAllFeaturesServer allFeaturesServer = mConnectWatchClient.getCasioAllFeaturesServer();
            if (allFeaturesServer == null) {
                return;
            }
            for (ClassValueInfo class_value : multipleRequestParameter.getClassValueInfoList()) {
                allFeaturesServer.readRequest(class_value.getAllFeaturesClass(), class_value.getValue());
            }
        }
    }

    public void writeRequest(MultipleRequestParameter multipleRequestParameter) {
        if (isEnableMultiple()) {
            mWatchFeaturesService.writeMultipleAllFeatures(multipleRequestParameter.getWriteRequestValue());
        } else {
            RemoteCasioAllFeaturesServer allFeaturesServer = mConnectWatchClient.getCasioAllFeaturesServer();
            if (allFeaturesServer == null) {
                return;
            }
            for (ClassValueInfo class_value : multipleRequestParameter.getClassValueInfoList()) {
                allFeaturesServer.writeRequest(class_value.getAllFeaturesClass(), class_value.getValue());
            }
        }
    }

    /**
     * 読み込みリクエストの結果通知
     *
     * @param values 値
     */
    private void notifyReadResult(byte[] values) {
        // The notified value is parsed with the write layout. Each entry's class and status come
        // from getAllFeaturesClass and getStatus, and false marks these as read results.
        RemoteCasioAllFeaturesServer allFeaturesServer = mConnectWatchClient.getCasioAllFeaturesServer();
        if (allFeaturesServer == null) {
            return;
        }

        MultipleRequestParameter multipleRequestParameter = MultipleRequestParameter.createFromWriteValue(values);
        for (ClassValueInfo class_value : multipleRequestParameter.getClassValueInfoList()) {
            allFeaturesServer.notifyReadWriteResult(class_value.getAllFeaturesClass(), class_value.getStatus(), class_value.getValue(), false);
        }
    }

    /**
     * 書き込みリクエストの結果通知
     *
     * @param status 処理結果
     * @param values 値
     */
    private void notifyWriteResult(int status, byte[] values) {
        RemoteCasioAllFeaturesServer allFeaturesServer = mConnectWatchClient.getCasioAllFeaturesServer();
        if (allFeaturesServer == null) {
            return;
        }

        MultipleRequestParameter multipleRequestParameter = MultipleRequestParameter.createFromWriteValue(values);
        for (ClassValueInfo class_value : multipleRequestParameter.getClassValueInfoList()) {
            // Unlike reads, the one status from the write callback is applied to every parsed
            // entry, and true marks these as write results.
            allFeaturesServer.notifyReadWriteResult(class_value.getAllFeaturesClass(), status, class_value.getValue(), true);
        }
    }
}
