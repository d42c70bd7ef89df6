package com.dradania.casiolib.ble.client;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import com.dradania.casiolib.airdata.AirData;
import com.dradania.casiolib.application.WatchInfo;
import com.dradania.casiolib.gts.TimeCorrectInfo;
import com.dradania.casiolib.util.CasioLibPrefs;
import com.dradania.casiolib.util.CasioLibUtil;
import com.dradania.casiolib.util.Log;

/**
 * Drives writing one air-data item to a watch over GATT. The watch's notifications and requests
 * arrive as messages to the current handler.
 */
public class BleConfigurationAirDataSequence {

    private final CasioLibUtil.DeviceType mDeviceType;

    private final GattClientService mGattClientService;
    private final WatchInfo mWatchInfo;
    private final WatchDataSequenceResultInfo mResultInfo;

    private static final long WAIT_WATCH_TIMEOUT_TIME;
    private static final long WAIT_WATCH_TIMEOUT_TIME_FOR_CONFIRMATION_SECTOR_END;
    private static final long USER_REQUEST_TIMEOUT_TIME;

    /**
     * Replaced per write, and by the watch-setting read. Volatile so that a replacement is seen
     * across threads.
     */
    private volatile Handler mCurrentHandler = null;

    private volatile Looper mHandlerThreadLooper;

    private WatchFeatureServiceListener mWatchFeatureServiceListener = new WatchFeatureServiceListener();

    /**
     * Input for one write. mTotalDataLength is the full size, from which the bytes already stored
     * on the watch are subtracted.
     */
    private static class WriteDataInfo {
        public WriteAirDataType mDataType;
        public byte[] mData;
        public byte[] mVersionInformation;
        public long mTotalDataLength;
        public int mAcceptor1;
        public int mAcceptor2;
    }

    /**
     * COMPLETED is set only after the last transaction (102). CANCEL_NORMAL is set by 998 and
     * CANCEL_ABNORMAL by 110 or 999.
     */
    private enum WriteState {
        WRITING,
        COMPLETED,
        CANCEL_NORMAL,
        CANCEL_ABNORMAL,
    }

    private interface IOnWriteCallback {
        void onWrite(WriteState aState);
    }

    /**
     * Runs one write as a message-driven state machine on mHandlerThreadLooper. Each write
     * replaces mCurrentHandler. aCallback is called once, from message 4 or from the third
     * abnormal interrupt.
     */
    private void writeData(final WriteDataInfo aWriteDataInfo, final IOnWriteCallback aCallback) {
        final int writeConvoyDataInterval = CasioLibPrefs.getAirDataWriteConvoyDataInterval(mGattClientService);
        Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - writeData(). dataType=" + aWriteDataInfo.mDataType +
                ", writeConvoyDataInterval=" + writeConvoyDataInterval);

        // The watch-soft types are recorded under category 12. Every other type is recorded under
        // its own data-request categories.
        mResultInfo.startWriteAirData((aWriteDataInfo.mDataType == WriteAirDataType.WATCH_SOFT ||
                aWriteDataInfo.mDataType == WriteAirDataType.SOTB_WATCH_SOFT) ?
                (byte) 12 : aWriteDataInfo.mDataType.getDrspCategories());

        // The listener is limited to this type's categories, so only responses for this write
        // reach the handler.
        mWatchFeatureServiceListener.setTargetDataRequestSPCategories(aWriteDataInfo.mDataType.getDrspCategories());

