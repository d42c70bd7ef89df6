/*
 * Shows a time entry of the timeline; init hides the layout, and onBindViewHolder shows it again
 * with the text from getTimeStringStEd.
 */
package com.dradania.gshockplus2.ext.mudmaster.presentation.view.activitylog.detail.timeline;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.mudmaster.domain.model.MyActivityTimeLineModel;

/**
 * A class to hold the view of time item.
 */
public class TimeItemViewHolder extends RecyclerView.ViewHolder {

    public View mLayout;
    public TextView ttTime;

    public TimeItemViewHolder(View view) {
        super(view);
        mLayout = view.findViewById(R.id.include_layout_time);
        ttTime = view.findViewById(R.id.tt_time);
    }

    public void init() {
        mLayout.setVisibility(View.GONE);
    }

    public void onBindViewHolder(MyActivityTimeLineModel tlModel) {
        _Log.d("Time:onBindViewHolder");

        // The layout that init hid is made visible again before the text is set.
        mLayout.setVisibility(View.VISIBLE);
        ttTime.setText(tlModel.getTimeStringStEd());
    }

}
