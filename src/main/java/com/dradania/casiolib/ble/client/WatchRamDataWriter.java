/*
 * Drives a fixed sequence of BLE writes that sets one value in the connected watch's RAM, running
 * each step on a private HandlerThread. The public writeRamData starts the thread, registers a
 * listener on the features service and enables Convoy notification. Each BLE result comes back
 * through the listener, which turns it into a Message for the current Handler, whose switch issues
 * the next write. The order is: enable notification, start a RAM-data transaction, wait for the
 * watch's RAM version, write the value, check the echoed value, end the transaction, disable
 * notification, then quit the looper and report to the caller. Each request schedules an
 * abnormal-interrupt timeout unless its result is already queued, and a later result cancels that
 * timeout.
 */
package com.dradania.casiolib.ble.client;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.dradania.casiolib.ble.client.RemoteCasioWatchFeaturesService.ConvoyRamData;
import com.dradania.casiolib.ble.client.RemoteCasioWatchFeaturesService.RemoteWatchFeatureServiceListenerBase;
import com.dradania.casiolib.util.CasioLibUtil;
import com.dradania.casiolib.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 接続してる腕時計のRAMデータ(MTUサイズ等)を書き換えるクラス
 */
public class WatchRamDataWriter {

    /**
     * RAMデータを書き込むとき、どのデータが対象かを列挙型で定義している。
     */
    public enum RamDataType {
        /**
         * The three values build the Convoy write packet and are also compared with the watch's
         * write echo before the transaction is ended.
         */
        MTU_SIZE(0xE714, 0x2, 23) {
            @Override
            public boolean isTargetVersion(int ramVersion) {
                // Only RAM versions 1 and 2 are written; for any other version the handler skips
                // the write and closes the transaction through the normal interrupt.
                return ramVersion == 1 || ramVersion == 2;
            }
        };

        private final int mAddress;
        private final int mLength;
        private final long mData;

        /**
         * コンストラクタ
         *
         * @param address 書き込むデータのアドレス
         * @param length  書き込むデータの長さ
         * @param data    書き込むデータ
         */
        RamDataType(final int address, final int length, final long data) {
            mAddress = address;
            mLength = length;
            mData = data;
        }

        /**
         * @return 書き込むデータのアドレスを返す
         */
        public int getAddress() {
            return mAddress;
        }

        /**
         * @return 書き込むデータの長さを返す
         */
        public int getLength() {
            return mLength;
        }

        /**
         * @return 書き込むデータを返す
         */
        public long getData() {
            return mData;
        }

        /**
         * 対象がこのデータバージョンか調べる
         *
         * @param ramVersion RAMのバージョン
         * @return trueのとき対象
         */
        public abstract boolean isTargetVersion(int ramVersion);
    }

    /**
     * 終わったときに呼び出すインタフェース
     */
    public interface IOnFinishListener {
        /**
         * RAMデータを書き終わった後に呼び出されるコールバック
         *
         * @param success 正常終了した場合はTRUE
         */
        void onFinish(final boolean success);
    }

    /**
     * 腕時計からの通知を待つ時間[ms]
     */
    private static final long WAIT_WATCH_TIMEOUT_TIME = TimeUnit.SECONDS.toMillis(5);

    /**
     * BLEの応答を待つ時間[ms]
     */
    private static final long BLE_RESULT_TIMEOUT_TIME = TimeUnit.SECONDS.toMillis(10);

    /**
     * 異常による中断を通知する{@link Message#what what}
     */
    private static final int MSG_INTERRUPT_ABNORMAL = 99;

    /**
     * 正常な中断を通知する{@link Message#what what}
     */
    private static final int MSG_INTERRUPT_NORMAL = 98;

    /**
     * Convoy通知の無効化の書き込み完了を通知する{@link Message#what what}
     */
    private static final int MSG_FINISH_WRITE_CONVOY_CCC_DISABLE = 2;

