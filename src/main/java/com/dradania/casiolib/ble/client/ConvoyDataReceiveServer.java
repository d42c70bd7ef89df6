/*
 * Receives one block of data from a connected watch over the watch features GATT service. A caller
 * picks a DataType; the server then takes the connection-process token, runs a live check, enables
 * the needed descriptors and writes a start command on DataRequestSP. After that it assembles
 * Convoy notification packets into one buffer. The expected length comes from the DataType itself,
 * from the watch's DataRequestSP message, or from a two-byte header in the first packet. A
 * WAIT/TRANS/CLOSED state machine guards each transfer, and changeState is where descriptors are
 * disabled, per-transfer fields cleared and the token released. Results and failures are posted on
 * the service handler to OnStateChangedListener subscribers, with a null payload on failure.
 */
package com.dradania.casiolib.ble.client;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.os.Handler;
import android.os.Message;

import com.dradania.casiolib.airdata.dstinfo.CityInfo;
import com.dradania.casiolib.analytics.WatchGoogleAnalyticsInfo;
import com.dradania.casiolib.application.CasioLib;
import com.dradania.casiolib.application.LaptimeInfo;
import com.dradania.casiolib.application.WatchDataManager;
import com.dradania.casiolib.ble.common.ICasioLibServer;
import com.dradania.casiolib.ble.common.IOnExtraBleEventListener;
import com.dradania.casiolib.ble.common.ScheduledTaskService;
import com.dradania.casiolib.gts.TimeCorrectInfo;
import com.dradania.casiolib.util.CasioLibPrefs;
import com.dradania.casiolib.util.CasioLibUtil;
import com.dradania.casiolib.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Watch Features {@link com.dradania.casiolib.ble.client.RemoteCasioWatchFeaturesService} のデータ転送を用いて、
 * 時計からデータを受信します。
 * <p>データを受信するときは {@link #startDataTransfer(DataType, TimeOutType)} を呼び出します。
 * <p>データの送受信が完了すると {@link OnStateChangedListener} のイベントが呼び出されます。
 *
 */
public class ConvoyDataReceiveServer implements ICasioLibServer {
    /**
     * Convoy receive timer in milliseconds. It is armed after the start command is written and
     * restarted by startNextDataTransfer. Types whose isExtendTimeout is true also restart it on
     * each packet that does not complete the buffer, so it bounds the gap between their packets.
     * For other types it bounds the whole transfer, from the start write until the completing
     * packet cancels it. When it fires, the task built in requestLiveCheck writes ABORT or END.
     */
    private static final int TRANS_TIMEOUT = 5 * 1000;
    /**
     * Upper bound in milliseconds on each single GATT request: descriptor write, DataRequestSP
     * write or setting read. Each request arms its own handler message with this delay. The GATT
     * callback acts only while that message is still pending, so whichever of the two arrives
     * first decides the outcome.
     */
    private static final int REQUEST_TIMEOUT = 20 * 1000;
    /**
     * Copy-on-write lets listeners be added or removed from any thread; the notify methods still
     * iterate over an ArrayList snapshot taken when the posted runnable runs.
     */
    private final List<OnStateChangedListener> mListeners = new CopyOnWriteArrayList<OnStateChangedListener>();
    final ConnectWatchClient mConnectWatchClient;
    final GattClientService mGattClientService;
    /**
     * Handler on which listener notifications and the posted GATT results of this class run, so
     * their reads of mState, mDataType and the buffer happen in posting order.
     */
    private final Handler mServiceHandler;
    /** データ転送のタイムアウト処理の種別 */
    public enum TimeOutType {
        /** None (データ受信タイムアウトしない) */
        NONE,
        /** Abort (タイムアウトしてアボートリクエストを送信する) */
        ABORT,
        /** End (タイムアウトしてエンドリクエストを送信する) */
        END,
    }
    /** データタイプ を表します。 */
    public enum DataType {
        /** Stop Watch */
        LAPTIME(RemoteCasioWatchFeaturesService.WFS_DRSP_CATEGORIES_STOP_WATCH_DATA, false) {
            // LAPTIME is the only type whose DataRequestSP descriptor is enabled for indication
            // rather than notification (see requestWriteEnabledCCCD).
            @Override
            public boolean isUseRemoteDrspNotification() {
                return false;
            }

            // Claiming every command means requestWriteWFSDataRequestSP never feeds LAPTIME's own
            // START, END or ABORT writes into processDataRequestCommand. The transfer therefore
            // moves only on the watch's DataRequestSP messages.
            @Override
            public boolean receiveRemoteDrspIndCommand(byte aCommands) {
                return true;
            }
        },
        /** Split単数 */
        SPLIT_SINGLE(RemoteCasioWatchFeaturesService.WFS_DRSP_CATEGORIES_STOP_WATCH_DATA, true),
        /** Split */
        SPLIT(RemoteCasioWatchFeaturesService.WFS_DRSP_CATEGORIES_STOP_WATCH_DATA, true) {
            // SPLIT, LAP and EXERCISE_QW3475 restart the TRANS_TIMEOUT timer on each Convoy packet
            // that does not complete the buffer.
            @Override
            public boolean isExtendTimeout() {
                return true;
            }
        },
        /** Lap単数 */
        LAP_SINGLE(RemoteCasioWatchFeaturesService.WFS_DRSP_CATEGORIES_STOP_WATCH_DATA, true),
        /** Lap */
        LAP(RemoteCasioWatchFeaturesService.WFS_DRSP_CATEGORIES_STOP_WATCH_DATA, true) {
            @Override
            public boolean isExtendTimeout() {
                return true;
            }
        },
        /** 運動データ */
        EXERCISE(RemoteCasioWatchFeaturesService.WFS_DRSP_CATEGORIES_EXERCISE_DATA, true),
        /** 運動データ (QW-5594用) */
        EXERCISE_QW5594(RemoteCasioWatchFeaturesService.WFS_DRSP_CATEGORIES_EXERCISE_DATA, true),
        /** 運動データ (QW-3475用) */
        EXERCISE_QW3475(RemoteCasioWatchFeaturesService.WFS_DRSP_CATEGORIES_EXERCISE_DATA, true, true) {
            // This type also uses the boolean constructor with true, so its length is read from a
            // two-byte header in the first packet rather than taken from the watch's start
            // message.
            @Override
            public boolean isExtendTimeout() {
                return true;
            }
        },
        /** 気圧高度 */
        ALTITUDE(RemoteCasioWatchFeaturesService.WFS_DRSP_CATEGORIES_ALTITUDE_DATA, true),
        /** ダイブ */
        DIVE(RemoteCasioWatchFeaturesService.WFS_DRSP_CATEGORIES_DIVE_DATA, true),
        /** 釣果記録 */
        FISH(RemoteCasioWatchFeaturesService.WFS_DRSP_CATEGORIES_FISH_LOG_DATA, true) {
            // FISH chains into FISH_SAVE. When the FISH buffer completes, finishDataTrans stays in
            // TRANS, switches mDataType and writes a new start. The FISH_SAVE bytes are then
            // appended to the FISH bytes, and both are saved together as one FISH record.
            public DataType getNextReceiveDataType() {
                return FISH_SAVE;
            }
        },
        /** 釣果記録(SAVE) */
        FISH_SAVE(RemoteCasioWatchFeaturesService.WFS_DRSP_CATEGORIES_FISH_LOG_SAVE_DATA, true),
        /** Exerciseデータ(QW-5602用) */
        EXERCISE_QW5602(RemoteCasioWatchFeaturesService.WFS_DRSP_CATEGORIES_EXERCISE_DATA, true),

        /**
         * Google Analytics Ver.1データ転送
         */
        GOOGLE_ANALYTICS_VER_1(RemoteCasioWatchFeaturesService.WFS_DRSP_CATEGORIES_GOOGLE_ANALYTICS, false, 0x66),
        /**
         * Google Analytics Ver.2データ転送
         */
        GOOGLE_ANALYTICS_VER_2(RemoteCasioWatchFeaturesService.WFS_DRSP_CATEGORIES_GOOGLE_ANALYTICS, false, 242, 241),
        /**
         * Google Analytics Ver.3データ転送
         */
        GOOGLE_ANALYTICS_VER_3(RemoteCasioWatchFeaturesService.WFS_DRSP_CATEGORIES_GOOGLE_ANALYTICS, false, 272),
        /**
         * Google Analytics Ver.4データ転送
         */
        GOOGLE_ANALYTICS_VER_4(RemoteCasioWatchFeaturesService.WFS_DRSP_CATEGORIES_GOOGLE_ANALYTICS, false, 28),


        /**
         * Google Analytics Ver.5データ転送
         */
        GOOGLE_ANALYTICS_VER_5(RemoteCasioWatchFeaturesService.WFS_DRSP_CATEGORIES_GOOGLE_ANALYTICS, false, 171),

        /**
         * Google Analytics Ver.6データ転送
         */
        GOOGLE_ANALYTICS_VER_6(RemoteCasioWatchFeaturesService.WFS_DRSP_CATEGORIES_GOOGLE_ANALYTICS, false, 241),

        /**
         * Google Analytics Ver.7データ転送
         */
        GOOGLE_ANALYTICS_VER_7(RemoteCasioWatchFeaturesService.WFS_DRSP_CATEGORIES_GOOGLE_ANALYTICS, false, 34),

        /**
         * Google Analytics Ver.8データ転送
         */
        GOOGLE_ANALYTICS_VER_8(RemoteCasioWatchFeaturesService.WFS_DRSP_CATEGORIES_GOOGLE_ANALYTICS, false, 452),

        /**
         * Google Analytics Ver.9データ転送
         */
        GOOGLE_ANALYTICS_VER_9(RemoteCasioWatchFeaturesService.WFS_DRSP_CATEGORIES_GOOGLE_ANALYTICS, false, 172),

        ;
        /**
         * Category byte sent with every DataRequestSP command; it is also passed to the analytics
         * result record when a transfer starts.
         */
        private final byte mDrspCategory;
        /**
         * When true, processDataRequestCommand creates a WatchDataSequenceResultInfo on START and
         * registers it with the analytics server. The constants pass true for the watch-data types
         * and false for LAPTIME and the analytics types.
         */
        private final boolean mSendFirebase;
        /**
         * Fixed length in bytes. The analytics constants give a positive value, which is sent in
         * the DataRequestSP write and used as the buffer size. Every other constant gives 0, which
         * makes isUseRemoteDrsp true so the length comes from the watch.
         */
        private final int mDataSize;
        /**
         * Second accepted completion length, or -1 for none. The buffer is sized to the larger of
         * the expected length and this value, and a transfer is complete when the received count
         * equals either one. Example, GOOGLE_ANALYTICS_VER_2: a 242-byte buffer that completes at
         * 241 or 242 bytes.
         */
        private final int mAllowDataSize;
        /**
         * When true the buffer starts empty and is sized from a header in the first packet.
         * EXERCISE_QW3475 is the only constant that sets it.
         */
        private final boolean mUseDataSizeOnReceiveData;
        /**
         * コンストラクタ
         *
         * @param aDrspCategory DataRequestSPのカテゴリ
         * @param aSendFirebase Firebase送信の有効/無効
         */
        private DataType(final byte aDrspCategory,
                         final boolean aSendFirebase) {
            // Defaults: length 0 (taken from the watch), no second accepted length, no header.
            this(aDrspCategory, aSendFirebase, 0, -1, false);
        }

        /**
         * コンストラクタ
         *
         * @param aDrspCategory DataRequestSPのカテゴリ
         * @param aSendFirebase Firebase送信の有効/無効
         * @param aDataSize Data サイズ(0の場合はリモード側から転送が開始されるまで待機)
         */
        private DataType(final byte aDrspCategory,
                         final boolean aSendFirebase,
                         final int aDataSize) {
            this(aDrspCategory, aSendFirebase, aDataSize, -1, false);
        }
        /**
         * コンストラクタ
         *
         * @param aDrspCategory DataRequestSPのカテゴリ
         * @param aSendFirebase Firebase送信の有効/無効
         * @param aDataSize Data サイズ(0の場合はリモード側から転送が開始されるまで待機)
         * @param aAllowDataSize 許容するData サイズ
         */
        private DataType(final byte aDrspCategory,
                         final boolean aSendFirebase,
                         final int aDataSize,
                         final int aAllowDataSize) {
            this(aDrspCategory, aSendFirebase, aDataSize, aAllowDataSize, false);
        }

        /**
         * コンストラクタ
         *
         * @param aDrspCategory DataRequestSPのカテゴリ
         * @param aSendFirebase Firebase送信の有効/無効
         * @param aUseDataSizeOnReceiveData 受信したデータの先頭２バイトを、Data サイズとして使用する場合 trueを指定
         */
        private DataType(final byte aDrspCategory,
                         final boolean aSendFirebase,
                         final boolean aUseDataSizeOnReceiveData) {
            // Header-sized types keep length 0, so they are remote-sized too and still wait for
            // the watch's start message, which is where the empty buffer is created.
            this(aDrspCategory, aSendFirebase, 0, -1,  aUseDataSizeOnReceiveData);
        }

        /**
         * コンストラクタ
         *
         * @param aDrspCategory DataRequestSPのカテゴリ
         * @param aSendFirebase Firebase送信の有効/無効
         * @param aDataSize Data サイズ(0の場合はリモード側から転送が開始されるまで待機)
         * @param aAllowDataSize 許容するData サイズ
         * @param aUseDataSizeOnReceiveData 受信したデータの先頭２バイトを、Data サイズとして使用する場合 trueを指定
         */
        private DataType(final byte aDrspCategory,
                         final boolean aSendFirebase,
                         final int aDataSize,
                         final int aAllowDataSize,
                         final boolean aUseDataSizeOnReceiveData) {
            mDrspCategory = aDrspCategory;
            mSendFirebase = aSendFirebase;
            mDataSize = aDataSize;
            mAllowDataSize = aAllowDataSize;
            mUseDataSizeOnReceiveData = aUseDataSizeOnReceiveData;
        }

        /**
         * DataRequestSPのカテゴリを取得します。
         *
         * @return カテゴリ。
         */
        public byte getDataRequestSPCategory() {
            return mDrspCategory;
        }

        /**
         * Firebase送信の有効/無効を示すフラグを取得します。
         *
         * @return Firebase送信の有効(true)/無効
         */
        public boolean isSendFirebase() {
            return mSendFirebase;
        }

        /**
         * Data サイズを取得します。
         *
         * <p>０の場合はリモード側から転送が開始されるまで待機します。</p>
         *
         * @return Data サイズ
         */
        public int getDataSize() {
            return mDataSize;
        }

        /**
         * Dataサイズにリモート側の値を使用するかフラグを取得します。
         *
         * @return true: リモート側の値を使用する, false: リモート側の値は使用しない
         */
        public boolean isUseRemoteDrsp() {
            // True for every constant with size 0. This one flag decides three things: which
            // descriptor is written first, whether the watch's DataRequestSP messages are acted
            // on, and whether END is written after the last packet on devices without
            // isUseAllFeatures.
            return mDataSize <= 0;
        }

        /**
         * DataRequestSP for CasioWatchFeaturesのIndicateの処理をするか取得します。
         *
         * @param aCommands Commands
         *
         * @return 処理をするかのフラグ
         */
        public boolean receiveRemoteDrspIndCommand(final byte aCommands) {
            // Returns true for commands the watch itself reports back through DataRequestSP, so
            // that the local write result does not process them a second time. By default only
            // START of a remote-sized type qualifies, so END and ABORT written by this side are
            // processed locally once the write succeeds. Fixed-size types return false for every
            // command, so their own START write opens the buffer.
            return  isUseRemoteDrsp() && aCommands == RemoteCasioWatchFeaturesService.WFS_DRSP_COMMANDS_START_TRANSACTION;
        }

        /**
         * 許容するData サイズを取得します。
         *
         * @return 許容するData サイズ
         */
        public int getAllowDataSize() {
            return mAllowDataSize;
        }

        /**
         * 受信したデータの先頭２バイトを、Data サイズとして使用するかのフラグを取得します。
         *
         * @return true:先頭２バイトを、Data サイズとして使用する。
         */
        public boolean isUseDataSizeOnReceiveData() {
            return mUseDataSizeOnReceiveData;
        }

        /**
         * 受信完了時に次の受信を開始する場合は，そのデータタイプを返します。
         *
         * @return このデータタイプの次に受信するデータタイプ。次に受信しない場合は null
         */
        public DataType getNextReceiveDataType() {
            // FISH is the only override. A non-null result makes finishDataTrans start another
            // transfer instead of completing.
            return null;
        }

        /**
         * 受信中にタイムアウトリセットが必要な場合 true を返します。
         *
         * @return true: タイムアウトリセットが必要
         */
        public boolean isExtendTimeout() {
            return false;
        }

        /**
         * リモート側からDataRequestSPの通知でやって来るかのフラグを取得します。
         *
         * @return true:通知, false:Indicate
         */
        public boolean isUseRemoteDrspNotification() {
            // Picks the DataRequestSP notification write or the indication write when descriptors
            // are enabled or disabled for remote-sized types.
            return true;
        }
    }
    /**
     * 内部状態を表します。
     */
    public enum State {
        /** 待機中 */
        WAIT,
        /** データ転送中 */
        TRANS,
        /** 閉鎖中 */
        CLOSED,
    }
    /**
     * Read by runnables on the service handler and by the token task in startDataTransfer. Once
     * CLOSED is set, changeState never leaves it.
     */
    private volatile State mState = State.WAIT;
    /**
     * Type of the running transfer. It is set when the live check succeeds, switched by
     * startNextDataTransfer, and cleared only in the WAIT cleanup after the descriptor disable
     * ends. Several methods return early or skip their work when it is null.
     */
    volatile DataType mDataType = null;
    /**
     * Timeout action of the current transfer, or null for TimeOutType.NONE, in which case
     * resetTimeoutTask only cancels.
     */
    volatile Runnable mTimeoutTask = null;
    /**
     * Completed bytes of the current transfer, including bytes from earlier chained types. It is
     * cleared when the live check succeeds and in the WAIT cleanup.
     */
    byte[] mLastReadData = null;
    /**
     * Analytics sequence record for types with isSendFirebase. It is finished and dropped in
     * finishDataTrans on success, or in notifyOnFinishForFailed on failure.
     */
    private WatchDataSequenceResultInfo mResultInfo = null;
    /**
     * Passed to saved files, LaptimeInfo and the result record, and checked in onChangedConvoy
     * through isUseAllFeatures.
     */
    private final CasioLibUtil.DeviceType mDeviceType;
    /**
     * コンストラクタ
     *
     * @param aService     サービス
     * @param aClient      クライアント
     * @param aDeviceType  デバイス種類
     * @param aHandler     ハンドラ
     */
    public ConvoyDataReceiveServer(final GattClientService aService,
                                   final ConnectWatchClient aClient,
                                   final CasioLibUtil.DeviceType aDeviceType,
                                   final Handler aHandler) {
        mGattClientService = aService;
        mConnectWatchClient = aClient;
        mServiceHandler = aHandler;
        mDeviceType = aDeviceType;
        // The service is looked up once. If it is absent, no listener is registered and every
        // later request takes its not-found path, which fails the transfer.
        mWatchFeaturesService = aClient.getCasioWatchFeaturesService();
        if (mWatchFeaturesService != null) {
            mWatchFeaturesService.addListener(mWatchFeatureServiceListener);
        }
    }

    /**
     * {@link ConvoyDataReceiveServer} を閉じます。
     */
    @Override
    public void close() {
        // Once the service is nulled, any later request fails immediately. Moving to CLOSED then
        // reports a failure to listeners if a transfer was in TRANS.
        if (mWatchFeaturesService != null) {
            mWatchFeaturesService.removeListener(mWatchFeatureServiceListener);
            mWatchFeaturesService = null;
        }
        changeState(State.CLOSED, null);
    }

    /**
     * コールバックリスナを登録します。
     *
     * @param aListener  リスナ
     */
    public void addListener(OnStateChangedListener aListener) {
        mListeners.add(aListener);
    }

    /**
     * コールバックリスナを除去します。
     *
     * @param aListener  リスナ
     */
    public void removeListener(OnStateChangedListener aListener) {
        mListeners.remove(aListener);
    }

    /**
     * Copies the type first because the WAIT cleanup clears mDataType before the failure runnable
     * runs. Listeners thus get the failure for the right type, after the descriptors are disabled.
     * If the state is already WAIT or CLOSED, changeState returns early and no failure is
     * reported.
     */
    private void failAndChangeState() {
        final DataType dataType = mDataType;
        changeState(State.WAIT, new Runnable() {
            @Override
            public void run() {
                notifyOnFinishForFailed(dataType);
            }
        });
    }

    /**
     * CLOSED is terminal and repeating the current state is a no-op. For TRANS and WAIT the
     * callback, including WAIT's cleanup and token release, runs only after the CCCD write
     * completes. For TRANS it never runs if that write fails or times out; for WAIT it runs anyway.
     */
    final void changeState(final State aState, final Runnable aCallback) {
        if (mState == State.CLOSED  ||  mState == aState) {
            return;
        }
        // prevState is used only by the CLOSED branch, to report a failure when a running transfer
        // is closed.
        final State prevState = mState;
        mState = aState;
        // The wrapper runs the WAIT cleanup before the caller's callback. Success callbacks in
        // finishDataTrans therefore copy mDataType and mLastReadData into locals beforehand.
        final Runnable callback = new Runnable() {
            public void run() {
                if (aState == State.WAIT) {
                    mDataType = null;
                    mLastReadData = null;
                    mTimeoutTask = null;
                    // Listeners hear of WAIT only here, after the disable write; TRANS, by
                    // contrast, is announced before its enable write starts.
                    notifyOnStateChanged();
                    if (mConnectionProcessToken != null) {
                        mConnectionProcessToken.releaseToken();
                        mConnectionProcessToken = null;
                    }
                }
                if (aCallback != null) {
                    aCallback.run();
                }
            }
        };
        // On success the callback writes the start command. On failure onWriteEnabledCCCDFailed
        // calls failAndChangeState, which moves to WAIT.
        if (aState == State.TRANS) {
            notifyOnStateChanged();
            requestWriteEnabledCCCD(true, callback);
        } else if (aState == State.WAIT) {
            // The timeout is cancelled at once, but the type, buffered data and token are cleared
            // only after the disable write completes, fails or times out.
            requestWriteEnabledCCCD(false, callback);
            cancelTimeoutTask();
        } else {
            // CLOSED skips the descriptor writes and runs the callback at once. The failure report
            // still sees mDataType, because no WAIT cleanup has run.
            if (prevState == State.TRANS) {
                notifyOnFinishForFailed(mDataType);
            }
            notifyOnStateChanged();
            callback.run();
        }
    }

    /**
     * Reads mState when the runnable runs, not when it is posted, so two quick changes can both
     * report the later state.
     */
    private void notifyOnStateChanged() {
        mServiceHandler.post(new Runnable() {
            @Override
            public void run() {
                final State state = mState;
                for (final OnStateChangedListener listener : new ArrayList<OnStateChangedListener>(mListeners)) {
                    listener.onStateChanged(state);
                }
            }
        });
    }

    /**
     * 内部状態を取得します。
     *
     * @return 内部状態
     */
    public State getState() {
        return mState;
    }

    /**
     * データタイプから {@link WatchDataManager.WatchDataType} を取得します。
     *
     * @param aDataType データタイプ
     * @return  対応する {@link WatchDataManager.WatchDataType}。 対応する型がなければ null
     */
    static WatchDataManager.WatchDataType getNotifyDataType(final DataType aDataType) {
        // Gives the WatchDataManager type used for saving and for the service's start and complete
        // notifications. LAPTIME and all analytics types map to null, so no such notifications are
        // sent for them. FISH_SAVE reports as FISH.
        switch (aDataType) {
            case SPLIT_SINGLE: return WatchDataManager.WatchDataType.SPLIT_SINGLE;
            case SPLIT:        return WatchDataManager.WatchDataType.SPLIT;
            case LAP_SINGLE:   return WatchDataManager.WatchDataType.LAP_SINGLE;
            case LAP:          return WatchDataManager.WatchDataType.LAP;
            case EXERCISE:     return WatchDataManager.WatchDataType.EXERCISE;
            case EXERCISE_QW5594: return WatchDataManager.WatchDataType.EXERCISE_QW5594;
            case EXERCISE_QW3475: return WatchDataManager.WatchDataType.EXERCISE_QW3475;
            case EXERCISE_QW5602: return WatchDataManager.WatchDataType.EXERCISE_QW5602;
            case ALTITUDE:     return WatchDataManager.WatchDataType.ALTITUDE;
            case DIVE:         return WatchDataManager.WatchDataType.DIVE;
            case FISH:
            case FISH_SAVE:    return WatchDataManager.WatchDataType.FISH;
            default: return null;
        }
    }

    /**
     * Finishes any open analytics record without marking it successful, so an ABORT result set
     * earlier is kept. It then reports a failed transmission to the service for mapped types and
     * calls each listener's method for the type's family with null; LAPTIME also gets false for
     * the database flag.
     */
    final void notifyOnFinishForFailed(final DataType aDataType) {
        mServiceHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mResultInfo != null) {
                    mResultInfo.finishWriteAirData();
                    mResultInfo = null;
                }
                final WatchDataManager.WatchDataType dt = getNotifyDataType(aDataType);
                if (dt != null) {
                    // The failure values are false, false, -1 and null. The success path in
                    // finishDataTrans passes true, false, 0 and the data.
                    mGattClientService.notifyWatchDataTransmitCompleted(
                            mConnectWatchClient.getDevice(), dt, false, false, -1, null);
                }
                for (final OnStateChangedListener listener : new ArrayList<OnStateChangedListener>(mListeners)) {
                    if (aDataType == DataType.LAPTIME) {
                        listener.onFinishLaptimeDataTrans(null, false);
                    } else if (aDataType == DataType.SPLIT_SINGLE ||
                            aDataType == DataType.SPLIT ||
                            aDataType == DataType.LAP_SINGLE ||
                            aDataType == DataType.LAP) {
                        listener.onFinishSplitDataTrans(null);
                    } else if (aDataType == DataType.EXERCISE ||
                            aDataType == DataType.EXERCISE_QW5594 ||
                            aDataType == DataType.EXERCISE_QW3475 ||
                            aDataType == DataType.EXERCISE_QW5602) {
                        listener.onFinishExerciseDataTrans(null);
                    } else if (aDataType == DataType.ALTITUDE) {
                        listener.onFinishAltitudeDataTrans(null);
                    } else if (aDataType == DataType.DIVE) {
                        listener.onFinishDiveDataTrans(null);
                    } else if (aDataType == DataType.FISH ||
                            aDataType == DataType.FISH_SAVE) {
                        listener.onFinishFishDataTrans(null);
                    } else if (aDataType == DataType.GOOGLE_ANALYTICS_VER_1 ||
                            aDataType == DataType.GOOGLE_ANALYTICS_VER_2 ||
                            aDataType == DataType.GOOGLE_ANALYTICS_VER_3 ||
                            aDataType == DataType.GOOGLE_ANALYTICS_VER_4 ||
                            aDataType == DataType.GOOGLE_ANALYTICS_VER_5 ||
                            aDataType == DataType.GOOGLE_ANALYTICS_VER_6 ||
                            aDataType == DataType.GOOGLE_ANALYTICS_VER_7 ||
                            aDataType == DataType.GOOGLE_ANALYTICS_VER_8 ||
                            aDataType == DataType.GOOGLE_ANALYTICS_VER_9
                            ) {
                        listener.onFinishGoogleAnalyticsDataTrans(null);
                    }
                }
            }
        });
    }

    /**
     * Each notifyOnFinish helper posts to the service handler and calls one listener method on a
     * snapshot of the listeners; a listener added during delivery waits for the next event.
     */
    private void notifyOnFinishForLaptime(final LaptimeInfo aData, final boolean aSaveDB) {
        mServiceHandler.post(new Runnable() {
            @Override
            public void run() {
                for (final OnStateChangedListener listener : new ArrayList<OnStateChangedListener>(mListeners)) {
                    listener.onFinishLaptimeDataTrans(aData, aSaveDB);
                }
            }
        });
    }

    private void notifyOnFinishSplit(final String aWatchDataName) {
        mServiceHandler.post(new Runnable() {
            @Override
            public void run() {
                for (final OnStateChangedListener listener : new ArrayList<OnStateChangedListener>(mListeners)) {
                    listener.onFinishSplitDataTrans(aWatchDataName);
                }
            }
        });
    }

    private void notifyOnFinishExercise(final String aWatchDataName) {
        mServiceHandler.post(new Runnable() {
            @Override
            public void run() {
                for (final OnStateChangedListener listener : new ArrayList<OnStateChangedListener>(mListeners)) {
                    listener.onFinishExerciseDataTrans(aWatchDataName);
                }
            }
        });
    }

    private void notifyOnFinishAltitude(final String aWatchDataName) {
        mServiceHandler.post(new Runnable() {
            @Override
            public void run() {
                for (final OnStateChangedListener listener : new ArrayList<OnStateChangedListener>(mListeners)) {
                    listener.onFinishAltitudeDataTrans(aWatchDataName);
                }
            }
        });
    }

    private void notifyOnFinishDive(final String aWatchDataName) {
        mServiceHandler.post(new Runnable() {
            @Override
            public void run() {
                for (final OnStateChangedListener listener : new ArrayList<OnStateChangedListener>(mListeners)) {
                    listener.onFinishDiveDataTrans(aWatchDataName);
                }
            }
        });
    }

    private void notifyOnFinishFish(final String aWatchDataName) {
        mServiceHandler.post(new Runnable() {
            @Override
            public void run() {
                for (final OnStateChangedListener listener : new ArrayList<OnStateChangedListener>(mListeners)) {
                    listener.onFinishFishDataTrans(aWatchDataName);
                }
            }
        });
    }

    /**
     * Receives the analytics info built in finishDataTrans, which carries the timestamp taken when
     * the data completed.
     */
    private void notifyOnFinishForGoogleAnalytics(final WatchGoogleAnalyticsInfo aData) {
        mServiceHandler.post(new Runnable() {
            @Override
            public void run() {
                for (final OnStateChangedListener listener : new ArrayList<OnStateChangedListener>(mListeners)) {
                    listener.onFinishGoogleAnalyticsDataTrans(aData);
                }
            }
        });
    }
    /**
     * Held from a successful live check until the WAIT cleanup in changeState releases it. The
     * failure paths before that point release the token they were given directly.
     */
    ConnectWatchClient.ConnectionProcessToken mConnectionProcessToken = null;
    /**
     * データ転送を開始します。
     * <p>実行中は他のデータ転送が行えません。
     * <p>転送完了時に {@link OnStateChangedListener} でイベントが通知されます。
     *
     * @param aDataType   データタイプ
     * @param aTimeoutType データ受信タイムアウト種別
     */
    public void startDataTransfer(final DataType aDataType, final TimeOutType aTimeoutType) {
        Log.d(Log.Tag.BLUETOOTH, "ConvoyDataReceiveServer startDataTransfer type=" + aDataType + ", timeout=" + aTimeoutType +
                ", state=" + mState);
        // A null type returns without requesting the token and without any listener callback.
        if (aDataType == null) {
            return;
        }
        // The remaining steps run inside the token task, once requestConnectionProcessToken hands
        // over a token.
        mConnectWatchClient.requestConnectionProcessToken(
                ConnectWatchClient.ConnectionProcessTokenType.CONVOY_DATA_RECEIVE_SERVER, aDataType.name(), new ConnectWatchClient.ConnectionProcessTokenTask() {
            @Override
            protected void run(ConnectWatchClient.ConnectionProcessToken aToken) {
                // One transfer at a time: a request made while TRANS, or after close, gives back
                // its token and reports a failure for its own type. The running transfer is left
                // untouched.
                if (mState != State.WAIT) {
                    aToken.releaseToken();
                    notifyOnFinishForFailed(aDataType);
                    return;
                }

                requestLiveCheck(aToken, aDataType, aTimeoutType);
            }

        });
    }

    /**
     * リモート側へライブチェックを行います。
     *
     * @param aToken 接続処理の占有トークン
     * @param aDataType データタイプ
     * @param aTimeoutType データ受信タイムアウト種別
     */
    private void requestLiveCheck(final ConnectWatchClient.ConnectionProcessToken aToken, final DataType aDataType, final TimeOutType aTimeoutType) {
        // The listener is registered before notifyOnLiveCheckRequest is called, so a result
        // delivered during or after that call reaches it. It removes itself on the first result.
        // Its other callbacks are empty.
        mGattClientService.addOnExtraBleEventListener(new IOnExtraBleEventListener() {
            @Override
            public void onSetLiveCheckResult(boolean isLiving) {
                Log.d(Log.Tag.OTHER, "ConvoyDataReceiveServer onSetLiveCheckResult() alive=" + isLiving);
                mGattClientService.removeOnExtraBleEventListener(this);
                if (isLiving) {
                    // Type, cleared buffer and token must be set before changeState(TRANS).
                    // requestWriteEnabledCCCD reads mDataType to choose the descriptor and does
                    // nothing when it is null.
                    mDataType = aDataType;
                    mLastReadData = null;
                    mConnectionProcessToken = aToken;
                    final WatchDataManager.WatchDataType notifyDataType = getNotifyDataType(aDataType);
                    if (notifyDataType != null) {
                        mGattClientService.notifyWatchDataTransmitStarted(mConnectWatchClient.getDevice(), notifyDataType);
                    }
                    // Runs only after the descriptors are enabled. It writes START and, unless
                    // TimeOutType.NONE, arms the 5-second timer. The timer action only writes
                    // ABORT or END; the state changes later, when that command is processed.
                    changeState(State.TRANS, new Runnable() {
                        @Override
                        public void run() {
                            // データリクエスト
                            requestWriteWFSDataRequestSP(RemoteCasioWatchFeaturesService.WFS_DRSP_COMMANDS_START_TRANSACTION);
                            if (aTimeoutType != TimeOutType.NONE) {
                                mTimeoutTask = new Runnable() {
                                    @Override
                                    public void run() {
                                        Log.w(Log.Tag.BLUETOOTH, "ConvoyDataReceiveServer trans timeout.");
                                        if (aTimeoutType == TimeOutType.ABORT) {
                                            requestWriteWFSDataRequestSP(RemoteCasioWatchFeaturesService.WFS_DRSP_COMMANDS_ABORT_TRANSACTION);
                                        } else if (aTimeoutType == TimeOutType.END) {
                                            requestWriteWFSDataRequestSP(RemoteCasioWatchFeaturesService.WFS_DRSP_COMMANDS_END_TRANSACTION);
                                        }
                                    }
                                };
                                resetTimeoutTask();
                            }
                        }
                    });
                } else {
                    // 死活確認に失敗したので、転送失敗を通知する
                    aToken.releaseToken();
                    notifyOnFinishForFailed(aDataType);
                }
            }

            @Override
            public void onAppTimeZoneChanged(IOnExtraBleEventListener.ChangeTimeZoneType timeZoneType, CityInfo cityInfo) {

            }

            @Override
            public void onGtsUpdated(boolean aIsUpdated) {

            }

            @Override
            public void onLiveCheckRequest() {

            }

            @Override
            public void onFixedKindsOfConnection(BluetoothDevice aDevice, Calendar aCalendar, int aTimeZoneOffsetInMinute, boolean aDaylightSavingExists) {

            }

            @Override
            public void onUpdateTimeConnectionLogHistory(BluetoothDevice aDevice, List<Calendar> aCalendars, int aTimeZoneOffsetInMinute, boolean aDaylightSavingExists) {

            }

            @Override
            public void onNotificationChanged() {

            }

            @Override
            public void onScheduleTimerScheduleUpdated(BluetoothDevice aDevice, boolean aCanceled) {

            }
        });
        // Triggers the live check; its result arrives in onSetLiveCheckResult above.
        mGattClientService.notifyOnLiveCheckRequest();
    }

    /**
     * Continues a chained transfer without leaving TRANS. The descriptors stay enabled, the token
     * stays held, mLastReadData keeps the earlier type's bytes, and the earlier timeout task is
     * reused.
     */
    private void startNextDataTransfer(final DataType aDataType) {
        Log.d(Log.Tag.BLUETOOTH, "ConvoyDataReceiveServer startNextDataTransfer() prev=" + mDataType + ", next=" + aDataType);
        mDataType = aDataType;

        // データリクエスト
        requestWriteWFSDataRequestSP(RemoteCasioWatchFeaturesService.WFS_DRSP_COMMANDS_START_TRANSACTION);
        resetTimeoutTask();
    }

    /**
     * Cancelling under the same per-device key first means a reschedule restarts the 5-second
     * window rather than adding a second timer.
     */
    final void resetTimeoutTask() {
        cancelTimeoutTask();
        if (mTimeoutTask != null) {
            mGattClientService.schedule(ScheduledTaskService.getType("private/convoy_data_receive", mConnectWatchClient.getDevice()), mTimeoutTask, TRANS_TIMEOUT);
        }
    }

    private void cancelTimeoutTask() {
        mGattClientService.cancel(ScheduledTaskService.getType("private/convoy_data_receive", mConnectWatchClient.getDevice()));
    }

    /**
     * Called by processDataRequestCommand when END arrives with a buffer of the expected size. It
     * appends the bytes, then either chains to the next type or builds the result that matches
     * mDataType.
     */
    private void finishDataTrans(final byte[] aData) {
        byte[] data = aData;
        // Taken at completion, before the state change, and stored in the analytics info objects.
        final long current = TimeCorrectInfo.getInstance().currentTimeMillis();
        // The record is marked successful once the size check has passed, before saving or parsing
        // happens.
        if (mResultInfo != null) {
            mResultInfo.setSequenceResult(WatchDataSequenceResultInfo.SequenceResult.SUCCESS);
            mResultInfo.finishWriteAirData();
            mResultInfo = null;
        }
        // Example for the FISH chain: 100 FISH bytes are kept here. When 40 FISH_SAVE bytes then
        // arrive, mLastReadData becomes a 140-byte array with the FISH bytes first.
        if (mLastReadData == null) {
            mLastReadData = data;
        } else if (data != null) {
            // データの付加
            byte[] newData = Arrays.copyOf(mLastReadData, mLastReadData.length + data.length);
            System.arraycopy(data, 0, newData, mLastReadData.length, data.length);
            mLastReadData = newData;
        }
        if (mDataType != null) {
            final DataType nextDataType = mDataType.getNextReceiveDataType();
            if (nextDataType != null) {
                startNextDataTransfer(nextDataType);
                return;
            }
        }
        // Copied now because the WAIT cleanup nulls mLastReadData before the success callback
        // runs.
        final byte[] completedData = mLastReadData;

        // LAPTIME stays in TRANS while the stopwatch setting is read; onReadWFSSettingForSTW then
        // finishes the transfer.
        if (mDataType == DataType.LAPTIME) {
            requestReadWFSSettingForSTW();
        } else if (mDataType == DataType.SPLIT_SINGLE ||
                mDataType == DataType.SPLIT ||
                mDataType == DataType.LAP_SINGLE ||
                mDataType == DataType.LAP ||
                mDataType == DataType.EXERCISE ||
                mDataType == DataType.EXERCISE_QW5594 ||
                mDataType == DataType.EXERCISE_QW3475 ||
                mDataType == DataType.EXERCISE_QW5602 ||
                mDataType == DataType.ALTITUDE ||
                mDataType == DataType.DIVE ||
                mDataType == DataType.FISH ||
                mDataType == DataType.FISH_SAVE) {
            // Computed before changeState because mDataType is null by the time the callback runs.
            final WatchDataManager.WatchDataType notifyDataType = getNotifyDataType(mDataType);
            changeState(State.WAIT, new Runnable() {
                @Override
                public void run() {
                    // Order inside the callback: write the watch data file, insert the database
                    // row under the device address, report the completed transmission to the
                    // service, then give listeners the file name.
                    String watchDataName = WatchDataManager.saveNewTextData(mGattClientService, completedData, mDeviceType, notifyDataType);
                    CasioLib.getInstance().getDBHelper().insertReceivedWatchDataInfo(mConnectWatchClient.getDevice().getAddress(), notifyDataType, completedData);
                    mGattClientService.notifyWatchDataTransmitCompleted(mConnectWatchClient.getDevice(), notifyDataType, true, false, 0, completedData);
                    if (notifyDataType == WatchDataManager.WatchDataType.SPLIT ||
                            notifyDataType == WatchDataManager.WatchDataType.SPLIT_SINGLE ||
                            notifyDataType == WatchDataManager.WatchDataType.LAP_SINGLE ||
                            notifyDataType == WatchDataManager.WatchDataType.LAP) {
                        notifyOnFinishSplit(watchDataName);
                    } else if (notifyDataType == WatchDataManager.WatchDataType.EXERCISE ||
                            notifyDataType == WatchDataManager.WatchDataType.EXERCISE_QW5594 ||
                            notifyDataType == WatchDataManager.WatchDataType.EXERCISE_QW3475 ||
                            notifyDataType == WatchDataManager.WatchDataType.EXERCISE_QW5602) {
                        notifyOnFinishExercise(watchDataName);
                    } else if (notifyDataType ==  WatchDataManager.WatchDataType.ALTITUDE) {
                        notifyOnFinishAltitude(watchDataName);
                    } else if (notifyDataType ==  WatchDataManager.WatchDataType.DIVE) {
                        notifyOnFinishDive(watchDataName);
                    } else if (notifyDataType == WatchDataManager.WatchDataType.FISH ||
                            mDataType == DataType.FISH_SAVE) {
                        notifyOnFinishFish(watchDataName);
                    }
                }
            });
        } else if (mDataType == DataType.GOOGLE_ANALYTICS_VER_1) {
            changeState(State.WAIT, new Runnable() {
                @Override
                public void run() {
                    notifyOnFinishForGoogleAnalytics(new WatchGoogleAnalyticsInfo.WatchGoogleAnalyticsInfoVer1(current, completedData));
                }
            });
        } else if (mDataType == DataType.GOOGLE_ANALYTICS_VER_2) {
            changeState(State.WAIT, new Runnable() {
                @Override
                public void run() {
                    notifyOnFinishForGoogleAnalytics(new WatchGoogleAnalyticsInfo.WatchGoogleAnalyticsInfoVer2(current, completedData));
                }
            });
        } else if (mDataType == DataType.GOOGLE_ANALYTICS_VER_3) {
            changeState(State.WAIT, new Runnable() {
                @Override
                public void run() {
                    notifyOnFinishForGoogleAnalytics(new WatchGoogleAnalyticsInfo.WatchGoogleAnalyticsInfoVer3(current, completedData));
                }
            });
        } else if (mDataType == DataType.GOOGLE_ANALYTICS_VER_4) {
            changeState(State.WAIT, new Runnable() {
                @Override
                public void run() {
                    notifyOnFinishForGoogleAnalytics(new WatchGoogleAnalyticsInfo.WatchGoogleAnalyticsInfoVer4(current, completedData));
                }
            });
        } else if (mDataType == DataType.GOOGLE_ANALYTICS_VER_5) {
            changeState(State.WAIT, new Runnable() {
                @Override
                public void run() {
                    notifyOnFinishForGoogleAnalytics(new WatchGoogleAnalyticsInfo.WatchGoogleAnalyticsInfoVer5(current, completedData));
                }
            });
        } else if (mDataType == DataType.GOOGLE_ANALYTICS_VER_6) {
            changeState(State.WAIT, new Runnable() {
                @Override
                public void run() {
                    notifyOnFinishForGoogleAnalytics(new WatchGoogleAnalyticsInfo.WatchGoogleAnalyticsInfoVer6(current, completedData));
                }
            });
        } else if (mDataType == DataType.GOOGLE_ANALYTICS_VER_7) {
            changeState(State.WAIT, new Runnable() {
                @Override
                public void run() {
                    notifyOnFinishForGoogleAnalytics(new WatchGoogleAnalyticsInfo.WatchGoogleAnalyticsInfoVer7(current, completedData));
                }
            });
        } else if (mDataType == DataType.GOOGLE_ANALYTICS_VER_8) {
            changeState(State.WAIT, new Runnable() {
                @Override
                public void run() {
                    notifyOnFinishForGoogleAnalytics(new WatchGoogleAnalyticsInfo.WatchGoogleAnalyticsInfoVer8(current, completedData));
                }
            });
        } else if (mDataType == DataType.GOOGLE_ANALYTICS_VER_9) {
            changeState(State.WAIT, new Runnable() {
                @Override
                public void run() {
                    notifyOnFinishForGoogleAnalytics(new WatchGoogleAnalyticsInfo.WatchGoogleAnalyticsInfoVer9(current, completedData));
                }
            });
        } else {
            // Every DataType has a branch above, so this is reached only when mDataType is null.
            failAndChangeState();
        }
    }

    /**
     * Second half of a LAPTIME transfer, run with the setting value read from the watch. The
     * buffer is parsed into a LaptimeInfo; a missing or invalid buffer fails the transfer.
     * Otherwise the read value becomes the length and the stored stopwatch unit preference becomes
     * its unit, then the record is stored and listeners get it with the database result.
     */
    private void onReadWFSSettingForSTW(final int aValue) {
        if (mDataType == DataType.LAPTIME) {
            if (mLastReadData == null) {
                failAndChangeState();
            } else {
                final LaptimeInfo data = new LaptimeInfo(mDeviceType, mLastReadData, true);
                if (data.isInvalid()) {
                    failAndChangeState();
                } else {
                    data.setLength(aValue);
                    data.setLengthUnit(CasioLibPrefs.getStopwatchUnit(mGattClientService));
                    changeState(State.WAIT, new Runnable() {
                        @Override
                        public void run() {
                            boolean saveDB = CasioLib.getInstance().getDBHelper().insertLaptimeInfo(data);
                            notifyOnFinishForLaptime(data, saveDB);
                        }
                    });
                }
            }
        }
    }
    /**
     * Set in the constructor and cleared in close. Each request reads it once into a local and
     * uses that copy throughout.
     */
    private RemoteCasioWatchFeaturesService mWatchFeaturesService = null;            // CasioWatchFeaturesServiceのサービス
    /**
     * Single long-lived listener for DataRequestSP and Convoy value changes; it also owns the
     * receive buffer.
     */
    private final RemoteWatchFeatureServiceListener mWatchFeatureServiceListener = new RemoteWatchFeatureServiceListener();
    /**
     * Writes the descriptors for the current type, enabling or disabling them per aEnable, and
     * runs aCallback when they are done.
     */
    private void requestWriteEnabledCCCD(final boolean aEnable, final Runnable aCallback) {
        Log.d(Log.Tag.BLUETOOTH, "ConvoyDataReceiveServer start requestWriteEnabledCCCD enable=" + aEnable);
        final RemoteCasioWatchFeaturesService service = mWatchFeaturesService;
        if (service == null) {
            Log.d(Log.Tag.BLUETOOTH, "ConvoyDataReceiveServer not found Watch Features Service.");
            onWriteEnabledCCCDFailed(aEnable, aCallback);
            return;
        }
        final DataType dataType = mDataType;
        if (dataType == null) {
            Log.w(Log.Tag.BLUETOOTH, "ConvoyDataReceiver requestWriteEnabledCCCD() dataType is null. enable=" + aEnable);
            return;
        }
        // The timeout handler uses the service looper, so the expiry and the posted GATT results
        // run on one thread and the hasMessages checks decide which came first.
        final Handler handler = new Handler(mServiceHandler.getLooper()) {
            @Override
            public void handleMessage(final Message aMsg) {
                if (aMsg.what == 1) {
                    onWriteEnabledCCCDFailed(aEnable, aCallback);
                }
            }
        };
        handler.sendEmptyMessageDelayed(1, REQUEST_TIMEOUT);
        // For remote-sized types the DataRequestSP CCCD is written first and the Convoy CCCD is
        // written only after it succeeds. aCallback runs after the Convoy CCCD write, or on any
        // failure when disabling. The Convoy CCCD write is the only place this listener removes itself.
        service.addListener(new RemoteCasioWatchFeaturesService.RemoteWatchFeatureServiceListenerBase() {
            // A failure here counts only while the timeout is pending; a result that arrives after
            // the timeout is dropped. On success the message stays pending, so the same 20 seconds
            // also covers the Convoy write that follows.
            @Override
            public void onWriteDataRequestSPCcc(final int aStatus) {
                mServiceHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (aStatus == BluetoothGatt.GATT_SUCCESS) {
                            service.writeEnabledCasioConvoyNotification(aEnable);
                        } else if (handler.hasMessages(1)) {
                            handler.removeMessages(1);
                            onWriteEnabledCCCDFailed(aEnable, aCallback);
                        }
                    }
                });
            }

            // For fixed-size types this is the only descriptor written. The listener is removed
            // even when the timeout already fired, so a late result unregisters it without acting.
            @Override
            public void onWriteConvoyCcc(final int aStatus) {
                service.removeListener(this);
                if (handler.hasMessages(1)) {
                    handler.removeMessages(1);
                    mServiceHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (aStatus == BluetoothGatt.GATT_SUCCESS) {
                                if (aCallback != null) {
                                    aCallback.run();
                                }
                            } else {
                                onWriteEnabledCCCDFailed(aEnable, aCallback);
                            }
                        }
                    });
                }
            }
        });
        if (dataType.isUseRemoteDrsp()) {
            if (dataType.isUseRemoteDrspNotification()) {
                service.writeEnabledCasioDataRequestSPNotification(aEnable);
            } else {
                service.writeEnabledCasioDataRequestSPIndication(aEnable);
            }
        } else {
            service.writeEnabledCasioConvoyNotification(aEnable);
        }
    }

    /**
     * When enabling fails, failAndChangeState moves to WAIT, which writes the disable descriptors
     * in turn. The failure therefore reaches listeners only after that second write finishes,
     * fails or times out.
     */
    private void onWriteEnabledCCCDFailed(final boolean aEnable, final Runnable aCallback) {
        // When disabling, the state is already WAIT, so the WAIT callback runs anyway.
        if (aEnable) {
            failAndChangeState();
        } else if (aCallback != null) {
            aCallback.run();
        }
    }

    /**
     * Writes one DataRequestSP command with the current type's category and fixed size, which is 0
     * for remote-sized types. A failed write or a 20-second timeout fails the transfer; a
     * successful write may also process the command locally.
     */
    final void requestWriteWFSDataRequestSP(final byte aCommands) {
        Log.d(Log.Tag.BLUETOOTH, "ConvoyDataReceiveServer start requestWriteWFSDataRequestSP commands=" + aCommands);
        final RemoteCasioWatchFeaturesService service = mWatchFeaturesService;
        if (service == null) {
            Log.d(Log.Tag.BLUETOOTH, "ConvoyDataReceiveServer not found Watch Features Service.");
            failAndChangeState();
            return;
        }
        final DataType dataType = mDataType;
        if (dataType == null) {
            Log.w(Log.Tag.BLUETOOTH, "ConvoyDataReceiver requestWriteWFSDataRequestSP() dataType is null. commands=" + aCommands);
            return;
        }
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(final Message aMsg) {
                if (aMsg.what == 1) {
                    failAndChangeState();
                }
            }
        };
        handler.sendEmptyMessageDelayed(1, REQUEST_TIMEOUT);
        // This length is what processDataRequestCommand gets on local processing. For remote-sized
        // types it is 0, which does not matter because those types never process their own START
        // locally.
        final int length = dataType.getDataSize();
        service.addListener(new RemoteCasioWatchFeaturesService.RemoteWatchFeatureServiceListenerBase() {
            @Override
            public void onWriteDataRequestSP(final int aStatus) {
                service.removeListener(this);
                if (handler.hasMessages(1)) {
                    handler.removeMessages(1);
                    mServiceHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (aStatus == BluetoothGatt.GATT_SUCCESS) {
                                // Reads the type again after the write; if the transfer was
                                // cleaned up in the meantime it is null and nothing is processed.
                                // Example: an analytics START opens a buffer of the type's fixed
                                // size here, while a remote-sized START is skipped and waits for
                                // onChangedDataRequestSP.
                                final DataType currentDataType = mDataType;
                                if (currentDataType != null && !currentDataType.receiveRemoteDrspIndCommand(aCommands)) {
                                    mWatchFeatureServiceListener.processDataRequestCommand(aCommands, length);
                                }
                            } else {
                                failAndChangeState();
                            }
                        }
                    });
                }
            }
        });
        service.writeCasioDataRequestSP(aCommands, dataType.getDataRequestSPCategory(), length);
    }

    /**
     * Reads the stopwatch setting that a LAPTIME transfer needs to finish, under the same
     * 20-second guard; a failed read or a timeout fails the transfer.
     */
    private void requestReadWFSSettingForSTW() {
        Log.d(Log.Tag.BLUETOOTH, "ConvoyDataReceiveServer start requestReadWFSSettingForSTW");
        final RemoteCasioWatchFeaturesService service = mWatchFeaturesService;
        if (service == null) {
            Log.d(Log.Tag.BLUETOOTH, "ConvoyDataReceiveServer not found Watch Features Service.");
            failAndChangeState();
            return;
        }
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(final Message aMsg) {
                if (aMsg.what == 1) {
                    failAndChangeState();
                }
            }
        };
        handler.sendEmptyMessageDelayed(1, REQUEST_TIMEOUT);
        service.addListener(new RemoteCasioWatchFeaturesService.RemoteWatchFeatureServiceListenerBase() {
            @Override
            public void onReadSettingForSTW(final int aStatus, final int aValue) {
                service.removeListener(this);
                if (handler.hasMessages(1)) {
                    handler.removeMessages(1);
                    mServiceHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (aStatus == BluetoothGatt.GATT_SUCCESS) {
                                onReadWFSSettingForSTW(aValue);
                            } else {
                                failAndChangeState();
                            }
                        }
                    });
                }
            }
        });
        service.readCasioSettingForSTW();
    }
    /**
     * Nothing happens on this configuration event; transfers start only through startDataTransfer.
     */
    @Override
    public void onFinishedConfiguration(ConnectWatchClient.ConnectType aConnectType, int aWfsBlefKindsOfConnection) {
    }
    /**
     * コールバックリスナー
     */
    public static abstract class OnStateChangedListener {
        /**
         * 状態が変化しました。
         *
         * 状態が変化したタイミングで呼ばれます。
         *
         * @param aState 現在の状態
         */
        public void onStateChanged(State aState) {}
        /**
         * ラップタイムデータの転送が完了しました。
         *
         * @param aData ラップタイム。 null の場合は、転送失敗
         * @param aSaveDB アプリDB への登録が成功したかのフラグ
         */
        public void onFinishLaptimeDataTrans(final LaptimeInfo aData, final boolean aSaveDB) {}
        /**
         * Splitデータの転送が完了しました。
         *
         * @param aWatchDataName Watch Dataのファイル名。 null の場合は、転送失敗
         */
        public void onFinishSplitDataTrans(final String aWatchDataName) {}
        /**
         * 運動データの転送が完了しました。
         *
         * @param aWatchDataName Watch Dataのファイル名。 null の場合は、転送失敗
         */
        public void onFinishExerciseDataTrans(final String aWatchDataName) {}
        /**
         * 気圧高度データの転送が完了しました。
         *
         * @param aWatchDataName Watch Dataのファイル名。 null の場合は、転送失敗
         */
        public void onFinishAltitudeDataTrans(final String aWatchDataName) {}
        /**
         * ダイブデータの転送が完了しました。
         *
         * @param aWatchDataName Watch Dataのファイル名。 null の場合は、転送失敗
         */
        public void onFinishDiveDataTrans(final String aWatchDataName) {}
        /**
         * 釣果記録の転送が完了しました。
         *
         * @param aWatchDataName Watch Dataのファイル名。 null の場合は、転送失敗
         */
        public void onFinishFishDataTrans(final String aWatchDataName) {}
        /**
         * Google Analyticsデータの転送が完了しました。
         *
         * @param aData Google Analyticsデータ。 null の場合は、転送失敗
         */
        public void onFinishGoogleAnalyticsDataTrans(final WatchGoogleAnalyticsInfo aData) {}
    }

    /**
     * Owns the receive buffer: mData is allocated on START, filled by Convoy packets, checked and
     * handed off on END, and dropped on END or ABORT. mDataIndex counts received bytes, including
     * bytes that did not fit. mIsCanceled ignores further packets after a cancel value until the
     * next START, END or ABORT.
     */
    private final class RemoteWatchFeatureServiceListener extends RemoteCasioWatchFeaturesService.RemoteWatchFeatureServiceListenerBase {
        private byte[] mData = null;
        private int mDataIndex = 0;
        private boolean mIsCanceled = false;
        /**
         * Acted on only in TRANS with a remote-sized type. The command is processed with the
         * length the watch supplies, which is how those types learn their size.
         */
        @Override
        public void onChangedDataRequestSP(final byte aCommands, final byte aCategories, final int aLength, final int aUnit) {
            mServiceHandler.post(new Runnable() {
                @Override
                public void run() {
                    Log.d(Log.Tag.BLUETOOTH, "ConvoyDataReceiveServer onChangedDataRequestSP() commands=" + aCommands + ", categories=" + aCategories + ", length=" + aLength + ", unit=" + aUnit);
                    final DataType dataType = mDataType;
                    if (mState != State.TRANS || dataType == null || !dataType.isUseRemoteDrsp()) {
                        return;
                    }
                    processDataRequestCommand(aCommands, aLength);
                }
            });
        }

        @Override
        public void onChangedConvoy(final byte[] aValue) {
            mServiceHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mState == State.TRANS) {
                        // A two-byte value of 3 then 0 is treated as a cancel from the watch.
                        // ABORT is written at most once and not after the buffer has completed,
                        // and the timer is stopped either way.
                        if (isCanceled(aValue)) {
                            Log.d(Log.Tag.BLUETOOTH, "ConvoyDataReceiveServer receive canceled. value=" + CasioLibUtil.toHaxString(aValue));
                            if (!isFinished()  &&  !mIsCanceled) {
                                mIsCanceled = true;
                                requestWriteWFSDataRequestSP(RemoteCasioWatchFeaturesService.WFS_DRSP_COMMANDS_ABORT_TRANSACTION);
                            }
                            cancelTimeoutTask();
                        } else if (!mIsCanceled) {
                            Log.d(Log.Tag.BLUETOOTH, "ConvoyDataReceiveServer add data. size=" + (aValue == null ? 0 : aValue.length) );
                            addData(aValue);
                            DataType dataType = mDataType;
                            if (dataType != null) {
                                // On the completing packet the timer stops. Fixed-size types, and
                                // remote-sized types on devices with isUseAllFeatures, then write
                                // END themselves, and processDataRequestCommand handles it once
                                // the write succeeds; LAPTIME is the exception, as it never
                                // processes its own commands. Other remote-sized types wait for
                                // the watch's END message.
                                if (isFinished()) {
                                    cancelTimeoutTask();
                                    if (!dataType.isUseRemoteDrsp() || mDeviceType.isUseAllFeatures()) {
                                        requestWriteWFSDataRequestSP(RemoteCasioWatchFeaturesService.WFS_DRSP_COMMANDS_END_TRANSACTION);
                                    }
                                } else if (dataType.isExtendTimeout()) {
                                    resetTimeoutTask();
                                }
                            }
                        }
                    }
                }
            });
        }

        private boolean isCanceled(byte[] aData) {
            return aData != null && aData.length == 2 && aData[0] == 3 && aData[1] == 0;
        }

        /**
         * Returns false before any START has allocated a buffer, and otherwise applies the same
         * two accepted lengths as the END check.
         */
        private boolean isFinished() {
            final DataType dataType = mDataType;
            if (dataType == null  ||  mData == null) {
                return false;
            }
            return mData.length == mDataIndex  ||  dataType.getAllowDataSize() == mDataIndex;
        }

        /**
         * Public so that requestWriteWFSDataRequestSP can send this side's own commands through
         * the same path as the watch's.
         */
        public void processDataRequestCommand(final byte aCommands, final int aLength) {
            final DataType dataType = mDataType;
            if (dataType != null) {
                if (aCommands == RemoteCasioWatchFeaturesService.WFS_DRSP_COMMANDS_START_TRANSACTION) {
                    mDataIndex = 0;
                    mIsCanceled = false;
                    if (dataType.isUseDataSizeOnReceiveData()) {
                        // An empty array marks the size as not yet known; addData replaces it once
                        // a packet carrying the header arrives.
                        mData = new byte[0];
                    } else {
                        // Example: the watch announces 300 bytes for a type with no second length
                        // (-1), giving a 300-byte buffer. A fixed type of size 242 with second
                        // length 241 gets 242 bytes.
                        mData = new byte[Math.max(aLength, dataType.getAllowDataSize())];
                        // Nothing to receive, so END is written right away. For types that process
                        // their own END, the transfer then finishes with an empty buffer once the
                        // write succeeds.
                        if (mData.length == 0) {
                            Log.d(Log.Tag.BLUETOOTH, "ConvoyDataReceiveServer end data transfer, because data length is 0.");
                            requestWriteWFSDataRequestSP(RemoteCasioWatchFeaturesService.WFS_DRSP_COMMANDS_END_TRANSACTION);
                        }
                    }
                    // A new record is created per START, so a chained FISH_SAVE gets its own
                    // record after the FISH record was finished in finishDataTrans.
                    if (dataType.isSendFirebase()) {
                        mResultInfo = new WatchDataSequenceResultInfo(mGattClientService, mDeviceType);
                        mResultInfo.startWriteAirData(dataType.getDataRequestSPCategory());
                        mGattClientService.getAnalyticsServer().setAirDataSequenceResultInfo(mConnectWatchClient.getDevice(), mResultInfo);
                    }
                } else if (aCommands == RemoteCasioWatchFeaturesService.WFS_DRSP_COMMANDS_END_TRANSACTION) {
                    if (mData == null) {
                        Log.w(Log.Tag.BLUETOOTH, "ConvoyDataReceiveServer No Data!!!");
                        failAndChangeState();
                    } else {
                        // Mirrors isFinished: a 300-byte buffer with 300 bytes received passes,
                        // while 299 or 301 fails. An overrun transfer fails here because
                        // mDataIndex kept counting past the buffer.
                        if (mData.length != mDataIndex  &&   dataType.getAllowDataSize() != mDataIndex) {
                            Log.w(Log.Tag.BLUETOOTH, "ConvoyDataReceiveServer Data size dose not match!!! Expect data size " + mData.length + ", but it's " + mDataIndex + ".");
                            failAndChangeState();
                        } else {
                            Log.d(Log.Tag.BLUETOOTH, "ConvoyDataReceiveServer finish data transfer. size=" + mData.length);
                            log(mData);
                            finishDataTrans(mData);
                        }
                    }
                    // Buffer state is reset after every END, whether it succeeded or failed.
                    mData = null;
                    mDataIndex = 0;
                    mIsCanceled = false;
                } else if (aCommands == RemoteCasioWatchFeaturesService.WFS_DRSP_COMMANDS_ABORT_TRANSACTION) {
                    Log.w(Log.Tag.BLUETOOTH, "ConvoyDataReceiveServer Abort transaction!!!");
                    // The ABORT mark survives, because notifyOnFinishForFailed later finishes the
                    // record without overwriting its result.
                    if (mResultInfo != null) {
                        mResultInfo.setSequenceResult(WatchDataSequenceResultInfo.SequenceResult.ABORT);
                    }
                    failAndChangeState();
                    mData = null;
                    mDataIndex = 0;
                    mIsCanceled = false;
                }
            }
        }

        private void addData(final byte[] aData) {
            DataType dataType = mDataType;
            // Header-sized types invert every bit of each byte in place, which changes the
            // caller's array, before any other step.
            if (dataType != null && dataType.isUseDataSizeOnReceiveData()) {
                final int len = aData.length;
                // 各バイトをビット反転する
                for (int n = 0; n < len; ++n) {
                    aData[n] ^= 0xffffffff;
                }
                if (mData != null && mData.length == 0) {
                    if (aData.length < 2) {
                        Log.w(Log.Tag.BLUETOOTH, "ConvoyDataReceiveServer Invalid receive data on UseDataSizeOnReceiveData!!! data=" + CasioLibUtil.toHaxString(aData));
                    } else {
                        // 先頭2バイト(リトルエンディアン)をデータサイズとして使用する
                        final int size = (aData[0] & 0xff) | ((aData[1] & 0xff) << 8);
                        mData = new byte[size + 2];
                    }
                }
            }
            if (mData == null) {
                Log.w(Log.Tag.BLUETOOTH, "Not Start Transaction!!!");
            } else if (mDataIndex + aData.length > mData.length) {
                Log.w(Log.Tag.BLUETOOTH, "ConvoyDataReceiveServer Out of Data!!! Expect data size " + mData.length + ", but it's " + mDataIndex + aData.length + ".");
                mDataIndex += aData.length;
            } else {
                System.arraycopy(aData, 0, mData, mDataIndex, aData.length);
                mDataIndex += aData.length;
            }
        }

        /**
         * Logs the buffer as space-separated two-digit hex bytes; for example, bytes 0x0a and 0xff
         * log as DATA [0a ff].
         */
        private void log(final byte[] aData) {
            final StringBuilder sb = new StringBuilder();
            sb.append("DATA [");
            boolean first = true;
            for (byte value : aData) {
                if (!first) {
                    sb.append(" ");
                }
                final int intValue = value & 0xff;
                if (intValue < 0x10) {
                    sb.append(0);
                }
                sb.append(Integer.toHexString(intValue));
                first = false;
            }
            sb.append("]");
            Log.d(Log.Tag.OTHER, sb.toString());
        }
    }
}
