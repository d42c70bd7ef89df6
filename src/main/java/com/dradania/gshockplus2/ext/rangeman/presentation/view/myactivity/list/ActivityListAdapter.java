/*
 * Extends the activity list adapter with map lifecycle handling and a delete-selection mode. It
 * forwards pause, resume and destroy to each cached holder's ArcGIS GeoView and AMap MapView.
 * selectedIds holds the holder ids the user has ticked. Taps on a row, or on its AMap map, either
 * toggle that id while in delete mode or open the activity detail otherwise. Each change to the
 * selection is reported to the GroupItemCheckCallback as a count, or as nothing checked, and
 * deleteData passes the collected ids to the presenter.
 */
package com.dradania.gshockplus2.ext.rangeman.presentation.view.myactivity.list;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.view.common.QuickClickChecker;
import com.dradania.gshockplus2.ext.rangeman.domain.model.MyActivityDetailModel;
import com.dradania.gshockplus2.ext.rangeman.presentation.presenter.myactivity.list.MyActivityListPresenter;
import com.esri.arcgisruntime.mapping.view.GeoView;

import java.util.ArrayList;
import java.util.List;

public class ActivityListAdapter extends BaseActivityListAdapter {
    /**
     * Decides what a row tap does: it toggles the selection when true and opens the detail screen
     * when false.
     */
    boolean isDeleteMode = false;
    GroupItemCheckCallback callback;
    /**
     * Holds Integer holder ids, so remove(id) below removes by value rather than by index.
     */
    List<Integer> selectedIds = new ArrayList<>();

    public ActivityListAdapter(Context context, ViewGroup viewGroup, Bundle savedInstanceState) {
        super(context, viewGroup, savedInstanceState);
    }

    public void setCallback(GroupItemCheckCallback callback) {
        this.callback = callback;
    }

    /**
     * Receives selection changes: onCheckedChanged gets the current count when it is above zero,
     * and onNotChecked is called when the count drops to zero.
     */
    public interface  GroupItemCheckCallback {
        void onCheckedChanged(int count);

        void onNotChecked();
    }

    /**
     * A holder can carry either map type or both, so each one is null-checked separately.
     */
    @Override
    public  void mapPause(){
        for (ItemViewHolder mapItem : viewList) {
            GeoView mMapView = mapItem.mMapView;
            if(mMapView != null) {
                mMapView.pause();
            }
            MapView mAMapView = mapItem.mAMapView;
            if(mAMapView != null) {
                mAMapView.onPause();
            }
        }

    }

    @Override
    public  void  mapUnPause(){
        for (ItemViewHolder mapItem : viewList) {
            GeoView mMapView = mapItem.mMapView;
            if(mMapView != null) {
                mMapView.resume();
            }
            MapView mAMapView = mapItem.mAMapView;
            if(mAMapView != null) {
                mAMapView.onResume();
            }
        }
    }

    /**
     * Both references are set to null after disposal, so later pause or resume passes skip them
     * instead of touching destroyed views.
     */
    @Override
    public  void  mapDestroy(){
        for (ItemViewHolder mapItem : viewList) {
            if(mapItem.mMapView != null) {
                Log.d("mapDestroy","mapDestroy");
                mapItem.mMapView.dispose();
                mapItem.mMapView = null;
            }
            if(mapItem.mAMapView != null) {
                Log.d("mapDestroy","mapDestroy");
                mapItem.mAMapView.onDestroy();
                mapItem.mAMapView = null;
            }
        }
    }

    /**
     * Returns early when the mode is unchanged. When leaving delete mode it clears the ids,
     * unticks every cached row and hides its route highlight before the checkboxes are hidden.
     */
    public  void setDeleteMode(boolean isDeleteMode){
        if(this.isDeleteMode == isDeleteMode){
            return;
        }
        this.isDeleteMode = isDeleteMode;
        int selectMode = View.VISIBLE;
        if(!isDeleteMode){
            selectedIds.clear();
            selectMode = View.GONE;
            for (ItemViewHolder holder : viewList) {
                holder.mCheckBox.setChecked(false);
                holder.mCheckedRoute.setVisibility(View.GONE);
            }
        }
        for (ItemViewHolder holder : viewList) {
            holder.mCheckBox.setVisibility(selectMode);
        }
    }

