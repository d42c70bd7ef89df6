/*
 * Shows one spot entry of an activity timeline as a RecyclerView row. The constructor looks up the
 * included spot layout and its child views once. init hides that include. onBindViewHolder makes
 * it visible and fills it from a MyActivityTimeLineModel. The model's icon number is turned into
 * an image file name, which is passed to ObbImageView.setImgFile.
 */
package com.dradania.gshockplus2.ext.rangeman.presentation.view.myactivity.detail.timeline;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.common.view.ObbImageView;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.rangeman.domain.model.MyActivityTimeLineModel;

public class SpotItemViewHolder extends RecyclerView.ViewHolder{

    public View mLayout;

    public TextView ptDist;
    public TextView ptTime;
    public TextView ptPress;
    public TextView ptAlt;
    public TextView ptLoc;
    public TextView ptTitle;
    public TextView ptMemo;
    public ObbImageView ptHighest;
    public ObbImageView ptIcon;

    public SpotItemViewHolder(View view) {
        super(view);
        // All views, including the include itself, are found from the root item view rather than
        // from inside mLayout.
        mLayout = view.findViewById(R.id.include_layout_spot);
        ptDist = view.findViewById(R.id.pt_dist);
        ptTime = view.findViewById(R.id.pt_time);
        ptPress = view.findViewById(R.id.pt_press);
        ptAlt = view.findViewById(R.id.pt_alt);
        ptLoc = view.findViewById(R.id.pt_loc);
        ptTitle = view.findViewById(R.id.pt_title);
        ptMemo = view.findViewById(R.id.pt_memo);
        ptHighest = view.findViewById(R.id.pt_highest);
        ptIcon = view.findViewById(R.id.pt_icon);
    }

    // 初始化讓他不顯示
    public void init() {
        mLayout.setVisibility(View.GONE);
    }

    public void onBindViewHolder(MyActivityTimeLineModel obj) {
        _Log.d("Spot:onBindViewHolder");
        mLayout.setVisibility(View.VISIBLE);
        // For a disabled point, ptDist and ptLoc are not written at all. They keep whatever text
        // an earlier bind of this recycled holder, or the layout, left in them.
        if(!obj.getActivityDetailPointModel().isDisablePoint()) {
            ptDist.setText(obj.getDistanceString());
            ptLoc.setText(obj.getLocationText());
        }
        ptTime.setText(obj.getTimeString());
        ptPress.setText(obj.getPressureString());
        ptAlt.setText(obj.getAltitudeString());
        ptTitle.setText(obj.getMyPointTitle());
        ptMemo.setText(obj.getMyPointMemo());
        ptIcon.setImgFile(getIconResourceId(obj.getIcon()));

        // The marker is reset to INVISIBLE before the check so that a recycled holder does not
        // keep it from a previous row. INVISIBLE still keeps its space in the layout, unlike GONE.
        ptHighest.setVisibility(View.INVISIBLE);
        if(obj.isHighest())
            ptHighest.setVisibility(View.VISIBLE);
    }

    /**
     * Returns an image file name, not a resource id. Numbers 1 to 23 map to the file with that
     * two-digit suffix, for example 7 gives qx_gx7_pointicon48_07.png. Any other value, including
     * 0, negatives or 24 and above, keeps the _00 default.
     */
    private String getIconResourceId(int iconNo){
        String ret = "qx_gx7_pointicon48_00.png";
        switch(iconNo) {
            case 1: ret = "qx_gx7_pointicon48_01.png"; break;
            case 2: ret = "qx_gx7_pointicon48_02.png"; break;
            case 3: ret = "qx_gx7_pointicon48_03.png"; break;
            case 4: ret = "qx_gx7_pointicon48_04.png"; break;
            case 5: ret = "qx_gx7_pointicon48_05.png"; break;
            case 6: ret = "qx_gx7_pointicon48_06.png"; break;
            case 7: ret = "qx_gx7_pointicon48_07.png"; break;
            case 8: ret = "qx_gx7_pointicon48_08.png"; break;
            case 9: ret = "qx_gx7_pointicon48_09.png"; break;
            case 10: ret = "qx_gx7_pointicon48_10.png"; break;
            case 11: ret = "qx_gx7_pointicon48_11.png"; break;
            case 12: ret = "qx_gx7_pointicon48_12.png"; break;
            case 13: ret = "qx_gx7_pointicon48_13.png"; break;
            case 14: ret = "qx_gx7_pointicon48_14.png"; break;
            case 15: ret = "qx_gx7_pointicon48_15.png"; break;
            case 16: ret = "qx_gx7_pointicon48_16.png"; break;
            case 17: ret = "qx_gx7_pointicon48_17.png"; break;
            case 18: ret = "qx_gx7_pointicon48_18.png"; break;
            case 19: ret = "qx_gx7_pointicon48_19.png"; break;
            case 20: ret = "qx_gx7_pointicon48_20.png"; break;
            case 21: ret = "qx_gx7_pointicon48_21.png"; break;
            case 22: ret = "qx_gx7_pointicon48_22.png"; break;
            case 23: ret = "qx_gx7_pointicon48_23.png"; break;
        }
        return ret;
    }
}
