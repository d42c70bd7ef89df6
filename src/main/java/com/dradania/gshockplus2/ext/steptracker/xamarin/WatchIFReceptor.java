/*
 * Exposes a single entry object through which a host app drives the step-tracker feature. Each
 * instance method logs its call with _Log and passes its arguments, unchanged, to the static
 * method of the same or similar name on WatchIFReceptorInternal, so this class keeps no state
 * beyond the singleton. libraryInitialize receives the observer group that bundles most of the
 * callback interfaces declared below, while initService receives the separate watch-count
 * observer. Watch data arrives through the send and on...Results methods as the plain holder
 * classes near the end, and results reach the host through WatchIFReceptorOutput and those
 * observers.
 */
package com.dradania.gshockplus2.ext.steptracker.xamarin;

import android.content.Context;
import android.content.Intent;

import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.mudmaster.presentation.service.LocationCollectionPresenter;
import com.dradania.gshockplus2.ext.steptracker.util.WatchIFReceptorInternal;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 外部アプリ連携用I/F.
 */
public class WatchIFReceptor
{
  public static final String DEMO_DEVICE_ID ="DEMO_DEVICE_ID";
  public static final String WATCH_NAME ="WatchName";


  /**
   * Lazily created shared instance; getInstance reads and writes it while holding the class lock,
   * so two threads making the first call together still get the same object.
   */
  static WatchIFReceptor self;
  public static synchronized WatchIFReceptor getInstance()
  {
    if(null == self)
    {
      self = new WatchIFReceptor();
    }
    return self;
  }

  /**
   * Package-private rather than private, so code in this package can still build separate
   * instances that bypass getInstance.
   */
  WatchIFReceptor()
  {
  }


  /**
   * Hands the context and observer group on first, then calls the static stopQuit of the mudmaster
   * and frogman LocationCollectionPresenter classes, in that order; the two share a simple name,
   * which is why the second is written fully qualified.
   */
  public void libraryInitialize(Context context, EXTStepTrackerObserverGroup obsers)
  {
    _Log.d("libraryInitialize");
    WatchIFReceptorInternal.libraryInitialize(context,obsers);

    LocationCollectionPresenter.stopQuit();

    com.dradania.gshockplus2.ext.frogman.presentation.presenter.service.LocationCollectionPresenter.stopQuit();
   }

  /** ホームメニューのデータ設定で呼ぶ. */
  public void sendActivityHomeMenuData(String deviceIdentifier, WatchIFReceptorOutput output)
  {
    _Log.d("sendActivityHomeMenuData:deviceIdentifier>"+deviceIdentifier);
    WatchIFReceptorInternal.sendActivityHomeMenuData(deviceIdentifier,output);
  }


  public void showActivityCalendarData(Context context, String deviceIdentifier, String selectedLogDate)
  {
    // Identifier and date are concatenated with no separator, so identifier "D" and date "L" log
    // as "showActivityCalendarData>DL".
    _Log.d("showActivityCalendarData>"+deviceIdentifier+selectedLogDate);
    WatchIFReceptorInternal.showActivityCalendarData(context,deviceIdentifier,selectedLogDate);
  }



  public void showActivityCalendarDetailData(Context context, String deviceIdentifier, String selectedLogDate)
  {
    _Log.d("showActivityCalendarData>"+deviceIdentifier+selectedLogDate);
    WatchIFReceptorInternal.showActivityCalendarDetailData(context,deviceIdentifier,selectedLogDate);
  }

  public void showIntervalList(Context context, String deviceIdentifier, String selectedLogDate)
  {
    _Log.d("showIntervalList>"+deviceIdentifier+selectedLogDate);
    WatchIFReceptorInternal.showIntervalList(context, deviceIdentifier, selectedLogDate);
  }

  public void showIntervalDetail(Context context, String deviceIdentifier, String selectedLogDate)
  {
    _Log.d("showIntervalDetail>"+deviceIdentifier+selectedLogDate);
    WatchIFReceptorInternal.showIntervalDetail(context, deviceIdentifier, selectedLogDate);
  }


  public void showIntervaDifferenceDialog(Context context, String deviceIdentifier)
  {
    _Log.d("showIntervaDifferenceDialog>"+deviceIdentifier);
    WatchIFReceptorInternal.showIntervaDifferenceDialog(context,deviceIdentifier);
  }



  public void showStopWatchSetting(Context context, String deviceIdentifier, String selectedLogDate)
  {
    _Log.d("showStopWatchSetting>"+deviceIdentifier+selectedLogDate);
    WatchIFReceptorInternal.showStopWatchSetting(context, deviceIdentifier, selectedLogDate);
  }


