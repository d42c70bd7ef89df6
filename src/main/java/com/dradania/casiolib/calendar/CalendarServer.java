/*
 * Watches the device calendar and keeps one timer that fires shortly before the next calendar
 * reminder, then sends that event's title to the connected watch as an alert.
 * onFinishedConfiguration registers the observer, marks configuration done and applies the
 * notification setting. The observer and the setting handler lead to setScheduleAlarm, which finds
 * the nearest reminder and keeps, replaces or cancels the timer. mSetAlarmTimerInfo records the
 * scheduled reminder and, with mFinishedConfiguration, is guarded by mCalenderLockObject. When the
 * timer fires, AlarmTimerTask writes the alert, clears the record and calls setScheduleAlarm
 * again, so reminders are chained one timer at a time until close.
 */
package com.dradania.casiolib.calendar;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.CalendarContract;
import android.text.TextUtils;

import com.dradania.casiolib.ble.client.ConnectWatchClient;
import com.dradania.casiolib.ble.client.GattClientService;
import com.dradania.casiolib.ble.client.RemoteCasioAlertNotificationService;
import com.dradania.casiolib.ble.common.ICasioLibServer;
import com.dradania.casiolib.ble.common.ScheduledTaskService;
import com.dradania.casiolib.gts.TimeCorrectInfo;
import com.dradania.casiolib.util.CasioLibPrefs;
import com.dradania.casiolib.util.CasioLibUtil;
import com.dradania.casiolib.util.Log;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

/**
 * カレンダーと連携する為のサーバークラス
 */

public class CalendarServer implements ICasioLibServer {
    /**
     * Fallback alert text, used when the event title is empty or its converted form contains a
     * substitute character.
     */
    private static final String NOTIFY_STRING_IN_UNKNOWN_SCHEDULE_TITLE = "Calendar";

    /** 一度に取得する予定の上限数 */
    private static final int CHECK_EVENT_SIZE = 100;

    /**
     * Columns are read back by name through getColumnIndex, so this order is not relied on.
     */
    private static final String[] INSTANCE_PROJECTION = new String[] {
            CalendarContract.Instances.EVENT_ID, CalendarContract.Instances.BEGIN, CalendarContract.Instances.TITLE
    };

    private static final String[] REMINDERS_PROJECTION = new String[] {
        CalendarContract.Reminders.MINUTES
    };

    /** 通知よりもこの時間だけ前に次の通知のタイマーを立てる */
    private static final long TIME_TO_SET_EARLY_A_TIMER = TimeUnit.SECONDS.toMillis(5);

    /** 全データの受信が完了しているかどうか */
    private boolean mFinishedConfiguration = false;
    /** Calenderデータのロック用Object */
    private final Object mCalenderLockObject = new Object();

    /** Timer登録種別: Alarm*/
    private final AlarmEventInfo mSetAlarmTimerInfo = new AlarmEventInfo();

    private final GattClientService mGattClientService;

    private final ConnectWatchClient mConnectWatchClient;

    private final ContentObserver mContentObserver;

