/*
 * Takes calls that another app makes into the MudMaster extension and passes each one on to the
 * presenter layer, to MudMasterApplication or to LocationCollectionPresenter. Every public entry
 * point is static and works on one lazily created instance held in self, which owns a single
 * WatchIFReceptorPresenter. Most entry points first run setupLibrary(context) when self is null or
 * MudMasterApplication reports it is not initialized. Many then store the activity log JSON they
 * were given through MDWDeviceDataSource.save, and only then call the matching private ...Internal
 * method. Nearly all of them are synchronized on the class, so setup and delegation from different
 * threads run one at a time on the same monitor.
 */
package com.dradania.gshockplus2.ext.mudmaster.util;

import android.content.Context;

import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.mudmaster.data.datasource.MDWDeviceDataSource;
import com.dradania.gshockplus2.ext.mudmaster.domain.model.MDWLocationPointData;
import com.dradania.gshockplus2.ext.mudmaster.presentation.presenter.xamarin.WatchIFReceptorPresenter;
import com.dradania.gshockplus2.ext.mudmaster.presentation.service.LocationCollectionPresenter;
import com.dradania.gshockplus2.ext.mudmaster.xamarin.WatchIFReceptor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * 他アプリからのデータ連携受付・利用クラスです。
 */

public class WatchIFReceptorInternal {

    /**
     * Value holder for step tracker home data: one day's data, a list of weekly data, a last
     * update string and a step goal. Equality and hashing cover all four fields.
     */
    public static class StepTrackerHomeData {

        /**
         * May be null; equals treats two null values as equal, and hashCode hashes null as 43.
         */
        public WatchIFReceptor.StepTrackerDailyData dayData;

        /**
         * Starts as an empty list, so getWeeklyData returns null only after setWeeklyData(null);
         * List equality compares the elements in order.
         */
        public List<WatchIFReceptor.StepTrackerWeekData> weeklyData = new ArrayList<WatchIFReceptor.StepTrackerWeekData>();

        /**
         * Kept as a plain String and compared by string equality; nothing here parses it as a
         * date.
         */
        public String lastUpdate;

        /**
         * Defaults to 0 until setGoalStep is called.
         */
        public long goalStep;

        /**
         * Lets a subclass refuse to be equal to a plain StepTrackerHomeData; equals asks the other
         * object, so both sides must accept each other for a match.
         */
        protected boolean canEqual(Object other) {
            return other instanceof WatchIFReceptorInternal.StepTrackerHomeData;
        }

        @Override
        public boolean equals(Object o) {
            // The same reference short-circuits to true before any field is read.
            if (o == this) return true;
            if (!(o instanceof WatchIFReceptorInternal.StepTrackerHomeData)) return false;
            WatchIFReceptorInternal.StepTrackerHomeData other = (WatchIFReceptorInternal.StepTrackerHomeData) o;
            // Asked of the other object, so a subclass that overrides canEqual keeps equals
            // symmetric with this class.
            if (!other.canEqual((Object)this)) return false;
            // The primitive goal is compared first, before any reference field is fetched.
            if (this.getGoalStep() != other.getGoalStep()) return false;
            WatchIFReceptor.StepTrackerDailyData this$dayData = this.getDayData();
            WatchIFReceptor.StepTrackerDailyData other$dayData = other.getDayData();
            // Null-safe: both null counts as equal, while exactly one null counts as unequal.
            if (this$dayData == null ? other$dayData != null : !this$dayData.equals(other$dayData)) return false;
            List<WatchIFReceptor.StepTrackerWeekData> this$weeklyData = this.getWeeklyData();
            List<WatchIFReceptor.StepTrackerWeekData> other$weeklyData = other.getWeeklyData();
            // The weekly lists are compared with List.equals, element by element in order.
            if (this$weeklyData == null ? other$weeklyData != null : !this$weeklyData.equals(other$weeklyData)) return false;
            String this$lastUpdate = this.getLastUpdate();
            String other$lastUpdate = other.getLastUpdate();
            if (this$lastUpdate == null ? other$lastUpdate != null : !this$lastUpdate.equals(other$lastUpdate)) return false;
            return true;
        }

