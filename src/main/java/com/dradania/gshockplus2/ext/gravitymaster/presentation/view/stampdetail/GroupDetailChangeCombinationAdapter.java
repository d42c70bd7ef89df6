/*
 * Keeps the set of stamp ids chosen for a group while its combination is edited, and draws each
 * stamp row's checkbox from that set. The set is seeded from the group's current stamps and
 * toggled by taps on rows, up to 100 entries. It is finally passed to GroupDetailSource to save an
 * existing group or create a new one, and the int result is returned unchanged.
 */
package com.dradania.gshockplus2.ext.gravitymaster.presentation.view.stampdetail;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.dradania.gshockplus2.ext.gravitymaster.data.datasource.GroupDetailSource;
import com.dradania.gshockplus2.ext.gravitymaster.domain.model.GroupStampListModel;
import com.dradania.gshockplus2.ext.gravitymaster.domain.model.GroupStampModel;
import com.dradania.gshockplus2.ext.gravitymaster.domain.model.MissionStampModel;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.view.common.QuickClickChecker;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.view.list.BaseStampListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Group詳細CC用のリストアダプター
 */
public class GroupDetailChangeCombinationAdapter extends BaseStampListAdapter {
  /**
   * Called when a tap would push the selection past 100 stamps; that tap is then ignored.
   */
  public interface OverloadCallback {
    void onOverload();
  }

  OverloadCallback callback;
  /**
   * Selected stamp ids in tap order; a tap never adds an id that is already present.
   */
  List<Integer> selectedIds = new ArrayList<>();

  public GroupDetailChangeCombinationAdapter(Context context, ViewGroup listView) {
    super(context, listView);
  }

  public void setCallback(OverloadCallback callback) {
    this.callback = callback;
  }

  /**
   * Passes the current selection as the group's new stamp list.
   */
  public int saveGroupStamps(int groupId, String title) {
    return GroupDetailSource.save(groupId, title, selectedIds);
  }

  public int createGroupStamps(String title) {
    Log.d("GroupListCreateGroup", "createGroupStamps:" + title);
    return GroupDetailSource.create(title, selectedIds);
  }

  public int getSelectedCount() {
    return this.selectedIds.size();
  }

  public void setGroupStampListModel(GroupStampListModel groupStampListModel) {
    List<GroupStampModel> groupStampModelList = groupStampListModel.getModels();

    // Seeds only while the selection is empty, so a repeated model delivery on resume keeps the
    // user's pending changes. If every stamp was unchecked, the next delivery refills the
    // selection from the group.
    if ( this.selectedIds.size() == 0 ){
      for (GroupStampModel groupStampModel : groupStampModelList) {
        Integer id = groupStampModel.getStampId();
        this.selectedIds.add( id );
      }
    }
  }

  @Override
  public void setMissionStampListModel(List<MissionStampModel> models, Bundle savedInstanceState) {
    super.setMissionStampListModel(models,savedInstanceState);
  }

  @Override
  protected void bindViewHolder(MissionStampModel model, int position,
      ItemViewHolder holder) {

    holder.mCheckBox.setVisibility(View.VISIBLE);

    // Selection is keyed on the holder's stampId, and the same final value is captured by the
    // click listener below.
    final Integer stampId = holder.stampId;
    if (this.selectedIds.contains(stampId)) {
      holder.mCheckBox.setChecked(true);
      holder.mCheckedItem.setVisibility(View.VISIBLE);
    } else{
      holder.mCheckBox.setChecked(false);
      holder.mCheckedItem.setVisibility(View.GONE);
    }

    //クリック処理の生成
    holder.mTouchLayer.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Returns without toggling when QuickClickChecker reports a quick click.
        if (QuickClickChecker.isQuickClick()) {return;}
        Log.d("setUpdateView","is DeleteMode click:" + model.getStampId());
        if (GroupDetailChangeCombinationAdapter.this.selectedIds.contains(stampId)) {
          holder.mCheckBox.setChecked(false);
          holder.mCheckedItem.setVisibility(View.GONE);
          // stampId is an Integer, so this calls remove(Object) and drops the matching id, not the
          // element at that index.
          GroupDetailChangeCombinationAdapter.this.selectedIds.remove(stampId);
          Log.d("setUpdateView","is DeleteMode click:" + "selectedIds:"+ GroupDetailChangeCombinationAdapter.this.selectedIds.size());
        } else {
          // Example: with 100 ids selected the count is above 99, so onOverload fires and the row
          // stays unchecked. With 99 selected, the id is added and the count reaches 100.
          if (GroupDetailChangeCombinationAdapter.this.getSelectedCount() > 99) {
            GroupDetailChangeCombinationAdapter.this.callback.onOverload();
            return;
          }
          holder.mCheckBox.setChecked(true);
          holder.mCheckedItem.setVisibility(View.VISIBLE);
          GroupDetailChangeCombinationAdapter.this.selectedIds.add(stampId);
          Log.d("setUpdateView","is DeleteMode click:" + "selectedIds:"+ GroupDetailChangeCombinationAdapter.this.selectedIds.size());
        }
      }
    });
  }

}
