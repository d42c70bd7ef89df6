/*
 * Gives a Service delayed, one-shot and periodic tasks that survive device sleep. Tasks are kept
 * in a map keyed by a type string. Each one is armed as an exact RTC_WAKEUP alarm whose broadcast
 * carries that type as the intent MIME type. The receiver registered in onCreate takes a wake lock
 * and restarts this service with the same intent. onStartCommand then looks up the type, drops a
 * one-shot task or re-arms a periodic one, and runs the Runnable on a background HandlerThread.
 * Call schedule or wakeupDozeMode only after onCreate, because both need the handler and the
 * receiver.
 */
package com.dradania.casiolib.ble.common;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.PowerManager;
import androidx.core.content.ContextCompat;

import com.dradania.casiolib.gts.TimeCorrectInfo;
import com.dradania.casiolib.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Serviceに遅延実行とスケジュール実行の機能を追加するスーパークラス。
 */
public abstract class ScheduledTaskService extends Service {
    public static final String TYPE_MAIL_MANUAL = "private/mail_manual";
    public static final String TYPE_MAIL_POLLING = "private/mail_polling";
    public static final String TYPE_COUNTRY_JUDGMENT = "private/country_judgment";
    public static final String TYPE_COUNTRY_MAXMIND_TIMEOUT = "private/country_maxmind_timeout";
    public static final String TYPE_CALENDAR = "private/calendar";
    public static final String TYPE_CLEANUP_COLLECTION_LOG = "private/cleanup_collection_log";
    public static final String TYPE_EXTEND_CONNECTING = "private/extend_connecting";
    public static final String TYPE_SCAN = "private/scan";
    public static final String TYPE_BACKGROUND_SCAN_TIMEOUT = "private/background_scan_timeout";
    public static final String TYPE_INHIBIT_SERVICE_DISCOVERY = "private/inhibit_service_discovery";

    public static final String TYPE_REBOOT_BT = "private/reboot_bt";
    public static final String TYPE_TERMINATE_TIMEOUT = "private/terminate_timeout";
    public static final String TYPE_OPEN_GATT_SERVER = "private/open_gatt_server";
    public static final String TYPE_CONNECTION_TIMEOUT = "private/connection_timeout";
    public static final String TYPE_LIVE_CHECK_TIMEOUT = "private/live_check_timeout";
    public static final String TYPE_TIME_ADJUSTMENT_ALWAYS_CONNECT_TIMEOUT = "private/time_adjustment_always_connect_timeout";
    public static final String TYPE_DEMO_LOCATION_POLLING = "private/demo_location_polling";
    public static final String TYPE_CONNECTION_UPDATE = "private/connection_update";
    public static final String TYPE_READ_TX_POWER_POLLING = "private/read_tx_power_polling";
    public static final String TYPE_READ_TX_POWER_FAIL = "private/read_tx_power_fail";
    public static final String TYPE_READ_REMOTE_RSSI = "private/read_remote_rssi";
    public static final String TYPE_GTS_LOG = "private/gts_log";

    public static final String TYPE_CONFIG_PARAMETER_WRITER = "private/config_parameter_writer";
    public static final String TYPE_CONNECT_EVENT_TRACKER = "private/connect_event_tracker";
    public static final String TYPE_RESET_UPDATE_ENABLED_SCAN_CONNECTOR = "private/reset_update_enabled_scan_connector";
    public static final String TYPE_RESET_CONNECT_AUTO_FOR_AUTO_CONNECT_TIME = "private/reset_connect_auto_for_auto_connect_time";

    public static final String TYPE_CONVOY_DATA_RECEIVE = "private/convoy_data_receive";

    public static String getType(final String base, final BluetoothDevice device) {
        if (device == null) {
            return base;
        } else {
            return base + "_" + device.getAddress().replace(":", "");
        }
    }

    private static final String ACTION_SCHEDULED_TASK = "com.dradania.casiolib.ble.common.action.SCHEDULED_TASK";
    /**
     * Dozeモードからの復帰時に使用されるタスク。
     */
    private static final String TYPE_WAKEUP_DOZE_MODE = "private/wakeup_doze_mode";

