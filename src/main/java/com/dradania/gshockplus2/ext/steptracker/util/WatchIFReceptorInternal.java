/*
 * Exposes one static entry point for screens and results, backed by a lazily created single
 * instance that forwards calls to a WatchIFReceptorPresenter or to StepTrackerApplication. Most
 * entry methods follow one order. They first make sure both the instance and
 * StepTrackerApplication are initialized, then store one or two strings through
 * DeviceDataSource.save, then delegate. The presenter calls that receive only a Context depend on
 * that earlier save to see the caller's strings. Two methods that take no Context throw instead of
 * initializing. The isDisplayed method runs a geo lookup on its own thread and reports through the
 * output object.
 */
package com.dradania.gshockplus2.ext.steptracker.util;

import android.content.Context;
import android.content.Intent;

import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.gravitymaster.data.datasource.GeoDataSourceOutput;
import com.dradania.gshockplus2.ext.rangeman.data.datasource.GeoDataSource;
import com.dradania.gshockplus2.ext.steptracker.data.datasource.DeviceDataSource;
import com.dradania.gshockplus2.ext.steptracker.presentation.presenter.service.LocationCollectionPresenter;
import com.dradania.gshockplus2.ext.steptracker.presentation.presenter.xamarin.WatchIFReceptorPresenter;
import com.dradania.gshockplus2.ext.steptracker.xamarin.WatchIFReceptor;

import java.util.Date;
import java.util.List;

/**
 * Static methods lock on the class object, so the check-and-create of the single instance and the
 * save-then-delegate sequence do not interleave between threads for synchronized callers.
 */
public class WatchIFReceptorInternal {
    /**
     * Created lazily by the first entry call and never cleared here; every instance method below
     * is reached through this reference.
     */
    private static WatchIFReceptorInternal self;
    /**
     * Created once in the constructor, so every call made through the single instance shares the
     * same presenter and any state it holds.
     */
    private final WatchIFReceptorPresenter mPresenter;

    /**
     * Private so that instances come only from the static methods, which create at most one while
     * holding the class lock.
     */
    private WatchIFReceptorInternal(){
        mPresenter = new WatchIFReceptorPresenter();
    }

    /**
     * Runs the application's initialization on every call, even when the instance already exists;
     * only the instance creation is guarded by the null check.
     */
    public static synchronized void libraryInitialize(Context context, WatchIFReceptor.EXTStepTrackerObserverGroup observer) {
        StepTrackerApplication.libraryInitialize(context, observer);
        if (self == null) {
            self = new WatchIFReceptorInternal();
        }
    }

    /**
     * The other entry methods call this observer-less variant as their fallback when the instance
     * or the application is not ready.
     */
    public static synchronized void libraryInitialize(Context context) {
        StepTrackerApplication.libraryInitialize(context);
        if (self == null) {
            self = new WatchIFReceptorInternal();
        }
    }

    /**
     * @param jsonData Activity視聴データ変換後のJsonData
     * @param output  戻り値を返すクラス
     */
    public static synchronized void sendActivityHomeMenuData(String jsonData, WatchIFReceptor.WatchIFReceptorOutput output) {
        // Unlike the other entry methods, this creates the instance without initializing
        // StepTrackerApplication and needs no Context.
        if (self == null) {
            self = new WatchIFReceptorInternal();
        }
        // Only one payload is passed, so the second slot is filled with an empty string.
        DeviceDataSource.save(jsonData, "");
        self.sendActivityHomeMenuDataInternal(output);
    }
    private void sendActivityHomeMenuDataInternal(WatchIFReceptor.WatchIFReceptorOutput output) {
        mPresenter.sendActivityHomeMenuData(output);
    }

    /**
     * @param context           アプリケーションコンテキスト
     * @param jsonData          Activity視聴データ変換後のJsonData※渡された引数の値を保持して、バックグラウンドタスクへ渡す
     * @param jsonDefaultSetting Activity設定情報変換後のJsonData
     */
    public static synchronized void showActivityCalendarData(Context context, String jsonData, String jsonDefaultSetting) {
        // Both conditions are checked because the static instance and the application's
        // initialized flag are separate; the instance may exist while isInitialized() reports
        // false, and initialization is then repeated.
        if (self == null || !StepTrackerApplication.isInitialized()) {
            libraryInitialize(context);
        }
        // The presenter call below receives only the context, so the two JSON strings reach it
        // solely through this save; saving afterwards would leave the previously stored data in
        // place.
        DeviceDataSource.save(jsonData, jsonDefaultSetting);
        self.showActivityCalendarDataInternal(context);
    }
    private void showActivityCalendarDataInternal(Context context) {
        mPresenter.showActivityCalendarData(context);
    }

