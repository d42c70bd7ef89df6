package com.dradania.gshockplus2.ext.gravitymaster.presentation.presenter.stamplist;

import android.content.Context;
import android.content.Intent;

import com.dradania.gshockplus2.ext.gravitymaster.domain.model.GroupListModel;
import com.dradania.gshockplus2.ext.gravitymaster.domain.usecase.GroupListUseCase;
import com.dradania.gshockplus2.ext.gravitymaster.domain.usecase.GroupListUseCaseOutput;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.view.stampdetail.GroupDetailActivity;

import java.util.Date;

/**
 * Group List Presenter
 *
 */

public class GroupListPresenter implements GroupListUseCaseOutput {
    /**
     * May be null; results are then dropped, not delivered.
     */
    private GroupListOutput callback;
    public GroupListPresenter(GroupListOutput callback) {
        this.callback = callback;
    }
    @Override
    public void setGroupListModel(GroupListModel groupListModel) {
        if (callback != null) {
            callback.setGroupListModel(groupListModel);
        }
    }
    /**
     * Each call builds a fresh use case, which reports back through setGroupListModel on this
     * presenter.
     */
    public void loadData(int groupId) {
        GroupListUseCase useCase = new GroupListUseCase(this);
        useCase.loadData(groupId);
    }
    /**
     * The keyword, date range, page and search type are handed to the use case unchanged; the
     * result comes back through setGroupListModel.
     */
    public void loadData(String keyword,
                         Date startDate,
                         Date endDate,
                         int page,
                         int type) {
        GroupListUseCase useCase = new GroupListUseCase(this);
        useCase.loadData(keyword, startDate, endDate, page,type);
    }

    /**
     * Group Detail screen transition.
     *
     * @param context Current context
     * @param groupId Selected group ID
     */
    public static void goDetail(Context context, int groupId) {
        Intent intent = new Intent(context, GroupDetailActivity.class);
        // The "groupId" extra key must match the key GroupDetailActivity reads.
        intent.putExtra("groupId", groupId);
        context.startActivity(intent);
    }
}
