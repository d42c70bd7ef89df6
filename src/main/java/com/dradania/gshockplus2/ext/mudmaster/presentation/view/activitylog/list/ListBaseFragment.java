/*
 * Base fragment for the activity list screens: on attach it keeps the host as a SpotListActivity
 * for subclasses to call, and it holds view fields, alpha levels and a route count for them.
 * Attach work goes through one private method, and the Activity overload returns early on newer
 * API levels so that the work runs once on each level.
 */
package com.dradania.gshockplus2.ext.mudmaster.presentation.view.activitylog.list;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradania.gshockplus2.ext.mudmaster.presentation.view.common.ListPager;

public class ListBaseFragment extends Fragment {

    /**
     * Opacity levels for subclasses to apply to active and inactive controls.
     */
    protected static final float activeAlpha = 1.0f;
    protected static final float inactiveAlpha = 0.5f;
    protected static final String DEMO_MODE = "DemoMode";

    protected LinearLayout baseGroupLayout;
    protected LinearLayout dataDeleteButtonBar;
    protected TextView textDataCount;
    protected LinearLayout pager;
    protected ImageView createGroupPlus;

    /**
     * Static, so a single count is shared by every instance of this fragment and its subclasses.
     */
    protected static int routeCount;

    protected LinearLayout createGroup;


    protected ListPager mListPager;
    protected View mView;
    protected SpotListActivity spotListActivity;
    protected boolean isDemoMode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("class","ListBaseFragment");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // 新しいOSでは onAttach(Context) 側で処理されるため二重に処理しない
        if(Build.VERSION.SDK_INT > 22) {
            return;
        }
        // On API 22 and below only this overload is invoked, so the attach work is done here.
        onAttachContext((Context)activity);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        onAttachContext(context);
    }

    /**
     * If the host is not a SpotListActivity the cast fails, the exception is ignored and
     * spotListActivity stays null.
     */
    private void onAttachContext(Context context) {
        Log.d("ActivityListFragment", "onAttach");
        try {
            spotListActivity = (SpotListActivity)context;
        } catch (ClassCastException e) {
            ;
        }
    }

}