    /**
     * Convoy通知の有効化の書き込み完了を通知する{@link Message#what what}
     */
    private static final int MSG_FINISH_WRITE_CONVOY_CCC_ENABLE = 1;

    /**
     * DataRequestSPのトランザクション終了の書き込み完了を通知する{@link Message#what what}
     */
    private static final int MSG_FINISH_WRITE_DRSP_END_TRANSACTION = 4;

    /**
     * DataRequestSPのトランザクション開始の書き込み完了を通知する{@link Message#what what}
     */
    private static final int MSG_FINISH_WRITE_DRSP_START_TRANSACTION = 3;

    /**
     * Convoyの書き込み完了を通知する{@link Message#what what}
     */
    private static final int MSG_FINISH_WRITE_CONVOY_WRITE = 5;

    /**
     * onChangedConvoyで書き込みコマンドを受けたときに{@link Handler}に渡される{@link Message#what what}
     */
    private static final int MSG_CHANGED_CONVOY_WRITE = 50;

    /**
     * onChangedConvoyでRAMバージョン通知を受けたときに{@link Handler}に渡される{@link Message#what what}
     */
    private static final int MSG_CHANGED_CONVOY_RAMVER_NOTIFICATION = 51;

    /**
     * Handler of the current run, used by both the listener and the request methods, so it must
     * exist before any request is made; volatile so listener callbacks on other threads see the
     * instance created for the run.
     */
    private volatile Handler mCurrentHandler = null;
    /**
     * Looper of the worker thread started in the public writeRamData and quit in finish; the
     * Handler is bound to it, so no step runs after finish.
     */
    private volatile Looper mHandlerThreadLooper;
    private final ConnectWatchClient mConnectWatchClient;
        private final RemoteCasioWatchFeaturesService mWatchFeaturesService;
    private final IOnFinishListener mCallback;

    /**
     * 腕時計に接続している上で実行する。
     * @param connectWatchClient
     * @param callback
     */
    public WatchRamDataWriter(final ConnectWatchClient connectWatchClient,
                              final IOnFinishListener callback) {
        mConnectWatchClient = connectWatchClient;
        // Fetched once here; null means the watch lacks the service, and writeRamData then reports
        // failure without starting any thread.
        mWatchFeaturesService = mConnectWatchClient.getCasioWatchFeaturesService();
        mCallback = callback;
    }

    /**
     * RAMデータを書き込んで終わったときに {@link IOnFinishListener#onFinish(boolean) onFinish} を呼び出す
     *
     * @param ramDataType 書き込むデータ
     */
    public void writeRamData(final RamDataType ramDataType) {
        //接続機器がRemoteCasioWatchFeaturesServiceに対応している場合のみ処理を行う
        if (mWatchFeaturesService == null) {
            Log.w(Log.Tag.BLUETOOTH, "WatchRamDataWriter - writeRamData() not found CASIO Watch Features Service.");
            // In this case onFinish runs synchronously on the caller's thread, whereas on the
            // normal path it runs on the worker thread.
            mCallback.onFinish(false);
        } else {
            //別スレッドで処理を行う
            final HandlerThread handlerThread = new HandlerThread("watch-ramdata-writer-handler");
            handlerThread.start();
            // getLooper blocks until the started thread has prepared its looper, so the Handler
            // created next can bind to it.
            mHandlerThreadLooper = handlerThread.getLooper();

            // Registered before the first write so no result callback is missed; finish removes it
            // again.
            mWatchFeaturesService.addListener(mWatchFeatureServiceListener);

            // This inner callback runs on the worker thread when the Handler reaches the
            // disable-notification step, and finish then tears down the thread and the listener.
            writeRamData(ramDataType, new IOnFinishListener() {
                @Override
                public void onFinish(boolean success) {
                    finish(success);

                }
            });
        }
    }

