/*
 * Shows one of two list tabs, activity groups or single spots, by replacing the fragment in a
 * single container, and picks an empty-data fragment whenever the matching presenter count is
 * zero. The flag isStartGroup starts from the intent extra, is changed by tab taps, and decides
 * which tab onResume and onChangeCountryCode refresh. Delete mode swaps the toolbar buttons and is
 * forwarded to a registered callback, which also gets a chance to consume back presses. A
 * broadcast receiver is registered in onResume and unregistered in onPause; it reloads the group
 * list after a successful log-data result and opens a transfer screen on a nonzero watch status.
 */
package com.dradania.gshockplus2.ext.rangeman.presentation.view.myactivity.list;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.transition.Fade;
import android.transition.Slide;
import android.transition.TransitionSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.view.common.QuickClickChecker;
import com.dradania.gshockplus2.ext.rangeman.presentation.presenter.dialog.MyactivityNotificationDialogPresenter;
import com.dradania.gshockplus2.ext.rangeman.presentation.presenter.myactivity.list.MyActivityListPresenter;
import com.dradania.gshockplus2.ext.rangeman.presentation.presenter.myactivity.list.SpotListPresenter;
import com.dradania.gshockplus2.ext.rangeman.presentation.view.BaseRangemanActivity;
import com.dradania.gshockplus2.ext.rangeman.presentation.view.dialog.MyactivityNotificationDialogActivity;
import com.dradania.gshockplus2.ext.rangeman.xamarin.WatchIFReceptor;

import java.util.Locale;

public class SpotListActivity extends BaseRangemanActivity {
    /**
     * Null until setSpotListActivityCallback is called, so every use checks for null first.
     */
    private SpotListActivityCallback callback;

    /**
     * onBackPressed returns true when the implementer consumed the press; setDeleteMode receives
     * every delete-mode change before the activity updates its own layout.
     */
    public interface SpotListActivityCallback {
        boolean onBackPressed();
        void setDeleteMode(boolean yesOrNo);
    }

    protected Button btnActionCancel;
    protected LinearLayout tabActivityText, tabActivityBackground;
    protected LinearLayout tabSpotText, tabSpotBackground;
    protected TextView tabActivityTitle, tabActivityCount;
    protected TextView tabSpotTitle, tabSpotCount;
    protected View back;
    protected RelativeLayout listTab;
    protected TextView listTitle;
    protected Button stampListCancel;
    protected Button stampListDeleteMode;
    protected View listTabBlank;

    /**
     * While true, a back press leaves delete mode instead of finishing the activity.
     */
    protected boolean isDeleteMode = false;

    /**
     * True means the activity/group tab is the current one; the field default is overwritten in
     * onCreate from the START_GROUP extra.
     */
    protected boolean isStartGroup = false;
    /**
     * Dim alpha used together with setEnabled(false) on the delete button; activeAlpha restores
     * it.
     */
    protected float inactiveAlpha = 0.5f;
    protected float activeAlpha = 1.0f;

    /**
     * Intent extra key; when the extra is absent the activity starts on the group tab, because the
     * read defaults to true.
     */
    public static final String START_GROUP = "startGroup";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // requestFeature must run before setContentView, otherwise the window rejects it; it
        // enables the fragment enter transitions set in startGroupFragment and
        // startNoGroupDataFragment.
        window.requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        setContentView(R.layout.rm_activity_spot_activity_list);

        // setToolBar must come before setUI, because setUI calls getSupportActionBar, which has no
        // action bar until setSupportActionBar has run.
        setToolBar();
        setTitle("");
        setUI();

        Log.d("class", "SpotListActivity");

