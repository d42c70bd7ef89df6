/*
 * Reads location logs and point-memory records from a connected watch over BLE, saves each raw
 * block to a file and passes parsed records to GattClientService. All protocol steps run on a
 * private HandlerThread, through three Handler state machines stored one after another in
 * mCurrentHandler. The first phase enables notifications, starts the transaction, optionally asks
 * the user and agrees the transfer parameters. The second reads one block at a time: first the
 * header, then, after the user picks log dates, each chosen log and the point memory. The third
 * restores parameters, ends or aborts the transaction and disables notifications. A nested
 * listener turns BLE write results and watch notices into handler messages, each write arms a
 * timeout that its result cancels, and finish() tears everything down and reports to the caller.
 */
package com.dradania.casiolib.ble.client;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.format.DateFormat;

import com.dradania.casiolib.application.WatchDataManager;
import com.dradania.casiolib.application.WatchInfo;
import com.dradania.casiolib.gts.TimeCorrectInfo;
import com.dradania.casiolib.util.CasioLibUtil;
import com.dradania.casiolib.util.Log;
import com.dradania.casiolib.ble.client.RemoteCasioWatchFeaturesService.ConvoyData;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import jp.co.dradania.crc.CalcCrcApi;

/**
 * WatchData 取得(ログあり)の受信処理を実装するクラス
 */
public class WatchDataForLogReceiver {

    /** BLE本体から応答なし等の通信エラーを判定する時間 (msec) */
    private static final long BLE_RESULT_TIMEOUT_TIME = TimeUnit.SECONDS.toMillis(10);

    /** ユーザの確認画面応答待ち時間 (msec) */
    private static final long USER_REQUEST_TIMEOUT_TIME = TimeUnit.SECONDS.toMillis(30);

    /** 時計からの状態応答待ち時間 (msec) */
    private static final long WAIT_WATCH_TIMEOUT_TIME = TimeUnit.SECONDS.toMillis(5);

    /** 読み出しヘッダーの開始アドレス */
    private static final int READ_HEADER_ADDRESS = 0x1000;

    /** 読み出しヘッダーのデータサイズ */
    private static final int READ_HEADER_ALL_DATA_SIZE = 8 * 1024;

    /** ファイル名の開始時間書式 */
    private static final String START_TIME_FORMAT = "yyyyMMddHHmm";

    /** ヘッダーデータのファイル名要素 */
    private static final String NAME_DATA_LOG_HEADER = "header";

    /** ログデータのファイル名要素 */
    private static final String NAME_DATA_LOG_DATA = "data";

    /** ポイントメモリデータのファイル名要素 */
    private static final String NAME_DATA_POINT_MEMORY = "point";

    /** 受信成功時のファイル名要素 */
    private static final String NAME_STATE_SUCCESS = "success";

    /** 受信失敗時のファイル名要素 */
    private static final String NAME_STATE_FAIL = "fail";

    /** 受信中断時のファイル名要素 */
    private static final String NAME_STATE_CANCEL = "cancel";

    /** ログとポイントメモリデータ内の最大ログ数 */
    private static final int MAX_LOG_NUM = 20;

    /** WatchDataTypeのLOG_AND_POINT_MEMORY */
    private static final WatchDataManager.WatchDataType WATCH_DATA_TYPE = WatchDataManager.WatchDataType.LOG_AND_POINT_MEMORY;

    /**
     * Messages 1 to 15 report that a write issued here has completed; each request method maps its
     * command or convoy kind to one of them. Several have no case in any handler, but their
     * arrival still clears the pending write timeout in callHandler.
     */
    private static final int MSG_FINISH_WRITE_DRSP_CCC_ENABLE = 1;
    private static final int MSG_FINISH_WRITE_DRSP_CCC_DISABLE = 2;
    private static final int MSG_FINISH_WRITE_CONVOY_CCC_ENABLE = 3;
    private static final int MSG_FINISH_WRITE_CONVOY_CCC_DISABLE = 4;

    private static final int MSG_FINISH_WRITE_DRSP_START_TRANSACTION = 5;
    private static final int MSG_FINISH_WRITE_DRSP_ABORT_TRANSACTION = 6;
    private static final int MSG_FINISH_WRITE_DRSP_END_TRANSACTION = 7;
    private static final int MSG_FINISH_WRITE_DRSP_RESTART_SECTOR = 8;
    private static final int MSG_FINISH_WRITE_DRSP_CONFIRMATION_SECTOR_END = 9;
    private static final int MSG_FINISH_WRITE_DRSP_CONFIRMATION_SECTOR_FAIL = 10;
    private static final int MSG_FINISH_WRITE_DRSP_CONFIRMATION_ALL_DATA = 11;

    private static final int MSG_FINISH_WRITE_CONVOY_START_STATE = 12;
    private static final int MSG_FINISH_WRITE_CONVOY_CONNECTION_PARAMETER = 13;
    private static final int MSG_FINISH_WRITE_CONVOY_CURRENT_PARAMETER = 14;
    private static final int MSG_FINISH_WRITE_CONVOY_FAIL_REASON = 15;

    /**
     * Messages 50 to 58 carry notices the watch sends on its own: data-request changes come from
     * onChangedDataRequestSP, and convoy values from onChangedConvoy with the parsed ConvoyData as
     * msg.obj.
     */
    private static final int MSG_CHANGED_DRSP_START_TRANSACTION = 50;
    private static final int MSG_CHANGED_DRSP_CONFIRMATION_SECTOR_END = 51;
    private static final int MSG_CHANGED_DRSP_RESTART_SECTOR = 52;
    private static final int MSG_CHANGED_DRSP_CONFIRMATION_ALL_DATA = 53;

    private static final int MSG_CHANGED_CONVOY_START_STATE = 54;
    private static final int MSG_CHANGED_CONVOY_CONNECTION_PARAMETER = 55;
    private static final int MSG_CHANGED_CONVOY_CURRENT_PARAMETER = 56;
    private static final int MSG_CHANGED_CONVOY_AIR_DATA = 57;
    private static final int MSG_CHANGED_CONVOY_FAIL_REASON = 58;

    /**
     * User messages; MSG_USER_REQUEST_TIMEOUT also serves as a marker, because the user's answers
     * are acted on only while it is still queued.
     */
    private static final int MSG_USER_REQUEST_TIMEOUT = 90;
    private static final int MSG_USER_TRANS_START = 91;
    private static final int MSG_USER_TRANS_NOT_START = 92;

    /**
     * NORMAL is used for cancels, refusals and watch-side timeouts; ABNORMAL is used for failed or
     * timed-out writes, malformed data and exhausted retries. Every write arms a delayed ABNORMAL
     * that the matching result removes.
     */
    private static final int MSG_INTERRUPT_NORMAL = 98;
    private static final int MSG_INTERRUPT_ABNORMAL = 99;

    /**
     * Selects how startCloseSequence ends the transfer. SUCCESS sends end-transaction commands and
     * reports true. Both interrupt kinds send abort-transaction and report false, and
     * INTERRUPT_ABNORMAL also raises a failure popup at the end.
     */
    private enum CloseType {
        SUCCESS,
        INTERRUPT_NORMAL,
        INTERRUPT_ABNORMAL,
    }

    private final ConnectWatchClient mConnectWatchClient;
    /**
     * Null when the watch lacks the features service; loadLogAndPointMemory checks this before
     * anything else uses it.
     */
    private final RemoteCasioWatchFeaturesService mWatchFeaturesService;
    private final BluetoothDevice mDevice;
    private final CasioLibUtil.DeviceType mDeviceType;

    private final GattClientService mGattClientService;

    /**
     * When true, the user is not asked before the transfer, and the close phase writes back the
     * connection parameter the watch reported instead of the fixed end-of-transfer values.
     */
    private final boolean mOnConfiguration;
    /**
     * Receives the single overall result, from finish() or directly when the service is missing.
     */
    private final IOnFinishListener mCallback;

