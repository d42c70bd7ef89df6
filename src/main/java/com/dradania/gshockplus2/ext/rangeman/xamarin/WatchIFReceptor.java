package com.dradania.gshockplus2.ext.rangeman.xamarin;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dradania.gshockplus2.ext.common.util.CommonApplication;
import com.dradania.gshockplus2.ext.common.util.CountryCodeDataSource;
import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.rangeman.data.datasource.RMWDemoDataSource;
import com.dradania.gshockplus2.ext.rangeman.data.datasource.RMWSettingSource;
import com.dradania.gshockplus2.ext.rangeman.data.datasource.RMWWatchIFReceptorSource;
import com.dradania.gshockplus2.ext.rangeman.presentation.presenter.xamarin.WatchIFReceptorPresenter;
import com.dradania.gshockplus2.ext.rangeman.presentation.view.BaseRangemanActivity;
import com.dradania.gshockplus2.ext.rangeman.util.RangemanApplication;

import java.util.Date;
import java.util.List;

/**
 * Receives calls from the watch interface
 * and delivers them to the respective modules and interfaces.
 */
public class WatchIFReceptor {

  /**
   * Receivers must register these exact action strings to get the result broadcasts.
   */
  public static final String RMW_TIDE_DATA_RESULT_ACTION = "RMW_TIDE_DATA_RESULT_ACTION";
  public static final String RMW_ROUTE_DATA_RESULT_ACTION = "RMW_ROUTE_DATA_RESULT_ACTION";
  public static final String RMW_LOG_DATA_RESULT_ACTION = "RMW_LOG_DATA_RESULT_ACTION";
  public static final String RMW_ROUTE_CLEAR_RESULT_ACTION = "RMW_ROUTE_CLEAR_RESULT_ACTION";
  public static final String RMW_WATCH_STATUS_RESULT_ACTION = "RMW_WATCH_STATUS_RESULT_ACTION";
  public static final String RMW_WATCH_CHANGE_STATUS_RESULT_ACTION = "RMW_WATCH_CHANGE_STATUS_RESULT_ACTION";
  public static final String DEMO_DEVICE_ID = "DEMO_DEVICE_ID";

  /** The EXTRangemanWatchIFObserver */
  public static EXTRangemanWatchIFObserver keepConnectionObserver = null;
  /** The EXTRangemanTideObserver */
  public static EXTRangemanTideObserver eXTRangemanTideObserver = null;
  /** The EXTRangemanLogDataObserver */
  public static EXTRangemanLogDataObserver eXTRangemanLogDataObserver = null;
  /** The EXTRangemanLogGroupHeaderDataObserver */
  public static EXTRangemanLogGroupHeaderDataObserver eXTRangemanLogGroupHeaderDataObserver = null;
  /** The EXTRangemanRouteDataObserver */
  public static EXTRangemanRouteDataObserver eXTRangemanRouteDataObserver = null;
  /** The EXTRangemanTideAppDateObserver */
  public static EXTRangemanTideAppDateObserver eXTRangemanTideAppDateObserver = null;
  /** The EXTRangemanSettingObserver */
  public static EXTRangemanSettingObserver eXTRangemanSettingObserver = null;
  /** The EXTRangemanWatchStatusObserver */
  public static EXTRangemanWatchStatusObserver eXTRangemanWatchStatusObserver = null;
  /** The EXTRangemanWatchConnectionObserver */
  public static EXTRangemanWatchConnectionObserver eXTRangemanWatchConnectionObserver = null;

  /** for connection Popup */
  public static ConnectMessages connectMessages;
  /** Singleton-self */
  static WatchIFReceptor self;

  private static RMWTideAppDateCallback rMWTideAppDateCallback = null;

  public static RangemanApplication rangemanApplication;

  /**
   * for singleton
   * @return WatchIFReceptor
   */
  public synchronized static WatchIFReceptor getInstance() {
    if (self == null) {
      self = new WatchIFReceptor();
    }
    return self;
  }