  public void showStopWatchLog(Context context, String deviceIdentifier)
  {
    _Log.d("showStopWatchLog>"+deviceIdentifier);
    WatchIFReceptorInternal.showStopWatchLog(context, deviceIdentifier);
  }

  public void showStopWatchDialog(Context context, String deviceIdentifier)
  {
    _Log.d("showStopWatchDialog>"+deviceIdentifier);
    WatchIFReceptorInternal.showStopWatchDialog(context, deviceIdentifier);

  }

  public void showWalkThrough(Context context,boolean flag, boolean other)
  {

    _Log.d("showWalkThrough");

    // flag and other are forwarded exactly as received; this method does not inspect them.
    WatchIFReceptorInternal.showWalkThrough(context,flag,other);
  }

  public void showShareLog(Context context, String deviceIdentifier)
  {
    _Log.d("showShareLog>"+deviceIdentifier);
    WatchIFReceptorInternal.showShareLog(context,deviceIdentifier);
  }

  public void showProfileSetting(Context context, String deviceIdentifier, String selectedLogDate)
  {
    _Log.d("showProfileSetting>"+deviceIdentifier+selectedLogDate);
    WatchIFReceptorInternal.showProfileSetting(context, deviceIdentifier, selectedLogDate);
  }

  public void showFirstTimeDialog(Context context,String deviceIdentifier, String selectedLogDate)
  {
    _Log.d("showFirstTimeDialog>"+deviceIdentifier+selectedLogDate);
    WatchIFReceptorInternal.showFirstTimeDialog(context, deviceIdentifier, selectedLogDate);
  }


  public void sendAppDate(Date appDate, double timeDiffMs)
  {
    // appDate must be non-null, because toString is called for the log before delegation and a
    // null would throw NullPointerException before WatchIFReceptorInternal is reached.
    _Log.d("sendAppDate>"+appDate.toString()+"/"+timeDiffMs);
    // The same text goes both to the debug log and to the saved log.
    _Log.saveLog("sendAppDate>"+appDate.toString()+"/"+timeDiffMs);

    WatchIFReceptorInternal.sendAppDate(appDate,
        timeDiffMs);
  }

  public void connectionOperationPopup(ConnectMessages cMsg, boolean canceledFlg)
  {
    _Log.d("connectionOperationPopup");
    // cMsg carries the popup title, detail and the two button labels; canceledFlg is forwarded as
    // given.
    WatchIFReceptorInternal.connectionOperationPopup(cMsg,canceledFlg);
  }

  public void onIntervalTimerDataReuslts(boolean results, String deviceIdentifier, Context context)
  {
    _Log.d("onIntervalTimerDataReuslts>"+deviceIdentifier);
    WatchIFReceptorInternal.onIntervalTimerDataReuslts(results,deviceIdentifier,context);
  }
  public void sendIntervalTimerData(IntervalData data, String deviceIdentifier, Context context)
  {
    _Log.d("sendIntervalTimerData>"+deviceIdentifier);

    // Builds one saved-log line from every field of data before delegating, so data must be
    // non-null, and null String fields print as "null". For title "Run", setCount 3 and item1Id 2
    // with item1Val "30", the line begins
    // "sendIntervalTimerData>title:Run/setCount:3/item1:2(30)".
    String log="sendIntervalTimerData>";
    log+="title:"+data.title+"/setCount:"+data.setCount;
    log+="/item1:"+data.item1Id+"("+data.item1Val+")";
    log+="/item2:"+data.item2Id+"("+data.item2Val+")";
    log+="/item3:"+data.item3Id+"("+data.item3Val+")";
    log+="/item4:"+data.item4Id+"("+data.item4Val+")";
    log+="/item5:"+data.item5Id+"("+data.item5Val+")";
    log+="/total:"+data.totalTime+"/gross:"+data.grossTime;
    _Log.saveLog(log);

    WatchIFReceptorInternal.sendIntervalTimerData(data,deviceIdentifier,context);
  }

  public void sendStepTrackerDataResults(List<ExerciseHourLog> hourList, List<ExerciseDailyLog> dailyLof, String deviceIdentifier, Context context)
  {
    // Only the identifier is logged; the hourly and daily lists are forwarded without being read
    // here.
    _Log.d("sendStepTrackerDataResults>"+deviceIdentifier);
    WatchIFReceptorInternal.sendStepTrackerDataResults(hourList,dailyLof,deviceIdentifier,context);
  }

