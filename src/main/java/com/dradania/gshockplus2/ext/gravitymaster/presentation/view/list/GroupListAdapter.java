/*
 * Keeps the group list's per-row map views in step with the host lifecycle, and adds a delete mode
 * in which rows can be checked for removal. The selection lives in selectedIds, keyed by each
 * holder's groupId. Row clicks, allSelected and setDeleteMode change it, bindViewHolder redraws
 * rows from it, and deleteGroups hands it to GroupListSource. After each selection change,
 * checkSelectMode tells the registered callback whether anything is selected, so setCallback must
 * run before the first toggle or allSelected.
 */
package com.dradania.gshockplus2.ext.gravitymaster.presentation.view.list;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.dradania.gshockplus2.ext.gravitymaster.data.datasource.GroupListSource;
import com.dradania.gshockplus2.ext.gravitymaster.domain.model.GroupListRowModel;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.presenter.stamplist.GroupListPresenter;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.view.common.QuickClickChecker;

import java.util.ArrayList;
import java.util.List;

/**
 * グループ一覧アダプタオブジェクト
 */
public class GroupListAdapter extends BaseGroupListAdapter{

    /**
     * While true, row clicks toggle selection instead of opening the group detail.
     */
    boolean isDeleteMode = false;
    /**
     * Group ids of checked rows; this list outlives view recycling, so rebinding restores each
     * row's check state from it.
     */
    List<Integer> selectedIds = new ArrayList<>();
    /**
     * Receives checkSelectMode's result: onCheckedChanged when at least one id is selected,
     * onNotChecked when none are.
     */
    GroupItemCheckCallback callback;

    public interface GroupItemCheckCallback{
        void onNotChecked();
        void onCheckedChanged();
    }

    public GroupListAdapter(Context context, ViewGroup screenMap) {
        super(context, screenMap);
    }

    public void setCallback(GroupItemCheckCallback callback) {
        this.callback = callback;
    }

    /**
     * 各行の地図を一時停止する
     */
    @Override
    public void mapPause(){
        // Each branch touches only the map view kind that matches the value of mIsChina, and skips
        // holders whose view is null.
        if (mIsChina) {
            for (ItemViewHolder holder : viewList) {
                if (holder.mAMapView != null) {
                    holder.mAMapView.onPause();
                }
            }
        } else {
            for (ItemViewHolder holder : viewList) {
                if (holder.mMapView != null) {
                    Log.d("mapPause","mapPause");
                    holder.mMapView.pause();
                }
            }
        }
    }

    /**
     * 各行の地図を再開する
     */
    @Override
    public void mapUnPause(){
        if (mIsChina) {
            for (ItemViewHolder holder : viewList) {
                if (holder.mAMapView != null) {
                    holder.mAMapView.onResume();
                }
            }
        } else {
            for (ItemViewHolder holder : viewList) {
                if (holder.mMapView != null) {
                    Log.d("mapUnPause","mapUnPause");
                    holder.mMapView.resume();
                }
            }
        }
    }

    /**
     * 各行の地図を破棄する
     */
    @Override
    public void mapDestroy() {
        if (mIsChina) {
            for (ItemViewHolder holder : viewList) {
                if (holder.mAMapView != null) {
                    holder.mAMapView.onDestroy();
                }
            }
        } else {
            // Only rows currently held in viewList are reached.
            for (ItemViewHolder holder : viewList) {
                if (holder.mMapView != null) {
                    Log.d("mapDestroy","mapDestroy");
                    holder.mMapView.dispose();
                    // Nulling the reference makes later mapPause and mapUnPause calls skip this
                    // disposed view.
                    holder.mMapView = null;
                }
            }
        }
    }

    public void mapSaveInstanceState(Bundle savedInstanceState) {
        // Only mAMapView rows write their state into the bundle; when mIsChina is false nothing is
        // saved.
        if (mIsChina) {
            for (ItemViewHolder holder : viewList) {
                if (holder.mAMapView != null) {
                    holder.mAMapView.onSaveInstanceState(savedInstanceState);
                }
            }
        }
    }

