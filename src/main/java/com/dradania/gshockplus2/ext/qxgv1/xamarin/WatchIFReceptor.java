/*
 * Bridges a host library and this extension module for a watch's world time, time and place, and
 * reminder features, through the single instance from getInstance. Calls in from the host record
 * the device name and time data in GVWSettingSource, read or store GPS points, or open a screen
 * with an Intent. The observer that libraryInitialize passes to Qxgv1Application is how results go
 * back: execHomeMenuOnTP and requestIsDisplay read it and return early when it is null. The
 * on*Results methods pass watch replies on to Qxgv1Application. The static nowWatchName is shared
 * state, written by execHomeMenuOnTP and most show methods.
 */
package com.dradania.gshockplus2.ext.qxgv1.xamarin;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dradania.gshockplus2.ext.common.util.CountryCodeDataSource;
import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.gravitymaster.data.datasource.GeoDataSourceOutput;
import com.dradania.gshockplus2.ext.qxgv1.data.datasource.GVWDemoDataSource;
import com.dradania.gshockplus2.ext.qxgv1.data.datasource.GVWHistorySource;
import com.dradania.gshockplus2.ext.qxgv1.data.datasource.GVWLocationSource;
import com.dradania.gshockplus2.ext.qxgv1.data.datasource.GVWPointSource;
import com.dradania.gshockplus2.ext.qxgv1.data.datasource.GVWSettingSource;
import com.dradania.gshockplus2.ext.qxgv1.data.entity.GVWPointEntity;
import com.dradania.gshockplus2.ext.qxgv1.presentation.presenter.worldtime.GVWWorldTimeSelectPointTopPresenter;
import com.dradania.gshockplus2.ext.qxgv1.presentation.view.dialog.GVWReminderOnBoardingActivity;
import com.dradania.gshockplus2.ext.qxgv1.presentation.view.reminder.list.GVWReminderListActivity;
import com.dradania.gshockplus2.ext.qxgv1.presentation.view.timeplace.detail.GVWTimePlacePointDetailActivity;
import com.dradania.gshockplus2.ext.qxgv1.presentation.view.timeplace.list.GVWTimePlacePointListActivity;
import com.dradania.gshockplus2.ext.qxgv1.presentation.view.walkthrough.GVWWalkThroughActivity;
import com.dradania.gshockplus2.ext.qxgv1.presentation.view.worldtime.GVWHomeTimeSettingActivity;
import com.dradania.gshockplus2.ext.qxgv1.presentation.view.worldtime.GVWWorldTimeSelectPointTopActivity;
import com.dradania.gshockplus2.ext.qxgv1.util.Qxgv1Application;
import com.dradania.gshockplus2.ext.rangeman.data.datasource.GeoDataSource;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 時計側からのIF及び時計側へのコールするIFを定義
 */
public class WatchIFReceptor {
    /**
     * Created lazily by getInstance and never reset, so every caller that goes through getInstance
     * shares the one object for the life of the process.
     */
    static WatchIFReceptor self;
    /**
     * Static, so writes through "this.nowWatchName" in any instance change the one shared value;
     * it stays empty until execHomeMenuOnTP or a show method that takes a watch name runs, and
     * keeps the last name written.
     */
    public static String nowWatchName = "";
    final public static String WATCHNAME_GST_B400 = "GST-B400";
    public static final String DEMO_DEVICE_ID = "DEMO_DEVICE_ID";


    /**
     * The method is synchronized, so two threads that call it first at the same time still end up
     * with one instance.
     */
    public static synchronized WatchIFReceptor getInstance() {
        if (self == null) {
            self = new WatchIFReceptor();
        }
        return self;
    }

