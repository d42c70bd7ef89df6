/*
 * Process-wide singleton that holds the library's shared components: DB helper, analytics,
 * Firebase, air data, FindMe handler, tide lists, lifecycle callbacks and DST settings. init or
 * initForService must run first, because the getters just return fields those methods fill and
 * return null before then. The two setup methods run the same steps, and only init adds a debug
 * event-log entry. The DB helper is read and replaced under its own lock. Both tide lists are
 * loaded on first request and then cached.
 */
package com.dradania.casiolib.application;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;

import com.dradania.casiolib.airdata.AirData;
import com.dradania.casiolib.airdata.ServerCheckService;
import com.dradania.casiolib.airdata.cep.CEPServerCheckService;
import com.dradania.casiolib.analytics.Analytics;
import com.dradania.casiolib.firebase.Firebase;
import com.dradania.casiolib.phonefinder.FindMeHandler;
import com.dradania.casiolib.portdata.Port4ComponentTideInfo;
import com.dradania.casiolib.portdata.Port60ComponentTideInfo;
import com.dradania.casiolib.util.CasioLibDBHelper;
import com.dradania.casiolib.util.CasioLibPrefs;
import com.dradania.eventlogger.CasioEventLog;
import com.dradania.eventlogger.CasioEventLogger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * フレームワークのアプリケーションクラス
 */
public final class CasioLib {
    public static final String FOLDER_NAME = "casiolib"; // NOI18N
    // シングルトン
    private static final CasioLib INSTANCE = new CasioLib();

    /**
     * Application context kept for components created here, so none of them holds on to an
     * Activity.
     */
    private Context mApplicationContext;

    // DB
    private CasioLibDBHelper mCasioLibDBHelper = null;
    /**
     * Guards creation, reading and replacement of the DB helper, so callers never see it while
     * deleteDBData is swapping it.
     */
    private final Object mCasioLibDBHelperLock = new Object();

    private CasioLibConfig mConfig; // 各種設定
	// Google Analytics,Firebase
    private Analytics mAnalytics;
    /**
     * Assigned only when the config's mUseFirebase flag is set.
     */
    @NonNull
    private Firebase mFirebase;
    // AirData
    private AirData mAirData;
    private List<Port4ComponentTideInfo> mPort4ComponentTideInfoList = null;
    private List<Port60ComponentTideInfo> mPort60ComponentTideInfoList = null;
    /**
     * One lock shared by both tide lists, so loading one list blocks a concurrent first load of
     * the other.
     */
    private final Object mPortComponentTideInfoListLock = new Object();
    // Activity Life Cycleコールバック
    private CasioLibActivityLifecycleCallbacks mActivityLifecycleCallbacks;