    /**
     * 削除モードの切り替え
     */
    public void setDeleteMode(boolean isDeleteMode) {
        // Setting the mode it already has returns at once, so the selection is not cleared twice.
        if (this.isDeleteMode == isDeleteMode) {
            return;
        }
        this.isDeleteMode = isDeleteMode;

        int visibility;
        if (isDeleteMode) {
            visibility = View.VISIBLE;
        } else {
            // Leaving delete mode drops every selected id and unchecks the rows, so re-entering
            // starts with nothing selected.
            selectedIds.clear();
            visibility = View.GONE;

            for(ItemViewHolder holder : viewList) {
                holder.mCheckBox.setChecked(false);
                holder.mCheckedGroup.setVisibility(visibility);
            }
        }

        // Runs in both directions: it shows checkboxes on entry, and hides them after the reset
        // above on exit.
        for(ItemViewHolder holder : viewList) {
            holder.mCheckBox.setVisibility(visibility);
        }
    }

    public boolean deleteGroups() {
        // The result of GroupListSource.delete is returned unchanged; selectedIds is not cleared
        // here.
        return GroupListSource.delete(selectedIds);
    }

    public void allSelected() {
        // Only holders in viewList are marked and added, and ids already present are skipped so
        // none is added twice. Example: with ids 3 and 5 shown and 3 already selected, only 5 is
        // added, giving [3, 5].
        for (ItemViewHolder holder : viewList) {
            Integer groupId = holder.groupId;
            if (!selectedIds.contains(groupId)) {
                holder.mCheckBox.setChecked(true);
                holder.mCheckedGroup.setVisibility(View.VISIBLE);
                selectedIds.add(groupId);
            }
        }

        checkSelectMode();
    }

    public boolean clearSelected() {
        // Replaces the list without touching row checkboxes, then reports whether delete mode is
        // on.
        selectedIds = new ArrayList<>();

        return this.isDeleteMode;
    }

    public void checkSelectMode() {
        // callback must already be set, because it is called without a null check.
        if (selectedIds.size() > 0) {
            callback.onCheckedChanged();
        } else {
            callback.onNotChecked();
        }
    }

    @Override
    protected void bindViewHolder(GroupListRowModel model, int index, BaseGroupListAdapter.ItemViewHolder holder) {
        // A recycled holder may still show an earlier row's check state, so both branches set the
        // checkbox and the overlay explicitly.
        if (selectedIds.contains(holder.groupId)) {
            holder.mCheckBox.setChecked(true);
            holder.mCheckedGroup.setVisibility(View.VISIBLE);
        } else {
            holder.mCheckBox.setChecked(false);
            holder.mCheckedGroup.setVisibility(View.GONE);
        }

        // A new listener is installed on every bind, so it always captures this row's model and
        // holder.
        holder.mTouchLayer.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Rapid repeat clicks are dropped before any state changes.
                        if (QuickClickChecker.isQuickClick()) {
                            return;
                        }
                        if (isDeleteMode) {
                            Log.d("setUpdateView", "is DeleteMode click:" + model.getGroupId());
                            Integer groupId = holder.groupId;
                            if (selectedIds.contains(groupId)) {
                                holder.mCheckBox.setChecked(false);
                                holder.mCheckedGroup.setVisibility(View.GONE);
                                // groupId is an Integer, so remove(Object) deletes that value
                                // rather than the element at that index.
                                selectedIds.remove(groupId);
                                Log.d("setUpdateView", "is DeleteMode click:selectedIds:" + selectedIds.size());
                            } else {
                                holder.mCheckBox.setChecked(true);
                                holder.mCheckedGroup.setVisibility(View.VISIBLE);
                                selectedIds.add(groupId);
                                Log.d("setUpdateView", "is DeleteMode click:selectedIds:" + selectedIds.size());
                            }
                            checkSelectMode();
                        } else {
                            Log.d("setUpdateView", "is not DeleteMode click:" + model.getGroupId());
                            // Outside delete mode, the row opens the detail screen for its group
                            // id.
                            GroupListPresenter.goDetail(mContext, model.getGroupId());
                        }

                    }
                });
    }

}
