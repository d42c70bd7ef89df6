package com.dradania.casiolib.ble.client;

import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import com.dradania.casiolib.analytics.WatchGoogleAnalyticsInfo;
import com.dradania.casiolib.application.WatchInfo;
import com.dradania.casiolib.location.LocationUtils;
import com.dradania.casiolib.util.CasioLibUtil;

/**
 * Holds the model-specific handlers that drive the second half of the BLE connection. Each task
 * reacts to one message number at a time and requests the next step. Message 999 is sent whenever
 * a payload has the wrong type.
 */
public class BleConfigurationHandlers {

    /**
     * Handlerに渡されたメッセージを処理するタスク
     */
    private interface IHandlerTask {
        void onHandleMessage(int what, Object obj);
    }


    //**********************************************************************************
    // QW5618用 Handler
    //**********************************************************************************

    private static final class QW5618Handler extends UseAllFeaturesModelHandlerBase {

        /**
         * コンストラクタ
         * @param looper
         * @param configuration Configurationクラス
         */
        public QW5618Handler(Looper looper, BleConfiguration configuration) {
            super(looper, configuration);
        }

        /**
         * 接続後半用のHandlerTaskを取得する
         * @return HandlerTask
         */
        @Override
        protected IHandlerTask getSecondHalfConnectHandlerTask() {
            return new SecondHalfConnectHandlerTask();
        }

        /**
         * A new instance is created on each getSecondHalfConnectHandlerTask call, so
         * mReadWatchConditionAtFirst starts as true for every task.
         */
        private class SecondHalfConnectHandlerTask implements IHandlerTask {

            // 時計状態を最初に読み込む段階かどうか
            private boolean mReadWatchConditionAtFirst = true;

