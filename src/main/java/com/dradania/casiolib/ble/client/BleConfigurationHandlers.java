package com.dradania.casiolib.ble.client;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.dradania.casiolib.R;
import com.dradania.casiolib.analytics.WatchGoogleAnalyticsInfo;
import com.dradania.casiolib.application.CasioLib;
import com.dradania.casiolib.application.WatchInfo;
import com.dradania.casiolib.ble.common.BleConstants;
import com.dradania.casiolib.location.LocationUtils;
import com.dradania.casiolib.util.CasioLibPrefs;
import com.dradania.casiolib.util.CasioLibUtil;
import com.dradania.casiolib.util.Log;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

public class BleConfigurationHandlers {

    private static final int WAIT_TIME_WRITE_IAS_AL = 100;
    private static final int WAIT_TIME_FIRST_WRITE_ON_BLUETOOTH_CHANGED = 2000;
    private static final int WAIT_TIME_ON_FINISHED = 1500;
    private static final int WAIT_TIME_AFTER_NOTIFIED_SETTING = 500;

    /**
     * Timeout at connection of old watches.
     */
    private static final long TIMEOUT_RESPONSE_TIME_AT_OLD =
            TimeUnit.SECONDS.toMillis(25);

    /**
     * Timeout at normal.
     */
    private static final long TIMEOUT_RESPONSE_TIME =
            TimeUnit.SECONDS.toMillis(60);

    private static final long TIMEOUT_RESPONSE_TIME_AT_FIND_ME =
            TimeUnit.SECONDS.toMillis(10);

    /**
     * Handles one step of the second half of the connection sequence. The message id selects the
     * step, and the object is that step's result payload, which may be null or of an unexpected
     * type.
     */
    private interface IHandlerTask {
        void onHandleMessage(final int msgId, final Object obj);
    }

    /**
     * The music control name comes from the application name resource, while the setting control
     * name below comes from the stored preferences.
     */
    private static String getMusicAppControlName(final Context context) {
        return context.getString(CasioLib.getInstance().getConfig().mNameOfApplicationResId);
    }

    private static String getSettingAppControlName(final Context context) {
        return CasioLibPrefs.getAppControlName(context);
    }

    public static int getDstVersion() {
        return CasioLib.getInstance()
                       .getAirData()
                       .getDstInfo()
                       .getDstVersion()
                       .getWatchVersion();
    }

    private static void sendDstRuleUpdatedNotification(final Context context, final int watchVersion) {
        Log.d(Log.Tag.BLUETOOTH, "sendDstRuleUpdatedNotification()");
        CasioLibUtil.notifyMessage(context,
                context.getString(R.string.lib_the_watch_s_time_zone),
                3);
        Log.d(Log.Tag.OTHER, "[WDEF] new watch-ver=" + watchVersion);
    }

    private static void updateWatchDataOnConnected(
            final BleConfiguration.ConfigurationHandlerBase handler,
            final int                                       kindsOfConnection) {

        final WatchInfo watchInfo = handler.getConfiguration().getWatchInfo();
        // Only connection kind 3 adds to the auto-connect history and persists the watch info. All
        // other kinds leave it unchanged.
        if (kindsOfConnection == 3) {
            watchInfo.addAutoConnectHistory();
            handler.getGattClientService().updateWatchInfo(watchInfo);
        }
    }

