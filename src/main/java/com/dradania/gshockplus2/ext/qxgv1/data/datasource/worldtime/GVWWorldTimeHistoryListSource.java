/*
 * Fetches the registered-place and GPS history entries of the device named in settings, either
 * pushing them to a callback or returning them. Both paths resolve the stored device name to a
 * device record and ask the history store for that record's entries.
 */
package com.dradania.gshockplus2.ext.qxgv1.data.datasource.worldtime;

import com.dradania.gshockplus2.ext.qxgv1.data.datasource.GVWDeviceSource;
import com.dradania.gshockplus2.ext.qxgv1.data.datasource.GVWHistorySource;
import com.dradania.gshockplus2.ext.qxgv1.data.datasource.GVWSettingSource;
import com.dradania.gshockplus2.ext.qxgv1.data.entity.GVWDeviceEntity;
import com.dradania.gshockplus2.ext.qxgv1.data.entity.GVWHistoryEntity;

import java.util.List;

/**
 * 地点登録・GPS履歴情報一覧取得データソース
 */
public class GVWWorldTimeHistoryListSource {

    /** 地点登録・GPS履歴情報一覧取得データソースアウトプット */
    private GVWWorldTimeHistoryListSourceOutput callback;

    /**
     * コンストラクタ
     *
     * @param callback 地点登録・GPS履歴情報一覧取得データソースアウトプット
     */
    public GVWWorldTimeHistoryListSource(GVWWorldTimeHistoryListSourceOutput callback) {
        // May be null; loadHistoryData then still fetches the list but discards it.
        this.callback = callback;
    }

    /**
     * データ取得
     */
    public void loadHistoryData() {
        String uuid = GVWSettingSource.getInstance().getDeviceName();
        GVWDeviceEntity deviceEntity = new GVWDeviceSource().getDevice(uuid);
        // With no matching device, return without calling back, so the receiver hears nothing at
        // all.
        if (deviceEntity == null) return;

        List<GVWHistoryEntity> list = GVWHistorySource.list(deviceEntity);
        if(callback != null){
            callback.setGVWHistoryEntityList(list);
        }
    }

    /**
     * 地点登録・GPS履歴情報一覧取得
     */
    public static List<GVWHistoryEntity> getHistoryEntityList() {
        String uuid = GVWSettingSource.getInstance().getDeviceName();
        GVWDeviceEntity deviceEntity = new GVWDeviceSource().getDevice(uuid);
        // Null here means no matching device, not an empty history.
        if (deviceEntity == null) return null;

        return GVWHistorySource.list(deviceEntity);
    }
}
