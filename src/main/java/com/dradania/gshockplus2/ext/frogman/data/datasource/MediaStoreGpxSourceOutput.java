package com.dradania.gshockplus2.ext.frogman.data.datasource;

import com.dradania.gshockplus2.ext.frogman.domain.model.InputDataModel;

import java.util.List;

/**
 * MediaStoreGpxSource:SourceOutput
 */
public interface MediaStoreGpxSourceOutput {
    /**
     * データ取得処理
     * @param dataList dataList
     */
    void setInputDataModelList(List<InputDataModel> dataList);
}
