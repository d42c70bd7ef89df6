/*
 * Static front door between the host app and the mission feature. The host calls libraryInitialize
 * first, which creates the shared GravitymasterApplication and stores the connection observer.
 * Later calls are forwarded to a fresh WatchIFReceptorPresenter built for each call. Most calls
 * return early, return null or report an error while that application object is still null. Device
 * ids pass through checkDemoDeviceId before the presenter acts, which switches demo mode on only
 * for DEMO_DEVICE_ID. Screen launches also reset BaseMissionActivity's slide flag, and connection
 * pop-ups are announced by broadcast, with their texts left in a static field.
 */
package com.dradania.gshockplus2.ext.gravitymaster.xamarin;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dradania.gshockplus2.ext.gravitymaster.presentation.presenter.xamarin.WatchIFReceptorPresenter;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.view.BaseMissionActivity;
import com.dradania.gshockplus2.ext.gravitymaster.util.GravitymasterApplication;

import java.util.Date;
import java.util.List;

import lombok.Data;

/**
 * 『GM本体IFレセプタクル』
 */
public class WatchIFReceptor {
    static WatchIFReceptor self;
    public static final String DEMO_DEVICE_ID = "DEMO_DEVICE_ID";
    /**
     * Pop-up texts written by connectionOperationPopup; they are kept here because the broadcast
     * it sends carries only the isClose flag.
     */
    public static ConnectMessages connectMessages;

    ////////////////////////////////////////////////////////////////////////
    // Application オブジェクト
    ////////////////////////////////////////////////////////////////////////
    public static GravitymasterApplication gravitymasterApplication;

    ////////////////////////////////////////////////////////////////////////
    // 接続状態のobserver
    ////////////////////////////////////////////////////////////////////////
    public static EXTGravityMasterWatchIFObserver keepConnectionObserver;

    /**
     * Lazy creation under the class lock. Instances hold no fields of their own, so all shared
     * state lives in the statics above.
     */
    public static synchronized WatchIFReceptor getInstance() {
        if (self == null) self = new WatchIFReceptor();
        return self;
    }

    WatchIFReceptor() {
    }

    ////////////////////////////////////////////////////////////////////////////
    //    ライブラリ初期化メソッド
    ////////////////////////////////////////////////////////////////////////////

    public void libraryInitialize(final Context context, EXTGravityMasterWatchIFObserver keepConnectionObserver) {
        // The application object is created only once, but the observer is replaced on every call.
        // Demo data is prepared and demo mode is set to off, so a fresh start is in normal mode.
        if (gravitymasterApplication == null) gravitymasterApplication = new GravitymasterApplication(context);
        WatchIFReceptor.keepConnectionObserver = keepConnectionObserver;
        WatchIFReceptorPresenter presenter = new WatchIFReceptorPresenter();
        presenter.initializeDemoData();
        presenter.setDemoMode(false);

    }

