/*
 * Serves as the single entry point through which a host app drives the diving-watch feature. It
 * starts the library, keeps the observers the host supplies in fields, and hands each screen or
 * data request to a new WatchIFReceptorPresenter. Results from the host come back through the
 * on...Results methods, which mostly rebroadcast them as Intents using the action constants
 * declared here, or pass them to a registered callback. Calls back to the host go through static
 * wrappers that look up the singleton and call the observer stored by libraryInitialize, so that
 * method must run first for any observer to be reached.
 */
package com.dradania.gshockplus2.ext.frogman.xamarin;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dradania.gshockplus2.ext.common.util.CommonApplication;
import com.dradania.gshockplus2.ext.common.util.ObbUtil;
import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.frogman.data.datasource.FMDemoDataSource;
import com.dradania.gshockplus2.ext.frogman.data.datasource.FMDeviceDataSource;
import com.dradania.gshockplus2.ext.frogman.data.datasource.FMHomeSettingSource;
import com.dradania.gshockplus2.ext.frogman.data.datasource.FMPreferenceManager;
import com.dradania.gshockplus2.ext.frogman.data.datasource.FMWSettingSource;
import com.dradania.gshockplus2.ext.frogman.data.datasource.LogDetailSource;
import com.dradania.gshockplus2.ext.frogman.data.datasource.LogListSource;
import com.dradania.gshockplus2.ext.frogman.presentation.presenter.xamarin.WatchIFReceptorPresenter;
import com.dradania.gshockplus2.ext.frogman.presentation.view.BaseFrogmanActivity;
import com.dradania.gshockplus2.ext.frogman.util.FMRealmUtils;
import com.dradania.gshockplus2.ext.frogman.util.FrogmanApplication;
import com.dradania.gshockplus2.ext.steptracker.presentation.presenter.service.LocationCollectionPresenter;

import java.util.Date;
import java.util.List;

/**
 * Lazily created singleton; getInstance is the only place an instance is made here, and the static
 * wrappers below reach instance state through self.
 */
public class WatchIFReceptor {
	/**
	 * Intent actions for the result broadcasts sent below; a receiver must register for exactly
	 * these strings to get the results.
	 */
	public static final String FM_TIDE_DATA_RESULT_ACTION = "FM_TIDE_DATA_RESULT_ACTION";
	public static final String FM_WATCH_STATUS_RESULT_ACTION = "FM_WATCH_STATUS_RESULT_ACTION";
	public static final String FM_WATCH_CHANGE_STATUS_RESULT_ACTION = "FM_WATCH_CHANGE_STATUS_RESULT_ACTION";
	public static final String FM_LOG_DATA_RESULT_ACTION = "FM_LOG_DATA_RESULT_ACTION";
	public static final String FM_ROUTE_DATA_RESULT_ACTION = "FM_ROUTE_DATA_RESULT_ACTION";
	public static final String FM_ROUTE_CLEAR_RESULT_ACTION = "FM_ROUTE_CLEAR_RESULT_ACTION";

	/**
	 * Set only by getInstance. showTideSetting, showDivingLogList, showDivingLogDetail,
	 * initService and shouldKeepConnectionToWatch return early while it is null.
	 */
	static WatchIFReceptor self;
	/**
	 * Cached library application object, filled by libraryInitialize or lazily by several
	 * show/recept methods. sendAppDate, connectionOperationPopup and isDisplayed do nothing while
	 * it is still null.
	 */
	public static FrogmanApplication frogmanApplication;
	/**
	 * Device identifier that makes checkDemoDeviceId seed demo data instead of treating the device
	 * as a real watch.
	 */
	public final static String DEMO_DEVICE_ID = "DUMMY_DEVICE_ID";
	/**
	 * Holds the messages last passed to connectionOperationPopup; it is stored before the
	 * DIALOG_ACTION broadcast goes out.
	 */
	public static ConnectMessages connectMessages;

	public static class ConnectMessages {
		public String title;
		public String detail;
		public String buttonTitleNG;
		public String buttonTitleOK;
	}

