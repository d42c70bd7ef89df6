package com.dradania.casiolib.ble.client;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import com.dradania.casiolib.airdata.AirData;
import com.dradania.casiolib.application.WatchInfo;
import com.dradania.casiolib.gts.TimeCorrectInfo;
import com.dradania.casiolib.util.CasioLibUtil;
import com.dradania.casiolib.util.Log;
import java.util.concurrent.TimeUnit;

/**
 * Reads or writes watch settings over BLE one item at a time. Each completion message on the
 * handler thread starts the next item, and 999 ends the sequence as an error.
 */
public class BleConfigurationAirDataSequence {

    /**
     * BLE結果待ちタイムアウト
     */
    private static final long BLE_RESULT_TIMEOUT_TIME;

    /**
     * Volatile because the handler is replaced per sequence and read by request methods that may
     * run on other threads.
     */
    private volatile Looper mHandlerThreadLooper;
    private volatile Handler mCurrentHandler = null;

    private WatchFeatureServiceListener mWatchFeatureServiceListener = new WatchFeatureServiceListener();

    private final GattClientService mGattClientService;
    private final ConnectWatchClient mConnectWatchClient;
    private final RemoteCasioWatchFeaturesService mWatchFeaturesService;
    private final WatchInfo mWatchInfo;
    private final CasioLibUtil.DeviceType mDeviceType;
    private final int mKindsOfConnection;
    private final WatchDataSequenceResultInfo mResultInfo;

    private interface IOnWriteCallback {
        void onWrite(WriteState aState);
    }

    /**
     * COMPLETED is reported on success and CANCEL_ABNORMAL on error or timeout.
     */
    private enum WriteState {
        WRITING, COMPLETED, CANCEL_NORMAL, CANCEL_ABNORMAL
    }

