/*
 * Keeps one process-wide instance that stores the application context and forwards watch results
 * to whichever receivers have been registered. libraryInitialize must run before
 * getApplicationContext returns a usable value: it creates the instance on first use, keeps the
 * application-level context and starts CommonApplication with it. Each result kind has one output
 * slot filled by its setter, and each on... method hands the result to that slot or drops it when
 * the slot is null. Watch status is the only event that also fans out to a list of listeners,
 * which are added without duplicates and dropped once they throw.
 */
package com.dradania.gshockplus2.ext.qxgv1.util;

import android.content.Context;

import com.dradania.gshockplus2.ext.common.util.CommonApplication;
import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.qxgv1.data.datasource.reminder.detail.GVWReminderDataSourceOutput;
import com.dradania.gshockplus2.ext.qxgv1.data.datasource.reminder.list.GVWReminderListSourceOutput;
import com.dradania.gshockplus2.ext.qxgv1.data.datasource.worldtime.GVWWorldTimeCityListSourceOutput;
import com.dradania.gshockplus2.ext.qxgv1.data.datasource.worldtime.GVWWorldTimeInfoSourceOutput;
import com.dradania.gshockplus2.ext.qxgv1.presentation.presenter.worldtime.GVWHomeTimeSettingOutput;
import com.dradania.gshockplus2.ext.qxgv1.presentation.presenter.worldtime.GVWWorldTimeTransferOutput;
import com.dradania.gshockplus2.ext.qxgv1.presentation.presenter.xamarin.GVWWatchStatusOutput;
import com.dradania.gshockplus2.ext.qxgv1.xamarin.WatchIFReceptor;

import java.util.ArrayList;
import java.util.List;

public class Qxgv1Application {

    // ============================================================
    private Context mContext = null;

    private static Qxgv1Application self; // インスタンスは1つだけ

    private Qxgv1Application() {
    }

    /**
     * Creates the instance lazily but leaves its context null, so isInitialized stays false until
     * libraryInitialize runs.
     */
    public static synchronized Qxgv1Application getInstance() {
        if (self == null) {
            self = new Qxgv1Application();
        }
        return self;
    }

    /**
     * True only once both the instance and its stored context exist; calling getInstance alone is
     * not enough.
     */
    public static synchronized boolean isInitialized() {
        return ((self != null) && (self.getApplicationContextInternal() != null));
    }

    /**
     * A repeated call reuses the existing instance and replaces the stored context; this overload
     * leaves any watch observer already set untouched.
     */
    public static synchronized void libraryInitialize(Context applicationContext) {
        if (self == null) {
            self = new Qxgv1Application();
        }
        self.libraryInitializeInternal(applicationContext);
    }

    private void libraryInitializeInternal(Context applicationContext) {
        // Only the application-level context is kept, so the singleton does not hold on to
        // whichever Activity or Service was passed in.
        mContext = applicationContext.getApplicationContext();

        // 共通化インスタンス初期化
        CommonApplication.initialize(mContext);
    }

    private boolean mIsChina = false;

    public static synchronized void libraryInitialize(Context applicationContext, WatchIFReceptor.EXTQxgv1WatchIFObserver observer) {
        if (self == null) {
            self = new Qxgv1Application();
        }
        self.libraryInitializeInternal(applicationContext, observer);
    }

    private void libraryInitializeInternal(Context applicationContext, WatchIFReceptor.EXTQxgv1WatchIFObserver observer) {
        mContext = applicationContext.getApplicationContext();
        // A null observer keeps the one set by an earlier call, so through this path the observer
        // can be replaced but never cleared.
        if (observer != null) {
            mEXTQxgv1WatchIFObserver = observer;
        }

        // 共通化インスタンス初期化
        CommonApplication.initialize(mContext);
    }

    private WatchIFReceptor.EXTQxgv1WatchIFObserver mEXTQxgv1WatchIFObserver;

    public WatchIFReceptor.EXTQxgv1WatchIFObserver getEXTQxgv1WatchIFObserver() {
        return mEXTQxgv1WatchIFObserver;
    }

    /**
     * Throws IllegalStateException only when no instance exists yet; after getInstance without
     * initialization it returns null instead.
     */
    public static synchronized Context getApplicationContext() {
        if (self == null) {
            throw new IllegalStateException("Context is incomplete.");
        }
        return self.getApplicationContextInternal();
    }

    private Context getApplicationContextInternal() {
        return mContext;
    }

    // ============================================================

    /**
     * 都市リスト取得時イベント
     */
    private GVWWorldTimeCityListSourceOutput gVWWorldTimeCityListSourceOutput;

    /**
     * Each setter fills a single slot: the last object set receives the events, and setting null
     * stops delivery.
     */
    public void setWorldTimeCityListSourceOutput(GVWWorldTimeCityListSourceOutput gVWWorldTimeCityListSourceOutput) {
        this.gVWWorldTimeCityListSourceOutput = gVWWorldTimeCityListSourceOutput;
    }

    /**
     * Results arriving while no receiver is set are discarded, not kept for a receiver set later.
     */
    public void onWorldTimeCityListResults(List<WatchIFReceptor.CityData> list) {
        if (gVWWorldTimeCityListSourceOutput != null) {
            gVWWorldTimeCityListSourceOutput.setCityDataList(list);
        }
    }

    /**
     * 世界時刻データ取得時イベント
     */
    private GVWWorldTimeInfoSourceOutput gVWWorldTimeInfoSourceOutput;

