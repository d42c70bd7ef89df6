/*
 * Hosts the distance unit setting screen. onCreate sets the layout and places a
 * UnitSettingFragment into its container, and each onResume reports the screen name to analytics.
 */
package com.dradania.gshockplus2.ext.gravitymaster.presentation.view.setting;

import android.os.Bundle;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.view.BaseMissionActivity;
import com.dradania.gshockplus2.ext.gravitymaster.xamarin.WatchIFReceptor;

public class UnitSettingActivity extends BaseMissionActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unit_setting);

        //マイルかKM設定画面へ
        startMileSetting();
    }

    @Override
    public void onResume() {
        super.onResume();
        WatchIFReceptor.sendGoogleAnalyticsScreenName("UnitSetting");
    }

    /**
     * マイルかKM設定画面へ
     */
    public void startMileSetting() {
        UnitSettingFragment fragment = new UnitSettingFragment();
        // The transaction replaces whatever is in the container and is added to the back stack
        // without a name.
        getFragmentManager().beginTransaction().replace(R.id.fragment_container_mile_setting,fragment).addToBackStack(null).commit();
    }

}
