package com.dradania.casiolib.ble.client;

import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import com.dradania.casiolib.analytics.WatchGoogleAnalyticsInfo;
import com.dradania.casiolib.application.WatchInfo;
import com.dradania.casiolib.location.LocationUtils;
import com.dradania.casiolib.util.CasioLibUtil;

import java.util.Arrays;

// Per-model handlers that turn incoming BLE configuration messages into configuration requests.
public class BleConfigurationHandlers {

    // =========================
    // Internal Types
    // =========================
    private interface IHandlerTask {
        /**
         * msg_what selects the step. msg_obj carries that step's payload and may be null or of
         * another type.
         */
        void onHandleMessage(int msg_what, Object msg_obj);
    }

    /**
     * Runs the second-half connect steps for its model. The analytics info is kept from message
     * 102 until message 36 uses it.
     */
    private static final class QW5554Handler extends UseAllFeaturesModelHandlerBase {
        private WatchGoogleAnalyticsInfo mWatchGoogleAnalyticsInfo = null;

        public QW5554Handler(Looper looper, BleConfiguration configuration) {
            super(looper, configuration);
        }

        @Override
        protected IHandlerTask getSecondHalfConnectHandlerTask() {
            return new SecondHalfConnectHandlerTask();
        }

        private class SecondHalfConnectHandlerTask implements IHandlerTask {
            @Override
            public void onHandleMessage(int msg_what, Object msg_obj) {
                BleConfiguration configuration = getConfiguration();
                switch (msg_what) {
                    case 5: {
                        // Any payload that is not a byte array, null included, aborts with 999.
                        // The return also skips the write.
                        if (!(msg_obj instanceof byte[])) {
                            sendEmptyMessage(999);
                            return;
                        }
                        final byte[] watchData = (byte[]) msg_obj;
                        configuration.updateCwfsSBLE(watchData);
                        configuration.requestWriteCwfsSBLE(watchData);
                        break;
                    }
                    case 6: {
                        // The reset flag is checked before the connection kind. Kinds 0 and 1
                        // abort with true, and kind 3 aborts with false. Any other kind skips the
                        // transfer and goes straight on to 102.
                        if (mIsNeedResetGoogleAnalyticsData) {
                            configuration.requestTransGoogleAnalyticsData(ConvoyDataReceiveServer.TimeOutType.END, true);
                        } else if (mKindsOfConnection == 0 || mKindsOfConnection == 1) {
                            configuration.requestTransGoogleAnalyticsData(ConvoyDataReceiveServer.TimeOutType.ABORT, true);
                        } else if (mKindsOfConnection == 3) {
                            configuration.requestTransGoogleAnalyticsData(ConvoyDataReceiveServer.TimeOutType.ABORT, false);
                        } else {
                            sendEmptyMessage(102);
                        }
                        break;
                    }
                    case 34: {
                        byte[] dstWatchData = null;
                        if (msg_obj instanceof byte[]) {
                            // A payload that is not a byte array is passed on as null instead of
                            // aborting with 999.
                            dstWatchData = (byte[]) msg_obj;
                        }
                        configuration.requestWriteCwfsDstWatchStateValues(DstWatchStateValuesCreator.getDstWatchStateValues(getGattClientService(), getConnectWatchClient(), dstWatchData));
                        break;
                    }
                    case 36: {
                        // Analytics go out only after a 102 message has stored the info, so this
                        // step depends on 102 coming first. A 102 without that payload keeps the
                        // earlier value.
                        if (mWatchGoogleAnalyticsInfo != null
                                && getDeviceType().isSendAnalyticsForAWS()
                                && mWatchGoogleAnalyticsInfo.isEnableDataSize()
                                && !LocationUtils.isSimplifiedOnSystemLocale()) {
                            getGattClientService().getAWSWatchGoogleAnalyticsDataSender().send(mWatchGoogleAnalyticsInfo, configuration.getWatchInfo().getDevice());
                        }

                        // Kinds 3 and 4 write without waiting for a response. This matches case
                        // 200, which marks those kinds to disconnect after success.
                        if (mKindsOfConnection == 3 || mKindsOfConnection == 4) {
                            configuration.requestWriteCctsCtNoWaitResponse();
                        } else {
                            configuration.requestWriteCctsCt();
                        }
                        break;
                    }
                    case 108: {
                        configuration.requestReadCwfsDstWatchState();
                        break;
                    }
                    case 200: {
                        if (mKindsOfConnection == 3 || mKindsOfConnection == 4) {
                            setFailureCause(BleConfiguration.FailureCause.SUCCESS_AND_DISCONNECT);
                        } else {
                            // Kinds other than 3 and 4 block this handler's thread for one second
                            // before the watch data is updated and the settings finish.
                            SystemClock.sleep(1000L);
                        }
                        updateWatchDataOnConnected(getBaseHandler(), mKindsOfConnection);
                        finishAllSettings();
                        configuration.notifyOnFinishIfNeeded();
                        break;
                    }
                    case 102: {
                        if (msg_obj instanceof WatchGoogleAnalyticsInfo) {
                            mWatchGoogleAnalyticsInfo = (WatchGoogleAnalyticsInfo) msg_obj;
                        }
                        // Only kinds 0, 1 and 3 transfer exercise data. Other kinds go directly to
                        // the air data write in 103.
                        if (mKindsOfConnection == 0
                                || mKindsOfConnection == 1
                                || mKindsOfConnection == 3) {
                            configuration.requestTransExerciseData(ConvoyDataReceiveServer.DataType.EXERCISE);
                        } else {
                            sendEmptyMessage(103);
                        }
                        break;
                    }
                    case 103: {
                        configuration.requestWriteAirData(mKindsOfConnection);
                        break;
                    }
                    // Unknown codes are ignored.
                    default: {
                        break;
                    }
                }
            }
        }
    }

