/*
 * Shows a plain time entry of the timeline: init hides the included time layout, and
 * onBindViewHolder shows it with the model's time string.
 */
package com.dradania.gshockplus2.ext.rangeman.presentation.view.myactivity.detail.timeline;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.rangeman.domain.model.MyActivityTimeLineModel;

public class TimeItemViewHolder extends RecyclerView.ViewHolder{

    public View mLayout;
    public TextView ttTime;

    public TimeItemViewHolder(View view) {
        super(view);
        mLayout = view.findViewById(R.id.include_layout_time);
        ttTime = view.findViewById(R.id.tt_time);
    }

    /**
     * Uses GONE, so a hidden time row takes up no space.
     */
    public void init() {
        mLayout.setVisibility(View.GONE);
    }

    public void onBindViewHolder(MyActivityTimeLineModel obj) {
        _Log.d("Time:onBindViewHolder");
        mLayout.setVisibility(View.VISIBLE);
        ttTime.setText(obj.getTimeString());
    }
}
