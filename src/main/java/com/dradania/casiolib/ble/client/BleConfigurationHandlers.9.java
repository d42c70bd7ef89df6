package com.dradania.casiolib.ble.client;
import android.os.Looper;
import android.os.SystemClock;

import com.dradania.casiolib.R;
import com.dradania.casiolib.ble.common.BleConstants;
import com.dradania.casiolib.util.CasioLibUtil;

/**
 * Holds one message handler per watch model. Each handler moves its configuration chain forward by
 * answering a message code with the next GATT read or write, or by finishing the settings.
 */
public class BleConfigurationHandlers {

    /** Time to wait for the watch's response after the settings were written. */
    private static final long TIMEOUT_RESPONSE_TIME;

    /**
     * An interface of a mixture task used in multiple message handler.
     *
     */
    private interface IHandlerTask {
        /**
         * Processes handling.
         * @param what  The message type.
         * @param obj   An extra object.
         */
        void onHandleMessage(final int what, final Object obj);
    }

    /**
     * Messaging handler of Casio EQB-510.
     *
     */
    private static final class CasioEqb510Handler extends BleConfiguration.ConfigurationHandlerBase {

        /**
         * Returned as is by getPrimaryServiceUuids(), so changing the returned array changes it
         * for every instance of this handler.
         */
        private static final BleConstants.GattUuid[] PRIMARY_SERVICE_UUIDS = {
                BleConstants.GattUuid.CASIO_CURRENT_TIME_SERVICE,
                BleConstants.GattUuid.CASIO_VIRTUAL_SERVER_SERVICE,
        };

        private boolean mIsUpdatedDstVersion = false;

        /**
         * Chooses between the enabling and disabling paths in messages 13 and 14. Message 201 sets
         * it false and nothing in this handler sets it back.
         */
        private boolean mWriteEnableCccInConfig = true;

        /**
         * Read once when the handler is created; message 37 compares the watch's DST version
         * against it.
         */
        private final int mAppWatchVersion = BleConfigurationHandlers.getDstVersion();

        private boolean mSendReconnectToUpdateDstRuleNotification = false;

        public CasioEqb510Handler(final Looper looper, final BleConfiguration config) {
            super(looper, config);
        }

