/*
 * Spot list adapter that lets the user pick at most one spot. A row reacts to a tap on its mini
 * map, when it has one, and on its touch layer, and both paths apply the same toggle. Tapping the
 * selected row clears it. Tapping another row clears every holder in viewList and then selects the
 * tapped one. The choice lives in selectedModel, is read through selectRoute, and each change is
 * reported to the registered ItemCheckCallback.
 */
package com.dradania.gshockplus2.ext.rangeman.presentation.view.route.create.newroute;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.view.common.QuickClickChecker;
import com.dradania.gshockplus2.ext.rangeman.domain.model.MyPointModel;
import com.dradania.gshockplus2.ext.rangeman.presentation.view.myactivity.list.BaseSpotListAdapter;

public class RouteCreateAdapter extends BaseSpotListAdapter {

    public RouteCreateAdapter(Context context, ViewGroup container) {
        super(context, container);
    }

    /**
     * Must be set before the first tap, because both click paths call it without a null check.
     */
    ItemCheckCallback callback;

    public void setCallback(ItemCheckCallback callback) {
        this.callback = callback;
    }

    /**
     * Deleted state management flag
     */
    protected boolean isDeleteMode;

    // Selected spot
    MyPointModel selectedModel;

    /**
     * Each bind replaces the row's listeners, so they act on the model most recently bound to that
     * holder.
     */
    @Override
    protected void bindViewHolder(final MyPointModel model, int position, final ItemViewHolder holder) {
        holder.mCheckBox.setVisibility(View.VISIBLE);
        if (holder.mAMapView != null) {
            holder.mAMapView.getMap().setOnMapClickListener(new AMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {
                    // Taps that QuickClickChecker flags are dropped before any state changes.
                    if (QuickClickChecker.isQuickClick()) {
                        return;
                    }

                    if (selectedModel != null) {
                        // Matching uses MyPointModel.equals, so a different instance equal to the
                        // selection also counts as a deselect.
                        if (selectedModel.equals(model)) {

                            holder.mCheckBox.setChecked(false);
                            holder.mCheckedItem.setVisibility(View.GONE);
                            selectedModel = null;
                            callback.onNotChecked();
                            return;
                        } else {

                            // Clearing every holder, not just this one, also unchecks the
                            // previously selected row, which sits in another holder.
                            for (ItemViewHolder viewHolder : viewList) {
                                viewHolder.mCheckBox.setChecked(false);
                                viewHolder.mCheckedItem.setVisibility(View.GONE);
                            }
                        }
                    }

                    holder.mCheckBox.setChecked(true);
                    holder.mCheckedItem.setVisibility(View.VISIBLE);
                    // Assigned before the callback, so a listener that calls selectRoute sees the
                    // new spot.
                    selectedModel = model;
                    callback.onCheckedChanged();

                }
            });
        }
        holder.mTouchLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (QuickClickChecker.isQuickClick()) {
                    return;
                }

                if (selectedModel != null) {
                    if (selectedModel.equals(model)) {

                        holder.mCheckBox.setChecked(false);
                        holder.mCheckedItem.setVisibility(View.GONE);
                        selectedModel = null;
                        callback.onNotChecked();
                        return;
                    } else {

                        for (ItemViewHolder viewHolder : viewList) {
                            viewHolder.mCheckBox.setChecked(false);
                            viewHolder.mCheckedItem.setVisibility(View.GONE);
                        }
                    }
                }

                holder.mCheckBox.setChecked(true);
                holder.mCheckedItem.setVisibility(View.VISIBLE);
                callback.onCheckedChanged();
                selectedModel = model;
            }
        });
    }

    public interface ItemCheckCallback {
        void onCheckedChanged();

        void onNotChecked();
    }

    /**
     * Returns null while nothing is selected.
     */
    public MyPointModel selectRoute() {
        return selectedModel;
    }
}
