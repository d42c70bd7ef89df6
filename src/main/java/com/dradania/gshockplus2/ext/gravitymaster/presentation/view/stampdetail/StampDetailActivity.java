/*
 * Runs the detail screen for one stamp, whose id comes from the launching intent, and swaps the
 * single fragment container between the detail, edit-location and map-deploy fragments. It owns a
 * StampDetailPresenter and a GeoDataPresenter that fragments reach through getters; onResume asks
 * the presenter to load the stamp on every resume. A model passed to setMissionStampModel is
 * stored and pushed to the fragment registered through loadData(output), and whichever of the two
 * calls comes second makes the handoff. Four mode flags, set by the fragments, decide what the
 * back key does. It also exports the current stamp as a GPX file through the system document
 * picker and then opens the share view.
 */
package com.dradania.gshockplus2.ext.gravitymaster.presentation.view.stampdetail;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.gravitymaster.domain.model.MissionStampModel;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.presenter.service.GeoDataPresenter;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.presenter.stampdetail.StampDetailFragmentOutput;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.presenter.stampdetail.StampDetailOutput;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.presenter.stampdetail.StampDetailPresenter;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.view.BaseMissionActivity;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.view.common.ShowShareView;
import com.dradania.gshockplus2.ext.gravitymaster.util.GMError;
import com.dradania.gshockplus2.ext.gravitymaster.util.Validation;

import java.util.Date;

public class StampDetailActivity extends BaseMissionActivity implements StampDetailOutput {

    private StampDetailFragment stampDetailFragment;
    private StampDetailEditLocationFragment stampDetailEditLocationFragment;
    private StampDetailMapDeployFragment stampDetailMapDeployFragment;
	private StampDetailPresenter detailPresenter;
	private GeoDataPresenter geoDataPresenter;
	/**
	 * Fragment registered through loadData(output); it receives every model stored later by
	 * setMissionStampModel.
	 */
	StampDetailFragmentOutput callback;
	MissionStampModel missionStampModel;
    /**
     * Holds -1 only until onCreate reads the intent, where a missing extra yields 1 instead.
     */
    int stampId = -1;
    /**
     * Stores whatever int the presenter returns from checkChinaData, for fragments to read.
     */
    public int isChina;
    protected boolean isInputMode;//spiner表示してるかどうか
    protected boolean isEditLocationMode;//位置情報編集してるかどうか
    protected boolean isEditMode;//編集モードかどうか
    protected boolean isMapDeployMode;//map配置してるかどうか

    public static final String STAMP_ID_NAME = "stampId";
    public static final String EDIT_MODE = "modeEdit";