    /**
     * Ends a run: quits the worker looper so no further step runs, detaches the listener, and only
     * then reports the result to the caller.
     */
    private void finish(final boolean success){

        Log.d(Log.Tag.BLUETOOTH, "WatchRamDataWriter - finish() success=" + success);

        //別スレッドのLooperを終了する。
        mHandlerThreadLooper.quit();
        mWatchFeaturesService.removeListener(mWatchFeatureServiceListener);
        mCallback.onFinish(success);

    }

    /**
     * Builds a new Handler per run holding the step state machine, then starts the first step;
     * every later step is triggered by a Message from the listener or by a timeout.
     */
    private void writeRamData(final RamDataType aRamDataType, final IOnFinishListener aCallback) {
        Log.Tag tag = Log.Tag.BLUETOOTH;
        Log.d(tag, "WatchRamDataWriter - writeRamData() type=" + aRamDataType);

        //別スレッドのHandlerの作成
        mCurrentHandler = new Handler(mHandlerThreadLooper) {
            // Set once notification has been disabled, so results or timeouts arriving afterwards
            // do nothing.
            private boolean mClose = false;
            // Counts completed Convoy writes of this run; it starts at zero because each run
            // creates a new Handler.
            private int mConvoyWriteCount = 0;

            @Override
            public void handleMessage(final Message msg) {
                if (mClose) {
                    return;
                }

                Object obj = msg.obj;
                switch (msg.what) {
                    // Notification is on, so a RAM-data transaction is opened; the watch is
                    // expected to answer with its RAM version as a Convoy notification.
                    case MSG_FINISH_WRITE_CONVOY_CCC_ENABLE:
                        // トランザクション開始
                        requestWriteDataRequestSP(RemoteCasioWatchFeaturesService.WFS_DRSP_COMMANDS_START_TRANSACTION, RemoteCasioWatchFeaturesService.WFS_DRSP_CATEGORIES_RAM_DATA);
                        // If no RAM version arrives within 5 seconds, the normal interrupt closes
                        // the transaction without writing; the RAM version step cancels this
                        // timer.
                        sendEmptyMessageDelayed(MSG_INTERRUPT_NORMAL, WAIT_WATCH_TIMEOUT_TIME);
                        break;

                    case MSG_FINISH_WRITE_CONVOY_CCC_DISABLE:
                        // Last step of every path; aCallback leads to finish, which quits this
                        // looper.
                        mClose = true;
                        // 以降のメッセージを無視して終了
                        aCallback.onFinish(true);
                        break;

                    // Nothing to do here: the next step is driven by the RAM version notification,
                    // and the arrival of this result has already cancelled the pending timeout in
                    // callHandler.
                    case MSG_FINISH_WRITE_DRSP_START_TRANSACTION:
                        break;

                    case MSG_FINISH_WRITE_DRSP_END_TRANSACTION:
                        // The transaction is closed, whether after a write or after an interrupt,
                        // so notification is disabled next.
                        requestWriteConvoyCcc(false);
                        break;

                    case MSG_FINISH_WRITE_CONVOY_WRITE:
                        // Pre-increment: the first completion raises the count to 1 and sends the
                        // same packet again; the second raises it to 2 and sends nothing, so the
                        // value is written twice in total.
                        if (++mConvoyWriteCount < 2) {
                            // 書き込みは2回まで行う
                            requestWriteConvoy(ConvoyRamData.createFromWrite(aRamDataType.getAddress(),
                                    aRamDataType.getLength(), aRamDataType.getData()));
                        }
                        break;
                    case MSG_CHANGED_CONVOY_WRITE:
                        ConvoyRamData convoyRamData = null;
                        if (obj instanceof ConvoyRamData) convoyRamData = (ConvoyRamData) obj;

                        // Command 0 marks a write echo; any other command or a missing packet is
                        // handled as an abnormal interrupt.
                        if (convoyRamData != null && convoyRamData.getCommand() == 0) {
                            //書き込んだRAM情報が返ってくるので記録のものと同じか
                            //比較してから処理を行うようにする。
                            if (convoyRamData.getWriteAddress() == aRamDataType.getAddress() && convoyRamData.getWriteLength() == aRamDataType.getLength() && convoyRamData.getWriteData() == aRamDataType.getData()) {
                                Log.d(tag, "WatchRamDataWriter - writeRamData() completed write.");
                                requestWriteDataRequestSP(RemoteCasioWatchFeaturesService.WFS_DRSP_COMMANDS_END_TRANSACTION, RemoteCasioWatchFeaturesService.WFS_DRSP_CATEGORIES_RAM_DATA);
                            } else {
                                Log.w(tag, "WatchRamDataWriter - writeRamData() mismatch write data. write=[" +
                                        aRamDataType.getAddress() + ", " + aRamDataType.getLength() + ", " +
                                        aRamDataType.getData() + "] receive=[" +
                                        convoyRamData.getWriteAddress() +
                                        ", " +
                                        convoyRamData.getWriteLength() +
                                        ", " +
                                        convoyRamData.getWriteData() +
                                        "]");
                                // On a mismatch the connection is dropped and no further Message
                                // is queued by this step, so the transaction is not closed through
                                // this Handler.
                                mConnectWatchClient.disconnectCompatible();
                            }
                        } else {
                            Log.w(tag, "WatchRamDataWriter - writeRamData() invalid write data.");
                            sendEmptyMessage(MSG_INTERRUPT_ABNORMAL);
                        }

                        break;
                    case MSG_CHANGED_CONVOY_RAMVER_NOTIFICATION:
                        // The version has arrived, so the 5-second no-answer timer set after
                        // enabling notification is cancelled.
                        removeMessages(MSG_INTERRUPT_NORMAL);

                        convoyRamData = null;
                        if (obj instanceof ConvoyRamData) convoyRamData = (ConvoyRamData) obj;

                        // Command 2 carries the RAM version; for MTU_SIZE, version 2 passes
                        // isTargetVersion and the write follows, while version 3 goes straight to
                        // the normal interrupt.
                        if (convoyRamData != null && convoyRamData.getCommand() == 2) {
                            int ramVer = convoyRamData.getRamVer();
                            if (aRamDataType.isTargetVersion(ramVer)) {
                                //対応のバージョンかを確認して書き込みを実行する。
                                requestWriteConvoy(ConvoyRamData.createFromWrite(aRamDataType.getAddress(),
                                        aRamDataType.getLength(), aRamDataType.getData()));
                            } else {
                                Log.d(tag, "WatchRamDataWriter - writeRamData() no target. ramver=" + ramVer);
                                //書き込まずに終了処理へ進む。
                                sendEmptyMessage(MSG_INTERRUPT_NORMAL);
                            }
                        } else {
                            Log.w(tag, "WatchRamDataWriter - writeRamData() invalid ramver notification data.");
                            sendEmptyMessage(MSG_INTERRUPT_ABNORMAL);
                        }

                        break;

                    case MSG_INTERRUPT_NORMAL:
                        Log.d(tag, "WatchRamDataWriter - writeRamData() interrupt normal.");
                        // Normal interrupt closes the transaction without writing; the
                        // end-transaction result then leads to disabling notification.
                        requestWriteDataRequestSP(RemoteCasioWatchFeaturesService.WFS_DRSP_COMMANDS_END_TRANSACTION, RemoteCasioWatchFeaturesService.WFS_DRSP_CATEGORIES_RAM_DATA);
                        break;

                    case MSG_INTERRUPT_ABNORMAL:
                        Log.w(tag, "WatchRamDataWriter - writeRamData() interrupt abnormal.");
                        // An abnormal interrupt, raised by a timeout, a failed status, an unknown
                        // command or bad data, follows the same closing path as the normal one.
                        requestWriteDataRequestSP(RemoteCasioWatchFeaturesService.WFS_DRSP_COMMANDS_END_TRANSACTION, RemoteCasioWatchFeaturesService.WFS_DRSP_CATEGORIES_RAM_DATA);
                        break;

                    default:
                        break;
                }
            }
        };

        // First step; its result arrives through the listener as
        // MSG_FINISH_WRITE_CONVOY_CCC_ENABLE.
        requestWriteConvoyCcc(true);
    }

