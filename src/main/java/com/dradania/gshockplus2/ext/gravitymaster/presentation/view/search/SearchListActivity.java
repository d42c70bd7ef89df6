/*
 * Hosts the search screens in one activity. Each switch is a fragment transaction added to the
 * back stack. The result fragments report their conditions through setSearchData, and other
 * screens can read them back with getSearchData. The no-data fragments go into the no-data layout
 * of the result fragment's view rather than the main container.
 */
package com.dradania.gshockplus2.ext.gravitymaster.presentation.view.search;

import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.view.BaseMissionActivity;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.view.list.StampListNoGroupDataFragment;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.view.list.StampListNoSingleDataFragment;

/**
 * 検索・一覧表示画面
 */
public class SearchListActivity extends BaseMissionActivity {
    /**
     * 検索画面/一覧画面を表示しているか判断するためKEY
     */
    public static final String SEARCH_MODE = "SearchMode";

    /**
     * Stays null until a result fragment calls setSearchData.
     */
    private SearchData mSearchData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_list);
        boolean isGroup = getIntent().getBooleanExtra("isGroup", false);
        // The search screen opens on first creation; without the extra, isGroup defaults to false.
        if (savedInstanceState == null) {
            // When the activity is recreated, the fragment manager restores its fragments, so the
            // search screen is added only the first time.
            startSearch(isGroup);
        }
    }


    /**
     * 検索開始
     */
    public void startSearch(boolean isGroup) {
        SearchListFragment f = SearchListFragment.newInstance(isGroup);
        // Each call adds a back-stack entry, so Back returns to the screen that was showing
        // before.
        getFragmentManager().beginTransaction()
                .replace(R.id.fragment_container_search_list, f).addToBackStack(null)
                .commit();
    }

    /**
     * 単発なしを表示
     */
    public void startNoSingle() {
        StampListNoSingleDataFragment f = new StampListNoSingleDataFragment();
        // The target id belongs to the result fragment's view, so that view must be attached when
        // this transaction commits.
        getFragmentManager().beginTransaction()
                .replace(R.id.result_nodata_layout, f).addToBackStack(null)
                .commit();
    }

    /**
     * グループなしを表示
     */
    public void startNoGroup() {
        final Fragment f = new StampListNoGroupDataFragment();
        final Bundle argsSearch = new Bundle();
        // Setting SEARCH_MODE to true lets the shared no-group fragment tell that it is shown
        // inside a search.
        argsSearch.putBoolean(SEARCH_MODE, true);
        f.setArguments(argsSearch);
        getFragmentManager().beginTransaction()
                .replace(R.id.result_nodata_layout, f).addToBackStack(null)
                .commit();
    }

    /**
     * An inner, non-static class that keeps the dates as the unparsed strings from the bundle.
     */
    public class SearchData {
        public boolean isGroup;
        public String query;
        public String startDate;
        public String endDate;
        public int type;

        public SearchData(boolean isGroup, String query, String startDate, String endDate, int type) {
            this.isGroup = isGroup;
            this.query = query;
            this.startDate = startDate;
            this.endDate = endDate;
            this.type = type;
        }
    }

    public SearchData getSearchData() {
        return mSearchData;
    }

    public void setSearchData(SearchData mSearchData) {
        this.mSearchData = mSearchData;
    }

    public void setSearchData(boolean isGroup, String query, String startDate, String endDate, int type) {
        // Logs each condition before the previous SearchData is replaced.
        Log.d("SearchData", "isGroup:" + isGroup + ",query:" + query + ",startDate:" + startDate + ",endDate:" + endDate + ",type:" + type);
        this.mSearchData = new SearchData(isGroup, query, startDate, endDate, type);
    }
}
