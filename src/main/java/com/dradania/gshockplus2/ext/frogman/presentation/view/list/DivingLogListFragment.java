/*
 * Paged list of diving logs with a delete mode. The ListPager is built with a DivingListPresenter,
 * which delivers each page through setDivingLogListModel. That method hands the rows to the
 * adapter and the total to the pager. Each resume schedules a load 500 ms later, and onPause
 * cancels it. In delete mode the adapter's callback switches between the select-all button and a
 * delete button, which opens a confirmation dialog.
 */
package com.dradania.gshockplus2.ext.frogman.presentation.view.list;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dradania.gshockplus2.ext.common.presentation.view.common.ListPager;
import com.dradania.gshockplus2.ext.common.presentation.view.common.QuickClickChecker;
import com.dradania.gshockplus2.ext.frogman.data.datasource.LogListSource;
import com.dradania.gshockplus2.ext.frogman.domain.model.DivingLogListModel;
import com.dradania.gshockplus2.ext.frogman.domain.model.DivingLogModel;
import com.dradania.gshockplus2.ext.frogman.presentation.presenter.divinglist.DivingListOutput;
import com.dradania.gshockplus2.ext.frogman.presentation.presenter.divinglist.DivingListPresenter;
import com.dradania.gshockplus2.ext.frogman.presentation.view.dialog.DivingListDeleteDialogFragment;
import com.dradania.gshockplus2.ext.gravitymaster.R;

import java.util.List;

public class DivingLogListFragment extends DivingLogListBaseFragment implements DivingListOutput {

    private LinearLayout baseGroupLayout;
    private LinearLayout pager;
    private TextView noData;
    private Button selectAllBtn;
    private RelativeLayout btnAreaLayout;
    private Button deleteSelectedBtn;
    private DivingListAdapter divingListAdapter;
    private ListPager mListPager;
    /**
     * Filled by this class's own onAttach. The adapter and deleteLogs use this field.
     */
    private DivingLogListActivity divingLogListActivity;
    private View mView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept and handed to the adapter with every page of results.
        mSavedInstanceStateAMap = savedInstanceState;
        mView = inflater.inflate(R.layout.fragment_diving_log_list, container, false);
        baseGroupLayout = mView.findViewById(R.id.base_group_layout);
        baseGroupLayout.setVisibility(View.VISIBLE);
        noData = mView.findViewById(R.id.diving_log_no_data);
        noData.setVisibility(View.GONE);
        pager = (LinearLayout) mView.findViewById(R.id.pager_layout_include);
        // Stays invisible until the first result calls displayNodata.
        pager.setVisibility(View.INVISIBLE);
        // onAttach has already run by now, so the adapter gets the host activity as its context.
        divingListAdapter = new DivingListAdapter(divingLogListActivity, baseGroupLayout);
        mListPager = new ListPager(mView, new DivingListPresenter(this, getActivity()));
        selectAllBtn = mView.findViewById(R.id.diving_edit_select_all);
        deleteSelectedBtn = mView.findViewById(R.id.diving_edit_delete);
        btnAreaLayout = mView.findViewById(R.id.diving_list_delete_mode);
        // For example, checking the first row hides select-all and shows delete. Unchecking the
        // last row brings select-all back.
        divingListAdapter.setCallback(new DivingListAdapter.DivingItemCheckCallback() {
            @Override
            public void onCheckedChanged() {
                selectAllBtn.setVisibility(View.GONE);
                deleteSelectedBtn.setVisibility(View.VISIBLE);
            }

            @Override
            public void onNotChecked() {
                selectAllBtn.setVisibility(View.VISIBLE);
                deleteSelectedBtn.setVisibility(View.GONE);
            }
        });

        initClickListener();
        return mView;
    }

    private void initClickListener() {
        selectAllBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View _v) {
                if (QuickClickChecker.isQuickClick()) {
                    return;
                }

                // Selects every bound row. The adapter's callback then swaps in the delete button.
                divingListAdapter.allSelected();
            }

        });
        deleteSelectedBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View _v) {
                if (QuickClickChecker.isQuickClick()) {
                    return;
                }

                DivingListDeleteDialogFragment fragment = DivingListDeleteDialogFragment.newInstance();
                // The dialog is shown under the tag "comfirmDelete".
                fragment.show(getFragmentManager(), "comfirmDelete");
            }

        });
    }

    public void setDeleteMode(boolean model) {
        divingListAdapter.setDeleteMode(model);
        // Entering delete mode resets the buttons to select-all, shows the button area and calls
        // onResume to schedule a fresh load 500 ms later.
        if (model) {
            selectAllBtn.setVisibility(View.VISIBLE);
            deleteSelectedBtn.setVisibility(View.GONE);
            btnAreaLayout.setVisibility(View.VISIBLE);
            onResume();
        } else {
            btnAreaLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 遅延読み込み用Handler
     */
    private final Handler reloadHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onPause() {
        super.onPause();
        // Drops any pending reload, so a load never fires after the fragment has paused.
        reloadHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The 500 ms delay postpones the load after resume. QuickClickChecker's click time is
        // reset both now and when the load runs.
        reloadHandler.postDelayed(() -> {
            loadData();
            QuickClickChecker.updateLastClickTime();
        }, 500);
        QuickClickChecker.updateLastClickTime();
    }

    private void loadData() {
        mListPager.loadData();
    }

    /**
     * With logs left, the activity calls setDeleteMode(true) again. The adapter ignores the
     * unchanged mode, and this fragment resets its buttons and schedules another load on top of
     * the immediate one below. With none left, delete mode ends.
     */
    public void deleteLogs() {
        divingListAdapter.deleteLogs();
        if (LogListSource.count() == 0) {
            divingLogListActivity.setDeleteMode(false);
        } else {
            divingLogListActivity.setDeleteMode(true);
        }
        loadData();
    }

    @Override
    public void setDivingLogListModel(final DivingLogListModel divingLogListModel) {
        // Rows and views are changed on the UI thread, whatever thread the presenter calls from.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d("onPrepareOptionsMenu", "setDivingLogListModel");

                List<DivingLogModel> stampModels = divingLogListModel.get();
                // A total of 0 shows the no-data text and hides the rows and pager. The page count
                // comes from the same total.
                if (divingLogListModel.getTotal() == 0) {
                    displayNodata(true);
                } else {
                    displayNodata(false);
                }
                divingListAdapter.setDivingLogListModel(stampModels, mSavedInstanceStateAMap);
                mListPager.setPages(divingLogListModel.getTotal());
            }
        });
    }

    private void displayNodata(boolean model) {
        if (model) {
            baseGroupLayout.setVisibility(View.GONE);
            noData.setVisibility(View.VISIBLE);
            pager.setVisibility(View.GONE);
        } else {
            baseGroupLayout.setVisibility(View.VISIBLE);
            noData.setVisibility(View.GONE);
            pager.setVisibility(View.VISIBLE);
        }
    }

    public void tabClose() {
        Log.d("StampDetailFragment", "mapclose");
        // Hides the whole fragment view, not just the list.
        mView.setVisibility(View.GONE);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.d("DivingLogListFragment", "onAttach");

        // If the host is another activity, the cast fails and this field stays null.
        try {
            divingLogListActivity = (DivingLogListActivity) context;
        } catch (ClassCastException e) {
        }
    }
}
