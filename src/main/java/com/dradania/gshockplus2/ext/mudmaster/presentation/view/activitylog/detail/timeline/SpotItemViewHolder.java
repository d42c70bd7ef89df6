/*
 * Shows one spot entry of the timeline: the time, altitude, title and memo, a pin icon and a
 * marker when the spot is the highest. Distance and location are filled in only for points that
 * are not disabled. Location is hidden entirely when MudMasterApplication.isChina() is true. init
 * hides the layout, and onBindViewHolder shows it again and fills it.
 */
package com.dradania.gshockplus2.ext.mudmaster.presentation.view.activitylog.detail.timeline;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.common.view.ObbImageView;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.mudmaster.domain.model.MyActivityTimeLineModel;
import com.dradania.gshockplus2.ext.mudmaster.util.MudMasterApplication;

/**
 * A class to hold the view of spot item.
 */
public class SpotItemViewHolder extends RecyclerView.ViewHolder {

    public View mLayout;
    public TextView ptDist;
    public TextView ptTime;
    public TextView ptAlt;
    public TextView ptLoc;
    public TextView ptTitle;
    public TextView ptMemo;
    public ImageView ptHighest;
    public ObbImageView ptIcon;

    public SpotItemViewHolder(View view) {
        super(view);
        mLayout = view.findViewById(R.id.include_layout_spot);
        ptDist = view.findViewById(R.id.pt_dist);
        ptTime = view.findViewById(R.id.pt_time);
        ptAlt = view.findViewById(R.id.pt_alt);
        ptLoc = view.findViewById(R.id.pt_loc);
        ptTitle = view.findViewById(R.id.pt_title);
        ptMemo = view.findViewById(R.id.pt_memo);
        ptHighest = view.findViewById(R.id.pt_highest);
        ptIcon = view.findViewById(R.id.pt_icon);
    }

    public void init() {
        mLayout.setVisibility(View.GONE);
    }

    public void onBindViewHolder(MyActivityTimeLineModel tlModel) {
        _Log.d("Spot:onBindViewHolder");
        // The layout that init hid is shown again before the fields are filled.
        mLayout.setVisibility(View.VISIBLE);
        //
        // The distance/location are displayed only for enabled points.
        //
        if (!tlModel.getActivityDetailPointModel().isDisablePoint()) {
            ptDist.setText(tlModel.getDistanceString());
            // When isChina() is true the location view is hidden; otherwise it is shown and
            // filled.
            if (MudMasterApplication.isChina()) {
                ptLoc.setVisibility(View.GONE);
            } else {
                ptLoc.setVisibility(View.VISIBLE);
                ptLoc.setText(tlModel.getLocationText());
            }
        }
        ptTime.setText(tlModel.getTimeString());
        ptAlt.setText(tlModel.getAltitudeString());
        ptTitle.setText(tlModel.getMyPointTitle());
        ptMemo.setText(tlModel.getMyPointMemo());

        // Every spot shows the same pin image.
        ptIcon.setImgFile("qx_sd9_graph_pin.png");

        // INVISIBLE rather than GONE, so the marker keeps its space when it is not shown.
        ptHighest.setVisibility(View.INVISIBLE);
        if(tlModel.isHighest()){
            ptHighest.setVisibility(View.VISIBLE);
        }
    }


}