        @Override
        public int hashCode() {
            // Each field is folded in as result = result * 59 + fieldHash, so the order of the
            // fields changes the hash, and a null reference field contributes 43.
            int PRIME = 59;
            int result = 1;
            long $goalStep = this.getGoalStep();
            // The long is folded to an int by XORing its high and low 32 bits. For goalStep 10000
            // the high half is 0, so the term is 10000 and result becomes 1 * 59 + 10000 = 10059.
            result = result * PRIME + (int)($goalStep >>> 32 ^ $goalStep);
            WatchIFReceptor.StepTrackerDailyData $dayData = this.getDayData();
            // With dayData null, the next step gives 10059 * 59 + 43 = 593524; later steps can
            // overflow int, which is allowed for a hash.
            result = result * PRIME + ($dayData == null ? 43 : $dayData.hashCode());
            List<WatchIFReceptor.StepTrackerWeekData> $weeklyData = this.getWeeklyData();
            result = result * PRIME + ($weeklyData == null ? 43 : $weeklyData.hashCode());
            String $lastUpdate = this.getLastUpdate();
            result = result * PRIME + ($lastUpdate == null ? 43 : $lastUpdate.hashCode());
            // The fields used here are the same ones equals compares, so equal objects give equal
            // hashes.
            return result;
        }

        public WatchIFReceptor.StepTrackerDailyData getDayData() {
            return this.dayData;
        }

        public void setDayData(WatchIFReceptor.StepTrackerDailyData dayData) {
            this.dayData = dayData;
        }

        public List<WatchIFReceptor.StepTrackerWeekData> getWeeklyData() {
            return this.weeklyData;
        }

        public void setWeeklyData(List<WatchIFReceptor.StepTrackerWeekData> weeklyData) {
            // The list is stored as given and not copied, so later changes the caller makes to it
            // show through getWeeklyData and affect equals and hashCode.
            this.weeklyData = weeklyData;
        }

        public String getLastUpdate() {
            return this.lastUpdate;
        }

        public void setLastUpdate(String lastUpdate) {
            this.lastUpdate = lastUpdate;
        }

        public long getGoalStep() {
            return this.goalStep;
        }

        public void setGoalStep(long goalStep) {
            this.goalStep = goalStep;
        }

        public String toString() {
            // Builds the text from each field's own toString; null fields print as "null".
            return "WatchIFReceptorInternal.StepTrackerHomeData(dayData=" + this.getDayData() + ", weeklyData=" + this.getWeeklyData() + ", lastUpdate=" + this.getLastUpdate() + ", goalStep=" + this.getGoalStep() + ")";
        }
    }

    /** インスタンス */
    private static WatchIFReceptorInternal self;

    /** プレゼンター */
    private final WatchIFReceptorPresenter mPresenter = new WatchIFReceptorPresenter();

    /**
     * 内部コンストラクタ
     */
    private WatchIFReceptorInternal() {
    }

    /**
     * 【静的アクセサ】WatchIFReceptorセットアップ
     *
     * @param context
     * @param observer
     */
    public static synchronized void setupLibrary(Context context, WatchIFReceptor.EXTMudMasterObserverGroup observer) {

        // ライブラリを設定する
        MudMasterApplication.setupLibrary(context, observer);

        // MudMasterApplication.setupLibrary above runs on every call. Only the first call creates
        // the instance, so later calls keep the same presenter.
        if (null == self) {

            self = new WatchIFReceptorInternal();

        }
    }

    /**
     * 【静的アクセサ】WatchIFReceptorセットアップ
     *
     * @param context
     */
    public static synchronized void setupLibrary(Context context) {

        // ライブラリを設定する
        MudMasterApplication.setupLibrary(context);

        // Same as the observer variant but without an observer; this is the overload that the
        // other entry points use for lazy setup.
        if (null == self) {

            self = new WatchIFReceptorInternal();

        }
    }