    /**
     * インターフェース：時計からホームメニューとTPが選択されたことを通知する
     * 最後に記録した地点の情報を通知する。
     *
     * @param deviceIdentifier
     * @param watchName
     */
    public void execHomeMenuOnTP(String deviceIdentifier, String watchName) {
        _Log.d("execHomeMenuOnTP:" + deviceIdentifier);

        // The observer check comes before any other work, so with no observer the country code
        // refresh, device name update and nowWatchName write are all skipped, and nothing is
        // reported.
        if (Qxgv1Application.getInstance().getEXTQxgv1WatchIFObserver() == null) {
            _Log.d("EXTQxgv1WatchIFObserver is null");
            return;
        } else {
            //nullでなければセット
            this.nowWatchName = watchName;
        }
        //ネットワーク通信は行わない
        CountryCodeDataSource.getAndRefreshCountryCode(false);

        /*
         * 時計のホームメニューをタップした時、
         * デバイス識別子を更新
         */
        GVWSettingSource.getInstance().setDeviceName(deviceIdentifier);

        //最後にGPSしたスポット
        GVWPointEntity lastPointInfo = GVWPointSource.findLast();

        // These defaults are what the observer receives when no point has been recorded: 0
        // unknowns, a null date and 0.0 for both coordinates. Only the null date tells this apart
        // from a real point at latitude 0, longitude 0.
        double lng = 0;
        double lat = 0;
        Date date = null;
        int unknownCnt = 0;
        if (lastPointInfo != null) {
            date = lastPointInfo.getDatetime();
            lat = lastPointInfo.getLat();
            lng = lastPointInfo.getLng();
            //未知タイムゾーンの問題に対応
            unknownCnt = GVWPointSource.getUnknownCount();
        }
        // The observer is re-read from Qxgv1Application and called on the caller's thread before
        // this method returns.
        Qxgv1Application.getInstance().getEXTQxgv1WatchIFObserver().onHomeMenuOnTPResults(unknownCnt, date, lat, lng);
    }

    /**
     * インターフェース：時計からホームメニューとTPが選択されたことを通知する
     * 最後に記録した地点の国コードを返す
     *
     * @param deviceIdentifier
     */
    public String execHomeMenuOnTPCountryCode(String deviceIdentifier) {
        // Does the same country code refresh, device name update and last point lookup as
        // execHomeMenuOnTP, but it does not check the observer or set nowWatchName, and it returns
        // its result instead of using a callback.
        _Log.d("execHomeMenuOnTPCountryCode:" + deviceIdentifier);

        //ネットワーク通信は行わない
        CountryCodeDataSource.getAndRefreshCountryCode(false);

        //時計のホームメニューをタップした時、デバイス識別子を更新
        GVWSettingSource.getInstance().setDeviceName(deviceIdentifier);

        //最後にGPSしたスポット
        GVWPointEntity lastPointInfo = GVWPointSource.findLast();

        // Stays null when no point has been recorded, so callers must handle a null country code.
        String countryCodeRet = null;
        if (lastPointInfo != null) {
            Log.d("___", "last Country code:" + countryCodeRet);
            countryCodeRet = lastPointInfo.getCountryCode();
        } else {
            Log.d("___", "last Country code: null " + countryCodeRet);
        }
        return countryCodeRet;
    }

    /**
     * インターフェース：時計内保存のGPS位置情報の時刻取得を通知する
     *
     * @param dateList
     * @param deviceIdentifier
     * @param requestType
     */
    public void sendPoints(List<Date> dateList, String deviceIdentifier, int requestType, Context context) {
        _Log.d("sendPoints:deviceIdentifier:" + deviceIdentifier + ",connectionType:" + requestType);

        // Only request types 2 and 3 are dropped. For example, 0, 1, 4 or 5 update the device name
        // and store the dates, while 2 or 3 leave both the device name and the stored points
        // unchanged.
        if ((requestType <= 1) || (requestType >= 4)) {
            GVWSettingSource.getInstance().setDeviceName(deviceIdentifier);

            // A null list skips the storing step but keeps the device name update above. An empty,
            // non-null list is still passed on to registLocationTime.
            if (dateList != null) {
                for (Date date : dateList) {
                    _Log.d("sendPoints:dateList:" + date.toString());
                }

                // A new GVWLocationSource is built with the caller's Context on each call, and the
                // dates are handed over in list order.
                GVWLocationSource gvwLocationSource = new GVWLocationSource(context);
                gvwLocationSource.registLocationTime(dateList);
            }
        }
    }

    /**
     * インターフェース：時計内PCアプリ起動情報のアプリの日時を通知する
     * UIスレッドから実行する
     *
     * @param date
     * @param timeZoneMinute
     */
    public void sendAppDate(Date date, double timeZoneMinute) {
        _Log.d("sendPoints:timeZoneMinute:" + timeZoneMinute);

        // With a null date, neither the time difference nor the time zone is stored, so both keep
        // their earlier values.
        if (date != null) {
            _Log.d("sendPoints:date:" + date.toString());

            GVWSettingSource.getInstance().setDiffTime(date);
            // The cast applies to timeZoneMinute before the multiply, so any fractional part is
            // dropped toward zero. For example, 540.0 becomes 540 × 60,000 = 32,400,000 ms, and
            // -90.7 becomes -90 × 60,000 = -5,400,000 ms.
            GVWSettingSource.getInstance().setTimeZoneMilliseconds((long) timeZoneMinute * (1000L * 60));

        }
    }