	/**
	 * Instance field, so shouldKeepConnectionToWatch can only reach it through the singleton.
	 */
	public EXTFrogManWatchConnectionObserver eXTFrogmanWatchConnectionObserver;
	public static EXTFrogManLocationIndicatorGuideObserver eXTFrogManLocationIndicatorGuideObserver;

	/**
	 * Lets the host hand over every observer in one call to libraryInitialize; each getter's
	 * result is stored as is, including null.
	 */
	public interface EXTFrogManObserverGroup {
		EXTFrogManTideObserver getTideObserver();
		EXTFrogManTideAppDateObserver getTideAppDateObserver();
		EXTFrogManWatchStatusObserver getWatchStatusObserver();
		EXTFrogManWatchIFObserver getWatchIFObserver();
		EXTFrogManWatchConnectionObserver getWatchConnectionObserver();
		EXTFrogManLocationIndicatorGuideObserver getLocationIndicatorGuideObserver();
	}

	public interface EXTFrogManTideObserver {
		void sendTideData(TideData tideData);
	}

	public interface EXTFrogManTideAppDateObserver {
		void getTideAppDate(double latitude,double longitude);
	}

	public interface EXTFrogManWatchStatusObserver {
		void getWatchStatus(String deviceIdentifier);
	}

	public interface EXTFrogManWatchCountObserver {
		void getWatchCount();
	}

	/**
	 * Receives both watch-connection changes and screen-name notifications from the static
	 * wrappers below.
	 */
	public EXTFrogManWatchIFObserver keepConnectionObserver;
	public static EXTFrogManTideObserver eXTFrogmanTideObserver;

	public static EXTFrogManTideAppDateObserver eXTFrogmanTideAppDateObserver;
	public static EXTFrogManWatchStatusObserver eXTFrogmanWatchStatusObserver;

	public interface EXTFrogManWatchIFObserver {
		void onWatchConnection(Boolean isConnected);

		void sendGoogleAnalyticsScreenName(String screenName);
	}

	public interface EXTFrogManWatchConnectionObserver {
		void keepConnection();
	}

	public interface EXTFrogManLocationIndicatorGuideObserver {
		void shouldShowLocationIndicatorGuide(String deviceName, boolean shouldShow);
	}

	public interface WatchIFReceptorOutput {

		void setDisplayed(boolean displayed);

		void setTopDivingLog(TopDivingLog topDivingLog);
	}

	public interface IsDisplayedOutput {

		void setIsDisplayed(boolean displayed);
	}

	public interface FMWTideAppDateCallback {
		void onTideAppDateResults(Date date, int timeZoneMinute, int dstDiff, int dstRule, boolean dstStatus, Date dstStartDate,Date dstEndDate);
	}

	/**
	 * Static, so setting it through any instance replaces it for all; onTideAppDateResults
	 * forwards to it or only logs when it is null.
	 */
	private static FMWTideAppDateCallback fMWTideAppDateCallback;

	public void setFMWTideAppDateCallback(FMWTideAppDateCallback  fMWTideAppDateCallback){
		this.fMWTideAppDateCallback = fMWTideAppDateCallback;
	}

	/**
	 * Synchronized so concurrent first calls still create a single instance.
	 */
	public static synchronized WatchIFReceptor getInstance() {
		if (self == null) {
			self = new WatchIFReceptor();
		}

		return self;
	}

	/**
	 * Library setup comes first so FrogmanApplication.getInstance has something to return; then
	 * the observers are copied, both location collection presenters are told to stop quitting, and
	 * CommonApplication is initialized last.
	 */
	public void libraryInitialize(Context context, EXTFrogManObserverGroup observers) {
		_Log.d("setupLibrary");

		FrogmanApplication.setupLibrary(context, observers);
		// Only the first call caches the instance; later calls keep the one already stored.
		if (frogmanApplication == null) {
			frogmanApplication = FrogmanApplication.getInstance();
		}

		// A null group leaves any observers from an earlier call in place.
		if (observers != null) {
			WatchIFReceptor.eXTFrogmanTideObserver = observers.getTideObserver();
			WatchIFReceptor.eXTFrogmanTideAppDateObserver = observers.getTideAppDateObserver();
			WatchIFReceptor.eXTFrogmanWatchStatusObserver = observers.getWatchStatusObserver();
			this.keepConnectionObserver = observers.getWatchIFObserver();
			this.eXTFrogmanWatchConnectionObserver = observers.getWatchConnectionObserver();
			WatchIFReceptor.eXTFrogManLocationIndicatorGuideObserver = observers.getLocationIndicatorGuideObserver();
		}
		// The same call is made on two different presenter classes, one from the step tracker
		// package and one from the mud master package.
		LocationCollectionPresenter.stopQuit();
		com.dradania.gshockplus2.ext.mudmaster.presentation.service.LocationCollectionPresenter.stopQuit();

		CommonApplication.initialize(context);
	}

