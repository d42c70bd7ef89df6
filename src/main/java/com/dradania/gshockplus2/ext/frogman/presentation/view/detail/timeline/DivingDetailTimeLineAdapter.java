/*
 * Builds a diving log's timeline by adding one inflated row per point straight into a parent
 * ViewGroup, with no RecyclerView doing the recycling. setDivingModel clears the parent, then
 * creates and binds each row in index order. The running divingCount passed to each row depends on
 * that order. Edit mode is applied to all rows that have been built, and the detail fragment is
 * kept in a static field shared by every instance.
 */
package com.dradania.gshockplus2.ext.frogman.presentation.view.detail.timeline;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.frogman.domain.model.DivingLogModel;
import com.dradania.gshockplus2.ext.frogman.domain.model.DivingPointModel;
import com.dradania.gshockplus2.ext.frogman.presentation.view.detail.DivingDetailFragment;
import com.dradania.gshockplus2.ext.gravitymaster.R;

import java.util.ArrayList;
import java.util.List;

public class DivingDetailTimeLineAdapter {

    /**
     * Rebuilt by every setDivingModel call that has a non-null point list; it stays null until the
     * first such call.
     */
    private ArrayList<ItemViewHolder> holders;
    protected ViewGroup parent;

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public PhotoItemViewHolder mPhotoView;

        public ItemViewHolder(View view) {
            super(view);

            mPhotoView = new PhotoItemViewHolder(view);
        }
    }

    protected Context mContext;
    private List<DivingPointModel> mDataset;
    private DivingLogModel logModel;
    /**
     * Holds the number of points with log type 1 or 2 bound so far, and is reset to 0 for each
     * log.
     */
    private int divingCount;
    /**
     * Static, so all adapters share it and the fragment set last is used.
     */
    private static DivingDetailFragment divingDetailFragment;
    public DivingDetailTimeLineAdapter(Context context, ViewGroup parent) {
        this.parent = parent;
        this.mContext = context;
    }

    public void setDivingDetailFragment(DivingDetailFragment divingDetailFragment) {
        _Log.d("setDivingDetailFragment");
        DivingDetailTimeLineAdapter.divingDetailFragment = divingDetailFragment;
    }

    public void setEditMode(boolean delFlag) {
        if (holders != null) {
            for (ItemViewHolder holder : holders) {
                holder.mPhotoView.setEditMode(delFlag);
            }
        }
    }
    public ItemViewHolder onCreateViewHolder() {

        // create a new view
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        View view = inflater.inflate(R.layout.fm_diving_detail_time_line_list_row, parent, false);
        // Each row is appended, so rows appear in the order this method is called.
        parent.addView(view);

        return new ItemViewHolder(view);
    }

    public void onBindViewHolder(ItemViewHolder holder, int position) {

        if (mDataset == null) return;

        DivingPointModel model = mDataset.get(position);
        // For log types 1, 0, 2 the rows receive 1, 1, 2, so a point of another type repeats the
        // previous count, or 0 if no counted point has come yet.
        if (model.getLogType() == 2 || model.getLogType() == 1) {
            divingCount ++;
        }
        // For each row, init runs first, then the fragment is set, then the model is bound.
        holder.mPhotoView.init();
        holder.mPhotoView.setDivingDetailFragment(divingDetailFragment);
        holder.mPhotoView.onBindViewHolder(model, divingCount);
    }

    public void setDivingModel(DivingLogModel logModel) {
        this.mDataset = logModel.getPointModels();
        this.logModel = logModel;
        // Old rows are removed before the null check, so a log with no point list leaves the
        // parent empty.
        parent.removeAllViews();
        if (mDataset == null) {
            return;
        }
        int itemLen = mDataset.size();
        holders = new ArrayList<ItemViewHolder>();
        divingCount = 0;
        for (int i = 0; i < itemLen; i++) {
            ItemViewHolder holder = onCreateViewHolder();
            holders.add(holder);
            // Binding right after creation keeps divingCount increasing in index order.
            onBindViewHolder(holder, i);
        }
    }



}
