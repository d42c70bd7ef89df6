/*
 * Schedules and runs the periodic air data server access. The static starters send an action
 * intent to this service. The check path compares the stored per-device access slot, the last
 * access time and the failure count from prefs with the device clock, then either accesses now or
 * sets a one-shot wake-up alarm that later delivers the access action. The access path runs
 * FileUploader for every air data type. Its callback records the access time, assigns a random
 * monthly slot if none exists, and reschedules for the next slot on success or a day later on
 * failure. Both paths finish with stopSelf for their own start id.
 */
package com.dradania.casiolib.airdata;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.dradania.casiolib.R;
import com.dradania.casiolib.application.CasioLib;
import com.dradania.casiolib.gts.TimeCorrectInfo;
import com.dradania.casiolib.util.CasioLibPrefs;
import com.dradania.casiolib.util.CasioLibUtil;
import com.dradania.casiolib.util.Log;

import java.util.Calendar;
import java.util.EnumSet;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class ServerCheckService extends Service {
    private static final String ACTION_CHECK_ACCESS_TIME = "com.dradania.casiolib.airdata.intent.action.ACTION_CHECK_ACCESS_TIME";
    private static final String ACTION_ACCESS = "com.dradania.casiolib.airdata.intent.action.ACTION_ACCESS";

    /**
     * エアデータサーバーのアクセス時刻をチェック
     */
    public static void checkAccessTime(Context context) {
        Intent intent = new Intent(context, ServerCheckService.class);
        intent.setAction(ACTION_CHECK_ACCESS_TIME);
        CasioLibUtil.startService(context, intent);
    }

    public static void startCheckAccess(Context context) {
        Intent intent = new Intent(context, ServerCheckService.class);
        intent.setAction(ACTION_ACCESS);
        CasioLibUtil.startService(context, intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (CasioLibUtil.isNeedStartForegroundService()) {
            Log.d(Log.Tag.OTHER, "startForeground: " + getClass().getName());
            CasioLibUtil.startForeground(this, true);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        if (intent == null) {
            return START_NOT_STICKY;
        }
        String action = intent.getAction();

        Log.d(Log.Tag.OTHER, "ServerCheckService action=" + action);

        if (ACTION_CHECK_ACCESS_TIME.equals(action)) {
            checkAccessTime(startId);
        } else if (ACTION_ACCESS.equals(action)) {
            accessServer(startId);
        }

        // If the process dies before stopSelf with this start id, the system redelivers the intent
        // so the check or access runs again.
        return START_REDELIVER_INTENT;
    }

    private void checkAccessTime(final int startId) {

        int schedule = CasioLibPrefs.getAirDataServerAccessTime(this);
        long lastAccessTime = CasioLibPrefs.getAirDataServerLastAccessTime(this);
        long now = TimeCorrectInfo.getDeviceCurrentTimeMillis();

        Log.d(Log.Tag.OTHER, "ServerCheckService checkAccessTime() schedule access =" + schedule);
        Log.d(Log.Tag.OTHER, "ServerCheckService checkAccessTime() last access time=" + AirDataConfig.toTimeString(lastAccessTime));
        Log.d(Log.Tag.OTHER, "ServerCheckService checkAccessTime() current time    =" + AirDataConfig.toTimeString(now));

        // There are three cases. With no slot and no prior access, the server is accessed at once.
        // With no slot but a prior access, the service waits until one day after that access. With
        // a slot set, the next slot or the failure retry time is computed.
        if (schedule <= 0 && lastAccessTime <= 0) {
            // 初回アクセス：直ぐにダウンロード
            accessServer(startId);

        } else if (schedule <= 0) {
            // 予約されているアクセス時間が異常値

            // 最終アクセスの１日後のタイミングが現在の時刻より新しいか同じ場合、１日後にアクセスするスケジュールを設定
            long tomorrow = lastAccessTime + TimeUnit.DAYS.toMillis(1);

            // Example: last access 12:00 and now 18:00 the same day, so an alarm is set for 12:00
            // the next day. If now is two days later, or earlier than the last access, the server
            // is accessed immediately.
            if (tomorrow >= now && now >= lastAccessTime) {
                setAccessSchedule(tomorrow);
                stopSelf(startId);

            } else {
                // 想定との差が大きいので、サーバーにアクセスを開始する。
                accessServer(startId);
            }

        } else {
            // 基本はアクセス時刻にアクセスできているはず。

            int failedCount = CasioLibPrefs.getAirDataServerAccessFailedCount(this);

            if (now < lastAccessTime) {
                // 前回アクセス時刻より現在の時刻が前
                if (failedCount > 0) {
                    // 失敗回数を０にクリア
                    CasioLibPrefs.setAirDataServerAccessFailedCount(this, 0);
                    // 失敗回数をクリアするので、failedCount を０に変更しておく。
                    failedCount = 0;
                }
                // 現在の時刻を最終アクセス時刻に置き換えて以降の処理に使う。
                lastAccessTime = now;
            }

            long calSchedule;
            // Example: slot day 5 03:00 UTC, last access Mar 5 03:01, now Apr 6. The slot from the
            // last access is Mar 5 03:00, which is before it, so the time moves to Apr 5 03:00.
            // That is before now, so the access starts immediately.
            if (failedCount <= 0) {
                // 失敗回数が０の場合、最終アクセス時刻以降の設定済みアクセス時刻をスケジュールにする
                calSchedule = getAccessTimeCalendar(lastAccessTime).getTimeInMillis();
            } else {
                // アクセスに失敗続きの場合は1日毎アクセス時刻をずらす
                calSchedule = lastAccessTime + TimeUnit.DAYS.toMillis(1);
            }

            if (calSchedule < now) {
                // 基準時刻以降にアクセス可能になっている場合、アクセスを開始する。
                accessServer(startId);

            } else {
                setAccessSchedule(calSchedule);
                stopSelf(startId);
            }
        }
    }

    /**
     * エアデータサーバーへのアクセス開始
     */
    private void accessServer(final int startId) {
        // The listener handles all follow-up, and the service stays running until its callback
        // calls stopSelf.
        FileUploader.uploadAsync(this, EnumSet.allOf(AirData.Type.class), new FileUploader.IOnFileUploadedListener() {
            @Override
            public void onFileUploaded(FileUploader.Result result, boolean isNextDayRetryFailed) {
                CasioLibPrefs.setAirDataServerLastAccessTime(ServerCheckService.this, TimeCorrectInfo.
                        getDeviceCurrentTimeMillis());

                // 最終アクセス時刻の保存が終わってからアクセス時刻を設定する。
                // アクセス時刻がセットされていない場合、ランダムな時刻を設定
                boolean needSetAccessTime = CasioLibPrefs.getAirDataServerAccessTime(ServerCheckService.this) <= 0;

                if (result == FileUploader.Result.SUCCESS_NO_UPDATE || result == FileUploader.Result.SUCCESS_UPDATE) {
                    if (needSetAccessTime) {
                        setServerAccessTime();
                    }
                    if (result == FileUploader.Result.SUCCESS_UPDATE && isNextDayRetryFailed) {
                        sendDstDataUpdatedNotification();
                    }

                    // 成功後は次回のアクセススケジュールをセットし直す。
                    restoreNextAccessSchedule();

                } else {
                    sedNextAccessScheduleOnFailed(needSetAccessTime);
                }

                stopSelf(startId);
            }
        });
    }

    /**
     * Both callers get here only with a positive slot stored: either one existed, or
     * setServerAccessTime just wrote one.
     */
    private void restoreNextAccessSchedule() {
        // 失敗カウントはクリアする
        CasioLibPrefs.setAirDataServerAccessFailedCount(this, 0);
        // 次回のアクセス時刻を設定しておく。
        Calendar calendarSchedule = getAccessTimeCalendar();
        long calSchedule = calendarSchedule.getTimeInMillis();
        setAccessSchedule(calSchedule);
    }

    /**
     * Example: with a slot set, the third consecutive failure reaches count 3 and returns to the
     * monthly slot, which also clears the count. Without a slot, the count keeps growing and a
     * retry is set every day.
     */
    private void sedNextAccessScheduleOnFailed(boolean needSetAccessTime) {
        // アクセス失敗時は失敗回数を加算
        int count = CasioLibPrefs.getAirDataServerAccessFailedCount(this);
        count++;

        // アクセス時刻が設定済みでアクセス失敗が3回以上の場合は通常のスケジュールに戻す。
        // アクセス失敗回数をクリアするのは結果 SUCCESS_UPDATE,SUCCESS_NO_UPDATE のみ
        if (!needSetAccessTime && count >= 3) {
            restoreNextAccessSchedule();
        } else {
            Log.d(Log.Tag.OTHER, "ServerCheckService retory next day.");
            CasioLibPrefs.setAirDataServerAccessFailedCount(this, count);

            // アクセスに失敗した場合は現在時刻の翌日に再アクセス予約
            setAccessSchedule(TimeCorrectInfo.getDeviceCurrentTimeMillis() + TimeUnit.DAYS.toMillis(1));
        }
    }

    /**
     * 指定の時刻でアクセス開始スケジュールを予約
     */
    private void setAccessSchedule(long calTime) {
        // The PendingIntent matches the one from earlier calls, so cancel removes any previous
        // alarm and only one access alarm is pending. The chosen time is also saved to prefs.
        PendingIntent pendingIntent = getAccessPendingIntent();
        AlarmManager alarmManager = (AlarmManager)getSystemService(ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
        alarmManager.set(AlarmManager.RTC_WAKEUP, calTime, pendingIntent);

        Log.d(Log.Tag.OTHER, "ServerCheckService setAccessSchedule() time=" + AirDataConfig.toTimeString(calTime));
        Log.d(Log.Tag.OTHER, "[SCHD] " + AirDataConfig.toTimeString(calTime, AirDataConfig.TIMEZONE_UTC));
        CasioLibPrefs.setAirDataServerNextAccessTime(this, calTime);
    }

    /**
     * アクセススケジュール予約に登録するインテントを取得
     */
    private PendingIntent getAccessPendingIntent() {
        // The same action, component and request code 0 make every call produce a matching
        // PendingIntent, which lets cancel find the earlier alarm.
        Intent intent = new Intent(this, ServerCheckService.class);
        intent.setAction(ACTION_ACCESS);
        // From Android 12, a PendingIntent must declare FLAG_MUTABLE or FLAG_IMMUTABLE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return PendingIntent.getService(this, 0, intent,
                PendingIntent.FLAG_ONE_SHOT
                    | PendingIntent.FLAG_MUTABLE);
        } else {
            return PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        }
    }

    /**
     * エアデータサーバーへのアクセス時刻を設定(端末毎にランダム)
     */
    private void setServerAccessTime() {
        Random random = new Random();

        // 日(1～28)・時・分・秒をランダムで選択
        int day = random.nextInt(28) + 1;
        int hour = random.nextInt(24);
        int min = random.nextInt(60);
        int sec = random.nextInt(60); // 秒までランダム

        // The slot is stored as seconds from the start of a month. Example: day 5 at 03:20:15
        // gives ((5*24+3)*60+20)*60+15 = 444015. Values range from 86400 (day 1, 00:00:00) to
        // 2505599 (day 28, 23:59:59).
        int access = (day * 24 + hour) * 60 + min;
        access = access * 60 + sec;

        CasioLibPrefs.setAirDataServerAccessTime(this, access);
    }

    private Calendar getAccessTimeCalendar() {
        return getAccessTimeCalendar(TimeCorrectInfo.getDeviceCurrentTimeMillis());
    }

    private Calendar getAccessTimeCalendar(long currentTime) {
        int access = CasioLibPrefs.getAirDataServerAccessTime(this);

        // These steps decode the stored slot. Example: 444015 gives sec 15, min 7400%60=20, hour
        // 123%24=3 and day 444015/86400=5.
        int sec = access % 60;
        int min = (access / 60) % 60;
        int hour = (access / (60 * 60)) % 24;
        int day = (access / (60 * 60 * 24));
        // An unset or zero slot decodes to day 1 at 00:00:00. Capping the day at 28 means moving
        // to the next month can never land on a missing date.
        day = day < 1 ? 1 : day; // 月によって日を跨がないように小さめの日時を設定(上限と下限を設ける)
        day = 28 < day ? 28 : day;

        Calendar calendar = TimeCorrectInfo.getCommonCalendar(AirDataConfig.TIMEZONE_UTC, currentTime);
        // The slot is applied in the UTC month containing currentTime. Milliseconds carried over
        // from currentTime are not reset.
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), day, hour, min, sec);

        // 現在より前の時刻の場合は、来月の同じタイミングに設定する。
        if (calendar.getTimeInMillis() < currentTime) {
            // A slot exactly equal to currentTime stays in the current month. A December slot
            // rolls over to January of the next year.
            int month = calendar.get(Calendar.MONTH);
            if (month == Calendar.DECEMBER) {
                // 12月の場合は来年の1月に設定
                calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) + 1);
                calendar.set(Calendar.MONTH, Calendar.JANUARY);
            } else {
                calendar.set(Calendar.MONTH, month + 1);
            }
        }

        return calendar;
    }

    /**
     * エアデータ更新通知
     */
    private void sendDstDataUpdatedNotification() {
        boolean hasPairingPairedWatch = hasPairingPairedWatch();
        Log.d(Log.Tag.OTHER, "sendDstDataUpdatedNotification() hasPairingPairedWatch=" + hasPairingPairedWatch);
        // The update message is posted only when the database lists at least one paired watch.
        if (hasPairingPairedWatch) {
            CasioLibUtil.notifyMessage(ServerCheckService.this,
                    getString(R.string.lib_the_time_zone_data_was),
                    2);
        }
    }

    private static boolean hasPairingPairedWatch() {
        // 登録された腕時計(Paired Watch)の有無を判断する。
        return !CasioLib.getInstance().getDBHelper().getPairedWatchInfoList().isEmpty();
    }
}