	/**
	 * Does nothing until FrogmanApplication reports it is initialized. It then records the device
	 * as current, sets up asset paths, seeds demo data for the demo identifier, and lets the
	 * presenter fill watchIFReceptorOutput.
	 */
	public void sendHomeMenuData(Context context, String deviceIdentifier,
			WatchIFReceptor.WatchIFReceptorOutput watchIFReceptorOutput) {
		if (FrogmanApplication.isInitialized() == false) {
			return;
		}

		WatchIFReceptorPresenter watchIFReceptorPresenter = new WatchIFReceptorPresenter();
		_Log.d("sendHomeMenuData Start");
		FMDeviceDataSource.save(deviceIdentifier);
		FMPreferenceManager.setActiveWatchName(deviceIdentifier);
		// Asset paths must be ready before the presenter builds the home menu data from them.
		ObbUtil.initializeAssetsPath(context);
		//デモモードの場合の処理
		checkDemoDeviceId(deviceIdentifier);

		watchIFReceptorPresenter.sendHomeMenuData(deviceIdentifier, watchIFReceptorOutput, context);
	}

	/**
	 * Starts CommonApplication itself and, unlike sendHomeMenuData, does not check
	 * FrogmanApplication.isInitialized before saving the device and delegating.
	 */
	public void showWalkThrough(Context context, String deviceIdentifier, boolean afterPairing){

		_Log.d("showWalkThrough");

		CommonApplication.initialize(context);

		FMDeviceDataSource.save(deviceIdentifier);

		WatchIFReceptorPresenter watchIFReceptorPresenter = new WatchIFReceptorPresenter();

		watchIFReceptorPresenter.showWalkThrough(context, afterPairing);
	}

	/**
	 * Clears the activity slide flag before passing the date and hour offset to the presenter.
	 */
	public void sendAppDate(Date date, double timeZoneHour) {

		if(frogmanApplication==null)
			return;

		BaseFrogmanActivity.setIsSlideUpDown(false);

		WatchIFReceptorPresenter watchIFReceptorPresenter = new WatchIFReceptorPresenter();
		watchIFReceptorPresenter.sendAppDate(date, timeZoneHour);
	}

	/**
	 * Broadcasts DIALOG_ACTION with the isClose flag. The context comes from CommonApplication, so
	 * that must already be initialized.
	 */
	public void connectionOperationPopup(ConnectMessages connectMessages, boolean isClose){

		if(frogmanApplication==null)
			return;

		BaseFrogmanActivity.setIsSlideUpDown(false);
		this.connectMessages = connectMessages;

		// Uses the application context rather than a caller's context, since none is passed in
		// here.
		Context context = CommonApplication.getInstance().getApplicationContext();
		Intent intent = new Intent();
		intent.setAction("DIALOG_ACTION");
		intent.putExtra("isClose", isClose);
		context.sendBroadcast(intent);
	}

	/**
	 * Returns without touching isDisplayedOutput when the library has not been started, so the
	 * caller then gets no answer at all.
	 */
	public void isDisplayed(IsDisplayedOutput isDisplayedOutput){

		if(frogmanApplication==null)
			return;

		WatchIFReceptorPresenter watchIFReceptorPresenter;
		watchIFReceptorPresenter = new WatchIFReceptorPresenter();

		watchIFReceptorPresenter.isDisplayed(isDisplayedOutput);

	}


