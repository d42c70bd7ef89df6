package com.dradania.casiolib.ble.client;
import android.os.HandlerThread;
import android.os.Looper;

import androidx.annotation.NonNull;
import com.dradania.casiolib.airdata.AirData;
import com.dradania.casiolib.airdata.blefirmware.BleFirmData;
import com.dradania.casiolib.airdata.blefirmware.BleFirmSetting;
import com.dradania.casiolib.airdata.blefirmware.BleFirmVersion;
import com.dradania.casiolib.airdata.dstinfo.DstIdData;
import com.dradania.casiolib.airdata.dstinfo.DstIdSetting;
import com.dradania.casiolib.airdata.dstinfo.DstIdVersion;
import com.dradania.casiolib.airdata.sotbwatchsoft.SotbWatchSoftSetting;
import com.dradania.casiolib.airdata.sotbwatchsoft.SotbWatchSoftVersion;
import com.dradania.casiolib.airdata.watchsoft.WatchSoftData;
import com.dradania.casiolib.airdata.watchsoft.WatchSoftSetting;
import com.dradania.casiolib.airdata.watchsoft.WatchSoftVersion;
import com.dradania.casiolib.application.CasioLib;
import com.dradania.casiolib.application.WatchInfo;
import com.dradania.casiolib.gts.TimeCorrectInfo;
import com.dradania.casiolib.util.CasioLibUtil;
import com.dradania.casiolib.util.Log;

/**
 * Runs the air data update chain: DST data, then watch software (SOTB or regular, with BLE
 * firmware first when needed), then the GPS map, then the steps from nextFromGpsMap. Each public
 * entry reports its result once through mCallback.
 */
public class BleConfigurationAirDataSequence {

    public interface ISequenceCallback {
        /**
         * True only when the requested work completed. It is false when the work was skipped,
         * failed, or deferred to a foreground retry.
         */
        void onFinish(boolean aSequenceResult);
    }

    public void updateAirData() {
        // Without the watch features service, the sequence reports failure at once and never asks
        // for a connection process token.
        if (mWatchFeaturesService == null) {
            Log.w(Log.Tag.BLUETOOTH, "AirDataSequence - updateAirData() not found CASIO Watch Features Service.");
            mCallback.onFinish(false);
            return;
        }
        Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - updateAirData() post");
        // The steps run only after the connection client grants a token. The token is kept in
        // mConnectionProcessToken for the rest of the run.
        mConnectWatchClient.requestConnectionProcessToken(ConnectWatchClient.ConnectionProcessTokenType.BLE_CONFIGURATION_AIR_DATA_SEQUENCE, new ConnectWatchClient.ConnectionProcessTokenTask() {
            @Override
            protected void run(ConnectWatchClient.ConnectionProcessToken token) {
                Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - updateAirData() run");
                mConnectionProcessToken = token;

                // Each run starts its own handler thread, and its looper is kept in
                // mHandlerThreadLooper.
                HandlerThread handlerThread = new HandlerThread("configuration-airdata-handler");
                handlerThread.start();
                mHandlerThreadLooper = handlerThread.getLooper();

                // The air data interface and the feature listener are registered before the first
                // step starts.
                mGattClientService.addAirDataUserInterface(mAirDataUserInterface);
                mWatchFeaturesService.addListener(mWatchFeatureServiceListener);

                updateDstData();
            }
        });
    }