    /**
     * 【静的アクセサ】サービス初期化
     *
     * @param context
     */
    public static synchronized LocationCollectionPresenter initService(Context context, WatchIFReceptor.EXTMudMasterWatchCountObserver watchCountObserver) {

        // Setup also reruns when self already exists but the application layer reports it is not
        // initialized.
        if (null == self || !MudMasterApplication.isInitialized()) {

            // セットアップ実施
            setupLibrary(context);
        }

        // self is non-null here because setupLibrary creates it when missing. The method returns
        // whatever presenter the instance's presenter creates for this observer.
        return self.initServiceInternal(context, watchCountObserver);
    }

    /**
     * 【内部アクセサ】サービス初期化
     *
     * @param context
     * @return LocationCollectionPresenter
     */
    private LocationCollectionPresenter initServiceInternal(Context context, WatchIFReceptor.EXTMudMasterWatchCountObserver watchCountObserver) {

        // プレゼンターへ連携
        return mPresenter.initService(context, watchCountObserver);
    }

    /**
     * 【静的アクセサ】同期差分変更＆更新
     *
     * @param syncTime :String
     * @param syncDiff :Double
     */
    public static synchronized void changeGlobalTimeSyncDiff(String syncTime, double syncDiff) {

        // Unlike the other entry points, this one does not set up the library lazily. It throws
        // IllegalStateException unless setup has already run through setupLibrary or another entry
        // point.
        if (null == self || !MudMasterApplication.isInitialized()) {

            throw new IllegalStateException("K3TF_02 is incomplete.");
        }

        // Because the method is synchronized on the class, no other entry point can change self
        // between the check above and this call.
        self.changeGlobalTimeSyncDiffInternal(syncTime, syncDiff);
    }

    /**
     * 【内部アクセサ】同期差分変更＆更新
     *
     * @param syncTime :String
     * @param syncDiff :Double
     */
    private void changeGlobalTimeSyncDiffInternal(String syncTime, double syncDiff) {
        // Date型に変換する
        Date syncDate = MDWDateFormatManager.utc0StringToDate(syncTime);

        // The time string is first turned into a Date by MDWDateFormatManager.utc0StringToDate;
        // the presenter then receives that date together with the unchanged difference.
        mPresenter.changeGlobalTimeSyncDiffInternal(syncDate, syncDiff);
    }

    /**
     * 【静的アクセサ】活動量ログ追加
     *
     * @param hourLogList :List<ExerciseHourLog>
     * @param dayLogList :List<ExerciseDailyLog>
     * @param stepTrackerJsonLog :String 活動量ログJSON
     * @param context :Context
     */
    public static synchronized void appendStepTrackerHourDataLog(List<WatchIFReceptor.ExerciseHourLog> hourLogList, List<WatchIFReceptor.ExerciseDailyLog> dayLogList, String stepTrackerJsonLog, Context context) {

        // Setup must come before self is dereferenced below; on a first call self would otherwise
        // still be null.
        if (null == self || !MudMasterApplication.isInitialized()) {

            // セットアップ実施
            setupLibrary(context);
        }

        // 活動量ログJSONを更新する
        MDWDeviceDataSource.save(stepTrackerJsonLog);

        // ログ出力
        _Log.d(String.format("ExerciseHourLog%s", Arrays.toString(new List[]{hourLogList})));
        // Wrapping each list in a one-element array makes Arrays.toString print it in extra
        // brackets. A list holding a and b logs as ExerciseDailyLog[[a, b]], and a null list logs
        // as ExerciseDailyLog[null].
        _Log.d(String.format("ExerciseDailyLog%s", Arrays.toString(new List[]{dayLogList})));

        // 活動量ログをプレゼンターへ連携
        self.appendStepTrackerHourDataLogInternal(hourLogList, dayLogList);
    }

    /**
     * 【内部アクセサ】活動量ログ追加
     *
     * @param hourList :List<ExerciseHourLog>
     * @param dayList :List<ExerciseDailyLog>
     */
    private void appendStepTrackerHourDataLogInternal(List<WatchIFReceptor.ExerciseHourLog> hourList, List<WatchIFReceptor.ExerciseDailyLog> dayList) {

        // プレゼンターへ連携
        mPresenter.sendStepTrackerDataResults(hourList, dayList);
    }

