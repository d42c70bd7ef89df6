/*
 * Callback that receives the gpx file models found in the media store, newest added first.
 */
package com.dradania.gshockplus2.ext.rangeman.data.datasource;

import com.dradania.gshockplus2.ext.rangeman.domain.model.InputDataModel;

import java.util.List;

/**
 * MediaStoreGpxSourceからアウトプットされます。
 */
public interface MediaStoreGpxSourceOutput {
    void setInputDataModelList(List<InputDataModel> models);
}