    // Continues the sequence from the watch software step in a new sequence instance,
    // once a foreground-only connection process token is granted.
    private void setRunUpdateAirDataOnForegroundTask(ConditionDataInfo aBeforeInfo) {
        Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - setRunUpdateAirDataOnForegroundTask() post");
        mConnectWatchClient.requestConnectionProcessToken(ConnectWatchClient.ConnectionProcessTokenType.BLE_CONFIGURATION_AIR_DATA_SEQUENCE_ONLY_FOREGROUND, new ConnectWatchClient.ConnectionProcessTokenTask() {
            @Override
            protected void run(ConnectWatchClient.ConnectionProcessToken token) {
                Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - setRunUpdateAirDataOnForegroundTask() run");
                // A fresh sequence carries the retry. Its callback ignores the result because the
                // caller has already reported finish(false) for the first run.
                BleConfigurationAirDataSequence sequence = new BleConfigurationAirDataSequence(mGattClientService, mConnectWatchClient, mDeviceType, mKindsOfConnection, new ISequenceCallback() {
                    @Override
                    public void onFinish(boolean aSequenceResult) {
                        //NOP
                    }
                });
                sequence.mConnectionProcessToken = token;

                HandlerThread handlerThread = new HandlerThread("configuration-airdata-handler");
                handlerThread.start();
                sequence.mHandlerThreadLooper = handlerThread.getLooper();

                sequence.mGattClientService.addAirDataUserInterface(sequence.mAirDataUserInterface);
                sequence.mWatchFeaturesService.addListener(sequence.mWatchFeatureServiceListener);

                // The same condition data is passed on. Because it is non-null, nextFromDstData
                // uses it directly instead of loading it again.
                sequence.nextFromDstData(aBeforeInfo);
            }
        });
    }

    public void writeWatchSetting() {
        if (mWatchFeaturesService == null) {
            Log.w(Log.Tag.BLUETOOTH, "AirDataSequence - writeWatchSetting() not found CASIO Watch Features Service.");
            mCallback.onFinish(false);
            return;
        }

        // Only connection kind 5 can write the watch setting. Every other kind still clears the
        // stored limit so it cannot apply to a later connection.
        if (mKindsOfConnection != 5) {
            Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - writeWatchSetting() no update. kinds of connection is not target.");
            mWatchInfo.setTime(WatchInfo.TimeDataType.WRITE_WATCH_SETTING_LIMIT_ON_AIR_DATA, 0L);
            mCallback.onFinish(false);
            return;
        }

        long writeLimitTime = mWatchInfo.getTime(WatchInfo.TimeDataType.WRITE_WATCH_SETTING_LIMIT_ON_AIR_DATA);
        long currentTime = TimeCorrectInfo.getInstance().currentTimeMillis();
        // The limit is cleared before it is compared, so each stored limit allows at most one
        // write. A second call without a new limit sees 0, which is below the current time, and
        // returns early.
        mWatchInfo.setTime(WatchInfo.TimeDataType.WRITE_WATCH_SETTING_LIMIT_ON_AIR_DATA, 0L);
        Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - writeWatchSetting() writeLimitTime=" + writeLimitTime + ", current=" + currentTime);
        // The write goes ahead only while the current time has not passed the stored limit. For
        // example, a limit of 1000 and a current time of 999 writes; a current time of 1001 does
        // not.
        if (writeLimitTime < currentTime) {
            Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - writeWatchSetting() no update.");
            mCallback.onFinish(false);
            return;
        }

        Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - writeWatchSetting() post");
        mConnectWatchClient.requestConnectionProcessToken(ConnectWatchClient.ConnectionProcessTokenType.BLE_CONFIGURATION_AIR_DATA_SEQUENCE, new ConnectWatchClient.ConnectionProcessTokenTask() {
            @Override
            protected void run(ConnectWatchClient.ConnectionProcessToken token) {
                Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - writeWatchSetting() run");
                mConnectionProcessToken = token;

                HandlerThread handlerThread = new HandlerThread("configuration-airdata-handler");
                handlerThread.start();
                mHandlerThreadLooper = handlerThread.getLooper();

                mGattClientService.addAirDataUserInterface(mAirDataUserInterface);
                mWatchFeaturesService.addListener(mWatchFeatureServiceListener);

                // Only COMPLETED counts as success. The cancel states and WRITING all report
                // false.
                writeWatchSetting(new IOnWriteCallback() {
                    @Override
                    public void onWrite(WriteState aResult) {
                        finish(aResult == WriteState.COMPLETED);
                    }
                });
            }
        });
    }

    private boolean isManualConnection() {
        // Connection kinds 0, 1, 5, 9 and 10 may write air data without any foreground check.
        return ((mKindsOfConnection == 0) ||
                (mKindsOfConnection == 1) ||
                (mKindsOfConnection == 5) ||
                (mKindsOfConnection == 9) ||
                (mKindsOfConnection == 10));
    }

