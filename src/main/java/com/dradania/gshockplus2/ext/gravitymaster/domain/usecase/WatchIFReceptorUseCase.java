/*
 * Serves calls from the watch interface layer by forwarding them to WatchIFReceptorSource,
 * HomeSettingSource, DemoDataSource and GeoDataSource. Work that reads the database runs on a new
 * thread: sendHomeMenuData reports through its output object, unknownDatafix reports through the
 * observer given to the source, and sendLastPointCountryCode waits for its thread before
 * returning. isDisplayed answers through the geo lookup's callback, while the remaining methods
 * delegate synchronously.
 */
package com.dradania.gshockplus2.ext.gravitymaster.domain.usecase;

import android.util.Log;

import com.dradania.gshockplus2.ext.common.util.CountryCodeDataSource;
import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.gravitymaster.data.datasource.DemoDataSource;
import com.dradania.gshockplus2.ext.gravitymaster.data.datasource.GeoDataSource;
import com.dradania.gshockplus2.ext.gravitymaster.data.datasource.GeoDataSourceOutput;
import com.dradania.gshockplus2.ext.gravitymaster.data.datasource.HomeSettingSource;
import com.dradania.gshockplus2.ext.gravitymaster.data.datasource.WatchIFReceptorSource;
import com.dradania.gshockplus2.ext.gravitymaster.domain.model.MissionStampModel;
import com.dradania.gshockplus2.ext.gravitymaster.xamarin.WatchIFReceptor;

import io.realm.Realm;

import java.util.Date;

/**
 * 時計と連携します。
 */
public class WatchIFReceptorUseCase {

    /**
     * Set by sendHomeMenuData and read later by its worker thread; the device identifier is also
     * overwritten by sendLastPointCountryCode.
     */
    private WatchIFReceptorUseCaseOutput mOutput;
    private String mDeviceIdentifier;

