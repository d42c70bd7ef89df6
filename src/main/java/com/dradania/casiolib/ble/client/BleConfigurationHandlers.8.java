package com.dradania.casiolib.ble.client;

import android.os.Looper;
import android.os.SystemClock;

import com.dradania.casiolib.R;
import com.dradania.casiolib.application.WatchInfo;
import com.dradania.casiolib.ble.common.BleConstants;
import com.dradania.casiolib.util.CasioLibUtil;
import com.dradania.casiolib.util.Log;

/**
 * Configuration sequences for two watch families, each driven as a chain of numbered handler
 * messages. Each response posts the next request.
 */
public class BleConfigurationHandlers {

    /**
     * The Constant TIMEOUT_RESPONSE_TIME.
     */
    private static final long TIMEOUT_RESPONSE_TIME;

    /**
     * The Interface IHandlerTask.
     */
    private interface IHandlerTask {

        /**
         * On handle message.
         *
         * @param what the what
         * @param obj  the obj
         */
        void onHandleMessage(int what, Object obj);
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
        private int mKindsOfConnection = -1;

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
            super(looper, cig);
            // A watch with stored info takes the reconnect path, which checks AI first. An unknown
            // watch takes the new-connection path, which reads the name first. mAppWatchVersion is
            // fixed here for the whole connection.
            if (isRegisteredWatchInfo()) {
                mHandlerTask = new FirstHalfReconnectHandlerTask();
            } else {
                mHandlerTask = new FirstHalfNewConnectHandlerTask();
            }
            mAppWatchVersion = getDstVersion();
        }

        /**
         * All messages are routed to whichever task is current, so one numeric code can mean
         * different steps depending on the phase.
         */
        @Override
        protected void onHandleMessage(int msg, Object obj) {
            mHandlerTask.onHandleMessage(msg, obj);
        }

