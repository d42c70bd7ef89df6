/*
 * Keeps a connected watch's time in step with the phone and reports each outcome to registered
 * listeners. Commands from the watch's current time manager characteristic arrive through a
 * permanent watch-features listener and are dispatched by onReceiveCurrentTimeManagerCommand.
 * Command 0, or a forced run, takes a connection-process token, starts a 20 s timeout and reads
 * the watch condition. Command 2 starts the update sequence on RunUpdateTimeHandler, which runs
 * one BLE step per message on the main looper. Time, tick and timezone broadcasts, registered in
 * onFinishedConfiguration and removed in close, post a check that can start an OS-triggered run
 * when the HT city's timezone or DST changes.
 */
package com.dradania.casiolib.timeadjustment;

import android.bluetooth.BluetoothGatt;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dradania.casiolib.airdata.dstinfo.CityInfo;
import com.dradania.casiolib.airdata.dstinfo.LeapSecond;
import com.dradania.casiolib.application.CasioLib;
import com.dradania.casiolib.application.DSTCityInfo;
import com.dradania.casiolib.ble.client.BleConfigurationServer;
import com.dradania.casiolib.ble.client.CityReaderWriter;
import com.dradania.casiolib.ble.client.ConnectWatchClient;
import com.dradania.casiolib.ble.client.DstWatchStateValuesCreator;
import com.dradania.casiolib.ble.client.GattClientService;
import com.dradania.casiolib.ble.client.RemoteCasioCurrentTimeService;
import com.dradania.casiolib.ble.client.RemoteCasioMultipleAllFeaturesServer;
import com.dradania.casiolib.ble.client.RemoteCasioWatchFeaturesService;
import com.dradania.casiolib.ble.common.BleConstants;
import com.dradania.casiolib.ble.common.ICasioLibServer;
import com.dradania.casiolib.ble.common.ScheduledTaskService;
import com.dradania.casiolib.gts.TimeCorrectInfo;
import com.dradania.casiolib.util.CasioLibUtil;
import com.dradania.casiolib.util.Log;

import java.util.Arrays;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The ICasioLibServer hooks bound this object's work: the constructor subscribes to the watch
 * features service, onFinishedConfiguration adds the time broadcast receiver and enables
 * notification on reads, and close removes the listener and the receiver.
 */
public class TimeAdjustmentServerForAlwaysConnect implements ICasioLibServer {
    /**
     * Callback the event of updating time.
     */
    public interface IOnUpdateTimeListener {
        /**
         * Callback the event - modified watch status.
         * @param aIsBtModified True: modified basic time of watch.
         * @param aIsHtCityDstModified True: modified HT city of watch.
         */
        void onModifiedWatchStatus(boolean aIsBtModified, boolean aIsHtCityDstModified);

        /**
         * Callback the event - update time.
         * @param aFinishParam SUCCESS:success. FAIL:failed. CANNOT_UPDATE:cannot update now.
         */
        void onUpdateTime(boolean aIsFromApp, @NonNull UpdateTimeResult aFinishParam);

        /**
         * Callback a events - Read CWFS Watch Condition after update time.
         */
        void onReadWatchConditionAfterUpdateTime();
    }
    /**
     * The result codes of updating time.
     */
    public enum UpdateTimeResult {
        /**
         * Update successfully.
         */
        SUCCESS,
        /**
         * Failed update.
         */
        FAIL,
        /**
         * Cannot update.
         */
        CANNOT_UPDATE,
    }

    /**
     * Passed as the token name only for OS-triggered runs (aTriggerOs true); BLE-triggered runs
     * request the token with a null name.
     */
    private static final String TOKEN_NAME_TRIGGER_OS = "Trigger_OS";

    // Tasks
    private static final long NO_RESPONSE_TIMEOUT = 20000L;

    /**
     * Used to register the time broadcast receiver, to schedule and cancel the no-response
     * timeout, and to look up stored watch info.
     */
    private final GattClientService mService;
    private final ConnectWatchClient mConnectWatchClient;
    /**
     * Read once from the client at construction and passed to every timezone and summer-time
     * calculation in this class.
     */
    private final CasioLibUtil.DeviceType mDeviceType;
    /**
     * The same service instance is used for both the permanent listener and the one-shot
     * listeners, so every one of its callbacks reaches both.
     */
    private final RemoteCasioWatchFeaturesService mWatchFeaturesService;

    // Timezone and dst
    private BroadcastReceiver mTzDstBroadcastReceiver = null;
    /**
     * Guards mIsDaylightTime, which onFinishedConfiguration sets and isChangedTimeZoneOrDst reads
     * and overwrites; the two can run on different threads.
     */
    private final Object mIsDaylightTimeLock = new Object();
    /**
     * Last seen summer-time state of the watch's HT city, the baseline for detecting a DST
     * transition; stays false if no HT city was found at configuration.
     */
    private boolean mIsDaylightTime;

    // Watch Status receiver
    private volatile boolean mIsEnableNotifyModifiedWatchStatusOnRead = false;

    /**
     * Bound to the main looper, so every step of the update sequence and every check task runs one
     * at a time on the main thread, whichever thread posted the message.
     */
    private final RunUpdateTimeHandler mRunUpdateTimeHandler;
    /**
     * Backed by a ConcurrentHashMap, so listeners can be added or removed while a notification
     * loop iterates, and adding the same listener twice stores it once.
     */
    private final Set<IOnUpdateTimeListener> mOnUpdateTimeListenerSet = Collections.newSetFromMap(new ConcurrentHashMap<IOnUpdateTimeListener, Boolean>());

    /**
     * Set when the token task of postRunUpdateTime starts and released and cleared by the first
     * notifyOnUpdateTime call with aIsFromApp false; null while no token is held.
     */
    private ConnectWatchClient.ConnectionProcessToken mConnectionProcessTokenForTimeUpdated = null;
    /**
     * Set by the timeout task; while true, a late watch-condition read in postRunUpdateTime and a
     * later command 2 are ignored. Reset to false each time a new token task starts.
     */
    private boolean mCanceledCurrentTimeAdjust = false;
    /**
     * Becomes true when a full update sequence reaches its final watch-condition read; nothing in
     * this class sets it back to false.
     */
    private boolean mIsUpdateTimeAtOnce = false;

