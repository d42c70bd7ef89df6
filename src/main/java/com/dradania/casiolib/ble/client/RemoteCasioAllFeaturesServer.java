/*
 * Runs reads and writes of watch characteristics, each picked by a one-byte class number, one at a
 * time on a single worker thread, sending them through the watch features service. Each queued
 * task records what it waits for in mWaitingType and mWaitingClass, sends the request, then blocks
 * on mConditionVariable for up to ten seconds. Listener callbacks open the condition when a
 * matching reply arrives and pass the result to notifyReadWriteResultOnInternal. That method joins
 * values that arrive in two parts, then getClassTargetInfo maps the class to a service and
 * characteristic. The value cache is updated and onCharacteristicRead, onCharacteristicWrite or
 * onCharacteristicChanged is called on that service.
 */
package com.dradania.casiolib.ble.client;

import android.bluetooth.BluetoothGatt;
import android.os.ConditionVariable;

import com.dradania.casiolib.ble.client.RemoteCasioWatchFeaturesService.RemoteWatchFeatureServiceListenerBase;
import com.dradania.casiolib.ble.common.BleConstants;
import com.dradania.casiolib.ble.common.BleConstants.GattUuid;
import com.dradania.casiolib.ble.common.ICasioLibServer;
import com.dradania.casiolib.util.CasioLibUtil;
import com.dradania.casiolib.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

/**
 * Reads and writes all CASIO characteristics of the CASIO watch by class number through the all-features requests of
 * the Remote Casio Watch Features Service, one request at a time.
 * <p>
 * Changes reported by onChangedAllFeatures are fed back as onCharacteristicChanged.
 */
public class RemoteCasioAllFeaturesServer implements ICasioLibServer {

    /**
     * Class numbers used in all-features requests and replies. They are not in numeric order, and
     * getClassTargetInfo has a case for every one of them except CLASS_FAILED.
     */
    public static final byte CLASS_C_PHONE_ALERT_STATUS_RINGER_CP = 0x03;
    public static final byte CLASS_C_ALERT_NOTIFICATION_NEW_ALERT = 0x07;
    public static final byte CLASS_C_FIND_ME_ALERT_LEVEL = 0x0A;
    public static final byte CLASS_C_VIRTUAL_SERVER_FEATURES_VIRTUAL_SERVER_FEATURES = 0x0B;
    public static final byte CLASS_C_VIRTUAL_SERVER_FEATURES_C_A_NOT_W_REQ_NOT = 0x0C;
    public static final byte CLASS_C_VIRTUAL_SERVER_FEATURES_C_A_NOT_W_COM_SET_NOT = 0x0D;
    public static final byte CLASS_C_TIME_CURRENT_TIME = 0x09;
    public static final byte CLASS_IMMEDIATE_ALERT_SERVICE_ALERT_LEVEL = 0x01;
    public static final byte CLASS_LINK_LOSS_SERVICE_ALERT_LEVEL = 0x00;
    public static final byte CLASS_MORE_ALERT_NOTIFICATION_MORE_ALERT = 0x0E;
    public static final byte CLASS_MORE_ALERT_NOTIFICATION_MORE_ALERT_FOR_LONG = 0x0F;
    public static final byte CLASS_WATCH_FEATURE_SERVICE_BLE_FEATURE = 0x10;
    public static final byte CLASS_WATCH_FEATURE_SERVICE_SETTING_FOR_BLE = 0x11;
    public static final byte CLASS_WATCH_FEATURE_SERVICE_SETTING_FOR_BASIC = 0x13;
    /**
     * ALM 1 and ALM 2 map to the same characteristic; when the service reports
     * isUseSettingForALM2, their values are joined before delivery.
     */
    public static final byte CLASS_WATCH_FEATURE_SERVICE_SETTING_FOR_ALM_1 = 0x15;
    public static final byte CLASS_WATCH_FEATURE_SERVICE_SETTING_FOR_ALM_2 = 0x16;
    public static final byte CLASS_WATCH_FEATURE_SERVICE_SETTING_FOR_TMR = 0x18;
    public static final byte CLASS_WATCH_FEATURE_SERVICE_DESTINATION_OF_KEY_COMMANDER = 0x19;
    public static final byte CLASS_WATCH_FEATURE_SERVICE_SETTING_FOR_HANDSET = 0x1A;
    public static final byte CLASS_WATCH_FEATURE_SERVICE_SETTING_FOR_STW = 0x1C;
    public static final byte CLASS_WATCH_FEATURE_SERVICE_DST_WATCH_STATE = 0x1D;
    public static final byte CLASS_WATCH_FEATURE_SERVICE_DST_SETTING = 0x1E;
    public static final byte CLASS_WATCH_FEATURE_SERVICE_CITY_NAME = 0x1F;
    public static final byte CLASS_WATCH_FEATURE_SERVICE_VERSION_INFORMATION = 0x20;
    public static final byte CLASS_WATCH_FEATURE_SERVICE_DST_TRANSACTION = 0x21;
    public static final byte CLASS_WATCH_FEATURE_SERVICE_APP_INFORMATION = 0x22;
    public static final byte CLASS_WATCH_FEATURE_SERVICE_WATCH_NAME = 0x23;
    public static final byte CLASS_WATCH_FEATURE_SERVICE_LOCATION_AND_RADIO_INFORMATION = 0x24;
    public static final byte CLASS_WATCH_FEATURE_SERVICE_LEAP_SECOND_INFORMATION = 0x25;
    public static final byte CLASS_WATCH_FEATURE_SERVICE_MODULE_ID = 0x26;
    public static final byte CLASS_WATCH_FEATURE_SERVICE_KISYU_DATA_INFORMATION = 0x27;
    public static final byte CLASS_WATCH_FEATURE_SERVICE_WATCH_CONDITION = 0x28;
    public static final byte CLASS_WATCH_FEATURE_SERVICE_SETTING_FOR_STW_TARGET_TIME = 0x29;
    public static final byte CLASS_WATCH_FEATURE_SERVICE_SETTING_FOR_PROGRAM_TMR = 0x2A;
    public static final byte CLASS_WATCH_FEATURE_SERVICE_SETTING_FOR_STW_CONNECTION_PARAMETER = 0x2B;
    public static final byte CLASS_WATCH_FEATURE_SERVICE_STW_CONTROL = 0x2C;
    public static final byte CLASS_WATCH_FEATURE_SERVICE_SETTING_FOR_EXERCISE = 0x2D;
    public static final byte CLASS_WATCH_FEATURE_SERVICE_TIDE_DATA = 0x2E;
    public static final byte CLASS_WATCH_FEATURE_SERVICE_SETTING_FOR_SENSOR = 0x2F;
    public static final byte CLASS_WATCH_FEATURE_SERVICE_REMINDER_NAME = 0x30;
    public static final byte CLASS_WATCH_FEATURE_SERVICE_SETTING_FOR_REMINDER = 0x31;
    public static final byte CLASS_WATCH_FEATURE_SERVICE_COUNT_DOWN_ALARM_NAME = 0x32;
    public static final byte CLASS_WATCH_FEATURE_SERVICE_SETTING_FOR_COUNT_DOWN_ALARM = 0x33;
    public static final byte CLASS_WATCH_FEATURE_SERVICE_SETTING_FOR_STW_TARGET_LAST_TIME = 0x34;
    public static final byte CLASS_WATCH_FEATURE_SERVICE_LOCATION_INDICATOR = 0x35;
    public static final byte CLASS_WATCH_FEATURE_SERVICE_CORRECT_SENSOR = 0x36;
    public static final byte CLASS_WATCH_FEATURE_SERVICE_MISSION_LOG = 0x37;
    public static final byte CLASS_WATCH_FEATURE_SERVICE_SETTING_FOR_MODE_CUSTOMIZE = 0x38;
    public static final byte CLASS_WATCH_FEATURE_SERVICE_CURRENT_TIME_MANAGER = 0x39;
    public static final byte CLASS_WATCH_FEATURE_SERVICE_CONNECTION_PARAMETER_MANAGER = 0x3A;
    public static final byte CLASS_WATCH_FEATURE_SERVICE_ADVERTISE_PARAMETER_MANAGER = 0x3B;
    public static final byte CLASS_WATCH_FEATURE_SERVICE_SETTING_FOR_SCHEDULE_TIMER = 0x3C;
    public static final byte CLASS_WATCH_FEATURE_SERVICE_NOTIFICATION_MANAGER = 0x3D;
    public static final byte CLASS_WATCH_FEATURE_SERVICE_SETTING_FOR_RUN_MODE_FACE = 0x3E;
    public static final byte CLASS_WATCH_FEATURE_SERVICE_SETTING_FOR_CUSTOM_ALERT = 0x3F;
    public static final byte CLASS_WATCH_FEATURE_SERVICE_SETTING_FOR_RUN_MEASUREMENT = 0x40;
    public static final byte CLASS_WATCH_FEATURE_SERVICE_SETTING_FOR_HEART_RATE_MONITOR = 0x41;
    public static final byte CLASS_WATCH_FEATURE_SERVICE_SETTING_FOR_NOTIFICATION_METHOD = 0x42;
    public static final byte CLASS_WATCH_FEATURE_SERVICE_SETTING_FOR_TARGET_VALUE = 0x43;
    public static final byte CLASS_WATCH_FEATURE_SERVICE_TIMER_NAME = 0x44;
    public static final byte CLASS_WATCH_FEATURE_SERVICE_SETTING_FOR_USER_PROFILE = 0x45;
    public static final byte CLASS_WATCH_FEATURE_SERVICE_SETTING_FOR_MARKING_NAVI_POINT = 0x46;
    public static final byte CLASS_WATCH_FEATURE_SERVICE_SERVICE_DISCOVERY_MANAGER = 0x47;
    public static final byte CLASS_WATCH_FEATURE_SERVICE_LOCATION_SERVICE_FOR_RUN_MODE = 0x48;
    public static final byte CLASS_WATCH_FEATURE_SERVICE_CONNECTION_CHECK = 0x49;
    public static final byte CLASS_WATCH_FEATURE_SERVICE_SETTING_FOR_MODE_CUSTOMIZE_2 = 0x4A;
    public static final byte CLASS_WATCH_FEATURE_SERVICE_SETTING_FOR_FISH = 0x4B;
    /**
     * Has two roles: it marks that no request is pending, and it is the class of a failure reply
     * in onChangedAllFeatures, whose first value byte then carries the status. As a signed byte it
     * equals -1.
     */
    public static final byte CLASS_FAILED = (byte) 0xFF;

