/*
 * Keeps a process-wide singleton that marks library setup, forwards initialization to
 * CommonApplication and reports whether the country code means China. The one-argument
 * setupLibrary creates the instance only once and never stores a Context, so isInitialized stays
 * false after it. The two-argument form stores the application context on every call. getInstance
 * throws until one of the two has run.
 */
package com.dradania.gshockplus2.ext.frogman.util;

import android.content.Context;

import com.dradania.gshockplus2.ext.common.util.CommonApplication;
import com.dradania.gshockplus2.ext.common.util.CountryCodeDataSource;
import com.dradania.gshockplus2.ext.frogman.xamarin.WatchIFReceptor;

/**
 * FrogManライブラリのアプリケーション
 *
 */
public class FrogmanApplication {
    private Context mContext = null;
    private static FrogmanApplication self = null;

    private FrogmanApplication(Context context) {
        CommonApplication.initialize(context);
    }

    private FrogmanApplication() {
    }

    /**
     * このクラスを通して現在動作しているアプリケーションの情報を
     * 取得できるようにします。
     * @param context (not null). ライブラリ利用のアプリケーションから渡したActivity,　もしくはapplicationContextを指定します。
     */
    public synchronized static void setupLibrary(Context context) {
        if (self == null) {
            // Only the first call initializes CommonApplication; later calls do nothing.
            self = new FrogmanApplication(context);
        }
    }
    /**
     * アプリケーションContextでライブラリを初期化します。
     */
    public synchronized static void setupLibrary(Context contextt, WatchIFReceptor.EXTFrogManObserverGroup observers) {
        if (self == null) {
            self = new FrogmanApplication();
        }
        // Runs on every call, even when the instance already exists, so CommonApplication is
        // initialized again each time.
        self.setupLibraryInternal(contextt, observers);
    }

    private void setupLibraryInternal(Context context, WatchIFReceptor.EXTFrogManObserverGroup observers) {
        // Keeps the application context rather than the Context passed in, so a caller's Activity
        // is not held.
        mContext = context.getApplicationContext();
        CommonApplication.initialize(mContext);
    }

    /**
     * ホストアプリが現在初期化されているかどうかを確認します。
     *
     * @return 初期化済みであればtrue, 未初期化の場合falseを返します。
     */
    public static synchronized boolean isInitialized() {
        // True only after the two-argument setupLibrary, since only that path sets mContext.
        return self != null && self.getApplicationContextInternal() != null;
    }

    /**
     * FrogmanApplicationのインスタンスを取得します。
     */
    public static FrogmanApplication getInstance() {
        if (self == null) throw new RuntimeException("MudMasterApplication should be initialized!");
        return self;
    }

    public static boolean isChina() {
        // Returns false before any setup, without querying the country code.
        return self == null ? false : self.isChinaInternal();
    }

    private boolean isChinaInternal() {
        String countryCode = CountryCodeDataSource.getCountryCodeSync();
        // Either "CN" or "99" counts as China.
        return "CN".equals(countryCode) ||
                "99".equals(countryCode);
    }

    private Context getApplicationContextInternal() {
        return mContext;
    }
}