    /**
     * Like the other model handlers, but it keeps a copy of the last watch condition value, which
     * decides whether the RAM data, analytics and air data steps run.
     */
    private static final class QW5526Handler extends UseAllFeaturesModelHandlerBase {
        private byte[] mWatchConditionValue = null;
        private WatchGoogleAnalyticsInfo mWatchGoogleAnalyticsInfo = null;

        public QW5526Handler(Looper looper, BleConfiguration configuration) {
            super(looper, configuration);
        }

        @Override
        protected IHandlerTask getSecondHalfConnectHandlerTask() {
            return new SecondHalfConnectHandlerTask();
        }

        private void setWatchConditionResult(byte[] result) {
            // Stores a copy so later changes to the caller's array do not alter the stored
            // condition. It is only called after an instanceof check, so result is never null
            // here.
            mWatchConditionValue = Arrays.copyOf(result, result.length);
        }

        /**
         * The rule for the RAM data write read from the stored watch condition.
         */
        private boolean isEnableWatchConditionForWriteRamData() {
            // With no condition read yet this returns false, so the RAM data write is skipped.
            if (mWatchConditionValue == null) {
                return false;
            }
            int batterylevel = RemoteCasioWatchFeaturesService.getWatchConditionBatteryLevel(mWatchConditionValue);
            int temperature = RemoteCasioWatchFeaturesService.getWatchConditionTemperature(mWatchConditionValue);
            // Needs RAM data written when temperature is below 5, or when battery is below 18 and
            // temperature below 15. For example, battery 10 with temperature 12 gives true;
            // battery 20 with temperature 12 gives false.
            return (temperature < 5 || (batterylevel < 18 && temperature < 15));
        }

        /**
         * The rule that gates the analytics transfer and the air data write.
         */
        private boolean isEnableWatchCondition() {
            // With no condition read yet this returns false, which makes 102 and 109 skip the air
            // data write and the analytics transfer.
            if (mWatchConditionValue == null) {
                return false;
            }
            int batterylevel = RemoteCasioWatchFeaturesService.getWatchConditionBatteryLevel(mWatchConditionValue);
            int temperature = RemoteCasioWatchFeaturesService.getWatchConditionTemperature(mWatchConditionValue);
            // False only when both limits are crossed together. Battery 10 with temperature -3
            // gives false; battery 10 with temperature 3, or battery 30 with temperature -3, gives
            // true.
            return !(batterylevel < 18 && temperature < 0);
        }

