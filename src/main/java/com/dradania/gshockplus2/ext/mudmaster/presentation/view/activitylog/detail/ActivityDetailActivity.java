/*
 * Shows the detail of one activity log entry. An ActivityDetailFragment is placed in the
 * container, and the current MyActivityDetailModel is kept here and passed to a registered
 * ActivityDetailCallback. The fragment side registers the callback and calls loadData, which hands
 * over the cached model or asks the presenter to load it by id; the presenter then calls
 * setMyActivityModel. GPX export sends the user to the system document picker, passes the chosen
 * Uri to the presenter, and ends in finishOutputGPXfile with a share view or an error dialog.
 */
package com.dradania.gshockplus2.ext.mudmaster.presentation.view.activitylog.detail;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.mudmaster.data.datasource.MDWDeviceDataSource;
import com.dradania.gshockplus2.ext.mudmaster.data.datasource.activitylog.detail.MDWMyActivityDetailSource;
import com.dradania.gshockplus2.ext.mudmaster.domain.model.MyActivityDetailModel;
import com.dradania.gshockplus2.ext.mudmaster.presentation.presenter.activitylog.detail.MyActivityDetailOutput;
import com.dradania.gshockplus2.ext.mudmaster.presentation.presenter.activitylog.detail.MyActivityDetailPresenter;
import com.dradania.gshockplus2.ext.mudmaster.presentation.view.BaseMudMasterActivity;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.view.common.ShowShareView;
import com.dradania.gshockplus2.ext.mudmaster.util.MudMasterApplication;
import com.dradania.gshockplus2.ext.mudmaster.util.Validation;

public class ActivityDetailActivity extends BaseMudMasterActivity implements MyActivityDetailOutput{
	
	/**
	 * Intent extra key for the activity id; onCreate falls back to 1 when it is missing.
	 */
	public static final String MY_ACTIVITY_ID_NAME = "MyActivityId";
	public static final String DEMO_MODE = "DemoMode";
	/**
	 * Request code that ties the document picker result back to the GPX export.
	 */
	public static final int CREATE_FILE = 10;
	
	// =================================================================================================
    // Member Fields
    // =================================================================================================
	
	private MyActivityDetailModel myActivityModel;
	/**
	 * Stays -1 until onCreate reads the id from the intent.
	 */
	private int activityId = -1;
	private ActivityDetailCallback callback;
	private MyActivityDetailPresenter myActivityDetailPresenter;
	
    // =================================================================================================
    // | Lifecycle
    // =================================================================================================

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mdw_activity_my_activity_detail);
		
		_Log.d("isDemo : " + MDWDeviceDataSource.getActiveDeviceName());
		
		setTitle(""); // clear the title
		
		/* get other datas */
		activityId = getIntent().getIntExtra(ActivityDetailActivity.MY_ACTIVITY_ID_NAME, 1);

		// The fragment is added only on first creation; after recreation the fragment manager
		// restores it, so adding it again would create a duplicate.
		if (savedInstanceState == null) {
			startFragment();
		}
		// commit() schedules the fragment transaction instead of running it at once, and the
		// presenter is created later in this same onCreate.
		myActivityDetailPresenter = new MyActivityDetailPresenter(this);
	}
	

	public boolean save(){
		MudMasterApplication.shouldSendAnalyticsWithScreenName("MMWActivityDetail");

		// Needs myActivityModel to be set first, because its id and title are read without a null
		// check.
		return MDWMyActivityDetailSource.save(myActivityModel.getId(), myActivityModel.getTitle());
	}
	
	public void startFragment(){
		Fragment detailFragment = new ActivityDetailFragment();
		Bundle args = new Bundle();
		detailFragment.setArguments(args);
		// The fragment gets an empty arguments bundle, so it must take its data from this
		// activity, for example through loadData.
		getFragmentManager().beginTransaction().add(R.id.fragment_container_group_detail,detailFragment).commit();
	}
	
	public void outputGPXfile(){
		Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
	    intent.addCategory(Intent.CATEGORY_OPENABLE);
	    // The picker lets the user choose where the file is written; its result comes back in
	    // onActivityResult with CREATE_FILE.
	    intent.setType("text/gpx");
	    intent.putExtra(Intent.EXTRA_TITLE, getResources().getString(R.string.mdw_activitylog_gpx_file_name));
	    startActivityForResult(intent, CREATE_FILE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Calling super first keeps the base result-code handling; RESULT_OK is -1, which differs
		// from 1 and 2, so the base does nothing for a successful pick.
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == CREATE_FILE && resultCode == RESULT_OK && data.getData() != null){
			Uri uri = data.getData();
			// The presenter writes the model to the chosen Uri and reports back through
			// finishOutputGPXfile.
			myActivityDetailPresenter.outPutActivityLogModelGPXFile(myActivityModel, uri);
		}
	}
	
	public void setLoggingGPS(boolean isSaved){
		myActivityModel.gPSSaved = isSaved;
		// The flag is set on the shared model before the presenter saves it, so the fragments see
		// the same updated value.
		myActivityDetailPresenter.saveLoggingGPS(myActivityModel);
	}

	@Override
	public void finishOutputGPXfile(boolean isSuccess, Uri uri) {
		// Sharing happens only when writing succeeded and a Uri exists; any other case shows the
		// GPX output error.
		if(isSuccess && uri != null){
	    	ShowShareView.showShare(uri);
		} else {
			Validation validation = new Validation(getFragmentManager());
			validation.showErrorDialog(R.string.mdw_error_output_gpx);
		}
	}

	public void backToDetail(){
		// The replacement is put on the back stack, so a back press returns to the fragment shown
		// before.
		Fragment newFragment = new ActivityDetailFragment();
		getFragmentManager().beginTransaction()
    	.replace(R.id.fragment_container_group_detail, newFragment)
    	.addToBackStack(null)
    	.commit();
	}
	
	@Override
	public void setMyActivityModel(MyActivityDetailModel model){
		myActivityModel = model;
		// The model is cached even when no callback is registered yet, so a later loadData can
		// deliver it without loading again.
		if(callback != null)callback.setMyActivityModel(myActivityModel);
	}
	
	public MyActivityDetailModel getMyActivityModel(){
		return myActivityModel;
	}

	public void saveSelectedPhotos() {
		myActivityDetailPresenter.saveSelectedPhotos(myActivityModel);
	}
	
	public void updateData(){
		myActivityDetailPresenter.loadData(activityId);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	
	public MyActivityDetailPresenter getMyActivityDetailPresenter(){
		return myActivityDetailPresenter;
	}


	public int getId() {
		return activityId;
	}


	public void loadData() {
		_Log.d("loadData");
		// Without a callback there is nowhere to deliver the model, so nothing is loaded.
		if(callback == null){
			return;
		}
		
		// A cached model is handed over at once; otherwise the presenter loads by activityId and
		// delivery happens later through setMyActivityModel.
		if(myActivityModel != null){
			callback.setMyActivityModel(myActivityModel);
		} else {
			updateData();
		}
	}

	@Override
	public void onBackPressed() {
		// Same rule as the base class, but checked against this class's callback field.
		if (callback != null && callback.onBackPressed()) {
			return;
		}
		
		finish();
	}
	
	public void setActivityDetailCallback(ActivityDetailCallback delegate){
		callback = delegate;
		// The same delegate is also set in the base class, so both back-key paths use one
		// callback.
		setMudMasterActivityCallback(callback);
	}
	
	public interface ActivityDetailCallback extends BaseMudMasterActivity.MudMasterActivityCallback {
		void setMyActivityModel(MyActivityDetailModel model);
	}

}
