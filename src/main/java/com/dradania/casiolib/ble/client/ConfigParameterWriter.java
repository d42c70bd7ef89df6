/*
 * Writes config parameter data, loaded from two asset files, to a connected watch over the Convoy
 * characteristic of the watch features service, and confirms it with a version stamp. write builds
 * an instance, which loads the version and data chunks and registers a service listener. run then
 * enables Convoy notifications. From there each GATT write callback and Convoy notification moves
 * the listener's state machine from INIT through WRITE_DATA and WRITE_VERSION to CLOSE, with one
 * timeout task rearmed per step. finish reports the outcome to the caller's listener at most once,
 * guarded by an atomic flag, and unregisters the service listener.
 */
package com.dradania.casiolib.ble.client;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Context;

import com.dradania.casiolib.application.CasioLib;
import com.dradania.casiolib.application.CasioLibConfig;
import com.dradania.casiolib.ble.common.ScheduledTaskService;
import com.dradania.casiolib.util.FileReader;
import com.dradania.casiolib.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * ConfigParameterに関する処理をまとめたクラス
 *
 *     コンストラクターで設定ファイルを読み込む
 *     実行時は設定ファイルが存在するかを確認して正常に読み込めたか判定する
 */
public class ConfigParameterWriter {

    // 通信タイムアウト
    private static final int TIMEOUT = 5 * 1000;

    /**
     * Writes allowed per chunk or version before giving up: mFailedCount goes 1, 2, 3 on
     * mismatches, so there is one first write plus two retries, and the third mismatch sends an
     * abort.
     */
    private static final int RETRY_COUNT = 3;

    /**
     * 状態遷移
     */
    private enum State {
        /** 比較 */
        INIT,
        /** 書き込み */
        WRITE_DATA,
        /** バージョン書き込み */
        WRITE_VERSION,
        /** 終了 */
        CLOSE,
    }

    /**
     * Caller's callback, invoked through finish at most once with the final result.
     */
    private final RemoteCasioWatchFeaturesService.IWriteConvoyDataListener mListener;
    private final GattClientService mGattClientService;
    private final RemoteCasioWatchFeaturesService mWatchFeaturesService;
    /**
     * Kept as a field so finish can remove the same instance it registered.
     */
    private final RemoteWatchFeatureServiceListener mWatchFeaturesServiceListener = new RemoteWatchFeatureServiceListener();
    /**
     * Flips once in finish, so later failure callbacks or a late CLOSE callback cannot report a
     * second result.
     */
    private final AtomicBoolean mFinish;
    private final BluetoothDevice mDevice;
    /**
     * Null when no version path is configured or the file cannot be read; run then fails at once.
     */
    private final byte[] mVersion;
    /**
     * One byte array per data line, sent in list order; getDataValue addresses them by index.
     */
    private final List<byte[]> mData;
    /**
     * Total payload size announced in the start-transaction request; 0 when mData is null.
     */
    private final int mDataLength;

    private ConfigParameterWriter(GattClientService gattClientService, ConnectWatchClient connectWatchClient,RemoteCasioWatchFeaturesService.IWriteConvoyDataListener listener) {
        mFinish = new AtomicBoolean(false);
        mListener = listener;
        CasioLibConfig config = CasioLib.getInstance().getConfig();
        // gattClientService serves as the Context for reading assets.
        mVersion = loadVersion(gattClientService, config.mConfigParameterVersionFilePath);
        mData = loadData(gattClientService, config.mConfigParameterDataFilePath);
        if (mData == null) {
            mDataLength = 0;
        } else {
            // Sums every chunk length, e.g. chunks of 16, 16 and 8 bytes give 40.
            int length = 0;
            for (byte[] bytes : mData) {
                length += bytes.length;
            }
            mDataLength = length;
        }
        mGattClientService = gattClientService;
        mDevice = connectWatchClient.getDevice();
        mWatchFeaturesService = connectWatchClient.getCasioWatchFeaturesService();
        // The listener is registered only when the service exists; run reports failure when it
        // does not.
        if (mWatchFeaturesService != null) {
            mWatchFeaturesService.addListener(mWatchFeaturesServiceListener);
        }
    }

