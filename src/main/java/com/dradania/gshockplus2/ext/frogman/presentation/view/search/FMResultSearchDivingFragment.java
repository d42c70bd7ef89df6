/*
 * Search-result screen for diving logs. onCreate loads the search parameters. onCreateView builds
 * the base UI, a list adapter, a DivingListPresenter and a ListPager. The pager's loadData sends
 * the query, dates, current page and type to the presenter. onResume starts a load. The presenter
 * answers through setDivingLogListModel, which switches to the UI thread, toggles the no-data
 * layout, fills the adapter and updates the count text and page count.
 */
package com.dradania.gshockplus2.ext.frogman.presentation.view.search;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dradania.gshockplus2.ext.common.presentation.view.common.ListPager;
import com.dradania.gshockplus2.ext.frogman.domain.model.DivingLogListModel;
import com.dradania.gshockplus2.ext.frogman.domain.model.DivingLogModel;
import com.dradania.gshockplus2.ext.frogman.presentation.presenter.divinglist.DivingListOutput;
import com.dradania.gshockplus2.ext.frogman.presentation.presenter.divinglist.DivingListPresenter;
import com.dradania.gshockplus2.ext.gravitymaster.R;

import java.util.List;

public class FMResultSearchDivingFragment extends BaseFMResultSearchListFragment implements DivingListOutput {

    private SearchDivingListAdapter searchDivingListAdapter;


    private LinearLayout includePager;
    private Bundle savedInstanceStateAMap;

    /**
     * Fragments need a public no-argument constructor so the system can recreate them. Parameters
     * travel in the arguments bundle from newInstance.
     */
    public FMResultSearchDivingFragment() {
        // Required empty public constructor
    }

    /**
     * 新しいフラグメントを作成します
     *
     * @param query     query
     * @param startDate startDate
     * @param endDate   endDate
     * @param type      type
     * @return  Fragment
     */
    public static FMResultSearchDivingFragment newInstance(String query, String startDate, String endDate, int type) {
        FMResultSearchDivingFragment fragment = new FMResultSearchDivingFragment();
        Bundle args = BaseFMResultSearchListFragment.putQueryBundle(query, startDate, endDate, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView, so type and query are set when the base view is built.
        setSearchParams();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Must come first: it inflates mView and binds baseGroupLayout and resultNoData, which are
        // used below.
        super.onCreateView(inflater, container, savedInstanceState);

        // Kept so the adapter can receive the saved state each time results arrive.
        this.savedInstanceStateAMap = savedInstanceState;
        searchDivingListAdapter = new SearchDivingListAdapter(searchListActivity, baseGroupLayout);

        DivingListPresenter stampListPresenter = new DivingListPresenter(this, getActivity());
        //loadData process
        mListPager = new ListPager(mView, stampListPresenter) {
            @Override
            public void loadData() {
                // currentPage comes from ListPager. The dates are the Date fields parsed in
                // setSearchParams.
                stampListPresenter.loadData(query, startDate, endDate, currentPage, type);
            }
        };

        //Gone
        includePager = (LinearLayout) mView.findViewById(R.id.pager_layout_include);

        return mView;
    }

    @Override
    protected void loadData() {
        mListPager.loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // super closes the search input first, then the current page is reloaded on every resume.
        loadData();
    }

    @Override
    public void setDivingLogListModel(final DivingLogListModel divingLogListModel) {
        // The views are changed on the UI thread, so the presenter may call this from any thread.
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                Log.d("onPrepareOptionsMenu", "setDivingLogListModel");
                List<DivingLogModel> list = divingLogListModel.get();
                totalNum = divingLogListModel.getTotal();
                // With zero results the pager and list are hidden and the no-data layout is shown,
                // so the screen never shows both at once.
                if (totalNum == 0) {
                    includePager.setVisibility(View.GONE);
                    baseGroupLayout.setVisibility(View.GONE);
                    resultNoData.setVisibility(View.VISIBLE);
                } else {
                    includePager.setVisibility(View.VISIBLE);
                    baseGroupLayout.setVisibility(View.VISIBLE);
                    resultNoData.setVisibility(View.GONE);
                }

                searchDivingListAdapter.setDivingLogListModel(list, savedInstanceStateAMap);
                // Called after totalNum is updated so the count text uses the new total.
                setResultText();

                // page
                mListPager.setPages(totalNum);
            }
        });
    }
}
