package com.dradania.casiolib.ble.client;

import android.os.Handler;

import com.dradania.casiolib.application.WatchInfo;
import com.dradania.casiolib.ble.common.BleConstants;
import com.dradania.casiolib.util.CasioLibUtil;
import com.dradania.casiolib.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Drives the air data configuration sequence over Bluetooth LE.
 */
public class BleConfigurationAirDataSequence {

    /**
     * The time-out while waiting for a BLE result.
     */
    private static final long BLE_RESULT_TIMEOUT_TIME;

    /**
     * A handler of the sequence.
     */
    private volatile Handler mCurrentHandler = null;

    /**
     * The client service is updated with the refreshed watch info after a successful version read.
     */
    private final GattClientService mGattClientService;
    /**
     * Source of the remote value cache that is copied into mWatchInfo after a successful version
     * read.
     */
    private final ConnectWatchClient mConnectWatchClient;
    /**
     * Target of every read and write request in this sequence. Its callbacks arrive through
     * WatchFeatureServiceListener.
     */
    private final RemoteCasioWatchFeaturesService mWatchFeaturesService;

    /**
     * Info of watch.
     */
    private final WatchInfo mWatchInfo;

    /**
     * Type of watch.
     */
    private final CasioLibUtil.DeviceType mDeviceType;


    /**
     * Pairs the command and category of one Data Request SP change, so both travel together as the
     * data of a handler message.
     */
    private static class DataRequestSPData {

        /**
         * Command.
         */
        private final byte mCommands;

        /**
         * Category.
         */
        private final byte mCategories;

        /**
         * Constructor.
         *
         * @param commands   command.
         * @param categories category.
         */
        public DataRequestSPData(byte commands, byte categories) {
            mCommands = commands;
            mCategories = categories;
        }

        /**
         * @return the command.
         */
        public byte getCommands() {
            return mCommands;
        }

        /**
         * @return the category.
         */
        public byte getCategories() {
            return mCategories;
        }
    }


    /**
     * Request to set the Target Value.
     */
    private void requestWriteSettingForTargetValue() {
        Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - requestWriteSettingForTargetValue()");

        // Take one snapshot of the volatile handler so that the skip, failure and time-out
        // messages of this request all go to the same handler, even if mCurrentHandler is replaced
        // meanwhile.
        final Handler handler = mCurrentHandler;

        // A null device type skips the capability check and the write is attempted. An unsupported
        // setting posts its own result message at once, so the sequence moves on as if the step
        // had finished.
        if ((mDeviceType != null) && (mDeviceType.isEnableTargetValueSetting() == false)) {
            handler.sendEmptyMessage(73);
            return;
        }

        byte[] value = mWatchInfo.getRemoteValueCache().get(BleConstants.GattUuid.CASIO_WATCH_FEATURES_SERVICE,
                BleConstants.GattUuid.CASIO_SETTING_FOR_TARGET_VALUE);
        // Without a cached value there is nothing to write, so this posts 999 at once, the same
        // message the time-out would post later.
        if (value == null) {
            Log.w(Log.Tag.BLUETOOTH, "no TargetValue data");
            handler.sendEmptyMessage(999);
            return;
        }

        mWatchFeaturesService.writeCasioSettingForTargetValue(value);

        // Start the time-out unless the result is already queued.
        if (handler.hasMessages(73) == false) {
            handler.sendEmptyMessageDelayed(999, BLE_RESULT_TIMEOUT_TIME);
        }
    }

    /**
     * Request of Read User Profile.
     */
    private void requestReadSettingForUserProfile() {
        Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - requestReadSettingForUserProfile()");
        final Handler handler = mCurrentHandler;

        // Reads have no cached-value check, because the value comes from the watch.
        if ((mDeviceType != null) && (mDeviceType.isEnableUserProfileSetting() == false)) {
            handler.sendEmptyMessage(74);
            return;
        }

        mWatchFeaturesService.readCasioSettingForUserProfile();

        // Start the time-out unless the result is already queued.
        if (handler.hasMessages(74) == false) {
            handler.sendEmptyMessageDelayed(999, BLE_RESULT_TIMEOUT_TIME);
        }
    }

