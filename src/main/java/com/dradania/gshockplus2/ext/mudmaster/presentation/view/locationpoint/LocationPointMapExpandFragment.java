/*
 * Shows the location point map full size in the same container as the detail view, and updates
 * only the map when data arrives. The return button and the back key both clear deploy mode on the
 * activity and replace this fragment with a new LocationPointFragment.
 */
package com.dradania.gshockplus2.ext.mudmaster.presentation.view.locationpoint;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.mudmaster.domain.model.MDWLocationPointData;

/**
 * Map is extendedly displayed in this fragment.
 */
public class LocationPointMapExpandFragment extends LocationPointBaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated into the container without attaching, so the fragment manager adds the view
        // itself.
        fragmentView = inflater.inflate(R.layout.mdw_fragment_map_expand, container, false);
        Log.d("class","LocationPointMapExpandFragment");
        fragmentView.findViewById(R.id.map_expand_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                locationPointActivity.setMapDeployMode(false);
                backToLocationPointView();
            }
        });
        return fragmentView;
    }
    public void backToLocationPointView() {
        LocationPointFragment fragment = new LocationPointFragment();
        // Each return pushes a new detail fragment instead of popping the back stack, so every
        // round trip adds another back stack entry.
        getFragmentManager().beginTransaction()
                .replace(R.id.fragment_container_location_point, fragment).addToBackStack(null).commit();
    }

    @Override
    public void setLocationPointData(final MDWLocationPointData locationPointData) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only the map is refreshed here; this layout has no detail text for a presenter
                // to fill.
                setMapData(locationPointData);
            }
        });
    }

    @Override
    public boolean onBackPressed() {
        locationPointActivity.setMapDeployMode(false);
        backToLocationPointView();
        // Returns true, unlike the base version's false, and stays in the activity instead of
        // finishing it.
        return true;
    }

    @Override
    public void onResume() {
        // The base onResume re-registers this fragment as the callback and loads the data into the
        // map.
        super.onResume();
    }

}