	/**
	 * Initializes CommonApplication with the given context, stores the device name in the home
	 * settings, then broadcasts FM_TIDE_DATA_RESULT_ACTION.
	 */
	public void onTideDataResults(Boolean results,String deviceIdentifier, Context context){
		_Log.d("onTideDataResults:results:"+results+",deviceIdentifier:"+deviceIdentifier);
		CommonApplication.initialize(context);

		FMHomeSettingSource.setDeviceName(deviceIdentifier);
        Intent intent = new Intent();
        intent.setAction(FM_TIDE_DATA_RESULT_ACTION);
        // Because results is a Boolean object rather than a primitive, Java picks the Serializable
        // overload of putExtra for it.
        intent.putExtra("results", results);
        context.sendBroadcast(intent);
	}

	/**
	 * Logs the date only when it is non-null and the DST range only when both ends are non-null,
	 * then forwards every argument unchanged to the registered callback.
	 */
	public void onTideAppDateResults(Date date , int timeZoneMinute, int dstDiff, int dstRule, boolean dstStatus, Date dstStartDate, Date dstEndDate){
		_Log.d("onTideAppDateResults");

		if(date != null){
			_Log.d("onTideAppDateResults:date:"+date.toString()+",timeZoneMinute:"+timeZoneMinute +  ",dstDiff:" + dstDiff + ",dstRule:" + dstRule +",dstStatus:"+dstStatus);
		}

		if(dstStartDate != null && dstEndDate != null){
			_Log.d("onTideAppDateResults:dstStartDate:"+dstStartDate.toString() + ",dstEndDate:"+dstEndDate.toString());
		}

		if(fMWTideAppDateCallback != null){
			fMWTideAppDateCallback.onTideAppDateResults(date, timeZoneMinute, dstDiff, dstRule,dstStatus, dstStartDate,dstEndDate);
		}else{
			_Log.d("no rMWTideAppDateCallback");
		}

	}

	/**
	 * Same flow as onTideDataResults, but the device name goes to the watch settings source and
	 * the extra is an int status.
	 */
	public void onWatchStatus(int results,String deviceIdentifier, Context context){
		_Log.d("onWatchStateus:deviceIdentifier:"+deviceIdentifier +",results:"+results);
		CommonApplication.initialize(context);

		FMWSettingSource.getInstance().setDeviceName(deviceIdentifier);

		Intent intent = new Intent();
		intent.setAction(FM_WATCH_STATUS_RESULT_ACTION);
		intent.putExtra("results", results);
		context.sendBroadcast(intent);
	}

	/**
	 * The real work is the hand-off to the service LocationCollectionPresenter of this feature,
	 * which is a different class from the step tracker one imported at the top.
	 */
	public void onWatchCountResults(int results, Context context) {
		_Log.d("onWatchCountResults");
		if (self != null) {
			FrogmanApplication.isInitialized();
		}
		com.dradania.gshockplus2.ext.frogman.presentation.presenter.service.LocationCollectionPresenter.onWatchCountResults(results, context);
	}

	/**
	 * Plain tide fields with no accessors, equality or hashing; instances are passed to
	 * EXTFrogManTideObserver.sendTideData.
	 */
	public static class TideData {
		public double longitude;
		public double latitude;
		public Date date;
		public String cityName;
		public int portId;
		public int portListId;
		public int highTideHour;
		public int highTideMinute;

		public long timeDiff;
		public int pointType;
		public int dstDiff;
		public int dstRule;
		public boolean dstStatus;
	}

	/**
	 * Needs both the singleton and an initialized library, and saves the device as current before
	 * the presenter opens the screen.
	 */
	public void showTideSetting(Context context,String deviceIdentifier){

		_Log.d("showTideSetting:"+deviceIdentifier);

		if (self == null) {
			return;
		}

		if (FrogmanApplication.isInitialized() == false) {
			return;
		}

		FMDeviceDataSource.save(deviceIdentifier);
		WatchIFReceptorPresenter watchIFReceptorPresenter = new WatchIFReceptorPresenter();
		watchIFReceptorPresenter.showTideSetting(context, deviceIdentifier);
	}

	/**
	 * Value object whose equality and hash cover longitude, latitude, unknownCount and date.
	 */
	public static class DivingLog {
		@Override
		public String toString() {
						return "WatchIFReceptor.DivingLog(longitude=" + this.getLongitude() + ", latitude=" +
						this.getLatitude() + ", date=" + this.getDate() + ", unknownCount=" +
						this.getUnknownCount() + ")";
		}