    /**
     * Bridges service callbacks to the current Handler: before each request the caller stores the
     * Message it expects for that write kind, and the matching callback takes it back and forwards
     * it together with the status.
     */
    private class WatchFeatureServiceListener extends RemoteWatchFeatureServiceListenerBase {
        /**
         * Single slot for notification writes; reading it resets it to the abnormal value, so a
         * CCC result with no request pending is dropped.
         */
        private volatile int mOneTimeWriteCccCallbackMsg = MSG_INTERRUPT_ABNORMAL;
        /**
         * FIFO queues for transaction and Convoy writes: results are matched to requests in order,
         * and a result arriving when its queue is empty yields the abnormal Message.
         */
        private final List<Integer> mOneTimeWriteDataRequestSPCallbackMsgList = new ArrayList<>();
        private final List<Integer> mOneTimeWriteConvoyCallbackMsgMsgList = new ArrayList<>();
        /**
         * Guards the slot and both queues, which are filled by the request methods and read by the
         * result callbacks.
         */
        private final Object mCallbackMsgLock = new Object();

        public void setOneTimeWriteCccCallbackMsg(final int what) {
            synchronized (mCallbackMsgLock) {
                mOneTimeWriteCccCallbackMsg = what;
            }
        }

        public int getOneTimeWriteCccCallbackMsg() {
            synchronized (mCallbackMsgLock) {
                final int callbackMsg = mOneTimeWriteCccCallbackMsg;
                // Consumed on read, so the slot holds one pending expectation at a time.
                mOneTimeWriteCccCallbackMsg = MSG_INTERRUPT_ABNORMAL;
                return callbackMsg;
            }
        }