    private void readWatchSetting(IOnWriteCallback aCallback) {
        Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - readWatchSetting()");

        // The listener target is set to category 12 before the start command, matching the
        // category used by every DataRequestSP command below.
        mWatchFeatureServiceListener.setTargetDataRequestSPCategories((byte) 12);

        final boolean useWT5City = mDeviceType.isUseWT5City();

        // 読み込み完了の通知を受けるたびに次の項目を読み込む
        mCurrentHandler = new Handler(mHandlerThreadLooper) {
            private int mReadDstWatchStateCount = 0;
            private int mReadDstSettingCount = 0;
            private int mReadCityNameCount = 0;
            private int mReadLocationAndRadioInformationCount = 0;
            private int mReadTimerNameCount = 0;
            private int mReadTideDataCount = 0;
            private int mReadReminderNameCount = 0;
            private int mReadSettingForReminderCount = 0;

            private boolean mClose = false;

            @Override
            public void handleMessage(Message msg) {
                // Once closed, every later message is dropped, including a delayed 999 timeout
                // that is still queued. A closed handler can therefore not report twice.
                if (mClose) { return; }

                // Even messages 30 to 78 are read completions that request the next item. 7 and 9
                // are the completions of DataRequestSP commands 0 and 4, and 999 is an error or
                // timeout.
                switch(msg.what) {
                case 7:
                    requestReadDstWatchState();
                    break;
                case 9:
                    // すべて終了しました.
                    mClose = true;
                    // A successful read reports only through mResultInfo. aCallback is called only
                    // on the 999 path.
                    mResultInfo.setSequenceResult(WatchDataSequenceResultInfo.SequenceResult.SUCCESS);
                    mResultInfo.finishWriteAirData();
                    mConnectWatchClient.setNextDisconnectedIsUpdateWatchSoft();
                    break;
                case 30:
                    mReadDstWatchStateCount++;
                    // With WT5City the DST watch state is read three times. Without it, it is read
                    // once.
                    if (useWT5City && mReadDstWatchStateCount < 3) {
                        requestReadDstWatchState();
                    } else {
                        requestReadDstSetting();
                    }
                    break;
                case 32:
                    mReadDstSettingCount++;
                    // Reads DST settings twice, or six times with WT5City. The count goes up on
                    // each completion, so the first completion (count 1) re-reads and the second
                    // (count 2) moves on.
                    if (mReadDstSettingCount >= 2 && (!useWT5City || mReadDstSettingCount >= 6)) {
                        requestReadCityName((byte)0x00);
                    } else {
                        requestReadDstSetting();
                    }
                    break;
                case 34:
                    mReadCityNameCount++;
                    // City names are read at indices 0 and 1, or 0 to 5 with WT5City. The first
                    // read is index 0 from the DST step, and later indices equal the completion
                    // count.
                    if (mReadCityNameCount >= 2 && (!useWT5City || mReadCityNameCount >= 6)) {
                        requestReadLocationAndRadioInformation((byte)0x00);
                    } else {
                        requestReadCityName((byte) mReadCityNameCount);
                    }
                    break;
                case 36:
                    mReadLocationAndRadioInformationCount++;
                    if (mReadLocationAndRadioInformationCount >= 2 && (!useWT5City || mReadLocationAndRadioInformationCount >= 6)) {
                        requestReadSettingForBasic();
                    } else {
                        requestReadLocationAndRadioInformation((byte)mReadLocationAndRadioInformationCount);
                    }
                    break;
                case 38:
                    requestReadSettingForSensor();
                    break;
                case 40:
                    requestReadSettingForALM();
                    break;
                case 42:
                    requestReadSettingForTMR();
                    break;
                case 44:
                    requestReadSettingForSTWTargetTime();
                    break;
                case 46:
                    requestReadSettingForProgramTMR();
                    break;
                case 48:
                    requestReadTimerName((byte) 1);
                    break;
                case 50:
                    mReadTimerNameCount++;
                    // Timer names 1 to 5: case 48 reads 1, and completions 1 to 4 read 2 to 5. The
                    // fifth completion moves on to the exercise setting.
                    if (mReadTimerNameCount < 5) {
                        requestReadTimerName((byte)(1 + mReadTimerNameCount));
                    } else {
                        requestReadSettingForExercise();
                    }
                    break;
                case 52:
                    requestReadTideData((byte) 2);
                    break;
                case 54:
                    mReadTideDataCount++;
                    // Tide data indices 2 to 5: case 52 reads 2, and completions 1 to 3 read 3 to
                    // 5.
                    if (mReadTideDataCount < 4) {
                        requestReadTideData((byte)(2 + mReadTideDataCount));
                    } else {
                        requestReadReminderName((byte) 1);
                    }
                    break;
                case 56:
                    mReadReminderNameCount++;
                    // Reminder names 1 to 5. The reminder settings in the next case follow the
                    // same 1 to 5 pattern.
                    if (mReadReminderNameCount < 5) {
                        requestReadReminderName((byte)(mReadReminderNameCount + 1));
                    } else {
                        requestReadSettingForReminder((byte) 1);
                    }
                    break;
                case 58:
                    mReadSettingForReminderCount++;
                    if (mReadSettingForReminderCount < 5) {
                        requestReadSettingForReminder((byte)(mReadSettingForReminderCount + 1));
                    } else {
                        requestReadSettingForRunModeFace();
                    }
                    break;
                case 60:
                    requestReadSettingForCustomAlert();
                    break;
                case 62:
                    requestReadSettingForRunMeasurement();
                    break;
                case 64:
                    requestReadSettingForHeartRateMonitor();
                    break;
                case 66:
                    requestReadSettingForNotificationMethod();
                    break;
                case 68:
                    requestReadNotificationManager();
                    break;
                case 70:
                    requestReadSettingForTargetValue();
                    break;
                case 72:
                    requestReadSettingForUserProfile();
                    break;
                case 74:
                    requestReadSettingForMarkingNaviPoint();
                    break;
                case 76:
                    requestReadSettingForModeCustomize2();
                    break;
                case 78:
                    mWatchInfo.setRemoteValueCache(mConnectWatchClient.getRemoteValueCache());
                    mWatchInfo.getRemoteValueCache().dump();
                    // Sets the limit for writing watch settings to one hour after the corrected
                    // current time.
                    long watchSettingLimit = TimeCorrectInfo.getInstance().currentTimeMillis() + TimeUnit.HOURS.toMillis(1);
                    mWatchInfo.setTime(WatchInfo.TimeDataType.WRITE_WATCH_SETTING_LIMIT_ON_AIR_DATA, watchSettingLimit);
                    mGattClientService.saveWatchInfo(mWatchInfo);
                    mGattClientService.updateWatchInfoConnectedTime(mWatchInfo, mKindsOfConnection);
                    // Ends the category 12 transaction. Its completion (message 9) closes the read
                    // sequence.
                    requestWriteDataRequestSP((byte) 4, (byte) 12);
                    break;
                case 999:
                    mClose = true;
                    aCallback.onWrite(WriteState.CANCEL_ABNORMAL);
                    break;
                default:
                    break;
                }
            }
        };

        // Starts the category 12 transaction. Its completion (message 7) triggers the first read.
        requestWriteDataRequestSP((byte) 0, (byte) 12);
    }

