/*
 * Shows the first-use version of the route list with a tutorial balloon and a create-route entry,
 * and records its screen view when the view is built. Tapping the entry hides the balloon and asks
 * the hosting route list activity to open the create-route menu, unless the tap follows another
 * too quickly.
 */
package com.dradania.gshockplus2.ext.rangeman.presentation.view.route.list;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.view.common.QuickClickChecker;
import com.dradania.gshockplus2.ext.rangeman.xamarin.WatchIFReceptor;

public class RouteListTutorialFragment extends RouteListBaseFragment {

    // UI
    private LinearLayout layoutCreateRoute;
    private RelativeLayout layoutTutorialBalloon;

    /**
     * 生成時にコールされる。
     * @param savedInstanceState オブジェクト
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 初期化画面コール
     * @param inflater ビューコンテナ
     * @param container ビューコンテナ
     * @param savedInstanceState オブジェクト
     * @return ビュー
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.rm_fragment_route_list_tutorial, container, false);
        // Must run before the listener is attached, since it assigns layoutCreateRoute.
        setUI();
        Log.d("class", "RouteListTutorialFragment");

        layoutCreateRoute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A quick repeated tap is ignored, so the menu is opened only once per burst of
                // taps.
                if(QuickClickChecker.isQuickClick()){
                    return;
                }

                // The balloon is hidden before moving to the menu, so it stays hidden if the user
                // returns to this view.
                layoutTutorialBalloon.setVisibility(View.GONE);
                routeListActivity.startCreateRouteMenuFragment();
            }
        });
        WatchIFReceptor.sendGoogleAnalyticsScreenName("RMWRouteListSelectNewCreate");
        return mView;
    }

    /**
     * 画面設定
     */
    public void setUI() {
        // Both views are looked up in the inflated tutorial layout, so mView must already be set.
        layoutCreateRoute = mView.findViewById(R.id.create_route_tutorial);
        layoutTutorialBalloon = mView.findViewById(R.id.create_route_tutorial_balloon);
    }
}
