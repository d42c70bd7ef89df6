/*
 * Shows a paged list of activities inside the host SpotListActivity, together with a
 * delete-selected button. setUI creates the adapter and the ListPager, whose load callback asks a
 * new MyActivityListPresenter for a page. The presenter answers through
 * setMyActivityDetailModelList, which moves to the UI thread, then updates the rows, the page
 * count and the host's counts. The host toggles delete mode through setDeleteMode. The delete
 * button is enabled only while the adapter reports a selection, and a confirmed delete reloads the
 * page. Lifecycle callbacks are forwarded to the adapter's map views.
 */
package com.dradania.gshockplus2.ext.mudmaster.presentation.view.activitylog.list;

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
import com.dradania.gshockplus2.ext.mudmaster.data.datasource.MDWDemoDataSource;
import com.dradania.gshockplus2.ext.mudmaster.domain.model.MyActivityDetailModel;
import com.dradania.gshockplus2.ext.mudmaster.presentation.presenter.activitylog.list.MyActivityListOutput;
import com.dradania.gshockplus2.ext.mudmaster.presentation.presenter.activitylog.list.MyActivityListPresenter;
import com.dradania.gshockplus2.ext.mudmaster.presentation.view.common.ListPager;
import com.dradania.gshockplus2.ext.mudmaster.presentation.view.common.QuickClickChecker;
import com.dradania.gshockplus2.ext.mudmaster.util.MudMasterApplication;
import com.dradania.gshockplus2.ext.mudmaster.util.Validation;
import com.dradania.gshockplus2.ext.mudmaster.xamarin.WatchIFReceptor;

import java.util.List;

