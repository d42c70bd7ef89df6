/*
 * Connects calls arriving through WatchIFReceptor to the mudmaster use cases, data sources and
 * screens. findStepTrackerLogAtDate loads one day's step data on a worker thread and reports it
 * through the stored mOutput observer, then checks mission-log state and may stop location
 * collection. sendNowUnitSetting turns stored unit strings into 0/1 codes. The append and update
 * methods write watch data and clear ActivityDataCache so later reads reload. The static show*
 * methods start activities with intent extras or factory intents. Work placed on new Thread
 * objects runs off the caller's thread, so observer callbacks and the log-result broadcast arrive
 * on those threads.
 */
package com.dradania.gshockplus2.ext.mudmaster.presentation.presenter.xamarin;

import android.content.Context;
import android.content.Intent;

import com.dradania.gshockplus2.ext.common.util.CountryCodeDataSource;
import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.mudmaster.data.cache.ActivityDataCache;
import com.dradania.gshockplus2.ext.mudmaster.data.datasource.MDWActivitySource;
import com.dradania.gshockplus2.ext.mudmaster.data.datasource.MDWDeviceDataSource;
import com.dradania.gshockplus2.ext.mudmaster.data.datasource.MDWHomeSettingSource;
import com.dradania.gshockplus2.ext.mudmaster.data.datasource.MDWPointSource;
import com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWActivityEntity;
import com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWDeviceEntity;
import com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWUnitEntity;
import com.dradania.gshockplus2.ext.mudmaster.domain.model.MDWLocationPointData;
import com.dradania.gshockplus2.ext.mudmaster.domain.usecase.activity.ActivityDataUseCase;
import com.dradania.gshockplus2.ext.mudmaster.domain.usecase.setting.MDWUnitSettingUseCase;
import com.dradania.gshockplus2.ext.mudmaster.domain.usecase.xamarin.WatchIFReceptorUseCase;
import com.dradania.gshockplus2.ext.mudmaster.presentation.service.LocationCollectionPresenter;
import com.dradania.gshockplus2.ext.mudmaster.presentation.view.activitylog.list.SpotListActivity;
import com.dradania.gshockplus2.ext.mudmaster.presentation.view.locationpoint.LocationIndicatorTutorialActivity;
import com.dradania.gshockplus2.ext.mudmaster.presentation.view.locationpoint.LocationPointActivity;
import com.dradania.gshockplus2.ext.mudmaster.presentation.view.setting.profile.MapSettingsActivity;
import com.dradania.gshockplus2.ext.mudmaster.presentation.view.setting.profile.ProfileSettingsActivity;
import com.dradania.gshockplus2.ext.mudmaster.presentation.view.setting.unit.UnitSettingsActivity;
import com.dradania.gshockplus2.ext.mudmaster.presentation.view.steptracker.calendar.ActivityCalendarActivity;
import com.dradania.gshockplus2.ext.mudmaster.presentation.view.steptracker.detail.ActivityDetailActivity;
import com.dradania.gshockplus2.ext.mudmaster.presentation.view.walkthrough.WalkThroughActivity;
import com.dradania.gshockplus2.ext.mudmaster.util.MDWDateFormatManager;
import com.dradania.gshockplus2.ext.mudmaster.util.WatchIFReceptorInternal;
import com.dradania.gshockplus2.ext.mudmaster.xamarin.WatchIFReceptor;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class WatchIFReceptorPresenter {

    /**
     * Holds the most recent observer passed to findStepTrackerLogAtDate and is read later from its
     * worker thread.
     */
    private WatchIFReceptor.EXTMudMasterStepTrackerTopObserver mOutput;

    /**
     * Only changeGlobalTimeSyncDiffInternal uses this instance; every other use case call here is
     * static.
     */
    private final WatchIFReceptorUseCase mUseCase = new WatchIFReceptorUseCase();

    /**
     * 外部から接続時のサービスの初期化を行う.
     */
    public LocationCollectionPresenter initService(Context context, WatchIFReceptor.EXTMudMasterWatchCountObserver observer) {
        // Returns the presenter created by LocationCollectionPresenter.startLocationCollection for
        // the given context and count observer.
        return LocationCollectionPresenter.startLocationCollection(context, observer);
    }

    /**
     * ステップトラッカーのトップページを設定する.
     */
    public void findStepTrackerLogAtDate(WatchIFReceptor.EXTMudMasterStepTrackerTopObserver watchIFReceptorObserver, final String date) {
        // The observer is stored before the thread starts and read when results are ready. If this
        // method is called again meanwhile, an earlier thread reports to the newer observer.
        mOutput = watchIFReceptorObserver;
        // The country code refresh runs on the calling thread, before the background work begins.
        CountryCodeDataSource.getAndRefreshCountryCode(false);

        new Thread(new Runnable() {
            @Override
            public void run() {
                LocationCollectionPresenter.requestWatchCountCheck();
                // UTC+0 の変換
                Date utcdate = MDWDateFormatManager.utc0StringToDate(date);
                Calendar current = Calendar.getInstance();
                // The local day comes from the UTC instant minus
                // MDWHomeSettingSource.getDiffTime() in milliseconds. For example, a difference of
                // 3,600,000 moves the calendar one hour earlier before year, month and day are
                // read in the default time zone.
                current.setTimeInMillis(utcdate.getTime() - MDWHomeSettingSource.getDiffTime());
                // The cache is cleared first so getActivityDayModel rebuilds the day. MONTH + 0
                // passes Calendar's zero-based month (January is 0) unchanged.
                ActivityDataCache.clearCache();
                ActivityDataUseCase.getActivityDayModel(
                        current.get(Calendar.YEAR),
                        current.get(Calendar.MONTH) + 0,
                        current.get(Calendar.DAY_OF_MONTH));

                // The step-tracker summary is looked up with the unshifted utcdate, not with the
                // adjusted calendar.
                WatchIFReceptorInternal.StepTrackerHomeData stdata = WatchIFReceptorUseCase.didFindStepTrackerLog(utcdate);
                _Log.d("StepTrackerHomeData[" + stdata.getDayData() + "," + stdata.getLastUpdate() + "]");
                if (mOutput != null) {
                    // Any exception thrown by the observer is swallowed, so the mission-log steps
                    // below still run.
                    try {
                        mOutput.didFindStepTrackerLog(stdata.getDayData(), stdata.getWeeklyData(), stdata.getLastUpdate(), stdata.getGoalStep());
                    } catch (Exception e) {
                    }
                }

                // --- ここからミッションログの処理 ----
                // デバイスの情報取得する。
                MDWDeviceEntity deviceEntity = MDWDeviceDataSource.getActiveDeviceEntity();
                WatchIFReceptorUseCase.updatePrcCountryData();
                MDWActivityEntity activityEntity = new MDWActivityEntity();
                // The active device entity must be non-null here. A null result means no activity
                // is currently logging for that device.
                activityEntity = MDWActivitySource.nowLoggingActivity(deviceEntity.getDeviceId());
                int cnt = MDWPointSource.getUnknownCount(deviceEntity);
                // Location collection stops only when nothing is logging and the unknown point
                // count is zero or less. For example, a null activity with cnt 2 keeps the service
                // running.
                if (activityEntity == null && cnt <= 0) {
                    // 実行中のミッションがない状態では Service を停止
                    LocationCollectionPresenter.stop();
                }
                if (activityEntity != null) {
                    // DB の情報更新
                    WatchIFReceptorUseCase.updateMissionLogData();
                }
            }
        }).start();
    }

    /**
     * 現在選んでいるミッションログのステータスを返す。
     */
    public static boolean sendNowMissionLogStatus(){
		// A static pass-through, so showActivityList's worker thread can call it without an
		// instance.
		return WatchIFReceptorUseCase.sendNowMissionLogStatus();
    }

    /**
     * Each field becomes 0 for "Km", "hPa" or "C" and 1 for any other value, including null. The
     * comparison is case-sensitive, so "km" gives 1.
     */
    public WatchIFReceptor.UnitSetting sendNowUnitSetting() {
        // 現在選んでいるユニット設定を返す。
        MDWUnitEntity unit = MDWUnitSettingUseCase.getUnitData();
        WatchIFReceptor.UnitSetting unitSetting = new WatchIFReceptor.UnitSetting();

        if ( "Km".equals(unit.getMeasure()) ) {
            unitSetting.setDistance(0L);
        } else {
            unitSetting.setDistance(1L);
        }

        if ( "hPa".equals(unit.getPressure()) ) {
            unitSetting.setBarometer(0L);
        } else {
            unitSetting.setBarometer(1L);
        }

        if ( "C".equals(unit.getTemperature()) ) {
            unitSetting.setTemperature(0L);
        } else {
            unitSetting.setTemperature(1L);
        }
        return unitSetting;
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the screen. FLAG_ACTIVITY_CLEAR_TOP
     * reuses an existing LocationPointActivity and removes activities above it.
     */
    public static void showLocationPoint(Context context, MDWLocationPointData data) {
        Intent intent = new Intent(context, LocationPointActivity.class);
        intent.putExtra("intent_location_point", data);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    public static void showLocationIndicatorDialog(Context context, String watchName) {
        Intent intent = new Intent(context, LocationIndicatorTutorialActivity.class);
        intent.putExtra("watch_name", watchName);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * isConnected and b are passed through unchanged; the fourth createIntent argument is always
     * false here.
     */
    public static void showUnitSetting(Context context, boolean isConnected, boolean b) {
        Intent intent = UnitSettingsActivity.createIntent(context, isConnected, b,false);
        context.startActivity(intent);
    }

    public static void showProfileSetting(Context context) {
        Intent intent = ProfileSettingsActivity.createIntent(context, true);
        context.startActivity(intent);
    }

    public static void showDisplayMapSetting(Context context) {
        Intent intent = MapSettingsActivity.createIntent(context, true);
        context.startActivity(intent);
    }

    public static void showWalkThrough(Context context, boolean isConnected, boolean b, String watchName) {
        Intent intent = WalkThroughActivity.createIntent(context, isConnected, b, watchName);
        context.startActivity(intent);
    }

    /**
     * The date string is handed to the calendar screen as given, with no parsing here.
     */
    public static void showStepTrackerCalendarAtDate(Context context, String date) {
        Intent intent = ActivityCalendarActivity.createIntent(context, true, date);
        context.startActivity(intent);


    }

    public static void showStepTrackerTodayDetail(Context context) {
        Intent intent = ActivityDetailActivity.createIntent(context, true);
        context.startActivity(intent);
    }

    /**
     * ミッションログ一覧を表示する.
     */
    public static void showActivityList(Context context,String watchName) {
    Intent intent = new Intent(context, SpotListActivity.class);

        intent.putExtra("watch_name", watchName);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);

        // After the list screen is launched, mission-log data is refreshed in the background, but
        // only when the current status is true.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (sendNowMissionLogStatus()) {
                    WatchIFReceptorUseCase.updateMissionLogData();
                }
            }
        }).start();
    }

    /**
     * The cache is cleared after the step data is written, so the next read loads the new hour and
     * daily logs.
     */
    public void sendStepTrackerDataResults(List<WatchIFReceptor.ExerciseHourLog> hour,
			   List<WatchIFReceptor.ExerciseDailyLog> daily) {
        WatchIFReceptorUseCase.sendStepTrackerDataResults(hour,daily);
		ActivityDataCache.clearCache();
    }

    public void updateMissionLogStatus(WatchIFReceptor.MissionLogData missionLogData) {
        WatchIFReceptorUseCase.updateMissionLogStatus(missionLogData);
		ActivityDataCache.clearCache();
    }


    /**
     * synchronized covers only creating and starting the thread, so the work of two calls can
     * still overlap. The broadcast with results true is sent only after all three writes and the
     * cache clear finish without throwing.
     */
    public synchronized void appendAltitudeLog(
				final WatchIFReceptor.AltPointHeadData altPointHeadData,
				final Context c) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                WatchIFReceptorUseCase.updatePrcCountryData();
                WatchIFReceptorUseCase.appendAltitudeLog(altPointHeadData);
                WatchIFReceptorUseCase.appendPointMemoryLog(altPointHeadData, c);
                // キャッシュのクリア
				ActivityDataCache.clearCache();

                // ログ取り込み完了を通知する
                Intent intent = new Intent();
                intent.setAction("MDW_LOG_DATA_RESULT_ACTION");
                intent.putExtra("results", true);
                c.sendBroadcast(intent);
            }
        }).start();
    }

    /**
     * The date and time difference go to the use case instance, then the cache is cleared so dates
     * computed from the old difference are rebuilt.
     */
    public void changeGlobalTimeSyncDiffInternal(Date date, double diffTime) {
        mUseCase.sendAppDate(date, diffTime);
		ActivityDataCache.clearCache();
    }
}