    /**
     * Returns the presenter's success flag for deleting the currently selected ids.
     */
    public boolean deleteData() {
        return MyActivityListPresenter.deleteData(selectedIds);
    }

    /**
     * Ticks only rows whose map layout is visible and whose id is not already selected, so
     * repeated calls do not add duplicates. It then reports the new count.
     */
    public void allSelected(){
        for (ItemViewHolder holder : viewList) {
            Integer id = holder.id_2;
            if(selectedIds.contains(id)){
                continue;
            }
            if(holder.mMapViewLayout.getVisibility() == View.VISIBLE) {
                holder.mCheckBox.setChecked(true);
                holder.mCheckedRoute.setVisibility(View.VISIBLE);
                selectedIds.add(id);
            }
        }
        checkSelectMode();
    }

    /**
     * Drops the selection by replacing the list but leaves checkboxes as they are, which
     * bindViewHolder corrects on the next bind. It returns whether delete mode is on so that the
     * caller can decide whether to reset its buttons.
     */
    public boolean clearSelected(){
        selectedIds = new ArrayList<>();
        return isDeleteMode;
    }

    /**
     * Requires setCallback to have been called first, because callback is used without a null
     * check.
     */
    public void  checkSelectMode(){
        if(selectedIds.size() > 0){
            callback.onCheckedChanged(selectedIds.size());
        }else{
            callback.onNotChecked();
        }
    }

    /**
     * Checkbox and highlight state are rebuilt from selectedIds on every bind, so a recycled
     * holder reflects the current selection and not its previous row.
     */
    @Override
    protected void bindViewHolder(final MyActivityDetailModel model, int position, final ItemViewHolder holder) {

        if (selectedIds.contains( holder.id_2)) {
            holder.mCheckBox.setChecked(true);
            holder.mCheckedRoute.setVisibility(View.VISIBLE);
        } else {
            holder.mCheckBox.setChecked(false);
            holder.mCheckedRoute.setVisibility(View.GONE);
        }


        // Selection is keyed on holder.id_2, while logging and navigation use model.getId().
        holder.mTouchLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (QuickClickChecker.isQuickClick()) {
                    return;
                }
                if(isDeleteMode){
                    Log.d("setUpdateView","is DeleteMode click:"+model.getId());
                    Integer id = holder.id_2;
                    if (selectedIds.contains(id)) {
                        holder.mCheckBox.setChecked(false);
                        holder.mCheckedRoute.setVisibility(View.GONE);
                        selectedIds.remove(id);
                        Log.d("setUpdateView","is DeleteMode click:selectedIds:"+selectedIds.size());
                    } else {
                        holder.mCheckBox.setChecked(true);
                        holder.mCheckedRoute.setVisibility(View.VISIBLE);
                        selectedIds.add(id);
                        Log.d("setUpdateView","is DeleteMode click:selectedIds:"+selectedIds.size());
                    }
                    checkSelectMode();
                }else {
                    Log.d("setUpdateView","is not DeleteMode click:"+model.getId());
                    MyActivityListPresenter.goActivityDetail(mContext, model.getId());
                }
            }
        });

        // The same toggle-or-open logic is attached to taps on the AMap map when that view exists,
        // so tapping the map acts like tapping the touch layer.
        if(holder.mAMapView != null){
            AMap aMap = holder.mAMapView.getMap();
            // 設定記錄可點擊
            aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {
                    if (QuickClickChecker.isQuickClick()) {
                        return;
                    }
                    if(isDeleteMode){
                        Log.d("setUpdateView","is DeleteMode click:"+model.getId());
                        Integer id = holder.id_2;
                        if (selectedIds.contains(id)) {
                            holder.mCheckBox.setChecked(false);
                            holder.mCheckedRoute.setVisibility(View.GONE);
                            selectedIds.remove(id);
                            Log.d("setUpdateView","is DeleteMode click:selectedIds:"+selectedIds.size());
                        } else {
                            holder.mCheckBox.setChecked(true);
                            holder.mCheckedRoute.setVisibility(View.VISIBLE);
                            selectedIds.add(id);
                            Log.d("setUpdateView","is DeleteMode click:selectedIds:"+selectedIds.size());
                        }
                        checkSelectMode();
                    }else {
                        Log.d("setUpdateView","is not DeleteMode click:"+model.getId());
                        MyActivityListPresenter.goActivityDetail(mContext, model.getId());
                    }
                }
            });
        }
    }

}
