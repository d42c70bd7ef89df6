package com.dradania.gshockplus2.ext.mudmaster.data.datasource.activitylog.detail;

import com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWPointEntity;

/**
 * ポイント詳細　データストア 出力インターフェース
 *
 */
public interface MDWMyPointDetailSourceOutput {

    /**
     * ポイントエンティティー登録
     *
     * @param pointEntity
     */
    void setMDWPointEntity(MDWPointEntity pointEntity);

}