    /**
     * To set the User Profile.
     */
    private void requestWriteSettingForUserProfile() {
        Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - requestWriteSettingForUserProfile()");

        final Handler handler = mCurrentHandler;

        // Read and write of the user profile are gated by the same capability,
        // isEnableUserProfileSetting.
        if ((mDeviceType != null) && (mDeviceType.isEnableUserProfileSetting() == false)) {
            handler.sendEmptyMessage(75);
            return;
        }

        byte[] value = mWatchInfo.getRemoteValueCache().get(BleConstants.GattUuid.CASIO_WATCH_FEATURES_SERVICE,
                BleConstants.GattUuid.CASIO_SETTING_FOR_USER_PROFILE);
        if (value == null) {
            Log.w(Log.Tag.BLUETOOTH, "no UserProfile data");
            handler.sendEmptyMessage(999);
            return;
        }

        mWatchFeaturesService.writeCasioSettingForUserProfile(value);

        // Start the time-out unless the result is already queued.
        if (handler.hasMessages(75) == false) {
            handler.sendEmptyMessageDelayed(999, BLE_RESULT_TIMEOUT_TIME);
        }
    }

    /**
     * Request of Read Marking NaviPoint.
     */
    private void requestReadSettingForMarkingNaviPoint() {
        Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - requestReadSettingForMarkingNaviPoint()");

        final Handler handler = mCurrentHandler;

        if ((mDeviceType != null) && (mDeviceType.isEnableMarkingNaviPointSetting() == false)) {
            handler.sendEmptyMessage(76);
            return;
        }

        mWatchFeaturesService.readCasioSettingForMarkingNaviPoint();

        // Start the time-out unless the result is already queued.
        if (handler.hasMessages(76) == false) {
            handler.sendEmptyMessageDelayed(999, BLE_RESULT_TIMEOUT_TIME);
        }
    }

    /**
     * To set the Marking NaviPoint.
     */
    private void requestWriteSettingForMarkingNaviPoint() {
        Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - requestWriteSettingForMarkingNaviPoint()");

        final Handler handler = mCurrentHandler;

        if ((mDeviceType != null) && (mDeviceType.isEnableMarkingNaviPointSetting() == false)) {
            handler.sendEmptyMessage(77);
            return;
        }

        byte[] value = mWatchInfo.getRemoteValueCache().get(BleConstants.GattUuid.CASIO_WATCH_FEATURES_SERVICE,
                BleConstants.GattUuid.CASIO_SETTING_FOR_MARKING_NAVI_POINT);
        if (value == null) {
            Log.w(Log.Tag.BLUETOOTH, "no MarkingNaviPoint data");
            handler.sendEmptyMessage(999);
            return;
        }

        mWatchFeaturesService.writeCasioSettingForMarkingNaviPoint(value);

        // Start the time-out unless the result is already queued.
        if (handler.hasMessages(77) == false) {
            handler.sendEmptyMessageDelayed(999, BLE_RESULT_TIMEOUT_TIME);
        }
    }

    /**
     * Request of Read Mode Customize2.
     */
    private void requestReadSettingForModeCustomize2() {
        Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - requestReadSettingForModeCustomize2()");

        final Handler handler = mCurrentHandler;

        if ((mDeviceType != null) && (mDeviceType.isEnableModeCustomize2Setting() == false)) {
            handler.sendEmptyMessage(78);
            return;
        }

        mWatchFeaturesService.readCasioSettingForModeCustomize2();

        // Start the time-out unless the result is already queued.
        if (handler.hasMessages(78) == false) {
            handler.sendEmptyMessageDelayed(999, BLE_RESULT_TIMEOUT_TIME);
        }
    }

