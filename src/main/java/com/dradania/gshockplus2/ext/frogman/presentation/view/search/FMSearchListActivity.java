/*
 * Host activity for the frogman search. On first creation, and whenever startSearch is called, it
 * shows a new FMSearchListFragment on the back stack. Result fragments store their search
 * parameters here as a SearchData through setSearchData.
 */
package com.dradania.gshockplus2.ext.frogman.presentation.view.search;

import android.os.Bundle;
import android.util.Log;

import com.dradania.gshockplus2.ext.common.util.CommonApplication;
import com.dradania.gshockplus2.ext.frogman.presentation.view.BaseFrogmanActivity;
import com.dradania.gshockplus2.ext.gravitymaster.R;

public class FMSearchListActivity extends BaseFrogmanActivity {

    /**
     * map search key
     */
    public static final String SEARCH_MODE = "SearchMode";
    /**
     * Null until one of the setSearchData overloads runs.
     */
    private SearchData mSearchData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frogman_search_list);
        CommonApplication.initialize(this);

        // Skipped on recreation, so the fragment manager restores the existing fragments and no
        // duplicate search screen is added.
        if (savedInstanceState == null) {
            startSearch();
        }

    }

    /**
     * search here
     */
    public void startSearch() {
        // Each call stacks a new search list fragment. Back pops to the previous screen.
        FMSearchListFragment fragment = FMSearchListFragment.newInstance();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container_frogman_search_list, fragment)
                .addToBackStack(null)
                .commit();
    }

    public SearchData getSearchData() {
        return mSearchData;
    }

    public void setSearchData(SearchData searchData) {
        this.mSearchData = searchData;
    }

    /**
     * save init value
     * @param query   query
     * @param startDate startDate
     * @param endDate endDate
     * @param type type
     */
    public void setSearchData(String query, String startDate, String endDate, int type) {

        Log.d("SearchData", "query:"+query+",startDate:"+startDate+",endDate:"+endDate+",type:"+type);

        // Replaces any earlier SearchData. The dates stay as the unparsed strings.
        this.mSearchData = new SearchData(query, startDate, endDate, type);
    }


    /**
     * parms class
     */
    public class SearchData {

        /**
         * Copies of the search arguments, in the same form as the values put by putQueryBundle.
         */
        public String query;    // query
        public String startDate;// startDate
        public String endDate;  // endDate
        public int type;        // type
        public SearchData(String query, String startDate, String endDate, int type) {
            this.query = query;
            this.startDate = startDate;
            this.endDate = endDate;
            this.type = type;
        }
    }


}
