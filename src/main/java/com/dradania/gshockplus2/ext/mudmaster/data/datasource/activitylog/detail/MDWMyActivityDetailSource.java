/*
 * Loads and updates one activity log by id, handing all storage work to MDWActivitySource.
 * loadData is the only method that needs an instance: it looks the entity up and passes it to the
 * callback given at construction. The static save methods return the store's boolean result as is
 * and never use the callback.
 */
package com.dradania.gshockplus2.ext.mudmaster.data.datasource.activitylog.detail;

import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.mudmaster.data.datasource.MDWActivitySource;
import com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWActivityEntity;

import java.util.List;

/**
 * アクティビティーログ詳細　データストア
 *
 */
public class MDWMyActivityDetailSource {

    MDWMyActivityDetailSourceOutput callback = null;

    public MDWMyActivityDetailSource(MDWMyActivityDetailSourceOutput outputCallback) {
        callback = outputCallback;
    }

    /**
     *  アクティビティーデータ読み込み
     *
     */
    public void loadData(int id) {
        _Log.d("loadData:page:" + id);
        // データ取得
        MDWActivityEntity activityEntity = MDWActivitySource.find(id);

        // コールバック送信
        if(callback != null) {
            // The entity goes to the callback exactly as find returns it, with no null check.
            callback.setRMWActivityEntity(activityEntity);
        }
    }

    /**
     *  アクティビティーデータ登録
     *
     */
    public static boolean save(int id, String name) {
        return MDWActivitySource.save(id, name);
    }

    /**
     *  アクティビティーデータ写真更新
     *
     */
    public static boolean saveSelectedPhotos(int activityId, List<Long> photoIds) {
        return MDWActivitySource.saveSelectedPhotos(activityId, photoIds);
    }

    /**
     *  アクティビティーデータGPS更新
     *
     */
    public static boolean saveLoggingGPS(int activityId, boolean flag) {
        return MDWActivitySource.saveLoggingGPS(activityId, flag);
    }

}