  /**
   * WatchIF
   */
  WatchIF mWatchIF;

  /**
   * package-private constructor
   */
  WatchIFReceptor() {}

  /**
   * @param mWatchIF
   */
  public void setWatchIF(WatchIF mWatchIF) {
    this.mWatchIF = mWatchIF;
  }


  /**
   * WatchIF interface
   */
  public interface WatchIF {
  }

  /**
   * Messages for the connection popup
   */
  public static class ConnectMessages {
    /**
     * Set by the caller of connectionOperationPopup and read from the static connectMessages
     * field.
     */
    public String title;
    public String detail;
    public String buttonTitleOK;
    public String buttonTitleNG;
  }


  /**
   * The Listener communicating to a watch
   */
  public interface EXTRangemanWatchIFObserver {
    /**
     * The Listener For Watch IF
     * @param isError
     */
    void onWatchConnection(Boolean isError);

    /**
     * @param message for Google analytics
     */
    void sendGoogleAnalyticsScreenName(String message);
  }

  /** Group of observers */
  public interface EXTRangemanObserverGroup {
    EXTRangemanWatchIFObserver getKeepConnectionObserver();
    EXTRangemanTideObserver getTideObserver();
    EXTRangemanLogDataObserver getLogDataObserver();
    EXTRangemanRouteDataObserver getRouteDataObserver();
    EXTRangemanTideAppDateObserver getTideAppDateObserver();
    EXTRangemanSettingObserver getSettingObserver();
    EXTRangemanWatchStatusObserver getWatchStatusObserver();
    EXTRangemanWatchConnectionObserver getWatchConnectionObserver();
  }

  /**
   * @param context
   * @param observer
   */
  public void libraryInitialize(Context context, EXTRangemanObserverGroup observer) {
    _Log.d("libraryInitialize");

    // These are static fields, so each call replaces the observers for every user of the class.
    // observer must not be null, and a getter that returns null clears that observer.
    this.keepConnectionObserver = observer.getKeepConnectionObserver();
    this.eXTRangemanTideObserver = observer.getTideObserver();
    this.eXTRangemanLogDataObserver = observer.getLogDataObserver();
    this.eXTRangemanRouteDataObserver = observer.getRouteDataObserver();
    this.eXTRangemanTideAppDateObserver = observer.getTideAppDateObserver();
    this.eXTRangemanSettingObserver = observer.getSettingObserver();
    this.eXTRangemanWatchStatusObserver = observer.getWatchStatusObserver();
    this.eXTRangemanWatchConnectionObserver = observer.getWatchConnectionObserver();

    // Demo data is created or updated on every call, after the application is initialized.
    CommonApplication.initialize(context);

    // Create/Update Demo Mode Data
    RMWDemoDataSource s = new RMWDemoDataSource();
    s.initializeDemoData(context);
  }

  /**
   * The interface send callback.
   */
  public interface WatchIFReceptorOutput {
    /**
     * @param info
     */
    void setUnknownCount(int info);

  }

  /**
   * A Callback to send about the display status of our application.
   */
  public interface IsDisplayedOutput {
    /**
     * @param info
     */
    void setIsDisplayed(boolean info);
  }

  /**
   * send HomeMenuData
   * @param deviceIdentifier the unique identifier of paired watch
   * @param output WatchIFReceptorOutput
   */
  public void sendHomeMenuData(String deviceIdentifier, WatchIFReceptorOutput output) {

    _Log.d("sendHomeMenuData:deviceIdentifier:" + deviceIdentifier);
    // The identifier is stored before the rest of the work, as every entry point here does.
    RMWSettingSource.getInstance().setDeviceName(deviceIdentifier);
    CountryCodeDataSource.getAndRefreshCountryCode(false);
    // With a null output, the unknown count is not requested.
    if (output != null) {
      RMWWatchIFReceptorSource.setUnknownCount(output);
    }

  }

