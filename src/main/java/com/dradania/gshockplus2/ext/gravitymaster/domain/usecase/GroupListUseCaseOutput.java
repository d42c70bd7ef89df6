/*
 * Receives the GroupListModel that GroupListUseCase builds from loaded group stamps.
 */
package com.dradania.gshockplus2.ext.gravitymaster.domain.usecase;

import com.dradania.gshockplus2.ext.gravitymaster.domain.model.GroupListModel;

public interface GroupListUseCaseOutput {
    void setGroupListModel(GroupListModel model);
}
