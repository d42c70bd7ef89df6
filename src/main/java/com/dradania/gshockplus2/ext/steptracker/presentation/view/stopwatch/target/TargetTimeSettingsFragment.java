/*
 * Target time settings screen. It reads the optional entity from its arguments and hands the
 * layout, the entity and itself to a TargetTimeSettingsPresenter. The presenter is created in
 * onCreateView and recycled in onDestroyView. Between those calls, clicks, checkbox changes, send
 * results and calls from the host activity are all delegated to it, many of them with the current
 * activity. The fragment also implements SendWatchRequestListener, so the result of a send request
 * reaches the presenter through onReceive.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.view.stopwatch.target;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.steptracker.data.entity.TargetTimeEntity;
import com.dradania.gshockplus2.ext.steptracker.presentation.presenter.stopwatch.target.TargetTimeSettingsPresenter;
import com.dradania.gshockplus2.ext.steptracker.util.StepTrackerApplication;

public class TargetTimeSettingsFragment extends Fragment implements View.OnClickListener , CompoundButton.OnCheckedChangeListener, StepTrackerApplication.SendWatchRequestListener {
	//---------------------------------------------------------
	//	Constants
	//---------------------------------------------------------
	private static final String ARGS_KEY_ENTITY = "entity";
	
	//---------------------------------------------------------
	//	Private Fields
	//---------------------------------------------------------
	private TargetTimeSettingsPresenter mPresenter = null;

	//---------------------------------------------------------
	//	Static Methods
	//---------------------------------------------------------
	public static TargetTimeSettingsFragment newInstance(TargetTimeEntity entity) {
		Bundle bundle = new Bundle();
		// A null entity leaves the key absent, so onCreateView later reads null and the presenter
		// must handle that case.
		if(entity!=null){
			bundle.putSerializable(ARGS_KEY_ENTITY, entity);
		}
		
		TargetTimeSettingsFragment fragment = new TargetTimeSettingsFragment();
		fragment.setArguments(bundle);

		return fragment;
	}
	
	//---------------------------------------------------------
	//	Methods Override
	//---------------------------------------------------------
	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.stw_fragment_target_time_settings,null);

		// The fragment is passed twice because it is both the host and the implementer of the
		// event listener interfaces.
		mPresenter = new TargetTimeSettingsPresenter(v, this, this);
		
		// getArguments is non-null here only because newInstance always attaches a bundle;
		// creating the fragment another way would break this line.
		TargetTimeEntity entity = (TargetTimeEntity) getArguments().getSerializable(ARGS_KEY_ENTITY);
		
		// The presenter fills the views from the entity as soon as the layout exists, before it is
		// returned.
		mPresenter.initializeViews(entity,this);

		return v;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();		
		// Paired with the presenter made in onCreateView; a new presenter is built if the view is
		// created again.
		mPresenter.recycle(this);
	}

	//---------------------------------------------------------
	//	Public Methods
	//---------------------------------------------------------
	public void refreshTargetTimeData(int number, String value) {
		// Called by the activity when the picker reports a change, carrying the picker's number
		// and value.
		mPresenter.refreshTargetTimeData(number,value);
	}
	
	public void dismissDialog(){
		// The back press is consumed by this call when isDialogVisible is true.
		mPresenter.dismissDialog(this);		
	}
	
	public boolean isDialogVisible(){
		return mPresenter.isDialogVisible();
	}
	public void changeSelectType(int position) {
		mPresenter.changeSelectType(position);
	}

	public void successSendWatch() {
		// getActivity returns null while the fragment is detached, so these calls rely on arriving
		// while it is attached.
		mPresenter.successSendWatch(getActivity());
	}

	public void disconnectedWatch() {
		mPresenter.disconnectedWatch(getActivity());		
	}
	//---------------------------------------------------------
	//	UIEventListeners Implements
	//---------------------------------------------------------
	@Override
	public void onClick(View target) {
		// Every clickable view shares this listener, and the presenter tells them apart by the
		// target view.
		mPresenter.selectItem(target,getActivity(),this);
	}
	
	@Override
	public void onCheckedChanged(CompoundButton target, boolean isChecked) {
		mPresenter.checkedChange(target,isChecked);
	}
	
	//---------------------------------------------------------
	//	SendWatchRequestListener Implements
	//---------------------------------------------------------
	@Override
	public void onReceive(boolean result) {
		// Delivers the boolean result of a send request to the presenter along with the current
		// activity.
		mPresenter.onReceive(result,getActivity());
	}

}
