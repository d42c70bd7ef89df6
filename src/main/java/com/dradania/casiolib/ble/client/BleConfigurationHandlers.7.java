package com.dradania.casiolib.ble.client;
import android.os.Looper;
import android.os.SystemClock;
import com.dradania.casiolib.application.WatchInfo;
import com.dradania.casiolib.ble.common.BleConstants;
import com.dradania.casiolib.location.LocationAndHeightServer;
import com.dradania.casiolib.util.Log;

/**
 * Per-model handlers that run the configuration sequence as message-driven states, where each
 * state is an IHandlerTask.
 */
public class BleConfigurationHandlers {

    /**
     * One state of the sequence. The base handler forwards every message to the current task, so
     * replacing the task changes which messages are acted on.
     */
    private interface IHandlerTask {
        void onHandleMessage(int msg, Object obj);
    }

    /**
     * Base handler for models that use the watch features service.
     */
    private abstract static class UseAllFeaturesModelHandlerBase extends BleConfiguration.ConfigurationHandlerBase {
        private final static BleConstants.GattUuid[] PRIMARY_SERVICE_UUIDS = {BleConstants.GattUuid.CASIO_WATCH_FEATURES_SERVICE,};

        // fields -------------------------------------------------------------------------
        protected int mKindsOfConnection = -1;
        protected boolean mIsNeedResetGoogleAnalyticsData = false;
        protected boolean mIsNeedDisconnectOnWriteCurrentTime = false;
        /**
         * Stays false until the on-air write reports true, and nothing here resets it. Once it is
         * set, later reads of kinds of connection go straight to the name write on the reconnect
         * path.
         */
        protected volatile boolean mUpdateReturnWatchSetting = false;

