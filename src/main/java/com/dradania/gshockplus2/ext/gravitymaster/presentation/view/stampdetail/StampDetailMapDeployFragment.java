/*
 * Shows a map-only variant of the stamp detail screen, using its own layout and the map-deploy
 * actions from the base class. A model passed in only updates the map data; unlike
 * StampDetailFragment, it does not touch any text inputs.
 */
package com.dradania.gshockplus2.ext.gravitymaster.presentation.view.stampdetail;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.gravitymaster.domain.model.MissionStampModel;

public class StampDetailMapDeployFragment extends StampDetailBaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		// The container is given so that its layout parameters apply, but attachToRoot is false
		// and the fragment system adds the view.
		mView = inflater.inflate(R.layout.fragment_stamp_detail_mapdeploy,container, false);

		setMapdeployAction();

		return mView;
	}

	@Override
	public void setMissionStampModel(MissionStampModel model) {
		Log.d("StampDetail", "StampDetailFragment setMissionStampModel");
		// MapData
		setMapData(model);
	}
}
