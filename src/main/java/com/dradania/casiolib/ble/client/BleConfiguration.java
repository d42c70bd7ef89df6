/*
 * Runs the setup that follows a BLE connection to a watch as a chain of messages on its own
 * handler thread. runAsync registers shared listeners on the client's remote services, takes a
 * 60-second partial wake lock and starts the device-specific handler. That handler checks the
 * required services and then calls the request methods in its own order. Each request issues one
 * read, write, bond wait or transfer. Its callback posts a finish code, often with a payload, or
 * MSG_FAILED, usually after arming a delayed MSG_FAILED that the callback cancels.
 * notifyOnFinishIfNeeded ends the run: it reports, quits the looper, unregisters listeners and
 * releases the wake lock.
 */
package com.dradania.casiolib.ble.client;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;

import com.dradania.casiolib.airdata.dstinfo.CityInfo;
import com.dradania.casiolib.airdata.dstinfo.DstRules;
import com.dradania.casiolib.airdata.dstinfo.DstSelections;
import com.dradania.casiolib.airdata.dstinfo.LeapSecond;
import com.dradania.casiolib.analytics.WatchGoogleAnalyticsInfo;
import com.dradania.casiolib.application.CasioLib;
import com.dradania.casiolib.application.WatchDataManager;
import com.dradania.casiolib.application.WatchInfo;
import com.dradania.casiolib.ble.common.BleConstants;
import com.dradania.casiolib.ble.common.IOnFinishListener;
import com.dradania.casiolib.ble.server.GattServerService;
import com.dradania.casiolib.ble.server.WatchFeaturesService;
import com.dradania.casiolib.gts.TimeCorrectInfo;
import com.dradania.casiolib.gts.UseCommonTime;
import com.dradania.casiolib.location.LocationAndHeightServer;
import com.dradania.casiolib.timeadjustment.TimeAdjustmentServerForAlwaysConnect;
import com.dradania.casiolib.util.CasioLibPrefs;
import com.dradania.casiolib.util.CasioLibUtil;
import com.dradania.casiolib.util.Log;
import com.dradania.casiolib.util.WatchSerialGetter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * One instance drives one run for the device of the given ConnectWatchClient. Almost all public
 * request methods report only by posting messages to mHandler, so they can only be used after
 * runAsync has created the handler. The update and check methods are different: they edit the byte
 * array passed in and post nothing.
 */
public class BleConfiguration {

    // ---------------------------------------------------------------------------------------------
    // 定数
    // ---------------------------------------------------------------------------------------------

    public static enum FailureCause {
        /**
         * UNKNWON is the default. It is also the value mFailureCause goes back to whenever the
         * virtual-server notification arrives. checkPrimaryServices sets NOT_FOUND_SERVICE and
         * setNoResponseFailedMessage sets NO_RESPONSE. Because the field is private, every other
         * value can reach the listener only through setFailureCause.
         */
        UNKNWON,
        NOT_FOUND_SERVICE,
        NO_RESPONSE,
        MISMATCH_AI,
        MISMATCH_KINDS_OF_CONNECTION,
        FORCE_BT_REBOOT,
        FORCE_BT_REBOOT_ON_DISCONNECT,
        SUCCESS_FINDME,
        SUCCESS_AND_DISCONNECT;
    }

    public static final String CWFS_CDKC_CTRL = "CTRL";

    /**
     * The acquire in init is timed, so the partial wake lock lapses on its own after 60 000 ms
     * even if the run is still going. That is why the release in notifyOnFinishIfNeeded checks
     * isHeld first.
     */
    private static final long WAKE_LOCK_TIMEOUT = 60 * 1000;

    /**
     * Failure timeout armed after most reads and writes (20 000 ms). The 10 000 ms short one is
     * used only for the GAP device-name read, the SBLE read and the SBLE rewrite after bonding.
     */
    private static final long TIMEOUT_TIME = TimeUnit.SECONDS.toMillis(20);
    private static final long TIMEOUT_TIME_SHORT = TimeUnit.SECONDS.toMillis(10);

    /**
     * Bond polling period in ms. PairingTask and WriteCwfsSBLEListener repost themselves at this
     * interval. They give up once their count reaches WAIT_BOND_COUNT while the device is not
     * bonding, so 30 polls of 300 ms set a limit of roughly 9 seconds, not counting any sleep
     * before a rewrite.
     */
    private static final int WAIT_BONDING_INTERVAl = 300;
    private static final int WAIT_BOND_COUNT = 30;
    /**
     * Poll index at which WriteCwfsSBLEListener asks for a bond when none exists. The run with
     * mWaitCount equal to 3 is the fourth, about 1.2 s after the first post. PairingTask, by
     * contrast, asks on its very first run.
     */
    private static final int WAIT_PAIRING_COUNT = 3;

    /**
     * Single byte written to the immediate-alert level by requestWriteIasAl, which registers no
     * listener for it.
     */
    private static final byte IAS_AL_REQUEST_DISCOVER = (byte)  0xf4;

    // ---------------------------------------------------------------------------------------------
    // インターフェイス
    // ---------------------------------------------------------------------------------------------

    public interface IOnBleConfigurationListener {
        /**
         * Reached only through notifyOnFinishIfNeeded, which in this file is always called on the
         * handler thread. On failure isSuccess is false and connectedMessage is null. On success
         * it carries whatever setConnectedMessage stored. wfsBlefKindsOfConnection stays at the
         * UNKNOWN constant unless setWfsBlefKindsOfConnection was called during the run.
         */
        void onFinish(boolean isSuccess, FailureCause failureCause, int wfsBlefKindsOfConnection,
                      String connectedMessage);
    }

    // ---------------------------------------------------------------------------------------------
    // インナークラス
    // ---------------------------------------------------------------------------------------------

    public static abstract class ConfigurationHandlerBase extends Handler {

        /**
         * Message codes. handleMessage consumes codes 1 and 999 itself and forwards every other
         * code to onHandleMessage. Codes 3 to 57 are posted by the matching request method when
         * its single read or write ends, often with the value read as msg.obj. When the remote
         * service is missing, the same code is posted with a null obj, so a subclass must allow
         * for null payloads.
         */
        protected static final int MSG_START_CHECK_PRIMARY_SERVICES = 1;
        /**
         * Posted by checkPrimaryServices once every required service is present, and handled only
         * by the subclass through onHandleMessage.
         */
        protected static final int MSG_START_CONFIGURATION = 2;
        protected static final int MSG_FINISH_READ_GAPS_DN = 3;
        protected static final int MSG_FINISH_WRITE_IAS_AL = 4;
        protected static final int MSG_FINISH_READ_CWFS_SBLE = 5;
        protected static final int MSG_FINISH_WRITE_CWFS_SBLE = 6;
        protected static final int MSG_FINISH_WRITE_LLS_AL = 7;
        protected static final int MSG_FINISH_WRITE_CIAS_AL_CCC = 8;
        protected static final int MSG_FINISH_WRITE_CANS_ANCP_CCC = 9;
        protected static final int MSG_FINISH_WRITE_CPASS_RCP_CCC = 10;
        protected static final int MSG_FINISH_WRITE_CWFS_SHS_CCC = 11;
        protected static final int MSG_FINISH_WRITE_CWFS_SBLE_CCC = 12;
        protected static final int MSG_FINISH_WRITE_CVSS_A_NOT_W_REQ_NOT_CCC = 13;
        protected static final int MSG_FINISH_WRITE_CVSS_A_NOT_COM_SET_NOT_CCC = 14;
        protected static final int MSG_FINISH_READ_CWFS_SALM = 15;
        protected static final int MSG_FINISH_WRITE_CVSS_CVSF = 16;
        protected static final int MSG_FINISH_WRITE_CCTS_LTI = 17;
        protected static final int MSG_FINISH_READ_CWFS_BLEF = 18;
        protected static final int MSG_FINISH_READ_CWFS_CDKC = 20;
        protected static final int MSG_FINISH_WRITE_CWFS_CDKC = 21;
        protected static final int MSG_FINISH_WRITE_CWFS_CDKC_CCC = 22;
        protected static final int MSG_FINISH_READ_CWFS_WN = 23;
        protected static final int MSG_FINISH_WRITE_CWFS_WN = 24;
        protected static final int MSG_FINISH_READ_CWFS_AI = 25;
        protected static final int MSG_FINISH_WRITE_CWFS_AI = 26;
        protected static final int MSG_FINISH_READ_TPS_TPL = 27;
        protected static final int MSG_FINISH_READ_CWFS_DF = 30;
        protected static final int MSG_FINISH_WRITE_CWFS_DF = 31;
        protected static final int MSG_FINISH_READ_CWFS_SBASIC = 32;
        protected static final int MSG_FINISH_WRITE_CWFS_SBASIC = 33;
        protected static final int MSG_FINISH_READ_CWFS_DWS = 34;
        protected static final int MSG_FINISH_READ_CWFS_DWSR = 35;
        protected static final int MSG_FINISH_WRITE_CWFS_DWSV = 36;
        protected static final int MSG_FINISH_READ_CWFS_VI = 37;
        protected static final int MSG_FINISH_WRITE_CWFS_VI = 38;
        protected static final int MSG_FINISH_WRITE_CWFS_AF_CCC = 39;
        protected static final int MSG_FINISH_WRITE_CWFS_MAF_CCC = 40;
        protected static final int MSG_FINISH_READ_CWFS_LI = 41;
        protected static final int MSG_FINISH_WRITE_CWFS_LI = 42;
        protected static final int MSG_FINISH_READ_CWFS_MI = 43;
        protected static final int MSG_FINISH_READ_CWFS_KDI = 44;
        protected static final int MSG_FINISH_WRITE_CWFS_LSI = 45;
        protected static final int MSG_FINISH_READ_CWFS_WC = 46;
        protected static final int MSG_FINISH_READ_CWFS_STWC = 47;
        protected static final int MSG_FINISH_READ_CWFS_SSTWCP = 48;
        protected static final int MSG_FINISH_WRITE_CWFS_SSTWCP = 49;
        protected static final int MSG_FINISH_READ_CWFS_ML = 50;
        protected static final int MSG_FINISH_READ_CWFS_SMC = 51;
        protected static final int MSG_FINISH_CORRECT_ALTIMETER = 52;
        protected static final int MSG_FINISH_READ_CWFS_CPM = 53;
        protected static final int MSG_FINISH_WRITE_CWFS_CPM = 54;
        protected static final int MSG_FINISH_READ_CWFS_APM = 55;
        protected static final int MSG_FINISH_WRITE_CWFS_APM = 56;
        protected static final int MSG_FINISH_READ_CWFS_SMC2 = 57;

        /**
         * Codes 200 to 204 come from the shared listeners and from the current-time, time-update
         * and tide-data steps. MSG_FINISH_NOTIFIED_SETTING is posted by
         * mCasioCurrentTimeServiceListener on a successful current-time write, or directly when no
         * current-time write can be attempted.
         */
        protected static final int MSG_FINISH_NOTIFIED_SETTING = 200;
        protected static final int MSG_FINISH_NOTIFIED_SETTING_UN_CCTS_CT = 201;
        protected static final int MSG_FINISH_WRITE_CWFS_VSF = 202;
        protected static final int MSG_FINISH_CTM_TIME_UPDATE = 203;
        protected static final int MSG_FINISH_RETURN_TD_APP_SETTING = 204;

        /**
         * Codes 205 to 208 report changes the watch announces on its own through the shared
         * listeners registered in init. They are not answers to a request, so they can arrive
         * between any two steps.
         */
        protected static final int MSG_CHANGED_CWFS_CDKC = 205;
        protected static final int MSG_CHANGED_CWFS_SBLE = 206;
        protected static final int MSG_CHANGED_IAS_AL = 207;
        protected static final int MSG_FINISH_SDM_SETTING = 208;

        /**
         * Codes 100 to 109 end the longer transfers. Only the two DST steps post MSG_FAILED when
         * their transfer reports false. Every other transfer posts its finish code whatever the
         * outcome.
         */
        protected static final int MSG_FINISH_SEND_DST_DATA = 100;
        protected static final int MSG_FINISH_WRITE_DST_DATA = 101;
        protected static final int MSG_FINISH_TRANS_GOOGLE_ANALYTICS_DATA = 102;
        protected static final int MSG_FINISH_TRANS_EXERCISE_DATA = 103;
        protected static final int MSG_FINISH_TRANS_CEP_DATA = 104;
        protected static final int MSG_FINISH_TRANS_LOG_AND_POINT_MEMORY_DATA = 105;
        protected static final int MSG_FINISH_TRANS_ALTITUDE_DATA = 106;
        protected static final int MSG_FINISH_WRITE_CONFIG_PARAMETER = 107;
        protected static final int MSG_FINISH_TRANS_FISH_DATA = 107;
        protected static final int MSG_FINISH_WRITE_AIR_DATA = 108;
        protected static final int MSG_FINISH_WRITE_WATCH_RAM_DATA = 109;

        /**
         * Ends the run as a failure: handleMessage marks the run closed and reports it. Request
         * methods also post this code delayed, as a timeout. Each callback removes all pending
         * MSG_FAILED before deciding, so a reply cancels the timeout of the step it answers.
         */
        protected static final int MSG_FAILED = 999;

        private final BleConfiguration mConfiguration;

        /**
         * When the watch is already paired, the version information and module ID in the display
         * cache are set to null, and the WatchInfo is written back through the GattClientService,
         * so no value from an earlier connection stays in that cache. This runs inside the
         * constructor, so an override of isRegisteredWatchInfo would be called before the
         * subclass's own fields are set.
         */
        public ConfigurationHandlerBase(Looper looper, BleConfiguration configuration) {
            super(looper);
            this.mConfiguration = configuration;

            if (isRegisteredWatchInfo()) {
                WatchInfo watchInfo = configuration.getWatchInfo();
                // 表示用キャッシュのバージョン情報・モジュールIDをクリアする
                RemoteValueCache remoteValueCache = watchInfo.getRemoteValueCacheForDisplay();
                remoteValueCache.put(BleConstants.GattUuid.CASIO_WATCH_FEATURES_SERVICE,
                        BleConstants.GattUuid.CASIO_VERSION_INFORMATION, null);
                remoteValueCache.put(BleConstants.GattUuid.CASIO_WATCH_FEATURES_SERVICE,
                        BleConstants.GattUuid.CASIO_MODULE_ID, null);
                getGattClientService().updateWatchInfo(watchInfo);
            }
        }

        /**
         * Accessors to the run's collaborators for subclasses. The fields behind
         * getGattClientService, getConnectWatchClient and getDeviceType are final, so each returns
         * the same object for the whole run.
         */
        protected BleConfiguration getConfiguration() {
            return mConfiguration;
        }

        protected GattClientService getGattClientService() {
            return mConfiguration.mGattClientService;
        }

        protected ConnectWatchClient getConnectWatchClient() {
            return mConfiguration.mConnectWatchClient;
        }

        protected CasioLibUtil.DeviceType getDeviceType() {
            return mConfiguration.mDeviceType;
        }

        /**
         * Service UUIDs that must all be present on the connected watch. checkPrimaryServices
         * fails the run with NOT_FOUND_SERVICE at the first one missing. An empty array lets the
         * run start with no check at all.
         */
        protected abstract BleConstants.GattUuid[] getPrimaryServiceUuids();

        /**
         * Final, so that every message passes the closed check first. Once MSG_FAILED has set
         * mIsClosed, every later message is dropped here, including stale timeouts, late callbacks
         * and further MSG_FAILED. Because of this, the failure path reports at most once.
         */
        @Override
        public final void handleMessage(Message msg) {
            if (isClosed()) {
                return;
            }

            final int what = msg.what;
            switch (what) {
                case MSG_START_CHECK_PRIMARY_SERVICES:
                    mConfiguration.checkPrimaryServices();
                    break;

                // Setting mIsClosed before the call makes notifyOnFinishIfNeeded take its failure
                // branch, even if both setting groups had already been marked finished.
                case MSG_FAILED:
                    Log.w(Log.Tag.BLUETOOTH, "config is failed.");
                    mConfiguration.mIsClosed = true;
                    mConfiguration.notifyOnFinishIfNeeded();
                    break;

                default:
                    onHandleMessage(what, msg.obj);
                    break;
            }
        }

        /**
         * Receives every code other than 1 and 999 together with msg.obj, on the handler thread,
         * and only while the run is open.
         */
        protected abstract void onHandleMessage(int what, Object obj);

        protected boolean isClosed() {
            return mConfiguration.mIsClosed;
        }

        /**
         * Arms a failure after timeoutTime ms and sets the cause to NO_RESPONSE immediately. Any
         * failure that follows is therefore reported as NO_RESPONSE unless something overwrites
         * it. The virtual-server notification listener cancels pending MSG_FAILED and resets the
         * cause to UNKNWON.
         */
        protected void setNoResponseFailedMessage(long timeoutTime) {
            sendEmptyMessageDelayed(MSG_FAILED, timeoutTime);
            setFailureCause(FailureCause.NO_RESPONSE);
        }

        /**
         * These three flags are fixed in the outer constructor. The getters only add a log line to
         * the plain read.
         */
        protected boolean isNewConnect() {
            final boolean ret = mConfiguration.mIsNewConnect;
            Log.d(Log.Tag.BLUETOOTH, "isNewConnect() ret=" + ret);
            return ret;
        }

        protected boolean isPairingConnect() {
            final boolean ret = mConfiguration.mIsPairingConnect;
            Log.d(Log.Tag.BLUETOOTH, "isPairingConnect() ret=" + ret);
            return ret;
        }

        protected boolean isWaitOnFirstWrite() {
            final boolean ret = mConfiguration.mIsWaitOnFirstWrite;
            Log.d(Log.Tag.BLUETOOTH, "isWaitOnFirstWrite() ret=" + ret);
            return ret;
        }

        /**
         * Delegates to the GattClientService, passing this run's ConnectWatchClient and the given
         * kind of connection. The decision itself is made there.
         */
        protected GattClientService.ConnectingContinueResult getConnectingContinueResultForRestrictMultiConnection(int kindsOfConnection) {
            return mConfiguration.mGattClientService
                    .getConnectingContinueResultForRestrictMultiConnection(
                            mConfiguration.mConnectWatchClient, kindsOfConnection);
        }

        /**
         * Paired state of the stored WatchInfo for this run's device. The constructor calls it,
         * which works only because mConfiguration is assigned before the check.
         */
        protected boolean isRegisteredWatchInfo() {
            WatchInfo watchInfo = mConfiguration.getWatchInfo();
            final boolean ret = watchInfo.isPaired();
            Log.d(Log.Tag.BLUETOOTH, "isRegisteredWatchInfo() ret=" + ret);
            return ret;
        }

        /**
         * These setters feed the success test in notifyOnFinishIfNeeded. The run counts as
         * finished only when the write-setting and notified-setting flags are both true and no
         * serial lookup is pending. They do not report anything themselves, so the subclass has to
         * call notifyOnFinishIfNeeded afterwards.
         */
        protected void finishWriteSetting() {
            mConfiguration.mIsFinishedWriteSetting = true;
        }

        protected void finishWriteNotifiedSetting() {
            mConfiguration.mIsFinishedNotifiedSetting = true;
        }

        protected void finishAllSettings() {
            mConfiguration.mIsFinishedWriteSetting = true;
            mConfiguration.mIsFinishedNotifiedSetting = true;
        }

        protected boolean isFinishedNotifiedSetting() {
            return mConfiguration.mIsFinishedNotifiedSetting;
        }

        /**
         * Only records the cause; nothing fails until MSG_FAILED is processed. The listener
         * receives whatever value is held at the end, on success as well as on failure.
         */
        protected void setFailureCause(FailureCause failureCause) {
            mConfiguration.mFailureCause = failureCause;
        }

        /**
         * Delivered to the listener only when the run succeeds; a failed run always reports null
         * instead.
         */
        protected void setConnectedMessage(String message) {
            mConfiguration.mConnectedMessage = message;
        }

        protected ConfigurationHandlerBase getBaseHandler() {
            return this;
        }
    }

    /**
     * Polls the bond state on the handler thread every 300 ms and posts mFinishMsg once the device
     * turns bonded. mDoPairing latches the first time the state differs from the one read at
     * construction. Without that change, being bonded is not enough, and the task fails once the
     * poll limit is reached. In this file it is built only after a write reply found the device in
     * BOND_NONE.
     */
    private class PairingTask implements Runnable {

        private boolean mDoPairing;
        /**
         * Bond state read when the task is built. The first later reading that differs from it
         * sets mDoPairing for good.
         */
        private final int mFirstBondState;
        /**
         * Code posted once bonding completes. Pending MSG_FAILED is removed just before it, so a
         * timeout armed earlier in the step cannot fire afterwards.
         */
        private final int mFinishMsg;
        private int mWaitCount = 0;

        public PairingTask(int finishMsg) {
            this.mFinishMsg = finishMsg;
            this.mFirstBondState = mDevice.getBondState();
            this.mDoPairing = false;
        }

        @SuppressLint("NewApi")
        @Override
        public void run() {
            // A connection that is no longer being set up fails the run at once. No repost happens
            // on this path, so the polling chain ends here.
            ConnectWatchClient.ConnectionState connectionState = mConnectWatchClient.getConnectionState();
            if (connectionState != ConnectWatchClient.ConnectionState.CONNECTING) {
                mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FAILED);
                return;
            }

            final int bondState = mDevice.getBondState();
            if (!mDoPairing) {
                if (mFirstBondState != bondState) {
                    mDoPairing = true;
                }
            }
            Log.d(Log.Tag.BLUETOOTH, "device bond state = " + bondState);

            boolean waitAfterCreateBond = false;
            // First poll with no bond: createBond is requested only when isEnableCallCreateBondApi
            // allows it, and the task polls again either way. Later polls that still see BOND_NONE
            // fall through to the limit check rather than asking again.
            if (bondState == BluetoothDevice.BOND_NONE && mWaitCount == 0) {
                if (CasioLibUtil.isEnableCallCreateBondApi()) {
                    Log.d(Log.Tag.BLUETOOTH, "create bond from API");
                    mDevice.createBond();
                }
                waitAfterCreateBond = true;
            } else if (bondState == BluetoothDevice.BOND_BONDED && mDoPairing) {
                // ペアリング完了後、設定を書き換える前に指定時間待つ
                long interval = CasioLibUtil.getWaitTimeForRewriteSettingForBLE(mGattClientService);
                if (interval > 0) {
                    Log.d(Log.Tag.BLUETOOTH, "waiting before write WFS/Setting for BLE...");
                    // The sleep blocks the handler thread, so every other message waits until it
                    // ends, including a timeout that fell due meanwhile.
                    SystemClock.sleep(interval);
                }
                mHandler.removeMessages(ConfigurationHandlerBase.MSG_FAILED);
                mHandler.sendEmptyMessage(mFinishMsg);
            } else if (bondState != BluetoothDevice.BOND_BONDING && mWaitCount >= WAIT_BOND_COUNT) {
                mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FAILED);
            } else {
                waitAfterCreateBond = true;
            }

