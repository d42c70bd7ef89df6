/*
 * Fragment that only inflates the 3D map layout; because the root is null, the inflated root's XML
 * layout parameters are not resolved against a parent.
 */
package com.dradania.gshockplus2.ext.gravitymaster.presentation.view.threed;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dradania.gshockplus2.ext.gravitymaster.R;

public class ThreeDMapFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_threed_map, null);
	}
}
