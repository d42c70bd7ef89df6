/*
 * Shows one page of group search results: newInstance packs the query, date range and kind into
 * the arguments, onCreate reads them back through setSearchParams, and onCreateView builds the
 * adapter, presenter and pager. Each onResume asks for data. GroupListPresenter later calls
 * setGroupListModel, which switches to the UI thread, toggles between the result views and the
 * no-data view, and hands the model to the adapter and the page count to the pager.
 */
package com.dradania.gshockplus2.ext.gravitymaster.presentation.view.search;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.gravitymaster.domain.model.GroupListModel;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.presenter.stamplist.GroupListOutput;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.presenter.stamplist.GroupListPresenter;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.view.common.ListPager;

/**
 * 検索-結果-グループタブに表示するグループ一覧表示画面
 *
 */
public class SearchResultGroupFragment extends BaseResultSearchListFragment implements GroupListOutput {
    /**
     * Pager block found in onCreateView; it is hidden together with the list when the count is
     * zero.
     */
    private LinearLayout includePager;
    /**
     * Saved state captured in onCreate (null on a fresh start) and passed to the adapter with each
     * new model.
     */
    private Bundle mSavedInstanceState;
    /**
     * 一覧表示のアダプター
     */
    private SearchGroupListAdapter searchGroupListAdapter;

    /**
     * デフォルトコンストラクタ
     */
    public SearchResultGroupFragment() {
    }

    public static SearchResultGroupFragment newInstance(String queryString, String startDate, String endDate, int kind) {
        SearchResultGroupFragment fragment = new SearchResultGroupFragment();
        fragment.setArguments(putQueryBundle(queryString, startDate, endDate, kind));
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSavedInstanceState = savedInstanceState;
        setSearchParams();
        // Marks this fragment as the group list in the base class field.
        isGroup = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater,container,savedInstanceState);
        searchGroupListAdapter = new SearchGroupListAdapter(searchListActivity, baseGroupLayout);
        final GroupListPresenter groupListPresenter = new GroupListPresenter(this);
        // The pager's loadData reads query, dates, currentPage and type at the moment it is
        // called, so moving between pages reuses one presenter with the current page.
        mListPager = new ListPager(mView, groupListPresenter) {
            @Override
            public void loadData() {
                groupListPresenter.loadData(query,
                        startDate,
                        endDate,
                        currentPage, type);
            }
        };
        includePager = (LinearLayout) mView.findViewById(R.id.pager_layout_include);
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadData();
    }

    @Override
    public void setGroupListModel(GroupListModel groupListModel) {
        final GroupListModel data = groupListModel;
        // The presenter may deliver its result off the main thread, so the view changes are posted
        // to the UI thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d("GroupListFragment", "setGroupListModel");
                totalNum = data.getCount();

                // A zero count hides the pager and list, shows resultNoData and tells the activity
                // through startNoGroup; any other count reverses the visibility.
                if (totalNum == 0) {
                    includePager.setVisibility(View.GONE);
                    baseGroupLayout.setVisibility(View.GONE);
                    resultNoData.setVisibility(View.VISIBLE);
                    searchListActivity.startNoGroup();
                } else {
                    includePager.setVisibility(View.VISIBLE);
                    baseGroupLayout.setVisibility(View.VISIBLE);
                    resultNoData.setVisibility(View.GONE);
                }

                searchGroupListAdapter.setGroupListModel(data,mSavedInstanceState);
                // The same count drives both totalNum and the pager's page total.
                mListPager.setPages(data.getCount());
                setResultText();
            }
        });
    }
}