		/**
		 * A subclass can override canEqual to refuse equality with this base type, which keeps
		 * equals symmetric.
		 */
		protected boolean canEqual(final Object other) {
			return other instanceof WatchIFReceptor.DivingLog;
		}

		@Override
		public boolean equals(final Object o) {
			if (o == this) return true;
			if (!(o instanceof WatchIFReceptor.DivingLog)) return false;
			final WatchIFReceptor.DivingLog other = (WatchIFReceptor.DivingLog)o;
			if (!other.canEqual((Object)this)) return false;
			// Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, which
			// matches the bit-based hashing below.
			if (Double.compare(this.getLongitude(), other.getLongitude()) != 0) return false;
			if (Double.compare(this.getLatitude(), other.getLatitude()) != 0) return false;
			if (this.getUnknownCount() != other.getUnknownCount()) return false;
			final Object this$date = this.getDate();
			final Object other$date = other.getDate();
			if (this$date == null ? other$date != null : !this$date.equals(other$date)) return false;
			return true;
		}

		@Override
		public int hashCode() {
			// Starts at 1, multiplies by 59 before adding each field, and uses 43 for a null date.
			// With all numbers zero and no date: 1*59=59, 59*59=3481, 3481*59=205379,
			// 205379*59+43=12117404.
			final int PRIME = 59;
			int result = 1;
			final long $longitude = Double.doubleToLongBits(this.getLongitude());
			// Folds the 64 bits of the double into an int by XORing the high half into the low
			// half.
			result = result * PRIME + (int)($longitude >>> 32 ^ $longitude);
			final long $latitude = Double.doubleToLongBits(this.getLatitude());
			result = result * PRIME + (int)($latitude >>> 32 ^ $latitude);
			result = result * PRIME + this.getUnknownCount();
			final Object $date = this.getDate();
			result = result * PRIME + ($date == null ? 43 : $date.hashCode());
			return result;
		}

		public double getLongitude() {
			return longitude;
		}

		public double getLatitude() {
			return latitude;
		}

		public Date getDate() {
			return date;
		}

		public int getUnknownCount() {
			return unknownCount;
		}

		public double longitude;
		public double latitude;
		public Date date;
		public int unknownCount;
		public void setLongitude(final double longitude) {
			this.longitude = longitude;
		}
		public void setLatitude(final double latitude) {
			this.latitude = latitude;
		}
		public void setDate(final Date date) {
			this.date = date;
		}
		public void setUnknownCount(final int unknownCount) {
			this.unknownCount = unknownCount;
		}
	}

	public void showDivingLogList(Context context,String deviceIdentifier){

		Log.d("___", "showDivingLogList:");

		if (self == null) {
			return;
		}

		if (FrogmanApplication.isInitialized() == false) {
			return;
		}

		FMDeviceDataSource.save(deviceIdentifier);
		WatchIFReceptorPresenter watchIFReceptorPresenter = new WatchIFReceptorPresenter();
		watchIFReceptorPresenter.showDivingLogList(context, deviceIdentifier);
	}

	/**
	 * Value object sent to WatchIFReceptorOutput.setTopDivingLog; equality and hash cover all
	 * seven fields.
	 */
	public static class TopDivingLog {
		@Override
		public String toString() {
						return "WatchIFReceptor.TopDivingLog(longitude=" + this.getLongitude() + ", latitude=" +
						this.getLatitude() + ", tideName=" + this.getTideName() + ", totalTime=" +
						this.getTotalTime() + ", totalDive=" + this.getTotalDive() + ", allPointCount="
						+ this.getAllPointCount() + ", pointType=" + this.getPointType() + ")";
		}

		protected boolean canEqual(final Object other) {
			return other instanceof WatchIFReceptor.TopDivingLog;
		}