    ///////////////////////////////////////////////////////////////////////////
    // ホームメニュー用データ送信(デバイスID)
    ////////////////////////////////////////////////////////////////////////////
    public void sendHomeMenuData(String id,
                                 WatchIFReceptorOutput output) {

        if (gravitymasterApplication == null) return;
        WatchIFReceptorPresenter presenter = new WatchIFReceptorPresenter();
        // Runs before the presenter call so that demo mode already matches this id when the data
        // is sent.
        checkDemoDeviceId(id);
        presenter.sendHomeMenuData(id, output);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////
    // 最終地点の国コードを返す
    ////////////////////////////////////////////////////////////////////////////////////////////
    public String sendLastPointCountryCode(String deviceId) {
        // Returns null rather than a code when libraryInitialize has not run yet.
        if (gravitymasterApplication == null) return null;

        WatchIFReceptorPresenter presenter = new WatchIFReceptorPresenter();
        checkDemoDeviceId(deviceId);

        return presenter.sendLastPointCountryCode(deviceId);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////
    // MISSIONスタンプ用（デバイスID）
    ////////////////////////////////////////////////////////////////////////////////////////////

    public void receptacleMissionStamp(MissionStampDateList missionStampList, Context context) {
        // Unlike the other entry points, this one creates the application object itself from
        // context instead of returning early. It does not set keepConnectionObserver.
        if (gravitymasterApplication == null)
            gravitymasterApplication = new GravitymasterApplication(context);
        WatchIFReceptorPresenter presenter = new WatchIFReceptorPresenter();
        presenter.receptacleMissionStamp(missionStampList);
    }

    /**
     * There is no initialization check here, unlike showMissionAllData.
     */
    public void showMissionDetail(Context context, String deviceIdentifier) {
        BaseMissionActivity.setIsSlideUpDown(false);
        WatchIFReceptorPresenter presenter = new WatchIFReceptorPresenter();
        presenter.setDeviceName(deviceIdentifier);
        checkDemoDeviceId(deviceIdentifier);
        presenter.showMissionDetail(context);

    }

    ////////////////////////////////////////////////////////////////////////////////////////////
    // 全地図表示
    //    deviceIdentifier でdemoかそれ以外かを判断する
    ////////////////////////////////////////////////////////////////////////////////////////////
    public void showMissionAllData(final Context context, String deviceIdentifier,String
            walkThroughDeviceIdentifier) {
        Log.d("___","showMissionAllData:");
        if (gravitymasterApplication == null) return;
        BaseMissionActivity.setIsSlideUpDown(false);
        WatchIFReceptorPresenter presenter = new WatchIFReceptorPresenter();
        presenter.setDeviceName(deviceIdentifier);
        checkDemoDeviceId(deviceIdentifier);

//      ウォークスルーに行くための分岐
        Log.d("___","firsttime:" +presenter.isFirstTime());
        // On first launch, control goes to the walkthrough with the slide flag on and the
        // walkthrough device id; otherwise the presenter opens the full map. isFirstTime is
        // queried twice, once for the log and once for the branch.
        if (presenter.isFirstTime()){
             showWalkThrough(context,true,walkThroughDeviceIdentifier);
        }else {
            presenter.showMissionAllData(context);
        }
    }

    //      ウォークスルーを表示する
    public void showWalkThrough(Context context,boolean isSlideUpDown,String deviceIdentifier){
        if (gravitymasterApplication == null) return;
        // Same effect as passing isSlideUpDown straight through. The flag is set before the screen
        // starts.
        if(isSlideUpDown){
            BaseMissionActivity.setIsSlideUpDown(true);
        }else{
            BaseMissionActivity.setIsSlideUpDown(false);
        }
        WatchIFReceptorPresenter presenter = new WatchIFReceptorPresenter();
        // The first-time flag is cleared before the walkthrough is shown, whether this method is
        // reached from showMissionAllData or called directly.
        presenter.setFirstTime(false);
        presenter.showWalkThrough(context,deviceIdentifier);
    }


    public void sendAppDate(Date appDate, double longLongTime) {
        if (gravitymasterApplication == null) return;
        BaseMissionActivity.setIsSlideUpDown(false);
        WatchIFReceptorPresenter presenter = new WatchIFReceptorPresenter();
        presenter.sendAppDate(appDate, longLongTime);
    }

    ///////////////////////////////////////////////////////////////////////////
    // 接続関連のポップアップの表示を行う
    ///////////////////////////////////////////////////////////////////////////
    public void connectionOperationPopup(ConnectMessages messages, boolean isClose) {
        if (gravitymasterApplication == null) return;
        BaseMissionActivity.setIsSlideUpDown(false);
        // Stored before the broadcast is sent, so the texts are already in place when it goes out.
        connectMessages = messages;
        Context context = gravitymasterApplication.getApplicationContext();

        // Implicit broadcast with action DIALOG_ACTION and the boolean extra isClose, sent through
        // the application context.
        Intent intent = new Intent();
        intent.setAction("DIALOG_ACTION");
        intent.putExtra("isClose", isClose);
        context.sendBroadcast(intent);
    }


    /**
     * The parameter is the output callback handed on to the presenter, not a presenter itself.
     */
    public void isDisplayed(WatchIFReceptorOutput presenter) {
        if (gravitymasterApplication == null) return;

        WatchIFReceptorPresenter _presenter = new WatchIFReceptorPresenter();
        _presenter.isDisplayed(presenter);
    }

    public void unknownDatafix(EXTGravityMasterGeocodingObserver observer, String data) {
        // Before initialization the observer still receives a callback, onGeocodingError with size
        // 0. A null observer throws NullPointerException on this path.
        if (gravitymasterApplication == null) {
            observer.onGeocodingError(0);
            return;

        }

        WatchIFReceptorPresenter presenter = new WatchIFReceptorPresenter();

        // Geocodingチェック
        presenter.unknownDatafix(observer, data);
    }


    ////////////////////////////////////////////////////////////////////////////////////////////
    // 単位設定
    ////////////////////////////////////////////////////////////////////////////////////////////
    public void showUnitSetting(Context context) {
        BaseMissionActivity.setIsSlideUpDown(false);
        WatchIFReceptorPresenter presenter = new WatchIFReceptorPresenter();
        presenter.showUnitSetting(context);

    }


    /**
     * Demo mode ends up true only when str equals DEMO_DEVICE_ID, and demo data is initialized
     * again on each such call. A null str compares false and turns demo mode off. For example,
     * "DEMO_DEVICE_ID" gives demo on, while any other id gives demo off.
     */
    private void checkDemoDeviceId(String str) {
        WatchIFReceptorPresenter presenter = new WatchIFReceptorPresenter();
        presenter.setDemoMode(true);

        if (DEMO_DEVICE_ID.equals(str)) {
            presenter.setDemoMode(true);
            presenter.initializeDemoData();
        } else {
            presenter.setDemoMode(false);
        }
    }

    /**
     * Works without initialization; the value is read through a new presenter instance and
     * returned boxed.
     */
    public Boolean isDemoMode (){
        WatchIFReceptorPresenter presenter = new WatchIFReceptorPresenter();
        return presenter.getDemoMode();
    }

    /**
     * Static, so it can be called without the singleton. The screen name is dropped when
     * libraryInitialize has not registered an observer.
     */
    public static void sendGoogleAnalyticsScreenName(String screenName) {
        if (keepConnectionObserver != null) {
            keepConnectionObserver.sendGoogleAnalyticsScreenName(screenName);
        }
    }
    /**
     * Input to receptacleMissionStamp: the stamp dates plus the connection type and device id they
     * belong to.
     */
    public static class MissionStampDateList {
        public List<Date> stampList;

        public int connectionType;
        public String deviceIdentifier;

    }

    /**
     * Callback that sendHomeMenuData and isDisplayed hand on to the presenter.
     */
    public interface WatchIFReceptorOutput {
        void setMissionStamp(final MissionStamp missionStamp);

        void setDisplayed(boolean isDisplayed);
    }

    /**
     * Host-side observer stored by libraryInitialize. Within this class, only its screen-name
     * method is called.
     */
    public interface EXTGravityMasterWatchIFObserver {
        void onWatchConnection(final Boolean isConnection);

        void sendGoogleAnalyticsScreenName(final String screenName);
    }

    /**
     * Result callback for unknownDatafix. The uninitialized path reports onGeocodingError(0).
     */
    public interface EXTGravityMasterGeocodingObserver {
        void onGeocodingSuccess(int size);

        void onGeocodingError(int size);
    }

    /**
     * Texts for connectionOperationPopup, including labels for both buttons.
     */
    public static class ConnectMessages {
        public String title;
        public String detail;
        public String buttonTitleOK;
        public String buttonTitleNG;

    }

    @Data
    public static class MissionStamp {
        public double longitude;
        public double latitude;
        public Date date;
        public int unknownCount;//未確認を入れる

    }


}
