package com.dradania.casiolib.ble.client;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import com.dradania.casiolib.analytics.WatchGoogleAnalyticsInfo;
import com.dradania.casiolib.application.WatchInfo;
import com.dradania.casiolib.location.LocationUtils;
import com.dradania.casiolib.util.CasioLibUtil;

import java.util.Arrays;

/**
 * {@link BleConfiguration}用のHandlerの作成
 *
 */
public class BleConfigurationHandlers {

    /**
     * タスク処理のインターフェース
     *
     */
    private interface IHandlerTask {
        /**
         * Message受信時の処理
         * @param msgWhat メッセージのwhat
         * @param obj メッセージのobj
         */
        void onHandleMessage(int msgWhat, Object obj);
    }

    /**
     * This handler runs the second-half connect flow as steps keyed by message what. It stores the
     * analytics info from 102 so that 36 can send it.
     */
    private static final class QW3459_5536Handler extends UseAllFeaturesModelHandlerBase {
        private WatchGoogleAnalyticsInfo mWatchGoogleAnalyticsInfo = null;

        public QW3459_5536Handler(Looper looper, BleConfiguration configuration) {
            super(looper, configuration);
        }

        @Override
        protected IHandlerTask getSecondHalfConnectHandlerTask() {
            return new SecondHalfConnectHandlerTask();
        }