  /**
   * It call this method when represent the all data of Activity.
   * @param context Context
   */
  public void showActivityAllData(Context context, String deviceIdentifier) {
    // The application is initialized before any screen is started, because this may be the first
    // call.
    CommonApplication.initialize(context);
    // These screens always open without the slide up/down transition.
    BaseRangemanActivity.setIsSlideUpDown(Boolean.FALSE);

    RMWSettingSource.getInstance().setDeviceName(deviceIdentifier);

    WatchIFReceptorPresenter.showActivityAllData(context);
  }

  /**
   * It call this method when represent the all data of route.
   * @param context Context
   */
  public void showRouteAllData(Context context, String deviceIdentifier) {
    CommonApplication.initialize(context);
    BaseRangemanActivity.setIsSlideUpDown(Boolean.FALSE);

    RMWSettingSource.getInstance().setDeviceName(deviceIdentifier);

    WatchIFReceptorPresenter.showRouteAllData(context);
  }

  /**
   * It call this method when represent the view walkthrough.
   * @param context Context
   */
  public void showWalkThrough(Context context, boolean isSlideUpDown, String deviceIdentifier) {
    CommonApplication.initialize(context);
    // Only the walkthrough lets the caller choose the transition.
    if (isSlideUpDown) {
      BaseRangemanActivity.setIsSlideUpDown(Boolean.TRUE);
    } else {
      BaseRangemanActivity.setIsSlideUpDown(Boolean.FALSE);
    }

    // The identifier goes to the presenter, which is unlike the other show methods that store it
    // in settings.
    WatchIFReceptorPresenter.showWalkThrough(context, deviceIdentifier);
  }

  /**
   * @param date
   * @param timeZoneMinute
   */
  public void sendAppDate(Date date, double timeZoneMinute) {
    if (date != null) {
      Log.d("___", "sendAppDate:date:"+date.toString() + ",timeZoneMinute:" + timeZoneMinute);
    }
    // date may be null here. Only the log line above skips null; setDiffTime still receives it.
    RMWSettingSource.getInstance().setDiffTime(date);
    // For example, 540.0 gives 32,400,000 ms and 90.5 gives 5,430,000 ms.
    RMWSettingSource.getInstance().setTimeZoneMilliseconds((long)(timeZoneMinute * 60 * 1000));
  }

  /**
   * for Connection popup
   * @param data ConnectMessages
   * @param isClose boolean
   */
  public void connectionOperationPopup(ConnectMessages data, boolean isClose) {
    // The popup texts go into the static field, and the broadcast below carries only isClose.
    // Receivers take the texts from connectMessages, so this assignment must come before
    // sendBroadcast.
    WatchIFReceptor.connectMessages = data;
    // The dialog that BaseRangemanActivity shows reads gravitymaster's field, so the texts go
    // there too.
    com.dradania.gshockplus2.ext.gravitymaster.xamarin.WatchIFReceptor.ConnectMessages shown =
        new com.dradania.gshockplus2.ext.gravitymaster.xamarin.WatchIFReceptor.ConnectMessages();
    shown.title = data.title;
    shown.detail = data.detail;
    shown.buttonTitleOK = data.buttonTitleOK;
    shown.buttonTitleNG = data.buttonTitleNG;
    com.dradania.gshockplus2.ext.gravitymaster.xamarin.WatchIFReceptor.connectMessages = shown;

    // data must not be null, because its fields are read here.
    _Log.d("connectionOperationPopup:" + data.title + ","+data.detail+","+data.buttonTitleOK+","+data.buttonTitleNG);
    // send broadcast
    Context context = CommonApplication.getInstance().getApplicationContext();
    Intent intent = new Intent();
    // The action must match the dialog receiver's filter. The extra "isClose" tells the receiver
    // whether to close the popup.
    intent.setAction("DIALOG_ACTION");
    intent.putExtra("isClose", isClose);
    context.sendBroadcast(intent);
  }

  /**
   * Callback respond to a watch.
   * @param data output that receives whether the application is displayed
   */
  public void isDisplayed(IsDisplayedOutput data) {
    WatchIFReceptorPresenter.isDisplayed(data);
  }

