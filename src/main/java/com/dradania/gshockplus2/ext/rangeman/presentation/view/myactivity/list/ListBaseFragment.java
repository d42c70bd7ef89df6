/*
 * Base fragment for the list screens. It holds the views that subclasses inflate and wire up,
 * shared alpha constants, and the host SpotListActivity captured when the fragment attaches. The
 * attach handling covers both the Activity and the Context callback, so the host is cast once on
 * each platform level.
 */
package com.dradania.gshockplus2.ext.rangeman.presentation.view.myactivity.list;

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

import com.dradania.gshockplus2.ext.rangeman.presentation.view.common.ListPager;

public class ListBaseFragment extends Fragment {
    protected View mView;

    protected ListPager mListPager;
    protected LinearLayout pager;

    protected LinearLayout baseGroupLayout;
    protected LinearLayout createGroup;
    protected ImageView createGroupPlus;
    protected LinearLayout dataDeleteButtonBar;
    protected TextView textDataCount;


    /**
     * Full and half opacity values kept for subclasses.
     */
    protected static final float activeAlpha = 1.0f;
    protected static final float inactiveAlpha = 0.5f;

    protected SpotListActivity spotListActivity;


    protected static final String DEMO_MODE = "DemoMode";
    protected boolean isDemoMode;
    /**
     * Static, so one value is shared by every instance of every subclass.
     */
    protected static int routeCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("class","ListBaseFragment");
    }

    /**
     * From API 23 the platform calls onAttach(Context), whose super call also reaches this method.
     * Returning early there keeps onAttachContext to one run per attach.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (Build.VERSION.SDK_INT > 22) {
            return;
        }
        onAttachContext(activity);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        onAttachContext(context);
    }

    /**
     * If the host is not a SpotListActivity, the cast fails without an error and spotListActivity
     * stays null. Subclasses that call it therefore need a SpotListActivity host.
     */
    private void onAttachContext(Context context) {
        Log.d("ActivityListFragment","onAttach");
        try {
            spotListActivity = (SpotListActivity) context;
        }catch(ClassCastException e) {

        }
    }

}