        private class SecondHalfConnectHandlerTask implements IHandlerTask {
            @Override
            public void onHandleMessage(int msg_what, Object msg_obj) {
                BleConfiguration configuration = getConfiguration();
                switch (msg_what) {
                    case 5: {
                        if (!(msg_obj instanceof byte[])) {
                            sendEmptyMessage(999);
                            return;
                        }
                        final byte[] watchData = (byte[]) msg_obj;
                        configuration.updateCwfsSBLE(watchData);
                        configuration.requestWriteCwfsSBLE(watchData);
                        break;
                    }
                    case 6: {
                        configuration.requestReadCwfsModuleId();
                        break;
                    }
                    case 34: {
                        byte[] dstWatchData = null;
                        if (msg_obj instanceof byte[]) {
                            dstWatchData = (byte[]) msg_obj;
                        }
                        configuration.requestWriteCwfsDstWatchStateValues(DstWatchStateValuesCreator.getDstWatchStateValues(getGattClientService(), getConnectWatchClient(), dstWatchData));
                        break;
                    }
                    case 36: {
                        if (mWatchGoogleAnalyticsInfo != null
                                && getDeviceType().isSendAnalyticsForAWS()
                                && mWatchGoogleAnalyticsInfo.isEnableDataSize()
                                && !LocationUtils.isSimplifiedOnSystemLocale()) {
                            getGattClientService().getAWSWatchGoogleAnalyticsDataSender().send(mWatchGoogleAnalyticsInfo, configuration.getWatchInfo().getDevice());
                        }

                        if (mKindsOfConnection == 3 || mKindsOfConnection == 4) {
                            configuration.requestWriteCctsCtNoWaitResponse();
                        } else {
                            configuration.requestWriteCctsCt();
                        }
                        break;
                    }
                    case 43: {
                        byte[] moduleIdValue = null;
                        if (msg_obj instanceof byte[]) {
                            moduleIdValue = (byte[]) msg_obj;
                        }
                        if (moduleIdValue != null) {
                            String moduleId = CasioLibUtil.toHaxStringNoSpace(moduleIdValue);
                            WatchInfo watchInfo = configuration.getWatchInfo();
                            final GattClientService service = getGattClientService();
                            // The stored module id changes only for a non-empty value that differs
                            // from it. A null stored id counts as different. The serial is cleared
                            // at the same time so the old serial is not kept with the new module
                            // id.
                            if (!TextUtils.isEmpty(moduleId) && !moduleId.equals(watchInfo.getModuleId())) {
                                watchInfo.setModuleId(moduleId);
                                watchInfo.setSerial(null);
                                service.updateWatchInfo(watchInfo);
                            }
                            // The serial is requested whenever module id bytes arrived, even when
                            // the id did not change.
                            configuration.requestGetSerialAsync();
                        }
                        // The condition read follows even when no module id payload came, unlike
                        // case 5, which aborts with 999.
                        configuration.requestReadCwfsWatchCondition();
                        break;
                    }
                    case 46: {
                        if (!(msg_obj instanceof byte[])) {
                            sendEmptyMessage(999);
                            return;
                        }

                        byte[] watchConditionValue = (byte[]) msg_obj;
                        setWatchConditionResult(watchConditionValue);
                        // The MTU_SIZE RAM data write runs only under the cold or low-battery
                        // rule. Otherwise the flow moves straight to 109.
                        if (isEnableWatchConditionForWriteRamData()) {
                            configuration.requestWriteWatchRamData(WatchRamDataWriter.RamDataType.MTU_SIZE);
                        } else {
                            sendEmptyMessage(109);
                        }
                        break;
                    }
                    case 102: {
                        if (msg_obj instanceof WatchGoogleAnalyticsInfo) {
                            mWatchGoogleAnalyticsInfo = (WatchGoogleAnalyticsInfo) msg_obj;
                        }
                        // Air data is written only when the condition is not both low battery and
                        // below zero. Otherwise the flow skips to the DST state read in 108.
                        if (isEnableWatchCondition()) {
                            configuration.requestWriteAirData(mKindsOfConnection);
                        } else {
                            sendEmptyMessage(108);
                        }
                        break;
                    }
                    case 200: {
                        if (mKindsOfConnection == 3 || mKindsOfConnection == 4) {
                            setFailureCause(BleConfiguration.FailureCause.SUCCESS_AND_DISCONNECT);
                        } else {
                            // Kinds other than 3 and 4 block this handler's thread for one second
                            // before finishing.
                            SystemClock.sleep(1000L);
                        }
                        updateWatchDataOnConnected(getBaseHandler(), mKindsOfConnection);
                        finishAllSettings();
                        configuration.notifyOnFinishIfNeeded();
                        break;
                    }
                    case 108: {
                        configuration.requestReadCwfsDstWatchState();
                        break;
                    }
                    case 109: {
                        // Uses the same analytics branching as other models, but a failing
                        // condition skips the transfer entirely.
                        if (isEnableWatchCondition()) {
                            if (mIsNeedResetGoogleAnalyticsData) {
                                configuration.requestTransGoogleAnalyticsData(ConvoyDataReceiveServer.TimeOutType.END, true);
                            } else if (mKindsOfConnection == 0 || mKindsOfConnection == 1) {
                                configuration.requestTransGoogleAnalyticsData(ConvoyDataReceiveServer.TimeOutType.ABORT, true);
                            } else if (mKindsOfConnection == 3) {
                                configuration.requestTransGoogleAnalyticsData(ConvoyDataReceiveServer.TimeOutType.ABORT, false);
                            } else {
                                sendEmptyMessage(102);
                            }
                        } else {
                            sendEmptyMessage(102);
                        }
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        }
    }

    /**
     * This model records the battery level from the watch condition and can transfer log and point
     * memory data during connection.
     */
    private static final class QW3452Handler extends UseAllFeaturesModelHandlerBase {
        private WatchGoogleAnalyticsInfo mWatchGoogleAnalyticsInfo = null;

        public QW3452Handler(Looper looper, BleConfiguration configuration) {
            super(looper, configuration);
        }

        @Override
        protected IHandlerTask getSecondHalfConnectHandlerTask() {
            return new SecondHalfConnectHandlerTask();
        }

        private class SecondHalfConnectHandlerTask implements IHandlerTask {
            @Override
            public void onHandleMessage(int msg_what, Object msg_obj) {
                BleConfiguration configuration = getConfiguration();
                switch (msg_what) {
                    case 5: {
                        if (!(msg_obj instanceof byte[])) {
                            sendEmptyMessage(999);
                            return;
                        }
                        final byte[] watchData = (byte[]) msg_obj;
                        configuration.updateCwfsSBLE(watchData);
                        configuration.requestWriteCwfsSBLE(watchData);
                        break;
                    }
                    case 6: {
                        configuration.requestReadCwfsModuleId();
                        break;
                    }
                    case 34: {
                        byte[] dstWatchData = null;
                        if (msg_obj instanceof byte[]) {
                            dstWatchData = (byte[]) msg_obj;
                        }
                        configuration.requestWriteCwfsDstWatchStateValues(DstWatchStateValuesCreator.getDstWatchStateValues(getGattClientService(), getConnectWatchClient(), dstWatchData));
                        break;
                    }
                    case 36: {
                        if (mWatchGoogleAnalyticsInfo != null
                                && getDeviceType().isSendAnalyticsForAWS()
                                && mWatchGoogleAnalyticsInfo.isEnableDataSize()
                                && !LocationUtils.isSimplifiedOnSystemLocale()) {
                            getGattClientService().getAWSWatchGoogleAnalyticsDataSender().send(mWatchGoogleAnalyticsInfo, configuration.getWatchInfo().getDevice());
                        }

                        if (mKindsOfConnection == 3 || mKindsOfConnection == 4) {
                            configuration.requestWriteCctsCtNoWaitResponse();
                        } else {
                            configuration.requestWriteCctsCt();
                        }
                        break;
                    }
                    case 43: {
                        byte[] moduleIdValue = null;
                        if (msg_obj instanceof byte[]) {
                            moduleIdValue = (byte[]) msg_obj;
                        }
                        if (moduleIdValue != null) {
                            String moduleId = CasioLibUtil.toHaxStringNoSpace(moduleIdValue);
                            WatchInfo watchInfo = configuration.getWatchInfo();

                            final GattClientService service = getGattClientService();

                            if (!TextUtils.isEmpty(moduleId) && !moduleId.equals(watchInfo.getModuleId())) {
                                watchInfo.setModuleId(moduleId);
                                watchInfo.setSerial(null);
                                service.updateWatchInfo(watchInfo);
                            }

                            configuration.requestGetSerialAsync();
                        }
                        // Only kinds 0, 1 and 5 read the watch condition, which leads to the
                        // battery log and log transfer. Other kinds go directly to the air data
                        // write.
                        if (mKindsOfConnection == 0
                                || mKindsOfConnection == 1
                                || mKindsOfConnection == 5) {
                            configuration.requestReadCwfsWatchCondition();
                        } else {
                            configuration.requestWriteAirData(mKindsOfConnection);
                        }
                        break;
                    }
                    case 108: {
                        // Kind 3 transfers CEP data at this step. Other kinds write the leap
                        // second information.
                        if (mKindsOfConnection == 3) {
                            configuration.requestTransCEPData();
                        } else {
                            configuration.requestWriteCwfsLeapSecondInformation();
                        }
                        break;
                    }
                    case 200: {
                        if (mKindsOfConnection == 3 || mKindsOfConnection == 4) {
                            setFailureCause(BleConfiguration.FailureCause.SUCCESS_AND_DISCONNECT);
                        } else {
                            // Kinds other than 3 and 4 block this handler's thread for one second
                            // before finishing.
                            SystemClock.sleep(1000L);
                        }
                        updateWatchDataOnConnected(getBaseHandler(), mKindsOfConnection);
                        finishAllSettings();
                        configuration.notifyOnFinishIfNeeded();
                        break;
                    }
                    case 45: {
                        configuration.requestReadCwfsDstWatchState();
                        break;
                    }
                    case 46: {
                        if (!(msg_obj instanceof byte[])) {
                            sendEmptyMessage(999);
                            return;
                        }

                        byte[] watchConditionValue = (byte[]) msg_obj;
                        int batteryLevel = RemoteCasioWatchFeaturesService.getWatchConditionBatteryLevel(watchConditionValue);
                        WatchInfo watchInfo = configuration.getWatchInfo();
                        // The cast keeps only the low 8 bits of the level, so values above 127 are
                        // stored as negative bytes.
                        watchInfo.setBatteryLogLatest((byte) batteryLevel);
                        getGattClientService().updateWatchInfo(watchInfo);
                        // When transmission on connection is disabled, the log transfer is skipped
                        // and the flow moves straight to 105.
                        if (getGattClientService().isEnabledDataTransmitOnConnection()) {
                            configuration.requestTransLogAndPointMemoryData(true);
                        } else {
                            sendEmptyMessage(105);
                        }
                        break;
                    }
                    case 104: {
                        configuration.requestTransLogAndPointMemoryData(false);
                        break;
                    }
                    case 105: {
                        // Kind 3 writes the leap second information here, because its case 108
                        // sent CEP data instead. Other kinds write air data.
                        if (mKindsOfConnection == 3) {
                            configuration.requestWriteCwfsLeapSecondInformation();
                        } else {
                            configuration.requestWriteAirData(mKindsOfConnection);
                        }
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        }
    }
}
