/*
 * Callback through which the group list presenter hands a loaded group list to its view.
 */
package com.dradania.gshockplus2.ext.gravitymaster.presentation.presenter.stamplist;

import com.dradania.gshockplus2.ext.gravitymaster.domain.model.GroupListModel;

public interface GroupListOutput {
    void setGroupListModel(GroupListModel groupListModel);
}