    /**
     * Registered for the whole life of the server; the one-shot listeners added by the request
     * helpers receive the same callbacks alongside it.
     */
    private final RemoteCasioWatchFeaturesService.RemoteWatchFeatureServiceListenerBase mWatchFeatureServiceListener = new RemoteCasioWatchFeaturesService.RemoteWatchFeatureServiceListenerBase() {
        @Override
        public void onWriteCurrentTimeManager(final int aStatus) {
            // Only a failed write is reported here, as FAIL; successful writes are handled, if at
            // all, by the one-shot callbacks passed to writeRequestCurrentTimeManager.
            if (aStatus != BluetoothGatt.GATT_SUCCESS) {
                notifyOnUpdateTime(false/*not used*/, UpdateTimeResult.FAIL);
            }
        }

        @Override
        public void onChangedCurrentTimeManager(byte aCommand) {
            // Notified values and successful reads go to the same dispatcher, so a command is
            // handled the same way whichever way it arrives.
            onReceiveCurrentTimeManagerCommand(aCommand);
        }

        @Override
        public void onReadCurrentTimeManager(final int aStatus, final byte aCommand) {
            // A failed read of the current time manager is dropped with no notification.
            if (aStatus == BluetoothGatt.GATT_SUCCESS) {
                onReceiveCurrentTimeManagerCommand(aCommand);
            }
        }

        @Override
        public void onChangedWatchCondition(final @NonNull byte[] aValue) {
            // Example: a value that flags only a changed basic time gives listeners
            // onModifiedWatchStatus(true, false).
            final boolean isModifiedBtOfTheWatch = RemoteCasioWatchFeaturesService.isWatchConditionModifiedBt(aValue);
            final boolean isModifiedHtCityDst = RemoteCasioWatchFeaturesService.isWatchConditionModifiedHtCityDst(aValue);
            Log.d(Log.Tag.BLUETOOTH, "TimeAdjustmentServerForAlwaysConnect " +
                    "onChangedWatchCondition() isModifiedBtOfTheWatch=" + isModifiedBtOfTheWatch + ", isModifiedHtCityDst=" + isModifiedHtCityDst);

            // Unlike onReadWatchCondition, a notification with neither flag set reaches no
            // listener.
            if (isModifiedBtOfTheWatch || isModifiedHtCityDst) {
                notifyOnModifiedWatchStatus(isModifiedBtOfTheWatch, isModifiedHtCityDst);
            }
        }

        @Override
        public void onReadWatchCondition(final int aStatus, final @NonNull byte[] aValue) {
            // False until onFinishedConfiguration or command 2 or 4 sets it, so reads during setup
            // stay silent; once set, reads issued by this class also pass through here and notify
            // even when both flags are false.
            if (mIsEnableNotifyModifiedWatchStatusOnRead) {
                final boolean isModifiedBtOfTheWatch = RemoteCasioWatchFeaturesService.isWatchConditionModifiedBt(aValue);
                final boolean isModifiedHtCityDst = RemoteCasioWatchFeaturesService.isWatchConditionModifiedHtCityDst(aValue);
                Log.d(Log.Tag.BLUETOOTH, "TimeAdjustmentServerForAlwaysConnect " +
                        "onReadWatchCondition() isModifiedBtOfTheWatch=" + isModifiedBtOfTheWatch + ", isModifiedHtCityDst=" + isModifiedHtCityDst);

                notifyOnModifiedWatchStatus(isModifiedBtOfTheWatch, isModifiedHtCityDst);
            }
        }
    };

    /**
     * Must be given a client whose watch features service exists, since it is dereferenced here to
     * add the listener.
     */
    public TimeAdjustmentServerForAlwaysConnect(final @NonNull GattClientService aService, final @NonNull ConnectWatchClient aConnectWatchClient) {
        // The main looper makes handleMessage run on the UI thread, which serializes the steps
        // that BLE callbacks post from other threads.
        mRunUpdateTimeHandler = new RunUpdateTimeHandler(Looper.getMainLooper());

        mService = aService;
        mConnectWatchClient = aConnectWatchClient;
        mDeviceType = aConnectWatchClient.getDeviceType();
        mWatchFeaturesService = aConnectWatchClient.getCasioWatchFeaturesService();
        // Subscribed here, before onFinishedConfiguration, so current time manager commands are
        // dispatched from the start of the connection.
        mWatchFeaturesService.addListener(mWatchFeatureServiceListener);
    }

