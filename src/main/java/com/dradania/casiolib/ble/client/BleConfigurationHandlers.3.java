package com.dradania.casiolib.ble.client;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import com.dradania.casiolib.analytics.WatchGoogleAnalyticsInfo;
import com.dradania.casiolib.application.WatchInfo;
import com.dradania.casiolib.location.LocationUtils;
import com.dradania.casiolib.util.CasioLibUtil;

/**
 *  ウォッチを接続した場合に時刻合わせや表示合わせなどの各種設定を非同期で行うHandlersをまとめたクラス。
 */
public class BleConfigurationHandlers {

    /**
     * One step of a connect sequence. msgId selects the step, and data carries that message's
     * payload, which may be of any type or null.
     */
    private interface IHandlerTask {
        void onHandleMessage( int msgId, Object data );
    }

    /**
     * Runs the second half of the connect sequence for this model. The steps taken depend on
     * mKindsOfConnection, mIsNeedDisconnectOnWriteCurrentTime and mUpdateReturnWatchSetting.
     */
    private static final class QW3475Handler extends UseAllFeaturesModelHandlerBase {

        public QW3475Handler(Looper looper, BleConfiguration configuration) {
            super(looper, configuration);
        }

        /**
         * A new task is built on each call, so mReadWatchConditionAtFirst starts at true again for
         * every task.
         */
        @Override
        protected IHandlerTask getSecondHalfConnectHandlerTask() {
            return new SecondHalfConnectHandlerTask();
        }

        private class SecondHalfConnectHandlerTask implements IHandlerTask {
            /**
             * Gates case 46, which writes air data only while this is true. Case 43 sets it, and
             * case 204 clears it before its own watch-condition read, so a 46 handled after that
             * writes nothing.
             */
            private boolean mReadWatchConditionAtFirst = true;