        @Override
        protected void onHandleMessage(final int what, final Object obj) {
            final BleConfiguration config = getConfiguration();
            switch (what) {
                case 2:
                    if (isWaitOnFirstWrite()) {
                        // Blocks the looper thread for 2 s when isWaitOnFirstWrite() is true, so
                        // every queued message for this handler is delayed by the same amount.
                        SystemClock.sleep(2000);
                    }
                    config.requestReadCwfsSBLE();
                    break;
                case 34:
                    // A non-byte payload is passed on as null.
                    byte[] byteArray2 = obj instanceof byte[] ? (byte[]) obj : null;
                    config.requestWriteCwfsDstWatchStateValues(
                            DstWatchStateValuesCreator.getDstWatchStateValues(
                                    getGattClientService(), getConnectWatchClient(), byteArray2));
                    break;
                case 100:
                    mIsUpdatedDstVersion = true;
                    config.requestWriteCwfsVersionInformation(mAppWatchVersion);
                    break;
                case 4:
                    // A 100 ms pause on the looper thread before enabling the CVSS CCC. Other
                    // messages for this handler wait during it.
                    SystemClock.sleep(100);
                    config.requestWriteCvssANotComSetNotCcc(true);
                    break;
                case 5:
                    // A byte payload is cached and written back to the watch. Any other payload
                    // skips straight to the LLS alert level write.
                    if (obj instanceof byte[]) {
                        byte[] bytes = ((byte[]) obj);
                        config.updateCwfsSBLE(bytes);
                        config.requestWriteCwfsSBLE(bytes);

                    } else {
                        config.requestWriteLlsAlertLevel();
                    }
                    break;
                case 6:
                    config.requestWriteLlsAlertLevel();
                    break;
                case 7:
                    config.requestWriteCvssANotWReqNotCcc(true);
                    break;
                case 13:
                    if (mWriteEnableCccInConfig) {
                        config.requestReadCwfsDstWatchState();
                    } else {
                        config.requestWriteCvssANotComSetNotCcc(false);
                    }
                    break;
                case 14:
                    if (mWriteEnableCccInConfig) {
                        // The write setting is finished and reported first. The response timeout
                        // is armed only if the notified setting has not finished yet.
                        finishWriteSetting();
                        config.notifyOnFinishIfNeeded();

                        if (!isFinishedNotifiedSetting()) {
                            setNoResponseFailedMessage(TIMEOUT_RESPONSE_TIME);
                        }
                    } else {
                        config.requestWriteCctsCt();
                    }
                    break;
                case 36:
                    SystemClock.sleep(100);
                    config.requestWriteIasAl();
                    break;
                case 37:
                    byte[] byteArray = obj instanceof byte[] ? (byte[]) obj : null;
                    // A missing or non-byte payload ends the version check and posts 999 to this
                    // handler, and no version is written.
                    if (byteArray == null) {
                        sendEmptyMessage(999);
                        return;
                    }
                    int version = RemoteCasioWatchFeaturesService.VersionInformation.DST_VERSION.getVersion(byteArray);
                    // Matching versions write the same value back. A pairing connection with
                    // on-pairing DST updates disabled writes back the watch's own version and
                    // flags a reconnect prompt. Otherwise DST data is sent; only message 100
                    // writes mAppWatchVersion and marks the version as updated.
                    if (version == mAppWatchVersion) {
                        config.requestWriteCwfsVersionInformation(version);
                    } else if (isPairingConnect()
                            && !CasioLibUtil.isEnableUpdateDstOnPairing(getGattClientService())) {
                        // The DST rule is not updated on pairing; ask the user to reconnect later.
                        mSendReconnectToUpdateDstRuleNotification = true;
                        config.requestWriteCwfsVersionInformation(version);
                    } else {
                        config.requestSendDstData(false);
                    }
                    break;
                case 38:
                    // The DST-rule notification is sent only after message 100 was handled by this
                    // handler, and it carries the app's version, not the watch's.
                    if (mIsUpdatedDstVersion) {
                        BleConfigurationHandlers.sendDstRuleUpdatedNotification(getGattClientService(), mAppWatchVersion);
                    }
                    break;
                case 200:
                    finishWriteNotifiedSetting();
                    // notifyOnFinishIfNeeded() always runs. The reconnect prompt is set only when
                    // it returns true and message 37 took the pairing branch.
                    if (config.notifyOnFinishIfNeeded() && mSendReconnectToUpdateDstRuleNotification) {
                        final String message = getGattClientService()
                                .getString(R.string.lib_please_reconnect_the_watch_to_update);
                        setConnectedMessage(message);
                    }
                    break;
                case 201:
                    mWriteEnableCccInConfig = false;
                    config.requestWriteCvssANotWReqNotCcc(false);
                    break;
                case 202:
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

        private static final BleConstants.GattUuid[] PRIMARY_SERVICE_UUIDS = {
                BleConstants.GattUuid.CASIO_IMMEDIATE_ALERT_SERVICE,
        };

        private boolean mIsRandomAddress = false;

        public CasioEqb500FindMeHandler(final Looper looper, BleConfiguration config) {
            super(looper, config);
        }

        @Override
        protected void onHandleMessage(final int what, final Object obj) {
            final BleConfiguration config = getConfiguration();
            switch (what) {
                case 2:
                    if (isWaitOnFirstWrite()) {
                        SystemClock.sleep(2000);
                    }
                    // Only a random-address device reads BLEF first. Otherwise the chain goes
                    // straight to message 18 on this handler.
                    if (CasioLibUtil.isRandomAddress(getGattClientService())) {
                        config.requestReadCwfsBLEF();
                    } else {
                        sendEmptyMessage(18);
                    }
                    break;
                case 18:
                    InhibitServiceDiscoveryServer server =
                            getConnectWatchClient().getInhibitServiceDiscoveryServer();
                    // A null discovery server counts as a non-random address. The result is kept
                    // for message 8.
                    mIsRandomAddress = server != null && server.isLimitedRandomAddress();
                    config.requestWriteCiasAlCcc(true);
                    break;
                case 8:
                    // With a limited random address the chain ends here: connection priority is
                    // requested and all settings finish without the CVSS CCC write.
                    if (mIsRandomAddress) {
                        config.requestConnectionPriority();
                        finishAllSettings();
                        config.notifyOnFinishIfNeeded();
                    } else {
                        config.requestWriteCvssANotComSetNotCcc(true);
                    }
                    break;
                case 14:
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

        private static final BleConstants.GattUuid[] PRIMARY_SERVICE_UUIDS = {
                BleConstants.GattUuid.CASIO_CURRENT_TIME_SERVICE,
                BleConstants.GattUuid.CASIO_VIRTUAL_SERVER_SERVICE,
        };

        /**
         * Null until message 18 picks the task, so messages reaching the default branch before
         * that are dropped.
         */
        private IHandlerTask mHandlerTask = null;

        public CasioEqb500Handler(final Looper looper, BleConfiguration config) {
            super(looper, config);
        }

        @Override
        protected void onHandleMessage(final int what, final Object obj) {
            final BleConfiguration config = getConfiguration();
            switch (what) {
                case 2:
                    if (isWaitOnFirstWrite()) {
                        SystemClock.sleep(2000);
                    }
                    if (CasioLibUtil.isRandomAddress(getGattClientService())) {
                        config.requestReadCwfsBLEF();
                    } else {
                        sendEmptyMessage(18);
                    }
                    break;
                case 18:
                    InhibitServiceDiscoveryServer server =
                            getConnectWatchClient().getInhibitServiceDiscoveryServer();
                    if (server != null && server.isLimitedRandomAddress()) {
                        // A new task is created each time message 18 arrives, so a
                        // DefaultHandlerTask's CCC flag starts at true again.
                        mHandlerTask = new RandomAddressHandlerTask();
                    } else {
                        mHandlerTask = new DefaultHandlerTask();
                    }
                    config.requestReadCwfsSBLE();
                    break;
                case 5:
                    if (obj instanceof byte[]) {
                        byte[] bytes = ((byte[]) obj);
                        config.updateCwfsSBLE(bytes);
                        config.requestWriteCwfsSBLE(bytes);

                    } else {
                        config.requestWriteLlsAlertLevel();
                    }
                    break;
                case 6:
                    config.requestWriteLlsAlertLevel();
                    break;
                case 7:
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
                    case 12:
                        config.requestWriteCvssCvsf();
                        break;
                    case 200:
                        // For a limited random address, message 200 ends all settings and requests
                        // connection priority first.
                        config.requestConnectionPriority();
                        finishAllSettings();
                        config.notifyOnFinishIfNeeded();
                        break;
                    case 206:
                        finishAllSettings();
                        config.notifyOnFinishIfNeeded();
                        break;
                    case 16:
                        config.requestWriteCctsLti();
                        break;
                    case 17:
                        config.requestWriteCctsCt();
                        break;
                    case 32:
                        byte[] byteArray = obj instanceof byte[] ? (byte[]) obj : null;
                        // A false result skips the S Basic write and goes straight to enabling the
                        // S BLE CCC. A non-byte payload is passed on as null.
                        if (config.checkAndUpdateCwfsSBasic(byteArray)) {
                            config.requestWriteCwfsSBasic(byteArray);
                        } else {
                            config.requestWriteCwfsSBleCcc(true);
                        }
                        break;
                    case 33:
                        config.requestWriteCwfsSBleCcc(true);
                        break;
                    default:
                        break;
                }
            }
        }

        private class DefaultHandlerTask implements IHandlerTask {

            /**
             * Separate from the outer handlers' flags. Only this task's messages 13 and 14 read
             * it, and only 201 clears it.
             */
            private boolean mWriteEnableCccInConfig = true;

            /**
             * {@inheritDoc}
             */
            @Override
            public void onHandleMessage(final int what, final Object obj) {
                BleConfiguration config = getConfiguration();
                switch (what) {
                    case 4:
                        SystemClock.sleep(100);
                        config.requestWriteCvssANotComSetNotCcc(true);
                        break;
                    case 206:
                        finishWriteNotifiedSetting();
                        config.notifyOnFinishIfNeeded();
                        break;
                    case 32:
                        byte[] byteArray = obj instanceof byte[] ? (byte[]) obj : null;
                        // Same check as in the random-address task, but a false result continues
                        // with the CVSS A Not W Req CCC instead.
                        if (config.checkAndUpdateCwfsSBasic(byteArray)) {
                            config.requestWriteCwfsSBasic(byteArray);
                        } else {
                            config.requestWriteCvssANotWReqNotCcc(true);
                        }
                        break;
                    case 33:
                        config.requestWriteCvssANotWReqNotCcc(true);
                        break;
                    case 200:
                        finishWriteNotifiedSetting();
                        config.notifyOnFinishIfNeeded();
                        break;
                    case 201:
                        mWriteEnableCccInConfig = false;
                        config.requestWriteCvssANotWReqNotCcc(false);
                        break;
                    case 12:
                        SystemClock.sleep(100);

                        config.requestWriteIasAl();
                        break;
                    case 13:
                        if (mWriteEnableCccInConfig) {
                            config.requestWriteCwfsSBleCcc(true);
                        } else {
                            config.requestWriteCvssANotComSetNotCcc(false);
                        }
                        break;
                    case 14:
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
                case 2:
                    config.requestReadCwfsSBLE();
                    break;
                case 10:
                    config.requestWriteCvssANotWReqNotCcc(true);
                    break;
                case 205:
                    config.requestReadCwfsDf();
                    break;
                case 13:
                    SystemClock.sleep(100);
                    config.requestWriteIasAl();
                    break;
                case 14:
                    finishWriteSetting();
                    // Here the response timeout is armed before notifyOnFinishIfNeeded() runs.
                    if (!isFinishedNotifiedSetting()) {
                        setNoResponseFailedMessage(TIMEOUT_RESPONSE_TIME);
                    }
                    config.notifyOnFinishIfNeeded();
                    break;
                case 21:
                    config.requestWriteCwfsCdkcCcc(true);
                    break;
                case 22:
                    config.requestWriteCiasAlCcc(true);
                    break;
                case 30:
                    byte[] byteArray0 = obj instanceof byte[] ? (byte[]) obj : null;
                    // If the DF value needs no write, the notified setting finishes here without a
                    // DF write.
                    if (config.checkAndUpdateCwfsDf(byteArray0)) {
                        config.requestWriteCwfsDf(byteArray0);
                    } else {
                        finishWriteNotifiedSetting();
                        config.notifyOnFinishIfNeeded();
                    }
                    break;
                case 31:
                    finishWriteNotifiedSetting();
                    config.notifyOnFinishIfNeeded();
                    break;
                case 4:
                    SystemClock.sleep(100);
                    config.requestWriteCvssANotComSetNotCcc(true);
                    break;
                case 5:
                    if (obj instanceof byte[]) {
                        byte[] bytes = ((byte[]) obj);
                        config.updateCwfsSBLE(bytes);
                        config.requestWriteCwfsSBLE(bytes);
                    } else {
                        config.requestWriteLlsAlertLevel();
                    }
                    break;
                case 6:
                    config.requestWriteLlsAlertLevel();
                    break;
                case 7:
                    // This model writes the setting-app control name, while GshockTypeBHandler
                    // writes the music-app name.
                    config.requestWriteCwfsCdkc(BleConfigurationHandlers.getSettingAppControlName(getGattClientService()));
                    break;
                case 8:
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
         * Milliseconds to wait before reading CWFS DF in the second app-name round.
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
         * Field initializers run after the super constructor returns, so this call relies on the
         * base class being set up already. The name is read once per handler and reused for both
         * writes of the app name.
         */
        private final String mAppName = BleConfigurationHandlers.getMusicAppControlName(getGattClientService());

        /**
         * False until message 13 is handled. Message 21 takes the DF read branch whenever this is
         * false, including when 21 arrives before 13 was ever handled.
         */
        private boolean mFirstWriteCwfsCdkc;

        public GshockTypeBHandler(final Looper looper, BleConfiguration config) {
            super(looper, config);
        }

        @Override
        protected void onHandleMessage(final int what, final Object obj) {
            final BleConfiguration config = getConfiguration();
            switch (what) {
                case 2:
                    if (isWaitOnFirstWrite()) {
                        SystemClock.sleep(2000);
                    }
                    config.requestReadCwfsSBLE();
                    break;
                case 21:
                    if (mFirstWriteCwfsCdkc) {
                        SystemClock.sleep(100);

                        config.requestWriteIasAl();
                    } else {
                        // Blocks this handler's looper thread for 4000 ms, so every other message
                        // for this handler waits in the queue meanwhile.
                        SystemClock.sleep(WAIT_TIME_ON_READ_CWFS_DF);

                        config.requestReadCwfsDf();
                    }
                    break;
                case 200:
                    // The app name is written a second time after the first round has finished.
                    SystemClock.sleep(500);
                    // Cleared before the write so that the message 21 following this write reads
                    // DF instead of writing IAS AL again.
                    mFirstWriteCwfsCdkc = false;
                    config.requestWriteCwfsCdkc(mAppName);
                    break;
                case 13:
                    // Set before the write so that the following message 21 takes the IAS AL
                    // branch.
                    mFirstWriteCwfsCdkc = true;
                    config.requestWriteCwfsCdkc(mAppName);
                    break;
                case 14:
                    finishWriteSetting();
                    config.notifyOnFinishIfNeeded();

                    if (!isFinishedNotifiedSetting()) {
                        setNoResponseFailedMessage(TIMEOUT_RESPONSE_TIME);
                    }
                    break;
                case 30:
                    byte[] byteArray = obj instanceof byte[] ? (byte[]) obj : null;
                    if (config.checkAndUpdateCwfsDf(byteArray)) {
                        config.requestWriteCwfsDf(byteArray);
                    } else {
                        finishWriteNotifiedSetting();
                        config.notifyOnFinishIfNeeded();
                    }
                    break;
                case 31:
                    finishWriteNotifiedSetting();
                    config.notifyOnFinishIfNeeded();
                    break;
                case 4:
                    SystemClock.sleep(100);

                    config.requestWriteCvssANotComSetNotCcc(true);
                    break;
                case 5:
                    if (obj instanceof byte[]) {
                        byte[] bytes = ((byte[]) obj);
                        config.updateCwfsSBLE(bytes);
                        config.requestWriteCwfsSBLE(bytes);
                    } else {
                        config.requestWriteLlsAlertLevel();
                    }
                    break;
                case 6:
                    config.requestWriteLlsAlertLevel();
                    break;
                case 7:
                    config.requestWriteCiasAlCcc(true);
                    break;
                case 8:
                    config.requestWriteCansAncpCcc(true);
                    break;
                case 9:
                    config.requestWriteCpassRcpCcc(true);
                    break;
                case 10:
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
}
