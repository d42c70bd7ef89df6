/*
 * Adds a delete mode to the base activity list adapter. In that mode, tapping a row toggles its id
 * in selectedIds instead of opening the activity detail. The adapter also forwards pause, resume,
 * destroy and state-save calls to each row's map views. After every toggle, checkSelectMode
 * reports the selection through the callback, so setCallback must be called before the first tap
 * in delete mode. deleteData passes the collected ids to the presenter. Rows whose activity status
 * is START or CONTINUE cannot be selected.
 */
package com.dradania.gshockplus2.ext.mudmaster.presentation.view.activitylog.list;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.dradania.gshockplus2.ext.mudmaster.domain.model.MyActivityDetailModel;
import com.dradania.gshockplus2.ext.mudmaster.presentation.presenter.activitylog.list.MyActivityListPresenter;
import com.dradania.gshockplus2.ext.mudmaster.presentation.view.common.QuickClickChecker;
import com.dradania.gshockplus2.ext.mudmaster.xamarin.WatchIFReceptor;

import java.util.ArrayList;
import java.util.List;

public class ActivityListAdapter extends BaseActivityListAdapter {
  /**
   * Starts false. Until setDeleteMode(true) is called, a row tap opens the detail screen and the
   * checkboxes keep their initial visibility.
   */
  boolean isDeleteMode = false;
  /**
   * Holds the holder.id_2 values of the checked rows. bindViewHolder reads it so a rebound row
   * shows the right check state. It is emptied when delete mode ends and replaced by
   * clearSelected.
   */
  List<Integer> selectedIds = new ArrayList<>();
  /**
   * checkSelectMode calls this without a null check.
   */
  GroupItemCheckCallback callback;

  /**
   * Called after each delete-mode toggle: onCheckedChanged receives the new count while at least
   * one row is selected, and onNotChecked runs once none are.
   */
  public interface GroupItemCheckCallback {
    public void onCheckedChanged(int checkedCount);

    public void onNotChecked();
  }

  public ActivityListAdapter(Context context, ViewGroup baseLayout, Bundle savedInstanceState) {
    super(context, baseLayout, savedInstanceState);
  }

  public void setCallback(GroupItemCheckCallback callback) {
    this.callback = callback;
  }

  @Override
  public void mapPause() {
    // A row may hold either kind of map view, or both, so each kind is null-checked separately.
    for (ItemViewHolder itemViewHolder : viewList) {
      if (itemViewHolder.mMapView != null) {
        itemViewHolder.mMapView.pause();
      }
      if (itemViewHolder.mAMapView != null) {
        itemViewHolder.mAMapView.onPause();
      }
    }
  }

  @Override
  public void mapUnPause() {
    for (ItemViewHolder itemViewHolder : viewList) {
      if (itemViewHolder.mMapView != null) {
        itemViewHolder.mMapView.resume();
      }
      if (itemViewHolder.mAMapView != null) {
        itemViewHolder.mAMapView.onResume();
      }
    }
  }

  @Override
  public void mapDestroy() {
    // mMapView is disposed and then set to null, so later pause and resume loops skip it.
    // mAMapView only receives onDestroy.
    for (ItemViewHolder itemViewHolder : viewList) {
      if (itemViewHolder.mMapView != null) {
        Log.d("mapDestroy", "mapDestroy");
        itemViewHolder.mMapView.dispose();
        itemViewHolder.mMapView = null;
      }
      if (itemViewHolder.mAMapView != null) {
        itemViewHolder.mAMapView.onDestroy();
      }
    }
  }

  public void onSaveInstanceState(Bundle outState) {
    // Only rows with an mAMapView save state, and every such row writes into the same outState
    // bundle.
    for (ItemViewHolder itemViewHolder : viewList) {
      if (itemViewHolder.mAMapView != null) {
        itemViewHolder.mAMapView.onSaveInstanceState(outState);
      }
    }
  }