    public static BleConfiguration.ConfigurationHandlerBase createHandler (
            final CasioLibUtil.DeviceType       deviceType,
            final ConnectWatchClient.ConnectType connectType,
            final Looper                        looper,
            final BleConfiguration              configuration) {

        // A null device type falls back to GSHOCK_TYPE_A_2KEY, so the default branch is reached
        // only by enum values not listed below, never by null.
        final CasioLibUtil.DeviceType tempDeviceType =
            (deviceType == null) ?
                    CasioLibUtil.DeviceType.GSHOCK_TYPE_A_2KEY :
                    deviceType;

        Log.d(Log.Tag.BLUETOOTH, "Configuration DegviceType=" + tempDeviceType +
                ", ConnectType=" + connectType);

        switch (tempDeviceType) {
        case GSHOCK_TYPE_A_2KEY:
        case GSHOCK_TYPE_A_3KEY:
            return new GshockTypeAHandler(looper, configuration);

        case GSHOCK_TYPE_B_2KEY:
        case GSHOCK_TYPE_B_3KEY:
            return new GshockTypeBHandler(looper, configuration);

        case CASIO_STB_1000:
            return new CasioStb1000Handler(looper, configuration);

        case CASIO_EQB_500:
            // For these models, every connect type other than NORMAL gets the find-me handler,
            // including types added later.
            if (connectType == ConnectWatchClient.ConnectType.NORMAL) {
                return new CasioEqb500Handler(looper, configuration);
            } else {
                return new CasioEqb500FindMeHandler(looper, configuration);
            }
        case SHEEN_SHB_100:
        case SHEEN_SHB_200:
        case CASIO_EQB_600:
        case CASIO_EQB_700:
            return new CasioShb100Handler(looper, configuration);

        case CASIO_EQB_510:
            if (connectType == ConnectWatchClient.ConnectType.NORMAL) {
                return new CasioEqb510Handler(looper, configuration);
            } else {
                return new CasioEqb500FindMeHandler(looper, configuration);
            }

        case CASIO_EQB_501:
            // EQB_501 and GST_B100 share one handler class. The boolean flag is the only thing
            // that separates them.
            return new QW5519Handler(looper, configuration, false);

        case CASIO_ECB_500:
            if (connectType == ConnectWatchClient.ConnectType.NORMAL) {
                return new CasioEcb500Handler(looper, configuration);
            } else {
                return new CasioEqb500FindMeHandler(looper, configuration);
            }

        case GST_B100:
            return new QW5519Handler(looper, configuration, true);

        case GPW_2000:
        case MRG_G2000:
        case OCW_G2000:
            return new QW5501Handler(looper, configuration);

        case MODID_TEST_5501:
            return new ModidTest5501Handler(looper, configuration);

        case MRG_B1000:
        case LIW_B1000:
        case OCW_S4000:
        case MTG_B1000:
        case OCW_T3000:
        case OCW_T4000:
            return new QW5526Handler(looper, configuration);

        case GBA_800:
        case BSA_B100:
        case GBD_800:
        case GMA_B800:
        case GMD_B800:
            return new QW5554Handler(looper, configuration);

        case GPR_B1000:
            return new QW3452Handler(looper, configuration);

        case GMW_B5000:
        case GW_B5600:
        case GR_B100:
        case ECB_800:
        case ECB_900:
        case GST_B200:
        case GST_B300:
            return new QW3459_5536Handler(looper, configuration);

        case GMC_B100:
        case GG_B100:
        case PRT_B50:
        case GR_B200:
            return new QW5594Handler(looper, configuration);

        case GWR_B1000:
        case OCW_T200:
            return new QW5588Handler(looper, configuration);

        case OCW_S5000:
        case OCW_B1200:
            return new QW5603Handler(looper, configuration);

        case EQB_1000:
        case EQB_1100:
        case EQB_1200:
            return new QW5604Handler(looper, configuration);

        case OCW_B1300:
        case OCW_B1400:
            return new QW5603Handler(looper, configuration);

        case GBD_H1000:
        case GBD_100:
        case GBX_100:
            return new QW3475Handler(looper, configuration);

        case ECB_10:
        case ECB_20:
            return new QW5618Handler(looper, configuration);

        case GWF_A1000:
        case OCW_P2000:
        case MRG_B2000:
        case MTG_B2000:
            return new QW5623_5624Handler(looper, configuration);
        
        case PRT_B70:
            return new QW5602Handler(looper, configuration);
            
        case GST_B400:
        case ECB_S100:
        case MSG_B100:
            return new QW5657Handler(looper, configuration);
            
        default:
            throw new UnsupportedOperationException("Unsupported device type:" + deviceType);
        }
    }