    /**
     * Wake lock limit of 10 seconds; the lock is dropped by then even if no task calls
     * releaseWakeLock.
     */
    private static final long WAKE_LOCK_TIMEOUT = 10000L;

    /**
     * Concurrent map, so lookups from onStartCommand and schedule or cancel calls from other
     * threads need no extra locking.
     */
    private final Map<String, ScheduledTask> mTaskMap = new ConcurrentHashMap<>();
    private Handler mTaskHandler;
    private ScheduledTaskReceiver mScheduledTaskReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        // The thread name includes the subclass name, so each concrete service gets a thread that
        // can be told apart from the others.
        final String threadName = getClass().getSimpleName() + "-" + ScheduledTaskService.class.getSimpleName();
        final HandlerThread taskThread = new HandlerThread(threadName);
        taskThread.start();
        mTaskHandler = new Handler(taskThread.getLooper());
        final PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        final PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, threadName);
        // getClass() gives the concrete subclass, so broadcasts restart that service and not this
        // abstract class.
        mScheduledTaskReceiver = new ScheduledTaskReceiver(getClass(), wakeLock, WAKE_LOCK_TIMEOUT);
        try {
            // Matches only this action with a MIME type under "private/"; every TYPE_ constant and
            // every getType result has that form.
            final IntentFilter filter = new IntentFilter(ACTION_SCHEDULED_TASK, "private/*");
            // Not exported, so only broadcasts from this app reach it; createPendingIntent also
            // pins the package.
            ContextCompat.registerReceiver(this, mScheduledTaskReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        } catch (final IntentFilter.MalformedMimeTypeException e) {
            Log.e(Log.Tag.OTHER, "catch:", e);
        }
    }

    @Override
    public void onDestroy() {
        // Quitting the looper drops any task runnables still queued on the task thread.
        mTaskHandler.getLooper().quit();
        unregisterReceiver(mScheduledTaskReceiver);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        // A restart of a sticky service delivers a null intent, and there is nothing to run.
        if (intent == null) {
            return START_STICKY;
        }
        final String type = intent.getType();
        if (type == null) {
            return START_STICKY;
        }
        final ScheduledTask task = mTaskMap.get(type);
        Log.d(Log.Tag.OTHER, "ScheduledTaskService#onStartCommand() type=" + type);
        // No task is registered for this type, for example because it was cancelled or the map was
        // emptied by a process restart. The alarm is cancelled and the wake lock taken by the
        // receiver is released here.
        if (task == null) {
            cancel(type);
            releaseWakeLock();
        } else {
            final long period = task.mPeriod;
            // Tasks made without a period store -1, so they count as one-shot.
            final boolean onlyOnce = period <= 0;
            if (onlyOnce) {
                mTaskMap.remove(type);
            } else {
                // Re-armed before running, with the period measured from now; for a 60000 ms
                // period the next alarm is 60 s after this delivery, whatever the task takes.
                schedule(task, period);
            }
            // Runs on the HandlerThread, not the main thread; in this branch the wake lock is left
            // held until releaseWakeLock or its timeout.
            mTaskHandler.post(task.mTask);
        }
        return START_STICKY;
    }

    public void releaseWakeLock() {
        mScheduledTaskReceiver.releaseWakeLock();
    }

    public final boolean hasTask(final String type) {
        return mTaskMap.containsKey(type);
    }

    /**
     * Returns -1 both for an unknown type and for a one-shot task; use hasTask to tell the two
     * apart.
     */
    public final long getScheduledTaskPeriod(final String type) {
        final ScheduledTask scheduledTask = mTaskMap.get(type);
        return scheduledTask == null ? -1 : scheduledTask.mPeriod;
    }

    /**
     * createPendingIntent builds an equal PendingIntent for the same type, so AlarmManager.cancel
     * finds the alarm that schedule set.
     */
    public final void cancel(final String type) {
        Log.d(Log.Tag.OTHER, "ScheduledTaskService#cancel() type=" + type);
        mTaskMap.remove(type);
        final AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        final PendingIntent pendingIntent = createPendingIntent(type);
        alarmManager.cancel(pendingIntent);
    }

    /**
     * The map entry is replaced, and setting an alarm with an equal PendingIntent replaces the
     * earlier one, so scheduling a type again supersedes it.
     */
    public final void schedule(final String type, final Runnable task, final long delay) {
        Log.d(Log.Tag.OTHER, "ScheduledTaskService#schedule() type=" + type + ", delay=" + delay);
        final ScheduledTask scheduledTask = new ScheduledTask(type, task);
        mTaskMap.put(type, scheduledTask);
        schedule(scheduledTask, delay);
    }

    /**
     * First runs after delay, then every period milliseconds, because onStartCommand re-arms it
     * each time.
     */
    public final void schedule(final String type, final Runnable task, final long delay, final long period) {
        Log.d(Log.Tag.OTHER, "ScheduledTaskService#schedule() type=" + type + ", delay=" + delay + ", period=" + period);
        final ScheduledTask scheduledTask = new ScheduledTask(type, task, period);
        mTaskMap.put(type, scheduledTask);
        schedule(scheduledTask, delay);
    }

    @SuppressLint({"NewApi", "ObsoleteSdkInt"})
    private void schedule(final ScheduledTask scheduledTask, final long delay) {
        final AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // RTC_WAKEUP reads the trigger as wall-clock time, so the delay is added to the device's
        // current time in milliseconds.
        final long triggerAtMillis = TimeCorrectInfo.getDeviceCurrentTimeMillis() + delay;
        final PendingIntent pendingIntent = createPendingIntent(scheduledTask.mType);
        if (Build.VERSION.SDK_INT >= 33) { // TIRAMISU
            // From API 33 the exact alarm is set only when canScheduleExactAlarms allows it;
            // otherwise the call is only logged.
            if (alarmManager.canScheduleExactAlarms()) {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent);
            } else {
                Log.d(Log.Tag.OTHER, "permission denide.");
            }
        } else {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent);
        }
    }

    @SuppressLint("NewApi")
    public final void wakeupDozeMode(final Runnable task) {
        if (Build.VERSION.SDK_INT < 23) {
            task.run();
            return;
        }
        final PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        if (powerManager.isInteractive()) {
            Log.d(Log.Tag.OTHER, "ScheduledTaskService#wakeupDozeMode() screen is on.");
            task.run();
        } else {
            Log.d(Log.Tag.OTHER, "ScheduledTaskService#wakeupDozeMode()");
            final ScheduledTask scheduledTask = new ScheduledTask(TYPE_WAKEUP_DOZE_MODE, task);
            mTaskMap.put(TYPE_WAKEUP_DOZE_MODE, scheduledTask);
            final AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
            final long triggerAtMillis = TimeCorrectInfo.getDeviceCurrentTimeMillis() + 10;
            final PendingIntent pendingIntent = createPendingIntent(TYPE_WAKEUP_DOZE_MODE);
            // Both alarm kinds are allowed to fire while the device idles in Doze; they share one
            // PendingIntent.
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent);
            alarmManager.setAlarmClock(new AlarmManager.AlarmClockInfo(triggerAtMillis, null), pendingIntent);
        }
    }

    /**
     * Intent equality includes the MIME type, so each type gets its own PendingIntent even though
     * the request code is always -1. FLAG_UPDATE_CURRENT reuses an existing one.
     */
    private PendingIntent createPendingIntent(final String type) {
        final Intent intent = new Intent(ACTION_SCHEDULED_TASK);
        intent.setType(type);
        intent.setPackage(getPackageName());
        if (Build.VERSION.SDK_INT >= 31) { // Build.VERSION_CODES.S
            // API 31 and above need an explicit mutability flag when creating a PendingIntent.
            return PendingIntent.getBroadcast(this, -1, intent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            return PendingIntent.getBroadcast(this, -1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
    }

    /**
     * Immutable record of a task: its key, the Runnable and the repeat period in milliseconds.
     */
    private static final class ScheduledTask {

        public final String mType;
        public final Runnable mTask;
        public final long mPeriod;

        public ScheduledTask(final String type, final Runnable task) {
            this(type, task, -1L);
        }

        public ScheduledTask(final String type, final Runnable task, final long period) {
            super();
            mType = type;
            mTask = task;
            mPeriod = period;
        }

    }

}