    /**
     * @param context           アプリケーションコンテキスト
     * @param jsonData          Activity視聴データ変換後のJsonData※渡された引数の値を保持して、バックグラウンドタスクへ渡す
     * @param jsonDefaultSetting Activity設定情報変換後のJsonData
     */
    public static synchronized void showActivityCalendarDetailData(Context context, String jsonData, String jsonDefaultSetting) {
        // Uses the same initialize-if-needed guard as the calendar view; the calendar detail
        // differs only in the presenter method it calls.
        if (self == null || !StepTrackerApplication.isInitialized()) {
            libraryInitialize(context);
        }
        DeviceDataSource.save(jsonData, jsonDefaultSetting);
        self.showActivityCalendarDetailDataInternal(context);
    }

    private void showActivityCalendarDetailDataInternal(Context context) {
        mPresenter.showActivityCalendarDetailData(context);
    }

    /**
     * @param context           アプリケーションコンテキスト
     * @param jsonIntervalData  IntervalData変換後のJsonData
     * @param jsonWatchInfo     WatchInfo変換後のJsonData
     */
    public static synchronized void showIntervalList(Context context, String jsonIntervalData, String jsonWatchInfo) {
        // Performs initialization through this class's own libraryInitialize, so it also creates
        // the instance when needed.
        if (self == null || !StepTrackerApplication.isInitialized()) {
            libraryInitialize(context);
        }
        // Interval data goes in the first slot and watch info in the second, the same slot order
        // that showIntervalDetail uses.
        DeviceDataSource.save(jsonIntervalData, jsonWatchInfo);
        self.showIntervalListInternal(context);
    }

    private void showIntervalListInternal(Context context) {
        mPresenter.showIntervalList(context);
    }

    /**
     * @param context           アプリケーションコンテキスト
     * @param jsonIntervalData  IntervalData変換後のJsonData
     * @param jsonWatchInfo     WatchInfo変換後のJsonData
     */
    public static synchronized void showIntervalDetail(Context context, String jsonIntervalData, String jsonWatchInfo) {
        // Shares its guard and save order with showIntervalList; only the presenter target
        // differs.
        if (self == null || !StepTrackerApplication.isInitialized()) {
            libraryInitialize(context);
        }
        DeviceDataSource.save(jsonIntervalData, jsonWatchInfo);
        self.showIntervalDetailInternal(context);
    }

    private void showIntervalDetailInternal(Context context) {
        mPresenter.showIntervalDetail(context);
    }

    /**
     * @param context           アプリケーションコンテキスト
     * @param jsonDescription   イ文字列情報
     *
     */
    public static synchronized void showIntervaDifferenceDialog(Context context, String jsonDescription) {
        if (self == null || !StepTrackerApplication.isInitialized()) {
            libraryInitialize(context);
        }
        // A single description string is stored with an empty second slot.
        DeviceDataSource.save(jsonDescription, "");
        self.showIntervaDifferenceDialogInternal(context);
    }

    private void showIntervaDifferenceDialogInternal(Context context) {
        mPresenter.showIntervaDifferenceDialog(context);
    }

    /**
     * @param context           アプリケーションコンテキスト
     * @param jsonStopWatchData    StopWatchData変換後のJsonData
     * @param jsonWatchInfo     WatchInfo変換後のJsonData
     */
    public static synchronized void showStopWatchSetting(Context context, String jsonStopWatchData, String jsonWatchInfo) {
        // Uses the same guard as the other screen methods, initializing through the Context passed
        // by the caller.
        if (self == null || !StepTrackerApplication.isInitialized()) {
            libraryInitialize(context);
        }
        // Stopwatch data fills the first slot and watch info the second.
        DeviceDataSource.save(jsonStopWatchData, jsonWatchInfo);
        self.showStopWatchSettingInternal(context);
    }
    private void showStopWatchSettingInternal(Context context) {
        mPresenter.showStopWatchSetting(context);
    }