    /**
     * @param service コンテキスト
     * @param client 接続しているConnectWatchClientクラス
     *
     */
    public CalendarServer(GattClientService service, ConnectWatchClient client, Handler handler) {
        // The observer below is only built here; it is registered in onFinishedConfiguration and
        // unregistered in close.
        mGattClientService = service;
        mConnectWatchClient = client;
        mContentObserver = new ContentObserver(new Handler(handler.getLooper())) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                super.onChange(selfChange, uri);

                // Only URIs under this authority trigger a recompute; other URIs are ignored.
                if(uri.toString().startsWith("content://com.android.calendar")) { 
                    Calendar calendar = TimeCorrectInfo.getDeviceCalendar();
                    Log.d(Log.Tag.OTHER, "onChange " + calendar.get(Calendar.DAY_OF_MONTH) + "日" + calendar.get(Calendar.HOUR_OF_DAY) + "時" + calendar.get(Calendar.MINUTE) + "分" + calendar.get(Calendar.SECOND) + "秒" + calendar.get(Calendar.MILLISECOND));
                    onCalenderChanged();
                }
            }
        };
    }

    @Override
    public void close() {
        // 予定したアラームのキャンセル
        cancelScheduleAlarm();

        // オブザーバーの解除
        mGattClientService.getContentResolver().unregisterContentObserver(mContentObserver);
    }

    @Override
    public void onFinishedConfiguration(ConnectWatchClient.ConnectType type, int wfsBlefKindsOfConnection) {
        // オブザーバーのセット
        mGattClientService.getContentResolver().registerContentObserver(CalendarContract.Reminders.CONTENT_URI, false, mContentObserver);

        synchronized (mCalenderLockObject) {
            mFinishedConfiguration = true;
        }

        // Sets the first timer or cancels any existing one, depending on the stored calendar
        // notification setting.
        onCalendarNotificationChanged();
    }

    private void cancelScheduleAlarm() {
        // 予定したアラームがあれば、解除する
        synchronized (mCalenderLockObject) {
            // Cancels by the per-device "private/calendar" type, the same key setScheduleAlarm
            // schedules under, so at most one calendar timer per device is active.
            mGattClientService.cancel(ScheduledTaskService.getType("private/calendar", mConnectWatchClient.getDevice()));
            if(mSetAlarmTimerInfo.isEmpty()) {
                Log.d(Log.Tag.USER, "cancelScheduleAlarm cancel Timer [ nil ]");
            } else {
                // Rebuilds the fire time for the log the same way setScheduleAlarm computes it:
                // begin minus reminder offset minus the 5-second lead.
                Calendar calendar = TimeCorrectInfo.getDeviceCalendar((mSetAlarmTimerInfo.getBeginMillis()- mSetAlarmTimerInfo.getReminderMillis() - TIME_TO_SET_EARLY_A_TIMER));
                Log.d(Log.Tag.USER, "cancelScheduleAlarm cancel Timer [" + calendar.get(Calendar.DAY_OF_MONTH) + "日" + calendar.get(Calendar.HOUR_OF_DAY) + "時" + calendar.get(Calendar.MINUTE) + "分" + calendar.get(Calendar.SECOND) + "秒" + calendar.get(Calendar.MILLISECOND) + "]");
            }
            // Clearing the record makes the next setScheduleAlarm treat any found reminder as new
            // rather than already scheduled.
            mSetAlarmTimerInfo.clear();
        }
    }

    private void setScheduleAlarm() {
        TimeCorrectInfo.getInstance();
        long currentTimeMillis = TimeCorrectInfo.getDeviceCurrentTimeMillis();
        // Searching from now plus the 5-second lead skips reminders too close to be given a timer
        // that fires early.
        AlarmEventInfo eventInfo = getNearestAlarmEventInfo(currentTimeMillis + TIME_TO_SET_EARLY_A_TIMER);
        if(null != eventInfo) {
            synchronized (mCalenderLockObject) {
                // equals compares id, begin and reminder offset but not title, so a title edit
                // alone does not reschedule the timer.
                if(eventInfo.equals(mSetAlarmTimerInfo)) {
                    // すでに登録済みなので何もしない
                } else {
                    // Nested lock on mCalenderLockObject is reentrant, so calling
                    // cancelScheduleAlarm here does not deadlock.
                    cancelScheduleAlarm();
                    mSetAlarmTimerInfo.set(eventInfo);
                    // タイマー発火までの待ち時間
                    long mustWaitTime = mSetAlarmTimerInfo.getBeginMillis() - mSetAlarmTimerInfo.getReminderMillis() - currentTimeMillis - TIME_TO_SET_EARLY_A_TIMER;
                    // Example: event at 10:00:00 with a 15-minute reminder, now 09:00:00, gives
                    // mustWaitTime = 44 min 55 s, so the task runs at 09:44:55, 5 seconds before
                    // the reminder.
                    mGattClientService.schedule(ScheduledTaskService.getType("private/calendar", mConnectWatchClient.getDevice()), new AlarmTimerTask(mSetAlarmTimerInfo.getTitle()), mustWaitTime);
                    Calendar calendar = TimeCorrectInfo.getDeviceCalendar((mustWaitTime + currentTimeMillis));
                    Log.d(Log.Tag.USER, "setScheduleAlarm set Timer [" + calendar.get(Calendar.DAY_OF_MONTH) + "日" + calendar.get(Calendar.HOUR_OF_DAY) + "時" + calendar.get(Calendar.MINUTE) + "分" + calendar.get(Calendar.SECOND) + "秒" + calendar.get(Calendar.MILLISECOND) + "]");
                }
            }
        } else {
            // すべてのカレンダーのアラームを解除
            cancelScheduleAlarm();
        }
    }

    /**
     * Scans at most CHECK_EVENT_SIZE upcoming instances in begin order and returns the one whose
     * reminder time (begin minus reminder minutes) is earliest but strictly after startTime;
     * returns null when no reminder qualifies.
     */
    private AlarmEventInfo getNearestAlarmEventInfo(long startTime) {
        AlarmEventInfo eventInfo = new AlarmEventInfo();

        ContentResolver contentResolver = mGattClientService.getContentResolver();
        Uri.Builder builder = CalendarContract.Instances.CONTENT_URI.buildUpon();
        // The Instances URI requires a begin/end range; the end is open-ended via Long.MAX_VALUE.
        ContentUris.appendId(builder, startTime);
        ContentUris.appendId(builder, Long.MAX_VALUE);
        // Instancesテーブルから"begin>=開始時刻"の予定（イベント）を"begin昇順"で最大CHECK_EVENT_SIZE件取得
        String selection = (CalendarContract.Instances.BEGIN + ">=" + startTime);
        // The row limit is passed by appending "limit" to the sort order string.
        String sortOrder = CalendarContract.Instances.BEGIN + " asc limit " + String.valueOf(CHECK_EVENT_SIZE);
        Cursor cursor = contentResolver.query(builder.build(), INSTANCE_PROJECTION, selection, null, sortOrder);
        final int idIndex = cursor.getColumnIndex(CalendarContract.Instances.EVENT_ID);
        final int startIndex = cursor.getColumnIndex(CalendarContract.Instances.BEGIN);
        final int descriptionIndex = cursor.getColumnIndex(CalendarContract.Instances.TITLE);
        // Despite the name, this holds the earliest alarm time found so far; Long.MAX_VALUE also
        // marks "nothing found".
        long deltaMillis = Long.MAX_VALUE;

        while (cursor.moveToNext()) {
            // EVENT_ID is shared by all instances of a recurring event, so instances are told
            // apart by begin as well.
            long eventId = cursor.getLong(idIndex);
            long startTimeMillis = cursor.getLong(startIndex);
            String title = cursor.getString(descriptionIndex);

            // リマインダーを取得
            Cursor remindersCursor = CalendarContract.Reminders.query(contentResolver, eventId, REMINDERS_PROJECTION);
            final int minutesIndex = remindersCursor.getColumnIndex(CalendarContract.Reminders.MINUTES);
            while(remindersCursor.moveToNext()) {
                // リマインダーの通知を発動するタイミングを取得(通知の何分前か)
                long minutes = TimeUnit.MINUTES.toMillis(remindersCursor.getLong(minutesIndex));
                // 現在時刻から最短のタイミングを捜す
                long alarmTimeMillis = startTimeMillis - minutes;
                // Example: startTime 09:00, event A at 10:00 with 10-minute reminder gives 09:50;
                // event B at 10:30 with 60-minute reminder gives 09:30, which replaces A.
                if(deltaMillis > alarmTimeMillis && alarmTimeMillis > startTime) {
                    // 時刻をセット
                    eventInfo.setId(eventId);
                    eventInfo.setBeginMillis(startTimeMillis);
                    eventInfo.setReminderMillis(minutes);
                    eventInfo.setTitle(title);
                    deltaMillis = alarmTimeMillis;
                }
            }
            remindersCursor.close();
        }

        cursor.close();

        // Still Long.MAX_VALUE means no reminder time beyond startTime was found.
        if(deltaMillis == Long.MAX_VALUE) {
            return null;
        } else {
            return eventInfo;
        }
    }

    private void onCalenderChanged() {
        Log.d(Log.Tag.OTHER, "onCalenderChanged");
        // カレンダーの通知設定がオフの時は書き込みを行わない
        if (!CasioLibPrefs.isEnabledCalendarNotification(mGattClientService)) {
            Log.d(Log.Tag.USER, "no notify schedule's alarm. calendar notification setting is false.");
            return;
        }

        setScheduleAlarm();
    }

    /**
     * カレンダーの通知設定が変更された時に利用される
     */
    public void onCalendarNotificationChanged() {
        Log.d(Log.Tag.USER, "onCalendarNotificationChanged");
        // Enabled reschedules from the current calendar; disabled cancels the timer and clears the
        // record.
        if(CasioLibPrefs.isEnabledCalendarNotification(mGattClientService)) {
            setScheduleAlarm();
        } else {
            cancelScheduleAlarm();
        }
    }

    /**
     * Timer設定種別ごとの設定情報保持クラス。
     */
    private final class AlarmEventInfo {
        /**
         * Used in hashCode to fold the high 32 bits of each long into the low 32 before narrowing
         * to int.
         */
        private static final int INTEGER_BIT_SIZE = 32;
        private static final int HASHCODE_DEFAULT_VALUE = 17;
        private static final int HASHCODE_TIMES_NUMBER = 31;
        /** アラーム対象のID。 */
        private long mId = 0L;
        /** 予定の開始時刻 */
        private long mBeginMillis = 0L;
        /** リマインダー時刻 */
        private long mReminderMillis = 0L;
        /** カレンダータイトル */
        private String mTitle = null;

        /**
         * 受け取ったデータをセットする
         *
         * @param info セットする値を保持する自クラス
         */
        private void set(AlarmEventInfo info) {
            mId = info.mId;
            mBeginMillis = info.mBeginMillis;
            mReminderMillis = info.mReminderMillis;
            mTitle = info.mTitle;
        }

        /**
         * 値をすべてクリアする
         */
        private void clear() {
            mId = 0L;
            mBeginMillis = 0L;
            mReminderMillis = 0L;
            mTitle = null;
        }

        /**
         * すべての値が初期値となっているかどうか
         *
         * @return 初期値の場合はTrue
         */
        private boolean isEmpty() {
            // Title is not checked, so a record with only a title set still counts as empty.
            return mId == 0L &&
                    mBeginMillis == 0L &&
                    mReminderMillis == 0L;
        }

        private void setId(long id) {
            mId = id;
        }

        private long getBeginMillis() {
            return mBeginMillis;
        }

        private void setBeginMillis(long begin) {
            mBeginMillis = begin;
        }

        private long getReminderMillis() {
            return mReminderMillis;
        }

        private void setReminderMillis(long reminder) {
            mReminderMillis = reminder;
        }

        private String getTitle() {
            return mTitle;
        }

        private void setTitle(String title) {
            mTitle = title;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }

            if (!(o instanceof AlarmEventInfo)) {
                return false;
            }

            AlarmEventInfo eventInfo = (AlarmEventInfo) o;
            // Title is excluded, keeping equality consistent with hashCode, which also ignores it.
            return mId == eventInfo.mId && mBeginMillis == eventInfo.mBeginMillis && mReminderMillis == eventInfo.mReminderMillis;
        }

        @Override
        public int hashCode() {
            int hashcode = HASHCODE_DEFAULT_VALUE;
            hashcode = HASHCODE_TIMES_NUMBER * hashcode + (int) (mId ^ (mId >>> INTEGER_BIT_SIZE));
            hashcode = HASHCODE_TIMES_NUMBER * hashcode + (int) (mBeginMillis ^ (mBeginMillis >>> INTEGER_BIT_SIZE));
            hashcode = HASHCODE_TIMES_NUMBER * hashcode + (int) (mReminderMillis ^ (mReminderMillis >>> INTEGER_BIT_SIZE));
            return hashcode;
        }
    }

    private class AlarmTimerTask implements Runnable {
        /**
         * Created with the looper of the thread that builds the task, so the posted body runs on
         * that thread, not on the scheduler's thread.
         */
        private final Handler mHandler = new Handler();
        private final String mTitle;

        public AlarmTimerTask(String title) {
            mTitle = title;
        }

        @Override
        public void run() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Calendar calendar = TimeCorrectInfo.getDeviceCalendar();
                    Log.d(Log.Tag.USER, "AlarmTimerTask " + calendar.get(Calendar.DAY_OF_MONTH) + "日" + calendar.get(Calendar.HOUR_OF_DAY) + "時" + calendar.get(Calendar.MINUTE) + "分" + calendar.get(Calendar.SECOND) + "秒" + calendar.get(Calendar.MILLISECOND));
                    synchronized (mCalenderLockObject) {
                        // Before configuration finishes nothing is written, but the record is
                        // still cleared and the next timer is still set.
                        if(mFinishedConfiguration) {
                            String title = NOTIFY_STRING_IN_UNKNOWN_SCHEDULE_TITLE;
                            // A null or empty title keeps the fallback text.
                            if(!TextUtils.isEmpty(mTitle)) {
                                final CasioLibUtil.DeviceType deviceType = mConnectWatchClient.getDeviceType();
                                final String messageTitle = CasioLibUtil.convertToDisplayString(mTitle, deviceType);
                                // 代替文字が含まれる場合は既定のタイトルで通知する
                                if(0 > CasioLibUtil.getIndexOfSubstituteChar(messageTitle, 18)) {
                                    title = messageTitle;
                                }
                            }
                            // スマホから時計に書き込み
                            RemoteCasioAlertNotificationService alertServive = mConnectWatchClient.getCasioAlertNotificationService();
                            // With no alert service no alert is written, yet the chain below
                            // continues.
                            if (null != alertServive) {
                                alertServive.writeNewAlert((byte) 7, (byte) 0x01, title);
                            }
                        }
                        // Cleared before rescheduling so the just-fired reminder's record does not
                        // block setting the next timer.
                        mSetAlarmTimerInfo.clear();
                    }

                    // Called outside the lock; setScheduleAlarm takes the lock itself and picks
                    // the next reminder after now plus the lead.
                    setScheduleAlarm();
                }
            });
        }
    }
}
