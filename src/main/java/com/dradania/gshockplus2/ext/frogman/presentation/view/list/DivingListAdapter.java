/*
 * Keeps the selection state of the diving log rows and handles taps on them. The inherited
 * viewList holds the bound rows. In delete mode, a tap adds the row's stamp id to selectedIds or
 * removes it, and the check box follows. Otherwise a tap opens the detail screen. After each
 * change, the callback tells the fragment whether anything is selected. deleteLogs then passes the
 * collected ids to LogListSource.
 */
package com.dradania.gshockplus2.ext.frogman.presentation.view.list;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.dradania.gshockplus2.ext.common.presentation.view.common.QuickClickChecker;
import com.dradania.gshockplus2.ext.frogman.data.datasource.LogListSource;
import com.dradania.gshockplus2.ext.frogman.domain.model.DivingLogModel;
import com.dradania.gshockplus2.ext.frogman.presentation.presenter.divinglist.DivingListPresenter;

import java.util.ArrayList;
import java.util.List;

public class DivingListAdapter extends BaseDivingListAdapter {
    protected boolean isDeleteMode = false;
    /**
     * Stamp ids of the checked rows. They are boxed Integers, so the remove call below removes by
     * value, not by index.
     */
    List<Integer> selectedIds = new ArrayList<>();
    DivingItemCheckCallback callback;

    public DivingListAdapter(Context context, ViewGroup baseGroupLayout) {
        super(context, baseGroupLayout);
    }

    public void setCallback(DivingItemCheckCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void bindViewHolder(DivingLogModel divingLogModel, int secondId, ItemViewHolder holder) {
        // The row is drawn from selectedIds, so a holder that is bound again shows the current
        // selection.
        Integer stampID = holder.stampId;
        if (selectedIds.contains(stampID)) {
            holder.mCheckBox.setChecked(true);
            holder.mCheckedItem.setVisibility(View.VISIBLE);
        } else {
            holder.mCheckBox.setChecked(false);
            holder.mCheckedItem.setVisibility(View.GONE);
        }
        holder.mTouchLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View _v) {
                // Taps that come too soon after an earlier click are dropped.
                if (QuickClickChecker.isQuickClick()) {
                    return;
                }
                if (isDeleteMode) {
                    if (selectedIds.contains(stampID)) {
                        holder.mCheckBox.setChecked(false);
                        holder.mCheckedItem.setVisibility(View.GONE);
                        // stampID is an Integer, so this calls List.remove(Object). An int here
                        // would call remove(int) and remove the entry at that position instead.
                        selectedIds.remove(stampID);
                        Log.d("setUpdateView", "is DeleteMode click:selectedIds:" + selectedIds.size());
                    } else {
                        holder.mCheckBox.setChecked(true);
                        holder.mCheckedItem.setVisibility(View.VISIBLE);
                        selectedIds.add(stampID);
                        Log.d("setUpdateView", "is DeleteMode click:selectedIds:" + selectedIds.size());
                    }
                    // Runs after every toggle, so the fragment can switch between the select-all
                    // and delete buttons.
                    checkSelectMode();
                } else {
                    DivingListPresenter.goDetail(mContext, divingLogModel);
                }
            }
        });
    }

    /**
     * Returns the result of LogListSource.delete. The selection is not cleared here.
     */
    public boolean deleteLogs() {
        return LogListSource.delete(selectedIds);
    }

    /**
     * Only rows in viewList are covered. Ids already in the list are skipped, so none is added
     * twice.
     */
    public void allSelected() {
        for (ItemViewHolder holder : viewList) {
            Integer stampID = holder.stampId;
            if (!selectedIds.contains(stampID)) {
                holder.mCheckBox.setChecked(true);
                holder.mCheckedItem.setVisibility(View.VISIBLE);
                selectedIds.add(stampID);
            }
        }

        checkSelectMode();
    }

    /**
     * Calls onCheckedChanged when at least one id is selected and onNotChecked when none is.
     * setCallback must have run first.
     */
    public void checkSelectMode() {
        if (selectedIds.size() > 0) {
            callback.onCheckedChanged();
        } else {
            callback.onNotChecked();
        }
    }

    public void setDeleteMode(boolean isCheckMode) {
        // Setting the mode it already has does nothing, so the selection is kept.
        if (this.isDeleteMode == isCheckMode) {
            return;
        }
        this.isDeleteMode = isCheckMode;
        int visibility = View.VISIBLE;
        if (!isCheckMode) {
            // Leaving delete mode drops the selection and unchecks every row
            selectedIds.clear();
            for (ItemViewHolder holder : viewList) {
                holder.mCheckBox.setChecked(false);
                holder.mCheckedItem.setVisibility(View.GONE);
            }
            visibility = View.GONE;
        }
        // Check boxes are visible only while delete mode is on.
        for (ItemViewHolder holder : viewList) {
            holder.mCheckBox.setVisibility(visibility);
        }
    }

    /**
     * Swaps in an empty selection, leaves the row views as they are, and reports whether delete
     * mode is on.
     */
    public boolean clearSelected() {
        selectedIds = new ArrayList<>();
        return isDeleteMode;
    }

    /**
     * Tells the owner whether the selection is empty or not.
     */
    public interface DivingItemCheckCallback {
        void onCheckedChanged();
        void onNotChecked();
    }
}