    /**
     * ConfigParameter書き込み開始
     * @param listener 書き込み完了時に通知するリスナ
     */
    public static void write(GattClientService gattClientService, ConnectWatchClient connectWatchClient, RemoteCasioWatchFeaturesService.IWriteConvoyDataListener listener) {
        // Loading and listener registration happen in the constructor, and run starts the exchange
        // immediately afterwards.
        new ConfigParameterWriter(gattClientService, connectWatchClient, listener).run();
    }

    /**
     * 終了する
     * @param isComplete true:書き込みが完了している場合
     */
    private void finish(boolean isComplete) {
        // getAndSet lets only the first caller through, whichever callback or timeout gets there
        // first.
        if (!mFinish.getAndSet(true)) {
            Log.d(Log.Tag.BLUETOOTH, "ConfigParameter finish() success=" + isComplete);
            if (mWatchFeaturesService != null) {
                mWatchFeaturesService.removeListener(mWatchFeaturesServiceListener);
            }
            // After a normal CLOSE the argument is mSuccess, which is true both when the watch
            // already had this version and when the new version was confirmed.
            mListener.onWriteConvoyData(isComplete);
        }
    }

    private void run() {
        // Missing inputs end the run as a failure before anything is written to the watch.
        if (mVersion == null || mData == null || mWatchFeaturesService == null) {
            finish(false);
            return;
        }
        // Convoy CCCの書き込み完了後にデータ比較を開始する
        mWatchFeaturesServiceListener.setState(State.INIT);
        // Nothing else happens here: the CCC write callback, seeing INIT, starts the transaction.
        mWatchFeaturesService.writeEnabledCasioConvoyNotification(true);
    }

    /**
     * Holds the transfer state and reacts to the service callbacks. Each reply is handled in the
     * state set by the previous step.
     */
    private class RemoteWatchFeatureServiceListener extends RemoteCasioWatchFeaturesService.RemoteWatchFeatureServiceListenerBase {

        /**
         * Null until run sets INIT, so CCC callbacks arriving earlier are ignored.
         */
        private State mState = null;
        /**
         * Becomes true on a version match, either at the start or after writing. finish reports it
         * once CLOSE completes.
         */
        private boolean mSuccess = false;
        /**
         * Index of the chunk being written. It reaches mData.size() after the last chunk, and
         * getDataValue then returns null to switch to the version write.
         */
        private int mDataIndex = 0;
        /**
         * Mismatches for the current write. It is reset on each accepted chunk and when data
         * writing starts.
         */
        private int mFailedCount = 0;

        /**
         * Armed before each request and cancelled whenever a Convoy notification arrives, so it
         * fires only if the watch stays silent for TIMEOUT milliseconds.
         */
        private final Runnable mTimeoutTask = new Runnable() {
            @Override
            public void run() {
                // Sends an abort. The result reported later is mSuccess, which is false unless a
                // version match was already seen.
                close(false);
            }
        };

        public void setState(State state) {
            mState = state;
        }

        @Override
        public void onWriteConvoyCcc(int status) {
            // On a failed CCC write the caller gets false at once. The state is set to CLOSE so
            // later callbacks take the closing path.
            if (status != BluetoothGatt.GATT_SUCCESS) {
                mState = State.CLOSE;
                finish(false);
                return;
            }
            // The timeout is armed before the start-transaction request, so a watch that never
            // answers still ends in close(false).
            if (mState == State.INIT) {
                setTimeoutTask();
                mWatchFeaturesService.writeCasioDataRequestSP(RemoteCasioWatchFeaturesService.WFS_DRSP_COMMANDS_START_TRANSACTION, RemoteCasioWatchFeaturesService.WFS_DRSP_CATEGORIES_RF_CONFIG_PARAMETER, mDataLength);
            } else if (mState == State.CLOSE) {
                finish(mSuccess);
            }
        }

        @Override
        public void onWriteDataRequestSP(int status) {
            if (status != BluetoothGatt.GATT_SUCCESS) {
                mState = State.CLOSE;
                finish(false);
                return;
            }
            // Once the end or abort request has been written, notifications are turned off. Its
            // CCC callback then calls finish.
            if (mState == State.CLOSE) {
                mWatchFeaturesService.writeEnabledCasioConvoyNotification(false);
            }
        }