    private void writeWatchSetting(IOnWriteCallback aCallback) {
        Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - writeWatchSetting()");

        // The type chooses the global type used for progress and the categories used for the
        // second end transaction.
        final WriteAirDataType aType = mDeviceType.isUseSotbWatchSoft() ? WriteAirDataType.SOTB_WATCH_SOFT
                : WriteAirDataType.WATCH_SOFT;

        // Category 13 here matches the category of the start and end commands.
        mResultInfo.startWriteAirData((byte) 13);

        mWatchFeatureServiceListener.setTargetDataRequestSPCategories((byte) 13);

        final boolean useWT5City = mDeviceType.isUseWT5City();

        // 書き込み完了の通知を受けるたびに次の項目を書き込む
        mCurrentHandler = new Handler(mHandlerThreadLooper) {
            private int mWriteDstWatchStateCount = 0;
            private int mWriteDstSettingCount = 0;
            private int mWriteCityNameCount = 0;
            private int mWriteLocationAndRadioInformationCount = 0;
            private int mWriteTimerNameCount = 0;
            private int mWriteTideDataCount = 0;
            private int mWriteReminderNameCount = 0;
            private int mWriteSettingForReminderCount = 0;

            private boolean mWriteWatchSoftEndTransaction = false;

            private boolean mClose = false;

            @Override
            public void handleMessage(Message msg) {
                if (mClose) { return; }

                // Odd messages 31 to 79 are write completions, mirroring the read steps in the
                // same order.
                switch(msg.what) {
                case 7:
                    if (useWT5City) {
                        requestWriteDstWatchState((byte) 0);
                    } else {
                        requestWriteDstWatchState((byte) -1);
                    }
                    break;
                case 9:
                    // Command 4 completes twice here. The first completion (category 13, from 79)
                    // switches the target to the watch-soft categories and ends that transaction
                    // too. Only the second one reports the update and finishes.
                    if (mWriteWatchSoftEndTransaction) {
                        mGattClientService.notifyAirDataUpdateCompleted(mWatchInfo.getDevice(), aType.getGlobalType(), true);
                        finish(true);
                    } else {
                        mWriteWatchSoftEndTransaction = true;
                        mWatchFeatureServiceListener.setTargetDataRequestSPCategories(aType.getDrspCategories());
                        requestWriteDataRequestSP((byte) 4, aType.getDrspCategories());
                    }
                    break;
                case 31:
                    mWriteDstWatchStateCount++;
                    // With WT5City the DST watch state is written at indices 0, 2 and 4 (start,
                    // then completions 1 and 2). Without it, it is written once at -1 and the
                    // sequence goes straight to DST setting 0.
                    if (useWT5City && mWriteDstWatchStateCount < 3) {
                        if (mWriteDstWatchStateCount == 1) {
                            requestWriteDstWatchState((byte) 2);
                        } else {
                            requestWriteDstWatchState((byte) 4);
                        }
                    } else {
                        requestWriteDstSetting((byte) 0x00);
                    }
                    break;
                case 33:
                    mWriteDstSettingCount++;
                    if (mWriteDstSettingCount >= 2 && (!useWT5City || mWriteDstSettingCount >= 6)) {
                        requestWriteCityName((byte)0x00);
                    } else {
                        requestWriteDstSetting((byte) mWriteDstSettingCount);
                    }
                    break;
                case 35:
                    mWriteCityNameCount++;
                    if (mWriteCityNameCount >= 2 && (!useWT5City || mWriteCityNameCount >= 6)) {
                        requestWriteLocationAndRadioInformation((byte)0x00);
                    } else {
                        requestWriteCityName((byte) mWriteCityNameCount);
                    }
                    break;
                case 37:
                    mWriteLocationAndRadioInformationCount++;
                    if (mWriteLocationAndRadioInformationCount >= 2 && (!useWT5City || mWriteLocationAndRadioInformationCount >= 6)) {
                        requestWriteSettingForBasic();
                    } else {
                        requestWriteLocationAndRadioInformation((byte)mWriteLocationAndRadioInformationCount);
                    }
                    break;
                case 39:
                    requestWriteSettingForSensor();
                    break;
                case 41:
                    requestWriteSettingForALM();
                    break;
                case 43:
                    requestWriteSettingForTMR();
                    break;
                case 45:
                    requestWriteSettingForSTWTargetTime();
                    break;
                case 47:
                    requestWriteSettingForProgramTMR();
                    break;
                case 49:
                    requestWriteTimerName((byte) 1);
                    break;
                case 51:
                    mWriteTimerNameCount++;
                    if (mWriteTimerNameCount < 5) {
                        requestWriteTimerName((byte)(1 + mWriteTimerNameCount));
                    } else {
                        requestWriteSettingForExercise();
                    }
                    break;
                case 53:
                    requestWriteTideData((byte) 2);
                    break;
                case 55:
                    mWriteTideDataCount++;
                    if (mWriteTideDataCount < 4) {
                        requestWriteTideData((byte)(2 + mWriteTideDataCount));
                    } else {
                        requestWriteReminderName((byte) 1);
                    }
                    break;
                case 57:
                    mWriteReminderNameCount++;
                    if (mWriteReminderNameCount < 5) {
                        requestWriteReminderName((byte)(mWriteReminderNameCount + 1));
                    } else {
                        requestWriteSettingForReminder((byte) 1);
                    }
                    break;
                case 59:
                    mWriteSettingForReminderCount++;
                    if (mWriteSettingForReminderCount < 5) {
                        requestWriteSettingForReminder((byte)(mWriteSettingForReminderCount + 1));
                    } else {
                        requestWriteSettingForRunModeFace();
                    }
                    break;
                case 61:
                    requestWriteSettingForCustomAlert();
                    break;
                case 63:
                    requestWriteSettingForRunMeasurement();
                    break;
                case 65:
                    requestWriteSettingForHeartRateMonitor();
                    break;
                case 67:
                    requestWriteSettingForNotificationMethod();
                    break;
                case 69:
                    requestWriteNotificationManager();
                    break;
                case 71:
                    requestWriteSettingForTargetValue();
                    break;
                case 73:
                    requestWriteSettingForUserProfile();
                    break;
                case 75:
                    requestWriteSettingForMarkingNaviPoint();
                    break;
                case 77:
                    requestWriteSettingForModeCustomize2();
                    break;
                case 79:
                    requestWriteDataRequestSP((byte) 4, (byte) 13);
                    break;
                case 999:// ERROR
                    finish(false);
                    break;
                default:
                    break;
                }
            }

            private void finish(boolean success) {
                // On failure the final progress is 100 with canceled set.
                notifyAirDataProgress(aType.getGlobalType(), 100, !success);

                // SequenceResult is set only on success. finishWriteAirData is called either way.
                if (success) {
                    mResultInfo.setSequenceResult(WatchDataSequenceResultInfo.SequenceResult.SUCCESS);
                }

                mResultInfo.finishWriteAirData();

                // Closed before the callback, so any message that arrives after it is ignored.
                mClose = true;
                aCallback.onWrite(success ? WriteState.COMPLETED : WriteState.CANCEL_ABNORMAL);
            }
        };

        // 書き込み開始
        requestWriteDataRequestSP((byte) 0, (byte) 13);
    }