    // DST
    private DstAutoRepEnable mDstAutoRepEnable;
    /**
     * Private constructor; INSTANCE is the only object ever created.
     */
    private CasioLib(){}
    public static CasioLib getInstance(){
        return INSTANCE;
    }
    /**
     * Service-side setup. It matches init() except that no debug log is written.
     */
    public void initForService(Context context, CasioLibConfig config) {
        mApplicationContext = (Application)context.getApplicationContext();
        mConfig =config;
        CasioLibPrefs.setFirstTimeBootDate(context);
        // ---------------------------------------------------------------
        // FindMe
        mFindMeHandler = new FindMeHandler(mApplicationContext, mConfig.mPresetSoundFileNames[0]);
        // ---------------------------------------------------------------
        // GoogleAnalytics初期化
        mAnalytics = new Analytics(mApplicationContext);
        // Analytics is created and initialized again on every setup call, replacing any earlier
        // instance.
        mAnalytics.init(mConfig.mGoogleAnalyticsTrackingId);
        if(mConfig.mUseFirebase) {
            // ---------------------------------------------------------------
            Map<String, Object> remoteConfigDefaults = new HashMap<>();
            // Local default values for these remote-config keys, built fresh on each call and
            // handed to Firebase.init.
            remoteConfigDefaults.put("accurate_time_collect_enabled", true);
            remoteConfigDefaults.put("accurate_time_collect_delay", 180L);
            remoteConfigDefaults.put("accurate_time_collect_hold", 20160L);
            remoteConfigDefaults.put("accurate_time_collect_period", 180L);
            remoteConfigDefaults.put("accurate_time_collect_send", 10080L);

            remoteConfigDefaults.put("watch_connection_collect_enabled", true);
            remoteConfigDefaults.put("watch_connection_collect_hold", 2880L);
            remoteConfigDefaults.put("watch_connection_collect_send", 1440L);

            // Firebase初期化
            mFirebase = new Firebase(context);
            mFirebase.init(remoteConfigDefaults);
        }
        // ---------------------------------------------------------------
        // サーバ時刻チェックサービス
        ServerCheckService.checkAccessTime(mApplicationContext);
        CEPServerCheckService.checkAccessTime(mApplicationContext);
        // ---------------------------------------------------------------
        // DB
        synchronized (mCasioLibDBHelperLock) {
            // Created only once: a repeated setup call keeps the existing helper, while the other
            // components are recreated.
            if (mCasioLibDBHelper == null) {
                mCasioLibDBHelper = new CasioLibDBHelper(context);
            }
        }
        // ---------------------------------------------------------------
        // 大気情報
        // ---------------------------------------------------------------
        mAirData = new AirData();
        mAirData.init(context);
        // ---------------------------------------------------------------
        // ライフサイクルコールバックを登録
        if (mActivityLifecycleCallbacks == null) {
            // The null check stops repeated setup calls from registering a second callback, which
            // would count each started activity twice.
            mActivityLifecycleCallbacks = new CasioLibActivityLifecycleCallbacks(mApplicationContext);
            ((Application) mApplicationContext).registerActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
        }

        // ---------------------------------------------------------------
        // DST
        // ---------------------------------------------------------------
        mDstAutoRepEnable = DstAutoRepEnable.load(mApplicationContext);
    }
    /**
     * Main setup path, with the same steps as initForService plus the debug log entry at the end.
     */
    public void init(Context context, CasioLibConfig config) {
        mApplicationContext = (Application)context.getApplicationContext();
        mConfig =config;
        CasioLibPrefs.setFirstTimeBootDate(context);
        // ---------------------------------------------------------------
        // FindMe
        mFindMeHandler = new FindMeHandler(mApplicationContext, mConfig.mPresetSoundFileNames[0]);
        // ---------------------------------------------------------------
        // GoogleAnalytics初期化
        mAnalytics = new Analytics(mApplicationContext);
        mAnalytics.init(mConfig.mGoogleAnalyticsTrackingId);
        if(mConfig.mUseFirebase) {
            // ---------------------------------------------------------------
            Map<String, Object> remoteConfigDefaults = new HashMap<>();
            remoteConfigDefaults.put("accurate_time_collect_enabled", true);
            remoteConfigDefaults.put("accurate_time_collect_delay", 180L);
            remoteConfigDefaults.put("accurate_time_collect_hold", 20160L);
            remoteConfigDefaults.put("accurate_time_collect_period", 180L);
            remoteConfigDefaults.put("accurate_time_collect_send", 10080L);

            remoteConfigDefaults.put("watch_connection_collect_enabled", true);
            remoteConfigDefaults.put("watch_connection_collect_hold", 2880L);
            remoteConfigDefaults.put("watch_connection_collect_send", 1440L);

            // Firebase初期化
            mFirebase = new Firebase(context);
            mFirebase.init(remoteConfigDefaults);
        }
        // ---------------------------------------------------------------
        // サーバ時刻チェックサービス
        ServerCheckService.checkAccessTime(mApplicationContext);
        CEPServerCheckService.checkAccessTime(mApplicationContext);
        // ---------------------------------------------------------------
        // DB
        synchronized (mCasioLibDBHelperLock) {
            if (mCasioLibDBHelper == null) {
                mCasioLibDBHelper = new CasioLibDBHelper(context);
            }
        }
        // ---------------------------------------------------------------
        // 大気情報
        // ---------------------------------------------------------------
        mAirData = new AirData();
        mAirData.init(context);
        // ---------------------------------------------------------------
        // ライフサイクルコールバックを登録
        if (mActivityLifecycleCallbacks == null) {
            mActivityLifecycleCallbacks = new CasioLibActivityLifecycleCallbacks(mApplicationContext);
            ((Application) mApplicationContext).registerActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
        }

        // ---------------------------------------------------------------
        // DST
        // ---------------------------------------------------------------
        mDstAutoRepEnable = DstAutoRepEnable.load(mApplicationContext);
        //Debugログ
        CasioEventLog reqLog = new CasioEventLog("(none)", "CASIO_Lib.Droid", CasioEventLog.LogLevel.DEBUG);
        // Written last, after every component above is set up.
        reqLog.putInfo("Method", "init");
        new CasioEventLogger(context).addLogEvent(reqLog);
    }