        mCurrentHandler = new Handler(mHandlerThreadLooper) {
            private final WriteData mWriteData = new WriteData(aWriteDataInfo.mData);
            private boolean mCancelRequest = false;
            private boolean mClose = false;
            private WriteState mWriteState = WriteState.WRITING;
            // True between a sector restart (104) and the next transaction restart (10 or 101).
            private boolean mWaitWriteConvoyForRestartTransaction = false;
            private int mInterruptAbnormalCount = 0;

            @Override
            public void handleMessage(Message msg) {

                // Once closed, every later message is ignored. Posted runnables are never removed,
                // so each one checks mClose itself before writing.
                if (mClose) return;

                final Object msgObj = msg.obj;
                final RemoteCasioWatchFeaturesService.ConvoyData convoyData;

                switch (msg.what) {
                    case 3:
                        requestWriteConvoyCcc(true);
                        break;

                    case 4: {
                        // Sequence finished
                        mClose = true;

                        // On completion, progress is forced to 100. Otherwise the bytes actually
                        // written are reported, with the flag set to true.
                        if (mWriteState == WriteState.COMPLETED) {
                            notifyAirDataProgress(aWriteDataInfo.mDataType.getGlobalType(), 100, false);
                        } else {
                            notifyAirDataProgress(aWriteDataInfo.mDataType.getGlobalType(),
                                    mWriteData.getWriteFinishedDataSize(), mWriteData.getWriteAllDataSize(), true);
                        }

                        if (mWriteState == WriteState.COMPLETED) {
                            Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - notifyAirDataUpdateCompleted() success");
                            mGattClientService.notifyAirDataUpdateCompleted(mWatchInfo.getDevice(), aWriteDataInfo.mDataType.getGlobalType(), true);
                        } else if (mWriteState == WriteState.CANCEL_ABNORMAL) {
                            Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - notifyAirDataUpdateCompleted() failed");
                            mGattClientService.notifyAirDataUpdateCompleted(mWatchInfo.getDevice(), aWriteDataInfo.mDataType.getGlobalType(), false);
                        } else if (mWriteState == WriteState.CANCEL_NORMAL) {
                            // A normal cancel that the user did not request sends no notification.
                            // The sequence result below marks it as ABORT.
                            if (mCancelRequest) {
                                Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - notifyAirDataCannotUpdated() user_canceled");
                            }
                        }

                        // WatchDataSequenceResultInfo
                        if (mWriteState == WriteState.COMPLETED) {
                            mResultInfo.setSequenceResult(WatchDataSequenceResultInfo.SequenceResult.SUCCESS);
                        } else if (mWriteState == WriteState.CANCEL_NORMAL) {
                            mResultInfo.setSequenceResult(mCancelRequest
                                    ? WatchDataSequenceResultInfo.SequenceResult.USER_STOP
                                    : WatchDataSequenceResultInfo.SequenceResult.ABORT);
                        }
                        // Result bookkeeping is finished before the callback, so the callback sees
                        // the final result.
                        mResultInfo.finishWriteAirData();

                        // Notify write state
                        aCallback.onWrite(mWriteState);
                        break;
                    }

                    case 5:
                        requestWriteDataRequestSP((byte) 0, aWriteDataInfo.mDataType.getDrspCategories());
                        // Arms the watchdog. If the watch does not answer in time, message 998
                        // stops the write normally.
                        sendEmptyMessageDelayed(998, WAIT_WATCH_TIMEOUT_TIME);
                        break;

                    case 6:
                        requestWriteDataRequestSPCcc(false);
                        break;

                    case 8:
                        requestWriteConvoyCcc(false);
                        break;

                    case 16:
                        requestWriteDataRequestSP((byte) 3, aWriteDataInfo.mDataType.mDrspCategories);
                        break;

                    // Write next convoy data after the configured interval
                    case 18: {

                        final byte[] writeConvoyData;

                        // While a sector restart is pending (set by 104), paced writes stop until
                        // message 10 or 101 clears the flag and restarts the transaction.
                        if (mWaitWriteConvoyForRestartTransaction) {
                            Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - handleMessage() wait write convoy for restart transaction.");
                            return;
                        }

                        writeConvoyData = mWriteData.getWriteDataInMtu();

                        // Chunks are paced by the interval from preferences. Each one is sent only
                        // after that delay, not at once.
                        if (writeConvoyData != null) {
                            postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (mClose) return;
                                    requestWriteConvoy(RemoteCasioWatchFeaturesService.ConvoyData.createFromAirData(writeConvoyData));
                                }
                            }, writeConvoyDataInterval);
                            break;
                        }

                        // A null chunk means the current transaction is used up. Restart it, and
                        // if there is still nothing to send, all data has gone out and only the
                        // watch's confirmation is awaited, using the longer timeout.
                        mWriteData.onRestartTransaction();

                        final byte[] nextWriteConvoyData = mWriteData.getWriteDataInMtu();

                        if (nextWriteConvoyData == null) {
                            sendEmptyMessageDelayed(998, WAIT_WATCH_TIMEOUT_TIME_FOR_CONFIRMATION_SECTOR_END);
                            break;
                        }

                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mClose) return;

                                Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - handleMessage() restart transaction for no notification.");
                                requestWriteConvoy(RemoteCasioWatchFeaturesService.ConvoyData.createFromAirData(nextWriteConvoyData));
                            }
                        }, writeConvoyDataInterval);
                        break;
                    }

                    case 10: {
                        final byte[] writeConvoyData;

                        mWaitWriteConvoyForRestartTransaction = false;
                        mWriteData.onRestartTransaction();

                        writeConvoyData = mWriteData.getWriteDataInMtu();
                        // A restart with nothing to send cannot go on, so it is an abnormal
                        // interrupt.
                        if (writeConvoyData == null) {
                            Log.w(Log.Tag.BLUETOOTH, "AirDataSequence - handleMessage() restart sector data is null.");
                            sendEmptyMessage(999);
                            break;
                        }
                        Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - handleMessage() restart sector data for no notification.");
                        requestWriteConvoy(RemoteCasioWatchFeaturesService.ConvoyData.createFromAirData(writeConvoyData));
                        break;
                    }

                    case 11: {
                        final byte[] writeConvoyData;

                        // Each watch response that is expected in time removes the pending 998
                        // watchdog before deciding what to do next.
                        removeMessages(998);

                        if (mCancelRequest) {
                            Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - handleMessage() Canceled from user request.");
                            sendEmptyMessage(998);
                            break;
                        }

                        // With more sector data, the next transaction starts at once. Otherwise
                        // the watchdog is armed again until the watch reports the next step.
                        if (mWriteData.hasSectorData()) {
                            mWriteData.onRestartTransaction();

                            writeConvoyData = mWriteData.getWriteDataInMtu();
                            if (writeConvoyData == null) {
                                Log.w(Log.Tag.BLUETOOTH, "AirDataSequence - handleMessage() next sector data is null.");
                                sendEmptyMessage(999);
                                break;
                            }
                            Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - handleMessage() next sector data for no notification.");
                            requestWriteConvoy(RemoteCasioWatchFeaturesService.ConvoyData.createFromAirData(writeConvoyData));
                        } else {
                            sendEmptyMessageDelayed(998, WAIT_WATCH_TIMEOUT_TIME);
                        }
                        break;
                    }

                    case 12:
                    case 13:
                        removeMessages(998);
                        break;

                    case 100: {
                        final byte[] writeConvoyData;

                        mWriteData.onStartTransaction();

                        writeConvoyData = mWriteData.getWriteDataInMtu();
                        // The first transaction must produce data. An empty one is an abnormal
                        // interrupt.
                        if (writeConvoyData == null) {
                            Log.w(Log.Tag.BLUETOOTH, "AirDataSequence - handleMessage() onStartTransaction data is null.");
                            sendEmptyMessage(999);
                            break;
                        }
                        requestWriteConvoy(RemoteCasioWatchFeaturesService.ConvoyData.createFromAirData(writeConvoyData));
                        break;
                    }

                    case 101: {
                        final byte[] writeConvoyData;

                        mWaitWriteConvoyForRestartTransaction = false;
                        mWriteData.onRestartTransaction();

                        writeConvoyData = mWriteData.getWriteDataInMtu();
                        if (writeConvoyData == null) {
                            Log.w(Log.Tag.BLUETOOTH, "AirDataSequence - handleMessage() onRestartTransaction data is null.");
                            sendEmptyMessage(999);
                            break;
                        }
                        requestWriteConvoy(RemoteCasioWatchFeaturesService.ConvoyData.createFromAirData(writeConvoyData));
                        break;
                    }

                    case 102: {
                        // Only the watch-soft types read the watch setting after the last
                        // transaction. Every other type is complete at this point and disables
                        // convoy notifications.
                        if (aWriteDataInfo.mDataType != WriteAirDataType.WATCH_SOFT &&
                                aWriteDataInfo.mDataType != WriteAirDataType.SOTB_WATCH_SOFT) {
                            mWriteState = WriteState.COMPLETED;
                            requestWriteConvoyCcc(false);
                            break;
                        }

                        // Inside the anonymous callback, "this" would be the callback, so the
                        // handler is captured here. If readWatchSetting fails, the handler and
                        // listener categories it may have replaced are put back before the
                        // abnormal interrupt.
                        final Handler handler = this;

                        // Read parameter of watch
                        readWatchSetting(new IOnWriteCallback() {
                            @Override
                            public void onWrite(WriteState aState) {
                                if (aState != WriteState.COMPLETED) {
                                    mWatchFeatureServiceListener.setTargetDataRequestSPCategories(aWriteDataInfo.mDataType.getDrspCategories());
                                    mCurrentHandler = handler;

                                    Log.w(Log.Tag.BLUETOOTH, "AirDataSequence - handleMessage() readWatchSetting is failed.");
                                    sendEmptyMessage(999);
                                }
                            }
                        });
                        break;
                    }

                    case 103: {
                        final byte[] writeConvoyData;

                        // WriteData decides whether a repeat is allowed. A refusal is an abnormal
                        // interrupt.
                        if (!mWriteData.onRequestForSameData()) {
                            Log.w(Log.Tag.BLUETOOTH, "AirDataSequence - handleMessage() onRequestForSameData is not allow.");
                            sendEmptyMessage(999);
                            break;
                        }

                        writeConvoyData = mWriteData.getWriteDataInMtu();
                        if (writeConvoyData == null) {
                            Log.w(Log.Tag.BLUETOOTH, "AirDataSequence - handleMessage() onRequestForSameData data is null.");
                            sendEmptyMessage(999);
                            break;
                        }
                        requestWriteConvoy(RemoteCasioWatchFeaturesService.ConvoyData.createFromAirData(writeConvoyData));
                        break;
                    }

                    case 104:
                        // Restarts are counted even when WriteData refuses them.
                        mResultInfo.incrementRestartSectorCount();
                        if (!mWriteData.onRestartSector()) {
                            Log.w(Log.Tag.BLUETOOTH, "AirDataSequence - handleMessage() onRestartSector is not allow.");
                            sendEmptyMessage(999);
                            break;
                        }

                        // Set before the delayed request so that case 18 stops sending chunks from
                        // the sector being restarted.
                        mWaitWriteConvoyForRestartTransaction = true;

                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mClose) return;
                                requestWriteDataRequestSP((byte) 6, aWriteDataInfo.mDataType.mDrspCategories);
                            }
                        }, 1000L);
                        break;

                    case 105: {
                        removeMessages(998);

                        // On a sector end, progress is reported and request 7 is sent. Otherwise
                        // request 8 is sent.
                        final boolean onSectorEnd = mWriteData.onSectorEnd();
                        requestWriteDataRequestSP((byte) (onSectorEnd ? 7 : 8), aWriteDataInfo.mDataType.mDrspCategories);
                        if (onSectorEnd) {
                            notifyAirDataProgress(aWriteDataInfo.mDataType.getGlobalType(),
                                    mWriteData.getWriteFinishedDataSize(), mWriteData.getWriteAllDataSize(), false);
                        }
                        break;
                    }

                    case 106:
                        removeMessages(998);

                        // A failed check of all the data ends the write abnormally.
                        if (mWriteData.onConfirmationAllData()) {
                            requestWriteDataRequestSP((byte) 9, aWriteDataInfo.mDataType.mDrspCategories);
                        } else {
                            Log.w(Log.Tag.BLUETOOTH, "AirDataSequence - handleMessage() onConfirmationAllData is failed.");
                            sendEmptyMessage(999);
                        }
                        break;

                    case 107: {
                        removeMessages(998);

                        if (msgObj instanceof RemoteCasioWatchFeaturesService.ConvoyData) {
                            convoyData = (RemoteCasioWatchFeaturesService.ConvoyData)msgObj;
                        } else {
                            convoyData = null;
                        }

                        if (convoyData == null || convoyData.getKindOfData() != 0) {
                            Log.w(Log.Tag.BLUETOOTH, "AirDataSequence - handleMessage() invalid start state data.");
                            sendEmptyMessage(999);
                            break;
                        }
                        mResultInfo.setStartStateReason(convoyData.getStartReason());

                        // A nonzero start state means the watch refuses the update. The refusal
                        // ends with a normal interrupt, and the app is told either always (per
                        // device type) or, for reasons 1 and 2, at most once per GTS day.
                        if (convoyData.getStartState() != 0) {
                            final byte startReason = convoyData.getStartReason();

                            if (mDeviceType.isAlwaysNotifyAirDataStartReason()) {
                                Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - notifyAirDataCannotUpdated() reason=" + startReason);
                                mGattClientService.notifyAirDataCannotUpdated(mWatchInfo.getDevice(),
                                        aWriteDataInfo.mDataType.getGlobalType(), startReason);
                            } else if (startReason == 1 || startReason == 2) {
                                final WatchInfo.TimeDataType timerType = WatchInfo.TimeDataType.NOTIFY_RECONNECT_ON_AIR_DATA_FOR_APP;
                                final boolean isToday = CasioLibUtil.isTodayOnGtsTime(mWatchInfo.getTime(timerType));
                                Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - notifyAirDataCannotUpdated() reason=" + startReason +
                                        ", isToday=" + isToday);

                                // The notification time is stored before notifying, so a repeated
                                // refusal on the same day stays silent.
                                if (!isToday) {
                                    mWatchInfo.setTime(timerType, TimeCorrectInfo.getInstance().currentTimeMillis());
                                    mGattClientService.notifyAirDataCannotUpdated(mWatchInfo.getDevice(),
                                            aWriteDataInfo.mDataType.getGlobalType(), startReason);
                                }
                            }
                            sendEmptyMessage(998);
                            break;
                        }

                        // DST info is written without asking the user. Every other type waits for
                        // the user's answer, bounded by USER_REQUEST_TIMEOUT_TIME.
                        if (aWriteDataInfo.mDataType == WriteAirDataType.DST_INFO) {
                            notifyAirDataProgress(aWriteDataInfo.mDataType.getGlobalType(), 0, false);

                            requestWriteVersionInformation(aWriteDataInfo.mVersionInformation);
                            sendEmptyMessageDelayed(998, WAIT_WATCH_TIMEOUT_TIME);
                            break;
                        }

                        Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - notifyAirDataUpdateAsked()");
                        mGattClientService.notifyAirDataUpdateAsked(mWatchInfo.getDevice(), aWriteDataInfo.mDataType.getGlobalType());
                        sendEmptyMessageDelayed(112, USER_REQUEST_TIMEOUT_TIME);
                        break;
                    }

                    case 108:
                    case 109: {
                        removeMessages(998);

                        int mtuSize;
                        long dataSizeOf1Sector;
                        long offsetSector;
                        byte areaNumber;

                        if (msgObj instanceof RemoteCasioWatchFeaturesService.ConvoyData) {
                            convoyData = (RemoteCasioWatchFeaturesService.ConvoyData)msgObj;
                        } else {
                            convoyData = null;
                        }

                        if (convoyData == null ||
                                !(convoyData.getKindOfData() == 2 ||
                                convoyData.getKindOfData() == 6)) {
                            Log.w(Log.Tag.BLUETOOTH, "AirDataSequence - handleMessage() invalid current parameter data.");
                            sendEmptyMessage(999);
                            break;
                        }

                        mtuSize = convoyData.getCurrentParameterMtuSize();
                        dataSizeOf1Sector = convoyData.getCurrentParameterDataSizeOf1Sector();
                        offsetSector = convoyData.getCurrentParameterOffsetSector();
                        areaNumber = convoyData.getCurrentParameterAreaNumber();

                        // A zero MTU would give no usable chunk size. A sector size of zero is
                        // still accepted here.
                        if (mtuSize <= 0 || dataSizeOf1Sector < 0) {
                            Log.w(Log.Tag.BLUETOOTH, "AirDataSequence - handleMessage() invalid current parameter data.");
                            sendEmptyMessage(999);
                            break;
                        }
                        Log.d(Log.Tag.BLUETOOTH,
                                "AirDataSequence - handleMessage() current parameter data. mtuSize=" + mtuSize +
                                        ", dataSizeOf1Sector=" + dataSizeOf1Sector +
                                        ", offsetSector=" + offsetSector +
                                        ", areaNumber=" + areaNumber);

                        // These two types replace the data with a set chosen by the area number
                        // the watch reports. This must happen before the current parameter is
                        // applied.
                        if (aWriteDataInfo.mDataType == WriteAirDataType.SONY_FIRM) {
                            final byte[] firmData = loadSonyFirmData(areaNumber);
                            if (firmData == null) {
                                Log.w(Log.Tag.BLUETOOTH, "AirDataSequence - handleMessage() load sony firm data failed.");
                                sendEmptyMessage(999);
                                break;
                            }
                            mWriteData.setData(firmData);
                        } else if (aWriteDataInfo.mDataType == WriteAirDataType.SOTB_WATCH_SOFT) {
                            final byte[] sotbSoftData = loadSotbWatchSoftData(areaNumber);
                            if (sotbSoftData == null) {
                                Log.w(Log.Tag.BLUETOOTH, "AirDataSequence - handleMessage() load sotb watch soft data failed.");
                                sendEmptyMessage(999);
                                break;
                            }
                            mWriteData.setData(sotbSoftData);
                        }

                        mResultInfo.setMtuSize(mtuSize);
                        // Kind 2 uses the plain parameter set. Kind 6 also carries the size used
                        // for the CRC calculation.
                        if (convoyData.getKindOfData() == 2) {
                            mWriteData.setCurrentParameter(mtuSize, dataSizeOf1Sector, offsetSector);
                        } else {
                            mWriteData.setCurrentParameter2(mtuSize, dataSizeOf1Sector, offsetSector, convoyData.getCurrentParameter2DataSizeForCrcCalc());
                        }

                        // Bytes still to send after the sectors the watch already holds. For
                        // example, total 100000, sector size 4096 and offset 10 give 100000 -
                        // 40960 = 59040. Zero or less means nothing is left to write, which is
                        // treated as abnormal.
                        long writeDataSize = aWriteDataInfo.mTotalDataLength - (dataSizeOf1Sector * offsetSector);
                        if (writeDataSize <= 0) {
                            Log.w(Log.Tag.BLUETOOTH, "AirDataSequence - handleMessage() writeDataSize <= 0. size=" + writeDataSize);
                            sendEmptyMessage(999);
                            break;
                        }
                        requestWriteConvoy(RemoteCasioWatchFeaturesService.ConvoyData.createFromAirDataInformation(aWriteDataInfo.mTotalDataLength,
                                writeDataSize, aWriteDataInfo.mAcceptor1, aWriteDataInfo.mAcceptor2, aWriteDataInfo.mDataType.getTimeoutMinute()));
                        break;
                    }

                    case 110:
                        convoyData = msgObj instanceof RemoteCasioWatchFeaturesService.ConvoyData ? (RemoteCasioWatchFeaturesService.ConvoyData)msgObj : null;

                        // ABORT is recorded here because message 4 sets no sequence result for
                        // CANCEL_ABNORMAL. The state becomes abnormal whatever fail data arrived.
                        if (convoyData != null && convoyData.getKindOfData() == 3) {
                            if (convoyData.isFailReasonNoIssue()) {
                                mResultInfo.setSequenceResult(WatchDataSequenceResultInfo.SequenceResult.ABORT);
                            }
                        }
                        // anyway write abnormal
                        mWriteState = WriteState.CANCEL_ABNORMAL;
                        requestWriteDataRequestSP((byte) 3, aWriteDataInfo.mDataType.mDrspCategories);
                        break;

                    case 111:
                        requestWriteConvoy(RemoteCasioWatchFeaturesService.ConvoyData.createFromConnectionParameterForAndroid(6000));
                        break;

                    // No answer from the user in time
                    case 112:
                        // -1 marks the user-request timeout, as opposed to a start reason from the
                        // watch.
                        Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - notifyAirDataCannotUpdated() user_request_timeout");
                        mGattClientService.notifyAirDataCannotUpdated(mWatchInfo.getDevice(),
                                aWriteDataInfo.mDataType.getGlobalType(), -1);
                        sendEmptyMessage(998);
                        break;

                    case 113: {
                        // A user answer only counts while the user-request timeout (112) is still
                        // queued. This drops answers that arrive late or twice, and an answer for
                        // another data type leaves that timeout removed without acting on it.
                        if (!hasMessages(112)) return;
                        removeMessages(112);

                        final AirData.Type airDataType = msgObj instanceof AirData.Type ? (AirData.Type)msgObj : null;
                        if (aWriteDataInfo.mDataType.getGlobalType() != airDataType) return;

                        notifyAirDataProgress(aWriteDataInfo.mDataType.getGlobalType(), 0, false);
                        requestWriteVersionInformation(aWriteDataInfo.mVersionInformation);
                        sendEmptyMessageDelayed(998, WAIT_WATCH_TIMEOUT_TIME);
                        break;
                    }

                    case 114: {
                        if (!hasMessages(112)) return;
                        removeMessages(112);

                        final AirData.Type airDataType = msgObj instanceof AirData.Type ? (AirData.Type)msgObj : null;
                        if (aWriteDataInfo.mDataType.getGlobalType() != airDataType) return;

                        mResultInfo.setSequenceResult(WatchDataSequenceResultInfo.SequenceResult.USER_CANCEL);
                        sendEmptyMessage(998);
                        break;
                    }

                    case 115: {
                        final AirData.Type airDataType = msgObj instanceof AirData.Type ? (AirData.Type)msgObj : null;
                        if (aWriteDataInfo.mDataType.getGlobalType() != airDataType) return;

                        // Only a flag is set here. The cancel takes effect at the next message 11,
                        // which turns it into a normal interrupt.
                        mCancelRequest = true;
                        break;
                    }

                    case 999:

                        mInterruptAbnormalCount++;

                        Log.w(Log.Tag.BLUETOOTH, "AirDataSequence - handleMessage() interrupt abnormal. count=" + mInterruptAbnormalCount);

                        // prevent infinite loop
                        if (mInterruptAbnormalCount >= 3) {
                            mClose = true;

                            // WatchDataSequenceResultInfo
                            mResultInfo.finishWriteAirData();

                            // Notify write state
                            aCallback.onWrite(WriteState.CANCEL_ABNORMAL);
                            return;
                        }

                        if (mWriteState == WriteState.CANCEL_ABNORMAL) {
                            Log.w(Log.Tag.BLUETOOTH,
                                    "AirDataSequence - on interrupted abnormal more than once. waiting...");
                            // Sleeping here blocks this handler's looper for 3 seconds, so every
                            // queued message and posted runnable waits too. It only happens when
                            // an abnormal stop is already under way, which gives the watch time
                            // before the fail reason is written again.
                            SystemClock.sleep(3000);
                        }

                        mWriteState = WriteState.CANCEL_ABNORMAL;
                        // false marks an abnormal fail reason. Message 998 writes true for a
                        // normal one.
                        requestWriteConvoy(RemoteCasioWatchFeaturesService.ConvoyData.createFromFailReason(false));
                        break;

                    case 998:

                        Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - handleMessage() interrupt normal.");
                        // A normal interrupt tells the watch to stop. The sequence then continues
                        // until message 4.
                        mWriteState = WriteState.CANCEL_NORMAL;
                        requestWriteConvoy(RemoteCasioWatchFeaturesService.ConvoyData.createFromFailReason(true));
                        break;

                    default:
                        break;
                }
            }
        };

        // The handler is installed first, so it is in place before the first request of the
        // sequence goes out.
        requestWriteDataRequestSPCcc(true);
    }

}