    ViewHolder holder;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stamp_detail);
        setTitle("");

        //startFragmentの前に必要
        stampId = getIntent().getIntExtra(STAMP_ID_NAME, 1);

        Log.d("StampDetail","StampDetailActivity onCreate");
        detailPresenter = new StampDetailPresenter(this);
        geoDataPresenter = new GeoDataPresenter(this );
        setFinishOnTouchOutside(true);
        // On recreation the FragmentManager restores the existing fragment itself, so adding
        // another here would stack a duplicate in the container.
        if (savedInstanceState == null) {
            startFragment();
        }
    }

    public void startFragment() {

            // Fragmentの作成
            StampDetailFragment fragment = new StampDetailFragment();
            Bundle b = new Bundle();

            // The bundle is left empty, so no EDIT_MODE flag is passed, unlike the edit fragment
            // built in onBackPressed.
            fragment.setArguments(b);

            // フラグメントを追加する
            FragmentManager manager = getFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(R.id.fragment_container_single_detail, fragment);
            transaction.commit();
    }

    public void setInputMode(boolean isInputMode){
        this.isInputMode = isInputMode;
    }
    public void setEditMode(boolean isEditMode){
        this.isEditMode = isEditMode;
    }
    public void setEditLocationMode(boolean isEditLocationMode){
        this.isEditLocationMode = isEditLocationMode;
    }
    public void setMapDeployMode(boolean isMapDeployMode){
        this.isMapDeployMode = isMapDeployMode;
    }

    public void closeInput(){//キーボードを閉じる
        int frameId =  R.id.fragment_container_single_detail;
        // Only the detail and edit-location fragments are handled; any other fragment in the
        // container is left alone.
        Fragment frag = getFragmentManager().findFragmentById(frameId);

        if(frag instanceof StampDetailFragment) {
            stampDetailFragment = (StampDetailFragment) getFragmentManager().findFragmentById(frameId);
            stampDetailFragment.closeInput();

        }else if(frag instanceof StampDetailEditLocationFragment){
            stampDetailEditLocationFragment = (StampDetailEditLocationFragment) getFragmentManager().findFragmentById(frameId);
            stampDetailEditLocationFragment.killKeyboard();
        }
    }

    @Override
    public void onBackPressed() {
        // Flags are checked in a fixed priority: edit-location, map deploy, picker, then edit
        // mode; only the first true one is handled and cleared, and when none is set the activity
        // finishes.
        if(isEditLocationMode){
            setEditLocationMode(false);
            //DetailEdit
            Fragment fragment = new StampDetailFragment();
            Bundle b = new Bundle();
            // Rebuilds the detail fragment with EDIT_MODE true so the user returns to editing, and
            // puts this transaction on the back stack.
            b.putBoolean(EDIT_MODE,true);
            fragment.setArguments(b);

            getFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container_single_detail, fragment)
                    .addToBackStack(null)
                    .commit();
        }
        else if(isMapDeployMode){
            setMapDeployMode(false);
            // The cast relies on the map-deploy flag only being true while that fragment is in the
            // container.
            stampDetailMapDeployFragment = (StampDetailMapDeployFragment) getFragmentManager().findFragmentById(R.id.fragment_container_single_detail);
            stampDetailMapDeployFragment.backToDetail();

        }else if(isInputMode){
            setInputMode(false);
            stampDetailFragment = (StampDetailFragment) getFragmentManager().findFragmentById(R.id.fragment_container_single_detail);
            stampDetailFragment.closePickerForBackKey();

        }else if(isEditMode){
            // The current detail fragment closes its keyboard, resets its action and leaves edit
            // mode, then a fresh fragment without EDIT_MODE replaces it and no back stack entry is
            // added.
            setEditMode(false);

            stampDetailFragment = (StampDetailFragment) getFragmentManager().findFragmentById(R.id.fragment_container_single_detail);
            stampDetailFragment.closeInput();
            stampDetailFragment.setDetailAction();
            stampDetailFragment.endEditMode();

            StampDetailFragment fragment = new StampDetailFragment();

            FragmentManager manager = getFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.replace(R.id.fragment_container_single_detail, fragment);
            transaction.commit();
        }else{
		    finish();
        }
    }

	public void loadData(){

        // A false result from the presenter shows ERR100_003, while any exception thrown during
        // loading shows ERR100_001 instead.
        Validation vali = new Validation(this.getFragmentManager());
        try {
            if ( !detailPresenter.loadData(stampId) ){
                vali.showErrorDialog(GMError.ERR100_003);
            }

        } catch (Exception e) {
            vali.showErrorDialog(GMError.ERR100_001);
        }
	}

    public void onResume() {
        super.onResume();
        // Reloading on each resume makes the screen show the stored stamp again after returning
        // from other screens or the document picker.
        loadData();
    }
    public GeoDataPresenter getGeoDataPresenter(){    	   
    	return geoDataPresenter;
    }
    public StampDetailPresenter getStampDetailPresenter(){
        return detailPresenter;
    }
    public void loadData(StampDetailFragmentOutput output){
        Log.d("StampDetail","StampDetailActivity loadData");
    	this.callback = output;
    	// If the model is not stored yet, the fragment gets it later from setMissionStampModel, so
    	// either call order works.
    	if (missionStampModel != null)
    		callback.setMissionStampModel(missionStampModel);
    }
    public void setMissionStampModel(MissionStampModel missionStampModel){
        Log.d("StampDetail","StampDetailActivity setMissionStampModel");
    	this.missionStampModel = missionStampModel;
    	if (null != callback){
    		callback.setMissionStampModel(missionStampModel);
    	}
    }
    public MissionStampModel getMissionStampModel(){
    	return missionStampModel;
    }

    public void setViewHolder(StampDetailActivity.ViewHolder holder){
        this.holder = holder;
    }

    public StampDetailActivity.ViewHolder getViewHolder(){
        return holder;
    }

    public int getStampId(){
        return stampId;
    }

    /**
     * Request code for the document picker; onActivityResult acts only on results carrying this
     * value.
     */
    public static final int CREATE_FILE = 10;
    public void outputGPXfile(){
        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("text/gpx");
        // The suggested file name comes from a string resource, and the picker lets the user
        // change it.
        intent.putExtra(Intent.EXTRA_TITLE, this.getResources().getString(R.string.GPX_SINGLE_FILENAME));
        startActivityForResult(intent, CREATE_FILE);
    }

    public void finishOutputGPXfile(boolean isOk, Uri uri){
        // A failed write or a null uri both end in the ERR500_001 dialog.
        if (isOk && uri != null){
            // gpx作成できたのでshareを開く
            ShowShareView.showShare( uri );
        }else{
            Validation vali = new Validation(this.getFragmentManager());
            vali.showErrorDialog(GMError.ERR500_001);
        }
    }

    public void checkChinaData(int mode, String data) {
        isChina = detailPresenter.checkChinaData(mode,data);
    }

    public boolean isSaveOk;

    public void saveData(int stampId, String stampTitle, Date date, String stampLangKey, double lat, double lon, double altitude, String stampLocation) {
        Log.d("StampDetailActivity","____saveData:start");
        // isSaveOk is left in a public field for callers to read; the map caches below are cleared
        // whether the save succeeded or not.
        isSaveOk = detailPresenter.saveData(stampId, stampTitle,date,stampLangKey,lat,lon,altitude,stampLocation);
        Log.d("StampDetailActivity","____saveData:"+isSaveOk);

        detailPresenter.deleteMapCache(stampId);
        StampDetailPresenter.deleteGroupMapCache(stampId);
    }


    protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);

        // A cancelled picker or missing data is ignored with no message; the GPX is written from
        // the currently stored missionStampModel.
        if (requestCode == CREATE_FILE && resultCode == Activity.RESULT_OK) {
            Uri uri = null;
            if (resultData != null) {
                uri = resultData.getData();
                if (uri != null) {
                    this.detailPresenter.outPutMissionStampModelGPXFile(missionStampModel, uri);
                }
            }
        }
    }

    /**
     * Holds the detail fragment's title, date, time, location and memo views, and is shared with
     * the activity through setViewHolder and getViewHolder.
     */
    public static class ViewHolder {
        public TextView titleOutput;
        public EditText titleInput;
        public TextView dateInput;
        public TextView timeInput;
        public TextView locationInput;
        public TextView memoOutput;
        public EditText memoInput;

        public ViewHolder(View v) {
            this.titleOutput = (TextView)v.findViewById(R.id.missionstamp_title_output);
            this.titleInput = (EditText)v.findViewById(R.id.missionstamp_title_input);
            this.dateInput = (TextView)v.findViewById(R.id.missionstamp_date_input);
            this.timeInput = (TextView)v.findViewById(R.id.missionstamp_time_input);
            this.locationInput = (TextView)v.findViewById(R.id.missionstamp_location_input);
            this.memoOutput = (TextView)v.findViewById(R.id.missionstamp_memo_output);
            this.memoInput = (EditText)v.findViewById(R.id.missionstamp_memo_input);
        }
    }
}