    /**
     * Target service and characteristic of a class.
     */
    private static class ClassTargetInfo {
        /**
         * Receives the read, write and changed callbacks for the class.
         */
        public final RemoteGattServiceBase mRemoteGattService;
        /**
         * The service and characteristic UUID pair is the key in the remote value cache and is
         * passed unchanged to the callbacks.
         */
        public final BleConstants.GattUuid mServiceUuid;
        public final BleConstants.GattUuid mCharacteristicUuid;

        public ClassTargetInfo(RemoteGattServiceBase aRemoteGattService, BleConstants.GattUuid aServiceUuid,
                BleConstants.GattUuid aCharacteristicUuid) {
            this.mRemoteGattService = aRemoteGattService;
            this.mServiceUuid = aServiceUuid;
            this.mCharacteristicUuid = aCharacteristicUuid;
        }
    }

    /**
     * Classes whose values arrive as two units, each starting with an index byte of 0x00 or 0x01.
     * The unit 0 payload is held in mCharacteristicCacheOnUnit0 until unit 1 arrives.
     * contains(aClass) boxes the byte and matches by equals.
     */
    private static final List<Byte> USE_UNIT0_CACHE_CLASS = new ArrayList<>();

    static {
        USE_UNIT0_CACHE_CLASS.add(CLASS_WATCH_FEATURE_SERVICE_SETTING_FOR_STW_TARGET_TIME);
        USE_UNIT0_CACHE_CLASS.add(CLASS_WATCH_FEATURE_SERVICE_TIDE_DATA);
        USE_UNIT0_CACHE_CLASS.add(CLASS_WATCH_FEATURE_SERVICE_SETTING_FOR_MARKING_NAVI_POINT);
        USE_UNIT0_CACHE_CLASS.add(CLASS_WATCH_FEATURE_SERVICE_SETTING_FOR_MODE_CUSTOMIZE_2);
    }

    /**
     * Longest time a queued task waits for a reply. After that the request is reported with
     * GATT_REQUEST_NOT_SUPPORTED and the queue moves on.
     */
    private static final long WAITING_TIMEOUT = 10 * 1_000; // 10sec

    /**
     * Kind of request the worker is blocked on; mWaitingType is null while no task is waiting.
     */
    private static enum WaitingType {
        READ,
        WRITE
    }

