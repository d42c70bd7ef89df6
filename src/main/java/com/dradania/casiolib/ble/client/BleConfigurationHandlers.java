/*
 * Runs the per-model Bluetooth LE setup sequence that follows a watch connection. createHandler
 * picks one handler class from the device type, and for some models from the connect type, and
 * binds it to the caller's Looper and BleConfiguration. Each handler is a message-driven state
 * machine: a case reacts to a MSG_FINISH_* or MSG_CHANGED_* result by issuing the next
 * configuration request, and that request's completion arrives later as another message. This
 * repeats until finishAllSettings or finishWriteSetting and notifyOnFinishIfNeeded end the run.
 * Handlers for the watch features service share UseAllFeaturesModelHandlerBase, which replaces its
 * first-half task with a second-half task chosen from the kinds-of-connection value read from the
 * watch.
 */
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
import com.dradania.casiolib.location.LocationAndHeightServer;
import android.annotation.SuppressLint;

/**
 * Every member is static or a static nested class, so the class serves as a namespace for the
 * handlers and their shared helpers, timeouts and message flow; no instance state is shared
 * between handlers.
 */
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

    /**
     * TimeUnit converts 10 seconds to 10000 milliseconds, the same unit as the two response
     * timeouts above, which are 25000 and 60000 milliseconds and are handed to
     * setNoResponseFailedMessage by the older handlers further down.
     */
    private static final long TIMEOUT_RESPONSE_TIME_AT_FIND_ME =
            TimeUnit.SECONDS.toMillis(10);

    /**
     * One phase of a handler's state machine. The owning handler forwards each message's what and
     * obj to its current task, so assigning a different task object switches the whole set of
     * cases at once. Tasks are inner classes and reach the configuration, the messaging calls and
     * the shared fields through their enclosing handler.
     */
    private interface IHandlerTask {
        /**
         * Message受信時の処理
         * @param msgWhat メッセージのwhat
         * @param obj メッセージのobj
         */
        void onHandleMessage(final int msgId, final Object obj);
    }

    /**
     * Resolves the application-name string resource configured on the CasioLib singleton.
     * GshockTypeBHandler reads it once when it is built and writes the text to the watch twice,
     * through requestWriteCwfsCdkc.
     */
    private static String getMusicAppControlName(final Context context) {
        return context.getString(CasioLib.getInstance().getConfig().mNameOfApplicationResId);
    }

    /**
     * Unlike the resource-based name above, this name comes from stored preferences.
     * CasioStb1000Handler writes it to the watch after the link-loss alert level.
     */
    private static String getSettingAppControlName(final Context context) {
        return CasioLibPrefs.getAppControlName(context);
    }

    /**
     * Walks the CasioLib singleton's air data down to the DST rule version that the app holds for
     * watches. The QW5519, SHB-100, ECB-500 and EQB-510 handlers capture it once at construction
     * and compare it with the DST version read from the watch's version information to decide
     * whether DST data must be written.
     */
    public static int getDstVersion() {
        return CasioLib.getInstance()
                       .getAirData()
                       .getDstInfo()
                       .getDstVersion()
                       .getWatchVersion();
    }

    /**
     * Posts a user notification with the time-zone string resource and logs the new version.
     * Handlers call it only from their version-information write finish, and only after DST data
     * was written to the watch in the same connection.
     */
    private static void sendDstRuleUpdatedNotification(final Context context, final int watchVersion) {
        Log.d(Log.Tag.BLUETOOTH, "sendDstRuleUpdatedNotification()");
        CasioLibUtil.notifyMessage(context,
                context.getString(R.string.lib_the_watch_s_time_zone),
                3);
        Log.d(Log.Tag.OTHER, "[WDEF] new watch-ver=" + watchVersion);
    }

    /**
     * Shared completion step of the feature-service handlers. It looks only at the
     * kinds-of-connection value passed in, not at what the configuration currently holds.
     */
    private static void updateWatchDataOnConnected(
            final BleConfiguration.ConfigurationHandlerBase handler,
            final int                                       kindsOfConnection) {

        final WatchInfo watchInfo = handler.getConfiguration().getWatchInfo();
        // Only an auto-time connection counts toward the auto-connect history. The updated
        // WatchInfo is handed to the GATT client service. Every other kind leaves the watch data
        // untouched.
        if (kindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_AUTO_TIME_CONNECTION) {
            watchInfo.addAutoConnectHistory();
            handler.getGattClientService().updateWatchInfo(watchInfo);
        }
    }

    /**
     * Maps a device model to its configuration handler. A null device type is replaced by
     * GSHOCK_TYPE_A_2KEY, so null never reaches the exception. EQB-500, EQB-510 and ECB-500 use
     * their full handler only when the connect type is NORMAL; any other connect type gets
     * CasioEqb500FindMeHandler. Example: GST_B100 yields QW5519Handler with readModuleId true, and
     * CASIO_EQB_501 yields the same class with false. A type with no case throws
     * UnsupportedOperationException naming the argument as it was passed.
     */
    public static BleConfiguration.ConfigurationHandlerBase createHandler (
            final CasioLibUtil.DeviceType       deviceType,
            final ConnectWatchClient.ConnectType connectType,
            final Looper                        looper,
            final BleConfiguration              configuration) {

        // The replacement is applied before the switch so that a caller that does not know the
        // model gets the oldest handler, which needs no feature-service reads.
        final CasioLibUtil.DeviceType deviceTypeOrDefault =
            (deviceType == null) ?
                    CasioLibUtil.DeviceType.GSHOCK_TYPE_A_2KEY :
                    deviceType;

        Log.d(Log.Tag.BLUETOOTH, "Configuration DegviceType=" + deviceTypeOrDefault +
                ", ConnectType=" + connectType);

        switch (deviceTypeOrDefault) {
        case GSHOCK_TYPE_A_2KEY:
        case GSHOCK_TYPE_A_3KEY:
            return new GshockTypeAHandler(looper, configuration);

        case GSHOCK_TYPE_B_2KEY:
        case GSHOCK_TYPE_B_3KEY:
            return new GshockTypeBHandler(looper, configuration);

        case CASIO_STB_1000:
            return new CasioStb1000Handler(looper, configuration);

        case CASIO_EQB_500:
            // Only a NORMAL connect runs the full EQB-500 sequence. Every other connect type runs
            // the short find-me sequence, which writes the alert CCC and, for addresses that are
            // not limited random, one more CCC.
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
            // Same NORMAL-only split as EQB-500 above. Find-me connects of EQB-510 share the
            // EQB-500 find-me handler.
            if (connectType == ConnectWatchClient.ConnectType.NORMAL) {
                return new CasioEqb510Handler(looper, configuration);
            } else {
                return new CasioEqb500FindMeHandler(looper, configuration);
            }

        // Same class as GST_B100 below, but with readModuleId false. Its second half then skips
        // the module ID read and posts MSG_FINISH_READ_CWFS_MI without a payload.
        case CASIO_EQB_501:
            return new QW5519Handler(looper, configuration, false);

        case CASIO_ECB_500:
            if (connectType == ConnectWatchClient.ConnectType.NORMAL) {
                return new CasioEcb500Handler(looper, configuration);
            } else {
                return new CasioEqb500FindMeHandler(looper, configuration);
            }

        // readModuleId true makes this model read the module ID before the analytics decision.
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

        // OCW-B1300 and OCW-B1400 map to the same QW5603Handler as the OCW-S5000 group above.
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
            
        // Reached only for a non-null type without a case above, because null was already replaced
        // by the default type.
        default:
            throw new UnsupportedOperationException("Unsupported device type:" + deviceType);
        }
    }

    /**
     * A Runnable that sends one fixed write request to the all-features server of a connection.
     * The run is guarded, so it does nothing once the server is gone or the client is no longer
     * CONNECTED.
     */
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
            // Both checks are needed. Without the null check a missing server would throw on the
            // write. Without the state check, a run that fires after the link dropped would still
            // issue the request.
            if (allFeaturesServer != null &&
                    mConnectWatchClient.getConnectionState() == ConnectWatchClient.ConnectionState.CONNECTED) {
                allFeaturesServer.writeRequest((byte) 0xFF, new byte[] { 0x00 });
            }
        }
    }

    /**
     * A short identification sequence over the watch features service only. After enabling the
     * features CCC it reads the device name, the version information, the kisyu data information
     * and the module ID, in that order. It then copies the cached remote values into the
     * connecting WatchInfo and finishes. The switch cases are listed out of run order; the actual
     * order is START, AF CCC, GAPS DN, VI, KDI, MI.
     */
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

            case MSG_START_CONFIGURATION:
                // When isWaitOnFirstWrite is true, the first write is held back 2000 ms.
                // SystemClock.sleep blocks this handler's looper thread, so no other message is
                // handled during the pause.
                if (isWaitOnFirstWrite()) {
                    SystemClock.sleep(WAIT_TIME_FIRST_WRITE_ON_BLUETOOTH_CHANGED);
                }
                // Enabling the all-features CCC is the first write. Its finish message leads to
                // the device-name read.
                config.requestWriteCwfsAfCcc(true);
                break;

            case MSG_FINISH_READ_GAPS_DN:
                config.requestReadCwfsVersionInformation();
                break;

            case MSG_FINISH_READ_CWFS_VI:
                config.requestReadCwfsKisyuDataInformation();
                break;

            case MSG_FINISH_WRITE_CWFS_AF_CCC:
                config.requestReadGapsDn();
                break;

            case MSG_FINISH_READ_CWFS_MI:
                // Runs before finishAllSettings and notifyOnFinishIfNeeded, so the copied values
                // are already in the connecting WatchInfo when completion is reported.
                getConnectWatchClient().updateRemoteValueCacheToConnectingWatchInfo();
                finishAllSettings();
                config.notifyOnFinishIfNeeded();
                break;

            case MSG_FINISH_READ_CWFS_KDI:
                config.requestReadCwfsModuleId();
                break;

            default:
                break;
            }
        }

        /**
         * Only the features service is required here, unlike the longer service lists of the older
         * models further down.
         */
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
         * Private copy of the last watch-condition read. It stays null until
         * MSG_FINISH_READ_CWFS_WC stores a value, and isEnableWatchCondition treats null as not
         * enabled.
         */
        private byte[] mWatchConditionValue = null;
        /**
         * Set from the payload of MSG_FINISH_TRANS_GOOGLE_ANALYTICS_DATA when a transfer ran. A
         * skipped transfer posts that message without a payload, so the field keeps its earlier
         * value (null on a new handler). A null value then skips the AWS send at
         * MSG_FINISH_WRITE_CWFS_DWSV.
         */
        private WatchGoogleAnalyticsInfo mWatchGoogleAnalyticsInfo = null;
                
        public QW5657Handler(final Looper looper, final BleConfiguration config) {
            super(looper, config);
        }
        
        /**
         * The base calls this from startSecondHalfTask for every kind of connection that has no
         * dedicated task, and installs the returned object as the current task.
         */
        @Override
        protected IHandlerTask getSecondHalfConnectHandlerTask() {
            return new SecondHalfConnectHandlerTask();
        }
        
        /**
         * Copies the array so that later changes to the message's array cannot alter the stored
         * condition. The only caller has already checked that the payload is a byte[], so value is
         * never null here.
         */
        private void setWatchConditionResult(final byte[] value) {
            mWatchConditionValue = Arrays.copyOf(value, value.length);
        }
        
        /**
         * Example: battery 10 with water temperature -3 gives false. Battery 10 with temperature
         * 2, or battery 40 with temperature -5, gives true. So only a low battery combined with a
         * below-zero temperature blocks the later steps.
         */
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
        
        /**
         * Run order for QW5657: SBLE read and write-back, module ID, watch condition, optional
         * analytics transfer, optional air data, DST watch-state read and write, current time
         * write, then completion on MSG_FINISH_NOTIFIED_SETTING. Each case issues exactly one
         * request, and that request's result comes back as the next message.
         */
        private class SecondHalfConnectHandlerTask implements IHandlerTask {
    
            @Override
            public void onHandleMessage(final int msgId, final Object obj) {
                final BleConfiguration config = getConfiguration();

                switch (msgId) {

                case MSG_FINISH_READ_CWFS_SBLE:
                    // A missing or wrong-typed payload fails the whole sequence through
                    // MSG_FAILED. Using return instead of break only skips the rest of this call,
                    // since nothing follows the switch.
                    if (!(obj instanceof byte[])) {
                        sendEmptyMessage(MSG_FAILED);
                        return;
                    }

                    final byte[] sableData = (byte[]) obj;
                    // The values are first recorded in the configuration and then written back
                    // unchanged to the watch. The write's completion arrives as
                    // MSG_FINISH_WRITE_CWFS_SBLE.
                    config.updateCwfsSBLE(sableData);
                    config.requestWriteCwfsSBLE(sableData);
                    break;

                case MSG_FINISH_WRITE_CWFS_SBLE:
                    config.requestReadCwfsModuleId();
                    break;

                case MSG_FINISH_READ_CWFS_DWS:
                    // A failed DST watch-state read does not stop the sequence: a null offset is
                    // passed on to DstWatchStateValuesCreator, which builds the values to write.
                    // Device types that report isUseWT5City get the WT5City variant of the values.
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

                case MSG_FINISH_WRITE_CWFS_DWSV:
                    // Analytics go to the AWS sender only when all four conditions hold: a
                    // transfer produced info, the device type opts in, the info reports an enabled
                    // data size, and LocationUtils.isSimplifiedOnSystemLocale is false. The send
                    // does not hold up the time write that follows.
                    if (mWatchGoogleAnalyticsInfo != null &&
                        getDeviceType().isSendAnalyticsForAWS() &&
                        mWatchGoogleAnalyticsInfo.isEnableDataSize() &&
                        !LocationUtils.isSimplifiedOnSystemLocale()) {

                        getGattClientService().getAWSWatchGoogleAnalyticsDataSender()
                                .send(mWatchGoogleAnalyticsInfo,
                                        config.getWatchInfo().getDevice());
                    }

                    // Auto-time and get-time connections write the current time with the call that
                    // does not wait for a response. Every other kind uses the call that does wait.
                    if (mKindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_AUTO_TIME_CONNECTION ||
                            mKindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_GET_TIME) {
                        config.requestWriteCctsCtNoWaitResponse();
                    } else {
                        config.requestWriteCctsCt();
                    }
                    break;

                case MSG_FINISH_READ_CWFS_MI:
                    final byte[] moduleId = (obj instanceof byte[]) ? (byte[]) obj : null;
                    if (moduleId != null) {
                        // The bytes are turned into a string by toHaxStringNoSpace. Only a
                        // non-empty string that differs from the stored module ID replaces it. The
                        // serial is cleared at the same time because it was stored for the old
                        // module ID, and the GATT client service then receives the updated
                        // WatchInfo.
                        final String moduleIdStr = CasioLibUtil.toHaxStringNoSpace(moduleId);
                        final WatchInfo watchInfo = config.getWatchInfo();
                        final GattClientService gattClientService = getGattClientService();

                        if (!TextUtils.isEmpty(moduleIdStr) && !moduleIdStr.equals(watchInfo.getModuleId())) {
                            watchInfo.setModuleId(moduleIdStr);
                            watchInfo.setSerial(null);
                            gattClientService.updateWatchInfo(watchInfo);
                        }
                        // Requested whenever a module ID payload arrived, even an unchanged one.
                        // This handler does not wait for the serial; it moves straight on to the
                        // watch condition.
                        config.requestGetSerialAsync();
                    }
                    // Read even when the module ID payload was missing, so a failed module ID read
                    // does not stop the sequence.
                    config.requestReadCwfsWatchCondition();
                    break;

                case MSG_FINISH_READ_CWFS_WC:
                    if (!(obj instanceof byte[])) {
                        sendEmptyMessage(MSG_FAILED);
                        return;
                    }

                    final byte[] watchConditionArray = (byte[]) obj;
                    // Stored before the check, because both isEnableWatchCondition and the later
                    // MSG_FINISH_TRANS_GOOGLE_ANALYTICS_DATA case read the stored copy.
                    setWatchConditionResult(watchConditionArray);
                    
                    // The battery and temperature check gates the analytics transfer. When it
                    // passes: a new connection (reset flag set) uses END with true, pairing or
                    // reconnect use ABORT with true, and auto-time uses ABORT with false. Any
                    // other kind, or a failing check, posts the finish message itself so the chain
                    // continues without a transfer.
                    if (isEnableWatchCondition()) {
                        if (mIsNeedResetGoogleAnalyticsData) {
                            config.requestTransGoogleAnalyticsData(ConvoyDataReceiveServer.TimeOutType.END, true);
                        } else if (mKindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_PAIRING ||
                            mKindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_RECONNECT) {

                            config.requestTransGoogleAnalyticsData(ConvoyDataReceiveServer.TimeOutType.ABORT, true);

                        } else if (mKindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_AUTO_TIME_CONNECTION) {
                            config.requestTransGoogleAnalyticsData(ConvoyDataReceiveServer.TimeOutType.ABORT, false);

                        } else {
                            sendEmptyMessage(MSG_FINISH_TRANS_GOOGLE_ANALYTICS_DATA);
                        }
                    } else {
                        sendEmptyMessage(MSG_FINISH_TRANS_GOOGLE_ANALYTICS_DATA);
                    }
                    
                    break;
                    
                case MSG_FINISH_TRANS_GOOGLE_ANALYTICS_DATA:
                    if (obj instanceof WatchGoogleAnalyticsInfo) {
                        mWatchGoogleAnalyticsInfo = (WatchGoogleAnalyticsInfo) obj;
                    }

                    // The same check is applied again, so a low battery with a below-zero
                    // temperature skips both the analytics transfer and the air data write. The
                    // posted MSG_FINISH_WRITE_AIR_DATA still leads to the DST step.
                    if (isEnableWatchCondition()) {
                        config.requestWriteAirData(mKindsOfConnection);
                    } else {
                        sendEmptyMessage(MSG_FINISH_WRITE_AIR_DATA);
                    }
                    break;
                    
                case MSG_FINISH_WRITE_AIR_DATA:
                    config.requestReadCwfsDstWatchState();
                    break;

                case MSG_FINISH_NOTIFIED_SETTING:
                    // Auto-time and get-time connections end as a success that asks for
                    // disconnection. Other kinds keep the failure cause they already had.
                    if (mKindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_AUTO_TIME_CONNECTION ||
                            mKindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_GET_TIME) {
                            setFailureCause(BleConfiguration.FailureCause.SUCCESS_AND_DISCONNECT);
                    }

                    updateWatchDataOnConnected(
                            getBaseHandler(),
                            mKindsOfConnection);

                    // finishAllSettings runs before notifyOnFinishIfNeeded, as in the other
                    // completion paths, so the notification sees a finished sequence.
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
        
        /**
         * Captured from the analytics transfer result. It is read only at
         * MSG_FINISH_WRITE_CWFS_DWSV, for the AWS send.
         */
        private WatchGoogleAnalyticsInfo mWatchGoogleAnalyticsInfo = null;
        public QW5602Handler(final Looper looper, final BleConfiguration config) {
            super(looper, config);
        }

        @Override
        protected IHandlerTask getSecondHalfConnectHandlerTask() {
            return new SecondHalfConnectHandlerTask();
        }

        /**
         * Run order for QW5602: SBLE, analytics transfer, fish data, exercise data, air data, DST
         * watch state, SModeCustomize2 read, altimeter correction, current time, completion.
         * Unlike most handlers here it reads neither the module ID nor the watch condition.
         */
        private class SecondHalfConnectHandlerTask implements IHandlerTask {

            @Override
            public void onHandleMessage(final int msgId, final Object obj) {
                final BleConfiguration config = getConfiguration();

                switch (msgId) {

                case MSG_FINISH_READ_CWFS_SBLE:
                    if(!(obj instanceof byte[])) {
                        sendEmptyMessage(MSG_FAILED);
                        return;
                    }

                    final byte[] sableData = (byte[]) obj;
                    config.updateCwfsSBLE(sableData);
                    config.requestWriteCwfsSBLE(sableData);
                    break;

                case MSG_FINISH_WRITE_CWFS_SBLE:
                    // A new connection uses END with true. Pairing and reconnect use ABORT with
                    // true. Auto-time uses ABORT with false. Every other kind posts the finish
                    // message itself and goes straight on to the fish step.
                    if (mIsNeedResetGoogleAnalyticsData) {
                        config.requestTransGoogleAnalyticsData(ConvoyDataReceiveServer.TimeOutType.END, true);
                    } else if (mKindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_PAIRING ||
                            mKindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_RECONNECT) {
                        config.requestTransGoogleAnalyticsData(ConvoyDataReceiveServer.TimeOutType.ABORT, true);
                    } else if (mKindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_AUTO_TIME_CONNECTION) {
                        config.requestTransGoogleAnalyticsData(ConvoyDataReceiveServer.TimeOutType.ABORT, false);
                    } else {
                        sendEmptyMessage(MSG_FINISH_TRANS_GOOGLE_ANALYTICS_DATA);
                    }
                    break;

                case MSG_FINISH_READ_CWFS_DWS:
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

                case MSG_FINISH_WRITE_CWFS_DWSV:
                    if(mWatchGoogleAnalyticsInfo != null &&
                       getDeviceType().isSendAnalyticsForAWS() &&
                       mWatchGoogleAnalyticsInfo.isEnableDataSize() &&
                       !LocationUtils.isSimplifiedOnSystemLocale()) {

                        getGattClientService().getAWSWatchGoogleAnalyticsDataSender()
                                .send(mWatchGoogleAnalyticsInfo,
                                        config.getWatchInfo().getDevice());
                    }
                    // Only pairing, reconnect and reconnect-return-setting read SModeCustomize2.
                    // Other kinds post its finish message themselves, so the altimeter step still
                    // runs.
                    if (mKindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_PAIRING ||
                            mKindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_RECONNECT ||
                            mKindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_RECONNECT_RETURN_SETTING) {
                        config.requestReadCwfsSModeCustomize2();
                    } else {
                        sendEmptyMessage(MSG_FINISH_READ_CWFS_SMC2);
                    }
                    break;

                case MSG_FINISH_CORRECT_ALTIMETER:
                    // This is the last step before completion. Its finish message is handled by
                    // MSG_FINISH_NOTIFIED_SETTING below.
                    if (mKindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_AUTO_TIME_CONNECTION ||
                            mKindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_GET_TIME) {
                        config.requestWriteCctsCtNoWaitResponse();
                    } else {
                        config.requestWriteCctsCt();
                    }
                    break;

                case MSG_FINISH_READ_CWFS_SMC2:
                    // Altimeter correction starts only on auto-time connections. Otherwise the
                    // finish message is posted directly and the time write follows.
                    if (mKindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_AUTO_TIME_CONNECTION) {
                        config.requestStartCorrectAltimeter();
                    } else {
                        sendEmptyMessage(MSG_FINISH_CORRECT_ALTIMETER);
                    }
                    break;

                case MSG_FINISH_TRANS_GOOGLE_ANALYTICS_DATA:
                    if (obj instanceof WatchGoogleAnalyticsInfo) {
                        mWatchGoogleAnalyticsInfo = (WatchGoogleAnalyticsInfo)obj;
                    }

                    // A get-time connection skips both the fish and the exercise transfers. The
                    // posted MSG_FINISH_TRANS_FISH_DATA case sees the same kind and posts the
                    // exercise finish in turn, which lands at the air data write.
                    if (mKindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_GET_TIME) {
                        sendEmptyMessage(MSG_FINISH_TRANS_FISH_DATA);
                        return;
                    }
                    config.requestTransFishData();
                    break;

                case MSG_FINISH_TRANS_EXERCISE_DATA:
                    // Both the real transfer and the get-time shortcut arrive here, so air data is
                    // always written.
                    config.requestWriteAirData(mKindsOfConnection);
                    break;

                case MSG_FINISH_TRANS_FISH_DATA:
                    if (mKindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_GET_TIME) {
                        sendEmptyMessage(MSG_FINISH_TRANS_EXERCISE_DATA);
                        return;
                    }
                    // Exercise data uses the QW5602-specific data type. Other models pass their
                    // own type or the generic EXERCISE type.
                    config.requestTransExerciseData(ConvoyDataReceiveServer.DataType.EXERCISE_QW5602);
                    break;

                case MSG_FINISH_WRITE_AIR_DATA:
                    config.requestReadCwfsDstWatchState();
                    break;

                case MSG_FINISH_NOTIFIED_SETTING:
                    if (mKindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_AUTO_TIME_CONNECTION ||
                            mKindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_GET_TIME) {
                        // Only the two time-oriented kinds end with a disconnect. Unlike most
                        // handlers here, other kinds finish without the 1 s pause.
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
         * Run order for QW5618: SBLE; for not-part-time pairing or reconnect, the advertise and
         * then the connection parameters; module ID; watch condition; analytics transfer; air
         * data; then either a current-time-manager update or the DST watch-state steps; completion
         * at MSG_FINISH_NOTIFIED_SETTING or MSG_FINISH_SDM_SETTING. The task's one flag keeps a
         * later watch-condition read from restarting the chain.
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
                    case MSG_FINISH_READ_CWFS_SBLE: {
                        if (!(obj instanceof byte[])) {
                            sendEmptyMessage(MSG_FAILED);
                            return;
                        }
                        byte[] values = (byte[]) obj;
                        configuration.updateCwfsSBLE(values);
                        configuration.requestWriteCwfsSBLE(values);
                        break;
                    }

                    case MSG_FINISH_WRITE_CWFS_SBLE: {
                        int kindsOfConnection = mKindsOfConnection;
                        // Not-part-time pairing and reconnect first pass through the
                        // advertise-parameter and connection-parameter read/write pairs. The last
                        // of those steps, MSG_FINISH_WRITE_CWFS_CPM, reads the module ID. Every
                        // other kind reads the module ID directly.
                        if (kindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_PAIRING_NOT_PARTTIME || kindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_RECONNECT_NOT_PARTTIME) {
                            configuration.requestReadCwfsAdvertiseParameterManager();
                        } else {
                            configuration.requestReadCwfsModuleId();
                        }
                        break;
                    }

                    case MSG_FINISH_READ_CWFS_MI: {
                        // モジュールIDの設定
                        byte[] values = obj instanceof byte[] ? (byte[]) obj : null;
                        if (values != null) {
                            String moduleId = CasioLibUtil.toHaxStringNoSpace(values);
                            WatchInfo watchInfo = configuration.getWatchInfo();
                            GattClientService gattClientService = getGattClientService();
                            if (!TextUtils.isEmpty(moduleId) && !moduleId.equals(watchInfo.getModuleId())) {
                                // 時計情報更新
                                watchInfo.setModuleId(moduleId);
                                watchInfo.setSerial(null);
                                gattClientService.updateWatchInfo(watchInfo);
                            }

                            // シリアルを取得する
                            configuration.requestGetSerialAsync();
                        }

                        // 時計状態読み込み
                        mReadWatchConditionAtFirst = true;
                        // The flag is set just before the read, so that the reply is handled as
                        // the first read and drives the analytics step.
                        configuration.requestReadCwfsWatchCondition();
                        break;
                    }

                    case MSG_FINISH_READ_CWFS_WC: {
                        // A reply to the re-read issued from MSG_FINISH_NOTIFIED_SETTING arrives
                        // with the flag false and is dropped here, so the chain does not run a
                        // second time.
                        if (!mReadWatchConditionAtFirst) {
                            break;
                        }
                        // A new connection always uses END with true, whatever its kind.
                        if (mIsNeedResetGoogleAnalyticsData) {
                            configuration.requestTransGoogleAnalyticsData(ConvoyDataReceiveServer.TimeOutType.END, true);
                            break;
                        }
                        int kindsOfConnection = mKindsOfConnection;
                        // This model keys the analytics choice on the not-part-time kinds. Pairing
                        // and reconnect use ABORT with true; the releasing-sleep and link-loss
                        // auto connects use ABORT with false. Other kinds post the finish message
                        // themselves and go straight on to air data.
                        if (kindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_PAIRING_NOT_PARTTIME || kindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_RECONNECT_NOT_PARTTIME) {
                            configuration.requestTransGoogleAnalyticsData(ConvoyDataReceiveServer.TimeOutType.ABORT, true);
                        } else if (kindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_AUTO_CONNECT_RELEASING_SLEEP_NOT_PARTTIME || kindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_AUTO_CONNECT_LINK_LOSS_NOT_PARTTIME) {
                            configuration.requestTransGoogleAnalyticsData(ConvoyDataReceiveServer.TimeOutType.ABORT, false);
                        } else {
                            sendEmptyMessage(MSG_FINISH_TRANS_GOOGLE_ANALYTICS_DATA);
                        }
                        break;
                    }

                    // エアデータ更新
                    case MSG_FINISH_TRANS_GOOGLE_ANALYTICS_DATA: {
                        // This handler does not keep the analytics payload. The chain moves on to
                        // air data in every case.
                        configuration.requestWriteAirData(mKindsOfConnection);
                        break;
                    }

                    case MSG_FINISH_WRITE_AIR_DATA: {
                        int kindsOfConnection = mKindsOfConnection;
                        // The two not-part-time auto-connect kinds update the time through the
                        // current time manager and pass whether the link must drop afterwards.
                        // That update's finish re-enters the chain at MSG_FINISH_NOTIFIED_SETTING.
                        // All other kinds take the DST watch-state path.
                        if (kindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_AUTO_CONNECT_LINK_LOSS_NOT_PARTTIME || kindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_AUTO_CONNECT_RELEASING_SLEEP_NOT_PARTTIME) {
                            configuration.requestWriteCurrentTimeManagerTimeUpdate(mIsNeedDisconnectOnWriteCurrentTime);
                            break;
                        }

                        // The reader form of the DST watch-state read is used only when the
                        // multiple all-features server exists and reports isEnableMultiple;
                        // otherwise the plain read is used.
                        RemoteCasioMultipleAllFeaturesServer casioMultipleAllFeaturesServer = getConnectWatchClient().getCasioMultipleAllFeaturesServer();
                        if (casioMultipleAllFeaturesServer != null && casioMultipleAllFeaturesServer.isEnableMultiple()) {
                            configuration.requestReadCwfsDstWatchStateReader();
                        } else {
                            configuration.requestReadCwfsDstWatchState();
                        }
                        break;
                    }

                    case MSG_FINISH_NOTIFIED_SETTING: {
                        // The disconnect flag was set when the reconnect first half saw
                        // ONLY_TIME_ADJUST. The configuration's kinds value is switched to the
                        // not-part-time auto-time value before the sequence ends with
                        // SUCCESS_AND_DISCONNECT. The history helper still checks the handler's
                        // own mKindsOfConnection, which this line does not change.
                        if (mIsNeedDisconnectOnWriteCurrentTime) {
                            // 切断
                            configuration.setWfsBlefKindsOfConnection(RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_AUTO_TIME_CONNECTION_NOT_PARTTIME);
                            setFailureCause(BleConfiguration.FailureCause.SUCCESS_AND_DISCONNECT);
                            BleConfigurationHandlers.updateWatchDataOnConnected(getBaseHandler(), mKindsOfConnection);
                            finishAllSettings();
                            configuration.notifyOnFinishIfNeeded();
                        } else {
                            // Without the disconnect flag this case does not finish the sequence.
                            // It clears the flag so that the re-read below is ignored, and
                            // completion is left to MSG_FINISH_SDM_SETTING.
                            mReadWatchConditionAtFirst = false;
                            int kindsOfConnection = mKindsOfConnection;
                            // Only not-part-time pairing, reconnect and get-time re-read the watch
                            // condition. The reply is dropped because the flag is now false.
                            if (kindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_PAIRING_NOT_PARTTIME || kindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_RECONNECT_NOT_PARTTIME || kindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_GET_TIME_NOT_PARTTIME) {
                                configuration.requestReadCwfsWatchCondition();
                            }
                        }
                        break;
                    }

                    case MSG_FINISH_CTM_TIME_UPDATE: {
                        // The time-manager update reuses the notified-setting handling, so the
                        // disconnect choice made there applies to it as well.
                        sendEmptyMessage(MSG_FINISH_NOTIFIED_SETTING);
                        break;
                    }

                    case MSG_FINISH_SDM_SETTING: {
                        // Completion path for connections that stayed up past the notified
                        // setting. Auto-time and get-time also end with a disconnect. Any other
                        // kind first sleeps 1 s on the looper thread and then finishes.
                        if (mIsNeedDisconnectOnWriteCurrentTime) {
                            // 切断
                            configuration.setWfsBlefKindsOfConnection(RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_AUTO_TIME_CONNECTION_NOT_PARTTIME);
                            setFailureCause(BleConfiguration.FailureCause.SUCCESS_AND_DISCONNECT);
                        } else {
                            int kindsOfConnection = mKindsOfConnection;
                            if (kindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_AUTO_TIME_CONNECTION || kindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_GET_TIME) {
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

                    case MSG_FINISH_READ_CWFS_DWS: {
                        byte[] dstWatchStateValues = obj instanceof byte[] ? (byte[]) obj : null;
                        // This model always uses the plain DST watch-state values, never the
                        // WT5City variant.
                        configuration.requestWriteCwfsDstWatchStateValues(DstWatchStateValuesCreator.getDstWatchStateValues(
                                getGattClientService(), getConnectWatchClient(), dstWatchStateValues));
                        break;
                    }

                    case MSG_FINISH_READ_CWFS_DWSR: {
                        // The reader form delivers a DstWatchStateValuesReader, from which the
                        // multiple variant of the values is built. Any other payload fails the
                        // sequence.
                        if (obj instanceof DstWatchStateValuesCreator.DstWatchStateValuesReader) {
                            DstWatchStateValuesCreator.DstWatchStateValuesReader reader =
                                    (DstWatchStateValuesCreator.DstWatchStateValuesReader) obj;
                            configuration.requestWriteCwfsDstWatchStateValues(DstWatchStateValuesCreator.
                                    getDstWatchStateValuesOnMultiple(getGattClientService(), getConnectWatchClient(), reader));
                        } else {
                            sendEmptyMessage(MSG_FAILED);
                        }
                        break;
                    }

                    case MSG_FINISH_WRITE_CWFS_DWSV: {
                        if ((mKindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_AUTO_TIME_CONNECTION) || (mKindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_GET_TIME)) {
                            configuration.requestWriteCctsCtNoWaitResponse();
                        } else {
                            configuration.requestWriteCctsCt();
                        }
                        break;
                    }

                    case MSG_FINISH_READ_CWFS_CPM: {
                        if (!(obj instanceof byte[])) {
                            sendEmptyMessage(MSG_FAILED);
                            return;
                        }
                        byte[] values = (byte[]) obj;
                        // Same read, record and write-back pattern as SBLE, here for the
                        // connection parameters. The write's finish leads to the module ID read.
                        configuration.updateCwfsConnectionParameterManager(values);
                        configuration.requestWriteCwfsConnectionParameterManager(values);
                        break;
                    }

                    case MSG_FINISH_WRITE_CWFS_CPM: {
                        configuration.requestReadCwfsModuleId();
                        break;
                    }

                    case MSG_FINISH_READ_CWFS_APM: {
                        if (!(obj instanceof byte[])) {
                            sendEmptyMessage(MSG_FAILED);
                            return;
                        }
                        byte[] values = (byte[]) obj;
                        // The advertise parameters come first in the parameter pair. Their write
                        // finish requests the connection parameters.
                        configuration.updateCwfsAdvertiseParameterManager(values);
                        configuration.requestWriteCwfsAdvertiseParameterManager(values);
                        break;
                    }

                    case MSG_FINISH_WRITE_CWFS_APM: {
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
         * Unlike QW5618, this handler keeps the analytics transfer result and sends it to AWS
         * after the DST write, under the same four conditions as the other handlers.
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
         * Same run order and flag handling as the QW5618 task. The only differences are that the
         * analytics payload is stored at MSG_FINISH_TRANS_GOOGLE_ANALYTICS_DATA and sent at
         * MSG_FINISH_WRITE_CWFS_DWSV.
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
                    case MSG_FINISH_READ_CWFS_SBLE: {
                        if (!(obj instanceof byte[])) {
                            sendEmptyMessage(MSG_FAILED);
                            return;
                        }
                        byte[] values = (byte[]) obj;
                        configuration.updateCwfsSBLE(values);
                        configuration.requestWriteCwfsSBLE(values);
                        break;
                    }

                    case MSG_FINISH_WRITE_CWFS_SBLE: {
                        int kindsOfConnection = mKindsOfConnection;
                        // Not-part-time pairing and reconnect go through the advertise and
                        // connection parameters before the module ID. Other kinds read the module
                        // ID at once.
                        if (kindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_PAIRING_NOT_PARTTIME || kindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_RECONNECT_NOT_PARTTIME) {
                            configuration.requestReadCwfsAdvertiseParameterManager();
                        } else {
                            configuration.requestReadCwfsModuleId();
                        }
                        break;
                    }

                    case MSG_FINISH_READ_CWFS_MI: {
                        // モジュールIDの設定
                        byte[] values = obj instanceof byte[] ? (byte[]) obj : null;
                        if (values != null) {
                            String moduleId = CasioLibUtil.toHaxStringNoSpace(values);
                            WatchInfo watchInfo = configuration.getWatchInfo();
                            GattClientService gattClientService = getGattClientService();
                            if (!TextUtils.isEmpty(moduleId) && !moduleId.equals(watchInfo.getModuleId())) {
                                // 時計情報更新
                                watchInfo.setModuleId(moduleId);
                                watchInfo.setSerial(null);
                                gattClientService.updateWatchInfo(watchInfo);
                            }

                            // シリアルを取得する
                            configuration.requestGetSerialAsync();
                        }

                        // 時計状態読み込み
                        mReadWatchConditionAtFirst = true;
                        configuration.requestReadCwfsWatchCondition();
                        break;
                    }

                    case MSG_FINISH_READ_CWFS_WC: {
                        // Drops replies to the re-read issued after the notified setting, so the
                        // analytics transfer runs at most once per connection.
                        if (!mReadWatchConditionAtFirst) {
                            break;
                        }
                        if (mIsNeedResetGoogleAnalyticsData) {
                            // 登録項目リクエスト(Analyticsリセット)
                            configuration.requestTransGoogleAnalyticsData(ConvoyDataReceiveServer.TimeOutType.END, true);
                            break;
                        }
                        int kindsOfConnection = mKindsOfConnection;
                        if (kindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_PAIRING_NOT_PARTTIME || kindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_RECONNECT_NOT_PARTTIME) {
                            configuration.requestTransGoogleAnalyticsData(ConvoyDataReceiveServer.TimeOutType.ABORT, true);
                        } else if (kindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_AUTO_CONNECT_RELEASING_SLEEP_NOT_PARTTIME || kindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_AUTO_CONNECT_LINK_LOSS_NOT_PARTTIME) {
                            configuration.requestTransGoogleAnalyticsData(ConvoyDataReceiveServer.TimeOutType.ABORT, false);
                        } else {
                            sendEmptyMessage(MSG_FINISH_TRANS_GOOGLE_ANALYTICS_DATA);
                        }
                        break;
                    }

                    // エアデータ更新
                    case MSG_FINISH_TRANS_GOOGLE_ANALYTICS_DATA: {
                        // A skipped transfer posts this message without a payload, so the stored
                        // info, and with it the later AWS send, stays unset.
                        if (obj instanceof WatchGoogleAnalyticsInfo) {
                            mWatchGoogleAnalyticsInfo = (WatchGoogleAnalyticsInfo) obj;
                        }
                        configuration.requestWriteAirData(mKindsOfConnection);
                        break;
                    }

                    case MSG_FINISH_WRITE_AIR_DATA: {
                        int kindsOfConnection = mKindsOfConnection;
                        // The not-part-time link-loss and releasing-sleep connections skip the DST
                        // steps and update the time through the current time manager.
                        if (kindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_AUTO_CONNECT_LINK_LOSS_NOT_PARTTIME || kindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_AUTO_CONNECT_RELEASING_SLEEP_NOT_PARTTIME) {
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

                    case MSG_FINISH_NOTIFIED_SETTING: {
                        // Time-adjust-only connections end here with a disconnect. The
                        // configuration's kinds value is changed first and the sequence then
                        // finishes as a success.
                        if (mIsNeedDisconnectOnWriteCurrentTime) {
                            // 切断
                            configuration.setWfsBlefKindsOfConnection(RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_AUTO_TIME_CONNECTION_NOT_PARTTIME);
                            setFailureCause(BleConfiguration.FailureCause.SUCCESS_AND_DISCONNECT);
                            BleConfigurationHandlers.updateWatchDataOnConnected(getBaseHandler(), mKindsOfConnection);
                            finishAllSettings();
                            configuration.notifyOnFinishIfNeeded();
                        } else {
                            // Without the disconnect flag the sequence waits for
                            // MSG_FINISH_SDM_SETTING to finish. Clearing the flag makes the
                            // re-read below harmless to the chain.
                            mReadWatchConditionAtFirst = false;
                            int kindsOfConnection = mKindsOfConnection;
                            if (kindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_PAIRING_NOT_PARTTIME || kindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_RECONNECT_NOT_PARTTIME || kindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_GET_TIME_NOT_PARTTIME) {
                                configuration.requestReadCwfsWatchCondition();
                            }
                        }
                        break;
                    }

                    case MSG_FINISH_CTM_TIME_UPDATE: {
                        // Posting this message routes the time-manager result through the same
                        // disconnect decision as the DST path.
                        sendEmptyMessage(MSG_FINISH_NOTIFIED_SETTING);
                        break;
                    }

                    case MSG_FINISH_SDM_SETTING: {
                        // Auto-time and get-time also disconnect. Every other kind sleeps 1 s on
                        // the looper thread before the sequence finishes.
                        if (mIsNeedDisconnectOnWriteCurrentTime) {
                            // 切断
                            configuration.setWfsBlefKindsOfConnection(RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_AUTO_TIME_CONNECTION_NOT_PARTTIME);
                            setFailureCause(BleConfiguration.FailureCause.SUCCESS_AND_DISCONNECT);
                        } else {
                            int kindsOfConnection = mKindsOfConnection;
                            if (kindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_AUTO_TIME_CONNECTION || kindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_GET_TIME) {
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

                    case MSG_FINISH_READ_CWFS_DWS: {
                        byte[] dstWatchStateValues = obj instanceof byte[] ? (byte[]) obj : null;
                        configuration.requestWriteCwfsDstWatchStateValues(DstWatchStateValuesCreator.getDstWatchStateValues(
                                getGattClientService(), getConnectWatchClient(), dstWatchStateValues));
                        break;
                    }

                    case MSG_FINISH_READ_CWFS_DWSR: {
                        if (obj instanceof DstWatchStateValuesCreator.DstWatchStateValuesReader) {
                            DstWatchStateValuesCreator.DstWatchStateValuesReader reader =
                                    (DstWatchStateValuesCreator.DstWatchStateValuesReader) obj;
                            configuration.requestWriteCwfsDstWatchStateValues(DstWatchStateValuesCreator.
                                    getDstWatchStateValuesOnMultiple(getGattClientService(), getConnectWatchClient(), reader));
                        } else {
                            sendEmptyMessage(MSG_FAILED);
                        }
                        break;
                    }

                    case MSG_FINISH_WRITE_CWFS_DWSV: {
                        // Google Analyticsデータ送信
                        if (mWatchGoogleAnalyticsInfo != null
                                && getDeviceType().isSendAnalyticsForAWS()
                                && mWatchGoogleAnalyticsInfo.isEnableDataSize()
                                && !LocationUtils.isSimplifiedOnSystemLocale()) {
                            // The send happens before the time write is requested, so analytics go
                            // out even if the time write later fails.
                            getGattClientService().getAWSWatchGoogleAnalyticsDataSender().send(mWatchGoogleAnalyticsInfo, configuration.getWatchInfo().getDevice());
                        }

                        if ((mKindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_AUTO_TIME_CONNECTION) || (mKindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_GET_TIME)) {
                            configuration.requestWriteCctsCtNoWaitResponse();
                        } else {
                            configuration.requestWriteCctsCt();
                        }
                        break;
                    }

                    case MSG_FINISH_READ_CWFS_CPM: {
                        if (!(obj instanceof byte[])) {
                            sendEmptyMessage(MSG_FAILED);
                            return;
                        }
                        byte[] values = (byte[]) obj;
                        configuration.updateCwfsConnectionParameterManager(values);
                        configuration.requestWriteCwfsConnectionParameterManager(values);
                        break;
                    }

                    case MSG_FINISH_WRITE_CWFS_CPM: {
                        configuration.requestReadCwfsModuleId();
                        break;
                    }

                    case MSG_FINISH_READ_CWFS_APM: {
                        if (!(obj instanceof byte[])) {
                            sendEmptyMessage(MSG_FAILED);
                            return;
                        }
                        byte[] values = (byte[]) obj;
                        configuration.updateCwfsAdvertiseParameterManager(values);
                        configuration.requestWriteCwfsAdvertiseParameterManager(values);
                        break;
                    }

                    case MSG_FINISH_WRITE_CWFS_APM: {
                        configuration.requestReadCwfsConnectionParameterManager();
                        break;
                    }

                    default:
                        break;
                }
            }
        }
    }

    /*
     *  ウォッチを接続した場合に時刻合わせや表示合わせなどの各種設定を非同期で行うHandlersをまとめたクラス。
     */

    private static final class QW3475Handler extends UseAllFeaturesModelHandlerBase {

        public QW3475Handler(Looper looper, BleConfiguration configuration) {
            super(looper, configuration);
        }

        @Override
        protected IHandlerTask getSecondHalfConnectHandlerTask() {
            return new SecondHalfConnectHandlerTask();
        }

        /**
         * Run order for QW3475: SBLE, optional advertise and connection parameters, module ID,
         * watch condition, air data, then either a current-time-manager update or the leap second
         * information and DST watch state, current time, optional tide-data setting return,
         * completion. This task runs no analytics transfer.
         */
        private class SecondHalfConnectHandlerTask implements IHandlerTask {
            /**
             * True while a watch-condition reply should drive the air data write. It is cleared
             * once the tide-data step passes without a disconnect, so later replies are ignored.
             */
            private boolean mReadWatchConditionAtFirst = true;

            @Override
            public void onHandleMessage(int msgId, Object data) {
                BleConfiguration configuration = getConfiguration();
                switch (msgId) {
                    case MSG_FINISH_READ_CWFS_SBLE: {
                        if (!(data instanceof byte[])) {
                            sendEmptyMessage(MSG_FAILED);
                            return;
                        }

                        byte[] listData = (byte[]) data;
                        configuration.updateCwfsSBLE(listData);
                        configuration.requestWriteCwfsSBLE(listData);
                    }
                    break;

                    case MSG_FINISH_WRITE_CWFS_SBLE: {
                        // Only not-part-time pairing and reconnect refresh the advertise and
                        // connection parameters before the module ID.
                        if (mKindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_PAIRING_NOT_PARTTIME || mKindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_RECONNECT_NOT_PARTTIME) {
                            configuration.requestReadCwfsAdvertiseParameterManager();
                        } else {
                            configuration.requestReadCwfsModuleId();
                        }
                    }
                    break;

                    case MSG_FINISH_READ_CWFS_DWS: {
                        byte[] stateData = data instanceof byte[] ? (byte[]) data : null;
                        configuration.requestWriteCwfsDstWatchStateValues(
                                DstWatchStateValuesCreator.getDstWatchStateValues(
                                        getGattClientService(), getConnectWatchClient(), stateData));
                    }
                    break;

                    case MSG_FINISH_READ_CWFS_DWSR: {
                        // Only the multiple reader type is accepted as the payload. Any other
                        // object fails the sequence.
                        if (data instanceof DstWatchStateValuesCreator.DstWatchStateValuesReader) {
                            configuration.requestWriteCwfsDstWatchStateValues(
                                    DstWatchStateValuesCreator.getDstWatchStateValuesOnMultiple(
                                            getGattClientService(),
                                            getConnectWatchClient(),
                                            (DstWatchStateValuesCreator
                                                    .DstWatchStateValuesReader) data));
                        } else {
                            sendEmptyMessage(MSG_FAILED);
                        }
                    }
                    break;

                    case MSG_FINISH_WRITE_CWFS_DWSV: {
                        if (mKindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_AUTO_TIME_CONNECTION || mKindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_GET_TIME) {
                            configuration.requestWriteCctsCtNoWaitResponse();
                        } else {
                            configuration.requestWriteCctsCt();
                        }
                    }
                    break;

                    case MSG_FINISH_READ_CWFS_MI: {
                        byte[] moduleId = null;
                        if(data instanceof byte[]){
                            moduleId = (byte[])data;
                        }

                        // Store a changed module ID and reset the serial
                        if(moduleId != null) {
                            String moduleIdStr = CasioLibUtil.toHaxStringNoSpace(moduleId);
                            WatchInfo info = configuration.getWatchInfo();
                            GattClientService clientService = getGattClientService();

                            // Only a non-empty ID that differs from the stored one is saved. The
                            // serial is reset together with it.
                            if(!TextUtils.isEmpty(moduleIdStr) && !moduleIdStr.equals(info.getModuleId())){
                                info.setModuleId(moduleIdStr);
                                info.setSerial(null);
                                clientService.updateWatchInfo(info);
                            }
                            configuration.requestGetSerialAsync();
                        }

                        // Auto-time and get-time skip the watch-condition read by posting its
                        // finish message without a payload. The flag still holds its initial true,
                        // so the handler writes air data anyway.
                        if (mKindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_AUTO_TIME_CONNECTION || mKindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_GET_TIME) {
                            sendEmptyMessage(MSG_FINISH_READ_CWFS_WC);
                        } else {
                            mReadWatchConditionAtFirst = true;
                            configuration.requestReadCwfsWatchCondition();
                        }
                    }
                    break;

                    // Leap second information is written before the DST watch state. The reader
                    // form is used when the multiple server reports isEnableMultiple.
                    case MSG_FINISH_WRITE_CWFS_LSI: {
                        RemoteCasioMultipleAllFeaturesServer casioMultipleAllFeaturesServer =
                                getConnectWatchClient().getCasioMultipleAllFeaturesServer();
                        if(casioMultipleAllFeaturesServer != null && casioMultipleAllFeaturesServer.isEnableMultiple()){
                            configuration.requestReadCwfsDstWatchStateReader();
                        } else {
                            configuration.requestReadCwfsDstWatchState();
                        }
                    }
                    break;

                    case MSG_FINISH_READ_CWFS_WC: {
                        // The payload is not checked here. The watch condition serves only as a
                        // gate in front of the air data write.
                        if (mReadWatchConditionAtFirst) {
                            configuration.requestWriteAirData(mKindsOfConnection);
                        }
                    }
                    break;

                    case MSG_FINISH_READ_CWFS_CPM: {
                        if (!(data instanceof byte[])) {
                            sendEmptyMessage(MSG_FAILED);
                            return;
                        }

                        byte[] parameterData = (byte[]) data;
                        configuration.updateCwfsConnectionParameterManager(parameterData);
                        configuration.requestWriteCwfsConnectionParameterManager(parameterData);
                    }
                    break;

                    case MSG_FINISH_WRITE_CWFS_CPM: {
                        configuration.requestReadCwfsModuleId();
                    }
                    break;

                    case MSG_FINISH_READ_CWFS_APM: {
                        if (!(data instanceof byte[])) {
                            sendEmptyMessage(MSG_FAILED);
                            return;
                        }

                        byte[] parameterData = (byte[]) data;
                        configuration.updateCwfsAdvertiseParameterManager(parameterData);
                        configuration.requestWriteCwfsAdvertiseParameterManager(parameterData);
                    }
                    break;

                    case MSG_FINISH_WRITE_CWFS_APM: {
                        configuration.requestReadCwfsConnectionParameterManager();
                    }
                    break;

                    case MSG_FINISH_WRITE_AIR_DATA: {
                        // Link-loss and releasing-sleep auto connects update the time through the
                        // current time manager. Other kinds write the leap second information,
                        // whose finish leads to the DST watch state.
                        if (mKindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_AUTO_CONNECT_LINK_LOSS_NOT_PARTTIME || mKindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_AUTO_CONNECT_RELEASING_SLEEP_NOT_PARTTIME) {
                            configuration.requestWriteCurrentTimeManagerTimeUpdate(mIsNeedDisconnectOnWriteCurrentTime);
                        } else {
                            configuration.requestWriteCwfsLeapSecondInformation();
                        }
                    }
                    break;

                    case MSG_FINISH_NOTIFIED_SETTING: {
                        // mUpdateReturnWatchSetting was set by the air-data sequence callback in
                        // the base during the first half. When it is true, the tide-data app
                        // setting is returned before the sequence finishes.
                        if (mUpdateReturnWatchSetting) {
                            configuration.requestReturnTideDataAppSetting();
                        } else {
                            sendEmptyMessage(MSG_FINISH_RETURN_TD_APP_SETTING);
                        }
                    }
                    break;

                    case MSG_FINISH_CTM_TIME_UPDATE: {
                        sendEmptyMessage(MSG_FINISH_NOTIFIED_SETTING);
                    }
                    break;

                    case MSG_FINISH_RETURN_TD_APP_SETTING: {
                        // Time-adjust-only connections finish here with a disconnect, after the
                        // configuration is switched to the not-part-time auto-time kind.
                        if (mIsNeedDisconnectOnWriteCurrentTime) {
                            configuration.setWfsBlefKindsOfConnection(RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_AUTO_TIME_CONNECTION_NOT_PARTTIME);
                            setFailureCause(BleConfiguration.FailureCause.SUCCESS_AND_DISCONNECT);
                            updateWatchDataOnConnected(getBaseHandler(), mKindsOfConnection);
                            finishAllSettings();
                            configuration.notifyOnFinishIfNeeded();
                        } else {
                            // Without the disconnect flag, completion is left to
                            // MSG_FINISH_SDM_SETTING, and the watch-condition re-read below no
                            // longer triggers the air data write.
                            mReadWatchConditionAtFirst = false;
                            if (mKindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_PAIRING_NOT_PARTTIME ||
                                    mKindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_RECONNECT_NOT_PARTTIME ||
                                    mKindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_GET_TIME_NOT_PARTTIME) {
                                configuration.requestReadCwfsWatchCondition();
                            }
                        }
                    }
                    break;

                    case MSG_FINISH_SDM_SETTING: {
                        if (mIsNeedDisconnectOnWriteCurrentTime) {
                            configuration.setWfsBlefKindsOfConnection(RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_AUTO_TIME_CONNECTION_NOT_PARTTIME);
                            setFailureCause(BleConfiguration.FailureCause.SUCCESS_AND_DISCONNECT);
                        } else if (mKindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_AUTO_TIME_CONNECTION || mKindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_GET_TIME) {
                            setFailureCause(BleConfiguration.FailureCause.SUCCESS_AND_DISCONNECT);
                        } else {
                            // Kinds that stay connected pause 1 s on the looper thread before the
                            // sequence finishes.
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
     * createHandler uses this handler for OCW-S5000, OCW-B1200, OCW-B1300 and OCW-B1400. Run
     * order: SBLE, module ID, watch condition, analytics transfer, air data, DST watch state,
     * current time, completion. QW5604Handler below runs an identical sequence.
     */
    private static final class QW5603Handler extends UseAllFeaturesModelHandlerBase {

        /**
         * Filled from the analytics transfer payload and used only for the AWS send after the DST
         * write.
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
                    case MSG_FINISH_READ_CWFS_SBLE: {
                        if (!(data instanceof byte[])) {
                            sendEmptyMessage(MSG_FAILED);
                            return;
                        }

                        byte[] listData = (byte[]) data;
                        configuration.updateCwfsSBLE(listData);
                        configuration.requestWriteCwfsSBLE(listData);
                    }
                    break;

                    case MSG_FINISH_WRITE_CWFS_SBLE: {
                        // This model never reads the advertise or connection parameters. The SBLE
                        // write leads straight to the module ID.
                        configuration.requestReadCwfsModuleId();
                    }
                    break;

                    case MSG_FINISH_READ_CWFS_DWS: {
                        byte[] stateData = data instanceof byte[] ? (byte[]) data : null;
                        configuration.requestWriteCwfsDstWatchStateValues( DstWatchStateValuesCreator.getDstWatchStateValues(
                                getGattClientService(), getConnectWatchClient(), stateData
                        ) );
                    }
                    break;

                    case MSG_FINISH_WRITE_CWFS_DWSV: {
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
                        if(mKindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_AUTO_TIME_CONNECTION || mKindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_GET_TIME){
                            configuration.requestWriteCctsCtNoWaitResponse();
                        }else {
                            configuration.requestWriteCctsCt();
                        }
                    }
                    break;

                    case MSG_FINISH_READ_CWFS_MI: {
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

                        // The watch condition is read whether or not a module ID arrived.
                        configuration.requestReadCwfsWatchCondition();
                    }
                    break;

                    case MSG_FINISH_READ_CWFS_WC: {
                        // The watch-condition payload must be a byte[] or the sequence fails. This
                        // handler does not inspect its value any further.
                        if (!(data instanceof byte[])) {
                            sendEmptyMessage(MSG_FAILED);
                            return;
                        }
                        if (mIsNeedResetGoogleAnalyticsData) {
                            configuration.requestTransGoogleAnalyticsData(
                                    ConvoyDataReceiveServer.TimeOutType.END,
                                    true);
                        } else {
                            // Pairing and reconnect use ABORT with true, auto-time uses ABORT with
                            // false, and the default branch posts the finish message itself so the
                            // chain reaches air data.
                            switch (mKindsOfConnection) {
                                case RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_PAIRING:
                                case RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_RECONNECT: {
                                    configuration.requestTransGoogleAnalyticsData(
                                            ConvoyDataReceiveServer.TimeOutType.ABORT,
                                            true);
                                }
                                break;

                                case RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_AUTO_TIME_CONNECTION: {
                                    configuration.requestTransGoogleAnalyticsData(
                                            ConvoyDataReceiveServer.TimeOutType.ABORT,
                                            false);
                                }
                                break;

                                default: {
                                    sendEmptyMessage(MSG_FINISH_TRANS_GOOGLE_ANALYTICS_DATA);
                                }
                                break;
                            }
                        }
                    }
                    break;

                    case MSG_FINISH_TRANS_GOOGLE_ANALYTICS_DATA: {
                        if (data instanceof WatchGoogleAnalyticsInfo) {
                            mWatchGoogleAnalyticsInfo = (WatchGoogleAnalyticsInfo) data;
                        }
                        // Air data is written for every kind, whether or not a transfer ran.
                        configuration.requestWriteAirData( mKindsOfConnection );
                    }
                    break;

                    case MSG_FINISH_WRITE_AIR_DATA: {
                        configuration.requestReadCwfsDstWatchState();
                    }
                    break;

                    case MSG_FINISH_NOTIFIED_SETTING: {
                        // Auto-time and get-time end with a disconnect. Other kinds sleep 1 s on
                        // the looper thread before the sequence finishes.
                        if (mKindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_AUTO_TIME_CONNECTION || mKindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_GET_TIME) {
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
     * createHandler uses this handler for EQB-1000, EQB-1100 and EQB-1200. Its message cases and
     * their order match QW5603Handler.
     */
    private static final class QW5604Handler extends UseAllFeaturesModelHandlerBase {

        /**
         * Holds the analytics transfer payload until the AWS send after the DST write.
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
                    case MSG_FINISH_READ_CWFS_SBLE: {
                        if (!(data instanceof byte[])) {
                            sendEmptyMessage(MSG_FAILED);
                            return;
                        }

                        byte[] listData = (byte[]) data;
                        configuration.updateCwfsSBLE(listData);
                        configuration.requestWriteCwfsSBLE(listData);
                    }
                    break;

                    case MSG_FINISH_WRITE_CWFS_SBLE: {
                        configuration.requestReadCwfsModuleId();
                    }
                    break;

                    case MSG_FINISH_READ_CWFS_DWS: {
                        byte[] stateData = data instanceof byte[] ? (byte[]) data : null;
                        configuration.requestWriteCwfsDstWatchStateValues( DstWatchStateValuesCreator.getDstWatchStateValues(
                                getGattClientService(), getConnectWatchClient(), stateData
                        ) );
                    }
                    break;

                    case MSG_FINISH_WRITE_CWFS_DWSV: {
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
                        if(mKindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_AUTO_TIME_CONNECTION || mKindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_GET_TIME){
                            configuration.requestWriteCctsCtNoWaitResponse();
                        }else {
                            configuration.requestWriteCctsCt();
                        }
                    }
                    break;

                    case MSG_FINISH_READ_CWFS_MI: {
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

                    case MSG_FINISH_READ_CWFS_WC: {
                        // A missing watch-condition payload fails the sequence before the
                        // analytics decision is made.
                        if (!(data instanceof byte[])) {
                            sendEmptyMessage(MSG_FAILED);
                            return;
                        }
                        if (mIsNeedResetGoogleAnalyticsData) {
                            configuration.requestTransGoogleAnalyticsData(
                                    ConvoyDataReceiveServer.TimeOutType.END,
                                    true);
                        } else {
                            switch ( mKindsOfConnection ) {
                                case RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_PAIRING:
                                case RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_RECONNECT: {
                                    configuration.requestTransGoogleAnalyticsData(
                                            ConvoyDataReceiveServer.TimeOutType.ABORT,
                                            true);
                                }
                                    break;

                                case RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_AUTO_TIME_CONNECTION: {
                                    configuration.requestTransGoogleAnalyticsData(
                                            ConvoyDataReceiveServer.TimeOutType.ABORT,
                                            false);
                                }
                                    break;

                                default: {
                                    sendEmptyMessage(MSG_FINISH_TRANS_GOOGLE_ANALYTICS_DATA);
                                }
                                    break;
                            }
                        }
                    }
                    break;

                    case MSG_FINISH_TRANS_GOOGLE_ANALYTICS_DATA: {
                        if (data instanceof WatchGoogleAnalyticsInfo) {
                            mWatchGoogleAnalyticsInfo = (WatchGoogleAnalyticsInfo) data;
                        }
                        configuration.requestWriteAirData( mKindsOfConnection );
                    }
                    break;

                    case MSG_FINISH_WRITE_AIR_DATA: {
                        configuration.requestReadCwfsDstWatchState();
                    }
                    break;

                    case MSG_FINISH_NOTIFIED_SETTING: {
                        if (mKindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_AUTO_TIME_CONNECTION || mKindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_GET_TIME) {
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

    /*
     * {@link BleConfiguration}用のHandlerの作成
     *
     */

    private static final class QW3459_5536Handler extends UseAllFeaturesModelHandlerBase {
        /**
         * Holds the analytics payload between the transfer and the DST write, where it may go to
         * the AWS sender.
         */
        private WatchGoogleAnalyticsInfo mWatchGoogleAnalyticsInfo = null;

        public QW3459_5536Handler(Looper looper, BleConfiguration configuration) {
            super(looper, configuration);
        }

        @Override
        protected IHandlerTask getSecondHalfConnectHandlerTask() {
            return new SecondHalfConnectHandlerTask();
        }

        /**
         * Run order for QW3459/5536: SBLE, module ID, analytics transfer, air data, DST watch
         * state (WT5City variant where the device type asks for it), current time, completion. No
         * watch-condition read occurs.
         */
        private class SecondHalfConnectHandlerTask implements IHandlerTask {
            @Override
            public void onHandleMessage(int msgWhat, Object obj) {
                BleConfiguration configuration = getConfiguration();
                switch(msgWhat) {
                case MSG_FINISH_READ_CWFS_SBLE: {
                    if (!(obj instanceof byte[])) {
                        sendEmptyMessage(MSG_FAILED);
                        // break has the same effect as return in the other handlers, since nothing
                        // follows the switch.
                        break;
                    }
                    byte[] readData = (byte[]) obj;
                    configuration.updateCwfsSBLE(readData);
                    configuration.requestWriteCwfsSBLE(readData);
                    break;
                }

                case MSG_FINISH_WRITE_CWFS_SBLE:
                    configuration.requestReadCwfsModuleId();
                    break;

                case MSG_FINISH_READ_CWFS_DWS: {
                    byte[] dstWatchStateResponse = null;
                    if (obj instanceof byte[]) {
                        dstWatchStateResponse = (byte[])obj;
                    }
                    // The WT5City variant is chosen per device type. Both variants accept a null
                    // response.
                    DstWatchStateValuesCreator.DstWatchStateValues values = getDeviceType().isUseWT5City() ?
                        DstWatchStateValuesCreator.getDstWatchStateValuesOnWT5City(getGattClientService(), getConnectWatchClient(), dstWatchStateResponse):
                        DstWatchStateValuesCreator.getDstWatchStateValues(getGattClientService(), getConnectWatchClient(), dstWatchStateResponse);
                    configuration.requestWriteCwfsDstWatchStateValues(values);
                    break;
                }

                case MSG_FINISH_WRITE_CWFS_DWSV:
                    if (mWatchGoogleAnalyticsInfo != null && getDeviceType().isSendAnalyticsForAWS()
                            && mWatchGoogleAnalyticsInfo.isEnableDataSize() && !LocationUtils.isSimplifiedOnSystemLocale()) {
                        getGattClientService().getAWSWatchGoogleAnalyticsDataSender()
                                .send(mWatchGoogleAnalyticsInfo, configuration.getWatchInfo().getDevice());
                    }
                    // The condition is written as a negation, but auto-time and get-time still get
                    // the no-wait time write, as in the other handlers.
                    if(mKindsOfConnection != RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_AUTO_TIME_CONNECTION && mKindsOfConnection != RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_GET_TIME) {
                        configuration.requestWriteCctsCt();
                    } else {
                        configuration.requestWriteCctsCtNoWaitResponse();
                    }
                    break;

                case MSG_FINISH_READ_CWFS_MI: {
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
                    // The analytics decision follows the module ID directly, with no battery or
                    // temperature gate.
                    if(mIsNeedResetGoogleAnalyticsData) {
                        configuration.requestTransGoogleAnalyticsData(ConvoyDataReceiveServer.TimeOutType.END, true);
                    } else {
                        if(mKindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_PAIRING || mKindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_RECONNECT) {
                            configuration.requestTransGoogleAnalyticsData(ConvoyDataReceiveServer.TimeOutType.ABORT,true);
                        } else if(mKindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_AUTO_TIME_CONNECTION) {
                            configuration.requestTransGoogleAnalyticsData(ConvoyDataReceiveServer.TimeOutType.ABORT,false);
                        } else {
                            sendEmptyMessage(MSG_FINISH_TRANS_GOOGLE_ANALYTICS_DATA);
                        }
                    }
                    break;
                }

                case MSG_FINISH_TRANS_GOOGLE_ANALYTICS_DATA:
                    if(obj instanceof WatchGoogleAnalyticsInfo){
                        mWatchGoogleAnalyticsInfo = (WatchGoogleAnalyticsInfo) obj;
                    }
                    configuration.requestWriteAirData(mKindsOfConnection);
                    break;

                case MSG_FINISH_WRITE_AIR_DATA:
                    configuration.requestReadCwfsDstWatchState();
                    break;

                case MSG_FINISH_NOTIFIED_SETTING:
                    // Kinds other than auto-time and get-time sleep 1 s; those two set
                    // SUCCESS_AND_DISCONNECT instead.
                    if(mKindsOfConnection != RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_AUTO_TIME_CONNECTION && mKindsOfConnection != RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_GET_TIME) {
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
     * createHandler uses this handler for GMC-B100, GG-B100, PRT-B50 and GR-B200. Its chain adds
     * mission-log, altitude and exercise transfers and an altimeter correction, and it treats
     * mission-log reconnects as a short time-only run.
     */
    private static final class QW5594Handler extends UseAllFeaturesModelHandlerBase {
        /**
         * Analytics transfer payload, kept for the AWS send after the DST write.
         */
        private WatchGoogleAnalyticsInfo mWatchGoogleAnalyticsInfo = null;

        public QW5594Handler(Looper looper, BleConfiguration configuration) {
            super(looper, configuration);
        }

        @Override
        protected IHandlerTask getSecondHalfConnectHandlerTask() {
            return new SecondHalfConnectHandlerTask();
        }

        /**
         * Run order for QW5594: SBLE, analytics transfer, mission log, altitude data, exercise
         * data, air data, DST watch state, SModeCustomize read, altimeter correction, current
         * time, completion. Get-time skips the three transfers by posting each finish message in
         * turn.
         */
        private class SecondHalfConnectHandlerTask implements IHandlerTask {
            @Override
            public void onHandleMessage(int msgWhat, Object obj) {
                BleConfiguration configuration = getConfiguration();
                switch(msgWhat) {
                case MSG_FINISH_READ_CWFS_SBLE: {
                    if (!(obj instanceof byte[])) {
                        sendEmptyMessage(MSG_FAILED);
                        break;
                    }
                    byte[] readData = (byte[]) obj;
                    configuration.updateCwfsSBLE(readData);
                    configuration.requestWriteCwfsSBLE(readData);
                    break;
                }

                case MSG_FINISH_WRITE_CWFS_SBLE:
                    // A mission-log reconnect also reaches this case after its SBLE write, and it
                    // takes the final branch because it is neither a new connection nor one of the
                    // listed kinds.
                    if(mIsNeedResetGoogleAnalyticsData) {
                        configuration.requestTransGoogleAnalyticsData(ConvoyDataReceiveServer.TimeOutType.END, true);
                    } else {
                        if(mKindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_PAIRING || mKindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_RECONNECT) {
                            configuration.requestTransGoogleAnalyticsData(ConvoyDataReceiveServer.TimeOutType.ABORT,true);
                        } else if(mKindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_AUTO_TIME_CONNECTION) {
                            configuration.requestTransGoogleAnalyticsData(ConvoyDataReceiveServer.TimeOutType.ABORT,false);
                        } else {
                            sendEmptyMessage(MSG_FINISH_TRANS_GOOGLE_ANALYTICS_DATA);
                        }
                    }
                    break;

                case MSG_FINISH_READ_CWFS_DWS: {
                    byte[] dstWatchStateResponse = null;
                    if (obj instanceof byte[]) {
                        dstWatchStateResponse = (byte[])obj;
                    }
                    DstWatchStateValuesCreator.DstWatchStateValues values = getDeviceType().isUseWT5City() ?
                        DstWatchStateValuesCreator.getDstWatchStateValuesOnWT5City(getGattClientService(), getConnectWatchClient(), dstWatchStateResponse):
                        DstWatchStateValuesCreator.getDstWatchStateValues(getGattClientService(), getConnectWatchClient(), dstWatchStateResponse);
                    configuration.requestWriteCwfsDstWatchStateValues(values);
                    break;
                }

                case MSG_FINISH_WRITE_CWFS_DWSV:
                    if (mWatchGoogleAnalyticsInfo != null && getDeviceType().isSendAnalyticsForAWS()
                            && mWatchGoogleAnalyticsInfo.isEnableDataSize() && !LocationUtils.isSimplifiedOnSystemLocale()) {
                        getGattClientService().getAWSWatchGoogleAnalyticsDataSender()
                                .send(mWatchGoogleAnalyticsInfo, configuration.getWatchInfo().getDevice());
                    }
                    // Only pairing, reconnect and reconnect-return-setting read SModeCustomize.
                    // Every other kind posts its finish message at once.
                    if(mKindsOfConnection != RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_PAIRING && mKindsOfConnection != RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_RECONNECT && mKindsOfConnection != RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_RECONNECT_RETURN_SETTING) {
                        sendEmptyMessage(MSG_FINISH_READ_CWFS_SMC);
                    } else {
                        configuration.requestReadCwfsSModeCustomize();
                    }
                    break;

                // The altitude finish leads to the exercise transfer with the QW5594 data type,
                // which get-time skips.
                case MSG_FINISH_TRANS_ALTITUDE_DATA:
                    if(mKindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_GET_TIME) {
                        sendEmptyMessage(MSG_FINISH_TRANS_EXERCISE_DATA);
                    } else {
                        configuration.requestTransExerciseData(ConvoyDataReceiveServer.DataType.EXERCISE_QW5594);
                    }
                    break;

                case MSG_FINISH_WRITE_AIR_DATA:
                    configuration.requestReadCwfsDstWatchState();
                    break;

                case MSG_FINISH_NOTIFIED_SETTING:
                    if(mKindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_AUTO_TIME_CONNECTION || mKindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_GET_TIME) {
                        setFailureCause(BleConfiguration.FailureCause.SUCCESS_AND_DISCONNECT);
                    } else if(mKindsOfConnection != RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_RECONNECT_MISSION_LOG) {
                        SystemClock.sleep(1000L);
                    }
                    updateWatchDataOnConnected(getBaseHandler(), mKindsOfConnection);
                    finishAllSettings();
                    configuration.notifyOnFinishIfNeeded();
                    break;

                case MSG_FINISH_TRANS_GOOGLE_ANALYTICS_DATA:
                    if(obj instanceof WatchGoogleAnalyticsInfo){
                        mWatchGoogleAnalyticsInfo = (WatchGoogleAnalyticsInfo) obj;
                    }
                    // Example for get-time: ML finish is posted, then the altitude finish, then
                    // the exercise finish, which leads to the air data write, so no transfer runs.
                    if(mKindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_GET_TIME) {
                        sendEmptyMessage(MSG_FINISH_READ_CWFS_ML);
                    } else {
                        configuration.requestReadCwfsMissionLog();
                    }
                    break;

                case MSG_FINISH_TRANS_EXERCISE_DATA:
                    configuration.requestWriteAirData(mKindsOfConnection);
                    break;

                case MSG_FINISH_READ_CWFS_ML:
                    // The mission-log finish leads to the altitude transfer unless the connection
                    // is get-time.
                    if(mKindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_GET_TIME) {
                        sendEmptyMessage(MSG_FINISH_TRANS_ALTITUDE_DATA);
                        break;
                    }
                    configuration.requestTransAltitudeData();
                    break;

                case MSG_FINISH_READ_CWFS_SMC:
                    // Altimeter correction runs only on auto-time. Other kinds post the correction
                    // finish so the time write follows.
                    if(mKindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_AUTO_TIME_CONNECTION) {
                        configuration.requestStartCorrectAltimeter();
                        break;
                    }
                    sendEmptyMessage(MSG_FINISH_CORRECT_ALTIMETER);
                    break;

                case MSG_FINISH_CORRECT_ALTIMETER:
                    // Kinds other than auto-time, get-time and mission-log write the time and wait
                    // for the response. Those three use the no-wait write.
                    if(mKindsOfConnection != RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_AUTO_TIME_CONNECTION && mKindsOfConnection != RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_GET_TIME && mKindsOfConnection != RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_RECONNECT_MISSION_LOG) {
                        configuration.requestWriteCctsCt();
                        break;
                    }
                    configuration.requestWriteCctsCtNoWaitResponse();
                    // 応答を待たないため、ここで完了処理へ進める
                    if(mKindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_RECONNECT_MISSION_LOG) {
                        sendEmptyMessage(MSG_FINISH_NOTIFIED_SETTING);
                    }
                    break;

                default:
                    break;
                }
            }
        }
    }

    /**
     * createHandler uses this handler for GWR-B1000 and OCW-T200. Like QW5657 it stores the watch
     * condition and gates both the analytics transfer and the air data write on battery and
     * temperature. It reads the module ID right after SBLE and always uses the plain DST values.
     */
    private static final class QW5588Handler extends UseAllFeaturesModelHandlerBase {
        /**
         * Copy of the last watch-condition bytes; null means the condition has not been read,
         * which isEnableWatchCondition treats as not allowed.
         */
        private byte[] mWatchConditionValue = null;
        /**
         * Analytics transfer payload, used by the AWS send after the DST write.
         */
        private WatchGoogleAnalyticsInfo mWatchGoogleAnalyticsInfo = null;

        public QW5588Handler(Looper looper, BleConfiguration configuration) {
            super(looper, configuration);
        }

        @Override
        protected IHandlerTask getSecondHalfConnectHandlerTask() {
            return new SecondHalfConnectHandlerTask();
        }

        /**
         * Copies the result, so later changes to the message array do not affect the stored value.
         */
        private void setWatchConditionResult(byte[] value) {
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
                return false;
            }

            int watchConditionBatteryLevel = RemoteCasioWatchFeaturesService.getWatchConditionBatteryLevel(mWatchConditionValue);
            int watchConditionTemperature = RemoteCasioWatchFeaturesService.getWatchConditionTemperature(mWatchConditionValue);
            // Example: battery 17 with temperature -1 gives false. Battery 17 with temperature 0,
            // or battery 18 with temperature -10, gives true. The ternary returns the same value
            // as its condition.
            return (18 <= watchConditionBatteryLevel || 0 <= watchConditionTemperature) ? true : false;
        }

        /**
         * Run order for QW5588: SBLE, module ID, watch condition, optional analytics transfer,
         * optional air data, DST watch state, current time, completion.
         */
        private class SecondHalfConnectHandlerTask implements IHandlerTask {
            @Override
            public void onHandleMessage(int msgWhat, Object obj) {
                BleConfiguration configuration = getConfiguration();
                switch(msgWhat) {
                case MSG_FINISH_READ_CWFS_SBLE: {
                    if (!(obj instanceof byte[])) {
                        sendEmptyMessage(MSG_FAILED);
                        break;
                    }
                    byte[] readData = (byte[]) obj;
                    configuration.updateCwfsSBLE(readData);
                    configuration.requestWriteCwfsSBLE(readData);
                    break;
                }

                case MSG_FINISH_WRITE_CWFS_SBLE:
                    configuration.requestReadCwfsModuleId();
                    break;

                case MSG_FINISH_READ_CWFS_DWS: {
                    byte[] dstWatchStateResponse = null;
                    if (obj instanceof byte[]) {
                        dstWatchStateResponse = (byte[])obj;
                    }
                    DstWatchStateValuesCreator.DstWatchStateValues values = DstWatchStateValuesCreator.getDstWatchStateValues(getGattClientService(), getConnectWatchClient(), dstWatchStateResponse);
                    configuration.requestWriteCwfsDstWatchStateValues(values);
                    break;
                }

                case MSG_FINISH_WRITE_CWFS_DWSV:
                    if (mWatchGoogleAnalyticsInfo != null && getDeviceType().isSendAnalyticsForAWS()
                            && mWatchGoogleAnalyticsInfo.isEnableDataSize() && !LocationUtils.isSimplifiedOnSystemLocale()) {
                        getGattClientService().getAWSWatchGoogleAnalyticsDataSender()
                                .send(mWatchGoogleAnalyticsInfo, configuration.getWatchInfo().getDevice());
                    }
                    if(mKindsOfConnection != RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_AUTO_TIME_CONNECTION && mKindsOfConnection != RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_GET_TIME) {
                        configuration.requestWriteCctsCt();
                    } else {
                        configuration.requestWriteCctsCtNoWaitResponse();
                    }
                    break;

                case MSG_FINISH_READ_CWFS_MI: {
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
                    configuration.requestReadCwfsWatchCondition();
                    break;
                }

                case MSG_FINISH_READ_CWFS_WC:
                {
                    if(!(obj instanceof byte[])) {
                        sendEmptyMessage(MSG_FAILED);
                        break;
                    }
                    // The condition is stored before both checks that use it, here and in the
                    // analytics finish case.
                    setWatchConditionResult((byte[])obj);

                    // A failing condition skips the transfer by posting its finish message. That
                    // case then skips air data too.
                    if(isEnableWatchCondition()) {
                        if(mIsNeedResetGoogleAnalyticsData) {
                            configuration.requestTransGoogleAnalyticsData(ConvoyDataReceiveServer.TimeOutType.END, true);
                        } else {
                            if(mKindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_PAIRING || mKindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_RECONNECT) {
                                configuration.requestTransGoogleAnalyticsData(ConvoyDataReceiveServer.TimeOutType.ABORT, true);
                            } else if(mKindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_AUTO_TIME_CONNECTION) {
                                configuration.requestTransGoogleAnalyticsData(ConvoyDataReceiveServer.TimeOutType.ABORT, false);
                            } else {
                                sendEmptyMessage(MSG_FINISH_TRANS_GOOGLE_ANALYTICS_DATA);
                            }
                        }
                    } else {
                        sendEmptyMessage(MSG_FINISH_TRANS_GOOGLE_ANALYTICS_DATA);
                    }
                    break;
                }

                case MSG_FINISH_TRANS_GOOGLE_ANALYTICS_DATA:
                    if(obj instanceof WatchGoogleAnalyticsInfo){
                        mWatchGoogleAnalyticsInfo = (WatchGoogleAnalyticsInfo) obj;
                    }
                    // The air data write uses the same battery and temperature check as the
                    // transfer step.
                    if(isEnableWatchCondition()) {
                        configuration.requestWriteAirData(mKindsOfConnection);
                    } else {
                        sendEmptyMessage(MSG_FINISH_WRITE_AIR_DATA);
                    }
                    break;

                case MSG_FINISH_WRITE_AIR_DATA:
                    configuration.requestReadCwfsDstWatchState();
                    break;

                case MSG_FINISH_NOTIFIED_SETTING:
                    // Kinds other than auto-time and get-time wait 1 s on the looper thread. The
                    // two time-oriented kinds are marked for disconnect instead.
                    if(mKindsOfConnection != RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_AUTO_TIME_CONNECTION && mKindsOfConnection != RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_GET_TIME) {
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
     * createHandler uses this handler for GBA-800, BSA-B100, GBD-800, GMA-B800 and GMD-B800. Run
     * order: SBLE, analytics transfer, exercise data for pairing, reconnect or auto-time, air
     * data, DST watch state, current time, completion. It reads no module ID.
     */
    private static final class QW5554Handler extends UseAllFeaturesModelHandlerBase {
        /**
         * Analytics payload, kept for the AWS send at MSG_FINISH_WRITE_CWFS_DWSV.
         */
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
                    case MSG_FINISH_READ_CWFS_SBLE: {
                        if (!(msg_obj instanceof byte[])) {
                            sendEmptyMessage(MSG_FAILED);
                            return;
                        }
                        final byte[] watchData = (byte[]) msg_obj;
                        configuration.updateCwfsSBLE(watchData);
                        configuration.requestWriteCwfsSBLE(watchData);
                        break;
                    }
                    case MSG_FINISH_WRITE_CWFS_SBLE: {
                        // The analytics decision comes straight after SBLE. A new connection uses
                        // END with true, pairing and reconnect ABORT with true, and auto-time
                        // ABORT with false.
                        if (mIsNeedResetGoogleAnalyticsData) {
                            configuration.requestTransGoogleAnalyticsData(ConvoyDataReceiveServer.TimeOutType.END, true);
                        } else if (mKindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_PAIRING || mKindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_RECONNECT) {
                            configuration.requestTransGoogleAnalyticsData(ConvoyDataReceiveServer.TimeOutType.ABORT, true);
                        } else if (mKindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_AUTO_TIME_CONNECTION) {
                            configuration.requestTransGoogleAnalyticsData(ConvoyDataReceiveServer.TimeOutType.ABORT, false);
                        } else {
                            sendEmptyMessage(MSG_FINISH_TRANS_GOOGLE_ANALYTICS_DATA);
                        }
                        break;
                    }
                    case MSG_FINISH_READ_CWFS_DWS: {
                        byte[] dstWatchData = null;
                        if (msg_obj instanceof byte[]) {
                            dstWatchData = (byte[]) msg_obj;
                        }
                        configuration.requestWriteCwfsDstWatchStateValues(DstWatchStateValuesCreator.getDstWatchStateValues(getGattClientService(), getConnectWatchClient(), dstWatchData));
                        break;
                    }
                    case MSG_FINISH_WRITE_CWFS_DWSV: {
                        if (mWatchGoogleAnalyticsInfo != null
                                && getDeviceType().isSendAnalyticsForAWS()
                                && mWatchGoogleAnalyticsInfo.isEnableDataSize()
                                && !LocationUtils.isSimplifiedOnSystemLocale()) {
                            getGattClientService().getAWSWatchGoogleAnalyticsDataSender().send(mWatchGoogleAnalyticsInfo, configuration.getWatchInfo().getDevice());
                        }

                        if (mKindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_AUTO_TIME_CONNECTION || mKindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_GET_TIME) {
                            configuration.requestWriteCctsCtNoWaitResponse();
                        } else {
                            configuration.requestWriteCctsCt();
                        }
                        break;
                    }
                    case MSG_FINISH_WRITE_AIR_DATA: {
                        configuration.requestReadCwfsDstWatchState();
                        break;
                    }
                    case MSG_FINISH_NOTIFIED_SETTING: {
                        if (mKindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_AUTO_TIME_CONNECTION || mKindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_GET_TIME) {
                            setFailureCause(BleConfiguration.FailureCause.SUCCESS_AND_DISCONNECT);
                        } else {
                            SystemClock.sleep(1000L);
                        }
                        updateWatchDataOnConnected(getBaseHandler(), mKindsOfConnection);
                        finishAllSettings();
                        configuration.notifyOnFinishIfNeeded();
                        break;
                    }
                    case MSG_FINISH_TRANS_GOOGLE_ANALYTICS_DATA: {
                        if (msg_obj instanceof WatchGoogleAnalyticsInfo) {
                            mWatchGoogleAnalyticsInfo = (WatchGoogleAnalyticsInfo) msg_obj;
                        }
                        // Exercise data is transferred with the generic EXERCISE type only for
                        // pairing, reconnect and auto-time. Other kinds post the exercise finish
                        // and go to air data.
                        if (mKindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_PAIRING
                                || mKindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_RECONNECT
                                || mKindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_AUTO_TIME_CONNECTION) {
                            configuration.requestTransExerciseData(ConvoyDataReceiveServer.DataType.EXERCISE);
                        } else {
                            sendEmptyMessage(MSG_FINISH_TRANS_EXERCISE_DATA);
                        }
                        break;
                    }
                    case MSG_FINISH_TRANS_EXERCISE_DATA: {
                        configuration.requestWriteAirData(mKindsOfConnection);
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
     * createHandler uses this handler for MRG-B1000, LIW-B1000, OCW-S4000, MTG-B1000, OCW-T3000
     * and OCW-T4000. After the watch condition it may write watch RAM data, and then it gates the
     * analytics transfer and the air data write on isEnableWatchCondition.
     */
    private static final class QW5526Handler extends UseAllFeaturesModelHandlerBase {
        /**
         * Copy of the last watch-condition bytes. Both checks below return false while it is null.
         */
        private byte[] mWatchConditionValue = null;
        /**
         * Analytics transfer payload, kept for the AWS send after the DST write.
         */
        private WatchGoogleAnalyticsInfo mWatchGoogleAnalyticsInfo = null;

        public QW5526Handler(Looper looper, BleConfiguration configuration) {
            super(looper, configuration);
        }

        @Override
        protected IHandlerTask getSecondHalfConnectHandlerTask() {
            return new SecondHalfConnectHandlerTask();
        }

        private void setWatchConditionResult(byte[] result) {
            mWatchConditionValue = Arrays.copyOf(result, result.length);
        }

        /**
         * Decides whether watch RAM data of type MTU_SIZE is written.
         */
        private boolean isEnableWatchConditionForWriteRamData() {
            if (mWatchConditionValue == null) {
                return false;
            }
            int batterylevel = RemoteCasioWatchFeaturesService.getWatchConditionBatteryLevel(mWatchConditionValue);
            int temperature = RemoteCasioWatchFeaturesService.getWatchConditionTemperature(mWatchConditionValue);
            // Example: temperature 3 gives true whatever the battery. Battery 10 with temperature
            // 12 gives true. Battery 50 with temperature 12, or battery 10 with temperature 20,
            // gives false.
            return (temperature < 5 || (batterylevel < 18 && temperature < 15));
        }

        private boolean isEnableWatchCondition() {
            if (mWatchConditionValue == null) {
                return false;
            }
            int batterylevel = RemoteCasioWatchFeaturesService.getWatchConditionBatteryLevel(mWatchConditionValue);
            int temperature = RemoteCasioWatchFeaturesService.getWatchConditionTemperature(mWatchConditionValue);
            // Example: battery 10 with temperature -1 gives false. Battery 10 with temperature 0,
            // or battery 50 with temperature -5, gives true.
            return !(batterylevel < 18 && temperature < 0);
        }

        /**
         * Run order for QW5526: SBLE, module ID, watch condition, optional RAM data write,
         * optional analytics transfer, optional air data, DST watch state, current time,
         * completion.
         */
        private class SecondHalfConnectHandlerTask implements IHandlerTask {
            @Override
            public void onHandleMessage(int msg_what, Object msg_obj) {
                BleConfiguration configuration = getConfiguration();
                switch (msg_what) {
                    case MSG_FINISH_READ_CWFS_SBLE: {
                        if (!(msg_obj instanceof byte[])) {
                            sendEmptyMessage(MSG_FAILED);
                            return;
                        }
                        final byte[] watchData = (byte[]) msg_obj;
                        configuration.updateCwfsSBLE(watchData);
                        configuration.requestWriteCwfsSBLE(watchData);
                        break;
                    }
                    case MSG_FINISH_WRITE_CWFS_SBLE: {
                        configuration.requestReadCwfsModuleId();
                        break;
                    }
                    case MSG_FINISH_READ_CWFS_DWS: {
                        byte[] dstWatchData = null;
                        if (msg_obj instanceof byte[]) {
                            dstWatchData = (byte[]) msg_obj;
                        }
                        configuration.requestWriteCwfsDstWatchStateValues(DstWatchStateValuesCreator.getDstWatchStateValues(getGattClientService(), getConnectWatchClient(), dstWatchData));
                        break;
                    }
                    case MSG_FINISH_WRITE_CWFS_DWSV: {
                        if (mWatchGoogleAnalyticsInfo != null
                                && getDeviceType().isSendAnalyticsForAWS()
                                && mWatchGoogleAnalyticsInfo.isEnableDataSize()
                                && !LocationUtils.isSimplifiedOnSystemLocale()) {
                            getGattClientService().getAWSWatchGoogleAnalyticsDataSender().send(mWatchGoogleAnalyticsInfo, configuration.getWatchInfo().getDevice());
                        }

                        if (mKindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_AUTO_TIME_CONNECTION || mKindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_GET_TIME) {
                            configuration.requestWriteCctsCtNoWaitResponse();
                        } else {
                            configuration.requestWriteCctsCt();
                        }
                        break;
                    }
                    case MSG_FINISH_READ_CWFS_MI: {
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
                        configuration.requestReadCwfsWatchCondition();
                        break;
                    }
                    case MSG_FINISH_READ_CWFS_WC: {
                        if (!(msg_obj instanceof byte[])) {
                            sendEmptyMessage(MSG_FAILED);
                            return;
                        }

                        byte[] watchConditionValue = (byte[]) msg_obj;
                        setWatchConditionResult(watchConditionValue);
                        // When the RAM data check fails, the finish message is posted so that the
                        // analytics decision still runs.
                        if (isEnableWatchConditionForWriteRamData()) {
                            configuration.requestWriteWatchRamData(WatchRamDataWriter.RamDataType.MTU_SIZE);
                        } else {
                            sendEmptyMessage(MSG_FINISH_WRITE_WATCH_RAM_DATA);
                        }
                        break;
                    }
                    case MSG_FINISH_TRANS_GOOGLE_ANALYTICS_DATA: {
                        if (msg_obj instanceof WatchGoogleAnalyticsInfo) {
                            mWatchGoogleAnalyticsInfo = (WatchGoogleAnalyticsInfo) msg_obj;
                        }
                        // Air data is skipped when the battery is below 18 and the temperature is
                        // below zero. The posted finish still leads to the DST step.
                        if (isEnableWatchCondition()) {
                            configuration.requestWriteAirData(mKindsOfConnection);
                        } else {
                            sendEmptyMessage(MSG_FINISH_WRITE_AIR_DATA);
                        }
                        break;
                    }
                    case MSG_FINISH_NOTIFIED_SETTING: {
                        if (mKindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_AUTO_TIME_CONNECTION || mKindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_GET_TIME) {
                            setFailureCause(BleConfiguration.FailureCause.SUCCESS_AND_DISCONNECT);
                        } else {
                            SystemClock.sleep(1000L);
                        }
                        updateWatchDataOnConnected(getBaseHandler(), mKindsOfConnection);
                        finishAllSettings();
                        configuration.notifyOnFinishIfNeeded();
                        break;
                    }
                    case MSG_FINISH_WRITE_AIR_DATA: {
                        configuration.requestReadCwfsDstWatchState();
                        break;
                    }
                    case MSG_FINISH_WRITE_WATCH_RAM_DATA: {
                        // The transfer needs the same check as the air data write. A failing
                        // check, or a kind without a transfer, posts the finish message.
                        if (isEnableWatchCondition()) {
                            if (mIsNeedResetGoogleAnalyticsData) {
                                configuration.requestTransGoogleAnalyticsData(ConvoyDataReceiveServer.TimeOutType.END, true);
                            } else if (mKindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_PAIRING || mKindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_RECONNECT) {
                                configuration.requestTransGoogleAnalyticsData(ConvoyDataReceiveServer.TimeOutType.ABORT, true);
                            } else if (mKindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_AUTO_TIME_CONNECTION) {
                                configuration.requestTransGoogleAnalyticsData(ConvoyDataReceiveServer.TimeOutType.ABORT, false);
                            } else {
                                sendEmptyMessage(MSG_FINISH_TRANS_GOOGLE_ANALYTICS_DATA);
                            }
                        } else {
                            sendEmptyMessage(MSG_FINISH_TRANS_GOOGLE_ANALYTICS_DATA);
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
     * createHandler uses this handler for GPR-B1000. Depending on the kind it stores the battery
     * level, transfers log and point-memory data and CEP data, and writes the leap second
     * information before the DST watch state.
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

        /**
         * Example order for pairing: MI, watch condition, log and point memory, air data, leap
         * second, DST watch state, current time, completion. For auto-time: MI, air data, CEP
         * data, log and point memory with false, leap second, DST. Get-time: MI, air data, leap
         * second, DST.
         */
        private class SecondHalfConnectHandlerTask implements IHandlerTask {
            @Override
            public void onHandleMessage(int msg_what, Object msg_obj) {
                BleConfiguration configuration = getConfiguration();
                switch (msg_what) {
                    case MSG_FINISH_READ_CWFS_SBLE: {
                        if (!(msg_obj instanceof byte[])) {
                            sendEmptyMessage(MSG_FAILED);
                            return;
                        }
                        final byte[] watchData = (byte[]) msg_obj;
                        configuration.updateCwfsSBLE(watchData);
                        configuration.requestWriteCwfsSBLE(watchData);
                        break;
                    }
                    case MSG_FINISH_WRITE_CWFS_SBLE: {
                        configuration.requestReadCwfsModuleId();
                        break;
                    }
                    case MSG_FINISH_READ_CWFS_DWS: {
                        byte[] dstWatchData = null;
                        if (msg_obj instanceof byte[]) {
                            dstWatchData = (byte[]) msg_obj;
                        }
                        configuration.requestWriteCwfsDstWatchStateValues(DstWatchStateValuesCreator.getDstWatchStateValues(getGattClientService(), getConnectWatchClient(), dstWatchData));
                        break;
                    }
                    case MSG_FINISH_WRITE_CWFS_DWSV: {
                        if (mWatchGoogleAnalyticsInfo != null
                                && getDeviceType().isSendAnalyticsForAWS()
                                && mWatchGoogleAnalyticsInfo.isEnableDataSize()
                                && !LocationUtils.isSimplifiedOnSystemLocale()) {
                            getGattClientService().getAWSWatchGoogleAnalyticsDataSender().send(mWatchGoogleAnalyticsInfo, configuration.getWatchInfo().getDevice());
                        }

                        if (mKindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_AUTO_TIME_CONNECTION || mKindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_GET_TIME) {
                            configuration.requestWriteCctsCtNoWaitResponse();
                        } else {
                            configuration.requestWriteCctsCt();
                        }
                        break;
                    }
                    case MSG_FINISH_READ_CWFS_MI: {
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
                        // Pairing, reconnect and reconnect-return-setting read the watch
                        // condition. Other kinds write air data at once.
                        if (mKindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_PAIRING
                                || mKindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_RECONNECT
                                || mKindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_RECONNECT_RETURN_SETTING) {
                            configuration.requestReadCwfsWatchCondition();
                        } else {
                            configuration.requestWriteAirData(mKindsOfConnection);
                        }
                        break;
                    }
                    case MSG_FINISH_WRITE_AIR_DATA: {
                        // Auto-time continues with the CEP transfer; every other kind writes the
                        // leap second information.
                        if (mKindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_AUTO_TIME_CONNECTION) {
                            configuration.requestTransCEPData();
                        } else {
                            configuration.requestWriteCwfsLeapSecondInformation();
                        }
                        break;
                    }
                    case MSG_FINISH_NOTIFIED_SETTING: {
                        if (mKindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_AUTO_TIME_CONNECTION || mKindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_GET_TIME) {
                            setFailureCause(BleConfiguration.FailureCause.SUCCESS_AND_DISCONNECT);
                        } else {
                            SystemClock.sleep(1000L);
                        }
                        updateWatchDataOnConnected(getBaseHandler(), mKindsOfConnection);
                        finishAllSettings();
                        configuration.notifyOnFinishIfNeeded();
                        break;
                    }
                    case MSG_FINISH_WRITE_CWFS_LSI: {
                        configuration.requestReadCwfsDstWatchState();
                        break;
                    }
                    case MSG_FINISH_READ_CWFS_WC: {
                        if (!(msg_obj instanceof byte[])) {
                            sendEmptyMessage(MSG_FAILED);
                            return;
                        }

                        byte[] watchConditionValue = (byte[]) msg_obj;
                        int batteryLevel = RemoteCasioWatchFeaturesService.getWatchConditionBatteryLevel(watchConditionValue);
                        WatchInfo watchInfo = configuration.getWatchInfo();
                        // The cast keeps only the low eight bits. A level of 100 is stored as 100,
                        // while anything above 127 would wrap to a negative byte.
                        watchInfo.setBatteryLogLatest((byte) batteryLevel);
                        getGattClientService().updateWatchInfo(watchInfo);
                        // The log and point-memory transfer with true runs only when the GATT
                        // client service enables data transmission on connection. Otherwise its
                        // finish is posted directly.
                        if (getGattClientService().isEnabledDataTransmitOnConnection()) {
                            configuration.requestTransLogAndPointMemoryData(true);
                        } else {
                            sendEmptyMessage(MSG_FINISH_TRANS_LOG_AND_POINT_MEMORY_DATA);
                        }
                        break;
                    }
                    case MSG_FINISH_TRANS_CEP_DATA: {
                        // After CEP data, the log and point-memory transfer runs with false, and
                        // this is not gated on the data-transmit setting.
                        configuration.requestTransLogAndPointMemoryData(false);
                        break;
                    }
                    case MSG_FINISH_TRANS_LOG_AND_POINT_MEMORY_DATA: {
                        // Example: an auto-time run reaches here after CEP and writes the leap
                        // second, because its air data is already written. Pairing arrives here
                        // from the watch condition and writes air data next.
                        if (mKindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_AUTO_TIME_CONNECTION) {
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

	/**
	 * Handler implementation for normally connecting to QW-5501.
	 */
	private static final class QW5501Handler extends UseAllFeaturesModelHandlerBase {
		/**
		 * Analytics transfer payload, used for the AWS send after the DST write.
		 */
		private WatchGoogleAnalyticsInfo mWatchGoogleAnalyticsInfo = null;

		public QW5501Handler(Looper looper, BleConfiguration configuration) {
			super(looper, configuration);
		}

		@Override
		protected IHandlerTask getSecondHalfConnectHandlerTask() {
			return new SecondHalfConnectHandlerTask();
		}

		//second half process.
		private class SecondHalfConnectHandlerTask implements IHandlerTask {
			/**
			 * Run order for QW5501: SBLE, module ID, analytics transfer for every kind, air data,
			 * leap second information, DST watch state, current time, completion. The cases are
			 * listed out of run order.
			 */
			@Override
			public void onHandleMessage(int what, Object obj) {
				final BleConfiguration configuration = getConfiguration();
				// Each message code moves the sequence on to its next request.
				switch (what) {
					case MSG_FINISH_TRANS_GOOGLE_ANALYTICS_DATA:
						// check if obj contains WatchGoogleAnalyticsInfo
						if (obj instanceof WatchGoogleAnalyticsInfo) {
							mWatchGoogleAnalyticsInfo = (WatchGoogleAnalyticsInfo) obj;
						}
						configuration.requestWriteAirData(mKindsOfConnection);
						break;
					case MSG_FINISH_WRITE_CWFS_DWSV:
						// The nested checks are the same four conditions the other handlers join
						// with &&.
						if (mWatchGoogleAnalyticsInfo != null) {
							if (getDeviceType().isSendAnalyticsForAWS()) {
								if (mWatchGoogleAnalyticsInfo.isEnableDataSize()) {
									if (!LocationUtils.isSimplifiedOnSystemLocale()) {
										final GattClientService gattClientService = getGattClientService();
										gattClientService.getAWSWatchGoogleAnalyticsDataSender()
												.send(mWatchGoogleAnalyticsInfo, configuration.getWatchInfo().getDevice());
									}
								}
							}
						}
						if (mKindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_AUTO_TIME_CONNECTION || mKindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_GET_TIME) {
							configuration.requestWriteCctsCtNoWaitResponse();
						} else {
							configuration.requestWriteCctsCt();
						}
						break;
					case MSG_FINISH_READ_CWFS_SBLE:
						final byte[] configData;
						if (obj instanceof byte[]) {
							configData = (byte[]) obj;
						} else {
							configData = null;
						}

						// A wrong-typed payload is treated the same as a missing one and fails the
						// sequence.
						if (configData == null) {
							sendEmptyMessage(MSG_FAILED);
							return;
						}

						configuration.updateCwfsSBLE(configData);
						configuration.requestWriteCwfsSBLE(configData);
						break;
					case MSG_FINISH_WRITE_AIR_DATA:
						// Leap second information is written between the air data and the DST
						// watch-state read.
						configuration.requestWriteCwfsLeapSecondInformation();
						break;
					case MSG_FINISH_WRITE_CWFS_SBLE:
						configuration.requestReadCwfsModuleId();
						break;
					case MSG_FINISH_READ_CWFS_MI:
						final byte[] data;
						if (obj instanceof byte[]) {
							data = (byte[]) obj;
						} else {
							data = null;
						}
						if (data != null) {
							final String newModuleId = CasioLibUtil.toHaxStringNoSpace(data);
							final WatchInfo watchInfo = configuration.getWatchInfo();
							final GattClientService gattClientService = getGattClientService();
							final String currentModuleId = watchInfo.getModuleId();
							if (!TextUtils.isEmpty(newModuleId) && !newModuleId.equals(currentModuleId)) {
								watchInfo.setModuleId(newModuleId);
								watchInfo.setSerial(null);
								gattClientService.updateWatchInfo(watchInfo);
							}
							configuration.requestGetSerialAsync();
						}
						// This model never skips the transfer. It uses END with true after a new
						// connection and ABORT with true for every other kind.
						if (mIsNeedResetGoogleAnalyticsData) {
							configuration.requestTransGoogleAnalyticsData(ConvoyDataReceiveServer.TimeOutType.END, true);
						} else {
							configuration.requestTransGoogleAnalyticsData(ConvoyDataReceiveServer.TimeOutType.ABORT, true);
						}
						break;
					case MSG_FINISH_READ_CWFS_DWS: {
						final byte[] watchState = obj instanceof byte[] ? (byte[]) obj : null;
						configuration.requestWriteCwfsDstWatchStateValues(DstWatchStateValuesCreator.getDstWatchStateValues(
								getGattClientService(), getConnectWatchClient(), watchState));
						break;
					}
					case MSG_FINISH_WRITE_CWFS_LSI:
						configuration.requestReadCwfsDstWatchState();
						break;
					case MSG_FINISH_NOTIFIED_SETTING:
						if (mKindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_AUTO_TIME_CONNECTION || mKindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_GET_TIME) {
							setFailureCause(BleConfiguration.FailureCause.SUCCESS_AND_DISCONNECT);
						} else {
							SystemClock.sleep(1000);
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
	 * Handler implementation for normally connecting to QW-5519.
	 */
	private static final class QW5519Handler extends UseAllFeaturesModelHandlerBase {
		/**
		 * Fixed per model by createHandler: true for GST_B100, false for CASIO_EQB_501.
		 */
		private final boolean mReadModuleId;
		/**
		 * Set once DST data has been written in this connection. The version-information finish
		 * reads it to decide on the user notification.
		 */
		private boolean mIsUpdatedDstVersion = false;
		/**
		 * The app's DST rule version, captured once when the handler is built. Every version
		 * comparison in this connection uses this snapshot.
		 */
		private final int mAppWatchVersion;

		public QW5519Handler(Looper looper, BleConfiguration configuration, boolean readModuleId) {
			super(looper, configuration);
			mAppWatchVersion = BleConfigurationHandlers.getDstVersion();
			mReadModuleId = readModuleId;
		}

		/**
		 * Skips the base's on-air watch-setting write. mUpdateReturnWatchSetting is then never set
		 * true, so nextReadKindsOfConnection always goes on to the watch name write.
		 */
		@Override
		protected void onReadKindsOfConnection() {
			nextReadKindsOfConnection();
		}

		@Override
		protected IHandlerTask getSecondHalfConnectHandlerTask() {
			return new SecondHalfConnectHandlerTask();
		}

		/**
		 * The implementation class of HandlerTask that process after connection is finished.
		 */
		private class SecondHalfConnectHandlerTask implements IHandlerTask {
			/**
			 * Run order for QW5519: SBLE, optional module ID, analytics transfer, version
			 * information, optional DST data and version write, DST watch state, current time,
			 * completion.
			 */
			@Override
			public void onHandleMessage(int what, Object obj) {
				final BleConfiguration configuration = getConfiguration();
				// Each message code moves the sequence on to its next request.
				switch (what) {
					case MSG_FINISH_WRITE_CWFS_DWSV: {
						if (mKindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_AUTO_TIME_CONNECTION || mKindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_GET_TIME) {
							configuration.requestWriteCctsCtNoWaitResponse();
						} else {
							configuration.requestWriteCctsCt();
						}
						break;
					}
					case MSG_FINISH_READ_CWFS_SBLE:
						final byte[] configData;
						if (obj instanceof byte[]) {
							configData = (byte[]) obj;
						} else {
							configData = null;
						}

						if (configData == null) {
							sendEmptyMessage(MSG_FAILED);
							return;
						}

						configuration.updateCwfsSBLE(configData);
						configuration.requestWriteCwfsSBLE(configData);
						break;
					case MSG_FINISH_READ_CWFS_VI: {
						final byte[] data;
						if (obj instanceof byte[]) {
							data = (byte[]) obj;
						} else {
							data = null;
						}

						if (data == null) {
							sendEmptyMessage(MSG_FAILED);
							return;
						}

						// Example: app version 5 and watch version 5 go straight to the DST
						// watch-state read. With watch version 3, DST data is written, version 5
						// is written to the watch, and the user is notified.
						final int watchDstVersion = RemoteCasioWatchFeaturesService.VersionInformation.DST_VERSION.getVersion(data);
						if (watchDstVersion == mAppWatchVersion) {
							configuration.requestReadCwfsDstWatchState();
						} else {
							configuration.requestWriteDstData(false);
						}
						break;
					}
					case MSG_FINISH_WRITE_DST_DATA:
						// The flag lets the version-information write finish distinguish an update
						// from a plain pass.
						mIsUpdatedDstVersion = true;
						configuration.requestWriteCwfsVersionInformation(mAppWatchVersion);
						break;
					case MSG_FINISH_WRITE_CWFS_VI:
						if (mIsUpdatedDstVersion) {
							// The notification goes out only when DST data was written in this
							// connection.
							sendDstRuleUpdatedNotification(getGattClientService(), mAppWatchVersion);
						}
						configuration.requestReadCwfsDstWatchState();
						break;
					case MSG_FINISH_WRITE_CWFS_SBLE:
						if (mReadModuleId) {
							configuration.requestReadCwfsModuleId();
						} else {
							// Without the module ID read, the finish message is posted with no
							// payload. The MI case then skips the module update and the serial
							// request and goes straight to the analytics decision.
							sendEmptyMessage(MSG_FINISH_READ_CWFS_MI);
						}
						break;
					case MSG_FINISH_READ_CWFS_MI:
						final byte[] data;
						if (obj instanceof byte[]) {
							data = (byte[]) obj;
						} else {
							data = null;
						}
						if (data != null) {
							final String newModuleId = CasioLibUtil.toHaxStringNoSpace(data);
							final WatchInfo watchInfo = configuration.getWatchInfo();
							final GattClientService gattClientService = getGattClientService();
							final String currentModuleId = watchInfo.getModuleId();
							if (!TextUtils.isEmpty(newModuleId) && !newModuleId.equals(currentModuleId)) {
								watchInfo.setModuleId(newModuleId);
								watchInfo.setSerial(null);
								gattClientService.updateWatchInfo(watchInfo);
							}
							configuration.requestGetSerialAsync();
						}
						if (mIsNeedResetGoogleAnalyticsData) {
							configuration.requestTransGoogleAnalyticsData(ConvoyDataReceiveServer.TimeOutType.END, true);
						} else if (mKindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_PAIRING || mKindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_RECONNECT) {
							configuration.requestTransGoogleAnalyticsData(ConvoyDataReceiveServer.TimeOutType.ABORT, true);
						} else if (mKindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_AUTO_TIME_CONNECTION) {
							configuration.requestTransGoogleAnalyticsData(ConvoyDataReceiveServer.TimeOutType.ABORT, false);
						} else {
							// Kinds without an analytics transfer read the version information
							// directly instead of posting the analytics finish.
							configuration.requestReadCwfsVersionInformation();
						}
						break;
					case MSG_FINISH_READ_CWFS_DWS: {
						final byte[] watchState = obj instanceof byte[] ? (byte[]) obj : null;
						configuration.requestWriteCwfsDstWatchStateValues(DstWatchStateValuesCreator.getDstWatchStateValues(
								getGattClientService(), getConnectWatchClient(), watchState));
						break;
					}
					case MSG_FINISH_TRANS_GOOGLE_ANALYTICS_DATA:
						// The analytics payload is not kept, and this model never sends to AWS.
						configuration.requestReadCwfsVersionInformation();
						break;
					case MSG_FINISH_NOTIFIED_SETTING:
						if (mKindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_AUTO_TIME_CONNECTION || mKindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_GET_TIME) {
							setFailureCause(BleConfiguration.FailureCause.SUCCESS_AND_DISCONNECT);
						} else {
							SystemClock.sleep(1000);
						}
						// Inline form of updateWatchDataOnConnected: only auto-time adds
						// auto-connect history.
						if (mKindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_AUTO_TIME_CONNECTION) {
							final WatchInfo watchInfo = configuration.getWatchInfo();
							watchInfo.addAutoConnectHistory();
							getGattClientService().updateWatchInfo(watchInfo);
						}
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
     * Base handler for models that use the watch features service.
     */
    private abstract static class UseAllFeaturesModelHandlerBase extends BleConfiguration.ConfigurationHandlerBase {
        /**
         * Only the watch features service is required for every model built on this base.
         */
        private final static BleConstants.GattUuid[] PRIMARY_SERVICE_UUIDS = {BleConstants.GattUuid.CASIO_WATCH_FEATURES_SERVICE,};

        // fields -------------------------------------------------------------------------
        protected int mKindsOfConnection = RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_UNKNOWN;
        /**
         * Set true only by the new-connection first half. On a fresh pairing the second half then
         * asks for an analytics transfer of type END with true.
         */
        protected boolean mIsNeedResetGoogleAnalyticsData = false;
        /**
         * Set by the reconnect first half when the multi-connection check returns
         * ONLY_TIME_ADJUST. The handlers that read it finish with SUCCESS_AND_DISCONNECT after the
         * time update.
         */
        protected boolean mIsNeedDisconnectOnWriteCurrentTime = false;
        /**
         * Written from the air-data sequence callback and read on later messages. Being volatile
         * makes the write visible to whichever thread reads it next.
         */
        protected volatile boolean mUpdateReturnWatchSetting = false;

        /**
         * Decides whether the first write may start. While the client reports
         * isNeedWaitForConnection it reads TPS TPL, and that read's finish reposts this task 3 s
         * later, so it polls until the wait ends. Then it enables the all-features CCC.
         */
        private Runnable mCheckWaitForConnectionTask = new Runnable() {
            @Override
            public void run() {
                // Stops a delayed run from acting once the handler is closed.
                if (isClosed()) return;
                ConnectWatchClient connectWatchClient = getConnectWatchClient();
                if (connectWatchClient.isNeedWaitForConnection()) {
                    getConfiguration().requestReadTpsTpl();
                } else {
                    getConfiguration().requestWriteCwfsAfCcc(true);
                }
            }
        };

        /**
         * The current phase of the state machine; onHandleMessage forwards every message to it.
         * The constructor installs a first-half task and startSecondHalfTask replaces it. Being
         * volatile, a replacement is seen by the next dispatch.
         */
        private volatile IHandlerTask mHandlerTask;

        // constructor --------------------------------------------------------------------
        public UseAllFeaturesModelHandlerBase(Looper looper, BleConfiguration configuration) {
            super(looper, configuration);
            // A registered watch takes the reconnect first half: app identity check, then kinds of
            // connection, then name write. An unknown watch takes the new-connection first half:
            // name read, kinds of connection, then identity write.
            if (isRegisteredWatchInfo()) {
                mHandlerTask = new FirstHalfReconnectHandlerTask();
            } else {
                mHandlerTask = new FirstHalfNewConnectHandlerTask();
            }
        }

        @Override
        protected final void onHandleMessage(int msg, Object obj) {
            // final, so subclasses change behaviour only through the tasks and the two overridable
            // hooks.
            mHandlerTask.onHandleMessage(msg, obj);
        }

        /**
         * Write the on-air watch settings for the kinds of connection, then continue.
         */
        protected void onReadKindsOfConnection() {
            BleConfiguration configuration = getConfiguration();
            // Example: if the callback reports true, nextReadKindsOfConnection reads BLEF again.
            // The reconnect task's BLEF case then sees the flag set and writes the watch name at
            // once, so the on-air write happens at most once per connection.
            configuration.requestWriteWatchSettingOnAirData(mKindsOfConnection, new BleConfigurationAirDataSequence.ISequenceCallback() {
                @Override
                public void onFinish(boolean updateReturnWatchSetting) {
                    mUpdateReturnWatchSetting = updateReturnWatchSetting;
                    nextReadKindsOfConnection();
                }
            });
        }

        /**
         * The next step after the on-air settings: a second BLEF read when a return-setting update
         * happened, otherwise the name write that leads to the second half.
         */
        protected final void nextReadKindsOfConnection() {
            BleConfiguration configuration = getConfiguration();
            if (mUpdateReturnWatchSetting) {
                configuration.requestReadCwfsBLEF();
            } else {
                configuration.requestWriteCwfsWn(configuration.getWatchInfo().getName());
            }
        }

        /**
         * Get HandlerTask from kinds of connection.
         */
        private void startSecondHalfTask() {
            // FIND_ME finishes at once as SUCCESS_FINDME. The other special kinds install a
            // dedicated task and issue its first request. The remaining kinds get the model's own
            // second-half task.
            if (mKindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_FIND_ME) {
                // Drops any pending MSG_FAILED, so that a queued failure cannot arrive after this
                // success.
                removeMessages(MSG_FAILED);
                setFailureCause(BleConfiguration.FailureCause.SUCCESS_FINDME);
                finishAllSettings();
                getConfiguration().notifyOnFinishIfNeeded();

            } else if (mKindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_FIND_ME_NOT_PARTTIME) {
                // No request is issued here. The task only waits for MSG_FINISH_SDM_SETTING and
                // then finishes.
                mHandlerTask = new SecondHalfFindMeNotParttimeTask();

            } else if (mKindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_RECONNECT_STW) {
                // The task is assigned before the request, so that the reply is routed to the new
                // task.
                mHandlerTask = new SecondHalfReconnectSTWHandlerTask();
                getConfiguration().requestReadCwfsSSTWConnectionParameter();

            } else if (mKindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_RECONNECT_LOCATION_INDICATOR) {
                // The location-indicator task registers its listener when it is constructed,
                // before the LI read is requested.
                mHandlerTask = new SecondHalfReconnectLocationIndicatorHandlerTask();
                getConfiguration().requestReadCwfsLi();

            } else if (mKindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_RECONNECT_MISSION_LOG) {
                // Mission-log reconnects use the hook below, which by default is the model's
                // normal task, and always start with an SBLE read.
                mHandlerTask = getSecondHalfConnectMissionLogHandlerTask();
                getConfiguration().requestReadCwfsSBLE();

            } else if (mKindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_RECONNECT_FISH_LOG) {
                // Fish-log reconnects only transfer fish data and finish when it completes.
                mHandlerTask = new SecondHalfReconnectFishLogHandlerTask();
                getConfiguration().requestTransFishData();

            } else {
                mHandlerTask = getSecondHalfConnectHandlerTask();

                // Only these five kinds read and write back SBLE. All other kinds skip the step.
                boolean isNeedReadCwfsSbleHandle = false;
                switch (mKindsOfConnection) {
                    case RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_PAIRING:
                    case RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_RECONNECT:
                    case RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_RECONNECT_RETURN_SETTING:
                    case RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_PAIRING_NOT_PARTTIME:
                    case RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_RECONNECT_NOT_PARTTIME:
                        isNeedReadCwfsSbleHandle = true;
                        break;
                }
                if (isNeedReadCwfsSbleHandle) {
                    getConfiguration().requestReadCwfsSBLE();
                } else {
                    // Kinds without SBLE handling enter the second half as though the SBLE write
                    // had just finished.
                    sendEmptyMessage(MSG_FINISH_WRITE_CWFS_SBLE);
                }
            }
        }

        /**
         * Get SecondHalfConnectHandlerTask for mission-log.
         *
         * @return SecondHalfConnectHandlerTask
         */
        protected IHandlerTask getSecondHalfConnectMissionLogHandlerTask() {
            // Override point for models that run mission-log reconnects differently. No handler
            // shown here overrides it.
            return getSecondHalfConnectHandlerTask();
        }

        @Override
        protected BleConstants.GattUuid[] getPrimaryServiceUuids() {
            return PRIMARY_SERVICE_UUIDS;
        }

        /**
         * Each model supplies the task that handles its normal second half.
         */
        protected abstract IHandlerTask getSecondHalfConnectHandlerTask();

        /**
         * Second half states for connect fish-log
         */
        private class SecondHalfReconnectFishLogHandlerTask implements IHandlerTask {

            @Override
            public void onHandleMessage(int msg, Object obj) {
                switch (msg) {
                    case MSG_FINISH_TRANS_FISH_DATA:
                        // Cancels any pending failure before reporting completion of the fish-data
                        // reconnect.
                        removeMessages(MSG_FAILED);
                        finishAllSettings();
                        getConfiguration().notifyOnFinishIfNeeded();
                        break;
                }
            }
        }

        /**
         * Second half states for connect LI.
         */
        private class SecondHalfReconnectLocationIndicatorHandlerTask implements IHandlerTask, LocationAndHeightServer.IReceiveLocationIndicatorCommandListener {
            /**
             * The server is obtained from the connecting client at construction and held for the
             * life of the task.
             */
            private final LocationAndHeightServer mLocationAndHeightServer;

            public SecondHalfReconnectLocationIndicatorHandlerTask() {
                ConnectWatchClient connectWatchClient = getConnectWatchClient();
                mLocationAndHeightServer = connectWatchClient.getLocationAndHeightServer();
                // The listener stays registered until the LI write finish below removes it.
                mLocationAndHeightServer.addReceiveLocationIndicatorCommandListener(this);
            }

            @Override
            public void onHandleMessage(int msg, Object obj) {
                switch (msg) {
                    case MSG_FINISH_READ_CWFS_LI:
                        // Only the payload type is checked. A valid Integer ends this call, and
                        // the sequence waits for the LI write finish.
                        if (!(obj instanceof Integer)) {
                            sendEmptyMessage(MSG_FAILED);
                            return;
                        }
                        break;

                    case MSG_FINISH_WRITE_CWFS_LI:
                        // The listener is removed before completion, so later commands no longer
                        // change the kinds of connection.
                        if (mLocationAndHeightServer != null) {
                            mLocationAndHeightServer.removeReceiveLocationIndicatorCommandListener(this);
                        }
                        removeMessages(MSG_FAILED);
                        finishAllSettings();
                        getConfiguration().notifyOnFinishIfNeeded();
                        break;
                }
            }

            @Override
            public void onReceiveLocationIndicatorCommand(int command) {
                // Command 0 switches the configuration's kinds of connection to
                // RECONNECT_LOCATION_POINT. Any other command leaves it unchanged.
                if (command == 0) {
                    getConfiguration().setWfsBlefKindsOfConnection(RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_RECONNECT_LOCATION_POINT);
                }
            }
        }

        /**
         * Second half states for connect FindMe.
         */
        private class SecondHalfFindMeNotParttimeTask implements IHandlerTask {
            @Override
            public void onHandleMessage(int msg, Object obj) {
                BleConfiguration configuration = getConfiguration();
                switch (msg) {
                    case MSG_FINISH_SDM_SETTING:
                        removeMessages(MSG_FAILED);
                        finishAllSettings();
                        configuration.notifyOnFinishIfNeeded();
                        break;
                }
            }
        }

        /**
         * Second half states for reconnect STW.
         */
        private class SecondHalfReconnectSTWHandlerTask implements IHandlerTask {

            @Override
            public void onHandleMessage(int msg, Object obj) {
                BleConfiguration configuration = getConfiguration();
                switch (msg) {
                    // Final step of the STW reconnect: the STW control read completes the
                    // sequence.
                    case MSG_FINISH_READ_CWFS_STWC:
                        removeMessages(MSG_FAILED);
                        finishAllSettings();
                        getConfiguration().notifyOnFinishIfNeeded();
                        break;

                    // STW connection parameters follow the same read, record and write-back
                    // pattern as SBLE. The write's finish reads the STW control.
                    case MSG_FINISH_READ_CWFS_SSTWCP:
                        if (!(obj instanceof byte[])) {
                            sendEmptyMessage(MSG_FAILED);
                            return;
                        }
                        byte[] response = (byte[]) obj;
                        configuration.updateCwfsSTWConnectionParameter(response);
                        configuration.requestWriteCwfsSSTWConnectionParameter(response);
                        break;

                    case MSG_FINISH_WRITE_CWFS_SSTWCP:
                        configuration.requestReadCwfsSTWControl();
                        break;
                }
            }
        }

        /**
         * First half states for reconnect
         */
        private class FirstHalfReconnectHandlerTask implements IHandlerTask {

            @Override
            public void onHandleMessage(int msg, Object obj) {
                BleConfiguration configuration = getConfiguration();
                switch (msg) {
                    case MSG_START_CONFIGURATION:
                        // A 2 s sleep on the looper thread when isWaitOnFirstWrite is true, before
                        // any write is made.
                        if (isWaitOnFirstWrite()) {
                            SystemClock.sleep(2000L);
                        }
                        // Runs the connection-wait check at once. It either polls TPS TPL or
                        // enables the all-features CCC.
                        mCheckWaitForConnectionTask.run();
                        break;

                    case MSG_FINISH_WRITE_CWFS_AF_CCC:
                        getConfiguration().requestWriteCwfsMafCcc(true);
                        break;

                    case MSG_FINISH_WRITE_CWFS_MAF_CCC:
                        configuration.requestReadCwfsAi();
                        break;

                    case MSG_FINISH_READ_TPS_TPL:
                        // Re-checks the connection wait after 3000 ms without blocking the looper.
                        postDelayed(mCheckWaitForConnectionTask, 3000L);
                        break;

                    case MSG_FINISH_READ_CWFS_BLEF:
                        if (!(obj instanceof byte[])) {
                            sendEmptyMessage(MSG_FAILED);
                            return;
                        }
                        // Decodes the kinds of connection from the BLEF bytes and mirrors it into
                        // the configuration.
                        mKindsOfConnection = RemoteCasioWatchFeaturesService.getBLEFKindsOfConnection((byte[]) obj);
                        configuration.setWfsBlefKindsOfConnection(mKindsOfConnection);
                        // The multi-connection rule can reject this kind outright, allow only a
                        // time adjustment, or let the sequence continue.
                        GattClientService.ConnectingContinueResult connectingContinueResult = getConnectingContinueResultForRestrictMultiConnection(mKindsOfConnection);
                        if (connectingContinueResult == GattClientService.ConnectingContinueResult.FAILED) {
                            Log.d(Log.Tag.BLUETOOTH, "Current application state is cannot connection. kindsOfConnection=" + mKindsOfConnection);
                            // Set mismatch kinds of connection error.
                            setFailureCause(BleConfiguration.FailureCause.MISMATCH_KINDS_OF_CONNECTION);
                            sendEmptyMessage(MSG_FAILED);
                            return;
                        }
                        // ONLY_TIME_ADJUST sets the flag that makes the feature-service handlers
                        // disconnect after the time update.
                        if (connectingContinueResult == GattClientService.ConnectingContinueResult.ONLY_TIME_ADJUST) {
                            mIsNeedDisconnectOnWriteCurrentTime = true;
                        }
                        // A second BLEF read, issued after the on-air write reported a
                        // return-setting update, arrives with the flag true and goes straight to
                        // the name write. The first read calls onReadKindsOfConnection.
                        if (mUpdateReturnWatchSetting) {
                            configuration.requestWriteCwfsWn(configuration.getWatchInfo().getName());
                        } else {
                            onReadKindsOfConnection();
                        }
                        break;

                    case MSG_FINISH_READ_CWFS_AI:
                        if (!(obj instanceof Boolean)) {
                            sendEmptyMessage(MSG_FAILED);
                            return;
                        }
                        // An identity match continues with the kinds-of-connection read.
                        if ((Boolean) obj) {
                            getConfiguration().requestReadCwfsBLEF();
                        } else {
                            // When checkCasioWatchAppInstall is false, analytics are disabled for
                            // this device and the stored WatchInfo is deleted. In both cases the
                            // sequence fails with MISMATCH_AI.
                            if (!configuration.checkCasioWatchAppInstall()) {
                                getGattClientService().getAnalyticsServer().setDisableAnalyticsOnCurrentConnection(getConnectWatchClient().getDevice());
                                configuration.deleteWatchInfo();
                            }
                            setFailureCause(BleConfiguration.FailureCause.MISMATCH_AI);
                            sendEmptyMessage(MSG_FAILED);
                        }
                        break;

                    case MSG_FINISH_WRITE_CWFS_WN:
                        // The name write is the last step of the reconnect first half.
                        startSecondHalfTask();
                        break;
                }
            }
        }

        /**
         * First half states for new connect
         */
        private class FirstHalfNewConnectHandlerTask implements IHandlerTask {
            /**
             * Name read from the watch. It overwrites the WatchInfo name once the identity write
             * has finished.
             */
            private String mReadWatchName = null;

            @Override
            public void onHandleMessage(int msg, Object obj) {
                BleConfiguration configuration = getConfiguration();
                switch (msg) {
                    case MSG_START_CONFIGURATION:
                        if (isWaitOnFirstWrite()) {
                            SystemClock.sleep(2000L);
                        }
                        mCheckWaitForConnectionTask.run();
                        break;

                    case MSG_FINISH_READ_TPS_TPL:
                        postDelayed(mCheckWaitForConnectionTask, 3000L);
                        break;

                    case MSG_FINISH_WRITE_CWFS_AF_CCC:
                        getConfiguration().requestWriteCwfsMafCcc(true);
                        break;

                    case MSG_FINISH_WRITE_CWFS_MAF_CCC:
                        // A new connection reads the watch name before the kinds of connection.
                        configuration.requestReadCwfsWn();
                        break;

                    case MSG_FINISH_READ_CWFS_BLEF:
                        if (!(obj instanceof byte[])) {
                            sendEmptyMessage(MSG_FAILED);
                            return;
                        }
                        mKindsOfConnection = RemoteCasioWatchFeaturesService.getBLEFKindsOfConnection((byte[]) obj);
                        configuration.setWfsBlefKindsOfConnection(mKindsOfConnection);
                        if (getConnectingContinueResultForRestrictMultiConnection(mKindsOfConnection)
                                == GattClientService.ConnectingContinueResult.FAILED) {
                            Log.d(Log.Tag.BLUETOOTH, "Current application state is cannot connection. kindsOfConnection=" + mKindsOfConnection);
                            // Set mismatch kinds of connection error.
                            setFailureCause(BleConfiguration.FailureCause.MISMATCH_KINDS_OF_CONNECTION);
                            sendEmptyMessage(MSG_FAILED);
                            return;
                        }
                        // A new connection accepts only pairing, reconnect and their not-part-time
                        // forms. Any other kind fails with MISMATCH_KINDS_OF_CONNECTION.
                        if (mKindsOfConnection != RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_PAIRING && mKindsOfConnection != RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_RECONNECT && mKindsOfConnection != RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_PAIRING_NOT_PARTTIME
                                && mKindsOfConnection != RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_RECONNECT_NOT_PARTTIME) {
                            Log.d(Log.Tag.BLUETOOTH, "New connection, bat kinds-of-connection is not connection.");
                            setFailureCause(BleConfiguration.FailureCause.MISMATCH_KINDS_OF_CONNECTION);
                            sendEmptyMessage(MSG_FAILED);
                            return;
                        }
                        // Marks this run as a new connection, so the second half requests the END
                        // analytics transfer.
                        mIsNeedResetGoogleAnalyticsData = true;
                        configuration.requestWriteCwfsAi();
                        break;

                    case MSG_FINISH_READ_CWFS_WN:
                        if (!(obj instanceof String)) {
                            sendEmptyMessage(MSG_FAILED);
                            return;
                        }
                        mReadWatchName = (String) obj;
                        configuration.requestReadCwfsBLEF();
                        break;

                    case MSG_FINISH_WRITE_CWFS_AI:
                        WatchInfo watchInfo = configuration.getWatchInfo();
                        // Update watch name
                        if (mReadWatchName != null) {
                            // A null name, meaning the name read has not delivered, keeps the
                            // stored name.
                            watchInfo.setName(mReadWatchName);
                        }
                        // Device types that are part-time link and always connect do not save the
                        // WatchInfo here.
                        if (!getDeviceType().isPartTimeLinkAndAlwaysConnect()) {
                            getGattClientService().saveWatchInfo(watchInfo);
                        }

                        // The new connection skips the on-air watch settings and starts the second
                        // half right after the identity write.
                        startSecondHalfTask();
                        break;
                }
            }
        }
    }


    /**
     * The Class CasioShb100Handler.
     */
    private static final class CasioShb100Handler extends BleConfiguration.ConfigurationHandlerBase {

        /**
         * The Constant PRIMARY_SERVICE_UUIDS.
         */
        private static final BleConstants.GattUuid[] PRIMARY_SERVICE_UUIDS = {
                BleConstants.GattUuid.TX_POWER_SERVICE,
                BleConstants.GattUuid.CASIO_CURRENT_TIME_SERVICE,
                BleConstants.GattUuid.CASIO_IMMEDIATE_ALERT_SERVICE,
                BleConstants.GattUuid.CASIO_WATCH_FEATURES_SERVICE
        };

        /**
         * The m app watch version.
         */
        private final int mAppWatchVersion;

        /**
         * kinds of connection as BLEF.
         */
        private int mKindsOfConnection = RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_UNKNOWN;

        /**
         * need follow-up of TimeOut.
         */
        private boolean mIsNeedResetGoogleAnalyticsData = false;

        /**
         * is updated in this connection.
         */
        private boolean mIsUpdatedDstVersion = false;

        /**
         * The m handler.
         */
        private volatile IHandlerTask mHandlerTask;

        /**
         * Instantiates a new casio shb100 handler.
         *
         * @param looper the looper
         * @param cig    the cig
         */
        public CasioShb100Handler(Looper looper, final BleConfiguration cig) {
            // Older feature-service model with its own first and second halves. Unlike the shared
            // base it reads version information to update DST rules, and it handles find-me
            // through the immediate alert CCC.
            super(looper, cig);
            // A registered watch starts with the identity read, a new one with the name read.
            if (isRegisteredWatchInfo()) {
                mHandlerTask = new FirstHalfReconnectHandlerTask();
            } else {
                mHandlerTask = new FirstHalfNewConnectHandlerTask();
            }
            // Captured once per handler and compared with the watch's DST version later.
            mAppWatchVersion = getDstVersion();
        }

        @Override
        protected void onHandleMessage(int msg, Object obj) {
            mHandlerTask.onHandleMessage(msg, obj);
        }

        /**
         * Start the 2nd half settings.
         */
        private void startSecondHalfTask() {
            // Find-me writes the immediate alert CCC. Either that write's finish or an IAS alert
            // change ends the run as SUCCESS_FINDME.
            if (mKindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_FIND_ME) {
                mHandlerTask = new SecondHalfFindMeHandlerTask();
                getConfiguration().requestWriteCiasAlCcc(true);
            } else {
                mHandlerTask = new SecondHalfConnectHandlerTask();
                // Only pairing and reconnect read SBLE. Other kinds post the SBLE write finish and
                // go on.
                if (mKindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_PAIRING
                        || mKindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_RECONNECT) {
                    getConfiguration().requestReadCwfsSBLE();
                } else {
                    sendEmptyMessage(MSG_FINISH_WRITE_CWFS_SBLE);
                }
            }
        }

        @Override
        protected BleConstants.GattUuid[] getPrimaryServiceUuids() {
            return PRIMARY_SERVICE_UUIDS;
        }

        /**
         * The Class FirstHalfNewConnectHandlerTask.
         */
        private class FirstHalfNewConnectHandlerTask implements IHandlerTask {

            /**
             * The watch name read from WN.
             */
            private String mReadWatchName = null;

            @Override
            public void onHandleMessage(int msg, Object obj) {
                final BleConfiguration cig = getConfiguration();
                switch (msg) {
                    case MSG_START_CONFIGURATION: {
                        if (isWaitOnFirstWrite()) {
                            SystemClock.sleep(2 * 1000);
                        }
                        // A new connection reads the name first. This model has no connection-wait
                        // polling.
                        cig.requestReadCwfsWn();
                        break;
                    }
                    case MSG_FINISH_READ_CWFS_WN: {
                        if (!(obj instanceof String)) {
                            sendEmptyMessage(MSG_FAILED);
                            return;
                        }
                        // Save the name read in "WN",
                        // and overwrite the name in the WatchInfo later
                        mReadWatchName = (String) obj;
                        // The kinds of connection are read after the name.
                        cig.requestReadCwfsBLEF();
                        break;
                    }
                    case MSG_FINISH_READ_CWFS_BLEF: {
                        if (!(obj instanceof byte[])) {
                            sendEmptyMessage(MSG_FAILED);
                            return;
                        }
                        mKindsOfConnection = RemoteCasioWatchFeaturesService.getBLEFKindsOfConnection((byte[]) obj);
                        cig.setWfsBlefKindsOfConnection(mKindsOfConnection);

                        // A restricted kind fails the sequence. break ends handling just as return
                        // does elsewhere.
                        if (getConnectingContinueResultForRestrictMultiConnection(mKindsOfConnection) == GattClientService.ConnectingContinueResult.FAILED) {
                            Log.d(Log.Tag.BLUETOOTH, "Current application state is cannot connection. kindsOfConnection=" + mKindsOfConnection);
                            setFailureCause(BleConfiguration.FailureCause.MISMATCH_KINDS_OF_CONNECTION);
                            sendEmptyMessage(MSG_FAILED);

                            break;
                        }

                        // A new connection is only accepted for kinds of connection 0 or 1
                        if (mKindsOfConnection != RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_PAIRING && mKindsOfConnection != RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_RECONNECT) {
                            Log.d(Log.Tag.BLUETOOTH, "New connection, bat kinds-of-connection is not connection.");
                            setFailureCause(BleConfiguration.FailureCause.MISMATCH_KINDS_OF_CONNECTION);
                            sendEmptyMessage(MSG_FAILED);
                            break;
                        }

                        // Sets the flag so the second half requests the END analytics transfer.
                        mIsNeedResetGoogleAnalyticsData = true;
                        cig.requestWriteCwfsAi();
                        break;
                    }
                    case MSG_FINISH_WRITE_CWFS_AI: {
                        final WatchInfo wi = cig.getWatchInfo();

                        // Overwrite the WatchInfo with the name read from "WN".
                        if (mReadWatchName != null) {
                            wi.setName(mReadWatchName);
                        }
                        // Part-time-link always-connect device types skip saving here.
                        if (!getDeviceType().isPartTimeLinkAndAlwaysConnect()) {
                            getGattClientService().saveWatchInfo(wi);
                        }

                        startSecondHalfTask();
                        break;
                    }
                    default:
                }
            }
        }

        /**
         * The Class FirstHalfReconnectHandlerTask.
         */
        private class FirstHalfReconnectHandlerTask implements IHandlerTask {

            @Override
            public void onHandleMessage(int msg, Object obj) {
                final BleConfiguration cig = getConfiguration();
                switch (msg) {
                    case MSG_START_CONFIGURATION: {
                        if (isWaitOnFirstWrite()) {
                            SystemClock.sleep(2 * 1000);
                        }
                        // A reconnect starts with the app identity read.
                        cig.requestReadCwfsAi();
                        break;
                    }
                    case MSG_FINISH_WRITE_CWFS_WN: {
                        startSecondHalfTask();
                        break;
                    }
                    case MSG_FINISH_READ_CWFS_AI: {
                        if (!(obj instanceof Boolean)) {
                            sendEmptyMessage(MSG_FAILED);
                            return;
                        }
                        boolean ret = (boolean) obj;
                        if (ret) {
                            cig.requestReadCwfsBLEF();
                        } else {
                            // On a mismatch where checkCasioWatchAppInstall is false, analytics
                            // are disabled for the device and the stored WatchInfo is removed.
                            if (!cig.checkCasioWatchAppInstall()) {
                                getGattClientService().getAnalyticsServer().setDisableAnalyticsOnCurrentConnection(getConnectWatchClient().getDevice());
                                // If the WatchInfo is stored, it is deleted.
                                cig.deleteWatchInfo();
                            }
                            Log.d(Log.Tag.BLUETOOTH, "onHandleMessage configuration.checkCasioWatchAppInstall()=" + cig.checkCasioWatchAppInstall());
                            setFailureCause(BleConfiguration.FailureCause.MISMATCH_AI);
                            sendEmptyMessage(MSG_FAILED);
                        }
                        break;
                    }
                    case MSG_FINISH_READ_CWFS_BLEF: {
                        if (!(obj instanceof byte[])) {
                            sendEmptyMessage(MSG_FAILED);
                            return;
                        }
                        mKindsOfConnection = RemoteCasioWatchFeaturesService.getBLEFKindsOfConnection((byte[]) obj);
                        cig.setWfsBlefKindsOfConnection(mKindsOfConnection);

                        if (getConnectingContinueResultForRestrictMultiConnection(mKindsOfConnection) == GattClientService.ConnectingContinueResult.FAILED) {
                            Log.d(Log.Tag.BLUETOOTH, "Current application state is cannot connection. kindsOfConnection=" + mKindsOfConnection);
                            setFailureCause(BleConfiguration.FailureCause.MISMATCH_KINDS_OF_CONNECTION);
                            sendEmptyMessage(MSG_FAILED);
                            break;
                        }

                        // Reconnection writes the stored name back to the watch.
                        // MSG_FINISH_WRITE_CWFS_WN then starts the second half.
                        cig.requestWriteCwfsWn(cig.getWatchInfo().getName());
                    }
                    default:
                }
            }
        }

        /*
		 * 2nd half process
		 */

        /**
         * Second half connect handler task.
         */
        private class SecondHalfConnectHandlerTask implements IHandlerTask {

            /**
             * Run order for SHB-100: SBLE, analytics decision, version information, optional DST
             * data and version write, DST watch state, current time, completion.
             */
            @Override
            public void onHandleMessage(int msg, Object obj) {
                final BleConfiguration cig = getConfiguration();
                switch (msg) {
                    case MSG_FINISH_READ_CWFS_SBLE: {
                        if (!(obj instanceof byte[])) {
                            sendEmptyMessage(MSG_FAILED);
                            return;
                        }
                        byte[] readed = (byte[]) obj;
                        cig.updateCwfsSBLE(readed);
                        cig.requestWriteCwfsSBLE(readed);
                        break;
                    }
                    case MSG_FINISH_WRITE_CWFS_SBLE: {
                        // Posts message code 107 to this handler. The case 107 below picks it up
                        // and makes the analytics decision, so the SBLE step and the analytics
                        // step stay separate messages.
                        sendEmptyMessage(107);
                        break;
                    }
                    case MSG_FINISH_WRITE_CWFS_DWSV: {
                        if (mKindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_AUTO_TIME_CONNECTION ||
                                mKindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_GET_TIME) {
                            cig.requestWriteCctsCtNoWaitResponse();
                        } else {
                            cig.requestWriteCctsCt();
                        }
                        break;
                    }
                    // A new connection uses END with true, pairing and reconnect ABORT with true,
                    // and auto-time ABORT with false. Other kinds read the version information
                    // directly.
                    case 107: {
                        if (mIsNeedResetGoogleAnalyticsData) {
                            cig.requestTransGoogleAnalyticsData(ConvoyDataReceiveServer.TimeOutType.END, true);
                        } else if (mKindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_PAIRING ||
                                mKindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_RECONNECT) {
                            cig.requestTransGoogleAnalyticsData(ConvoyDataReceiveServer.TimeOutType.ABORT, true);
                        } else if (mKindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_AUTO_TIME_CONNECTION) {
                            cig.requestTransGoogleAnalyticsData(ConvoyDataReceiveServer.TimeOutType.ABORT, false);
                        } else {
                            // Kinds without an analytics transfer skip straight to the DST version
                            // check.
                            cig.requestReadCwfsVersionInformation();
                        }
                        break;
                    }
                    // The flag records the update, and the app's version is then written to the
                    // watch.
                    case MSG_FINISH_WRITE_DST_DATA: {
                        mIsUpdatedDstVersion = true;
                        cig.requestWriteCwfsVersionInformation(mAppWatchVersion);
                        break;
                    }
                    case MSG_FINISH_TRANS_GOOGLE_ANALYTICS_DATA: {
                        cig.requestReadCwfsVersionInformation();
                        break;
                    }
                    case MSG_FINISH_READ_CWFS_VI: {
                        if (!(obj instanceof byte[])) {
                            sendEmptyMessage(MSG_FAILED);
                            return;
                        }

                        // Example: app version 4 and watch version 4 read the DST watch state.
                        // Watch version 2 writes DST data first and then writes version 4.
                        int remoteDstVersion = RemoteCasioWatchFeaturesService.VersionInformation.DST_VERSION.getVersion((byte[]) obj);

                        if (remoteDstVersion == mAppWatchVersion) {
                            cig.requestReadCwfsDstWatchState();
                        } else {
                            cig.requestWriteDstData(false);
                        }
                        break;
                    }
                    case MSG_FINISH_READ_CWFS_DWS: {
                        byte[] readArray = null;
                        if (obj instanceof byte[]) {
                            readArray = (byte[]) obj;
                        }
                        cig.requestWriteCwfsDstWatchStateValues(DstWatchStateValuesCreator.getDstWatchStateValues(getGattClientService(), getConnectWatchClient(), readArray));
                        break;
                    }
                    case MSG_FINISH_WRITE_CWFS_VI: {
                        if (mIsUpdatedDstVersion) {
                            sendDstRuleUpdatedNotification(getGattClientService(), mAppWatchVersion);
                        }
                        cig.requestReadCwfsDstWatchState();
                        break;
                    }
                    case MSG_FINISH_NOTIFIED_SETTING: {
                        // Kinds other than auto-time and get-time sleep 1 s. The two time-oriented
                        // kinds end with a disconnect.
                        if (mKindsOfConnection != RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_AUTO_TIME_CONNECTION &&
                                mKindsOfConnection != RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_GET_TIME) {
                            SystemClock.sleep(1000);
                        } else {
                            setFailureCause(BleConfiguration.FailureCause.SUCCESS_AND_DISCONNECT);
                        }
                        // Only auto-time connections add auto-connect history before finishing.
                        if (mKindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_AUTO_TIME_CONNECTION) {
                            WatchInfo wi = cig.getWatchInfo();
                            wi.addAutoConnectHistory();
                            getGattClientService().updateWatchInfo(wi);
                        }
                        finishAllSettings();
                        cig.notifyOnFinishIfNeeded();
                        break;
                    }
                }
            }
        }

        /**
         * Second half FindMe handler task.
         */
        private class SecondHalfFindMeHandlerTask implements IHandlerTask {

            @Override
            public void onHandleMessage(int msg, Object obj) {
                final BleConfiguration cig = getConfiguration();
                switch (msg) {
                    // An IAS alert change and the CCC write finish both end the find-me run the
                    // same way, with any pending failure removed.
                    case MSG_CHANGED_IAS_AL: {
                        removeMessages(MSG_FAILED);
                        setFailureCause(BleConfiguration.FailureCause.SUCCESS_FINDME);
                        finishAllSettings();
                        cig.notifyOnFinishIfNeeded();
                        break;
                    }
                    case MSG_FINISH_WRITE_CIAS_AL_CCC: {
                        removeMessages(MSG_FAILED);
                        setFailureCause(BleConfiguration.FailureCause.SUCCESS_FINDME);
                        finishAllSettings();
                        getConfiguration().notifyOnFinishIfNeeded();
                        break;
                    }
                }
            }
        }
    }

    /**
     * The Class CasioEcb500Handler.
     */
    private static final class CasioEcb500Handler extends BleConfiguration.ConfigurationHandlerBase {

        /**
         * The Constant PRIMARY_SERVICE_UUIDS.
         */
        private static final BleConstants.GattUuid[] PRIMARY_SERVICE_UUIDS = {
                BleConstants.GattUuid.CASIO_CURRENT_TIME_SERVICE,
                BleConstants.GattUuid.CASIO_VIRTUAL_SERVER_SERVICE
        };

        /**
         * is updated in this connection.
         */
        private boolean mIsUpdatedDstVersion = false;

        /**
         * request write to CCCD in configuration.
         */
        private boolean mWriteEnableCccInConfig = true;

        /**
         * The m app watch version.
         */
        private final int mAppWatchVersion;

        /**
         * need request to reconnect because not set pairing attribute.
         */
        private boolean mSendReconnectToUpdateDstRuleNotification = false;

        /**
         * Instantiates a new casio ecb500 handler.
         *
         * @param looper the looper
         * @param cig    the cig
         */
        public CasioEcb500Handler(final Looper looper, final BleConfiguration cig) {
            // A single handler without tasks. The order of steps follows from the message each
            // case issues, and two flags steer repeated visits of the same cases.
            super(looper, cig);
            // The app DST version is captured once per connection.
            mAppWatchVersion = getDstVersion();
        }

        @Override
        protected void onHandleMessage(final int msg, final Object obj) {
            // Run order: SBLE, link-loss alert level, immediate alert CCC, CVSS write-request CCC,
            // SALM read, DST watch state, IAS alert, CVSS com-set CCC, then finishWriteSetting.
            // The version-information steps start separately from the VSF write finish.
            final BleConfiguration cig = getConfiguration();
            switch (msg) {
                case MSG_FINISH_WRITE_IAS_AL: {
                    // A 100 ms pause on the looper thread separates the IAS alert write from the
                    // next CCC write.
                    SystemClock.sleep(100);
                    cig.requestWriteCvssANotComSetNotCcc(true);
                    break;
                }
                case MSG_FINISH_WRITE_CWFS_SBLE: {
                    cig.requestWriteLlsAlertLevel();
                    break;
                }
                case MSG_START_CONFIGURATION: {
                    if (isWaitOnFirstWrite()) {
                        SystemClock.sleep(2 * 1000);
                    }
                    // The sequence starts with the SBLE read, after the optional 2 s first-write
                    // wait.
                    cig.requestReadCwfsSBLE();
                    break;
                }
                case MSG_FINISH_READ_CWFS_SBLE: {
                    byte[] sble = null;
                    if (obj instanceof byte[]) {
                        sble = (byte[]) obj;
                    }
                    // A missing SBLE payload does not fail this model. It skips the write-back and
                    // goes on to the link-loss alert level.
                    if (sble != null) {
                        cig.updateCwfsSBLE(sble);
                        cig.requestWriteCwfsSBLE(sble);
                    } else {
                        cig.requestWriteLlsAlertLevel();
                    }
                    break;
                }
                case MSG_FINISH_WRITE_CVSS_A_NOT_W_REQ_NOT_CCC: {
                    // On the first pass the flag is true and the SALM read follows. After
                    // MSG_FINISH_NOTIFIED_SETTING_UN_CCTS_CT clears it, the com-set CCC is written
                    // with false instead.
                    if (mWriteEnableCccInConfig) {
                        cig.requestReadCwfsSALM();
                    } else {
                        cig.requestWriteCvssANotComSetNotCcc(false);
                    }
                    break;
                }
                case MSG_FINISH_WRITE_CVSS_A_NOT_COM_SET_NOT_CCC: {
                    // First pass: the write setting finishes and a 60 s no-response timeout is
                    // armed unless the notified setting already finished. Disabling pass: the
                    // current time is written.
                    if (mWriteEnableCccInConfig) {
                        finishWriteSetting();
                        cig.notifyOnFinishIfNeeded();
                        if (!isFinishedNotifiedSetting()) {
                            // TIMEOUT_RESPONSE_TIME is 60000 ms.
                            setNoResponseFailedMessage(TIMEOUT_RESPONSE_TIME);
                        }
                    } else {
                        cig.requestWriteCctsCt();
                    }
                    break;
                }
                case MSG_FINISH_READ_CWFS_SALM: {
                    // The SALM read only acts as a step before the DST watch state; its payload is
                    // not used.
                    cig.requestReadCwfsDstWatchState();
                    break;
                }
                case MSG_FINISH_WRITE_CWFS_DWSV: {
                    SystemClock.sleep(100);
                    cig.requestWriteIasAl();
                    break;
                }
                case MSG_FINISH_WRITE_LLS_AL: {
                    cig.requestWriteCiasAlCcc(true);
                    break;
                }
                case MSG_FINISH_WRITE_CIAS_AL_CCC: {
                    cig.requestWriteCvssANotWReqNotCcc(true);
                    break;
                }
                case MSG_FINISH_WRITE_CWFS_VSF: {
                    // The VSF write finish starts the DST version check.
                    cig.requestReadCwfsVersionInformation();
                    break;
                }
                case MSG_FINISH_READ_CWFS_VI: {
                    byte[] versions = null;
                    if (obj instanceof byte[]) {
                        versions = (byte[]) obj;
                    }
                    if (versions == null) {
                        sendEmptyMessage(MSG_FAILED);
                        return;
                    }
                    // Example: app 7 and watch 7 write 7 back. App 7 and watch 6 on a pairing with
                    // DST update disabled write 6 and set the reconnect notice. Otherwise DST data
                    // is sent and version 7 is written.
                    final int dstVersion = RemoteCasioWatchFeaturesService.VersionInformation.DST_VERSION.getVersion(versions);
                    if (dstVersion == mAppWatchVersion) {
                        cig.requestWriteCwfsVersionInformation(dstVersion);
                    } else {
                        // When pairing may not update DST rules, the watch's own version is
                        // written back unchanged and the user is asked to reconnect later.
                        if (isPairingConnect() && !CasioLibUtil.isEnableUpdateDstOnPairing(getGattClientService())) {
                            mSendReconnectToUpdateDstRuleNotification = true;
                            cig.requestWriteCwfsVersionInformation(dstVersion);
                        } else {
                            cig.requestSendDstData(true);
                        }
                    }
                    break;
                }
                case MSG_FINISH_SEND_DST_DATA: {
                    mIsUpdatedDstVersion = true;
                    // The app's version is written only after the DST data was sent.
                    cig.requestWriteCwfsVersionInformation(mAppWatchVersion);
                    break;
                }
                case MSG_FINISH_WRITE_CWFS_VI: {
                    // This is the end of the version branch; it issues no further request.
                    if (mIsUpdatedDstVersion) {
                        sendDstRuleUpdatedNotification(getGattClientService(), mAppWatchVersion);
                    }
                    break;
                }
                case MSG_FINISH_NOTIFIED_SETTING: {
                    finishWriteNotifiedSetting();
                    // The reconnect message is set only when notifyOnFinishIfNeeded reports true
                    // and a DST update was deferred.
                    if(cig.notifyOnFinishIfNeeded() && mSendReconnectToUpdateDstRuleNotification){
                        setConnectedMessage(getGattClientService().getString(R.string.lib_please_reconnect_the_watch_to_update));
                    }
                    break;
                }
                case MSG_FINISH_READ_CWFS_DWS: {
                    byte[] readArray = null;
                    if (obj instanceof byte[]) {
                        readArray = (byte[]) obj;
                    }
                    // This model uses the 5427 variant of the DST watch-state values.
                    cig.requestWriteCwfsDstWatchStateValues(DstWatchStateValuesCreator.getDstWatchStateValuesOn5427(getGattClientService(), getConnectWatchClient(), readArray));
                    break;
                }
                case MSG_FINISH_NOTIFIED_SETTING_UN_CCTS_CT: {
                    // Starts the disabling pass: the write-request CCC is written false, then the
                    // com-set CCC false, then the current time. Both finish cases branch on this
                    // flag.
                    mWriteEnableCccInConfig = false;
                    cig.requestWriteCvssANotWReqNotCcc(false);
                    break;
                }
                case MSG_CHANGED_IAS_AL: {
                    // An IAS alert change ends the run as a find-me success.
                    setFailureCause(BleConfiguration.FailureCause.SUCCESS_FINDME);
                    finishWriteNotifiedSetting();
                    cig.notifyOnFinishIfNeeded();
                    break;
                }
            }
        }

        @Override
        protected BleConstants.GattUuid[] getPrimaryServiceUuids() {
            return PRIMARY_SERVICE_UUIDS;
        }

    }


    /**
     * Messaging handler of Casio EQB-510.
     *
     */
    private static final class CasioEqb510Handler extends BleConfiguration.ConfigurationHandlerBase {

        /**
         * The same two services as ECB-500.
         */
        private static final BleConstants.GattUuid[] PRIMARY_SERVICE_UUIDS = {
                BleConstants.GattUuid.CASIO_CURRENT_TIME_SERVICE,
                BleConstants.GattUuid.CASIO_VIRTUAL_SERVER_SERVICE,
        };

        /**
         * Set after DST data is sent. The version-information write finish reads it to notify the
         * user.
         */
        private boolean mIsUpdatedDstVersion = false;

        /**
         * True on the first pass through the CVSS CCC writes. Cleared when
         * MSG_FINISH_NOTIFIED_SETTING_UN_CCTS_CT starts the disabling pass.
         */
        private boolean mWriteEnableCccInConfig = true;

        /**
         * Initialised after the super constructor returns, so every version comparison in this
         * handler uses the value at construction time.
         */
        private final int mAppWatchVersion = BleConfigurationHandlers.getDstVersion();

        /**
         * Set when a pairing cannot update DST rules. It makes the completion step ask the user to
         * reconnect.
         */
        private boolean mSendReconnectToUpdateDstRuleNotification = false;

        public CasioEqb510Handler(final Looper looper, final BleConfiguration config) {
            super(looper, config);
        }

        @Override
        protected void onHandleMessage(final int what, final Object obj) {
            final BleConfiguration config = getConfiguration();
            switch (what) {
                case MSG_START_CONFIGURATION:
                    // Optional 2 s wait on the looper thread before the first read.
                    if (isWaitOnFirstWrite()) {
                        SystemClock.sleep(2000);
                    }
                    // Run order: SBLE, link-loss alert level, CVSS write-request CCC, DST watch
                    // state, IAS alert, CVSS com-set CCC, finishWriteSetting. Unlike ECB-500 there
                    // is no immediate alert CCC and no SALM read.
                    config.requestReadCwfsSBLE();
                    break;
                case MSG_FINISH_READ_CWFS_DWS:
                    byte[] byteArray2 = obj instanceof byte[] ? (byte[]) obj : null;
                    config.requestWriteCwfsDstWatchStateValues(
                            DstWatchStateValuesCreator.getDstWatchStateValues(
                                    getGattClientService(), getConnectWatchClient(), byteArray2));
                    break;
                case MSG_FINISH_SEND_DST_DATA:
                    mIsUpdatedDstVersion = true;
                    config.requestWriteCwfsVersionInformation(mAppWatchVersion);
                    break;
                case MSG_FINISH_WRITE_IAS_AL:
                    SystemClock.sleep(100);
                    config.requestWriteCvssANotComSetNotCcc(true);
                    break;
                case MSG_FINISH_READ_CWFS_SBLE:
                    if (obj instanceof byte[]) {
                        byte[] bytes = ((byte[]) obj);
                        config.updateCwfsSBLE(bytes);
                        config.requestWriteCwfsSBLE(bytes);

                    } else {
                        // A missing SBLE payload skips the write-back instead of failing.
                        config.requestWriteLlsAlertLevel();
                    }
                    break;
                case MSG_FINISH_WRITE_CWFS_SBLE:
                    config.requestWriteLlsAlertLevel();
                    break;
                case MSG_FINISH_WRITE_LLS_AL:
                    // EQB-510 goes from the alert level straight to the CVSS write-request CCC.
                    config.requestWriteCvssANotWReqNotCcc(true);
                    break;
                case MSG_FINISH_WRITE_CVSS_A_NOT_W_REQ_NOT_CCC:
                    // First pass: the DST watch state is read. Disabling pass: the com-set CCC is
                    // written false.
                    if (mWriteEnableCccInConfig) {
                        config.requestReadCwfsDstWatchState();
                    } else {
                        config.requestWriteCvssANotComSetNotCcc(false);
                    }
                    break;
                case MSG_FINISH_WRITE_CVSS_A_NOT_COM_SET_NOT_CCC:
                    // First pass: the write setting finishes and the 60 s timeout is armed if
                    // notified setting is still pending. Disabling pass: the current time is
                    // written.
                    if (mWriteEnableCccInConfig) {
                        finishWriteSetting();
                        config.notifyOnFinishIfNeeded();

                        if (!isFinishedNotifiedSetting()) {
                            setNoResponseFailedMessage(TIMEOUT_RESPONSE_TIME);
                        }
                    } else {
                        config.requestWriteCctsCt();
                    }
                    break;
                case MSG_FINISH_WRITE_CWFS_DWSV:
                    SystemClock.sleep(100);
                    config.requestWriteIasAl();
                    break;
                case MSG_FINISH_READ_CWFS_VI:
                    byte[] byteArray = obj instanceof byte[] ? (byte[]) obj : null;
                    if (byteArray == null) {
                        sendEmptyMessage(MSG_FAILED);
                        return;
                    }
                    int version = RemoteCasioWatchFeaturesService.VersionInformation.DST_VERSION.getVersion(byteArray);
                    // Example: app 3 and watch 3 write 3 back. App 3 and watch 2 send DST data and
                    // then write 3, unless a pairing forbids the update.
                    if (version == mAppWatchVersion) {
                        config.requestWriteCwfsVersionInformation(version);
                    } else if (isPairingConnect()
                            && !CasioLibUtil.isEnableUpdateDstOnPairing(getGattClientService())) {
                        // The DST rule is not updated on pairing; ask the user to reconnect later.
                        mSendReconnectToUpdateDstRuleNotification = true;
                        // The watch's unchanged version is written back so the sequence can
                        // continue without updating DST.
                        config.requestWriteCwfsVersionInformation(version);
                    } else {
                        // EQB-510 sends DST data with false, where ECB-500 passes true.
                        config.requestSendDstData(false);
                    }
                    break;
                case MSG_FINISH_WRITE_CWFS_VI:
                    if (mIsUpdatedDstVersion) {
                        BleConfigurationHandlers.sendDstRuleUpdatedNotification(getGattClientService(), mAppWatchVersion);
                    }
                    break;
                case MSG_FINISH_NOTIFIED_SETTING:
                    finishWriteNotifiedSetting();
                    // The reconnect notice is attached only when completion was actually reported.
                    if (config.notifyOnFinishIfNeeded() && mSendReconnectToUpdateDstRuleNotification) {
                        final String message = getGattClientService()
                                .getString(R.string.lib_please_reconnect_the_watch_to_update);
                        setConnectedMessage(message);
                    }
                    break;
                case MSG_FINISH_NOTIFIED_SETTING_UN_CCTS_CT:
                    // Switches the CVSS CCC cases to their disabling path.
                    mWriteEnableCccInConfig = false;
                    config.requestWriteCvssANotWReqNotCcc(false);
                    break;
                case MSG_FINISH_WRITE_CWFS_VSF:
                    // The VSF write finish starts the DST version check.
                    config.requestReadCwfsVersionInformation();
                    break;
                default:
                    break;
            }
        }

        @Override
        protected BleConstants.GattUuid[] getPrimaryServiceUuids() {
            return PRIMARY_SERVICE_UUIDS;
        }
    }

    /**
     * Messaging handler of Casio EQB500 Find Me.
     *
     */
    private static final class CasioEqb500FindMeHandler extends BleConfiguration.ConfigurationHandlerBase {

        /**
         * Find-me needs only the immediate alert service.
         */
        private static final BleConstants.GattUuid[] PRIMARY_SERVICE_UUIDS = {
                BleConstants.GattUuid.CASIO_IMMEDIATE_ALERT_SERVICE,
        };

        /**
         * True when the inhibit-service-discovery server reports a limited random address. Such
         * watches finish right after the alert CCC.
         */
        private boolean mIsRandomAddress = false;

        public CasioEqb500FindMeHandler(final Looper looper, BleConfiguration config) {
            super(looper, config);
        }

        @Override
        protected void onHandleMessage(final int what, final Object obj) {
            final BleConfiguration config = getConfiguration();
            switch (what) {
                case MSG_START_CONFIGURATION:
                    if (isWaitOnFirstWrite()) {
                        SystemClock.sleep(2000);
                    }
                    // Only a random address reads BLEF. Otherwise the BLEF finish is posted
                    // directly, and the payload is not used in either case.
                    if (CasioLibUtil.isRandomAddress(getGattClientService())) {
                        config.requestReadCwfsBLEF();
                    } else {
                        sendEmptyMessage(MSG_FINISH_READ_CWFS_BLEF);
                    }
                    break;
                case MSG_FINISH_READ_CWFS_BLEF:
                    InhibitServiceDiscoveryServer server =
                            getConnectWatchClient().getInhibitServiceDiscoveryServer();
                    // A missing server counts as not limited random.
                    mIsRandomAddress = server != null && server.isLimitedRandomAddress();
                    config.requestWriteCiasAlCcc(true);
                    break;
                case MSG_FINISH_WRITE_CIAS_AL_CCC:
                    // A limited random address requests connection priority and finishes after the
                    // alert CCC. Other addresses also write the CVSS com-set CCC first.
                    if (mIsRandomAddress) {
                        config.requestConnectionPriority();
                        finishAllSettings();
                        config.notifyOnFinishIfNeeded();
                    } else {
                        config.requestWriteCvssANotComSetNotCcc(true);
                    }
                    break;
                case MSG_FINISH_WRITE_CVSS_A_NOT_COM_SET_NOT_CCC:
                    // This write is the last step for addresses that are not limited random.
                    finishAllSettings();
                    config.notifyOnFinishIfNeeded();
                    break;
                default:
                    break;
            }
        }

        @Override
        protected BleConstants.GattUuid[] getPrimaryServiceUuids() {
            return PRIMARY_SERVICE_UUIDS;
        }
    }

    /**
     * Messaging handler of Casio EQB500.
     *
     */
    private static final class CasioEqb500Handler extends BleConfiguration.ConfigurationHandlerBase {

        /**
         * The same services as EQB-510. The steps after the SBasic read depend on the address
         * type.
         */
        private static final BleConstants.GattUuid[] PRIMARY_SERVICE_UUIDS = {
                BleConstants.GattUuid.CASIO_CURRENT_TIME_SERVICE,
                BleConstants.GattUuid.CASIO_VIRTUAL_SERVER_SERVICE,
        };

        /**
         * Chosen at the BLEF finish. It stays null before then, and the default branch ignores
         * messages while it is null.
         */
        private IHandlerTask mHandlerTask = null;

        public CasioEqb500Handler(final Looper looper, BleConfiguration config) {
            super(looper, config);
        }

        @Override
        protected void onHandleMessage(final int what, final Object obj) {
            final BleConfiguration config = getConfiguration();
            switch (what) {
                case MSG_START_CONFIGURATION:
                    if (isWaitOnFirstWrite()) {
                        SystemClock.sleep(2000);
                    }
                    // Only random addresses read BLEF. Others post the BLEF finish directly so
                    // that a task is still chosen.
                    if (CasioLibUtil.isRandomAddress(getGattClientService())) {
                        config.requestReadCwfsBLEF();
                    } else {
                        sendEmptyMessage(MSG_FINISH_READ_CWFS_BLEF);
                    }
                    break;
                case MSG_FINISH_READ_CWFS_BLEF:
                    InhibitServiceDiscoveryServer server =
                            getConnectWatchClient().getInhibitServiceDiscoveryServer();
                    // A limited random address gets the short task. Everything else gets the
                    // default task with the CVSS CCC writes.
                    if (server != null && server.isLimitedRandomAddress()) {
                        mHandlerTask = new RandomAddressHandlerTask();
                    } else {
                        mHandlerTask = new DefaultHandlerTask();
                    }
                    // SBLE is read only after the task is chosen, so the later messages have a
                    // task to go to.
                    config.requestReadCwfsSBLE();
                    break;
                case MSG_FINISH_READ_CWFS_SBLE:
                    if (obj instanceof byte[]) {
                        byte[] bytes = ((byte[]) obj);
                        config.updateCwfsSBLE(bytes);
                        config.requestWriteCwfsSBLE(bytes);

                    } else {
                        config.requestWriteLlsAlertLevel();
                    }
                    break;
                case MSG_FINISH_WRITE_CWFS_SBLE:
                    config.requestWriteLlsAlertLevel();
                    break;
                case MSG_FINISH_WRITE_LLS_AL:
                    // Both tasks continue from the SBasic read that follows the link-loss alert
                    // level.
                    config.requestReadCwfsSBasic(false);
                    break;
                default:
                    // The remaining messages depend on the address type of the watch.
                    if (mHandlerTask != null) {
                        mHandlerTask.onHandleMessage(what, obj);
                    }
                    break;
            }
        }

        @Override
        protected BleConstants.GattUuid[] getPrimaryServiceUuids() {
            return PRIMARY_SERVICE_UUIDS;
        }

        /**
         * Messaging handler of Casio EQB500 random address.
         *
         */
        private class RandomAddressHandlerTask implements IHandlerTask {

            /**
             * {@inheritDoc}
             */
            @Override
            public void onHandleMessage(final int what, final Object obj) {
                BleConfiguration config = getConfiguration();
                switch (what) {
                    // Random-address run order: SBasic, SBLE CCC, CVSS CVSF, CCTS LTI, CCTS CT,
                    // then completion on the notified setting or an SBLE change.
                    case MSG_FINISH_WRITE_CWFS_SBLE_CCC:
                        config.requestWriteCvssCvsf();
                        break;
                    // Connection priority is requested just before the run finishes.
                    case MSG_FINISH_NOTIFIED_SETTING:
                        config.requestConnectionPriority();
                        finishAllSettings();
                        config.notifyOnFinishIfNeeded();
                        break;
                    // An SBLE change also ends the random-address run, and without the priority
                    // request.
                    case MSG_CHANGED_CWFS_SBLE:
                        finishAllSettings();
                        config.notifyOnFinishIfNeeded();
                        break;
                    case MSG_FINISH_WRITE_CVSS_CVSF:
                        config.requestWriteCctsLti();
                        break;
                    case MSG_FINISH_WRITE_CCTS_LTI:
                        config.requestWriteCctsCt();
                        break;
                    case MSG_FINISH_READ_CWFS_SBASIC:
                        byte[] byteArray = obj instanceof byte[] ? (byte[]) obj : null;
                        // SBasic is written only when checkAndUpdateCwfsSBasic reports a change;
                        // either way the SBLE CCC is enabled next.
                        if (config.checkAndUpdateCwfsSBasic(byteArray)) {
                            config.requestWriteCwfsSBasic(byteArray);
                        } else {
                            config.requestWriteCwfsSBleCcc(true);
                        }
                        break;
                    case MSG_FINISH_WRITE_CWFS_SBASIC:
                        config.requestWriteCwfsSBleCcc(true);
                        break;
                    default:
                        break;
                }
            }
        }

        private class DefaultHandlerTask implements IHandlerTask {

            /**
             * Same two-pass flag as EQB-510: true until MSG_FINISH_NOTIFIED_SETTING_UN_CCTS_CT
             * starts the disabling pass.
             */
            private boolean mWriteEnableCccInConfig = true;

            /**
             * {@inheritDoc}
             */
            @Override
            public void onHandleMessage(final int what, final Object obj) {
                BleConfiguration config = getConfiguration();
                switch (what) {
                    case MSG_FINISH_WRITE_IAS_AL:
                        // A 100 ms pause on the looper thread after the IAS alert write.
                        SystemClock.sleep(100);
                        config.requestWriteCvssANotComSetNotCcc(true);
                        break;
                    // An SBLE change finishes the notified setting, just as the notified-setting
                    // message does.
                    case MSG_CHANGED_CWFS_SBLE:
                        finishWriteNotifiedSetting();
                        config.notifyOnFinishIfNeeded();
                        break;
                    case MSG_FINISH_READ_CWFS_SBASIC:
                        byte[] byteArray = obj instanceof byte[] ? (byte[]) obj : null;
                        // SBasic is written only when changed. The CVSS write-request CCC follows
                        // either way.
                        if (config.checkAndUpdateCwfsSBasic(byteArray)) {
                            config.requestWriteCwfsSBasic(byteArray);
                        } else {
                            config.requestWriteCvssANotWReqNotCcc(true);
                        }
                        break;
                    case MSG_FINISH_WRITE_CWFS_SBASIC:
                        config.requestWriteCvssANotWReqNotCcc(true);
                        break;
                    case MSG_FINISH_NOTIFIED_SETTING:
                        finishWriteNotifiedSetting();
                        config.notifyOnFinishIfNeeded();
                        break;
                    case MSG_FINISH_NOTIFIED_SETTING_UN_CCTS_CT:
                        // Disables the write-request CCC first; its finish then disables the
                        // com-set CCC.
                        mWriteEnableCccInConfig = false;
                        config.requestWriteCvssANotWReqNotCcc(false);
                        break;
                    case MSG_FINISH_WRITE_CWFS_SBLE_CCC:
                        // A 100 ms pause before the IAS alert write.
                        SystemClock.sleep(100);

                        config.requestWriteIasAl();
                        break;
                    case MSG_FINISH_WRITE_CVSS_A_NOT_W_REQ_NOT_CCC:
                        // First pass: the SBLE CCC is enabled. Disabling pass: the com-set CCC is
                        // written false.
                        if (mWriteEnableCccInConfig) {
                            config.requestWriteCwfsSBleCcc(true);
                        } else {
                            config.requestWriteCvssANotComSetNotCcc(false);
                        }
                        break;
                    case MSG_FINISH_WRITE_CVSS_A_NOT_COM_SET_NOT_CCC:
                        // First pass: the write setting finishes and the 60 s timeout is armed if
                        // needed. Disabling pass: the current time is written.
                        if (mWriteEnableCccInConfig) {
                            finishWriteSetting();
                            config.notifyOnFinishIfNeeded();

                            if (!isFinishedNotifiedSetting()) {
                                setNoResponseFailedMessage(TIMEOUT_RESPONSE_TIME);
                            }
                        } else {
                            config.requestWriteCctsCt();
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Messaging handler of Casio STB1000.
     *
     */
    private static final class CasioStb1000Handler extends BleConfiguration.ConfigurationHandlerBase {

        /**
         * STB-1000 requires the full set of nine services, including the watch features service
         * and the standard link-loss and immediate alert services.
         */
        private static final BleConstants.GattUuid[] PRIMARY_SERVICE_UUIDS = {
                BleConstants.GattUuid.CASIO_ALERT_NOTIFICATION_SERVICE,
                BleConstants.GattUuid.CASIO_CURRENT_TIME_SERVICE,
                BleConstants.GattUuid.CASIO_IMMEDIATE_ALERT_SERVICE,
                BleConstants.GattUuid.CASIO_PHONE_ALERT_STATUS_SERVICE,
                BleConstants.GattUuid.CASIO_VIRTUAL_SERVER_SERVICE,
                BleConstants.GattUuid.CASIO_WATCH_FEATURES_SERVICE,
                BleConstants.GattUuid.IMMEDIATE_ALERT_SERVICE,
                BleConstants.GattUuid.LINK_LOSS_SERVICE,
                BleConstants.GattUuid.MORE_ALERT_NOTIFICATION_SERVICE,
        };

        public CasioStb1000Handler(final Looper looper, BleConfiguration config) {
            super(looper, config);
        }

        @Override
        protected void onHandleMessage(final int what, final Object obj) {
            final BleConfiguration config = getConfiguration();
            switch (what) {
                case MSG_START_CONFIGURATION:
                    // No first-write wait for this model. SBLE is read at once.
                    config.requestReadCwfsSBLE();
                    break;
                case MSG_FINISH_WRITE_CPASS_RCP_CCC:
                    config.requestWriteCvssANotWReqNotCcc(true);
                    break;
                // A CDKC change from the watch triggers the DF read, which is how the notified
                // setting finishes.
                case MSG_CHANGED_CWFS_CDKC:
                    config.requestReadCwfsDf();
                    break;
                case MSG_FINISH_WRITE_CVSS_A_NOT_W_REQ_NOT_CCC:
                    // A 100 ms pause on the looper thread before the IAS alert write.
                    SystemClock.sleep(100);
                    config.requestWriteIasAl();
                    break;
                case MSG_FINISH_WRITE_CVSS_A_NOT_COM_SET_NOT_CCC:
                    // Unlike the other handlers, the timeout is armed before
                    // notifyOnFinishIfNeeded is called.
                    finishWriteSetting();
                    // 60000 ms, and only when the notified setting is not finished yet.
                    if (!isFinishedNotifiedSetting()) {
                        setNoResponseFailedMessage(TIMEOUT_RESPONSE_TIME);
                    }
                    config.notifyOnFinishIfNeeded();
                    break;
                case MSG_FINISH_WRITE_CWFS_CDKC:
                    config.requestWriteCwfsCdkcCcc(true);
                    break;
                case MSG_FINISH_WRITE_CWFS_CDKC_CCC:
                    config.requestWriteCiasAlCcc(true);
                    break;
                case MSG_FINISH_READ_CWFS_DF:
                    byte[] byteArray0 = obj instanceof byte[] ? (byte[]) obj : null;
                    // DF is written only when checkAndUpdateCwfsDf reports a change. Otherwise the
                    // notified setting finishes at once.
                    if (config.checkAndUpdateCwfsDf(byteArray0)) {
                        config.requestWriteCwfsDf(byteArray0);
                    } else {
                        finishWriteNotifiedSetting();
                        config.notifyOnFinishIfNeeded();
                    }
                    break;
                case MSG_FINISH_WRITE_CWFS_DF:
                    finishWriteNotifiedSetting();
                    config.notifyOnFinishIfNeeded();
                    break;
                case MSG_FINISH_WRITE_IAS_AL:
                    SystemClock.sleep(100);
                    config.requestWriteCvssANotComSetNotCcc(true);
                    break;
                case MSG_FINISH_READ_CWFS_SBLE:
                    if (obj instanceof byte[]) {
                        byte[] bytes = ((byte[]) obj);
                        config.updateCwfsSBLE(bytes);
                        config.requestWriteCwfsSBLE(bytes);
                    } else {
                        config.requestWriteLlsAlertLevel();
                    }
                    break;
                case MSG_FINISH_WRITE_CWFS_SBLE:
                    config.requestWriteLlsAlertLevel();
                    break;
                case MSG_FINISH_WRITE_LLS_AL:
                    // The preference-stored name is written through CDKC. Its finish enables the
                    // CDKC CCC, then the alert CCC, then the phone alert CCC.
                    config.requestWriteCwfsCdkc(BleConfigurationHandlers.getSettingAppControlName(getGattClientService()));
                    break;
                case MSG_FINISH_WRITE_CIAS_AL_CCC:
                    config.requestWriteCpassRcpCcc(true);
                    break;
                default:
                    break;
            }
        }

        @Override
        protected BleConstants.GattUuid[] getPrimaryServiceUuids() {
            return PRIMARY_SERVICE_UUIDS;
        }
    }

    /**
     * Messaging handler of GshockTypeB.
     *
     */
    private static final class GshockTypeBHandler extends BleConfiguration.ConfigurationHandlerBase {

        /**
         * A 4000 ms pause on the looper thread before the DF read on the second CDKC pass.
         */
        private static final int WAIT_TIME_ON_READ_CWFS_DF = 4000;

        private static final BleConstants.GattUuid[] PRIMARY_SERVICE_UUIDS = {
                BleConstants.GattUuid.CASIO_ALERT_NOTIFICATION_SERVICE,
                BleConstants.GattUuid.CASIO_CURRENT_TIME_SERVICE,
                BleConstants.GattUuid.CASIO_IMMEDIATE_ALERT_SERVICE,
                BleConstants.GattUuid.CASIO_PHONE_ALERT_STATUS_SERVICE,
                BleConstants.GattUuid.CASIO_VIRTUAL_SERVER_SERVICE,
                BleConstants.GattUuid.CASIO_WATCH_FEATURES_SERVICE,
                BleConstants.GattUuid.IMMEDIATE_ALERT_SERVICE,
                BleConstants.GattUuid.LINK_LOSS_SERVICE,
                BleConstants.GattUuid.MORE_ALERT_NOTIFICATION_SERVICE,
        };

        /**
         * Evaluated after the super constructor returns, so getGattClientService can already
         * supply the context. The name is fixed for the handler's life.
         */
        private final String mAppName = BleConfigurationHandlers.getMusicAppControlName(getGattClientService());

        /**
         * True on the first CDKC write, which continues to the IAS alert. False on the second,
         * which continues to the DF read.
         */
        private boolean mFirstWriteCwfsCdkc;

        public GshockTypeBHandler(final Looper looper, BleConfiguration config) {
            super(looper, config);
        }

        @Override
        protected void onHandleMessage(final int what, final Object obj) {
            final BleConfiguration config = getConfiguration();
            switch (what) {
                case MSG_START_CONFIGURATION:
                    if (isWaitOnFirstWrite()) {
                        SystemClock.sleep(2000);
                    }
                    config.requestReadCwfsSBLE();
                    break;
                case MSG_FINISH_WRITE_CWFS_CDKC:
                    // First pass: 100 ms pause, then the IAS alert. Second pass: 4 s pause, then
                    // DF.
                    if (mFirstWriteCwfsCdkc) {
                        SystemClock.sleep(100);

                        config.requestWriteIasAl();
                    } else {
                        SystemClock.sleep(WAIT_TIME_ON_READ_CWFS_DF);

                        config.requestReadCwfsDf();
                    }
                    break;
                case MSG_FINISH_NOTIFIED_SETTING:
                    // The app name is written a second time after the first round has finished.
                    SystemClock.sleep(500);
                    mFirstWriteCwfsCdkc = false;
                    config.requestWriteCwfsCdkc(mAppName);
                    break;
                case MSG_FINISH_WRITE_CVSS_A_NOT_W_REQ_NOT_CCC:
                    // The first CDKC write follows the CVSS write-request CCC.
                    mFirstWriteCwfsCdkc = true;
                    config.requestWriteCwfsCdkc(mAppName);
                    break;
                case MSG_FINISH_WRITE_CVSS_A_NOT_COM_SET_NOT_CCC:
                    // The 60 s timeout is armed if the notified setting has not finished yet. Its
                    // arrival later starts the second CDKC pass.
                    finishWriteSetting();
                    config.notifyOnFinishIfNeeded();

                    if (!isFinishedNotifiedSetting()) {
                        setNoResponseFailedMessage(TIMEOUT_RESPONSE_TIME);
                    }
                    break;
                case MSG_FINISH_READ_CWFS_DF:
                    byte[] byteArray = obj instanceof byte[] ? (byte[]) obj : null;
                    // DF is written only when changed. Either path then finishes the notified
                    // setting.
                    if (config.checkAndUpdateCwfsDf(byteArray)) {
                        config.requestWriteCwfsDf(byteArray);
                    } else {
                        finishWriteNotifiedSetting();
                        config.notifyOnFinishIfNeeded();
                    }
                    break;
                case MSG_FINISH_WRITE_CWFS_DF:
                    finishWriteNotifiedSetting();
                    config.notifyOnFinishIfNeeded();
                    break;
                case MSG_FINISH_WRITE_IAS_AL:
                    SystemClock.sleep(100);

                    config.requestWriteCvssANotComSetNotCcc(true);
                    break;
                case MSG_FINISH_READ_CWFS_SBLE:
                    if (obj instanceof byte[]) {
                        byte[] bytes = ((byte[]) obj);
                        config.updateCwfsSBLE(bytes);
                        config.requestWriteCwfsSBLE(bytes);
                    } else {
                        config.requestWriteLlsAlertLevel();
                    }
                    break;
                case MSG_FINISH_WRITE_CWFS_SBLE:
                    config.requestWriteLlsAlertLevel();
                    break;
                case MSG_FINISH_WRITE_LLS_AL:
                    config.requestWriteCiasAlCcc(true);
                    break;
                case MSG_FINISH_WRITE_CIAS_AL_CCC:
                    config.requestWriteCansAncpCcc(true);
                    break;
                case MSG_FINISH_WRITE_CANS_ANCP_CCC:
                    config.requestWriteCpassRcpCcc(true);
                    break;
                case MSG_FINISH_WRITE_CPASS_RCP_CCC:
                    config.requestWriteCvssANotWReqNotCcc(true);
                    break;
                default:
                    break;
            }
        }

        @Override
        protected BleConstants.GattUuid[] getPrimaryServiceUuids() {
            return PRIMARY_SERVICE_UUIDS;
        }
    }

    /**
     * Handler for G-Shock type A devices.
     */
    @SuppressLint("HandlerLeak")
    private static final class GshockTypeAHandler extends BleConfiguration.ConfigurationHandlerBase {
        /**
         * The default model for a null device type. It needs neither the watch features service
         * nor SBLE.
         */
        private static final BleConstants.GattUuid[] PRIMARY_SERVICE_UUIDS = new BleConstants.GattUuid[] {
            BleConstants.GattUuid.CASIO_ALERT_NOTIFICATION_SERVICE,
            BleConstants.GattUuid.CASIO_CURRENT_TIME_SERVICE,
            BleConstants.GattUuid.CASIO_IMMEDIATE_ALERT_SERVICE,
            BleConstants.GattUuid.CASIO_PHONE_ALERT_STATUS_SERVICE,
            BleConstants.GattUuid.CASIO_VIRTUAL_SERVER_SERVICE,
            BleConstants.GattUuid.IMMEDIATE_ALERT_SERVICE,
            BleConstants.GattUuid.LINK_LOSS_SERVICE,
        };

        public GshockTypeAHandler(Looper looper, BleConfiguration configuration) {
            super(looper, configuration);
        }

        @Override
        protected void onHandleMessage(int msgIndex, Object object) {
            final BleConfiguration configuration = getConfiguration();

            switch (msgIndex) {
            case MSG_START_CONFIGURATION:
                // The sequence starts with the link-loss alert level, with no first-write wait.
                configuration.requestWriteLlsAlertLevel();
                break;
            case MSG_FINISH_WRITE_CPASS_RCP_CCC:
                configuration.requestWriteCvssANotWReqNotCcc(true);
                break;
            case MSG_FINISH_WRITE_CVSS_A_NOT_W_REQ_NOT_CCC:
                configuration.requestWriteCvssANotComSetNotCcc(true);
                break;
            case MSG_FINISH_WRITE_LLS_AL:
                configuration.requestWriteCiasAlCcc(true);
                break;
            case MSG_FINISH_WRITE_CIAS_AL_CCC:
                configuration.requestWriteCansAncpCcc(true);
                break;
            case MSG_FINISH_WRITE_CANS_ANCP_CCC:
                configuration.requestWriteCpassRcpCcc(true);
                break;
            case MSG_FINISH_NOTIFIED_SETTING:
                // Wait briefly before marking the notified setting as finished
                SystemClock.sleep(1500);
                finishWriteNotifiedSetting();
                configuration.notifyOnFinishIfNeeded();
                break;
            case MSG_FINISH_WRITE_CVSS_A_NOT_COM_SET_NOT_CCC:
                // Marks the write setting finished. The 25 s timeout below covers a notified
                // setting that has not arrived yet.
                finishWriteSetting();
                configuration.notifyOnFinishIfNeeded();
                if (!isFinishedNotifiedSetting()) {
                    // TIMEOUT_RESPONSE_TIME_AT_OLD is 25000 ms, shorter than the 60000 ms used by
                    // the other models.
                    setNoResponseFailedMessage(TIMEOUT_RESPONSE_TIME_AT_OLD);
                }
                break;
            default:
                break;
            }
        }

        @Override
        protected BleConstants.GattUuid[] getPrimaryServiceUuids() {
            return PRIMARY_SERVICE_UUIDS;
        }
    }

}
