/*
 * Hosts the diving log detail screen, where one container swaps between the detail fragment, an
 * expanded map fragment and a location-editing fragment. The group number from the launching
 * intent, or a fresh one when none is passed, goes to DivingDetailPresenter. The presenter's
 * result comes back through setDivingLogModel and is forwarded to whichever fragment registered
 * itself with setActivityDetailCallback. Edit flags, a pending changed model, the title and the
 * memo are kept on the activity, outside any single fragment.
 */
package com.dradania.gshockplus2.ext.frogman.presentation.view.detail;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.frogman.data.datasource.LogDetailSource;
import com.dradania.gshockplus2.ext.frogman.domain.model.DivingLogModel;
import com.dradania.gshockplus2.ext.frogman.presentation.presenter.divingdetail.DivingDetailOutput;
import com.dradania.gshockplus2.ext.frogman.presentation.presenter.divingdetail.DivingDetailPresenter;
import com.dradania.gshockplus2.ext.frogman.presentation.view.BaseFrogmanActivity;
import com.dradania.gshockplus2.ext.gravitymaster.R;

public class DivingDetailActivity extends BaseFrogmanActivity implements DivingDetailOutput {

    /**
     * Intent extra key for the log's group number; a missing or zero value means a new log.
     */
    public static final String DIVING_LOG_ID = "DivingGroupNum";
    public static final String DEMO_MODE = "DemoMode";

    private DivingDetailCallback callback;
    private DivingDetailPresenter mDivingDetailPresenter;
    protected boolean isEditMode = false;
    protected boolean isExpand = false;
    protected boolean isEditMap = false;
    private int groupNum;


    private DivingLogModel logModelForChange;
    private String logTitle;
    private String logMemo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fm_activity_diving_log_detail);
        setTitle("");

        // 0 is the default when the extra is absent and is treated as a new log, so an existing
        // log's group number must be non-zero.
        groupNum = getIntent().getIntExtra(DIVING_LOG_ID, 0);
        if (groupNum == 0){
            // add new DivingLog
            groupNum = LogDetailSource.getNewDivingLogGroupNum();

        }
        // The presenter is created only after this, and loadData and updateData dereference it.
        startFragment();
        mDivingDetailPresenter = new DivingDetailPresenter(this);
    }

    /**
     * Only this replacement is tagged "detailFragment". onBackPressed relies on that tag to find
     * the fragment for doCancel.
     */
    public void startFragment() {
        DivingDetailFragment newFragment = new DivingDetailFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Replace whatever is in the fragment_container view with this fragment
        transaction.replace(R.id.fragment_container_diving_detail, newFragment,  "detailFragment");
        // Commit the transaction
        transaction.commit();
    }

    public void startMapExpandFragment() {
        DivingDetailMapExpandFragment newFragment = new DivingDetailMapExpandFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Replace whatever is in the fragment_container view with this fragment
        transaction.replace(R.id.fragment_container_diving_detail, newFragment);
        // Commit the transaction
        transaction.commit();
    }

    public void startEditLocationFragment() {
        DivingDetailEditLocationFragment newFragment = new DivingDetailEditLocationFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Replace whatever is in the fragment_container view with this fragment
        transaction.replace(R.id.fragment_container_diving_detail, newFragment);
        // Commit the transaction
        transaction.commit();
    }

    /**
     * Unlike loadData, this reloads even when no callback is registered, in which case
     * setDivingLogModel drops the result.
     */
    public void updateData() {
        mDivingDetailPresenter.loadData(this.groupNum);
    }

    @Override
    public void setDivingLogModel(DivingLogModel model) {
        if(callback != null) {
            callback.setDivingLogModel( model );
        }
    }

    public void loadData() {
        _Log.d( "loadData");
        // Skips the load until a fragment has registered, because the result would otherwise be
        // dropped.
        if(callback == null ) return;
        mDivingDetailPresenter.loadData(this.groupNum);
    }

    /**
     * The same object is also handed to the base activity through setFrogmanDivingCallback.
     */
    public void setActivityDetailCallback(DivingDetailCallback cb) {
        this.callback = cb;
        this.setFrogmanDivingCallback(cb);
    }

    /**
     * Checks in order: the expanded map, then map editing, each of which clears its flag and
     * restores the detail fragment. Next, edit mode runs the detail fragment's doCancel instead of
     * leaving. Only in the remaining case does the activity finish.
     */
    @Override
    public void onBackPressed() {
        if (isExpand) {
            isExpand = false;
            startFragment();
            return;
        }

        if (isEditMap) {
            isEditMap = false;
            startFragment();
            return;
        }

        if (isEditMode) {
            ((DivingDetailFragment)getSupportFragmentManager().findFragmentByTag("detailFragment")).doCancel();
        } else {
            finish();
        }
    }

    public void setEditMode(boolean editMode) {
        isEditMode = editMode;
    }

    /**
     * When non-null, DivingDetailBaseFragment draws this model instead of the one loaded by the
     * presenter.
     */
    public void setLogModelForChange(DivingLogModel divingLogModelForChange){
        this.logModelForChange = divingLogModelForChange;
    }

    public DivingLogModel getLogModelForChange(){
        return logModelForChange;
    }

    public void setLogTitle(String title){
        this.logTitle = title;
    }

    public String getLogTitle(){
        return logTitle;
    }

    public void setLogMemo(String memo){
        this.logMemo = memo;
    }

    public String getLogMemo(){
        return logMemo;
    }

    public interface DivingDetailCallback extends FrogmanActivityCallback {
        void setDivingLogModel(DivingLogModel model);
    }
}