    /**
     * 【静的アクセサ】高度ログ追加
     *
     * @param altPointHeadData :AltPointHeadData
     * @param altitudeJsonLog :String
     * @param context :Context
     */
    public static synchronized void appendAltitudeLog(WatchIFReceptor.AltPointHeadData altPointHeadData, String altitudeJsonLog, Context context) {

        // Setup runs before the JSON save and before altPointHeadData reaches the presenter.
        if (null == self || !MudMasterApplication.isInitialized()) {

            // セットアップ実施
            setupLibrary(context);
        }

        // The altitude log JSON goes through the same save call that the other entry points use
        // for the activity log JSON.
        MDWDeviceDataSource.save(altitudeJsonLog);

        // altPointHeadData is dereferenced here, so a null argument throws NullPointerException
        // before anything reaches the presenter, although the JSON above has already been saved.
        _Log.d("appendAltitudeLog[startDate:" + altPointHeadData.startDate + ",count:" + altPointHeadData.count + "]");

        // ログ出力
        _Log.d(String.format("AltPointHeadData AltitudeHourList%s", Arrays.toString(new List[]{altPointHeadData.getAltitudeHourList()})));
        // Both lists are logged in the one-element-array form, for example [[x]] for a list
        // holding x.
        _Log.d(String.format("AltPointHeadData getPointMemoryList%s", Arrays.toString(new List[]{altPointHeadData.getPointMemoryList()})));

        // 高度ログをプレゼンターへ連携
        self.appendAltitudeLogInternal(altPointHeadData, context);
    }

    /**
     * 【内部アクセサ】高度ログ追加
     *
     * @param altPointHeadData :AltPointHeadData
     */
    private void appendAltitudeLogInternal(WatchIFReceptor.AltPointHeadData altPointHeadData, Context context) {

        // プレゼンターへ連携
        mPresenter.appendAltitudeLog(altPointHeadData, context);
    }

    /**
     * 【静的アクセサ】ミッションログステータス変更
     *
     * @param missionLogData :MissionLogData
     * @param stepTrackerJsonLog :String 活動量ログJSON
     * @param context :Context
     */
    public static void updateMissionLogStatus(WatchIFReceptor.MissionLogData missionLogData, String stepTrackerJsonLog, Context context) {

        // Logged before the setup check, so this line is written even on the call that triggers
        // setup.
        _Log.d("updateMissionLogStatus");

        if (null == self || !MudMasterApplication.isInitialized()) {

            // セットアップ実施
            setupLibrary(context);
        }

        // 活動量ログJSONを更新する
        MDWDeviceDataSource.save(stepTrackerJsonLog);

        // missionLogData must be non-null; it is first read here, after the JSON save.
        _Log.d("updateMissionLogStatus[getDate:" + missionLogData.getDate() + ",count:" + missionLogData.getStatus() + "]");

        // ミッションログステータスをプレゼンターへ連携
        self.updateMissionLogStatusInternal(missionLogData);
    }

    /**
     * 【内部アクセサ】ミッションログステータス変更
     *
     * @param missionLogData
     */
    private void updateMissionLogStatusInternal(WatchIFReceptor.MissionLogData missionLogData) {

        // プレゼンターへ連携
        mPresenter.updateMissionLogStatus(missionLogData);
    }

    /**
     * 【静的アクセサ】ミッションログステータス確認
     *
     * @param stepTrackerJsonLog :String
     * @param context :Context
     */
    public static synchronized boolean sendNowMissionLogStatus(String stepTrackerJsonLog, Context context) {

        // Returns the presenter's static answer unchanged; the instance adds nothing here but
        // setup and the JSON save.
        if (null == self || !MudMasterApplication.isInitialized()) {

            // セットアップ実施
            setupLibrary(context);
        }

        // 活動量ログJSONを更新する
        MDWDeviceDataSource.save(stepTrackerJsonLog);

        // ミッションログステータスを確認する
        return self.sendNowMissionLogStatusInternal();
    }

    /**
     * 【内部アクセサ】ミッションログステータス確認
     *
     * @return true（可）, false（不可）
     */
    private boolean sendNowMissionLogStatusInternal() {

        // プレゼンターへ連携
        return WatchIFReceptorPresenter.sendNowMissionLogStatus();
    }