		@Override
		public boolean equals(final Object o) {
			if (o == this) return true;
			if (!(o instanceof WatchIFReceptor.TopDivingLog)) return false;
			final WatchIFReceptor.TopDivingLog other = (WatchIFReceptor.TopDivingLog)o;
			if (!other.canEqual((Object)this)) return false;
			if (Double.compare(this.getLongitude(), other.getLongitude()) != 0) return false;
			if (Double.compare(this.getLatitude(), other.getLatitude()) != 0) return false;
			// totalTime and totalDive are longs, so they are compared with != directly.
			if (this.getTotalTime() != other.getTotalTime()) return false;
			if (this.getTotalDive() != other.getTotalDive()) return false;
			if (this.getAllPointCount() != other.getAllPointCount()) return false;
			if (this.getPointType() != other.getPointType()) return false;
			final Object this$tideName = this.getTideName();
			final Object other$tideName = other.getTideName();
			if (this$tideName == null ? other$tideName != null : !this$tideName.equals(other$tideName)) return false;
			return true;
		}

		@Override
		public int hashCode() {
			final int PRIME = 59;
			int result = 1;
			final long $longitude = Double.doubleToLongBits(this.getLongitude());
			result = result * PRIME + (int)($longitude >>> 32 ^ $longitude);
			final long $latitude = Double.doubleToLongBits(this.getLatitude());
			result = result * PRIME + (int)($latitude >>> 32 ^ $latitude);
			// The long fields are folded to int the same way as the double bits above.
			final long $totalTime = this.getTotalTime();
			result = result * PRIME + (int)($totalTime >>> 32 ^ $totalTime);
			final long $totalDive = this.getTotalDive();
			result = result * PRIME + (int)($totalDive >>> 32 ^ $totalDive);
			result = result * PRIME + this.getAllPointCount();
			result = result * PRIME + this.getPointType();
			final Object $tideName = this.getTideName();
			result = result * PRIME + ($tideName == null ? 43 : $tideName.hashCode());
			return result;
		}

		public double getLongitude() {
			return longitude;
		}

		public double getLatitude() {
			return latitude;
		}

		public String getTideName() {
			return tideName;
		}

		public long getTotalTime() {
			return totalTime;
		}

		public long getTotalDive() {
			return totalDive;
		}

		public int getAllPointCount() {
			return allPointCount;
		}

		public int getPointType() {
			return pointType;
		}

		public double longitude;
		public double latitude;
		public String tideName;
		public long totalTime;
		public long totalDive;
		public int allPointCount;
		public int pointType;
		public void setLongitude(final double longitude) {
			this.longitude = longitude;
		}
		public void setLatitude(final double latitude) {
			this.latitude = latitude;
		}
		public void setTideName(final String tideName) {
			this.tideName = tideName;
		}
		public void setTotalTime(final long totalTime) {
			this.totalTime = totalTime;
		}
		public void setTotalDive(final long totalDive) {
			this.totalDive = totalDive;
		}
		public void setAllPointCount(final int allPointCount) {
			this.allPointCount = allPointCount;
		}

		public void setPointType(final int pointType) {
			this.pointType = pointType;
		}
	}

	/**
	 * One log entry with an id, a type and a time range; equality and hash use all four fields,
	 * and a null date matches only null.
	 */
	public static class DivingPoint {
		@Override
		public String toString() {
						return "WatchIFReceptor.DivingPoint(logId=" + this.getLogId() + ", logType=" +
						this.getLogType() + ", start=" + this.getStart() + ", end=" + this.getEnd() + ")";
		}

		protected boolean canEqual(final Object other) {
			return other instanceof WatchIFReceptor.DivingPoint;
		}

		@Override
		public boolean equals(final Object o) {
			if (o == this) return true;
			if (!(o instanceof WatchIFReceptor.DivingPoint)) return false;
			final WatchIFReceptor.DivingPoint other = (WatchIFReceptor.DivingPoint)o;
			if (!other.canEqual((Object)this)) return false;
			if (this.getLogId() != other.getLogId()) return false;
			if (this.getLogType() != other.getLogType()) return false;
			final Object this$start = this.getStart();
			final Object other$start = other.getStart();
			if (this$start == null ? other$start != null : !this$start.equals(other$start)) return false;
			final Object this$end = this.getEnd();
			final Object other$end = other.getEnd();
			if (this$end == null ? other$end != null : !this$end.equals(other$end)) return false;
			return true;
		}

