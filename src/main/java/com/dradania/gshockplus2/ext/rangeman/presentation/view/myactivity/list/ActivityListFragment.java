/*
 * Fragment that lists recorded activities a page at a time and lets them be selected and deleted.
 * onCreateView inflates the layout; setUI then builds the adapter and the ListPager, whose page
 * loads run a new MyActivityListPresenter. Results come back through setMyActivityDetailModelList,
 * which updates the adapter, pager and hosting activity on the UI thread. Delete mode is switched
 * by the hosting activity through setDeleteMode. The adapter's selection callback enables or
 * resets the delete button, and page changes drop the selection. Map views held by the adapter are
 * paused, resumed and destroyed along with the fragment.
 */
package com.dradania.gshockplus2.ext.rangeman.presentation.view.myactivity.list;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dradania.gshockplus2.ext.common.presentation.view.dialog.CommonOkCancelDialogFragment;
import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.view.common.QuickClickChecker;
import com.dradania.gshockplus2.ext.rangeman.domain.model.MyActivityDetailModel;
import com.dradania.gshockplus2.ext.rangeman.presentation.presenter.myactivity.list.MyActivityListOutput;
import com.dradania.gshockplus2.ext.rangeman.presentation.presenter.myactivity.list.MyActivityListPresenter;
import com.dradania.gshockplus2.ext.rangeman.presentation.view.common.ListPager;
import com.dradania.gshockplus2.ext.rangeman.util.RMError;
import com.dradania.gshockplus2.ext.rangeman.util.Validation;
import com.dradania.gshockplus2.ext.rangeman.xamarin.WatchIFReceptor;

import java.util.List;

public class ActivityListFragment extends ListBaseFragment implements MyActivityListOutput, SpotListActivity.SpotListActivityCallback{

    protected Button btnSelectAll;
    protected Button btnDeleteSelected;

    protected  ActivityListAdapter activityListAdapter;