    public static class ModidTest5501TerminateTimeoutTask implements Runnable {

        public static final long TIMEOUT = 2000;

        private final ConnectWatchClient mConnectWatchClient;

        public ModidTest5501TerminateTimeoutTask(final ConnectWatchClient connectWatchClient) {
            mConnectWatchClient = connectWatchClient;
        }

        @Override
        public void run() {
            Log.d(Log.Tag.BLUETOOTH, "ModidTest5501TerminateTimeoutTask run()");
            final RemoteCasioAllFeaturesServer allFeaturesServer =
                    mConnectWatchClient.getCasioAllFeaturesServer();
            // The request is written only while connected with the all-features server present.
            // Otherwise the task does nothing.
            if (allFeaturesServer != null &&
                    mConnectWatchClient.getConnectionState() == ConnectWatchClient.ConnectionState.CONNECTED) {
                allFeaturesServer.writeRequest((byte) 0xFF, new byte[] { 0x00 });
            }
        }
    }

    private static final class ModidTest5501Handler
            extends BleConfiguration.ConfigurationHandlerBase {

        public ModidTest5501Handler(final Looper looper, final BleConfiguration config) {
            super(looper, config);
        }

        @Override
        protected BleConstants.GattUuid[] getPrimaryServiceUuids() {
            return PRIMARY_SERVICE_UUIDS;
        }

        @Override
        protected void onHandleMessage(final int msgId, final Object obj) {
            final BleConfiguration config = getConfiguration();
            switch (msgId) {

            case 2:
                // This sleeps on the thread that runs this handler, so every queued message waits
                // the full 2000 ms as well.
                if (isWaitOnFirstWrite()) {
                    SystemClock.sleep(WAIT_TIME_FIRST_WRITE_ON_BLUETOOTH_CHANGED);
                }
                config.requestWriteCwfsAfCcc(true);
                break;

            case 3:
                config.requestReadCwfsVersionInformation();
                break;

            case 37:
                config.requestReadCwfsKisyuDataInformation();
                break;

            case 39:
                config.requestReadGapsDn();
                break;

            case 43:
                // The remote value cache is copied into the connecting watch info before the
                // settings are finished and the finish is notified.
                getConnectWatchClient().updateRemoteValueCacheToConnectingWatchInfo();
                finishAllSettings();
                config.notifyOnFinishIfNeeded();
                break;

            case 44:
                config.requestReadCwfsModuleId();
                break;

            default:
                break;
            }
        }

        private static final BleConstants.GattUuid[] PRIMARY_SERVICE_UUIDS = {
            BleConstants.GattUuid.CASIO_WATCH_FEATURES_SERVICE
        };
    }
    