    /**
     * To set the Mode Customize2.
     */
    private void requestWriteSettingForModeCustomize2() {
        Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - requestWriteSettingForModeCustomize2()");

        final Handler handler = mCurrentHandler;

        if ((mDeviceType != null) && (mDeviceType.isEnableModeCustomize2Setting() == false)) {
            handler.sendEmptyMessage(79);
            return;
        }

        byte[] value = mWatchInfo.getRemoteValueCache().get(BleConstants.GattUuid.CASIO_WATCH_FEATURES_SERVICE,
                BleConstants.GattUuid.CASIO_SETTING_FOR_MODE_CUSTOMIZE_2);
        if (value == null) {
            Log.w(Log.Tag.BLUETOOTH, "no ModeCustomize2 data");
            handler.sendEmptyMessage(999);
            return;
        }

        mWatchFeaturesService.writeCasioSettingForModeCustomize2(value);

        // Start the time-out unless the result is already queued.
        if (handler.hasMessages(79) == false) {
            handler.sendEmptyMessageDelayed(999, BLE_RESULT_TIMEOUT_TIME);
        }
    }

    /**
     * This class is a class that assigns the listener for the callback from the {@link RemoteCasioWatchFeaturesService}.
     */
    private class WatchFeatureServiceListener
            extends RemoteCasioWatchFeaturesService.RemoteWatchFeatureServiceListenerBase {

        /**
         * The categories of Data Request SP to target.
         */
        private volatile byte mTargetDataRequestSPCategories = -1;

        /**
         * The one-time handler message for the next CCC write callback.
         */
        private volatile int mOneTimeWriteCccCallbackMsg = 999;

        /**
         * List of the one-time handler messages for the Data Request SP write callbacks.
         */
        private final List<Integer> mOneTimeWriteDataRequestSPCallbackMsgList = new ArrayList<>();

        /**
         * List of the one-time handler messages for the Convoy write callbacks.
         */
        private final List<Integer> mOneTimeWriteConvoyCallbackMsgMsgList = new ArrayList<>();

        /**
         * The lock object of the each Callback Message setter/getter.
         */
        private final Object mCallbackMsgLock = new Object();

        /**
         * Set the target categories of the Data Request SP.
         *
         * @param categories The target categories.
         */
        public void setTargetDataRequestSPCategories(byte categories) {
            // It should be set before the request whose change notification is expected, because
            // notifications are matched only against the value current when they arrive.
            mTargetDataRequestSPCategories = categories;
        }

        /**
         * Set the handler message that is sent once on the next CCCD write callback
         * of <b>RemoteCasioWatchFeaturesService</b>.
         *
         * @param msg The message that is passed to the handler on the CCCD write callback.
         */
        public void setOneTimeWriteCccCallbackMsg(int msg) {
            // A second set before the callback overwrites the first message, which is then never
            // sent.
            synchronized (mCallbackMsgLock) {
                mOneTimeWriteCccCallbackMsg = msg;
            }
        }

        /**
         * Get the handler message for the CCCD write callback
         * of <b>RemoteCasioWatchFeaturesService</b>.
         * <br>
         * (after read, it is initialized)
         *
         * @return The message of a handler for the CCCD write callback.
         */
        public int getOneTimeWriteCccCallbackMsg() {
            // Reading also resets the slot to 999, so a value set once is used by exactly one CCC
            // write callback. The Data Request SP and Convoy CCC callbacks share this single slot,
            // so whichever of them arrives first takes the message.
            synchronized (mCallbackMsgLock) {
                int msg = mOneTimeWriteCccCallbackMsg;
                mOneTimeWriteCccCallbackMsg = 999;
                return msg;
            }
        }

        /**
         * @param status The result of the request.
         */
        @Override
        public void onWriteDataRequestSPCcc(int status) {
            int msg = getOneTimeWriteCccCallbackMsg();
            Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - onWriteDataRequestSPCcc state="
                    + status + ", msg=" + msg);

            // 999 means no message was set, so an unexpected CCC write callback is dropped instead
            // of being reported.
            if (msg != 999) {
                callHandler(status, msg);
            }
        }