        /**
         * Runs directly on message 2 and again 3 s after each message 27, so it can repeat until
         * waiting is no longer needed. The isClosed check stops a delayed run from issuing
         * requests after close.
         */
        private Runnable mCheckWaitForConnectionTask = new Runnable() {
            @Override
            public void run() {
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
         * Chosen in the constructor and replaced in startSecondHalfTask, which moves the sequence
         * from the first half to the second half.
         */
        private volatile IHandlerTask mHandlerTask;

        // constructor --------------------------------------------------------------------
        public UseAllFeaturesModelHandlerBase(Looper looper, BleConfiguration configuration) {
            super(looper, configuration);
            // A registered watch takes the reconnect path, and any other watch the new-connect
            // path. This choice is fixed for the life of the handler.
            if (isRegisteredWatchInfo()) {
                mHandlerTask = new FirstHalfReconnectHandlerTask();
            } else {
                mHandlerTask = new FirstHalfNewConnectHandlerTask();
            }
        }

        /**
         * Final so that subclasses cannot bypass dispatch to the current task.
         */
        @Override
        protected final void onHandleMessage(int msg, Object obj) {
            mHandlerTask.onHandleMessage(msg, obj);
        }

        /**
         * Write the on-air watch settings for the kinds of connection, then continue.
         */
        protected void onReadKindsOfConnection() {
            BleConfiguration configuration = getConfiguration();
            // The callback stores the result before calling nextReadKindsOfConnection, which reads
            // it.
            configuration.requestWriteWatchSettingOnAirData(mKindsOfConnection, new BleConfigurationAirDataSequence.ISequenceCallback() {
                @Override
                public void onFinish(boolean updateReturnWatchSetting) {
                    mUpdateReturnWatchSetting = updateReturnWatchSetting;
                    nextReadKindsOfConnection();
                }
            });
        }

        protected final void nextReadKindsOfConnection() {
            BleConfiguration configuration = getConfiguration();
            // When true, BLEF is read again, so message 18 arrives a second time and then, with
            // the flag set, writes the name without repeating the on-air write.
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
            // Kind 2 ends the sequence here without switching task. Queued 999 messages are
            // removed first so none is handled after finishing.
            if (mKindsOfConnection == 2) {
                removeMessages(999);
                setFailureCause(BleConfiguration.FailureCause.SUCCESS_FINDME);
                finishAllSettings();
                getConfiguration().notifyOnFinishIfNeeded();

            } else if (mKindsOfConnection == 11) {
                // Only swaps the task and issues no request. The sequence waits for message 208.
                mHandlerTask = new SecondHalfFindMeNotParttimeTask();

            } else if (mKindsOfConnection == 6) {
                // Each branch assigns the task before issuing its request, so the reply is handled
                // by the new task.
                mHandlerTask = new SecondHalfReconnectSTWHandlerTask();
                getConfiguration().requestReadCwfsSSTWConnectionParameter();

            } else if (mKindsOfConnection == 7) {
                mHandlerTask = new SecondHalfReconnectLocationIndicatorHandlerTask();
                getConfiguration().requestReadCwfsLi();

            } else if (mKindsOfConnection == 8) {
                // Kind 8 uses an overridable task, which by default is the same as the common
                // second-half task.
                mHandlerTask = getSecondHalfConnectMissionLogHandlerTask();
                getConfiguration().requestReadCwfsSBLE();

            } else if (mKindsOfConnection == 17) {
                mHandlerTask = new SecondHalfReconnectFishLogHandlerTask();
                getConfiguration().requestTransFishData();

            } else {
                // The common second-half task comes from the subclass. Kinds 0, 1, 5, 9 and 10
                // read SBLE first. Any other kind posts message 6 directly to the new task.
                mHandlerTask = getSecondHalfConnectHandlerTask();

                boolean isNeedReadCwfsSbleHandle = false;
                switch (mKindsOfConnection) {
                    case 0:
                    case 1:
                    case 5:
                    case 9:
                    case 10:
                        isNeedReadCwfsSbleHandle = true;
                        break;
                }
                if (isNeedReadCwfsSbleHandle) {
                    getConfiguration().requestReadCwfsSBLE();
                } else {
                    sendEmptyMessage(6);
                }
            }
        }

        /**
         * Get SecondHalfConnectHandlerTask for mission-log.
         *
         * @return SecondHalfConnectHandlerTask
         */
        protected IHandlerTask getSecondHalfConnectMissionLogHandlerTask() {
            // Subclasses override this to give kind 8 its own task.
            return getSecondHalfConnectHandlerTask();
        }

        @Override
        protected BleConstants.GattUuid[] getPrimaryServiceUuids() {
            return PRIMARY_SERVICE_UUIDS;
        }

        protected abstract IHandlerTask getSecondHalfConnectHandlerTask();

        /**
         * Second half states for connect fish-log
         */
        private class SecondHalfReconnectFishLogHandlerTask implements IHandlerTask {

            @Override
            public void onHandleMessage(int msg, Object obj) {
                switch (msg) {
                    case 107:
                        removeMessages(999);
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
             * The listener is registered on construction and removed only on message 42.
             */
            private final LocationAndHeightServer mLocationAndHeightServer;

            public SecondHalfReconnectLocationIndicatorHandlerTask() {
                ConnectWatchClient connectWatchClient = getConnectWatchClient();
                mLocationAndHeightServer = connectWatchClient.getLocationAndHeightServer();
                mLocationAndHeightServer.addReceiveLocationIndicatorCommandListener(this);
            }

            @Override
            public void onHandleMessage(int msg, Object obj) {
                switch (msg) {
                    case 41:
                        // Message 41 only checks the payload type. An Integer payload is otherwise
                        // ignored.
                        if (!(obj instanceof Integer)) {
                            sendEmptyMessage(999);
                            return;
                        }
                        break;

                    case 42:
                        if (mLocationAndHeightServer != null) {
                            mLocationAndHeightServer.removeReceiveLocationIndicatorCommandListener(this);
                        }
                        removeMessages(999);
                        finishAllSettings();
                        getConfiguration().notifyOnFinishIfNeeded();
                        break;
                }
            }

            @Override
            public void onReceiveLocationIndicatorCommand(int command) {
                // Only command 0 is acted on. It changes the kind stored on the configuration to
                // -2, while mKindsOfConnection keeps its value.
                if (command == 0) {
                    getConfiguration().setWfsBlefKindsOfConnection(-2);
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
                    case 208:
                        removeMessages(999);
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
                    case 47:
                        removeMessages(999);
                        finishAllSettings();
                        getConfiguration().notifyOnFinishIfNeeded();
                        break;

                    case 48:
                        if (!(obj instanceof byte[])) {
                            sendEmptyMessage(999);
                            return;
                        }
                        byte[] response = (byte[]) obj;
                        // The read response is both stored and written back unchanged.
                        configuration.updateCwfsSTWConnectionParameter(response);
                        configuration.requestWriteCwfsSSTWConnectionParameter(response);
                        break;

                    case 49:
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
                    case 2:
                        // The sleep blocks this handler's looper thread for 2 s, delaying every
                        // message queued behind it.
                        if (isWaitOnFirstWrite()) {
                            SystemClock.sleep(2000L);
                        }
                        mCheckWaitForConnectionTask.run();
                        break;

                    case 39:
                        getConfiguration().requestWriteCwfsMafCcc(true);
                        break;

                    case 40:
                        configuration.requestReadCwfsAi();
                        break;

                    case 27:
                        postDelayed(mCheckWaitForConnectionTask, 3000L);
                        break;

                    case 18:
                        if (!(obj instanceof byte[])) {
                            sendEmptyMessage(999);
                            return;
                        }
                        // The kind is kept both on this handler and on the configuration.
                        mKindsOfConnection = RemoteCasioWatchFeaturesService.getBLEFKindsOfConnection((byte[]) obj);
                        configuration.setWfsBlefKindsOfConnection(mKindsOfConnection);
                        // FAILED aborts the sequence. ONLY_TIME_ADJUST continues, but sets the
                        // flag to disconnect when the current time is written.
                        GattClientService.ConnectingContinueResult connectingContinueResult = getConnectingContinueResultForRestrictMultiConnection(mKindsOfConnection);
                        if (connectingContinueResult == GattClientService.ConnectingContinueResult.FAILED) {
                            Log.d(Log.Tag.BLUETOOTH, "Current application state is cannot connection. kindsOfConnection=" + mKindsOfConnection);
                            // Set mismatch kinds of connection error.
                            setFailureCause(BleConfiguration.FailureCause.MISMATCH_KINDS_OF_CONNECTION);
                            sendEmptyMessage(999);
                            return;
                        }
                        if (connectingContinueResult == GattClientService.ConnectingContinueResult.ONLY_TIME_ADJUST) {
                            mIsNeedDisconnectOnWriteCurrentTime = true;
                        }
                        if (mUpdateReturnWatchSetting) {
                            configuration.requestWriteCwfsWn(configuration.getWatchInfo().getName());
                        } else {
                            onReadKindsOfConnection();
                        }
                        break;

                    case 25:
                        if (!(obj instanceof Boolean)) {
                            sendEmptyMessage(999);
                            return;
                        }
                        // True reads BLEF again. False ends with MISMATCH_AI, and before that,
                        // when the app install check fails, analytics are disabled for this device
                        // and the watch info is deleted.
                        if ((Boolean) obj) {
                            getConfiguration().requestReadCwfsBLEF();
                        } else {
                            if (!configuration.checkCasioWatchAppInstall()) {
                                getGattClientService().getAnalyticsServer().setDisableAnalyticsOnCurrentConnection(getConnectWatchClient().getDevice());
                                configuration.deleteWatchInfo();
                            }
                            setFailureCause(BleConfiguration.FailureCause.MISMATCH_AI);
                            sendEmptyMessage(999);
                        }
                        break;

                    case 24:
                        startSecondHalfTask();
                        break;
                }
            }
        }

        /**
         * First half states for new connect
         */
        private class FirstHalfNewConnectHandlerTask implements IHandlerTask {
            private String mReadWatchName = null;

            @Override
            public void onHandleMessage(int msg, Object obj) {
                BleConfiguration configuration = getConfiguration();
                switch (msg) {
                    case 2:
                        if (isWaitOnFirstWrite()) {
                            SystemClock.sleep(2000L);
                        }
                        mCheckWaitForConnectionTask.run();
                        break;

                    case 27:
                        postDelayed(mCheckWaitForConnectionTask, 3000L);
                        break;

                    case 39:
                        getConfiguration().requestWriteCwfsMafCcc(true);
                        break;

                    case 40:
                        // A new connection reads the watch name here, where a reconnect reads AI
                        // instead.
                        configuration.requestReadCwfsWn();
                        break;

                    case 18:
                        if (!(obj instanceof byte[])) {
                            sendEmptyMessage(999);
                            return;
                        }
                        mKindsOfConnection = RemoteCasioWatchFeaturesService.getBLEFKindsOfConnection((byte[]) obj);
                        configuration.setWfsBlefKindsOfConnection(mKindsOfConnection);
                        if (getConnectingContinueResultForRestrictMultiConnection(mKindsOfConnection)
                                == GattClientService.ConnectingContinueResult.FAILED) {
                            Log.d(Log.Tag.BLUETOOTH, "Current application state is cannot connection. kindsOfConnection=" + mKindsOfConnection);
                            // Set mismatch kinds of connection error.
                            setFailureCause(BleConfiguration.FailureCause.MISMATCH_KINDS_OF_CONNECTION);
                            sendEmptyMessage(999);
                            return;
                        }
                        // A new connection accepts only kinds 0, 1, 9 and 10. Kind 5, which the
                        // reconnect path accepts, is rejected here.
                        if (mKindsOfConnection != 0 && mKindsOfConnection != 1 && mKindsOfConnection != 9
                                && mKindsOfConnection != 10) {
                            Log.d(Log.Tag.BLUETOOTH, "New connection, bat kinds-of-connection is not connection.");
                            setFailureCause(BleConfiguration.FailureCause.MISMATCH_KINDS_OF_CONNECTION);
                            sendEmptyMessage(999);
                            return;
                        }
                        // A new connection marks the analytics data for reset and writes AI, where
                        // a reconnect reads it.
                        mIsNeedResetGoogleAnalyticsData = true;
                        configuration.requestWriteCwfsAi();
                        break;

                    case 23:
                        if (!(obj instanceof String)) {
                            sendEmptyMessage(999);
                            return;
                        }
                        // The name read here is kept and applied to the watch info on message 26.
                        mReadWatchName = (String) obj;
                        configuration.requestReadCwfsBLEF();
                        break;

                    case 26:
                        WatchInfo watchInfo = configuration.getWatchInfo();
                        // Update watch name
                        if (mReadWatchName != null) {
                            watchInfo.setName(mReadWatchName);
                        }
                        // Part-time-link, always-connect device types skip the save. The name is
                        // still set on the in-memory info.
                        if (!getDeviceType().isPartTimeLinkAndAlwaysConnect()) {
                            getGattClientService().saveWatchInfo(watchInfo);
                        }

                        startSecondHalfTask();
                        break;
                }
            }
        }
    }

}