    /**
     * Callbacks from the app's user interface, registered for one load and removed in finish().
     * Each ignores other devices, and the first two also ignore other data types.
     */
    private final GattClientService.WatchDataUserInterfaceBase mWatchDataUserInterface = new GattClientService.WatchDataUserInterfaceBase() {
        @Override
        public void onWatchDataTransmitAskResult(BluetoothDevice device, WatchDataManager.WatchDataType type, boolean isTransmit) {
            Log.d(Log.Tag.BLUETOOTH, "WatchDataForLogReceiver - onWatchDataTransmitAskResult() device=" + device + ", type=" + type + ", transmit=" + isTransmit);

            if (type != WATCH_DATA_TYPE) {
                return;
            }

            // Forwarded to whichever phase handler is current. Only the preparation handler acts
            // on it, and only while its user-request timeout is pending, so a late answer is
            // dropped.
            if (mDevice.equals(device)) {
                final Handler handler = mCurrentHandler;
                if (handler != null) {
                    handler.sendEmptyMessage(isTransmit ? MSG_USER_TRANS_START : MSG_USER_TRANS_NOT_START);
                }
            }
        }

        @Override
        public void onWatchDataTransmitCancelRequest(BluetoothDevice device, WatchDataManager.WatchDataType type) {
            Log.d(Log.Tag.BLUETOOTH, "WatchDataForLogReceiver - onWatchDataTransmitCancelRequest() device=" + device + ", type=" + type);

            if (type != WATCH_DATA_TYPE) {
                return;
            }

            if (mDevice.equals(device)) {
                // Mostly a flag. It takes effect at the next air-data packet in startReceiveData and
                // at the end of the close sequence. While the header list awaits a selection, the
                // close sequence is started on the handler thread instead.
                mUserCanceled = true;
                final Handler handler = mCurrentHandler;
                if (mWaitingLogSelection && (handler != null)) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The flag is read again on the handler thread because a selection may
                            // have cleared it after this runnable was queued; only one of the two
                            // paths then goes on.
                            if (!mWaitingLogSelection) {
                                return;
                            }
                            mWaitingLogSelection = false;
                            // A normal fail reason is written, the transaction is aborted and
                            // finish reports the result with the cancel state.
                            startCloseSequence(new IOnFinishListener() {
                                @Override
                                public void onFinish(boolean success) {
                                    finish(success);
                                }
                            }, CloseType.INTERRUPT_NORMAL, true);
                        }
                    });
                }
            }
        }

        @Override
        public void onSelectLogHeaderAndTransmit(BluetoothDevice device, List<Calendar> headerList) {
            Log.d(Log.Tag.BLUETOOTH, "WatchDataForLogReceiver - onSelectLogHeaderAndTransmit() device=" + device + ", date-list=" + headerList);

            if (mDevice.equals(device)) {
                // The data reads start directly on the calling thread. The parser exists only
                // after a good header read, so without it the load ends as failed.
                if (mHeaderParser == null) {
                    Log.w(Log.Tag.BLUETOOTH, "WatchDataForLogReceiver - onSelectLogHeaderAndTransmit() header parser is null.");
                    finish(false);
                } else {
                    startReceiveLogData(headerList);
                }
            }
        }
    };

    /**
     * Handler of the phase now running. Each phase replaces it, and listener and user callbacks
     * read it from other threads, hence volatile. Messages already sent to an earlier phase's
     * handler stay with that handler.
     */
    private volatile Handler mCurrentHandler = null;
    /**
     * Looper of the private thread that every phase handler is built on; quit in finish().
     */
    private volatile Looper mHandlerThreadLooper;

    private WatchFeatureServiceListener mWatchFeatureServiceListener = new WatchFeatureServiceListener();

    /**
     * Transfer parameters confirmed at the end of preparation. startReceiveData reads the MTU and
     * sector size from them, so they must be set before any receive starts.
     */
    private RemoteCasioWatchFeaturesService.ConvoyData mCurrentParameterData = null;

    /**
     * Byte counts for progress: the total of the selected blocks and the bytes of blocks already
     * completed. A SUCCESS close sends the data-category end command only when the total is above
     * zero.
     */
    private long mTotalDataLength = 0;
    private long mTransDataLength = 0;
    /**
     * Last percentage sent; it is sent again, marked as cancelled, when the user cancels
     * mid-transfer.
     */
    private int mLastNotifyProgress = 0;
    /**
     * Set on the user callback thread and read on the handler thread. It also turns file suffixes
     * into cancel and the receive result into USER_STOP.
     */
    private volatile boolean mUserCanceled = false;
    /** True while the header list is shown and no log selection has been made yet. */
    private volatile boolean mWaitingLogSelection = false;
    /**
     * Lets notifyWatchDataTransmitCompleted fire only the first time, so the generic notice from
     * finish() cannot replace a specific result sent earlier.
     */
    private volatile boolean mNotifyCompleteEvent = false;

    /**
     * Statistics for the current read. Preparation creates it and hands it to the analytics
     * server; startReceiveData creates one only if none exists.
     */
    private volatile WatchDataSequenceResultInfo mResultInfo = null;

    /**
     * Built from the header block once it arrives intact; cleared in finish().
     */
    private LogAndPointMemoryHeaderParser mHeaderParser;
    /**
     * Watch name and start time are captured once per load, and together they prefix every file
     * saved by this load.
     */
    private String mWatchName;
    private String mStartTimeStr;

    /**
     * Obtained when the client runs the queued task and released in finish().
     */
    private ConnectWatchClient.ConnectionProcessToken mConnectionProcessToken = null;

    /**
     * Package-private form that can turn on configuration mode; device, device type and the
     * features service are taken from the client once, here.
     */
    WatchDataForLogReceiver(GattClientService gattClientService, ConnectWatchClient client, IOnFinishListener callback, boolean onConfiguration) {
        mGattClientService = gattClientService;
        mConnectWatchClient = client;
        mWatchFeaturesService = client.getCasioWatchFeaturesService();
        mDevice = client.getDevice();
        mDeviceType = client.getDeviceType();
        mCallback = callback;
        mOnConfiguration = onConfiguration;
    }

    /**
     * Normal form: the user is asked before the transfer starts.
     */
    public WatchDataForLogReceiver(GattClientService gattClientService, ConnectWatchClient client, IOnFinishListener callback) {
        this(gattClientService, client, callback, false);
    }

    private WatchInfo getWatchInfo() {
        return mGattClientService.getWatchInfo(mDevice);
    }

    private void updateWatchInfo(WatchInfo info) {
        mGattClientService.updateWatchInfo(info);
    }

    /**
     * Example: watch name W with a 12-digit start time T gives W_T.
     */
    private String getFileNamePrefix() {
        return mWatchName + "_" + mStartTimeStr;
    }

    /**
     * Success wins, then cancel if the user cancelled, else fail. Example: name header, not
     * successful and not cancelled gives _header_fail.
     */
    private String getFileNameSuffix(String name, boolean successFlag) {
        return "_" + name + "_" + (successFlag ? NAME_STATE_SUCCESS :
                                   mUserCanceled ? NAME_STATE_CANCEL : NAME_STATE_FAIL);

    }

    /**
     * Adds the log number to the data element; for example, log 3 received in full gives
     * _data3_success.
     */
    private String getFileNameSuffixForLogData(int logNum, boolean successFlag) {
        return getFileNameSuffix(NAME_DATA_LOG_DATA + logNum, successFlag);
    }

    /**
     * 処理を開始します。
     * <p/>
     * WFSサービスが見つからない場合は、直ちにonFinishにfalseが渡されます。
     */
    public void loadLogAndPointMemory() {
        // Nothing has been registered or started yet, so calling the callback is the only cleanup
        // needed.
        if (mWatchFeaturesService == null) {
            Log.w(Log.Tag.BLUETOOTH, "WatchDataForLogReceiver - loadLogAndPointMemory() not found CASIO Watch Features Service.");
            mCallback.onFinish(false);
            return;
        }

        Log.d(Log.Tag.BLUETOOTH, "WatchDataForLogReceiver - loadLogAndPointMemory() post");
        // The rest runs only when the client grants the process token and runs this task.
        mConnectWatchClient.requestConnectionProcessToken(ConnectWatchClient.ConnectionProcessTokenType.WATCH_DATA_FOR_LOG_RECEIVER, new ConnectWatchClient.ConnectionProcessTokenTask() {
            @Override
            protected void run(ConnectWatchClient.ConnectionProcessToken processToken) {
                Log.d(Log.Tag.BLUETOOTH, "WatchDataForLogReceiver - loadLogAndPointMemory() run");
                mConnectionProcessToken = processToken;

                // All protocol steps run on this thread. Its looper backs every phase handler, and
                // finish() quits it.
                final HandlerThread handlerThread = new HandlerThread("watchdata-receiver-handler");
                handlerThread.start();
                mHandlerThreadLooper = handlerThread.getLooper();
                // Registered before any write so that no user answer or watch notice can be
                // missed.
                mGattClientService.addWatchDataUserInterface(mWatchDataUserInterface);
                mWatchFeaturesService.addListener(mWatchFeatureServiceListener);

                // Captured before the first save so that all files of this load share one prefix.
                mWatchName = getWatchInfo().getName();
                mStartTimeStr = DateFormat.format(START_TIME_FORMAT, TimeCorrectInfo.getCommonCalendar()).toString();

                startLoadLogAndPointMemory();
            }
        });
    }

    /**
     * Marks the transfer as started, then runs preparation and, only if it succeeds, reads the
     * header block. A failed preparation has already run its close phase before finish(false) is
     * called.
     */
    private void startLoadLogAndPointMemory() {
        Log.d(Log.Tag.BLUETOOTH, "WatchDataForLogReceiver - startLoadLogAndPointMemory()");
        mGattClientService.notifyWatchDataTransmitStarted(mDevice, WATCH_DATA_TYPE);

        startReadyToTransDataSequence(new IOnFinishListener() {
            @Override
            public void onFinish(boolean success) {
                // Ends the statistics entry of the preparation in both outcomes.
                mResultInfo.finishWriteAirData();

                if (success) {
                    startReceiveLogHeaderData();
                } else {
                    finish(false);
                }
            }
        });
    }

    /**
     * Reads the fixed 8 KiB header area from address 0x1000 as one non-sector block and saves it
     * raw. On success it publishes the enabled log headers and then waits for the user's choice.
     */
    private void startReceiveLogHeaderData() {
        Log.d(Log.Tag.BLUETOOTH, "WatchDataForLogReceiver - startReceiveLogHeaderData()");

        startReceiveData(new IOnFinishReceiveDataListener() {
            @Override
            public void onFinish(boolean successFlag, byte[] allData) {
                Log.d(Log.Tag.BLUETOOTH, "WatchDataForLogReceiver - startReceiveLogHeaderData() finished success=" + successFlag);
                // Saved whatever the outcome; the file suffix records whether it succeeded, failed
                // or was cancelled.
                WatchDataManager.saveNewBinaryData(mGattClientService, allData, mDeviceType, WATCH_DATA_TYPE, getFileNamePrefix(), getFileNameSuffix(NAME_DATA_LOG_HEADER, successFlag));

                mResultInfo.finishWriteAirData();

                if (successFlag) {
                    mHeaderParser = new LogAndPointMemoryHeaderParser(allData);

                    // Progress counters restart here. The total is replaced again once the user
                    // has chosen which logs to read.
                    mTotalDataLength = mHeaderParser.getAllEnabledDataTotalLength();
                    mTransDataLength = 0;
                    mLastNotifyProgress = 0;

                    // 取得したログヘッダーデータを通知
                    mWaitingLogSelection = true;
                    notifyLogHeaderDataReceived();
                } else {
                    finish(false);
                }
            }
        }, RemoteCasioWatchFeaturesService.WFS_DRSP_CATEGORIES_GPS_LOG_HEADER_AND_HEADER, READ_HEADER_ADDRESS, READ_HEADER_ALL_DATA_SIZE, false);
    }

    /**
     * Turns the user's chosen header dates into log numbers and sums the bytes to read. It then
     * either starts the chained block reads or, when nothing is to be read, reports no data and
     * closes as a success.
     */
    private void startReceiveLogData(List<Calendar> headerList) {
        Log.d(Log.Tag.BLUETOOTH, "WatchDataForLogReceiver - startReceiveLogData() headerList=" + headerList);
        mWaitingLogSelection = false;
        LogAndPointMemoryHeaderParser headerParser = mHeaderParser;

        List<Integer> logNumList = new ArrayList<Integer>();

        long totalLength = 0;
        for (Calendar targetHeader : headerList) {
            // All six date fields must match; -1 means no header carries that date. A date listed
            // twice yields the same number twice and is counted and read twice.
            int logNum = headerParser.getLogNumEquealsOpenCalendar(targetHeader);

            // ログ番号が存在して、有効状態なログは合計サイズを加算して、リストに追加
            if ((1 <= logNum) && headerParser.isEnableLog(logNum)) {
                totalLength += (long) headerParser.getLogTotalLength(logNum);

                logNumList.add(logNum);
            }
        }

        // Point memory is added whenever it is enabled, whether or not any log was chosen.
        if (headerParser.isEnablePointMemory()) {
            totalLength += (long) headerParser.getPointMemoryTotalLength();
        }

        // Example: logs of 3200 and 6400 bytes plus 10 point records (350 bytes) give 9950.
        mTotalDataLength = totalLength;

        if (totalLength > 0) {
            // データ転送開始を通知
            notifyWatchDataTransmitProgress(mTransDataLength, totalLength);

            // 1個目のログ番号で読み出しを開始
            startReceiveLogData(logNumList.iterator());
        } else {
            // 閉塞処理(受信データなし)
            mGattClientService.notifyWatchDataTransmitNoData(mDevice, WATCH_DATA_TYPE);
            // Empty log and point lists are still delivered so that the app receives a data
            // callback.
            mGattClientService.notifyLogAndPointMemoryDataReceived(mDevice, new ArrayList<GattClientService.WatchDataUserInterfaceBase.LogDataInfo>(), new ArrayList<GattClientService.WatchDataUserInterfaceBase.PointMemoryDataInfo>());

            // With nothing transferred, a SUCCESS close sends only the GPS_LOG end command and
            // sends no completion notice of its own.
            startCloseSequence(new IOnFinishListener() {
                @Override
                public void onFinish(boolean success) {
                    // 終了通知
                    finish(success);
                }
            }, CloseType.SUCCESS, false);
        }
    }

    /** 受信するログ番号 (ログは1~20, ポイントメモリは21を格納) */
    private void startReceiveLogData(final Iterator<Integer> aTargetLogNumIterator) {

        // Takes the next chosen log number, or MAX_LOG_NUM + 1 (21) once the list is used up,
        // which selects point memory. Each completed block calls back into this method, so logs
        // are read in list order and point memory always last.
        final int logNum = aTargetLogNumIterator.hasNext() ? aTargetLogNumIterator.next() : MAX_LOG_NUM + 1;

        Log.d(Log.Tag.BLUETOOTH, "WatchDataForLogReceiver - startReceiveLogData() logNum=" + logNum);

        final LogAndPointMemoryHeaderParser headerParser = mHeaderParser;

        // ログデータなら ログ番号で判定、ポイントメモリデータならログ番号が（ログ数＋１）で判定
        final boolean isLogData = (logNum <= MAX_LOG_NUM);

        // A log's length is record count times record size from its header; point memory is record
        // count times 35 bytes.
        final int totalLength = isLogData ?
            headerParser.getLogTotalLength(logNum) : headerParser.getPointMemoryTotalLength();

        // ログもしくはポイントメモリデータの読み出しを開始
        final boolean isAllDataEnabled = isLogData ?
                headerParser.isEnableLog(logNum) : headerParser.isEnablePointMemory();

        // Runs after a block finishes or is skipped: the next log, or, after point memory, the
        // success close followed by finish.
        final Runnable nextTask = new Runnable() {
            @Override
            public void run() {
                if (isLogData) {
                    // ログデータ取得の完了:次のログデータ取得へ
                    startReceiveLogData(aTargetLogNumIterator);
                } else {
                    // ポイントメモリ取得の完了:閉塞処理へ
                    // 閉塞処理
                    startCloseSequence(new IOnFinishListener() {
                        @Override
                        public void onFinish(boolean success) {
                            // 終了通知
                            finish(success);
                        }
                    }, CloseType.SUCCESS, false);
                }
            }
        };

        // Disabled blocks are skipped without any transfer; for example, with point memory
        // disabled the last step goes straight to the close.
        if (isAllDataEnabled) {
            // Logs lie 116 KiB apart starting at 0xD000; point memory has one fixed address.
            final int address = isLogData ?
                    headerParser.getLogAddress(logNum) : headerParser.getPointMemoryAddress();

            // Data blocks use sector mode: each sector is confirmed with the watch, and a bad
            // sector can be resent on its own.
            startReceiveData(new IOnFinishReceiveDataListener() {
                @Override
                public void onFinish(boolean successFlag, byte[] allData) {
                    WatchDataManager.saveNewBinaryData(mGattClientService, allData, mDeviceType,
                            WATCH_DATA_TYPE, getFileNamePrefix(),
                            isLogData ? getFileNameSuffixForLogData(logNum, successFlag) : getFileNameSuffix(NAME_DATA_POINT_MEMORY, successFlag));

                    mResultInfo.finishWriteAirData();

                    if (successFlag) {
                        // ログデータやポイントメモリデータの通知
                        if (isLogData) {
                            notifyLogDataReceived(headerParser.getLogHeaderDataInfo(logNum), allData);
                        } else {
                            notifyPointMemoryDataReceived(headerParser.getPointMemoryDataCount(), allData);
                        }

                        // Counted only after the whole block has arrived; progress in
                        // registerReceivingData adds the in-flight bytes on top of this value.
                        mTransDataLength += totalLength;

                        // 次のログもしくは閉塞処理へ
                        nextTask.run();
                    } else {
                        // Any failed block ends the whole load, and later blocks are not read; the
                        // receive phase has already run its close.
                        finish(false);
                    }
                }
            }, RemoteCasioWatchFeaturesService.WFS_DRSP_CATEGORIES_GPS_LOG_DATA, address, totalLength, true);
        } else {
            // 次のログもしくは閉塞処理へ
            nextTask.run();
        }
    }

    /**
     * Final teardown. It reports completion unless that was already done, stops the handler
     * thread, unregisters both listeners, returns the process token and passes the result to the
     * caller.
     */
    private void finish(boolean success) {
        Log.d(Log.Tag.BLUETOOTH, "WatchDataForLogReceiver - finish() success=" + success);

        // Ignored when a specific result was already sent, such as the success notice from the
        // close phase.
        notifyWatchDataTransmitCompleted(success, false, -1, null);

        mHeaderParser = null;

        // Quitting the looper ends the thread, and messages still queued for any phase handler are
        // dropped.
        mHandlerThreadLooper.quit();
        mGattClientService.removeWatchDataUserInterface(mWatchDataUserInterface);
        mWatchFeaturesService.removeListener(mWatchFeatureServiceListener);

        if (mConnectionProcessToken != null) {
            mConnectionProcessToken.releaseToken();
            mConnectionProcessToken = null;
        }

        mCallback.onFinish(success);
    }

    /**
     * Preparation phase. The normal order is: enable data-request notices, enable convoy notices,
     * write start-transaction, write start-state. The watch answers with its start state and a
     * start-transaction notice. The user is then asked unless in configuration mode, the
     * connection parameter is written twice, and the current parameter is read and echoed back
     * before aCallback gets true.
     */
    private void startReadyToTransDataSequence(final IOnFinishListener aCallback) {
        Log.d(Log.Tag.BLUETOOTH, "WatchDataForLogReceiver - startReadyToTransDataSequence().");

        // 転送前シーケンスの結果情報を作成
        mResultInfo = new WatchDataSequenceResultInfo(mGattClientService, mDeviceType);
        // Statistics of this phase are recorded under the plain GPS_LOG category, and the
        // analytics server receives the same object.
        mResultInfo.startWriteAirData(RemoteCasioWatchFeaturesService.WFS_DRSP_CATEGORIES_GPS_LOG);

        mGattClientService.getAnalyticsServer().setAirDataSequenceResultInfo(mDevice, mResultInfo);

        mCurrentHandler = new Handler(mHandlerThreadLooper) {
            // ConnectionParameterNotChange marks that the next connection-parameter notice answers
            // the not-change write. CurrentParameterAll0 marks that the next current-parameter
            // notice is the first one and must be echoed back.
            private boolean mWriteConvoyConnectionParameterNotChange;
            private boolean mWriteConvoyCurrentParameterAll0;

            // Once set, this handler ignores further messages, so a late result cannot restart
            // work after the close phase has taken over.
            private boolean mClose = false;

            @Override
            public void handleMessage(Message msg) {
                if (mClose) {
                    return;
                }

                Object obj = msg.obj;
                switch (msg.what) {
                    // Data-request notices are on; convoy notices are enabled next.
                    case MSG_FINISH_WRITE_DRSP_CCC_ENABLE:
                        requestWriteConvoyCcc(true);
                        break;
                    // Drops answers that come after the timeout fired or when no question is
                    // pending.
                    case MSG_USER_TRANS_START:
                        if (!hasMessages(MSG_USER_REQUEST_TIMEOUT)) {
                            break;
                        }
                        removeMessages(MSG_USER_REQUEST_TIMEOUT);

                        // The not-change connection parameter is written first, and the watch's
                        // reply drives the next step.
                        mWriteConvoyConnectionParameterNotChange = true;
                        requestWriteConvoy(RemoteCasioWatchFeaturesService.ConvoyData.createFromConnectionParameterForNotChange());
                        break;
                    case MSG_USER_TRANS_NOT_START:
                        if (!hasMessages(MSG_USER_REQUEST_TIMEOUT)) {
                            break;
                        }

                        mResultInfo.setSequenceResult(WatchDataSequenceResultInfo.SequenceResult.USER_CANCEL);

                        // 閉塞処理
                        removeMessages(MSG_USER_REQUEST_TIMEOUT);
                        sendEmptyMessage(MSG_INTERRUPT_NORMAL);
                        break;
                    // Fires 30 seconds after the question. It reports failure without a popup
                    // before closing, so the later notice from finish() is ignored.
                    case MSG_USER_REQUEST_TIMEOUT:
                        Log.d(Log.Tag.BLUETOOTH, "WatchDataForLogReceiver - notifyWatchDataTransmitCompleted() user_request_timeout");
                        // ユーザ応答待ちか確認するメッセージを受信しリクエストタイムアウトした場合の処理
                        notifyWatchDataTransmitCompleted(false, false, -1, null);

                        // 取得失敗のため、処理結果の設定なし
                        sendEmptyMessage(MSG_INTERRUPT_NORMAL);
                        break;
                    // Both notice types are on, so start-transaction is sent for the GPS_LOG
                    // category with no address or length.
                    case MSG_FINISH_WRITE_CONVOY_CCC_ENABLE:
                        requestWriteDataRequestSP(RemoteCasioWatchFeaturesService.WFS_DRSP_COMMANDS_START_TRANSACTION, RemoteCasioWatchFeaturesService.WFS_DRSP_CATEGORIES_GPS_LOG);
                        break;
                    // Asks for the start state and gives the watch 5 seconds to report it; the
                    // start-state notice removes this timeout.
                    case MSG_FINISH_WRITE_DRSP_START_TRANSACTION:
                        requestWriteConvoy(RemoteCasioWatchFeaturesService.ConvoyData.createFromStartState());

                        sendEmptyMessageDelayed(MSG_INTERRUPT_NORMAL, WAIT_WATCH_TIMEOUT_TIME);
                        break;
                    // The watch has accepted the transaction; configuration mode skips the user
                    // question.
                    case MSG_CHANGED_DRSP_START_TRANSACTION:
                        if (mOnConfiguration) {
                            mWriteConvoyConnectionParameterNotChange = true;
                            requestWriteConvoy(RemoteCasioWatchFeaturesService.ConvoyData.createFromConnectionParameterForNotChange());
                        } else {
                            // ユーザに転送可否を問い合わせて応答を待つ
                            Log.d(Log.Tag.BLUETOOTH, "WatchDataForLogReceiver - notifyAirDataUpdateAsked()");
                            mGattClientService.notifyWatchDataTransmitAsked(mDevice, WATCH_DATA_TYPE);
                            // The user must answer within 30 seconds. This pending timeout is also
                            // what the answer handlers check for.
                            sendEmptyMessageDelayed(MSG_USER_REQUEST_TIMEOUT, USER_REQUEST_TIMEOUT_TIME);
                        }
                        break;
                    case MSG_CHANGED_CONVOY_START_STATE: {
                        // 開始状態を受信したのでタイムアウトを解除
                        removeMessages(MSG_INTERRUPT_NORMAL);

                        RemoteCasioWatchFeaturesService.ConvoyData data = null;
                        if (obj instanceof RemoteCasioWatchFeaturesService.ConvoyData) {
                            data = (RemoteCasioWatchFeaturesService.ConvoyData) obj;
                        }

                        // Any other kind of value is treated as a protocol error.
                        if ((data == null) || (data.getKindOfData() != ConvoyData.KIND_OF_DATA_START_STATE)) {
                            Log.w(Log.Tag.BLUETOOTH, "WatchDataForLogReceiver - startReadyToTransDataSequence() invalid start state data.");
                            sendEmptyMessage(MSG_INTERRUPT_ABNORMAL);
                            break;
                        }

                        mResultInfo.setStartStateReason(data.getStartReason());

                        // State 0 needs no action here; the flow goes on when the
                        // start-transaction notice arrives.
                        if (data.getStartState() == 0) {
                            Log.d(Log.Tag.BLUETOOTH, "WatchDataForLogReceiver - startReadyToTransDataSequence() start state ok. wait for start transaction.");
                            break;
                        }

                        // Start reasons 1 and 2 send a completion notice that carries the reason.
                        // The popup flag is set only when no warning time is recorded for today,
                        // and the stored time is then renewed, so the popup shows at most once a
                        // day. Other non-zero states get only the generic failure notice from
                        // finish().
                        byte startReason = data.getStartReason();
                        if ((startReason == 1) || (startReason == 2)) {
                            // データ更新不可を通知
                            WatchInfo watchInfo = getWatchInfo();
                            boolean isToday = CasioLibUtil.isTodayOnGtsTime(
                                    watchInfo.getTime(WatchInfo.TimeDataType.NOTIFY_LOG_AND_POINT_MEMORY_DATA_WARNING_FOR_APP));
                            if (!isToday) {
                                watchInfo.setTime(WatchInfo.TimeDataType.NOTIFY_LOG_AND_POINT_MEMORY_DATA_WARNING_FOR_APP,
                                        TimeCorrectInfo.getInstance().currentTimeMillis());
                                updateWatchInfo(watchInfo);
                            }
                            Log.d(Log.Tag.BLUETOOTH, "WatchDataForLogReceiver - notifyAirDataCannotUpdated() isToday=" + isToday);
                            notifyWatchDataTransmitCompleted(false, !isToday, startReason, null);
                        }

                        // 開始不可のため処理中断
                        sendEmptyMessage(MSG_INTERRUPT_NORMAL);
                        // 取得失敗のため、処理結果の設定なし
                        break;
                    }
                    // After the not-change write, the phone's own parameter is written. The second
                    // notice, after that write, leads to a request for the current transfer
                    // parameters.
                    case MSG_CHANGED_CONVOY_CONNECTION_PARAMETER:
                        if (mWriteConvoyConnectionParameterNotChange) {
                            mWriteConvoyConnectionParameterNotChange = false;
                            requestWriteConvoy(RemoteCasioWatchFeaturesService.ConvoyData.createFromConnectionParameterForAndroid(6000));
                        } else {
                            mWriteConvoyCurrentParameterAll0 = true;
                            requestWriteConvoy(RemoteCasioWatchFeaturesService.ConvoyData.createFromCurrentParameter());
                        }
                        break;
                    case MSG_CHANGED_CONVOY_CURRENT_PARAMETER: {
                        // 現在設定されている転送パラメータを受け取る
                        RemoteCasioWatchFeaturesService.ConvoyData data = (obj instanceof RemoteCasioWatchFeaturesService.ConvoyData) ? (RemoteCasioWatchFeaturesService.ConvoyData) obj : null;

                        // A non-positive MTU or a negative sector size rejects the parameters; a
                        // sector size of zero passes this check.
                        if ((data == null) || (data.getKindOfData() != ConvoyData.KIND_OF_DATA_CURRENT_PARAMETER) ||
                            (data.getCurrentParameterMtuSize() <= 0) || (data.getCurrentParameterDataSizeOf1Sector() < 0)) {
                            Log.w(Log.Tag.BLUETOOTH, "WatchDataForLogReceiver - startReadyToTransDataSequence() invalid current parameter data.");
                            sendEmptyMessage(MSG_INTERRUPT_ABNORMAL);
                            break;
                        }

                        mResultInfo.setMtuSize(data.getCurrentParameterMtuSize());

                        // 一回目の受け取りの場合は, 受け取ったパラメータをそのまま書き込む
                        if (mWriteConvoyCurrentParameterAll0) {
                            mWriteConvoyCurrentParameterAll0 = false;
                            requestWriteConvoy(data);
                        } else {
                            // On the second notice the confirmed parameters are kept for every
                            // later receive, and preparation reports success.
                            mCurrentParameterData = data;

                            mResultInfo.setSequenceResult(WatchDataSequenceResultInfo.SequenceResult.SUCCESS);

                            // 終了通知
                            aCallback.onFinish(true);
                        }
                        break;
                    }
                    case MSG_CHANGED_CONVOY_FAIL_REASON: {
                        RemoteCasioWatchFeaturesService.ConvoyData data = null;
                        if (obj instanceof RemoteCasioWatchFeaturesService.ConvoyData) {
                            data = (RemoteCasioWatchFeaturesService.ConvoyData) obj;
                        }

                        if ((data == null) || (data.getKindOfData() != ConvoyData.KIND_OF_DATA_FAIL_REASON)) {
                            Log.w(Log.Tag.BLUETOOTH, "WatchDataForLogReceiver - startReadyToTransDataSequence() invalid fail reason data.");
                            sendEmptyMessage(MSG_INTERRUPT_ABNORMAL);
                            break;
                        }

                        if (data.isFailReasonNoIssue()) {
                            // 時計側の理由で閉塞処理
                            mResultInfo.setSequenceResult(WatchDataSequenceResultInfo.SequenceResult.ABORT);
                        }
                        // Closed before the close phase starts so that this handler ignores
                        // anything else. No fail reason is written back, because the watch sent
                        // one.
                        mClose = true;

                        // 閉塞処理
                        startCloseSequence(aCallback, data.isFailReasonNoIssue() ? CloseType.INTERRUPT_NORMAL : CloseType.INTERRUPT_ABNORMAL, false);
                        break;
                    }
                    // Covers watch timeouts, user refusal and states that cannot start; a normal
                    // fail reason is written before closing.
                    case MSG_INTERRUPT_NORMAL:
                        Log.d(Log.Tag.BLUETOOTH, "WatchDataForLogReceiver - startReadyToTransDataSequence() interrupt normal.");
                        mClose = true;

                        mResultInfo.setSequenceResult(WatchDataSequenceResultInfo.SequenceResult.ABORT);

                        // 閉塞処理
                        startCloseSequence(aCallback, CloseType.INTERRUPT_NORMAL, true);
                        break;
                    // Covers write failures, write timeouts and bad data; an abnormal fail reason
                    // is written before closing.
                    case MSG_INTERRUPT_ABNORMAL:
                        Log.w(Log.Tag.BLUETOOTH, "WatchDataForLogReceiver - startReadyToTransDataSequence() interrupt abnormal.");
                        mClose = true;

                        // 閉塞処理
                        startCloseSequence(aCallback, CloseType.INTERRUPT_ABNORMAL, true);
                        break;
                }
            }
        };

        // Step one is issued only after the handler exists, so that its write result has somewhere
        // to go.
        requestWriteDataRequestSPCcc(true);
    }

    /**
     * データ受信処理を行います。
     *
     * @param aCategories 取得データのカテゴリ
     * @param aAddress 取得データの開始アドレス
     * @param aLength  取得データのサイズ
     * @param aUseSector セクタ単位の受信処理を行うかのフラグ
     */
    private void startReceiveData(final IOnFinishReceiveDataListener aCallback, final byte aCategories, final int aAddress, final int aLength, final boolean aUseSector) {
        // Normally preparation has set it; a new one is made here only if none exists.
        if (mResultInfo == null) {
            mResultInfo = new WatchDataSequenceResultInfo(mGattClientService, mDeviceType);
        }

        mResultInfo.startWriteAirData(aCategories);
        // mCurrentParameterData must already be set by a successful preparation.
        mResultInfo.setMtuSize(mCurrentParameterData.getCurrentParameterMtuSize());

        // Receive phase for one block. It writes start-transaction with address and length, then
        // the watch confirms and sends air-data packets, sector-end notices in sector mode and a
        // final all-data notice, each answered by a confirmation write. The block ends after the
        // all-data confirmation write in sector mode, or after an extra end-transaction write
        // otherwise.
        mCurrentHandler = new Handler(mHandlerThreadLooper) {
            private boolean mClose = false;
            private ReceiveData mReceiveData = null;

            // Each failure kind is retried once, and the second failure ends the block. The CRC
            // and sector-size counters reset after every good sector; the data-size counter does
            // not.
            private int mMismatchCrcCount = 0;
            private int mMismatchSectorSizeCount = 0;
            private int mMismatchDataSizeCount = 0;

            // Set after a CRC error until the watch restarts. Packets that arrive in between
            // belong to the bad sector and are dropped.
            private boolean mCancelReceiveDataForWaitRestart = false;

            @Override
            public void handleMessage(Message msg) {
                if (mClose) {
                    return;
                }

                Object obj = msg.obj;
                switch (msg.what) {
                    case MSG_CHANGED_DRSP_START_TRANSACTION:
                        // 一度失敗した場合のリトライに対応
                        mCancelReceiveDataForWaitRestart = false;

                        // 受信処理開始
                        if (aUseSector) {
                            // Sector mode buffers one sector of the agreed size at a time.
                            // Otherwise the whole length is one sector that closes itself when
                            // full.
                            mReceiveData = new ReceiveData(aLength, (int) mCurrentParameterData.getCurrentParameterDataSizeOf1Sector());
                        } else {
                            mReceiveData = new ReceiveData(aLength);
                        }
                        break;
                    case MSG_CHANGED_CONVOY_AIR_DATA: {
                        RemoteCasioWatchFeaturesService.ConvoyData data = null;
                        if (obj instanceof RemoteCasioWatchFeaturesService.ConvoyData) {
                            data = (RemoteCasioWatchFeaturesService.ConvoyData) obj;
                        }

                        if ((data == null) || (data.getKindOfData() != ConvoyData.KIND_OF_DATA_AIR_DATA)) {
                            Log.w(Log.Tag.BLUETOOTH, "WatchDataForLogReceiver - startReceiveData() invalid air data.");
                            sendEmptyMessage(MSG_INTERRUPT_ABNORMAL);
                            break;
                        }

                        // Air data that arrives before the start-transaction notice cannot be
                        // placed and counts as an error.
                        if (mReceiveData == null) {
                            Log.w(Log.Tag.BLUETOOTH, "WatchDataForLogReceiver - startReceiveData() not start transaction on receive air data.");
                            sendEmptyMessage(MSG_INTERRUPT_ABNORMAL);
                            break;
                        }

                        if (mUserCanceled) {
                            Log.d(Log.Tag.BLUETOOTH, "WatchDataForLogReceiver - startReceiveData() canceled from user.");
                            sendEmptyMessage(MSG_INTERRUPT_NORMAL);
                            break;
                        }

                        // リスタート待ちに入って以降に前のセクタを受信してしまった場合に対応
                        if (mCancelReceiveDataForWaitRestart) {
                            // 破棄
                            Log.d(Log.Tag.BLUETOOTH, "WatchDataForLogReceiver - startReceiveData() cancel receive data for wait restart.");
                            break;
                        }

                        byte[] airData = data.getAirData();
                        // onReceive returns false only on a CRC mismatch. True also covers a
                        // packet that is held until a full 256-byte block plus its CRC has
                        // arrived.
                        if (mReceiveData.onReceive(airData)) {
                            // This can be true only in non-sector mode, where the last block fills
                            // the buffer at once. The watch then has 5 seconds to send its
                            // all-data notice.
                            if (mReceiveData.isReceivedAllData()) {
                                Log.d(Log.Tag.BLUETOOTH, "WatchDataForLogReceiver - startReceiveData() all data received. wait for confirmation all data.");
                                // 全データ確認通知待ちのタイムアウトを設定
                                sendEmptyMessageDelayed(MSG_INTERRUPT_NORMAL, WAIT_WATCH_TIMEOUT_TIME);
                            }
                        } else {
                            Log.w(Log.Tag.BLUETOOTH, "WatchDataForLogReceiver - startReceiveData() mismatch crc count: " + mMismatchCrcCount);

                            // CRCが一致しない場合は、リスタート待ち状態に移行
                            mCancelReceiveDataForWaitRestart = true;

                            // 2回目の不一致で中断
                            if (++mMismatchCrcCount >= 2) {
                                sendEmptyMessage(MSG_INTERRUPT_ABNORMAL);
                            } else {
                                // Sector mode asks the watch to resend the sector. Otherwise the
                                // transaction is aborted and started again from the beginning
                                // through MSG_FINISH_WRITE_DRSP_ABORT_TRANSACTION.
                                if (aUseSector) {
                                    // セクタをリトライ
                                    requestWriteDataRequestSP(RemoteCasioWatchFeaturesService.WFS_DRSP_COMMANDS_RESTART_SECTOR, aCategories);
                                } else {
                                    // 最初からリトライ
                                    requestWriteDataRequestSP(RemoteCasioWatchFeaturesService.WFS_DRSP_COMMANDS_ABORT_TRANSACTION, aCategories);
                                }
                            }
                        }
                        break;
                    }
                    case MSG_CHANGED_CONVOY_FAIL_REASON: {
                        RemoteCasioWatchFeaturesService.ConvoyData data = null;
                        if (obj instanceof RemoteCasioWatchFeaturesService.ConvoyData) {
                            data = (RemoteCasioWatchFeaturesService.ConvoyData) obj;
                        }

                        if ((data == null) || (data.getKindOfData() != ConvoyData.KIND_OF_DATA_FAIL_REASON)) {
                            Log.w(Log.Tag.BLUETOOTH, "WatchDataForLogReceiver - startReadyToTransDataSequence() invalid fail reason data.");
                            sendEmptyMessage(MSG_INTERRUPT_ABNORMAL);
                            break;
                        }

                        // The watch reported a failure, so the block is closed without writing a
                        // fail reason and whatever was received is handed back.
                        mClose = true;

                        if (data.isFailReasonNoIssue()) {
                            // 時計側の理由で閉塞処理
                            mResultInfo.setSequenceResult(WatchDataSequenceResultInfo.SequenceResult.ABORT);
                        }

                        // 閉塞処理
                        startCloseSequence(new IOnFinishListener() {
                            @Override
                            public void onFinish(boolean success) {
                                // Partial data is passed on so that the caller can still save it.
                                aCallback.onFinish(false, (mReceiveData == null) ? null : mReceiveData.getAllData());
                            }
                        }, data.isFailReasonNoIssue() ? CloseType.INTERRUPT_NORMAL : CloseType.INTERRUPT_ABNORMAL, false);
                        break;
                    }
                    // Reached only in non-sector mode, after the end-transaction write that
                    // follows the all-data confirmation; with no buffer the block is reported as
                    // failed.
                    case MSG_FINISH_WRITE_DRSP_END_TRANSACTION:
                        mClose = true;

                        if (mReceiveData != null) {
                            mResultInfo.setSequenceResult(WatchDataSequenceResultInfo.SequenceResult.SUCCESS);
                        }

                        // 受信成功
                        aCallback.onFinish((mReceiveData != null), (mReceiveData != null) ? mReceiveData.getAllData() : null);
                        break;
                    // Sector mode ends the block here; non-sector mode sends end-transaction
                    // first.
                    case MSG_FINISH_WRITE_DRSP_CONFIRMATION_ALL_DATA:
                        if (aUseSector) {
                            mClose = true;

                            if (mReceiveData != null) {
                                mResultInfo.setSequenceResult(WatchDataSequenceResultInfo.SequenceResult.SUCCESS);
                            }

                            // 受信成功
                            aCallback.onFinish((mReceiveData != null), (mReceiveData != null) ? mReceiveData.getAllData() : null);
                        } else {
                            // 転送終了
                            requestWriteDataRequestSP(RemoteCasioWatchFeaturesService.WFS_DRSP_COMMANDS_END_TRANSACTION, aCategories);
                        }
                        break;
                    // The watch was told the sector size was wrong. The sector is requested again,
                    // or the block ends on the second failure.
                    case MSG_FINISH_WRITE_DRSP_CONFIRMATION_SECTOR_FAIL:
                        Log.w(Log.Tag.BLUETOOTH, "WatchDataForLogReceiver - startReceiveData() mismatch sector size count: " + mMismatchSectorSizeCount);

                        if (++mMismatchSectorSizeCount >= 2) {
                            // リトライ回数を超えたので中断
                            sendEmptyMessage(MSG_INTERRUPT_ABNORMAL);
                        } else {
                            // セクタをリトライ
                            requestWriteDataRequestSP(RemoteCasioWatchFeaturesService.WFS_DRSP_COMMANDS_RESTART_SECTOR, aCategories);
                        }
                        break;
                    // The listener always treats the abort write as successful. The block restarts
                    // with a new start-transaction, and the watch's start notice creates a fresh
                    // buffer.
                    case MSG_FINISH_WRITE_DRSP_ABORT_TRANSACTION:
                        // リトライのため受信データを破棄
                        mReceiveData = null;
                        requestWriteDataRequestSP(RemoteCasioWatchFeaturesService.WFS_DRSP_COMMANDS_START_TRANSACTION, aCategories, aAddress, aLength);
                        break;
                    case MSG_CHANGED_DRSP_CONFIRMATION_ALL_DATA:
                        // Removes the 5-second wait armed when the last packet arrived.
                        removeMessages(MSG_INTERRUPT_NORMAL);

                        if (mReceiveData == null) {
                            Log.w(Log.Tag.BLUETOOTH, "WatchDataForLogReceiver - startReceiveData() not receive data.");
                            sendEmptyMessage(MSG_INTERRUPT_ABNORMAL);
                            break;
                        }

                        // A sector still open is completed before the total is checked. In
                        // non-sector mode it was already closed when full.
                        if (!mReceiveData.isSectorEnd()) {
                            Log.d(Log.Tag.BLUETOOTH, "WatchDataForLogReceiver - startReceiveData() end sector on confirmation all data.");
                            mReceiveData.onSectorEnd();
                        }

                        // Sector mode does not retry a size mismatch; non-sector mode aborts and
                        // restarts the transaction once.
                        if (mReceiveData.isReceivedAllData()) {
                            // 受信完了確認待ち状態に移行
                            requestWriteDataRequestSP(RemoteCasioWatchFeaturesService.WFS_DRSP_COMMANDS_CONFIRMATION_ALL_DATA, aCategories);
                        } else {
                            Log.w(Log.Tag.BLUETOOTH, "WatchDataForLogReceiver - startReceiveData() mismatch data size count: " + mMismatchCrcCount);

                            // セクタ単位の受信ではリトライせず中断
                            if (aUseSector) {
                                sendEmptyMessage(MSG_INTERRUPT_ABNORMAL);
                                break;
                            }

                            if (++mMismatchDataSizeCount >= 2) {
                                // リトライ回数を超えたので中断
                                sendEmptyMessage(MSG_INTERRUPT_ABNORMAL);
                            } else {
                                // リトライ
                                requestWriteDataRequestSP(RemoteCasioWatchFeaturesService.WFS_DRSP_COMMANDS_ABORT_TRANSACTION, aCategories);
                            }
                        }
                        break;
                    case MSG_CHANGED_DRSP_CONFIRMATION_SECTOR_END:
                        removeMessages(MSG_INTERRUPT_NORMAL);

                        if (mReceiveData == null) {
                            Log.w(Log.Tag.BLUETOOTH, "WatchDataForLogReceiver - startReceiveData() not start transaction on sector end.");
                            sendEmptyMessage(MSG_INTERRUPT_ABNORMAL);
                            break;
                        }

                        // A valid sector moves into the full buffer and resets the per-sector
                        // retry counters; otherwise the watch is told the sector failed.
                        if (mReceiveData.onSectorEnd()) {
                            // セクタ終了確認待ち状態に移行
                            mMismatchCrcCount = 0;
                            mMismatchSectorSizeCount = 0;
                            requestWriteDataRequestSP(RemoteCasioWatchFeaturesService.WFS_DRSP_COMMANDS_CONFIRMATION_SECTOR_END, aCategories);
                        } else {
                            // セクタのデータ量が一致しないことを通知
                            requestWriteDataRequestSP(RemoteCasioWatchFeaturesService.WFS_DRSP_COMMANDS_CONFIRMATION_SECTOR_FAIL, aCategories);
                        }
                        break;
                    // The watch is resending the sector, so the partial sector and any half-built
                    // block are dropped and packets are accepted again.
                    case MSG_CHANGED_DRSP_RESTART_SECTOR:
                        if (mReceiveData == null) {
                            Log.w(Log.Tag.BLUETOOTH, "WatchDataForLogReceiver - startReceiveData() not start transaction on restart sector.");
                            sendEmptyMessage(MSG_INTERRUPT_ABNORMAL);
                            break;
                        }

                        mResultInfo.incrementRestartSectorCount();

                        mCancelReceiveDataForWaitRestart = false;
                        mReceiveData.onRestartSector();
                        break;
                    // Covers user cancel and the all-data wait running out. The result becomes
                    // USER_STOP or ABORT once the close finishes.
                    case MSG_INTERRUPT_NORMAL:
                        Log.d(Log.Tag.BLUETOOTH, "WatchDataForLogReceiver - startReceiveData() interrupt normal.");
                        mClose = true;

                        // 閉塞処理
                        startCloseSequence(new IOnFinishListener() {
                            @Override
                            public void onFinish(boolean success) {
                                mResultInfo.setSequenceResult(mUserCanceled ? WatchDataSequenceResultInfo.SequenceResult.USER_STOP : WatchDataSequenceResultInfo.SequenceResult.ABORT);
                                aCallback.onFinish(false, (mReceiveData == null) ? null : mReceiveData.getAllData());
                            }
                        }, CloseType.INTERRUPT_NORMAL, true);
                        break;
                    // Write failures, bad notices and exhausted retries end the block with a
                    // failure and the partial data.
                    case MSG_INTERRUPT_ABNORMAL:
                        Log.w(Log.Tag.BLUETOOTH, "WatchDataForLogReceiver - startReceiveData() interrupt abnormal.");
                        mClose = true;

                        // 閉塞処理
                        startCloseSequence(new IOnFinishListener() {
                            @Override
                            public void onFinish(boolean success) {
                                aCallback.onFinish(false, (mReceiveData == null) ? null : mReceiveData.getAllData());
                            }
                        }, CloseType.INTERRUPT_ABNORMAL, true);
                        break;
                }
            }
        };

        // The start command for this block; its address and length select what the watch sends.
        requestWriteDataRequestSP(RemoteCasioWatchFeaturesService.WFS_DRSP_COMMANDS_START_TRANSACTION, aCategories, aAddress, aLength);
    }

    /**
     * Close phase. It writes a fail reason if asked, then restores the connection parameter with a
     * query followed by a write, and sends end-transaction on success or abort-transaction
     * otherwise. Finally it disables convoy and data-request notices and calls aCallback with true
     * only for CloseType.SUCCESS.
     */
    private void startCloseSequence(final IOnFinishListener aCallback, final CloseType aCloseType, final boolean aWriteFailReason) {
        Log.d(Log.Tag.BLUETOOTH, "WatchDataForLogReceiver - startCloseSequence(). type=" + aCloseType + ", writeFailReason=" + aWriteFailReason);

        mCurrentHandler = new Handler(mHandlerThreadLooper) {
            private boolean mWriteConvoyConnectionParameterNotChange;
            // True while the data-category end command is outstanding, so its completion triggers
            // the second end command, for GPS_LOG.
            private boolean mWriteDrspEndTransactionGpsLogData;

            private boolean mClose = false;

            @Override
            public void handleMessage(Message msg) {
                if (mClose) {
                    return;
                }

                Object obj = msg.obj;
                switch (msg.what) {
                    // Any failure or timeout inside the close stops it at once; the caller gets
                    // false and no further commands are written.
                    case MSG_INTERRUPT_ABNORMAL:
                        Log.w(Log.Tag.BLUETOOTH, "WatchDataForLogReceiver - startCloseSequence() interrupt abnormal.");
                        mClose = true;
                        aCallback.onFinish(false);
                        break;
                    case MSG_INTERRUPT_NORMAL:
                        Log.d(Log.Tag.BLUETOOTH, "WatchDataForLogReceiver - startCloseSequence() interrupt normal.");
                        mClose = true;
                        aCallback.onFinish(false);
                        break;
                    case MSG_FINISH_WRITE_CONVOY_FAIL_REASON:
                        // 接続パラメータの確認へ
                        if (aWriteFailReason) {
                            // The sleep blocks the handler thread for 3 seconds after a fail
                            // reason was written; no other message of this load is handled
                            // meanwhile.
                            Log.d(Log.Tag.BLUETOOTH, "WatchDataForLogReceiver - startCloseSequence() wait 3 seconds for stop transmit data...");
                            SystemClock.sleep(3000);
                        }

                        mWriteConvoyConnectionParameterNotChange = true;
                        requestWriteConvoy(RemoteCasioWatchFeaturesService.ConvoyData.createFromConnectionParameterForNotChange());
                        break;
                    case MSG_CHANGED_CONVOY_CONNECTION_PARAMETER:
                        if (mWriteConvoyConnectionParameterNotChange) {
                            RemoteCasioWatchFeaturesService.ConvoyData data = null;
                            if (obj instanceof RemoteCasioWatchFeaturesService.ConvoyData) {
                                data = (RemoteCasioWatchFeaturesService.ConvoyData) obj;
                            }

                            // The reply to the not-change write must be a connection-parameter
                            // value.
                            if ((data == null) || (data.getKindOfData() != ConvoyData.KIND_OF_DATA_CONNECTION_PARAMETER)) {
                                Log.w(Log.Tag.BLUETOOTH, "WatchDataForLogReceiver - startCloseSequence() invalid connection parameter data.");
                                sendEmptyMessage(MSG_INTERRUPT_ABNORMAL);
                                break;
                            }

                            mWriteConvoyConnectionParameterNotChange = false;
                            if (mOnConfiguration) {
                                // 現在設定されている接続パラメータを設定
                                requestWriteConvoy(data);
                            } else {
                                // Outside configuration mode, fixed end-of-transfer values are
                                // written instead of the reported ones.
                                requestWriteConvoy(RemoteCasioWatchFeaturesService.ConvoyData.createFromConnectionParameterForFinishTransData(90, 100, 6000));
                            }
                            break;
                        } else {
                            // The second notice, after the parameter write, leads to ending or
                            // aborting the transaction.
                            if (aCloseType == CloseType.SUCCESS) {
                                // 転送終了通知
                                if (0 < mTotalDataLength) {
                                    mWriteDrspEndTransactionGpsLogData = true;
                                    requestWriteDataRequestSP(RemoteCasioWatchFeaturesService.WFS_DRSP_COMMANDS_END_TRANSACTION, RemoteCasioWatchFeaturesService.WFS_DRSP_CATEGORIES_GPS_LOG_DATA);
                                } else {
                                    mWriteDrspEndTransactionGpsLogData = false;
                                    requestWriteDataRequestSP(RemoteCasioWatchFeaturesService.WFS_DRSP_COMMANDS_END_TRANSACTION, RemoteCasioWatchFeaturesService.WFS_DRSP_CATEGORIES_GPS_LOG);
                                }
                            } else {
                                requestWriteDataRequestSP(RemoteCasioWatchFeaturesService.WFS_DRSP_COMMANDS_ABORT_TRANSACTION, RemoteCasioWatchFeaturesService.WFS_DRSP_CATEGORIES_GPS_LOG);
                            }
                        }
                        break;
                    case MSG_FINISH_WRITE_DRSP_END_TRANSACTION:
                        if (mWriteDrspEndTransactionGpsLogData) {
                            // カテゴリを戻して次の転送終了通知
                            mWriteDrspEndTransactionGpsLogData = false;
                            requestWriteDataRequestSP(RemoteCasioWatchFeaturesService.WFS_DRSP_COMMANDS_END_TRANSACTION, RemoteCasioWatchFeaturesService.WFS_DRSP_CATEGORIES_GPS_LOG);
                            break;
                        }

                        // 転送データがある場合は転送完了を通知
                        if ((mTransDataLength > 0) && (aCloseType == CloseType.SUCCESS)) {
                            Log.d(Log.Tag.BLUETOOTH, "WatchDataForLogReceiver - notifyWatchDataTransmitCompleted() completed");
                            notifyWatchDataTransmitCompleted(true, true, 0, null);
                        }
                        // Notices are disabled in the reverse order of enabling: convoy first,
                        // then data-request.
                        requestWriteConvoyCcc(false);
                        break;
                    case MSG_FINISH_WRITE_DRSP_ABORT_TRANSACTION:
                        // 転送中止後、通知を無効化
                        requestWriteConvoyCcc(false);
                        break;
                    case MSG_FINISH_WRITE_CONVOY_CCC_DISABLE:
                        // 無効化したので閉塞処理へ
                        requestWriteDataRequestSPCcc(false);
                        break;
                    case MSG_FINISH_WRITE_DRSP_CCC_DISABLE:
                        // Last step. An abnormal close reports failure with a popup. A user cancel
                        // before all bytes arrived sends the last progress marked as cancelled,
                        // then reason -2. Other closes leave the report to finish() unless one was
                        // already sent.
                        mClose = true;
                        if (aCloseType == CloseType.INTERRUPT_ABNORMAL) {
                            Log.d(Log.Tag.BLUETOOTH, "WatchDataForLogReceiver - notifyWatchDataTransmitCompleted() abnormal");
                            notifyWatchDataTransmitCompleted(false, true, -1, null);
                        } else if ((mTransDataLength < mTotalDataLength) && (mUserCanceled)) {
                            Log.d(Log.Tag.BLUETOOTH, "WatchDataForLogReceiver - notifyWatchDataTransmitCompleted() user cancel");
                            notifyWatchDataTransmitProgress(mLastNotifyProgress, true);
                            notifyWatchDataTransmitCompleted(false, false, -2, null);
                        }
                        aCallback.onFinish(aCloseType == CloseType.SUCCESS);
                        break;
                }
            }
        };

        // Success skips the fail reason: posting its completion message directly starts at the
        // parameter restore.
        if (aCloseType == CloseType.SUCCESS) {
            mCurrentHandler.sendEmptyMessage(MSG_FINISH_WRITE_CONVOY_FAIL_REASON);
        } else {
            if (aWriteFailReason) {
                // The fail reason is flagged normal only for INTERRUPT_NORMAL; its write
                // completion then follows the same path.
                requestWriteConvoy(RemoteCasioWatchFeaturesService.ConvoyData.createFromFailReason(aCloseType == CloseType.INTERRUPT_NORMAL));
            } else {
                // The fail reason came from the watch, so it is not written back.
                mCurrentHandler.sendEmptyMessage(MSG_FINISH_WRITE_CONVOY_FAIL_REASON);
            }
        }
    }

    /**
     * Lists header info for every enabled log from 1 to 20 in log-number order, leaving out logs
     * whose header lies beyond the received block.
     */
    private void notifyLogHeaderDataReceived() {
        final LogAndPointMemoryHeaderParser headerParser = mHeaderParser;

        List<GattClientService.WatchDataUserInterfaceBase.LogHeaderDataInfo> list = new ArrayList<GattClientService.WatchDataUserInterfaceBase.LogHeaderDataInfo>();
        for (int currentLogNum = 1; currentLogNum <= MAX_LOG_NUM; currentLogNum++) {
            if (headerParser.isEnableLog(currentLogNum)) {
                final GattClientService.WatchDataUserInterfaceBase.LogHeaderDataInfo headerDataInfo = headerParser.getLogHeaderDataInfo(currentLogNum);

                if (headerDataInfo != null) {
                    list.add(headerDataInfo);
                }
            }
        }

        Log.d(Log.Tag.BLUETOOTH, "WatchDataForLogReceiver - notifyLogHeaderDataReceived() headerList=" + list);
        mGattClientService.notifyLogHeaderDataReceived(mDevice, list);
    }

    /**
     * Splits one log block into records of mDataSize bytes, stops at the first record without 32
     * readable bytes, and sends the records with an empty point list. From a record's start: byte
     * 0 unused, little-endian year at 1-2, month to second at 3-7, latitude and longitude as
     * little-endian doubles at 8-15 and 16-23, altitude float at 24-27, pressure at 28-29 and
     * temperature at 30-31.
     */
    private void notifyLogDataReceived(GattClientService.WatchDataUserInterfaceBase.LogHeaderDataInfo headerDataInfo, byte[] allReceiveData) {
        if (headerDataInfo == null) {
            Log.w(Log.Tag.BLUETOOTH, "WatchDataForLogReceiver - notifyLogDataReceived() header data is null.");
            return;
        }

        if (allReceiveData == null) {
            Log.w(Log.Tag.BLUETOOTH, "WatchDataForLogReceiver - notifyLogDataReceived() data is null.");
            return;
        }

        Log.d(Log.Tag.BLUETOOTH, "WatchDataForLogReceiver - notifyLogDataReceived() count=" + headerDataInfo.mDataCount + ", size=" + headerDataInfo.mDataSize);
        List<GattClientService.WatchDataUserInterfaceBase.LogDataInfo> list = new ArrayList<GattClientService.WatchDataUserInterfaceBase.LogDataInfo>();

        for (int dataCount = 0; dataCount < headerDataInfo.mDataCount; dataCount++) {
            int offset = headerDataInfo.mDataSize * dataCount;
            // Example: size 32 and count 100 need 3200 bytes. If only 3100 arrived, records 0 to
            // 95 are parsed, and record 96 stops the loop because 3072 + 32 > 3100.
            if (allReceiveData.length < offset + 32) {
                // データが異常な場合は、それより後の解析は行わない.
                Log.w(Log.Tag.BLUETOOTH, "WatchDataForLogReceiver - notifyLogDataReceived() invalid data length. length=" + allReceiveData.length + ", HeaderCount=" + headerDataInfo.mDataCount + ", size=" + headerDataInfo.mDataSize + ", count=" + dataCount);
                break;
            }

            final GattClientService.WatchDataUserInterfaceBase.LogDataInfo logDataInfo = new GattClientService.WatchDataUserInterfaceBase.LogDataInfo();
            logDataInfo.mLogHeaderDate = headerDataInfo.mDate;

            offset++;

            // 日付のパース
            int year = ((allReceiveData[offset] & 0xFF) | ((allReceiveData[offset + 1] & 0xFF) << 8));
            offset += 2;
            int month = (allReceiveData[offset] & 0xFF);
            offset++;
            int day = (allReceiveData[offset] & 0xFF);
            offset++;
            int hour = (allReceiveData[offset] & 0xFF);
            offset++;
            int minute = (allReceiveData[offset] & 0xFF);
            offset++;
            int second = (allReceiveData[offset] & 0xFF);

            // Date fields are set on a UTC calendar; Calendar months start at 0, hence month - 1.
            Calendar date = TimeCorrectInfo.getCommonCalendarUTC(0);
            date.set(year, month - 1, day, hour, minute, second);
            logDataInfo.mDate = date;
            offset++;

            // 緯度のパース
            final ByteBuffer latitudeData = ByteBuffer.wrap(allReceiveData, offset, 8);
            latitudeData.order(ByteOrder.LITTLE_ENDIAN);
            logDataInfo.mLatitude = latitudeData.getDouble();

            offset += 8;

            // 経度のパース
            final ByteBuffer longitudeData = ByteBuffer.wrap(allReceiveData, offset, 8);
            longitudeData.order(ByteOrder.LITTLE_ENDIAN);
            logDataInfo.mLongitude = longitudeData.getDouble();

            offset += 8;

            // 高度データのパース
            if ((allReceiveData[offset] != (byte) 0xff) || (allReceiveData[offset + 1] != (byte) 0xff) ||
                (allReceiveData[offset + 2] != (byte) 0xff) || (allReceiveData[offset + 3] != (byte) 0x7f)) {

                final ByteBuffer altitudeData = ByteBuffer.wrap(allReceiveData, offset, 4);
                altitudeData.order(ByteOrder.LITTLE_ENDIAN);
                logDataInfo.mAltitude = altitudeData.getFloat();
            }
            offset += 4;

            // 気圧データのパース
            if ((allReceiveData[offset] != (byte) 0xff) || (allReceiveData[offset + 1] != (byte) 0x7f)) {
                final ByteBuffer pressureData = ByteBuffer.wrap(allReceiveData, offset, 2);
                pressureData.order(ByteOrder.LITTLE_ENDIAN);
                logDataInfo.mPressure = pressureData.getShort() & 0xFFFF;
            }
            offset += 2;

            // 温度データのパース
            if ((allReceiveData[offset] != (byte) 0xff) || (allReceiveData[offset + 1] != (byte) 0x7f)) {
                final ByteBuffer altitudeData = ByteBuffer.wrap(allReceiveData, offset, 2);
                altitudeData.order(ByteOrder.LITTLE_ENDIAN);
                logDataInfo.mTemperature = altitudeData.getShort();
            }

            Log.d(Log.Tag.BLUETOOTH, "WatchDataForLogReceiver - notifyLogDataReceived() logDataInfo=" + logDataInfo);
            list.add(logDataInfo);
        }

        mGattClientService.notifyLogAndPointMemoryDataReceived(mDevice, list, new ArrayList<GattClientService.WatchDataUserInterfaceBase.PointMemoryDataInfo>());
    }

    /**
     * Splits point memory into fixed 35-byte records, up to the count from the header, and sends
     * them with an empty log list. From a record's start: byte 0 unused, year at 1-2, month to
     * second at 3-7, byte 8 skipped, latitude at 9-16, longitude at 17-24, altitude at 25-28,
     * pressure at 29-30, temperature at 31-32 and icon id at 33.
     */
    private void notifyPointMemoryDataReceived(int headerDataCount, byte[] allReceiveData) {

        if (allReceiveData == null) {
            Log.w(Log.Tag.BLUETOOTH, "WatchDataForLogReceiver - notifyPointMemoryDataReceived() data is null.");
            return;
        }

        Log.d(Log.Tag.BLUETOOTH, "WatchDataForLogReceiver - notifyPointMemoryDataReceived() count=" + headerDataCount);
        List<GattClientService.WatchDataUserInterfaceBase.PointMemoryDataInfo> list = new ArrayList<GattClientService.WatchDataUserInterfaceBase.PointMemoryDataInfo>();

        for (int dataCount = 0; dataCount < headerDataCount; dataCount++) {
            // ポイントメモリデータの1データサイズは35バイト固定
            int offset = 35 * dataCount;
            // Each record needs 34 readable bytes. For example, 10 records with 340 bytes parse
            // records 0 to 8, because record 9 at offset 315 needs 349.
            if (allReceiveData.length < offset + 34) {
                // データが異常な場合は、それより後の解析は行わない.
                Log.w(Log.Tag.BLUETOOTH, "WatchDataForLogReceiver - notifyPointMemoryDataReceived() invalid data length. length=" + allReceiveData.length + ", HeaderCount=" + headerDataCount + ", count=" + dataCount);
                break;
            }

            GattClientService.WatchDataUserInterfaceBase.PointMemoryDataInfo pointMemoryDataInfo = new GattClientService.WatchDataUserInterfaceBase.PointMemoryDataInfo();

            offset++;

            // 日付のパース
            int year = ((allReceiveData[offset] & 0xFF) | ((allReceiveData[offset + 1] & 0xFF) << 8));
            offset += 2;
            int month = (allReceiveData[offset] & 0xFF);
            offset++;
            int day = (allReceiveData[offset] & 0xFF);
            offset++;
            int hour = (allReceiveData[offset] & 0xFF);
            offset++;
            int minute = (allReceiveData[offset] & 0xFF);
            offset++;
            int second = (allReceiveData[offset] & 0xFF);

            Calendar date = TimeCorrectInfo.getCommonCalendarUTC(0);
            date.set(year, month - 1, day, hour, minute, second);
            pointMemoryDataInfo.mDate = date;

            // Moves past the second and one more byte, so latitude starts at record offset 9.
            offset += 2;

            // 緯度のパース
            final ByteBuffer latitudeData = ByteBuffer.wrap(allReceiveData, offset, 8);
            latitudeData.order(ByteOrder.LITTLE_ENDIAN);
            pointMemoryDataInfo.mLatitude = latitudeData.getDouble();

            offset += 8;

            // 経度のパース
            final ByteBuffer longitudeData = ByteBuffer.wrap(allReceiveData, offset, 8);
            longitudeData.order(ByteOrder.LITTLE_ENDIAN);
            pointMemoryDataInfo.mLongitude = longitudeData.getDouble();

            offset += 8;

            // 高度データのパース
            if ((allReceiveData[offset] != (byte) 0xff) || (allReceiveData[offset + 1] != (byte) 0xff) ||
                (allReceiveData[offset + 2] != (byte) 0xff) || (allReceiveData[offset + 3] != (byte) 0x7f)) {

                final ByteBuffer altitudeData = ByteBuffer.wrap(allReceiveData, offset, 4);
                altitudeData.order(ByteOrder.LITTLE_ENDIAN);
                pointMemoryDataInfo.mAltitude = altitudeData.getFloat();
            }

            offset += 4;

            // 気圧データのパース
            if ((allReceiveData[offset] != (byte) 0xff) || (allReceiveData[offset + 1] != (byte) 0x7f)) {
                final ByteBuffer pressureData = ByteBuffer.wrap(allReceiveData, offset, 2);
                pressureData.order(ByteOrder.LITTLE_ENDIAN);
                // Read unsigned, as in the log records.
                pointMemoryDataInfo.mPressure = pressureData.getShort() & 0xFFFF;
            }

            offset += 2;

            // 温度データのパース
            if ((allReceiveData[offset] != (byte) 0xff) || (allReceiveData[offset + 1] != (byte) 0x7f)) {
                final ByteBuffer temperatureData = ByteBuffer.wrap(allReceiveData, offset, 2);
                temperatureData.order(ByteOrder.LITTLE_ENDIAN);
                pointMemoryDataInfo.mTemperature = temperatureData.getShort();
            }

            offset += 2;

            // The icon id is the last byte read; byte 34 of each record is not used.
            pointMemoryDataInfo.mIconID = (allReceiveData[offset] & 0xFF);

            Log.d(Log.Tag.BLUETOOTH, "WatchDataForLogReceiver - notifyPointMemoryDataReceived() logDataInfo=" + pointMemoryDataInfo);
            list.add(pointMemoryDataInfo);
        }

        mGattClientService.notifyLogAndPointMemoryDataReceived(mDevice, new ArrayList<GattClientService.WatchDataUserInterfaceBase.LogDataInfo>(), list);
    }

    /**
     * Converts bytes to a whole percent clamped to 0-100; for example, 2500 of 10000 gives 25. The
     * multiply is done in long, so large totals do not overflow before the division.
     */
    private void notifyWatchDataTransmitProgress(long transDataLength, long totalDataLength) {
        if (totalDataLength <= 0) {
            // 0除算阻止
            return;
        }

        notifyWatchDataTransmitProgress(Math.min(Math.max(0, (int) ((transDataLength * 100) / totalDataLength)), 100), false);
    }

    /**
     * Stores the value for a later cancel notice and forwards it. It is called for each stored
     * 256-byte block, so the same percentage can be sent more than once.
     */
    private void notifyWatchDataTransmitProgress(int aProgress, boolean aCanceled) {
        Log.d(Log.Tag.BLUETOOTH, "WatchDataForLogReceiver - notifyAirDataProgress() progress=" + aProgress + ", canceled=" + aCanceled);
        mLastNotifyProgress = aProgress;

        mGattClientService.notifyWatchDataTransmitProgressUpdated(mDevice, WATCH_DATA_TYPE, aProgress, aCanceled);
    }

    /**
     * The first call wins, and later calls, including the one finish() always makes, are ignored.
     * As used here, reason is the watch's start reason, 0 on success, -1 for a generic failure and
     * -2 for a user cancel.
     */
    public void notifyWatchDataTransmitCompleted(boolean success, boolean displayPopup, int reason, byte[] allData) {
        if (mNotifyCompleteEvent) {
            return;
        }
        mNotifyCompleteEvent = true;

        Log.d(Log.Tag.BLUETOOTH, "WatchDataForLogReceiver - notifyWatchDataTransmitCompleted() success=" + success + ", showPopup=" + displayPopup + ", reason=" + reason);
        mGattClientService.notifyWatchDataTransmitCompleted(mDevice, WATCH_DATA_TYPE, success, displayPopup, reason, allData);
    }

    /**
     * Stores the expected completion message, issues the write, then arms a 10-second ABNORMAL
     * timeout unless the result is already queued. The arrival of the result removes that timeout.
     */
    private void requestWriteDataRequestSPCcc(boolean enabled) {
        Log.d(Log.Tag.BLUETOOTH, "WatchDataForLogReceiver - requestWriteDataRequestSPCcc() enable=" + enabled);
        final Handler handler = mCurrentHandler;
        final int what = enabled ? MSG_FINISH_WRITE_DRSP_CCC_ENABLE : MSG_FINISH_WRITE_DRSP_CCC_DISABLE;

        mWatchFeatureServiceListener.setOneTimeWriteCccCallbackMsg(what);
        mWatchFeaturesService.writeEnabledCasioDataRequestSPNotification(enabled);

        if (!handler.hasMessages(what)) {
            handler.sendEmptyMessageDelayed(MSG_INTERRUPT_ABNORMAL, BLE_RESULT_TIMEOUT_TIME);
        }
    }

    /**
     * Same pattern for convoy notices. Both notice-enable writes share one pending slot, so only
     * one of them may be outstanding at a time.
     */
    private void requestWriteConvoyCcc(boolean enabled) {
        Log.d(Log.Tag.BLUETOOTH, "WatchDataForLogReceiver - requestWriteConvoyCcc() enable=" + enabled);
        final Handler handler = mCurrentHandler;
        final int what = enabled ? MSG_FINISH_WRITE_CONVOY_CCC_ENABLE : MSG_FINISH_WRITE_CONVOY_CCC_DISABLE;

        mWatchFeatureServiceListener.setOneTimeWriteCccCallbackMsg(what);
        mWatchFeaturesService.writeEnabledCasioConvoyNotification(enabled);

        if (!handler.hasMessages(what)) {
            handler.sendEmptyMessageDelayed(MSG_INTERRUPT_ABNORMAL, BLE_RESULT_TIMEOUT_TIME);
        }
    }

    /**
     * For commands with no address or length; both are sent as 0.
     */
    private void requestWriteDataRequestSP(final byte aCommands, final byte aCategories) {
        requestWriteDataRequestSP(aCommands, aCategories, 0, 0);
    }

    /**
     * Maps the command to the message its write result will post. The listener queues these in
     * order, so results must come back in the order the commands were written.
     */
    private void requestWriteDataRequestSP(final byte aCommands, final byte aCategories, final int aAddress, final int aLength) {
        Log.d(Log.Tag.BLUETOOTH, "WatchDataForLogReceiver - requestWriteWFSDataRequestSP() commands=" + aCommands);
        final Handler handler = mCurrentHandler;
        final int what;
        switch (aCommands) {
            case RemoteCasioWatchFeaturesService.WFS_DRSP_COMMANDS_START_TRANSACTION:
                what = MSG_FINISH_WRITE_DRSP_START_TRANSACTION;
                break;
            case RemoteCasioWatchFeaturesService.WFS_DRSP_COMMANDS_ABORT_TRANSACTION:
                what = MSG_FINISH_WRITE_DRSP_ABORT_TRANSACTION;
                break;
            case RemoteCasioWatchFeaturesService.WFS_DRSP_COMMANDS_END_TRANSACTION:
                what = MSG_FINISH_WRITE_DRSP_END_TRANSACTION;
                break;
            case RemoteCasioWatchFeaturesService.WFS_DRSP_COMMANDS_RESTART_SECTOR:
                what = MSG_FINISH_WRITE_DRSP_RESTART_SECTOR;
                break;
            case RemoteCasioWatchFeaturesService.WFS_DRSP_COMMANDS_CONFIRMATION_SECTOR_END:
                what = MSG_FINISH_WRITE_DRSP_CONFIRMATION_SECTOR_END;
                break;
            case RemoteCasioWatchFeaturesService.WFS_DRSP_COMMANDS_CONFIRMATION_SECTOR_FAIL:
                what = MSG_FINISH_WRITE_DRSP_CONFIRMATION_SECTOR_FAIL;
                break;
            case RemoteCasioWatchFeaturesService.WFS_DRSP_COMMANDS_CONFIRMATION_ALL_DATA:
                what = MSG_FINISH_WRITE_DRSP_CONFIRMATION_ALL_DATA;
                break;
            // An unmapped command is not written and ends the phase abnormally.
            default:
                Log.w(Log.Tag.BLUETOOTH, "unknown commands. commands=" + aCommands);
                handler.sendEmptyMessage(MSG_INTERRUPT_ABNORMAL);
                return;
        }

        mWatchFeatureServiceListener.setOneTimeWriteDataRequestSPCallbackMsg(what);
        mWatchFeaturesService.writeCasioDataRequestSP(aCommands, aCategories, aAddress, aLength);

        if (!handler.hasMessages(what)) {
            handler.sendEmptyMessageDelayed(MSG_INTERRUPT_ABNORMAL, BLE_RESULT_TIMEOUT_TIME);
        }
    }

    /**
     * Same pattern for convoy values, keyed by the value's kind. Kinds other than the four listed,
     * such as air data, are not written and end the phase abnormally.
     */
    private void requestWriteConvoy(RemoteCasioWatchFeaturesService.ConvoyData aConvoyData) {
        Log.d(Log.Tag.BLUETOOTH, "WatchDataForLogReceiver - requestWriteConvoy() data=" + CasioLibUtil.toHaxString(aConvoyData.getData()));
        final Handler handler = mCurrentHandler;
        final byte kindOfData = aConvoyData.getKindOfData();
        final int what;
        switch (kindOfData) {
            case ConvoyData.KIND_OF_DATA_START_STATE:
                what = MSG_FINISH_WRITE_CONVOY_START_STATE;
                break;
            case ConvoyData.KIND_OF_DATA_CONNECTION_PARAMETER:
                what = MSG_FINISH_WRITE_CONVOY_CONNECTION_PARAMETER;
                break;
            case ConvoyData.KIND_OF_DATA_CURRENT_PARAMETER:
                what = MSG_FINISH_WRITE_CONVOY_CURRENT_PARAMETER;
                break;
            case ConvoyData.KIND_OF_DATA_FAIL_REASON:
                what = MSG_FINISH_WRITE_CONVOY_FAIL_REASON;
                break;
            default:
                Log.w(Log.Tag.BLUETOOTH, "unknown kindOfData. kindOfData=" + kindOfData);
                handler.sendEmptyMessage(MSG_INTERRUPT_ABNORMAL);
                return;
        }

        mWatchFeatureServiceListener.setOneTimeWriteConvoyCallbackMsg(what);
        mWatchFeaturesService.writeCasioConvoy(aConvoyData.getData());

        if (!handler.hasMessages(what)) {
            handler.sendEmptyMessageDelayed(MSG_INTERRUPT_ABNORMAL, BLE_RESULT_TIMEOUT_TIME);
        }
    }

    /**
     * Bridges BLE callbacks to the current phase handler. The expected write results are
     * registered just before each write: one slot for notice-enable writes, and first-in-first-out
     * lists for data-request and convoy writes, all guarded by one lock.
     */
    private class WatchFeatureServiceListener extends RemoteCasioWatchFeaturesService.RemoteWatchFeatureServiceListenerBase {
        /**
         * MSG_INTERRUPT_ABNORMAL doubles as the value for nothing expected.
         */
        private volatile int mOneTimeWriteCccCallbackMsg = MSG_INTERRUPT_ABNORMAL;
        private final List<Integer> mOneTimeWriteDataRequestSPCallbackMsgList = new ArrayList<Integer>();
        private final List<Integer> mOneTimeWriteConvoyCallbackMsgMsgList = new ArrayList<Integer>();

        private final Object mCallbackMsgLock = new Object();

        public void setOneTimeWriteCccCallbackMsg(int msg) {
            synchronized (mCallbackMsgLock) {
                mOneTimeWriteCccCallbackMsg = msg;
            }
        }

        /**
         * Read and reset, so each registration matches at most one result.
         */
        public int getOneTimeWriteCccCallbackMsg() {
            synchronized (mCallbackMsgLock) {
                int msg = mOneTimeWriteCccCallbackMsg;
                mOneTimeWriteCccCallbackMsg = MSG_INTERRUPT_ABNORMAL;
                return msg;
            }
        }

        @Override
        public void onWriteDataRequestSPCcc(int state) {
            int msg = getOneTimeWriteCccCallbackMsg();
            Log.d(Log.Tag.BLUETOOTH, "WatchDataForLogReceiver - onWriteDataRequestSPCcc state=" + state + ", msg=" + msg);
            // A notice-enable result that nothing waits for is ignored rather than treated as an
            // error.
            if (msg != MSG_INTERRUPT_ABNORMAL) {
                callHandler(state, msg);
            }
        }

        public void setOneTimeWriteDataRequestSPCallbackMsg(int msg) {
            synchronized (mCallbackMsgLock) {
                mOneTimeWriteDataRequestSPCallbackMsgList.add(msg);
            }
        }

        /**
         * An empty list yields MSG_INTERRUPT_ABNORMAL, so an unexpected write result ends the
         * phase.
         */
        public int getOneTimeWriteDataRequestSPCallbackMsg() {
            synchronized (mCallbackMsgLock) {
                return mOneTimeWriteDataRequestSPCallbackMsgList.isEmpty() ? MSG_INTERRUPT_ABNORMAL : mOneTimeWriteDataRequestSPCallbackMsgList.remove(0);
            }
        }

        @Override
        public void onWriteDataRequestSP(int state) {
            int msg = getOneTimeWriteDataRequestSPCallbackMsg();
            Log.d(Log.Tag.BLUETOOTH, "WatchDataForLogReceiver - onWriteDataRequestSP state=" + state + ", msg=" + msg);

            // 転送中止の書き込み結果は成功として扱う
            callHandler(msg == MSG_FINISH_WRITE_DRSP_ABORT_TRANSACTION ? 0 : state, msg);
        }

        @Override
        public void onChangedDataRequestSP(byte commands, byte categories, int address, int length) {
            Log.d(Log.Tag.BLUETOOTH, "WatchDataForLogReceiver - onChangedDataRequestSP commands=" + commands + ", categories=" + categories);

            // Watch-side commands for the three log categories map to messages; any other command
            // or category becomes an abnormal interrupt. They are always sent with state 0.
            int msg;
            if ((categories == RemoteCasioWatchFeaturesService.WFS_DRSP_CATEGORIES_GPS_LOG) ||
                (categories == RemoteCasioWatchFeaturesService.WFS_DRSP_CATEGORIES_GPS_LOG_HEADER_AND_HEADER) ||
                (categories == RemoteCasioWatchFeaturesService.WFS_DRSP_CATEGORIES_GPS_LOG_DATA)) {
                switch (commands) {
                    case RemoteCasioWatchFeaturesService.WFS_DRSP_COMMANDS_START_TRANSACTION:
                        msg = MSG_CHANGED_DRSP_START_TRANSACTION;
                        break;
                    case RemoteCasioWatchFeaturesService.WFS_DRSP_COMMANDS_RESTART_SECTOR:
                        msg = MSG_CHANGED_DRSP_RESTART_SECTOR;
                        break;
                    case RemoteCasioWatchFeaturesService.WFS_DRSP_COMMANDS_CONFIRMATION_SECTOR_END:
                        msg = MSG_CHANGED_DRSP_CONFIRMATION_SECTOR_END;
                        break;
                    case RemoteCasioWatchFeaturesService.WFS_DRSP_COMMANDS_CONFIRMATION_ALL_DATA:
                        msg = MSG_CHANGED_DRSP_CONFIRMATION_ALL_DATA;
                        break;
                    default:
                        msg = MSG_INTERRUPT_ABNORMAL;
                        break;
                }
            } else {
                msg = MSG_INTERRUPT_ABNORMAL;
            }

            callHandler(0, msg);
        }

        @Override
        public void onWriteConvoyCcc(int state) {
            int msg = getOneTimeWriteCccCallbackMsg();
            Log.d(Log.Tag.BLUETOOTH, "WatchDataForLogReceiver - onWriteConvoyCcc state=" + state + ", msg=" + msg);

            if (msg != MSG_INTERRUPT_ABNORMAL) {
                callHandler(state, msg);
            }
        }

        @Override
        public void onChangedConvoy(byte[] value) {
            Log.d(Log.Tag.BLUETOOTH, "WatchDataForLogReceiver - onChangedConvoy value=" + CasioLibUtil.toHaxString(value));

            // Each convoy value is parsed once and passed as msg.obj; handlers check its kind
            // again before using it.
            RemoteCasioWatchFeaturesService.ConvoyData data = new RemoteCasioWatchFeaturesService.ConvoyData(value);

            int msg;
            switch (data.getKindOfData()) {
                case ConvoyData.KIND_OF_DATA_START_STATE:
                    msg = MSG_CHANGED_CONVOY_START_STATE;
                    break;
                case ConvoyData.KIND_OF_DATA_CONNECTION_PARAMETER:
                    msg = MSG_CHANGED_CONVOY_CONNECTION_PARAMETER;
                    break;
                case ConvoyData.KIND_OF_DATA_CURRENT_PARAMETER:
                    msg = MSG_CHANGED_CONVOY_CURRENT_PARAMETER;
                    break;
                case ConvoyData.KIND_OF_DATA_AIR_DATA:
                    msg = MSG_CHANGED_CONVOY_AIR_DATA;
                    break;
                case ConvoyData.KIND_OF_DATA_FAIL_REASON:
                    msg = MSG_CHANGED_CONVOY_FAIL_REASON;
                    break;
                default:
                    msg = MSG_INTERRUPT_ABNORMAL;
                    break;
            }

            callHandler(0, msg, data);
        }

        public void setOneTimeWriteConvoyCallbackMsg(int msg) {
            synchronized (mCallbackMsgLock) {
                mOneTimeWriteConvoyCallbackMsgMsgList.add(msg);
            }
        }

        /**
         * Same first-in-first-out rule as for data-request writes.
         */
        public int getOneTimeWriteConvoyCallbackMsg() {
            synchronized (mCallbackMsgLock) {
                return mOneTimeWriteConvoyCallbackMsgMsgList.isEmpty() ? MSG_INTERRUPT_ABNORMAL : mOneTimeWriteConvoyCallbackMsgMsgList.remove(0);
            }
        }

        @Override
        public void onWriteConvoy(int state) {
            int msg = getOneTimeWriteConvoyCallbackMsg();
            Log.d(Log.Tag.BLUETOOTH, "WatchDataForLogReceiver - onWriteConvoy state=" + state + ", msg=" + msg);

            callHandler(state, msg);
        }

        private void callHandler(int state, int msg) {
            callHandler(state, msg, null);
        }

        /**
         * Every result or notice first removes the pending ABNORMAL messages, which is how the
         * write timeout is cancelled. A non-zero state turns the message into an abnormal
         * interrupt, and nothing is sent while no phase handler exists.
         */
        private void callHandler(int state, int msg, Object obj) {
            if (msg == MSG_INTERRUPT_ABNORMAL) {
                Log.w(Log.Tag.BLUETOOTH, "WatchDataForLogReceiver - callHandler interrupt abnormal.");
            }

            Handler handler = mCurrentHandler;
            if (handler != null) {
                handler.removeMessages(MSG_INTERRUPT_ABNORMAL);

                if (state == 0) {
                    if (obj == null) {
                        handler.sendEmptyMessage(msg);
                    } else {
                        handler.sendMessage(handler.obtainMessage(msg, obj));
                    }
                } else {
                    Log.w(Log.Tag.BLUETOOTH, "WatchDataForLogReceiver is failed. what=" + msg);
                    handler.sendEmptyMessage(MSG_INTERRUPT_ABNORMAL);
                }
            }
        }
    }

    /**
     * Reassembles one transfer: packets are joined into 256-byte blocks followed by a 2-byte CRC,
     * blocks fill a sector buffer, and closed sectors are copied into the full-size result buffer.
     */
    private class ReceiveData {
        /**
         * Payload bytes in each CRC-checked block.
         */
        private static final int ONE_DATA_SIZE = 256;

        private byte[] mSectorData;
        private int mSectorDataIndex;
        private final byte[] mAllReceiveData;
        private int mAllReceiveDataIndex;
        private final int mSectorSize;
        private byte[] mReceivingData = null;
        /**
         * False in whole-block mode, where the sector equals the total size and closes itself when
         * full.
         */
        private boolean mUseSector;

        private ReceiveData(int size, int sectorSize, boolean useSector) {
            mSectorData = null;
            mSectorDataIndex = 0;

            mAllReceiveData = new byte[size];
            mAllReceiveDataIndex = 0;

            mSectorSize = sectorSize;
            mUseSector = useSector;
        }

        public ReceiveData(int size) {
            this(size, size, false);
        }

        public ReceiveData(int size, int sectorSize) {
            this(size, sectorSize, true);
        }

        /**
         * Returns false only on a CRC mismatch. Example: packets of 130 and 128 bytes make 258.
         * The first 256 are inverted in place with xor 0xff, and their CRC is compared with the
         * last two bytes, low byte first; on a match the 256 bytes are stored. With fewer than 258
         * bytes so far it waits and returns true.
         */
        public boolean onReceive(byte[] data) {
            Log.d(Log.Tag.BLUETOOTH, "WatchDataForLogReceiver.ReceiveData onReceive() data length: " + data.length);

            if (mReceivingData == null) {
                mReceivingData = Arrays.copyOf(data, data.length);
            } else {
                final int offset = mReceivingData.length;

                mReceivingData = Arrays.copyOf(mReceivingData, offset + data.length);
                System.arraycopy(data, 0, mReceivingData, offset, data.length);
            }

            final int dataLen = mReceivingData.length - 2;
            if (dataLen >= ONE_DATA_SIZE) {
                // Bytes beyond 256 are only logged: the CRC still covers all bytes before the last
                // two, and all of them are stored.
                if (dataLen > ONE_DATA_SIZE) {
                    Log.w(Log.Tag.BLUETOOTH, "WatchDataForLogReceiver.ReceiveData invalid data length: " + dataLen);
                }

                for (int iIndex = 0; iIndex < dataLen; iIndex++) {
                    mReceivingData[iIndex] = (byte) (mReceivingData[iIndex] ^ 0xff);
                }

                final int crc = CalcCrcApi.crc(dataLen, mReceivingData);
                final byte bCrcLsb = (byte) (crc & 0x00FF);
                final byte bCrcMsb = (byte) ((crc >>> 8) & 0x00FF);

                if ((bCrcLsb == mReceivingData[dataLen]) && (bCrcMsb == mReceivingData[dataLen + 1])) {
                    registerReceivingData(dataLen);

                    // 受信データを破棄 (次の受信、もしくは受信完了に備える)
                    mReceivingData = null;
                } else {
                    // On a mismatch the inverted bytes are kept until a restart or abort clears
                    // them.
                    Log.w(Log.Tag.BLUETOOTH, "WatchDataForLogReceiver.ReceiveData mismatch CRC. crc=" + crc + ", receive=" + CasioLibUtil.toHaxString(mReceivingData));
                    return false;
                }
            }

            return true;
        }

        /**
         * Adds a verified block to the open sector, creating the sector on first use; a block that
         * would overflow it is cut to fit. Progress counts earlier files, closed sectors and the
         * open sector.
         */
        private void registerReceivingData(int len) {
            if (mSectorData == null) {
                mSectorData = new byte[mSectorSize];
                mSectorDataIndex = 0;
            }

            if (mSectorDataIndex + len > mSectorData.length) {
                // ここに来るのは異常
                Log.d(Log.Tag.BLUETOOTH, "WatchDataForLogReceiver.ReceiveData over data length. sectorIndex=" + mSectorDataIndex + ", dataLength=" + len);
                len = mSectorData.length - mSectorDataIndex;
            }

            // セクタ内の受信データの終端にデータを追加
            System.arraycopy(mReceivingData, 0, mSectorData, mSectorDataIndex, len);
            mSectorDataIndex += len;
            Log.d(Log.Tag.BLUETOOTH, "WatchDataForLogReceiver.ReceiveData inserted new sector data. index=" + mSectorDataIndex);

            // Example: 4096 bytes from earlier files, 512 in closed sectors and 256 in this sector
            // out of 10000 give 4864 * 100 / 10000 = 48 percent.
            notifyWatchDataTransmitProgress(mTransDataLength + mAllReceiveDataIndex + mSectorDataIndex, mTotalDataLength);

            // Only whole-block mode closes the sector here; sector mode waits for the watch's
            // sector-end notice.
            if (!mUseSector && mSectorData.length <= mSectorDataIndex) {
                // ここに来るのは正常な場合のみ
                onSectorEnd();
            }
        }

        public void onRestartSector() {
            // セクタの受信データを破棄し, 受信データも破棄して次に備える.
            mSectorData = null;
            mSectorDataIndex = 0;
            mReceivingData = null;
        }

        /**
         * True when no sector is open: after creation, after a close or after a restart.
         */
        public boolean isSectorEnd() {
            return mSectorData == null;
        }

        /**
         * セクタの受信データの完了を通知します。
         *
         * @return セクタが妥当かの判定
         */
        public boolean onSectorEnd() {
            if (mSectorData == null) {
                Log.d(Log.Tag.BLUETOOTH, "WatchDataForLogReceiver.ReceiveData onSectorEnd() sector data is null.");
                return false;
            }

            // セクタが埋まっておらず、全データの終端にも達していない場合は不正
            if ((mSectorData.length > mSectorDataIndex) && (mAllReceiveData.length > mAllReceiveDataIndex + mSectorDataIndex)) {
                Log.w(Log.Tag.BLUETOOTH, "WatchDataForLogReceiver.ReceiveData invalid sector size. sectorData.Len=" + mSectorData.length +
                                            ", sectorDataIndex=" + mSectorDataIndex + ", allData.Len=" + mAllReceiveData.length +
                                            ", allDataIndex=" + mAllReceiveDataIndex);

                return false;
            }

            // Example: total 768 with a sector size of 512. The first sector copies 512 bytes. The
            // second holds 256, which reaches the end, so it is valid and min(512, 256) = 256
            // bytes are copied.
            final int len = Math.min(mSectorData.length, mAllReceiveData.length - mAllReceiveDataIndex);

            System.arraycopy(mSectorData, 0, mAllReceiveData, mAllReceiveDataIndex, len);
            mAllReceiveDataIndex += len;

            mSectorData = null;
            mSectorDataIndex = 0;

            return true;
        }

        public boolean isReceivedAllData() {
            return (mAllReceiveData.length <= mAllReceiveDataIndex);
        }

        /**
         * Returns only the bytes of closed sectors, so a failed transfer yields the part it
         * completed.
         */
        public byte[] getAllData() {
            return Arrays.copyOf(mAllReceiveData, mAllReceiveDataIndex);
        }
    }

    /**
     * Reads the header block received from address 0x1000, with offsets counted from that address.
     * The enable bitmask is at 0, log n's header at 64 * n, the point memory group header at
     * 0x1000, and the point count 64 bytes after that header.
     */
    private static class LogAndPointMemoryHeaderParser {
        private static final int ONE_LOG_HEADER_SIZE = 64;
        private static final int ONE_POINT_MEMORY_HEADER_SIZE = 64;
        /**
         * Each log occupies a fixed 116 KiB region whatever its actual length.
         */
        private static final int ONE_LOG_DATA_SIZE = 116 * 1024;
        private static final int ONE_POINT_MEMORY_DATA_SIZE = 35;

        private static final int LOG_GROUP_HEADER_ADDRESS = 0x1000;
        private static final int POINT_MEMORY_GROUP_HEADER_ADDRESS = 0x2000;
        private static final int FIRST_LOG_DATA_ADDRESS = 0xD000;
        private static final int FIRST_POINT_MEMORY_DATA_ADDRESS = 0x251000;

        private final byte[] mData;

        public LogAndPointMemoryHeaderParser(byte[] data) {
            mData = data;
        }

        /** すべて有効な場合のデータ合計サイズ */
        public long getAllEnabledDataTotalLength() {
            // Used only to seed progress right after the header arrives; the user's choice then
            // replaces it.
            long enabledDataTotalLength = 0;
            for (int currentLogNum = 1; currentLogNum <= MAX_LOG_NUM; currentLogNum++) {
                if (isEnableLog(currentLogNum)) {
                    enabledDataTotalLength += getLogTotalLength(currentLogNum);
                }
            }

            if (isEnablePointMemory()) {
                enabledDataTotalLength += getPointMemoryTotalLength();
            }

            return enabledDataTotalLength;
        }

        /** 有効なログ */
        public boolean isEnableLog(int currentLogNum) {
            // The first four bytes form a little-endian bitmask in which a set bit n-1 disables
            // log n. Example: 05 00 00 00 disables logs 1 and 3 and enables log 2.
            final byte[] data = mData;

            // With fewer than four bytes, no log counts as enabled.
            if (data.length < 4) {
                // データ不足によるエラー通知してもよい.
                return false;
            }

            int items = 0;
            for (int iBit = 0; iBit < 4; iBit++) {
                items |= (data[iBit] & 0xff) << (iBit * 8);
            }

            // 対応するビットが0のログを有効とする.
            return ((items & (1 << currentLogNum - 1)) == 0);
        }

        /** 日付を含むログヘッダーデータを生成して返します。 */
        public GattClientService.WatchDataUserInterfaceBase.LogHeaderDataInfo getLogHeaderDataInfo(int aLogNum) {
            final byte[] data = mData;
            // 受信したヘッダーデータはロググループヘッダーの位置から始まる
            int offset = ONE_LOG_HEADER_SIZE * aLogNum;

            // Returns null when the block is too short for this header. Fields are little-endian:
            // count at 0-1, size at 4-5, year at 6-7, then month to second at 8-12.
            if (data.length < offset + 12) {
                return null;
            }

            final int headerDataCount = (data[offset] & 0xFF) | ((data[offset + 1] & 0xFF) << 8);
            final int headerDataSize = (data[offset + 4] & 0xFF) | ((data[offset + 5] & 0xFF) << 8);

            // 日付データ
            final int year = (data[offset + 6] & 0xFF) | ((data[offset + 7] & 0xFF) << 8);
            final int month = (data[offset + 8] & 0xFF);
            final int day = (data[offset + 9] & 0xFF);
            final int hour = (data[offset + 10] & 0xFF);
            final int minute = (data[offset + 11] & 0xFF);
            final int second = (data[offset + 12] & 0xFF);

            final Calendar date = TimeCorrectInfo.getCommonCalendarUTC(0);
            date.set(year, month - 1, day, hour, minute, second);

            GattClientService.WatchDataUserInterfaceBase.LogHeaderDataInfo headerDataInfo = new GattClientService.WatchDataUserInterfaceBase.LogHeaderDataInfo();
            headerDataInfo.mDataCount = headerDataCount;
            headerDataInfo.mDataSize = headerDataSize;
            headerDataInfo.mDate = date;

            return headerDataInfo;
        }

        /** 1ログ毎の転送データ合計サイズ */
        public int getLogTotalLength(int aLogNum) {
            final byte[] data = mData;
            int offset = ONE_LOG_HEADER_SIZE * aLogNum;

            // Example: count 100 and record size 32 give 3200 bytes; the result is 0 when the
            // header lies beyond the data.
            if (data.length < offset + 5) {
                return 0;
            }

            final int headerDataCount = (data[offset] & 0xFF) | ((data[offset + 1] & 0xFF) << 8);
            final int headerDataSize = (data[offset + 4] & 0xFF) | ((data[offset + 5] & 0xFF) << 8);

            return headerDataCount * headerDataSize;
        }

        /** 指定した日時と一致するログ番号を取得 (存在しないは-1) */
        public int getLogNumEquealsOpenCalendar(Calendar targetHeader) {
            final byte[] data = mData;

            // Scans logs 1 to 20 and returns the first whose stored date equals the calendar's
            // fields, compared one by one with no time-zone conversion.
            for (int currentLogNum = 1; currentLogNum <= MAX_LOG_NUM; currentLogNum++) {
                int offset = ONE_LOG_HEADER_SIZE * currentLogNum;

                // The first header that lies beyond the received data ends the scan, which then
                // returns -1.
                if (data.length < offset + 12) {
                    break;
                }

                // 日付データ
                final int year = (data[offset + 6] & 0xFF) | ((data[offset + 7] & 0xFF) << 8);
                final int month = (data[offset + 8] & 0xFF);
                final int day = (data[offset + 9] & 0xFF);
                final int hour = (data[offset + 10] & 0xFF);
                final int minute = (data[offset + 11] & 0xFF);
                final int second = (data[offset + 12] & 0xFF);

                if ((targetHeader.get(Calendar.YEAR) == year) &&
                    (targetHeader.get(Calendar.MONTH) + 1 == month) &&
                    (targetHeader.get(Calendar.DAY_OF_MONTH) == day) &&
                    (targetHeader.get(Calendar.HOUR_OF_DAY) == hour) &&
                    (targetHeader.get(Calendar.MINUTE) == minute) &&
                    (targetHeader.get(Calendar.SECOND) == second)) {
                    return currentLogNum;
                }
            }
            return -1;
        }

        /** ポイントメモリが有効か */
        public boolean isEnablePointMemory() {
            final byte[] data = mData;
            // 受信したヘッダーデータ内でのポイントメモリグループヘッダーの位置
            final int pointMemoryHeaderOffset = POINT_MEMORY_GROUP_HEADER_ADDRESS - LOG_GROUP_HEADER_ADDRESS;

            // The point memory group header sits 4096 bytes into the block (0x2000 - 0x1000).
            // Point memory is enabled when bit 0 of that header's first byte is clear and at least
            // one record exists.
            if (data.length <= pointMemoryHeaderOffset) {
                return false;
            }

            return ((data[pointMemoryHeaderOffset] & 0x01) == 0) && (getPointMemoryTotalLength() > 0);
        }

        /** ポイントメモリのデータ数 (最大255) */
        public int getPointMemoryDataCount() {
            // A single count byte 64 bytes after the group header, so there are at most 255
            // records; the count is 0 when the block is too short.
            final byte[] data = mData;
            final int countOffset = POINT_MEMORY_GROUP_HEADER_ADDRESS - LOG_GROUP_HEADER_ADDRESS + ONE_POINT_MEMORY_HEADER_SIZE;
            return (countOffset < data.length) ?
                    (data[countOffset] & 0xFF) : 0;
        }

        /** ポイントメモリの転送データ合計サイズ */
        public int getPointMemoryTotalLength() {
            return getPointMemoryDataCount() * ONE_POINT_MEMORY_DATA_SIZE;
        }

        /** ログの読み出しアドレス */
        public int getLogAddress(int aLogNum) {
            // Example: log 3 gives 0xD000 + 2 * 118784 = 0x47000.
            return (FIRST_LOG_DATA_ADDRESS + ONE_LOG_DATA_SIZE * (aLogNum - 1));
        }

        /** ポイントメモリの読み出しアドレス */
        public int getPointMemoryAddress() {
            return FIRST_POINT_MEMORY_DATA_ADDRESS;
        }
    }

    /**
     * Overall result for callers and between phases.
     */
    public interface IOnFinishListener {
        void onFinish(boolean success);
    }

    /**
     * Result of one block read; allData may be partial on failure, and null when no buffer was
     * ever started.
     */
    public interface IOnFinishReceiveDataListener {
        void onFinish(boolean success, byte[] allData);
    }
}
