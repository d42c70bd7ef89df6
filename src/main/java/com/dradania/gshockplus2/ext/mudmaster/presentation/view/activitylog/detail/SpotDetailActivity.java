/*
 * Hosts the spot detail fragment and keeps the spot's MyPointModel between the presenter and that
 * fragment. The fragment registers itself as callback and on each resume calls loadData, which
 * hands over the cached model or asks the presenter to load it by spotId. The presenter answers
 * through setMyPointModel, which caches the model and forwards it. saveData and deleteData pass
 * the model's values and the id to static presenter methods.
 */
package com.dradania.gshockplus2.ext.mudmaster.presentation.view.activitylog.detail;

import android.os.Bundle;
import android.util.Log;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.mudmaster.domain.model.MyPointModel;
import com.dradania.gshockplus2.ext.mudmaster.presentation.presenter.activitylog.detail.SpotDetailOutput;
import com.dradania.gshockplus2.ext.mudmaster.presentation.presenter.activitylog.detail.SpotDetailPresenter;
import com.dradania.gshockplus2.ext.mudmaster.presentation.view.BaseMudMasterActivity;

public class SpotDetailActivity
        extends BaseMudMasterActivity
        implements SpotDetailOutput {

    /**
     * Implemented by the fragment to receive the loaded model; registered through
     * setSpotDetailCallback.
     */
    public interface SpotDetailCallback extends MudMasterActivityCallback {
        void setMyPointModel(MyPointModel myPointModel);
    }

    public static final String SPOT_ID_NAME = "spotId";
    public static final String EDIT_MODE = "modeEdit";
    protected boolean isInputMode;
    protected boolean isEditMode;
    protected boolean isEditLocationMode;
    int spotId = -1;
    public boolean isSaveOk;
    public int isChina;

    MyPointModel myPointModel;

    private SpotDetailPresenter spotDetailPresenter;

    SpotDetailCallback callback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mdw_activity_my_spot_detail);
        setTitle("");
        // With no spotId extra the id becomes 1, so the -1 initial value is always replaced here.
        spotId = getIntent().getIntExtra(SPOT_ID_NAME, 1);
        Log.d("class", "SpotDetailActivity");
        spotDetailPresenter = new SpotDetailPresenter(this);

        // A touch outside the window's bounds finishes this activity.
        setFinishOnTouchOutside(true);
        // On recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            startFragment();
        }
    }

    public void startFragment() {
        SpotDetailFragment mMyPointDetailFragment = new SpotDetailFragment();
        Bundle args = new Bundle();
        mMyPointDetailFragment.setArguments(args);
        android.app.FragmentManager fm = getFragmentManager();
        // A new fragment with empty arguments is added when the activity is first created.
        fm.beginTransaction().add(R.id.fragment_container_single_detail, mMyPointDetailFragment).commit();
    }

    public void updateData(){
        spotDetailPresenter.loadData(spotId);
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setMyPointModel(MyPointModel model) {
        this.myPointModel = model;
        // Until the fragment registers, the model is only cached.
        if (callback != null) {
            callback.setMyPointModel(model);
        }
    }

    public void checkChinaData(int isChina, String extChina) {
    }

    public void setSpotDetailCallback(SpotDetailCallback callback) {
        this.callback = callback;
        // The same callback is also handed to the base activity.
        setMudMasterActivityCallback(callback);
    }

    public void loadData() {
        // A model that is already cached is passed on directly, with no new presenter load.
        if (myPointModel != null) {
            callback.setMyPointModel(myPointModel);
        }else{
            updateData();
        }
    }

    public boolean saveData(boolean isAltitudeFT) {
        // Reads the model that the fragment's saveTemp has just updated, so edits must be copied
        // in before this call.
        String title = myPointModel.getTitle();
        String memo = myPointModel.getMemo();
        double altitude = myPointModel.getAltitude();
        return SpotDetailPresenter.saveData(spotId, title, memo, altitude);
    }

    public void deleteData() {
        // The activity finishes right after the delete call, whatever its outcome.
        SpotDetailPresenter.deleteData(spotId);
        finish();
    }

    public MyPointModel getMyPointModel() {
        return myPointModel;
    }

    public int getId() {
        return spotId;
    }
}
