/*
 * Hosts two tabs that share one fragment container: a group (activity) list and a single spot
 * list. Each tab has an empty-state fragment, chosen when the presenter's count is zero.
 * isStartGroup starts from the START_GROUP extra and changes on tab clicks. It decides which tab
 * is rebuilt and which count drives the delete button on resume. Delete mode toggles the tab bar
 * and buttons and is forwarded to the fragment registered through setSpotListActivityCallback,
 * which also gets the first chance to consume a back press. While resumed, a receiver reloads the
 * group list on a successful log-data result and opens the transfer screen on a non-zero watch
 * status.
 */
package com.dradania.gshockplus2.ext.mudmaster.presentation.view.activitylog.list;

import android.app.Fragment;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.common.view.ObbButton;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.view.common.QuickClickChecker;
import com.dradania.gshockplus2.ext.mudmaster.data.datasource.MDWDemoDataSource;
import com.dradania.gshockplus2.ext.mudmaster.presentation.presenter.activitylog.list.MyActivityListPresenter;
import com.dradania.gshockplus2.ext.mudmaster.presentation.presenter.activitylog.list.SpotListPresenter;
import com.dradania.gshockplus2.ext.mudmaster.presentation.presenter.dialog.MyactivityNotificationDialogPresenter;
import com.dradania.gshockplus2.ext.mudmaster.presentation.view.BaseMudMasterActivity;
import com.dradania.gshockplus2.ext.mudmaster.presentation.view.dialog.MyactivityNotificationDialogActivity;
import com.dradania.gshockplus2.ext.mudmaster.presentation.view.transfer.ActivityListTransferActivity;

import java.util.Locale;

public class SpotListActivity extends BaseMudMasterActivity {

    /**
     * Intent extra key for the watch name. NoSpotDataFragment reads it from this activity's
     * intent.
     */
    public static final String INTENT_EXTRA_WATCH_NAME = "watch_name";
    public static final String DEVICE_NAME_GG_B100 = "GG-B100";
    public static final String DEVICE_NAME_GR_B200 = "GR-B200";
    /**
     * Asset names that NoSpotDataFragment passes to ObbImageView.setImgFile, picked by comparing
     * the watch name with the device name constants above.
     */
    public static final String ACTIVITY_BG_IMG_GG_B100 = "qx_sd9_activity_bg_img.png";
    public static final String ACTIVITY_BG_IMG_GR_B200 = "qx_un5_activity_bg_img.png";

    protected View back;

    protected TextView listTitle;

    protected RelativeLayout listTab;
    protected LinearLayout tabActivityBackground;
    protected LinearLayout tabSpotBackground;
    protected LinearLayout tabActivityText;
    protected LinearLayout tabSpotText;
    protected TextView tabActivityTitle;
    protected TextView tabSpotTitle;
    protected TextView tabActivityCount;
    protected TextView tabSpotCount;
    protected ObbButton stampListCancel;
    protected ObbButton stampListDeleteMode;
    protected ObbButton btnActionCancel;
    protected View listTabBlank;

    /**
     * True between setDeleteMode(true) and setDeleteMode(false). While it is true, the back button
     * leaves delete mode instead of finishing.
     */
    protected boolean isDeleteMode = false;
    /**
     * True while the group (activity) tab is the current one. onResume and onChangeCountryCode
     * follow this flag.
     */
    protected boolean isStartGroup = false;

    public static final String START_GROUP = "startGroup";

    /**
     * The delete button is drawn at alpha 0.5 when disabled and 1 when enabled.
     */
    protected float inactiveAlpha = (float) 0.5;
    protected float activeAlpha = (float) 1;

    private BroadcastReceiver receiver;
    private IntentFilter intentFilter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, otherwise Android throws when
        // content already exists.
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        setContentView(R.layout.mdw_activity_spot_activity_list);
        // Must run before setUI, because setUI calls getSupportActionBar(), which stays null until
        // setSupportActionBar has been called.
        setToolBar();
        setTitle("");

        // Binds the view fields that every listener set up below dereferences.
        setUI();
        Log.d("class", "SpotListActivity");

