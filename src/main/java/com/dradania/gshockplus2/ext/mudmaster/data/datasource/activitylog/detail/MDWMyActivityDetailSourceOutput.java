package com.dradania.gshockplus2.ext.mudmaster.data.datasource.activitylog.detail;

import com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWActivityEntity;

/**
 * アクティビティーログ詳細　データストア 出力インターフェース
 *
 */
public interface MDWMyActivityDetailSourceOutput {

    /**
     * アクティビティーエンティティー登録
     *
     * @param activityEntity
     */
    void setRMWActivityEntity(MDWActivityEntity activityEntity);

}