    /**
     * 【静的アクセサ】ユニットステータス確認
     *
     * @param stepTrackerJsonLog :String 活動量ログJSON
     * @param context :Context
     */
    public static synchronized WatchIFReceptor.UnitSetting sendNowUnitSetting(String stepTrackerJsonLog, Context context) {

        // The UnitSetting returned comes from the instance's presenter and is handed back only
        // after the JSON has been saved.
        if (null == self || !MudMasterApplication.isInitialized()) {

            // セットアップ実施
            setupLibrary(context);
        }

        // 活動量ログJSONを更新する
        MDWDeviceDataSource.save(stepTrackerJsonLog);

        // ユニット設定を取得する
        return self.sendNowUnitSettingInternal();
    }

    /**
     * 【内部アクセサ】ユニット設定
     *
     * @return UnitSetting
     */
    private WatchIFReceptor.UnitSetting sendNowUnitSettingInternal() {

        // プレゼンターへ連携
        return mPresenter.sendNowUnitSetting();
    }

    /**
     * 【静的アクセサ】場所表示
     *
     * @param context :Context
     * @param stepTrackerJsonLog :String 活動量ログJSON
     * @param locationPointData :LocationPointData
     */
    public static synchronized void showLocationPoint(Context context, String stepTrackerJsonLog, WatchIFReceptor.LocationPointData locationPointData) {

        // Setup runs before the point data is built and before self is used.
        if (null == self || !MudMasterApplication.isInitialized()) {

            // セットアップ実施
            setupLibrary(context);
        }

        // 場所データを生成する
        MDWLocationPointData mLocationPointData = new MDWLocationPointData();
        // Only date, longitude and latitude are copied into the MDWLocationPointData that the
        // presenter takes; locationPointData must be non-null.
        mLocationPointData.setDate(locationPointData.date);
        mLocationPointData.setLongitude(locationPointData.longitude);
        mLocationPointData.setLatitude(locationPointData.latitude);

        // Here the JSON is saved after the point data is built, not right after setup; both steps
        // still happen before the presenter call.
        MDWDeviceDataSource.save(stepTrackerJsonLog);

        // 場所表示
        self.showLocationPointInternal(context, mLocationPointData);
    }

    /**
     * 【内部アクセサ】場所表示
     *
     * @param context :Context
     * @param locationPointData :LocationPointData
     */
    private void showLocationPointInternal(Context context, MDWLocationPointData locationPointData) {

        // プレゼンターへ連携
        WatchIFReceptorPresenter.showLocationPoint(context, locationPointData);
    }

    /**
     * 【静的アクセサ】現在地ダイアログ表示
     *
     * @param context :Context
     * @param stepTrackerJsonLog :String
     */
    public static synchronized void showLocationIndicatorDialog(Context context, String stepTrackerJsonLog) {

        // This entry point does not save the JSON. It passes the JSON to the presenter's
        // showLocationIndicatorDialog as an argument instead.
        if (null == self || !MudMasterApplication.isInitialized()) {

            // セットアップ実施
            setupLibrary(context);
        }

        // 現在地ダイアログ表示
        self.showLocationIndicatorDialogInternal(context, stepTrackerJsonLog);
    }

    /**
     * 【内部アクセサ】現在地ダイアログ表示
     *
     * @param context :Context
     * @param stepTrackerJsonLog :String
     */
    private void showLocationIndicatorDialogInternal(Context context, String stepTrackerJsonLog) {

        // プレゼンターへ連携
        WatchIFReceptorPresenter.showLocationIndicatorDialog(context, stepTrackerJsonLog);
    }

    /**
     * 【静的アクセサ】ユニット設定画面遷移
     *
     * @param context :Context
     * @param stepTrackerJsonLog :String 活動量ログJSON
     * @param unitType :Boolean
     * @param unitTorque :Boolean
     */
    public static synchronized void showUnitSetting(Context context, String stepTrackerJsonLog, boolean unitType, boolean unitTorque) {

        // Setup if needed, then the JSON save; the two flags are then passed unchanged to the
        // presenter's static showUnitSetting.
        if (null == self || !MudMasterApplication.isInitialized()) {

            // セットアップ実施
            setupLibrary(context);
        }

        // 活動量ログJSONを更新する
        MDWDeviceDataSource.save(stepTrackerJsonLog);

        // ユニット設定画面遷移
        self.showUnitSettingInternal(context, unitType, unitTorque);
    }