    private MyActivityListPresenter mPresenter = null;
    /**
     * Kept from onCreate because the adapter, created later in setUI, needs the saved state.
     */
    private Bundle mSavedInstanceState;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSavedInstanceState = savedInstanceState;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.rm_fragment_spot_list, container, false);
        // Must run before the listeners below, since it creates the buttons, the adapter and
        // mListPager that they use.
        setUI();
        Log.d("class", "ActivityListFragment");
        // DEMOでない場合
        isDemoMode = WatchIFReceptor.getInstance().isDemoMode();
        // In demo mode the select and delete buttons get no listeners and their bar is hidden.
        if (!isDemoMode) {
            btnSelectAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (QuickClickChecker.isQuickClick()) {
                        return;
                    }
                    activityListAdapter.allSelected();
                }
            });
            btnDeleteSelected.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (QuickClickChecker.isQuickClick()) {
                        return;
                    }
                    // Deletion only runs after the user confirms in the OK/Cancel dialog.
                    CommonOkCancelDialogFragment.show(getFragmentManager(),
                            R.string.action_delete, R.string.rmw_msg_100_006, new CommonOkCancelDialogFragment.PositiveOnClickListener() {
                                @Override
                                public void onClick() {
                                    deleteData();
                                }
                            });
                }
            });
        } else {
            dataDeleteButtonBar.setVisibility(View.GONE);
        }

        // A positive count enables the delete button and puts the count in its label. A count of
        // zero resets the button and the selection through clearSelect.
        activityListAdapter.setCallback(new ActivityListAdapter.GroupItemCheckCallback() {
            @Override
            public void onCheckedChanged(int count) {
                btnDeleteSelected.setEnabled(true);
                btnDeleteSelected.setAlpha(activeAlpha);
                btnDeleteSelected.setText(getResources().getString(R.string.rmw_delete_selected_data, count));
            }
            @Override
            public void onNotChecked() {
                clearSelect();
            }
        });

        mListPager.setCallback(new ListPager.PageChangedCallback() {
            @Override
            public void onPageChanged() {
                // Every page change drops the selection. The button is reset only when delete mode
                // is on.
                if (activityListAdapter.clearSelected()) {
                    clearSelect();
                }
            }
        });

        // Lets the hosting activity switch delete mode on this fragment.
        spotListActivity.setSpotListActivityCallback(this);
        return mView;
    }

    public void setUI(){
        dataDeleteButtonBar = (LinearLayout) mView.findViewById(R.id.route_data_editor);
        btnSelectAll = mView.findViewById(R.id.select_all_item);
        btnDeleteSelected = mView.findViewById(R.id.delete_selected_item);
        baseGroupLayout = (LinearLayout) mView.findViewById(R.id.base_group_layout);
        baseGroupLayout.setVisibility(View.VISIBLE);
        pager = (LinearLayout) mView.findViewById(R.id.pager_layout_include);
        pager.setVisibility(View.VISIBLE);
        activityListAdapter = new ActivityListAdapter(spotListActivity, baseGroupLayout, mSavedInstanceState);
        // Each page request creates a fresh presenter for that page, which answers through
        // setMyActivityDetailModelList.
        mListPager = new ListPager(mView, new ListPager.LoadDataCallback() {
            @Override
            public void loadData(int page) {
                Log.d("___","currentPage:"+page);
                new MyActivityListPresenter(ActivityListFragment.this).loadData(page);
            }
        }, 3);
        // Needs activityListAdapter to exist, because clearSelect also clears the adapter's
        // selection.
        clearSelect();
    }

    /**
     * If the presenter reports failure, an error dialog is shown. On success the current page is
     * reloaded and the button reset.
     */
    public void deleteData(){
        Validation validation = new Validation(getFragmentManager());
        if(!activityListAdapter.deleteData()){
            validation.showErrorDialog(RMError.ERR100_008);
        }else{
            loadData();
        }
    }

    @Override
    public void setDeleteMode(boolean isDeleteMode) {
        _Log.d("setDeleteMode");
        // The adapter is switched first so that its checkboxes are updated before the bar is shown
        // or hidden.
        activityListAdapter.setDeleteMode(isDeleteMode);

        if(isDeleteMode) {
            // The selection and button are reset on entering delete mode, so each session starts
            // at zero.
            clearSelect();
            dataDeleteButtonBar.setVisibility(View.VISIBLE);
            WatchIFReceptor.sendGoogleAnalyticsScreenName("RMWActivityDelete");
        } else {
            dataDeleteButtonBar.setVisibility(View.GONE);
        }
    }

    private void loadData() {
        mListPager.loadData();
        clearSelect();
    }

    @Override
    public void onResume() {
        super.onResume();
        WatchIFReceptor.sendGoogleAnalyticsScreenName("RMWActivityList");
        if(activityListAdapter != null){
            activityListAdapter.mapUnPause();
        }

        if(mListPager != null){
            // The page is loaded off the main thread, and the results are posted back in
            // setMyActivityDetailModelList.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    mListPager.loadData();
                }
            }).start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses every map view the adapter holds.
        activityListAdapter.mapPause();
    }

    public void tabClose() {
        if (mView != null) {
            mView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onBackPressed(){
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposes the adapter's map views when the fragment's view is torn down.
        activityListAdapter.mapDestroy();
        Log.d("ActivityListFragment","onDestroyView");
    }

    private void displayNodata(boolean nodata) {
        if(nodata) {
            baseGroupLayout.setVisibility(View.GONE);
            pager.setVisibility(View.GONE);
        } else {
            baseGroupLayout.setVisibility(View.VISIBLE);
            pager.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Disables and dims the delete button and resets its label to a count of 0 before clearing the
     * adapter's selection.
     */
    private void clearSelect(){
        btnDeleteSelected.setEnabled(false);
        btnDeleteSelected.setAlpha(inactiveAlpha);
        btnDeleteSelected.setText(getResources().getString(R.string.rmw_delete_selected_data, 0));
        activityListAdapter.clearSelected();
    }

    @Override
    public void setMyActivityDetailModelList(final List<MyActivityDetailModel> myActivityDetailModelList, final int total) {
        Log.d("___","ActivityListFragment total:"+total+"-----"+myActivityDetailModelList.size());
        // This can arrive from a background thread after the fragment has been detached; then the
        // result is dropped.
        if(getActivity() == null){
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A total of 0 hides both the list and the pager.
                if(total == 0) {
                    displayNodata(true);
                } else {
                    displayNodata(false);
                }
                activityListAdapter.setMyActivityDetailModelList(myActivityDetailModelList);
                mListPager.setPages(total);

                routeCount = total;
                // When no activities remain, the host leaves delete mode and switches to its
                // no-data fragment. After that the group count and tab text are still updated.
                if(routeCount == 0) {
                    spotListActivity.setDeleteMode(false);
                    spotListActivity.startNoGroupDataFragment();
                }
                spotListActivity.setGroupCount(total);
                spotListActivity.setGroupTabText(total);
            }
        });
    }
}