		@Override
		public int hashCode() {
			final int PRIME = 59;
			int result = 1;
			result = result * PRIME + this.getLogId();
			result = result * PRIME + this.getLogType();
			final Object $start = this.getStart();
			result = result * PRIME + ($start == null ? 43 : $start.hashCode());
			final Object $end = this.getEnd();
			result = result * PRIME + ($end == null ? 43 : $end.hashCode());
			return result;
		}

		public int getLogId() {
			return logId;
		}

		public int getLogType() {
			return logType;
		}

		public Date getStart() {
			return start;
		}

		public Date getEnd() {
			return end;
		}

		public int logId;
		public int logType;
		public Date start;
		public Date end;
		public void setLogId(final int logId) {
			this.logId = logId;
		}
		public void setLogType(final int logType) {
			this.logType = logType;
		}
		public void setStart(final Date start) {
			this.start = start;
		}
		public void setEnd(final Date end) {
			this.end = end;
		}
	}

	/**
	 * Input to receptDivingLog; logList must not be null there, and an empty list just skips the
	 * time conversion.
	 */
	public static class DivingLogDateList {
		public List<DivingPoint> logList;
		public String deviceIdentifier;
	}

	/**
	 * Has the same guards as showDivingLogList. It also stops after saving the device when
	 * LogDetailSource reports -1 for the newest log group, so no detail screen opens.
	 */
	public void showDivingLogDetail(Context context,String deviceIdentifier) {

		Log.d("___", "showDivingLogDetail:");

		if (self == null) {
			return;
		}

		if (FrogmanApplication.isInitialized() == false) {
			return;
		}

		FMDeviceDataSource.save(deviceIdentifier);

		if (LogDetailSource.getNewDivingLogGroupNum() == -1) {
			return;
		}

		WatchIFReceptorPresenter watchIFReceptorPresenter = new WatchIFReceptorPresenter();
		watchIFReceptorPresenter.showDivingLogDetail(context, deviceIdentifier);
	}

	/**
	 * No initialization check here beyond caching the application object. Start and end times are
	 * converted from GMT to local time in place, so the caller's DivingPoint objects are changed.
	 */
	public void receptDivingLog(DivingLogDateList output, Context context){

		if (frogmanApplication == null) {
			frogmanApplication = FrogmanApplication.getInstance();
		}
		for (DivingPoint divingPoint : output.logList) {
			// Each point is rewritten before the device is saved and the list reaches the
			// presenter, so the presenter only ever sees local times.
			divingPoint.setStart(FMRealmUtils.GMTTimeCovertToLocalTime(divingPoint.getStart()));
			divingPoint.setEnd(FMRealmUtils.GMTTimeCovertToLocalTime(divingPoint.getEnd()));
		}

		FMDeviceDataSource.save(output.deviceIdentifier);
		WatchIFReceptorPresenter watchIFReceptorPresenter = new WatchIFReceptorPresenter();
		watchIFReceptorPresenter.receptacleDivingLog(output);
	}

	/**
	 * Sets the slide flag to true, while sendAppDate and connectionOperationPopup set it to false.
	 */
	public void showLocationIndicatorDialog(Context context) {
		_Log.d("showLocationIndicatorDialog");

		if (frogmanApplication == null) {
			frogmanApplication = FrogmanApplication.getInstance();
		}

		BaseFrogmanActivity.setIsSlideUpDown(true);
		CommonApplication.initialize(context);

		WatchIFReceptorPresenter watchIFReceptorPresenter = new WatchIFReceptorPresenter();
		watchIFReceptorPresenter.showLocationIndicatorDialog(context);
	}

	/**
	 * Saves the device as current before the presenter opens the map setting screen; there is no
	 * initialization guard.
	 */
	public void showDisplayMapSetting(Context context,String deviceIdentifier){
		_Log.d("showProfileSetting");
		if (frogmanApplication == null) {
			frogmanApplication = FrogmanApplication.getInstance();
		}
		FMDeviceDataSource.save(deviceIdentifier);
		WatchIFReceptorPresenter watchIFReceptorPresenter = new WatchIFReceptorPresenter();
		watchIFReceptorPresenter.showDisplayMapSetting(context);
	}