        /**
         * Start the 2nd half settings.
         */
        private void startSecondHalfTask() {
            // The task is swapped before the request is issued, so the response is handled by the
            // new task. Kind 2 goes to the FindMe flow. Kinds 0 and 1 start by reading SBLE. Any
            // other kind, including the initial -1, skips SBLE and starts at message 6.
            if (mKindsOfConnection == 2) {
                mHandlerTask = new SecondHalfFindMeHandlerTask();
                getConfiguration().requestWriteCiasAlCcc(true);
            } else {
                mHandlerTask = new SecondHalfConnectHandlerTask();
                if (mKindsOfConnection == 0
                        || mKindsOfConnection == 1) {
                    getConfiguration().requestReadCwfsSBLE();
                } else {
                    sendEmptyMessage(6);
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
                    case 2: {
                        if (isWaitOnFirstWrite()) {
                            // A 2 second pause before the first request when isWaitOnFirstWrite()
                            // says so. This blocks the handler's looper thread.
                            SystemClock.sleep(2 * 1000);
                        }
                        cig.requestReadCwfsWn();
                        break;
                    }
                    case 23: {
                        if (!(obj instanceof String)) {
                            sendEmptyMessage(999);
                            return;
                        }
                        // Save the name read in "WN",
                        // and overwrite the name in the WatchInfo later
                        mReadWatchName = (String) obj;
                        cig.requestReadCwfsBLEF();
                        break;
                    }
                    case 18: {
                        if (!(obj instanceof byte[])) {
                            sendEmptyMessage(999);
                            return;
                        }
                        mKindsOfConnection = RemoteCasioWatchFeaturesService.getBLEFKindsOfConnection((byte[]) obj);
                        cig.setWfsBlefKindsOfConnection(mKindsOfConnection);

                        // The multi-connection restriction is checked first, so a rejected kind
                        // fails with MISMATCH_KINDS_OF_CONNECTION before the new-connection kind
                        // rule is applied.
                        if (getConnectingContinueResultForRestrictMultiConnection(mKindsOfConnection) == GattClientService.ConnectingContinueResult.FAILED) {
                            Log.d(Log.Tag.BLUETOOTH, "Current application state is cannot connection. kindsOfConnection=" + mKindsOfConnection);
                            setFailureCause(BleConfiguration.FailureCause.MISMATCH_KINDS_OF_CONNECTION);
                            sendEmptyMessage(999);

                            break;
                        }

                        // A new connection is only accepted for kinds of connection 0 or 1
                        if (mKindsOfConnection != 0 && mKindsOfConnection != 1) {
                            Log.d(Log.Tag.BLUETOOTH, "New connection, bat kinds-of-connection is not connection.");
                            setFailureCause(BleConfiguration.FailureCause.MISMATCH_KINDS_OF_CONNECTION);
                            sendEmptyMessage(999);
                            break;
                        }

                        // Writing AI marks this phone's app on the watch. A reconnect later reads
                        // AI back in message 25.
                        mIsNeedResetGoogleAnalyticsData = true;
                        cig.requestWriteCwfsAi();
                        break;
                    }
                    case 26: {
                        final WatchInfo wi = cig.getWatchInfo();

                        // Overwrite the WatchInfo with the name read from "WN".
                        if (mReadWatchName != null) {
                            wi.setName(mReadWatchName);
                        }
                        // Watch info is not persisted for part-time-link, always-connect devices,
                        // but the name is still set on the in-memory object.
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
                    case 2: {
                        if (isWaitOnFirstWrite()) {
                            SystemClock.sleep(2 * 1000);
                        }
                        cig.requestReadCwfsAi();
                        break;
                    }
                    case 24: {
                        startSecondHalfTask();
                        break;
                    }
                    case 25: {
                        if (!(obj instanceof Boolean)) {
                            sendEmptyMessage(999);
                            return;
                        }
                        // A false AI result fails the connection with MISMATCH_AI. If the app is
                        // also not installed, analytics are disabled for this connection and any
                        // stored WatchInfo is removed.
                        boolean ret = (boolean) obj;
                        if (ret) {
                            cig.requestReadCwfsBLEF();
                        } else {
                            if (!cig.checkCasioWatchAppInstall()) {
                                getGattClientService().getAnalyticsServer().setDisableAnalyticsOnCurrentConnection(getConnectWatchClient().getDevice());
                                // If the WatchInfo is stored, it is deleted.
                                cig.deleteWatchInfo();
                            }
                            Log.d(Log.Tag.BLUETOOTH, "onHandleMessage configuration.checkCasioWatchAppInstall()=" + cig.checkCasioWatchAppInstall());
                            setFailureCause(BleConfiguration.FailureCause.MISMATCH_AI);
                            sendEmptyMessage(999);
                        }
                        break;
                    }
                    case 18: {
                        if (!(obj instanceof byte[])) {
                            sendEmptyMessage(999);
                            return;
                        }
                        mKindsOfConnection = RemoteCasioWatchFeaturesService.getBLEFKindsOfConnection((byte[]) obj);
                        cig.setWfsBlefKindsOfConnection(mKindsOfConnection);

                        if (getConnectingContinueResultForRestrictMultiConnection(mKindsOfConnection) == GattClientService.ConnectingContinueResult.FAILED) {
                            Log.d(Log.Tag.BLUETOOTH, "Current application state is cannot connection. kindsOfConnection=" + mKindsOfConnection);
                            setFailureCause(BleConfiguration.FailureCause.MISMATCH_KINDS_OF_CONNECTION);
                            sendEmptyMessage(999);
                            break;
                        }

                        // On reconnect the stored name is written to the watch, the reverse of the
                        // new-connection path, which reads it.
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

            @Override
            public void onHandleMessage(int msg, Object obj) {
                final BleConfiguration cig = getConfiguration();
                switch (msg) {
                    case 5: {
                        if (!(obj instanceof byte[])) {
                            sendEmptyMessage(999);
                            return;
                        }
                        // The SBLE bytes are applied locally and then written back to the watch
                        // unchanged.
                        byte[] readed = (byte[]) obj;
                        cig.updateCwfsSBLE(readed);
                        cig.requestWriteCwfsSBLE(readed);
                        break;
                    }
                    case 6: {
                        sendEmptyMessage(107);
                        break;
                    }
                    case 36: {
                        // Kinds 3 and 4 write the current time without waiting for a write
                        // response.
                        if (mKindsOfConnection == 3 ||
                                mKindsOfConnection == 4) {
                            cig.requestWriteCctsCtNoWaitResponse();
                        } else {
                            cig.requestWriteCctsCt();
                        }
                        break;
                    }
                    // Only the branch that sends no analytics data reads the version information
                    // here. Kinds 0, 1 and 3 and reset connections request an analytics transfer
                    // instead.
                    case 107: {
                        if (mIsNeedResetGoogleAnalyticsData) {
                            cig.requestTransGoogleAnalyticsData(ConvoyDataReceiveServer.TimeOutType.END, true);
                        } else if (mKindsOfConnection == 0 ||
                                mKindsOfConnection == 1) {
                            cig.requestTransGoogleAnalyticsData(ConvoyDataReceiveServer.TimeOutType.ABORT, true);
                        } else if (mKindsOfConnection == 3) {
                            cig.requestTransGoogleAnalyticsData(ConvoyDataReceiveServer.TimeOutType.ABORT, false);
                        } else {
                            cig.requestReadCwfsVersionInformation();
                        }
                        break;
                    }
                    case 101: {
                        mIsUpdatedDstVersion = true;
                        cig.requestWriteCwfsVersionInformation(mAppWatchVersion);
                        break;
                    }
                    case 102: {
                        cig.requestReadCwfsVersionInformation();
                        break;
                    }
                    case 37: {
                        if (!(obj instanceof byte[])) {
                            sendEmptyMessage(999);
                            return;
                        }

                        int remoteDstVersion = RemoteCasioWatchFeaturesService.VersionInformation.DST_VERSION.getVersion((byte[]) obj);

                        // Matching DST versions skip the DST data write and go straight to the
                        // watch DST state.
                        if (remoteDstVersion == mAppWatchVersion) {
                            cig.requestReadCwfsDstWatchState();
                        } else {
                            cig.requestWriteDstData(false);
                        }
                        break;
                    }
                    case 34: {
                        // The state values are built even when the read gave no bytes, with null
                        // passed for the read array.
                        byte[] readArray = null;
                        if (obj instanceof byte[]) {
                            readArray = (byte[]) obj;
                        }
                        cig.requestWriteCwfsDstWatchStateValues(DstWatchStateValuesCreator.getDstWatchStateValues(getGattClientService(), getConnectWatchClient(), readArray));
                        break;
                    }
                    case 38: {
                        // The update notification goes out only if 101 wrote a new version in this
                        // connection. The DST state is then read again.
                        if (mIsUpdatedDstVersion) {
                            sendDstRuleUpdatedNotification(getGattClientService(), mAppWatchVersion);
                        }
                        cig.requestReadCwfsDstWatchState();
                        break;
                    }
                    case 200: {
                        // Kinds 3 and 4 end as success-and-disconnect without the 1 second pause
                        // the other kinds get. Only kind 3 records an auto-connect history entry.
                        if (mKindsOfConnection != 3 &&
                                mKindsOfConnection != 4) {
                            SystemClock.sleep(1000);
                        } else {
                            setFailureCause(BleConfiguration.FailureCause.SUCCESS_AND_DISCONNECT);
                        }
                        if (mKindsOfConnection == 3) {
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
                    case 207: {
                        // The pending failure message 999 is cleared first, so it cannot override
                        // the FindMe success once finishAllSettings has run.
                        removeMessages(999);
                        setFailureCause(BleConfiguration.FailureCause.SUCCESS_FINDME);
                        finishAllSettings();
                        cig.notifyOnFinishIfNeeded();
                        break;
                    }
                    case 8: {
                        removeMessages(999);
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
            super(looper, cig);
            mAppWatchVersion = getDstVersion();
        }

        @Override
        protected void onHandleMessage(final int msg, final Object obj) {
            final BleConfiguration cig = getConfiguration();
            switch (msg) {
                case 4: {
                    // A 100 ms pause is taken before the CCC write. It blocks the looper thread.
                    SystemClock.sleep(100);
                    cig.requestWriteCvssANotComSetNotCcc(true);
                    break;
                }
                case 6: {
                    cig.requestWriteLlsAlertLevel();
                    break;
                }
                case 2: {
                    if (isWaitOnFirstWrite()) {
                        SystemClock.sleep(2 * 1000);
                    }
                    cig.requestReadCwfsSBLE();
                    break;
                }
                case 5: {
                    byte[] sble = null;
                    if (obj instanceof byte[]) {
                        sble = (byte[]) obj;
                    }
                    // If the SBLE read gives no bytes, its write-back is skipped and the flow goes
                    // straight to the alert-level write, the same step message 6 leads to.
                    if (sble != null) {
                        cig.updateCwfsSBLE(sble);
                        cig.requestWriteCwfsSBLE(sble);
                    } else {
                        cig.requestWriteLlsAlertLevel();
                    }
                    break;
                }
                case 13: {
                    // mWriteEnableCccInConfig is true until message 201 clears it. While it is
                    // true, 13 reads SALM and 14 finishes the write phase. After it is cleared, 13
                    // and 14 instead step through disabling the notify CCCs and then write the
                    // current time.
                    if (mWriteEnableCccInConfig) {
                        cig.requestReadCwfsSALM();
                    } else {
                        cig.requestWriteCvssANotComSetNotCcc(false);
                    }
                    break;
                }
                case 14: {
                    if (mWriteEnableCccInConfig) {
                        finishWriteSetting();
                        cig.notifyOnFinishIfNeeded();
                        if (!isFinishedNotifiedSetting()) {
                            // If the notified settings have not finished yet, this starts the
                            // timer that fails the connection after TIMEOUT_RESPONSE_TIME with no
                            // response.
                            setNoResponseFailedMessage(TIMEOUT_RESPONSE_TIME);
                        }
                    } else {
                        cig.requestWriteCctsCt();
                    }
                    break;
                }
                case 15: {
                    cig.requestReadCwfsDstWatchState();
                    break;
                }
                case 36: {
                    SystemClock.sleep(100);
                    cig.requestWriteIasAl();
                    break;
                }
                case 7: {
                    cig.requestWriteCiasAlCcc(true);
                    break;
                }
                case 8: {
                    cig.requestWriteCvssANotWReqNotCcc(true);
                    break;
                }
                case 202: {
                    cig.requestReadCwfsVersionInformation();
                    break;
                }
                case 37: {
                    byte[] versions = null;
                    if (obj instanceof byte[]) {
                        versions = (byte[]) obj;
                    }
                    if (versions == null) {
                        sendEmptyMessage(999);
                        return;
                    }
                    final int dstVersion = RemoteCasioWatchFeaturesService.VersionInformation.DST_VERSION.getVersion(versions);
                    // If the versions match, the same version is written back and no DST data is
                    // sent.
                    if (dstVersion == mAppWatchVersion) {
                        cig.requestWriteCwfsVersionInformation(dstVersion);
                    } else {
                        // When the versions differ during pairing and updating on pairing is not
                        // enabled, the watch's own version is written back unchanged and the DST
                        // data is not sent. A reconnect prompt is armed for message 200 instead.
                        if (isPairingConnect() && !CasioLibUtil.isEnableUpdateDstOnPairing(getGattClientService())) {
                            mSendReconnectToUpdateDstRuleNotification = true;
                            cig.requestWriteCwfsVersionInformation(dstVersion);
                        } else {
                            cig.requestSendDstData(true);
                        }
                    }
                    break;
                }
                case 100: {
                    // The flag makes message 38 send the DST rule update notification with
                    // mAppWatchVersion.
                    mIsUpdatedDstVersion = true;
                    cig.requestWriteCwfsVersionInformation(mAppWatchVersion);
                    break;
                }
                case 38: {
                    if (mIsUpdatedDstVersion) {
                        sendDstRuleUpdatedNotification(getGattClientService(), mAppWatchVersion);
                    }
                    break;
                }
                case 200: {
                    finishWriteNotifiedSetting();
                    // The reconnect prompt is shown only when the finish notification actually
                    // went out, not just because the flag is set.
                    if(cig.notifyOnFinishIfNeeded() && mSendReconnectToUpdateDstRuleNotification){
                        setConnectedMessage(getGattClientService().getString(R.string.lib_please_reconnect_the_watch_to_update));
                    }
                    break;
                }
                case 34: {
                    byte[] readArray = null;
                    if (obj instanceof byte[]) {
                        readArray = (byte[]) obj;
                    }
                    cig.requestWriteCwfsDstWatchStateValues(DstWatchStateValuesCreator.getDstWatchStateValuesOn5427(getGattClientService(), getConnectWatchClient(), readArray));
                    break;
                }
                case 201: {
                    mWriteEnableCccInConfig = false;
                    cig.requestWriteCvssANotWReqNotCcc(false);
                    break;
                }
                case 207: {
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
}