    /**
     * ホームメニュー用に最後の位置情報レコード（最大で１つ）を送る
     *
     * @param pluginTargetDevice
     * @param output
     */
    public void sendHomeMenuData(String pluginTargetDevice, WatchIFReceptorUseCaseOutput output) {

        this.mOutput = output;
        this.mDeviceIdentifier = pluginTargetDevice;

        CountryCodeDataSource.getAndRefreshCountryCode(false);
        //DBからデータを取得するのでスレッドを立てる
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The worker reads the device ID and the output from the fields, not from the
                    // parameters, so both fields must be set before start.
                    WatchIFReceptor.MissionStamp missionStamp = WatchIFReceptorSource.sendHomeMenuData(mDeviceIdentifier);
                    mOutput.setMissionStamp(missionStamp);

                } catch (Exception exception) {
                    // A failed read is only logged and setMissionStamp is not called, so the
                    // output may never hear back.
                    Log.e("Error", exception.getMessage());
                }

            }
        }).start();

    }

    /**
     * 最後の位置情報レコード（最大で１つ）国コードを送る
     *
     * @param pluginTargetDevice
     */
    public String sendLastPointCountryCode(String pluginTargetDevice) {

        this.mDeviceIdentifier = pluginTargetDevice;

        // A one-element array lets the anonymous Runnable write its result back into this method.
        final MissionStampModel[] mMissionStamp = {null};
        String mCountryCode = null;

        CountryCodeDataSource.getAndRefreshCountryCode(false);
        //DBからデータを取得するのでスレッドを立てる
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    mMissionStamp[0] = WatchIFReceptorSource.getMissionStampFindFirst();

                } catch (Exception exception) {
                    Log.e("Error", exception.getMessage());
                }
            }
        });
        thread.start();
        // 取得結果を参照する前にスレッドの終了を待つ
        try {
            // join blocks the caller until the read ends, so mMissionStamp[0] is checked only
            // after the worker has written it.
            thread.join();
        } catch (InterruptedException e) {
            // On interrupt, the flag is restored and the method goes on, returning whatever the
            // worker has stored so far, possibly null.
            Thread.currentThread().interrupt();
        }

        if (mMissionStamp[0] != null) {
            Log.d("___", "getCountryCode:" + mMissionStamp[0].getCountryCode());
            mCountryCode = mMissionStamp[0].getCountryCode();
        } else {
            Log.d("___", "getCountryCode: null " + mCountryCode);
        }

        // The result is null when the read yielded null or threw.
        return mCountryCode;

    }

    /**
     * デモモードをセットします。
     *
     * @param demoMode デモモードのon / off
     */
    public static void setDemoMode(boolean demoMode) {
        WatchIFReceptorSource.setDemoMode(demoMode);
    }

    /**
     * デバイス名を送る
     *
     * @param name
     */
    public void setDeviceName(String name) {

        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            // The device name write runs inside a transaction on the default Realm. On any
            // exception the transaction is cancelled, and the instance is closed in every case.
            realm.beginTransaction();
            HomeSettingSource.getInstance().setDeviceName(name);
            realm.commitTransaction();
        } catch (Exception e) {
            if (null != realm) {
                realm.cancelTransaction();
            }
            Log.e("Error", e.getMessage());
        } finally {
            if (null != realm) {
                realm.close();
            }
        }
    }

    /**
     * デモモードを取得します。
     */
    public boolean getDemoMode() {
        return WatchIFReceptorSource.getDemoMode();
    }

    /**
     * 自アプリの初回起動を判断.
     */
    public boolean isFirstTime() {
        return WatchIFReceptorSource.isFirstTime();
    }

    /**
     * 自アプリの初回起動を設定する通信経路.
     *
     * @param bool 真偽
     */
    public void setFirstTime(boolean bool) {//初回起動か
        WatchIFReceptorSource.setFirstTime(bool);
    }

    /**
     * デモデータを作成して保存します。
     */
    public void initializeDemoData() {
        new DemoDataSource().initializeDemoData();
    }

    /**
     * @return 最後の直近のスタンプＩＤ
     */
    public int getLastStampId() {
        return WatchIFReceptorSource.getLastStampId();
    }

    /**
     * @return グループ存在有無
     */
    public boolean existsGroup() {
        return WatchIFReceptorSource.existsGroup();
    }

    public boolean receptacleMissionStamp(WatchIFReceptor.MissionStampDateList missionStampDateList) {
        return WatchIFReceptorSource.receptacleMissionStamp(missionStampDateList);
    }

    public void sendAppDate(Date date, double timeZoneMinutes) {
        HomeSettingSource.getInstance().setDiffTime(date);
        // The cast applies to timeZoneMinutes before multiplying, so fractional minutes are
        // dropped: 330.5 becomes 330 and gives 19,800,000 milliseconds.
        HomeSettingSource.getInstance().setTimeZoneMilliseconds((long) timeZoneMinutes * 60 * 1000);
    }

    public void isDisplayed(final WatchIFReceptor.WatchIFReceptorOutput output) {

        GeoDataSource.getGeoData(new GeoDataSourceOutput() {
            @Override
            public void onSuccessGetGeoData(String countryCode) {
                _Log.d("isDisplayed: " + countryCode);
                // Only the country code CN hides the display; any other code shows it, and a
                // failed lookup below also answers true.
                boolean bool = !countryCode.equals("CN");
                output.setDisplayed(bool);
            }

            @Override
            public void onErrorGetGeoData(String error) {
                _Log.d("isDisplayed error!: " + error);
                //できなかったものは対象にする
                output.setDisplayed(true);
            }
        });

    }

    public void unknownDatafix(final WatchIFReceptor.EXTGravityMasterGeocodingObserver observer, final String deviceIdentifier) {
        // Runs on its own thread and returns at once; exceptions from the source are only logged.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    WatchIFReceptorSource.unknownDatafix(observer, deviceIdentifier);

                } catch (Exception e) {
                    Log.e("Error", e.getMessage());
                }
            }
        });
        thread.start();

    }

}
