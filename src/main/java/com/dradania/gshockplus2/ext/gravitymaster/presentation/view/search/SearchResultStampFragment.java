/*
 * Shows one page of stamp search results, built like the group tab: the arguments carry the query,
 * dates and kind, onCreate restores them, and onCreateView wires the adapter, StampListPresenter
 * and a pager whose loadData queries the presenter with the current page. onResume triggers
 * loadData, which here goes straight through the pager. The presenter answers through
 * setMissionStampListModel, which updates the views on the UI thread.
 */
package com.dradania.gshockplus2.ext.gravitymaster.presentation.view.search;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.gravitymaster.domain.model.MissionStampListModel;
import com.dradania.gshockplus2.ext.gravitymaster.domain.model.MissionStampModel;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.presenter.stamplist.StampListOutput;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.presenter.stamplist.StampListPresenter;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.view.common.ListPager;

import java.util.List;

/**
 * 検索-結果-スタンプタブに表示するスタンプ一覧表示画面
 *
 */
public class SearchResultStampFragment extends BaseResultSearchListFragment implements StampListOutput {
    /**
     * 一覧表示のアダプター
     */
    private SearchStampListAdapter searchStampListAdapter;

    /**
     * 一覧のページャ
     */
    private LinearLayout includePager;
    /**
     * Saved state captured in onCreateView (null on first creation) and forwarded to the adapter
     * with each result list.
     */
    private Bundle savedInstanceStateAMap;

    /**
     * デフォルトコンストラクタ
     */
    public SearchResultStampFragment() {
    }

    public static SearchResultStampFragment newInstance(String queryString, String startDate, String endDate, int kind) {
        SearchResultStampFragment fragment = new SearchResultStampFragment();
        fragment.setArguments(putQueryBundle(queryString, startDate, endDate, kind));
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSearchParams();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater,container,savedInstanceState);
        savedInstanceStateAMap = savedInstanceState;
        searchStampListAdapter = new SearchStampListAdapter(searchListActivity, baseGroupLayout);
        // The presenter receives the activity as well as this fragment as its output.
        final StampListPresenter stampListPresenter = new StampListPresenter(this, getActivity());
        mListPager = new ListPager(mView, stampListPresenter) {
            @Override
            public void loadData() {
                stampListPresenter.loadData(query,
                        startDate,
                        endDate,
                        currentPage,type);
            }
        };
        includePager = (LinearLayout) mView.findViewById(R.id.pager_layout_include);
        return mView;
    }

    @Override
    protected void loadData() {
        // Routes the base class request through the pager, so the query uses the pager's current
        // page and the search fields.
        mListPager.loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        loadData();
    }

    @Override
    public void setMissionStampListModel(MissionStampListModel missionStampListModel) {
        final MissionStampListModel data = missionStampListModel;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d("onPrepareOptionsMenu", "setMissionStampListModel");
                // The rows come from the model's list, while totalNum uses its separate total, so
                // a page of rows can be shorter than the count that sizes the pager.
                List<MissionStampModel> models = data.get();
                totalNum = data.getTotal();

                // With a total of zero, the pager and list are hidden, the no-data view is shown,
                // and the activity is notified through startNoSingle.
                if (totalNum == 0) {
                    includePager.setVisibility(View.GONE);
                    baseGroupLayout.setVisibility(View.GONE);
                    resultNoData.setVisibility(View.VISIBLE);
                    searchListActivity.startNoSingle();
                } else {
                    includePager.setVisibility(View.VISIBLE);
                    baseGroupLayout.setVisibility(View.VISIBLE);
                    resultNoData.setVisibility(View.GONE);
                }

                // The adapter gets the list first; the result text and page count are then
                // refreshed from totalNum.
                searchStampListAdapter.setMissionStampListModel(models, savedInstanceStateAMap);
                setResultText();
                mListPager.setPages(totalNum);
            }
        });
    }
}