            @Override
            public void onHandleMessage(int msgId, Object data) {
                BleConfiguration configuration = getConfiguration();
                switch (msgId) {
                    case 5: {
                        // A payload that is not a byte array ends in message 999 and returns
                        // without touching the configuration. Cases 53 and 55 use the same guard.
                        if (!(data instanceof byte[])) {
                            sendEmptyMessage(999);
                            return;
                        }

                        byte[] listData = (byte[]) data;
                        // The local copy is updated with the same bytes before the write is
                        // requested.
                        configuration.updateCwfsSBLE(listData);
                        configuration.requestWriteCwfsSBLE(listData);
                    }
                    break;

                    case 6: {
                        // Kinds 9 and 10 start with the advertise-parameter read, and every other
                        // kind goes straight to the module ID read.
                        if (mKindsOfConnection == 9 || mKindsOfConnection == 10) {
                            configuration.requestReadCwfsAdvertiseParameterManager();
                        } else {
                            configuration.requestReadCwfsModuleId();
                        }
                    }
                    break;

                    case 34: {
                        // Any payload other than a byte array is passed on as null state data.
                        byte[] stateData = data instanceof byte[] ? (byte[]) data : null;
                        configuration.requestWriteCwfsDstWatchStateValues(
                                DstWatchStateValuesCreator.getDstWatchStateValues(
                                        getGattClientService(), getConnectWatchClient(), stateData));
                    }
                    break;

                    case 35: {
                        // The multiple-watch variant is used only when the payload is a reader.
                        // Anything else ends in 999.
                        if (data instanceof DstWatchStateValuesCreator.DstWatchStateValuesReader) {
                            configuration.requestWriteCwfsDstWatchStateValues(
                                    DstWatchStateValuesCreator.getDstWatchStateValuesOnMultiple(
                                            getGattClientService(),
                                            getConnectWatchClient(),
                                            (DstWatchStateValuesCreator
                                                    .DstWatchStateValuesReader) data));
                        } else {
                            sendEmptyMessage(999);
                        }
                    }
                    break;

                    case 36: {
                        // Kinds 3 and 4 use the write that does not wait for a response.
                        if (mKindsOfConnection == 3 || mKindsOfConnection == 4) {
                            configuration.requestWriteCctsCtNoWaitResponse();
                        } else {
                            configuration.requestWriteCctsCt();
                        }
                    }
                    break;

                    case 43: {
                        byte[] moduleId = null;
                        if(data instanceof byte[]){
                            moduleId = (byte[])data;
                        }

                        // Store a changed module ID and reset the serial
                        if(moduleId != null) {
                            String moduleIdStr = CasioLibUtil.toHaxStringNoSpace(moduleId);
                            WatchInfo info = configuration.getWatchInfo();
                            GattClientService clientService = getGattClientService();

                            // An empty hex string or an unchanged module ID leaves the stored info
                            // as it is. Only a real change clears the serial and saves the info.
                            // The serial is requested again whenever a payload was given.
                            if(!TextUtils.isEmpty(moduleIdStr) && !moduleIdStr.equals(info.getModuleId())){
                                info.setModuleId(moduleIdStr);
                                info.setSerial(null);
                                clientService.updateWatchInfo(info);
                            }
                            configuration.requestGetSerialAsync();
                        }

                        // Kinds 3 and 4 skip the watch-condition read and go to 46 directly
                        // without setting the flag. Air data is then written only if 204 has not
                        // cleared the flag earlier in this task.
                        if (mKindsOfConnection == 3 || mKindsOfConnection == 4) {
                            sendEmptyMessage(46);
                        } else {
                            mReadWatchConditionAtFirst = true;
                            configuration.requestReadCwfsWatchCondition();
                        }
                    }
                    break;

                    case 45: {
                        RemoteCasioMultipleAllFeaturesServer casioMultipleAllFeaturesServer =
                                getConnectWatchClient().getCasioMultipleAllFeaturesServer();
                        // A null multiple server, or one with multiple disabled, falls back to the
                        // single-watch DST state read.
                        if(casioMultipleAllFeaturesServer != null && casioMultipleAllFeaturesServer.isEnableMultiple()){
                            configuration.requestReadCwfsDstWatchStateReader();
                        } else {
                            configuration.requestReadCwfsDstWatchState();
                        }
                    }
                    break;

                    case 46: {
                        if (mReadWatchConditionAtFirst) {
                            configuration.requestWriteAirData(mKindsOfConnection);
                        }
                    }
                    break;

                    case 53: {
                        if (!(data instanceof byte[])) {
                            sendEmptyMessage(999);
                            return;
                        }

                        byte[] parameterData = (byte[]) data;
                        configuration.updateCwfsConnectionParameterManager(parameterData);
                        configuration.requestWriteCwfsConnectionParameterManager(parameterData);
                    }
                    break;

                    case 54: {
                        configuration.requestReadCwfsModuleId();
                    }
                    break;

                    case 55: {
                        if (!(data instanceof byte[])) {
                            sendEmptyMessage(999);
                            return;
                        }

                        byte[] parameterData = (byte[]) data;
                        configuration.updateCwfsAdvertiseParameterManager(parameterData);
                        configuration.requestWriteCwfsAdvertiseParameterManager(parameterData);
                    }
                    break;

                    case 56: {
                        configuration.requestReadCwfsConnectionParameterManager();
                    }
                    break;

                    case 108: {
                        // Kinds 13 and 14 write a time update carrying the disconnect flag instead
                        // of the leap-second information.
                        if (mKindsOfConnection == 14 || mKindsOfConnection == 13) {
                            configuration.requestWriteCurrentTimeManagerTimeUpdate(mIsNeedDisconnectOnWriteCurrentTime);
                        } else {
                            configuration.requestWriteCwfsLeapSecondInformation();
                        }
                    }
                    break;

                    case 200: {
                        // Without mUpdateReturnWatchSetting the tide-setting step is skipped and
                        // the sequence moves on to 204. Case 203 comes back in here.
                        if (mUpdateReturnWatchSetting) {
                            configuration.requestReturnTideDataAppSetting();
                        } else {
                            sendEmptyMessage(204);
                        }
                    }
                    break;

                    case 203: {
                        sendEmptyMessage(200);
                    }
                    break;

                    case 204: {
                        // With the disconnect flag set, the sequence ends here with
                        // SUCCESS_AND_DISCONNECT and kinds set to -3. The cause is set before
                        // finishAllSettings and notifyOnFinishIfNeeded run.
                        if (mIsNeedDisconnectOnWriteCurrentTime) {
                            configuration.setWfsBlefKindsOfConnection(-3);
                            setFailureCause(BleConfiguration.FailureCause.SUCCESS_AND_DISCONNECT);
                            updateWatchDataOnConnected(getBaseHandler(), mKindsOfConnection);
                            finishAllSettings();
                            configuration.notifyOnFinishIfNeeded();
                        } else {
                            // The flag is cleared first so that a 46 handled after this point does
                            // not write air data again. Only kinds 9, 10 and 12 repeat the
                            // condition read.
                            mReadWatchConditionAtFirst = false;
                            if (mKindsOfConnection == 9 ||
                                    mKindsOfConnection == 10 ||
                                    mKindsOfConnection == 12) {
                                configuration.requestReadCwfsWatchCondition();
                            }
                        }
                    }
                    break;

                    case 208: {
                        // The disconnect flag takes precedence over kinds 3 and 4. Both paths set
                        // SUCCESS_AND_DISCONNECT, but only the flag path also sets kinds to -3.
                        if (mIsNeedDisconnectOnWriteCurrentTime) {
                            configuration.setWfsBlefKindsOfConnection(-3);
                            setFailureCause(BleConfiguration.FailureCause.SUCCESS_AND_DISCONNECT);
                        } else if (mKindsOfConnection == 3 || mKindsOfConnection == 4) {
                            setFailureCause(BleConfiguration.FailureCause.SUCCESS_AND_DISCONNECT);
                        } else {
                            // Other kinds wait 1000 ms on this handler's looper thread before
                            // finishing, and every other message queued on that looper waits as
                            // well.
                            SystemClock.sleep(1000);
                        }
                        // The failure cause, when one is set, is already in place before the watch
                        // data update, finishAllSettings and the finish notification.
                        updateWatchDataOnConnected(getBaseHandler(), mKindsOfConnection);
                        finishAllSettings();

                        configuration.notifyOnFinishIfNeeded();
                    }
                    break;

                    // Message IDs not listed here are ignored.
                    default: {
                    }
                    break;
                }
            }
        }
    }