  public void setDeleteMode(boolean isDeleteMode) {
    // Returning on an unchanged mode keeps a repeated setDeleteMode(true) from dropping the
    // current selection.
    if (this.isDeleteMode == isDeleteMode) {
      return;
    }
    this.isDeleteMode = isDeleteMode;
    int vi = View.VISIBLE;
    // On leaving delete mode, the selection is emptied and each row is unchecked with its route
    // highlight hidden before the checkboxes go to GONE. On entering, the checkboxes only become
    // VISIBLE.
    if (!isDeleteMode) {
      selectedIds.clear();
      vi = View.GONE;
      for (ItemViewHolder itemViewHolder : viewList) {
        itemViewHolder.mCheckBox.setChecked(false);
        itemViewHolder.mCheckedRoute.setVisibility(View.GONE);
      }
    }
    for (ItemViewHolder itemViewHolder : viewList) {
      itemViewHolder.mCheckBox.setVisibility(vi);
    }
  }

  /**
   * Returns the presenter's success flag. The selection itself is not changed here.
   */
  public boolean deleteData() {
    return MyActivityListPresenter.deleteData(selectedIds);
  }

  /**
   * Starts an empty selection without changing the row checkboxes. The returned delete-mode flag
   * tells the fragment's page-change handler whether to reset its button.
   */
  public boolean clearSelected() {
    selectedIds = new ArrayList<>();
    return isDeleteMode;
  }

  public void checkSelectMode() {
    // For example, checking two rows gives onCheckedChanged(2), and unchecking the last selected
    // row gives onNotChecked.
    if (selectedIds.size() > 0) {
      callback.onCheckedChanged(selectedIds.size());
    } else {
      callback.onNotChecked();
    }
  }

  @Override
  protected void bindViewHolder(final MyActivityDetailModel model,
                                final int position,
                                final ItemViewHolder holder) {
    // Holders are rebound to new rows, so the check state is restored from selectedIds on every
    // bind.
    if (selectedIds.contains(holder.id_2)) {
      holder.mCheckBox.setChecked(true);
      holder.mCheckedRoute.setVisibility(View.VISIBLE);
    } else {
      holder.mCheckBox.setChecked(false);
      holder.mCheckedRoute.setVisibility(View.GONE);
    }
    holder.mTouchLayer.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (QuickClickChecker.isQuickClick()) {
          return;
        }
        if (isDeleteMode) {
          Log.d("setUpdateView", "is DeleteMode click:" + model.getId());
          // Kept as a boxed Integer so that selectedIds.remove(id) removes the matching value, not
          // the element at that index.
          Integer id = holder.id_2;
          // Activities still in progress cannot be selected for deletion
          if (model.getNowStatus() == WatchIFReceptor.MissionLogStatus.START.getId()
                  || model.getNowStatus() == WatchIFReceptor.MissionLogStatus.CONTINUE.getId()) {
            return;
          }
          // A tap toggles the row: a selected id is removed and unchecked, otherwise it is added
          // and checked.
          if (selectedIds.contains(id)) {
            holder.mCheckBox.setChecked(false);
            holder.mCheckedRoute.setVisibility(View.GONE);
            selectedIds.remove(id);
            Log.d("setUpdateView", "is DeleteMode click:selectedIds:" + selectedIds.size());
          } else {
            holder.mCheckBox.setChecked(true);
            holder.mCheckedRoute.setVisibility(View.VISIBLE);
            selectedIds.add(id);
            Log.d("setUpdateView", "is DeleteMode click:selectedIds:" + selectedIds.size());
          }
          checkSelectMode();
        } else {
          Log.d("setUpdateView", "is not DeleteMode click:" + model.getId());
          // Outside delete mode, a tap opens the detail screen for model.getId().
          MyActivityListPresenter.goActivityDetail(mContext, model.getId());
        }
      }
    });
  }
}