  /**
   * Callback. Unknown was Data Fix communication.
   * @param observer
   * @param deviceIdentifier Address
   */
  public void unknownDatafix(EXTRangemanGeocodingObserver observer, String deviceIdentifier) {

    _Log.d("unknownDatafix:deviceIdentifier:" + deviceIdentifier);
    RMWSettingSource.getInstance().setDeviceName(deviceIdentifier);

    // New thread
    Thread datafixThread = new Thread(new Runnable() {
      public void run() {
        RMWWatchIFReceptorSource.unknownDatafix(observer);
      }
    });
    datafixThread.start();
  }

  /**
   * Tide data results
   * @param result
   * @param deviceIdentifier Address
   * @param context Context
   */
  public void onTideDataReuslts(Boolean result, String deviceIdentifier, Context context) {

    _Log.d("onTideDataReuslts:results:" + result + ",deviceIdentifier:" + deviceIdentifier);
    CommonApplication.initialize(context);

    RMWSettingSource.getInstance().setDeviceName(deviceIdentifier);

    // Create intent to send
    Intent intent = new Intent();
    intent.setAction(RMW_TIDE_DATA_RESULT_ACTION);
    // Tide, route clear and watch status results use the extra key "results". Route data uses
    // "result" and "progress".
    intent.putExtra("results", result);
    // send broadcast
    context.sendBroadcast(intent);
  }

  /**
   * Route data progress
   * @param result int
   * @param progress float
   * @param deviceIdentifier Address
   * @param context Context
   */
  public void onRouteDataResults(int result, float progress, String deviceIdentifier, Context context) {

    _Log.d("onRouteDataResults:results:" + result + ",progress:" + progress + ",deviceIdentifier:" + deviceIdentifier);
    CommonApplication.initialize(context);

    RMWSettingSource.getInstance().setDeviceName(deviceIdentifier);

    // Create intent to send
    Intent intent = new Intent();
    intent.setAction(RMW_ROUTE_DATA_RESULT_ACTION);
    // result is an int code, and progress is sent as a float.
    intent.putExtra("result", result);
    intent.putExtra("progress", progress);
    // send broadcast
    context.sendBroadcast(intent);
  }

  /**
   * Route Truncate Result
   * @param result
   * @param deviceIdentifier Address
   * @param context Context
   */
  public void onClearRouteResults(Boolean result, String deviceIdentifier, Context context) {

    _Log.d("onClearRouteResults:results:" + result + ",deviceIdentifier:" + deviceIdentifier);
    CommonApplication.initialize(context);

    RMWSettingSource.getInstance().setDeviceName(deviceIdentifier);

    // Create intent to send
    Intent intent = new Intent();
    intent.setAction(RMW_ROUTE_CLEAR_RESULT_ACTION);
    intent.putExtra("results", result);
    // send broadcast
    context.sendBroadcast(intent);
  }

  /**
   * Log Group Header Data Results
   * @param result
   * @param list LogGroupHeader list
   * @param deviceIdentifier Address
   * @param context Context
   */
  public void onLogGroupHeaderDataResults(Boolean result, List<LogGroupHeader> list, String deviceIdentifier, Context context){

    _Log.d("onLogGroupHeaderDataResults:results:" + result + ",deviceIdentifier:" + deviceIdentifier);

    if (list != null) {
      for (LogGroupHeader e: list) {
        // Every entry must have a non-null date, because toString is called on it.
        _Log.d("onLogGroupHeaderDataResults:dataCount:" + e.dataCount + "," + e.dataEnableFlag + "," + e.date.toString());
      }
    }
    
    CommonApplication.initialize(context);

    RMWSettingSource.getInstance().setDeviceName(deviceIdentifier);

    // result is unboxed here and must not be null. Log data is requested only on success, and only
    // when a log data observer is registered.
    if (result && eXTRangemanLogDataObserver != null) {
      // list is passed on as received, including null. The null check above covers only the
      // logging.
      List<Date> targetList = RMWWatchIFReceptorSource.diffLogGroupHeaderDate(list);
      for (Date s: targetList) {
        _Log.d("onLogGroupHeaderDataResults:getLogData:" + s.toString());
      }
      eXTRangemanLogDataObserver.getLogData(targetList);
    }
  }

