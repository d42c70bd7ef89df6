/*
 * Serves calls from the watch interface layer. It builds home-menu data for a device, accepts
 * stamp date lists, looks up the latest stamp and any groups, keeps two flags in the default
 * SharedPreferences, and runs the unknown-country fix. sendHomeMenuData and unknownDatafix both
 * set the device name first, so later per-device queries use that watch. Both also wrap
 * StampListSource.updatePrcCountryData in a Realm transaction, because that method writes to
 * managed objects. Stamp lookups take the device ID from HomeSettingSource and pick the newest
 * stamp by time.
 */
package com.dradania.gshockplus2.ext.gravitymaster.data.datasource;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.dradania.gshockplus2.ext.gravitymaster.data.entity.GmGroupStampEntity;
import com.dradania.gshockplus2.ext.gravitymaster.data.entity.GmMissionStampEntity;
import com.dradania.gshockplus2.ext.gravitymaster.domain.model.MissionStampModel;
import com.dradania.gshockplus2.ext.gravitymaster.xamarin.WatchIFReceptor;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

public class WatchIFReceptorSource {

    /**
     * Preference key for the first-run flag; isFirstTime reads it with a default of true.
     */
    private static final String IS_FIRST_TIME = "IS_FIRST_TIME";

    /**
     * Preference key for the demo-mode flag; getDemoMode reads it with a default of false.
     */
    private static final String IS_DEMO_MODE = "IS_DEMO_MODE";

    /**
     * コンストラクタ
     */
    public WatchIFReceptorSource() {
    }

    /**
     * ホーム画面メニューの表示データ取得
     * 1．deviceIdentifierからデバイスを設定する。
     * 2．未開拓部分を更新する。
     * 3．戻り値として、最新ログの緯度・経度・日時、未開拓件数を含むオブジェクトを返す。
     */
    public static WatchIFReceptor.MissionStamp sendHomeMenuData(String deviceIdentifier) {

        Realm realm = null;
        WatchIFReceptor.MissionStamp ms;
        try {

            // 1．realmでコネクションを取得
            realm = Realm.getDefaultInstance();
            // The transaction has to be open before updatePrcCountryData writes country codes.
            realm.beginTransaction();

            // 2．HomeSettingSource取得、デバイス設定
            HomeSettingSource homeSettingSource = HomeSettingSource.getInstance();
            // Setting the name before the queries makes getMissionStampFindFirst and
            // getUnknownCount use this watch's device ID.
            homeSettingSource.setDeviceName(deviceIdentifier);

            // 3．未開拓部分を更新する。
            StampListSource.updatePrcCountryData();

            // 4．最新のスタンプ取得(時間順)
            MissionStampModel model = getMissionStampFindFirst();

            // 5．WatchIFReceptor.MissionStampクラスの生成
            ms = new WatchIFReceptor.MissionStamp();
            // With no stamps, latitude, longitude and date keep the MissionStamp defaults, while
            // unknownCount is still filled in.
            if (model != null) {
                ms.latitude = model.getLat();
                ms.longitude = model.getLon();
                ms.date = model.getTime();
            }
            ms.unknownCount = StampListSource.getUnknownCount();

            realm.commitTransaction();

            // 生成したMissionStampを返す。
            return ms;

        } catch (Exception e) {
            Log.e("Error", "__" + e.getMessage());
            if (realm != null) {
                realm.cancelTransaction();
            }
            // 失敗
            return new WatchIFReceptor.MissionStamp();

        } finally {
            if (realm != null) {
                realm.close();
            }
        }
    }

    /**
     * 最終ミッションスタンプ取得
     *
     * @return ID
     */
    public static int getLastStampId() {

        Realm realm = Realm.getDefaultInstance();
        try {

            // デバイスID取得
            int deviceId = HomeSettingSource.getInstance().getDeviceIdFromEntity();

            RealmResults<GmMissionStampEntity> result = realm.where(GmMissionStampEntity.class).equalTo("deviceid", deviceId).findAllSorted("time", Sort.DESCENDING);

            if (result.size() == 0) {
                // 0 means the current device has no stamps.
                return 0;
            }

            return result.first().getStampId();
        } finally {
            realm.close();
        }

    }