    /**
     * インターフェース：ライブラリ初期化時に使用を通知する
     * UIスレッドから実行する
     */
    public void libraryInitialize(EXTQxgv1WatchIFObserver observer, Context context) {
        _Log.d("libraryInitialize:");

        // The application and observer are set up first, and only then are the demo data created.
        Qxgv1Application.libraryInitialize(context, observer);
        //デモデータの作成
        (new GVWDemoDataSource()).initializeDemoData();
    }

    /**
     * インターフェース：未知タイムゾーンのデータ修正を通知する
     * UIスレッドから実行する
     */
    public void updateUnknownData() {
        _Log.d("updateUnknownData:");

        // Hands the repair of unknown-time-zone points to GVWPointSource. This class sends nothing
        // to the observer here.
        GVWPointSource.unknownDatafix();
    }

    /**
     * インターフェース：国情報リクエストを通知する
     * UIスレッドから実行しない
     */
    public void requestIsDisplay() {
        _Log.d("requestIsDisplay:");

        // The observer is checked on the caller's thread before any thread is started; with no
        // observer, no lookup is made and no result is reported.
        if (Qxgv1Application.getInstance().getEXTQxgv1WatchIFObserver() == null) {
            _Log.d("EXTQxgv1WatchIFObserver is null");
            return;
        }

        // The country lookup runs on a new thread each call, so this method returns at once. The
        // result reaches the observer on whatever thread GeoDataSource uses for its callback.
        new Thread(new Runnable() {
            @Override
            public void run() {

                //国情報を取得し、中国かどうかを判定
                GeoDataSource.getGeoData(new GeoDataSourceOutput() {
                    @Override
                    public void onSuccessGetGeoData(String countryCode) {
                        // Only an exact, case-sensitive "CN" hides the display. Any other code,
                        // such as "JP" or "cn", gives true.
                        boolean isDisplayed = !countryCode.equals("CN");
                        _Log.d("isDisplayed: "+countryCode);
                        Qxgv1Application.getInstance().getEXTQxgv1WatchIFObserver().onIsDisplayResults(isDisplayed);
                    }

                    @Override
                    public void onErrorGetGeoData(String errorMessage) {
                        _Log.d("isDisplayed: "+ "error");
                        //取得失敗時は表示する
                        Qxgv1Application.getInstance().getEXTQxgv1WatchIFObserver().onIsDisplayResults(true);
                    }
                });
            }
        }).start();
    }