        public void setOneTimeWriteDataRequestSPCallbackMsg(final int what) {
            synchronized (mCallbackMsgLock) {
                mOneTimeWriteDataRequestSPCallbackMsgList.add(what);
            }
        }

        public int getOneTimeWriteDataRequestSPCallbackMsg() {
            synchronized (mCallbackMsgLock) {
                int ret = MSG_INTERRUPT_ABNORMAL;
                if (!mOneTimeWriteDataRequestSPCallbackMsgList.isEmpty()) {
                    ret = mOneTimeWriteDataRequestSPCallbackMsgList.remove(0);
                }
                return ret;
            }
        }

        @Override
        public void onWriteDataRequestSP(final int status) {
            int ret = getOneTimeWriteDataRequestSPCallbackMsg();

            Log.d(Log.Tag.BLUETOOTH,
                    "WatchRamDataWriter - onWriteDataRequestSP state=" + status + ", msg=" + ret);

            callHandler(status, ret);
        }

        @Override
        public void onWriteConvoyCcc(final int state) {
            final int callbackMsg = getOneTimeWriteCccCallbackMsg();

            Log.d(Log.Tag.BLUETOOTH, "WatchRamDataWriter - onWriteConvoyCcc state="
                    + state + ", msg=" + callbackMsg);

            // An empty slot means this class did not ask for this result, so it is ignored instead
            // of being turned into an interrupt.
            if (callbackMsg != MSG_INTERRUPT_ABNORMAL) {
                callHandler(state, callbackMsg);
            }
        }

        @Override
        public void onChangedConvoy(final byte[] value) {
            Log.d(Log.Tag.BLUETOOTH, "WatchRamDataWriter - onChangedConvoy value="
                    + CasioLibUtil.toHaxString(value));
            // Every Convoy notification is parsed and forwarded with its packet: command 0 goes to
            // the echo check, command 2 to the RAM version step, and any other command to the
            // abnormal interrupt.
            ConvoyRamData convoyRamData = new ConvoyRamData(value);
            byte command = convoyRamData.getCommand();

            int what = MSG_INTERRUPT_ABNORMAL;
            switch (command) {
                case 0:
                    what = MSG_CHANGED_CONVOY_WRITE;
                    break;

                case 2:
                    what = MSG_CHANGED_CONVOY_RAMVER_NOTIFICATION;
                    break;

                default:
                    break;
            }

            // Status 0 is passed because a notification carries no status; the parsed packet
            // travels as msg.obj.
            callHandler(0, what, convoyRamData);
        }