    /**
     * 5657.
     */
    private static final class QW5657Handler
            extends UseAllFeaturesModelHandlerBase {
        
        /**
         * This stays null until 46 delivers a condition, and while it is null the watch condition
         * check fails.
         */
        private byte[] mWatchConditionValue = null;
        /**
         * This stays null until 102 receives a WatchGoogleAnalyticsInfo payload. While it is null,
         * 36 sends nothing.
         */
        private WatchGoogleAnalyticsInfo mWatchGoogleAnalyticsInfo = null;
                
        public QW5657Handler(final Looper looper, final BleConfiguration config) {
            super(looper, config);
        }
        
        @Override
        protected IHandlerTask getSecondHalfConnectHandlerTask() {
            return new SecondHalfConnectHandlerTask();
        }
        
        private void setWatchConditionResult(final byte[] value) {
            // The copy keeps later changes to the caller's array from altering the stored
            // condition. A null value throws here.
            mWatchConditionValue = Arrays.copyOf(value, value.length);
        }
        
        private boolean isEnableWatchCondition() {
            if (mWatchConditionValue == null) {
                return false;
            }

            final int batteryLevel = RemoteCasioWatchFeaturesService.getWatchConditionBatteryLevel(mWatchConditionValue);
            final int waterTemperature = RemoteCasioWatchFeaturesService.getWatchConditionTemperature(mWatchConditionValue);

            //電池残量18%未満、水温0℃未満の場合は処理を中断する。
            return (18 <= batteryLevel ||
                    waterTemperature >= 0);
        }
        
        private class SecondHalfConnectHandlerTask implements IHandlerTask {
    
            @Override
            public void onHandleMessage(final int msgId, final Object obj) {
                final BleConfiguration config = getConfiguration();

                switch (msgId) {

                case 5:
                    // A payload that is not a byte array aborts the sequence through 999 without
                    // writing. The return skips the rest of the handler.
                    if (!(obj instanceof byte[])) {
                        sendEmptyMessage(999);
                        return;
                    }

                    final byte[] sableData = (byte[]) obj;
                    // The local copy of the SBLE data is updated before the write is requested.
                    config.updateCwfsSBLE(sableData);
                    config.requestWriteCwfsSBLE(sableData);
                    break;

                case 6:
                    config.requestReadCwfsModuleId();
                    break;

                case 34:
                    // Any payload that is not a byte array is passed on as a null offset. The WT5
                    // city variant is chosen per device type.
                    final byte[] offsetValue = (obj instanceof byte[]) ? (byte[]) obj : null;
                    config.requestWriteCwfsDstWatchStateValues(
                            getDeviceType().isUseWT5City() ?
                                    DstWatchStateValuesCreator
                                            .getDstWatchStateValuesOnWT5City(
                                                    getGattClientService(),
                                                    getConnectWatchClient(),
                                                    offsetValue) :
                                    DstWatchStateValuesCreator
                                            .getDstWatchStateValues(
                                                    getGattClientService(),
                                                    getConnectWatchClient(),
                                                    offsetValue));
                    break;

                case 36:
                    // Analytics go out only after 102 has stored the info, for devices flagged for
                    // it, when the data size is enabled and the system locale is not simplified.
                    if (mWatchGoogleAnalyticsInfo != null &&
                        getDeviceType().isSendAnalyticsForAWS() &&
                        mWatchGoogleAnalyticsInfo.isEnableDataSize() &&
                        !LocationUtils.isSimplifiedOnSystemLocale()) {

                        getGattClientService().getAWSWatchGoogleAnalyticsDataSender()
                                .send(mWatchGoogleAnalyticsInfo,
                                        config.getWatchInfo().getDevice());
                    }

                    // Kinds 3 and 4 write the time without waiting for a response. They are also
                    // the kinds that end with SUCCESS_AND_DISCONNECT at 200.
                    if (mKindsOfConnection == 3 ||
                            mKindsOfConnection == 4) {
                        config.requestWriteCctsCtNoWaitResponse();
                    } else {
                        config.requestWriteCctsCt();
                    }
                    break;

                case 43:
                    final byte[] moduleId = (obj instanceof byte[]) ? (byte[]) obj : null;
                    if (moduleId != null) {
                        final String moduleIdStr = CasioLibUtil.toHaxStringNoSpace(moduleId);
                        final WatchInfo watchInfo = config.getWatchInfo();
                        final GattClientService gattClientService = getGattClientService();

                        // A changed module id clears the stored serial so a serial from the
                        // previous module is not kept. The serial is requested again below even
                        // when the id is unchanged.
                        if (!TextUtils.isEmpty(moduleIdStr) && !moduleIdStr.equals(watchInfo.getModuleId())) {
                            watchInfo.setModuleId(moduleIdStr);
                            watchInfo.setSerial(null);
                            gattClientService.updateWatchInfo(watchInfo);
                        }
                        config.requestGetSerialAsync();
                    }
                    // The watch condition is read whether or not a module id arrived, so the
                    // sequence always reaches 46.
                    config.requestReadCwfsWatchCondition();
                    break;

                case 46:
                    if (!(obj instanceof byte[])) {
                        sendEmptyMessage(999);
                        return;
                    }

                    // The payload was checked above, so the array is non-null here as
                    // setWatchConditionResult requires.
                    final byte[] watchConditionArray = (byte[]) obj;
                    setWatchConditionResult(watchConditionArray);
                    
                    // When the watch condition fails, the analytics transfer is skipped entirely
                    // and the sequence continues at 102.
                    if (isEnableWatchCondition()) {
                        // A pending analytics reset takes precedence over the connection kind and
                        // ends the transfer with END. Kinds 0 and 1 abort with true, kind 3 aborts
                        // with false, and every other kind skips the transfer.
                        if (mIsNeedResetGoogleAnalyticsData) {
                            config.requestTransGoogleAnalyticsData(ConvoyDataReceiveServer.TimeOutType.END, true);
                        } else if (mKindsOfConnection == 0 ||
                            mKindsOfConnection == 1) {

                            config.requestTransGoogleAnalyticsData(ConvoyDataReceiveServer.TimeOutType.ABORT, true);

                        } else if (mKindsOfConnection == 3) {
                            config.requestTransGoogleAnalyticsData(ConvoyDataReceiveServer.TimeOutType.ABORT, false);

                        } else {
                            sendEmptyMessage(102);
                        }
                    } else {
                        sendEmptyMessage(102);
                    }
                    
                    break;
                    
                case 102:
                    // A payload of another type leaves any previously stored analytics info in
                    // place.
                    if (obj instanceof WatchGoogleAnalyticsInfo) {
                        mWatchGoogleAnalyticsInfo = (WatchGoogleAnalyticsInfo) obj;
                    }

                    // A failed or missing watch condition skips the air data write and goes
                    // straight to reading the DST watch state at 108.
                    if (isEnableWatchCondition()) {
                        config.requestWriteAirData(mKindsOfConnection);
                    } else {
                        sendEmptyMessage(108);
                    }
                    break;
                    
                case 108:
                    config.requestReadCwfsDstWatchState();
                    break;

                case 200:
                    // Kinds 3 and 4 report success and then disconnect. The failure cause must be
                    // set before finishAllSettings so the finish notification carries it.
                    if (mKindsOfConnection == 3 ||
                            mKindsOfConnection == 4) {
                            setFailureCause(BleConfiguration.FailureCause.SUCCESS_AND_DISCONNECT);
                    }

                    // Watch data is updated before the settings are marked finished. Only kind 3
                    // changes anything there.
                    updateWatchDataOnConnected(
                            getBaseHandler(),
                            mKindsOfConnection);

                    finishAllSettings();
                    config.notifyOnFinishIfNeeded();
                    break;
                }
            }
        }
    }

