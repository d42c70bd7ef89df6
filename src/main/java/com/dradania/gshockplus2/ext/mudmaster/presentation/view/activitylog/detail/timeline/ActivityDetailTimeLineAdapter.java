/*
 * Builds a timeline without recycling: setMyActivityModel clears the parent ViewGroup, then
 * inflates, appends and binds one row per timeline entry in list order. Each row layout holds six
 * sub-layouts (start, goal, spot, photo, highest, time), each with its own holder. Binding hides
 * all six, then shows and fills only the one matching the entry's event code. The fragment
 * reference is a static field shared by every instance, and it is passed to photo rows when they
 * are bound.
 */
package com.dradania.gshockplus2.ext.mudmaster.presentation.view.activitylog.detail.timeline;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.mudmaster.domain.model.MyActivityDetailModel;
import com.dradania.gshockplus2.ext.mudmaster.domain.model.MyActivityTimeLineModel;
import com.dradania.gshockplus2.ext.mudmaster.presentation.view.activitylog.detail.ActivityDetailFragment;

import java.util.List;

public class ActivityDetailTimeLineAdapter {

    protected ViewGroup parent;
    protected Context mContext;

    /**
     * Timeline entries, taken by reference from the model. Null means no rows are drawn.
     */
    private List<MyActivityTimeLineModel> mDataset;

    public void setMyActivityModel(MyActivityDetailModel model) {
        mDataset = model.getMyActivityTimeLineModelList();
        // Clearing comes before the null check, so old rows disappear even when the new model has
        // no timeline.
        parent.removeAllViews();
        if (mDataset == null) {
            return;
        }
        for (int i = 0, n=mDataset.size(); i < n; i++) {
            // Each row is appended as it is created, so row i on screen shows entry i.
            onBindViewHolder(onCreateViewHolder(),i);
        }
    }

    public ActivityDetailTimeLineAdapter(Context context, ViewGroup parent) {
        this.parent = parent;
        this.mContext = context;
    }

    /**
     * Static, so setting it through one instance changes it for all of them. It must be set before
     * setMyActivityModel, because photo rows receive it only while being bound.
     */
    private static ActivityDetailFragment activityDetailFragment;

    public void setActivityDetailFragment(ActivityDetailFragment fragment) {
        _Log.d("setActivityDetailFragment");
        activityDetailFragment = fragment;
    }


    public ItemViewHolder onCreateViewHolder() {
        // The row is inflated without attaching and then added explicitly, so it is added once and
        // returned for binding.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.mdw_activity_detail_time_line_list_row, parent, false);
        parent.addView(v);
        return new ItemViewHolder(v);
    }

    public void onBindViewHolder(ItemViewHolder holder, int position) {
        if (mDataset == null) {
            return;
        }
        MyActivityTimeLineModel model = mDataset.get(position);
        int event = model.getEvent();
        // Every sub-layout is hidden first. An event code outside 1 to 6 matches no case, and the
        // row stays with all six hidden.
        holder.mStartView.init();
        holder.mGoalView.init();
        holder.mSpotView.init();
        holder.mPhotoView.init();
        holder.mHighestView.init();
        holder.mTimeView.init();
        // event: 1 start, 2 goal, 3 spot, 4 photo, 5 highest, 6 time
        switch (event) {
            case 1:
                holder.mStartView.onBindViewHolder(model);
                break;
            case 2:
                holder.mGoalView.onBindViewHolder(model);
                break;
            case 3:
                holder.mSpotView.onBindViewHolder(model);
                break;
            case 4:
                holder.mPhotoView.setActivityDetailFragment(activityDetailFragment);
                holder.mPhotoView.onBindViewHolder(model);
                break;
            case 5:
                holder.mHighestView.onBindViewHolder(model);
                break;
            case 6:
                holder.mTimeView.onBindViewHolder(model);
                break;
        }
    }

    /**
     * All six sub-holders wrap the same row view, and each one finds its own include layout inside
     * it.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        public StartItemViewHolder mStartView;
        public GoalItemViewHolder mGoalView;
        public SpotItemViewHolder mSpotView;
        public PhotoItemViewHolder mPhotoView;
        public HighestItemViewHolder mHighestView;
        public TimeItemViewHolder mTimeView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            mStartView = new StartItemViewHolder(itemView);
            mGoalView = new GoalItemViewHolder(itemView);
            mSpotView = new SpotItemViewHolder(itemView);
            mPhotoView = new PhotoItemViewHolder(itemView);
            mHighestView = new HighestItemViewHolder(itemView);
            mTimeView = new TimeItemViewHolder(itemView);
        }

    }

}