        // In demo mode no listeners are attached to the delete and cancel buttons, and the delete
        // button is dimmed and disabled. The enable methods below never turn it back on while demo
        // mode holds.
        if (!MDWDemoDataSource.isDemoMode()) {
            stampListCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // QuickClickChecker drops taps that come too soon after the previous one.
                    if (QuickClickChecker.isQuickClick()) return;
                    setDeleteMode(false);
                }
            });
            stampListDeleteMode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (QuickClickChecker.isQuickClick()) return;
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
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Defaults to true, so without the extra the activity opens on the group tab.
        isStartGroup = getIntent().getBooleanExtra(START_GROUP, true);

        tabSpotText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (QuickClickChecker.isQuickClick()) return;
                // Set before the fragment switch, so later resumes and onChangeCountryCode follow
                // the spot tab.
                isStartGroup = false;
                int spotListCount = SpotListPresenter.count();
                if (spotListCount == 0) {
                    startNoSingleDataFragment();
                } else {
                    startFragment();
                }
            }
        });

        tabSpotTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Title taps are forwarded to the container's listener so they share its
                // quick-click guard and its switching logic.
                tabSpotText.callOnClick();
            }
        });

        tabActivityText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (QuickClickChecker.isQuickClick()) return;
                isStartGroup = true;
                int activityListCount = MyActivityListPresenter.count();
                if (activityListCount == 0) {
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

        // Initial fragment choice. It uses the same selection as onChangeCountryCode: a zero count
        // shows the empty-state fragment, otherwise the list.
        if (isStartGroup) {
            int activityListCount = MyActivityListPresenter.count();
            if (activityListCount == 0) {
                startNoGroupDataFragment();
            } else {
                startGroupFragment();
            }
        } else {
            int spotListCount = SpotListPresenter.count();
            if (spotListCount == 0) {
                startNoSingleDataFragment();
            } else {
                startFragment();
            }
        }

        // Created here but registered only in onResume and unregistered in onPause, so broadcasts
        // sent while the activity is paused are not received.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    String action = intent.getAction();
                    // Only a true "results" extra reloads the list. A false or missing extra does
                    // nothing. startGroupFragment switches the tab visuals to the group tab but
                    // leaves isStartGroup unchanged.
                    if ("MDW_LOG_DATA_RESULT_ACTION".equals(action)) {
                        boolean result = intent.getBooleanExtra("results", false);
                        if (result) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    startGroupFragment();
                                }
                            });

                        }
                    } else if ("MDW_WATCH_STATUS_RESULT_ACTION".equals(action)) {
                        // Read as an int defaulting to 0, so a missing extra is treated like
                        // status 0 and opens nothing.
                        int results = intent.getIntExtra("results", 0);
                        _Log.d("onReceive:MDW_WATCH_STATUS_RESULT_ACTION:" + results);
                        hundleImportDataAction(results);
                    }
                }
            }
        };
        intentFilter = new IntentFilter();
        intentFilter.addAction("MDW_LOG_DATA_RESULT_ACTION");
        intentFilter.addAction("MDW_WATCH_STATUS_RESULT_ACTION");
    }

    /**
     * 画面の初期化
     */
    public void setUI() {
        // Binds every view field, labels the delete button, and hides the cancel button. For an
        // Arabic default locale it mirrors the two middle tab images with scaleX -1. It also opens
        // the notification dialog activity when the presenter reports a first run.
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
        stampListCancel = (ObbButton) findViewById(R.id.stamp_list_cancel);
        // The delete button is the view with id route_data_editor; its label comes from the
        // action_delete string.
        stampListDeleteMode = (ObbButton) findViewById(R.id.route_data_editor);
        stampListDeleteMode.setText(this.getResources().getString(R.string.action_delete));
        stampListCancel.setVisibility(View.GONE);
        listTabBlank = findViewById(R.id.list_tab_blank);
        back = findViewById(R.id.back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        if (Locale.getDefault().getLanguage().equals("ar")) {
            findViewById(R.id.activity_middle_tab_img).setScaleX(-1);
            findViewById(R.id.point_middle_tab_img).setScaleX(-1);
        }
        // The presenter decides whether this is the first time. showFirstDialog starts a separate
        // activity on top of this one.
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
     * ポイントのタブ削除ボタンの活性化切り替え
     *
     * @param count ポイント数
     */
    public void setDeletePointBtnEnabled(final int count) {
        _Log.d("setDeletePointBtnEnabled");
        // A count of 0 always disables and dims the button. A non-zero count enables it only
        // outside demo mode; in demo mode the button keeps the disabled state set in onCreate.
        if (count == 0) {
            stampListDeleteMode.setEnabled(false);
            stampListDeleteMode.setAlpha(inactiveAlpha);
        } else if (!MDWDemoDataSource.isDemoMode()) {
            stampListDeleteMode.setEnabled(true);
            stampListDeleteMode.setAlpha(activeAlpha);
        }
    }

    /**
     * アクティビティのタブ削除ボタンの活性化切り替え
     *
     * @param count アクティビティ数
     */
    public void setDeleteActivityBtnEnabled(final int count) {
        _Log.d("setDeleteActivityBtnEnabled");
        // Same rule as setDeletePointBtnEnabled. The change is posted through runOnUiThread so
        // callers on other threads can use this method.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (count == 0) {
                    stampListDeleteMode.setEnabled(false);
                    stampListDeleteMode.setAlpha(inactiveAlpha);
                } else if (!MDWDemoDataSource.isDemoMode()) {
                    stampListDeleteMode.setEnabled(true);
                    stampListDeleteMode.setAlpha(activeAlpha);
                }
            }
        });
    }

    public void setGroupCount(int count) {
        // Formats the count into the flight_log_group_count string resource. For example, 3 groups
        // fill that format's argument with 3.
        tabActivityCount.setText(getResources().getString(R.string.flight_log_group_count, count));
    }

    /**
     * Reads the group count from the presenter, writes it to the tab label, and returns it so
     * onResume can pass it to the delete-button logic.
     */
    public int updateGroupCount() {
        int count = MyActivityListPresenter.count();
        setGroupCount(count);
        return count;
    }

    public void setSingleCount(int count) {
        tabSpotCount.setText(getResources().getString(R.string.flight_log_single_count, count));
    }

    /**
     * Same as updateGroupCount for the spot tab, using SpotListPresenter and
     * flight_log_single_count.
     */
    public int updateSingleCount() {
        int count = SpotListPresenter.count();
        setSingleCount(count);
        return count;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only the current tab's count decides the delete button, but both labels are refreshed.
        // For example, on the spot tab with 0 spots the button is disabled and the group label is
        // still updated.
        if (isStartGroup) {
            setDeleteActivityBtnEnabled(updateGroupCount());
            updateSingleCount();
        } else {
            setDeletePointBtnEnabled(updateSingleCount());
            updateGroupCount();
        }

        // The broadcasts come from this app only (targets from API 34 on must say so).
        ContextCompat.registerReceiver(this, receiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the registration in onResume, so the receiver is registered only while the
        // activity is resumed.
        unregisterReceiver(receiver);
    }

    /**
     * スポット一覧を表示
     */
    public void startFragment() {
        // Each view is looked up again if its field is still null, so this method also works
        // before setUI has filled the field.
        if (tabSpotBackground == null) {
            tabSpotBackground = (LinearLayout) findViewById(R.id.my_spot_tab_background);
        }
        // Selected-tab styling: the spot tab's background is hidden and its title is white, while
        // the activity tab shows its background with a grey title. startGroupFragment applies the
        // inverse.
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

        // A new fragment replaces the shared container on every call, and each transaction is
        // added to the back stack.
        SpotListFragment spotListFragment = new SpotListFragment();
        getFragmentManager().beginTransaction()
                .replace(R.id.fragment_container_stamplist_single, spotListFragment).addToBackStack(null)
                .commit();
    }

    public void startNoSingleDataFragment() {
        // Passing 0 always disables the delete button while the empty spot state is shown.
        setDeletePointBtnEnabled(0);
        // Unlike startFragment, there is no null check here, so setUI must already have bound
        // these views.
        tabSpotBackground.setVisibility(View.INVISIBLE);
        tabActivityBackground.setVisibility(View.VISIBLE);
        tabSpotTitle.setTextColor(Color.WHITE);
        tabActivityTitle.setTextColor(ContextCompat.getColor(this, R.color.tabFontGray));
        Fragment fragment = new NoSpotDataFragment();

        getFragmentManager().beginTransaction()
                .replace(R.id.fragment_container_stamplist_single, fragment).addToBackStack(null)
                .commit();
    }

    public void startGroupFragment() {
        tabSpotBackground.setVisibility(View.VISIBLE);
        tabActivityBackground.setVisibility(View.INVISIBLE);
        tabSpotTitle.setTextColor(ContextCompat.getColor(this, R.color.tabFontGray));
        tabActivityTitle.setTextColor(Color.WHITE);
        // The group list gets empty arguments and an enter transition that fades while sliding in
        // from the right edge.
        ActivityListFragment fragment = new ActivityListFragment();
        fragment.setArguments(new Bundle());
        TransitionSet set = new TransitionSet();
        Slide slide = new Slide();
        slide.setSlideEdge(Gravity.RIGHT);
        set.addTransition(new Fade());
        set.addTransition(slide);
        fragment.setEnterTransition(set);
        getFragmentManager().beginTransaction()
                .replace(R.id.fragment_container_stamplist_single, fragment).addToBackStack(null)
                .commit();
    }

    public void startNoGroupDataFragment() {
        // Goes through the runOnUiThread path with 0, so the delete button ends up disabled.
        setDeleteActivityBtnEnabled(0);
        tabSpotBackground.setVisibility(View.VISIBLE);
        tabActivityBackground.setVisibility(View.INVISIBLE);
        tabSpotTitle.setTextColor(ContextCompat.getColor(this, R.color.tabFontGray));
        tabActivityTitle.setTextColor(Color.WHITE);
        Fragment fragment = new NoActivityDataFragment();

        TransitionSet set = new TransitionSet();
        Slide slide = new Slide();
        slide.setSlideEdge(Gravity.RIGHT);
        set.addTransition(new Fade());
        set.addTransition(slide);
        fragment.setEnterTransition(set);
        getFragmentManager().beginTransaction()
                .replace(R.id.fragment_container_stamplist_single, fragment).addToBackStack(null)
                .commit();
    }

    /**
     * The registered callback is told first, then the activity UI changes. Entering delete mode
     * hides the tab bar, the delete button and the blank spacer, and shows cancel; leaving
     * reverses each of these. The toolbar is set as the action bar again in both branches.
     */
    public void setDeleteMode(boolean deleteMode) {
        _Log.d("setDeleteMode:" + deleteMode);
        if (null != callback) {
            callback.setDeleteMode(deleteMode);
        }

        isDeleteMode = deleteMode;
        if (deleteMode) {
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
        // The back press is handled in this order: delete mode is left first; otherwise the
        // callback may consume the press by returning true; otherwise the activity finishes.
        if (isDeleteMode) {
            setDeleteMode(false);
        } else {
            if (null != callback && callback.onBackPressed()) {
                return;
            }
            finish();
        }
    }

    /**
     * btnActionCancel and stampListCancel both point to the stamp_list_cancel view, which is
     * hidden here and again in setUI.
     */
    public void setToolBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_stamp_list);
        setSupportActionBar(toolbar);
        btnActionCancel = (ObbButton) findViewById(R.id.stamp_list_cancel);
        btnActionCancel.setVisibility(View.GONE);
    }

    /**
     * Holds a single listener, replaced on each set call. While it is null, delete mode and back
     * presses are handled only by this activity.
     */
    private SpotListActivityCallback callback;

    public void setSpotListActivityCallback(SpotListActivityCallback callback) {
        this.callback = callback;
    }

    public interface SpotListActivityCallback {
        void setDeleteMode(boolean deleteMode);

        boolean onBackPressed();
    }


    /**
     * 時計の状態が0以外の場合、転送画面を開く
     */
    private void hundleImportDataAction(int results) {
        _Log.d("hundleImportDataAction:results:" + results);
        // Any non-zero status, positive or negative, opens ActivityListTransferActivity. A status
        // of 0 does nothing.
        if (results != 0) {
            Intent intent = new Intent(SpotListActivity.this, ActivityListTransferActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Rebuilds the current tab's fragment using the same count-based choice as onCreate.
     */
    public void onChangeCountryCode() {
        _Log.d("onChangeCountryCode");
        if (isStartGroup) {
            int activityListCount = MyActivityListPresenter.count();
            if (activityListCount == 0) {
                startNoGroupDataFragment();
            } else {
                startGroupFragment();
            }
        } else {
            int spotListCount = SpotListPresenter.count();
            if (spotListCount == 0) {
                startNoSingleDataFragment();
            } else {
                startFragment();
            }
        }
    }
}
