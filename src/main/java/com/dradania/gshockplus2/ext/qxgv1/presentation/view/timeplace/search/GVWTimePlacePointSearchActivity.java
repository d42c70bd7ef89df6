/*
 * Hosts the point search screen. onCreate sets the layout and puts a search fragment into the
 * fragment container. The fragment then calls startTimePlacePointListActivity to open the list
 * screen with the keyword and an optional date range.
 */
package com.dradania.gshockplus2.ext.qxgv1.presentation.view.timeplace.search;

import android.os.Bundle;

import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.qxgv1.presentation.view.BaseQxgv1Activity;
import com.dradania.gshockplus2.ext.qxgv1.presentation.view.timeplace.list.GVWTimePlacePointListActivity;

import java.util.Date;

public class GVWTimePlacePointSearchActivity extends BaseQxgv1Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gvw_activity_time_place_search);

        // Fragment開始
        startTimePlacePointSearchFragment();
    }

    /**
     * 地図地点検索画面の開始
     */
    public void startTimePlacePointSearchFragment() {
        GVWTimePlacePointSearchFragment timePlacePointSearchFragment = new GVWTimePlacePointSearchFragment();
        // replace swaps out any fragment already in the container, and addToBackStack(null)
        // records the transaction so back navigation can pop it.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, timePlacePointSearchFragment)
                .addToBackStack(null)
                .commit();
    }
    /**
     * 検索一覧画面の開始
     */
    public void startTimePlacePointListActivity(String keysearch, Date startDate, Date endDate) {

        // Either date may be null when that end of the range was never picked. These checks only
        // keep the logging from calling toString on null, and null values are still passed on to
        // createIntent.
        if (startDate != null) {
            _Log.d("start:" + startDate.toString());
        }

        if (endDate != null) {
            _Log.d("end:" + endDate.toString());
        }

        // 検索から地点一覧画面へ遷移
        startActivity(GVWTimePlacePointListActivity.createIntent(this, keysearch, startDate, endDate));

    }
}
