/*
 * Schedules a daily server fetch of the assist data at a randomly chosen UTC time of day, and runs
 * it through CEPFileUploader. A check action decides whether a day has passed since the last
 * access; if so it fetches now, and otherwise it just arms the alarm. The alarm fires an access
 * action back into this service. After each fetch, whatever its result, the device time is stored
 * as the last access and the next alarm is armed. Each start is ended with stopSelf for its own
 * start id.
 */
package com.dradania.casiolib.airdata.cep;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.dradania.casiolib.airdata.AirDataConfig;
import com.dradania.casiolib.gts.TimeCorrectInfo;
import com.dradania.casiolib.util.CasioLibPrefs;
import com.dradania.casiolib.util.CasioLibUtil;
import com.dradania.casiolib.util.Log;

import java.util.Calendar;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class CEPServerCheckService extends Service
{
    /**
     * Sent by the alarm set in setNextAccessSchedule.
     */
    private static final String ACTION_ACCESS_CEP = "com.dradania.casiolib.airdata.intent.action.ACTION_ACCESS_CEP";
    /**
     * Sent by the static checkAccessTime entry point.
     */
    private static final String ACTION_CHECK_ACCESS_TIME_CEP = "com.dradania.casiolib.airdata.intent.action.ACTION_CHECK_ACCESS_TIME_CEP";
    
    /**
     * Starts this service with the check action through the library's start helper.
     */
    public static void checkAccessTime(Context aContext)
    {
        Log.d(Log.Tag.OTHER, "CEPServerCheckService checkAccessTime()");
        Intent intent = new Intent(aContext, CEPServerCheckService.class);
        intent.setAction(ACTION_CHECK_ACCESS_TIME_CEP);
        CasioLibUtil.startService(aContext, intent);
    }
    
    @Override
    public void onCreate()
    {
        super.onCreate();
        // Enters the foreground when the library's helper says this platform requires it for
        // started services.
        if (CasioLibUtil.isNeedStartForegroundService())
        {
            Log.d(Log.Tag.OTHER, "startForeground: " + getClass().getName());
            CasioLibUtil.startForeground(this, true);
        }
    }

    @Override
    public IBinder onBind(Intent aIntent)
    {
        return null;
    }

    @Override
    public int onStartCommand(Intent aIntent, int aFlags, int aStartId)
    {
        // A null intent means the system restarted the service without one; there is nothing to
        // do, so no restart is requested.
        if (aIntent == null)
        {
            return START_NOT_STICKY;
        }

        String action = aIntent.getAction();
        Log.d(Log.Tag.OTHER, "CEPServerCheckService action=" + action);
        if (ACTION_CHECK_ACCESS_TIME_CEP.equals(action))
        {
            checkAccessTime(aStartId);
        }
        else if (ACTION_ACCESS_CEP.equals(action))
        {
            accessServer(aStartId);
        }
        // If the process dies before stopSelf(aStartId), the intent is delivered again, and the
        // check or access is repeated.
        return START_REDELIVER_INTENT;
    }
    
    /**
     * For example, with the last access at 10:00 yesterday and now 11:00 today, more than a day
     * has passed, so the server is contacted now. If now were 09:00 today, only the alarm would be
     * set. The stored access time is only logged here.
     */
    private void checkAccessTime(final int aStartId)
    {
        int accessTime = CasioLibPrefs.getCEPDataServerAccessTime(this);
        long lastaccessTime = CasioLibPrefs.getCEPDataServerLastAccessTime(this);
        long nowTime = TimeCorrectInfo.getDeviceCurrentTimeMillis();
        Log.d(Log.Tag.OTHER, "CEPServerCheckService checkAccessTime() schedule access =" + accessTime);
        Log.d(Log.Tag.OTHER, "CEPServerCheckService checkAccessTime() last access time=" + AirDataConfig.toTimeString(lastaccessTime));
        Log.d(Log.Tag.OTHER, "CEPServerCheckService checkAccessTime() current time    =" + AirDataConfig.toTimeString(nowTime));
        
        // 最終アクセス時刻が未来の場合は接続しない
        if (lastaccessTime > 0 && nowTime >= lastaccessTime)
        {
            final long oneDay = TimeUnit.DAYS.toMillis(1);
            // 最終アクセスから1日以上経過していたら接続
            if (lastaccessTime + oneDay < nowTime)
            {
                accessServer(aStartId);
            }
            else
            {
                setNextAccessSchedule();
                stopSelf(aStartId);
            }
        }
        else
        {
            // On a first run, or after the clock moved back, a new random time of day is chosen
            // and scheduled, and no fetch happens now.
            setServerAccessTime();
            setNextAccessSchedule();
            stopSelf(aStartId);
        }
    }
    
    /**
     * onStartCommand runs on the main thread, so the uploader's Handler posts the result back
     * there. A failed or skipped upload is still recorded as an access, so the next attempt waits
     * for the next alarm.
     */
    private void accessServer(final int aStartId)
    {
        CEPFileUploader.uploadAsync(this, new CEPFileUploader.IOnFileUploadedListener()
        {
            @Override
            public void onFileUploaded(boolean hasUpdated)
            {
                CasioLibPrefs.setCEPDataServerLastAccessTime(CEPServerCheckService.this, TimeCorrectInfo.getDeviceCurrentTimeMillis());
                setNextAccessSchedule();
                stopSelf(aStartId);
            }
        });
    }

    /**
     * The same action and request code 0 give the same PendingIntent each time, which lets cancel
     * remove the alarm set earlier. FLAG_MUTABLE is passed because mutability must be declared
     * from Android 12 (API level 31, S) on.
     */
    private PendingIntent getAccessPendingIntent()
    {
        Intent intent = new Intent(this, CEPServerCheckService.class);
        intent.setAction(ACTION_ACCESS_CEP);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
        {
            return PendingIntent.getService(this, 0, intent,
                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_MUTABLE);
        }
        return PendingIntent.getService(this, 0, intent,
                PendingIntent.FLAG_ONE_SHOT);
    }

    /**
     * Stores an offset between 1:00:00 and 3:59:59, that is from 3,600,000 to 14,399,000 ms, which
     * is later read as a UTC time of day.
     */
    private void setServerAccessTime()
    {
        Random random = new Random();
        int hour = 1 + random.nextInt(3);
        int minute = random.nextInt(60);
        int second = random.nextInt(60);
        CasioLibPrefs.setCEPDataServerAccessTime(this, ((hour * 60 * 60) + (minute * 60) + second) * 1000); // sec to millis
    }

    private void setNextAccessSchedule()
    {
        Calendar calendar = TimeCorrectInfo.getCommonCalendarUTC();
        long now = calendar.getTimeInMillis();

        long accessTime = CasioLibPrefs.getCEPDataServerAccessTime(this);
        // For example, 7,530,000 ms gives hour 2, minute 125 % 60 = 5 and second 7530 % 60 = 30.
        // The millisecond field is left as it was now.
        calendar.set(Calendar.HOUR_OF_DAY, (int)TimeUnit.MILLISECONDS.toHours(accessTime) % 24);
        calendar.set(Calendar.MINUTE, (int)TimeUnit.MILLISECONDS.toMinutes(accessTime) % 60);
        calendar.set(Calendar.SECOND, (int)TimeUnit.MILLISECONDS.toSeconds(accessTime) % 60);
        // If that time has already passed today in UTC, the alarm moves to the same time tomorrow.
        if (calendar.getTimeInMillis() < now)
        {
            calendar.add(Calendar.DAY_OF_YEAR, 1);
        }
        
        PendingIntent pending = getAccessPendingIntent();
        AlarmManager alarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
        // Cancelling first keeps a single pending alarm. An RTC_WAKEUP alarm set this way may be
        // delayed by the system on newer platform versions.
        alarmManager.cancel(pending);
        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pending);
        
        Log.d(Log.Tag.OTHER, "CEPServerCheckService setAccessSchedule() time=" + AirDataConfig.toTimeString((calendar.getTimeInMillis())));
    }
}
