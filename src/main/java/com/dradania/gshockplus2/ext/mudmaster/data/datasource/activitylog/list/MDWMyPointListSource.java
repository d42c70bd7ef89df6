/*
 * Loads every saved point of the active watch and passes the whole list, with its size, to the
 * callback given at construction. Unlike the activity list, there is no paging.
 * setMyPointModelList lets other code push a list through the same callback. count asks
 * MDWPointSource directly and returns 0 when there is no active device.
 */
package com.dradania.gshockplus2.ext.mudmaster.data.datasource.activitylog.list;

import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.mudmaster.data.datasource.MDWDeviceDataSource;
import com.dradania.gshockplus2.ext.mudmaster.data.datasource.MDWPointSource;
import com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWDeviceEntity;
import com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWPointEntity;

import java.util.List;

public class MDWMyPointListSource {

    MDWMyPointListSourceOutput callback = null;

    public MDWMyPointListSource(MDWMyPointListSourceOutput outputCallback) {
        // コールバック
        callback = outputCallback;
    }

    /**
     * ポイントデーターリスト登録
     *
     * @param data
     * @param count
     */
    public void setMyPointModelList(List<MDWPointEntity> data, int count) {
        if(callback != null) {
            callback.setMDWPointEntityList(data, count);
        }
    }

    /**
     *  ポイントデータ読み込み
     *
     */
    public void loadData() {
        _Log.d("MDWMyPointListSource:loadData");
        // 表示対象の腕時計のEntityを取得
        MDWDeviceEntity deviceEntity = MDWDeviceDataSource.getActiveDeviceEntity();
        // Without an active device the method returns before calling back, so the receiver gets no
        // update.
        if(deviceEntity == null) {
            return;
        }

        // 表示対象のEntity一覧を取得
        List<MDWPointEntity> pointEntityList = MDWPointSource.list(deviceEntity);

        // データ数
        int count = pointEntityList.size();

        // Here the count is just the list size, so it always matches the list delivered, whereas
        // count() asks the store separately.
        if(callback != null) {
            callback.setMDWPointEntityList(pointEntityList, count);
        }
	}

    /**
     * データ数を取得する関数
     *
     * @return データ数
     */
    public static int count() {
        // 表示対象の腕時計のEntityを取得
        MDWDeviceEntity deviceEntity = MDWDeviceDataSource.getActiveDeviceEntity();
        if(deviceEntity == null) {
            _Log.d("device:null");
            return 0;
        } else {
            _Log.d("device:" + deviceEntity.getName());
        }
        return MDWPointSource.count(deviceEntity);
    }

}