            /**
             * Messageによる処理
             * @param what
             * @param obj
             */
            @Override
            public void onHandleMessage(int what, Object obj) {
                BleConfiguration configuration = getConfiguration();
                switch (what) {
                    case 5: {
                        // A payload that is not a byte array ends the sequence with message 999. A
                        // valid value is stored in the configuration before it is written to the
                        // watch.
                        if (!(obj instanceof byte[])) {
                            sendEmptyMessage(999);
                            return;
                        }
                        byte[] values = (byte[]) obj;
                        configuration.updateCwfsSBLE(values);
                        configuration.requestWriteCwfsSBLE(values);
                        break;
                    }

                    case 6: {
                        int kindsOfConnection = mKindsOfConnection;
                        // Kinds 9 and 10 first read the advertise parameter manager. All other
                        // kinds go straight to the module ID read.
                        if (kindsOfConnection == 9 || kindsOfConnection == 10) {
                            configuration.requestReadCwfsAdvertiseParameterManager();
                        } else {
                            configuration.requestReadCwfsModuleId();
                        }
                        break;
                    }

                    case 43: {
                        // モジュールIDの設定
                        byte[] values = obj instanceof byte[] ? (byte[]) obj : null;
                        // A non-byte[] obj skips the module ID and serial steps, but the
                        // watch-condition read below still starts, so the sequence continues.
                        if (values != null) {
                            String moduleId = CasioLibUtil.toHaxStringNoSpace(values);
                            WatchInfo watchInfo = configuration.getWatchInfo();
                            GattClientService gattClientService = getGattClientService();
                            if (!TextUtils.isEmpty(moduleId) && !moduleId.equals(watchInfo.getModuleId())) {
                                // 時計情報更新
                                watchInfo.setModuleId(moduleId);
                                // A new module ID clears the stored serial, so the serial fetched
                                // below replaces one that belonged to the previous module. An
                                // empty or unchanged ID leaves the stored watch info as it is.
                                watchInfo.setSerial(null);
                                gattClientService.updateWatchInfo(watchInfo);
                            }

                            // シリアルを取得する
                            configuration.requestGetSerialAsync();
                        }

                        // 時計状態読み込み
                        mReadWatchConditionAtFirst = true;
                        // The flag set just above marks this read as the first one. Case 46 needs
                        // that mark to continue, even after an earlier pass through case 200
                        // cleared it.
                        configuration.requestReadCwfsWatchCondition();
                        break;
                    }

                    case 46: {
                        // Only the first watch-condition read, the one started from case 43, moves
                        // on to the analytics step. When case 200 has cleared the flag, the
                        // re-read result arrives here and the sequence stops without a further
                        // request.
                        if (!mReadWatchConditionAtFirst) {
                            break;
                        }
                        if (mIsNeedResetGoogleAnalyticsData) {
                            // An analytics reset takes precedence over the connection kind. END
                            // with true is requested whatever the kind is.
                            configuration.requestTransGoogleAnalyticsData(ConvoyDataReceiveServer.TimeOutType.END, true);
                            break;
                        }
                        int kindsOfConnection = mKindsOfConnection;
                        // Kinds 9 and 10 request analytics with ABORT and true, and kinds 13 and
                        // 14 with ABORT and false. Every other kind skips analytics and goes
                        // straight to the air-data write through message 102.
                        if (kindsOfConnection == 9 || kindsOfConnection == 10) {
                            configuration.requestTransGoogleAnalyticsData(ConvoyDataReceiveServer.TimeOutType.ABORT, true);
                        } else if (kindsOfConnection == 13 || kindsOfConnection == 14) {
                            configuration.requestTransGoogleAnalyticsData(ConvoyDataReceiveServer.TimeOutType.ABORT, false);
                        } else {
                            sendEmptyMessage(102);
                        }
                        break;
                    }

                    // エアデータ更新
                    case 102: {
                        configuration.requestWriteAirData(mKindsOfConnection);
                        break;
                    }

                    case 108: {
                        int kindsOfConnection = mKindsOfConnection;
                        // Kinds 13 and 14 write the current-time-manager update and skip the DST
                        // state exchange entirely.
                        if (kindsOfConnection == 14 || kindsOfConnection == 13) {
                            configuration.requestWriteCurrentTimeManagerTimeUpdate(mIsNeedDisconnectOnWriteCurrentTime);
                            break;
                        }

                        RemoteCasioMultipleAllFeaturesServer casioMultipleAllFeaturesServer = getConnectWatchClient().getCasioMultipleAllFeaturesServer();
                        // When the multiple-features server exists and reports multiple enabled,
                        // the reader variant is requested. Case 35 handles a
                        // DstWatchStateValuesReader, and case 34 handles raw bytes.
                        if (casioMultipleAllFeaturesServer != null && casioMultipleAllFeaturesServer.isEnableMultiple()) {
                            configuration.requestReadCwfsDstWatchStateReader();
                        } else {
                            configuration.requestReadCwfsDstWatchState();
                        }
                        break;
                    }

                    case 200: {
                        // When a disconnect is requested, -3 is set and the sequence ends here as
                        // SUCCESS_AND_DISCONNECT. The watch-data update and finishAllSettings run
                        // before notifyOnFinishIfNeeded, so the finish notice comes after the
                        // settings are completed.
                        if (mIsNeedDisconnectOnWriteCurrentTime) {
                            // 切断
                            configuration.setWfsBlefKindsOfConnection(-3);
                            setFailureCause(BleConfiguration.FailureCause.SUCCESS_AND_DISCONNECT);
                            BleConfigurationHandlers.updateWatchDataOnConnected(getBaseHandler(), mKindsOfConnection);
                            finishAllSettings();
                            configuration.notifyOnFinishIfNeeded();
                        } else {
                            // Clearing the flag makes case 46 ignore the watch-condition read that
                            // follows for kinds 9, 10 and 12. For other kinds nothing further is
                            // requested here.
                            mReadWatchConditionAtFirst = false;
                            int kindsOfConnection = mKindsOfConnection;
                            if (kindsOfConnection == 9 || kindsOfConnection == 10 || kindsOfConnection == 12) {
                                configuration.requestReadCwfsWatchCondition();
                            }
                        }
                        break;
                    }

                    case 203: {
                        // Message 203 takes exactly the same path as message 200.
                        sendEmptyMessage(200);
                        break;
                    }

                    case 208: {
                        // The finishing steps below run on every path. Only the failure cause and
                        // the one-second wait differ by path.
                        if (mIsNeedDisconnectOnWriteCurrentTime) {
                            // 切断
                            configuration.setWfsBlefKindsOfConnection(-3);
                            setFailureCause(BleConfiguration.FailureCause.SUCCESS_AND_DISCONNECT);
                        } else {
                            int kindsOfConnection = mKindsOfConnection;
                            if (kindsOfConnection == 3 || kindsOfConnection == 4) {
                                setFailureCause(BleConfiguration.FailureCause.SUCCESS_AND_DISCONNECT);
                            } else {
                                // Blocks this handler's looper thread for one second before
                                // finishing. No other message on this looper is handled meanwhile.
                                // Kinds 3 and 4 skip the wait and end as SUCCESS_AND_DISCONNECT
                                // instead.
                                SystemClock.sleep(1000L);
                            }
                        }
                        BleConfigurationHandlers.updateWatchDataOnConnected(getBaseHandler(), mKindsOfConnection);
                        finishAllSettings();
                        configuration.notifyOnFinishIfNeeded();
                        break;
                    }

                    case 34: {
                        // A non-byte[] obj is passed on as null rather than rejected. Case 35, by
                        // contrast, reports 999.
                        byte[] dstWatchStateValues = obj instanceof byte[] ? (byte[]) obj : null;
                        configuration.requestWriteCwfsDstWatchStateValues(DstWatchStateValuesCreator.getDstWatchStateValues(
                                getGattClientService(), getConnectWatchClient(), dstWatchStateValues));
                        break;
                    }

                    case 35: {
                        if (obj instanceof DstWatchStateValuesCreator.DstWatchStateValuesReader) {
                            DstWatchStateValuesCreator.DstWatchStateValuesReader reader =
                                    (DstWatchStateValuesCreator.DstWatchStateValuesReader) obj;
                            configuration.requestWriteCwfsDstWatchStateValues(DstWatchStateValuesCreator.
                                    getDstWatchStateValuesOnMultiple(getGattClientService(), getConnectWatchClient(), reader));
                        } else {
                            sendEmptyMessage(999);
                        }
                        break;
                    }

                    case 36: {
                        int targetWatch = mKindsOfConnection;
                        // Kinds 3 and 4 write the current time without waiting for a response. All
                        // other kinds use the write that waits.
                        if ((targetWatch == 3) || (targetWatch == 4)) {
                            configuration.requestWriteCctsCtNoWaitResponse();
                        } else {
                            configuration.requestWriteCctsCt();
                        }
                        break;
                    }

                    case 53: {
                        // Same rule as case 5: a non-byte[] obj reports 999, and a valid value is
                        // stored before it is written.
                        if (!(obj instanceof byte[])) {
                            sendEmptyMessage(999);
                            return;
                        }
                        byte[] values = (byte[]) obj;
                        configuration.updateCwfsConnectionParameterManager(values);
                        configuration.requestWriteCwfsConnectionParameterManager(values);
                        break;
                    }

                    case 54: {
                        configuration.requestReadCwfsModuleId();
                        break;
                    }

                    case 55: {
                        // Same rule as case 5: a non-byte[] obj reports 999, and a valid value is
                        // stored before it is written.
                        if (!(obj instanceof byte[])) {
                            sendEmptyMessage(999);
                            return;
                        }
                        byte[] values = (byte[]) obj;
                        configuration.updateCwfsAdvertiseParameterManager(values);
                        configuration.requestWriteCwfsAdvertiseParameterManager(values);
                        break;
                    }

                    case 56: {
                        configuration.requestReadCwfsConnectionParameterManager();
                        break;
                    }

                    default:
                        break;
                }
            }
        }
    }