	/**
	 * Returns null, and not the manager it already built, when the singleton is missing or the
	 * library is not initialized.
	 */
	public FMLocalManager initService(Context context,EXTFrogManWatchCountObserver counbtObserver){
		_Log.d("initService");
		FMLocalManager localManager = new FMLocalManager();
		if (self == null) {
			return null;
		}

		if (FrogmanApplication.isInitialized() == false) {
			return null;
		}
		// The presenter returned by initService stays private inside the manager, so the host gets
		// an opaque handle.
		localManager.presenter = new WatchIFReceptorPresenter().initService(context, counbtObserver);
		return localManager;
	}

    /**
     * Dereferences self directly, so getInstance must have run before this is called.
     */
    public static void onWatchConnection(boolean connection) {
    	self.onWatchConnectionInternal(connection);
    }

	private void onWatchConnectionInternal(boolean connection) {
        if (keepConnectionObserver != null) {
            keepConnectionObserver.onWatchConnection(connection);
        }
    }

    /**
     * Also dereferences self without a check, and forwards only when a WatchIFReceptor observer
     * has been stored.
     */
    public static void sendGoogleAnalyticsScreenName(String screenName) {
        self.sendGoogleAnalyticsScreenNameInternal(screenName);
    }

    private void sendGoogleAnalyticsScreenNameInternal(String screenName) {
        if (keepConnectionObserver != null) {
            keepConnectionObserver.sendGoogleAnalyticsScreenName(screenName);
        }
    }

    /**
     * Returns quietly when no singleton exists, then asks the stored connection observer, if any,
     * to keep the watch connected.
     */
    public synchronized static void shouldKeepConnectionToWatch() {
		if (self == null) {
			return;
		}

    	self.shouldKeepConnectionToWatchInternal();
	}

    private void shouldKeepConnectionToWatchInternal() {
    	if (eXTFrogmanWatchConnectionObserver != null) {
			eXTFrogmanWatchConnectionObserver.keepConnection();
		}
	}

	/**
	 * Unlike shouldKeepConnectionToWatch, a missing singleton throws IllegalStateException here
	 * instead of returning.
	 */
	public synchronized static void shouldShowLocationIndicatorGuide(boolean isShow) {
		if (self == null) {
			throw new IllegalStateException("LIB_FROGMAN_07 is incomplete.");
		}

		self.shouldShowLocationIndicatorGuideInternal(isShow);
	}

	private void shouldShowLocationIndicatorGuideInternal(boolean isShow) {
		if (eXTFrogManLocationIndicatorGuideObserver != null) {
			// Reads the active device name at call time, so the guide is reported for whichever
			// device was saved most recently.
			String deviceIdentifier = FMDeviceDataSource.getActiveDeviceName();
			eXTFrogManLocationIndicatorGuideObserver.shouldShowLocationIndicatorGuide(deviceIdentifier, isShow);
		}
	}

    /**
     * Reads the flag from the watch settings source; it does not compare anything against
     * DEMO_DEVICE_ID.
     */
    public Boolean isDemoMode() {
		return FMWSettingSource.getInstance().isDemoMode();
	}

	/**
	 * デモモード関連処理
	 */
	private void checkDemoDeviceId(String deviceIdentifier) {

		// Demo data is seeded only for the demo identifier and only while no log exists. One or
		// more logs means it was seeded before, so it is not loaded twice.
		if (DEMO_DEVICE_ID.equals(deviceIdentifier)) {
			// デモモードの場合
			_Log.d("sendHomeMenuData checkDemoDeviceId demoMode");
			if (LogListSource.count() >= 1) {
				return;
			}

			FMDemoDataSource demoDataSource = new FMDemoDataSource();
			demoDataSource.initializeDemoData();
			_Log.d("sendHomeMenuData end");
		} else {
			// デモモードでない場合
			_Log.d("sendHomeMenuData checkDemoDeviceId not demoMode");
			_Log.d("sendHomeMenuData end");
		}
	}

    /**
     * Opaque handle returned by initService; its single field is private, and no method is
     * declared here to read it.
     */
    public static class FMLocalManager {
		private com.dradania.gshockplus2.ext.frogman.presentation.presenter.service.LocationCollectionPresenter presenter;
	}
}
