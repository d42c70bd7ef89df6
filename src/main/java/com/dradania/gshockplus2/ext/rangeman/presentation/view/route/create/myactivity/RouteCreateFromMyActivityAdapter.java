/*
 * Lists saved activities with a checkbox on each row and lets the user pick at most one of them to
 * turn into a route. Creating and updating a row's map is delegated to the inherited map helper,
 * along with whether the activity has photos. Each row wires a map tap and a touch-layer tap to
 * the same toggle. Tapping the selected row clears it and fires onNotChecked. Tapping any other
 * row unchecks every row, checks this one and fires onCheckedChanged. selectRoute returns the
 * current pick, or null when there is none.
 */
package com.dradania.gshockplus2.ext.rangeman.presentation.view.route.create.myactivity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.view.common.QuickClickChecker;
import com.dradania.gshockplus2.ext.rangeman.domain.model.MyActivityDetailModel;
import com.dradania.gshockplus2.ext.rangeman.presentation.view.myactivity.list.BaseActivityListAdapter;
import com.esri.arcgisruntime.mapping.view.MapView;

import java.util.ArrayList;
import java.util.List;

public class RouteCreateFromMyActivityAdapter extends BaseActivityListAdapter {
    List<Integer> selectedIds = new ArrayList<>();
    /**
     * The single current pick. Matching uses MyActivityDetailModel.equals, so toggling depends on
     * how that method compares activities.
     */
    MyActivityDetailModel selectedModel;
    /**
     * Must be set before any row can be tapped, because both tap handlers call it without a null
     * check.
     */
    RouteCheckCallback callback;

    public RouteCreateFromMyActivityAdapter(Context context, ViewGroup listBase) {
        super(context, listBase);
    }

    public void setCallback(RouteCheckCallback callback) {
        this.callback = callback;
    }

    @Override
    protected MapView createMapView(MyActivityDetailModel myActivityDetailModel) {
        // 写真を持ってるか
        boolean isHavePhoto = myActivityDetailModel.getSelectedPhotos() != null &&
                myActivityDetailModel.getSelectedPhotos().size() > 0;
        return myActivityListMapView.createMapView(myActivityDetailModel, null, isHavePhoto);
    }

    @Override
    protected boolean updateMapView(MapView mapView, MyActivityDetailModel myActivityDetailModel) {
        boolean isHavePhoto = myActivityDetailModel.getSelectedPhotos() != null &&
                myActivityDetailModel.getSelectedPhotos().size() > 0;
        // Unlike createMapView, the update also passes the activity's own country code.
        return myActivityListMapView.updateMapView(mapView, myActivityDetailModel, isHavePhoto, myActivityDetailModel.getCountryCode());
    }

    @Override
    protected void bindViewHolder(final MyActivityDetailModel myActivityDetailModel, int position, final ItemViewHolder holder) {
        _Log.d("bindViewHolder:");
        // The checkbox is always shown in this adapter.
        holder.mCheckBox.setVisibility(View.VISIBLE);
        // The map-tap toggle is attached only to rows that have an AMap view; the touch layer
        // below covers every row.
        if (holder.mAMapView != null) {
            holder.mAMapView.getMap().setOnMapClickListener(new AMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {
                    // Repeated taps in quick succession are dropped.
                    if (QuickClickChecker.isQuickClick()) {
                        return;
                    }
                    if (selectedModel != null) {
                        // Tapping the row that is already picked clears the pick and returns
                        // early, without running the select path below.
                        if (selectedModel.equals(myActivityDetailModel)) {
                            holder.mCheckBox.setChecked(false);
                            holder.mCheckedRoute.setVisibility(View.GONE);
                            selectedModel = null;
                            callback.onNotChecked();
                            return;
                        } else {
                            // Clears every row in viewList, including this one, before this row is
                            // checked again below; that keeps at most one box checked.
                            for (ItemViewHolder viewHolder : viewList) {
                                viewHolder.mCheckBox.setChecked(false);
                                viewHolder.mCheckedRoute.setVisibility(View.GONE);
                            }
                        }
                    }
                    holder.mCheckBox.setChecked(true);
                    holder.mCheckedRoute.setVisibility(View.VISIBLE);
                    // The callback fires before selectedModel is updated, so a selectRoute() call
                    // made inside onCheckedChanged still returns the previous pick.
                    callback.onCheckedChanged();
                    selectedModel = myActivityDetailModel;
                }
            });
        }
        // Repeats the map-tap logic for the touch layer, so any change to the toggle must be made
        // in both handlers.
        holder.mTouchLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (QuickClickChecker.isQuickClick()) {
                    return;
                }
                if (selectedModel != null) {
                    if (selectedModel.equals(myActivityDetailModel)) {
                        holder.mCheckBox.setChecked(false);
                        holder.mCheckedRoute.setVisibility(View.GONE);
                        selectedModel = null;
                        callback.onNotChecked();
                        return;
                    } else {
                        for (ItemViewHolder viewHolder : viewList) {
                            viewHolder.mCheckBox.setChecked(false);
                            viewHolder.mCheckedRoute.setVisibility(View.GONE);
                        }
                    }
                }
                holder.mCheckBox.setChecked(true);
                holder.mCheckedRoute.setVisibility(View.VISIBLE);
                callback.onCheckedChanged();
                selectedModel = myActivityDetailModel;
            }
        });
    }

    public interface RouteCheckCallback {
        void onCheckedChanged();

        void onNotChecked();
    }

    public MyActivityDetailModel selectRoute() {
        return selectedModel;
    }
}