        /**
         * Message codes are shared with the base handler. Codes not handled here fall through to
         * default and do nothing.
         */
        private class SecondHalfConnectHandlerTask implements IHandlerTask {
            @Override
            public void onHandleMessage(int msgWhat, Object obj) {
                BleConfiguration configuration = getConfiguration();
                switch(msgWhat) {
                case 5: {
                    // A payload that is not a byte array goes to 999. A valid read updates the
                    // local SBLE state and writes the same bytes back.
                    if (!(obj instanceof byte[])) {
                        sendEmptyMessage(999);
                        break;
                    }
                    byte[] readData = (byte[]) obj;
                    configuration.updateCwfsSBLE(readData);
                    configuration.requestWriteCwfsSBLE(readData);
                    break;
                }

                case 6:
                    configuration.requestReadCwfsModuleId();
                    break;

                case 34: {
                    byte[] dstWatchStateResponse = null;
                    if (obj instanceof byte[]) {
                        // A payload that is not a byte array leaves the response null. The DST
                        // values are then still built and written.
                        dstWatchStateResponse = (byte[])obj;
                    }
                    // Device types using WT5 City take a separate value builder. The response and
                    // clients passed in are the same for both builders.
                    byte[] values = getDeviceType().isUseWT5City() ?
                        DstWatchStateValuesCreator.getDstWatchStateValuesOnWT5City(getGattClientService(), getConnectWatchClient(), dstWatchStateResponse):
                        DstWatchStateValuesCreator.getDstWatchStateValues(getGattClientService(), getConnectWatchClient(), dstWatchStateResponse);
                    configuration.requestWriteCwfsDstWatchStateValues(values);
                    break;
                }

                case 36:
                    // Analytics go out only after a transfer has delivered info through 102, the
                    // device type allows it, the data size is enabled and the system locale is not
                    // simplified.
                    if (mWatchGoogleAnalyticsInfo != null && getDeviceType().isSendAnalyticsForAWS()
                            && mWatchGoogleAnalyticsInfo.isEnableDataSize() && !LocationUtils.isSimplifiedOnSystemLocale()) {
                        getGattClientService().getAWSWatchGoogleAnalyticsDataSender()
                                .send(mWatchGoogleAnalyticsInfo, configuration.getWatchInfo().getDevice());
                    }
                    // Kinds 3 and 4 write the time without waiting for a response. All other kinds
                    // wait for it.
                    if(mKindsOfConnection != 3 && mKindsOfConnection != 4) {
                        configuration.requestWriteCctsCt();
                    } else {
                        configuration.requestWriteCctsCtNoWaitResponse();
                    }
                    break;

                case 43: {
                    byte[] moduelId = null;
                    if (obj instanceof byte[]) {
                        moduelId = (byte[]) obj;
                    }
                    if(null != moduelId) {
                        String strModuleId = CasioLibUtil.toHaxStringNoSpace(moduelId);
                        WatchInfo watchInfo = configuration.getWatchInfo();
                        GattClientService service = getGattClientService();
                        if (TextUtils.isEmpty(strModuleId) == false && strModuleId.equals(watchInfo.getModuleId()) == false) {
                            watchInfo.setModuleId(strModuleId);
                            // serialはmoduleIdの変更に伴い一旦クリア
                            watchInfo.setSerial(null);
                            service.updateWatchInfo(watchInfo);
                        }
                        // The serial is requested whenever a module ID arrives, even when it is
                        // unchanged. If the payload is not a byte array, no serial request is
                        // made, but the GA step below still runs.
                        configuration.requestGetSerialAsync();
                    }
                    // A pending GA reset always uses END, whatever the connection kind. Otherwise
                    // kinds 0 and 1 use ABORT with true, kind 3 uses ABORT with false, and every
                    // other kind skips the transfer and goes directly to 102.
                    if(mIsNeedResetGoogleAnalyticsData) {
                        configuration.requestTransGoogleAnalyticsData(ConvoyDataReceiveServer.TimeOutType.END, true);
                    } else {
                        if(mKindsOfConnection == 0 || mKindsOfConnection == 1) {
                            configuration.requestTransGoogleAnalyticsData(ConvoyDataReceiveServer.TimeOutType.ABORT,true);
                        } else if(mKindsOfConnection == 3) {
                            configuration.requestTransGoogleAnalyticsData(ConvoyDataReceiveServer.TimeOutType.ABORT,false);
                        } else {
                            sendEmptyMessage(102);
                        }
                    }
                    break;
                }

                case 102:
                    if(obj instanceof WatchGoogleAnalyticsInfo){
                        // A 102 sent through sendEmptyMessage carries no object, so the previous
                        // analytics info stays in place. That value is null if no transfer ever
                        // delivered one, and message 36 then sends nothing.
                        mWatchGoogleAnalyticsInfo = (WatchGoogleAnalyticsInfo) obj;
                    }
                    configuration.requestWriteAirData(mKindsOfConnection);
                    break;

                case 108:
                    configuration.requestReadCwfsDstWatchState();
                    break;

                case 200:
                    if(mKindsOfConnection != 3 && mKindsOfConnection != 4) {
                        // This sleep blocks the handler's looper thread for one second before the
                        // finish steps run. Kinds 3 and 4 skip it and are marked
                        // SUCCESS_AND_DISCONNECT instead.
                        SystemClock.sleep(1000L);
                    } else {
                        setFailureCause(BleConfiguration.FailureCause.SUCCESS_AND_DISCONNECT);
                    }
                    updateWatchDataOnConnected(getBaseHandler(), mKindsOfConnection);
                    finishAllSettings();
                    configuration.notifyOnFinishIfNeeded();
                    break;

                default:
                    break;
                }
            }
        }
    }

    /**
     * Same flow as QW3459_5536Handler, plus mission log, altitude and exercise transfer steps.
     * Kinds 4 and 8 take shorter paths.
     */
    private static final class QW5594Handler extends UseAllFeaturesModelHandlerBase {
        private WatchGoogleAnalyticsInfo mWatchGoogleAnalyticsInfo = null;

        public QW5594Handler(Looper looper, BleConfiguration configuration) {
            super(looper, configuration);
        }

        @Override
        protected IHandlerTask getSecondHalfConnectHandlerTask() {
            return new SecondHalfConnectHandlerTask();
        }

