/*
 * Keeps the MudMaster settings in the app's default SharedPreferences behind one lazily created
 * instance. Each package-level static accessor is synchronized on the class and forwards to a
 * private instance method, so callers never touch the instance directly. Every setting except demo
 * mode has a nullable cache field that its getter fills from preferences on first read and then
 * keeps. Each setter updates the cache and writes with apply(), which queues the disk write
 * without waiting for it. Changing demo mode also reinitializes the demo data through
 * MDWDemoDataSource.
 */
package com.dradania.gshockplus2.ext.mudmaster.data.datasource;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dradania.gshockplus2.ext.common.util.CommonApplication;
import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.mudmaster.util.MDWDateFormatManager;
import com.dradania.gshockplus2.ext.mudmaster.util.MudMasterApplication;

import java.util.Date;

/**
 * 設定保存用共有キー値管理
 * {@link SharedPreferences} のラッパー・ユーティリティ。
 * 値の保存に際して、値が他のモジュールとかぶらない様キーは他のラッパーも含めプロジェクト全体で
 * ユニークにすべきである。
 */
/* package */ class MDWPreferenceManager {

	//--------------------------------------------------------------------------
	// Constants
	//--------------------------------------------------------------------------
	/** デモモードのデフォルト値 */
	private static final boolean DEMO_MODE_INIT = false;

    /** 地図表示設定 キー **/
    public static final  String PREFS_KEY_ENABLE_MAP = "mtwenable_location";
    /**
     * With no saved key the map counts as enabled; hasEnableMapKey tells this default apart from
     * an explicit choice.
     */
    private static final boolean ENABLE_MAP_INIT = true;
    /** デバッグ中国フラグの初期値 **/
    private static final boolean DEBUG_MODE_PLACE_CHINA_INIT = false;


	/** UTCとの時間差分の初期値 */
	private static final long UTC_TIME_DIFFERENCE_INIT = 0;

	/** タイムゾーンとの差分のミリ秒値の初期値 */
	private static final long TIME_ZONE_MILLISECONDS_INIT = 0;

	/** 初回起動時のガイドダイアログの表示設定のデフォルト値 */
	private static final boolean THROUGH_DIALOG_INIT_FIRST_GUIDE = false;

	/** インジケータ・ステップトラッカー周りのガイドダイアログの表示設定のデフォルト値 */
	private static final boolean THROUGH_DIALOG_INIT_SHARE_GUIDE = false;

	/** デモモード フラグキー */
	private static final String PREFS_KEY_DEMO_MODE =
			"mtwdemo_mode";

	/** UTCとの時間差分 キー */
	private static final String PREFS_KEY_UTC_TIME_DIFFERENCE =
			"mtwutc_time_difference";

	/** タイムゾーンとの差分のミリ秒値 キー */
	private static final String PREFS_KEY_TIME_ZONE_MILLISECONDS =
			"mtwtime_zone_milliseconds";

	/** デバイスID キー */
	private static final String PREFS_KEY_DEVICE_ID =
			"mtwdevice_id";

	/** ウォッチ名 キー */
	private static final String PREFS_KEY_WATCH_NAME =
			"mtwwatch_name";

	/** 初回起動時のガイドダイアログの表示設定の程フラグキー */
	private static final String PREFS_KEY_THROUGH_DIALOG_FIRST_GUIDE =
			"mtwthrough_dialog_first_guide";

	/** インジケータ・ステップトラッカー周りのガイドダイアログの表示設定の程フラグキー */
	private static final String PREFS_KEY_THROUGH_DIALOG_SHARE_GUIDE_STEP_TRACKER =
			"mtwthrough_dialog_share_guide_step_tracker";

	/** インジケータ・インターバル周りのガイドダイアログの表示設定の程フラグキー */
	private static final String PREFS_KEY_THROUGH_DIALOG_SHARE_GUIDE_INTERVAL =
			"mtwthrough_dialog_share_guide_step_interval";

	//--------------------------------------------------------------------------
	// Member Variables
	//--------------------------------------------------------------------------
	/** インスタンス変数。 */
	private static MDWPreferenceManager self;

	/** 共有キー値ファイル参照 */
	private final SharedPreferences mPreferences;

    /** デモモード */
    private Boolean mDemoMode = null;

    /** デバッグ 中国地名 */
    private Boolean mDebugModePlaceChina = null;

	/** UTCとの時間差分 */
	private Long mDiffTime = null;

	/** タイムゾーンとの差分のミリ秒値 */
	private Long mTimeZoneMilliseconds = null;

	/** アクティブなデバイスID */
	private Integer mActiveDeviceId = null;

	/** ウォッチ名 */
	private String mActiveWatchName = null;

	/** 初回起動時のガイドダイアログの表示設定の */
	private Boolean mFirstGuideDialogThrough = null;

	/** インジケータ・ステップトラッカー周りのガイドダイアログの表示設定の */
	private Boolean mShareGuideDialogThroughStepTracker = null;

	/** インジケータ・インターバル周りのガイドダイアログの表示設定の */
	private Boolean mShareGuideDialogThroughInterval = null;

	/** 地図表示フラグ */
	private Boolean mEnableMap = null;

	//--------------------------------------------------------------------------
	// Public Static Methods
	//--------------------------------------------------------------------------
	/**
	 * デモモードを設定する。
	 * 値が変化した場合、デモデータを再登録する。
	 * @param demo デモモードを有効にするかがtrue
	 */
	static synchronized void setDemoMode(Boolean demo) {
		// All the static methods hold the class lock, and that lock also covers the unsynchronized
		// getInstance and the cache fields reached through it.
		getInstance().setDemoModeInternal(demo);
	}

    /**
     * 現在デモモードかがtrueで返す
     * @return 現在デモモードかが
     */
    static synchronized boolean isDemoMode() {
        return getInstance().isDemoModeInternal();
    }

	/**
	 * UTCとの時間差分の設定
	 * @param diffTimeForServer サーバーの時間
	 */
	static synchronized void setDiffTime(Date diffTimeForServer) {
		getInstance().setDiffTimeInternal(diffTimeForServer);
	}

	/**
	 * UTCとの時間差分の取得
	 * @return UTCとの時間差分
	 */
	static synchronized long getDiffTime() {
		return getInstance().getDiffTimeInternal();
	}

	/**
	 * タイムゾーンとの差分のミリ秒値の設定
	 * @param timeZoneMilliseconds タイムゾーンとの差分のミリ秒値
	 */
	static synchronized void setTimeZoneMilliseconds(long timeZoneMilliseconds) {
		getInstance().setTimeZoneMillisecondsInternal(timeZoneMilliseconds);
	}

	/**
	 * タイムゾーンとの差分のミリ秒値の取得
	 * @return タイムゾーンとの差分のミリ秒値
	 */
	static synchronized long getTimeZoneMilliseconds() {
		return getInstance().getTimeZoneMillisecondsInternal();
	}

	/**
	 * デバイスIDの設定
	 * @param device_id デバイスID
	 */
	static synchronized void setActiveDeviceId(int device_id) {
		getInstance().setActiveDeviceIdInternal(device_id);
	}

	/**
	 * デバイスIDの取得
	 * @return デバイスID
	 */
	static synchronized Integer getActiveDeviceId() {
		return getInstance().getActiveDeviceIdInternal();
	}
	/**
	 * ウォッチ名の設定
	 * @param watch_name ウォッチ名
	 */
	static synchronized void setActiveWatchName(String watch_name) {
		getInstance().setActiveWatchNameInternal(watch_name);
	}
	/**
	 * ウォッチ名の取得
	 * @return ウォッチ名
	 */
	static synchronized String getActiveWatchName() {
		return getInstance().getActiveWatchNameInternal();
	}
	/**
	 * 初回起動時のガイドダイアログの表示設定のフラグの設定
	 * @param through 初回起動時のガイドダイアログの表示設定のフラグ
	 */
	static synchronized void setFirstGuideDialogThrough(boolean through) {
		getInstance().setFirstGuideDialogThroughInternal(through);
	}

	/**
	 * 初回起動時のガイドダイアログの表示設定のフラグの取得
	 * @return トラッカー 初回起動時のガイドダイアログの表示設定のフラグ
	 */
	static synchronized boolean isFirstGuideDialogThrough() {
		return getInstance().isFirstGuideDialogThroughInternal();
	}
	/**
	 * インディケータ・ステップトラッカー・インターバルダイアログの表示設定のフラグの設定
	 * @param kind_info 種別(4の場合インターバル)
	 * @param through インディケータ・ステップトラッカー・インターバルダイアログの表示設定のフラグ
	 */
	static synchronized void setShareGuideDialogThrough(int kind_info, boolean through) {
		getInstance().setShareGuideDialogThroughInternal(kind_info,through);
	}
	/**
	 * インディケータ・ステップトラッカー・インターバルダイアログの表示設定のフラグの取得
	 * @param kind_info 種別(4の場合インターバル)
	 * @return  インディケータ・ステップトラッカー・インターバルダイアログの表示設定のフラグ
	 */
	static synchronized boolean isShareGuideDialogThrough(int kind_info) {
		return getInstance().isShareGuideDialogThroughInternal(kind_info);
	}

	/**
	 * 表示設定の保存
	 * @param enableMap 表示フラグ
	 */
	static synchronized void setEnableMap(boolean enableMap) {
		getInstance().setEnableMapInternal(enableMap);
	}

	/**
	 * 表示設定の取得
	 * @return 表示設定
	 */
	static synchronized boolean isEnableMap() {
		return getInstance().isEnableMapInternal();
	}


	/**
	 * mapイネーブルフラグ有無の取得
	 * @return キーが保存されているか
	 */
	static synchronized boolean hasEnableMapKey() {
		return getInstance().hasEnableMapKeyInternal();
	}




    //--------------------------------------------------------------------------
	// Private Static Methods
	//--------------------------------------------------------------------------
	/**
	 * {@link MDWPreferenceManager} のインスタンスを返す。
	 * @return インスタンス
	 */
	private static MDWPreferenceManager getInstance() {
		// The instance is created on first use. getInstance is called only from the static
		// synchronized methods, so only one thread at a time can reach this null check.
		if (self == null) {
			self = new MDWPreferenceManager();
		}
		return self;
	}

	//--------------------------------------------------------------------------
	// Constructor
	//--------------------------------------------------------------------------
	/**
	 * コンストラクタ。
	 */
	private MDWPreferenceManager() {
		Context applicationContext = null;
		try {
			// If MudMasterApplication.getApplicationContext throws IllegalStateException, the
			// context of CommonApplication is used instead.
			applicationContext = MudMasterApplication.getApplicationContext();
		}catch (IllegalStateException e){
			applicationContext =CommonApplication.getInstance().getApplicationContext();
		}
		mPreferences = PreferenceManager.getDefaultSharedPreferences(applicationContext);
		// Demo mode is the only setting read eagerly here; every other cache starts as null and is
		// loaded on its first read.
		mDemoMode = mPreferences.getBoolean(PREFS_KEY_DEMO_MODE, DEMO_MODE_INIT);
	}

	//--------------------------------------------------------------------------
	// Private Instance Methods
	//--------------------------------------------------------------------------
	/**
	 * デモモードが有効になっているかを取得する。
	 * @return デモモードが有効か
	 */
	private boolean isDemoModeInternal() {
		// The cache is non-null after construction. It becomes null again only when
		// setDemoMode(null) clears it, after which this read falls back to false.
		if (mDemoMode == null) {
			mDemoMode = mPreferences.getBoolean(PREFS_KEY_DEMO_MODE, DEMO_MODE_INIT);
		}
		return mDemoMode;
	}

	/**
	 * デモモードを設定する。
	 * 値が変化した場合、デモデータを再登録する。
	 * @param demo デモモードを有効にするかがtrue
	 */
	private void setDemoModeInternal(Boolean demo) {
		SharedPreferences.Editor editor = mPreferences.edit();
		// A null value removes the key instead of storing one, so later reads fall back to
		// DEMO_MODE_INIT.
		if (demo == null) {
			editor.remove(PREFS_KEY_DEMO_MODE);
		} else {
			editor.putBoolean(PREFS_KEY_DEMO_MODE, demo);
		}
		editor.apply();

		// The cache is replaced and the demo data rebuilt only when demo and the cached value
		// differ under !=. Saving the same value again writes preferences but leaves the demo data
		// alone.
		if (mDemoMode != demo) {
			mDemoMode = demo;
			MDWDemoDataSource.initializeDemoData();
		}
	}

    /**
     * デバッグ 国判定フラグのセット
     * @param isPlaceChina 中国として扱うか
     */
    private void setDebugChinaInternal(boolean isPlaceChina) {
        // Stored under the literal key "PLACE_CHINA" rather than one of the prefixed constants,
        // and the cache is updated before the write.
        mDebugModePlaceChina = isPlaceChina;
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putBoolean("PLACE_CHINA", isPlaceChina);
        editor.apply();
    }

    /**
     * デバッグ 国判定フラグの取得
     * @return デバッグ 国判定フラグ
     */
    private boolean isDebugChinaInternal() {
        // Reads as false when the key was never written.
        if (mDebugModePlaceChina == null) {
            mDebugModePlaceChina = mPreferences.getBoolean("PLACE_CHINA", DEBUG_MODE_PLACE_CHINA_INIT);
        }
        return mDebugModePlaceChina;
    }

	/**
	 * UTCとの時間差分の設定
	 * @param serverDate サーバーの日付
	 */
	private void setDiffTimeInternal(Date serverDate) {
		// The current time is formatted and parsed back through the UTC helpers of
		// MDWDateFormatManager before the server time is subtracted. Apart from any precision that
		// round trip drops, a device clock at 12:01:00 against a server time of 12:00:00 stores
		// 60000, and the value is positive whenever the device is ahead.
		String nowUtcText = MDWDateFormatManager.dateToStringUTC0(new Date(System.currentTimeMillis()));
		mDiffTime = MDWDateFormatManager.utc0StringToDate(nowUtcText).getTime() - serverDate.getTime();
		_Log.saveLog("setDiffTimeInternal:" + mDiffTime);

		SharedPreferences.Editor editor = mPreferences.edit();
		// The cache is set before this write, so a value set in this process is used at once, even
		// before apply() finishes.
		editor.putLong(PREFS_KEY_UTC_TIME_DIFFERENCE, mDiffTime);
		editor.apply();
	}

	/**
	 * UTCとの時間差分の取得
	 * @return UTCとの時間差分
	 */
	private long getDiffTimeInternal() {
		// Returns 0 when no difference was ever set. Every read is also passed to _Log.saveLog.
		if (mDiffTime == null) {
			mDiffTime = mPreferences.getLong(PREFS_KEY_UTC_TIME_DIFFERENCE, UTC_TIME_DIFFERENCE_INIT);
		}
		_Log.saveLog("getDiffTimeInternal:" + mDiffTime);
		return mDiffTime;
	}

	/**
	 * タイムゾーンとの差分のミリ秒値の設定
	 * @param timeZoneMilliseconds タイムゾーンとの差分のミリ秒値
	 */
	private void setTimeZoneMillisecondsInternal(long timeZoneMilliseconds) {
		_Log.saveLog("setTimeZoneMillisecondsInternal:" + timeZoneMilliseconds);
		mTimeZoneMilliseconds = timeZoneMilliseconds;

		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putLong(PREFS_KEY_TIME_ZONE_MILLISECONDS, timeZoneMilliseconds);
		editor.apply();
	}

	/**
	 * タイムゾーンとの差分のミリ秒値の取得
	 * @return タイムゾーンとの差分のミリ秒値
	 */
	private long getTimeZoneMillisecondsInternal() {
		// Reads as 0 when no offset was saved.
		if (mTimeZoneMilliseconds == null) {
			mTimeZoneMilliseconds = mPreferences.getLong(PREFS_KEY_TIME_ZONE_MILLISECONDS, TIME_ZONE_MILLISECONDS_INIT);
		}
		return mTimeZoneMilliseconds;
	}

	/**
	 * デバイスIDの設定
	 * @param device_id デバイスID
	 */
	private void setActiveDeviceIdInternal(int device_id) {
			// An id of -1 is cached as -1 here. After a restart it reads back as null, because
			// getActiveDeviceIdInternal treats a stored -1 as unset.
			mActiveDeviceId = device_id;
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putInt(PREFS_KEY_DEVICE_ID, device_id);
		editor.apply();
	}

	/**
	 * デバイスIDの取得
	 * @return デバイスID
	 */
	private Integer getActiveDeviceIdInternal() {
		if (mActiveDeviceId == null) {
			// -1 marks that no id is stored, so null is returned until setActiveDeviceId is
			// called. Any other stored int, including 0, is returned as it is.
			int deviceId = mPreferences.getInt(PREFS_KEY_DEVICE_ID, -1);
			if (deviceId == -1) {
				mActiveDeviceId = null;
			} else {
				mActiveDeviceId = deviceId;
			}
		}
		return mActiveDeviceId;
	}

	/**
	 * ウォッチ名の設定
	 * @param watch_name 設定されたウォッチ名
	 */
	private void setActiveWatchNameInternal(String watch_name) {
		mActiveWatchName = watch_name;
		SharedPreferences.Editor editor = mPreferences.edit();
		// On Android, putString with null removes the key. Passing null therefore clears both the
		// cache and the stored name, and the next read gives an empty string.
		editor.putString(PREFS_KEY_WATCH_NAME, watch_name);
		editor.apply();
	}

	/**
	 * ウォッチ名の取得
	 * @return ウォッチ名
	 */
	private String getActiveWatchNameInternal() {
		if (mActiveWatchName == null) {
			// A missing key gives "", and both branches then cache the string that was read, so
			// this getter never returns null.
			String deviceWatchName = mPreferences.getString(PREFS_KEY_WATCH_NAME, "");
			if (deviceWatchName == "") {
				mActiveWatchName = "";
			} else {
				mActiveWatchName = deviceWatchName;
			}
		}
		return mActiveWatchName;
	}

	/**
	 * 初回起動時のガイドダイアログの表示設定のフラグの設定
	 * @param through 初回起動時のガイドダイアログの表示設定のフラグ
	 */
	private void setFirstGuideDialogThroughInternal(boolean through) {
		// Caches and persists in one step; a flag that was never set reads as false.
		mFirstGuideDialogThrough = through;
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putBoolean(PREFS_KEY_THROUGH_DIALOG_FIRST_GUIDE, through);
		editor.apply();
	}

	/**
	 * 初回起動時のガイドダイアログの表示設定のフラグの取得
	 * @return トラッカー 初回起動時のガイドダイアログの表示設定のフラグ
	 */
	private boolean isFirstGuideDialogThroughInternal() {
		if (mFirstGuideDialogThrough == null) {
			mFirstGuideDialogThrough = mPreferences.getBoolean(PREFS_KEY_THROUGH_DIALOG_FIRST_GUIDE
					, THROUGH_DIALOG_INIT_FIRST_GUIDE);
		}
		return mFirstGuideDialogThrough;
	}

	/**
	 * インディケータ・ステップトラッカー・インターバルダイアログの表示設定のフラグの設定
	 * @param kind_info 種別(4の場合インターバル)
	 * @param through インディケータ・ステップトラッカー・インターバルダイアログの表示設定のフラグ
	 */
	private void setShareGuideDialogThroughInternal(int kind_info,boolean through) {
		// A kind_info of 4 selects the interval flag. Every other value, for example 2, writes the
		// step-tracker flag, so all kinds other than 4 share that one flag.
		SharedPreferences.Editor editor = mPreferences.edit();
		// 種別4はインターバル、それ以外はステップトラッカーとして保存
		if (kind_info == 4) {
			mShareGuideDialogThroughInterval = through;
			editor.putBoolean(PREFS_KEY_THROUGH_DIALOG_SHARE_GUIDE_INTERVAL, through);
		}else {
			mShareGuideDialogThroughStepTracker = through;
			editor.putBoolean(PREFS_KEY_THROUGH_DIALOG_SHARE_GUIDE_STEP_TRACKER, through);
		}
		editor.apply();
	}

	/**
	 * インディケータ・ステップトラッカー・インターバルダイアログの表示設定のフラグの取得
	 * @param kind_info 種別(4の場合インターバル)
	 * @return  インディケータ・ステップトラッカー・インターバルダイアログの表示設定のフラグ
	 */
	private boolean isShareGuideDialogThroughInternal(int kind_info) {
		// Reads the same two flags, chosen by kind_info. Whichever flag is read first is loaded
		// from preferences with a default of false.
		boolean answer = false;
		if (kind_info == 4) {
			if (mShareGuideDialogThroughInterval == null) {
				mShareGuideDialogThroughInterval = mPreferences.getBoolean(PREFS_KEY_THROUGH_DIALOG_SHARE_GUIDE_INTERVAL, THROUGH_DIALOG_INIT_SHARE_GUIDE);
			}
			answer = mShareGuideDialogThroughInterval;
		}else {
			if (mShareGuideDialogThroughStepTracker == null) {
				mShareGuideDialogThroughStepTracker = mPreferences.getBoolean(PREFS_KEY_THROUGH_DIALOG_SHARE_GUIDE_STEP_TRACKER, THROUGH_DIALOG_INIT_SHARE_GUIDE);
			}
			answer = mShareGuideDialogThroughStepTracker;
		}
		return answer;
	}

	/**
	 * 地図表示設定の保存
	 * @param enable 表示フラグ
	 */
	private void setEnableMapInternal(boolean enable) {
		// Caches, then persists under PREFS_KEY_ENABLE_MAP, which is also the key that
		// hasEnableMapKeyInternal checks.
		SharedPreferences.Editor editor = mPreferences.edit();
		mEnableMap = enable;
		editor.putBoolean(PREFS_KEY_ENABLE_MAP, enable);
		editor.apply();
	}

	/**
	 * 地図表示設定の取得
	 * @return 表示設定
	 */
	private boolean isEnableMapInternal() {
		// Reads as true when no choice was saved.
		if (mEnableMap == null) {
			mEnableMap = mPreferences.getBoolean(PREFS_KEY_ENABLE_MAP, ENABLE_MAP_INIT);
		}
		return mEnableMap;
	}


	/**
	 * mapイネーブルフラグ有無の取得
	 * @return キーが保存されているか
	 */
	private boolean hasEnableMapKeyInternal() {
		// Checks only the stored key, not the cache. It reports false until setEnableMap has
		// written once, even though isEnableMap already returns true by default.
		return mPreferences.contains(PREFS_KEY_ENABLE_MAP);
	}
}