    /**
     * インターフェース：ワールドタイムのタイム・プレイス情報登録画面表示を通知する
     * UIスレッドから実行する
     *
     * @param wtId
     * @param wtList
     */
    public void showWTSelectPointTop(Context context, int wtId, List<WTData> wtList, String deviceIdentifier) {
        Intent intent = null;
        _Log.d("showWTSelectPointTop:deviceIdentifier:" + deviceIdentifier + ",wtId:" + wtId);
        // The device name is updated even when wtList is null and no screen is opened.
        GVWSettingSource.getInstance().setDeviceName(deviceIdentifier);
        if (wtList != null) {

            for (WatchIFReceptor.WTData wtData : wtList) {
                _Log.d("showWTSelectPointTopwtList:cityNo:" + wtData.cityNo + ",dstSetting:" + wtData.dstSetting);
            }

            //修正したcityリストを設定
            GVWWorldTimeSelectPointTopPresenter.setModifyCityData(wtList);
            //今の履歴を保存
            GVWHistorySource.saveWTDataList(wtList);
        }
        // The screen shows the entry wtId of the list, so without a list it is not opened.
        if (wtList == null) {
            return;
        }
        // The list is copied into an ArrayList because the Intent factory takes that type; the
        // elements are WTData, which implement Serializable.
        intent = GVWWorldTimeSelectPointTopActivity.createIntent(context, wtId, new ArrayList<WatchIFReceptor.WTData>(wtList));
        // NEW_TASK lets startActivity work from a Context that is not an Activity. CLEAR_TOP
        // reuses an open instance of this screen and closes the screens above it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * インターフェース：タイム&プレイス登録地画面表示を通知する
     * UIスレッドから実行する
     */
    public void showTimePlaceList(Context context, String watchName) {
        _Log.d("showTimePlaceList:");
        // The watch name is stored in the shared static before launch, and is also passed as the
        // "WatchName" extra.
        this.nowWatchName = watchName;

        Intent intent = new Intent(context, GVWTimePlacePointListActivity.class);
        // "NO_TRANSITION_ANIMATION" is set here, in showTimePlaceDetail, showWalkThrough and
        // dummyShowReminderOnBoarding, but not in showReminderSetting or showHomeTimeDSTSetting.
        intent.putExtra("NO_TRANSITION_ANIMATION", true);
        intent.putExtra("WatchName", watchName);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * インターフェース：タイムプレイス画面詳細表示を通知する
     * UIスレッドから実行する
     */
    public void showTimePlaceDetail(Context context, String watchName) {
        _Log.d("showTimePlaceDetail:");
        this.nowWatchName = watchName;

        // Unlike the list screen, no "WatchName" extra is added; the detail screen gets the name
        // only through nowWatchName.
        Intent intent = new Intent(context, GVWTimePlacePointDetailActivity.class);
        intent.putExtra("NO_TRANSITION_ANIMATION", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * インターフェース：リマインド設定画面表示を通知する
     * UIスレッドから実行する
     */
    public void showReminderSetting(Context context, String watchName) {
        _Log.d("showReminderSetting:");

        this.nowWatchName = watchName;

        // Sets the "WatchName" extra but no "NO_TRANSITION_ANIMATION" extra, unlike the list and
        // walk-through screens.
        Intent intent = new Intent(context, GVWReminderListActivity.class);
        intent.putExtra("WatchName", watchName);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * インターフェース：ウォークスルー画面表示を通知する
     * UIスレッドから実行する
     */
    public void showWalkThrough(Context context, boolean isAutoShow, String watchName) {
        _Log.d("showWalkThrough:");
        this.nowWatchName = watchName;

        // isAutoShow is not passed to the screen; only the watch name and the animation extra are.
        Intent intent = new Intent(context, GVWWalkThroughActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("WatchName", watchName);
        intent.putExtra("NO_TRANSITION_ANIMATION", true);
        context.startActivity(intent);
    }

    /**
     * インターフェース：ホームタイムDST設定画面表示を通知する
     * UIスレッドから実行する
     */
    public void showHomeTimeDSTSetting(Context context) {
        _Log.d("showHomeTimeDSTSetting:");

        // Takes no watch name, so nowWatchName keeps whatever an earlier call stored.
        Intent intent = new Intent(context, GVWHomeTimeSettingActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * インターフェース：ダミーデータ
     */
    public void dummyShowReminderOnBoarding(Context context, String watchName) {
        _Log.d("dummyShowReminderOnBoarding:");
        // Unlike the other show methods, no launch flags are set on this Intent.
        Intent intent = new Intent(context, GVWReminderOnBoardingActivity.class);
        this.nowWatchName = watchName;
        intent.putExtra("WatchName", watchName);
        intent.putExtra("NO_TRANSITION_ANIMATION", true);
        context.startActivity(intent);
    }

    /**
     * インターフェース：ワールドタイム情報をホストライブラリに通知する
     */
    public void onWorldTimeInfoResults(WTInfoData wtInfoData) {
        // Forwarded as is, with no logging and no null check; a null wtInfoData still reaches
        // Qxgv1Application.
        Qxgv1Application.getInstance().onWorldTimeInfoResults(wtInfoData);
    }

    /**
     * インターフェース：ワールドタイム都市リストをホストライブラリに通知する
     */
    public void onWorldTimeCityListResults(List<CityData> cityList) {
        _Log.d("onWorldTimeCityListResults:");
        // The list is only logged here; a null or empty list is still forwarded below.
        if (cityList != null) {
            _Log.d("onWorldTimeCityListResults:cityList:" + cityList.size());

            for (CityData cityData : cityList) {
                _Log.d("onWorldTimeCityListResults:cityName:" + cityData.cityName);
            }

        }
        Qxgv1Application.getInstance().onWorldTimeCityListResults(cityList);
    }

    /**
     * インターフェース：リマインド設定リストをホストライブラリに通知する
     */
    public void onReminderSettingListResults(List<RMData> rmDataList) {
        _Log.d("onReminderSettingListResults:");
        // As with the city list, a null reminder list is forwarded unchanged after logging.
        if (rmDataList != null) {
            _Log.d("onReminderSettingListResults:rMDataList:" + rmDataList.size());

            for (RMData rmData : rmDataList) {
                _Log.d("onReminderSettingListResults:cityName:" + rmData.rmId);
            }

        }
        Qxgv1Application.getInstance().onReminderSettingListResults(rmDataList);
    }

    /**
     * インターフェース：ホームタイム情報取得結果をホストライブラリに通知する
     */
    public void onHomeTimeInfoResults(WTInfoData wtInfoData) {
        _Log.d("onHomeTimeInfoResults:");
        // Unlike the other forwarding methods, a null wtInfoData is dropped and Qxgv1Application
        // is not called at all.
        if (wtInfoData != null) {
            _Log.d("onHomeTimeInfoResults:wtInfoData:" + wtInfoData.wtId + "," + wtInfoData.cityNo + "," + wtInfoData.cityName + "," + wtInfoData.lat + "," + wtInfoData.lng);
            // A missing UTC date is only logged; the data is still forwarded.
            if (wtInfoData.utcDate == null) {
                _Log.d("onHomeTimeInfoResults:wtInfoData.utcDate == null");
            }
            Qxgv1Application.getInstance().onHomeTimeInfoResults(wtInfoData);
        }
    }

    /**
     * インターフェース：時計ステータスをホストライブラリに通知する
     */
    public void onWatchStatusResults(int status, String deviceIdentifier) {
        _Log.d("onWatchStatusResults:status:" + status + ",deviceIdentifier:" + deviceIdentifier);
        // This and the three result methods below log the value and hand it to Qxgv1Application,
        // with no checks and no changes.
        Qxgv1Application.getInstance().onWatchStatusResults(status, deviceIdentifier);
    }

    /**
     * インターフェース：ワールドタイム設定結果をホストライブラリに通知する
     */
    public void onWorldTimeSettingResults(boolean results) {
        _Log.d("onWorldTimeSettingResults:results:" + results);
        Qxgv1Application.getInstance().onWorldTimeSettingResults(results);
    }

    /**
     * インターフェース：リマインド設定結果をホストライブラリに通知する
     */
    public void onReminderSettingResults(boolean results) {
        _Log.d("onReminderSettingResults:results:" + results);
        Qxgv1Application.getInstance().onReminderSettingResults(results);
    }

    /**
     * インターフェース：ホームタイムDST設定結果をホストライブラリに通知する
     */
    public void onHomeTimeDSTSettingResults(boolean results) {
        _Log.d("onHomeTimeDSTSettingResults:results:" + results);
        Qxgv1Application.getInstance().onHomeTimeDSTSettingResults(results);
    }

    /**
     * ホストライブラリ側へのコールバック
     */
    public interface EXTQxgv1WatchIFObserver {
        /**
         * インターフェース：時計からホームメニューとTPが選択されたことをホストライブラリに通知する
         *
         * @param unknownCnt
         * @param date
         * @param lat
         * @param lng
         */
        void onHomeMenuOnTPResults(int unknownCnt, Date date, double lat, double lng);

        /**
         * インターフェース：未知タイムゾーンの情報をホストライブラリに通知する
         *
         * @param isUnknown
         * @param unknownCount
         */
        void onUnknownDataResults(boolean isUnknown, int unknownCount);

        /**
         * インターフェース：キープアライブを時計からホストライブラリに通知する
         */
        void requestKeepAlive();

        /**
         * インターフェース：ワールドタイム設定をホストライブラリから時計に送信する
         */
        void sendWorldTimeSetting(WTData wtEntity);

        /**
         * インターフェース：リマインド設定をホストライブラリから時計に送信する
         */
        void sendReminderSetting(RMData wtEntity);

        /**
         * インターフェース：ホームタイムDST設定設定をホストライブラリから時計に送信する
         */
        void sendHomeTimeDSTSetting(int wtId);

        /**
         * インターフェース：ワールドタイム情報をホストライブラリから時計に要求する
         */
        void requestWorldTimeInfo(int cityNo, int dstSetting);

        /**
         * インターフェース：ワールドタイム情報をホストライブラリから時計に要求する
         */
        void requestWorldTimeInfo(double lat, double lng, int utcHour);

        /**
         * インターフェース：世界時計都市リストをホストライブラリから時計に要求する
         */
        void requestWorldTimeCityList();

        /**
         * インターフェース：リマインド設定リストをホストライブラリから時計に要求する
         */
        void requestReminderSettingList();

        /**
         * インターフェース：ホームタイム情報をホストライブラリから時計に要求する
         */
        void requestHomeTimeInfo();

        /**
         * インターフェース：ホームタイム情報をホストライブラリから時計に要求する
         */
        void requestHomeTimeInfo(int wtId);

        /**
         * インターフェース：時計側の接続している接続状況を時計からホストライブラリに通知する
         */
        void requestWatchStatus(String deviceIdentifier);

        /**
         * インターフェース：グーグルアナリティクススクリーン名をホストライブラリに通知する
         */
        void sendGoogleAnalyticsScreenName(String screenName);

        /**
         * インターフェース：表示可否(国が中国でないか)をホストライブラリに通知する
         */
        void onIsDisplayResults(boolean isDisplayed);

    }

    /**
     * ワールドタイムの基本情報
     */
    public static class WTInfoData {
        /**
         * ワールドタイムID
         */
        public int wtId;
        /**
         * 都市番号
         */
        public int cityNo;
        /**
         * 都市名
         */
        public String cityName;
        /**
         * 都市名バイナリデータ
         */
        public byte[] cityNameBinary;
        /**
         * タグ
         */
        public String tag;
        /**
         * 国名
         */
        public String countryName;

        /**
         * 緯度
         */
        public double lat;
        /**
         * 経度
         */
        public double lng;
        /**
         * 現在UTC時間
         */
        public Date utcDate;

        /**
         * タイムゾーン(±0.5Hまで対応)
         */
        public int timeZoneMinute;

        /**
         * DST設定
         */
        public int dstSetting;
        /**
         * DST適用
         */
        public boolean dstEnable;

        /**
         * DST ON監視
         * 0:NONE
         * -1:OFF
         * 1:ON
         */
        public int dstStatus;

        /**
         * 非DST時のタイムゾーン
         */
        public int timeZoneMinuteDSTOff;

        /**
         * DST開始時間
         */
        public Date dstStartDate;

        /**
         * DST終了時間
         */
        public Date dstEndDate;
    }

    /**
     * ワールドタイムの設定情報
     */
    public static class WTData implements Serializable {
        /**
         * ワールドタイムID(0:HomeTime, 1-4:WorldTime)
         * 0:HomeTime
         * 1-4:WorldTime
         */
        public int wtId;
        /**
         * 都市番号
         */
        public int cityNo;

        /**
         * DST設定
         * 0:AUTO
         * 1:ON
         * -1:OFF
         */
        public int dstSetting;

        /**
         * 登録型都市のタグ名。L/S
         */
        public byte[] name;

        /**
         * 登録型都市の場合、経度を設定
         */
        public double lng;

        /**
         * 登録型都市の場合、緯度を設定
         */
        public double lat;
    }

    /**
     * リマインドの設定情報
     */
    public static class RMData implements Serializable {
        /**
         * リマインドID
         */
        public int rmId;
        /**
         * リマインドタイトル
         */
        public byte[] title;
        /**
         * 日付
         */
        public Date dDate;
        /**
         * 開始時刻
         */
        public Date tStart;
        /**
         * 終了時刻
         */
        public Date tEnd;
        /**
         * 繰り返し有効日(時計と同じ書式)
         */
        public int[] wDays;
        /**
         * 有効
         * true:有効、false:無効
         */
        public boolean status;
        /**
         * 通知設定
         */
            /*
            左側LSBから5bit分が使用されています。
			bit0：アラーム音設定(0：通知音OFF 1：通知音ON)
			bit1：アラームバイブ設定(0：バイブOFF 1：バイブON)
			bit2：アラーム光設定(0：光OFF 1：光ON)
			bit3：スマートフォン通知音設定(0：通知音OFF 1：通知音ON)
			bit4：スマートフォンバイブ設定(0：バイブOFF 1：バイブON)
			bit5～7：予約(常時0)
			*/
        public int notificationSetting;


        /**
         * 繰り返し間隔(通常の時計と同じ書式)
         */
        public int dRepeat;
    }

    /**
     * Holds one entry of the list passed to onWorldTimeCityListResults. Unlike WTData and RMData,
     * it does not implement Serializable, so it cannot be put into an Intent extra as a
     * Serializable.
     */
    public static class CityData {
        /**
         * 都市番号
         */
        public int cityNo;
        /**
         * 都市名
         */
        public String cityName;

        /**
         * タグ
         */
        public String tag;

        /**
         * 緯度
         */
        public double lat;
        /**
         * 経度
         */
        public double lng;

        /**
         * グループNO
         */
        public int group;
        /**
         * 国名
         */
        public String countryName;

        /**
         * タイムゾーン(±0.5Hまで対応)
         */
        public int timezoneMinute;

        /**
         * 都市国旗File名
         */
        public String flagFilename;

    }

}