        /**
         * Queue a handler message that is sent once on a Data Request SP write callback
         * of <b>RemoteCasioWatchFeaturesService</b>.
         *
         * @param msg The message that is passed to the handler on the Data Request SP write callback.
         */
        public void setOneTimeWriteDataRequestSPCallbackMsg(int msg) {
            // Each queued message is consumed by exactly one later Data Request SP write callback.
            synchronized (mCallbackMsgLock) {
                mOneTimeWriteDataRequestSPCallbackMsgList.add(msg);
            }
        }

        /**
         * Take the next handler message for the Data Request SP write callback
         * of <b>RemoteCasioWatchFeaturesService</b>.
         * <br>
         * (after read, it is removed)
         *
         * @return The message of a handler for the Data Request SP write callback.
         */
        public int getOneTimeWriteDataRequestSPCallbackMsg() {
            // Messages come out in the order they were queued, so the queue order must match the
            // order in which the writes are issued. If the queue is empty, 999 is returned.
            synchronized (mCallbackMsgLock) {
                int msg = 999;
                if (mOneTimeWriteDataRequestSPCallbackMsgList.isEmpty() == false) {
                    msg = mOneTimeWriteDataRequestSPCallbackMsgList.remove(0);
                }
                return msg;
            }
        }

        /**
         * @param status The result of the request.
         */
        @Override
        public void onWriteDataRequestSP(int status) {
            // Unlike the CCC callbacks, this always reports, even when no message was queued and
            // msg is 999.
            int msg = getOneTimeWriteDataRequestSPCallbackMsg();
            Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - onWriteDataRequestSP state="
                    + status + ", msg=" + msg);