        @Override
        public void onWriteConvoy(int status) {
            // A successful Convoy write needs no action here. Progress is driven by the watch's
            // notification in onChangedConvoy.
            if (status != BluetoothGatt.GATT_SUCCESS) {
                mState = State.CLOSE;
                finish(false);
                return;
            }
        }

        @Override
        public void onChangedConvoy(byte[] value) {
            Log.d(Log.Tag.BLUETOOTH, "ConfigParameter onChangedConvoy() state=" + mState + ", value=" + Arrays.toString(value));
            // Any reply cancels the pending timeout; writeConvoy arms a new one if another write
            // follows.
            mGattClientService.cancel(ScheduledTaskService.getType("private/config_parameter_writer", mDevice));
            if (mState == State.INIT) {
                // バージョン比較処理
                if (Arrays.equals(value, getVersionValue())) {
                    // 同じバージョンの場合は書き込みの必要なくCLOSEへ
                    mSuccess = true;
                    // Nothing was written, so the transaction is aborted rather than ended, yet
                    // mSuccess is true and the caller is told the write succeeded.
                    close(false);
                } else {
                    // A version mismatch starts data writing from chunk 0 with a cleared failure
                    // count.
                    mState = State.WRITE_DATA;
                    mDataIndex = 0;
                    mFailedCount = 0;
                    writeConvoy();
                }
            } else if (mState == State.WRITE_DATA) {
                // データ書き込み成功時は次のデータ書き込みへ
                // データ書き込み失敗時は最大3回まで同じデータ書き込み
                if (Arrays.equals(value, getDataValue(mDataIndex))) {
                    // The reply equals the chunk just sent, header included, so the next chunk
                    // follows.
                    mDataIndex++;
                    mFailedCount = 0;
                    writeConvoy();
                } else {
                    // Example: three mismatching replies to the same chunk give counts 1 and 2,
                    // which retry, and then 3, which aborts.
                    mFailedCount++;
                    if (mFailedCount < RETRY_COUNT) {
                        writeConvoy();
                    } else {
                        close(false);
                    }
                }
            } else if (mState == State.WRITE_VERSION) {
                // バージョン書き込み完了後の判定
                // 失敗時は最大3回まで書き込み
                if (Arrays.equals(value, getVersionValue())) {
                    mSuccess = true;
                    // Only a confirmed version ends the transaction with the end command rather
                    // than an abort.
                    close(true);
                } else {
                    mFailedCount++;
                    if (mFailedCount < RETRY_COUNT) {
                        writeConvoy();
                    } else {
                        close(false);
                    }
                }
            }
        }

        /**
         * Sends the chunk at mDataIndex, or the version once the index passes the last chunk. This
         * also covers version retries, because mDataIndex stays past the end.
         */
        private void writeConvoy() {
            setTimeoutTask();
            byte[] dataValue = getDataValue(mDataIndex);
            Log.d(Log.Tag.BLUETOOTH, "ConfigParameter writeConvoy() data=" + Arrays.toString(dataValue));
            if (dataValue == null) {
                mState = State.WRITE_VERSION;
                mWatchFeaturesService.writeCasioConvoy(getVersionValue());
            } else {
                mWatchFeaturesService.writeCasioConvoy(dataValue);
            }
        }

        /**
         * Prefixes the version bytes with marker 0x01, e.g. version {1, 2} becomes {0x01, 1, 2}.
         */
        private byte[] getVersionValue() {
            byte[] result = new byte[mVersion.length + 1];
            System.arraycopy(mVersion, 0, result, 1, mVersion.length);
            result[0] = 0x01; // バージョンの設定
            return result;
        }

