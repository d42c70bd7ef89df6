/*
 * Shows the start entry of an activity timeline. The constructor caches the included start layout
 * and its views. init hides the include. onBindViewHolder shows it and copies the model's
 * distance, time, pressure, location and altitude strings into the text views, then shows the
 * highest-point marker only when the model is flagged highest.
 */
package com.dradania.gshockplus2.ext.rangeman.presentation.view.myactivity.detail.timeline;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.rangeman.domain.model.MyActivityTimeLineModel;

public class StartItemViewHolder extends RecyclerView.ViewHolder{

    public View mLayout;

    public TextView stDist;
    public TextView stTime;
    public TextView stPress;
    public TextView stLoc;
    public TextView stAlt;
    public ImageView stHighest;

    public StartItemViewHolder(View view) {
        super(view);
        mLayout = view.findViewById(R.id.include_layout_start);
        // The text views are searched inside mLayout, while st_highest below is searched from the
        // whole item view.
        stDist = mLayout.findViewById(R.id.st_dist);
        stTime = mLayout.findViewById(R.id.st_time);
        stPress = mLayout.findViewById(R.id.st_press);
        stLoc = mLayout.findViewById(R.id.st_loc);
        stAlt = mLayout.findViewById(R.id.st_alt);
        stHighest = view.findViewById(R.id.st_highest);
    }

    // 初始化讓他不顯示
    public void init() {
        mLayout.setVisibility(View.GONE);
    }

    public void onBindViewHolder(MyActivityTimeLineModel obj) {
        _Log.d(" Start:onBindViewHolder");
        mLayout.setVisibility(View.VISIBLE);
        stDist.setText(obj.getDistanceString());
        stTime.setText(obj.getTimeString());
        stPress.setText(obj.getPressureString());
        stLoc.setText(obj.getLocationText());
        stAlt.setText(obj.getAltitudeString());
        // The marker is cleared first so that a reused holder shows it only for a highest entry.
        stHighest.setVisibility(View.INVISIBLE);
        if(obj.isHighest())
            stHighest.setVisibility(View.VISIBLE);

    }
}