        // In demo mode no click listeners are attached to cancel or delete, and the delete button
        // stays disabled; setSingleTabText and setGroupTabText also never re-enable it there.
        if (!WatchIFReceptor.getInstance().isDemoMode()) {
            stampListCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Repeated taps in quick succession are dropped so one tap does not toggle the
                    // mode twice.
                    if (QuickClickChecker.isQuickClick()) {
                        return;
                    }
                    setDeleteMode(false);
                }
            });

            stampListDeleteMode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (QuickClickChecker.isQuickClick()) {
                        return;
                    }
                    setDeleteMode(true);
                }
            });
            _Log.d("isDemo false");
        } else {
            _Log.d("isDemo true");
            stampListDeleteMode.setAlpha(inactiveAlpha);
            stampListDeleteMode.setEnabled(false);
        }
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        Intent intent = getIntent();

        isStartGroup = intent.getBooleanExtra(START_GROUP, true);
        tabSpotText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (QuickClickChecker.isQuickClick()) {
                    return;
                }
                isStartGroup = false;
                // Tapping the spot tab rebuilds the fragment every time, choosing the empty
                // placeholder when the presenter reports zero spots.
                if (SpotListPresenter.count() == 0) {
                    startNoSingleDataFragment();
                } else {
                    startFragment();
                }

            }
        });
        // The title forwards to the tab container's handler through callOnClick, so the
        // quick-click check and tab switch run once from a single place.
        tabSpotTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tabSpotText.callOnClick();
            }
        });

        tabActivityText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (QuickClickChecker.isQuickClick()) {
                    return;
                }
                isStartGroup = true;
                if (MyActivityListPresenter.count() == 0) {
                    startNoGroupDataFragment();
                } else {
                    startGroupFragment();
                }

            }
        });

        tabActivityTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tabActivityText.callOnClick();
            }
        });

        // Initial fragment uses the same count-based choice as the tab taps, e.g. isStartGroup
        // true with a group count of 0 shows NoActivityDataFragment.
        if (isStartGroup) {
            int groupCount = MyActivityListPresenter.count();
            _Log.d("groupCount" + "groupCount:" + groupCount);
            if (groupCount == 0) {
                startNoGroupDataFragment();
            } else {
                startGroupFragment();
            }
        } else {
            if (SpotListPresenter.count() == 0) {
                startNoSingleDataFragment();

            } else {
                startFragment();
            }
        }

        // Only two actions are handled; any other intent, or a null intent, is ignored.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    String action = intent.getAction();
                    if ("RMW_LOG_DATA_RESULT_ACTION".equals(action)) {
                        boolean results = intent.getBooleanExtra("results", false);
                        // A false or missing "results" flag leaves the current fragment in place;
                        // true rebuilds the group list on the UI thread.
                        if (results) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    startGroupFragment();
                                }
                            });
                        }
                    }else if("RMW_WATCH_STATUS_RESULT_ACTION".equals(action)){
                        // A missing extra reads as 0, which hundleImportDataAction treats as
                        // nothing to import.
                        int results = intent.getIntExtra("results",0);
                        _Log.d("onReceive:RMW_WATCH_STATUS_RESULT_ACTION:"+results);
                        hundleImportDataAction(results);
                    }
                }
            }
        };
        intentFilter = new IntentFilter();
        intentFilter.addAction("RMW_LOG_DATA_RESULT_ACTION");
        intentFilter.addAction("RMW_WATCH_STATUS_RESULT_ACTION");
        // onResume registers this receiver and onPause unregisters it.

    }

    /**
     * Binds the views used by the rest of the activity, hides the cancel button, labels the delete
     * button, and may open the first-time notification dialog.
     */
    public void setUI() {
        tabActivityBackground = (LinearLayout) findViewById(R.id.my_activity_tab_background);
        tabSpotBackground = (LinearLayout) findViewById(R.id.my_spot_tab_background);
        listTab = (RelativeLayout) findViewById(R.id.stamp_list_tab);
        listTitle = (TextView) findViewById(R.id.list_title);

        tabActivityText = (LinearLayout) findViewById(R.id.my_activity_tab_text);
        tabSpotText = (LinearLayout) findViewById(R.id.my_spot_tab_text);
        tabActivityTitle = (TextView) findViewById(R.id.my_activity_tab);
        tabSpotTitle = (TextView) findViewById(R.id.my_spot_tab);

        tabActivityCount = (TextView) findViewById(R.id.my_activity_tab_count);
        tabSpotCount = (TextView) findViewById(R.id.my_spot_tab_count);

        stampListCancel = (Button) findViewById(R.id.stamp_list_cancel);
        // The delete-mode button is looked up by the route_data_editor id.
        stampListDeleteMode = (Button) findViewById(R.id.route_data_editor);
        stampListDeleteMode.setText(getResources().getString(R.string.action_delete));
        stampListCancel.setVisibility(View.GONE);
        listTabBlank = findViewById(R.id.list_tab_blank);

        back = findViewById(R.id.back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);

        // For an Arabic locale the two middle tab images are mirrored with scaleX -1 to match
        // right-to-left layout.
        if (Locale.getDefault().getLanguage().equals("ar")) {
            findViewById(R.id.activity_middle_tab_img).setScaleX(-1f);
            findViewById(R.id.point_middle_tab_img).setScaleX(-1f);
        }

        if (MyactivityNotificationDialogPresenter.isFirstTime()) {
            Log.d("___", "isFirstTime:");
            showFirstDialog();
        }

    }

    private void showFirstDialog() {
        Intent intent = new Intent(this, MyactivityNotificationDialogActivity.class);
        startActivity(intent);
    }

    /**
     * Despite its name, this sets no text; it only enables or disables the delete button. A count
     * of 0 disables and dims it; a nonzero count enables it only outside demo mode, otherwise the
     * button is left as it was.
     */
    public void setSingleTabText(int count) {
        _Log.d("setDeletePointBtnEnabled");
        if (count == 0) {
            stampListDeleteMode.setEnabled(false);
            stampListDeleteMode.setAlpha(inactiveAlpha);
        } else {
            if (!WatchIFReceptor.getInstance().isDemoMode()) {
                stampListDeleteMode.setEnabled(true);
                stampListDeleteMode.setAlpha(activeAlpha);
            }
        }
    }



    /**
     * Same rule as setSingleTabText, but posted with runOnUiThread so callers on other threads can
     * use it; count is final so the Runnable can capture it.
     */
    public void setGroupTabText(final int count) {
        _Log.d("setDeleteActivityBtnEnabled");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (count == 0) {
                    stampListDeleteMode.setEnabled(false);
                    stampListDeleteMode.setAlpha(inactiveAlpha);
                } else {
                    if (!WatchIFReceptor.getInstance().isDemoMode()) {
                        stampListDeleteMode.setEnabled(true);
                        stampListDeleteMode.setAlpha(activeAlpha);
                    }
                }
            }
        });

    }

    public void setGroupCount(int count){


        // The count fills the format argument of the string resource, e.g. a count of 3 is
        // inserted into the group-count text.
        tabActivityCount.setText(getResources().getString(R.string.flight_log_group_count,count));
    }

    /**
     * Reads the presenter count, shows it on the tab, and returns it so the caller can also drive
     * the delete button.
     */
    public int updateGroupCount(){
        int count = MyActivityListPresenter.count();
        setGroupCount(count);
        return count;
    }

    public void setSingleCount(int count){


        tabSpotCount.setText(getResources().getString(R.string.flight_log_single_count,count));
    }

    public int updateSingleCount(){
        int count = SpotListPresenter.count();
        setSingleCount(count);
        return count;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Both tab counts are refreshed, but only the current tab's count decides whether the
        // delete button is enabled.
        if (isStartGroup) {
            setGroupTabText(updateGroupCount());
            updateSingleCount();
        } else {
            setSingleTabText(updateSingleCount());
            updateGroupCount();
        }
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out of this receiver.
        // Registration here pairs with the unregister in onPause, so each resume registers exactly
        // once.
        ContextCompat.registerReceiver(this, receiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    private BroadcastReceiver receiver;
    private IntentFilter intentFilter;

    @Override
    public void onPause() {
        super.onPause();
        unregisterReceiver(receiver);

    }


    /**
     * Shows the spot list: the spot title turns white and the activity title gray, while the spot
     * background is hidden and the activity background shown. Views are looked up again if still
     * null, so this works even before setUI has assigned them.
     */
    public void startFragment() {
        if (tabSpotBackground == null) {
            tabSpotBackground = (LinearLayout) findViewById(R.id.my_spot_tab_background);
        }
        tabSpotBackground.setVisibility(View.INVISIBLE);
        if (tabActivityBackground == null) {
            tabActivityBackground = (LinearLayout) findViewById(R.id.my_activity_tab_background);
        }
        tabActivityBackground.setVisibility(View.VISIBLE);
        if (tabSpotTitle == null) {
            tabSpotTitle = (TextView) findViewById(R.id.my_spot_tab);
        }
        tabSpotTitle.setTextColor(Color.WHITE);
        if (tabActivityTitle == null) {
            tabActivityTitle = (TextView) findViewById(R.id.my_activity_tab);
        }
        tabActivityTitle.setTextColor(ContextCompat.getColor(this, R.color.tabFontGray));

        Fragment newFragment = new SpotListFragment();
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container_stamplist_single, newFragment);
        // Every tab switch adds a back stack entry.
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Unlike startFragment there are no null checks here, so setUI must already have run; the
     * delete button is disabled first because there is nothing to delete.
     */
    public void startNoSingleDataFragment() {
        setSingleTabText(0);
        tabSpotBackground.setVisibility(View.INVISIBLE);
        tabActivityBackground.setVisibility(View.VISIBLE);
        tabSpotTitle.setTextColor(Color.WHITE);
        tabActivityTitle.setTextColor(ContextCompat.getColor(this, R.color.tabFontGray));

        Fragment newFragment = new NoSpotDataFragment();
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container_stamplist_single, newFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Shows the group list with the opposite tab styling to startFragment, and an empty argument
     * Bundle.
     */
    public void startGroupFragment() {
        tabSpotBackground.setVisibility(View.VISIBLE);
        tabActivityBackground.setVisibility(View.INVISIBLE);
        tabSpotTitle.setTextColor(ContextCompat.getColor(this, R.color.tabFontGray));
        tabActivityTitle.setTextColor(Color.WHITE);

        Fragment newFragment = new ActivityListFragment();
        Bundle args = new Bundle();
        newFragment.setArguments(args);
        // A TransitionSet plays its children together by default, so the fragment fades in while
        // sliding from the right edge.
        TransitionSet set = new TransitionSet();
        Slide slide = new Slide();
        slide.setSlideEdge(Gravity.RIGHT);
        set.addTransition(new Fade());
        set.addTransition(slide);
        newFragment.setEnterTransition(set);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container_stamplist_single, newFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Empty group placeholder: disables the delete button through setGroupTabText(0), then applies
     * the same styling and enter transition as startGroupFragment.
     */
    public void startNoGroupDataFragment() {
        setGroupTabText(0);
        tabSpotBackground.setVisibility(View.VISIBLE);
        tabActivityBackground.setVisibility(View.INVISIBLE);
        tabSpotTitle.setTextColor(ContextCompat.getColor(this, R.color.tabFontGray));
        tabActivityTitle.setTextColor(Color.WHITE);

        Fragment newFragment = new NoActivityDataFragment();
        TransitionSet set = new TransitionSet();
        Slide slide = new Slide();
        slide.setSlideEdge(Gravity.RIGHT);
        set.addTransition(new Fade());
        set.addTransition(slide);
        newFragment.setEnterTransition(set);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container_stamplist_single, newFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * The callback is told first, then the flag and layout change. Delete mode hides the tab row,
     * delete button and blank spacer and shows cancel; leaving reverses all four. The toolbar is
     * set again as the support action bar in both branches.
     */
    public void setDeleteMode(boolean yesOrNo) {
        _Log.d("setDeleteMode:"+yesOrNo);
        if(callback != null){
            callback.setDeleteMode(yesOrNo);
        }
        isDeleteMode = yesOrNo;
        if (yesOrNo) {
            listTab.setVisibility(View.GONE);
            stampListDeleteMode.setVisibility(View.GONE);
            stampListCancel.setVisibility(View.VISIBLE);
            setSupportActionBar((Toolbar) findViewById(R.id.toolbar_stamp_list));
            listTabBlank.setVisibility(View.GONE);
        } else {
            listTab.setVisibility(View.VISIBLE);
            stampListDeleteMode.setVisibility(View.VISIBLE);
            stampListCancel.setVisibility(View.GONE);
            setSupportActionBar((Toolbar) findViewById(R.id.toolbar_stamp_list));
            listTabBlank.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // Order matters: delete mode is left first; otherwise the callback may consume the press,
        // and only if it does not is the activity finished.
        if(isDeleteMode){
            setDeleteMode(false);
        }else{
            // the callback may consume the back press
            if(callback != null && callback.onBackPressed()){

            }else{
                finish();
            }
        }
    }

    /**
     * btnActionCancel and stampListCancel refer to the same stamp_list_cancel view, which starts
     * hidden.
     */
    public void setToolBar() {
        Toolbar toolBar = (Toolbar) findViewById(R.id.toolbar_stamp_list);
        setSupportActionBar(toolBar);
        btnActionCancel = (Button) findViewById(R.id.stamp_list_cancel);
        btnActionCancel.setVisibility(View.GONE);

    }
    
    /**
     * Replaces any previous callback; passing null detaches it.
     */
    public void setSpotListActivityCallback(SpotListActivityCallback c){
        callback = c;
    }


    /**
     * Any nonzero status opens ActivityListTransferActivity; zero does nothing.
     */
    private void hundleImportDataAction(int results) {
        _Log.d("hundleImportDataAction:results:"+results);
        if(results != 0){
            Intent intent = new Intent(this, ActivityListTransferActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Rebuilds the current tab's fragment with the same count-based choice as onCreate.
     */
    @Override
    public void onChangeCountryCode() {
        _Log.d("onChangeCountryCode");
        if (isStartGroup) {
            int groupCount = MyActivityListPresenter.count();
            _Log.d("groupCount" + "groupCount1111:" + groupCount);
            if (groupCount == 0) {
                startNoGroupDataFragment();
            } else {
                startGroupFragment();
            }
        } else {
            if (SpotListPresenter.count() == 0) {
                startNoSingleDataFragment();

            } else {
                startFragment();
            }
        }
    }
}
