/*
 * Answers the watch side's requests: it builds the home menu summary from Realm and the last tide
 * point, hands received dive logs on for storage, and stores the demo flag. Every method is
 * static; the only shared state is the Realm database and the default shared preferences.
 */
package com.dradania.gshockplus2.ext.frogman.data.datasource;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dradania.gshockplus2.ext.common.util.CommonApplication;
import com.dradania.gshockplus2.ext.frogman.data.entity.FMDeviceEntity;
import com.dradania.gshockplus2.ext.frogman.data.entity.FMDivingPointEntity;
import com.dradania.gshockplus2.ext.frogman.data.entity.FMWPortEntity;
import com.dradania.gshockplus2.ext.frogman.domain.model.FMWHistoryPortModel;
import com.dradania.gshockplus2.ext.frogman.util.FMDateFormat;
import com.dradania.gshockplus2.ext.frogman.xamarin.WatchIFReceptor;

import io.realm.Realm;

/**
 * Static entry points for WatchIFReceptor: the home menu summary, the received dive logs and the
 * demo flag.
 */
public class WatchIFReceptorSource {

    /**
     * Key of the demo flag in the default shared preferences.
     */
    private static final String PREFS_KEY_DEMO_MODE = "fmdemo_mode";

    /**
     * Makes the watch the active device and sums up its dives for the home menu: the number of
     * logs, the dives in them (points of type 1 and 2) and their minutes. Location, name and type
     * come from the tide point last sent to the watch; type 1 is a point the user made (port id
     * 0). Without logs or tide point those fields keep their defaults.
     */
    public static WatchIFReceptor.TopDivingLog sendHomeMenuData(String deviceIdentifier) {
        FMHomeSettingSource.setDeviceName(deviceIdentifier);
        WatchIFReceptor.TopDivingLog topDivingLog = new WatchIFReceptor.TopDivingLog();

        // Closed in the finally block so the instance is released even when a query or lookup
        // throws.
        Realm realm = Realm.getDefaultInstance();
        try {
            // Without an active device the counts stay at their defaults, but the tide point
            // lookup below still runs.
            if (FMDeviceDataSource.getActiveDeviceId() != null) {
                topDivingLog.totalDive = LogListSource.count();
                // Points of every log type are read and only types 1 and 2 are counted, so three
                // points of types 1, 2 and 3 give allPointCount 2.
                for (FMDivingPointEntity point : realm.where(FMDivingPointEntity.class)
                        .equalTo("deviceid", FMDeviceDataSource.getActiveDeviceId()).findAll()) {
                    if (point.getLogType() == 1 || point.getLogType() == 2) {
                        topDivingLog.allPointCount++;
                        topDivingLog.totalTime += FMDateFormat.getDateMinute(point.getEnd(), point.getStart());
                    }
                }
            }

            FMDeviceEntity device = new FMDeviceDataSource().getDevice(deviceIdentifier);
            // An unknown device leaves port null, so the tide fields keep their defaults.
            FMWPortEntity port = device == null ? null : FMWPortSource.find(device, true);
            if (port != null) {
                topDivingLog.tideName = port.getCityName();
                topDivingLog.latitude = port.getLatitude();
                topDivingLog.longitude = port.getLongitude();
                // PORT_MODEL_NEW_POINT marks a point the user made, reported as type 1; every port
                // taken from the list is 0.
                topDivingLog.pointType = port.getPortId() == FMWHistoryPortModel.PORT_MODEL_NEW_POINT ? 1 : 0;
            }
        } finally {
            realm.close();
        }
        return topDivingLog;
    }

    /**
     * Hands the received dives to FMLocationSource, which stores them with the places the phone
     * logged during each dive. False when there is nothing to store.
     */
    public static boolean receptacleDivingLog(WatchIFReceptor.DivingLogDateList divingLogDateList) {
        // A null object, a null list and an empty list all give false without touching storage.
        if (divingLogDateList == null || divingLogDateList.logList == null || divingLogDateList.logList.isEmpty()) {
            return false;
        }
        new FMLocationSource().registLocationTime(divingLogDateList);
        return true;
    }

    /**
     * Stores the demo flag that FMPreferenceManager reads.
     */
    public static void setDemoMode(boolean enable) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(CommonApplication.getInstance().getApplicationContext());
        // apply updates the in-memory preferences at once and writes to disk in the background.
        sharedPreferences.edit().putBoolean(PREFS_KEY_DEMO_MODE, enable).apply();
    }
}
