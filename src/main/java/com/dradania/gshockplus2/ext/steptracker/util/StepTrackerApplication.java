/*
 * Connects the step-tracker screens to a set of watch observer callbacks through one lazily
 * created singleton; each public static method checks that the singleton exists and forwards to a
 * private instance method. Initialization stores the application context and, in one overload, the
 * observers that carry requests to the watch. Sending interval, stopwatch or profile data converts
 * the entity into the watch format, keeps the entity and its listener as the one pending request
 * of that kind, and passes the data to an observer. The matching result callback then saves or
 * flags the entity on success, calls the listener once and clears the pending pair. Watch-status
 * checks instead keep a list of listeners that status results 0 to 2 reach; the class also reports
 * whether GPS counts as blocked in China and holds map lists passed between screens.
 */
package com.dradania.gshockplus2.ext.steptracker.util;

import android.content.Context;
import android.content.Intent;

import com.dradania.gshockplus2.ext.common.util.CommonApplication;
import com.dradania.gshockplus2.ext.common.util.CountryCodeDataSource;
import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.gravitymaster.data.datasource.GeoDataSourceOutput;
import com.dradania.gshockplus2.ext.rangeman.data.datasource.GeoDataSource;
import com.dradania.gshockplus2.ext.steptracker.data.cache.ActivityDataCache;
import com.dradania.gshockplus2.ext.steptracker.data.datasource.DemoDataSource;
import com.dradania.gshockplus2.ext.steptracker.data.datasource.DeviceDataSource;
import com.dradania.gshockplus2.ext.steptracker.data.datasource.IntervalDataSource;
import com.dradania.gshockplus2.ext.steptracker.data.datasource.WatchDataSource;
import com.dradania.gshockplus2.ext.steptracker.data.entity.IntervalEntity;
import com.dradania.gshockplus2.ext.steptracker.data.entity.ProfileEntity;
import com.dradania.gshockplus2.ext.steptracker.data.entity.TargetTimeEntity;
import com.dradania.gshockplus2.ext.steptracker.domain.model.LocationModel;
import com.dradania.gshockplus2.ext.steptracker.domain.model.MapCylinderModel;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.interval.IntervalSettingUseCase;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.setting.ProfileSettingUseCase;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.stopwatch.TargetTimeSettingsUseCase;
import com.dradania.gshockplus2.ext.steptracker.xamarin.WatchIFReceptor;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class StepTrackerApplication {
    /**
     * Created by the first libraryInitialize call and never reset, so later initialize calls reuse
     * the same instance and its pending state.
     */
    private static StepTrackerApplication self;
    private Context mContext = null;
    /**
     * The six observers are set only by the two-argument initialize; while one is null, the send
     * or check method that needs it throws IllegalStateException, and the notify-only methods do
     * nothing.
     */
    private WatchIFReceptor.EXTStepTrackerWatchIFObserver mEXTStepTrackerWatchIFObserver;
    private WatchIFReceptor.EXTStepTrackerIntervalTimerObserver mEXTStepTrackerIntervalTimerObserver;
    private WatchIFReceptor.EXTStepTrackerStopWatchObserver mEXTStepTrackerStopWatchObserver;
    private WatchIFReceptor.EXTStepTrackerSettingObserver mEXTStepTrackerSettingObserver;
    private WatchIFReceptor.EXTStepTrackerWatchStatusObserver mEXTStepTrackerWatchStatusObserver;
    private WatchIFReceptor.EXTStepTrackerWatchConnectionObserver mEXTStepTrackerWatchConnectionObserver;
    /**
     * Written from the background thread started in checkChinaInternal.
     */
    private boolean mIsChina = false;

    public interface SendWatchRequestListener {
        void onReceive(boolean success);
    }

    /**
     * Each send method stores its entity and listener here, and the matching result callback reads
     * and clears them; a second send of the same kind before its result replaces both, so only the
     * latest listener is called.
     */
    private IntervalEntity mSendingIntervalEntity = null;
    private SendWatchRequestListener mSendIntervalListener = null;
    private TargetTimeEntity mSendingTargetTimeEntity = null;
    private SendWatchRequestListener mSendStopWatchListener = null;
    private ProfileEntity mSendingProfileEntity = null;
    private SendWatchRequestListener mSendProfileListener = null;

    /**
     * Listeners stay registered across status results until removed explicitly or until they throw
     * in onWatchStatusInternal.
     */
    private List<SendWatchRequestListener> mWatchConnectListenerList = new ArrayList<>();

    private StepTrackerApplication() {

    }
    /**
     * Needs both the singleton and a stored context, so it stays false until libraryInitialize has
     * run.
     */
    public static synchronized boolean isInitialized() {
        return (self != null && self.getApplicationContextInternal() != null);
    }
    /**
     * Context-only initialization: it stores no observers, so observers from an earlier call with
     * a group stay in place.
     */
    public static synchronized void libraryInitialize(Context c) {
        if (self == null) {
            self = new StepTrackerApplication();
        }
        self.libraryInitializeInternal(c);
    }
    private void libraryInitializeInternal(Context c) {
        mContext = c.getApplicationContext();

        CommonApplication.initialize(mContext);

        // Runs only in this overload, not in the overload that takes an observer group.
        IntervalDataSource.clearZeroSetsData();
    }
    public static synchronized void libraryInitialize(Context c, WatchIFReceptor.EXTStepTrackerObserverGroup eXTStepTrackerObserverGroup) {
        if (self == null) {
            self = new StepTrackerApplication();
        }
        self.libraryInitializeInternal(c, eXTStepTrackerObserverGroup);
    }
    /**
     * A null group leaves any earlier observers unchanged, while the context is still replaced.
     */
    private void libraryInitializeInternal(Context c, WatchIFReceptor.EXTStepTrackerObserverGroup eXTStepTrackerObserverGroup) {
        mContext = c.getApplicationContext();
        // Xamarin側のObserverセット
        if (eXTStepTrackerObserverGroup != null) {
            mEXTStepTrackerWatchIFObserver = eXTStepTrackerObserverGroup.getWatchIFObserver();
            mEXTStepTrackerIntervalTimerObserver = eXTStepTrackerObserverGroup.getIntervalTimerObserver();
            mEXTStepTrackerStopWatchObserver = eXTStepTrackerObserverGroup.getStopWatchObserver();
            mEXTStepTrackerSettingObserver = eXTStepTrackerObserverGroup.getSettingObserver();
            mEXTStepTrackerWatchStatusObserver = eXTStepTrackerObserverGroup.getWatchStatusObserver();
            mEXTStepTrackerWatchConnectionObserver = eXTStepTrackerObserverGroup.getWatchConnectionObserver();
        }

        CommonApplication.initialize(mContext);
    }

    /**
     * Throws IllegalStateException before initialization and IllegalArgumentException for a null
     * intent, in that order.
     */
    public static synchronized void sendBroadcast(Intent intent) {
        if (self == null) {
            throw new IllegalStateException("K3TF_02 is incomplete.");
        }
        if (intent == null) {
            throw new IllegalArgumentException("intent is null");
        }
        self.sendBroadcastInternal(intent);
    }

    private void sendBroadcastInternal(Intent intent) {
        if (mContext == null) {
            throw new IllegalStateException("K3TF_02 is incomplete.");
        }
        mContext.sendBroadcast(intent);
    }

    public static synchronized void startActivity(Intent intent) {
        if (self == null) {
            throw new IllegalStateException("K3TF_02 is incomplete.");
        }
        if (intent == null) {
            throw new IllegalArgumentException("intent is null");
        }
        self.startActivityInternal(intent);
    }

    private void startActivityInternal(Intent intent) {
        if (mContext == null) {
            throw new IllegalStateException("K3TF_02 is incomplete.");
        }
        // The stored context is the application context, and Android needs FLAG_ACTIVITY_NEW_TASK
        // to start an activity from a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * Unlike isInitialized, this throws instead of returning false when the singleton has not been
     * created.
     */
    public static synchronized Context getApplicationContext() {
        if (self == null) {
            throw new IllegalStateException("K3TF_02 is incomplete.");
        }
        return self.getApplicationContextInternal();
    }

    private Context getApplicationContextInternal() {
        return mContext;
    }

    /**
     * Unlike the send methods, this one and the two connection notifiers below fail silently when
     * uninitialized or when the observer is missing.
     */
    public static synchronized void sendGoogleAnalyticsScreenName(String screenName) {
        if (self == null) {
            return;
        }
        self.sendGoogleAnalyticsScreenNameInternal(screenName);
    }

    private void sendGoogleAnalyticsScreenNameInternal(String screenName) {
        if (mEXTStepTrackerWatchIFObserver != null) {
            mEXTStepTrackerWatchIFObserver.sendGoogleAnalyticsScreenName(screenName);
        }
    }

    public static synchronized void keepConnection() {
        if (self == null) {
            return;
        }
        self.keepConnectionInternal();
    }
    private void keepConnectionInternal() {

        if (mEXTStepTrackerWatchConnectionObserver != null) {

            mEXTStepTrackerWatchConnectionObserver.keepConnection();
        }
    }

    public static synchronized void onWatchConnection(boolean isConnection) {
        if (self == null) {
            return;
        }
        self.onWatchConnectionInternal(isConnection);
    }
    private void onWatchConnectionInternal(boolean isConnection) {
        if (mEXTStepTrackerWatchIFObserver != null) {

            mEXTStepTrackerWatchIFObserver.onWatchConnection(isConnection);
        }
    }

    public static synchronized void sendIntervalTimer(IntervalEntity entity, SendWatchRequestListener listener) {
        if (self == null) {
            throw new IllegalStateException("K3TF_02 is incomplete.");
        }
        self.sendIntervalTimerInternal(entity, listener);
    }
    /**
     * Throws before anything is stored if the interval observer is missing, so a failed call
     * leaves the previous pending request untouched.
     */
    private void sendIntervalTimerInternal(IntervalEntity entity, SendWatchRequestListener listener) {
        if (mEXTStepTrackerIntervalTimerObserver == null) {
            throw new IllegalStateException("K3TF_02 is incomplete.");
        }

        WatchIFReceptor.IntervalData data = new WatchIFReceptor.IntervalData();
        data.title = entity.getTitle();
        data.setCount = entity.getSetCount();
        // Each item id is shifted down by one before sending, so an entity id of 1 goes to the
        // watch as 0.
        data.item1Id = entity.getItem1Id() - 1;
        data.item2Id = entity.getItem2Id() - 1;
        data.item3Id = entity.getItem3Id() - 1;
        data.item4Id = entity.getItem4Id() - 1;
        data.item5Id = entity.getItem5Id() - 1;
        // Minute and second marks become colons, e.g. 5'00" becomes "5:00:", trailing colon kept,
        // since these values are sent as strings and not parsed.
        data.item1Val = entity.getItem1Val().replaceAll("'", ":").replaceAll("\"", ":");
        data.item2Val = entity.getItem2Val().replaceAll("'", ":").replaceAll("\"", ":");
        data.item3Val = entity.getItem3Val().replaceAll("'", ":").replaceAll("\"", ":");
        data.item4Val = entity.getItem4Val().replaceAll("'", ":").replaceAll("\"", ":");
        data.item5Val = entity.getItem5Val().replaceAll("'", ":").replaceAll("\"", ":");
        data.totalTime = entity.getTotalTime().replaceAll("'", ":").replaceAll("\"", ":");
        data.grossTime = entity.getGrossTime().replaceAll("'", ":").replaceAll("\"", ":");

        // The data is sent to the currently active device, whose name goes with the request.
        String activeDeviceName = DeviceDataSource.getActiveDeviceName();

        // Stored before the observer call, so a result that arrives during that call still finds
        // the pending entity and listener.
        mSendingIntervalEntity = entity;
        mSendIntervalListener = listener;

        _Log.d("getIntervalTimerData>");
        _Log.d("entity["
                + data.title + ","
                + data.setCount + ","
                + data.item1Id + ","
                + data.item1Val + ","
                + data.item2Id + ","
                + data.item2Val + ","
                + data.item3Id + ","
                + data.item3Val + ","
                + data.item4Id + ","
                + data.item4Val + ","
                + data.item5Id + ","
                + data.item5Val + ","
                + data.totalTime + ","
                + data.grossTime
                + "]");
        _Log.d("data["
                + "title:" + data.title + "/"
                + "setCount:" + data.setCount + "/"
                + "item1:" + data.item1Id + "(" + data.item1Val + ")/"
                + "item2:" + data.item2Id + "(" + data.item2Val + ")/"
                + "item3:" + data.item3Id + "(" + data.item3Val + ")/"
                + "item4:" + data.item4Id + "(" + data.item4Val + ")/"
                + "item5:" + data.item5Id + "(" + data.item5Val + ")/"
                + "total:" + data.totalTime + "/"
                + "gross:" + data.grossTime
                + "]");

        mEXTStepTrackerIntervalTimerObserver.getIntervalTimerData(data, activeDeviceName);
    }
    public static synchronized void onIntervalTimerDataReuslts(boolean success) {
        if (self == null) {
            throw new IllegalStateException("K3TF_02 is incomplete.");
        }
        self.onIntervalTimerDataReusltsInternal(success);
    }
    private void onIntervalTimerDataReusltsInternal(boolean success) {

        // A failed result, or a success with no pending entity, leaves stored interval data
        // unchanged but still reaches the listener.
        if (success && mSendingIntervalEntity != null) {

            IntervalSettingUseCase.setSendDataFlag(mSendingIntervalEntity);
            WatchDataSource.deleteIntervalData();
        }

        if (mSendIntervalListener != null) {
            // A throwing listener is only logged, so the pending fields below are still cleared.
            try {
                mSendIntervalListener.onReceive(success);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Clearing here makes each listener fire at most once, and a later result with nothing
        // pending does nothing.
        mSendingIntervalEntity = null;
        mSendIntervalListener = null;
    }

    public static synchronized void sendStopWatch(TargetTimeEntity entity, SendWatchRequestListener listener) {
        if (self == null) {
            throw new IllegalStateException("K3TF_02 is incomplete.");
        }
        self.sendStopWatchInternal(entity, listener);
    }
    private void sendStopWatchInternal(TargetTimeEntity entity, SendWatchRequestListener listener) {
        if (mEXTStepTrackerStopWatchObserver == null) {
            throw new IllegalStateException("K3TF_02 is incomplete.");
        }

        WatchIFReceptor.StopWatchData data = new WatchIFReceptor.StopWatchData();

        // Each item holds the cumulative time up to that item
        data.item1Val = getStopwatchItemVal(getStopwatchValSec(getItemVal("0")) + getStopwatchValSec(getItemVal(entity.getItem1Val())));
        data.item2Val =  getStopwatchItemVal(getStopwatchValSec(getItemVal((data.item1Val))) + getStopwatchValSec(getItemVal(entity.getItem2Val())));
        data.item3Val =  getStopwatchItemVal(getStopwatchValSec(getItemVal((data.item2Val))) + getStopwatchValSec(getItemVal(entity.getItem3Val())));
        data.item4Val =  getStopwatchItemVal(getStopwatchValSec(getItemVal((data.item3Val))) + getStopwatchValSec(getItemVal(entity.getItem4Val())));
        data.item5Val =  getStopwatchItemVal(getStopwatchValSec(getItemVal((data.item4Val))) + getStopwatchValSec(getItemVal(entity.getItem5Val())));
        data.item6Val =  getStopwatchItemVal(getStopwatchValSec(getItemVal((data.item5Val))) + getStopwatchValSec(getItemVal(entity.getItem6Val())));
        data.item7Val =  getStopwatchItemVal(getStopwatchValSec(getItemVal((data.item6Val))) + getStopwatchValSec(getItemVal(entity.getItem7Val())));
        data.item8Val =  getStopwatchItemVal(getStopwatchValSec(getItemVal((data.item7Val))) + getStopwatchValSec(getItemVal(entity.getItem8Val())));
        data.item9Val =  getStopwatchItemVal(getStopwatchValSec(getItemVal((data.item8Val))) + getStopwatchValSec(getItemVal(entity.getItem9Val())));
        data.item10Val =  getStopwatchItemVal(getStopwatchValSec(getItemVal((data.item9Val))) + getStopwatchValSec(getItemVal(entity.getItem10Val())));
        // Taken before the zeroing below, so the total keeps the full cumulative time even when
        // the last items are blanked.
        data.totalTime = data.item10Val;

        // An item equal to the one before means its own step added zero seconds, so it is sent as
        // "0:00:00". The checks run from item10 down to item2 so each compares against cumulative
        // values not yet zeroed: with only item1 set to 1'00", items 2 to 10 all read "0:01:00"
        // and all become "0:00:00", whereas an upward order would zero item2 first and leave item3
        // unequal to it.
        if (data.item10Val.equals(data.item9Val)) {
            data.item10Val = getStopwatchItemVal(0);
        }
        if (data.item9Val.equals(data.item8Val)) {
            data.item9Val = getStopwatchItemVal(0);
        }
        if (data.item8Val.equals(data.item7Val)) {
            data.item8Val = getStopwatchItemVal(0);
        }
        if (data.item7Val.equals(data.item6Val)) {
            data.item7Val = getStopwatchItemVal(0);
        }
        if (data.item6Val.equals(data.item5Val)) {
            data.item6Val = getStopwatchItemVal(0);
        }
        if (data.item5Val.equals(data.item4Val)) {
            data.item5Val = getStopwatchItemVal(0);
        }
        if (data.item4Val.equals(data.item3Val)) {
            data.item4Val = getStopwatchItemVal(0);
        }
        if (data.item3Val.equals(data.item2Val)) {
            data.item3Val = getStopwatchItemVal(0);
        }
        if (data.item2Val.equals(data.item1Val)) {
            data.item2Val = getStopwatchItemVal(0);
        }
        // The enable flag is the inverse of isTargetNothing.
        data.enable = !entity.isTargetNothing();

        String activeDeviceName = DeviceDataSource.getActiveDeviceName();

        mSendingTargetTimeEntity = entity;
        mSendStopWatchListener = listener;

        _Log.d("sendStopWatchInternal>");
        _Log.d("entity["
                + entity.getItem1Val() + ","
                + entity.getItem2Val() + ","
                + entity.getItem3Val() + ","
                + entity.getItem4Val() + ","
                + entity.getItem5Val() + ","
                + entity.getItem6Val() + ","
                + entity.getItem7Val() + ","
                + entity.getItem8Val() + ","
                + entity.getItem9Val() + ","
                + entity.getItem10Val() + ","
                + entity.getTotalTime() + ","
                + !entity.isTargetNothing()
                + "]");
        _Log.d("data["
                + data.item1Val + ","
                + data.item2Val + ","
                + data.item3Val + ","
                + data.item4Val + ","
                + data.item5Val + ","
                + data.item6Val + ","
                + data.item7Val + ","
                + data.item8Val + ","
                + data.item9Val + ","
                + data.item10Val + ","
                + data.totalTime + ","
                + data.enable
                + "]");

        mEXTStepTrackerStopWatchObserver.getStopWatchData(data, activeDeviceName);
    }
    public static synchronized void onStopWatchDataReuslts(boolean success) {
        if (self == null) {
            throw new IllegalStateException("K3TF_02 is incomplete.");
        }
        self.onStopWatchDataReusltsInternal(success);
    }
    private void onStopWatchDataReusltsInternal(boolean success) {

        if (success && mSendingTargetTimeEntity != null) {

            // Set before setTargetTime so the saved entity already carries the edit flag.
            mSendingTargetTimeEntity.setEditDataFlag(true);
            TargetTimeSettingsUseCase.setTargetTime(mSendingTargetTimeEntity);
            WatchDataSource.deleteStopWatchData();
        }

        if (mSendStopWatchListener != null) {
            try {
                mSendStopWatchListener.onReceive(success);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mSendingTargetTimeEntity = null;
        mSendStopWatchListener = null;
    }

    /**
     * Adds two time strings in quote or colon form and returns the sum as H:MM:SS, e.g. "1'30""
     * plus "0'45"" gives "0:02:15".
     */
    public static String getStopwatchItemVal(String item1, String item2){
        String item1val = getItemVal(item1);
        String item2val = getItemVal(item2);

        int item1valSec = getStopwatchValSec(item1val);
        int item2valSec = getStopwatchValSec(item2val);

        return getStopwatchItemVal(item1valSec + item2valSec);
    }

    /**
     * Turns both ' and " into colons; a trailing mark leaves a trailing colon, which split in
     * getStopwatchValSec drops.
     */
    private static String getItemVal(String val){
        return val.replaceAll("'", ":").replaceAll("\"", ":");
    };

    /**
     * Reads the parts from the right, multiplying by 60 for each step left, so "1:02:03" gives 3 +
     * 2*60 + 1*3600 = 3723 and "45" gives 45. An empty string splits into one empty part and makes
     * parseInt throw NumberFormatException.
     */
    private static int getStopwatchValSec(String val){
        String[] vals = val.split(":");

        int i = vals.length - 1;
        int multiplier = 1;
        int seconds = 0;
        while(i >= 0){
            seconds = seconds + (multiplier * Integer.parseInt(vals[i]));
            multiplier *= 60;
            i--;
        }

        return seconds;
    };

    /**
     * Hours are neither padded nor capped, so 3723 gives "1:02:03" and 90000 gives "25:00:00";
     * Locale.US keeps ASCII digits whatever the device locale.
     */
    public static String getStopwatchItemVal(int seconds){
        final int secondsPerHour = 3600;
        final int secondsPerMinute = 60;

        final int hh = seconds / secondsPerHour;
        final int mm = (seconds % secondsPerHour) / secondsPerMinute;
        final int ss = seconds % secondsPerMinute;

        return String.format(Locale.US, "%d:%02d:%02d", hh, mm, ss);
    };

    public static synchronized void sendProfile(ProfileEntity entity, SendWatchRequestListener listener) {
        if (self == null) {
            throw new IllegalStateException("K3TF_02 is incomplete.");
        }
        self.sendProfileInternal(entity, listener);
    }

    private void sendProfileInternal(ProfileEntity entity, SendWatchRequestListener listener) {
        if (mEXTStepTrackerSettingObserver == null) {
            throw new IllegalStateException("K3TF_02 is incomplete.");
        }

        WatchIFReceptor.ProfileSetting data = new WatchIFReceptor.ProfileSetting();
        data.goalStep = entity.getTargetSteps();
        // Height and weight arrive as decimal strings and the cast drops the fraction, so "170.9"
        // is sent as 170.
        data.height = (int)Float.parseFloat(ProfileSettingUseCase.getHeightCm(entity));
        data.weight = (int)Float.parseFloat(ProfileSettingUseCase.getWeightKg(entity));

        String activeDeviceName = DeviceDataSource.getActiveDeviceName();

        mSendingProfileEntity = entity;
        mSendProfileListener = listener;

        _Log.d("sendProfileInternal>");
        _Log.d("entity["
                + entity.getTargetSteps() + ","
                + ProfileSettingUseCase.getHeightCm(entity) + ","
                + ProfileSettingUseCase.getWeightKg(entity)
                + "]");
        _Log.d("data["
                + data.goalStep + ","
                + data.height + ","
                + data.weight
                + "]");
        _Log.d("<");

        mEXTStepTrackerSettingObserver.getSettingData(data, activeDeviceName);
    }
    public static synchronized void onSettingDataResults(boolean success) {
        if (self == null) {
            throw new IllegalStateException("K3TF_02 is incomplete.");
        }
        self.onSettingDataResultsInternal(success);
    }
    private void onSettingDataResultsInternal(boolean success) {

        // On success the activity cache is cleared even when no profile is pending; the save
        // happens only when one is.
        if (success) {
            if (mSendingProfileEntity != null) {
                ProfileSettingUseCase.saveProfileData(mSendingProfileEntity);
            }
            ActivityDataCache.clearCache();
        }

        if (mSendProfileListener != null) {
            try {
                mSendProfileListener.onReceive(success);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mSendingProfileEntity = null;
        mSendProfileListener = null;
    }

    public static synchronized void checkWatchConnected(SendWatchRequestListener listener) {
        if (self == null) {
            throw new IllegalStateException("K3TF_02 is incomplete.");
        }
        self.checkWatchConnectedInternal(listener);
    }
    private void checkWatchConnectedInternal(SendWatchRequestListener listener) {
        if (mEXTStepTrackerWatchStatusObserver == null) {
            throw new IllegalStateException("K3TF_02 is incomplete.");
        }

        // contains uses equals, so registering the same listener twice keeps a single entry and it
        // is called once per status result.
        if (!mWatchConnectListenerList.contains(listener)) {
            mWatchConnectListenerList.add(listener);
        }

        String activeDeviceName = DeviceDataSource.getActiveDeviceName();

        // The outcome is delivered later through onWatchStatus, which notifies every registered
        // listener and not only the one just added.
        mEXTStepTrackerWatchStatusObserver.getWatchStatus(activeDeviceName);
    }
    public static synchronized void removeWatchConnectedListener(SendWatchRequestListener listener) {
        if (self == null) {
            throw new IllegalStateException("K3TF_02 is incomplete.");
        }
        self.removeWatchConnectedListenerInternal(listener);
    }
    private void removeWatchConnectedListenerInternal(SendWatchRequestListener listener) {

        mWatchConnectListenerList.remove(listener);
    }
    /**
     * Throws when uninitialized, unlike onWatchConnection, which ignores calls made before
     * initialization.
     */
    public static synchronized void onWatchStatus(int result) {
        if (self == null) {
            throw new IllegalStateException("K3TF_02 is incomplete.");
        }
        self.onWatchStatusInternal(result);
    }
    private void onWatchStatusInternal(int result) {
        List<SendWatchRequestListener> errorList = new ArrayList<>();

        // Results 0 and 1 report false, and 2 reports true. Any other value calls no listener but
        // still leaves the list as it is. A listener may remove itself when called (the transfer
        // screen does), so the loop runs over a copy.
        for (SendWatchRequestListener listener : new ArrayList<>(mWatchConnectListenerList)) {
            try {
                switch (result) {
                    case 0:
                        listener.onReceive(false);
                        break;
                    case 1:
                        listener.onReceive(false);
                        break;
                    case 2:
                        listener.onReceive(true);
                        break;
                }
            } catch (Exception e) {
                // A listener that throws is recorded and the loop goes on, so the other listeners
                // still receive the result.
                errorList.add(listener);
            }
        }

        // Listeners that threw are dropped
        for (SendWatchRequestListener listener : errorList) {
            mWatchConnectListenerList.remove(listener);
        }
        errorList.clear();
    }

    /**
     * Not synchronized, unlike the send methods; the lookup runs on a new thread and returns at
     * once.
     */
    public static void checkChina() {
        if (self == null) {
            return;
        }
        self.checkChinaInternal();
    }

    private void checkChinaInternal() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The lookup result arrives through the callbacks below, which update mIsChina.
                GeoDataSource.getGeoData(new GeoDataSourceOutput() {
                    @Override
                    public void onSuccessGetGeoData(String result) {
                        mIsChina = result.equals("CN");
                    }

                    @Override
                    public void onErrorGetGeoData(String message) {
                        // A failed lookup is treated as being in China.
                        mIsChina = true;
                    }
                });
            }
        }).start();
    }

    /**
     *
     * @return 中国においてGPSが使用不可の状態かどうかの結果を返します
     * false:可 true:不可
     */
    public static boolean isChina() {
        if (self == null) {
            return false;
        }
        // The debug flag forces true before any lookup runs.
        if (DemoDataSource.isDebugChina()) {
            return true;
        }
        // Starts the background geo lookup; the value returned here comes from the country code
        // check below, read synchronously.
        checkChina();
        return self.isChinaInternal();
    }

    private boolean isChinaInternal() {
        String countryCode = CountryCodeDataSource.getCountryCodeSync();
        // Country codes "CN" and "99" both count as blocked; a null code gives false, since equals
        // is called on the literals.
        return "CN".equals(countryCode) || "99".equals(countryCode);
    }

    /**
     * Both lists are kept as passed, with no copy, so changes the caller makes later show through
     * the getters.
     */
    private ArrayList<LocationModel> mLocationList = null;
    private ArrayList<MapCylinderModel> mCylinderList = null;
    public static void setDeployMapData(ArrayList<LocationModel> locationList, ArrayList<MapCylinderModel> cylinderList) {
        if (self == null) {
            return;
        }
        self.setDeployMapDataInternal(locationList, cylinderList);
    }

    private void setDeployMapDataInternal(ArrayList<LocationModel> locationList, ArrayList<MapCylinderModel> cylinderList) {
        mLocationList = locationList;
        mCylinderList = cylinderList;
    }

    /**
     * Gives an empty list only when uninitialized; once initialized it returns the stored list,
     * which is null until setDeployMapData is called.
     */
    public static ArrayList<LocationModel> getDeployMapLocationList() {
        if (self == null) {
            return new ArrayList<>();
        }
        return self.getDeployMapLocationListInternal();
    }

    private ArrayList<LocationModel> getDeployMapLocationListInternal() {
        return mLocationList;
    }

    /**
     * Same rule as the location list: empty before initialization, and null after it until map
     * data has been set.
     */
    public static ArrayList<MapCylinderModel> getDeployMapCylinderList() {
        if (self == null) {
            return new ArrayList<>();
        }
        return self.getDeployMapCylinderListInternal();
    }

    private ArrayList<MapCylinderModel> getDeployMapCylinderListInternal() {
        return mCylinderList;
    }
}
