/*
 * Binds a highest-point timeline entry into its section of a shared row view, filling distance,
 * time, pressure, altitude and location text from the model's preformatted strings. init hides the
 * section and onBindViewHolder makes it visible, so only the section the adapter binds ends up
 * shown.
 */
package com.dradania.gshockplus2.ext.rangeman.presentation.view.myactivity.detail.timeline;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.rangeman.domain.model.MyActivityTimeLineModel;

public class HighestItemViewHolder extends RecyclerView.ViewHolder {

    public TextView htDist;
    public TextView htTime;
    public TextView htPress;
    public TextView htAlt;
    public TextView htLoc;
    public View mLayout;

    public HighestItemViewHolder( View view ) {
        super( view );

        mLayout = view.findViewById( R.id.include_layout_highest );
        htDist =  ( TextView ) view.findViewById( R.id.ht_dist );
        htTime = ( TextView ) view.findViewById( R.id.ht_time );
        htPress = ( TextView ) view.findViewById( R.id.ht_press );
        htAlt = ( TextView ) view.findViewById( R.id.ht_alt );
        htLoc = ( TextView ) view.findViewById( R.id.ht_loc );

    }

    /**
     * GONE rather than INVISIBLE, so an unbound section takes no space in the row.
     */
    public void init() {
        mLayout.setVisibility( View.GONE );
    }

    /**
     * Every text view is overwritten on each bind, so nothing from an earlier entry survives.
     */
    public void onBindViewHolder( MyActivityTimeLineModel model ) {
        _Log.d( "Spot:onBindViewHolder" );

        mLayout.setVisibility( View.VISIBLE );
        htDist.setText( model.getDistanceString() );
        htTime.setText( model.getTimeString() );
        htPress.setText( model.getPressureString() );
        htAlt.setText( model.getAltitudeString() );
        htLoc.setText( model.getLocationText() );
    }
}