public class ActivityListFragment extends ListBaseFragment
        implements MyActivityListOutput, SpotListActivity.SpotListActivityCallback {
  protected Button btnDeleteSelected;
  protected ActivityListAdapter activityListAdapter;
  private MyActivityListPresenter mPresenter = null;
  private Bundle mSavedInstanceState;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    mView = inflater.inflate(R.layout.mdw_fragment_activitylog_list, container, false);
    // setUI has to run before the wiring below, because it creates btnDeleteSelected,
    // activityListAdapter and mListPager.
    setUI();

    Log.d("class", "ActivityListFragment");
    isDemoMode = MDWDemoDataSource.isDemoMode();
    mSavedInstanceState = savedInstanceState;
    // In demo mode the delete button is hidden and gets no click listener.
    if (!isDemoMode) {
      btnDeleteSelected.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (QuickClickChecker.isQuickClick()) {
            return;
          }
          // Deletion runs only from the positive button of this confirmation dialog.
          CommonOkCancelDialogFragment.show(
                  getFragmentManager(),
                  R.string.action_delete,
                  R.string.rmw_msg_100_006,
                  new CommonOkCancelDialogFragment.PositiveOnClickListener() {
                    @Override
                    public void onClick() {
                      deleteData();
                    }
                  });
        }
      });
    } else {
      btnDeleteSelected.setVisibility(View.GONE);
    }
    // The selection count drives the delete button: any checked row enables it, and an empty
    // selection disables it through clearSelect.
    activityListAdapter.setCallback(new ActivityListAdapter.GroupItemCheckCallback() {
      @Override
      public void onCheckedChanged(int checkedCount) {
        btnDeleteSelected.setEnabled(true);
      }

      @Override
      public void onNotChecked() {
        clearSelect();
      }
    });

    // A page change drops the selection. The button is disabled only when clearSelected reports
    // that delete mode is on.
    mListPager.setCallback(new ListPager.PageChangedCallback() {
      @Override
      public void onPageChanged() {
        if (activityListAdapter.clearSelected()) {
          clearSelect();
        }
      }
    });

    // Registers this fragment with the host to receive its SpotListActivityCallback calls.
    spotListActivity.setSpotListActivityCallback(this);

    return mView;
  }

  public void setUI() {

    btnDeleteSelected = (Button) mView.findViewById(R.id.delete_selected_item);

    baseGroupLayout = (LinearLayout) mView.findViewById(R.id.base_group_layout);
    baseGroupLayout.setVisibility(View.VISIBLE);
    pager = (LinearLayout) mView.findViewById(R.id.pager_layout_include);
    pager.setVisibility(View.VISIBLE);

    // The rows are added into baseGroupLayout, and the host activity serves as their context.
    activityListAdapter = new ActivityListAdapter(spotListActivity, baseGroupLayout, mSavedInstanceState);

    // Each page request builds a fresh presenter with this fragment as its output, so results
    // arrive in setMyActivityDetailModelList.
    mListPager = new ListPager(mView, new ListPager.LoadDataCallback() {
      @Override
      public void loadData(int currentPage) {
        Log.d("___", "currentPage:" + currentPage);
        MyActivityListPresenter mPresenter = new MyActivityListPresenter(ActivityListFragment.this);
        mPresenter.loadData(currentPage);
      }
    }, 3);
    // clearSelect needs btnDeleteSelected and activityListAdapter, which are both assigned above.
    clearSelect();
  }

  public void deleteData() {
    Validation validation = new Validation(getFragmentManager());
    // On failure an error dialog is shown and the list is left as it is. On success the current
    // page is reloaded and the selection cleared.
    if (!activityListAdapter.deleteData()) {
      // 削除失敗
      validation.showErrorDialog(R.string.mdw_validation_data_delete_failed);
      return;
    }
    loadData();
  }

  @Override
  public void setDeleteMode(boolean isDeleteMode) {
    _Log.d("setDeleteMode");
    // The adapter switches mode first. Entering delete mode then clears the selection so the
    // button starts disabled, shows the button and sends the delete screen name. Leaving only
    // hides the button.
    activityListAdapter.setDeleteMode(isDeleteMode);
    if (isDeleteMode) {
      clearSelect();
      btnDeleteSelected.setVisibility(View.VISIBLE);
      MudMasterApplication.shouldSendAnalyticsWithScreenName("MMWActivityDelete");
    } else {
      btnDeleteSelected.setVisibility(View.GONE);
    }
  }

  private void loadData() {
    mListPager.loadData();
    clearSelect();
  }

  @Override
  public void onResume() {
    super.onResume();
    MudMasterApplication.shouldSendAnalyticsWithScreenName("MMWActivityList");
    // The adapter and the pager are created in onCreateView, so they are null-checked here.
    if (activityListAdapter != null) {
      activityListAdapter.mapUnPause();
    }
    if (mListPager != null) {
      // The reload runs off the main thread. Its result is posted back to the UI thread in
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
    activityListAdapter.mapPause();
  }

  public void tabClose() {
    if (mView != null) {
      mView.setVisibility(View.GONE);
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    activityListAdapter.mapDestroy();
    Log.d("ActivityListFragment", "onDestroyView");
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    activityListAdapter.onSaveInstanceState(outState);
  }

  @Override
  public boolean onBackPressed() {
    return false;
  }

  private void displayNodata(boolean dispNoData) {
    // The list and the pager are always hidden or shown together.
    if (dispNoData) {
      baseGroupLayout.setVisibility(View.GONE);
      pager.setVisibility(View.GONE);
    } else {
      baseGroupLayout.setVisibility(View.VISIBLE);
      pager.setVisibility(View.VISIBLE);
    }
  }

  private void clearSelect() {
    // Disables the button and then starts an empty selection in the adapter.
    btnDeleteSelected.setEnabled(false);
    activityListAdapter.clearSelected();
  }

  @Override
  public void setMyActivityDetailModelList(final List<MyActivityDetailModel> myActivityDetailModelList, final int total) {
    Log.d("___", "ActivityListFragment total:" + total);
    // A result can arrive after the fragment has detached. Without an activity there is no UI
    // thread to post to, so nothing is updated.
    if (getActivity() == null) {
      return;
    }
    getActivity().runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // total is the overall activity count, not the size of this page's list.
        if (total == 0) {
          displayNodata(true);
        } else {
          displayNodata(false);
        }
        activityListAdapter.setMyActivityDetailModelList(myActivityDetailModelList);
        mListPager.setPages(total);
        routeCount = total;
        // With no activities left, the host leaves delete mode and switches to its no-data
        // fragment.
        if (routeCount == 0) {
          spotListActivity.setDeleteMode(false);
          spotListActivity.startNoGroupDataFragment();
        }
        spotListActivity.setGroupCount(total);
        // A single activity still in progress cannot be deleted
        if (total == 1 && (myActivityDetailModelList.get(0).getNowStatus() == WatchIFReceptor.MissionLogStatus.START.getId() ||
                myActivityDetailModelList.get(0).getNowStatus() == WatchIFReceptor.MissionLogStatus.CONTINUE.getId())) {
          spotListActivity.setDeleteActivityBtnEnabled(0);
        } else {
          // For example, a total of 1 with that activity in START status passes 0. A total of 5
          // passes 5 even if some of them are in progress, because the adapter's tap check blocks
          // those rows.
          spotListActivity.setDeleteActivityBtnEnabled(total);
        }
      }
    });
  }
}
