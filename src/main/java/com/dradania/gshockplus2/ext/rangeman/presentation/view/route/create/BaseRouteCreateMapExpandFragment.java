/*
 * Shows the expanded map layout and hides the stamp-list toolbar while it is visible. Its return
 * button and the back key both call backToDetail, which does nothing in this class.
 */
package com.dradania.gshockplus2.ext.rangeman.presentation.view.route.create;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.gravitymaster.R;

public class BaseRouteCreateMapExpandFragment extends BaseRouteCreateCompleteBeseMapFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view returned by super is discarded, and mView is replaced with the expand layout.
        super.onCreateView(inflater, container, savedInstanceState);

        mView = inflater.inflate(R.layout.rm_fragment_map_expand, container, false);

        Log.d("class","RouteCreatelMapExpandFragment");

        mView.findViewById(R.id.map_expand_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backToDetail();
            }
        });

        getActivity().findViewById(R.id.toolbar_stamp_list).setVisibility(View.GONE);

        return mView;
    }

    public void backToDetail() {
    }

    /**
     * Always consumes back by returning true after backToDetail.
     */
    public boolean onBackPressed() {
        _Log.d("onBackPressed");
        backToDetail();
        return true;
    }
}