    /**
     * Second half of the connect sequence for this model, with an analytics transfer step before
     * the air data write.
     */
    private static final class QW5603Handler extends UseAllFeaturesModelHandlerBase {

        /**
         * Kept on the handler rather than the task, so a value set by one task stays for later
         * tasks on this handler. It is set only in 102 and stays null until a
         * WatchGoogleAnalyticsInfo arrives.
         */
        private WatchGoogleAnalyticsInfo mWatchGoogleAnalyticsInfo = null;

        public QW5603Handler(Looper looper, BleConfiguration configuration) {
            super(looper, configuration);
        }

        @Override
        protected IHandlerTask getSecondHalfConnectHandlerTask() {
            return new SecondHalfConnectHandlerTask();
        }

        private class SecondHalfConnectHandlerTask implements IHandlerTask {

            @Override
            public void onHandleMessage(int msgId, Object data) {
                BleConfiguration configuration = getConfiguration();
                switch (msgId) {
                    case 5: {
                        if (!(data instanceof byte[])) {
                            sendEmptyMessage(999);
                            return;
                        }

                        byte[] listData = (byte[]) data;
                        configuration.updateCwfsSBLE(listData);
                        configuration.requestWriteCwfsSBLE(listData);
                    }
                    break;

                    case 6: {
                        configuration.requestReadCwfsModuleId();
                    }
                    break;

                    case 34: {
                        byte[] stateData = data instanceof byte[] ? (byte[]) data : null;
                        configuration.requestWriteCwfsDstWatchStateValues( DstWatchStateValuesCreator.getDstWatchStateValues(
                                getGattClientService(), getConnectWatchClient(), stateData
                        ) );
                    }
                    break;

                    case 36: {
                        // Analytics are sent only when info is present, the device type sends for
                        // AWS, data size is enabled and the system locale is not simplified. The
                        // time write below runs either way.
                        if (mWatchGoogleAnalyticsInfo != null
                                && getDeviceType().isSendAnalyticsForAWS()
                                && mWatchGoogleAnalyticsInfo.isEnableDataSize()
                                && !LocationUtils.isSimplifiedOnSystemLocale()) {
                            getGattClientService().getAWSWatchGoogleAnalyticsDataSender()
                                    .send(
                                            mWatchGoogleAnalyticsInfo,
                                            configuration.getWatchInfo().getDevice()
                                    );
                        }
                        if(mKindsOfConnection == 3 || mKindsOfConnection == 4){
                            configuration.requestWriteCctsCtNoWaitResponse();
                        }else {
                            configuration.requestWriteCctsCt();
                        }
                    }
                    break;

                    case 43: {
                        byte[] moduleId = null;
                        if(data instanceof byte[]){
                            moduleId = (byte[])data;
                        }

                        // Store a changed module ID and reset the serial
                        if(moduleId != null) {
                            String moduleIdStr = CasioLibUtil.toHaxStringNoSpace(moduleId);
                            WatchInfo info = configuration.getWatchInfo();
                            GattClientService clientService = getGattClientService();

                            if(!TextUtils.isEmpty(moduleIdStr) && !moduleIdStr.equals(info.getModuleId())){
                                info.setModuleId(moduleIdStr);
                                info.setSerial(null);
                                clientService.updateWatchInfo(info);
                            }
                            configuration.requestGetSerialAsync();
                        }

                        // Unlike QW3475Handler, the watch condition is read for every kind of
                        // connection.
                        configuration.requestReadCwfsWatchCondition();
                    }
                    break;

                    case 46: {
                        // The byte array is only type-checked here, never read.
                        if (!(data instanceof byte[])) {
                            sendEmptyMessage(999);
                            return;
                        }
                        // The reset flag takes precedence and transfers with END. Otherwise kinds
                        // 0 and 1 use ABORT with true, and kind 3 uses ABORT with false.
                        if (mIsNeedResetGoogleAnalyticsData) {
                            configuration.requestTransGoogleAnalyticsData(
                                    ConvoyDataReceiveServer.TimeOutType.END,
                                    true);
                        } else {
                            switch (mKindsOfConnection) {
                                case 0:
                                case 1: {
                                    configuration.requestTransGoogleAnalyticsData(
                                            ConvoyDataReceiveServer.TimeOutType.ABORT,
                                            true);
                                }
                                break;

                                case 3: {
                                    configuration.requestTransGoogleAnalyticsData(
                                            ConvoyDataReceiveServer.TimeOutType.ABORT,
                                            false);
                                }
                                break;

                                // Other kinds, including 4, skip the transfer and go to 102 with
                                // no payload, so mWatchGoogleAnalyticsInfo keeps its earlier
                                // value.
                                default: {
                                    sendEmptyMessage(102);
                                }
                                break;
                            }
                        }
                    }
                    break;

                    case 102: {
                        // Air data is written whatever the payload is. A payload of another type
                        // leaves the stored info unchanged.
                        if (data instanceof WatchGoogleAnalyticsInfo) {
                            mWatchGoogleAnalyticsInfo = (WatchGoogleAnalyticsInfo) data;
                        }
                        configuration.requestWriteAirData( mKindsOfConnection );
                    }
                    break;

                    case 108: {
                        configuration.requestReadCwfsDstWatchState();
                    }
                    break;

                    case 200: {
                        // Kinds 3 and 4 finish with SUCCESS_AND_DISCONNECT. All other kinds first
                        // wait 1000 ms on this handler's looper thread, which holds back other
                        // messages on that looper.
                        if (mKindsOfConnection == 3 || mKindsOfConnection == 4) {
                            setFailureCause(BleConfiguration.FailureCause.SUCCESS_AND_DISCONNECT);
                        } else {
                            SystemClock.sleep(1000);
                        }
                        updateWatchDataOnConnected(getBaseHandler(), mKindsOfConnection);
                        finishAllSettings();

                        configuration.notifyOnFinishIfNeeded();
                    }
                    break;

                    default: {
                    }
                    break;
                }
            }
        }
    }