            // Counts every run, including the one that posts the result. The limit branch compares
            // before this increment, so it first fires on the 31st run, where the count is already
            // 30.
            mWaitCount++;

            if (waitAfterCreateBond) {
                Log.d(Log.Tag.BLUETOOTH, "wait for bonding...");
                // Reposts itself instead of looping, so the handler thread keeps handling other
                // messages between polls.
                mHandler.postDelayed(this, WAIT_BONDING_INTERVAl);
            }
        }
    }

    /**
     * Waits for both the write reply and the bond. This object is registered as a service listener
     * for the first SBLE write and also posted as a Runnable that polls the bond state every 300
     * ms. If the device becomes bonded during polling, the value is written a second time and
     * polling stops. Either write's reply then ends the step in onWriteSettingForBLE, which
     * removes the object from both roles.
     */
    private class WriteCwfsSBLEListener extends
            RemoteCasioWatchFeaturesService.RemoteWatchFeatureServiceListenerBase implements
            Runnable {

        private int mWaitCount = 0;
        /**
         * The value written first and again after bonding. It is held by reference, so any edit to
         * the caller's array before the rewrite is also sent.
         */
        private final byte[] mBLEValue;
        private final RemoteCasioWatchFeaturesService mService;
        private final int mFirstBondState;
        private boolean mDoPairing;

        public WriteCwfsSBLEListener(RemoteCasioWatchFeaturesService service, byte[] BLEValue) {
            this.mService = service;
            this.mBLEValue = BLEValue;
            this.mFirstBondState = mDevice.getBondState();
            this.mDoPairing = false;
        }

        @Override
        public void run() {
            // Same connection guard as PairingTask: a run that is no longer connecting fails at
            // once, and the polling chain stops.
            ConnectWatchClient.ConnectionState connectionState = mConnectWatchClient.getConnectionState();
            if (connectionState != ConnectWatchClient.ConnectionState.CONNECTING) {
                mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FAILED);
                return;
            }

            final int bondState = mDevice.getBondState();
            if (!mDoPairing) {
                if (mFirstBondState != bondState) {
                    mDoPairing = true;
                }
            }
            Log.d(Log.Tag.BLUETOOTH, "device bond state = " + bondState + ", doPairing="
                    + mDoPairing);

            boolean waitAfterCreateBond = false;
            // Asks for a bond only on the run where the count is exactly 3, about 1.2 s after the
            // write, and only if the device is still unbonded. If the write reply arrives before
            // then, onWriteSettingForBLE has already removed this Runnable and no bond is
            // requested here.
            if (bondState == BluetoothDevice.BOND_NONE && mWaitCount == WAIT_PAIRING_COUNT) {
                if (CasioLibUtil.isEnableCallCreateBondApi()) {
                    Log.d(Log.Tag.BLUETOOTH, "create bond from API");
                    mDevice.createBond();
                }
                waitAfterCreateBond = true;
            } else if (bondState == BluetoothDevice.BOND_BONDED && mDoPairing) {
                // ペアリング完了後、設定を書き換える前に指定時間待つ
                long interval = CasioLibUtil.getWaitTimeForRewriteSettingForBLE(mGattClientService);
                if (interval > 0) {
                    Log.d(Log.Tag.BLUETOOTH, "waiting before write WFS/Setting for BLE...");
                    SystemClock.sleep(interval);
                }
                // Bond completed during polling. The value is written again, and since
                // waitAfterCreateBond stays false, polling stops. The step now ends through
                // onWriteSettingForBLE or through the 10-second timeout armed by the rewrite.
                requestWriteCwfsSBLE();
            } else if (bondState != BluetoothDevice.BOND_BONDING && mWaitCount >= WAIT_BOND_COUNT) {
                // The listener is removed before failing, so a late write reply cannot post a
                // finish code after MSG_FAILED.
                mService.removeListener(this);
                mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FAILED);
            } else {
                waitAfterCreateBond = true;
            }
            mWaitCount++;

            if (waitAfterCreateBond) {
                Log.d(Log.Tag.BLUETOOTH, "wait for bonding...");
                mHandler.postDelayed(this, WAIT_BONDING_INTERVAl);
            }
        }

        /**
         * Second write of the same value after bonding. openWaitingOfType is called first on the
         * GATT wrapper when one exists. A 10-second failure timeout is armed unless the finish
         * code is already queued.
         */
        private void requestWriteCwfsSBLE() {
            BluetoothGattWrapper bluetoothGatt = mConnectWatchClient.getBluetoothGatt();
            if (bluetoothGatt != null) {
                bluetoothGatt.openWaitingOfType(BluetoothGattWrapper.WaitingType.WRITE_CHARACTERISTIC);
            }
            mService.writeCasioSettingForBLE(mBLEValue);
            if (!mHandler.hasMessages(ConfigurationHandlerBase.MSG_FINISH_WRITE_CWFS_SBLE)) {
                mHandler.sendEmptyMessageDelayed(ConfigurationHandlerBase.MSG_FAILED,
                        TIMEOUT_TIME_SHORT);
            }
        }

        /**
         * Handles the reply to either the first write or the rewrite. An
         * insufficient-authentication reply is dropped, so the rewrite after bonding is what gets
         * judged. Any other reply removes the listener, the poll and pending timeouts. A failure
         * fails the run only when it timed out. Otherwise the step finishes, unless the device
         * must first be bonded.
         */
        @Override
        public void onWriteSettingForBLE(int status, boolean isTimeout) {
            if (status == BluetoothGatt.GATT_INSUFFICIENT_AUTHENTICATION) {
                // 認証不足の応答は無視し、ボンディング待ちを続ける
                return;
            }

            mService.removeListener(this);
            mHandler.removeCallbacks(this);
            mHandler.removeMessages(ConfigurationHandlerBase.MSG_FAILED);
            if (status != BluetoothGatt.GATT_SUCCESS && isTimeout) {
                Log.w(Log.Tag.BLUETOOTH, "config is failed. in requestWriteCwfsSBLE()");
                mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FAILED);
            } else {
                // ペアリングなしモデル以外で未ボンディングの場合は、ボンディングを待つ
                boolean isPairing = mDeviceType != null && mDeviceType.isNoPairing();
                if (!isPairing) {
                    if (mDevice.getBondState() == BluetoothDevice.BOND_NONE) {
                        mHandler.postDelayed(new PairingTask(
                                ConfigurationHandlerBase.MSG_FINISH_WRITE_CWFS_SBLE),
                                WAIT_BONDING_INTERVAl);
                        return;
                    }
                }

                // Reached for success, for a non-timeout error, and for an unbonded device that
                // needs no pairing.
                mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FINISH_WRITE_CWFS_SBLE);
            }
        }
    }

    /**
     * Lets one anonymous object be registered as a current-time listener and posted as a delayed
     * Runnable, so each side can cancel the other.
     */
    private static interface WriteCctsCtNoWaitResponseCallbackTask extends RemoteCasioCurrentTimeService.IRemoteCasioCurrentTimeServiceListener, Runnable {}

    // ---------------------------------------------------------------------------------------------
    // フィールド
    // ---------------------------------------------------------------------------------------------

    // コンストラクタ
    private final GattClientService mGattClientService;
    /**
     * Both taken from the ConnectWatchClient in the constructor. mDevice selects the stored
     * WatchInfo and is the device whose bond state is polled.
     */
    private final BluetoothDevice mDevice;
    private final CasioLibUtil.DeviceType mDeviceType;
    /**
     * Fixed per run and read by the handler through the base-class getters. mIsNewConnect is also
     * passed to notifyOnFixedKindsOfConnection and to the analytics status update.
     */
    private final boolean mIsNewConnect;
    private final boolean mIsPairingConnect;
    private final boolean mIsWaitOnFirstWrite;
    /**
     * Together with mDeviceType, chooses which handler BleConfigurationHandlers builds in
     * runAsync.
     */
    private final ConnectWatchClient.ConnectType mConnectType;
    private final IOnBleConfigurationListener mListener;

    // Watch設定
    private int mWfsBlefKindsOfConnection = RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_UNKNOWN;

    // BLEサーバ
    private final ConnectWatchClient mConnectWatchClient;

    // WakeLock
    private final Object mWakeLockLock = new Object();
    /**
     * Created and acquired in init, released in notifyOnFinishIfNeeded. Both places work on it
     * under mWakeLockLock.
     */
    private PowerManager.WakeLock mWakeLock;

    // 内部処理
    private ConfigurationHandlerBase mHandler;
    /**
     * Set only by the MSG_FAILED branch of handleMessage. Once it is true, handleMessage drops
     * every message and notifyOnFinishIfNeeded reports failure.
     */
    private boolean mIsClosed;
    private boolean mIsFinishedWriteSetting;
    private boolean mIsFinishedNotifiedSetting;
    /**
     * notifyOnFinishIfNeeded reads it whichever way the run ends, so a cause set during a
     * successful run is still reported, alongside isSuccess true.
     */
    private volatile FailureCause mFailureCause = FailureCause.UNKNWON;
    private volatile String mConnectedMessage = null;
    /**
     * While true, a run whose two setting groups are both finished is not yet reported.
     * requestGetSerialAsync sets it, and clears it on the handler thread when the serial lookup
     * returns.
     */
    private boolean mIsRequestingGetSerial;

    //BLEサーバ
    private RemoteCasioVirtualServerService mCasioVirtualServerService;
    /**
     * Kept from init so notifyOnFinishIfNeeded unregisters the shared listeners from the same
     * service objects they were added to.
     */
    private RemoteCasioCurrentTimeService mCasioCurrentTimeService;
    private RemoteCasioWatchFeaturesService mCasioWatchFeaturesService;
    private RemoteCasioImmediateAlertService mCasioImmediateAlertService;

    // ---------------------------------------------------------------------------------------------
    // コンストラクタ
    // ---------------------------------------------------------------------------------------------

    public BleConfiguration(GattClientService gattClientService, boolean isNewConnect,
                            boolean isPairingConnect, boolean isWaitOnFirstWrite, ConnectWatchClient.ConnectType connectType,
                            ConnectWatchClient connectWatchClient, IOnBleConfigurationListener listener) {
        // Only stores its arguments and reads the device and device type from the client. Nothing
        // is registered and no thread is started until runAsync.
        this.mGattClientService = gattClientService;
        this.mIsNewConnect = isNewConnect;
        this.mIsPairingConnect = isPairingConnect;
        this.mIsWaitOnFirstWrite = isWaitOnFirstWrite;
        this.mConnectType = connectType;
        this.mListener = listener;
        this.mConnectWatchClient = connectWatchClient;
        this.mDevice = connectWatchClient.getDevice();
        this.mDeviceType = connectWatchClient.getDeviceType();
    }

    /**
     * Must be called once before cancel or any request method, because those all use mHandler,
     * which is assigned here. init registers the listeners and takes the wake lock on the calling
     * thread. The steps then run on a new HandlerThread. The method returns at once; the outcome
     * arrives only through the listener.
     */
    public void runAsync() {
        Log.d(Log.Tag.BLUETOOTH, "start config.");
        boolean ret = init();

        // A new thread for each run. Its looper is quit when the run reports, which ends the
        // thread and discards anything still queued.
        HandlerThread thread = new HandlerThread("configuration-handler");
        thread.start();
        // The concrete handler, and with it the whole order of steps, is chosen from the device
        // type and connect type.
        mHandler = BleConfigurationHandlers.createHandler(mDeviceType, mConnectType,
                thread.getLooper(), this);

        if (ret) {
            mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_START_CHECK_PRIMARY_SERVICES);
        } else {
            mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FAILED);
        }
    }

    /**
     * Resets the run flags and clears the WatchInfo's CTS LTI data. It then registers the four
     * shared listeners on whichever remote services the client has, takes a 60-second partial wake
     * lock, and sets the stored application name to null.
     */
    private boolean init() {
        mIsClosed = false;
        mIsFinishedWriteSetting = false;
        mIsFinishedNotifiedSetting = false;
        mIsRequestingGetSerial = false;

        WatchInfo watchInfo = getWatchInfo();
        watchInfo.clearCtsLtiDataOnConnect();

        // リモートサービスのセットと、リスナーの登録
        mCasioVirtualServerService = mConnectWatchClient.getCasioVirtualServerService();
        mCasioCurrentTimeService = mConnectWatchClient.getCasioCurrentTimeService();
        mCasioWatchFeaturesService = mConnectWatchClient.getCasioWatchFeaturesService();
        mCasioImmediateAlertService = mConnectWatchClient.getCasioImmediateAlertService();
        if (mCasioVirtualServerService != null) {
            mCasioVirtualServerService.addListener(mCasioVirtualServerServiceListener);
        }
        if (mCasioCurrentTimeService != null) {
            mCasioCurrentTimeService.addListener(mCasioCurrentTimeServiceListener);
        }
        if (mCasioWatchFeaturesService != null) {
            mCasioWatchFeaturesService.addListener(mWatchFeatureServiceListener);
        }
        if (mCasioImmediateAlertService != null) {
            mCasioImmediateAlertService.addListener(mCasioImmediateAlertServiceListener);
        }

        // WakeLock の取得
        String tag = BleConfiguration.class.getSimpleName();
        // The lock is held from here until notifyOnFinishIfNeeded releases it or the 60-second
        // timeout lapses, whichever comes first.
        PowerManager pm = (PowerManager) mGattClientService.getSystemService(Context.POWER_SERVICE);
        synchronized (mWakeLockLock) {
            mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, tag);
            mWakeLock.acquire(WAKE_LOCK_TIMEOUT);
        }

        CasioLibPrefs.setNameOfApplication(mGattClientService, null);

        return true;
    }

    /**
     * Fails the run through the normal MSG_FAILED path and keeps whatever cause was last set:
     * UNKNWON by default, or NO_RESPONSE after setNoResponseFailedMessage. It has no effect once
     * the run is closed, since handleMessage drops the message, or once the looper has quit.
     */
    public void cancel() {
        Log.w(Log.Tag.BLUETOOTH, "BleConfiguration#cancel()");
        mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FAILED);
    }

    /**
     * Reports only when the run is closed or fully finished, and returns true only for success.
     * Calls in between change nothing and return false. When it does report, it quits the handler
     * looper, which drops pending messages such as armed timeouts. It also removes the four shared
     * listeners and releases the wake lock. False therefore means either a failure or a run that
     * is simply not finished yet.
     */
    public boolean notifyOnFinishIfNeeded() {
        boolean isFinished = false;
        boolean isSuccess = false;

        if (mIsClosed) {
            isFinished = true;
            isSuccess = false;
            mListener.onFinish(isSuccess, mFailureCause, mWfsBlefKindsOfConnection, null);
        } else if (mIsFinishedWriteSetting && mIsFinishedNotifiedSetting && !mIsRequestingGetSerial) {
            isFinished = true;
            isSuccess = true;
            mListener.onFinish(isSuccess, mFailureCause, mWfsBlefKindsOfConnection, mConnectedMessage);
        }

        if (isFinished) {
            // 残りメッセージ削除
            mHandler.getLooper().quit();

            // リスナー削除
            if (mCasioVirtualServerService != null) {
                mCasioVirtualServerService.removeListener(mCasioVirtualServerServiceListener);
            }
            if (mCasioCurrentTimeService != null) {
                mCasioCurrentTimeService.removeListener(mCasioCurrentTimeServiceListener);
            }
            if (mCasioWatchFeaturesService != null) {
                mCasioWatchFeaturesService.removeListener(mWatchFeatureServiceListener);
            }
            if (mCasioImmediateAlertService != null) {
                mCasioImmediateAlertService.removeListener(mCasioImmediateAlertServiceListener);
            }

            // WakeLock 解放
            synchronized (mWakeLockLock) {
                // The timed acquire may already have lapsed after 60 s, so release is attempted
                // only while the lock is still held.
                if (mWakeLock.isHeld()) {
                    mWakeLock.release();
                }
            }
        }
        Log.d(Log.Tag.BLUETOOTH, "configuration - isClosed=" + mIsClosed +
                ", WriteSetting=" + mIsFinishedWriteSetting +
                ", NotifiedSetting=" + mIsFinishedNotifiedSetting +
                ", RequestingGetSerial=" + mIsRequestingGetSerial);
        return isSuccess;
    }

    /**
     * Looked up from the GattClientService for this run's device on every call; nothing is cached
     * in this class.
     */
    public WatchInfo getWatchInfo() {
        return mGattClientService.getWatchInfo(mDevice);
    }

    public void deleteWatchInfo() {
        mGattClientService.deleteWatchInfo(getWatchInfo());
    }

    public boolean checkCasioWatchAppInstall() {
        return mGattClientService.checkCasioWatchAppInstall();
    }

    // ---------------------------------------------------------------------------------------------
    // 開始確認
    // ---------------------------------------------------------------------------------------------

    private void checkPrimaryServices() {
        // Runs on the handler for MSG_START_CHECK_PRIMARY_SERVICES and stops at the first missing
        // UUID. For example, with three required services where the second is absent, the third is
        // never checked, the cause becomes NOT_FOUND_SERVICE and MSG_FAILED ends the run.
        final BleConstants.GattUuid[] uuids = mHandler.getPrimaryServiceUuids();
        for (BleConstants.GattUuid uuid : uuids) {
            if (!mConnectWatchClient.hasService(uuid)) {
                Log.w(Log.Tag.BLUETOOTH,
                        "config is failed. not found service:" + uuid.getUuid());
                mFailureCause = FailureCause.NOT_FOUND_SERVICE;
                mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FAILED);
                return;
            }
        }

        mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_START_CONFIGURATION);
    }

    // ---------------------------------------------------------------------------------------------
    // 設定（Watch によるデータ読みだしを含む）
    // ---------------------------------------------------------------------------------------------

    public void setWfsBlefKindsOfConnection(int kindOfConnection) {
        // The GattClientService is told only about the first value after the UNKNOWN constant.
        // Later calls replace the stored value without notifying. Every onFinish reports whichever
        // value is held last.
        final boolean firstSet = mWfsBlefKindsOfConnection == RemoteCasioWatchFeaturesService.WFS_BLEF_KINDS_OF_CONNECTION_UNKNOWN;
        mWfsBlefKindsOfConnection = kindOfConnection;

        // Corrected UTC time from TimeCorrectInfo; it is logged and passed along with the kind of
        // connection.
        Calendar calendar = TimeCorrectInfo.getInstance().currentCalendarUTC();
        Log.d(Log.Tag.BLUETOOTH,
                "call notifyOnFixedKindsOfConnection() time=" + CasioLibUtil.toString(calendar) +
                        ", kindOfConnection=" + mWfsBlefKindsOfConnection + ", isNewConnect=" +
                        mIsNewConnect + ", firstSet=" + firstSet);

        if (firstSet) {
            mGattClientService.notifyOnFixedKindsOfConnection(mDevice, calendar,
                    kindOfConnection, mIsNewConnect);
        }

    }

    /**
     * Adjusts the SBLE value in place before it is written; the copy in orig exists only for the
     * before and after log. Null is ignored. With no known device type, the value is logged
     * unchanged.
     */
    public void updateCwfsSBLE(byte[] value) {
        if (value == null) {
            return;
        }
        byte[] orig = Arrays.copyOf(value, value.length);

        CasioLibUtil.DeviceType deviceType = mDeviceType;
        if (deviceType != null) {
            // BLE設定
            if (!deviceType.isUseReadConnectionInterval()) {
                if (deviceType.isUseShortConnectionInterval()) {
                    RemoteCasioWatchFeaturesService.setBLEShortConnectionInterval(value);
                } else {
                    if (!(deviceType.isEnableHighPerformanceMode() && RemoteCasioWatchFeaturesService
                            .isBLEHighPerformanceMode(value))) {
                        RemoteCasioWatchFeaturesService.setBLEHighPerformanceMode(value, false);
                    }
                }
            }

            // 自動再接続の時・分が不正な場合は置き換える
            if (deviceType.isPartTimeLink() && !deviceType.isPartTimeLinkAndAlwaysConnect()) {
                RemoteCasioWatchFeaturesService.replaceBLEAutoReconnectHourIfInvalid(value, deviceType);
                RemoteCasioWatchFeaturesService.replaceBLEAutoReconnectMinuteIfInvalid(value, deviceType);
            }

            // 個別仕様
            if (deviceType.isUseSpecificateSettingForBLEValue()) {
                RemoteCasioWatchFeaturesService.setBLESpecificateValue(value, deviceType);
            }
        }

        Log.d(Log.Tag.BLUETOOTH,
                "updateCwfsSBLE before value:" + CasioLibUtil.toHaxString(orig));
        Log.d(Log.Tag.BLUETOOTH,
                "updateCwfsSBLE after  value:" + CasioLibUtil.toHaxString(value));
    }

    /**
     * Overwrites the first ten bytes in place with five fixed little-endian UINT16 values. A null
     * or shorter array is left as it is, and bytes past index 9 are kept.
     */
    public void updateCwfsSTWConnectionParameter(byte[] value) {
        if (value == null) {
            return;
        }
        byte[] orig = Arrays.copyOf(value, value.length);

        if (value.length >= 10) {
            // UINT16 リトルエンディアンの値 16, 800, 816, 0, 600
            value[0] = 16 % 256;
            value[1] = 16 / 256;
            value[2] = 800 % 256;
            value[3] = 800 / 256;
            value[4] = 816 % 256;
            value[5] = 816 / 256;
            value[6] = 0 % 256;
            value[7] = 0 / 256;
            value[8] = 600 % 256;
            value[9] = 600 / 256;
        }

        Log.d(Log.Tag.BLUETOOTH, "updateCwfsSTWConnectionParameter before value:"
                + CasioLibUtil.toHaxString(orig));
        Log.d(Log.Tag.BLUETOOTH, "updateCwfsSTWConnectionParameter after  value:"
                + CasioLibUtil.toHaxString(value));
    }

    /**
     * Adjusts the connection-parameter value in place. It first sets a default supervision
     * timeout, then applies each preference override that is enabled. The overrides come after the
     * default, so an enabled supervision-timeout preference replaces 1500.
     */
    public void updateCwfsConnectionParameterManager(byte[] value) {
        if (value == null) {
            return;
        }
        byte[] orig = Arrays.copyOf(value, value.length);

        if (value.length > 8) {
            // 0: UINT8 CmdByte
            // 1: UINT16 Minimum Connection Interval
            // 3: UINT16 Maximum Connection Interval
            // 5: UINT16 Slave Latency
            // 7: UINT16 Supervision Timeout

            // Supervision Timeout = 1500
            value[7] = (byte) (1500 % 256);
            value[8] = (byte) (1500 / 256);
        }

        // 設定情報補正
        GattClientService gattClientService = mGattClientService;
        // Each field is written only when its preference is enabled and the array reaches the
        // field's last byte. For example, a 5-byte array can take the command and both intervals,
        // but not the latency or the timeout.
        if (CasioLibPrefs.isUseConnectionParamCommand(gattClientService)) {
            if (value.length > 0) {
                // The command byte keeps only the low 8 bits of the preference value.
                value[0] = (byte) CasioLibPrefs.getConnectionParamCommand(gattClientService);
            }
        }
        if (CasioLibPrefs.isUseConnectionParamMinimumConnectionInterval(gattClientService)) {
            if (value.length > 2) {
                int commandValue = CasioLibPrefs
                        .getConnectionParamMinimumConnectionInterval(gattClientService);
                // Two-byte fields are little-endian: a preference value of 400 (0x190) gives 0x90
                // in the first byte and 0x01 in the second. The masks drop any bits above 16.
                value[1] = (byte) (commandValue & 0xff);
                value[2] = (byte) (commandValue >> 8 & 0xff);
            }
        }
        if (CasioLibPrefs.isUseConnectionParamMaxConnectionInterval(gattClientService)) {
            if (value.length > 4) {
                int commandValue = CasioLibPrefs
                        .getConnectionParamMaxConnectionInterval(gattClientService);
                value[3] = (byte) (commandValue & 0xff);
                value[4] = (byte) (commandValue >> 8 & 0xff);
            }
        }
        if (CasioLibPrefs.isUseConnectionParamConnLatency(gattClientService)) {
            if (value.length > 6) {
                int commandValue = CasioLibPrefs.getConnectionParamConnLatency(gattClientService);
                value[5] = (byte) (commandValue & 0xff);
                value[6] = (byte) (commandValue >> 8 & 0xff);
            }
        }
        if (CasioLibPrefs.isUseConnectionParamSupervisionTimeout(gattClientService)) {
            if (value.length > 8) {
                int commandValue = CasioLibPrefs
                        .getConnectionParamSupervisionTimeout(gattClientService);
                value[7] = (byte) (commandValue & 0xff);
                value[8] = (byte) (commandValue >> 8 & 0xff);
            }
        }

        Log.d(Log.Tag.BLUETOOTH, "updateCwfsConnectionParameterManager before value:"
                + CasioLibUtil.toHaxString(orig));
        Log.d(Log.Tag.BLUETOOTH, "updateCwfsConnectionParameterManager after  value:"
                + CasioLibUtil.toHaxString(value));
    }

    /**
     * Writes enabled advertise-parameter preferences over the value in place; with none enabled,
     * the value is only logged. As indexed here, UINT16 fields start at 0, 3, 7, 11, 14 and 17,
     * low byte first, and single bytes sit at 2, 5, 6, 9, 10, 13 and 16. A field is written only
     * if the array reaches its last byte, so a 10-byte value accepts fields up to index 9 and
     * nothing from index 10 on.
     */
    public void updateCwfsAdvertiseParameterManager(byte[] value) {
        if (value == null) {
            return;
        }
        byte[] orig = Arrays.copyOf(value, value.length);

        GattClientService gattClientService = mGattClientService;
        if (CasioLibPrefs
                .isUseAdvertiseParamAfterSleepResetOrKeyFunctionAdvertiseInterval(gattClientService)) {
            if (value.length > 1) {
                int commandValue = CasioLibPrefs
                        .getAdvertiseParamAfterSleepResetOrKeyFunctionAdvertiseInterval(gattClientService);
                // Same little-endian split as the connection parameters: the low byte comes from &
                // 0xff and the high byte from >> 8 & 0xff.
                value[0] = (byte) (commandValue & 0xff);
                value[1] = (byte) (commandValue >> 8 & 0xff);
            }
        }
        if (CasioLibPrefs
                .isUseAdvertiseParamAfterSleepResetOrKeyFunctionAdvertisingTime(gattClientService)) {
            if (value.length > 2) {
                // Single-byte fields keep only the low 8 bits of the preference value, so 300 is
                // stored as 44.
                value[2] = (byte) CasioLibPrefs
                        .getAdvertiseParamAfterSleepResetOrKeyFunctionAdvertisingTime(gattClientService);
            }
        }
        if (CasioLibPrefs
                .isUseAdvertiseParamHighIntervalAdvertisementAfterLinkLossAdvertiseInterval(gattClientService)) {
            if (value.length > 4) {
                int commandValue = CasioLibPrefs
                        .getAdvertiseParamHighIntervalAdvertisementAfterLinkLossAdvertiseInterval(gattClientService);
                value[3] = (byte) (commandValue & 0xff);
                value[4] = (byte) (commandValue >> 8 & 0xff);
            }
        }
        if (CasioLibPrefs
                .isUseAdvertiseParamHighIntervalAdvertisementAfterLinkLossAdvertisingTime(gattClientService)) {
            if (value.length > 5) {
                value[5] = (byte) CasioLibPrefs
                        .getAdvertiseParamHighIntervalAdvertisementAfterLinkLossAdvertisingTime(gattClientService);
            }
        }
        if (CasioLibPrefs
                .isUseAdvertiseParamHighIntervalAdvertisementAfterLinkLossFrequencyToAdvertise(gattClientService)) {
            if (value.length > 6) {
                value[6] = (byte) CasioLibPrefs
                        .getAdvertiseParamHighIntervalAdvertisementAfterLinkLossFrequencyToAdvertise(gattClientService);
            }
        }
        if (CasioLibPrefs
                .isUseAdvertiseParamLowIntervalAdvertisementAfterLinkLossAdvertiseInterval(gattClientService)) {
            if (value.length > 8) {
                int commandValue = CasioLibPrefs
                        .getAdvertiseParamLowIntervalAdvertisementAfterLinkLossAdvertiseInterval(gattClientService);
                value[7] = (byte) (commandValue & 0xff);
                value[8] = (byte) (commandValue >> 8 & 0xff);
            }
        }
        if (CasioLibPrefs
                .isUseAdvertiseParamLowIntervalAdvertisementAfterLinkLossAdvertisingTime(gattClientService)) {
            if (value.length > 9) {
                value[9] = (byte) CasioLibPrefs
                        .getAdvertiseParamLowIntervalAdvertisementAfterLinkLossAdvertisingTime(gattClientService);
            }
        }
        if (CasioLibPrefs
                .isUseAdvertiseParamLowIntervalAdvertisementAfterLinkLossFrequencyToAdvertise(gattClientService)) {
            if (value.length > 10) {
                value[10] = (byte) CasioLibPrefs
                        .getAdvertiseParamLowIntervalAdvertisementAfterLinkLossFrequencyToAdvertise(gattClientService);
            }
        }
        if (CasioLibPrefs
                .isUseAdvertiseParamRegularBeaconAdvertisementAdvertiseInterval(gattClientService)) {
            if (value.length > 12) {
                int commandValue = CasioLibPrefs
                        .getAdvertiseParamRegularBeaconAdvertisementAdvertiseInterval(gattClientService);
                value[11] = (byte) (commandValue & 0xff);
                value[12] = (byte) (commandValue >> 8 & 0xff);
            }
        }
        if (CasioLibPrefs
                .isUseAdvertiseParamRegularBeaconAdvertisementAdvertisingTime(gattClientService)) {
            if (value.length > 13) {
                value[13] = (byte) CasioLibPrefs
                        .getAdvertiseParamRegularBeaconAdvertisementAdvertisingTime(gattClientService);
            }
        }
        if (CasioLibPrefs
                .isUseAdvertiseParamAdvertiseImmediatelyAfterLinkLossAdvertiseInterval(gattClientService)) {
            if (value.length > 15) {
                int commandValue = CasioLibPrefs
                        .getAdvertiseParamAdvertiseImmediatelyAfterLinkLossAdvertiseInterval(gattClientService);
                value[14] = (byte) (commandValue & 0xff);
                value[15] = (byte) (commandValue >> 8 & 0xff);
            }
        }
        if (CasioLibPrefs
                .isUseAdvertiseParamAdvertiseImmediatelyAfterLinkLossAdvertisingTime(gattClientService)) {
            if (value.length > 16) {
                value[16] = (byte) CasioLibPrefs
                        .getAdvertiseParamAdvertiseImmediatelyAfterLinkLossAdvertisingTime(gattClientService);
            }
        }
        if (CasioLibPrefs.isUseAdvertiseParamPeriodUntilSuspensionOfAutoAdvertise(gattClientService)) {
            if (value.length > 18) {
                int commandValue = CasioLibPrefs
                        .getAdvertiseParamPeriodUntilSuspensionOfAutoAdvertise(gattClientService);
                value[17] = (byte) (commandValue & 0xff);
                value[18] = (byte) (commandValue >> 8 & 0xff);
            }
        }

        Log.d(Log.Tag.BLUETOOTH,
                "updateCwfsAdvertiseParameterManager before value:" + CasioLibUtil.toHaxString(orig));
        Log.d(Log.Tag.BLUETOOTH,
                "updateCwfsAdvertiseParameterManager after  value:" + CasioLibUtil.toHaxString(value));
    }

    /**
     * Brings the summer-time bits of a DST-flag value in line with the city data, in place.
     * Returns true only when at least one byte differs from what was read. Null or values shorter
     * than 17 bytes are rejected with false and left unchanged.
     */
    public boolean checkAndUpdateCwfsDf(byte[] value) {
        if (value == null || value.length < 17) {
            Log.d(Log.Tag.BLUETOOTH, "checkAndUpdateCwfsDf invalid value:"
                    + Arrays.toString(value));
            return false;
        }

        byte[] orig = Arrays.copyOf(value, value.length);
        List<CityInfo> cityInfos = CasioLib.getInstance().getAirData().getDstInfo().getCityInfoList();

        // The city code held in the value decides the extra-city handling. Only when it equals
        // "APP" is any extra city considered.
        boolean isDstFlagUTC = "APP".equals(RemoteCasioWatchFeaturesService.getDstFlagCityCode(value));

        String wtExtraCity = getWatchInfo().getWTExtraCity();

        CityInfo utcCityInfo = null;

        // Every non-extra city writes its own summer-time state at its city number for this device
        // type. Extra cities are only compared, by toString, with the watch's stored WT extra
        // city, and the last one that matches is kept.
        for (CityInfo ci : cityInfos) {
            if (!ci.isExtra(mDeviceType)) {
                RemoteCasioWatchFeaturesService.setDstFlagSummerTime(value, ci.getCityNoOnDstFlag(mDeviceType),
                        ci.isSummerTime(mDeviceType));
            } else {
                if (isDstFlagUTC) {
                    if (ci.toString().equals(wtExtraCity)) {
                        utcCityInfo = ci;
                    }
                }
            }
        }

        // One more summer-time write in the "APP" case. The air data's UTC city is used by
        // default. It is replaced by the matched extra city only when the time zone stored in the
        // value equals that city's time zone for this device type.
        if (isDstFlagUTC) {
            CityInfo city = CasioLib.getInstance().getAirData().getDstInfo().getUtcCityInfo();
            if (utcCityInfo != null &&
                RemoteCasioWatchFeaturesService.getDstFlagTimeZone(value) == RemoteCasioWatchFeaturesService.getTimeZone(utcCityInfo.getTimeZoneString(mDeviceType))) {
                city = utcCityInfo;
            }
            RemoteCasioWatchFeaturesService.setDstFlagSummerTime(value, city.getCityNoOnDstFlag(mDeviceType),
                    city.isSummerTime(mDeviceType));
        }

        Log.d(Log.Tag.BLUETOOTH, "checkAndUpdateCwfsDf before value:" + Arrays.toString(orig));
        Log.d(Log.Tag.BLUETOOTH, "checkAndUpdateCwfsDf after  value:" + Arrays.toString(value));
        // Compares the edited array with the copy taken on entry. If every bit already matched the
        // city data, the result is false.
        return !Arrays.equals(value, orig);
    }

    /**
     * Sets the second city's DST offset and time zone in the basic-setting value, in place, from
     * the city table. Returns true only if bytes changed. A code that matches no city leaves the
     * value as read and returns false.
     */
    public boolean checkAndUpdateCwfsSBasic(byte[] value) {
        if (value == null) {
            Log.d(Log.Tag.BLUETOOTH, "checkAndUpdateCwfsSBasic invalid value:null");
            return false;
        }

        byte[] orig = Arrays.copyOf(value, value.length);
        List<CityInfo> cityInfos = CasioLib.getInstance().getAirData().getDstInfo().getCityInfoList();

        int cityCode = RemoteCasioWatchFeaturesService.getBasic2ndCityCode(value);
        CityInfo city = null;
        // Takes the first city whose number equals the code; any later duplicate in the list is
        // ignored.
        for (CityInfo ci : cityInfos) {
            if (ci.getCityNo() == cityCode) {
                city = ci;
                break;
            }
        }

        if (city != null) {
            // The offset field gets 4 when the city is in summer time and 0 otherwise. The time
            // zone is the city's zone string for this device type, converted by getTimeZone.
            int dstFlag = 0;
            if (city.isSummerTime(mDeviceType)) {
                dstFlag = 4;
            }
            int timeZone = RemoteCasioWatchFeaturesService.getTimeZone(city.getTimeZoneString(mDeviceType));
            RemoteCasioWatchFeaturesService.setBasic2ndCityDstOffset(value, dstFlag);
            RemoteCasioWatchFeaturesService.setBasic2ndCityTimeZone(value, timeZone);
        }

        Log.d(Log.Tag.BLUETOOTH, "checkAndUpdateCwfsSBasic before value:" + Arrays.toString(orig));
        Log.d(Log.Tag.BLUETOOTH, "checkAndUpdateCwfsSBasic after  value:" + Arrays.toString(value));
        return !Arrays.equals(value, orig);
    }

    // ---------------------------------------------------------------------------------------------
    // キャラクタリスティック読み出し・書き込み
    // ---------------------------------------------------------------------------------------------

    public void requestReadGapsDn() {
        // Pattern shared by most request methods below. A missing remote service skips the step by
        // posting its finish code with no payload, so the sequence goes on. Otherwise a one-shot
        // listener is added and the request issued. A delayed MSG_FAILED is then armed, unless the
        // finish code is already queued because the reply arrived synchronously.
        Log.d(Log.Tag.BLUETOOTH, "configuration - requestReadGapsDn()");

        final RemoteGAPService service = mConnectWatchClient.getGAPService();
        if (service == null) {
            Log.d(Log.Tag.BLUETOOTH, "not found GAP Service.");
            mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FINISH_READ_GAPS_DN);
            return;
        }

        service.addListener(new RemoteGAPService.IRemoteGATServiceListener() {
            @Override
            public void onReadDeviceName(int status, String value) {
                Log.d(Log.Tag.BLUETOOTH, "onReadDeviceName value=" + value);

                // The listener removes itself first, so a repeated callback cannot post twice. It
                // then clears every pending MSG_FAILED, which includes the timeout armed below.
                service.removeListener(this);
                mHandler.removeMessages(ConfigurationHandlerBase.MSG_FAILED);

                // On success the device name travels to the handler as msg.obj. Any other status
                // fails the run.
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    Message msg = mHandler.obtainMessage(
                            ConfigurationHandlerBase.MSG_FINISH_READ_GAPS_DN, value);
                    mHandler.sendMessage(msg);
                } else {
                    Log.w(Log.Tag.BLUETOOTH, "config is failed. in requestReadGapsDn()");
                    mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FAILED);
                }
            }
        });

        service.readDeviceName();

        if (!mHandler.hasMessages(ConfigurationHandlerBase.MSG_FINISH_READ_GAPS_DN)) {
            // Uses the 10-second short timeout, not the 20-second default.
            mHandler.sendEmptyMessageDelayed(ConfigurationHandlerBase.MSG_FAILED, TIMEOUT_TIME_SHORT);
        }
    }

    /**
     * No listener and no timeout. The step counts as finished as soon as the write has been
     * issued.
     */
    public void requestWriteIasAl() {
        Log.d(Log.Tag.BLUETOOTH, "configuration - requestWriteIasAl()");

        RemoteImmediateAlertService service = mConnectWatchClient.getImmediateAlertService();
        if (service == null) {
            Log.d(Log.Tag.BLUETOOTH, "not found Immediate Alert Service.");
            mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FINISH_WRITE_IAS_AL);
            return;
        }

        // Don't care what happened, result or timeout.
        service.writeAlertLevel(IAS_AL_REQUEST_DISCOVER);
        mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FINISH_WRITE_IAS_AL);
    }

    /**
     * Only a timed-out failure ends the run here. Any other failure posts the finish code with a
     * null payload, so the handler has to treat null as "no SBLE value". A successful value is
     * copied before it is posted.
     */
    public void requestReadCwfsSBLE() {
        Log.d(Log.Tag.BLUETOOTH, "configuration - requestReadCwfsSBLE()");

        final RemoteCasioWatchFeaturesService service = mConnectWatchClient
                .getCasioWatchFeaturesService();
        if (service == null) {
            Log.d(Log.Tag.BLUETOOTH, "not found CASIO Watch Features Service.");
            mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FINISH_READ_CWFS_SBLE);
            return;
        }

        service.addListener(new RemoteCasioWatchFeaturesService.RemoteWatchFeatureServiceListenerBase() {
            @Override
            public void onReadSettingForBLE(int status, byte[] value, boolean isTimeout) {
                Log.d(Log.Tag.BLUETOOTH, "onReadSettingForBLE value=" + Arrays.toString(value));

                service.removeListener(this);
                mHandler.removeMessages(ConfigurationHandlerBase.MSG_FAILED);

                if (status == BluetoothGatt.GATT_SUCCESS) {
                    final Message msg = mHandler.obtainMessage(
                            ConfigurationHandlerBase.MSG_FINISH_READ_CWFS_SBLE,
                            Arrays.copyOf(value, value.length));
                    mHandler.sendMessage(msg);
                } else if(!isTimeout) {
                    // タイムアウト以外の失敗は値なしで次へ進む
                    service.removeListener(this);
                    mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FINISH_READ_CWFS_SBLE);
                } else {
                    Log.w(Log.Tag.BLUETOOTH, "config is failed. in requestReadCwfsSBLE()");
                    mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FAILED);
                }
            }
        });

        service.readCasioSettingForBLE();

        // 10-second timeout, the same as the GAP name read.
        if (!mHandler.hasMessages(ConfigurationHandlerBase.MSG_FINISH_READ_CWFS_SBLE)) {
            mHandler.sendEmptyMessageDelayed(ConfigurationHandlerBase.MSG_FAILED, TIMEOUT_TIME_SHORT);
        }
    }

    /**
     * Hands the wait for the reply and for bonding to WriteCwfsSBLEListener. The finish code can
     * come from its reply handler, after the rewrite that follows bonding, or from a PairingTask
     * once the device is bonded. No timeout is armed here; the poll limit and the rewrite's
     * 10-second timeout bound the wait instead.
     */
    public void requestWriteCwfsSBLE(byte[] value) {
        Log.d(Log.Tag.BLUETOOTH, "configuration - requestWriteCwfsSBLE()");

        final RemoteCasioWatchFeaturesService service = mConnectWatchClient
                .getCasioWatchFeaturesService();
        if (service == null) {
            Log.d(Log.Tag.BLUETOOTH, "not found CASIO Watch Features Service.");
            mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FINISH_WRITE_CWFS_SBLE);
            return;
        }

        final WriteCwfsSBLEListener listener = new WriteCwfsSBLEListener(service, value);
        service.addListener(listener);
        service.writeCasioSettingForBLE(value);

        boolean hasFailedMsg = mHandler.hasMessages(ConfigurationHandlerBase.MSG_FINISH_WRITE_CWFS_SBLE);
        if (!hasFailedMsg) {
            // The first bond poll runs 300 ms after the write. It is skipped when the finish code
            // is already queued.
            mHandler.postDelayed(listener, WAIT_BONDING_INTERVAl);
        }
    }

    /**
     * Writes the link-loss alert level taken from the preferences. Only GATT_SUCCESS advances the
     * step, with the default 20-second timeout.
     */
    public void requestWriteLlsAlertLevel() {
        Log.d(Log.Tag.BLUETOOTH, "configuration - requestWriteLlsAlertLevel()");

        final RemoteLinkLossService service = mConnectWatchClient.getLinkLossService();
        if (service == null) {
            Log.d(Log.Tag.BLUETOOTH, "not found Link Loss Service.");
            mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FINISH_WRITE_LLS_AL);
            return;
        }

        service.addListener(new RemoteLinkLossService.IRemoteLinkLossServiceListener() {
            @Override
            public void onWriteAlertLevel(int status, boolean isTimeout) {
                service.removeListener(this);
                mHandler.removeMessages(ConfigurationHandlerBase.MSG_FAILED);

                if (status == BluetoothGatt.GATT_SUCCESS) {
                    mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FINISH_WRITE_LLS_AL);
                } else {
                    Log.w(Log.Tag.BLUETOOTH, "config is failed. in onWriteAlertLevel()");
                    mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FAILED);
                }
            }
        });

        service.writeAlertLevel(CasioLibPrefs.getLinkLossAlertLevel(mGattClientService));

        if (!mHandler.hasMessages(ConfigurationHandlerBase.MSG_FINISH_WRITE_LLS_AL)) {
            mHandler.sendEmptyMessageDelayed(ConfigurationHandlerBase.MSG_FAILED, TIMEOUT_TIME);
        }
    }

    /**
     * CCC writes like this one treat any reply that is not a timeout as done. A success and a
     * non-timeout error both post the finish code; only a timed-out failure fails the run.
     */
    public void requestWriteCiasAlCcc(boolean enable) {
        Log.d(Log.Tag.BLUETOOTH, "configuration - requestWriteCiasAlCcc() enable=" + enable);

        final RemoteCasioImmediateAlertService service = mConnectWatchClient
                .getCasioImmediateAlertService();
        if (service == null) {
            Log.d(Log.Tag.BLUETOOTH, "not found CASIO Find Me Service.");
            mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FINISH_WRITE_CIAS_AL_CCC);
            return;
        }

        service.addListener(new RemoteCasioImmediateAlertService.IRemoteCasioImmediateAlertServiceListener() {

            @Override
            public void onWriteAlertLevelCcc(int status, boolean isTimeout) {
                service.removeListener(this);
                mHandler.removeMessages(ConfigurationHandlerBase.MSG_FAILED);

                if (status == BluetoothGatt.GATT_SUCCESS || !isTimeout) {
                    mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FINISH_WRITE_CIAS_AL_CCC);
                } else {
                    Log.w(Log.Tag.BLUETOOTH, "config is failed. in requestWriteCwfsCdkc()");
                    mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FAILED);
                }
            }

            // Alert-level changes reach the shared mCasioImmediateAlertServiceListener registered
            // in init; this one-shot listener ignores them.
            @Override
            public void onChangedAlertLevel(BleConstants.AlertLevel alertLevel) {
                // do-noting
            }
        });
        service.writeEnabledAlertLevelNotification(enable);

        if (!mHandler.hasMessages(ConfigurationHandlerBase.MSG_FINISH_WRITE_CIAS_AL_CCC)) {
            mHandler.sendEmptyMessageDelayed(ConfigurationHandlerBase.MSG_FAILED, TIMEOUT_TIME);
        }
    }

    /**
     * Same rule as the other CCC writes: only a failure that timed out fails the run.
     */
    public void requestWriteCansAncpCcc(boolean enable) {
        Log.d(Log.Tag.BLUETOOTH, "configuration - requestWriteCansAncpCcc() enable=" + enable);

        final RemoteCasioAlertNotificationService service = mConnectWatchClient
                .getCasioAlertNotificationService();
        if (service == null) {
            Log.d(Log.Tag.BLUETOOTH, "not found CASIO Alert Notification Service.");
            mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FINISH_WRITE_CANS_ANCP_CCC);
            return;
        }

        service.addListener(new RemoteCasioAlertNotificationService.IRemoteCasioAlertNotificationServiceListener() {
            @Override
            public void onWriteAlertNotificationControlPointCcc(int status, boolean isTimeout) {
                service.removeListener(this);
                mHandler.removeMessages(ConfigurationHandlerBase.MSG_FAILED);

                if (status == BluetoothGatt.GATT_SUCCESS || !isTimeout) {
                    mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FINISH_WRITE_CANS_ANCP_CCC);
                } else {
                    Log.w(Log.Tag.BLUETOOTH, "config is failed. in requestWriteCansAncpCcc()");
                    mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FAILED);
                }
            }
        });
        service.writeEnabledAlertNotificationControlPointIndication(enable);

        if (!mHandler.hasMessages(ConfigurationHandlerBase.MSG_FINISH_WRITE_CANS_ANCP_CCC)) {
            mHandler.sendEmptyMessageDelayed(ConfigurationHandlerBase.MSG_FAILED, TIMEOUT_TIME);
        }
    }

    /**
     * Same CCC rule. Ringer control point changes are ignored by this one-shot listener.
     */
    public void requestWriteCpassRcpCcc(boolean enable) {
        Log.d(Log.Tag.BLUETOOTH, "configuration - requestWriteCpassRcpCcc() enable=" + enable);

        final RemoteCasioPhoneAlertStatusService service = mConnectWatchClient
                .getCasioPhoneAlertStatusService();
        if (service == null) {
            Log.d(Log.Tag.BLUETOOTH, "not found CASIO Phone Alert Status Service.");
            mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FINISH_WRITE_CPASS_RCP_CCC);
            return;
        }

        service.addListener(new RemoteCasioPhoneAlertStatusService.IRemoteCasioPhoneAlertStatusServiceListener() {
            @Override
            public void onWriteRingerControlPointCcc(int status, boolean isTimeout) {
                service.removeListener(this);
                mHandler.removeMessages(ConfigurationHandlerBase.MSG_FAILED);

                if (status == BluetoothGatt.GATT_SUCCESS || !isTimeout) {
                    mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FINISH_WRITE_CPASS_RCP_CCC);
                } else {
                    Log.w(Log.Tag.BLUETOOTH, "config is failed. in requestWriteCpassRcpCcc()");
                    mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FAILED);
                }
            }

            @Override
            public void onChangedRingerControlPoint(byte commandId) {
                // do-nothing
            }
        });
        service.writeEnabledRingerControlPointNotification(enable);

        if (!mHandler.hasMessages(ConfigurationHandlerBase.MSG_FINISH_WRITE_CPASS_RCP_CCC)) {
            mHandler.sendEmptyMessageDelayed(ConfigurationHandlerBase.MSG_FAILED, TIMEOUT_TIME);
        }
    }

    /**
     * Same CCC rule, for the SHS indication.
     */
    public void requestWriteCwfsSHSCcc(boolean enable) {
        Log.d(Log.Tag.BLUETOOTH, "configuration - requestWriteCwfsSHSCcc() enable=" + enable);

        final RemoteCasioWatchFeaturesService service = mConnectWatchClient
                .getCasioWatchFeaturesService();
        if (service == null) {
            Log.d(Log.Tag.BLUETOOTH, "not found CASIO Watch Features Service.");
            mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FINISH_WRITE_CWFS_SHS_CCC);
            return;
        }

        service.addListener(new RemoteCasioWatchFeaturesService.RemoteWatchFeatureServiceListenerBase() {
            @Override
            public void onWriteWfsSettingForHandSetCcc(int status, boolean isTimeout) {
                service.removeListener(this);
                mHandler.removeMessages(ConfigurationHandlerBase.MSG_FAILED);

                if (status == BluetoothGatt.GATT_SUCCESS || !isTimeout) {
                    mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FINISH_WRITE_CWFS_SHS_CCC);
                } else {
                    Log.w(Log.Tag.BLUETOOTH, "config is failed. in requestWriteCwfsSHSCcc()");
                    mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FAILED);
                }
            }
        });
        service.writeEnabledCasioSettingForHandSetIndication(enable);

        if (!mHandler.hasMessages(ConfigurationHandlerBase.MSG_FINISH_WRITE_CWFS_SHS_CCC)) {
            mHandler.sendEmptyMessageDelayed(ConfigurationHandlerBase.MSG_FAILED, TIMEOUT_TIME);
        }
    }

    /**
     * Same CCC rule, for the SBLE indication. Changes of the SBLE value arrive separately, through
     * the shared listener, as MSG_CHANGED_CWFS_SBLE.
     */
    public void requestWriteCwfsSBleCcc(boolean enable) {
        Log.d(Log.Tag.BLUETOOTH, "configuration - requestWriteCwfsSBleCcc() enable=" + enable);

        final RemoteCasioWatchFeaturesService service = mConnectWatchClient
                .getCasioWatchFeaturesService();
        if (service == null) {
            Log.d(Log.Tag.BLUETOOTH, "not found CASIO Watch Features Service.");
            mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FINISH_WRITE_CWFS_SBLE_CCC);
            return;
        }

        service.addListener(new RemoteCasioWatchFeaturesService.RemoteWatchFeatureServiceListenerBase() {
            @Override
            public void onWriteWfsSettingForBLECcc(int status, boolean isTimeout) {
                service.removeListener(this);
                mHandler.removeMessages(ConfigurationHandlerBase.MSG_FAILED);

                if (status == BluetoothGatt.GATT_SUCCESS || !isTimeout) {
                    mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FINISH_WRITE_CWFS_SBLE_CCC);
                } else {
                    Log.w(Log.Tag.BLUETOOTH, "config is failed. in requestWriteCwfsSBleCcc()");
                    mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FAILED);
                }
            }
        });
        service.writeEnabledCasioSettingForBLEIndication(enable);

        if (!mHandler.hasMessages(ConfigurationHandlerBase.MSG_FINISH_WRITE_CWFS_SBLE_CCC)) {
            mHandler.sendEmptyMessageDelayed(ConfigurationHandlerBase.MSG_FAILED, TIMEOUT_TIME);
        }
    }

    /**
     * The virtual-server listener here stubs the callbacks it does not wait for. The shared
     * mCasioVirtualServerServiceListener still receives the same events, including change
     * notifications that reset the failure cause. Same CCC rule as above.
     */
    public void requestWriteCvssANotWReqNotCcc(boolean enable) {
        Log.d(Log.Tag.BLUETOOTH, "configuration - requestWriteCvssANotWReqNotCcc() enable="
                + enable);

        final RemoteCasioVirtualServerService service = mConnectWatchClient
                .getCasioVirtualServerService();
        if (service == null) {
            Log.d(Log.Tag.BLUETOOTH, "not found CASIO Virtual Server Service.");
            mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FINISH_WRITE_CVSS_A_NOT_W_REQ_NOT_CCC);
            return;
        }

        service.addListener(new RemoteCasioVirtualServerService.IRemoteCasioVirtualServerServiceListener() {
            @Override
            public void onWriteCasioANotWReqNotCcc(int status, boolean isTimeout) {
                service.removeListener(this);
                mHandler.removeMessages(ConfigurationHandlerBase.MSG_FAILED);

                if (status == BluetoothGatt.GATT_SUCCESS || !isTimeout) {
                    mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FINISH_WRITE_CVSS_A_NOT_W_REQ_NOT_CCC);
                } else {
                    Log.w(Log.Tag.BLUETOOTH, "config is failed. in requestWriteCvssANotWReqNotCcc()");
                    mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FAILED);
                }
            }

            @Override
            public void onChangedCasioANotWReqNot(int appId, byte timeoutType) {
                // do-nothing
            }

            @Override
            public void onWriteCasioVirtualServerFeature(int status) {
                // do-nothing
            }

            @Override
            public void onWriteCasioANotComSetNotCcc(int status, boolean isTimeout) {
                // do-nothing
            }
        });
        service.writeEnabledCasioANotWReqNotNotification(enable);

        if (!mHandler
                .hasMessages(ConfigurationHandlerBase.MSG_FINISH_WRITE_CVSS_A_NOT_W_REQ_NOT_CCC)) {
            mHandler.sendEmptyMessageDelayed(ConfigurationHandlerBase.MSG_FAILED, TIMEOUT_TIME);
        }
    }

    /**
     * Mirror of the previous method for the other notification, with the same CCC rule.
     */
    public void requestWriteCvssANotComSetNotCcc(boolean enable) {
        Log.d(Log.Tag.BLUETOOTH, "configuration - requestWriteCvssANotComSetNotCcc() enable="
                + enable);

        final RemoteCasioVirtualServerService service = mConnectWatchClient
                .getCasioVirtualServerService();
        if (service == null) {
            Log.d(Log.Tag.BLUETOOTH, "not found CASIO Virtual Server Service.");
            mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FINISH_WRITE_CVSS_A_NOT_COM_SET_NOT_CCC);
            return;
        }

        service.addListener(new RemoteCasioVirtualServerService.IRemoteCasioVirtualServerServiceListener() {
            @Override
            public void onWriteCasioANotComSetNotCcc(int status, boolean isTimeout) {
                service.removeListener(this);
                mHandler.removeMessages(ConfigurationHandlerBase.MSG_FAILED);

                if (status == BluetoothGatt.GATT_SUCCESS || !isTimeout) {
                    mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FINISH_WRITE_CVSS_A_NOT_COM_SET_NOT_CCC);
                } else {
                    Log.w(Log.Tag.BLUETOOTH, "config is failed. in requestWriteCvssANotComSetNotCcc()");
                    mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FAILED);
                }
            }

            @Override
            public void onChangedCasioANotWReqNot(int appId, byte timeoutType) {
                // do-nothing
            }

            @Override
            public void onWriteCasioVirtualServerFeature(int status) {
                // do-nothing
            }

            @Override
            public void onWriteCasioANotWReqNotCcc(int status, boolean isTimeout) {
                // do-nothing
            }
        });
        service.writeEnabledCasioANotComSetNotNotification(enable);

        if (!mHandler
                .hasMessages(ConfigurationHandlerBase.MSG_FINISH_WRITE_CVSS_A_NOT_COM_SET_NOT_CCC)) {
            mHandler.sendEmptyMessageDelayed(ConfigurationHandlerBase.MSG_FAILED, TIMEOUT_TIME);
        }
    }

    /**
     * On success the array goes to the handler as msg.obj. Any failure status ends the run,
     * whether it timed out or not.
     */
    public void requestReadCwfsSALM() {
        Log.d(Log.Tag.BLUETOOTH, "configuration - requestReadCwfsSALM()");

        final RemoteCasioWatchFeaturesService service = mConnectWatchClient
                .getCasioWatchFeaturesService();
        if (service == null) {
            Log.d(Log.Tag.BLUETOOTH, "not found CASIO Watch Features Service.");
            mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FINISH_READ_CWFS_SALM);
            return;
        }

        service.addListener(new RemoteCasioWatchFeaturesService.RemoteWatchFeatureServiceListenerBase() {
            @Override
            public void onReadSettingForALM(int status, byte[] listInBytes) {
                Log.d(Log.Tag.BLUETOOTH, "onReadSettingForALM value=" + listInBytes);

                service.removeListener(this);
                mHandler.removeMessages(ConfigurationHandlerBase.MSG_FAILED);

                if (status == BluetoothGatt.GATT_SUCCESS) {
                    Message msg = mHandler.obtainMessage(
                            ConfigurationHandlerBase.MSG_FINISH_READ_CWFS_SALM, listInBytes);
                    mHandler.sendMessage(msg);
                } else {
                    Log.w(Log.Tag.BLUETOOTH, "config is failed. in requestReadCwfsSALM()");
                    mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FAILED);
                }
            }
        });

        service.readCasioSettingForALM();

        if (!mHandler.hasMessages(ConfigurationHandlerBase.MSG_FINISH_READ_CWFS_SALM)) {
            mHandler.sendEmptyMessageDelayed(ConfigurationHandlerBase.MSG_FAILED, TIMEOUT_TIME);
        }
    }

    /**
     * The features array goes to the handler as received. Unlike the CCC writes, any failure
     * status ends the run.
     */
    public void requestReadCwfsBLEF() {
        Log.d(Log.Tag.BLUETOOTH, "configuration - requestReadCwfsBLEF()");

        final RemoteCasioWatchFeaturesService service = mConnectWatchClient
                .getCasioWatchFeaturesService();
        if (service == null) {
            Log.d(Log.Tag.BLUETOOTH, "not found CASIO Watch Features Service.");
            mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FINISH_READ_CWFS_BLEF);
            return;
        }

        service.addListener(new RemoteCasioWatchFeaturesService.RemoteWatchFeatureServiceListenerBase() {
            @Override
            public void onReadBLEFeatures(int status, byte[] value) {
                Log.d(Log.Tag.BLUETOOTH, "onReadBLEFeatures value=" + Arrays.toString(value));

                service.removeListener(this);
                mHandler.removeMessages(ConfigurationHandlerBase.MSG_FAILED);

                if (status == BluetoothGatt.GATT_SUCCESS) {
                    Message msg = mHandler.obtainMessage(
                            ConfigurationHandlerBase.MSG_FINISH_READ_CWFS_BLEF, value);
                    mHandler.sendMessage(msg);
                } else {
                    Log.w(Log.Tag.BLUETOOTH, "config is failed. in requestReadCwfsBLEF()");
                    mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FAILED);
                }
            }
        });

        service.readCasioBLEFeatures();

        if (!mHandler.hasMessages(ConfigurationHandlerBase.MSG_FINISH_READ_CWFS_BLEF)) {
            mHandler.sendEmptyMessageDelayed(ConfigurationHandlerBase.MSG_FAILED, TIMEOUT_TIME);
        }
    }

    /**
     * Reads the key-commander destination name as msg.obj. Unlike the CDKC writes, any non-success
     * status fails the run here.
     */
    public void requestReadCwfsCdkc() {
        Log.d(Log.Tag.BLUETOOTH, "configuration - requestReadCwfsCdkc()");

        final RemoteCasioWatchFeaturesService service = mConnectWatchClient
                .getCasioWatchFeaturesService();
        if (service == null) {
            Log.d(Log.Tag.BLUETOOTH, "not found CASIO Watch Features Service.");
            mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FINISH_READ_CWFS_CDKC);
            return;
        }

        service.addListener(new RemoteCasioWatchFeaturesService.RemoteWatchFeatureServiceListenerBase() {
            @Override
            public void onReadDestinationOfKeyCommander(int status, String keyCommandName,
                    boolean isTimeout) {
                Log.d(Log.Tag.BLUETOOTH, "onReadDestinationOfKeyCommander value="
                        + keyCommandName);

                service.removeListener(this);
                mHandler.removeMessages(ConfigurationHandlerBase.MSG_FAILED);

                if (status == BluetoothGatt.GATT_SUCCESS) {
                    Message msg = mHandler.obtainMessage(
                            ConfigurationHandlerBase.MSG_FINISH_READ_CWFS_CDKC, keyCommandName);
                    mHandler.sendMessage(msg);
                } else {
                    Log.w(Log.Tag.BLUETOOTH, "config is failed. in requestReadCwfsCdkc()");
                    mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FAILED);
                }
            }
        });

        service.readCasioDestinationOfKeyCommander();

        if (!mHandler.hasMessages(ConfigurationHandlerBase.MSG_FINISH_READ_CWFS_CDKC)) {
            mHandler.sendEmptyMessageDelayed(ConfigurationHandlerBase.MSG_FAILED, TIMEOUT_TIME);
        }
    }

    /**
     * Returns false only when the service is missing, and in that case the finish code has already
     * been posted. True means the write was issued and its result will arrive as a message. The
     * write follows the CCC-style rule: only a failure that timed out fails the run.
     */
    public boolean requestWriteCwfsCdkc(final String keyCommandName) {
        Log.d(Log.Tag.BLUETOOTH, "configuration - requestWtiteCwfsCdkc()");

        final RemoteCasioWatchFeaturesService service = mConnectWatchClient
                .getCasioWatchFeaturesService();
        if (service == null) {
            Log.d(Log.Tag.BLUETOOTH, "not found CASIO Watch Features Service.");
            mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FINISH_WRITE_CWFS_CDKC);
            return false;
        }

        service.addListener(new RemoteCasioWatchFeaturesService.RemoteWatchFeatureServiceListenerBase() {
            @Override
            public void onWriteDestinationOfKeyCommander(int status, boolean isTimeout) {
                service.removeListener(this);
                mHandler.removeMessages(ConfigurationHandlerBase.MSG_FAILED);

                if (status == BluetoothGatt.GATT_SUCCESS || !isTimeout) {
                    mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FINISH_WRITE_CWFS_CDKC);
                } else {
                    Log.w(Log.Tag.BLUETOOTH, "config is failed. in requestWriteCwfsCdkc()");
                    mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FAILED);
                }
            }
        });
        service.writeCasioDestinationOfKeyCommander(keyCommandName, false);

        if (!mHandler.hasMessages(ConfigurationHandlerBase.MSG_FINISH_WRITE_CWFS_CDKC)) {
            mHandler.sendEmptyMessageDelayed(ConfigurationHandlerBase.MSG_FAILED, TIMEOUT_TIME);
        }
        return true;
    }

    /**
     * Same CCC rule: success or a non-timeout error posts the finish code. Name changes later
     * arrive through the shared listener as MSG_CHANGED_CWFS_CDKC.
     */
    public void requestWriteCwfsCdkcCcc(boolean enable) {
        Log.d(Log.Tag.BLUETOOTH, "configuration - requestWriteCwfsCdkcCcc() enable=" + enable);

        final RemoteCasioWatchFeaturesService service = mConnectWatchClient
                .getCasioWatchFeaturesService();
        if (service == null) {
            Log.d(Log.Tag.BLUETOOTH, "not found CASIO Watch Features Service.");
            mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FINISH_WRITE_CWFS_CDKC_CCC);
            return;
        }

        service.addListener(new RemoteCasioWatchFeaturesService.RemoteWatchFeatureServiceListenerBase() {
            @Override
            public void onWriteDestinationOfKeyCommanderCcc(int status, boolean isTimeout) {
                service.removeListener(this);
                mHandler.removeMessages(ConfigurationHandlerBase.MSG_FAILED);

                if (status == BluetoothGatt.GATT_SUCCESS || !isTimeout) {
                    mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FINISH_WRITE_CWFS_CDKC_CCC);
                } else {
                    Log.w(Log.Tag.BLUETOOTH, "config is failed. in requestWriteCwfsCdkcCcc()");
                    mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FAILED);
                }
            }
        });
        service.writeEnabledCasioDestinationOfKeyCommanderIndication(enable);

        if (!mHandler.hasMessages(ConfigurationHandlerBase.MSG_FINISH_WRITE_CWFS_CDKC_CCC)) {
            mHandler.sendEmptyMessageDelayed(ConfigurationHandlerBase.MSG_FAILED, TIMEOUT_TIME);
        }
    }

    /**
     * The name string travels as msg.obj; a failure status ends the run.
     */
    public void requestReadCwfsWn() {
        Log.d(Log.Tag.BLUETOOTH, "configuration - requestReadCwfsWn()");

        final RemoteCasioWatchFeaturesService service = mConnectWatchClient
                .getCasioWatchFeaturesService();
        if (service == null) {
            Log.d(Log.Tag.BLUETOOTH, "not found CASIO Watch Features Service.");
            mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FINISH_READ_CWFS_WN);
            return;
        }

        service.addListener(new RemoteCasioWatchFeaturesService.RemoteWatchFeatureServiceListenerBase() {
            @Override
            public void onReadWatchName(int status, String watchName) {
                Log.d(Log.Tag.BLUETOOTH, "onReadWatchName value=" + watchName);

                service.removeListener(this);
                mHandler.removeMessages(ConfigurationHandlerBase.MSG_FAILED);

                if (status == BluetoothGatt.GATT_SUCCESS) {
                    Message msg = mHandler.obtainMessage(
                            ConfigurationHandlerBase.MSG_FINISH_READ_CWFS_WN, watchName);
                    mHandler.sendMessage(msg);
                } else {
                    Log.w(Log.Tag.BLUETOOTH, "config is failed. in requestReadCwfsWn()");
                    mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FAILED);
                }
            }
        });

        service.readCasioWatchName();

        if (!mHandler.hasMessages(ConfigurationHandlerBase.MSG_FINISH_READ_CWFS_WN)) {
            mHandler.sendEmptyMessageDelayed(ConfigurationHandlerBase.MSG_FAILED, TIMEOUT_TIME);
        }
    }

    /**
     * Writes the given name; only GATT_SUCCESS advances the step.
     */
    public void requestWriteCwfsWn(final String name) {
        Log.d(Log.Tag.BLUETOOTH, "configuration - requestWriteCwfsWn() name=" + name);

        final RemoteCasioWatchFeaturesService service = mConnectWatchClient
                .getCasioWatchFeaturesService();
        if (service == null) {
            Log.d(Log.Tag.BLUETOOTH, "not found CASIO Watch Features Service.");
            mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FINISH_WRITE_CWFS_WN);
            return;
        }

        service.addListener(new RemoteCasioWatchFeaturesService.RemoteWatchFeatureServiceListenerBase() {
            @Override
            public void onWriteWatchName(int status) {
                service.removeListener(this);
                mHandler.removeMessages(ConfigurationHandlerBase.MSG_FAILED);

                if (status == BluetoothGatt.GATT_SUCCESS) {
                    mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FINISH_WRITE_CWFS_WN);
                } else {
                    Log.w(Log.Tag.BLUETOOTH, "config is failed. in requestWriteCwfsWn()");
                    mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FAILED);
                }
            }
        });

        service.writeCasioWatchName(name);

        if (!mHandler.hasMessages(ConfigurationHandlerBase.MSG_FINISH_WRITE_CWFS_WN)) {
            mHandler.sendEmptyMessageDelayed(ConfigurationHandlerBase.MSG_FAILED, TIMEOUT_TIME);
        }
    }

    /**
     * msg.obj is a boxed Boolean saying whether the service judged the app information to match. A
     * read failure ends the run. A mismatch does not fail the run here; it is left for the handler
     * to act on.
     */
    public void requestReadCwfsAi() {
        Log.d(Log.Tag.BLUETOOTH, "configuration - requestReadCwfsAi()");

        final RemoteCasioWatchFeaturesService service = mConnectWatchClient
                .getCasioWatchFeaturesService();
        if (service == null) {
            Log.d(Log.Tag.BLUETOOTH, "not found CASIO Watch Features Service.");
            mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FINISH_READ_CWFS_AI);
            return;
        }

        service.addListener(new RemoteCasioWatchFeaturesService.RemoteWatchFeatureServiceListenerBase() {
            @Override
            public void onReadAppInformation(int status, boolean isMatchAppInfo) {
                Log.d(Log.Tag.BLUETOOTH, "onReadAppInformation match=" + isMatchAppInfo);

                service.removeListener(this);
                mHandler.removeMessages(ConfigurationHandlerBase.MSG_FAILED);

                if (status == BluetoothGatt.GATT_SUCCESS) {
                    Message msg = mHandler.obtainMessage(
                            ConfigurationHandlerBase.MSG_FINISH_READ_CWFS_AI, isMatchAppInfo);
                    mHandler.sendMessage(msg);
                } else {
                    Log.w(Log.Tag.BLUETOOTH, "config is failed. in requestReadCwfsAi()");
                    mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FAILED);
                }
            }
        });

        service.readCasioAppInformation();

        if (!mHandler.hasMessages(ConfigurationHandlerBase.MSG_FINISH_READ_CWFS_AI)) {
            mHandler.sendEmptyMessageDelayed(ConfigurationHandlerBase.MSG_FAILED, TIMEOUT_TIME);
        }
    }

    /**
     * The service builds the value itself; no data from this class is written.
     */
    public void requestWriteCwfsAi() {
        Log.d(Log.Tag.BLUETOOTH, "configuration - requestWriteCwfsAi()");

        final RemoteCasioWatchFeaturesService service = mConnectWatchClient
                .getCasioWatchFeaturesService();
        if (service == null) {
            Log.d(Log.Tag.BLUETOOTH, "not found CASIO Watch Features Service.");
            mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FINISH_WRITE_CWFS_AI);
            return;
        }

        service.addListener(new RemoteCasioWatchFeaturesService.RemoteWatchFeatureServiceListenerBase() {
            @Override
            public void onWriteAppInformation(int status) {
                service.removeListener(this);
                mHandler.removeMessages(ConfigurationHandlerBase.MSG_FAILED);

                if (status == BluetoothGatt.GATT_SUCCESS) {
                    mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FINISH_WRITE_CWFS_AI);
                } else {
                    Log.w(Log.Tag.BLUETOOTH, "config is failed. in requestWriteCwfsAi()");
                    mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FAILED);
                }
            }
        });

        service.writeCasioAppInformation();

        if (!mHandler.hasMessages(ConfigurationHandlerBase.MSG_FINISH_WRITE_CWFS_AI)) {
            mHandler.sendEmptyMessageDelayed(ConfigurationHandlerBase.MSG_FAILED, TIMEOUT_TIME);
        }
    }

    /**
     * Only the status matters. No level value reaches the handler.
     */
    public void requestReadTpsTpl() {
        Log.d(Log.Tag.BLUETOOTH, "configuration - requestReadTpsTpl()");

        final RemoteTxPowerService service = mConnectWatchClient.getTxPowerService();
        if (service == null) {
            Log.d(Log.Tag.BLUETOOTH, "not found TxPower Service.");
            mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FINISH_READ_TPS_TPL);
            return;
        }

        service.addListener(new RemoteTxPowerService.IRemoteTxPowerServiceListener() {
            @Override
            public void onReadTxPowerLevel(int status) {
                Log.d(Log.Tag.BLUETOOTH, "onReadTxPowerLevel status=" + status);

                service.removeListener(this);
                mHandler.removeMessages(ConfigurationHandlerBase.MSG_FAILED);

                if (status == BluetoothGatt.GATT_SUCCESS) {
                    mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FINISH_READ_TPS_TPL);
                } else {
                    Log.w(Log.Tag.BLUETOOTH, "config is failed. in requestReadTpsTpl()");
                    mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FAILED);
                }
            }
        });

        service.readTxPowerLevel();

        if (!mHandler.hasMessages(ConfigurationHandlerBase.MSG_FINISH_READ_TPS_TPL)) {
            mHandler.sendEmptyMessageDelayed(ConfigurationHandlerBase.MSG_FAILED, TIMEOUT_TIME);
        }
    }

    /**
     * The value is copied before posting. The handler can edit the copy with checkAndUpdateCwfsDf
     * and hand it to requestWriteCwfsDf.
     */
    public void requestReadCwfsDf() {
        Log.d(Log.Tag.BLUETOOTH, "configuration - requestReadCwfsDf()");

        final RemoteCasioWatchFeaturesService service = mConnectWatchClient
                .getCasioWatchFeaturesService();
        if (service == null) {
            Log.d(Log.Tag.BLUETOOTH, "not found CASIO Watch Features Service.");
            mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FINISH_READ_CWFS_DF);
            return;
        }

        service.addListener(new RemoteCasioWatchFeaturesService.RemoteWatchFeatureServiceListenerBase() {
            @Override
            public void onReadDstFlag(int status, byte[] value) {
                Log.d(Log.Tag.BLUETOOTH, "onReadDstFlag value=" + Arrays.toString(value));

                service.removeListener(this);
                mHandler.removeMessages(ConfigurationHandlerBase.MSG_FAILED);

                if (status == BluetoothGatt.GATT_SUCCESS) {
                    byte[] orig = Arrays.copyOf(value, value.length);
                    Message msg = mHandler.obtainMessage(
                            ConfigurationHandlerBase.MSG_FINISH_READ_CWFS_DF, orig);
                    mHandler.sendMessage(msg);
                } else {
                    Log.w(Log.Tag.BLUETOOTH, "config is failed. in requestReadCwfsDf()");
                    mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FAILED);
                }
            }
        });

        service.readCasioDstFlag();

        if (!mHandler.hasMessages(ConfigurationHandlerBase.MSG_FINISH_READ_CWFS_DF)) {
            mHandler.sendEmptyMessageDelayed(ConfigurationHandlerBase.MSG_FAILED, TIMEOUT_TIME);
        }
    }

    /**
     * Writes the given DST-flag value; any failure status ends the run.
     */
    public void requestWriteCwfsDf(byte[] value) {
        Log.d(Log.Tag.BLUETOOTH, "configuration - requestWriteCwfsDf()");

        final RemoteCasioWatchFeaturesService service = mConnectWatchClient
                .getCasioWatchFeaturesService();
        if (service == null) {
            Log.d(Log.Tag.BLUETOOTH, "not found CASIO Watch Features Service.");
            mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FINISH_WRITE_CWFS_DF);
            return;
        }

        service.addListener(new RemoteCasioWatchFeaturesService.RemoteWatchFeatureServiceListenerBase() {
            @Override
            public void onWriteDstFlag(int status) {
                service.removeListener(this);
                mHandler.removeMessages(ConfigurationHandlerBase.MSG_FAILED);

                if (status == BluetoothGatt.GATT_SUCCESS) {
                    mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FINISH_WRITE_CWFS_DF);
                } else {
                    Log.w(Log.Tag.BLUETOOTH, "config is failed. in requestWriteCwfsDf()");
                    mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FAILED);
                }
            }
        });

        service.writeCasioDstFlag(value);

        if (!mHandler.hasMessages(ConfigurationHandlerBase.MSG_FINISH_WRITE_CWFS_DF)) {
            mHandler.sendEmptyMessageDelayed(ConfigurationHandlerBase.MSG_FAILED, TIMEOUT_TIME);
        }
    }

    /**
     * With aForceSuccess, a failed read posts the finish code with a null payload instead of
     * failing the run. A missing reply still fails after 20 s, because the delayed MSG_FAILED is
     * armed in both modes.
     */
    public void requestReadCwfsSBasic(final boolean aForceSuccess) {
        Log.d(Log.Tag.BLUETOOTH, "configuration - requestReadCwfsSBasic()");

        final RemoteCasioWatchFeaturesService service = mConnectWatchClient
                .getCasioWatchFeaturesService();
        if (service == null) {
            Log.d(Log.Tag.BLUETOOTH, "not found CASIO Watch Features Service.");
            mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FINISH_READ_CWFS_SBASIC);
            return;
        }

        service.addListener(new RemoteCasioWatchFeaturesService.RemoteWatchFeatureServiceListenerBase() {
            @Override
            public void onReadSettingForBasic(int status, byte[] value) {
                Log.d(Log.Tag.BLUETOOTH, "onReadSettingForBasic value=" + Arrays.toString(value));

                service.removeListener(this);
                mHandler.removeMessages(ConfigurationHandlerBase.MSG_FAILED);

                if (status == BluetoothGatt.GATT_SUCCESS) {
                    final byte[] orig = Arrays.copyOf(value, value.length);

                    // Async callback when got a response.
                    final Message msg = mHandler.obtainMessage(
                            ConfigurationHandlerBase.MSG_FINISH_READ_CWFS_SBASIC, orig);
                    mHandler.sendMessage(msg);
                } else {
                    Log.w(Log.Tag.BLUETOOTH, "config is failed. in requestReadCwfsSBasic()");
                    mHandler.sendEmptyMessage(aForceSuccess?ConfigurationHandlerBase.MSG_FINISH_READ_CWFS_SBASIC:ConfigurationHandlerBase.MSG_FAILED);
                }
            }
        });

        service.readCasioSettingForBasic();

        if (!mHandler.hasMessages(ConfigurationHandlerBase.MSG_FINISH_READ_CWFS_SBASIC)) {
            mHandler.sendEmptyMessageDelayed(ConfigurationHandlerBase.MSG_FAILED, TIMEOUT_TIME);
        }
    }

    /**
     * Writes the given basic-setting value, for example one edited by checkAndUpdateCwfsSBasic.
     * Any failure status ends the run.
     */
    public void requestWriteCwfsSBasic(byte[] value) {
        Log.d(Log.Tag.BLUETOOTH, "configuration - requestWriteCwfsSBasic()");

        final RemoteCasioWatchFeaturesService service = mConnectWatchClient
                .getCasioWatchFeaturesService();
        if (service == null) {
            Log.d(Log.Tag.BLUETOOTH, "not found CASIO Watch Features Service.");
            mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FINISH_WRITE_CWFS_SBASIC);
            return;
        }

        service.addListener(new RemoteCasioWatchFeaturesService.RemoteWatchFeatureServiceListenerBase() {
            @Override
            public void onWriteSettingForBasic(int status) {
                service.removeListener(this);
                mHandler.removeMessages(ConfigurationHandlerBase.MSG_FAILED);

                if (status == BluetoothGatt.GATT_SUCCESS) {
                    mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FINISH_WRITE_CWFS_SBASIC);
                } else {
                    Log.w(Log.Tag.BLUETOOTH, "config is failed. in requestWriteCwfsSBasic()");
                    mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FAILED);
                }
            }
        });

        service.writeCasioSettingForBasic(value);

        if (!mHandler.hasMessages(ConfigurationHandlerBase.MSG_FINISH_WRITE_CWFS_SBASIC)) {
            mHandler.sendEmptyMessageDelayed(ConfigurationHandlerBase.MSG_FAILED, TIMEOUT_TIME);
        }
    }

    /**
     * A single write produces two codes. This listener posts MSG_FINISH_WRITE_CVSS_CVSF on
     * success, and the shared virtual-server listener posts MSG_FINISH_WRITE_CWFS_VSF for the same
     * event. On failure both post MSG_FAILED.
     */
    public void requestWriteCvssCvsf() {
        Log.d(Log.Tag.BLUETOOTH, "configuration - requestWriteCvssCvsf()");

        final RemoteCasioVirtualServerService service = mConnectWatchClient
                .getCasioVirtualServerService();
        if (service == null) {
            Log.d(Log.Tag.BLUETOOTH, "not found CASIO Virtual Server Service.");
            mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FINISH_WRITE_CVSS_CVSF);
            return;
        }

        service.addListener(new RemoteCasioVirtualServerService.IRemoteCasioVirtualServerServiceListener() {
            @Override
            public void onWriteCasioVirtualServerFeature(int status) {
                service.removeListener(this);
                mHandler.removeMessages(ConfigurationHandlerBase.MSG_FAILED);

                if (status == BluetoothGatt.GATT_SUCCESS) {
                    mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FINISH_WRITE_CVSS_CVSF);
                } else {
                    Log.w(Log.Tag.BLUETOOTH, "config is failed. in requestWriteCvssCvsf()");
                    mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FAILED);
                }
            }

            @Override
            public void onChangedCasioANotWReqNot(int appId, byte timeoutType) {
                // do-nothing
            }

            @Override
            public void onWriteCasioANotWReqNotCcc(int status, boolean isTimeout) {
                // do-nothing
            }

            @Override
            public void onWriteCasioANotComSetNotCcc(int status, boolean isTimeout) {
                // do-nothing
            }
        });

        service.writeCasioVirtualServerFeature();

        if (!mHandler.hasMessages(ConfigurationHandlerBase.MSG_FINISH_WRITE_CVSS_CVSF)) {
            mHandler.sendEmptyMessageDelayed(ConfigurationHandlerBase.MSG_FAILED, TIMEOUT_TIME);
        }
    }

    /**
     * The service prepares the local time information itself. Only GATT_SUCCESS advances the step.
     */
    public void requestWriteCctsLti() {
        Log.d(Log.Tag.BLUETOOTH, "configuration - requestWriteCctsLti()");

        final RemoteCasioCurrentTimeService service = mConnectWatchClient.getCasioCurrentTimeService();
        if (service == null) {
            Log.d(Log.Tag.BLUETOOTH, "not found CASIO Current Time Service.");
            mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FINISH_WRITE_CCTS_LTI);
            return;
        }

        service.addListener(new RemoteCasioCurrentTimeService.IRemoteCasioCurrentTimeServiceListener() {
            @Override
            public void onWriteLocalTimeInformation(int status) {
                service.removeListener(this);
                mHandler.removeMessages(ConfigurationHandlerBase.MSG_FAILED);

                if (status == BluetoothGatt.GATT_SUCCESS) {
                    mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FINISH_WRITE_CCTS_LTI);
                } else {
                    Log.w(Log.Tag.BLUETOOTH, "config is failed. in requestWriteCctsLti()");
                    mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FAILED);
                }
            }

            @Override
            public void onWriteCurrentTime(int status, boolean isTimeout) {
                // do-nothing
            }
        });

        service.writeLocalTimeInformation();

        if (!mHandler.hasMessages(ConfigurationHandlerBase.MSG_FINISH_WRITE_CCTS_LTI)) {
            mHandler.sendEmptyMessageDelayed(ConfigurationHandlerBase.MSG_FAILED, TIMEOUT_TIME);
        }
    }

    /**
     * The write goes through the BleConfigurationServer. The step's result message comes from the
     * shared mCasioCurrentTimeServiceListener, as MSG_FINISH_NOTIFIED_SETTING or MSG_FAILED. The
     * one-shot listener here only cancels the timeout and logs a failure. If the service or the
     * server is missing, the notified setting is reported as finished at once.
     */
    public void requestWriteCctsCt() {
        Log.d(Log.Tag.BLUETOOTH, "configuration - requestWriteCctsCt()");

        final RemoteCasioCurrentTimeService service = mConnectWatchClient.getCasioCurrentTimeService();
        if (service == null) {
            Log.d(Log.Tag.BLUETOOTH, "not found CASIO Current Time Service.");
            mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FINISH_NOTIFIED_SETTING);
            return;
        }
        final BleConfigurationServer bleConfigurationServer = mConnectWatchClient
                .getBleConfigurationServer();
        if (bleConfigurationServer == null) {
            Log.d(Log.Tag.BLUETOOTH, "not found BleConfigurationServer.");
            mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FINISH_NOTIFIED_SETTING);
            return;
        }

        service.addListener(new RemoteCasioCurrentTimeService.IRemoteCasioCurrentTimeServiceListener() {
            @Override
            public void onWriteCurrentTime(int status, boolean isTimeout) {
                service.removeListener(this);
                mHandler.removeMessages(ConfigurationHandlerBase.MSG_FAILED);

                if (status != BluetoothGatt.GATT_SUCCESS) {
                    Log.w(Log.Tag.BLUETOOTH, "config is failed. in requestWriteCwfsSBasic()");
                }
            }

            @Override
            public void onWriteLocalTimeInformation(int status) {
                // do-nothing
            }
        });

        bleConfigurationServer.requestWriteCctsCt();

        if (!mHandler.hasMessages(ConfigurationHandlerBase.MSG_FINISH_NOTIFIED_SETTING)) {
            mHandler.sendEmptyMessageDelayed(ConfigurationHandlerBase.MSG_FAILED, TIMEOUT_TIME);
        }
    }

    /**
     * Current Time を書き込み、応答を待たずに一定時間後に書き込み成功として扱う。<br>
     * 時間内に応答があった場合は、その後の成功扱いをキャンセルする。<br>
     */
    public void requestWriteCctsCtNoWaitResponse() {
        // Same early exits as requestWriteCctsCt. The task's run fires after 1000 ms. It calls
        // openWaitingOfType on the GATT wrapper when one exists, and feeds status 0, the value of
        // BluetoothGatt.GATT_SUCCESS, to the shared listener, which then posts
        // MSG_FINISH_NOTIFIED_SETTING. A real reply goes to the shared listener on its own path.
        Log.d(Log.Tag.BLUETOOTH, "configuration - requestWriteCctsCtNoWaitResponse()");

        final RemoteCasioCurrentTimeService service = mConnectWatchClient.getCasioCurrentTimeService();
        if (service == null) {
            Log.d(Log.Tag.BLUETOOTH, "not found CASIO Current Time Service.");
            mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FINISH_NOTIFIED_SETTING);
            return;
        }
        final BleConfigurationServer bleConfigurationServer = mConnectWatchClient
                .getBleConfigurationServer();
        if (bleConfigurationServer == null) {
            Log.d(Log.Tag.BLUETOOTH, "not found BleConfigurationServer.");
            mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FINISH_NOTIFIED_SETTING);
            return;
        }

        WriteCctsCtNoWaitResponseCallbackTask task = new WriteCctsCtNoWaitResponseCallbackTask() {

            @Override
            public void run() {
                // リスナーを削除し、書き込み待ちを解除
                service.removeListener(this);
                BluetoothGattWrapper bluetoothGatt = mConnectWatchClient.getBluetoothGatt();
                if (bluetoothGatt != null) {
                    bluetoothGatt.openWaitingOfType(BluetoothGattWrapper.WaitingType.WRITE_CHARACTERISTIC);
                }
                // 書き込み成功として通知する
                mCasioCurrentTimeServiceListener.onWriteCurrentTime(0, true);
            }

            @Override
            public void onWriteCurrentTime(int status, boolean isTimeout) {
                // リスナーを削除し、runをキャンセル
                service.removeListener(this);
                mHandler.removeCallbacks(this);
            }

            @Override
            public void onWriteLocalTimeInformation(int status) {
                // do-nothing
            }
        };
        service.addListener(task);

        bleConfigurationServer.requestWriteCctsCt();

        if (!mHandler.hasMessages(ConfigurationHandlerBase.MSG_FINISH_NOTIFIED_SETTING)) {
            // No MSG_FAILED is armed in this variant. When no reply comes, the delayed run is what
            // completes the step.
            mHandler.postDelayed(task, 1000);
        }
    }

    /**
     * The state bytes are copied and sent as msg.obj; any failure status ends the run.
     */
    public void requestReadCwfsDstWatchState() {
        Log.d(Log.Tag.BLUETOOTH, "configuration - requestReadCwfsDstWatchState()");

        final RemoteCasioWatchFeaturesService service = mConnectWatchClient
                .getCasioWatchFeaturesService();
        if (service == null) {
            Log.d(Log.Tag.BLUETOOTH, "not found CASIO Watch Features Service.");
            mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FINISH_READ_CWFS_DWS);
            return;
        }

        service.addListener(new RemoteCasioWatchFeaturesService.RemoteWatchFeatureServiceListenerBase() {
            @Override
            public void onReadDstWatchState(int status, byte[] data) {
                Log.d(Log.Tag.BLUETOOTH,
                        "onReadDstWatchState value=" + Arrays.toString(data));

                service.removeListener(this);
                mHandler.removeMessages(ConfigurationHandlerBase.MSG_FAILED);

                if (status == BluetoothGatt.GATT_SUCCESS) {
                    byte[] orig = Arrays.copyOf(data, data.length);
                    Message msg = mHandler.obtainMessage(
                            ConfigurationHandlerBase.MSG_FINISH_READ_CWFS_DWS, orig);
                    mHandler.sendMessage(msg);
                } else {
                    Log.w(Log.Tag.BLUETOOTH,
                            "config is failed. in requestReadCwfsDstWatchState()");
                    mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FAILED);
                }
            }
        });

        service.readCasioDstWatchState();

        if (!mHandler.hasMessages(ConfigurationHandlerBase.MSG_FINISH_READ_CWFS_DWS)) {
            mHandler.sendEmptyMessageDelayed(ConfigurationHandlerBase.MSG_FAILED, TIMEOUT_TIME);
        }
    }

    /**
     * No service lookup here: the reader performs the reads itself, and the reader object, not a
     * byte array, is the payload of MSG_FINISH_READ_CWFS_DWSR. The callback removes only pending
     * MSG_FAILED, since no listener was added to a service.
     */
    public void requestReadCwfsDstWatchStateReader() {
        Log.d(Log.Tag.BLUETOOTH, "configuration - requestReadCwfsDstWatchStateReader()");

        final DstWatchStateValuesCreator.DstWatchStateValuesReader reader =
                new DstWatchStateValuesCreator.DstWatchStateValuesReader(mConnectWatchClient);
        reader.requestReadWfs(new DstWatchStateValuesCreator.IOnReadDstWatchStateValuesListener() {
            @Override
            public void onReadDstWatchStateValues(int status) {
                Log.d(Log.Tag.BLUETOOTH, "onReadDstWatchStateValues status=" + status);
                mHandler.removeMessages(ConfigurationHandlerBase.MSG_FAILED);

                if (status == BluetoothGatt.GATT_SUCCESS) {
                    Message msg = mHandler.obtainMessage(
                            ConfigurationHandlerBase.MSG_FINISH_READ_CWFS_DWSR, reader);
                    mHandler.sendMessage(msg);
                } else {
                    Log.w(Log.Tag.BLUETOOTH, "config is failed. in requestReadCwfsDstWatchStateReader()");
                    mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FAILED);
                }
            }
        });

        if (!mHandler.hasMessages(ConfigurationHandlerBase.MSG_FINISH_READ_CWFS_DWSR)) {
            mHandler.sendEmptyMessageDelayed(ConfigurationHandlerBase.MSG_FAILED, TIMEOUT_TIME);
        }
    }

    /**
     * A null value set fails the run at once. Otherwise the values are written, and the status
     * decides between the finish code and MSG_FAILED.
     */
    public void requestWriteCwfsDstWatchStateValues(DstWatchStateValuesCreator.DstWatchStateValues dstWatchStateValues) {
        Log.d(Log.Tag.BLUETOOTH, "configuration - requestWriteCwfsDstWatchStateValues()");

        if (dstWatchStateValues == null) {
            Log.w(Log.Tag.BLUETOOTH, "DstWatchStateValues is null.");
            mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FAILED);
            return;
        }

        // DST自動でない場合は、現在時刻のDST設定を合わせる
        if (!dstWatchStateValues.isDstStateHTAuto()) {
            BleConfigurationServer bleConfigurationServer = mConnectWatchClient
                    .getBleConfigurationServer();
            if (bleConfigurationServer != null) {
                bleConfigurationServer.setCurrentTimeDst(dstWatchStateValues.isDstStateHTDstOn());
            }
        }

        dstWatchStateValues.requestWriteWfs(mConnectWatchClient,
                new DstWatchStateValuesCreator.IOnWriteDstWatchStateValuesListener() {
                    @Override
                    public void onWriteDstWatchStateValues(int status) {
                        mHandler.removeMessages(ConfigurationHandlerBase.MSG_FAILED);

                        if (status == BluetoothGatt.GATT_SUCCESS) {
                            mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FINISH_WRITE_CWFS_DWSV);
                        } else {
                            Log.w(Log.Tag.BLUETOOTH, "config is failed. in requestWriteCwfsDstWatchStateValues()");
                            mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FAILED);
                        }
                    }
                });

        mHandler.hasMessages(ConfigurationHandlerBase.MSG_FINISH_WRITE_CWFS_DWSV);
    }

    /**
     * Completion comes from the time-adjustment server's update callback, not from the read. The
     * read's listener only fails the run on a bad status. A missing watch-features service skips
     * the step, but a missing time-adjustment server fails the run.
     */
    public void requestWriteCurrentTimeManagerTimeUpdate(final boolean updateSetTimeOnCannotUpdate) {
        Log.d(Log.Tag.BLUETOOTH, "configuration - requestWriteCurrentTimeManagerTimeUpdate()");

        final RemoteCasioWatchFeaturesService service = mConnectWatchClient
                .getCasioWatchFeaturesService();
        if (service == null) {
            Log.d(Log.Tag.BLUETOOTH, "not found CASIO Watch Features Service.");
            mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FINISH_CTM_TIME_UPDATE);
            return;
        }

        final TimeAdjustmentServerForAlwaysConnect server = mConnectWatchClient
                .getTimeAdjustmentServerForAlwaysConnect();
        if (server == null) {
            Log.d(Log.Tag.BLUETOOTH, "not found TimeAdjustmentServerForAlwaysConnect.");
            mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FAILED);
            return;
        }

        service.addListener(new RemoteCasioWatchFeaturesService.RemoteWatchFeatureServiceListenerBase() {
            @Override
            public void onReadCurrentTimeManager(int status, byte command) {
                Log.d(Log.Tag.BLUETOOTH, "onReadCurrentTimeManager command=" + command);

                service.removeListener(this);

                if (status != BluetoothGatt.GATT_SUCCESS) {
                    Log.w(Log.Tag.BLUETOOTH,
                            "config is failed. in requestWriteCurrentTimeManagerTimeUpdate()");
                    mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FAILED);
                }
            }
        });

        // 時刻更新の結果を受け取る
        server.addOnUpdateTimeListener(new TimeAdjustmentServerForAlwaysConnect.IOnUpdateTimeListener() {

            @Override
            public void onUpdateTime(boolean isConnectionError,
                    TimeAdjustmentServerForAlwaysConnect.UpdateTimeResult updateTimeResult) {
                // Connection errors are ignored and the listener stays registered, so a later
                // update result can still end the step.
                if (isConnectionError) {
                    return;
                }

                Log.d(Log.Tag.BLUETOOTH,
                        "requestWriteCurrentTimeManagerTimeUpdate() onUpdateTime result="
                                + updateTimeResult + ", updateSetTimeOnCannotUpdate="
                                + updateSetTimeOnCannotUpdate);

                server.removeOnUpdateTimeListener(this);

                // With the flag set, a CANNOT_UPDATE result still stores the current corrected
                // time as SET_TIME_LATEST and persists the WatchInfo; a SUCCESS result is not
                // recorded here.
                if (updateSetTimeOnCannotUpdate && updateTimeResult == TimeAdjustmentServerForAlwaysConnect.UpdateTimeResult.CANNOT_UPDATE) {
                    WatchInfo watchInfo = getWatchInfo();
                    watchInfo.setTime(WatchInfo.TimeDataType.SET_TIME_LATEST, TimeCorrectInfo.getInstance()
                            .currentTimeMillis());
                    mGattClientService.updateWatchInfo(watchInfo);
                }

                // SUCCESS and CANNOT_UPDATE both advance the step; any other result fails the run.
                if (updateTimeResult == TimeAdjustmentServerForAlwaysConnect.UpdateTimeResult.SUCCESS
                        || updateTimeResult == TimeAdjustmentServerForAlwaysConnect.UpdateTimeResult.CANNOT_UPDATE) {
                    mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FINISH_CTM_TIME_UPDATE);
                } else {
                    Log.w(Log.Tag.BLUETOOTH,
                            "config is failed. in requestWriteCurrentTimeManagerTimeUpdate()");
                    mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FAILED);
                }
            }

            @Override
            public void onModifiedWatchStatus(boolean isCpt, boolean isSbc) {
                // do-nothing
            }

            @Override
            public void onReadWatchConditionAfterUpdateTime() {
                // do-nothing
            }

        });

        service.readCasioCurrentTimeManager();

        mHandler.hasMessages(ConfigurationHandlerBase.MSG_FINISH_CTM_TIME_UPDATE);
    }

    /**
     * Writes the app's tide setting back to the watch only for tide-capable devices. In every
     * other case the finish code is posted at once. The write's outcome is not checked: the finish
     * code follows success and failure alike, and no timeout is armed.
     */
    public void requestReturnTideDataAppSetting() {
        Log.d(Log.Tag.BLUETOOTH, "configuration - requestReturnTideDataAppSetting()");

        final CasioLibUtil.DeviceType deviceType = mDeviceType;
        if (deviceType == null || !deviceType.isEnableTideData()) {
            // 何もしない
            mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FINISH_RETURN_TD_APP_SETTING);
            return;
        }

        WatchInfo watchInfo = getWatchInfo();
        // Read from the WatchInfo's remote value cache, not from the watch.
        byte[] value = watchInfo.getRemoteValueCache().getTideDataValue((byte) 2);

        Log.d(Log.Tag.BLUETOOTH,
                "requestReturnTideDataAppSetting() tideSettingsValue=" + CasioLibUtil.toHaxString(value));

        // The data number in the cached settings must be 4; any other number ends the step without
        // a write.
        if (RemoteCasioWatchFeaturesService.getTideDataDataNoOnTideSettings(value) != 4) {
            mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FINISH_RETURN_TD_APP_SETTING);
            return;
        }

        // Blocks the handler thread for 2000 ms, so every other message, including pending
        // timeouts, waits until the sleep ends.
        SystemClock.sleep(2000);
        Log.d(Log.Tag.BLUETOOTH,
                "configuration - requestReturnTideDataAppSetting() wait 2000ms is finished.");

        final int harborsId = RemoteCasioWatchFeaturesService.getTideDataAppHarborsIdOnTideSettings(value);

        new WatchDataWriter(mGattClientService, mConnectWatchClient, null)
                .writeTideData(harborsId, value, new IOnFinishListener() {
                    @Override
                    public void onFinish(boolean success) {
                        Log.d(Log.Tag.BLUETOOTH,
                                "requestReturnTideDataAppSetting() onFinish success=" + success
                                        + ", harborsId=" + harborsId);
                        mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FINISH_RETURN_TD_APP_SETTING);
                    }
                });
    }

    /**
     * On success the WatchInfo takes the client's current remote value cache before the copied
     * version bytes are posted.
     */
    public void requestReadCwfsVersionInformation() {
        Log.d(Log.Tag.BLUETOOTH, "configuration - requestReadCwfsVersionInformation()");

        final RemoteCasioWatchFeaturesService service = mConnectWatchClient
                .getCasioWatchFeaturesService();
        if (service == null) {
            Log.d(Log.Tag.BLUETOOTH, "not found CASIO Watch Features Service.");
            mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FINISH_READ_CWFS_VI);
            return;
        }

        service.addListener(new RemoteCasioWatchFeaturesService.RemoteWatchFeatureServiceListenerBase() {
            @Override
            public void onReadVersionInformation(int status, byte[] versionInformation) {
                Log.d(Log.Tag.BLUETOOTH,
                        "onReadVersionInformation value=" + Arrays.toString(versionInformation));

                service.removeListener(this);
                mHandler.removeMessages(ConfigurationHandlerBase.MSG_FAILED);

                if (status == BluetoothGatt.GATT_SUCCESS) {
                    WatchInfo watchInfo = getWatchInfo();
                    watchInfo.setRemoteValueCache(mConnectWatchClient.getRemoteValueCache());

                    Message msg = mHandler.obtainMessage(
                            ConfigurationHandlerBase.MSG_FINISH_READ_CWFS_VI,
                            Arrays.copyOf(versionInformation, versionInformation.length));
                    mHandler.sendMessage(msg);
                } else {
                    Log.w(Log.Tag.BLUETOOTH,
                            "config is failed. in requestReadCwfsVersionInformation()");
                    mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FAILED);
                }
            }
        });

        service.readCasioVersionInformation();

        if (!mHandler.hasMessages(ConfigurationHandlerBase.MSG_FINISH_READ_CWFS_VI)) {
            mHandler.sendEmptyMessageDelayed(ConfigurationHandlerBase.MSG_FAILED, TIMEOUT_TIME);
        }
    }

    /**
     * Builds a one-byte value with the DST version field set through
     * VersionInformation.DST_VERSION, then writes it through the array overload.
     */
    public void requestWriteCwfsVersionInformation(int dstVersion) {
        byte[] versionInfo = new byte[1];
        RemoteCasioWatchFeaturesService.VersionInformation.DST_VERSION.setVersion(versionInfo, dstVersion);
        requestWriteCwfsVersionInformation(versionInfo);
    }

    /**
     * On success the WatchInfo takes the client's remote value cache before the finish code is
     * posted. Any failure status ends the run.
     */
    public void requestWriteCwfsVersionInformation(byte[] value) {
        Log.d(Log.Tag.BLUETOOTH, "configuration - requestWriteCwfsVersionInformation() value="
                + Arrays.toString(value));

        final RemoteCasioWatchFeaturesService service = mConnectWatchClient
                .getCasioWatchFeaturesService();
        if (service == null) {
            Log.d(Log.Tag.BLUETOOTH, "not found CASIO Watch Features Service.");
            mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FINISH_WRITE_CWFS_VI);
            return;
        }

        final RemoteCasioWatchFeaturesService.RemoteWatchFeatureServiceListenerBase listener = new RemoteCasioWatchFeaturesService.RemoteWatchFeatureServiceListenerBase() {
            @Override
            public void onWriteVersionInformation(int status) {
                service.removeListener(this);
                mHandler.removeMessages(ConfigurationHandlerBase.MSG_FAILED);

                if (status == BluetoothGatt.GATT_SUCCESS) {

                    // ローカルにも値をセットする
                    WatchInfo watchInfo = getWatchInfo();
                    watchInfo.setRemoteValueCache(mConnectWatchClient.getRemoteValueCache());

                    mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FINISH_WRITE_CWFS_VI);
                } else {
                    Log.w(Log.Tag.BLUETOOTH,
                            "config is failed. in requestWriteCwfsVersionInformation()");
                    mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FAILED);
                }
            }
        };
        service.addListener(listener);
        service.writeCasioVersionInformation(value);

        if (!mHandler.hasMessages(ConfigurationHandlerBase.MSG_FINISH_WRITE_CWFS_VI)) {
            mHandler.sendEmptyMessageDelayed(ConfigurationHandlerBase.MSG_FAILED, TIMEOUT_TIME);
        }
    }

    /**
     * Unlike the earlier CCC writes, any failure status fails the run here; the callback carries
     * no timeout flag.
     */
    public void requestWriteCwfsAfCcc(boolean enable) {
        Log.d(Log.Tag.BLUETOOTH, "configuration - requestWriteCwfsAfCcc() enable=" + enable);

        final RemoteCasioWatchFeaturesService service = mConnectWatchClient
                .getCasioWatchFeaturesService();
        if (service == null) {
            Log.d(Log.Tag.BLUETOOTH, "not found CASIO Watch Features Service.");
            mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FINISH_WRITE_CWFS_AF_CCC);
            return;
        }

        service.addListener(new RemoteCasioWatchFeaturesService.RemoteWatchFeatureServiceListenerBase() {
            @Override
            public void onWriteAllFeaturesCcc(int status) {
                service.removeListener(this);
                mHandler.removeMessages(ConfigurationHandlerBase.MSG_FAILED);

                if (status == BluetoothGatt.GATT_SUCCESS) {
                    mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FINISH_WRITE_CWFS_AF_CCC);
                } else {
                    Log.w(Log.Tag.BLUETOOTH, "config is failed. in requestWriteCwfsAfCcc()");
                    mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FAILED);
                }
            }
        });
        service.writeEnabledAllFeaturesNotification(enable);

        if (!mHandler.hasMessages(ConfigurationHandlerBase.MSG_FINISH_WRITE_CWFS_AF_CCC)) {
            mHandler.sendEmptyMessageDelayed(ConfigurationHandlerBase.MSG_FAILED, TIMEOUT_TIME);
        }
    }

    /**
     * Skipped, with the finish code posted, when the service is missing and also when the client
     * has no multiple-all-features server. Any failure status ends the run.
     */
    public void requestWriteCwfsMafCcc(boolean enable) {
        Log.d(Log.Tag.BLUETOOTH, "configuration - requestWriteCwfsMafCcc() enable=" + enable);

        final RemoteCasioWatchFeaturesService service = mConnectWatchClient
                .getCasioWatchFeaturesService();
        if (service == null) {
            Log.d(Log.Tag.BLUETOOTH, "not found CASIO Watch Features Service.");
            mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FINISH_WRITE_CWFS_MAF_CCC);
            return;
        }

        if(mConnectWatchClient.getCasioMultipleAllFeaturesServer() == null) {
            Log.d(Log.Tag.BLUETOOTH, "cancel requestWriteCwfsMafCcc() Multiple All Features is not supported.");
            mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FINISH_WRITE_CWFS_MAF_CCC);
            return;
        }

        service.addListener(new RemoteCasioWatchFeaturesService.RemoteWatchFeatureServiceListenerBase() {
            @Override
            public void onWriteMultipleAllFeaturesCcc(int status) {
                service.removeListener(this);
                mHandler.removeMessages(ConfigurationHandlerBase.MSG_FAILED);

                if (status == BluetoothGatt.GATT_SUCCESS) {
                    mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FINISH_WRITE_CWFS_MAF_CCC);
                } else {
                    Log.w(Log.Tag.BLUETOOTH, "config is failed. in requestWriteCwfsMafCcc()");
                    mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FAILED);
                }
            }
        });
        service.writeEnabledMultipleAllFeaturesNotification(enable);

        if (!mHandler.hasMessages(ConfigurationHandlerBase.MSG_FINISH_WRITE_CWFS_MAF_CCC)) {
            mHandler.sendEmptyMessageDelayed(ConfigurationHandlerBase.MSG_FAILED, TIMEOUT_TIME);
        }
    }

    /**
     * msg.obj is the indicator as a boxed Integer. The write result for the same value comes
     * instead through the shared watch-features listener, which posts MSG_FINISH_WRITE_CWFS_LI
     * whatever the status.
     */
    public void requestReadCwfsLi() {
        Log.d(Log.Tag.BLUETOOTH, "configuration - requestReadCwfsLi()");

        final RemoteCasioWatchFeaturesService service = mConnectWatchClient
                .getCasioWatchFeaturesService();
        if (service == null) {
            Log.d(Log.Tag.BLUETOOTH, "not found CASIO Watch Features Service.");
            mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FINISH_READ_CWFS_LI);
            return;
        }

        service.addListener(new RemoteCasioWatchFeaturesService.RemoteWatchFeatureServiceListenerBase() {
            @Override
            public void onReadLocationIndicator(int status, int locationIndicator) {
                Log.d(Log.Tag.BLUETOOTH, "onReadDstFlag command=" + locationIndicator);

                service.removeListener(this);
                mHandler.removeMessages(ConfigurationHandlerBase.MSG_FAILED);

                if (status == BluetoothGatt.GATT_SUCCESS) {
                    Message msg = mHandler.obtainMessage(
                            ConfigurationHandlerBase.MSG_FINISH_READ_CWFS_LI, locationIndicator);
                    mHandler.sendMessage(msg);
                } else {
                    Log.w(Log.Tag.BLUETOOTH, "config is failed. in requestReadCwfsLi()");
                    mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FAILED);
                }
            }
        });

        service.readCasioLocationIndicator();

        if (!mHandler.hasMessages(ConfigurationHandlerBase.MSG_FINISH_READ_CWFS_LI)) {
            mHandler.sendEmptyMessageDelayed(ConfigurationHandlerBase.MSG_FAILED, TIMEOUT_TIME);
        }
    }

    /**
     * Sends the DST data from the local GATT server to mDevice as convoy data, rather than writing
     * to the watch's service as requestWriteDstData does. A missing server or server-side service
     * skips the step. No timeout is armed, so the step waits on the send callback, and false fails
     * the run.
     */
    public void requestSendDstData(boolean isHasDstSelectionData) {
        Log.d(Log.Tag.BLUETOOTH,
                "configuration - requestSendDstData() hasDstSelectionData=" + isHasDstSelectionData);

        final GattServerService gattServerService = mGattClientService.getGattServerService();
        if (gattServerService == null) {
            Log.d(Log.Tag.BLUETOOTH, "not found GattServerService.");
            mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FINISH_SEND_DST_DATA);
            return;
        }
        final WatchFeaturesService watchFeaturesService = gattServerService.getWatchFeaturesService();
        if (watchFeaturesService == null) {
            Log.d(Log.Tag.BLUETOOTH, "not found Watch Features Service.");
            mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FINISH_SEND_DST_DATA);
            return;
        }

        List<byte[]> sendDataList = getDstData(isHasDstSelectionData);

        // 0x02 is passed as the convoy data type; requestWriteDstData passes the same value.
        watchFeaturesService.sendConvoyData(mDevice, (byte)0x02, sendDataList,
                new WatchFeaturesService.ISendConvoyDataListener() {
            @Override
            public void onSendConvoyData(boolean success) {
                if (success) {
                    mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FINISH_SEND_DST_DATA);
                } else {
                    Log.w(Log.Tag.BLUETOOTH, "config is failed. in requestSendDstData()");
                    mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FAILED);
                }
            }
        });
    }

    /**
     * Sends the same data list as requestSendDstData, but as convoy writes to the watch's features
     * service. A false result fails the run, and no timeout is armed.
     */
    public void requestWriteDstData(boolean isHasDstSelectionData) {
        Log.d(Log.Tag.BLUETOOTH,
                "configuration - requestWriteDstData() hasDstSelectionData=" + isHasDstSelectionData);

        RemoteCasioWatchFeaturesService casioWatchFeaturesService = mConnectWatchClient.getCasioWatchFeaturesService();
        if (casioWatchFeaturesService == null) {
            Log.d(Log.Tag.BLUETOOTH, "not found Watch Features Service.");
            mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FINISH_WRITE_DST_DATA);
            return;
        }

        List<byte[]> sendDataList = getDstData(isHasDstSelectionData);
        casioWatchFeaturesService.writeConvoyData((byte)0x02, sendDataList,
                new RemoteCasioWatchFeaturesService.IWriteConvoyDataListener() {
            @Override
            public void onWriteConvoyData(boolean success) {
                if (success) {
                    mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FINISH_WRITE_DST_DATA);
                } else {
                    Log.w(Log.Tag.BLUETOOTH, "config is failed. in requestWriteDstData()");
                    mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FAILED);
                }
            }
        });
    }

    /**
     * Every DST rule entry becomes its own element, in order. When asked for, selection entries
     * are packed back to back into chunks of at most 20 bytes. For example, five 8-byte entries
     * give 8, then 16; the third closes [16] and starts a chunk; the fourth makes it 16; the fifth
     * closes [16] again. The final [8] is added on the last pass, giving chunks of 16, 16 and 8
     * bytes.
     */
    private List<byte[]> getDstData(boolean isHasDstSelectionData) {
        List<byte[]> sendDataList = new ArrayList<byte[]>();

        DstRules dstRules = CasioLib.getInstance().getAirData().getDstInfo().getDstRules();
        int dstRulesSize = dstRules.getSize();
        for (int i = 0; i < dstRulesSize; i++) {
            sendDataList.add(dstRules.getData(i));
        }

        if (isHasDstSelectionData) {
            DstSelections dstSelections = CasioLib.getInstance().getAirData().getDstInfo()
                    .getDstSelections();
            byte[] sendData = new byte[] {};
            int dstSelectionsSize = dstSelections.getSize();
            for (int i = 0; i < dstSelectionsSize; i++) {
                byte[] data = dstSelections.getData(i);
                if (sendData.length + data.length <= 20) {
                    int oldLength = sendData.length;
                    // copyOf always allocates a new array, so the arrays returned by getData are
                    // never written into, even after sendData = data has shared one of them.
                    sendData = Arrays.copyOf(sendData, oldLength + data.length);
                    System.arraycopy(data, 0, sendData, oldLength, data.length);
                } else {
                    sendDataList.add(sendData);
                    sendData = data;
                }
                // The open chunk is added on the final pass only if it holds data. With no
                // selection entries the loop never runs, and only the rules are returned.
                if (i == dstSelectionsSize - 1) {
                    if (sendData.length > 0) {
                        sendDataList.add(sendData);
                    }
                }
            }
        }
        return sendDataList;
    }

    /**
     * Skipped, with the finish code posted at once, when there is no convoy receive server, or
     * when force is false and the last once-a-day transfer fell on the same UTC day. The result
     * info, possibly null, becomes msg.obj. A non-null result updates the watch status data, and
     * for a non-forced transfer it also records the time that the day check uses.
     */
    public void requestTransGoogleAnalyticsData(ConvoyDataReceiveServer.TimeOutType timeoutTime,
            final boolean force) {
        Log.d(Log.Tag.BLUETOOTH,
                "configuration - requestTransGoogleAnalyticsData() timeout-time=" + timeoutTime
                        + ", force=" + force);

        final ConvoyDataReceiveServer server = mConnectWatchClient.getConvoyDataReceiveServer();
        if (server == null) {
            Log.d(Log.Tag.BLUETOOTH, "not found ConvoyDataReceiveServer.");
            mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FINISH_TRANS_GOOGLE_ANALYTICS_DATA);
            return;
        }

        if (!force && isToday(getWatchInfo().getTransGoogleAnalyticsTimeForOnceADay())) {
            // 1日1回のみの場合
            Log.d(Log.Tag.BLUETOOTH,
                    "cancel requestTransGoogleAnalyticsData, requested on same day.");
            mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FINISH_TRANS_GOOGLE_ANALYTICS_DATA);
            return;
        }

        server.addListener(new ConvoyDataReceiveServer.OnStateChangedListener() {
            @Override
            public void onFinishGoogleAnalyticsDataTrans(
                    WatchGoogleAnalyticsInfo watchGoogleAnalyticsInfo) {
                server.removeListener(this);

                if (watchGoogleAnalyticsInfo != null) {
                    WatchInfo watchInfo = getWatchInfo();

                    watchGoogleAnalyticsInfo.updateWatchStatusData(mGattClientService, watchInfo,
                            mWfsBlefKindsOfConnection, mIsNewConnect);

                    if (!force) {
                        watchInfo.setTransGoogleAnalyticsTimeForOnceADay(TimeCorrectInfo
                                .getInstance().currentTimeMillis());
                        mGattClientService.updateWatchInfo(watchInfo);
                    }
                }

                Message msg = mHandler.obtainMessage(
                        ConfigurationHandlerBase.MSG_FINISH_TRANS_GOOGLE_ANALYTICS_DATA,
                        watchGoogleAnalyticsInfo);
                mHandler.sendMessage(msg);
            }

        });

        // With no device type there is no data type to ask for, so the step ends without a
        // transfer.
        if (mDeviceType == null) {
            Log.w(Log.Tag.BLUETOOTH,
                    "requestTransGoogleAnalyticsData() DeviceType is null.");
            mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FINISH_TRANS_GOOGLE_ANALYTICS_DATA);
        } else {
            server.startDataTransfer(mDeviceType.getGoogleAnalyticsDataType(), timeoutTime);
        }
    }

    /**
     * Started with TimeOutType.ABORT. The tag from the receive server's callback becomes msg.obj.
     * No timeout is armed here, so the step waits on that callback.
     */
    public void requestTransExerciseData(ConvoyDataReceiveServer.DataType dataType) {
        Log.d(Log.Tag.BLUETOOTH, "configuration - requestTransExerciseData() dataType="
                + dataType);

        final ConvoyDataReceiveServer server = mConnectWatchClient.getConvoyDataReceiveServer();
        if (server == null) {
            Log.d(Log.Tag.BLUETOOTH, "not found ConvoyDataReceiveServer.");
            mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FINISH_TRANS_EXERCISE_DATA);
            return;
        }

        server.addListener(new ConvoyDataReceiveServer.OnStateChangedListener() {
            @Override
            public void onFinishExerciseDataTrans(String tag) {
                server.removeListener(this);

                Message msg = mHandler.obtainMessage(
                        ConfigurationHandlerBase.MSG_FINISH_TRANS_EXERCISE_DATA, tag);
                mHandler.sendMessage(msg);
            }
        });

        server.startDataTransfer(dataType, ConvoyDataReceiveServer.TimeOutType.ABORT);
    }

    /**
     * Writes the CEP watch data through WatchDataWriter. The finish code follows its onFinish,
     * which carries no result, so this step never fails the run.
     */
    public void requestTransCEPData() {
        Log.d(Log.Tag.BLUETOOTH, "configuration - requestTransCEPData() start.");
        WatchDataWriter writer = new WatchDataWriter(mGattClientService, mConnectWatchClient,
                new WatchDataWriter.IWriteCallback() {

                    @Override
                    public void onFinish() {
                        Log.d(Log.Tag.BLUETOOTH, "configuration - requestTransCEPData() finish.");
                        mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FINISH_TRANS_CEP_DATA);
                    }
                }, true);
        writer.writeWatchData(WatchDataManager.WatchDataType.CEP);
    }

    /**
     * Unless forced, the transfer is skipped when automatic log transfer is off in the preferences
     * or was already done on the same UTC day. Any outcome posts the finish code. Only a
     * successful non-forced transfer records the time that the day check reads.
     */
    public void requestTransLogAndPointMemoryData(final boolean force) {
        Log.d(Log.Tag.BLUETOOTH,
                "configuration - requestTransLogAndPointMemoryData() start. force=" + force);

        if (!force) {
            if (!CasioLibPrefs.isWatchDataLogAutoTransmitEnabled(mGattClientService)) {
                Log.d(Log.Tag.BLUETOOTH,
                        "cancel requestTransLogAndPointMemoryData, setting is disable.");
                mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FINISH_TRANS_LOG_AND_POINT_MEMORY_DATA);
                return;
            }

            if (isToday(getWatchInfo().getTime(
                    WatchInfo.TimeDataType.GET_LOG_AND_POINT_MEMORY_DATA_LATEST_ON_AUTO))) {
                // 1日1回のみの場合
                Log.d(Log.Tag.BLUETOOTH,
                        "cancel requestTransLogAndPointMemoryData, requested on same day.");
                mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FINISH_TRANS_LOG_AND_POINT_MEMORY_DATA);
                return;
            }
        }

        WatchDataForLogReceiver receiver = new WatchDataForLogReceiver(mGattClientService,
                mConnectWatchClient, new WatchDataForLogReceiver.IOnFinishListener() {

                    @Override
                    public void onFinish(boolean success) {
                        Log.d(Log.Tag.BLUETOOTH,
                                "configuration - requestWriteConfigParameter() finish. success="
                                        + success);

                        if (success && !force) {
                            WatchInfo watchInfo = getWatchInfo();
                            watchInfo.setTime(
                                    WatchInfo.TimeDataType.GET_LOG_AND_POINT_MEMORY_DATA_LATEST_ON_AUTO,
                                    TimeCorrectInfo.getInstance().currentTimeMillis());
                            mGattClientService.updateWatchInfo(watchInfo);
                        }

                        mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FINISH_TRANS_LOG_AND_POINT_MEMORY_DATA);
                    }
                }, true);
        receiver.loadLogAndPointMemory();

    }

    /**
     * Same shape as the exercise transfer, using the ALTITUDE data type with the tag as msg.obj.
     */
    public void requestTransAltitudeData() {
        Log.d(Log.Tag.BLUETOOTH, "configuration - requestTransAltitudeData()");

        final ConvoyDataReceiveServer server = mConnectWatchClient.getConvoyDataReceiveServer();
        if (server == null) {
            Log.d(Log.Tag.BLUETOOTH, "not found ConvoyDataReceiveServer.");
            mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FINISH_TRANS_ALTITUDE_DATA);
            return;
        }

        server.addListener(new ConvoyDataReceiveServer.OnStateChangedListener() {
            @Override
            public void onFinishAltitudeDataTrans(String tag) {
                server.removeListener(this);

                Message msg = mHandler.obtainMessage(
                        ConfigurationHandlerBase.MSG_FINISH_TRANS_ALTITUDE_DATA, tag);
                mHandler.sendMessage(msg);
            }
        });

        server.startDataTransfer(ConvoyDataReceiveServer.DataType.ALTITUDE, ConvoyDataReceiveServer.TimeOutType.ABORT);
    }

    /**
     * Same shape again, using the FISH data type and MSG_FINISH_TRANS_FISH_DATA.
     */
    public void requestTransFishData() {
        Log.d(Log.Tag.BLUETOOTH, "configuration - requestTransFishData()");

        final ConvoyDataReceiveServer server = mConnectWatchClient.getConvoyDataReceiveServer();
        if (server == null) {
            Log.d(Log.Tag.BLUETOOTH, "not found ConvoyDataReceiveServer.");
            mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FINISH_TRANS_FISH_DATA);
            return;
        }

        server.addListener(new ConvoyDataReceiveServer.OnStateChangedListener() {
            @Override
            public void onFinishFishDataTrans(String tag) {
                server.removeListener(this);

                Message msg = mHandler.obtainMessage(
                        ConfigurationHandlerBase.MSG_FINISH_TRANS_FISH_DATA, tag);
                mHandler.sendMessage(msg);
            }
        });

        server.startDataTransfer(ConvoyDataReceiveServer.DataType.FISH, ConvoyDataReceiveServer.TimeOutType.ABORT);
    }

    /**
     * The finish code follows whatever the writer reports; success is not checked.
     */
    public void requestWriteConfigParameter() {
        Log.d(Log.Tag.BLUETOOTH, "configuration - requestWriteConfigParameter()");

        ConfigParameterWriter.write(mGattClientService, mConnectWatchClient, new RemoteCasioWatchFeaturesService.IWriteConvoyDataListener() {

            @Override
            public void onWriteConvoyData(boolean success) {
                mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FINISH_WRITE_CONFIG_PARAMETER);
            }

        });

    }

    /**
     * Runs the air-data update for the given kind of connection and posts the finish code whether
     * the sequence succeeded or not.
     */
    public void requestWriteAirData(int watchKindOfConnection) {
        Log.d(Log.Tag.BLUETOOTH, "configuration - requestWriteAirData() kindsOfConnection="
                + watchKindOfConnection);

        new BleConfigurationAirDataSequence(mGattClientService, mConnectWatchClient, mDeviceType, watchKindOfConnection, new BleConfigurationAirDataSequence.ISequenceCallback() {
            @Override
            public void onFinish(boolean success) {
                mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FINISH_WRITE_AIR_DATA);
            }
        }).updateAirData();
    }

    /**
     * Writes one kind of RAM data; the finish code follows regardless of the GATT write result.
     */
    public void requestWriteWatchRamData(WatchRamDataWriter.RamDataType ramDataType) {
        Log.d(Log.Tag.BLUETOOTH, "configuration - requestWriteWatchRamData() ramDataType="
                + ramDataType);

        new WatchRamDataWriter(mConnectWatchClient, new WatchRamDataWriter.IOnFinishListener() {
            @Override
            public void onFinish(boolean successGattWrite) {
                mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FINISH_WRITE_WATCH_RAM_DATA);
            }
        }).writeRamData(ramDataType);
    }

    /**
     * Unlike the other steps, nothing is posted to the handler. The caller's callback receives the
     * sequence result directly.
     */
    public void requestWriteWatchSettingOnAirData(int watchKindOfConnection,
            BleConfigurationAirDataSequence.ISequenceCallback callback) {
        Log.d(Log.Tag.BLUETOOTH, "configuration - requestWriteWatchSettingOnAirData() kindsOfConnection="
                + watchKindOfConnection);

        new BleConfigurationAirDataSequence(mGattClientService, mConnectWatchClient, mDeviceType, watchKindOfConnection, callback)
                .writeWatchSetting();
    }

    /**
     * The module ID bytes are copied and sent as msg.obj. The handler base's constructor cleared
     * the display-cache entry for this value when the watch was already paired.
     */
    public void requestReadCwfsModuleId() {
        Log.d(Log.Tag.BLUETOOTH, "configuration - requestReadCwfsModuleId()");

        final RemoteCasioWatchFeaturesService service = mConnectWatchClient
                .getCasioWatchFeaturesService();
        if (service == null) {
            Log.d(Log.Tag.BLUETOOTH, "not found CASIO Watch Features Service.");
            mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FINISH_READ_CWFS_MI);
            return;
        }

        service.addListener(new RemoteCasioWatchFeaturesService.RemoteWatchFeatureServiceListenerBase() {
            @Override
            public void onReadModuleId(int status, byte[] value) {
                Log.d(Log.Tag.BLUETOOTH, "onReadModuleId value=" + Arrays.toString(value));

                service.removeListener(this);
                mHandler.removeMessages(ConfigurationHandlerBase.MSG_FAILED);

                if (status == BluetoothGatt.GATT_SUCCESS) {
                    Message msg = mHandler.obtainMessage(
                            ConfigurationHandlerBase.MSG_FINISH_READ_CWFS_MI,
                            Arrays.copyOf(value, value.length));
                    mHandler.sendMessage(msg);
                } else {
                    Log.w(Log.Tag.BLUETOOTH, "config is failed. in onReadModuleId()");
                    mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FAILED);
                }
            }
        });

        service.readCasioModuleId();

        if (!mHandler.hasMessages(ConfigurationHandlerBase.MSG_FINISH_READ_CWFS_MI)) {
            mHandler.sendEmptyMessageDelayed(ConfigurationHandlerBase.MSG_FAILED, TIMEOUT_TIME);
        }
    }

    /**
     * The bytes are copied and sent as msg.obj; any failure status ends the run.
     */
    public void requestReadCwfsKisyuDataInformation() {
        Log.d(Log.Tag.BLUETOOTH, "configuration - requestReadCwfsKisyuDataInformation()");

        final RemoteCasioWatchFeaturesService service = mConnectWatchClient
                .getCasioWatchFeaturesService();
        if (service == null) {
            Log.d(Log.Tag.BLUETOOTH, "not found CASIO Watch Features Service.");
            mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FINISH_READ_CWFS_KDI);
            return;
        }

        service.addListener(new RemoteCasioWatchFeaturesService.RemoteWatchFeatureServiceListenerBase() {
            @Override
            public void onReadKisyuDataInformation(int status, byte[] value) {
                Log.d(Log.Tag.BLUETOOTH,
                        "onReadKisyuDataInformation value=" + Arrays.toString(value));

                service.removeListener(this);
                mHandler.removeMessages(ConfigurationHandlerBase.MSG_FAILED);

                if (status == BluetoothGatt.GATT_SUCCESS) {
                    Message msg = mHandler.obtainMessage(
                            ConfigurationHandlerBase.MSG_FINISH_READ_CWFS_KDI,
                            Arrays.copyOf(value, value.length));
                    mHandler.sendMessage(msg);
                } else {
                    Log.w(Log.Tag.BLUETOOTH,
                            "config is failed. in requestReadCwfsKisyuDataInformation()");
                    mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FAILED);
                }
            }
        });

        service.readCasioKisyuDataInformation();

        if (!mHandler.hasMessages(ConfigurationHandlerBase.MSG_FINISH_READ_CWFS_KDI)) {
            mHandler.sendEmptyMessageDelayed(ConfigurationHandlerBase.MSG_FAILED, TIMEOUT_TIME);
        }
    }

    public void requestWriteCwfsLeapSecondInformation() {
        Log.d(Log.Tag.BLUETOOTH, "configuration - requestWriteCwfsLeapSecondInformation()");

        // Skipped only when the device type is known and has leap-second setting disabled; a null
        // device type still writes. The current leap second, the next one and the date of the next
        // update come from the air data's DST info. A successful write refreshes the WatchInfo's
        // remote value cache.
        if (mDeviceType != null && !mDeviceType.isEnableLeapSecondSetting()) {
            Log.d(Log.Tag.BLUETOOTH, "setting of leap second is unnecessary on this device.");
            mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FINISH_WRITE_CWFS_LSI);
            return;
        }

        final RemoteCasioWatchFeaturesService service = mConnectWatchClient
                .getCasioWatchFeaturesService();
        if (service == null) {
            Log.d(Log.Tag.BLUETOOTH, "not found CASIO Watch Features Service.");
            mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FINISH_WRITE_CWFS_LSI);
            return;
        }

        LeapSecond leapSecond = CasioLib.getInstance().getAirData().getDstInfo().getLeapSecond();
        service.addListener(new RemoteCasioWatchFeaturesService.RemoteWatchFeatureServiceListenerBase() {
            @Override
            public void onWriteLeapSecondInformation(int status) {
                service.removeListener(this);
                mHandler.removeMessages(ConfigurationHandlerBase.MSG_FAILED);

                if (status == BluetoothGatt.GATT_SUCCESS) {

                    // ローカルにも値をセットする
                    WatchInfo watchInfo = getWatchInfo();
                    watchInfo.setRemoteValueCache(mConnectWatchClient.getRemoteValueCache());

                    mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FINISH_WRITE_CWFS_LSI);
                } else {
                    Log.w(Log.Tag.BLUETOOTH,
                            "config is failed. in requestWriteCwfsLeapSecondInformation()");
                    mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FAILED);
                }
            }
        });
        service.writeLeapSecondInformation(leapSecond.getCurrentLeapSecond(),
                leapSecond.getNextLeapSecond(), leapSecond.getNextUpdateYear(),
                leapSecond.getNextUpdateMonth(), leapSecond.getNextUpdateDay());

        if (!mHandler.hasMessages(ConfigurationHandlerBase.MSG_FINISH_WRITE_CWFS_LSI)) {
            mHandler.sendEmptyMessageDelayed(ConfigurationHandlerBase.MSG_FAILED, TIMEOUT_TIME);
        }
    }

    /**
     * The condition bytes are copied and sent as msg.obj; any failure status ends the run.
     */
    public void requestReadCwfsWatchCondition() {
        Log.d(Log.Tag.BLUETOOTH, "configuration - requestReadCwfsWatchCondition()");

        final RemoteCasioWatchFeaturesService service = mConnectWatchClient
                .getCasioWatchFeaturesService();
        if (service == null) {
            Log.d(Log.Tag.BLUETOOTH, "not found CASIO Watch Features Service.");
            mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FINISH_READ_CWFS_WC);
            return;
        }

        service.addListener(new RemoteCasioWatchFeaturesService.RemoteWatchFeatureServiceListenerBase() {
            @Override
            public void onReadWatchCondition(int status, byte[] value) {
                Log.d(Log.Tag.BLUETOOTH,
                        "onReadWatchCondition value=" + Arrays.toString(value));

                service.removeListener(this);
                mHandler.removeMessages(ConfigurationHandlerBase.MSG_FAILED);

                if (status == BluetoothGatt.GATT_SUCCESS) {
                    Message msg = mHandler.obtainMessage(
                            ConfigurationHandlerBase.MSG_FINISH_READ_CWFS_WC,
                            Arrays.copyOf(value, value.length));
                    mHandler.sendMessage(msg);
                } else {
                    Log.w(Log.Tag.BLUETOOTH, "config is failed. in onReadWatchCondition()");
                    mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FAILED);
                }
            }
        });

        service.readCasioWatchCondition();

        if (!mHandler.hasMessages(ConfigurationHandlerBase.MSG_FINISH_READ_CWFS_WC)) {
            mHandler.sendEmptyMessageDelayed(ConfigurationHandlerBase.MSG_FAILED, TIMEOUT_TIME);
        }
    }

    /**
     * Same read pattern; the copied control bytes travel as msg.obj.
     */
    public void requestReadCwfsSTWControl() {
        Log.d(Log.Tag.BLUETOOTH, "configuration - requestReadCwfsSTWControl()");

        final RemoteCasioWatchFeaturesService service = mConnectWatchClient
                .getCasioWatchFeaturesService();
        if (service == null) {
            Log.d(Log.Tag.BLUETOOTH, "not found CASIO Watch Features Service.");
            mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FINISH_READ_CWFS_STWC);
            return;
        }

        service.addListener(new RemoteCasioWatchFeaturesService.RemoteWatchFeatureServiceListenerBase() {
            @Override
            public void onReadSTWControl(int status, byte[] value) {
                Log.d(Log.Tag.BLUETOOTH,
                        "requestReadCwfsSTWControl value=" + Arrays.toString(value));

                service.removeListener(this);
                mHandler.removeMessages(ConfigurationHandlerBase.MSG_FAILED);

                if (status == BluetoothGatt.GATT_SUCCESS) {
                    Message msg = mHandler.obtainMessage(
                            ConfigurationHandlerBase.MSG_FINISH_READ_CWFS_STWC,
                            Arrays.copyOf(value, value.length));
                    mHandler.sendMessage(msg);
                } else {
                    Log.w(Log.Tag.BLUETOOTH,
                            "config is failed. in requestReadCwfsSTWControl()");
                    mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FAILED);
                }
            }
        });

        service.readCasioSTWControl();

        if (!mHandler.hasMessages(ConfigurationHandlerBase.MSG_FINISH_READ_CWFS_STWC)) {
            mHandler.sendEmptyMessageDelayed(ConfigurationHandlerBase.MSG_FAILED, TIMEOUT_TIME);
        }
    }

    /**
     * Same read pattern. The copied value can be edited by updateCwfsSTWConnectionParameter before
     * it is written back.
     */
    public void requestReadCwfsSSTWConnectionParameter() {
        Log.d(Log.Tag.BLUETOOTH, "configuration - requestReadCwfsSSTWConnectionParameter()");

        final RemoteCasioWatchFeaturesService service = mConnectWatchClient
                .getCasioWatchFeaturesService();
        if (service == null) {
            Log.d(Log.Tag.BLUETOOTH, "not found CASIO Watch Features Service.");
            mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FINISH_READ_CWFS_SSTWCP);
            return;
        }

        service.addListener(new RemoteCasioWatchFeaturesService.RemoteWatchFeatureServiceListenerBase() {
            @Override
            public void onReadSettingForSTWConnectionParameter(int status, byte[] value) {
                Log.d(Log.Tag.BLUETOOTH,
                        "requestReadCwfsSSTWConnectionParameter value=" + Arrays.toString(value));

                service.removeListener(this);
                mHandler.removeMessages(ConfigurationHandlerBase.MSG_FAILED);

                if (status == BluetoothGatt.GATT_SUCCESS) {
                    Message msg = mHandler.obtainMessage(
                            ConfigurationHandlerBase.MSG_FINISH_READ_CWFS_SSTWCP,
                            Arrays.copyOf(value, value.length));
                    mHandler.sendMessage(msg);
                } else {
                    Log.w(Log.Tag.BLUETOOTH,
                            "config is failed. in requestReadCwfsSSTWConnectionParameter()");
                    mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FAILED);
                }
            }
        });

        service.readCasioSettingForSTWConnectionParameter();

        if (!mHandler.hasMessages(ConfigurationHandlerBase.MSG_FINISH_READ_CWFS_SSTWCP)) {
            mHandler.sendEmptyMessageDelayed(ConfigurationHandlerBase.MSG_FAILED, TIMEOUT_TIME);
        }
    }

    /**
     * A successful write refreshes the WatchInfo's remote value cache from the client; any failure
     * status ends the run.
     */
    public void requestWriteCwfsSSTWConnectionParameter(byte[] value) {
        Log.d(Log.Tag.BLUETOOTH, "configuration - requestWriteCwfsSSTWConnectionParameter()"
                + " value=" + Arrays.toString(value));

        final RemoteCasioWatchFeaturesService service = mConnectWatchClient
                .getCasioWatchFeaturesService();
        if (service == null) {
            Log.d(Log.Tag.BLUETOOTH, "not found CASIO Watch Features Service.");
            mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FINISH_WRITE_CWFS_SSTWCP);
            return;
        }

        service.addListener(new RemoteCasioWatchFeaturesService.RemoteWatchFeatureServiceListenerBase() {
            @Override
            public void onWriteSettingForSTWConnectionParameter(int status) {
                service.removeListener(this);
                mHandler.removeMessages(ConfigurationHandlerBase.MSG_FAILED);

                if (status == BluetoothGatt.GATT_SUCCESS) {

                    // ローカルにも値をセットする
                    WatchInfo watchInfo = getWatchInfo();
                    watchInfo.setRemoteValueCache(mConnectWatchClient.getRemoteValueCache());

                    mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FINISH_WRITE_CWFS_SSTWCP);
                } else {
                    Log.w(Log.Tag.BLUETOOTH,
                            "config is failed. in requestWriteCwfsSSTWConnectionParameter()");
                    mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FAILED);
                }
            }
        });
        service.writeCasioSettingForSTWConnectionParameter(value);

        if (!mHandler.hasMessages(ConfigurationHandlerBase.MSG_FINISH_WRITE_CWFS_SSTWCP)) {
            mHandler.sendEmptyMessageDelayed(ConfigurationHandlerBase.MSG_FAILED, TIMEOUT_TIME);
        }
    }

    /**
     * Same read pattern; the copied log bytes travel as msg.obj.
     */
    public void requestReadCwfsMissionLog() {
        Log.d(Log.Tag.BLUETOOTH, "configuration - requestReadCwfsMissionLog()");

        final RemoteCasioWatchFeaturesService service = mConnectWatchClient
                .getCasioWatchFeaturesService();
        if (service == null) {
            Log.d(Log.Tag.BLUETOOTH, "not found CASIO Watch Features Service.");
            mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FINISH_READ_CWFS_ML);
            return;
        }

        service.addListener(new RemoteCasioWatchFeaturesService.RemoteWatchFeatureServiceListenerBase() {
            @Override
            public void onReadMissionLog(int status, byte[] value) {
                Log.d(Log.Tag.BLUETOOTH,
                        "requestReadCwfsMissionLog value=" + Arrays.toString(value));

                service.removeListener(this);
                mHandler.removeMessages(ConfigurationHandlerBase.MSG_FAILED);

                if (status == BluetoothGatt.GATT_SUCCESS) {
                    Message msg = mHandler.obtainMessage(
                            ConfigurationHandlerBase.MSG_FINISH_READ_CWFS_ML,
                            Arrays.copyOf(value, value.length));
                    mHandler.sendMessage(msg);
                } else {
                    Log.w(Log.Tag.BLUETOOTH,
                            "config is failed. in requestReadCwfsMissionLog()");
                    mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FAILED);
                }
            }
        });

        service.readCasioMissionLog();

        if (!mHandler.hasMessages(ConfigurationHandlerBase.MSG_FINISH_READ_CWFS_ML)) {
            mHandler.sendEmptyMessageDelayed(ConfigurationHandlerBase.MSG_FAILED, TIMEOUT_TIME);
        }
    }

    /**
     * Same read pattern for the first mode-customize value.
     */
    public void requestReadCwfsSModeCustomize() {
        Log.d(Log.Tag.BLUETOOTH, "configuration - requestReadCwfsSModeCustomize()");

        final RemoteCasioWatchFeaturesService service = mConnectWatchClient
                .getCasioWatchFeaturesService();
        if (service == null) {
            Log.d(Log.Tag.BLUETOOTH, "not found CASIO Watch Features Service.");
            mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FINISH_READ_CWFS_SMC);
            return;
        }

        service.addListener(new RemoteCasioWatchFeaturesService.RemoteWatchFeatureServiceListenerBase() {
            @Override
            public void onReadSettingForModeCustomize(int status, byte[] value) {
                Log.d(Log.Tag.BLUETOOTH,
                        "requestReadCwfsSModeCustomize value=" + Arrays.toString(value));

                service.removeListener(this);
                mHandler.removeMessages(ConfigurationHandlerBase.MSG_FAILED);

                if (status == BluetoothGatt.GATT_SUCCESS) {
                    Message msg = mHandler.obtainMessage(
                            ConfigurationHandlerBase.MSG_FINISH_READ_CWFS_SMC,
                            Arrays.copyOf(value, value.length));
                    mHandler.sendMessage(msg);
                } else {
                    Log.w(Log.Tag.BLUETOOTH,
                            "config is failed. in requestReadCwfsSModeCustomize()");
                    mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FAILED);
                }
            }
        });

        service.readCasioSettingForModeCustomize();

        if (!mHandler.hasMessages(ConfigurationHandlerBase.MSG_FINISH_READ_CWFS_SMC)) {
            mHandler.sendEmptyMessageDelayed(ConfigurationHandlerBase.MSG_FAILED, TIMEOUT_TIME);
        }
    }

    /**
     * Same read pattern for the second mode-customize value, with its own finish code.
     */
    public void requestReadCwfsSModeCustomize2() {
        Log.d(Log.Tag.BLUETOOTH, "configuration - requestReadCwfsSModeCustomize2()");

        final RemoteCasioWatchFeaturesService service = mConnectWatchClient
                .getCasioWatchFeaturesService();
        if (service == null) {
            Log.d(Log.Tag.BLUETOOTH, "not found CASIO Watch Features Service.");
            mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FINISH_READ_CWFS_SMC2);
            return;
        }

        service.addListener(new RemoteCasioWatchFeaturesService.RemoteWatchFeatureServiceListenerBase() {
            @Override
            public void onReadSettingForModeCustomize2(int status, byte[] value) {
                Log.d(Log.Tag.BLUETOOTH,
                        "requestReadCwfsSModeCustomize2 value=" + Arrays.toString(value));

                service.removeListener(this);
                mHandler.removeMessages(ConfigurationHandlerBase.MSG_FAILED);

                if (status == BluetoothGatt.GATT_SUCCESS) {
                    Message msg = mHandler.obtainMessage(
                            ConfigurationHandlerBase.MSG_FINISH_READ_CWFS_SMC2,
                            Arrays.copyOf(value, value.length));
                    mHandler.sendMessage(msg);
                } else {
                    Log.w(Log.Tag.BLUETOOTH,
                            "config is failed. in requestReadCwfsSModeCustomize2()");
                    mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FAILED);
                }
            }
        });

        service.readCasioSettingForModeCustomize2();

        if (!mHandler.hasMessages(ConfigurationHandlerBase.MSG_FINISH_READ_CWFS_SMC2)) {
            mHandler.sendEmptyMessageDelayed(ConfigurationHandlerBase.MSG_FAILED, TIMEOUT_TIME);
        }
    }

    /**
     * Two paths, chosen by a preference stored per device address. A missing location-and-height
     * server skips the step in both cases.
     */
    public void requestStartCorrectAltimeter() {
        Log.d(Log.Tag.BLUETOOTH, "configuration - requestStartCorrectAltimeter()");

        LocationAndHeightServer server = mConnectWatchClient.getLocationAndHeightServer();
        if (server == null) {
            Log.d(Log.Tag.BLUETOOTH, "not found Location & Height Server.");
            mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FINISH_CORRECT_ALTIMETER);
            return;
        }

        boolean useAutoCorrectAltimeter = CasioLibPrefs.getLocationAndHeightUseAutoCorrectAltitude(
                mGattClientService, mDevice.getAddress());
        Log.d(Log.Tag.BLUETOOTH, "requestStartCorrectAltimeter useAutoCorrectAltimeter="
                + useAutoCorrectAltimeter);

        // With automatic correction, the location-and-height server performs it. The finish code
        // follows its result without checking it, and no timeout is armed.
        if (useAutoCorrectAltimeter) {
            server.requestCorrectAltimeter(new LocationAndHeightServer.IOnCorrectAltimeterListener() {
                @Override
                public void onFinishCorrectAltimeter(boolean success) {
                    Log.d(Log.Tag.BLUETOOTH, "requestStartCorrectAltimeter success=" + success);
                    mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FINISH_CORRECT_ALTIMETER);
                }
            });
        } else {
            // Without automatic correction, a correct-sensor value for the altimeter is written to
            // the watch-features service. This path has the usual one-shot listener, a 20-second
            // timeout and a cache refresh on success.
            final RemoteCasioWatchFeaturesService service = mConnectWatchClient.getCasioWatchFeaturesService();
            if (service == null) {
                Log.d(Log.Tag.BLUETOOTH, "not found CASIO Watch Features Service.");
                mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FINISH_CORRECT_ALTIMETER);
                return;
            }
            service.addListener(new RemoteCasioWatchFeaturesService.RemoteWatchFeatureServiceListenerBase() {
                @Override
                public void onWriteCorrectSensor(int status, byte[] value) {
                    service.removeListener(this);
                    mHandler.removeMessages(ConfigurationHandlerBase.MSG_FAILED);

                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        WatchInfo watchInfo = getWatchInfo();
                        watchInfo.setRemoteValueCache(mConnectWatchClient.getRemoteValueCache());

                        mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FINISH_CORRECT_ALTIMETER);
                    } else {
                        Log.w(Log.Tag.BLUETOOTH,
                                "config is failed. in requestStartCorrectAltimeter()");
                        mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FAILED);
                    }
                }
            });

            byte[] value = RemoteCasioWatchFeaturesService.createCorrectSensorValueForAltimeter((byte) 1, 0);
            service.writeCasioCorrectSensor(value);

            if (!mHandler.hasMessages(ConfigurationHandlerBase.MSG_FINISH_CORRECT_ALTIMETER)) {
                mHandler.sendEmptyMessageDelayed(ConfigurationHandlerBase.MSG_FAILED, TIMEOUT_TIME);
            }
        }
    }

    /**
     * Same read pattern. The copied value can be adjusted in place by
     * updateCwfsConnectionParameterManager.
     */
    public void requestReadCwfsConnectionParameterManager() {
        Log.d(Log.Tag.BLUETOOTH, "configuration - requestReadCwfsConnectionParameterManager()");

        final RemoteCasioWatchFeaturesService service = mConnectWatchClient
                .getCasioWatchFeaturesService();
        if (service == null) {
            Log.d(Log.Tag.BLUETOOTH, "not found CASIO Watch Features Service.");
            mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FINISH_READ_CWFS_CPM);
            return;
        }

        service.addListener(new RemoteCasioWatchFeaturesService.RemoteWatchFeatureServiceListenerBase() {
            @Override
            public void onReadConnectionParameterManager(int status, byte[] value) {
                Log.d(Log.Tag.BLUETOOTH,
                        "requestReadCwfsConnectionParameterManager value=" + Arrays.toString(value));

                service.removeListener(this);
                mHandler.removeMessages(ConfigurationHandlerBase.MSG_FAILED);

                if (status == BluetoothGatt.GATT_SUCCESS) {
                    Message msg = mHandler.obtainMessage(
                            ConfigurationHandlerBase.MSG_FINISH_READ_CWFS_CPM,
                            Arrays.copyOf(value, value.length));
                    mHandler.sendMessage(msg);
                } else {
                    Log.w(Log.Tag.BLUETOOTH,
                            "config is failed. in requestReadCwfsConnectionParameterManager()");
                    mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FAILED);
                }
            }
        });

        service.readCasioConnectionParameterManager();

        if (!mHandler.hasMessages(ConfigurationHandlerBase.MSG_FINISH_READ_CWFS_CPM)) {
            mHandler.sendEmptyMessageDelayed(ConfigurationHandlerBase.MSG_FAILED, TIMEOUT_TIME);
        }
    }

    /**
     * A successful write refreshes the WatchInfo's remote value cache; any failure status ends the
     * run.
     */
    public void requestWriteCwfsConnectionParameterManager(byte[] value) {
        Log.d(Log.Tag.BLUETOOTH,
                "configuration - requestWriteCwfsConnectionParameterManager() value="
                        + Arrays.toString(value));

        final RemoteCasioWatchFeaturesService service = mConnectWatchClient
                .getCasioWatchFeaturesService();
        if (service == null) {
            Log.d(Log.Tag.BLUETOOTH, "not found CASIO Watch Features Service.");
            mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FINISH_WRITE_CWFS_CPM);
            return;
        }

        service.addListener(new RemoteCasioWatchFeaturesService.RemoteWatchFeatureServiceListenerBase() {
            @Override
            public void onWriteConnectionParameterManager(int status) {
                service.removeListener(this);
                mHandler.removeMessages(ConfigurationHandlerBase.MSG_FAILED);

                if (status == BluetoothGatt.GATT_SUCCESS) {
                    // ローカルにも値をセットする
                    WatchInfo watchInfo = getWatchInfo();
                    watchInfo.setRemoteValueCache(mConnectWatchClient.getRemoteValueCache());

                    mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FINISH_WRITE_CWFS_CPM);
                } else {
                    Log.w(Log.Tag.BLUETOOTH,
                            "config is failed. in requestWriteCwfsConnectionParameterManager()");
                    mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FAILED);
                }
            }
        });

        service.writeCasioConnectionParameterManager(value);

        if (!mHandler.hasMessages(ConfigurationHandlerBase.MSG_FINISH_WRITE_CWFS_CPM)) {
            mHandler.sendEmptyMessageDelayed(ConfigurationHandlerBase.MSG_FAILED, TIMEOUT_TIME);
        }
    }

    /**
     * Same read pattern. The copied value can be adjusted in place by
     * updateCwfsAdvertiseParameterManager.
     */
    public void requestReadCwfsAdvertiseParameterManager() {
        Log.d(Log.Tag.BLUETOOTH, "configuration - requestReadCwfsAdvertiseParameterManager()");

        final RemoteCasioWatchFeaturesService service = mConnectWatchClient
                .getCasioWatchFeaturesService();
        if (service == null) {
            Log.d(Log.Tag.BLUETOOTH, "not found CASIO Watch Features Service.");
            mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FINISH_READ_CWFS_APM);
            return;
        }

        service.addListener(new RemoteCasioWatchFeaturesService.RemoteWatchFeatureServiceListenerBase() {
            @Override
            public void onReadAdvertiseParameterManager(int status, byte[] value) {
                Log.d(Log.Tag.BLUETOOTH, "requestReadCwfsAdvertiseParameterManager value="
                        + Arrays.toString(value));

                service.removeListener(this);
                mHandler.removeMessages(ConfigurationHandlerBase.MSG_FAILED);

                if (status == BluetoothGatt.GATT_SUCCESS) {
                    Message msg = mHandler.obtainMessage(
                            ConfigurationHandlerBase.MSG_FINISH_READ_CWFS_APM,
                            Arrays.copyOf(value, value.length));
                    mHandler.sendMessage(msg);
                } else {
                    Log.w(Log.Tag.BLUETOOTH,
                            "config is failed. in requestReadCwfsAdvertiseParameterManager()");
                    mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FAILED);
                }
            }
        });

        service.readCasioAdvertiseParameterManager();

        if (!mHandler.hasMessages(ConfigurationHandlerBase.MSG_FINISH_READ_CWFS_APM)) {
            mHandler.sendEmptyMessageDelayed(ConfigurationHandlerBase.MSG_FAILED, TIMEOUT_TIME);
        }
    }

    /**
     * A successful write refreshes the WatchInfo's remote value cache; any failure status ends the
     * run.
     */
    public void requestWriteCwfsAdvertiseParameterManager(byte[] value) {
        Log.d(Log.Tag.BLUETOOTH,
                "configuration - requestWriteCwfsAdvertiseParameterManager() value="
                        + Arrays.toString(value));

        final RemoteCasioWatchFeaturesService service = mConnectWatchClient
                .getCasioWatchFeaturesService();
        if (service == null) {
            Log.d(Log.Tag.BLUETOOTH, "not found CASIO Watch Features Service.");
            mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FINISH_WRITE_CWFS_APM);
            return;
        }

        service.addListener(new RemoteCasioWatchFeaturesService.RemoteWatchFeatureServiceListenerBase() {
            @Override
            public void onWriteAdvertiseParameterManager(int status) {
                service.removeListener(this);
                mHandler.removeMessages(ConfigurationHandlerBase.MSG_FAILED);

                if (status == BluetoothGatt.GATT_SUCCESS) {
                    // ローカルにも値をセットする
                    WatchInfo watchInfo = getWatchInfo();
                    watchInfo.setRemoteValueCache(mConnectWatchClient.getRemoteValueCache());

                    mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FINISH_WRITE_CWFS_APM);
                } else {
                    Log.w(Log.Tag.BLUETOOTH,
                            "config is failed. in requestWriteCwfsAdvertiseParameterManager()");
                    mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FAILED);
                }
            }
        });

        service.writeCasioAdvertiseParameterManager(value);

        if (!mHandler.hasMessages(ConfigurationHandlerBase.MSG_FINISH_WRITE_CWFS_APM)) {
            mHandler.sendEmptyMessageDelayed(ConfigurationHandlerBase.MSG_FAILED, TIMEOUT_TIME);
        }
    }

    /**
     * Starts a serial lookup only when the WatchInfo has no serial yet and its device type needs
     * one. Otherwise nothing happens, and success is not held back. The device type checked is the
     * WatchInfo's own, not mDeviceType.
     */
    public void requestGetSerialAsync() {
        final WatchInfo watchInfo = getWatchInfo();
        final CasioLibUtil.DeviceType deviceType = watchInfo.getDeviceType();
        if (watchInfo.getSerial() == null && deviceType != null && deviceType.isNeedGetSerial()) {
            Log.d(Log.Tag.BLUETOOTH, "configuration - requestGetSerialAsync() start");
            mIsRequestingGetSerial = true;
            mGattClientService.getWatchSerialGetter().request(watchInfo.getDevice(), new WatchSerialGetter.OnGetSerialCallback() {
                @Override
                public void onFinish(WatchSerialGetter.GetSerialResponse get) {
                    // The result is moved onto the handler thread before the flag is cleared and
                    // the finish check repeated, so it runs in order with the step messages. If
                    // the looper has already quit, the post does nothing.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Log.d(Log.Tag.BLUETOOTH, "configuration - requestGetSerialAsync() finish");
                            mIsRequestingGetSerial = false;
                            notifyOnFinishIfNeeded();
                        }
                    });
                }
            });
        }
    }

    /**
     * Compares day-of-year and year in UTC. So 23:30 UTC and 00:10 UTC the next day count as
     * different days, even when both fall on the same local date.
     */
    private static boolean isToday(@UseCommonTime long transTime) {
        Calendar calLastTrans = TimeCorrectInfo.getCommonCalendarUTC(transTime);
        Calendar calNow = TimeCorrectInfo.getInstance().currentCalendarUTC();

        return calLastTrans.get(Calendar.DAY_OF_YEAR) == calNow.get(Calendar.DAY_OF_YEAR) &&
                calLastTrans.get(Calendar.YEAR) == calNow.get(Calendar.YEAR);
    }

    public void requestConnectionPriority() {
        Log.d(Log.Tag.BLUETOOTH, "configuration - requestConnectionPriority()");
        BluetoothGattWrapper gatt = mConnectWatchClient.getBluetoothGatt();
        gatt.requestConnectionPriority(2);
    }

    // ---------------------------------------------------------------------------------------------
    // リスナー
    // ---------------------------------------------------------------------------------------------

    private final RemoteCasioVirtualServerService.IRemoteCasioVirtualServerServiceListener mCasioVirtualServerServiceListener = new RemoteCasioVirtualServerService.IRemoteCasioVirtualServerServiceListener() {

        // Any such notification cancels pending timeouts and resets the cause to UNKNWON, even
        // when it does not advance the step.
        @Override
        public void onChangedCasioANotWReqNot(int appId, byte timeoutType) {
            mHandler.removeMessages(ConfigurationHandlerBase.MSG_FAILED);
            mFailureCause = FailureCause.UNKNWON;

            // Only appId 2 with timeoutType 1 posts MSG_FINISH_NOTIFIED_SETTING_UN_CCTS_CT. Other
            // values leave the handler with no timeout and no message.
            if (appId == 2 && timeoutType == 1) {
                mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FINISH_NOTIFIED_SETTING_UN_CCTS_CT);
            }
        }

        // Shared counterpart of the requestWriteCvssCvsf listener. It posts its own code, or
        // MSG_FAILED, for the same write.
        @Override
        public void onWriteCasioVirtualServerFeature(int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FINISH_WRITE_CWFS_VSF);
            } else {
                mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FAILED);
            }
        }

        @Override
        public void onWriteCasioANotWReqNotCcc(int appId, boolean isTimeout) {
            // do-nothing
        }

        @Override
        public void onWriteCasioANotComSetNotCcc(int appId, boolean isTimeout) {
            // do-nothing
        }
    };

    private final RemoteCasioCurrentTimeService.IRemoteCasioCurrentTimeServiceListener mCasioCurrentTimeServiceListener = new RemoteCasioCurrentTimeService.IRemoteCasioCurrentTimeServiceListener() {
        // Shared result path for every current-time write in the run, including the success that
        // requestWriteCctsCtNoWaitResponse feeds in after 1 s. Success posts
        // MSG_FINISH_NOTIFIED_SETTING; any other status fails the run.
        @Override
        public void onWriteCurrentTime(int status, boolean isTimeout) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FINISH_NOTIFIED_SETTING);
            } else {
                mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FAILED);
            }
        }

        @Override
        public void onWriteLocalTimeInformation(int status) {
            // do-nothing
        }
    };

    private final RemoteCasioWatchFeaturesService.RemoteWatchFeatureServiceListenerBase mWatchFeatureServiceListener = new RemoteCasioWatchFeaturesService.RemoteWatchFeatureServiceListenerBase() {

        // Posts MSG_FINISH_WRITE_CWFS_LI without looking at the status, so a failed
        // location-indicator write still advances the sequence.
        @Override
        public void onWriteLocationIndicator(int status) {
            mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FINISH_WRITE_CWFS_LI);
        }

        @Override
        public void onChangedDestinationOfKeyCommander(String cdkc) {
            Message msg = mHandler.obtainMessage(ConfigurationHandlerBase.MSG_CHANGED_CWFS_CDKC,
                    cdkc);
            mHandler.sendMessage(msg);
        }

        @Override
        public void onChangedSettingForBLE(byte[] value) {
            // The changed SBLE value itself is not passed on; only the fact of the change reaches
            // the handler.
            mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_CHANGED_CWFS_SBLE);
        }

        @Override
        public void onChangedServiceDiscoveryManager(byte changed) {
            // Only a change byte of 0x01 is acted on. Part-time-link always-connect devices save
            // their WatchInfo first, and then MSG_FINISH_SDM_SETTING is posted. Every other value
            // is ignored.
            if (changed == 0x01) {
                if (mDeviceType != null && mDeviceType.isPartTimeLinkAndAlwaysConnect()) {
                    mGattClientService.saveWatchInfo(getWatchInfo());
                }
                mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_FINISH_SDM_SETTING);
            }
        }
    };

    private final RemoteCasioImmediateAlertService.IRemoteCasioImmediateAlertServiceListener mCasioImmediateAlertServiceListener = new RemoteCasioImmediateAlertService.IRemoteCasioImmediateAlertServiceListener() {
        // The new alert level is not passed on; the handler only learns that it changed.
        @Override
        public void onChangedAlertLevel(BleConstants.AlertLevel alertLevel) {
            mHandler.sendEmptyMessage(ConfigurationHandlerBase.MSG_CHANGED_IAS_AL);
        }

        @Override
        public void onWriteAlertLevelCcc(int status, boolean isTimeout) {
            // do-nothing
        }
    };

}