        private class SecondHalfConnectHandlerTask implements IHandlerTask {
            @Override
            public void onHandleMessage(int msgWhat, Object obj) {
                BleConfiguration configuration = getConfiguration();
                switch(msgWhat) {
                case 5: {
                    if (!(obj instanceof byte[])) {
                        sendEmptyMessage(999);
                        break;
                    }
                    byte[] readData = (byte[]) obj;
                    configuration.updateCwfsSBLE(readData);
                    configuration.requestWriteCwfsSBLE(readData);
                    break;
                }

                case 6:
                    // Unlike the other two handlers, this one starts the GA step right after 6,
                    // without reading the module ID.
                    if(mIsNeedResetGoogleAnalyticsData) {
                        configuration.requestTransGoogleAnalyticsData(ConvoyDataReceiveServer.TimeOutType.END, true);
                    } else {
                        if(mKindsOfConnection == 0 || mKindsOfConnection == 1) {
                            configuration.requestTransGoogleAnalyticsData(ConvoyDataReceiveServer.TimeOutType.ABORT,true);
                        } else if(mKindsOfConnection == 3) {
                            configuration.requestTransGoogleAnalyticsData(ConvoyDataReceiveServer.TimeOutType.ABORT,false);
                        } else {
                            sendEmptyMessage(102);
                        }
                    }
                    break;

                case 34: {
                    byte[] dstWatchStateResponse = null;
                    if (obj instanceof byte[]) {
                        dstWatchStateResponse = (byte[])obj;
                    }
                    byte[] values = getDeviceType().isUseWT5City() ?
                        DstWatchStateValuesCreator.getDstWatchStateValuesOnWT5City(getGattClientService(), getConnectWatchClient(), dstWatchStateResponse):
                        DstWatchStateValuesCreator.getDstWatchStateValues(getGattClientService(), getConnectWatchClient(), dstWatchStateResponse);
                    configuration.requestWriteCwfsDstWatchStateValues(values);
                    break;
                }

                case 36:
                    if (mWatchGoogleAnalyticsInfo != null && getDeviceType().isSendAnalyticsForAWS()
                            && mWatchGoogleAnalyticsInfo.isEnableDataSize() && !LocationUtils.isSimplifiedOnSystemLocale()) {
                        getGattClientService().getAWSWatchGoogleAnalyticsDataSender()
                                .send(mWatchGoogleAnalyticsInfo, configuration.getWatchInfo().getDevice());
                    }
                    // Kinds 0, 1 and 5 read the S mode customize data. Every other kind goes to
                    // 51.
                    if(mKindsOfConnection != 0 && mKindsOfConnection != 1 && mKindsOfConnection != 5) {
                        sendEmptyMessage(51);
                    } else {
                        configuration.requestReadCwfsSModeCustomize();
                    }
                    break;

                case 106:
                    if(mKindsOfConnection == 4) {
                        sendEmptyMessage(103);
                    } else {
                        configuration.requestTransExerciseData(ConvoyDataReceiveServer.DataType.EXERCISE_QW5594);
                    }
                    break;

                case 108:
                    configuration.requestReadCwfsDstWatchState();
                    break;

                case 200:
                    if(mKindsOfConnection == 3 || mKindsOfConnection == 4) {
                        setFailureCause(BleConfiguration.FailureCause.SUCCESS_AND_DISCONNECT);
                    } else if(mKindsOfConnection != 8) {
                        SystemClock.sleep(1000L);
                    }
                    updateWatchDataOnConnected(getBaseHandler(), mKindsOfConnection);
                    finishAllSettings();
                    configuration.notifyOnFinishIfNeeded();
                    break;

                case 102:
                    if(obj instanceof WatchGoogleAnalyticsInfo){
                        mWatchGoogleAnalyticsInfo = (WatchGoogleAnalyticsInfo) obj;
                    }
                    // For kind 4 the chain is 102 → 50 → 106 → 103. It skips the mission log read,
                    // the altitude transfer and the exercise transfer, and ends with the air data
                    // write.
                    if(mKindsOfConnection == 4) {
                        sendEmptyMessage(50);
                    } else {
                        configuration.requestReadCwfsMissionLog();
                    }
                    break;

                case 103:
                    configuration.requestWriteAirData(mKindsOfConnection);
                    break;

                case 50:
                    if(mKindsOfConnection == 4) {
                        sendEmptyMessage(106);
                        break;
                    }
                    configuration.requestTransAltitudeData();
                    break;

                case 51:
                    // Only kind 3 starts altimeter correction here. Other kinds continue at 52.
                    if(mKindsOfConnection == 3) {
                        configuration.requestStartCorrectAltimeter();
                        break;
                    }
                    sendEmptyMessage(52);
                    break;

                case 52:
                    if(mKindsOfConnection != 3 && mKindsOfConnection != 4 && mKindsOfConnection != 8) {
                        configuration.requestWriteCctsCt();
                        break;
                    }
                    configuration.requestWriteCctsCtNoWaitResponse();
                    // 応答を待たないため、ここで完了処理へ進める
                    if(mKindsOfConnection == 8) {
                        // Only kind 8 posts 200 here. Kinds 3 and 4 write without waiting and do
                        // not post 200 from this message.
                        sendEmptyMessage(200);
                    }
                    break;

                default:
                    break;
                }
            }
        }
    }