    /**
     * @param context アプリケーションコンテキスト
     * @param jsonDescription 文字列情報
     */
    public static synchronized void showStopWatchLog(Context context, String jsonDescription) {
        // Initializes when needed before any data is stored, so the save always runs after the
        // application is ready.
        if (self == null || !StepTrackerApplication.isInitialized()) {
            libraryInitialize(context);
        }
        // The description alone is stored, and the second slot is cleared to an empty string.
        DeviceDataSource.save(jsonDescription, "");
        self.showStopWatchLogInternal(context);
    }
    private void showStopWatchLogInternal(Context context) {
        mPresenter.showStopWatchLog(context);
    }

    /**
     * @param context           アプリケーションコンテキスト
     * @param jsonDescription   文字列情報jsonDescription;//イ.未使用       ロ.未使用      ハ.未使用
     */
    public static synchronized void showStopWatchDialog(Context context, String jsonDescription) {
        // Uses the same guard; the stored description is the only data handed on, because the
        // presenter call takes only the context.
        if (self == null || !StepTrackerApplication.isInitialized()) {
            libraryInitialize(context);
        }
        // The single string is stored with an empty second slot, like the other one-string
        // dialogs.
        DeviceDataSource.save(jsonDescription, "");
        self.showStopWatchDialogInternal(context);
    }
    private void showStopWatchDialogInternal(Context context) {
        mPresenter.showStopWatchDialog(context);
    }

    /**
     * @param context        アプリケーションコンテキスト
     * @param firstFlag          オーバーレイ表示時always on mode表示有無
     * @param secondFlag          入力された値必要の有無
     */
    public static void showWalkThrough(Context context, boolean firstFlag, boolean secondFlag) {
        // Unlike its neighbours, this method is not synchronized and stores nothing; both flags go
        // straight to the presenter as arguments.
        if (self == null || !StepTrackerApplication.isInitialized()) {
            libraryInitialize(context);
        }
        self.showWalkThroughInternal(context, firstFlag, secondFlag);
    }
    private void showWalkThroughInternal(Context context, boolean firstFlag, boolean secondFlag) {
        mPresenter.showWalkThrough(context, firstFlag, secondFlag);
    }

    /**
     * @param context        アプリケーションコンテキスト
     * @param message          ログ
     */
    public static synchronized void showShareLog(Context context,String message) {
        // Initializes when needed so that the log screen can be shown even if the library was not
        // set up beforehand.
        if (self == null || !StepTrackerApplication.isInitialized()) {
            libraryInitialize(context);
        }
        // The log text is stored as the first slot so the share screen gets it without a separate
        // parameter.
        DeviceDataSource.save(message, "");
        self.showShareLogInternal(context);
    }
    private void showShareLogInternal(Context context) {
        mPresenter.showShareLog(context);
    }

    /**
     * @param context                アプリケーションコンテキスト
     * @param jsonString                人設定項の情報
     * @param defaultIntervalString     デフォルトウォッチ情報
     */
    public static synchronized void showProfileSetting(Context context, String jsonString, String defaultIntervalString) {
        // Uses the same guard, initializing through the caller's Context.
        if (self == null || !StepTrackerApplication.isInitialized()) {
            libraryInitialize(context);
        }
        // Profile settings go in the first slot and the default interval string in the second.
        DeviceDataSource.save(jsonString, defaultIntervalString);
        self.showProfileSettingInternal(context);
    }
    private void showProfileSettingInternal(Context context) {
        mPresenter.showProfileSetting(context);
    }

    /**
     * @param context 　　　　　アプリケーションコンテキスト
     * @param jsonMapSetting    MapSetting変換後のJsonData
     * @param jsonWatchInfo     WatchInfo変換後のJsonData
     */
    public static synchronized void showMapSetting(Context context, String jsonMapSetting, String jsonWatchInfo) {
        // Initializes when needed before the settings are stored.
        if (self == null || !StepTrackerApplication.isInitialized()) {
            libraryInitialize(context);
        }
        // Map settings go in the first slot and watch info in the second.
        DeviceDataSource.save(jsonMapSetting, jsonWatchInfo);
        self.showMapSettingInternal(context);
    }

    private void showMapSettingInternal(Context context) {
        mPresenter.showMapSetting(context);
    }