        /**
         * Builds a 4-byte header before the chunk: marker 0x00, then the chunk's byte offset in
         * the whole payload with the low byte first, then the chunk length. Example: with chunks
         * of 16, 16 and 8 bytes, index 2 gives {0x00, 0x20, 0x00, 0x08, ...}. The offset is
         * encoded in two bytes and the length in one.
         */
        private byte[] getDataValue(int index) {
            // Null for an index outside the list signals writeConvoy to move on to the version.
            // With an empty list this happens at index 0.
            if (index < 0 || mData.size() <= index) {
                return null;
            }
            int offset = 0;
            for (int i = 0; i < index; i++) {
                offset += mData.get(i).length;
            }
            byte[] data = mData.get(index);
            byte[] result = new byte[4 + data.length];
            System.arraycopy(data, 0, result, 4, data.length);
            result[0] = 0x00; // データの設定
            result[1] = (byte) (offset & 0xFF);
            result[2] = (byte) ((offset >>> 8) & 0xFF);
            result[3] = (byte) (data.length & 0xFF);
            return result;
        }

        /**
         * Sends the end command when true and the abort command otherwise, with length 0. The
         * CLOSE state makes the next DataRequestSP callback disable notifications.
         */
        private void close(boolean isNewVersion) {
            int result = isNewVersion ? RemoteCasioWatchFeaturesService.WFS_DRSP_COMMANDS_END_TRANSACTION : RemoteCasioWatchFeaturesService.WFS_DRSP_COMMANDS_ABORT_TRANSACTION;
            mState = State.CLOSE;
            mWatchFeaturesService.writeCasioDataRequestSP((byte) result, RemoteCasioWatchFeaturesService.WFS_DRSP_CATEGORIES_RF_CONFIG_PARAMETER, 0);
        }

        private void setTimeoutTask() {
            // Uses the same per-device task key that onChangedConvoy cancels.
            mGattClientService.schedule(ScheduledTaskService.getType("private/config_parameter_writer", mDevice), mTimeoutTask, TIMEOUT);
        }
    }

    /**
     * Reads only the first line as comma-separated decimal bytes in the range -128 to 127, e.g.
     * "1,0,3" gives {1, 0, 3}. An empty file, a null path or an IOException gives null.
     */
    private static byte[] loadVersion(Context context, String assetsFilePath) {
        if (assetsFilePath == null) {
            return null;
        }
        byte[] result = null;
        FileReader reader = null;
        try {
            reader = FileReader.createFromAssets(context, assetsFilePath);
            String line = reader.readLine();
            if (line != null) {
                String[] values = line.split(",");
                result = new byte[values.length];
                for (int i = 0; i < values.length; i++) {
                    result[i] = Byte.parseByte(values[i]);
                }
            }
        } catch (IOException e) {
            Log.w(Log.Tag.OTHER, "catch:", e);
            result = null;
        } finally {
            if (reader != null) {
                reader.close();
            }
        }
        return result;
    }

    /**
     * Parses each line into a byte array. Integer.decode accepts decimal, 0x or # hex and
     * leading-0 octal, and the result is masked to 8 bits, so 255 and 0xFF both give (byte) 0xFF.
     * A line with an unparsable value, including an empty line, is logged and skipped. An empty
     * file gives an empty list, so the version is written straight away.
     */
    private static List<byte[]> loadData(Context context, String assetsFilePath) {
        if (assetsFilePath == null) {
            return null;
        }
        List<byte[]> list = new ArrayList<>();
        FileReader reader = null;
        try {
            reader = FileReader.createFromAssets(context, assetsFilePath);
            for (;;) {
                String str = reader.readLine();
                if (str == null) {
                    break;
                }
                // 後方のカンマを削除する
                for (;;) {
                    // Strips every trailing comma, e.g. "0x01,0x02,," becomes "0x01,0x02", before
                    // splitting.
                    if (!str.endsWith(",")) {
                        break;
                    }
                    str = str.substring(0, str.length() - 1);
                }
                String[] values = str.split(",");
                try {
                    byte[] bytes = new byte[values.length];
                    for (int i = 0; i < values.length; i++) {
                        bytes[i] = (byte) (Integer.decode(values[i]) & 0xFF);
                    }
                    list.add(bytes);
                } catch (NumberFormatException e) {
                    Log.w(Log.Tag.OTHER, "Unknown value:" + str, e);
                }
            }
        } catch (IOException e) {
            Log.w(Log.Tag.OTHER, "catch:", e);
            // Null here, rather than a partial list, makes run report failure.
            list = null;
        } finally {
            if (reader != null) {
                reader.close();
            }
        }
        return list;
    }

}
