/*
 * Fills the highest-point section of a timeline row with time range and altitude. Distance is set
 * only when the entry's point is not disabled. The location field is hidden when the holder is
 * built and is never shown here. init hides the whole section until the timeline adapter binds a
 * highest entry.
 */
package com.dradania.gshockplus2.ext.mudmaster.presentation.view.activitylog.detail.timeline;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.mudmaster.domain.model.MyActivityTimeLineModel;

public class HighestItemViewHolder extends RecyclerView.ViewHolder {
    public View mLayout;
    public TextView htDist;
    public TextView htTime;
    public TextView htAlt;
    public TextView htLoc;
    public HighestItemViewHolder(View itemView) {
        super(itemView);
        mLayout = itemView.findViewById(R.id.include_layout_highest);
        htDist = (TextView) itemView.findViewById(R.id.ht_dist);
        htTime = (TextView) itemView.findViewById(R.id.ht_time);
        htAlt = (TextView) itemView.findViewById(R.id.ht_alt);
        htLoc = (TextView) itemView.findViewById(R.id.ht_loc);
        htLoc.setVisibility(View.GONE);
    }
    public void init() {
        mLayout.setVisibility(View.GONE);
    }
    public void onBindViewHolder(MyActivityTimeLineModel model) {
        _Log.d("Spot:onBindViewHolder");
        mLayout.setVisibility(View.VISIBLE);
        // For a disabled point the distance field is not set, so it keeps whatever text it already
        // had.
        if(!model.getActivityDetailPointModel().isDisablePoint()){
            htDist.setText(model.getDistanceString());
        }

        htTime.setText(model.getTimeStringStEd());
        htAlt.setText(model.getAltitudeString());
    }
}
