package com.dradania.casiolib.application;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Bundle;

import com.dradania.casiolib.ble.client.ConnectWatchClient;
import com.dradania.casiolib.ble.client.GattClientService;
import com.dradania.casiolib.notification.CasioLibNotificationListenerService;
import com.dradania.casiolib.util.CasioLibPrefs;
import com.dradania.casiolib.util.Log;

/**
 * Tells foreground from background by counting started activities: the first start triggers
 * foreground handling and a drop to zero triggers background handling. On each change, when
 * preferences allow, it switches auto-connect and scan mode and reloads the GATT scan connector.
 * It also notifies every connected watch client. On coming to the foreground it also starts
 * country judgment updates if needed and registers the phone state listener. Both services come in
 * through setters and may be null, and each step that needs one is then skipped.
 */
public class CasioLibActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    private final Context mContext;

    /**
     * Null until the service registers itself, so earlier transitions only update preferences.
     */
    private GattClientService mGattClientService = null;
	/**
	 * Example: A starts (1, foreground), B starts (2), A stops (1), B stops (0, background); only
	 * the 0→1 and 1→0 steps fire handlers.
	 */
	private int mStartedActivityCount = 0;
	private CasioLibNotificationListenerService mNotificationListenerService = null;

	public CasioLibActivityLifecycleCallbacks(Context aContext) {
        mContext = aContext;
	}

    public void setGattClientService(GattClientService gattClientService){
        mGattClientService = gattClientService;
    }

    public void setNotificationListenerService(CasioLibNotificationListenerService service){
        mNotificationListenerService = service;
    }

    // ------------------------------------------------
    //  Helper
    // ------------------------------------------------
	/**
	 * アプリをフォアグランドで起動しているか判定
	 * @return true:起動中 / false:バックグランド起動
	 */
	public boolean isApplicationInForeground() {
		return mStartedActivityCount > 0;
	}

	private void onApplicationForeground() {
		Log.d(Log.Tag.USER, "onApplicationForeground()");

        // アプリ画面がフォアグランドに移動してきたときは
        // 接続モードをマニュアルに設定する
        if (CasioLibPrefs.isEnableAutoUpdateConnectMode(mContext)) {
            // Foreground switches to manual connect; with both auto-update preferences on, the
            // connector is reloaded twice, once per change.
            CasioLibPrefs.setUseAutoConnect(mContext, false);
            if(mGattClientService != null) {
                mGattClientService.reloadScanConnector();
            }
		}

		// アプリ画面がフォアグランドに移動してきたときはスキャンモードを低レイテンシに書き換える
		if (CasioLibPrefs.isEnableAutoUpdateScanMode(mContext)) {
			// Foreground uses low-latency scanning, and background uses low-power scanning.
			CasioLibPrefs.setScanMode(mContext, ScanSettings.SCAN_MODE_LOW_LATENCY);
            if(mGattClientService != null){
                mGattClientService.reloadScanConnector();
            }
        }

        // Each watch client is told about the change after the preferences and connector above are
        // updated.
        if(mGattClientService != null){
            // CountryJudgmentServerの常時更新
            mGattClientService.getCountryJudgmentServer().startAlwaysUpdateIfNeeded();
            for(ConnectWatchClient connectWatchClient : mGattClientService.getConnectWatchClientList()){
                connectWatchClient.onApplicationForeground();
            }
        }

        if(mNotificationListenerService != null){
            // The phone state listener is registered on every move to the foreground.
            mNotificationListenerService.registerPhoneStateListener();
        }
	}

    private void onApplicationBackground() {
        Log.d(Log.Tag.USER, "onApplicationBackground()");
		if (CasioLibPrefs.isEnableAutoUpdateConnectMode(mContext)) {
            // Background switches back to auto-connect, the reverse of the foreground step.
            CasioLibPrefs.setUseAutoConnect(mContext, true);
            if(mGattClientService != null) {
                mGattClientService.reloadScanConnector();
            }
        }

        if (CasioLibPrefs.isEnableAutoUpdateScanMode(mContext)) {
			CasioLibPrefs.setScanMode(mContext, ScanSettings.SCAN_MODE_LOW_POWER);
            if(mGattClientService != null) {
                mGattClientService.reloadScanConnector();
            }
        }

        if(mGattClientService != null){
            for(ConnectWatchClient connectWatchClient : mGattClientService.getConnectWatchClientList()){
                connectWatchClient.onApplicationBackground();
            }
        }
    }

    // ------------------------------------------------
    //  Implements
    // ------------------------------------------------
    @Override
	public void onActivityStarted(Activity activity) {
		// Only the change from 0 to 1 counts as entering the foreground.
		mStartedActivityCount++;
		if (mStartedActivityCount == 1) {
			onApplicationForeground();
		}
	}

    @Override
	public void onActivityStopped(Activity activity) {
		mStartedActivityCount--;
		// Only a drop to exactly 0 counts as going to the background.
		if (mStartedActivityCount == 0) {
			onApplicationBackground();
        }
	}

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