    /**
     * 【内部アクセサ】ユニット設定画面遷移
     *
     * @param context :Context
     * @param unitType :Boolean
     * @param unitTorque :Boolean
     */
    private void showUnitSettingInternal(Context context, boolean unitType, boolean unitTorque) {

        // プレゼンターへ連携
        WatchIFReceptorPresenter.showUnitSetting(context, unitType, unitTorque);
    }

    /**
     * 【静的アクセサ】プロフィール登録画面遷移
     *
     * @param context :Context
     * @param stepTrackerJsonLog :String 活動量ログJSON
     */
    public static synchronized void showProfileSetting(Context context, String stepTrackerJsonLog) {

        // Setup, JSON save and the static presenter call run in the same order as in the other
        // screen entry points.
        if (null == self || !MudMasterApplication.isInitialized()) {

            // セットアップ実施
            setupLibrary(context);
        }

        // 活動量ログJSONを更新する
        MDWDeviceDataSource.save(stepTrackerJsonLog);

        // プロフィール登録画面遷移
        self.showProfileSettingInternal(context);
    }

    /**
     * 【内部アクセサ】プロフィール登録画面遷移
     *
     * @param context
     */
    private void showProfileSettingInternal(Context context) {

        // プレゼンターへ連携
        WatchIFReceptorPresenter.showProfileSetting(context);
    }

    /**
     * 【静的アクセサ】地図表示設定画面遷移
     *
     * @param context :Context
     * @param stepTrackerJsonLog :String 活動量ログJSON
     */
    public static synchronized void showDisplayMapSetting(Context context, String stepTrackerJsonLog) {

        // Same sequence: setup if needed, save the JSON, then the static presenter call with only
        // the context.
        if (null == self || !MudMasterApplication.isInitialized()) {

            // セットアップ実施
            setupLibrary(context);
        }

        // 活動量ログJSONを更新する
        MDWDeviceDataSource.save(stepTrackerJsonLog);

        // 地図表示設定画面遷移
        self.showDisplayMapSettingInternal(context);
    }

    /**
     * 【内部アクセサ】地図表示設定画面遷移
     *
     * @param context :Context
     */
    private void showDisplayMapSettingInternal(Context context) {

        // プレゼンターへ連携
        WatchIFReceptorPresenter.showDisplayMapSetting(context);
    }

    /**
     * 【静的アクセサ】ウォークスルー画面遷移
     *
     * @param context :Context
     * @param stepTrackerJsonLog :String 活動量ログJSON
     * @param modalOperationSwitch :Boolean
     * @param animationSwitch :Boolean
     * @param selectSection :String
     */
    public static synchronized void showWalkThrough(Context context, String stepTrackerJsonLog, boolean modalOperationSwitch, boolean animationSwitch, String selectSection) {

        // After setup and the JSON save, all three display options are passed to the presenter
        // unchanged.
        if (null == self || !MudMasterApplication.isInitialized()) {

            // セットアップ実施
            setupLibrary(context);
        }

        // 活動量ログJSONを更新する
        MDWDeviceDataSource.save(stepTrackerJsonLog);

        // ウォークスルー画面遷移
        self.showWalkThroughInternal(context, modalOperationSwitch, animationSwitch, selectSection);
    }

    /**
     * 【内部アクセサ】ウォークスルー画面遷移
     *
     * @param context :Context
     * @param modalOperationSwitch :Boolean
     * @param animationSwitch :Boolean
     * @param selectSection :String
     */
    private void showWalkThroughInternal(Context context, boolean modalOperationSwitch, boolean animationSwitch, String selectSection) {

        // プレゼンターへ連携
        WatchIFReceptorPresenter.showWalkThrough(context, modalOperationSwitch, animationSwitch, selectSection);
    }