  public void onStopWatchDataReuslts(boolean results, String deviceIdentifier, Context context)
  {
    _Log.d("onStopWatchDataReuslts>"+deviceIdentifier+":"+results);
    WatchIFReceptorInternal.onStopWatchDataReuslts(results,deviceIdentifier,context);
  }
  public void sendStopWatchData(StopWatchData stopWatchData, String deviceIdentifier, Context context)
  {
    _Log.d("sendStopWatchData>"+deviceIdentifier);
    WatchIFReceptorInternal.sendStopWatchData(stopWatchData,deviceIdentifier,context);
  }

  public void sendStopWatchLogData(List<StopWatchLog> log, String deviceIdentifier, Context context)
  {
    _Log.d("sendStopWatchLogData>"+deviceIdentifier);
    WatchIFReceptorInternal.sendStopWatchLogData(log,deviceIdentifier,context);
  }

  public void onSettingDataResults(boolean results, String deviceIdentifier, Context context)
  {
    _Log.d("onSettingDataResults>"+deviceIdentifier+":"+results);
    WatchIFReceptorInternal.onSettingDataResults(results,deviceIdentifier,context);
  }

  public void onWatchStatus(int status, String deviceIdentifier, Context context)
  {
    _Log.d("onWatchStatus:results:"+status+",deviceIdentifier:"+deviceIdentifier);
    WatchIFReceptorInternal.onWatchStatus(status,deviceIdentifier,context);
  }

  public STWLocalManager initService(Context context, EXTStepTrackerWatchCountObserver watchCountObserver)
  {
    _Log.d("initService");
    // A new STWLocalManager is built on every call, wrapping the presenter returned by
    // WatchIFReceptorInternal.initService; the field is private, so only code inside
    // WatchIFReceptor can reach it and callers just hold the wrapper.
    STWLocalManager manager= new STWLocalManager();
    manager.presenter = WatchIFReceptorInternal.initService(context,watchCountObserver);

    return manager;
  }


  public void showSNSActivity(Context context, Intent intent)
  {
    // intent must be non-null, since its toString is called for the log before delegation.
    _Log.d("showSNSActivity>"+intent.toString());
    WatchIFReceptorInternal.showSNSActivity(context, intent);
  }

  public void showSNSInterval(Context context, Intent intent)
  {
    _Log.d("showSNSInterval"+intent.toString());
    WatchIFReceptorInternal.showSNSInterval(context, intent);
  }

  public void isDisplayed(WatchIFReceptorOutput watchIFOutput)
  {
    _Log.d("isDisplayed");
    WatchIFReceptorInternal.isDisplayed(watchIFOutput);
  }

  public void onWatchCountResults(int watchCount, Context context)
  {
    _Log.d("onWatchCountResults");

    WatchIFReceptorInternal.onWatchCountResults(watchCount,context);
  }

  /**
   * Handle returned by initService; its only field is the step-tracker
   * LocationCollectionPresenter, a third class of that name, distinct from the two stopped in
   * libraryInitialize.
   */
  public static class STWLocalManager
  {
    private com.dradania.gshockplus2.ext.steptracker.presentation.presenter.service.LocationCollectionPresenter presenter;

    public STWLocalManager()
    {
    }

  }

  public void showDisplayMapSetting(Context context, String deviceId)
  {
    _Log.d("showDisplayMapSetting");
    // This entry point always passes null as the third argument of showMapSetting.
    WatchIFReceptorInternal.showMapSetting(context, deviceId,null);
  }


//---------------------------------------------------
// 通知データの構造定義.
//---------------------------------------------------

  public static class ProfileSetting
  {
    public long weight;
    public long height;
    public long goalStep;
  }

  public static class ExerciseHourLog
  {
    /**
     * Five step counters per hourly entry, held as separate fields rather than an array; lists of
     * these go to sendStepTrackerDataResults.
     */
    public long step0;
    public long step1;
    public long step2;
    public long step3;
    public long step4;
    public long exercise;
    public long option;
  }

  public static class ExerciseDailyLog
  {
    /**
     * Daily totals, paired with the hourly list in sendStepTrackerDataResults.
     */
    public long stepDaily;
    public long exerciseDaily;
  }

  public static class StopWatchLogDetail
  {
    /**
     * The split time is kept as a String, unlike StopWatchLog.startDate, which is a Date.
     */
    public String splitDate;
    public int    splitNo;
  }

  public static class StopWatchLog
  {
    public Date startDate;
    /**
     * No initializer, so the split list stays null until the holder's creator assigns one.
     */
    public ArrayList<StopWatchLogDetail> splitDetail;
  }