        public void setOneTimeWriteConvoyCallbackMsg(final int what) {
            synchronized (mCallbackMsgLock) {
                mOneTimeWriteConvoyCallbackMsgMsgList.add(what);
            }
        }

        public int getOneTimeWriteConvoyCallbackMsg() {
            synchronized (mCallbackMsgLock) {
                int ret = MSG_INTERRUPT_ABNORMAL;
                if (!mOneTimeWriteConvoyCallbackMsgMsgList.isEmpty()) {
                    ret = mOneTimeWriteConvoyCallbackMsgMsgList.remove(0);
                }
                return ret;
            }
        }

        @Override
        public void onWriteConvoy(final int status) {
            int ret = getOneTimeWriteConvoyCallbackMsg();
            Log.d(Log.Tag.BLUETOOTH,
                    "WatchRamDataWriter - onWriteConvoy state=" + status + ", msg=" + ret);

            callHandler(status, ret);
        }

        /**
         * The first argument is the BLE status, not a Message code; 0 means success.
         */
        private void callHandler(final int what, final int callbackMsg) {
            this.callHandler(what, callbackMsg, null);
        }

        private void callHandler(final int what, final int callbackMsg, final Object o) {
            if (callbackMsg == MSG_INTERRUPT_ABNORMAL) {
                Log.w(Log.Tag.BLUETOOTH, "WatchRamDataWriter - callHandler interrupt abnormal.");
            }

            final Handler handler = mCurrentHandler;
            // No Handler exists before the first run, so results arriving then are dropped.
            if (handler != null) {
                // An arriving result removes pending abnormal messages, which cancels the
                // 10-second timeout of the request it answers.
                handler.removeMessages(MSG_INTERRUPT_ABNORMAL);

                // 0のとき成功
                if (what == 0) {
                    // With status 0 the expected Message is forwarded; for example, a CCC enable
                    // result with status 0 becomes MSG_FINISH_WRITE_CONVOY_CCC_ENABLE.
                    if (o == null) {
                        handler.sendEmptyMessage(callbackMsg);
                    } else {
                        Message msg = handler.obtainMessage(callbackMsg, o);
                        handler.sendMessage(msg);
                    }
                } else {
                    Log.w(Log.Tag.BLUETOOTH, "WatchRamDataWriter is failed. what=" + callbackMsg);
                    // Any nonzero status replaces the expected step with the abnormal interrupt.
                    handler.sendEmptyMessage(MSG_INTERRUPT_ABNORMAL);
                }
            }
        }
    }

    /**
     * A single listener instance per writer, added at the start of each run and removed in finish.
     */
    private WatchFeatureServiceListener mWatchFeatureServiceListener = new WatchFeatureServiceListener();


    /**
     * Convoy通知の有効/無効の書き込みをサーバに対して要求する
     *
     * @param enable trueのとき有効化
     * @see RemoteCasioWatchFeaturesService.IWatchFeatureServiceListener#onWriteConvoyCcc(int)
     */
    private void requestWriteConvoyCcc(final boolean enable) {
        Log.d(Log.Tag.BLUETOOTH, "WatchRamDataWriter - requestWriteConvoyCcc() enable=" + enable);

        final Handler handler = mCurrentHandler;
        int callbackMsg = enable ? MSG_FINISH_WRITE_CONVOY_CCC_ENABLE
                : MSG_FINISH_WRITE_CONVOY_CCC_DISABLE;

        // The expectation is stored before the write is issued, so a result that arrives at once
        // still finds it.
        mWatchFeatureServiceListener.setOneTimeWriteCccCallbackMsg(callbackMsg);
        mWatchFeaturesService.writeEnabledCasioConvoyNotification(enable);

        // If the result is already queued, no timeout is set; otherwise, if no answer comes within
        // 10 seconds, an abnormal interrupt fires.
        if (!handler.hasMessages(callbackMsg)) {
            // TODO: エラーとするタイムアウト値が適切か検討
            handler.sendEmptyMessageDelayed(MSG_INTERRUPT_ABNORMAL, BLE_RESULT_TIMEOUT_TIME);
        }
    }