    //**********************************************************************************
    // QW5623～QW5624用 Handler
    //**********************************************************************************

    private static final class QW5623_5624Handler extends UseAllFeaturesModelHandlerBase {

        /**
         * This field is held on the handler, not on the task, so it stays set across every
         * SecondHalfConnectHandlerTask the handler creates. It is replaced only when a later
         * message 102 carries a WatchGoogleAnalyticsInfo.
         */
        private WatchGoogleAnalyticsInfo mWatchGoogleAnalyticsInfo = null;

        /**
         * コンストラクタ
         * @param looper
         * @param configuration Configurationクラス
         */
        public QW5623_5624Handler(Looper looper, BleConfiguration configuration) {
            super(looper, configuration);
        }

        /**
         * 接続後半用のHandlerTaskを取得する
         * @return HandlerTask
         */
        @Override
        protected IHandlerTask getSecondHalfConnectHandlerTask() {
            return new SecondHalfConnectHandlerTask();
        }

        /**
         * This task follows the same flow as the QW5618 task, with two differences. Message 102
         * also keeps analytics info, and message 36 may send that info before the current-time
         * write.
         */
        private class SecondHalfConnectHandlerTask implements IHandlerTask {

            // 時計状態を最初に読み込む段階かどうか
            private boolean mReadWatchConditionAtFirst = true;