    @Override
    public void onFinishedConfiguration(final ConnectWatchClient.ConnectType aConnectType, final int aWfsBlefKindsOfConnection) {
        // Records the DST baseline under the lock so the first isChangedTimeZoneOrDst call
        // compares against the state at configuration time.
        synchronized (mIsDaylightTimeLock) {
            final DSTCityInfo watchHtDstCityInfo = getWatchHTDSTCityInfo();
            // With no HT city from either the live client or stored watch info, the baseline keeps
            // its earlier value.
            if (watchHtDstCityInfo != null) {
                // Uses TimeCorrectInfo's corrected current time, the same clock used in
                // isChangedTimeZoneOrDst, so both checks agree.
                final long currentTimeMillis = TimeCorrectInfo.getInstance().currentTimeMillis();
                mIsDaylightTime = watchHtDstCityInfo.getCityInfo().isSummerTime(currentTimeMillis, mDeviceType);
            }
        }
        // ACTION_TIME_TICK is sent each minute, so the check task runs once a minute as well as on
        // manual time and timezone changes.
        final IntentFilter intentFilter = new IntentFilter(Intent.ACTION_TIME_TICK);
        intentFilter.addAction(Intent.ACTION_TIME_CHANGED);
        intentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        mTzDstBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.d(Log.Tag.OTHER, "TimeAdjustmentServerForAlwaysConnect TzDstBroadcastReceiver onReceive()");
                // Only posts a message; the comparison and any BLE work happen on the handler,
                // which defers the check if a sequence is running.
                mRunUpdateTimeHandler.sendEmptyMessage(RunUpdateTimeHandler.MSG_CHECK_TASK);
            }
        };
        // A new receiver is created and registered on each call; close unregisters only the one
        // last stored.
        mService.registerReceiver(mTzDstBroadcastReceiver, intentFilter);

        // Enabled last, after setup, so watch-condition reads from now on notify listeners.
        mIsEnableNotifyModifiedWatchStatusOnRead = true;
    }

    @Override
    public void close() {
        // Removes only the permanent listener; one-shot listeners still waiting remove themselves
        // when their callback arrives.
        mWatchFeaturesService.removeListener(mWatchFeatureServiceListener);
        // Null when onFinishedConfiguration never ran or close was already called, so close can be
        // called more than once.
        if (mTzDstBroadcastReceiver != null) {
            mService.unregisterReceiver(mTzDstBroadcastReceiver);
            mTzDstBroadcastReceiver = null;
        }
    }

    /**
     * Attach the listener to this server.
     */
    public void addOnUpdateTimeListener(final @NonNull IOnUpdateTimeListener aListener) {
        // Set semantics: adding a listener already present has no effect.
        mOnUpdateTimeListenerSet.add(aListener);
    }

    /**
     * Remove the listener from this server.
     */
    public void removeOnUpdateTimeListener(final @NonNull IOnUpdateTimeListener aListener) {
        mOnUpdateTimeListenerSet.remove(aListener);
    }

    @AnyThread
    private void notifyOnUpdateTime(final boolean aIsFromApp, final @NonNull UpdateTimeResult aFinishParam) {
        for (final IOnUpdateTimeListener listener : mOnUpdateTimeListenerSet) {
            listener.onUpdateTime(aIsFromApp, aFinishParam);
        }
        // With aIsFromApp true, used only for the SUCCESS after a watch-condition read, the token
        // and the timeout task stay in place.
        if (!aIsFromApp && mConnectionProcessTokenForTimeUpdated != null) {
            // Finished connection process
            mConnectionProcessTokenForTimeUpdated.releaseToken();
            // Cleared so a second non-app notification in the same flow, such as the handler's
            // SUCCESS and a later FAIL, does not release the token again.
            mConnectionProcessTokenForTimeUpdated = null;
        }
        if (!aIsFromApp) {
            // Cancels the task scheduled in postRunUpdateTime; cancel and schedule share the
            // per-device task type from getTimeoutTaskType.
            mService.cancel(getTimeoutTaskType());
        }
    }

    @AnyThread
    private void notifyOnReadWatchConditionAfterUpdateTime() {
        // Fired once per completed sequence, after the final watch-condition read reaches the
        // handler.
        for (final IOnUpdateTimeListener listener : mOnUpdateTimeListenerSet) {
            listener.onReadWatchConditionAfterUpdateTime();
        }
    }

    /**
     * True once any update sequence has completed in this server's lifetime.
     */
    public boolean isUpdateTimeAtOnce() {
        return mIsUpdateTimeAtOnce;
    }

    @NonNull
    private String getTimeoutTaskType() {
        // Includes the device, so timeout tasks for different watches do not cancel each other.
        return ScheduledTaskService.getType("private/time_adjustment_always_connect_timeout", mConnectWatchClient.getDevice());
    }

    @AnyThread
    private void notifyOnModifiedWatchStatus(final boolean aIsBtModified, final boolean aIsHtCityDstModified) {
        // Called from BLE callback threads as well as the main thread, so listeners must accept
        // either.
        for (final IOnUpdateTimeListener listener : mOnUpdateTimeListenerSet) {
            listener.onModifiedWatchStatus(aIsBtModified, aIsHtCityDstModified);
        }
    }

    /**
     * Check whether basic time of watch has been modified or not, from CWFS Watch Condition cache.
     */
    public boolean isDifferentWatchStatusBaseTime() {
        // Reads the cached value, not a fresh BLE read, so the answer reflects the last watch
        // condition that reached the remote value cache.
        return RemoteCasioWatchFeaturesService.isWatchConditionModifiedBt(
                mConnectWatchClient.getRemoteValueCache().get(
                        BleConstants.GattUuid.CASIO_WATCH_FEATURES_SERVICE, BleConstants.GattUuid.CASIO_WATCH_CONDITION));
    }

    /**
     * Values other than 0, 2, 4 and 5 fall through every branch and are ignored.
     */
    private void onReceiveCurrentTimeManagerCommand(byte aCommand) {
        Log.d(Log.Tag.BLUETOOTH, "TimeAdjustmentServerForAlwaysConnect " +
                "onReceiveCurrentTimeManagerCommand() command=" + aCommand);

        // Command 0 begins a BLE-triggered flow: take the token, start the timeout, read the watch
        // condition.
        if (aCommand == (byte) 0) {
            //  Post run for connection process
            postRunUpdateTime(false);
        } else if (aCommand == (byte) 2) {
            // Command 2 re-enables notification on reads and stops the timeout before deciding
            // whether to run the sequence.
            mIsEnableNotifyModifiedWatchStatusOnRead = true;

            mService.cancel(getTimeoutTaskType());

            // After a timeout the flow already reported CANNOT_UPDATE and released its token, so a
            // late command 2 must not start a sequence.
            if (mCanceledCurrentTimeAdjust) {
                Log.d(Log.Tag.BLUETOOTH, "TimeAdjustmentServerForAlwaysConnect onReceiveCurrentTimeManagerCommand() receive write command after canceled.");
                return;
            }
            // A second start while a sequence runs is dropped by the handler's MSG_START case.
            requestRunUpdateTime();
        } else if (aCommand == (byte) 4) {    // needless to adjust
            mIsEnableNotifyModifiedWatchStatusOnRead = true;

            // Called for its result, but it also overwrites the DST baseline, so the same change
            // is not reported by the next check task.
            final boolean isChangedTimeZoneOrDst = isChangedTimeZoneOrDst();

            // Decides from the cached watch condition, not a new read.
            final byte[] value = mConnectWatchClient.getRemoteValueCache().get(
                    BleConstants.GattUuid.CASIO_WATCH_FEATURES_SERVICE,
                    BleConstants.GattUuid.CASIO_WATCH_CONDITION);
            final boolean isModifiedWatchStatus = RemoteCasioWatchFeaturesService.isWatchConditionModifiedWatchStatusNotPermitted(value);
            final boolean isModifiedBtOfTheWatch = RemoteCasioWatchFeaturesService.isWatchConditionModifiedBt(value);
            final boolean isModifiedHtCityDst = RemoteCasioWatchFeaturesService.isWatchConditionModifiedHtCityDst(value);
            Log.d(Log.Tag.BLUETOOTH, "TimeAdjustmentServerForAlwaysConnect " +
                    "onReceiveCurrentTimeManagerCommand() not need change. " +
                    "isChangedTimeZoneOrDst=" + isChangedTimeZoneOrDst + ", " +
                    "isModifiedWatchStatus=" + isModifiedWatchStatus + ", " +
                    "isModifiedBtOfTheWatch=" + isModifiedBtOfTheWatch + ", " +
                    "isModifiedHtCityDst=" + isModifiedHtCityDst);

            // Example: timezone changed and the watch status flag set, write 7 and report
            // CANNOT_UPDATE; timezone changed and flag clear, run the full sequence; nothing
            // changed, write 4 and report CANNOT_UPDATE.
            if (isChangedTimeZoneOrDst) {
                if (isModifiedWatchStatus) {
                    // Listeners hear which parts were modified before the write, and only if at
                    // least one flag is set.
                    if (isModifiedBtOfTheWatch || isModifiedHtCityDst) {
                        notifyOnModifiedWatchStatus(isModifiedBtOfTheWatch, isModifiedHtCityDst);
                    }
                    // CANNOT_UPDATE is reported only if the write succeeds; a failed write is
                    // reported as FAIL by the permanent listener.
                    writeRequestCurrentTimeManager((byte) 7, new RemoteCasioWatchFeaturesService.RemoteWatchFeatureServiceListenerBase() {
                        @Override
                        public void onWriteCurrentTimeManager(final int aStatus) {
                            if (aStatus == BluetoothGatt.GATT_SUCCESS) {
                                notifyOnUpdateTime(false/*not used*/, UpdateTimeResult.CANNOT_UPDATE);
                            }
                        }
                    });
                } else {
                    // The watch allows changes, so the phone's new timezone or DST is pushed
                    // through the full sequence.
                    requestRunUpdateTime();
                }
            } else {
                if (isModifiedBtOfTheWatch || isModifiedHtCityDst) {
                    notifyOnModifiedWatchStatus(isModifiedBtOfTheWatch, isModifiedHtCityDst);
                }
                // Same pattern as the write of 7 above: CANNOT_UPDATE on success, FAIL from the
                // permanent listener on failure.
                writeRequestCurrentTimeManager((byte) 4, new RemoteCasioWatchFeaturesService.RemoteWatchFeatureServiceListenerBase() {
                    @Override
                    public void onWriteCurrentTimeManager(final int aStatus) {
                        if (aStatus == BluetoothGatt.GATT_SUCCESS) {
                            notifyOnUpdateTime(false/*not used*/, UpdateTimeResult.CANNOT_UPDATE);
                        }
                    }
                });
            }
        } else if (aCommand == (byte) 5) {
           // Posts MSG_FAILED, which the handler drops unless a sequence is running; when one is,
           // it ends the run with FAIL.
           mRunUpdateTimeHandler.sendEmptyMessage(RunUpdateTimeHandler.MSG_FAILED);
        }
    }

    /**
     * Writes 6 first and, on success, starts the same BLE-triggered flow as command 0; a failed
     * write ends with FAIL from the permanent listener.
     */
    public void runUpdateTimeForced() {
        writeRequestCurrentTimeManager((byte) 6, new RemoteCasioWatchFeaturesService.RemoteWatchFeatureServiceListenerBase() {
            @Override
            public void onWriteCurrentTimeManager(final int aStatus) {
                if (aStatus == BluetoothGatt.GATT_SUCCESS) {
                    postRunUpdateTime(false);
                }
            }
        });
    }

    /**
     * aTriggerOs selects the token name and, later, which command is written when the watch
     * reports a modified status.
     */
    private void postRunUpdateTime(final boolean aTriggerOs) {
        Log.d(Log.Tag.BLUETOOTH, "TimeAdjustmentServerForAlwaysConnect "
                + "postRunUpdateTime() post triggerOs=" + aTriggerOs);
        // The task runs when the client grants a token of this type; until then nothing here is
        // scheduled or read.
        mConnectWatchClient.requestConnectionProcessToken(
                ConnectWatchClient.ConnectionProcessTokenType.TIME_ADJUSTMENT_SERVER_FOR_ALWAYS_CONNECT, aTriggerOs ? TOKEN_NAME_TRIGGER_OS : null, new ConnectWatchClient.ConnectionProcessTokenTask() {
                    @Override
                    public void run(@NonNull ConnectWatchClient.ConnectionProcessToken aToken) {
                        Log.d(Log.Tag.BLUETOOTH, "TimeAdjustmentServerForAlwaysConnect "
                                + "postRunUpdateTime() run triggerOs=" + aTriggerOs);
                        // Kept so notifyOnUpdateTime can release the token when the flow ends.
                        mConnectionProcessTokenForTimeUpdated = aToken;
                        // Clears any cancel flag left by an earlier timed-out flow.
                        mCanceledCurrentTimeAdjust = false;

                        // If nothing ends the flow within NO_RESPONSE_TIMEOUT (20000 ms), the task
                        // marks it canceled and reports CANNOT_UPDATE.
                        mService.schedule(getTimeoutTaskType(), new Runnable() {
                            @Override
                            public void run() {
                                Log.w(Log.Tag.BLUETOOTH, "TimeAdjustmentServerForAlwaysConnect "
                                        + "postRunUpdateTime() on canceled.");

                                // Set before notifying, so any read or command that arrives after
                                // the timeout is ignored.
                                mCanceledCurrentTimeAdjust = true;

                                // Being a non-app notification, this also releases the token.
                                notifyOnUpdateTime(false/*not used*/, UpdateTimeResult.CANNOT_UPDATE);
                            }
                        }, NO_RESPONSE_TIMEOUT);

                        // A one-shot read; the permanent listener sees the same result and may
                        // also notify onModifiedWatchStatus.
                        requestReadCwfsWatchCondition(new RemoteCasioWatchFeaturesService.RemoteWatchFeatureServiceListenerBase() {
                            @Override
                            public void onReadWatchCondition(final int aStatus, final @NonNull byte[] aValue) {
                                // The timeout already ended this flow, so the late result is
                                // dropped.
                                if (mCanceledCurrentTimeAdjust) {
                                    Log.d(Log.Tag.BLUETOOTH, "TimeAdjustmentServerForAlwaysConnect "
                                            + "postRunUpdateTime() read watch condition after canceled.");
                                    return;
                                }
                                if (aStatus == BluetoothGatt.GATT_SUCCESS) {
                                    final boolean isModifiedWatchStatus = RemoteCasioWatchFeaturesService.isWatchConditionModifiedWatchStatusNotPermitted(aValue);
                                    Log.d(Log.Tag.BLUETOOTH, "TimeAdjustmentServerForAlwaysConnect "
                                            + "postRunUpdateTime() isModifiedWatchStatus=" + isModifiedWatchStatus);

                                    // When the watch status flag is set, no time is written and
                                    // the flow ends with CANNOT_UPDATE, by a different command for
                                    // each trigger source.
                                    if (isModifiedWatchStatus) {
                                        if (aTriggerOs) {
                                            // run from only os
                                            writeRequestCurrentTimeManager((byte) 7, new RemoteCasioWatchFeaturesService.RemoteWatchFeatureServiceListenerBase() {
                                                @Override
                                                public void onWriteCurrentTimeManager(final int aStatus) {
                                                    if (aStatus == BluetoothGatt.GATT_SUCCESS) {
                                                        notifyOnUpdateTime(false/*not used*/, UpdateTimeResult.CANNOT_UPDATE);
                                                    }
                                                }
                                            });
                                        } else {
                                            // run from only ble
                                            writeRequestCurrentTimeManager((byte) 5, new RemoteCasioWatchFeaturesService.RemoteWatchFeatureServiceListenerBase() {
                                                @Override
                                                public void onWriteCurrentTimeManager(final int aStatus) {
                                                    // Here CANNOT_UPDATE is reported whatever the write
                                                    // status, so the token is released even if the write
                                                    // fails.
                                                    notifyOnUpdateTime(false/*not used*/, UpdateTimeResult.CANNOT_UPDATE);
                                                }
                                            });
                                        }
                                    } else {
                                        // Passing true reports SUCCESS but keeps the token and the
                                        // timeout, so the flow stays open after this point.
                                        notifyOnUpdateTime(true/*not used*/, UpdateTimeResult.SUCCESS);
                                        // Written without a callback; a failed write is still
                                        // reported as FAIL by the permanent listener.
                                        writeRequestCurrentTimeManager((byte) 3, null);
                                    }
                                } else {
                                    Log.w(Log.Tag.BLUETOOTH, "TimeAdjustmentServerForAlwaysConnect "
                                            + "postRunUpdateTime() read watch condition is failed.");

                                    // Read failure ends the flow with FAIL, which releases the
                                    // token and cancels the timeout.
                                    notifyOnUpdateTime(false/*not used*/, UpdateTimeResult.FAIL);
                                }
                            }
                        });
                    }
                });
    }

    @Nullable
    private DSTCityInfo getWatchHTDSTCityInfo() {
        DSTCityInfo watchHTDSTCityInfo = CityReaderWriter.getHTCity(mConnectWatchClient);
        if (watchHTDSTCityInfo == null) {
            watchHTDSTCityInfo = CityReaderWriter.getHTCity(mService.getWatchInfo(mConnectWatchClient.getDevice()));
        }
        return watchHTDSTCityInfo;
    }

    private boolean isChangedTimeZoneOrDst() {
        // Held for the whole comparison so the baseline read and its update cannot interleave with
        // onFinishedConfiguration.
        synchronized (mIsDaylightTimeLock) {
            final DSTCityInfo watchHTDSTCityInfo = getWatchHTDSTCityInfo();
            // With no watch HT city, no change is reported and the baseline is left as it was.
            if (watchHTDSTCityInfo == null) {
                return false;
            }
            final CityInfo defaultCityInfo = watchHTDSTCityInfo.getCityInfo();
            // The current HT city comes from the service, while the default comes from the watch;
            // the two are compared below.
            final CityInfo currentCityInfo = DstWatchStateValuesCreator.getHTCityInfo(mService);
            final boolean currentIsDaylightTime = currentCityInfo.isSummerTime(
                    TimeCorrectInfo.getInstance().currentTimeMillis(), mDeviceType);

            // Checks run in order: timezone first, then DST only when the watch's DST setting is
            // AUTO, then city names only when both are non-null.
            boolean isDifferent = false;
            if (defaultCityInfo.getTimeZone(mDeviceType) != currentCityInfo.getTimeZone(mDeviceType)) {
                isDifferent = true;
            } else if ((watchHTDSTCityInfo.getDSTSetting() == DSTCityInfo.DSTSetting.AUTO)
                    && (mIsDaylightTime != currentIsDaylightTime)) {
                isDifferent = true;
            } else if (defaultCityInfo.getCity() != null && currentCityInfo.getCity() != null) {
                if (!defaultCityInfo.getCity().equals(currentCityInfo.getCity())) {
                    isDifferent = true;
                }
            }

            Log.d(Log.Tag.BLUETOOTH, "TimeAdjustmentServerForAlwaysConnect " +
                    "isChangedTimeZoneOrDst() isDaylightTime=" + mIsDaylightTime + ", " +
                    "currentIsDaylightTime=" + currentIsDaylightTime + ", " +
                    "changed=" + isDifferent);
            // Updated on every call, even when no change is found, so each DST transition is
            // reported once.
            mIsDaylightTime = currentIsDaylightTime;
            return isDifferent;
        }
    }

    /**
     * A null callback means only the write is issued; its outcome then reaches only the permanent
     * listener.
     */
    private void writeRequestCurrentTimeManager(byte aCommand, final RemoteCasioWatchFeaturesService.RemoteWatchFeatureServiceListenerBase aCallback) {
        Log.d(Log.Tag.BLUETOOTH, "TimeAdjustmentServerForAlwaysConnect "
                + "writeRequestCurrentTimeManager() command=" + aCommand);

        if (aCallback != null) {
            // One-shot: the first onWriteCurrentTimeManager after this point fires the callback
            // and removes the listener.
            mWatchFeaturesService.addListener(new RemoteCasioWatchFeaturesService.RemoteWatchFeatureServiceListenerBase() {
                @Override
                public void onWriteCurrentTimeManager(final int aStatus) {
                    Log.d(Log.Tag.BLUETOOTH, "onWriteCurrentTimeManager status=" + aStatus);
                    mWatchFeaturesService.removeListener(this);
                    aCallback.onWriteCurrentTimeManager(aStatus);
                }
            });
        }
        // Issued after the listener is added, so the write result cannot arrive before anyone is
        // listening.
        mWatchFeaturesService.writeCasioCurrentTimeManager(aCommand);
    }

    private void requestRunUpdateTime() {
        Log.d(Log.Tag.BLUETOOTH, "TimeAdjustmentServerForAlwaysConnect requestRunUpdateTime()");
        // Start goes through the handler so it is serialized with the running sequence and can be
        // dropped if one is active.
        mRunUpdateTimeHandler.sendEmptyMessage(RunUpdateTimeHandler.MSG_START);
    }

    private void requestReadCwfsWatchCondition(final RemoteCasioWatchFeaturesService.RemoteWatchFeatureServiceListenerBase aCallback) {
        Log.d(Log.Tag.BLUETOOTH, "TimeAdjustmentServerForAlwaysConnect requestReadCwfsWatchCondition()");
        // One-shot listener removed on the first watch-condition read result; added before the
        // read is issued.
        mWatchFeaturesService.addListener(new RemoteCasioWatchFeaturesService.RemoteWatchFeatureServiceListenerBase() {
            @Override
            public void onReadWatchCondition(final int aStatus, @NonNull final byte[] value) {
                Log.d(Log.Tag.BLUETOOTH, "onReadWatchCondition value=" + Arrays.toString(value));
                mWatchFeaturesService.removeListener(this);
                aCallback.onReadWatchCondition(aStatus, value);
            }
        });
        mWatchFeaturesService.readCasioWatchCondition();
    }

    /**
     * Runs the update sequence as a chain of messages: write leap second, read DST watch state
     * (single or multiple path), write DST values, write current time, read watch condition. Any
     * failure ends the run after a write of 5.
     */
    private final class RunUpdateTimeHandler extends Handler {
        private static final int MSG_START = 1;
        /**
         * These values are consecutive (2 to 8) by construction; only the names are matched, never
         * ranges.
         */
        private static final int MSG_FINISH_WRITE_CWFS_LSI = 2;
        private static final int MSG_FINISH_READ_CWFS_DWS = MSG_FINISH_WRITE_CWFS_LSI + 1;
        private static final int MSG_FINISH_READ_CWFS_DWSR = MSG_FINISH_READ_CWFS_DWS + 1;
        private static final int MSG_FINISH_WRITE_CWFS_DWSV = MSG_FINISH_READ_CWFS_DWSR + 1;
        private static final int MSG_FINISH_WRITE_CTS_CT = MSG_FINISH_WRITE_CWFS_DWSV + 1;
        private static final int MSG_FINISH_READ_CWFS_WC = MSG_FINISH_WRITE_CTS_CT + 1;
        private static final int MSG_FINISH_WRITE_CWFS_CTM_FAIL = MSG_FINISH_READ_CWFS_WC + 1;
        /**
         * MSG_FAILED comes from command 5 of the watch; MSG_FAILED_FROM_APP comes from a failed
         * step on the phone side.
         */
        private static final int MSG_FAILED = 999;
        private static final int MSG_FAILED_FROM_APP = 998;
        /**
         * MSG_CHECK_TASK and its follow-up are not part of a run and are handled whether or not
         * one is active.
         */
        private static final int MSG_CHECK_TASK = 1000;
        private static final int MSG_FINISH_READ_CWFS_WC_AFTER_CHECK_TASK = 1001;

        /**
         * True from an accepted MSG_START until MSG_FINISH_READ_CWFS_WC,
         * MSG_FINISH_WRITE_CWFS_CTM_FAIL or MSG_FAILED.
         */
        private boolean mRunning = false;
        /**
         * Remembers a check task that arrived during a run so it is reposted when the run ends.
         */
        private boolean mNeedCheckOnFinish = false;

        RunUpdateTimeHandler(Looper aLooper) {
            super(aLooper);
        }

        @Override
        public void handleMessage(Message msg) {
            Log.d(Log.Tag.BLUETOOTH, "TimeAdjustmentServerForAlwaysConnect RunUpdateTimeHandler handleMessage() what=" + msg.what);
            // When idle, only MSG_START, MSG_CHECK_TASK and
            // MSG_FINISH_READ_CWFS_WC_AFTER_CHECK_TASK are accepted; late step results or failures
            // from an ended run are dropped.
            if (!mRunning) {
                if (msg.what != MSG_START
                        && msg.what != MSG_CHECK_TASK
                        && msg.what != MSG_FINISH_READ_CWFS_WC_AFTER_CHECK_TASK) {
                    Log.d(Log.Tag.BLUETOOTH, "TimeAdjustmentServerForAlwaysConnect RunUpdateTimeHandler handler is stopping. cancel request what="  + msg.what);
                    return;
                }
            }

            final Object obj = msg.obj;
            switch (msg.what) {
                case MSG_START:
                    if (mRunning) {
                        Log.d(Log.Tag.BLUETOOTH, "TimeAdjustmentServerForAlwaysConnect RunUpdateTimeHandler cancel second start request.");
                    } else {
                        mRunning = true;
                        // A missing service or failed write posts MSG_FAILED_FROM_APP instead of
                        // the next step.
                        requestWriteCwfsLeapSecondInformation();
                    }
                    break;
                case MSG_FINISH_WRITE_CWFS_LSI: {
                    final RemoteCasioMultipleAllFeaturesServer multiServer = mConnectWatchClient.getCasioMultipleAllFeaturesServer();
                    // The multiple-feature path is used only when that server exists and reports
                    // multiple enabled.
                    final boolean enableMultiple = multiServer != null && multiServer.isEnableMultiple();
                    if (enableMultiple) {
                        requestReadCwfsDstWatchStateReader();
                    } else {
                        requestReadCwfsDstWatchState();
                    }
                    break;
                }
                case MSG_FINISH_READ_CWFS_DWS:
                    // A successful read always posts a copied byte array; anything else is treated
                    // as a phone-side failure.
                    if (obj instanceof byte[]) {
                        final DstWatchStateValuesCreator.DstWatchStateValues dwsValue
                                = DstWatchStateValuesCreator.getDstWatchStateValues(mService, mConnectWatchClient, (byte[]) obj);
                        requestWriteCwfsDstWatchStateValues(dwsValue);
                    } else {
                        sendEmptyMessage(RunUpdateTimeHandler.MSG_FAILED_FROM_APP);
                    }
                    break;
                case MSG_FINISH_READ_CWFS_DWSR: {
                    // Same guard for the multiple path, whose message carries the reader that did
                    // the reads.
                    if (obj instanceof DstWatchStateValuesCreator.DstWatchStateValuesReader) {
                        final DstWatchStateValuesCreator.DstWatchStateValuesReader reader =
                                (DstWatchStateValuesCreator.DstWatchStateValuesReader) obj;
                        final DstWatchStateValuesCreator.DstWatchStateValues dwsValue =
                                DstWatchStateValuesCreator.getDstWatchStateValuesOnMultiple(mService, mConnectWatchClient, reader);
                        requestWriteCwfsDstWatchStateValues(dwsValue);
                    } else {
                        sendEmptyMessage(RunUpdateTimeHandler.MSG_FAILED_FROM_APP);
                    }
                    break;
                }
                case MSG_FINISH_WRITE_CWFS_DWSV:
                    // After DST values, the current time is written.
                    requestWriteCctsCt();
                    break;
                case MSG_FINISH_WRITE_CTS_CT: {
                    // Stores the client's remote value cache in the watch info once the time is
                    // written.
                    mService.getWatchInfo(mConnectWatchClient.getDevice())
                            .setRemoteValueCache(mConnectWatchClient.getRemoteValueCache());

                    // Reported before the final read; as a non-app call it also releases any held
                    // token and cancels the timeout.
                    notifyOnUpdateTime(false/*not used*/, UpdateTimeResult.SUCCESS);

                    // The read result is posted as MSG_FINISH_READ_CWFS_WC; a read failure still
                    // ends the run through the fail path.
                    requestReadCwfsWatchCondition(MSG_FINISH_READ_CWFS_WC);
                } break;
                case MSG_FINISH_READ_CWFS_WC: {
                    // Ends the run before notifying, so a listener that requests a new run is not
                    // dropped as a second start.
                    mRunning = false;
                    mIsUpdateTimeAtOnce = true;

                    notifyOnReadWatchConditionAfterUpdateTime();

                    // Reposts a check task deferred while the run was active.
                    if (mNeedCheckOnFinish) {
                        sendEmptyMessage(RunUpdateTimeHandler.MSG_CHECK_TASK);
                    }
                    break;
                }
                // Ends a run after the failure write, whether or not that write itself succeeded.
                case MSG_FINISH_WRITE_CWFS_CTM_FAIL:
                    mRunning = false;
                    notifyOnUpdateTime(false/*not used*/, UpdateTimeResult.FAIL);
                    if (mNeedCheckOnFinish) {
                        sendEmptyMessage(RunUpdateTimeHandler.MSG_CHECK_TASK);
                    }
                    break;
                case RunUpdateTimeHandler.MSG_FAILED_FROM_APP:
                    // Does not end the run here; it writes 5 to the watch first, and the resulting
                    // MSG_FINISH_WRITE_CWFS_CTM_FAIL ends it.
                    requestWriteCwfsCurrentTimeManagerFail();
                    break;
                case MSG_FAILED:
                    mRunning = false;
                    notifyOnUpdateTime(false/*not used*/, UpdateTimeResult.FAIL);
                    if (mNeedCheckOnFinish) {
                        sendEmptyMessage(RunUpdateTimeHandler.MSG_CHECK_TASK);
                    }
                    break;
                case MSG_CHECK_TASK:
                    // While a run is active the check is only noted; it runs again when the run
                    // ends.
                    if (mRunning) {
                        mNeedCheckOnFinish = true;
                    } else {
                        mNeedCheckOnFinish = false;

                        // Also updates the DST baseline, so one change triggers one follow-up.
                        final boolean isChangedTimeZoneOrDst = isChangedTimeZoneOrDst();
                        if (isChangedTimeZoneOrDst) {
                            // The watch condition is read only when something changed; otherwise
                            // the check ends here.
                            requestReadCwfsWatchCondition(MSG_FINISH_READ_CWFS_WC_AFTER_CHECK_TASK);
                        }
                    }
                    break;
                case MSG_FINISH_READ_CWFS_WC_AFTER_CHECK_TASK:
                    // A read failure comes back as MSG_FAILED_FROM_APP, not this message, so a
                    // byte array is expected here.
                    if (obj instanceof byte[]) {
                        final boolean isModifiedWatchStatus = RemoteCasioWatchFeaturesService.isWatchConditionModifiedWatchStatusNotPermitted((byte[]) obj);
                        Log.d(Log.Tag.BLUETOOTH, "TimeAdjustmentServerForAlwaysConnect "
                                + "RunUpdateTimeHandler isModifiedWatchStatus=" + isModifiedWatchStatus);
                        if (isModifiedWatchStatus) {
                            // The watch does not accept the change: write 7 and report nothing
                            // further.
                            writeRequestCurrentTimeManager((byte) 7, null);
                        } else {
                            // The watch accepts it: start an OS-triggered token flow.
                            postRunUpdateTime(true);
                        }
                    }
                    break;
            }
        }

        private void requestWriteCwfsLeapSecondInformation() {
            Log.d(Log.Tag.BLUETOOTH, "TimeAdjustmentServerForAlwaysConnect"
                    + " RunUpdateTimeHandler requestWriteCwfsLeapSecondInformation()");
            // Write CWFS Leap Second Information
            final RemoteCasioWatchFeaturesService service = mConnectWatchClient.getCasioWatchFeaturesService();
            // Without the service the run ends through the fail path.
            if (service == null) {
                Log.d(Log.Tag.BLUETOOTH, "not found CASIO Watch Features Service.");
                sendEmptyMessage(MSG_FAILED_FROM_APP);
                return;
            }
            // Uses the leap second values from CasioLib's air data DST info.
            final LeapSecond leapSecondCache = CasioLib.getInstance().getAirData().getDstInfo().getLeapSecond();
            // Added before the write so the result cannot be missed; removed on the first
            // callback.
            service.addListener(new RemoteCasioWatchFeaturesService.RemoteWatchFeatureServiceListenerBase() {
                @Override
                public void onWriteLeapSecondInformation(int aStatus) {
                    service.removeListener(this);
                    if (aStatus == BluetoothGatt.GATT_SUCCESS) {
                        sendEmptyMessage(MSG_FINISH_WRITE_CWFS_LSI);
                    } else {
                        Log.w(Log.Tag.BLUETOOTH, "TimeAdjustmentServerForAlwaysConnect RunUpdateTimeHandler "
                                + "is failed. in requestWriteCwfsLeapSecondInformation()");
                        sendEmptyMessage(MSG_FAILED_FROM_APP);
                    }
                }
            });
            service.writeLeapSecondInformation(
                    leapSecondCache.getCurrentLeapSecond(),
                    leapSecondCache.getNextLeapSecond(),
                    leapSecondCache.getNextUpdateYear(),
                    leapSecondCache.getNextUpdateMonth(),
                    leapSecondCache.getNextUpdateDay()
            );
        }

        /**
         * Single-characteristic path, used when multiple mode is not enabled.
         */
        private void requestReadCwfsDstWatchState() {
            Log.d(Log.Tag.BLUETOOTH, "TimeAdjustmentServerForAlwaysConnect RunUpdateTimeHandler requestReadCwfsDstWatchState()");
            // Read CWFS DST Watch State
            final RemoteCasioWatchFeaturesService service = mConnectWatchClient.getCasioWatchFeaturesService();
            if (service == null) {
                Log.d(Log.Tag.BLUETOOTH, "not found CASIO Watch Features Service.");
                sendEmptyMessage(MSG_FAILED_FROM_APP);
                return;
            }
            service.addListener(new RemoteCasioWatchFeaturesService.RemoteWatchFeatureServiceListenerBase() {
                @Override
                public void onReadDstWatchState(int aStatus, @NonNull byte[] value) {
                    Log.d(Log.Tag.BLUETOOTH, "onReadDstWatchState value=" + Arrays.toString(value));
                    service.removeListener(this);
                    if (aStatus == BluetoothGatt.GATT_SUCCESS) {
                        // The copy gives the message its own array, independent of the buffer
                        // passed to the callback.
                        final Message message = obtainMessage(MSG_FINISH_READ_CWFS_DWS, Arrays.copyOf(value, value.length));
                        sendMessage(message);
                    } else {
                        Log.w(Log.Tag.BLUETOOTH, "TimeAdjustmentServerForAlwaysConnect RunUpdateTimeHandler "
                                + "is failed. in requestReadCwfsDstWatchState()");
                        sendEmptyMessage(MSG_FAILED_FROM_APP);
                    }
                }
            });
            service.readCasioDstWatchState();
        }

        /**
         * Multiple-feature path: the reader does the reads and is passed on whole, since
         * getDstWatchStateValuesOnMultiple builds the values from it.
         */
        private void requestReadCwfsDstWatchStateReader() {
            Log.d(Log.Tag.BLUETOOTH, "TimeAdjustmentServerForAlwaysConnect RunUpdateTimeHandler requestReadCwfsDstWatchStateReader()");
            // Read CWFS DST Watch State
            final DstWatchStateValuesCreator.DstWatchStateValuesReader reader =
                    new DstWatchStateValuesCreator.DstWatchStateValuesReader(mConnectWatchClient);
            reader.requestReadWfs(new DstWatchStateValuesCreator.IOnReadDstWatchStateValuesListener() {
                @Override
                public void onReadDstWatchStateValues(int status) {
                    Log.d(Log.Tag.BLUETOOTH, "onReadDstWatchStateValues status=" + status);
                    // Status 0 means success for this reader; any other value ends the run.
                    if (status == 0) {
                        final Message message = obtainMessage(MSG_FINISH_READ_CWFS_DWSR, reader);
                        sendMessage(message);
                    } else {
                        Log.w(Log.Tag.BLUETOOTH, "TimeAdjustmentServerForAlwaysConnect RunUpdateTimeHandler "
                                + "is failed. in requestReadCwfsDstWatchStateReader()");
                        sendEmptyMessage(MSG_FAILED_FROM_APP);
                    }
                }
            });
        }

        private void requestWriteCwfsDstWatchStateValues(final DstWatchStateValuesCreator.DstWatchStateValues aDwsValue) {
            Log.d(Log.Tag.BLUETOOTH, "TimeAdjustmentServerForAlwaysConnect RunUpdateTimeHandler - requestWriteCwfsDstWatchStateValues()");
            // Write CWFS DST Watch State Values
            if (aDwsValue == null) {
                Log.w(Log.Tag.BLUETOOTH, "DstWatchStateValues is null.");
                sendEmptyMessage(MSG_FAILED_FROM_APP);
                return;
            }

            // When the HT DST state is not auto, the current DST on/off state is passed to the
            // configuration server.
            if (!aDwsValue.isDstStateHTAuto()) {
                final BleConfigurationServer bleConfigurationServer = mConnectWatchClient.getBleConfigurationServer();
                if (bleConfigurationServer != null) {
                    bleConfigurationServer.setCurrentTimeDst(aDwsValue.isDstStateHTDstOn());
                }
            }

            // The next step, writing the current time, starts only after this write reports status
            // 0.
            aDwsValue.requestWriteWfs(mConnectWatchClient, new DstWatchStateValuesCreator.IOnWriteDstWatchStateValuesListener() {
                @Override
                public void onWriteDstWatchStateValues(int status) {
                    if (status == 0) {
                        sendEmptyMessage(MSG_FINISH_WRITE_CWFS_DWSV);
                    } else {
                        Log.w(Log.Tag.BLUETOOTH, "TimeAdjustmentServerForAlwaysConnect RunUpdateTimeHandler "
                                + "is failed. in requestWriteCwfsDstWatchStateValues()");
                        sendEmptyMessage(MSG_FAILED_FROM_APP);
                    }
                }
            });
        }

        private void requestWriteCctsCt() {
            Log.d(Log.Tag.BLUETOOTH, "TimeAdjustmentServerForAlwaysConnect RunUpdateTimeHandler requestWriteCctsCt()");
            final RemoteCasioCurrentTimeService service = mConnectWatchClient.getCasioCurrentTimeService();
            if (service == null) {
                Log.d(Log.Tag.BLUETOOTH, "not found CASIO Current Time Service.");
                sendEmptyMessage(MSG_FAILED_FROM_APP);
                return;
            }
            // The current time write is issued through the configuration server, so both it and
            // the time service must exist.
            final BleConfigurationServer bleConfigurationServer = mConnectWatchClient.getBleConfigurationServer();
            if (bleConfigurationServer == null) {
                Log.d(Log.Tag.BLUETOOTH, "not found BleConfigurationServer.");
                sendEmptyMessage(MSG_FAILED_FROM_APP);
                return;
            }

            // Listener on the time service, removed on the first current time write result;
            // isExact is not used.
            service.addListener(new RemoteCasioCurrentTimeService.IRemoteCasioCurrentTimeServiceListener() {
                @Override
                public void onWriteCurrentTime(int aStatus, boolean isExact) {
                    service.removeListener(this);
                    if (aStatus == BluetoothGatt.GATT_SUCCESS) {
                        sendEmptyMessage(MSG_FINISH_WRITE_CTS_CT);
                    } else {
                        Log.w(Log.Tag.BLUETOOTH, "TimeAdjustmentServerForAlwaysConnect RunUpdateTimeHandler "
                                + "is failed. in requestWriteCctsCt()");
                        sendEmptyMessage(MSG_FAILED_FROM_APP);
                    }
                }

                @Override
                public void onWriteLocalTimeInformation(int aStatus) {
                    // nothing to do.
                }
            });
            // Issued after the listener is added so its result reaches the listener above.
            bleConfigurationServer.requestWriteCctsCt();
        }

        private void requestReadCwfsWatchCondition(final int aFinishMsg) {
            Log.d(Log.Tag.BLUETOOTH, "TimeAdjustmentServerForAlwaysConnect RunUpdateTimeHandler requestReadCwfsWatchCondition()");
            // Reuses the outer one-shot read and turns its result into a handler message.
            TimeAdjustmentServerForAlwaysConnect.this.requestReadCwfsWatchCondition(new RemoteCasioWatchFeaturesService.RemoteWatchFeatureServiceListenerBase() {
                @Override
                public void onReadWatchCondition(int aStatus, @NonNull byte[] value) {
                    if (aStatus == BluetoothGatt.GATT_SUCCESS) {
                        // aFinishMsg chooses where the result goes: end of a run, or the follow-up
                        // of a check task.
                        final Message message = obtainMessage(aFinishMsg, Arrays.copyOf(value, value.length));
                        sendMessage(message);
                    } else {
                        Log.w(Log.Tag.BLUETOOTH, "TimeAdjustmentServerForAlwaysConnect RunUpdateTimeHandler "
                                + "is failed. in requestReadCwfsWatchCondition()");
                        // Posts MSG_FAILED_FROM_APP; if no run is active, the handler drops it.
                        sendEmptyMessage(MSG_FAILED_FROM_APP);
                    }
                }
            });
        }

        private void requestWriteCwfsCurrentTimeManagerFail() {
            Log.d(Log.Tag.BLUETOOTH, "TimeAdjustmentServerForAlwaysConnect "
                    + "RunUpdateTimeHandler requestWriteCwfsCurrentTimeManagerFail()");
            // Write CWFS Current Time Manager as Failure
            final RemoteCasioWatchFeaturesService service = mConnectWatchClient.getCasioWatchFeaturesService();
            // Even with no service, MSG_FINISH_WRITE_CWFS_CTM_FAIL is posted so the run still
            // ends.
            if (service == null) {
                Log.d(Log.Tag.BLUETOOTH, "not found CASIO Watch Features Service.");
                sendEmptyMessage(MSG_FINISH_WRITE_CWFS_CTM_FAIL);
                return;
            }
            service.addListener(new RemoteCasioWatchFeaturesService.RemoteWatchFeatureServiceListenerBase() {
                @Override
                public void onWriteCurrentTimeManager(final int aStatus) {
                    service.removeListener(this);
                    // Both outcomes post the same message, so the run ends with FAIL whether or
                    // not the watch accepted the write.
                    if (aStatus == BluetoothGatt.GATT_SUCCESS) {
                        sendEmptyMessage(MSG_FINISH_WRITE_CWFS_CTM_FAIL);
                    } else {
                        Log.w(Log.Tag.BLUETOOTH, "TimeAdjustmentServerForAlwaysConnect "
                                + "RunUpdateTimeHandler is failed. in requestWriteCwfsCurrentTimeManagerFail()");
                        sendEmptyMessage(MSG_FINISH_WRITE_CWFS_CTM_FAIL);
                    }
                }
            });
            // Command 5 is written directly on the service, not through
            // writeRequestCurrentTimeManager, so only the listener above handles its result.
            service.writeCasioCurrentTimeManager((byte) 5);
        }
    }
}