    /**
     * Transaction commands carry no address or length, so both are passed as zero.
     */
    private void requestWriteDataRequestSP(final byte commands, final byte option) {
        requestWriteDataRequestSP(commands, option, 0, 0);
    }

    private void requestWriteDataRequestSP(final byte commands, final byte option,
                                           final int address, final int length) {
        Log.Tag tag = Log.Tag.BLUETOOTH;
        Log.d(tag, "WatchRamDataWriter - requestWriteWFSDataRequestSP() commands=" + commands);
        final Handler handler = mCurrentHandler;

        int callbackMsg;
        // Only start and end transaction are mapped to a step; any other command interrupts
        // abnormally without writing.
        switch (commands) {
            case RemoteCasioWatchFeaturesService.WFS_DRSP_COMMANDS_START_TRANSACTION:
                callbackMsg = MSG_FINISH_WRITE_DRSP_START_TRANSACTION;
                break;

            case RemoteCasioWatchFeaturesService.WFS_DRSP_COMMANDS_END_TRANSACTION:
                callbackMsg = MSG_FINISH_WRITE_DRSP_END_TRANSACTION;
                break;

            default:
                Log.w(tag, "unknown commands. commands=" + commands);
                handler.sendEmptyMessage(MSG_INTERRUPT_ABNORMAL);
                return;
        }

        mWatchFeatureServiceListener.setOneTimeWriteDataRequestSPCallbackMsg(callbackMsg);
        mWatchFeaturesService.writeCasioDataRequestSP(commands, option, address, length);

        // Same timeout rule as for notification writes: 10 seconds without an answer becomes an
        // abnormal interrupt.
        if (!handler.hasMessages(callbackMsg)) {
            // TODO: エラーとするタイムアウト値が適切か検討
            handler.sendEmptyMessageDelayed(MSG_INTERRUPT_ABNORMAL, BLE_RESULT_TIMEOUT_TIME);
        }
    }

    private void requestWriteConvoy(final ConvoyRamData convoyRamData) {
        Log.Tag tag = Log.Tag.BLUETOOTH;
        Log.d(tag, "WatchRamDataWriter - requestWriteConvoy() data=" + CasioLibUtil.toHaxString(convoyRamData.getData()));

        final Handler handler = mCurrentHandler;

        // Only command 0, a write packet as built by createFromWrite, is sent; anything else
        // interrupts abnormally.
        byte command = convoyRamData.getCommand();
        int what;
        switch (command) {
            case 0:
                what = MSG_FINISH_WRITE_CONVOY_WRITE;
                mWatchFeatureServiceListener.setOneTimeWriteConvoyCallbackMsg(what);
                mWatchFeaturesService.writeCasioConvoy(convoyRamData.getData());

                // Same timeout rule again; the result of this write arrives as
                // MSG_FINISH_WRITE_CONVOY_WRITE.
                if (!handler.hasMessages(what)) {
                    // TODO: エラーとするタイムアウト値が適切か検討
                    handler.sendEmptyMessageDelayed(MSG_INTERRUPT_ABNORMAL, BLE_RESULT_TIMEOUT_TIME);
                }
                break;

            default:
                Log.w(tag, "unknown command. command=" + command);
                handler.sendEmptyMessage(MSG_INTERRUPT_ABNORMAL);
                break;
        }
    }
}
