/*
 * Fills a plain ViewGroup with one inflated timeline row per entry of an activity's timeline,
 * adding views directly rather than through a RecyclerView. setMyActivityModel clears the parent,
 * then for each entry calls onCreateViewHolder to inflate and append a row and onBindViewHolder to
 * fill it. Each row carries six section holders over the same view; all are hidden first and only
 * the one matching the entry's event code is shown. Photo sections receive the fragment at bind
 * time, so setActivityDetailFragment must come before setMyActivityModel.
 */
package com.dradania.gshockplus2.ext.rangeman.presentation.view.myactivity.detail.timeline;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.rangeman.domain.model.MyActivityDetailModel;
import com.dradania.gshockplus2.ext.rangeman.domain.model.MyActivityTimeLineModel;
import com.dradania.gshockplus2.ext.rangeman.presentation.view.myactivity.detail.ActivityDetailFragment;

import java.util.List;

public class ActivityDetailTimeLineAdapter {
    protected Context mContext;
    protected ViewGroup parent;
    private List<MyActivityTimeLineModel> mDataset;
    /**
     * Static, so it is shared by every adapter instance and the last value set wins.
     */
    private static ActivityDetailFragment activityDetailFragment;

    /**
     * Rows are built in list order, so a list of three entries yields three rows appended to the
     * parent. The parent is emptied before the null check, so a model with no timeline list leaves
     * no rows behind.
     */
    public void setMyActivityModel( MyActivityDetailModel myActivityDetailModel ) {
        mDataset = myActivityDetailModel.getMyActivityTimeLineModelList();
        parent.removeAllViews();

        if ( mDataset == null) { return; }
        int size = mDataset.size();
        for (int i = 0; i < size; i++ ) {
            ItemViewHolder holder = onCreateViewHolder();
            onBindViewHolder(holder, i);
        }
    }

    public ActivityDetailTimeLineAdapter(Context context, ViewGroup parent){
        this.parent = parent;
        mContext = context;
    }

    public void setActivityDetailFragment( ActivityDetailFragment activityDetailFragment ) {
        _Log.d( "setActivityDetailFragment" );
        this.activityDetailFragment = activityDetailFragment;
    }

    /**
     * Inflates without attaching, then adds the view itself, so each call appends exactly one row
     * at the end of the parent.
     */
    public ItemViewHolder onCreateViewHolder() {
        View view = LayoutInflater.from( parent.getContext() )
            .inflate( R.layout.rm_activity_detail_time_line_list_row, parent, false );
        parent.addView( view );
        return new ItemViewHolder(view);
    }

    /**
     * Every section is reset to hidden before the switch, so a row shows at most one section:
     * event 1 start, 2 goal, 3 spot, 4 photo, 5 highest, 6 time. Any other event code leaves the
     * row with every section hidden.
     */
    public void onBindViewHolder(ItemViewHolder holder, int position) {

        if ( mDataset == null) { return; }
        MyActivityTimeLineModel model = mDataset.get(position);
        int event = model.getEvent();

        holder.mStartView.init();
        holder.mGoalView.init();
        holder.mSpotView.init();
        holder.mPhotoView.init();
        holder.mHighestView.init();
        holder.mTimeView.init();

        switch( event ) {
            case 1:
                holder.mStartView.onBindViewHolder( model );
                break;
            case 2:
                holder.mGoalView.onBindViewHolder( model );
                break;
            case 3:
                holder.mSpotView.onBindViewHolder( model );
                break;
            case 4:
                holder.mPhotoView.setActivityDetailFragment( activityDetailFragment );
                holder.mPhotoView.onBindViewHolder( model );
                break;
            case 5:
                holder.mHighestView.onBindViewHolder( model );
                break;
            case 6:
                holder.mTimeView.onBindViewHolder( model );
                break;
        }

    }

    public void onViewAttachedToWindow( ItemViewHolder holder) {
        Log.d("onViewAttachedToWindow", " onViewAttachedToWindow:");
    }

    public void onViewDetachedFromWindow( ItemViewHolder holder ) {
    }

    /**
     * Wraps one inflated row; each section holder looks up its own views in that same row view.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public StartItemViewHolder mStartView;
        public GoalItemViewHolder mGoalView;
        public SpotItemViewHolder mSpotView;
        public PhotoItemViewHolder mPhotoView;
        public HighestItemViewHolder mHighestView;
        public TimeItemViewHolder mTimeView;

        public ItemViewHolder(View view) {
            super(view);

            mStartView = new StartItemViewHolder( view );
            mGoalView = new GoalItemViewHolder( view );
            mSpotView = new SpotItemViewHolder( view );
            mPhotoView = new PhotoItemViewHolder( view );
            mHighestView = new HighestItemViewHolder( view );
            mTimeView = new TimeItemViewHolder( view );

        }
    }

}