    private boolean isAutoConnectOnNotPartime() {
        // Kinds 13 and 14 may write only when isEnableUpdateForAutoConnectOnNotParttime() allows
        // it.
        return ((mKindsOfConnection == 14) ||
                (mKindsOfConnection == 13));
    }

    private boolean isEnableUpdateForAutoConnectOnNotParttime() {
        boolean isApplicationInForeground = (CasioLib.getInstance().getActivityLifecycleCallbacks().isApplicationInForeground());
        boolean lockFromAppSetting = mConnectWatchClient.isGetConnectionProcessTokenFromAppSetting();
        Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - isEnableUpdateForNotPartTime()" +
                " isApplicationInForeground=" + isApplicationInForeground +
                ", lockFromAppSetting=" + lockFromAppSetting);
        // Both conditions must hold. A foreground app that holds a token from the app settings
        // returns false, and so does a background app.
        return (isApplicationInForeground && (lockFromAppSetting == false));
    }

    private boolean isAutoTimeConnection() {
        // Kinds 13 and 14 count both here and in isAutoConnectOnNotPartime.
        return ((mKindsOfConnection == 3) ||
                (mKindsOfConnection == 14) ||
                (mKindsOfConnection == 13));
    }

    private void updateDstData() {
        Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - updateDstData()");
        loadConditionData(new IOnLoadConditionDataCallback() {
            @Override
            public void onLoad(ConditionDataInfo aInfo) {
                // A failed condition-data load ends the whole sequence with finish(false).
                if (aInfo == null) {
                    Log.w(Log.Tag.BLUETOOTH, "AirDataSequence - updateDstData() failed load condition data.");
                    finish(false);
                    return;
                }
                // DST data is checked only when the device type enables it. When it needs no
                // update, or is disabled, the sequence moves on with the same condition data.
                if ((isEnableAirDataForDeviceType(AirData.Type.DST_INFO, mDeviceType) == true)) {
                    loadDstDataFiles();
                    if (checkUpdateDstData(aInfo) == true) {
                        writeDstData(aInfo);
                        return;
                    }
                }
                nextFromDstData(aInfo);
            }
        });
    }

    private void nextFromDstData(ConditionDataInfo aInfo) {
        Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - nextFromDstData()");
        // The DST objects loaded in updateDstData are cleared before the watch software step.
        mDstIdVersion = null;
        mDstIdSetting = null;
        mDstIdData = null;
        final IOnLoadConditionDataCallback callback = new IOnLoadConditionDataCallback() {
            @Override
            public void onLoad(ConditionDataInfo aInfo) {
                if (aInfo == null) {
                    Log.w(Log.Tag.BLUETOOTH, "AirDataSequence - nextFromDstData() failed load condition data.");
                    finish(false);
                    return;
                }
                if (mDeviceType.isUseSotbWatchSoft() == true) {
                    if ((isEnableAirDataForDeviceType(AirData.Type.SOTB_WATCH_SOFT, mDeviceType) == true)) {
                        loadSotbWatchSoftFiles();
                        if (checkUpdateSotbWatchSoft(aInfo) == true) {
                            // Manual kinds write at once. Kinds 13 and 14 write only when the app
                            // is in the foreground and no app-setting token is held; otherwise a
                            // foreground retry is queued. Any other kind only sends the reconnect
                            // notification. Every branch then returns, so nextFromWatchSoft is not
                            // reached in this pass.
                            if (isManualConnection() == true) {
                                updateBleFirmBeforeWriteWatchSoft(aInfo);
                            } else if (isAutoConnectOnNotPartime() == true) {
                                if (isEnableUpdateForAutoConnectOnNotParttime() == true) {
                                    updateBleFirmBeforeWriteWatchSoft(aInfo);
                                } else {
                                    // The foreground retry is queued before this run finishes. The
                                    // token it waits for is the ONLY_FOREGROUND type, so the write
                                    // resumes later instead of running now.
                                    setRunUpdateAirDataOnForegroundTask(aInfo);
                                    sendPleaseReconnectForAirDataUpdateNotification(WriteAirDataType.SOTB_WATCH_SOFT, aInfo);
                                    finish(false);
                                }
                            } else {
                                sendPleaseReconnectForAirDataUpdateNotification(WriteAirDataType.SOTB_WATCH_SOFT, aInfo);
                                finish(false);
                            }
                            return;
                        }
                    }
                } else {
                    if ((isEnableAirDataForDeviceType(AirData.Type.WATCH_SOFT, mDeviceType) == true)) {
                        loadWatchSoftFiles(aInfo);
                        if (checkUpdateWatchSoft(aInfo) == true) {
                            if (isManualConnection() == true) {
                                updateBleFirmBeforeWriteWatchSoft(aInfo);
                            } else if (isAutoConnectOnNotPartime() == true) {
                                if (isEnableUpdateForAutoConnectOnNotParttime() == true) {
                                    updateBleFirmBeforeWriteWatchSoft(aInfo);
                                } else {
                                    setRunUpdateAirDataOnForegroundTask(aInfo);
                                    sendPleaseReconnectForAirDataUpdateNotification(WriteAirDataType.WATCH_SOFT, aInfo);
                                    finish(false);
                                }
                            } else {
                                sendPleaseReconnectForAirDataUpdateNotification(WriteAirDataType.WATCH_SOFT, aInfo);
                                finish(false);
                            }
                            return;
                        }
                    }
                }
                nextFromWatchSoft(aInfo);
            }
        };
        // A null argument means no condition data has been read yet, so it is loaded here. A
        // non-null argument is used as is.
        if (aInfo == null) {
            loadConditionData(callback);
        } else {
            callback.onLoad(aInfo);
        }
    }

    private void updateBleFirmBeforeWriteWatchSoft(@NonNull final ConditionDataInfo aInfo) {
        Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - updateBleFirmBeforeWriteWatchSoft()");
        final Runnable writeWatchSoftTask = new Runnable() {
            @Override
            public void run() {
                if (mDeviceType.isUseSotbWatchSoft() == true) {
                    writeSotbWatchSoft(aInfo);
                } else {
                    writeWatchSoft(aInfo);
                }
            }
        };
        if ((isEnableAirDataForDeviceType(AirData.Type.BLE_FIRM, mDeviceType) == true)) {
            loadBleFirmFiles();
            // The BLE firmware is written before the watch software. The watch software is written
            // only after the firmware reports COMPLETED; any other state ends the sequence with
            // finish(false).
            if (checkUpdateBleFirm(aInfo, true) == true) {
                if (isManualConnection()) {
                    writeBleFirm(aInfo, new IOnWriteCallback() {
                        @Override
                        public void onWrite(WriteState aResult) {
                            Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - updateBleFirmBeforeWriteWatchSoft() writeBleFirm completed state=" + aResult);
                            if (aResult == WriteState.COMPLETED) {
                                writeWatchSoftTask.run();
                            } else {
                                finish(false);
                            }
                        }
                    });
                } else if (isAutoConnectOnNotPartime() == true) {
                    if (isEnableUpdateForAutoConnectOnNotParttime() == true) {
                        writeBleFirm(aInfo, new IOnWriteCallback() {
                            @Override
                            public void onWrite(WriteState aResult) {
                                Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - updateBleFirmBeforeWriteWatchSoft() writeBleFirm completed state=" + aResult);
                                if (aResult == WriteState.COMPLETED) {
                                    writeWatchSoftTask.run();
                                } else {
                                    finish(false);
                                }
                            }
                        });
                    } else {
                        setRunUpdateAirDataOnForegroundTask(aInfo);
                        sendPleaseReconnectForAirDataUpdateNotification(WriteAirDataType.BLE_FIRM, aInfo);
                        finish(false);
                    }
                } else {
                    sendPleaseReconnectForAirDataUpdateNotification(WriteAirDataType.BLE_FIRM, aInfo);
                    finish(false);
                }
                return;
            }
        }
        // Reached when BLE firmware is disabled for this device type or needs no update, so only
        // the watch software is written.
        writeWatchSoftTask.run();
    }

    private void nextFromWatchSoft(ConditionDataInfo aInfo) {
        Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - nextFromWatchSoft()");
        // The BLE firmware and watch software objects from the previous step are cleared before
        // the GPS map step.
        mBleFirmVersion = null;
        mBleFirmSetting = null;
        mBleFirmData = null;
        mWatchSoftVersion = null;
        mWatchSoftSetting = null;
        mWatchSoftData = null;
        mSotbWatchSoftVersion = null;
        mSotbWatchSoftSetting = null;
        final IOnLoadConditionDataCallback callback = new IOnLoadConditionDataCallback() {
            @Override
            public void onLoad(ConditionDataInfo aInfo) {
                if (aInfo == null) {
                    Log.w(Log.Tag.BLUETOOTH, "AirDataSequence - nextFromWatchSoft() failed load condition data.");
                    finish(false);
                    return;
                }
                if ((isEnableAirDataForDeviceType(AirData.Type.MAP, mDeviceType) == true)) {
                    loadGpsMapFiles();
                    // The map step uses the same connection-kind rules as the watch software step.
                    // nextFromGpsMap runs only when the map is disabled for this device type or
                    // needs no update.
                    if (checkUpdateGpsMap(aInfo) == true) {
                        if (isManualConnection()) {
                            writeGpsMap(aInfo);
                        } else if (isAutoConnectOnNotPartime() == true) {
                            if (isEnableUpdateForAutoConnectOnNotParttime() == true) {
                                writeGpsMap(aInfo);
                            } else {
                                setRunUpdateAirDataOnForegroundTask(aInfo);
                                sendPleaseReconnectForAirDataUpdateNotification(WriteAirDataType.MAP, aInfo);
                                finish(false);
                            }
                        } else {
                            sendPleaseReconnectForAirDataUpdateNotification(WriteAirDataType.MAP, aInfo);
                            finish(false);
                        }
                        return;
                    }
                }
                nextFromGpsMap(aInfo);
            }
        };
        // A null argument triggers a load of the condition data; otherwise the given data is
        // reused.
        if (aInfo == null) {
            loadConditionData(callback);
        } else {
            callback.onLoad(aInfo);
        }
    }

    private interface IOnWriteCallback {
        void onWrite(WriteState aResult);
    }

    /**
     * In this class only COMPLETED leads on to the next write or to a true result.
     */
    private enum WriteState {
        WRITING,
        COMPLETED,
        CANCEL_NORMAL,
        CANCEL_ABNORMAL,
    }

    private interface IOnLoadConditionDataCallback {
        void onLoad(ConditionDataInfo aInfo);
    }

    /**
     * It is volatile because it is set inside the token task and may be read from another thread.
     */
    private volatile Looper mHandlerThreadLooper;
    private final GattClientService mGattClientService;
    private final ConnectWatchClient mConnectWatchClient;
    private final CasioLibUtil.DeviceType mDeviceType;
    private final int mKindsOfConnection;
    private final ISequenceCallback mCallback;
    private final WatchInfo mWatchInfo;
    private final RemoteCasioWatchFeaturesService mWatchFeaturesService;

    private DstIdVersion mDstIdVersion = null;
    private DstIdSetting mDstIdSetting = null;
    private DstIdData mDstIdData = null;
    private WatchSoftVersion mWatchSoftVersion = null;
    private WatchSoftSetting mWatchSoftSetting = null;
    private WatchSoftData mWatchSoftData = null;
    private SotbWatchSoftVersion mSotbWatchSoftVersion = null;
    private SotbWatchSoftSetting mSotbWatchSoftSetting = null;
    private BleFirmVersion mBleFirmVersion = null;
    private BleFirmSetting mBleFirmSetting = null;
    private BleFirmData mBleFirmData = null;
    private WatchFeatureServiceListener mWatchFeatureServiceListener = new WatchFeatureServiceListener();
    private ConnectWatchClient.ConnectionProcessToken mConnectionProcessToken = null;

}
