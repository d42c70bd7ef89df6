/*
 * Connects the watch interface to the step tracker screens, in both directions.
 * sendActivityHomeMenuData builds the home-screen step, interval and stopwatch data on a worker
 * thread and passes it to the output the caller supplied. Before it is sent, the stopwatch data's
 * watch laps are turned into running splits. The show methods open the feature's screens and
 * dialogs, and some are skipped in demo mode, in the China region, or when there is no data. The
 * send methods hand data from the watch to the use cases, and sendAppDate and
 * sendStepTrackerDataResults also clear ActivityDataCache so the next display is rebuilt.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.presenter.xamarin;

import android.content.Context;
import android.content.Intent;

import com.dradania.gshockplus2.ext.common.util.CountryCodeDataSource;
import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.steptracker.data.cache.ActivityDataCache;
import com.dradania.gshockplus2.ext.steptracker.data.datasource.DemoDataSource;
import com.dradania.gshockplus2.ext.steptracker.data.datasource.HomeSettingSource;
import com.dradania.gshockplus2.ext.steptracker.data.datasource.WatchDataSource;
import com.dradania.gshockplus2.ext.steptracker.data.entity.IntervalEntity;
import com.dradania.gshockplus2.ext.steptracker.data.entity.TargetTimeEntity;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.activity.ActivityDataUseCase;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.interval.IntervalSettingUseCase;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.xamarin.WatchIFReceptorUseCase;
import com.dradania.gshockplus2.ext.steptracker.presentation.presenter.dialog.FirstGuideDialogPresenter;
import com.dradania.gshockplus2.ext.steptracker.presentation.presenter.service.LocationCollectionPresenter;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.activity.calendar.ActivityCalendarActivity;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.activity.detail.ActivityDetailActivity;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.dialog.FirstGuideDialogActivity;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.dialog.IntervalTakeInGuideDialogActivity;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.dialog.TargetTimeTakeInGuideDialogActivity;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.interval.detail.IntervalDetailActivity;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.interval.list.IntervalListActivity;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.setting.profile.MapSettingsActivity;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.setting.profile.ProfileSettingsActivity;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.share.log.ShareLogActivity;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.shared.SharedReferenceActivity;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.stopwatch.list.StopwatchListActivity;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.stopwatch.target.TargetTimeSettingsActivity;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.walkthrough.WalkThroughActivity;
import com.dradania.gshockplus2.ext.steptracker.util.StepTrackerApplication;
import com.dradania.gshockplus2.ext.steptracker.xamarin.WatchIFReceptor;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class WatchIFReceptorPresenter {

    /**
     * Only sendAppDate and initializeDemoData use this instance; every other use-case call here
     * goes through static methods.
     */
    private final WatchIFReceptorUseCase mUseCase = new WatchIFReceptorUseCase();

    /**
     * Each sendActivityHomeMenuData call replaces this value. The worker thread reads it when it
     * finishes, so results go to whichever output is set at that moment.
     */
    private WatchIFReceptor.WatchIFReceptorOutput mOutput;

    /**
     * Returns straight away. The home data reaches the output later, from a background thread, and
     * nothing comes back if the output is null or throws.
     */
    public void sendActivityHomeMenuData(WatchIFReceptor.WatchIFReceptorOutput output) {
        mOutput = output;

        CountryCodeDataSource.getAndRefreshCountryCode(false);

        // The data gathering runs off the caller's thread. StepTrackerApplication.checkChina below
        // therefore runs on the caller's thread without waiting for this work.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // カウントチェックを要求
                LocationCollectionPresenter.requestWatchCountCheck();

                // 時差(ms)を考慮してHOME時点におけるCalendar(TimeZoneUTC)に
                // デバイスから取得したミリ秒を差し替え、Date型に変換して使用する
                TimeZone tz = TimeZone.getTimeZone("UTC");
                // The home zone offset has to be set before Calendar.getInstance reads the zone,
                // so that YEAR, MONTH and DAY_OF_MONTH come out as home-local values.
                tz.setRawOffset((int) HomeSettingSource.getTimeZoneMilliseconds());
                Calendar calendar = Calendar.getInstance(tz);
                // The clock is shifted back by the stored difference. The Date taken next holds
                // only that shifted instant, and the time zone affects just the calendar fields
                // read for the cache rebuild.
                calendar.setTimeInMillis(System.currentTimeMillis() - HomeSettingSource.getDiffTime());
                Date homeTime = calendar.getTime();

                // 保持していた値を削除しておく
                ActivityDataCache.clearCache();

                // 表示用のキャッシュを生成しておく
                ActivityDataUseCase.getActivityDayModel(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 0, calendar.get(Calendar.DAY_OF_MONTH));

                // These reads come after the cache has been cleared and rebuilt, so they see the
                // current home-time day and not values left from an earlier call.
                WatchIFReceptor.StepTrackerData stepTrackerData = WatchIFReceptorUseCase.getHomeWatchStepTrackerData(homeTime);
                WatchIFReceptor.IntervalData intervalData = WatchIFReceptorUseCase.getHomeWatchIntervalData();
                WatchIFReceptor.StopWatchData stopWatchData = WatchIFReceptorUseCase.getHomeWatchStopWatchData();

                // These flags are logged and passed to the output with the data. Despite the
                // method name, each is true when the watch holds data that differs from the app's.
                boolean interval = WatchIFReceptorUseCase.isEqualWatch(intervalData);
                boolean stopWatch = WatchIFReceptorUseCase.isEqualWatch(stopWatchData);
                _Log.d("diff_interval_stopwatch[" + interval + "," + stopWatch + "]");

                // A null check is used because the output may not have been set. Any exception
                // from the receiver is swallowed, so that call delivers nothing and logs nothing.
                if (mOutput != null) {
                    try {
                        // The interval data goes out as read. The stopwatch data is first turned
                        // from watch laps into splits.
                        mOutput.setStepTrackerAllData(stepTrackerData, intervalData, getStopwatchSplitData(stopWatchData), interval, stopWatch);
                    } catch (Exception ignored) {
                    }
                }
            }
        }).start();

        // 中国地域判定
        StepTrackerApplication.checkChina();
    }

    /**
     * watchのlap10分と本端末内部のsplit10分の調整
     *
     * @param lapData watchのLap
     * @return 本端末内部のSplit
     */
    private WatchIFReceptor.StopWatchData getStopwatchSplitData(WatchIFReceptor.StopWatchData lapData) {
        // A null lap set gives a null result, so the output receives null stopwatch data.
        if (lapData == null) return null;
        WatchIFReceptor.StopWatchData result = new WatchIFReceptor.StopWatchData();
        // Each split is built from the previous split and the matching lap, starting from "0".
        // Item n therefore depends on every earlier item, which makes the order of these ten lines
        // matter.
        result.item1Val = StepTrackerApplication.getStopwatchItemVal("0", lapData.item1Val);
        result.item2Val = StepTrackerApplication.getStopwatchItemVal(result.item1Val, lapData.item2Val);
        result.item3Val = StepTrackerApplication.getStopwatchItemVal(result.item2Val, lapData.item3Val);
        result.item4Val = StepTrackerApplication.getStopwatchItemVal(result.item3Val, lapData.item4Val);
        result.item5Val = StepTrackerApplication.getStopwatchItemVal(result.item4Val, lapData.item5Val);
        result.item6Val = StepTrackerApplication.getStopwatchItemVal(result.item5Val, lapData.item6Val);
        result.item7Val = StepTrackerApplication.getStopwatchItemVal(result.item6Val, lapData.item7Val);
        result.item8Val = StepTrackerApplication.getStopwatchItemVal(result.item7Val, lapData.item8Val);
        result.item9Val = StepTrackerApplication.getStopwatchItemVal(result.item8Val, lapData.item9Val);
        result.item10Val = StepTrackerApplication.getStopwatchItemVal(result.item9Val, lapData.item10Val);
        // The total is taken before any zeroing, so it keeps the last running value even when
        // item10 is then set to zero.
        result.totalTime = result.item10Val;

        // 前の値と同値の場合は0扱いにする
        if (result.item10Val.equals(result.item9Val)) {
            // The checks run from item10 down to item2, so each comparison sees its neighbour
            // before that neighbour is zeroed. For example, splits A,B,B,B give A,B,0,0, while
            // checking from the front would clear item3 and then keep item4 as B. item1 is never
            // zeroed.
            result.item10Val = StepTrackerApplication.getStopwatchItemVal(0);
        }
        if (result.item9Val.equals(result.item8Val)) {
            result.item9Val = StepTrackerApplication.getStopwatchItemVal(0);
        }
        if (result.item8Val.equals(result.item7Val)) {
            result.item8Val = StepTrackerApplication.getStopwatchItemVal(0);
        }
        if (result.item7Val.equals(result.item6Val)) {
            result.item7Val = StepTrackerApplication.getStopwatchItemVal(0);
        }
        if (result.item6Val.equals(result.item5Val)) {
            result.item6Val = StepTrackerApplication.getStopwatchItemVal(0);
        }
        if (result.item5Val.equals(result.item4Val)) {
            result.item5Val = StepTrackerApplication.getStopwatchItemVal(0);
        }
        if (result.item4Val.equals(result.item3Val)) {
            result.item4Val = StepTrackerApplication.getStopwatchItemVal(0);
        }
        if (result.item3Val.equals(result.item2Val)) {
            result.item3Val = StepTrackerApplication.getStopwatchItemVal(0);
        }
        if (result.item2Val.equals(result.item1Val)) {
            result.item2Val = StepTrackerApplication.getStopwatchItemVal(0);
        }

        // enable is copied unchanged from the lap data; only the time values are converted.
        result.enable = lapData.enable;
        // The lap input and split output are logged side by side so the conversion can be compared
        // item by item.
        _Log.d("lap[" + lapData.item1Val + "," + lapData.item2Val + "," + lapData.item3Val + "," + lapData.item4Val + "," + lapData.item5Val + "," + lapData.item6Val + "," + lapData.item7Val + "," + lapData.item8Val + "," + lapData.item9Val + "," + lapData.item10Val + "," + lapData.totalTime + "," + lapData.enable + "]");
        _Log.d("split[" + result.item1Val + "," + result.item2Val + "," + result.item3Val + "," + result.item4Val + "," + result.item5Val + "," + result.item6Val + "," + result.item7Val + "," + result.item8Val + "," + result.item9Val + "," + result.item10Val + "," + result.totalTime + "," + result.enable + "]");
        return result;
    }

    /**
     * This and the other show methods build the target screen's intent and start it on the given
     * context. Some return early before doing so.
     */
    public void showActivityCalendarData(Context context) {
        Intent intent = ActivityCalendarActivity.createIntent(context, false);
        context.startActivity(intent);
    }

    public void showActivityCalendarDetailData(Context context) {
        Intent intent = ActivityDetailActivity.createIntent(context, false);
        context.startActivity(intent);
    }

    public void showIntervalList(Context context) {
        Intent intent = IntervalListActivity.createIntent(context, false);
        context.startActivity(intent);
    }

    /**
     * Uses the app's own interval send data; with none, no screen opens and the caller gets no
     * signal.
     */
    public void showIntervalDetail(Context context) {
        // データが無ければ遷移させない
        IntervalEntity result = IntervalSettingUseCase.getSendData();
        if (result == null) return;

        Intent intent = IntervalDetailActivity.createIntent(context, false, result);
        context.startActivity(intent);
    }

    /**
     * Unlike showIntervalDetail, this reads the interval held for the watch from WatchDataSource,
     * and it opens only when that entity exists.
     */
    public void showIntervaDifferenceDialog(Context context) {
        // データが無ければ遷移させない
        IntervalEntity result = WatchDataSource.getIntervalEntity();
        if (result == null) return;

        Intent intent = IntervalTakeInGuideDialogActivity.createIntent(context, result);
        context.startActivity(intent);
    }

    public void showStopWatchSetting(Context context) {
        // The target-time screen opens with a null entity, unlike the stopwatch dialog, which
        // needs one.
        Intent intent = TargetTimeSettingsActivity.createIntent(context, null,false);
        context.startActivity(intent);
    }

    public void showStopWatchLog(Context context) {
        Intent intent = StopwatchListActivity.createIntent(context, false);
        context.startActivity(intent);
    }

    public void showStopWatchDialog(Context context) {
        // データが無ければ遷移させない
        TargetTimeEntity result = WatchDataSource.getStopWatchEntity();
        if (result == null) {
            return;
        }
        Intent intent = TargetTimeTakeInGuideDialogActivity.createIntent(context, result);
        context.startActivity(intent);
    }

    /**
     * In demo mode the walkthrough, profile settings and map settings all do nothing.
     */
    public void showWalkThrough(Context context, boolean finishEnable, boolean outlook) {
        if (DemoDataSource.isDemoMode()) return;
        Intent intent = WalkThroughActivity.createIntent(context, finishEnable, outlook);
        context.startActivity(intent);
    }

    public void showShareLog(Context context) {
        // Sharing is suppressed whenever StepTrackerApplication reports the China region, as set
        // by checkChina.
        if (StepTrackerApplication.isChina()) return;
        Intent intent = ShareLogActivity.createIntent(context, false);
        context.startActivity(intent);
    }

    public void showProfileSetting(Context context) {
        if (DemoDataSource.isDemoMode()) return;
        Intent intent = ProfileSettingsActivity.createIntent(context, false, true);
        context.startActivity(intent);
    }
    public void showMapSetting(Context context){
        if (DemoDataSource.isDemoMode()) return;
        Intent intent = MapSettingsActivity.createIntent(context, false);
        context.startActivity(intent);
    }

    public void showFirstTimeDialog(Context context) {
        // The first-time guide opens only while FirstGuideDialogPresenter says it is still needed.
        if(FirstGuideDialogPresenter.isNeedDialog() == false) return;
        Intent intent = FirstGuideDialogActivity.createIntent(context);
        context.startActivity(intent);
    }

    /**
     * The cache is cleared after the date is stored, so any day model built under the old date is
     * rebuilt on the next read.
     */
    public void sendAppDate(Date date, double gmtDifference) {
        mUseCase.sendAppDate(date, gmtDifference);
        // キャッシュ削除
        ActivityDataCache.clearCache();
    }

    public void connectionOperationPopup(WatchIFReceptor.ConnectMessages messages, boolean close) {
        // The popup is not shown here. It goes out as an app broadcast with action
        // "dialog_action", and a registered receiver reads the message and close flag.
        Intent intent = new Intent();
        intent.setAction("dialog_action");
        intent.putExtra("dialog_message", messages);
        intent.putExtra("dialog_close", close);
        StepTrackerApplication.sendBroadcast(intent);
    }

    /**
     * Plain hand-off; unlike step data, interval and stopwatch data do not clear
     * ActivityDataCache.
     */
    public void sendIntervalTimerData(WatchIFReceptor.IntervalData data) {
        WatchIFReceptorUseCase.sendIntervalTimerData(data);
    }

    public void sendStepTrackerDataResults(List<WatchIFReceptor.ExerciseHourLog> hourLog, List<WatchIFReceptor.ExerciseDailyLog> dayLog) {
        // New hourly and daily logs make cached activity models stale, so the cache is cleared
        // once the results are stored.
        WatchIFReceptorUseCase.sendStepTrackerDataResults(hourLog, dayLog);
        // キャッシュ削除
        ActivityDataCache.clearCache();
    }

    public void sendStopWatchData(WatchIFReceptor.StopWatchData data) {
        WatchIFReceptorUseCase.sendStopWatchData(data);
    }

    public void sendStopWatchLogData(List<WatchIFReceptor.StopWatchLog> stopWatchLogs) {
        WatchIFReceptorUseCase.sendStopWatchLogData(stopWatchLogs);
    }

    /**
     * Starts location collection with the given count observer and returns the presenter
     * LocationCollectionPresenter creates, for the caller to keep.
     */
    public LocationCollectionPresenter initService(Context context, WatchIFReceptor.EXTStepTrackerWatchCountObserver countObserver) {
        return LocationCollectionPresenter.startLocationCollection(context, countObserver);
    }

    public void showSNSActivity(Context context, Intent intent) {
        // The activity and interval share screens differ only in the code string passed here, with
        // the caller's intent wrapped unchanged.
        Intent result = SharedReferenceActivity.createIntent(context, "1", intent, false);
        context.startActivity(result);

    }

    public void showSNSInterval(Context context, Intent intent) {
        Intent result = SharedReferenceActivity.createIntent(context, "4", intent, false);
        context.startActivity(result);
    }
    /**
     * Delegates to the instance use case; no cache is cleared here.
     */
    public void initializeDemoData(){
        mUseCase.initializeDemoData();
    }
}
