/*
 * Fills the goal section of a timeline row: it shows the include layout and sets distance,
 * start-to-end time and altitude. It shows location text unless MudMasterApplication.isChina() is
 * true, and marks the entry if it is the highest. The goal icon is swapped for a now-logging icon
 * while the mission status is START or CONTINUE. init hides the section so the timeline adapter
 * can show only the section for the entry's event.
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
import com.dradania.gshockplus2.ext.mudmaster.xamarin.WatchIFReceptor;

public class GoalItemViewHolder extends RecyclerView.ViewHolder {
    public View mLayout;
    public TextView glDist;
    public TextView glTime;
    public TextView glAlt;
    public TextView glLoc;
    public ImageView glHighest;
    public ImageView glGoalIcon;
    public ImageView glNowLoggingIcon;

    public GoalItemViewHolder(View itemView) {
        super(itemView);
        mLayout = itemView.findViewById(R.id.include_layout_goal);
        glDist = (TextView) itemView.findViewById(R.id.gl_dist);
        glTime = (TextView) itemView.findViewById(R.id.gl_time);
        glAlt = (TextView) itemView.findViewById(R.id.gl_alt);
        glLoc = (TextView) itemView.findViewById(R.id.gl_loc);
        glHighest = (ImageView) itemView.findViewById(R.id.gl_highest);
        glGoalIcon = (ImageView) itemView.findViewById(R.id.gl_gl_icon);
        glNowLoggingIcon = (ImageView) itemView.findViewById(R.id.gl_nowlogging_icon);
    }

    public void init() {
        mLayout.setVisibility(View.GONE);
    }

    public void onBindViewHolder(MyActivityTimeLineModel model) {
        _Log.d("Goal:onBindViewHolder");
        mLayout.setVisibility(View.VISIBLE);
        glDist.setText(model.getDistanceString());
        glTime.setText(model.getTimeStringStEd());
        glAlt.setText(model.getAltitudeString());
        // The marker is reset to INVISIBLE, which keeps its space in the layout, and shown again
        // only for the highest entry.
        glHighest.setVisibility(View.INVISIBLE);
        if (MudMasterApplication.isChina()) {
            glLoc.setVisibility(View.GONE);
        } else {
            glLoc.setVisibility(View.VISIBLE);
            glLoc.setText(model.getLocationText());
        }
        if (model.isHighest()) {
            glHighest.setVisibility(View.VISIBLE);
        }
        // For example, if getNowStatus equals the CONTINUE id, the logging icon is shown and the
        // goal icon is gone. Any status other than START or CONTINUE shows the goal icon instead.
        if (model.getNowStatus() == WatchIFReceptor.MissionLogStatus.CONTINUE.getId() ||
                model.getNowStatus() == WatchIFReceptor.MissionLogStatus.START.getId()) {
            glGoalIcon.setVisibility(View.GONE);
            glNowLoggingIcon.setVisibility(View.VISIBLE);
        } else {
            glGoalIcon.setVisibility(View.VISIBLE);
            glNowLoggingIcon.setVisibility(View.GONE);
        }
    }
}
