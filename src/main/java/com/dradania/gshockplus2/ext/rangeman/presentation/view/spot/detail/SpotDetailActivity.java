/*
 * Hosts the detail screen for one saved point. onCreate reads the spot id from the launching
 * intent, creates a SpotDetailPresenter and, on a fresh start only, adds a SpotDetailFragment. The
 * fragment registers itself through setSpotDetailCallback and then calls loadData. If no model is
 * cached, the presenter is asked to load one and hands it back through setMyPointModel, which
 * caches it and forwards it to the registered callback. saveData and deleteData pass the cached
 * title, memo and spot id to static presenter methods.
 */
package com.dradania.gshockplus2.ext.rangeman.presentation.view.spot.detail;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.util.Log;

import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.rangeman.data.datasource.RMWSettingSource;
import com.dradania.gshockplus2.ext.rangeman.domain.model.MyPointModel;
import com.dradania.gshockplus2.ext.rangeman.presentation.presenter.spot.detail.SpotDetailOutput;
import com.dradania.gshockplus2.ext.rangeman.presentation.presenter.spot.detail.SpotDetailPresenter;
import com.dradania.gshockplus2.ext.rangeman.presentation.view.BaseRangemanActivity;

/**
 * Activity class that controls the fragment of MyPoint detail screen in RANGEMAN.
 */
public class SpotDetailActivity
        extends BaseRangemanActivity
        implements SpotDetailOutput {

    /**
     * Intent extra key that onCreate reads to get the spot id.
     */
    public static final String SPOT_ID_NAME = "spotId";
    /**
     * Cached model, null until the presenter delivers one. loadData uses that null to decide
     * whether to reload, and saveData reads the title and memo from it.
     */
    MyPointModel myPointModel;

    private SpotDetailMapExpandFragment stampDetailMapDeployFragment;
    private SpotDetailFragment stampDetailFragment;
    /**
     * The registered fragment. setMyPointModel skips forwarding while this is null, but loadData
     * calls it without a check, so a fragment must register before loading.
     */
    SpotDetailCallback callback;
    int spotId = -1;
    public boolean isSaveOk;
    /**
     * For controlling the map mode
     */
    protected boolean isMapDeployMode;

    protected boolean isEditMode;
    protected boolean isEditLocationMode;
    protected boolean isInputMode;
    public static final String EDIT_MODE = "modeEdit";
    /**
     * The status whether the coordinate is Chinese or not
     */
    public int isChina;
    /**
     * For controlling the presentation
     */
    private SpotDetailPresenter spotDetailPresenter;

    /**
     * Overriding method to assign the view content. Note, the method is automatically called by UI thread.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.rm_activity_my_spot_detail);
        _Log.d("isDemo : " + RMWSettingSource.getInstance().getDeviceName());

        this.setTitle("");
        // Falls back to 1 when the launching intent carries no spotId extra.
        spotId = getIntent().getIntExtra(SPOT_ID_NAME, 1);

        Log.d("class", "SpotDetailActivity");
        // Presenter that loads and stores the MyPoint data
        spotDetailPresenter = new SpotDetailPresenter(this);
        // Lets the activity finish when the user touches outside its window bounds.
        setFinishOnTouchOutside(true);
        // On recreation the fragment manager restores the fragment it already holds, so adding
        // another here would put a second SpotDetailFragment into the container.
        if (savedInstanceState == null) {
            startFragment();
        }
    }

    /**
     * Adds a new SpotDetailFragment with an empty argument bundle. The transaction is not put on
     * the back stack, so Back does not pop it on its own.
     */
    public void startFragment() {

        final Fragment spotDetailFragment = new SpotDetailFragment();
        Bundle bundle = new Bundle();
        // SpotDetailFragmentインスタンスにBundleを登録する。
        spotDetailFragment.setArguments(bundle);
        // フラグメントの登録
        final FragmentTransaction spotDetailFragmentTransaction = getFragmentManager().beginTransaction();

        spotDetailFragmentTransaction.add(R.id.fragment_container_single_detail, spotDetailFragment);
        // フラグメントを履歴に残さないようにcommit()でトランザクション実行
        spotDetailFragmentTransaction.commit();
    }

    public void setMapDeployMode(final boolean frag) {
        this.isMapDeployMode = frag;
    }

    /**
     * Only starts the load; the result arrives later through setMyPointModel.
     */
    public void updateData() {
        spotDetailPresenter.loadData(spotId);
    }


    /**
     * Implemented by the fragment to receive the loaded model.
     */
    public interface SpotDetailCallback extends RangemanActivityCallback {

        void setMyPointModel(final MyPointModel myPointModel);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Passes the same object to setRangemanActivityCallback as well.
     */
    public void setSpotDetailCallback(final SpotDetailCallback spotDetailCallback) {
        this.callback = spotDetailCallback;
        setRangemanActivityCallback(spotDetailCallback);
    }

    /**
     * For loading MyPoint detail data
     */
    public void loadData() {
        // A cached model goes straight to the callback. Returning to the detail fragment, for
        // example from the map view, therefore re-renders without another presenter load.
        if (myPointModel != null) {
            callback.setMyPointModel(myPointModel);
        } else {
            updateData();
        }
    }

    /**
     * For saving MyPoint detail data
     */
    public boolean saveData() {
        // Requires a delivered model, because myPointModel is dereferenced without a null check.
        final String title = myPointModel.getTitle();
        final String memo = myPointModel.getMemo();
        // The fragment treats this result as the success or failure of the save.
        return SpotDetailPresenter.saveData(spotId, title, memo);
    }

    /**
     * For deleting MyPoint detail data
     */
    public void deleteData() {
        // Deletes by id, then closes the screen.
        SpotDetailPresenter.deleteData(spotId);
        finish();
    }


    public MyPointModel getMyPointModel() {
        return myPointModel;
    }

    public int getId() {
        return spotId;
    }


    /**
     * Caches the delivered model, which may be null, and forwards it when a callback is
     * registered. After a null, the next loadData asks the presenter again.
     */
    @Override
    public void setMyPointModel(final MyPointModel spotModel) {
        myPointModel = spotModel;
        if (callback != null) {
            callback.setMyPointModel(myPointModel);
        }
    }

    public void checkChinaData(final int no, final String locationText) {
        return;
    }

}