  /**
   * The Log Data Results
   * @param result
   * @param logData LogData list
   * @param pointData PointMemoryData list
   * @param deviceIdentifier Address
   * @param context Context
   */
  public void onLogDataResults(Boolean result, final List<LogData> logData, final List<PointMemoryData> pointData, String deviceIdentifier, final Context context) {
    CommonApplication.initialize(context);

    RMWSettingSource.getInstance().setDeviceName(deviceIdentifier);

    _Log.d("onLogDataResults:" + result);
    // Logs the caller's thread, because storing below runs on a new thread.
    _Log.d("currentThreadId:" + Thread.currentThread().getId());

    // result must not be null. When it is false, nothing is stored and no broadcast is sent.
    if (result) {

      // On success, pointData, logData and every entry's date must be non-null.
      for (PointMemoryData e: pointData) {
        _Log.d("onLogDataResults:pointData:" + e.date.toString() + "," + e.IconID + "," + e.latitude + "," + e.longitude + "," + e.altitude + "," + e.pressure + "," + e.temperature);
      }

      for (LogData e: logData) {
        _Log.d("onLogDataResults:logData:" + e.date.toString() + "," + e.logHeaderdate.toString() + "," + e.latitude + "," + e.longitude + "," + e.altitude + "," + e.pressure + "," + e.temperature);
      }

      // New thread
      Thread datafixThread = new Thread(new Runnable() {
        public void run() {

          RMWWatchIFReceptorSource.setPointMemoryData(pointData);
          RMWWatchIFReceptorSource.setLogData(logData);

          // Create intent to send
          Intent intent = new Intent();
          intent.setAction(RMW_LOG_DATA_RESULT_ACTION);
          intent.putExtra("results", true);
          // send broadcast
          context.sendBroadcast(intent);

        }
      });
      datafixThread.start();
    }
  }

  /**
   * PointMemoryData Results
   * @param result
   * @param pointData PointMemoryData list
   * @param deviceIdentifier Address
   * @param context Context
   */
  public void onPointMemoryDataResults(Boolean result, final List<PointMemoryData> pointData, String deviceIdentifier, final Context context) {
    CommonApplication.initialize(context);
    RMWSettingSource.getInstance().setDeviceName(deviceIdentifier);

    _Log.d("onPointMemoryDataResults:" + result + ",deviceIdentifier:" + deviceIdentifier);

    // result must not be null. On success, pointData and its dates must not be null. Storing and
    // updatePoints run on the caller's thread, and no broadcast is sent.
    if (result) {
      for (PointMemoryData e : pointData) {
        _Log.d("onPointMemoryDataResults:date:" + e.date.toString() + "," + e.IconID + "," + e.latitude + "," + e.longitude + "," + e.altitude + "," + e.pressure + "," + e.temperature);
      }
      RMWWatchIFReceptorSource.setPointMemoryData(pointData);
      // Runs after setPointMemoryData so the update works on the new points.
      RMWWatchIFReceptorSource.updatePoints();
    }

  }