    /**
     * @param context 　　　　　アプリケーションコンテキスト
     * @param message    文字列
     * @param message2     文字列
     */
    public static synchronized void showFirstTimeDialog(Context context, String message, String message2) {
        // Uses the same guard as the other screen methods.
        if (self == null || !StepTrackerApplication.isInitialized()) {
            libraryInitialize(context);
        }
        // Both messages are stored, filling the two slots in argument order.
        DeviceDataSource.save(message, message2);
        self.showFirstTimeDialogInternal(context);
    }
    private void showFirstTimeDialogInternal(Context context) {
        mPresenter.showFirstTimeDialog(context);
    }

    /**
     * K3TF_03
     */
    public static synchronized void sendAppDate(Date appDate, double heightForTopActivityView) {
        // No Context is passed here, so initialization cannot be performed; the method throws
        // instead of falling back like the others.
        if (self == null || !StepTrackerApplication.isInitialized()) {
            throw new IllegalStateException("K3TF_03 is incomplete.");
        }
        // Both values go straight to the presenter as arguments; nothing is saved to
        // DeviceDataSource.
        self.sendAppDateInternal(appDate, heightForTopActivityView);
    }
    private void sendAppDateInternal(Date appDate, double heightForTopActivityView) {
        mPresenter.sendAppDate(appDate, heightForTopActivityView);
    }

    /**
     * K3TF_02
     * @param messageId メッセージ識別子
     * @param loadingEnabled ローディングの有無
     * @throws IllegalStateException 初期化されていない場合
     */
    public static synchronized void connectionOperationPopup(WatchIFReceptor.ConnectMessages messageId, boolean loadingEnabled) {
        // Fails for the same reason as sendAppDate: without a Context there is nothing to
        // initialize with.
        if (self == null || !StepTrackerApplication.isInitialized()) {
            throw new IllegalStateException("K3TF_02 is incomplete.");
        }
        // The message id and loading flag are passed directly; nothing is stored first.
        self.connectionOperationPopupInternal(messageId, loadingEnabled);
    }
    private void connectionOperationPopupInternal(WatchIFReceptor.ConnectMessages messageId, boolean loadingEnabled) {
        mPresenter.connectionOperationPopup(messageId, loadingEnabled);
    }

    /**
     * @param isSuccess　正常終了：true　異常終了：false
     * @param jsonData Jsonのデータ
     */
    public static synchronized void onIntervalTimerDataReuslts(boolean isSuccess, String jsonData, Context context) {
        // Result notifications follow the same guard, using the Context that is passed last.
        if (self == null || !StepTrackerApplication.isInitialized()) {
            libraryInitialize(context);
        }
        // The JSON is stored before the outcome is reported, so a listener reacting to the flag
        // can read the data already saved.
        DeviceDataSource.save(jsonData, "");
        self.onIntervalTimerDataReusltsInternal(isSuccess);
    }

    /**
     * Result callbacks bypass the presenter and report to StepTrackerApplication's static handler.
     */
    private void onIntervalTimerDataReusltsInternal(boolean isSuccss) {
        StepTrackerApplication.onIntervalTimerDataReuslts(isSuccss);
    }

    /**
     * Watchへインターバルタイマーデータを送信します
     *
     * @param jsonData インターバルタイマー格納用オブジェクトをjsonに変換後文字列
     */
    public static synchronized void sendIntervalTimerData(WatchIFReceptor.IntervalData jsonData, String message, Context context) {
        // Initializes when needed before anything is stored.
        if (self == null || !StepTrackerApplication.isInitialized()) {
            libraryInitialize(context);
        }
        // Only the message string is stored; the interval data object itself is passed as an
        // argument.
        DeviceDataSource.save(message, "");
        self.sendIntervalTimerDataInternal(jsonData);
    }

    private void sendIntervalTimerDataInternal(WatchIFReceptor.IntervalData jsonData) {
        mPresenter.sendIntervalTimerData(jsonData);
    }

    /**
     * Watchへデータの使用を送信します
     *
     * @param jsonHourWalkData 時間データ
     * @param jsonDailywalkData 日データ
     */

    public static synchronized void sendStepTrackerDataResults (List<WatchIFReceptor.ExerciseHourLog> jsonHourWalkData,
                                                                List<WatchIFReceptor.ExerciseDailyLog> jsonDailywalkData, String message, Context context) {
        // Uses the same guard as the other send methods.
        if (self == null || !StepTrackerApplication.isInitialized()) {
            libraryInitialize(context);
        }
        // The message is stored before the hourly and daily lists are passed on as arguments.
        DeviceDataSource.save(message, "");
        self.sendStepTrackerDataResultsInternal(jsonHourWalkData, jsonDailywalkData);
    }

