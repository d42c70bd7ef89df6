package com.dradania.gshockplus2.ext.rangeman.data.datasource.tide;

import com.dradania.gshockplus2.ext.rangeman.data.entity.RMWPortEntity;

import java.util.List;

/**
 * タイドグラフ選択Custom Output.
 */
public interface RMWTideGraphSourceOutput {
    /**
     * セット RMWPortEntity リスト.
     *
     * @param portList  RMWPortEntity リスト
     */
    void setRMWPortEntityList(List<RMWPortEntity> portList);
}