    public void setGVWWorldTimeInfoSourceOutput(GVWWorldTimeInfoSourceOutput gVWWorldTimeInfoSourceOutput) {
        this.gVWWorldTimeInfoSourceOutput = gVWWorldTimeInfoSourceOutput;
    }

    public void onWorldTimeInfoResults(WatchIFReceptor.WTInfoData mWTInfoData) {
        if (gVWWorldTimeInfoSourceOutput != null) {
            gVWWorldTimeInfoSourceOutput.onWorldTimeInfoResults(mWTInfoData);
        }
    }

    /**
     * リマインダー設定内容リスト取得時イベント
     */
    private GVWReminderListSourceOutput gVWReminderListSourceOutput;

    public void setReminderListSourceOutput(GVWReminderListSourceOutput gVWReminderListSourceOutput) {
        this.gVWReminderListSourceOutput = gVWReminderListSourceOutput;
    }

    public void onReminderSettingListResults(List<WatchIFReceptor.RMData> rmDataList) {
        if (gVWReminderListSourceOutput != null) {
            gVWReminderListSourceOutput.setReminderList(rmDataList);
        }
    }

    /**
     * 世界時刻転送時イベント
     */
    private GVWWorldTimeTransferOutput gVWWorldTimeTransferOutput;

    public void setGVWWorldTimeTransferOutput(GVWWorldTimeTransferOutput gVWWorldTimeTransferOutput) {
        this.gVWWorldTimeTransferOutput = gVWWorldTimeTransferOutput;
    }

    public void onWorldTimeSettingResults(boolean ret) {
        if (gVWWorldTimeTransferOutput != null) {
            gVWWorldTimeTransferOutput.onWorldTimeSettingResults(ret);
        }
    }

    /**
     * 監視結果イベント
     */

    private GVWWatchStatusOutput gVWWatchStatusOutput;

    public void setGVWWatchStatusOutput(GVWWatchStatusOutput gVWWatchStatusOutput) {
        this.gVWWatchStatusOutput = gVWWatchStatusOutput;
    }


    /**
     * Listeners in the order they were added; contains uses equals, so an object equal to one
     * already present is not added again.
     */
    private List<GVWWatchStatusListener> mWatchStatusListenerList = new ArrayList<>();
    public void addWatchStatusListener(GVWWatchStatusListener listener) {
        if (!mWatchStatusListenerList.contains(listener)) {
            mWatchStatusListenerList.add(listener);
        }
    }

    /**
     * Removing a listener that was never added does nothing.
     */
    public void removeWatchStatusListener(GVWWatchStatusListener listener) {
        if (mWatchStatusListenerList.contains(listener)) {
            mWatchStatusListenerList.remove(listener);
        }
    }

    /**
     * Reduces the raw state to a boolean, for example state 2 gives true while 0, 1 or 3 give
     * false, then notifies the single output slot first and the listener list second.
     */
    public void onWatchStatusResults(int state, String deviceIdentifier) {
        _Log.d("onWatchStatusResults:status:" + state + ",deviceIdentifier:" + deviceIdentifier);
        // 状態 2 を接続中とみなす
        boolean isConnected = (state == 2);
        // An exception thrown by this output is not caught here, so it leaves the method before
        // any listener is notified.
        if (gVWWatchStatusOutput != null) {
            gVWWatchStatusOutput.onWatchStatusResults(isConnected);
        }

        // リストにあるリスナにも通知
        List<GVWWatchStatusListener> listenerForRemove = new ArrayList<>();
        // A copy is walked, as listeners remove themselves from inside their callback.
        for (GVWWatchStatusListener listener: new ArrayList<>(mWatchStatusListenerList)) {
            try {
                listener.onWatchStatusResults(isConnected);
            } catch (Exception e) {
                // 例外を投げたリスナは一覧から削除する
                listenerForRemove.add(listener);
                continue;
            }
        }
        // remove drops the first equal entry, and addWatchStatusListener keeps at most one such
        // entry in the list.
        for (GVWWatchStatusListener listener: listenerForRemove) {
            mWatchStatusListenerList.remove(listener);
        }
    }

    /**
     * リマインダー設定結果
     */
    private GVWReminderDataSourceOutput gVWReminderDataSourceOutput;

    public void setReminderDataSourceOutput(GVWReminderDataSourceOutput gVWReminderDataSourceOutput) {
        this.gVWReminderDataSourceOutput = gVWReminderDataSourceOutput;
    }

    public void onReminderSettingResults(boolean ret) {
        if (gVWReminderDataSourceOutput != null) {
            gVWReminderDataSourceOutput.onReminderSettingResults(ret);
        }
    }

    /**
     * Home時刻設定　世界時刻情報
     */
    private GVWHomeTimeSettingOutput gVWHomeTimeSettingOutput;

    /**
     * Home time info and the DST setting result share this one slot, so setting a new output
     * redirects both events.
     */
    public void setGVWHomeTimeSettingOutput(GVWHomeTimeSettingOutput gVWHomeTimeSettingOutput) {
        this.gVWHomeTimeSettingOutput = gVWHomeTimeSettingOutput;
    }

    public void onHomeTimeInfoResults(WatchIFReceptor.WTInfoData mWTInfoData) {
        if (gVWHomeTimeSettingOutput != null) {
            gVWHomeTimeSettingOutput.onHomeTimeInfoResults(mWTInfoData);
        }
    }

    /**
     * Home時刻設定　夏時間設定状態取得
     */
    public void onHomeTimeDSTSettingResults(final boolean ret) {
        if (gVWHomeTimeSettingOutput != null) {
            gVWHomeTimeSettingOutput.onHomeTimeDSTSettingResults(ret);
        }
    }
}
