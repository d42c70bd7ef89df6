/*
 * Shows the start entry of the timeline: distance, time, altitude, a location line that is hidden
 * when MudMasterApplication.isChina() is true, and a marker when the start is the highest point.
 * Unlike the spot holder, it fills distance and location for every entry.
 */
package com.dradania.gshockplus2.ext.mudmaster.presentation.view.activitylog.detail.timeline;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.mudmaster.domain.model.MyActivityTimeLineModel;
import com.dradania.gshockplus2.ext.mudmaster.util.MudMasterApplication;

/**
 * A class to hold the view of start item.
 */
public class StartItemViewHolder extends RecyclerView.ViewHolder {

    public View mLayout;
    public TextView stDist;
    public TextView stTime;
    public TextView stLoc;
    public TextView stAlt;
    public ImageView stHighest;

    public StartItemViewHolder(View view) {
        super(view);
        mLayout = view.findViewById(R.id.include_layout_start);
        // The text views are looked up inside mLayout, while stHighest is looked up from the root
        // view.
        stDist = mLayout.findViewById(R.id.st_dist);
        stTime = mLayout.findViewById(R.id.st_time);
        stLoc = mLayout.findViewById(R.id.st_loc);
        stAlt = mLayout.findViewById(R.id.st_alt);
        stHighest = view.findViewById(R.id.st_highest);
    }

    public void init() {
        mLayout.setVisibility(View.GONE);
    }

    public void onBindViewHolder(MyActivityTimeLineModel tlModel) {
        _Log.d(" Start:onBindViewHolder");
        mLayout.setVisibility(View.VISIBLE);

        stDist.setText(tlModel.getDistanceString());
        // Uses getTimeStringStEd, the same time format as the time item.
        stTime.setText(tlModel.getTimeStringStEd());
        if (MudMasterApplication.isChina()) {
            stLoc.setVisibility(View.GONE);
        } else {
            stLoc.setVisibility(View.VISIBLE);
            stLoc.setText(tlModel.getLocationText());
        }
        stAlt.setText(tlModel.getAltitudeString());


        // Reset to INVISIBLE on each bind, so the marker keeps its space and shows only for the
        // highest point.
        stHighest.setVisibility(View.INVISIBLE);
        if(tlModel.isHighest()){
            stHighest.setVisibility(View.VISIBLE);
        }
    }
}