            // Message 8 is always reported as a success.
            if (msg == 8) {
                callHandler(0, msg);
            } else {
                callHandler(status, msg);
            }
        }

        /**
         * This method is called when the Data Request SP is changed.
         *
         * @param command  command.
         * @param category category.
         */
        @Override
        public void onChangedDataRequestSP(byte command, byte category, int arg, int id) {
            Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - onChangedDataRequestSP commands="
                    + command + ", categories=" + category + ", target-categories="
                    + mTargetDataRequestSPCategories);
            DataRequestSPData data = new DataRequestSPData(command, category);

            int msg = 999;
            // Only a change whose category equals the current target is turned into a sequence
            // message. Any other category is still reported, as 999, with its data. The initial
            // target -1 matches a category byte of 0xFF.
            if (data.getCategories() == mTargetDataRequestSPCategories) {
                byte commands = data.getCommands();
                // Command to message: 0 gives 100, 2 gives 101, 4 gives 102, 5 gives 103, 6 gives
                // 104, 7 gives 105 and 9 gives 106. Any other command leaves 999. Each test is on
                // a distinct value, so the order of the branches does not matter.
                if (commands == 0) {
                    msg = 100;
                } else if (commands == 2) {
                    msg = 101;
                } else if (commands == 9) {
                    msg = 106;
                } else if (commands == 4) {
                    msg = 102;
                } else if (commands == 5) {
                    msg = 103;
                } else if (commands == 6) {
                    msg = 104;
                } else if (commands == 7) {
                    msg = 105;
                }
            }
            // A change notification is not a request result, so the status is always 0.
            callHandler(0, msg, data);
        }

        /**
         * @param status The result of the request.
         */
        @Override
        public void onWriteConvoyCcc(int status) {
            // This takes the same slot as onWriteDataRequestSPCcc, so a CCC write on either
            // characteristic consumes the pending message.
            int msg = getOneTimeWriteCccCallbackMsg();
            Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - onWriteConvoyCcc state="
                    + status + ", msg=" + msg);
            if (msg != 999) {
                callHandler(status, msg);
            }
        }

        /**
         * This method is called when the Convoy value is changed.
         *
         * @param value value.
         */
        @Override
        public void onChangedConvoy(byte[] value) {
            Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - onChangedConvoy value="
                    + CasioLibUtil.toHaxString(value));
            // The value is parsed once here, and the parsed data is also what the handler
            // receives.
            RemoteCasioWatchFeaturesService.ConvoyData data = new RemoteCasioWatchFeaturesService.ConvoyData(value);

            int msg = 999;
            byte kindOfData = data.getKindOfData();
            // Kind of data to message: 0 gives 107, 2 gives 108, 6 gives 109, 3 gives 110 and 4
            // gives 111. Any other kind is reported as 999 together with the parsed data.
            if (kindOfData == 0) {
                msg = 107;
            } else if (kindOfData == 6) {
                msg = 109;
            } else if (kindOfData == 2) {
                msg = 108;
            } else if (kindOfData == 3) {
                msg = 110;
            } else if (kindOfData == 4) {
                msg = 111;
            }
            callHandler(0, msg, data);
        }

        /**
         * Queue a handler message that is sent once on a Convoy write callback
         * of <b>RemoteCasioWatchFeaturesService</b>.
         *
         * @param msg The message that is passed to the handler on the Convoy write callback.
         */
        public void setOneTimeWriteConvoyCallbackMsg(int msg) {
            // Each queued message is consumed by exactly one later Convoy write callback.
            synchronized (mCallbackMsgLock) {
                mOneTimeWriteConvoyCallbackMsgMsgList.add(msg);
            }
        }

        /**
         * Take the next handler message for the Convoy write callback
         * of <b>RemoteCasioWatchFeaturesService</b>.
         * <br>
         * (after read, it is removed)
         *
         * @return The message of a handler for the Convoy write callback.
         */
        public int getOneTimeWriteConvoyCallbackMsg() {
            // Messages come out in the order they were queued, and an empty queue returns 999.
            synchronized (mCallbackMsgLock) {
                int msg = 999;
                if (mOneTimeWriteConvoyCallbackMsgMsgList.isEmpty() == false) {
                    msg = mOneTimeWriteConvoyCallbackMsgMsgList.remove(0);
                }
                return msg;
            }
        }

        /**
         * @param status The result of the request.
         */
        @Override
        public void onWriteConvoy(int status) {
            // This always reports, even when the queue was empty and msg is 999.
            int msg = getOneTimeWriteConvoyCallbackMsg();
            Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - onWriteConvoy state="
                    + status + ", msg=" + msg);
            callHandler(status, msg);
        }

        /**
         * The versionInformation::callback.
         *
         * @param status The Read result.
         * @param value  The Read Value.
         */
        @Override
        public void onReadVersionInformation(int status, byte[] value) {
            Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - onReadVersionInformation state="
                    + status + ", value=" + CasioLibUtil.toHaxString(value));

            // Only a successful read refreshes the watch info. The cache from the connect client
            // is copied in before the service is given the updated info, so the service sees the
            // new values.
            if (status == 0) {
                mWatchInfo.setRemoteValueCache(mConnectWatchClient.getRemoteValueCache());
                mGattClientService.updateWatchInfo(mWatchInfo);
            }
            // Reported for every status, with the raw value, so the sequence handles a failed read
            // itself.
            callHandler(status, 1, value);
        }

        /**
         * The versionInformation::callback.
         *
         * @param status The Write result.
         */
        @Override
        public void onWriteVersionInformation(int status) {
            Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - onWriteVersionInformation state=" + status);
            callHandler(status, 14);
        }

        /**
         * The WatchCondition::callback.
         *
         * @param status The Read result.
         * @param value  The Read Value.
         */
        @Override
        public void onReadWatchCondition(int status, byte[] value) {
            Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - onReadWatchCondition state="
                    + status + ", value=" + CasioLibUtil.toHaxString(value));
            // This read and the version information read are the only ones that pass the value on.
            // The other read callbacks below report only the status.
            callHandler(status, 2, value);
        }

        /**
         * The DstWatchState::callback.
         *
         * @param status The Read result.
         * @param value  The Read Value.
         */
        @Override
        public void onReadDstWatchState(int status, byte[] value) {
            Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - onReadDstWatchState state="
                    + status + ", value=" + CasioLibUtil.toHaxString(value));
            // The read value is logged but not passed on, so callers get only the status with 30.
            callHandler(status, 30);
        }

        /**
         * The DstWatchState::callback.
         *
         * @param status The Write result.
         */
        @Override
        public void onWriteDstWatchState(int status) {
            Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - onWriteDstWatchState state="
                    + status);
            callHandler(status, 31);
        }

        /**
         * The DstSetting::callback.
         *
         * @param status The Read result.
         * @param value  The Read Value.
         */
        @Override
        public void onReadDstSetting(int status, byte[] value) {
            Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - onReadDstSetting state="
                    + status + ", value=" + CasioLibUtil.toHaxString(value));
            callHandler(status, 32);
        }

        /**
         * The DstSetting::callback.
         *
         * @param status The Write result.
         */
        @Override
        public void onWriteDstSetting(int status) {
            Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - onWriteDstSetting state="
                    + status);
            callHandler(status, 33);
        }

        /**
         * The CityName::callback.
         *
         * @param status The Read result.
         * @param value  The Read Value.
         */
        @Override
        public void onReadCityName(int status, byte[] value) {
            Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - onReadCityName state="
                    + status + ", value=" + CasioLibUtil.toHaxString(value));
            callHandler(status, 34);
        }

        /**
         * The CityName::callback.
         *
         * @param status   The Write result.
         * @param cityCode The city code.
         */
        @Override
        public void onWriteCityName(int status, byte cityCode) {
            Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - onWriteCityName state="
                    + status);
            // The city code is logged nowhere and not passed on. Only the status is reported.
            callHandler(status, 35);
        }

        /**
         * The LocationAndRadioInformation::callback.
         *
         * @param status The Read result.
         * @param value  The Read Value.
         */
        @Override
        public void onReadLocationAndRadioInformation(int status, byte[] value) {
            Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - onReadLocationAndRadioInformation state="
                    + status + ", value=" + CasioLibUtil.toHaxString(value));
            callHandler(status, 36);
        }

        /**
         * The LocationAndRadioInformation::callback.
         *
         * @param status The Write result.
         */
        @Override
        public void onWriteLocationAndRadioInformation(int status) {
            Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - onWriteLocationAndRadioInformation state="
                    + status);
            callHandler(status, 37);
        }

        /**
         * The SettingForBasic::callback.
         *
         * @param status The Read result.
         * @param value  The Read Value.
         */
        @Override
        public void onReadSettingForBasic(int status, byte[] value) {
            Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - onReadSettingForBasic state="
                    + status + ", value=" + CasioLibUtil.toHaxString(value));
            callHandler(status, 38);
        }

        /**
         * The SettingForBasic::callback.
         *
         * @param status The Write result.
         */
        @Override
        public void onWriteSettingForBasic(int status) {
            Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - onWriteSettingForBasic state="
                    + status);
            callHandler(status, 39);
        }

        /**
         * The SettingForSensor::callback.
         *
         * @param status The Read result.
         * @param value  The Read Value.
         */
        @Override
        public void onReadSettingForSensor(int status, byte[] value) {
            Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - onReadSettingForSensor state="
                    + status + ", value=" + CasioLibUtil.toHaxString(value));
            callHandler(status, 40);
        }

        /**
         * The SettingForSensor::callback.
         *
         * @param status The Write result.
         */
        @Override
        public void onWriteSettingForSensor(int status) {
            Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - onWriteSettingForSensor state="
                    + status);
            callHandler(status, 41);
        }

        /**
         * The SettingForALM::callback.
         *
         * @param status The Read result.
         * @param value  The Read Value.
         */
        @Override
        public void onReadSettingForALM(int status, byte[] value) {
            Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - onReadSettingForALM state="
                    + status + ", value=" + CasioLibUtil.toHaxString(value));
            callHandler(status, 42);
        }

        /**
         * The SettingForALM::callback.
         *
         * @param status The Write result.
         */
        @Override
        public void onWriteSettingForALM(int status) {
            Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - onWriteSettingForALM state="
                    + status);
            callHandler(status, 43);
        }

        /**
         * The SettingForTMR::callback.
         *
         * @param status The Read result.
         * @param value  The Read Value.
         */
        @Override
        public void onReadSettingForTMR(int status, byte[] value) {
            Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - onReadSettingForTMR state="
                    + status + ", value=" + CasioLibUtil.toHaxString(value));
            callHandler(status, 44);
        }

        /**
         * The SettingForTMR::callback.
         *
         * @param status The Write result.
         */
        @Override
        public void onWriteSettingForTMR(int status) {
            Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - onWriteSettingForTMR state="
                    + status);
            callHandler(status, 45);
        }

        /**
         * The SettingForSTWTargetTime::callback.
         *
         * @param status The Read result.
         * @param value  The Read Value.
         */
        @Override
        public void onReadSettingForSTWTargetTime(int status, byte[] value) {
            Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - onReadSettingForSTWTargetTime state="
                    + status + ", value=" + CasioLibUtil.toHaxString(value));
            callHandler(status, 46);
        }

        /**
         * The SettingForSTWTargetTime::callback.
         *
         * @param status The Write result.
         */
        @Override
        public void onWriteSettingForSTWTargetTime(int status) {
            Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - onWriteSettingForSTWTargetTime state="
                    + status);
            callHandler(status, 47);
        }

        /**
         * The SettingForProgramTMR::callback.
         *
         * @param status The Read result.
         * @param value  The Read Value.
         */
        @Override
        public void onReadSettingForProgramTMR(int status, byte[] value) {
            Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - onReadSettingForProgramTMR state="
                    + status + ", value=" + CasioLibUtil.toHaxString(value));
            callHandler(status, 48);
        }

        /**
         * The SettingForProgramTMR::callback.
         *
         * @param status The Write result.
         */
        @Override
        public void onWriteSettingForProgramTMR(int status) {
            Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - onWriteSettingForProgramTMR state="
                    + status);
            callHandler(status, 49);
        }

        /**
         * The TimerName::callback.
         *
         * @param status The Read result.
         * @param value  The Read Value.
         */
        @Override
        public void onReadTimerName(int status, byte[] value) {
            Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - onReadTimerName state="
                    + status + ", value=" + CasioLibUtil.toHaxString(value));
            callHandler(status, 50);
        }

        /**
         * The TimerName::callback.
         *
         * @param status The Write result.
         */
        @Override
        public void onWriteTimerName(int status) {
            Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - onWriteTimerName state="
                    + status);
            callHandler(status, 51);
        }

        /**
         * The SettingForExercise::callback.
         *
         * @param status The Read result.
         * @param value  The Read Value.
         */
        @Override
        public void onReadSettingForExercise(int status, byte[] value) {
            Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - onReadSettingForExercise state="
                    + status + ", value=" + CasioLibUtil.toHaxString(value));
            callHandler(status, 52);
        }

        /**
         * The SettingForExercise::callback.
         *
         * @param status The Write result.
         */
        @Override
        public void onWriteSettingForExercise(int status) {
            Log.d(Log.Tag.BLUETOOTH, "AirDataSequence - onWriteSettingForExercise state="
                    + status);
            callHandler(status, 53);
        }
    }
}