    /**
     * 【静的アクセサ】ステップトラッカーカレンダー画面遷移
     *
     * @param context :Context
     * @param stepTrackerJsonLog :String 活動量ログJSON
     * @param date :String
     */
    public static synchronized void showStepTrackerCalendarAtDate(Context context, String stepTrackerJsonLog, String date) {

        // date is passed on as the caller's string without conversion, unlike
        // changeGlobalTimeSyncDiff, which parses its time string into a Date.
        if (null == self || !MudMasterApplication.isInitialized()) {

            // セットアップ実施
            setupLibrary(context);
        }

        // 活動量ログJSONを更新する
        MDWDeviceDataSource.save(stepTrackerJsonLog);

        // ステップトラッカーカレンダー画面遷移
        self.showStepTrackerCalendarAtDateInternal(context, date);
    }

    /**
     * 【内部アクセサ】ステップトラッカーカレンダー画面遷移
     *
     * @param context :Context
     * @param date :String
     */
    private void showStepTrackerCalendarAtDateInternal(Context context, String date) {

        // プレゼンターへ連携
        WatchIFReceptorPresenter.showStepTrackerCalendarAtDate(context, date);
    }

    /**
     * 【静的アクセサ】ステップトラッカー本日詳細画面遷移
     *
     * @param context :Context
     * @param stepTrackerJsonLog :String 活動量ログJSON
     */
    public static synchronized void showStepTrackerTodayDetail(Context context, String stepTrackerJsonLog) {

        // Setup if needed, then the JSON save, then the static presenter call with only the
        // context.
        if (null == self || !MudMasterApplication.isInitialized()) {

            // セットアップ実施
            setupLibrary(context);
        }

        // 活動量ログJSONを更新する
        MDWDeviceDataSource.save(stepTrackerJsonLog);

        // ステップトラッカー本日詳細画面遷移
        self.showStepTrackerTodayDetailInternal(context);
    }

    /**
     * 【内部アクセサ】ステップトラッカー本日詳細画面遷移
     *
     * @param context :Context
     */
    private void showStepTrackerTodayDetailInternal(Context context) {

        // プレゼンターへ連携
        WatchIFReceptorPresenter.showStepTrackerTodayDetail(context);
    }

    /**
     * 【静的アクセサ】アクティビティ一覧画面遷移
     *
     * @param context :Context
     * @param stepTrackerJsonLog :String 活動量ログJSON
     * @param date :String
     */
    public static synchronized void showActivityList(Context context, String stepTrackerJsonLog, String date) {

        // As with the calendar screen, the date string is passed to the presenter unchanged.
        if (null == self || !MudMasterApplication.isInitialized()) {

            // セットアップ実施
            setupLibrary(context);
        }

        // 活動量ログJSONを更新する
        MDWDeviceDataSource.save(stepTrackerJsonLog);

        // アクティビティ一覧画面遷移
        self.showActivityListInternal(context, date);
    }

    /**
     * 【内部アクセサ】アクティビティ一覧画面遷移
     *
     * @param context :Context
     * @param date :String
     */
    private void showActivityListInternal(Context context, String date) {

        // プレゼンターへ連携
        WatchIFReceptorPresenter.showActivityList(context, date);
    }

    /**
     * 【静的アクセサ】ステップトラッカーデータ取得
     *
     * @param stepTrackerJsonLog :String 活動量ログJSON
     * @param observer :EXTMudMasterStepTrackerTopObserver
     * @param date :String
     */
    public static synchronized void findStepTrackerLogAtDate(String stepTrackerJsonLog, WatchIFReceptor.EXTMudMasterStepTrackerTopObserver observer, String date) {

        // Only self is checked here. MudMasterApplication.isInitialized is not consulted and
        // setupLibrary is not called, so the instance can exist and the presenter be reached while
        // the library is not set up.
        if (null == self) {

            // インスタンス生成（ライブラリのセットアップは行わない）
            self = new WatchIFReceptorInternal();
        }

        // 活動量ログJSONを更新する
        MDWDeviceDataSource.save(stepTrackerJsonLog);

        // ステップトラッカーデータ取得
        self.findStepTrackerLogAtDateInternal(observer, date);
    }