    /**
     * Models use all features.
     */
    private static final class QW5602Handler
            extends UseAllFeaturesModelHandlerBase {
        
        private WatchGoogleAnalyticsInfo mWatchGoogleAnalyticsInfo = null;
        public QW5602Handler(final Looper looper, final BleConfiguration config) {
            super(looper, config);
        }

        @Override
        protected IHandlerTask getSecondHalfConnectHandlerTask() {
            return new SecondHalfConnectHandlerTask();
        }

        private class SecondHalfConnectHandlerTask implements IHandlerTask {

            @Override
            public void onHandleMessage(final int msgId, final Object obj) {
                final BleConfiguration config = getConfiguration();

                switch (msgId) {

                // As in QW5657Handler, a non-array payload aborts through 999.
                case 5:
                    if(!(obj instanceof byte[])) {
                        sendEmptyMessage(999);
                        return;
                    }

                    final byte[] sableData = (byte[]) obj;
                    config.updateCwfsSBLE(sableData);
                    config.requestWriteCwfsSBLE(sableData);
                    break;

                case 6:
                    // Same branching as the watch-condition path in QW5657Handler, but without a
                    // battery or temperature gate.
                    if (mIsNeedResetGoogleAnalyticsData) {
                        config.requestTransGoogleAnalyticsData(ConvoyDataReceiveServer.TimeOutType.END, true);
                    } else if (mKindsOfConnection == 0 ||
                            mKindsOfConnection == 1) {
                        config.requestTransGoogleAnalyticsData(ConvoyDataReceiveServer.TimeOutType.ABORT, true);
                    } else if (mKindsOfConnection == 3) {
                        config.requestTransGoogleAnalyticsData(ConvoyDataReceiveServer.TimeOutType.ABORT, false);
                    } else {
                        sendEmptyMessage(102);
                    }
                    break;

                case 34:
                    final byte[] offsetValue = (obj instanceof byte[]) ? (byte[]) obj : null;
                    config.requestWriteCwfsDstWatchStateValues(
                            getDeviceType().isUseWT5City() ?
                                    DstWatchStateValuesCreator
                                            .getDstWatchStateValuesOnWT5City(
                                                    getGattClientService(),
                                                    getConnectWatchClient(),
                                                    offsetValue) :
                                    DstWatchStateValuesCreator
                                            .getDstWatchStateValues(
                                                    getGattClientService(),
                                                    getConnectWatchClient(),
                                                    offsetValue));
                    break;

                case 36:
                    if(mWatchGoogleAnalyticsInfo != null &&
                       getDeviceType().isSendAnalyticsForAWS() &&
                       mWatchGoogleAnalyticsInfo.isEnableDataSize() &&
                       !LocationUtils.isSimplifiedOnSystemLocale()) {

                        getGattClientService().getAWSWatchGoogleAnalyticsDataSender()
                                .send(mWatchGoogleAnalyticsInfo,
                                        config.getWatchInfo().getDevice());
                    }
                    // Kinds 0, 1 and 5 read the second customize setting first. Other kinds go
                    // directly to 57, where only kind 3 starts the altimeter correction before the
                    // time write at 52.
                    if (mKindsOfConnection == 0 ||
                            mKindsOfConnection == 1 ||
                            mKindsOfConnection == 5) {
                        config.requestReadCwfsSModeCustomize2();
                    } else {
                        sendEmptyMessage(57);
                    }
                    break;

                case 52:
                    if (mKindsOfConnection == 3 ||
                            mKindsOfConnection == 4) {
                        config.requestWriteCctsCtNoWaitResponse();
                    } else {
                        config.requestWriteCctsCt();
                    }
                    break;

                case 57:
                    // Only kind 3 starts the altimeter correction. Every other kind continues at
                    // 52.
                    if (mKindsOfConnection == 3) {
                        config.requestStartCorrectAltimeter();
                    } else {
                        sendEmptyMessage(52);
                    }
                    break;

                case 102:
                    if (obj instanceof WatchGoogleAnalyticsInfo) {
                        mWatchGoogleAnalyticsInfo = (WatchGoogleAnalyticsInfo)obj;
                    }

                    // Kind 4 skips the fish transfer at 102 and the exercise transfer at 107, so
                    // its path is 102, 107, 103 and then the air data write.
                    if (mKindsOfConnection == 4) {
                        sendEmptyMessage(107);
                        return;
                    }
                    config.requestTransFishData();
                    break;

                case 103:
                    config.requestWriteAirData(mKindsOfConnection);
                    break;

                case 107:
                    if (mKindsOfConnection == 4) {
                        sendEmptyMessage(103);
                        return;
                    }
                    config.requestTransExerciseData(ConvoyDataReceiveServer.DataType.EXERCISE_QW5602);
                    break;

                case 108:
                    config.requestReadCwfsDstWatchState();
                    break;

                case 200:
                    // Kinds 3 and 4 set the failure cause before finishing, as in QW5657Handler.
                    if (mKindsOfConnection == 3 ||
                            mKindsOfConnection == 4) {
                        setFailureCause(BleConfiguration.FailureCause.SUCCESS_AND_DISCONNECT);
                    }

                    updateWatchDataOnConnected(
                            getBaseHandler(),
                            mKindsOfConnection);

                    finishAllSettings();
                    config.notifyOnFinishIfNeeded();
                    break;
                }
            }
        }
    }

}
