package com.dradania.gshockplus2.ext.qxgv1.data.datasource.worldtime;

import com.dradania.gshockplus2.ext.qxgv1.data.entity.GVWHistoryEntity;

import java.util.List;

/**
 * 地点登録・GPS履歴情報一覧取得データソースアウトプット
 */
public interface GVWWorldTimeHistoryListSourceOutput {

    /**
     * 地点登録・GPS履歴情報一覧をセット
     *
     * @param list 地点登録・GPS履歴情報一覧
     */
    void setGVWHistoryEntityList(List<GVWHistoryEntity> list);
}
