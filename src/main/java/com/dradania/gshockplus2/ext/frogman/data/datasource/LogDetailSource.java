/*
 * Reads diving-log entities from the default Realm that belong to the active device: the log for a
 * given group number, passed to a LogDetailSourceOutput or returned directly, and the highest
 * group number stored.
 */
package com.dradania.gshockplus2.ext.frogman.data.datasource;

import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.frogman.data.entity.FMDivingLogEntity;

import io.realm.Realm;
import io.realm.RealmResults;

/**
 * FMDivingLogEntity:DataSource
 */
public class LogDetailSource {

    /**
    * callback
    */
    private LogDetailSourceOutput callback;

    /**
     * コンストラクタ
     * @param callback callback
     */
    public LogDetailSource(LogDetailSourceOutput callback) {
        this.callback = callback;
    }


    /**
     * データ取得処理
     */
    public void loadData(int group) {
        // The lookup runs synchronously, and its result is passed on even when it is null.
        FMDivingLogEntity divingLog = findLog(group);
        if(callback != null){
            callback.setDivingLogDetail(divingLog);
        }
    }

    /**
     * Filters by the active device id and the group number, logs each match's country code, and
     * returns the first match or null when none is found.
     */
    public static FMDivingLogEntity findLog(int groupNum) {

        Realm realmInstance = Realm.getDefaultInstance();

        int deviceid = FMPreferenceManager.getActiveDeviceId();


        RealmResults<FMDivingLogEntity> results = realmInstance.where(FMDivingLogEntity.class)
                .equalTo("deviceid", deviceid)
                .equalTo("groupNum", groupNum)
                .findAll();


        for (FMDivingLogEntity item : results) {
            _Log.d("###List_countryCode = " + item.getCountryCode());
        }

        if (results.size() == 0) {
            return null;
        }

        return results.get(0);
    }


    /**
     * Returns the largest groupNum among the active device's logs; for example, groups 0, 1 and 4
     * give 4. Realm's max yields null when no rows match, and that case becomes -1.
     */
    public static int getNewDivingLogGroupNum() {
        Realm realmInstance = Realm.getDefaultInstance();

        int deviceid = FMPreferenceManager.getActiveDeviceId();

        Number number = realmInstance.where(FMDivingLogEntity.class)
                .equalTo("deviceid", deviceid)
                .max("groupNum");

        int retVal;
        if (number != null) {
            retVal = number.intValue();
        }
        else {
            //まだ登録されていない端末なら-1とする
            retVal = -1;
        }

        return retVal;
    }

}