            /**
             * Messageによる処理
             * @param what
             * @param obj
             */
            @Override
            public void onHandleMessage(int what, Object obj) {
                BleConfiguration configuration = getConfiguration();
                switch (what) {
                    case 5: {
                        if (!(obj instanceof byte[])) {
                            sendEmptyMessage(999);
                            return;
                        }
                        byte[] values = (byte[]) obj;
                        configuration.updateCwfsSBLE(values);
                        configuration.requestWriteCwfsSBLE(values);
                        break;
                    }

                    case 6: {
                        int kindsOfConnection = mKindsOfConnection;
                        if (kindsOfConnection == 9 || kindsOfConnection == 10) {
                            configuration.requestReadCwfsAdvertiseParameterManager();
                        } else {
                            configuration.requestReadCwfsModuleId();
                        }
                        break;
                    }

                    case 43: {
                        // モジュールIDの設定
                        byte[] values = obj instanceof byte[] ? (byte[]) obj : null;
                        if (values != null) {
                            String moduleId = CasioLibUtil.toHaxStringNoSpace(values);
                            WatchInfo watchInfo = configuration.getWatchInfo();
                            GattClientService gattClientService = getGattClientService();
                            if (!TextUtils.isEmpty(moduleId) && !moduleId.equals(watchInfo.getModuleId())) {
                                // 時計情報更新
                                watchInfo.setModuleId(moduleId);
                                // A new module ID clears the stored serial before the serial is
                                // fetched again. An empty or unchanged ID changes nothing.
                                watchInfo.setSerial(null);
                                gattClientService.updateWatchInfo(watchInfo);
                            }

                            // シリアルを取得する
                            configuration.requestGetSerialAsync();
                        }

                        // 時計状態読み込み
                        mReadWatchConditionAtFirst = true;
                        // The flag set just above marks this read as the first one, which case 46
                        // needs to continue the sequence.
                        configuration.requestReadCwfsWatchCondition();
                        break;
                    }

                    case 46: {
                        if (!mReadWatchConditionAtFirst) {
                            break;
                        }
                        if (mIsNeedResetGoogleAnalyticsData) {
                            // 登録項目リクエスト(Analyticsリセット)
                            configuration.requestTransGoogleAnalyticsData(ConvoyDataReceiveServer.TimeOutType.END, true);
                            break;
                        }
                        int kindsOfConnection = mKindsOfConnection;
                        if (kindsOfConnection == 9 || kindsOfConnection == 10) {
                            configuration.requestTransGoogleAnalyticsData(ConvoyDataReceiveServer.TimeOutType.ABORT, true);
                        } else if (kindsOfConnection == 13 || kindsOfConnection == 14) {
                            configuration.requestTransGoogleAnalyticsData(ConvoyDataReceiveServer.TimeOutType.ABORT, false);
                        } else {
                            sendEmptyMessage(102);
                        }
                        break;
                    }

                    // エアデータ更新
                    case 102: {
                        // Any other obj, null included, leaves the previously stored info in
                        // place. The air-data write goes ahead either way.
                        if (obj instanceof WatchGoogleAnalyticsInfo) {
                            mWatchGoogleAnalyticsInfo = (WatchGoogleAnalyticsInfo) obj;
                        }
                        configuration.requestWriteAirData(mKindsOfConnection);
                        break;
                    }

                    case 108: {
                        int kindsOfConnection = mKindsOfConnection;
                        if (kindsOfConnection == 14 || kindsOfConnection == 13) {
                            configuration.requestWriteCurrentTimeManagerTimeUpdate(mIsNeedDisconnectOnWriteCurrentTime);
                            break;
                        }

                        RemoteCasioMultipleAllFeaturesServer casioMultipleAllFeaturesServer = getConnectWatchClient().getCasioMultipleAllFeaturesServer();
                        if (casioMultipleAllFeaturesServer != null && casioMultipleAllFeaturesServer.isEnableMultiple()) {
                            configuration.requestReadCwfsDstWatchStateReader();
                        } else {
                            configuration.requestReadCwfsDstWatchState();
                        }
                        break;
                    }

                    case 200: {
                        if (mIsNeedDisconnectOnWriteCurrentTime) {
                            // 切断
                            configuration.setWfsBlefKindsOfConnection(-3);
                            setFailureCause(BleConfiguration.FailureCause.SUCCESS_AND_DISCONNECT);
                            BleConfigurationHandlers.updateWatchDataOnConnected(getBaseHandler(), mKindsOfConnection);
                            finishAllSettings();
                            configuration.notifyOnFinishIfNeeded();
                        } else {
                            mReadWatchConditionAtFirst = false;
                            int kindsOfConnection = mKindsOfConnection;
                            if (kindsOfConnection == 9 || kindsOfConnection == 10 || kindsOfConnection == 12) {
                                configuration.requestReadCwfsWatchCondition();
                            }
                        }
                        break;
                    }

                    case 203: {
                        sendEmptyMessage(200);
                        break;
                    }

                    case 208: {
                        if (mIsNeedDisconnectOnWriteCurrentTime) {
                            // 切断
                            configuration.setWfsBlefKindsOfConnection(-3);
                            setFailureCause(BleConfiguration.FailureCause.SUCCESS_AND_DISCONNECT);
                        } else {
                            int kindsOfConnection = mKindsOfConnection;
                            if (kindsOfConnection == 3 || kindsOfConnection == 4) {
                                setFailureCause(BleConfiguration.FailureCause.SUCCESS_AND_DISCONNECT);
                            } else {
                                SystemClock.sleep(1000L);
                            }
                        }
                        BleConfigurationHandlers.updateWatchDataOnConnected(getBaseHandler(), mKindsOfConnection);
                        finishAllSettings();
                        configuration.notifyOnFinishIfNeeded();
                        break;
                    }

                    case 34: {
                        byte[] dstWatchStateValues = obj instanceof byte[] ? (byte[]) obj : null;
                        configuration.requestWriteCwfsDstWatchStateValues(DstWatchStateValuesCreator.getDstWatchStateValues(
                                getGattClientService(), getConnectWatchClient(), dstWatchStateValues));
                        break;
                    }

                    case 35: {
                        if (obj instanceof DstWatchStateValuesCreator.DstWatchStateValuesReader) {
                            DstWatchStateValuesCreator.DstWatchStateValuesReader reader =
                                    (DstWatchStateValuesCreator.DstWatchStateValuesReader) obj;
                            configuration.requestWriteCwfsDstWatchStateValues(DstWatchStateValuesCreator.
                                    getDstWatchStateValuesOnMultiple(getGattClientService(), getConnectWatchClient(), reader));
                        } else {
                            sendEmptyMessage(999);
                        }
                        break;
                    }

                    case 36: {
                        // Google Analyticsデータ送信
                        if (mWatchGoogleAnalyticsInfo != null
                                && getDeviceType().isSendAnalyticsForAWS()
                                && mWatchGoogleAnalyticsInfo.isEnableDataSize()
                                && !LocationUtils.isSimplifiedOnSystemLocale()) {
                            getGattClientService().getAWSWatchGoogleAnalyticsDataSender().send(mWatchGoogleAnalyticsInfo, configuration.getWatchInfo().getDevice());
                        }

                        int targetWatch = mKindsOfConnection;
                        if ((targetWatch == 3) || (targetWatch == 4)) {
                            configuration.requestWriteCctsCtNoWaitResponse();
                        } else {
                            configuration.requestWriteCctsCt();
                        }
                        break;
                    }

                    case 53: {
                        if (!(obj instanceof byte[])) {
                            sendEmptyMessage(999);
                            return;
                        }
                        byte[] values = (byte[]) obj;
                        configuration.updateCwfsConnectionParameterManager(values);
                        configuration.requestWriteCwfsConnectionParameterManager(values);
                        break;
                    }

                    case 54: {
                        configuration.requestReadCwfsModuleId();
                        break;
                    }

                    case 55: {
                        if (!(obj instanceof byte[])) {
                            sendEmptyMessage(999);
                            return;
                        }
                        byte[] values = (byte[]) obj;
                        configuration.updateCwfsAdvertiseParameterManager(values);
                        configuration.requestWriteCwfsAdvertiseParameterManager(values);
                        break;
                    }

                    case 56: {
                        configuration.requestReadCwfsConnectionParameterManager();
                        break;
                    }

                    default:
                        break;
                }
            }
        }
    }

}
