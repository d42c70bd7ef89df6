/*
 * Shows the route list tutorial screen and records its screen view; the close button finishes it,
 * while a back press first sets BACK_PRESS_ACTIVITY_RESULT_CODE as the result.
 */
package com.dradania.gshockplus2.ext.rangeman.presentation.view.route.list;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.rangeman.presentation.view.BaseRangemanActivity;
import com.dradania.gshockplus2.ext.rangeman.xamarin.WatchIFReceptor;

public class RouteListTutorialActivity extends BaseRangemanActivity {

    /**
     * 生成時コール
     * @param savedInstanceState オブジェクト
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("class", "RouteListTutorialActivity");

        setContentView(R.layout.rm_activity_route_list_tutorial);

        final View closeButton = findViewById(R.id.close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        WatchIFReceptor.sendGoogleAnalyticsScreenName("RMWRouteListFirstCoaching");
    }

    @Override
    public void onBackPressed() {
        // Sets a result code before finishing, unlike the close button, so the caller can tell a
        // back press from a close.
        setResult(BACK_PRESS_ACTIVITY_RESULT_CODE);
        finish();
    }
}