    /**
     * Both lists are forwarded unchanged to the presenter.
     */
    private void sendStepTrackerDataResultsInternal(List<WatchIFReceptor.ExerciseHourLog> jsonHourWalkData,
                                                    List<WatchIFReceptor.ExerciseDailyLog> jsonDailywalkData) {
        mPresenter.sendStepTrackerDataResults(jsonHourWalkData, jsonDailywalkData);
    }


    /**
     * @param isSuccess　正常終了：true　異常終了：false
     * @param jsonData Jsonのデータ
     */
    public static synchronized void onStopWatchDataReuslts(boolean isSuccess, String jsonData, Context context) {
        // Same guard and save order as onIntervalTimerDataReuslts, used here for the stopwatch
        // result.
        if (self == null || !StepTrackerApplication.isInitialized()) {
            libraryInitialize(context);
        }
        // The JSON is stored before the result flag is forwarded.
        DeviceDataSource.save(jsonData, "");
        self.onStopWatchDataReusltsInternal(isSuccess);
    }

    /**
     * Like the interval result, this goes to StepTrackerApplication rather than the presenter.
     */
    private void onStopWatchDataReusltsInternal(boolean isSuccss) {
        StepTrackerApplication.onStopWatchDataReuslts(isSuccss);
    }


    /**
     * Watchへストップウォッチデータを送信します
     *
     *  @param jsonData ストップウォッチ格納用オブジェクトをjsonに変換後文字列
     *  @param message 使用しないメッセージ
     *  @param context 実行コンテキ
     */
    public static synchronized void sendStopWatchData(WatchIFReceptor.StopWatchData jsonData, String message, Context context) {
        // Uses the same guard as the other send methods.
        if (self == null || !StepTrackerApplication.isInitialized()) {
            libraryInitialize(context);
        }
        // The message is stored even though its Javadoc calls it unused, replacing the first slot
        // and clearing the second.
        DeviceDataSource.save(message, "");
        self.sendStopWatchDataDataInternal(jsonData);
    }

    /**
     * Overloaded by parameter type: a StopWatchData object is routed here, and a StopWatchLog list
     * to the overload below.
     */
    private void sendStopWatchDataDataInternal(WatchIFReceptor.StopWatchData jsonData) {
        mPresenter.sendStopWatchData(jsonData);
    }

    /**
     * Watchへストップウォッチ ログデータを送信します。
     *
     *  @param jsonData ストップウォッチ格納用オブジェクトをjsonに変換後文字列
     *  @param message 使用しないメッセージ
     *  @param context 実行コンテキ
     */
    public static synchronized void sendStopWatchLogData(List<WatchIFReceptor.StopWatchLog> jsonData, String message, Context context) {
        // Uses the same guard as sendStopWatchData.
        if (self == null || !StepTrackerApplication.isInitialized()) {
            libraryInitialize(context);
        }
        DeviceDataSource.save(message, "");
        // Java overload resolution picks the List version of this private method, which calls
        // sendStopWatchLogData rather than sendStopWatchData.
        self.sendStopWatchDataDataInternal(jsonData);
    }

    /**
     * Receives the log list from sendStopWatchLogData and calls the presenter's log-specific
     * method.
     */
    private void sendStopWatchDataDataInternal(List<WatchIFReceptor.StopWatchLog> jsonData) {
        mPresenter.sendStopWatchLogData(jsonData);
    }



    /**
     * 設定データが保存された結果を通知します
     *
     * @param isSuccss 正常に保存できた場合にtrue、保存できなかった場合にfalse
     */
    public static synchronized void onSettingDataResults(boolean isSuccss, String message, Context context) {
        // Uses the same guard, initializing through the Context passed last.
        if (self == null || !StepTrackerApplication.isInitialized()) {
            libraryInitialize(context);
        }
        // The message is stored before the save result is forwarded.
        DeviceDataSource.save(message, "");
        self.onSettingDataResultsInternal(isSuccss);
    }

    /**
     * Forwards the result flag to StepTrackerApplication.
     */
    private void onSettingDataResultsInternal(boolean isSuccss) {
        StepTrackerApplication.onSettingDataResults(isSuccss);
    }