  public static class StopWatchData
  {
    /**
     * Time values are Strings here; enable and up to ten item values travel with the total to
     * EXTStepTrackerStopWatchObserver.getStopWatchData.
     */
    public String totalTime;
    public boolean enable;
    public String item1Val;
    public String item2Val;
    public String item3Val;
    public String item4Val;
    public String item5Val;
    public String item6Val;
    public String item7Val;
    public String item8Val;
    public String item9Val;
    public String item10Val;
  }


  public static class IntervalData
  {
    public String title;
    public int setCount;
    public String totalTime;
    public String grossTime;


    /**
     * Five id/value pairs, each written to the saved log by sendIntervalTimerData in the form
     * id(value).
     */
    public int  item1Id;
    public String item1Val;
    public int  item2Id;
    public String item2Val;
    public int  item3Id;
    public String item3Val;
    public int  item4Id;
    public String item4Val;
    public int  item5Id;
    public String item5Val;
  }

  public static class WeeklyCalenderData
  {
    public Date date;
    public int steps;
    public int kcal;
  }

  public static class StepTrackerData
  {
    /**
     * Per-day entries kept alongside the overall steps, kcal, goal and last update; this holder
     * reaches the host through WatchIFReceptorOutput.setStepTrackerAllData.
     */
    public List<WeeklyCalenderData> data;
    public int steps;
    public int kcal;
    public int goalSteps;
    public Date lastUpdate;
  }



//---------------------------------------------------
// 通知データの受信インターフェース定義.
//---------------------------------------------------

  public interface EXTStepTrackerWatchConnectionObserver
  {
    /** 接続の維持操作要求. */
    public void keepConnection();
  }

  /**
   * Kept apart from EXTStepTrackerObserverGroup: it is passed to initService rather than
   * libraryInitialize.
   */
  public interface  EXTStepTrackerWatchCountObserver {
    public void getWatchCount();
  }


  public interface EXTStepTrackerStopWatchObserver 
  {
    /**
     * receiverId arrives together with each delivered data set, so one observer can tell senders
     * apart.
     */
    public void getStopWatchData(StopWatchData data, String receiverId);
  }

  public interface EXTStepTrackerIntervalTimerObserver
  {
    public void getIntervalTimerData(IntervalData data, String receiverId);
  }

  public interface WatchIFReceptorOutput
  {
    public void setDisplayed(boolean visible);
    /**
     * isGroup and hasInterval are boxed Booleans, so an implementation that unboxes them must
     * handle null.
     */
    public void setStepTrackerAllData(StepTrackerData stepTrackerData, IntervalData intervalData, StopWatchData watchData, Boolean isGroup, Boolean hasInterval);
  }

  public interface EXTStepTrackerSettingObserver
  {
    public void getSettingData(ProfileSetting data, String receiverId);
  }

  public interface EXTStepTrackerWatchStatusObserver
  {
    public void getWatchStatus(String watchName);
  }

  public interface EXTStepTrackerWatchIFObserver
  {
    /**
     * isConnect is a boxed Boolean too, so null must be expected before unboxing.
     */
    public void onWatchConnection(Boolean isConnect);
    void sendGoogleAnalyticsScreenName(String gaName);
  }

  /**
   * Bundles the six observers that libraryInitialize receives as one argument, each reached
   * through its own getter.
   */
  public interface EXTStepTrackerObserverGroup
  {
    public EXTStepTrackerSettingObserver        getSettingObserver();
    public EXTStepTrackerStopWatchObserver      getStopWatchObserver();
    public EXTStepTrackerIntervalTimerObserver  getIntervalTimerObserver();
    public EXTStepTrackerWatchIFObserver        getWatchIFObserver();
    public EXTStepTrackerWatchConnectionObserver getWatchConnectionObserver();
    public EXTStepTrackerWatchStatusObserver     getWatchStatusObserver();
  }


  /**
   * Serializable holder passed to connectionOperationPopup; the fields are package-private and
   * start null until their setters run, and outside code reaches them only through the setters and
   * getters.
   */
  public static class ConnectMessages implements Serializable

  {
    String title;
    String detail;
    String buttonTitleOK;
    String buttonTitleNG;

    public void setButtonTitleNG(String text)
    {
      buttonTitleNG = text;
    }
    public void setButtonTitleOK(String text)
    {
      buttonTitleOK = text;
    }
    public void setDetail(String text)
    {
      detail = text;
    }
    public void setTitle(String text)
    {
      title = text;
    }

    public String getTitle()
    {
      return title;
    }

    public String getDetail()
    {
      return detail;
    }

    public String getButtonTitleOK()
    {
      return buttonTitleOK;
    }

    public String getButtonTitleNG()
    {
      return buttonTitleNG;
    }

  }


}