    /**
     * Same flow as QW3459_5536Handler, but the GA transfer and air data write run only when the
     * stored watch condition passes isEnableWatchCondition.
     */
    private static final class QW5588Handler extends UseAllFeaturesModelHandlerBase {
        private byte[] mWatchConditionValue = null;
        private WatchGoogleAnalyticsInfo mWatchGoogleAnalyticsInfo = null;

        public QW5588Handler(Looper looper, BleConfiguration configuration) {
            super(looper, configuration);
        }

        @Override
        protected IHandlerTask getSecondHalfConnectHandlerTask() {
            return new SecondHalfConnectHandlerTask();
        }

        private void setWatchConditionResult(byte[] value) {
            // The array is copied, so later changes to the caller's array do not alter the stored
            // condition. The caller must pass a non-null array; message 46 ensures this with its
            // instanceof check.
            mWatchConditionValue = Arrays.copyOf(value, value.length);
        }

        /**
        * GAトランスファー実行可能な電池残量・温度かどうかの判定を実施
        *
        * @return true:実行OK false:実行NG
        */
        private boolean isEnableWatchCondition() {
            //未取得時の対処
            if(null == mWatchConditionValue) {
                // Before message 46 has stored a value, the check fails, so 102 skips the air data
                // write and goes straight to 108.
                return false;
            }

            int watchConditionBatteryLevel = RemoteCasioWatchFeaturesService.getWatchConditionBatteryLevel(mWatchConditionValue);
            int watchConditionTemperature = RemoteCasioWatchFeaturesService.getWatchConditionTemperature(mWatchConditionValue);
            // Either test is enough: battery 10 with temperature 5 passes, and battery 20 with
            // temperature -3 passes, but battery 10 with temperature -3 fails. This check gates
            // both the GA transfer in 46 and the air data write in 102.
            return (18 <= watchConditionBatteryLevel || 0 <= watchConditionTemperature) ? true : false;
        }

