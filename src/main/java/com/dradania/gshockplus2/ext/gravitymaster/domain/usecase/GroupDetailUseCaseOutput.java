/*
 * Callback that receives the GroupDetailModel built once a group's data has loaded.
 */
package com.dradania.gshockplus2.ext.gravitymaster.domain.usecase;

import com.dradania.gshockplus2.ext.gravitymaster.domain.model.GroupDetailModel;

public interface GroupDetailUseCaseOutput {
    /**
     * データ取得成功
     * @param model GroupDetailModel
     */
    void setGroupDetailModel(GroupDetailModel model);

}
