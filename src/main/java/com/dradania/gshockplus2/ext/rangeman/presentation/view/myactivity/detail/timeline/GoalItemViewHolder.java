/*
 * Binds a goal timeline entry into its section of a shared row view: distance, time, pressure,
 * altitude and location text, plus a marker image shown only when the entry is flagged as highest.
 * init hides the whole section and onBindViewHolder reveals and fills it, which is why the adapter
 * calls init on every section before binding one.
 */
package com.dradania.gshockplus2.ext.rangeman.presentation.view.myactivity.detail.timeline;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.rangeman.domain.model.MyActivityTimeLineModel;

public class GoalItemViewHolder extends RecyclerView.ViewHolder {
    public TextView glDist;
    public TextView glTime;
    public TextView glPress;
    public TextView glAlt;
    public ImageView glHighest;
    public TextView glLoc;
    public View mLayout;

    public GoalItemViewHolder( View view ) {
        super( view );

        mLayout = view.findViewById( R.id.include_layout_goal );
        glDist =  ( TextView ) view.findViewById( R.id.gl_dist );
        glTime = ( TextView ) view.findViewById( R.id.gl_time );
        glPress = ( TextView ) view.findViewById( R.id.gl_press );
        glAlt = ( TextView ) view.findViewById( R.id.gl_alt );
        glLoc = ( TextView ) view.findViewById( R.id.gl_loc );
        glHighest = ( ImageView ) view.findViewById( R.id.gl_highest );
    }

    /**
     * GONE rather than INVISIBLE, so an unbound section takes no space in the row.
     */
    public void init() {
        mLayout.setVisibility( View.GONE );
    }

    /**
     * The marker is reset to INVISIBLE before the flag check, so a row rebound from a highest
     * entry does not keep it; INVISIBLE keeps its space in the layout.
     */
    public void onBindViewHolder( MyActivityTimeLineModel model ) {
        _Log.d( "Goal:onBindViewHolder" );

        mLayout.setVisibility( View.VISIBLE );

        glDist.setText( model.getDistanceString() );
        glTime.setText( model.getTimeString() );
        glPress.setText( model.getPressureString() );
        glAlt.setText( model.getAltitudeString() );

        // 一旦消す
        glHighest.setVisibility( View.INVISIBLE );

        glLoc.setText( model.getLocationText() );
        if ( model.isHighest() ) {
            glHighest.setVisibility( View.VISIBLE );
        }
    }
}