    /**
     * Runs the same sequence as QW5603Handler, with its own analytics info and task.
     */
    private static final class QW5604Handler extends UseAllFeaturesModelHandlerBase {

        /**
         * Same role as in QW5603Handler: kept across tasks and set only in 102.
         */
        private WatchGoogleAnalyticsInfo mWatchGoogleAnalyticsInfo = null;

        public QW5604Handler(Looper looper, BleConfiguration configuration) {
            super(looper, configuration);
        }

        @Override
        protected IHandlerTask getSecondHalfConnectHandlerTask() {
            return new SecondHalfConnectHandlerTask();
        }

        private class SecondHalfConnectHandlerTask implements IHandlerTask {

            @Override
            public void onHandleMessage(int msgId, Object data) {
                BleConfiguration configuration = getConfiguration();
                switch (msgId) {
                    case 5: {
                        if (!(data instanceof byte[])) {
                            sendEmptyMessage(999);
                            return;
                        }

                        byte[] listData = (byte[]) data;
                        configuration.updateCwfsSBLE(listData);
                        configuration.requestWriteCwfsSBLE(listData);
                    }
                    break;

                    case 6: {
                        configuration.requestReadCwfsModuleId();
                    }
                    break;

                    case 34: {
                        byte[] stateData = data instanceof byte[] ? (byte[]) data : null;
                        configuration.requestWriteCwfsDstWatchStateValues( DstWatchStateValuesCreator.getDstWatchStateValues(
                                getGattClientService(), getConnectWatchClient(), stateData
                        ) );
                    }
                    break;

                    case 36: {
                        // All four conditions must hold for the analytics send, and the time write
                        // below runs either way.
                        if (mWatchGoogleAnalyticsInfo != null
                                && getDeviceType().isSendAnalyticsForAWS()
                                && mWatchGoogleAnalyticsInfo.isEnableDataSize()
                                && !LocationUtils.isSimplifiedOnSystemLocale()) {
                            getGattClientService().getAWSWatchGoogleAnalyticsDataSender()
                                    .send(
                                            mWatchGoogleAnalyticsInfo,
                                            configuration.getWatchInfo().getDevice()
                                    );
                        }
                        if(mKindsOfConnection == 3 || mKindsOfConnection == 4){
                            configuration.requestWriteCctsCtNoWaitResponse();
                        }else {
                            configuration.requestWriteCctsCt();
                        }
                    }
                    break;

                    case 43: {
                        byte[] moduleId = null;
                        if(data instanceof byte[]){
                            moduleId = (byte[])data;
                        }

                        // Store a changed module ID and reset the serial
                        if(moduleId != null) {
                            String moduleIdStr = CasioLibUtil.toHaxStringNoSpace(moduleId);
                            WatchInfo info = configuration.getWatchInfo();
                            GattClientService clientService = getGattClientService();

                            if(!TextUtils.isEmpty(moduleIdStr) && !moduleIdStr.equals(info.getModuleId())){
                                info.setModuleId(moduleIdStr);
                                info.setSerial(null);
                                clientService.updateWatchInfo(info);
                            }
                            configuration.requestGetSerialAsync();
                        }

                        configuration.requestReadCwfsWatchCondition();
                    }
                    break;

                    case 46: {
                        if (!(data instanceof byte[])) {
                            sendEmptyMessage(999);
                            return;
                        }
                        // The reset flag takes precedence with END. Kinds 0, 1 and 3 use ABORT,
                        // and only kind 3 passes false.
                        if (mIsNeedResetGoogleAnalyticsData) {
                            configuration.requestTransGoogleAnalyticsData(
                                    ConvoyDataReceiveServer.TimeOutType.END,
                                    true);
                        } else {
                            switch ( mKindsOfConnection ) {
                                case 0:
                                case 1: {
                                    configuration.requestTransGoogleAnalyticsData(
                                            ConvoyDataReceiveServer.TimeOutType.ABORT,
                                            true);
                                }
                                    break;

                                case 3: {
                                    configuration.requestTransGoogleAnalyticsData(
                                            ConvoyDataReceiveServer.TimeOutType.ABORT,
                                            false);
                                }
                                    break;

                                // Kind 4 and all other kinds skip the transfer, so the stored
                                // analytics info is not replaced.
                                default: {
                                    sendEmptyMessage(102);
                                }
                                    break;
                            }
                        }
                    }
                    break;

                    case 102: {
                        if (data instanceof WatchGoogleAnalyticsInfo) {
                            mWatchGoogleAnalyticsInfo = (WatchGoogleAnalyticsInfo) data;
                        }
                        configuration.requestWriteAirData( mKindsOfConnection );
                    }
                    break;

                    case 108: {
                        configuration.requestReadCwfsDstWatchState();
                    }
                    break;

                    case 200: {
                        // Only kinds 3 and 4 avoid the 1000 ms wait on the looper thread, and both
                        // finish with SUCCESS_AND_DISCONNECT.
                        if (mKindsOfConnection == 3 || mKindsOfConnection == 4) {
                            setFailureCause(BleConfiguration.FailureCause.SUCCESS_AND_DISCONNECT);
                        } else {
                            SystemClock.sleep(1000);
                        }
                        updateWatchDataOnConnected(getBaseHandler(), mKindsOfConnection);
                        finishAllSettings();

                        configuration.notifyOnFinishIfNeeded();
                    }
                    break;

                    default: {
                    }
                    break;
                }
            }
        }
    }

}