    private final ConnectWatchClient mConnectWatchClient;
    /**
     * When this is null, no listener is registered and no request is sent, so each queued request
     * ends only by timeout.
     */
    private final RemoteCasioWatchFeaturesService mWatchFeaturesService;
    /**
     * Replies from the watch features service arrive here. The queued task writes the mWaiting
     * fields and resets them as soon as the condition opens, so each callback copies them into
     * locals before it opens the condition.
     */
    private RemoteWatchFeatureServiceListenerBase mWatchFeatureServiceListener = new RemoteWatchFeatureServiceListenerBase() {

        // Acknowledges sending a read request. Success needs no action because the value comes
        // later through onChangedAllFeatures; a failure ends the pending read at once with that
        // status and a null value.
        @Override
        public void onWriteReadRequestForAllFeatures(int aStatus) {
            if (aStatus != BluetoothGatt.GATT_SUCCESS) {
                // Copied before the condition opens, because the released worker sets
                // mWaitingClass back to CLASS_FAILED.
                byte waitingClass = mWaitingClass;
                openWaitingOfType(WaitingType.READ, waitingClass);
                notifyReadResult(waitingClass, aStatus, null);
            }
        }

        @Override
        public void onChangedAllFeatures(byte aClass, byte[] aValue) {
            Log.d(Log.Tag.BLUETOOTH, "onChangedAllFeatures() class=" + aClass + ", value=" + CasioLibUtil.toHaxString(aValue));

            // Snapshot taken before the condition opens, so the branches below see the request
            // that was pending when this reply came in.
            byte waitingClass = mWaitingClass;
            WaitingType waitingType = mWaitingType;

            // Releases only a pending READ for the reply's class. For a failure reply the pending
            // class is used, so a waiting read is released even though the reply names no class. A
            // pending WRITE is not released here; it waits for onWriteAllFeatures.
            openWaitingOfType(WaitingType.READ, aClass == CLASS_FAILED ? waitingClass : aClass);

            // A failure reply is reported only while a request is pending; with nothing pending it
            // falls to the next branch.
            if (aClass == CLASS_FAILED && waitingClass != CLASS_FAILED) {
                int status = BluetoothGatt.GATT_SUCCESS;
                // The status comes from the first value byte, or is GATT_REQUEST_NOT_SUPPORTED
                // when there is none.
                if (aValue == null || aValue.length <= 0) {
                    status = BluetoothGatt.GATT_REQUEST_NOT_SUPPORTED;
                } else {
                    // The mask gives 0 to 255, so a byte 0x81 becomes status 129, not -127.
                    status = aValue[0] & 0xFF;
                }
                // Reported with a null value and without the two-part joining, since the status is
                // not GATT_SUCCESS.
                notifyReadResult(waitingClass, status, null);
            } else if (waitingClass == aClass) {
                // Sequence of onWriteAllFeatures and onChangedAllFeatures are reversed. So, buffering value and waiting write feedback.
                if (waitingType == WaitingType.WRITE) {
                    Log.d(Log.Tag.BLUETOOTH, "  onWriteAllFeatures and onChangedAllFeatures are reversed.");
                    // Held until onWriteAllFeatures reports the write result, then delivered as a
                    // change. If the write times out instead, the worker clears this buffer and
                    // the value is never delivered.
                    mBufferedValue = aValue;
                } else {
                    // Answer to the pending read. The worker was already released above, and the
                    // value may still be held back or joined by notifyReadWriteResultOnInternal.
                    notifyReadResult(waitingClass, BluetoothGatt.GATT_SUCCESS, aValue);
                }
            } else {
                // Any value for another class is treated as an unsolicited change. This includes a
                // reply that arrives after its read timed out, because mWaitingClass is
                // CLASS_FAILED by then. A failure reply while idle matches the branch above with
                // class CLASS_FAILED, which has no target, so nothing is delivered.
                notifyCharacteristicChanged(aClass, aValue);
            }
        }

        // Acknowledges a write. It releases any pending WRITE whatever its class, reports the
        // status and the returned value for the pending class, and then delivers a value buffered
        // in onChangedAllFeatures.
        @Override
        public void onWriteAllFeatures(int aStatus, byte[] aValue) {
            byte waitingClass = mWaitingClass;
            // Copied before the condition opens, because the released worker clears
            // mBufferedValue.
            byte[] bufferedValue = mBufferedValue;

            openWaitingOfType(WaitingType.WRITE);
            notifyWriteResult(waitingClass, aStatus, aValue);

            // Delivered after the write result, so listeners see the write finish before the new
            // value. It goes straight to notifyCharacteristicChanged without the two-part joining.
            if (bufferedValue != null) {
                notifyCharacteristicChanged(waitingClass, bufferedValue);
            }
        }
    };

    /**
     * Starts open. Each task closes it before sending, callbacks or close() open it, and the
     * task's block call returns when it opens or the timeout passes.
     */
    private final ConditionVariable mConditionVariable = new ConditionVariable(true);
    /**
     * The three volatile fields are written by the worker thread and read by the listener
     * callbacks. Between requests they are null, CLASS_FAILED and null.
     */
    private volatile WaitingType mWaitingType = null;
    private volatile byte mWaitingClass = CLASS_FAILED;
    private volatile byte[] mBufferedValue = null;
    /**
     * A single thread means at most one request is in flight. Later requests queue behind a
     * blocked one, each waiting up to WAITING_TIMEOUT.
     */
    private final ExecutorService mQueuingExecutor;
    /**
     * Holds the last value of each characteristic. It is updated on successful results and on
     * every change.
     */
    private final RemoteValueCache mRemoteValueCache;
    /**
     * First four bytes of the last ALM 1 result, kept until an ALM 2 result takes them. It is only
     * used when the service reports isUseSettingForALM2.
     */
    private byte[] mWatchFeatureServiceSettingForAlm1Cache = null;
    /**
     * Unit 0 payload for each class, without its index byte, kept until the matching unit 1
     * arrives.
     */
    private final Map<Byte, byte[]> mCharacteristicCacheOnUnit0 = new HashMap<>();

    /**
     * Registers the listener before any request can be queued. If there is no watch features
     * service, nothing is registered and every request ends by timeout.
     */
    public RemoteCasioAllFeaturesServer(ConnectWatchClient aConnectWatchClient) {
        mConnectWatchClient = aConnectWatchClient;
        mRemoteValueCache = mConnectWatchClient.getRemoteValueCache();
        mWatchFeaturesService = aConnectWatchClient.getCasioWatchFeaturesService();
        if (mWatchFeaturesService != null) {
            mWatchFeaturesService.addListener(mWatchFeatureServiceListener);
        }

        mQueuingExecutor =  Executors.newSingleThreadExecutor();
    }

    @Override
    public void onFinishedConfiguration(ConnectWatchClient.ConnectType aConnectType, int aWfsBlefKindsOfConnection) {
        // nop.
    }

    /**
     * Unregisters the listener so late replies are ignored. shutdownNow drops queued tasks that
     * have not started, and the isShutdown checks make later requests return without a callback.
     */
    @Override
    public void close() {
        if (mWatchFeaturesService != null) {
            mWatchFeaturesService.removeListener(mWatchFeatureServiceListener);
        }
        mQueuingExecutor.shutdownNow();

        // Open condition for prevention that blocks about 10 sec.
        mConditionVariable.open();
    }