    /**
     * ステップ集計中に、ワークアウト中か否かの状態を通知します。
     *
     * @param status 状態の値
     */
    public static synchronized void onWatchStatus(int status, String jsonData, Context context) {
        // Uses the same guard; initialization happens before the active watch name is read below.
        if (self == null || !StepTrackerApplication.isInitialized()) {
            libraryInitialize(context);
        }
        // getActiveWatchName() runs before save because arguments are evaluated first, so the
        // stored second slot is the name as it was before this call.
        DeviceDataSource.save(jsonData, DeviceDataSource.getActiveWatchName());
        self.onWatchStatusInternal(status);
    }

    /**
     * The status integer goes unchanged to StepTrackerApplication.
     */
    private void onWatchStatusInternal(int status) {
        StepTrackerApplication.onWatchStatus(status);
    }

    /**
     * ロケーション取得サービス用の初期化メソッド。
     */
    public static synchronized LocationCollectionPresenter initService(Context context, WatchIFReceptor.EXTStepTrackerWatchCountObserver watchCountObserver) {
        // Initializes when needed so that a location service can start the library on its own.
        if (self == null || !StepTrackerApplication.isInitialized()) {
            libraryInitialize(context);
        }
        // Returns the presenter the service uses for location collection; this method stores
        // nothing.
        return self.initServiceInternal(context, watchCountObserver);
    }

    private LocationCollectionPresenter initServiceInternal(Context context, WatchIFReceptor.EXTStepTrackerWatchCountObserver watchCountObserver) {
        // Returns whatever the presenter produces for the given context and observer.
        return mPresenter.initService(context, watchCountObserver);
    }

    /**
     * The intent is forwarded as is; no data is stored through DeviceDataSource.
     */
    public static synchronized void showSNSActivity(Context context, Intent intent) {
        if (self == null || !StepTrackerApplication.isInitialized()) {
            libraryInitialize(context);
        }
        // Both the context and the intent go to the presenter directly.
        self.showSNSActivityInternal(context, intent);
    }
    private void showSNSActivityInternal(Context context, Intent intent) {
        mPresenter.showSNSActivity(context, intent);
    }

    /**
     * Same pattern as showSNSActivity, forwarding the intent without storing anything.
     */
    public static synchronized void showSNSInterval(Context context, Intent intent) {
        if (self == null || !StepTrackerApplication.isInitialized()) {
            libraryInitialize(context);
        }
        self.showSNSIntervalInternal(context, intent);
    }

    /**
     * Both the context and the intent go to the presenter directly.
     */
    private void showSNSIntervalInternal(Context context, Intent intent) {
        mPresenter.showSNSInterval(context, intent);
    }


    /**
     * 国コードが "CN" 以外の場合、WatchIFReceptorOutputのisDisplayedをtrueにします。
     *
     * @param output isDisplayedに結果を設定します。
     */
    public static void isDisplayed(final WatchIFReceptor.WatchIFReceptorOutput output) {
        // The lookup runs on a new thread and the method returns at once, so output.setDisplayed
        // is called later; a caller that reads output right after this returns may see a value
        // that is not yet set.
        new Thread(new Runnable() {
            @Override
            public void run() {
                GeoDataSource.getGeoData(new GeoDataSourceOutput() {
                    @Override
                    public void onSuccessGetGeoData(String code) {
                        // For example, code "CN" gives false and any other code, such as "JP",
                        // gives true.
                        boolean bDisplayed = !code.equals("CN");
                        _Log.d("isDisplayed: " + code);
                        output.setDisplayed(bDisplayed);
                    }

                    @Override
                    public void onErrorGetGeoData(String code) {
                        _Log.d("isDisplayed: error");
                        // A failed lookup falls back to displaying, the same result as any code
                        // other than "CN".
                        output.setDisplayed(true);
                    }
                });
            }
        }).start();
    }

    /**
     * Watch接続後の状態をxamarinに伝えます。
     */
    public static synchronized void onWatchCountResults(int watchCount, Context context) {
        // Initializes when needed even though the count is forwarded through a static method, not
        // through the instance.
        if (self == null || !StepTrackerApplication.isInitialized()) {
            libraryInitialize(context);
        }
        // Delegates to LocationCollectionPresenter's static handler with the count and context,
        // bypassing mPresenter.
        LocationCollectionPresenter.onWatchCountResults(watchCount, context);
    }
}
