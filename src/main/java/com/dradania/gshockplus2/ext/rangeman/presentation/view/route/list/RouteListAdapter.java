/*
 * A route list adapter that adds delete-mode selection and map lifecycle forwarding to
 * BaseRouteListAdapter. The selection is kept as route ids (holder.id_2) in selectedIds, not as
 * view state, and bindViewHolder sets each checkbox from that list. A tap on an item's map or
 * touch layer toggles its selection while the activity's static delete flag is set; otherwise it
 * opens the route detail through the presenter. Each toggle reports the new count through the
 * callback. The map methods forward pause, resume and dispose to the map of every holder in
 * viewList.
 */
package com.dradania.gshockplus2.ext.rangeman.presentation.view.route.list;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.view.common.QuickClickChecker;
import com.dradania.gshockplus2.ext.rangeman.domain.model.RouteSummaryModel;
import com.dradania.gshockplus2.ext.rangeman.presentation.presenter.route.list.RouteListPresenter;

import java.util.ArrayList;
import java.util.List;

public class RouteListAdapter extends BaseRouteListAdapter {

    public RouteListAdapter(Context context, ViewGroup mapViewGroup) {
        super(context, mapViewGroup);
    }

    public RouteListAdapter(Context context, ViewGroup mapViewGroup, Bundle mapStateList) {
        super(context, mapViewGroup, mapStateList);
    }

    /**
     * Copy of RouteListActivity.isRouteListDeleteMode, taken in setDeleteMode. The tap handlers
     * read the static flag directly, not this field.
     */
    boolean isDeleteMode = false;

    /**
     * Holds Integer objects, so remove(target) removes by value. With [3, 7], remove(Integer 3)
     * leaves [7], whereas remove(int 3) would be treated as an index.
     */
    List<Integer> selectedIds = new ArrayList<>();

    public interface RouteCheckCallback {
        void onCheckedChanged(int count);
        void onNotChecked();
        void onClickClear();
    }

    @Override
    public void mapPause() {
        // Null checks are needed because mapDestroy sets disposed maps to null.
        for (ItemViewHolder item: viewList) {
            if (item.mMapView != null) {
                item.mMapView.pause();
            }
        }
    }

    @Override
    public void mapUnPause() {
        for (ItemViewHolder item: viewList) {
            if (item.mMapView != null) {
                item.mMapView.resume();
            }
        }
    }

    @Override
    public void mapDestroy() {
        for (ItemViewHolder item: viewList) {
            if (item.mMapView != null) {
                item.mMapView.dispose();
                // Setting the map to null makes later mapPause or mapUnPause calls skip maps that
                // are already disposed.
                item.mMapView = null;
            }
        }
    }

    public void setDeleteMode() {
        int visible;

        // Leaving delete mode clears the selection and hides the checkboxes. Entering it shows the
        // checkboxes and keeps any selection made earlier.
        isDeleteMode = RouteListActivity.isRouteListDeleteMode;

        if (isDeleteMode) {
            visible = View.VISIBLE;
        } else {
            visible = View.GONE;
            selectedIds.clear();
        }

        for (ItemViewHolder item: viewList) {
            item.mCheckBox.setVisibility(visible);
        }
    }

    public boolean deleteData() {
        // Passes the selected ids to the presenter and returns its result unchanged.
        return RouteListPresenter.deleteData(selectedIds);
    }

    /**
     * Selects only items whose map layout is visible, and skips items already selected to avoid
     * duplicates. Example: ids 1, 2 and 5 with 2 already selected and 5's map layout hidden gives
     * [2, 1], and the count 2 is reported.
     */
    public void allSelected() {
        for (ItemViewHolder item: viewList) {
            Integer target = item.id_2;
            if (!selectedIds.contains(target)) {
                if (item.mMapViewLayout.getVisibility() == View.VISIBLE) {
                    item.mCheckBox.setChecked(true);
                    item.mCheckedRoute.setVisibility(View.VISIBLE);
                    selectedIds.add(target);
                }
            }
        }
        checkSelectMode();
    }

    public boolean clearSelected() {
        // Replaces the list without unchecking any checkbox on screen and without calling the
        // callback. It returns the delete-mode copy.
        selectedIds = new ArrayList<>();
        return isDeleteMode;
    }

    public void checkSelectMode() {
        // No null check here, unlike the clear button, so setCallback must run before any
        // selection change.
        callback.onCheckedChanged(selectedIds.size());
    }

    RouteCheckCallback callback;

    public void setCallback(RouteCheckCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void bindViewHolder(final RouteSummaryModel item, final int position, final ItemViewHolder holder){
        // Check state is recomputed on every bind from selectedIds, so it follows the route id
        // rather than the view.
        if (selectedIds.contains(holder.id_2)) {
            holder.mCheckBox.setChecked(true);
            holder.mCheckedRoute.setVisibility(View.VISIBLE);
        } else {
            holder.mCheckBox.setChecked(false);
            holder.mCheckedRoute.setVisibility(View.GONE);
        }

        // When an item has no map view, only the touch layer below handles taps.
        if (holder.mAMapView != null) {
            holder.mAMapView.getMap().setOnMapClickListener(new AMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {
                    // QuickClickChecker drops rapid repeated taps, so a double tap does not toggle
                    // twice or open the detail twice.
                    if (QuickClickChecker.isQuickClick()) {
                        return;
                    }
                    if (RouteListActivity.isRouteListDeleteMode) {
                        Integer target = holder.id_2;
                        if (selectedIds.contains(target)) {
                            holder.mCheckBox.setChecked(false);
                            holder.mCheckedRoute.setVisibility(View.GONE);
                            selectedIds.remove(target);
                        } else {
                            holder.mCheckBox.setChecked(true);
                            holder.mCheckedRoute.setVisibility(View.VISIBLE);
                            selectedIds.add(target);
                        }
                        checkSelectMode();
                    } else {
                        RouteListPresenter.goDetail(mContext, item.getId());
                    }
                }
            });
        }
        // Same toggle-or-open logic as the map click above, for taps on the overlay layer.
        holder.mTouchLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (QuickClickChecker.isQuickClick()) {
                    return;
                }
                if (RouteListActivity.isRouteListDeleteMode) {
                    Integer target = holder.id_2;
                    if (selectedIds.contains(target)) {
                        holder.mCheckBox.setChecked(false);
                        holder.mCheckedRoute.setVisibility(View.GONE);
                        selectedIds.remove(target);
                    } else {
                        holder.mCheckBox.setChecked(true);
                        holder.mCheckedRoute.setVisibility(View.VISIBLE);
                        selectedIds.add(target);
                    }
                    checkSelectMode();
                } else {
                    RouteListPresenter.goDetail(mContext, item.getId());
                }
            }
        });
        holder.mRouteClearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clear button is ignored if no callback has been set.
                if (callback != null) {
                    callback.onClickClear();
                }
            }
        });
    }
}
