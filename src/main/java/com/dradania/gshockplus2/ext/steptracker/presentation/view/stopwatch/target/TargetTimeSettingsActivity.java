/*
 * Hosts the target time settings screen. The activity reads an optional TargetTimeEntity from its
 * intent and adds a TargetTimeSettingsFragment for it under "main_fragment". Results from the
 * send-to-watch request and callbacks from the target time picker are forwarded to that fragment,
 * and are ignored when no such fragment is found. A back press first pops the fragment back stack,
 * then closes the fragment's dialog, and only then leaves the screen.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.view.stopwatch.target;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.steptracker.data.entity.TargetTimeEntity;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.BaseStepTrackerActivity;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.dialog.ErrorDialogFragment;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.stopwatch.dialog.TargetTimeSelectListener;

public class TargetTimeSettingsActivity extends BaseStepTrackerActivity implements TargetTimeSelectListener {
	//---------------------------------------------------------
	//	Constants
	//---------------------------------------------------------
	private static final String INTENT_EXTRA_KEY_ENTITY = "entity";
	
	/**
	 * Request code matched in onActivityResult to tell send-to-watch results apart from others.
	 */
	public static final int START_ACTIVITY_REQUEST_TYPE_SEND_WATCH = 102;
	
	//---------------------------------------------------------
	//	Fragment Implements
	//---------------------------------------------------------
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		
		// Null when createIntent was given no entity, because the extra is only put for a non-null
		// entity.
		TargetTimeEntity entity = (TargetTimeEntity) intent.getSerializableExtra(INTENT_EXTRA_KEY_ENTITY);
		
		TargetTimeSettingsFragment fragment = TargetTimeSettingsFragment.newInstance(entity);

		// Only a fresh start adds the fragment; after recreation the restored fragment is kept.
		if (savedInstanceState == null) {
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		
			transaction.add(FRAGMENT_ID_MAIN, fragment, "main_fragment");
			transaction.commit();
		}
	}
	
	//---------------------------------------------------------
	//	Static Methods
	//---------------------------------------------------------
	public static Intent createIntent(Context context, TargetTimeEntity entity,boolean hasHistory) {
		Intent intent = new Intent(context, TargetTimeSettingsActivity.class);
		
		createBaseIntent(intent, hasHistory);
		
		// A null entity leaves the extra out rather than storing a null value.
		if(entity!=null){
			intent.putExtra(INTENT_EXTRA_KEY_ENTITY, entity);
		}

		return intent;
	}
	
	//---------------------------------------------------------
	//	Methods Override
	//---------------------------------------------------------
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Success needs both RESULT_OK and a true "send_request_result" extra; an OK result
		// without data or with false shows the error dialog, and any other result code is treated
		// as a disconnect.
		if(requestCode == START_ACTIVITY_REQUEST_TYPE_SEND_WATCH){
			if(resultCode==RESULT_OK){
				//接続成功
				if(data!=null && data.getBooleanExtra("send_request_result",false)){
					FragmentManager fragmentManager = getSupportFragmentManager();
					Fragment fragment = fragmentManager.findFragmentByTag("main_fragment");
					if(fragment instanceof TargetTimeSettingsFragment){
						TargetTimeSettingsFragment f = (TargetTimeSettingsFragment)fragment;
						f.successSendWatch();
					}
					
				//接続失敗
				}else{
					//通信エラーダイアログの表示
					String message = this.getString(R.string.stw_faild_sending_watch);
					// The dialog is created with false as its second argument and shown under the
					// tag "dialog".
					ErrorDialogFragment.newInstance(message, false).show(getSupportFragmentManager(),"dialog");
				}
			}else{
				//切断
				FragmentManager fragmentManager = getSupportFragmentManager();
				Fragment fragment = fragmentManager.findFragmentByTag("main_fragment");
				if(fragment instanceof TargetTimeSettingsFragment){
					TargetTimeSettingsFragment f = (TargetTimeSettingsFragment)fragment;
					f.disconnectedWatch();
				}
			}
		}
		
	}
	
	@Override
	public void onBackPressed() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		int count = fragmentManager.getBackStackEntryCount();
		Fragment fragment = fragmentManager.findFragmentByTag("main_fragment");
	
		if (count > 0) {
			fragmentManager.popBackStack();
			// Called directly so the main fragment refreshes after the pop; this assumes the
			// tagged fragment exists.
			fragmentManager.findFragmentByTag("main_fragment").onResume();
		} else if (fragment instanceof TargetTimeSettingsFragment) {
			TargetTimeSettingsFragment f = (TargetTimeSettingsFragment)fragment;
			
			// An open dialog takes the back press, so the first press only dismisses it.
			if(f.isDialogVisible()){
				f.dismissDialog();
			}else{
				super.onBackPressed();
			}
		} else {
			super.onBackPressed();
		}
	}
	
	@Override
	public void onChanged(int number, String value) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		Fragment fragment = fragmentManager.findFragmentByTag("main_fragment");
		
		if (fragment instanceof TargetTimeSettingsFragment) {
			TargetTimeSettingsFragment f = (TargetTimeSettingsFragment)fragment;
			f.refreshTargetTimeData(number,value);
		}
	}
	@Override
	public void onPageChanged(int position) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		Fragment fragment = fragmentManager.findFragmentByTag("main_fragment");
		
		if (fragment instanceof TargetTimeSettingsFragment) {
			TargetTimeSettingsFragment f = (TargetTimeSettingsFragment)fragment;
			f.changeSelectType(position);
		}
	}

}