    // DBHelper
      public CasioLibDBHelper getDBHelper() {
        synchronized (mCasioLibDBHelperLock) {
            // Returns null until a setup method has run.
            return mCasioLibDBHelper;
        }
    }

    /**
     * DB使用時のデータを初期化する<br>
     */
    void deleteDBData()
    {
        synchronized (mCasioLibDBHelperLock) {
            // Deletes data through the old helper and then installs a new one inside the same
            // lock; getDBHelper re-enters that lock, which Java monitors allow.
            getDBHelper().deleteAllData();
            mCasioLibDBHelper = new CasioLibDBHelper(CasioLib.this.mApplicationContext);
        }
    }

    // FindMe
    public FindMeHandler getFindMeHandler() {
        return mFindMeHandler;
    }

    public void showFindMe(boolean showPlannedTimeZone) {
        // mFindMeHandler is set only by a setup method, so FindMe calls need init or
        // initForService first.
        mFindMeHandler.showFindMe(showPlannedTimeZone);
    }

    public void hideFindMe() {
        mFindMeHandler.hideFindMe();
    }	// FindMe

    private FindMeHandler mFindMeHandler = null;

    public CasioLibConfig getConfig(){
        return mConfig;
    };
    public AirData getAirData(){
        return mAirData;
    };

    public List<Port4ComponentTideInfo> getPort4ComponentTideInfoList(){
        // The second null check inside the lock stops two threads from both loading the list on
        // first use. mApplicationContext must already be set for the load.
        if (mPort4ComponentTideInfoList == null) {
            synchronized (mPortComponentTideInfoListLock) {
                if (mPort4ComponentTideInfoList == null) {
                    mPort4ComponentTideInfoList = Port4ComponentTideInfo.load(mApplicationContext);
                }
            }
        }
        return mPort4ComponentTideInfoList;
    };
    public List<Port60ComponentTideInfo> getPort60ComponentTideInfoList(){
        if (mPort60ComponentTideInfoList == null) {
            synchronized (mPortComponentTideInfoListLock) {
                if (mPort60ComponentTideInfoList == null) {
                    // Same lazy load as the 4-component list, guarded by the same lock.
                    mPort60ComponentTideInfoList = Port60ComponentTideInfo.load(mApplicationContext);
                }
            }
        }
        return mPort60ComponentTideInfoList;
    };
    public Analytics getAnalytics(){return mAnalytics;};
	/**
	 * Firebase 取得
	 * mFirebase == nullで判定がある場合があるので、NonNullAttributeは付けない
	 */
	public Firebase getFirebase() {return mFirebase;};

	public CasioLibActivityLifecycleCallbacks getActivityLifecycleCallbacks() {
		return mActivityLifecycleCallbacks;
	}

	/**
	 * Holds whatever DstAutoRepEnable.load returned during the last setup call.
	 */
	public DstAutoRepEnable getDstAutoRepEnable(){return mDstAutoRepEnable;};
    public void closeOverlay() {
    }
    public void showOverlay() {
    }

    public void updateOverlayCloseTime() {


    }
}
