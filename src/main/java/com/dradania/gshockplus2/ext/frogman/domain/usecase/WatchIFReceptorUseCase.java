/*
 * Bridges watch interface calls to the data layer. sendHomeMenuData refreshes the country code,
 * then fetches the top diving log on a new thread and delivers it to the given output. The other
 * methods write time settings, pass received logs through, rename the active watch inside a Realm
 * transaction, or toggle demo mode.
 */
package com.dradania.gshockplus2.ext.frogman.domain.usecase;

import android.util.Log;

import com.dradania.gshockplus2.ext.common.util.CountryCodeDataSource;
import com.dradania.gshockplus2.ext.frogman.data.datasource.FMHomeSettingSource;
import com.dradania.gshockplus2.ext.frogman.data.datasource.FMPreferenceManager;
import com.dradania.gshockplus2.ext.frogman.data.datasource.WatchIFReceptorSource;
import com.dradania.gshockplus2.ext.frogman.xamarin.WatchIFReceptor;

import io.realm.Realm;

import java.util.Date;

public class WatchIFReceptorUseCase {

    private String mDeviceIdentifier;
    private WatchIFReceptorUseCaseOutput mOutput;

    public WatchIFReceptorUseCase() {
    }

    /**
     * Returns at once. The output is called later on the worker thread, not on the caller's
     * thread, so it must cope with being called off-thread, including the empty log sent on
     * failure.
     */
    public void sendHomeMenuData(String deviceIdentifier, WatchIFReceptorUseCaseOutput output) {
        mOutput = output;
        mDeviceIdentifier = deviceIdentifier;
        CountryCodeDataSource.getAndRefreshCountryCode(false);

        Thread th = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    WatchIFReceptor.TopDivingLog topDivingLog = WatchIFReceptorSource.sendHomeMenuData(mDeviceIdentifier);
                    mOutput.setTopDivingLog(topDivingLog);
                } catch (Exception e) {
                    // Failures are logged, and the output is then called with an empty log.
                    Log.e("Error", "sendHomeMenuData failed", e);
                    mOutput.setTopDivingLog(new WatchIFReceptor.TopDivingLog());
                }
            }
        });
        th.start();
    }

    public void sendAppDate(Date date, double offset) {
        FMHomeSettingSource.setDiffTime(date);
        // The offset is taken as minutes and truncated before scaling: 330.0 gives 19,800,000 ms,
        // while 5.5 becomes 5 and gives 300,000 ms.
        FMHomeSettingSource.setTimeZoneMilliseconds(((long) offset) * 60 * 1000);
    }

    public boolean receptacleDivingLog(WatchIFReceptor.DivingLogDateList divingLogDateList) {
        return WatchIFReceptorSource.receptacleDivingLog(divingLogDateList);
    }

    public void setDeviceName(String newDeviceName) {
        Realm realm = null;
        // If getDefaultInstance throws, realm stays null, so neither cancel nor close is
        // attempted; otherwise the instance is always closed in finally.
        try {
            // Start RealmTransaction
            realm = Realm.getDefaultInstance();
            realm.beginTransaction();  // Start DB Operation

            FMPreferenceManager.setActiveWatchName(newDeviceName);
            realm.commitTransaction();    // Finish DB Operation
        } catch (Exception e) {
            if (null != realm) {
                realm.cancelTransaction();    // Cancel DB Operation
            }
            Log.e("Error", e.getMessage());
        } finally {
            // Finish RealmTransaction
            if (null != realm) {
                realm.close();
            }
        }
    }

    public static void setDemoMode(boolean enable) {
        WatchIFReceptorSource.setDemoMode(enable);
    }
}