  /**
   * Tide App Date Results
   * @param date Date
   * @param timeZoneMinute int
   * @param dstDiff int
   * @param dstRule int
   * @param dstStatus boolean
   * @param dstStartDate Date
   * @param dstEndDate Date
   */
  public void onTideAppDateResults(final Date date, final int timeZoneMinute, final int dstDiff, final int dstRule, final boolean dstStatus, final Date dstStartDate, final Date dstEndDate) {
    _Log.d("onTideAppDateResults");
      if (date != null) {
      _Log.d("onTideAppDateResults:date:" + date.toString() + ",timeZoneMinute:" + timeZoneMinute + ",dstDiff:" + dstDiff + ",dstRule:" + dstRule + ",dstStatus:" + dstStatus);
      }
      if (dstStartDate != null && dstEndDate != null) {
        _Log.d("onTideAppDateResults:dstStartDate:" + dstStartDate.toString() + ",dstEndDate:" + dstEndDate.toString());
      }
    // With no callback registered, the results are only logged and then dropped.
    if (rMWTideAppDateCallback != null) {
      rMWTideAppDateCallback.onTideAppDateResults(date, timeZoneMinute, dstDiff, dstRule, dstStatus, dstStartDate, dstEndDate);
      } else {
      _Log.d("no rMWTideAppDateCallback");
      }
  }

  /**
   * Setting data communication Results
   * @param data UnitSetting
   * @param deviceIdentifier Address
   * @param context Context
   */
  public void onSettingDataResults(UnitSetting data, String deviceIdentifier, final Context context) {
    // data must not be null.
    Log.d("___", "onSettingDataResults:latlonUnit:"+data.latlonUnit+",gpsUnit:"+data.gpsUnit+",altiUnit:"+data.altiUnit+",baroUnit:"+data.baroUnit+",thermoUnit:"+data.thermoUnit+",elevationData:"+data.elevationData);
    CommonApplication.initialize(context);

    // set unit
    RMWSettingSource.getInstance().setDeviceName(deviceIdentifier);
    RMWSettingSource.getInstance().setLatlonUnit(data.latlonUnit);
    RMWSettingSource.getInstance().setGpsUnit(data.gpsUnit);
    RMWSettingSource.getInstance().setAltiUnit(data.altiUnit);
    RMWSettingSource.getInstance().setBaroUnit(data.baroUnit);
    RMWSettingSource.getInstance().setElevationData(data.elevationData);
  }

  /**
   * The class of UnitSetting
   */
  public static class UnitSetting {
    public String latlonUnit;
    public String gpsUnit;
    public String altiUnit;
    public String baroUnit;
    public String thermoUnit;
    /**
     * elevationData is an int, while the other units are strings.
     */
    public int elevationData;
  }

  /**
   * The interface of LatestActivityDataOutput
   */
  public interface LatestActivityDataOutput {
    void onLatestActivityData(Date date, String[] requestResult, String[] pressureResult);
  }

  /**
   * Data received of the latest Activity
   * @param deviceIdentifier
   * @param latestActivityDataOutput
   */
  public void setLatestActivityDataOutput(String deviceIdentifier, LatestActivityDataOutput latestActivityDataOutput) {

    _Log.d("setLatestActivityDataOutput:deviceIdentifier:" + deviceIdentifier);

    RMWSettingSource.getInstance().setDeviceName(deviceIdentifier);
    // Refreshes the country code with false before the latest activity data is requested.
    CountryCodeDataSource.getAndRefreshCountryCode(false);
    // The output is handed on as given, including null.
    RMWWatchIFReceptorSource.onLatestActivityData(latestActivityDataOutput);
  }

  /**
   * watch Work status
   * @param result
   * @param deviceIdentifier
   * @param context
   */
  public void onWatchStatus(int result, String deviceIdentifier, Context context) {
    _Log.d("onWatchStateus:deviceIdentifier:" + deviceIdentifier + ",results:" + result);
    CommonApplication.initialize(context);
    RMWSettingSource.getInstance().setDeviceName(deviceIdentifier);

    // Create intent to send
    Intent intent = new Intent();
    intent.setAction(RMW_WATCH_STATUS_RESULT_ACTION);
    intent.putExtra("results", result);
    // send broadcast
    context.sendBroadcast(intent);
  }

  /**
   * It call this method when represent the setting of Tide.
   * @param context Context
   * @param deviceIdentifier the IDentifier of watch
   */
  public void showTideSetting(Context context, String deviceIdentifier) {
    _Log.d("showTideSetting:" + deviceIdentifier);
    CommonApplication.initialize(context);
    BaseRangemanActivity.setIsSlideUpDown(Boolean.FALSE);

    RMWSettingSource.getInstance().setDeviceName(deviceIdentifier);

    WatchIFReceptorPresenter.showTideSetting(context);
  }