    private void notifyAirDataProgress(AirData.Type type, long current, long size, boolean canceled) {
        // A size of zero or less returns without notifying, so there is no division by zero below.
        if (size <= 0) {
            return;
        }

        int progress;
        // Scales to a percentage, subtracts 5 and clamps it to 0..95, keeping 100 for finish().
        // For example, 50 of 200 gives 25 - 5 = 20, 0 of 200 gives -5 and is clamped to 0, and 200
        // of 200 gives 95.
        progress = (int) ((current * 100) / size);

        progress -= 5;

        // 値を丸める
        progress = Math.max(0, progress);
        progress = Math.min(95, progress);

        notifyAirDataProgress(type, progress, canceled);
    }

    private void notifyAirDataProgress(AirData.Type type, int progress, boolean canceled) {
        Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - notifyAirDataProgress() "
                + "progress=" + progress + ", canceled=" + canceled);

        // DST_INFO progress is logged but not forwarded.
        if (type != AirData.Type.DST_INFO) {
            mGattClientService.notifyAirDataProgressUpdated(mWatchInfo.getDevice(), type, progress, canceled);
        }

    }

    /**
     * バージョン情報を読み込む.<br>
     */
    private void requestReadVersionInformation() {
        Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - requestReadVersionInformation()");
        Handler currentHandler = mCurrentHandler;

        mWatchFeaturesService.readCasioVersionInformation();
        // タイムアウト用メッセージ
        if (!currentHandler.hasMessages(1)) {
            currentHandler.sendEmptyMessageDelayed(999, BLE_RESULT_TIMEOUT_TIME);
        }
    }

    /**
     * 時計状態プロパティを読み込む.<br>
     */
    private void requestReadWatchCondition() {
        Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - requestReadWatchCondition()");
        Handler currentHandler = mCurrentHandler;

        mWatchFeaturesService.readCasioWatchCondition();
        // タイムアウト用メッセージ
        if (!currentHandler.hasMessages(2)) {
            currentHandler.sendEmptyMessageDelayed(999, BLE_RESULT_TIMEOUT_TIME);
        }
    }

    /**
     * DataRequestSPの通知設定を書き込む.<br>
     *
     * @param isOn boolean 通知を有効にするかどうか
     */
    private void requestWriteDataRequestSPCcc(boolean isOn) {
        Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - requestWriteDataRequestSPCcc() "
                + "enable=" + isOn);
        Handler currentHandler = mCurrentHandler;

        int msg;
        // 3 and 4 are the completion messages for enabling and disabling the DataRequestSP
        // notification.
        if (isOn) {
            msg = 3;
        } else {
            msg = 4;
        }
        mWatchFeatureServiceListener.setOneTimeWriteCccCallbackMsg(msg);

        mWatchFeaturesService.writeEnabledCasioDataRequestSPNotification(isOn);

        // タイムアウト用メッセージ
        if (!currentHandler.hasMessages(msg)) {
            currentHandler.sendEmptyMessageDelayed(999, BLE_RESULT_TIMEOUT_TIME);
        }
    }

    /**
     * Convoyの通知設定を書き込む.<br>
     *
     * @param isOn boolean 通知を有効にするかどうか
     */
    private void requestWriteConvoyCcc(boolean isOn) {
        Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - requestWriteConvoyCcc() "
                + "enable=" + isOn);
        Handler currentHandler = mCurrentHandler;

        int msg;
        // 5 and 6 are the completion messages for enabling and disabling the Convoy notification.
        if (isOn) {
            msg = 5;
        } else {
            msg = 6;
        }
        mWatchFeatureServiceListener.setOneTimeWriteCccCallbackMsg(msg);

        mWatchFeaturesService.writeEnabledCasioConvoyNotification(isOn);

        // タイムアウト用メッセージ
        if (!currentHandler.hasMessages(msg)) {
            currentHandler.sendEmptyMessageDelayed(999, BLE_RESULT_TIMEOUT_TIME);
        }
    }

    /**
     * DataRequestSPを書き込む.<br>
     *
     * @param commands   byte コマンド
     * @param categories byte カテゴリ
     */
    private void requestWriteDataRequestSP(byte commands, byte categories) {
        Log.Tag tag = Log.Tag.BLUETOOTH;
        Log.d(tag, "AirDataSequence - requestWriteWFSDataRequestSP() "
                + "commands=" + commands);
        Handler currentHandler = mCurrentHandler;
        // コマンドごとに完了通知のメッセージを決める
        int msg;
        // Maps each command to the message its completion is delivered as. An unknown command
        // posts 999 at once and writes nothing.
        if (commands == 0) {
            msg = 7;
        } else if (commands == 3) {
            msg = 8;
        } else if (commands == 4) {
            msg = 9;
        } else if (commands == 6) {
            msg = 10;
        } else if (commands == 7) {
            msg = 11;
        } else if (commands == 8) {
            msg = 12;
        } else if (commands == 9) {
            msg = 13;
        } else {
            Log.w(tag, "unknown commands. commands=" + commands);
            currentHandler.sendEmptyMessage(999);
            return;
        }

        // Registered before the write so the completion cannot arrive ahead of its message id.
        mWatchFeatureServiceListener.setOneTimeWriteDataRequestSPCallbackMsg(msg);

        mWatchFeaturesService.writeCasioDataRequestSP(commands, categories, 0x00000000);

        // タイムアウト用メッセージ
        if (!currentHandler.hasMessages(msg)) {
            currentHandler.sendEmptyMessageDelayed(999, BLE_RESULT_TIMEOUT_TIME);
        }
    }

}