        private class SecondHalfConnectHandlerTask implements IHandlerTask {
            @Override
            public void onHandleMessage(int msgWhat, Object obj) {
                BleConfiguration configuration = getConfiguration();
                switch(msgWhat) {
                case 5: {
                    if (!(obj instanceof byte[])) {
                        sendEmptyMessage(999);
                        break;
                    }
                    byte[] readData = (byte[]) obj;
                    configuration.updateCwfsSBLE(readData);
                    configuration.requestWriteCwfsSBLE(readData);
                    break;
                }

                case 6:
                    configuration.requestReadCwfsModuleId();
                    break;

                case 34: {
                    byte[] dstWatchStateResponse = null;
                    if (obj instanceof byte[]) {
                        dstWatchStateResponse = (byte[])obj;
                    }
                    // This handler always uses the standard DST builder, with no WT5 City branch.
                    byte[] values = DstWatchStateValuesCreator.getDstWatchStateValues(getGattClientService(), getConnectWatchClient(), dstWatchStateResponse);
                    configuration.requestWriteCwfsDstWatchStateValues(values);
                    break;
                }

                case 36:
                    if (mWatchGoogleAnalyticsInfo != null && getDeviceType().isSendAnalyticsForAWS()
                            && mWatchGoogleAnalyticsInfo.isEnableDataSize() && !LocationUtils.isSimplifiedOnSystemLocale()) {
                        getGattClientService().getAWSWatchGoogleAnalyticsDataSender()
                                .send(mWatchGoogleAnalyticsInfo, configuration.getWatchInfo().getDevice());
                    }
                    if(mKindsOfConnection != 3 && mKindsOfConnection != 4) {
                        configuration.requestWriteCctsCt();
                    } else {
                        configuration.requestWriteCctsCtNoWaitResponse();
                    }
                    break;

                case 43: {
                    byte[] moduelId = null;
                    if (obj instanceof byte[]) {
                        moduelId = (byte[]) obj;
                    }
                    if(null != moduelId) {
                        String strModuleId = CasioLibUtil.toHaxStringNoSpace(moduelId);
                        WatchInfo watchInfo = configuration.getWatchInfo();
                        GattClientService service = getGattClientService();
                        if (TextUtils.isEmpty(strModuleId) == false && strModuleId.equals(watchInfo.getModuleId()) == false) {
                            watchInfo.setModuleId(strModuleId);
                            // serialはmoduleIdの変更に伴い一旦クリア
                            watchInfo.setSerial(null);
                            service.updateWatchInfo(watchInfo);
                        }
                        configuration.requestGetSerialAsync();
                    }
                    // The watch condition is read even when no module ID arrived, so message 46
                    // always follows.
                    configuration.requestReadCwfsWatchCondition();
                    break;
                }

                case 46:
                {
                    if(!(obj instanceof byte[])) {
                        sendEmptyMessage(999);
                        break;
                    }
                    // The condition is stored before it is checked, so that 102 can reuse it
                    // later.
                    setWatchConditionResult((byte[])obj);

                    if(isEnableWatchCondition()) {
                        if(mIsNeedResetGoogleAnalyticsData) {
                            configuration.requestTransGoogleAnalyticsData(ConvoyDataReceiveServer.TimeOutType.END, true);
                        } else {
                            if(mKindsOfConnection == 0 || mKindsOfConnection == 1) {
                                configuration.requestTransGoogleAnalyticsData(ConvoyDataReceiveServer.TimeOutType.ABORT, true);
                            } else if(mKindsOfConnection == 3) {
                                configuration.requestTransGoogleAnalyticsData(ConvoyDataReceiveServer.TimeOutType.ABORT, false);
                            } else {
                                sendEmptyMessage(102);
                            }
                        }
                    } else {
                        // A failing condition skips every GA transfer branch, including the reset
                        // case. In 102 it then also skips the air data write.
                        sendEmptyMessage(102);
                    }
                    break;
                }

                case 102:
                    if(obj instanceof WatchGoogleAnalyticsInfo){
                        mWatchGoogleAnalyticsInfo = (WatchGoogleAnalyticsInfo) obj;
                    }
                    if(isEnableWatchCondition()) {
                        configuration.requestWriteAirData(mKindsOfConnection);
                    } else {
                        sendEmptyMessage(108);
                    }
                    break;

                case 108:
                    configuration.requestReadCwfsDstWatchState();
                    break;

                case 200:
                    if(mKindsOfConnection != 3 && mKindsOfConnection != 4) {
                        SystemClock.sleep(1000L);
                    } else {
                        setFailureCause(BleConfiguration.FailureCause.SUCCESS_AND_DISCONNECT);
                    }
                    updateWatchDataOnConnected(getBaseHandler(), mKindsOfConnection);
                    finishAllSettings();
                    configuration.notifyOnFinishIfNeeded();
                    break;

                default:
                    break;
                }
            }
        }
    }

}
