/*
 * Adds multi-select deletion to the spot list items drawn by BaseSpotListAdapter. Checked items
 * are tracked by the holder id in selectedIds. In delete mode a tap on an item's touch layer or
 * map toggles its selection; outside it, the tap opens the spot detail. After each selection
 * change checkSelectMode reports the count to the callback. Leaving delete mode clears the
 * selection, and deleteData hands the selected ids to the presenter.
 */
package com.dradania.gshockplus2.ext.rangeman.presentation.view.myactivity.list;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.view.common.QuickClickChecker;
import com.dradania.gshockplus2.ext.rangeman.domain.model.MyPointModel;
import com.dradania.gshockplus2.ext.rangeman.presentation.presenter.myactivity.list.SpotListPresenter;

import java.util.ArrayList;
import java.util.List;

public class SpotListAdapter extends BaseSpotListAdapter {

    /**
     * Must be set with setCallback before any selection change, because checkSelectMode calls it
     * without a null check.
     */
    StampItemCheckCallback callback;
    protected boolean isDeleteMode = false;
    /**
     * Holds Integer objects, so remove(stampIdObj) removes by value and not by index.
     */
    List<Integer> selectedIds = new ArrayList<>();

    public SpotListAdapter(Context context, ViewGroup parent) {
        super(context, parent);
    }

    public SpotListAdapter(Context context, ViewGroup parent, Bundle bundle) {
        super(context, parent, bundle);

    }

    public void setCallback(StampItemCheckCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void bindViewHolder(final MyPointModel model, final int position,
            final BaseSpotListAdapter.ItemViewHolder holder) {
        // Binding restores the check state from selectedIds, so a reused holder never shows a
        // stale check.
        final Integer stampIdObj = holder.id_2;

        if (selectedIds.contains(stampIdObj)) {
            holder.mCheckBox.setChecked(true);
            holder.mCheckedItem.setVisibility(View.VISIBLE);
        } else {
            holder.mCheckBox.setChecked(false);
            holder.mCheckedItem.setVisibility(View.GONE);
        }

        // Only holders with a map view get this handler; it repeats the touch-layer toggle.
        if (holder.mAMapView != null) {
            holder.mAMapView.getMap().setOnMapClickListener(new AMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {
                    if (QuickClickChecker.isQuickClick()) {
                        return;
                    }
                    if (isDeleteMode) {

                        Log.d("setUpdateView", "is DeleteMode click:" + model.getId());
                        if (selectedIds.contains(stampIdObj)) {
                            holder.mCheckBox.setChecked(false);
                            holder.mCheckedItem.setVisibility(View.GONE);
                            selectedIds.remove(stampIdObj);
                            Log.d("setUpdateView", "is DeleteMode click:selectedIds:" + selectedIds.size());
                        } else {
                            holder.mCheckBox.setChecked(true);
                            holder.mCheckedItem.setVisibility(View.VISIBLE);
                            selectedIds.add(stampIdObj);
                            Log.d("setUpdateView", "is DeleteMode click:selectedIds:" + selectedIds.size());

                        }
                        checkSelectMode();
                    } else {
                        // Selection uses holder.id_2, but the detail screen is opened with
                        // model.getId().
                        SpotListPresenter.goSpotDetail(mContext, model.getId());
                    }
                }
            });
        }

        holder.mTouchLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (QuickClickChecker.isQuickClick()) {
                    return;
                }
                if (isDeleteMode) {

                    Log.d("setUpdateView", "is DeleteMode click:" + model.getId());
                    if (selectedIds.contains(stampIdObj)) {
                        holder.mCheckBox.setChecked(false);
                        holder.mCheckedItem.setVisibility(View.GONE);
                        selectedIds.remove(stampIdObj);
                        Log.d("setUpdateView", "is DeleteMode click:selectedIds:" + selectedIds.size());
                    } else {
                        holder.mCheckBox.setChecked(true);
                        holder.mCheckedItem.setVisibility(View.VISIBLE);
                        selectedIds.add(stampIdObj);
                        Log.d("setUpdateView", "is DeleteMode click:selectedIds:" + selectedIds.size());

                    }
                    checkSelectMode();
                } else {
                    SpotListPresenter.goSpotDetail(mContext, model.getId());
                }

            }
        });
    }

    // deletes the checked items
    public boolean deleteData() {
        // Returns the presenter's result; selectedIds and the views are not cleared here.
        return SpotListPresenter.deleteData(selectedIds);
    }

    // checks every visible item
    public void allSelected() {
        // Only held views whose mRelativeLayout is visible and not already selected are added, so
        // no id is added twice. Example: three holders, one already selected and one hidden, gives
        // one addition and onCheckedChanged(2).
        for (BaseSpotListAdapter.ItemViewHolder viewHolder : viewList) {
            Integer stampIdObj = viewHolder.id_2;
            _Log.d("stampIdObj:" + stampIdObj);
            if (!selectedIds.contains(stampIdObj) && viewHolder.mRelativeLayout.getVisibility() == View.VISIBLE) {
                viewHolder.mCheckBox.setChecked(true);
                viewHolder.mCheckedItem.setVisibility(View.VISIBLE);
                selectedIds.add(stampIdObj);
            }
        }
        checkSelectMode();
    }

    /**
     * A count above zero goes to onCheckedChanged with that count; an empty selection calls
     * onNotChecked.
     */
    public void checkSelectMode() {
        if (selectedIds.size() > 0) {

            callback.onCheckedChanged(selectedIds.size());
        } else {
            callback.onNotChecked();
        }
    }

    // shows the check boxes in delete mode, otherwise clears and hides them
    public void setDeleteMode(final boolean yesOrNo) {
        // Unchanged mode returns early, so repeated calls do not clear the selection.
        if (isDeleteMode == yesOrNo) {
            return;
        }
        isDeleteMode = yesOrNo;
        int canshuedit = 0;
        // Leaving delete mode empties the ids, unchecks every held view and hides the check boxes;
        // entering only shows them.
        if (!yesOrNo) {
            selectedIds.clear();
            canshuedit = View.GONE;
            for (BaseSpotListAdapter.ItemViewHolder viewholder : viewList) {
                viewholder.mCheckBox.setChecked(false);
                viewholder.mCheckedItem.setVisibility(View.GONE);
            }
        } else {
            canshuedit = View.VISIBLE;
        }
        for (BaseSpotListAdapter.ItemViewHolder viewHolder : viewList) {
            viewHolder.mCheckBox.setVisibility(canshuedit);
        }

    }

    /**
     * Swaps in a new empty list without updating the check views or the callback, and returns
     * whether delete mode is on.
     */
    public boolean clearSelected() {
        selectedIds = new ArrayList<>();
        return isDeleteMode;
    }

    /**
     * onCheckedChanged receives the current selection size whenever it is above zero; onNotChecked
     * fires when the selection becomes empty.
     */
    public interface StampItemCheckCallback {
        void onCheckedChanged(int checkedCount);

        void onNotChecked();

    }

}