    /**
     * ミッションスタンプ取得
     *
     * @return Model
     */
    public static MissionStampModel getMissionStampFindFirst() {

        Realm realm = Realm.getDefaultInstance();
        try {

            // デバイスID取得
            int deviceId = HomeSettingSource.getInstance().getDeviceIdFromEntity();

            RealmResults<GmMissionStampEntity> result = realm.where(GmMissionStampEntity.class).equalTo("deviceid", deviceId).findAllSorted("time", Sort.DESCENDING);

            if (result.size() == 0) {
                return null;
            }

            // The model is built from the entity before the finally block closes the instance.
            return new MissionStampModel(result.first());
        } finally {
            realm.close();
        }

    }

    /**
     * MissionStampDateListのレセプタクル
     * 1．接続種別を確認<br>
     * 2．LocationTimeSourceへMissionStampDateListを渡す
     */
    public static boolean receptacleMissionStamp(WatchIFReceptor.MissionStampDateList missionStampDateList) {

        // 1．構造体MissionStampDateListからuuid、接続種別を取得
        String deviceIdentifier = missionStampDateList.deviceIdentifier; // 接続先のuuidを取得
        int connectionType = missionStampDateList.connectionType;

        // Connection types of 1 or less and type 4 are accepted. Any other value, such as 2, logs
        // an error and returns false without registering anything.
        if (connectionType > 1) {
            if (connectionType != 4) {
                Log.e("Error", "ConnectionType Error!");
                return false;
            }
        }
        // 2．LocationTimeSourceへ渡す
        LocationTimeSource locationTimeSource = new LocationTimeSource();
        // The list is handed to LocationTimeSource for registration.
        locationTimeSource.registLocationTime(missionStampDateList);

        return true;
    }

    /**
     * デバイス情報にグループが存在するか確認
     *
     * @return 存在チェック結果
     */
    public static boolean existsGroup() {

        // deviceIdを取得
        HomeSettingSource homeSettingSource = HomeSettingSource.getInstance();
        int deviceId = homeSettingSource.getDeviceIdFromEntity();

        Realm realm = Realm.getDefaultInstance();
        try {
            // A group matches if any of its stamps belongs to the current device.
            RealmResults<GmGroupStampEntity> results = realm.where(GmGroupStampEntity.class).equalTo("stamps.deviceid", deviceId).findAll();

            return (results.size() > 0);
        } finally {
            realm.close();
        }
    }

    public static void setDemoMode(Boolean isDemoMode) {
        // Uses the default preferences of the application context held in
        // WatchIFReceptor.gravitymasterApplication.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(WatchIFReceptor.gravitymasterApplication.getApplicationContext());

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(IS_DEMO_MODE, isDemoMode);
        editor.apply();
    }

    public static boolean isFirstTime() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(WatchIFReceptor.gravitymasterApplication.getApplicationContext());

        // Returns true until setFirstTime stores a value.
        return sharedPreferences.getBoolean(IS_FIRST_TIME, true);
    }

    public static void setFirstTime(Boolean isFirstTime) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(WatchIFReceptor.gravitymasterApplication.getApplicationContext());

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(IS_FIRST_TIME, isFirstTime);
        editor.apply();
    }

    public static boolean getDemoMode() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(WatchIFReceptor.gravitymasterApplication.getApplicationContext());

        // Returns false until setDemoMode stores a value.
        return sharedPreferences.getBoolean(IS_DEMO_MODE, false);
    }

    public static void unknownDatafix(WatchIFReceptor.EXTGravityMasterGeocodingObserver observer, String deviceIdentifier) {

        Realm realm = null;

        try {
            realm = Realm.getDefaultInstance();
            realm.beginTransaction();

            // HomeSettingSource取得、デバイス設定
            HomeSettingSource homeSettingSource = HomeSettingSource.getInstance();
            homeSettingSource.setDeviceName(deviceIdentifier);

            // The count is taken before the update so that the difference can be reported. For
            // example, 5 before and 2 after reports 3.
            int befFixData = StampListSource.getUnknownCount();
            // 未開拓部分を更新する。
            StampListSource.updatePrcCountryData();

            realm.commitTransaction();

            // The observer is called only after the commit. The country codes change
            // synchronously, so the second count already reflects the update.
            observer.onGeocodingSuccess(befFixData - StampListSource.getUnknownCount());

        } catch (Exception e) {
            Log.e("Error", "__" + e.getMessage());
            if (realm != null) {
                realm.cancelTransaction();
            }
            // Any failure cancels the transaction and reports 0 to the observer.
            observer.onGeocodingError(0);

        } finally {
            if (realm != null) {
                realm.close();
            }
        }
    }

}