    /**
     * 【内部アクセサ】ステップトラッカーデータ取得
     *
     * @param observer
     */
    private void findStepTrackerLogAtDateInternal(WatchIFReceptor.EXTMudMasterStepTrackerTopObserver observer, String date) {

        // プレゼンターへ連携
        mPresenter.findStepTrackerLogAtDate(observer, date);
    }

    /**
     * 【静的アクセサ】登録ウォッチ台数更新
     *
     * @param count :int 登録済みのウォッチ台数
     * @param context :Context
     */
    public static synchronized void updateRegisterdWatchCount(int count, Context context) {

        if (null == self || !MudMasterApplication.isInitialized()) {

            // セットアップ実施
            setupLibrary(context);
        }

        // Goes straight to LocationCollectionPresenter's static onWatchCountResults instead of
        // through the instance, and no JSON is saved.
        LocationCollectionPresenter.onWatchCountResults(count, context);
    }

    /**
     * 【静的アクセサ】プロフィール設定送信結果通知
     *
     * @param isSuccess :Boolean
     * @param stepTrackerJsonLog :String 活動量ログJSON
     * @param context :Context
     */
    public static synchronized void didSendProfileSettingToWatchWithSuccess(boolean isSuccess, String stepTrackerJsonLog, Context context) {

        // Setup if needed, then the JSON save, before the result is reported.
        if (null == self || !MudMasterApplication.isInitialized()) {

            // セットアップ実施
            setupLibrary(context);
        }

        // 活動量ログJSONを更新する
        MDWDeviceDataSource.save(stepTrackerJsonLog);

        // プロフィール設定送信結果通知
        self.didSendProfileSettingToWatchWithSuccess(isSuccess);
    }

    /**
     * 【内部アクセサ】プロフィール設定送信結果通知
     *
     * @param isSuccess :Boolean
     */
    private void didSendProfileSettingToWatchWithSuccess(boolean isSuccess) {

        // The result is handled by MudMasterApplication, not by the presenter.
        MudMasterApplication.didSendProfileSettingToWatchWithSuccess(isSuccess);
    }

    /**
     * 【静的アクセサ】ユニット設定送信結果通知
     *
     * @param isSuccess :Boolean
     * @param stepTrackerJsonLog :String 活動量ログJSON
     * @param context :Context
     */
    public static synchronized void didSendUnitSettingToWatchWithSuccess(boolean isSuccess, String stepTrackerJsonLog, Context context) {

        // Setup if needed, then the JSON save, before the result is reported.
        if (null == self || !MudMasterApplication.isInitialized()) {

            // セットアップ実施
            setupLibrary(context);
        }

        // 活動量ログJSONを更新する
        MDWDeviceDataSource.save(stepTrackerJsonLog);

        // ユニット設定送信結果通知
        self.didSendUnitSettingToWatchWithSuccess(isSuccess);
    }

    /**
     * 【内部アクセサ】ユニット設定送信結果通知
     *
     * @param isSuccess :Boolean
     */
    private void didSendUnitSettingToWatchWithSuccess(boolean isSuccess) {

        // As with the profile result, MudMasterApplication receives the flag directly.
        MudMasterApplication.didSendUnitSettingToWatchWithSuccess(isSuccess);
    }

    /**
     * 【静的アクセサ】ウォッチステータス更新
     *
     * @param watchStatus
     * @param stepTrackerJsonLog :String 活動量ログJSON
     * @param context :Context
     */
    public static synchronized void updateWatchStatus(int watchStatus, String stepTrackerJsonLog, Context context) {

        // Setup if needed, then the JSON save, before the status is passed on.
        if (null == self || !MudMasterApplication.isInitialized()) {

            // セットアップ実施
            setupLibrary(context);
        }

        // 活動量ログJSONを更新する
        MDWDeviceDataSource.save(stepTrackerJsonLog);

        // ウォッチステータス更新
        self.onWatchStatusInternal(watchStatus);
    }

    /**
     * 【内部アクセサ】ウォッチステータス更新
     *
     * @param watchStatus
     */
    private void onWatchStatusInternal(int watchStatus) {

        // The int status goes to MudMasterApplication.updateWatchStatus with no range check in
        // this class.
        MudMasterApplication.updateWatchStatus(watchStatus);
    }
}
