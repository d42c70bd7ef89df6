/*
 * Keeps a connected watch's schedule timer loaded with up to five calendar events near the current
 * time, read from the device calendar provider. Three triggers start a send, each through
 * requestSendScheduleTimerData with its own command byte: a watch-feature setting notification
 * (command 0), the watch-condition read that follows a time update (command 1), and any change to
 * calendar events (command 2). A send reads the corrected current time, resolves the chosen Google
 * accounts to visible calendar ids, and collects timed instances ending within 24 hours.
 * SettingEventInfo then picks the current, next and waiting events, and schedule slots 1 to 5 are
 * written one at a time through a chained callback while a connection process token is held.
 * onFinishedConfiguration registers the listeners and calendar observer, and close removes them.
 */
package com.dradania.casiolib.calendar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.CalendarContract;
import android.text.format.DateFormat;

import androidx.core.content.ContextCompat;

import com.dradania.casiolib.application.CasioLib;
import com.dradania.casiolib.ble.client.ConnectWatchClient;
import com.dradania.casiolib.ble.client.GattClientService;
import com.dradania.casiolib.ble.client.RemoteCasioWatchFeaturesService;
import com.dradania.casiolib.ble.common.ICasioLibServer;
import com.dradania.casiolib.gts.TimeCorrectInfo;
import com.dradania.casiolib.timeadjustment.TimeAdjustmentServerForAlwaysConnect;
import com.dradania.casiolib.util.CasioLibPrefs;
import com.dradania.casiolib.util.CasioLibUtil;
import com.dradania.casiolib.util.Log;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class ScheduleTimerServer
     implements ICasioLibServer {

  /**
   * Reacts only to a non-null value of at least one byte whose first byte is 0x00, which triggers
   * a full resend with command 0; any other value is only logged.
   */
  @SuppressWarnings("checkstyle:MemberName")
  private final RemoteCasioWatchFeaturesService.RemoteWatchFeatureServiceListenerBase mWatchFeatureServiceListener =
    new RemoteCasioWatchFeaturesService.RemoteWatchFeatureServiceListenerBase() {
      @Override
      public void onChangedSettingForScheduleTimer(byte[] aValue) {
        Log.d(Log.Tag.BLUETOOTH, "ScheduleTimerServer onChangedSettingForScheduleTimer() value=" + CasioLibUtil.toHaxString(aValue));
        if ((aValue != null) && (1 <= aValue.length) && (aValue[0] == 0x00)) {
          requestSendScheduleTimerData((byte) 0);
        }
      }
    };

  /**
   * Only onReadWatchConditionAfterUpdateTime does work, resending with command 1; the other two
   * callbacks are intentionally empty.
   */
  @SuppressWarnings("checkstyle:MemberName")
  private final TimeAdjustmentServerForAlwaysConnect.IOnUpdateTimeListener mOnUpdateTimeListener = new TimeAdjustmentServerForAlwaysConnect.IOnUpdateTimeListener() {
      @Override
      public void onReadWatchConditionAfterUpdateTime() {
        Log.d(Log.Tag.BLUETOOTH, "ScheduleTimerServer TimeAdjustmentServerForAlwaysConnect onReadWatchConditionAfterUpdateTime()");
        requestSendScheduleTimerData((byte) 1);
      }

      @Override
      public void onModifiedWatchStatus(boolean aIsTimeSettingSucceeded, boolean aIsDifferentWatchStatusBaseTime) {
      }

      @Override
      public void onUpdateTime(boolean aResult, TimeAdjustmentServerForAlwaysConnect.UpdateTimeResult aUpdateTimeResult) {
      }
    };

  private final GattClientService mGattClientService;

  /**
   * Handler of the owning service. The calendar observer is built on it, and the final
   * notification and token release of every send are posted to it.
   */
  private final Handler mServiceHandler;

  private final ConnectWatchClient mConnectWatchClient;

  /**
   * Taken from the connect watch client and may be null, so every use below checks it first.
   */
  private final RemoteCasioWatchFeaturesService mWatchFeatureService;

  /**
   * Built in the constructor, registered in onFinishedConfiguration only when READ_CALENDAR is
   * granted, and unregistered in close.
   */
  private final ContentObserver mCalendarEventContentObserver;

  /**
   * カレンダーのイベント追加/更新を通知された場合にイベントスケジューラを更新するAPIを提供します。
   * @param aService
   *          The service.
   * @param aConnectWatchClient
   *          The connect watch client.
   */
  public ScheduleTimerServer(GattClientService aService, ConnectWatchClient aConnectWatchClient) {
    mGattClientService = aService;
    mServiceHandler = aService.getServiceHandler();
    mConnectWatchClient = aConnectWatchClient;
    mWatchFeatureService = aConnectWatchClient.getCasioWatchFeaturesService();

    // Both onChange overloads do the same thing, so a change reported with or without a URI
    // recomputes the whole event selection and rewrites all five slots with command 2.
    mCalendarEventContentObserver = new ContentObserver(aService.getServiceHandler()) {
        @Override
        public void onChange(boolean aSelfChange) {
          Log.d(Log.Tag.OTHER, "ScheduleTimerServer CalendarEventContentObserver onChange() selfChange=" + aSelfChange);
          requestSendScheduleTimerData((byte) 2);
        }

        @Override
        public void onChange(boolean aSelfChange, Uri aUri) {
          Log.d(Log.Tag.OTHER, "ScheduleTimerServer CalendarEventContentObserver onChange() selfChange=" +  aSelfChange + " uri=" + aUri);
          requestSendScheduleTimerData((byte) 2);
        }
      };
  }

  @Override
  public void onFinishedConfiguration(ConnectWatchClient.ConnectType aConnectType, int aWfsBlefKindsOfConnection) {
    // Listeners registered here must be removed in close with the same instances, which is why
    // they are held in final fields rather than created inline.
    if (mWatchFeatureService != null) {
      mWatchFeatureService.addListener(mWatchFeatureServiceListener);
    }

    TimeAdjustmentServerForAlwaysConnect timeAdjustmentServer = mConnectWatchClient.getTimeAdjustmentServerForAlwaysConnect();
    if (timeAdjustmentServer != null) {
      timeAdjustmentServer.addOnUpdateTimeListener(mOnUpdateTimeListener);
    }

    // Without READ_CALENDAR the observer is not registered, so calendar edits will not cause a
    // send, while the watch-feature and time-update triggers still work. The true flag also
    // reports changes to URIs below the events URI.
    if (checkSelfPermission(mGattClientService)){
      mGattClientService.getContentResolver().registerContentObserver(CalendarContract.Events.CONTENT_URI, true, mCalendarEventContentObserver);
    } else {
      Log.d(Log.Tag.OTHER, "ScheduleTimerServer onFinishedConfiguration() permission denied.");
    }
  }

  @Override
  public void close() {
    // Undoes each registration made in onFinishedConfiguration, using the same null checks for the
    // feature service and the time adjustment server.
    if (mWatchFeatureService != null) {
      mWatchFeatureService.removeListener(mWatchFeatureServiceListener);
    }

    TimeAdjustmentServerForAlwaysConnect timeAdjustmentServer = mConnectWatchClient.getTimeAdjustmentServerForAlwaysConnect();
    if (timeAdjustmentServer != null) {
      timeAdjustmentServer.removeOnUpdateTimeListener(mOnUpdateTimeListener);
    }

    mGattClientService.getContentResolver().unregisterContentObserver(mCalendarEventContentObserver);
  }

  private static boolean checkSelfPermission(Context aContext) {
    // Every provider query in this class calls this first and returns an empty result when it is
    // false, instead of relying on the SecurityException catch alone.
    return ContextCompat.checkSelfPermission(aContext, android.Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED;
  }

  /**
   * 端末に登録されたGoogleアカウントのアカウント情報リストを返します。
   * @param aContext コンテキスト
   * @return アカウント情報リスト
   */
  @SuppressLint("MissingPermission")
  public static List<AccountInfo> getAccountInfoList(Context aContext) {
    // Reads the account name of every calendar row whose account type is Google, ordered by
    // calendar _ID. An account owning several calendars appears in several rows, so contains,
    // backed by AccountInfo.equals, keeps each name once in first-seen order. Without permission,
    // or on any exception, the list built so far is returned, possibly empty.
    List<AccountInfo> accountInfoList = new ArrayList<>();
    if (!checkSelfPermission(aContext)) {
      Log.d(Log.Tag.OTHER, "ScheduleTimerServer getAccountInfoList() permission denied.");
      return accountInfoList;
    }

    Uri uri = CalendarContract.Calendars.CONTENT_URI;
    String[] projection = {
      CalendarContract.Calendars.ACCOUNT_NAME
    };
    String selection =
      CalendarContract.Calendars.ACCOUNT_TYPE + "=?";

    String[] selectionArgs = {
      ACCOUNT_TYPE_GOOGLE
    };

    Cursor cursor = null;
    try {
      cursor = aContext.getContentResolver().query(uri, projection, selection, selectionArgs, CalendarContract.Calendars._ID + " ASC");
      if (cursor != null) {
        int accountNameColumn = cursor.getColumnIndexOrThrow(CalendarContract.Calendars.ACCOUNT_NAME);
        while (cursor.moveToNext()) {
          String accountName = cursor.getString(accountNameColumn);
          AccountInfo accountInfo = new AccountInfo(accountName);
          if (!accountInfoList.contains(accountInfo)) {
            accountInfoList.add(accountInfo);
          }
        }
      }
    } catch (SecurityException se) {
      Log.d(Log.Tag.OTHER, "catch:" + se.getMessage());
    } catch (Exception e) {
      Log.w(Log.Tag.OTHER, "catch:" , e);
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }

    return accountInfoList;
  }

  /**
   * Used as the account-type selection argument in both calendar queries, so only calendars of
   * Google accounts are ever considered.
   */
  private static final String ACCOUNT_TYPE_GOOGLE = "com.google";

  /**
   * 選択されたアカウントが、どのカレンダーに含まれるかのIDリストを取得します
   * @param aContext
   * @param aAccountInfoList
   *            アカウントリスト
   * @return カレンダーIDリスト
   */
  @SuppressLint("MissingPermission")
  private static List<Long> getCalendarIdList(Context aContext, List<AccountInfo> aAccountInfoList) {
    // Returns the ids of the visible Google calendars owned by the given accounts, ascending by
    // _ID. getCurrentSettingEventInfoList calls this only with a non-empty account list.
    List<Long> calendarIdList = new ArrayList<>();
    if (!checkSelfPermission(aContext)) {
      Log.d(Log.Tag.OTHER, "ScheduleTimerServer getCalendarIdList() permission denied.");
      return calendarIdList;
    }

    Uri uri = CalendarContract.Calendars.CONTENT_URI;
    String[] projection = {
      CalendarContract.Calendars._ID,
    };

    String selection = "";
    // Holds one argument per account plus two for account type and visibility. For accounts a and
    // b the selection becomes "(account_name=? OR account_name=?) AND account_type=? AND
    // visible=?" with arguments a, b, the Google type and "1".
    String[] selectionArgs = new String[aAccountInfoList.size() + 2];
    int count = 0;
    selection += "(";
    for (AccountInfo info : aAccountInfoList) {
      if (count > 0) {
        selection += " OR ";
      }
      selection += CalendarContract.Calendars.ACCOUNT_NAME + "=?";

      selectionArgs[count] = info.getAccountName();
      count++;
    }

    selection += ") AND " + CalendarContract.Calendars.ACCOUNT_TYPE + "=?";
    // The account names fill indexes 0 to size-1, so the two fixed arguments go at size and
    // size+1, matching the order of the ? placeholders.
    selectionArgs[aAccountInfoList.size()] = ACCOUNT_TYPE_GOOGLE;

    selection += " AND " + CalendarContract.Calendars.VISIBLE + "=?";
    selectionArgs[aAccountInfoList.size() + 1] = "1";

    Cursor cursor = null;
    try {
      cursor = aContext.getContentResolver().query(uri, projection, selection, selectionArgs, CalendarContract.Calendars._ID + " ASC");
      if (cursor != null) {
        int idColumn = cursor.getColumnIndexOrThrow(CalendarContract.Calendars._ID);
        while (cursor.moveToNext()) {
          long calendarId = cursor.getLong(idColumn);
          calendarIdList.add(calendarId);
        }
      }
    } catch (SecurityException se) {
      Log.d(Log.Tag.OTHER, "catch:" + se.getMessage());
    } catch (Exception e) {
      Log.w(Log.Tag.OTHER, "catch:" , e);
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }

    return calendarIdList;
  }

  /**
   * チェック時刻から24時間以内のイベントを返します。
   * @param aContext
   * @param aCurrentTime
   *            現在時刻。通知情報を絞り込むのに使う。
   * @param aCalendarIdList
   *            カレンダーIDリスト
   * @return イベントをセットしたオブジェクトを返します。
   */
  @SuppressLint("MissingPermission")
  private static SettingEventInfo getSettingEventInfo(Context aContext, long aCurrentTime, List<Long> aCalendarIdList) {
    // Returns an empty SettingEventInfo, with no current, next or waiting event, when permission
    // is missing or no calendar ids were found, so callers always get a non-null object.
    SettingEventInfo settingEventInfo = new SettingEventInfo(aCurrentTime);
    if (!checkSelfPermission(aContext)) {
      Log.d(Log.Tag.OTHER, "ScheduleTimerServer getSettingEventInfo() permission denied.");
      return settingEventInfo;
    }

    if (aCalendarIdList.isEmpty()) {
      Log.d(Log.Tag.OTHER, "ScheduleTimerServer getSettingEventInfo() calendarIdList is empty.");
      return settingEventInfo;
    }

    List<EventInfo> allEventInfoList = new ArrayList<>();

    // The instance query spans from the start of 2000 to the start of 2100 (month 0 is January).
    // Filtering to the next 24 hours happens row by row in the loop below.
    Calendar beginCal = TimeCorrectInfo.getCommonCalendarUTC(0L);
    beginCal.set(2000, 0, 1, 0, 0);
    Calendar endCal = TimeCorrectInfo.getCommonCalendarUTC(0L);
    endCal.set(2100, 0, 1, 0, 0);
    
    Cursor cursor = null;
    try {
      // A null projection returns all instance columns. Instances.query sorts by begin time
      // ascending, and the early break below relies on that order.
      cursor = CalendarContract.Instances.query(aContext.getContentResolver(), null, beginCal.getTimeInMillis(), endCal.getTimeInMillis());
      if (cursor != null) {
        int idColumn = cursor.getColumnIndexOrThrow(CalendarContract.Instances._ID);
        int calendarIdColumn = cursor.getColumnIndexOrThrow(CalendarContract.Instances.CALENDAR_ID);
        int titleColumn = cursor.getColumnIndexOrThrow(CalendarContract.Instances.TITLE);
        int startTimeColumn = cursor.getColumnIndexOrThrow(CalendarContract.Instances.BEGIN);
        int endTimeColumn = cursor.getColumnIndexOrThrow(CalendarContract.Instances.END);
        int timeZoneColumn = cursor.getColumnIndexOrThrow(CalendarContract.Instances.EVENT_TIMEZONE);
        int allDayColumn = cursor.getColumnIndexOrThrow(CalendarContract.Instances.ALL_DAY);
        while (cursor.moveToNext()) {
          long id = cursor.getLong(idColumn);
          long calendarId = cursor.getLong(calendarIdColumn);
          String title = cursor.getString(titleColumn);
          long startTime = cursor.getLong(startTimeColumn);
          long endTime = cursor.getLong(endTimeColumn);
          String timeZoneStr = cursor.getString(timeZoneColumn);
          // Only the raw offset is kept, so daylight saving time is ignored; for example an offset
          // of 32,400,000 ms becomes 540 minutes. The value is carried in EventInfo and plays no
          // part in event selection.
          TimeZone timeZone = TimeZone.getTimeZone(timeZoneStr);
          int timeZoneOffsetInMilliSec = timeZone.getRawOffset();
          int timeZoneOffsetInMin = (int)TimeUnit.MILLISECONDS.toMinutes(timeZoneOffsetInMilliSec);

          int allDay = cursor.getInt(allDayColumn);

          // 開始が24時間より先のイベントに達したら読み込みを終える
          if ((aCurrentTime + TimeUnit.HOURS.toMillis(24)) < startTime) {
            break;
          }

          // An instance is kept only if its calendar was selected, it is not all-day, and it ends
          // at or after now but strictly within 24 hours. With now at 10:00, an event from 09:00
          // to 11:00 is kept, while one running from 12:00 to 11:00 the next day is dropped.
          if (aCalendarIdList.contains(calendarId)
                && ((allDay == 0) 
                 && (endTime >= aCurrentTime)
                 && ((aCurrentTime + TimeUnit.HOURS.toMillis(24)) > endTime))) { 
            allEventInfoList.add(new EventInfo(id, calendarId, title, startTime, endTime, timeZoneOffsetInMin));
          }
        }

        // Runs only when the cursor is non-null. If an exception stops the loop earlier, the
        // object returned is still the empty one created at the top.
        settingEventInfo.updateSettingEventInfos(aCurrentTime, allEventInfoList);
      }
    } catch (SecurityException se) {
      Log.d(Log.Tag.OTHER, "catch:" + se.getMessage());
    } catch (Exception e) {
      Log.w(Log.Tag.OTHER, "catch:" , e);
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }

    return settingEventInfo;
  }

  /**
   * 時計合わせアプリUIが設定に用いるアカウント情報リストを取得します。
   * @param context コンテキスト
   * @return アカウント情報リスト
   */
  public static List<AccountInfo> getCurrentAccountInfoList(Context context) {
    List<AccountInfo> accountInfoList;
    // When all accounts are used, the names come from the provider and need permission. Otherwise
    // they come only from the saved preference set, without querying the provider.
    if (CasioLibPrefs.isScheduleTimerUseAllAccounts(context)) {
      accountInfoList = getAccountInfoList(context);
    } else {
      accountInfoList = new ArrayList<>();
      Set<String> accountNameSet = CasioLibPrefs.getScheduleTimerAccountNameSet(context);
      for (String accountName : accountNameSet) {
        AccountInfo accountInfo = new AccountInfo(accountName);
        accountInfoList.add(accountInfo);
      }
    }
    return accountInfoList;
  }

  /**
   * 設定されたカレンダーの現在時刻に近いイベントを返します。
   * 隙間時間の設定もこの中で行っています。
   * @param aContext
   * @param aCurrentTimeMillis
   * @return
   */
  public static List<EventInfo> getCurrentSettingEventInfoList(Context aContext, long aCurrentTimeMillis) {
    // 時計合わせアプリUIが設定に用いるアカウント情報リストを取得します。
    List<AccountInfo> accountInfoList = getCurrentAccountInfoList(aContext);

    List<EventInfo> ret;
    if (accountInfoList.isEmpty()) {
      Log.d(Log.Tag.BLUETOOTH, "ScheduleTimerServer getCurrentSettingEventInfoList() account is not setting.");
      // The empty list is immutable. The send path only reads it, so all five slots are then
      // written with zero times.
      ret = Collections.emptyList();
    } else {
      // 選択されたアカウントが、どのカレンダーに含まれるかのIDリストを取得します
      List<Long> calendarIdList = getCalendarIdList(aContext, accountInfoList);

      Log.d(Log.Tag.BLUETOOTH, "ScheduleTimerServer getCurrentSettingEventInfoList() calendarIdList=" + calendarIdList);

      SettingEventInfo settingEventInfo = getSettingEventInfo(aContext, aCurrentTimeMillis, calendarIdList);
      // The order is the current event, then the next event, then the waiting events by selecting
      // time. Index i of this list is sent in schedule slot i+1, so the list never holds more than
      // five entries.
      ret = settingEventInfo.getAllEventInfoList();
    }

    return ret;
  }

  /**
   * Two instances are equal when their account names are equal. getAccountInfoList relies on this
   * to drop names that repeat across calendars.
   */
  public static final class AccountInfo {
    private final String mAccountName;

    public AccountInfo(String aAccountName) {
      mAccountName = aAccountName;
    }

    public String getAccountName() {
      return mAccountName;
    }

    @Override
    public int hashCode() {
      return mAccountName.hashCode();
    }

    @Override
    public boolean equals(Object aOther) {
      if (!(aOther instanceof AccountInfo)) {
        return false;
      }
      if (mAccountName == null) {
        return false;
      }

      return mAccountName.equals(((AccountInfo) aOther).mAccountName);
    }
  }

  /**
   * 現在時刻に近いイベント情報を取得し、ScheduleTimerに転送します。
   * @param aCommand コマンド
   */
  public void requestSendScheduleTimerData(byte aCommand) {
    // Uses the corrected time from TimeCorrectInfo, and the same value is later stored in the send
    // log. The calendar queries run synchronously on the caller's thread before the token is
    // requested.
    long currentTime = TimeCorrectInfo.getInstance().currentTimeMillis();
    List<EventInfo> eventInfoList = getCurrentSettingEventInfoList(mGattClientService, currentTime);
    requestSendScheduleTimerData(aCommand, currentTime, eventInfoList);
  }

  /**
   * ユーザ設定に基づきScheduleTimerにイベント情報を転送します。
   * @param aCommand コマンド
   * @param aCurrentTimeMillis
   * @param aEventInfoList 転送するイベント情報
   */
  public void requestSendScheduleTimerData(final byte aCommand, final long aCurrentTimeMillis, List<EventInfo> aEventInfoList) {
      Log.d(Log.Tag.BLUETOOTH, "ScheduleTimerServer requestSendScheduleTimerData() post");
      // The write sequence runs only once the connection process token for this server is granted.
      // Every exit path below releases it, either directly or in the task posted at the end of the
      // chain.
      mConnectWatchClient.requestConnectionProcessToken(
        ConnectWatchClient.ConnectionProcessTokenType.SCHEDULE_TIMER_SERVER,
        new ConnectWatchClient.ConnectionProcessTokenTask() {
          @Override
          protected void run(final ConnectWatchClient.ConnectionProcessToken aToken) {
            Log.d(Log.Tag.BLUETOOTH, "ScheduleTimerServer requestSendScheduleTimerData() run command=" + aCommand);

            // When the time adjustment server is missing or reports that the watch's base time
            // differs, nothing is written. Listeners are told the update failed and the token is
            // released at once.
            if (!isEnableSendScheduleTimerForDifferentWatchTime()) {
              mGattClientService.notifyOnScheduleTimerScheduleUpdated(mConnectWatchClient.getDevice(), false);

              {
                aToken.releaseToken();
              }
            } else {
              // Collects the events that were actually acknowledged, keyed by the device address
              // and the time used for selection, and is persisted once the chain ends.
              final ScheduleTimerSendLog scheduleTimerSendLog = new ScheduleTimerSendLog(mConnectWatchClient.getDevice().getAddress(), aCurrentTimeMillis);

              // Each call reports the result for slot aScheduleNo, then writes slot aScheduleNo+1
              // with list entry aScheduleNo, or with zeros when the list is shorter. For example,
              // with two events slots 1 and 2 carry them, slots 3 to 5 are written empty, and the
              // log holds two events after the slot 5 acknowledgement. Entries past the fifth are
              // never sent.
              IOnFinishWriteScheduleTimerCallback finishCallback = new IOnFinishWriteScheduleTimerCallback() {
                @Override
                public void onFinish(final boolean aResult, int aScheduleNo) {
                  if (aResult) {
                    if (0 < aScheduleNo) {
                      int eventIndex = aScheduleNo - 1;
                      if (eventIndex < aEventInfoList.size()) {
                        scheduleTimerSendLog.addEventInfo(aEventInfoList.get(eventIndex));
                      }
                    }
                  }

                  boolean isCompleteWriteAll = false;
                  if (aResult) {
                    int nextScheduleNo = aScheduleNo + 1;
                    if (nextScheduleNo <= SettingEventInfo.SETTING_EVENT_MAX_SIZE) {
                      EventInfo eventInfo = null;
                      
                      int eventIndex = nextScheduleNo - 1;
                      if (eventIndex < aEventInfoList.size()) {
                        eventInfo = aEventInfoList.get(eventIndex);
                      }

                      // Passing this makes the same callback receive the next acknowledgement,
                      // which continues the chain without recursion depth growing synchronously,
                      // except when the feature service is null.
                      requestWriteSettingForScheduleTimer(aCommand, nextScheduleNo, eventInfo, this);
                    } else {
                      Log.d(Log.Tag.BLUETOOTH, "ScheduleTimerServer requestSendScheduleTimerData() success.");
                      isCompleteWriteAll = true;
                    }
                  } else {
                    Log.w(Log.Tag.BLUETOOTH, "ScheduleTimerServer requestSendScheduleTimerData() failed. scheduleNo=" + aScheduleNo);
                    // A failure on any slot ends the chain at once. The log then holds only the
                    // events acknowledged before it, and slots after it are left unwritten.
                    isCompleteWriteAll = true;
                  }

                  if (isCompleteWriteAll) {
                    // 送信済みのイベント情報を保存します
                    CasioLib.getInstance().getDBHelper().insertOrUpdateScheduleTimerSendLog(scheduleTimerSendLog);
                    saveLog(scheduleTimerSendLog, aResult);

                    // Notifying listeners and releasing the token are posted to the service
                    // handler rather than run on the thread that delivered the last
                    // acknowledgement.
                    mServiceHandler.post(new Runnable() {
                      @Override
                      public void run() {
                        mGattClientService.notifyOnScheduleTimerScheduleUpdated(mConnectWatchClient.getDevice(), aResult);

                        {
                          aToken.releaseToken();
                        }
                      }
                    });
                  }
                }
              };

              // Seeds the chain with a successful result for an imaginary slot 0, which logs
              // nothing and starts the write of slot 1.
              finishCallback.onFinish(true, 0);
            }
          }
        }
      );
  }

  private void saveLog(final ScheduleTimerSendLog aScheduleTimerSendLog, boolean aSuccess) {
    // Writes one header line with the current corrected time and the outcome. On success, one
    // indented line per logged event follows, numbered from 1, in the form "  [1] title start -
    // end".
    String timeStamp = DateFormat.format("yyyy/MM/dd kk:mm", TimeCorrectInfo.getInstance().currentCalendar()).toString();
    String logString = timeStamp + (aSuccess ? " sent succeeded." : " sent error.");
    CasioLib.getInstance().getDBHelper().insertLog(2, logString);
    if (aSuccess) {
      // The two calendars are reused for every event, with only their millisecond value reset on
      // each pass.
      Calendar beginCal = TimeCorrectInfo.getCommonCalendarUTC();
      Calendar endCal = TimeCorrectInfo.getCommonCalendarUTC();
      int index = 1;
      for (EventInfo eventInfo : aScheduleTimerSendLog.getEventInfoList()) {
        beginCal.setTimeInMillis(eventInfo.getStartTime());
        endCal.setTimeInMillis(eventInfo.getEndTime());
        String conditionLogString = String.format(Locale.ENGLISH, "  [%d] %s %s - %s",
          index,
          eventInfo.getTitle(),
          DateFormat.format("yyyy/MM/dd kk:mm", beginCal).toString(),
          DateFormat.format("yyyy/MM/dd kk:mm", endCal).toString());
        CasioLib.getInstance().getDBHelper().insertLog(2, conditionLogString);
        index++;
      }
    }
  }

  /**
   * Events are appended in slot order as acknowledgements arrive, and getEventInfoList hands out a
   * copy so the stored list is not changed by callers.
   */
  public static class ScheduleTimerSendLog {
    private final String mDeviceAddress;
    private final long mTimestamp;
    private final List<EventInfo> mEventInfoList = new ArrayList<>();

    public ScheduleTimerSendLog(String aDeviceAddress, long aTimestamp) {
      mDeviceAddress = aDeviceAddress;
      mTimestamp = aTimestamp;
    }

    public void addEventInfo(EventInfo aEventInfo) {
      mEventInfoList.add(aEventInfo);
    }

    public String getDeviceAddress() {
      return mDeviceAddress;
    }

    public long getTimestamp() {
      return mTimestamp;
    }

    public List<EventInfo> getEventInfoList() {
      return new ArrayList<>(mEventInfoList);
    }
  }

  /**
   * Returns true only when the time adjustment server exists and reports that the watch status
   * base time is not different. The schedule is then sent; otherwise the send is skipped.
   */
  private boolean isEnableSendScheduleTimerForDifferentWatchTime() {
    boolean result;
    TimeAdjustmentServerForAlwaysConnect timeAdjustmentServer = mConnectWatchClient.getTimeAdjustmentServerForAlwaysConnect();
    if (timeAdjustmentServer == null) {
      Log.w(Log.Tag.BLUETOOTH, "ScheduleTimerServer isEnableSendScheduleTimerForDifferentWatchTime() TimeAdjustmentServerForAlwaysConnect is null.");
      return false;
    }

    boolean differenceTime = timeAdjustmentServer.isDifferentWatchStatusBaseTime();
    result = !differenceTime;

    Log.d(Log.Tag.BLUETOOTH, "ScheduleTimerServer isEnableSendScheduleTimerForDifferentWatchTime() ret=" + result);

    return result;
  }

  private interface IOnFinishWriteScheduleTimerCallback {
    /**
     * aScheduleNo is the slot just written, with 0 meaning no slot yet. aResult is true when that
     * write succeeded.
     */
    void onFinish(boolean aResult, int aScheduleNo);
  }

  private void requestWriteSettingForScheduleTimer(byte aCommand,
    final int aScheduleNo, EventInfo aEventInfo,
    final IOnFinishWriteScheduleTimerCallback aCallback) {

    // Without a feature service the callback is told of a failure synchronously, which ends the
    // chain on the calling thread.
    if (mWatchFeatureService == null) {
      aCallback.onFinish(false, aScheduleNo);
    } else {
      // The one-shot listener is added before the write is issued, so an acknowledgement arriving
      // quickly is not missed. It removes itself on the first onWriteSettingForScheduleTimer and
      // treats a result of 0x00 as success.
      mWatchFeatureService.addListener(new RemoteCasioWatchFeaturesService.RemoteWatchFeatureServiceListenerBase() {
        @Override
        public void onWriteSettingForScheduleTimer(int aResult) {
          mWatchFeatureService.removeListener(this);

          aCallback.onFinish(aResult == 0x00, aScheduleNo);
        }
      });

      // A null event writes zero as both start and end, which is how unused slots are filled. The
      // times are epoch milliseconds taken from the instance BEGIN and END columns.
      mWatchFeatureService.writeCasioSettingForScheduleTimer(
        aCommand,
        aScheduleNo,
        aEventInfo == null ? 0 : aEventInfo.mStartTime,
        aEventInfo == null ? 0 : aEventInfo.mEndTime);
    }
  }

  public static final class EventInfo {

    private final long mEventId;

    private final long mCalendarId;

    private final String mTitle;

    private final long mStartTime;

    private final long mEndTime;

    /**
     * Counts how many other events with the same start and end were merged into this one and
     * dropped. The public constructor sets it directly; within this class only the duplicate-merge
     * step in updateSettingEventInfos changes it.
     */
    private int mOtherSameScheduleCount;

    /**
     * Raw offset of the event's time zone in minutes, without daylight saving time.
     */
    private final int mTimeZone;

    /**
     * Time from which a waiting event is ordered, in epoch milliseconds. It is set only during
     * updateSettingEventInfos, and 0 means it was never set, which toString treats as absent.
     */
    private long mSelectingTime = 0;

    private EventInfo(long aEventId, long aCalendarId, String aTitle, long aStartTime, long aEndTime, int aTimeZone) {
      mEventId = aEventId;
      mCalendarId = aCalendarId;
      mTitle = aTitle;
      mStartTime = aStartTime;
      mEndTime = aEndTime;
      mTimeZone = aTimeZone;
    }

    public EventInfo(String aTitle, long aStartTime, long aEndTime, int aOtherSameScheduleCount, int aTimeZone) {
      // Events built this way carry event and calendar ids of 0.
      this(0, 0, aTitle, aStartTime, aEndTime, aTimeZone);
      mOtherSameScheduleCount = aOtherSameScheduleCount;
    }

    public String getTitle() {
      return mTitle;
    }

    public long getStartTime() {
      return mStartTime;
    }

    public long getEndTime() {
      return mEndTime;
    }

    public int getOtherSameScheduleCount() {
      return mOtherSameScheduleCount;
    }

    private void setOtherSameScheduleCount(int aOtherSameScheduleCount) {
      mOtherSameScheduleCount = aOtherSameScheduleCount;
    }

    public int getTimeZone() {
      return mTimeZone;
    }

    @Override
    public String toString() {
      Calendar startCal = TimeCorrectInfo.getCommonCalendarUTC(mStartTime);
      Calendar endCal = TimeCorrectInfo.getCommonCalendarUTC(mEndTime);
      // The same-count and selected parts are printed only when they are non-zero, keeping log
      // lines short for plain events.
      Calendar selectingTime = mSelectingTime == 0 ? null : TimeCorrectInfo.getCommonCalendarUTC(mSelectingTime);
      return "EventInfo{id=" + mEventId + ", calendarId=" + mCalendarId + ", title=" + mTitle
             + ", [" + CasioLibUtil.toString(startCal) + " - " + CasioLibUtil.toString(endCal) + "]"
             + ", timeZone=" + mTimeZone
          + (mOtherSameScheduleCount == 0 ? "" : (", same-count=" + mOtherSameScheduleCount))
          + (selectingTime == null ? "" : (", selected=" + CasioLibUtil.toString(selectingTime)))
          + "}";
    }
  }

  private static final class SettingEventInfo {

    /**
     * Number of schedule slots on the watch. Both the waiting list limit and the write chain's
     * last slot number come from this value.
     */
    private static final int SETTING_EVENT_MAX_SIZE = 5;

    private final long mTimestamp;

    private EventInfo mCurrentEventInfo = null;

    private EventInfo mNextEventInfo = null;

    private final List<EventInfo> mWaitingEventInfoList = new ArrayList<>();

    public SettingEventInfo(long aTimestamp) {
      mTimestamp = aTimestamp;
    }

    public EventInfo getCurrentEventInfo() {
      return mCurrentEventInfo;
    }

    public EventInfo getNextEventInfo() {
      return mNextEventInfo;
    }

    public List<EventInfo> getWaitingEventInfoList() {
      return new ArrayList<>(mWaitingEventInfoList);
    }

    /**
     * Builds a new list each time in slot order: current, next, then waiting. Null picks are
     * skipped, so later events move up a slot.
     */
    public List<EventInfo> getAllEventInfoList() {
      List<EventInfo> ret = new ArrayList<>();
      if (mCurrentEventInfo != null) {
        ret.add(mCurrentEventInfo);
      }
      if (mNextEventInfo != null) {
        ret.add(mNextEventInfo);
      }
      ret.addAll(mWaitingEventInfoList);

      return ret;
    }

    private void clearSettingEventInfos() {
      mCurrentEventInfo = null;
      mNextEventInfo = null;
      mWaitingEventInfoList.clear();
    }

    /**
     * 現在時刻を含む予定、次の予定、出番待ちの予定を合わせて最大SETTING_EVENT_MAX_SIZE件選択します。<br>
     * 出番待ちの予定には、他の予定と重ならない隙間時間を選択時刻として設定し、その順に並べます。
     */
    public void updateSettingEventInfos(long aCurrentTimestamp, List<EventInfo> aAllEventInfoList) {
      // Resetting first lets the same object be recomputed. The EventInfo objects passed in are
      // changed in place, both their same-count and their selecting time.
      clearSettingEventInfos();

      Log.d(Log.Tag.OTHER, "ScheduleTimerServer updateSettingEventInfos() [in] current="
        + CasioLibUtil.toString(TimeCorrectInfo.getCommonCalendarUTC(aCurrentTimestamp)));
      for (EventInfo eventInfo : aAllEventInfoList) {
        Log.d(Log.Tag.OTHER, "    eventInfo=" + eventInfo);
      }

      // Works on a copy so removals do not change the caller's list.
      List<EventInfo> scheduleList = new ArrayList<>(aAllEventInfoList);

      // 同じ時間の予定がある場合
      Set<EventInfo> sameSchedules = new HashSet<>();
      int scheduleListSize = scheduleList.size();

      // Each pair with identical start and end keeps the event whose title sorts first, with a
      // null title ranking first, and adds the other's count plus one to it. With titles "A", "B"
      // and "C" at the same times, A ends with a count of 2 while B and C are removed.
      for (int scheduleIndex = 0; scheduleIndex < scheduleListSize; scheduleIndex++) {
        EventInfo schedule = scheduleList.get(scheduleIndex);
        for (int otherScheduleIndex = scheduleIndex + 1; otherScheduleIndex < scheduleListSize; otherScheduleIndex++) {
          EventInfo otherSchedule = scheduleList.get(otherScheduleIndex);
          if (schedule.mStartTime == otherSchedule.mStartTime
           && schedule.mEndTime == otherSchedule.mEndTime) {
            EventInfo minTitleSchedule;
            if (schedule.getTitle() == null) {
              minTitleSchedule = schedule;
            } else if (otherSchedule.getTitle() == null) {
              minTitleSchedule = otherSchedule;
            } else {
              minTitleSchedule = (schedule.getTitle().compareTo(otherSchedule.getTitle()) <= 0) ? schedule : otherSchedule;
            }
            // タイトルが前の方の予定を残し、これを複数の予定を代表するものとしてとらえる。
            EventInfo anotherSchedule = (schedule != minTitleSchedule ? schedule: otherSchedule);
            minTitleSchedule.setOtherSameScheduleCount(minTitleSchedule.getOtherSameScheduleCount()
               + anotherSchedule.getOtherSameScheduleCount() + 1);
            sameSchedules.add(anotherSchedule);
          }
        }
      }
      for (EventInfo sameSchedule : sameSchedules) {
        // EventInfo does not override equals, so remove drops exactly these instances by identity.
        scheduleList.remove(sameSchedule);
      }

      // 現在時刻を継続時間として含むScheduleが1つある場合
      // Scheduleが複数ある場合は開始が一番遅い物を選択
      for (EventInfo schedule : scheduleList) {
        if (schedule.mStartTime <= aCurrentTimestamp && aCurrentTimestamp < schedule.mEndTime) {
          if (mCurrentEventInfo == null) {
            mCurrentEventInfo = schedule;
          } else {
            // 開始が遅い方を選択。開始が同じなら終了の早い方
            if (schedule.mStartTime > mCurrentEventInfo.mStartTime
             || (schedule.mStartTime == mCurrentEventInfo.mStartTime && schedule.mEndTime < mCurrentEventInfo.mEndTime)) {
              mCurrentEventInfo = schedule;
            }
          }
        }
      }

      // 開始が現在時刻より後のScheduleが複数ある場合、開始が一番早い物を選択
      for (EventInfo schedule : scheduleList) {
        if (aCurrentTimestamp < schedule.mStartTime) {
          if (mNextEventInfo == null) {
            mNextEventInfo = schedule;
          } else {
            if (schedule.mStartTime < mNextEventInfo.mStartTime
             || (schedule.mStartTime == mNextEventInfo.mStartTime && schedule.mEndTime < mNextEventInfo.mEndTime)) {
              mNextEventInfo = schedule;
            }
          }
        }
      }

      // Orders by start, then end. Because the final sort is stable, this order also breaks ties
      // between equal selecting times.
      Collections.sort(scheduleList, new Comparator<EventInfo>() {
        @Override
        public int compare(EventInfo aA, EventInfo aB) {
          int ret = Long.compare(aA.mStartTime, aB.mStartTime);
          if (ret == 0) {
            ret = Long.compare(aA.mEndTime, aB.mEndTime);
          }

          return ret;
        }
      });

      for (EventInfo schedule : scheduleList) {
        if (schedule != mCurrentEventInfo
         && schedule != mNextEventInfo) {
          // A waiting event starts from the later of its start and now. It is pushed past the end
          // of any event with the same start and a shorter duration, and past the end of any event
          // beginning inside it at or before its current selecting time, but never past its own
          // end. With now at 10:00, an event from 09:00 to 12:00 and another from 09:30 to 10:30
          // give 10:30. Checks run in start order and see values already raised, and current and
          // next events count as others too.
          schedule.mSelectingTime = Math.max(schedule.mStartTime, aCurrentTimestamp);
          for (EventInfo otherSchedule : scheduleList) {
            if (schedule != otherSchedule) {
              if (otherSchedule.mStartTime == schedule.mStartTime
               && otherSchedule.mEndTime < schedule.mEndTime) {
                // 同じ開始時間でより短い継続時間の予定がある場合、その終了時刻以降にする
                schedule.mSelectingTime = Math.max(schedule.mSelectingTime, otherSchedule.mEndTime);
              } else if ((schedule.mStartTime < otherSchedule.mStartTime && otherSchedule.mStartTime < schedule.mEndTime)
                          && otherSchedule.mStartTime <= schedule.mSelectingTime) {
                // 隙間無くあるいは少しだけ被って配置され、
                // 現在時刻を含むギリギリのところ（すなわち出番待ち対象時刻）が設定済みの場合
                // 途中に挟まれたとみなして隙間時間を空ける
                schedule.mSelectingTime = Math.max(schedule.mSelectingTime, otherSchedule.mEndTime);
                schedule.mSelectingTime = Math.min(schedule.mSelectingTime, schedule.mEndTime);
              }
            }
          }
        }
      }

      Log.d(Log.Tag.OTHER, "ScheduleTimerServer updateSettingEventInfos() [m]");
      for (EventInfo eventInfo : scheduleList) {
        Log.d(Log.Tag.OTHER, "    eventInfo=" + eventInfo);
      }


      // 選択されていない予定で、隙間時間が入ったことで重なるようになったものを除く
      Iterator<EventInfo> iterator = scheduleList.iterator();
      while(iterator.hasNext()) {
        EventInfo schedule = iterator.next();
        // A waiting event whose selecting time was pushed all the way to its end, onto another
        // event's start or end, is dropped. With now at 10:00, an event from 09:00 to 10:30 behind
        // a current event from 09:30 to 10:30 reaches 10:30 and is removed.
        if (schedule != mCurrentEventInfo
         && schedule != mNextEventInfo
         && schedule.mSelectingTime == schedule.mEndTime) {
          for (EventInfo otherSchedule : scheduleList) {
            if (schedule != otherSchedule
             && (schedule.mSelectingTime == otherSchedule.mStartTime
              || schedule.mSelectingTime == otherSchedule.mEndTime)) {
              iterator.remove();
              break;
            }
          }
        }
      }

      {
        // 残り時間待ちリスト数。
        int remainSettingCount = SETTING_EVENT_MAX_SIZE;
        if (mCurrentEventInfo != null) {
          // 現在選択されている分、1つ減らす
          scheduleList.remove(mCurrentEventInfo);
          remainSettingCount--;
        }
        if (mNextEventInfo != null) {
          // 次選択されている分、1つ減らす
          scheduleList.remove(mNextEventInfo);
          remainSettingCount--;
        }

        // Waiting events are ordered by when each becomes relevant rather than by their start.
        Collections.sort(scheduleList, new Comparator<EventInfo>() {
          @Override
          public int compare(EventInfo aA, EventInfo aB) {
            return Long.compare(aA.mSelectingTime, aB.mSelectingTime);
          }
        });

        // Takes at most the remaining slot count. Any further waiting events are not sent.
        for (int index = 0; index < remainSettingCount && index < scheduleList.size(); index++) {
          mWaitingEventInfoList.add(scheduleList.get(index));
        }
      }

      Log.d(Log.Tag.OTHER, "ScheduleTimerServer updateSettingEventInfos() [out]");

      Log.d(Log.Tag.OTHER, "    currentEventInfo=" + mCurrentEventInfo);
      Log.d(Log.Tag.OTHER, "    nextEventInfo   =" + mNextEventInfo);
      for (EventInfo waitingEventInfo : mWaitingEventInfoList) {
        Log.d(Log.Tag.OTHER, "    waitingEventInfo=" + waitingEventInfo);
      }

    }
  }
}
