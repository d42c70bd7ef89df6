/*
 * Hosts the time-and-place point detail screen: it reads the point id from the launching intent,
 * creates the presenter, and swaps the detail, expanded-map and edit-location fragments into one
 * container. It keeps the loaded point model and the edit-mode flag, and forwards both to
 * whichever fragment last registered itself as DetailCallback. Fragments call loadData on resume;
 * a cached model is reused, otherwise the presenter loads by id and the result arrives through
 * setGVWPointModel. Saving goes through the presenter, while deleting goes straight to the point
 * data source.
 */
package com.dradania.gshockplus2.ext.qxgv1.presentation.view.timeplace.detail;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.qxgv1.data.datasource.GVWPointSource;
import com.dradania.gshockplus2.ext.qxgv1.data.datasource.GVWSettingSource;
import com.dradania.gshockplus2.ext.qxgv1.domain.model.GVWPointModel;
import com.dradania.gshockplus2.ext.qxgv1.presentation.presenter.timeplace.detail.GVWTimePlacePointDetailOutput;
import com.dradania.gshockplus2.ext.qxgv1.presentation.presenter.timeplace.detail.GVWTimePlacePointDetailPresenter;
import com.dradania.gshockplus2.ext.qxgv1.presentation.view.BaseQxgv1Activity;
import com.dradania.gshockplus2.ext.qxgv1.xamarin.WatchIFReceptor;

public class GVWTimePlacePointDetailActivity extends BaseQxgv1Activity implements GVWTimePlacePointDetailOutput {

    /**
     * Intent extra key for the point id; when the extra is absent the id stays -1.
     */
    public static final String ID_NAME = "Id";

    /**
     * Implemented by the detail fragments so the activity can push edit-mode changes and the
     * current point model to the registered one.
     */
    public interface DetailCallback extends Qxgv1ActivityCallback{
        void changeEditMode(boolean flg);
        void setGVWPointModel(GVWPointModel model);
    }
    private GVWTimePlacePointDetailPresenter gVWTimePlacePointDetailPresenter;
    private GVWPointModel gVWPointModel;
    private DetailCallback detailCallback;
    private int id = -1;

    private boolean isEditMode = false;
    private boolean isDemo = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gvw_activity_time_place_point_detail);

        Intent intent = getIntent();
        id = intent.getIntExtra(ID_NAME, -1);

        isDemo = GVWSettingSource.getInstance().isDemoMode();

        gVWTimePlacePointDetailPresenter = new GVWTimePlacePointDetailPresenter(this);

        // 詳細表示Fragment起動
        startTimePlacePointDetailFragment();
        String watchName = intent.getStringExtra("WatchName");
        boolean isFirstWalkTrough = GVWSettingSource.getInstance().isTimeAndPlaceFirstWalkTrough();
        // The walkthrough is shown at most once, because the flag is cleared before it is shown
        // and later launches skip this branch.
        if(isFirstWalkTrough) {
            GVWSettingSource.getInstance().setTimeAndPlaceFirstWalkTrough(false);
            WatchIFReceptor.getInstance().showWalkThrough(this, false, WatchIFReceptor.nowWatchName);
        }
    }

    public void startTimePlacePointDetailFragment(){
        GVWTimePlacePointDetailFragment fragment = new GVWTimePlacePointDetailFragment();
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();;
        // Each fragment switch is added to the back stack, so Back returns to the fragment shown
        // before it.
        transaction.replace(R.id.fragment_container, fragment).addToBackStack(null).commit();
    }

    public void startTimePlacePointDetailMapExpandFragment(){
        GVWTimePlacePointDetailMapExpandFragment fragment = new GVWTimePlacePointDetailMapExpandFragment();
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();;
        transaction.replace(R.id.fragment_container, fragment).addToBackStack(null).commit();
    }

    public void startTimePlacePointDetailEditLocationFragment(){
        GVWTimePlacePointDetailEditLocationFragment fragment = new GVWTimePlacePointDetailEditLocationFragment();
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();;
        transaction.replace(R.id.fragment_container, fragment).addToBackStack(null).commit();
    }

    /**
     * Only one callback is held; a fragment registering later replaces the previous one, both here
     * and in the base activity.
     */
    public void setDetailCallback(DetailCallback callback){
        setQxgv1ActivityCallback(callback);
        detailCallback = callback;
    }

    public void setEditMode(boolean flg){
        isEditMode = flg;
        if(detailCallback != null) detailCallback.changeEditMode(flg);
    }

    public boolean isEditMode(){
        return isEditMode;
    }

    @Override
    public void setGVWPointModel(GVWPointModel model){
        gVWPointModel = model;
        if(detailCallback != null) detailCallback.setGVWPointModel(model);
    }

    public void loadData(){
        if(gVWPointModel != null){
            // Uses detailCallback without a null check, so a fragment must have registered through
            // setDetailCallback before calling this.
            detailCallback.setGVWPointModel(gVWPointModel);
        }else {
            updateData();
        }
    }

    public void updateData(){
        gVWTimePlacePointDetailPresenter.loadData(id);
    }

    public GVWPointModel getGVWPointModel(){
        return gVWPointModel;
    }

    public boolean saveData(){
        return gVWTimePlacePointDetailPresenter.saveData(gVWPointModel);
    }

    public boolean deleteData(){
        // Deletes by the cached model's id, so a model must have been loaded before this is
        // called.
        return GVWPointSource.delete(gVWPointModel.getId());
    }
}