    /**
     * Queueing read request.
     */
    public void readRequest(final byte aClass, final byte[] aOptionData) {
        // Returns at once. The result arrives later as onCharacteristicRead on the service mapped
        // to aClass, unless it is held as the first part of a two-part value. A request made after
        // close() is dropped with no callback.
        try {
            if (mQueuingExecutor.isShutdown()) {
                Log.d(Log.Tag.BLUETOOTH, "readRequest() executor is shutdown. class=" + aClass);
                return;
            }

            mQueuingExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // Closed before the state is recorded and the request is sent, so a reply that
                    // comes back at once can open it and is not lost. The state must be set before
                    // sending, or the callback would not match the reply.
                    mConditionVariable.close();
                    mWaitingType = WaitingType.READ;
                    mWaitingClass = aClass;
                    // Drops any value left over from the previous request.
                    mBufferedValue = null;

                    if (mWatchFeaturesService != null) {
                        mWatchFeaturesService.writeReadRequestForAllFeatures(aClass, aOptionData);
                    }

                    // Returns true when a callback or close() opened the condition, and false
                    // after ten seconds with no reply. In that case the read is reported as
                    // GATT_REQUEST_NOT_SUPPORTED with a null value.
                    boolean openTime = mConditionVariable.block(WAITING_TIMEOUT);
                    if (!openTime) {
                        Log.w(Log.Tag.BLUETOOTH, "timeout readRequest. class=" + aClass);
                        notifyReadResult(aClass, BluetoothGatt.GATT_REQUEST_NOT_SUPPORTED, null);
                    }

                    // Back to idle, so replies that arrive from now on are treated as unsolicited
                    // changes.
                    mWaitingType = null;
                    mWaitingClass = CLASS_FAILED;
                    mBufferedValue = null;
                }
            });
        } catch (RejectedExecutionException e) {
            Log.w(Log.Tag.BLUETOOTH, "catch:", e);
        }

    }

    /**
     * Queueing write request.
     */
    public void writeRequest(byte aClass, byte[] aValue) {
        try {
            if (mQueuingExecutor.isShutdown()) {
                Log.d(Log.Tag.BLUETOOTH, "writeRequest() executor is shutdown. class=" + aClass);
                return;
            }

            final byte finalClass = aClass;
            final byte[] finalValue = aValue;

            mQueuingExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // Closed before the state is set and the value sent, so an immediate
                    // acknowledgement is not lost.
                    mConditionVariable.close();
                    mWaitingType = WaitingType.WRITE;
                    mWaitingClass = finalClass;
                    mBufferedValue = null;

                    if (mWatchFeaturesService != null) {
                        mWatchFeaturesService.writeAllFeatures(finalClass, finalValue);
                    }

                    // On timeout the write is reported as GATT_REQUEST_NOT_SUPPORTED with a null
                    // value.
                    boolean openTime = mConditionVariable.block(WAITING_TIMEOUT);
                    if (!openTime) {
                        Log.w(Log.Tag.BLUETOOTH, "timeout writeRequest. class=" + finalClass);
                        notifyWriteResult(finalClass, BluetoothGatt.GATT_REQUEST_NOT_SUPPORTED, null);
                    }

                    // Also discards a value buffered for this write whose acknowledgement never
                    // came.
                    mWaitingType = null;
                    mWaitingClass = CLASS_FAILED;
                    mBufferedValue = null;
                }
            });
        } catch (RejectedExecutionException e) {
            Log.w(Log.Tag.BLUETOOTH, "catch:", e);
        }

    }

    /**
     * Matches on type alone, because write acknowledgements carry no class.
     */
    private void openWaitingOfType(WaitingType aWaitingType) {
        if (mWaitingType == aWaitingType) {
            mConditionVariable.open();
        }
    }

    /**
     * Matches on both type and class, so a read reply for another class does not release the
     * waiting task.
     */
    private void openWaitingOfType(WaitingType aWaitingType, byte aClass) {
        if (mWaitingType == aWaitingType && mWaitingClass == aClass) {
            mConditionVariable.open();
        }
    }

    private void notifyReadResult(byte aClass, int aStatus, byte[] aValue) {
        notifyReadWriteResultOnInternal(aClass, aStatus, aValue, false);
    }

    private void notifyWriteResult(byte aClass, int aStatus, byte[] aValue) {
        notifyReadWriteResultOnInternal(aClass, aStatus, aValue, true);
    }

    /**
     * Only successful results are changed here, and only for classes split into two parts. The
     * first part is stored and the method returns without any callback; the second part is joined
     * to it and delivered. Failures pass through unchanged.
     */
    private void notifyReadWriteResultOnInternal(byte aClass, int aStatus, byte[] aValue, boolean aIsWrite) {
        if (aStatus == BluetoothGatt.GATT_SUCCESS) {
            // ALM 1 value is cached and joined with ALM 2 value when setting for ALM 2 is used.
            if (aClass == CLASS_WATCH_FEATURE_SERVICE_SETTING_FOR_ALM_1 || aClass == CLASS_WATCH_FEATURE_SERVICE_SETTING_FOR_ALM_2) {
                // Without isUseSettingForALM2, ALM 1 and ALM 2 results are delivered separately,
                // each under the shared ALM characteristic.
                if (mWatchFeaturesService != null && mWatchFeaturesService.isUseSettingForALM2()) {
                    if (aClass == CLASS_WATCH_FEATURE_SERVICE_SETTING_FOR_ALM_1) {
                        // Keeps exactly four bytes: a six-byte value is cut to its first four, and
                        // a two-byte value is padded with two zero bytes.
                        mWatchFeatureServiceSettingForAlm1Cache = Arrays.copyOf(aValue, 4);
                        // No callback for ALM 1 at this point; its bytes appear only at the front
                        // of the next ALM 2 result.
                        return;
                    } else if (mWatchFeatureServiceSettingForAlm1Cache != null) {
                        // ALM 1 bytes come first. For example, four cached bytes plus a ten-byte
                        // ALM 2 value give fourteen bytes. The cache is then cleared, so each ALM
                        // 1 value is joined only once.
                        byte[] big = new byte[mWatchFeatureServiceSettingForAlm1Cache.length + aValue.length];
                        System.arraycopy(mWatchFeatureServiceSettingForAlm1Cache, 0, big, 0, mWatchFeatureServiceSettingForAlm1Cache.length);
                        System.arraycopy(aValue, 0, big, mWatchFeatureServiceSettingForAlm1Cache.length, aValue.length);
                        mWatchFeatureServiceSettingForAlm1Cache = null;
                        aValue = big;
                    } else {
                        Log.w(Log.Tag.BLUETOOTH, (aIsWrite ? "write" : "read") + " Setting for ALM 2. ALM 1 value is null.");
                        // An ALM 2 result with no ALM 1 part is delivered as a failure, unjoined,
                        // and is not written to the value cache.
                        aStatus = BluetoothGatt.GATT_REQUEST_NOT_SUPPORTED;
                    }
                }
            } else if (USE_UNIT0_CACHE_CLASS.contains(aClass) && aValue != null && aValue.length > 0) {
                // The first byte is the unit index. Units other than 0x00 and 0x01 fall through
                // unchanged, index byte included.
                byte unit = aValue[0];
                if (unit == 0x00) {
                    // First unit of divided data. Cache it and wait for the next unit.
                    byte[] data = Arrays.copyOfRange(aValue, 1, aValue.length);
                    // Replaces any unit 0 still stored for this class; no callback until unit 1
                    // arrives.
                    mCharacteristicCacheOnUnit0.put(aClass, data);
                    return;
                } else if (unit == 0x01) {
                    if (mCharacteristicCacheOnUnit0.containsKey(aClass)) {
                        // Second unit. Join it with the cached first unit.
                        byte[] cache = mCharacteristicCacheOnUnit0.get(aClass);
                        // The index byte is dropped from both parts. For example, unit 0 {00 A B
                        // C} is stored as {A B C}, and unit 1 {01 D E} then gives {A B C D E},
                        // with a length of 3 + 3 - 1 = 5.
                        byte[] big = new byte[cache.length + aValue.length - 1];
                        System.arraycopy(cache, 0, big, 0, cache.length);
                        System.arraycopy(aValue, 1, big, cache.length, aValue.length - 1);
                        aValue = big;

                        mCharacteristicCacheOnUnit0.remove(aClass);
                        Log.d(Log.Tag.BLUETOOTH, (aIsWrite ? "write" : "read") + " class:" + aClass + ". completed unit 0 and 1. value=" + CasioLibUtil.toHaxString(aValue));
                    } else {
                        Log.w(Log.Tag.BLUETOOTH, (aIsWrite ? "write" : "read") + " class:" + aClass + ". unit 0 value is null.");
                        // A unit 1 with no stored unit 0 is delivered as a failure with its index
                        // byte still in place.
                        aStatus = BluetoothGatt.GATT_REQUEST_NOT_SUPPORTED;
                    }

                }
            }
        }

        // Reached by failures, by classes that are not split, and by joined values; only the early
        // returns above skip delivery.
        notifyReadWriteResult(aClass, aStatus, aValue, aIsWrite);
    }

    /**
     * Does no joining. A class with no target, or whose service getter returns null, is dropped
     * without any callback. The cache is written only on success, while the callback gets the
     * status either way.
     */
    void notifyReadWriteResult(byte aClass, int aStatus, byte[] aValue, boolean aIsWrite) {
        ClassTargetInfo classTargetInfo = getClassTargetInfo(aClass);
        if (classTargetInfo != null) {
            if (aStatus == BluetoothGatt.GATT_SUCCESS) {
                mRemoteValueCache.put(classTargetInfo.mServiceUuid, classTargetInfo.mCharacteristicUuid, aValue);
            }

            if (aIsWrite) {
                classTargetInfo.mRemoteGattService.onCharacteristicWrite(classTargetInfo.mServiceUuid, classTargetInfo.mCharacteristicUuid, aStatus, aValue);
            } else {
                classTargetInfo.mRemoteGattService.onCharacteristicRead(classTargetInfo.mServiceUuid, classTargetInfo.mCharacteristicUuid, aStatus, aValue);
            }
        }
    }

    /**
     * Feed back onCharacteristicChanged. There are onChangedAllFeatures (indication) and onCharacteristicChanged (notification).
     */
    private void notifyCharacteristicChanged(byte aClass, byte[] aValue) {
        ClassTargetInfo classTargetInfo = getClassTargetInfo(aClass);
        if (classTargetInfo != null) {
            mRemoteValueCache.put(classTargetInfo.mServiceUuid, classTargetInfo.mCharacteristicUuid, aValue);
            classTargetInfo.mRemoteGattService.onCharacteristicChanged(classTargetInfo.mServiceUuid, classTargetInfo.mCharacteristicUuid, aValue);
        }
    }

    /**
     * Looks the class up in a switch and returns null for any byte with no case, such as 0x02,
     * 0x12 or CLASS_FAILED, or when the service getter returns null. The getter is called on every
     * lookup rather than stored.
     */
    private ClassTargetInfo getClassTargetInfo(byte aClass) {
        RemoteGattServiceBase remoteGattService = null;
        GattUuid serviceUuid = null;
        GattUuid characteristicUuid = null;

        switch (aClass) {
        // Three classes use the ALERT_LEVEL characteristic under different services; their service
        // UUIDs keep them apart in the cache.
        case CLASS_LINK_LOSS_SERVICE_ALERT_LEVEL:
            remoteGattService = mConnectWatchClient.getLinkLossService();
            serviceUuid = GattUuid.LINK_LOSS_SERVICE;
            characteristicUuid = GattUuid.ALERT_LEVEL;
            break;

        case CLASS_IMMEDIATE_ALERT_SERVICE_ALERT_LEVEL:
            remoteGattService = mConnectWatchClient.getImmediateAlertService();
            serviceUuid = GattUuid.IMMEDIATE_ALERT_SERVICE;
            characteristicUuid = GattUuid.ALERT_LEVEL;
            break;

        case CLASS_C_PHONE_ALERT_STATUS_RINGER_CP:
            remoteGattService = mConnectWatchClient.getCasioPhoneAlertStatusService();
            serviceUuid = GattUuid.CASIO_PHONE_ALERT_STATUS_SERVICE;
            characteristicUuid = GattUuid.RINGER_CONTROL_POINT;
            break;

        case CLASS_C_ALERT_NOTIFICATION_NEW_ALERT:
            remoteGattService = mConnectWatchClient.getCasioAlertNotificationService();
            serviceUuid = GattUuid.CASIO_ALERT_NOTIFICATION_SERVICE;
            characteristicUuid = GattUuid.NEW_ALERT;
            break;

        case CLASS_C_TIME_CURRENT_TIME:
            remoteGattService = mConnectWatchClient.getCasioCurrentTimeService();
            serviceUuid = GattUuid.CASIO_CURRENT_TIME_SERVICE;
            characteristicUuid = GattUuid.CURRENT_TIME;
            break;

        case CLASS_C_FIND_ME_ALERT_LEVEL:
            remoteGattService = mConnectWatchClient.getCasioImmediateAlertService();
            serviceUuid = GattUuid.CASIO_IMMEDIATE_ALERT_SERVICE;
            characteristicUuid = GattUuid.ALERT_LEVEL;
            break;

        // All three virtual server classes go to the same service object with different
        // characteristics.
        case CLASS_C_VIRTUAL_SERVER_FEATURES_VIRTUAL_SERVER_FEATURES:
            remoteGattService = mConnectWatchClient.getCasioVirtualServerService();
            serviceUuid = GattUuid.CASIO_VIRTUAL_SERVER_SERVICE;
            characteristicUuid = GattUuid.CASIO_VIRTUAL_SERVER_FEATURE;
            break;

        case CLASS_C_VIRTUAL_SERVER_FEATURES_C_A_NOT_W_REQ_NOT:
            remoteGattService = mConnectWatchClient.getCasioVirtualServerService();
            serviceUuid = GattUuid.CASIO_VIRTUAL_SERVER_SERVICE;
            characteristicUuid = GattUuid.CASIO_A_NOT_W_REQ_NOT;
            break;

        case CLASS_C_VIRTUAL_SERVER_FEATURES_C_A_NOT_W_COM_SET_NOT:
            remoteGattService = mConnectWatchClient.getCasioVirtualServerService();
            serviceUuid = GattUuid.CASIO_VIRTUAL_SERVER_SERVICE;
            characteristicUuid = GattUuid.CASIO_A_NOT_COM_SET_NOT;
            break;

        case CLASS_MORE_ALERT_NOTIFICATION_MORE_ALERT:
            remoteGattService = mConnectWatchClient.getMoreAlertNotificationService();
            serviceUuid = GattUuid.MORE_ALERT_NOTIFICATION_SERVICE;
            characteristicUuid = GattUuid.MORE_ALERT;
            break;

        case CLASS_MORE_ALERT_NOTIFICATION_MORE_ALERT_FOR_LONG:
            remoteGattService = mConnectWatchClient.getMoreAlertNotificationService();
            serviceUuid = GattUuid.MORE_ALERT_NOTIFICATION_SERVICE;
            characteristicUuid = GattUuid.MORE_ALERT_FOR_LONG;
            break;

        // From this case on, every class goes to the watch features service.
        case CLASS_WATCH_FEATURE_SERVICE_BLE_FEATURE:
            remoteGattService = mConnectWatchClient.getCasioWatchFeaturesService();
            serviceUuid = GattUuid.CASIO_WATCH_FEATURES_SERVICE;
            characteristicUuid = GattUuid.CASIO_BLE_FEATURES;
            break;

        case CLASS_WATCH_FEATURE_SERVICE_SETTING_FOR_BLE:
            remoteGattService = mConnectWatchClient.getCasioWatchFeaturesService();
            serviceUuid = GattUuid.CASIO_WATCH_FEATURES_SERVICE;
            characteristicUuid = GattUuid.CASIO_SETTING_FOR_BLE;
            break;

        case CLASS_WATCH_FEATURE_SERVICE_SETTING_FOR_BASIC:
            remoteGattService = mConnectWatchClient.getCasioWatchFeaturesService();
            serviceUuid = GattUuid.CASIO_WATCH_FEATURES_SERVICE;
            characteristicUuid = GattUuid.CASIO_SETTING_FOR_BASIC;
            break;

        // Both ALM classes fall through to one characteristic, so a joined ALM 1 and ALM 2 value
        // is cached and delivered under it.
        case CLASS_WATCH_FEATURE_SERVICE_SETTING_FOR_ALM_1:
        case CLASS_WATCH_FEATURE_SERVICE_SETTING_FOR_ALM_2:
            remoteGattService = mConnectWatchClient.getCasioWatchFeaturesService();
            serviceUuid = GattUuid.CASIO_WATCH_FEATURES_SERVICE;
            characteristicUuid = GattUuid.CASIO_SETTING_FOR_ALM;
            break;

        case CLASS_WATCH_FEATURE_SERVICE_SETTING_FOR_TMR:
            remoteGattService = mConnectWatchClient.getCasioWatchFeaturesService();
            serviceUuid = GattUuid.CASIO_WATCH_FEATURES_SERVICE;
            characteristicUuid = GattUuid.CASIO_SETTING_FOR_TMR;
            break;

        case CLASS_WATCH_FEATURE_SERVICE_DESTINATION_OF_KEY_COMMANDER:
            remoteGattService = mConnectWatchClient.getCasioWatchFeaturesService();
            serviceUuid = GattUuid.CASIO_WATCH_FEATURES_SERVICE;
            characteristicUuid = GattUuid.CASIO_DESTINATION_OF_KEY_COMMANDER;
            break;

        case CLASS_WATCH_FEATURE_SERVICE_SETTING_FOR_HANDSET:
            remoteGattService = mConnectWatchClient.getCasioWatchFeaturesService();
            serviceUuid = GattUuid.CASIO_WATCH_FEATURES_SERVICE;
            characteristicUuid = GattUuid.CASIO_SETTING_FOR_HAND_SET;
            break;

        case CLASS_WATCH_FEATURE_SERVICE_SETTING_FOR_STW:
            remoteGattService = mConnectWatchClient.getCasioWatchFeaturesService();
            serviceUuid = GattUuid.CASIO_WATCH_FEATURES_SERVICE;
            characteristicUuid = GattUuid.CASIO_SETTING_FOR_STW;
            break;

        case CLASS_WATCH_FEATURE_SERVICE_DST_WATCH_STATE:
            remoteGattService = mConnectWatchClient.getCasioWatchFeaturesService();
            serviceUuid = GattUuid.CASIO_WATCH_FEATURES_SERVICE;
            characteristicUuid = GattUuid.CASIO_DST_WATCH_STATE;
            break;

        case CLASS_WATCH_FEATURE_SERVICE_DST_SETTING:
            remoteGattService = mConnectWatchClient.getCasioWatchFeaturesService();
            serviceUuid = GattUuid.CASIO_WATCH_FEATURES_SERVICE;
            characteristicUuid = GattUuid.CASIO_DST_SETTING;
            break;

        case CLASS_WATCH_FEATURE_SERVICE_CITY_NAME:
            remoteGattService = mConnectWatchClient.getCasioWatchFeaturesService();
            serviceUuid = GattUuid.CASIO_WATCH_FEATURES_SERVICE;
            characteristicUuid = GattUuid.CASIO_CITY_NAME;
            break;

        case CLASS_WATCH_FEATURE_SERVICE_VERSION_INFORMATION:
            remoteGattService = mConnectWatchClient.getCasioWatchFeaturesService();
            serviceUuid = GattUuid.CASIO_WATCH_FEATURES_SERVICE;
            characteristicUuid = GattUuid.CASIO_VERSION_INFORMATION;
            break;

        case CLASS_WATCH_FEATURE_SERVICE_DST_TRANSACTION:
            remoteGattService = mConnectWatchClient.getCasioWatchFeaturesService();
            serviceUuid = GattUuid.CASIO_WATCH_FEATURES_SERVICE;
            characteristicUuid = GattUuid.CASIO_DST_TRANSACTION;
            break;

        case CLASS_WATCH_FEATURE_SERVICE_APP_INFORMATION:
            remoteGattService = mConnectWatchClient.getCasioWatchFeaturesService();
            serviceUuid = GattUuid.CASIO_WATCH_FEATURES_SERVICE;
            characteristicUuid = GattUuid.CASIO_APP_INFORMATION;
            break;

        case CLASS_WATCH_FEATURE_SERVICE_WATCH_NAME:
            remoteGattService = mConnectWatchClient.getCasioWatchFeaturesService();
            serviceUuid = GattUuid.CASIO_WATCH_FEATURES_SERVICE;
            characteristicUuid = GattUuid.CASIO_WATCH_NAME;
            break;

        case CLASS_WATCH_FEATURE_SERVICE_LOCATION_AND_RADIO_INFORMATION:
            remoteGattService = mConnectWatchClient.getCasioWatchFeaturesService();
            serviceUuid = GattUuid.CASIO_WATCH_FEATURES_SERVICE;
            characteristicUuid = GattUuid.CASIO_LOCATION_AND_RADIO_INFORMATION;
            break;

        case CLASS_WATCH_FEATURE_SERVICE_LEAP_SECOND_INFORMATION:
            remoteGattService = mConnectWatchClient.getCasioWatchFeaturesService();
            serviceUuid = GattUuid.CASIO_WATCH_FEATURES_SERVICE;
            characteristicUuid = GattUuid.CASIO_LEAP_SECOND_INFORMATION;
            break;

        case CLASS_WATCH_FEATURE_SERVICE_MODULE_ID:
            remoteGattService = mConnectWatchClient.getCasioWatchFeaturesService();
            serviceUuid = GattUuid.CASIO_WATCH_FEATURES_SERVICE;
            characteristicUuid = GattUuid.CASIO_MODULE_ID;
            break;

        case CLASS_WATCH_FEATURE_SERVICE_KISYU_DATA_INFORMATION:
            remoteGattService = mConnectWatchClient.getCasioWatchFeaturesService();
            serviceUuid = GattUuid.CASIO_WATCH_FEATURES_SERVICE;
            characteristicUuid = GattUuid.CASIO_KISYU_DATA_INFORMATION;
            break;

        case CLASS_WATCH_FEATURE_SERVICE_WATCH_CONDITION:
            remoteGattService = mConnectWatchClient.getCasioWatchFeaturesService();
            serviceUuid = GattUuid.CASIO_WATCH_FEATURES_SERVICE;
            characteristicUuid = GattUuid.CASIO_WATCH_CONDITION;
            break;

        case CLASS_WATCH_FEATURE_SERVICE_SETTING_FOR_STW_TARGET_TIME:
            remoteGattService = mConnectWatchClient.getCasioWatchFeaturesService();
            serviceUuid = GattUuid.CASIO_WATCH_FEATURES_SERVICE;
            characteristicUuid = GattUuid.CASIO_SETTING_FOR_STW_TARGET_TIME;
            break;

        case CLASS_WATCH_FEATURE_SERVICE_SETTING_FOR_PROGRAM_TMR:
            remoteGattService = mConnectWatchClient.getCasioWatchFeaturesService();
            serviceUuid = GattUuid.CASIO_WATCH_FEATURES_SERVICE;
            characteristicUuid = GattUuid.CASIO_SETTING_FOR_PROGRAM_TMR;
            break;

        case CLASS_WATCH_FEATURE_SERVICE_SETTING_FOR_STW_CONNECTION_PARAMETER:
            remoteGattService = mConnectWatchClient.getCasioWatchFeaturesService();
            serviceUuid = GattUuid.CASIO_WATCH_FEATURES_SERVICE;
            characteristicUuid = GattUuid.CASIO_SETTING_FOR_STW_CONNECTION_PARAMETER;
            break;

        case CLASS_WATCH_FEATURE_SERVICE_STW_CONTROL:
            remoteGattService = mConnectWatchClient.getCasioWatchFeaturesService();
            serviceUuid = GattUuid.CASIO_WATCH_FEATURES_SERVICE;
            characteristicUuid = GattUuid.CASIO_STW_CONTROL;
            break;

        case CLASS_WATCH_FEATURE_SERVICE_SETTING_FOR_EXERCISE:
            remoteGattService = mConnectWatchClient.getCasioWatchFeaturesService();
            serviceUuid = GattUuid.CASIO_WATCH_FEATURES_SERVICE;
            characteristicUuid = GattUuid.CASIO_SETTING_FOR_EXERCISE;
            break;

        case CLASS_WATCH_FEATURE_SERVICE_TIDE_DATA:
            remoteGattService = mConnectWatchClient.getCasioWatchFeaturesService();
            serviceUuid = GattUuid.CASIO_WATCH_FEATURES_SERVICE;
            characteristicUuid = GattUuid.CASIO_TIDE_DATA;
            break;

        case CLASS_WATCH_FEATURE_SERVICE_SETTING_FOR_SENSOR:
            remoteGattService = mConnectWatchClient.getCasioWatchFeaturesService();
            serviceUuid = GattUuid.CASIO_WATCH_FEATURES_SERVICE;
            characteristicUuid = GattUuid.CASIO_SETTING_FOR_SENSOR;
            break;

        case CLASS_WATCH_FEATURE_SERVICE_REMINDER_NAME:
            remoteGattService = mConnectWatchClient.getCasioWatchFeaturesService();
            serviceUuid = GattUuid.CASIO_WATCH_FEATURES_SERVICE;
            characteristicUuid = GattUuid.CASIO_REMINDER_NAME;
            break;

        case CLASS_WATCH_FEATURE_SERVICE_SETTING_FOR_REMINDER:
            remoteGattService = mConnectWatchClient.getCasioWatchFeaturesService();
            serviceUuid = GattUuid.CASIO_WATCH_FEATURES_SERVICE;
            characteristicUuid = GattUuid.CASIO_SETTING_FOR_REMINDER;
            break;

        case CLASS_WATCH_FEATURE_SERVICE_COUNT_DOWN_ALARM_NAME:
            remoteGattService = mConnectWatchClient.getCasioWatchFeaturesService();
            serviceUuid = GattUuid.CASIO_WATCH_FEATURES_SERVICE;
            characteristicUuid = GattUuid.CASIO_COUNT_DOWN_ALARM_NAME;
            break;

        case CLASS_WATCH_FEATURE_SERVICE_SETTING_FOR_COUNT_DOWN_ALARM:
            remoteGattService = mConnectWatchClient.getCasioWatchFeaturesService();
            serviceUuid = GattUuid.CASIO_WATCH_FEATURES_SERVICE;
            characteristicUuid = GattUuid.CASIO_SETTING_FOR_COUNT_DOWN_ALARM;
            break;

        case CLASS_WATCH_FEATURE_SERVICE_SETTING_FOR_STW_TARGET_LAST_TIME:
            remoteGattService = mConnectWatchClient.getCasioWatchFeaturesService();
            serviceUuid = GattUuid.CASIO_WATCH_FEATURES_SERVICE;
            characteristicUuid = GattUuid.CASIO_SETTING_FOR_STW_TARGET_LAST_TIME;
            break;

        case CLASS_WATCH_FEATURE_SERVICE_LOCATION_INDICATOR:
            remoteGattService = mConnectWatchClient.getCasioWatchFeaturesService();
            serviceUuid = GattUuid.CASIO_WATCH_FEATURES_SERVICE;
            characteristicUuid = GattUuid.CASIO_LOCATION_INDICATOR;
            break;

        case CLASS_WATCH_FEATURE_SERVICE_CORRECT_SENSOR:
            remoteGattService = mConnectWatchClient.getCasioWatchFeaturesService();
            serviceUuid = GattUuid.CASIO_WATCH_FEATURES_SERVICE;
            characteristicUuid = GattUuid.CASIO_CORRECT_SENSOR;
            break;

        case CLASS_WATCH_FEATURE_SERVICE_MISSION_LOG:
            remoteGattService = mConnectWatchClient.getCasioWatchFeaturesService();
            serviceUuid = GattUuid.CASIO_WATCH_FEATURES_SERVICE;
            characteristicUuid = GattUuid.CASIO_MISSION_LOG;
            break;

        case CLASS_WATCH_FEATURE_SERVICE_SETTING_FOR_MODE_CUSTOMIZE:
            remoteGattService = mConnectWatchClient.getCasioWatchFeaturesService();
            serviceUuid = GattUuid.CASIO_WATCH_FEATURES_SERVICE;
            characteristicUuid = GattUuid.CASIO_SETTING_FOR_MODE_CUSTOMIZE;
            break;

        case CLASS_WATCH_FEATURE_SERVICE_CURRENT_TIME_MANAGER:
            remoteGattService = mConnectWatchClient.getCasioWatchFeaturesService();
            serviceUuid = GattUuid.CASIO_WATCH_FEATURES_SERVICE;
            characteristicUuid = GattUuid.CASIO_CURRENT_TIME_MANAGER;
            break;

        case CLASS_WATCH_FEATURE_SERVICE_CONNECTION_PARAMETER_MANAGER:
            remoteGattService = mConnectWatchClient.getCasioWatchFeaturesService();
            serviceUuid = GattUuid.CASIO_WATCH_FEATURES_SERVICE;
            characteristicUuid = GattUuid.CASIO_CONNECTION_PARAMETER_MANAGER;
            break;

        case CLASS_WATCH_FEATURE_SERVICE_ADVERTISE_PARAMETER_MANAGER:
            remoteGattService = mConnectWatchClient.getCasioWatchFeaturesService();
            serviceUuid = GattUuid.CASIO_WATCH_FEATURES_SERVICE;
            characteristicUuid = GattUuid.CASIO_ADVERTISE_PARAMETER_MANAGER;
            break;

        case CLASS_WATCH_FEATURE_SERVICE_SETTING_FOR_SCHEDULE_TIMER:
            remoteGattService = mConnectWatchClient.getCasioWatchFeaturesService();
            serviceUuid = GattUuid.CASIO_WATCH_FEATURES_SERVICE;
            characteristicUuid = GattUuid.CASIO_SETTING_FOR_SCHEDULE_TIMER;
            break;

        case CLASS_WATCH_FEATURE_SERVICE_NOTIFICATION_MANAGER:
            remoteGattService = mConnectWatchClient.getCasioWatchFeaturesService();
            serviceUuid = GattUuid.CASIO_WATCH_FEATURES_SERVICE;
            characteristicUuid = GattUuid.CASIO_NOTIFICATION_MANAGER;
            break;

        case CLASS_WATCH_FEATURE_SERVICE_SETTING_FOR_RUN_MODE_FACE:
            remoteGattService = mConnectWatchClient.getCasioWatchFeaturesService();
            serviceUuid = GattUuid.CASIO_WATCH_FEATURES_SERVICE;
            characteristicUuid = GattUuid.CASIO_SETTING_FOR_RUN_MODE_FACE;
            break;

        case CLASS_WATCH_FEATURE_SERVICE_SETTING_FOR_CUSTOM_ALERT:
            remoteGattService = mConnectWatchClient.getCasioWatchFeaturesService();
            serviceUuid = GattUuid.CASIO_WATCH_FEATURES_SERVICE;
            characteristicUuid = GattUuid.CASIO_SETTING_FOR_CUSTOM_ALERT;
            break;

        case CLASS_WATCH_FEATURE_SERVICE_SETTING_FOR_RUN_MEASUREMENT:
            remoteGattService = mConnectWatchClient.getCasioWatchFeaturesService();
            serviceUuid = GattUuid.CASIO_WATCH_FEATURES_SERVICE;
            characteristicUuid = GattUuid.CASIO_SETTING_FOR_RUN_MEASUREMENT;
            break;

        case CLASS_WATCH_FEATURE_SERVICE_SETTING_FOR_HEART_RATE_MONITOR:
            remoteGattService = mConnectWatchClient.getCasioWatchFeaturesService();
            serviceUuid = GattUuid.CASIO_WATCH_FEATURES_SERVICE;
            characteristicUuid = GattUuid.CASIO_SETTING_FOR_HEART_RATE_MONITOR;
            break;

        case CLASS_WATCH_FEATURE_SERVICE_SETTING_FOR_NOTIFICATION_METHOD:
            remoteGattService = mConnectWatchClient.getCasioWatchFeaturesService();
            serviceUuid = GattUuid.CASIO_WATCH_FEATURES_SERVICE;
            characteristicUuid = GattUuid.CASIO_SETTING_FOR_NOTIFICATION_METHOD;
            break;

        case CLASS_WATCH_FEATURE_SERVICE_SETTING_FOR_TARGET_VALUE:
            remoteGattService = mConnectWatchClient.getCasioWatchFeaturesService();
            serviceUuid = GattUuid.CASIO_WATCH_FEATURES_SERVICE;
            characteristicUuid = GattUuid.CASIO_SETTING_FOR_TARGET_VALUE;
            break;

        case CLASS_WATCH_FEATURE_SERVICE_TIMER_NAME:
            remoteGattService = mConnectWatchClient.getCasioWatchFeaturesService();
            serviceUuid = GattUuid.CASIO_WATCH_FEATURES_SERVICE;
            characteristicUuid = GattUuid.CASIO_TIMER_NAME;
            break;

        case CLASS_WATCH_FEATURE_SERVICE_SETTING_FOR_USER_PROFILE:
            remoteGattService = mConnectWatchClient.getCasioWatchFeaturesService();
            serviceUuid = GattUuid.CASIO_WATCH_FEATURES_SERVICE;
            characteristicUuid = GattUuid.CASIO_SETTING_FOR_USER_PROFILE;
            break;

        case CLASS_WATCH_FEATURE_SERVICE_SETTING_FOR_MARKING_NAVI_POINT:
            remoteGattService = mConnectWatchClient.getCasioWatchFeaturesService();
            serviceUuid = GattUuid.CASIO_WATCH_FEATURES_SERVICE;
            characteristicUuid = GattUuid.CASIO_SETTING_FOR_MARKING_NAVI_POINT;
            break;

        case CLASS_WATCH_FEATURE_SERVICE_SERVICE_DISCOVERY_MANAGER:
            remoteGattService = mConnectWatchClient.getCasioWatchFeaturesService();
            serviceUuid = GattUuid.CASIO_WATCH_FEATURES_SERVICE;
            characteristicUuid = GattUuid.CASIO_SERVICE_DISCOVERY_MANAGER;
            break;

        case CLASS_WATCH_FEATURE_SERVICE_LOCATION_SERVICE_FOR_RUN_MODE:
            remoteGattService = mConnectWatchClient.getCasioWatchFeaturesService();
            serviceUuid = GattUuid.CASIO_WATCH_FEATURES_SERVICE;
            characteristicUuid = GattUuid.CASIO_LOCATION_SERVICE_FOR_RUN_MODE;
            break;

        case CLASS_WATCH_FEATURE_SERVICE_CONNECTION_CHECK:
            remoteGattService = mConnectWatchClient.getCasioWatchFeaturesService();
            serviceUuid = GattUuid.CASIO_WATCH_FEATURES_SERVICE;
            characteristicUuid = GattUuid.CASIO_CONNECTION_CHECK;
            break;

        case CLASS_WATCH_FEATURE_SERVICE_SETTING_FOR_MODE_CUSTOMIZE_2:
            remoteGattService = mConnectWatchClient.getCasioWatchFeaturesService();
            serviceUuid = GattUuid.CASIO_WATCH_FEATURES_SERVICE;
            characteristicUuid = GattUuid.CASIO_SETTING_FOR_MODE_CUSTOMIZE_2;
            break;

        case CLASS_WATCH_FEATURE_SERVICE_SETTING_FOR_FISH:
            remoteGattService = mConnectWatchClient.getCasioWatchFeaturesService();
            serviceUuid = GattUuid.CASIO_WATCH_FEATURES_SERVICE;
            characteristicUuid = GattUuid.CASIO_SETTING_FOR_FISH;
            break;
        }

        ClassTargetInfo classTargetInfo = null;
        // Only the service is checked; the UUIDs are always set whenever a case has set the
        // service.
        if (remoteGattService != null) {
            classTargetInfo = new ClassTargetInfo(remoteGattService, serviceUuid, characteristicUuid);
        }
        return classTargetInfo;
    }
}
