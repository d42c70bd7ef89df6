/*
 * Loads and updates one point by id through MDWPointSource. loadData looks the point up and passes
 * it to the constructor's callback, while the static save and deleteData methods need no instance.
 */
package com.dradania.gshockplus2.ext.mudmaster.data.datasource.activitylog.detail;

import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.mudmaster.data.datasource.MDWPointSource;
import com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWPointEntity;

import java.util.List;

/**
 * ポイント詳細　データストア
 *
 */
public class MDWMyPointDetailSource {

    MDWMyPointDetailSourceOutput callback = null;

    public MDWMyPointDetailSource(MDWMyPointDetailSourceOutput outputCallback) {
        callback = outputCallback;
    }

    /**
     *  ポイントデータ読み込み
     *
     */
    public void loadData(int id) {
        _Log.d("loadData:page:" + id);
        // データ取得
        MDWPointEntity pointEntity = MDWPointSource.find(id);

        // コールバック送信
        if(callback != null) {
            callback.setMDWPointEntity(pointEntity);
        }
    }

    /**
     *  ポイントデータ更新
     *
     */
    public static boolean save(int id, String name, String comment, double angle) {
        // The name, comment and angle go straight to MDWPointSource.update, and its boolean is
        // returned unchanged.
        return MDWPointSource.update(id, name, comment, angle);
    }

    /**
     *  ポイントデータ削除（処理なし、常に true を返す）
     *
     */
    public static boolean deleteData(List<Integer> dataIdList) {
        return true;
    }
}
