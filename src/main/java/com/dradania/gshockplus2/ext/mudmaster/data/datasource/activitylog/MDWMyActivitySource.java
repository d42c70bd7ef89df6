/*
 * Keeps one app-wide flag, backed by the default SharedPreferences, that tells whether the
 * reminder is being used for the first time. getInstance creates the single instance lazily under
 * the class lock. The constructor reads CommonApplication's application context, so that
 * application must already exist. setFirstTime writes both an in-memory copy and the stored
 * preference. isFirstTime returns the copy when there is one, and otherwise the stored value,
 * which defaults to true.
 */
package com.dradania.gshockplus2.ext.mudmaster.data.datasource.activitylog;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.dradania.gshockplus2.ext.common.util.CommonApplication;
import com.dradania.gshockplus2.ext.common.util._Log;

/**
 * アクティビティーログ　選択データストア
 *
 */
public class MDWMyActivitySource {

    /** singleton */
    private static MDWMyActivitySource sInstance;
    public static synchronized MDWMyActivitySource getInstance() {
        // instance の生成
        if(sInstance == null) {
            sInstance = new MDWMyActivitySource();
        }
        return sInstance;
    }

    // コンストラクタ
    private MDWMyActivitySource() {
        // SharedPreferences取得の準備
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(
                CommonApplication.getInstance().getApplicationContext());
        mSharedPreferences = sharedPreferences;
    }

    /** SharedPreferences キー：リマインダ－初回使用フラグ */
    private final static String PREFS_KEY_REMINDER_FIRST_TIME = "REMINDER_FIRST_TIME";

    /** SharedPreferences オブジェクト */
    private SharedPreferences mSharedPreferences = null;

    /**
     * In-memory copy of the flag. It stays null until setFirstTime runs, and isFirstTime never
     * fills it.
     */
    private Boolean mIsFirstTime = null;

    /** 初回使用フラグ初期値 */
    private static final boolean REMINDER_FIRST_TIME_INIT = true;

    public void setFirstTime(boolean flag) {
        _Log.d("setEndFirstTime:" + flag);
        mIsFirstTime = flag;
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean(PREFS_KEY_REMINDER_FIRST_TIME, flag);
        editor.apply();
    }

    /**
     * 初回使用フラグの読み込み
     */
    public boolean isFirstTime() {
        Log.d("___", "MDWMyActivitySource:");
        if (mIsFirstTime == null) {
            return mSharedPreferences.getBoolean(PREFS_KEY_REMINDER_FIRST_TIME, REMINDER_FIRST_TIME_INIT);
        }
        return mIsFirstTime;
    }
}