  /**
   * return Demo flg
   * @return Boolean
   */
  public Boolean isDemoMode() {
    return RMWSettingSource.getInstance().isDemoMode();
  }

  /** Tide Data class **/
  public static class TideData {
    public double latitude;
    public double longitude;
    public Date date;
    public int portId;
    public int portListId;
    public int dstRule;
    public int dstDiff;
    public String CityName;
    public boolean dstStatus;
    public long timeDiff;
    public int highTideHour;
    public int highTideMinute;
  }

  /** RouteData class **/
  public static class RouteData {
    public Date date;
    public String[] courseData;
    public String courseName;
    public int fileformatVersion;
    public int startPointFlag;
    public int endPointFlag;
    public int nodeCount;
    public int transitPointCount;
  }

  /** LogGroupHeader class **/
  public static class LogGroupHeader {
    public int dataCount;
    public int dataEnableFlag;
    public Date date;
  }

  /** LogData class **/
  public static class LogData {
    public Date date;
    public Date logHeaderdate;
    public double latitude;
    public double longitude;
    public float altitude;
    public long pressure;
    public long temperature;
  }

  /** PointMemoryData class **/
  public static class PointMemoryData {
    public Date date;
    public int IconID;
    public double latitude;
    public double longitude;
    public float altitude;
    public long pressure;
    public long temperature;
  }

  /** Tide Data send callback interface **/
  public interface EXTRangemanTideObserver {
    void sendTideData(TideData tideData);
  }

  /** GEO Coding callback interface **/
  public interface EXTRangemanGeocodingObserver {
    void onGeocodingError(int errorFlag);
    void onGeocodingSuccess(int dataCount);
  }

  /** Log data send callback interface **/
  public interface EXTRangemanLogDataObserver {
    void getLogData(List<Date> list);
  }

  /** LOG Group Header data send callback interface **/
  public interface EXTRangemanLogGroupHeaderDataObserver {
    void getLogGroupHeaderData();
  }

  /** Route data send callback interface **/
  public interface EXTRangemanRouteDataObserver {
    void sendRouteData(RouteData routeData);
    void cancelRouteData();
    void clearRouteData();
  }

  /** Tide app date send callback interface **/
  public interface EXTRangemanTideAppDateObserver {
    void getTideAppDate(double latitude, double longitude);
  }

  /** Setting data send callback interface **/
  public interface EXTRangemanSettingObserver {
    void getSettingData(String deviceIdentifier);
  }

  /** WatchStatus send callback interface **/
  public interface EXTRangemanWatchStatusObserver {
    void getWatchStatus(String deviceIdentifier);
  }

  /** Keep connection callback interface **/
  public interface EXTRangemanWatchConnectionObserver {
    void keepConnection();
  }

  /**
   * @param listener RMWTideAppDateCallback
   */
  public void setRMWTideAppDateCallback(RMWTideAppDateCallback listener) {
    // Passing null clears the callback, and later tide app date results are then dropped.
    rMWTideAppDateCallback = listener;
  }

  /** RMWTideAppDateCallback **/
  public interface RMWTideAppDateCallback {
    void onTideAppDateResults(Date date, int timeZoneMinute, int dstDiff, int dstRule, boolean dstStatus, Date dstStartDate, Date dstEndDate);
  }

  /**
   * @param message
   */
  public static void sendGoogleAnalyticsScreenName(String message) {
    // Besides forwarding the screen name, this also triggers keepConnection on every call. Each
    // observer is skipped when it is null.
    if (keepConnectionObserver != null) {
      keepConnectionObserver.sendGoogleAnalyticsScreenName(message);
    }
    if (eXTRangemanWatchConnectionObserver != null) {
      eXTRangemanWatchConnectionObserver.keepConnection();
    }
  }

}
